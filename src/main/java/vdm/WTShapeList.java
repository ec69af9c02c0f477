/*
 * An array of WTShape values with an isNull flag, like WTPointList.
 */
package vdm;

public final class WTShapeList
{
	public boolean isNull;
	public WTShape[] list;

	public WTShapeList()
	{
	}

	public WTShapeList(boolean isNull, WTShape[] list)
	{
		this.isNull = isNull;
		this.list = list;
	}
}

/*
 * The 3D counterpart of WTPointList: a point array with an isNull flag.
 */
package vdm;

public final class WTPointList3D
{
	public boolean isNull;
	public WTPoint3D[] list;

	public WTPointList3D()
	{
	}

	public WTPointList3D(boolean isNull, WTPoint3D[] list)
	{
		this.isNull = isNull;
		this.list = list;
	}
}

package vdm;

/** A list of points as the device sends it; isNull marks a list that holds no value. */
public final class WTPointList
{
	public boolean isNull;
	public WTPoint[] list;

	public WTPointList()
	{
	}

	/**
	 * isNull and list are independent; an empty array is not the same as isNull.
	 */
	public WTPointList(boolean isNull, WTPoint[] list)
	{
		this.isNull = isNull;
		this.list = list;
	}
}

/*
 * Holds 2D points as a list value, built directly or from a wire point list.
 */
package vdcomm;

import vdm.DataType;

public class WTPointList extends WTList
{
	private WTPoint[] list_;

	public WTPointList()
	{
		this(new WTPoint[0]);
	}

	public WTPointList(WTPoint[] list)
	{
		super(DataType.kPointList);
		list_ = list;
	}

	public WTPointList(vdm.WTPointList wire)
	{
		// A null wire list gives an empty list; this call sets list_ before the loop fills it.
		this(new WTPoint[wire.list == null ? 0 : wire.list.length]);
		for (int i = 0; i < list_.length; i++)
			list_[i] = new WTPoint(wire.list[i]);
	}

	public WTPoint[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		return list_ == null ? new WTBase[0] : list_;
	}
}

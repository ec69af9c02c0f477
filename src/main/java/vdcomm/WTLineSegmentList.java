/*
 * Holds line segments as a list value; a null array reads as empty, so length gives 0 and
 * getBaseList an empty array.
 */
package vdcomm;

import vdm.DataType;

public class WTLineSegmentList extends WTList
{
	private WTLineSegment[] list_;

	public WTLineSegmentList()
	{
		this(new WTLineSegment[0]);
	}

	public WTLineSegmentList(WTLineSegment[] list)
	{
		super(DataType.kLineSegmentList);
		list_ = list;
	}

	public WTLineSegment[] getList()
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

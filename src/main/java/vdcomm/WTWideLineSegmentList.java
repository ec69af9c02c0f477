/*
 * Holds wide line segments as a list value; its text joins each band's text with commas, and a
 * null array reads as empty.
 */
package vdcomm;

import vdm.DataType;

public class WTWideLineSegmentList extends WTList
{
	private WTWideLineSegment[] list_;

	public WTWideLineSegmentList()
	{
		this(new WTWideLineSegment[0]);
	}

	public WTWideLineSegmentList(WTWideLineSegment[] list)
	{
		super(DataType.kWideLineSegmentList);
		list_ = list;
	}

	public WTWideLineSegment[] getList()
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

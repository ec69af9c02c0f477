/*
 * Holds rectangles as a list value; a null array reads as empty, and getBaseList returns the held
 * array, not a copy.
 */
package vdcomm;

import vdm.DataType;

public class WTRectList extends WTList
{
	private WTRect[] list_;

	public WTRectList()
	{
		this(new WTRect[0]);
	}

	public WTRectList(WTRect[] list)
	{
		super(DataType.kRectList);
		list_ = list;
	}

	public WTRect[] getList()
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

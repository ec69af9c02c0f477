/*
 * Holds coordinate frames as a list value; its text joins each frame's "(x, y, angle)" with
 * commas, and a null array reads as empty.
 */
package vdcomm;

import vdm.DataType;

public class WTOriginList extends WTList
{
	private WTOrigin[] list_;

	public WTOriginList()
	{
		this(new WTOrigin[0]);
	}

	public WTOriginList(WTOrigin[] list)
	{
		super(DataType.kOriginList);
		list_ = list;
	}

	public WTOrigin[] getList()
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

/*
 * A list of colours of DataType.kColorList; a null array counts as empty.
 */
package vdcomm;

import vdm.DataType;

public class WTColorList extends WTList
{
	private WTColor[] list_;

	public WTColorList()
	{
		this(new WTColor[0]);
	}

	public WTColorList(WTColor[] list)
	{
		super(DataType.kColorList);
		list_ = list;
	}

	public WTColor[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	/**
	 * Returns the stored array itself rather than a copy, so changes made through it reach this
	 * list.
	 */
	public WTBase[] getBaseList()
	{
		return list_ == null ? new WTBase[0] : list_;
	}
}

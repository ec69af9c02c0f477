/*
 * A list of booleans of DataType.kBooleanList; a null array counts as empty.
 */
package vdcomm;

import vdm.DataType;

public class WTBooleanList extends WTList
{
	private boolean[] list_;

	public WTBooleanList()
	{
		this(new boolean[0]);
	}

	public WTBooleanList(boolean[] list)
	{
		super(DataType.kBooleanList);
		list_ = list;
	}

	public boolean[] getList()
	{
		return list_;
	}

	public void setList(boolean[] list)
	{
		list_ = list;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	/**
	 * Wraps each element in a new WTBoolean, so changing a wrapper leaves this list's array as it
	 * was.
	 */
	public WTBase[] getBaseList()
	{
		WTBase[] base = new WTBase[length()];
		for (int i = 0; i < base.length; i++)
			base[i] = new WTBoolean(list_[i]);
		return base;
	}
}

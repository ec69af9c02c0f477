/*
 * Holds plain strings rather than value objects; a null array reads as empty.
 */
package vdcomm;

import vdm.DataType;

public class WTStringList extends WTList
{
	private String[] list_;

	public WTStringList()
	{
		this(new String[0]);
	}

	public WTStringList(String[] list)
	{
		super(DataType.kStringList);
		list_ = list;
	}

	public String[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		// Wraps each string in a new WTString, so {"a", "b"} prints as "a, b".
		WTBase[] base = new WTBase[length()];
		for (int i = 0; i < base.length; i++)
			base[i] = new WTString(list_[i]);
		return base;
	}
}

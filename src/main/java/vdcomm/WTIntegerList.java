/*
 * A list of ints of DataType.kIntegerList; a null array counts as empty, and setList may replace
 * it.
 */
package vdcomm;

import vdm.DataType;

public class WTIntegerList extends WTList
{
	private int[] list_;

	public WTIntegerList()
	{
		this(new int[0]);
	}

	public WTIntegerList(int[] list)
	{
		super(DataType.kIntegerList);
		list_ = list;
	}

	public int[] getList()
	{
		return list_;
	}

	public void setList(int[] list)
	{
		list_ = list;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		// Each element becomes a new WTInteger with no range limit, e.g. 5 gives val 5, min
		// Integer.MIN_VALUE and max Integer.MAX_VALUE.
		WTBase[] base = new WTBase[length()];
		for (int i = 0; i < base.length; i++)
			base[i] = new WTInteger(list_[i]);
		return base;
	}
}

/*
 * Keeps plain doubles rather than value objects, and setList swaps the whole array.
 */
package vdcomm;

import vdm.DataType;

public class WTRealList extends WTList
{
	private double[] list_;

	public WTRealList()
	{
		this(new double[0]);
	}

	public WTRealList(double[] list)
	{
		super(DataType.kRealList);
		list_ = list;
	}

	public double[] getList()
	{
		return list_;
	}

	public void setList(double[] list)
	{
		list_ = list;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		// Wraps each number in a new unbounded WTReal, so {1.5, 2} prints as "1.5, 2.0".
		WTBase[] base = new WTBase[length()];
		for (int i = 0; i < base.length; i++)
			base[i] = new WTReal(list_[i]);
		return base;
	}
}

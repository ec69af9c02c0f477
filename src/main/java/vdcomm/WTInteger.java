package vdcomm;

import vdm.DataType;

/** An integer with the range it may take (min and max). */
public class WTInteger extends WTBase
{
	private int val_;
	private int min_;
	private int max_;

	public WTInteger()
	{
		this(0);
	}

	/** A value with no range limit of its own. */
	public WTInteger(int val)
	{
		this(val, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public WTInteger(int val, int min, int max)
	{
		super(DataType.kInteger);
		val_ = val;
		min_ = min;
		// The range is stored, not enforced: the constructor and setVal accept values outside
		// min..max.
		max_ = max;
	}

	public int getVal()
	{
		return val_;
	}

	public void setVal(int val)
	{
		val_ = val;
	}

	public int getMin()
	{
		return min_;
	}

	public void setMin(int min)
	{
		min_ = min;
	}

	public int getMax()
	{
		return max_;
	}

	public void setMax(int max)
	{
		max_ = max;
	}

	public String toString()
	{
		return Integer.toString(val_);
	}
}

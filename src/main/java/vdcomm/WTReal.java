package vdcomm;

import vdm.DataType;

/** A real number with the range it may take (min and max). */
public class WTReal extends WTBase
{
	private double val_;
	private double min_;
	private double max_;

	public WTReal()
	{
		this(0.0);
	}

	/** A value with no range limit of its own. */
	public WTReal(double val)
	{
		// Uses -Double.MAX_VALUE, not Double.MIN_VALUE, because the latter is the smallest
		// positive double.
		this(val, -Double.MAX_VALUE, Double.MAX_VALUE);
	}

	public WTReal(double val, double min, double max)
	{
		// The bounds are not checked against val, nor against each other.
		super(DataType.kReal);
		val_ = val;
		min_ = min;
		max_ = max;
	}

	public double getVal()
	{
		return val_;
	}

	public void setVal(double val)
	{
		val_ = val;
	}

	public double getMin()
	{
		return min_;
	}

	public double getMax()
	{
		return max_;
	}

	public String toString()
	{
		return Double.toString(val_);
	}
}

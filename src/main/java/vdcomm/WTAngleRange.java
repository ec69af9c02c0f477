package vdcomm;

import vdm.DataType;

/**
 * An angle range in radians: a nominal angle and how far a value may turn above (plus) and
 * below (minus) it, each side with a flag telling whether it applies.
 */
public class WTAngleRange extends WTBase
{
	private double nominal_;
	private double plus_;
	private double minus_;
	private boolean plusEnabled_;
	private boolean minusEnabled_;

	public WTAngleRange(double nominal, double plus, double minus, boolean plusEnabled, boolean minusEnabled)
	{
		super(DataType.kAngleRange);
		nominal_ = nominal;
		plus_ = plus;
		minus_ = minus;
		plusEnabled_ = plusEnabled;
		minusEnabled_ = minusEnabled;
	}

	public double getNominal()
	{
		return nominal_;
	}

	public double getPlus()
	{
		return plus_;
	}

	public double getMinus()
	{
		return minus_;
	}

	public boolean isPlusEnabled()
	{
		return plusEnabled_;
	}

	public boolean isMinusEnabled()
	{
		return minusEnabled_;
	}

	public String toString()
	{
		// Shows plus and minus in radians even when their flag is off, e.g. nominal 0.5, plus 0.1,
		// minus 0.2 gives "0.5 +0.1 -0.2".
		return nominal_ + " +" + plus_ + " -" + minus_;
	}
}

package vdcomm;

import vdm.DataType;

/** A nominal value with the amounts a value may lie above (plus) and below (minus) it. */
public class WTTolerance extends WTBase
{
	private double plusTol_;
	private double minusTol_;
	private double nominal_;

	/**
	 * The arguments go plus, minus, then nominal. A tolerance of 10 ± 0.5 is (0.5, 0.5, 10).
	 */
	public WTTolerance(double plusTol, double minusTol, double nominal)
	{
		super(DataType.kTolerance);
		plusTol_ = plusTol;
		minusTol_ = minusTol;
		nominal_ = nominal;
	}

	public WTTolerance(vdm.WTTolerance wire)
	{
		this(wire.plusTol, wire.minusTol, wire.nominal);
	}

	public double getPlusTol()
	{
		return plusTol_;
	}

	public double getMinusTol()
	{
		return minusTol_;
	}

	public double getNominal()
	{
		return nominal_;
	}

	public vdm.WTTolerance getWireType()
	{
		return new vdm.WTTolerance(plusTol_, minusTol_, nominal_);
	}

	public String toString()
	{
		// Prints e.g. "10.0 +0.5 -0.5".
		return nominal_ + " +" + plusTol_ + " -" + minusTol_;
	}
}

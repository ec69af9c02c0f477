/*
 * Shows a device tolerance as three numbers for VTStructure's text form, in the order Plus, Minus,
 * Nominal, with no unit conversion in either direction.
 */
package vdi;

import vdcomm.WTTolerance;

/**
 * A tolerance (WTTolerance): Plus Minus Nominal.
 */
public class VTTolerance extends VTStructure
{
	public VTTolerance()
	{
		this(0.0, 0.0, 0.0);
	}

	public VTTolerance(double plus, double minus, double nominal)
	{
		this(new WTTolerance(plus, minus, nominal));
	}

	public VTReal getPlusTol()
	{
		return new VTReal(getAsWTTolerance().getPlusTol());
	}

	public VTReal getMinusTol()
	{
		return new VTReal(getAsWTTolerance().getMinusTol());
	}

	public VTReal getNominal()
	{
		return new VTReal(getAsWTTolerance().getNominal());
	}

	public VTTolerance(WTTolerance value)
	{
		super(WTTolerance.class, value);
	}

	public WTTolerance getAsWTTolerance()
	{
		return (WTTolerance) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"Plus", "Minus", "Nominal"};
	}

	protected double[] getFields()
	{
		WTTolerance value = getAsWTTolerance();
		return new double[] {value.getPlusTol(), value.getMinusTol(), value.getNominal()};
	}

	/**
	 * f holds the three numbers in field order, as VTStructure.set parses one number per field
	 * name.
	 */
	protected void setFields(double[] f)
	{
		set(new WTTolerance(f[0], f[1], f[2]));
	}
}

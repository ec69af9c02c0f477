/*
 * Wraps a WTRange1D as two editable numbers, Start then End; getStart and getEnd read the wrapped
 * range directly.
 */
package vdi;

import vdcomm.WTRange1D;

/**
 * A range (WTRange1D): Start End.
 */
public class VTRange1D extends VTStructure
{
	public VTRange1D()
	{
		this(new WTRange1D(0.0, 0.0));
	}

	public double getStart()
	{
		return getAsWTRange1D().getStart();
	}

	public double getEnd()
	{
		return getAsWTRange1D().getEnd();
	}

	public VTRange1D(WTRange1D value)
	{
		super(WTRange1D.class, value);
	}

	public WTRange1D getAsWTRange1D()
	{
		return (WTRange1D) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"Start", "End"};
	}

	protected double[] getFields()
	{
		WTRange1D value = getAsWTRange1D();
		return new double[] {value.getStart(), value.getEnd()};
	}

	/**
	 * Nothing here orders the two ends, so {5, 2} sets a range starting at 5 and ending at 2.
	 */
	protected void setFields(double[] f)
	{
		set(new WTRange1D(f[0], f[1]));
	}
}

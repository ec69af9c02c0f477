package vdi;

import vdcomm.WTPlane;

/**
 * A plane (WTPlane) A x + B y + C z + D = 0: A B C D.
 */
public class VTPlane extends VTStructure
{
	public VTPlane()
	{
		// With all coefficients 0, the equation holds for every point.
		this(new WTPlane(0.0, 0.0, 0.0, 0.0));
	}

	public VTPlane(WTPlane value)
	{
		super(WTPlane.class, value);
	}

	public WTPlane getAsWTPlane()
	{
		return (WTPlane) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		// The order matches getFields and setFields: A, B, C, then D.
		return new String[] {"A", "B", "C", "D"};
	}

	protected double[] getFields()
	{
		WTPlane value = getAsWTPlane();
		return new double[] {value.getA(), value.getB(), value.getC(), value.getD()};
	}

	protected void setFields(double[] f)
	{
		set(new WTPlane(f[0], f[1], f[2], f[3]));
	}
}

/*
 * Wraps a WTPoint3D as three editable numbers, X Y Z, written back as a new point.
 */
package vdi;

import vdcomm.WTPoint3D;

/**
 * A 3D point (WTPoint3D): X Y Z.
 */
public class VTPoint3D extends VTStructure
{
	public VTPoint3D()
	{
		this(new WTPoint3D(0.0, 0.0, 0.0));
	}

	public VTPoint3D(WTPoint3D value)
	{
		super(WTPoint3D.class, value);
	}

	public WTPoint3D getAsWTPoint3D()
	{
		return (WTPoint3D) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"X", "Y", "Z"};
	}

	protected double[] getFields()
	{
		WTPoint3D value = getAsWTPoint3D();
		return new double[] {value.getX(), value.getY(), value.getZ()};
	}

	/**
	 * Expects f in X, Y, Z order, e.g. {1, 2, 3} sets the point (1, 2, 3).
	 */
	protected void setFields(double[] f)
	{
		set(new WTPoint3D(f[0], f[1], f[2]));
	}
}

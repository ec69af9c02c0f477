/*
 * Wraps a WTPoint as two editable numbers, X then Y, which getX and getY read from the wrapped
 * point.
 */
package vdi;

import vdcomm.WTPoint;

/**
 * A point (WTPoint): X Y.
 */
public class VTPoint extends VTStructure
{
	public VTPoint()
	{
		this(new WTPoint(0.0, 0.0));
	}

	public VTPoint(WTPoint value)
	{
		super(WTPoint.class, value);
	}

	public WTPoint getAsWTPoint()
	{
		return (WTPoint) getAsWTBase();
	}

	public double getX()
	{
		return getAsWTPoint().getX();
	}

	public double getY()
	{
		return getAsWTPoint().getY();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"X", "Y"};
	}

	protected double[] getFields()
	{
		return new double[] {getX(), getY()};
	}

	/**
	 * Replaces the whole wrapped value with a new WTPoint built from fields in X, Y order.
	 */
	protected void setFields(double[] fields)
	{
		set(new WTPoint(fields[0], fields[1]));
	}
}

/*
 * Wraps a WTLineSegment as four editable numbers: start point X and Y, then end point X and Y.
 */
package vdi;

import vdcomm.WTLineSegment;
import vdcomm.WTPoint;

/**
 * A line segment (WTLineSegment): X1 Y1 X2 Y2.
 */
public class VTLineSegment extends VTStructure implements VTROI
{
	public VTLineSegment()
	{
		this(new WTLineSegment(new WTPoint(0.0, 0.0), new WTPoint(0.0, 0.0)));
	}

	public VTLineSegment(WTLineSegment value)
	{
		super(WTLineSegment.class, value);
	}

	public WTLineSegment getAsWTLineSegment()
	{
		return (WTLineSegment) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"X1", "Y1", "X2", "Y2"};
	}

	protected double[] getFields()
	{
		WTLineSegment value = getAsWTLineSegment();
		return new double[] {value.getStartPt().getX(), value.getStartPt().getY(), value.getEndPt().getX(), value.getEndPt().getY()};
	}

	/**
	 * Takes f in getFieldNames order; e.g. {0, 0, 10, 5} sets a new segment from (0, 0) to (10,
	 * 5).
	 */
	protected void setFields(double[] f)
	{
		set(new WTLineSegment(new WTPoint(f[0], f[1]), new WTPoint(f[2], f[3])));
	}
}

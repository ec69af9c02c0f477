/*
 * Shows a device wide line segment as five numbers for VTStructure's text form: start X and Y, end
 * X and Y, then width, with no unit conversion. setFields rebuilds the segment and its two points
 * from the numbers, so the text "0 0 10 0 2" gives a horizontal segment of length 10 and width 2.
 */
package vdi;

import vdcomm.WTLineSegment;
import vdcomm.WTPoint;
import vdcomm.WTWideLineSegment;

/**
 * A line segment with a width (WTWideLineSegment): X1 Y1 X2 Y2 Width.
 */
public class VTWideLineSegment extends VTStructure implements VTROI
{
	public VTWideLineSegment()
	{
		this(new WTWideLineSegment(new WTLineSegment(new WTPoint(0.0, 0.0), new WTPoint(0.0, 0.0)), 0.0));
	}

	public VTWideLineSegment(WTWideLineSegment value)
	{
		super(WTWideLineSegment.class, value);
	}

	public WTWideLineSegment getAsWTWideLineSegment()
	{
		return (WTWideLineSegment) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"X1", "Y1", "X2", "Y2", "Width"};
	}

	protected double[] getFields()
	{
		WTWideLineSegment value = getAsWTWideLineSegment();
		return new double[] {value.getLineSegment().getStartPt().getX(), value.getLineSegment().getStartPt().getY(),
		                     value.getLineSegment().getEndPt().getX(), value.getLineSegment().getEndPt().getY(), value.getWidth()};
	}

	protected void setFields(double[] f)
	{
		set(new WTWideLineSegment(new WTLineSegment(new WTPoint(f[0], f[1]), new WTPoint(f[2], f[3])), f[4]));
	}
}

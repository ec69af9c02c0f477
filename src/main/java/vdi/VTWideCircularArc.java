package vdi;

import vdcomm.WTPoint;
import vdcomm.WTWideCircularArc;

/**
 * A band along a circular arc (WTWideCircularArc): centre X, Y, Radius, Start Angle, Angle
 * Extent (in degrees as text) and Width.
 */
public class VTWideCircularArc extends VTStructure implements VTROI
{
	public VTWideCircularArc(WTWideCircularArc value)
	{
		super(WTWideCircularArc.class, value);
	}

	public WTWideCircularArc getAsWTWideCircularArc()
	{
		return (WTWideCircularArc) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"X", "Y", "Radius", "Start Angle", "Angle Extent", "Width"};
	}

	/**
	 * The device holds the angles in radians and the text shows degrees: pi/2 shows as 90.
	 */
	protected double[] getFields()
	{
		WTWideCircularArc value = getAsWTWideCircularArc();
		return new double[] {value.getCenter().getX(), value.getCenter().getY(), value.getRadius(),
		                     Math.toDegrees(value.getStartAngle()), Math.toDegrees(value.getAngleExtent()), value.getWidth()};
	}

	/**
	 * Must follow the order of getFieldNames. f[3] and f[4] arrive in degrees and are stored in
	 * radians.
	 */
	protected void setFields(double[] f)
	{
		set(new WTWideCircularArc(new WTPoint(f[0], f[1]), f[2], Math.toRadians(f[3]), Math.toRadians(f[4]), f[5]));
	}
}

/*
 * Shows a device rectangle as five numbers for VTStructure's text form, in the order of
 * getFieldNames: origin X and Y, angle, width, height. getFields converts the stored angle from
 * radians to degrees and setFields converts back, so the text "10 20 90 5 3" stores an angle of
 * about 1.5708 radians.
 */
package vdi;

import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTSize;

/**
 * A rectangle (WTRect): its origin (corner and angle, in degrees as text) and size: X Y Angle Width Height.
 */
public class VTRectangle extends VTStructure implements VTROI
{
	public VTRectangle()
	{
		this(new WTRect(new WTOrigin(new WTPoint(0.0, 0.0), 0.0), new WTSize(0.0, 0.0)));
	}

	public VTRectangle(WTRect value)
	{
		super(WTRect.class, value);
	}

	public WTRect getAsWTRect()
	{
		return (WTRect) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"X", "Y", "Angle", "Width", "Height"};
	}

	protected double[] getFields()
	{
		WTRect value = getAsWTRect();
		return new double[] {value.getOrg().getPoint().getX(), value.getOrg().getPoint().getY(), Math.toDegrees(value.getOrg().getAngle()),
		                     value.getSize().getWidth(), value.getSize().getHeight()};
	}

	protected void setFields(double[] f)
	{
		set(new WTRect(new WTOrigin(new WTPoint(f[0], f[1]), Math.toRadians(f[2])), new WTSize(f[3], f[4])));
	}
}

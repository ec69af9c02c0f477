package vdi;

import vdcomm.WTOrigin;
import vdcomm.WTPoint;

/**
 * An origin (WTOrigin): a point and an angle. The angle is held in radians and shown in degrees:
 * X Y Angle.
 */
public class VTOrigin extends VTStructure implements VTROI
{
	public VTOrigin()
	{
		this(new WTOrigin(new WTPoint(0.0, 0.0), 0.0));
	}

	public VTOrigin(WTOrigin value)
	{
		super(WTOrigin.class, value);
	}

	public WTOrigin getAsWTOrigin()
	{
		return (WTOrigin) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"X", "Y", "Angle"};
	}

	protected double[] getFields()
	{
		WTOrigin origin = getAsWTOrigin();
		// The angle is held in radians but shown in degrees; a held angle of PI/2 shows as 90.
		return new double[] {origin.getPoint().getX(), origin.getPoint().getY(), Math.toDegrees(origin.getAngle())};
	}

	/**
	 * The Angle field is in degrees and is stored in radians, so 180 is stored as PI.
	 */
	protected void setFields(double[] fields)
	{
		set(new WTOrigin(new WTPoint(fields[0], fields[1]), Math.toRadians(fields[2])));
	}
}

package vdi;

import java.text.ParseException;

import vdcomm.WTReal;

/**
 * An angle: a real value held in radians (getAsDouble) and shown as text in degrees.
 */
public class VTAngle extends VTReal
{
	public VTAngle()
	{
		super();
	}

	/**
	 * @param radians the angle in radians
	 */
	public VTAngle(double radians)
	{
		super(radians);
	}

	public VTAngle(WTReal radians)
	{
		super(radians);
	}

	public String get()
	{
		return VTFormat.format(Math.toDegrees(getAsDouble()));
	}

	/**
	 * @param value the angle in degrees
	 */
	public void set(String value) throws ParseException
	{
		// The degrees are turned into radians and handed on as text, since VTReal.set takes text.
		// For example, "90" stores about 1.5708.
		super.set(VTFormat.format(Math.toRadians(VTFormat.parse(value))));
	}
}

package vdi;

import vdcomm.WTColor;

/**
 * A color (WTColor): R G B.
 */
public class VTColor extends VTStructure
{
	public VTColor()
	{
		// The default has all three components at zero.
		this(new WTColor(0.0, 0.0, 0.0));
	}

	/**
	 * The color for the screen; the components are taken on the 0 to 255 scale.
	 */
	public java.awt.Color getAsColor()
	{
		WTColor value = getAsWTColor();
		return new java.awt.Color(component(value.getR()), component(value.getG()), component(value.getB()));
	}

	private static int component(double value)
	{
		// Rounds, then clamps to 0 to 255. For example, 127.5 gives 128, 255.6 gives 255, and -3
		// gives 0.
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	public VTColor(WTColor value)
	{
		super(WTColor.class, value);
	}

	public WTColor getAsWTColor()
	{
		return (WTColor) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"R", "G", "B"};
	}

	protected double[] getFields()
	{
		WTColor value = getAsWTColor();
		return new double[] {value.getR(), value.getG(), value.getB()};
	}

	/**
	 * f is in R, G, B order, the same as getFields.
	 */
	protected void setFields(double[] f)
	{
		set(new WTColor(f[0], f[1], f[2]));
	}
}

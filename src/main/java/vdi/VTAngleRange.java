package vdi;

import vdcomm.WTAngleRange;

/**
 * An angle range (WTAngleRange): a nominal angle with plus and minus limits, held in radians and shown in degrees: Nominal Plus Minus.
 */
public class VTAngleRange extends VTStructure
{
	public VTAngleRange()
	{
		// All three angles are zero. The two flags are true, as setFields always passes them.
		this(new WTAngleRange(0.0, 0.0, 0.0, true, true));
	}

	public VTAngleRange(WTAngleRange value)
	{
		super(WTAngleRange.class, value);
	}

	public WTAngleRange getAsWTAngleRange()
	{
		return (WTAngleRange) getAsWTBase();
	}

	protected String[] getFieldNames()
	{
		return new String[] {"Nominal", "Plus", "Minus"};
	}

	protected double[] getFields()
	{
		WTAngleRange value = getAsWTAngleRange();
		// The degrees follow getFieldNames order, so a nominal of pi/4 radians shows as 45.
		return new double[] {Math.toDegrees(value.getNominal()), Math.toDegrees(value.getPlus()), Math.toDegrees(value.getMinus())};
	}

	/**
	 * f holds degrees in Nominal, Plus, Minus order. Each is turned back to radians, and the flags
	 * are always true.
	 */
	protected void setFields(double[] f)
	{
		set(new WTAngleRange(Math.toRadians(f[0]), Math.toRadians(f[1]), Math.toRadians(f[2]), true, true));
	}
}

package vdi;

import java.text.ParseException;

import framework.StringValue;
import vdcomm.WTReal;

/**
 * A real value (WTReal); as text, a decimal number within the value's limits.
 */
public class VTReal extends VTBase implements StringValue
{
	public VTReal()
	{
		this(new WTReal());
	}

	public VTReal(double value)
	{
		this(new WTReal(value));
	}

	public VTReal(WTReal value)
	{
		super(WTReal.class, value);
	}

	public WTReal getAsWTReal()
	{
		return (WTReal) getAsWTBase();
	}

	public double getAsDouble()
	{
		return getAsWTReal().getVal();
	}

	public void set(double value)
	{
		getAsWTReal().setVal(value);
	}

	public String get()
	{
		// At most six decimals are kept, so get and then set(String) can change the value:
		// 0.1234567 comes back as 0.123457.
		return VTFormat.format(getAsDouble());
	}

	/**
	 * @throws ParseException when the text is not a number or the number is outside the value's
	 *             limits
	 */
	public void set(String value) throws ParseException
	{
		double number = VTFormat.parse(value);
		WTReal wt = getAsWTReal();
		// Limits apply only when min < max; equal limits mean no limit. Both bounds are inclusive.
		if (wt.getMin() < wt.getMax() && (number < wt.getMin() || number > wt.getMax()))
			throw new ParseException(null, 0);
		wt.setVal(number);
	}

	public boolean equals(Object object)
	{
		return (object instanceof VTReal) && ((VTReal) object).getAsDouble() == getAsDouble();
	}

	public int hashCode()
	{
		// Built from Double's hash of the value, so equal numbers give equal hashes.
		return Double.valueOf(getAsDouble()).hashCode();
	}

	public String toString()
	{
		return get();
	}
}

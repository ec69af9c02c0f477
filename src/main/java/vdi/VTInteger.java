package vdi;

import java.text.ParseException;

import framework.StringValue;
import vdcomm.WTInteger;

/**
 * An integer value (WTInteger); as text, a decimal number within the value's limits.
 */
public class VTInteger extends VTBase implements StringValue
{
	public VTInteger()
	{
		this(new WTInteger());
	}

	public VTInteger(int value)
	{
		this(new WTInteger(value));
	}

	public VTInteger(WTInteger value)
	{
		super(WTInteger.class, value);
	}

	public WTInteger getAsWTInteger()
	{
		return (WTInteger) getAsWTBase();
	}

	public int getAsInt()
	{
		return getAsWTInteger().getVal();
	}

	/**
	 * Stores the value without checking the limits.
	 */
	public void set(int value)
	{
		getAsWTInteger().setVal(value);
	}

	public String get()
	{
		return Integer.toString(getAsInt());
	}

	/**
	 * @throws ParseException when the text is not a number or the number is outside the value's
	 *             limits
	 */
	public void set(String value) throws ParseException
	{
		int number;
		try
		{
			// Outer blanks are allowed. A number beyond the int range is a parse error.
			number = Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new ParseException(null, 0);
		}
		WTInteger wt = getAsWTInteger();
		// Limits apply only when min < max; equal limits, e.g. 0 and 0, mean no limit. Both bounds
		// are inclusive.
		if (wt.getMin() < wt.getMax() && (number < wt.getMin() || number > wt.getMax()))
			throw new ParseException(null, 0);
		wt.setVal(number);
	}

	public boolean equals(Object object)
	{
		// instanceof lets a VTEnumeratedInteger equal a VTInteger with the same number.
		return (object instanceof VTInteger) && ((VTInteger) object).getAsInt() == getAsInt();
	}

	public int hashCode()
	{
		return getAsInt();
	}

	public String toString()
	{
		return get();
	}
}

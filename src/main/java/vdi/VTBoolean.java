/*
 * Wraps a WTBoolean and reads and writes it as text, the localized True or False, which is parsed
 * back leniently.
 */
package vdi;

import java.text.ParseException;

import framework.StringValue;
import vdcomm.WTBoolean;

/**
 * A boolean value (WTBoolean); as text, the localized "True" or "False".
 */
public class VTBoolean extends VTBase implements StringValue
{
	public VTBoolean()
	{
		this(new WTBoolean());
	}

	public VTBoolean(boolean value)
	{
		this(new WTBoolean(value));
	}

	public VTBoolean(WTBoolean value)
	{
		super(WTBoolean.class, value);
	}

	public WTBoolean getAsWTBoolean()
	{
		return (WTBoolean) getAsWTBase();
	}

	public boolean getAsBoolean()
	{
		return getAsWTBoolean().getVal();
	}

	public void set(boolean value)
	{
		// Changes the held WTBoolean in place instead of replacing it.
		getAsWTBoolean().setVal(value);
	}

	public String get()
	{
		return Localizer.getString(getAsBoolean() ? "True" : "False");
	}

	/**
	 * @param value the localized "True" or "False", or true/false in any case
	 */
	public void set(String value) throws ParseException
	{
		String text = value.trim();
		// After trimming, accepts true or false in any case or the exact localized word; e.g. "
		// TRUE " passes. Any other text throws ParseException with offset 0.
		if (text.equalsIgnoreCase("true") || text.equals(Localizer.getString("True")))
			set(true);
		else if (text.equalsIgnoreCase("false") || text.equals(Localizer.getString("False")))
			set(false);
		else
			throw new ParseException(null, 0);
	}

	public boolean equals(Object object)
	{
		// Compares only the boolean, so the null flag is ignored and a subclass instance with the
		// same value is equal.
		return (object instanceof VTBoolean) && ((VTBoolean) object).getAsBoolean() == getAsBoolean();
	}

	public int hashCode()
	{
		// Gives 1 for true and 0 for false, in step with equals.
		return getAsBoolean() ? 1 : 0;
	}

	public String toString()
	{
		return get();
	}
}

/*
 * Holds one device text value and shows it as a plain string; equality, hash and text form all
 * come from that string, so two VTStrings with the same text are equal.
 */
package vdi;

import framework.StringValue;
import vdcomm.WTString;

/**
 * A text value (WTString).
 */
public class VTString extends VTBase implements StringValue
{
	public VTString()
	{
		this(new WTString(""));
	}

	public VTString(String value)
	{
		this(new WTString(value));
	}

	public VTString(WTString value)
	{
		super(WTString.class, value);
	}

	public WTString getAsWTString()
	{
		return (WTString) getAsWTBase();
	}

	public String get()
	{
		return getAsWTString().getStr();
	}

	/**
	 * Changes the wrapped text value itself rather than storing a new one.
	 */
	public void set(String value)
	{
		getAsWTString().setStr(value);
	}

	public boolean equals(Object object)
	{
		return (object instanceof VTString) && ((VTString) object).get().equals(get());
	}

	public int hashCode()
	{
		return get().hashCode();
	}

	public String toString()
	{
		return get();
	}
}

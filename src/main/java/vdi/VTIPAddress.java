package vdi;

import java.text.ParseException;

import framework.StringValue;
import vdcomm.WTString;

/**
 * The network address of a vision device, as text (WTString): an IP address or a host name.
 */
public class VTIPAddress extends VTBase implements StringValue
{
	public VTIPAddress(String address)
	{
		// The text is stored as given, without the checks that set makes.
		super(WTString.class, new WTString(address));
	}

	public String get()
	{
		return ((WTString) getAsWTBase()).getStr();
	}

	/**
	 * @throws ParseException when the text is empty or holds blanks
	 */
	public void set(String value) throws ParseException
	{
		// Outer blanks are dropped before checking and storing, so " host " is stored as "host".
		String address = value.trim();
		// Any text without inner whitespace is taken, host names included.
		if (address.length() == 0 || address.matches(".*\\s.*"))
			throw new ParseException(null, 0);
		((WTString) getAsWTBase()).setStr(address);
	}

	public boolean equals(Object object)
	{
		return (object instanceof VTIPAddress) && ((VTIPAddress) object).get().equals(get());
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

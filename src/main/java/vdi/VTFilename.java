package vdi;

import java.text.ParseException;

import framework.StringValue;
import vdcomm.WTString;

/**
 * The name of a file on a device (WTString), e.g. a vision program file. A name holds none of the
 * characters \ / : * ? " < > | and, when the value has a maximum length, is no longer than that.
 */
public class VTFilename extends VTBase implements StringValue
{
	/**
	 * Control characters, below ' ', are refused as well.
	 */
	private static final String ILLEGAL = "\\/:*?\"<>|";

	private final int maxLength_;

	public VTFilename()
	{
		// An empty name, with no length limit.
		this("", 0);
	}

	public VTFilename(String fileName)
	{
		this(fileName, 0);
	}

	/**
	 * @param maxLength the longest name allowed, 0 for no limit
	 */
	public VTFilename(String fileName, int maxLength)
	{
		super(WTString.class, new WTString(fileName));
		maxLength_ = maxLength;
	}

	public String get()
	{
		return ((WTString) getAsWTBase()).getStr();
	}

	/**
	 * @throws ParseException when the name holds a character a file name cannot hold or is too
	 *             long; the name is then left as it was
	 */
	public void set(String value) throws ParseException
	{
		// The length is counted in chars. The error offset is the limit.
		if (maxLength_ > 0 && value.length() > maxLength_)
			throw new ParseException(null, maxLength_);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// The error offset is the index of the first refused character.
			if (c < ' ' || ILLEGAL.indexOf(c) >= 0)
				throw new ParseException(null, i);
		}
		((WTString) getAsWTBase()).setStr(value);
	}

	public boolean equals(Object object)
	{
		// Names compare case-sensitively, so "A.txt" and "a.txt" are different.
		return (object instanceof VTFilename) && ((VTFilename) object).get().equals(get());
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

package vdi;

import java.text.ParseException;

import vdcomm.WTInteger;

/**
 * An integer that stands for one of a list of named values: the integer is the index of its name.
 * As text it is the name.
 */
public class VTEnumeratedInteger extends VTInteger
{
	private final String[] legalValues_;

	public VTEnumeratedInteger(int value, String[] legalValues)
	{
		this(new WTInteger(value), legalValues);
	}

	public VTEnumeratedInteger(WTInteger value, String[] legalValues)
	{
		super(value);
		// A copy, so later changes to the caller's array do not rename the values.
		legalValues_ = legalValues.clone();
	}

	/**
	 * The names of the values, in index order.
	 */
	public String[] getLegalValues()
	{
		// A copy, so callers cannot change the names.
		return legalValues_.clone();
	}

	/**
	 * The name of the value, or the number when it has no name.
	 */
	public String get()
	{
		int index = getAsInt();
		// An index with no name, e.g. 7 with three names, gives "7".
		return (index >= 0 && index < legalValues_.length) ? legalValues_[index] : Integer.toString(index);
	}

	/**
	 * @param value one of the names
	 */
	public void set(String value) throws ParseException
	{
		for (int i = 0; i < legalValues_.length; i++)
		{
			// Matching is case-sensitive. If a name occurs twice, the first index wins.
			if (legalValues_[i].equals(value))
			{
				set(i);
				return;
			}
		}
		// A null or unknown name leaves the value as it was.
		throw new ParseException(null, 0);
	}
}

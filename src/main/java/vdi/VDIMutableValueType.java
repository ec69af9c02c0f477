package vdi;

import java.text.ParseException;

import framework.StringValue;
import vdm.DataType;

/**
 * A value type that can be changed among a set of legal data types, e.g. the type of a port whose
 * type the user picks. As text it is the localized name of its current type.
 */
public class VDIMutableValueType extends VDIValueType implements StringValue
{
	private final DataType[] legalTypes_;

	public VDIMutableValueType(DataType dataType, DataType[] legalTypes)
	{
		super(dataType);
		// Cloned here and in getLegalTypes, so callers cannot change the legal set.
		legalTypes_ = legalTypes.clone();
	}

	public DataType[] getLegalTypes()
	{
		return legalTypes_.clone();
	}

	/**
	 * The localized names of the legal types, in the order they were given.
	 */
	public String[] getLegalValues()
	{
		String[] names = new String[legalTypes_.length];
		for (int i = 0; i < names.length; i++)
			names[i] = VDIValueType.getTypeFor(legalTypes_[i]).getLocalizedName();
		return names;
	}

	public String get()
	{
		return getLocalizedName();
	}

	/**
	 * @param value the localized name of one of the legal types
	 */
	public void set(String value) throws ParseException
	{
		for (int i = 0; i < legalTypes_.length; i++)
		{
			// The text must match a name as the current locale gives it, exactly and in full.
			if (VDIValueType.getTypeFor(legalTypes_[i]).getLocalizedName().equals(value))
			{
				setDataType(legalTypes_[i]);
				return;
			}
		}
		// A name that is not legal throws with offset 0 and leaves the type unchanged.
		throw new ParseException(null, 0);
	}

	public void setDataType(DataType dataType)
	{
		for (int i = 0; i < legalTypes_.length; i++)
		{
			// Compared by identity. A type outside the legal set throws IllegalArgumentException,
			// so the value never takes it.
			if (legalTypes_[i] == dataType)
			{
				super.setDataType(dataType);
				return;
			}
		}
		throw new IllegalArgumentException(VDIValueType.getName(dataType));
	}
}

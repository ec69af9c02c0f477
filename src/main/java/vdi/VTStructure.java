package vdi;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import framework.StringValue;
import vdcomm.WTBase;

/**
 * A value made of a few numbers (a point, an origin, a line...). As text it is the numbers
 * separated by blanks, in the order of its field names; angles are in degrees.
 */
public abstract class VTStructure extends VTBase implements StringValue
{
	protected VTStructure(Class<? extends WTBase> wtClass, WTBase value)
	{
		super(wtClass, value);
	}

	/**
	 * The English names of the numbers, also their localization keys.
	 */
	protected abstract String[] getFieldNames();

	protected abstract double[] getFields();

	/**
	 * Replaces the value by one made of the given numbers.
	 */
	protected abstract void setFields(double[] fields);

	public String get()
	{
		return VTFormat.format(getFields());
	}

	/**
	 * @throws ParseException when the text is not as many numbers as the value has fields
	 */
	public void set(String value) throws ParseException
	{
		// The number of field names decides how many numbers the text must hold.
		setFields(VTFormat.parse(value, getFieldNames().length));
	}

	/**
	 * The value with the localized name of each number, e.g. "X: 10, Y: 20, Angle: 30".
	 */
	public String getFormatString()
	{
		String[] names = getFieldNames();
		double[] fields = getFields();
		StringBuilder text = new StringBuilder();
		// getFieldNames and getFields must have the same length and order, or a name is paired
		// with the wrong number.
		for (int i = 0; i < names.length; i++)
		{
			if (i > 0)
				text.append(", ");
			text.append(Localizer.getString(names[i])).append(": ").append(VTFormat.format(fields[i]));
		}
		return text.toString();
	}

	/**
	 * The numbers cut (not rounded) to three decimals, separated by blanks.
	 */
	public String getTruncateString()
	{
		// Locale.US keeps the decimal point a dot whatever the default locale. DOWN cuts toward
		// zero: 1.23456 gives "1.234" and -1.23456 gives "-1.234".
		DecimalFormat format = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.DOWN);
		double[] fields = getFields();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < fields.length; i++)
		{
			String number = format.format(fields[i]);
			// A small negative value, such as -0.0004, is cut to "-0", so it is shown as "0".
			text.append(i > 0 ? " " : "").append(number.equals("-0") ? "0" : number);
		}
		return text.toString();
	}

	/**
	 * The classes must match, so two structures of different kinds with equal numbers are not
	 * equal. Arrays.equals treats NaN as equal to NaN, and 0.0 as different from -0.0.
	 */
	public boolean equals(Object object)
	{
		return object != null && object.getClass() == getClass()
		       && Arrays.equals(((VTStructure) object).getFields(), getFields());
	}

	public int hashCode()
	{
		return Arrays.hashCode(getFields());
	}

	public String toString()
	{
		return get();
	}
}

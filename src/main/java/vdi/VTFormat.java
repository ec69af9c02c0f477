package vdi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * Number text of the value wrappers: reals with up to six decimals, '.' as the decimal point.
 */
final class VTFormat
{
	private VTFormat()
	{
	}

	static String format(double value)
	{
		// Locale.US keeps '.' as the decimal point whatever the default locale is. For example,
		// 2.0 gives "2" and 1.23456789 gives "1.234568".
		DecimalFormat format = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
		String text = format.format(value);
		// A small negative value, e.g. -0.0000001, rounds to "-0", which is shown as "0".
		return text.equals("-0") ? "0" : text;
	}

	/**
	 * @throws ParseException (without a message) when the text is not a number
	 */
	static double parse(String text) throws ParseException
	{
		try
		{
			// Exponents such as "1e3" and the words "NaN" and "Infinity" are also read.
			return Double.parseDouble(text.trim());
		}
		catch (NumberFormatException e)
		{
			throw new ParseException(null, 0);
		}
	}

	/**
	 * Reads numbers separated by blanks or commas.
	 * 
	 * @throws ParseException (without a message) when there are not exactly count numbers
	 */
	static double[] parse(String text, int count) throws ParseException
	{
		String trimmed = text.trim();
		// Splitting "" would give one empty part, so empty text gives no parts. For example, "1, 2
		// 3" gives three parts.
		String[] parts = trimmed.length() == 0 ? new String[0] : trimmed.split("[\\s,]+");
		if (parts.length != count)
			throw new ParseException(null, 0);
		double[] values = new double[count];
		for (int i = 0; i < count; i++)
			values[i] = parse(parts[i]);
		return values;
	}

	static String format(double[] values)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				text.append(' ');
			text.append(format(values[i]));
		}
		return text.toString();
	}
}

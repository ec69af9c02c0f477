package framework;

import java.text.ParseException;

/**
 * A value that can be read and written as text.
 */
public interface StringValue
{
	/**
	 * Gives the value as text, the form that set reads back.
	 */
	String get();

	/**
	 * @throws ParseException when the text is not a valid value of this type; the value is then
	 *             left as it was
	 */
	void set(String value) throws ParseException;
}

package framework;

/**
 * A value that holds a list of values.
 */
public interface ListValue
{
	int getListCount();

	/**
	 * Valid indices run from 0 to getListCount() - 1.
	 */
	Element getListElement(int index) throws IndexOutOfBoundsException;
}

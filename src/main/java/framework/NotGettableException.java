package framework;

/**
 * Thrown when an element cannot be read; the message names it.
 */
public class NotGettableException extends Exception
{
	/**
	 * Without a message, getMessage() returns null.
	 */
	public NotGettableException()
	{
	}

	public NotGettableException(String message)
	{
		super(message);
	}
}

package framework;

/**
 * Thrown when an element cannot be written; the message names it.
 */
public class NotSettableException extends Exception
{
	/**
	 * Without a message, getMessage() returns null.
	 */
	public NotSettableException()
	{
	}

	public NotSettableException(String message)
	{
		super(message);
	}
}

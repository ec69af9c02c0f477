package framework;

/**
 * Thrown when an operation is not enabled, so it cannot be run; the message names it.
 */
public class NotEnabledException extends Exception
{
	/**
	 * Without a message, getMessage() returns null.
	 */
	public NotEnabledException()
	{
	}

	public NotEnabledException(String message)
	{
		super(message);
	}
}

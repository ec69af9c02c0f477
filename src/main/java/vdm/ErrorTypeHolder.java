package vdm;

/** Carries a ErrorType out of a call through its public value field. */
public final class ErrorTypeHolder
{
	/**
	 * Null when built with no argument; the call stores its result here.
	 */
	public ErrorType value;

	public ErrorTypeHolder()
	{
	}

	public ErrorTypeHolder(ErrorType initialValue)
	{
		value = initialValue;
	}
}

package vdi;

import vdm.ErrorType;

/**
 * Thrown when the device refuses or fails an operation of the element model. It carries the
 * device's status (getErrorType), and its message says what failed. It is unchecked: views call
 * the model from many places and catch it where they report it.
 */
public class VDIException extends RuntimeException
{
	private final ErrorType errorType_;

	public VDIException(String message)
	{
		// A failure the model found itself, rather than one the device reported, gets kFailed.
		this(ErrorType.kFailed, message);
	}

	public VDIException(ErrorType errorType, String message)
	{
		super(message);
		errorType_ = errorType;
	}

	/**
	 * The device's status for the failure (kFailed when the failure was the model's own).
	 */
	public ErrorType getErrorType()
	{
		return errorType_;
	}
}

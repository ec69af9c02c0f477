package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Tests on the status a device call returns. kOk is the only success; kCommFailure means the
 * device was not reached, every other status is an error the device returned.
 */
public class ErrorChecker
{
	/**
	 * Compared by value(), so any status with kOk's value counts as success. A null status is
	 * never OK.
	 */
	public static boolean isOK(ErrorType et)
	{
		return et != null && et.value() == ErrorType.kOk.value();
	}

	public static boolean isOK(ErrorTypeHolder eh)
	{
		return eh != null && isOK(eh.value);
	}

	public static boolean notOK(ErrorType et)
	{
		return !isOK(et);
	}

	public static boolean notOK(ErrorTypeHolder eh)
	{
		return !isOK(eh);
	}

	/** True for any status but kOk, a missing status included. */
	public static boolean isError(ErrorType et)
	{
		return !isOK(et);
	}

	public static boolean isError(ErrorTypeHolder eh)
	{
		return !isOK(eh);
	}

	public static boolean notError(ErrorType et)
	{
		return isOK(et);
	}

	public static boolean notError(ErrorTypeHolder eh)
	{
		return isOK(eh);
	}

	/** True when the device could not be reached. */
	public static boolean isCommError(ErrorType et)
	{
		// Compared by value() like isOK. A null status is not a communication error.
		return et != null && et.value() == ErrorType.kCommFailure.value();
	}

	public static boolean isCommError(ErrorTypeHolder eh)
	{
		return eh != null && isCommError(eh.value);
	}

	/** True when the device was reached and returned an error. */
	public static boolean isReturnedError(ErrorType et)
	{
		// The null test keeps a missing status out of this group, even though isError(null) is
		// true.
		return et != null && isError(et) && !isCommError(et);
	}

	public static boolean isReturnedError(ErrorTypeHolder eh)
	{
		return eh != null && isReturnedError(eh.value);
	}
}

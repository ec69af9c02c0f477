/*
 * Turns device status numbers into shared ErrorType instances and back again. Each constructor
 * stores its instance in a static table at the index of its value, and from_int reads that table.
 * The table is declared before the constants, so it already exists when the first constructor
 * runs. Declared after them, class initialization would fail on a null table.
 */
package vdm;

/**
 * The status a device call returns; kOk is success. Callers test some by value: 11 a tool
 * the device does not offer, 77 a task's tool capacity reached, 78 the program capacity reached,
 * 79 the task capacity reached.
 */
public class ErrorType
{
	/**
	 * One slot for each value from 0 to 85. A constant numbered 86 or more would throw
	 * ArrayIndexOutOfBoundsException while the class loads. Slots 9, 10 and 12 through 76 stay
	 * null.
	 */
	private static ErrorType[] __array = new ErrorType[86];

	private int __value;
	private String __name;

	/**
	 * Each int constant equals the value() of the object declared after it. Being a compile-time
	 * constant, it can serve as a switch case label on value(). Code that uses it keeps its own
	 * copy of the number, so that code must be rebuilt if the number changes.
	 */
	public static final int _kOk = 0;
	public static final ErrorType kOk = new ErrorType(_kOk, "kOk");
	public static final int _kFailed = 1;
	public static final ErrorType kFailed = new ErrorType(_kFailed, "kFailed");
	public static final int _kCommFailure = 2;
	public static final ErrorType kCommFailure = new ErrorType(_kCommFailure, "kCommFailure");
	public static final int _kNotAuthorized = 3;
	public static final ErrorType kNotAuthorized = new ErrorType(_kNotAuthorized, "kNotAuthorized");
	public static final int _kObjectDoesNotExist = 4;
	public static final ErrorType kObjectDoesNotExist = new ErrorType(_kObjectDoesNotExist, "kObjectDoesNotExist");
	public static final int _kOutOfRange = 5;
	public static final ErrorType kOutOfRange = new ErrorType(_kOutOfRange, "kOutOfRange");
	public static final int _kENOENT = 6;
	public static final ErrorType kENOENT = new ErrorType(_kENOENT, "kENOENT");
	public static final int _kRoiOffImage = 7;
	public static final ErrorType kRoiOffImage = new ErrorType(_kRoiOffImage, "kRoiOffImage");
	public static final int _kVirtualImageOversize = 8;
	public static final ErrorType kVirtualImageOversize = new ErrorType(_kVirtualImageOversize, "kVirtualImageOversize");
	public static final int _kToolNotAvailable = 11;
	public static final ErrorType kToolNotAvailable = new ErrorType(_kToolNotAvailable, "kToolNotAvailable");
	public static final int _kToolCapacityReached = 77;
	public static final ErrorType kToolCapacityReached = new ErrorType(_kToolCapacityReached, "kToolCapacityReached");
	public static final int _kProgramCapacityReached = 78;
	public static final ErrorType kProgramCapacityReached = new ErrorType(_kProgramCapacityReached, "kProgramCapacityReached");
	public static final int _kTaskCapacityReached = 79;
	public static final ErrorType kTaskCapacityReached = new ErrorType(_kTaskCapacityReached, "kTaskCapacityReached");
	public static final int _kSmartRaySDKMissingDll = 80;
	public static final ErrorType kSmartRaySDKMissingDll = new ErrorType(_kSmartRaySDKMissingDll, "kSmartRaySDKMissingDll");
	public static final int _kSmartRaySDKVersionMissmatch = 81;
	public static final ErrorType kSmartRaySDKVersionMissmatch = new ErrorType(_kSmartRaySDKVersionMissmatch, "kSmartRaySDKVersionMissmatch");
	public static final int _kEnsensoSDKMissingDll = 82;
	public static final ErrorType kEnsensoSDKMissingDll = new ErrorType(_kEnsensoSDKMissingDll, "kEnsensoSDKMissingDll");
	public static final int _kEnsensoSDKVersionMissmatch = 83;
	public static final ErrorType kEnsensoSDKVersionMissmatch = new ErrorType(_kEnsensoSDKVersionMissmatch, "kEnsensoSDKVersionMissmatch");
	public static final int _kBaslerToFSDKMissingDll = 84;
	public static final ErrorType kBaslerToFSDKMissingDll = new ErrorType(_kBaslerToFSDKMissingDll, "kBaslerToFSDKMissingDll");
	public static final int _kBaslerToFSDKVersionMissmatch = 85;
	public static final ErrorType kBaslerToFSDKVersionMissmatch = new ErrorType(_kBaslerToFSDKVersionMissmatch, "kBaslerToFSDKVersionMissmatch");

	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static ErrorType from_int(int value)
	{
		// The bounds are tested before the slot is read, so a negative or too-large number reaches
		// the throw rather than an array error. For example, from_int(9) meets a null slot and
		// throws, while from_int(77) returns kToolCapacityReached.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM("ErrorType " + value);
	}

	/** The constant's name, e.g. "kOk". */
	public String toString()
	{
		return __name;
	}

	protected ErrorType(int value, String name)
	{
		__value = value;
		__name = name;
		// The instance is registered only after both fields are set. A later instance with the
		// same value replaces the earlier one in this slot, and from_int then returns the newer
		// one.
		__array[value] = this;
	}
}

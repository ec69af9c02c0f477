package vdm;

/**
 * How a line-scan camera builds an image from lines; the value is the index of the mode in the
 * camera's list of acquisition names.
 */
public class LineScanAcqTypes
{
	/**
	 * Three slots for values 0 to 2. A fourth mode needs a larger array. The array is declared
	 * above the constants so it exists when their constructors register.
	 */
	private static LineScanAcqTypes[] __array = new LineScanAcqTypes[3];

	private int __value;
	private String __name;

	public static final int _kLineScanContinuous = 0;
	public static final LineScanAcqTypes kLineScanContinuous = new LineScanAcqTypes(_kLineScanContinuous, "kLineScanContinuous");
	public static final int _kLineScanTriggeredFrame = 1;
	public static final LineScanAcqTypes kLineScanTriggeredFrame = new LineScanAcqTypes(_kLineScanTriggeredFrame, "kLineScanTriggeredFrame");
	public static final int _kLineScanVariableFrame = 2;
	public static final LineScanAcqTypes kLineScanVariableFrame = new LineScanAcqTypes(_kLineScanVariableFrame, "kLineScanVariableFrame");

	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static LineScanAcqTypes from_int(int value)
	{
		// A list index outside 0 to 2, such as 3 or -1, throws BAD_PARAM and never becomes a mode.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM("LineScanAcqTypes " + value);
	}

	/** The constant's name, e.g. "kLineScanContinuous". */
	public String toString()
	{
		return __name;
	}

	protected LineScanAcqTypes(int value, String name)
	{
		__value = value;
		__name = name;
		// Each mode fills only its own slot. Reusing a value would replace the earlier mode in the
		// lookup.
		__array[value] = this;
	}
}

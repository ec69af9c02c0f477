package vdm;

/**
 * What triggers each line of a line-scan camera; the value is the index of the type in the
 * camera's list of trigger names (3, periodic, is the one that uses the trigger period).
 */
public class LineTriggerTypes
{
	/**
	 * Four slots for values 0 to 3, one for each trigger name index. The array is created above
	 * the constants because their constructors write into it.
	 */
	private static LineTriggerTypes[] __array = new LineTriggerTypes[4];

	private int __value;
	private String __name;

	public static final int _kLineTriggerFreeRun = 0;
	public static final LineTriggerTypes kLineTriggerFreeRun = new LineTriggerTypes(_kLineTriggerFreeRun, "kLineTriggerFreeRun");
	public static final int _kLineTriggerEncoder = 1;
	public static final LineTriggerTypes kLineTriggerEncoder = new LineTriggerTypes(_kLineTriggerEncoder, "kLineTriggerEncoder");
	public static final int _kLineTriggerExternal = 2;
	public static final LineTriggerTypes kLineTriggerExternal = new LineTriggerTypes(_kLineTriggerExternal, "kLineTriggerExternal");
	/**
	 * The highest value. A type added after it needs the array grown to at least its value plus
	 * one.
	 */
	public static final int _kLineTriggerPeriodic = 3;
	public static final LineTriggerTypes kLineTriggerPeriodic = new LineTriggerTypes(_kLineTriggerPeriodic, "kLineTriggerPeriodic");

	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static LineTriggerTypes from_int(int value)
	{
		// An index outside 0 to 3 throws BAD_PARAM; for example, from_int(4) throws instead of
		// giving a trigger type.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM("LineTriggerTypes " + value);
	}

	/** The constant's name, e.g. "kLineTriggerFreeRun". */
	public String toString()
	{
		return __name;
	}

	protected LineTriggerTypes(int value, String name)
	{
		__value = value;
		__name = name;
		__array[value] = this;
	}
}

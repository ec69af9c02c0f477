package vdm;

/**
 * What starts an acquisition: 0 the trigger's rising edge, 1 its falling edge, 2 both edges,
 * 3 a periodic timer, 4 the task itself (auto trigger).
 */
public class CameraTriggerEdgeType
{
	/**
	 * The size must be one more than the highest value. The constructor stores each constant at
	 * its value and would throw for a larger one. This field must be declared before the
	 * constants, since static fields are set up in order and it would otherwise still be null.
	 */
	private static CameraTriggerEdgeType[] __array = new CameraTriggerEdgeType[5];

	private int __value;
	private String __name;

	public static final int _kCameraTriggerRisingEdge = 0;
	public static final CameraTriggerEdgeType kCameraTriggerRisingEdge = new CameraTriggerEdgeType(_kCameraTriggerRisingEdge, "kCameraTriggerRisingEdge");
	public static final int _kCameraTriggerFallingEdge = 1;
	public static final CameraTriggerEdgeType kCameraTriggerFallingEdge = new CameraTriggerEdgeType(_kCameraTriggerFallingEdge, "kCameraTriggerFallingEdge");
	public static final int _kCameraTriggerBothEdge = 2;
	public static final CameraTriggerEdgeType kCameraTriggerBothEdge = new CameraTriggerEdgeType(_kCameraTriggerBothEdge, "kCameraTriggerBothEdge");
	public static final int _kPeriodicAutoTrigger = 3;
	public static final CameraTriggerEdgeType kPeriodicAutoTrigger = new CameraTriggerEdgeType(_kPeriodicAutoTrigger, "kPeriodicAutoTrigger");
	public static final int _kTaskAutoTrigger = 4;
	public static final CameraTriggerEdgeType kTaskAutoTrigger = new CameraTriggerEdgeType(_kTaskAutoTrigger, "kTaskAutoTrigger");

	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static CameraTriggerEdgeType from_int(int value)
	{
		// Only 0 to 4 name a constant; any other value, negative ones included, throws.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM("CameraTriggerEdgeType " + value);
	}

	/** The constant's name, e.g. "kCameraTriggerRisingEdge". */
	public String toString()
	{
		return __name;
	}

	protected CameraTriggerEdgeType(int value, String name)
	{
		__value = value;
		__name = name;
		// Registration happens here, so every constant created later is found by from_int too.
		__array[value] = this;
	}
}

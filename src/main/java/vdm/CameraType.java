package vdm;

/**
 * The kind of camera a device drives. The value is the index of the type in the camera's list
 * of type names.
 */
public class CameraType
{
	/**
	 * The size, 6, must stay one more than the highest value, 5. The array must be declared before
	 * the constants so it exists when they register.
	 */
	private static CameraType[] __array = new CameraType[6];

	private int __value;
	private String __name;

	public static final int _kStandardCameraType = 0;
	public static final CameraType kStandardCameraType = new CameraType(_kStandardCameraType, "kStandardCameraType");
	public static final int _kColorCameraType = 1;
	public static final CameraType kColorCameraType = new CameraType(_kColorCameraType, "kColorCameraType");
	public static final int _kLineScanCameraType = 2;
	public static final CameraType kLineScanCameraType = new CameraType(_kLineScanCameraType, "kLineScanCameraType");
	public static final int _k3DBaslerToFCameraType = 3;
	public static final CameraType k3DBaslerToFCameraType = new CameraType(_k3DBaslerToFCameraType, "k3DBaslerToFCameraType");
	public static final int _k3DEnsensoCameraType = 4;
	public static final CameraType k3DEnsensoCameraType = new CameraType(_k3DEnsensoCameraType, "k3DEnsensoCameraType");
	public static final int _k3DSmartRayCameraType = 5;
	public static final CameraType k3DSmartRayCameraType = new CameraType(_k3DSmartRayCameraType, "k3DSmartRayCameraType");

	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static CameraType from_int(int value)
	{
		// A value below 0 or above 5 throws instead of returning null.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM("CameraType " + value);
	}

	/** The constant's name, e.g. "kStandardCameraType". */
	public String toString()
	{
		return __name;
	}

	protected CameraType(int value, String name)
	{
		__value = value;
		__name = name;
		__array[value] = this;
	}
}

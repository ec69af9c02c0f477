package vdm;

/**
 * How an image stores a pixel: one 8-bit grey value, one 16-bit grey value, or 8-bit red,
 * green and blue.
 */
public class PixelType
{
	/**
	 * Values 0 to 2 fill every slot, so from_int accepts exactly 0, 1 and 2 and throws BAD_PARAM
	 * for anything else.
	 */
	private static PixelType[] __array = new PixelType[3];

	private int __value;
	private String __name;

	public static final int _k8BitPixel = 0;
	public static final PixelType k8BitPixel = new PixelType(_k8BitPixel, "k8BitPixel");
	public static final int _k16BitPixel = 1;
	public static final PixelType k16BitPixel = new PixelType(_k16BitPixel, "k16BitPixel");
	public static final int _kRGBPixel = 2;
	public static final PixelType kRGBPixel = new PixelType(_kRGBPixel, "kRGBPixel");

	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static PixelType from_int(int value)
	{
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM("PixelType " + value);
	}

	/** The constant's name, e.g. "k8BitPixel". */
	public String toString()
	{
		return __name;
	}

	protected PixelType(int value, String name)
	{
		__value = value;
		__name = name;
		// Requires the array above to exist already, hence its place before the constants.
		__array[value] = this;
	}
}

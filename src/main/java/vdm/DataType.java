/*
 * Maps the device's numbers for port data types to one DataType object each, so that values read
 * from the device can be turned into constants and back. Each constant's constructor stores the
 * new object in a static table at its number. from_int reads that table, and value() gives the
 * number back. Static fields are set up in the order they are declared, so the table fills as each
 * constant below is created. The numbers have gaps, so the table has empty slots, and from_int
 * rejects those numbers.
 */
package vdm;

/**
 * The data type of a port value. The numbers are the device's: callers test some by value
 * (3 boolean, 4 boolean list, 11 integer, 12 integer list, 16 origin, 17 origin list, 18 point,
 * 19 point list, 22 range, 23 real, 24 real list, 25 rectangle, 26 rectangle list, 30 string,
 * 48 string list, 60 point cloud, 65 date and time, 75 generic image). toString gives the name,
 * e.g. "kIntegerList"; list types are the ones whose name holds "List". A port linked to a point
 * cloud is not given the cloud's value when the link is made (a cloud is too large to copy back).
 */
public class DataType
{
	/**
	 * This must stay declared above the constants: they are built in textual order and each one
	 * writes into this array, which would still be null if it were declared after them. The length
	 * of 76 is one more than the highest value, 75; a constant with value 76 or more would throw
	 * ArrayIndexOutOfBoundsException while the class initializes.
	 */
	private static DataType[] __array = new DataType[76];

	/**
	 * The device's number for this type, which is also its index in __array; it and the name are
	 * set only in the constructor.
	 */
	private int __value;
	private String __name;

	/**
	 * Each type comes twice: as an int, which can serve as a switch case label, and as the object
	 * built from that int and stored in __array.
	 */
	public static final int _kUnknownType = 0;
	public static final DataType kUnknownType = new DataType(_kUnknownType, "kUnknownType");
	public static final int _kAngleRange = 1;
	public static final DataType kAngleRange = new DataType(_kAngleRange, "kAngleRange");
	public static final int _kBlobList = 2;
	public static final DataType kBlobList = new DataType(_kBlobList, "kBlobList");
	public static final int _kBoolean = 3;
	public static final DataType kBoolean = new DataType(_kBoolean, "kBoolean");
	public static final int _kBooleanList = 4;
	public static final DataType kBooleanList = new DataType(_kBooleanList, "kBooleanList");
	public static final int _kColor = 5;
	public static final DataType kColor = new DataType(_kColor, "kColor");
	public static final int _kColorImage = 6;
	public static final DataType kColorImage = new DataType(_kColorImage, "kColorImage");
	public static final int _kCorrelationModel = 7;
	public static final DataType kCorrelationModel = new DataType(_kCorrelationModel, "kCorrelationModel");
	public static final int _kGreyScaleTemplateModel = 8;
	public static final DataType kGreyScaleTemplateModel = new DataType(_kGreyScaleTemplateModel, "kGreyScaleTemplateModel");
	public static final int _kImage = 9;
	public static final DataType kImage = new DataType(_kImage, "kImage");
	public static final int _kCircleCorrelationModel = 10;
	public static final DataType kCircleCorrelationModel = new DataType(_kCircleCorrelationModel, "kCircleCorrelationModel");
	public static final int _kInteger = 11;
	public static final DataType kInteger = new DataType(_kInteger, "kInteger");
	public static final int _kIntegerList = 12;
	public static final DataType kIntegerList = new DataType(_kIntegerList, "kIntegerList");
	public static final int _kLineSegment = 13;
	public static final DataType kLineSegment = new DataType(_kLineSegment, "kLineSegment");
	public static final int _kLineSegmentList = 14;
	public static final DataType kLineSegmentList = new DataType(_kLineSegmentList, "kLineSegmentList");
	public static final int _kMultiResContourModel = 15;
	public static final DataType kMultiResContourModel = new DataType(_kMultiResContourModel, "kMultiResContourModel");
	public static final int _kOrigin = 16;
	public static final DataType kOrigin = new DataType(_kOrigin, "kOrigin");
	public static final int _kOriginList = 17;
	public static final DataType kOriginList = new DataType(_kOriginList, "kOriginList");
	public static final int _kPoint = 18;
	public static final DataType kPoint = new DataType(_kPoint, "kPoint");
	public static final int _kPointList = 19;
	public static final DataType kPointList = new DataType(_kPointList, "kPointList");
	public static final int _kPolylineList = 20;
	public static final DataType kPolylineList = new DataType(_kPolylineList, "kPolylineList");
	public static final int _kPatternFindModel = 21;
	public static final DataType kPatternFindModel = new DataType(_kPatternFindModel, "kPatternFindModel");
	public static final int _kRange1D = 22;
	public static final DataType kRange1D = new DataType(_kRange1D, "kRange1D");
	public static final int _kReal = 23;
	public static final DataType kReal = new DataType(_kReal, "kReal");
	public static final int _kRealList = 24;
	public static final DataType kRealList = new DataType(_kRealList, "kRealList");
	public static final int _kRect = 25;
	public static final DataType kRect = new DataType(_kRect, "kRect");
	public static final int _kRectList = 26;
	public static final DataType kRectList = new DataType(_kRectList, "kRectList");
	public static final int _kShapeList = 27;
	public static final DataType kShapeList = new DataType(_kShapeList, "kShapeList");
	public static final int _kTolerance = 28;
	public static final DataType kTolerance = new DataType(_kTolerance, "kTolerance");
	public static final int _kToleranceList = 29;
	public static final DataType kToleranceList = new DataType(_kToleranceList, "kToleranceList");
	public static final int _kString = 30;
	public static final DataType kString = new DataType(_kString, "kString");
	public static final int _kWideLineSegment = 31;
	public static final DataType kWideLineSegment = new DataType(_kWideLineSegment, "kWideLineSegment");
	public static final int _kWideLineSegmentList = 32;
	public static final DataType kWideLineSegmentList = new DataType(_kWideLineSegmentList, "kWideLineSegmentList");
	public static final int _kWideCircularArc = 33;
	public static final DataType kWideCircularArc = new DataType(_kWideCircularArc, "kWideCircularArc");
	public static final int _kPlane = 34;
	public static final DataType kPlane = new DataType(_kPlane, "kPlane");
	public static final int _kPointList3D = 35;
	public static final DataType kPointList3D = new DataType(_kPointList3D, "kPointList3D");
	public static final int _kFontData = 36;
	public static final DataType kFontData = new DataType(_kFontData, "kFontData");
	public static final int _kFontLibrary = 37;
	public static final DataType kFontLibrary = new DataType(_kFontLibrary, "kFontLibrary");
	public static final int _kFontVerificationLibrary = 38;
	public static final DataType kFontVerificationLibrary = new DataType(_kFontVerificationLibrary, "kFontVerificationLibrary");
	public static final int _kOCRTrainingSet = 39;
	public static final DataType kOCRTrainingSet = new DataType(_kOCRTrainingSet, "kOCRTrainingSet");
	public static final int _kOCRFieldDefinitionList = 40;
	public static final DataType kOCRFieldDefinitionList = new DataType(_kOCRFieldDefinitionList, "kOCRFieldDefinitionList");
	public static final int _kPatternSortModelLibrary = 41;
	public static final DataType kPatternSortModelLibrary = new DataType(_kPatternSortModelLibrary, "kPatternSortModelLibrary");
	public static final int _kShapeFindModelList = 42;
	public static final DataType kShapeFindModelList = new DataType(_kShapeFindModelList, "kShapeFindModelList");
	public static final int _kColorList = 43;
	public static final DataType kColorList = new DataType(_kColorList, "kColorList");
	public static final int _kColorTemplateModel = 44;
	public static final DataType kColorTemplateModel = new DataType(_kColorTemplateModel, "kColorTemplateModel");
	public static final int _kCalibrationInfo = 45;
	public static final DataType kCalibrationInfo = new DataType(_kCalibrationInfo, "kCalibrationInfo");
	public static final int _kPoint3D = 46;
	public static final DataType kPoint3D = new DataType(_kPoint3D, "kPoint3D");
	/**
	 * The numbering skips 47 here, so __array[47] stays null and from_int(47) throws BAD_PARAM.
	 */
	public static final int _kStringList = 48;
	public static final DataType kStringList = new DataType(_kStringList, "kStringList");
	/**
	 * Slots 49 to 59 stay empty.
	 */
	public static final int _kPointCloud = 60;
	public static final DataType kPointCloud = new DataType(_kPointCloud, "kPointCloud");
	/**
	 * Slots 61 to 64 stay empty, and after this one so do 66 to 74.
	 */
	public static final int _kDateAndTime = 65;
	public static final DataType kDateAndTime = new DataType(_kDateAndTime, "kDateAndTime");
	public static final int _kGenericImage = 75;
	public static final DataType kGenericImage = new DataType(_kGenericImage, "kGenericImage");

	/**
	 * For each constant declared here, from_int(k.value()) returns k itself.
	 */
	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static DataType from_int(int value)
	{
		// The bounds tests come first, so a negative or too-large number is rejected instead of
		// indexing outside the array; the null test catches numbers in the gaps. Example:
		// from_int(12) returns kIntegerList, while from_int(-1), from_int(47) and from_int(76) all
		// reach the throw.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		// BAD_PARAM is an unchecked CORBA system exception, so callers are not forced to catch it;
		// the message carries the rejected number, for example "DataType 47".
		throw new org.omg.CORBA.BAD_PARAM("DataType " + value);
	}

	/** The constant's name, e.g. "kUnknownType". */
	public String toString()
	{
		// This is the same string that was passed to the constructor, not a localized label.
		return __name;
	}

	/**
	 * Protected, so only this class and its subclasses create values; creating one with a number
	 * already in use replaces the earlier object in __array, and from_int then returns the new
	 * one.
	 */
	protected DataType(int value, String name)
	{
		__value = value;
		__name = name;
		// Storing the object as it is built is what lets from_int find it; this runs for each
		// constant above during class initialization.
		__array[value] = this;
	}
}

/*
 * Wraps one vdcomm WT value for the element model and builds such wrappers. createFromWTBase picks
 * the VT class by the runtime class of a device value, and createFromDataType makes a default
 * value for a DataType; both give null when no wrapper matches. Each wrapper keeps its WT class
 * and checks every stored value against it. It keeps a null flag beside the value, so a value can
 * be marked empty without dropping it. As a framework Element a value is a leaf: every child,
 * property and method query answers empty, and its name is its text.
 */
package vdi;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.PropertyReference;
import framework.ValueType;
import vdcomm.WTAngleRange;
import vdcomm.WTBase;
import vdcomm.WTBlobList;
import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTCircleCorrelationModel;
import vdcomm.WTColor;
import vdcomm.WTColorList;
import vdcomm.WTColorTemplateModel;
import vdcomm.WTCorrelationModel;
import vdcomm.WTDateAndTime;
import vdcomm.WTFontData;
import vdcomm.WTFontLibrary;
import vdcomm.WTFontVerificationLibrary;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTLineSegment;
import vdcomm.WTLineSegmentList;
import vdcomm.WTMultiResContourModel;
import vdcomm.WTOCRFieldDefinitionList;
import vdcomm.WTOCRTrainingSet;
import vdcomm.WTOrigin;
import vdcomm.WTOriginList;
import vdcomm.WTPatternFindModel;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPlane;
import vdcomm.WTPoint;
import vdcomm.WTPoint3D;
import vdcomm.WTPointList;
import vdcomm.WTPointList3D;
import vdcomm.WTPolylineList;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTShapeList;
import vdcomm.WTString;
import vdcomm.WTStringList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;
import vdcomm.WTWideCircularArc;
import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;
import vdm.DataType;

/**
 * The base of the value wrappers (VT*): each wraps the vdcomm value (WT*) of a port or property.
 * Values are elements of the framework model without children, properties or methods. See
 * VDIValueType for how the element model uses them.
 */
public abstract class VTBase implements Element
{
	/**
	 * Fixed at construction; the constructor and set cast every value to it, so a wrapper never
	 * holds a WT value of another class.
	 */
	private final Class<? extends WTBase> wtClass_;
	/**
	 * May be null when the constructor was given null, since Class.cast passes null through;
	 * isNull, equals and toString all handle that case.
	 */
	private WTBase value_;
	/**
	 * Set by setNull and cleared by set(WTBase); value_ stays in place while it is set.
	 */
	private boolean isNull_ = false;

	/**
	 * @param wtClass the class of the vdcomm values this wrapper holds
	 */
	protected VTBase(Class<? extends WTBase> wtClass, WTBase value)
	{
		wtClass_ = wtClass;
		// Throws ClassCastException for a value of another class; a null value is stored as is and
		// makes isNull true.
		value_ = wtClass.cast(value);
	}

	/**
	 * The type that stands for values of any type (kUnknownType).
	 */
	public static ValueType getType()
	{
		// VDIValueType keeps one instance per DataType, so each call returns the same object.
		return VDIValueType.getTypeFor(DataType.kUnknownType);
	}

	/**
	 * The vdcomm value, as written to the device.
	 */
	public WTBase getAsWTBase()
	{
		return value_;
	}

	/**
	 * Replaces the wrapped value.
	 * 
	 * @throws ClassCastException when the value is not of this wrapper's WT class
	 */
	public void set(WTBase value)
	{
		// The cast throws before either field is assigned, so a failed set leaves both the old
		// value and the null flag as they were.
		value_ = wtClass_.cast(value);
		// Storing any value, even the one already held, ends a null state set by setNull.
		isNull_ = false;
	}

	/**
	 * A null value stands for "no value"; it still holds a WT value, which setNull leaves as is.
	 */
	public boolean isNull()
	{
		// True after setNull, or while no WT value is held.
		return isNull_ || value_ == null;
	}

	public void setNull()
	{
		// Keeps value_, so getAsWTBase still returns the old value while isNull is true.
		isNull_ = true;
	}

	/**
	 * Makes the wrapper of a vdcomm value.
	 * 
	 * @param format a display format for values shown as formatted text (date and time), null for
	 *            the default
	 * @param legalValues the names of an enumerated integer's values, or null
	 * @return null for a null value or a value of no known class
	 */
	public static VTBase createFromWTBase(WTBase value, String format, String[] legalValues)
	{
		// A null value gives null, whatever the format and legal values.
		if (value == null)
			return null;
		// Legal values only matter for integers: with them, for example {"Off", "On"}, the result
		// is a VTEnumeratedInteger; without them it is a plain VTInteger. Each test is instanceof,
		// so a value is wrapped by the first class in this order that it belongs to, subclasses
		// included; a new WT class that extends one listed here must be tested above it.
		if (value instanceof WTInteger)
			return legalValues != null ? new VTEnumeratedInteger((WTInteger) value, legalValues)
			                           : new VTInteger((WTInteger) value);
		if (value instanceof WTReal)
			return new VTReal((WTReal) value);
		if (value instanceof WTBoolean)
			return new VTBoolean((WTBoolean) value);
		if (value instanceof WTString)
			return new VTString((WTString) value);
		if (value instanceof WTIntegerList)
			return new VTIntegerList((WTIntegerList) value);
		if (value instanceof WTRealList)
			return new VTRealList((WTRealList) value);
		if (value instanceof WTBooleanList)
			return new VTBooleanList((WTBooleanList) value);
		if (value instanceof WTStringList)
			return new VTStringList((WTStringList) value);
		if (value instanceof WTImage)
			return new VTImage((WTImage) value);
		if (value instanceof WTOrigin)
			return new VTOrigin((WTOrigin) value);
		if (value instanceof WTOriginList)
			return new VTOriginList((WTOriginList) value);
		if (value instanceof WTPoint)
			return new VTPoint((WTPoint) value);
		if (value instanceof WTPoint3D)
			return new VTPoint3D((WTPoint3D) value);
		if (value instanceof WTPointList3D)
			return new VTPointList3D((WTPointList3D) value);
		if (value instanceof WTPointList)
			return new VTPointList((WTPointList) value);
		if (value instanceof WTRange1D)
			return new VTRange1D((WTRange1D) value);
		if (value instanceof WTRect)
			return new VTRectangle((WTRect) value);
		if (value instanceof WTRectList)
			return new VTRectangleList((WTRectList) value);
		if (value instanceof WTShapeList)
			return new VTShapeList((WTShapeList) value);
		if (value instanceof WTWideLineSegment)
			return new VTWideLineSegment((WTWideLineSegment) value);
		if (value instanceof WTWideLineSegmentList)
			return new VTWideLineSegmentList((WTWideLineSegmentList) value);
		if (value instanceof WTLineSegment)
			return new VTLineSegment((WTLineSegment) value);
		if (value instanceof WTLineSegmentList)
			return new VTLineSegmentList((WTLineSegmentList) value);
		if (value instanceof WTWideCircularArc)
			return new VTWideCircularArc((WTWideCircularArc) value);
		if (value instanceof WTPolylineList)
			return new VTPolylineList((WTPolylineList) value);
		if (value instanceof WTPlane)
			return new VTPlane((WTPlane) value);
		if (value instanceof WTBlobList)
			return new VTBlobList((WTBlobList) value);
		if (value instanceof WTColor)
			return new VTColor((WTColor) value);
		if (value instanceof WTColorList)
			return new VTColorList((WTColorList) value);
		if (value instanceof WTCalibrationInfo)
			return new VTCalibrationInfo((WTCalibrationInfo) value);
		// Only date and time receives the format; the third argument is passed as null.
		if (value instanceof WTDateAndTime)
			return new VTDateAndTime(format, (WTDateAndTime) value, null);
		if (value instanceof WTTolerance)
			return new VTTolerance((WTTolerance) value);
		if (value instanceof WTToleranceList)
			return new VTToleranceList((WTToleranceList) value);
		if (value instanceof WTAngleRange)
			return new VTAngleRange((WTAngleRange) value);
		if (value instanceof WTCorrelationModel)
			return new VTCorrelationModel((WTCorrelationModel) value);
		if (value instanceof WTGreyScaleTemplateModel)
			return new VTGreyScaleTemplateModel((WTGreyScaleTemplateModel) value);
		if (value instanceof WTMultiResContourModel)
			return new VTMultiResContourModel((WTMultiResContourModel) value);
		if (value instanceof WTCircleCorrelationModel)
			return new VTCircleCorrelationModel((WTCircleCorrelationModel) value);
		if (value instanceof WTColorTemplateModel)
			return new VTColorTemplateModel((WTColorTemplateModel) value);
		if (value instanceof WTPatternFindModel)
			return new VTPatternFindModel((WTPatternFindModel) value);
		if (value instanceof WTShapeFindModelList)
			return new VTShapeFindModelList((WTShapeFindModelList) value);
		if (value instanceof WTPatternSortModel)
			return new VTPatternSortModel((WTPatternSortModel) value);
		if (value instanceof WTPatternSortModelLibrary)
			return new VTPatternSortModelLibrary((WTPatternSortModelLibrary) value);
		if (value instanceof WTFontData)
			return new VTFontData((WTFontData) value);
		if (value instanceof WTFontLibrary)
			return new VTFontLibrary((WTFontLibrary) value);
		if (value instanceof WTFontVerificationLibrary)
			return new VTFontVerificationLibrary((WTFontVerificationLibrary) value);
		if (value instanceof WTOCRTrainingSet)
			return new VTOCRTrainingSet((WTOCRTrainingSet) value);
		if (value instanceof WTOCRFieldDefinitionList)
			return new VTOCRFieldDefinitionList((WTOCRFieldDefinitionList) value);
		// A WT class not listed here gives null, so callers must check the result.
		return null;
	}

	/**
	 * Makes a default value of a data type (zero, empty, blank image...).
	 * 
	 * @return null for a type that has no value wrapper
	 */
	public static VTBase createFromDataType(DataType type)
	{
		// Each DataType is compared by identity with the constants, in order. The first match
		// makes a wrapper through that class's default constructor, or over a newly made default
		// WT value.
		if (type == DataType.kInteger)
			return new VTInteger();
		if (type == DataType.kReal)
			return new VTReal();
		if (type == DataType.kBoolean)
			return new VTBoolean();
		if (type == DataType.kString)
			return new VTString();
		if (type == DataType.kIntegerList)
			return new VTIntegerList();
		if (type == DataType.kRealList)
			return new VTRealList();
		if (type == DataType.kBooleanList)
			return new VTBooleanList();
		if (type == DataType.kStringList)
			return new VTStringList();
		// kImage, kGenericImage and kColorImage all give a VTImage.
		if (type == DataType.kImage || type == DataType.kGenericImage || type == DataType.kColorImage)
			return new VTImage();
		if (type == DataType.kOrigin)
			return new VTOrigin();
		if (type == DataType.kOriginList)
			return new VTOriginList();
		if (type == DataType.kPoint)
			return new VTPoint();
		if (type == DataType.kPointList)
			return new VTPointList();
		if (type == DataType.kPointList3D)
			return new VTPointList3D();
		if (type == DataType.kPoint3D)
			return new VTPoint3D();
		if (type == DataType.kRange1D)
			return new VTRange1D();
		if (type == DataType.kRect)
			return new VTRectangle();
		if (type == DataType.kRectList)
			return new VTRectangleList();
		if (type == DataType.kShapeList)
			return new VTShapeList();
		if (type == DataType.kLineSegment)
			return new VTLineSegment();
		if (type == DataType.kLineSegmentList)
			return new VTLineSegmentList();
		if (type == DataType.kWideLineSegment)
			return new VTWideLineSegment();
		if (type == DataType.kWideLineSegmentList)
			return new VTWideLineSegmentList();
		// This type is built here instead of through a default constructor: a centre point at 0, 0
		// and four zero values.
		if (type == DataType.kWideCircularArc)
			return new VTWideCircularArc(new WTWideCircularArc(new WTPoint(0.0, 0.0), 0.0, 0.0, 0.0, 0.0));
		if (type == DataType.kPolylineList)
			return new VTPolylineList();
		if (type == DataType.kPlane)
			return new VTPlane();
		if (type == DataType.kBlobList)
			return new VTBlobList();
		if (type == DataType.kColor)
			return new VTColor();
		if (type == DataType.kColorList)
			return new VTColorList();
		if (type == DataType.kCalibrationInfo)
			return new VTCalibrationInfo(new WTCalibrationInfo());
		// A null format selects the default display, as a null format does in createFromWTBase;
		// the WT value wraps a new vdm.WTDateAndTime.
		if (type == DataType.kDateAndTime)
			return new VTDateAndTime(null, new WTDateAndTime(new vdm.WTDateAndTime()), null);
		if (type == DataType.kTolerance)
			return new VTTolerance();
		if (type == DataType.kToleranceList)
			return new VTToleranceList();
		if (type == DataType.kAngleRange)
			return new VTAngleRange();
		if (type == DataType.kCorrelationModel)
			return new VTCorrelationModel(new WTCorrelationModel());
		if (type == DataType.kGreyScaleTemplateModel)
			return new VTGreyScaleTemplateModel(new WTGreyScaleTemplateModel());
		if (type == DataType.kMultiResContourModel)
			return new VTMultiResContourModel(new WTMultiResContourModel());
		if (type == DataType.kCircleCorrelationModel)
			return new VTCircleCorrelationModel(new WTCircleCorrelationModel());
		if (type == DataType.kColorTemplateModel)
			return new VTColorTemplateModel(new WTColorTemplateModel());
		if (type == DataType.kPatternFindModel)
			return new VTPatternFindModel(new WTPatternFindModel());
		if (type == DataType.kShapeFindModelList)
			return new VTShapeFindModelList(new WTShapeFindModelList());
		if (type == DataType.kPatternSortModelLibrary)
			return new VTPatternSortModelLibrary(new WTPatternSortModelLibrary());
		if (type == DataType.kFontData)
			return new VTFontData(new WTFontData());
		if (type == DataType.kFontLibrary)
			return new VTFontLibrary(new WTFontLibrary());
		if (type == DataType.kFontVerificationLibrary)
			return new VTFontVerificationLibrary(new WTFontVerificationLibrary());
		if (type == DataType.kOCRTrainingSet)
			return new VTOCRTrainingSet(new WTOCRTrainingSet());
		if (type == DataType.kOCRFieldDefinitionList)
			return new VTOCRFieldDefinitionList(new WTOCRFieldDefinitionList());
		// Any type not tested above gives null, kUnknownType among them.
		return null;
	}

	/**
	 * Values are equal when they are of the same class and their WT values are equal, or, for WT
	 * values without an equality of their own, give the same text.
	 */
	public boolean equals(Object object)
	{
		// The same object is equal at once.
		if (object == this)
			return true;
		// Wrappers of different classes are never equal, even over equal WT values, e.g. a
		// VTInteger and a VTEnumeratedInteger.
		if (object == null || object.getClass() != getClass())
			return false;
		WTBase value = ((VTBase) object).value_;
		// Two null values are equal; one null and one not are unequal. The null flag takes no part
		// in the comparison.
		if (value_ == null || value == null)
			return value_ == value;
		// Falls back to text: two WT values of the same class that are unequal by equals still
		// match when their toString texts are the same.
		return value_.equals(value) || (value_.getClass() == value.getClass() && value_.toString().equals(value.toString()));
	}

	public int hashCode()
	{
		// Only the class is hashed, which keeps equal values on equal hashes because equal values
		// share a class; every value of one class lands in the same hash bucket.
		return getClass().hashCode();
	}

	// ELEMENT: a value has no children, properties or methods

	/**
	 * A value holds no device state of its own, so there is nothing to read again.
	 */
	public void refresh(boolean deviceStateChanged)
	{
	}

	public ElementReference getReference()
	{
		// A new reference on each call, with no parent. The anonymous class keeps Object's equals,
		// so two calls give references that are not equal.
		return new ElementReference()
		{
			public Element getElement()
			{
				return VTBase.this;
			}

			public ElementReference getParent()
			{
				return null;
			}

			public String getName()
			{
				// Read at each call, so the name follows later changes of the value.
				return VTBase.this.getName();
			}
		};
	}

	/**
	 * The value as text.
	 */
	public String getName()
	{
		// Subclasses that override toString, such as VTBoolean, change the name too.
		return toString();
	}

	/**
	 * The localized name of the value's type; the wrappers of simple values give the value.
	 */
	public String toString()
	{
		// Gives an empty string when no value is held. Otherwise it gives the type name from the
		// WT value's DataType; e.g. a kIntegerList value gives the localized "Integer List". The
		// null flag is not consulted.
		return value_ == null ? "" : VDIValueType.getTypeFor(value_.getDataType()).getLocalizedName();
	}

	public int getChildCount()
	{
		return 0;
	}

	public int indexOfChild(String name)
	{
		return -1;
	}

	/**
	 * No index is valid, so every call throws.
	 */
	public ElementReference getChild(int index) throws IndexOutOfBoundsException
	{
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	/**
	 * No name is valid, so every call throws.
	 */
	public ElementReference getChild(String name) throws IllegalArgumentException
	{
		throw new IllegalArgumentException(name);
	}

	/**
	 * A new empty array on each call, so callers may keep or change it.
	 */
	public String[] getChildren()
	{
		return new String[0];
	}

	public ElementReference[] getChildReferences()
	{
		return new ElementReference[0];
	}

	public int getPropertyCount()
	{
		// No properties; the property queries below answer the same way as the child queries.
		return 0;
	}

	public int indexOfProperty(String name)
	{
		return -1;
	}

	public PropertyReference getProperty(int index) throws IndexOutOfBoundsException
	{
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	public PropertyReference getProperty(String name) throws IllegalArgumentException
	{
		throw new IllegalArgumentException(name);
	}

	public String[] getProperties()
	{
		return new String[0];
	}

	public PropertyReference[] getPropertyReferences()
	{
		return new PropertyReference[0];
	}

	public int getMethodCount()
	{
		return 0;
	}

	/**
	 * No methods, executable or not.
	 */
	public int getExecutableMethodCount()
	{
		return 0;
	}

	public int indexOfMethod(String name)
	{
		return -1;
	}

	public MethodReference getMethod(int index) throws IndexOutOfBoundsException
	{
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	public MethodReference getMethod(String name) throws IllegalArgumentException
	{
		throw new IllegalArgumentException(name);
	}

	public String[] getMethods()
	{
		return new String[0];
	}

	public MethodReference[] getMethodReferences()
	{
		return new MethodReference[0];
	}

	public MethodReference[] getExecutableMethodReferences()
	{
		return new MethodReference[0];
	}
}

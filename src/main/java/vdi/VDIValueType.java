package vdi;

import java.util.HashMap;
import java.util.Map;

import framework.ValueType;
import vdm.DataType;

/**
 * The type of a port's (or property's) value: one per vdm DataType, compared by DataType.
 * <p>
 * Contract between the value wrappers and the element model (Port1 and the rest of vdi):
 * <ul>
 * <li>A port's value is a VTBase (a VT* class); VTBase implements framework.Element, so
 * Port1.getValue() returns it and callers cast: {@code (VTInteger) port.getValue()}.
 * Port1.setValue(vt) writes {@code vt.getAsWTBase()} to the device.</li>
 * <li>{@link VTBase#createFromWTBase(vdcomm.WTBase, String, String[])} makes the right VT* for a
 * vdcomm WT* value (chosen by its class); null gives null. The format (null = default) is used by
 * values shown as formatted text (date and time); non-null legal values make an integer a
 * VTEnumeratedInteger.</li>
 * <li>{@link VTBase#createFromDataType(DataType)} makes a default value of a type.</li>
 * <li>Every VT* gives its vdcomm value with {@link VTBase#getAsWTBase()}; the typed forms
 * (getAsWTInteger(), getAsInt(), ...) are conveniences.</li>
 * <li>Port1.getType() gives {@link #getTypeFor(DataType)} of the port's data type.</li>
 * </ul>
 * Type names come from the names of the DataType constants ("kIntegerList" is "Integer List") and
 * are localized with vdi.Localizer (key "Integer_List").
 */
public class VDIValueType implements ValueType
{
	/**
	 * Holds one unnamed type per DataType. It is read and filled only inside the synchronized
	 * getTypeFor.
	 */
	private static final Map<DataType, VDIValueType> types_ = new HashMap<DataType, VDIValueType>();

	private DataType dataType_;
	private final String name_;

	protected VDIValueType(DataType dataType)
	{
		this(dataType, null);
	}

	/**
	 * A type of values that the device has no DataType for (port addresses), told apart by its
	 * name.
	 */
	VDIValueType(DataType dataType, String name)
	{
		dataType_ = dataType;
		name_ = name;
	}

	public static synchronized VDIValueType getTypeFor(DataType dataType)
	{
		VDIValueType type = types_.get(dataType);
		if (type == null)
		{
			// Only unnamed types are made and cached here. Named types are never cached.
			type = new VDIValueType(dataType);
			types_.put(dataType, type);
		}
		return type;
	}

	/**
	 * @param dataType the value() of a DataType
	 */
	public static VDIValueType getTypeFor(int dataType)
	{
		return getTypeFor(DataType.from_int(dataType));
	}

	public DataType getDataType()
	{
		return dataType_;
	}

	protected void setDataType(DataType dataType)
	{
		dataType_ = dataType;
	}

	/**
	 * The English name of a data type, e.g. "Integer List" for kIntegerList; it is also the
	 * localization key.
	 */
	static String getName(DataType dataType)
	{
		// For example, "kOCRTrainingSet" becomes "OCRTrainingSet", then "OCRTraining Set", then
		// "OCR Training Set". "kPoint3D" becomes "Point 3D".
		return String.valueOf(dataType).replaceFirst("^k", "").replaceAll("([a-z])([A-Z0-9])", "$1 $2")
		                                .replaceAll("([A-Z])([A-Z][a-z])", "$1 $2");
	}

	public String getLocalizedName()
	{
		return Localizer.getString(name_ != null ? name_ : getName(dataType_));
	}

	public boolean equals(Object object)
	{
		// String.valueOf turns a null name into "null", so two unnamed types compare equal. A
		// named type never equals the unnamed type of the same DataType.
		return (object instanceof VDIValueType) && ((VDIValueType) object).getDataType() == dataType_
		       && String.valueOf(((VDIValueType) object).name_).equals(String.valueOf(name_));
	}

	public int hashCode()
	{
		// The name is left out, so named types share their DataType's hash. Equals still tells
		// them apart.
		return dataType_ == null ? 0 : dataType_.value();
	}

	public String toString()
	{
		return getLocalizedName();
	}
}

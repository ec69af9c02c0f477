package common;

import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTReal;
import vdcomm.WTString;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Converts between plain Java values (Boolean, Integer, Double, String) and device values
 * (WTBoolean, WTInteger, WTReal, WTString), e.g. for the ports of message tools.
 */
public class WTDataConversion
{
	/**
	 * The device value for a plain value. With a port name, the value is converted to the type of
	 * that port of the tool (e.g. the text "12" for an integer port gives WTInteger 12);
	 * without one, by its own type: Boolean gives WTBoolean, an integral number WTInteger, another
	 * number WTReal, anything else its text as WTString. A WTBase is returned as it is, null as null.
	 */
	public static WTBase getWTFromObject(Object value, Tool tool, String portName)
	{
		// A WTBase passes through unchanged, even when it does not match the port's type.
		if (value == null || value instanceof WTBase)
			return (WTBase)value;
		// The port type is looked up only with both tool and name; an unknown port falls back to
		// the value's own type.
		DataType type = (tool != null && portName != null) ? findPortType(tool, portName) : null;
		// Text other than "true", in any case, gives false.
		if (type == DataType.kBoolean)
			return new WTBoolean(value instanceof Boolean ? ((Boolean)value).booleanValue()
				: Boolean.parseBoolean(value.toString().trim()));
		// Numbers are truncated, 2.9 giving 2; text that is not an integer throws
		// NumberFormatException.
		if (type == DataType.kInteger)
			return new WTInteger(value instanceof Number ? ((Number)value).intValue()
				: Integer.parseInt(value.toString().trim()));
		if (type == DataType.kReal)
			return new WTReal(value instanceof Number ? ((Number)value).doubleValue()
				: Double.parseDouble(value.toString().trim()));
		if (type == DataType.kString)
			return new WTString(value.toString());
		if (value instanceof Boolean)
			return new WTBoolean(((Boolean)value).booleanValue());
		// A Long outside the int range wraps when narrowed.
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
			return new WTInteger(((Number)value).intValue());
		// Other numbers, such as Float or BigDecimal, become WTReal.
		if (value instanceof Number)
			return new WTReal(((Number)value).doubleValue());
		return new WTString(value.toString());
	}

	/**
	 * The plain value for a device value: WTBoolean gives Boolean, WTInteger Integer, WTReal
	 * Double, WTString String, an image the WTImage itself, any other value its text. When wt is
	 * null, the value is read from the tool's port into a new value of the class given; null when
	 * that read fails.
	 */
	public static Object getObjectFromWT(WTBase wt, Tool tool, String portName, Class<?> cls)
	{
		if (wt == null)
		{
			try
			{
				// cls needs a no-argument constructor, or null is returned; a class that is not a
				// WTBase throws ClassCastException. tool must not be null here.
				wt = (WTBase)cls.getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				return null;
			}
			if (tool.getData(portName, wt) != ErrorType.kOk)
				return null;
		}
		if (wt instanceof WTBoolean)
			return Boolean.valueOf(((WTBoolean)wt).getVal());
		if (wt instanceof WTInteger)
			return Integer.valueOf(((WTInteger)wt).getVal());
		if (wt instanceof WTReal)
			return Double.valueOf(((WTReal)wt).getVal());
		if (wt instanceof WTString)
			return ((WTString)wt).getStr();
		// An image is handed back as the device value itself.
		if (wt instanceof WTImage)
			return wt;
		return wt.toString();
	}

	/** The data type of the tool's input, else output, of that name; null when it has none. */
	private static DataType findPortType(Tool tool, String portName)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		// Inputs are searched before outputs, so an input wins a name shared with an output; a
		// null list is skipped.
		PortDescription[][] ports = { tool.getInputs(eh), tool.getOutputs(eh) };
		for (PortDescription[] list : ports)
			for (int i = 0; list != null && i < list.length; i++)
				if (list[i].getName().equals(portName))
					return list[i].getType();
		return null;
	}
}

package vdi;

import vdcomm.Tool;
import vdm.DataType;

/**
 * A data tool: it keeps a value of one data type in its data port (its first output), for the
 * tools and tasks that read it.
 */
public class DataTool1 extends Tool1
{
	/**
	 * The data type a data tool keeps.
	 */
	public static class DataTypeValue
	{
		private final DataType type_;

		DataTypeValue(DataType type)
		{
			type_ = type;
		}

		public DataType getAsDataType()
		{
			return type_;
		}

		public String toString()
		{
			// Shows the type's localized name, so a list of these reads as type names.
			return VDIValueType.getTypeFor(type_).getLocalizedName();
		}
	}

	DataTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * The type of the tool's data port; kUnknownType when it has none.
	 */
	public DataTypeValue getDataType()
	{
		Port1[] ports = getPorts();
		// The first output port counts as the data port; inputs before it are skipped.
		for (int i = 0; i < ports.length; i++)
			if (!ports[i].isInput())
				return new DataTypeValue(ports[i].getDataType());
		// With no output port, the type is kUnknownType, never null.
		return new DataTypeValue(DataType.kUnknownType);
	}
}

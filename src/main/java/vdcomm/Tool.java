package vdcomm;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * A tool in a task on a device. Its inputs and outputs are named ports, each holding a value of
 * one data type; a port's full address is the tool's full name, ":" and the port name (e.g.
 * "Program.Task.Tool:Port").
 */
public interface Tool
{
	/**
	 * The tool's own name, the last part of getFullName.
	 */
	String getName(ErrorTypeHolder eh);

	/** "Program.Task.Tool" for a tool, "Program.Task" for a task. */
	String getFullName(ErrorTypeHolder eh);

	/**
	 * The class of tool this is, as the device's tool set lists it.
	 */
	ToolClassInfo getToolInfo(ErrorTypeHolder eh);

	/**
	 * The tool's input ports, each with its name and data type.
	 */
	PortDescription[] getInputs(ErrorTypeHolder eh);

	/**
	 * The tool's output ports, each with its name and data type.
	 */
	PortDescription[] getOutputs(ErrorTypeHolder eh);

	/** The value of a port, read as the given type. */
	WTBase getAnyData(String port, DataType type, ErrorTypeHolder eh);

	/** The names of an enumerated integer port's values, in index order; null for other ports. */
	String[] getEnumNames(String port, ErrorTypeHolder eh);

	/** Copies a port's value into the value given, which must be of the port's type. */
	ErrorType getData(String port, WTBase value);

	/**
	 * Sets a port's value, given as a value of the named type.
	 */
	ErrorType setData(String port, DataType type, WTBase value);

	/**
	 * The value of an integer port.
	 */
	WTInteger getIntegerData(String port, ErrorTypeHolder eh);

	/**
	 * The image an image port holds, e.g. the "Image" port of an Image In task.
	 */
	WTImage getImageData(String port, ErrorTypeHolder eh);

	/**
	 * Sets an image port's value.
	 */
	ErrorType setImageData(String port, WTImage image);

	/**
	 * Runs the tool once on the values its ports hold, after each patched input has taken the
	 * value of its source port.
	 */
	ErrorType run();

	/** Renames the tool; kFailed when its task has a tool of that name. */
	ErrorType setName(String name);

	/** The data types a port the client adds may have. */
	DataType[] getSupportedTypes(ErrorTypeHolder eh);

	/** Adds a port (an input or an output); kFailed when the name is taken. */
	ErrorType addPort(String name, DataType type, boolean input);

	/** Removes a port the client added. */
	ErrorType removePort(String port);

	/** Moves a port to another place (index) in the tool's order of ports. */
	ErrorType movePort(String port, int index);

	/**
	 * Renames a port; a port's full address ends with this name.
	 */
	ErrorType setPortName(String oldName, String newName);

	/** Gives a port another type; it then holds a blank value of that type. */
	ErrorType setPortType(String port, DataType type);

	/** The most items a list port holds. */
	int getMaxListSize(String port, ErrorTypeHolder eh);

	/**
	 * Sets the most items a list port holds, the value getMaxListSize reads.
	 */
	ErrorType setMaxListSize(String port, int maxListSize);

	/** The full address ("Program.Task.Tool:Port") of the port an input is patched to, or "". */
	String getPatch(String port, ErrorTypeHolder eh);

	/** Patches an input to the port at an address, or unpatches it ("" or null). */
	ErrorType setPatch(String port, String sourceAddress);

	/** Text the client keeps with the tool under a key; "" when there is none. */
	String getClientData(String key, ErrorTypeHolder eh);

	/**
	 * Stores text under a key, which getClientData reads back; exportTool carries it along with
	 * the tool.
	 */
	ErrorType setClientData(String key, String text);

	/** Runs a named operation of the tool ("Train", "Reset", ...). */
	ErrorType executeMethod(String method);

	/**
	 * Runs a named operation of the tool that takes an argument, e.g. a calibration tool's
	 * "LoadCalibration" or "SaveCalibration" with a file path on the device.
	 */
	ErrorType executeMethod(String method, String argument);

	/** The tool (type, ports, patches, client data) as XML text, for Task.importTool. */
	String exportTool(ErrorTypeHolder eh);
}

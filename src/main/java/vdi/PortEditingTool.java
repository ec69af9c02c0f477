package vdi;

import java.util.ArrayList;
import java.util.List;

import vdcomm.ErrorChecker;
import vdcomm.Tool;
import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * The base of the tools whose ports the user adds, names and types (string builder, EtherNet/IP,
 * PROFINET, message tools...). The ports the user added are kept in a list with the tool on the
 * device; the types they may have are the device's (getLegalDataTypes). For the tools that map
 * their ports onto a block of data (EtherNet/IP assemblies, PROFINET), it also keeps the block's
 * offset and the length of each string port, and gives the offset of each user port in the block:
 * a port takes one place, a list port its maximum size, a string port its length.
 */
abstract class PortEditingTool extends Tool1
{
	/**
	 * Client data keys kept with the tool on the device. A string port's length is stored under
	 * STRING_LENGTH followed by the port name.
	 */
	private static final String OFFSET = "Offset";
	/**
	 * setPortName refuses ':' in port names, so nothing after this prefix can itself contain ':'.
	 */
	private static final String STRING_LENGTH = "StringLength:";
	/** The length of a string port until one is set (that of a PLC string). */
	private static final int DEFAULT_STRING_LENGTH = 82;

	PortEditingTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * The data types a port the user adds may have.
	 */
	public DataType[] getLegalDataTypes()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		DataType[] types = tool_.getSupportedTypes(eh);
		// A device error or a null answer gives an empty array rather than null. addUserPort then
		// refuses to add a port.
		return (ErrorChecker.isOK(eh) && (types != null)) ? types : new DataType[0];
	}

	/**
	 * The type of a port, with the types it may be given.
	 */
	public VDIValueType getPortType(String portName)
	{
		Port1 port = getPort(portName);
		// Null for a port the tool does not have. Otherwise the port's current type, changeable to
		// any of the legal types.
		return (port != null) ? new VDIMutableValueType(port.getDataType(), getLegalDataTypes()) : null;
	}

	public void setPortType(String portName, VDIValueType type) throws VDIException
	{
		// If the device refuses the type, check throws and no change is announced.
		device_.check(tool_.setPortType(portName, type.getDataType()));
		portsChanged(VDINotificationEvent.PORT_CHANGED, portName);
	}

	/**
	 * Whether the user may set the port's type: a port the user added.
	 */
	public boolean isPortTypeSettable(String portName)
	{
		// Only ports the user added can change type. The tool's own ports cannot.
		return getUserPorts().contains(portName);
	}

	public void setPortName(String oldName, String newName) throws VDIException
	{
		// A rename to the same name returns early; otherwise the duplicate check below would
		// refuse it.
		if (oldName.equals(newName))
			return;
		// A blank name or one with ':' is refused before the device is asked.
		if ((newName.trim().length() == 0) || (newName.indexOf(':') >= 0))
			throw new VDIException(Localizer.getString("Name_Illegal_Characters_Error"));
		if (getPort(newName) != null)
			throw new VDIException(Localizer.getString("Duplicate_Name"));
		// The device renames first. The user port list and the string length follow only if it
		// accepted.
		device_.check(tool_.setPortName(oldName, newName));
		userPortChanged(oldName, newName);
		// The length is copied to the new name's key so getStringLength keeps it. A port never
		// given a length copies nothing and keeps the default.
		String length = readChunk(STRING_LENGTH + oldName);
		if (length.length() > 0)
			writeChunk(STRING_LENGTH + newName, length);
		portsChanged(VDINotificationEvent.PORT_CHANGED, newName);
	}

	/**
	 * Adds a user port of the first legal type, named with a base and the first free number
	 * ("Input 1"), before a port of the same direction (at the end for null or "").
	 * 
	 * @return its name
	 */
	String addUserPort(String base, boolean input, String before) throws VDIException
	{
		DataType[] types = getLegalDataTypes();
		if (types.length == 0)
			throw new VDIException(Localizer.getString("Add_Port_Error"));
		// The new port takes the first legal type the device lists.
		String name = addUserPort(base, types[0], input);
		// With no 'before' the port stays where addUserPort put it.
		if ((before != null) && (before.length() > 0))
			movePort(name, before);
		return name;
	}

	/**
	 * Moves a port before another port of the same direction (to the end for null or "").
	 */
	void movePort(String portName, String before) throws VDIException
	{
		Port1 port = getPort(portName);
		if (port == null)
			throw new VDIException(Localizer.getString("Object_Does_Not_Exist_Error") + " " + portName);
		// Only ports of the same direction count, and the moved port is left out. The index is
		// therefore its place among the others.
		ArrayList<String> names = new ArrayList<String>();
		Port1[] ports = getPorts();
		for (int i = 0; i < ports.length; i++)
			if ((ports[i].isInput() == port.isInput()) && (ports[i] != port))
				names.add(ports[i].getName());
		// Example: inputs A, B, C; moving C before B gives names [A, B] and index 1. An unknown or
		// null 'before' gives names.size(), the end.
		int index = ((before == null) || !names.contains(before)) ? names.size() : names.indexOf(before);
		device_.check(tool_.movePort(portName, index));
		portsChanged(VDINotificationEvent.PORT_CHANGED, portName);
	}

	// DATA BLOCK

	/**
	 * The largest number of items a list port holds.
	 */
	public int getMaxListSize(String portName)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		int size = tool_.getMaxListSize(portName, eh);
		// 0 on a device error. getSize then counts a list port as taking no space.
		return ErrorChecker.isOK(eh) ? size : 0;
	}

	public void setMaxListSize(String portName, int size) throws VDIException
	{
		device_.check(tool_.setMaxListSize(portName, size));
		portsChanged(VDINotificationEvent.PORT_CHANGED, portName);
	}

	/**
	 * The list size and the maximum list size are the same value.
	 */
	public int getListSize(String portName)
	{
		return getMaxListSize(portName);
	}

	public void setListSize(String portName, int size) throws VDIException
	{
		setMaxListSize(portName, size);
	}

	/**
	 * The number of characters a string port holds in the data block.
	 */
	public int getStringLength(String portName)
	{
		// A length never set, or one that does not parse, gives 82.
		return readInt(STRING_LENGTH + portName, DEFAULT_STRING_LENGTH);
	}

	public void setStringLength(String portName, int length) throws VDIException
	{
		// Zero and negative lengths are refused. There is no upper bound.
		if (length <= 0)
			throw new VDIException(Localizer.getString("Out_Of_Range_Error") + " " + length);
		writeChunk(STRING_LENGTH + portName, Integer.toString(length));
	}

	/**
	 * Where the tool's ports start in the data block.
	 */
	public int getOffset()
	{
		// 0 when no offset was stored or it does not parse.
		return readInt(OFFSET, 0);
	}

	public void setOffset(int offset) throws VDIException
	{
		if (offset < 0)
			throw new VDIException(Localizer.getString("Out_Of_Range_Error") + " " + offset);
		writeChunk(OFFSET, Integer.toString(offset));
	}

	/**
	 * Where a user port starts in the data block: after the tool's offset and the user ports of
	 * the same direction before it.
	 */
	public int getPortOffset(String portName)
	{
		Port1 port = getPort(portName);
		// An unknown port gets the tool's own offset.
		int offset = getOffset();
		if (port == null)
			return offset;
		List<String> user = getUserPorts();
		Port1[] ports = getPorts();
		// Only user ports of the same direction that come before this one add to the offset; the
		// tool's own ports take no space. Example: offset 10, then a user Int and a String of
		// length 82 before the port, gives 10 + 1 + 82 = 93.
		for (int i = 0; (i < ports.length) && (ports[i] != port); i++)
			if ((ports[i].isInput() == port.isInput()) && user.contains(ports[i].getName()))
				offset += getSize(ports[i]);
		return offset;
	}

	private int getSize(Port1 port)
	{
		DataType type = port.getDataType();
		// A string port takes its stored length; any other port takes one place.
		boolean string = (type == DataType.kString) || (type == DataType.kStringList);
		int size = string ? getStringLength(port.getName()) : 1;
		// List types are told by "List" in the type's name. Their size is multiplied by the
		// maximum list size, so a string list of length 20 with a maximum of 5 takes 100.
		if (type.toString().indexOf("List") >= 0)
			size *= getMaxListSize(port.getName());
		return size;
	}

	int readInt(String key, int defaultValue)
	{
		try
		{
			// trim lets stored whitespace parse. An empty chunk ("" from readChunk) throws
			// NumberFormatException and gives the default.
			return Integer.parseInt(readChunk(key).trim());
		}
		catch (NumberFormatException exception)
		{
			return defaultValue;
		}
	}

}

package vdi;

import vdcomm.ErrorChecker;
import vdcomm.ListEditTool;
import vdcomm.Tool;
import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * A list edit tool: it inserts, replaces or removes items of a list ("Input 1"); the type of the
 * list and of the item ("Input 2", restricted by the list's type) are set by the user.
 */
public class ListEditTool1 extends Tool1
{
	private static final String LIST_PORT = "Input 1";

	ListEditTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * The type of a port, with the types it may be given: list types for the list input, the
	 * types the list's type allows for the others.
	 */
	public VDIValueType getPortType(String portName)
	{
		Port1 port = getPort(portName);
		if (port == null)
			return null;
		ListEditTool tool = (ListEditTool)tool_;
		ErrorTypeHolder eh = new ErrorTypeHolder();
		DataType[] types;
		if (portName.equals(LIST_PORT))
			types = tool.getListTypes(eh);
		else
		{
			Port1 list = getPort(LIST_PORT);
			// The item's allowed types depend on the list port's current type; without a list port
			// there is no restriction list.
			types = (list != null) ? tool.GetRestrictedTypes(list.getDataType(), eh) : null;
		}
		if (ErrorChecker.isError(eh) || (types == null))
			types = new DataType[] {port.getDataType()};
		return new VDIMutableValueType(port.getDataType(), types);
	}

	public void setPortType(String portName, VDIValueType type) throws VDIException
	{
		device_.check(tool_.setPortType(portName, type.getDataType()));
		// The ports are read again from the device before PORT_CHANGED fires, so listeners see the
		// new type.
		refresh(true);
		VDINotificationEvent.fire(VDINotificationEvent.PORT_CHANGED, this, this, portName);
		fireChanged();
	}

	/**
	 * Sets the tool's results back.
	 */
	public void reset() throws VDIException
	{
		execute("Reset");
	}
}

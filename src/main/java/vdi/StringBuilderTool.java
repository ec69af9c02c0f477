package vdi;

import vdcomm.Tool;

/**
 * A string builder tool: it makes a string of its inputs, each written with its format, in the
 * order of the inputs.
 */
public class StringBuilderTool extends PortEditingTool
{
	/**
	 * Each input's format is kept as client data under this prefix plus the input's name, so the
	 * key changes when the input is renamed.
	 */
	private static final String FORMAT = "Format:";

	StringBuilderTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Adds an input ("Input 1", ...) before another one (at the end for "").
	 */
	public String addNewInPort(String before) throws VDIException
	{
		return addUserPort("Input", true, before);
	}

	/**
	 * Moves an input before another one (to the end for "").
	 */
	public void moveInport(String portName, String before) throws VDIException
	{
		movePort(portName, before);
	}

	/**
	 * The format an input is written with ("" for its type's default).
	 */
	public String getFormatString(String portName)
	{
		return readChunk(FORMAT + portName);
	}

	public void setFormatString(String portName, String format)
	{
		writeChunk(FORMAT + portName, clean(format));
	}

	/**
	 * The format is keyed by the port name. It is read under the old name before the rename and
	 * written under the new name after it, so it stays with the input.
	 */
	public void setPortName(String oldName, String newName) throws VDIException
	{
		String format = getFormatString(oldName);
		super.setPortName(oldName, newName);
		setFormatString(newName, format);
	}

	/**
	 * Sets the tool's results back.
	 */
	public void reset() throws VDIException
	{
		execute("Reset");
	}
}

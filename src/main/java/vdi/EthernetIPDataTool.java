package vdi;

import vdcomm.Tool;

/**
 * An EtherNet/IP data tool: it exchanges the values of its inputs with an EtherNet/IP scanner, as
 * the data of an assembly instance.
 */
public class EthernetIPDataTool extends PortEditingTool
{
	private static final String INSTANCE = "Instance";

	EthernetIPDataTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Adds an input ("Input 1", ...) of the first legal type.
	 */
	public String addNewInPort() throws VDIException
	{
		return addUserPort("Input", true, null);
	}

	/**
	 * The assembly instance the tool's data is exchanged in.
	 */
	public int getInstance()
	{
		// 0 is the default given to readInt.
		return readInt(INSTANCE, 0);
	}

	public void setInstance(int instance) throws VDIException
	{
		// Only negatives are refused; 0 and any positive int are stored as decimal text, such as
		// "100".
		if (instance < 0)
			throw new VDIException(Localizer.getString("Out_Of_Range_Error") + " " + instance);
		writeChunk(INSTANCE, Integer.toString(instance));
	}
}

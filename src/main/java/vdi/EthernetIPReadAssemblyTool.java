package vdi;

import vdcomm.Tool;

/**
 * An EtherNet/IP read assembly tool: it reads an input assembly into its outputs, each at its
 * offset in the assembly.
 */
public class EthernetIPReadAssemblyTool extends PortEditingTool
{
	EthernetIPReadAssemblyTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Only outputs can be added to this tool; false marks the new port as an output.
	 */
	public String addNewOutPort() throws VDIException
	{
		return addUserPort("Output", false, null);
	}
}

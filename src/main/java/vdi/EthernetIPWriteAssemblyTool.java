package vdi;

import vdcomm.Tool;

/**
 * An EtherNet/IP write assembly tool: it writes its inputs into an output assembly, each at its
 * offset in the assembly.
 */
public class EthernetIPWriteAssemblyTool extends PortEditingTool
{
	EthernetIPWriteAssemblyTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Only inputs can be added to this tool; true marks the new port as an input.
	 */
	public String addNewInPort() throws VDIException
	{
		return addUserPort("Input", true, null);
	}
}

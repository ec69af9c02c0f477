package vdi;

import vdcomm.Tool;

/**
 * An EtherNet/IP message tool: it sends its inputs and receives its outputs in explicit messages.
 */
public class EthernetIPMessageTool extends PortEditingTool
{
	EthernetIPMessageTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Inputs are named from "Input" and outputs from "Output"; true marks an input and false an
	 * output.
	 */
	public String addNewInPort() throws VDIException
	{
		return addUserPort("Input", true, null);
	}

	public String addNewOutPort() throws VDIException
	{
		return addUserPort("Output", false, null);
	}
}

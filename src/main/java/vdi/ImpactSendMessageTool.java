package vdi;

import vdcomm.Tool;

/**
 * A send message tool: it sends its inputs' values to another device, where a wait for message
 * tool receives them. The user adds and removes its inputs.
 */
public class ImpactSendMessageTool extends PortEditingTool
{
	/**
	 * Adds nothing to PortEditingTool; its inputs are edited through the inherited port methods.
	 */
	ImpactSendMessageTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

package vdi;

import vdcomm.Tool;

/**
 * A wait for message tool: it waits for a message from another device's send message tool and
 * puts the values into its outputs. The user adds and removes its outputs.
 */
public class ImpactWaitForMessageTool extends PortEditingTool
{
	/**
	 * Adds nothing to PortEditingTool; its outputs are edited through the inherited port methods.
	 */
	ImpactWaitForMessageTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

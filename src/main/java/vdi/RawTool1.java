package vdi;

import vdcomm.Tool;

/**
 * A raw tool: a device tool the model shows with the plain tool handling (its ports and Run).
 */
public class RawTool1 extends Tool1
{
	/**
	 * Adds nothing to Tool1: ports and Run come from the base classes.
	 */
	RawTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

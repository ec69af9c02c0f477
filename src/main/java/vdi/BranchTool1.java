package vdi;

import vdcomm.Tool;

/**
 * A branch tool: it runs its branch for a true or a false condition.
 */
public class BranchTool1 extends Tool1
{
	/**
	 * Package-private, so only code in vdi creates these.
	 */
	BranchTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

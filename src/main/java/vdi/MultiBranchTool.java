package vdi;

import vdcomm.Tool;

/**
 * A multi branch tool: it runs one of several branches.
 */
public class MultiBranchTool extends Tool1
{
	MultiBranchTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

package vdi;

import vdcomm.Tool;

/**
 * A counted loop tool: it runs its loop a number of times.
 */
public class CountedLoopTool1 extends Tool1
{
	/**
	 * Adds nothing to Tool1; the class alone marks the counted loop tool.
	 */
	CountedLoopTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

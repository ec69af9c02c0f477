package vdi;

import vdcomm.Tool;

/**
 * A list loop tool: it runs its loop once for each item of a list.
 */
public class ListLoopTool1 extends Tool1
{
	ListLoopTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

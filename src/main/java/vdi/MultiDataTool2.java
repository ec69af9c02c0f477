package vdi;

import vdcomm.Tool;

/**
 * A multi data tool: it keeps several data values in its data ports.
 */
public class MultiDataTool2 extends Tool1
{
	MultiDataTool2(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}
}

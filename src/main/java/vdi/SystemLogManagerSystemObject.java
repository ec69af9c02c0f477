package vdi;

import vdcomm.Tool;

/**
 * The device's system log as a system object.
 */
public class SystemLogManagerSystemObject extends SystemObject
{
	/**
	 * Adds nothing to SystemObject. create picks this class for its tool type.
	 */
	SystemLogManagerSystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device, tool, name);
	}
}

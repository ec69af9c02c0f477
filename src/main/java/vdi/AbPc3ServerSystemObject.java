package vdi;

import vdcomm.Tool;

/**
 * The device's PC3 server (a PLC protocol) as a system object: its ports are the values it serves.
 */
public class AbPc3ServerSystemObject extends SystemObject
{
	/**
	 * Package-private, so only code in vdi creates these.
	 */
	AbPc3ServerSystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device, tool, name);
	}
}

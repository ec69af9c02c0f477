package vdi;

import vdcomm.Tool;

/**
 * The device's Modbus server as a system object: its ports are the values it serves.
 */
public class ModbusServerSystemObject extends SystemObject
{
	ModbusServerSystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device, tool, name);
	}
}

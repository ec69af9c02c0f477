package vdi;

import java.util.Arrays;

import vdcomm.Tool;

/**
 * An apply calibration tool: it turns points, lines and shapes from image pixels into real world
 * units; the types of its inputs follow what they are to be given.
 */
public class ApplyCalibrationTool extends PortEditingTool
{
	ApplyCalibrationTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * The inputs of a type the tool can convert may be given another such type.
	 */
	public boolean isPortTypeSettable(String portName)
	{
		Port1 port = getPort(portName);
		// True only for an input whose current type is one of the legal types. Outputs and unknown
		// port names give false.
		return (port != null) && port.isInput() && Arrays.asList(getLegalDataTypes()).contains(port.getDataType());
	}
}

package vdi;

import vdcomm.Tool;

/**
 * The device's file camera (images read from files in its file store) as a system object.
 */
public class FileCameraSystemObject extends SystemObject
{
	/**
	 * Adds nothing to SystemObject; the class alone marks the file camera.
	 */
	FileCameraSystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device, tool, name);
	}
}

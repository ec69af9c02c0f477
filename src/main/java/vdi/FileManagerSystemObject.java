package vdi;

import vdcomm.Tool;

/**
 * The device's file manager (its file store and the file manager's settings) as a system object.
 */
public class FileManagerSystemObject extends SystemObject
{
	/**
	 * Adds nothing to SystemObject; the class alone marks the file manager.
	 */
	FileManagerSystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device, tool, name);
	}
}

package vdcomm;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The files on a device (paths like "/cf/FontLib/") and the file manager's own settings, which
 * are named values like a tool's ports.
 */
public interface FileManager
{
	/** The names of the entries of a directory on the device. */
	String[] readDir(String path, ErrorTypeHolder eh);

	/** Copies a file of this computer to a path on the device. */
	ErrorType copyFileFromClient(String clientPath, String devicePath);

	/** Copies a setting's value into the value given. */
	ErrorType getData(String name, WTBase value);

	/**
	 * Sets a setting to a value of the given type. This is the counterpart of getData.
	 */
	ErrorType setData(String name, DataType type, WTBase value);
}

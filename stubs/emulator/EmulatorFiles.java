// Device stand-in: the emulator's file store, a folder on disk (see EmulatorDevice), whose
// device paths are like "/cf/FontLib/"; it is also served by FTP on loopback. The file manager's
// own settings (e.g. the display list program name) are named values like a tool's ports.
package emulator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import vdcomm.FileManager;
import vdcomm.Orb;
import vdcomm.WTBase;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

class EmulatorFiles implements FileManager, Orb.Endpoint
{
	private final EmulatorDevice device_;
	private final Ports settings_ = new Ports();

	EmulatorFiles(EmulatorDevice device)
	{
		device_ = device;
	}

	public String getVdmAddress()
	{
		return device_.vdmAddress_;
	}

	/** The names in a directory, sorted; kENOENT when it is not a directory of the store. */
	public String[] readDir(String path, ErrorTypeHolder eh)
	{
		File dir = device_.filePath(path);
		String[] names = (dir != null) ? dir.list() : null;
		if (names == null)
		{
			eh.value = ErrorType.kENOENT;
			return null;
		}
		Arrays.sort(names);
		eh.value = ErrorType.kOk;
		return names;
	}

	public ErrorType copyFileFromClient(String clientPath, String devicePath)
	{
		File to = device_.filePath(devicePath);
		File from = new File(clientPath);
		if (to == null || !from.isFile())
		{
			return ErrorType.kENOENT;
		}
		try
		{
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return ErrorType.kOk;
		}
		catch (IOException e)
		{
			device_.log_.add("Copy to " + devicePath + " failed: " + e.getMessage());
			return ErrorType.kFailed;
		}
	}

	public ErrorType getData(String name, WTBase value)
	{
		return settings_.readInto(name, value);
	}

	public ErrorType setData(String name, DataType type, WTBase value)
	{
		return settings_.write(name, type, value);
	}
}

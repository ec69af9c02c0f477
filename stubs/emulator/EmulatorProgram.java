// Device stand-in: a vision program (inspection app) on the emulator, a named list of tasks. A
// program file is an XML properties file (gzipped when saved compressed) holding the program's
// name, tasks, tools, ports, patches and client data; of the port values it keeps those made
// only of numbers, flags and text (others are blank when the file is loaded).
package emulator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import vdcomm.InspectionApp;
import vdcomm.Orb;
import vdcomm.Task;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

class EmulatorProgram implements InspectionApp, Orb.Endpoint
{
	final EmulatorDevice device_;
	String name_;
	private final List<EmulatorTask> tasks_ = new ArrayList<EmulatorTask>();
	private final Map<String, String> clientData_ = new LinkedHashMap<String, String>();
	private String fileName_ = "";

	EmulatorProgram(EmulatorDevice device, String name)
	{
		device_ = device;
		name_ = name;
	}

	public String getVdmAddress()
	{
		return device_.vdmAddress_;
	}

	/** Counts a change of the loaded programs. */
	void changed()
	{
		if (device_.taskManager_ != null)
		{
			device_.taskManager_.changed();
		}
	}

	synchronized List<EmulatorTask> tasks()
	{
		return new ArrayList<EmulatorTask>(tasks_);
	}

	private EmulatorTask task(String name)
	{
		for (EmulatorTask t : tasks_)
		{
			if (t.name_.equals(name))
			{
				return t;
			}
		}
		return null;
	}

	public String getName(ErrorTypeHolder eh)
	{
		return EmulatorTool.ok(name_, eh);
	}

	public ErrorType setName(String name)
	{
		return device_.taskManager_.rename(this, name);
	}

	public synchronized String[] getTasks(ErrorTypeHolder eh)
	{
		String[] names = new String[tasks_.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = tasks_.get(i).name_;
		}
		return EmulatorTool.ok(names, eh);
	}

	public synchronized Task getTask(String name, ErrorTypeHolder eh)
	{
		EmulatorTask task = task(name);
		eh.value = (task != null) ? ErrorType.kOk : ErrorType.kObjectDoesNotExist;
		return task;
	}

	public Task createTask(String name, ErrorTypeHolder eh)
	{
		return createTask(name, EmulatorTaskManager.TASK_TYPE, eh);
	}

	/** Adds a task of a tool type: a task's, or a system object's in the system program. */
	synchronized Task createTask(String name, vdm.ToolType type, ErrorTypeHolder eh)
	{
		if (task(name) != null)
		{
			eh.value = ErrorType.kFailed;
			return null;
		}
		EmulatorTask task = new EmulatorTask(device_, this, name, type);
		tasks_.add(task);
		changed();
		return EmulatorTool.ok(task, eh);
	}

	public synchronized ErrorType removeTask(String name)
	{
		EmulatorTask task = task(name);
		if (task == null)
		{
			return ErrorType.kObjectDoesNotExist;
		}
		tasks_.remove(task);
		changed();
		return ErrorType.kOk;
	}

	public synchronized ErrorType moveTask(String name, int index)
	{
		EmulatorTask task = task(name);
		if (task == null || index < 0 || index >= tasks_.size())
		{
			return ErrorType.kOutOfRange;
		}
		tasks_.remove(task);
		tasks_.add(index, task);
		changed();
		return ErrorType.kOk;
	}

	synchronized ErrorType renameTask(EmulatorTask task, String name)
	{
		EmulatorTask other = task(name);
		if (other != null && other != task)
		{
			return ErrorType.kFailed;
		}
		String oldName = task.fullName();
		task.name_ = name;
		device_.taskManager_.renameLinks(oldName, task.fullName());
		changed();
		return ErrorType.kOk;
	}

	public synchronized String getFileName(ErrorTypeHolder eh)
	{
		return EmulatorTool.ok(fileName_, eh);
	}

	public synchronized String getClientData(String key, ErrorTypeHolder eh)
	{
		String text = clientData_.get(key);
		return EmulatorTool.ok((text != null) ? text : "", eh);
	}

	public synchronized ErrorType setClientData(String key, String text)
	{
		clientData_.put(key, text);
		return ErrorType.kOk;
	}

	static void saveMap(Map<String, String> map, Properties p, String prefix)
	{
		for (Map.Entry<String, String> e : map.entrySet())
		{
			p.setProperty(prefix + "." + e.getKey(), e.getValue());
		}
	}

	static Map<String, String> loadMap(Properties p, String prefix)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String key : p.stringPropertyNames())
		{
			if (key.startsWith(prefix + "."))
			{
				map.put(key.substring(prefix.length() + 1), p.getProperty(key));
			}
		}
		return map;
	}

	public synchronized ErrorType save(String path, boolean compressed)
	{
		File f = device_.filePath(path);
		if (f == null)
		{
			return ErrorType.kENOENT;
		}
		Properties p = new Properties();
		p.setProperty("name", name_);
		saveMap(clientData_, p, "client");
		for (int i = 0; i < tasks_.size(); i++)
		{
			tasks_.get(i).save(p, "task." + i);
		}
		f.getParentFile().mkdirs();
		try (OutputStream out = compressed ? new GZIPOutputStream(new FileOutputStream(f))
										   : new FileOutputStream(f))
		{
			p.storeToXML(out, "vision program");
		}
		catch (IOException e)
		{
			device_.log_.add("Program " + name_ + " not saved: " + e.getMessage());
			return ErrorType.kFailed;
		}
		fileName_ = path;
		device_.log_.add("Program " + name_ + " saved to " + path);
		return ErrorType.kOk;
	}

	/** The properties of a program file, plain or gzipped; null when it cannot be read. */
	private static Properties read(File f)
	{
		try (InputStream in = new BufferedInputStream(new FileInputStream(f)))
		{
			in.mark(2);
			boolean gzipped = in.read() == 0x1f && in.read() == 0x8b;
			in.reset();
			Properties p = new Properties();
			p.loadFromXML(gzipped ? new GZIPInputStream(in) : in);
			return (p.getProperty("name") != null) ? p : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	static String nameInFile(File f)
	{
		Properties p = read(f);
		return (p != null) ? p.getProperty("name") : null;
	}

	/** The program a file holds, null when it holds none. */
	static EmulatorProgram load(EmulatorDevice device, File f, String path)
	{
		Properties p = read(f);
		if (p == null)
		{
			return null;
		}
		EmulatorProgram program = new EmulatorProgram(device, p.getProperty("name"));
		program.clientData_.putAll(loadMap(p, "client"));
		for (int i = 0; p.getProperty("task." + i) != null; i++)
		{
			EmulatorTask task = new EmulatorTask(device, program, p.getProperty("task." + i),
												 EmulatorTaskManager.TASK_TYPE);
			task.load(p, "task." + i);
			program.tasks_.add(task);
		}
		program.fileName_ = path;
		return program;
	}
}

// Device stand-in: a task of an emulator program. It is itself a tool with ports (an Image In
// task holds the acquired image in "Image"); running it runs its tools in order.
package emulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import vdcomm.Task;
import vdcomm.Tool;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

class EmulatorTask extends EmulatorTool implements Task
{
	/** The trigger event of a task that runs on each new camera image. */
	static final String IMAGE_IN_EVENT = "ImageInEvent";

	final EmulatorProgram program_;
	private final List<EmulatorTool> tools_ = new ArrayList<EmulatorTool>();
	private String[] triggerEvents_ = new String[0];
	/** Counts the task's runs; a tool's run state is the number of the run it last ran in. */
	int runNumber_ = 0;

	EmulatorTask(EmulatorDevice device, EmulatorProgram program, String name, ToolType type)
	{
		super(device, null, name, type);
		program_ = program;
	}

	String fullName()
	{
		return program_.name_ + "." + name_;
	}

	synchronized List<EmulatorTool> tools()
	{
		return new ArrayList<EmulatorTool>(tools_);
	}

	synchronized boolean isImageIn()
	{
		return Arrays.asList(triggerEvents_).contains(IMAGE_IN_EVENT);
	}

	/** Runs the tools in order; the status is that of the first one failing. */
	ErrorType execute()
	{
		runNumber_++;
		ErrorType result = ErrorType.kOk;
		for (EmulatorTool tool : tools())
		{
			ErrorType r = tool.run();
			if (result == ErrorType.kOk)
			{
				result = r;
			}
		}
		return result;
	}

	void resetStats()
	{
		super.resetStats();
		runNumber_ = 0;
		for (EmulatorTool tool : tools())
		{
			tool.resetStats();
		}
	}

	/** The tool with a full name ("Program.Task.Tool"), or the task itself. */
	synchronized EmulatorTool findTool(String fullName)
	{
		if (fullName.equals(fullName()))
		{
			return this;
		}
		for (EmulatorTool tool : tools_)
		{
			if (fullName.equals(tool.fullName()))
			{
				return tool;
			}
		}
		return null;
	}

	public synchronized String[] getTriggerEventList(ErrorTypeHolder eh)
	{
		return ok(triggerEvents_.clone(), eh);
	}

	public synchronized ErrorType setTriggerEventList(String[] events)
	{
		triggerEvents_ = events.clone();
		return ErrorType.kOk;
	}

	public synchronized String[] getTools(ErrorTypeHolder eh)
	{
		String[] names = new String[tools_.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = tools_.get(i).name_;
		}
		return ok(names, eh);
	}

	public synchronized Tool getTool(String name, ErrorTypeHolder eh)
	{
		EmulatorTool tool = tool(name);
		eh.value = (tool != null) ? ErrorType.kOk : ErrorType.kObjectDoesNotExist;
		return tool;
	}

	public ErrorType setName(String name)
	{
		return program_.renameTask(this, name);
	}

	synchronized ErrorType renameTool(EmulatorTool tool, String name)
	{
		for (EmulatorTool t : tools_)
		{
			if (t != tool && t.name_.equals(name))
			{
				return ErrorType.kFailed;
			}
		}
		String oldName = tool.fullName();
		tool.name_ = name;
		device_.taskManager_.renameLinks(oldName, tool.fullName());
		program_.changed();
		return ErrorType.kOk;
	}

	/** Writes the task, its trigger events and its tools to a program file's properties. */
	synchronized void save(Properties p, String prefix)
	{
		super.save(p, prefix);
		p.setProperty(prefix + ".events", String.join("\n", triggerEvents_));
		for (int i = 0; i < tools_.size(); i++)
		{
			tools_.get(i).save(p, prefix + ".tool." + i);
		}
	}

	/** Reads back what save wrote. */
	synchronized void load(Properties p, String prefix)
	{
		super.load(p, prefix);
		String events = p.getProperty(prefix + ".events", "");
		triggerEvents_ = events.isEmpty() ? new String[0] : events.split("\n");
		for (int i = 0; p.getProperty(prefix + ".tool." + i) != null; i++)
		{
			String key = prefix + ".tool." + i;
			EmulatorTool tool = EmulatorTool.create(device_, this, p.getProperty(key),
				ToolType.from_int(Integer.parseInt(p.getProperty(key + ".type"))));
			tool.load(p, key);
			tools_.add(tool);
		}
	}

	public synchronized Tool importTool(String text, String name, ErrorTypeHolder eh)
	{
		Properties p = new Properties();
		try
		{
			p.loadFromXML(new java.io.ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		}
		catch (java.io.IOException e)
		{
			eh.value = ErrorType.kFailed;
			return null;
		}
		Tool tool = createTool(ToolType.from_int(Integer.parseInt(p.getProperty("tool.type"))), name, eh);
		if (tool != null)
		{
			((EmulatorTool) tool).load(p, "tool");
		}
		return tool;
	}

	private EmulatorTool tool(String name)
	{
		for (EmulatorTool t : tools_)
		{
			if (t.name_.equals(name))
			{
				return t;
			}
		}
		return null;
	}

	public synchronized ErrorType removeTool(String name)
	{
		EmulatorTool tool = tool(name);
		if (tool == null)
		{
			return ErrorType.kObjectDoesNotExist;
		}
		tools_.remove(tool);
		program_.changed();
		return ErrorType.kOk;
	}

	public synchronized ErrorType moveTool(String name, int index)
	{
		EmulatorTool tool = tool(name);
		if (tool == null || index < 0 || index >= tools_.size())
		{
			return ErrorType.kOutOfRange;
		}
		tools_.remove(tool);
		tools_.add(index, tool);
		program_.changed();
		return ErrorType.kOk;
	}

	public synchronized Tool createTool(ToolType type, String name, ErrorTypeHolder eh)
	{
		if (tool(name) != null)
		{
			eh.value = ErrorType.kFailed;
			return null;
		}
		EmulatorTool tool = EmulatorTool.create(device_, this, name, type);
		tools_.add(tool);
		program_.changed();
		return ok(tool, eh);
	}
}

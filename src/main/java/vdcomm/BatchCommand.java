package vdcomm;

import java.util.Vector;

import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.WTImageList;

/**
 * A list of data commands that a device runs as one call (TaskManager.executeCommands), in
 * order, and afterwards their results.
 * <p>
 * Each command is a vdm.Command naming a port ("Program.Task.Tool:Port") or a tool
 * ("Program.Task.Tool"): with a data type and no value it asks for the port's value, with a data
 * type and a value (in data) it sets the port, and with no data type it asks for the tool's
 * status (a WTToolStatus). The results come back as one command each, in the same order, with
 * its status; a value read comes back in data, an image in imageList.
 */
public class BatchCommand
{
	/**
	 * Vector synchronizes each add. addGetDataCommandIfNecessary also holds its lock so the check
	 * and the add happen as one step.
	 */
	private final Vector<Command> commands_ = new Vector<Command>();
	private Command[] returnList_ = null;

	public BatchCommand()
	{
	}

	/** A batch with the same commands as another. */
	public BatchCommand(BatchCommand other)
	{
		appendCommandList(other.getCommandList());
	}

	public void addGetDataCommand(String portPath, DataType type)
	{
		commands_.add(new Command(portPath, type, ErrorType.kOk, null, null));
	}

	/**
	 * Adds a command reading a port unless the batch reads it as that type already.
	 *
	 * @return true when the command was added
	 */
	public boolean addGetDataCommandIfNecessary(String portPath, DataType type)
	{
		synchronized (commands_)
		{
			for (Command c : commands_)
			{
				// Only read commands (no data) count; a set command on the same port does not
				// prevent a read. Types are compared by identity.
				if (c.data == null && c.dType == type && c.name.equals(portPath))
				{
					return false;
				}
			}
			addGetDataCommand(portPath, type);
			return true;
		}
	}

	public void addSetDataCommand(String portPath, DataType type, WTBase value)
	{
		commands_.add(new Command(portPath, type, ErrorType.kOk, null, value));
	}

	public void addGetToolStatusCommand(String toolPath)
	{
		commands_.add(new Command(toolPath, null, ErrorType.kOk, null, null));
	}

	public Command[] getCommandList()
	{
		// The array is a copy; changing it does not change the batch.
		return commands_.toArray(new Command[0]);
	}

	/** Adds commands, e.g. those of another batch, after the batch's own. */
	public void appendCommandList(Command[] commands)
	{
		for (Command c : commands)
		{
			// Copied commands start again with status kOk and no image list; name, type and value
			// are kept.
			commands_.add(new Command(c.name, c.dType, ErrorType.kOk, null, c.data));
		}
	}

	/** The results of the last run of the batch, null before it has run. */
	public Command[] getReturnList()
	{
		return returnList_;
	}

	/** Stores the results of a run; the device's side of executeCommands. */
	public void setReturnList(Command[] results)
	{
		returnList_ = results;
	}

	/** The value read by the nth (1 for the first) command reading a port as a type. */
	public WTBase getData(String portPath, DataType type, int occurrence, ErrorTypeHolder eh)
	{
		return getData(returnList_, portPath, type, occurrence, eh);
	}

	public WTToolStatus getToolStatus(String toolPath, int occurrence, ErrorTypeHolder eh)
	{
		return getToolStatus(returnList_, toolPath, occurrence, eh);
	}

	/** True for the data types an image comes back as (in imageList). */
	public static boolean isImageType(DataType type)
	{
		// Image types are recognised by name only: any type whose name ends in "Image".
		return type != null && type.toString().endsWith("Image");
	}

	/**
	 * The value a list of results holds for the nth command reading a port as a type. eh is the
	 * command's status, or kObjectDoesNotExist when the list has no such command; a missing
	 * image gives null.
	 */
	public static WTBase getData(Command[] results, String portPath, DataType type,
								 int occurrence, ErrorTypeHolder eh)
	{
		Command c = find(results, portPath, type, occurrence);
		if (c == null)
		{
			eh.value = ErrorType.kObjectDoesNotExist;
			return null;
		}
		eh.value = c.errType;
		// A failed command gives null, with its status left in eh.
		if (c.errType != ErrorType.kOk)
		{
			return null;
		}
		if (isImageType(type))
		{
			WTImageList images = c.imageList;
			// Only the first image of the list is used; an empty list or a null entry gives null.
			return (images != null && images.list != null && images.list.length > 0
					&& !images.list[0].isNull) ? new WTImage(images.list[0]) : null;
		}
		return (WTBase) c.data;
	}

	/** The tool status a list of results holds for the nth status command for a tool. */
	public static WTToolStatus getToolStatus(Command[] results, String toolPath, int occurrence,
											 ErrorTypeHolder eh)
	{
		Command c = find(results, toolPath, null, occurrence);
		if (c == null)
		{
			eh.value = ErrorType.kObjectDoesNotExist;
			return null;
		}
		eh.value = c.errType;
		return (c.errType == ErrorType.kOk) ? (WTToolStatus) c.data : null;
	}

	private static Command find(Command[] results, String name, DataType type, int occurrence)
	{
		// No results (before the batch has run) means nothing is found, so the caller gets
		// kObjectDoesNotExist.
		int seen = 0;
		if (results != null)
		{
			for (Command c : results)
			{
				// occurrence counts from 1 among commands with this name and type; 0 or less never
				// matches. A null type matches only status commands.
				if (c.dType == type && name.equals(c.name) && ++seen == occurrence)
				{
					return c;
				}
			}
		}
		return null;
	}
}

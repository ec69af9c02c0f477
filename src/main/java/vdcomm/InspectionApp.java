package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** A vision program on a device: a named set of tasks. */
public interface InspectionApp
{
	/**
	 * The program's name, which setName changes.
	 */
	String getName(ErrorTypeHolder eh);

	/** The names of the program's tasks, in order. */
	String[] getTasks(ErrorTypeHolder eh);

	/**
	 * The task of that name in this program.
	 */
	Task getTask(String name, ErrorTypeHolder eh);

	/** Adds a new empty task; kFailed when the name is taken. */
	Task createTask(String name, ErrorTypeHolder eh);

	/**
	 * Removes the task of that name from the program.
	 */
	ErrorType removeTask(String name);

	/** Moves a task to another place (index) in the program's order. */
	ErrorType moveTask(String name, int index);

	/** Renames the program; kFailed when a loaded program has that name. */
	ErrorType setName(String name);

	/** The path of the file the program was last loaded from or saved to, "" when none. */
	String getFileName(ErrorTypeHolder eh);

	/** Saves the program to a file on the device, e.g. "/cf/Programs/x.vpp". */
	ErrorType save(String path, boolean compressed);

	/** Text the client keeps with the program under a key; "" when there is none. */
	String getClientData(String key, ErrorTypeHolder eh);

	/**
	 * Stores text under a key, which getClientData reads back. Each key holds one text.
	 */
	ErrorType setClientData(String key, String text);
}

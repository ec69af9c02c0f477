package vdcomm;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

/**
 * A task of a vision program: it runs its tools in order when one of its trigger events happens
 * (e.g. "ImageInEvent", a new image from the camera). A task is itself a tool with ports; an
 * Image In task holds the acquired image in its "Image" port.
 */
public interface Task extends Tool
{
	/**
	 * The names of the events that trigger the task, e.g. "ImageInEvent".
	 */
	String[] getTriggerEventList(ErrorTypeHolder eh);

	/**
	 * Replaces the whole list of trigger events with the list given.
	 */
	ErrorType setTriggerEventList(String[] events);

	/** The names of the task's tools, in run order. */
	String[] getTools(ErrorTypeHolder eh);

	/**
	 * The tool of that name in this task.
	 */
	Tool getTool(String name, ErrorTypeHolder eh);

	/** Adds a new tool of a type at the end of the task; kFailed when the name is taken. */
	Tool createTool(ToolType type, String name, ErrorTypeHolder eh);

	/** Adds a copy of a tool, from the text Tool.exportTool gave, at the end of the task. */
	Tool importTool(String text, String name, ErrorTypeHolder eh);

	/**
	 * Removes the tool of that name from the task and from its run order.
	 */
	ErrorType removeTool(String name);

	/** Moves a tool to another place (index) in the task's run order. */
	ErrorType moveTool(String name, int index);

	/** Adds a port to the task itself (an input or an output of the task). */
	ErrorType addPort(String name, DataType type, boolean input);
}

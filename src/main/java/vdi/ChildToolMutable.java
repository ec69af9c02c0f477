package vdi;

import framework.ElementReference;

/**
 * An element that holds tools the user can add: a task, a case of a switch tool, a group.
 */
public interface ChildToolMutable
{
	/**
	 * Adds a new tool of a type as the last of the element's tools.
	 */
	Runnable1.Reference appendChildTool(ToolType toolType) throws VDIException;

	/**
	 * Adds a new tool of a type after one of the element's tools (as the last when the reference
	 * is not one of them).
	 */
	Runnable1.Reference addChildTool(ToolType toolType, ElementReference after) throws VDIException;

	/**
	 * Adds a new tool of a type before one of the element's tools (as the last when the
	 * reference is not one of them).
	 */
	Runnable1.Reference insertChildTool(ToolType toolType, ElementReference before) throws VDIException;
}

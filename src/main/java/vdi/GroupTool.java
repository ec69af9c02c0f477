package vdi;

import framework.ElementReference;
import vdcomm.Tool;

/**
 * A group tool: it holds tools of its task as a group, run in their order. Its tools keep the
 * group's name as their container.
 */
public class GroupTool extends Tool1 implements ChildToolMutable
{
	/**
	 * A node of a group (the kind of node views test for below a group).
	 */
	public static abstract class Node extends Node1
	{
	}

	/**
	 * The reference of a node of a group.
	 */
	public static class NodeReference extends Node1.Reference
	{
		NodeReference(ElementReference parent, String name, Node node)
		{
			super(parent, name, node);
		}
	}

	GroupTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	public ElementReference[] getChildReferences()
	{
		// The group's name is the container key of its tools, so a tool belongs to the group only
		// while its container matches that name.
		return task_.getToolReferences(getName());
	}

	public Runnable1.Reference appendChildTool(ToolType toolType) throws VDIException
	{
		return task_.addTool(toolType, getName(), null, true);
	}

	public Runnable1.Reference addChildTool(ToolType toolType, ElementReference after) throws VDIException
	{
		return task_.addTool(toolType, getName(), after, true);
	}

	public Runnable1.Reference insertChildTool(ToolType toolType, ElementReference before) throws VDIException
	{
		// Insert passes false for the tool it goes before; the two add methods pass true.
		return task_.addTool(toolType, getName(), before, false);
	}
}

package vdi;

import framework.ElementReference;

/**
 * A case of a switch tool: the tools that run when the switch's condition matches the case's
 * value (the value of the case's input port), or, for the default case, when no case matches.
 * Its tools keep "Switch/Case" as their container.
 */
public class CaseNode extends Node1 implements ChildToolMutable, Deleteable
{
	/**
	 * The reference of a case; its parent is the switch tool's reference.
	 */
	public static class Reference extends Node1.Reference
	{
		Reference(ElementReference parent, String name, CaseNode node)
		{
			super(parent, name, node);
		}

		public CaseNode getNode()
		{
			return (CaseNode)getElement();
		}
	}

	private final SwitchTool tool_;
	private final Reference reference_;

	CaseNode(SwitchTool tool, String name)
	{
		tool_ = tool;
		// The reference is made once; setName renames it in place, so the same reference object
		// stays in use.
		reference_ = new Reference(tool.getReference(), name, this);
	}

	public Reference getReference()
	{
		return reference_;
	}

	public String getName()
	{
		return reference_.getName();
	}

	void setName(String name)
	{
		reference_.setName(name);
	}

	public SwitchTool getTool()
	{
		return tool_;
	}

	/**
	 * The container key of the case's tools.
	 */
	String getContainerKey()
	{
		// Example: switch tool "Switch" with case "Case 2" gives "Switch/Case 2". Renaming the
		// case or its tool changes the key its tools are looked up by.
		return tool_.getName() + "/" + getName();
	}

	public ElementReference[] getChildReferences()
	{
		return tool_.getTask().getToolReferences(getContainerKey());
	}

	public Runnable1.Reference appendChildTool(ToolType toolType) throws VDIException
	{
		return tool_.getTask().addTool(toolType, getContainerKey(), null, true);
	}

	public Runnable1.Reference addChildTool(ToolType toolType, ElementReference after) throws VDIException
	{
		return tool_.getTask().addTool(toolType, getContainerKey(), after, true);
	}

	public Runnable1.Reference insertChildTool(ToolType toolType, ElementReference before) throws VDIException
	{
		// Before uses false where the two add methods use true; that flag is the only difference
		// between the three calls.
		return tool_.getTask().addTool(toolType, getContainerKey(), before, false);
	}

	/**
	 * Deletes the case with its tools (the default case cannot be deleted).
	 */
	public void delete() throws VDIException
	{
		// BEFORE_DELETE fires while the case still exists, so listeners can still read it.
		VDINotificationEvent.fire(VDINotificationEvent.BEFORE_DELETE, this, Boolean.FALSE, null);
		tool_.removeCase(getName());
	}
}

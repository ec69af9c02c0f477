package vdcomm;

import vdm.ToolType;

/** A class of tool a device offers: its type and its name (as the tool palette shows it). */
public class ToolClassInfo
{
	private final ToolType type_;
	private final String name_;

	/**
	 * Values are kept as given. The type is what Task.createTool takes; the name is for display.
	 */
	public ToolClassInfo(ToolType type, String name)
	{
		type_ = type;
		name_ = name;
	}

	public ToolType getType()
	{
		return type_;
	}

	public String getName()
	{
		return name_;
	}
}

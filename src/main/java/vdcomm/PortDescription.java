package vdcomm;

import vdm.DataType;

/** The name and data type of one port of a tool. */
public class PortDescription
{
	private final String name_;
	private final DataType type_;

	/**
	 * Both values are kept as given; neither is checked.
	 */
	public PortDescription(String name, DataType type)
	{
		name_ = name;
		type_ = type;
	}

	public String getName()
	{
		return name_;
	}

	public DataType getType()
	{
		return type_;
	}
}

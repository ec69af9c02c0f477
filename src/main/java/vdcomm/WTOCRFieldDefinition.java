package vdcomm;

import vdm.DataType;

/** A named OCR field definition (the pattern of characters a field holds). */
public class WTOCRFieldDefinition extends WTBase
{
	private String name_;
	private String definition_;
	private boolean editable_;

	public WTOCRFieldDefinition(String name, String definition, boolean editable)
	{
		// Tagged kUnknownType, as other element-only types here are, such as WTSize and WTPoint3D.
		super(DataType.kUnknownType);
		name_ = name;
		definition_ = definition;
		editable_ = editable;
	}

	public String getName()
	{
		return name_;
	}

	public String getDefinition()
	{
		return definition_;
	}

	public boolean isEditable()
	{
		return editable_;
	}
}

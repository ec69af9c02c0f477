/*
 * Holds OCR field definitions as a list value; a null array reads as empty for length and text.
 */
package vdcomm;

import vdm.DataType;

public class WTOCRFieldDefinitionList extends WTList
{
	private WTOCRFieldDefinition[] list_;

	public WTOCRFieldDefinitionList()
	{
		this(new WTOCRFieldDefinition[0]);
	}

	public WTOCRFieldDefinitionList(WTOCRFieldDefinition[] list)
	{
		super(DataType.kOCRFieldDefinitionList);
		list_ = list;
	}

	public WTOCRFieldDefinition[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		// Hands back the held array itself, not a copy.
		return list_ == null ? new WTBase[0] : list_;
	}
}

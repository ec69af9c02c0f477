package vdi;

import vdcomm.WTOCRFieldDefinitionList;

/**
 * A list of OCR field definitions (WTOCRFieldDefinitionList).
 */
public class VTOCRFieldDefinitionList extends VTBase
{
	public VTOCRFieldDefinitionList(WTOCRFieldDefinitionList value)
	{
		super(WTOCRFieldDefinitionList.class, value);
	}

	public WTOCRFieldDefinitionList getAsWTOCRFieldDefinitionList()
	{
		return (WTOCRFieldDefinitionList) getAsWTBase();
	}

	/**
	 * The number of elements of the list.
	 */
	public int getListCount()
	{
		// A null wrapped value counts as an empty list, with 0 elements.
		return getAsWTBase() == null ? 0 : getAsWTOCRFieldDefinitionList().getList().length;
	}
}

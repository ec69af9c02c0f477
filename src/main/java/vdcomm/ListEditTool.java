package vdcomm;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/** A tool that edits a list (insert, replace, remove items). */
public interface ListEditTool extends Tool
{
	/** The list types the list input may have. */
	DataType[] getListTypes(ErrorTypeHolder eh);

	/** The types the item input may have for a list input of the given type. */
	DataType[] GetRestrictedTypes(DataType listType, ErrorTypeHolder eh);
}

/*
 * Converts a WTBooleanList to and from an array of VTBoolean wrappers, one per entry.
 */
package vdi;

import vdcomm.WTBooleanList;

/**
 * A list of booleans (WTBooleanList).
 */
public class VTBooleanList extends VTList
{
	public VTBooleanList()
	{
		this(new WTBooleanList(new boolean[0]));
	}

	public VTBooleanList(WTBooleanList value)
	{
		super(WTBooleanList.class, value);
	}

	public WTBooleanList getAsWTBooleanList()
	{
		return (WTBooleanList) getAsWTBase();
	}

	public VTBoolean[] getAsVTBooleanArray()
	{
		// The cast holds because getElements builds a VTBoolean array.
		return (VTBoolean[]) getElements();
	}

	protected VTBase[] getElements()
	{
		boolean[] list = getAsWTBooleanList().getList();
		// Each wrapper holds a copy of its entry, so changing it leaves the list as it is.
		VTBoolean[] elements = new VTBoolean[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTBoolean(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		// Replaces the held list with a new one; a non-VTBoolean element throws
		// ClassCastException.
		boolean[] list = new boolean[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTBoolean) elements[i]).getAsBoolean();
		set(new WTBooleanList(list));
	}
}

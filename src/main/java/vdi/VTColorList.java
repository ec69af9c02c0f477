/*
 * Wraps a WTColorList as a list of VTColor elements, rebuilt from the WT array on each read and
 * written back as a whole new WTColorList.
 */
package vdi;

import vdcomm.WTColor;
import vdcomm.WTColorList;

/**
 * A list of colors (WTColorList).
 */
public class VTColorList extends VTList
{
	public VTColorList()
	{
		this(new WTColorList(new WTColor[0]));
	}

	public VTColorList(WTColorList value)
	{
		super(WTColorList.class, value);
	}

	public WTColorList getAsWTColorList()
	{
		return (WTColorList) getAsWTBase();
	}

	protected VTBase[] getElements()
	{
		WTColor[] list = getAsWTColorList().getList();
		VTColor[] elements = new VTColor[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTColor(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTColor[] list = new WTColor[elements.length];
		// Each element must be a VTColor; any other VTBase makes the cast throw
		// ClassCastException.
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTColor) elements[i]).getAsWTColor();
		set(new WTColorList(list));
	}
}

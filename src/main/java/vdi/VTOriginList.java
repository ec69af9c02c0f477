/*
 * Wraps a WTOriginList as a list of VTOrigin elements, rebuilt on each read and written back as a
 * whole new WTOriginList.
 */
package vdi;

import vdcomm.WTOrigin;
import vdcomm.WTOriginList;

/**
 * A list of origins (WTOriginList).
 */
public class VTOriginList extends VTList
{
	public VTOriginList()
	{
		this(new WTOriginList(new WTOrigin[0]));
	}

	public VTOriginList(WTOriginList value)
	{
		super(WTOriginList.class, value);
	}

	public WTOriginList getAsWTOriginList()
	{
		return (WTOriginList) getAsWTBase();
	}

	protected VTBase[] getElements()
	{
		// Each WTOrigin is wrapped as a VTOrigin, which shows its angle in degrees while the WT
		// value keeps radians.
		WTOrigin[] list = getAsWTOriginList().getList();
		VTOrigin[] elements = new VTOrigin[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTOrigin(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTOrigin[] list = new WTOrigin[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTOrigin) elements[i]).getAsWTOrigin();
		set(new WTOriginList(list));
	}
}

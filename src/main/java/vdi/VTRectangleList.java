/*
 * Lets VTList handle a device list of rectangles as VTRectangle elements: getElements wraps each
 * stored rectangle in a new VTRectangle, and setElements unwraps them in order and replaces the
 * stored list as a whole.
 */
package vdi;

import vdcomm.WTRect;
import vdcomm.WTRectList;

/**
 * A list of rectangles (WTRectList).
 */
public class VTRectangleList extends VTList implements VTROI
{
	public VTRectangleList()
	{
		// The default is an empty list, so getElements then returns an empty array.
		this(new WTRectList(new WTRect[0]));
	}

	public VTRectangleList(WTRectList value)
	{
		super(WTRectList.class, value);
	}

	public WTRectList getAsWTRectList()
	{
		return (WTRectList) getAsWTBase();
	}

	protected VTBase[] getElements()
	{
		WTRect[] list = getAsWTRectList().getList();
		VTRectangle[] elements = new VTRectangle[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTRectangle(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTRect[] list = new WTRect[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTRectangle) elements[i]).getAsWTRect();
		set(new WTRectList(list));
	}
}

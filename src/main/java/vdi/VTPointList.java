/*
 * Wraps a WTPointList as a list of VTPoint elements, marked by VTROI as drawable on an image;
 * elements are rebuilt on each read and written back as a new WTPointList.
 */
package vdi;

import vdcomm.WTPoint;
import vdcomm.WTPointList;

/**
 * A list of points (WTPointList).
 */
public class VTPointList extends VTList implements VTROI
{
	public VTPointList()
	{
		this(new WTPointList(new WTPoint[0]));
	}

	public VTPointList(WTPointList value)
	{
		super(WTPointList.class, value);
	}

	public WTPointList getAsWTPointList()
	{
		return (WTPointList) getAsWTBase();
	}

	protected VTBase[] getElements()
	{
		WTPoint[] list = getAsWTPointList().getList();
		VTPoint[] elements = new VTPoint[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTPoint(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTPoint[] list = new WTPoint[elements.length];
		// Each element must be a VTPoint, else the cast throws ClassCastException.
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTPoint) elements[i]).getAsWTPoint();
		set(new WTPointList(list));
	}
}

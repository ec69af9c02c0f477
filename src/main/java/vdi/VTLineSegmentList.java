/*
 * Wraps a WTLineSegmentList as a list of VTLineSegment elements and marks it, through VTROI, as
 * drawable on an image; elements are rebuilt on each read and written back as a new
 * WTLineSegmentList.
 */
package vdi;

import vdcomm.WTLineSegment;
import vdcomm.WTLineSegmentList;

/**
 * A list of line segments (WTLineSegmentList).
 */
public class VTLineSegmentList extends VTList implements VTROI
{
	public VTLineSegmentList()
	{
		this(new WTLineSegmentList(new WTLineSegment[0]));
	}

	public VTLineSegmentList(WTLineSegmentList value)
	{
		super(WTLineSegmentList.class, value);
	}

	public WTLineSegmentList getAsWTLineSegmentList()
	{
		return (WTLineSegmentList) getAsWTBase();
	}

	protected VTBase[] getElements()
	{
		WTLineSegment[] list = getAsWTLineSegmentList().getList();
		VTLineSegment[] elements = new VTLineSegment[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTLineSegment(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTLineSegment[] list = new WTLineSegment[elements.length];
		// Each element must be a VTLineSegment; any other VTBase makes the cast throw
		// ClassCastException.
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTLineSegment) elements[i]).getAsWTLineSegment();
		set(new WTLineSegmentList(list));
	}
}

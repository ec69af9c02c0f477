/*
 * Lets VTList handle a device list of wide line segments as VTWideLineSegment elements:
 * getElements wraps each stored segment in a new VTWideLineSegment, and setElements unwraps them
 * in order and replaces the stored list as a whole.
 */
package vdi;

import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;

/**
 * A list of line segments with widths (WTWideLineSegmentList).
 */
public class VTWideLineSegmentList extends VTList implements VTROI
{
	public VTWideLineSegmentList()
	{
		// Starts empty, so getElements returns a zero-length array until elements are set.
		this(new WTWideLineSegmentList(new WTWideLineSegment[0]));
	}

	public VTWideLineSegmentList(WTWideLineSegmentList value)
	{
		super(WTWideLineSegmentList.class, value);
	}

	public WTWideLineSegmentList getAsWTWideLineSegmentList()
	{
		return (WTWideLineSegmentList) getAsWTBase();
	}

	protected VTBase[] getElements()
	{
		WTWideLineSegment[] list = getAsWTWideLineSegmentList().getList();
		VTWideLineSegment[] elements = new VTWideLineSegment[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTWideLineSegment(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTWideLineSegment[] list = new WTWideLineSegment[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTWideLineSegment) elements[i]).getAsWTWideLineSegment();
		set(new WTWideLineSegmentList(list));
	}
}

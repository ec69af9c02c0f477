/*
 * Wraps a WTPointList3D as a list of VTPoint3D elements, rebuilt from the WT array on each read
 * and written back as a whole new WTPointList3D.
 */
package vdi;

import vdcomm.WTPoint3D;
import vdcomm.WTPointList3D;

/**
 * A list of 3D points (WTPointList3D).
 */
public class VTPointList3D extends VTList
{
	public VTPointList3D()
	{
		this(new WTPointList3D(new WTPoint3D[0]));
	}

	public VTPointList3D(WTPointList3D value)
	{
		super(WTPointList3D.class, value);
	}

	public WTPointList3D getAsWTPointList3D()
	{
		return (WTPointList3D) getAsWTBase();
	}

	protected VTBase[] getElements()
	{
		WTPoint3D[] list = getAsWTPointList3D().getList();
		VTPoint3D[] elements = new VTPoint3D[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTPoint3D(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTPoint3D[] list = new WTPoint3D[elements.length];
		// Each element must be a VTPoint3D, else the cast throws ClassCastException; an empty
		// array gives an empty list.
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTPoint3D) elements[i]).getAsWTPoint3D();
		set(new WTPointList3D(list));
	}
}

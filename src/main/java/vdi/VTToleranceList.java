/*
 * Lets VTList handle a device list of tolerances as VTTolerance elements: getElements wraps each
 * stored tolerance in a new VTTolerance, and setElements unwraps them in order and replaces the
 * stored list as a whole.
 */
package vdi;

import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

/**
 * A list of tolerances (WTToleranceList).
 */
public class VTToleranceList extends VTList
{
	public VTToleranceList()
	{
		this(new WTToleranceList(new WTTolerance[0]));
	}

	public VTToleranceList(WTToleranceList value)
	{
		super(WTToleranceList.class, value);
	}

	public WTToleranceList getAsWTToleranceList()
	{
		return (WTToleranceList) getAsWTBase();
	}

	/**
	 * The cast holds because getElements builds only VTTolerance elements.
	 */
	public VTTolerance getToleranceListElement(int index)
	{
		return (VTTolerance) getListElement(index);
	}

	protected VTBase[] getElements()
	{
		WTTolerance[] list = getAsWTToleranceList().getList();
		VTTolerance[] elements = new VTTolerance[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTTolerance(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		WTTolerance[] list = new WTTolerance[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTTolerance) elements[i]).getAsWTTolerance();
		set(new WTToleranceList(list));
	}
}

/*
 * Wraps a WTIntegerList as a list of VTInteger elements, rebuilt on each read and written back as
 * a new WTIntegerList.
 */
package vdi;

import vdcomm.WTIntegerList;

/**
 * A list of integers (WTIntegerList).
 */
public class VTIntegerList extends VTList
{
	public VTIntegerList()
	{
		this(new WTIntegerList(new int[0]));
	}

	public VTIntegerList(WTIntegerList value)
	{
		super(WTIntegerList.class, value);
	}

	public WTIntegerList getAsWTIntegerList()
	{
		return (WTIntegerList) getAsWTBase();
	}

	/**
	 * The cast holds because getElements here creates a VTInteger[]; the elements are new wrappers
	 * of copied ints, so setting one does not change the list.
	 */
	public VTInteger[] getAsVTIntegerArray()
	{
		return (VTInteger[]) getElements();
	}

	protected VTBase[] getElements()
	{
		int[] list = getAsWTIntegerList().getList();
		VTInteger[] elements = new VTInteger[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTInteger(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		int[] list = new int[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTInteger) elements[i]).getAsInt();
		set(new WTIntegerList(list));
	}
}

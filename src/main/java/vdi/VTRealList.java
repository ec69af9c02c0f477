/*
 * Lets the generic list handling in VTList treat a device list of doubles as VTReal elements:
 * getElements wraps each double in a new VTReal, and setElements reads the doubles back and
 * replaces the stored list as a whole.
 */
package vdi;

import vdcomm.WTRealList;

/**
 * A list of reals (WTRealList).
 */
public class VTRealList extends VTList
{
	public VTRealList()
	{
		this(new WTRealList(new double[0]));
	}

	public VTRealList(WTRealList value)
	{
		super(WTRealList.class, value);
	}

	public WTRealList getAsWTRealList()
	{
		return (WTRealList) getAsWTBase();
	}

	public VTReal getRealListElement(int index)
	{
		return (VTReal) getListElement(index);
	}

	public VTReal[] getAsVTRealArray()
	{
		// The cast holds because getElements builds a VTReal[] array, not a VTBase[] one.
		return (VTReal[]) getElements();
	}

	protected VTBase[] getElements()
	{
		double[] list = getAsWTRealList().getList();
		VTReal[] elements = new VTReal[list.length];
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTReal(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		double[] list = new double[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTReal) elements[i]).getAsDouble();
		set(new WTRealList(list));
	}
}

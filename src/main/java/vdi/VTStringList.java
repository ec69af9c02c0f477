/*
 * Lets VTList treat a device list of texts as VTString elements: getElements wraps each text in a
 * new VTString, and setElements reads each element's text back and replaces the stored list.
 */
package vdi;

import vdcomm.WTStringList;

/**
 * A list of texts (WTStringList).
 */
public class VTStringList extends VTList
{
	public VTStringList()
	{
		this(new WTStringList(new String[0]));
	}

	public VTStringList(WTStringList value)
	{
		super(WTStringList.class, value);
	}

	public WTStringList getAsWTStringList()
	{
		return (WTStringList) getAsWTBase();
	}

	public VTString getStringListElement(int index)
	{
		return (VTString) getListElement(index);
	}

	protected VTBase[] getElements()
	{
		String[] list = getAsWTStringList().getList();
		VTString[] elements = new VTString[list.length];
		// Each element holds a new text value, so editing it changes this list only through
		// setElements.
		for (int i = 0; i < list.length; i++)
			elements[i] = new VTString(list[i]);
		return elements;
	}

	protected void setElements(VTBase[] elements)
	{
		String[] list = new String[elements.length];
		for (int i = 0; i < list.length; i++)
			list[i] = ((VTString) elements[i]).get();
		set(new WTStringList(list));
	}
}

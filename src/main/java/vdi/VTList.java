package vdi;

import java.util.Arrays;

import framework.Element;
import framework.ListValue;
import vdcomm.WTBase;

/**
 * A list value whose elements are values of their own (VTInteger in a VTIntegerList...). The
 * elements are made from the wrapped WT list each time they are asked for; adding or removing one
 * replaces the WT list.
 */
public abstract class VTList extends VTBase implements ListValue
{
	protected VTList(Class<? extends WTBase> wtClass, WTBase value)
	{
		super(wtClass, value);
	}

	/**
	 * The elements of the wrapped list.
	 */
	protected abstract VTBase[] getElements();

	/**
	 * Replaces the wrapped list by one of these elements.
	 */
	protected abstract void setElements(VTBase[] elements);

	/**
	 * Each call builds every element anew.
	 */
	public int getListCount()
	{
		return getElements().length;
	}

	public Element getListElement(int index) throws IndexOutOfBoundsException
	{
		// An index out of range throws ArrayIndexOutOfBoundsException, which is an
		// IndexOutOfBoundsException.
		return getElements()[index];
	}

	public void addListElement(VTBase element)
	{
		VTBase[] elements = getElements();
		// The copy is typed VTBase[] because getElements may return, e.g., a VTInteger[], which
		// would refuse other elements with ArrayStoreException.
		VTBase[] added = Arrays.copyOf(elements, elements.length + 1, VTBase[].class);
		added[elements.length] = element;
		setElements(added);
	}

	public void removeListElement(int index) throws IndexOutOfBoundsException
	{
		VTBase[] elements = getElements();
		// Checked first, since an empty list would otherwise lead to an array of length -1.
		if (index < 0 || index >= elements.length)
			throw new IndexOutOfBoundsException(String.valueOf(index));
		VTBase[] removed = new VTBase[elements.length - 1];
		System.arraycopy(elements, 0, removed, 0, index);
		// For example, removing index 1 of 4 keeps element 0 and moves elements 2 and 3 to places
		// 1 and 2.
		System.arraycopy(elements, index + 1, removed, index, removed.length - index);
		setElements(removed);
	}

	public boolean equals(Object object)
	{
		// The classes must match exactly, so empty lists of different kinds never compare equal.
		// Elements are compared with their own equals.
		return object != null && object.getClass() == getClass()
		       && Arrays.equals(((VTList) object).getElements(), getElements());
	}

	public int hashCode()
	{
		return Arrays.hashCode(getElements());
	}

	/**
	 * The number of elements, e.g. "[3]".
	 */
	public String toString()
	{
		return "[" + getListCount() + "]";
	}
}

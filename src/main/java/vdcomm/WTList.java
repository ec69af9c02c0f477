package vdcomm;

import vdm.DataType;

/** A list value. Its text is its elements' text, comma separated. */
public abstract class WTList extends WTBase
{
	protected WTList(DataType dataType)
	{
		super(dataType);
	}

	/** The number of elements; 0 for a list without elements. */
	public abstract int length();

	/** The elements as values of their own, e.g. a WTReal for each number of a WTRealList. */
	public abstract WTBase[] getBaseList();

	/**
	 * Joins the elements' text with ", " and no brackets, e.g. two points give "(1.0, 2.0), (3.0,
	 * 4.0)". An empty list gives "".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		WTBase[] list = getBaseList();
		for (int i = 0; i < list.length; i++)
		{
			// The separator goes only between elements, never before the first or after the last.
			if (i > 0)
				sb.append(", ");
			sb.append(list[i]);
		}
		return sb.toString();
	}
}

package vdi;

import vdcomm.WTPolylineList;

/**
 * A list of polylines (WTPolylineList).
 */
public class VTPolylineList extends VTBase implements VTROI
{
	public VTPolylineList(WTPolylineList value)
	{
		super(WTPolylineList.class, value);
	}

	public WTPolylineList getAsWTPolylineList()
	{
		return (WTPolylineList) getAsWTBase();
	}

	public VTPolylineList()
	{
		this(new WTPolylineList());
	}

	/**
	 * The number of elements of the list.
	 */
	public int getListCount()
	{
		// A null wrapped value counts as an empty list, with 0 elements.
		return getAsWTBase() == null ? 0 : getAsWTPolylineList().getList().length;
	}
}

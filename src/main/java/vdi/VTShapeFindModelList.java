package vdi;

import vdcomm.WTShapeFindModelList;

/**
 * A list of trained shape find models (WTShapeFindModelList).
 */
public class VTShapeFindModelList extends VTBase
{
	public VTShapeFindModelList(WTShapeFindModelList value)
	{
		super(WTShapeFindModelList.class, value);
	}

	public WTShapeFindModelList getAsWTShapeFindModelList()
	{
		return (WTShapeFindModelList) getAsWTBase();
	}

	/**
	 * The number of elements of the list.
	 */
	public int getListCount()
	{
		// A null value counts as an empty list, so callers get 0 instead of an exception.
		return getAsWTBase() == null ? 0 : getAsWTShapeFindModelList().getList().length;
	}
}

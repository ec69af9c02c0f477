package vdi;

import vdcomm.WTShapeList;

/**
 * A list of shapes (WTShapeList): the regions of a tool.
 */
public class VTShapeList extends VTBase implements VTROI
{
	public VTShapeList(WTShapeList value)
	{
		super(WTShapeList.class, value);
	}

	public WTShapeList getAsWTShapeList()
	{
		return (WTShapeList) getAsWTBase();
	}

	public VTShapeList()
	{
		this(new WTShapeList());
	}

	/**
	 * The number of elements of the list.
	 */
	public int getListCount()
	{
		// A null value counts as an empty list, so callers get 0 instead of an exception.
		return getAsWTBase() == null ? 0 : getAsWTShapeList().getList().length;
	}
}

/*
 * Holds shape find models as a list value; a null array reads as empty for length and text.
 */
package vdcomm;

import vdm.DataType;

public class WTShapeFindModelList extends WTList
{
	private WTShapeFindModel[] list_;

	public WTShapeFindModelList()
	{
		this(new WTShapeFindModel[0]);
	}

	public WTShapeFindModelList(WTShapeFindModel[] list)
	{
		super(DataType.kShapeFindModelList);
		list_ = list;
	}

	public WTShapeFindModel[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		// The held array itself comes back, not a copy.
		return list_ == null ? new WTBase[0] : list_;
	}
}

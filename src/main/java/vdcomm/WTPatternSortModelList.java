/*
 * Holds pattern models as a list value, tagged kUnknownType; a null array reads as empty.
 */
package vdcomm;

import vdm.DataType;

/** The pattern models of a pattern sort model library. */
public class WTPatternSortModelList extends WTList
{
	private WTPatternSortModel[] list_;

	public WTPatternSortModelList()
	{
		this(new WTPatternSortModel[0]);
	}

	public WTPatternSortModelList(WTPatternSortModel[] list)
	{
		super(DataType.kUnknownType);
		list_ = list;
	}

	public WTPatternSortModel[] getList()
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

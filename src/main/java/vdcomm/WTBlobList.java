package vdcomm;

import vdm.DataType;

/** The blobs found in an image, each as the point list of its outline. */
public class WTBlobList extends WTList
{
	private WTPointList[] list_;

	public WTBlobList()
	{
		this(new WTPointList[0]);
	}

	public WTBlobList(WTPointList[] list)
	{
		super(DataType.kBlobList);
		list_ = list;
	}

	public WTPointList[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		// The array itself is returned, not a copy, so writing into the result writes into this
		// list.
		return list_ == null ? new WTBase[0] : list_;
	}
}

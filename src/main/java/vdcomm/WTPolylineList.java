package vdcomm;

import vdm.DataType;

/** Polylines (e.g. a model's contours), each as the point list of its vertices. */
public class WTPolylineList extends WTList
{
	private WTPointList[] list_;

	public WTPolylineList()
	{
		this(new WTPointList[0]);
	}

	public WTPolylineList(WTPointList[] list)
	{
		super(DataType.kPolylineList);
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
		// A null array reads as an empty list; each element is one polyline's vertices.
		return list_ == null ? new WTBase[0] : list_;
	}
}

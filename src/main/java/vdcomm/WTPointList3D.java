/*
 * Holds 3D points as a list value and copies them to and from the wire form point by point.
 */
package vdcomm;

import vdm.DataType;

public class WTPointList3D extends WTList
{
	private WTPoint3D[] list_;

	public WTPointList3D()
	{
		this(new WTPoint3D[0]);
	}

	public WTPointList3D(WTPoint3D[] list)
	{
		super(DataType.kPointList3D);
		list_ = list;
	}

	public WTPointList3D(vdm.WTPointList3D wire)
	{
		// A null wire list yields an empty list.
		this(new WTPoint3D[wire.list == null ? 0 : wire.list.length]);
		for (int i = 0; i < list_.length; i++)
			list_[i] = new WTPoint3D(wire.list[i].x, wire.list[i].y, wire.list[i].z);
	}

	public vdm.WTPointList3D getWireType()
	{
		// length() is 0 for a null list_, so the loop then never reads it and an empty wire list
		// is built.
		vdm.WTPoint3D[] wire = new vdm.WTPoint3D[length()];
		for (int i = 0; i < wire.length; i++)
			wire[i] = new vdm.WTPoint3D(list_[i].getX(), list_[i].getY(), list_[i].getZ());
		return new vdm.WTPointList3D(false, wire);
	}

	public WTPoint3D[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		return list_ == null ? new WTBase[0] : list_;
	}
}

/*
 * Holds region shapes as a list value, converts them to and from the wire shape list one by one,
 * and compares by content.
 */
package vdcomm;

import java.util.Arrays;

import vdm.DataType;

public class WTShapeList extends WTList
{
	private WTShape[] list_;

	public WTShapeList()
	{
		this(new WTShape[0]);
	}

	public WTShapeList(WTShape[] list)
	{
		super(DataType.kShapeList);
		list_ = list;
	}

	public WTShapeList(vdm.WTShapeList wire)
	{
		this(new WTShape[wire.list == null ? 0 : wire.list.length]);
		// Each wire entry becomes a WTRect via WTShape.fromWire; a null wire list gives none.
		for (int i = 0; i < list_.length; i++)
			list_[i] = WTShape.fromWire(wire.list[i]);
	}

	public vdm.WTShapeList getWireType()
	{
		vdm.WTShape[] wire = new vdm.WTShape[length()];
		for (int i = 0; i < wire.length; i++)
			wire[i] = list_[i].getWireType();
		return new vdm.WTShapeList(false, wire);
	}

	public WTShape[] getList()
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

	/** Equal when both hold equal shapes in the same order. */
	public boolean equals(Object o)
	{
		// Going through getBaseList makes a null list equal to an empty one and uses each shape's
		// own equals.
		return (o instanceof WTShapeList) && Arrays.equals(((WTShapeList)o).getBaseList(), getBaseList());
	}

	public int hashCode()
	{
		return Arrays.hashCode(getBaseList());
	}
}

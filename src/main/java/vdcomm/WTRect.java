/*
 * A mutable rectangle shape that converts to and from the wire rectangle and compares by origin
 * and size values.
 */
package vdcomm;

import vdm.DataType;

/**
 * A rectangle: its corner frame (getOrg; the rectangle turns with the frame's angle) and its
 * size along that frame's axes.
 */
public class WTRect extends WTShape
{
	private WTOrigin org_;
	private WTSize size_;

	public WTRect()
	{
		// The default rectangle sits at (0, 0), unturned, with zero size.
		this(new WTOrigin(), new WTSize(0.0, 0.0));
	}

	public WTRect(WTOrigin org, WTSize size)
	{
		super(DataType.kRect);
		org_ = org;
		size_ = size;
	}

	public WTRect(vdm.WTRect wire)
	{
		this(new WTOrigin(wire.org), new WTSize(wire.sz.width, wire.sz.height));
	}

	public WTOrigin getOrg()
	{
		return org_;
	}

	public void setOrg(WTOrigin org)
	{
		org_ = org;
	}

	public WTSize getSize()
	{
		return size_;
	}

	public void setSize(WTSize size)
	{
		size_ = size;
	}

	public vdm.WTShape getWireType()
	{
		// The wire form nests the rectangle inside a simple shape inside a shape, the form
		// WTShape.fromWire reads back.
		vdm.WTRect rct = new vdm.WTRect(org_.getWireType(), new vdm.WTSize(size_.getWidth(), size_.getHeight()));
		return new vdm.WTShape(new vdm.WTSimpleShape(rct));
	}

	public boolean equals(Object o)
	{
		return (o instanceof WTRect) && ((WTRect)o).org_.equals(org_) && ((WTRect)o).size_.equals(size_);
	}

	public int hashCode()
	{
		return org_.hashCode() * 31 + size_.hashCode();
	}

	public String toString()
	{
		// E.g. "(1.0, 2.0, 0.0) 3.0 x 4.0": origin x, y and angle, then width x height.
		return org_ + " " + size_;
	}
}

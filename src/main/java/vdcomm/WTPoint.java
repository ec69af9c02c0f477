/*
 * A mutable 2D point that converts to and from the wire point and compares by exact coordinates.
 */
package vdcomm;

import vdm.DataType;

public class WTPoint extends WTBase
{
	private double x_;
	private double y_;

	public WTPoint()
	{
		this(0.0, 0.0);
	}

	public WTPoint(double x, double y)
	{
		super(DataType.kPoint);
		x_ = x;
		y_ = y;
	}

	public WTPoint(vdm.WTPoint wire)
	{
		this(wire.x, wire.y);
	}

	public double getX()
	{
		return x_;
	}

	public void setX(double x)
	{
		x_ = x;
	}

	public double getY()
	{
		return y_;
	}

	public void setY(double y)
	{
		y_ = y;
	}

	/**
	 * Returns a new wire point each call, so changing it leaves this point as it is.
	 */
	public vdm.WTPoint getWireType()
	{
		return new vdm.WTPoint(x_, y_);
	}

	public boolean equals(Object o)
	{
		return (o instanceof WTPoint) && ((WTPoint)o).x_ == x_ && ((WTPoint)o).y_ == y_;
	}

	/**
	 * The hash follows x and y, so changing a point while it is a hash key loses it.
	 */
	public int hashCode()
	{
		return Double.hashCode(x_) * 31 + Double.hashCode(y_);
	}

	public String toString()
	{
		return "(" + x_ + ", " + y_ + ")";
	}
}

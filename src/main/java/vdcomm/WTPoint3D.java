/*
 * An immutable 3D point tagged kUnknownType, with no wire conversion of its own; its text reads
 * e.g. "(1.0, 2.0, 3.0)".
 */
package vdcomm;

import vdm.DataType;

public class WTPoint3D extends WTBase
{
	private double x_;
	private double y_;
	private double z_;

	public WTPoint3D(double x, double y, double z)
	{
		super(DataType.kUnknownType);
		x_ = x;
		y_ = y;
		z_ = z;
	}

	public double getX()
	{
		return x_;
	}

	public double getY()
	{
		return y_;
	}

	public double getZ()
	{
		return z_;
	}

	public String toString()
	{
		return "(" + x_ + ", " + y_ + ", " + z_ + ")";
	}
}

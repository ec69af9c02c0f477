/*
 * Immutable plane coefficients, built from or turned into the wire plane field for field.
 */
package vdcomm;

import vdm.DataType;

/** The plane a*x + b*y + c*z + d = 0. */
public class WTPlane extends WTBase
{
	/**
	 * With a=0, b=0, c=1 and d=-5 the plane is z = 5.
	 */
	private double a_;
	private double b_;
	private double c_;
	private double d_;

	public WTPlane(double a, double b, double c, double d)
	{
		super(DataType.kPlane);
		a_ = a;
		b_ = b;
		c_ = c;
		d_ = d;
	}

	public WTPlane(vdm.WTPlane wire)
	{
		this(wire.a, wire.b, wire.c, wire.d);
	}

	public double getA()
	{
		return a_;
	}

	public double getB()
	{
		return b_;
	}

	public double getC()
	{
		return c_;
	}

	public double getD()
	{
		return d_;
	}

	/**
	 * Builds a new wire value on each call.
	 */
	public vdm.WTPlane getWireType()
	{
		return new vdm.WTPlane(a_, b_, c_, d_);
	}
}

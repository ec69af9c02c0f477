/*
 * A colour value of DataType.kColor that has no setters; toString shows it as (r, g, b), e.g.
 * "(255.0, 0.0, 0.0)".
 */
package vdcomm;

import vdm.DataType;

/** A colour as red, green and blue values. */
public class WTColor extends WTBase
{
	private double r_;
	private double g_;
	private double b_;

	public WTColor(double r, double g, double b)
	{
		super(DataType.kColor);
		r_ = r;
		g_ = g;
		b_ = b;
	}

	public double getR()
	{
		return r_;
	}

	public double getG()
	{
		return g_;
	}

	public double getB()
	{
		return b_;
	}

	public String toString()
	{
		return "(" + r_ + ", " + g_ + ", " + b_ + ")";
	}
}

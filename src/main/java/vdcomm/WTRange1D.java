/*
 * A mutable range that converts to and from the wire range; nothing checks that start lies at or
 * below end.
 */
package vdcomm;

import vdm.DataType;

/** A range from start to end. */
public class WTRange1D extends WTBase
{
	private double start_;
	private double end_;

	public WTRange1D()
	{
		this(0.0, 0.0);
	}

	public WTRange1D(double start, double end)
	{
		super(DataType.kRange1D);
		start_ = start;
		end_ = end;
	}

	public WTRange1D(vdm.WTRange1D wire)
	{
		this(wire.start, wire.end);
	}

	public double getStart()
	{
		return start_;
	}

	public void setStart(double start)
	{
		start_ = start;
	}

	public double getEnd()
	{
		return end_;
	}

	public void setEnd(double end)
	{
		end_ = end;
	}

	public vdm.WTRange1D getWireType()
	{
		return new vdm.WTRange1D(start_, end_);
	}

	public String toString()
	{
		// E.g. start 2 and end 5.5 give "2.0 - 5.5".
		return start_ + " - " + end_;
	}
}

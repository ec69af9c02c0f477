/*
 * A mutable band: a line segment and a width, compared and hashed by both.
 */
package vdcomm;

import vdm.DataType;

/** A line segment with a width across it (a band along the line). */
public class WTWideLineSegment extends WTBase
{
	private WTLineSegment lineSegment_;
	private double width_;

	public WTWideLineSegment()
	{
		// The default pairs a default-built segment with zero width.
		this(new WTLineSegment(), 0.0);
	}

	public WTWideLineSegment(WTLineSegment lineSegment, double width)
	{
		super(DataType.kWideLineSegment);
		lineSegment_ = lineSegment;
		width_ = width;
	}

	public WTLineSegment getLineSegment()
	{
		return lineSegment_;
	}

	public void setLineSegment(WTLineSegment lineSegment)
	{
		lineSegment_ = lineSegment;
	}

	public double getWidth()
	{
		return width_;
	}

	public void setWidth(double width)
	{
		width_ = width;
	}

	public boolean equals(Object o)
	{
		// The segments are compared with WTLineSegment's own equals and the widths exactly.
		return (o instanceof WTWideLineSegment) && ((WTWideLineSegment)o).lineSegment_.equals(lineSegment_)
			&& ((WTWideLineSegment)o).width_ == width_;
	}

	public int hashCode()
	{
		return lineSegment_.hashCode() * 31 + Double.hashCode(width_);
	}

	public String toString()
	{
		// The text is the segment's text, a space, then the width, e.g. a width of 2 ends in "
		// 2.0".
		return lineSegment_ + " " + width_;
	}
}

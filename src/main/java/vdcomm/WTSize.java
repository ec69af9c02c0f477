/*
 * A mutable width and height tagged kUnknownType, compared by exact values; a rectangle keeps one
 * for its extent.
 */
package vdcomm;

import vdm.DataType;

public class WTSize extends WTBase
{
	private double width_;
	private double height_;

	public WTSize(double width, double height)
	{
		super(DataType.kUnknownType);
		width_ = width;
		height_ = height;
	}

	public double getWidth()
	{
		return width_;
	}

	public void setWidth(double width)
	{
		width_ = width;
	}

	public double getHeight()
	{
		return height_;
	}

	public void setHeight(double height)
	{
		height_ = height;
	}

	public boolean equals(Object o)
	{
		return (o instanceof WTSize) && ((WTSize)o).width_ == width_ && ((WTSize)o).height_ == height_;
	}

	public int hashCode()
	{
		return Double.hashCode(width_) * 31 + Double.hashCode(height_);
	}

	public String toString()
	{
		// E.g. width 3 and height 4 give "3.0 x 4.0", the part after the origin in a rectangle's
		// text.
		return width_ + " x " + height_;
	}
}

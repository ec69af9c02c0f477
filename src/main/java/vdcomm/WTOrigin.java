package vdcomm;

import vdm.DataType;

/**
 * A coordinate frame: where its origin lies (getPoint) and how far its axes are turned from
 * the enclosing frame's (getAngle, in radians, counter-clockwise positive). Tool results are
 * stored relative to such a frame; VDComm.TransformTo and TransformFrom move values into and out
 * of it.
 */
public class WTOrigin extends WTBase
{
	private WTPoint point_;
	private double angle_;

	/** The identity frame: at (0, 0), not turned. */
	public WTOrigin()
	{
		this(new WTPoint(), 0.0);
	}

	public WTOrigin(WTPoint point, double angle)
	{
		super(DataType.kOrigin);
		point_ = point;
		angle_ = angle;
	}

	public WTOrigin(vdm.WTOrigin wire)
	{
		this(new WTPoint(wire.pt), wire.angle);
	}

	public WTPoint getPoint()
	{
		return point_;
	}

	public void setPoint(WTPoint point)
	{
		point_ = point;
	}

	public double getAngle()
	{
		return angle_;
	}

	public void setAngle(double angle)
	{
		angle_ = angle;
	}

	public vdm.WTOrigin getWireType()
	{
		return new vdm.WTOrigin(point_.getWireType(), angle_);
	}

	public boolean equals(Object o)
	{
		// Compares the point and the angle exactly, with no tolerance. A frame turned by 2π does
		// not equal an unturned one.
		return (o instanceof WTOrigin) && ((WTOrigin)o).point_.equals(point_) && ((WTOrigin)o).angle_ == angle_;
	}

	public int hashCode()
	{
		// Built from the same fields that equals compares, so equal frames hash alike.
		return point_.hashCode() * 31 + Double.hashCode(angle_);
	}

	public String toString()
	{
		// Prints as (x, y, angle), e.g. (10.0, 5.0, 0.5), with the angle in radians.
		return "(" + point_.getX() + ", " + point_.getY() + ", " + angle_ + ")";
	}
}

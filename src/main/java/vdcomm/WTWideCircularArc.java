package vdcomm;

import vdm.DataType;

/**
 * A band along a circular arc: the circle's centre and radius, the arc from startAngle turning
 * through angleExtent (radians), and the band's width across the arc.
 */
public class WTWideCircularArc extends WTBase
{
	private WTPoint center_;
	private double radius_;
	private double startAngle_;
	private double angleExtent_;
	private double width_;

	/**
	 * The centre is kept by reference, so a change made through getCenter moves the arc. For
	 * example, start 0 with extent π gives a half circle.
	 */
	public WTWideCircularArc(WTPoint center, double radius, double startAngle, double angleExtent, double width)
	{
		super(DataType.kWideCircularArc);
		center_ = center;
		radius_ = radius;
		startAngle_ = startAngle;
		angleExtent_ = angleExtent;
		width_ = width;
	}

	public WTPoint getCenter()
	{
		return center_;
	}

	public double getRadius()
	{
		return radius_;
	}

	public double getStartAngle()
	{
		return startAngle_;
	}

	public double getAngleExtent()
	{
		return angleExtent_;
	}

	public double getWidth()
	{
		return width_;
	}
}

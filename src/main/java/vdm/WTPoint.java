package vdm;

/** A point as the device sends it. */
public final class WTPoint
{
	public double x;
	public double y;

	public WTPoint()
	{
	}

	/**
	 * Stores the coordinates as given; no unit or range is checked here.
	 */
	public WTPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
}

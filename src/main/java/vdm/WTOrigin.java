package vdm;

/** A coordinate frame: its origin point and its rotation in radians. */
public final class WTOrigin
{
	public WTPoint pt;
	public double angle;

	public WTOrigin()
	{
	}

	/**
	 * The point is held as given, not copied, so later changes to it show here.
	 */
	public WTOrigin(WTPoint pt, double angle)
	{
		this.pt = pt;
		this.angle = angle;
	}
}

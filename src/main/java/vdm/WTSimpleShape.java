package vdm;

/** The geometry of a simple shape; a rectangle (rct). */
public final class WTSimpleShape
{
	public WTRect rct;

	/**
	 * The no-argument form leaves rct null until a caller sets it.
	 */
	public WTSimpleShape()
	{
	}

	public WTSimpleShape(WTRect rct)
	{
		this.rct = rct;
	}
}

package vdm;

/** A rectangle: its corner frame (org) and its size along that frame's axes. */
public final class WTRect
{
	public WTOrigin org;
	public WTSize sz;

	public WTRect()
	{
	}

	/**
	 * org and sz are held as given, not copied.
	 */
	public WTRect(WTOrigin org, WTSize sz)
	{
		this.org = org;
		this.sz = sz;
	}
}

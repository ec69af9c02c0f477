package vdm;

/** A region shape as the device sends it (e.g. shape.sShp.rct.org.pt.x). */
public final class WTShape
{
	public WTSimpleShape sShp;

	public WTShape()
	{
	}

	/**
	 * sShp is held as given; a default-built shape has it null.
	 */
	public WTShape(WTSimpleShape sShp)
	{
		this.sShp = sShp;
	}
}

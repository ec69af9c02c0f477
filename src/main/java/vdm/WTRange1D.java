package vdm;

/** A range from start to end. */
public final class WTRange1D
{
	public double start;
	public double end;

	public WTRange1D()
	{
	}

	/**
	 * start need not be less than end; nothing is reordered.
	 */
	public WTRange1D(double start, double end)
	{
		this.start = start;
		this.end = end;
	}
}

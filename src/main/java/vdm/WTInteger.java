package vdm;

/** An integer with the range it may take, as the device sends it. */
public final class WTInteger
{
	public int val;
	public int min;
	public int max;

	public WTInteger()
	{
	}

	/**
	 * Stores val without checking that it lies between min and max.
	 */
	public WTInteger(int val, int min, int max)
	{
		this.val = val;
		this.min = min;
		this.max = max;
	}
}

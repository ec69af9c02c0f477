package vdm;

/** Carries a WTInteger (value with its minimum and maximum) out of a call. */
public final class WTIntegerHolder
{
	/**
	 * Null until set by a caller or the one-argument constructor.
	 */
	public WTInteger value;

	public WTIntegerHolder()
	{
	}

	public WTIntegerHolder(WTInteger initialValue)
	{
		value = initialValue;
	}
}

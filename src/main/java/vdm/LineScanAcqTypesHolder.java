package vdm;

/** Carries a LineScanAcqTypes out of a call through its public value field. */
public final class LineScanAcqTypesHolder
{
	/**
	 * Null when built with no argument; the call stores its result here.
	 */
	public LineScanAcqTypes value;

	public LineScanAcqTypesHolder()
	{
	}

	public LineScanAcqTypesHolder(LineScanAcqTypes initialValue)
	{
		value = initialValue;
	}
}

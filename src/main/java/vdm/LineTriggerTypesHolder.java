package vdm;

/** Carries a LineTriggerTypes out of a call through its public value field. */
public final class LineTriggerTypesHolder
{
	/**
	 * Null when built with no argument; the call stores its result here.
	 */
	public LineTriggerTypes value;

	public LineTriggerTypesHolder()
	{
	}

	public LineTriggerTypesHolder(LineTriggerTypes initialValue)
	{
		value = initialValue;
	}
}

package vdm;

/**
 * A date and time (GMT) as the device sends it. month counts from 0 (January), as in
 * java.util.Calendar; a year of 0 means no time was recorded.
 */
public final class WTDateAndTime
{
	/**
	 * 0 here means January only when read as in java.util.Calendar; the field itself holds
	 * whatever the device sent.
	 */
	public int year;
	public int month;
	public int monthDay;
	public int hour;
	public int minute;
	public int second;

	public WTDateAndTime()
	{
	}

	/**
	 * Stores the fields as given with no range check, so month stays 0-based and a year of 0 still
	 * means no time.
	 */
	public WTDateAndTime(int year, int month, int monthDay, int hour, int minute, int second)
	{
		this.year = year;
		this.month = month;
		this.monthDay = monthDay;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}
}

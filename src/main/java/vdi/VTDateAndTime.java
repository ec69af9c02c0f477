package vdi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import vdcomm.WTDateAndTime;

/**
 * A date and time (WTDateAndTime, recorded in GMT), shown as text in a time zone.
 */
public class VTDateAndTime extends VTBase
{
	private final String format_;
	private final TimeZone timeZone_;

	/**
	 * @param format a SimpleDateFormat pattern; null or empty for the default date and time format
	 * @param timeZone the zone the time is shown in; null for the default zone
	 */
	public VTDateAndTime(String format, WTDateAndTime value, TimeZone timeZone)
	{
		super(WTDateAndTime.class, value);
		format_ = format;
		timeZone_ = timeZone;
	}

	public WTDateAndTime getAsWTDateAndTime()
	{
		return (WTDateAndTime) getAsWTBase();
	}

	/**
	 * The date and time as text; empty when no time was recorded (year 0).
	 */
	public String toString()
	{
		WTDateAndTime value = getAsWTDateAndTime();
		if (value == null || value.getYear() == 0)
			return "";
		// The fields are read as GMT, so the instant is the recorded GMT time. clear() zeroes the
		// milliseconds, which set() leaves as they were.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		calendar.clear();
		calendar.set(value.getYear(), value.getMonth(), value.getMonthDay(), value.getHour(), value.getMinute(),
		             value.getSecond());
		// A new format is made on each call because setTimeZone below changes the format object.
		DateFormat format = (format_ == null || format_.length() == 0)
		                    ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
		                    : new SimpleDateFormat(format_);
		// Only the zone the time is shown in changes, not the instant: 12:00 GMT shows as 13:00 in
		// a GMT+1 zone.
		format.setTimeZone(timeZone_ != null ? timeZone_ : TimeZone.getDefault());
		return format.format(calendar.getTime());
	}
}

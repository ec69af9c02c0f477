package vdcomm;

import vdm.DataType;

/** A date and time (GMT). getMonth counts from 0 (January); a year of 0 means none recorded. */
public class WTDateAndTime extends WTBase
{
	/**
	 * Each getter reads this wire value's field on every call, so a change to the wire value shows
	 * here.
	 */
	private final vdm.WTDateAndTime wire_;

	public WTDateAndTime(vdm.WTDateAndTime wire)
	{
		super(DataType.kDateAndTime);
		wire_ = wire;
	}

	public int getYear()
	{
		return wire_.year;
	}

	public int getMonth()
	{
		return wire_.month;
	}

	public int getMonthDay()
	{
		return wire_.monthDay;
	}

	public int getHour()
	{
		return wire_.hour;
	}

	public int getMinute()
	{
		return wire_.minute;
	}

	public int getSecond()
	{
		return wire_.second;
	}

	public vdm.WTDateAndTime getWireType()
	{
		return wire_;
	}
}

package vdi;

import java.text.ParseException;

import framework.StringValue;
import vdcomm.WTStringList;

/**
 * The event that starts a task: none (the task is called by another task) or a new image from the
 * camera. On the device it is the task's trigger event list (vdcomm.Task.getTriggerEventList):
 * empty, or the one event name. As text it is the localized name of the event.
 */
public class VTTriggerEvent extends VTBase implements StringValue
{
	/** The device's names of the events, in the order of getLegalValues. */
	private static final String[] EVENTS = {"", "ImageInEvent"};
	/** The localization keys of the events' names. */
	private static final String[] NAMES = {"None", "Image In"};

	public static final VTTriggerEvent TRIGGER_EVENT_NONE = new VTTriggerEvent(new String[0]);
	public static final VTTriggerEvent TRIGGER_EVENT_IMAGE_IN = new VTTriggerEvent(new String[] {EVENTS[1]});

	/**
	 * @param eventList the task's trigger event list; null or empty for none
	 */
	public VTTriggerEvent(String[] eventList)
	{
		// The array is cloned, so later changes to the caller's array do not reach this value.
		// Null becomes the empty list, which means none.
		super(WTStringList.class, new WTStringList(eventList == null ? new String[0] : eventList.clone()));
	}

	/**
	 * The task's trigger event list: empty for none, else the one event name.
	 */
	public String[] getEventList()
	{
		// Cloned, so changing the returned array leaves the value unchanged.
		return ((WTStringList) getAsWTBase()).getList().clone();
	}

	private int getIndex()
	{
		String[] list = getEventList();
		// An empty list matches EVENTS[0], the empty name, so it maps to "None" at index 0.
		String event = list.length == 0 ? "" : list[0];
		for (int i = 0; i < EVENTS.length; i++)
		{
			if (EVENTS[i].equals(event))
				return i;
		}
		// -1 means the device reported an event not listed in EVENTS.
		return -1;
	}

	/**
	 * The localized names of the events, "None" first.
	 */
	public String[] getLegalValues()
	{
		String[] names = new String[NAMES.length];
		for (int i = 0; i < names.length; i++)
			names[i] = Localizer.getString(NAMES[i]);
		return names;
	}

	/**
	 * The localized name of the event; an event unknown here gives its device name.
	 */
	public String getLocalizedName()
	{
		int index = getIndex();
		// An unknown event comes from a non-empty list, because an empty list maps to index 0. So
		// element 0 exists here.
		return index >= 0 ? Localizer.getString(NAMES[index]) : getEventList()[0];
	}

	public String get()
	{
		return getLocalizedName();
	}

	/**
	 * @param value the localized name of one of the events
	 */
	public void set(String value) throws ParseException
	{
		// The match is on the localized text, so which names are accepted depends on the current
		// language. Index 0 stores an empty list, not the empty name.
		for (int i = 0; i < NAMES.length; i++)
		{
			if (Localizer.getString(NAMES[i]).equals(value))
			{
				set(new WTStringList(i == 0 ? new String[0] : new String[] {EVENTS[i]}));
				return;
			}
		}
		// Thrown for text that names no event in the current language.
		throw new ParseException(null, 0);
	}

	public boolean equals(Object object)
	{
		return (object instanceof VTTriggerEvent)
		       && java.util.Arrays.equals(((VTTriggerEvent) object).getEventList(), getEventList());
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(getEventList());
	}

	public String toString()
	{
		return getLocalizedName();
	}
}

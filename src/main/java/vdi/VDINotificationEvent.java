package vdi;

import common.NotificationEvent;

/**
 * A notification the element model sends through common.Notifier when the device or one of its
 * elements changes. The types are below 200; what source, data and extra data hold is given
 * with each type.
 */
public class VDINotificationEvent extends NotificationEvent
{
	/** An inspection (a run of a task or tool) is done. Source: the vision device. */
	public static final int NOTIFY_DONE = 101;
	/** A system object's state changed. Source: the system object. */
	public static final int SYSTEM_OBJECT_CHANGED = 103;
	/** A run was broken off by an error. Source: the vision device. */
	public static final int NOTIFY_CIRCUIT_BREAK = 104;
	/** Tools were added to, removed from or moved in a task. Source: the task. */
	public static final int TOOLS_CHANGED = 107;
	/** A program, task or tool was renamed. Source: the runnable. */
	public static final int NAME_CHANGED = 108;
	/** A patch was made or removed. Source: the runnable owning the input. */
	public static final int PATCH_CHANGED = 109;
	/** A port was added to a runnable. Source: the runnable, extra data: the port name. */
	public static final int PORT_ADDED = 110;
	/** A port was removed from a runnable. Source: the runnable, extra data: the port name. */
	public static final int PORT_REMOVED = 111;
	/** A port's name or type changed. Source: the runnable, extra data: the port name. */
	public static final int PORT_CHANGED = 112;
	/** The device went online. Source and data: the vision device. */
	public static final int ONLINE = 115;
	/** The device went offline. Source and data: the vision device. */
	public static final int OFFLINE = 116;
	/** The device's lock changed. Source: the vision device, data: Boolean locked, extra data: Boolean locked by us. */
	public static final int LOCK_STATE = 117;
	/** A program was loaded or made. Source and data: the vision device, extra data: the program name. */
	public static final int APP_OPENED = 118;
	/** A program was closed. Source and data: the vision device, extra data: the program name. */
	public static final int APP_CLOSED = 119;
	/** A port was written. Source: the runnable, data: the runnable, extra data: the port name. */
	public static final int PORT_WRITTEN = 120;
	/** A runnable changed (its setup, trigger, ports). Source and data: the runnable. */
	public static final int RUNNABLE_CHANGED = 121;
	/** The tasks of a program changed. Source: the program. */
	public static final int TASKS_CHANGED = 125;
	/** A case of a switch tool was added (data true) or deleted (data false). Source: the switch tool. */
	public static final int CASE_CHANGED = 132;
	/**
	 * A runnable is being added or deleted: data Boolean.TRUE before, Boolean.FALSE after, extra
	 * data (after) the reference of the runnable to select. Source: the runnable's task.
	 */
	public static final int RUNNABLE_ADDED_OR_DELETED = 134;
	/** Sent before a deletion; data Boolean, true when a tool (not a case) is deleted. */
	public static final int BEFORE_DELETE = 135;
	/** A program was saved. Source and data: the vision device, extra data: String[] {old name, new name}. */
	public static final int APP_SAVED = 137;

	/**
	 * For types whose comment names only a source, such as TOOLS_CHANGED or TASKS_CHANGED.
	 */
	public VDINotificationEvent(int type, Object source)
	{
		super(type, source);
	}

	/**
	 * For types with data but no extra data, such as RUNNABLE_CHANGED with the runnable as its
	 * data, as VDIAbstractMethod sends it.
	 */
	public VDINotificationEvent(int type, Object source, Object data)
	{
		super(type, source, data);
	}

	/**
	 * For types that carry extra data, such as PORT_ADDED with the port name or APP_SAVED with
	 * {old name, new name}.
	 */
	public VDINotificationEvent(int type, Object source, Object data, Object extraData)
	{
		super(type, source, data, extraData);
	}

	/**
	 * Sends a notification through common.Notifier.
	 */
	static void fire(int type, Object source, Object data, Object extraData)
	{
		// Package-private, so only classes of this package fire through it. Callers pass the
		// source, data and extra data that the type's comment gives.
		common.Notifier.get().fireNotification(new VDINotificationEvent(type, source, data, extraData));
	}
}

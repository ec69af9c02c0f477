package zaltavio;

import common.NotificationEvent;

/**
 * Defines event types for notifications from the Java VPM GUI to listeners.
 * For events this space must not overlap with the base notification event ids, so assign START_ID accordingly.
 */
public class VPMNotificationEvent extends NotificationEvent {

	/**
	 * Utility constructor.
	 * @param type
	 * @param source
	 */
	public VPMNotificationEvent(int type, Object source)
	{
		// The type is one of the int constants below. Listeners compare it by value, so these
		// numbers must stay unique across both this class and NotificationEvent.
		super(type, source);
	}

	/**
	 * Utility constructor.
	 * @param type
	 * @param source
	 * @param data
	 */
	public VPMNotificationEvent(int type, Object source, Object data)
	{
		super(type, source, data);
	}

	/**
	 * Utility constructor.
	 * @param type
	 * @param source
	 * @param data
	 * @param extraData
	 */
	public VPMNotificationEvent(int type, Object source, Object data, Object extraData)
	{
		super(type, source, data, extraData);
	}

	/* these constants cannot overlap with the base notification event ids; if
	 * additional multicast events are added then extend this class
	 */
	private static final int START_ID = 300;

	/** view events */
	/** Device connection status has changed */
	public static final int CONNECTED_TO_DEVICE = START_ID + 1;
	/** Device link to emulator has terminated */
        public static final int DISCONNECTED_FROM_DEVICE = START_ID + 2;
	/** Device connection login type changed, i.e., monitor or programmer */
        public static final int MODE_CHANGED = START_ID + 3;

	/** Begun entering patching mode.  */
	public static final int BEGIN_PATCHING_MODE = START_ID + 4;

	/** Finished entering patching mode.  */
	public static final int END_PATCHING_MODE = START_ID + 5;

	/** Begun patching destination mode.  */
	public static final int BEGIN_PATCHING_DESTINATION_MODE = START_ID + 6;

	/** Finished entering patching destination mode.  */
	public static final int END_PATCHING_DESTINATION_MODE = START_ID + 7;

	/** Begun promoting input mode.  */
	public static final int BEGIN_PROMOTING_INPUT_MODE = START_ID + 8;

	/** Finished promoting input mode.  */
	public static final int END_PROMOTING_INPUT_MODE = START_ID + 9;

	/** Begun promoting output mode.  */
	public static final int BEGIN_PROMOTING_OUTPUT_MODE = START_ID + 10;

	/** Finished promoting output mode.  */
	public static final int END_PROMOTING_OUTPUT_MODE = START_ID + 11;

	/** Begun patching trainable tool mode.  */
	public static final int BEGIN_TRAINABLE_TOOL_PATCHING_MODE = START_ID + 12;

	/** Finished patching trainable tool mode.  */
	public static final int END_TRAINABLE_TOOL_PATCHING_MODE = START_ID + 13;

	/** Begun patching resettable tool mode.  */
	public static final int BEGIN_RESETABLE_TOOL_PATCHING_MODE = START_ID + 14;

	/** Finished patching resettable tool mode.  */
	public static final int END_RESETABLE_TOOL_PATCHING_MODE = START_ID + 15;

	/** Indicates that the task tree panel selection has changed. An object
	 *		reference is included as extra data.  */
	public static final int TASK_TREE_SELECTION_CHANGED = START_ID + 16;

	/** Indicates that a program in the task tree panel has been selected. An object
	 *		reference to the program element is included as extra data.  */
	public static final int TASK_TREE_PROGRAM_SELECTED = START_ID + 17;

	/** Indicates that a task in the task tree panel has been selected. An object
	 *		reference to the task element is included as extra data.  */
	public static final int TASK_TREE_TASK_SELECTED = START_ID + 18;

	/** Indicates that a tool in the task tree panel has been selected. An object
	 *		reference to the tool element is included as extra data.  */
	public static final int TASK_TREE_TOOL_SELECTED = START_ID + 19;

	/** Indicates that the height of the task tree panel has changed.  */
	public static final int TASK_TREE_HEIGHT_CHANGED = START_ID + 20;

	/** Indicates the tab has been changed in this window.  */
	public static final int TAB_CHANGED = START_ID + 21;

	/** Indicates that the column widths or the column order of the summary
	 * table have been altered.  */
	public static final int SUMMARY_COLUMNS_RESIZED = START_ID + 22;

	/** Indicates that the tool palette has changed. An object reference to the tool palette is
	 *  included as extra data.  */
	public static final int TOOL_PALETTE_CHANGED = START_ID + 23;

	/** Indicates that the user has been prompted for the connection password and he
	 *  has hit <bold>Enter</bold> while the password text field is showing.  */
	public static final int PASSWORD_ENTERED = START_ID + 24;

	/** Indicates that polling pause status has been changed.  */
	public static final int POLLING_PAUSED_CHANGE = START_ID + 25;

	/** Indicates that there is a change in the polling summary.  */
	public static final int POLLING_SUMMARY_CHANGE = START_ID + 26;

	/** Indicates that a new program has been created and started.  */
	public static final int NEW_PROGRAM_CREATED = START_ID + 27;

	/** Indicates that a different program has been selected.  */
	public static final int PROGRAM_SELECTION_CHANGE = START_ID + 28;

	/** The user has prompted to edit the property of the current tool via double click.  */
	public static final int EDIT_THIS_TOOL = START_ID + 29;

	/** An object is about to be deleted  */
	public static final int DELETING_ELEMENT = START_ID + 31;

	/** The delete operation is complete  */
	public static final int ELEMENTS_DELETED = START_ID + 32;

	/** A new task has been added to a program.  */
	public static final int TASK_ADDED_TO_PROGRAM = START_ID + 33;

	/** A new tool has been added to a task.  */
	public static final int TOOL_ADDED_TO_TASK = START_ID + 34;

	/** Tools have been added to one or more tasks.  */
	public static final int TOOLS_ADDED_TO_TASK = START_ID + 35;

	/** A tool property has been edited.  */
	public static final int TOOL_PROPERTY_EDITED = START_ID + 36;

	/** Chunk Data has been edited.  */
	public static final int CHUNKDATA_EDITED = START_ID + 37;

	/** Indicates that chunk manipulation was performed in a setup editor.  */
	public static final int SETUP_EDITING_OCCURED = START_ID + 38;

	/** live images have started.  */
	public static final int STARTING_LIVE_IMAGES = START_ID + 39;

	/** live images have ended.  */
	public static final int ENDING_LIVE_IMAGES = START_ID + 40;

	/** The user tried and didn't seem to connect, clear program elements and
	 * continue as disconnected.  */
	public static final int CONNECTION_PROMPTED = START_ID + 41;

	/** Indicates that attempted connection to the device/emulator was cancelled.  */
	public static final int CONNECTION_CANCELLED = START_ID + 42;

	/** Preliminary step to committing non-destructive tool edits  */
	public static final int ABOUT_TO_ADD_TOOL_TO_TASK = START_ID + 44;

	/** Internal message. Clear FFF Watermark  */
	public static final int CLEAR_WATERMARK = START_ID + 45;

	/** Indicates that a mouse operation has resulted in an attempt to set
	 * the ROI in a region outside of the bounds of the image. Includes
	 * an object containing a reference to the work area that the operation took place in.  */
	public static final int ROI_OFF_IMAGE_ERROR = START_ID + 46;

	/** Indicates that the type of the selected objects in the task tree have changed.  */
	public static final int TASK_TREE_MODEL_SELECTED = START_ID + 47;

	/** Indicates that a task has been ran.  */
	public static final int TASK_RAN = START_ID + 48;

	/** Indicates that the tasks have been reordered.  */
	public static final int TASKS_REORDERED = START_ID + 49;

	/** Indicates that a program is about to be saved.  */
	public static final int ABOUT_TO_SAVE_PROGRAM = START_ID + 50;

	/** Indicates that a program is about to be unloaded.  */
	public static final int ABOUT_TO_UNLOAD_PROGRAM = START_ID + 51;

	/** Indicates that a tool is being removed from a patch.  */
	public static final int PATCH_REMOVED = START_ID + 52;

	/** Indicates that a filtered auto link has completed.  */
	public static final int COMPLETE_AUTO_LINK = START_ID + 53;

	/** Patching Loadable Data Tool's Save and Run menu item instead of Run.  */
	public static final int BEGIN_LOADABLE_DATA_TOOL_PATCHING_MODE = START_ID + 54;

	/** Finished patching loadable data tool mode.  */
	public static final int END_LOADABLE_DATA_TOOL_PATCHING_MODE = START_ID + 55;

	/** Begun patching execute method mode.  */
	public static final int BEGIN_EXECUTE_METHOD_PATCHING_MODE = START_ID + 56;

	/** Finished patching execute method mode.  */
	public static final int END_EXECUTE_METHOD_PATCHING_MODE = START_ID + 57;

	/** Indicates that the user has selected a different tool in the toolbox palette.  */
	public static final int TOOLBOX_SELECTION_CHANGED = START_ID + 97;

        /** The user is closing this VPM instance. */
        public static final int VPM_INSTANCE_EXITING = START_ID + 98;

	/** Indicates whether task or setup replacement was selected in the program property panel  */
	public static final int TASK_SETUP_OPTION_CHANGED = START_ID + 99;

}

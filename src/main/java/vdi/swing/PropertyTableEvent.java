package vdi.swing;

import java.util.EventObject;

/**
 * What the user did to a row of a property table; the source is the table. The type tells what
 * (the numbers the listeners switch on): a value was edited; a patch (source port), push
 * destination, trained, reset or data-loaded tool, or executed method is to be chosen, the choice
 * was cancelled, or the link was removed; a chosen link was completed.
 */
public class PropertyTableEvent extends EventObject
{
	/**
	 * Listeners switch on these numbers, so each kind needs a number of its own. A new kind must
	 * take a number not used here, or two kinds would be handled alike.
	 */
	static final int VALUE_EDITED = 1;
	static final int PATCH_START = 4;
	static final int PATCH_CANCEL = 5;
	static final int PATCH_REMOVE = 6;
	static final int PUSH_DESTINATION_START = 7;
	static final int PUSH_DESTINATION_CANCEL = 8;
	static final int PUSH_DESTINATION_REMOVE = 9;
	static final int LINK_COMPLETED = 10;
	static final int TRAINABLE_TOOL_START = 11;
	static final int TRAINABLE_TOOL_CANCEL = 12;
	static final int TRAINABLE_TOOL_REMOVE = 13;
	static final int RESETABLE_TOOL_START = 14;
	static final int RESETABLE_TOOL_CANCEL = 15;
	static final int RESETABLE_TOOL_REMOVE = 16;
	static final int LOADABLE_DATA_TOOL_START = 21;
	static final int LOADABLE_DATA_TOOL_CANCEL = 22;
	static final int LOADABLE_DATA_TOOL_REMOVE = 23;
	static final int EXECUTE_METHOD_START = 24;
	static final int EXECUTE_METHOD_CANCEL = 25;
	static final int EXECUTE_METHOD_REMOVE = 26;

	private int type_;
	private int row_;

	/**
	 * row is the model row the action was taken on and is passed on unchecked; the source is
	 * always a PropertyTable.
	 */
	public PropertyTableEvent(PropertyTable source, int type, int row)
	{
		super(source);
		type_ = type;
		row_ = row;
	}

	public int getType()
	{
		return type_;
	}

	public int getRow()
	{
		return row_;
	}
}

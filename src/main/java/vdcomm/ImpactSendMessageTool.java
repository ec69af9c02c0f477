package vdcomm;

import vdm.DataType;
import vdm.ErrorType;

/**
 * A tool that sends its input ports' values as a message to another device (its "Address"
 * input), where a wait-for-message tool receives them. The user adds and removes its inputs
 * with Tool's port editing.
 */
public interface ImpactSendMessageTool extends Tool
{
	/** Adds a list port holding at most maxListSize items. */
	ErrorType addListPort(String name, DataType type, boolean input, int maxListSize);
}

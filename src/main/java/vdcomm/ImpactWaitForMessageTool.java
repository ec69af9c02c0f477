package vdcomm;

import vdm.DataType;
import vdm.ErrorType;

/**
 * A tool that waits for a message from another device's send-message tool and puts the values in
 * its output ports, matched by name. The user adds and removes its outputs with Tool's port
 * editing.
 */
public interface ImpactWaitForMessageTool extends Tool
{
	/** Adds an output port. */
	ErrorType addPort(String name, DataType type);

	/** Adds a list output holding at most maxListSize items. */
	ErrorType addListPort(String name, DataType type, int maxListSize);
}

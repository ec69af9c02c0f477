package vdi.swing;

import java.util.EventListener;

/**
 * Told of what the user does in a property table (see PropertyTableEvent).
 */
public interface PropertyTableEventListener extends EventListener
{
	/**
	 * Gets every event the table fires; getType() tells which kind it is.
	 */
	void propertyTableChanged(PropertyTableEvent event);
}

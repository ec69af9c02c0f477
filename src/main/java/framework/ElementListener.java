package framework;

import java.util.EventListener;

/**
 * Receives the changes of an element: its name, its members, and the expanded I/O state of the
 * tree node that shows it.
 */
public interface ElementListener extends EventListener
{
	/**
	 * In every callback the event's source is the element that changed.
	 */
	void nameChanged(ElementEvent event);

	void childAdded(ElementEvent event);

	void childRemoved(ElementEvent event);

	void propertyAdded(ElementEvent event);

	void propertyRemoved(ElementEvent event);

	void methodAdded(ElementEvent event);

	void methodRemoved(ElementEvent event);

	void expandedIOStateChanged(ElementEvent event);
}

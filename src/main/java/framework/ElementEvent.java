package framework;

import java.util.EventObject;

/**
 * Tells an ElementListener which element changed.
 */
public class ElementEvent extends EventObject
{
	public ElementEvent(Element source)
	{
		super(source);
	}

	public Element getSource()
	{
		// The cast holds because the constructor accepts only an Element as source.
		return (Element)super.getSource();
	}
}

package framework;

/**
 * Addresses an element. Models and lists hold references rather than elements, so an element can
 * be read again (or built lazily) when it is needed.
 */
public interface ElementReference
{
	Element getElement();

	/**
	 * The reference of the element that holds this one, or null at the top.
	 */
	ElementReference getParent();

	/**
	 * MethodReference and PropertyReference take this name from the element they address.
	 */
	String getName();
}

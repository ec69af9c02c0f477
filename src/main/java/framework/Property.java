package framework;

/**
 * An element that holds a value of a given type. Values are elements too.
 */
public interface Property extends Element
{
	ValueType getType();

	boolean isGettable();

	boolean isSettable();

	/**
	 * PropertyReference calls this only after isGettable, and calls setValue only after
	 * isSettable.
	 */
	Element getValue() throws NotGettableException;

	void setValue(Element value) throws NotSettableException;
}

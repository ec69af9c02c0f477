package framework;

/**
 * An operation of an element.
 */
public interface Method extends Element
{
	/**
	 * MethodReference.invoke checks this first and throws instead of calling execute when it is
	 * false.
	 */
	boolean isEnabled();

	/**
	 * Runs the method.
	 * 
	 * @throws NotEnabledException when the method is not enabled
	 */
	void execute() throws NotEnabledException;
}

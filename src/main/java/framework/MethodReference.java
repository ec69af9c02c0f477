package framework;

/**
 * Addresses one method of an owner element. Subclasses say how the method and its owner are found.
 */
public abstract class MethodReference implements ElementReference
{
	public abstract Method getMethod();

	/**
	 * The reference of the element that has this method.
	 */
	public abstract ElementReference getOwner();

	public Element getElement()
	{
		return getMethod();
	}

	public ElementReference getParent()
	{
		return getOwner();
	}

	public String getName()
	{
		// The method is looked up on each call, not cached.
		return getMethod().getName();
	}

	/**
	 * Runs the method.
	 * 
	 * @throws NotEnabledException when the method is not enabled; it is then not run
	 */
	public void invoke() throws NotEnabledException
	{
		// Fetched once, so the enabled check and the run apply to the same object.
		Method method = getMethod();
		if (!method.isEnabled())
			throw new NotEnabledException(method.getName());
		method.execute();
	}
}

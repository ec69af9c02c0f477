package framework;

/**
 * Addresses one property of an owner element. Subclasses say how the property and its owner are
 * found; reading and writing through the reference checks that the property allows it.
 */
public abstract class PropertyReference implements ElementReference
{
	public abstract Property getProperty();

	/**
	 * The reference of the element that has this property.
	 */
	public abstract ElementReference getOwner();

	public Element getElement()
	{
		return getProperty();
	}

	public ElementReference getParent()
	{
		return getOwner();
	}

	public String getName()
	{
		return getProperty().getName();
	}

	/**
	 * @throws NotGettableException when the property cannot be read
	 */
	public Element getValue() throws NotGettableException
	{
		// Fetched once, so the check and the read apply to the same object.
		Property property = getProperty();
		if (!property.isGettable())
			throw new NotGettableException(property.getName());
		return property.getValue();
	}

	/**
	 * @throws NotSettableException when the property cannot be written; the value is then left
	 *             as it was
	 */
	public void setValue(Element value) throws NotSettableException
	{
		Property property = getProperty();
		// Fetched once, so the check and the write apply to the same object.
		if (!property.isSettable())
			throw new NotSettableException(property.getName());
		property.setValue(value);
	}
}

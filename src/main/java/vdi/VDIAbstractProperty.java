package vdi;

import framework.ElementReference;
import framework.Property;
import framework.PropertyReference;

/**
 * The base of the model's properties: a named value of an owner element. Its reference is a
 * VDISimplePropertyReference unless a subclass has its own (ports).
 */
public abstract class VDIAbstractProperty extends VDIAbstractElement implements Property
{
	protected final ElementReference owner_;
	/**
	 * Not final, so a subclass can change the name.
	 */
	protected String name_;
	private PropertyReference reference_;

	protected VDIAbstractProperty(ElementReference owner, String name)
	{
		owner_ = owner;
		name_ = name;
	}

	public String getName()
	{
		return name_;
	}

	/**
	 * The name as the user reads it.
	 */
	public String getLocalizedName()
	{
		return Localizer.getString(name_);
	}

	public ElementReference getReference()
	{
		// Made on first use and kept. A subclass with its own kind of reference overrides
		// getReference.
		if (reference_ == null)
			reference_ = new VDISimplePropertyReference(owner_, this);
		return reference_;
	}

	/**
	 * The element that has this property.
	 */
	public ElementReference getOwner()
	{
		return owner_;
	}
}

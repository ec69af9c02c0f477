package vdi;

import framework.Element;
import framework.ElementReference;

/**
 * The base of the model's element references: the element, its name and the reference of the
 * element that holds it. The holder makes a reference once for each thing the device has and
 * keeps it while the thing exists, so views can hold references; two references are equal when
 * they are of the same kind and address the same name under equal parents.
 */
abstract class VDIReference implements ElementReference, VDICache.VDICacheElement
{
	private final ElementReference parent_;
	private String name_;
	private final Element element_;

	VDIReference(ElementReference parent, String name, Element element)
	{
		parent_ = parent;
		name_ = name;
		element_ = element;
	}

	public Element getElement()
	{
		return element_;
	}

	public ElementReference getParent()
	{
		return parent_;
	}

	public String getName()
	{
		return name_;
	}

	/**
	 * Follows a rename of the addressed thing.
	 */
	void setName(String name)
	{
		name_ = name;
	}

	public void refresh(boolean deviceStateChanged)
	{
		element_.refresh(deviceStateChanged);
	}

	public VDICache.VDICacheElement[] getChildren()
	{
		return VDICache.getChildren(element_);
	}

	public boolean equals(Object object)
	{
		if (object == this)
			return true;
		// Comparing exact classes keeps references of different kinds apart, even when they share
		// a name and parent.
		if ((object == null) || (object.getClass() != getClass()))
			return false;
		VDIReference reference = (VDIReference)object;
		// Goes through getParent() rather than the field, so an override of getParent takes part
		// in equality.
		ElementReference parent = getParent();
		return name_.equals(reference.name_)
				&& ((parent == null) ? (reference.getParent() == null) : parent.equals(reference.getParent()));
	}

	public int hashCode()
	{
		// Equal references have equal names, so this agrees with equals. A rename changes the
		// hash, so a reference held in a hash set or map key must be taken out before setName and
		// put back after.
		return name_.hashCode();
	}

	public String toString()
	{
		return name_;
	}
}

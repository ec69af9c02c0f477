package vdi;

import framework.ElementReference;
import framework.Property;
import framework.PropertyReference;

/**
 * The reference of a property that its owner holds itself (a program's file name, a switch
 * tool's data type). Two are equal when they address the same property name of the same owner.
 */
public class VDISimplePropertyReference extends PropertyReference implements VDICache.VDICacheElement
{
	private final ElementReference owner_;
	private final Property property_;

	public VDISimplePropertyReference(ElementReference owner, Property property)
	{
		owner_ = owner;
		property_ = property;
	}

	public Property getProperty()
	{
		return property_;
	}

	public ElementReference getOwner()
	{
		return owner_;
	}

	public void refresh(boolean deviceStateChanged)
	{
		property_.refresh(deviceStateChanged);
	}

	/**
	 * A property or method keeps no elements below it.
	 */
	public VDICache.VDICacheElement[] getChildren()
	{
		return VDICache.NO_ELEMENTS;
	}

	public boolean equals(Object object)
	{
		if (object == this)
			return true;
		// This uses instanceof, not an exact class check, so a subclass instance can equal a plain
		// one with the same name and owner.
		if (!(object instanceof VDISimplePropertyReference))
			return false;
		VDISimplePropertyReference reference = (VDISimplePropertyReference)object;
		// The Property objects themselves are not compared, so a fresh Property with the same name
		// gives an equal reference.
		return property_.getName().equals(reference.property_.getName())
				&& ((owner_ == null) ? (reference.owner_ == null) : owner_.equals(reference.owner_));
	}

	public int hashCode()
	{
		// This is built from the same name as equals, so equal references hash alike.
		return property_.getName().hashCode();
	}
}

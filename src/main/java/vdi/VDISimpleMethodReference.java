package vdi;

import framework.ElementReference;
import framework.Method;
import framework.MethodReference;

/**
 * The reference of a method of a model element. Two are equal when they address the same method
 * name of the same owner.
 */
public class VDISimpleMethodReference extends MethodReference implements VDICache.VDICacheElement
{
	private final ElementReference owner_;
	private final VDIAbstractMethod method_;

	public VDISimpleMethodReference(ElementReference owner, VDIAbstractMethod method)
	{
		owner_ = owner;
		method_ = method;
	}

	public Method getMethod()
	{
		return method_;
	}

	public ElementReference getOwner()
	{
		return owner_;
	}

	public void refresh(boolean deviceStateChanged)
	{
		method_.refresh(deviceStateChanged);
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
		if (!(object instanceof VDISimpleMethodReference))
			return false;
		VDISimpleMethodReference reference = (VDISimpleMethodReference)object;
		// The non-localized name is compared, so equality does not depend on the display language.
		return method_.getNonLocalizedName().equals(reference.method_.getNonLocalizedName())
				&& ((owner_ == null) ? (reference.owner_ == null) : owner_.equals(reference.owner_));
	}

	public int hashCode()
	{
		// This is built from the same name as equals, so equal references hash alike.
		return method_.getNonLocalizedName().hashCode();
	}
}

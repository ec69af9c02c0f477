package vdi;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.PropertyReference;

/**
 * The base of the model's elements. A subclass gives its name and reference and, where it has
 * them, the references of its children, properties and methods (getChildReferences,
 * getPropertyReferences, getMethodReferences); counting, finding by name and by index follow
 * from these. An element without members of a kind lists none. Finding a property by a name it
 * does not have gives null.
 */
public abstract class VDIAbstractElement implements Element
{
	/**
	 * Shared by every element that has no members of a kind. A zero-length array has nothing a
	 * caller could change.
	 */
	private static final ElementReference[] NO_CHILDREN = new ElementReference[0];
	private static final PropertyReference[] NO_PROPERTIES = new PropertyReference[0];
	private static final MethodReference[] NO_METHODS = new MethodReference[0];

	public void refresh(boolean deviceStateChanged)
	{
	}

	public abstract ElementReference getReference();

	public abstract String getName();

	// CHILDREN
	public ElementReference[] getChildReferences()
	{
		return NO_CHILDREN;
	}

	public int getChildCount()
	{
		return getChildReferences().length;
	}

	public int indexOfChild(String name)
	{
		return indexOf(getChildReferences(), name);
	}

	public ElementReference getChild(int index) throws IndexOutOfBoundsException
	{
		// An index out of range throws ArrayIndexOutOfBoundsException.
		return getChildReferences()[index];
	}

	public ElementReference getChild(String name) throws IllegalArgumentException
	{
		ElementReference[] children = getChildReferences();
		int index = indexOf(children, name);
		// Unlike getProperty(String), an unknown name throws instead of giving null.
		if (index < 0)
			throw new IllegalArgumentException(name);
		return children[index];
	}

	public String[] getChildren()
	{
		return namesOf(getChildReferences());
	}

	// PROPERTIES
	public PropertyReference[] getPropertyReferences()
	{
		return NO_PROPERTIES;
	}

	public int getPropertyCount()
	{
		return getPropertyReferences().length;
	}

	public int indexOfProperty(String name)
	{
		return indexOf(getPropertyReferences(), name);
	}

	public PropertyReference getProperty(int index) throws IndexOutOfBoundsException
	{
		return getPropertyReferences()[index];
	}

	/**
	 * @return the property of that name, or null when the element has none
	 */
	public PropertyReference getProperty(String name)
	{
		PropertyReference[] properties = getPropertyReferences();
		int index = indexOf(properties, name);
		return (index < 0) ? null : properties[index];
	}

	public String[] getProperties()
	{
		return namesOf(getPropertyReferences());
	}

	// METHODS
	public MethodReference[] getMethodReferences()
	{
		return NO_METHODS;
	}

	public int getMethodCount()
	{
		return getMethodReferences().length;
	}

	public int getExecutableMethodCount()
	{
		return getExecutableMethodReferences().length;
	}

	/**
	 * The index of a method by its name as shown, or by the name it is known by in the program
	 * (a VDIAbstractMethod's non-localized name); -1 when there is none.
	 */
	public int indexOfMethod(String name)
	{
		MethodReference[] methods = getMethodReferences();
		int index = indexOf(methods, name);
		// Shown names are tried first. A program name counts only when no shown name matches, so a
		// shown name that equals another method's program name wins.
		for (int i = 0; (i < methods.length) && (index < 0); i++)
			if ((methods[i].getMethod() instanceof VDIAbstractMethod)
					&& ((VDIAbstractMethod)methods[i].getMethod()).getNonLocalizedName().equals(name))
				index = i;
		return index;
	}

	public MethodReference getMethod(int index) throws IndexOutOfBoundsException
	{
		return getMethodReferences()[index];
	}

	public MethodReference getMethod(String name) throws IllegalArgumentException
	{
		int index = indexOfMethod(name);
		if (index < 0)
			throw new IllegalArgumentException(name);
		// Looks the references up again. The index is right only while a subclass returns the same
		// order on each call.
		return getMethodReferences()[index];
	}

	public String[] getMethods()
	{
		return namesOf(getMethodReferences());
	}

	/**
	 * The methods a user may run from a method bar: those that are enabled now.
	 */
	public MethodReference[] getExecutableMethodReferences()
	{
		MethodReference[] methods = getMethodReferences();
		java.util.ArrayList<MethodReference> executable = new java.util.ArrayList<MethodReference>();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getMethod().isEnabled())
				executable.add(methods[i]);
		return executable.toArray(new MethodReference[executable.size()]);
	}

	public String toString()
	{
		return getName();
	}

	static int indexOf(ElementReference[] references, String name)
	{
		for (int i = 0; i < references.length; i++)
			if (references[i].getName().equals(name))
				return i;
		return -1;
	}

	static String[] namesOf(ElementReference[] references)
	{
		String[] names = new String[references.length];
		for (int i = 0; i < names.length; i++)
			names[i] = references[i].getName();
		return names;
	}
}

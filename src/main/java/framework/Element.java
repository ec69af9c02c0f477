package framework;

/**
 * A named node of the element model: it has child elements, properties and methods, each reached
 * through a reference. Children, properties and methods are addressed by index or by name;
 * indexOf... gives -1 for a name that is not there.
 */
public interface Element
{
	/**
	 * Re-reads the element's state. deviceStateChanged is true when the device may have changed
	 * it since it was last read.
	 */
	void refresh(boolean deviceStateChanged);

	ElementReference getReference();

	String getName();

	// CHILDREN
	int getChildCount();

	int indexOfChild(String name);

	/**
	 * Valid indices run from 0 to getChildCount() - 1. The same holds for properties and methods.
	 */
	ElementReference getChild(int index) throws IndexOutOfBoundsException;

	ElementReference getChild(String name) throws IllegalArgumentException;

	/**
	 * ElementListModel and ElementTreeModel read members through the reference arrays, not these
	 * name arrays.
	 */
	String[] getChildren();

	ElementReference[] getChildReferences();

	// PROPERTIES
	int getPropertyCount();

	int indexOfProperty(String name);

	PropertyReference getProperty(int index) throws IndexOutOfBoundsException;

	PropertyReference getProperty(String name) throws IllegalArgumentException;

	String[] getProperties();

	PropertyReference[] getPropertyReferences();

	// METHODS
	int getMethodCount();

	/**
	 * The number of methods a user may run from a method bar.
	 */
	int getExecutableMethodCount();

	int indexOfMethod(String name);

	MethodReference getMethod(int index) throws IndexOutOfBoundsException;

	MethodReference getMethod(String name) throws IllegalArgumentException;

	String[] getMethods();

	MethodReference[] getMethodReferences();

	/**
	 * ElementTreeModel lists these only when its mask asks for executable methods but not for all
	 * methods.
	 */
	MethodReference[] getExecutableMethodReferences();
}

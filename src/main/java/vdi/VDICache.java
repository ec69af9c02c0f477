package vdi;

import framework.Element;
import framework.ElementReference;

/**
 * The model keeps what it has read from the device in its elements: each reference holds its
 * element, and an element holds the references of its children and ports, re-using them while the
 * device still has what they address. Reading them again is refresh(true) on a reference (a
 * VDICacheElement); refresh(false) re-reads only what the device changes by itself (values and
 * states, not structure). Port values are always read from the device.
 */
public class VDICache
{
	/**
	 * A reference whose element keeps what it read from the device.
	 */
	public interface VDICacheElement
	{
		/**
		 * Reads the element again; deviceStateChanged is true when the device's programs, tasks,
		 * tools or ports may have changed since the last read.
		 */
		void refresh(boolean deviceStateChanged);

		/**
		 * The references the element keeps below it: its properties' (ports') then its
		 * children's.
		 */
		VDICacheElement[] getChildren();
	}

	static final VDICacheElement[] NO_ELEMENTS = new VDICacheElement[0];

	/**
	 * The cache elements among an element's property and child references.
	 */
	static VDICacheElement[] getChildren(Element element)
	{
		java.util.ArrayList<VDICacheElement> children = new java.util.ArrayList<VDICacheElement>();
		// A null element gives an empty array.
		if (element != null)
		{
			// Properties first, then children, the order VDICacheElement.getChildren promises.
			for (ElementReference reference : element.getPropertyReferences())
				if (reference instanceof VDICacheElement)
					children.add((VDICacheElement)reference);
			for (ElementReference reference : element.getChildReferences())
				if (reference instanceof VDICacheElement)
					children.add((VDICacheElement)reference);
		}
		return children.toArray(new VDICacheElement[children.size()]);
	}

	private static final VDICache instance_ = new VDICache();

	private VDICache()
	{
	}

	public static VDICache getVDICache()
	{
		return instance_;
	}

	/**
	 * Reads a reference's element again, then those of all its children below it.
	 */
	public static void refreshTree(ElementReference reference)
	{
		// A reference that is not a cache element is not refreshed, but its children are still
		// visited.
		if (reference instanceof VDICacheElement)
			((VDICacheElement)reference).refresh(true);
		Element element = reference.getElement();
		if (element != null)
		{
			ElementReference[] children = element.getChildReferences();
			// Only child references are walked. Property (port) references are not visited here.
			for (int i = 0; i < children.length; i++)
				refreshTree(children[i]);
		}
	}

	/**
	 * Drops what the element of a reference keeps for children the device no longer has: the
	 * element reads its children again, keeping the references of those that remain.
	 */
	public static void cleanupElement(VDICacheElement reference)
	{
		// true makes the element read its structure again, not just its values and states.
		reference.refresh(true);
	}
}

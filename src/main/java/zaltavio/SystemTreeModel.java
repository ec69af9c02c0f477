/*
 * Builds a tree model whose root is a synthetic element with one child, a node wrapping the
 * selected vision device, whose own children are the device's system objects.
 * setRequestedReference wraps the incoming device reference in a RootElementReference_, hands that
 * to the parent model and synchronizes, and getReference reads the device back out of the root
 * node. The update methods first set condensed mode and expanded-IO includes from a communicator
 * mode, then resynchronize. The nested reference classes build their elements lazily and cache
 * them, and the device node passes property and method queries straight to the device.
 */
package zaltavio;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.PropertyReference;
import framework.swing.ElementTreeModel;

import javax.swing.tree.TreeSelectionModel;

import vdi.VDIAbstractElement;
import vdi.VisionDevice1;

public class SystemTreeModel extends TaskTreeModel
{

	/**
	 * Device last passed to setRequestedReference, or null when the passed reference was of
	 * another type; updateView does nothing while it is null.
	 */
	VisionDevice1.Reference deviceReference_;
	
	SystemTreeModel(TreeSelectionModel selectionModel)
	{
		super(selectionModel);
	}

	void createNodeInfos(TaskTreeModel.Node root)
	{
	}
	
	public void setRequestedReference(ElementReference r)
	{
		try
		{
			// The root reference is built even for a non-device reference; it then carries a null
			// device, and its element is created later on first getElement.
			RootElementReference_ rootReference = new RootElementReference_();
			if (r instanceof VisionDevice1.Reference)
			{
				deviceReference_ = (VisionDevice1.Reference)r;
				rootReference.setDeviceReference(deviceReference_);
			}			
			else
				deviceReference_ = null;
	
			super.setRequestedReference(rootReference);
	
			// Any failure while replacing the root or synchronizing is caught and printed below,
			// so callers of this method see no exception.
			synchronize();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public ElementReference getReference()
	{
		return getVisionDeviceReference();
	}
	
	VisionDevice1.Reference getVisionDeviceReference()
	{
		VisionDevice1.Reference rval = null;
		// The cast below assumes the root node's reference was built by setRequestedReference in
		// this class; with no root the result is null.
		Node root = (Node)getRoot();
		if (root != null)
		{
			RootElementReference_ rootReference = (RootElementReference_)root.getReference();		
			rval = rootReference.getDeviceReference();
		}
		return rval;
	}
	
	protected ElementTreeModel.Node createNode(ElementReference reference, ElementTreeModel.Node parent)
	{		
		SysNode newNode = null;
		// A null reference yields no node, so the caller gets null rather than a node without an
		// element.
		if (reference != null)
			newNode = new SysNode(reference, parent);
		return newNode;
	}

	class SysNode extends TaskTreeModel.Node
	{
		SysNode(ElementReference reference, ElementTreeModel.Node parent)
		{
			super(reference, parent);
			// Only the device node gets an expanded IO state: 1 when the model is in condensed
			// mode, 0 otherwise.
			if (reference instanceof VisionDeviceTreeElementReference_)
				setExpandedIOState(SystemTreeModel.this.isCondensedMode() ? 1 : 0);
		}
	}
	
	void update(boolean patched, int mode)
	{
		// Unlike updateView, this resynchronizes even with no device set and leaves the device
		// flag alone.
		if (patched)
			updateNodeAndRefreshFlags(mode);			
		synchronize();
	}
	void updateView(boolean patched, int mode)
	{
		if (null == deviceReference_)
			return;
		if (patched)
			updateNodeAndRefreshFlags(mode);			
		// Set the device flag only while synchronizing, then restore it
		boolean oldFlag = deviceReference_.getVisionDevice().stupidFlag();
		deviceReference_.getVisionDevice().stupidFlag(true);
		synchronize();
		deviceReference_.getVisionDevice().stupidFlag(oldFlag);
	}

	/**
	 * Returns true only when the tree was rebuilt. Patching, promoting or mode 11 keep the current
	 * root and only set display modes: 11 gives condensed with includes 1, other modes except 16
	 * give uncondensed with includes 3, and 16 leaves both settings as they were. Any other mode
	 * resets to condensed with includes 0 and rebuilds the root from the current device.
	 */
	boolean updateNodeAndRefreshFlags(int mode)
	{
		boolean fStructureChanged = false;	
		if (Communicator.isPatchingMode(mode) || Communicator.isPromotingMode(mode) || mode == 11)
		{
			if (mode == 11)
			{
				setCondensedMode(true);
				setExpandedIOIncludes(1);
			}
			else if (mode != 16)
			{
				setCondensedMode(false);
				setExpandedIOIncludes(3);
			}
		}
		else
		{
			setCondensedMode(true);
			setExpandedIOIncludes(0);
			// getReference returns the device held by the current root, so the cast holds and the
			// same device is requested again; that call synchronizes, and update and updateView
			// then synchronize once more.
			setRequestedReference((VisionDevice1.Reference)getReference());			
			fStructureChanged = true;
		}
		// A disabled refresh skips setting refreshCacheElement_ for this one call only, since the
		// disable flag is cleared right after.
		if (!cacheElementRefreshDisabled_)
			refreshCacheElement_ = true;
		cacheElementRefreshDisabled_ = false;
		return fStructureChanged;		
	}
	
	// ELEMENTS 

	private class RootElement_ extends VDIAbstractElement
	{
		private RootElementReference_ reference_;
		private ElementReference[] children_;
		private VisionDeviceTreeElementReference_ visionDeviceTreeElementReference_;

		/**
		 * The child array always has length 1; its entry is the device wrapper, or null when no
		 * device was given.
		 */
		protected RootElement_(RootElementReference_ reference, VisionDevice1.Reference deviceReference)
		{
			reference_ = reference;
			if (deviceReference != null)
				visionDeviceTreeElementReference_ = new VisionDeviceTreeElementReference_(deviceReference);
			children_ = new ElementReference[]{visionDeviceTreeElementReference_};
		}

		public String getName()
		{
			return "Root";
		}
		
		public ElementReference getReference()
		{
			return reference_;
		}

		public int getChildCount()
		{
			return children_.length;
		}

		/**
		 * Builds each child's element and compares names; returns the index of the first match, or
		 * -1 when none matches.
		 */
		public int indexOfChild(String name)
		{
			int rval = -1;
			for (int i = 0; i < children_.length; i++)
			{
				Element element = children_[i].getElement();
				String s = element.getName();
				if (s.equals(name))
				{
					rval = i;
					break;
				}
			}
			return rval;
		}

		public ElementReference getChild(int index) throws IndexOutOfBoundsException
		{
			return children_[index];
		}

		/**
		 * A name that is not found raises IllegalArgumentException instead of returning null.
		 */
		public ElementReference getChild(String name) throws IllegalArgumentException
		{
			int i = indexOfChild(name);
			if (i == -1)
				throw new IllegalArgumentException();
			return children_[i];		
		}

		public String[] getChildren()
		{
			String[] rval = new String[children_.length];
			for (int i = 0; i < children_.length; i++)
			{
				Element element = children_[i].getElement();
				rval[i] = element.getName();
			}
			return rval;
		}

		public ElementReference[] getChildReferences()
		{
			return children_;
		}
	}

	private class RootElementReference_ implements ElementReference
	{
		private VisionDevice1.Reference deviceReference_;
		private RootElement_ element_;
	
		protected RootElementReference_()
		{
		}

		/**
		 * Builds the root element at once, replacing any cached one, so it holds a wrapper for
		 * this device.
		 */
		protected void setDeviceReference(VisionDevice1.Reference reference)
		{
			deviceReference_ = reference;
			element_ = new RootElement_(this, deviceReference_);
		}
		
		protected VisionDevice1.Reference getDeviceReference()
		{
			return deviceReference_;
		}
		
		/**
		 * Without a prior setDeviceReference the element is created here on first use with a null
		 * device.
		 */
		public Element getElement()
		{
			if (element_ == null)
				element_ = new RootElement_(this, deviceReference_);
			return element_;
		}
	
		public ElementReference getParent()
		{
			return null;
		}
	
		public String getName()
		{
			return getElement().getName();
		}
		
		/**
		 * Equality depends only on the wrapped device reference, so two separately built root
		 * references for the same device, or both without one, compare equal.
		 */
		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			boolean rval = false;
			if (o instanceof RootElementReference_)
			{
				RootElementReference_ r = (RootElementReference_)o;
				if (deviceReference_ == null)
					rval = (r.deviceReference_ == null);
				else
					rval = deviceReference_.equals(r.deviceReference_);
			}
			return rval;
		}
	}

	protected class VisionDeviceTreeElement implements Element
	{
		private VisionDeviceTreeElementReference_ reference_;
		private VisionDevice1 visionDevice_;
		private ElementReference[] children_;

		/**
		 * The child list is taken once from the device's system objects; refresh does nothing, so
		 * this snapshot stays while the element is cached.
		 */
		protected VisionDeviceTreeElement(VisionDeviceTreeElementReference_ reference)
		{
			reference_ = reference;
			visionDevice_ = reference_.reference_.getVisionDevice();
			children_ = visionDevice_.getSystemObjects();
		}
		
		public void refresh(boolean reread){}
		
		public ElementReference getReference()
		{
			return reference_;
		}
		
		public String getName()
		{
			return visionDevice_.getName();
		}

		public int getChildCount()
		{
			return children_.length;
		}

		public int indexOfChild(String name)
		{
			for (int i = 0; i < children_.length; i++)
			{
				Element element = children_[i].getElement();
				if (element.getName().equals(name))
					return i;
			}
			return -1;
		}

		public ElementReference getChild(int index) throws IndexOutOfBoundsException
		{
			return children_[index];
		}

		public ElementReference getChild(String name) throws IllegalArgumentException
		{
			int i = indexOfChild(name);
			if (i == -1)
				throw new IllegalArgumentException();
			return children_[i];
		}

		public String[] getChildren()
		{
			String[] rval = new String[children_.length];
			for (int i = 0; i < children_.length; i++)
			{
				Element element = children_[i].getElement();
				rval[i] = element.getName();
			}
			return rval;
		}

		public ElementReference[] getChildReferences()
		{
			return children_;
		}
		
		// PROPERTIES
		public int getPropertyCount()
		{
			return visionDevice_.getPropertyCount();
		}

		public int indexOfProperty(String name)
		{
			return visionDevice_.indexOfProperty(name);
		}

		public PropertyReference getProperty(int index) throws IndexOutOfBoundsException
		{
			return visionDevice_.getProperty(index);
		}
		
		public PropertyReference getProperty(String name) throws IllegalArgumentException
		{
			return visionDevice_.getProperty(name);
		}
		
		public String[] getProperties()
		{
			return visionDevice_.getProperties();
		}

		public PropertyReference[] getPropertyReferences()
		{
			return visionDevice_.getPropertyReferences();
		}

		// METHODS
		public int getMethodCount()
		{
			return visionDevice_.getMethodCount();
		}
		
		public int getExecutableMethodCount()
		{
			return getMethodCount();
		}

		public int indexOfMethod(String name)
		{
			return visionDevice_.indexOfMethod(name);
		}
		
		public MethodReference getMethod(int index) throws IndexOutOfBoundsException
		{
			return visionDevice_.getMethod(index);
		}
		
		public MethodReference getMethod(String name) throws IllegalArgumentException
		{
			return visionDevice_.getMethod(name);
		}
		
		public String[] getMethods()
		{
			return visionDevice_.getMethods();
		}
		
		public MethodReference[] getMethodReferences()
		{
			return visionDevice_.getMethodReferences();
		}
		
		public MethodReference[] getExecutableMethodReferences()
		{
			return new MethodReference[0];
		}						
	}

	protected class VisionDeviceTreeElementReference_ implements ElementReference
	{
		private VisionDevice1.Reference reference_;
		private VisionDeviceTreeElement element_;
	
		protected VisionDeviceTreeElementReference_(VisionDevice1.Reference reference)
		{
			reference_ = reference;
		}

		/**
		 * The element is built on first request and then reused, so its child snapshot dates from
		 * that first call.
		 */
		public Element getElement()
		{
			if (element_ == null)
				element_ = new VisionDeviceTreeElement(this);
			return element_;
		}
	
		/**
		 * The parent is the device reference's own parent, not the synthetic root reference.
		 */
		public ElementReference getParent()
		{
			return reference_.getParent();
		}
	
		public String getName()
		{
			return getElement().getName();
		}
	}
}

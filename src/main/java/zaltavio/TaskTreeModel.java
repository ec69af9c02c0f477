/*
 * Presents a task as a Swing tree and keeps summary row data beside it. setRequestedReference
 * wraps a task reference in a synthetic root whose children are a vision program wrapper and,
 * unless the vision program is password protected, the task itself. Each tree Node carries patch
 * and deletion flags that its UpdateNodeCommand_ computes from the live element and that
 * updateNode then copies into the node. updateNodeAndRefreshFlags chooses condensed or expanded
 * display from a mode number and arms a cache refresh flag that node commands read and the model
 * command clears. After each model update in condensed mode, nodeInfos_ is rebuilt by walking the
 * visible nodes and is read by row through getPortNameForRow.
 */
package zaltavio;

import framework.Command;
import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.NotGettableException;
import framework.Property;
import framework.PropertyReference;
import framework.ValueType;
import framework.swing.ElementTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import vdi.DataTool1;
import vdi.Deleteable;
import vdi.GroupTool;
import vdi.MultiDataTool2;
import vdi.Node1;
import vdi.Port1;
import vdi.RawTool1;
import vdi.Runnable1;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolType;
import vdi.VDIAbstractElement;
import vdi.VDICache;
import vdi.VTPortAddress;
import vdi.VTString;
import vdi.VisionProgram1;

// this class takes a task reference and instantiates a visual TreeModel object
// with nodes of type Node
public class TaskTreeModel extends ElementTreeModel {

	/***************************************************************************
	 ** Node and NodeInfo classes
	 **************************************************************************/
	class NodeInfo {
		/**
		 * Holds one summary row; portName is the name given to the row, and the other fields stay
		 * false or null until createNodeInfos sets them.
		 */
		NodeInfo(String portName) {
			portName_ = portName;
		}

		private String portName_;

		/**
		 * True for rows that get no summary values: system objects and elements other than
		 * runnables, nodes and groups.
		 */
		private boolean blank_;

		/**
		 * Set only when createNodeInfos sees an expanded IO state of 2 with at least one output
		 * port expanded; outputPortName_ and toolType_ are filled in during that same step.
		 */
		private boolean outputsExpanded_;

		private ToolType toolType_;

		private String outputPortName_;

		private String toolName_;

		String getPortName() {
			return portName_;
		}

		String getOutputPortName() {
			return outputPortName_;
		}

		void setOutputPortName(String name) {
			outputPortName_ = name;
		}

		boolean isBlank() {
			return blank_;
		}

		void setBlank(boolean blank) {
			blank_ = blank;
		}

		boolean areOutputsExpanded() {
			return outputsExpanded_;
		}

		void setOutputsExpanded(boolean expanded) {
			outputsExpanded_ = expanded;
		}

		void setToolType(ToolType type) {
			toolType_ = type;
		}

		ToolType getToolType() {
			return toolType_;
		}

		void setToolName(String name) {
			toolName_ = name;
		}

		String getToolName() {
			return toolName_;
		}
	}

	/**
	 * Tree node that adds patching and deletion state to the base node; these fields are written
	 * only by updateNode from a finished UpdateNodeCommand_, so they reflect the last update
	 * rather than the live element.
	 */
	class Node extends ElementTreeModel.Node {
		protected boolean isDeleteable_;

		protected boolean isPatched_;

		protected boolean isDestinationPatched_;

		protected String patchSource_;

		protected String localizedPatchSource_;

		protected ValueType valueType_;

		Node(ElementReference reference, ElementTreeModel.Node parent) {
			super(reference, parent);
			// In condensed mode a runnable's node starts with no output ports expanded, so it
			// opens without its output rows.
			if (isCondensedMode()) {
				if (reference instanceof Runnable1.Reference) {
					// turn off the expanding of the outputs
					setNumOutputPortsExpanded(0);
				}
			}
		}

		boolean isDeleteable() {
			return isDeleteable_;
		}

		boolean isPatched() {
			return isPatched_;
		}

		boolean isDestinationPatched() {
			return isDestinationPatched_;
		}

		String getPatchSource() {
			return patchSource_;
		}

		String getLocalizedPatchSource() {
			return localizedPatchSource_;
		}

		ValueType getValueType() {
			return valueType_;
		}

		/**
		 * 0 for an element node (a tool or other child), 1 for a value (property) node, 2 for a
		 * method node.
		 */
		int getType() {
			// PropertyReference is checked before MethodReference, so a reference that is both
			// counts as a property.
			ElementReference reference = getReference();
			return (reference instanceof PropertyReference) ? 1 : (reference instanceof MethodReference) ? 2 : 0;
		}

		/**
		 * Equal only when the base node state and all three flags match, the value types are both
		 * null or equal, and, when patched, the patch sources have equal text; the localized patch
		 * source is not compared.
		 */
		public boolean equals(Object object) {
			boolean equals = false;
			if (object instanceof Node) {
				Node node = (Node) object;
				equals = (super.equals(node) && isDeleteable_ == node.isDeleteable_
						&& isPatched_ == node.isPatched_ && isDestinationPatched_ == node.isDestinationPatched_);
				// The reference test skips the equals call when both are the same object,
				// including both null; a null own type against a non-null other type is unequal.
				if (equals && (valueType_ != node.valueType_)) {
					if (valueType_ == null) {
						equals = false;
					} else {
						equals = valueType_.equals(node.valueType_);
					}
				}
				if (equals && isPatched_) {
					equals = patchSource_.equals(node.patchSource_);
				}
			}
			return equals;
		}

		protected UpdateNodeCommand createUpdateNodeCommand(ElementReference reference, int includes,
				ElementTreeModel.Node commandNode, ElementTreeModel.Node[] childNodes, boolean isLeaf,
				boolean isExpanded, int isExpandedNode, boolean treeStructureChanged, int numOutputPorts) {
			// Builds the subclass so executeImpl can also gather the patch and deletion data that
			// updateNode later reads back.
			ElementTreeModel.Node.UpdateNodeCommand command = new UpdateNodeCommand_(reference, includes, commandNode,
					childNodes, isLeaf, isExpanded, isExpandedNode, treeStructureChanged, numOutputPorts);

			return command;
		}

		protected int updateNode(UpdateNodeCommand command, boolean notify) {
			// The base class applies its own changes first; its change type is returned as is,
			// since the extra fields do not alter it.
			int changeType = super.updateNode(command, notify);

			// This cast relies on the command having been built by createUpdateNodeCommand above.
			UpdateNodeCommand_ cmd = (UpdateNodeCommand_) command;
			isDeleteable_ = cmd.isDeleteable();
			isPatched_ = cmd.isPatched();
			isDestinationPatched_ = cmd.isDestinationPatched();
			patchSource_ = cmd.getPatchSource();
			localizedPatchSource_ = cmd.getLocalizedPatchSource();
			valueType_ = cmd.getValueType();

			return changeType;
		}

		/**
		 * Carries the extra node state from executeImpl to updateNode; fields that executeImpl
		 * does not set keep their defaults, so for example patchSource_ stays null for anything
		 * that is not a port.
		 */
		private class UpdateNodeCommand_ extends ElementTreeModel.Node.UpdateNodeCommand {
			private boolean isDeleteable_;

			private boolean isPatched_;

			private boolean isDestinationPatched_;

			private String patchSource_;

			// localized form of the patch source
			private String localizedPatchSource_;

			private ValueType valueType_;

			private UpdateNodeCommand_(ElementReference reference, int includes, ElementTreeModel.Node commandNode,
					ElementTreeModel.Node[] childNodes, boolean isLeaf, boolean isExpanded, int isExpandedNode,
					boolean treeStructureChanged, int numOutputPorts) {
				super(reference, includes, commandNode, childNodes, isLeaf, isExpanded, isExpandedNode,
						treeStructureChanged, numOutputPorts);
			}

			boolean isDeleteable() {
				return isDeleteable_;
			}

			boolean isPatched() {
				return isPatched_;
			}

			boolean isDestinationPatched() {
				return isDestinationPatched_;
			}

			String getPatchSource() {
				return patchSource_;
			}

			String getLocalizedPatchSource() {
				return localizedPatchSource_;
			}

			ValueType getValueType() {
				return valueType_;
			}

			void setChildNodes(Node[] childNodes) {
				super.setChildNodes(childNodes);
			}

			protected ElementReference getReference() {
				return super.getReference();
			}

			protected void executeImpl() throws Throwable {
				ElementReference reference = Node.this.getReference();
				// update the element to get most recent cache
				if (refreshCacheElement_ && reference instanceof VDICache.VDICacheElement) {
					((VDICache.VDICacheElement) reference).refresh(true);
				}
				// Fetched after the optional refresh so the element reflects the refreshed cache;
				// refreshCacheElement_ is the model flag set by updateNodeAndRefreshFlags.
				Element element = reference.getElement();

				super.executeImpl();

				isDeleteable_ = false;
				// Every element implementing Deleteable is marked deletable; anything else is not.
				if (element instanceof Deleteable) {
					isDeleteable_ = true;
				}

				if (element instanceof Property) {
					// A property counts as destination patched only when its owner is a DataTool1
					// or MultiDataTool2, its type equals the port address type and it holds a
					// non-empty address; an empty address or an unreadable value leaves it false.
					isDestinationPatched_ = false;
					Property property = (Property) element;
					PropertyReference propertyReference = (PropertyReference) property
							.getReference();
					ElementReference ownerReference = propertyReference.getOwner();
					Element owner = ownerReference.getElement();

					if (owner instanceof DataTool1 || owner instanceof MultiDataTool2) {
						// judge if the property is patched
						ValueType propertyType = property.getType();
						ValueType portAddressType = VTPortAddress.getType();
						if (propertyType.equals(portAddressType)) {
							VTPortAddress vtPortAddress = null;
							// A NotGettableException leaves vtPortAddress null, which the check
							// below treats as not patched.
							try {
								vtPortAddress = (VTPortAddress) property.getValue();
							}
							catch (NotGettableException exception) {
								// ignore
							}
							String portAddress = vtPortAddress != null ? vtPortAddress.getPortAddress() : null;
							if (portAddress != null && portAddress.length() > 0) {
								isDestinationPatched_ = true;
							}
						}
					}
				}

				// For ports the patched flag, both forms of the patch source address and the
				// port's value type are copied straight from the port.
				if (element instanceof Port1) {
					Port1 port = (Port1) element;
					isPatched_ = port.isPatched();

					VTPortAddress src = port.getPatchSource();

					patchSource_ = src.getPortAddress();
					localizedPatchSource_ = src.getLocalizedPortAddress();

					valueType_ = port.getType();
				}
			}

			/**
			 * Ports report their summary text wrapped as a VTString instead of their raw value;
			 * other properties return their value, and a NotGettableException yields null.
			 */
			protected Element getValue(Property property) {
				Element value = null;
				try {
					if (property instanceof Port1) {
						// ports show their summary value
						Port1 port = (Port1) property;
						value = new VTString(port.getSummaryValue());
					} else {
						value = property.getValue();
					}
				}
				catch (NotGettableException exception) {
					// ignore
				}

				return value;
			}
		}
	}

	/***************************************************************************
	 ** Summary specific reference classes
	 **************************************************************************/
	private class RootElement extends VDIAbstractElement {
		/**
		 * The synthetic top element is not a task itself but lists the vision program wrapper and
		 * the task as its children.
		 */
		private RootElementReference_ reference_;

		private ElementReference[] children_;

		private Task1.Reference taskReference_;

		private VisionProgramTreeElementReference_ visionProgramReference_;

		/**
		 * The vision program wrapper is built once here; a null task reference gives a root with
		 * no children and no wrapper.
		 */
		protected RootElement(RootElementReference_ reference, Task1.Reference taskReference) {
			reference_ = reference;

			taskReference_ = taskReference;

			if (taskReference_ != null) {
				VisionProgram1 visionProgram = taskReference_.getVisionProgram();
				visionProgramReference_ = new VisionProgramTreeElementReference_(visionProgram
						.getReference());
			} else {
				visionProgramReference_ = null;
			}

			initChildren();
		}

		public String getName() {
			return "Root";
		}

		public ElementReference getReference() {
			return reference_;
		}

		public int getChildCount() {
			// initChildren runs on every query, so a change in password protection shows at the
			// next call without rebuilding the root.
			initChildren();
			return children_.length;
		}

		public int indexOfChild(String name) {
			initChildren();
			int index = -1;
			for (int i = 0; i < children_.length; i++) {
				Element child = children_[i].getElement();
				String childName = child.getName();
				// The first child whose name matches wins; -1 means no match.
				if (childName.equals(name)) {
					index = i;
					break;
				}
			}
			return index;
		}

		public ElementReference getChild(int index) throws IndexOutOfBoundsException {
			initChildren();
			return children_[index];
		}

		public ElementReference getChild(String name) throws IllegalArgumentException {
			initChildren();
			int index = indexOfChild(name);

			if (index == -1) {
				// Thrown with no message when no child has the given name.
				throw new IllegalArgumentException();
			}

			return children_[index];
		}

		public String[] getChildren() {
			initChildren();
			String[] childNames = new String[children_.length];
			for (int i = 0; i < children_.length; i++) {
				Element child = children_[i].getElement();
				childNames[i] = child.getName();
			}
			return childNames;
		}

		public ElementReference[] getChildReferences() {
			initChildren();
			return children_;
		}

		// a password protected vision program hides its task
		private void initChildren() {
			// The array is rebuilt on each call: empty for a null task reference, otherwise the
			// vision program wrapper always comes first and the task, when listed, second.
			if (taskReference_ != null) {
				VisionProgram1 visionProgram = taskReference_.getVisionProgram();
				if (visionProgram.isPasswordProtected()) {
					children_ = new ElementReference[] { visionProgramReference_ };

				} else {
					children_ = new ElementReference[] { visionProgramReference_, taskReference_ };
				}
			} else {
				children_ = new ElementReference[] {};
			}
		}
	}

	/**
	 * Model-level command that runs the base command and then clears refreshCacheElement_, so
	 * later node updates skip the cache refresh until updateNodeAndRefreshFlags arms it again.
	 */
	protected class VPMElementTreeModelCommand extends ElementTreeModelCommand {
		protected VPMElementTreeModelCommand() {
			super();
		}

		protected void executeImpl() throws Throwable {
			super.executeImpl();

			refreshCacheElement_ = false;
		}
	}

	/**
	 * Leaf element standing for the vision program: it reports no children, takes its name from
	 * the vision program and forwards property and method queries to it.
	 */
	protected class VisionProgramTreeElement implements Element {
		private VisionProgramTreeElementReference_ reference_;

		private VisionProgram1 visionProgram_;

		private ElementReference[] children_;

		protected VisionProgramTreeElement(VisionProgramTreeElementReference_ reference) {
			reference_ = reference;

			// The vision program is looked up once, through the wrapped reference, when this
			// element is created.
			visionProgram_ = reference_.visionProgramReference_.getVisionProgram();

			children_ = new ElementReference[] {};
		}

		/**
		 * Has no effect; the getters read the vision program on each call anyway.
		 */
		public void refresh(boolean deviceStateChanged) {
		}

		public ElementReference getReference() {
			return reference_;
		}

		VisionProgram1 getVisionProgram() {
			return visionProgram_;
		}

		public String getName() {
			return visionProgram_.getName();
		}

		void setName(String name) {
			visionProgram_.setName(name);
		}

		boolean isPasswordProtected() {
			return visionProgram_.isPasswordProtected();
		}

		String getPassword() {
			return visionProgram_.getViewLockPassword();
		}

		void clearPasswordProtection() {
			visionProgram_.clearPasswordProtected();
		}

		public int getChildCount() {
			return 0;
		}

		public int indexOfChild(String name) {
			return -1;
		}

		public ElementReference getChild(int index) throws IndexOutOfBoundsException {
			throw new IndexOutOfBoundsException();
		}

		public ElementReference getChild(String name) throws IllegalArgumentException {
			throw new IllegalArgumentException();
		}

		public String[] getChildren() {
			return new String[] {};
		}

		public ElementReference[] getChildReferences() {
			return children_;
		}

		public int getPropertyCount() {
			return visionProgram_.getPropertyCount();
		}

		public int indexOfProperty(String name) {
			return visionProgram_.indexOfProperty(name);
		}

		public PropertyReference getProperty(int index) throws IndexOutOfBoundsException {
			return visionProgram_.getProperty(index);
		}

		public PropertyReference getProperty(String name) throws IllegalArgumentException {
			return visionProgram_.getProperty(name);
		}

		public String[] getProperties() {
			return visionProgram_.getProperties();
		}

		public PropertyReference[] getPropertyReferences() {
			return visionProgram_.getPropertyReferences();
		}

		public int getMethodCount() {
			return visionProgram_.getMethodCount();
		}

		public int getExecutableMethodCount() {
			return getMethodCount();
		}

		public int indexOfMethod(String name) {
			return visionProgram_.indexOfMethod(name);
		}

		public MethodReference getMethod(int index) throws IndexOutOfBoundsException {
			return visionProgram_.getMethod(index);
		}

		public MethodReference getMethod(String name) throws IllegalArgumentException {
			return visionProgram_.getMethod(name);
		}

		public String[] getMethods() {
			return visionProgram_.getMethods();
		}

		public MethodReference[] getMethodReferences() {
			return visionProgram_.getMethodReferences();
		}

		public MethodReference[] getExecutableMethodReferences() {
			return new MethodReference[] {};
		}
	}

	/**
	 * Reference to the synthetic root; two of them are equal when they wrap equal task references
	 * or both wrap none.
	 */
	private class RootElementReference_ implements ElementReference {
		private Task1.Reference taskReference_;

		private RootElement element_;

		protected RootElementReference_() {
		}

		protected void setTaskReference(Task1.Reference taskReference) {
			taskReference_ = taskReference;

			// Builds the root element at once; getElement builds one lazily only when this was
			// never called.
			element_ = new RootElement(this, taskReference_);
		}

		protected Task1.Reference getTaskReference() {
			return taskReference_;
		}

		public Element getElement() {
			if (element_ == null) {
				element_ = new RootElement(this, taskReference_);
			}
			return element_;
		}

		public ElementReference getParent() {
			// Null marks this reference as the top of the element hierarchy.
			return null;
		}

		public String getName() {
			return getElement().getName();
		}

		public boolean equals(Object object) {
			if (object == this) {
				return true;
			}

			boolean equals = false;

			if (object instanceof RootElementReference_) {
				RootElementReference_ rootElementReference = (RootElementReference_) object;
				if (taskReference_ == null) {
					equals = (rootElementReference.taskReference_ == null);
				} else {
					equals = taskReference_.equals((rootElementReference.taskReference_));
				}
			}

			return equals;
		}
	}

	/**
	 * Reference to the vision program wrapper element; the element is created on the first
	 * getElement and reused after that, while the parent comes from the wrapped vision program
	 * reference.
	 */
	protected class VisionProgramTreeElementReference_ implements ElementReference {
		private VisionProgram1.Reference visionProgramReference_;

		private VisionProgramTreeElement element_;

		protected VisionProgramTreeElementReference_(VisionProgram1.Reference reference) {
			visionProgramReference_ = reference;
		}

		public Element getElement() {
			if (element_ == null) {
				element_ = new VisionProgramTreeElement(this);
			}
			return element_;
		}

		public ElementReference getParent() {
			return visionProgramReference_.getParent();
		}

		public String getName() {
			return getElement().getName();
		}

		public ElementReference getRef() {
			return visionProgramReference_;
		}
	}

	// if true, cache elements are refreshed before the next node update
	protected boolean refreshCacheElement_;

	/**
	 * One-shot switch read and cleared by the next updateNodeAndRefreshFlags call.
	 */
	protected boolean cacheElementRefreshDisabled_;

	/**
	 * While true, nodesWereRemoved ignores removal events entirely, including the base class
	 * handling and the selection repair.
	 */
	protected boolean nodesRemovedDisabled_;

	// this data is used to display the summary extra columns
	protected ArrayList<NodeInfo> nodeInfos_ = new ArrayList<NodeInfo>();

	// use this to forward the state of the tree to the sub-component
	protected int action_;

	/**
	 * Selection model of the tree that shows this model; nodesWereRemoved uses it to restore a
	 * selection after rows disappear.
	 */
	protected TreeSelectionModel selectionModel_;

	TaskTreeModel(TreeSelectionModel selectionModel) {
		// we need to use the Root node instead of this requested element
		super(null);

		// The base gets no element here; setRequestedReference installs the synthetic root later,
		// and updateNodeAndRefreshFlags changes the IO include mask set below per mode.
		setCollapsedIncludes(0);
		setExpandedIncludes(1);
		setExpandedIOIncludes(0);

		selectionModel_ = selectionModel;
	}

	void setAction(int action) {
		action_ = action;
	}

	// skips the cache element refresh on the next flag update
	void disableCacheElementRefresh() {
		cacheElementRefreshDisabled_ = true;
	}

	void disableNodesRemoved(boolean disable) {
		nodesRemovedDisabled_ = disable;
	}

	void reCreateNodeInfos() {
		// Cleared first because createNodeInfos only appends; without it the previous pass's rows
		// would stay ahead of the new ones and shift every row index.
		nodeInfos_.clear();
		Node rootNode = (Node) getRoot();
		createNodeInfos(rootNode);
	}

	public int updateModel(Command command) {
		// regen extra columns model
		int changeType = super.updateModel(command);

		// Summary rows are rebuilt only in condensed mode and for any change type other than 3;
		// otherwise nodeInfos_ keeps its last contents.
		if (isCondensedMode() && changeType != 3) {
			reCreateNodeInfos();
		}

		return changeType;
	}

	String getPortNameForRow(int row) {
		// Rows past the end get null; for example with 4 infos, row 3 returns the fourth port name
		// and row 4 returns null.
		return (nodeInfos_.size() > row) ? nodeInfos_.get(row).getPortName() : null;
	}

	// create summary data structure from the underlying tree model filtered by
	// our criteria
	void createNodeInfos(Node rootNode) {
		// Rows are added depth first: a child's row comes before the rows of the descendants
		// reached through it, and the root itself gets no row.
		if (rootNode == null) {
			return;
		}

		Task1.Reference taskRef = getTaskReference();
		// Without a task reference nothing is added, so after reCreateNodeInfos the list stays
		// empty.
		if (taskRef != null) {
			Task1 task = taskRef.getTask();
			String taskName = task.getName();
			String fullTaskName = task.getFullName();

			for (Enumeration enumeration = rootNode.children(); enumeration.hasMoreElements();) {
				NodeInfo nodeInfo = null;
				ToolType toolType = null;
				Node childNode = (Node) enumeration.nextElement();
				ElementReference ref = childNode.getReference();
				Element element = ref.getElement();
				String name = element.getName();

				// if task, then make the port name the full tool name
				if (element instanceof Task1) {
					name = ((Task1) element).getVdcommRunFullToolName();
				}
				// if a tool, append the name of the task containing it
				else if ((element instanceof Tool1) || (element instanceof RawTool1)
						|| (element instanceof Node1) || (element instanceof GroupTool.Node)) {
					String toolLogicPort = SummaryPanel.getToolLogicLevelPort(name, taskName, ref);
					// For example, with a full task name Main.Inspect and a logic port Edge, the
					// row name becomes Main.Inspect.Edge.
					name = fullTaskName + "." + toolLogicPort;
				}

				// blank rows for everything but runnables, nodes and groups,
				// and for system objects
				if (!(element instanceof Runnable1) && !(element instanceof Node1)
						&& !(element instanceof GroupTool) && !(element instanceof GroupTool.Node)
						|| element instanceof SystemObject) {
					// Since && binds tighter than ||, a SystemObject is blank even when it is a
					// runnable, node or group; blank rows use the plain element name rather than
					// the name built above.
					nodeInfo = new NodeInfo(element.getName());
					nodeInfo.setToolName(element.getName());
					nodeInfo.setBlank(true);
					nodeInfos_.add(nodeInfo);
				}
				// create a summary row underneath the vcomm runnables and groups
				// but not under SystemObject GroupTools
				else {
					// Non-blank rows use the name computed above, so tasks and tools get their
					// qualified names here.
					nodeInfo = new NodeInfo(name);
					nodeInfo.setToolName(element.getName());
					nodeInfos_.add(nodeInfo);
				}

				// State 1 descends into the child's own children; state 2 with expanded output
				// ports instead marks this row's outputs, recording the full run name only for
				// runnables and the tool type for runnables and groups.
				int nodeState = childNode.getExpandedIOState();
				if (nodeState == 1) {

					// recurse into this child
					createNodeInfos(childNode);

				} else if (childNode.getNumOutputPortsExpanded() > 0
						&& nodeState == 2 && nodeInfo != null) {
					nodeInfo.setOutputsExpanded(true);
					if (element instanceof Runnable1) {
						String fullName = ((Runnable1) element).getVdcommRunFullToolName();
						nodeInfo.setOutputPortName(fullName);
						toolType = ((Runnable1) element).getType();
					} else if (element instanceof GroupTool) {
						toolType = ((GroupTool) element).getType();
					}
					nodeInfo.setToolType(toolType);
				}
			}
		}
	}

	/**
	 * A null or task reference is wrapped in a new synthetic root and followed by synchronize; any
	 * other reference goes to the base unchanged and without synchronize.
	 */
	public void setRequestedReference(ElementReference reference) {
		try {
			if (reference == null) {
				RootElementReference_ rootElementReference = new RootElementReference_();
				rootElementReference.setTaskReference(null);
				super.setRequestedReference(rootElementReference);
				synchronize();
			} else {
				if (reference instanceof Task1.Reference) {
					Task1.Reference taskReference = (Task1.Reference) reference;
					RootElementReference_ rootElementReference = new RootElementReference_();
					rootElementReference.setTaskReference(taskReference);
					super.setRequestedReference(rootElementReference);
					synchronize();
				} else {
					super.setRequestedReference(reference);
				}
			}
		}
		catch (Throwable t) {
			// Failures are printed and not rethrown, so callers get no signal that the root change
			// failed.
			t.printStackTrace();
		}
	}

	/**
	 * Returns true only for modes 0 and 3, which re-request the current task and so rebuild the
	 * tree.
	 */
	boolean updateNodeAndRefreshFlags(int mode) {

		boolean nodesRebuilt = false;

		// patching does auto expansion of properties
		if (Communicator.isPatchingMode(mode) || Communicator.isPromotingMode(mode)
				|| mode == 11) {
			// Mode 11 keeps the condensed view with no IO includes; other patching or promoting
			// modes leave condensed mode and use IO mask 8 for mode 16 or 3 otherwise.
			if (mode == 11) {
				setCondensedMode(true);
				setExpandedIOIncludes(0);
			} else {
				setCondensedMode(false);
				if (mode == 16) {
					setExpandedIOIncludes(8);
				} else {
					setExpandedIOIncludes(3);
				}
			}
		}

		// modes 0 and 3 force a root change
		else if (mode == 0 || mode == 3) {
			setCondensedMode(true);
			setExpandedIOIncludes(0);
			// Passes the current task reference back in, which builds a new root around it; this
			// branch runs only when the mode is not patching, not promoting and not 11.
			setRequestedReference((Runnable1.Reference) getReference());
			nodesRebuilt = true;
		}

		// refresh any task VDICacheElements as long as refresh is not disabled
		if (!cacheElementRefreshDisabled_) {
			// Arms the refresh that UpdateNodeCommand_.executeImpl applies to VDICacheElement
			// references; because the disable flag is reset just below, disableCacheElementRefresh
			// skips at most one call.
			refreshCacheElement_ = true;
		}
		// reset disabling of cache refresh
		cacheElementRefreshDisabled_ = false;

		return nodesRebuilt;
	}

	public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
		if (!nodesRemovedDisabled_) {
			super.nodesWereRemoved(node, childIndices, removedChildren);

			// A new selection is chosen only when nothing is selected after the removal; an
			// existing lead selection is left alone.
			TreePath currentLeadSelection = selectionModel_.getLeadSelectionPath();
			if (currentLeadSelection == null) {
				// Uses the first removed index clamped to the last remaining child; for example
				// removing index 3 from a parent left with 3 children selects child 2, and a
				// parent left empty is selected itself.
				int index = childIndices[0];
				if (index >= getChildCount(node)) {
					index = getChildCount(node) - 1;
				}
				if (index >= 0) {
					node = node.getChildAt(index);
				}
				TreeNode[] nodesToRoot = getPathToRoot(node);
				TreePath path = new TreePath(nodesToRoot);
				selectionModel_.setSelectionPath(path);
			}
		}
	}

	/**
	 * The model's reference is the task wrapped by the root, not the root wrapper itself.
	 */
	public ElementReference getReference() {
		return getTaskReference();
	}

	Task1.Reference getTaskReference() {
		Task1.Reference reference = null;

		// Expects the root node's reference to be the synthetic root installed by
		// setRequestedReference; before any root exists the result is null.
		Node rootNode = (Node) getRoot();
		if (rootNode != null) {
			RootElementReference_ rootElementReference = (RootElementReference_) rootNode
					.getReference();

			reference = rootElementReference.getTaskReference();
		}

		return reference;
	}

	protected ElementTreeModel.Node createNode(ElementReference reference,
			ElementTreeModel.Node parent) {
		Node node = null;
		// A null reference gives a null node rather than an exception.
		if (reference != null) {
			node = new Node(reference, parent);
		}

		return node;
	}

	protected ElementTreeModelCommand createElementTreeModelCommand() {
		// Installs the command that clears refreshCacheElement_ after each model update.
		return new VPMElementTreeModelCommand();
	}

	/**
	 * Bundles an update's rebuild flag, condensed mode and change type into one value.
	 */
	static class UpdateStatus {
		boolean nodesRebuilt_;

		boolean condensedMode_;

		int changeType_;

		UpdateStatus(boolean nodesRebuilt, boolean condensedMode, int changeType) {
			nodesRebuilt_ = nodesRebuilt;

			condensedMode_ = condensedMode;

			changeType_ = changeType;
		}
	}
}

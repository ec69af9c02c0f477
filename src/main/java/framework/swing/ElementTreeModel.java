package framework.swing;

import framework.Command;
import framework.Element;
import framework.ElementReference;
import framework.NotGettableException;
import framework.Property;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model of an element and its members. Each node holds the reference of one element; what a
 * node lists below it is chosen by "includes", a mask of member kinds: 1 child elements, 2
 * properties, 4 methods, 8 executable methods.
 * <p>
 * A node that is open lists the expanded includes, plus the expanded I/O includes while its
 * expanded I/O state is 1; a node that is closed lists the collapsed includes. The root is always
 * open. In condensed mode a node is open while its expanded I/O state is 1 (0 shows nothing below
 * it, 2 shows its outputs on its own row); otherwise it is open while it is expanded, which a
 * node is from the start.
 * <p>
 * The model follows the elements by synchronizing: a command reads the elements (execute) and the
 * model then takes the result over (updateModel), firing the tree model events for the nodes that
 * were added, removed or changed.
 */
public class ElementTreeModel extends DefaultTreeModel
{
	/**
	 * Member masks for includes. They may be combined, for example 3 lists child elements and
	 * properties.
	 */
	static final int CHILDREN = 1;
	static final int PROPERTIES = 2;
	static final int METHODS = 4;
	static final int EXECUTABLE_METHODS = 8;

	// change types given by updateModel, the largest change first
	static final int STRUCTURE_CHANGED = 0;
	static final int NODES_ADDED_OR_REMOVED = 1;
	static final int NODES_CHANGED = 2;
	static final int NO_CHANGE = 3;

	private ElementReference requestedReference_;
	// true while the requested reference still has to become the root
	private boolean rootRequested_;
	private int collapsedIncludes_ = 0;
	private int expandedIncludes_ = CHILDREN;
	private int expandedIOIncludes_ = 0;
	private boolean condensedMode_;

	/**
	 * The root is built from the reference at the first synchronize().
	 */
	public ElementTreeModel(ElementReference requestedReference)
	{
		super(null);
		requestedReference_ = requestedReference;
		// A null reference asks for no root.
		rootRequested_ = (requestedReference != null);
	}

	/**
	 * Asks for a new root for the reference; it is built, with all its nodes anew, at the next
	 * synchronize().
	 */
	public void setRequestedReference(ElementReference reference)
	{
		requestedReference_ = reference;
		// A null reference is requested too. The next synchronize then sets a null root.
		rootRequested_ = true;
	}

	/**
	 * The reference of the root node, or null while there is no root.
	 */
	public ElementReference getReference()
	{
		Node root = (Node)getRoot();
		return (root != null) ? root.getReference() : null;
	}

	/**
	 * Drops the root and any request for one.
	 */
	public void clearRoot()
	{
		requestedReference_ = null;
		rootRequested_ = false;
		setRoot(null);
	}

	public boolean isCondensedMode()
	{
		return condensedMode_;
	}

	public void setCondensedMode(boolean condensedMode)
	{
		condensedMode_ = condensedMode;
	}

	public void setCollapsedIncludes(int includes)
	{
		collapsedIncludes_ = includes;
	}

	public void setExpandedIncludes(int includes)
	{
		expandedIncludes_ = includes;
	}

	public void setExpandedIOIncludes(int includes)
	{
		expandedIOIncludes_ = includes;
	}

	/**
	 * Reads the elements and brings the nodes up to date.
	 */
	public void synchronize()
	{
		Command command = getCommand();
		command.execute();
		// Node errors are kept per node in its command, so updateModel runs even when elements
		// fail to read.
		updateModel(command);
	}

	/**
	 * A new command that reads the elements for this model; run it with execute() and hand it to
	 * updateModel().
	 */
	public Command getCommand()
	{
		return createElementTreeModelCommand();
	}

	/**
	 * Takes over what an executed command read and fires the events for it.
	 * 
	 * @return 0 if the root was rebuilt or a node's children were reordered, 1 if nodes were
	 *         added or removed, 2 if nodes only changed, 3 if nothing changed
	 */
	public int updateModel(Command command)
	{
		ElementTreeModelCommand treeCommand = (ElementTreeModelCommand)command;
		if (treeCommand.rebuild_)
		{
			// The request is cleared only if no other reference was requested since the command
			// was made. Example: request A, make the command, request B: B is still built next
			// time.
			if (requestedReference_ == treeCommand.requestedReference_)
				rootRequested_ = false;
			// The new root is filled without events. setRoot then reports the whole tree as
			// changed.
			if (treeCommand.rootCommand_ != null)
				apply(treeCommand.rootCommand_, false);
			setRoot(treeCommand.newRoot_);
			return STRUCTURE_CHANGED;
		}
		// A command made for a root that has since been replaced is dropped.
		if ((treeCommand.rootCommand_ == null) || (treeCommand.rootCommand_.getNode() != getRoot()))
			return NO_CHANGE;
		return apply(treeCommand.rootCommand_, true);
	}

	/**
	 * Makes the node for a reference; subclasses make their own kind of node. Null for a null
	 * reference.
	 */
	protected Node createNode(ElementReference reference, Node parent)
	{
		return (reference != null) ? new Node(reference, parent) : null;
	}

	protected ElementTreeModelCommand createElementTreeModelCommand()
	{
		return new ElementTreeModelCommand();
	}

	/**
	 * Reads again the elements of one node and the nodes below it, and brings them up to date.
	 */
	void synchronizeNode(Node node)
	{
		apply(buildCommand(node, false), true);
	}

	boolean isOpen(Node node)
	{
		// The root has no parent, so its own expanded state is never consulted.
		if (node.getParent() == null)
			return true;
		return condensedMode_ ? (node.getExpandedIOState() == 1) : node.isExpanded();
	}

	private int openIncludes(int expandedIOState)
	{
		// Example: expanded includes 1 and expanded I/O includes 2 give 3 in state 1. In states 0
		// and 2 they give 1.
		return expandedIncludes_ | ((expandedIOState == 1) ? expandedIOIncludes_ : 0);
	}

	private int includesFor(Node node)
	{
		return isOpen(node) ? openIncludes(node.getExpandedIOState()) : collapsedIncludes_;
	}

	/**
	 * Makes and executes the update command of a node, then those of the nodes it will have.
	 */
	private Node.UpdateNodeCommand buildCommand(Node node, boolean treeStructureChanged)
	{
		// The comparison node is a fresh node with the same parent. It is never put in the tree.
		Node parent = (Node)node.getParent();
		Node.UpdateNodeCommand command = node.createUpdateNodeCommand(node.getReference(), includesFor(node),
				createNode(node.getReference(), parent), node.getChildNodes(), node.isLeaf(), node.isExpanded(),
				node.getExpandedIOState(), treeStructureChanged, node.getNumOutputPortsExpanded());
		// Executed before the children are visited, since they come from its result: reused nodes
		// and new ones.
		command.execute();
		Node[] children = command.childNodes_;
		command.childCommands_ = new Node.UpdateNodeCommand[children.length];
		for (int i = 0; i < children.length; i++)
			command.childCommands_[i] = buildCommand(children[i], treeStructureChanged);
		return command;
	}

	/**
	 * Takes an executed update command over into its node and, through the child commands, into
	 * the nodes below. live is false for nodes that are not yet in the tree: they are filled
	 * without events.
	 */
	private int apply(Node.UpdateNodeCommand command, boolean live)
	{
		Node node = command.getNode();
		Node[] newChildren = command.childNodes_;
		Node.UpdateNodeCommand[] childCommands = command.childCommands_;
		// Nodes outside the tree, or a rebuilt tree, are refilled whole. Only a live node fires
		// one structure change for them.
		if (!live || command.treeStructureChanged_)
		{
			node.updateNode(command, true);
			node.removeAllChildren();
			for (int i = 0; i < newChildren.length; i++)
			{
				// Each child is filled before it is attached, so its subtree is complete when it
				// joins.
				apply(childCommands[i], false);
				attach(node, newChildren[i], i);
			}
			if (live)
				nodeStructureChanged(node);
			return STRUCTURE_CHANGED;
		}

		// compare with a node filled from the same command, so that subclass state counts too
		Node commandNode = command.commandNode_;
		boolean same = false;
		if (commandNode != null)
		{
			// Compared before node takes the new state. Afterwards the two would always match.
			commandNode.updateNode(command, false);
			same = node.equals(commandNode);
		}
		int changeType = node.updateNode(command, true);
		// A smaller change type means a larger change, so Math.min keeps the largest one seen.
		if (!same)
			changeType = Math.min(changeType, NODES_CHANGED);

		// children that are gone
		ArrayList<Integer> removedIndices = new ArrayList<Integer>();
		ArrayList<Node> removedNodes = new ArrayList<Node>();
		// Indices are collected in ascending order and the nodes in the same order, as
		// nodesWereRemoved expects.
		for (int i = 0; i < node.getChildCount(); i++)
		{
			Node child = (Node)node.getChildAt(i);
			if (indexOf(newChildren, child) < 0)
			{
				removedIndices.add(i);
				removedNodes.add(child);
			}
		}
		if (!removedNodes.isEmpty())
		{
			// Removed from the highest index down, so the lower indices still point at the right
			// children.
			for (int i = removedIndices.size() - 1; i >= 0; i--)
				node.remove(removedIndices.get(i).intValue());
			int[] indices = new int[removedIndices.size()];
			for (int i = 0; i < indices.length; i++)
				indices[i] = removedIndices.get(i).intValue();
			nodesWereRemoved(node, indices, removedNodes.toArray());
			changeType = Math.min(changeType, NODES_ADDED_OR_REMOVED);
		}

		// children that stay must keep their order, else the node is rebuilt
		int kept = 0;
		boolean sameOrder = true;
		// Example: children A, B, C and new children C, A. B goes, leaving A, C. C comes first in
		// the new order but A is at 0, so the node is rebuilt.
		for (int i = 0; i < newChildren.length && sameOrder; i++)
		{
			if (isChild(node, newChildren[i]))
				sameOrder = (node.getChildAt(kept++) == newChildren[i]);
		}
		if (!sameOrder)
		{
			node.removeAllChildren();
			for (int i = 0; i < newChildren.length; i++)
			{
				apply(childCommands[i], false);
				attach(node, newChildren[i], i);
			}
			nodeStructureChanged(node);
			return STRUCTURE_CHANGED;
		}

		// children that stay, then the new ones in their places
		ArrayList<Integer> insertedIndices = new ArrayList<Integer>();
		for (int i = 0; i < newChildren.length; i++)
		{
			if (isChild(node, newChildren[i]))
				changeType = Math.min(changeType, apply(childCommands[i], true));
			else
				insertedIndices.add(i);
		}
		if (!insertedIndices.isEmpty())
		{
			int[] indices = new int[insertedIndices.size()];
			for (int i = 0; i < indices.length; i++)
			{
				indices[i] = insertedIndices.get(i).intValue();
				// Ascending order puts each node at its final index. Example: A, C with new A, B,
				// C, D puts B at 1, then D at 3.
				apply(childCommands[indices[i]], false);
				attach(node, newChildren[indices[i]], indices[i]);
			}
			nodesWereInserted(node, indices);
			changeType = Math.min(changeType, NODES_ADDED_OR_REMOVED);
		}
		// nodeChanged only when the node's own display differs. Its children's events were fired
		// already.
		if (!same)
			nodeChanged(node);
		return changeType;
	}

	private static void attach(Node parent, Node child, int index)
	{
		// a new node knows its parent from its construction, but is not yet one of its children
		child.setParent(null);
		parent.insert(child, index);
	}

	private static boolean isChild(Node parent, Node node)
	{
		// The parent pointer alone is not enough, since a new node has one before it is attached.
		return (node.getParent() == parent) && (parent.getIndex(node) >= 0);
	}

	private static int indexOf(Node[] nodes, Node node)
	{
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] == node)
				return i;
		return -1;
	}

	private static ElementReference[] members(Element element, int includes)
	{
		ArrayList<ElementReference> members = new ArrayList<ElementReference>();
		if ((includes & CHILDREN) != 0)
			add(members, element.getChildReferences());
		if ((includes & PROPERTIES) != 0)
			add(members, element.getPropertyReferences());
		// METHODS already lists every method, so EXECUTABLE_METHODS counts only without it.
		// Otherwise methods would be listed twice.
		if ((includes & METHODS) != 0)
			add(members, element.getMethodReferences());
		else if ((includes & EXECUTABLE_METHODS) != 0)
			add(members, element.getExecutableMethodReferences());
		return members.toArray(new ElementReference[members.size()]);
	}

	private static void add(ArrayList<ElementReference> list, ElementReference[] references)
	{
		// Null arrays and null entries are skipped.
		if (references != null)
			for (int i = 0; i < references.length; i++)
				if (references[i] != null)
					list.add(references[i]);
	}

	/**
	 * Used for the leaf test, so the members themselves need not be built.
	 */
	private static int memberCount(Element element, int includes)
	{
		int count = 0;
		if ((includes & CHILDREN) != 0)
			count += element.getChildCount();
		if ((includes & PROPERTIES) != 0)
			count += element.getPropertyCount();
		if ((includes & METHODS) != 0)
			count += element.getMethodCount();
		else if ((includes & EXECUTABLE_METHODS) != 0)
			count += element.getExecutableMethodCount();
		return count;
	}

	/**
	 * Reads the whole tree: a new root when one was requested, else the present one.
	 */
	protected class ElementTreeModelCommand extends Command
	{
		private ElementReference requestedReference_;
		private boolean rebuild_;
		private Node newRoot_;
		private Node.UpdateNodeCommand rootCommand_;

		protected ElementTreeModelCommand()
		{
			// The request is taken when the command is made. updateModel compares it with the
			// present request.
			requestedReference_ = ElementTreeModel.this.requestedReference_;
			rebuild_ = rootRequested_;
		}

		protected void executeImpl() throws Throwable
		{
			Node root;
			if (rebuild_)
			{
				newRoot_ = createNode(requestedReference_, null);
				root = newRoot_;
			}
			else
				root = (Node)getRoot();
			if (root != null)
				rootCommand_ = buildCommand(root, rebuild_);
		}
	}

	/**
	 * A node of the tree. Two nodes are equal when they show the same thing: the same reference,
	 * text, leaf state and error state. The node's display state (expanded, expanded I/O state,
	 * output ports shown on its row, highlight colour, sizes) is kept for the tree UI and renderer.
	 * hashCode stays the identity's, since trees key the state of their rows by node.
	 */
	public class Node extends DefaultMutableTreeNode
	{
		private ElementReference reference_;
		private String text_;
		private boolean leaf_ = true;
		private Throwable thrown_;
		private boolean expanded_ = true;
		/**
		 * Starts at 1, so in condensed mode a new node is open.
		 */
		private int expandedIOState_ = 1;
		private int numOutputPortsExpanded_;
		private Color highlightColor_;
		private int iconWidth_;
		private int nodeHeight_ = 16;

		protected Node(ElementReference reference, Node parent)
		{
			super(reference);
			reference_ = reference;
			// The parent is set without the node becoming a child. attach clears it before
			// inserting.
			setParent(parent);
		}

		public ElementReference getReference()
		{
			return reference_;
		}

		public Element getElement()
		{
			return reference_.getElement();
		}

		public boolean referenceIsEqual(Node node)
		{
			if (reference_ == null)
				return node.reference_ == null;
			return reference_.equals(node.reference_);
		}

		/**
		 * What the last update threw, or null.
		 */
		public Throwable getThrown()
		{
			return thrown_;
		}

		public boolean isLeaf()
		{
			return leaf_;
		}

		public boolean isExpanded()
		{
			return expanded_;
		}

		public void setExpanded(boolean expanded)
		{
			expanded_ = expanded;
		}

		/**
		 * 0: nothing shown below the node, 1: its members shown below it (with the expanded I/O
		 * includes), 2: its outputs shown on its own row.
		 */
		public int getExpandedIOState()
		{
			return expandedIOState_;
		}

		public void setExpandedIOState(int state)
		{
			expandedIOState_ = state;
		}

		/**
		 * The number of output ports drawn on the node's own row in expanded I/O state 2.
		 */
		public int getNumOutputPortsExpanded()
		{
			return numOutputPortsExpanded_;
		}

		public void setNumOutputPortsExpanded(int count)
		{
			numOutputPortsExpanded_ = count;
		}

		public Color getHighlightColor()
		{
			return highlightColor_;
		}

		public void setHighlightColor(Color color)
		{
			highlightColor_ = color;
		}

		public int getIconWidth()
		{
			return iconWidth_;
		}

		public void setIconWidth(int width)
		{
			iconWidth_ = width;
		}

		public int getNodeHeight()
		{
			return nodeHeight_;
		}

		public void setNodeHeight(int height)
		{
			nodeHeight_ = height;
		}

		/**
		 * Children are compared by identity, since equal nodes may stand in different places.
		 */
		public int getIndex(TreeNode child)
		{
			for (int i = 0; i < getChildCount(); i++)
				if (getChildAt(i) == child)
					return i;
			return -1;
		}

		/**
		 * The element's name, or "name = value" for a property.
		 */
		public String toString()
		{
			if (text_ != null)
				return text_;
			// With no text yet and an error, the error's message is shown. A null message shows
			// "null".
			return (thrown_ != null) ? String.valueOf(thrown_.getMessage()) : "";
		}

		public boolean equals(Object object)
		{
			if (object == this)
				return true;
			if (!(object instanceof Node))
				return false;
			Node node = (Node)object;
			// Errors are compared only for presence, not message. Display state is not compared.
			return referenceIsEqual(node) && (leaf_ == node.leaf_) && ((thrown_ == null) == (node.thrown_ == null))
					&& ((text_ == null) ? (node.text_ == null) : text_.equals(node.text_));
		}

		Node[] getChildNodes()
		{
			Node[] children = new Node[getChildCount()];
			for (int i = 0; i < children.length; i++)
				children[i] = (Node)getChildAt(i);
			return children;
		}

		protected UpdateNodeCommand createUpdateNodeCommand(ElementReference reference, int includes, Node commandNode,
				Node[] childNodes, boolean isLeaf, boolean isExpanded, int isExpandedNode, boolean treeStructureChanged,
				int numOutputPorts)
		{
			return new UpdateNodeCommand(reference, includes, commandNode, childNodes, isLeaf, isExpanded,
					isExpandedNode, treeStructureChanged, numOutputPorts);
		}

		/**
		 * Takes over what the command read. With notify false the node is the command's own
		 * comparison node, which also takes the display state the command was made with.
		 * 
		 * @return 2 if the text, leaf or error state changed, else 3
		 */
		protected int updateNode(UpdateNodeCommand command, boolean notify)
		{
			int changeType = NO_CHANGE;
			Throwable thrown = command.getThrown();
			// An error appearing or going away counts as a change.
			if ((thrown == null) != (thrown_ == null))
				changeType = NODES_CHANGED;
			thrown_ = thrown;
			// On error the last text and leaf state stay, so the node keeps showing its last text.
			if (thrown == null)
			{
				// A node that never had text counts as changed.
				if ((leaf_ != command.isLeaf_) || (text_ == null) || !text_.equals(command.text_))
					changeType = NODES_CHANGED;
				text_ = command.text_;
				leaf_ = command.isLeaf_;
			}
			if (!notify)
			{
				// Only the comparison node takes the display state. A tree node's display state is
				// set only through its setters.
				expanded_ = command.isExpanded_;
				expandedIOState_ = command.expandedIOState_;
				numOutputPortsExpanded_ = command.numOutputPorts_;
			}
			return changeType;
		}

		/**
		 * Reads the node's element: its text, whether it is a leaf, and the members it lists (the
		 * includes), reusing the child nodes that address the same members.
		 */
		public class UpdateNodeCommand extends Command
		{
			private ElementReference reference_;
			private int includes_;
			private Node commandNode_;
			private Node[] childNodes_;
			private boolean isLeaf_;
			private boolean isExpanded_;
			private int expandedIOState_;
			private boolean treeStructureChanged_;
			private int numOutputPorts_;
			private String text_;
			private UpdateNodeCommand[] childCommands_;

			protected UpdateNodeCommand(ElementReference reference, int includes, Node commandNode, Node[] childNodes,
					boolean isLeaf, boolean isExpanded, int isExpandedNode, boolean treeStructureChanged,
					int numOutputPorts)
			{
				reference_ = reference;
				includes_ = includes;
				commandNode_ = commandNode;
				// A null child list is taken as none.
				childNodes_ = (childNodes != null) ? childNodes : new Node[0];
				isLeaf_ = isLeaf;
				isExpanded_ = isExpanded;
				expandedIOState_ = isExpandedNode;
				treeStructureChanged_ = treeStructureChanged;
				numOutputPorts_ = numOutputPorts;
			}

			Node getNode()
			{
				return Node.this;
			}

			protected ElementReference getReference()
			{
				return reference_;
			}

			protected void setChildNodes(Node[] childNodes)
			{
				childNodes_ = childNodes;
			}

			protected void executeImpl() throws Throwable
			{
				Element element = reference_.getElement();
				String name = element.getName();
				text_ = name;
				if (element instanceof Property)
				{
					// A property that cannot be read shows only its name. Other exceptions become
					// the node's error.
					Element value = getValue((Property)element);
					if (value != null)
						text_ = name + " = " + value;
				}
				// The leaf test uses the open includes even for a closed node, so a closed node
				// with members still shows as expandable.
				isLeaf_ = (memberCount(element, openIncludes(expandedIOState_)) == 0);

				ElementReference[] members = members(element, includes_);
				ArrayList<Node> children = new ArrayList<Node>();
				for (int i = 0; i < members.length; i++)
				{
					Node child = null;
					for (int j = 0; j < childNodes_.length && child == null; j++)
					{
						// Reuses an old node with an equal reference, each at most once. A
						// duplicate member then gets a new node.
						if ((childNodes_[j] != null) && members[i].equals(childNodes_[j].getReference())
								&& (indexOf(children.toArray(new Node[children.size()]), childNodes_[j]) < 0))
							child = childNodes_[j];
					}
					if (child == null)
						child = createNode(members[i], Node.this);
					if (child != null)
						children.add(child);
				}
				setChildNodes(children.toArray(new Node[children.size()]));
			}

			/**
			 * The value a property node shows; null when it cannot be read.
			 */
			protected Element getValue(Property property)
			{
				try
				{
					return property.getValue();
				}
				catch (NotGettableException exception)
				{
					return null;
				}
			}
		}
	}
}

package framework.swing;

import framework.Element;
import framework.ElementReference;

import javax.swing.tree.TreeNode;

/**
 * Element tree model whose nodes start expanded, so that the whole element shows at once (for
 * example to print it). Expanding a node, or changing its expanded I/O state, reads its part of
 * the tree again at once, with the includes set at that time.
 */
public class ExpandedTreeModel extends ElementTreeModel
{
	/**
	 * A null element gives a model with a null root reference.
	 */
	public ExpandedTreeModel(Element element)
	{
		super((element != null) ? element.getReference() : null);
		synchronize();
	}

	protected ElementTreeModel.Node createNode(ElementReference reference, ElementTreeModel.Node parent)
	{
		return (reference != null) ? new Node(reference, parent) : null;
	}

	public class Node extends ElementTreeModel.Node
	{
		protected Node(ElementReference reference, ElementTreeModel.Node parent)
		{
			super(reference, parent);
			// Calls the base setter, so no reading of the tree starts from inside the constructor;
			// isInTree would find the node outside the tree at this point anyway.
			super.setExpanded(true);
		}

		public void setExpanded(boolean expanded)
		{
			super.setExpanded(expanded);
			// Only a node reachable from the model's root is read again.
			if (isInTree())
				synchronizeNode(this);
		}

		public void setExpandedIOState(int state)
		{
			super.setExpandedIOState(state);
			if (isInTree())
				synchronizeNode(this);
		}

		// a node still being built, or one that was only made for comparison, is not read
		private boolean isInTree()
		{
			TreeNode node = this;
			while (node.getParent() != null)
			{
				// A parent that does not list this node among its children means a detached
				// branch.
				if (node.getParent().getIndex(node) < 0)
					return false;
				node = node.getParent();
			}
			// The top node reached must be the model's root itself; any other top node is a
			// separate tree.
			return node == getRoot();
		}
	}
}

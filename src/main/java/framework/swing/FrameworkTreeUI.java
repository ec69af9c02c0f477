package framework.swing;

import framework.Element;
import framework.ElementEvent;
import framework.ElementListener;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree UI for element tree models. It keeps the tree's expanded rows and the model's nodes in
 * step: expanding or collapsing a row expands or collapses its node, which reads the node's
 * members; and the rows of nodes the model holds open are expanded. In condensed mode expanding
 * or collapsing a row sets the node's expanded I/O state (1 or 0), and the element listeners are
 * told of it.
 */
public class FrameworkTreeUI extends BasicTreeUI
{
	private ArrayList<ElementListener> elementListeners_ = new ArrayList<ElementListener>();
	private ExpansionListener_ expansionListener_ = new ExpansionListener_();
	private ModelListener_ modelListener_ = new ModelListener_();
	// true while this UI expands or collapses rows itself
	private boolean syncing_;
	/**
	 * Set while a deferred syncExpansion() is queued, so that a burst of model events queues only
	 * one.
	 */
	private boolean syncPending_;

	public void addElementListener(ElementListener listener)
	{
		elementListeners_.add(listener);
	}

	public void removeElementListener(ElementListener listener)
	{
		elementListeners_.remove(listener);
	}

	/**
	 * The row showing a node. The path may hold the node alone: the path from the root is then
	 * looked up in the model.
	 * 
	 * @return the row, or -1 when the node is not showing
	 */
	public int getRowForComponent(TreePath path)
	{
		if ((path == null) || (tree == null))
			return -1;
		Object last = path.getLastPathComponent();
		// A one-component path from a DefaultTreeModel is widened to the full path from the root,
		// which getRowForPath needs. Paths from other models are used as given.
		if ((path.getPathCount() == 1) && (treeModel instanceof DefaultTreeModel) && (last instanceof TreeNode))
			path = new TreePath(((DefaultTreeModel)treeModel).getPathToRoot((TreeNode)last));
		return getRowForPath(tree, path);
	}

	/**
	 * The height of all rows, from the top of the tree to the bottom of its last row, or 0 when
	 * there are no rows. The rows are measured anew, as a renderer may now size them otherwise
	 * than when they were laid out.
	 */
	public int getTreeHeight()
	{
		if (tree == null)
			return 0;
		treeState.invalidateSizes();
		updateSize();
		int rowCount = getRowCount(tree);
		if (rowCount == 0)
			return 0;
		Rectangle bounds = getPathBounds(tree, getPathForRow(tree, rowCount - 1));
		if (bounds == null)
			return 0;
		// The bottom of the last row plus the tree's bottom inset. For example, a last row at y 80
		// with height 20 and an inset of 2 gives 102.
		return bounds.y + bounds.height + tree.getInsets().bottom;
	}

	public void installUI(JComponent component)
	{
		super.installUI(component);
		// Rows of nodes the model already holds open are expanded as soon as the UI is installed.
		syncExpansion();
	}

	protected void installListeners()
	{
		super.installListeners();
		tree.addTreeWillExpandListener(expansionListener_);
	}

	protected void uninstallListeners()
	{
		tree.removeTreeWillExpandListener(expansionListener_);
		super.uninstallListeners();
	}

	protected void setModel(TreeModel model)
	{
		if (treeModel != null)
			treeModel.removeTreeModelListener(modelListener_);
		// added before the tree's own listener (in super): a model tells the last added first,
		// so the tree's rows have followed a change when this listener hears of it
		if (model != null)
			model.addTreeModelListener(modelListener_);
		super.setModel(model);
		syncExpansion();
	}

	private void fireExpandedIOStateChanged(ElementTreeModel.Node node)
	{
		Element element = node.getElement();
		if (element == null)
			return;
		ElementEvent event = new ElementEvent(element);
		// The listeners are copied to an array, so a listener may add or remove listeners while it
		// is being told.
		ElementListener[] listeners = elementListeners_.toArray(new ElementListener[elementListeners_.size()]);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].expandedIOStateChanged(event);
	}

	/**
	 * Expands the rows of the nodes the model holds open, and in condensed mode collapses the
	 * others.
	 */
	private void syncExpansion()
	{
		// Cleared first, so that a model change arriving after this point queues a new pass.
		syncPending_ = false;
		if ((tree == null) || !(treeModel instanceof ElementTreeModel))
			return;
		ElementTreeModel model = (ElementTreeModel)treeModel;
		Object root = model.getRoot();
		if (!(root instanceof ElementTreeModel.Node))
			return;
		// While set, the expandPath and collapsePath calls below are ignored by
		// ExpansionListener_, so they do not count as user actions.
		syncing_ = true;
		try
		{
			syncExpansion(model, (ElementTreeModel.Node)root, new TreePath(root));
		}
		finally
		{
			syncing_ = false;
		}
	}

	private void syncExpansion(ElementTreeModel model, ElementTreeModel.Node node, TreePath path)
	{
		// A leaf row is never expanded. In condensed mode a closed node's row is collapsed, except
		// the root row.
		if (model.isOpen(node) && (node.getChildCount() > 0))
		{
			if (!tree.isExpanded(path))
				tree.expandPath(path);
			// stays open when the model leaves condensed mode
			if (!node.isExpanded())
				node.setExpanded(true);
			for (int i = 0; i < node.getChildCount(); i++)
			{
				// Every child of an element node must itself be an ElementTreeModel.Node, or this
				// cast throws.
				ElementTreeModel.Node child = (ElementTreeModel.Node)node.getChildAt(i);
				syncExpansion(model, child, path.pathByAddingChild(child));
			}
		}
		else if (model.isCondensedMode() && (node.getParent() != null) && tree.isExpanded(path))
			tree.collapsePath(path);
	}

	private class ExpansionListener_ implements TreeWillExpandListener
	{
		public void treeWillExpand(TreeExpansionEvent event)
		{
			expandedStateChanging(event.getPath(), true);
		}

		public void treeWillCollapse(TreeExpansionEvent event)
		{
			expandedStateChanging(event.getPath(), false);
		}

		private void expandedStateChanging(TreePath path, boolean expanded)
		{
			// Rows this UI expands or collapses itself are ignored, and so are trees whose model
			// or node is not an element model.
			if (syncing_ || !(treeModel instanceof ElementTreeModel) || !(path.getLastPathComponent() instanceof ElementTreeModel.Node))
				return;
			ElementTreeModel model = (ElementTreeModel)treeModel;
			ElementTreeModel.Node node = (ElementTreeModel.Node)path.getLastPathComponent();
			if (model.isCondensedMode())
				node.setExpandedIOState(expanded ? 1 : 0);
			if (node.isExpanded() != expanded)
				node.setExpanded(expanded);
			// An ExpandedTreeModel node reads itself again in its own setters, so it is not read a
			// second time here.
			if (expanded && !(model instanceof ExpandedTreeModel))
				model.synchronizeNode(node);
			// Listeners are told only after the node has been read, so they see its new members.
			if (model.isCondensedMode())
				fireExpandedIOStateChanged(node);
		}
	}

	/**
	 * Brings the expanded rows in step once the model's changes have reached the tree: at once
	 * for inserted nodes, so that their rows show when the model's caller goes on.
	 */
	private class ModelListener_ implements TreeModelListener
	{
		public void treeNodesChanged(TreeModelEvent event)
		{
			scheduleSync();
		}

		public void treeNodesInserted(TreeModelEvent event)
		{
			syncExpansion();
		}

		public void treeNodesRemoved(TreeModelEvent event)
		{
			// rows that went away leave nothing to expand
		}

		public void treeStructureChanged(TreeModelEvent event)
		{
			scheduleSync();
		}

		private void scheduleSync()
		{
			// One pending pass covers every change until it runs.
			if (syncPending_)
				return;
			syncPending_ = true;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					syncExpansion();
				}
			});
		}
	}
}

/*
 * Builds and drives a tabbed pane that holds the task tree, the system tree and a palette tree of
 * tool types, and lets the user drop a tool type from the palette into the task tree. A drop first
 * passes canDropToolType, then dropToolType picks the container and position, creates the tool,
 * fires notifications, refreshes the Recently Used palette group and the capacity progress bar,
 * and selects the new row. Sizing and scrolling changes are queued on the Swing event thread;
 * updateQueued_ makes sure only one size update is pending at a time. The summary split pane's
 * divider location is kept in summarySplitPaneDivider_ and copied onto the header split pane so
 * the header columns line up with the tree.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.NotificationListener;
import common.Notifier;
import common.PaletteGroup;
import common.PaletteOrder;

import framework.Element;
import framework.ElementReference;
import framework.swing.ElementTreeModel;
import framework.swing.FrameworkTreeUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import vdi.CaseNode;
import vdi.ChildToolMutable;
import vdi.Port1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.Task1;
import vdi.ToolSet;
import vdi.ToolType;
import vdi.VDIException;
import vdi.VisionDevice1;
import vdm.ErrorTypeHolder;

public class TasksTabbedPane extends DnDTabbedPane implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{
	/**
	 * vpm_ is the parent for the error dialog and the route to the device's task manager;
	 * communicator_ supplies the summary panel, the task tree selection model and the vision
	 * device.
	 */
	protected VPM vpm_;
	protected Communicator communicator_;
	private TaskTree_ taskTree_;
	private JLabel taskTreeHeader_;
	private JLabel taskTreePrompt_;
	private JScrollPane summaryHeaderScrollPane_;
	private JScrollPane taskTreeScrollPane_;
	private JScrollPane systemScrollPane_;
	private JPanel systemPanel_;
	private TaskTree_ systemTree_;
	protected ToolTree toolTree_;
	private SummarySplitPane_ headerSplitPane_;
	private SummarySplitPane_ summarySplitPane_;
	/**
	 * Last divider location of the summary split pane in pixels; it is mirrored onto the header
	 * split pane and added to the summary panel width when the task tree area is sized.
	 */
	private int summarySplitPaneDivider_ = 200;
	protected ToolPalette toolPalette_;
	private JPanel taskTreeOutterPanel_;
	/**
	 * Either of these flags lets the divider listener copy the new location;
	 * resizeColumnByHeaderClick_ is cleared after one use, draggingSummarySplitter_ is not cleared
	 * there.
	 */
	private boolean draggingSummarySplitter_;
	private boolean resizeColumnByHeaderClick_;
	/**
	 * True from the moment a size update is queued until it has run, so further requests in
	 * between are dropped.
	 */
	private boolean updateQueued_;
	private JProgressBar taskProgressBar_;
	private JLabel progressLabel_;
	/**
	 * Denominator for the percentage and colour thresholds in updateProgressBar.
	 */
	private int maxToolCapacity_;

	/**
	 * Depth-first pre-order search that returns the first node whose element name equals name,
	 * checking a node before its children and children in index order; a null node gives null.
	 */
	static ElementTreeModel.Node findNodeByName(ElementTreeModel.Node node, String name)
	{
		ElementTreeModel.Node foundNode = null;
		if (node != null)
		{
			Element element = node.getReference ().getElement ();
			if (element.getName ().equals (name))
			{
				// found it
				foundNode = node;
			}
			else
			{
				int count = node.getChildCount ();
				for (int i = 0; i < count; ++i)
				{
					ElementTreeModel.Node childNode = (ElementTreeModel.Node)node.getChildAt (i);
					foundNode = findNodeByName (childNode, name);
					if (foundNode != null)
					{
						// found it
						break;
					}
				}
			}
		}
		return foundNode;
	} // findNodeByName

	/**
	 * Depth-first search for a node named toolName whose direct parent in the path to the root is
	 * named parentTool or "Root". A node with a null reference or element returns null without
	 * visiting its children. A name match with the wrong parent does not stop the search, so its
	 * subtree is still searched.
	 */
	private ElementTreeModel.Node findToolNode(TaskTreeModel model, ElementTreeModel.Node node, String toolName, String parentTool)
	{
		ElementTreeModel.Node toolNode = null;
		ElementReference ref = node.getReference ();
		if (ref == null)
		{
			return null;
		}
		Element element = ref.getElement ();
		if (element == null)
		{
			return null;
		}
		boolean continueSearch = true;
		if (element.getName().equals(toolName))
		{
			TreeNode [] nodes = model.getPathToRoot (node);
			// The root itself has a path of length one and has no parent to check, so it can never
			// match.
			if (nodes.length > 1)
			{
				// For a path [root, A, B] of length 3 the parent of B is at index 1, which is A.
				int parentIndex = nodes.length - 2;
				ElementTreeModel.Node checknode = (ElementTreeModel.Node)nodes[parentIndex];
				String name = checknode.getReference ().getElement ().getName ();
				if (name.equals(parentTool) || name.equals("Root"))
				{
					toolNode = node;
					continueSearch = false;
				}
			}
		}

		if (continueSearch)
		{
			int count = node.getChildCount ();
			for (int i = 0; i < count; ++i)
			{
				ElementTreeModel.Node childNode = (ElementTreeModel.Node)node.getChildAt (i);
				toolNode = findToolNode (model, childNode, toolName, parentTool);
				if (toolNode != null)
				{
					// found it
					break;
				}
			}
		}
		return toolNode;
	} // findToolNode

	/**
	 * Moves the tool tree's split to the given location and repaints it before forcing a new
	 * layout.
	 */
	void refresh (int split)
	{
		toolTree_.setSplitLocation(split);
		toolTree_.repaint();
		// Toggle root visibility to force the tree to lay out again
		toolTree_.setRootVisible(true);
		toolTree_.setRootVisible(false);
	} // refresh

	/**
	 * Listens for divider moves on the summary split pane and copies them to the header split
	 * pane, but only while a drag or a header-click resize is flagged, so moves made by code are
	 * not echoed.
	 */
	private class SummaryDividerLocationListener_ implements PropertyChangeListener
	{
		@Override
		public void	propertyChange(PropertyChangeEvent e)
		{
			if (draggingSummarySplitter_ || resizeColumnByHeaderClick_)
			{
				summarySplitPaneDivider_ = summarySplitPane_.getDividerLocation();
				resizeColumnByHeaderClick_ = false;
				headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
			}
		}	 //PropertyChange
	}	// SummaryDividerLocationListener_

	/**
	 * Resizes the system tree panel and, when a second tab exists, the task tree area and its
	 * summary header, then keeps the header's horizontal scroll in step with the tree.
	 */
	private void updateTaskScrollPaneSize()
	{
		if (updateQueued_)
			return;

		updateQueued_ = true;
		// Coalesce repeated requests: only one update is queued at a time and
		// it runs after the pending GUI work has completed
		SwingUtilities.invokeLater (new Runnable ()
		{
			@Override
			public void run ()
			{
				try
				{
    				// The view size object is reused; its height and width are overwritten below
    				// before it becomes the panel's preferred size.
    				Dimension dim = systemScrollPane_.getViewport ().getViewSize ();

    				FrameworkTreeUI ui = (FrameworkTreeUI)systemTree_.getUI ();

    				int treeHeight = (ui.getTreeHeight ());

    				dim.height = treeHeight;
    				// Five pixels are added to the tree's preferred width as a margin.
    				dim.width = systemTree_.getPreferredSize ().width + 5;

    				systemPanel_.setPreferredSize (dim);

    				systemScrollPane_.revalidate ();
    				systemScrollPane_.repaint ();
    				repaintSystemTree();

    				int tabCount = getTabCount();

    				// Task tree sizing is done only when there is more than one tab.
    				if (tabCount > 1)
    				{
        				dim = taskTreeScrollPane_.getViewport ().getViewSize ();

        				ui = (FrameworkTreeUI)taskTree_.getUI ();

        				treeHeight = (ui.getTreeHeight ());

        				// The summary is treated as shown only when the split pane has a right
        				// component.
        				boolean summaryVisible = (summarySplitPane_.getRightComponent ()) != null;

        				// Check whether the taskTreeHeader_ label is displayed,
        				// so its height can be added to the tree height
						Component comps[] = taskTreeOutterPanel_.getComponents();
						boolean headerVisible = false;
						for (int i=0; i<comps.length; i++)
						{
							if (comps[i] == taskTreeHeader_)
							{
								headerVisible = true;
								break;
							}
						}

        				// A tree height of zero leaves the height taken from the viewport
        				// unchanged.
        				if (treeHeight > 0)
        				{
        					if (!summaryVisible && !headerVisible)
        					{
        						dim.height = treeHeight;
        					}
        					else
        					{
        						dim.height = treeHeight + taskTreeHeader_.getHeight();
        					}
        				}

        				if (summaryVisible)
        				{
        					SummaryPanel summaryPanel = communicator_.getSummaryPanel();
        					// With the summary shown the width spans the divider plus the summary
        					// panel, for example 200 + 300 = 500 pixels.
        					dim.width = summarySplitPaneDivider_ + summaryPanel.getWidth();
        				}
        				else
        				{
        					dim.width = taskTree_.getPreferredSize ().width + 5;
        				}

        				summarySplitPane_.setPreferredSize (dim);

       					taskTreeScrollPane_.revalidate ();
       					taskTreeScrollPane_.repaint ();

        				repaintTaskTree();

	    				Dimension taskDim = taskTreeScrollPane_.getViewport ().getViewSize ();
	    				Dimension headerDim = summaryHeaderScrollPane_.getViewport ().getViewSize ();

	    				// Example: a view width of 480 with a visible 16-pixel scrollbar gives a
	    				// header width of 496, so the header spans the scrollbar too.
	    				int headerNewWidth = taskDim.width;
	    				if (taskTreeScrollPane_.getVerticalScrollBar ().isShowing())
	    				{
	    					// Include the width of the vertical scrollbar
	    					headerNewWidth += taskTreeScrollPane_.getVerticalScrollBar ().getSize ().width;
	    				}

	    				headerSplitPane_.setPreferredSize(new Dimension(headerNewWidth, headerDim.height));

	    				// Catch the horizontal scrolling and mirror in the header scrollbar
	    				Rectangle viewrect = taskTreeScrollPane_.getViewport ().getViewRect ();

	    				// Only the horizontal position is copied; the header keeps its current
	    				// vertical position.
	    				int y = summaryHeaderScrollPane_.getVisibleRect ().y;
						summaryHeaderScrollPane_.getViewport ().setViewPosition (new Point (viewrect.x, y));
    				}
				}
				finally
				{
					// Clearing the flag in finally lets later requests queue again even if this
					// update throws.
					updateQueued_ = false;
				}
			}
		});
	} // updateTaskScrollPaneSize

	/**
	 * Scrolls the task tree vertically so the lead selected row is in view, keeping the current
	 * horizontal position.
	 */
	private void scrollSelectionToVisible ()
	{
		// Queued twice so the scrolling runs after the pending GUI work
		SwingUtilities.invokeLater (new Runnable ()
        {
			@Override
			public void run ()
			{
				SwingUtilities.invokeLater (new Runnable ()
        		{
					@Override
					public void run ()
					{
		                Communicator.TaskTreeSelectionModel taskTreeSelectionModel = communicator_.getTaskTreeSelectionModel ();

		        		TreePath leadSelectionPath = taskTreeSelectionModel.getLeadSelectionPath ();
		        		if (leadSelectionPath != null)
		        		{
		        			// We only need to change the vertical component.  Check if it is in view.
		        			Rectangle treerect = taskTree_.getPathBounds (leadSelectionPath);
		        			if (treerect != null)
		        			{
		        				Rectangle viewrect = taskTreeScrollPane_.getViewport ().getViewRect ();

		        				// With small icons, keep 5 pixels of room at the bottom of the view
		        				int offset = 0;
		        				if (Settings.getSettings ().getUseSmallIcons ())
		        				{
		        					offset = 5;
		        				}

		        				// Example: a view at y 100 with height 200 and a row at y 290 with
		        				// height 16 and the small-icon offset of 5 gives 311 > 300, so the
		        				// view scrolls to put the row at its top.
		        				if ( (treerect.y < viewrect.y) || (treerect.y + treerect.height + offset > (viewrect.y + viewrect.height)))
		        				{
		        					taskTreeScrollPane_.getViewport ().setViewPosition (new Point (viewrect.x, treerect.y));
		        					taskTreeScrollPane_.revalidate ();
		        					taskTreeScrollPane_.repaint ();
		        				}
		        			}
		        		}
					}
        		});
			}
        });
	} // scrollSelectionToVisible

	/**
	 * Decides whether a tool type may be dropped at the location; the tool type itself is not
	 * consulted. A node whose element accepts child tools always allows it; otherwise the answer
	 * depends on whether the drop is on the node or between its children.
	 */
	boolean canDropToolType (ToolType toolType, JTree.DropLocation dropLocation)
	{
		boolean canDrop = false;
		try
		{
			// A negative child index means the drop is onto the node itself rather than between
			// its children.
			int childIndex = dropLocation.getChildIndex();
			TreePath path = dropLocation.getPath();
			if (path != null)
			{
				Object comp = path.getLastPathComponent();
				if (comp instanceof TaskTreeModel.Node)
				{
					TaskTreeModel.Node node = (TaskTreeModel.Node)comp;
					ElementReference reference = node.getReference();
					Element element = reference.getElement();
					if (element instanceof ChildToolMutable)
					{
						canDrop = true;
					}
					else if (childIndex < 0)
					{
						// Dropped on a node: its parent must accept child tools
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable)
						{
							canDrop = true;
						}
						else if (parentElement instanceof Port1 && ((Port1.Reference)parentElement.getReference()).getOwner().getElement() instanceof SwitchTool)
						{
							canDrop = true;
						}
					}
					else if (childIndex >= 0)
					{
						// Dropped between children
						int length = node.getChildCount();
						if (childIndex < length)
						{
							TaskTreeModel.Node betweenNode = (TaskTreeModel.Node)node.getChildAt(childIndex);
							reference = betweenNode.getReference();
							ElementReference parentReference = reference.getParent();
							Element parentElement = parentReference.getElement();
							if (parentElement instanceof ChildToolMutable)
							{
								canDrop = true;
							}
						}
						else
						{
							// An index at or past the last child is an append at the end and is
							// always allowed here.
							canDrop = true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure means the drop is not allowed
		}
		return canDrop;
	} // canDropToolType

	/**
	 * Reads the total tool weight from the task manager and shows it on the progress bar, showing
	 * zero when the call reports a nonzero error value.
	 */
	public void postProcessNewTool ()
	{
		ErrorTypeHolder eth = new ErrorTypeHolder();
		// The weight is truncated to an int by the cast.
		int totalToolWeight = (int)vpm_.getCommunicator().getVisionDevice().getTaskManager().getTotalToolWeight(eth);
		if (eth.value.value() != 0)
		{
			totalToolWeight = 0;
		}
		updateProgressBar(totalToolWeight);
	} // postProcessNewTool

	private void updateProgressBar (int value)
	{
		taskProgressBar_.setValue(value);
		// The comparisons are strict: with a capacity of 100, 95 is red, 90 and 80 are yellow, 75
		// and 50 are green.
		if (value > maxToolCapacity_ * 0.9)
		{
			taskProgressBar_.setForeground(Color.RED);
		}
		else if (value > maxToolCapacity_ * 0.75)
		{
			taskProgressBar_.setForeground(Color.YELLOW);
		}
		else
		{
			taskProgressBar_.setForeground(Color.GREEN);
		}
		double percentFull = (double)value / maxToolCapacity_ * 100.0;
		// The percentage is truncated, so 66.6 is shown as "66%".
		int percentInt = (int)percentFull;
		progressLabel_.setText(new Integer(percentInt).toString() + "%");
	} // updateProgressBar

	/**
	 * Repeats the checks of canDropToolType to pick a container and position, then inserts a new
	 * tool of the given type, shows a progress dialog during the insert, and selects the new tool.
	 * Returns true only when a tool reference was created.
	 */
	boolean dropToolType (ToolType toolType, JTree.DropLocation dropLocation)
	{
		if (!canDropToolType(toolType, dropLocation))
		{
			return false;
		}
		boolean success = false;
		TreePath path = dropLocation.getPath();
		int childIndex = dropLocation.getChildIndex();
		if (path != null)
		{
			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node)
			{
				TaskTreeModel.Node node = (TaskTreeModel.Node)comp;
				ChildToolMutable addTo = null;
				ElementReference reference = null;
				Element addAfter = null;
				Element addBefore = null;
				// On a drop onto a node, addAfter stays set to that node's element even when it is
				// the container itself, so the add call below receives the container's own
				// reference in that case.
				if (childIndex < 0)
				{
					reference = node.getReference();
					addAfter = reference.getElement();
					if (addAfter instanceof ChildToolMutable)
					{
						addTo = (ChildToolMutable)addAfter;
					}
					else
					{
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)parentElement;
						}
						else if (parentElement instanceof Port1 && ((Port1.Reference)parentElement.getReference()).getOwner().getElement() instanceof SwitchTool)
						{
							// A port of a switch tool: add into the matching case node
							SwitchTool tool = (SwitchTool)((Port1.Reference)parentElement.getReference()).getOwner().getElement();
							// The case node is looked up by the port's name.
							CaseNode caseNode = tool.getCaseNode(parentElement.getName());
							addTo = caseNode;
						}
					}
				}
				else
				{
					int length = node.getChildCount();
					if (childIndex < length)
					{
						// Between children: the new tool goes before the child at that index, into
						// that child's parent.
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node)node.getChildAt(childIndex);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)parentElement;
						}
						else if (parentElement instanceof Port1 && node.getReference() instanceof CaseNode.Reference)
						{
							// When the parent is a port and the drop node is a case node, that
							// case node receives the tool.
							addTo = ((CaseNode.Reference)node.getReference()).getNode();
						}
					}
					else
					{
						// Dropped after the last child: append to the last child when it is a
						// container, else append to this node
						Element lastElement = null;
						// On a node with no children lastElement stays null, so the instanceof
						// check fails and the node itself is tried.
						if (length > 0)
						{
							TaskTreeModel.Node taskNode = (TaskTreeModel.Node)node.getChildAt(length - 1);
							reference = taskNode.getReference();
							lastElement = reference.getElement();
						}
						if (lastElement instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)lastElement;
						}
						else if (node.getReference().getElement() instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)node.getReference().getElement();
						}
					}
				}

				// If no container was found nothing is created and the method returns false.
				if (addTo != null)
				{
					StringBuilder sb = new StringBuilder(Localizer.getString("Adding_Tool_Message"));
					sb.append(" ");
					sb.append(toolType.getLocalizedName());
					sb.append("...");
					// The adding dialog is placed at the mouse pointer.
					PointerInfo pi = MouseInfo.getPointerInfo();
					Point loc = pi.getLocation();
					JDialog dialog = createAddingDialog(sb.toString(), toolType.getIcon(), loc);
					// The dialog is painted directly instead of through a queued repaint, so its
					// content shows while the insert below runs on this thread.
					Graphics g = dialog.getGraphics();
					if (g != null)
					{
						dialog.paint(g);
					}

					// Stays null when the insert throws; every exception is caught, and only the
					// capacity error gets a message before the dialog is closed.
					Runnable1.Reference toolReference = null;
					try
					{
						// A before position takes priority over an after position, and an append
						// is used only when neither is set.
						if (addBefore != null)
						{
							toolReference = addTo.insertChildTool(toolType, addBefore.getReference());
						}
						else if (addAfter != null)
						{
							toolReference = addTo.addChildTool(toolType, addAfter.getReference());
						}
						else
						{
							toolReference = addTo.appendChildTool(toolType);
						}
					}
					catch (Exception e)
					{
						// Error 77: the task's tool capacity is reached
						if (e instanceof VDIException && ((VDIException)e).getErrorType().value() == 77)
						{
							JOptionPane.showMessageDialog(vpm_, Localizer.getString("Task_Tool_Capacity_Reached_Error"),
								Localizer.getString("Task_Tool_Capacity_Reached_ErrorTitle"), 0);
						}
					}

					if (toolReference != null)
					{
						Task1 task = toolReference.getTask();
						Notifier notifier = Notifier.get();
						notifier.fireNotification(new VPMNotificationEvent(344, this));
						Settings settings = Settings.getSettings();
						boolean images = settings.getAutoPatchImages();
						boolean origins = settings.getAutoPatchOrigins();
						if (images || origins)
						{
							task.createAutoPatches(toolReference, images, origins);
						}
						// The palette selection is read before the palette model is replaced, so
						// it can be restored afterwards.
						TreePath selPath = toolTree_.getAnchorSelectionPath();
						toolPalette_.addToRecentlyUsed(toolType.getName());
						populateRecentlyUsedTools(selPath);
						dialog.dispose();
						notifier.fireNotification(new VPMNotificationEvent(334, this, toolReference, task));
						// Updates the capacity bar to include the tool just added.
						postProcessNewTool();

						// Find the row of the new tool and select it
						String findToolName = toolReference.getElement().getName();
						boolean done = false;
						// The search starts at row 0 and moves past each prefix match that is not
						// an exact name match.
						int findIndex = 0;
						TreePath newToolPath = null;
						// If the new tool is not visible as a row in the task tree, no path is
						// found and the selection is cleared.
						while (!done)
						{
							// getNextMatch matches by prefix, so a tool whose name starts with the
							// new tool's name can match first; the loop restarts from the row
							// after each such match until the exact name is found or the rows
							// run out.
							TreePath matchPath = (findIndex < taskTree_.getRowCount()) ? taskTree_.getNextMatch(findToolName, findIndex, Position.Bias.Forward) : null;
							if (matchPath == null)
							{
								done = true;
							}
							else
							{
								TaskTreeModel.Node matchedNode = (TaskTreeModel.Node)matchPath.getLastPathComponent();
								int matchRow = taskTree_.getRowForPath(matchPath);
								if (findToolName.equals(matchedNode.getReference().getElement().getName()))
								{
									newToolPath = matchPath;
									done = true;
								}
								else if (matchRow < findIndex)
								{
									// The search wrapped around to earlier rows
									done = true;
								}
								else
								{
									// Example: a prefix match at row 4 that is not exact restarts
									// the search at row 5.
									findIndex = matchRow + 1;
								}
							}
						}
						taskTree_.setSelectionPath(newToolPath);
						// Both calls queue their work, so they run after the new selection has
						// been made.
						updateTaskScrollPaneSize();
						scrollSelectionToVisible();
						taskTreePrompt_.setVisible(false);
						success = true;
					}
					else
					{
						dialog.dispose();
					}
				}
			}
		}
		// Focus goes back to the task tree whether or not the drop succeeded.
		taskTree_.requestFocusInWindow();
		return success;
	} // dropToolType

	/**
	 * Rebuilds the Recently Used branch from the palette group whose name matches the localized
	 * title, keeping the group's entry order and skipping names with no available tool. It works
	 * on the first child of the palette tree root, then installs a new model so the tree reloads,
	 * and restores the previous selection.
	 */
	private void populateRecentlyUsedTools(final TreePath selPath)
	{
		VisionDevice1 visionDevice = communicator_.getVisionDevice();
		if (visionDevice != null)
		{
			ToolType tools[] = ToolSet.getAvailableTools(visionDevice);
			PaletteOrder order = toolPalette_.getPaletteOrder ();
			Vector groups = order.getGroups();
			PaletteGroup group;
			String titles[];
			for (int i=0; i<groups.size(); i++)	// Find the Recently Used group
			{
				group = (PaletteGroup)groups.get(i);
				if (group.getGroupName().equals(Localizer.getString("Tool_Palette_Recently_Used")))
				{
					DefaultTreeModel model = (DefaultTreeModel)toolTree_.getModel();
					if (model != null)
					{
						DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)(model.getRoot());
						DefaultMutableTreeNode recentyUsedNode = (DefaultMutableTreeNode)rootNode.getFirstChild();
						// Existing children are cleared so the branch holds only the group's
						// current entries.
						recentyUsedNode.removeAllChildren();
						titles = group.getEntries();
						for (int c=0; c<titles.length; c++)
						{
							for (int b=0; b<tools.length; b++)
							{
								if (tools[b].getName().equals(titles[c]))
								{
									DefaultMutableTreeNode entry = new DefaultMutableTreeNode(titles[c]);
									entry.setUserObject(tools[b]);
		
									recentyUsedNode.add(entry);
									break;
								}
							}
						}
		
						// Setting a new model collapses the tree, so the parent of the saved
						// selection is expanded before the selection is set again.
						toolTree_.setModel(new DefaultTreeModel(rootNode));
						if (selPath != null)
						{
							toolTree_.expandPath(selPath.getParentPath());
							toolTree_.setSelectionPath(selPath);
						}
					}
					return;
				}
			}
		}
	} // populateRecentlyUsedTools
	
	/**
	 * Builds a fresh palette tree with one branch per palette group, in group order, each holding
	 * the available tools named by the group's entries. A null device leaves the tree unchanged.
	 */
	private void populateToolTree(VisionDevice1 visionDevice)
	{
		if (visionDevice != null)
		{
			ToolType tools[] = ToolSet.getAvailableTools(visionDevice);
			PaletteOrder order = toolPalette_.getPaletteOrder ();
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
			Vector groups = order.getGroups();
			PaletteGroup group;
			String titles[];
			for (int i=0; i<groups.size(); i++)
			{
				group = (PaletteGroup)groups.get(i);
				DefaultMutableTreeNode groupHeader = new DefaultMutableTreeNode(group.getGroupName());
				titles = group.getEntries();
				// Tracks whether any tool was added, so that empty groups can be left out.
				boolean addedEntry = false;
				for (int c=0; c<titles.length; c++)
				{
					for (int b=0; b<tools.length; b++)
					{
						// Only the first available tool with a matching name is used for each
						// entry, because of the break below.
						if (tools[b].getName().equals(titles[c]))
						{
							DefaultMutableTreeNode entry = new DefaultMutableTreeNode(titles[c]);
							entry.setUserObject(tools[b]);

							// When Beta is off, the Advanced OCR reader is
							// not added for P-series or Zanardi devices
							if ((group.getGroupName().equals(Localizer.getString("Tool_Palette_Readers"))) &&
								(titles[c].equals("Advanced OCR"))
								&& (!ConsoleUtils.getInstance().isBetaOn()))
							{
								if (!ConsoleUtils.getInstance().isPSeriesDevice(visionDevice.getVisionDeviceManager()) &&
									!ConsoleUtils.getInstance().isZanardiDevice(visionDevice.getVisionDeviceManager()))
								{
									groupHeader.add(entry);
									addedEntry = true;
								}
							}
							else {
								groupHeader.add(entry);
								addedEntry = true;
							}
							break;
						}
					}
					
				}
				// A group is added only if it received at least one tool, except the Recently Used
				// group, which is matched by its non-localized name.
				if (addedEntry || (group.getNonLocalizedGroupName().equals("Recently Used")))		// Recently Used is added even when empty
					rootNode.add(groupHeader);
			}

			// Only the root path is expanded, so each group branch starts out collapsed.
			toolTree_.setModel(new DefaultTreeModel(rootNode));
			TreePath rootPath = new TreePath (rootNode);
			toolTree_.expandPath(rootPath);
		}
	} // populateToolTree

} // class

/*
 * Handles drops onto a task tree: adding a new tool of a given type, and copying or moving a
 * buffer of existing tools built from the current selection. createToolsBuffer records the
 * selected paths in selectedPathsForToolsBuffer_, and dropMoveToolsBuffer later uses them to
 * reselect the moved tools by name. Each drop method works out a container (ChildToolMutable) and
 * an anchor element from the drop node and child index, then calls the task model. It then fires a
 * Notifier event, calls postProcessNewTool, resizes and scrolls the tree, and hides the prompt
 * label. Both buffer drops first check canDropToolsBuffer, and show a small pointer-positioned
 * dialog from createAddingDialog that is disposed in a finally block.
 */
package zaltavio;

import common.DnDTabbedPane;
import common.NotificationListener;
import common.Notifier;

import framework.Element;
import framework.ElementReference;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import vdi.ChildToolMutable;
import vdi.GroupTool;
import vdi.Node1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolType;
import vdi.ToolsStringBuffer;
import vdi.VDICache;

public class TasksTabbedPane
    extends DnDTabbedPane
    implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
    {
	/**
	 * isBackgroundCondensedMode compares colors with ==, so only these exact instances count. The
	 * three tool-patching colors share one RGB value but are separate objects, and a Color equal
	 * by equals() but created elsewhere would not match.
	 */
	private static final Color PATCHING_COLOR = new Color(0xdf, 0xdf, 255);
	private static final Color PATCHING_DESTINATION_COLOR = new Color(255, 224, 240);
	private static final Color RESETABLE_TOOL_PATCHING_COLOR = new Color(0xf6, 0xde, 0x74);
	private static final Color TRAINABLE_TOOL_PATCHING_COLOR = new Color(0xf6, 0xde, 0x74);
	private static final Color LOADABLE_DATA_TOOL_PATCHING_COLOR = new Color(0xf6, 0xde, 0x74);
	private static final Color PROMOTING_COLOR = new Color(255, 192, 128);

	/**
	 * Supplies the mode that gates buffer drops (0 only), the selection model read by
	 * createToolsBuffer, and the property table refreshed after a move.
	 */
	protected Communicator communicator_;
	/**
	 * Searched by name after a drop so the new or moved tools can be selected and scrolled into
	 * view.
	 */
	private TaskTree_ taskTree_;
	/**
	 * Hidden after each successful drop.
	 */
	private JLabel taskTreePrompt_;
	/**
	 * Its anchor selection is read before the recently used list is rebuilt after a new tool is
	 * dropped.
	 */
	protected ToolTree toolTree_;
	protected ToolPalette toolPalette_;

	/**
	 * Set by updatePassFailPortPath from the task chunk, or null when the task has none.
	 */
	private String partFailStatusPortPath_;
	/**
	 * Selection captured by the last createToolsBuffer call; dropMoveToolsBuffer uses it to find
	 * and reselect the moved tools.
	 */
	private TreePath[] selectedPathsForToolsBuffer_;

	/**
	 * This method is only for dropping a new tool type onto the tasks tree. For moving or
	 * copying an existing tool from one location to another, dropMoveToolsBuffer and
	 * dropCopyToolsBuffer are used. If the drop was successful, true is returned.
	 */
	boolean dropToolType(ToolType toolType, TreePath path) {
		// Stays false unless a container for the new tool is found.
		boolean success = false;
		int childIndex = -1;

		if (path != null) {

			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
				ChildToolMutable addTo = null;
				ElementReference reference;
				Element addAfter = null;
				Element addBefore = null;

				// With childIndex at -1, the target is found from the node itself. A container
				// node receives the tool; otherwise the node's parent does, if it is a container.
				// In both cases addAfter is the node's own element, so addChildTool is the call
				// used below.
				if (childIndex < 0) {
					reference = node.getReference();
					addAfter = reference.getElement();
					if (addAfter instanceof ChildToolMutable) {
						addTo = (ChildToolMutable) addAfter;
					} else {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					}
				} else {
					int length = node.getChildCount();
					if (childIndex < length) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else {
						TaskTreeModel.Node taskNode = (TaskTreeModel.Node) node
								.getChildAt(length - 1);
						reference = taskNode.getReference();
						addTo = (ChildToolMutable) reference.getElement();
					}
				}
				// A null addTo means neither the node nor its parent accepts child tools; nothing
				// changes and false is returned.
				if (addTo != null) {
					final Runnable1.Reference toolReference;
					// The anchor that is set picks the call: insert before addBefore, add after
					// addAfter, or append at the end.
					if (addBefore != null) {
						toolReference = addTo.insertChildTool(toolType, addBefore.getReference());

					} else if (addAfter != null) {
						toolReference = addTo.addChildTool(toolType, addAfter.getReference());

					} else {
						toolReference = addTo.appendChildTool(toolType);
					}
					final Task1 task = toolReference.getTask();

					// Auto patches are created only when at least one of the two settings is on;
					// both flags are passed through so the task can honour each separately.
					Settings settings = Settings.getSettings();
					final boolean images = settings.getAutoPatchImages();
					final boolean origins = settings.getAutoPatchOrigins();
					if (images || origins) {
						task.createAutoPatches(toolReference, images, origins);
					}

					// The tool tree's anchor path is read before the palette records the tool
					// name, then passed in so the recently used list is rebuilt for the same
					// selection.
					TreePath selPath = toolTree_.getAnchorSelectionPath();
					toolPalette_.addToRecentlyUsed(toolType.getName());
					populateRecentlyUsedTools(selPath);

					final Notifier notifier = Notifier.get();
					notifier.fireNotification(new VPMNotificationEvent(334,
							this, toolReference, task));

					postProcessNewTool();

					// getNextMatch finds a row whose text starts with the name, so it can hit a
					// longer name first. Example: for "Edge" with rows "Edges" at 3 and "Edge" at
					// 5, the first match is row 3, findIndex becomes 4, and the next match, row 5,
					// equals the name and is selected.
					String findToolName = toolReference.getElement().getName();
					boolean done = false;
					int findIndex = 0;
					TreePath newToolPath = null;
					while (!done) {
						TreePath matchPath = taskTree_.getNextMatch(findToolName, findIndex,
								javax.swing.text.Position.Bias.Forward);
						TaskTreeModel.Node matchedNode = (TaskTreeModel.Node) matchPath
								.getLastPathComponent();
						if (findToolName.equals(matchedNode.getReference().getElement().getName())) {
							newToolPath = matchPath;
							done = true;
						} else {
							// Search only the rest of tree, not entire tree again.
							findIndex = taskTree_.getRowForPath(matchPath) + 1;
						}
					}
					taskTree_.setSelectionPath(newToolPath);

					updateTaskScrollPaneSize();
					scrollSelectionToVisible();
					taskTreePrompt_.setVisible(false);
					success = true;
				}
			}
		}
		return success;
	}

	/**
	 * Decides whether a buffer may land at dropLocation: only in communicator mode 0, only on a
	 * TaskTreeModel.Node, and, for a move, only outside the moved tools themselves.
	 */
	boolean canDropToolsBuffer(ToolsStringBuffer.StringBuffers toolsBuffer,
			JTree.DropLocation dropLocation, boolean isMoving) {
		boolean canDrop = false;
		// Any exception during the checks, such as a failed cast on the drop path, leaves canDrop
		// false.
		try {
			int childIndex = dropLocation.getChildIndex();
			TreePath path = dropLocation.getPath();
			if (path != null && communicator_.getMode() == 0) {
				Object comp = path.getLastPathComponent();

				if (comp instanceof TaskTreeModel.Node) {
					TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
					ElementReference reference = node.getReference();
					Element element = reference.getElement();

					// A container node always accepts. A drop on a non-container node is accepted
					// if its parent is a container. A drop between children is accepted if the
					// child at that index has a container parent, and always when the index is at
					// or past the last child.
					if (element instanceof ChildToolMutable) {
						canDrop = true;
					} else if (childIndex < 0) {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							canDrop = true;
						}
					} else if (childIndex >= 0) {
						int length = node.getChildCount();
						if (childIndex < length) {
							TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
									.getChildAt(childIndex);
							reference = betweenNode.getReference();
							ElementReference parentReference = reference.getParent();
							Element parentElement = parentReference.getElement();
							if (parentElement instanceof ChildToolMutable) {
								canDrop = true;
							}
						} else {
							canDrop = true;
						}
					}

					// Each Runnable1 tool on the drop path is compared by name with the buffer's
					// top-level names. Example: moving "A" onto a path root/A/B finds "A" and
					// refuses, so a tool cannot be moved into itself or any of its descendants.
					if (canDrop && isMoving) {
						// Now check that the tools buffer is not being moved underneath itself.
						String[] moveTools = toolsBuffer.getTopLevelNames();
						Object[] dropPathList = path.getPath();
						for (int p = 0; p < dropPathList.length; p++) {
							if (((TaskTreeModel.Node) dropPathList[p])
									.getReference() instanceof Runnable1.Reference) {
								String dropPathToolName = ((Runnable1.Reference) ((TaskTreeModel.Node) dropPathList[p])
										.getReference()).getName();
								for (int t = 0; t < moveTools.length; t++) {
									if (dropPathToolName.equals(moveTools[t])) {
										canDrop = false;
										break;
									}
								}
								if (!canDrop) {
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			;
		}
		return canDrop;
	}

	boolean dropCopyToolsBuffer(ToolsStringBuffer.StringBuffers toolsBuffer,
			JTree.DropLocation dropLocation) {
		if (!canDropToolsBuffer(toolsBuffer, dropLocation, false)) {
			return false;
		}
		boolean success = false;
		TreePath path = dropLocation.getPath();
		int childIndex = dropLocation.getChildIndex();

		if (path != null) {
			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
				ChildToolMutable addTo = null;
				ElementReference reference = null;
				Element addAfter = null;

				TaskTreeModel.Node taskNode = null;
				// A negative child index means the drop is onto the node itself; the copy goes
				// after that node's element, inside it if it is a container or else inside its
				// parent.
				if (childIndex < 0) {
					reference = node.getReference();
					addAfter = reference.getElement();
					if (addAfter instanceof ChildToolMutable) {
						addTo = (ChildToolMutable) addAfter;
					} else {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					}
				} else {
					int length = node.getChildCount();
					// For a gap between children the anchor is the child before the gap. Example:
					// childIndex 2 anchors on child 1, and the tools are inserted after it in
					// child 1's parent.
					if (childIndex < length && childIndex > 0) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex - 1);
						reference = betweenNode.getReference();
						addAfter = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else if (childIndex == 0) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex);
						reference = betweenNode.getReference().getParent();
						Element parentElement = reference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else {
						// A gap at or past the end treats the node's last child as the container,
						// cast without a check.
						taskNode = (TaskTreeModel.Node) node.getChildAt(length - 1);
						reference = taskNode.getReference();
						addTo = (ChildToolMutable) reference.getElement();
					}
				}

				if (addTo != null) {
					PointerInfo pi = MouseInfo.getPointerInfo();
					Point loc = pi.getLocation();
					JDialog dialog = createAddingDialog(
							Localizer.getString("Copying_Tool_Message"), null, loc);
					// The dialog is painted at once instead of waiting for a repaint, so its
					// message shows while insertTools runs.
					Graphics g = dialog.getGraphics();
					if (g != null) {
						dialog.paint(g);
					}
					// When appending into that last child and it already has children, its last
					// child becomes the anchor, so the copied tools follow it.
					if (addAfter == null && taskNode != null && taskNode.getChildCount() > 0) {
						int length = taskNode.getChildCount();
						TaskTreeModel.Node lastNode = (TaskTreeModel.Node) taskNode
								.getChildAt(length - 1);
						reference = lastNode.getReference();
						addAfter = reference.getElement();
					}

					Notifier notifier = Notifier.get();

					Settings settings = Settings.getSettings();
					Task1 task = null;
					// The owning task is taken from whichever of the three reference kinds the
					// anchor is.
					if (reference instanceof Runnable1.Reference) {
						task = ((Runnable1.Reference) reference).getTask();
					} else if (reference instanceof Node1.Reference) {
						task = ((Node1.Reference) reference).getTask();
					} else if (reference instanceof GroupTool.NodeReference) {
						task = ((GroupTool.NodeReference) reference).getTask();
					}

					// The finally block removes the progress dialog even when insertTools throws.
					try {
						task.insertTools(toolsBuffer, reference, settings.getAutoPatchImages(),
								settings.getAutoPatchOrigins());
					} finally {
						dialog.dispose();
					}

					notifier.fireNotification(335, this, task);

					postProcessNewTool();

					updateTaskScrollPaneSize();
					scrollSelectionToVisible();
					taskTreePrompt_.setVisible(false);
					success = true;
				}
			}
		}
		// Focus returns to the task tree whether or not the copy happened.
		taskTree_.requestFocusInWindow();
		return success;
	}

	boolean dropMoveToolsBuffer(ToolsStringBuffer.StringBuffers toolsBuffer,
			JTree.DropLocation dropLocation) {
		if (!canDropToolsBuffer(toolsBuffer, dropLocation, true)) {
			return false;
		}
		boolean success = false;
		TreePath path = dropLocation.getPath();
		int childIndex = dropLocation.getChildIndex();

		if (path != null) {
			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
				ChildToolMutable addTo = null;
				ElementReference reference = null;
				Element addBefore = null;
				Element lastEleMoved = null;
				boolean append = false;

				TaskTreeModel.Node taskNode = null;
				if (childIndex < 0) {
					// This node is either one previous in the child list, or the parent of that
					// node.
					reference = node.getReference();
					addBefore = reference.getElement();
					int nextNodeIndex = -1;
					TaskTreeModel.Node parentNode = null;
					// For a container, the next node is its first child; otherwise it is the
					// sibling just after the dropped-on node.
					if (addBefore instanceof ChildToolMutable) {
						nextNodeIndex = 0;
						parentNode = node;
					} else {
						nextNodeIndex = node.getParent().getIndex(node) + 1;
						parentNode = (TaskTreeModel.Node) node.getParent();
					}
					// When a next node exists, the tools go before it. Example: dropping on child
					// 2 of a parent with three children gives next index 3, which is not below 3,
					// so append is set instead.
					if (parentNode.getChildCount() > nextNodeIndex) {
						TaskTreeModel.Node nextNode = (TaskTreeModel.Node) parentNode
								.getChildAt(nextNodeIndex);
						reference = nextNode.getReference();
						addBefore = reference.getElement();
					} else {
						// Append to the end of the list for the node this is dropped into.
						append = true;
					}

					if (addBefore instanceof ChildToolMutable) {
						addTo = (ChildToolMutable) addBefore;
					} else if (!append) {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					}
				} else {
					int length = node.getChildCount();
					// For a gap between children, lastEleMoved becomes the element before the gap
					// and reference the element after it. Example: childIndex 2 gives lastEleMoved
					// from child 1 and reference from child 2.
					if (childIndex < length && childIndex > 0) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex - 1);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						int nextNodeIndex = node.getIndex(betweenNode) + 1;
						if (node.getChildCount() > nextNodeIndex) {
							TaskTreeModel.Node nextNode = (TaskTreeModel.Node) node
									.getChildAt(nextNodeIndex);
							reference = nextNode.getReference();
							lastEleMoved = addBefore;
							addBefore = reference.getElement();
						} else {
							append = true;
						}
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else if (childIndex == 0) {
						// Before the first child, the first child is the anchor and its parent is
						// cast to the container without a check.
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						addTo = (ChildToolMutable) parentElement;
					} else {
						// Past the end, the last child is the container and the tools are
						// appended. lastEleMoved is that child's own last child, when it has one.
						TaskTreeModel.Node dropAfterNode = (TaskTreeModel.Node) node
								.getChildAt(length - 1);
						reference = dropAfterNode.getReference();
						int count = dropAfterNode.getChildCount();
						if (count > 0) {
							TreeNode nodeAt = dropAfterNode.getChildAt(count - 1);
							ElementReference ref = ((TaskTreeModel.Node) nodeAt).getReference();
							lastEleMoved = ref.getElement();
						}
						Element ele = reference.getElement();
						if (ele instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) ele;
						}
						append = true;
					}
				}

				if (addTo != null || append) {

					if (addBefore == null && taskNode != null) {
						int length = taskNode.getChildCount();
						TaskTreeModel.Node lastNode = (TaskTreeModel.Node) taskNode
								.getChildAt(length - 1);
						reference = lastNode.getReference();
						addBefore = reference.getElement();
					}
					Task1 task = null;
					// Any other reference kind returns false here, before any move and without
					// returning focus to the tree.
					if (reference instanceof Runnable1.Reference) {
						task = ((Runnable1.Reference) reference).getTask();
					} else if (reference instanceof Node1.Reference) {
						task = ((Node1.Reference) reference).getTask();
					} else if (reference instanceof GroupTool.NodeReference) {
						task = ((GroupTool.NodeReference) reference).getTask();
					} else {
						return false;
					}

					// The task gets the final say with the element before the gap, the anchor
					// reference and the append flag; the move and the refresh below only run when
					// it agrees.
					if (task.canMoveTools(toolsBuffer, lastEleMoved, reference, append)) {
						PointerInfo pi = MouseInfo.getPointerInfo();
						Point loc = pi.getLocation();
						JDialog dialog = createAddingDialog(
								Localizer.getString("Moving_Tool_Message"), null, loc);
						Graphics g = dialog.getGraphics();
						if (g != null) {
							dialog.paint(g);
						}

						try {
							task.moveTools(toolsBuffer, reference, append);
						} finally {
							dialog.dispose();
						}

						// The cached tree for the task is refreshed after the move, before the
						// property table and listeners are updated.
						VDICache.getVDICache();
						VDICache.refreshTree(task.getReference());

						communicator_.updatePropertyTableModel(true);
						Notifier notifier = Notifier.get();
						notifier.fireNotification(335, this, task);

						postProcessNewTool();

						updateTaskScrollPaneSize();
						// Each tool recorded by createToolsBuffer is located again by name, using
						// the same prefix-match loop as dropToolType, and the whole set is
						// reselected. The names come from the recorded nodes' elements.
						if (selectedPathsForToolsBuffer_ != null) {
							TreePath[] movedPaths = new TreePath[selectedPathsForToolsBuffer_.length];
							for (int i = 0; i < selectedPathsForToolsBuffer_.length; i++) {
								TaskTreeModel.Node movedNode = (TaskTreeModel.Node) selectedPathsForToolsBuffer_[i]
										.getLastPathComponent();
								String findToolName = movedNode.getReference().getElement()
										.getName();
								boolean done = false;
								int findIndex = 0;
								while (!done) {
									TreePath matchPath = taskTree_.getNextMatch(findToolName,
											findIndex,
											javax.swing.text.Position.Bias.Forward);
									TaskTreeModel.Node matchedNode = (TaskTreeModel.Node) matchPath
											.getLastPathComponent();
									if (findToolName
											.equals(matchedNode.getReference().getElement()
													.getName())) {
										movedPaths[i] = matchPath;
										done = true;
									} else {
										// Search only the rest of tree, not entire tree again.
										findIndex = taskTree_.getRowForPath(matchPath) + 1;
									}
								}

							}
							taskTree_.setSelectionPaths(movedPaths);
							scrollSelectionToVisible();
						}
					}
					taskTreePrompt_.setVisible(false);
					success = true;
				}
			}
		}
		taskTree_.requestFocusInWindow();
		return success;
	}

	/**
	 * Fills a new buffer with the tools selected in the communicator's task tree selection model.
	 * It also stores that selection for a later move, and returns an empty buffer when nothing is
	 * selected.
	 */
	ToolsStringBuffer createToolsBuffer() {
		ToolsStringBuffer toolsBuffer = new ToolsStringBuffer();
		Communicator.TaskTreeSelectionModel taskTreeSelectionModel = communicator_
				.getTaskTreeSelectionModel();
		selectedPathsForToolsBuffer_ = taskTreeSelectionModel.getSelectionPaths();
		if (selectedPathsForToolsBuffer_ != null) {
			// The current cursor is saved so the finally block restores it even if adding a tool
			// throws.
			Cursor noWaitCursor = this.getCursor();
			try {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Nodes are keyed by their index within their own parent. Two selected nodes with
				// the same index under different parents share a key, and the later one replaces
				// the earlier.
				Hashtable<Integer, TaskTreeModel.Node> nodeOrder = new Hashtable<Integer, TaskTreeModel.Node>();
				for (int i = 0; i < selectedPathsForToolsBuffer_.length; i++) {
					TaskTreeModel.Node node = (TaskTreeModel.Node) selectedPathsForToolsBuffer_[i]
							.getLastPathComponent();
					int childIndex = node.getParent().getIndex(node);
					nodeOrder.put(new Integer(childIndex), node);
				}
				// Sorting the keys adds tools in child order, not selection order. Example:
				// selecting child 3 then child 1 puts child 1 first in the buffer.
				Integer[] keys = nodeOrder.keySet().toArray(new Integer[0]);
				// The array returned is not ordered.
				Arrays.sort(keys);
				for (int i = 0; i < keys.length; i++) {
					TaskTreeModel.Node node = nodeOrder.get(keys[i]);
					ElementReference reference = node.getReference();
					// Only Runnable1 references are added; other selected nodes are skipped.
					if (reference instanceof Runnable1.Reference) {
						toolsBuffer.addTool((Runnable1.Reference) reference);
					}
				}

			} finally {
				this.setCursor(noWaitCursor);
			}
		}
		return toolsBuffer;
	}

	/**
	 * Builds and shows a borderless, non-resizable progress popup at loc. It shows a bevelled
	 * label under the 3D look-and-feel and a button otherwise, and the caller disposes of it.
	 */
	private JDialog createAddingDialog(String title, ImageIcon icon, Point loc) {
		final JDialog dialog = new JDialog();
		if (common.ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			JLabel label = new JLabel(title, icon, SwingConstants.CENTER);
			Border outsideBorder = BorderFactory.createRaisedBevelBorder();
			Border insideBorder = BorderFactory.createEmptyBorder(5, 10, 5, 10);
			label.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
			dialog.getContentPane().add(label);
		} else {
			JButton dialogButton = new JButton(title, icon);
			dialogButton.setMargin(new Insets(5, 10, 5, 10));
			dialog.getContentPane().add(dialogButton);
		}
		dialog.getLayeredPane().setLayer(dialog, JLayeredPane.MODAL_LAYER.intValue());
		dialog.setResizable(false);
		// setUndecorated must come before pack, because pack makes the dialog displayable and
		// undecorated state can no longer change after that.
		dialog.setUndecorated(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocation(loc);
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * True for any color other than the six constants, null included, because the test is by
	 * reference.
	 */
	private boolean isBackgroundCondensedMode(final Color backgroundColor) {
		boolean condensedColor = false;
		if (backgroundColor == PATCHING_COLOR || backgroundColor == PATCHING_DESTINATION_COLOR
				|| backgroundColor == PROMOTING_COLOR
				|| backgroundColor == RESETABLE_TOOL_PATCHING_COLOR
				|| backgroundColor == TRAINABLE_TOOL_PATCHING_COLOR
				|| backgroundColor == LOADABLE_DATA_TOOL_PATCHING_COLOR) {
			condensedColor = false;
		} else {
			condensedColor = true;
		}
		return condensedColor;
	}

	/**
	 * Returns whether the task has a task chunk. partFailStatusPortPath_ is set to the chunk's
	 * part-fail port full name when it exists, or cleared to null when it does not.
	 */
	private boolean updatePassFailPortPath(Task1 task) {
		Task1.TaskChunk taskChunk = task.getTaskChunk();
		if (null != taskChunk) {
			partFailStatusPortPath_ = taskChunk.getValidPartFailPortFullname();
			return true;
		}
		partFailStatusPortPath_ = null;
		return false;
	}
}

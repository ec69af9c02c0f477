/*
 * Shows the tool palette as a tree with a hidden root. Each group is a child of the root, and
 * group rows render as headers or toggle buttons; each tool is a leaf holding a ToolType and
 * renders with its icon. A custom UI lets a click anywhere on a group row open or close it. The
 * expansion listener keeps at most one group open and tells the tasks pane when to show the
 * toolbox prompt. Cell widths follow the split location pushed in by setSplitLocation. Tools can
 * be dragged out, or copied through a right-click menu, with the shared transfer handler. destruct
 * undoes the constructor's registrations.
 */
package zaltavio;

import common.ConsoleUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import vdi.ToolType;

public class ToolTree
	extends JTree {

	private TasksTabbedPane tasksTabbedPane_;	
	private ToolPalette toolPalette_;
	private ToolTreeUI_ toolTreeUI_;
	private ToolTreeCellRenderer_ toolTreeCellRenderer_;
	private ToolTreeMouseListener_ toolTreeMouseListener_;
	private ToolTreeExpansionListener_ toolTreeExpansionListener_;
	
	/**
	 * Width of the pane the tree sits in; the renderer derives every cell width from it, and it is
	 * 0 until setSplitLocation is called.
	 */
	private int splitLocation_; 
	
	public ToolTree (TasksTabbedPane tasksTabbedPane, ToolPalette toolPalette) {
		super (new DefaultMutableTreeNode ());
		tasksTabbedPane_ = tasksTabbedPane;
		toolPalette_ = toolPalette;
		
		
		// The UI object must exist before setUI, because the overridden setUI ignores its argument
		// and installs toolTreeUI_. While the superclass constructor runs it is still null, so the
		// custom UI only takes effect here.
		toolTreeUI_ = new ToolTreeUI_ ();
		
		setUI(toolTreeUI_);

		
		// No extra left indent for children and 5 px on the right, so tools line up almost flush
		// under their group header.
		toolTreeUI_.setLeftChildIndent (0);
		toolTreeUI_.setRightChildIndent (5);
		
		
		setDragEnabled (true);
		// The shared handler refuses every import, so the tree can only be a drag source.
		setTransferHandler (ToolTreeTransferHandler.getInstance());
		
		
		toolTreeCellRenderer_ = new ToolTreeCellRenderer_ ();
		setCellRenderer (toolTreeCellRenderer_);

		
		// The tabbed pane must implement TreeSelectionListener or this cast throws
		// ClassCastException; destruct removes it with the same cast.
		addTreeSelectionListener ((javax.swing.event.TreeSelectionListener) tasksTabbedPane);

		
		toolTreeMouseListener_ = new ToolTreeMouseListener_ ();
		addMouseListener (toolTreeMouseListener_);	

		
		setRootVisible(false); 

		
		setShowsRootHandles (false);
		
		
		// A non-positive row height makes each row take its height from the renderer's preferred
		// size, so the renderer's 16/33/20/24 heights set the row sizes.
		setRowHeight (-1);

		getSelectionModel().setSelectionMode (
				javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		
		toolTreeExpansionListener_ = new ToolTreeExpansionListener_ ();
		addTreeExpansionListener (toolTreeExpansionListener_);

		
		javax.swing.ToolTipManager.sharedInstance().registerComponent (this);
	}

	
	/**
	 * Removes what the constructor added to the shared transfer handler, the shared ToolTipManager
	 * and the tabbed pane, then drops references. The tree should not be shown or used after this,
	 * because its renderer and listeners are gone.
	 */
	void destruct () {
		
		setTransferHandler (null);
		setCellRenderer (null);
		removeTreeSelectionListener ((javax.swing.event.TreeSelectionListener) tasksTabbedPane_);
		removeMouseListener (toolTreeMouseListener_);
		removeTreeExpansionListener (toolTreeExpansionListener_);
		ToolTipManager.sharedInstance().unregisterComponent(this);

		
		tasksTabbedPane_ = null;
		toolPalette_ = null;
		toolTreeUI_ = null;
		toolTreeCellRenderer_ = null;
		toolTreeMouseListener_ = null;
		toolTreeExpansionListener_ = null;
	}
	
	
	void setSplitLocation(int loc) {
		splitLocation_ = loc;
	}

	
	/**
	 * Setting the same renderer again fires no property change. Clearing it first makes the tree
	 * see two changes and lay out its rows again with the renderer's current sizes.
	 */
	void forceRepaint () {
	    
		this.setCellRenderer (null);
		this.setCellRenderer (toolTreeCellRenderer_);
		Rectangle r = getVisibleRect();
		
		repaint(r);
	}
	
	
	private class ToolTreeUI_
		extends BasicTreeUI {

		/**
		 * Any non-leaf row counts as the expand control at every x/y, so clicking anywhere on a
		 * group header toggles it; leaves never do.
		 */
		protected boolean isLocationInExpandControl (TreePath path, int mouseX, int mouseY) {
			return (path != null) && !treeModel.isLeaf(path.getLastPathComponent());
		}
	}

	
	/**
	 * Renders tools as icon labels and groups as headers. The preferred size is recomputed on
	 * every render call and read back by getPreferredSize.
	 */
	private class ToolTreeCellRenderer_
		extends DefaultTreeCellRenderer {

		
		private Color headerUnselectedBackground_;
		private Color elementSelectedBackground_;
		private Color elementUnselectedBackground_;
		private Color elementSelectedText_;
		private Color elementSelectedBorder_;

		private int preferredWidth_;
		private int preferredHeight_;

	
		ToolTreeCellRenderer_ () {
			setOpaque (false);
		
			elementSelectedBackground_ = new Color(128, 128, 255); 
			elementUnselectedBackground_ = Color.WHITE;
			elementSelectedText_ = Color.WHITE;
			elementSelectedBorder_ = Color.BLACK;
			
			// Header rows borrow the look-and-feel's default button background.
			headerUnselectedBackground_ = new JButton().getBackground();

			Dimension d = super.getPreferredSize();
			preferredWidth_ = d.width;
			preferredHeight_ = d.height;
		}
	
		public Component getTreeCellRendererComponent (JTree tree,	Object value, boolean sel, 
				boolean expanded, boolean leaf, int row, boolean hasFocus) {

			super.getTreeCellRendererComponent (tree, value, sel, expanded, leaf, row, hasFocus);

			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) value;

			Settings settings = Settings.getSettings();
			boolean smallIcons = settings.getUseSmallIcons();
			JToggleButton aButton;
			
			setToolTipText(null);
			Object nodeObject = dmtn.getUserObject();
			Component component = this;
			if (nodeObject instanceof ToolType) {
				ToolType toolType = (ToolType) nodeObject;

				if (tree.isEnabled()) {
					setIcon(smallIcons ? toolType.getSmallIcon() : toolType.getIcon());
				}
				else {
					setDisabledIcon(smallIcons ? toolType.getSmallIcon() : toolType.getIcon());
				}

				setText (toolType.getLocalizedName());

				int groupIndex = dmtn.getRoot().getIndex (dmtn.getParent ());
				int toolIndex = dmtn.getParent ().getIndex(dmtn);
				
				String tip = toolType.getTooltip();
				
				// With face lift off, the tooltip is the tool's tooltip, falling back to its
				// localized name when that is null or empty. With face lift on, the label text is
				// blanked and the name moves into the tooltip, leaving an icon-only cell.
				if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if(tip != null && !tip.isEmpty())
						setToolTipText(tip);
					else
						setToolTipText(toolType.getLocalizedName());
				}
				else {
					setToolTipText(toolType.getLocalizedName());
					setText("");
				}

				// The width leaves room for the scroll bar when it is showing: with a split at
				// 200, that gives 165 with the bar and 185 without. Height is 16 for small icons
				// and 33 for large ones.
				if (smallIcons) {
					if (tasksTabbedPane_.getToolScrollPane().getVerticalScrollBar().isShowing())
						preferredWidth_ = splitLocation_ - 35;
					else
						preferredWidth_ = splitLocation_ - 15;

					preferredHeight_ = 16;
				} else {
					if (tasksTabbedPane_.getToolScrollPane().getVerticalScrollBar().isShowing())
						preferredWidth_ = splitLocation_ - 35;
					else
						preferredWidth_ = splitLocation_ - 15;					
					preferredHeight_ = 33;
				}

				// Selection colours and the black border are used only when the tree is enabled; a
				// selected tool in a disabled tree draws like an unselected one.
				if (sel && tree.isEnabled()) {
					setTextSelectionColor (elementSelectedText_);
					setBorderSelectionColor (elementSelectedBorder_);
					setBackgroundSelectionColor (elementSelectedBackground_);
					setBorder(BorderFactory.createLineBorder (elementSelectedBorder_));
				}
				else {
					setBackgroundNonSelectionColor (elementUnselectedBackground_);
					setBorder(null);
				}
			}
			else {
				// Group header rows are 20 px high with small icons and 24 px with large ones.
				preferredHeight_ = smallIcons ? 20 : 24;
				// Under a 3D look and feel without face lift, the label itself is the header: no
				// icon, the header background, and an etched border with 2 px side margins, with a
				// width of split minus 8.
				if(!ConsoleUtils.getInstance().isFaceLiftOn() && ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
					Dimension d = new Dimension (splitLocation_ - 8, preferredHeight_);				

					if (tasksTabbedPane_.getToolScrollPane() != null) {
						if(tasksTabbedPane_.getToolScrollPane().getVerticalScrollBar().isShowing())
							d.width = splitLocation_ - 25;
					}

					setIcon(null);
					setDisabledIcon(null);
					preferredWidth_ = splitLocation_ - 8;
					setBackgroundNonSelectionColor (headerUnselectedBackground_);

					int topBorderMargin = 0;
					int leftBorderMargin = 2;
					int bottomBorderMargin = 0;
					int rightBorderMargin = 2;

					setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),	
							BorderFactory.createEmptyBorder(topBorderMargin, leftBorderMargin, bottomBorderMargin, rightBorderMargin)));
				} else {
					// In every other case a new toggle button is built on each render, pressed
					// while the group is expanded. The group node's user object must be a String
					// for this cast. Its width is split minus 5, or split minus 23 with the scroll
					// bar: for a split of 200 that is 195 or 177.
					aButton = new JToggleButton ((String) nodeObject);
					aButton.setHorizontalAlignment(SwingConstants.LEFT);
					aButton.setSelected (expanded);
					if(ConsoleUtils.getInstance().isFaceLiftOn()) {
						aButton.setToolTipText(Localizer.getString("ToolBox_Prompt"));
					}
					component = aButton;
					Dimension d = new Dimension (splitLocation_ - 5, preferredHeight_);

					if (tasksTabbedPane_.getToolScrollPane() != null) {
						if(tasksTabbedPane_.getToolScrollPane().getVerticalScrollBar().isShowing())
							d.width = splitLocation_ - 23;
					}

					aButton.setPreferredSize(d);
					aButton.setSize (d);					
				}

				

			}
			return component;
		}

		/**
		 * Replaces the label's computed size with the values from the last render call; with row
		 * height -1, this sets each row's size.
		 */
		public Dimension getPreferredSize () {
			Dimension d = super.getPreferredSize ();
			d.width = preferredWidth_;
			d.height = preferredHeight_;
			return d;
		}
	}

	
	/**
	 * Keeps the palette to one open group and toggles the toolbox prompt on the tasks pane.
	 */
	private class ToolTreeExpansionListener_ implements TreeExpansionListener {

		public void treeCollapsed(TreeExpansionEvent tee) {
			// Once every group is collapsed, the visible rows are just the group rows: with 5
			// groups and 5 rows the prompt is shown, and any extra rows mean a group is still
			// open.
			if (getRowCount () > toolPalette_.numberOfGroups()) {
				tasksTabbedPane_.showToolboxPrompt(false);
			}
			else {
				tasksTabbedPane_.showToolboxPrompt(true);
			}
			
			
				// Runs after the current event finishes. Switching root visibility on and off
				// makes the tree UI recompute its row layout, so heights and widths are refreshed.
				SwingUtilities.invokeLater (new Runnable () {
					public void run () {
						repaint();
						setRootVisible(true);
						setRootVisible(false);
					}
				});
		}

		public void treeExpanded(TreeExpansionEvent tee) {
			TreePath tp = tee.getPath();
			Object selected = tp.getLastPathComponent();

	      	// With the root hidden, row 0 is the first group, so its parent is the root path. The
	      	// loop skips the root itself, whose parent path is null, and collapses the first other
	      	// expanded group it meets, then stops.
	      	Enumeration e = getExpandedDescendants (getPathForRow (0).getParentPath());

	      	while (e.hasMoreElements()) {
	      		TreePath test = (TreePath) e.nextElement();

	      		if (test.getParentPath() != null) {
	      			if (!test.getLastPathComponent().equals(selected)) {
	      				collapsePath (test);
	      				break;
	      			}
	      		}
	      	}

	        tasksTabbedPane_.showToolboxPrompt(false);
	            
				SwingUtilities.invokeLater (new Runnable () {
					public void run () {
						repaint(); 
						setRootVisible(true);
						setRootVisible(false);
					}
				});
		}
	}

	
	private class ToolTreeMouseListener_
		extends MouseAdapter {

		public void mousePressed (MouseEvent e) {
			ToolTree.this.toolTreeMaybeShowPopup(e);
		}

		public void mouseReleased (MouseEvent e) {
			ToolTree.this.toolTreeMaybeShowPopup(e);
		}
	}
	
	/**
	 * Final and ignores its argument, so later look-and-feel updates keep the custom UI instead of
	 * replacing it.
	 */
	public final void setUI(TreeUI ui) {
		
		super.setUI(toolTreeUI_);
	}
	
	/**
	 * Called on both press and release because platforms raise the popup trigger on different
	 * ones. The row under the cursor is selected first. Only tool leaves get a menu; group rows
	 * get nothing.
	 */
	private void toolTreeMaybeShowPopup (MouseEvent e) {
		if (e.isPopupTrigger()) {
			requestFocusInWindow();
			
			int xx = e.getX();
			int yy = e.getY();
			
			TreePath tp = getPathForLocation (xx, yy);
			if (tp != null) {
				
				setSelectionPath(tp);
				tp = getSelectionPath();

				if (tp != null) {
					Object comp = tp.getLastPathComponent();					
					if (comp != null) {
						Object object = ((DefaultMutableTreeNode)comp).getUserObject();
						if (object instanceof ToolType) {
							
						 final ToolType toolType = (ToolType) object;

							ToolTreeTransferHandler handler = ToolTreeTransferHandler.getInstance();
							// Built once when the menu opens and captured by the Copy action
							// below.
							final Transferable data = handler.createTransferable(toolType);

							ImageIcon image;
							ImageIcon icon = toolType.getIcon();
							boolean isSmallIcons = (Settings.getSettings()).getUseSmallIcons();
							if (isSmallIcons == true) {
								Image img = icon.getImage();
								// Small-icon mode scales the menu icon to 16x16; hint 4 is
								// Image.SCALE_SMOOTH.
								ImageIcon newIcon = new ImageIcon (img.getScaledInstance(16, 16, 4));
								image = newIcon;
							}
							else {
								image = icon;
							}
							
							JMenuItem copyItem = new JMenuItem(Localizer.getString("Copy")+ " " + toolType.getLocalizedName(), image);
								copyItem.addActionListener (	 
							   new ActionListener () {
	
									public void actionPerformed (ActionEvent e) {
										Clipboard clipboard = 
											Toolkit.getDefaultToolkit().getSystemClipboard();
										
										// A null owner means nothing is notified when other
										// content later replaces this on the system clipboard.
										clipboard.setContents (data, null);
									}
								});
	
								JPopupMenu popupTreeMenu = new JPopupMenu ();
								popupTreeMenu.add (copyItem);
								
								// x and y are in tree coordinates; the tasks pane decides where to
								// place the menu.
								tasksTabbedPane_.showToolTreePopup (popupTreeMenu, xx, yy);
						}
					}
				}
			}
		}
	}
}

/*
 * Extends a drag-and-drop tabbed pane with the helper types behind its task views. A custom
 * split-pane UI and divider paint a border spanning the task tree panel, and a mouse handler lets
 * the user drag that split from the right edge of the task tree header. Two tree UIs limit expand
 * and collapse in condensed mode, fill highlighted rows, and offset connector lines for nodes with
 * expanded output ports. A daemon thread streams camera frames into ROI editors, hiding visible
 * ROIs while it runs. Arrow buttons open the task list or jump to the first task. The handler and
 * tree UIs share the outer pane's drag and selection flags.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.NotificationListener;
import framework.swing.ElementTreeModel;
import framework.swing.FrameworkTreeUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.TreePath;

import roieditor.BaseROI;
import roieditor.ROIEditor;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTImage;
import vdi.Task1;
import vdi.VTTriggerEvent;
import vdm.ErrorTypeHolder;

public class TasksTabbedPane extends DnDTabbedPane implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{	
	/**
	 * Keeps the divider it creates so the mouse handler and the task tree's paintRow can reach it
	 * by casting the split pane's UI.
	 */
	private class SummarySplitPaneUI_ extends BasicSplitPaneUI
	{
		SummarySplitPaneDivider_ divider_;
		/**
		 * BasicSplitPaneUI calls this while installing, so divider_ stays null until the UI is
		 * installed on a split pane.
		 */
		public BasicSplitPaneDivider createDefaultDivider()
		{
			divider_ = new SummarySplitPaneDivider_(this);
			return divider_;
		}
	}
	
	private class SummarySplitPaneDivider_ extends BasicSplitPaneDivider 
	{ 
		SummarySplitPaneDivider_(SummarySplitPaneUI_ ui) { super(ui); }
		/**
		 * Ignoring the one-argument form drops cursor changes the split pane makes on its own;
		 * only setCursor(cursor, true) from the mouse handler takes effect.
		 */
		public void	setCursor(Cursor cursor)	{ } 		
		public void	setCursor(Cursor cursor, boolean necessary)	{ if (necessary) super.setCursor(cursor); } 		
		/**
		 * Builds the border from the look-and-feel highlight and dark shadow colors on every
		 * paint. It spans the divider's width but the task tree panel's height, and receives the
		 * tree and header so the border can align with them.
		 */
		public void	paint(Graphics g)
		{
			UIDefaults table = UIManager.getLookAndFeelDefaults();			
			SummarySplitPaneBorder_ border = new SummarySplitPaneBorder_(table.getColor("SplitPane.highlight"), table.getColor("SplitPane.darkShadow"));
			if (border != null)
			{            	
				Dimension size = getSize();
				border.paintBorder(splitPane, g, 0, 0, size.width, taskTreePanel_.getHeight(), taskTree_, taskTreeHeader_);
			}
		}		
	}
	
	/**
	 * Turns the right edge of the task tree header into a grab handle for the summary split,
	 * updating cursors on the header, the divider and the summary panel together.
	 */
	private class SplitPaneMouseInputHandler_ implements MouseInputListener 
	{ 
		private Cursor regCursor_;
		private SummaryPanel summaryPanel_;
		SummarySplitPaneDivider_ divider_;
		/**
		 * The cast and the divider_ read require that summarySplitPane_ already uses
		 * SummarySplitPaneUI_ and that its divider has been created. Whatever cursor the header
		 * has now becomes the cursor restored later.
		 */
		SplitPaneMouseInputHandler_() 
		{  
			regCursor_ = taskTreeHeader_.getCursor();
			summaryPanel_ = communicator_.getSummaryPanel();
			divider_ = ((SummarySplitPaneUI_)(summarySplitPane_.getUI())).divider_;
		}	
		/**
		 * Drops the references so the handler holds nothing once the pane is torn down.
		 */
		void destruct()
		{
			summaryPanel_ = null;
			regCursor_ = null;
			divider_ = null;
		}
		public void mouseClicked(MouseEvent e) 	{	}	
		/**
		 * A press starts a drag only when mouseMoved has already shown the resize cursor. The
		 * event's x, in the source component's coordinates, becomes the divider location directly.
		 */
		public void mousePressed(MouseEvent e)	
		{ 
			if (taskTreeHeader_.getCursor() == resizeCursor_) 
			{
				draggingSummarySplitter_ = true;
				summarySplitPane_.setDividerLocation(e.getX());
			}
		}		
		public void mouseMoved(MouseEvent e)	
		{ 
			int x = e.getX();
			int width = taskTreeHeader_.getWidth();
			// Hot zone is the header's height band within five pixels of its right edge; with a
			// width of 200, x from 196 to 204 qualifies.
			if ((e.getY() < taskTreeHeader_.getHeight()) && ((x < width+5) && (x > width-5)))
			{
				taskTreeHeader_.setCursor(resizeCursor_);
			}	
			else
			{       
				taskTreeHeader_.setCursor(regCursor_);
				divider_.setCursor(regCursor_, true);
				summaryPanel_.setCursor(regCursor_);
			}        
		}
		/**
		 * While dragging, the divider follows x, and the resize cursor stays only while the
		 * pointer is inside the header's height band.
		 */
		public void mouseDragged(MouseEvent e)	
		{ 
			if (draggingSummarySplitter_)
			{
				summarySplitPane_.setDividerLocation(e.getX());
				if (e.getY() < taskTreeHeader_.getHeight())
				{
					taskTreeHeader_.setCursor(resizeCursor_);
					summaryPanel_.setCursor(resizeCursor_);
					divider_.setCursor(resizeCursor_, true);
				}
				else
				{
					taskTreeHeader_.setCursor(regCursor_);
					summaryPanel_.setCursor(regCursor_);
					divider_.setCursor(regCursor_, true);
				}
			}
		}
		/**
		 * Any release ends the drag, even if none was in progress, and puts the regular cursor
		 * back on the divider and summary panel.
		 */
		public void mouseReleased(MouseEvent e)	
		{ 
			draggingSummarySplitter_ = false;
			summaryPanel_.setCursor(regCursor_);
			divider_.setCursor(regCursor_, true);			
		}
		/**
		 * Entering and exiting repeat the drag-time cursor choice so the cursor stays right when
		 * the pointer crosses component edges mid-drag.
		 */
		public void mouseEntered(MouseEvent e)	
		{ 
			if (draggingSummarySplitter_)
			{
				if (e.getY() < taskTreeHeader_.getHeight())
				{
					taskTreeHeader_.setCursor(resizeCursor_);
					summaryPanel_.setCursor(resizeCursor_);
					divider_.setCursor(resizeCursor_, true);
				}
				else
				{
					taskTreeHeader_.setCursor(regCursor_);
					summaryPanel_.setCursor(regCursor_);
					divider_.setCursor(regCursor_, true);
				}
			}
		}
		public void mouseExited(MouseEvent e)	
		{ 
			if (draggingSummarySplitter_)
			{
				if (e.getY() < taskTreeHeader_.getHeight())
				{
					taskTreeHeader_.setCursor(resizeCursor_);
					summaryPanel_.setCursor(resizeCursor_);
					divider_.setCursor(resizeCursor_, true);
				}
				else
				{
					taskTreeHeader_.setCursor(regCursor_);
					summaryPanel_.setCursor(regCursor_);
					divider_.setCursor(regCursor_, true);
				}
			}
		}
	}
	
	/**
	 * Only clicks matter on the tool tree header; every other mouse event is ignored.
	 */
	private class ToolTreeHeaderMouseInputHandler_ implements MouseInputListener 
	{ 
		public void mouseClicked(MouseEvent e)
		{
			updateToolPaletteState(false);  //click on tool tree header, update to tool icon/text
		}
		public void mousePressed(MouseEvent e)	{ }
		public void mouseMoved(MouseEvent e)	{}
		public void mouseDragged(MouseEvent e)	{ }
		public void mouseReleased(MouseEvent e)	{}
		public void mouseEntered(MouseEvent e)	{}
		public void mouseExited(MouseEvent e)	{}
	}
	
	private class TaskTreeFrameworkTreeUI_ extends FrameworkTreeUI
	{		
		protected void toggleExpandState(TreePath path)
		{
			Object nodeObject = path.getLastPathComponent();
			// Three cases. On the task tab outside condensed mode, any node toggles. On the system
			// tab outside condensed mode, a node toggles only if the system selection model allows
			// it, or camera mode is on and its label matches the localized "Camera" text. In
			// condensed mode, only nodes with expanded output ports or children toggle.
			if (!communicator_.isSystemTabSelected() && !(taskTree_.getModel().isCondensedMode()) )
				super.toggleExpandState(path);
			else if( communicator_.isSystemTabSelected() && !(systemTree_.getModel().isCondensedMode()) )			
			{
				boolean isCameraNode = false;
				if( nodeObject instanceof TaskTreeModel.Node )
				{
					TaskTreeModel.Node node = (TaskTreeModel.Node)nodeObject;
					if(node.toString().equals( Localizer.getString("Camera")))
						isCameraNode = true;				
				}
				if( (communicator_.getSystemTreeSelectionModel().isSelectable(path)) ||
						(cameraModeButton_.isSelected() && isCameraNode))
					super.toggleExpandState(path);				
			}
			else
			{
				//Do not allow expanding condensed nodes since they are already fully expanded
				if( nodeObject instanceof TaskTreeModel.Node )
				{
					TaskTreeModel.Node node = (TaskTreeModel.Node)nodeObject;
					if(node.getNumOutputPortsExpanded() > 0 || !(node.isLeaf()))
						super.toggleExpandState(path); 							
				}
			}
		}
			
		protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) 
		{			
			// With leadIndex fixed at -1 the hasFocus argument is always false, since row indexes
			// are never negative.
			int leadIndex = -1;
			Component component = currentCellRenderer.getTreeCellRendererComponent(tree,
					path.getLastPathComponent(),
					tree.isRowSelected(row),
					isExpanded, isLeaf,
					row, (leadIndex == row)
			);
			int height = bounds.height;
			// In condensed mode the highlight fill runs 1000 pixels past the row's width so the
			// colour reaches the right side of the tree rather than stopping at the cell.
			if (((ElementTreeModel)tree.getModel()).isCondensedMode())
			{	
				ElementTreeModel.Node leadNode = (ElementTreeModel.Node)path.getLastPathComponent();
				Color highlightColor = leadNode.getHighlightColor();
				if (highlightColor != null)
				{
					Color oldColor = g.getColor();
					Rectangle handleBounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
					g.setColor(highlightColor);
					if (row == taskTree_.getRowCount()-1 && isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor())) // ToolTree bug
						height--; //Solves "two pixel line between Tool tree area and Doc Note/To Do Editor when Doc Note/To Do tabs on top" bug
					g.fillRect(handleBounds.x, handleBounds.y, handleBounds.width+1000, handleBounds.height);
					g.setColor(oldColor);
				}
				// For the last row on a condensed background, a control-coloured line is drawn
				// just below the row, and the divider is then repainted so the highlight fill does
				// not cover it.
				if (row == taskTree_.getRowCount()-1 && isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor())) // ToolTree bug
				{
					Color oldColor = g.getColor();
					g.setColor(UIManager.getColor("control"));
					g.drawLine(0, bounds.y+bounds.height, bounds.x+bounds.width+1000, bounds.y+bounds.height);
					g.setColor(oldColor);
					//painting divider after filling the offset regions with highlight color.
					((SummarySplitPaneUI_)summarySplitPane_.getUI()).getDivider().paint(g);
				}
			}
			// With large icons, a renderer that has no icon gets eight pixels of top padding so
			// its text lines up with rows that do have icons.
			if (!Settings.getSettings().getUseSmallIcons() && component instanceof TreeCellRenderer_)
			{
				if (((TreeCellRenderer_)component).getIcon() == null)
					((TreeCellRenderer_)component).setBorder(new EmptyBorder(8, 0, 0, 0));
					
			}
			rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y, bounds.width, height, true);
		}
		
	   /* Method overiden to paint horizontal lines with the exact offsets seen in the 
	    * regular non-condensed mode. 
	    */
	    protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right)
	    {
	    	// Example: node height 20, two output ports expanded and expanded-IO state 2 gives
	    	// currY = y - (20/2)*2 = y - 20, moving the connector up to the node's own row.
	    	int currY = y;
	    	if(c instanceof JTree)
	    	{
	    		JTree jtree = (JTree)c;
				TreePath path = getClosestPathForLocation(jtree,  right, y);		
	    		ElementTreeModel.Node node = (ElementTreeModel.Node)path.getLastPathComponent();	    		
	    		ElementTreeModel model = (ElementTreeModel)jtree.getModel();
	    		boolean condensedMode = model.isCondensedMode();
	    		// Handle computation for Expanded IO non-leaf Nodes in CC Mode Only 
	    		if(condensedMode && node.getNumOutputPortsExpanded() > 0 && node.getExpandedIOState() == 2)
	    		{
	    			currY = y - (node.getNodeHeight()/2)*(node.getNumOutputPortsExpanded());
	    		}
	    	}
	    	g.drawLine(left, currY, right, currY);
	    }

		/*
		 Method overiden to paint vertical lines along the LeftEdge of the Tree.
		This method has been modified to paint the Expanded IO Lines at an additional offset of 
		node.NodeHeight()/2
		 */
	    protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) 
	    {
	    	boolean alreadyPainted = false;
	    	if(c instanceof JTree)
	    	{
		    	JTree jtree = (JTree)c;
		    	TreePath path = getClosestPathForLocation(jtree, x , top);		    		    
		    	ElementTreeModel.Node node = (ElementTreeModel.Node)path.getLastPathComponent();
		    	ElementTreeModel model = (ElementTreeModel)jtree.getModel();
		    	boolean condensedMode = model.isCondensedMode();
		    	// Handle painting of Expanded IO Last Children 		    	
		    	if(condensedMode && node.getNumOutputPortsExpanded() > 0 && node.getExpandedIOState() == 2)
		    	{
		    		// A last child in this state gets only a short stub down to half its node
		    		// height; with top 100 and height 20 the line ends at 110.
		    		boolean lastChild = false;
		    		TreePath parentPath = path.getParentPath();
		    		if(parentPath != null)
		    		{
		    			TreePath lastChildPath = getLastChildPath(parentPath);		    			
		    			if(lastChildPath.equals(path))
		    				lastChild = true;
		    		}
		    		if(lastChild)
		    		{
		    			g.drawLine(x, top, x, top+node.getNodeHeight()/2);
		    			alreadyPainted = true;
		    		}
		    	}
		    	// Handle painting of vertical line from last child node of a non-leaf node which 
		    	// also has its Expanded IO set to "Data Out"		    	
		    	else if(condensedMode)
		    	{
		    		TreePath parentPath = path.getParentPath();
		    		if(parentPath != null)
		    		{
		    			TreePath lastChildPath = getLastChildPath(parentPath);
		    			if(lastChildPath != null)
		    			{
			    			ElementTreeModel.Node lastnode = (ElementTreeModel.Node)lastChildPath.getLastPathComponent();
				    		if(lastnode.getNumOutputPortsExpanded() > 0 && lastnode.getExpandedIOState() == 2)		    			
				    		{			    			
				    			// The parent's line stops at the middle of the last child's row
				    			// instead of running to bottom, so it meets that child's shifted
				    			// horizontal connector.
				    			Rectangle lastPathBounds = ((JTree)c).getPathBounds(lastChildPath);				    			
				    			//Left Line painted till the next Rectangle is found		
				    			g.drawLine(x, top, x, lastPathBounds.y+lastnode.getNodeHeight()/2);
				    			alreadyPainted = true;
				    		}		    			
		    			}		    			
		    			
		    		}
		    	}		    	
	    	}
	    	// paint normally for all other nodes
	    	if(!alreadyPainted)
	    		super.paintVerticalLine(g,c,x,top,bottom);
	    }
		
	    /**
	     * With face lift on, the flag is raised only while a MOUSE_PRESSED event performs the
	     * selection, so listeners fired by that selection can tell it came from a press. It is
	     * cleared right after.
	     */
	    protected void selectPathForEvent(TreePath path, MouseEvent event) 
	    { 
	    	if (!ConsoleUtils.getInstance().isFaceLiftOn())
	    		super.selectPathForEvent(path, event);
	    	else
	    	{
	    		int id = event.getID();
	    		if (id == MouseEvent.MOUSE_PRESSED)
	    			mousePressedSelection_ = true;
	    		super.selectPathForEvent(path, event);
	    		mousePressedSelection_ = false;
	    	}	    	
	    }
	}
	
	/**
	 * Same row painting as the task tree UI, but it skips the row being edited and has no last-row
	 * line or divider repaint.
	 */
	private class SystemTreeFrameworkTreeUI_ extends TaskTreeFrameworkTreeUI_
	{
		private SystemTreeFrameworkTreeUI_()
		{
			super();
		}
		
		protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row,
				boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
		{
			// Returning early leaves the editing component as the only thing drawn in that row.
			if( editingComponent != null && editingRow == row )
	            return;
			int leadIndex = -1;
			Component component = currentCellRenderer.getTreeCellRendererComponent(tree,
					path.getLastPathComponent(),
					tree.isRowSelected(row),
					isExpanded, isLeaf,					
					row, (leadIndex == row)
			);			

			if (((ElementTreeModel)tree.getModel()).isCondensedMode())
			{
				ElementTreeModel.Node leadNode = (ElementTreeModel.Node)path.getLastPathComponent();
				Color highlightColor = leadNode.getHighlightColor();				
				if (highlightColor != null)
				{
					Color oldColor = g.getColor();
					Rectangle handleBounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
					g.setColor(highlightColor);
					g.fillRect(handleBounds.x, handleBounds.y, handleBounds.width+1000, handleBounds.height);
					g.setColor(oldColor);

				}
			}
			if (!Settings.getSettings().getUseSmallIcons() && component instanceof TreeCellRenderer_)
			{
				if (((TreeCellRenderer_)component).getIcon() == null)
					((TreeCellRenderer_)component).setBorder(new EmptyBorder(8, 0, 0, 0));
			}			
			rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);

		}
	}
	
	/**
	 * Loops on a daemon thread at maximum priority: sleep deadTime_ milliseconds, capture a frame,
	 * hand it to the editors. The loop stops after a capture error, a null image, any exception,
	 * or shutDown.
	 */
	private class LiveImageAcq_ extends Thread
	{
		private int deadTime_ = 5;
		private boolean alive_;
		private ROIEditor editors_[];
		private Vector<BaseROI> rois_ = new Vector<BaseROI>();
		private Camera camera_ = null;

		/**
		 * The camera is looked up once, here; if it comes back null, start does nothing and the
		 * thread never runs.
		 */
		LiveImageAcq_()
		{
			ErrorTypeHolder eth = new ErrorTypeHolder();
			camera_ = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);	
		}

		void setEditors(ROIEditor editors[])
		{
			editors_ = editors;
		}

		/**
		 * setEditors must be called first, because the editor array is read here. Only ROIs that
		 * were visible are hidden and recorded, so shutDown restores just those.
		 */
		public void start()
		{
			if (camera_ != null)
			{
				alive_ = true;
				for (int i=0; i<editors_.length; i++)
				{
					if ( editors_[i] != null)
			    	{
						BaseROI roiList[] = editors_[i].getROIs();
						for (int r=0; r<roiList.length; r++)
						{
				    		if (roiList[r].isVisible())
				    		{
				    			roiList[r].setVisible(false);
				    			rois_.add(roiList[r]);
				    		}
						}
			    	}
				}
				setDaemon(true);
				setPriority(Thread.MAX_PRIORITY);
				super.start();
			}
		}

		/**
		 * Clearing alive_ ends the loop once the current sleep or capture finishes; shutDown does
		 * not wait for that. The recorded ROIs are made visible again.
		 */
		void shutDown()
		{
			alive_ = false;
			int size = rois_.size();
			for (int i=0; i<size; i++)
				rois_.get(i).setVisible(true);
			// Only when vpm_ reports tab 1 are image-in tasks re-run and the display refreshed
			// synchronously.
			if (1 == vpm_.getSelectedTab())
			{	//reset the image In tasks after the end of live image processing
				ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
				int numTasks = allImageInTasks.size();
				if (numTasks > 0)
					allImageInTasks.get(0).snapAndPush(allImageInTasks, false); //simulates an image In event for all image In tasks, and updates post-processing images
				vpm_.getDisplayPanel().getDataAndUpdateDisplaySync(false);
			}
		}

		/**
		 * An InterruptedException from sleep, or anything else thrown here, ends the thread
		 * quietly.
		 */
		public void run()
		{
			try
			{
				while (alive_)
				{
					sleep(deadTime_);
					takePicture();
				}
			}
			catch (Exception e) {}
		}

		private void takePicture()
		{
			try
			{
				if (camera_ != null)
				{
			    	final ErrorTypeHolder eth = new ErrorTypeHolder();
			    	final WTImage wtImage = camera_.captureImage(eth);
			    	if (ErrorChecker.notError(eth) && wtImage != null)
			    	{
			    		// Frames captured while neither the camera tab nor the summary tab is on
			    		// top are dropped, but the loop keeps running.
			    		if (vpm_.isMyCameraTabOnTop() || vpm_.isSummaryTabOnTop())
			    		{
			    			// invokeAndWait blocks this thread until every editor has the frame,
			    			// so captures never get ahead of the event thread.
			    			SwingUtilities.invokeAndWait
					    	(
					    		new Runnable()
						    	{
					    			public void run()
					    			{
										for (int i=0; i<editors_.length; i++)
											if (editors_[i] != null) editors_[i].setImage(wtImage);
					    			}
						    	}
					    	);
						}
			    	}
			    	else
			    	{
			    		alive_ = false;
			    	}
				}
			}
			catch (Exception ex)
			{
				alive_ = false;
			}
		}
	}
	
	/**
	 * Arrow button coloured from the TabbedPane look-and-feel defaults and listening to its own
	 * clicks. The same class serves both the tab-list button and the go-to-first-tab button, and
	 * mouseClicked tells them apart by event source.
	 */
	private class TabListButton_ extends BasicArrowButton implements UIResource, SwingConstants, MouseListener 
	{
		private boolean available_;
		
		TabListButton_(int direction)
		{
			super(	direction,
					UIManager.getColor("TabbedPane.selected"),
					UIManager.getColor("TabbedPane.shadow"),
					UIManager.getColor("TabbedPane.darkShadow"),
					UIManager.getColor("TabbedPane.highlight") );
			addMouseListener(this);
			available_ = true;
		}
		
		void destruct()
		{
			removeMouseListener(this);
		}
		
		void setAvailable(boolean available)
		{
			available_ = available;
		}
		
		/**
		 * The colour is compared by reference, so this is false only while the field holds this
		 * very PROMOTING_COLOR object.
		 */
		boolean isAvailable()
		{
			//following color means a particular type of button is currently in Promote mode.
			return available_ && currentNonSelectionBackColor_ != PROMOTING_COLOR; 
		}
		
		//Interface MouseListener
		public void	mouseExited(MouseEvent e) {	}
		public void mousePressed(MouseEvent e)	{ }
		public void mouseEntered(MouseEvent e)	{ }
		public void mouseReleased(MouseEvent e)	{ }
		public void mouseClicked(MouseEvent e)
		{
			// A click does nothing if the button is unavailable.
			if (e.getSource() == tabListButton_ && tabListButton_.isAvailable())
				showTaskDropDownMenu(tabListButton_, e);
			else if (e.getSource() == gotoFirstTabButton_ && gotoFirstTabButton_.isAvailable())
				handleGoToFirstTask();
		}
	}

	/**
	 * Shared by every instance; the handler compares cursors to it by identity to know a drag may
	 * start.
	 */
	private static Cursor resizeCursor_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	/**
	 * Light orange; the tab list buttons are unavailable while currentNonSelectionBackColor_ holds
	 * this exact object.
	 */
	private static final Color PROMOTING_COLOR = new Color(0xFF, 0xC0, 0x80);
	
	protected VPM vpm_;
	protected Communicator communicator_;
	
	private TaskTree_ taskTree_;
	private JLabel taskTreeHeader_;
	private TreeCellRenderer_ treeCellRenderer_;
	private TaskTree_ systemTree_;
	private JToggleButton cameraModeButton_;
	private SummarySplitPane_ summarySplitPane_;
	private TabListButton_ tabListButton_, gotoFirstTabButton_;

	/**
	 * Read by TabListButton_.isAvailable; white means neither button is in promote mode.
	 */
	private Color currentNonSelectionBackColor_ = Color.WHITE; //for tab list button, go-first-tab (arrow up) button

	boolean mousePressedSelection_; // set while a mouse press selects a tree path
	/**
	 * Set by a press in the header's hot zone and cleared by any release; the drag, enter and exit
	 * handlers act only while it is true.
	 */
	private boolean draggingSummarySplitter_;
}

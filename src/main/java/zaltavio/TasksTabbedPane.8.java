/*
 * Hosts the program's task tabs, a settings tab and an add-task tab in one drag-and-drop tabbed
 * pane, and keeps the toolbar, summary table and trees beside them in step with the selection. All
 * task tabs display one shared component, which stateChanged moves into whichever task tab becomes
 * selected; the settings tab likewise takes the shared system scroll pane when it is shown. A
 * Swing timer calls actionPerformed, which polls summary or run data through updateAsync only
 * while mode_ is 3. Several select methods find tree nodes by localized name or by element and
 * parent name, then select the matching row. showSummaryTable attaches or detaches the summary
 * panel and its header in two split panes, saving the divider position in between.
 */
package zaltavio;

import common.DnDTabbedPane;
import common.DropDownLayout;
import common.NotificationListener;
import common.Notifier;
import framework.ElementReference;
import framework.swing.ElementTreeModel;
import framework.swing.FrameworkTreeUI;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import vdcomm.WTImage;
import vdi.ToolType;

/**
 * One instance serves as the tool tree's selection listener, as the listener for tab changes and
 * as the summary timer's action listener; actionPerformed tells timer events apart by their
 * source.
 */
public class TasksTabbedPane extends DnDTabbedPane
   implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{
	/**
	 * Delay in milliseconds for the summary timer; updatePollRate copies it from the user
	 * preferences and startupSummaryTablePolling builds the timer with it.
	 */
	protected int pollRate_;
	protected VPM vpm_;
	protected Communicator communicator_;
	private TaskTree_ taskTree_;
	private JScrollPane systemScrollPane_;
	private TaskTree_ systemTree_;
	protected ToolTree toolTree_;
	private JPanel toolBarPanel_;
	private JToolBar toolBar_;
	private JToggleButton pauseSummaryButton_;
	private JButton resetSummaryButton_;
	private JToggleButton taskPlayButton_;
	private JToggleButton autoTriggerButton_;
	private JButton taskAdvanceButton_;
	private JButton taskRunOnceButton_;
	private JToggleButton taskLiveButton_;
	private JButton imageHistoryBackButton_;
	private JButton imageHistoryForwardButton_;
	private JButton imageHistoryListButton_;
	private JToggleButton onlineButton_;
	private JToggleButton cameraModeButton_;
	private DropDownLayout toolBarDropDownLayout_;
	private JPanel sharedComponent_;
	private SummarySplitPane_ headerSplitPane_;
	private SummarySplitPane_ summarySplitPane_;
	/**
	 * Divider position used when the summary table is already showing and showSummaryTable(true)
	 * is called again.
	 */
	private int summarySplitPaneDivider_ = 200;
	/**
	 * When the table is hidden, the current divider value is copied here, and the next show
	 * restores the split panes to it.
	 */
	private int summarySplitPaneDividerNotShown_ = 200;
	private Timer pollSummaryTimer_;
	/**
	 * When true, updateAsync polls only while tabOnTop_ is 1, and task tree selection by
	 * selectToolNode and selectTaskNodeIfNothingSelected is suppressed.
	 */
	boolean passwordProtected_;
	/**
	 * While true, setSelectedIndex ignores every request, including the one made by
	 * createSystemNode.
	 */
	private boolean addingInterval_;
	/**
	 * Row picked by selectSystemNode(Node); set to 0 when the found row is not selectable in the
	 * system tree's selection model.
	 */
	private int selectRow_ = -1;
	private boolean impactNodeHighlighted_;
	private boolean isCameraConnected_;
	private int tabOnTop_;
	private ImageHistory imageHistory_;
	private boolean showImageHistoryStatus_;
	private boolean warningPromptDisplayed_;
	private JDialog warningDialog_;
	/**
	 * While true, stateChanged and clearAndSelectTaskNode return at once, so reordering tabs does
	 * not move the shared component or change selection.
	 */
	private boolean rearrangingTasks_;
	/**
	 * actionPerformed polls only when this holds 3.
	 */
	private int mode_;

	/**
	 * Tab component that holds the shared system scroll pane.
	 */
	private class SystemComponent_ extends JComponent
	{ 
		private BorderLayout layout_ = new BorderLayout(0, 0);
		private JComponent systemScrollPane_;
		
		private SystemComponent_(JComponent sharedComponent)
		{
			setLayout(layout_);
			systemScrollPane_ = sharedComponent;
		}
		
		/**
		 * Adds the shared scroll pane each time the tab is shown; since a Swing component has only
		 * one parent, adding it here removes it from any container that held it before.
		 */
		public void setVisible(boolean isVisible) {
			if(isVisible) add(systemScrollPane_, BorderLayout.CENTER);
            super.setVisible(isVisible);
		}
	}
	
	/**
	 * Each task tab wraps the same shared component; because it can sit in only one tab at a time,
	 * stateChanged re-adds it to the tab that becomes selected.
	 */
	private class TaskComponent_ extends JComponent
	{ 
		private TaskComponent_(JComponent sharedComponent)
		{
			setLayout(new BorderLayout(0, 0));
			add(sharedComponent, BorderLayout.CENTER);			
		}
	}

	/**
	 * Empty marker type; setSelectedIndex treats a tab holding it as a request to add a new task
	 * rather than a tab to select.
	 */
	public class AddTaskComponent_ extends JComponent
	{ 
	}
	
	/**
	 * Rebuilds the runtime toolbar from scratch, enabling its buttons by whether a vision device
	 * is present, then adds the toolbar to its panel.
	 */
	void switchedFromRuntimeToolBarToTask()
	{
		// The drop-down layout's list of buttons not shown is cleared before the toolbar is
		// emptied, so it is rebuilt from the new set of buttons.
		toolBarDropDownLayout_.getButtonsNotShown().clear();
		toolBar_.removeAll();
		boolean enabled = communicator_.getVisionDevice() != null;

		// The && chain stops at enabled when no device is present, so isEmulator is called only on
		// a non-null device.
		cameraModeButton_.setEnabled(enabled && !communicator_.getVisionDevice().isEmulator() && isCameraConnected_);
		checkAutoTriggerState();
		taskPlayButton_.setEnabled(enabled);
		taskAdvanceButton_.setEnabled(enabled);
		taskRunOnceButton_.setEnabled(enabled);
		taskLiveButton_.setEnabled(enabled);
		// History navigation is enabled only with a device and an image in that direction; the
		// list button needs an image in either direction.
		imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
		imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
		imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));
		
		// Select the system task for security levels 0, 1 and 2
		if (enabled) {
			// Read only when a device is present, since the enabled check comes first.
			int securityLevel = vpm_.getConnectedSecurityLevel(); 
			if (securityLevel == 2 || securityLevel == 1 || securityLevel == 0)
			{
				communicator_.selectSystemTask();
			}
		}

		// The order of these adds sets the left-to-right order: online toggle, separator, camera
		// and run buttons, separator, history buttons, separator, summary buttons.
		toolBar_.add(onlineButton_);

		//add separator between offline toggle and buttons
		JToolBar.Separator sep = new JToolBar.Separator();
		sep.setOrientation(JSeparator.VERTICAL);
		toolBar_.add(sep);

		toolBar_.add(cameraModeButton_);
		toolBar_.add(autoTriggerButton_);
		toolBar_.add(taskPlayButton_);
		toolBar_.add(taskAdvanceButton_);
		toolBar_.add(taskRunOnceButton_);
		toolBar_.add(taskLiveButton_);

		//add separator between runtime buttons and history buttons
		sep = new JToolBar.Separator();
		sep.setOrientation(JSeparator.VERTICAL);
		toolBar_.add(sep);

		toolBar_.add(imageHistoryBackButton_);
		toolBar_.add(imageHistoryListButton_);
		toolBar_.add(imageHistoryForwardButton_);

		//add separator between history buttons and summary buttons
		sep = new JToolBar.Separator();
		sep.setOrientation(JSeparator.VERTICAL);
		toolBar_.add(sep);
		
		toolBar_.add(pauseSummaryButton_);
		toolBar_.add(resetSummaryButton_);

        // Notification code 320 is posted later on the event thread, after this rebuild has
        // finished; its source is the anonymous Runnable, and any exception it throws is
        // discarded.
        SwingUtilities.invokeLater(new Runnable() {

			public void run()
			{
				try
				{
					Notifier.get().fireNotification(new VPMNotificationEvent(320, this));
				}
				catch (Exception e)
				{
				}
			}

        });

		// Button sizes follow the small-icon setting before the toolbar is placed in its panel.
		resizeButtons(Settings.getSettings().getUseSmallIcons());
		toolBarPanel_.add(toolBar_);
	}

	private class TaskTreeMouseListener_ extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			taskTreeMaybeShowPopup(e);			
		}
		
		public void mouseReleased(MouseEvent e)
		{
			taskTreeMaybeShowPopup(e);
		}

	}

	/**
	 * Called on both press and release because which event is the popup trigger differs between
	 * platforms.
	 */
	private void taskTreeMaybeShowPopup(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{	
			taskTree_.requestFocusInWindow();
			int x = e.getX();
			int y = e.getY();
			// getClosestPathForLocation returns the nearest row even when the click falls below
			// the last row, so a right-click in empty space still selects a node.
			TreePath path = taskTree_.getClosestPathForLocation(x, y);
			if( path != null && !taskTree_.isPathSelected( path ) ) {
				//We right clicked, if we didn't click on a selected path, reselect the one
				//we right clicked on
				taskTree_.setSelectionPath(path);
			}

			// Re-read after the possible reselection, so a right-click on an already selected node
			// keeps a multiple selection for the cut, copy, paste and delete menu.
			path = taskTree_.getSelectionPath();
			if (path != null)
			{
				ToolBar toolbar = vpm_.getToolBar();
				JPopupMenu menu = toolbar.createCutCopyPasteDeleteMenu();
				menu.show(taskTree_, x, y);
			}
		}
	}

	/**
	 * Toggling root visibility on and off leaves the tree as it was but forces it to lay out and
	 * repaint its rows.
	 */
	void repaintTaskTree()
	{	

		taskTree_.setRootVisible(true);
		taskTree_.setRootVisible(false);
	}

	private void repaintSystemTree( )
	{
		systemTree_.setRootVisible(true);
		systemTree_.setRootVisible(false);
	}

	/**
	 * Shows the image-history warning dialog at most once at a time: warningPromptDisplayed_
	 * blocks further calls until the OK button clears it.
	 */
	void showStatusLinkWarningPrompt(boolean modal) {
		if (!warningPromptDisplayed_) {
			// The preference is captured before the dialog opens, so unticking the box restores
			// the value it had at that moment.
			final int currentType = vpm_.getUserPreferences().getImageHistoryType();
			warningPromptDisplayed_ = true;
			warningDialog_ = new JDialog(VpmFrame.getVpmFrame(), Localizer.getString("Warning_Title"), modal);          

			JPanel messagePanel = new JPanel();
			messagePanel.setBorder(new EmptyBorder(0, 0, 10, 0));
			messagePanel.setLayout(new BorderLayout());
			messagePanel.setPreferredSize(new Dimension(400, 170));

			final JTextArea infoLabel = new JTextArea(Localizer.getString("Save_Image_Pass_Fail_Link_Warning"));
			infoLabel.setLineWrap(true);
			infoLabel.setWrapStyleWord(true);
		    infoLabel.setBackground(warningDialog_.getBackground());
			infoLabel.setFont(vpm_.getFont());
			infoLabel.setBorder(new EmptyBorder(20, 20, 5, 20));
			infoLabel.setEditable(false);
			messagePanel.add(infoLabel, BorderLayout.NORTH);

			final JCheckBox promptCheck = new JCheckBox(Localizer.getString("Save_Image_To_Memory_Pass_Fail_Link_Checkbox_Label"));
			promptCheck.setBorder(new EmptyBorder(0, 20, 0, 20));
			promptCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each click writes the preference at once, not when OK is pressed: ticked
					// sets 2, unticked restores currentType.
					if (promptCheck.isSelected()) {
						vpm_.getUserPreferences().setImageHistoryType(2);
					} else {
						vpm_.getUserPreferences().setImageHistoryType(currentType);
					}
				}
			});
			messagePanel.add(promptCheck, BorderLayout.CENTER);

			JPanel buttonPanel = new JPanel();
			((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
			messagePanel.add(buttonPanel, BorderLayout.SOUTH);

			JButton okButton = new JButton(Localizer.getString("OK"));
			okButton.setPreferredSize(new Dimension(70,25));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					warningPromptDisplayed_ = false;
					warningDialog_.dispose();
				}        	  
			});
			buttonPanel.add(okButton);           

			// Replaces the font set from vpm_ earlier, so the message text matches the OK button.
			infoLabel.setFont(okButton.getFont());
			warningDialog_.getContentPane().add(messagePanel);
			warningDialog_.getLayeredPane().setLayer(warningDialog_, JLayeredPane.MODAL_LAYER.intValue());
			warningDialog_.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			warningDialog_.pack();
			warningDialog_.setLocationRelativeTo(VpmFrame.getVpmFrame());
			// For a modal dialog setVisible blocks until the dialog is closed, so the painting and
			// focus requests below run after it closes; for a non-modal one they run straight
			// away.
			warningDialog_.setVisible(true);
			// getGraphics returns null when the dialog is not displayable, so painting is skipped
			// in that case.
			Graphics g = warningDialog_.getGraphics();
			if (g != null) {
				warningDialog_.paint(g);
			}
			okButton.requestFocusInWindow();
			okButton.requestFocus();			
		}
	}

	/**
	 * This method is called when the timer fires.  Polls the summary data
	 * only while in summary mode.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Events from any source other than the summary timer are ignored.
		if (!(e.getSource() == pollSummaryTimer_))
		{
			return;
		}
		
		if (!(mode_ == 3)) return;//If not in summary mode, don't poll batchrefresh here.
		
		updateAsync();
	}
	
	/**
	 * This method redraws the summary table if its batch refresh data changed.
	 */
	void updateSummaryTable() {
		// Redraws only when updateBatchRefreshData reports changed data; any exception is printed
		// and the table is left as it was.
		try {
			boolean changed = communicator_.getSummaryPanel().updateBatchRefreshData();
			if (changed) {
				communicator_.redrawSummaryTable();
			}
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * This method refreshes the summary data or the run display asynchronously,
	 * depending on which tab is on top.
	 */
	private void updateAsync()
	{
		// Polls one of two targets: the summary panel on the first vpm_ tab when the summary tab
		// is not on top, otherwise the run display.
		if (passwordProtected_ && tabOnTop_ != 1) {
			return;
		}
		int selectedTab = vpm_.getSelectedTab();
		if (selectedTab == 0 && !vpm_.isSummaryTabOnTop()) {
			// Index 0 of this pane is where createSystemNode inserts the settings tab, so the
			// summary panel is refreshed only while some later tab is selected.
			if (getSelectedIndex() > 0) {
				communicator_.getSummaryPanel().refreshDataAsync(this);
			}
		}
		else if (selectedTab == 1 || vpm_.isSummaryTabOnTop()) {
			RunPanel runPanel = vpm_.getDisplayPanel();
			runPanel.getDataAndUpdateDisplayAsync(true, true);
		}
	}

	/**
	 * This method handles adding the image to the image history.
	 * @param image The image to be added.
	 * @param status The status of the image.
	 */
	void addToImageHistory(WTImage image, int status) {
		imageHistory_.addImage(image, status);
		// Any status other than 0 turns the status flag on; a status of 0 turns it off.
		showImageHistoryStatus_ = status != 0;
	}

	/**
	 * This method implements the Tool Tree selection listener. It re-broadcasts
	 * the selected tool.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		// Get tree path and test if non null.
		TreePath path = toolTree_.getSelectionPath();
		// Fires notification 397 with the ToolType of the selected node, or with null after
		// clearing the selection when the node holds anything else; the clear causes a second call
		// that stops at the null path.
		if (path != null)
		{
			// Get last node (i.e. the selected one).
			Object comp = path.getLastPathComponent();

			// Get associated element.
			if (comp != null)
			{
				// Get user object.
				Object object = ((DefaultMutableTreeNode) comp).getUserObject();

				if( object instanceof ToolType ) {				
					// Send selected Tool element notice.
					Notifier.get().fireNotification(397, this, object);
				}
				else {
					toolTree_.clearSelection();
					Notifier.get().fireNotification(397, this, null);
				} 
			}
		}
	}
	
	
	/**
	 * Runs on every tab change: recolors the tabs, moves the shared component into a selected task
	 * tab and, for the first vpm_ tab, refreshes the summary.
	 */
	public void stateChanged(ChangeEvent event)
	{	
		if (rearrangingTasks_)
			return;
		
		//Set the background color of the selected tab to gray.			
		int selectedIndex = getSelectedIndex();
		int tabCount = getTabCount();
		// Every tab is reset to the unselected color first, then only the selected one gets the
		// control color.
		for (int i = 0; i < tabCount; i++)
			setBackgroundAt(i, VPM.unselectedTabColor_);
		// getSelectedIndex returns -1 when no tab is selected, which skips all the work below.
		if (selectedIndex >= 0 && selectedIndex < tabCount)
		{
			setBackgroundAt(selectedIndex, UIManager.getColor("control"));

			int mode = communicator_.getMode();
			
			// Get the currently selected component.  Retrieve the shared component and add it to the selected component.
			Component selectedComponent = getSelectedComponent();
			if (selectedComponent instanceof TaskComponent_)
			{
				TaskComponent_ taskComponent = (TaskComponent_) selectedComponent;
				// Moves the shared component out of the previously selected task tab into this
				// one.
				taskComponent.add(sharedComponent_, BorderLayout.CENTER);
				int newSelectedTab = vpm_.getSelectedTab();	

				if (newSelectedTab == 0) {
					// Summary data is refreshed only outside mode 11, outside patching modes and
					// while polling is not paused; the scroll pane size is updated in every case.
					if (!(mode == 11) && !Communicator.isPatchingMode(mode) && !communicator_.isPollingPaused()){	
						updateSummaryTable();
					    communicator_.update();
					}
					updateTaskScrollPaneSize();
				}
			}
			// Patching modes hide the summary table.
			if (Communicator.isPatchingMode(mode)) {
				showSummaryTable(false);
			}
		}
	}
	
	/**
	 * Selecting the add-task tab never shows it; it calls addNewTask instead. getComponentAt
	 * throws for an index outside the tab range.
	 */
	public void setSelectedIndex(int index)
	{
		if (!addingInterval_)
		{
			if (getComponentAt(index) instanceof AddTaskComponent_)
				communicator_.addNewTask();
			else				
				super.setSelectedIndex(index);
		}
	}
	
	/**
	 * Returns true only when the preference differs; for example a stored 500 and a preference of
	 * 1000 sets 1000 and returns true, while a second call returns false.
	 */
	private boolean updatePollRate()	{
		int newPollRate = vpm_.getUserPreferences().getSummaryUpdateRate();
		if(pollRate_ != newPollRate) {
			pollRate_ = newPollRate;
			return true;
		}
		return false;
	}
	
	/**
	 * The old timer is stopped before it is replaced so two timers never fire together;
	 * pollSummaryTimer_ must already be non-null. The new timer starts, and polling state is set,
	 * only while the pause button is not selected.
	 */
	private void startupSummaryTablePolling() {
		pollSummaryTimer_.stop();
		pollSummaryTimer_ = new Timer(pollRate_, this);
		if (!pauseSummaryButton_.isSelected())
		{
			communicator_.setPollingSummaryState(true);
			pollSummaryTimer_.start();
		}
	}
	
	/**
	 * Shows/hides the summary table.
	 * @param show true-show; false-hide
	 */
	private boolean showSummaryTable(boolean show)
	{
		// Showing is detected by the split pane having a right component; the method returns this
		// earlier state.
		boolean previousState = summarySplitPane_.getRightComponent() != null;//showing=non null
                    
		// The first case attaches the panel and its header, restoring the divider saved when it
		// was hidden; the second saves the divider and detaches both; the third, already shown,
		// only repositions the dividers.
		if (show && !previousState)		{	
			summarySplitPane_.setRightComponent( communicator_.getSummaryPanel() );
			summarySplitPane_.setDividerLocation( summarySplitPaneDividerNotShown_ );
			summarySplitPane_.setDividerSize( 1 );
			
    		headerSplitPane_.setBottomComponent(communicator_.getSummaryPanel().getTableHeader());
    		headerSplitPane_.setDividerLocation( summarySplitPaneDividerNotShown_ );
    		headerSplitPane_.setDividerSize( 1 );
    		
    		repaint();
		}
		else if (!show && previousState) {
			summarySplitPaneDividerNotShown_ = summarySplitPaneDivider_;
			summarySplitPane_.setRightComponent( null );		
			headerSplitPane_.setBottomComponent(null);
		}
		else if( show ) 
		{
			summarySplitPane_.setDividerLocation( summarySplitPaneDivider_ );
			summarySplitPane_.setDividerSize(1);

			// The header divider is set on a later event-thread turn, after the summary pane's new
			// divider has been applied.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
					headerSplitPane_.setDividerSize(1);
				}
			});
		}
		return previousState;
	}
	
	/**
	 * This method records whether the IMPACT node is highlighted.
	 */
	protected void showIMPACTPrompt(boolean visible)
	{
		impactNodeHighlighted_ = visible;
	}

	/**
	 * This method selects the camera node.
	 */
	protected void selectCameraNode()
	{
		// Looks the node up by its localized name from the root, then turns a one-element path
		// into a row through the tree UI.
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("Camera"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method selects the File Camera Configuration node.
	 */
	protected void selectFileCameraNode()
	{
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();

		// Returns early when the model has no root.
		if( node == null )
		{
			return;
		}

		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("File_Camera"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.clearSelection();
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method selects a system node.
	 *
	 * @param toolNode Describes the node to select.
	 */
	protected void selectSystemNode(ElementTreeModel.Node toolNode)
	{
		// The selection is cleared first, so when no match is found nothing stays selected.
		systemTree_.clearSelection();
		if (toolNode != null)
		{
			ElementReference nodeRef = toolNode.getReference();

			if( nodeRef.getElement() != null )
			{			
				String toolName = nodeRef.getElement().getName();
				// Stays empty when the element has no parent, and findToolNode is then called with
				// an empty parent name.
				String parentName = "";
				ElementReference parentRef = nodeRef.getParent();
				if (parentRef != null)
				{
					parentName = parentRef.getElement().getName();
				}

				TaskTreeModel treeModel = systemTree_.getModel();
				ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
				ElementTreeModel.Node foundNode = findToolNode(treeModel, node, toolName, parentName);

				if (foundNode != null)
				{
					TreeNode[] nodes = new TreeNode[1];
					nodes[0] = foundNode;
					TreePath path = new TreePath( nodes );
	
					selectRow_ = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
					// When the found row cannot be selected, row 0 is selected instead.
					if (!communicator_.getSystemTreeSelectionModel().isSelectable(systemTree_.getPathForRow(selectRow_)))
						selectRow_ = 0;
					systemTree_.setSelectionRow(selectRow_);
				}
			}
		}

	}
	
	/**
	 * This method selects the program node.
	 */
	protected void selectProgramNode()
	{		
		// Selects row 0 only when the tree has rows; an empty tree is left with no selection.
		taskTree_.clearSelection();
		int count = taskTree_.getRowCount();
		if( count > 0 )
			taskTree_.addSelectionRow(0);
		
		// Toggle root visibility to force the tree to repaint.
		taskTree_.setRootVisible(true);
		taskTree_.setRootVisible(false);
	}

	/**
	 * This method selects the File Manager node.
	 */
	protected void selectFileManagerNode()
	{
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("File_Manager"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method selects the General System node.
	 */
	protected void selectGeneralNode()
	{
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("General"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method clears the task tree selection and selects row 1.
	 */
	void clearAndSelectTaskNode() {
		// Selects row 1 during normal use; any exception is printed and the selection may then be
		// left cleared.
		if (rearrangingTasks_) {
			return;
		}
		try {
			taskTree_.clearSelection();
			taskTree_.setSelectionRow(1);
		}
		catch( Exception e){
			System.out.println(e.toString());
		}
	}

	/**
	 * This method selects row 1 of the task tree if nothing is selected.
	 */
	void selectTaskNodeIfNothingSelected()
	{
		// Row 1 is selected only when nothing is selected and the pane is not password protected.
		if (!passwordProtected_ && taskTree_.getSelectionCount() == 0) {
			taskTree_.setSelectionRow(1);
		}
	}

	/**
	 * This method selects a task node.
	 *
	 * @param toolNode Describes the tool node to select.
	 */
	private void selectToolNode(ElementTreeModel.Node toolNode)
	{
		// The selection is cleared even when password protected, so in that case the task tree
		// ends with nothing selected.
		taskTree_.clearSelection();
		if (!passwordProtected_ && toolNode != null)
		{
			ElementReference nodeRef = toolNode.getReference();
			String toolName = nodeRef.getElement().getName();
			String parentName = "";
			ElementReference parentRef = nodeRef.getParent();
			if (parentRef != null)
				{
				parentName = parentRef.getElement().getName();
			}

			TaskTreeModel treeModel = taskTree_.getModel();
			ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
			// Matching uses both the element name and its parent's name, so tools with the same
			// name under different parents are told apart.
			ElementTreeModel.Node foundNode = findToolNode(treeModel, node, toolName, parentName);
			if (foundNode != null)
			{
				TreeNode[] nodes = new TreeNode[1];
				nodes[0] = foundNode;
				TreePath path = new TreePath( nodes );
				int row = ((FrameworkTreeUI)taskTree_.getUI()).getRowForComponent(path);
				taskTree_.setSelectionRow(row);
			}
		}
	}

	/**
	 * This method inserts the settings tab in front and selects it.
	 */
	void createSystemNode( )
	{
		//add system node
		JComponent component = new SystemComponent_(systemScrollPane_);
		// Inserting at index 0 moves every existing tab one place right; the later select goes
		// through this class's setSelectedIndex override.
		insertTab(Localizer.getString("Settings"), null, component, Localizer.getString("System_Tab_Hint"), 0);//add system tab
		setBackgroundAt(0, VPM.unselectedTabColor_);
		setSelectedIndex(0);
	}

	/**
	 *  Selects the first row of the system tree.
	 */
	void selectSystemNode() {
		try {
			// Makes row 0 the first selected row: with no selection it is added, and when the
			// first entry of the selection rows is not 0 (for example {3}), the selection is
			// replaced by row 0 alone.
			if (systemTree_.getRowCount() > 0) {
				if (systemTree_.getSelectionCount() == 0) {
					systemTree_.setSelectionRow(0);	
				}
				else {
					int[] rows = systemTree_.getSelectionRows();
					if (rows == null || rows[0] != 0) {
						systemTree_.clearSelection();	
						systemTree_.addSelectionRow(0);	
					}
				}
			}
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

}

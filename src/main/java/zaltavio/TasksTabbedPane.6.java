/*
 * A tabbed pane that moves its task tree, system tree and toolbar buttons between normal,
 * disconnected, patching and promoting states. Each patching or promoting begin method first runs
 * commonBegin, which hides the summary table, disables the buttons and the add-task tab and keeps
 * only the task tree enabled. It then tints the renderers, trees and panels and installs a
 * mode-specific selection model taken from the communicator. commonEndPatching undoes all of this:
 * white backgrounds, the normal selection models, recomputed button states and the saved summary
 * visibility, then it reselects the lead path. A begin call must come before its end call, because
 * summaryWasShowing_ is written only by commonBegin.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.NotificationListener;
import framework.ElementReference;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import vdcomm.Camera;
import vdcomm.ErrorChecker;

import vdm.CameraTriggerEdgeType;
import vdm.ErrorTypeHolder;

public class TasksTabbedPane
	extends DnDTabbedPane
	implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{
    /**
     * Background tints used while a mode is active. The resetable, trainable and loadable-data
     * tool colors share the same RGB value, so those three modes look alike on screen.
     */
    private static final Color PATCHING_COLOR = new Color(223, 223, 255);
    private static final Color PATCHING_DESTINATION_COLOR = new Color(255, 224, 240);
    private static final Color RESETABLE_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
    private static final Color TRAINABLE_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
    private static final Color LOADABLE_DATA_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
    private static final Color PROMOTING_COLOR = new Color(255, 192, 128);

    protected VPM vpm_; //core model
    protected Communicator communicator_;
    private TaskTree_ taskTree_;
    private FilledLayeredPane_ taskTreePanel_;
    private TreeCellRenderer_ treeCellRenderer_;
    private TreeCellRenderer_ systemTreeCellRenderer_;
    private JPanel systemPanel_;
    private TaskTree_ systemTree_;
    protected ToolTree toolTree_;
    private JToggleButton pauseSummaryButton_;
    private JButton resetSummaryButton_;
    private JToggleButton taskPlayButton_;
    private TaskPlayAction_ taskPlayAction_;
    private JToggleButton autoTriggerButton_;
    private JButton taskAdvanceButton_;
    private JButton taskRunOnceButton_;
    private JToggleButton taskLiveButton_;
    private JButton imageHistoryBackButton_;
    private JButton imageHistoryForwardButton_;
    private JButton imageHistoryListButton_;
    private JToggleButton cameraModeButton_;
    private CameraModeAction_ cameraModeAction_;
    private JToggleButton toolPaletteButton_;
	
    /**
     * When true, commonEndPatching leaves the add-task tab disabled instead of enabling it.
     */
    boolean passwordProtected_;
	
    /**
     * Holds the value returned by showSummaryTable(false) in commonBegin, and commonEndPatching
     * passes it back to showSummaryTable.
     */
    private boolean summaryWasShowing_;
    /**
     * Tracks the non-selection tint now applied to both renderers, so the two can be read back
     * together; commonEndPatching resets it to white.
     */
    private Color currentNonSelectionBackColor_  = Color.WHITE;
    /**
     * Written only by updateCameraMode and read by commonEndPatching to decide whether the
     * camera-mode button may be enabled.
     */
    private boolean isCameraConnected_;
    private ImageHistory imageHistory_;

    /**
     * Marker type for the add-task tab's component. The tab loops in commonBegin and
     * commonEndPatching find that tab by testing each tab component with instanceof.
     */
    public class   AddTaskComponent_  extends  JComponent
    {
    }

    /**
     * Syncs the camera-mode button with the device's camera. If fetching the camera sets an error
     * in the holder, the method leaves the button and isCameraConnected_ unchanged.
     */
    private void updateCameraMode()
    {
        boolean virtualEnabled = false;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera=communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
        if (ErrorChecker.notError(eth))
        {
            virtualEnabled=ConsoleUtils.getInstance().isVirtualCamera(camera);
            // The button's selection mirrors whether the camera is virtual, and the action is then
            // run with a synthetic event so it acts on that new selection.
            cameraModeButton_.setSelected(virtualEnabled);
            cameraModeAction_.actionPerformed(new ActionEvent(this, 0, null));
            isCameraConnected_ = true;
            String name = camera.getConnectedCameraModel(eth);

            // isError is tested first, so name is only dereferenced when the model query
            // succeeded; an error or any of the three "No ..." prefixes marks the camera as not
            // connected.
            if (ErrorChecker.isError(eth) || name.startsWith( "No DSL") || name.startsWith("No CameraLink") || name.startsWith("No camera"))
			{
				isCameraConnected_ = false;
			}
            boolean secureAuthorized = true;
            int securityLevel = vpm_.getConnectedSecurityLevel();
            // Here security levels 0, 1 and 2 count as unauthorized; checkAutoTriggerState treats
            // only 0 and 1 that way.
            if ((securityLevel == 2) || (securityLevel == 1) || (securityLevel == 0))//if not authorized
                secureAuthorized = false;

            // The button is disabled for a virtual camera on an emulator, a missing camera or an
            // unauthorized level. Example: level 3, a connected real camera and no emulator reach
            // the enabling branch.
            if ((virtualEnabled && communicator_.getVisionDevice().isEmulator()) || !isCameraConnected_ || secureAuthorized == false)
            {
                cameraModeButton_.setEnabled(false);
            }
            else if (isCameraConnected_)
            {
                cameraModeButton_.setEnabled(true);
            }
        }
    }

    /**
     * Puts the pane into its disconnected state: all tabs are removed and every control that needs
     * a device is disabled.
     */
    private void setToDisconnected()
    {
        removeAll();
        showSummaryTable(false);
		
        // If playback is running, the button is deselected first and the play action is then
        // invoked, so the action runs with the button already deselected.
        if(taskPlayButton_.isSelected()){
            taskPlayButton_.setSelected(false);
            taskPlayAction_.actionPerformed(null);
        }
        taskPlayButton_.setEnabled(false);
        autoTriggerButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        taskLiveButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        toolTree_.setEnabled(false);
        taskTree_.setEnabled(false);
        systemTree_.setEnabled(false);
        // The tool-palette button is only touched when the face-lift flag is off, and a palette
        // that was open is also recorded as closed in the user preferences.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
            toolPaletteButton_.setEnabled(false);
			
            if ( toolPaletteButton_.isSelected() )
            {
                toolPaletteButton_.setSelected(false);
                vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
        }
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
    }
	/**
	 * Sets the auto-trigger button from the camera's state, but only when the communicator mode is
	 * 3; in any other mode the button is disabled and deselected.
	 */
	private void checkAutoTriggerState()
    {
        int mode = vpm_.getCommunicator().getMode();

        if (mode == 3)
        {
            boolean triggering = false;
            boolean enableAuto = false;
            boolean successful = true;

            // With no vision programs, enableAuto and triggering both stay false, so the button
            // ends up disabled and deselected.
            if (communicator_.getVisionPrograms().length>0)//determine whether to enable button
            {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                Camera camera=communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                if (ErrorChecker.notError(eth) && (camera != null))
                {
                    // If the camera auto-triggers when online, enableAuto stays false and the
                    // button is disabled, while its selection still shows isAutoTriggering.
                    boolean onlineTriggering = camera.getAutoTriggerWhenOnline(eth);
                    if (ErrorChecker.notError(eth))
                    {
                        // An error while reading the triggering state is treated as not
                        // triggering, so the button is not shown selected.
                        triggering = camera.isAutoTriggering(eth);
                        if (ErrorChecker.isError(eth))
                            triggering = false;

                        if (!onlineTriggering)
                        {
                            CameraTriggerEdgeType type = camera.getCameraTriggerEdgeType(eth);
                            // Enabling requires the edge type to read without error and to have
                            // value 3 or 4.
                            if (ErrorChecker.notError(eth) && (type.value()== 3 || type.value()== 4))
                            {
                                enableAuto = true;
                            }
                        }

                    }
                    else
                        successful = false;
                }
                else
                    successful = false;
            }

            boolean secureAuthorized = true;
            int securityLevel = vpm_.getConnectedSecurityLevel();
            if ((securityLevel == 1) || (securityLevel == 0))//if not authorized
                secureAuthorized = false;

            // Example: edge type 3, online triggering off and security level 2 leave the button
            // enabled, since only levels 0 and 1 are rejected here.
            autoTriggerButton_.setEnabled(enableAuto && secureAuthorized);
            autoTriggerButton_.setSelected(triggering);
        }
        else
        {
            autoTriggerButton_.setEnabled(false);
            autoTriggerButton_.setSelected(false);
        }
    }
    /**
     * Disables the controls that act on a task while the system tab is in use. Unlike commonBegin
     * it leaves the live and camera-mode buttons and the trees alone.
     */
    private void disableForSystemTab()
    {
        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
            if(toolPaletteButton_.isSelected()){
                toolPaletteButton_.setSelected(false);
                vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
            toolPaletteButton_.setEnabled(false);
        }
    }

	/**
	 * Shared first step of every patching and promoting mode: it saves the summary visibility,
	 * disables all toolbar buttons and the tool tree, and keeps the task tree enabled so the user
	 * can pick from it.
	 */
	private void commonBegin(){
		summaryWasShowing_ = showSummaryTable(false);
        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        taskLiveButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
            toolPaletteButton_.setEnabled(false);
        }
        toolTree_.setEnabled(false);
		taskTree_.setEnabled(true);
				
		//disable + tab
		int count = getTabCount();
		// Only the first add-task tab found is disabled; the loop stops there.
		for (int i = 0; i < count; i++)
		{
			Component comp = getComponentAt(i);
			if (comp instanceof AddTaskComponent_)
			{
				setEnabledAt(i,false);
				break;
			}
		}
	}

    //this method disables everything in the tabbedPane except the taskTree
	private void commonBeginPatching()
	{
		// Runs commonBegin and leaves the pane itself enabled, so the trees remain usable during
		// patching.
		commonBegin();
		setEnabled(true);
	}

    //this method disables everything in the tabbedPane including the
    //the taskTree
    private void commonBeginPromoting()
    {
        // Unlike the patching path, this tints only the task tree and its panel directly; the
        // system tree's own background is left as it was, while its renderer is tinted.
        commonBegin();
        currentNonSelectionBackColor_ = PROMOTING_COLOR;

        treeCellRenderer_.setBackgroundNonSelectionColor(PROMOTING_COLOR);
        systemTreeCellRenderer_.setBackgroundNonSelectionColor(PROMOTING_COLOR);
        taskTree_.setBackground(PROMOTING_COLOR);
        taskTreePanel_.setBackground(PROMOTING_COLOR);
        setEnabled(false);
    }

    /**
     * Promoting input and output differ only in the selection model they install on the task tree;
     * both end through commonEndPatching.
     */
    private void beginPromotingInput()
    {
        commonBeginPromoting();
        TreeSelectionModel promotingInputTreeSelectionModel
                = communicator_.getPromotingInputTaskTreeSelectionModel();
        taskTree_.setSelectionModel(promotingInputTreeSelectionModel);
    }
    private void endPromotingInput()
    {
        commonEndPatching();
    }
    private void beginPromotingOutput()
    {
        commonBeginPromoting();
        TreeSelectionModel promotingOutputTreeSelectionModel
                = communicator_.getPromotingOutputTaskTreeSelectionModel();
        taskTree_.setSelectionModel(promotingOutputTreeSelectionModel);
    }
    private void endPromotingOutput()
    {
        commonEndPatching();
    }
    /**
     * Shared exit from every patching and promoting mode; it restores what commonBegin and the
     * mode's begin method changed.
     */
    private void commonEndPatching()
	{
		// enable everything.
		showSummaryTable(summaryWasShowing_);

        // The auto-trigger button is recomputed from the camera instead of being forced on,
        // because its rules depend on mode, programs and edge type.
        checkAutoTriggerState();//set autotrigger button to correct state

		taskPlayButton_.setEnabled(true);
		taskAdvanceButton_.setEnabled(true);
		taskRunOnceButton_.setEnabled(true);
		taskLiveButton_.setEnabled(true);
                // The history buttons follow what imageHistory_ reports: the list button is
                // enabled when either direction has an entry.
                imageHistoryBackButton_.setEnabled(imageHistory_.isPreviousAvailable());
                imageHistoryForwardButton_.setEnabled(imageHistory_.isNextAvailable());
                imageHistoryListButton_.setEnabled(imageHistory_.isNextAvailable() || imageHistory_.isPreviousAvailable());
        int securityLevel = vpm_.getConnectedSecurityLevel();
        // The same rule as updateCameraMode (levels 0, 1 and 2 are unauthorized), but here any
        // emulator disables the button, whether or not the camera is virtual.
        boolean secureAuthorized = !((securityLevel == 2) || (securityLevel == 1) || (securityLevel == 0));
        cameraModeButton_.setEnabled(!communicator_.getVisionDevice().isEmulator() && isCameraConnected_ && secureAuthorized);
		// Pause is always left disabled on exit while reset is enabled.
		pauseSummaryButton_.setEnabled(false);
		resetSummaryButton_.setEnabled(true);
                if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                    toolPaletteButton_.setEnabled(true);
                }
		toolTree_.setEnabled(true);
		
		currentNonSelectionBackColor_ = Color.WHITE;

		treeCellRenderer_.setBackgroundNonSelectionColor(Color.WHITE);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(Color.WHITE);
		
		taskTree_.setBackground(Color.WHITE);
		taskTreePanel_.setBackground(Color.WHITE);

		systemTree_.setBackground(Color.WHITE);
		systemPanel_.setBackground(Color.WHITE);

		
		// set selection model back to normal model
		Communicator.TaskTreeSelectionModel selectionModel 
			= communicator_.getTaskTreeSelectionModel();
		// Both trees get the communicator's normal selection models back, replacing whichever
		// patching or promoting model the begin method installed.
		taskTree_.setSelectionModel(selectionModel);
		
		Communicator.TaskTreeSelectionModel systemSelectionModel 
			= communicator_.getSystemTreeSelectionModel();
		systemTree_.setSelectionModel(systemSelectionModel);

		
		//enable + tab if not in password mode
		int count = getTabCount();
		for (int i = 0; i < count; i++)
		{
			Component comp = getComponentAt(i);
			if (comp instanceof AddTaskComponent_)
			{
				// The add-task tab is re-enabled unless passwordProtected_ is set, and only the
				// first such tab is changed.
				setEnabledAt(i,!passwordProtected_);
				break;
			}
		}
		updateTaskScrollPaneSize();				
		// Runs last, after the normal selection model is back on the task tree, so the selection
		// is made in that model.
		reselectCurrentTreePath();
	}
	
	/**
	 * Selects a task-tree row matching the lead path of the communicator's task-tree selection
	 * model; with no lead path nothing is selected.
	 */
	void reselectCurrentTreePath(){
		
		Communicator.TaskTreeSelectionModel selectionModel 
			= communicator_.getTaskTreeSelectionModel();
		TreePath leadpath = selectionModel.getLeadSelectionPath();	
		if(leadpath != null){
			TaskTreeModel.Node leadNode = (TaskTreeModel.Node)leadpath.getLastPathComponent();
			int count  = taskTree_.getRowCount();
			// First pass: select the first visible row whose node reference equals the lead
			// node's.
			for(int i =0 ; i<count; i++){
				TaskTreeModel.Node node = (TaskTreeModel.Node)taskTree_.getPathForRow(i).getLastPathComponent();
				if(node.referenceIsEqual(leadNode)){
					taskTree_.setSelectionRow(i);
					return;
				}
			}
			// Second pass: each row is checked again for an equal reference, and otherwise for a
			// reference of the same kind as the lead, either vision device or vision program.
			// Example: if the lead was a vision program no longer shown, the first vision program
			// row is selected.
			for(int i =0 ; i<count; i++){
				TreePath path = taskTree_.getPathForRow(i);
				TaskTreeModel.Node node = (TaskTreeModel.Node)path.getLastPathComponent();
				if(node.referenceIsEqual(leadNode)){
					taskTree_.setSelectionRow(i);
					return;
				}
				
				ElementReference leadRef = leadNode.getReference();
				ElementReference ref = node.getReference();
				if(leadRef instanceof SystemTreeModel.VisionDeviceTreeElementReference_
					&& ref instanceof SystemTreeModel.VisionDeviceTreeElementReference_)
				{
					taskTree_.setSelectionRow(i);
					return;
				}
				if(leadRef instanceof TaskTreeModel.VisionProgramTreeElementReference_
					&& ref instanceof TaskTreeModel.VisionProgramTreeElementReference_)
				{
					taskTree_.setSelectionRow(i);
					return;
				}	
			}
		}
	}

	/**
	 * Patching mode for a source. Both trees get the patching tint and their patching selection
	 * models from the communicator.
	 */
	private void beginPatching()
	{
		commonBeginPatching();
		currentNonSelectionBackColor_ = PATCHING_COLOR;

		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_COLOR);
		
		TreeSelectionModel patchingTreeSelectionModel 
			= communicator_.getPatchingTaskTreeSelectionModel();
		taskTree_.setSelectionModel(patchingTreeSelectionModel);
		taskTree_.setBackground(PATCHING_COLOR);
		taskTreePanel_.setBackground(PATCHING_COLOR);
		
		TreeSelectionModel patchingSystemTreeSelectionModel 
			= communicator_.getPatchingSystemTreeSelectionModel();
		systemTree_.setSelectionModel(patchingSystemTreeSelectionModel);
		systemTree_.setBackground(PATCHING_COLOR);
		systemPanel_.setBackground(PATCHING_COLOR);
		
	}
	
	/**
	 * Same steps as beginPatching, but with the destination tint and the destination selection
	 * models on both trees.
	 */
	private void beginPatchingDest()
	{
		commonBeginPatching();
		currentNonSelectionBackColor_ = PATCHING_DESTINATION_COLOR;

		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_DESTINATION_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_DESTINATION_COLOR);

		TreeSelectionModel patchingDestinationTreeSelectionModel 
			= communicator_.getPatchingDestinationTaskTreeSelectionModel();

		taskTree_.setSelectionModel(patchingDestinationTreeSelectionModel);
		taskTree_.setBackground(PATCHING_DESTINATION_COLOR);
		taskTreePanel_.setBackground(PATCHING_DESTINATION_COLOR);
		
		TreeSelectionModel patchingDestinationSystemTreeSelectionModel 
			= communicator_.getPatchingDestinationSystemTreeSelectionModel();

		systemTree_.setSelectionModel(patchingDestinationSystemTreeSelectionModel);
		systemTree_.setBackground(PATCHING_DESTINATION_COLOR);
		systemPanel_.setBackground(PATCHING_DESTINATION_COLOR);
	}

	/**
	 * Only the task tree gets a mode-specific selection model; the system tree keeps its current
	 * model and is only tinted.
	 */
	private void beginResetableToolPatching()
	{
		commonBeginPatching();
		currentNonSelectionBackColor_ = RESETABLE_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel resetableToolTreeSelectionModel 
			= communicator_.getResetableToolTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(resetableToolTreeSelectionModel);
		taskTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);

		systemTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		
	}


	/**
	 * Uses the resetable-tool tint but installs the execute-method selection model on the task
	 * tree; the system tree is only recolored.
	 */
	private void beginExecuteMethodPatching()
	{
		commonBeginPatching();
		currentNonSelectionBackColor_ = RESETABLE_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel selectionModel 
			= communicator_.getExecuteMethodTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(selectionModel);
		taskTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);

		systemTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		
	}
	
	/**
	 * Same pattern as the resetable-tool mode, with the trainable-tool selection model on the task
	 * tree and the system tree only tinted.
	 */
	private void beginTrainableToolPatching()
	{
		commonBeginPatching();
		currentNonSelectionBackColor_ = TRAINABLE_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(TRAINABLE_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(TRAINABLE_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel trainableToolTreeSelectionModel 
			= communicator_.getTrainableToolTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(trainableToolTreeSelectionModel);
		taskTree_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		
		systemTree_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		
	}
	
	/**
	 * Same pattern as the other tool modes: the loadable-data selection model goes on the task
	 * tree, and the system tree keeps its model.
	 */
	private void beginLoadableDataToolPatching()
	{
		commonBeginPatching();
		currentNonSelectionBackColor_ = LOADABLE_DATA_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel loadableDataToolTreeSelectionModel 
			= communicator_.getLoadableDataToolTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(loadableDataToolTreeSelectionModel);
		taskTree_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);

		systemTree_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		
	}

}

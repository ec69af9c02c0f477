/*
 * A drag-and-drop tabbed pane whose task tabs mirror the task references of the selected vision
 * program, with a toolbar for play, advance, run-once, live, image history and camera mode.
 * Methods such as playContinousTriggers, triggerCamera, runOnSameImage and setLiveImages set a
 * button's selection and then call its action directly, so button state and run state cannot drift
 * apart. initializeImageHistory stores the current image of an image-in task, and
 * fetchImageHistory writes a stored image back into the selected program's image-in tool, advances
 * the task and refreshes the views. The trigger-pause and trigger-data flags are read and written
 * only through synchronized accessors, and endPlayMode stops the continuous trigger thread and
 * restores polling and mode.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.NotificationListener;
import common.Notifier;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.Tool;
import vdcomm.WTImage;
import vdi.Task1;
import vdi.VTTriggerEvent;
import vdi.VisionProgram1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class TasksTabbedPane extends DnDTabbedPane
		implements TreeSelectionListener, ChangeListener, 
				   ActionListener, NotificationListener, MouseListener {

	// depend on the VPM
	protected VPM vpm_ = null;
	/**
	 * Supplies the selected vision program, the tasks, the mode and the polling state; convertTab,
	 * initializeImageHistory, fetchImageHistory and endPlayMode dereference it without a null
	 * check, so it must be set before they run.
	 */
	protected Communicator communicator_ = null;

	/** Where the tasks are displayed. */
	private TaskTree_ taskTree_ = null;
	private TaskTree_ systemTree_ = null;
	
	/** Where the tools are displayed. */
	protected ToolTree toolTree_ = null;
	private  ToolPalettePanel_ toolPalettePanel_ = null;
	private  JScrollPane toolListScrollPane_ = null;
	
	private JPanel toolBarPanel_;
	private JToolBar toolBar_;

	private JToggleButton pauseSummaryButton_;
	private PauseSummaryAction_ pauseSummaryAction_;
	
	private JButton resetSummaryButton_;
	private ResetSummaryAction_ resetSummaryAction_;

	private JToggleButton taskPlayButton_;
	private TaskPlayAction_ taskPlayAction_;

	private JToggleButton autoTriggerButton_;
	
	private JButton taskAdvanceButton_;
	private TaskAdvanceAction_ taskAdvanceAction_;

	private JButton taskRunOnceButton_;
	private TaskRunOnceAction_ taskRunOnceAction_;
	
	private JToggleButton taskLiveButton_;
	private TaskLiveAction_ taskLiveAction_;
	
	private JButton imageHistoryBackButton_;
	private ImageHistoryBackAction_ imageHistoryBackAction_;
	
	private JButton imageHistoryForwardButton_;
	private ImageHistoryForwardAction_ imageHistoryForwardAction_;
	
	private JButton imageHistoryListButton_;
	private ImageHistoryListAction_ imageHistoryListAction_;

	private JToggleButton onlineButton_;

	private JToggleButton cameraModeButton_;

	private JButton toolBarDropMenuButton_;

	private CameraModeAction_ cameraModeAction_;
	
	private JToggleButton toolPaletteButton_;
	private ToolPaletteAction_ toolPaletteAction_;

	/**
	 * Written and read only through the synchronized pauseContinuousTriggers and
	 * isContinuousTriggersPaused, so the flag is seen consistently across threads.
	 */
	private boolean pauseContTriggersMode_ = false;
	private boolean displayingTriggerData_ = false;
	
	private ImageHistory imageHistory_;
	private boolean showImageHistoryStatus_;
	/**
	 * Cleared at the start of initializeImageHistory; if it is still null after the port checks,
	 * the pass/fail status is unknown, and the image is added to history whatever its status.
	 */
	private String partFailStatusPortPath_;

	/**
	 * Non-null only while play mode runs; endPlayMode returns early when it is null and always
	 * clears it afterwards.
	 */
	private ContinuousTriggerThread_ continuousTriggerThread_;
	
	/**
	 * True only while convertTab removes and reinserts a tab and fires its notification, and false
	 * again before the new tab is selected.
	 */
	private boolean rearrangingTasks_ = false;

	/**
	 * canMoveTaskTabs allows tab moves only when this is 0.
	 */
	private int mode_;

	private JButton unpinToolPaletteButton_;
    
    /**
     * Panel for the tool palette that recomputes its content width each time its bounds are set.
     */
    class ToolPalettePanel_ extends JPanel 
    {
    	ToolPalettePanel_()
    	{
    		super();
    		setLayout(new BorderLayout());
    		
    		if (!ConsoleUtils.getInstance().isFaceLiftOn())
    			setBackground(Color.WHITE);	
    		
    		setBorder(new EmptyBorder(0, 0, 0, 2));
    	}
    	
        public void setBounds(int x, int y, int w, int h)
        {
            super.setBounds(x, y, w, h);

            Container parent = getParent();

            // Without the face lift, the width comes from the split pane's divider; with it, the
            // width is the parent's own width, and it is used only once vpm_ is set.
            if (!ConsoleUtils.getInstance().isFaceLiftOn())
            {
                if( parent instanceof JSplitPane )
                {
                    int width = ((JSplitPane)parent).getDividerLocation();
                    refresh(width);
                }
            }
            else
            {
            	if( null != vpm_ )
                {
                    int width = parent.getWidth();
                    
                    refresh(parent.getWidth());
                }
            }
        }
    }

	/**
	 * Destructs the toolbar actions and releases the buttons.
	 */
    private void destructButtons()
    {
    	// Each action is destructed before its reference is dropped, so it must not be reused
    	// afterwards; the tool palette action and its buttons are handled only when the face lift
    	// is off, and the online button only when it is on.
    	pauseSummaryAction_.destruct();
    	pauseSummaryAction_ = null;
    	resetSummaryAction_.destruct();
    	resetSummaryAction_ = null;
    	taskPlayAction_.destruct();
    	taskPlayAction_ = null;
    	taskAdvanceAction_.destruct();
    	taskAdvanceAction_ = null;
    	taskRunOnceAction_.destruct();
    	taskRunOnceAction_ = null;
    	taskLiveAction_.destruct();
    	taskLiveAction_ = null;
    	imageHistoryBackAction_.destruct();
    	imageHistoryBackAction_ = null;
    	imageHistoryForwardAction_.destruct();
    	imageHistoryForwardAction_ = null;
    	imageHistoryListAction_.destruct();
    	imageHistoryListAction_ = null;
    	cameraModeAction_.destruct();
    	cameraModeAction_ = null;
    	
    	if (!ConsoleUtils.getInstance().isFaceLiftOn())
    	{
    		toolPaletteAction_.destruct();
    		toolPaletteAction_ = null;
    	}
    	
    	pauseSummaryButton_ = null;
    	resetSummaryButton_ = null;
    	taskPlayButton_ = null;
    	autoTriggerButton_ = null;
    	taskAdvanceButton_ = null;
    	taskRunOnceButton_ = null;
    	taskLiveButton_ = null;
    	imageHistoryBackButton_ = null;
    	imageHistoryForwardButton_ = null;
    	imageHistoryListButton_ = null;
    	cameraModeButton_ = null;
    	
    	if (!ConsoleUtils.getInstance().isFaceLiftOn())
    	{
    		toolPaletteButton_ = null;
    		unpinToolPaletteButton_ = null;
    	}
    	else
    		onlineButton_ = null;
    	
    	toolBarDropMenuButton_ = null;
    }
	
	boolean canMoveTaskTabs()
	{
		switch (mode_)
		{
		case 0:
			return true;

		default:
			break;
		}

		return false;
	}
	
    /**
     * Moves the tab at index i to index j, moving the matching
     * task reference in the selected vision program as well.
     */
    @Override
	public void convertTab(int i, int j) 
    {
    	VisionProgram1 visionProgram = communicator_.getSelectedVisionProgram();
    	
    	if (null == visionProgram)
    		return;
    	
    	// Tab 0 is not a task tab, so tab k holds task reference k-1.
    	int numberOfTasks = visionProgram.getTaskReferences().length;
    	
    	// Do not accept tabs that have an index less than 1 or greater than number of tasks + 1.
    	if (i >= 1 && i <= numberOfTasks + 1 && j >= 1 && j <= numberOfTasks + 1 && i != j)
    	{
	        Component cmp = getComponentAt(i);
	        Component tab = getTabComponentAt(i);
	        String str = getTitleAt(i);
	        Icon icon = getIconAt(i);
	        String tip = getToolTipTextAt(i);
	        boolean wasEnabled = isEnabledAt(i);
	        
	        // Removing tab i first shifts every later tab left by one, so a forward move lands at
	        // j-1. Example: with 3 tasks, i=1 and j=4 give tgtindex 3, and reference 0 moves to 2;
	        // i=3 and j=1 give tgtindex 1.
	        int tgtindex = i > j ? j : j - 1;
	        
	        // Move the task; give up if that fails.
	        if (!visionProgram.moveTaskReference(i - 1, tgtindex - 1))
	        	return;
	        
	        rearrangingTasks_ = true;
	        
	        remove(i);
	        // The saved title, icon, component, tip, enabled state and custom tab component are
	        // restored on the reinserted tab, because remove discards them.
	        insertTab(str, icon, cmp, tip, tgtindex);
	        setEnabledAt (tgtindex, wasEnabled);
	        setTabComponentAt(tgtindex, tab);
	        
	        Notifier.get().fireNotification(349, this, 
	        	visionProgram);

	        rearrangingTasks_ = false;
	        
	        setSelectedIndex(tgtindex);
    	}
    	return;
    }
    
    JTree getTaskTree() {
        return taskTree_; 
    }

    JTree getSystemTree() {
        return systemTree_;
    }
    
    JTree getToolTree() {
        return toolTree_; 
    }
    
    public JPanel getTaskToolBarPanel()
    {
    	return toolBarPanel_;
    }
    
    public JToolBar getTaskToolBar()
    {
    	return toolBar_;
    }

    public ToolPalettePanel_ getToolPalettePanel()
    {
    	return toolPalettePanel_;
    }

	/**
	 * Called to play or stop continous triggers.  This method actually just
	 * does a click on the play button so the state of the play button and the
	 * state of the continuous throughput are consistant.
	 * @param play true if the continuous triggers should be played.
	 */
	void playContinousTriggers(boolean play)
	{
		// A disabled play button leaves play state alone; the action receives a null event.
		if (taskPlayButton_.isEnabled())
		{
			taskPlayButton_.setSelected(play);
			taskPlayAction_.actionPerformed(null);
		}
	}
	
	/**
	 * Adds the current image of the first image-in task to the image history,
	 * depending on the image history type and the pass/fail status.
	 */
	void initializeImageHistory()
	{
		partFailStatusPortPath_ = null;
		ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
		if( allImageInTasks.size() < 1 )
			return;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		// The image is always read from the first image-in task, while the loop below picks the
		// task of the selected program to update the pass/fail port path.
		Tool vdtoolForFetchingImage = allImageInTasks.get(0).getVdcommActualTool();
		WTImage image = vdtoolForFetchingImage.getImageData("Image", eth);
		
		if( image != null )
		{
			VisionProgram1 selectedProgram = communicator_.getSelectedVisionProgram();
			String progName = null != selectedProgram ? selectedProgram.getName() : null;
				
			for( int t = 0; t < allImageInTasks.size(); t++ )
			{
				if( null != progName && progName.equals(allImageInTasks.get(t).getVisionProgram().getName()))	
				{
					updatePassFailPortPath(allImageInTasks.get(t));
					break;
				}
			}
			
			int mode = communicator_.getMode();
			// The port path check is asked to prompt instead of creating, except when the
			// communicator mode is 10 or 3.
			boolean promptInsteadOfCreating = mode != 10 && mode != 3;
			checkPassFailPortPath(promptInsteadOfCreating);

			boolean addToHistory = false;
			int historyType = vpm_.getUserPreferences().getImageHistoryType();
			
			int status = getPassFailStatusFromPort();
			
			showImageHistoryStatus_ = null != partFailStatusPortPath_;
			
			// Type 2 keeps every image, type 0 keeps only status 2 (pass) and type 1 keeps only
			// status 1 (fail). Example: type 0 with status 1 and a known port path adds nothing;
			// the same image with no port path is added.
			if( historyType == 2 )
				addToHistory = true;
			else if( historyType == 0 && status == 2 )// add images with a status of 2 - pass
				addToHistory = true;
			else if( historyType == 1 && status == 1 )// add images with a status of 1 - fail
				addToHistory = true;
			else if( partFailStatusPortPath_ == null )// if you don't know whether you are dealing with failed or passed parts
				addToHistory = true;
			
			if( addToHistory )
				imageHistory_.addImage(image, status);
		}
		// The history buttons are refreshed even when no image or task was found.
		updateHistoryButtons();
	}

	boolean isPreviousImageHistoryAvailable()
	{
		return imageHistory_.isPreviousAvailable();
	}

	boolean isNextImageHistoryAvailable()
	{
		return imageHistory_.isNextAvailable();
	}
	
	void fetchImageHistory(boolean getNextImage)
	{
		// An index of -1 means step to the next or previous image instead of jumping to a given
		// one.
		fetchImageHistory(getNextImage, -1);
	}
	
	/*
	 * Retrieves an image from the image history and puts it into the image-in tool of the
	 * selected program, then advances the task without snapping a new image.
	 */
	private void fetchImageHistory(boolean getNextImage, int imageIndex)
	{

		WTImage fetchedImage;
		// A negative index steps through the history; otherwise the image at that index is taken
		// and made current.
		if( imageIndex < 0 )
		{
			if( getNextImage )
				fetchedImage = imageHistory_.getNextImage();
			else
				fetchedImage = imageHistory_.getPreviousImage();		
		}
		else
		{
			fetchedImage = (WTImage) imageHistory_.getImageList().get(imageIndex);
			imageHistory_.setCurrentImageIndex(imageIndex);
		}

		// The buttons are updated before the null check, so they show the new history position
		// even if nothing was fetched.
		updateHistoryButtons();

		if( fetchedImage != null )
		{
			ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
			// you have to look through the array of captures and get the right one for the
			// program that is open.
			int imageStatusTaskIndex = 0;

			// find the program index that matches the vpl name.
			VisionProgram1 prog = communicator_.getSelectedVisionProgram();
			if ( null != prog )
			{
				String name = prog.getName();
				
				for( int t = 0; t < allImageInTasks.size(); t++ )
				{
					if( name.equals(allImageInTasks.get(t).getVisionProgram().getName()))
					{
						imageStatusTaskIndex = t;
						break;
					}
				}
				
				Task1 task = allImageInTasks.get(imageStatusTaskIndex);
				Tool vdcommTool = task.getVdcommActualTool();
				ErrorType err = vdcommTool.setImageData("Image", fetchedImage);
				// Advancing and refreshing happen only when the image was written without error.
				if( ErrorChecker.isOK(err) )
				{
					advanceTask(false, imageIndex, fetchedImage);
					
					int tab = vpm_.getSelectedTab();
					// With tab 0 and the summary not on top, the detail props and summary table
					// are refreshed; with tab 1 or the summary on top, the display is refreshed
					// synchronously instead.
					if (tab == 0 &&
							!vpm_.isSummaryTabOnTop())
					{
						vpm_.getDetailComponent().refreshToolSetupProps();
						updateSummaryTable();
						vpm_.getDetailComponent().checkForChangedImage();
					}
					else if (tab == 1 ||
							 vpm_.isSummaryTabOnTop())
					{
						vpm_.getDisplayPanel().getDataAndUpdateDisplaySync(false);
					}
					
					communicator_.updatePropertyTableModel(false);
					repaintTaskTree();
				}			
			}
		}
	}
	
	void triggerCamera()
	{
		// Triggers by selecting the advance button and running its action, the same path as a
		// click.
		taskAdvanceButton_.setSelected(true);
		taskAdvanceAction_.actionPerformed(null);
	}

	void runOnSameImage()
	{
		taskRunOnceButton_.setSelected(true);
		taskRunOnceAction_.actionPerformed(null);
	}
	
	/**
	 * Set whether or not to allow live images.
	 * @param live true if live images should be allowed.
	 */
	void setLiveImages(boolean live)
	{
		taskLiveButton_.setSelected(live);
		taskLiveAction_.actionPerformed(null);
	}
	
	synchronized void pauseContinuousTriggers(boolean pause)
	{
		pauseContTriggersMode_ = pause;
	}

	synchronized boolean isContinuousTriggersPaused()
	{
		return pauseContTriggersMode_;
	}
	
	boolean isAutoTriggerEnabled()
	{
		return autoTriggerButton_.isEnabled();
	}

	boolean isAutoTriggerSelected()
	{
		// Stays false unless the camera is fetched without error, auto-trigger-when-online is off,
		// and isAutoTriggering succeeds and returns true; any error along the way yields false.
		boolean triggering = false;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
		if( ErrorChecker.notError(eth) && camera != null )
		{
			boolean onlineTriggering = camera.getAutoTriggerWhenOnline(eth);
			if( ErrorChecker.notError(eth) && !onlineTriggering)
			{
    			// if we are able to fetch the value successfully
    			triggering = camera.isAutoTriggering(eth);
    			if( ErrorChecker.isError(eth) )
    				triggering = false;
			}
		}
		return triggering;
	}

	synchronized void setDisplayingTriggerData(boolean value)
	{
		displayingTriggerData_ = value;
	}

	synchronized boolean isDisplayingTriggerData()
	{
		return displayingTriggerData_;
	}

	public JButton getToolBarDropMenuButton() {
		return toolBarDropMenuButton_;
	}

	public JScrollPane getToolScrollPane()
	{
		return toolListScrollPane_;
	}
	
	void endPlayMode()
	{
		if (null == continuousTriggerThread_)
			return;
		
		// Marks the play mode change before stopping the thread.
		communicator_.setChangingPlayMode(true);
		
		try
		{
			vpm_.showWaitDisplay(true);
			continuousTriggerThread_.stopRunning();
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
		}
		finally
		{
			// The thread reference is cleared and the wait display hidden even if stopping throws;
			// the exception is only printed.
			continuousTriggerThread_ = null;
			vpm_.showWaitDisplay(false);
		}

		pauseSummaryButton_.setSelected(false);

		// Polling resumes afterwards, and the mode becomes 2 when tab 1 is selected and 0
		// otherwise.
		communicator_.setPollingPaused(false);
		communicator_.setPollingSummaryState(false);
		if (vpm_.getSelectedTab() == 1)
			communicator_.setMode(2);
		else
			communicator_.setMode(0);
	}
	
}

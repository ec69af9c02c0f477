/*
 * A drag-and-drop tabbed pane of tasks that also owns the task tree, system tree, tool tree and
 * palette, summary split panes and a toolbar of camera, task, image-history and summary buttons.
 * It listens to tree selection, task-list model changes, the summary poll timer, notifications and
 * mouse presses on tab buttons. createAndAddButtons fills the toolbar in one of two layouts,
 * chosen by whether ConsoleUtils reports face lift on, and destruct undoes each registration with
 * the same property names and listener objects. destruct dereferences every field it touches
 * without null checks, so it expects all of them to be set and must run only once.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.DropDownLayout;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;
import common.NotificationListener;
import common.Notifier;
import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TabbedPaneUI;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class TasksTabbedPane
extends DnDTabbedPane
implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{
    /**
     * Source of the user preferences whose listeners destruct removes and, in face-lift mode, of
     * the main toolbar that supplies the online button.
     */
    protected VPM                   vpm_;
    
    /**
     * Route to the vision device manager, from which the auto-trigger action looks up the camera.
     */
    protected Communicator          communicator_;
    
    /**
     * Model this pane observes both as a ChangeListener and, through taskListDataAdapter_, as a
     * list data listener; destruct removes both before dropping it.
     */
    private Communicator.TaskListModel taskListModel_;
    
    
    private TaskListDataAdapter_    taskListDataAdapter_;
    
    /**
     * Registered on Settings under "UseSmallIcons"; destruct removes it by that same name.
     */
    private UseSmallIconsChangeListener_
                                    useSmallIconsChangeListener_;
    
    /**
     * Registered on the user preferences under "SummaryUpdateRate".
     */
    private SummaryUpdateRateChangeListener_
                                    summaryUpdateRateChangeListener_;
    
    /**
     * A single listener registered on the user preferences under three property names, each of
     * which destruct removes separately.
     */
    private ImageHistoryChangeListener_
                                    imageHistoryChangeListener_;
    
    private TaskTree_               taskTree_;
    
    private FilledLayeredPane_      taskTreePanel_;
    
    private JLabel                  taskTreeHeader_;
    
    /**
     * Renderer for taskTree_; destruct clears it from the tree before dropping the reference.
     */
    private TreeCellRenderer_       treeCellRenderer_;
    
    private TreeCellRenderer_       systemTreeCellRenderer_;
    
    private JScrollPane             summaryHeaderScrollPane_;
   
    private JScrollPane             taskTreeScrollPane_;
    
    private JScrollPane             systemScrollPane_;
    private JPanel					systemPanel_;
    
    private TaskTree_               systemTree_;
   
    /**
     * Listens for divider-location changes on summarySplitPane_.
     */
    private SummaryDividerLocationListener_
                                    summaryDividerLocationListener_;
    
    protected ToolTree              toolTree_;
    
    protected JPanel                toolSection_;
    
    protected JLabel                toolboxPrompt_;
    
    private ToolPalettePanel_       toolPalettePanel_;
    
    private JScrollPane             toolListScrollPane_;
    
    private JPanel                  toolBarPanel_;
    
    /**
     * Holds the toolbar buttons when face lift is off; toolBar_ holds them when it is on.
     */
    private JPanel                  toolBarButtonPanel_;
    
    private JToolBar				toolBar_;
    
    private JToggleButton           pauseSummaryButton_;
    
    private PauseSummaryAction_     pauseSummaryAction_;
    
    private JButton                 resetSummaryButton_;
    
    private ResetSummaryAction_     resetSummaryAction_;
    
    private JToggleButton           taskPlayButton_;
    
    private TaskPlayAction_         taskPlayAction_;
    
    private JToggleButton           autoTriggerButton_;
    
    private AutoTriggerAction_      autoTriggerAction_;
    
    private JButton                 taskAdvanceButton_;
    
    private TaskAdvanceAction_      taskAdvanceAction_;
    
    private JButton                 taskRunOnceButton_;
    
    private TaskRunOnceAction_      taskRunOnceAction_;
    
    private JToggleButton           taskLiveButton_;
    
    private TaskLiveAction_         taskLiveAction_;
    
    
    private JButton                 imageHistoryBackButton_;
    
    private ImageHistoryBackAction_ imageHistoryBackAction_;
    
    private JButton                 imageHistoryForwardButton_;
    
    private ImageHistoryForwardAction_
                                    imageHistoryForwardAction_;
    
    private JButton                 imageHistoryListButton_;
    
    private ImageHistoryListAction_ imageHistoryListAction_;

    /**
     * Borrowed from the main toolbar in face-lift mode rather than created here.
     */
    private JToggleButton 			onlineButton_;

    private JToggleButton           cameraModeButton_;
    
    
    /**
     * destruct removes dropDownMenuChangeListener_ from this layout.
     */
    private DropDownLayout          toolBarDropDownLayout_;
    
    private CameraModeAction_       cameraModeAction_;
    
    
    private JToggleButton           toolPaletteButton_;
    
    private ToolPaletteAction_      toolPaletteAction_;
    

    /**
     * Parent of taskTreeScrollPane_ and summaryHeaderScrollPane_; destruct detaches both from it
     * before emptying them.
     */
    private JPanel                  sharedComponent_;
    
    private SummarySplitPane_       headerSplitPane_;
    
    private SummarySplitPane_       summarySplitPane_;
    
    /**
     * This pane is an action listener of the timer, so its ticks arrive in this pane's
     * actionPerformed.
     */
    private Timer                   pollSummaryTimer_;
    
    private JPopupMenu              taskListPopUpMenu_;
    
    private LayoutManager			taskListMenuLayout_;

    protected ToolPalette           toolPalette_;

    private JPanel                  taskTreeOutterPanel_;
    
    
    /**
     * With face lift off, the only UI class setUI will install; destruct calls its destruct in
     * that mode alone.
     */
    private TasksTabbedPaneUI_      tasksTabbedPaneUI_;
    
    private ImageHistory            imageHistory_;
    
    private TaskTreeTransferHandler taskTreeTransferHandler_;
    /**
     * Added to taskTreeHeader_ as both mouse and mouse-motion listener.
     */
    private SplitPaneMouseInputHandler_ splitPaneMouseInputHandler_;

    private DropDownMenuChangeListener_
                                    dropDownMenuChangeListener_;
    
    /**
     * Toggle action that starts or stops the camera's automatic triggering to match the button's
     * new selection.
     */
    private class AutoTriggerAction_ extends ToolBar.BaseAction {
		AutoTriggerAction_() {
			super(Localizer.getImageIcon(Localizer.IMAGE_ICON_AUTO_TRIGGER));
			putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Auto_Trigger_Button_Hint"));
		}
		
		/**
		 * Runs after the toggle has flipped, so isSelected already gives the requested state. If
		 * the camera lookup reports an error or returns null, nothing is sent and the button keeps
		 * the state the click gave it. Stopping ignores any error, so the button stays deselected
		 * either way.
		 */
		public void actionPerformed(ActionEvent e) {
			
			ErrorTypeHolder eth = new ErrorTypeHolder();
			Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
			if (ErrorChecker.notError(eth) && camera != null) {
				if (autoTriggerButton_.isSelected()) {
					ErrorType err = camera.startAutoTrigger();
					// Revert the toggle if auto trigger could not be started.
					if (err.value() != 0) {
						autoTriggerButton_.setSelected(false);
					}
				} 
				else {
					camera.stopAutoTrigger();
				}
			}

		}

	}
    

    /**
     * Does no setup itself; the fields are all left null by this constructor.
     */
    public TasksTabbedPane() {
    }
    
    void           destruct() {
    	// The palette order is saved first, while toolPalette_ still refers to the palette.
    	toolPalette_.savePaletteOrder();
    	// Unregistering from the Notifier early keeps notifications from reaching this pane while
    	// its fields are being nulled below.
    	Notifier.get().removeListener(this);
    	

        // Buttons are torn down before the panels that hold them are emptied.
        this.destructButtons();
        toolPalette_ = null;

        
        taskTreeTransferHandler_.destruct();
        taskTreeTransferHandler_ = null;
        
        taskTreeOutterPanel_.removeAll();
        taskTreeOutterPanel_ = null;
        
        
       
        taskTreePanel_.removeAll();
        taskTreePanel_ = null;
        
        taskTree_.destruct();
        // Clearing the renderer keeps the tree from holding the renderer after treeCellRenderer_
        // is dropped.
        taskTree_.setCellRenderer(null);
        treeCellRenderer_ = null;
        taskTree_ = null;
        
        systemPanel_.removeAll();
        systemPanel_ = null;
        
        systemScrollPane_.removeAll();
        systemScrollPane_ = null;
        
        systemTree_.destruct();
        systemTree_.setCellRenderer(null);
        systemTreeCellRenderer_ = null;
        systemTree_ = null;     
        
        
        // Only the listener is removed; the timer object itself is left as it is.
        pollSummaryTimer_.removeActionListener(this);
        
        // Both listener kinds must be removed because the handler was added as each.
        taskTreeHeader_.removeMouseListener(splitPaneMouseInputHandler_);
        taskTreeHeader_.removeMouseMotionListener(splitPaneMouseInputHandler_); 
        taskTreeHeader_ = null;
        splitPaneMouseInputHandler_.destruct();
        splitPaneMouseInputHandler_  = null;
        
        toolPalettePanel_.removeAll();
        toolPalettePanel_ = null;
        
        summarySplitPane_.removeAll();
        summarySplitPane_.removePropertyChangeListener(
                                            JSplitPane.DIVIDER_LOCATION_PROPERTY,
                                            summaryDividerLocationListener_);
        summaryDividerLocationListener_ = null;
        summarySplitPane_ = null;
        
        // The scroll panes are taken out of sharedComponent_ before their own children are
        // removed.
        sharedComponent_.remove(taskTreeScrollPane_);
        sharedComponent_.remove(summaryHeaderScrollPane_);
        
        taskTreeScrollPane_.removeAll();
        summaryHeaderScrollPane_.removeAll();

        headerSplitPane_.removeAll();
        headerSplitPane_ = null;
        
       
        // Mirrors the branch in createAndAddButtons: without face lift the buttons sit in
        // toolBarButtonPanel_, with it in toolBar_.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolBarButtonPanel_.removeAll();
        }else {
        		toolBar_.removeAll();
      }

        toolBarPanel_.removeAll();
        
        // Removal must use the property name used at registration, otherwise the listener stays
        // attached.
        Settings.getSettings().removePropertyChangeListener(
                                                "UseSmallIcons",
                                                useSmallIconsChangeListener_);
        useSmallIconsChangeListener_ = null;
        
        UserPreferences prefs = vpm_.getUserPreferences();
        prefs.removePropertyChangeListener(
                                "SummaryUpdateRate",
                                summaryUpdateRateChangeListener_);
        summaryUpdateRateChangeListener_ = null;
        
        // The image history listener is removed under each of its three property names in turn.
        prefs.removePropertyChangeListener(
                                "ImageHistoryMaximum",
                                imageHistoryChangeListener_);
        prefs.removePropertyChangeListener(
                                "ImageHistoryType",
                                imageHistoryChangeListener_);
        prefs.removePropertyChangeListener(
        		"AutoImageSavingTypeChanged",
        		imageHistoryChangeListener_);
        imageHistoryChangeListener_ = null;
        
        toolBarDropDownLayout_.removeChangeListener(dropDownMenuChangeListener_);
        
        

        // The tab model is cleared before the pane stops observing taskListModel_ and drops it.
        this.setModel(null);
        taskListModel_.removeChangeListener(this);
        taskListModel_.removeListDataListener(taskListDataAdapter_);
        taskListDataAdapter_ = null;
        taskListModel_ = null;
        
        // With face lift off, the overridden setUI rejects null because it is not a
        // TasksTabbedPaneUI_, so the UI stays installed and is torn down through its own destruct
        // below; with face lift on, null reaches the superclass.
        setUI(null);  
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            tasksTabbedPaneUI_.destruct();
            tasksTabbedPaneUI_ = null;
        }
        
        toolListScrollPane_.removeAll();
        toolSection_.removeAll();  
        
        toolTree_.destruct();
        toolTree_ = null;
        
        taskListPopUpMenu_ = null;
        taskListMenuLayout_ = null;
        
        
        imageHistory_ = null;
        
        // The outer references go last, after every step above that still needed vpm_ for
        // preferences.
        communicator_ = null;
        vpm_ = null;
    }
    
    
    /**
     * Some platforms report the popup trigger on press and others on release, so both handlers
     * check it. The source must be a JButton or the cast fails.
     */
    public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showTaskDropDownMenu((JButton) e.getSource(), e);
		}
		
	}

	/**
	 * A context menu for a tab button is shown only when the press or release is the platform's
	 * popup trigger. The event source must be a JButton whose parent is this pane, and the menu is shown
	 * for it in both branches.
	 */
	public void mouseReleased(MouseEvent e) {
		
		
		if (e.isPopupTrigger()) {
			JButton connectButton = (JButton) e.getSource();
			// The pane width comes from the button's parent; for a pane 400 wide and a button 80
			// wide at x 320, 400 - 80 equals 320, so the condition holds when the button is flush
			// with the right edge.
			int tabwidth = ((TasksTabbedPane)connectButton.getParent()).getWidth();
			Point pt = connectButton.getLocation();
			if (tabwidth - connectButton.getWidth() == pt.x) {
				showTaskDropDownMenu(connectButton, e);
			}else {
				showTaskDropDownMenu(connectButton, e);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	
	/**
	 * With face lift off, any UI other than TasksTabbedPaneUI_, including one a look-and-feel
	 * change pushes through updateUI, is silently ignored, so the custom UI stays in place. With
	 * face lift on, any UI is accepted.
	 */
	public void setUI(TabbedPaneUI ui) {
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			if (ui instanceof TasksTabbedPaneUI_)
				super.setUI(ui);
		}else {
			super.setUI(ui);
		}
	}
	
	/**
	 * Both layout methods only delegate to the superclass.
	 */
	public LayoutManager getLayout() {
		LayoutManager mgr = super.getLayout();
		return mgr;
	}
	
	public void setLayout(LayoutManager mgr) {
		super.setLayout(mgr);
	}
	
    
    /**
     * setSelected on a toggle button fires no action event, so the palette action is invoked
     * directly with a synthetic event (id 0, null command) to apply the new state.
     */
    public   void updateToolPaletteState(boolean showPalette) {
        toolPaletteButton_.setSelected(showPalette);
        toolPaletteAction_.actionPerformed(new ActionEvent(toolPaletteButton_,0,null));
    }
    
    
    void           showToolboxPrompt(boolean show) {
        toolboxPrompt_.setVisible(show);
    }
    
    /**
     * The coordinates are in the scrolled tool list's view space; subtracting the scroll bar
     * values moves them into the scroll pane's own space. For example x 150 with a horizontal
     * offset of 40 shows the menu at 110.
     */
    void           showToolTreePopup(JPopupMenu menu,int x,int y) {
        int xoffset = toolListScrollPane_.getHorizontalScrollBar().getValue();
        int yoffset = toolListScrollPane_.getVerticalScrollBar().getValue();
        menu.show(toolListScrollPane_,x - xoffset,y - yoffset);
    }
    
    /**
     * Builds the pane's toolbar in one of two forms. In both, add order sets left-to-right order:
     * camera mode, auto trigger, play, advance, run once, live, separator, history back, list and
     * forward, separator, pause and reset. toolBarPanel_ is replaced by a new panel at the end of
     * either branch.
     */
    private void   createAndAddButtons() {
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            // The palette toggle is created here but is not added to toolBarButtonPanel_ in this
            // method.
            this.toolPaletteAction_ = new ToolPaletteAction_();
            this.toolPaletteButton_ = new JToggleButton(this.toolPaletteAction_);
            // Borderless button UIs are installed only when the 3D look and feel is not in use;
            // otherwise each button keeps its look-and-feel UI.
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.toolPaletteButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            this.cameraModeAction_  = new CameraModeAction_();
            this.cameraModeButton_  = new JToggleButton(this.cameraModeAction_);
           
            this.cameraModeButton_.setName("CameraModeButton");
            
            // setIcon is called after the button is built around the action, and is called only
            // for the camera mode, auto trigger, play, pause and reset actions.
            this.cameraModeAction_.setIcon();
            
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.cameraModeButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.cameraModeButton_);
            
            this.autoTriggerAction_ = new AutoTriggerAction_();
            this.autoTriggerButton_ = new JToggleButton(this.autoTriggerAction_);
            this.autoTriggerButton_.setName("AutoTriggerButton");
            this.autoTriggerAction_.setIcon();
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            	this.autoTriggerButton_.setUI(new NoBorderToggleButtonUI());
            }
            this.toolBarButtonPanel_.add(this.autoTriggerButton_);
                    
            this.taskPlayAction_    = new TaskPlayAction_();
            this.taskPlayButton_    = new JToggleButton(this.taskPlayAction_);
           
            this.taskPlayButton_.setName("TaskPlayButton");
            
            this.taskPlayAction_.setIcon();
            
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskPlayButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.taskPlayButton_);
            
            this.taskAdvanceAction_ = new TaskAdvanceAction_();
            this.taskAdvanceButton_ = new JButton(this.taskAdvanceAction_);
           
            this.taskAdvanceButton_.setName("TaskAdvanceButton");
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskAdvanceButton_.setUI(new NoBorderButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.taskAdvanceButton_);
            

            this.taskRunOnceAction_ = new TaskRunOnceAction_();
            this.taskRunOnceButton_ = new JButton(this.taskRunOnceAction_);
            this.taskRunOnceButton_.setName("TaskRunOnceButton");
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskRunOnceButton_.setUI(new NoBorderButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.taskRunOnceButton_);
          
            this.taskLiveAction_    = new TaskLiveAction_();
            this.taskLiveButton_    = new JToggleButton(this.taskLiveAction_);
           
            this.taskLiveButton_.setName("TaskLiveButton");
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskLiveButton_.setUI(new NoBorderToggleButtonUI());
            }
            

            this.toolBarButtonPanel_.add(this.taskLiveButton_);
            
            this.imageHistoryBackAction_= new ImageHistoryBackAction_();
            this.imageHistoryBackButton_
                                    = new JButton(imageHistoryBackAction_);
           
            this.imageHistoryBackButton_.setName("ImageHistoryBackButton");
            // A margin of 3 on top and bottom and none on the sides keeps the three history
            // buttons narrow; they are also made unfocusable.
            this.imageHistoryBackButton_.setMargin(new Insets(3,0,3,0));
            this.imageHistoryBackButton_.setFocusable(false);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.imageHistoryBackButton_.setUI(new NoBorderButtonUI());
            }
            
            this.imageHistoryListAction_ 
                                    = new ImageHistoryListAction_();
            this.imageHistoryListButton_ 
                                    = new JButton(imageHistoryListAction_);
            this.imageHistoryListButton_.setName("ImageHistoryListButton");
            this.imageHistoryListButton_.setMargin(new Insets(3,0,3,0));
            this.imageHistoryListButton_.setFocusable(false);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.imageHistoryListButton_.setUI(new NoBorderButtonUI());
            }
            
            this.imageHistoryForwardAction_ 
                                 = new ImageHistoryForwardAction_();
            this.imageHistoryForwardButton_ 
                                 = new JButton(imageHistoryForwardAction_);
            
            this.imageHistoryForwardButton_.setName("ImageHistoryForwardButton");
            this.imageHistoryForwardButton_.setMargin(new Insets(3,0,3,0));
            this.imageHistoryForwardButton_.setFocusable(false);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.imageHistoryForwardButton_.setUI(new NoBorderButtonUI());
            }
           
            // The history buttons are built first but added only after this separator, so they
            // appear as a group after the task buttons.
            JToolBar.Separator sep = new JToolBar.Separator();
            sep.setOrientation(JToolBar.VERTICAL);
            this.toolBarButtonPanel_.add(sep);
            
            this.toolBarButtonPanel_.add(this.imageHistoryBackButton_);
            this.toolBarButtonPanel_.add(this.imageHistoryListButton_);
            this.toolBarButtonPanel_.add(this.imageHistoryForwardButton_);
            
            this.pauseSummaryAction_= new PauseSummaryAction_(); 
            this.pauseSummaryButton_= new JToggleButton(this.pauseSummaryAction_);
            
            this.pauseSummaryButton_.setName("PauseSummaryButton");
            // The pause toggle starts disabled in both branches.
            this.pauseSummaryButton_.setEnabled(false); // Initially disabled.
            this.pauseSummaryAction_.setIcon();
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.pauseSummaryButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            sep = new JToolBar.Separator();
            sep.setOrientation(JToolBar.VERTICAL);
            this.toolBarButtonPanel_.add(sep);
            
            
            this.toolBarButtonPanel_.add(this.pauseSummaryButton_);
            
            this.resetSummaryAction_= new ResetSummaryAction_();
            this.resetSummaryButton_= new JButton(this.resetSummaryAction_);
            
            this.resetSummaryButton_.setName("ResetSummaryButton");
            this.resetSummaryAction_.setIcon();
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.resetSummaryButton_.setUI(new NoBorderButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.resetSummaryButton_);

            // BorderLayout CENTER lets the button panel fill the whole toolbar panel.
            this.toolBarPanel_ = new JPanel(new BorderLayout(0,0));
            this.toolBarPanel_.add(this.toolBarButtonPanel_,BorderLayout.CENTER);
        }else {
        		// In face-lift mode no custom button UIs are set and no palette toggle is created.
        		ToolBar mainToolBar = vpm_.getToolBar();
        		onlineButton_ = mainToolBar.getOnlineButton();
        		// Adding the online button to toolBar_ takes it out of whatever container held it
        		// before, since a Swing component has only one parent.
        		toolBar_.add(onlineButton_);
        		  JToolBar.Separator sep = new JToolBar.Separator();
                  sep.setOrientation(JToolBar.VERTICAL);
                  this.toolBar_.add(sep);
        	
        		this.cameraModeAction_  = new CameraModeAction_();
	            this.cameraModeButton_  = new JToggleButton(this.cameraModeAction_);
	           
	            this.cameraModeButton_.setName("CameraModeButton");
	            
	            this.cameraModeAction_.setIcon();
	            this.toolBar_.add(this.cameraModeButton_);
	            
	            this.autoTriggerAction_ = new AutoTriggerAction_();
	            this.autoTriggerButton_ = new JToggleButton(this.autoTriggerAction_);
	            this.autoTriggerButton_.setName("AutoTriggerButton");
	            this.autoTriggerAction_.setIcon();
	            this.toolBar_.add(this.autoTriggerButton_);
	                    
	            this.taskPlayAction_    = new TaskPlayAction_();
	            this.taskPlayButton_    = new JToggleButton(this.taskPlayAction_);
	           
	            this.taskPlayButton_.setName("TaskPlayButton");
	            
	            this.taskPlayAction_.setIcon();
	            
	            this.toolBar_.add(this.taskPlayButton_);
	            
	            this.taskAdvanceAction_ = new TaskAdvanceAction_();
	            this.taskAdvanceButton_ = new JButton(this.taskAdvanceAction_);
	           
	            this.taskAdvanceButton_.setName("TaskAdvanceButton");
	            this.toolBar_.add(this.taskAdvanceButton_);
	            

	            this.taskRunOnceAction_ = new TaskRunOnceAction_();
	            this.taskRunOnceButton_ = new JButton(this.taskRunOnceAction_);
	            this.taskRunOnceButton_.setName("TaskRunOnceButton");
	            this.toolBar_.add(this.taskRunOnceButton_);
	          
	            this.taskLiveAction_    = new TaskLiveAction_();
	            this.taskLiveButton_    = new JToggleButton(this.taskLiveAction_);
	           
	            this.taskLiveButton_.setName("TaskLiveButton");
	            
	            this.toolBar_.add(this.taskLiveButton_);
	            
	            // The history buttons get the same narrow margins and lack of focus here as in the
	            // other branch.
	            this.imageHistoryBackAction_= new ImageHistoryBackAction_();
	            this.imageHistoryBackButton_
	                                    = new JButton(imageHistoryBackAction_);
	           
	            this.imageHistoryBackButton_.setName("ImageHistoryBackButton");
	            this.imageHistoryBackButton_.setMargin(new Insets(3,0,3,0));
	            this.imageHistoryBackButton_.setFocusable(false);
	            
	            
	            this.imageHistoryListAction_ 
	                                    = new ImageHistoryListAction_();
	            this.imageHistoryListButton_ 
	                                    = new JButton(imageHistoryListAction_);
	            this.imageHistoryListButton_.setName("ImageHistoryListButton");
	            this.imageHistoryListButton_.setMargin(new Insets(3,0,3,0));
	            this.imageHistoryListButton_.setFocusable(false);
	            
	            this.imageHistoryForwardAction_ 
	                                 = new ImageHistoryForwardAction_();
	            this.imageHistoryForwardButton_ 
	                                 = new JButton(imageHistoryForwardAction_);
	            
	            this.imageHistoryForwardButton_.setName("ImageHistoryForwardButton");
	            this.imageHistoryForwardButton_.setMargin(new Insets(3,0,3,0));
	            this.imageHistoryForwardButton_.setFocusable(false);
	            sep = new JToolBar.Separator();
	            sep.setOrientation(JToolBar.VERTICAL);
	            this.toolBar_.add(sep);
	            
	            this.toolBar_.add(this.imageHistoryBackButton_);
	            this.toolBar_.add(this.imageHistoryListButton_);
	            this.toolBar_.add(this.imageHistoryForwardButton_);
	            
	            this.pauseSummaryAction_= new PauseSummaryAction_(); 
	            this.pauseSummaryButton_= new JToggleButton(this.pauseSummaryAction_);
	            
	            this.pauseSummaryButton_.setName("PauseSummaryButton");
	            this.pauseSummaryButton_.setEnabled(false); // Initially disabled.
	            this.pauseSummaryAction_.setIcon();
	            
	            sep = new JToolBar.Separator();
	            sep.setOrientation(JToolBar.VERTICAL);
	            this.toolBar_.add(sep);
	            
	            
	            this.toolBar_.add(this.pauseSummaryButton_);
	            
	            this.resetSummaryAction_= new ResetSummaryAction_();
	            this.resetSummaryButton_= new JButton(this.resetSummaryAction_);
	            
	            this.resetSummaryButton_.setName("ResetSummaryButton");
	            this.resetSummaryAction_.setIcon();
	            
	            this.toolBar_.add(this.resetSummaryButton_);

	            // toolBar_ fills the new panel, which is the one destruct later empties.
	            this.toolBarPanel_ = new JPanel(new BorderLayout(0,0));
	            this.toolBarPanel_.add(this.toolBar_,BorderLayout.CENTER);
        }
    }

}

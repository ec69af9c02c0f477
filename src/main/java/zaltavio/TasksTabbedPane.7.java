/*
 * Keeps a tabbed pane of vision tasks and its task-control toolbar in step with the current mode.
 * Each mode method (view, play, live, normal, disable-all) works out from the device, the
 * connected security level, the tab on top, the program count and the password flag which buttons,
 * trees and tabs are enabled. The mode methods share the fields tabOnTop_, passwordProtected_,
 * isCameraConnected_, imageHistory_ and pollSummaryTimer_, and when a toggle is turned off in code
 * they run its action by hand. The runtime switch methods empty and refill either the button panel
 * or the toolbar with a different set of the same buttons, and then return it or put it back into
 * toolBarPanel_.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.DropDownLayout;
import common.NotificationListener;
import common.Notifier;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import vdi.VisionDevice1;

public class TasksTabbedPane
extends DnDTabbedPane
        implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener {

    /**
     * Supplies the connected security level, the user preferences and the selected tab, while
     * communicator_ supplies the vision device and the program list that every mode decision
     * reads.
     */
    protected VPM vpm_;
    protected Communicator communicator_;
    /**
     * setToNormalMode reads a size below 1 as no tasks and turns off play, advance, run-once,
     * history and reset.
     */
    private Communicator.TaskListModel taskListModel_;
                
    /**
     * Among the methods here, only setToNormalMode turns toolTree_ on; the task and system trees
     * are on in view, play and normal modes and off in live mode and disableAll.
     */
    private TaskTree_ taskTree_;    
    private TaskTree_ systemTree_;    
    protected ToolTree toolTree_;


    /**
     * Holds toolBarButtonPanel_ at CENTER; the runtime switch methods remove that panel or
     * toolBar_ from it before rebuilding their contents.
     */
    private JPanel toolBarPanel_;
    private JPanel toolBarButtonPanel_;
    private JToolBar toolBar_;

    private JToggleButton pauseSummaryButton_;
    /**
     * Called with a null event right after the pause button is unselected in code, because
     * setSelected does not fire an ActionEvent on its own.
     */
    private PauseSummaryAction_ pauseSummaryAction_;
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
    private JToggleButton onlineButton_;
    private JToggleButton cameraModeButton_;
    
    
    /**
     * Its list of buttons not shown is cleared whenever toolBar_ is emptied, so that list never
     * refers to buttons from the previous layout.
     */
    private DropDownLayout  toolBarDropDownLayout_;


    private JToggleButton toolPaletteButton_;

    

    /**
     * Stopped in setToNormalMode and disableAll; view mode starts summary polling only when
     * read-only and programs exist.
     */
    private Timer pollSummaryTimer_;
    
    /**
     * In view mode it limits summary polling to tab 1; in normal mode it disables the add-task tab
     * and, when tabOnTop_ is 0, the task controls.
     */
    boolean passwordProtected_ = false;


    /**
     * Empty marker component for the "+" tab; the tab loops find that tab with instanceof rather
     * than by its index.
     */
    public class AddTaskComponent_
    extends JComponent {
        
    }


    /**
     * Shut down and set to null in disableAll when the live button was selected, so a stopped
     * acquisition is never reused.
     */
    private LiveImageAcq_ liveImageAcq_;


    /**
     * The bordered pair is used under the 3D look and feel and the no-border pair otherwise, and
     * both pairs are touched only when face lift is off.
     */
    private TabListButton_ tabListButton_;
    private TabListButton_ gotoFirstTabButton_;


    private TabListNoBorderButton_ tabListNoBorderButton_;
    private TabListNoBorderButton_ gotoFirstTabNoBorderButton_;


    /**
     * True only for the length of the addTab call that creates the "+" tab.
     */
    private boolean addingInterval_;

    /**
     * Part of every camera-mode enable condition in these methods, together with a non-emulator
     * device.
     */
    private boolean isCameraConnected_;
    /**
     * The values 0 and 1 are special-cased in the view and normal mode rules; any other value
     * takes the default path.
     */
    private int tabOnTop_;


    /**
     * The back, forward and list buttons are enabled only when the history reports a previous or
     * next entry, on top of the mode rules.
     */
    private ImageHistory imageHistory_;
    /**
     * switchedFromRuntimeToTask fires its notification only when this is not 3.
     */
    private int mode_;


    /**
     * Starts each permission from aSupervisor (a device present without locking privileges), then
     * narrows it by security level, tab and program count. For example, with a privileged device,
     * security level 1 and pReadOnly false, both modification and live image end up false, but
     * with pReadOnly true the security level restricts nothing.
     */
    private void setToViewMode(boolean pReadOnly) {
        // Can be null; every later use of the device is reached only through deviceEnabled, either
        // by short-circuit or by an AND with it.
        VisionDevice1 device = communicator_.getVisionDevice();

        boolean deviceEnabled = false;
        if (device != null) {
            deviceEnabled = true;
        }

        boolean aSupervisor = false;

        // The short-circuit on deviceEnabled keeps device from being dereferenced when it is null.
        if ((deviceEnabled) && (!(device.hasLockingPrivileges()))) {
            aSupervisor = true;
        }
        boolean liveImageAllowed = !aSupervisor;

        int securityLevel = vpm_.getConnectedSecurityLevel();

        boolean vppModificationAllowed = !aSupervisor;

        // Security levels 0, 1 and 2 block modification only outside read-only mode.
        if (!pReadOnly) {
            if (securityLevel == 2 ||
                    securityLevel == 1 ||
                    securityLevel == 0) {
                vppModificationAllowed = false;
            }
        }

        if (!pReadOnly) {
            if (securityLevel == 1 ||
                    securityLevel == 0) {
                liveImageAllowed = false;
            }
        }

        // Read-only mode always forbids live images, and so does tab 1 when there are no programs.
        if ((pReadOnly) || ((tabOnTop_ == 1) &&
                (communicator_.getVisionPrograms().length == 0))) {
            liveImageAllowed = false;
        }


        boolean taskControlAllowed = !aSupervisor;
        // Unless the summary tab is on top, task control is off for tab 0, for tab 1 in read-only
        // mode, or whenever there are no programs. Example: summary not on top, tabOnTop_ 2 and 3
        // programs keeps it allowed.
        if ((!VpmFrame.getVpmFrame().isSummaryTabOnTop()) && ((tabOnTop_ == 0) ||
                                                            (tabOnTop_ == 1 &&
                                                             pReadOnly) ||
                                                            (communicator_.
                getVisionPrograms().length ==
                0))) {
            taskControlAllowed = false;
        }

        setEnabled(true);
        showSummaryTable(true);


        // The play toggle is unselected and its action is run by hand, so playback stops before
        // the button may be disabled below.
        if (tabOnTop_ == 0) {
            // Make sure the play button is not selected if it is not even available
            if (taskPlayButton_.isSelected()) {
                taskPlayButton_.setSelected(false);
                taskPlayAction_.actionPerformed(null);
            }
        }
        else if ((tabOnTop_ == 1) && (taskPlayButton_.isSelected()) &&
                 (pReadOnly)) {
            taskPlayButton_.setSelected(false);
            taskPlayAction_.actionPerformed(null);
        }

        checkAutoTriggerState();


        // Example: privileged device, level 3, not read-only, tab 2 with programs, so all three
        // flags are true and play, advance and run-once are enabled.
        taskPlayButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled);
        taskAdvanceButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled);
        taskRunOnceButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled);
        taskLiveButton_.setEnabled(deviceEnabled && liveImageAllowed);
        imageHistoryBackButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled &&
                                           imageHistory_.isPreviousAvailable());
        imageHistoryForwardButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled &&
                                              imageHistory_.isNextAvailable());
        imageHistoryListButton_.setEnabled(taskControlAllowed && vppModificationAllowed &&
                                              deviceEnabled &&
                                              (imageHistory_.isNextAvailable() ||
                                               imageHistory_.isPreviousAvailable()));
        // deviceEnabled comes first so the emulator check never runs when there is no device.
        cameraModeButton_.setEnabled(!pReadOnly && vppModificationAllowed &&
                                  deviceEnabled && !communicator_.getVisionDevice().isEmulator() &&
                                  isCameraConnected_);
        toolTree_.setEnabled(false);
        taskTree_.setEnabled(true);
        systemTree_.setEnabled(true); 
        // With face lift off, view mode always disables the palette button and closes the palette,
        // saving the closed state, only when modification is not allowed.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolPaletteButton_.setEnabled(false);
            if (!vppModificationAllowed && toolPaletteButton_.isSelected()) {
            toolPaletteButton_.setSelected(false);

            vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
        }
        // Summary polling and the pause and reset buttons are offered only in read-only mode, with
        // programs present, and either no password protection or tab 1 on top; otherwise a
        // selected pause is released through its action first.
        if (pReadOnly && ( (passwordProtected_ == false) || (tabOnTop_ == 1)) &&
            (communicator_.getVisionPrograms().length != 0)) {


            startupSummaryTablePolling();

            pauseSummaryButton_.setEnabled(true);
            resetSummaryButton_.setEnabled(true);

        }
        else {
            if (pauseSummaryButton_.isSelected()) {
                pauseSummaryButton_.setSelected(false);
                pauseSummaryAction_.actionPerformed(null);
            }
            pauseSummaryButton_.setEnabled(false);
            resetSummaryButton_.setEnabled(false);
        }

        // disable the "addtask" interval
        int count = getTabCount();
        // Each add-task tab is disabled and every other tab enabled, which undoes the all-tabs
        // disable of live mode.
        for (int i = 0; i < count; ++i) {
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, false);
            }
            else {
                setEnabledAt(i, true);
            }
        }
        
        
        // Restores the tab-list buttons that setToLiveMode hid.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                tabListButton_.setAvailable(true);
                gotoFirstTabButton_.setAvailable(true);
            } else {
                tabListNoBorderButton_.setAvailable(true);
                gotoFirstTabNoBorderButton_.setAvailable(true);
            }
        }
    }


    /**
     * Enables a fixed set of controls with no security, device or program checks, and keeps
     * history, camera mode and auto-trigger off while playing.
     */
    private void setToPlayMode() {

        setEnabled(true);
        showSummaryTable(true);


        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(true);
        taskAdvanceButton_.setEnabled(true);
        taskRunOnceButton_.setEnabled(true);
        taskLiveButton_.setEnabled(true);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(true);
        resetSummaryButton_.setEnabled(true);
        toolTree_.setEnabled(false);
        
        // Both branches enable the trees; only the face-lift-off branch closes and disables the
        // tool palette, and only when VPM's selected tab is 0.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        taskTree_.setEnabled(true);
        systemTree_.setEnabled(true);        
               
        if (vpm_.getSelectedTab() == 0) {
            if (toolPaletteButton_.isSelected()) {
                toolPaletteButton_.setSelected(false);

                vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
            toolPaletteButton_.setEnabled(false);
        }
        }
        else {
            taskTree_.setEnabled(true);
            systemTree_.setEnabled(true);  

        }
        // disable the "addtask" interval
        int count = getTabCount();
        // Stops at the first add-task tab and leaves every other tab's enabled state as it was.
        for (int i = 0; i < count; ++i) {
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, false);
                break;
            }
        }
    }


    /**
     * Disables the pane, hides the summary table and leaves the live button as the only enabled
     * control.
     */
    private void setToLiveMode() {

        setEnabled(false);
        showSummaryTable(false);


        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        taskLiveButton_.setEnabled(true);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        toolTree_.setEnabled(false);
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        taskTree_.setEnabled(false);
        systemTree_.setEnabled(false);       
        } 
        else {
            taskTree_.setEnabled(false);
            systemTree_.setEnabled(false);              
        }

        // disable all tabs
        int count = getTabCount();
        // All tabs are disabled here; setToViewMode and setToNormalMode enable them again.
        for (int i = 0; i < count; ++i) {
            setEnabledAt(i, false);
        }       
        
        // Hides the tab-list buttons and closes the tool palette, saving the closed state in the
        // user preferences.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            tabListButton_.setAvailable(false);
            gotoFirstTabButton_.setAvailable(false);
        } else {
            tabListNoBorderButton_.setAvailable(false);
            gotoFirstTabNoBorderButton_.setAvailable(false);
        }
        // turn off the toolpalette
        if (toolPaletteButton_.isSelected()) {
            toolPaletteButton_.setSelected(false);

            vpm_.getUserPreferences().setToolPaletteOpen(false);
        }

        toolPaletteButton_.setEnabled(false);
        }
    }

    /**
     * Unlike view mode, the security limits always apply here: levels 0 to 2 block modification
     * and levels 0 and 1 block live images.
     */
    protected void setToNormalMode() {
        boolean vppModificationAllowed = true;
        boolean liveImageAllowed = true;

        int securityLevel = vpm_.getConnectedSecurityLevel();



        int tabCount = getTabCount();

        // Each tab is enabled first, then the add-task tab is set to the inverse of
        // passwordProtected_.
        for (int i = 0; i < tabCount; i++) {
            setEnabledAt(i, true);
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, !passwordProtected_);
            }
        }
        
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            tabListButton_.setAvailable(true);
            gotoFirstTabButton_.setAvailable(true);
        } else {
            tabListNoBorderButton_.setAvailable(true);
            gotoFirstTabNoBorderButton_.setAvailable(true);
        }
        }

        if (securityLevel == 2 ||
                securityLevel == 1 ||
                securityLevel == 0) {
            vppModificationAllowed = false;
        }

        if (securityLevel == 1 ||
                securityLevel == 0) {
            liveImageAllowed = false;
        }

        int numberOfPrograms = communicator_.getVisionPrograms().length;


        // A "+" tab is added only when programs exist, the pane has no tabs yet and modification
        // is allowed; being the only tab, it lands at index 0, which is why its background is set
        // at 0.
        if (( numberOfPrograms > 0) && (tabCount == 0) && (vppModificationAllowed)) {
            addingInterval_ = true;
            JComponent component = new AddTaskComponent_();
            addTab("+", null, component,
                   Localizer.getString("Add_Task_Button_Hint"));
            setBackgroundAt(0, VPM.unselectedTabColor_);
            addingInterval_ = false;
        }
        else if ((numberOfPrograms == 0) && (tabCount == 2)) {
            remove(1);
            setSelectedIndex(0);
        }

        setEnabled(true);
        showSummaryTable(true);

        // Example: tabOnTop_ 0 with password protection gives false; any tab with an empty task
        // list also gives false, whatever was set before.
        boolean enabledState = true;
        if (tabOnTop_ == 0) {
            enabledState = !passwordProtected_;
        }
        if (taskListModel_.getSize() < 1) {
            enabledState = false;
        }

        // Normal mode never polls the summary, so the timer is stopped and the communicator's
        // polling state is cleared.
        pollSummaryTimer_.stop();
        communicator_.setPollingSummaryState(false);

        checkAutoTriggerState();

        taskPlayButton_.setEnabled(enabledState && vppModificationAllowed);
        taskAdvanceButton_.setEnabled(enabledState && vppModificationAllowed);
        taskRunOnceButton_.setEnabled(enabledState && vppModificationAllowed);
        imageHistoryBackButton_.setEnabled(enabledState && vppModificationAllowed &&
                                           imageHistory_.isPreviousAvailable());
        imageHistoryForwardButton_.setEnabled(enabledState && vppModificationAllowed &&
                                              imageHistory_.isNextAvailable());
        imageHistoryListButton_.setEnabled(enabledState && vppModificationAllowed &&
                                              (imageHistory_.isNextAvailable() ||
                                               imageHistory_.isPreviousAvailable()));
        taskLiveButton_.setEnabled(liveImageAllowed);
        cameraModeButton_.setEnabled(vppModificationAllowed &&
                                  communicator_.getVisionDevice() != null &&
                                  !communicator_.getVisionDevice().isEmulator() &&
                                  isCameraConnected_);


        // A selected pause is released through its action before the button is disabled, so the
        // pause never stays on while it cannot be reached.
        if (pauseSummaryButton_.isSelected()) {
            pauseSummaryButton_.setSelected(false);
            pauseSummaryAction_.actionPerformed(null);
        }
        pauseSummaryButton_.setEnabled(false);

        resetSummaryButton_.setEnabled(enabledState);
        // With face lift off, the palette button follows modification rights, and an open palette
        // is closed and saved closed when rights are missing.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        toolPaletteButton_.setEnabled(vppModificationAllowed);
        if (!vppModificationAllowed && toolPaletteButton_.isSelected()) {
            toolPaletteButton_.setSelected(false);

            vpm_.getUserPreferences().setToolPaletteOpen(false);
        }
        }
        toolTree_.setEnabled(true);
        taskTree_.setEnabled(true);
        systemTree_.setEnabled(true);  

        // With no vision programs, restrict the controls for the system tab.
        if (numberOfPrograms == 0) {
            // Runs last so its restrictions override the enables made above.
            disableForSystemTab();
        }

    }

    
    
    /**
     * Stops summary polling and, if playing, stops play through its action, then brackets the
     * polling updates with setChangingPlayMode true and false.
     */
    private void disableAll() {
        pollSummaryTimer_.stop();

        if (taskPlayButton_.isSelected()) {
            taskPlayButton_.setSelected(false);
            taskPlayAction_.actionPerformed(null);
            communicator_.setPollingPaused(false);
            communicator_.setChangingPlayMode(true);
            pauseSummaryButton_.setSelected(false);
            communicator_.setPollingSummaryState(false);
            communicator_.setChangingPlayMode(false);
        }
        autoTriggerButton_.setEnabled(false);
        // These are plain buttons; setSelected clears any selected state left in their models.
        taskAdvanceButton_.setSelected(false);
        taskRunOnceButton_.setSelected(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        // A live session is stopped by shutting down its acquisition and dropping the reference.
        if (taskLiveButton_.isSelected()) {
            taskLiveButton_.setSelected(false);
            if (liveImageAcq_ != null) {
                liveImageAcq_.shutDown();
                liveImageAcq_ = null;
            }
        }

        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        taskLiveButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        toolTree_.setEnabled(false);
        taskTree_.setEnabled(false);
        systemTree_.setEnabled(false);
        
        

        // Only the first add-task tab is disabled; the other tabs keep their state.
        int count = getTabCount();
        for (int i = 0; i < count; ++i) {
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, false);
                break;
            }
        }
    }    

    
    

    /**
     * Detaches and empties the button panel, then refills it with the run and history buttons but
     * not camera mode, pause or reset, for the caller to place; all run buttons are enabled only
     * when programs exist.
     */
    JPanel switchedToRuntimeFromTask() {

        toolBarPanel_.remove(toolBarButtonPanel_);
        toolBarButtonPanel_.removeAll();
        toolBarButtonPanel_.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        
    
        boolean enabled = true;

        if (communicator_.getVisionPrograms().length == 0)
            enabled = false;

        checkAutoTriggerState();
        taskPlayButton_.setEnabled(enabled);
        taskAdvanceButton_.setEnabled(enabled);
        taskRunOnceButton_.setEnabled(enabled);
        imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
        imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
        imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));
        taskLiveButton_.setEnabled(enabled);


        toolBarButtonPanel_.add(autoTriggerButton_);
        toolBarButtonPanel_.add(taskPlayButton_);
        toolBarButtonPanel_.add(taskAdvanceButton_);
        toolBarButtonPanel_.add(taskRunOnceButton_);
        toolBarButtonPanel_.add(taskLiveButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        toolBarButtonPanel_.add(imageHistoryBackButton_);
        toolBarButtonPanel_.add(imageHistoryListButton_);      
        toolBarButtonPanel_.add(imageHistoryForwardButton_);        

        sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        // Runs after all adds so that every button just added takes the small-icon setting.
        resizeButtons(Settings.getSettings().getUseSmallIcons());
        
        return toolBarButtonPanel_;
                
    }

    /**
     * Same as the panel variant but rebuilds toolBar_, putting the online button first and adding
     * one separator before the history buttons.
     */
    JToolBar switchedToRuntimeToolBarFromTask() {

        toolBarPanel_.remove(toolBar_);
        toolBarDropDownLayout_.getButtonsNotShown().clear();
        toolBar_.removeAll();
        toolBar_.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        boolean enabled = true;

        if (communicator_.getVisionPrograms().length == 0)
            enabled = false;

        checkAutoTriggerState();
        taskPlayButton_.setEnabled(enabled);
        taskAdvanceButton_.setEnabled(enabled);
        taskRunOnceButton_.setEnabled(enabled);
        imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
        imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
        imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));
        taskLiveButton_.setEnabled(enabled);

        toolBar_.add(onlineButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);


        toolBar_.add(autoTriggerButton_);
        toolBar_.add(taskPlayButton_);
        toolBar_.add(taskAdvanceButton_);
        toolBar_.add(taskRunOnceButton_);
        toolBar_.add(taskLiveButton_);

        JToolBar.Separator sep2 = new JToolBar.Separator();
           sep2.setOrientation(SwingConstants.VERTICAL);
           toolBar_.add(sep2);


        toolBar_.add(imageHistoryBackButton_);
        toolBar_.add(imageHistoryListButton_);
        toolBar_.add(imageHistoryForwardButton_);
        resizeButtons(Settings.getSettings().getUseSmallIcons());
        
        return toolBar_;
    }

    /**
     * Rebuilds the button panel in task order, with camera mode first and pause and reset last,
     * and puts it back at CENTER of toolBarPanel_; the run buttons depend only on a device being
     * present.
     */
    void switchedFromRuntimeToTask() {

        toolBarButtonPanel_.removeAll();
        toolBarButtonPanel_.setBorder(new EmptyBorder(1, 1, 1, 1));

        boolean enabled = true;

        if (communicator_.getVisionDevice() == null)
            enabled = false;

        // Camera mode also needs a real, non-emulator device and a connected camera.
        cameraModeButton_.setEnabled(enabled && !communicator_.getVisionDevice().isEmulator() && isCameraConnected_);                
        checkAutoTriggerState();
        taskPlayButton_.setEnabled(enabled);
        taskAdvanceButton_.setEnabled(enabled);
        taskRunOnceButton_.setEnabled(enabled);
        taskLiveButton_.setEnabled(enabled);
        imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
        imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
        imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));

        // At the restricted security levels, switch to the system task.
        if (enabled) {
            // Levels 0, 1 and 2 switch the selection to the system task, and only when a device is
            // present.
            int securityLevel = vpm_.getConnectedSecurityLevel();
            if (securityLevel == 2 ||
            securityLevel == 1 ||
                    securityLevel == 0) {
                communicator_.selectSystemTask();
            }
        }

        toolBarButtonPanel_.add(cameraModeButton_);
        toolBarButtonPanel_.add(autoTriggerButton_);
        toolBarButtonPanel_.add(taskPlayButton_);
        toolBarButtonPanel_.add(taskAdvanceButton_);
        toolBarButtonPanel_.add(taskRunOnceButton_);
        toolBarButtonPanel_.add(taskLiveButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        toolBarButtonPanel_.add(imageHistoryBackButton_);
        toolBarButtonPanel_.add(imageHistoryListButton_);
        toolBarButtonPanel_.add(imageHistoryForwardButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        toolBarButtonPanel_.add(pauseSummaryButton_);
        toolBarButtonPanel_.add(resetSummaryButton_);


        toolBarPanel_.add(toolBarButtonPanel_, BorderLayout.CENTER);


        // reopen the tool palette if the user preferences say it was open
        if (vpm_.getUserPreferences().getToolPaletteOpen()) {
            // Restores the palette only when the saved preference says it was open; a closed
            // preference leaves the current state unchanged.
            updateToolPaletteState(true);
        }

        if (mode_ != 3) {
            // fire the notification from the event dispatch thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Inside the anonymous class, this is the Runnable itself, so the event's
                    // source is the Runnable and not the pane; any exception thrown here is caught
                    // and dropped.
                    Notifier.get().fireNotification(new VPMNotificationEvent(320, this));
                }
                catch (Exception e) {
                    // notification failures are ignored
                }
            }
        };

        SwingUtilities.invokeLater(runnable);
        }

        // Applies the icon-size setting to the rebuilt panel, including the buttons added back.
        resizeButtons(Settings.getSettings().getUseSmallIcons());



    }


}

/*
 * A Swing tab pane that keeps a vision task editor's toolbar buttons, trees, image history and
 * tool-weight bar in step with device, program and mode notifications. The single notification
 * handler drops events that vpm_.qualifyNotification rejects, then switches on the integer event
 * type. Many branches end in enablePerMode with the communicator's current mode; others replay the
 * camera-mode action, start or stop summary polling, or reconfigure panels. Fields such as
 * passwordProtected_, tabOnTop_, mode_ and isCameraConnected_ are written by some event types and
 * read by others, so the order in which notifications arrive changes what later ones do.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.ModelessMessageDisplay;
import common.NotificationEvent;
import common.NotificationListener;

import framework.Element;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.VisionDeviceInfo;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdi.Task1;
import vdi.Tool1;
import vdi.VTTriggerEvent;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdm.ErrorTypeHolder;

public class TasksTabbedPane extends DnDTabbedPane implements TreeSelectionListener, ChangeListener,
        ActionListener, NotificationListener, MouseListener {

    /**
     * Owning editor: filters notifications and supplies user preferences, its communicator, its
     * toolbar buttons and its split pane to the handler.
     */
    protected VPM vpm_;

    /**
     * Source of the current mode, the connected vision device, the summary panel, the selected
     * program and the task lists read throughout the handler.
     */
    protected Communicator communicator_;
    
    private TaskTree_ taskTree_;
    /**
     * Hint shown over the task tree; the handler shows or hides it according to the selected
     * task's tool count and the program's password flag.
     */
    private JLabel taskTreePrompt_;
    private TaskTree_ systemTree_;
    
    private JPanel toolBarButtonPanel_;    
    private JToolBar toolBar_;
    private JToggleButton pauseSummaryButton_;
    private JButton resetSummaryButton_;
    private JToggleButton taskPlayButton_;
    private JToggleButton autoTriggerButton_;
    private JButton taskAdvanceButton_;    
    private JButton taskRunOnceButton_;    
    private JToggleButton taskLiveButton_;
    /**
     * Action behind the live toggle; reset after live mode is entered or left through a
     * notification that this action did not raise.
     */
    private TaskLiveAction_ taskLiveAction_;
    private JButton imageHistoryBackButton_;
    private JButton imageHistoryForwardButton_;    
    private JButton imageHistoryListButton_;
    private JToggleButton onlineButton_;
    private JToggleButton cameraModeButton_;
    private JButton toolBarDropMenuButton_;
    /**
     * Run directly rather than through a click, after the handler has set cameraModeButton_'s
     * selection, so the action sees the new state; the event source passed (button or this pane)
     * varies by case.
     */
    private CameraModeAction_ cameraModeAction_;
    private JToggleButton toolPaletteButton_;
    
    private JPanel sharedComponent_;

    private SummarySplitPane_ headerSplitPane_;
    
    /**
     * Stopped when event 116 arrives; it is started only through startupSummaryTablePolling.
     */
    private Timer pollSummaryTimer_;
    
    /**
     * Taken from the latest program's password flag on events 118, 328, 332, 317 and 318, and
     * cleared on 324; it decides whether event 115 starts summary polling.
     */
    boolean passwordProtected_;

    protected ToolPalette toolPalette_;

    private Element selectedElement_;
    
    /**
     * Set by events 122 and 123; event 209 leaves the selected camera mode only while this is
     * true.
     */
    private boolean isCameraConnected_;
    
    /**
     * Front tab index, set by event 321: 0 allows a summary refresh on event 10, and 1 allows
     * polling for a password protected program.
     */
    private int tabOnTop_;
    
    private ImageHistory imageHistory_;
    
    private boolean showImageHistoryStatus_;
    
    /**
     * Reset to null when mode 3 or 10 begins and then filled through updatePassFailPortPath; being
     * non-null turns on showImageHistoryStatus_.
     */
    private String partFailStatusPortPath_;    

    /**
     * Cleared together with the port path each time mode 3 or 10 begins.
     */
    private boolean oneshotOnlineErrorMessage_;    
    
    /**
     * Last mode delivered by event 303.
     */
    private int mode_;
    
    /**
     * Attached to the SOUTH of sharedComponent_ only when the device reports a nonzero allowed
     * total tool weight, and removed when it reports 0.
     */
    private JPanel taskProgressPanel_;
    private JProgressBar taskProgressBar_;   
    
    /**
     * Maximum of taskProgressBar_; 0 when the device info can't be read, is null, or reports no
     * allowance.
     */
    private int maxToolCapacity_;    

    /**
     * Handles every notification on one thread of control: an event rejected by
     * vpm_.qualifyNotification changes nothing, and an unlisted type falls to the default and is
     * ignored.
     */
    @Override
	public void notification(NotificationEvent event) {
        if (!vpm_.qualifyNotification(event))
            return;

        // Shared error holder for the device calls below; some branches replace it with a new
        // holder so an earlier error can't decide their own check.
        ErrorTypeHolder eth = new ErrorTypeHolder();
        int id = event.getType();

        switch (id) {
        case 1:
            disableAll();
            break;
        case 2:
            enablePerMode(communicator_.getMode());
            break;
        case 3:
        // Event types 3 and 5 disable every control, the same as type 1.
        case 5:
            disableAll();
            break;
        case 10:
            enablePerMode(communicator_.getMode());
            // The summary table is refreshed only while tab 0 is in front.
            if (tabOnTop_ == 0)
                updateSummaryTable();
            break;
        case 101:
        case 104:
            repaintTaskTree();
            break;        
        case 107:
        case 320:
            updateTaskScrollPaneSize();
            break;            
        case 115:
            // Polling starts unless the program is password protected, in which case tab 1 must be
            // in front; the frame is marked online either way.
            if (!passwordProtected_ || (tabOnTop_ == 1))
                startupSummaryTablePolling();
            VpmFrame.getVpmFrame().setCameraOnlineState(vpm_, true);
            break;
        case 116:
            // Going offline stops the timer, tells the communicator polling has ended, marks the
            // frame offline and then updates asynchronously.
            pollSummaryTimer_.stop();
            communicator_.setPollingSummaryState(false);
            VpmFrame.getVpmFrame().setCameraOnlineState(vpm_, false);
            updateAsync();
            break;
        case 117:
            enablePerMode(communicator_.getMode());
            break;     
        // Event 332 resizes the task scroll pane and then runs the same tool-weight and password
        // handling as 118 and 328.
        case 332:
            updateTaskScrollPaneSize();
            // Fall through
        case 118: case 328: {
            Communicator communicator = vpm_.getCommunicator();
            VisionDevice1 visionDevice = communicator.getVisionDevice();            
            if (visionDevice != null) {
                // Total tool weight is truncated to int; if the read fails, the bar shows 0 rather
                // than a partial value.
                int totalToolWeight = (int) visionDevice.getTaskManager().getTotalToolWeight(eth);
                if (ErrorChecker.isError(eth))
                    totalToolWeight = 0;
                updateProgressBar(totalToolWeight);
                if (event.getData() instanceof VisionProgram1) {
                    VisionProgram1 program = (VisionProgram1)event.getData();
                    if (program != null) {
                        passwordProtected_ = program.isPasswordProtected();
                        // Same rule as event 115 for protected programs: polling starts here only
                        // if the device is online and tab 1 is in front.
                        if (visionDevice.isOnline() && passwordProtected_ && (tabOnTop_ == 1)) {
                            startupSummaryTablePolling();
                            VpmFrame.getVpmFrame().setCameraOnlineState(vpm_, true);
                        }
                    }
                }
            }
            break;
        }
        case 119:
            endPlayMode();
            break;          
        case 122: {
            boolean myCamera = false;
            // Acts only when the payload is a String equal to this device's IP address; events for
            // other devices are ignored.
            if (event.getData() != null && (event.getData() instanceof String)) {
                if (((String)event.getData()).equals(communicator_.getVisionDevice().getIPAddress()))
                    myCamera = true;
            }
            if (myCamera) {    
                // The connection counts as valid unless CameraLink is usable and the model name
                // read fails or starts with "No DSL", "No CameraLink", "Unknown CameraLink" or "No
                // camera". If CameraLink is unusable or getCamera fails, it stays valid.
                boolean validConnection = true;
                ErrorTypeHolder eh = new ErrorTypeHolder();
                VisionDevice1 visionDevice = (VisionDevice1)event.getSource();
                VisionDeviceManager vdMgr = visionDevice.getVisionDeviceManager();
                boolean canUseCL = vdMgr.canUseCameraLink(eh);
                if (ErrorChecker.isOK(eh) && canUseCL) {
                    Camera camera = vdMgr.getCamera(eh);
                    if (ErrorChecker.isOK(eh)) {
                        String name = camera.getConnectedCameraModel(eh);
                        if (ErrorChecker.isError(eh) || name.startsWith("No DSL") || name.startsWith("No CameraLink") || 
                                name.startsWith("Unknown CameraLink") || name.startsWith("No camera"))    
                            validConnection = false;
                    }
                }
                if (validConnection) {
                    ModelessMessageDisplay.displayMessage(VpmFrame.getVpmFrame(),
                        Localizer.getString("Hardware_Changed"),
                        communicator_.getVisionDevice().getIPAddress(),
                        Localizer.getString("Camera_Connected_Message"),
                        Localizer.getString("OK"));
                    // The selected state goes with virtual camera mode (see events 210 and 218),
                    // so deselecting and then replaying the action moves a newly valid camera out
                    // of it.
                    cameraModeButton_.setEnabled(true);
                    isCameraConnected_ = true;
                    cameraModeButton_.setSelected(false);
                    cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_, 0, null));
                } else {
                    // With no usable camera, the button is locked in the selected state and the
                    // action is replayed before the error message appears.
                    cameraModeButton_.setEnabled(false);
                    isCameraConnected_ = false;
                    cameraModeButton_.setSelected(true);
                    cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_, 0, null));
                    ModelessMessageDisplay.displayMessage(VpmFrame.getVpmFrame(),
                            Localizer.getString("Hardware_Changed"),
                            communicator_.getVisionDevice().getIPAddress(),
                            Localizer.getString("Camera_Connected_Error_Message"),
                            Localizer.getString("OK"));
                }
            }
            break;
        }
        case 123:
            if (event.getData() != null) {
                String ipAddress = communicator_.getVisionDevice().getIPAddress();
                if (event.getData().equals(ipAddress)) {
                    // The action is replayed only if the button was not already selected, so a
                    // repeated disconnect does not run it twice; the button is disabled either
                    // way.
                    if (!cameraModeButton_.isSelected()) {
                        cameraModeButton_.setSelected(true);
                        cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_, 0, null));
                    }
                    cameraModeButton_.setEnabled(false);
                    isCameraConnected_ = false;
                    ModelessMessageDisplay.displayMessage(VpmFrame.getVpmFrame(),
                        Localizer.getString("Hardware_Changed"),
                        ipAddress,
                        Localizer.getString("Camera_Disconnected_Message"),
                        Localizer.getString("OK"));                    
                }
            }
            break;
        case 136:
            if (event.getData() instanceof Boolean) {
                // A Boolean true in the payload turns image history off and false turns it on;
                // payloads of other types are ignored.
                imageHistory_.setHistoryEnabled(!((Boolean)event.getData()).booleanValue());
                updateHistoryButtons();
            }
            break;
        case 209:
            // Leaves the selected mode only while a camera is connected; the previous cursor is
            // restored in finally even if the action or camera call throws. The camera node is
            // selected in every case.
            if (cameraModeButton_.isSelected() && isCameraConnected_) {
                Cursor noWaitCursor = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    cameraModeButton_.setSelected(false);
                    cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
                    eth = new ErrorTypeHolder();
                    Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                    if (ErrorChecker.notError(eth))
                        camera.setVirtualMode(false);
                } finally {
                    setCursor(noWaitCursor);
                }
            }              
            selectCameraNode();
            break;
        case 210:
            // Opposite of event 209: if not already selected, it selects the button, replays the
            // action and turns virtual mode on; the file camera node is selected in every case.
            if (!cameraModeButton_.isSelected()) {
                Cursor noWaitCursor = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    cameraModeButton_.setSelected(true);
                    cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
                    eth = new ErrorTypeHolder();
                    Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                    if (ErrorChecker.notError(eth))
                        camera.setVirtualMode(true);
                } finally {
                    setCursor(noWaitCursor);
                }
            }
            selectFileCameraNode();
            break;
        case 218: {
            if (!cameraModeButton_.isSelected()) {
                cameraModeButton_.setSelected(true);
            }
            // The Boolean payload picks the action's event source: the button when true, this pane
            // when false. Virtual mode is then set true even if the button was already selected.
            if (((Boolean)event.getData()).booleanValue())
                cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_,0,null));
            else
                cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
            eth = new ErrorTypeHolder();
            Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
            if (ErrorChecker.notError(eth))
                camera.setVirtualMode(true);
            updateCameraMode();
            repaintSystemTree();
            break;
        }
        case 219:
            // Only a selected button is deselected, with virtual mode turned off; if it was
            // already deselected, a true payload still replays the action with the button as
            // source.
            if (cameraModeButton_.isSelected()) {
                cameraModeButton_.setSelected(false);
                if (((Boolean)event.getData()).booleanValue())
                    cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_,0,null));
                else
                    cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
                eth = new ErrorTypeHolder();
                Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                if (ErrorChecker.notError(eth))
                    camera.setVirtualMode(false);
            } else if (((Boolean)event.getData()).booleanValue()) {
                cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_,0,null));
            }
            repaintSystemTree();
            break;
        case 220:
            selectFileManagerNode();
            break;
        case 221:
            selectGeneralNode();
            break;
        case 222:
            vpm_.toolBar_.runButton_.doClick();
            break;
        case 223:
            // The connect click is queued on the event dispatch thread, so it runs after this
            // notification has returned.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
				public void run() {
                    vpm_.toolBar_.connectButton_.doClick();                
                }
            });
            break;
        case 302:
            enablePerMode(communicator_.getMode());            
            // Re-enables the controls for the current mode and discards every stored image.
            imageHistory_.clearHistory();
            break;            
        case 301: {
            VisionDevice1 device = (VisionDevice1)event.getData();
            // Device setup: refresh camera mode, poll rate, palette and tool tree from the device,
            // then configure image history and the tool-capacity bar.
            updateCameraMode();
            updatePollRate();
            toolPalette_.update(device);
            populateToolTree(device);
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                if (vpm_.getUserPreferences().getToolPaletteOpen()) {
                    updateToolPaletteState(false);
                }
            }
            // History is enabled with the preferred maximum, then turned off again for a 3D device
            // whose 3D output value is 0 or 2.
            int imageMax = vpm_.getUserPreferences().getImageHistoryMaximum();
            imageHistory_.setImageMax(imageMax);
            imageHistory_.setHistoryEnabled(true);
            Camera connectedCamera = 
                vpm_.getCommunicator().getVisionDevice().getVisionDeviceManager().getCamera(eth);
            if ((ErrorChecker.isOK(eth)) && ConsoleUtils.getInstance().is3DDevice(connectedCamera)) {
                WTInteger pointCloudOn = connectedCamera.getOutput3D(eth);
                if ((ErrorChecker.isOK(eth)) && ((pointCloudOn.getVal() == 2) ||
                    (pointCloudOn.getVal() == 0)))
                    imageHistory_.setHistoryEnabled(false);
            }
            JTableHeader tableHeader = communicator_.getSummaryPanel().getTableHeader();
            // The summary table's header is placed in the header split pane's bottom slot.
            headerSplitPane_.setBottomComponent(tableHeader);
            VisionDeviceInfo info = null;
            info = device.getVisionDeviceManager().getVisionDeviceInfo(eth);
            // Only a comm error or a null info discards the device info. For example, an allowed
            // weight of 100 attaches the panel and sets the bar maximum to 100; 0 removes the
            // panel.
            if (!ErrorChecker.isCommError(eth) && (null != info)) {
                maxToolCapacity_ = info.getAllowedTotalToolWeight();
                if (maxToolCapacity_ == 0) 
                    sharedComponent_.remove(taskProgressPanel_);
                else
                    sharedComponent_.add(taskProgressPanel_,BorderLayout.SOUTH);
            } else {
                // On failure the panel's attachment is left as it was, but the bar maximum becomes
                // 0.
                maxToolCapacity_ = 0;
            }
            taskProgressBar_.setMaximum(maxToolCapacity_);
            break;
        } 
        case 303: {
            // The mode comes as an Integer payload; mode 3 closes an open tool palette unless the
            // face-lift UI is on.
            mode_ = ((Integer)event.getData()).intValue();
            if (!ConsoleUtils.getInstance().isFaceLiftOn())
                if ((mode_ == 3) && toolPaletteButton_.isSelected())
                    updateToolPaletteState(false);
            enablePerMode(mode_);
            // Entering mode 3 or 10 recomputes the pass/fail port path from the first image-in
            // task whose program name matches the selected program; the loop stops at that first
            // match. checkPassFailPortPath runs only when a program is selected.
            if ((mode_ == 3) || (mode_ == 10)) {
                partFailStatusPortPath_ = null;
                oneshotOnlineErrorMessage_ = false;
                ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
                VisionProgram1 prog = communicator_.getSelectedVisionProgram();
                if (null != prog) {
                    String progName = prog.getName();
                    for (int t = 0; t < allImageInTasks.size(); t++) {
                        if (progName.equals(allImageInTasks.get(t).getVisionProgram().getName())) {
                            updatePassFailPortPath(allImageInTasks.get(t));
                            break;
                        }
                    }
                    checkPassFailPortPath(false);
                }
                showImageHistoryStatus_ = null != partFailStatusPortPath_;
            }
            break;
        }
        case 304:
            beginPatching();
            break;
        // Each of these event types ends a patching operation through the same commonEndPatching
        // call.
        case 305:
        case 307:
        case 313:
        case 315:
        case 355:
        case 357:
            commonEndPatching();
            break;
        case 306:
            beginPatchingDest();
            break;   
        case 308:
            beginPromotingInput();
            break;   
        case 309:
            endPromotingInput();
            break;   
        case 310:
            beginPromotingOutput();
            break;   
        case 311:
            endPromotingOutput();
            break;             
        case 312:
            beginTrainableToolPatching();
            break;
        case 314:
            beginResetableToolPatching();
            break;
        case 316:
            // Only remembers the element carried in the payload; nothing else changes here.
            selectedElement_ = (Element)event.getData();
            break;
        case 317: {
            VisionProgram1 program = (VisionProgram1)event.getData();
            passwordProtected_ = program.isPasswordProtected();
            // A protected program hides the prompt; an unprotected one leaves its visibility as it
            // was.
            if (passwordProtected_)
                taskTreePrompt_.setVisible(false);
            enablePerMode(communicator_.getMode());
            break;
        }     
        case 318: {
            Task1 task = (Task1)event.getData();
            VisionProgram1 program = task.getVisionProgram();
            passwordProtected_ = program.isPasswordProtected();
            // For an unprotected program the prompt is shown exactly when the task has no tools.
            if (!passwordProtected_) 
                taskTreePrompt_.setVisible(task.getToolList().length < 1);
            enablePerMode(communicator_.getMode());
            break;
        }           
        case 319: {
            Tool1 tool = (Tool1)event.getData();
            taskTreePrompt_.setVisible(false);
            break;
        }   
        case 321: 
            tabOnTop_ = ((Integer)event.getData()).intValue();
            enablePerMode(communicator_.getMode());
            break;
        case 322:
            repaint();
            break;                   
        case 323: {
            VisionDevice1 device = (VisionDevice1)event.getData();
            toolPalette_.update(device);
            populateToolTree(device);
            break;
        }  
        case 324: {
            passwordProtected_ = false;
            // Clears protection and enables controls for the mode carried in the extra data, not
            // the communicator's mode, then clears and selects the task node.
            int mode = ((Integer)event.getExtraData()).intValue();
            enablePerMode(mode);
            clearAndSelectTaskNode();
            break;
        } 
        case 325: {
            Boolean paused = (Boolean)event.getData();
            pauseSummaryButton_.setSelected(paused.booleanValue());
            repaintTaskTree();
            break;
        }   
        case 327: 
            // Open the tool palette if it is closed
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                if (!toolPaletteButton_.isSelected()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The divider is moved to at least 400 before the palette opens;
                                // any exception in this deferred step is swallowed.
                                int dividerLocation = vpm_.splitPane_.getDividerLocation();
                                if (dividerLocation <= 400)
                                    vpm_.splitPane_.setDividerLocation(400);
                                updateToolPaletteState(true);
                            } catch (Exception e) {
                                // Ignored
                            }
                        }
                    });     
                }
            }
            // The prompt is shown and the bar reset to 0 whether or not the palette was opened.
            taskTreePrompt_.setVisible(true);
            updateProgressBar(0);
            break;
        case 334: 
        case 335: 
            // After a tool is added, post-processing runs, the prompt is hidden and the task
            // scroll pane is resized to fit.
            postProcessNewTool();
            taskTreePrompt_.setVisible(false);
            updateTaskScrollPaneSize();
            break;
        case 336:
        case 338:
            repaintTaskTree();
            break;
        case 339:
            // Notifications raised by TaskLiveAction_ itself are skipped, so the action's own
            // events don't rerun this setup; others put the communicator in mode 11, select the
            // live button and lock the system tree.
            if (!(event.getSource() instanceof TaskLiveAction_)) {
                communicator_.setMode(11);
                enablePerMode(communicator_.getMode());
                taskLiveButton_.setSelected(true);
                systemTree_.setEnabled(false);
                taskLiveAction_.reset();
            }
            break;
        case 340:
            // Leaving live mode: unlocks the system tree, sets communicator mode 0 and refreshes
            // the summary before re-enabling the controls.
            if (!(event.getSource() instanceof TaskLiveAction_)) {
                systemTree_.setEnabled(true);
                taskLiveButton_.setSelected(false);
                communicator_.setMode(0);
                updateSummaryTable();
                enablePerMode(communicator_.getMode());
                taskLiveAction_.reset();
            }
            break;            
        case 347: {
            // The new tree model arrives in the extra data, not the data.
            TaskTreeModel treemodel = (TaskTreeModel)event.getExtraData();
            taskTree_.setModel(treemodel);
            repaintTaskTree();
            break;
        }     
        case 354:
            beginLoadableDataToolPatching();
            break;
        case 356:
            beginExecuteMethodPatching();
            break;
        case 398: {
            destruct();
            break;
        }
        default:
            break;
        }
    } 

    /**
     * Sets toolbar button preferred sizes: 37x35 normally, 29x27 when small. Separators become 6
     * wide at the same height; history back, forward and the drop-menu button take half the width
     * by integer division (18 or 14).
     */
    private void resizeButtons(boolean small) {
        int width = 37;
        int height = 35;
        if (small) {
            width = 29;
            height = 27;
        }
        
        Component[] allComps = null;
        // Which container is scanned for separators depends on whether the face-lift UI is on.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            allComps = toolBarButtonPanel_.getComponents();
        } else {
            allComps = toolBar_.getComponents();
        }
        for (int i=0; i<allComps.length; i++) {
            if (allComps[i] instanceof JToolBar.Separator) {
                ((JToolBar.Separator)allComps[i]).setSeparatorSize(new Dimension(6,height));
            }
        }        
        
        pauseSummaryButton_.setPreferredSize(new Dimension(width,height));
        resetSummaryButton_.setPreferredSize(new Dimension(width,height));
        taskPlayButton_.setPreferredSize(new Dimension(width,height));
        autoTriggerButton_.setPreferredSize(new Dimension(width,height));
        taskAdvanceButton_.setPreferredSize(new Dimension(width,height));
        taskRunOnceButton_.setPreferredSize(new Dimension(width,height));
        taskLiveButton_.setPreferredSize(new Dimension(width,height));
        imageHistoryBackButton_.setPreferredSize(new Dimension(width/2,height));
        imageHistoryForwardButton_.setPreferredSize(new Dimension(width/2,height));
        imageHistoryListButton_.setPreferredSize(new Dimension(width,height));   
        cameraModeButton_.setPreferredSize(new Dimension(width,height));
        // The face-lift setting also decides whether the palette button or the online button is
        // sized.
        if (!ConsoleUtils.getInstance().isFaceLiftOn())      
            toolPaletteButton_.setPreferredSize(new Dimension(width,height));
        else
            onlineButton_.setPreferredSize(new Dimension(width,height));
        toolBarDropMenuButton_.setPreferredSize(new Dimension(width/2,height));    
    }
    
    /**
     * In mode 10 all three history buttons are disabled; otherwise back and forward follow
     * availability, and the list button is enabled if either direction is available.
     */
    private void updateHistoryButtons() {
        if (communicator_.getMode() == 10) {
            imageHistoryBackButton_.setEnabled(false);
            imageHistoryForwardButton_.setEnabled(false);    
            imageHistoryListButton_.setEnabled(false); 
        } else {
            imageHistoryBackButton_.setEnabled(imageHistory_.isPreviousAvailable());
            imageHistoryForwardButton_.setEnabled(imageHistory_.isNextAvailable());
            imageHistoryListButton_.setEnabled(
                imageHistory_.isNextAvailable() || imageHistory_.isPreviousAvailable());
        }    
    }
    
    /**
     * Maps a mode number to one setTo method; modes 2 and 3 share view mode with the flag false or
     * true, and any other mode leaves the controls unchanged.
     */
    private void enablePerMode(int mode) {
        switch (mode) {
        case 0:
            setToNormalMode();
            break;
        case 2:
            setToViewMode(false);
            break;
        case 3:
            setToViewMode(true);
            break;
        case 10:
            setToPlayMode();
            break;
        case 11:
            setToLiveMode();
            break;
        case 13:
            setToDisconnected();        
            break;
        default:
            break;
        }
    }
    
}

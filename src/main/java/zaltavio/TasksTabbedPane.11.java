/*
 * Keeps a drag-and-drop tabbed pane in step with the communicator's task list, where list entry i
 * is shown as tab i+1, and manages a trailing "+" tab whose presence depends on the connected
 * security level and on whether a non-library program is loaded. TaskListDataAdapter_ turns list
 * events into tab inserts, renames and removals. The flags addingInterval_ and rearrangingTasks_
 * stop those handlers from running again while tabs are being changed. Listeners on user
 * preferences resize icons, change summary polling and adjust the image history. advanceTask runs
 * the IMAGE_IN tasks, reads a boolean pass/fail port and files the image in the history according
 * to the history type.
 */
package zaltavio;
import common.DnDTabbedPane;
import common.NotificationListener;
import common.Notifier;

import framework.Element;
import framework.ElementEvent;
import framework.ElementListener;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdi.Runnable1;
import vdi.Task1;
import vdi.VTTriggerEvent;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * Tab index 0 is not taken from the task list, so every task index is shifted by one when it is
 * mapped to a tab.
 */
public class TasksTabbedPane extends DnDTabbedPane
    implements TreeSelectionListener, ChangeListener, ActionListener,
               NotificationListener,MouseListener
{
    // The VPM object which made this object.
    protected VPM vpm_;

    /**
     * Supplies the task list model, the vision device, the summary panel, the current mode and the
     * selected vision program that the handlers below read.
     */
    protected Communicator communicator_;

    // Normal and small info task icon.
    private ImageIcon infoTaskIcon_;
    private ImageIcon smallInfoTaskIcon_;

    // Normal and small info icon.
    private ImageIcon infoIcon_;
    private ImageIcon smallInfoIcon_;

    // The task trees, the prompt panel, and the cell renderer.
    private TaskTree_ taskTree_;
    /**
     * Its icon is swapped between infoTaskIcon_ and smallInfoTaskIcon_ when the small-icon
     * preference changes.
     */
    private JLabel taskTreePrompt_;
    private TreeCellRenderer_ treeCellRenderer_;
    /**
     * Reinstalled on systemTree_ together with treeCellRenderer_ on taskTree_ whenever the icon
     * size changes.
     */
    private TreeCellRenderer_ systemTreeCellRenderer_;
    private TaskTree_ systemTree_;

    // The tool tree and the prompt panel.
    protected ToolTree toolTree_;
    protected JLabel toolboxPrompt_;

    // Component shared by all task tabs.
    private JPanel sharedComponent_;

    // The task summary split panes.
    private SummarySplitPane_ headerSplitPane_;
    private SummarySplitPane_ summarySplitPane_;

    /**
     * Divider position in pixels, applied to both summarySplitPane_ and headerSplitPane_ so the
     * table header stays lined up with the table below it.
     */
    private int summarySplitPaneDivider_ = 200;

    // True iff the summary task table currently needs a password
    boolean passwordProtected_;

    // The currently selected element
    private Element selectedElement_;

    // True iff adding an interval to the task list.
    private boolean addingInterval_;

    // The image history table.
    private ImageHistory imageHistory_;
    // True iff the pass/fail status is shown in the image history
    private boolean showImageHistoryStatus_;

    // Port path accessed to get passFailStatus 
    private String partFailStatusPortPath_;
    // True once the missing status link warning has been shown
    private boolean oneshotOnlineErrorMessage_;

    // True iff rearranging tasks.
    private boolean rearrangingTasks_;

    /**
     * Only expandedIOStateChanged acts; every other element event is ignored.
     */
    private class ElementListener_ implements ElementListener
    {
        public void nameChanged(ElementEvent e) {}
        public void childAdded(ElementEvent e) {}
        public void childRemoved(ElementEvent e) {}
        public void propertyAdded(ElementEvent e) {}
        public void propertyRemoved(ElementEvent e) {}
        public void methodAdded(ElementEvent e) {}
        public void methodRemoved(ElementEvent e) {}
        public void expandedIOStateChanged(ElementEvent e)
        {
            Element ele = e.getSource();
            if (ele instanceof Runnable1)
                ((Runnable1)ele).refreshRunnableAndPorts();
            // Notification 320 is fired with this listener object as its source, after a Runnable1
            // element has refreshed its ports.
            Notifier.get().fireNotification(new VPMNotificationEvent(320, this));
        }
    };

    /**
     * Mirrors ListDataListener events from Communicator.TaskListModel onto the tabs, adding one to
     * each list index to get the tab index.
     */
    private class TaskListDataAdapter_ implements ListDataListener
    {

        ///////////////////////////////////////////////////////////////////////
        //                      ListDataListener methods.                    //
        ///////////////////////////////////////////////////////////////////////

        // Fired after tasks have been changed.
        public void contentsChanged(ListDataEvent lde)
        {
            // While tasks are being rearranged, list events are ignored so that the tabs are not
            // renamed in the middle of the reordering.
            if (rearrangingTasks_) return;
            Communicator.TaskListModel tlm = (Communicator.TaskListModel)lde.getSource();
            int end = lde.getIndex1();
            for (int i = lde.getIndex0(); i <= end; i++)
            {
                Object obj = tlm.getElementAt(i);
                // A change to list entries 0 to 2 renames tabs 1 to 3.
                setTitleAt(i + 1, obj.toString());
            }
        }

       // Fired after tasks have been added.
        public void intervalAdded(ListDataEvent lde)
        {
            if (rearrangingTasks_) return;
            Communicator.TaskListModel tlm = (Communicator.TaskListModel)lde.getSource();
            int end = lde.getIndex1();
            for (int i = lde.getIndex0(); i <= end; i++)
            {
                Object obj = tlm.getElementAt(i);
                String name = obj.toString();
                // Each new task tab wraps the same sharedComponent_. A Swing component has only
                // one parent, so the shared panel moves into the newest wrapper.
                JComponent taskComponent = new TaskComponent_(sharedComponent_);
                insertTab(name, null, taskComponent, null, i + 1);
                setBackgroundAt(i + 1, VPM.unselectedTabColor_);
            }

            // The flag stops a nested call from appending a second "+" tab while this one is being
            // added.
            if (!addingInterval_)
            {
                addingInterval_ = true;
                // This is removed when the users does not have develop privileges
                int count = getTabCount();
                boolean addTaskExist = false;
                // A scan for the AddTaskComponent_ marker keeps the pane at no more than one "+"
                // tab.
                for(int i=0; i < count; i++){
                    Component tc  = getComponentAt(i);
                    if(tc instanceof AddTaskComponent_ ) {
                        addTaskExist = true;
                        break;
                    }
                }   
                if( !addTaskExist) {                                  
                        JComponent addTaskComponent = new AddTaskComponent_ ();
                        addTab("+", null,
                               addTaskComponent, Localizer.getString("Add_Task_Button_Hint"));
                        // count was read before addTab, so it is exactly the index of the "+" tab
                        // just appended.
                        setBackgroundAt(count, VPM.unselectedTabColor_);
                }
                addingInterval_ = false;
            }

        }

        // Fired after tasks have been removed.
        public void intervalRemoved(ListDataEvent lde)
        {
            if (rearrangingTasks_) return;

            final Communicator.TaskListModel tlm = (Communicator.TaskListModel)lde.getSource();
            // List indices become tab indices here. An index0 of -1 gives from == 0, which selects
            // the branch that clears everything.
            int from = lde.getIndex0() + 1;
            int to = lde.getIndex1() + 1;
            if (from == 0 && from != to)
            {
                removeAll();
                // Reset the tab layout after removing all tabs.
                setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
                setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            } else
            {
                // Removal goes from the highest index down so that the lower indices stay valid,
                // and the bound check skips tabs that are already gone.
                for (int i = to; i >= from; i--) {
                    if (i < getTabCount()) {
                        removeTabAt(i);
                    }
                }
            }

            // This count is reused by the loops below and must be lowered whenever a tab is
            // removed.
            int count = getTabCount();

            // get connected security level
            int securityLevel = vpm_.getConnectedSecurityLevel();
            boolean runOnlyMode = false;
            // Security levels 0, 1 and 2 are treated as run-only: the "+" tab is removed and is
            // not added again further down.
            if( securityLevel == 2 ||
                securityLevel == 1 ||
                securityLevel == 0)
            {
                runOnlyMode = true;

                // remove AddTab in Run only mode.
                for(int i=0; i<count; i++){
                    Component tc  = getComponentAt(i);
                    if( tc instanceof AddTaskComponent_ ) {
                        remove(i);
                        // count is decremented so that the later colouring and scan loops stay
                        // within the tabs that remain.
                        count = count - 1;
                    }
                }
            }

            int selectedTab = getSelectedIndex();

            // The selected tab gets the look-and-feel "control" colour and every other tab gets
            // VPM.unselectedTabColor_.
            Color normalColor = UIManager.getColor("control");
            for (int i = 0; i < count; i++) {
                setBackgroundAt(i, (i == selectedTab) ? normalColor : VPM.unselectedTabColor_);
            }

            // Runs only when a vision device exists. It sets the same flag as intervalAdded so the
            // two handlers cannot add the "+" tab twice.
            if (!addingInterval_ && communicator_.getVisionDevice() != null)
            {
                addingInterval_ = true;
                // This is removed when the users does not have develop privileges
                boolean programLoaded = false;
                VisionProgram1.Reference  refArray[] = communicator_.getVisionDevice().getProgramReferences();
                // A program counts as loaded as soon as any referenced program is not a library.
                for(int i=0; i<refArray.length; i++)
                {
                    VisionProgram1 vp = refArray[i].getVisionProgram();
                    if (!vp.isLibrary())
                    {
                        programLoaded = true;
                        break;
                    }
                }

                if(programLoaded) {
                    boolean addTaskExist = false;
                    for(int i=0; i < count; i++){
                        Component tc  = getComponentAt(i);
                        if(tc instanceof AddTaskComponent_ ) {
                            addTaskExist = true;
                        }
                    }

                    // Example: with security level 1 (run-only) the "+" tab stays absent even when
                    // a program is loaded.
                    if( !runOnlyMode &&  !addTaskExist) {
                            JComponent addTaskComponent = new AddTaskComponent_ ();
                            addTab("+", null,
                                   addTaskComponent, Localizer.getString("Add_Task_Button_Hint"));
                            setBackgroundAt(count, VPM.unselectedTabColor_);
                    }
                }
                else  {
                    // With no non-library program loaded, the "+" tab is removed, then
                    // disableForSystemTab runs and the first list entry is selected. Both calls
                    // are deferred with invokeLater so they happen after this event has finished
                    // changing the tabs.
                    for(int i = 0; i< count; i++) {
                        Component tc  = getComponentAt(i);
                        if (tc instanceof AddTaskComponent_)
                        removeTabAt(i);
                    }
                     SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                disableForSystemTab();
                            }
                            catch (Exception e) { /* ignore the execution errors */ }
                        }
                    });

                    // Select the first entry of the task list later.
                    if ( count > 0){
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                // The index is set only when it differs from 0, so no selection
                                // change is fired when entry 0 is already selected.
                                if (tlm.getSelectedIndex() != 0)
                                    tlm.setSelectedIndex(0);
                            }
                            catch (Exception e) { /* ignore the execution errors */ }
                        }
                    });

                    }
                }
                addingInterval_ = false;
            }
        }
    }

    /**
     * Reacts to the small-icon preference. A Boolean new value of true selects the small icons,
     * and false selects the normal ones.
     */
    private class UseSmallIconsChangeListener_ implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            if(((Boolean)e.getNewValue()).booleanValue()){
                toolboxPrompt_.setIcon(smallInfoIcon_);
                taskTreePrompt_.setIcon(smallInfoTaskIcon_);
                resizeButtons(true);
            }else{
                toolboxPrompt_.setIcon(infoIcon_);
                taskTreePrompt_.setIcon(infoTaskIcon_);
                resizeButtons(false);
            }

            // Force the task tree to get updated.
            taskTree_.setCellRenderer(null);
            taskTree_.setCellRenderer(treeCellRenderer_);

            Rectangle r = taskTree_.getVisibleRect();
            taskTree_.repaint(r);

            // Now to the system tree
            systemTree_.setCellRenderer(null);
            systemTree_.setCellRenderer(systemTreeCellRenderer_);
            r = systemTree_.getVisibleRect();
            systemTree_.repaint(r);

            // repaint the tool tree.
            toolTree_.forceRepaint();
            updateTaskScrollPaneSize();

            // The table header is placed back into headerSplitPane_, and both dividers are reset
            // to the saved position so the header and table columns line up at the new size.
            JTableHeader header = communicator_.getSummaryPanel().getTableHeader();
            headerSplitPane_.setRightComponent(header);

            summarySplitPane_.setDividerLocation(summarySplitPaneDivider_);
            headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
            communicator_.getSummaryPanel().getTableHeader().resizeAndRepaint();
        }
    }

    /**
     * Any change in the drop-down menu state resets the VPM mouse-drag tracking.
     */
    private class DropDownMenuChangeListener_ implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            // Reset the mouse drag state.
            vpm_.initMouseDrag();
        }
    }

    /**
     * The poll rate is always recomputed, but polling is restarted only in communicator mode 3 and
     * only when the summary table does not need a password.
     */
    private class SummaryUpdateRateChangeListener_ implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            updatePollRate();
            if (communicator_.getMode() == 3 && !passwordProtected_)
                startupSummaryTablePolling();
        }
    }

    /**
     * Handles three image-history preferences: the maximum count, the history type and the
     * auto-saving type.
     */
    private class ImageHistoryChangeListener_ implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            if (e.getPropertyName().equals("ImageHistoryMaximum"))
            {
                // The new maximum is pushed into imageHistory_, then the history buttons are
                // updated to match.
                int imageMax = vpm_.getUserPreferences().getImageHistoryMaximum();
                imageHistory_.setImageMax(imageMax);
                updateHistoryButtons();
            }
            else if (e.getPropertyName().equals("ImageHistoryType") ||
                     e.getPropertyName().equals("AutoImageSavingTypeChanged"))
            {
                // Only a filtering history type needs the pass/fail link.
                boolean checkStatus = false;
                // Type 2 keeps every image regardless of status (see advanceTask), so the
                // pass/fail port is checked only for other values. Example: a new value of 0 sets
                // checkStatus to true.
                if (e.getPropertyName().equals("ImageHistoryType") &&
                    ((Integer)e.getNewValue()).intValue() != 2)
                    checkStatus = true;
                else if (e.getPropertyName().equals("AutoImageSavingTypeChanged") &&
                         ((Integer)e.getNewValue()).intValue() != 2)
                    checkStatus = true;

                if (checkStatus)
                {
                    // The port path comes from the first IMAGE_IN task whose program name matches
                    // the selected program. If no task matches, partFailStatusPortPath_ keeps its
                    // previous value.
                    ArrayList<Task1> tasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
                    if (communicator_.getSelectedVisionProgram() != null)
                    {
                        String progName = communicator_.getSelectedVisionProgram().getName();
                        for (int t = 0; t < tasks.size(); t++)
                        {
                            if (progName.equals(tasks.get(t).getVisionProgram().getName()))
                            {
                                updatePassFailPortPath(tasks.get(t));
                                break;
                            }
                        }
                        // The warning dialog is parented to the user preferences window.
                        if (partFailStatusPortPath_ == null)
                        {
                            JOptionPane.showMessageDialog(vpm_.getUserPreferences(),
                                    Localizer.getString("Save_Image_Pass_Fail_Link_Warning"),
                                    Localizer.getString("Warning_Title"), JOptionPane.PLAIN_MESSAGE);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
    * This class sets the shared component in Task Tree when system tab is visible component.
    */
    private class SystemComponent_ extends JComponent
    {
        /**
         * Holds the system tree scroll pane passed in at construction.
         */
        private BorderLayout layout_;
        private JComponent systemScrollPane_;

        private SystemComponent_(JComponent systemScrollPane)
        {
            layout_ = new BorderLayout(0, 0);
            setLayout(layout_);

            systemScrollPane_ = systemScrollPane;
        }

        /**
         * The scroll pane is added each time the tab becomes visible, which moves it back from
         * whichever container held it last.
         */
        public void setVisible(boolean vis)
        {
            if (vis)
            {
                add(systemScrollPane_, BorderLayout.CENTER);
            }

            super.setVisible(vis);
        }
    }

    /*
    * This class will host the shared component in Task Tree.
    */
    private class TaskComponent_ extends JComponent
    {
        /**
         * Adding the scroll pane here takes it from its previous parent, so only the latest
         * TaskComponent_ displays it until another one claims it.
         */
        private TaskComponent_(JComponent taskScrollPane)
        {
            setLayout(new BorderLayout(0, 0));
            add(taskScrollPane, BorderLayout.CENTER);
        }
    }

    /**
     * An empty marker type: the "+" tab is found by checking instanceof AddTaskComponent_.
     */
    public class AddTaskComponent_ extends JComponent
    {
    }

    /*
    *	Returns the saved pass/fail status of port/path
    * NONE       0
    *	PASS       1
    *	FAIL       2
    *
    * If no portpath exists or the value cannot be read, NONE is returned.
    */
    private int getPassFailStatusFromPort()
    {
        // The result stays 0 (NONE) when there is no port path or when the read reports an error.
        int passFail = 0;
        // Now check the value of the port path
        if (null != partFailStatusPortPath_)
        {
            VisionDevice1 visionDevice = communicator_.getVisionDevice();
            // One boolean get is queued, run on the device, and then read back by path. The error
            // holder decides whether the value is used.
            BatchCommand bc = new BatchCommand();
            bc.addGetDataCommand(partFailStatusPortPath_, DataType.kBoolean);
            visionDevice.executeCommands(bc);
            ErrorTypeHolder eth = new ErrorTypeHolder();
            WTBoolean  vot = (WTBoolean)bc.getData(partFailStatusPortPath_, DataType.kBoolean, 1, eth);
            if (ErrorChecker.notError(eth))
            {
                passFail =  vot.getVal() ? 1 : 2;
            }
        }

        return passFail;
    }

    /*
     * checkPassFailPortPath
    * Shows the status link warning once when no pass/fail port path is set
    * and the image history is filtered by status.
    */

    private boolean checkPassFailPortPath(boolean interactive)
    {
        // History type 2 records every image, so no status link is needed in that mode.
        int imgHistMode = vpm_.getUserPreferences().getImageHistoryType();

        // The warning is shown at most once until advanceTask clears oneshotOnlineErrorMessage_
        // after it refreshes the port path.
        if( null==partFailStatusPortPath_ && (imgHistMode != 2) && !(oneshotOnlineErrorMessage_) ){
            oneshotOnlineErrorMessage_ = true;
            showStatusLinkWarningPrompt(interactive);
        }
        // The result is always false, whether or not the warning was shown.
        return false;
    }

    /*
    * advanceTask
    * Runs the IMAGE_IN tasks in order and saves the images in the history.
    */
    private void advanceTask(boolean takeNewSnap, int index, WTImage _image)
    {
        try
        {
            // All tasks triggered by IMAGE_IN are returned as one list. Its first entry is used to
            // snap or to read the current image.
            ArrayList<Task1> tasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
            int numTask = tasks.size();
            if (numTask < 1) return; // should not happen they need an IMAGE_IN tasks

            WTImage pic = null;

            // The image source goes in this order: a new snap pushed through all the tasks, then
            // the supplied _image, then the first task's current "Image" data.
            if( takeNewSnap )
            {
                pic = tasks.get(0).snapAndPush(tasks, true);
                if( null == pic )   // probably not connected or failed
                {
                    return;
                }
            } else if (_image != null)
            {
                pic = _image;
            } else {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                pic = tasks.get(0).getVdcommActualTool().getImageData("Image", eth );
            }
            if (pic == null) return;

            // only when the camera or summary tab is on top
            if (vpm_.isMyCameraTabOnTop() || vpm_.isSummaryTabOnTop())
            {
                // The selected program name picks which task supplies the pass/fail port path.
                String selectedTaskProgramName = communicator_.getSelectedVisionProgram().getName();
                int idx = 0;

                // Every task is played in list order. There is no break, so idx ends on the last
                // matching task, or stays at 0 when no task matches.
                for (int t =0 ; t < numTask; t++)
                {
                    tasks.get(t).runPlay();
                    String vprogname= tasks.get(t).getVisionProgram().getName();
                    if (selectedTaskProgramName.equals(vprogname))
                        idx=t;  // save in this case,  else will use the first one
                }

                // update the screen
                if (selectedElement_ instanceof Runnable1)
                    ((Runnable1)selectedElement_).refreshRunnableAndPorts();

                // In mode 10, or while the play mode is changing, the port path is left as it is.
                if (communicator_.getMode() != 10 && ! communicator_.isChangingPlayMode() )
                {
                    updatePassFailPortPath(tasks.get(idx));
                    oneshotOnlineErrorMessage_ = false;  // changing port path allows it to pop up anew
                }

                // The status-link warning is considered only after a new snap, and it is
                // interactive except in mode 10.
                if(takeNewSnap)
                    checkPassFailPortPath(communicator_.getMode() != 10);

                // put your image pass fail into the history.
                int imgHistMode = vpm_.getUserPreferences().getImageHistoryType();

                int passFailStatus = getPassFailStatusFromPort();
                // status is 0 when no port path is defined

                showImageHistoryStatus_ = (null != partFailStatusPortPath_) ? true:false;

                if (takeNewSnap)
                {
                    // Type 0 keeps failures, type 1 keeps passes and type 2 keeps everything.
                    // Example: type 0 with status 2 adds the image, and type 1 with status 2 skips
                    // it. Without a port path the image is always added, with status 0.
                    if( (imgHistMode == 2) ||
                        (imgHistMode == 0 && passFailStatus == 2) ||
                        (imgHistMode == 1 && passFailStatus == 1) ||
                        (null == partFailStatusPortPath_))
                        {
                            imageHistory_.addImage(pic, passFailStatus);
                            updateHistoryButtons();
                        }
                }
                else // we only did advance tasks
                {

                    // update the status of the image already in the history


                    if( (imgHistMode == 2) ||
                        (imgHistMode == 0 && passFailStatus == 2) ||
                        (imgHistMode == 1 && passFailStatus == 1) )
                    {
                        // A non-negative index updates that history position. Otherwise the entry
                        // is matched by the image's own number.
                        if (index >= 0)
                            imageHistory_.setImageStatusByIndex(index, passFailStatus);
                        else
                            imageHistory_.setImageStatusByNumber(pic.getImageNum(), passFailStatus);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is printed to standard error and is not passed on to the caller, so the
            // history may be left without the new image.
            System.err.println(ex.toString());
        }
    }

}

/*
 * A tabbed pane of tasks whose toolbar actions switch the vision device between auto trigger,
 * continuous trigger, single advance, run once, live images and image history. The selected state
 * of the shared toggle buttons decides which branch each action takes. Actions that start a mode
 * first deselect any conflicting button and call that button's action with a null event, so it
 * runs its stop branch. After a task advance or a live-image change, the VPM's selected tab (0, 1
 * or summary) decides which view is refreshed or restored. A popup menu built on demand lists
 * every tab for direct selection.
 */
package zaltavio;
import common.DnDTabbedPane;
import common.NotificationListener;
import common.Notifier;
import common.Threshold;
import framework.swing.ElementTreeModel;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.tree.TreePath;
import roieditor.ROIEditor;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdi.VisionDevice1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Tabbed pane holding the tasks; also controls the run mode.
 */
public class TasksTabbedPane extends DnDTabbedPane implements
    TreeSelectionListener,
    ChangeListener,
    ActionListener,
    NotificationListener,
    MouseListener {

  protected VPM vpm_;
  protected Communicator communicator_;
  private ImageIcon largeIcon_;
  private TaskTree_ systemTree_;

  private JPopupMenu taskListPopUpMenu_;

  private JToggleButton autoTriggerButton_;
  private JToggleButton taskLiveButton_;
  private JToggleButton cameraModeButton_;
  /**
   * Stopped when continuous play starts; nothing shown here restarts it.
   */
  private Timer pollSummaryTimer_;

  /**
   * Non-null only while live images run in the display or summary view. It is shut down and
   * cleared when live mode stops.
   */
  private LiveImageAcq_ liveImageAcq_;
  private TasksTabbedPaneUI_ tasksTabbedPaneUI_;
  /**
   * Replaced by a new thread each time continuous play is switched on.
   */
  private ContinuousTriggerThread_ continuousTriggerThread_;

  private class AutoTriggerAction_ extends ToolBar.BaseAction {
    AutoTriggerAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_AUTO_TRIGGER));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Auto_Trigger_Button_Hint"));
    }

    /**
     * The button is already toggled when this runs, so its new state says whether to start or
     * stop. If the camera lookup reports an error or returns null, nothing is done and the button
     * keeps its new state.
     */
    public void actionPerformed(ActionEvent e) {
      // Get camera
      ErrorTypeHolder eth = new ErrorTypeHolder();
      Camera cam = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
      if (ErrorChecker.notError(eth)) {
        if (cam != null) {
          if (autoTriggerButton_.isSelected()) {
            ErrorType err = cam.startAutoTrigger();
            // A non-zero error value means auto trigger did not start, so the button is deselected
            // to match the camera.
            if (err.value() != 0) {
              autoTriggerButton_.setSelected(false);
            }
          } else {
            cam.stopAutoTrigger();
          }
        }
      }
    }
  }

  private JToggleButton taskPlayButton_;
  private TaskPlayAction_ taskPlayAction_;
  private JToggleButton pauseSummaryButton_;
  private PauseSummaryAction_ pauseSummaryAction_;

  private class TaskPlayAction_ extends ToolBar.BaseAction {
    TaskPlayAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_PLAY_START));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Continuous_Trigger_Button_Hint"));
      // Both sizes are scaled from the one image read before the large icon is replaced: 24x24 for
      // large and 16x16 for small.
      Image img = largeIcon_.getImage();
      largeIcon_ = new ImageIcon(img.getScaledInstance(24,
                                 24, Image.SCALE_SMOOTH));
      smallIcon_ = new ImageIcon(img.getScaledInstance(16,
                                 16, Image.SCALE_SMOOTH));
    }

    public void actionPerformed(ActionEvent e) {
      // The icon is refreshed even when there is no device, although the mode is then left
      // unchanged.
      setIcon();
      VisionDevice1 device = communicator_.getVisionDevice();
      if (device != null) {
        if (taskPlayButton_.isSelected()) {
          // The changing-play-mode flag stays set only while polling is unpaused, the mode is set
          // to 10 and the trigger thread is started.
          communicator_.setChangingPlayMode(true);
          oneshotOnlineErrorMessage_ = false;
          pollSummaryTimer_.stop();
          pauseSummaryButton_.setSelected(false);
          communicator_.setPollingPaused(false);
          communicator_.setMode(10);
          continuousTriggerThread_ = new ContinuousTriggerThread_(vpm_.getDisplayPanel(), vpm_.getDetailComponent());
          continuousTriggerThread_.start();
          communicator_.setChangingPlayMode(false);
        } else {
          endPlayMode();
        }
      }
    }
  } // end class TaskPlayAction_

  private boolean oneshotOnlineErrorMessage_;

  // INNER CLASSES
  private class TaskAdvanceAction_ extends ToolBar.BaseAction {
    TaskAdvanceAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_ADVANCE));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Single_Trigger_Button_Hint"));
    }

    /**
     * The button is deselected before its action is called, so continuous play and pause take
     * their stop branches before the single advance.
     */
    public void actionPerformed(ActionEvent e) {
      if (taskPlayButton_.isSelected()) {
        taskPlayButton_.setSelected(false);
        taskPlayAction_.actionPerformed(null);
      }
      if (pauseSummaryButton_.isSelected()) {
        pauseSummaryButton_.setSelected(false);
        pauseSummaryAction_.actionPerformed(null);
      }
      // The true here also reaches updateAfterTaskAdvanced as updateThumbnails and is sent as the
      // payload of notification 348. Run once passes false in all three places.
      advanceTask(true, -1, null);
      updateAfterTaskAdvanced(true);
      Notifier.get().fireNotification(new VPMNotificationEvent(348, this, new Boolean(true)));
    }
  }

  private class TaskRunOnceAction_ extends ToolBar.BaseAction {
    TaskRunOnceAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_RUN_ONCE));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Run_Once_Button_Hint"));
    }

    public void actionPerformed(ActionEvent e) {
      if (taskPlayButton_.isSelected()) {
        taskPlayButton_.setSelected(false);
        taskPlayAction_.actionPerformed(null);
      }
      if (pauseSummaryButton_.isSelected()) {
        pauseSummaryButton_.setSelected(false);
        pauseSummaryAction_.actionPerformed(null);
      }
      advanceTask(false, -1, null);
      updateAfterTaskAdvanced(false);
      Notifier.get().fireNotification(new VPMNotificationEvent(348, this, new Boolean(false)));
    }
  }

  /**
   * Respond to the event that a task has been advanced.
   */
  private void updateAfterTaskAdvanced(final boolean updateThumbnails) {
    int selectedTab = vpm_.getSelectedTab();
    boolean isSummarySelected = vpm_.isSummaryTabOnTop();
    if (selectedTab == 0 && !isSummarySelected) {
      if (vpm_.isMyCameraTabOnTop()) {
        updateDesignTabAfterTaskAdvance();
      }
    } else if ( (selectedTab == 1) || isSummarySelected) {
      vpm_.getDisplayPanel().getDataAndUpdateDisplaySync(updateThumbnails);
    } else {
      // Neither the design tab nor the display or summary tab.
      setDisplayingTriggerData(false);
    }
  }

  private void updateDesignTabAfterTaskAdvance() {
    // The design refresh touches Swing models and the tree, so off-thread callers are queued onto
    // the event dispatch thread.
    if (SwingUtilities.isEventDispatchThread()) {
      updateDesignTabAfterTaskAdvanceNow();
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          updateDesignTabAfterTaskAdvanceNow();
        }
      });
    }
  }

  private void updateDesignTabAfterTaskAdvanceNow() {
    // While the summary is paused, the property table, summary table and task tree keep their
    // frozen contents. The image check and the clearing of the trigger-data flag still run.
    if (!pauseSummaryButton_.isSelected()) {
      communicator_.updatePropertyTableModel(false);
      updateSummaryTable();
      repaintTaskTree();
    }
    vpm_.getDetailComponent().checkForChangedImage();
    setDisplayingTriggerData(false);
  }

  private void showTaskDropDownMenu(JButton taskDropDownButton, MouseEvent e) {
    // The menu is rebuilt on every show, so it reflects the current tab titles and lock state.
    taskListPopUpMenu_.removeAll();
    int tabCount = getTabCount();

    for (int i = 0; i < tabCount; i++) {
      boolean isEnabled = true;
      String title = getTitleAt(i);
      // The "+" tab is relabelled as an add-task entry, and it is disabled unless the device is
      // locked by us.
      if (title.equals("+")) {
        title = "+ " + Localizer.getString("Add_Task");
        if (!communicator_.getVisionDevice().isLockedByUs()) {
          isEnabled = false;
        }
      }
      JMenuItem taskMenuItem_ = new JMenuItem(title);
      // The relabelled add-task item gets a light-gray top border that separates it from the task
      // entries.
      if (taskMenuItem_.getText().equals("+ " + Localizer.getString("Add_Task"))) {

        taskMenuItem_.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
        taskMenuItem_.setBorderPainted(true);
      }
      taskMenuItem_.setEnabled(isEnabled);

      taskMenuItem_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // One item is added per tab in tab order, so an item's position among the popup's
          // sub-elements equals its tab index. For example, the third item selects tab 2.
          int submenuCount = taskListPopUpMenu_.getSubElements().length;
          for (int i = 0; i < submenuCount; i++) {
            if (taskListPopUpMenu_.getSubElements()[i] == e.getSource()) {
              final int selectTab = i;
              // Selection is deferred until the menu event has finished. The layout is then
              // recalculated before the change notification is fired, so listeners see the updated
              // tab layout.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  try {
                    setSelectedIndex(selectTab);
                    validate();
                    BasicTabbedPaneUI.TabbedPaneLayout layout = (BasicTabbedPaneUI.TabbedPaneLayout) getLayout();
                    layout.calculateLayoutInfo();
                    // Send notification
                    fireStateChanged();
                  } catch (Exception e) {}
                }
              });
              break;
            }
          }
        }
      });
      taskListPopUpMenu_.add(taskMenuItem_);
    }

    taskListPopUpMenu_.show(taskDropDownButton, e.getX(), e.getY());
  }

  private void handleGoToFirstTask() {
    // Tab 0 is selected first, then the search starts from it for the next tab in the run.
    setSelectedIndex(0);

    int tabCount = getTabCount();
    int newSelectedIndex = tasksTabbedPaneUI_.getNextTabIndexInRun(tabCount, 0);

    // Skip disabled tabs
    while (newSelectedIndex != 0 && !isEnabledAt(newSelectedIndex)) {
      newSelectedIndex = tasksTabbedPaneUI_.getNextTabIndexInRun(tabCount, newSelectedIndex);
    }
    tasksTabbedPaneUI_.navigateTo(newSelectedIndex);
  }

  private class TaskLiveAction_ extends ToolBar.BaseAction {

    /**
     * These three fields hold the design-tab selection from before live mode started, so stopping
     * live mode can restore it; -1 or null means nothing was recorded.
     */
    ElementTreeModel.Node lastSelectedNode_ = null;
    int lastSelectedTab_ = -1;
    int lastSelectedIndex_ = -1;

    TaskLiveAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_LIVE));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Live_Image_Button_Hint"));
    }

    void reset() {
      lastSelectedNode_ = null;
      lastSelectedTab_ = -1;
      lastSelectedIndex_ = -1;
    }

    public void actionPerformed(ActionEvent pae) {
      int selectedTab = vpm_.getSelectedTab();
      boolean isSummarySelected = vpm_.isSummaryTabOnTop();
      if (taskLiveButton_.isSelected()) { // Start live images
        if (taskPlayButton_.isSelected()) {
          // Keep Continuous Trigger button in sync
          taskPlayButton_.setSelected(false);
          taskPlayAction_.actionPerformed(null);
        }
        if (pauseSummaryButton_.isSelected()) {
          pauseSummaryButton_.setSelected(false);
          pauseSummaryAction_.actionPerformed(null);
        }
        // Mode 11 is set in every view before the view-specific setup.
        communicator_.setMode(11);
        if ( (selectedTab == 0) && !isSummarySelected) {
          // The threshold dialog's visibility is read before the selection changes, so it can be
          // shown and refreshed again afterwards.
          boolean removeAndReplaceDialog = Threshold.getInstance().isVisible();
          TreePath lastSelectedPath = null;
          lastSelectedTab_ = communicator_.getCurrentTaskListModel().getSelectedIndex();
          // Task list index 0 is the system tab. For any other task, the task tree's lead
          // selection is saved and the system task is selected in its place; on the system tab the
          // system tree's lead selection is saved.
          if (lastSelectedTab_ != 0) { // Not the system tab.
            lastSelectedIndex_ = communicator_.getTaskTreeSelectionModel().getLeadSelectionRow();
            lastSelectedPath = communicator_.getTaskTreeSelectionModel().getLeadSelectionPath();
            communicator_.selectSystemTask();
          } else { // System Tab
            lastSelectedIndex_ = communicator_.getSystemTreeSelectionModel().getLeadSelectionRow();
            lastSelectedPath = communicator_.getSystemTreeSelectionModel().getLeadSelectionPath();
          }
          if (lastSelectedPath != null) {
            lastSelectedNode_ = (ElementTreeModel.Node) lastSelectedPath.getLastPathComponent();
          } else {
            lastSelectedNode_ = null;
          }

          // The camera mode button chooses between the file camera node and the camera node as the
          // live image source.
          if (cameraModeButton_.isSelected()) {
            selectFileCameraNode();
          } else {
            selectCameraNode();
          }

          if (removeAndReplaceDialog) {
            Threshold.getInstance().setVisible(true);
            vpm_.getDetailComponent().refreshThreshold();
          }

          // The system tree stays disabled until live mode is stopped in the design tab.
          systemTree_.setEnabled(false);
          Notifier.get().fireNotification(new VPMNotificationEvent(339, this));
        } else if ( (selectedTab == 1) || isSummarySelected) {
          // A new acquisition is created per start and given the current ROI editors before it is
          // started.
          liveImageAcq_ = new LiveImageAcq_();
          ROIEditor[] editors = vpm_.getCurrentROIEditors();
          liveImageAcq_.setEditors(editors);
          liveImageAcq_.start();
        }
      } else { // Stop live images
        if (liveImageAcq_ != null) {
          liveImageAcq_.shutDown();
          liveImageAcq_ = null;
        }

        if ( (selectedTab == 0) && !isSummarySelected) {
          boolean removeAndReplaceDialog = false;

          if (Threshold.getInstance().isVisible() == true) {
            removeAndReplaceDialog = true;

          }

          Notifier.get().fireNotification(new VPMNotificationEvent(340, this));

          // Only a positive saved index restores the task tab, so both the system tab (0) and the
          // unset value (-1) are skipped.
          if (lastSelectedTab_ > 0) { // Not the system tab.
            communicator_.getCurrentTaskListModel().setSelectedIndex(lastSelectedTab_);
          }
          // The previous mode is restored before the saved node is reselected.
          communicator_.setMode(communicator_.getPreviousMode());

          if (lastSelectedNode_ != null) {
            if (lastSelectedTab_ > 0) { // Not the system tab.
              selectToolNode(lastSelectedNode_);
            } else {
              // On the system tab the saved node is reselected only when it differs from the
              // current lead node, which avoids a redundant selection.
              ElementTreeModel.Node currNode = (ElementTreeModel.Node) communicator_.getSystemTreeSelectionModel().getLeadSelectionPath().getLastPathComponent();
              if (currNode != lastSelectedNode_) {
                selectSystemNode(lastSelectedNode_);
              }
            }
          }
          if (removeAndReplaceDialog == true) {
            Threshold.getInstance().setVisible(true);
            vpm_.getDetailComponent().refreshThreshold();
          }

          // Updating the summary table after re-enabling the tree refreshes what was not updated
          // while live mode ran.
          systemTree_.setEnabled(true);
          updateSummaryTable();
        } else if ( (selectedTab == 1) || isSummarySelected) {
          // Leaving live mode in the display or summary view sets mode 2 instead of the previous
          // mode.
          communicator_.setMode(2);
        }
      }
    }
  }

  private class ImageHistoryBackAction_ extends ToolBar.BaseAction {
    ImageHistoryBackAction_() {
      super(Localizer.getImageIcon("zaltavio/images/historyBackSmall.png"));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Image_History_Back_Button_Hint"));
      Image img = largeIcon_.getImage();
      // The history arrows are half as wide as they are tall: 12x24 for large and 8x16 for small,
      // both from the same source image.
      largeIcon_ = new ImageIcon(img.getScaledInstance(12,
                                 24, Image.SCALE_SMOOTH));
      smallIcon_ = new ImageIcon(img.getScaledInstance(8,
                                 16, Image.SCALE_SMOOTH));
      setIcon();
    }

    public void actionPerformed(ActionEvent e) {
      // false fetches the previous image in the history; the forward action passes true.
      fetchImageHistory(false);
    }
  }

  private class ImageHistoryForwardAction_ extends ToolBar.BaseAction {
    ImageHistoryForwardAction_() {
      super(Localizer.getImageIcon("zaltavio/images/historyForwardSmall.png"));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Image_History_Forward_Button_Hint"));
      Image img = largeIcon_.getImage();
      largeIcon_ = new ImageIcon(img.getScaledInstance(12,
                                 24, Image.SCALE_SMOOTH));
      smallIcon_ = new ImageIcon(img.getScaledInstance(8,
                                 16, Image.SCALE_SMOOTH));
      setIcon();
    }

    public void actionPerformed(ActionEvent e) {
      fetchImageHistory(true);
    }
  } // end class ImageHistoryForwardAction_
}

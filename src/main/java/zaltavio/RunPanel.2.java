/*
 * Drives the run-time view as a split pane whose left panel holds the results table and pass/fail
 * charts and whose right panel holds the image display. Numbered notification events switch it
 * between enabling, clearing, rebuilding batch commands and refreshing data, gated by which tab is
 * on top (tabOnTop_) and the device mode (mode_). A refresh executes the current tab's batch
 * command on the vision device, either in line through getData or in the background through
 * talker_, and then hands the returned Command array to updateDisplay, which always applies it on
 * the event dispatch thread. The display-tab and summary-tab caches live side by side in paired
 * fields and are emptied together by abandonDevice.
 */
package zaltavio;
import common.ConsoleUtils;
import common.NotificationEvent;
import common.NotificationListener;
import common.TalkCallback;
import common.Talker;

import framework.Element;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.WTImage;
import vdi.PassFailTool;
import vdi.Task1;
import vdi.VisionDevice1;

import vdm.Command;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

/**
 * Receives device and application events through notification and background batch results through
 * talkingDone, both of which end in updateDisplay.
 */
public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback {
  ////////////////////////////////////////////////////////////////////////////
  //  Data Members
  private VPM vpm_;
  /**
   * Its bottomComponent_ is enabled or disabled on event 117, and it resets or redraws the
   * pass/fail charts.
   */
  private RuntimeDataComponent runtimeLeftPanel_;
  private RuntimeDisplayComponent runtimeRightPanel_;
  /**
   * Its editingValueRow_ is set to -1 after each forced refresh of the display tab.
   */
  private RuntimeCellEditor cellEditor_;
  /**
   * These four column vectors are emptied by abandonDevice only when the face-lift look is off.
   */
  private Vector<ImageIcon> toolIcons_;
  private Vector<String> portNames_;
  private Vector<String> currentValues_;
  private Vector<JComponent> controls_;
  /**
   * Per-tab runtime items; updateDisplayNow either rebuilds them from the batch items or refreshes
   * them in place.
   */
  private Vector<RuntimeItem> displayTabRuntimeItems_;
  private Vector<RuntimeItem> summaryTabRuntimeItems_;
  private Vector<PassFailChartItem> displayTabPassFailChartItems_;
  private Vector<PassFailChartItem> summaryTabPassFailChartItems_;
  private RuntimeTable table_;
  /**
   * Batch item lists and the batch commands built from them, one pair per tab; abandonDevice nulls
   * both commands.
   */
  private Vector<BatchItem> displayTabBatchItems_;
  private BatchCommand displayTabBatchCommand_;
  private Vector<BatchItem> summaryTabBatchItems_;
  private BatchCommand summaryTabBatchCommand_;

  private Vector<WTImage> displayTabImages_;
  private Vector<WTImage> summaryTabImages_;
  private Vector<String> displayTabImageNames_;
  private Vector<String> summaryTabImageNames_;
  private Vector<FontLibItem> displayTabFontLib_;
  private Vector<FontLibItem> summaryTabFontLib_;
  private Vector<FontLibItem> displayTabCCLib_;
  private Vector<FontLibItem> summaryTabCCLib_;
  private Vector<FontLibItem> displayTabPatternLib_;
  private Vector<FontLibItem> summaryTabPatternLib_;
  private Vector<FontLibItem> displayTabPatternSortViewer_;
  private Vector<FontLibItem> summaryTabPatternSortViewer_;
  private Vector<FontLibItem> displayTabOCRTrainingSet_;
  private Vector<FontLibItem> summaryTabOCRTrainingSet_;
  private Vector<FontLibItem> displayTabFontData_;
  private Vector<FontLibItem> summaryTabFontData_;
  private Vector<FontLibItem> displayTabPatternFindModelPanel_;
  private Vector<FontLibItem> displayTabShapeFindModelPanel_;

  /**
   * Image-in task of the display tab; while it is null and the camera tab is on top,
   * isImageAvailable reports no image.
   */
  private Task1 displayTabImageInTask_;
  private String displayTabImageInTaskImagePortName_;
  private Task1 summaryTabImageInTask_;
  private String summaryTabImageInTaskImagePortName_;

  /**
   * Part pass/fail flags, all reset to false in abandonDevice.
   */
  private boolean partFailed_;
  private boolean showFailedBorderOnly_;
  private boolean hasPartFailStatus_;
  private boolean showFailBorder_;

  /**
   * Default column widths in pixels, replaced by the stored user preferences when event 301
   * arrives.
   */
  private int toolColCurrWidth_ = 30;
  private int labelColCurrWidth_ = 140;
  private int valueColCurrWidth_ = 160;
  private int controlColCurrWidth_ = 65;

  private Hashtable<String, String> toolSuccessPorts_;
  private boolean needToInitROIs_ = true;
  private boolean updateThumbnail_;
  private String toolJustRan_;
  private int dividerLocation_;
  private Hashtable<String, Boolean> roiDisplayStates_;
  private PartsListComboBox partsListComboBox_;
  /**
   * resetRunState returns this to -1 before each forced refresh in notification.
   */
  private int lastRunState_ = -1;
  private int lastImageID_ = 0;
  private boolean saveImageErrorPrompt_;
  private boolean valueItemChanged_;
  private ImagePane summaryImagePane_;
  private SummaryChartPane summaryChartPane_;
  private JButton listButton_;
  private JButton tabButton_;
  /**
   * Becomes false on event 301 when device security is on and the user type is 0, 1 or 2; while
   * false, the list and tab buttons stay disabled.
   */
  private boolean secureAuthorized_ = true;

  /**
   * True in modes 3 and 10; while true, the list and tab buttons are disabled whatever the other
   * checks say.
   */
  private boolean online_ = false;
  /**
   * Set only for the span of a synchronous refresh, so updateDisplayNow skips its new-image test
   * in mode 3 and always redraws.
   */
  private boolean initializingTab_;
  /**
   * Events 120 and 121 set both batch flags; updateDisplayNow clears a runitems flag once it has
   * rebuilt that tab's items.
   */
  private boolean displayBatchOutOfDate_;
  private boolean displayRunitemsOutOfDate_;
  private boolean summaryBatchOutOfDate_;
  private boolean summaryRunitemsOutOfDate_;
  /**
   * Mode number from event 303; modes 3 and 10 count as online, and mode 13 is ignored by both the
   * mode and tab-change handlers.
   */
  private int mode_;
  /**
   * Tab number from event 321; only value 1 triggers display-tab refreshes.
   */
  private int tabOnTop_;

  /**
   * Set to true by events 118/119 and 321; nothing here clears them.
   */
  boolean updatingDueToAppChange_;
  boolean updatingDueToTabChange_;
  /**
   * Background request state: talking_ blocks a second request until talkingDone runs, and
   * asyncCmd_ and onDisplayTab_ carry the request's command and tab to that callback.
   */
  private Talker talker_;
  private boolean talking_;
  private boolean ignoreImage_;
  private boolean onDisplayTab_;
  private BatchCommand asyncCmd_;

  @Override
  public void notification(NotificationEvent event) {
    // Events that vpm_ does not accept are dropped before any state changes.
    if (!vpm_.qualifyNotification(event))
      return;

    Communicator communicator = vpm_.getCommunicator();
    // Stays false when there is no communicator or device, so the lock check then never disables
    // the buttons.
    boolean isLockedBySomeoneElse = false;
    if (communicator != null && 
        communicator.getVisionDevice() != null)
      isLockedBySomeoneElse = !communicator.getVisionDevice().hasLockingPrivileges();

    // Start with enable/disable
    int id = event.getType();
    switch (id) {
    case 1:
      disableAll();
      break;
    case 2:
      reenableAll();
      break;
    case 3:
    case 5:
      abandonDevice();
      break;
    case 10:
      // Only acts when the display tab (tabOnTop_ 1) is on top and the summary tab is not.
      if (vpm_.isSummaryTabOnTop() || tabOnTop_ != 1) {
        break;
      }
      if (needToRebuildDisplayBatch())
        rebuildDisplayBatchCommand();
      // In mode 10 the batch may still be rebuilt, but the in-line refresh is skipped.
      if (communicator.getMode() != 10) {
        refreshROIDisplayStateInfo(true); 
        resetRunState();
        getDataAndUpdateDisplaySync(true);
        cellEditor_.editingValueRow_ = -1;
      }
      break;
    case 117:{
      int level = vpm_.getConnectedSecurityLevel();
      // Enabled only when the device is unlocked and the security level is nonzero; for example,
      // level 2 on an unlocked device enables the bottom component.
      boolean enabled = (vpm_.getCommunicator().getVisionDevice().isLocked() || level == 0) ? false : true;
      runtimeLeftPanel_.bottomComponent_.setEnable(enabled);
      if (summaryChartPane_ != null)
        summaryChartPane_.updateResetState();
    } break;
    case 118:
    case 119:
      if (tabOnTop_ == 1) {
        // Unlike event 10, these events rebuild the display batch every time, without asking
        // needToRebuildDisplayBatch.
        updatingDueToAppChange_ = true;
        rebuildDisplayBatchCommand();
        refreshROIDisplayStateInfo(true); 
        resetRunState();
        getDataAndUpdateDisplaySync(true);
        updatePerLoadedPrograms();
      }
      break;
    case 120:
    case 121:
      // Only marks both tabs' batches out of date; no device call is made here.
      displayBatchOutOfDate_ = true;
      summaryBatchOutOfDate_ = true;
      break;
    case 225:
      if (tabOnTop_ == 1 && communicator.getMode() != 10) {
        // The flag brackets the synchronous refresh, so the redraw happens even when no new image
        // arrived.
        initializingTab_ = true;
        getDataAndUpdateDisplaySync(true);
        initializingTab_ = false;
      }
      break;
    case 301:
    case 302: {
      if (id == 301) {
        UserPreferences prefs = vpm_.getUserPreferences();
        double dividerPercent = prefs.getDisplayTabSplitterLocation();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // The stored splitter position is a fraction of screen width; for example, 0.4 on a
        // 1920-pixel-wide screen gives 768.
        dividerLocation_ = (int)(screenDim.getWidth() * dividerPercent);
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {				  
          setDividerLocation(dividerLocation_);
        }
        toolColCurrWidth_ = prefs.getDisplayTabToolColWidth();
        labelColCurrWidth_ = prefs.getDisplayTabLabelColWidth();
        valueColCurrWidth_ = prefs.getDisplayTabValueColWidth();
        controlColCurrWidth_ = prefs.getDisplayTabControlColWidth();
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
          // The plain table model is used without the face-lift look, and the display-tab item
          // model with it; buildTable must follow either choice.
          table_.setModel(new RuntimeTableModel());
        }
        else {
          table_.setModel(new RuntimeDisplayTableModel(displayTabRuntimeItems_));
        }	  
        table_.buildTable();
        // Query if the IntelliView has security enabled
        // if so determine what user is currently logged into the IV
        if (event.getData() instanceof VisionDevice1) {
          // Authorization starts granted and is withdrawn only by the checks below.
          secureAuthorized_ = true;
          VisionDevice1 device = (VisionDevice1) event.getData();
          // Check if the IV's have security enabled
          ErrorTypeHolder errType = new ErrorTypeHolder();
          boolean securityEnabled = device.getVisionDeviceManager().isSecurityEnabled(errType);
          // A failed query counts as security disabled, so the user stays authorized.
          if (errType.value != ErrorType.kOk) {
            // if an error occurred treat as if security is not enabled
            securityEnabled = false;
          }

          // If the IVs have security enabled.  Check for the user's privilege level.
          if (securityEnabled) {
            UserType userType = device.getUserSession().getType(errType);
            if (userType.value() == 0 || userType.value() == 1 || userType.value() == 2) {
              secureAuthorized_ = false;
            }		  
          }
          // Buttons are enabled only when not online, authorized and not locked by another holder.
          listButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);
          tabButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);
        }

      } else
        disconnected();
      // Deferred to the event queue, so the program-state display updates after this handler
      // returns, and only if the display tab is still on top then.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (tabOnTop_ == 1)
            updatePerLoadedPrograms();}
      });
    } break;
    case 303: {
      // The event carries the new mode as data and the previous mode as extra data, both as
      // Integer.
      mode_ = ((Integer) event.getData()).intValue();
      int prevMode = ((Integer)event.getExtraData()).intValue();
      // Mode 13 leaves everything unchanged, including online_ and the buttons.
      if (mode_ == 13)
        break;
      if (mode_ == 10) {//play mode
        // Entering play mode brings both tabs' batch commands up to date before results arrive.
        if (needToRebuildDisplayBatch()) {
          rebuildDisplayBatchCommand();
          refreshROIDisplayStateInfo(true);
        }
        if (needToRebuildSummaryBatch())
          rebuildSummaryBatchCommand();
      }
      if (tabOnTop_ == 1) {
        // The auto file namer restarts whenever an online mode begins while the display tab is on
        // top.
        if (mode_ == 3 || mode_ == 10)
          communicator.getAutoFileNamer().init();
        saveImageErrorPrompt_ = false;
        runtimeRightPanel_.modeChanged(mode_, prevMode);
        // Notify the left side so that it now reflects the current mode
        runtimeLeftPanel_.modeChanged(mode_);
      }
      if (vpm_.isSummaryTabOnTop())
        saveImageErrorPrompt_ = false;
      // For example, mode 3 sets online_ and disables both buttons, while mode 1 clears online_
      // and re-enables them if authorized and not locked by another holder.
      if (mode_ == 3 || mode_ == 10) {
        online_ = true;
        tabButton_.setEnabled(false);
        listButton_.setEnabled(false);             
      }
      else {
        online_ = false;
        tabButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);
        listButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);       
      }      
    } break;
    case 321: {   
      // The tab is recorded before the mode-13 check, so tabOnTop_ stays current even when the
      // refresh is skipped.
      tabOnTop_ = ((Integer) event.getData()).intValue();
      int mode = communicator.getMode();
      if (mode == 13)
        break;
      updatingDueToTabChange_ = true;
      if (tabOnTop_ == 1) {
        if (needToRebuildDisplayBatch())
          rebuildDisplayBatchCommand();
        if (mode != 10) {
          refreshROIDisplayStateInfo(true);
          resetRunState();
          initializingTab_ = true;
          getDataAndUpdateDisplaySync(true);
          initializingTab_ = false;
          cellEditor_.editingValueRow_ = -1;
          // Update the display to reflect the loaded programs
          updatePerLoadedPrograms();
          
        }
      }
    } break;
    case 328: {
      if (tabOnTop_ == 1 && event.getData() != null) {
        rebuildDisplayBatchCommand();
        refreshROIDisplayStateInfo(true);
        resetRunState();
        // The second argument makes updateDisplayNow redraw even when no new image was acquired.
        getDataAndUpdateDisplaySync(true, true);
        updatePerLoadedPrograms();
      }
    } break;
    case 331: {
      Element element = (Element) event.getData();
      // The event data is cast to Element without a type check.
      deletingElement(element);
    } break;
    case 398:
      destruct();
      break;
    default:
      break;
    }
  }


  /**
   * Clears every cache, then passes an empty tool list so the charts show no tools before the
   * table repaints.
   */
  public void noLoadedPrograms() {
    abandonDevice();
    Vector<PassFailTool> passFailTools = new Vector<PassFailTool>();
    runtimeLeftPanel_.initPassFailCharts(passFailTools);
    table_.repaint();
  }

  /**
   * Picks one of three right-panel states: no device, device with no programs, or programs loaded.
   */
  public void updatePerLoadedPrograms() {
    if (null == vpm_)
      return;
    partsListComboBox_.setPromptHightlight(false);
    if (vpm_.getCommunicator().getVisionDevice() == null)
      runtimeRightPanel_.noConnection();
    else if (vpm_.getCommunicator().getVisionPrograms().length == 0)
      runtimeRightPanel_.programsLoaded(false);
    else
      runtimeRightPanel_.programsLoaded(true);
  }

  // Enables and disables the left and right panels.
  void disableAll() {
    runtimeLeftPanel_.disableAll();
    runtimeRightPanel_.disableAll(); 
  }

  void reenableAll() {
    runtimeLeftPanel_.reenableAll();
    runtimeRightPanel_.reenableAll(); 
  }

  /**
   * Returns both tabs to the unconnected state; the batch commands become null, and with them
   * asyncCmd_ on the next request, until they are rebuilt.
   */
  void abandonDevice() {
    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
      toolIcons_.clear();
      portNames_.clear();
      currentValues_.clear();
      controls_.clear();
    }

    displayTabRuntimeItems_.clear();
    summaryTabRuntimeItems_.clear();
    displayTabPassFailChartItems_.clear();
    summaryTabPassFailChartItems_.clear();
    runtimeLeftPanel_.abandonDevice();
    runtimeRightPanel_.abandonDevice();
    displayTabBatchItems_.clear();
    displayTabBatchCommand_ = null;
    summaryTabBatchItems_.clear();
    summaryTabBatchCommand_ = null;
    displayTabImages_.clear();
    summaryTabImages_.clear();
    displayTabImageNames_.clear();
    summaryTabImageNames_.clear();
    displayTabFontLib_.clear();
    summaryTabFontLib_.clear();
    displayTabOCRTrainingSet_.clear();
    summaryTabOCRTrainingSet_.clear();
    displayTabCCLib_.clear();
    summaryTabCCLib_.clear();
    displayTabPatternLib_.clear();
    summaryTabPatternLib_.clear();
    displayTabPatternSortViewer_.clear();
    summaryTabPatternSortViewer_.clear();
    displayTabFontData_.clear();
    summaryTabFontData_.clear();
    displayTabPatternFindModelPanel_.clear();
    displayTabShapeFindModelPanel_.clear();
    displayTabImageInTask_ = null;
    displayTabImageInTaskImagePortName_ = null;
    summaryTabImageInTask_ = null;
    summaryTabImageInTaskImagePortName_ = null;
    partFailed_ = false;
    showFailedBorderOnly_ = false;
    hasPartFailStatus_ = false;
    showFailBorder_ = false;
    toolSuccessPorts_.clear();
    needToInitROIs_ = true;
    updateThumbnail_ = false;
    toolJustRan_ = null;
    roiDisplayStates_.clear();
    lastRunState_ = -1; // yet to be initialized
    lastImageID_ = 0;
    saveImageErrorPrompt_ = false;
    valueItemChanged_ = false;
  }

  private void resetRunState() {
    lastRunState_ = -1; // yet to be initialized
  }

  /**
   * With the summary tab on top, only the summary charts update; otherwise the column vectors and
   * control values refresh first. The summary image pane takes the image update when it exists and
   * the camera tab is not on top; the right panel takes it in every other case.
   */
  void updateComponents(boolean newImage) {
    boolean myCameraOnTop = vpm_.isMyCameraTabOnTop();
    boolean summaryOnTop = vpm_.isSummaryTabOnTop();
    if (!summaryOnTop)
      updateColumnVectors();
    if (summaryImagePane_ != null && !myCameraOnTop)
      summaryImagePane_.updateComponents(true, newImage);
    else
      runtimeRightPanel_.updateComponents(false, newImage);
    if (summaryOnTop)
      getSummaryChartPane().updatePassFailCharts();
    else {
      updateControlDisplayValues();
      if (myCameraOnTop) {
        runtimeLeftPanel_.updatePassFailCharts();
        table_.repaint();
      }
    }
  }

  void configureForRuntime(JToolBar taskToolBar) {
    runtimeLeftPanel_.configureForRuntime(taskToolBar);
  }

  void unconfigureForRuntime() {
    runtimeLeftPanel_.unconfigureForRuntime();
  }

  /**
   * Pairs a result array with the tab it was fetched for, so updateDisplayNow knows which runtime
   * items to rebuild or refresh.
   */
  class ResultsDataAndTab {
    protected Command[] resultsData;
    protected boolean onDisplayTab;
    ResultsDataAndTab(Command[] resultsData, boolean onDisplayTab) {
      this.resultsData = resultsData;
      this.onDisplayTab = onDisplayTab;
    }
  }

  ResultsDataAndTab getDataAndUpdateDisplaySync(boolean updateThumbnails) {
    return getDataAndUpdateDisplaySync(updateThumbnails, false);
  }

  /**
   * The wait display covers only the device call; the display update runs after it is hidden.
   */
  ResultsDataAndTab getDataAndUpdateDisplaySync(boolean updateThumbnails, boolean ignoreImage) {
    VpmFrame.getVpmFrame().showWaitDisplay(true);
    ResultsDataAndTab results = getData(updateThumbnails);
    VpmFrame.getVpmFrame().showWaitDisplay(false);
    updateDisplay(results, ignoreImage);
    return results;
  }

  void getDataAndUpdateDisplayAsync(boolean updateThumbnails, boolean ignoreImage) {
    // Only one background request may be in flight at a time.
    if (talking_)
      return;
    Communicator communicator = vpm_.getCommunicator();
    updateThumbnail_ = updateThumbnails;
    VisionDevice1 visionDevice = communicator.getVisionDevice();
    onDisplayTab_ = false;
    asyncCmd_ = null;
    // The display tab is chosen when the camera tab is on top, or when auto image saving is on and
    // the summary tab is not on top; getData uses the same rule.
    if (vpm_.isMyCameraTabOnTop() ||
        (vpm_.getUserPreferences().getAutoImageSavingEnabled() && !vpm_.isSummaryTabOnTop())) {
      onDisplayTab_ = true;
      asyncCmd_ = getDisplayTabBatchCommand();
    }
    else if (vpm_.isSummaryTabOnTop())
      asyncCmd_ = getSummaryTabBatchCommand();
    ErrorTypeHolder eh = new ErrorTypeHolder();
    Method method = null;
    try {
      // The device method is found by reflection so that talker_ can call it in the background; if
      // the lookup fails, nothing is sent.
      method = visionDevice.getClass().getMethod("executeCommands", BatchCommand.class);
    }
    catch (NoSuchMethodException e) {}
    // If any check fails, talking_ stays false and the next call may try again.
    if ((null != method) && (null != asyncCmd_) && talker_.setup(this, visionDevice, method, asyncCmd_, eh)) {
      ignoreImage_ = ignoreImage;
      talking_ = true;
      talker_.talk();
    }
  }

  /**
   * Returns the first image of the first type-75 command that has no error and a non-null first
   * image entry; any other input, including null, gives null.
   */
  private WTImage getImageFromCommandData(Command[] data) {
    if (data != null) {
      for (int i = 0; i < data.length; i++) {
        int type = data[i].dType.value();
        if (type == 75 && ErrorChecker.isOK(data[i].errType)) {
          if (data[i].imageList != null && data[i].imageList.list[0].isNull == false) {
            return new WTImage(data[i].imageList.list[0]);
          }
        }
      }
    }
    return null;
  }

  @Override
  public void talkingDone(Talker talker, final ErrorTypeHolder errTypeHolder, Object retVal) {
    // Runs on the event dispatch thread and reads asyncCmd_ and onDisplayTab_ as set by
    // getDataAndUpdateDisplayAsync.
    SwingUtilities.invokeLater(new Runnable () {
      @Override
      public void run() {
        if (ErrorChecker.notError(errTypeHolder)) {
          // Results are shown and added to the image history only when the background call reports
          // no error.
          ResultsDataAndTab rdat = new ResultsDataAndTab(asyncCmd_.getReturnList(), onDisplayTab_);
          updateDisplay(rdat, ignoreImage_);
          WTImage image = getImageFromCommandData(rdat.resultsData);
          if (image != null) {
            // 0 = no status, 1 = pass, 2 = fail
            int status = 0;
            if (hasPartFailStatus()) {
              status = (partFailed() ? 2 : 1);
            }
            vpm_.getTasksTabbedPane().addToImageHistory(image, status);
          }
        }
        // Cleared whether or not the call succeeded, so a failed request does not block later
        // ones.
        talking_ = false;
      }
    });
  }


  
  /**
   * Runs the batch command in line on the calling thread. When neither tab qualifies, it returns a
   * null array with onDisplayTab false, which updateDisplayNow treats as nothing to draw.
   */
  public ResultsDataAndTab getData(boolean updateThumbnails) {
    Communicator communicator = vpm_.getCommunicator();
    Command[] resultsData = null;
    updateThumbnail_ = updateThumbnails;
    VisionDevice1 visionDevice = communicator.getVisionDevice();
    boolean onDisplayTab = false;
    if (vpm_.isMyCameraTabOnTop() ||
        (vpm_.getUserPreferences().getAutoImageSavingEnabled() && !vpm_.isSummaryTabOnTop())) {
       onDisplayTab = true;
       BatchCommand cmd = getDisplayTabBatchCommand();
       visionDevice.executeCommands(cmd);
       resultsData = cmd.getReturnList();
    }
    else if (vpm_.isSummaryTabOnTop()) {
      BatchCommand cmd = getSummaryTabBatchCommand();
      visionDevice.executeCommands(cmd);
      resultsData = cmd.getReturnList();
    }
    return (new ResultsDataAndTab(resultsData, onDisplayTab));
  }

  /**
   * Lets both the synchronous and the background paths update Swing components only on the event
   * dispatch thread.
   */
  void updateDisplay(final ResultsDataAndTab results, final boolean ignoreImage) {
    if (SwingUtilities.isEventDispatchThread()) {
      updateDisplayNow(results, ignoreImage);
    }
    else {
      SwingUtilities.invokeLater(new Runnable () {
        @Override
        public void run() {
          updateDisplayNow(results, ignoreImage);
        }
      });
    }
  }

  private void updateDisplayNow(ResultsDataAndTab results, boolean ignoreImage) { // called on event dispatching thread
    if ((null != results) && (null != results.resultsData)) {
      Command[] resultsData = results.resultsData;
      boolean onDisplayTab = results.onDisplayTab;
      boolean newImage = true;
      boolean updateWithNoImage = false;

      // Only in mode 3, outside tab initialization, can a redraw be skipped. For example, an
      // unchanged image with an image-in task present gives newImage false and updateWithNoImage
      // false, so the items are left untouched unless a tool just ran or ignoreImage is set.
      if (mode_ == 3 && !initializingTab_) {
        newImage = isNewImageAcquired(resultsData, onDisplayTab);
        if (!newImage)
          updateWithNoImage = !isImageAvailable();
      }
      if (newImage || updateWithNoImage || toolJustRan_ != null || ignoreImage) {
        if (onDisplayTab) {
          // An out-of-date tab rebuilds its runtime items from its batch items once, then later
          // results refresh them in place.
          if (displayRunitemsOutOfDate_) {
            rebuildRuntimeItems(displayTabBatchItems_, resultsData, true);
            displayRunitemsOutOfDate_ = false;
          }
          else
            refreshDisplayItems(resultsData);
        }
        else {
          if (summaryRunitemsOutOfDate_) {
            rebuildRuntimeItems(summaryTabBatchItems_, resultsData, false);
            summaryRunitemsOutOfDate_ = false;
          }
          else
            refreshDisplayItems(resultsData);
        }
        updateComponents(newImage);
      }
      // The trigger-data flag is cleared in every case, including when there were no results.
      vpm_.getTasksTabbedPane().setDisplayingTriggerData(false);
    }
    else
      vpm_.getTasksTabbedPane().setDisplayingTriggerData(false);
  }

  private boolean isImageAvailable() {
    // With the camera tab on top, no image is available until the
    // display tab holds an image-in task.
    if (vpm_.isMyCameraTabOnTop() && displayTabImageInTask_ == null) {
      return false;
    }
    return true;
  }

}

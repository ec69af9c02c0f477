/*
 * Refreshes a vision run panel from a batch result list: refreshDisplayItems walks the panel's
 * batch items in order and sends each result to a runtime row, an image list, a library holder, a
 * pass/fail chart or an ROI overlay. Runtime rows and library holders are reached through
 * iterators that advance alongside the batch items, so the order of batch items must match the
 * order in which those lists were built. The refresh records the last image ID, the last task run
 * state and the part pass/fail result in fields. isNewImageAcquired and the part-status accessors
 * read those fields, so they reflect the most recent refresh. Changing the summary ROI state
 * rebuilds the batch command and forces a synchronous refresh.
 */
package zaltavio;
import common.NotificationListener;
import common.TalkCallback;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTToolStatus;
import vdi.Runnable1;
import vdi.Task1;
import vdi.VTBase;

import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * A split pane that also receives notifications and talk callbacks; its fields carry state from
 * one result refresh to the next.
 */
public class RunPanel extends JSplitPane
                      implements NotificationListener, TalkCallback {


    /**
     * Asked during refresh whether this camera's tab is on top, which decides between display tab
     * and summary tab handling.
     */
    private VPM vpm_;
    /**
     * A task and image port name for each tab; isNewImageAcquired uses the pair for the current
     * tab to look up that tab's image in the results.
     */
    private Task1 displayTabImageInTask_;
    private String displayTabImageInTaskImagePortName_;
    private Task1 summaryTabImageInTask_;
    private String summaryTabImageInTaskImagePortName_;
    /**
     * Both part-status fields are reset to false at the start of every refreshDisplayItems call
     * and set only by part-fail batch items.
     */
    private boolean partFailed_; // approriate only if hasPartFailStatus_
    private boolean hasPartFailStatus_; // the run panel has at least one part status
    /**
     * Column widths in pixels, applied by updateControlDisplaySizes; enumeration controls take the
     * value width and all other controls take the control width.
     */
    private int valueColCurrWidth_ = 160;
    private int controlColCurrWidth_ = 65;
    /**
     * Cleared by refreshDisplayItems when the task run state has not changed since the previous
     * refresh.
     */
    private boolean updateThumbnail_;
    /**
     * Compared with an ROI's full tool name so that the tool that just ran counts as executed even
     * when its run state differs from the task's.
     */
    private String toolJustRan_;
    private PartsListComboBox partsListComboBox_;
    /**
     * Starts at -1, the same value taskRunState has when no tool status is read, so a first
     * refresh with no status clears updateThumbnail_.
     */
    private int lastRunState_ = -1;
    /**
     * Set from the most recent non-null unlabeled image in a refresh; isNewImageAcquired compares
     * against it.
     */
    private int lastImageID_ = 0;
    private ImagePane summaryImagePane_;
    private SummaryChartPane summaryChartPane_;
    private boolean showSummaryROIs_ = false;

    /**
     * Pairs a library-like result value with its label, editable flag, display index and an
     * optional runnable; refreshDisplayItems replaces only the value, through setValue.
     */
    private class FontLibItem {
        private WTBase fontLib_;
        private String libName_;
        private boolean editable_;
        private int displayIndex_;
        private Runnable1 runnable_;
        FontLibItem(WTBase fontLib, String libName, boolean editable, int displayIndex) {
            fontLib_ = fontLib;//object
            libName_ = libName;//Label
            editable_ = editable;
            displayIndex_ = displayIndex;
        }
        void setValue(WTBase fontLib) {
            fontLib_ = fontLib;
        }
        void setRunnable(Runnable1 runnable) {
            runnable_ = runnable;
        }
        Runnable1 getRunnable() {
            return runnable_;
        }
    }

    /**
     * Returns true only when the current tab has an image task, the image lookup succeeds and
     * returns a non-null image, and that image's ID differs from lastImageID_. For example, with
     * lastImageID_ 7, a result ID of 8 gives true and an ID of 7 gives false.
     */
    private boolean isNewImageAcquired(Command[] resultsList, boolean onDisplayTab) {
        boolean newImage = false;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        if (onDisplayTab) {
            if (displayTabImageInTask_ != null) {
                // Reads instance 1 of the display tab's image port; a lookup error recorded in eth
                // leaves newImage false.
                WTImage wtGenericImage = (WTImage)BatchCommand.getData(resultsList,
                                         displayTabImageInTaskImagePortName_, DataType.kGenericImage, 1, eth);
                if (ErrorChecker.notError(eth) && wtGenericImage != null) {
                    if (wtGenericImage.getImageID() != lastImageID_)
                        newImage = true;
                }
            }
        }
        else {
            if (summaryTabImageInTask_ != null) {
                // Same test for the summary tab, using the summary task's port.
                WTImage wtGenericImage = (WTImage)BatchCommand.getData(resultsList,
                                         summaryTabImageInTaskImagePortName_, DataType.kGenericImage, 1, eth);
                if (ErrorChecker.notError(eth) && wtGenericImage != null) {
                    if (wtGenericImage.getImageID() != lastImageID_)
                        newImage = true;
                }
            }
        }
        return newImage;
    }

    PartsListComboBox getPartsListComboBox() {
        return partsListComboBox_;
    }

    /**
     * Builds a new pane on every call and replaces the stored one, so only the pane from the
     * latest call receives summary updates.
     */
    ImagePane createSummaryImagePane() {
        summaryImagePane_ = new ImagePane(null);
        summaryImagePane_.updateComponents(true, true);
        return summaryImagePane_;
    }

    SummaryChartPane getSummaryChartPane() {
        // Created lazily on first request and reused on later calls.
        if (summaryChartPane_ == null) {
            summaryChartPane_ = new SummaryChartPane();
        }
        return summaryChartPane_;
    }

    void setDisplaySummaryROIsState(boolean show) {
        // Does nothing when the state is unchanged. Otherwise the batch command is rebuilt first,
        // so the following synchronous fetch asks for the new ROI data.
        if (showSummaryROIs_ != show) {
            showSummaryROIs_ = show;
            rebuildSummaryBatchCommand();
            refreshROIDisplayStateInfo(false);
            // Following will force a new transaction and update the image and ROIs.
            resetRunState();
            // The run state was reset just before this call, so the synchronous fetch is treated
            // as a fresh transaction and redraws the image and ROIs.
            getDataAndUpdateDisplaySync(true);
        }
    }

    // Applies the current value col and control col widths to the
    // controls of the runtime items.
    private void updateControlDisplaySizes(boolean valueCol, boolean controlCol) {
        // Heights are fixed at 18 pixels. Rows without a control are skipped, and the two flags
        // choose which of the two column kinds to resize.
        Vector<RuntimeItem> runtimeItems = getRuntimeItems();
        int size = runtimeItems.size();
        for (int i =0; i < size; i++) {
            RuntimeItem rti = runtimeItems.get(i);
            JComponent control = rti.getControl();
            if (control != null) {
                if (valueCol && rti.isEnumeration()) {
                    control.setPreferredSize(new Dimension(valueColCurrWidth_, 18));
                }
                if (controlCol && !rti.isEnumeration()) {
                    // Non-enumeration controls get 4 pixels less than the column, so the default
                    // 65 gives a 61 by 18 control.
                    control.setPreferredSize(new Dimension(controlColCurrWidth_ - 4, 18));
                    // Boolean output LEDs and color samples draw their own graphic, so it is
                    // resized to match the control.
                    if (rti.isOutput() && rti.getDataType() == DataType.kBoolean) {
                        rti.resizeLED(controlColCurrWidth_ - 4, 18);
                    }
                    else if (rti.getDataType() == DataType.kColor) {
                        rti.resizeColorSample(controlColCurrWidth_ - 4, 18);
                    }
                }
            }
        }
    }

    /**
     * Redraws the LED and color sample graphics from each row's current value; enumeration rows
     * and rows without a control are left alone.
     */
    private void updateControlDisplayValues() {
        Vector<RuntimeItem> runtimeItems = getRuntimeItems();
        int size = runtimeItems.size();
        for (int i =0; i < size; i++) {
            RuntimeItem rti = runtimeItems.get(i);
            JComponent control = rti.getControl();
            if (control != null && !rti.isEnumeration()) {
                if (rti.isOutput() && rti.getDataType() == DataType.kBoolean) {
                   rti.setLEDStatus();
                }
                else if (rti.getDataType() == DataType.kColor) {
                    rti.setColorSampleStatus();
                }
            }
        }
    }

    /**
     * Reads each batch item's result, fills the matching runtime row or holder, rebuilds the image
     * and image-name lists, colors ROIs by whether their tool ran, and updates the run-state and
     * part-status fields.
     */
    private void refreshDisplayItems(Command[] resultsList) {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        WTBase wtBase = null;
        int currentRunCounts = -1;
        int currentPassCounts = -1;
        int taskRunState = -1;
        boolean addedToDisplay = false;
        // Reset before any item is read, so a refresh that returns early or finds no part-fail
        // item reports no part status.
        partFailed_ = false;
        hasPartFailStatus_ = false;
        boolean onDisplayTab = vpm_.isMyCameraTabOnTop();
        Vector<BatchItem> batchItems = getBatchItems();
        // With no batch items, nothing else is touched, and the image lists keep their previous
        // contents.
        if (batchItems == null) {
            return;
        }
        Iterator<BatchItem> batchItemIter = batchItems.iterator();
        Vector<RuntimeItem> runtimeItems = getRuntimeItems();
        Iterator<RuntimeItem> runtimeItemIter = runtimeItems.iterator();
        Vector<PassFailChartItem> passFailChartItems = getPassFailChartItems();
        Iterator<PassFailChartItem> passFailChartItemIter = passFailChartItems.iterator();
        Vector<WTImage> images = getImages();
        // Images and their names are rebuilt from scratch on each refresh, in batch item order.
        images.clear();
        Vector<String> imageNames = getImageNames();
        imageNames.clear();
        Vector<FontLibItem> fontLibs = getFontLibs();
        Iterator<FontLibItem> fontLibIter = fontLibs.iterator();
        Vector<FontLibItem> ccLibs = getCCLibs();
        Iterator<FontLibItem> ccLibIter = ccLibs.iterator();
        Vector<FontLibItem> patternLibs = getPatternLibs();
        Vector<FontLibItem> patternSortViewers = getPatternSortViewers();
        Iterator<FontLibItem> patternLibIter = patternLibs.iterator();
        Vector<FontLibItem> ocrTrainingSets = getOcrTrainingSets();
        Iterator<FontLibItem> ocrTrainingSetsIter = ocrTrainingSets.iterator();
        Vector<FontLibItem> fontdatas = getFontDatas();
        Iterator<FontLibItem> fontDataIter = fontdatas.iterator();
        Vector<FontLibItem> patternFindModelPanels = getPatternFindModelPanels();
        Vector<FontLibItem> shapeFindModelPanels = getShapeFindModelPanels();
        Iterator<FontLibItem> patternFindModelPanelsIter = patternFindModelPanels.iterator();
        // Each branch that displays a row calls runtimeItemIter.next() exactly once per batch
        // item, keeping rows aligned with batch items. If an iterator runs out, next() throws
        // NoSuchElementException, the catch below ends the refresh, and lastRunState_ keeps its
        // old value.
        try {
            while (batchItemIter.hasNext()) {
                BatchItem batchItem = batchItemIter.next();
                addedToDisplay = false;
                // A stats item reads the tool status of its port.
                if (batchItem.statsItemName_ != null) {
                    WTToolStatus toolStatus = BatchCommand.getToolStatus(resultsList, batchItem.portName_, 1, eth);
                    if (ErrorChecker.notError(eth) && toolStatus != null) {
                        if (onDisplayTab && batchItem.portLabel_ != null) {
                            // "Run Counts" and "Process Time" fill a visible row, but only on the
                            // display tab and only when the item has a port label.
                            if (batchItem.statsItemName_.equals("Run Counts")) {
                                int runCount = toolStatus.getRunCount();
                                RuntimeItem item = runtimeItemIter.next();
                                item.setValue(new WTInteger(runCount));
                                addedToDisplay = true;
                            }
                            else if (batchItem.statsItemName_.equals("Process Time")) {
                                int processTime = toolStatus.getLastRunTime();
                                RuntimeItem item = runtimeItemIter.next();
                                item.setValue(new WTInteger(processTime));
                                addedToDisplay = true;
                            }
                        }
                        // A stats item that filled a row does not change taskRunState; otherwise
                        // the run state is taken from its status, and the last such item in the
                        // list wins.
                        if (addedToDisplay && onDisplayTab) {
                            continue; // getting the next BatchItem
                        }
                        // there is no need to update taskRunState if addedToDisplay is true
                        taskRunState = toolStatus.getRunState();
                    }
                }
                else if (batchItem.isPartFailStatus_) {
                    // partFailed_ is the inverse of the port's boolean, so true means the part
                    // passed; with several part-fail items, the last one wins.
                    hasPartFailStatus_ = true;
                    wtBase = BatchCommand.getData(resultsList, batchItem.portName_, batchItem.portDataType_, 1, eth);
                    if (ErrorChecker.notError(eth) && wtBase instanceof WTBoolean) {
                        partFailed_ = !((WTBoolean)wtBase).getVal();
                    }
                }
                else if (batchItem.isPassFailData_) {
                    // Collect the run, pass and fail counts for the pass/fail chart
                    wtBase = BatchCommand.getData(resultsList, batchItem.portName_, batchItem.portDataType_, 1, eth);
                    // A missing value or short name skips the item without consuming a chart item.
                    if (wtBase == null || batchItem.shortPortName_ == null) {
                        continue;
                    }
                    if (batchItem.shortPortName_.equals("Run Count")) {
                        currentRunCounts = ((WTInteger)wtBase).getVal();
                    }
                    else if (batchItem.shortPortName_.equals("Pass Count")) {
                        currentPassCounts = ((WTInteger)wtBase).getVal();
                    }
                    else if (batchItem.shortPortName_.equals("Fail Count")) {
                        int currentFailCounts = ((WTInteger)wtBase).getVal();
                        if (currentRunCounts >= 0 && currentPassCounts >= 0) {
                            PassFailChartItem item = passFailChartItemIter.next();
                            item.setValues(currentRunCounts, currentPassCounts, currentFailCounts);
                            currentRunCounts = -1;
                            currentPassCounts = -1;
                        }
                    }
                }
                else if (batchItem.isAction_ && onDisplayTab) {
                    // Action items have no value to refresh; skip their runtime item.
                    RuntimeItem item = runtimeItemIter.next();
                }
                else {
                    // Every remaining item reads its port value. If the read fails, no runtime row
                    // is consumed for this item.
                    wtBase = BatchCommand.getData(resultsList, batchItem.portName_, batchItem.portDataType_, 1, eth);
                    if (ErrorChecker.notError(eth)) {
                        if (batchItem.portDataType_ == DataType.kGenericImage
                            || batchItem.portDataType_ == DataType.kColorImage) {
                            // An unlabeled image is added only when present, and only a generic
                            // one gets the name "Image", so an unlabeled color image adds to
                            // images without adding a name. Each unlabeled image also updates
                            // lastImageID_.
                            if (batchItem.portLabel_ == null) {
                                if (wtBase != null) {
                                    images.add((WTImage)wtBase);
                                    if (batchItem.portDataType_ == DataType.kGenericImage) {
                                        imageNames.add(Localizer.getString("Image"));
                                    }
                                    lastImageID_ = ((WTImage)wtBase).getImageID();
                                }
                            }
                            else {
                                // A labeled image with no data gets an empty WTImage, so images
                                // and imageNames stay the same length for labeled entries.
                                if (wtBase == null) {
                                    wtBase = new WTImage();
                                }
                                images.add((WTImage)wtBase);
                                imageNames.add(batchItem.portLabel_);
                            }
                        }
                        else if (batchItem.portDataType_ == DataType.kFontLibrary) {
                            // Library-type results take their row only to stay aligned; the value
                            // goes into the matching holder list, which must have an entry for
                            // each such batch item.
                            RuntimeItem item = runtimeItemIter.next();

                            FontLibItem libItem = fontLibIter.next();
                            libItem.setValue(wtBase);
                        }

                        else if (batchItem.portDataType_ == DataType.kPatternFindModel) {
                            RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = patternFindModelPanelsIter.next();
                            libItem.setValue(wtBase);
                        }

                        else if (batchItem.portDataType_ == DataType.kOCRTrainingSet) {                             RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = ocrTrainingSetsIter.next();
                            libItem.setValue(wtBase);
                        }

                        else if (batchItem.portDataType_ == DataType.kFontVerificationLibrary) {
                            RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = ccLibIter.next();
                            libItem.setValue(wtBase);
                        }
                        else if (batchItem.portDataType_ == DataType.kPatternSortModelLibrary) {
                            RuntimeItem item = runtimeItemIter.next();
                            // Pattern sort libraries are the one holder list checked with hasNext,
                            // so a shorter list here does not end the refresh.
                            if (patternLibIter.hasNext())
                            {
                                FontLibItem libItem = patternLibIter.next();
                                libItem.setValue(wtBase);
                            }
                        }
                        else if (batchItem.portDataType_ == DataType.kFontData) {
                            RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = fontDataIter.next();
                            libItem.setValue(wtBase);
                        }
                        else {
                            RuntimeItem item = runtimeItemIter.next();
                            // Plain values are set on the row directly.
                            item.setValue(wtBase);
                            // For an enumeration, the integer result selects the combo box entry
                            // with that index, so a value of 2 selects the third entry.
                            if (batchItem.enumNames_ != null && onDisplayTab && batchItem.portDataType_ == DataType.kInteger
                                && wtBase != null) {
                                int selectedIndex = ((WTInteger)wtBase).getVal();
                                ((JComboBox)item.control_).setSelectedIndex(selectedIndex);
                            }
                            if (batchItem.taskROI_ != null) {
                                // The ROI starts as not executed; it is marked executed only when
                                // its result exists and one of the tests below passes.
                                boolean toolExecuted = false;
                                if (wtBase != null) {
                                    VTBase vtValue = VTBase.createFromWTBase(wtBase, null, null);
                                    batchItem.taskROI_.setROI(vtValue);
                                    String originName = batchItem.taskROI_.getOriginPortFullName();
                                    // If the ROI follows an origin port, that origin is read from
                                    // the same results and applied so the overlay is drawn at the
                                    // right position.
                                    if (originName != null) {
                                        WTOrigin wtOrigin = null;
                                        wtOrigin = (WTOrigin)BatchCommand.getData(resultsList,
                                        originName, DataType.kOrigin, 1, eth);
                                        if (ErrorChecker.notError(eth) && wtOrigin != null) {
                                            batchItem.taskROI_.setOrigin(wtOrigin);
                                        }
                                    }
                                    Runnable1 runnable = batchItem.taskROI_.getRunnable();
                                    // An ROI driven by a task counts as executed when a stats item
                                    // earlier in the list set a positive run state, so this check
                                    // depends on that earlier item.
                                    if (runnable instanceof Task1) {
                                        if (taskRunState > 0) {
                                            toolExecuted = true;
                                        }
                                    }
                                    else if (runnable != null) {
                                        // For a tool-driven ROI, the tool's own status is read by
                                        // its tool name.
                                        WTToolStatus toolStatus = BatchCommand.getToolStatus(resultsList, batchItem.toolName_, 1, eth);
                                        if (ErrorChecker.notError(eth) && toolStatus != null) {
                                            int toolRunState = toolStatus.getRunState();
                                            boolean toolRan = false;
                                            // The tool ran if its run state matches the task's,
                                            // or if it is the tool that just ran.
                                            if ((toolRunState == taskRunState && taskRunState > 0)
                                                || (toolJustRan_ != null && toolJustRan_.equals(
                                                batchItem.taskROI_.getVdcommRunFullToolName()))) {
                                                toolRan = true;
                                            }
                                            if (toolRan) {
                                                ErrorType lastError = toolStatus.getLastError();
                                                // A tool that ran with an error other than
                                                // kRoiOffImage is treated as not executed, while
                                                // kRoiOffImage still counts as executed.
                                                if (ErrorChecker.isError(lastError)
                                                    && lastError != ErrorType.kRoiOffImage) {
                                                    toolExecuted = false;
                                                }
                                                else {
                                                    toolExecuted = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The ROI color shows the executed result before the ROI is
                                // attached to its row.
                                setROIColor(batchItem.taskROI_, batchItem, toolExecuted, item.isOutput());
                                item.setROI(batchItem.taskROI_);
                            }
                        }
                    }
                }
            }
            // An unchanged run state means no new run, so the thumbnail is not updated. For
            // example, two refreshes that both read run state 5 leave updateThumbnail_ false after
            // the second.
            if (taskRunState == lastRunState_) {
                 updateThumbnail_ = false;  // don't update image unless a new image is acquired
            }
            lastRunState_ = taskRunState;
        }
        catch (Exception ex) {
            // An exception is printed and the refresh stops; rows and holders filled before the
            // failure keep their new values.
            System.out.println(ex.toString());
        }
    }

    /**
     * Tells callers whether partFailed() carries a result from the last refresh.
     */
    boolean hasPartFailStatus() {
        return hasPartFailStatus_;
    }

    /**
     * Meaningful only when hasPartFailStatus() is true; otherwise it returns the false set at the
     * start of the refresh.
     */
    boolean partFailed() {
        return partFailed_;
    }
}

/*
 * Reads camera settings through camera_ into a Swing options panel: line-scan trigger and
 * acquisition mode, trigger period, red and blue white-balance gains, the partial scan area and
 * the scan-line overlap. Each fetch method queries the camera through ErrorType results and caches
 * each setting's value, minimum and maximum in panel fields. It writes the values into text fields
 * through numberFormatter_ and enables or disables widgets and tabs to match what the camera
 * reports. fetchLineScan calls fetchTriggerPeriod, and fetchWhiteBalance calls
 * adjustAutoWhiteBalanceROI. All of them need numberFormatter_, the combos, the text fields and
 * tabbedPane_ to exist before they run.
 */
package zenriria;

import common.ConsoleUtils;
import java.text.NumberFormat;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.omg.CORBA.BooleanHolder;
import roieditor.CalibImage;
import roieditor.NotificationListener;
import roieditor.RectangleROI;
import roieditor.UnitConversion;

import vdcomm.Camera;
import vdcomm.ScanArea;
import vdcomm.ScanAreaLimits;
import vdcomm.VDComm;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTSize;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.LineScanAcqTypesHolder;
import vdm.LineTriggerTypesHolder;
import vdm.WTIntegerHolder;

public class CameraSetup extends BaseToolSetup {
    /**
     * Supplies the current WTImage and single snaps; the white-balance and partial-scan ROI code
     * reads image sizes from it.
     */
    ImageAcquire imageAcquire_;

    /**
     * When null, every fetch method skips its camera queries, and only the widget and tab enabling
     * at the start or end of the method takes effect.
     */
    Camera camera_;

    /**
     * When false, tabs 3 and 4 stay enabled even if the camera lacks the feature, and
     * fetchPartialScan leaves all four edge fields disabled.
     */
    private boolean realCameraMode_;
    /**
     * adjustAutoWhiteBalanceROI places the ROI only while this is true, and clears it after a
     * successful placement.
     */
    private boolean initWhiteBalanceROI_;

    /**
     * Formats every numeric value written into the panel's text fields, so it must be set before
     * any fetch method runs.
     */
    private NumberFormat numberFormatter_;


    /**
     * Each camera setting is cached as a value with its min and max, so values typed into the text
     * fields can be range-checked without another camera query.
     */
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {
        private JTabbedPane tabbedPane_;

        private JTextField gainPercentText_;

        /**
         * Here it only decides whether fetchWhiteBalance copies the gain percent text into
         * gainText_.
         */
        private boolean gainAvailable_;

        private JLabel leftScanLabel_;
        private JLabel rightScanLabel_;
        private JLabel topScanLabel_;
        private JLabel bottomScanLabel_;

        private JTextField leftScanText_;
        private JTextField rightScanText_;
        private JTextField topScanText_;
        private JTextField bottomScanText_;

        private JTextField overlapText_;

        private JTextField redGainText_;
        private JTextField blueGainText_;
        private JLabel gainText_;

        private boolean whiteBalanceAvailable_;
        private int redGain_;
        private int redGainMin_;
        private int redGainMax_;

        private int blueGain_;
        private int blueGainMin_;
        private int blueGainMax_;

        private RectangleROI autoWhiteBalanceROI_;
        /**
         * Units-per-pixel at the last ROI placement; -1 until the first placement, so a positive
         * units-per-pixel compares unequal and forces a snap.
         */
        private double roiWhiteBalanceScaleFactor_ = -1;

        private boolean lineScanAvailable_;
        private int lineTriggerType_;       // stores selected index
        private int lineScanAcqType_;         // stores selected index
        private int preDividerValue_;
        private int preDividerMin_;
        private int preDividerMax_;
        private int multiplierValue_;
        private int multiplierMin_;
        private int multiplierMax_;
        private int postDividerValue_;
        private int postDividerMin_;
        private int postDividerMax_;
        private boolean lineTerminationSet_;

        private JComboBox acqModeCombo_;
        /**
         * Parallel to the combo items; handed to EnabledComboBoxRenderer_ so disabled entries are
         * drawn as such.
         */
        private boolean[] acqModeEnabled_;
        private boolean[] lineTriggerEnabled_;
        private JComboBox lineTriggerCombo_;
        private JTextField preDividerText_;
        private JTextField multiplierText_;
        private JTextField postDividerText_;
        private JCheckBox lineTerminationCheck_;
        private JTextField triggerPeriodText_;
        private int triggerPeriodValue_;
        private int triggerPeriodMin_;
        private int triggerPeriodMax_;

        private RectangleROI partScanROI_;
        private int leftEdge_;
        private int leftEdgeMin_;
        private int leftEdgeMax_;
        private int rightEdge_;
        private int rightEdgeMin_;
        private int rightEdgeMax_;
        private int topEdge_;
        private int topEdgeMin_;
        private int topEdgeMax_;
        private int bottomEdge_;
        private int bottomEdgeMin_;
        private int bottomEdgeMax_;

        private int scanOverlap_;
        private int scanOverlapMin_;
        private int scanOverlapMax_;

        /**
         * When true, adjustAutoWhiteBalanceROI snaps a new image even if the units-per-pixel has
         * not changed; nothing in this panel resets it.
         */
        private boolean restoredDefaults_;

        /**
         * Copied from the camera's minimum width, height, left-column and top-row increments in
         * fetchPartialScan.
         */
        private int widthIncr_;
        private int heightIncr_;
        private int leftEdgeIncr_;
        private int topEdgeIncr_;

        /**
         * Does anything only when the camera reports it can set the line trigger. It refills both
         * combos from the camera's enum names and flags, then reads the current trigger
         * configuration into the cached fields and text fields. Failures show a localized error
         * dialog, and tab 4 is enabled at the end in every case.
         */
        private void fetchLineScan() {
            lineScanAvailable_ = false;
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean canSet = camera_.canSetLineTrigger(eh);
                // If the capability query fails or returns false, the combos keep their old items
                // and lineScanAvailable_ stays false.
                if (eh.value.equals(ErrorType.kOk) && canSet) {
                    // Clearing before refilling keeps repeated fetches from duplicating entries,
                    // and nulling the flags keeps stale flags from pairing with new items.
                    acqModeCombo_.removeAllItems();
                    acqModeEnabled_ = null;
                    String[] acqNames = camera_.getEnumNames("Line Scan Acquisition Type", eh);
                    if (acqNames != null)
                        System.out.println("get camera port: Line Scan Acquisition Type num aqu mode names: " + acqNames.length);
                    if (eh.value.equals(ErrorType.kOk) && acqNames != null) {
                        for (int i = 0; i < acqNames.length; i++) {
                            acqModeCombo_.addItem(acqNames[i]);
                        }
                        acqModeEnabled_ = camera_.getEnumEnableFlags("Line Scan Acquisition Type", eh);
                        if (acqModeEnabled_ != null)
                            System.out.println("get camera port: Line Scan Acquisition Type num aqu mode enabled: " + acqModeEnabled_.length);
                        // eh now holds the result of getEnumEnableFlags, so an error here shows
                        // the dialog even though the names loaded.
                        if (eh.value.equals(ErrorType.kOk))
                            ((EnabledComboBoxRenderer_)acqModeCombo_.getRenderer()).setEnabledItems(acqModeEnabled_);
                        else {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Get_Acquistion_Modes_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    } else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_Acquistion_Modes_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }

                    // The same holder is reused; if the trigger names fail to load, the combo
                    // stays empty and no dialog is shown for this query.
                    lineTriggerCombo_.removeAllItems();
                    lineTriggerEnabled_ = null;
                    String[] triggerNames = camera_.getEnumNames("Line Trigger Type", eh);
                    if (triggerNames != null)
                        System.out.println("get camera port: Line Trigger Type num trigger names: " + triggerNames.length);
                    if (eh.value.equals(ErrorType.kOk) && triggerNames != null) {
                        for (int i = 0; i < triggerNames.length; i++) {
                            lineTriggerCombo_.addItem(triggerNames[i]);
                        }
                        lineTriggerEnabled_ = camera_.getEnumEnableFlags("Line Trigger Type", eh);
                        if (lineTriggerEnabled_ != null)
                            System.out.println("get camera port: Line Trigger Type num trigger enabled: " + lineTriggerEnabled_.length);
                        if (eh.value.equals(ErrorType.kOk))
                            ((EnabledComboBoxRenderer_)lineTriggerCombo_.getRenderer()).setEnabledItems(lineTriggerEnabled_);
                        else {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Get_Line_Scan_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }

                    LineTriggerTypesHolder lineTriggerType = new LineTriggerTypesHolder();
                    LineScanAcqTypesHolder lineScanAcqType = new LineScanAcqTypesHolder();
                    BooleanHolder inputTerm = new BooleanHolder();
                    WTIntegerHolder preDivider = new WTIntegerHolder();
                    WTIntegerHolder multiplier = new WTIntegerHolder();
                    WTIntegerHolder postDivider = new WTIntegerHolder();

                    // Fills all six holders in one call; the returned ErrorType, not eh, decides
                    // success.
                    ErrorType err = camera_.getLineTrigger(lineTriggerType, inputTerm, preDivider, multiplier, postDivider, lineScanAcqType);

                    if (err.equals(ErrorType.kOk)) {
                        System.out.println("camera_.getLineTrigger()");
                        // The enum's ordinal value() becomes the combo index, so the camera's enum
                        // order must match the order of the names returned by getEnumNames.
                        lineTriggerType_ = lineTriggerType.value.value();
                        System.out.println("lineTriggerType_: " + lineTriggerType.value.toString() + " index: " + lineTriggerType_);
                        lineScanAcqType_ = lineScanAcqType.value.value();
                        lineTerminationSet_ = inputTerm.value;
                        preDividerValue_ = preDivider.value.val;
                        preDividerMin_ = preDivider.value.min;
                        preDividerMax_ = preDivider.value.max;
                        multiplierValue_ = multiplier.value.val;
                        multiplierMin_ = multiplier.value.min;
                        multiplierMax_ = multiplier.value.max;
                        postDividerValue_ = postDivider.value.val;
                        postDividerMin_ = postDivider.value.min;
                        postDividerMax_ = postDivider.value.max;

                        // The index is applied only if the combo has that many items; for example,
                        // with 2 items loaded and index 3 returned, the previous selection stays.
                        if (acqModeCombo_.getItemCount() > lineScanAcqType_)
                            acqModeCombo_.setSelectedIndex(lineScanAcqType_);
                        if (lineTriggerCombo_.getItemCount() > lineTriggerType_)
                            lineTriggerCombo_.setSelectedIndex(lineTriggerType_);
                        preDividerText_.setText(numberFormatter_.format(preDividerValue_));
                        multiplierText_.setText(numberFormatter_.format(multiplierValue_));
                        postDividerText_.setText(numberFormatter_.format(postDividerValue_));
                        lineTerminationCheck_.setSelected(lineTerminationSet_);
                        // The trigger period is editable only when the selected trigger entry is
                        // index 3.
                        triggerPeriodText_.setEnabled(lineTriggerCombo_.getSelectedIndex() == 3);

                        System.out.println("fetchTriggerPeriod()");
                        // Runs after the combos and fields are filled; lineScanAvailable_ becomes
                        // true whatever the period fetch returns.
                        fetchTriggerPeriod();
                        lineScanAvailable_ = true;

                        // On 3D devices that are triangulation sensors, the multiplier and
                        // post-divider fields are disabled; the pre-divider stays editable.
                        if (ConsoleUtils.getInstance().is3DDevice(camera_)) {
                            boolean isSensor = camera_.isTriangulationSensor(eh);
                            if (eh.value.equals(ErrorType.kOk) && isSensor) {
                                multiplierText_.setEnabled(false);
                                postDividerText_.setEnabled(false);
                            }
                        }
                    } else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_Line_Scan_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
            }

            // Runs even when camera_ is null or line trigger is unsupported, so tab 4 tracks the
            // latest result.
            tabbedPane_.setEnabledAt(4, lineScanAvailable_ || !realCameraMode_);
        }

        /**
         * Updates the cached period value, min, max and the text field only on kOk; on error the
         * previous values remain.
         */
        private void fetchTriggerPeriod() {
            System.out.println("fetchTriggerPeriod()");
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger period = camera_.getTriggerPeriod(eh);
                System.out.println("    camera_.getTriggerPeriod - min: " +  period.getMin() + " value: " + period.getVal() + " max: " + period.getMax());
                if (eh.value.equals(ErrorType.kOk)) {
                    triggerPeriodValue_ = period.getVal();
                    triggerPeriodMin_ = period.getMin();
                    triggerPeriodMax_ = period.getMax();
                    System.out.println("    vdm.ErrorType.kOk Trigger Period - min: " + triggerPeriodMin_ + " value: " + triggerPeriodValue_ + " max: " + triggerPeriodMax_);
                    triggerPeriodText_.setText(numberFormatter_.format(triggerPeriodValue_));
                }
            }
        }

        /**
         * Treats a red gain max of 0 as no white-balance support, which gives no dialog. A read
         * error on either gain gives a dialog, and a blue gain failure also clears
         * whiteBalanceAvailable_.
         */
        private void fetchWhiteBalance() {
            whiteBalanceAvailable_ = false;
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger wtInt = camera_.getRedGain(eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    // Blue gain is queried only after red gain shows support, so a camera
                    // reporting red max 0 never has its blue gain read.
                    if (wtInt.getMax() > 0) {
                        whiteBalanceAvailable_ = true;

                        redGainMin_ = wtInt.getMin();
                        redGainMax_ = wtInt.getMax();
                        redGain_ = wtInt.getVal();
                        redGainText_.setText(numberFormatter_.format(redGain_));

                        wtInt = camera_.getBlueGain(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            blueGainMin_ = wtInt.getMin();
                            blueGainMax_ = wtInt.getMax();
                            blueGain_ = wtInt.getVal();
                            blueGainText_.setText(numberFormatter_.format(blueGain_));
                        } else {
                            whiteBalanceAvailable_ = false;
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Get_Blue_Gain_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }
                } else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane(Localizer.getString("Get_Red_Gain_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }

            // Tab 3 holds the white-balance controls and follows the same rule as tab 4.
            tabbedPane_.setEnabledAt(3, whiteBalanceAvailable_ || !realCameraMode_);

            // gainText_ on the white-balance tab mirrors the gain percent entered elsewhere.
            if (gainAvailable_)
                gainText_.setText(gainPercentText_.getText());

            // The ROI is hidden before it is repositioned; adjustAutoWhiteBalanceROI does not make
            // it visible again.
            if (autoWhiteBalanceROI_ != null && whiteBalanceAvailable_) {
                autoWhiteBalanceROI_.setVisible(false);
                adjustAutoWhiteBalanceROI();
            }
        }

        /**
         * Places the auto white balance ROI in the middle of the image, sized to 40% of the image's width and height.
         */
        private void adjustAutoWhiteBalanceROI() {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            // The calibration's units-per-pixel both detects scale changes since the last
            // placement and converts the pixel rectangle to real-world coordinates.
            WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(eh);
            if (eh.value.equals(ErrorType.kOk)) {
                double currentUPP = calibInfo.getUnitsPerPixel();

                if (imageAcquire_ != null) {
                    WTImage wtImage = imageAcquire_.getWTImage();
                    if (wtImage != null) {
                        // A one-by-one image carries no usable size, so placement is skipped and
                        // initWhiteBalanceROI_ stays true for a later call.
                        if (!wtImage.isOneByOne()) {
                            if (initWhiteBalanceROI_) {
                                // snap again when the scale factor changed or the defaults were restored
                                if (roiWhiteBalanceScaleFactor_ != currentUPP || restoredDefaults_) {
                                    // snap with the same unit conversion so the editor's ROI works properly
                                    // (snap here must happen before fetching the image size).
                                    imageAcquire_.singleSnap();
                                }

                                // The size comes from the ROI editor's calibrated image, which is
                                // why the snap above must happen first.
                                CalibImage image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
                                int width = image.getWidth();
                                int height = image.getHeight();

                                if (width > 1 && height > 1) { // ensure that the image has an actual size
                                    // now place the actual roi, in real world coordinates (only once)
                                    WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.30 * width, 0.30 * height), 0.0);
                                    WTSize wtSize = new WTSize(0.40 * width, 0.40 * height);
                                    WTRect wtRect = new WTRect(wtOrigin, wtSize);
                                    // Converts the rectangle in place from pixels to real-world
                                    // units using calibInfo, since the ROI setters take real-world
                                    // coordinates.
                                    VDComm.PelToRWC(calibInfo, wtRect);

                                    autoWhiteBalanceROI_.setX(wtRect.getOrg().getPoint().getX());
                                    autoWhiteBalanceROI_.setY(wtRect.getOrg().getPoint().getY());
                                    autoWhiteBalanceROI_.setWidth(wtRect.getSize().getWidth());
                                    autoWhiteBalanceROI_.setHeight(wtRect.getSize().getHeight());

                                    // Recording the scale and clearing the init flag makes later
                                    // calls do nothing until initWhiteBalanceROI_ is set true
                                    // again.
                                    roiWhiteBalanceScaleFactor_ = currentUPP;
                                    initWhiteBalanceROI_ = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Stretches the partial-scan ROI over the whole image from (0, 0). It expects
         * imageAcquire_, partScanROI_ and the editor's unit conversion to be set.
         */
        private void adjustPartialScanROI(){
            WTImage wtImage = imageAcquire_.getWTImage();

            if (wtImage != null) {
                UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();

                partScanROI_.setX(0.0);
                partScanROI_.setY(0.0);

                // RWC are used so width and height must be converted.
                partScanROI_.setWidth(uc.toUnits(wtImage.getWidth() - 1));
                // The size is taken as the pixel count minus one before conversion; for example, a
                // 640 x 480 image gives 639 x 479 pixels converted to units.
                partScanROI_.setHeight(uc.toUnits(wtImage.getHeight() - 1));
            }
        }

        /**
         * Disables all four edge fields and labels first, so they stay disabled if either camera
         * query fails. Then it loads the scan limits and current area, derives each edge's
         * inclusive 1-based range, and decides whether partScanROI_ is shown.
         */
        private void fetchPartialScan() {
            bottomScanText_.setEnabled(false);
            bottomScanLabel_.setEnabled(false);
            topScanText_.setEnabled(false);
            topScanLabel_.setEnabled(false);
            leftScanText_.setEnabled(false);
            leftScanLabel_.setEnabled(false);
            rightScanText_.setEnabled(false);
            rightScanLabel_.setEnabled(false);
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                ScanAreaLimits sal = camera_.getScanAreaLimits(eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    ScanArea area = camera_.getScanArea(eh);
                    if (eh.value.equals(ErrorType.kOk)) {

                        if (realCameraMode_) {
                            // Bottom is editable only if the height can vary, and top only if the
                            // camera allows a top row other than 1.
                            if (sal.getMinHeight() != sal.getMaxHeight()) {
                                bottomScanText_.setEnabled(true);
                                bottomScanLabel_.setEnabled(true);
                            }

                            if (sal.getMaxTopRow() != 1) {
                                topScanText_.setEnabled(true);
                                topScanLabel_.setEnabled(true);
                            }


                            // The total image bytes are calculated only for a real camera; the
                            // false argument is passed unchanged from here.
                            calculateTotalImageBytes(area, false);

                        }

                        // Edges are 1-based and inclusive. For example, with min height 100, max
                        // height 1024, top row 1 and height 480, this gives top 1, bottom 480,
                        // bottomEdgeMin 100 and topEdgeMax 381.
                        topEdgeMin_ = 1;
                        topEdge_ = area.getTopRow();
                        topScanText_.setText(numberFormatter_.format(topEdge_));

                        // The bottom minimum depends on the current top, so the area can never
                        // shrink below the minimum height.
                        bottomEdgeMin_ = topEdge_ + sal.getMinHeight() - 1;
                        bottomEdgeMax_ = sal.getMaxHeight();
                        bottomEdge_ = area.getTopRow() + area.getHeight() - 1;
                        bottomScanText_.setText(numberFormatter_.format(bottomEdge_));
                        // Derived from the current bottom, so moving the top up to this limit
                        // still leaves exactly the minimum height of rows.
                        topEdgeMax_ = bottomEdge_ - sal.getMinHeight() + 1;

                        // Left and right are editable only in real camera mode and when the camera
                        // allows more than one width.
                        if (sal.getMinWidth() != sal.getMaxWidth()) {

                            if (realCameraMode_) {
                                rightScanText_.setEnabled(true);
                                leftScanText_.setEnabled(true);
                                leftScanLabel_.setEnabled(true);
                                rightScanLabel_.setEnabled(true);
                            }
                        }

                        leftEdgeMin_ = 1;
                        leftEdge_ = area.getLeftCol();
                        leftScanText_.setText(numberFormatter_.format(leftEdge_));
                        // Same rule as the vertical edges: right at least left plus the minimum
                        // width minus one, left at most right minus the minimum width plus one.
                        rightEdgeMin_ = leftEdge_ + sal.getMinWidth() - 1;
                        rightEdgeMax_ = sal.getMaxWidth();
                        rightEdge_ = area.getLeftCol() + area.getWidth() - 1;
                        rightScanText_.setText(numberFormatter_.format(rightEdge_));
                        leftEdgeMax_ = rightEdge_ - sal.getMinWidth() + 1;

                        widthIncr_ = sal.getMinWidthIncr();
                        heightIncr_ = sal.getMinHeightIncr();
                        leftEdgeIncr_ = sal.getMinLeftColIncr();
                        topEdgeIncr_ = sal.getMinTopRowIncr();

                        if (partScanROI_ != null) {
                            // The ROI is shown and selectable only when bottom is the sole
                            // editable edge; in every other case it is hidden and cannot be
                            // selected.
                            if (bottomScanText_.isEnabled() && !topScanText_.isEnabled() && !rightScanText_.isEnabled() && !leftScanText_.isEnabled()) {
                                // when only the bottom scan enabled makes roi visible and set it selectable..
                                partScanROI_.setVisible(true);
                                partScanROI_.setSelectable(true);
                            } else {
                                partScanROI_.setVisible(false);
                                partScanROI_.setSelectable(false);
                            }
                        }
                    }
                }
            }
        }


        /**
         * Reads the generic "Scan Lines to Overlap" setting. The value is shown whenever the read
         * succeeds, but the field becomes editable only when the reported max is above 0.
         */
        private void fetchScanLinesOverlap() {
            overlapText_.setEnabled(false);
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger lines = new WTInteger();
                // getData fills the WTInteger passed in and returns the status, which is stored in
                // eh only to test it.
                eh.value = camera_.getData("Scan Lines to Overlap", lines);
                if (eh.value == ErrorType.kOk && lines != null) {
                    scanOverlap_ = lines.getVal();
                    scanOverlapMin_ = lines.getMin();
                    scanOverlapMax_ = lines.getMax();
                    overlapText_.setText(numberFormatter_.format(scanOverlap_));
                    if (scanOverlapMax_ > 0)
                        overlapText_.setEnabled(true);
                }
            }
        }
    }
}

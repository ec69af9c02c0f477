/*
 * Keeps the camera setup tool's controls and, in the OptionsSetupPanel card, keeps an on-image
 * partial scan rectangle in step with the camera's scan area and the four edge text fields. When
 * the rectangle is moved or resized, notification() reads the current scan area from camera_,
 * turns the rectangle's offsets into absolute pixel edges, rounds each edge up to the allowed step
 * and writes it to its text field. If any edge was accepted, it stores all four edges in shared
 * fields before calling updatePartialScan(). A left, right or top edge outside its range, or whose
 * text field is disabled, makes the rectangle snap back, while an out-of-range bottom edge is
 * clamped to its limit. The card also hides its overlay rectangle and lines when it is left, and
 * switches large groups of controls on or off together.
 */
package zenriria;
import java.text.NumberFormat;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import roieditor.LineROI;
import roieditor.NotificationListener;
import roieditor.RectangleROI;
import roieditor.UnitConversion;

import vdcomm.Camera;
import vdcomm.ScanArea;
import vdi.Runnable1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Outer setup class whose fields are shared with the inner card: notification() reads camera_ and
 * numberFormatter_, and the card's enable and disable methods toggle the buttons, sliders and
 * combos declared here.
 */
public class CameraSetup extends BaseToolSetup {

    // Camera control objects
    Camera camera_;

    // Camera controls
    JButton snapButton_;
    JToggleButton liveButton_;
    JButton setDefaultsButton_;
    private JSlider shutterSlider_;
    private JSlider shutterHDRSlider_;  ///< Used in HDR mode
    private JSlider gainSlider_;
    private JSlider offsetSlider_;
    /**
     * Formats accepted edge columns and rows into the scan text fields in notification().
     */
    private NumberFormat numberFormatter_;
    private JComboBox assignableCameraCombo_;
    private JButton usbCameraRefresh_;
    private JComboBox cameraTypeCombo_;
    private JComboBox illuminatorModeCB_;
    private JSlider shutterSliderIll_;
    private JSlider stereoAccuracySlider_;
    private JSlider stereoConfidenceSlider_;

    /**
     * Card panel that is also a NotificationListener, so rectangle editor events reach
     * notification(), where only the partial scan rectangle is acted on.
     */
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {

        private JTextField shutterOpenTimeText_;
        private JTextField shutterHDROpenTimeText_; ///< Used in HDR mode
        private JTextField gainPercentText_;
        private JTextField offsetLevelText_;
        private JTextField strobeText1_;
        private JToggleButton advanceButton_;
        private JComboBox strobeTriggerCombo_;
        
        private JCheckBox hdrShutterCB_;
        
        /**
         * The enabled state of each scan text field decides whether notification() accepts a drag
         * of the matching rectangle edge.
         */
        private JTextField leftScanText_;
        private JTextField rightScanText_;
        private JTextField topScanText_;
        private JTextField bottomScanText_;
        private JTextField overlapText_;

        private JTextField redGainText_;
        private JTextField blueGainText_;
        private JLabel gainText_;
        private JLabel greenGainText_;
        private JButton autoBalanceButton_;
        /**
         * Hidden by exitCardPanel() when this card is left.
         */
        private RectangleROI autoWhiteBalanceROI_;

        private JComboBox acqModeCombo_;
        private JComboBox lineTriggerCombo_;
        private JTextField preDividerText_;
        private JTextField multiplierText_;
        private JTextField postDividerText_;
        private JCheckBox lineTerminationCheck_;
        private JTextField triggerPeriodText_;
        private JTextField shutterRateText_;

        // interactive scan region
        private RectangleROI partScanROI_;
        /**
         * Committed absolute edge positions of the partial scan area in pixels; notification()
         * writes all four together, and only when at least one edge changed.
         */
        private int leftEdge_;
        /**
         * Allowed pixel range for each edge; notification() compares it with the rectangle
         * position only after both are converted to units.
         */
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
        /**
         * Column step that the left and right edges are rounded up to. When it is zero,
         * IEEEremainder gives NaN, the not-aligned test passes, but the loop from 1 to 0 never
         * runs, so the edge is kept as computed.
         */
        private int widthIncr_;
        /**
         * Row step that the top and bottom edges are rounded up to, with the same rounding rules
         * as widthIncr_.
         */
        private int heightIncr_;

           private JRadioButton fallingRadioTrig_;
        private JRadioButton risingRadioTrig_;
        private JRadioButton bothRadioTrig_;
        private JRadioButton autotriggerRadio_;
        private JRadioButton periodicRadio_;
        private JTextField periodicDelay_;
        private JCheckBox autotriggerOnlineCB_;
        private JTextField triggerTimeText_;

        private JTextField shutterOpenTimeTextIll_;

        private JRadioButton peripheralIllRB_;
        private JRadioButton centralIllRB_;
        private JCheckBox leftLedCB_;
        private JCheckBox rightLedCB_;
        private JCheckBox topLedCB_;
        private JCheckBox bottomLedCB_;
        private JCheckBox topLeftLedCB_;
        private JCheckBox topRightLedCB_;
        private JCheckBox bottomLeftLedCB_;
        private JCheckBox bottomRightLedCB_;

        private JTextField nearDepthEntryValue_;
        private JTextField centerDepthEntryValue_;
        private JTextField farDepthEntryValue_;
        private JLabel originRangeLabel_;
        private JLabel originRangeValue_;
        private JLabel heightRangeLabel_;
        private JLabel heightRangeValue_;
        private JPanel rangeDepthPanelSmartRay_;

        private JSpinner yOriginSpinner_;
        private JSpinner heightSpinner_;

        private JComboBox stereoWindowSize_;
        private JTextField stereoAccuracyValue_;
        private JTextField stereoConfidenceValue_;
        private JPanel button3DPanel_;
        private JRadioButton laserImageButton_;
        private JToggleButton laserProfile3DMode_;
        private JButton recomputeButton_;
        private JButton resetButton_;
        private JComboBox output3D_;

        private JToggleButton projectorButton_;

        private JCheckBox enableFlexCheckbox_;
        private JSpinner flexImagePairsSpinner_;

        private JCheckBox enableToFSpatialFilter_;
        private JCheckBox enableToFTemporalFilter_;
        private JSpinner outlierToleranceToF_;
        private JSpinner confidenceThresholdToF_;

        /**
         * Depth range lines drawn on the image; exitCardPanel() hides them when the card is left.
         */
        private LineROI depthRangeNearROI_;
        private LineROI depthRangeCenterROI_;
        private LineROI depthRangeFarROI_;

        /**
         * Hides the white-balance rectangle and the three depth lines. Each one is null-checked,
         * so the method also works when an overlay was never created. partScanROI_ is not hidden
         * here.
         */
        @Override
        public void exitCardPanel() {

            if (autoWhiteBalanceROI_ != null) {
                autoWhiteBalanceROI_.setVisible(false);
            }
            if (depthRangeNearROI_ != null) {
                depthRangeNearROI_.setVisible(false);
            }
            if (depthRangeCenterROI_ != null) {
                depthRangeCenterROI_.setVisible(false);
            }
            if (depthRangeFarROI_ != null) {
                depthRangeFarROI_.setVisible(false);
            }
        }


        /**
         * Empty: this card does not keep the tool instance it is given.
         */
        @Override
        public void setToolInstance(Runnable1 sysObj) {
        }

        /**
         * Empty: a change of image does not update this card.
         */
        @Override
        public void imageChanged(int toolExecutionState_) {
        }


        /*---------------------------------------------------------
         * NotificationListener methods
         ---------------------------------------------------------*/
        /**
         * Receive NotificationEvent events from the RectangleROI object used
         * to define the partial scan area.
         */
        @Override
        public void notification(roieditor.NotificationEvent event) {
            // Event types 6 and 7 share one handler, and every other type is ignored.
            switch (event.getType()) {
                case 6:
                case 7: {
                        RectangleROI roi = (RectangleROI) event.getData();
                        // Other rectangles sending these event types are left untouched.
                        if (roi == partScanROI_) {
                            // The new* values start at -1 and are set only when an edge is
                            // accepted. The working edges start at 0 and stay 0 if reading the
                            // scan area fails, so offsets are then taken from column and row 0.
                            int newLeftEdge = -1;
                            int newRightEdge = -1;
                            int newTopEdge = -1;
                            int newBottomEdge = -1;
                            int leftEdge = 0;
                            int rightEdge = 0;
                            int topEdge = 0;
                            int bottomEdge = 0;
                            boolean changed = false;

                            // Rectangle geometry is in image units while edges and limits are in
                            // pixels, so every comparison below converts pixels to units first,
                            // and accepted offsets are converted back to pixels.
                            UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
                            ErrorTypeHolder eh = new ErrorTypeHolder();
                            // The rectangle's X and Y are treated as offsets from this area's left
                            // column and top row.
                            ScanArea area = camera_.getScanArea(eh);
                            if (eh.value.equals(ErrorType.kOk)) {
                                leftEdge = area.getLeftCol();
                                // Edges are inclusive: a left column of 8 with width 16 gives a
                                // right edge of 23.
                                rightEdge = leftEdge + area.getWidth() - 1;
                                topEdge = area.getTopRow();
                                bottomEdge = topEdge + area.getHeight() - 1;
                            }

                            // A nonzero X means the rectangle's left side was moved away from the
                            // current left column.
                            if (roi.getX() != 0.0) {
                                // The move is refused, and the rectangle is put back at offset 0,
                                // if the left text field is disabled or the new absolute position
                                // falls outside leftEdgeMin_ to leftEdgeMax_.
                                if (!leftScanText_.isEnabled()
                                        || (roi.getX() + uc.toUnits(leftEdge)) < uc.toUnits(leftEdgeMin_)
                                        || (roi.getX() + uc.toUnits(leftEdge) > uc.toUnits(leftEdgeMax_))) {
                                    roi.setX(0.0);
                                } else {
                                    // Absolute new left column: the X offset in pixels plus the
                                    // current left column.
                                    newLeftEdge = uc.toPixels(roi.getX()) + leftEdge;
                                    // IEEEremainder is zero exactly when the column is a multiple
                                    // of widthIncr_, so an aligned column skips the rounding loop.
                                    if (Math.IEEEremainder(newLeftEdge, widthIncr_) != 0.0) {
                                        // The edge moves by one column on each pass until it
                                        // reaches the next allowed column. With widthIncr_ = 4
                                        // and a start of 5 the candidates are 6, 7, 8,
                                        // and 8 is kept.
                                        for (int i = 1; i <= widthIncr_; i++) {
                                            newLeftEdge = newLeftEdge + 1;
                                            if (Math.IEEEremainder(newLeftEdge, widthIncr_) == 0.0) {
                                                // The clamp compares against leftEdgeMax_, since
                                                // newLeftEdge is already an absolute column.
                                                if (newLeftEdge > leftEdgeMax_) {
                                                    newLeftEdge = leftEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // The accepted column is shown in the text field and becomes
                                    // the base for the right-edge step below, so that step must
                                    // run after this one.
                                    leftScanText_.setText(numberFormatter_.format(newLeftEdge));
                                    leftEdge = newLeftEdge;
                                    changed = true;
                                }
                            }
                            // The width counts as unchanged when it equals rightEdge - leftEdge +
                            // widthIncr_ pixels in units. leftEdge may already hold the new left
                            // column here, so moving only the left side can also lead into this
                            // branch.
                            if (roi.getWidth() != uc.toUnits(rightEdge - leftEdge + widthIncr_)) {
                                // If the field is disabled or the far side falls outside the
                                // right-edge limits, the width is reset to the reference span and
                                // the right edge is kept.
                                if (!rightScanText_.isEnabled()
                                        || (roi.getWidth() + uc.toUnits(leftEdge)) < uc.toUnits(rightEdgeMin_)
                                        || (roi.getWidth() + uc.toUnits(leftEdge)) > uc.toUnits(rightEdgeMax_)) {
                                    roi.setWidth(uc.toUnits(rightEdge - leftEdge + widthIncr_));
                                } else {
                                    // New right edge is the width in pixels added to the left
                                    // column. With leftEdge 8, widthIncr_ 4 and a width of 13
                                    // pixels, 21 steps through 22 and 23 to 24, which is kept
                                    // unless it exceeds rightEdgeMax_.
                                    newRightEdge = uc.toPixels(roi.getWidth()) + leftEdge;
                                    if (Math.IEEEremainder(newRightEdge, widthIncr_) != 0.0) {
                                        for (int i = 1; i <= widthIncr_; i++) {
                                            newRightEdge = newRightEdge + 1;
                                            if (Math.IEEEremainder(newRightEdge, widthIncr_) == 0.0) {
                                                if (newRightEdge > rightEdgeMax_) {
                                                    newRightEdge = rightEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // Only the accepted right edge is written; a refused width
                                    // leaves the field and rightEdge as read from the camera.
                                    rightScanText_.setText(numberFormatter_.format(newRightEdge));
                                    rightEdge = newRightEdge;
                                    changed = true;
                                }
                            }
                            // The top edge follows the left-edge rules using Y, heightIncr_ and
                            // the top limits; a refused move puts the rectangle back at offset 0.
                            if (roi.getY() != 0.0) {
                                if (!topScanText_.isEnabled()
                                        || (roi.getY() + uc.toUnits(topEdge)) < uc.toUnits(topEdgeMin_)
                                        || (roi.getY() + uc.toUnits(topEdge) > uc.toUnits(topEdgeMax_))) {
                                    roi.setY(0.0);
                                } else {
                                    // Absolute new top row: the Y offset in pixels plus the
                                    // current top row, then rounded up to a multiple of
                                    // heightIncr_.
                                    newTopEdge = uc.toPixels(roi.getY()) + topEdge;
                                    if (Math.IEEEremainder(newTopEdge, heightIncr_) != 0.0) {
                                        for (int i = 1; i <= heightIncr_; i++) {
                                            newTopEdge = newTopEdge + 1;
                                            if (Math.IEEEremainder(newTopEdge, heightIncr_) == 0.0) {
                                                // As with the left edge, the clamp uses the
                                                // absolute maximum topEdgeMax_.
                                                if (newTopEdge > topEdgeMax_) {
                                                    newTopEdge = topEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // The accepted row becomes the base for the bottom-edge step,
                                    // which reads topEdge, so the order of these steps matters.
                                    topScanText_.setText(numberFormatter_.format(newTopEdge));
                                    topEdge = newTopEdge;
                                    changed = true;
                                }
                            }
                            // Unlike the other three edges, an out-of-range bottom edge is clamped
                            // to its limit and counted as a change rather than refused; only a
                            // disabled bottom text field resets the height to the reference span.
                            if (roi.getHeight() != uc.toUnits(bottomEdge - topEdge + heightIncr_)) {
                                if (!bottomScanText_.isEnabled()) {
                                    roi.setHeight(uc.toUnits(bottomEdge - topEdge + heightIncr_));
                                } else if ((roi.getHeight() + uc.toUnits(topEdge)) < uc.toUnits(bottomEdgeMin_)) {
                                    // The height is set to the units of bottomEdgeMin_ itself, and
                                    // the stored bottom edge becomes bottomEdgeMin_.
                                    roi.setHeight(uc.toUnits(bottomEdgeMin_));
                                    bottomEdge = bottomEdgeMin_;
                                    bottomScanText_.setText(numberFormatter_.format(bottomEdge));
                                    changed = true;
                                } else if (roi.getHeight() + uc.toUnits(topEdge) > uc.toUnits(bottomEdgeMax_)) {
                                    // The upper clamp works the same way, using bottomEdgeMax_ for
                                    // both the height and the stored edge.
                                    roi.setHeight(uc.toUnits(bottomEdgeMax_));
                                    bottomEdge = bottomEdgeMax_;
                                    bottomScanText_.setText(numberFormatter_.format(bottomEdge));
                                    changed = true;
                                } else {
                                    // New bottom row is the height in pixels added to the top row,
                                    // rounded up and capped at bottomEdgeMax_. With topEdge 10,
                                    // heightIncr_ 2 and a height of 7 pixels, 17 becomes 18.
                                    newBottomEdge = uc.toPixels(roi.getHeight()) + topEdge;
                                    if (Math.IEEEremainder(newBottomEdge, heightIncr_) != 0.0) {
                                        for (int i = 1; i <= heightIncr_; i++) {
                                            newBottomEdge = newBottomEdge + 1;
                                            if (Math.IEEEremainder(newBottomEdge, heightIncr_) == 0.0) {
                                                if (newBottomEdge > bottomEdgeMax_) {
                                                    newBottomEdge = bottomEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    bottomScanText_.setText(numberFormatter_.format(newBottomEdge));
                                    bottomEdge = newBottomEdge;
                                    changed = true;
                                }
                            }

                            // All four edges are committed together, including unmoved ones,
                            // before updatePartialScan() is called. When every step was refused or
                            // unchanged, nothing is written and no update is made.
                            if (changed) {
                                leftEdge_ = leftEdge;
                                rightEdge_ = rightEdge;
                                topEdge_ = topEdge;
                                bottomEdge_ = bottomEdge;
                                updatePartialScan();
                            }
                        }
                    break;
                }
                default:
                    break;
            }
        }


        /**
         * Turns the listed controls off one by one. advanceButton_, cameraTypeCombo_ and the range
         * labels and panel are not touched here and keep their current state.
         */
        private void disableAllControls(boolean commFailure) {
            snapButton_.setEnabled(false);
            liveButton_.setEnabled(false);
            setDefaultsButton_.setEnabled(false);
            gainSlider_.setEnabled(false);
            gainPercentText_.setEnabled(false);
            offsetSlider_.setEnabled(false);
            offsetLevelText_.setEnabled(false);
            shutterSlider_.setEnabled(false);
            shutterOpenTimeText_.setEnabled(false);
            shutterHDRSlider_.setEnabled(false);
            shutterHDROpenTimeText_.setEnabled(false);
            shutterSliderIll_.setEnabled(false);
            shutterOpenTimeTextIll_.setEnabled(false);
            strobeText1_.setEnabled(false);
            strobeTriggerCombo_.setEnabled(false);
            hdrShutterCB_.setEnabled(false);
            leftScanText_.setEnabled(false);
            rightScanText_.setEnabled(false);
            topScanText_.setEnabled(false);
            bottomScanText_.setEnabled(false);
            overlapText_.setEnabled(false);

            redGainText_.setEnabled(false);
            blueGainText_.setEnabled(false);
            gainText_.setEnabled(false);
            greenGainText_.setEnabled(false);
            autoBalanceButton_.setEnabled(false);
            // The trigger radios, trigger time, periodic delay and autotrigger online box are
            // turned off only for a communication failure; otherwise they keep their state.
            if (commFailure) {
                risingRadioTrig_.setEnabled(false);
                fallingRadioTrig_.setEnabled(false);
                bothRadioTrig_.setEnabled(false);
                autotriggerRadio_.setEnabled(false);
                periodicRadio_.setEnabled(false);
                triggerTimeText_.setEnabled(false);
                periodicDelay_.setEnabled(false);
                autotriggerOnlineCB_.setEnabled(false);
            }
            assignableCameraCombo_.setEnabled(false);
            usbCameraRefresh_.setEnabled(false);
            illuminatorModeCB_.setEnabled(false);
            peripheralIllRB_.setEnabled(false);
            centralIllRB_.setEnabled(false);
            leftLedCB_.setEnabled(false);
            rightLedCB_.setEnabled(false);
            topLedCB_.setEnabled(false);
            bottomLedCB_.setEnabled(false);
            topLeftLedCB_.setEnabled(false);
            topRightLedCB_.setEnabled(false);
            bottomLeftLedCB_.setEnabled(false);
            bottomRightLedCB_.setEnabled(false);

            acqModeCombo_.setEnabled(false);
            lineTriggerCombo_.setEnabled(false);
            lineTerminationCheck_.setEnabled(false);
            preDividerText_.setEnabled(false);
            multiplierText_.setEnabled(false);
            postDividerText_.setEnabled(false);
            triggerPeriodText_.setEnabled(false);
            shutterRateText_.setEnabled(false);
            stereoAccuracySlider_.setEnabled(false);
            stereoConfidenceSlider_.setEnabled(false);
            nearDepthEntryValue_.setEnabled(false);
            centerDepthEntryValue_.setEnabled(false);
            farDepthEntryValue_.setEnabled(false);
            stereoWindowSize_.setEnabled(false);
            stereoAccuracyValue_.setEnabled(false);
            stereoConfidenceValue_.setEnabled(false);
            // In Swing, disabling a JPanel does not disable its children, so laserImageButton_ and
            // the other 3D controls are disabled one by one below.
            button3DPanel_.setEnabled(false);
            laserImageButton_.setEnabled(false);
            laserProfile3DMode_.setEnabled(false);
            recomputeButton_.setEnabled(false);
            resetButton_.setEnabled(false);
            output3D_.setEnabled(false);
            projectorButton_.setEnabled(false);

             enableFlexCheckbox_.setEnabled(false);
        flexImagePairsSpinner_.setEnabled(false);        
            enableToFSpatialFilter_.setEnabled(false);
            enableToFTemporalFilter_.setEnabled(false);
            outlierToleranceToF_.setEnabled(false);
            confidenceThresholdToF_.setEnabled(false);
            yOriginSpinner_.setEnabled(false);
            heightSpinner_.setEnabled(false);

        }

        /**
         * Re-enable all controls.
         */
        private void enableAllControls() {
            // Turns the listed controls back on. periodicDelay_, autotriggerOnlineCB_ and
            // triggerPeriodText_ are not set here and keep their state, while advanceButton_,
            // cameraTypeCombo_ and the range labels and panel are enabled here even though
            // disableAllControls leaves them alone.
            snapButton_.setEnabled(true);
            liveButton_.setEnabled(true);
            setDefaultsButton_.setEnabled(true);
            gainSlider_.setEnabled(true);
            gainPercentText_.setEnabled(true);
            offsetSlider_.setEnabled(true);
            offsetLevelText_.setEnabled(true);
            shutterSlider_.setEnabled(true);
            shutterOpenTimeText_.setEnabled(true);
            shutterHDRSlider_.setEnabled(true);
            // Writes a trace line to standard output on each call.
            System.out.println("enableAllControls()");
            shutterHDROpenTimeText_.setEnabled(true);
            shutterSliderIll_.setEnabled(true);
            shutterOpenTimeTextIll_.setEnabled(true);
            strobeText1_.setEnabled(true);
            strobeTriggerCombo_.setEnabled(true);
            advanceButton_.setEnabled(true);
            hdrShutterCB_.setEnabled(true);
            leftScanText_.setEnabled(true);
            rightScanText_.setEnabled(true);
            topScanText_.setEnabled(true);
            bottomScanText_.setEnabled(true);
            overlapText_.setEnabled(true);

            redGainText_.setEnabled(true);
            blueGainText_.setEnabled(true);
            gainText_.setEnabled(true);
            greenGainText_.setEnabled(true);
            autoBalanceButton_.setEnabled(true);

            // The trigger radios and trigger time field are enabled on every call, whatever the
            // commFailure flag was when they were disabled.
            risingRadioTrig_.setEnabled(true);
            fallingRadioTrig_.setEnabled(true);
            bothRadioTrig_.setEnabled(true);
            autotriggerRadio_.setEnabled(true);
            periodicRadio_.setEnabled(true);
            triggerTimeText_.setEnabled(true);

            assignableCameraCombo_.setEnabled(true);
            usbCameraRefresh_.setEnabled(true);
            cameraTypeCombo_.setEnabled(true);
            illuminatorModeCB_.setEnabled(true);
            peripheralIllRB_.setEnabled(true);
            centralIllRB_.setEnabled(true);
            leftLedCB_.setEnabled(true);
            rightLedCB_.setEnabled(true);
            topLedCB_.setEnabled(true);
            bottomLedCB_.setEnabled(true);
            topLeftLedCB_.setEnabled(true);
            topRightLedCB_.setEnabled(true);
            bottomLeftLedCB_.setEnabled(true);
            bottomRightLedCB_.setEnabled(true);

            acqModeCombo_.setEnabled(true);
            lineTriggerCombo_.setEnabled(true);
            lineTerminationCheck_.setEnabled(true);
            preDividerText_.setEnabled(true);
            multiplierText_.setEnabled(true);
            postDividerText_.setEnabled(true);
            shutterRateText_.setEnabled(true);
            stereoAccuracySlider_.setEnabled(true);
            stereoConfidenceSlider_.setEnabled(true);
            nearDepthEntryValue_.setEnabled(true);
            centerDepthEntryValue_.setEnabled(true);
            farDepthEntryValue_.setEnabled(true);
            stereoWindowSize_.setEnabled(true);
            stereoAccuracyValue_.setEnabled(true);
            stereoConfidenceValue_.setEnabled(true);
            button3DPanel_.setEnabled(true);
            laserImageButton_.setEnabled(true);
            laserProfile3DMode_.setEnabled(true);
            recomputeButton_.setEnabled(true);
            resetButton_.setEnabled(true);
            output3D_.setEnabled(true);
            projectorButton_.setEnabled(true);

        enableFlexCheckbox_.setEnabled(true);
        flexImagePairsSpinner_.setEnabled(true);
            enableToFSpatialFilter_.setEnabled(true);
            enableToFTemporalFilter_.setEnabled(true);
            outlierToleranceToF_.setEnabled(true);
            confidenceThresholdToF_.setEnabled(true);
            originRangeLabel_.setEnabled(true);
            originRangeValue_.setEnabled(true);
            heightRangeLabel_.setEnabled(true);
            heightRangeValue_.setEnabled(true);
            // As with disabling, enabling this panel does not change the enabled state of its
            // child components.
            rangeDepthPanelSmartRay_.setEnabled(true);
            yOriginSpinner_.setEnabled(true);
            heightSpinner_.setEnabled(true);

        }

        /**
         * Re-enable the controls by reinitializing the panel.
         */
        private void reenableControls() {
           // Delegates to initPanel() rather than calling enableAllControls().
           initPanel();
        }

    }
}

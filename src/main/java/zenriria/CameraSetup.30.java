/*
 * Runs the calibration card of a camera setup screen: its handlers check values typed into text
 * fields, store them in panel fields, and send some of them straight to the camera.
 * handleCalibrate then uses the selected tab to pick one of three calibration methods, applies it
 * on the camera, passes the result to image acquisition when that is present, and saves it.
 * updateCalibErrorDisplay reads back the camera's calibration state to fill the accuracy labels
 * and indicator lights. The camera, vision device, image acquisition and console helper are fields
 * of the outer class that the inner panel shares.
 */
package zenriria;

import common.ConsoleUtils;
import java.awt.Cursor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import roieditor.LineROI;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdi.VisionDevice1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Holds the calibration panel and the device objects it works through; camera_ and imageAcquire_
 * are used from inside CalibPanel without being passed in.
 */
public class CameraSetup extends BaseToolSetup {
    
    /**
     * Calibration card: each handler reads one control and updates a cached value or the camera,
     * while handleCalibrate and updateCalibErrorDisplay run the calibration and report the result.
     */
    public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener {
        
        /**
         * While true, handlePatternSelection sends the new mode to the camera but does not blank
         * the accuracy display.
         */
        boolean initializing_;
        /**
         * The selected index picks the calibration method in handleCalibrate: 1 calibrates on a
         * target, 2 on entered points, and any other index on a pixel size. In
         * updateCalibErrorDisplay, index 0 with no error code shows a plain "none" message instead
         * of a quality grade.
         */
        JTabbedPane calibTabbedPane_;
        
        // The previous calibration type (the index of the calibration tab used), -1 if none.
        // It helps to switch ROIs on and off during calibration.
        
        int previousCalibType_ = -1;
        
        /**
         * When selected, pixel-size calibration uses the line ROI and realWorldPixelLength_;
         * otherwise it uses enteredUnitsPP_.
         */
        private JRadioButton calibPixelSettingsRB_;
        
        // Camera Calibration Dlg controls
        private double scaleFactor_; // internal scale factor
        /**
         * Kept between 1.0e-6 and 9999.9999 by handleTargetPitch, and passed to both target
         * calibration calls.
         */
        private double targetPitch_; // Target pitch
        private JTextField targetPitchText_;
        private JRadioButton hexRadio_;
        private JRadioButton gridRadio_;
        /**
         * Exactly one of these three buttons is checked to choose the calibration mode: hex sends
         * 0, grid 1 and checkerboard 2. For circle targets, hexRadio_ also picks hex over grid
         * layout.
         */
        private JRadioButton checkerboardRadio_;
        
        // Calibration accuracy item on Calibrate on Target tab
        private JLabel calibErrorTargetLabel_;
        /**
         * Each accuracy message is written to the target, pixel-size, points and manual labels
         * together, so all tabs show the same result.
         */
        private JLabel calibErrorTargetValue_;
        private JLabel avReprojErrorValue_;
        private JLabel maxReprojErrorValue_;
        /**
         * Coloured from the RMS reprojection error, or set to red when that error cannot be read.
         */
        private IndicatorLight errorTargetIndicatorLight_;
        
        // Calibration accuracy item on Calibrate on Pixel Size tab

        private JLabel calibErrorPixelSizeLabel_;
        private JLabel calibErrorPixelSizeValue_;
        private JLabel calibErrorManualValue_;
        
        // Calibration accuracy item on Calibrate on Points tab

        private JLabel calibErrorPointsLabel_;
        private JLabel calibErrorPointsValue_;
        private JLabel avReprojPointsErrorValue_;
        private JLabel maxReprojPointsErrorValue_;
        private IndicatorLight errorPointsIndicatorLight_;

        // Feature size range controls
        
        private JTextField featureSizeRangeMin_;
        private JTextField featureSizeRangeMax_;
        /**
         * Cached bounds that the handlers keep strictly ordered, min < max, and always send to the
         * camera as a pair.
         */
        private int featureSizeRangeMinValue_;
        private int featureSizeRangeMaxValue_;

        // Manual Pixel Size Calibration Dlg controls
        private JTextField unitsPPText_;
        /**
         * Units per pixel used for a manual pixel-size calibration; accepted only between 1.0e-6
         * and 9999.9999.
         */
        private double enteredUnitsPP_;
        
        // Manual Pixel Points Calibration Dlg controls
        
        private JTable enteredPointsTable_;
        /**
         * Supplies the image point list and the real-world point list for point calibration;
         * handleCalibrate stops any active edit first so these lists hold the latest typed cell.
         */
        private EnteredPointsTableModel enteredPointsTableModel_;
        private EnteredPointsCellEditor enteredPointsCellEditor_;
        
        // Pixel/Distance Calibration Dlg controls

        private double realWorldPixelLength_;
        /**
         * Its cell editor is stopped before calibrating so the last edit is committed.
         */
        private JTable pixelLineTable_;
        private PixelLineCellEditor pixelLineCellEditor_;
        /**
         * The start and end points of this line are what calibrateWithRWLength measures against
         * realWorldPixelLength_.
         */
        private LineROI pixelLineROI_;

        /**
         * With initialize true, it only blanks every accuracy field and hides both lights. With
         * false, it asks the camera for its calibration info, error code, maximum and RMS
         * reprojection errors. It then sets the light hue and picks a localized message for the
         * error code.
         */
        private void updateCalibErrorDisplay(boolean initialize) {
            
            // Blanking first means every early return below leaves an empty display rather than
            // stale numbers.
            avReprojErrorValue_.setText("");
            maxReprojErrorValue_.setText("");
            avReprojPointsErrorValue_.setText("");
            maxReprojPointsErrorValue_.setText("");
            
            calibErrorTargetValue_.setText("");
            calibErrorPixelSizeValue_.setText("");
            calibErrorManualValue_.setText("");
            calibErrorPointsValue_.setText("");
            // The lights stay hidden unless a later step can colour them.
            errorTargetIndicatorLight_.setVisible(false);
            errorPointsIndicatorLight_.setVisible(false);

            // Default label text; a successful calibration outside tab 0 replaces it with the
            // plain "Calibration" label.
            String errorLabel = Localizer.getString("Camera_Setup_Calibration_Error") + ":";
            
            // Get the error code and show it
            
            if( !initialize && camera_ != null) {
                // One holder is reused by every camera call, so each check below sees only the
                // status of the call just before it.
                ErrorTypeHolder errorHolder = new ErrorTypeHolder();

                boolean calibratedTimeStamp = true;
                WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(errorHolder);
                // A zero year in the time stamp counts as "never calibrated". If reading the info
                // fails, the flag stays true and the failure does not end the method here.
                if( errorHolder.value.equals(ErrorType.kOk) && calibInfo.getTimeStamp().year == 0 )
                    calibratedTimeStamp = false;

                int calibError = camera_.getCalibrationErrorCode(errorHolder);
                boolean calibErrorExists = true;
                if( calibError == 0 )
                    calibErrorExists = false;
                // Stops when reading the error code failed, or when the camera was never
                // calibrated and reports no error, leaving the blanked display.
                if( errorHolder.value != ErrorType.kOk || (calibratedTimeStamp == false && calibErrorExists == false) ) {
                    return;
                }

                // Max. reprojection error
                double error = camera_.getMaxReprojectionError(errorHolder);
                // The same formatted value goes to the target tab and the points tab.
                if( errorHolder.value == ErrorType.kOk ){
                    maxReprojErrorValue_.setText( consoleUtils_.formatDecimalToText(error, "###0.00") );
                    maxReprojPointsErrorValue_.setText( consoleUtils_.formatDecimalToText(error, "###0.00") );
                }
                
                // RMS reprojection error

                double lightError = 0.0;
                // The RMS error feeds the text and also becomes lightError, which decides both the
                // light colour and the quality grade below.
                double avgError = camera_.getRmsReprojectionError(errorHolder);
                if( errorHolder.value == ErrorType.kOk ) {
                    avReprojErrorValue_.setText( consoleUtils_.formatDecimalToText(avgError, "###0.00") );
                    avReprojPointsErrorValue_.setText( consoleUtils_.formatDecimalToText(avgError, "###0.00") );

                    lightError = avgError;
                    // Negative errors, errors above 5, and any nonzero calibration code are
                    // clamped to 5, the worst light colour and grade. Example: avgError 7.2
                    // becomes 5.0.
                    if( lightError < 0.0 || lightError > 5.0 || calibError != 0 )
                        lightError = 5.0;
                    // Indicator light hue: greenish for zero error, red for errors >= 5 px or a calibration error.
                    double errorVal = 5.0 - lightError;
                    // Hue falls linearly as the error rises. Example: avgError 2.0 gives errorVal
                    // 3.0 and a hue of about 0.133, error 0 gives about 0.222, and error 5 gives
                    // 0.
                    double errorHue = errorVal * 0.04444444444444444;
                    errorTargetIndicatorLight_.setHSBShading(errorHue, 100, 100);
                    errorPointsIndicatorLight_.setHSBShading(errorHue, 100, 100);

                    errorTargetIndicatorLight_.setVisible(true);
                    errorPointsIndicatorLight_.setVisible(true);
                }else {
                    // If the RMS error cannot be read, both lights turn full red and lightError
                    // stays 0.0.
                    errorTargetIndicatorLight_.setShading(255,0,0);
                    errorPointsIndicatorLight_.setShading(255,0,0);
                    errorTargetIndicatorLight_.setVisible(true);
                    errorPointsIndicatorLight_.setVisible(true);
                }

                String errorMsg = "";
                String errorTT = "";
                // Codes 1 to 9 each pick a fixed message and tooltip. Any other nonzero code
                // leaves both strings empty, but the labels are still overwritten.
                switch( calibError ) {
                    case 0:
                        // With no error on tab 0, a "none" message is shown. On the other tabs,
                        // lightError is graded: below 0.5 excellent, below 1.5 good, below 3 fair,
                        // below 5 poor. At 5 it reads very poor, unless avgError was exactly -1.0,
                        // which gives an empty message.
                        if( calibTabbedPane_.getSelectedIndex() == 0 ) {
                            errorMsg = Localizer.getString("None");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_None_TT");
                        } else {
                            errorTT = null;
                            errorLabel = Localizer.getString("Calibration") + ":";
                            // Example: avgError 1.2 with code 0 on tab 1 gives lightError 1.2, so
                            // the "good" message.
                            if( lightError < 0.5 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Execellent");
                            else if( lightError < 1.5 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Good");
                            else if( lightError < 3.0 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Fair");
                            else if( lightError < 5.0 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Poor");
                            else if( avgError != -1.0 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Very_Poor");
                            else
                                errorMsg = "";
                        }
                        break;
                    case 1:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Unknown");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT");
                        break;
                    case 2:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_No_Image");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalNoImage_TT");
                        break;
                    case 3:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Target_Not_Found");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTargetNotFound_TT");
                        break;
                    case 4:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Too_Few_Points");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTooFewPoints_TT");
                        break;
                    case 5:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Points_List_Mismatch");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalPointListsDoNotMatch_TT");
                        break;
                    case 6:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Invalid_Length");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalInvalidLength_TT");
                        break;
                    case 7:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Intrinsics_Estimation_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalIntrinsicsEstimationFailed_TT");
                        break;
                    case 8:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Real_World_Estimation_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalRealWorldEstimationFailed_TT");
                        break;
                    case 9:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed_TT");
                        break;
                }
                
                // All three labels get the same text, so switching tabs never shows a different
                // label.
                calibErrorPointsLabel_.setText(errorLabel);
                calibErrorTargetLabel_.setText(errorLabel);
                calibErrorPixelSizeLabel_.setText(errorLabel);

                // A null tooltip, set in the graded case, removes any tooltip left from an earlier
                // error.
                calibErrorTargetValue_.setText(errorMsg);
                calibErrorPixelSizeValue_.setText(errorMsg);
                calibErrorPointsValue_.setText(errorMsg);
                calibErrorManualValue_.setText(errorMsg);

                calibErrorTargetValue_.setToolTipText(errorTT);
                calibErrorPixelSizeValue_.setToolTipText(errorTT);
                calibErrorPointsValue_.setToolTipText(errorTT);
                calibErrorManualValue_.setToolTipText(errorTT);
            }
        }
        
        // Function to handle the minimum feature size
        
        private void handleFeatureSizeRangeMin() {
            // The previous value is handed to the parse and range checks, and is kept if either
            // check rejects the input.
            int prevVal = featureSizeRangeMinValue_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"),
                    featureSizeRangeMin_, new Integer(prevVal));
            
            // A null result means the text could not be read as an integer, and nothing changes.
            if( val != null ) {
                // The upper limit is max - 1, so min stays strictly below max. Example: with max
                // 100, typing 150 is rejected and 99 is the largest accepted value.
                if( consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, featureSizeRangeMin_, prevVal, 0, featureSizeRangeMaxValue_ - 1) ) {
                    featureSizeRangeMinValue_ = val.intValue();
                    featureSizeRangeMin_.setText(Integer.toString(featureSizeRangeMinValue_));
                    
                    // Both bounds are sent each time, since the camera takes the range as one
                    // value.
                    WTRange1D wtRange = new WTRange1D(featureSizeRangeMinValue_, featureSizeRangeMaxValue_ );
                    ErrorType err = camera_.SetAreaRange(wtRange.getWireType());

                    // If the camera rejects the write, only an error dialog appears. The cached
                    // value and field text already hold the new number.
                    if( ErrorChecker.isError(err) ) {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            }
        }
        
        // Function to handle the maximum feature size
        
        private void handleFeatureSizeRangeMax() {
            // Mirrors handleFeatureSizeRangeMin, with the lower limit min + 1 and no practical
            // upper limit.
            int prevVal = featureSizeRangeMaxValue_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"),
                    featureSizeRangeMax_, new Integer(prevVal));
            
            if( val != null ) {
                // Example: with min 20, any value from 21 up to Integer.MAX_VALUE is accepted.
                if( consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, featureSizeRangeMax_, prevVal, featureSizeRangeMinValue_ + 1, Integer.MAX_VALUE) ) {
                    featureSizeRangeMaxValue_ = val.intValue();
                    featureSizeRangeMax_.setText(Integer.toString(featureSizeRangeMaxValue_));
                    
                    WTRange1D wtRange = new WTRange1D(featureSizeRangeMinValue_, featureSizeRangeMaxValue_ );
                    ErrorType err = camera_.SetAreaRange(wtRange.getWireType());

                    if( ErrorChecker.isError(err) ) {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            }
        }
        
        // Function to handle the pattern type selection
        
        private void handlePatternSelection() {
            // The camera mode follows the checked button; if none is checked, the mode is not
            // changed.
            if( hexRadio_.isSelected() ) {
                camera_.setCalibrationMode(0);
            }
            else if( gridRadio_.isSelected() ) {
                camera_.setCalibrationMode(1);
            }
            else if( checkerboardRadio_.isSelected() ) {
                camera_.setCalibrationMode(2);
            }
            
            // Any earlier accuracy result no longer fits the new mode, so the display is blanked,
            // except during initialization.
            if( ! initializing_ )
                updateCalibErrorDisplay(true);
        }
        
        // Function to handle the target pitch parameter

        private void handleTargetPitch() {
            // The text is read with six decimals and checked against 1.0e-6 to 9999.9999. On
            // success, the field is rewritten in the same six-decimal form.
            double prevVal = targetPitch_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Camera_Calibration_Tab"),
                    targetPitchText_, new Double(prevVal), "###0.000000");
            
            if( val != null ) {
                // If the range check fails, targetPitch_ keeps its previous value, so the refresh
                // below is skipped.
                if( consoleUtils_.isDecimalTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, targetPitchText_, prevVal, 1.0e-6, 9999.9999, "###0.000000") ) {
                    targetPitch_ = val.doubleValue();
                    targetPitchText_.setText( BaseSetupPanel.formatReal(targetPitch_, "###0.000000") );
                }
            }
            
            // The display is refreshed only on a real change. It passes null for calibration info
            // and blanks the accuracy results, which belong to the old pitch.
            if( targetPitch_ != prevVal ) {
                updateCurrCalibDisplay(null);
                updateCalibErrorDisplay(true);
            }

        }
        
        // Function to handle the units per pixel parameter

        private void handleUnitsPP() {
            // Same parse, range and format rules as the target pitch, applied to the manual
            // units-per-pixel value.
            double prevVal = enteredUnitsPP_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Camera_Calibration_Tab"),
                    unitsPPText_, new Double(prevVal), "###0.000000");
            
            if( val != null ) {
                if( consoleUtils_.isDecimalTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, unitsPPText_, prevVal, 1.0e-6, 9999.9999, "###0.000000") ) {
                    enteredUnitsPP_ = val.doubleValue();
                    unitsPPText_.setText( BaseSetupPanel.formatReal(enteredUnitsPP_, "###0.000000") );
                }
            }
            
            // A changed value blanks the accuracy display, because no calibration has used it yet.
            if( enteredUnitsPP_ != prevVal ) {
                updateCurrCalibDisplay(null);
                updateCalibErrorDisplay(true);
            }
        }
        
        /**
         * Performs the calibration chosen by the selected calibration tab and saves it.
         */
        
        private void handleCalibrate() {
            // Put the cursor into the wait state until we finish
            
            Cursor noWaitCursor = getCursor();
            // The wait cursor is set before the try, and the finally block always restores the
            // saved cursor, including when an exception escapes.
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            
            // In each branch, previousCalibType_ is recorded before the camera is called, so it
            // names the attempted method even if that attempt fails.
            try {

                // Set only after the new calibration info is read back; it controls whether the
                // result is shown and saved.
                boolean successful = false;
                WTCalibrationInfo calibInfo = null;
                
                // Force any editing in the points tables to stop and save the updates
                
                if( enteredPointsTable_.isEditing() )
                    enteredPointsCellEditor_.fireEditingStopped();
                
                // Stopping the edits commits half-typed cells before the tables are read.
                if( pixelLineTable_.isEditing() )
                    pixelLineCellEditor_.fireEditingStopped();
                
                // With no camera, nothing happens apart from the cursor change.
                if( camera_ != null ) {
                    try {
                        ErrorTypeHolder errorHolder = new ErrorTypeHolder();

                        // If un-calibrating fails, we can't continue
                        
                        errorHolder.value = camera_.setImagePointListIsCalibrated(false);
                        // If clearing the calibrated state fails, a dialog is shown and no
                        // calibration runs. The refresh steps after the branches still run.
                        if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Image_Point_List_State_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                        
                        else if( calibTabbedPane_.getSelectedIndex() == 1 ) {
                            // Perform the calibration on the target in the image.
                            
                            previousCalibType_ = 1;
                            
                            // Checkerboard targets use their own call. Any other pattern uses the
                            // circle call, where the hex button picks hex over grid. Both calls
                            // use the image currently in the ROI editor.
                            if( checkerboardRadio_.isSelected() )
                                errorHolder.value = camera_.calibrateOnImageWithCheckerboard(setupPanel_.imagePanel_.roiEditor_.getImage(), targetPitch_, new WTOrigin() );
                            else
                                errorHolder.value = camera_.calibrateOnImageWithCircles(setupPanel_.imagePanel_.roiEditor_.getImage(), targetPitch_, new WTOrigin(), hexRadio_.isSelected() );
                            
                            // A failed calibration becomes a RuntimeException carrying the
                            // device's error text. The catch below shows that text and skips
                            // saving and the refresh steps.
                            if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                throw new RuntimeException(visionDevice_.getErrString(errorHolder.value));
                            }
                            // The result is read back from the camera instead of being assumed, so
                            // a read failure leaves successful false.
                            calibInfo = camera_.getCalibrationInfo(errorHolder);

                            if( errorHolder.value.equals(ErrorType.kOk) ) {
                                // Record the scale factor and pass the calibration on to image acquisition
                                
                                scaleFactor_ = calibInfo.getUnitsPerPixel();
                                // Image acquisition is optional; when it is absent, only the
                                // panel's scale factor records the new calibration.
                                if( imageAcquire_ != null )
                                    imageAcquire_.setActualCalibrationInfo(calibInfo);
                                successful = true;
                            }
                            // Only this target branch reports a failed read-back. The other two
                            // branches simply skip display and save.
                            if( ! successful ) {
                                Object[] options = { Localizer.getString("OK") };
                                JOptionPane pane = new JOptionPane(Localizer.getString("Calibration_Read_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                                dialog.setVisible(true);
                            }
                            else {
                                updateCurrCalibDisplay(calibInfo);

                                // Save the calibration

                                errorHolder.value = camera_.saveCalibration("/cf/CameraCalibration.xml", true);
                                // A failed save only shows a dialog. The calibration stays applied
                                // on the camera and is still shown.
                                if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                    // Saving the calibration failed.
                                    
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane = new JOptionPane(Localizer.getString("Save_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        }
                        
                        else if( calibTabbedPane_.getSelectedIndex() == 2 ) {
                            // Perform the calibration by entered points.
                            
                            previousCalibType_ = 2;
                            
                            // Call Vision device to perform the point calibration
                            
                            errorHolder.value = camera_.calibrateWithPoints(
                                    setupPanel_.imagePanel_.roiEditor_.getImage(),
                                    enteredPointsTableModel_.getImagePointList(),
                                    enteredPointsTableModel_.getRWPointList(),
                                    new WTOrigin() );
                            
                            if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                // Re-calibration by points list failed
                                
                                throw new RuntimeException(visionDevice_.getErrString(errorHolder.value));
                            }
                            // Same read-back pattern as the target branch, but the display is
                            // updated before saving.
                            calibInfo = camera_.getCalibrationInfo(errorHolder);

                            if( errorHolder.value.equals(ErrorType.kOk) ) {
                                // Record the scale factor and pass the calibration on to image acquisition
                                
                                scaleFactor_ = calibInfo.getUnitsPerPixel();
                                if( imageAcquire_ != null )
                                    imageAcquire_.setActualCalibrationInfo(calibInfo);
                                successful = true;
                                updateCurrCalibDisplay(calibInfo);
                            }
                            // The save uses the same file and flag as the target branch.
                            if( successful ) {
                                // Save the calibration

                                errorHolder.value = camera_.saveCalibration("/cf/CameraCalibration.xml", true);
                                if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                    // Saving the calibration failed.
                                    
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane = new JOptionPane(Localizer.getString("Save_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        }
                        
                        else {
                            // Perform the calibration by entered pixel size.
                            
                            previousCalibType_ = 0;
                            
                            // Two pixel-size variants: a measured line with a known real-world
                            // length, or a typed units-per-pixel value.
                            if( calibPixelSettingsRB_.isSelected() ) {
                                // Use the pixel/World point calibration
                                // First get the line end points
                                WTLineSegment wtSeg = pixelLineROI_.getLineExtents();
                                
                                // The camera derives the scale from the length between the line's
                                // end points in the image and realWorldPixelLength_.
                                errorHolder.value = camera_.calibrateWithRWLength(realWorldPixelLength_, wtSeg.getStartPt(),
                                        wtSeg.getEndPt() );
                                }
                            else {
                                // Call Vision device to perform the manual entry calibration
                                // and just use the units per pixel value
                                errorHolder.value = camera_.calibrateWithPixelSize(enteredUnitsPP_);
                            }
                            // Either pixel-size call fails the same way, through the exception and
                            // the catch dialog.
                            if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                // Re-calibration by pixel size failed
                                
                                throw new RuntimeException(visionDevice_.getErrString(errorHolder.value));
                            }
                            calibInfo = camera_.getCalibrationInfo(errorHolder);

                            // On success, the new info is shown before saving, as in the points
                            // branch.
                            if( errorHolder.value.equals(ErrorType.kOk) ) {
                                // Record the scale factor and pass the calibration on to image acquisition
                                
                                scaleFactor_ = calibInfo.getUnitsPerPixel();
                                if( imageAcquire_ != null )
                                    imageAcquire_.setActualCalibrationInfo(calibInfo);
                                updateCurrCalibDisplay(calibInfo);
                                successful = true;
                            }
                            if( successful ) {
                                // Save the calibration

                                errorHolder.value = camera_.saveCalibration("/cf/CameraCalibration.xml", true);
                                if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                    // Saving the calibration failed.
                                    
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane = new JOptionPane(Localizer.getString("Save_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        }
                        
                        // Runs after any branch that did not throw, including when clearing the
                        // calibrated state failed. It flags the white balance ROI for
                        // re-initialization, reloads the accuracy display from the camera and
                        // redraws the ROIs.
                        initWhiteBalanceROI_ = true;
                        updateCalibErrorDisplay(false);
                        displayROIs();
                    }
                    catch( RuntimeException e ) {
                        // Catches the calibration failures thrown above and any other runtime
                        // error from the camera calls, and shows the message in an error dialog.
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(e.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
            }
            finally {
                // Restore the cursor back to the state it was before
                setCursor(noWaitCursor);
            }
        }

    }
    /**
     * A single shared helper, obtained once, that parses, range-checks and formats every numeric
     * field in the panel.
     */
    ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * May be null; every use is guarded, and calibration then skips passing the result on.
     */
    ImageAcquire imageAcquire_;
    /**
     * Every handler in the panel talks to this camera. updateCalibErrorDisplay and handleCalibrate
     * do nothing useful while it is null.
     */
    Camera camera_;
    /**
     * Used here only to turn a failed calibration status into the message shown to the user.
     */
    VisionDevice1 visionDevice_;
    
    // Flag used to re-initialize the white balance ROI.
    
    private boolean initWhiteBalanceROI_;
}

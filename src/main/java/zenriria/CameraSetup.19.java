/*
 * Lets the operator adjust a connected camera's white balance, line scan, trigger period, Flex
 * view and auto-trigger settings, and shows the camera's values in Swing controls. Most line scan
 * and trigger handlers parse or read a control, store the result in a panel field, push it to the
 * camera and, if the camera rejects it, put back the previous value and show an error. All line
 * scan settings live in fields and go to the camera together through setLineScan, which afterwards
 * refreshes the dependent trigger period and shutter data. Flex handlers first ask the camera
 * whether Flex is supported and report problems by throwing rather than by showing dialogs. Auto
 * white balance needs a current image and calibration info, runs on a rectangular ROI, then reads
 * the red and blue gains back into the text fields.
 */
package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import java.text.NumberFormat;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import roieditor.NotificationListener;
import roieditor.RectangleROI;

import vdcomm.Camera;
import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTInteger;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTShapeList;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.LineScanAcqTypes;
import vdm.LineTriggerTypes;

/**
 * Camera setup tool. The options panel holds white balance, line scan and trigger settings,
 * flex view controls and auto-trigger handling.
 */
public class CameraSetup extends BaseToolSetup {
    /**
     * Shared ConsoleUtils instance, used to parse integer text fields and range-check them under
     * the camera setup title.
     */
    ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * Gives the current image (white balance refuses to run while it is null) and takes the single
     * snapshot after a successful white balance.
     */
    ImageAcquire imageAcquire_;
    /**
     * Most handlers do nothing while this is null, but setLineScan, rollBackEnableFlex and
     * rollBackImagePairsSpinnerFlex call it without a check, so callers must make sure a camera is
     * set.
     */
    Camera camera_;
    /**
     * Used here only to turn an auto white balance ErrorType into message text for the error
     * dialog.
     */
    VisionDeviceManager connVDManager_;
    /**
     * Formats the red and blue gain values for their text fields.
     */
    private NumberFormat numberFormatter_;

    /**
     * The options card; its fields mirror the camera's settings so that a failed update can fall
     * back to the last accepted value.
     */
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {

        /**
         * While true, the combo and check box handlers return at once, so selections made in that
         * state are not sent to the camera.
         */
        boolean initializing_;
        private JTextField redGainText_;
        private JTextField blueGainText_;
        /**
         * Each gain is stored with the min and max the camera reported alongside it, all taken
         * from one WTInteger read.
         */
        private int redGain_;
        private int redGainMin_;
        private int redGainMax_;
        private int blueGain_;
        private int blueGainMin_;
        private int blueGainMax_;
        /**
         * Its rectangle extents form the only shape in the list passed to autoWhiteBalance.
         */
        private RectangleROI autoWhiteBalanceROI_;
        /**
         * When true, getAutoTriggerWhenOnline leaves the auto-trigger check box untouched.
         */
        private boolean lineScanAvailable_;
        /**
         * Index chosen in lineTriggerCombo_, turned into a LineTriggerTypes by from_int; index 3
         * is the one case where the trigger period field is enabled and refetched.
         */
        private int lineTriggerType_;
        /**
         * Last accepted index of acqModeCombo_; handleAcqModeCombo reselects it when a choice is
         * refused.
         */
        private int lineScanAcqType_;
        /**
         * Each divider or multiplier value has its own min and max, which the matching text
         * handler passes to the range check.
         */
        private int preDividerValue_;
        private int preDividerMin_;
        private int preDividerMax_;
        private int multiplierValue_;
        private int multiplierMin_;
        private int multiplierMax_;
        private int postDividerValue_;
        private int postDividerMin_;
        private int postDividerMax_;
        /**
         * Termination flag sent to setLineTrigger together with the dividers, multiplier, trigger
         * type and acquisition type.
         */
        private boolean lineTerminationSet_;
        private JComboBox acqModeCombo_;
        /**
         * One flag per acqModeCombo_ entry; if the array is null or its length differs from the
         * item count, every selection is refused.
         */
        private boolean acqModeEnabled_[];
        private JComboBox lineTriggerCombo_;
        private JTextField preDividerText_;
        private JTextField multiplierText_;
        private JTextField postDividerText_;
        private JCheckBox lineTerminationCheck_;
        private JTextField triggerPeriodText_;
        /**
         * Last period the camera accepted; new text is sent only when it differs from this.
         */
        private int triggerPeriodValue_;
        private int triggerPeriodMin_;
        private int triggerPeriodMax_;
        private JCheckBox autotriggerOnlineCB_;
        // Check box enabling Flex view
        private JCheckBox enableFlexCheckbox_;
        // Components to handle Flex image pairs spinner
        private JLabel labelFlexSpinner_;
        /**
         * Its value is cast straight to Integer when read, so the spinner model must hold Integer
         * values.
         */
        private JSpinner flexImagePairsSpinner_;

        /**
         * Runs the camera's auto white balance over the ROI and then shows the gains the camera
         * now reports.
         */
        private void handleAutoBalance() {
            if (camera_ != null) {
                
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // Calibration info is fetched first because its error status, together with the
                // presence of an image, decides whether the balance is tried at all.
                WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(eh);
                if ((imageAcquire_.getWTImage() != null) && (eh.value.equals(ErrorType.kOk))) {
                    // Only set the text of the color gains if we were able to get new values
                    boolean updateColors = true;
                    calibInfo.getImageToPixel();
                    WTShape[] shapes = new WTShape[1];
                    WTRect wtRect = autoWhiteBalanceROI_.getRectExtents();
                    shapes[0] = wtRect;
                    WTShapeList shapeList = new WTShapeList(shapes);
                    // The ROI goes to the camera as a one-element shape list.
                    ErrorType error = camera_.autoWhiteBalance(shapeList);
                    // A communication failure shows no dialog but blocks the gain refresh; any
                    // other error shows the device's message and still re-reads the gains, since
                    // updateColors stays true.
                    if ((error != ErrorType.kOk) && (error != ErrorType.kCommFailure)) {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane =
                            new JOptionPane(connVDManager_.getErrString(error), JOptionPane.ERROR_MESSAGE,
                                            JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    } else if (error != ErrorType.kOk) {
                        // Don't update the colors if the auto white balance didn't work
                        updateColors = false;
                    } else {
                        // take a picture now, so we can see the white balanced result
                        imageAcquire_.singleSnap();
                        adjustPartialScanROI();                        
                    }
                    if (updateColors) {
                        WTInteger wtInt = camera_.getRedGain(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            // A reported max of zero or less skips reading both gains, so both
                            // text fields keep their old text; blue gain is read only when red
                            // gain was read successfully.
                            if (wtInt.getMax() > 0) {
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
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane =
                                        new JOptionPane(Localizer.getString("Get_Blue_Gain_Error_Message"),
                                                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                                                        options, options[0]);
                                    JDialog dialog =
                                        pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        } else {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane =
                                new JOptionPane(Localizer.getString("Get_Red_Gain_Error_Message"),
                                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options,
                                                options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }
                } else {
                    // No image or no camera calibration available, so we can't do an auto white balance
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Auto_White_Balance_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

        /** Change handler for line scan acquisition mode. */
        void handleAcqModeCombo() {
            // A choice counts only when it is enabled; for example, with flags {true,false,true}
            // picking entry 1 reselects the previous lineScanAcqType_ and sends nothing.
            if (!initializing_ && camera_ != null) {
                if ((acqModeEnabled_ != null) &&
                    (acqModeEnabled_.length == acqModeCombo_.getItemCount()) &&
                    acqModeEnabled_[acqModeCombo_.getSelectedIndex()]) {
                    lineScanAcqType_ = acqModeCombo_.getSelectedIndex();
                    // Passing true lets setLineScan show its own dialog; the stored index is not
                    // reverted if the camera rejects it.
                    setLineScan(true);
                } else {
                    acqModeCombo_.setSelectedIndex(lineScanAcqType_);
                }
            }
        }

        /** Change handler for line scan trigger type. */
        void handleLineTriggerTypeCombo() {
            if (!initializing_ && camera_ != null) {
                // The new type is stored before sending because setLineScan reads every setting
                // from fields.
                lineTriggerType_ = lineTriggerCombo_.getSelectedIndex();
                setLineScan(true);
            }
        }

        /** Change handler for line scan termination check box. */
        void handleInputTerminationCheck() {
            if (!initializing_ && camera_ != null) {
                lineTerminationSet_ = lineTerminationCheck_.isSelected();
                setLineScan(true);
            }
        }

        /** Change handler for line scan predivider text field. */
        void handleLineScanPreDividerText() {
            // The divider, multiplier and trigger period handlers share a pattern: parse with the
            // old value as fallback, range-check against this field's bounds, store, send, and
            // restore the old value on failure; for example, with bounds 1 to 16, typing 20 fails
            // the check and no value reaches the camera.
            int prevVal = preDividerValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                preDividerText_, new Integer(prevVal));
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               preDividerText_, prevVal, preDividerMin_,
                                               preDividerMax_)) {
                // Stored before setLineScan because setLineScan sends the fields; false stops its
                // dialog so that only this handler's DisplayModalMessage appears.
                preDividerValue_ = val.intValue();
                preDividerText_.setText(Integer.toString(preDividerValue_));
                if (!setLineScan(false)) {
                    failed = true;
                    DisplayModalMessage message =
                        new DisplayModalMessage(Localizer.getString("Set_Line_Scan_Error_Message"),
                                                Localizer.getString("Error_Title"));
                    message.start();
                }
                // Only the field and its text are restored; the old value is not sent to the
                // camera again.
                if (failed) {
                    // set value back to previous, since error occurred
                    preDividerValue_ = prevVal;
                    preDividerText_.setText(Integer.toString(preDividerValue_));
                }
            }
        }

        /** Change handler for line scan multiplier text field. */
        void handleLineScanMultiplierText() {
            // Same flow as the predivider handler, using the multiplier bounds.
            int prevVal = multiplierValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                multiplierText_, new Integer(prevVal));
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               multiplierText_, prevVal, multiplierMin_,
                                               multiplierMax_)) {
                multiplierValue_ = val.intValue();
                multiplierText_.setText(Integer.toString(multiplierValue_));
                if (!setLineScan(false)) {
                    failed = true;
                    DisplayModalMessage message =
                        new DisplayModalMessage(Localizer.getString("Set_Line_Scan_Error_Message"),
                                                Localizer.getString("Error_Title"));
                    message.start();
                }
                if (failed) {
                    // set value back to previous, since error occurred
                    multiplierValue_ = prevVal;
                    multiplierText_.setText(Integer.toString(multiplierValue_));
                }
            }
        }

        /** Change handler for line scan postdivider value text field. */
        void handleLineScanPostDividerText() {
            // Same flow as the predivider handler, using the postdivider bounds.
            int prevVal = postDividerValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                postDividerText_, new Integer(prevVal));
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               postDividerText_, prevVal, postDividerMin_,
                                               postDividerMax_)) {
                postDividerValue_ = val.intValue();
                postDividerText_.setText(Integer.toString(postDividerValue_));
                if (!setLineScan(false)) {
                    failed = true;
                    DisplayModalMessage message =
                        new DisplayModalMessage(Localizer.getString("Set_Line_Scan_Error_Message"),
                                                Localizer.getString("Error_Title"));
                    message.start();
                }
                if (failed) {
                    // set value back to previous, since error occurred
                    postDividerValue_ = prevVal;
                    postDividerText_.setText(Integer.toString(postDividerValue_));
                }
            }
        }

        /** Change handler for trigger period text field. */
        private void handleTriggerPeriodText() {
            // Sends the period alone through setTriggerPeriod instead of setLineScan, and gives
            // the range check its own error text.
            int prevVal = triggerPeriodValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                triggerPeriodText_, new Integer(prevVal));
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               triggerPeriodText_, prevVal,
                                               triggerPeriodMin_, triggerPeriodMax_,
                                               Localizer.getString("Trigger_Period_Range_Error"))) {
                // Re-entering the current value skips the camera call and the refreshes.
                if (val.intValue() != triggerPeriodValue_) {
                    triggerPeriodValue_ = val.intValue();
                    triggerPeriodText_.setText(Integer.toString(triggerPeriodValue_));                  
                    System.out.println("camera_.setTriggerPeriod(): " + triggerPeriodValue_);
                    ErrorType err = camera_.setTriggerPeriod(triggerPeriodValue_);
                    if (err == ErrorType.kOk) {  
                        System.out.println("    successful camera_.setTriggerPeriod(): " + triggerPeriodValue_);
                        // After the camera accepts the period, these four fetches refresh values
                        // that depend on it.
                        fetchShutterForAll();
                        fetchFramesPerSecond();
                        fetchTriangSensorData();
                        fetchHDRShutter();
                    } else {
                        failed = true;
                        DisplayModalMessage message =
                            new DisplayModalMessage(Localizer.getString("Trigger_Period_Set_Error"),
                                                    Localizer.getString("Error_Title"));
                        message.start();
                    }
                    // On failure the field and text go back to the previous period; the refresh
                    // calls are skipped.
                    if (failed) {
                        // set value back to previous, since error occurred
                        triggerPeriodValue_ = prevVal;
                        System.out.println("    failed camera_.setTriggerPeriod(): " + triggerPeriodValue_);
                        triggerPeriodText_.setText(Integer.toString(triggerPeriodValue_));
                    }  
                }
            }
        }

        /** Enable Flex Spinner and Flex Spinner's components */
        void setEnabledFlexSpinner(boolean value) {
            // Assumes the spinner uses a JSpinner.DefaultEditor; any other editor type makes this
            // cast throw ClassCastException.
            JFormattedTextField spinText = ((JSpinner.DefaultEditor)
                                        flexImagePairsSpinner_.getEditor()).
                                            getTextField();
            spinText.setEnabled(value);
            labelFlexSpinner_.setEnabled(value);
            flexImagePairsSpinner_.setEnabled(value);
        }

        /** Retrieve current boolean value for Enable Flex CheckBox and eventually revert change */
        void rollBackEnableFlex() {
            // If the camera query fails, the check box keeps whatever state it has.
            ErrorTypeHolder eh = new ErrorTypeHolder();
            boolean enableValue = camera_.getEnableFlexView(eh);
            if (eh.value.equals(ErrorType.kOk)) {
                enableFlexCheckbox_.setSelected(enableValue);
            }
        }

        /** Enables or disables Flex view on the camera from the check box. */
        void handleEnableFlex() throws Exception {
            // Throws when the camera cannot say whether Flex is supported; when Flex is
            // unsupported it returns and changes nothing.
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean flexSupported = camera_.supportsFlexView(eh);
                if (!eh.value.equals(ErrorType.kOk)) {
                    throw new Exception("Error retrieving information about Flex for this camera");
                }
                // If Flex is supported, apply the check box state to the camera
                if (flexSupported) {
                    boolean flexCheckboxState = enableFlexCheckbox_.isSelected();
                    // The spinner is enabled or disabled before the camera call, so it already
                    // matches the check box if the set then throws; rollBackEnableFlex can restore
                    // the check box from the camera.
                    setEnabledFlexSpinner(flexCheckboxState);
                    ErrorType etype = camera_.setEnableFlexView(flexCheckboxState);
                    if (!etype.equals(ErrorType.kOk)) 
                        throw new Exception("Error: Unable to enable Flex view for this camera");
                    fetchFramesPerSecond();
                }                       
            } 
        }

        /** To roll back initial Flex AutoShifting value */
        void rollBackImagePairsSpinnerFlex() {
            // Puts the spinner back to the camera's current autoshifting value; if the read fails,
            // the spinner keeps its value.
            ErrorTypeHolder eh = new ErrorTypeHolder();
            WTInteger autoshiftValue = camera_.getFlexViewAutoshifting(eh);
            if (eh.value.equals(ErrorType.kOk))
                flexImagePairsSpinner_.setValue(autoshiftValue.getVal());
        }

        /** Change handler for the Number of Image Pairs Flex Spinner 
         * 
         *  Checks the spinner value against the allowed range and sets it on the camera.
         */
        void handleEnsensoImagePairsFlex() throws Exception {
            // Checks the spinner value against the min and max the camera reports now, then sends
            // it; every failure is thrown as an Exception with a message.
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean flexSupported = camera_.supportsFlexView(eh);
                if (!eh.value.equals(ErrorType.kOk)) {
                    throw new Exception("Error retrieving information about Flex for this camera");
                }
                if (flexSupported) {
                    int pairsNumber = (Integer) flexImagePairsSpinner_.getValue();
                    // Safe to dereference here because flexSupported is true, so the helper either
                    // returns a value or throws.
                    WTInteger currAutoShifting = getFlexViewAutoshifting();
                    if ( (pairsNumber < currAutoShifting.getMin()) || 
                        (pairsNumber > currAutoShifting.getMax()) ) {
                        // The localized range text loses its braces, then the exact strings "0,
                        // number, integer" and "1, number, integer" are swapped for the bounds;
                        // for example, min 1 and max 8 turn the placeholders into "1" and "8"
                        // before the message is thrown.
                        String errorMessage = Localizer.getString("Int_Range_Error_Message")
                                        .replaceAll("\\{", "")
                                        .replaceAll("}", "");
                        errorMessage = errorMessage.replace("0, number, integer", 
                            String.valueOf(currAutoShifting.getMin()))
                            .replaceAll("1, number, integer", 
                            String.valueOf(currAutoShifting.getMax()));
                        throw new Exception(errorMessage);
                    }
                    ErrorType etype = camera_.setFlexViewAutoshifting(pairsNumber);
                    if (!etype.equals(ErrorType.kOk)) {
                        throw new Exception("Error: Unable to set the numer of "
                            + "image pairs to be acquired for this camera");
                    }    
                    fetchFramesPerSecond();
                }
            }
        }

        /**
         * Returns null when there is no camera or Flex is unsupported, and throws if either camera
         * query reports an error.
         */
        WTInteger getFlexViewAutoshifting() throws Exception {
            WTInteger result = null;
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean flexSupported = camera_.supportsFlexView(eh);
                if (!eh.value.equals(ErrorType.kOk)) 
                    throw new Exception("Error retrieving information about Flex for this camera");              
                if (flexSupported) {
                    result = camera_.getFlexViewAutoshifting(eh);
                    if(!eh.value.equals(ErrorType.kOk))
                        throw new Exception("Impossible to retrieve the current flex"
                            + " autoshifting value");                  
                }
            }
            return result;
        }

        /** Tell the camera to use currently set line scan stuff. */
        boolean setLineScan(boolean showErrorMessage) {
            // Sends all stored line scan fields in one setLineTrigger call and returns false only
            // for errors other than kOk and kCommFailure.
            boolean successful = true;
            LineTriggerTypes lineTriggerType = LineTriggerTypes.from_int(lineTriggerType_);
            LineScanAcqTypes lineScanAcqType = LineScanAcqTypes.from_int(lineScanAcqType_);
            System.out.println("setLineScan triggerType: " + lineTriggerType.toString() + " scanAcqType_: " + lineScanAcqType.toString());
            ErrorType error =
                    camera_.setLineTrigger(lineTriggerType, lineTerminationSet_, preDividerValue_,
                                       multiplierValue_, postDividerValue_, lineScanAcqType);
            // A communication failure counts as success here, so the refresh branch still runs.
            if ((error != ErrorType.kOk) && (error != ErrorType.kCommFailure)) {
                System.out.println("Error on camera_.setLineTrigger(): " + error.toString());
                if (showErrorMessage) {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Set_Line_Scan_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
                successful = false;
            } else {    
                System.out.println("Successful camera_.setLineTrigger()");
                // Trigger period is editable only for trigger type index 3
                triggerPeriodText_.setEnabled(lineTriggerCombo_.getSelectedIndex() == 3);
                // For trigger type 3 the trigger period is fetched from the camera
                if(lineTriggerType_ == 3) {
                    System.out.println("setLineScan() fetchTriggerPeriod");
                    fetchTriggerPeriod();
                }
                System.out.println("setLineScan() fetchShutterForAll");
                // Shutter data is refreshed after every accepted line scan change, whatever the
                // trigger type.
                fetchShutterForAll();           

            }
            return successful;
        }

        /**
         * Reads the camera's auto-trigger-when-online flag into the check box, or shows an error
         * dialog if the read fails.
         */
        private void getAutoTriggerWhenOnline() {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean on = camera_.getAutoTriggerWhenOnline(eh);
                if (eh.value == ErrorType.kOk) {
                    // If line scan is available, the auto-trigger state is not shown in the check box
                    if (!lineScanAvailable_) {
                        autotriggerOnlineCB_.setSelected(on);
                    }
                } else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Auto_Trigger_Online_Get_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE,
                                        JOptionPane.DEFAULT_OPTION,
                                        null,
                                        options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

        /**
         * Sends the check box state to the camera; failure is judged by a nonzero numeric error
         * code, not by comparison with kOk, and shows the same localized message as the getter.
         */
        private void setAutoTriggerWhenOnline() {
            if (camera_ != null) {
                new ErrorTypeHolder();
                ErrorType err =
                    camera_.setAutoTriggerWhenOnline(autotriggerOnlineCB_.isSelected());
                if (err.value() != 0) {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Auto_Trigger_Online_Get_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE,
                                        JOptionPane.DEFAULT_OPTION,
                                        null,
                                        options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

    }
}

/*
 * Loads a connected camera's settings into the camera setup panel's Swing controls and sends ToF
 * filter edits back to the camera. Each fetch method first disables its controls. It then queries
 * the camera through an ErrorTypeHolder and sets ranges, values and text only when the call
 * reports kOk. Controls are re-enabled only when realCameraMode_ is true. The ToF handlers write a
 * control's value to the camera; on failure they show an error and reset the control to what the
 * camera reports. The shutter fetches hold ignoreShutterSliderChange_ true while they change
 * slider ranges, so those changes are not treated as user edits.
 */
package zenriria;

import common.ConsoleUtils;
import java.awt.Color;
import java.text.NumberFormat;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.IOManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup {
    /**
     * Camera every handler reads and writes; the flex, PoE, offset, shutter and strobe-duration
     * reads are skipped when it is null.
     */
    Camera camera_;
    /**
     * Supplies the IOManager that fetchStrobes reads the strobe polarity from.
     */
    VisionDeviceManager connVDManager_;
    
    /**
     * Only when true do the fetch methods enable the controls; values and ranges are loaded into
     * them either way.
     */
    private boolean realCameraMode_; // determines whether camera settings avaliable to user or not.
    
    private JSlider shutterSlider_;
    private JSlider shutterHDRSlider_;
    private JSlider offsetSlider_;
    /**
     * Formats every number that the fetch methods write into a text field.
     */
    private NumberFormat numberFormatter_;
    /**
     * Selected index 0 keeps the illuminator shutter controls disabled and keeps the
     * maximum-shutter warning from turning red.
     */
    private JComboBox illuminatorModeCB_;
    /**
     * Illuminator shutter slider; fetchShutterForAll gives it the same range and value as
     * shutterSlider_.
     */
    private JSlider shutterSliderIll_;
        
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {
        private JTextField shutterOpenTimeText_;
        private JLabel shutterTimeLabel_;
        private JLabel shutterMaxPrompt_;
        private JTextField shutterHDROpenTimeText_;
        private JLabel shutterHDRTimeLabel_;
        /**
         * True only while fetchShutterForAll or fetchHDRShutter is changing slider ranges and
         * values, so those changes are not handled as user edits.
         */
        private boolean ignoreShutterSliderChange_;
        private JLabel offsetLevelLabel_;
        private JTextField offsetLevelText_;
        /**
         * Set true only when the camera reports an offset with a nonzero range; it stays true even
         * when realCameraMode_ leaves the controls disabled.
         */
        private boolean offsetAvailable_;
        private JCheckBox enablePOECheckbox_;
        private JLabel strobeLabel1_;
        private JTextField strobeText1_;
        private JComboBox strobeTriggerCombo_;
        private JCheckBox hdrShutterCB_;
        private JTextField shutterRateText_;
        /**
         * Last main and second (HDR) shutter values read from the camera, or 0 when the camera has
         * no usable range.
         */
        private int shutter_, shutterHDR_;
        /**
         * Offset value last read from the camera, or 0 when offset is not supported.
         */
        private int grayLevels_;
        /**
         * Duration, minimum and maximum of strobe 1, which is the only strobe fetchStrobes reads.
         */
        private int strobe1Duration_, strobe1Min_, strobe1Max_;
        private JTextField shutterOpenTimeTextIll_;
        private JLabel shutterTimeLabelIll_;
        private JLabel shutterMaxPromptIll_;
        private JCheckBox enableFlexCheckbox_;
        private JSpinner flexImagePairsSpinner_;
        private JPanel flexPanel_;
        private JCheckBox enableToFTemporalFilter_;
        private JSpinner outlierToleranceToF_;
        private JSpinner confidenceThresholdToF_;
        
        /**
         * Sends the checkbox state to the camera. A nonzero error code is turned into an
         * exception, so a reported failure and a thrown one end in the same catch. The catch then
         * resets the checkbox to the camera's current state, so the UI does not show a setting the
         * camera rejected.
         */
        private void handleToFTemporalFilter() {
            if(!isTofCamera())
                return;
            
            try {
                // Any ErrorType with a value other than 0 counts as failure here, not just a
                // specific code.
                ErrorType err = camera_.setEnableTemporalFilter(enableToFTemporalFilter_.isSelected());
                if(err.value() != 0)
                    throw(new Exception("Can't set any value to ToF temporal filter"));
            }
            catch (Exception e) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                setupPanel_.displayErrorMessage(e.getMessage());
                // The error result of this read-back is not checked; whatever value it returns is
                // shown.
                boolean currValue = camera_.getEnableTemporalFilter(eh);
                enableToFTemporalFilter_.setSelected(currValue);
            }
        }
        
        /**
         * Same pattern as the temporal filter: write the spinner value and, on a nonzero error or
         * an exception, show the message and put the camera's current tolerance back into the
         * spinner.
         */
        private void handleToFOutlierTolerance() {
            if(!isTofCamera())
                return;
            
            try {
                // The cast requires the spinner model to hold Integer values; another number type
                // would throw ClassCastException, which the catch below handles like a camera
                // failure.
                ErrorType err = camera_.setToFOutliersTolerance((Integer)outlierToleranceToF_.getValue());
                if(err.value() != 0)
                    throw(new Exception("Can't set any value to ToF outlier tolerance"));
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
                ErrorTypeHolder eh = new ErrorTypeHolder();
                int currOutTol = camera_.getToFOutliersTolerance(eh).getVal();
                outlierToleranceToF_.setValue(currOutTol);
            }
        }
        
        /**
         * Writes the confidence threshold spinner value to the camera; on failure it shows the
         * message and restores the spinner from the camera's current threshold.
         */
        private void handleToFConfidenceThreshold() {
            if(!isTofCamera())
                return;
            
            try {
                ErrorType err = camera_.setToFConfidenceThreshold((Integer)confidenceThresholdToF_.getValue());
                if(err.value() != 0)
                    throw(new Exception("Can't set any value to ToF confidence threshold"));
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
                ErrorTypeHolder eh = new ErrorTypeHolder();
                int currConfThresh = camera_.getToFConfidenceThreshold(eh).getVal();
                confidenceThresholdToF_.setValue(currConfThresh);
            }
        }
        
        /**
         * Shows or hides the flex view panel, checkbox and image-pair spinner to match camera
         * support. It loads the enabled flag and the image-pair count, then makes the spinner's
         * enabled state follow the checkbox. Does nothing when camera_ is null.
         */
        private void fetchFlex() {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean supportsFlex = camera_.supportsFlexView(eh);
                // The error from supportsFlexView is overwritten with kOk, so the branch below
                // runs whatever that call reported.
                eh.value = ErrorType.kOk; // supportsFlex() skip OK value check
                if (eh.value.equals(ErrorType.kOk)) {                    
                    flexPanel_.setEnabled(supportsFlex);
                    flexPanel_.setVisible(supportsFlex);
                    
                    // Reuses eh, so the check below tests only this getter's result; on error the
                    // checkbox keeps its previous selection.
                    boolean flexEnabled = camera_.getEnableFlexView(eh);
                    if (eh.value.equals(ErrorType.kOk) ) {
                        enableFlexCheckbox_.setSelected(flexEnabled);
                    }
                    enableFlexCheckbox_.setEnabled(supportsFlex);
                    enableFlexCheckbox_.setVisible(supportsFlex);
                    flexImagePairsSpinner_.setVisible(supportsFlex);
                    
                    // If reading the image-pair count throws, the spinner keeps its old value. The
                    // return in the catch still runs the finally block.
                    try {
                        WTInteger imagePairsNumber = getFlexViewAutoshifting();
                        flexImagePairsSpinner_.setValue(imagePairsNumber.getVal());
                    }
                    catch(Exception e) {
                        return;
                    }
                    finally {
                        // Outside real camera mode the flex controls are shown even when the
                        // camera reports no support.
                        if(!realCameraMode_) {
                            flexPanel_.setVisible(true);
                            enableFlexCheckbox_.setVisible(true);
                            flexImagePairsSpinner_.setVisible(true);
                        }
                        // Runs on both the normal and the exception path, so the spinner's enabled
                        // state always follows the checkbox.
                        setEnabledFlexSpinner(enableFlexCheckbox_.isSelected());
                    }
                    
                } else {
                    enableFlexCheckbox_.setEnabled(false);
                    enableFlexCheckbox_.setVisible(false);
                    setEnabledFlexSpinner(false);
                    flexImagePairsSpinner_.setVisible(false);
                    
                }
            }
        }
        
        /**
         * The checkbox is disabled first, so it stays disabled when camera_ is null or the support
         * query fails. It ends up enabled exactly when the camera reports PoE support. Each query
         * failure opens a modal error dialog with a single localized OK button, and setVisible
         * blocks until the user closes it.
         */
        private void fetchPOEEnabled() {
            enablePOECheckbox_.setEnabled(false);
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean supportsPOE = camera_.SupportsPOEMode(eh);
                if (eh.value.equals(ErrorType.kOk) ) {
                    enablePOECheckbox_.setEnabled(supportsPOE);
                    if(supportsPOE) {
                        // The enabled flag is only read when PoE is supported, so an unsupported
                        // camera leaves the checkbox's selection unchanged.
                        boolean enablePOE = camera_.getEnablePOEMode(eh);
                        if (eh.value.equals(ErrorType.kOk) ) {
                            enablePOECheckbox_.setSelected(enablePOE);
                        }
                        else {
                            Object options[] = { Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_POE_Get_Enable_Error"),
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }
                }
                else {
                    Object options[] = { Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_POE_Support_Error"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }
 
        /**
         * Loads the offset range and value into the slider and text field. A failed read or a
         * range of zero (for example min 10, max 10) means offset is unsupported, and the slider
         * is collapsed to 0..0 with the text showing 0.
         */
        private void fetchOffset() {
            offsetSlider_.setEnabled(false);
            offsetLevelText_.setEnabled(false);
            offsetLevelLabel_.setEnabled(false);
            offsetAvailable_ = false;
            
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger i = camera_.getOffset(eh);
                // Logs the raw result before the error check, so it prints even when the read
                // failed.
                System.out.println("fetchOffset() then calls camera_.getOffset() Error: " + eh.value + " value: " + i.getVal() + " min: " + i.getMin() + " max: " + i.getMax());
                
                // If error occurred or if range is equal to 0, offset is not supported
                if(eh.value.equals(ErrorType.kOk) && i.getMax() - i.getMin() > 0) {
                    offsetAvailable_ = true;
                    
                    if(realCameraMode_) {
                        // Real camera, enable UI
                        offsetSlider_.setEnabled(true);
                        offsetLevelText_.setEnabled(true);
                        offsetLevelLabel_.setEnabled(true);
                    }

                    offsetSlider_.setMaximum(i.getMax());
                    offsetSlider_.setMinimum(i.getMin());
                    grayLevels_ = i.getVal();
                    offsetSlider_.setValue(grayLevels_);
                    // Major ticks split the range into thirds; for min 0 and max 255 the spacing
                    // is 255 / 3 = 85.
                    offsetSlider_.setMajorTickSpacing( (offsetSlider_.getMaximum() - offsetSlider_.getMinimum()) / 3);
                    // Labels are rebuilt after each range change so they match the new minimum and
                    // maximum.
                    createSliderLabels(offsetSlider_, 3);
                    offsetLevelText_.setText(numberFormatter_.format(offsetSlider_.getValue()));
                }
                else {
                    offsetSlider_.setMaximum(0);
                    offsetSlider_.setMinimum(0);
                    grayLevels_ = 0;
                    offsetSlider_.setValue(grayLevels_);
                    offsetLevelText_.setText(numberFormatter_.format(offsetSlider_.getValue()));
                }
            }
        }
        
        /**
         * Fills both the main and the illuminator shutter sliders from a single getShutterSpeed
         * read, giving them the same range and value. In real camera mode it enables the main
         * controls and rate text, and the illuminator controls only when illuminator mode index is
         * not 0. A failed read or a zero range collapses both sliders to 0..0.
         */
        private void fetchShutterForAll() {
            ignoreShutterSliderChange_ = true; // Must be set at this point. Otherwise shutter min/max change triggers the slider listener.
            
            shutterSlider_.setEnabled(false);
            shutterOpenTimeText_.setEnabled(false);
            shutterTimeLabel_.setEnabled(false);
            
            shutterSliderIll_.setEnabled(false);
            shutterOpenTimeTextIll_.setEnabled(false);
            shutterTimeLabelIll_.setEnabled(false);
            shutterRateText_.setEnabled(false);
            
            if(camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // A failed read or a zero range leads to the else branch, which collapses both
                // sliders.
                WTInteger i = camera_.getShutterSpeed(eh);
                // If error occurred or if range is equal to 0, exposure is not supported
                if ( eh.value.equals(ErrorType.kOk) && (i.getMax() - i.getMin()) > 0 ) {
                    
                    // Real camera, enable UI
                    if(realCameraMode_) {
                        shutterSlider_.setEnabled(true);
                        shutterOpenTimeText_.setEnabled(true);
                        shutterTimeLabel_.setEnabled(true);
                        
                        if(illuminatorModeCB_.getSelectedIndex() != 0) {
                            shutterSliderIll_.setEnabled(true);
                            shutterOpenTimeTextIll_.setEnabled(true);
                            shutterTimeLabelIll_.setEnabled(true);
                        }
                        
                        shutterRateText_.setEnabled(true);
                    }
                    
                    System.out.println("Shutter Speed - min: " + i.getMin() + " value: " + i.getVal() + " max: " + i.getMax());
                    shutter_ = i.getVal();
                    shutterSlider_.setMaximum(i.getMax());
                    shutterSlider_.setMinimum(i.getMin());
                    shutterSlider_.setValue(shutter_);
                    shutterSlider_.setMajorTickSpacing((shutterSlider_.getMaximum() - shutterSlider_.getMinimum()) / 3);
                    createSliderLabels(shutterSlider_, 3);
                    shutterOpenTimeText_.setText(numberFormatter_.format(shutterSlider_.getValue()));
                    shutterSliderIll_.setMaximum(i.getMax());
                    shutterSliderIll_.setMinimum(i.getMin());
                    shutterSliderIll_.setValue(shutter_);
                    shutterSliderIll_.setMajorTickSpacing((shutterSliderIll_.getMaximum() - shutterSliderIll_.getMinimum()) / 3);
                    createSliderLabels(shutterSliderIll_, 3);
                    shutterOpenTimeTextIll_.setText(numberFormatter_.format(shutterSliderIll_.getValue()));
                    shutterRateText_.setText(numberFormatter_.format(shutter_));
                    
                    // Check HDR camera
                    if((ConsoleUtils.getInstance()).is3DDevice(camera_)) {
                        // eh is reused; getShutterSpeed has already reported kOk, so these checks
                        // test only the HDR calls.
                        boolean hasHDRMode = camera_.supportsHDRMode(eh);
                        if ( eh.value.equals(ErrorType.kOk) && hasHDRMode) {
                            boolean isHDRModeEnabled = camera_.getEnableHDRMode(eh);
                            if ( eh.value.equals(ErrorType.kOk) && isHDRModeEnabled) {
                                WTInteger intValShutter = camera_.getSecondShutterSpeed(eh);
                                int secondShutter = intValShutter.getVal();
                                // For a 3D camera with HDR enabled, the rate field shows the
                                // second shutter speed instead of the value written just above.
                                shutterRateText_.setText(numberFormatter_.format(secondShutter));
                            }
                        }
                    }
                    
                    // The warning prompts turn red only when the illuminator slider sits at its
                    // maximum and an illuminator mode other than index 0 is selected.
                    if( (shutterSliderIll_.getValue() == shutterSliderIll_.getMaximum()) && illuminatorModeCB_.getSelectedIndex() != 0 ) {
                        shutterMaxPromptIll_.setForeground(Color.red);
                        shutterMaxPrompt_.setForeground(Color.red);
                    }
                    else {
                        // Setting the foreground to the label's background color makes the prompt
                        // text blend in, which hides it without changing the layout.
                        shutterMaxPromptIll_.setForeground(shutterTimeLabelIll_.getBackground());
                        shutterMaxPrompt_.setForeground(shutterTimeLabelIll_.getBackground());
                    }
                }
                else {
                    shutter_ = 0;
                    shutterSlider_.setMaximum(0);
                    shutterSlider_.setMinimum(0);
                    shutterSlider_.setValue(shutter_);
                    shutterOpenTimeText_.setText(numberFormatter_.format(shutterSlider_.getValue()));
                    
                    shutterSliderIll_.setMaximum(0);
                    shutterSliderIll_.setMinimum(0);
                    shutterSliderIll_.setValue(shutter_);
                    shutterOpenTimeTextIll_.setText(numberFormatter_.format(shutterSliderIll_.getValue()));
                    shutterRateText_.setText(numberFormatter_.format(shutter_));
                }
            }
            
            // Cleared only after all slider updates, so the listener sees only changes the user
            // makes afterwards.
            ignoreShutterSliderChange_ = false;
        }
        
        /**
         * Loads the second (HDR) shutter range into its slider. It starts from a 0..0 default,
         * which is kept unless the device is 3D, supports HDR, reads without error and reports a
         * nonzero range. The checkbox is enabled in real mode whenever HDR is supported. The
         * slider, text and label are enabled only when HDR mode is also on.
         */
        private void fetchHDRShutter() {
            ignoreShutterSliderChange_ = true; // Must be set at this point. Otherwise shutter min/max change triggers the slider listener.
            
            hdrShutterCB_.setEnabled(false);
            shutterHDRSlider_.setEnabled(false);
            shutterHDROpenTimeText_.setEnabled(false);
            shutterHDRTimeLabel_.setEnabled(false);

            // Default range 0..0 with value 0, used when there is no 3D camera, no HDR support, a
            // read error or a zero range.
            WTInteger shutterSpeed = new WTInteger(0, 0, 0);

            // 3D device, get second shutter speed
            if (camera_ != null && (ConsoleUtils.getInstance()).is3DDevice(camera_)) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean hasHDRMode = camera_.supportsHDRMode(eh);
                if ( eh.value.equals(ErrorType.kOk) && hasHDRMode) {
                    hdrShutterCB_.setEnabled(realCameraMode_);
                    WTInteger speed = camera_.getSecondShutterSpeed(eh);
                    System.out.println("fetchHDRShutter() then calls camera_.getSecondShutterSpeed() value: " + speed.getVal() + " min: " + speed.getMin() + " max: " + speed.getMax());
                    if ( eh.value.equals(ErrorType.kOk) && speed.getMax() - speed.getMin() > 0 ) {
                        shutterSpeed = speed;
                    }
                    else if (!eh.value.equals(ErrorType.kOk)) {
                        Object options[] = { Localizer.getString("OK")};
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_Second_Shutter_Speed_Error_Message"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                    
                    boolean enableHDRMode = camera_.getEnableHDRMode(eh);
                    // The checkbox takes the returned flag before the error check below, so on
                    // failure it shows whatever the call returned.
                    hdrShutterCB_.setSelected(enableHDRMode);
                    System.out.println("fetchHDRShutter() then calls camera_.getEnableHDRMode(): " + enableHDRMode);
                    if ( eh.value.equals(ErrorType.kOk) && enableHDRMode ) {
                        System.out.println("fetchHDRShutter() valid range");
                        if(realCameraMode_) {
                            System.out.println("fetchHDRShutter() realCameraMode_, enable shutterHDRSlider_");
                            shutterHDRSlider_.setEnabled(true);
                            shutterHDROpenTimeText_.setEnabled(true);
                            shutterHDRTimeLabel_.setEnabled(true);
                        }
                    }
                    else if (!eh.value.equals(ErrorType.kOk)) {
                        Object options[] = { Localizer.getString("OK")};
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_HDR_Enabled_Mode_Error_Message"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
                else if (!eh.value.equals(ErrorType.kOk)) {
                    Object options[] = { Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Get_HDR_Mode_Error_Message"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
            
            shutterHDR_ = shutterSpeed.getVal();
            shutterHDRSlider_.setMaximum(shutterSpeed.getMax());
            shutterHDRSlider_.setMinimum(shutterSpeed.getMin());
            shutterHDRSlider_.setValue(shutterHDR_);
            // With the 0..0 default the spacing is 0 / 3 = 0.
            shutterHDRSlider_.setMajorTickSpacing((shutterHDRSlider_.getMaximum() - shutterHDRSlider_.getMinimum()) / 3);
            createSliderLabels(shutterHDRSlider_, 3);
            shutterHDROpenTimeText_.setText(numberFormatter_.format(shutterHDRSlider_.getValue()));
            
            ignoreShutterSliderChange_ = false;
        }
        
        /**
         * Reads strobe 1's duration into its text field and the I/O manager's strobe polarity into
         * the trigger combo. The combo is then disabled for triangulation sensors. The text field
         * is cleared and disabled first, and is enabled only in real camera mode when the duration
         * range is positive.
         */
        private void fetchStrobes() {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            strobeText1_.setEnabled(false);
            strobeText1_.setText("");
            if (camera_ != null) {
                WTInteger i = camera_.getStrobeDuration(1, eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    strobe1Duration_ = i.getVal();
                    strobe1Min_ = i.getMin();
                    strobe1Max_ = i.getMax();
                    if(realCameraMode_) {
                        // Real camera, enable UI
                        if(strobe1Max_ - strobe1Min_ > 0) {
                            strobeText1_.setEnabled(true);
                            strobeLabel1_.setEnabled(true);
                        }
                    }
                    // The duration is shown whenever the read succeeds, even when a zero range
                    // keeps the field disabled.
                    strobeText1_.setText(numberFormatter_.format(strobe1Duration_));
                }
            }
            
            // The polarity read does not depend on camera_, so it runs even when there is no
            // camera.
            IOManager ioMgr = connVDManager_.getIOManager(eh);
            if (eh.value.equals(ErrorType.kOk)) {
                WTInteger strobePol = ioMgr.getStrobePolarities(eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    // A polarity of 0 selects index 0; any other value, for example 1 or 3,
                    // selects index 1.
                    if(strobePol.getVal() == 0)
                        strobeTriggerCombo_.setSelectedIndex(0);
                    else
                        strobeTriggerCombo_.setSelectedIndex(1);
                }
            }
            
            // Triangulation sensors keep the strobe trigger combo disabled
            if((ConsoleUtils.getInstance()).is3DDevice(camera_)) {
                // eh was last set by the polarity read; this call sets it again before the check
                // below.
                boolean isSensor = camera_.isTriangulationSensor(eh);
                if ( eh.value.equals(ErrorType.kOk) && isSensor) {
                    strobeTriggerCombo_.setEnabled(false);
                }
            }
        }  
    }
}

/*
 * Shows camera option controls in an options panel and keeps them in step with the camera and I/O
 * manager: trigger mode, task and periodic auto-trigger delays, trigger input debounce, image
 * input queue size, and the list of assignable cameras. Each get or retrieve method reads a value
 * from camera_ or ioManager_, caches it in a field and writes it into a control through
 * numberFormatter_, so that formatter must be set before any of them run. Each set method parses a
 * text field against the cached value, checks it against a min and max, and writes it to the
 * device. On success it updates the cache; on failure it restores the old text and shows a modal
 * message, using errorDisplayed_ to skip the next call.
 */
package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.IOManager;
import vdcomm.WTInteger;

import vdm.CameraTriggerEdgeType;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.WTIntegerHolder;

public class CameraSetup extends BaseToolSetup {
    /**
     * Shared helper used by every set method to parse text to an integer and check its range, and
     * by getTriggerOn to tell virtual and 3D devices apart.
     */
    ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * Target of the trigger, delay, queue size and camera assignment calls. getTriggerOn and the
     * delay get/set methods do nothing when it is null, while setTriggerOn shows its error dialog.
     */
    Camera camera_;

    /**
     * Source of the trigger input debounce settings; retrieveInputEventInfo returns false without
     * reading when it is null, and setDebounceTime then reports failure.
     */
    IOManager ioManager_;

    /**
     * Set while an error message is displayed, so that the next value change is not handled again.
     **/
    private boolean errorDisplayed_ = false;


    /**
     * Every value put into a text field by this panel goes through this formatter, including
     * restored values after a failed write.
     */
    private NumberFormat numberFormatter_;

    /**
     * Entry 0 is always the localized "no camera" item; camera i from the camera lists appears at
     * entry i + 1.
     */
    private JComboBox assignableCameraCombo_;

    /**
     * Parallel to the combo entries: index 0 is true only when some camera is assigned, and index
     * i + 1 is false when camera i is the assigned one or its status is not exactly "OK". If the
     * camera lists cannot be read, only index 0 is filled.
     */
    private ArrayList<Boolean> assignableCamerasAvailable_ = new ArrayList<Boolean>();
    /**
     * The Assign Camera tab index, initially to be 5, which is used so that the tab can be selected in the options tab
     * if no camera is assigned.
     **/
    private int assignCameraTabIndex_ = 5;



    /**
     * Inner panel that reads and writes the outer class's camera_, ioManager_, formatter and error
     * flag directly.
     */
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {
        /**
         * The Camera options tab pane.
         **/
        private JTabbedPane tabbedPane_;

        /**
         * The Trigger tab components
         **/

        // line scan camera check
        private boolean lineScanAvailable_;

        // trigger radio buttons
        private JRadioButton fallingRadioTrig_;
        private JRadioButton risingRadioTrig_;
        private JRadioButton bothRadioTrig_;

        /**
         * Auto-trigger and periodic modes are the only ones whose delay fields and "when online"
         * checkbox are enabled; both getTriggerOn and setTriggerOn keep that rule.
         */
        private JRadioButton autotriggerRadio_;
        private JRadioButton periodicRadio_;
        private JTextField autotriggerDelay_;
        private JTextField periodicDelay_;
        private JCheckBox autotriggerOnlineCB_;
        /**
         * Last delay values confirmed by the camera; the set methods pass them as the previous
         * value for parsing and restore them into the field when a write fails.
         */
        private int taskAutoTriggerDelay_;
        private int periodicAutoTriggerDelay_;
        /**
         * Inclusive range checked by setTaskAutoTriggerDelay, so with these bounds a typed 150 is
         * rejected before any device call.
         */
        private int autoTriggerDelayMin_ = 1;
        private int autoTriggerDelayMax_ = 100;
        /**
         * Inclusive range checked by setPeriodicAutoTriggerDelay.
         */
        private int periodicAutoTriggerDelayMin_ = 5;
        private int periodicAutoTriggerDelayMax_ = 60000;

        // trigger timing
        private JTextField triggerTimeText_;

        // input timer variables
        private int triggerDebounceTime_ = 0;
        /**
         * Defaults only; retrieveInputEventInfo overwrites them with the device range, or with
         * zeros when the read fails.
         */
        private int triggerDebounceTimeMin_ = 0;
        private int triggerDebounceTimeMax_ = 6500000;
        // hold off time variables
        private int triggerDebounceHold_ = 0;
        /**
         * Hold-off values are never shown in a field here; triggerDebounceHold_ is only passed
         * back unchanged when setDebounceTime writes a new debounce time.
         */
        private int triggerDebounceHoldMin_ = 0;
        private int triggerDebounceHoldMax_ = 6500000;

        // queue size components
        private JTextField sizeText_;

        /**
         * Replaced by retrieveImageQueueSizeInfo with the device's value and bounds, or with zeros
         * when that read fails.
         */
        private int queueSize_ = 1;
        private int queueSizeMin_ = 1;
        private int queueSizeMax_ = 100;



        /**
         * Combo index chosen by getAssignableCameras: 0 for no camera, otherwise the assigned
         * camera index plus one.
         */
        private int lastSelectedAssignableCamera_;


        /**
         * Get the current camera trigger on state from vdm.
         **/
        private void getTriggerOn() {
            // With no camera nothing is read and no error is shown.
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder ();
                boolean successful = true;

                // The edge type is read first, and its error holder decides whether the controls
                // are touched at all.
                CameraTriggerEdgeType type = camera_.getCameraTriggerEdgeType(eh);
                if (eh.value == ErrorType.kOk) {
                    // Maps the device value to a radio button: 0 rising, 1 falling, 2 both edges,
                    // 3 periodic, 4 task auto-trigger. Only cases 3 and 4 enable the online
                    // checkbox, and each enables only its own delay field; any other value marks
                    // the read as failed.
                    switch (type.value()) {
                        case 0:
                            risingRadioTrig_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(false);
                            break;
                        case 1:
                            fallingRadioTrig_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(false);
                            break;
                        case 2:
                            bothRadioTrig_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(false);
                            break;
                        case 3:
                            periodicRadio_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(true);
                            autotriggerOnlineCB_.setEnabled(true);
                            break;
                        case 4:
                            autotriggerRadio_.setSelected(true);
                            autotriggerDelay_.setEnabled(true);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(true);
                            break;
                        default:
                            successful = false;
                            break;
                    }

                    // A virtual camera gets every mode enabled and the current selection written
                    // straight back through setTriggerOn. The early return skips the line-scan and
                    // 3D adjustments and also the error dialog below, so an unknown edge value on
                    // a virtual camera shows no message.
                    if (camera_ != null && ConsoleUtils.getInstance().isVirtualCamera(camera_)) {
                        bothRadioTrig_.setEnabled(true);
                        autotriggerOnlineCB_.setEnabled(true);
                        autotriggerDelay_.setEnabled(true);
                        autotriggerRadio_.setEnabled(true);
                        periodicRadio_.setEnabled(true);
                        setTriggerOn();
                        return;
                    }

                    // For a line-scan camera the controls are forced to rising edge with periodic
                    // and auto-trigger disabled and the online checkbox cleared. This only changes
                    // the controls; nothing is written to the camera here unless the 3D branch
                    // below calls setTriggerOn.
                    if (lineScanAvailable_) {
                        periodicRadio_.setSelected(false);
                        risingRadioTrig_.setSelected(true);
                        periodicRadio_.setEnabled(false);
                        periodicDelay_.setEnabled(false);
                        autotriggerRadio_.setSelected(false);
                        autotriggerRadio_.setEnabled(false);
                        autotriggerDelay_.setEnabled(false);
                        autotriggerOnlineCB_.setSelected(false);
                        autotriggerOnlineCB_.setEnabled(false);
                    }
                    if (camera_ != null && ConsoleUtils.getInstance().is3DDevice(camera_)) {
                        eh = new ErrorTypeHolder();
                        // The enable flags are indexed by the same edge values as the switch
                        // above, so index 2 is both edges, 3 periodic and 4 auto-trigger.
                        boolean[] enableFlagsFrameTriggers = camera_.getEnumEnableFlags("Camera Trigger Edge Type", eh);
                        if (eh.value == ErrorType.kOk && enableFlagsFrameTriggers.length > 0) {
                            bothRadioTrig_.setEnabled(enableFlagsFrameTriggers[2]);
                        }

                        if (eh.value == ErrorType.kOk && enableFlagsFrameTriggers.length > 0) {

                            // A selected mode that the 3D device does not allow is deselected. If
                            // no radio is left selected, setTriggerOn falls back to its default
                            // and sends both-edge triggering.
                            if (! enableFlagsFrameTriggers[3] && periodicRadio_.isSelected()) { // 3 is periodic
                                periodicRadio_.setSelected(false);
                                // The online checkbox only applies to the two auto modes, so it is
                                // cleared as well and the change is passed on through
                                // setAutoTriggerWhenOnline.
                                if (autotriggerOnlineCB_.isSelected()) {
                                    autotriggerOnlineCB_.setSelected(false);
                                    setAutoTriggerWhenOnline();
                                }
                            }
                            if (! enableFlagsFrameTriggers[4] && autotriggerRadio_.isSelected()) { // 4 is auto trigger
                                autotriggerRadio_.setSelected(false);
                                if (autotriggerOnlineCB_.isSelected()) {
                                    autotriggerOnlineCB_.setSelected(false);
                                    setAutoTriggerWhenOnline();
                                }
                            }
                            // Writes the adjusted selection to the device, which may show the set
                            // error dialog.
                            setTriggerOn();
                        }
                    }
                } else {
                    successful = false;
                }
                // The dialog is queued on the event thread with invokeLater, so this method
                // returns before the modal dialog blocks input.
                if (! successful) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Object[] options = {Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(
                                    Localizer.getString("Trigger_Option_Get_Error_Message"),
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                    null, options, options[0]);
                            JDialog dialog = pane.createDialog(OptionsSetupPanel.this,
                                    Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    });
                }
            }
        }

        /**
         * Sets the vdm camera trigger on from the appropriate radio button.
         **/
        private void setTriggerOn() {
            // Starts as failed, so a null camera also produces the error dialog.
            boolean successful = false;
            if (camera_ != null) {
                // Used when no radio is selected. Otherwise the first selected button in the order
                // rising, falling, both, auto, periodic decides the type, and the enabled fields
                // are set to match the rule used in getTriggerOn.
                CameraTriggerEdgeType type = CameraTriggerEdgeType.kCameraTriggerBothEdge;
                if (risingRadioTrig_.isSelected()) {
                    type = CameraTriggerEdgeType.kCameraTriggerRisingEdge;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(false);
                } else if (fallingRadioTrig_.isSelected()) {
                    type = CameraTriggerEdgeType.kCameraTriggerFallingEdge;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(false);
                } else if (bothRadioTrig_.isSelected()) {
                    type = CameraTriggerEdgeType.kCameraTriggerBothEdge;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(false);
                } else if (autotriggerRadio_.isSelected()) {
                    type = CameraTriggerEdgeType.kTaskAutoTrigger;
                    autotriggerDelay_.setEnabled(true);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(true);
                } else if (periodicRadio_.isSelected()) {
                    type = CameraTriggerEdgeType.kPeriodicAutoTrigger;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(true);
                    autotriggerOnlineCB_.setEnabled(true);
                }
                // Only kOk counts as success. The controls have already been updated even if this
                // write fails.
                ErrorType err = camera_.setCameraTriggerEdgeType(type);
                if (err == ErrorType.kOk) {
                    successful = true;
                }
            }
            // Unlike getTriggerOn, this dialog is shown directly and blocks the caller until it is
            // closed.
            if (! successful) {
                Object[] options = {Localizer.getString("OK")};
                JOptionPane pane = new JOptionPane(
                        Localizer.getString("Trigger_Option_Set_Error_Message"),
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                        null, options, options[0]);
                JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                dialog.setVisible(true);
            }
        }

        /**
         * Gets the task auto trigger delay from vdm.
         **/
        private void getTaskAutoTriggerDelay() {
            // The cache and the field change only on kOk; on any error both keep their old values.
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                int delay = camera_.getTaskAutoTriggerRate(eh);
                if (eh.value == ErrorType.kOk) {
                    taskAutoTriggerDelay_ = delay;
                    autotriggerDelay_.setText(numberFormatter_.format(delay));
                }
            }
        }

        /**
         * Set the vdm task auto trigger delay value from the delay value text field.
         **/
        private void setTaskAutoTriggerDelay() {
            // While an error message is up, one call is used up only clearing the flag and nothing
            // is parsed. The message's listener also clears it when the message is acknowledged.
            if (! errorDisplayed_) {
                if (camera_ != null) {
                    Integer prevVal = new Integer(taskAutoTriggerDelay_);
                    Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                            autotriggerDelay_, prevVal);
                    // A null result (text that could not be parsed) or an unchanged value ends the
                    // method with no device call.
                    if (val != null && val.intValue() != prevVal.intValue()) {
                        if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                autotriggerDelay_, prevVal.intValue(), autoTriggerDelayMin_, autoTriggerDelayMax_)) {
                            // Rewrites the field in formatter form before the write. For example,
                            // with a cache of 10 and a typed 20, the field shows 20,
                            // setTaskAutoTriggerRate(20) is sent, and the cache becomes 20 only if
                            // the call succeeds.
                            autotriggerDelay_.setText(numberFormatter_.format(val.intValue()));
                            boolean successful = false;
                            ErrorType err = camera_.setTaskAutoTriggerRate(val.intValue());
                            // Success is judged here by a numeric error code of 0, while the get
                            // methods compare with ErrorType.kOk.
                            if (err.value() == 0) {
                                successful = true;
                            }
                            if (successful) {
                                taskAutoTriggerDelay_ = val.intValue();
                            }
                            else {
                                // The flag is set before the text is restored, so the restore and
                                // the message are not handled as a new entry. The old cached value
                                // goes back into the field.
                                errorDisplayed_ = true;
                                autotriggerDelay_.setText(numberFormatter_.format(prevVal.intValue()));
                                DisplayModalMessage message = new DisplayModalMessage(
                                        Localizer.getString("Auto_Trigger_Delay_Error_Message"),
                                        Localizer.getString("Error_Title"));
                                message.addActionListener (new ActionListener() {
                                    public void actionPerformed (ActionEvent e) {
                                        errorDisplayed_ = false;
                                    }
                                });
                                message.start();
                            }
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

        /**
         * Gets the periodic auto trigger delay from vdm.
         **/
        private void getPeriodicAutoTriggerDelay() {
            // Reads the periodic rate through getAutoTriggerRate, not the task rate, and updates
            // the cache and field only on kOk.
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                int delay = camera_.getAutoTriggerRate(eh);
                if (eh.value == ErrorType.kOk) {
                    periodicAutoTriggerDelay_ = delay;
                    periodicDelay_.setText(numberFormatter_.format(delay));
                }
            }
        }

        /**
         * Set the vdm periodic auto trigger delay value from the delay value text field.
         **/
        private void setPeriodicAutoTriggerDelay() {
            // Same guard and flow as setTaskAutoTriggerDelay, but checked against 5 to 60000 and
            // written with setAutoTriggerRate.
            if (! errorDisplayed_) {
                if (camera_ != null) {
                    Integer prevVal = new Integer(periodicAutoTriggerDelay_);
                    Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                            periodicDelay_, prevVal);
                    // Nothing is written when the text cannot be parsed or equals the cached
                    // value.
                    if (val != null && val.intValue() != prevVal.intValue()) {
                        if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                periodicDelay_, prevVal.intValue(), periodicAutoTriggerDelayMin_, periodicAutoTriggerDelayMax_)) {
                            periodicDelay_.setText(numberFormatter_.format(val.intValue()));
                            boolean successful = false;
                            ErrorType err = camera_.setAutoTriggerRate(val.intValue());
                            if (err.value() == 0) {
                                successful = true;
                            }
                            if (successful) {
                                periodicAutoTriggerDelay_ = val.intValue();
                            }
                            else {
                                // On failure the field goes back to the cached value, and the flag
                                // blocks the next call until the message is acknowledged.
                                errorDisplayed_ = true;
                                periodicDelay_.setText(numberFormatter_.format(prevVal.intValue()));
                                DisplayModalMessage message = new DisplayModalMessage(
                                        Localizer.getString("Periodic_Trigger_Delay_Error_Message"),
                                        Localizer.getString("Error_Title"));
                                message.addActionListener (new ActionListener() {
                                    public void actionPerformed (ActionEvent e) {
                                        errorDisplayed_ = false;
                                    }
                                });
                                message.start();
                            }
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

        /**
         * Retrieve the current input event info.
         *
         * @return true if the info was retrieved
         **/
        private boolean retrieveInputEventInfo() {
            boolean successful = true;
            if (ioManager_ != null) {
                ErrorTypeHolder timerDebounceEH = new ErrorTypeHolder();
                WTIntegerHolder timerDebounceDelay = new WTIntegerHolder();
                WTIntegerHolder timerDebounceHoldOff = new WTIntegerHolder();
                // Event index 3 is also the one written in setDebounceTime; the two must stay the
                // same so that reads and writes use one input.
                timerDebounceEH.value = ioManager_.getEventDebounce(3,
                        timerDebounceDelay, timerDebounceHoldOff);

                // On success the value and its device-given bounds are copied. These bounds then
                // feed the range check when a new debounce time is typed.
                if (timerDebounceEH.value == ErrorType.kOk) {
                    // set debounce delay parameters
                    triggerDebounceTime_ = timerDebounceDelay.value.val;
                    triggerDebounceTimeMin_ = timerDebounceDelay.value.min;
                    triggerDebounceTimeMax_ = timerDebounceDelay.value.max;

                    // set debounce hold off parameters
                    triggerDebounceHold_ = timerDebounceHoldOff.value.val;
                    triggerDebounceHoldMin_ = timerDebounceHoldOff.value.min;
                    triggerDebounceHoldMax_ = timerDebounceHoldOff.value.max;
                }
                else {
                    // On failure every value and bound becomes zero, so a later range check with
                    // min and max both 0 only accepts 0.
                    triggerDebounceTime_ = 0;
                    triggerDebounceTimeMin_ = 0;
                    triggerDebounceTimeMax_ = 0;
                    triggerDebounceHold_ = 0;
                    triggerDebounceHoldMin_ = 0;
                    triggerDebounceHoldMax_ = 0;
                    successful = false;
                }
                // Runs in both branches, so the field shows 0 after a failed read.
                triggerTimeText_.setText(numberFormatter_.format(triggerDebounceTime_));
            }
            else {
                successful = false;
            }
            return successful;
        }

        /**
         * Retrieves the current image input queue size.
         *
         * @return true if the queue size was retrieved
         **/
        private boolean retrieveImageQueueSizeInfo() {
            boolean successful = true;
            // Returns false without reading when ioManager_ is null.
            if (ioManager_ != null) {
                ErrorTypeHolder queueSizeEH = new ErrorTypeHolder();
                WTInteger queueSize = new WTInteger();
                // Reads the named data item into a WTInteger holding the value with its minimum
                // and maximum.
                queueSizeEH.value = camera_.getData("Image Input Queue Size", queueSize);

                if (queueSizeEH.value == ErrorType.kOk) {
                    // set queue size parameters
                    queueSize_ = queueSize.getVal();
                    queueSizeMin_ = queueSize.getMin();
                    queueSizeMax_ = queueSize.getMax();
                }
                else {
                    // A failed read zeroes the size and both bounds, and the field shows 0.
                    queueSize_ = 0;
                    queueSizeMin_ = 0;
                    queueSizeMax_ = 0;
                    successful = false;
                }
                sizeText_.setText(numberFormatter_.format(queueSize_));
            }
            else {
                successful = false;
            }
            return successful;
        }


        /**
         * Retrieves the current assignable cameras and sets as appropriate.
         **/
        private void getAssignableCameras() {
            // Both lists are cleared together so that availability index i keeps matching combo
            // entry i.
            assignableCamerasAvailable_.clear();
            assignableCameraCombo_.removeAllItems();

            ErrorTypeHolder eth = new ErrorTypeHolder();
            // One holder is reused for all five calls, and the results are combined with AND, so
            // any single error marks the whole fetch as failed. getAllCameraInfo's return value is
            // ignored; only its error code is checked.
            boolean succesful = true;
            camera_.getAllCameraInfo(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            String[] cameraModelNames = camera_.getCameraModelNames(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            String[] cameraSerialNumbers = camera_.getCameraSerials(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            String[] cameraStatus = camera_.getCameraStatus(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            int assignedCamera = camera_.getAssignedCameraIndex(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            // Availability of the "no camera" entry: it can be chosen only when a camera is
            // currently assigned.
            if (assignedCamera < 0) {
                assignableCamerasAvailable_.add(new Boolean(false));
            }
            else {
                assignableCamerasAvailable_.add(new Boolean(true));
            }
            assignableCameraCombo_.addItem(Localizer.getString("Camera_Setup_Assignable_Cameras_NoCamera_TT"));
            // Camera rows are added only when every call succeeded and the model, serial and
            // status arrays have the same length. Otherwise the combo holds just the "no camera"
            // entry.
            if (succesful && (cameraModelNames.length == cameraSerialNumbers.length) &&
                    (cameraSerialNumbers.length == cameraStatus.length)) {
                for (int i = 0; i < cameraModelNames.length; i++) {
                    // The assigned camera and any camera whose status is not exactly "OK" are
                    // marked unavailable.
                    if ((assignedCamera == i) || (! cameraStatus[i].equals("OK"))) {
                        assignableCamerasAvailable_.add(new Boolean(false));
                    }
                    else {
                        assignableCamerasAvailable_.add(new Boolean(true));
                    }

                    // Label is "model, serial: " plus a suffix. The assigned camera shows the
                    // localized "assigned" text if its status is "OK", the raw status if it is not
                    // plugged in, or the localized retry text followed by the status in brackets.
                    // Other cameras show their raw status.
                    String camName = cameraModelNames[i] + ", " +
                            cameraSerialNumbers[i] + ": ";
                    if (assignedCamera == i) {
                        if (cameraStatus[i].equals("OK")) {
                            camName += Localizer.getString("Camera_Setup_Assignable_Cameras_Camera_Assigned_TT");
                        }
                        else if (cameraStatus[i].equals("CameraNotPluggedInACameraPort")) {
                            camName += cameraStatus[i];
                        }
                        else {
                            camName += Localizer.getString("Camera_Setup_Assignable_Cameras_TryAssign_TT") +
                                    " (" + cameraStatus[i] + ")";
                        }
                    }
                    else {
                        camName += cameraStatus[i];
                    }
                    assignableCameraCombo_.addItem(camName);
                }
            }
            // With no camera assigned, the panel jumps to the assign-camera tab and selects the
            // "no camera" entry.
            if (assignedCamera < 0) {
                tabbedPane_.setSelectedIndex(assignCameraTabIndex_);
                assignableCameraCombo_.setSelectedIndex(0);
                lastSelectedAssignableCamera_ = 0;
            }
            else {
                // Because entry 0 is "no camera", camera index 2 with status "OK" is selected as
                // combo index 3. A non-OK assigned camera selects entry 0 instead.
                if (cameraStatus[assignedCamera].equals("OK")) {
                    assignableCameraCombo_.setSelectedIndex(assignedCamera + 1);
                    lastSelectedAssignableCamera_ = assignedCamera + 1;
                }
                else {
                    assignableCameraCombo_.setSelectedIndex(0);
                    lastSelectedAssignableCamera_ = 0;
                }
            }
        }


        /**
         * Set the vdm timer debounce time using the value from the value text field
         **/
        private void setDebounceTime(JTextField source, Integer prevVal, int min, int max) {
            // Same guard as the delay setters: while an error is shown, one call only clears the
            // flag.
            if (! errorDisplayed_) {
                Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), source, prevVal);

                // Unparsable text or a value equal to prevVal is ignored without any device call.
                if (val != null && val.intValue() != prevVal.intValue()) {
                    if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, source,
                            prevVal.intValue(), min, max)) {
                        source.setText(numberFormatter_.format(val.intValue()));
                        boolean successful = false;
                        if (ioManager_ != null) {
                            // Starts as failed, so any source other than triggerTimeText_ ends in
                            // the error message even though its text passed the range check.
                            ErrorType err = ErrorType.kFailed;
                            if (source == triggerTimeText_) {
                                // Writes the new debounce time together with the current hold-off
                                // value, so the hold-off on the device stays as last read. The
                                // cache is updated only on kOk.
                                err = ioManager_.setEventDebounce(3, val.intValue(), triggerDebounceHold_);
                                if (err == ErrorType.kOk) {
                                    triggerDebounceTime_ = val.intValue();
                                    successful = true;
                                }
                            }
                        }
                        else {
                            successful = false;
                        }

                        // On failure the field goes back to prevVal and the flag is set before the
                        // message starts.
                        if (! successful) {
                            errorDisplayed_ = true;
                            source.setText(numberFormatter_.format(prevVal.intValue()));
                            DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Set_Debounce_Delay_Error_Message"),
                                    Localizer.getString("Error_Title"));
                            message.addActionListener (new ActionListener() {
                                public void actionPerformed (ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

        /**
         * Sets the image input queue size to the value from the value text field
         **/
        private void setImageQueueSize(JTextField source, Integer prevVal, int min, int max) {
            // Same one-call guard as the other setters.
            if (! errorDisplayed_) {
                Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), source, prevVal);

                // Unparsable text or an unchanged value is ignored.
                if (val != null && val.intValue() != prevVal.intValue()) {
                    if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, source,
                            prevVal.intValue(), min, max)) {
                        source.setText(numberFormatter_.format(val.intValue()));
                        boolean successful = false;

                        ErrorType err = ErrorType.kFailed;
                        // Only sizeText_ leads to a write; any other source is reported as failed.
                        if (source == sizeText_) {
                            // Sends the new value together with the min and max supplied by the
                            // caller, and updates queueSize_ only on kOk.
                            WTInteger qSize = new WTInteger();
                            qSize.setVal(val.intValue());
                            qSize.setMin(min);
                            qSize.setMax(max);
                            err = camera_.setData("Image Input Queue Size", DataType.kInteger, qSize);
                            if (err == ErrorType.kOk) {
                                queueSize_ = val.intValue();
                                successful = true;
                            }
                        }

                        // On failure the field shows prevVal again and the modal message holds
                        // errorDisplayed_ until it is acknowledged.
                        if (! successful) {
                            errorDisplayed_ = true;
                            source.setText(numberFormatter_.format(prevVal.intValue()));
                            DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Set_Queue_Size_Error_Message"),
                                    Localizer.getString("Error_Title"));
                            message.addActionListener (new ActionListener() {
                                public void actionPerformed (ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

    }


}

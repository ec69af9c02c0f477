/*
 * Fills a camera setup dialog's option tabs from a connected camera, or from a file source when
 * real camera mode is off. initPanel drives the work. It rearranges the tabs for the license
 * level, which shifts the stored tab indexes, and enables or disables controls. It creates the
 * partial scan and white balance ROIs once, probes the internal illuminator, then calls a long
 * series of fetch routines that copy camera values into the widgets. Each camera query reports
 * through an ErrorTypeHolder or a returned ErrorType, and values are applied only on success. The
 * initializing_ and fetchingTof_ flags are held true while those programmatic widget updates run.
 */
package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import roieditor.NotificationListener;
import roieditor.RectangleROI;
import roieditor.UnitConversion;

import vdcomm.Camera;
import vdcomm.ErrorFunnel;
import vdcomm.IOManager;
import vdcomm.WTInteger;
import vdm.CameraType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Setup tool for one camera. It holds the camera and IO manager handles, the security and mode
 * flags, and the tab indexes that the inner panel's initPanel recomputes on each call.
 */
public class CameraSetup extends BaseToolSetup {
    ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * Camera being configured. It may be null until the setup panel supplies it, and every fetch
     * routine shown checks it before querying.
     */
    Camera camera_;
    /**
     * initPanel sets this to null when no camera could be obtained. That skips the input event
     * lookup on that pass.
     */
    IOManager ioManager_;

    /**
     * Read together with securityEnabled_ in initPanel: the illuminator mode write is sent only
     * when security is off or this level is 3 or 4.
     */
    private int accessLevel_;
    private boolean securityEnabled_;
    /**
     * True for a live camera and false for a file source. With a file source, controls are
     * disabled except the connections tab, and the illuminator, 3D and ToF controls are shown
     * without querying hardware state.
     */
    private boolean realCameraMode_;
    /**
     * Set true in initPanel once both the partial scan and white balance ROIs exist.
     */
    private boolean initWhiteBalanceROI_;

    /**
     * When true, the strobe trigger combo and its label stay hidden even with the advanced button
     * selected.
     */
    private boolean isZanardi_;
    /**
     * The illuminator is treated as usable only when it is present and this is true. When this is
     * true but no illuminator is present, initPanel tries to set the illuminator mode to 0.
     */
    private boolean isPSeries_;

    /**
     * Inserted at tab position 4 for the full license level and removed otherwise, so the tabs
     * after it move.
     */
    private JPanel lineScanPanel_;

    /**
     * True while an error message raised by initPanel is pending. Each such message's action
     * listener sets it back to false.
     */
    private boolean errorDisplayed_ = false;

    JLabel sourceText_;
    private JSlider gainSlider_;

    /**
     * Formats the gain slider value for the gain text field.
     */
    private NumberFormat numberFormatter_;

    private JComboBox assignableCameraCombo_;
    private JButton usbCameraRefresh_;
    private JComboBox cameraTypeCombo_;
    /**
     * Per-item enable flags that match the camera type combo items by index and are handed to the
     * combo renderer. This is null while the list is rebuilt or after the name query fails.
     */
    private boolean[] cameraTypeEnabled_;
    /**
     * Camera type value reported by the camera, used directly as the combo box index.
     */
    private int cameraType_;
    private JComboBox illuminatorModeCB_;
    private JSlider shutterSliderIll_;
    /**
     * Default tab positions match the full license layout with Line Scan at position 4. The basic
     * layout removes that tab, so each index drops by one, for example the illuminator tab goes
     * from 6 to 5.
     */
    private int assignCameraTabIndex_ = 5;
    private int illuminatorTabIndex_ = 6;
    private int threeDTabIndex_ = 7;

    /**
     * Options card of the camera setup. It also listens for notifications from the two ROIs it
     * registers with the image panel's ROI editor.
     */
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {

        boolean initializing_; // prevent event generation during

        // initialization (really just
        // combo boxes)
        private JTabbedPane tabbedPane_;

        private JTextField gainPercentText_;
        private JLabel gainPercentLabel_;
        private boolean gainAvailable_;
        private JToggleButton advanceButton_;

        private JComboBox strobeTriggerCombo_;
        private JLabel strobeTrigLabel_;

        private RectangleROI autoWhiteBalanceROI_;
        private RectangleROI partScanROI_; // maintain draw state of
        // partial scan roi

        private int leftEdge_;
        /**
         * Pixel bounds of the partial scan area. initPanel sizes the partial scan ROI as right
         * minus left by bottom minus top, so edges 0..640 and 0..480 give a 640 by 480 pixel box
         * before unit conversion.
         */
        private int rightEdge_;
        private int topEdge_;
        private int bottomEdge_;

        /**
         * Last gain value read from the camera, or 0 when the camera reports no usable gain range.
         */
        private int gain_;


        // trigger debounce time
        private JTextField triggerTimeText_;
        /**
         * Debounce range bounds. initPanel disables the trigger time field only when both are 0,
         * and the default maximum is nonzero, so the field stays enabled unless both end up 0.
         */
        private int triggerDebounceTimeMin_ = 0;
        private int triggerDebounceTimeMax_ = 6500000;


        //Illuminator Items
        private boolean illuminatorAvailable_;
        /**
         * The illuminator widgets are enabled or disabled together in initPanel from one available
         * flag.
         */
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

        // 3D tab items
        private boolean threeDAvailable_;
        /**
         * Made visible in file mode in initPanel, where no projector hardware is queried.
         */
        private JToggleButton projectorButton_;

        //ToF filter items
        private boolean fetchingTof_;
        private JCheckBox enableToFSpatialFilter_;
        private JCheckBox enableToFTemporalFilter_;
        /**
         * fetchToF replaces the minimum and maximum of these spinners' number models with the
         * range the camera reports.
         */
        private JSpinner outlierToleranceToF_;
        private JSpinner confidenceThresholdToF_;
        /**
         * Shown in file mode too, but enabled only when a ToF camera is detected.
         */
        private JPanel panelToF_;

        /**
         * Enable/disable all the widgets
         */
        private void initPanel() {
            // Show WaitCursor
            Cursor prevCursor = this.getCursor();
            // If the wait cursor is already showing, an outer caller set it. prevCursor is nulled
            // so the finally block leaves the cursor for that caller to restore.
            if (prevCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
                prevCursor = null;
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            try {
                // If this is a full license level make sure Line Scan has been added.
                if (setupPanel_.deviceLicenseLevel_ == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL) {
                    // Line Scan is placed at position 4, so the tabs after it keep the default
                    // indexes 5, 6 and 7.
                    tabbedPane_.add(lineScanPanel_, 4);
                    tabbedPane_.setTitleAt(4, Localizer.getString("Line_Scan"));
                    assignCameraTabIndex_ = 5;
                    illuminatorTabIndex_ = 6;
                    threeDTabIndex_ = 7;
                }
                // Remove Line Scan from basic license level
                else {
                    // Removing Line Scan moves every later tab left by one, which is why each
                    // stored index is lowered.
                    tabbedPane_.remove(lineScanPanel_);
                    assignCameraTabIndex_ = 4;
                    illuminatorTabIndex_ = 5;
                    threeDTabIndex_ = 6;
                }

                // Enable all the widgets
                if (realCameraMode_) {
                    enableAllControls();
                }
                // Disable all except the connections panel in Remote Mode
                else {
                    disableAllControls(false);
                }

                // Enable/disable connections panel
                boolean usbConnectionTabEnabled = ConsoleUtils.getInstance().isCameraConnectionAssignable(camera_);
                // The connection tab is enabled in every mode. usbConnectionTabEnabled only
                // decides, near the end, whether its combo and refresh button are usable.
                tabbedPane_.setEnabledAt(assignCameraTabIndex_, true);

                // The advanced button toggles some controls
                strobeTriggerCombo_.setVisible(advanceButton_.isSelected() &&
                        !isZanardi_);
                // The label follows the same rule as the combo: shown only in advanced mode and
                // never when isZanardi_ is true.
                strobeTrigLabel_.setVisible(advanceButton_.isSelected() &&
                        !isZanardi_);

                // Get the camera if necessary
                if ((camera_ == null) && (setupPanel_.toolInstance_ != null)) {
                    ((CameraSetupPanel) setupPanel_).getCamera();
                }

                // Raised before any fetch writes to widgets and lowered after the assignable
                // camera list is loaded.
                initializing_ = true;

                // Initialize controls
                if (camera_ != null) {
                    // The illuminator probe and ROI creation apply only to a live camera. File
                    // mode takes the else branch below.
                    if (realCameraMode_) {
                        // initializing partial scan roi
                        if (partScanROI_ == null) {
                            // Each ROI is created once and reused when the panel is initialized
                            // again. The panel registers as a listener so that edits to the ROI
                            // come back as notifications.
                            partScanROI_ = new RectangleROI();
                            partScanROI_.setColor(Color.yellow);
                            partScanROI_.setMovable(true);
                            partScanROI_.setSelectable(true);
                            partScanROI_.setSizable(true);
                            partScanROI_.setName("Partial Scan ROI");
                            partScanROI_.getNotifier().addListener(this);
                            setupPanel_.imagePanel_.roiEditor_.addROI(partScanROI_);
                        }
                        // initializing auto-white balance roi
                        if (autoWhiteBalanceROI_ == null) {
                            autoWhiteBalanceROI_ = new RectangleROI();
                            autoWhiteBalanceROI_.setColor(new Color(128, 0, 128));
                            autoWhiteBalanceROI_.setMovable(true);
                            autoWhiteBalanceROI_.setSelectable(true);
                            autoWhiteBalanceROI_.setSizable(true);
                            autoWhiteBalanceROI_.setName("White Balance ROI");
                            autoWhiteBalanceROI_.getNotifier().addListener(this);
                            autoWhiteBalanceROI_.setToolTipText(Localizer.getString("Auto_White_Balance_ROI_Tooltip"));
                            setupPanel_.imagePanel_.roiEditor_.addROI(autoWhiteBalanceROI_);
                        }
                        // Both ROIs now exist, so this stays true for later calls.
                        initWhiteBalanceROI_ = true;

                        // Get the Illuminator data if we have it
                        illuminatorAvailable_ = false;
                        // The presence result is trusted only when this holder reads kOk
                        // afterwards.
                        ErrorTypeHolder eth = new ErrorTypeHolder();
                        boolean present = camera_.IsInternalIlluminatorPresent(eth);
                        // Presence alone is not enough. The illuminator controls are enabled only
                        // for a present illuminator on a P-series camera.
                        boolean available = present && isPSeries_;

                        if (eth.value == ErrorType.kOk) {
                            // Set all the controls
                            illuminatorModeCB_.setEnabled(available);

                            shutterSliderIll_.setEnabled(available);
                            shutterOpenTimeTextIll_.setEnabled(available);

                            peripheralIllRB_.setEnabled(available);
                            centralIllRB_.setEnabled(available);

                            leftLedCB_.setEnabled(available);
                            rightLedCB_.setEnabled(available);
                            topLedCB_.setEnabled(available);
                            bottomLedCB_.setEnabled(available);
                            topLeftLedCB_.setEnabled(available);
                            topRightLedCB_.setEnabled(available);
                            bottomLeftLedCB_.setEnabled(available);
                            bottomRightLedCB_.setEnabled(available);

                            // Connected to camera.  Set up illuminator.
                            if (available) {
                                // Reads the current illuminator mode, information, chain count and
                                // the enable state of each LED chain into the illuminator tab.
                                getIlluminatorMode();
                                getIlluminatorInfo();
                                getIlluminatorNumChains();
                                getIlluminatorInternalLightingChainsEnabled();
                                getIlluminatorFirstLEDChainEnabled();
                                getIlluminatorSecondLEDChainEnabled();
                                getIlluminatorThirdLEDChainEnabled();
                                getIlluminatorFourthLEDChainEnabled();
                            }

                            // Turn off the illuminator by setting the mode to 0 (Lighting Off)
                            if (isPSeries_ && !present) {
                                boolean setMode;
                                // Example: with security on and access level 2, no mode is sent.
                                // With security off, any level sends mode 0.
                                if (securityEnabled_ == false ||
                                        (accessLevel_ == 4 || accessLevel_ == 3)) {
                                    setMode = true;
                                } else {
                                    setMode = false;
                                }

                                if (setMode) {
                                    // A nonzero value() on the returned ErrorType is treated as
                                    // failure and raises the error message.
                                    ErrorType eh2 = camera_.setInternalIlluminatorMode(0);
                                    if (eh2.value() != 0) {
                                        errorDisplayed_ = true;
                                        DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Lighting_Mode_Error_Message"),
                                                Localizer.getString("Error_Title"));
                                        // Clears the pending error flag once the message reports
                                        // its action.
                                        message.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                errorDisplayed_ = false;
                                            }
                                        });
                                        message.start();
                                    }
                                }
                            }
                        } else {
                            // A failed presence query disables the illuminator tab through
                            // available and shows the chain count error message.
                            available = false;
                            errorDisplayed_ = true;
                            DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Num_Chains_Error_Message"),
                                    Localizer.getString("Error_Title"));
                            message.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                        // On a live camera, the illuminator tab is usable only when the
                        // illuminator is present and the camera is P-series.
                        tabbedPane_.setEnabledAt(illuminatorTabIndex_, available);
                    } else {
                        // In file mode the illuminator tab and projector button are offered
                        // without any hardware query.
                        tabbedPane_.setEnabledAt(illuminatorTabIndex_, true);
                        projectorButton_.setVisible(true);
                    }

                    // These routines copy the camera's current settings into the widgets while
                    // initializing_ is true. The ROI sizing below reads the edge fields only after
                    // they have run.
                    fetchCameraTypeAndModel();
                    fetchFramesPerSecond();
                    fetchTriangSensorData();
                    fetchPOEEnabled();

                    // get the latest info from device
                    fetchGain();
                    fetchOffset();
                    fetchStrobes();
                    fetchShutterForAll();
                    fetchHDRShutter();
                    fetchPartialScan();
                    fetchWhiteBalance();
                    fetchLineScan();
                    fetchScanLinesOverlap();
                    getTriggerOn();
                    getTaskAutoTriggerDelay();
                    getPeriodicAutoTriggerDelay();
                    getAutoTriggerWhenOnline();
                    fetch3D();

                    // Enable the 3D tab if 3D View is on
                    if (consoleUtils_.is3DViewOn()) {
                        // The 3D tab is touched only when 3D view is on. In file mode it is
                        // enabled whatever threeDAvailable_ holds.
                        tabbedPane_.setEnabledAt(threeDTabIndex_, (threeDAvailable_ || !realCameraMode_));
                    }

                    // Show the partial scan roi even if the tab is not active
                    if (realCameraMode_) {
                        // The ROI is placed at the origin and sized from the pixel edge span
                        // through the editor's unit conversion. Edges 100..740 give a width of 640
                        // pixels before conversion, but X stays at 0 rather than at leftEdge_.
                        UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();

                        partScanROI_.setX(uc.toUnits(0));
                        partScanROI_.setY(uc.toUnits(0));

                        partScanROI_.setWidth(uc.toUnits(rightEdge_ - leftEdge_));
                        partScanROI_.setHeight(uc.toUnits(bottomEdge_ - topEdge_));
                    }

                    // Input event details are looked up only while an IO manager is held.
                    if (ioManager_ != null) {
                        retrieveInputEventInfo();
                    }

                    // Display the image queue size
                    retrieveImageQueueSizeInfo();

                    // Enable/disable controls based on the access level
                    updateUISecurityStates(securityEnabled_);

                    // Disable trigger time settings if no debounce range is available
                    if (triggerTimeText_.isEnabled() &&
                    	(triggerDebounceTimeMin_ == 0 && triggerDebounceTimeMax_ == 0)) {
			            // A zero-to-zero debounce range means no time can be entered, so the field
			            // is disabled even though the security update enabled it.
			            triggerTimeText_.setEnabled(false);
  		    }
	      } else {
                    // Disable all but the connections panel if we didn't get a camera
                    updateUISecurityStates(false);

                    // Without a camera, every control except the connections panel stays disabled,
                    // the failure is routed to ErrorFunnel, and the IO manager handle is dropped.
                    ErrorFunnel.funnelError(this, new Exception("error getting camera in Camera Setup"), "error getting camera in Camera Setup");
                    ioManager_ = null;
                }

                // Always show the first tab when opening console
                tabbedPane_.setSelectedIndex(0);

                // Assignable Camera Tab
                if (usbConnectionTabEnabled) {
                    // When the camera's connection can be reassigned, the combo and refresh button
                    // are enabled and the list of assignable cameras is loaded.
                    assignableCameraCombo_.setEnabled(true);
                    usbCameraRefresh_.setEnabled(true);
                    getAssignableCameras();
                } else {
                    assignableCameraCombo_.setEnabled(false);
                    usbCameraRefresh_.setEnabled(false);
                }

                // initializing done
                initializing_ = false;
            }
            finally {
                // Restore cursor
                if ((null != prevCursor)) {
                    // Restores the cursor only when this call replaced it.
                    setCursor(prevCursor);
                }
            }
        }

        /**
         * Get the camera type and model number.
         */
        private void fetchCameraTypeAndModel() {
            // Fixed at true, so in real camera mode the model query below always runs.
            boolean usingDSLType = true;

            if (camera_ != null) {
                // Any existing partial scan ROI is shown and made selectable again whenever the
                // type and model are read.
                if (partScanROI_ != null) {
                    partScanROI_.setVisible(true);
                    partScanROI_.setSelectable(true);
                }

                ErrorTypeHolder eh = new ErrorTypeHolder();
                String model;

                // Connected to a file
                if (!realCameraMode_) {
                    // A file source shows a fixed localized label instead of a model name.
                    sourceText_.setText(Localizer.getString("File_Camera"));
                }
                // Connected to a real camera
                else {
                    if (usingDSLType) {
                        model = camera_.getConnectedCameraModel(eh);

                        if (eh.value.equals(ErrorType.kOk)) {
                            try {
                                // The label is updated only when the model text does not contain
                                // the substring "No". Otherwise the previous text stays. The empty
                                // catch also covers a null model.
                                int index = model.indexOf("No");

                                if (index == -1) {
                                    sourceText_.setText(model);
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }


                String[] typeNames;

                //get Camera Types
                cameraTypeCombo_.removeAllItems();
                // Cleared before the rebuild so flags from an earlier camera are not left behind
                // if the queries below fail.
                cameraTypeEnabled_ = null;

                typeNames = camera_.getEnumNames("Camera Type", eh);
                if (typeNames != null)
                    System.out.println("get camera port: Camera Type num camera type names: " + typeNames.length);

                // Either a query error or a null name array shows a modal error dialog. The combo
                // then stays empty and no type is selected.
                if ((!eh.value.equals(ErrorType.kOk)) ||
                (typeNames == null)) {
                    Object[] options = { Localizer.getString("OK") };

                    JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Get_Camera_Types_Error_Message"),
                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);

                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));

                    // The dialog created by JOptionPane is modal, so this call blocks until the
                    // user dismisses it.
                    dialog.setVisible(true);
                }
                else {

                    boolean isBetaOn = ConsoleUtils.getInstance().isBetaOn();
                    int NItems;

                    // NItems is the number of type names. The enable flags and the beta loop below
                    // are indexed up to this count.
                    NItems = typeNames.length;

                    for (int i=0; i < NItems; i++) {
                        cameraTypeCombo_.addItem(typeNames[i]);
                    }

                    // Enable flags are read for the same enum, one per type name by position.
                    cameraTypeEnabled_ = camera_.getEnumEnableFlags("Camera Type", eh);
                    if (cameraTypeEnabled_ != null)
                        System.out.println("get camera port: Camera Type num camera types enabled: " + cameraTypeEnabled_.length);
                    // If the flag query fails, an error dialog is shown, and the renderer flags
                    // and the current selection are left unchanged.
                    if (!eh.value.equals(ErrorType.kOk)) {
                        Object[] options = { Localizer.getString("OK") };

                        JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Get_Camera_Types_Error_Message"),
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);

                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));

                        dialog.setVisible(true);
                    }
                    else {
                        // Without beta mode, each type whose beta-only query succeeds and returns
                        // true is disabled by index. A failed query for one index leaves that flag
                        // as the camera reported it.
                        if (!isBetaOn) {
                            // Disable camera types that are beta-only devices
                            for (int i=0; i <NItems; i++) {
                                boolean isBeta = camera_.isOnlyBetaDevice(i, eh);
                                if ((eh.value.equals(ErrorType.kOk)) && isBeta)
                                    cameraTypeEnabled_[i] = false;
                            }
                        }

                        ((EnabledComboBoxRenderer_)cameraTypeCombo_.getRenderer()).setEnabledItems(cameraTypeEnabled_);

                        // The selection is applied only after the flags are handed to the renderer
                        // and only if the type query succeeds.
                        CameraType type = camera_.getCameraType(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            // Example: type value 3 with five items selects item 3. A value of 5
                            // or higher, or a negative value, leaves the selection unchanged.
                            cameraType_ = type.value();
                            // write that index
                            if (cameraType_ >= 0 && cameraType_ < cameraTypeCombo_.getItemCount())
                                cameraTypeCombo_.setSelectedIndex(cameraType_);
                        }
                    }
                }
            }
        }

        /**
         * Get the gain info and the input value.
         */
        private void fetchGain() {
            // Assume not available until the camera reports a gain range.
            gainSlider_.setEnabled(false);
            // The gain text field and label start disabled along with the slider. They are
            // re-enabled only for a live camera with a real gain range.
            gainPercentText_.setEnabled(false);
            gainPercentLabel_.setEnabled(false);

            gainAvailable_ = false;

            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // Returns the current gain together with its minimum and maximum.
                WTInteger i = camera_.getGain(eh);

                // Logs the error code and the value, minimum and maximum from the query on every
                // call.
                System.out.println("fetchGain() then calls camera_.getGain()" + " Error: " + eh.value + " value: " + i.getVal() + " min: " + i.getMin() + " max: " + i.getMax());
                // Gain counts as available only with kOk and a positive span. Min 0 and max 0
                // falls to the else branch, while min 0 and max 100 fills the slider.
                if (eh.value.equals(ErrorType.kOk) && ((i.getMax() - i.getMin()) > 0)) {
                    // If the Gain is available then set the slider range and its value
                    gainAvailable_ = true;

                    // In file mode the range and value are still loaded, but the controls stay
                    // disabled.
                    if (realCameraMode_) {
                        gainSlider_.setEnabled(true);
                        gainPercentText_.setEnabled(true);
                        gainPercentLabel_.setEnabled(true);
                    }

                    gainSlider_.setMinimum(i.getMin());
                    gainSlider_.setMaximum(i.getMax());
                    gain_ = i.getVal();
                    gainSlider_.setValue(gain_);
                    // Spacing one major tick at the full span puts ticks only at the two ends. For
                    // example, a 0..100 range gives a spacing of 100.
                    gainSlider_.setMajorTickSpacing(gainSlider_.getMaximum() - gainSlider_.getMinimum());
                    // Rebuilds the slider's labels for its new range.
                    createSliderLabels(gainSlider_, 1);

                    // The text field shows the value the slider actually holds after setValue.
                    gainPercentText_.setText(numberFormatter_.format(gainSlider_.getValue()));
                } else {
                    // Display the gain slider value as zero if the Gain range is not available.
                    gainSlider_.setMaximum(0);
                    // Collapses the slider to a 0..0 range so that both it and the text field show
                    // 0.
                    gainSlider_.setMinimum(0);
                    gain_ = 0;
                    gainSlider_.setValue(gain_);

                    gainPercentText_.setText(numberFormatter_.format(gainSlider_.getValue()));
                }
            }
        }

        /**
         * Reports a ToF camera only when the type equals the ToF camera type constant and the type
         * query itself succeeded. It returns false with no camera.
         */
        private boolean isTofCamera()
	{
            if (camera_ == null)
                return false;

            boolean isTof;
            ErrorTypeHolder eh = new ErrorTypeHolder();

            // Compares by reference against the ToF CameraType constant.
            isTof = (camera_.getCameraType(eh) == CameraType.k3DBaslerToFCameraType);

            return isTof && eh.value.equals(ErrorType.kOk);
        }

        private void fetchToF()
        {
            // Get ToF filters values
            if (camera_ != null) {
                try {
                    // Held true for the whole fetch and reset in the finally block, even if a
                    // query throws.
                    fetchingTof_ = true;

                    ErrorTypeHolder eh = new ErrorTypeHolder();

                    boolean isTof = isTofCamera();
                    // File mode shows the ToF controls but leaves them disabled, because
                    // isTofCamera is false there.
                    boolean showControls = isTof || !realCameraMode_;
                    // Indicate if ToF controls are active
                    panelToF_.setEnabled(isTof);
                    panelToF_.setVisible(showControls);
                    enableToFSpatialFilter_.setEnabled(isTof);
                    enableToFSpatialFilter_.setVisible(showControls);
                    enableToFTemporalFilter_.setEnabled(isTof);
                    enableToFTemporalFilter_.setVisible(showControls);
                    outlierToleranceToF_.setEnabled(isTof);
                    outlierToleranceToF_.setVisible(showControls);
                    confidenceThresholdToF_.setEnabled(isTof);
                    confidenceThresholdToF_.setVisible(showControls);

                    // Values are read only from a ToF camera. Otherwise the widgets keep their
                    // previous state.
                    if (isTof) {
                        // Fetch ToF spatial filter
                        boolean enabledSpatialFilter = camera_.getEnableSpatialFilter(eh);
                        // Each checkbox is updated only when its own query succeeds. The holder is
                        // reused, so each check reads the latest call's result.
                        if (eh.value.equals(ErrorType.kOk))
                            enableToFSpatialFilter_.setSelected(enabledSpatialFilter);

                        // Fetch ToF temporal filter
                        boolean enabledTemporalFilter = camera_.getEnableTemporalFilter(eh);
                        if (eh.value.equals(ErrorType.kOk))
			    enableToFTemporalFilter_.setSelected(enabledTemporalFilter);

                        //Fetch ToF Outlier Tolerance
                        WTInteger outliersTol = camera_.getToFOutliersTolerance(eh);
                        // The spinner is changed only when the tolerance query succeeds.
                        if (eh.value.equals(ErrorType.kOk)) {
                            int outlierToleranceMin = outliersTol.getMin();
                            int outlierToleranceValue = outliersTol.getVal();
                            int outlierToleranceMax = outliersTol.getMax();

                            // Update the spinner range
                                ((SpinnerNumberModel) outlierToleranceToF_.getModel()).setMinimum(outlierToleranceMin);
                                ((SpinnerNumberModel) outlierToleranceToF_.getModel()).setMaximum(outlierToleranceMax);
                            // The model's range is replaced with the camera's range before the
                            // camera's value is applied.
                            outlierToleranceToF_.setValue(outlierToleranceValue);
                        }

                        //Fetch ToF Confidence Threshold
                        WTInteger threshConf = camera_.getToFConfidenceThreshold(eh);
                        // The confidence spinner follows the same rule: range first, then value,
                        // and only on success.
                        if (eh.value.equals(ErrorType.kOk)) {
                            int confidenceThreshMin = threshConf.getMin();
                            int confidenceThreshValue = threshConf.getVal();
                            int confidenceThreshMax = threshConf.getMax();

                            // Update the spinner range
                                ((SpinnerNumberModel) confidenceThresholdToF_.getModel()).setMinimum(confidenceThreshMin);
                                ((SpinnerNumberModel) confidenceThresholdToF_.getModel()).setMaximum(confidenceThreshMax);
                            confidenceThresholdToF_.setValue(confidenceThreshValue);
                        }
                    }
                }
                finally {
                    // Always cleared, so later user edits are not mistaken for fetch updates.
                    fetchingTof_ = false;
                }
            }
        }

        /**
         * Writes the spatial filter checkbox state to a ToF camera. If the write fails, it shows
         * the error and resets the checkbox to the value the camera reports.
         */
        private void handleToFSpatialFilter() {
            // do nothing if camera isn't a ToF camera
            if (!isTofCamera())
                return;

            try {
                // A nonzero value() on the returned ErrorType is turned into an exception so that
                // one catch block handles the failure.
                ErrorType eh = camera_.setEnableSpatialFilter(enableToFSpatialFilter_.isSelected());
                if (eh.value() != 0)
                    throw new Exception("Can't set any value to ToF spatial filter");

            } catch (Exception exc) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // Shows the exception's message through the setup panel.
                setupPanel_.displayErrorMessage(exc.getMessage());
                boolean currValue = camera_.getEnableSpatialFilter(eh);
                // Resynchronizes the checkbox with the camera's current setting after a failed
                // write.
                enableToFSpatialFilter_.setSelected(currValue);
            }
        }


    }

}

/*
 * Builds the camera options card for the tool setup: a tabbed pane of camera settings, a
 * plain-text summary of those settings, and enable states that follow the security access level.
 * createPanels builds the tabs through createTabbedPane and registers a tab-change listener. That
 * listener switches the ROI editor's image view mode and shows or hides the depth-range and
 * white-balance ROIs. The outer class holds state the inner panel reads through CameraSetup.this:
 * the access level, the security flag, real-camera mode and the view mode saved on entering the 3D
 * tab. getPrintSummaryInfo calls initPanel before it reads the cached setting fields.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.LineROI;
import roieditor.NotificationListener;
import roieditor.RectangleROI;

/**
 * Tool setup for the camera.</p> 
 */
public class CameraSetup extends BaseToolSetup
{
    /**
     * Singleton used by createTabbedPane; is3DViewOn decides whether the 3D tab is added at all,
     * and so whether tab index 7 can ever be selected.
     */
    ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * Starts at -1 and is overwritten each time the 3D tab is entered. On leaving that tab, 0
     * restores depth mode, 1 restores intensity mode, and any other value, including the initial
     * -1, restores nothing.
     */
    private int prevViewMode_ = -1;
    /**
     * With security enabled, 0 and 1 lock nearly every control, 2 locks only the source and
     * trigger controls, and the tab listener shows the white-balance ROI only for values of 2 or
     * more.
     */
    private int accessLevel_;
    /**
     * Read by the tab-change listener; updateUISecurityStates uses its own parameter instead of
     * this field.
     */
    private boolean securityEnabled_;
    /**
     * Snap/Live, the ROI toolbar buttons and the defaults button are re-enabled only when this is
     * true and the full lockout branch was not taken.
     */
    private boolean realCameraMode_;
    private JComboBox cameraTypeCombo_;
    private JComboBox illuminatorModeCB_;
    private JComboBox assignableCameraCombo_;
    private JButton usbCameraRefresh_;
    private JPanel lineScanPanel_;
    /**
     * These controls are package-private so the inner panel can reach them through
     * CameraSetup.this; the summary copies framesSecValue_ and sourceText_ text verbatim.
     */
    JButton snapButton_;
    JToggleButton liveButton_;
    JLabel framesSecValue_;
    JLabel sourceText_;
    JButton setDefaultsButton_;
    private JSlider shutterSlider_;
    private JSlider shutterHDRSlider_;
    private JSlider gainSlider_;
    private JSlider offsetSlider_;
    private JSlider shutterSliderIll_;
    // 3D Sensor
    private JSlider stereoAccuracySlider_;
    /**
     * Disabled together with the inner panel's 3D controls during full lockout.
     */
    private JSlider stereoConfidenceSlider_;

    /**
	 * Options panel holding the camera setup tabs.</p> 
	 */
    public class OptionsSetupPanel extends JPanel
            implements iToolSetupCard, NotificationListener
    {
        /**
         * Tab order is fixed in createTabbedPane, and the change listener relies on index 3 being
         * Color and index 7 being 3D.
         */
        private JTabbedPane tabbedPane_;
        private JPanel generalTabPanel_;
        private JTextField shutterOpenTimeText_;
        private JTextField shutterHDROpenTimeText_;
        private JTextField gainPercentText_;
        private JTextField offsetLevelText_;
        private JTextField strobeText1_;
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
         * Gates the white-balance ROI: it can only be shown while the Color tab is selected and
         * this flag is true.
         */
        private boolean whiteBalanceAvailable_;
        /**
         * May still be null when tabs change; the listener checks before touching it.
         */
        private RectangleROI autoWhiteBalanceROI_;
        /**
         * The edge, gain, shutter and gray-level values are printed as stored, so they must be
         * current before the summary runs; getPrintSummaryInfo calls initPanel first for that.
         */
        private int leftEdge_;
        private int rightEdge_;
        private int topEdge_;
        private int bottomEdge_;
        private int gain_;
        private int shutter_;
        private int grayLevels_;
        /**
         * The summary tests these in the order both, rising, falling, autotrigger, periodic, and
         * prints only the first selected one.
         */
        private JRadioButton fallingRadioTrig_;
        private JRadioButton risingRadioTrig_;
        private JRadioButton bothRadioTrig_;
        private JRadioButton autotriggerRadio_;
        private JRadioButton periodicRadio_;
        private JTextField autotriggerDelay_;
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
        // 3D Sensor
        private JTextField nearDepthEntryValue_;
        private JTextField centerDepthEntryValue_;
        private JTextField farDepthEntryValue_;
        private JComboBox stereoWindowSize_;
        private JTextField stereoAccuracyValue_;
        private JTextField stereoConfidenceValue_;
        private JPanel button3DPanel_;
        private JToggleButton laserProfile3DMode_;
        private JButton recomputeButton_;
        private JButton resetButton_;
        private JComboBox output3D_;
        private JToggleButton projectorButton_;
        private JCheckBox enableFlexCheckbox_;
        private JSpinner flexImagePairsSpinner_;
        /**
         * These depth-range lines may be null; the listener makes them visible only while the 3D
         * tab is selected and hides them on every other tab.
         */
        private LineROI depthRangeNearROI_;
        private LineROI depthRangeCenterROI_;
        private LineROI depthRangeFarROI_;

        /**
         * Appends a summary of the camera settings to the text area.
         * @param textArea
         */
        public void getPrintSummaryInfo(JTextArea textArea)
        {
            // Runs before any cached field is read, so the printed gain, shutter and edge values
            // come from the same initialisation.
            initPanel();

            // Section headings are unindented and entries are tab-indented; a line holding a
            // single space separates the sections.
            textArea.append(Localizer.getString("Camera_Setup_Title") + "\n");
            textArea.append(
                "\t"
                    + Localizer.getString("Camera_Model")
                    + ": "
                    + CameraSetup.this.sourceText_.getText()
                    + "\n");
            textArea.append("\t" + Localizer.getString("Gain") + " " + Localizer.getString("Percent") + ": " + gain_ + "\n");
            textArea.append("\t" + Localizer.getString("Offset") + " " + Localizer.getString("Gray_Levels") + ": " + grayLevels_ + "\n");
            textArea.append(
                "\t"
                    + Localizer.getString("Shutter")
                    + " "
                    + Localizer.getString("Shutter_Open_Time")
                    + ": "
                    + shutter_
                    + "\n");
            textArea.append(
                "\t"
                    + Localizer.getString("Frames_per_Second")
                    + ": "
                    + CameraSetup.this.framesSecValue_.getText()
                    + "\n");
            textArea.append(" \n");
            textArea.append(Localizer.getString("Camera_Trigger_RadioButton") + "\n");
            textArea.append("\t" + Localizer.getString("Trigger_On_Label") + ": ");
            // If no trigger button is selected, nothing is appended here and the newline below
            // ends the line, leaving the label with no value.
            if (bothRadioTrig_.isSelected())
            {
                textArea.append(Localizer.getString("Both_Edges_RadioButton") + "\n");
            }
            else if (risingRadioTrig_.isSelected())
            {
                textArea.append(Localizer.getString("Rising_Edge_RadioButton") + "\n");
            }
            else if (fallingRadioTrig_.isSelected())
            {
                textArea.append(Localizer.getString("Falling_Edge_RadioButton") + "\n");
            }
            else if (autotriggerRadio_.isSelected())
            {
                textArea.append(Localizer.getString("System_Setup_Camera_Trigger_Autotrigger") + "\n");
            }
            else if (periodicRadio_.isSelected())
            {
                textArea.append(Localizer.getString("System_Setup_Camera_Trigger_Periodic") + "\n");
            }
            // Ends the trigger line in every case, including the case where no branch matched.
            textArea.append("\n");
            textArea.append(Localizer.getString("Partial_Scan") + "\n");
            textArea.append("\t" + Localizer.getString("Left_Edge") + ": " + leftEdge_ + "\n");
            textArea.append("\t" + Localizer.getString("Right_Edge") + ": " + rightEdge_ + "\n");
            textArea.append("\t" + Localizer.getString("Top_Edge") + ": " + topEdge_ + "\n");
            textArea.append("\t" + Localizer.getString("Bottom_Edge") + ": " + bottomEdge_ + "\n");
            textArea.append(" \n");
            textArea.append(Localizer.getString("Strobe_Pulse_Length") + "\n");
            // The strobe value is read live from its text field, unlike the partial-scan edges,
            // which come from cached ints.
            textArea.append("\t" + Localizer.getString("Strobe_1") + ": " + strobeText1_.getText() + "\n");
            textArea.append(" \n");
        }

        /**
		 * Set the settings control enable state according to current security policy and access level. </p> 
		 * @param securityEnabled : if the security policy is enabled or not. 
		 */
        private void updateUISecurityStates(boolean securityEnabled)
        {
            // Set by the full lockout branch so the partial-lock and re-enable steps below are
            // skipped; without it, real-camera mode would turn Snap/Live back on for level 0 or 1
            // users.
            boolean done = false;
            // Example: securityEnabled true and accessLevel_ 1 means every control below is
            // disabled, done becomes true, and nothing is re-enabled even when realCameraMode_ is
            // true.
            if (securityEnabled && (accessLevel_ == 0 || accessLevel_ == 1))
            {
                // disable all the fields
                // disable all the Snap/Live buttons
                snapButton_.setEnabled(false);
                liveButton_.setEnabled(false);
                // hide ROI editor tool buttons
                setupPanel_.imagePanel_.roiEditor_.getToolbar().setButtonsInvisible(50331648);
                // camera source
                sourceText_.setEnabled(false);
                cameraTypeCombo_.setEnabled(false);
                assignableCameraCombo_.setEnabled(false);
                usbCameraRefresh_.setEnabled(false);
                // gain, offset and shutter
                gainSlider_.setEnabled(false);
                gainPercentText_.setEnabled(false);
                offsetSlider_.setEnabled(false);
                offsetLevelText_.setEnabled(false);
                shutterSlider_.setEnabled(false);
                shutterOpenTimeText_.setEnabled(false);
                shutterHDRSlider_.setEnabled(false);
                shutterHDROpenTimeText_
                    .setEnabled(false);
                shutterSliderIll_
                    .setEnabled(false);
                shutterOpenTimeTextIll_
                    .setEnabled(false);
                // scan fields
                leftScanText_.setEnabled(false);
                rightScanText_.setEnabled(false);
                topScanText_.setEnabled(false);
                bottomScanText_.setEnabled(false);
                overlapText_.setEnabled(false);
                setDefaultsButton_.setEnabled(false);
                // Strobe pulse
                strobeText1_.setEnabled(false);
                // triggers
                fallingRadioTrig_.setEnabled(false);
                risingRadioTrig_.setEnabled(false);
                bothRadioTrig_.setEnabled(false);
                autotriggerRadio_.setEnabled(false);
                periodicRadio_.setEnabled(false);
                autotriggerDelay_.setEnabled(false);
                periodicDelay_.setEnabled(false);
                autotriggerOnlineCB_.setEnabled(false);
                triggerTimeText_.setEnabled(false);
                // Illuminator tab
                illuminatorModeCB_.setEnabled(false);
                shutterSliderIll_.setEnabled(false);
                shutterOpenTimeTextIll_.setEnabled(false);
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
                // Color
                redGainText_.setEnabled(false);
                blueGainText_.setEnabled(false);
                gainText_.setEnabled(false);
                greenGainText_.setEnabled(false);
                autoBalanceButton_.setEnabled(false);
                // 3D
                stereoAccuracySlider_.setEnabled(false);
                stereoConfidenceSlider_.setEnabled(false);
                nearDepthEntryValue_.setEnabled(false);
                centerDepthEntryValue_.setEnabled(false);
                farDepthEntryValue_.setEnabled(false);
                stereoWindowSize_.setEnabled(false);
                stereoAccuracyValue_.setEnabled(false);
                stereoConfidenceValue_.setEnabled(false);
                // Only the 3D button panel itself is disabled here; the toggle and buttons are
                // disabled one by one below.
                button3DPanel_.setEnabled(false);
                laserProfile3DMode_.setEnabled(false);
                recomputeButton_.setEnabled(false);
                resetButton_.setEnabled(false);
                output3D_.setEnabled(false);
                projectorButton_.setEnabled(false);
                enableFlexCheckbox_.setEnabled(false);
                flexImagePairsSpinner_.setEnabled(false);
                done = true;
            }
            if (!done)
            {
                // Only disables; controls not listed keep whatever enabled state they already had,
                // because this method never enables them.
                if (securityEnabled && accessLevel_ == 2)
                {
                    // access level 2: lock camera source and trigger settings
                    sourceText_.setEnabled(false);
                    triggerTimeText_.setEnabled(false);
                    fallingRadioTrig_.setEnabled(
                        false);
                    risingRadioTrig_.setEnabled(
                        false);
                    bothRadioTrig_.setEnabled(false);
                    autotriggerRadio_.setEnabled(
                        false);
                    periodicRadio_.setEnabled(
                        false);
                    autotriggerDelay_.setEnabled(
                        false);
                    periodicDelay_.setEnabled(
                        false);
                    autotriggerOnlineCB_.setEnabled(
                        false);
                    assignableCameraCombo_.setEnabled(
                        false);
                    usbCameraRefresh_.setEnabled(false);
                    cameraTypeCombo_.setEnabled(
                        false);
                }
                else
                {
                    // Reached when security is off, or when it is on and the level is anything
                    // other than 0, 1 or 2; only the source field is re-enabled, and the other
                    // locked controls are not.
                    sourceText_.setEnabled(true);
                }
                // When realCameraMode_ is false, Snap/Live and the defaults button keep their
                // current state rather than being disabled.
                if (realCameraMode_)
                {
                    // enable all the Snap/Live buttons
                    snapButton_.setEnabled(true);
                    liveButton_.setEnabled(true);
                    // show ROI editor tool buttons
                    setupPanel_.imagePanel_.roiEditor_.getToolbar().setButtonsVisible(50331648);
                    // set default
                    setDefaultsButton_.setEnabled(true);
                }
            }
        }

        /**
		 * Create OptionsSetupPanel</p> 
		 */
        private void createPanels()
        {
            // The pane is built fully before the listener is attached, so adding the tabs raises
            // no change events for this listener.
            this.tabbedPane_ = createTabbedPane();
            this.tabbedPane_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    boolean showROI = false;
                    // tab 7 is the 3D tab
                    if (tabbedPane_.getSelectedIndex() == 7)
                    {
                        // The current mode must be saved before select3DImageMode changes it,
                        // otherwise leaving the tab could not restore it.
                        CameraSetup.this.prevViewMode_ =
                            setupPanel_.imagePanel_.roiEditor_.getImageViewMode().getValue();
                        setupPanel_.imagePanel_.roiEditor_.getToolbar().select3DImageMode();
                        if (OptionsSetupPanel.this.depthRangeNearROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeNearROI_.setVisible(true);
                        }
                        if (OptionsSetupPanel.this.depthRangeCenterROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeCenterROI_.setVisible(true);
                        }
                        if (OptionsSetupPanel.this.depthRangeFarROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeFarROI_.setVisible(true);
                        }
                    }
                    else
                    {
                        // leaving the 3D view: restore the previous view mode
                        if (setupPanel_.imagePanel_.roiEditor_.getImageViewMode().getValue()
                            == 2)
                        {
                            switch (CameraSetup.this.prevViewMode_)
                            {
                                case 0:
                                    setupPanel_.imagePanel_.roiEditor_.getToolbar().selectDepthImageMode();
                                    break;

                                case 1:
                                    setupPanel_.imagePanel_.roiEditor_.getToolbar()
                                        .selectIntensityImageMode(true);
                                    break;

                                default:
                                    break;
                            }
                        }
                        if (OptionsSetupPanel.this.depthRangeNearROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeNearROI_.setVisible(false);
                        }
                        if (OptionsSetupPanel.this.depthRangeCenterROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeCenterROI_.setVisible(false);
                        }
                        if (OptionsSetupPanel.this.depthRangeFarROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeFarROI_.setVisible(false);
                        }
                    }
                    // tab 3 is the color tab
                    if (tabbedPane_.getSelectedIndex() == 3
                        && whiteBalanceAvailable_)
                    {
                        showROI = true;
                    }
                    if (OptionsSetupPanel.this.autoWhiteBalanceROI_ != null)
                    {
                        // Equivalent to: security off, or access level of at least 2; below that
                        // the ROI stays hidden even on the Color tab.
                        if (!securityEnabled_
                            || (
                                securityEnabled_
                                    && accessLevel_ >= 2))
                        {
                            OptionsSetupPanel.this.autoWhiteBalanceROI_.setVisible(showROI);
                        }
                        else
                        {
                            OptionsSetupPanel.this.autoWhiteBalanceROI_.setVisible(false);
                        }
                    }
                    ((CameraSetupPanel) CameraSetup.this.setupPanel_).validate();
                    ((CameraSetupPanel) CameraSetup.this.setupPanel_).repaint();
                }
            });

            this.add(this.tabbedPane_);

            // The negative top inset pulls the tabbed pane 5 pixels upward inside this panel.
            setBorder(new EmptyBorder(-5, 0, 0, 0));
            // set layout
            setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) getLayout()).setAlignment(0);
        }

        /**
		 * Create tabbed pane for OptionSetupPanel</p> 
		 * @return the tabbed pane with all camera setup tabs
		 */
        private JTabbedPane createTabbedPane()
        {
            // initialize tab panels
            JTabbedPane tabbedPane = new JTabbedPane();
            // general tab
            createGeneralTab();
            // Partial Scan
            JPanel partialScanPanel = createPartialScanTab();
            // color
            JPanel colorPanel = createColorTab();
            // frame Trigger tab
            JPanel triggerPanel = createTriggerTab();
            // line scan
            lineScanPanel_ = createLineScanTab();
            JPanel usbPanel = createUSBTab();
            // illuminator
            JPanel illuminatorPanel = createIlluminatorTab();
            // 3D Stereo
            JPanel threeDPanel = create3DTab();
            // set fonts
            if (!ToolSetupSupport.useSystemFont())
            {
                tabbedPane.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // create tabs
            tabbedPane.add(Localizer.getString("Tool_Setup_General"), this.generalTabPanel_);
            tabbedPane.add(Localizer.getString("Frame_Trigger"), triggerPanel);
            tabbedPane.add(Localizer.getString("Partial_Scan"), partialScanPanel);
            tabbedPane.add(Localizer.getString("Color"), colorPanel);
            tabbedPane.add(Localizer.getString("Line_Scan"), lineScanPanel_);
            tabbedPane.add(Localizer.getString("Camera_Setup_Connect"), usbPanel);
            tabbedPane.add(Localizer.getString("Illuminator"), illuminatorPanel);
            // When the 3D view is off, the pane has seven tabs, so the listener's 3D branch never
            // runs and the depth ROIs stay hidden.
            if (consoleUtils_.is3DViewOn())
            {
                tabbedPane.add(Localizer.getString("Camera_Setup_3D_Tab"), threeDPanel);
            }
            return tabbedPane;
        }

    }
}

/*
 * Drives the setup screens for a camera tool: it shares one camera, one image acquisition object
 * and the toolbar widgets among its inner panels. CameraSetupPanel runs the snap and live buttons,
 * and enables or hides controls in its options and calibration panels. Which controls change
 * depends on which card is showing and on the access level. It also loads and saves a
 * CameraSetupInfo as CameraSetupInfo.xml under settingsPath_; the file holds a format version
 * followed by the info. OptionsSetupPanel holds the option widgets and their value ranges, and
 * sets up the toolbar, the 3D sensor panel, the white balance ROI and the set-defaults button each
 * time its card is entered. Both inner classes read the shared fields accessLevel_,
 * securityEnabled_ and realCameraMode_.
 */
package zenriria;

import common.ConsoleUtils;

import console.CameraSetupInfo;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import roieditor.LineROI;
import roieditor.NotificationListener;
import roieditor.RectangleROI;

import vdcomm.Camera;
import vdcomm.WTTolerance;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup
{
    /**
     * Acquisition object that both snap and live drive: live mode sets its continuous flag on and
     * off, and a snap either turns continuous mode off or takes a single snap.
     */
    ImageAcquire imageAcquire_;
    /**
     * Queried by enterCardPanel to decide whether the 3D sensor panel is shown.
     */
    Camera camera_;

    /**
     * Levels 0 and 1 leave the calibration and load-image buttons disabled after a snap or after
     * live mode ends; when security is on, a level below 2 also hides the white balance ROI and
     * disables set defaults.
     */
    private int accessLevel_;
    /**
     * Directory that holds CameraSetupInfo.xml; serialize creates it when it is absent.
     */
    private String settingsPath_;

    /**
     * Replaced by unserialize only when the file's version is 1, and written by serialize; it must
     * be non-null before serialize runs, because its getClass call otherwise throws and the error
     * is shown to the user.
     */
    private CameraSetupInfo setupInfo_;

    // True to enable security access.
    private boolean securityEnabled_;

    /**
     * When false, enterCardPanel shows the 3D sensor panel without checking the camera, and the
     * set-defaults button stays disabled.
     */
    private boolean realCameraMode_;
    /**
     * Together with card 0 and white balance support, decides whether handleSnapButton hides the
     * white balance ROI before acquiring.
     */
    private boolean initWhiteBalanceROI_;

    /**
     * Set true by every snap in handleSnapButton.
     */
    private boolean snappedImage_;

    /**
     * Acquisition and source widgets that enterCardPanel makes visible whenever the options card
     * is entered with a setup panel present.
     */
    JButton snapButton_;
    JToggleButton liveButton_;
    JLabel imageSourceLabel_;
    JLabel framesSecLabel_;
    JLabel framesSecValue_;
    JLabel sourceText_;
    /**
     * Enabled only when security is off or the access level is at least 2, and then only when
     * realCameraMode_ is true.
     */
    JButton setDefaultsButton_;

    //-------------------------------------------------------------------------
    // The Camera setup panel.
    //-------------------------------------------------------------------------

    public class CameraSetupPanel extends BaseSetupPanel implements CameraDownListener, common.NotificationListener
    {
        /**
         * Receives the snap and live updates while card ordinal 0 is selected; its buttons and
         * frame-rate data are also refreshed on every snap.
         */
        OptionsSetupPanel optionsSetupPanel_;
        /**
         * Receives the ROI and button updates when any card other than ordinal 0 is selected.
         */
        CalibPanel calibPanel_;

        /**
         * Takes one still image: it commits pending table edits, leaves live mode, disables
         * recompute and notifies listeners. It then acquires, and updates whichever card is
         * showing. It ends by refreshing the frame rate, depth markers and triangulation sensor
         * data.
         */
        private void handleSnapButton(ActionEvent e)
        {
            // Stopping the edit lets the table take the value being typed and close its editor
            // before the image and ROIs change beneath it.
            if (calibPanel_.enteredPointsTable_.isEditing())
            {
                calibPanel_.enteredPointsCellEditor_.fireEditingStopped();
            }
            if (calibPanel_.pixelLineTable_.isEditing())
            {
                calibPanel_.pixelLineCellEditor_.fireEditingStopped();
            }
            // setSelected only changes the toggle's state and fires no action event, so continuous
            // acquisition is ended explicitly further down.
            liveButton_.setSelected(false);
            optionsSetupPanel_.recomputeButton_.setEnabled(false);
            setupNotifier_.fireNotification(8, this);
            // The ROI is hidden while the frame is acquired; on card 0 it is shown again below if
            // tab index 3 is selected and access allows it.
            if (cardPanel_.getSelectedOrdinal() == 0 && optionsSetupPanel_.whiteBalanceAvailable_
                    && initWhiteBalanceROI_)
            {
                optionsSetupPanel_.autoWhiteBalanceROI_.setVisible(false);
            }
            // A snap while live is running only turns continuous mode off and asks for no extra
            // frame; otherwise exactly one frame is requested.
            if (imageAcquire_.isContinuous())
            {
                imageAcquire_.setContinuous(false);
            }
            else
            {
                imageAcquire_.singleSnap();
            }
            snappedImage_ = true;
            // The first snap or live start makes toolbar buttons visible using this fixed mask and
            // turns on the threshold menu; later calls skip this because the menu is already
            // enabled.
            if (!setupPanel_.getROIEditor().isThresholdMenuEnabled())
            {
                // Toolbar button mask.
                int buttons = -1073741824;
                setupPanel_.getROIEditor().getToolbar().setButtonsVisible(buttons);
                setupPanel_.getROIEditor().enableThresholdMenu(true);
            }
            if (cardPanel_.getSelectedOrdinal() == 0)
            {
                // The partial scan ROI is adjusted to the newly acquired image on every snap made
                // from card 0.
                optionsSetupPanel_.adjustPartialScanROI();
                if (optionsSetupPanel_.whiteBalanceAvailable_)
                {
                    optionsSetupPanel_.autoBalanceButton_.setEnabled(true);
                    optionsSetupPanel_.adjustAutoWhiteBalanceROI();
                    if (optionsSetupPanel_.tabbedPane_.getSelectedIndex() == 3)
                    {
                        // The condition reduces to securityEnabled_ && accessLevel_ < 2: with
                        // security on and level 1 the ROI stays hidden, and with security off it
                        // is shown at any level.
                        if (securityEnabled_ && (!securityEnabled_ || accessLevel_ < 2))
                            optionsSetupPanel_.autoWhiteBalanceROI_.setVisible(false);
                        else
                            optionsSetupPanel_.autoWhiteBalanceROI_.setVisible(true);
                    }
                }
            }
            else
            {
                // Rows in the entered points table were picked on the previous image; the warning
                // is posted with invokeLater so the modal dialog opens after this handler returns
                // and does not hold up the remaining updates.
                if (calibPanel_.enteredPointsTable_.getModel().getRowCount() > 0)
                {
                    // Warn that the calibration image points no longer match the new image.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A single localized OK option is the dialog's only button and its
                            // default.
                            Object[] options = {Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(Localizer.getString("Calibration_Image_Points_Changed"),
                                    JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(CameraSetupPanel.this,
                                    Localizer.getString("Warning_Title"));
                            dialog.setVisible(true);
                        }
                    });
                }
                // Calibration ROIs are redrawn over the new image even when the table was empty
                // and no warning was shown.
                calibPanel_.displayROIs();
                // Any level other than 0 and 1 enables both buttons; for example, level 2 enables
                // them and level 1 disables them.
                if (accessLevel_ != 0 && accessLevel_ != 1)
                {
                    calibPanel_.calibButton_.setEnabled(true);
                    calibPanel_.loadImageButton_.setEnabled(true);
                }
                else
                {
                    calibPanel_.calibButton_.setEnabled(false);
                    calibPanel_.loadImageButton_.setEnabled(false);
                }
            }
            // These refreshes run after every snap, on either card.
            optionsSetupPanel_.fetchFramesPerSecond();
            optionsSetupPanel_.updateDepthMarkers();
            optionsSetupPanel_.fetchTriangSensorData();
        }

        /**
         * Reads the toggle's new state: selected starts continuous acquisition, unselected stops
         * it and restores the buttons disabled while live.
         */
        private void handleLiveButton()
        {
            if (liveButton_.isSelected())
            {
                // Pending cell edits are committed before live frames start replacing the image.
                if (calibPanel_.enteredPointsTable_.isEditing())
                {
                    calibPanel_.enteredPointsCellEditor_.fireEditingStopped();
                }
                if (calibPanel_.pixelLineTable_.isEditing())
                {
                    calibPanel_.pixelLineCellEditor_.fireEditingStopped();
                }
                if (!setupPanel_.getROIEditor().isThresholdMenuEnabled())
                {
                    // Toolbar button mask.
                    int buttons = -1073741824;
                    setupPanel_.getROIEditor().getToolbar().setButtonsVisible(buttons);
                    setupPanel_.getROIEditor().enableThresholdMenu(true);
                }
                // The vision device manager is handed over on every start, before continuous mode
                // is switched on.
                imageAcquire_.setVisionDeviceManager(toolInstance_.getVisionDevice().getVisionDeviceManager());
                imageAcquire_.setContinuous(true);
                if (cardPanel_.getSelectedOrdinal() == 0)
                {
                    if (optionsSetupPanel_.whiteBalanceAvailable_)
                    {
                        // Auto balance stays disabled while frames stream and is re-enabled when
                        // live mode stops.
                        optionsSetupPanel_.autoBalanceButton_.setEnabled(false);
                    }
                }
                else
                {
                    calibPanel_.calibButton_.setEnabled(false);
                    calibPanel_.loadImageButton_.setEnabled(false);
                    // Calibration ROIs are cleared unless calibration tab index 0 is selected.
                    if (calibPanel_.calibTabbedPane_.getSelectedIndex() != 0)
                    {
                        calibPanel_.clearROIs();
                    }
                }
                // Recompute is disabled for the whole live session, on either card.
                optionsSetupPanel_.recomputeButton_.setEnabled(false);
            }
            else
            {
                // Stopping mirrors the start: auto balance comes back on card 0, and the
                // calibration buttons are enabled elsewhere only for levels other than 0 and 1.
                // Unlike a snap, this path does not update depth markers.
                imageAcquire_.setContinuous(false);
                if (cardPanel_.getSelectedOrdinal() == 0)
                {
                    if (optionsSetupPanel_.whiteBalanceAvailable_)
                    {
                        optionsSetupPanel_.autoBalanceButton_.setEnabled(true);
                        optionsSetupPanel_.adjustAutoWhiteBalanceROI();
                    }
                }
                else if (accessLevel_ != 0 && accessLevel_ != 1)
                {
                    calibPanel_.calibButton_.setEnabled(true);
                    calibPanel_.loadImageButton_.setEnabled(true);
                }
                else
                {
                    calibPanel_.calibButton_.setEnabled(false);
                    calibPanel_.loadImageButton_.setEnabled(false);
                }
                optionsSetupPanel_.fetchFramesPerSecond();
                optionsSetupPanel_.fetchTriangSensorData();
            }
        }

        /**
         * Loads setupInfo_ from CameraSetupInfo.xml; when the directory or the file is missing it
         * does nothing, so the current setupInfo_ is kept.
         */
        private void unserialize()
        {
            FileInputStream fstream = null;
            File settingsDir = new File(settingsPath_);
            if (settingsDir.exists())
            {
                File file = new File(settingsPath_ + "/CameraSetupInfo.xml");
                if (file.exists())
                {
                    try
                    {
                        fstream = new FileInputStream(file);
                        // XMLDecoder reports problems it recovers from during parsing to this
                        // listener instead of throwing, and each one is shown to the user.
                        ExceptionListener el = new ExceptionListener()
                        {
                            @Override
                            public void exceptionThrown(Exception exception)
                            {
                                ConsoleUtils.viewError(exception,
                                        Localizer.getString("Camera_Setup_Title") + " "
                                        + Localizer.getString("Exception"));
                            }
                        };
                        // The panel is passed as the decoder's owner, and the buffered stream
                        // wraps the file stream.
                        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(fstream), this, el);
                        // The first object must be the Integer format version, matching the 1 that
                        // serialize writes first. Any other version shows a warning and leaves
                        // setupInfo_ unchanged.
                        Integer version = (Integer) decoder.readObject();
                        if (version.intValue() == 1)
                        {
                            setupInfo_ = (CameraSetupInfo) decoder.readObject();
                        }
                        else
                        {
                            Exception ex = new Exception(Localizer.getString("Unserialize_Version_Error") + " "
                                    + version.toString());
                            ConsoleUtils.viewError(ex, Localizer.getString("Warning_Title"));
                        }
                        // Closing the decoder also closes the file stream beneath it.
                        decoder.close();
                    }
                    catch (Exception e)
                    {
                        // Failures here, such as a first object that is not an Integer or a second
                        // that is not a CameraSetupInfo, are only printed to the error stream, and
                        // no dialog appears.
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Writes the format version 1, then setupInfo_, to CameraSetupInfo.xml, replacing any
         * earlier file.
         */
        private void serialize()
        {
            boolean successful = true;
            File settingsDir = new File(settingsPath_);
            // mkdir creates only the last directory level; when it returns false nothing is
            // written and no message is shown.
            if (!settingsDir.exists())
            {
                successful = settingsDir.mkdir();
            }
            if (successful)
            {
                FileOutputStream fstream = null;
                try
                {
                    fstream = new FileOutputStream(settingsPath_ + "/CameraSetupInfo.xml");
                    XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(fstream));
                    // The persistence delegate is registered for the runtime class of setupInfo_,
                    // so a null setupInfo_ throws here, and the catch below reports it.
                    DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate();
                    encoder.setPersistenceDelegate(setupInfo_.getClass(), dBeanPD);
                    encoder.setExceptionListener(new ExceptionListener()
                    {
                        @Override
                        public void exceptionThrown(Exception exception)
                        {
                            ConsoleUtils.viewError(exception,
                                    Localizer.getString("Camera_Setup_Title") + " " + Localizer.getString("Exception"));
                        }
                    });
                    // Format version, followed by the setup info.
                    encoder.writeObject(1);
                    // The write order must match the read order in unserialize: version first,
                    // then the info object.
                    encoder.writeObject(setupInfo_);
                    encoder.flush();
                    // close writes the end of the XML document and closes the file stream.
                    encoder.close();
                }
                catch (Exception e)
                {
                    // Errors opening or writing the file are shown together with the full file
                    // path.
                    ConsoleUtils.viewError(e,
                            Localizer.getString("Serialize_Error ") + settingsPath_ + "/CameraSetupInfo.xml");
                }
            }
        }
    }

    //-------------------------------------------------------------------------
    // The Options setup panel.
    //-------------------------------------------------------------------------

    @SuppressWarnings("serial")
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener
    {
        // True while the panel is being constructed.
        boolean initializing_;

        /**
         * Back-reference to the owning panel, set before createPanels runs.
         */
        CameraSetupPanel cameraSetupPanel_;

        // Tabbed Camera options.
        private JTabbedPane tabbedPane_;
        /**
         * Containers for the general tab's left grid and right column.
         */
        private JPanel generalTabPanel_;
        private JPanel generalLeftGridPanel_;
        private JPanel generalRightPanel_;
        private JPanel gainPanel_;
        private JPanel offsetPanel_;
        private JPanel hdrPanel_;

        // Tab 1. General
        // Exposure
        private JTextField shutterOpenTimeText_;
        private JLabel shutterTimeLabel_;
        private JLabel shutterMaxPrompt_;
        // HDR
        private JTextField shutterHDROpenTimeText_;
        private JPanel shutterHDRPanel_;
        private JLabel shutterHDRTimeLabel_;
        private boolean ignoreShutterSliderChange_;
        // Gain
        private JTextField gainPercentText_;
        private JLabel gainPercentLabel_;
        private boolean gainAvailable_;
        // Offset
        private JLabel offsetLevelLabel_;
        private JTextField offsetLevelText_;
        private boolean offsetAvailable_;

        // Misc
        private JCheckBox enablePOECheckbox_;

        // Strobe
        private JLabel strobeLabel1_;
        private JTextField strobeText1_;
        private JToggleButton advanceButton_;
        private JComboBox strobeTriggerCombo_;

        // HDR Trigger Strobe
        private JLabel strobeTrigLabel_;
        private JCheckBox hdrShutterCB_;

        // Partial Scan ROI
        private JLabel leftScanLabel_;
        private JLabel rightScanLabel_;
        private JLabel topScanLabel_;
        private JLabel bottomScanLabel_;
        private JTextField leftScanText_;
        private JTextField rightScanText_;
        private JTextField topScanText_;
        private JTextField bottomScanText_;
        private JLabel pointCloudTransferNote_;
        private JLabel overlapLabel_;
        private JTextField overlapText_;

        // Auto White Balance
        private JLabel redGainLabel_;
        private JLabel blueGainLabel_;
        private JLabel greenGainLabel_;
        private JLabel gainLabel_;
        private JTextField redGainText_;
        private JTextField blueGainText_;
        private JLabel gainText_;
        private JLabel greenGainText_;
        private JButton autoBalanceButton_;
        private boolean whiteBalanceAvailable_;
        /**
         * Each gain has its own min and max fields for range checks.
         */
        private int redGain_; // red gain value
        private int redGainMin_;
        private int redGainMax_;
        private int blueGain_; // blue gain value
        private int blueGainMin_;
        private int blueGainMax_;
        private RectangleROI autoWhiteBalanceROI_;
        /**
         * Starts at -1.0 until a scale factor is assigned.
         */
        private double roiWhiteBalanceScaleFactor_ = -1.0;

        // Line Scan
        private boolean lineScanAvailable_;
        private int lineTriggerType_;
        private int lineScanAcqType_;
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
        private boolean[] acqModeEnabled_;
        private boolean[] lineTriggerEnabled_;
        private JComboBox lineTriggerCombo_; // Line Scan Trig
        private JTextField preDividerText_; //Pre divider
        private JTextField multiplierText_; //Multiplier
        private JTextField postDividerText_; //PostDivider
        private JCheckBox lineTerminationCheck_;
        private JTextField triggerPeriodText_;//Trigger period for multiplication factor
        private JTextField shutterRateText_;

        private int triggerPeriodValue_;
        private int triggerPeriodMin_;
        private int triggerPeriodMax_;

        private Font borderPlainFont_;


        // Partial scan edges
        private RectangleROI partScanROI_;
        /**
         * Each edge of the partial scan area keeps its current value together with its own minimum
         * and maximum.
         */
        private int leftEdge_, leftEdgeMin_, leftEdgeMax_;
        private int rightEdge_, rightEdgeMin_, rightEdgeMax_;
        private int topEdge_, topEdgeMin_, topEdgeMax_;
        private int bottomEdge_, bottomEdgeMin_, bottomEdgeMax_;

        private int scanOverlap_;
        private int scanOverlapMin_;
        private int scanOverlapMax_;

        private boolean restoredDefaults_;
        /**
         * Step sizes for the partial scan width, height, left edge and top edge.
         */
        private int widthIncr_, heightIncr_, leftEdgeIncr_, topEdgeIncr_;

        private int gain_; // Gain level
        private int shutter_; // Shutter open time
        private int shutterHDR_;
        private int grayLevels_;
        private int strobe1Duration_;
        private int strobe2Duration_;
        private int strobe3Duration_;

        /**
         * Each of the three strobes has its own allowed duration range.
         */
        private int strobe1Min_;
        private int strobe1Max_;
        private int strobe2Min_;
        private int strobe2Max_;
        private int strobe3Min_;
        private int strobe3Max_;

        // Trigger Radio buttons
        private JRadioButton fallingRadioTrig_;
        private JRadioButton risingRadioTrig_;
        private JLabel triggerOnLabel_;
        private JRadioButton bothRadioTrig_;
        private JRadioButton autotriggerRadio_;
        private JRadioButton periodicRadio_;

        /**
         * Groups the trigger radio buttons so that only one trigger mode is selected at a time.
         */
        private ButtonGroup triggerRadioGroup_;

        private JTextField autotriggerDelay_;
        private JTextField periodicDelay_;
        private JCheckBox autotriggerOnlineCB_;

        private int taskAutoTriggerDelay_;
        private int periodicAutoTriggerDelay_;
        /**
         * Allowed task auto trigger delays are 1 to 100, and allowed periodic delays are 5 to
         * 60000.
         */
        private int autoTriggerDelayMin_ = 1;
        private int autoTriggerDelayMax_ = 100;
        private int periodicAutoTriggerDelayMin_ = 5;
        private int periodicAutoTriggerDelayMax_ = 60000;

        private static final String PART_SCAN_ROI = "Partial Scan ROI";
        private static final String WHITE_BALANCE_ROI = "White Balance ROI";
        private static final String DEPTH_RANGE_NEAR_ROI = "Depth Range Near ROI";
        private static final String DEPTH_RANGE_CENTER_ROI = "Depth Range Center ROI";
        private static final String DEPTH_RANGE_FAR_ROI = "Depth Range Far ROI";

        /**
         * Index values that pick one of the three strobe durations.
         */
        private static final int STROBE_1 = 1;
        private static final int STROBE_2 = 2;
        private static final int STROBE_3 = 3;

        //Time based trigger debounce filter
        private JLabel offsetLabel_;
        private JLabel offsetTimeLabel_;
        private JTextField triggerTimeText_;
        private int triggerDebounceTime_ = 0;// Trigger debounce filter time base
        private int triggerDebounceTimeMin_ = 0;
        /**
         * Both debounce values allow 0 to 6500000 and start at 0.
         */
        private int triggerDebounceTimeMax_ = 6500000;
        private int triggerDebounceHold_ = 0; // Trigger debounce filter hold-off time
        private int triggerDebounceHoldMin_ = 0;
        private int triggerDebounceHoldMax_ = 6500000;
        private JLabel sizeLabel_;
        private JTextField sizeText_;
        /**
         * Queue size starts at 1 and is allowed from 1 to 100.
         */
        private int queueSize_ = 1; // Queue Size
        private int queueSizeMin_ = 1;
        private int queueSizeMax_ = 100;

        private int lastSelectedAssignableCamera_;

        private boolean illuminatorAvailable_;
        private JTextField shutterOpenTimeTextIll_;
        private JLabel shutterTimeLabelIll_;
        private boolean shutterAvailableIll_;
        private JLabel shutterMaxPromptIll_;
        private JLabel modelNameIll_;
        private JLabel numChainsIll_;
        private JRadioButton peripheralIllRB_;
        private JRadioButton centralIllRB_;
        private JCheckBox leftLedCB_;
        private JCheckBox rightLedCB_;
        private JCheckBox topLedCB_;
        private JCheckBox bottomLedCB_;
        private JPanel ledPeripheralPanel_;
        private JPanel ledCentralPanel_;

        private JCheckBox topLeftLedCB_;
        private JCheckBox topRightLedCB_;
        private JCheckBox bottomLeftLedCB_;
        private JCheckBox bottomRightLedCB_;

        private JPanel lightingPanel_;

        private boolean threeDAvailable_;
        private boolean threeDStereoAvailable_;
        private JLabel nearDepthEntryLabel_;
        private JLabel centerDepthEntryLabel_;
        private JLabel farDepthEntryLabel_;
        private JLabel currentRangeLabel_;
        private JLabel currentRangeValue_;
        private JLabel limitRangeLabel_;
        private JLabel limitRangeValue_;
        private JTextField nearDepthEntryValue_;
        private JTextField centerDepthEntryValue_;
        private JTextField farDepthEntryValue_;
        private JLabel originRangeLabel_;
        private JLabel originRangeValue_;
        private JLabel heightRangeLabel_;
        private JLabel heightRangeValue_;

        private boolean ignoreSpinnersSmartRay_ = false;

        private CompoundBorder rangeDepthBorderSmartRay_;
        private JPanel rangeDepthPanelSmartRay_;

        private JPanel imgYRoiSmartRayPanel_;
        private JSpinner yOriginSpinner_;
        private JSpinner heightSpinner_;
        private JLabel enableYRoiLabel_;

        private WTTolerance previousDepthRange_;

        private JPanel stereoMatchingPanel_;
        private JComboBox stereoWindowSize_;
        private JTextField stereoAccuracyValue_;
        private JTextField stereoConfidenceValue_;
        private int stereoAccuracy_;
        private int stereoConfidence_;

        private JPanel button3DPanel_;
        private JPanel acqMode3DPanel_;
        private JRadioButton laserImageButton_;
        private JToggleButton laserProfile3DMode_;
        private JButton recomputeButton_;
        private JButton resetButton_;

        private JComboBox output3D_;
        static final private int THREE_D_ACCURACY = 0;
        static final private int THREE_D_CONFIDENCE = 1;

        private JToggleButton projectorButton_;

        private CompoundBorder rangeDepthBorder_;
        private JPanel rangeDepthPanel_;

        private JCheckBox enableFlexCheckbox_;
        private JLabel labelFlexSpinner_;
        private JSpinner flexImagePairsSpinner_;
        private CompoundBorder flexPanelBorder_;
        private JPanel flexPanel_;

        private boolean fetchingTof_;
        private JCheckBox enableToFSpatialFilter_;
        private JCheckBox enableToFTemporalFilter_;
        private JSpinner outlierToleranceToF_;
        private JSpinner confidenceThresholdToF_;
        private JPanel panelToF_;
        private Border borderToF_;

        private boolean converting_;

        private boolean parameterChanged3D_;
        private LineROI depthRangeNearROI_;
        private LineROI depthRangeCenterROI_;
        private LineROI depthRangeFarROI_;

        // End of OptionsSetupPanel widget definitions.

        private static final int TIME_BASED_TRIGGER_TYPE = 3;

        /**
         * initializing_ is true only while createPanels builds the widgets, and is cleared once
         * construction ends.
         */
        public OptionsSetupPanel(CameraSetupPanel cameraSetupPanel)
        {
            initializing_ = true;
            cameraSetupPanel_ = cameraSetupPanel;
            createPanels();
            initializing_ = false;
        }


        /**
         * Kept empty to satisfy the card interface; the work done when this card becomes visible
         * is in enterCardPanel.
         */
        public void enterPanel(){
            // do nothing
        }

        /**
         * Kept empty to satisfy the card interface; nothing is torn down when the card is left.
         */
        public void exitPanel(){
            // do nothing
        }

        /**
         * Prepares the options card each time it is shown: it shows the acquisition widgets and
         * the 3D sensor panel, removes calibration ROIs, shows the white balance ROI, sets the
         * defaults button by access level and updates depth markers.
         */
        public void enterCardPanel()
        {
            // With no setup panel, the toolbar and 3D panel steps are skipped, but the white
            // balance, defaults and depth marker steps below still run.
            if (setupPanel_ != null)
            {
                snapButton_.setVisible(true);
                liveButton_.setVisible(true);
                imageSourceLabel_.setVisible(true);
                sourceText_.setVisible(true);
                framesSecLabel_.setVisible(true);
                framesSecValue_.setVisible(true);
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // The camera counts as a triangulation sensor only if the call returns true and
                // the error holder reports kOk; when realCameraMode_ is false the 3D panel is
                // shown regardless.
                boolean triangulationSensor = camera_.isTriangulationSensor(eh);
                triangulationSensor = triangulationSensor && eh.value.equals(ErrorType.kOk);
                ((CameraSetupPanel)setupPanel_).threeDSensorPanel_.setVisible((!realCameraMode_) || triangulationSensor);

                // Calibration ROIs are removed so that none stay drawn over the options view.
                setupPanel_.getROIEditor().showToolbarFileSaveButtons(true);
                // Remove all ROI's left over from Calibration wizard
                if (((CameraSetupPanel)setupPanel_).calibPanel_ != null) ((CameraSetupPanel)setupPanel_).calibPanel_.clearROIs();
            }
            // The white balance ROI is refitted and shown only when tab index 3 is selected and
            // white balance is supported.
            if (tabbedPane_.getSelectedIndex() == 3 && whiteBalanceAvailable_)
            {
                adjustAutoWhiteBalanceROI();
                // Uses the same rule as the snap handler: the ROI is hidden only when security is
                // on and the access level is below 2.
                if (securityEnabled_ && (!securityEnabled_ || accessLevel_ < 2))
                    autoWhiteBalanceROI_.setVisible(false);
                else
                    autoWhiteBalanceROI_.setVisible(true);
            }

            // Set defaults needs access level 2 or higher when security is enabled.
            if (securityEnabled_ && (!securityEnabled_ || accessLevel_ < 2))
                setDefaultsButton_.setEnabled(false);
            else
                setDefaultsButton_.setEnabled(realCameraMode_);
            // Depth markers are refreshed on every entry to this card.
            updateDepthMarkers();
        }
    }
}

/*
 * Builds the 3D configuration tab of a camera setup panel and ties each control to the camera
 * object, so that most edits are sent to the device as soon as they happen. create3DTab lays out a
 * left column of stacked panels (options, depth, laser range, acquisition, Flex, ToF and the
 * recompute/reset buttons) next to a right column that holds the stereo matching controls, and
 * returns the assembled panel. The listeners share state through fields: initializing_ and
 * fetchingTof_ stop device writes while controls are filled in by code, and parameterChanged3D_
 * decides whether the recompute button is enabled. Each device call returns a status. Several
 * listeners treat kOk and kCommFailure as success, and any other status opens a modal dialog with
 * a localized error text.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.DisplayModalMessage;
import common.Notifier;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.WTImage;
import vdi.VDINotificationEvent;
import vdi.VisionDevice1;
import vdi.WaitDisplayView;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Outer setup class. The inner options panel reads camera_, imageAcquire_, visionDevice_ and
 * liveButton_ directly from here, so these must be assigned before any listener built by
 * create3DTab can fire, or that listener throws NullPointerException.
 */
public class CameraSetup extends BaseToolSetup
{
    /**
     * Holds the live acquisition state. The laser profile and laser image listeners call
     * isContinuous and, if live acquisition is running, switch it off before they send a camera
     * command.
     */
    ImageAcquire imageAcquire_;
    /**
     * Device handle that every 3D listener writes through. Each call gives back an ErrorType,
     * either as a return value or inside an ErrorTypeHolder when the return value is an image or a
     * flag, and the listener checks it before updating the widgets.
     */
    Camera camera_;
    /**
     * In this code it is used only to get the WaitDisplayView that is shown while the laser
     * profile mode switch runs.
     */
    VisionDevice1 visionDevice_;
    /**
     * Live toggle. Any listener that stops continuous acquisition deselects it, so the button
     * keeps matching imageAcquire_.
     */
    JToggleButton liveButton_;
    /**
     * create3DTab sets this slider's colour, ticks, labels and listener and adds it to the layout,
     * but never constructs it. A JSlider must therefore be assigned here before create3DTab runs.
     */
    private JSlider stereoAccuracySlider_ = null;
    /**
     * Same rule as the accuracy slider: it must hold a JSlider before create3DTab is called,
     * because that method calls methods on it straight away.
     */
    private JSlider stereoConfidenceSlider_ = null;

    /**
     * OptionsSetupPanel is a JPanel containing the camera options.
     */
    public class OptionsSetupPanel extends JPanel implements
        iToolSetupCard,
        NotificationListener

    {
        /**
         * While true, the laser profile toggle, the laser image radio button, the Output 3D combo
         * and the correlation size combo ignore their events, so code can set these controls
         * without sending commands to the camera. The projector, recompute, reset, depth, Flex,
         * ToF, SmartRay and slider listeners do not check this flag.
         */
        boolean initializing_;

        /** 3D depth range configuration entry labels */
        private JLabel nearDepthEntryLabel_;
        private JLabel centerDepthEntryLabel_;
        private JLabel farDepthEntryLabel_;
        
        /**
         * Titles and values of the "Ranges" box shown next to the depth entries. The two value
         * labels start empty in create3DTab and are drawn in BaseSetupPanel.DISPLAY_VALUE_COLOR,
         * indented 20 pixels.
         */
        private JLabel currentRangeLabel_;
        private JLabel currentRangeValue_;
        private JLabel limitRangeLabel_;
        private JLabel limitRangeValue_;
        
        /** 3D depth range configuration entry fields */
        private JTextField nearDepthEntryValue_;
        private JTextField centerDepthEntryValue_;
        private JTextField farDepthEntryValue_;
        
        /** SmartRay Range entry labels */
        private JLabel originRangeLabel_;
        /**
         * Read-only value labels of the laser range box. create3DTab starts both at the text "(0,
         * 0)".
         */
        private JLabel originRangeValue_;
        private JLabel heightRangeLabel_;
        private JLabel heightRangeValue_;

        /**
         * create3DTab resets this to false each time it builds the laser Y ROI panel. The spinner
         * listeners built there call handleSmartRaySpinners without checking it themselves.
         */
        private boolean ignoreSpinnersSmartRay_ = false;
        private CompoundBorder rangeDepthBorderSmartRay_;
        private JPanel rangeDepthPanelSmartRay_;
        private JPanel imgYRoiSmartRayPanel_;
        /**
         * The Y ROI spinners. The laser profile toggle enables them while it is selected and
         * disables them when it is deselected.
         */
        private JSpinner yOriginSpinner_;
        private JSpinner heightSpinner_;
        /**
         * Shows a localized hint while the Y ROI spinners are disabled, and a single space while
         * they are enabled.
         */
        private JLabel enableYRoiLabel_;
        
        private JPanel stereoMatchingPanel_;
        private JComboBox stereoWindowSize_;
        private JTextField stereoAccuracyValue_;
        private JTextField stereoConfidenceValue_;
        /**
         * Primitive ints handed to handle3DStereoMatchingSlider as arguments. Java passes them by
         * value, so the handler gets the value they hold when the slider event fires and cannot
         * change these fields through that argument.
         */
        private int stereoAccuracy_;
        private int stereoConfidence_;
        
        private JPanel button3DPanel_;
        
        /**
         * Acquisition box. It holds the laser line thickness radio button and the laser profile
         * mode toggle, and in compact mode its width is fixed at 230.
         */
        private JPanel acqMode3DPanel_;
        private JRadioButton laserImageButton_;
        /**
         * While selected, the camera has been asked to use laser profile mode. Its text and
         * tooltip switch between the enter and exit strings to match.
         */
        private JToggleButton laserProfile3DMode_;

        
        /**
         * Every place in this code that changes parameterChanged3D_ also sets this button's
         * enabled state to the new flag value right after.
         */
        private JButton recomputeButton_;
        private JButton resetButton_;
        
        /**
         * Its selected index is sent to camera_.setOutput3D unchanged. On a triangulation sensor,
         * indexes 0 and 3 disable the laser line thickness button, and index 2 shows the ROI
         * editor through notification 136.
         */
        private JComboBox output3D_;
        private JToggleButton projectorButton_;
        
        private CompoundBorder rangeDepthBorder_;
        private JPanel rangeDepthPanel_;
        
        private JCheckBox enableFlexCheckbox_;
        private JLabel labelFlexSpinner_;
        private JSpinner flexImagePairsSpinner_;
        private CompoundBorder flexPanelBorder_;
        private JPanel flexPanel_;
        
        /**
         * While true, all four ToF listeners return at once, so values loaded into the ToF
         * controls are not sent back to the camera. create3DTab starts it at false.
         */
        private boolean fetchingTof_;
        private JCheckBox enableToFSpatialFilter_;
        private JCheckBox enableToFTemporalFilter_;
        private JSpinner outlierToleranceToF_;
        private JSpinner confidenceThresholdToF_;
        private JPanel panelToF_;
        private Border borderToF_;
        
        /**
         * Set true after a successful Output 3D change or a successful reset, and false after a
         * successful recompute. The recompute button's enabled state always follows it.
         */
        private boolean parameterChanged3D_;

        /**
         * Build the 3D tab with the options, depth, acquisition, Flex, ToF and
         * stereo matching controls.
         *
         * @return JPanel - Panel containing configuration options.
         */
        private JPanel create3DTab()
        {
            // Vertical stack. The negative empty border moves the content 5 pixels outward on the
            // top, left and right, so the tab uses space up to its edges.
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new VerticalFlowLayout(0));
            mainPanel.setBorder(new EmptyBorder(-5,-5,0,-5));

            // Font for every titled border on this tab. It is the component's own font when the
            // system font is in use, and BaseSetupPanel.BOLD_FONT otherwise.
            Font borderFont = getFont();
            if (ToolSetupSupport.useSystemFont() == false)
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            
            // Two-column grid. The left column has weight 1.0, so any extra width goes to it, and
            // it is anchored west. The right column has weight 0 and is anchored north, so the
            // stereo panel stays at the top.
            JPanel outerPanel = new JPanel(new GridBagLayout());
            mainPanel.add(outerPanel);

            JPanel leftPanel = new JPanel(new GridBagLayout());
            leftPanel.setBorder(new EmptyBorder(0, 2, 0, 0));
            // Right column: a vertical flow whose negative border mirrors mainPanel's. It holds
            // only the stereo matching panel.
            JPanel rightPanel = new JPanel(new VerticalFlowLayout(0));
            rightPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
        
            outerPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                    0, 3, 0, 0), 0, 0));
            outerPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
                    0, 0, 0, 5), 0, 0));

            
            // Left-aligned flow that wraps a grid. The laser image radio button sits in row 0,
            // column 1, and the laser profile toggle sits in row 1 across both columns.
            acqMode3DPanel_ = new JPanel(new FlowLayout());
            ((FlowLayout)acqMode3DPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            
            CompoundBorder acqBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_Acquisition"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(0,0,0,0));
            
            acqMode3DPanel_.setBorder(acqBorder);
           
            JPanel acqPanel = new JPanel(new GridBagLayout());
            acqMode3DPanel_.add(acqPanel);
            // laserProfileMode button
            laserProfile3DMode_ = new JToggleButton(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
            laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
            // Order inside the handler: stop live acquisition, update the labels and Y ROI
            // spinners, set the enabled state of the laser image button and the output combo, send
            // the mode to the camera under a wait display, report any error, then reload the
            // values that depend on the mode. Nothing happens while initializing_ is true.
            laserProfile3DMode_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if(!initializing_)
                        {
                            // Live acquisition is stopped before the mode change. The live button
                            // is deselected, notification 8 is fired with this anonymous
                            // ActionListener as its source (that is what "this" means here), and
                            // then continuous acquisition is turned off.
                            if (imageAcquire_.isContinuous())
                            {
                                liveButton_.setSelected(false);
                                setupNotifier_.fireNotification(8, this);
                                imageAcquire_.setContinuous(false);
                            }
                            
                            // The toggle's selected state is already the new requested state.
                            // Selecting it enables the Y ROI spinners and blanks the hint.
                            // Deselecting it disables the spinners and shows the hint again.
                            if (laserProfile3DMode_.isSelected()) 
                            {
                                laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Exit_Laser_Profile_Mode"));
                                laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Exit_Laser_Profile_Mode_TT"));
                                yOriginSpinner_.setEnabled(true);
                                heightSpinner_.setEnabled(true);
                                enableYRoiLabel_.setText(" ");
                            } 
                            else 
                            {
                                laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
                                laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
                                yOriginSpinner_.setEnabled(false);
                                heightSpinner_.setEnabled(false);
                                enableYRoiLabel_.setText(Localizer.getString("Camera_Setup_3D_Y_ROI_Enable_Label"));
                            }
                            
                            // Entering profile mode always disables the laser image button.
                            // Leaving it re-enables the button only when the output index is
                            // neither 0 nor 3. For example, leaving with index 2 enables it, while
                            // leaving with index 3 keeps it disabled from when the mode was
                            // entered.
                            if (laserProfile3DMode_.isSelected()) 
                            {
                                laserImageButton_.setEnabled(false);
                            } 
                            else
                            {
                                // getSelectedIndex returns -1 when nothing is selected. That value
                                // passes the test, so the button is enabled in that case.
                                int idx = output3D_.getSelectedIndex();
                                // Laser line thickness can't be enabled when output is off (0) or ROI (3).
                                if (idx != 0 && idx != 3)
                                   laserImageButton_.setEnabled(true);
                            }
                            
                            // The output combo is locked while profile mode is selected, so the
                            // output choice cannot change until the user leaves the mode.
                            output3D_.setEnabled(!laserProfile3DMode_.isSelected());

                            // The wait messages are literal English text, not localized strings.
                            // Selecting the toggle means switching to 2D, and deselecting it means
                            // switching back to 3D.
                            String waitMsg;
                           
                            WaitDisplayView viewer = visionDevice_.getWaitDisplayView();
                            if (laserProfile3DMode_.isSelected())
                            {
                                waitMsg = "Please wait, switching to 2D mode...";
                            }
                            else 
                            {
                                waitMsg = "Please wait, switching to 3D mode...";
                            }
                             
                            // The wait display stays up only during the blocking
                            // setEnableLaserProfileMode call. If that call throws, the hide call
                            // below is skipped.
                            viewer.showWaitDisplay(true, waitMsg);
                                
                            // The camera receives the toggle's new state. On a nonzero status only
                            // a dialog is shown: the toggle, its text and the spinner states
                            // already set above stay as they are.
                            ErrorType err = camera_.setEnableLaserProfileMode(laserProfile3DMode_.isSelected());
                            viewer.showWaitDisplay(false);
                            
                            if(err.value()!=0) 
                            {
                                DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Camera_Setup_3D_Set_Laser_Profile_Mode_Error"),
                                    Localizer.getString("Error_Title"));
                                
                                message.start();
                            }
                            // These reloads run whether or not the mode command succeeded. Frame
                            // rate, triangulation sensor data and partial scan are fetched first,
                            // and updateDepthMarkers runs last, after all three.
                            fetchFramesPerSecond();
                            
                            fetchTriangSensorData();
                            fetchPartialScan();
                            
                            updateDepthMarkers();
                        }
                    }
                });
            


            // Flex view panel
            flexPanel_ = new JPanel(new VerticalFlowLayout(0));
            // Titled, etched border for the Flex box. The inner empty border has a negative top
            // inset to pull the checkbox up under the title.
            flexPanelBorder_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Flex_Panel_MM"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,39));
            flexPanel_.setBorder(flexPanelBorder_);
            flexPanel_.setToolTipText(Localizer.getString("Camera_Setup_3D_Flex_Panel_TT"));

            // check box
            enableFlexCheckbox_ = new JCheckBox(Localizer.getString("Camera_Setup_3D_Flex_CheckBox_MM"));
            // The checkbox listener below sends the change through handleEnableFlex and rolls back
            // if that throws.
            enableFlexCheckbox_.setToolTipText(Localizer.getString("Camera_Setup_3D_Flex_CheckBox_TT"));
            // spinner
            flexImagePairsSpinner_ = new JSpinner();
            flexImagePairsSpinner_.setToolTipText(Localizer.getString("Camera_Setup_3D_Flex_Image_Pairs_Spinner_TT"));
            //Spinner label
            labelFlexSpinner_ = new JLabel(Localizer.getString("Camera_Setup_3D_Flex_Image_Pairs_Spinner_MM"));
            // Flow row that places the label to the left of the image-pairs spinner. The row sits
            // below the checkbox in the vertical Flex box.
            JPanel spinnerPanel = new JPanel();
            spinnerPanel.setLayout(new FlowLayout());
            spinnerPanel.add(labelFlexSpinner_);
            spinnerPanel.add(flexImagePairsSpinner_);
            flexPanel_.add(enableFlexCheckbox_);
            flexPanel_.add(spinnerPanel);
            
            // In compact mode the Flex controls use the plain font, while their titled border
            // keeps the bold borderFont.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                enableFlexCheckbox_.setFont(BaseSetupPanel.PLAIN_FONT);
                flexImagePairsSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
                labelFlexSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
            }            
            // check box
            enableFlexCheckbox_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {                        
                            // Any exception from handleEnableFlex leads to rollBackEnableFlex
                            // before the dialog opens. The dialog text is the exception's own
                            // message, which getMessage can return as null.
                            try
                            {
                               handleEnableFlex();
                            }
                            catch(Exception ex)
                            {
                               rollBackEnableFlex();
                               DisplayModalMessage message = new DisplayModalMessage(ex.getMessage(), Localizer.getString("Error_Title"));
                               message.start();
                            }
                     }});
            
            // spinner model
            flexImagePairsSpinner_.setModel(new SpinnerNumberModel(2, 0, 1000, 1));
            // The model set just above starts at 2 and allows 0 to 1000 in steps of 1. The "0"
            // pattern shows the count as a plain integer with no grouping, for example 1000 rather
            // than 1,000.
            flexImagePairsSpinner_.setEditor(new JSpinner.NumberEditor(flexImagePairsSpinner_, "0"));
            // The editor's text field turns grey when disabled. setAllowsInvalid(false) on its
            // formatter then rejects any edit that would leave text that does not parse as a
            // number.
            JFormattedTextField spinText = ((JSpinner.DefaultEditor)flexImagePairsSpinner_.getEditor()).getTextField();
            spinText.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)spinText.getFormatter()).setAllowsInvalid(false);

            // spinner listener
            flexImagePairsSpinner_.addChangeListener(new ChangeListener()
            {
                public void stateChanged (ChangeEvent e)
                {                    
                    // Each committed value change goes to handleEnsensoImagePairsFlex. If it
                    // throws, rollBackImagePairsSpinnerFlex runs and the exception message is
                    // shown, the same pattern as the Flex checkbox.
                    try 
                    {
                       handleEnsensoImagePairsFlex();
                    }
                    catch (Exception ex)
                    {
                       rollBackImagePairsSpinnerFlex();
                       DisplayModalMessage message = new DisplayModalMessage(ex.getMessage(), Localizer.getString("Error_Title"));
                       message.start();
                    }
                }
            });

            // ToF panel
            fetchingTof_ = false;
            // Vertical ToF box with three rows: the two filter checkboxes, outlier tolerance and
            // confidence threshold. Each of the four controls checks fetchingTof_ before it calls
            // its handler.
            panelToF_ = new JPanel(new VerticalFlowLayout(0));
            borderToF_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_TOF_Panel"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,34));
            panelToF_.setBorder(borderToF_);
            panelToF_.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Panel_TT"));

            // Spatial and temporal filter checkboxes
            JPanel filtersPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            // The spatial and temporal filter checkboxes share one centred flow row.
            enableToFSpatialFilter_ = new JCheckBox(Localizer.getString("Camera_Setup_3D_TOF_Spatial"));
            enableToFSpatialFilter_.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Spatial_TT"));
            enableToFSpatialFilter_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {  
                    // Skips the handler while ToF values are being loaded, so setting the checkbox
                    // from code does not send a command.
                    if (fetchingTof_)
                    {
                        return;
                    }                    
                    handleToFSpatialFilter();  
                }
            });

            enableToFTemporalFilter_ = new JCheckBox(Localizer.getString("Camera_Setup_3D_TOF_Temporal"));
            enableToFTemporalFilter_.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Temporal_TT"));
            enableToFTemporalFilter_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {                      
                    // Same guard as the spatial filter: loading ToF settings must not call
                    // handleToFTemporalFilter.
                    if (fetchingTof_)
                    {
                        return;
                    }
                    handleToFTemporalFilter(); 
                }
            });
            filtersPanel.add(enableToFSpatialFilter_);
            filtersPanel.add(enableToFTemporalFilter_);
            
            // Outlier tolerance spinner
            JPanel outTolToFPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outTolToFPanel.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Outliers_TT"));
            JLabel outTolToFlabel = new JLabel(Localizer.getString("Camera_Setup_3D_TOF_Outliers") + ":");
            outlierToleranceToF_ = new JSpinner();
            // Starts at 6000 and allows 0 to 65536 in steps of 1. The "0" pattern and
            // setAllowsInvalid(false) below stop non-numeric typing, as on the Flex spinner.
            outlierToleranceToF_.setModel(new SpinnerNumberModel(6000,0,65536,1));
            outlierToleranceToF_.setEditor(new JSpinner.NumberEditor(outlierToleranceToF_, "0"));                                                                                    
            JFormattedTextField spinTextOutliersToF = ((JSpinner.DefaultEditor)outlierToleranceToF_.getEditor()).getTextField();
            spinTextOutliersToF.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)spinTextOutliersToF.getFormatter()).setAllowsInvalid(false);
                                                                                    
            outlierToleranceToF_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Ignores changes made while fetchingTof_ is set. Any other change calls
                    // handleToFOutlierTolerance.
                    if (fetchingTof_)
                    {
                        return;
                    }
                    handleToFOutlierTolerance();
                }
            });
            outTolToFPanel.add(outTolToFlabel);
            outTolToFPanel.add(outlierToleranceToF_);

            // Confidence threshold spinner
            JPanel confThreshPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            confThreshPanel.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Confidence_TT"));
            JLabel confThreshToFlabel = new JLabel(Localizer.getString("Camera_Setup_3D_TOF_Confidence")+":");
            confidenceThresholdToF_ = new JSpinner();                                                                                    
            // Starts at 2048 and allows 0 to 65536 in steps of 1, with the same integer editor and
            // invalid-text rule as the outlier spinner.
            confidenceThresholdToF_.setModel(new SpinnerNumberModel(2048,0,65536,1));
            confidenceThresholdToF_.setEditor(new JSpinner.NumberEditor(confidenceThresholdToF_, "0"));                                                                                    
            JFormattedTextField spinTextConfidenceToF = ((JSpinner.DefaultEditor)confidenceThresholdToF_.getEditor()).getTextField();
            spinTextConfidenceToF.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)spinTextConfidenceToF.getFormatter()).setAllowsInvalid(false);                                                                             

            confidenceThresholdToF_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Ignores changes made while fetchingTof_ is set, so loading the threshold
                    // from the camera does not send it back.
                    if (fetchingTof_)
                    {
                        return;
                    }
                    handleToFConfidenceThreshold();
                }
                
            });
            confThreshPanel.add(confThreshToFlabel);
            confThreshPanel.add(confidenceThresholdToF_);
            
            // In compact mode the ToF controls use the plain font. The panel's titled border keeps
            // its own borderFont.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                panelToF_.setFont(BaseSetupPanel.PLAIN_FONT);
                enableToFSpatialFilter_.setFont(BaseSetupPanel.PLAIN_FONT);
                enableToFTemporalFilter_.setFont(BaseSetupPanel.PLAIN_FONT);
                outTolToFlabel.setFont(BaseSetupPanel.PLAIN_FONT);
                confThreshToFlabel.setFont(BaseSetupPanel.PLAIN_FONT);
                outlierToleranceToF_.setFont(BaseSetupPanel.PLAIN_FONT);
                confidenceThresholdToF_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            // Adds the rows in order: filters, outlier tolerance, then confidence threshold.
            panelToF_.add(filtersPanel);
            panelToF_.add(outTolToFPanel);
            panelToF_.add(confThreshPanel);
            
            // Laser line thickness image radio button
            laserImageButton_ = new JRadioButton(Localizer.getString("Laser_Image_RadioButton"));
            laserImageButton_.setToolTipText(Localizer.getString("Laser_Image_TT"));
            // Sends the radio button's selected state to camera_.setEnableLaserLineThicknessImage.
            // Nothing happens while initializing_ is true.
            laserImageButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        
                        if(!initializing_)
                        {
                            // Stops live acquisition before the command, like the laser profile
                            // toggle, but it does not fire notification 8.
                            if (imageAcquire_.isContinuous()) {
                               
                                liveButton_.setSelected(false);
                                imageAcquire_.setContinuous(false);
                            }
                            
                            boolean lltImageEnable = laserImageButton_.isSelected();
                            
                            ErrorType err = camera_.setEnableLaserLineThicknessImage(lltImageEnable);
                            
                            // A nonzero status only opens the dialog. The radio button keeps the
                            // state the user clicked.
                            if(err.value()!=0) {
                                
                                DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Camera_Setup_3D_Set_Image_Acq_Mode_Error"),
                                    Localizer.getString("Error_Title"));
                                
                                message.start();
                            }
     
                        }
                        
                    }
                });
            
   
            // Row 0, column 1 of the acquisition grid, indented 5 pixels. Column 0 of that row is
            // empty, and the toggle below spans both columns.
            acqPanel.add(laserImageButton_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,
                    0));

            // The laser profile toggle takes row 1 across both columns, 5 pixels below the radio
            // button.
            acqPanel.add(laserProfile3DMode_,
                new GridBagConstraints(0,1,2,1,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,0,0,0),0,0));

            
            // Button panel
            button3DPanel_ = new JPanel(new GridBagLayout()); 
            // Two-column grid: recompute is anchored west and reset is anchored east, with a
            // 40-pixel left inset.
            button3DPanel_.setBorder(new EmptyBorder(3,2,3,0));
            // Button panel items
            recomputeButton_ = new JButton(Localizer.getString("Camera_Setup_3D_Recompute"));
            recomputeButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Recompute_TT"));
            
            recomputeButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                      
                        // The status comes back through a holder because recompute3D returns the
                        // resulting image.
                        ErrorTypeHolder err = new ErrorTypeHolder();
                        
                        WTImage wtImage = camera_.recompute3D(err);
                        
                        // An error dialog appears when the status is neither kOk nor
                        // kCommFailure, or when no image came back. Otherwise the else
                        // branch treats the recompute as successful.
                        if( (err.value != ErrorType.kOk &&
                            err.value != ErrorType.kCommFailure) || 
                            wtImage == null)
                        {
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Recompute_Error"),
                                Localizer.getString("Error_Title"));
                            message.start();
                        }
                        else
                        {
                            // On success the flag is cleared, which disables recompute until
                            // another parameter changes, and the new image is put on the image
                            // panel's ROI editor.
                            parameterChanged3D_ = false;
                            recomputeButton_.setEnabled(parameterChanged3D_);
                            setupPanel_.imagePanel_.roiEditor_.setImage(wtImage);   // display image on image panel
                        }
                        
                    }
                });
            
            resetButton_ = new JButton(Localizer.getString("Camera_Setup_3D_Reset"));
            resetButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Reset_TT"));

            
            resetButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                     
                        // setDefaults3D returns its status directly, and only kOk and kCommFailure
                        // count as success.
                        ErrorType err = camera_.setDefaults3D();

                        
                        if(err!=ErrorType.kOk && err!=ErrorType.kCommFailure) {
                            
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Reset_Error"),
                                Localizer.getString("Error_Title"));
                            
                            message.start();
                        }
                        else
                        {
                            // After a successful reset, fetch3D reloads the tab from the camera,
                            // and the flag is set so that recompute becomes available.
                            fetch3D();
                            parameterChanged3D_ = true;
                            recomputeButton_.setEnabled(parameterChanged3D_);
                        }
                        
                    }
                });
            
            // Recompute in column 0, anchored west, with no insets.
            button3DPanel_.add( recomputeButton_,
                new GridBagConstraints(0,0,1,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(0,0,0,0),
                    0,0));
            button3DPanel_.add( resetButton_,
                new GridBagConstraints(1,0,1,1,0.0,0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, 
                    new Insets(0,40,0,0),
                    0,0));

            // Options panel
            JPanel optionsPanel = new JPanel(new GridBagLayout());
            // Titled, etched border for the options box, with 5 pixels of padding above and below
            // and 9 pixels on each side.
            CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("Camera_Setup_3D_Options_Section"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(5, 9, 5, 9));
            optionsPanel.setBorder(optionsBorder);
            
            // Options panel items
            output3D_ = new JComboBox();
            // Renders the Output 3D items through EnabledComboBoxRenderer_.
            output3D_.setRenderer(new EnabledComboBoxRenderer_());
            output3D_.setToolTipText(Localizer.getString("Camera_Setup_3D_Output_3D_TT"));
            output3D_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {  
 
                    // Skips the event while initializing_ is true, or when the index is -1,
                    // meaning nothing is selected.
                    if(!initializing_ && output3D_.getSelectedIndex() >= 0)
                    {
                        int index = output3D_.getSelectedIndex();
                        
                        // The index is sent as it is, so the order of the combo items must match
                        // the output numbering the camera expects.
                        ErrorType err = camera_.setOutput3D(index);
   
                        if (err!=ErrorType.kOk && err!=ErrorType.kCommFailure) {
                            
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Output_3D_Error"),
                                Localizer.getString("Error_Title"));
                            
                            message.start();
                        }
                        else
                        {
                            // Any accepted output change marks the 3D parameters as changed and
                            // enables recompute.
                            parameterChanged3D_ = true;
                            recomputeButton_.setEnabled(parameterChanged3D_);
 
                            // The laser image button is changed only when the triangulation query
                            // succeeds and reports a sensor. If the query fails, the button keeps
                            // its current state.
                            ErrorTypeHolder eh = new ErrorTypeHolder();
                            boolean isSensor = camera_.isTriangulationSensor(eh);
                            if (eh.value.equals(ErrorType.kOk) && isSensor)
                            {
                                // Laser line thickness can't be enabled when output is off (0) or ROI (3).
                                if (index == 3 ||  index == 0)
                                   laserImageButton_.setEnabled(false);
                               else   
                                  laserImageButton_.setEnabled(true);
                            }
                        }
                        
                        // Show the ROI editor panel only when output index 2 is selected
                        Notifier.get().fireNotification(new VDINotificationEvent(136, CameraSetup.this, (index==2 ? true : false)));
                    }
                }
            });       
            
            // Starts deselected, showing the Off text and tooltip.
            projectorButton_ = new JToggleButton(Localizer.getString("Camera_Setup_3D_Projector_Off"));
            projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_Off_TT"));

            projectorButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
     
                        // The camera receives the toggle's new state. On failure the toggle is
                        // reset to its previous state, and the message text depends on the state
                        // that was attempted.
                        ErrorType err = camera_.setProjectorEnabled(projectorButton_.isSelected());
                        
                        if (err!=ErrorType.kOk && err!=ErrorType.kCommFailure) {
                            
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Projector_Off_Error"),
                                Localizer.getString("Error_Title"));
                            
                            // Example: the user selects the toggle and the camera returns an
                            // error. The On error text is chosen and the toggle is deselected, so
                            // the label code below shows Off again.
                            if (projectorButton_.isSelected())
                            {
                                message = new DisplayModalMessage(
                                    Localizer.getString("Camera_Setup_3D_Projector_On_Error"),
                                    Localizer.getString("Error_Title"));
                                
                                projectorButton_.setSelected(false);
                            }
                            else
                            {
                                projectorButton_.setSelected(true);
                            }
                                
                            message.start();
                            
                        }   
                        
                        // This runs after both success and failure, so the text and tooltip always
                        // match the final selection.
                        if ( projectorButton_.isSelected())
                        {
                            projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_On"));   
                            projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_On_TT"));

                        }
                        else
                        {
                            projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_Off"));
                            projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_Off_TT"));                        
                        }       
                    }
                });
            
            
           
            // Output combo in row 0 and projector toggle in row 1, both anchored west.
            optionsPanel.add( output3D_,
                new GridBagConstraints(0,0,1,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(0,0,0,0),
                    0,0));

            optionsPanel.add( projectorButton_,
                new GridBagConstraints(0,1,1,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(5,0,0,0),
                    0,0));
            
            
            
            // SmartRay depth panel
            ignoreSpinnersSmartRay_ = false;
            // Left-aligned flow that places the Y ROI box before the laser range box.
            rangeDepthPanelSmartRay_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            rangeDepthBorderSmartRay_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Depth_SmartRay"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,0));
            rangeDepthPanelSmartRay_.setBorder(rangeDepthBorderSmartRay_);
            rangeDepthPanelSmartRay_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_TT"));
            
            // Vertical box that lists the origin and height range labels with their values below
            // each one.
            JPanel rangeSmartRayPanel = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout)rangeSmartRayPanel.getLayout()).setAlignment(0);
            Border rangeSmartRayBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Depth_Ranges"), TitledBorder.LEFT, TitledBorder.TOP, 
                     borderFont,Color.BLACK),new EmptyBorder(0,0,0,0));
            rangeSmartRayPanel.setBorder(rangeSmartRayBorder);

            // Range panel items for SmartRay
            // range labels
            originRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Origin_SmartRay") + ":");
            // Read-only range texts, indented 20 pixels and drawn in the display value colour.
            originRangeValue_ = new JLabel("(0, 0)");
            originRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Origin_TT"));
            originRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            originRangeValue_.setBorder(new EmptyBorder(0,20,0,0));

            heightRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Height_SmartRay") + ":"); 
            heightRangeValue_ = new JLabel("(0, 0)"); 
            heightRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Height_TT"));
            heightRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            heightRangeValue_.setBorder(new EmptyBorder(0,20,0,0));

            rangeSmartRayPanel.add(originRangeLabel_);
            rangeSmartRayPanel.add(originRangeValue_);
            rangeSmartRayPanel.add(heightRangeLabel_);
            rangeSmartRayPanel.add(heightRangeValue_);
            
            // Y ROI panel
            imgYRoiSmartRayPanel_ = new JPanel(new GridBagLayout());
            Border imgYRoiSmartRayBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Img_Y_ROI_SmartRay"), TitledBorder.LEFT, TitledBorder.TOP, 
                     borderFont, Color.BLACK),new EmptyBorder(0,0,0,0));
            imgYRoiSmartRayPanel_.setBorder(imgYRoiSmartRayBorder);
            // Y Roi Spinners
            JLabel yOriginLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Origin_SmartRay") + ":");
            JLabel heightSmartRayLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Height_SmartRay") + ":");  
            yOriginSpinner_ = new JSpinner();
            // Range 0 to 100, starting at 0. Unlike the Flex and ToF spinners,
            // setAllowsInvalid(true) below lets the text field hold text that does not parse while
            // it is being typed.
            yOriginSpinner_.setModel(new SpinnerNumberModel(0,0,100,1));
            yOriginSpinner_.setEditor(new IntegerSpinnerEditor(yOriginSpinner_, "0"));

            JFormattedTextField yOriginText = ((JSpinner.DefaultEditor)yOriginSpinner_.getEditor()).getTextField();
            yOriginText.setDisabledTextColor(Color.GRAY); 
            ((NumberFormatter)yOriginText.getFormatter()).setAllowsInvalid(true);

            
            // Any Y origin change calls handleSmartRaySpinners. Nothing here checks initializing_
            // or ignoreSpinnersSmartRay_ first.
            yOriginSpinner_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {              
                       handleSmartRaySpinners();
                }
            });

            heightSpinner_ = new JSpinner();
            // Same range and editor setup as the Y origin spinner: 0 to 100, starting at 0, with
            // invalid text allowed while typing.
            heightSpinner_.setModel(new SpinnerNumberModel(0,0,100,1));
            heightSpinner_.setEditor(new IntegerSpinnerEditor(heightSpinner_, "0"));
            JFormattedTextField heightText = ((JSpinner.DefaultEditor)heightSpinner_.getEditor()).getTextField();
            heightText.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)heightText.getFormatter()).setAllowsInvalid(true);
                                            
            heightSpinner_.addChangeListener(new ChangeListener()
            {
                
                public void stateChanged(ChangeEvent e)
                {
                    // A height change calls handleSmartRaySpinners first and then
                    // updateImgRoiLimitsControl.
                    handleSmartRaySpinners();
                    updateImgRoiLimitsControl();
                }
            });
            
            
            // Starts with the hint text, matching the spinners' disabled state until the user
            // enters laser profile mode.
            enableYRoiLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Y_ROI_Enable_Label"));
            // Label and spinner pairs fill rows 0 and 1. The hint label spans both columns in row
            // 2.
            imgYRoiSmartRayPanel_.add(yOriginLabel,
                    new GridBagConstraints(0,0,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,5,1,0),0,0));

            imgYRoiSmartRayPanel_.add(yOriginSpinner_,
                    new GridBagConstraints(1,0,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,8,1,5),0,0));
                    
            imgYRoiSmartRayPanel_.add(heightSmartRayLabel,
                    new GridBagConstraints(0,1,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,5,1,0),0,0));
                    
            imgYRoiSmartRayPanel_.add(heightSpinner_,
                    new GridBagConstraints(1,1,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,8,1,5),0,0));
            
            imgYRoiSmartRayPanel_.add(enableYRoiLabel_,
                    new GridBagConstraints(0,2,2,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(6,5,6,0),0,0));
            
            // Add panels to main 
            rangeDepthPanelSmartRay_.add(imgYRoiSmartRayPanel_);
            rangeDepthPanelSmartRay_.add(rangeSmartRayPanel);   

            // Depth panel
            rangeDepthPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Titled, etched border for the depth box, with a negative top inset under the title.
            rangeDepthBorder_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Depth_MM"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,0));
            rangeDepthPanel_.setBorder(rangeDepthBorder_);
            rangeDepthPanel_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_TT"));
            
            // Depth panel items
            JPanel depthEntryPanel = new JPanel(new GridBagLayout());
            // Lowered bevel box that holds the near, center and far entry rows.
            Border depthBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("Camera_Setup_3D_Depth_Distances"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
            depthEntryPanel.setBorder(depthBorder);
            
            // Depth Entry panel items
            nearDepthEntryLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Near") + ":");
            centerDepthEntryLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Center") + ":");           
            farDepthEntryLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Far") + ":");
            nearDepthEntryValue_ = new JTextField();
            nearDepthEntryValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Near_TT"));
            nearDepthEntryValue_.setHorizontalAlignment(JTextField.RIGHT);
            // Focus loss and Enter both call set3DDepth. Pressing Enter and then moving focus away
            // therefore calls it twice with the same text.
            nearDepthEntryValue_.addFocusListener(new FocusAdapter()
            {

                
                public void focusLost(FocusEvent e)
                {
                    set3DDepth();
                }
            });
            nearDepthEntryValue_.addActionListener(new ActionListener()
            {  
               
                public void actionPerformed(ActionEvent e)
                {
                    set3DDepth();
                }
            });
            centerDepthEntryValue_ = new JTextField();
            centerDepthEntryValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Center_TT"));
            centerDepthEntryValue_.setHorizontalAlignment(JTextField.RIGHT);
            // The center field uses the same focus-loss and Enter pair, so it can also call
            // set3DDepth twice for one edit.
            centerDepthEntryValue_.addFocusListener(new FocusAdapter()
            {
              
                public void focusLost(FocusEvent e)
                {
                    set3DDepth();
                }
            });
            centerDepthEntryValue_.addActionListener(new ActionListener()
            {                
              
                public void actionPerformed(ActionEvent e)
                {
                    set3DDepth();                                      
                }
            });
            farDepthEntryValue_ = new JTextField();
            farDepthEntryValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Far_TT"));
            farDepthEntryValue_.setHorizontalAlignment(JTextField.RIGHT);
            // The far field follows the same pattern as near and center: both losing focus and
            // pressing Enter call set3DDepth.
            farDepthEntryValue_.addFocusListener(new FocusAdapter()
            {                
                
                public void focusLost(FocusEvent e)
                {
                    set3DDepth();                                               
                }
            });
            farDepthEntryValue_.addActionListener(new ActionListener()
            {                
              
                public void actionPerformed(ActionEvent e)
                {
                    set3DDepth();                                                
                }
            });
            // A three-row grid with labels in column 0 and fields in column 1. The first row has
            // extra top inset and the last row has extra bottom inset.
            depthEntryPanel.add(nearDepthEntryLabel_, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 1, 0), 0,
                    0));            
            depthEntryPanel.add(nearDepthEntryValue_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 1, 5), 0,
                    0));            
            depthEntryPanel.add(centerDepthEntryLabel_, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 1, 0), 0,
                    0));            
            depthEntryPanel.add(centerDepthEntryValue_,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 1, 5), 0,
                    0));
            depthEntryPanel.add(farDepthEntryLabel_, 
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 0), 0,
                    0));            
            depthEntryPanel.add(farDepthEntryValue_,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 5, 5), 0,
                    0));
            
            // Range panel items
            JPanel rangesPanel = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout)rangesPanel.getLayout()).setAlignment(0);
            // Lowered bevel box with the current range and the range limits.
            Border rangeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("Camera_Setup_3D_Depth_Ranges"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
            rangesPanel.setBorder(rangeBorder);

            currentRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Current") + ":");           
            limitRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Range_Limits") + ":");
            // Starts empty and is filled elsewhere. The limits label below works the same way.
            currentRangeValue_ = new JLabel(); 
            currentRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Current_TT"));
            currentRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            currentRangeValue_.setBorder(new EmptyBorder(0,20,0,0));
            
            limitRangeValue_ = new JLabel();
            limitRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Limist_TT"));
            limitRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            limitRangeValue_.setBorder(new EmptyBorder(0,20,0,0));

            rangesPanel.add(currentRangeLabel_); 
            rangesPanel.add(currentRangeValue_);
            rangesPanel.add(limitRangeLabel_);
            rangesPanel.add(limitRangeValue_);
            
            // The entry grid comes first and the ranges box sits to its right, in a left-aligned
            // flow.
            rangeDepthPanel_.add(depthEntryPanel);
            rangeDepthPanel_.add(rangesPanel);   
        
            // The left column stacks its panels in rows 0 to 6: options, depth, laser depth,
            // acquisition, Flex, ToF, buttons. Each panel spans two columns and is anchored west.
            leftPanel.add(optionsPanel,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
                    0));
            
            leftPanel.add(rangeDepthPanel_,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0,
                    0));
            
            leftPanel.add(rangeDepthPanelSmartRay_,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0,
                    0));
            
            leftPanel.add(acqMode3DPanel_,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0,
                    0));

            leftPanel.add(flexPanel_,
                    new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                            3, 0, 0, 0), 0, 0));         
            
            // ToF panel
             leftPanel.add(panelToF_,
                 new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                                 3, 0, 0, 0), 0, 0));         
                        
            leftPanel.add(button3DPanel_,
                new GridBagConstraints(0,6,2,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,0,0),0,0)); 
                
            // Stereo matching panel
            stereoMatchingPanel_ = new JPanel(new GridBagLayout());
            // Titled, etched border for the stereo panel. The system-font branch at the end
            // replaces it with a padded version.
            CompoundBorder stereoBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                Localizer.getString("Camera_Setup_3D_Stereo_Matching"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,-5,0,-3));
            stereoMatchingPanel_.setBorder(stereoBorder);
            rightPanel.add(stereoMatchingPanel_);

            // Stereo matching panel items
            JPanel windowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            windowPanel.setBorder(new EmptyBorder(0,0,0,0));
            JLabel windowSizeLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Correlation_Size") + ":");
            stereoWindowSize_ = new JComboBox();
            stereoWindowSize_.setToolTipText(Localizer.getString("Camera_Setup_3D_Correlation_Size_TT"));
            // Calls handle3DStereoMatchingCorrelation only when not initializing and when an item
            // is selected (index 0 or more).
            stereoWindowSize_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {                                        
                    if (!initializing_ && stereoWindowSize_.getSelectedIndex() >= 0)
                        handle3DStereoMatchingCorrelation();
                }
            });
            windowPanel.add(windowSizeLabel);
            windowPanel.add(stereoWindowSize_);
            
            // Accuracy and confidence are each set through a text field and a slider
            JLabel stereoAccuracyLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Accuracy") + ":");
            JLabel stereoConfidenceLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Confidence") + ":");
            
            // Both text fields start at "100". Losing focus or pressing Enter passes the text
            // field and its paired slider to handle3DStereoMatchingText.
            stereoAccuracyValue_ = new JTextField("100");
            stereoAccuracyValue_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handle3DStereoMatchingText(stereoAccuracySlider_, stereoAccuracyValue_);
                }
            });
            stereoAccuracyValue_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handle3DStereoMatchingText(stereoAccuracySlider_, stereoAccuracyValue_);
                }
            });
            stereoConfidenceValue_ = new JTextField("100");
            stereoConfidenceValue_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handle3DStereoMatchingText(stereoConfidenceSlider_, stereoConfidenceValue_);
                }
            });
            stereoConfidenceValue_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handle3DStereoMatchingText(stereoConfidenceSlider_, stereoConfidenceValue_);
                }
            });

            // Right-aligned numbers, with the same tooltips as their sliders.
            stereoAccuracyValue_.setHorizontalAlignment(JTextField.RIGHT);
            stereoConfidenceValue_.setHorizontalAlignment(JTextField.RIGHT);
            stereoAccuracyValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Accuracy_TT"));
            stereoConfidenceValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Confidence_TT"));
 
            // Accuracy Slider
            stereoAccuracySlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            stereoAccuracySlider_.setToolTipText(Localizer.getString("Camera_Setup_3D_Accuracy_TT"));
            // Major ticks every 20 units. createSliderLabels is then called with 5, and tick marks
            // and labels are painted.
            stereoAccuracySlider_.setMajorTickSpacing(20);
            createSliderLabels(stereoAccuracySlider_, 5);
            stereoAccuracySlider_.setPaintLabels(true);
            stereoAccuracySlider_.setPaintTicks(true);
            stereoAccuracySlider_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Index 0 marks accuracy. The slider, its text field and the current
                    // stereoAccuracy_ value go to the shared slider handler.
                    handle3DStereoMatchingSlider(0, stereoAccuracySlider_, stereoAccuracyValue_, stereoAccuracy_);
                }
            });
            
            // Confidence Slider
            stereoConfidenceSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            stereoConfidenceSlider_.setToolTipText(Localizer.getString("Camera_Setup_3D_Confidence_TT"));
            stereoConfidenceSlider_.setMajorTickSpacing(20);
            createSliderLabels(stereoConfidenceSlider_, 5);
            stereoConfidenceSlider_.setPaintLabels(true);
            stereoConfidenceSlider_.setPaintTicks(true);
            stereoConfidenceSlider_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Index 1 marks confidence. The call takes the same form as the accuracy
                    // slider's.
                    handle3DStereoMatchingSlider(1, stereoConfidenceSlider_, stereoConfidenceValue_, stereoConfidence_);
                }
            }); 
            
            // Stereo grid: the correlation row spans both columns, each value label sits above its
            // text field in column 0, and each slider spans those two rows in column 1.
            stereoMatchingPanel_.add(windowPanel,
                new GridBagConstraints(0,0,2,1,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,3,0),0,0));
            
            stereoMatchingPanel_.add(stereoAccuracyLabel,
                new GridBagConstraints(0,1,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));
            
            stereoMatchingPanel_.add(stereoAccuracyValue_,
                new GridBagConstraints(0,2,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            
            stereoMatchingPanel_.add(stereoAccuracySlider_,
                new GridBagConstraints(1,1,1,2,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,5,0,0),0,0));

            stereoMatchingPanel_.add(stereoConfidenceLabel,
                new GridBagConstraints(0,3,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));

            stereoMatchingPanel_.add(stereoConfidenceValue_,
                new GridBagConstraints(0,4,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));

            stereoMatchingPanel_.add(stereoConfidenceSlider_,
                new GridBagConstraints(1,3,1,2,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,5,0,0),0,0));
            
            // Compact mode: plain fonts on all controls and fixed small preferred sizes. The else
            // branch instead sets wider sizes and a padded stereo border.
            if (ToolSetupSupport.useSystemFont() == false) 
            {
                // Set fonts and compact sizes for all items of this tab
                rightPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
                // Every control on this tab switches to the plain font. Only the titled borders
                // keep the bold borderFont.
                output3D_.setFont(BaseSetupPanel.PLAIN_FONT);
                projectorButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                recomputeButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                recomputeButton_.setMargin(new Insets(0,3,0,3));
                resetButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                resetButton_.setMargin(new Insets(0,3,0,3));
                nearDepthEntryLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                centerDepthEntryLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                farDepthEntryLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                nearDepthEntryValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                centerDepthEntryValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                farDepthEntryValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                currentRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                limitRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                currentRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                limitRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                windowSizeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoWindowSize_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoAccuracyLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoConfidenceLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoAccuracyValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoConfidenceValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoAccuracySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoConfidenceSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                laserImageButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                laserProfile3DMode_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                // Fixed compact sizes, mostly 20 pixels high for controls. The stereo panel is 190
                // by 163, and the depth panel is 230 by 123.
                output3D_.setPreferredSize(new Dimension(200,20));
                projectorButton_.setPreferredSize(new Dimension(96,20));
                recomputeButton_.setPreferredSize(new Dimension(80,20));
                resetButton_.setPreferredSize(new Dimension(105,20));
                stereoMatchingPanel_.setPreferredSize(new Dimension(190,163));
                rangeDepthPanel_.setPreferredSize(new Dimension(230,123));
                rangesPanel.setPreferredSize(new Dimension(105,97));
                nearDepthEntryValue_.setPreferredSize(new Dimension(37,20));
                centerDepthEntryValue_.setPreferredSize(new Dimension(37,20));
                farDepthEntryValue_.setPreferredSize(new Dimension(37,20));
                rangeSmartRayPanel.setPreferredSize(new Dimension(86,95));
                yOriginSpinner_.setPreferredSize(new Dimension(50,20));
                heightSpinner_.setPreferredSize(new Dimension(50,20));
                stereoWindowSize_.setPreferredSize(new Dimension(60,20));
                stereoAccuracyValue_.setPreferredSize(new Dimension(25,20));
                stereoConfidenceValue_.setPreferredSize(new Dimension(25,20));
                stereoAccuracySlider_.setPreferredSize(new Dimension(115,40));
                stereoConfidenceSlider_.setPreferredSize(new Dimension(115,40));
                laserProfile3DMode_.setPreferredSize(new Dimension(110,20));
                
                // Width is fixed at 230 so the acquisition box lines up with the depth panel,
                // while the height stays at the layout's computed value.
                acqMode3DPanel_.setPreferredSize(new Dimension(230, acqMode3DPanel_.getPreferredSize().height));
      
                // The laser depth and Y ROI components get the plain font here, after the sizes
                // are set.
                rangeSmartRayPanel.setFont(BaseSetupPanel.PLAIN_FONT);
                imgYRoiSmartRayPanel_.setFont(BaseSetupPanel.PLAIN_FONT);
                yOriginLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                heightSmartRayLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                enableYRoiLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                heightRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                heightRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeDepthPanelSmartRay_.setFont(BaseSetupPanel.PLAIN_FONT);
                yOriginSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
                heightSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
                
            } 
            else 
            {
                // System-font branch: wider controls, and a stereo border with 10 pixels of
                // padding in place of the negative inset used above.
                output3D_.setPreferredSize(new Dimension(300,25));
                stereoMatchingPanel_.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Stereo_Matching"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(10, 10, 10, 10)));
                nearDepthEntryValue_.setPreferredSize(new Dimension(80,20));
                centerDepthEntryValue_.setPreferredSize(new Dimension(80,20));
                farDepthEntryValue_.setPreferredSize(new Dimension(80,20));
                stereoWindowSize_.setPreferredSize(new Dimension(75,20));
                stereoAccuracyValue_.setPreferredSize(new Dimension(45,20));
                stereoConfidenceValue_.setPreferredSize(new Dimension(45,20));
                stereoAccuracySlider_.setPreferredSize(new Dimension(200,60));
                stereoConfidenceSlider_.setPreferredSize(new Dimension(200,60));
                // The laser profile toggle gets a width of 180 and keeps its computed height.
                laserProfile3DMode_.setPreferredSize(new Dimension(180,laserProfile3DMode_.getPreferredSize().height));    
                rangesPanel.setPreferredSize(new Dimension(135,140));
            }  
            // The caller places this panel on the tab. Nothing on it is filled from the camera
            // here.
            return mainPanel;
        }
    }
}

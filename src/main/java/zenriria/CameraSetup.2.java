package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.Notifier;

import console.CameraSetupInfo;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.EventObject;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;

import vdi.CameraSystemObject;
import vdi.SystemObject;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup
{
  ImageAcquire imageAcquire_;
  CameraSystemObject cameraObject_;
  Camera camera_;
  VisionDeviceManager connVDManager_;
  private String settingsPath_;
  private CameraSetupInfo setupInfo_;

  String imagePath_; 

  private ROIEditorNotificationListener_ roiEdNotificationListener_;
  private boolean realCameraMode_;

  private WTCalibrationInfo prevActualCalibInfo_;
  private boolean snappedImage_;

  JButton snapButton_;
  JToggleButton liveButton_;
  JLabel imageSourceLabel_;
  JLabel framesSecLabel_;
  JLabel framesSecValue_;
  JLabel sourceText_;
  JButton setDefaultsButton_;

  private JSlider shutterSlider_;
  private JSlider shutterHDRSlider_;
  private JSlider gainSlider_;
  private JSlider offsetSlider_;
  private JLabel imageModeMsg_;

  JLabel maxScanRateLabel_;
  JLabel maxScanRateValue_;
  JLabel currScanRateLabel_;
  JLabel currScanRateValue_;
  JLabel extTriggerRateLabel_;
  JLabel extTriggerRateValue_;

  private JSlider shutterSliderIll_;
  private JSlider stereoAccuracySlider_;
  private JSlider stereoConfidenceSlider_;

 //------------------------------------------------------------------------
  public class CameraSetupPanel extends BaseSetupPanel implements CameraDownListener, common.NotificationListener
  {
    private String setupRadioButtonKey_ = "Tool_Setup_Setup";
    private String calibRadioButtonKey_ = "Calibration";

    JPanel buttonPanel_;
    JPanel threeDSensorPanel_;

    OptionsSetupPanel optionsSetupPanel_;
    CalibPanel calibPanel_;

	/**
	 * Both cards append their own summary to the one text area, options first and then
	 * calibration.
	 */
	public JTextArea getPrintSummaryInfo()
	{
	    JTextArea textArea = null;
		textArea = new JTextArea(10,30);
		optionsSetupPanel_.getPrintSummaryInfo(textArea);
		calibPanel_.getPrintSummaryInfo(textArea);
    	return textArea;
	}

    /**
     * Called when the camera goes down: the Live toggle is cleared without calling
     * handleLiveButton, and listeners get the same live-off notification (8) used elsewhere.
     */
    public void cameraDown(EventObject event)
    {
      liveButton_.setSelected(false);
      setupNotifier_.fireNotification(8, this);
    }

    /**
     * Sets the toggle and then applies it through the same handler the button uses, so the result
     * matches a click, but no live on/off notification is fired.
     */
    public void setLiveMode(boolean value) {
      liveButton_.setSelected(value);
      handleLiveButton();
    }

    /**
     * The base layout is discarded and rebuilt as a vertical stack: buttons, 3D sensor rates, then
     * the card panel. The buttons and 3D sensor panel must already exist, so this runs after
     * createButtonPanel and createThreeDSensorPanel.
     */
    protected void addPanelLowerHalf()
    {
      super.addPanelLowerHalf();

      lowerHalf_.removeAll();
      lowerHalf_.setLayout(new VerticalFlowLayout(0));
      lowerHalf_.add(buttonPanel_);
      lowerHalf_.add(threeDSensorPanel_);

      JPanel holderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // Negative insets pull the card panel up and left so it lines up with the rows above.
      holderPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));
      holderPanel.add(cardPanel_);
      lowerHalf_.add(holderPanel);

    }

    /**
     * Builds the whole panel. The sliders and cards must exist before addPanelUpperHalf and
     * addPanelLowerHalf lay them out, and doClick runs last so the Setup card is the one shown at
     * start.
     */
    private void createPanels()
    {
      imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
      imagePanel_.roiEditor_.addNotificationListener(roiEdNotificationListener_);

      // Shutter sliders span 0 to 900000, gain 50 to 400, offset 0 to 255, and the stereo sliders
      // 0 to 100.
      shutterSlider_ = new JSlider(0, 900000);
      SetupSliderUI shutterUI = new SetupSliderUI(shutterSlider_);
      shutterSlider_.setUI(shutterUI);

      shutterHDRSlider_ = new JSlider(0, 900000);
      SetupSliderUI shutterHDRUI = new SetupSliderUI(shutterHDRSlider_);
      shutterHDRSlider_.setUI(shutterHDRUI);

      gainSlider_ = new JSlider(50, 400);
      SetupSliderUI gainUI = new SetupSliderUI(gainSlider_);
      gainSlider_.setUI(gainUI);

      offsetSlider_ = new JSlider(0, 255);
      SetupSliderUI offsetUI = new SetupSliderUI(offsetSlider_);
      offsetSlider_.setUI(offsetUI);

      shutterSliderIll_ = new JSlider(0, 900000);
      SetupSliderUI shutterUIIll = new SetupSliderUI(shutterSliderIll_);
      shutterSliderIll_.setUI(shutterUIIll);

      stereoAccuracySlider_ = new JSlider(0, 100);
      SetupSliderUI stereoAccuracyUI = new SetupSliderUI(stereoAccuracySlider_);
      stereoAccuracySlider_.setUI(stereoAccuracyUI);

      stereoConfidenceSlider_ = new JSlider(0, 100);
      SetupSliderUI stereoConfidenceUI = new SetupSliderUI(stereoConfidenceSlider_);
      stereoConfidenceSlider_.setUI(stereoConfidenceUI);

      cardPanel_ = new ToolSetupCardPanel();

      optionsSetupPanel_ = new OptionsSetupPanel(this);
      // The options card starts hidden; the doClick at the end of createPanels selects and shows
      // it.
      optionsSetupPanel_.setVisible(false);
      cardPanel_.addPanel(optionsSetupPanel_, setupRadioButtonKey_, "Camera_Setup_Setup_RB_Tooltip");

      calibPanel_ = new CalibPanel();
      cardPanel_.addPanel(calibPanel_, calibRadioButtonKey_, "Camera_Setup_Calib_RB_Tooltip");

      addPanelUpperHalf();

      upperPanelBox_.add(Box.createHorizontalStrut(90));
      imageModeMsg_ = new JLabel();
      imageModeMsg_.setBackground(Color.blue);
      imageModeMsg_.setFont(new Font("Dialog", 1, 11));
      imageModeMsg_.setForeground(Color.white);
      imageModeMsg_.setOpaque(true);
      imageModeMsg_.setHorizontalAlignment(JLabel.RIGHT);
      imageModeMsg_.setVisible(false);
      imageModeMsg_.setPreferredSize(new Dimension(278, 14));
      upperPanelBox_.add(imageModeMsg_);

      createButtonPanel();
      createThreeDSensorPanel();

      addPanelLowerHalf();

      cardPanel_.doClick(setupRadioButtonKey_);
    }

    private void createThreeDSensorPanel() {
      threeDSensorPanel_ = new JPanel();
      // Each rate group is spaced 40 pixels apart; the matching negative left border cancels the
      // leading gap so the first group sits flush left.
      int spaceOffset = 40;
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT, spaceOffset, 0);
      threeDSensorPanel_.setLayout(layout);
      threeDSensorPanel_.setBorder(new EmptyBorder(-5, -spaceOffset, 0, 0));

      JPanel maxScanContainer = new JPanel();
      ((FlowLayout)maxScanContainer.getLayout()).setAlignment(FlowLayout.LEFT);
      maxScanRateLabel_ = new JLabel(Localizer.getString("Max_Scan_Rate") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        maxScanRateLabel_.setFont(PLAIN_FONT);
      }
      // The rate values start at "0" and are shown in the patch colour so they stand apart from
      // their labels.
      maxScanRateValue_ = new JLabel("0");
      if (!ToolSetupSupport.useSystemFont()) {
        maxScanRateValue_.setFont(PLAIN_FONT);
        maxScanRateValue_.setPreferredSize(new Dimension(35, 20));
      }
      maxScanRateValue_.setForeground(PATCH_COLOR);
      maxScanContainer.add(maxScanRateLabel_);
      maxScanContainer.add(maxScanRateValue_);
      maxScanContainer.setToolTipText(Localizer.getString("Max_Scan_Rate_TT"));

      JPanel currScanContainer = new JPanel();
      ((FlowLayout)currScanContainer.getLayout()).setAlignment(FlowLayout.LEFT);
      currScanRateLabel_ = new JLabel(Localizer.getString("Curr_Scan_Rate") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        currScanRateLabel_.setFont(PLAIN_FONT);
      }
      currScanRateValue_ = new JLabel("0");
      if (!ToolSetupSupport.useSystemFont()) {
        currScanRateValue_.setFont(PLAIN_FONT);
        currScanRateValue_.setPreferredSize(new Dimension(35, 20));
      }
      currScanRateValue_.setForeground(PATCH_COLOR);
      currScanContainer.add(currScanRateLabel_);
      currScanContainer.add(currScanRateValue_);
      currScanContainer.setToolTipText(Localizer.getString("Curr_Scan_Rate_TT"));

      JPanel extTriggerContainer = new JPanel();
      ((FlowLayout)extTriggerContainer.getLayout()).setAlignment(FlowLayout.LEFT);
      extTriggerRateLabel_ = new JLabel(Localizer.getString("Ext_Trigger_Rate") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        extTriggerRateLabel_.setFont(PLAIN_FONT);
      }
      extTriggerRateValue_ = new JLabel("0");
      if (!ToolSetupSupport.useSystemFont()) {
        extTriggerRateValue_.setFont(PLAIN_FONT);
        extTriggerRateValue_.setPreferredSize(new Dimension(35, 20));
      }
      extTriggerRateValue_.setForeground(PATCH_COLOR);
      extTriggerContainer.add(extTriggerRateLabel_);
      extTriggerContainer.add(extTriggerRateValue_);
      extTriggerContainer.setToolTipText(Localizer.getString("Ext_Trigger_Rate_TT"));

      threeDSensorPanel_.add(maxScanContainer);
      threeDSensorPanel_.add(currScanContainer);
      threeDSensorPanel_.add(extTriggerContainer);
    }

    private void createButtonPanel()
    {
      buttonPanel_ = new JPanel();
      ((FlowLayout)buttonPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
      // The negative side insets tighten the button row against the panel edges.
      buttonPanel_.setBorder(new EmptyBorder(0, -3, 0, -5));

      snapButton_ = new JButton(Localizer.getString("Snap"));
      snapButton_.setToolTipText(Localizer.getString("Camera_Setup_Snap_TT"));
      
      if (!ToolSetupSupport.useSystemFont()) {
	    snapButton_.setMargin(new Insets(1, 1, 1, 1));
	    snapButton_.setPreferredSize(new Dimension(47, 20));
        snapButton_.setFont(PLAIN_FONT);
      }
      snapButton_.addActionListener(new ActionListener() {
                                                   public void actionPerformed(ActionEvent e) {
                                                     handleSnapButton(e);
                                                   }
                                                 }
        );

      liveButton_ = new JToggleButton(Localizer.getString("Live"));
      liveButton_.setToolTipText(Localizer.getString("Camera_Setup_Live_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
	    liveButton_.setMargin(new Insets(1, 1, 1, 1));
	    liveButton_.setPreferredSize(new Dimension(47, 20));
        liveButton_.setFont(PLAIN_FONT);
      }
      liveButton_.addActionListener(new ActionListener() {
                                                   public void actionPerformed(ActionEvent e) {
                                                     handleLiveButton();
                                                     // The toggle state is applied by handleLiveButton
                                                     // first; notification 7 then announces live on and 8
                                                     // announces live off.
                                                     if (liveButton_.isSelected()) {
                                                        setupNotifier_.fireNotification(7, this);
                                                     } else {
                                                        setupNotifier_.fireNotification(8, this);
                                                     }
                                                   }
                                                 }
        );

      imageSourceLabel_ = new JLabel(Localizer.getString("Image_Source") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        imageSourceLabel_.setPreferredSize(new Dimension(62, 20));
        imageSourceLabel_.setFont(PLAIN_FONT);
      }
      framesSecLabel_ = new JLabel(Localizer.getString("Frames_Per_Sec") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        framesSecLabel_.setPreferredSize(new Dimension(54, 20));
        framesSecLabel_.setFont(PLAIN_FONT);
      }
      framesSecValue_ = new JLabel("0.0");
      framesSecValue_.setToolTipText(Localizer.getString("Camera_Setup_Frame_Sec_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
        framesSecValue_.setFont(PLAIN_FONT);
        framesSecValue_.setPreferredSize(new Dimension(35, 20));
      }
      framesSecValue_.setForeground(PATCH_COLOR);

      sourceText_ = new JLabel();
      sourceText_.setToolTipText(Localizer.getString("Camera_Setup_Image_Source_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
        sourceText_.setFont(PLAIN_FONT);
        sourceText_.setPreferredSize(new Dimension(78, 20));
      }
      sourceText_.setForeground(PATCH_COLOR);

      setDefaultsButton_ = new JButton(Localizer.getString("Set_To_Defaults"));
      setDefaultsButton_.setToolTipText(Localizer.getString("Camera_Setup_Set_Defaults_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
        setDefaultsButton_.setFont(PLAIN_FONT);
        setDefaultsButton_.setPreferredSize(new Dimension(76, 20));
	    setDefaultsButton_.setMargin(new Insets(1, 1, 1, 1));
      }
      setDefaultsButton_.addActionListener(new ActionListener() {
                                                  public void actionPerformed(ActionEvent e) {
                                                    // Ordinal 0 is the Setup card, added first in
                                                    // createPanels; any other selection is taken to be
                                                    // the Calibration card.
                                                    if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 0) {
                                                      optionsSetupPanel_.handleSetDefaults();
                                                    }
                                                    else {
                                                      calibPanel_.handleSetToDefaults();
                                                    }
                                                  }
                                                }
        );

      buttonPanel_.add(snapButton_);
      buttonPanel_.add(liveButton_);
      buttonPanel_.add(imageSourceLabel_);
      buttonPanel_.add(sourceText_);
      buttonPanel_.add(framesSecLabel_);
      buttonPanel_.add(framesSecValue_);
      buttonPanel_.add(setDefaultsButton_);
    }

    /**
     * Leaves the camera setup panel: stops image acquisition, ends live mode, saves camera
     * settings when on a real camera, persists panel state, and unregisters from the Notifier. The
     * order matters: the snapped image and calibration are taken from imageAcquire_ before it is
     * shut down.
     */
    public void exitPanel()
    {
      if( imageAcquire_ != null )
      {
        cameraObject_.setSnappedImage( imageAcquire_.getWTImage() );

        prevActualCalibInfo_ = imageAcquire_.getActualCalibrationInfo();

        // When the vision device is offline, the snapped-image flag is passed so shutDown can
        // decide what to keep; when online, the plain shutDown is used. The image and actual
        // calibration are captured before shutdown, and imageAcquire_ is cleared afterwards, so a
        // second exitPanel skips this block.
        if ( ((SystemObject)toolInstance_).getVisionDevice().isOnline() )
        {
          imageAcquire_.shutDown();
        }
        else
        {
          imageAcquire_.shutDown( snappedImage_ );
        }

        imageAcquire_ = null;
      }

      if (baseDisplayPane_ != null && baseDisplayPane_.cellEditor_!= null)
      {
        // if the setup panel is being exited while we are editing the caption cell,
        // then we need to manually call the focusLost method
        baseDisplayPane_.cellEditor_.focusLost( new FocusEvent(this, 0));
      }

      panelEntered_ = false;
      cardPanel_.exitPanel();
      // Live mode is ended here with the same notification code (8) that the Live button sends
      // when toggled off, so listeners see live acquisition stop even if the user never pressed
      // the button.
      if( liveButton_.isSelected() )
      {
        liveButton_.setSelected(false);
        setupNotifier_.fireNotification(8, this);
      }

      // Store a copy of the settings XML file.
      if (connVDManager_ != null && realCameraMode_)
      {
        boolean online = false;
        ErrorTypeHolder eh = new ErrorTypeHolder();
        TaskManager taskMgr = connVDManager_.getTaskManager(eh);
        // If the task manager cannot be obtained, online stays false, so the settings save below
        // is still attempted.
        if( eh.value.equals(ErrorType.kOk) )
          online = taskMgr.isOnline(eh);

        if (!online)
        {
          // Settings are saved to the device only while it is not online. A kNotAuthorized result
          // is treated as expected and raises no dialog; every other non-kOk result shows a modal
          // error, which blocks the rest of exitPanel until dismissed.
          eh.value = connVDManager_.saveSettings("/cf/settings.xml");
          if (!eh.value.equals(ErrorType.kOk) && !eh.value.equals(ErrorType.kNotAuthorized))
          {
            Object options[] = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane(Localizer.getString("Save_Camera_Settings_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
         }
        }
      }
      // The selected card ordinal is stored on every exit, but the setup info is written out only
      // when a settings path exists.
      setupInfo_.setSetupOrdinal( cardPanel_.getSelectedOrdinal() );

      if (settingsPath_ != null)
      {
        setupInfo_.setImagePath( imagePath_ );
        serialize();
      }

      cameraObject_.fireSystemObjectRefersh();

      if( imagePanel_!=null && imagePanel_.roiEditor_ != null)
      {
        // reset the pData cache to force a reload of the ROIEditor renderings
        imagePanel_.roiEditor_.resetPDataCache(true);
      }
      setupNotifier_.fireNotification(4, this);

      // Unregister the setup panel from the Notifier
      common.Notifier.get().removeListener(this);

      // A fresh holder is used here because the one from the settings save above is scoped to that
      // block and may hold a failure code.
      ErrorTypeHolder eh = new ErrorTypeHolder();
      // Laser profile mode is switched off on exit only when the task manager does not report
      // online; if the task manager lookup fails, online stays false and the mode is still turned
      // off. The button in the options panel is reset only when the camera accepts the change.
      if(camera_.is3DDevice(eh) && camera_.isTriangulationSensor(eh)) {
        boolean online = false;
        TaskManager taskMgr = connVDManager_.getTaskManager(eh);
        if(eh.value.equals(ErrorType.kOk))
          online = taskMgr.isOnline(eh);
        boolean isLaserModeActive = camera_.getEnableLaserProfileMode(eh);
        if(isLaserModeActive)
          ((CameraSetupPanel)setupPanel_).optionsSetupPanel_.initLaserModeButton();
        if(!online && camera_.getEnableLaserProfileMode(eh)) {
          ErrorType e = camera_.setEnableLaserProfileMode(false);
          if(e == ErrorType.kOk) {
            ((CameraSetupPanel)setupPanel_).optionsSetupPanel_.disableLaserProfileMode();
          }
        }
      }
    }

  }

}

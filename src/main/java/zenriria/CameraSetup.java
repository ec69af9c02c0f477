package zenriria;

import common.ConsoleUtils;
import common.Controller;
import common.NotificationEvent;
import common.Notifier;
import common.impactfinder.DeviceDescription;

import console.CameraSetupInfo;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.IOManager;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;

import vdi.CameraSystemObject;
import vdi.Runnable1;
import vdi.SystemObject;
import vdi.VTImage;
import vdi.VisionDevice1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

public class CameraSetup extends BaseToolSetup
{
	ConsoleUtils		consoleUtils_ = ConsoleUtils.getInstance();
	ImageAcquire		imageAcquire_;
	CameraSystemObject	cameraObject_;
	Camera				camera_;
	VisionDevice1		visionDevice_;
	VisionDeviceManager	connVDManager_;
	TaskManager			taskManager_;
	IOManager			ioManager_;
	private int			accessLevel_;
	private String		settingsPath_;
	private CameraSetupInfo setupInfo_;
	String				imagePath_;
	private boolean		securityEnabled_;
	private ROIEditorNotificationListener_ roiEdNotificationListener_;
	private boolean		realCameraMode_;
	private boolean		initWhiteBalanceROI_;
	private boolean		isZanardi_;
	private boolean		isPSeries_;
	private JPanel		lineScanPanel_;
	private boolean		errorDisplayed_ = false;
	private WTCalibrationInfo prevActualCalibInfo_;
	private boolean		snappedImage_;

	JButton				snapButton_;
	JToggleButton		liveButton_;
	JLabel				imageSourceLabel_;
	JLabel				framesSecLabel_;
	JLabel				framesSecValue_;
	JLabel				sourceText_;
	JButton				setDefaultsButton_;
	private JSlider		shutterSlider_;
	private JSlider		shutterHDRSlider_;
	private JSlider		gainSlider_;
	private JSlider		offsetSlider_;
	private NumberFormat numberFormatter_;
	private JLabel		imageModeMsg_;
	JLabel				maxScanRateLabel_;
	JLabel				maxScanRateValue_;
	JLabel				currScanRateLabel_;
	JLabel				currScanRateValue_;
	JLabel				extTriggerRateLabel_;
	JLabel				extTriggerRateValue_;
	private JComboBox	assignableCameraCombo_;
	private JButton		usbCameraRefresh_;
	private ArrayList<Boolean> assignableCamerasAvailable_ = new ArrayList<>();
	private JComboBox	cameraTypeCombo_;
	private boolean[]	cameraTypeEnabled_;
	private int			cameraType_;
	private JComboBox	illuminatorModeCB_;
	private Vector<String> illuminatorModeTypes_;
	private JSlider		shutterSliderIll_;
	private int			numberOfChains_;
	private JSlider		stereoAccuracySlider_;
	private JSlider		stereoConfidenceSlider_;

	protected CameraSetup(SystemObject sysObj, SetupNotifier setupNotifier)
	{
		super(sysObj, setupNotifier);
		cameraObject_ = (CameraSystemObject)sysObj;
		roiEdNotificationListener_ = new ROIEditorNotificationListener_();

		setupInfo_ = new CameraSetupInfo();
		setupPanel_ = new CameraSetupPanel(sysObj, setupNotifier);
	}

	@Override
	protected void setToolInstance(Runnable1 obj)
	{
		super.setToolInstance(obj);
		cameraObject_ = (CameraSystemObject)obj;
	}

	@Override
	void enterToolSetup()
	{
		super.enterToolSetup();
		// Without a real camera there is nothing to acquire, so the editor keeps whatever image it
		// has.
		if (realCameraMode_)
		{ // Perform only if there is a camera assigned.
			{
				// Reuses an existing acquirer; one is built only when none exists and a device
				// manager is connected.
				if (imageAcquire_ == null && connVDManager_ != null)
				{
					imageAcquire_ = new ImageAcquire(connVDManager_,
							((CameraSetupPanel)setupPanel_).imagePanel_.roiEditor_, this);

					// A stored calibration is handed on so a rebuilt acquirer keeps the
					// calibration already read.
					if (prevActualCalibInfo_ != null)
						imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);

					imageAcquire_.addCameraDownListener((CameraSetupPanel)setupPanel_);
					camera_ = imageAcquire_.getCamera();
				}
			}
			WTImage currTaskImage = null;
			{
				if( imageAcquire_ != null )
					currTaskImage = imageAcquire_.getImageFromTaskPort();
			}
			if (currTaskImage != null)
			{
				if (setupPanel_.cardPanel_.getSelectedOrdinal() == setupInfo_.getSetupOrdinal() )
				{
					{
						// On the setup card the task image is shown uncalibrated in pixel units,
						// and the other cards show it with its own calibration.
						currTaskImage.setCalInfo(new WTCalibrationInfo());
						setupPanel_.imagePanel_.roiEditor_.setImage(currTaskImage, true);
						setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
					}
				}
				else
				{
					setupPanel_.imagePanel_.roiEditor_.setImage(currTaskImage);
				}

				// The camera object keeps the latest task image so a later entry with no task
				// image can still show it.
				cameraObject_.setSnappedImage(currTaskImage);
			}
			else
			{
				if( imageAcquire_ != null )
				{

					VTImage vtimage = cameraObject_.getSnappedImage();
					if( vtimage != null )
						imageAcquire_.updateDisplay(vtimage.getAsWTImage());
				}
			}
		}		
	}

	@Override
	void exitToolSetup()
	{
		((CameraSetupPanel)setupPanel_).exitSetup();
		super.exitToolSetup();
	}

	@Override
	void abandonToolSetup()
	{
		super.abandonToolSetup();
		Notifier.get().removeListener((CameraSetupPanel)setupPanel_);
	}

	@Override
	void disconnectToolSetup()
	{
		super.disconnectToolSetup();
		visionDevice_ = null;
		connVDManager_ = null;
		taskManager_ = null;
		ioManager_ = null;
		cameraObject_ = null;
		camera_ = null;
	}

	void setRawPixelMode(boolean raw)
	{
		// switch calibration off
		// get image calibration information
		if( imageAcquire_ == null )
			return;
		imageAcquire_.setRawPixelMode(raw);
		WTImage wtImage = setupPanel_.imagePanel_.roiEditor_.getImage();
		if(wtImage != null)
		{
			if(raw)
			{
				// in raw pixel mode the image gets an empty calibration
				WTCalibrationInfo calInfo = new WTCalibrationInfo();
				wtImage.setCalInfo(calInfo);
			}
			else
			{
				// if not raw_pixel mode then load up the actual calib info
				WTCalibrationInfo calInfo = imageAcquire_.getActualCalibrationInfo();
				if(calInfo != null)
				{
					wtImage.setCalInfo(calInfo);
				}
				else
				{
					// no stored calibration yet, so ask the camera for it
					ErrorTypeHolder eh = new ErrorTypeHolder();
					// Runs only when no calibration is stored yet; it needs camera_ to be set, and
					// a failed call leaves the image with its old calibration.
					calInfo = camera_.getCalibrationInfo(eh);
					if(eh.value.equals(ErrorType.kOk))
					{
						imageAcquire_.setActualCalibrationInfo(calInfo);
						wtImage.setCalInfo(calInfo);
					}
				}
			}
			// Listeners may veto this notification; when vetoed, the calibration on the image is
			// still changed but the display is not refreshed.
			NotificationEvent askEvent = new NotificationEvent(9, this);
			Notifier.get().fireNotification(askEvent);
			if(!askEvent.isVetoed())
			{
				// Clearing to an empty image first forces the editor to reload when the same image
				// object comes back with a new calibration; setting the same object again might
				// not refresh.
				setupPanel_.imagePanel_.roiEditor_.setImage(new WTImage(), false);
				setupPanel_.imagePanel_.roiEditor_.setImage(wtImage, true);
				// Raw mode shows pixel units (1), and calibrated mode shows display units 0,
				// matching the calibration just put on the image.
				if(raw)
				{
					setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
				}
				else
				{
					setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(0);
				}
			}
		}
	}

	private void createSliderLabels(JSlider slider, int numSpaces)
	{
		// The capacity holds one label per step plus the two end labels, with slack.
		Hashtable labelTable = new Hashtable(numSpaces + 1 + numSpaces/2);
		// Integer division: for min 0, max 100 and 3 spaces, incr is 33, so labels fall at 0, 33,
		// 66 and 100, and the last step may be wider than the others.
		int incr = (slider.getMaximum() - slider.getMinimum())/numSpaces;

		Integer val = new Integer(slider.getMinimum());
		String amountOut = numberFormatter_.format(val);
		JLabel label = new JLabel(amountOut);
		if( !ToolSetupSupport.useSystemFont() )
			label.setFont(BaseSetupPanel.PLAIN_FONT);
		labelTable.put(val, label);
		// Starts at 1 and stops before numSpaces because the minimum and maximum get their own
		// labels, so they land exactly on the ends.
		for (int i=1; i<numSpaces; i++)
		{
			val = new Integer(slider.getMinimum() + i*incr);
			amountOut = numberFormatter_.format(val);
			label = new JLabel(amountOut);
			if( !ToolSetupSupport.useSystemFont() )
				label.setFont(BaseSetupPanel.PLAIN_FONT);
			labelTable.put(val, label);
		}

		val = new Integer(slider.getMaximum());
		amountOut = numberFormatter_.format(val);
		label = new JLabel(amountOut);
		if( !ToolSetupSupport.useSystemFont() )
			label.setFont(BaseSetupPanel.PLAIN_FONT);
		labelTable.put(val, label);

		slider.setLabelTable(labelTable);
	}

	public JTextArea getCameraPrintSummaryInfo()
	{
		JTextArea textArea = null;
		textArea = new JTextArea(10, 30);
		((CameraSetupPanel)setupPanel_).optionsSetupPanel_.getPrintSummaryInfo(textArea);
		return textArea;
	}

	public JTextArea getCalibPrintSummaryInfo()
	{
		JTextArea textArea = null;
		textArea = new JTextArea(10, 30);
		((CameraSetupPanel)setupPanel_).calibPanel_.getPrintSummaryInfo(textArea);
		return textArea;
	}

	public void updateFramePerSecond()
	{
		((CameraSetupPanel)setupPanel_).optionsSetupPanel_.updateFramePerSecond();
	}

	public void updateTriangSensorData()
	{
		((CameraSetupPanel)setupPanel_).optionsSetupPanel_.updateTriangSensorData();
	}

	public class CameraSetupPanel extends BaseSetupPanel implements CameraDownListener, common.NotificationListener
	{
		private String setupRadioButtonKey_ = "Tool_Setup_Setup";
		private String calibRadioButtonKey_ = "Calibration";

		JPanel buttonPanel_;
		JPanel threeDSensorPanel_;

		OptionsSetupPanel optionsSetupPanel_;
		CalibPanel calibPanel_;

		public CameraSetupPanel(SystemObject sysObj, SetupNotifier setupNotifier)
		{
			super(sysObj, setupNotifier);
			numberFormatter_ = NumberFormat.getNumberInstance(Localizer.getLocale());
			createPanels();
			getROIEditor().getToolbar().setButtonsInvisible(-1073741824);
			getROIEditor().enableThresholdMenu(false);
		}

		private boolean myIPAddress(String address)
		{
			if( visionDevice_ != null )
			{
				String mainAddress = address;
				if( address.indexOf(":") != -1 )
					mainAddress = address.substring(0,address.indexOf(":"));
				String deviceAddress = visionDevice_.getIPAddress();
				if( deviceAddress.indexOf(":") != -1 )
					deviceAddress = deviceAddress.substring(0,deviceAddress.indexOf(":"));
				if( mainAddress.equals(deviceAddress) )
					return true;
			}
			return false;
		}

		/**
		 * Reacts to device notifications addressed to this panel's vision device.
		 * @param event
		 */
		@Override
		public void notification(NotificationEvent event)
		{
			int id = event.getType();
			switch( id )
			{
			case 1:
				// Notifications carry the device address in their data; each case acts only when
				// it names this panel's device.
				if( myIPAddress((String)event.getData() ))
				{
					if( imageAcquire_ != null ) {
						// Stops continuous acquisition and greys out controls until a later event
						// turns them back on.
						imageAcquire_.setContinuous(false);
					}
					optionsSetupPanel_.disableAllControls(true);
					calibPanel_.disableAllControls();
				}
				break;

			case 2:
				if( myIPAddress((String)event.getData() ))
				{
					if( imageAcquire_ != null ) {
						// Builds a fresh acquirer for the device that came back, so a handle from
						// before the outage is not reused.
						imageAcquire_.shutDown();
					}
					imageAcquire_ = new ImageAcquire(connVDManager_, imagePanel_.roiEditor_, CameraSetup.this);
					if(prevActualCalibInfo_ != null)
						imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);
					imageAcquire_.addCameraDownListener(this);
					camera_ = imageAcquire_.getCamera();
					optionsSetupPanel_.reenableControls();
					calibPanel_.reenableControls();
				}
				break;

			case 3:
				if( myIPAddress((String)event.getData()) )
				{
					// Drops every link to the device; the access level falls back to 0.
					toolInstance_ = null;
					visionDevice_ = null;
					connVDManager_ = null;
					accessLevel_ = 0;
				}
				break;

			case 11:
				// the ROI editor may not exist yet
				if( myIPAddress((String)event.getData()) )
				{
					if (imagePanel_!=null)
					{
						if (imagePanel_.roiEditor_!=null)
						{
							imagePanel_.roiEditor_.resetPDataCache(true);
							imagePanel_.roiEditor_.setImage(new WTImage());		}
					}
				}
				break;
			case 12 :
				if( myIPAddress((String)event.getData()) )
				{
					// Shuts the acquirer down and discards it; enterToolSetup or enterPanel build
					// a new one when needed.
					if( imageAcquire_!=null )
					{
						imageAcquire_.shutDown(true);
						imageAcquire_ = null;
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			cameraObject_ = (CameraSystemObject)tool;
			getCamera();
			cardPanel_.setToolInstance(tool);
		}

		/**
		 * Connects to the tool's vision device and sets up image acquisition.
		 */
		private void getCamera()
		{
			// Device fields are cleared or reloaded from the tool first, so the code below sees
			// the current tool.
			if( toolInstance_ == null )
			{ // No tool, so no device
				visionDevice_ = null;
				connVDManager_ = null;
			}
			else
			{
				visionDevice_ = toolInstance_.getVisionDevice();
				connVDManager_ = visionDevice_.getVisionDeviceManager();
			}

			// Any acquirer for the previous tool is shut down before a new one is built.
			if(imageAcquire_ != null)
			{
				imageAcquire_.shutDown();
				imageAcquire_ = null;
			}

			if (connVDManager_ != null)
			{
				ErrorTypeHolder err = new ErrorTypeHolder();
				camera_ = connVDManager_.getCamera(err);
				if (err.value == ErrorType.kOk)
				{
					boolean virtualEnabled = ConsoleUtils.getInstance().isVirtualCamera(camera_);
					realCameraMode_ = !virtualEnabled;
					// Camera model and status are only read when the device is not online; in that
					// case "CameraNotPluggedInACameraPort" switches the panel to file-camera mode.
					if(!((SystemObject)toolInstance_).getVisionDevice().isOnline())
					{
						String model = camera_.getConnectedCameraModel(err);
						sourceText_.setText(model);
						if(err.value == ErrorType.kOk)
						{
							String[] camStat = camera_.getCameraStatus(err);
							// An empty status array leaves the controls as they were.
							if(camStat.length != 0)
							{
								if(camStat[0].equals("CameraNotPluggedInACameraPort"))
								{
									realCameraMode_ = false;
									optionsSetupPanel_.disableAllControls(false);
									sourceText_.setText(Localizer.getString("File_Camera"));

								}
								else
								{
									optionsSetupPanel_.enableAllControls();
								}
								optionsSetupPanel_.reenableControls();
							}
						}
					}
				}
				isZanardi_ = consoleUtils_.isZanardiDevice(connVDManager_);
				isPSeries_ = consoleUtils_.isPSeriesDevice(connVDManager_);
				imageAcquire_ = new ImageAcquire(connVDManager_, imagePanel_.roiEditor_, CameraSetup.this);
				if(prevActualCalibInfo_ != null)
					imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);
				imageAcquire_.addCameraDownListener(this);
				camera_ = imageAcquire_.getCamera();
				// If getCamera failed above, err still holds that error, because this call reuses
				// the same holder.
				ioManager_ = connVDManager_.getIOManager(err);
			}
			else
			{
				ioManager_ = null;
			}
		}

		/**
		 * Method enterPanel. This is called before the SetupDialog appears.
		 * It initializes all the parameters for this panel.
		 */
		@Override
		public void enterPanel(Controller controller, DeviceDescription deviceDescription)
		{
			// The listener added here is removed in abandonToolSetup.
			Notifier.get().addListener(this);
			// Load previous settings
			try
			{
				// Any failure while building the path turns off loading of saved settings, and
				// entry goes on without them.
				settingsPath_ = controller.getSettingsPath();

				if(deviceDescription != null)
				{
					String connectedIPAddress = deviceDescription.getIpAddrAndHttpPort().replace(':', '_');
					settingsPath_ += ("/"+connectedIPAddress);
				}
			}
			catch (Exception e)
			{
				settingsPath_ = null;
			}

			if(settingsPath_ != null)
				unserialize();
			super.enterPanel();
			if(connVDManager_ != null)
			{
				imagePanel_.roiEditor_.setEnable3DView(toolInstance_.is3DImageViewEnabled());
				ErrorTypeHolder err = new ErrorTypeHolder();
				boolean virtualEnabled = ConsoleUtils.getInstance().isVirtualCamera(connVDManager_);
				realCameraMode_ = !virtualEnabled;
				// Both queries share one holder, so an error from the status call can be
				// overwritten by the model call.
				String[] camStat = camera_.getCameraStatus(err);
				String model = camera_.getConnectedCameraModel(err);
				if(!toolInstance_.getVisionDevice().isOnline())
				{
					sourceText_.setText(model);
					if(camStat.length != 0)
					{
						if(camStat[0].equals("CameraNotPluggedInACameraPort"))
						{
							realCameraMode_ = false;
							optionsSetupPanel_.disableAllControls(false);
							sourceText_.setText(Localizer.getString("File_Camera"));
						}
						else
						{
							optionsSetupPanel_.enableAllControls();
						}
						optionsSetupPanel_.reenableControls();
					}
				}
				// create the image acquirer only if none exists yet
				if (imageAcquire_ == null)
					{
					imageAcquire_ = new ImageAcquire(connVDManager_, imagePanel_.roiEditor_, CameraSetup.this);
					if(prevActualCalibInfo_ != null)
						imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);
					imageAcquire_.addCameraDownListener(this);
				}
				camera_ = imageAcquire_.getCamera();
				// show the last snapped image
				VTImage vtimage = cameraObject_.getSnappedImage();
				if( vtimage != null )
					imageAcquire_.updateDisplay(vtimage.getAsWTImage());
				// Reset on every entry, so a snap from an earlier session does not count.
				snappedImage_ = false;
				if(!realCameraMode_)
				{
					imagePanel_.roiEditor_.setImage(new WTImage());
				}
				// If the security query fails, security is treated as off.
				ErrorTypeHolder errType = new ErrorTypeHolder();
				securityEnabled_ = connVDManager_.isSecurityEnabled(errType);
				if(errType.value != ErrorType.kOk)
					securityEnabled_ = false;
				// -1 means no user level applies; only user types 0 to 4 are mapped, and other
				// types keep -1.
				accessLevel_ = -1;
				if(securityEnabled_)
				{
					UserType userType = toolInstance_.getVisionDevice().getUserSession().getType(errType);
					switch(userType.value())
					{
						case 0:accessLevel_ = 0; break;
						case 1:accessLevel_ = 1; break;
						case 2:accessLevel_ = 2; break;
						case 3:accessLevel_ = 3; break;
						case 4:accessLevel_ = 4; break;
						default: break;
					}
				}
			}
			// Uses toolInstance_ and camera_ even when no device manager is connected, so both
			// must be set before entry.
			if(!toolInstance_.getVisionDevice().isOnline())
			{
				optionsSetupPanel_.initPanel();
				calibPanel_.initPanel();
			}

			cardPanel_.setTopCard(setupInfo_.getSetupOrdinal());
			cardPanel_.enterPanel();

			ErrorTypeHolder eh = new ErrorTypeHolder();
			// Triangulation 3D sensors cannot use laser profile mode, so it is switched off.
			if (camera_.is3DDevice(eh) && camera_.isTriangulationSensor(eh))
				((CameraSetupPanel)setupPanel_).optionsSetupPanel_.disableLaserProfileMode();
		}

		/**
		 * Clears the displayed image when leaving setup.
		 */
		public void exitSetup()
		{
			if( imagePanel_ != null )
				imagePanel_.updateImage(null);
		}

	}

	private static final String VD_SETTINGS_FILE = "/cf/settings.xml";
	private static final String POLY_VALUE_PATTERN = "###0.000"; // the pattern to format poly value
	private static final String REAL_WORLD_PATTERN = "###0.000000";
	private static final String SETUP_INFO_XML_FILE = "/CameraSetupInfo.xml";

	private static final int GENERAL_TAB =0;
	private static final int TRIGGER_TAB =1;
	private static final int PARTIAL_SCAN_TAB =2;
	private static final int COLOR_TAB =3;
	private static final int SCAN_LINE_TAB =4;
	private static final int USB_TAB = 5;
	private static final int ILLUMINATOR_TAB = 6;
	private static final int THREE_D_TAB = 7;

	/**
	 * These start equal to the fixed tab constants.
	 */
	private int assignCameraTabIndex_ = 5;
	private int illuminatorTabIndex_ = 6;
	private int threeDTabIndex_ = 7;
	private int prevViewMode_ = -1;

	private static final String DEPTH_VALUE_PATTERN = "###0.0000"; // the pattern to format depth value
	private static final String ERROR_PIXEL_VALUE_PATTERN = "###0.00";
}

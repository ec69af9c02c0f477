package zaltavio;

import common.ConfirmDeleteDialog;
import common.ConsoleUtils;
import common.Controller;
import common.Floatable;
import common.HideableTabbedPane;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;
import common.impactfinder.DeviceDescription;

import console.DeviceConnectionEvent;

import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.jydocking.DockingManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import roieditor.ROIEditor;

import vdcomm.ErrorChecker;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;

import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.WaitDisplayView;

import vdm.ErrorTypeHolder;

import zenriria.AssistantNotificationEvent;
import zenriria.NoConnectionSetup;
import zenriria.ToolSetupSupport;
import zenriria.VisionSystemSetup;

import welnora.ToolRuntimeSupport;

/**
 * VPM is the main panel for one camera. It contains the toolbar with the
 * banner at the top and the design and display views below it.
 */
public class VPM extends JPanel implements ChangeListener,
		ComponentListener, WaitDisplayView, NotificationListener, ActionListener
{
	protected Communicator communicator_;

	protected String buildVersion_;

	protected TasksTabbedPane tasksTabbedPane_;
	protected Controller controller_;
	protected UserPreferences userPreferences_;
	protected boolean userPreferencesFetched_;
	protected ToolBar toolBar_;
	private int toolBarWidth_;
	protected JPanel toolBarPanel_;
	protected ToolSetupSupport toolSetupSupport_;
	protected ToolRuntimeSupport toolRuntimeSupport_;

	protected HideableTabbedPane tabpane_;
	protected JSplitPane splitPane_;
	protected SplitterChangeListener_ splitterChangeListener_;
	protected DisplayEmulatorTimeoutListener_ displayEmulatorTimeoutListener_;
    
	protected DetailComponent detailComponent_;
	protected OverviewComponent overviewComponent_;
	protected String jumpToolPath_;
	protected int connectedSecurityLevel_ = 4;

	protected RunPanel runtimePane_;
	
	public static final int DESIGN_TAB = 0;
	public static final int DISPLAY_TAB = 1;
	static Color unselectedTabColor_ = new Color(190,190,190);
	protected String initialAppTitle_;
	protected DeviceDescription currentDeviceDescription_;
	protected VisionProgram1 currentVisionProgram_;
	protected int lastTab_;
	protected int resourceBundleRevNumber_;
	protected int resourceBundleTranslationRevNumber_;
	protected int internalResourceBundleRevNumber_;
	protected static final String VD_SETTINGS_FILE = "/cf/settings.xml";
	// address of the VDM whose transfer failed or is in progress
	protected String failedVdmAddress_ = "";
	protected SplitterUI_ splitterUI_;
    //the label that contains the banner
	protected JLabel bannerIconLabel_;
	protected boolean designTabHighlighted_;
	private boolean aboutToDisconnect_;

    // Emulator information
    protected JLabel emulatorTimeElapse_;

    // Docking components
	JYDockingView taskView_;
	JYDockingView displayView_;
	JYDockingView propertiesView_;
	JYDockingView toolboxView_;

	//dimensions for toolbar buttons
	public static final int SMALL_BUTTON_WIDTH = 29;
	public static final int SMALL_BUTTON_HEIGHT = 27;
	public static final int LARGE_BUTTON_HEIGHT = 35;
	public static final int LARGE_BUTTON_WIDTH = 37;
	//Default location of splitter between left and right panels
	public static final int DEFAULT_SPLITTER_LOC = 207;

	private Timer emulatorTimer_;
	private static final int EMULATOR_POLL_INTERVAL = 10000;
	private long startTime_;


	/**
	 * Creates a VPM using the specified controller.
	 * 
	 * @param controller Controller for communication
	 * @param title Title for the vpm frame
	 * @param bannerPath Path to the image file for the banner
	 * @param connectAtStartup Denotes if we should connect to default IP address
	 * @param buildVersion String containing the build version
	 */
	public VPM( Controller controller, String title, String bannerPath,
		boolean connectAtStartup, String buildVersion )
	{
		buildVersion_ = buildVersion;
		initialAppTitle_ = title;
		controller_ = controller;
		userPreferences_ = new UserPreferences( this );
		toolSetupSupport_ = new ToolSetupSupport();
		toolRuntimeSupport_ = new ToolRuntimeSupport( toolSetupSupport_ );
		communicator_ = new Communicator( this );

		setLayout( new BorderLayout() );

		//get image for banner
		ImageIcon bannerImage = OEMResources.getImageIcon( "VPMprogramLogo" );
		if( ConsoleUtils.getInstance().isFaceLiftOn() ) {
			bannerImage = OEMResources.getImageIcon( "VPMprogramWhiteLogo" );
		} 
		if( bannerPath != null ) {
			bannerImage = null;
			File imageFile = new File( bannerPath );
			if( imageFile.isFile() ) {
				bannerImage = new ImageIcon(bannerPath);
			}
		}

		JPanel bannerPanel = new JPanel( new BorderLayout() );
		bannerPanel.setBorder( new EmptyBorder(0,0,0,0) );
		// Setup the "emulator elapsed time" label
        emulatorTimeElapse_ = new JLabel("");
        emulatorTimeElapse_.setBorder( new EmptyBorder(0,0,0,30) );
        emulatorTimeElapse_.setForeground( Color.BLUE );
        emulatorTimeElapse_.setFont( new Font("Dialog",Font.BOLD,16) );
        emulatorTimeElapse_.setToolTipText(Localizer.getString("Emulator_Elapsed_Time_TT"));
        bannerPanel.add( emulatorTimeElapse_, BorderLayout.CENTER);

		toolBarPanel_ = new JPanel( new BorderLayout() );
		toolBarPanel_.add( bannerPanel, BorderLayout.EAST );

		// Without the face lift this panel builds the tab pane and the split pane itself. With the
		// face lift those are left null, and each method that uses them checks isFaceLiftOn first.
		if( !ConsoleUtils.getInstance().isFaceLiftOn() ) {
			//build up the toolbar
			toolBar_ = new ToolBar( this, buildVersion_ );
			toolBarPanel_.add( toolBar_, BorderLayout.CENTER );
	
			//add the banner to the EAST portion of the panel
			if( bannerImage != null ) {
				bannerIconLabel_ = new JLabel( bannerImage );
				bannerIconLabel_.setBorder( BorderFactory.createEmptyBorder(
					0,10,0,10 ) );
				bannerPanel.add( bannerIconLabel_, BorderLayout.EAST );
			}
	
			add( toolBarPanel_, BorderLayout.NORTH );
	
			tabpane_ = new HideableTabbedPane( 1 );
			tabpane_.setTabsHidden( true );
			add( tabpane_, BorderLayout.CENTER );
			tabpane_.addChangeListener(this);
	
			String margin = "   ";
			splitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			tabpane_.addTab( margin + Localizer.getString( "Design_Tab" )
				+ margin, null, splitPane_ );
			runtimePane_ = new RunPanel(this, 1);
			runtimePane_.setBorder(new EmptyBorder(5,0,0,0));
			tabpane_.addTab( margin + Localizer.getString( "Display_Tab" )
				+ margin , null, runtimePane_ );
			tabpane_.setBackgroundAt(DISPLAY_TAB, unselectedTabColor_);
			tabpane_.setBackgroundAt(DESIGN_TAB, UIManager.getColor("control"));
	
			overviewComponent_ = new OverviewComponent(this);
			tasksTabbedPane_ = overviewComponent_.getTasksTabbedPane();
			overviewComponent_.setBorder(new EmptyBorder(5,0,0,0));
			splitPane_.setLeftComponent(overviewComponent_);
	
			splitPane_.setContinuousLayout(true);
			splitPane_.setBorder(new EmptyBorder(0,0,0,0));
			detailComponent_ = new DetailComponent(this);
	        splitPane_.setRightComponent(detailComponent_);
	        
			// set the ui so that a divider drag can be started programmatically
			splitterUI_ = new SplitterUI_();
			splitPane_.setUI(splitterUI_);

			//size the VPM frame to the screen
			final Rectangle maximumWindowBounds 
				= GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getMaximumWindowBounds();

			// The first divider position is 15% of the screen width, for example 288 px on a
			// 1920-pixel screen. It is set before the listener is added, so that this first value
			// is not saved as a preference.
			double relativeSplitterLocation = 0.15;
				
			Dimension screenDim = 
				Toolkit.getDefaultToolkit().getScreenSize();
			int splitterLocation 
				= (int)(screenDim.width * relativeSplitterLocation );
				
			splitPane_.setDividerLocation( splitterLocation );
			splitterChangeListener_ = new SplitterChangeListener_();
			splitPane_.addPropertyChangeListener( JSplitPane.DIVIDER_LOCATION_PROPERTY,
				splitterChangeListener_);
	
			setBounds(maximumWindowBounds);
			Notifier.get().addListener(this);
			toolBar_.startup(connectAtStartup);
			addComponentListener(this);

			// load the saved floating display size and location.
			Settings settings = Settings.getSettings();
			// A saved height of 0 means the floating display was closed when the program last
			// exited.
			if (settings.getFloatingDisplayDim().getHeight() != 0)
			{
				Floatable.getInstance().initFloatable(
					settings.getFloatingDisplayDim(), 
					settings.getFloatingDisplayLocation());
				Floatable.getInstance().setVisible(true);
			}
		} else {
			toolBar_ = new ToolBar( this, buildVersion_ );
	
			//add the banner to the EAST portion of the panel
			if( bannerImage != null ) {
				bannerIconLabel_ = new JLabel( bannerImage );
				bannerIconLabel_.setBorder( BorderFactory.createEmptyBorder(
					0,10,0,10 ) );
				bannerPanel.add( bannerIconLabel_, BorderLayout.EAST );
			}
	
			bannerPanel.add( emulatorTimeElapse_, BorderLayout.WEST);
	
			runtimePane_ = new RunPanel( this );

			runtimePane_.setBorder(new EmptyBorder(5,0,0,0));
	
			overviewComponent_ = new OverviewComponent(this);
			tasksTabbedPane_ = overviewComponent_.getTasksTabbedPane();
			overviewComponent_.setBorder(new EmptyBorder(5,0,0,0));
			
			detailComponent_ = new DetailComponent(this);

			splitterUI_ = new SplitterUI_();
			
			//size the VPM frame to the screen
			final Rectangle maximumWindowBounds 
				= GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getMaximumWindowBounds();

			double relativeSplitterLocation = 0.15;
				
			Dimension screenDim = 
				Toolkit.getDefaultToolkit().getScreenSize();
			
			splitterChangeListener_ = new SplitterChangeListener_();

			//init size of the display
			setBounds(maximumWindowBounds);
			Notifier.get().addListener(this);
			toolBar_.startup(connectAtStartup);
			addComponentListener(this);

			// load the saved floating display size and location.
			Settings settings = Settings.getSettings();
			if (settings.getFloatingDisplayDim().getHeight() != 0)
			{
				Floatable.getInstance().initFloatable(
					settings.getFloatingDisplayDim(), 
					settings.getFloatingDisplayLocation());
				Floatable.getInstance().setVisible(true);
			}
		}

		displayEmulatorTimeoutListener_ = new DisplayEmulatorTimeoutListener_();
		Settings.getSettings().addPropertyChangeListener("DisplayEmulatorTimeout",
				displayEmulatorTimeoutListener_);
	}

	/**
	 * Create a skeletal VPM.
	 */
	public VPM()
	{
	}

	/**
	 * Destruct the VPM Panel and remove all listeners, views, etc.
	 */
	void destruct()
	{
		Notifier.get().removeListener(this);
		removeComponentListener( this );
		Settings.getSettings().removePropertyChangeListener("DisplayEmulatorTimeout",
				displayEmulatorTimeoutListener_);

		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			splitPane_.removePropertyChangeListener( JSplitPane.DIVIDER_LOCATION_PROPERTY,
				splitterChangeListener_);
			remove( toolBarPanel_ );
			tabpane_.removeChangeListener( this );
			tabpane_.removeAll();
			remove( tabpane_ );
			splitPane_.removeAll();
		} else {
			remove( toolBarPanel_ );
		}

		if (emulatorTimer_ != null)
		{
			emulatorTimer_.stop();
			emulatorTimer_ = null;
		}
		communicator_ = null;
		tasksTabbedPane_ = null;
		controller_ = null;
		userPreferences_ = null;
		toolBar_ = null;
		toolBarPanel_ = null;
		toolSetupSupport_ = null;
		toolRuntimeSupport_ = null;
		detailComponent_ = null;
		overviewComponent_ = null;
		runtimePane_ = null;
		runtimePane_ = null;
	}

	/**
	 * Called by the emulator timer to refresh the emulator time label.
     *
	 * @param e ActionEvent object
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
        if (e.getSource()==emulatorTimer_)
        {
            checkTime();
        }
	} // END actionPerformed

	/**
	 * method to pass the escape key to the appropriate vpm tool
	 */
	public void handleVPMEscapeKey()
	{
		if (communicator_ != null)
		{
			int mode = communicator_.getMode();
			switch (mode)
			{
				case 4:
					Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_MODE,this);
					break;
				case 5:
					Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_DESTINATION_MODE,this);
					break;
				case 6:
					Notifier.get().fireNotification(VPMNotificationEvent.END_TRAINABLE_TOOL_PATCHING_MODE,this);
					break;
				case 7:
					Notifier.get().fireNotification(VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE,this);
					break;
				case 8:
					Notifier.get().fireNotification(VPMNotificationEvent.END_PROMOTING_INPUT_MODE,this);
					break;
				case 9:
					Notifier.get().fireNotification(VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE,this);
					break;
				case 15:
					Notifier.get().fireNotification(VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE,this);
					break;
				case 16:
					Notifier.get().fireNotification(VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE,this);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Makes the display view visible
	 * 
	 * @param show Denotes if we're switching to the display view
	 */
	void showDisplayView( boolean show )
	{
		if( taskView_ != null && displayView_ != null && !aboutToDisconnect_)
		{
			if( show && DockingManager.isMinimized( displayView_ ) )
			{
				DockingManager.setMinimized( displayView_, false);
				DockingManager.dock( displayView_, propertiesView_,
					"NORTH", 0.3f );
			}
			else if( !show && DockingManager.isDocked( displayView_ )  )
			{
				DockingManager.setMinimized( displayView_, true, 2 );

			}
		}
	}

	/**
	 * Event Handler for notification.
	 * 
	 * @param event NotificationEvent object containing info about which
	 * notification(s) to listen for.
	 * @return boolean If true, we will listen for the event, else we won't.
	 */
	public boolean qualifyNotification(NotificationEvent event)
	{
		Communicator communicator = getCommunicator();
		VisionDevice1 visionDevice = communicator.getVisionDevice();
		Object eventData = event.getData();
		Object eventSource = event.getSource();

		// The identity checks run first, so events raised by this VPM, its communicator or its
		// device qualify no matter what the type is.
		if (this == eventSource)
			return true;
		if ( communicator == eventSource)
			return true;
		if ( visionDevice == eventSource )
			return true;
		else if ( eventSource instanceof VisionSystemSetup.VisionSystemSetupPanel)
			return ((VisionSystemSetup.VisionSystemSetupPanel) eventSource).getDevice() == visionDevice;
		else if (visionDevice != null && visionDevice == eventData)
			return true;
		else
		{
			int id = event.getType();
			// For these types the event data has to be a VisionDevice1, because the cast throws on
			// any other type.
			if (id == 115
				|| id == 116
				|| id == 118
				|| id == 137
				|| id == 119)
				return ((VisionDevice1)event.getData() == visionDevice);
			else if( id == 117 )
				return ( visionDevice == event.getSource() );
			else if (id == VPMNotificationEvent.NEW_PROGRAM_CREATED)
				return visionDevice == ((VisionProgram1)event.getData()).
					getVisionDevice();
			else if( id == 9 )
			{
				// veto deletes coming from the setup tools unless this
				// camera's tab is on top
				if( ( toolSetupSupport_.getFileManagerSetup() == eventSource	
					|| toolSetupSupport_.getLogViewerSetup() == eventSource 
					|| toolSetupSupport_.getCameraSetup() == eventSource
					|| toolSetupSupport_.getSystemSetup() == eventSource 
					|| toolSetupSupport_.getVisionSystemSetup() == eventSource
					|| toolSetupSupport_.getFileCameraSetup() == eventSource
					|| toolRuntimeSupport_.getSystemRuntime() == eventSource )
					&& ! VpmFrame.getVpmFrame().isCameraTabOnTop( this ) )
				{
					event.setVetoed();
				}
	
				return false;
			}
			else 		
			if (id != 1 && id != 2 &&
				id != 3 && id != 5 &&
				!(eventSource instanceof Communicator) && (
					(isMyCameraTabOnTop() || 
						VpmFrame.getVpmFrame().isSummaryTabOnTop()) &&
					communicator_.getMode() != 13 ))
				return true;
			else if (id == AssistantNotificationEvent.SELECT_CONNECT_PROMPT)
				return eventSource instanceof NoConnectionSetup;
			else if (id == 14)
				return true; // NOTE: overrides isMyCameraTabOnTop()
			else if (id == 1 || id == 2 ||
						id == 3 || id == 5 )
			{
				String vdmAddress = (String) eventData;
				if (visionDevice != null)
				{
					if (vdmAddress.equals( visionDevice.getVdmAddress()))
						return true;
				}
				else
				{
					// With no device connected, an empty failed address accepts connection events
					// for any address. Once a failure has been recorded, only events for that same
					// address get through, so this VPM does not react to transfers that belong to
					// other cameras.
					if (failedVdmAddress_.length() == 0 ||
						failedVdmAddress_.equals(vdmAddress))
					{
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Handles the notifications that qualify for this VPM.
	 */
	@Override
	public void notification(NotificationEvent event)
	{
		if (!qualifyNotification(event))
			return;

		int id = event.getType();
		Object eventData = event.getData();

		switch (id)
		{
			case 2:
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					tabpane_.setEnabled(true);
				}
				failedVdmAddress_ = "";
				break;
			case 1:
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					tabpane_.setEnabled(false);
				}
				failedVdmAddress_ = (String) eventData;
				break;
			case 3:
			case 5:
				abandonVisionDevice();
				failedVdmAddress_ = (String) eventData;
				break;
			case 10:
				processModeChange(communicator_.getMode(),communicator_.getMode());
				break;
			case 117:
			{
				processModeChange(communicator_.getMode(),communicator_.getMode());

				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run() {
						VpmFrame.getVpmFrame().refreshMultipleDisplayPanel( false );
					}
				});
				break;
			}
			case VPMNotificationEvent.MODE_CHANGED:
			{
				int mode = ((Integer)eventData).intValue();
				int prevMode = ((Integer)event.getExtraData()).intValue();
				processModeChange(mode, prevMode);

				// The refresh is deferred until after the current event has been handled.
				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run() {
						VpmFrame.getVpmFrame().refreshMultipleDisplayPanel( false );
					}
				});
				break;
			}
			case VPMNotificationEvent.EDIT_THIS_TOOL:
			{
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					tabpane_.setSelectedIndex(DESIGN_TAB);
				} else {
					VpmFrame.getVpmFrame().
						switchToDesignMode();
				}
				break;
			}
			
			case 137:
			{
				if( emulatorTimer_ != null ) {
					TaskManager taskManager = 
						communicator_.getVisionDevice().getTaskManager();
					ErrorTypeHolder err = new ErrorTypeHolder();
					String timeStr = taskManager.getEmulatorRemainingTime( err );

					// When the remaining time is "0" the label is hidden. The timer keeps running,
					// and checkTime keeps the label hidden as long as the value stays "0".
					if( timeStr.equals( "0" ) ) {
						emulatorTimeElapse_.setVisible( false );
						emulatorTimeElapse_.setText("");
				        updateEmulatorElapsedTime();
					}
				}
				break;
			}
			case VPMNotificationEvent.CONNECTED_TO_DEVICE:
			{
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					getUserPreferences();
					// restore the saved splitter location and tab
					double relativeSplitterLocation =
						getUserPreferences().getMainSplitterLocation();
					Dimension screenDim =
						Toolkit.getDefaultToolkit().getScreenSize();
					int splitterLocation
						= (int)(screenDim.width * relativeSplitterLocation );
					// A stored value of -1.0 means no location was ever saved, and it is replaced
					// by the fixed pixel default. Any other value is a fraction of the screen
					// width; for example 0.15 on a 1920-pixel screen gives 288.
					if (relativeSplitterLocation == -1.0)
					{
						splitterLocation = DEFAULT_SPLITTER_LOC;
					}
					splitPane_.setDividerLocation( splitterLocation );
					lastTab_ = getUserPreferences().getLastTabOnTop();
					// If the tab that was saved last is disabled in the current mode, design is
					// shown instead, because a disabled tab cannot be selected.
					if (!tabpane_.isEnabledAt(lastTab_))
					{
						lastTab_ = DESIGN_TAB;
					}
					tabpane_.setSelectedIndex(lastTab_);
				} else {
					getUserPreferences();
					lastTab_ = getUserPreferences().getLastTabOnTop();
					if (lastTab_ == DESIGN_TAB) {
						VpmFrame.vpmFrame_.loadDesignPerspective(false);
					} else {
						VpmFrame.vpmFrame_.loadDisplayPerspective(false);
					}
				}

				VisionDevice1 device = (VisionDevice1) eventData;
				String deviceName = device.getName();
				if (deviceName != null && currentDeviceDescription_ != null)
				{
					VpmFrame.getVpmFrame().deviceNameChanged(this, deviceName);
				} 

				// The emulator timer is created only for emulators, and only while the timeout
				// display setting is on. Each tick calls actionPerformed and then checkTime.
				if( ((VisionDevice1)eventData).isEmulator() ) {
					if( Settings.getSettings().getDisplayEmulatorTimeout() ) {
						emulatorTimer_ = new Timer( EMULATOR_POLL_INTERVAL,
								this );
						startTime_ = System.currentTimeMillis();
						emulatorTimer_.start();
						checkTime();
					}
				} else {
					emulatorTimeElapse_.setText("");
					emulatorTimeElapse_.setVisible(false);
			        updateEmulatorElapsedTime();
				}

				// Apps listed for loading at startup but missing on the device are removed only
				// when the user confirms the dialog.
				String[] appNames = device.getMissingAppsToLoadOnStartup();

				boolean removeFiles = false;
				if (appNames.length > 0)
				{
					String title = Localizer.getString( "Missing_Load_On_Startup_Title" );
					String message = Localizer.getString( "Missing_Load_On_Startup_Message" );
					ConfirmDeleteDialog dlg = new ConfirmDeleteDialog( title, message, appNames );
					dlg.setVisible( true );
					removeFiles = dlg.getStatus();
				}
				if (removeFiles)
				{
					device.removeMissingAppsToLoadOnStartup();
				}
				break;
			}
			case VPMNotificationEvent.DISCONNECTED_FROM_DEVICE:
			{
				updateTitleText();
				userPreferencesFetched_ = false;
				// Reading the preferences is forced again, so the next camera's saved settings are
				// used rather than those of the device that just disconnected.
				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.vpmFrame_.clearSummaryPerspectives();
					if (eventData instanceof VisionDevice1) {
						VpmFrame.vpmFrame_.clearDesignPerspectives(
							((VisionDevice1)eventData).getIPAddress());
						VpmFrame.vpmFrame_.clearDisplayPerspectives(
							((VisionDevice1)eventData).getIPAddress());
					}
				}
				// The timer is stopped before its reference is dropped, so that no more ticks call
				// checkTime against a disconnected device.
				if (emulatorTimer_ != null)
				{
					emulatorTimer_.stop();
					emulatorTimer_ = null;
				}
				emulatorTimeElapse_.setVisible(false);
				emulatorTimeElapse_.setText("");
				updateEmulatorElapsedTime();
				break;
			}
			case VPMNotificationEvent.PROGRAM_SELECTION_CHANGE:
			{
				VisionProgram1 visionProgram = (VisionProgram1) eventData;
				currentVisionProgram_ = visionProgram;
				String text = createTitleText();
				if (null != text)
				{
					VpmFrame.getVpmFrame().setTitle(text);
				}
				if (visionProgram != null)
				{
					VpmFrame.getVpmFrame().refreshMultipleDisplayPanel(true);
				}
				break;
			}							
			case AssistantNotificationEvent.DEVICE_CONNECTION_EVENT:
			{
				processAssistantDeviceConnectionEvent(event);
				break;
			}
			case 118:
				updateTitleText();
				break;
			case 119:
			{
				updateTitleText();
				break;
			}
			case AssistantNotificationEvent.DEVICE_NAME_CHANGE_EVENT:
			{
				String newDeviceName = (String)eventData;

				if (newDeviceName != null && currentDeviceDescription_ != null)
				{
					if( newDeviceName.length() > 0 ) {
						currentDeviceDescription_.setName(newDeviceName);
					}
					String text = createTitleText();
					if (null != text)
					{
						VpmFrame.getVpmFrame().setTitle(text);
					}
					VpmFrame.getVpmFrame().deviceNameChanged(this, newDeviceName);
				} 

				break;
			}

			case AssistantNotificationEvent.APPLICATION_ROOT_EVENT:
			{
				String newRootPath = (String)eventData;
				try
				{
					controller_.setRootPath(newRootPath);
				}
				catch (Exception e)
				{	
				}
				break;
			}
			case 14:
			{
				handleVPMEscapeKey();
				break;
			}
			case VPMNotificationEvent.TAB_CHANGED:
			{
				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					// Under the face lift, mode switches come in as event 321 instead of through
					// stateChanged. The same design and display setup is repeated here while
					// continuous triggers are paused.
					lastTab_ = ((Integer)event.getData()).intValue();
					if (tasksTabbedPane_ != null) {
						tasksTabbedPane_.pauseContinuousTriggers(true);
					}
					switch (lastTab_)
					{
						case DESIGN_TAB:
							if( runtimePane_ != null ) {
								runtimePane_.killOSKApp();
							}
							if (tasksTabbedPane_ != null && 
									communicator_.isTaskTabSelected()) {
								tasksTabbedPane_.selectTaskNodeIfNothingSelected();
							}
							if (overviewComponent_ != null)
							{
								overviewComponent_.switchedFromRuntimeToolBarToTask();
							}
							toolBar_.configureForVPM(false);
							VpmFrame.getVpmFrame().configureForMode(true);
							break;
						case DISPLAY_TAB:
							showWaitDisplay(true);
							try {
								if (overviewComponent_ != null)
								{
									JToolBar toolBar = 
										overviewComponent_.switchedToRuntimeToolBarFromTask();
									runtimePane_.configureForRuntime(toolBar);
								}
								VpmFrame.getVpmFrame().configureForMode(false);
							} finally {showWaitDisplay(false);}
							break;
						default:
							break;
					}
					getUserPreferences().setLastTabOnTop(lastTab_);
					VpmFrame.getVpmFrame().setTitle( createTitleText() );
					if (tasksTabbedPane_ != null) {
						tasksTabbedPane_.pauseContinuousTriggers(false);
					}
				}
				break;	
			}
			case 358:
			{
				if (emulatorTimer_ != null)
				{
					// Resetting the start time opens a new 30-second window in which checkTime
					// always shows the label.
					startTime_ = System.currentTimeMillis();
					checkTime();
				}
				break;
			}
			case VPMNotificationEvent.VPM_INSTANCE_EXITING:
				destruct();
				break;
			default:
				break;
		}
	}
	
	/* Updates the emulator remaining time label.
	 */
	 private void checkTime() 
	 {
		TaskManager taskManager = 
			communicator_.getVisionDevice().getTaskManager();
		ErrorTypeHolder err = new ErrorTypeHolder();
		String timeStr = taskManager.getEmulatorRemainingTime( err );

		if (ErrorChecker.isError(err))
		{
			timeStr = "Error";
		}

		// always display during the first 30 seconds
		long elapsed = System.currentTimeMillis() - startTime_;
		// For the first 30000 ms after the start time the label is always shown, except when the
		// time is "0".
		boolean display = elapsed < 30000;

		if( timeStr.equals("0") ) {
			display = false;
		} else if( !display ) {
			// after the first 30 seconds display only when the
			// emulator is about to shut down
			boolean shuttingDownSoon = taskManager.isEmulatorAboutToShutdown( err );
			// An error from the shutdown query overrides the time, and the label is forced visible
			// to show "Error".
			if (ErrorChecker.isError(err))
			{
				timeStr = "Error";
				display = true;
			} else if( shuttingDownSoon ) {
				display = true;
				// This assumes the time text has two digits after the first colon. For example
				// "00:00:45" gives "00" and is shown as "< 00:01". A colon at index 0 or no colon
				// at all leaves the text unchanged.
				int divIndex = timeStr.indexOf(":");
				if( divIndex > 0 ) {
					String minText = timeStr.substring(
						divIndex+1, divIndex+3 );
					if( minText.equals("00") ) {
						timeStr = "< 00:01";
					}
				}
			} else {
				display = false;
			}
		}
		if( display ) {
			emulatorTimeElapse_.setVisible(true);
			emulatorTimeElapse_.setText(
			    Localizer.getString( "Emulator_Elapsed_Time_Label" ) + 
			    ": " + timeStr );
		} else {
			emulatorTimeElapse_.setVisible(false);
			emulatorTimeElapse_.setText("");
		}
        updateEmulatorElapsedTime();
	 } // end checkTime()

	/**
	 * sets the Resource Bundle revisions after the bundles are loaded.  First
	 * entry of the array is expected to be the OEM 'dot' revision, second entry
	 * is the language specific OEM bundle revision and the third is the
	 * internal bundle revision.
	 * 
	 * @param revs Array containing the resource bundle revisions
	 */
	public void setResourceBundleRevisions( int[] revs )
	{
		// The array needs at least three entries, or this throws.
		resourceBundleRevNumber_ = revs[0];
		resourceBundleTranslationRevNumber_ = revs[1];
		internalResourceBundleRevNumber_ = revs[2];
	}

	/**
	 * returns the Resource Bundle revisions.  The returned array will have
	 * the first value as the oem 'dot' revision, the second value as the
	 * language specific OEM bundle revision, and finally, the third value
	 * as the internal bundle revision.
	 * 
	 * @return The resource bundle revisions
	 */
	int[] getResourceBundleRevisions()
	{
		return new int[]{ resourceBundleRevNumber_,
			resourceBundleTranslationRevNumber_, 
			internalResourceBundleRevNumber_ };
	}

	/**
	 * Method to set the internal ToolBar
	 * @param toolbar Tool Bar to use
	 */
	public void setToolBar( ToolBar toolbar )
	{
		toolBarPanel_.remove( toolBar_ );
		toolBar_ = toolbar;
		toolBarPanel_.add( toolBar_, BorderLayout.CENTER );
	}

	/**
	 * Switches to the display tab
	 */
	public void selectDisplayTab()
	{
		if( ConsoleUtils.getInstance().isFaceLiftOn() ) {
			VpmFrame.vpmFrame_.loadDisplayPerspective(false);
		} else {
			tabpane_.setSelectedIndex( DISPLAY_TAB );
		}
	}

	/**
	 * Switches to the design tab
	 */
	public void selectDesignTab()
	{
		if( ConsoleUtils.getInstance().isFaceLiftOn() ) {
			VpmFrame.vpmFrame_.loadDesignPerspective(false);
		} else {
			tabpane_.setSelectedIndex( DESIGN_TAB );
		}
	}

	/**
	 * Listener for tabbed pane tab change
	 * @param e ChangeEvent object
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Continuous triggers stay paused while tabs are switched, and they are resumed at the
		// end.
		if (tasksTabbedPane_ != null)
		{
			tasksTabbedPane_.pauseContinuousTriggers( true );
		}

		int prevTab = lastTab_;
		lastTab_ = tabpane_.getSelectedIndex();
		//highlight the selected tab in the tabbedpane
		int count = tabpane_.getTabCount();
		// Every tab is reset to the unselected color first, then the selected one is painted with
		// the control color.
		for( int i=0; i<count; i++ ) 
		{
			tabpane_.setBackgroundAt(i, unselectedTabColor_);
		}
		tabpane_.setBackgroundAt(lastTab_, UIManager.getColor("control"));
		switch (lastTab_)
		{
			case DESIGN_TAB:
				if( runtimePane_ != null ) {
					runtimePane_.killOSKApp();
				}
				if (tasksTabbedPane_ != null && 
						communicator_.isTaskTabSelected()) {
					tasksTabbedPane_.selectTaskNodeIfNothingSelected();
				}
				toolBar_.unconfigureForRuntime();
				if (overviewComponent_ != null)
				{
					overviewComponent_.switchedFromRuntimeToTask();
				}
				toolBar_.configureForVPM(false);
				break;
			case DISPLAY_TAB:
				showWaitDisplay(true);
				try {
					if (overviewComponent_ != null)
					{
						toolBar_.configureForRuntime(
							runtimePane_.getPartsListComboBox(),
							overviewComponent_.switchedToRuntimeFromTask());
					}
				} finally {showWaitDisplay(false);}
				break;
			default:
				break;
		}
		// This event is also sent under the face lift path in notification. The data carries the
		// new tab and the extra data carries the previous tab.
		Notifier.get().fireNotification(
			new NotificationEvent(VPMNotificationEvent.TAB_CHANGED,
			this, new Integer(lastTab_), new Integer(prevTab)));
		getUserPreferences().setLastTabOnTop(lastTab_);
		String text = createTitleText();
		if (null != text)
		{
			VpmFrame.getVpmFrame().setTitle(text);
		}
		if (tasksTabbedPane_ != null)
		{
			tasksTabbedPane_.pauseContinuousTriggers( false );
		}
	} // end stateChanged


	/**
	 * Utility method which enhances readability; returns true if this instance 
	 * of vpm is for 'my' device with the current vd tab.
	 * @return Returns true if this instance of vpm is for 'my' device with the current vd tab
	 */
	public boolean isMyCameraTabOnTop()
	{
		return VpmFrame.getVpmFrame().isCameraTabOnTop( this );
	}
	
	/**
	 * Convenience method for isSummaryTabOnTop in VpmFrame.
	 * @return Returns whether the summary tab is on top
	 */
	public boolean isSummaryTabOnTop()
	{
		return VpmFrame.getVpmFrame().isSummaryTabOnTop();
	}

	/**
	 * Method to determine the tab that is on top (design/display)
	 * @return Returns which tab is on top ( DESIGN_TAB=0, DISPLAY_TAB=1 )
	 */
	int whichTabOnTop()
	{
		if (ConsoleUtils.getInstance().isFaceLiftOn()) {
			return lastTab_;
		} else {
			return tabpane_.getSelectedIndex();
		}
	}

	/**
	 * Method to handle a VD connection event.
	 * @param notificationEvent A NotificationEvent that contains information
     *                          about the current setup
	 */
	private void processAssistantDeviceConnectionEvent(NotificationEvent notificationEvent)
	{
		DeviceConnectionEvent event = 
			(DeviceConnectionEvent)notificationEvent.getData();
		int state = event.getConnectionState();
		
		// State 4 is a request to disconnect. It is vetoed unless the toolbar agrees, and only
		// once the toolbar agrees does the disconnect go ahead.
		if (state == 4)
		{
			if (!toolBar_.aboutToDisconnect())
			{
				notificationEvent.setVetoed();
			}
			else
			{
				internalDeviceConnection(event);
			}
		}
		else if( state == 0 )
		{
			toolBar_.disconnected();
		}

	} // end of processAssistantDeviceConnectionEvent

	/**
	 * @param event the device connection event.
	 */
	void internalDeviceConnection(DeviceConnectionEvent event)
	{
		VisionDeviceManager vdm = event.getVDManager();
		// The tab selected at this point is saved, so the next session opens on the same tab.
		int selectedTab = DESIGN_TAB;
		if (ConsoleUtils.getInstance().isFaceLiftOn()) {
			selectedTab = lastTab_;
		} else {
			selectedTab = tabpane_.getSelectedIndex();
		}

		switch( event.getConnectionState() )
		{
			case 1:
			{
				if( event.getPassword() != null )
				{
					AssistantNotificationEvent asstEvent = 
						new AssistantNotificationEvent(
						AssistantNotificationEvent.DEVICE_CONNECTION_EVENT, this, event );
					Notifier.get().fireNotification( asstEvent );
				}
				VisionDevice1 device = communicator_.getVisionDevice();
				if( null != device ) {
					if( !device.isOnline() ) {
						tasksTabbedPane_.initializeImageHistory();
					}
				}
				break;
			}
			case 4:
			{
				// While this flag is set, showDisplayView ignores requests, so the docking layout
				// is not changed during the disconnect.
				aboutToDisconnect_ = true;
				// wrote out settings for offline programmer.
				if( ! communicator_.getVisionDevice().isOnline() )
				{
					vdm.saveSettings( VD_SETTINGS_FILE );
				}
				communicator_.aboutToDisconnect();
				// save off state of active tab across vpm sessions
				getUserPreferences().setLastTabOnTop( selectedTab );
				currentDeviceDescription_ = null;
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().setCameraTabName( 
						this, Localizer.getString("Not_Connected"), false, false );
				}
				aboutToDisconnect_ = false;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Helper method to mark the connection as no longer available.
	 */
	private void abandonVisionDevice()
	{
		setDeviceDescription( null );
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			tabpane_.setEnabled( true );
		}
		DeviceConnectionEvent connectEvent = 
			new DeviceConnectionEvent( this, 0,
				null, null, null, null, 0 );
		internalDeviceConnection(connectEvent);
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			VpmFrame.getVpmFrame().setCameraTabName( 
				this, Localizer.getString("Not_Connected"), false, false );
		}
	}
	
	/**
	 * Make the banner label visible or not
	 */
	void updateBannerLabelVisibility()
	{
		if( bannerIconLabel_ != null )
		{
	        int bannerWidth = bannerIconLabel_.getWidth();
	        int vpmWidth = getWidth();
	        // The banner is hidden whenever it would not fit beside the toolbar.
	        if( bannerWidth + toolBarWidth_ > vpmWidth )
	        {
				bannerIconLabel_.setVisible(false);
	        }
	        else
	        {
				bannerIconLabel_.setVisible(true);
	        }
		}
	}
	
	/**
	 * Retreives the fully qualified path to the splash.jpg file.
	 * @return String Empty string if file doesn't exist
	 */
	String getSplashPath()
	{
		return VpmFrame.getVpmFrame().getSplashPath();
	}
	
	/**
	 * Retreives the flag to disable exit command in toolbar.
	 * @return boolean True if we are to disable exit otherwise false
	 */
	boolean isExitIconDisabled()
	{
		return VpmFrame.getVpmFrame().isExitIconDisabled();
	}
	
	/**
	 * Gets the Controller being used by this VPM
	 * @return Controller being used by this VPM
	 */
	Controller getController()
	{
		return controller_;
	}

	/**
	 * Gets the UserPreferences object for this VPM
	 * @return UserPreferences object for this VPM
	 */
	public UserPreferences getUserPreferences()
	{
		if (!userPreferencesFetched_)
		{
			VisionDevice1 device = null;
			if( communicator_ != null ) 
			{
				device = communicator_.getVisionDevice();				
			}
			// Preferences are read again until a read succeeds. If no device is connected, a null
			// device is passed.
			userPreferencesFetched_ = userPreferences_.readPreferences(device);
		}
		return userPreferences_;
	}

	/**
	 * Gets the DetailComponent panel of the main splitPane (VPM panel)
	 * @return DetailComponent
	 */
	DetailComponent getDetailComponent()
	{
		return detailComponent_;
	}

	/**
	 * Gets the currentDeviceDescription_ object which is set by calling
	 * setDeviceDescription()
	 * @return DeviceDescription currentDeviceDescription_
	 */
	DeviceDescription getCurrentDeviceDescription()
	{
		return currentDeviceDescription_;
	}

	/**
	 * Gets the Communicator
	 * @return Communicator
	 */
	public Communicator getCommunicator()
	{
		return communicator_;
	}

	/**
	 * Gets the TasksTabbedPane
	 * @return TasksTabbedPane
	 */
	TasksTabbedPane getTasksTabbedPane()
	{
		return tasksTabbedPane_;
	}

	/**
	 * Gets the ToolBar which contains the buttons for the button bar
	 * @return Toolbar
	 */
	public ToolBar getToolBar()
	{
		return toolBar_;
	}

	/**
	 * Gets the ToolBar Panel which contains the banner and 
	 * the ToolBar.
	 * 
	 * @return JPanel containing the toolbar and banner
	 */
	public JPanel getToolBarPanel()
	{
		return toolBarPanel_;
	}

	/**
	 * Returns the ToolSetupSupport for this VPM instance
	 * @return ToolSetupSupport for this VPM instance
	 */
	public ToolSetupSupport getToolSetupSupport()
	{
		return toolSetupSupport_;
	}

	/**
	 * Returns the ToolRuntimeSupport for this VPM instance
	 * @return ToolRuntimeSupport for this VPM instance
	 */
	public ToolRuntimeSupport getToolRuntimeSupport()
	{
		return ( toolRuntimeSupport_ );
	}

	/**
	 * Gets the RunPanel
	 * @return RunPanel
	 */
	RunPanel getDisplayPanel()
	{
		return runtimePane_;
	}

	/**
	 * Gets the selected tab value
	 * @return selected tab value (defined by DISPLAY_TAB or DESIGN_TAB)
	 */
	public int getSelectedTab()
	{
		if ( ! ConsoleUtils.getInstance().isFaceLiftOn()) {
			return tabpane_.getSelectedIndex();
		} else {
			return lastTab_;
		}
	}
	
	/**
	 * Sets the specified connected security level
	 * @param secured If false, level is not applied
	 * @param level Security level to store in internal
	 */
	void setConnectedSecurityLevel( boolean secured, int level )
	{
		if( secured ) {
			connectedSecurityLevel_ = level;
		}
	}
	
	/**
	 * Gets the connected security level
	 * @return Security level
	 */
	int getConnectedSecurityLevel()
	{
		return connectedSecurityLevel_;
	}

	/**
	 * sets and displays the DeviceDescription for the Vision Device Camera being 
	 * connected.  Display consists of updating the Device name in the window 
	 * title.
	 */
	void setDeviceDescription(DeviceDescription deviceDescription)
	{
		currentDeviceDescription_ = deviceDescription;
		String text = createTitleText();
		if (null != text)
		{
			VpmFrame.getVpmFrame().setTitle(text);
		}
		if( null != currentDeviceDescription_)
		{
			VpmFrame.getVpmFrame().setCameraTabName( 
				this, currentDeviceDescription_.getName(), true, false );
		}
		else
		{
			VpmFrame.getVpmFrame().setCameraTabName( 
				this, "Not Connected", false, false );
		}
	} // end setDeviceDescription
	
	/**
	 * Method to create the title text for VPM
	 * @return String containing the new title
	 */
	private String createTitleText()
	{
		if( VpmFrame.getVpmFrame().isSummaryTabOnTop() )
		{
			return initialAppTitle_;
		}
		else if ( VpmFrame.getVpmFrame().isCameraTabOnTop( this ))
		{
			StringBuilder sb = new StringBuilder(initialAppTitle_);
	
			// The program name appears in the title only while the design tab is the last one
			// selected.
			if (currentVisionProgram_ != null && lastTab_ == 0)
			{
				String visionProgramName = currentVisionProgram_.getFileName().get();
				sb.append(" - [");
				sb.append(visionProgramName);
				sb.append("]");
			}
			if (currentDeviceDescription_ != null)
			{
				sb.append(" - (");
				if (currentDeviceDescription_.isLocalEmulator())
				{
					sb.append(Localizer.getString("Local_Emulator"));
				}
				else // network emulator or real device
				{
					sb.append( currentDeviceDescription_.getIpAddrAndHttpPort() );
				}
				sb.append(" ");
				sb.append(currentDeviceDescription_.getName());
				if( !currentDeviceDescription_.hasLockingPrivileges() )
				{
					sb.append(" - ");
					sb.append( Localizer.getString("Read_Only") );
				}
				sb.append(")");
			}
			return sb.toString();
		}
		// Null means this VPM does not own the title, and callers then leave the frame title as it
		// is.
		return null;
	}

	
	/**
	 * Method to update the title text when it changes
	 */
	void updateTitleText()
	{
		VisionProgram1 visionProgram =
			communicator_.getSelectedVisionProgram();
		currentVisionProgram_ = visionProgram;
							
		String text = createTitleText();
		if (null != text)
		{
			VpmFrame.getVpmFrame().setTitle(text);
		}
	}

	/**
	 * Method to brings up or hides the wait cursor and a tooltip in the south east
	 * corner of the VPM with a 'please wait' message.
	 * 
	 * @param wait show/hide wait correct (true/false)
	 */
	@Override
	public void showWaitDisplay( boolean wait )
	{
		VpmFrame.getVpmFrame().showWaitDisplay(wait, Localizer.getString("Wait_Message"));
	}

	/**
	 * Shows or hides the wait display with the message given by the caller.
	 * 
	 * @param wait show/hide wait correct (true/false)
	 * @param msg Message to display while 'please wait' is showing
	 */
	@Override
	public synchronized void showWaitDisplay(boolean wait, String msg)
	{
		VpmFrame.getVpmFrame().showWaitDisplay(wait, msg);
	}
	
	/**
	 * Destroys the wait display.
	 */
	public void destroyWaitDisplay()
	{	
		VpmFrame.getVpmFrame().destroyWaitDisplay();
		
	}

	/**
	 * Method to process mode changes throughout VPM and VPM Assistant.
	 * @param mode Individual communicator mode value
	 * @param prevMode Mode which we are switching from
	 */
	public void processModeChange(int mode, int prevMode)
	{
		// let all camera windows re-check their modes when entering or
		// leaving modes 10 and 11 or a patching / promoting mode.
		if( mode != prevMode &&  prevMode != 13 )
		{
			if( mode == 10 || prevMode == 10
				|| mode == 11 || prevMode == 11 )
			{
				VpmFrame.getVpmFrame().checkAllCameraModes();
			}
			else if( Communicator.isPatchingMode(mode) || Communicator.isPromotingMode(mode) || 
				Communicator.isPatchingMode(prevMode) || Communicator.isPromotingMode(prevMode) )
			{
				VpmFrame.getVpmFrame().checkAllCameraModes();
			}
		}
		// Each mode decides which of the design and display views can be used. Under the face lift
		// the frame's mode switches are changed in place of the tab pane.
		switch( mode )
		{
			case 2:  
			{
				if( !ConsoleUtils.getInstance().isFaceLiftOn() ) {
					tabpane_.setEnabledAt(DESIGN_TAB, true );
					boolean locked = false;
					if (communicator_.getVisionDevice() != null)
					{
						locked = communicator_.getVisionDevice().isLocked();
					}
					// When the device is locked, display is disabled. If display was showing, the
					// view is also moved back to design, so a disabled tab never stays selected.
					tabpane_.setEnabledAt(DISPLAY_TAB, !locked );
					if( locked && tabpane_.getSelectedIndex() == DISPLAY_TAB )
					{
						tabpane_.setSelectedIndex(DESIGN_TAB);
					}
				} else {
					VpmFrame.getVpmFrame().enableDesignMode(true);
					boolean locked = false;
					if (communicator_.getVisionDevice() != null)
					{
						locked = communicator_.getVisionDevice().isLocked();
					}
					VpmFrame.getVpmFrame().enableDisplayMode(!locked);
					if( locked && lastTab_ == DISPLAY_TAB ) {
						VpmFrame.getVpmFrame().selectDesignMode();
					}
				}
				break;
			} 
			
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 15:
			case 16:
			{
				// tool modes: only the design tab is enabled
				if ( !ConsoleUtils.getInstance().isFaceLiftOn() ){
					tabpane_.setEnabledAt(DISPLAY_TAB, false);
					tabpane_.setEnabledAt(DESIGN_TAB, true);
				} else {
					VpmFrame.getVpmFrame().enableDesignMode(true);
					VpmFrame.getVpmFrame().enableDisplayMode(false);
				}
				break;
			}
			case 10:
				// enable both tabs
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					tabpane_.setEnabledAt(DESIGN_TAB, true);
					tabpane_.setEnabledAt(DISPLAY_TAB, true);
				} else {
					VpmFrame.getVpmFrame().enableDesignMode(true);
					VpmFrame.getVpmFrame().enableDisplayMode(true);
				}
				break;

			// In mode 11 only the selected tab stays enabled under the tab pane. Under the face
			// lift both modes are disabled.
			case 11:
			{
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					// disable the tab that is not selected
					int tabOn = tabpane_.getSelectedIndex();
					if( tabOn == DISPLAY_TAB )
					{
						tabpane_.setEnabledAt(DESIGN_TAB, false);
					}
					else if( tabOn == DESIGN_TAB )
					{
						tabpane_.setEnabledAt(DISPLAY_TAB, false);
					}
				} else {
					if( lastTab_ == DISPLAY_TAB )
					{
						VpmFrame.getVpmFrame().enableDesignMode(false);
						VpmFrame.getVpmFrame().enableDisplayMode(false);
					}
					else if( lastTab_ == DESIGN_TAB )
					{
						VpmFrame.getVpmFrame().enableDisplayMode(false);
						VpmFrame.getVpmFrame().enableDesignMode(false);
					}
				}
			}
			break;
			case 13:
			{
				if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
					tabpane_.setEnabledAt(DESIGN_TAB, true);
					tabpane_.setEnabledAt(DISPLAY_TAB, true);
				} else {
					VpmFrame.getVpmFrame().enableDesignMode(true);
					VpmFrame.getVpmFrame().enableDisplayMode(true);
				}
				break;
			}
			default:
				if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
					tabpane_.setEnabledAt(DESIGN_TAB, true);
					tabpane_.setEnabledAt(DISPLAY_TAB, true);
				} else {
					VpmFrame.getVpmFrame().enableDesignMode(true);
					VpmFrame.getVpmFrame().enableDisplayMode(true);
				}
				break;
		}
	}
	
	/**
	 * Gets a list of tool outputs from the ToolSetupSupport object and returns them
	 * in a hashtable.
	 * 
	 * @return Hashtable containing the list of tool outputs
	 */
	Hashtable<String, ToolSetupSupport.ToolOutput> getToolOutputs()
	{

		return toolSetupSupport_.getToolOutputs();
	}

	/**
	 * 
	 * Determines is the  design tab is on top
	 * @return Returns who is currently on top (true=design tab, false=display tab)
	 */
	boolean isOnDesignTab()
	{
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			return (tabpane_.getSelectedIndex() == DESIGN_TAB);
		} else {
			return lastTab_ == DESIGN_TAB;
		}
	}
	
	/**
	 * Gets the current ROI Editors used for the current tab
	 * @return ROIEditor[] 
	 */
	ROIEditor[] getCurrentROIEditors()
	{
		ROIEditor[] editors = null;
		if( ! ConsoleUtils.getInstance().isFaceLiftOn()) {
			if( VpmFrame.getVpmFrame().isSummaryTabOnTop() ) {
				editors = runtimePane_.getSummaryTabROIEditors();
			} else if( tabpane_.getSelectedIndex() == DISPLAY_TAB )
			{
				editors = runtimePane_.getROIEditors();
			}
			else if( tabpane_.getSelectedIndex() == DESIGN_TAB )
			{
				editors = new ROIEditor[1];
				editors[0] = detailComponent_.getROIEditor();
			}
		} else {
			if( VpmFrame.getVpmFrame().isSummaryTabOnTop() ) {
				editors = runtimePane_.getSummaryTabROIEditors();
			} else if( lastTab_ == DISPLAY_TAB )
			{
				editors = runtimePane_.getROIEditors();
			}
			else if( lastTab_ == DESIGN_TAB )
			{
				editors = new ROIEditor[1];
				editors[0] = detailComponent_.getROIEditor();
			}
		}

		return editors;
	}
	
	/**
	 * Gets the path to the last dialog box to jump to a tool if present on the Properties Table
	 * @return Property path to jump to
	 */
	String getJumpToolPath() { return jumpToolPath_; }

	/**
	 * Implemented from ComponentListener
	 * @param e ComponentEvent object
	 */
	@Override
	public void componentResized( ComponentEvent e )
	{
		runtimePane_.snapToSize(); // completely refresh the run panel display.
		
		if( VpmFrame.getVpmFrame().getExtendedState() == JFrame.MAXIMIZED_BOTH )
		{
			// The toolbar width is measured only while the frame is maximized, so the banner check
			// always compares against the toolbar width at full size.
			toolBarWidth_ = toolBar_.getPreferredSize().width + 3;
		}
		updateBannerLabelVisibility();		
	}

	/**
	 * Implemented from ComponentListener
	 * @param e ComponentEvent object
	 */
	@Override
	public void componentHidden(ComponentEvent e) {}
	/**
	 * Implemented from ComponentListener
	 * @param e ComponentEvent object
	 */
	@Override
	public void componentMoved(ComponentEvent e) {}
	/**
	 * Implemented from ComponentListener
	 * @param e ComponentEvent object
	 */
	@Override
	public void componentShown(ComponentEvent e) {}
	
	/**
	 * Gets the focus owner for the current VpmFrame where one of the VPM instances
	 * live.
	 * 
	 * @return Focus owner for the current VPM
	 */
	Component getFocusOwner()
	{
		return VpmFrame.getVpmFrame().getFocusOwner();
	}
	
	/**
	 * Common exit code: saves the floating display state and disconnects.
	 * 
	 * @param checkFirst Prepare for disconnect before exiting VPM
	 * @return boolean True if we could exit VPM and false otherwise
	 */
	boolean exitVPM( boolean checkFirst )
	{
		// With checkFirst false the disconnect happens without asking the toolbar.
		boolean ok = checkFirst ? toolBar_.prepareForDisconnect() : true;
		if (ok)
		{
			Settings settings = Settings.getSettings();
			if (Floatable.getInstance().isVisible())
			{ 
				settings.setFloatingDisplayDim(Floatable.getInstance().getSize());
				settings.setFloatingDisplayLocation(Floatable.getInstance().getLocation());
			}
			else
			{
				// A zero size is saved when the floating display is hidden. The constructor treats
				// a height of 0 as meaning there is no floating display to restore.
				settings.setFloatingDisplayDim(
					new Dimension(0, 0));
				settings.setFloatingDisplayLocation(new Point(0,0));
			}
			toolBar_.performDisconnect();

			communicator_.vpmIsExiting();

		}
		return ok;
	} 
	

	/**
	 * method sends a mouse pressed which in turn will have the effect of causing a mouse move
	 * which will be black boxed (to not move the JSplitter) and an init of the dragger so that a
	 * mouse drag will move the splitter bar.
	 */
	void initMouseDrag()	{
		splitterUI_.initDragger();
	}

	void updateEmulatorElapsedTime() {
		if (null == communicator_) {
			return;
		}
        VisionDevice1 visionDevice = communicator_.getVisionDevice();
        if (visionDevice != null) {
            VisionDeviceManager vdm = visionDevice.getVisionDeviceManager();
    		if( vdm != null ) {
				// The frame's elapsed time is updated only for devices at the full license level.
				if (ConsoleUtils.getInstance().getDeviceLicenseLevel(vdm) == 
    					ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL) {
    				VpmFrame.getVpmFrame().updateEmulatorElapsedTime(this);
    			}
    		}
        }
	}
	
	/**
	 * Saves the main splitter location when the divider moves.
	 */
	public class SplitterChangeListener_ implements PropertyChangeListener
	{

		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if( !ConsoleUtils.getInstance().isFaceLiftOn() ) {
				int dividerLocation = splitPane_.getDividerLocation();
				// save off the location of the divider
				Dimension screenDim = 
					Toolkit.getDefaultToolkit().getScreenSize();
				// The location is saved as a fraction of the screen width so that it can be
				// restored on a different resolution; for example 288 px on a 1920-pixel screen is
				// saved as 0.15.
				double dividerPercent = dividerLocation / screenDim.getWidth();
				getUserPreferences().setMainSplitterLocation( dividerPercent );
				detailComponent_.splitterChanged();
			}
		}
	}
	
	public class DisplayEmulatorTimeoutListener_ implements PropertyChangeListener
	{

		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if( event.getPropertyName().equals("DisplayEmulatorTimeout") )
			{
				// Any existing timer is stopped before a new one is made, so that two timers never
				// poll at the same time.
				if( Settings.getSettings().getDisplayEmulatorTimeout()) {
					if (emulatorTimer_ != null)
					{
						emulatorTimer_.stop();
						emulatorTimer_ = null;
					}
					if( communicator_.getVisionDevice() != null
							&& communicator_.getVisionDevice().isEmulator() ) {
						emulatorTimer_ = new Timer( 
								EMULATOR_POLL_INTERVAL, VPM.this );
							startTime_ = System.currentTimeMillis();
							emulatorTimer_.start();
							checkTime();
					}
				} // do not display emulator timeout
				else {
					if (emulatorTimer_ != null)
					{
						emulatorTimer_.stop();
						emulatorTimer_ = null;
					}
				}
			}
		}
	}
	
	/**
	 * Split pane UI that keeps its divider so that a drag can be started
	 * programmatically.
	 */
	public class SplitterUI_ extends BasicSplitPaneUI
	{
		MyBasicSplitPaneDivider_ paneDivider_;

		/**
		 * @see javax.swing.plaf.basic.BasicSplitPaneUI#setDividerLocation(JSplitPane, int)
		 */
		@Override
		public void setDividerLocation( JSplitPane jc, int location )
		{
			super.setDividerLocation(jc, location );
		}

		/**
		 * @see javax.swing.plaf.basic.BasicSplitPaneUI#createDefaultDivider()
		 */
		@Override
		public BasicSplitPaneDivider createDefaultDivider()
		{
			// The divider is kept here so that initDragger can reach it later; the field stays
			// null until the look and feel asks for a divider.
			paneDivider_ = new MyBasicSplitPaneDivider_( this );
			return paneDivider_;
		}
		
		/**
		 * Starts a drag on the divider.
		 */	
		public void initDragger()
		{
			if( !ConsoleUtils.getInstance().isFaceLiftOn() ) {
				paneDivider_.initDragger();
			}
		}
	}
	
	/**
	 * Pseudo UI that extends in order to black box a call to quickly do all the
	 * things required to move the divider without moving the divider at the same time
	 */
	private class MyBasicSplitPaneDivider_ extends BasicSplitPaneDivider
	{

		/**
		 * @param ui SplitterUI_ containing the extended BasicSplitPaneUI
		 */
		MyBasicSplitPaneDivider_( BasicSplitPaneUI ui )
		{
			super(ui);
		}
		
		/**
		 * Fake a mouse click on the Splitter dividers to get it to drag with a move
		 */
		void initDragger()
		{
			// The inherited mouse handler is only set after the divider is installed, so before
			// that there is nothing to forward the press to.
			if ( null == mouseHandler )
				return;
			
			// Clearing the inherited dragger first makes mousePressed create a new one instead of
			// reusing a drag that is still in progress.
			dragger = null;

			// The event is sent with x one pixel inside the divider's right edge and y at its top,
			// so the inherited mouse handler takes it as a press on the divider and builds a fresh
			// dragger; the following mouse drag then moves the splitter.
			MouseEvent newMouse = new MouseEvent(this,
					MouseEvent.MOUSE_PRESSED,
					1321390L,
					1040, getSize().width - 1, getLocation().y, 1, false);

			mouseHandler.mousePressed( newMouse );
		}
	}

}

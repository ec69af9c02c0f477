/*
 * Builds a tool-setup tab whose panel offers seven task buttons for a vision device; each button
 * only fires an assistant notification naming its task. The outer class holds the device, which
 * disconnectToolSetup clears, and enterToolSetup calls initPanel to refresh the button labels and
 * enabled states. initPanel derives three facts: whether the user is fully authorized under device
 * security, whether the user type is 2, and whether another party holds the device lock. It sets
 * the labels and enablement from them. The panel listens on the shared Notifier between enterPanel
 * and exitPanel. On a type-117 notification from this device it reruns initPanel, unless a type-9
 * query is vetoed.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import vdi.VisionDevice1;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

/**
 * Create the Tool Setup tab.
 */
public
class
VisionSystemSetup
		extends
			BaseToolSetup
{
	/**
	 * Set by setVisionDevice and cleared on disconnect. When it is null, initPanel skips all
	 * device checks: it shows full labels and enables new, load and copy, and the camera buttons
	 * keep whatever enabled state they had.
	 */
	VisionDevice1						device_;
    public
    VisionSystemSetup(
        SetupNotifier		setupNotifier)
    {
    	super(null, setupNotifier);

        // setupPanel_ is inherited; the overrides below cast it back to VisionSystemSetupPanel to
        // reach initPanel and to unregister it.
        setupPanel_ = new VisionSystemSetupPanel(setupNotifier);
    }
    
    public void setVisionDevice(VisionDevice1 device)
    {
    	device_ = device;
    }

    @Override
    void abandonToolSetup()
    {
        super.abandonToolSetup();
        // Besides the base abandon steps, this unregisters the panel from the shared Notifier,
        // which exitPanel also does.
        Notifier.get().removeListener((VisionSystemSetupPanel) setupPanel_);
    }

    @Override
    void disconnectToolSetup()
    {
        super.disconnectToolSetup();
        // Cleared after the base disconnect, so a later initPanel treats the device as absent.
        device_ = null;
    }

    @Override
    void enterToolSetup()
    {
        // The base enter runs first, then the panel refreshes from the current device state.
        super.enterToolSetup();
        ((VisionSystemSetupPanel) setupPanel_).initPanel();
    }

    /**
     * This panel presents the task selection buttons of the vision system.
     */
    public class
    VisionSystemSetupPanel
            extends
                BaseSetupPanel
            implements
                NotificationListener
    {
        /*
        ** Instance attributes ***************************************************
        */
        private	JButton		cameraButton_;
        private	JButton		fileCameraButton_;
        private	JButton		newButton_;
        private	JButton		copyButton_;
        private	JButton		loadButton_;
        private	JButton		generalSettingsButton_;
        private	JButton		displayModeButton_;
        private JPanel		promptPanel_;
        private String 		copyButtonText_;
        private String 		cameraButtonText_;
        private String 		fileCameraButtonText_;
        private String 		generalSettingsButtonText_;
        private String 		displayModeButtonText_;
        /**
         * True only while initPanel runs for a lock-change notification; during that time
         * initPanel does not force the camera buttons back to enabled.
         */
        private boolean		handlingLockChange_;

        /*
        ** Instance methods ******************************************************
        */

        /**
         * Creates the prompt and the task selection buttons.
         */
        VisionSystemSetupPanel(SetupNotifier setupNotifier)
        {
        	super(null, setupNotifier);
        	// Applied to the prompt and the buttons only when useSystemFont() returns false.
        	Font promptFont = new Font("Dialog", Font.PLAIN, 12);

            JLabel	prompt = new JLabel(Localizer.getString("Display_Tab_Task_Selection"));
            // Leaves 20 px below the prompt before the first button.
            prompt.setBorder(new EmptyBorder(0,0,20,0));
            
            copyButtonText_  = Localizer.getString("Vision_System_Copy_RB");
            cameraButtonText_ = Localizer.getString("Vision_System_Camera_RB");
            fileCameraButtonText_ = Localizer.getString("Vision_System_File_Camera_RB");
            generalSettingsButtonText_ = Localizer.getString("Vision_System_Settings_Button");
            displayModeButtonText_ = Localizer.getString("Vision_System_Display_Mode_Button");
            
            // All seven buttons are built the same way: 500x40 preferred size, left-aligned text
            // and a 10 px gap between icon and text.
            cameraButton_ = new JButton(cameraButtonText_);
            cameraButton_.setPreferredSize(new Dimension(500, 40));
            // getResource resolves the image path relative to this class's package.
            cameraButton_.setIcon(new ImageIcon(getClass().getResource("images/Camera.png")));
            cameraButton_.setHorizontalAlignment(SwingConstants.LEFT);
            cameraButton_.setIconTextGap(10);
                        
            fileCameraButton_ = new JButton(fileCameraButtonText_);
            fileCameraButton_.setPreferredSize(new Dimension(500, 40));
            fileCameraButton_.setIcon(new ImageIcon(getClass().getResource("images/FileCamera.png")));
            fileCameraButton_.setHorizontalAlignment(SwingConstants.LEFT);
            fileCameraButton_.setIconTextGap(10);
            
            newButton_ = new JButton(Localizer.getString("Vision_System_New_RB"));
            newButton_.setPreferredSize(new Dimension(500, 40));
            newButton_.setIcon(new ImageIcon(getClass().getResource("images/newProgram.png")));
            newButton_.setHorizontalAlignment(SwingConstants.LEFT);
            newButton_.setIconTextGap(10);
            
            copyButton_ = new JButton(copyButtonText_);
            copyButton_.setPreferredSize(new Dimension(500, 40));
            copyButton_.setIcon(new ImageIcon(getClass().getResource("images/FileManager.png")));
            copyButton_.setHorizontalAlignment(SwingConstants.LEFT);
            copyButton_.setIconTextGap(10);
            
            loadButton_ = new JButton(Localizer.getString("Vision_System_Load_RB"));
            loadButton_.setPreferredSize(new Dimension(500, 40));
            loadButton_.setIcon(new ImageIcon(getClass().getResource("images/loadProgram.png")));
            loadButton_.setHorizontalAlignment(SwingConstants.LEFT);
            loadButton_.setIconTextGap(10);
            
            generalSettingsButton_ = new JButton(generalSettingsButtonText_);
            generalSettingsButton_.setPreferredSize(new Dimension(500, 40));
            generalSettingsButton_.setIcon(new ImageIcon(getClass().getResource("images/SystemObject.png")));
            generalSettingsButton_.setHorizontalAlignment(SwingConstants.LEFT);
            generalSettingsButton_.setIconTextGap(10);
            
            displayModeButton_ = new JButton(displayModeButtonText_);
            displayModeButton_.setPreferredSize(new Dimension(500, 40));
            displayModeButton_.setIcon(new ImageIcon(getClass().getResource("images/runmode.png")));
            displayModeButton_.setHorizontalAlignment(SwingConstants.LEFT);
            displayModeButton_.setIconTextGap(10);
            
            if (!ToolSetupSupport.useSystemFont())
            {
                prompt.setFont(promptFont);
                cameraButton_.setFont(promptFont);
                fileCameraButton_.setFont(promptFont);
                newButton_.setFont(promptFont);
                copyButton_.setFont(promptFont);
                loadButton_.setFont(promptFont);
                generalSettingsButton_.setFont(promptFont);
                displayModeButton_.setFont(promptFont);
            }

            cameraButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	// Here `this` is the anonymous ActionListener, not the panel, so that listener
                	// is what the notification carries as its source.
                	Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_CAMERA_PROMPT, this);
                }
            });
            
            fileCameraButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_FILE_CAMERA_PROMPT, this);
                }
            });
            
            newButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_NEW_FILE_PROMPT, this);
                }
            });
            
            copyButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_FILE_MANAGER_PROMPT, this);
                }
            });
            
            loadButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_LOAD_FILE_PROMPT, this);
                }
            });
            
            generalSettingsButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_GENERAL_SETTINGS_PROMPT, this);
                }
            });
            
            displayModeButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_DISPLAY_MODE_PROMPT, this);
                }
            });
            
            promptPanel_ = new JPanel();
            // Stacks the prompt and the buttons in one column; the vertical gap is then set to 0.
            promptPanel_.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) promptPanel_.getLayout()).setVgap(0);
            // 50 px of padding above and below the column, and 20 px on each side.
            promptPanel_.setBorder(new EmptyBorder(50, 20, 50, 20));
            
            promptPanel_.add(prompt);
            promptPanel_.add(cameraButton_);
            promptPanel_.add(fileCameraButton_);
            promptPanel_.add(newButton_);
            promptPanel_.add(copyButton_);
            promptPanel_.add(loadButton_);
            promptPanel_.add(generalSettingsButton_);
            promptPanel_.add(displayModeButton_);
            // The scroll pane lets the 500 px buttons be scrolled to when the tab is smaller than
            // the column.
            JScrollPane scroll = new JScrollPane(promptPanel_);
            add(scroll);
        }


        /**
         * Perform Vision System Setup panel specific actions on entering the panel
         */
        public void
        enterPanel()
        {
            super.enterPanel();

            // The floating window's title is updated only if that window is currently visible.
            Floatable	floatable = Floatable.getInstance();
        	if (floatable.isVisible())
        	{
        		floatable.setTitle(Localizer.getString("Vision_System")
        				+ " " + Localizer.getString("Tool_Setup_Setup"));
        	}
            // Paired with the removal in exitPanel, so lock changes are followed only between
            // entering and leaving the panel.
            Notifier.get().addListener(this);
        }


        /**
         * Perform Vision System Setup panel specific actions before exiting panel
         */
        public void
        exitPanel()
        {
            super.exitPanel();
            // The highlight is cleared first, then setupNotifier gets type 4, and the panel stops
            // listening last.
            Notifier.get().fireNotification(AssistantNotificationEvent.CLEAR_HIGHLIGHT, this);

            setupNotifier_.fireNotification(4,
                    this);

            Notifier.get().removeListener(this);
        }

        public VisionDevice1 getDevice()
        {
        	return device_;
        }
        /*
         * Listen for lock change notifications.  This is used to refresh the panel's lock status.
         */
        public void
        notification(NotificationEvent event)
        {
            // Built for every notification but used only for type 117; its source is the outer
            // setup object.
            NotificationEvent	askEvent = new NotificationEvent(9, VisionSystemSetup.this);
            int	id = event.getType();

            switch (id)
            {

                // Type 117 is the only notification handled; all others fall through the switch.
                case 117:
                    //  Query any attached listeners to see if they approve
                    //  this change.
                    Notifier.get().fireNotification(askEvent);

                    //  Check if this was vetoed.
                    if (!askEvent.isVetoed()
                        && event.getSource() == device_)
                    {
                    	// Set around the call so initPanel leaves the camera and file-camera
                    	// enabled states alone, then reset afterwards.
                    	handlingLockChange_ = true;
                        initPanel();
                        handlingLockChange_ = false;
                    }

                    break;
            } // End switch
        } // End notification

       	public void initPanel()
        {
    		boolean secureAuthorized = true;
            ErrorTypeHolder errType = new ErrorTypeHolder();
            boolean controller  = false;
            boolean lockedBySomeoneElse = false;

            if(device_ != null)
        	{
        		// True only when the device is locked and the lock is not ours.
        		lockedBySomeoneElse  = device_.isLocked() && !device_.isLockedByUs();
        		
        		boolean securityEnabled = device_.getVisionDeviceManager().isSecurityEnabled(errType);
                if (errType.value != ErrorType.kOk)
                {
                	//Treat security as disabled when it cannot be queried
                	securityEnabled = false;
                }
        		if(securityEnabled)
        		{
                    UserType	userType = device_.getUserSession().getType(errType);

        			// User types 0, 1 and 2 lose full authorization and any other value keeps it.
        			// Type 2 is also marked as controller, which keeps the full camera label.
        			if (userType.value() == 0
        			    	|| userType.value() == 1
        			    	|| userType.value() == 2)
                    {
        				secureAuthorized = false;
                    	if(userType.value() == 2)
                    	{
                    		controller  = true;
                    	}
                    }
        		}
        		
        		// Outside a lock-change refresh, both camera buttons are re-enabled whenever a
        		// device exists. During one they keep their state unless the lock check below
        		// disables them.
        		if(!handlingLockChange_)
        		{
        			cameraButton_.setEnabled(true);
        			fileCameraButton_.setEnabled(true);
        		}
        	}

        	// Example: security is on and the user type is 2, so secureAuthorized is false and
        	// controller is true. Copy and file camera get the limited labels and settings gets
        	// the view label, but camera keeps its full label; new and load are disabled.
        	if(secureAuthorized)
        	{
        		copyButtonText_  = Localizer.getString("Vision_System_Copy_RB");
                cameraButtonText_ = Localizer.getString("Vision_System_Camera_RB");
                fileCameraButtonText_ = Localizer.getString("Vision_System_File_Camera_RB");
        		generalSettingsButtonText_ = Localizer.getString("Vision_System_Settings_Button");
        	}
        	else
        	{
        		copyButtonText_  = Localizer.getString("Vision_System_Copy_RB_Limited");
                cameraButtonText_ = Localizer.getString("Vision_System_Camera_RB_Limited");
                fileCameraButtonText_ = Localizer.getString("Vision_System_File_Camera_RB_Limited");
        		generalSettingsButtonText_ = Localizer.getString("Vision_System_Settings_View_Button");
        		if(controller)
        		{
        			cameraButtonText_  = Localizer.getString("Vision_System_Camera_RB");
        		}
        	}
        	// The label fields are stored as well as shown, so they always hold the text last set
        	// on the buttons.
        	copyButton_.setText(copyButtonText_);
            cameraButton_.setText(cameraButtonText_);
            fileCameraButton_.setText(fileCameraButtonText_);
        	generalSettingsButton_.setText(generalSettingsButtonText_);

        	if(secureAuthorized)
        	{
        		newButton_.setEnabled(true);
                loadButton_.setEnabled(true);
        	}
        	else
        	{
        		newButton_.setEnabled(false);
                loadButton_.setEnabled(false);
        	}
        	
            // Copy is re-enabled on every refresh and disabled only by the lock check below.
            copyButton_.setEnabled(true);
            // When another party holds the lock, five buttons are disabled; general settings and
            // display mode are never disabled here.
            if(lockedBySomeoneElse)
            {
                fileCameraButton_.setEnabled(false);
                cameraButton_.setEnabled(false);
                newButton_.setEnabled(false);
                loadButton_.setEnabled(false);
                copyButton_.setEnabled(false);
            }
            else if(device_ != null && !device_.isLocked())
            {
            	newButton_.setEnabled(false);
            }
        }

    }
}

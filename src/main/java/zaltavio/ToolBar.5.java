/*
 * Drives a toolbar's connect toggle and the connection lifecycle to a vision device, plus icon
 * sizing for its actions and a delayed reconnect timer. A click on the connect toggle either opens
 * the device selector and hands the choice to the frame, or asks to disconnect. performConnect
 * starts a ConnectionManager whose ConnectIP listener moves to the event thread and calls
 * connectIPCompleted. That method checks licenses and security, attaches the VisionDevice and
 * announces the connection. The nested action shares the outer fields currentDeviceDescription_,
 * the last credentials, doneConnectingTime_ and the reconnect timer state, and resets them
 * whenever an attempt fails or is cancelled.
 */
package zaltavio;
import common.ConnectIP;
import common.ConnectionManager;
import common.ConsoleUtils;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;

import console.DeviceConnectionEvent;

import framework.Element;
import java.awt.Color;
import java.awt.Image;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.Timer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdcomm.VisionDeviceInfo;
import vdi.FileManagerSystemObject;
import vdi.VTIPAddress;
import vdi.VisionDevice1;
import vdi.VisionDeviceInterface1;
import vdi.swing.DebugLogComponent;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Panel that also listens for notifications and property changes; the fields below hold the
 * connection state shared with the nested connect action.
 */
public class ToolBar extends JPanel implements NotificationListener, 
    ClipboardOwner, PropertyChangeListener
{
    /**
     * Main view the toolbar drives: wait display, task tabs, device description, communicator and
     * connection events.
     */
    protected VPM vpm_;
    
    /**
     * Passed to every ConnectionManager that performConnect creates.
     */
    protected String buildVersion_;
    
    /**
     * The selected state follows the connection: it is set true after a successful connect and
     * false after a failed or cancelled one.
     */
    protected JToggleButton connectButton_;
    protected JToggleButton editButton_;
    /**
     * Called directly after each connection, first with a null event and then, for an offline
     * device, with a real one.
     */
    protected EditAction_ editAction_;

    /**
     * Null while no debug log window is open; the window listener clears it on close, so the next
     * connection builds a new window.
     */
    protected DebugLogComponent debugLogComponent_;

    /**
     * Set at the start of performConnect and filled in by connectIPCompleted; reset to null on
     * every failed or cancelled attempt, which the completion callback checks for.
     */
    protected DeviceDescription currentDeviceDescription_;
    /**
     * Used to build the VTIPAddress and the "reading from" message once a connection succeeds.
     */
    protected String lastIPAddress_;
    /**
     * The user ID and password are cleared before each attempt, so ConnectionManager receives
     * nulls; they are copied back from ConnectIP on success.
     */
    protected String lastUserID_;
    protected String lastPassword_;
    /**
     * Restored to 4 on every failure or cancel; overwritten on success only when security is
     * enabled.
     */
    protected int lastAccessLevel_ = 4;

    /**
     * While true, a click on the connect button cancels the pending reconnect instead of
     * connecting or disconnecting.
     */
    protected boolean reconnectMode_;
    /**
     * Non-null only while a reconnect is scheduled; scheduleReconnect refuses a second one while
     * it is set.
     */
    protected Timer reconnectTimer_;
    protected ReconnectTimerTask_ reconnectTask_;

    /**
     * Tested by isFileManagerSelected.
     */
    protected Element selectedElement_;

    /**
     * Background the connect button gets whenever the user toggles it.
     */
    protected Color normalButtonColor_;

    /**
     * Sent with the notification fired by unscheduleReconnect; empty unless assigned elsewhere.
     */
    protected String failedVdmAddress_ = "";
    
    protected JToggleButton runButton_;

    /**
     * Time the last connection attempt finished. Clicks stamped earlier are dropped, so clicks
     * queued while the connection dialog ran cannot start a second attempt. For example, if
     * completion is at t=1000 ms, a click with getWhen() 990 returns early.
     */
    private long doneConnectingTime_ = 0;


    /**
     * When the user closes the debug log window, forgets the component and turns the setting off
     * so the next connection does not reopen it.
     */
    private class DebugLogComponentWindowListener_ extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent event)
        {
            debugLogComponent_ = null;
            Settings.getSettings().setShowDebugLog(false);
        }
    }


    /**
     * True only when the selected element is a FileManagerSystemObject; false when nothing is
     * selected, since instanceof on null is false.
     */
    private boolean isFileManagerSelected()
    {
        return selectedElement_ instanceof FileManagerSystemObject;
    }


    /**
     * Opens a new-program prompt bound to the main view.
     */
    protected void performNewProgram()
    {
        NewProgramPrompt newPrompt = new NewProgramPrompt(vpm_);
        newPrompt.setVisible(true);
    }


    /**
     * If the run toggle is on, doClick fires its listeners as a real click would and turns it off.
     * Selecting the first tab and the system node is then queued on the event thread, after the
     * current event finishes.
     */
    protected void performGoHome()
    {
        if (runButton_.isSelected())
        {
            runButton_.doClick();
        }

        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    // Skipped when there are no tabs, so index 0 is requested only when it exists.
                    if (vpm_.tasksTabbedPane_.getTabCount() > 0)
                    {
                        vpm_.tasksTabbedPane_.setSelectedIndex(0);
                        vpm_.tasksTabbedPane_.selectSystemNode();
                    }
                }
            });
    }


    /**
     * Base for toolbar actions. It holds a large icon and a 16x16 smooth-scaled copy, with
     * optional selected variants and tooltips, and swaps the SMALL_ICON value whenever the
     * UseSmallIcons setting changes. The settings listener is registered in the constructor and
     * stays until destruct is called, so Settings keeps a reference to each action until then.
     */
    public abstract static class BaseAction extends AbstractAction
    {
        protected static final int SMALL_ICON_WIDTH = 16;
        protected static final int SMALL_ICON_HEIGHT = 16;
        protected static final int LARGE_ICON_WIDTH = 24;
        protected static final int LARGE_ICON_HEIGHT = 24;
        private UseSmallIconsChangeListener_ useSmallIconsChangeListener_;
        protected ImageIcon largeIcon_;
        protected ImageIcon smallIcon_;
        protected ImageIcon largeSelectedIcon_;
        protected ImageIcon smallSelectedIcon_;
        protected String selectedToolTip_;
        protected String unselectedToolTip_;


        /**
         * Rejects a null icon, builds the 16x16 copy, then calls setIcon. Because setIcon is
         * overridable, a subclass override runs here before the subclass constructor body.
         */
        public BaseAction(ImageIcon largeIcon)
        {
            if (largeIcon == null)
            {
                throw new NullPointerException();
            }

            largeIcon_ = largeIcon;
            Image image = largeIcon_.getImage();
            smallIcon_ = new ImageIcon(
                image.getScaledInstance(SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT,
                Image.SCALE_SMOOTH));

            // Runs before the listener is registered, so the first icon reflects the setting at
            // construction time.
            setIcon();
            
            useSmallIconsChangeListener_ = new UseSmallIconsChangeListener_();
            Settings settings = Settings.getSettings();
            settings.addPropertyChangeListener("UseSmallIcons", 
                useSmallIconsChangeListener_);                
        }
    

        /**
         * Adds the selected-state icon, scaled the same way, and the two tooltips, which may be
         * null. They are assigned after this(largeIcon) has already called setIcon, so that first
         * call set no tooltip; the unselected tooltip applies from the next setIcon call.
         */
        public BaseAction(ImageIcon largeIcon, ImageIcon largeSelectedIcon,
            String selectedToolTip, String unselectedToolTip)
        {
            this(largeIcon);

            if (largeSelectedIcon == null)
            {
                throw new NullPointerException();
            }

            largeSelectedIcon_ = largeSelectedIcon;
            Image image = largeSelectedIcon_.getImage();
            smallSelectedIcon_ = new ImageIcon(
                image.getScaledInstance(SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT,
                Image.SCALE_SMOOTH));

            selectedToolTip_ = selectedToolTip;
            unselectedToolTip_ = unselectedToolTip;
        }
        
        
        ImageIcon getLargeIcon()
        {
            return largeIcon_;
        }
        
        
        /**
         * Hook the settings listener calls; subclasses can override it to react to a size change
         * in other ways.
         */
        protected void iconSizeChanged()
        {
            setIcon();
        }
        
        
        /**
         * Both sizes go under the SMALL_ICON key, since buttons built from an action read their
         * icon from that key. The tooltip is replaced only when an unselected tooltip exists, so a
         * description set directly with putValue survives for single-icon actions.
         */
        public void setIcon()
        {
            Settings settings = Settings.getSettings();
            
            if (settings.getUseSmallIcons())
            {
                putValue(SMALL_ICON, smallIcon_);
            }
            else
            {
                putValue(SMALL_ICON, largeIcon_);
            }

            if (unselectedToolTip_ != null)
            {
                putValue(SHORT_DESCRIPTION, unselectedToolTip_);
            }
        }


        /**
         * Same choice as setIcon, but uses the selected-state icon and tooltip; the tooltip is
         * left unchanged when selectedToolTip_ is null.
         */
        public void setSelectedIcon()
        {
            Settings settings = Settings.getSettings();
            
            if (settings.getUseSmallIcons())
            {
                putValue(SMALL_ICON, smallSelectedIcon_);
            }
            else
            {
                putValue(SMALL_ICON, largeSelectedIcon_);
            }
            
            if (selectedToolTip_ != null)
            {
                putValue(SHORT_DESCRIPTION, selectedToolTip_);
            }            
        }
        
        
        /**
         * Ignores the event's values and lets setIcon re-read the current setting.
         */
        private class UseSmallIconsChangeListener_
            implements PropertyChangeListener
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                iconSizeChanged();
            }
        }
        
        
        /**
         * Unregisters from Settings; after this, icon-size changes no longer reach the action.
         */
        protected void destruct()
        {
            Settings.getSettings().removePropertyChangeListener("UseSmallIcons", 
                useSmallIconsChangeListener_);
                
            useSmallIconsChangeListener_ = null;
        }
    }
    
    
    
    /**
     * Action behind the connect toggle: it starts, completes and cancels device connections.
     */
    protected class ConnectAction_ extends BaseAction
    {
        public ConnectAction_()
        {
            super(Localizer.getImageIcon("zaltavio/images/connected.png"));
            // This hint persists, because setIcon only replaces the tooltip when an unselected
            // tooltip was supplied, and none is here.
            putValue(SHORT_DESCRIPTION, Localizer.getString("Connect_Button_Hint"));
        }


        /**
         * Besides the action's icon, sets the toggle's own icons: the disconnected image when it
         * is unselected and the connected image when it is selected, at the current size. Skipped
         * while connectButton_ is null, for example during the call from the BaseAction
         * constructor if the button is not assigned yet.
         */
        @Override
        public void setIcon()
        {
            super.setIcon();
            if (connectButton_ != null)
            {
                Settings settings = Settings.getSettings();

                 
                 // Both small images are rebuilt from the resources on every call, even when the
                 // large ones are used.
                 ImageIcon smallConnectedIcon = 
                     new ImageIcon(
                         Localizer.getImageIcon("zaltavio/images/connected.png")
                         .getImage()
                             .getScaledInstance(BaseAction.SMALL_ICON_WIDTH, 
                                 BaseAction.SMALL_ICON_HEIGHT,
                                 Image.SCALE_SMOOTH));

                 
                 ImageIcon smallDisconnectedIcon = 
                     new ImageIcon(
                         Localizer.getImageIcon("zaltavio/images/disconnected.png")
                         .getImage()
                             .getScaledInstance(BaseAction.SMALL_ICON_WIDTH, 
                                 BaseAction.SMALL_ICON_HEIGHT,
                                 Image.SCALE_SMOOTH));

                if (settings.getUseSmallIcons() )
                {
                    connectButton_.setSelectedIcon(smallConnectedIcon);
                    connectButton_.setIcon(smallDisconnectedIcon);
                }
                else
                {
                    connectButton_.setSelectedIcon(
                        Localizer.getImageIcon("zaltavio/images/connected.png"));
                    connectButton_.setIcon(
                        Localizer.getImageIcon("zaltavio/images/disconnected.png"));
                }
            }
        }
        
        
        /**
         * Does nothing while a connection is in progress. With a description, it stores it, clears
         * the credentials and starts a ConnectionManager that keeps retrying until cancelled. If
         * the description yields no address, nothing starts and the connecting flag stays off. A
         * null description unselects the toggle and fires notification 342 instead.
         */
        void performConnect(DeviceDescription deviceDescription)
        {
            if (isConnecting())
            {
                return;
            }
            
            if (deviceDescription != null)
            {
                currentDeviceDescription_ = deviceDescription;

                String newIPAddress = 
                    currentDeviceDescription_.getIpAddrAndHttpPort();

                if (newIPAddress != null)
                {
                    // Set before the connection starts, so re-entrant calls return early; it is
                    // cleared only in the completion runnable below.
                    setConnecting(true);
                    
                    lastUserID_ = null;
                    lastPassword_ = null;
                    
                    lastIPAddress_ = newIPAddress;
                    
                    ConnectionManager connectionManager = new ConnectionManager(
                        VpmFrame.getVpmFrame(), Locale.getDefault(), buildVersion_);
                    connectionManager.setKeepTryingUntilCanceled(true);
                    final ConnectIP connectIP = connectionManager.createConnection(
                        currentDeviceDescription_, lastUserID_, lastPassword_);

                    // The listener may run off the event thread, so all UI work is queued with
                    // invokeLater.
                    connectIP.addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                SwingUtilities.invokeLater(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            // Replaces the stored address with the one ConnectIP
                                            // actually used before the main view sees the
                                            // description.
                                            if (null != currentDeviceDescription_)
                                            {
                                                currentDeviceDescription_.
                                                    setIpAddress(connectIP.getIPAddress());
                                                vpm_.setDeviceDescription(
                                                    currentDeviceDescription_);
                                                if (!ConsoleUtils.getInstance().
                                                    isFaceLiftOn())
                                                {
                                                    VpmFrame.getVpmFrame().
                                                        selectCameraTab(vpm_);
                                                }
                                                
                                                // This call may null currentDeviceDescription_ on
                                                // failure, hence the second null check after it.
                                                connectIPCompleted(e);
        
                                                if ((null != currentDeviceDescription_) &&
                                                    ((ConnectIP)e.getSource()).
                                                    isConnected())
                                                {
                                                    // Only a live connection with a surviving
                                                    // description leaves the toggle selected.
                                                    connectButton_.setSelected(true);
                                                    connectButton_.setBackground(VPM.unselectedTabColor_);
                                                    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                                                    {
                                                        connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
                                                    }
                                                }
                                                else {
                                                	connectButton_.setSelected(false);
                                                }
                                            }
                                            else {
                                                connectButton_.setSelected(false);
                                            }
                                            setConnecting(false);
                                            // Recorded after the connecting flag is cleared;
                                            // actionPerformed drops clicks stamped before this
                                            // moment.
                                            doneConnectingTime_ = System.currentTimeMillis();
                                        }
                                    });
                            }
                        });
                    
                    connectionManager.start();
                }
            }
            else
            {
                connectButton_.setSelected(false);                
                
                Notifier notifier = Notifier.get();
                notifier.fireNotification(342, this);
            }
        }
        

        /**
         * In reconnect mode, a click only cancels the pending reconnect and notifies. Otherwise it
         * is ignored while connecting or if it predates the last completion. Beyond that, the
         * toggle has already flipped, so a selected state means connect and an unselected one
         * means disconnect.
         */
        public void actionPerformed(ActionEvent event)
        {
            if (reconnectMode_)
            {
                unscheduleReconnect(true);
                connectButton_.setSelected(false);
            }
            else
            {
                if (isConnecting() || (event.getWhen() < doneConnectingTime_))
                {
                    return;
                }
                
                try {
                	if (connectButton_.isSelected())
            		{
                		connectButton_.setBackground(normalButtonColor_);
                		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                		{
                			connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
                		}
                 
                		VpmFrame vpmFrame = VpmFrame.getVpmFrame();
                		// The selector's flags are passed as shown, and its result goes straight
                		// to the frame, which takes care of connecting.
                		DeviceDescription[] deviceDescription = 
                				DeviceSelector.showDeviceSelections(vpmFrame, 
                						true, false, true, true);
                		vpmFrame.connectToDevices(deviceDescription, false);
            		}
            		else 
            		{
            			// If the disconnect is not allowed, the toggle is put back to selected
            			// with its normal background.
            			if (prepareForDisconnect())
            			{
            				performDisconnect(true);
            			}
            			else
            			{
            				connectButton_.setSelected(true);
            				connectButton_.setBackground(normalButtonColor_);
            				if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            				{
            					connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
            				}
            			}
            		}
            	} catch (Exception e)
            	{
            		System.out.println(e.toString());
            	}
            }
        }
        
        
        /**
         * Runs on the event thread once ConnectIP finishes. A connected result is checked for
         * license compatibility. When compatible, the VisionDevice is attached under the interface
         * lock, the edit mode is set and a DeviceConnectionEvent is sent. An incompatible license,
         * an exception while attaching, or no connection all clear the credentials and description
         * and fire notification 342.
         */
        private void connectIPCompleted(ActionEvent event)
        {
            boolean cancelConnection = false;
            ConnectIP connectIP = (ConnectIP)event.getSource();

            if (connectIP.isConnected())
            {
                vpm_.showWaitDisplay(true);

                ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                boolean liteLegalConnection = true;
                boolean fullLegalConnection = true;
                // Stays 0 when reading the device info fails, and that 0 is what the license check
                // below compares.
                int deviceLicenseLevel = 0;
                VisionDeviceInfo visionDeviceInfo = connectIP.getVisionDeviceManager()
                    .getVisionDeviceInfo(errorHolder);
                if (errorHolder.value == ErrorType.kOk)
                {
                    deviceLicenseLevel = visionDeviceInfo.getLicenseLevel();
                }
                // Lite software rejects a fully licensed device, and full software rejects a
                // lite-licensed device; every other pairing is allowed.
                if (ConsoleUtils.getInstance().getVPMSoftwareLevel() == 
                    ConsoleUtils.VPM_LITE_SOFTWARE_LEVEL)
                {
                    if (deviceLicenseLevel == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL)
                    {
                        liteLegalConnection = false;
                    }
                }
                else
                {
                 // FULL software level
                    if (deviceLicenseLevel == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
                    {
                        fullLegalConnection = false;
                    }
                }
                if (liteLegalConnection && fullLegalConnection)
                {
                    boolean isSecurityEnabled = 
                        connectIP.getLogonManager().isSecurityEnabled(errorHolder);
                    if (errorHolder.value != ErrorType.kOk)
                    {
                        // Insure security is enabled until proven otherwise.
                        isSecurityEnabled = true;
                    }
                
                    vpm_.setConnectedSecurityLevel(isSecurityEnabled,
                        connectIP.getAccessLevel());
                
                    lastUserID_ = connectIP.getUserID();
                    lastPassword_ = connectIP.getPassword();
                    // When security is off, the previous access level, or the default 4, is kept.
                    if (isSecurityEnabled)
                    {
                        lastAccessLevel_ = connectIP.getAccessLevel();
                    }
                
                    VisionDeviceInterface1 vdi = 
                        VisionDeviceInterface1.getVisionDeviceInterface();

                    // All connection changes happen while holding the shared interface object, so
                    // other code synchronizing on it cannot interleave with the add or remove.
                    synchronized (vdi)
                    {
                        StringBuilder sb = new StringBuilder(
                            Localizer.getString("Reading_From_Message"));
                        sb.append(" '");
                        if (currentDeviceDescription_.isLocalEmulator())
                        {
                            sb.append(Localizer.getString("Local_Emulator"));
                        }
                        else
                        {
                            sb.append(lastIPAddress_);
                        }
                        sb.append("'...");
                    
                        // The plain wait display is replaced by one showing the device, or the
                        // local emulator, being read.
                        vpm_.showWaitDisplay(false);
                        vpm_.showWaitDisplay(true, sb.toString());

                        VTIPAddress vtIPAddress = 
                            new VTIPAddress(lastIPAddress_);
                        VisionDevice1.Reference visionDeviceReference = 
                            vdi.addConnection(vtIPAddress);
                        
                        VisionDevice1 visionDevice = null;
                        
                        try 
                        {
                            visionDevice = visionDeviceReference
                                .getVisionDevice(connectIP.getUserSession(),
                                true, true);
                            
                            vpm_.getTasksTabbedPane().createSystemNode();
                            
                            currentDeviceDescription_
                                .setHasLockingPrivileges(visionDevice
                                    .hasLockingPrivileges());
                            
                            visionDevice.setLogonManager(
                                connectIP.getLogonManager());
                            
                            currentDeviceDescription_
                                .setName(visionDevice.getName());
                            currentDeviceDescription_.setVdmAddress(visionDevice
                                .getVdmAddress());
                            Communicator communicator = vpm_.getCommunicator();
                            communicator.setVisionDevice(visionDevice);
                            
                            vpm_.setDeviceDescription(currentDeviceDescription_);

                            // Edit mode is first switched off. It is switched on again only for an
                            // offline device when the access level is at least 3 and tab 0 is on
                            // top. For example, an offline device with level 2 stays out of edit
                            // mode, and the system task gets selected.
                            editButton_.setSelected(false);
                            editAction_.actionPerformed(null);
                            boolean isAuthorized = true;
                            if (!visionDevice.isOnline())
                            {
                                if (lastAccessLevel_ < 3)
                                {
                                    isAuthorized = false;
                                }
                                if (isAuthorized && vpm_.whichTabOnTop() == 0)
                                {
                                    editButton_.setSelected(true);
                                    editAction_.actionPerformed(new ActionEvent(this, 0, null));
                                }
                            }
                            
                            // With no programs, or without authorization, selecting the system
                            // task is queued on the event thread to run after this handler.
                            if ((communicator.getVisionPrograms().length == 0) ||
                                (!isAuthorized))
                            {
                                SwingUtilities.invokeLater(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            communicator.selectSystemTask();
                                        }
                                    });
                            }

                            // Opens the debug log window if the setting asks for it and none is
                            // open; an open window is pointed at the new device.
                            if (Settings.getSettings().getShowDebugLog())
                            {
                                if (debugLogComponent_ == null)
                                {
                                    debugLogComponent_ = 
                                        new DebugLogComponent(VpmFrame.getVpmFrame());
                                    debugLogComponent_.addWindowListener(
                                        new DebugLogComponentWindowListener_());
                                    debugLogComponent_.setVisionDevice(visionDevice);
                                    debugLogComponent_.setVisible(true);
                                } else
                                {
                                    debugLogComponent_.setVisionDevice(visionDevice);
                                }
                            }
                            // Notify interested clients of new connection & Vision
                            // Device
                            DeviceConnectionEvent cEvent = 
                                new DeviceConnectionEvent(this,
                                    1, 
                                    connectIP.getUserSession(),
                                    connectIP.getVisionDeviceManager(), 
                                    lastUserID_,
                                    lastPassword_, lastAccessLevel_);
                            // Hands the event to the main view as the last step of a successful
                            // connection.
                            vpm_.internalDeviceConnection(cEvent);
                        }
                        catch (Exception e) 
                        {
                            // Only if the stack passed through a method named initializeToolSet
                            // does the user see the toolset-incompatible dialog; break shows it at
                            // most once.
                            StackTraceElement[] ste = e.getStackTrace();
                            for (int i = 0; i < ste.length; i++)
                            {
                                if (ste[i].getMethodName().contains("initializeToolSet"))
                                {
                                    sb = new StringBuilder(OEMResources.getString("VPMAppTitle"));
                                    sb.append(" ");
                                    sb.append(Localizer.getString("Toolsets_Incompatible_Message"));
                                    JOptionPane.showMessageDialog(null, sb.toString(),  Localizer.getString("Toolsets_Incompatible_Title"), JOptionPane.ERROR_MESSAGE);
                                    break;
                                }
                            }

                            // Every failure here drops the connection just added and resets the
                            // same state as the cancel path below.
                            vdi.removeConnection(visionDeviceReference);
                        
                            lastUserID_ = null;
                            lastPassword_ = null;
                            lastAccessLevel_ = 4;

                            currentDeviceDescription_ = null;
                        
                            vpm_.setDeviceDescription(null);
                        
                            Notifier notifier = Notifier.get();
                            notifier.fireNotification(342, this);
                        }
                    }
                }
                else
                {
                    // Incompatible license: the connection is cancelled, with a dialog naming the
                    // address that matches whichever check failed.
                    cancelConnection = true;
                    if (!fullLegalConnection)
                    {
                        JOptionPane.showMessageDialog(null, 
                            Localizer.getString("VPM_Device_License_Incompatible_Error1") + " " + 
                            connectIP.getIPAddress() + " " +
                            Localizer.getString("VPM_Device_License_Incompatible_Error2"), 
                            Localizer.getString("Software_Device_License_Incompatible_Title"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                    else
                    {
                        // Lite License Level incompatible
                        JOptionPane.showMessageDialog(null, 
                            Localizer.getString("VPM_Lite_Device_License_Incompatible_Error1") + " " + 
                            connectIP.getIPAddress() + " " +
                            Localizer.getString("VPM_Lite_Device_License_Incompatible_Error2"), 
                            Localizer.getString("Software_Device_License_Incompatible_Title"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Reached after success, exception or license rejection alike, so the wait display
                // is always hidden when the connection had been made.
                vpm_.showWaitDisplay(false);
            }
            else
            {
                cancelConnection = true;
            }

            // Shared reset for a license mismatch or a failed connection: the credentials go back
            // to null and level 4, the description is cleared and notification 342 fires.
            if (cancelConnection)
            {
                lastUserID_ = null;
                lastPassword_ = null;
                lastAccessLevel_ = 4;

                currentDeviceDescription_ = null;
                
                vpm_.setDeviceDescription(null);
                
                Notifier notifier = Notifier.get();
                notifier.fireNotification(342, this);
            }
        }
    }
    
    
    
    /**
     * Schedules one ReconnectTimerTask_ after iDelay milliseconds on a new Timer thread. Returns
     * false without scheduling if a timer already exists. It does not set reconnectMode_ itself.
     */
    boolean scheduleReconnect(int iDelay)
    {
        if (reconnectTimer_ != null)
        {
            return false;
        }
        
        reconnectTimer_ = new Timer();
        reconnectTask_ = new ReconnectTimerTask_();
        reconnectTimer_.schedule(reconnectTask_, iDelay);
        
        return true;
    }
    
    
    /**
     * Does nothing unless reconnectMode_ is on. Otherwise it cancels the timer, which also ends
     * its thread, clears the task and the mode, and, when asked, fires notification 5 carrying
     * failedVdmAddress_.
     */
    void unscheduleReconnect(boolean fNotify)
    {
        if (reconnectMode_)
        {
            if (reconnectTimer_ != null)
            {
                reconnectTimer_.cancel();
                reconnectTimer_ = null;
            }
            reconnectTask_ = null;
            reconnectMode_ = false;
    
            if (fNotify)
            {
                Notifier notifier = Notifier.get();
                notifier.fireNotification(5, 
                    this, failedVdmAddress_);
            }
        }
    }
    
}

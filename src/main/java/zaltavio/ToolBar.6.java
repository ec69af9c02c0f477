/*
 * Swing toolbar panel that manages the link to a vision device: it connects, reconnects, locks the
 * device for editing and switches it online or offline. A Timer-driven task retries a lost
 * connection quietly with the saved address and credentials, then rebuilds the system node,
 * attaches the device to the communicator and can enter edit mode. The retry runs off the Swing
 * thread, and all UI work is handed back through invokeLater. aboutToDisconnect asks about unsaved
 * programs and must return true before connections are cleared, and disconnected then drops every
 * device reference. The edit and online actions keep button selection, device lock state and mode_
 * in step.
 */
package zaltavio;
import common.ConnectIPAndWait;
import common.ConsoleUtils;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;
import common.impactfinder.DeviceDescription;

import console.DeviceConnectionEvent;
import java.awt.Color;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdi.VTIPAddress;
import vdi.VisionDevice1;
import vdi.VisionDeviceInterface1;
import vdi.VisionProgram1;
import vdi.swing.DebugLogComponent;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class ToolBar
    extends JPanel
    implements NotificationListener, ClipboardOwner, PropertyChangeListener
{
    // ********************************************************************************** //
    private class DebugLogComponentWindowListener_
        extends WindowAdapter
    {
        /**
         * Dropping the reference makes the next successful reconnect build a new log window.
         * Clearing the setting stops a later reconnect from reopening a window the user closed.
         */
        public void windowClosing(
            WindowEvent  event )
        {
            debugLogComponent_ = null;
            Settings.getSettings().setShowDebugLog(false);
        }
    }
    // ********************************************************************************** //
    private class ReconnectTimerTask_
        extends TimerTask
    {
        /**
         * Runs on the Timer's own thread, not the Swing thread, so the blocking connection attempt
         * never freezes the UI.
         */
        @Override
        public void run()
        {
            // The timer is cancelled and cleared first, so each schedule fires once. A failed
            // attempt must call scheduleReconnect again to keep retrying.
            reconnectTimer_.cancel();
            reconnectTimer_ = null;

            // With no saved address, or once reconnectMode_ has been cleared elsewhere, nothing is
            // rescheduled and the retry chain ends here.
            if ( lastIPAddress_ != null && reconnectMode_ )
            {
                ConnectIPAndWait  connectIPDialog = new ConnectIPAndWait(
                    VpmFrame.getVpmFrame(),
                    lastIPAddress_,
                    lastUserID_,
                    lastPassword_,
                    true,
                    Locale.getDefault(),
                    null );
                connectIPDialog.setClientVersionString(buildVersion_);

                // Declared final so the Runnable below can read the outcome of the single quiet
                // attempt.
                final boolean  success = connectIPDialog.tryOnceQuietly();

                // All component and model changes after the attempt are posted to the Swing
                // thread.
                SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            // The toggle always shows the outcome, deselected on failure and
                            // selected on success.
                            connectButton_.setSelected(success);

                            if ( success )
                            {
                                // Restores the colour saved in normalButtonColor_. Only a non-3D
                                // look and feel also gets an empty border.
                                connectButton_.setBackground(normalButtonColor_);
                                if ( !ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
                                {
                                    connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
                                }
                                // Leaving reconnect mode stops further retries, and the
                                // description set aside in abandonedDeviceDescription_ becomes
                                // current again.
                                reconnectMode_ = false;
                                currentDeviceDescription_ = abandonedDeviceDescription_;
                                // Fires notification 2 with failedVdmAddress_ as its argument,
                                // before any device setup below.
                                Notifier.get().fireNotification(
                                    2,
                                    ToolBar.this,
                                    failedVdmAddress_
                                    );
                                // The holder receives the error code from the security query. The
                                // boolean result is used only when that code is kOk.
                                ErrorTypeHolder  eh = new ErrorTypeHolder();
                                boolean hasPrivileges = connectIPDialog.getLogonManager().isSecurityEnabled(eh);

                                if ( eh.value != ErrorType.kOk )
                                {
                                    hasPrivileges = true; // Assume security is on if it can't be queried
                                }

                                // Passes the privilege flag together with the remembered access
                                // level, which defaults to 4.
                                vpm_.setConnectedSecurityLevel(hasPrivileges, lastAccessLevel_);

                                VisionDeviceInterface1  vdi =
                                    VisionDeviceInterface1.getVisionDeviceInterface();

                                // Locking the shared interface singleton keeps other code that
                                // locks it from touching connections while the device is rebuilt
                                // here.
                                synchronized ( vdi )
                                {
                                    // Builds a title of the form "<Reading_From_Message> '<address
                                    // or Local_Emulator text>'...", which shows in the wait
                                    // display.
                                    StringBuilder  title = new StringBuilder(Localizer.getString("Reading_From_Message"));

                                    title.append(" '");

                                    if ( currentDeviceDescription_.isLocalEmulator() )
                                    {
                                        title.append(Localizer.getString("Local_Emulator"));
                                    }
                                    else
                                    {
                                        title.append(lastIPAddress_);
                                    }
                                    title.append("'...");

                                    vpm_.showWaitDisplay(true, title.toString());

                                    // The finally block hides the wait display even if an
                                    // exception escapes, so the UI is not left blocked.
                                    try
                                    {
                                        // The system node is created before the device is attached
                                        // to the communicator.
                                        vpm_.getTasksTabbedPane().createSystemNode();

                                        VisionDevice1.Reference  visionDeviceReference =
                                            vdi.addConnection(new VTIPAddress(lastIPAddress_));

                                        // Fetches the device with the session that the quiet logon
                                        // opened, so later calls use those credentials.
                                        VisionDevice1  visionDevice = visionDeviceReference.getVisionDevice(
                                            connectIPDialog.getUserSession(), true, true );

                                        // Name and VDM address are copied from the live device
                                        // into the restored description before it is handed to
                                        // vpm_.
                                        currentDeviceDescription_.setName(visionDevice.getName());
                                        currentDeviceDescription_.setVdmAddress(visionDevice.getVdmAddress());

                                        Communicator  communicator = vpm_.getCommunicator();

                                        communicator.setVisionDevice(visionDevice);
                                        vpm_.setDeviceDescription(currentDeviceDescription_);

                                        // Deselecting the edit button and then running the action
                                        // with a null event makes EditAction_ see a mismatch if
                                        // the device is locked. For an offline device with enough
                                        // privilege, it then asks to unlock, so the session starts
                                        // unlocked.
                                        editButton_.setSelected(false);
                                        editAction_.actionPerformed(null);

                                        // Only the offline branch can clear this flag. An online
                                        // device always counts as adequate here.
                                        boolean privilegeAdequate = true;

                                        // Offline with access level 3 or higher: enter edit mode on the first tab
                                        if ( !visionDevice.isOnline() )
                                        {
                                        	// Access levels below 3 may not edit. For example, a
                                        	// level of 2 leaves the device unlocked and sends the
                                        	// user to the system task below.
                                        	if (lastAccessLevel_<3)
                                        		privilegeAdequate = false;
                                    	
                                        	// Edit mode is entered only when the first tab is on
                                        	// top. Selecting the button first makes EditAction_
                                        	// request the lock, which sets mode_ to 0 if granted.
                                        	if ((privilegeAdequate) && (vpm_.whichTabOnTop()==0))
                                        	{
                                        		editButton_.setSelected(true);
                                        		editAction_.actionPerformed(new ActionEvent(this, 0, null));
                                        	}
                                        }
                                        
                                        // With no programs or too little privilege there is
                                        // nothing to edit. Selecting the system task is deferred
                                        // so it runs after this setup has finished.
                                        if ( vpm_.getCommunicator().getVisionPrograms().length == 0||!privilegeAdequate )
                                        {
                                            SwingUtilities.invokeLater(
                                                new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        vpm_.getCommunicator().selectSystemTask();
                                                    }
                                                }
                                                );
                                        }

                                        // An existing log window is pointed at the new device
                                        // instead of being recreated. A new one gets the listener
                                        // that clears the reference on close.
                                        if ( Settings.getSettings().getShowDebugLog() )
                                        {
                                            if ( debugLogComponent_ == null )
                                            {
                                                debugLogComponent_ =
                                                    new DebugLogComponent(VpmFrame.getVpmFrame());
                                                debugLogComponent_.addWindowListener(
                                                    new DebugLogComponentWindowListener_());
                                                debugLogComponent_.setVisionDevice(visionDevice);

                                                debugLogComponent_.setVisible(true);
                                            }
                                            else
                                            {
                                                debugLogComponent_.setVisionDevice(visionDevice);
                                            }
                                        }
                                    }
                                    finally
                                    {
                                        vpm_.showWaitDisplay(false);
                                    }
                                }

                                // Event type 1 carries the session, device manager and saved
                                // credentials. It is delivered only after the device is wired in
                                // above.
                                DeviceConnectionEvent  deviceConnectionEvent =
                                    new DeviceConnectionEvent(this,
                                                  1,
                                                  connectIPDialog.getUserSession(),
                                                  connectIPDialog.getVisionDeviceManager(),
                                                  lastUserID_,
                                                  lastPassword_, lastAccessLevel_);

                                vpm_.internalDeviceConnection(deviceConnectionEvent);
                            }
                            else
                            {
                                // On failure, notification 4 is fired and another attempt is
                                // scheduled 10000 ms (10 s) later. This repeats until a success or
                                // until reconnectMode_ is cleared.
                                Notifier.get().fireNotification(
                                    4,
                                    ToolBar.this
                                    );

                                // Setup the timer again
                                scheduleReconnect(10000);
                            }
                        }
                    });
            }
        }
    };
    // ********************************************************************************** //

    protected VPM  vpm_;
    /**
     * Passed to each reconnect dialog as the client version string.
     */
    protected String   buildVersion_;

    protected JToggleButton  connectButton_;
    protected JToggleButton  editButton_;

    protected EditAction_    editAction_;

    /**
     * The values 0 and 2 are written by the edit and online actions. A value of 10 is never
     * overwritten by EditAction_.
     */
    protected int            mode_;

    protected OnlineButton_  onlineButton_;

    protected DebugLogComponent  debugLogComponent_;

    protected DeviceDescription  currentDeviceDescription_;
    protected String  lastIPAddress_;
    protected String  lastUserID_;
    protected String  lastPassword_;
    /**
     * Starts at 4, above the threshold of 3 that editing and locking require, until a connection
     * supplies another value.
     */
    protected int     lastAccessLevel_ = 4;
    /**
     * Gates the reconnect task. The task clears it on success, and until then each failure
     * reschedules.
     */
    protected boolean reconnectMode_;
    /**
     * Owned by this toolbar. The task cancels and nulls it before each attempt, so a non-null
     * value means a retry is pending.
     */
    protected Timer   reconnectTimer_;
    protected DeviceDescription abandonedDeviceDescription_;
    protected Color   normalButtonColor_;
    /**
     * Passed unchanged as the argument of notification 2 after a successful reconnect.
     */
    protected String  failedVdmAddress_ = "";

    // ********************************************************************************** //
    boolean  aboutToDisconnect()
    {
        boolean  ok = true;
        Communicator communicator = vpm_.getCommunicator();
        VisionDevice1  visionDevice = communicator.getVisionDevice();

        if ( visionDevice != null )
        {
            VisionProgram1.Reference[]  visionProgramReferences =
                visionDevice.getProgramReferences();

            for (int  i = 0; i < visionProgramReferences.length; i++)
            {
                VisionProgram1  visionProgram = visionProgramReferences[i].getVisionProgram();

                // Library programs are skipped, as are programs with no unsaved changes.
                if ( !visionProgram.isLibrary() )
                {
                    if ( visionProgram.hasUnsavedChanges() )
                    {
                        MessageFormat  mf = new MessageFormat(Localizer.getString("Save_Program_Prompt"), Localizer.getLocale());

                        // An online device gets its own prompt text, which is also used by the
                        // fallback below.
                        if ( visionDevice.isOnline() )
                        {
                            mf = new MessageFormat(Localizer.getString("Save_Program_Exit_Online_Prompt"), Localizer.getLocale());
                        }

                        Object[]  args = { visionProgram.getName(), visionProgram.getFileName().get() };
                        String    result;

                        // MessageFormat.format throws IllegalArgumentException when an argument
                        // does not suit its format element. The raw localized text is then shown
                        // without substitution.
                        try
                        {
                            result = mf.format(args);
                        }
                        catch ( IllegalArgumentException  iae )
                        {
                            result = Localizer.getString("Save_Program_Prompt");

                            if ( visionDevice.isOnline() )
                            {
                                result = Localizer.getString("Save_Program_Exit_Online_Prompt");
                            }
                        }

                        int  response = 0;

                        // Online, the dialog offers only the save-option label or Cancel, with
                        // Cancel as the default. Any other result, including closing the dialog,
                        // maps to CANCEL_OPTION, so NO_OPTION cannot occur here.
                        if ( visionDevice.isOnline() )
                        {
                            Object[]  options = new Object[2];
                            options[0] = Localizer.getString("Save_Program_Exit_Online_Prompt_Option");
                            options[1] = Localizer.getString("Cancel");

                            JOptionPane  pane = new JOptionPane(
                                result,
                                JOptionPane.QUESTION_MESSAGE,
                                JOptionPane.DEFAULT_OPTION,
                                null,
                                options,
                                options[1]);

                            JDialog  prompt = pane.createDialog(
                                vpm_ ,
                                OEMResources.getString("VPMAppTitle")
                                );

                            prompt.setVisible(true);

                            Object  selectedValue = pane.getValue();

                            if ( options[0].equals(selectedValue) )
                            {
                                response = JOptionPane.YES_OPTION;
                            }
                            else
                            {
                                response = JOptionPane.CANCEL_OPTION;
                            }
                        }
                        else
                        {
                            // Offline, closing the dialog returns CLOSED_OPTION. That falls
                            // through to the final else and cancels the disconnect.
                            response = JOptionPane.showConfirmDialog(
                                vpm_,
                                result,
                                OEMResources.getString("VPMAppTitle"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        }

                        // The selection is cleared before saving. A program with a view-lock
                        // password is always saved with false. Otherwise the argument is the
                        // negation of the compressed-files setting, so turning compression on
                        // passes false.
                        if ( response == JOptionPane.YES_OPTION && !visionDevice.isOnline() )
                        {
                            communicator.getTaskTreeSelectionModel().clearSelection();
                            if ( visionProgram.getViewLockPassword().length() > 0 )
                            {
                                visionProgram.save(false);
                            }
                            else
                            {
                                Settings  settings = Settings.getSettings();
                                visionProgram.save(!settings.getSaveCompressedFiles());
                            }
                        }
                        else if ( response == JOptionPane.YES_OPTION && visionDevice.isOnline() )
                        {
                            communicator.getTaskTreeSelectionModel().clearSelection();
                        }
                        else if ( response == JOptionPane.NO_OPTION &&
                                  !visionDevice.isOnline() )
                        {
                            communicator.getTaskTreeSelectionModel().clearSelection();
                        }
                        else
                        {
                            // Cancel stops the scan at once, so no further program is prompted.
                            ok = false;
                            break;
                        }
                    }
                }
            }
        }

        if ( ok )
        {
            VisionDeviceInterface1  vdi = VisionDeviceInterface1.getVisionDeviceInterface();
            vdi.clearAllConnections(vpm_.getCurrentDeviceDescription().getIpAddrAndHttpPort());
        }

        return ok;
    }

    // ********************************************************************************** //
    void disconnected()
    {
    	if ( debugLogComponent_ != null )
        {
            debugLogComponent_.setVisionDevice(null);
        }
        Communicator communicator = vpm_.getCommunicator();
        communicator.setVisionDevice(null);
        currentDeviceDescription_ = null;
        vpm_.setDeviceDescription(null);
        connectButton_.setSelected(false);
    }

    // ********************************************************************************** //
    protected class EditAction_
        extends BaseAction
    {
        /**
         * The empty NAME leaves only the lock icons on the button, and the tooltip carries the
         * text.
         */
        public EditAction_()
        {
            super(
                Localizer.getImageIcon("zaltavio/images/Unlocked.png"),
                Localizer.getImageIcon("zaltavio/images/padlock.png"),
                Localizer.getString("Lock_Action"),
                Localizer.getString("Lock_Action"));
            
           putValue(Action.NAME, "");
            putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Lock_Action"));
        }
        /**
         * Acts only on an offline device when the access level is at least 3 and the device grants
         * locking privileges. The button state is the wish and the device lock is the fact. For
         * example, a selected button on an unlocked device calls setLocked(true). Its result then
         * sets the button, and mode_ becomes 0 when true or 2 when false.
         */
        public void actionPerformed(
            ActionEvent  event )
        {
            Communicator  communicator = vpm_.getCommunicator();
            VisionDevice1  visionDevice = communicator.getVisionDevice();

            if ( visionDevice != null && !visionDevice.isOnline() )
            {
                if ( ( lastAccessLevel_>= 3)&&( visionDevice.hasLockingPrivileges() ) )
                {
                    boolean  lockedByUs = false;
                    boolean  buttonState = editButton_.isSelected();
                    boolean  lockedState = visionDevice.isLocked();

                    // Since the two component are set from different places when the device locked
                    // state changes, so we need to resolve the alternate button states...
                    if ( buttonState != lockedState )
                    {
                        lockedByUs = visionDevice.setLocked(buttonState);

                        // A refused request deselects the button again, so the button never shows
                        // a lock the device did not grant.
                        editButton_.setSelected(lockedByUs);

                        if ( lockedByUs )
                        {
                            // Mode 10 is left as it is, whatever the lock result.
                            if( mode_!=10 )
                            {
                            mode_ = 0;
                            communicator.setMode(0);
                            }
                        }
                        else
                        {
                             if( mode_!=10 )
                             {
                          
                            mode_ = 2;
                            communicator.setMode(2);
                             }
                        }
                    }
                }
            }
        }
    };

    // ********************************************************************************** //
    protected class OnlineButton_
        extends JToggleButton
    {
        OnlineAction_  onlineAction_;

        /**
         * Keeps the action so the icon can follow selection changes made in code as well as
         * clicks.
         */
        public OnlineButton_(
            OnlineAction_  onlineAction )
        {
            super(onlineAction);

            onlineAction_ = onlineAction;
        }
        /**
         * Setting the selection from code, as the reconnect path does, also swaps the icon.
         * Without this the icon would lag behind the state.
         */
        public void setSelected(
            boolean  state )
        {
            super.setSelected(state);

            if ( state )
            {
                onlineAction_.setSelectedIcon();
            }
            else
            {
                onlineAction_.setIcon();
            }
        }
    };

    // ********************************************************************************** //
    protected class OnlineAction_
        extends BaseAction
    {
        public OnlineAction_()
        {
            super(
                Localizer.getImageIcon("zaltavio/images/OfflineSwitch.png"),
                Localizer.getImageIcon("zaltavio/images/OnlineSwitch.png"),
                Localizer.getString("Online_Tooltip"),
                Localizer.getString("Offline_Tooltip"));

            putValue(Action.NAME, "");
            putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Offline_Tooltip"));
        }
        /**
         * Reloads whichever icon matches the current selection, so a size change keeps the right
         * switch picture.
         */
        protected void iconSizeChanged()
        {
            if ( onlineButton_.isSelected() )
            {
                setSelectedIcon();
            }
            else
            {
                setIcon();
            }
        }
        /**
         * A null event means the call only brings the UI into line. The device's online state is
         * changed only for a real ActionEvent. With no device, only the icon is updated.
         */
        public void actionPerformed(
            ActionEvent  event )
        {
            boolean  buttonSelected = onlineButton_.isSelected();

            if ( buttonSelected )
            {
                setSelectedIcon();
            }
            else
            {
                setIcon();
            }

            Communicator  communicator = vpm_.getCommunicator();
            VisionDevice1  visionDevice = communicator.getVisionDevice();

            if ( null == visionDevice )
            {
                return;
            }

            if ( buttonSelected )
            {
                // Avoids stacking a second wait display on one that is already showing.
                if ( !VpmFrame.getVpmFrame().isWaitMessageBeingShown() )
                {
                    vpm_.showWaitDisplay(true);
                }


                boolean  isLocked = visionDevice.isLocked();
                boolean  lockedByUs = visionDevice.isLockedByUs();

                // Going online is allowed only if the device is unlocked or locked by this client.
                // A lock held by this client is then released.
                if ( !isLocked || lockedByUs )
                {
                    if ( null != event )
                    {
                        visionDevice.setOnline(true);
                    }

                    if ( lockedByUs )
                    {
                        visionDevice.setLocked(false);
                    }
                }
            }
            else
            {
                if ( visionDevice.isOnline() && null != event )
                {
                    visionDevice.setOnline(false);
                }

            	// When going offline with the first tab on top, mode_ is reset to 0. The view is
            	// then rebuilt after the current event has finished.
            	if ( vpm_.whichTabOnTop() == 0 )
            	{
                        mode_ = 0;
                    SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            configureForVPM(false);
                        }
                    });
            	}
            }
        }
    };

    // ********************************************************************************** //
    protected class GoHomeAction_
        extends BaseAction
    {
        public GoHomeAction_()
        {
            super(Localizer.getImageIcon("zaltavio/images/goHome.png"));
            putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Home"));
        }
        /**
         * Delegates to performGoHome in the enclosing toolbar.
         */
        public void actionPerformed(
            ActionEvent  event )
        {
            performGoHome();
        }
    };

    // ********************************************************************************** //
    protected class NewProgramAction_
        extends BaseAction
    {
        public NewProgramAction_()
        {
            super(Localizer.getImageIcon("zaltavio/images/newProgram.png"));
            putValue(Action.SHORT_DESCRIPTION, Localizer.getString("New_Program_Button_Hint"));
        }
        /**
         * Delegates to performNewProgram in the enclosing toolbar.
         */
        public void actionPerformed(
            ActionEvent  event )
        {
            performNewProgram();
        }
    };

}

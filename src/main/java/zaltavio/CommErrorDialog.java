/*
 * Keeps one modeless dialog that reports the connection state for an IP address and reacts to
 * numbered notifications from the shared Notifier. display() creates the single instance on first
 * use, records the address and shows it. The constructor registers the dialog as a listener, and
 * dispose() unregisters it and clears the instance, so the next display() builds a fresh dialog.
 * Notification types 1 to 4 reset the title, message, button text and two flags, and type 5 closes
 * the dialog. The button reads those flags to choose which notifications to fire. The "restored"
 * state starts a timer that raises the dialog every five seconds until another state or dispose
 * stops it.
 */
package zaltavio;

import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class CommErrorDialog extends JDialog implements NotificationListener 
{
	/**
	 * The single shared dialog; null means none exists, which isDisplaying() reports and the timer
	 * callback checks.
	 */
	private static CommErrorDialog instance_ = null;
	
	JLabel messageText_;
	JButton theButton_;
	/**
	 * These two flags are set by the configure methods and read only by handleTheButton when the
	 * user presses the button.
	 */
	boolean fireAbandonNotification_;
	boolean fireNoReconnectNotification_;
	Timer keepToFrontTimer_;
	String ipAddress_;
	
	/**
	 * Stops and drops the timer only if one is running, so every configure method and dispose can
	 * call it unconditionally.
	 */
	private void stoptimer()
	{
		if (keepToFrontTimer_ != null)
		{
			keepToFrontTimer_.stop();
			keepToFrontTimer_ = null;
		}
	}
	
	static void display(String ipAddress)
	{
		if (null == instance_)
		{
			instance_ = new CommErrorDialog(VpmFrame.getVpmFrame());
		}
		// Overwritten on every call, so a later display() for another address changes which
		// address the button reports.
		instance_.ipAddress_ = ipAddress;
		instance_.setVisible(true);
	}
	
	public static boolean isDisplaying()
	{
		// Tests only whether an instance exists, not whether it is visible.
		return (instance_ != null);
	}
	
	private void configureAsError()
	{
		stoptimer();
		setTitle(Localizer.getString("Connection_Problem_Title"));
		messageText_.setText(Localizer.getString("Connection_Problem_Message"));
		// In the error state Cancel both marks the connection abandoned and fires the no-reconnect
		// notification.
		fireAbandonNotification_ = true;
		fireNoReconnectNotification_ = true;
		theButton_.setText(Localizer.getString("Cancel"));
		toFront();
	}
	
	private void configureAsFailure()
	{
		stoptimer();
		setTitle(Localizer.getString("Connection_Problem_Title"));
		messageText_.setText(Localizer.getString("Connection_Problem_Message"));
		// The failure state (and reconnect, which reuses it) fires only the no-reconnect
		// notification on Cancel.
		fireAbandonNotification_ = false;
		fireNoReconnectNotification_ = true;
		theButton_.setText(Localizer.getString("Cancel"));
		toFront();
	}
	
	private void configureAsReconnect()
	{
		//Same as configure as failure
		configureAsFailure();
	}
	
	private void configureAsRestored()
	{
		// Stopping first means a repeated type-2 notification replaces the running timer instead
		// of adding a second one.
		stoptimer();
		setTitle(Localizer.getString("Connection_Restored_Title"));
		messageText_.setText(Localizer.getString("Connection_Restored_Message"));
		// In the restored state the OK button fires nothing and only closes the dialog.
		fireAbandonNotification_ = false;
		fireNoReconnectNotification_ = false;
		theButton_.setText(Localizer.getString("OK"));
		toFront();
		
		KeepToFront_ keepToFront = new KeepToFront_();
		keepToFrontTimer_ = new Timer(5000, keepToFront); //bring the dialog to front every 5 seconds.
		keepToFrontTimer_.setRepeats(true);
		keepToFrontTimer_.start();
	}
	
	private class KeepToFront_ implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Reads the static field, so a timer tick that arrives after dispose has cleared it
			// does nothing.
			if (null != instance_)
			{
				instance_.toFront();
			}
		}
	}
	
	private CommErrorDialog(JFrame frame)
	{
		super(frame);
		
		// Modeless and excluded from toolkit modality, so modal dialogs elsewhere neither block it
		// nor are blocked by it.
		setModalityType(Dialog.ModalityType.MODELESS);
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		setSize(350, 130);
		
		messageText_ = new JLabel("", JLabel.CENTER);
		getContentPane().add(messageText_, BorderLayout.CENTER);
		
		//The button's action is handled in handleTheButton().
		theButton_ = new JButton();
		theButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					handleTheButton();
				}
			});
		theButton_.setMinimumSize(new Dimension(120, 25));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(theButton_);
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// Registered once per instance; dispose() removes the registration.
		Notifier.get().addListener(this);
	}
	
	private void handleTheButton()
	{
		if (fireAbandonNotification_)
		{
			// The abandoned flag is set in ErrorHandler before type 3 is fired. This dialog still
			// listens, so types 3 and 5 are also ones its own handler acts on.
			ErrorHandler.get().setUserAbandoned(true, ipAddress_);
			Notifier.get().fireNotification(
				3, this, ipAddress_);
		}
		
		if (fireNoReconnectNotification_)
		{
			Notifier.get().fireNotification(5, this, ipAddress_);
		}
		
		// Runs whatever the flags were, so the button always closes the dialog.
		dispose();
	}

	public void dispose()
	{
		stoptimer();
		// Clearing the instance lets display() build a new dialog next time, and it makes pending
		// timer ticks do nothing.
		instance_ = null;
		Notifier.get().removeListener(this);
		super.dispose();
	}
		
    public void notification(NotificationEvent event)
    {
        int id = event.getType();

        // Types other than 1 to 5 are ignored.
        switch (id)
        {
   			case 1:
   				configureAsError();
   				break;
     			
   			case 2:
   				configureAsRestored();
   				break;
   				
			case 3:
				configureAsFailure();
				break;
    			
   			case 4:
   				configureAsReconnect();
   				break;
   				
			case 5:
				dispose();
				break;
    			
        }
    }
}

package common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import vdcomm.LogonManager;
import vdcomm.Orb;
import vdcomm.UserSession;
import vdcomm.VisionDeviceManager;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

/**
 * Logs on to the vision device at an address. start() makes the attempt on a background thread;
 * when it ends, each listener gets an ActionEvent whose source is this ConnectIP (command
 * "connected" or "failed"), on the event dispatch thread. Afterwards isConnected tells the result
 * and the getters give the session, its device and the user's access level.
 */
public class ConnectIP
{
	private final Component parent_;
	private final String ipAddress_;
	private final String userID_;
	private final String password_;
	private final Locale locale_;
	private final Vector<ActionListener> listeners_ = new Vector<ActionListener>();
	private String clientVersion_ = "";

	/**
	 * Written by the logon thread and read on the event thread, hence volatile.
	 */
	private volatile boolean connected_ = false;
	/**
	 * Protected so ConnectIPAndWait can stop retrying after a refused logon.
	 */
	protected volatile ErrorType error_ = null;
	private LogonManager logonManager_ = null;
	private UserSession userSession_ = null;
	private VisionDeviceManager visionDeviceManager_ = null;
	private int accessLevel_ = -1;

	/**
	 * @param parent    the component a failure message is shown over; null shows none
	 * @param ipAddress the device's address, "ip" or "ip:port"
	 * @param locale    the locale the failure message is written for
	 */
	public ConnectIP(Component parent, String ipAddress, String userID, String password,
					 Locale locale)
	{
		parent_ = parent;
		ipAddress_ = ipAddress;
		userID_ = userID;
		password_ = password;
		locale_ = locale;
	}

	/** The version of this program, which the device writes to its log at logon. */
	public void setClientVersionString(String version)
	{
		// null is sent as an empty string.
		clientVersion_ = (version != null) ? version : "";
	}

	public void addActionListener(ActionListener l)
	{
		listeners_.add(l);
	}

	/** Starts the logon on a background thread. */
	public void start()
	{
		Thread t = new Thread("ConnectIP " + ipAddress_)
		{
			public void run()
			{
				attempt();
				// Listeners are told on success and on failure.
				finished(true);
			}
		};
		// Daemon, so a logon that hangs does not keep the program from exiting.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * One logon attempt, in the calling thread. A session left from an earlier successful attempt
	 * is logged off first.
	 *
	 * @return true when logged on
	 */
	protected synchronized boolean attempt()
	{
		if (userSession_ != null)
		{
			userSession_.logoff();
		}
		// Cleared first, so a failing attempt leaves nothing from an earlier one.
		connected_ = false;
		userSession_ = null;
		visionDeviceManager_ = null;
		accessLevel_ = -1;

		// Each step runs only while every step before it gave kOk, so eh ends up holding the first
		// error.
		ErrorTypeHolder eh = new ErrorTypeHolder();
		logonManager_ = Orb.getLogonManager(ipAddress_, eh);
		if (eh.value == ErrorType.kOk)
		{
			userSession_ = logonManager_.logon(userID_, password_, clientVersion_, eh);
		}
		if (eh.value == ErrorType.kOk)
		{
			visionDeviceManager_ = userSession_.getVisionDeviceManager(eh);
		}
		if (eh.value == ErrorType.kOk)
		{
			UserType type = userSession_.getType(eh);
			if (eh.value == ErrorType.kOk)
			{
				accessLevel_ = type.value();
			}
		}
		// A failed read of the user type also makes the whole logon fail.
		error_ = eh.value;
		connected_ = (eh.value == ErrorType.kOk);
		// A session obtained before a later step failed is logged off, so no half-made logon stays
		// open.
		if (!connected_ && userSession_ != null)
		{
			userSession_.logoff();
			userSession_ = null;
		}
		return connected_;
	}

	/**
	 * Tells the listeners on the event dispatch thread, after showing the failure message when
	 * asked to and there is a parent.
	 */
	protected void finished(final boolean showFailure)
	{
		// The dialog and the listeners run on the event thread, whichever thread calls this.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (!connected_ && showFailure && parent_ != null)
				{
					JOptionPane.showMessageDialog(parent_, getFailureMessage(),
												  "Connect", JOptionPane.ERROR_MESSAGE);
				}
				ActionEvent e = new ActionEvent(ConnectIP.this, ActionEvent.ACTION_PERFORMED,
												connected_ ? "connected" : "failed");
				// A copy, so a listener may add listeners while being told.
				for (ActionListener l : new Vector<ActionListener>(listeners_))
				{
					l.actionPerformed(e);
				}
			}
		});
	}

	/** Why the last attempt failed. */
	public String getFailureMessage()
	{
		// Errors other than the two named show as the error's own text.
		String reason = (error_ == ErrorType.kNotAuthorized)
			? "the user name or password is not accepted"
			: (error_ == ErrorType.kCommFailure) ? "no vision device answers at this address"
			: String.valueOf(error_);
		// Double quotes are literal in MessageFormat; a single quote in this pattern would have to
		// be doubled.
		return new MessageFormat("Could not log on to {0} as \"{1}\": {2}.", locale_)
			.format(new Object[] {ipAddress_, userID_, reason});
	}

	public boolean isConnected()
	{
		return connected_;
	}

	public String getIPAddress()
	{
		return ipAddress_;
	}

	public String getUserID()
	{
		return userID_;
	}

	public String getPassword()
	{
		return password_;
	}

	/** The user's access level (user type 0 to 4), -1 when not connected. */
	public synchronized int getAccessLevel()
	{
		// Synchronized like attempt, so a getter waits for a running attempt and never sees it
		// half done.
		return accessLevel_;
	}

	public synchronized LogonManager getLogonManager()
	{
		return logonManager_;
	}

	public synchronized UserSession getUserSession()
	{
		return userSession_;
	}

	public synchronized VisionDeviceManager getVisionDeviceManager()
	{
		return visionDeviceManager_;
	}
}

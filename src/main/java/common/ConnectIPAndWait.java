package common;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Locale;

import vdm.ErrorType;

/**
 * A ConnectIP that can also keep trying: started with keepTrying, the background logon is
 * repeated every RETRY_DELAY_MS until it succeeds, the logon is refused or cancel() is called,
 * and the listeners are told once, at the end. tryOnceQuietly makes a single attempt in the
 * calling thread and waits for it, showing nothing.
 */
public class ConnectIPAndWait extends ConnectIP
{
	public static final long RETRY_DELAY_MS = 3000;

	private final boolean keepTrying_;
	/**
	 * Set by cancel on another thread and read by the retry thread.
	 */
	private volatile boolean canceled_ = false;

	/**
	 * @param owner      the frame a failure message is shown over; null shows none
	 * @param keepTrying repeat the attempt started by start() until it succeeds or is canceled
	 * @param listener   told when the attempt started by start() ends; may be null
	 */
	public ConnectIPAndWait(Frame owner, String ipAddress, String userID, String password,
							boolean keepTrying, Locale locale, ActionListener listener)
	{
		super(owner, ipAddress, userID, password, locale);
		keepTrying_ = keepTrying;
		if (listener != null)
		{
			addActionListener(listener);
		}
	}

	public void start()
	{
		// Cleared so that a start after a cancel tries again.
		canceled_ = false;
		Thread t = new Thread("ConnectIPAndWait " + getIPAddress())
		{
			public void run()
			{
				boolean ok = attempt();
				// A refused logon ends the wait: trying the same user and password again cannot help
				while (!ok && keepTrying_ && !canceled_ && error_ != ErrorType.kNotAuthorized)
				{
					try
					{
						Thread.sleep(RETRY_DELAY_MS);
					}
					catch (InterruptedException e)
					{
						// An interrupt ends the retries; the listeners are still told.
						break;
					}
					// Checked again after the pause, so a cancel during it makes no further
					// attempt.
					if (!canceled_)
					{
						ok = attempt();
					}
				}
				// Listeners are always told. The failure message is left out after a cancel.
				finished(!canceled_);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Stops the repeating attempts started by start(). */
	public void cancel()
	{
		canceled_ = true;
	}

	/** One logon attempt in the calling thread, without messages or listeners. */
	public boolean tryOnceQuietly()
	{
		// Shares the synchronized attempt, so it waits for a retry in progress and then logs off
		// that retry's session.
		return attempt();
	}
}

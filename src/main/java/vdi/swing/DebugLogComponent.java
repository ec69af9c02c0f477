package vdi.swing;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

import vdcomm.ErrorChecker;
import vdcomm.SystemLogManager;
import vdm.ErrorTypeHolder;
import vdi.Localizer;
import vdi.VisionDevice1;

/**
 * A window that follows the system log of the connected device: once a second the entries
 * written since the last look are added, each with the time it was written. A device whose log got
 * shorter (cleared) is shown afresh.
 */
public class DebugLogComponent extends JDialog
{
	private static final int POLL_MS = 1000;

	private JTextArea textArea_ = new JTextArea();
	private SimpleDateFormat timeFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private VisionDevice1 visionDevice_;
	// the number of the device's entries shown
	private int shownCount_;
	private Timer timer_;

	public DebugLogComponent(Frame owner)
	{
		super(owner, Localizer.getString("Debug_Log"), false);
		textArea_.setEditable(false);
		textArea_.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(textArea_));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 320);
		setLocationRelativeTo(owner);
		// A Swing Timer fires on the event dispatch thread, the thread that uses the text area.
		timer_ = new Timer(POLL_MS, new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				poll();
			}
		});
	}

	/**
	 * Follows the log of a device; null stops following.
	 */
	public void setVisionDevice(VisionDevice1 visionDevice)
	{
		// Selecting the same device again keeps the text shown; it only polls and restarts the
		// timer.
		if (visionDevice != visionDevice_)
		{
			visionDevice_ = visionDevice;
			textArea_.setText("");
			shownCount_ = 0;
		}
		if (visionDevice_ != null)
		{
			// Polls at once, so the window does not stay empty for the first second.
			poll();
			timer_.start();
		}
		else
			timer_.stop();
	}

	public void dispose()
	{
		// Stops the timer, or it would keep polling after the window closes; DISPOSE_ON_CLOSE
		// calls this method.
		timer_.stop();
		super.dispose();
	}

	/**
	 * Adds the entries written since the last look.
	 */
	private void poll()
	{
		if (visionDevice_ == null)
			return;
		ErrorTypeHolder eh = new ErrorTypeHolder();
		SystemLogManager log = visionDevice_.getVisionDeviceManager().getSystemLogManager(eh);
		// On any error shownCount_ stays unchanged, so the next tick tries again.
		if (ErrorChecker.isError(eh) || (log == null))
			return;
		int count = log.getLogSize(eh);
		if (ErrorChecker.isError(eh) || (count == shownCount_))
			return;
		// A log that got shorter is shown afresh, with all of its current entries fetched.
		if (count < shownCount_)
		{
			textArea_.setText("");
			shownCount_ = 0;
		}
		// Asks for the entries not yet shown: 13 on the device with 10 shown asks for 3.
		String[] entries = log.getLog(count - shownCount_, eh);
		if (ErrorChecker.isError(eh) || (entries == null))
			return;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < entries.length; i++)
			text.append(format(entries[i])).append('\n');
		textArea_.append(text.toString());
		textArea_.setCaretPosition(textArea_.getDocument().getLength());
		// Moved on only after the entries are appended, so a failed fetch is retried in full.
		shownCount_ = count;
	}

	/**
	 * An entry "0x&lt;high&gt;_&lt;low&gt;, &lt;text&gt;" (the time in sixteenths of a millisecond
	 * since 1970, in hexadecimal halves) as "&lt;time&gt;  &lt;text&gt;"; other entries as they are.
	 */
	private String format(String entry)
	{
		int comma = entry.indexOf(',');
		int underscore = entry.indexOf('_');
		// The underscore must come before the comma; any other entry is shown unchanged.
		if (!entry.startsWith("0x") || (comma < 0) || (underscore < 0) || (underscore > comma))
			return entry;
		try
		{
			// The halves are joined as hex digits: "0x1_0, text" gives 0x10 = 16 sixteenths, 1 ms
			// after 1970. More than a long can hold throws and falls back to the raw entry.
			long sixteenths = Long.parseLong(entry.substring(2, underscore) + entry.substring(underscore + 1, comma), 16);
			// Division truncates to whole milliseconds; the time is formatted in the default time
			// zone.
			return timeFormat_.format(new Date(sixteenths / 16)) + "  " + entry.substring(comma + 1).trim();
		}
		catch (NumberFormatException exception)
		{
			return entry;
		}
	}
}

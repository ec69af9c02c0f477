/*
 * Edits runtime table values, sends changed string values to a vision device, and starts an
 * external on-screen keyboard when an editable cell gains focus. On focus, the cell editor picks a
 * numeric or text keyboard from console settings according to the item's value type, and closes an
 * open keyboard of the other kind first. A background thread starts the keyboard process, waits
 * for it to exit, and posts its cleanup back to the event thread. Flags shared by the editor, the
 * thread and the panel decide whether a new keyboard may open and whether an exit counts as an
 * error.
 */
package zaltavio;
import common.ConsoleUtils;
import common.NotificationListener;
import common.Notifier;
import common.TalkCallback;
import framework.StringValue;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import vdcomm.BatchCommand;
import vdcomm.WTBase;
import vdi.Runnable1;
import vdi.VTBase;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VisionDevice1;
import zenriria.TaskROI;

@SuppressWarnings(value={"serial"})
public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback
{
	private VPM vpm_;
	private RuntimeDisplayComponent runtimeRightPanel_;
	private RuntimeCellEditor cellEditor_;
	// Display strings indexed by the same row numbers as getRuntimeItems; updateValue writes at
	// that row.
	private Vector<String> currentValues_;
	private RuntimeTable table_;
	// Set to true after a value has been sent to the device.
	private boolean valueItemChanged_;

	private JTextField textField_;
	private String keyboardApp_;
	private String keyboardAppProcessName_;
	private Process keyboardProcess_;
	// Once true, focusGained no longer launches a keyboard.
	private boolean errorDisplayed_;
	private RunKeyboardApplication applicationThread_;
	// Set on the event thread after the keyboard exits by itself. When the keyboard is marked
	// displayed but no thread is recorded, this flag makes focusGained still count the keyboard as
	// shown.
	private boolean applicationJustExited_;
	// True when this panel closed the keyboard itself, so the runner thread shows no exit-code
	// error and leaves the cell edit alone.
	private boolean applicationDestroyed_;
	// Kind of keyboard last chosen by setKeyboardApplication, compared on focus to see whether the
	// open one matches the cell.
	private boolean isNumericOSKDisplayed_;
	private boolean isOSKDisplayed_;

	class RuntimeCellEditor extends DefaultCellEditor implements ActionListener,
		FocusListener, KeyListener, MouseListener
	{
		/**
		 * Row index into getRuntimeItems; a negative value makes focusGained do nothing.
		 */
		private int editingRow_;
		private int editingValueRow_;

		@Override
		public void focusGained(FocusEvent event)
		{
			boolean closeOldOSK = false;
			if (editingRow_ >= 0)
			{
				Vector<RuntimeItem> runtimeItems = getRuntimeItems();
				RuntimeItem item = runtimeItems.get(editingRow_);
				VTBase vtValue = item.getVTValue();
				// For example, a VTInteger cell focused while the text keyboard is shown sets
				// closeOldOSK, and the process is killed before the numeric keyboard is started.
				if (vtValue instanceof VTReal || vtValue instanceof VTInteger)
				{
					if (isOSKDisplayed() && !isNumericOSKDisplayed_)
						closeOldOSK = true;
				}
				else
				{
					if (isOSKDisplayed() && isNumericOSKDisplayed_)
						closeOldOSK = true;
				}
				if (closeOldOSK)
				{
					// Set before closing so the runner thread treats the exit as deliberate.
					applicationDestroyed_ = true;
					closeKeyboardProcess();
					textField_.removeKeyListener(this);
				}

				boolean editableText = false;
				if (event.getSource() instanceof JTextField && ((JTextField)event.getSource()).isEditable())
					editableText = true;

				// The keyboard counts as shown only if it was not just closed, is marked
				// displayed, and has either a live runner thread or a pending just-exited flag.
				boolean isAppDisplayed = true;
				if (closeOldOSK || !isOSKDisplayed())
					isAppDisplayed = false;
				else
				{
					if (applicationThread_ == null && !applicationJustExited_)
						isAppDisplayed = false;
				}

				if (ConsoleUtils.getInstance().isOSKEnabled() && editableText && !errorDisplayed_
						&& !isAppDisplayed)
					executeKeyboardApp(vtValue);
				// Cleared after each handled focus event, so the just-exited state applies to one
				// focus event only.
				applicationJustExited_ = false;
			}
		}

		/**
		 * Only StringValue items are handled. The new text is parsed through set(), and on failure
		 * the previous string is put back.
		 */
		private void updateValue(int row, String newValue)
		{
			boolean invalidValueError = false;
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			RuntimeItem item = runtimeItems.get(row);
			VTBase vtValue = item.getVTValue();
			if (vtValue instanceof StringValue)
			{
				String msg = null;
				StringValue stringValue = (StringValue)vtValue;
				String prevString = stringValue.get();
				boolean setText = true;
				try
				{
					stringValue.set(newValue);
				}
				catch (ParseException e)
				{
					msg = e.getLocalizedMessage();
					// Only a ParseException without a message counts as an invalid-value error and
					// leads to the dialog below. When the exception has a message, the old value
					// is restored silently.
					if (e.getLocalizedMessage() == null)
					{
						msg = "Invalid value: \"" + newValue + "\"";
						invalidValueError = true;
					}

					setText = false;
					try
					{
						stringValue.set(prevString);
					}
					catch (ParseException ex)
					{
						// If restoring the old string also fails, its message replaces the first
						// one.
						msg = ex.getLocalizedMessage();
					}
					this.editingValueRow_ = -1;
				}
				if (setText)
				{
					String portPath = item.getActualPortName();
					// Without an actual port name, the parsed value stays in the StringValue, but
					// nothing is sent, mirrored or notified.
					if (portPath != null)
					{
						WTBase wtBase = vtValue.getAsWTBase();
						BatchCommand batchCommand = new BatchCommand();
						batchCommand.addSetDataCommand(portPath, item.getDataType(), wtBase);
						Communicator communicator = vpm_.getCommunicator();
						VisionDevice1 visionDevice = communicator.getVisionDevice();
						visionDevice.executeCommands(batchCommand);

						// Mirrors the accepted value into the display list and into the item's
						// ROI, if it has one.
						currentValues_.setElementAt(vtValue.toString(), row);
						TaskROI roi = item.getROI();
						if (roi != null)
						{
							roi.setROI(vtValue);
							runtimeRightPanel_.updateROI(roi, false);
						}

						Runnable1 runnable = item.getRunnable();
						Notifier.get().fireNotification(337, this, runnable);
						valueItemChanged_ = true;
					}
				}
				else if (msg != null && invalidValueError)
				{
					// The display list gets the previous text back before the error dialog blocks.
					currentValues_.setElementAt(prevString, row);
					JOptionPane.showMessageDialog(RunPanel.this,
							msg, Localizer.getString("Error_Message_Title") + ": " + item.getPortName(),
							JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}

		public void keyTyped(KeyEvent e)
		{
		}

		public void keyReleased(KeyEvent e)
		{
		}

		/**
		 * Enter closes a running keyboard and detaches this editor from the text field, so a later
		 * Enter does not try to close it again.
		 */
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				if (keyboardProcess_ != null)
				{
					applicationDestroyed_ = true;
					closeKeyboardProcess();

					textField_.removeKeyListener(this);
				}
				// Cleared through invokeLater, so it runs after the events already queued on the
				// event thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						applicationJustExited_ = false;
					}
				});
			}
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseClicked(MouseEvent e)
		{
		}

	}

	boolean isOSKDisplayed()
	{
		return isOSKDisplayed_;
	}

	// Whenever a keyboard process exists, this re-attaches the cell editor so that Enter can close
	// it. Callers that null the process first get no listener.
	void setOSKDisplayed(boolean displayed)
	{
		isOSKDisplayed_ = displayed;
		if (keyboardProcess_ != null)
			textField_.addKeyListener(cellEditor_);
	}

	// Removes every key listener from the text field, not only the cell editor.
	void killOSKApp()
	{
		if (keyboardProcess_ != null)
		{
			applicationDestroyed_ = true;
			closeKeyboardProcess();
		}
		KeyListener[] listeners = textField_.getKeyListeners();
		for (int i = 0; i < listeners.length; i++)
			textField_.removeKeyListener(listeners[i]);
	}
	
	// Clears the destroyed flag for the new run. A blank application setting shows an error, sets
	// errorDisplayed_ so focus no longer launches a keyboard, and returns focus to the table.
	void executeKeyboardApp(VTBase vtValue)
	{
		applicationDestroyed_ = false;

		setKeyboardApplication(vtValue);
		if (keyboardApp_ != null && !keyboardApp_.isEmpty())
		{
			applicationThread_ = new RunKeyboardApplication();
			applicationThread_.start();
		}
		else
		{
			errorDisplayed_ = true;
			JOptionPane.showMessageDialog(null, Localizer.getString("Keyboard_Control_Keyboard_App_Error"),
					Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			table_.requestFocusInWindow();
		}
	}

	private void setKeyboardApplication(VTBase vtValue)
	{
		if (vtValue instanceof VTReal || vtValue instanceof VTInteger)
		{
			keyboardApp_ = ConsoleUtils.getInstance().getOSKNumericApplication();
			isNumericOSKDisplayed_ = true;
		}
		else
		{
			keyboardApp_ = ConsoleUtils.getInstance().getOSKTextApplication();
			isNumericOSKDisplayed_ = false;
		}
		// The last space-separated token is taken as the program path. For example, "run
		// C:\osk\pad.exe" gives the process name "pad.exe".
		String args[] = keyboardApp_.split(" ");
		if (args.length > 0)
		{
			String path = args[args.length - 1];
			File file = new File(path);
			if (file != null)
				keyboardAppProcessName_ = file.getName();
		}
	}

	// A .jar keyboard is destroyed through its Process handle; any other keyboard is killed by
	// image name with TASKKILL. Returns false when there is no process name or the kill throws.
	private boolean closeKeyboardProcess()
	{
		boolean successful = true;
		if (keyboardAppProcessName_ != null && !keyboardAppProcessName_.isEmpty())
		{
			try
			{
				applicationThread_ = null;
				
				if (keyboardAppProcessName_.endsWith(".jar"))
					keyboardProcess_.destroy();
				else
				{
					String command = "TASKKILL /IM " + keyboardAppProcessName_;
					Process killProc = Runtime.getRuntime().exec(command, null, null);
					// Waits for TASKKILL to finish before waiting on the keyboard process itself.
					killProc.waitFor();
				}
			}
			catch (Exception ex)
			{
				successful = false;
			}
		}
		else
			successful = false;
		if (keyboardProcess_ != null)
		{
			try
			{
				keyboardProcess_.waitFor();
			}
			catch (Exception e)
			{
				System.out.println("tried to wait for process to die");
			}
		}
		applicationJustExited_ = false;
		keyboardProcess_ = null;
		// Runs after keyboardProcess_ is nulled, so no key listener is re-attached.
		setOSKDisplayed(false);
		return successful;
	}

	private class RunKeyboardApplication extends Thread
	{
		RunKeyboardApplication()
		{
		}

		public void run()
		{
			try
			{
				File startDir = null;
				String command = keyboardApp_;
				// A jar is started with "java -jar" followed by the whole configured string.
				if (keyboardAppProcessName_.endsWith(".jar"))
					command = "java -jar " + command;
				boolean is64bit = false;
				// The flag is true only on Windows when the ProgramFiles(x86) variable exists. In
				// that case, a nonzero exit code shows no dialog.
				if (System.getProperty("os.name").contains("Windows"))
					is64bit = (System.getenv("ProgramFiles(x86)") != null);
				keyboardProcess_ = Runtime.getRuntime().exec(command, null, startDir);
				
				// Marks the keyboard displayed on the event thread. Because keyboardProcess_ is
				// already set, this also attaches the cell editor as a key listener.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						setOSKDisplayed(true);
					}
				});

				keyboardProcess_.waitFor();
				int exitValue = 0;
				// closeKeyboardProcess, running on the event thread, can null this field while the
				// wait is in progress.
				if (keyboardProcess_ != null)
				{
					exitValue = keyboardProcess_.exitValue();
					if (exitValue != 0 && !applicationDestroyed_
							&& !is64bit)
					{
						errorDisplayed_ = true;
						JOptionPane.showMessageDialog(null,
								Localizer.getString("Keyboard_Control_Keyboard_App_Runtime_Error"),
								Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
					}
				}
				// After a clean exit of an .exe, the thread polls the task list every 50 ms until
				// the name no longer appears.
				if (exitValue == 0 && keyboardAppProcessName_.endsWith(".exe"))
				{
					boolean oskDone = false;
					// The name already comes from File.getName, so lastIndexOf usually returns -1
					// and substring(0) keeps the whole name.
					int index = keyboardAppProcessName_.lastIndexOf('\\');
					String appName = keyboardAppProcessName_.substring(index + 1);
					if (!appName.isEmpty())
					{
						while (!oskDone)
						{
							this.sleep(50);
							oskDone = isOSKStillRunning(appName);
						}
					}
				}
			}
			catch (SecurityException e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_Security_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (IOException e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_I/O_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (IllegalArgumentException e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_Illegal_Arg_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (Exception e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			// The flag is copied now, so the cleanup uses the value from the moment the process
			// ended.
			final boolean destroyed = applicationDestroyed_;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Only when the keyboard exited by itself: mark it just exited, detach all key
					// listeners and stop the cell edit.
					if (!destroyed)
					{
						applicationJustExited_ = true;
						KeyListener[] listeners = textField_.getKeyListeners();
						for (int i = 0; i < listeners.length; i++)
							textField_.removeKeyListener(listeners[i]);
						cellEditor_.stopCellEditing();
					}
					keyboardProcess_ = null;
					setOSKDisplayed(false);
				}
			});
		}
		
		// Returns true once the given process name no longer appears in the task list
		private boolean isOSKStillRunning(String appName)
		{
			boolean done = true;
			try
			{
				// Any line containing the name counts as a match. If an exception occurs, the
				// method returns true, which ends the polling loop.
				Process p = Runtime.getRuntime().exec("cmd /c tasklist");
				BufferedReader bri = new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader bre = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				String line;
				while ((line = bri.readLine()) != null)
				{
					if (line.indexOf(appName) != -1)
						done = false;
				}
				bri.close();
				bre.close();
				p.waitFor();
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
			return done;
		}
	}
}

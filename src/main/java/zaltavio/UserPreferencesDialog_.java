/*
 * Runs a modal dialog around a UserPreferences panel. It backs up the settings on open. OK saves
 * and closes unless the panel has flagged an error; Cancel or closing the window restores through
 * the panel's cancel. Callers read isOKExit afterward to learn whether the settings were saved.
 */
package zaltavio;

import common.Notifier;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

class UserPreferencesDialog_ extends JDialog {

	private JPanel buttonPanel_ = new JPanel();
	private JButton okButton_ = new JButton(Localizer.getString("OK"));
	private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
	private JPanel mainPanel_ = new JPanel();
	private int dialogWidth_ = 500;
	private int dialogHeight_ = 400;
	private boolean okExit_;
	private UserPreferences userPrefs_;

	UserPreferencesDialog_(UserPreferences userPrefs) {
		super (VpmFrame.getVpmFrame(), Localizer.getString("Settings_Dialog_Title"), true);
		setResizable(false);	
		getContentPane().add(mainPanel_, null);
		userPrefs_ = userPrefs;
		// The backup is taken before any edit, so cancel has the starting values to restore.
		userPrefs_.backup();

		
		buttonPanel_.add(okButton_, null);
		buttonPanel_.add(cancelButton_, null);
		
	
		buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0));  

		okButton_.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						exitAndSave();
					}
				}
			);
		
		cancelButton_.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						exitAndCancel();
					}
				}
			);
		
		mainPanel_.setLayout(new BorderLayout());
		mainPanel_.setBorder(new EmptyBorder (10, 20, 0, 20));
		mainPanel_.add(userPrefs, BorderLayout.CENTER);
		mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);

		setSize(dialogWidth_, dialogHeight_);
		setLocationRelativeTo(VpmFrame.getVpmFrame());
		pack();
		
	
		ActionListener actionListener = new ActionListener() {
		    public void actionPerformed(ActionEvent actionEvent) {
		        String command = actionEvent.getActionCommand();
		        // F1 anywhere in the focused window sends the registered command string,
		        // "CameraPreferences", as a notification through Notifier.
		        Notifier.get().fireNotification (13, this, command);
		    }
		};

		KeyStroke help = KeyStroke.getKeyStroke (KeyEvent.VK_F1, 0);
		mainPanel_.registerKeyboardAction (actionListener, "CameraPreferences", help,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * While the panel reports a displayed error, OK only clears that flag, and the dialog stays
	 * open with okExit_ still false.
	 */
	private void exitAndSave() {
		if (!userPrefs_.isErrorDisplayed()) {
			okExit_ = true; 
			userPrefs_.savePreferences();
			dispose();
		}
		else {
			userPrefs_.clearErrorDisplayed();
		}
	}

	private void exitAndCancel() {
		userPrefs_.cancel();
		dispose();
	}
	
	@Override
	protected void processWindowEvent (WindowEvent we) {
		if ( we.getID ()==WindowEvent.WINDOW_CLOSING ) {
			exitAndCancel();
		}
	}
	
	/**
	 * True only after an OK press that saved; Cancel or closing leaves it false.
	 */
	public boolean isOKExit() {
		return okExit_;
	}

}

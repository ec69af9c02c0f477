/*
 * Modal preferences dialog over the main VpmFrame that hosts a Settings.SettingsPanel_ above OK
 * and Cancel buttons. OK saves through Settings.saveSettings and closes, unless the panel reports
 * a displayed error. Cancel and the window's close button both dispose without saving. Callers
 * read isOKExit afterwards to learn whether a save happened.
 */
package zaltavio;

import common.Notifier;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

class SettingsDialog_
	extends JDialog
{
	private JPanel buttonPanel_ = new JPanel();
	private JButton okButton_ = new JButton(Localizer.getString("OK"));
	private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
	
	private JPanel mainPanel_ = new JPanel();
	
	private int dialogWidth_ = 500;
	private int dialogHeight_ = 400;
    
    /**
     * Stays false unless OK saved successfully, so cancel, close and a failed OK all report false.
     */
    private boolean okExit_;

	private Settings.SettingsPanel_ mySettingsPanel_;
	private Settings mySettings_; 
		
	SettingsDialog_(Settings mySettings, Settings.SettingsPanel_ mySettingsPanel)
	{
		super(VpmFrame.getVpmFrame(), Localizer.getString("Program_Preferences"), true);
	
		this.setResizable(false);
    
        this.getContentPane().add(mainPanel_, null); 
		
		mySettings_ = mySettings;		
		mySettingsPanel_ = mySettingsPanel;
		
        buttonPanel_.add(okButton_, null);
        buttonPanel_.add(cancelButton_, null);
        buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0));
        
        okButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent event) {
                exitAndSave();
            }
        });
        
        cancelButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent event) {
                exitAndCancel();
            }
        });

        mainPanel_.setLayout(new BorderLayout());
        mainPanel_.setBorder(new EmptyBorder(10, 20, 0, 20));
        mainPanel_.add(mySettingsPanel_, BorderLayout.CENTER);
        mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);
        
        setSize(dialogWidth_, dialogHeight_);

        setLocationRelativeTo(VpmFrame.getVpmFrame());

        pack();

        // Pressing F1 anywhere in the focused dialog sends the "ProgramPreferences" command
        // through the Notifier.
        java.awt.event.ActionListener actionListener = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                String command = actionEvent.getActionCommand();
                Notifier.get().fireNotification(13, this, command);
            }
        };
        
        KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        mainPanel_.registerKeyboardAction(actionListener, "ProgramPreferences", help, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
	
    /**
     * When the panel reports an error is displayed, this press only clears that flag and leaves
     * the dialog open. A later OK press is then needed to save.
     */
    private void exitAndSave() {
        if (!mySettingsPanel_.isErrorDisplayed()) {

            okExit_ = true;
            mySettings_.saveSettings(mySettingsPanel_);
               
            dispose();
        }
        else {
            mySettingsPanel_.clearErrorDisplayed();
        }
    }

    private void exitAndCancel() {
        dispose();
	}
    
    
    /**
     * Routes the window close button through cancel, so closing never saves and okExit_ stays
     * false.
     */
    protected void processWindowEvent(WindowEvent event) {
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
            exitAndCancel();
        }
    }
    
    /**
     * Meaningful once the modal dialog has closed; true only after a successful save.
     */
    public boolean isOKExit() {
        return okExit_;
    }
}

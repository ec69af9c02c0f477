/*
 * Builds the setup panel for a vision-program tool: a filename field bound to the tool's "File
 * Name" property, plus a button that is placed only when the program is password protected.
 * Entering the panel reads the property into the field and shows or hides the button. Pressing
 * Enter or leaving the field writes the text back, refreshes the port at property index 3 and
 * broadcasts UPDATE_PORT_VALUES. Leaving the panel fires a notification through setupNotifier_.
 * Exceptions on read or write are shown as error messages rather than thrown.
 */
package zenriria;

import common.Notifier;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VDISimplePropertyReference;
import vdi.VTFilename;
import vdi.VisionProgram1;

public class VisionProgramSetup extends BaseToolSetup {
  public VisionProgramSetup(Runnable1 runnable, SetupNotifier setupNotifier) {
    super(runnable, setupNotifier);
    // The inner panel becomes the inherited setupPanel_, which its error handlers reach through
    // VisionProgramSetup.this.
    setupPanel_ = new VisionProgramSetupPanel(runnable, setupNotifier);
  }

  /**
   * Create my inner panel class
   */
  public class VisionProgramSetupPanel extends BaseSetupPanel {

    JTextField filenameString_;
    JButton enterButton_;
    JPanel promptPanel_;

    /**
     *  Constructor for the VisionProgramSetupPanel object
     */
    VisionProgramSetupPanel(Runnable1 runnable, SetupNotifier setupNotifier) {
      super(runnable, setupNotifier);

      this.setLayout(new FlowLayout());
      ((FlowLayout) this.getLayout()).setAlignment(FlowLayout.LEFT);
      if (!ToolSetupSupport.useSystemFont()) this.setBorder(new EmptyBorder(0,50,0,10));// TODO: Need better size control
      else this.setBorder(new EmptyBorder(0,10,0,10));// TODO: Need better size control

      promptPanel_ = new JPanel();
      promptPanel_.setLayout(new GridBagLayout());
      // The 50-pixel top border pushes the prompt rows down from the panel's top edge.
      promptPanel_.setBorder(new EmptyBorder(50,0,0,0));

      JLabel prompt1 = new JLabel(Localizer.getString("Vision_Program_Setup_Filename")+":");
      filenameString_ = new JTextField();
      filenameString_.setToolTipText(Localizer.getString("Vision_Program_Setup_Filename_Tooltip"));
      filenameString_.setPreferredSize(new Dimension(200,18)); // Need better size control

      // Both Enter and focus loss write the name, so pressing Enter and then moving focus away
      // writes and notifies twice.
      filenameString_.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setFileName();
        }
      });

      filenameString_.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {}
        public void focusLost(FocusEvent e) {
          setFileName();
        }
      });

      // Created once, but placed in the grid only by getFileName, and only for a protected
      // program.
      enterButton_ = new JButton(Localizer.getString("Enter_Password_Prompt"));
      enterButton_.setToolTipText(Localizer.getString("Enter_Password_Prompt_Tooltip"));
      enterButton_.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // ask for the password dialog to be shown
          Notifier.get().fireNotification(AssistantNotificationEvent.ENTER_PASSWORD, this);
        }
      });

      promptPanel_.add(prompt1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0,0));
      // Column 1 beside the label, with a 10-pixel gap; when the button is shown, it spans both
      // columns on row 1.
      promptPanel_.add(filenameString_, new GridBagConstraints(1, 0, 1,1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));

      this.add(promptPanel_);

      setName(Localizer.getString("Tool_Setup_Setup"));
    }

    public void enterPanel() {
      // Entering this panel invokes the base enterPanel.
      super.enterPanel();
      // Runs after the base entry, so the field and button match the tool each time the panel is
      // shown.
      getFileName();
    }

    public void exitPanel() {
      super.exitPanel();
      // notify that setup is finished
      setupNotifier_.fireNotification(4, this);

    }

    private void getFileName() {

      try {
        VDISimplePropertyReference propRef = (VDISimplePropertyReference)
                        toolInstance_.getProperty("File Name");
        if (propRef != null) {
          VisionProgram1.FileNameProperty_ prop = (VisionProgram1.FileNameProperty_)propRef.getProperty();
          VTFilename vtFilename = prop.getVTFilenameValue();
          filenameString_.setText(vtFilename.get());

          // The tool must be a VisionProgram1; otherwise the cast throws and the catch shows the
          // message. Adding the button again on a later entry moves it rather than duplicating it,
          // and removing it when it is absent does nothing.
          if (((VisionProgram1)toolInstance_).isPasswordProtected()) {
            filenameString_.setEditable(false);
            promptPanel_.add(enterButton_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(10, 0, 5, 0), 0, 0));
          } else {
            filenameString_.setEditable(true);
            promptPanel_.remove(enterButton_);
          }
        }
      } catch (Exception ex) {
        // Any failure, including a failed cast, becomes a displayed message; the field keeps
        // whatever was set before the throw.
        VisionProgramSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    private void setFileName() {
      try {
        VDISimplePropertyReference propRef = (VDISimplePropertyReference)
                               toolInstance_.getProperty("File Name");
        if (propRef != null) {
          VisionProgram1.FileNameProperty_ prop =
                                      (VisionProgram1.FileNameProperty_)propRef.getProperty();
          VTFilename vtFilename = prop.getVTFilenameValue();
          // The edited text goes into the property's own filename value, which setValue then
          // stores back.
          vtFilename.set(filenameString_.getText());
          prop.setValue(vtFilename);
        }
        
        // refresh the port at property index 3
        Port1.Reference portRef = (Port1.Reference)toolInstance_.getProperty(3);
        // This refresh and the notification below run even when no File Name property was found; a
        // missing port reference skips only the refresh.
        if (portRef != null) {
          Port1 port = portRef.getPort();
          port.refresh(false);
        }

        // notify that the user changed the file name
        Notifier.get().fireNotification(AssistantNotificationEvent.UPDATE_PORT_VALUES, this);
      } catch (Exception ex) {
        VisionProgramSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }
  }
}

package zaltavio;
import common.ConsoleUtils;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

import vdcomm.TaskManager;
import vdi.VDIException;
import vdi.VTFilename;
import vdi.VTVisionProgramFile;
import vdi.VTVisionProgramFileList;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdm.ErrorTypeHolder;

public class ToolBar extends JPanel
                     implements NotificationListener, ClipboardOwner, PropertyChangeListener
{

  protected VPM                     vpm_;

  protected JButton                 selectProgramButton_;
  protected JButton                 saveProgramButton_;

  protected Color                   normalButtonColor_;

  /////////////////////////////////////////
  //  load program action
  /////////////////////////////////////////

  protected class LoadProgramAction_ extends BaseAction
  {
    public LoadProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/loadProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Load_Program_Button_Hint"));
    }

    public void actionPerformed(ActionEvent event)
    {
      Communicator communicator = vpm_.getCommunicator();

// determine selected vision program
      String visionProgramName = null;
      String visionProgramFileName = null;
      VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
      if (visionProgram != null)
      {
        visionProgramName = visionProgram.getName();
        visionProgramFileName = visionProgram.getFileName().get();
      }

// prompt user for filename to load
      VisionDevice1 visionDevice = communicator.getVisionDevice();
      VTVisionProgramFileList vtVisionProgramFileList = visionDevice.getVisionProgramFiles();

      // The current selection is passed in only to seed the dialog; both names stay null when no
      // program is selected.
      LoadProgramDialog loadProgramDialog = new LoadProgramDialog(visionProgramName,
                                                                  visionProgramFileName,
                                                                  vtVisionProgramFileList);
      loadProgramDialog.setVisible(true);

      // Null means the user cancelled or closed the dialog, since exitAndCancel clears the
      // selection.
      String fileName = loadProgramDialog.getSelectedFile();
      if (fileName != null)
      {
        // load file
        String title = Localizer.getString("Loading_Program_Message") + " '" + fileName + "'...";
        vpm_.showWaitDisplay(true, title);
        try
        {
          VTFilename vtFileName = new VTFilename();
          vtFileName.set(fileName);
         try
         {
          visionDevice.loadVisionProgram(vtFileName);
         }
         catch(Exception e)
         {
          // A duplicate name is recognised only by comparing the exception message with the
          // localized text, so this branch depends on the device reporting that exact string in
          // the current locale.
          if (Localizer.getString("Duplicate_Name").equals(e.getMessage()))
          {
            // The file list is fetched again after the failed load and matched on the full file
            // name; if nothing matches, the message shows an empty program name.
            VTVisionProgramFileList files = visionDevice.getVisionProgramFiles();
            String programName = "";
            for (int i = 0;  i < files.getListCount(); i++)
            {
              VTVisionProgramFile vtFile = (VTVisionProgramFile) files.getListElement(i);
              if (vtFile.getFileName().get().equals(vtFileName.get()))
              {
                programName =  vtFile.getProgramName().get();
                break;
              }
            }

            Object[] options = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane(   Localizer.getString("Duplicate_Program_Name_Error_Message") + " '" + programName+ "'.",
                                                  JOptionPane.ERROR_MESSAGE,
                                                  JOptionPane.DEFAULT_OPTION,
                                                  null,
                                                  options,
                                                  options[0]);
            JDialog dialog = pane.createDialog(vpm_,  Localizer.getString("Error_Title"));
            dialog.setVisible(true);
            // Returning here is still covered by the outer finally, which hides the wait display;
            // the other branches hide it themselves and then fall through to that finally.
            return;
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==11))
          {
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " + vtFileName.get() + "\n" + Localizer.getString("VPM_Load_Tools_Error"));
             // On the lite license level the generic tools message is replaced by the
             // license-specific one; the file name line stays the same.
             if(ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
               sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " + vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tools_Error"));
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             // These error dialogs use no parent, unlike the duplicate-name dialog, which is
             // centred on the main window.
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==79))
          {
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tasks_Error"));
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==78))
          {
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Multi_Programs_Error"));
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==77))
          {
              vpm_.showWaitDisplay(false);
              Object[] options = { Localizer.getString("OK") };
              StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tool_Capacity_Error"));
              JOptionPane pane = new JOptionPane(  sb.toString(),
                                                      JOptionPane.ERROR_MESSAGE,
                                                      JOptionPane.DEFAULT_OPTION,
                                                      null,
                                                      options,
                                                      options[0]);
              JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
          }
          else
          {
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get());
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
         }

        }
        catch(Exception e)
        {
          ConsoleUtils.viewError(e, Localizer.getString("Error_Message_Title"));
        }
        finally
        {
          vpm_.showWaitDisplay(false);
        }
      }
    }

    /**
     * Modal dialog, so setVisible(true) in the caller blocks until exitAndSave or exitAndCancel
     * disposes it, after which getSelectedFile can be read.
     */
    private class LoadProgramDialog extends JDialog
    {
      private int                 dialogWidth_ = 470;
      private int                 dialogHeightCollapsed_ = 500;
      private int                 dialogHeightExpanded_ = 620;
      private String              selectedFile_;
      private boolean             initializing_;
      private JPanel              mainPanel_ = new JPanel();
      private JPanel              listPanel_ = new JPanel();
      private JPanel              buttonPanel_ = new JPanel();
      private JButton             okButton_ = new JButton(Localizer.getString("OK"));
      private JButton             cancelButton_ = new JButton(Localizer.getString("Cancel"));
      private VisionProgramsPanel programsPanel_;

      LoadProgramDialog(String visionProgramName,
                        String visionProgramFileName,
                        VTVisionProgramFileList vtVisionProgramFileList)
      {
        super(VpmFrame.getVpmFrame(), Localizer.getString("Load"), true);
        initializing_ = true;

        programsPanel_ = new VisionProgramsPanel(visionProgramName,
                                                 visionProgramFileName,
                                                 vtVisionProgramFileList,
                                                 false,
                                                 okButton_);
        setResizable(false);

        getContentPane().add(mainPanel_, null);

        buttonPanel_.add(okButton_, null);
        buttonPanel_.add(cancelButton_, null);
        buttonPanel_.setBorder(new EmptyBorder(10,0,10,0));

        okButton_.addActionListener(new ActionListener()
        { 
          public void actionPerformed(ActionEvent event)
          {
            exitAndSave();
          }
        });

        cancelButton_.addActionListener(new ActionListener()
        { 
          public void actionPerformed(ActionEvent event)
          {
            exitAndCancel();
          }
        });

        mainPanel_.setLayout(new BorderLayout());
        mainPanel_.setBorder(new EmptyBorder(10,10,0,10));
        mainPanel_.add(listPanel_, "Center");
        mainPanel_.add(buttonPanel_, "South");

        listPanel_.setLayout(new BorderLayout());
        listPanel_.add(programsPanel_, "Center");

        setSize(dialogWidth_, dialogHeightCollapsed_);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred using the expanded height, not the collapsed height it was sized with, and
        // pack() then replaces the size with the preferred size.
        setLocation((screenSize.width - dialogWidth_) / 2,
                    (screenSize.height - dialogHeightExpanded_) / 2);
        pack();

        ActionListener actionListener = new ActionListener()
        {
          public void actionPerformed(ActionEvent actionEvent)
          {
            String command = actionEvent.getActionCommand();
            // F1 anywhere in the dialog posts notification 13 with the command "LoadProgram" for
            // any listener to act on.
            Notifier.get().fireNotification(13, this, command);
          }
        };
        KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        mainPanel_.registerKeyboardAction(actionListener, "LoadProgram", help, JComponent.WHEN_IN_FOCUSED_WINDOW);
        initializing_ = false;
      }

      String getSelectedFile()
      {
        return selectedFile_;
      }

      private void exitAndSave()
      {
        String programName = programsPanel_.getProgram();
        String woExt = ConsoleUtils.getNameWOExtension(programName);
        // A name with nothing before its extension is rejected and the dialog stays open so the
        // user can choose again.
        if(null == woExt || woExt.length() < 1)
        {
          Object[] options = { Localizer.getString("OK") };
          JOptionPane pane = new JOptionPane(programName + " " + Localizer.getString("Bad_File_Name_Message"),
                                             JOptionPane.ERROR_MESSAGE,
                                             JOptionPane.DEFAULT_OPTION,
                                             null,
                                             options,
                                             options[0]);
          JDialog dialog = pane.createDialog(this, Localizer.getString("Filename_Error_Title"));
          dialog.setVisible(true);
        }
        else
        {
          selectedFile_ = programName;
          dispose();
        }
      }

      private void exitAndCancel()
      {
        selectedFile_ = null;
        dispose();
      }

      /**
       * The default window handling is not called, so closing the window always goes through
       * exitAndCancel and leaves no stale selection.
       */
      protected void processWindowEvent(WindowEvent event)
      {
          if (event.getID() == WindowEvent.WINDOW_CLOSING)
          {
            exitAndCancel();
          }
      }
    }
  }

  /////////////////////////////////////////
  //  close program action
  /////////////////////////////////////////

  protected class CloseProgramAction_ extends BaseAction
  {
    public CloseProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/closeProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Close_Program_Button_Hint"));
    }

    public void actionPerformed(ActionEvent event)
    {
      Communicator communicator = vpm_.getCommunicator();
      VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
      if (visionProgram == null)
      {
        return;
      }

      boolean close = true;
      // Only unsaved programs ask the user; a clean program is closed at once.
      if (visionProgram.hasUnsavedChanges())
      {
        String programName = visionProgram.getName();
        MessageFormat mf = new MessageFormat(Localizer.getString("Save_Program_Prompt"), Localizer.getLocale());

        Object[] args = new Object[]
        {
          programName,
          visionProgram.getFileName().get()
        };
        String result;
        try
        {
          // Argument 0 is the program name and 1 its file name; if the localized pattern is
          // malformed, the raw pattern text is shown instead.
          result = mf.format(args);
        }
        catch(IllegalArgumentException iae)
        {
          result = Localizer.getString("Save_Program_Prompt");
        }

        int response = JOptionPane.showConfirmDialog(vpm_,
                                                         result,
                                                         OEMResources.getString("VPMAppTitle"),
                                                         JOptionPane.YES_NO_CANCEL_OPTION,
                                                         JOptionPane.QUESTION_MESSAGE);
        if (response == JOptionPane.YES_OPTION)
        {
            mf = new MessageFormat(Localizer.getString("Saving_Program_Message"), Localizer.getLocale());
            Object[] args2 = new Object[] {visionProgram.getFileName().get()};
            try
            {
                result = mf.format(args2);
            }
            catch(IllegalArgumentException iae)
            {
                result = Localizer.getString("Saving_Program_Message");
            }
            vpm_.showWaitDisplay(true, result);
            try
            {
                // The task tree selection is cleared before saving and also on No, but not on
                // Cancel, where the program stays open as it was.
                communicator.getTaskTreeSelectionModel().clearSelection();
                // A program with a view-lock password is always saved with false; otherwise the
                // flag is the inverse of the compressed-files setting.
                if ( visionProgram.getViewLockPassword().length() > 0 )
                    visionProgram.save(false);
                else
                    visionProgram.save(! Settings.getSettings().getSaveCompressedFiles());
            }
            finally
            {
                vpm_.showWaitDisplay(false);
            }
        }
        else if(response == JOptionPane.NO_OPTION)
        {
            communicator.getTaskTreeSelectionModel().clearSelection();
        }
        else
        {
            // Cancel, or closing the prompt, keeps the program open.
            close = false;
        }
      }

      if(close)
      {
        // Notification 351 is fired before removal so listeners still see the program while it is
        // loaded.
        Notifier.get().fireNotification(351, this, visionProgram);
        vpm_.showWaitDisplay(true);
        try
        {
          VisionDevice1 visionDevice = communicator.getVisionDevice();
          visionDevice.removeProgram(visionProgram.getReference());
        }
        finally
        {
          vpm_.showWaitDisplay(false);
        }
      }
    }
  }

  /////////////////////////////////////////
  //  select program action
  /////////////////////////////////////////

  protected class SelectProgramAction_ extends BaseAction
  {
    private JPopupMenu  programListPopUpMenu_;
    private LayoutManager programListMenuLayout_;
    private ImageIcon   loadedIcon_;
    private ImageIcon   unloadedIcon_;

    public SelectProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/selectProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Select_program"));

      loadedIcon_ = Localizer.getImageIcon("zaltavio/images/checkMark.png");
      unloadedIcon_ = Localizer.getImageIcon("zaltavio/images/closeProgram.png");
      Image img = (loadedIcon_).getImage();
      loadedIcon_ =  new ImageIcon(img.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
      img = (unloadedIcon_).getImage();
      unloadedIcon_ =  new ImageIcon(img.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));

      programListPopUpMenu_ = new JPopupMenu()
          {
              public void setVisible(boolean b)
              {
                  if ( b )
                  {
                      // Only the opening path swaps the layout: a list taller than the screen is
                      // split into enough grid columns to fit, e.g. a 2500 px list on a 1080 px
                      // screen gives 2500/1080 + 1 = 3 columns.
                      Dimension dim = getPreferredSize();
                      int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
                      if ( dim.height > screenHeight )
                      {
                          int noOfColumns = (dim.height / screenHeight) + 1;
                          setLayout(new GridLayout(0,noOfColumns));
                      }
                      else
                      {
                          setLayout(programListMenuLayout_);
                      }
                  }
                  else
                      setLayout(programListMenuLayout_);

                  super.setVisible(b);
              }
          };

      // Captured after the popup is built, so this holds the popup's default layout; setVisible
      // falls back to it whenever the list fits on screen.
      programListMenuLayout_ = programListPopUpMenu_.getLayout();
    }

    public void actionPerformed(ActionEvent event)
    {
      programListPopUpMenu_.removeAll();
      VisionProgram1[] programs = vpm_.getCommunicator().getVisionPrograms();
      VisionProgram1 selectedProgram = vpm_.getCommunicator().getSelectedVisionProgram();
      // Unlike populatePopupMenu, this assumes a program is selected; selectedProgram is not
      // checked for null here.
      String selectedName = selectedProgram.getName();
      for (int i = 0; i < programs.length; i += 1)
      {
        String name = programs[i].getName();
        JMenuItem progMenuItem = new JMenuItem(name);
        progMenuItem.setIcon(name.equals(selectedName) ? loadedIcon_ : unloadedIcon_);
        if(ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            progMenuItem.setBorder(new EmptyBorder(new Insets(0,-15,3,0)));
        // The item index is carried in the action command and parsed back on click, so it must
        // match the order of getVisionPrograms when the menu was built.
        progMenuItem.setActionCommand(Integer.toString(i));
        progMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            int i = Integer.parseInt(e.getActionCommand());
            vpm_.getCommunicator().selectVisionProgram(i);
          }
        });

        programListPopUpMenu_.add(progMenuItem);
      }
      // The mouse position is null when the pointer is outside the toolbar, as with keyboard
      // activation; the menu then opens at the centre of the select button.
      Point loc = ToolBar.this.getMousePosition();
      if(loc == null)
      {
        loc = selectProgramButton_.getLocation();
        Dimension dim = selectProgramButton_.getSize();
        loc.x += dim.width / 2;
        loc.y += dim.height / 2;
      }
      programListPopUpMenu_.show(ToolBar.this, loc.x, loc.y);

    }

    /* fills the given menu with the loaded programs, marking
       the selected one with a check icon */
    public void populatePopupMenu(JMenu popupMenu)
    {
      // With no selected program the menu is left empty.
      popupMenu.removeAll();
      VisionProgram1[] programs = vpm_.getCommunicator().getVisionPrograms();
      VisionProgram1 selectedProgram = vpm_.getCommunicator().getSelectedVisionProgram();
      if (selectedProgram != null)
      {
        String selectedName = selectedProgram.getName();
        for (int i = 0; i < programs.length; i += 1)
        {
          String name = programs[i].getName();
          JMenuItem progMenuItem = new JMenuItem(name);
          // A new scaled check icon is built for every item, not only for the selected one.
          ImageIcon checkIcon = new ImageIcon(
             Localizer.getImageIcon("zaltavio/images/Apply.png").getImage().
                getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH) );
          progMenuItem.setIcon (name.equals (selectedName)? checkIcon: null);
          progMenuItem.setActionCommand(Integer.toString(i));
          progMenuItem.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              int i = Integer.parseInt(e.getActionCommand());
              vpm_.getCommunicator().selectVisionProgram(i);
            }
          });
          popupMenu.add(progMenuItem);
        }
      }
    }
  }

  /////////////////////////////////////////
  //  save program action
  /////////////////////////////////////////

  protected class SaveProgramAction_ extends BaseAction
  {
    public SaveProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/saveProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Save"));
    }

    public void actionPerformed(ActionEvent event)
    {
      Communicator communicator = vpm_.getCommunicator();
      VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
      // Assumes a selected program; visionProgram is used without a null check.
      MessageFormat mf = new MessageFormat(Localizer.getString("Saving_Program_Message"), Localizer.getLocale());
      Object[] args2 = new Object[] {visionProgram.getFileName().get()};
      String title;
      try
      {
       title = mf.format(args2);
      }
      catch(IllegalArgumentException iae)
      {
       title = Localizer.getString("Saving_Program_Message");
      }
      vpm_.showWaitDisplay(true, title);
      try
      {
        /*
         * Save the tree selection so that it can be re-selected after saving.
         */
        TreePath currTaskPath = communicator.getTaskTreeSelectionModel().getLeadSelectionPath();
        TreePath currSystemPath = communicator.getSystemTreeSelectionModel().getLeadSelectionPath();

        // Tab index 0 clears the system tree; any other tab clears the task tree. The same test
        // after saving restores the matching path.
        if ( vpm_.getTasksTabbedPane().getSelectedIndex() != 0 )
            communicator.getTaskTreeSelectionModel().clearSelection();
        else
            communicator.getSystemTreeSelectionModel().clearSelection();

        if ( visionProgram.getViewLockPassword().length() > 0 )
            visionProgram.save(false);
        else
            visionProgram.save(! Settings.getSettings().getSaveCompressedFiles());

        TaskManager manager = communicator.getVisionDevice().getTaskManager();
        ErrorTypeHolder err = new ErrorTypeHolder();
        // The error holder is filled by the call but never read, so a failed timeout reset does
        // not stop the save.
        manager.resetEmulatorTimeout(err);

        // Notification 358 goes out after the save and before the selection is restored.
        Notifier.get().fireNotification( 358,  this);

        // re-select the saved tree selection
        if ( vpm_.getTasksTabbedPane().getSelectedIndex() != 0 )
        {
            communicator.getTaskTreeSelectionModel().setSelectionPath(currTaskPath);
        }
        else
        {
            communicator.getSystemTreeSelectionModel().setSelectionPath(currSystemPath);
        }

        // Resetting the button colour after a successful save; if save throws, the finally still
        // hides the wait display but the colour is left as it was.
        saveProgramButton_.setBackground(normalButtonColor_);
      }
      finally
      {
        vpm_.showWaitDisplay(false);
      }
    }
  }

}

/*
 * Provides two toolbar actions. One reads a template file and inserts its tools into the task
 * owning the node at the task tree's lead selection. The other saves the selected vision program
 * under a name chosen in a modal dialog, optionally with a view-lock password. Both actions reach
 * the application through the outer vpm_ field, take the Communicator from it, and hide the wait
 * display in a finally block. The save action builds a SaveAsDialog and seeds it with the
 * program's current password. It then blocks while the dialog is shown and reads back the chosen
 * file name and password; a null file name means nothing is saved.
 */
package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.CommonFileFilter;
import common.ConsoleUtils;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;
import framework.ElementReference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import vdcomm.TaskManager;
import vdi.GroupTool;
import vdi.Node1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolsBuffer;
import vdi.VTFilename;
import vdi.VTVisionProgramFile;
import vdi.VTVisionProgramFileList;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdm.ErrorTypeHolder;

/**
 * Swing panel holding the toolbar's action classes; the actions are inner classes so they can read
 * the outer vpm_ and saveProtectedFiles_ fields.
 */
public class ToolBar extends JPanel
   implements NotificationListener,
              ClipboardOwner,
              PropertyChangeListener
{
   /**
    * Loads a template file chosen by the user and inserts its tools into the task that owns the
    * element at the lead selection of the task tree.
    */
   protected class LoadTemplateAction_
      extends BaseAction
   {
      public
      LoadTemplateAction_()
      {
         super(Localizer.getImageIcon("zaltavio/images/openTemplate.png"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Load_Template_Button_Hint"));
      }

      /**
       * Runs the whole load in one call: file chooser, existence check with an extension fallback,
       * browse-path update, decoding and insertion. Any failure ends in an error dialog, and the
       * wait display is hidden on the way out.
       */
      @Override
      public void actionPerformed(ActionEvent e)
      {
         final Settings settings = Settings.getSettings();
         // The chooser opens in the remembered browse folder; the folder is stored back only once
         // a file has been found to exist.
         JFileChooser fd = new JFileChooser(settings.getBrowsePath());
         String extensions[] = OEMResources.getStringArray("VPM_Template_File_Extensions");
         String description = OEMResources.getString("VPM_Template_File_Description");
         FileFilter ff = new CommonFileFilter(extensions, description);
         fd.addChoosableFileFilter(ff);

         String dialogTitle = Localizer.getString("Load_Template_Dialog_Title");
         fd.setDialogTitle(dialogTitle);
         fd.setApproveButtonText(Localizer.getString("Add"));

         ActionListener help_action = new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               String command = e.getActionCommand();
               Notifier.get().fireNotification(13, this, command);
            }
         };

         // F1 while the chooser window has focus fires notification 13 with the command string
         // "LoadTemplate" instead of acting on the chooser.
         KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
         fd.registerKeyboardAction(help_action, "LoadTemplate",
                            f1, WHEN_IN_FOCUSED_WINDOW);
         // Cancelling or closing the chooser returns before anything is shown or changed.
         if (fd.showOpenDialog(vpm_) != JFileChooser.APPROVE_OPTION)
            return;

         File f = fd.getSelectedFile();
         // For example, a typed /dir/line that does not exist is retried as /dir/line. followed by
         // extensions[0], so at least one extension must be configured. If neither file exists, f
         // keeps the typed path and the check below fails.
         if (!f.exists()) {
            // try again with the default template extension appended
            final StringBuilder name = new StringBuilder(f.getAbsolutePath());
            name.append(".");
            name.append(extensions[0]);

            File f2 = new File(name.toString());
            if (f2.exists())
               f = f2;
         }

         try {
            // The message text "invalid file" is the marker the catch block tests to show the
            // short cannot-open dialog instead of a full error view; a rejected template below
            // throws the same text.
            if (!f.exists()) {
               throw new Exception("invalid file");
            }
            settings.setBrowsePath(fd.getCurrentDirectory().getPath());

            String title_ = Localizer.getString("Loading_Template_Message") + " '" + f.getName() + "'...";
            vpm_.showWaitDisplay(true, title_);

            final Communicator communicator = vpm_.getCommunicator();
            final Communicator.TaskTreeSelectionModel m = communicator.getTaskTreeSelectionModel();
            // With no lead selection there is no insertion point, so the file is neither read nor
            // decoded and the action ends after the wait display closes.
            final TreePath p = m.getLeadSelectionPath();

            if (p != null) {
               // only what Save Template writes is decoded
               final byte[] xml = Files.readAllBytes(f.toPath());
               // The file is read into memory once, so the same bytes are checked by
               // ToolsBuffer.isTemplate and then handed to XMLDecoder; a file that fails the check
               // never reaches the decoder.
               if (!ToolsBuffer.isTemplate(xml)) {
                  throw new Exception("invalid file");
               }
               final XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml));
               // The first decoded object must be a ToolsBuffer; anything else raises
               // ClassCastException, which lands in the general error branch.
               final ToolsBuffer template = (ToolsBuffer) decoder.readObject();
               final ToolsBuffer.XMLBuffers cbuff = template.getXMLBuffers();
               decoder.close();

               final TaskTreeModel.Node node = (TaskTreeModel.Node) p.getLastPathComponent();
               final ElementReference ref = node.getReference();

               // The selected node's reference decides the target: runnable, node and group-tool
               // references each name their owning task. Any other reference type leaves dest
               // null, so nothing is inserted and notification 335 is not fired.
               Task1 dest = null;
               if (ref instanceof Runnable1.Reference) {
                  dest = ((Runnable1.Reference) ref).getTask();
               } else if (ref instanceof Node1.Reference) {
                  dest = ((Node1.Reference) ref).getTask();
               } else if (ref instanceof GroupTool.NodeReference) {
                  dest = ((GroupTool.NodeReference) ref).getTask();
               }

               if (dest != null) {
                  // The selected reference is passed along with the buffers, and the two
                  // auto-patch flags come straight from Settings.
                  dest.insertTools(cbuff, ref, settings.getAutoPatchImages(),
                                   settings.getAutoPatchOrigins());
                  Notifier.get().fireNotification(335, this, dest);
               }
            }
         } catch (Exception ex) {
            // Only the marker message gets the short localized dialog; every other exception,
            // including I/O and decoding failures, goes to ConsoleUtils.viewError.
            if ("invalid file".equals(ex.getMessage())) {
               JOptionPane.showMessageDialog(null, Localizer.getString("Cannot_Open_File"),
                                             Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            } else
               ConsoleUtils.viewError(ex, Localizer.getString("Error_Message_Title"));
         } finally {
            // Runs on every exit from the try, including the early missing-file throw that happens
            // before the wait display was shown.
            vpm_.showWaitDisplay(false);
         }
      }
   }

   /**
    * Saves the selected vision program under a name picked in SaveAsDialog, asking before reusing
    * a name already in the device's program file list.
    */
   protected class SaveProgramAsAction_
      extends BaseAction
   {
      public
      SaveProgramAsAction_()
      {
         super(Localizer.getImageIcon("zaltavio/images/saveProgramAs.png"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Save_As"));
      }

      /**
       * Does nothing when no program is selected. Otherwise the modal dialog blocks in setVisible
       * until exitAndSave or exitAndCancel disposes it, and only then are its saved file and
       * password read back.
       */
      @Override
      public void actionPerformed(ActionEvent e)
      {
         String localep = null;
         String localep_fn = null;

         final Communicator communicator = vpm_.getCommunicator();

         VisionProgram1 program = communicator.getSelectedVisionProgram();
         if (program == null)
            return;
         if (program != null) {
            localep = program.getName();
            localep_fn = program.getFileName().get();
         }

         final VisionDevice1 vd = communicator.getVisionDevice();
         final VTVisionProgramFileList filelist = vd.getVisionProgramFiles();

         // A new dialog is built on each invocation, so it reads saveProtectedFiles_ as it is at
         // that moment.
         SaveAsDialog f = new SaveAsDialog(localep, localep_fn, filelist);

         // Seeding with the current view-lock password makes getPassword return that value
         // unchanged unless the user unchecks the password box or confirms a new password.
         f.initPasswordState(program.getViewLockPassword());
         f.setVisible(true);
         String file = f.getSavedFile();
         String password = f.getPassword();

         if (file != null) {
            boolean go = true;
            boolean foundFile = false;

            // The overwrite check is an exact, case-sensitive String.equals match of the chosen
            // name against each file name on the device; a hit only triggers the confirmation
            // below.
            for (int i = 0, n = filelist.getListCount(); i < n; i ++) {
               VTVisionProgramFile f1 = filelist.getProgramFileListElement(i);
               final VTFilename fn = f1.getFileName();
               if (fn.get().equals(file)) {
                  foundFile = true;
                  break;
               }
            }

            if (foundFile) {

                int yesNo = JOptionPane.showConfirmDialog(vpm_,
                                                          Localizer.getString("Save_Confimation_Message"),
                                                          OEMResources.getString("VPMAppTitle"),
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);
                // Any answer but Yes, including closing the box, cancels the save.
                if (yesNo != JOptionPane.YES_OPTION)
                    go = false;
            }

            if (go) {

               // getPassword gives the seeded password, an empty string after unchecking the box,
               // or a newly confirmed one; each non-null value replaces the view-lock password.
               // For example, unchecking gives "", so the save below takes the unlocked branch.
               if (password != null) {
                  program.setViewLockedPassword(password);

                  // Apply the entered password and clear the previous password protection.
                  program.clearPasswordProtected();
               }

               MessageFormat msgform = new MessageFormat(Localizer.getString("Saving_Program_Message"),
                                                         Localizer.getLocale());
               Object[] inData = {file};

               String title;
               try {
                  // With a pattern such as "Saving {0}..." and file Line1, the title becomes
                  // "Saving Line1..."; if formatting throws, the raw pattern text is used instead.
                  title = msgform.format(inData);
               } catch (IllegalArgumentException iae) {
                  title = Localizer.getString("Saving_Program_Message");
               }

               vpm_.showWaitDisplay(true, title);
               try {
                  VTFilename vtfile = new VTFilename();
                  vtfile.set(file);

                  program.setFileName(vtfile);

                  TreePath currPath = null;

                  //Find out if we are saving the system or a task
                  int selectedTab = vpm_.getTasksTabbedPane().getSelectedIndex();
                  // Tab index 0 means the system tree; any other index means the task tree. The
                  // lead path is captured before clearing so the same path can be selected again
                  // after the save.
                  if (selectedTab == 0) {
                     //we are saving a system
                     currPath =  communicator.getSystemTreeSelectionModel().getLeadSelectionPath();
                     //clear the selection in the system tree model.
                     communicator.getSystemTreeSelectionModel().clearSelection();
                  } else {
                     //we are saving a task
                     currPath =  communicator.getTaskTreeSelectionModel().getLeadSelectionPath();
                     //clear the selection in the task tree model.
                     communicator.getTaskTreeSelectionModel().clearSelection();
                  }

                  // A locked program always passes false; an unlocked one passes the negation of
                  // the compressed-files setting, so with compression on it also passes false.
                  if (program.getViewLockPassword().length() > 0)
                     program.save(false);
                  else
                     program.save(!Settings.getSettings().getSaveCompressedFiles());

                  //Restore selection to tree model
                  if (selectedTab == 0)
                      communicator.getSystemTreeSelectionModel().setSelectionPath(currPath);
                  else
                      communicator.getTaskTreeSelectionModel().setSelectionPath(currPath);

                  // Reset the emulator timeout through the TaskManager after saving.
                  final TaskManager tm = communicator.getVisionDevice().getTaskManager();
                  // The selection restore and the timeout reset run only when save returns
                  // normally; an exception skips them and goes to the error view. err receives the
                  // error status of the timeout call.
                  final ErrorTypeHolder err = new ErrorTypeHolder();
                  tm.resetEmulatorTimeout(err);

                  // Notification 358 is fired only after the save and the timeout reset have
                  // returned.
                  Notifier.get().fireNotification(358, this);
               } catch (Exception ex) {
                  ConsoleUtils.viewError(ex, Localizer.getString("Error_Message_Title"));
               } finally {
                  // The wait display is hidden whether or not the save failed.
                  vpm_.showWaitDisplay(false);

               }
            }
         }
      }

      /**
       * Modal dialog that collects a program name and an optional password. It records its result
       * in savedFile_ and password_ and disposes itself; the caller reads both after setVisible
       * returns.
       */
      private class SaveAsDialog
         extends JDialog
      {

         /**
          * The width and the two heights are used for sizing and for centring the dialog on the
          * screen.
          */
         private int dialogWidth_ = 470;
         private int dialogHeightCollapsed_ = 500;
         private int dialogHeightExpanded_ = 620;
         private String savedFile_;
         private String password_;
         /**
          * True while the constructor runs; the toggle and checkbox listeners ignore events while
          * it is set.
          */
         private boolean initializing_;

         private JPanel mainPanel_ = new JPanel();
         private JPanel listPanel_ = new JPanel();

         private JPanel advancedPanel_ = new JPanel();
         private JPanel advancedButtonPanel_ = new JPanel();
         private JPanel advancedOptionsPanel_ = new JPanel();
         private JCheckBox savePasswordCheck_ = new JCheckBox();
         private JLabel enterPasswordLabel_;
         private JLabel confirmPasswordLabel_;
         private JPasswordField enterPasswordText_ = new JPasswordField();
         private JPasswordField confirmPasswordText_ = new JPasswordField();
         private JPanel buttonPanel_ = new JPanel();
         private JButton okButton_ = new JButton(Localizer.getString("OK"));
         private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
         private JToggleButton advancedButton_ = new JToggleButton(Localizer.getString("File_Save_Advanced_Button"));

         private VisionProgramsPanel programsPanel_;

         /**
          * Builds the layout: the programs panel in the centre and OK and Cancel at the bottom.
          * The advanced password section sits below the programs panel only when
          * saveProtectedFiles_ is true, and the password fields start disabled.
          */
         SaveAsDialog(String localep, String localep_fn, VTVisionProgramFileList filelist)
         {
            super(VpmFrame.getVpmFrame(), Localizer.getString("Save_As"), true);
            initializing_ = true;
            // The programs panel is handed the OK button along with the current name, file name
            // and device file list.
            programsPanel_ = new VisionProgramsPanel(localep, localep_fn, filelist, true, okButton_);
            this.setResizable(false);

            this.getContentPane().add(mainPanel_, null);

            buttonPanel_.add(okButton_, null);
            buttonPanel_.add(cancelButton_, null);
            buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0 ));

            okButton_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  exitAndSave();
               }
            });

            cancelButton_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  exitAndCancel();
               }
            });

            mainPanel_.setLayout(new BorderLayout());
            mainPanel_.setBorder(new EmptyBorder(10, 10, 0, 10 ));

            mainPanel_.add(listPanel_, BorderLayout.CENTER);
            mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);

            listPanel_.setLayout(new BorderLayout());
            listPanel_.add(programsPanel_, BorderLayout.CENTER);

            // When the flag is false the advanced section is never added, so the user cannot
            // change the password check box.
            if (saveProtectedFiles_)
               listPanel_.add(advancedPanel_, BorderLayout.SOUTH);

            advancedPanel_.setLayout(new BorderLayout());
            advancedPanel_.setBorder(new EmptyBorder(10, 0, 0, 0 ));

            ((FlowLayout)advancedButtonPanel_.getLayout()).setAlignment(FlowLayout.RIGHT);
            advancedButtonPanel_.add(advancedButton_);
            advancedPanel_.add(advancedButtonPanel_, BorderLayout.NORTH);
            advancedButton_.setMargin(new Insets(3, 3, 3, 3));
            advancedButton_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  // Toggling rebuilds the dialog: it is hidden, the options panel is added or
                  // removed, the dialog is packed to its new preferred size, and it is shown
                  // again.
                  if (!initializing_) {
                      setVisible(false);

                      if (advancedButton_.isSelected()) {
                          setSize(dialogWidth_, dialogHeightExpanded_);
                          advancedPanel_.add(advancedOptionsPanel_, BorderLayout.CENTER);
                      } else {
                          setSize(dialogWidth_, dialogHeightCollapsed_);
                          advancedPanel_.remove(advancedOptionsPanel_);
                      }

                      pack();
                      setVisible(true);
                  }
               }
            });

            advancedOptionsPanel_.setLayout(new VerticalFlowLayout());
            advancedOptionsPanel_.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), ""), BorderFactory.createEmptyBorder(5, 10, 5, 10)));

            //check box to add password to saving file
            savePasswordCheck_.setText(Localizer.getString("Save_With_Password_Checkbox"));
            advancedOptionsPanel_.add(savePasswordCheck_);

            //panel for password fields
            JPanel passwordPanel = new JPanel();
            passwordPanel.setLayout(new VerticalFlowLayout(FlowLayout.LEFT, 5, 5, false, false));

            enterPasswordLabel_ = new JLabel(Localizer.getString("Enter_Password_Prompt")+":");
            confirmPasswordLabel_ = new JLabel(Localizer.getString("Confirm_Password_Label")+":");

            passwordPanel.add(enterPasswordLabel_);
            passwordPanel.add(confirmPasswordLabel_);
            passwordPanel.add(enterPasswordText_);
            passwordPanel.add(confirmPasswordText_);
            passwordPanel.setPreferredSize(new Dimension(300, 50));

            enterPasswordText_.setPreferredSize(new Dimension(200,20));
            confirmPasswordText_.setPreferredSize(new Dimension(200,20));
            enterPasswordLabel_.setEnabled(false);
            confirmPasswordLabel_.setEnabled(false);
            enterPasswordText_.setEnabled(false);
            confirmPasswordText_.setEnabled(false);

            advancedOptionsPanel_.add(passwordPanel);


            savePasswordCheck_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  // Unchecking disables and empties both fields and sets password_ to an empty
                  // string, which the caller then applies as a zero-length view-lock password.
                  if (!initializing_) {
                       if (savePasswordCheck_.isSelected()) {
                          enterPasswordLabel_.setEnabled(true);
                          confirmPasswordLabel_.setEnabled(true);
                          enterPasswordText_.setEnabled(true);
                          confirmPasswordText_.setEnabled(true);
                       } else {
                          enterPasswordLabel_.setEnabled(false);
                          confirmPasswordLabel_.setEnabled(false);
                          enterPasswordText_.setEnabled(false);
                          confirmPasswordText_.setEnabled(false);
                          enterPasswordText_.setText("");
                          confirmPasswordText_.setText("");
                          password_ = "";
                       }
                  }
               }
               });

            //Use a smaller font when the system look and feel is Metal
            String lookfeel = UIManager.getSystemLookAndFeelClassName();
            if (lookfeel.equals("javax.swing.plaf.metal.MetalLookAndFeel")) {
               Font currfont = savePasswordCheck_.getFont();
               Font font = new Font(currfont.getName(), currfont.getStyle(), 11);
               savePasswordCheck_.setFont(font);
               okButton_.setFont(font);
               enterPasswordLabel_.setFont(font);
               confirmPasswordLabel_.setFont(font);
               enterPasswordText_.setFont(font);
               confirmPasswordText_.setFont(font);
               okButton_.setFont(font);
               cancelButton_.setFont(font);
               advancedButton_.setFont(font);
            }

            this.setSize(dialogWidth_, dialogHeightCollapsed_);

            // Centring uses the expanded height even though the dialog starts collapsed; on a 1920
            // by 1080 screen it lands at x = (1920 - 470) / 2 = 725 and y = (1080 - 620) / 2 =
            // 230.
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            this.setLocation((d.width - dialogWidth_) / 2, (d.height - dialogHeightExpanded_) / 2);

            this.pack();

            ActionListener help_action = new ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  String command = e.getActionCommand();
                  Notifier.get().fireNotification(13, this, command);
               }
            };

            KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
            // F1 anywhere in the focused dialog fires notification 13 with the command "SaveAs".
            mainPanel_.registerKeyboardAction(help_action, "SaveAs",
                               f1, WHEN_IN_FOCUSED_WINDOW);
            // Cleared last so the listeners react only to events after construction.
            initializing_ = false;
         }

         String getSavedFile()
         {
            return savedFile_;
         }

         String getPassword()
         {
            return password_;
         }

         /**
          * Called after construction. A non-empty password pre-checks the box and enables the
          * fields directly, because setSelected does not fire the action listener; the fields
          * themselves stay empty. A null or empty password leaves the box unchecked.
          */
         void initPasswordState(String password)
         {
            password_ = password;

            if (password_ != null && password_.length() > 0) {
                savePasswordCheck_.setSelected(true);
                enterPasswordLabel_.setEnabled(true);
                confirmPasswordLabel_.setEnabled(true);
                enterPasswordText_.setEnabled(true);
                confirmPasswordText_.setEnabled(true);
            }
         }

         /**
          * Validates, then either records the result and disposes, or shows an error and keeps the
          * dialog open. With the box checked, an empty entry field shows the blank-password error;
          * otherwise both fields must match character by character. For example, "ab" against "ac"
          * matches at index 0, fails at index 1, sets different and blocks the save. With the box
          * unchecked no password check is made and password_ keeps its current value.
          */
         private void exitAndSave()
         {
             boolean goodToSave = true;
             boolean different = false;
             String password = "";

             if (savePasswordCheck_.isSelected()) {
                if (enterPasswordText_.getPassword().length > 0) {
                   char [] pass = enterPasswordText_.getPassword();
                   char [] confirm = confirmPasswordText_.getPassword();

                   if (pass.length == confirm.length) {
                       for (int i = 0; i < pass.length; i++) {
                           if (pass[i] != confirm[i]) {
                              different = true;
                              break;
                           } else
                              password = password + pass[i];
                       }
                   } else
                       different = true;

                   if (different) {
                       goodToSave = false;
                   }
                } else {
                   goodToSave = false;
                   Object[] options = {Localizer.getString("OK")};
                   JOptionPane pane = new JOptionPane(Localizer.getString("Blank_Password_Error_Message"),
                                                      JOptionPane.ERROR_MESSAGE,
                                                      JOptionPane.DEFAULT_OPTION, null,
                                                      options, options[0]);
                   JDialog dialog = pane.createDialog(this, Localizer.getString("Blank_Password_Error_Title"));
                   dialog.setVisible(true);
                }
             }

            // The name comes from the programs panel; it is accepted only if
            // ConsoleUtils.getNameWOExtension returns a non-null, non-empty base.
            if (goodToSave) {
               String programName = programsPanel_.getProgram();
               String woExt = ConsoleUtils.getNameWOExtension(programName);

               if (null != woExt && woExt.length() >= 1) {
                  // save only if the name has a non-empty base name
                  savedFile_ = programName;
                  // password_ is replaced only by a new confirmed password; an empty local
                  // password leaves the seeded or cleared value in place.
                  if (password.length() > 0)
                     password_ = password;

                  // dispose releases the caller that is blocked in setVisible.
                  dispose();
               }
               else {
                  Object[] options = {Localizer.getString("OK")};

                  JOptionPane pane = new JOptionPane(programName + " " + Localizer.getString("Bad_File_Name_Message"),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION, null,
                                                     options, options[0]);
                  JDialog dialog = pane.createDialog(this, Localizer.getString("Filename_Error_Title"));

                  dialog.setVisible(true);
               }
            } else {
                // The blank-password case already showed its own message, so only a mismatch is
                // reported here, with focus sent back to the entry field.
                if (different) {
                    enterPasswordText_.requestFocus();
                    Object[] options = {Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Password_Error_Message"),
                                                       JOptionPane.ERROR_MESSAGE,
                                                       JOptionPane.DEFAULT_OPTION, null,
                                                       options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Password_Error_Title"));

                    dialog.setVisible(true);
                }
            }
         }

         /**
          * A null savedFile_ tells the caller that nothing should be saved.
          */
         private void exitAndCancel()
         {
            savedFile_ = null;
            dispose();
         }

         /**
          * The window's close button is routed to the same cancel path as the Cancel button.
          */
         @Override
         protected void processWindowEvent (WindowEvent we)
         {
            if (we.getID() == WindowEvent.WINDOW_CLOSING) {
               exitAndCancel();
            }
         }
      }
   }


   /**
    * Application frame used by both actions for the Communicator, the wait display and the tasks
    * tabbed pane, and as parent of the chooser and the overwrite confirmation.
    */
   protected VPM vpm_;
   /**
    * Read when each SaveAsDialog is constructed, to decide whether the advanced password section
    * is added.
    */
   protected boolean saveProtectedFiles_;

}

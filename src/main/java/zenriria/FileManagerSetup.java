package zenriria;

import common.ConfirmDeleteDialog;
import common.ConsoleUtils;
import common.Controller;
import common.EditEnable;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.impactfinder.DeviceDescription;

import console.FMAction;
import console.FMCopyAction;
import console.FMDeleteAction;
import console.FMFile;
import console.FMFileNode;
import console.FMFileSelect;
import console.FMFiles;
import console.FMImpactFile;
import console.FMMoveAction;
import console.FMProgressDialog;
import console.FMRootFile;
import console.FMTable;
import console.FMTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

import vdcomm.FileManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTString;

import vdi.Runnable1;
import vdi.SystemObject;
import vdi.VisionDevice1;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

/**
 * Tool that manages files on a vision device.
 * 
 */
public class FileManagerSetup extends BaseToolSetup {
	// Declarations for VPM
	VisionDevice1 visionDevice_;            // The vision device receiving the file action
	VisionDeviceManager connVDManager_;     // The vision device manager linked to the vision device
  FileManager fileManager_;               // The interface used to get and set data on the device
	private int accessLevel_;               // User access level from 0 to 4
  private String settingsPath_;
  Controller controller_;
  private boolean securityEnabled_;
  
  // Divider location in split pane
  private int dividerLocation_ = 150;

  // Array list containing the widths of the table columns
  private ArrayList<Integer> tableColWidths_ = new ArrayList<Integer>();

  // Contains FMFile objects copied to clipboard
  static FMFileSelect selections_;  // Contains selected files
  /**
   * These clipboard fields are static, so they are shared by every FileManagerSetup instance. A
   * cut in one device's panel can be pasted into another's. They are cleared on disconnect only
   * when the copied files belong to the manager being released.
   */
  static boolean cutMode_;          // True if last operation was a cut

  // Table with information about files
  FMTable files_;

  /**
	 * Constructor for the FileManagerSetup class.
	 *
   * @param sysObj The hierarchical tree node supporting this tool instance
   * @param setupNotifier Used to update the tree node
	 */
	protected FileManagerSetup(SystemObject sysObj, SetupNotifier setupNotifier) {
		super(sysObj, setupNotifier);
    // These defaults cover the seven file-table columns. The list must keep exactly seven entries,
    // because unserialize() uses set(0..6) and serialize() uses get(0..6).
    tableColWidths_.add(0,200);
    tableColWidths_.add(1,150);
    tableColWidths_.add(2,75);
    tableColWidths_.add(3,150);
    tableColWidths_.add(4,100);
    tableColWidths_.add(5,110);
    tableColWidths_.add(6,100);
		setupPanel_ = new FileManagerSetupPanel_(sysObj, setupNotifier);
	}

  /**
   * Entering the tool setup. Add the notification listener.
   */
  void enterToolSetup() {
    super.enterToolSetup();
    Notifier.get().addListener((FileManagerSetupPanel_) setupPanel_); // Register listener
  }

  /**
   * Exiting the tool setup. Remove the notification listener.
   */
  void exitToolSetup() {
    super.exitToolSetup();
    Notifier.get().removeListener((FileManagerSetupPanel_) setupPanel_); // Unregister listener
  }
  
  /**
   * Abandon the setup by removing the notification listener.
   */
  void abandonToolSetup() {
    super.abandonToolSetup();
    // Remove objects
    cleanup();
    Notifier.get().removeListener((FileManagerSetupPanel_) setupPanel_); // Unregister listener
  }

  /**
   * Disconnect. Remove objects.
   */
  void disconnectToolSetup() {
    super.disconnectToolSetup();
    cleanup();
  }
  
  /**
   * Remove objects.
   */
  private void cleanup() {
    // The clipboard must be checked before connVDManager_ is set to null below, because the
    // comparison against the copied files' manager needs the live reference.
    maybeCleanupClipboardData();
		// Remove the objects
		visionDevice_ = null;
    connVDManager_ = null;
    fileManager_ = null;
    setupPanel_.abandonPanel();
  }
  
  /**
   * See if the clipboard contains one of our flavors and if so clear it.
   */
  private void maybeCleanupClipboardData() {
    try {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Clipboard clip = toolkit.getSystemClipboard();
      // See if we have anything to clear first
      if (FileManagerSetup.selections_ != null) {
          // Get selections
          FMFiles files = (FMFiles)FileManagerSetup.selections_.getTransferData(FMFileSelect.getFlavor());
          // Test one object to see if it is a device file (FMImpactFile)
          FMFile file = files.firstElement();
          // Test the file to see of it is one we know about -- must be FMImpactFile
          if (file instanceof FMImpactFile) {
              FMImpactFile impactFile = (FMImpactFile)file;
              // Check to see if the vdm that is being disconnected is in the copy
              if (connVDManager_ == impactFile.getVisionDeviceManager()) {
                  // Clear selections
                  FileManagerSetup.selections_ = null;
                  // Clear the clipboard
                  clearClipboard(clip);
                  // Notify listeners we have nothing to copy
                  EditEnable edit = new EditEnable(false,false,false);
                  // Type 6 carries an EditEnable. Sending all-false tells listeners that nothing
                  // can be cut, copied or pasted any more.
                  Notifier.get().fireNotification(6,this,edit);
              }
          }
      }
      else {
          // Try just removing the contents if any exist
          Transferable contents = clip.getContents(this);
          if (contents != null) {
              // Get supported flavors
              DataFlavor[] flavors = contents.getTransferDataFlavors();
              DataFlavor ourFlavor = FMFileSelect.getFlavor();
              if (flavors.length > 0) {
                  for (int i = 0; i < flavors.length; ++i) {
                    // The flavor is compared by reference, which assumes FMFileSelect.getFlavor()
                    // returns a single shared instance. An equal but different DataFlavor object
                    // would not match.
                    if (flavors[i] == ourFlavor) {
                        // Clear file list
                        clearClipboard(clip);
                        return;
                    }
                  }
              }
          }
      }
    }
    catch (Exception e) {
      // Do nothing
    }
  }

  private void clearClipboard(Clipboard clipboard) {
    try {
      // The system clipboard cannot be emptied, so it is replaced with a transferable that offers
      // no flavors. A null owner means no lostOwnership callback is made.
      clipboard.setContents(new Transferable() {
        @Override
        public DataFlavor[] getTransferDataFlavors() {
          return new DataFlavor[]{};
        }
        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
          return false;
        }
        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
          throw new UnsupportedFlavorException(flavor);
        }
      },null);
    }
    catch (IllegalStateException ex) {
      System.out.println(ex.toString());
    }
  }

  /*--------------------------INNER CLASSES---------------------*/

  /**
   * We supply a panel for the user to interact with in order to perform file management.
   *
   */
  public class FileManagerSetupPanel_ extends BaseSetupPanel implements NotificationListener{
    private JPanel lowerHalf_;
    private GeneralPanel_ generalPanel_;
    private static final String FILE_MANAGER_XML_FILE = "/FileManager.xml";

    /**
     * Constructor for the setup panel.
     *
     * @param  sysObj  The hierarchical tree node supporting the tool
     * @param  setupNotifier  Used to update the tree node
     */
    FileManagerSetupPanel_(SystemObject sysObj, SetupNotifier setupNotifier) {
      super(sysObj, setupNotifier);
      setName(Localizer.getString("Tool_Setup_Setup"));
      createPanels();
    }

    private boolean myIPAddress(String address) {
      if (visionDevice_ != null && address.equals(visionDevice_.getIPAddress()))
        return true;
      else
        return false;
    }

    /**
     * Handle notifications.
     *
     * @param  event  The object encapsulating notification event data
     */
    public void notification(NotificationEvent event) {
      // Type 9 is fired before an edit or refresh is handled. Any listener can veto it, so the
      // action only runs when no other panel claims the event.
      NotificationEvent askEvent = new NotificationEvent(9, FileManagerSetup.this);
      int id = event.getType();
      switch (id) {
        case 1:
          // Types 1 to 3 carry an IP address. Only events addressed to this tool's device are
          // acted on.
          if (myIPAddress((String) event.getData()))
            generalPanel_.disableAllControls();
          break;
        case 2:
          if (myIPAddress((String) event.getData()))
            generalPanel_.reenableControls();
          break;
        case 3: // Device disconnected
          if (myIPAddress((String)event.getData())) {
            toolInstance_ = null;
            visionDevice_ = null;
            connVDManager_ = null;
            fileManager_ = null;
            accessLevel_ = 0;
            generalPanel_.disconnectPanel();
          }
          break;
        case 117: // LockState
          Notifier.get().fireNotification(askEvent);
          if (!askEvent.isVetoed()) {
            boolean isLocked = (Boolean)event.getData();
            boolean isLockedByUs = (Boolean)event.getExtraData();
            // The table is greyed only when another session holds the lock. A lock held by this
            // session still allows edits.
            files_.setDeviceLocked(isLocked && !isLockedByUs);
            files_.repaint();
          }
          break;
        case 118:
        case 119:
          Notifier.get().fireNotification(askEvent);
          if (!askEvent.isVetoed()) {
            generalPanel_.updateFileList();
          }
          break;
          case AssistantNotificationEvent.EDIT_CUT: // CUT
            Notifier.get().fireNotification(askEvent);
            if (!askEvent.isVetoed()) {
              generalPanel_.cut();
            }
            break;
          case AssistantNotificationEvent.EDIT_COPY: // COPY
            Notifier.get().fireNotification(askEvent);
            if (!askEvent.isVetoed()) {
              generalPanel_.copy();
            }
            break;
          case AssistantNotificationEvent.EDIT_PASTE: // PASTE
            Notifier.get().fireNotification(askEvent);
            if (!askEvent.isVetoed()) {
              generalPanel_.paste();
            }
            break;
          case AssistantNotificationEvent.EDIT_DELETE: // DELETE
            Notifier.get().fireNotification(askEvent);
            if (!askEvent.isVetoed()) {
              generalPanel_.delete();
            }
            break;
      }
    }

    /**
     * Set the instance of the tool.
     *
     * @param  tool  The tool instance
     */
    protected void setToolInstance(Runnable1 tool) {
      super.setToolInstance(tool);
      // Runs only on a non-null tool instance. The lookup assumes getVisionDevice() returns
      // non-null. A FileManager that reports an error is treated as unavailable, so later calls
      // guard on null.
      if (toolInstance_ != null) {
        // Get the VisionDevice
        visionDevice_ = toolInstance_.getVisionDevice();
        // Get the VisionDeviceManager
        connVDManager_ = visionDevice_.getVisionDeviceManager();
        if (connVDManager_ != null) {
          // Get the FileManager
          ErrorTypeHolder err = new ErrorTypeHolder();
          fileManager_ = connVDManager_.getFileManager(err);
          if (err.value != ErrorType.kOk) {
            fileManager_ = null;
          }
          // Set lock
          boolean locked = visionDevice_.isLocked();
          boolean lockedByUs = visionDevice_.isLockedByUs();
          files_.setDeviceLocked(locked && !lockedByUs);
          files_.repaint();
        }
        else {
          fileManager_ = null;
        }
      }
      else {
        visionDevice_ = null;
        connVDManager_ = null;
        fileManager_ = null;
      }
    }

    /**
     * Enter the panel.
     */
    public void enterPanel(Controller controller, DeviceDescription deviceDescription) {
      controller_ = controller;
      // Get the settings path and unserialize
      try {
        settingsPath_ = controller.getSettingsPath();
        if (deviceDescription != null) {
          String connectedIPAddress = deviceDescription.getIpAddrAndHttpPort().
              replace(':', '_'); // Save settings for this device using IP address
          settingsPath_ += "/" + connectedIPAddress;
        }
      } catch (Exception e) {
        settingsPath_ = null;
      }
      // The layout must be loaded before generalPanel_.initPanel() below, because initPanel
      // applies dividerLocation_ and tableColWidths_.
      if (settingsPath_ != null)
        unserialize();
      super.enterPanel();
      if (connVDManager_ != null) {
        ErrorTypeHolder errType = new ErrorTypeHolder();
        securityEnabled_ = connVDManager_.isSecurityEnabled(errType);
        if (errType.value != ErrorType.kOk) {
          securityEnabled_ = false;
        }
        // -1 marks the access level as unknown. It stays -1 when security is off or the user type
        // is outside 0 to 4. Without a device manager, accessLevel_ keeps its earlier value.
        accessLevel_ = -1;
        if (securityEnabled_) {
          UserType userType = ((SystemObject)toolInstance_).getVisionDevice().getUserSession().getType(errType);
          if (userType.value() == 4) {
            accessLevel_ = 4;
          }
          else if (userType.value() == 3) {
            accessLevel_ = 3;
          }
          else if (userType.value() == 2) {
            accessLevel_ = 2;
          }
          else if (userType.value() == 1) {
            accessLevel_ = 1;
          }
          else if (userType.value() == 0) {
            accessLevel_ = 0;
          }
        }
      }
      generalPanel_.initPanel();
      generalPanel_.enterPanel();
    }

    /**
     * Exit the panel.  Serialize the setups.
     */
    public void exitPanel() {
      super.exitPanel();
      generalPanel_.exitPanel();
      if (settingsPath_ != null)
        serialize();
      if (toolInstance_ != null)
        ((SystemObject)toolInstance_).refreshElement();
      // Type 4 on the setup notifier is fired after the tree element has been refreshed.
      setupNotifier_.fireNotification(4, this);
    }

    /**
     * Abandon the panel.  Disconnect and clear the device references.
     */
    public void abandonPanel() {
      generalPanel_.disconnectPanel();
      visionDevice_ = null;
      connVDManager_ = null;
    }

    /**
     * Return the part of the test description appropriate for the print summary.
     *
     * @return  Object containing the print summary
     */
    public JTextArea getPrintSummaryInfo() {
      JTextArea textArea = null;

      return textArea;
    }

    /**
     * Create the panels.
     */
    private void createPanels() {
      generalPanel_ = new GeneralPanel_();
      lowerHalf_ = createLowerHalf();

      setLayout(new BorderLayout());
      add(lowerHalf_, BorderLayout.CENTER);
      setBorder(new EmptyBorder(0, -5, 0, 0));
    }

    /**
     * Create lower half of panel and add the general panel to it.
     *
     * @return  The lower half panel
     */
    private JPanel createLowerHalf() {
      JPanel lowerHalf = new JPanel();
      lowerHalf.setLayout(new BorderLayout());
      lowerHalf.add(generalPanel_, BorderLayout.CENTER);
      lowerHalf.setBorder(new EmptyBorder(5, 5, 5, 5));

      return lowerHalf;
    }

    /**
     * Use XMLDecoder from java.beans to load the setup data from an
     * xml file.
     */
    private void unserialize() {
      // Restores the divider location and column widths written by serialize(). The file is a
      // version Integer and then positional objects, so the read order must match the write order
      // exactly. A missing settings directory leaves every default in place.
      FileInputStream fstream = null;
      Integer version = 0;

      File settingsDir = new File(settingsPath_);
      if (settingsDir.exists()) {
        String settingsFilePath = null;
        // If the XML file does not exist, settingsFilePath stays null, the FileInputStream
        // constructor throws, and the outer catch only prints the exception, so the defaults
        // remain.
        File calibFile = new File(settingsPath_ + FILE_MANAGER_XML_FILE);
        if (calibFile.exists()) {
          settingsFilePath = settingsPath_ + FILE_MANAGER_XML_FILE;
        }
        // Attempt to restore data
        try {
          fstream = new FileInputStream(settingsFilePath);
          ExceptionListener el = new ExceptionListener() {
            @Override
            public void exceptionThrown(Exception exception) {
              System.out.println(exception.toString());
            }
          };
          
          // Passing this as the owner lets the decoder resolve owner references. Decode problems
          // go to the listener, which only prints them, so a corrupt entry does not abort the
          // load.
          XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(fstream), this, el);

          // Read version number
          version = (Integer)decoder.readObject();
          // Versions 1 and 2 contain the divider location
          if (version >= 1) {
            // Read divider locations
            try {
              Integer loc = (Integer)decoder.readObject();
              dividerLocation_ = loc;
            } catch (Exception ex) {
              // Just leave it at its default if we run into this error
            }
          }
          // Only version 2 carries the seven column widths. A version 1 file keeps its divider
          // location but also prints the "wrong version" message, because the else branch catches
          // every version except 2.
          if (version == 2) {
            // Version 2 contains column widths
            try {
              // The widths are read in column order 0 to 6. If a read fails partway, the columns
              // already set keep their file values and the rest keep their defaults, because the
              // catch leaves them as they are.
              tableColWidths_.set(0, (Integer)decoder.readObject());
              tableColWidths_.set(1, (Integer)decoder.readObject());
              tableColWidths_.set(2, (Integer)decoder.readObject()); 
              tableColWidths_.set(3, (Integer)decoder.readObject());
              tableColWidths_.set(4, (Integer)decoder.readObject()); 
              tableColWidths_.set(5, (Integer)decoder.readObject());
              tableColWidths_.set(6, (Integer)decoder.readObject()); 
            } catch (Exception ex) {
              // Just leave it at its default if we run into this error
            }
          } else {
            System.out.println("Using FileManager default values. Wrong version in file: " + version.toString());
          }                               
          decoder.close();
        }
        catch (Exception exception) {
          System.out.println(exception.toString());
        }
      }
    }

    /**
     * Use XMLEncoder from java.beans to serialize the divider location and
     * the table column widths.
     */
    private void serialize() {
      // Writes version 2 followed by the divider location and seven column widths. unserialize()
      // reads the values back by position, so adding, removing or reordering a write here needs a
      // new version number and a matching branch there.
      boolean successful = true;
      File settingsDir = new File(settingsPath_);
      // Only the last directory level is created, because mkdir does not create parents. If the
      // parent is missing, mkdir returns false and nothing is saved, with no error shown.
      if (!settingsDir.exists())
        successful = settingsDir.mkdir();
      if (successful) {
        FileOutputStream fstream = null;
        try {
          // An existing settings file is truncated and overwritten with each save.
          fstream = new FileOutputStream(settingsPath_ + FILE_MANAGER_XML_FILE);
          XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(fstream));
          encoder.setExceptionListener(new ExceptionListener() {
            @Override
            public void exceptionThrown(Exception exception) {
              ConsoleUtils.viewError(exception, Localizer.getString("File_Manager_Setup_Title")
                  + " " + Localizer.getString("Exception"));
            }
          });
          // Write divider locations
          encoder.writeObject(new Integer(2));// Version number = 2
          encoder.writeObject(new Integer(dividerLocation_)); // Version 2, divider location
          // tableColWidths_ may have been replaced by files_.fetchColumnWidths() on exit. That
          // list must hold at least seven entries, or get() throws and the save is reported
          // through the catch.
          encoder.writeObject(tableColWidths_.get(0)); // Version 2
          encoder.writeObject(tableColWidths_.get(1)); // Version 2
          encoder.writeObject(tableColWidths_.get(2)); // Version 2
          encoder.writeObject(tableColWidths_.get(3)); // Version 2
          encoder.writeObject(tableColWidths_.get(4)); // Version 2
          encoder.writeObject(tableColWidths_.get(5)); // Version 2
          encoder.writeObject(tableColWidths_.get(6)); // Version 2
          encoder.flush();
          encoder.close();
        }
        catch (Exception e) {
          ConsoleUtils.viewError(e, Localizer.getString("Serialize_Error ") + settingsPath_ + FILE_MANAGER_XML_FILE);
        }
      }
    }
  } // End FileManagerSetupPanel_

  // Panel containing the GUI controls and label
  class GeneralPanel_ extends JPanel implements ClipboardOwner {
    boolean initializing_ = true;
    // Declarations used for the GUI labels and controls
    private Font borderPlainFont_;
    private JTextField displayProgramText_;
    private JLabel displayProgramLabel_;
    private JButton refreshButton_;
    private JButton selectAllButton_;
    private JSplitPane splitPane_;
    private JScrollPane leftScrollPane_;
    private JScrollPane rightScrollPane_;
    private FMTree folders_;
    private FMRootFile rootFile_;
    private FMFileNode rootNode_;

    static final String DISPLAY_LIST_PROGRAM_NAME_PORT = "Display Tab Program Filter";
    /**
     * Constructor for GeneralPanel_ class.
     */
    GeneralPanel_() {
      createPanels();
      initializing_ = false;
    }

    /**
     * Entering this panel. Nothing to do here.
     */
    void enterPanel() {
    }

    /**
     * Exiting this panel. Save the divider location and the table column widths.
     */
    void exitPanel() {
      // The current layout is captured here so that exitPanel() can serialize it straight
      // afterwards.
      dividerLocation_ = splitPane_.getDividerLocation();
      tableColWidths_ = files_.fetchColumnWidths();
    }

    void disconnectPanel() {
      files_.clearSelection();
      files_.setDevice(null);
    }

    /**
     * Handle the lost clipboard ownership event.
     * 
     * @param clipboard Clipboard object losing the ownership
     * @param contents Transferable object we created to hold the data
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
      // Nothing to do here
    }

    /**
     * Cut operation.
     */
    final void cut() {
      // Delegate to copy, then set the cut mode
      copy();
      // copy() clears cutMode_, so the cut flag must be set after it returns.
      FileManagerSetup.this.cutMode_ = true;
    }

    /**
     * Copy operation
     */
    final void copy() {
      // Clear cut mode and any selections
      FileManagerSetup.this.cutMode_ = false;
      FileManagerSetup.this.selections_ = null;
      // Get selected files
      FMFiles selectedFiles = files_.getSelectedFiles();
      // Only copy if something is selected
      if (!selectedFiles.isEmpty()) {
        // Create instance of FMFileSelect, the transferable object
        FMFileSelect selections = new FMFileSelect(selectedFiles);
        // Place it in the clipboard
        Toolkit toolkit = getToolkit();
        Clipboard clip = toolkit.getSystemClipboard();
        clip.setContents(selections, this);
        // We must save the selections seperately if we are copying real file objects
        if (selectedFiles.firstElement() instanceof FMImpactFile) {
          FileManagerSetup.this.selections_ = selections;
        }
      }
    }

    /**
     * Paste operation
     */
    final void paste() {
      // Get clipboard contents
      Toolkit toolkit = getToolkit();
      Clipboard clip = toolkit.getSystemClipboard();
      Transferable contents = clip.getContents(this);
      if (contents != null) {
        // Get supported flavors
        DataFlavor[] flavors = contents.getTransferDataFlavors();
        DataFlavor ourFlavor = FMFileSelect.getFlavor();
        FMFiles files = null;
        if (flavors.length > 0) {
          for (int i = 0; i < flavors.length; ++i) {
            if (flavors[i] == ourFlavor) {
              try {
                // The stored selections take priority over the clipboard contents, so a paste of
                // device files uses the original FMFiles objects.
                if (FileManagerSetup.selections_ != null) {
                  // Get files
                  files = (FMFiles)FileManagerSetup.selections_.getTransferData(ourFlavor);
                }
                else {
                  // Get files
                  files = (FMFiles)contents.getTransferData(ourFlavor);
                }
                // Create instance of FMMoveAction or FMCopyAction and paste
                FMAction action = null;
                // A cut can be pasted only once. Cut mode is reset, and device-file selections and
                // the clipboard are cleared, before the move runs.
                if (FileManagerSetup.cutMode_) {
                  action = new FMMoveAction(folders_.getSelectedNode().getFile(),files,FileManagerSetup.this.connVDManager_);
                  FileManagerSetup.cutMode_ = false; // Reset cut mode to false
                  if (FileManagerSetup.this.selections_ != null) { // If it was real files then clear clipboard and selections and disable menu/button
                    FileManagerSetup.selections_ = null;
                    clearClipboard(clip);
                  }
                  // Notify listeners we have nothing to paste if it was a cut operation
                  EditEnable edit = new EditEnable(false,false,false);
                  Notifier.get().fireNotification(6,this,edit);
                }
                else {
                  action = new FMCopyAction(folders_.getSelectedNode().getFile(),files,FileManagerSetup.this.connVDManager_);
                }
                String pasteString = Localizer.getString("Paste");
                // The progress dialog's parent is the first application frame. The file list is
                // refreshed only after the dialog is hidden.
                FMProgressDialog progressDialog = new FMProgressDialog(action,Frame.getFrames()[0],pasteString);
                progressDialog.setVisible(true);
                // Refresh files list
                files_.refreshFilesList(folders_.getSelectedNode().getFiles());
              }
              catch (Exception ex) {
                System.out.println(ex.toString());
              }
            }
          }
        }
      }
    }

    /**
     * Delete operation
     */
    public final void delete() {
      // Get selected files
      FMFiles sourceFiles = files_.getSelectedFiles();
      Iterator<FMFile> iterator = sourceFiles.iterator();
      FMFiles systemFiles = new FMFiles();
      FMFiles regularFiles = new FMFiles();
      while (iterator.hasNext()) {
        FMFile sourceFile = iterator.next();
        // System files get their own confirmation dialog. Each group is deleted only if its own
        // dialog is confirmed, so declining one group leaves the other unaffected.
        if (isDeviceSystemFile(sourceFile)) {
          systemFiles.add(sourceFile);
        } else {
          regularFiles.add(sourceFile);
        }
      }
      boolean deleteSystemFiles = false;
      if (systemFiles.size()> 0) {
        String title = Localizer.getString("Deleting_System_Files_Warning_Title");
        String message = Localizer.getString("Deleting_System_Files_Warning_Message");
        String [] names = new String[systemFiles.size()];
        Iterator<FMFile> iter = systemFiles.iterator();
        int i = 0;
        while (iter.hasNext()) {
          names[i++] = iter.next().getName();
        }
        ConfirmDeleteDialog dlg = new ConfirmDeleteDialog(title, message, names);
        dlg.setVisible(true);
        deleteSystemFiles = dlg.getStatus();
      }
      if (deleteSystemFiles) {
        // Create instance of FMDeleteAction and delete
        FMDeleteAction deleteAction = new FMDeleteAction(systemFiles);
        String deleteString = Localizer.getString("Delete");
        FMProgressDialog progressDialog = new FMProgressDialog(deleteAction,Frame.getFrames()[0],deleteString);
        progressDialog.setVisible(true);
        // Refresh files list
        files_.refreshFilesList(folders_.getSelectedNode().getFiles());
      }
      boolean deleteRegularFiles = false;
      if (regularFiles.size() > 0) {
        String title = Localizer.getString("Deleting_Files_Warning_Title");
        String message = Localizer.getString("Deleting_Files_Warning_Message");
        String [] names = new String[regularFiles.size()];
        Iterator<FMFile> iter = regularFiles.iterator();
        int i = 0;
        while (iter.hasNext()) {
          names[i++] = iter.next().getName();
        }
        ConfirmDeleteDialog dlg = new ConfirmDeleteDialog(title, message, names);
        dlg.setVisible(true);
        deleteRegularFiles = dlg.getStatus();
      }
      if (deleteRegularFiles) {
        // Create instance of FMDeleteAction and delete
        FMDeleteAction deleteAction = new FMDeleteAction(regularFiles);
        String deleteString = Localizer.getString("Delete");
        FMProgressDialog progressDialog = new FMProgressDialog(deleteAction,Frame.getFrames()[0],deleteString);
        progressDialog.setVisible(true);
        // Refresh files list
        files_.refreshFilesList(folders_.getSelectedNode().getFiles());
        // Perform a refresh
        Notifier.get().fireNotification(AssistantNotificationEvent.FILES_DELETED,this);
      }
      // Reset selections
      FileManagerSetup.selections_ = null;
      FileManagerSetup.cutMode_ = false; // Reset cut mode to false
      // Clear clipboard
      Toolkit toolkit = getToolkit();
      Clipboard clip = toolkit.getSystemClipboard();
      Transferable contents = clip.getContents(this);
      if (contents != null) {
        // Get supported flavors
        DataFlavor[] flavors = contents.getTransferDataFlavors();
        // See if we recognize a flavor in the clipboard
        DataFlavor ourFlavor = FMFileSelect.getFlavor();
        if (flavors.length > 0) {
          for (int i = 0; i < flavors.length; ++i) {
            if (flavors[i] == ourFlavor) {
              // Clear file list
              clearClipboard(clip);
              break;
            }
          }
        }
      }
      // Notify listeners
      EditEnable edit = new EditEnable(false,false,false);
      Notifier.get().fireNotification(6,this,edit);
    }

    private void updateFileList() {
      // Update list
      files_.refreshFilesList(folders_.getSelectedNode().getFiles());
    }
    
    private void initPanel() {
      // When security is enabled, disable the program filter text for users with
      // access level 0.
      if (connVDManager_ != null) {
        files_.setDevice(connVDManager_);
        files_.setAccessLevel(accessLevel_);
        // Set the correct FileManager for file system requests
        rootFile_.setVDManager(connVDManager_);
        // Refresh the file system
        folders_.refreshFoldersList();
        // Restore the expanded nodes
        TreePath path = folders_.getSelectionPath();
        // Stops the selection from expanding the tree, so restoreExpansionState() decides which
        // nodes are shown.
        folders_.setExpandsSelectedPaths(false);
        folders_.restoreExpansionState();
        // Select the directory if not already selected
        if (path == null) {
          folders_.selectDeviceDirectory();
        }
        // Show the list program
        ErrorTypeHolder eth = new ErrorTypeHolder();
        boolean successful = false;
        if (fileManager_ != null) {
          WTString name = new WTString("");
          // The filter name is read from a device data port. A failure here shows an error dialog,
          // but the rest of the setup still runs.
          eth.value = fileManager_.getData(DISPLAY_LIST_PROGRAM_NAME_PORT, name);
          if (eth.value == ErrorType.kOk) {
            displayProgramText_.setText(name.getStr());
            successful = true;
          }
        }
        if (!successful) {
          // Display error message dialog
            Object[] options = {Localizer.getString("OK")};
          JOptionPane pane = new JOptionPane(Localizer.getString("Get_Display_List_Program_Name_Error_Message"),
              JOptionPane.ERROR_MESSAGE,
              JOptionPane.DEFAULT_OPTION,
              null,
              options,
              options[0]);
          JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        }
        ErrorTypeHolder errType = new ErrorTypeHolder();
        boolean securityEnabled = connVDManager_.isSecurityEnabled(errType);
        if (errType.value != ErrorType.kOk) {
          securityEnabled = false;
        }
        updateUISecurityStates(securityEnabled);
      }
      else {
        // Disable everything
        updateUISecurityStates(false);
        // Clear the directory and files table
        rootFile_.setVDManager(null);
        // -1 clears the tree selection while no device is connected.
        folders_.setSelectionRow(-1);
        files_.clearTable();
      }
      // Restore the divider location
      splitPane_.setDividerLocation(dividerLocation_);
      // Do the same for the columns
      files_.updateColumnWidths(tableColWidths_);
    }
    
    private void disableAllControls() {
      displayProgramText_.setEnabled(false);
      displayProgramLabel_.setEnabled(false);
      refreshButton_.setEnabled(false);
      selectAllButton_.setEnabled(false);
    }

    private void reenableControls() {
      if (connVDManager_ != null) {
        ErrorTypeHolder errType = new ErrorTypeHolder();
        boolean securityEnabled = connVDManager_.isSecurityEnabled(errType);
        if (errType.value != ErrorType.kOk) {
          securityEnabled = false;
        }
        updateUISecurityStates(securityEnabled);
        refreshButton_.setEnabled(true);
        selectAllButton_.setEnabled(true);
      }
    }

    private void updateUISecurityStates(boolean securityEnabled) {
      boolean done = false;

      files_.setSecurityEnabled(securityEnabled);
      files_.setAccessLevel(accessLevel_);
      if (securityEnabled) {
        // Only level 0 with security on locks the filter field. An unknown level of -1 leaves it
        // enabled.
        if (accessLevel_ == 0) {
          displayProgramText_.setEnabled(false);
          displayProgramLabel_.setEnabled(false);
          done = true;
        }
      }
      if (!done) {
        displayProgramText_.setEnabled(true);
        displayProgramLabel_.setEnabled(true);
      }
    }
    
    private void createPanels() {
      // Panel to contain the GUI controls
      JPanel outerSection = new JPanel(new BorderLayout());
      // borderPlainFont_ is still null at this point, so the title uses the default font.
      // Assigning it afterwards has no effect on this border.
      CompoundBorder border = BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(
              BorderFactory.createRaisedBevelBorder(),
              "",
              TitledBorder.LEFT,
              TitledBorder.TOP,
              borderPlainFont_, Color.BLACK),
              new EmptyBorder(-5, 0, 0, 0));
      outerSection.setBorder(border);
      borderPlainFont_ = outerSection.getFont();
      // Use the bold font unless the system font is used
      if (!ToolSetupSupport.useSystemFont())
        borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

      setBorder(new EmptyBorder(0, 0, 0, -3));
      setLayout(new BorderLayout());
      add(outerSection, BorderLayout.CENTER);

      JPanel buttonSection = new JPanel();
      buttonSection.setLayout(new BorderLayout());
      outerSection.add(buttonSection, BorderLayout.NORTH);

      // Add a GridBagLayout panel to simplify component sizing and position
      JPanel buttonGridPanel = new JPanel(new GridBagLayout());
      buttonGridPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      buttonSection.add(buttonGridPanel, BorderLayout.WEST);
      buttonSection.setBorder(new EmptyBorder(5, 5, 5, 5));

      //
      // Create text boxes & related communication objects
      //

      // Text box to display selected program
      displayProgramText_ = new JTextField();
      displayProgramText_.setToolTipText(Localizer.getString("File_Manager_Program_Filter_TT"));
      displayProgramText_.addFocusListener(new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
          handleDisplayProgram();
        }
      });
      displayProgramText_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          handleDisplayProgram();
        }
      });
      
      displayProgramLabel_ = new JLabel(Localizer.getString("Display_List_Program_Label"));
      
      refreshButton_ = new JButton(Localizer.getString("Refresh_Button"));
      refreshButton_.setToolTipText(Localizer.getString("File_Manager_Refresh_TT"));
      refreshButton_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Refresh the directory tree
          folders_.refreshFoldersList();
          // Restore the expanded nodes
          folders_.restoreExpansionState();
        }
      });

      selectAllButton_ = new JButton(Localizer.getString("Select_All"));
      selectAllButton_.setToolTipText(Localizer.getString("File_Manager_Select_All_TT"));
      selectAllButton_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // With an empty table the interval is (0, -1). The copy/delete notice is fired only when
          // rows were actually selected.
          files_.getSelectionModel().setSelectionInterval(0, files_.getRowCount()-1);
          if (files_.getSelectedRows().length > 0) {
            // Notify listeners that both a copy and delete can occur
            EditEnable edit = new EditEnable(true,true,false);
            Notifier.get().fireNotification(6,this,edit);
          }
        }
      });

      // If not using system font,
      if (!ToolSetupSupport.useSystemFont()){
        displayProgramText_.setFont(BaseSetupPanel.PLAIN_FONT);
        displayProgramLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        refreshButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        selectAllButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        refreshButton_.setPreferredSize(new Dimension(50, 20));
        selectAllButton_.setPreferredSize(new Dimension(50, 20));
        refreshButton_.setMargin(new Insets(1, 1, 1, 1));
        selectAllButton_.setMargin(new Insets(1, 1, 1, 1));
        displayProgramText_.setPreferredSize(new Dimension(100, 20));
      }
      else {
        displayProgramText_.setPreferredSize(new Dimension(115, 24));
      }

      buttonGridPanel.add(displayProgramLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
      buttonGridPanel.add(displayProgramText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0),0,0));
      if (!ToolSetupSupport.useSystemFont()){
        buttonGridPanel.add(refreshButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 100, 0, 0),0,0));
      }
      else {
        buttonGridPanel.add(refreshButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 80, 0, 0),0,0));
      }
      buttonGridPanel.add(selectAllButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0),0,0));

      // Contains file system tree
      splitPane_ = new JSplitPane();

      // Used to display hierarchy of directories and drives
      leftScrollPane_ = new JScrollPane();
  
      // Used to display file information
      rightScrollPane_ = new JScrollPane();
      rightScrollPane_.getViewport().setBackground(Color.white);
      rightScrollPane_.setHorizontalScrollBarPolicy(
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      rightScrollPane_.setVerticalScrollBarPolicy(
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      splitPane_.add(leftScrollPane_, "left");
      splitPane_.add(rightScrollPane_, "right");
      // This is the starting divider position. initPanel() later replaces it with the saved
      // dividerLocation_, which defaults to 150.
      splitPane_.setDividerLocation(135);
      outerSection.add(splitPane_, BorderLayout.CENTER);

      // Contains files
      rootFile_ = new FMRootFile();
      // Create the root node
      rootNode_ = new FMFileNode(rootFile_);
      files_ = new FMTable();
      files_.setToolTipText(Localizer.getString("File_Manager_File_Table_TT"));
      // Create the tree using the root file node
      folders_ = new FMTree(rootNode_,files_);
      folders_.setToolTipText(Localizer.getString("File_Manager_Dir_Tree_TT"));
      
      // Display the files table
      rightScrollPane_.getViewport().add(files_, null);
      // Display the file system tree
      leftScrollPane_.getViewport().add(folders_);
      // Prevent columns from resizing automatically
      files_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      if (!ToolSetupSupport.useSystemFont()) {
        files_.getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
        files_.setFont(BaseSetupPanel.PLAIN_FONT);
        folders_.setFont(BaseSetupPanel.PLAIN_FONT);
      }
    } // end createPanels()


    ////////////
    // Private Methods
    ////////////
    /**
     * Handle a change in the program name.
     */
    private void handleDisplayProgram() {
      ErrorTypeHolder eth = new ErrorTypeHolder();
      boolean successful = false;
      if (fileManager_ != null) {
        // An empty filter is never sent to the device. It is reported as a failure, as is a
        // missing FileManager.
        if (displayProgramText_.getText().length() > 0) {
          WTString name = new WTString(displayProgramText_.getText());
          eth.value = fileManager_.setData(DISPLAY_LIST_PROGRAM_NAME_PORT, DataType.kString, name);
          if (eth.value == ErrorType.kOk) {
            successful = true;
            // Notify listeners that the display list program changed
            Notifier.get().fireNotification(127,this);
          }
        }
      }
      if (!successful) {
        // Display error message dialog
          Object[] options = {Localizer.getString("OK")};
        JOptionPane pane = new JOptionPane(Localizer.getString("Set_Display_List_Program_Name_Error_Message"),
            JOptionPane.ERROR_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            null,
            options,
            options[0]);
        JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
        dialog.setVisible(true);
      }
    }
  }
  private boolean isDeviceSystemFile(FMFile sourceFile) {
    boolean systemFile = false;
    // Only files on the device are checked. Names are matched exactly and are case sensitive.
    if (sourceFile instanceof FMImpactFile) {
      String filename = sourceFile.getName();
      if (filename.equals("BootLog.txt") ||
          filename.equals("DevInfo.xml") ||
          filename.equals("settings.xml")) {
        systemFile = true;
      }
    }
    return systemFile;
  }
}

/*
 * Manages a setup screen for a device whose camera images come from files. Two lists show the
 * images stored on the device ("available") and the ordered images it cycles through ("active"),
 * with buttons and drag-and-drop to add, remove, activate, deactivate and reorder them, plus a
 * preview in the ROI editor. setToolInstance binds a new FileCameraDeviceModel to the connected
 * device manager and rewires both lists. enterPanel reads the security level, the settings folder
 * and the last browse folder, and exitPanel stops live acquisition, saves device settings while
 * offline and writes that folder back. The inner panels share the outer fields, and Notifier
 * events from the device disable or re-enable the controls.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Controller;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.PngFileFilter;
import common.ShallowBackgroundThreadQueue;
import common.SwingWorker;
import common.Threshold;
import common.WTImageFilePreview;
import common.impactfinder.DeviceDescription;

import console.FileCameraDeviceImage;
import console.FileCameraDeviceModel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import roieditor.CalibImage;

import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTImage;
import vdcomm.WTOrigin;

import vdi.Runnable1;
import vdi.SystemObject;
import vdi.VisionDevice1;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

/**
 * <h2>FileCameraSetup</h2>
 * Setup panel for the File Camera Tool
 *
 */
public class FileCameraSetup extends BaseToolSetup
{
    /** The connected vision device. */
    VisionDevice1       visionDevice_;

    /** The connected vision device manager. */
    VisionDeviceManager connVDManager_;

    //security code for the current user
    private int			   accessLevel_;

    /** The workspace-wide controller. (Needed to get the settings path.) */
    Controller          controller_;

    //security is enabled or not for the connected VD
    private boolean		securityEnabled_;

    // whether the connected device is a virtual (file) camera
    private boolean		fileCameraMode_;

    /** The path to the settings folder. */
    private String settingsPath_;
    /**
     * Replaced by a new model on every non-null setToolInstance, together with connVDManager_.
     * initPanel only touches it when connVDManager_ is set, so both are filled in the same step.
     * The selection listeners, renderer, reorder buttons and loadFiles all read it.
     */
    private FileCameraDeviceModel fileCameraModel_;
    /**
     * Kept so the next setToolInstance can detach this listener before adding a new one for the
     * next device. Otherwise every device switch would leave one more listener on each list.
     */
    private ListSelectionListener lastAvailableListSelectionListener_;
    private ListSelectionListener lastActiveListSelectionListener_;
    /**
     * Lists every image the model reports for the device, rendered by ImageListCellRenderer so
     * that already-active images stand out. Its model is swapped on each setToolInstance.
     */
    private JList<FileCameraDeviceImage> availableList_;
    /**
     * Lists the active images in their order on the device. The reorder buttons act on its
     * selected indices, and setLiveMode(false) searches it by device path to reselect the image
     * left in the editor.
     */
    private JList<FileCameraDeviceImage> activeList_;
    private JButton activeButton_;
    private JButton browseButton_;
    private JButton removeButton_;
    private ImageIcon leftArrow_;
    private ImageIcon rightArrow_;
    private ImageIcon upArrow_;
    private ImageIcon downArrow_;
    private JLabel activateLabel_;
    private JScrollPane availableScroll_;
    private JButton moveFileDownButton_;
    private JButton moveFileUpButton_;
    private JScrollPane activeScrollPane_;
    private JLabel reorderLabel_;
    /**
     * Image whose preview was last scheduled. displayImage uses it to skip reloading an equal
     * image, and the settings dialog reads calibration from it. Browsing, leaving live mode and an
     * empty editor on entry clear it to null, so the next selection loads again even if it is the
     * same image.
     */
    private FileCameraDeviceImage currentlyDisplayedImage_;
    /**
     * Every preview load is handed to this queue with scheduleTask. The scheduled task passes its
     * result back through SwingUtilities.invokeLater, so it is written to run off the event
     * thread.
     */
    private ShallowBackgroundThreadQueue imageDisplayQueue_ = new ShallowBackgroundThreadQueue();
    /** The path to the last selected file */
    private String imagePath_;

    /**
     * Set only by setLiveMode(true). It is shut down and nulled when live mode ends, when the
     * panel is exited and when a new tool instance is bound. The offline notification shuts it
     * down but keeps the reference, so the later cleanup paths call shutDown on it again.
     */
    ImageAcquire cameraImageAcq_;
    /** Displays the setting for the currently selected image */
    private JButton imageSettingsButton_;

    /**
     * Constructor
     *
     * @param sysObj the virtual camera tool instance
     * @param setupNotifier
     */
    protected FileCameraSetup(SystemObject sysObj, SetupNotifier setupNotifier)
    {
        super(sysObj, setupNotifier);
        // The panel constructor builds GeneralPanel, which assigns the outer list, button and icon
        // fields. Every later call into them therefore depends on this line running in the
        // constructor.
        setupPanel_ = new FileCameraSetupPanel(sysObj, setupNotifier);
        // Remove the calib item on the ROIEditor menu bar.
        int buttons = -1073741824;
        //removes the shape from the virtual ROIEditor panel
        setupPanel_.getROIEditor().getToolbar().setButtonsInvisible(buttons);

        // With the masked toolbar buttons hidden above, the threshold menu stays off until there
        // is an image to show. displayImage and setLiveMode(true) pass the same mask to
        // setButtonsVisible and turn the menu back on.
        setupPanel_.getROIEditor().enableThresholdMenu(false);
    }
    /**
     * Loads the images into the available list
     *
     * @param jcomponent     This is the source and must be a swing component
     * @param selectedFiles  The image files to load
     * @param activate       Whether the loaded images are made active
     */
    void loadFiles(JComponent jcomponent, File[] selectedFiles, boolean activate)
    {
        // First ask about files whose images are already active.
        // The addImages method returns the images that failed to load.
        ArrayList addImages = new ArrayList();
        // Copied into final locals so the anonymous worker can read them. The model is the one
        // current when the call starts, so a later setToolInstance does not redirect a load that
        // is already under way.
        final FileCameraDeviceModel model = fileCameraModel_;
        final JComponent theComponent = jcomponent;
        final boolean makeActive = activate;
        // Once "Yes to All" is chosen, no more prompts appear and every remaining file is added,
        // whether or not its image is already active.
        boolean addAll = false;

        // Only files whose name without extension matches an active image trigger a prompt; other
        // files are added silently. Example: for a.png and b.png with only "a" active, one
        // four-button prompt appears for "a", because it is not the last file, and b.png is added
        // without asking.
        for (int i = 0; i < selectedFiles.length; i++)
        {
            boolean add = true;
            if (!addAll && model.isImageActive(ConsoleUtils.getNameWOExtension(selectedFiles[i].getName())))
            {
                // The four-button dialog is shown only while more files follow. For the last file,
                // "Yes to All" and "Cancel" would have nothing further to apply to, so it gets
                // plain Yes/No. Cancel returns before the worker starts, so no file is loaded,
                // including those accepted earlier.
                if (i < selectedFiles.length - 1)
                {
                    Object[] options = {Localizer.getString("Yes"),Localizer.getString("No"),Localizer.getString("Yes_to_All"),Localizer.getString("Cancel")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Existing_Image_Question")+" '"+ConsoleUtils.getNameWOExtension(selectedFiles[i].getName())+"'?",
                    										JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
					JDialog dialog = pane.createDialog(jcomponent, Localizer.getString("Warning_Title"));
					dialog.setVisible(true);

					// If the dialog is closed without a button, getValue matches none of the
					// options. add then stays true and the file is still queued.
					Object selectedValue = pane.getValue();
					if(options[1].equals(selectedValue))
						add = false;
					if (options[2].equals(selectedValue))
					    addAll = true;
					if (options[3].equals(selectedValue))
					    return;
                }
                else
                {
                    Object[] options = {Localizer.getString("Yes"),Localizer.getString("No")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Existing_Image_Question")+" '"+ConsoleUtils.getNameWOExtension(selectedFiles[i].getName())+"'?",
                                                       JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                                                       options, options[0]);
                    JDialog dialog = pane.createDialog(jcomponent, Localizer.getString("Warning_Title"));
                    dialog.setVisible(true);

                    Object selectedValue = pane.getValue();
                    if (options[1].equals(selectedValue))
                        add = false;
                }
            }
            // add starts true for every file, so this only drops files answered "No" before any
            // "Yes to All".
            if (add || addAll)
                addImages.add(selectedFiles[i]);
        }
        // Now convert the list to array for laters processing
        int size = addImages.size();
        // When nothing is left, tempFiles stays a zero-length array. The worker still runs and
        // passes the empty array to addImages.
        File[] tempFiles = new File[size];
        if (size > 0)
            tempFiles = (File[])addImages.toArray(tempFiles);
        final File[] filesToLoad = tempFiles;

        // construct switches to the wait cursor and calls model.addImages. finished restores the
        // cursor, reads that call's return value through get() as the collection of images that
        // failed, and reports them.
        SwingWorker worker = new SwingWorker()
             {
                 Cursor origCursor_ = null;
                 public Object construct()
                 {
                     origCursor_ = theComponent.getCursor();
                     theComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                     return model.addImages(filesToLoad, makeActive);
                 }

                 public void finished()
                 {
                     theComponent.setCursor(origCursor_);
                     try
                     {
                         // The failures are appended one per line after the localized message, so
                         // they all appear in a single dialog.
                         Collection badImages = (Collection) get();
                         if (badImages.isEmpty() == false)
                         {
                             StringBuffer msg = new StringBuffer(Localizer.getString("Image_Load_Error_Message"));
                             for (Iterator it = badImages.iterator(); it.hasNext();)
                             {
                                 msg.append("\n");
                                 msg.append(it.next());
                             }
                             JOptionPane.showMessageDialog(theComponent, msg);
                         }
                         // If we have active images then select the first active image
                         if (model.getActiveListModel().getSize() > 0)
                         {
                             // Make the first item in the active list selected
                             int[] indexesToSelect = new int[1];
                             indexesToSelect[0] = 0;
                             // Selecting row 0 fires the active list's selection listener. That
                             // listener previews the first active image and sets the button states
                             // for a deactivate action.
                             activeList_.setSelectedIndices(indexesToSelect);
                         }
                     }
                     catch (Exception e)
                     {
                         // Any exception from get() or the dialogs is only printed. The cursor has
                         // already been restored at this point.
                         System.err.println("Error from addImages: " + e);
                     }
                 }
             };
        worker.start();
    }

    /**
     * Cleans up references.
     */
    @Override
	void abandonToolSetup()
	{
        // Besides the base cleanup, the device references are dropped and the panel is
        // unregistered from the Notifier, so later online/offline events no longer reach it.
        super.abandonToolSetup();

        visionDevice_  = null;
        connVDManager_ = null;

        Notifier.get().removeListener( (FileCameraSetupPanel)setupPanel_ );
    }

    /**
     * Cleans up referenced disconnected objects.
     */
    @Override
	void disconnectToolSetup()
    {
        // Unlike abandonToolSetup, this keeps the panel registered with the Notifier.
        super.disconnectToolSetup();

        visionDevice_  = null;
        connVDManager_ = null;
    }

    /**
     * <h2>FileCameraSetupPanel</h2> File camera device setup panel.
     *
     */
    public class FileCameraSetupPanel extends BaseSetupPanel implements NotificationListener
    {
        /**
         * Created by createPanels during construction. enterPanel, exitPanel and the notification
         * cases drive it.
         */
        GeneralPanel generalPanel_;
        /**
         * True only while setLiveMode(false) reselects the active row that matches the image
         * already in the editor. It stops the active-list listener from scheduling a fresh preview
         * over that image.
         */
        boolean endingLiveImages_;
        /** The name of the setup XML file. */
        private static final String FILE_CAMERA_XML_FILE = "/FileCamera.xml";

        /** name of the VD settings file, used when saving settings. */
        private static final String VD_SETTINGS_FILE = "/cf/settings.xml";

        /**
         * Constructor
         *
         * @param sysObj the virtual camera tool
         * @param setupNotifier
         */
        public FileCameraSetupPanel(SystemObject sysObj, SetupNotifier setupNotifier)
        {
            super(sysObj, setupNotifier);
            createPanels();
        }

        /**
         * Compares only the host part of the two addresses, cutting each at its first ':'. For
         * example, "host:80" matches a device address of "host" or "host:8080". Returns false when
         * no device is bound.
         */
        private boolean myIPAddress(String address)
        {

            if (visionDevice_ != null)
            {
                String mainAddress = address;
                if (address.indexOf(":") != -1)
                {
                    mainAddress = address.substring(0,address.indexOf(":"));
                }
                String deviceAddress = visionDevice_.getIPAddress();
                if (deviceAddress.indexOf(":") != -1)
                {
                    deviceAddress = deviceAddress.substring(0, deviceAddress.indexOf(":"));
                }
                if (deviceAddress.equals(mainAddress))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Called from the Notifier, this takes an action based on which device went on or offline.
         *
         * @param event The notification event trigged by the Notifier.
         */
        public void notification(NotificationEvent event)
        {
            // Every case treats the event data as an address string and acts only when it matches
            // this panel's device. Unlisted event types are ignored.
            int id = event.getType();
            switch (id)
            {
                // Going offline disables every control and stops continuous acquisition.
                // cameraImageAcq_ is left non-null, so setLiveMode(false) or exitPanel still shut
                // it down and clear it later.
                case 1:
                    //goes off line
                    if (myIPAddress((String)event.getData() ) == true )
                    {
                        generalPanel_.disableAllControls();
                        if (cameraImageAcq_ != null)
                        {
                            cameraImageAcq_.setContinuous(false);
                            cameraImageAcq_.shutDown();
                        }
                    }
                    break;
                case 2:
                    // comes online
                    if (myIPAddress((String)event.getData()))
                    {
                        generalPanel_.enableAllControls();
                    }
                    break;
                // Drops the tool, device and manager references and sets accessLevel_ to 0. While
                // security is enabled, the selection listeners treat level 0 as unauthorized.
                case 3:
                    if (myIPAddress((String)event.getData()) == true)
                    {
                        // Abandon pending work.
                        toolInstance_ = null;
                        visionDevice_ = null;
                        connVDManager_ = null;

                        accessLevel_ = 0;
                    }
                    break;
                // Both imagePanel_ and its editor are checked for null first. Then the editor's
                // cached data is reset and a blank WTImage replaces whatever was shown.
                case 11:
                    //clean up the roidEditor, to display the correct images
                    // when switching between different devices
                    if ( (myIPAddress((String)event.getData())) && (null != this.imagePanel_) )
                    {
                        if ( null != super.imagePanel_.roiEditor_ )
                        {
                            imagePanel_.roiEditor_.resetPDataCache( true );
                            imagePanel_.roiEditor_.setImage(new WTImage());
                        }
                    }
                    break;
            }
        }

        /**
         * Sets used and temporary references to the specified virtual camera instance and associated variables.
         *
         * @param tool the virtual camera tool
         */
        @Override
		protected void setToolInstance(Runnable1 tool)
        {
            // The base call stores toolInstance_, which the rest of this method reads. A null tool
            // only clears the device references and leaves the models and listeners in place.
            super.setToolInstance(tool);
            // null status is checked below, so it's ok to pass it.
            if (toolInstance_ != null)
            {
                // The order matters here. The device and manager come first, then a model built on
                // that manager, then the list models and selection models, and only after that the
                // new listeners.
                visionDevice_ = toolInstance_.getVisionDevice();
                // Save the connected vision device manager
                connVDManager_ = visionDevice_.getVisionDeviceManager();
                // remove the listeners of the previous device
                availableList_.removeListSelectionListener(lastAvailableListSelectionListener_);
                // Detaching the previous device's listeners keeps exactly one listener per list.
                // On the first call both fields are still null, so nothing is removed.
                activeList_.removeListSelectionListener(lastActiveListSelectionListener_);
                // create the model for the new device
                fileCameraModel_ = new FileCameraDeviceModel(connVDManager_);


                //set the models and selection modes for the models
                activeList_.setModel(fileCameraModel_.getActiveListModel());
                // Fresh selection models ensure no selection carries over from the previous
                // device. The listeners are added to the JLists themselves, so they still fire
                // after the selection model is swapped.
                availableList_.setModel(fileCameraModel_.getAvailableListModel());
                availableList_.setSelectionModel(new DefaultListSelectionModel());
                activeList_.setSelectionModel(new DefaultListSelectionModel());
                // These captured selection models belong to the models installed just above. Each
                // setToolInstance creates both the models and the listeners anew, so they stay
                // matched.
                final ListSelectionModel availableLSM = availableList_.getSelectionModel();
                final ListSelectionModel activeLSM = activeList_.getSelectionModel();
                // Sets the states of the active and available image panels
                lastAvailableListSelectionListener_ = new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Intermediate events during a drag-selection are skipped, so the buttons
                        // and preview change only once the selection settles.
                        if (e.getValueIsAdjusting())
                            return;

                        //if we have security, the anonymous, guest and operator
                        //access levels are not authorized
                        boolean	authorized	= true;
                        // With security on, levels 0, 1 and 2 lose edit rights. Level -1 (still
                        // undetermined) and levels 3 and 4 keep them. With security off, everyone
                        // is authorized.
                        if ( securityEnabled_ == true )
                        {
                            if ( ( accessLevel_ == 0 ) ||
                                 ( accessLevel_ == 1 )     ||
                                 ( accessLevel_ == 2 ) )
                            {
                                authorized	= false;
                            }
                        }

                        // Selecting in one list clears the other. At most one list therefore holds
                        // a selection, and handleActiveButton relies on this to choose between
                        // activating and deactivating.
                        if (!availableLSM.isSelectionEmpty())
                        {
                            activeLSM.clearSelection();
                            removeButton_.setEnabled(authorized);
                            // The right arrow points toward the active list, so the shared button
                            // now means "activate".
                            activeButton_.setIcon(rightArrow_);
                            activeButton_.setToolTipText(Localizer.getString("File_Camera_Activate_Button_TT"));
                            activeButton_.setEnabled(authorized);
                            activateLabel_.setEnabled(authorized);
                            activateLabel_.setText(Localizer.getString("Activate_Label")+":");
                            // Now set the preview image
                            FileCameraSetupPanel.this.displayImage(availableList_.getSelectedValue());
                            // A single already-active image in a multiple selection disables
                            // activation for the whole selection, even if the other images are
                            // inactive.
                            List<FileCameraDeviceImage> list = availableList_.getSelectedValuesList();
                            for (ListIterator<FileCameraDeviceImage> iter = list.listIterator(); iter.hasNext();)
                            {
                                if (fileCameraModel_.isImageActive(iter.next().toString()))
                                {
                                    activeButton_.setEnabled(false);
                                    activateLabel_.setEnabled(false);
                                    break;
                                }
                            }

                        }else{
                            // The activate button is blanked only when the active list is also
                            // empty. When the active listener clears this list's selection, the
                            // active selection already exists, so the button it set up survives.
                            removeButton_.setEnabled(false);
                            if(activeLSM.isSelectionEmpty()){
                                activeButton_.setIcon(null);
                                activeButton_.setToolTipText("");
                                activeButton_.setEnabled(false);
                                activateLabel_.setText("");
                            }
                        }

                    }
                };

                lastActiveListSelectionListener_ = new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        if (e.getValueIsAdjusting())
                            return;

                        //if we have security, the anonymous, guest and operator
                        //access levels are not authorized
                        boolean	authorized	= true;
                        if ( securityEnabled_ == true )
                        {
                            if ( ( accessLevel_ == 0 ) ||
                                 ( accessLevel_ == 1 )      ||
                                 ( accessLevel_ == 2 ) )
                            {
                                authorized	= false;
                            }
                        }

                        // This mirrors the available-list listener: the other list's selection is
                        // cleared and the shared button is set up for deactivation.
                        if (!activeLSM.isSelectionEmpty())
                        {
                            availableLSM.clearSelection();
                            // Set the enable states of the reorder buttons
                            if (activeLSM.getMaxSelectionIndex() == activeList_.getModel().getSize() - 1)
                                moveFileDownButton_.setEnabled(false);
                            else
                                moveFileDownButton_.setEnabled(authorized);

                            // Down is disabled when the selection reaches the last row, and Up
                            // when it includes row 0. Example: in four rows with rows 1 and 3
                            // selected, Down is off (3 equals size minus 1) and Up stays on. This
                            // keeps the reorder handlers from moving past either end.
                            if (activeLSM.getMinSelectionIndex() == 0)
                                moveFileUpButton_.setEnabled(false);
                            else
                                moveFileUpButton_.setEnabled(authorized);

                            // Remove applies only to images selected in the available list.
                            removeButton_.setEnabled(false);
                            activeButton_.setIcon(leftArrow_);
                            activeButton_.setToolTipText(Localizer.getString("File_Camera_Deactivate_Button_TT"));
                            activeButton_.setEnabled(authorized);
                            activateLabel_.setEnabled(authorized);
                            activateLabel_.setText(Localizer.getString("Deactivate_Label")+":");
                            // Now set the preview image
                            if (endingLiveImages_ == false)
                            {
                                // Skipped while setLiveMode(false) reselects the row for the image
                                // already in the editor, so that image is not reloaded from its
                                // file.
                                FileCameraSetupPanel.this.displayImage(activeList_.getSelectedValue());
                            }

                        }else{
                            // Buttons are blanked only when neither list has a selection.
                            if(availableLSM.isSelectionEmpty())
                            {
                                removeButton_.setEnabled(false);
                                activeButton_.setIcon(null);
                                activeButton_.setToolTipText("");
                                activeButton_.setEnabled(false);
                                activateLabel_.setText("");
                            }
                        }
                    }
                };

                // Add listeners after loading the list models
                availableList_.addListSelectionListener(lastAvailableListSelectionListener_);
                activeList_.addListSelectionListener(lastActiveListSelectionListener_);

                // Stop any running image acquisition
                if ( null != cameraImageAcq_ )
                {
                	// Any acquisition tied to the previous device is stopped before the new
                	// device's security flag is read.
                	cameraImageAcq_.shutDown();
                    cameraImageAcq_ = null;
                }

                // A failure while asking the new manager whether security is enabled is treated as
                // security off.
                ErrorTypeHolder	errType	= new ErrorTypeHolder();
                securityEnabled_ = connVDManager_.isSecurityEnabled( errType);

                if (errType.value != ErrorType.kOk)
                   securityEnabled_ = false;

            }
            else
            {
                // With no tool, only the device references are dropped. The list models and
                // listeners from the previous device stay attached.
                visionDevice_  = null;
                connVDManager_ = null;
            }

        }

        /**
         * Displays the selected image. The image is loaded on the background display queue.
         *
         * @param deviceImage the image
         */
        private void displayImage(FileCameraDeviceImage deviceImage)
        {
            // Don't load the same image twice
            if (currentlyDisplayedImage_ != null)
            {
                // Reselecting the image already shown only refreshes the settings button and
                // schedules nothing.
                if (currentlyDisplayedImage_.equals(deviceImage))
                {
                    imageSettingsButton_.setEnabled(currentlyDisplayedImage_ != null);
                    return;
                }
            }
            // The image is recorded before the task is queued. Selecting it again therefore does
            // not queue another load, even if this load later fails.
            currentlyDisplayedImage_ = deviceImage;
            imageSettingsButton_.setEnabled(currentlyDisplayedImage_ != null);
            // Add the calib item on the ROIEditor menu bar.
            int buttons = -1073741824;
            // Shows the toolbar buttons and threshold menu that the constructor hid, now that
            // there is an image to work on.
            setupPanel_.getROIEditor().getToolbar().setButtonsVisible(buttons);
            setupPanel_.getROIEditor().enableThresholdMenu(true);
            Runnable displayTask = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Runs on the queue. It builds a CalibImage from the absolute path of the
                        // image's local file, and any exception here is caught below.
                        File imageFile = deviceImage.getLocalImage();
                        String fileName = imageFile.getAbsolutePath();
                        final CalibImage calibImage = new CalibImage(fileName);

                        if (calibImage != null)
                        {
                            // The editor is updated on the event thread. Only the file reading
                            // happens in the queued task.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                            	@Override
                            	public void run() {
                            		// The editor's title shows the image's path on the device.
                            		// Notification 13 is fired only when the Threshold window is
                            		// visible, with this inner Runnable as its source.
                            		imagePanel_.roiEditor_.setImage(calibImage.createWTImage());
                            		imagePanel_.roiEditor_.setImageNameTitle(deviceImage.getPathOnDevice());
                            		 //if threshold is visible, need to change the state of the threshold button
                                    if ( Threshold.getInstance().isVisible() == true )
                                    	setupNotifier_.fireNotification(13, this);
                            	}

                            });
                        }
                    }
                    catch (Exception npe)
                    {
                        // A failed load is only printed. Because currentlyDisplayedImage_ already
                        // points at the image, selecting it again does not retry until that field
                        // is cleared.
                        System.err.println("FileCameraPanel Could not display image: " +npe);
                    }
                }
            };

            // Every preview for every selection goes through this single queue.
            imageDisplayQueue_.scheduleTask(displayTask);
        }

        /**
         * It is called when the panel becomes visible.
         *
         * @param controller    The controller of this application
         * @param deviceDescription the correct/current device
         */
        @Override
		public void enterPanel(Controller controller, DeviceDescription deviceDescription)
        {
            // The listener registered here is removed as the last step of exitPanel.
            Notifier.get().addListener(this);
            controller_ = controller;
            try
            {
                // Each device gets its own settings subfolder, named from its address with ':'
                // replaced by '_'. For example, "host:80" becomes settingsPath + "/host_80". Any
                // exception leaves settingsPath_ null.
                settingsPath_ = controller_.getSettingsPath();
                if (deviceDescription != null)
                {
                    String connectedIPAddress = deviceDescription.getIpAddrAndHttpPort().replace(':',  '_');
                    settingsPath_ += "/" + connectedIPAddress;
                }
            }
            catch (Exception e)
            {
                settingsPath_ = null;
            }
            super.enterPanel();
            if (connVDManager_ != null)
            {
                ErrorTypeHolder	errType	= new ErrorTypeHolder();
                // Security is re-read on every entry. A read error counts as security off.
                securityEnabled_ = connVDManager_.isSecurityEnabled(errType);

                if (errType.value != ErrorType.kOk)
                    securityEnabled_ = false;

                // undetermined access level
                accessLevel_ = -1;

                // accessLevel_ is first reset to -1. It is overwritten only when security is on
                // and the session's user type is 0 to 4, so any other value stays -1, which the
                // listeners treat as authorized.
                if (securityEnabled_ == true)
                {
                    UserType	userType = ( (SystemObject)toolInstance_).getVisionDevice().getUserSession().getType(errType);

                    if (userType.value() == 4)
                    {
                        accessLevel_ = 4;
                    }
                    else if (userType.value() == 3)
                    {
                        accessLevel_ = 3;
                    }
                    else if (userType.value() == 2)
                    {
                        accessLevel_ = 2;
                    }
                    else if (userType.value() == 1)
                    {
                        accessLevel_ = 1;
                    }
                    else if (userType.value() == 0)
                    {
                        accessLevel_ = 0;
                    }
                }

                // Set only when a manager is bound. Otherwise the value from the previous entry is
                // kept.
                fileCameraMode_ = ConsoleUtils.getInstance().isVirtualCamera(connVDManager_);
            }
            // The last browse folder is read from this device's settings file. It is null when the
            // file is missing or unreadable.
            imagePath_ = loadTheString();
            generalPanel_.initPanel();
            generalPanel_.enterPanel();
            // A device that is not a file camera gets a blank image, since the lists do not apply
            // to it.
            if (fileCameraMode_ == false)
            {
                imagePanel_.roiEditor_.setImage(new WTImage()); /* assign an empty image */
            }
            else if (imagePanel_.roiEditor_.getImage() == null
                     || imagePanel_.roiEditor_.getImage().getHeight() <= 1 && imagePanel_.roiEditor_.getCalibImage().getWidth() <= 1)
            {
                // With no real image in the editor, the remembered preview is forgotten, so the
                // next selection loads it even if it is the same image.
                currentlyDisplayedImage_ = null;
            }
        }

        /**
         * It is called when the panel becomes hidden.
         *
         */
        @Override
		public void exitPanel()
        {
            // Acquisition is stopped with shutDown(true) and dropped before the toolbar mode and
            // the sub-panels are reset.
            if (cameraImageAcq_ != null)
            {
                cameraImageAcq_.shutDown(true);
                cameraImageAcq_ = null;
            }
            // Make sure we stay in display mode when we leave this page
            imagePanel_.getROIEditor().getToolbar().selectDepthImageMode();
            super.exitPanel();
            generalPanel_.exitPanel();
            // Device settings and the browse folder are saved only for a file camera whose browse
            // folder is known.
            if (fileCameraMode_ == true && null != imagePath_)
            {
                if ( connVDManager_ != null )
                {
                    boolean	online = false;
                    ErrorTypeHolder eh	= new ErrorTypeHolder();

                    // online stays false unless the TaskManager is obtained and reports the device
                    // online. A failure to get the TaskManager therefore still leads to a save
                    // attempt.
                    TaskManager	taskMgr = connVDManager_.getTaskManager( eh );

                    if ( eh.value.equals( ErrorType.kOk ) )
                    {
                        online	= taskMgr.isOnline( eh );
                    }

                    // Skip saving the camera settings while the device is online
                    if (  (online == false) )
                    {
                        // kNotAuthorized is accepted without a message. Any other failure shows a
                        // modal error dialog and exiting continues.
                        eh.value	= connVDManager_.saveSettings( VD_SETTINGS_FILE );

                        if ( !eh.value.equals( ErrorType.kOk ) &&
                             !eh.value.equals( ErrorType.kNotAuthorized ) )
                        {
                            Object[] options = {Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(Localizer.getString("Save_Camera_Settings_Error_Message")
                                                                , JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION
                                                                , null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }
                }
                // The browse folder is written even when the device is online or no manager is
                // bound, because only the outer condition guards this call.
                saveThisString(imagePath_);
            }
            if (imagePanel_ != null && imagePanel_.roiEditor_ != null)
            {
                imagePanel_.roiEditor_.resetPDataCache(true);
            }
            // Notification 4 is sent before the panel leaves the Notifier, and unregistering is
            // the last step.
            setupNotifier_.fireNotification(4, this);
            Notifier.get().removeListener(this);
        }

        /**
         * This panel has no print summary.
         *
         * @return always <code>null</code>.
         */
		public JTextArea getPrintSummaryInfo()
        {
            JTextArea textArea = null;
            return textArea;
        }


        /**
         * Shows or hides the live image.
         *
         * @param live <code>true</code> to display the live image, or <code>false</code> to hide
         */
		public void setLiveMode(boolean live)
        {
            // Entering live mode clears and disables both lists, so no selection can schedule a
            // preview over the live images. Clearing the selections fires the listeners, which
            // blank the shared button.
            if (live == true)
            {
                // Add the calib item to the ROIEditor menu bar if the threshold menu is not enabled yet.
                if (setupPanel_.getROIEditor().isThresholdMenuEnabled() == false)
                {
                    int buttons = -1073741824;
                    setupPanel_.getROIEditor().getToolbar().setButtonsVisible(buttons);
                    setupPanel_.getROIEditor().enableThresholdMenu(true);
                }
                // Clearing the selection before disabling the list keeps the available-list
                // renderer in its disabled light-grey form without a stale highlight.
                availableList_.getSelectionModel().clearSelection();
                availableList_.setEnabled(false);
                activeList_.getSelectionModel().clearSelection();
                activeList_.setEnabled(false);
                browseButton_.setEnabled(false);
                imageSettingsButton_.setEnabled(false);
                if (connVDManager_ != null)
                {
                    if (cameraImageAcq_ != null)
                    {
                        cameraImageAcq_.shutDown();
                    }
                    // Any previous acquisition is shut down first, but it is only replaced here,
                    // not nulled. setVisionDeviceManager reads toolInstance_, so live mode needs a
                    // tool still bound.
                    cameraImageAcq_ = new ImageAcquire(connVDManager_, imagePanel_.roiEditor_, FileCameraSetup.this);
                    cameraImageAcq_.setVisionDeviceManager(toolInstance_.getVisionDevice().getVisionDeviceManager());
                    cameraImageAcq_.setContinuous(true);
                }
            }
            else
            {
                if (cameraImageAcq_ != null)
                {
                    // Raised before the reselect below, so the active-list listener skips
                    // displayImage, and lowered again at the end.
                    endingLiveImages_ = true;

                    cameraImageAcq_.setContinuous(false);
                    cameraImageAcq_.shutDown();
                    cameraImageAcq_ = null;
                    availableList_.setEnabled(true);
                    activeList_.setEnabled(true);
                    // The button states are restored from the security level rather than all
                    // enabled, so restricted users stay restricted after live mode.
                    generalPanel_.updateUISecurityStates(securityEnabled_);
                    // Clearing the remembered preview makes the next manual selection reload its
                    // file, even for the row reselected below.
                    currentlyDisplayedImage_ = null;
                    imageSettingsButton_.setEnabled(false);
                    // Reselect the listbox entry that represents the WTimage
                    // that was loaded when live mode turned off.

                    WTImage currImage = setupPanel_.getROIEditor().getImage();
                    if (currImage != null)
                    {
                        // Selects the first active row whose device path equals the editor image's
                        // name. Example: if the editor holds an image named "/img/b" and rows 0 to
                        // 2 have paths "/img/a", "/img/b" and "/img/c", row 1 is selected.
                        String imageName = currImage.getImageName();
                        int size = activeList_.getModel().getSize();

                        for (int i  = 0; i < size; i++)
                        {
                            FileCameraDeviceImage ele = activeList_.getModel().getElementAt(i);
                            if (imageName.equals(ele.getPathOnDevice()) )
                            {
                                activeList_.setSelectedIndex(i);
                                break;
                            }
                        }
                    }
                    // Reset only inside the branch that set it, so it never stays true once
                    // acquisition has ended.
                    endingLiveImages_ = false;
                }
            }
        }

        /**
         * Wrapper method for creating and adding the upper and lower half panels to the tool setup panel.
         */
        private void createPanels()
        {
            // Called from the constructor, so the image panel and generalPanel_ exist before any
            // setToolInstance, notification or enterPanel.
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
            imagePanel_.setPreferredSize(new Dimension(436, 321));
            imagePanel_.roiEditor_.setImageNameVisible(true);
            super.addPanelUpperHalf();
            super.addPanelLowerHalf();
            generalPanel_ = new GeneralPanel();
            lowerHalf_.add(generalPanel_);
        }
        private String loadTheString()
        {
            String str = null;
            // Only the first line of FileCamera.xml is read, which holds the last browse folder. A
            // missing file or an IOException returns null.
            File file = new File(settingsPath_ + FILE_CAMERA_XML_FILE);
            if (file.exists() == true)
            {
                BufferedReader br = null;
                try
                {
                    FileReader fr = new FileReader(file);
                    br = new BufferedReader(fr);
                    str = br.readLine();
                }
                catch(IOException ioe)
                {
                    ioe.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (br != null)
                            br.close();
                    }
                    catch (Exception ex)
                    {
                        System.out.println("Error in closing the BufferedReader "+ex);
                    }
                }
            }
            return str;
        }

        /**
         * Writes the browse folder as the single line that loadTheString reads back. The file is
         * overwritten each time and no newline is added.
         */
        private void saveThisString(String str)
        {
            boolean successful = true;
            File settingsDir = new File(settingsPath_);
            if (settingsDir.exists() == false)
            {
                // mkdir creates only the last folder level. If it fails, nothing is written.
                successful = settingsDir.mkdir();
            }
            if (successful != false)
            {
                BufferedWriter bw = null;
                try
                {
                    File file = new File(settingsPath_ + FILE_CAMERA_XML_FILE);
                    if (file.exists() == false)
                    {
                        file.createNewFile();
                    }
                    FileWriter fw = new FileWriter(file);
                    bw = new BufferedWriter(fw);
                    bw.write(str);
                }
                catch(IOException ioe)
                {
                    ioe.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (bw != null)
                            bw.close();
                    }
                    catch (Exception ex)
                    {
                        System.out.println("Error in closing the BufferedWriter "+ex);
                    }
                }
            }
        }
    }

    /**
     * <h2>FileCameraSetupPanel.GeneralPanel</h2>
     * General panel for the virtual camera setup panel.
     */
    public class GeneralPanel extends JPanel
    {
        /**
         * Assigned in createPanels after the outer border is built. It then sets the title font of
         * the available and active list borders.
         */
        private Font borderPlainFont_;

        /**
         * Constructor
         */
        public GeneralPanel()
        {
            super();
            // The icons are loaded from the images folder next to FileCameraSetup before
            // createPanels runs. createPanels puts them on the buttons, and the selection
            // listeners later swap the left and right arrows.
            leftArrow_ = new ImageIcon(FileCameraSetup.class.getResource("images/left_arrow.gif"));
            rightArrow_ = new ImageIcon(FileCameraSetup.class.getResource("images/right_arrow.gif"));
            upArrow_  = new ImageIcon(FileCameraSetup.class.getResource("images/up_arrow.gif"));
            downArrow_  = new ImageIcon(FileCameraSetup.class.getResource("images/down_arrow.gif"));
            createPanels();
        }

        /**
         * Special handling for this panel type.
         */
        public void enterPanel()
        {
        }

        /**
         * Special handling for this panel type.
         */
        public void exitPanel()
        {
        }

        /**
         * Assists in keeping track of "card" panels and setting focus.
         */
        public void enterCardPanel()
        {
        }

        /**
         * Assists in keeping track of "card" panels and setting focus.
         */
        public void exitCardPanel()
        {
        }

        /**
         * Sets the current virtual camera tool.
         *
         * @param sysObj the virtual camera tool
         */
        public void setToolInstance(Runnable1 sysObj)
        {
        }

        /**
         * Called when the image is changed; nothing to update in this panel.
         *
         * @param toolExecutionState the tool execution state
         */
        public void imageChanged(int toolExecutionState)
        {
        }

        /**
         * Initializes the general panel.
         */
        private void initPanel()
        {
            // The mode sets the baseline for every control. Security then narrows editing only in
            // file-camera mode, and the final lines always disable the selection-dependent
            // buttons.
            if (fileCameraMode_ == true)
                enableAllControls();
            else
                disableAllControls();

            ErrorTypeHolder err = new ErrorTypeHolder();
            // Just get the camera if the device has been created.
            if (connVDManager_ != null)
            {
                connVDManager_.getCamera(err);
                if (err.value == ErrorType.kOk)
                {
                }
                // set all of the models with the current vision device
                fileCameraModel_.refreshData(); //refresh the data

                // Security is re-read here, and on failure it counts as off. The inner else is
                // reached only if the manager has become null since the outer check.
                if ( fileCameraMode_ == true )
                {
                	if ( connVDManager_ != null )
                	{
                		ErrorTypeHolder	errType	= new ErrorTypeHolder();

                		securityEnabled_ = connVDManager_.isSecurityEnabled( errType);

                		if ( errType.value != ErrorType.kOk )
                		   securityEnabled_ = false;

                    	updateUISecurityStates( securityEnabled_ );
                	}
                    else
                    {
                    	updateUISecurityStates( false );
                    }
                }
            }
            // Whatever the security state just set, activate, remove and reorder start disabled. A
            // list selection enables them through the listeners. Example: an admin with security
            // on sees them all off until a row is clicked.
            activateLabel_.setText("");
            activeButton_.setEnabled(false);
            removeButton_.setEnabled(false);
            moveFileDownButton_.setEnabled(false);
            moveFileUpButton_.setEnabled(false);
        }

        /**
         * Wrapper method for creating all of the panels.
         */
        private void createPanels()
        {
            // Lays out one GridBag row: the available list with Add and Remove, a center column
            // with the activate button and the image-settings button, and the active list with the
            // reorder buttons.
            JPanel outerSection = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            CompoundBorder border = BorderFactory.createCompoundBorder(
                                        BorderFactory.createTitledBorder(
                                            BorderFactory.createRaisedBevelBorder(),
                                            "", TitledBorder.LEFT,
                                            TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                                        new EmptyBorder(-5, -5, -5, -5));

            outerSection.setBorder(border);
            borderPlainFont_ = outerSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
            	borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

	        if (!ToolSetupSupport.useSystemFont())
        	    outerSection.setPreferredSize(new Dimension(451, 305));

            outerSection.setBorder(new EmptyBorder(0, -5, -5, -5));

            // The cast works because a JPanel's default layout is FlowLayout and no other layout
            // is set on this panel.
            setBorder(new EmptyBorder(-5, -5, -5, 10));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);

            add(outerSection);

            JPanel outterGridPanel = new JPanel(new GridBagLayout());
            outterGridPanel.setBorder(new EmptyBorder(0,-5,0,0));
            outerSection.add(outterGridPanel,BorderLayout.WEST);

            // Create available SourceImages panel
            JPanel availablePanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            CompoundBorder avaborder = BorderFactory.createCompoundBorder(
                                                    BorderFactory.createTitledBorder(
                                                    BorderFactory.createEtchedBorder(), Localizer.getString("Available_File_Images"),
                                                    TitledBorder.LEFT,
                                                    TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                                                    new EmptyBorder(-5, -3, -5, -3));
            availablePanel.setBorder(avaborder);
            if (!ToolSetupSupport.useSystemFont())
                availablePanel.setPreferredSize(new Dimension(185, 250));
            else
                availablePanel.setPreferredSize(new Dimension(225, 290));
            availableList_ = new JList<FileCameraDeviceImage>();

            availableList_.setToolTipText(Localizer.getString("File_Camera_Available_Images_TT"));
            // Only the available list gets the custom renderer, which greys out images that are
            // already active.
            availableList_.setCellRenderer(new ImageListCellRenderer());
            availableList_.setBorder(new EmptyBorder(0, 3, 0, 3));

            availableList_.setDropMode(DropMode.ON_OR_INSERT);
            // A drop target attaches itself to the list through setComponent, so no reference
            // needs to be kept. Files dropped on the available list are loaded without activating
            // them, and the active list's target passes true.
            new ListDropTarget_(availableList_, false);

            availableScroll_ = new JScrollPane();
            if (!ToolSetupSupport.useSystemFont())
                availableScroll_.setPreferredSize(new Dimension(165, 190));
            else
                availableScroll_.setPreferredSize(new Dimension(205, 210));
            availableScroll_.getViewport().add(availableList_, null);
            availablePanel.add(availableScroll_);
            JPanel avaliableButtonPanel = new JPanel();
            browseButton_ = new JButton(Localizer.getString("Add")+"...");

            browseButton_.setToolTipText(Localizer.getString("File_Camera_Add_Button_TT"));
            // handleBrowseButton shows a modal chooser. The wait cursor is therefore restored only
            // after the dialog closes and loadFiles has started its worker.
            browseButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Cursor noWaitCursor = getCursor();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    handleBrowseButton();
                    setCursor(noWaitCursor);
                }
            });
            removeButton_ = new JButton(Localizer.getString("Remove_Button_Label"));

            removeButton_.setToolTipText(Localizer.getString("File_Camera_Remove_Button_TT"));
            removeButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleRemoveButton();
                }
            });

            if (!ToolSetupSupport.useSystemFont())
            {
	            browseButton_.setFont(BaseSetupPanel.PLAIN_FONT);
	            removeButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                browseButton_.setPreferredSize(new Dimension(50,20));
                removeButton_.setPreferredSize(new Dimension(50,20));
                browseButton_.setMargin(new Insets(1,1,1,1));
                removeButton_.setMargin(new Insets(1,1,1,1));
	            availableList_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            avaliableButtonPanel.add(browseButton_);
            avaliableButtonPanel.add(removeButton_);
            availablePanel.add(avaliableButtonPanel);

            JPanel centerPanel = new JPanel(new BorderLayout());
            centerPanel.setBorder(new EmptyBorder(0,0,0,0));
            JPanel shiftPanel = new JPanel(new GridBagLayout());
            centerPanel.add(shiftPanel,BorderLayout.CENTER);

            activateLabel_ = new JLabel(Localizer.getString("Activate_Label")+":");

            activateLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            // One button serves both directions. The selection listeners set its icon, tooltip and
            // label to activate or deactivate.
            activeButton_ = new JButton();

            activeButton_.setToolTipText(Localizer.getString("File_Camera_Deactivate_Button_TT"));
            activeButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleActiveButton();
                }
            });
            activeButton_.setIcon(leftArrow_);
            activeButton_.setPreferredSize(new Dimension(32,32));

            if (!ToolSetupSupport.useSystemFont())
            {
            	activateLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
            	activeButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            	activateLabel_.setPreferredSize(new Dimension(58,20));
            }

            shiftPanel.add(activateLabel_,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
            shiftPanel.add(activeButton_,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(5, 0, 0, 0), 0, 0));
            shiftPanel.setBorder(new EmptyBorder(0,0,0,0));


            // Create active SourceImages panel
            JPanel activePanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            CompoundBorder actborder = BorderFactory.createCompoundBorder(
                                                    BorderFactory.createTitledBorder(
                                                    BorderFactory.createEtchedBorder(), Localizer.getString("Active_Images"),
                                                    TitledBorder.LEFT,
                                                    TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                                                    new EmptyBorder(-5, -3, -5, -3));
            activePanel.setBorder(actborder);
            if (!ToolSetupSupport.useSystemFont())
                activePanel.setPreferredSize(new Dimension(185, 250));
            else
                activePanel.setPreferredSize(new Dimension(225, 290));
            activeList_ = new JList<FileCameraDeviceImage>();

            activeList_.setToolTipText(Localizer.getString("File_Camera_Active_Images_TT"));
            activeList_.setBorder(new EmptyBorder(0, 3, 0, 3));
            activeList_.setDropMode(DropMode.ON_OR_INSERT);
            new ListDropTarget_(activeList_, true);
            activeScrollPane_ = new JScrollPane();
            activeScrollPane_.getViewport().add(activeList_, null);
            if (!ToolSetupSupport.useSystemFont())
                activeScrollPane_.setPreferredSize(new Dimension(165, 185));
            else
                activeScrollPane_.setPreferredSize(new Dimension(205, 210));
            activePanel.add(activeScrollPane_);

            JPanel activeButtonPanel = new JPanel();
            reorderLabel_ = new JLabel(Localizer.getString("Reorder_Label")+":");
            moveFileDownButton_ = new JButton();

            moveFileDownButton_.setToolTipText(Localizer.getString("File_Camera_Reorder_Down_Button_TT"));
            moveFileDownButton_.setIcon(downArrow_);
            moveFileDownButton_.setPreferredSize(new Dimension(32,32));
            moveFileUpButton_ = new JButton();

            moveFileUpButton_.setToolTipText(Localizer.getString("File_Camera_Reorder_Up_Button_TT"));
            moveFileUpButton_.setIcon(upArrow_);
            moveFileUpButton_.setPreferredSize(new Dimension(32,32));
            moveFileUpButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMoveUpButton();
                }
            });
            moveFileDownButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMoveDownButton();
                }
            });

            if (!ToolSetupSupport.useSystemFont())
            {
            	reorderLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            activeList_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            activeButtonPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
            activeButtonPanel.add(reorderLabel_);
            activeButtonPanel.add(moveFileUpButton_);
            activeButtonPanel.add(moveFileDownButton_);
            activePanel.add(activeButtonPanel);

            imageSettingsButton_ = new JButton(Localizer.getString("Current_Image_Settings_Button"));
            imageSettingsButton_.setMargin(new Insets(2,2,2,2));
            imageSettingsButton_.setToolTipText(Localizer.getString("Current_Image_Settings_Tooltip"));
            // Image settings button sits at the bottom of the center panel
            JPanel settingsButtonPanel = new JPanel();
            settingsButtonPanel.setBorder(new EmptyBorder(10,-5,-5,-5));
            settingsButtonPanel.setLayout(new VerticalFlowLayout());
            settingsButtonPanel.add(imageSettingsButton_);
            centerPanel.add(settingsButtonPanel, BorderLayout.SOUTH );

            // Starts disabled. displayImage and enableAllControls enable it only while a preview
            // image is set.
            imageSettingsButton_.setEnabled(false);


            if ( !ToolSetupSupport.useSystemFont() )
            {
            	imageSettingsButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            imageSettingsButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                	// The dialog reads calibration from currentlyDisplayedImage_, so nothing opens
                	// without a preview.
                	if(currentlyDisplayedImage_ != null){
	                	JFrame frame = getFrame();

	                    //creates the modal dialog
	                    ImageSettingsDialog dlg = new ImageSettingsDialog(frame);

	                    //Centers the dialogBox based on the size of the parent form
	                    Dimension      dlgSize = dlg.getPreferredSize();
	                    Dimension      frmSize = getSize();
	                    Point          loc     = getLocation();

	                    if (frame != null)
	                    {
	                        frmSize = frame.getSize();
	                        loc = frame.getLocation();
	                    }

	                    // Centers the dialog over the frame, or over this panel when no frame is
	                    // found. Example: a frame at (100,50) sized 800x600 and a 300x200 dialog
	                    // give (350,250).
	                    dlg.setLocation(((frmSize.width - dlgSize.width) / 2) + loc.x, ((frmSize.height - dlgSize.height) / 2) + loc.y);

	                    dlg.setVisible(true);
                	}
                }
            });

            outterGridPanel.add(availablePanel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            											GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            outterGridPanel.add(centerPanel,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            											GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
            outterGridPanel.add(activePanel,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            											GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
        }

		  /**
		   * Gets a reference to this form's JFrame.
		   *
		   * @return this form's JFrame.
		   */
		  private JFrame getFrame() {
			// Walks up the parent chain and returns the first JFrame. It returns null when the
			// panel sits in another kind of window.
			JFrame frame = null;

			for (Component c = this; c != null; c = c.getParent())
			  if (c instanceof JFrame) {
				frame = (JFrame) c;
				return frame;
			  }

			return null;
		  }



        /**
         * Activates the selected available images, or deactivates the selected active images.
         */
        private void handleActiveButton()
        {
            // The listeners ensure only one list holds a selection. An empty active selection
            // therefore means the available selection is to be activated.
            if (activeList_.getSelectionModel().isSelectionEmpty())
            {
                try
                {
                    // The newly activated images are taken to be appended after the existing ones.
                    // Example: with 3 active and 2 activated, rows 3 and 4 are selected. Clearing
                    // the available selection first fires its listener, which blanks the button.
                    int origSize = activeList_.getModel().getSize();
                    List<FileCameraDeviceImage> list = availableList_.getSelectedValuesList();
                    availableList_.getSelectionModel().clearSelection();
                    for (ListIterator<FileCameraDeviceImage> iter = list.listIterator(); iter.hasNext();)
                    {
                        iter.next().makeActive();
                    }
                    int[] indexesToSelect = new int[list.size()];
                    for (int i = 0; i < indexesToSelect.length; i++)
                        indexesToSelect[i] = origSize + i;
                    activeList_.setSelectedIndices(indexesToSelect);
                }
                catch (Exception exp)
                {
                    ConsoleUtils.viewError(exp, Localizer.getString("Activate_Image_Error_Message"));
                }

                // Notification 16 is fired after activation even when activation threw, because
                // the call is outside the try.
                Notifier.get().fireNotification(16, this);

            }
            else
            {
                // Deactivate all of the selected images

                try
                {
                    // Each deactivated image is located in the available list by its display name,
                    // and those rows are selected. If a name matches several rows, the last match
                    // wins.
                    List<FileCameraDeviceImage> list = activeList_.getSelectedValuesList();
                    activeList_.getSelectionModel().clearSelection();
                    for (ListIterator<FileCameraDeviceImage> iter = list.listIterator(); iter.hasNext();)
                    {
                        iter.next().makeInactive();
                    }
                    int[] indexesToSelect = new int[list.size()];
                    // Find the deactivated images in the available list and select them.
                    ListModel availModel = availableList_.getModel();
                    for (int d = 0; d < indexesToSelect.length; d++)
                    {
                        String deactivatedImageName = list.get(d).toString();
                        for (int i = 0; i < availModel.getSize(); i++)
                        {
                            if (((FileCameraDeviceImage)availModel.getElementAt(i)).toString().equals(deactivatedImageName) == true)
                                indexesToSelect[d] = i;
                        }
                    }
                    availableList_.setSelectedIndices(indexesToSelect);
                }
                catch (Exception exp)
                {
                    ConsoleUtils.viewError(exp, Localizer.getString("Deactivate_Image_Error_Message"));
                }

            }
        }

        /**
         * Moves an active image up in the "Active Images" panel.
         */
        private void handleMoveUpButton()
        {
            try
            {
                // Reposition the image in the model of a specific device
                int selected[] = activeList_.getSelectedIndices();
                // The indices are processed in ascending order, and each is decremented to follow
                // its image. Example: rows [2,3] move to [1,2]. The listener keeps the button off
                // when row 0 is selected, so no index drops below zero.
                for (int i = 0; i < selected.length; i++)
                {
                    fileCameraModel_.moveActiveUp(selected[i]);
                    selected[i]--;
                }
                activeList_.setSelectedIndices(selected);
                moveFileUpButton_.grabFocus();
            }
            catch (Exception exp)
            {
                ConsoleUtils.viewError(exp, Localizer.getString("Move_Image_Up_Error_Message"));
            }
        }
        /**
         * Moves an active image down in the "Active Images" panel.
         */
        private void handleMoveDownButton()
        {
            try
            {
                // Reposition the image in the model of a specific device
                int[] selected = activeList_.getSelectedIndices();
                // The indices are processed in descending order, so the lower image does not move
                // into a slot that is still to be moved. Example: rows [1,2] out of four become
                // [2,3].
                for (int i = selected.length - 1; i >= 0; i--)
                {
                    fileCameraModel_.moveActiveDown(selected[i]);
                    selected[i]++;
                }
                activeList_.setSelectedIndices(selected);
                moveFileDownButton_.grabFocus();
            }
            catch (Exception exp)
            {
                ConsoleUtils.viewError(exp, Localizer.getString("Move_Image_Down_Error_Message"));
            }

        }

        /**
         * Opens a "Select Images to Add" dialog box.
         */
        private void handleBrowseButton()
        {
            JFileChooser fileChooser = null;
            // Opens in the last browse folder, read from the settings file or set by a previous
            // browse.
            if (imagePath_ != null)
                fileChooser = new JFileChooser(imagePath_);
            else
                fileChooser = new JFileChooser();

            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            FileFilter allFilter = fileChooser.getAcceptAllFileFilter();
			// A PNG filter is offered, but the accept-all filter is selected by default.
			fileChooser.addChoosableFileFilter(new PngFileFilter());

            fileChooser.setFileFilter(allFilter);
            fileChooser.setDialogTitle(Localizer.getString("Locate_Image_Title"));
            fileChooser.setApproveButtonToolTipText(Localizer.getString("Add_Button_Label"));
            fileChooser.setApproveButtonText(Localizer.getString("Add_Button_Label"));

            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setAccessory(new WTImageFilePreview(fileChooser));
            fileChooser.setLocation(50, 50);
            int returnVal = fileChooser.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                // Clearing the remembered preview makes the next selection reload its file, even
                // for the same image.
                currentlyDisplayedImage_ = null;
                imageSettingsButton_.setEnabled(false);
                File selectedFiles[] = fileChooser.getSelectedFiles();
                // Images added through Add are activated at once, whereas files dropped on the
                // available list are not.
                loadFiles(this, selectedFiles, true);
                // The folder is kept in memory here and written to the settings file in exitPanel.
                imagePath_ = fileChooser.getCurrentDirectory().getAbsolutePath(); // save path to load later
            }
        }

        /**
         * Removes an image from the "Available Images" panel.
         */
        private void handleRemoveButton()
        {
            try
            {
                // Active images need confirmation before removal, and inactive ones are removed
                // without asking. Unlike loadFiles, each image is removed during the loop, so
                // Cancel keeps the removals already made.
                List<FileCameraDeviceImage> list = availableList_.getSelectedValuesList();
                boolean removeAll = false;
                for (ListIterator<FileCameraDeviceImage> iter = list.listIterator(); iter.hasNext();)
                {
                    FileCameraDeviceImage thisImage = iter.next();
                    boolean remove = true;
                    if (!removeAll && fileCameraModel_.isImageActive(thisImage.toString()))
                    {
                        // The four-button dialog is used while more selected images follow. The
                        // last image gets Yes/No.
                        if (iter.hasNext()) // Not last image selected, show yes/yes to all dialog
                        {
                            Object[] options = {Localizer.getString("Yes"),Localizer.getString("No"),Localizer.getString("Yes_to_All")
                            						,Localizer.getString("Cancel")};

                            JOptionPane pane = new JOptionPane("'"+thisImage.toString()+"' "+Localizer.getString("Remove_Image_Question"),
                                                               JOptionPane.QUESTION_MESSAGE,
                                                               JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Warning_Title"));
                            dialog.setVisible(true);

                            Object selectedValue = pane.getValue();
                            if (selectedValue.equals(options[1]))
                            {
                                remove = false;
                            }
                            if (selectedValue.equals(options[2]))
                            {
                                removeAll = true;
                            }
                            // Cancel stops the loop. Images removed earlier in the loop stay
                            // removed.
                            if (selectedValue.equals(options[3]))
                            {
                                return;
                            }
                        }
                        else // Last image selected, show regular yes/no dialog
                        {
                            Object[] options = {Localizer.getString("Yes"),Localizer.getString("No")};

                            JOptionPane pane = new JOptionPane("'"+thisImage.toString()+"' "+Localizer.getString("Remove_Image_Question"),
                                                               JOptionPane.QUESTION_MESSAGE,
                                                               JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Warning_Title"));
                            dialog.setVisible(true);

                            Object selectedValue = pane.getValue();
                            if (selectedValue.equals(options[1]))
                            {
                                remove = false;
                            }
                        }
                    }
                    // remove starts true, so only "No" answers before any "Yes to All" keep an
                    // image.
                    if (remove || removeAll)
                    {
                        thisImage.removeImage();
                    }
                }
            }
            catch (Exception exp)
            {
                ConsoleUtils.viewError(exp, Localizer.getString("Remove_Image_Error_Message"));
            }
        }

       /**
        * Called when device user (security) levels are changes so that the buttons can
        * be enabled or disabled.
        *
        * @param securityEnabled  Indicates if security is enabled on the device.
        */
        private void updateUISecurityStates( boolean securityEnabled )
        {
            // anonymous, guest and operator access levels may not change the images
            boolean done = false;
            // Example: security on with accessLevel_ 2 disables every edit control. accessLevel_
            // -1 or 3 enables them all. The lists and the image-settings button are not touched
            // here.
            if ((securityEnabled == true) &&
                ((accessLevel_ == 0) || (accessLevel_ == 1) || (accessLevel_ == 2) ))
            {
                activeButton_.setEnabled(false);
                activateLabel_.setEnabled(false);
                browseButton_.setEnabled(false);
                removeButton_.setEnabled(false);
                moveFileUpButton_.setEnabled(false);
                moveFileDownButton_.setEnabled(false);
				reorderLabel_.setEnabled(false);
			    done = true;
            }

            if(!done){
                activeButton_.setEnabled(true);
                activateLabel_.setEnabled(true);
                browseButton_.setEnabled(true);
                removeButton_.setEnabled(true);
                moveFileUpButton_.setEnabled(true);
                moveFileDownButton_.setEnabled(true);
                reorderLabel_.setEnabled(true);
            }
        }

        /**
         * Enables all of the controls in the file camera setup panel.
         */
        private void enableAllControls ()
        {
            activeButton_.setEnabled(true);
            activateLabel_.setEnabled(true);
            browseButton_.setEnabled(true);
            removeButton_.setEnabled(true);
            moveFileUpButton_.setEnabled(true);
            moveFileDownButton_.setEnabled(true);
            reorderLabel_.setEnabled(true);
            activeList_.setEnabled(true);
            availableList_.setEnabled(true);
            // Unlike the other controls, the settings button follows whether a preview image is
            // set.
            imageSettingsButton_.setEnabled(currentlyDisplayedImage_ != null);
        }

        /**
         * Disables all of the controls in the file camera setup panel.
         */
        private void disableAllControls ()
        {
            activeButton_.setEnabled(false);
            activateLabel_.setEnabled(false);
            browseButton_.setEnabled(false);
            removeButton_.setEnabled(false);
            moveFileUpButton_.setEnabled(false);
            moveFileDownButton_.setEnabled(false);
            reorderLabel_.setEnabled(false);
            activeList_.setEnabled(false);
            availableList_.setEnabled(false);
            imageSettingsButton_.setEnabled(false);
        }
    }

    /**
     * Renderer used by the available image list.
     */
    class ImageListCellRenderer extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent(
                           JList list,
                           Object value,
                           int index,
                           boolean isSelected,
                           boolean cellHasFocus)
        {
            // The display text also serves as the key for isImageActive.
            String s = value.toString();
            setText(s);
            setOpaque(true);
            boolean enabled = true;

            // if the image is active, then don't enable it in the available list
            if (fileCameraModel_.isImageActive(s) || !availableList_.isEnabled())
            {
                enabled = false;
            }

            // Selected: normal selection colors, or blue on light grey for an active image.
            // Unselected: blue text for active images, or light grey for every row while the list
            // is disabled, such as in live mode.
            if (isSelected)
            {
                if (enabled)
                {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else
                {
                    setBackground(Color.LIGHT_GRAY);
                    setForeground(Color.BLUE);
                }
            }
            else
            {
                setBackground(list.getBackground());
                if (enabled)
                    setForeground(list.getForeground());
                else
                {
                    if (availableList_.isEnabled())
                        setForeground(Color.BLUE);
                    else
                        setForeground(Color.LIGHT_GRAY);
                }
            }
            setFont(list.getFont());
            return this;
        }
    }

    /**
     * Drop target that loads files dropped onto an image list.
     */
    private class ListDropTarget_ extends DropTarget
    {
        JComponent component_;
        boolean activateImages_;
        /**
         * Constructor
         *
         * @param component
         * @param activateImages
         */
        ListDropTarget_(JComponent component,  boolean activateImages)
        {
            // Only copy drops are accepted. The actions are set before the component so the target
            // registers with them.
            setDefaultActions(DnDConstants.ACTION_COPY);
            component_ = component;
            activateImages_ = activateImages;
            super.setComponent(component);
        }
        /**
         * Allows or denies the ability to execute a user drop into the field.
         *
         * @param dtde The DropTargetDragEvent event.
         */
        public void dragOver(DropTargetDragEvent dtde)
        {
            // Drags are refused while the list is disabled, for example during live mode or while
            // the device is offline, and when the data is not a file list.
            if (component_.isEnabled() && dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                dtde.acceptDrag(DnDConstants.ACTION_COPY);
            }
            else
            {
                dtde.rejectDrag();
            }
        }

        /**
         * Loads the dropped files.
         *
         * @param dtde The DropTargetDropEvent event.
         */
        public void drop(DropTargetDropEvent dtde)
        {
            if (component_.isEnabled() && dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                try
                {
                    // The file-list flavor yields a List of File, which is converted to an array
                    // for loadFiles.
                    List filelist = (List)dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    File[] files = new File[filelist.size()];
                    files = (File[])filelist.toArray(files);
                    loadFiles(component_, files, activateImages_);
                    // Reported once loadFiles returns, after any duplicate prompts and once the
                    // background load has started, not once the images have loaded.
                    dtde.dropComplete(true);
                }
                catch (Exception ex)
                {
                    dtde.dropComplete(false);
                }
            }
            else
            {
                dtde.rejectDrop();
                dtde.dropComplete(false);
            }
        }
    }
    /**
     * A modal, read-only view of the lens distortion, units per pixel and origin stored with the
     * previewed image's calibration.
     */
    private class ImageSettingsDialog extends JDialog implements ActionListener
    {
        JButton okButton_ = new JButton();
        /**
         * Format pattern passed to formatDecimalToText for units per pixel and for the origin's x,
         * y and angle.
         */
        static final String UPP_PATTERN = "###0.0000";

        ImageSettingsDialog(JFrame frame)
        {
            // Modal on the given frame, which may be null when getFrame finds none.
            super(frame, true);
            setTitle(Localizer.getString("Current_Image_Settings_Label"));

            // enable window events so the dialog can be closed from the title bar.
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            try
            {
                createUI();
            }
            catch (Exception e)
            {
                ConsoleUtils.viewError(e, e.getLocalizedMessage());
            }
            // pack sizes the dialog to whatever createUI managed to build. Errors from createUI
            // are shown but do not stop the dialog from opening.
            pack();

        }
        private void createUI()
        {
            JPanel outterPanel = new JPanel();
            outterPanel.setLayout(new BorderLayout());
            outterPanel.setBorder(new EmptyBorder(5,5,5,5));
			getContentPane().add(outterPanel, null);
            JPanel settingsPanel = new JPanel(new GridBagLayout());

            JLabel lensDistortLabel = new JLabel(Localizer.getString("Lens_Distortion")+":");
            // These default texts stay visible if the calibration cannot be read below.
            JLabel lensDistortValue = new JLabel("0.0");
            JLabel uppLabel = new JLabel(Localizer.getString("Units_per_Pixel")+":");
            JLabel uppValue = new JLabel("1.0");
            JLabel originLabel = new JLabel(Localizer.getString("Real_World_Origin")+":");
            JLabel originValue = new JLabel("0,0,0");

            JPanel buttonPanel = new JPanel();
            okButton_.setText(Localizer.getString("OK"));
            okButton_.addActionListener(this);
			buttonPanel.add(okButton_);

			lensDistortValue.setToolTipText(Localizer.getString("Camera_Setup_Lens_Distortion_TT"));
			uppValue.setToolTipText(Localizer.getString("Camera_Setup_UPP_TT"));
			originValue.setToolTipText(Localizer.getString("Camera_Setup_RW_Origin_TT"));

			lensDistortValue.setForeground(Color.blue);
			uppValue.setForeground(Color.blue);
			originValue.setForeground(Color.blue);


            settingsPanel.add(lensDistortLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            										GridBagConstraints.WEST, GridBagConstraints.NONE,
            										new Insets(10, 10, 0, 0), 0, 0));
            settingsPanel.add(uppLabel,   	     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            										GridBagConstraints.WEST, GridBagConstraints.NONE,
            										new Insets(10, 10, 0, 0), 0, 0));
            settingsPanel.add(originLabel,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            										GridBagConstraints.WEST, GridBagConstraints.NONE,
            										new Insets(10, 10, 10, 0), 0, 0));
             settingsPanel.add(lensDistortValue, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
            										GridBagConstraints.WEST, GridBagConstraints.NONE,
            										new Insets(10, 30, 0, 10), 0, 0));
            settingsPanel.add(uppValue,   	     new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
            										GridBagConstraints.WEST, GridBagConstraints.NONE,
            										new Insets(10, 30, 0, 10), 0, 0));
            settingsPanel.add( originValue,      new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0,
            										GridBagConstraints.WEST, GridBagConstraints.NONE,
            										new Insets(10, 30, 10, 10), 0, 0));
			outterPanel.add(settingsPanel, BorderLayout.CENTER);
			outterPanel.add(buttonPanel, BorderLayout.SOUTH);

            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            Action escapeAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            };

            // Escape is mapped to the same dispose as the OK button and the close box.
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
            getRootPane().getActionMap().put("ESCAPE", escapeAction);

            try
            {
                // The image's local file is read again rather than using the editor's image, so
                // the values come from that file's calibration.
                File imageFile = currentlyDisplayedImage_.getLocalImage();
                String enabledState = Localizer.getString("Enabled");
                String disabledState = Localizer.getString("Disabled");
                String			fileName	= imageFile.getAbsolutePath();
                CalibImage		calibImage	= new CalibImage( fileName );
                if (calibImage != null)
                {
	                Font borderPlainFont = settingsPanel.getFont();
                    CompoundBorder border = BorderFactory.createCompoundBorder(
                                        		BorderFactory.createTitledBorder(
	                                            	BorderFactory.createEtchedBorder(),
	                                            currentlyDisplayedImage_.toString(),
                                                TitledBorder.LEFT,
                                            	TitledBorder.TOP, borderPlainFont, Color.BLACK),
	                                          new EmptyBorder(0, 0, 0, 0));

                    settingsPanel.setBorder(border);

                    // The distortion flag chooses between the localized "Enabled" and "Disabled"
                    // texts.
                    if (calibImage.getCalibrationInfo().getDistortionFlag())
                        lensDistortValue.setText(enabledState);
                    else
                        lensDistortValue.setText(disabledState);
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();

					uppValue.setText(consoleUtils.formatDecimalToText(calibImage.getCalibrationInfo().getUnitsPerPixel(), UPP_PATTERN));

                    // The origin is shown as x, y and angle, each formatted with UPP_PATTERN.
                    WTOrigin origin = calibImage.getCalibrationInfo().getPixelToRealWorld();
                    String x = consoleUtils.formatDecimalToText(origin.getPoint().getX(), UPP_PATTERN);
                    String y = consoleUtils.formatDecimalToText(origin.getPoint().getY(), UPP_PATTERN);
                    String angle = consoleUtils.formatDecimalToText(origin.getAngle(), UPP_PATTERN);

					// The angle is shown in degrees using the &#176; entity inside HTML.
					originValue.setText("<html><font color=blue>"+x+", "+y+", "+angle+"&#176;</font></html>");
                }
            }
            catch (Exception npe)
            {
                System.err.println("FileCameraPanel Could not display image: " +npe);
            }
        }
        /**
         * Receives window events because the constructor enabled WINDOW_EVENT_MASK. Closing
         * disposes the dialog before the default handling runs.
         */
        protected void processWindowEvent(WindowEvent e)
        {
            // dialog being closed by clicking the close window. on the title bar.
            if (e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                dispose();
            }
            // call the superclass's processWindowEvent()
            super.processWindowEvent(e);
        }
        /**
         * The OK button is the only component with this listener, so any action closes the dialog.
         */
        public void actionPerformed(ActionEvent e)
        {
            this.dispose();
        }
    }
}

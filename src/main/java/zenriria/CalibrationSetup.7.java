/*
 * Drives the Calibrate tab panel. It loads calibration (.cml) files into the tool through a
 * device-aware file chooser, and it asks for confirmation before applying calibration to the
 * camera. It copies the tool's calibration mode and parameters into the widgets, and it writes
 * mode and numeric edits back to the tool. The selected index of modeCombo_, together with the ROI
 * editor's display units, decides which calibration ROIs on the image panel are shown, editable or
 * hold the active list slot. The initializing_ and initializingTarget_ flags let readToolInputs
 * fill the widgets without the resulting events being written back to the tool.
 */
package zenriria;

import common.CMLFileFilter;
import common.ImpactDeviceFile;
import common.ImpactDeviceFileChooser;
import common.ImpactFileSystemView;
import common.OEMResources;

import framework.PropertyReference;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicFileChooserUI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTInteger;

import vdi.CalibrationTool;
import vdi.Port1;
import vdi.VTInteger;

/**
 * Supports the Vision Tool's Calibrate Setup panel, in which Calibration
 * setup parameters are defined.
 */
public class CalibrationSetup extends BaseToolSetup
{
    /***************************************************************************
     * JPanel for the Calibration Tab's Calibrate setup window.
     **************************************************************************/
    public class CalibratePanel extends JPanel implements iToolSetupCard
    {
        /**
         * Index 0 is picked for tool modes 4 and 5, index 1 for modes 0 to 2, and index 2 for mode
         * 3; updateROIs keys every visibility rule off this index.
         */
        private JComboBox modeCombo_;
        /**
         * Tab 0 is selected for tool mode 5 and tab 1 for mode 4; the two-point line ROI is shown
         * only while tab 0 is selected and the combo is at index 0.
         */
        private JTabbedPane pixOnlyTabbedPane_;
        private JRadioButton hexRadio_;
        private JRadioButton gridRadio_;
        private JRadioButton checkerboardRadio_;
        private PatchableAutoComboBox greyLevelThresholdCB_;
        private PatchableRealRangeFields areaRange_;
        /**
         * Together with the max field below, this is copied from areaRange_'s start and end in
         * readToolInputs before the feature-size handlers run.
         */
        private double featureSizeRangeMinValue_;
        private double featureSizeRangeMaxValue_;
        /**
         * Hidden whenever the calibration mode read from or written to the tool is 2, and shown
         * for every other mode.
         */
        private JPanel thresholdPanel_;

        /**
         * Sets up a wait cursor for the file chooser dialog when changing directories.
         */
        private void showWaitCursorOnChangeDirectory(final ImpactDeviceFileChooser fileChooser,
                final ImpactFileSystemView fsv)
        {
            // Sets the wait cursor only when the new directory holds at least one file the
            // chooser's filter accepts; for a directory with no accepted files, this listener
            // leaves the cursor unchanged.
            fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent e)
                {
                    String propName = e.getPropertyName();
                    if(propName.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY))
                    {
                        // Lists through the custom file system view rather than java.io, so device
                        // directories are listed too; an empty array leaves empty true.
                        File[] currentFiles = fsv.getFiles(fileChooser.getCurrentDirectory(),fileChooser.isFileHidingEnabled());
                        boolean empty=true;
                        for(File file : currentFiles)
                        {
                            if (fileChooser.accept(file))
                            {
                                empty=false;
                                break;
                            }
                        }
                        if (empty==false)
                        {
                            fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        }
                        return;
                    }
                }
            });

            // The cast requires the installed look-and-feel's chooser UI to extend
            // BasicFileChooserUI; its list model is what fires once the directory listing is
            // filled.
            ListModel model = ((BasicFileChooserUI)fileChooser.getUI()).getModel();
            model.addListDataListener(new ListDataListener()
            {
                @Override
                public void contentsChanged(ListDataEvent e)
                {
                    // Each of the three list events restores the default cursor; invokeLater
                    // defers this until the event thread has finished handling the current model
                    // change.
                    SwingUtilities.invokeLater(new Runnable()
                    { @Override
                    public void run()
                    {fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}});
                }

                @Override
                public void intervalAdded(ListDataEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    { @Override
                    public void run()
                    {fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}});
                }

                @Override
                public void intervalRemoved(ListDataEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    { @Override
                    public void run()
                    {fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}});
                }
            });
        }

        /**
         * Responds to the Load button to tell the tool to load from a cml file
         * then fetches all values from the tool and updates the UI.
         */
        private void handleLoadFile()
        {
            // The calibration directory is both the single root given to the file system view and
            // the starting directory; deviceDirs adds the device's vision directory alongside it.
            File[] startingFile = new File[1];
            ImpactDeviceFile startingDir = null;
            startingDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME, CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            startingFile[0] = startingDir;
            ImpactDeviceFile deviceDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME, CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            ArrayList<ImpactDeviceFile> deviceDirs = new ArrayList<ImpactDeviceFile>();
            deviceDirs.add(startingDir);
            deviceDirs.add(deviceDir);
            final ImpactFileSystemView fsv = new ImpactFileSystemView(startingFile, deviceDirs, false);
            final ImpactDeviceFileChooser fileChooser = new ImpactDeviceFileChooser(fsv)
            {
                @Override
                public void approveSelection(){
                    // Paths under the device vision display name are checked by listing the parent
                    // through the file system view and matching the file name exactly; other paths
                    // use File.exists. When no match is found, an error dialog is shown and
                    // super.approveSelection is skipped, so the chooser stays open for another
                    // pick.
                    if (this.getSelectedFile().getPath().startsWith(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME))
                    {
                        ImpactDeviceFile parentDir = new ImpactDeviceFile(this.getSelectedFile().getParent(), CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
                        File[] dirFiles = fsv.getFiles(parentDir, true);
                        boolean found = false;
                        File file = null;
                        for (int i = 0; i < dirFiles.length; i++)
                        {
                            file = dirFiles[i];
                            if (file.getName().equals(this.getSelectedFile().getName()))
                            {
                                found = true;
                                break;
                            }
                        }
                        if (found)
                        {
                            super.approveSelection();
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(this.getParent(), Localizer.getString("Calib_Setup_Load_File_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    else
                    {
                        if(this.getSelectedFile().exists())
                        {
                            super.approveSelection();
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(this.getParent(), Localizer.getString("Calib_Setup_Load_File_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            };
            // Must be attached before the dialog is shown so the first directory change already
            // drives the cursor.
            showWaitCursorOnChangeDirectory(fileChooser, fsv);
            fileChooser.setDialogTitle (Localizer.getString("Load"));
            // Directories may be approved here, but a directory name without the .cml suffix is
            // then rejected below with the invalid-file-type message.
            fileChooser.setFileSelectionMode (JFileChooser.FILES_AND_DIRECTORIES);
            // The regex .* matches any file name.
            Pattern filenamePattern = Pattern.compile(".*");
            String[] extensions = OEMResources.getStringArray("Vision_Device_Calibration_File_Ext");
            String description = OEMResources.getString("Vision_Device_Calibration_File_Description");

            fileChooser.setFileFilter (new CMLFileFilter(extensions, description, filenamePattern, true));
            // The chooser opens in the calibration directory rather than the device's vision
            // directory.
            fileChooser.setCurrentDirectory(startingDir);

            // display file chooser dialog
            int returnVal = fileChooser.showOpenDialog (new JFrame());

            // responding to Open button
            if(returnVal == JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    File fileToLoad = fileChooser.getSelectedFile();
                    // The suffix check is case-sensitive: foo.cml is loaded, while FOO.CML falls
                    // to the invalid-file-type error.
                    if(fileToLoad.getName().endsWith(".cml"))
                    {
                        // Device display paths are mapped to device paths by file name alone:
                        // foo.cml picked under the calibration display path becomes
                        // /cf/Calibration/foo.cml, and any subfolder in the picked path is
                        // dropped.
                        if(fileToLoad.getPath().startsWith(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME))
                        {
                            String filepath = "/cf/Calibration/" + fileToLoad.getName();
                            ((CalibrationTool)CalibrationSetup.this.toolInstance_).LoadCalibration_With_Filename(filepath);
                        }
                        else if(fileToLoad.getPath().startsWith(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME))
                        {
                            // A file under the vision display path maps to /cf/ plus its name, for
                            // example /cf/foo.cml; any other file goes to the tool as its local
                            // absolute path.
                            String filepath = "/cf/" + fileToLoad.getName();
                            ((CalibrationTool)CalibrationSetup.this.toolInstance_).LoadCalibration_With_Filename(filepath);
                        }
                        else
                        {
                            ((CalibrationTool)CalibrationSetup.this.toolInstance_).LoadCalibration_With_Filename(fileToLoad.getAbsolutePath());
                        }
                        // Reached only when the load call returns without throwing, so a failed
                        // load reports its message and leaves the displayed values as they were.
                        enterCardPanel();
                    }
                    else
                    {
                        setupPanel_.displayErrorMessage(Localizer.getString("Invalid_File_Type"));
                    }
                }
                catch(Exception  ex)
                {
                    // Any exception from the load, including a failed CalibrationTool cast, is
                    // reported through the setup panel's error display instead of being thrown out
                    // of the handler.
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Sets the runtime calibration parameters to match the Input Image calibration parameters.
         */
        private void handleSetToInputImage() {
            // Cancel, options[1], is the initial selection, so pressing Enter straight away does
            // not apply anything.
            Object[] options = {Localizer.getString("Calib_Setup_Continue"), Localizer.getString("Cancel")};
            JOptionPane pane = new JOptionPane( Localizer.getString("Calib_Setup_Set_To_Input_Image_Prompt"),
                                                JOptionPane.WARNING_MESSAGE,
                                                JOptionPane.DEFAULT_OPTION,
                                                null,
                                                options,
                                                options[1]);
            JDialog dialog = pane.createDialog(setupPanel_.getTopLevelAncestor(), Localizer.getString("Warning_Title"));
            dialog.setAlwaysOnTop(true);
            // A modal dialog makes setVisible block until it is dismissed, so getValue below reads
            // the user's actual choice.
            dialog.setModal(true);
            dialog.setVisible(true);

            Object selectedValue = pane.getValue();
            // Only the Continue option applies the calibration; Cancel, or closing the dialog,
            // leaves the tool unchanged.
            if(options[0].equals(selectedValue)) {
                ((CalibrationTool)CalibrationSetup.this.toolInstance_).ApplyCalibrationToCameraMethod();
            }
        }

        /**
         * While set, setCalibrationMode does nothing, so filling the combo from the tool does not
         * write the mode straight back.
         */
        private boolean initializing_;
        /**
         * Copied from initializing_ just before a deferred radio-button click and cleared once
         * that click has run.
         */
        private boolean initializingTarget_;

        /**
         * Fetch values for all fields from the tool and displays them.
         */
        private void readToolInputs()
        {
            try
            {
                int mode = fetchCalibrationMode();
                // Maps the tool's integer mode onto the widgets: modes 0 to 2 select combo index 1
                // and a hex, grid or checkerboard radio button, mode 3 selects index 2, and modes
                // 4 and 5 select index 0 with pix-only tab 1 or 0. A fetch failure returns -1,
                // which hits default and leaves the widgets as they were.
                switch (mode)
                {
                case 0://Hex
                    modeCombo_.setSelectedIndex(1);//Target
                    // The click is posted with invokeLater, so the flag stays set until the click
                    // has run on the event thread and is then cleared whatever its earlier value
                    // was; outside initialization, the copy is false and the click updates
                    // normally.
                    initializingTarget_= initializing_; // Suppress update while setting radiobutton.
                    SwingUtilities.invokeLater(new Runnable() {
                                                      public void run() {
                                                          hexRadio_.doClick();
                                                          initializingTarget_ = false; // Back to normal update
                                                      }}); // Select Hex radio button.
                    break;
                case 1://Grid
                    modeCombo_.setSelectedIndex(1);//Target
                    initializingTarget_= initializing_; // Suppress update while setting radiobutton.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            gridRadio_.doClick();
                            initializingTarget_ = false; // Back to normal update
                        }}); // Select Grid radio button.
                    break;
                case 2://Checkerboard
                    modeCombo_.setSelectedIndex(1);//Target
                    initializingTarget_= initializing_; // Suppress update while setting radiobutton.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            checkerboardRadio_.doClick();
                            initializingTarget_ = false; // Back to normal update
                        }}); // Select Checkerboard radio button.
                    break;
                case 3:
                    modeCombo_.setSelectedIndex(2);
                    break;
                case 4://Pixels Only
                    modeCombo_.setSelectedIndex(0);
                    pixOnlyTabbedPane_.setSelectedIndex(1);
                    break;
                case 5://Two Point
                    pixOnlyTabbedPane_.setSelectedIndex(0);
                    modeCombo_.setSelectedIndex(0);
                    break;
                default:
                    break;
                }
                // The field refreshes run after the mode has been applied, so each one reads the
                // tool's values for the newly selected mode.
                targetLengthText_.refresh(); // Target components
                unitsPPText_.refresh();
                targetPitchText_.refresh();
                fetchTwoPoints(); // Two Points components
                greyLevelThresholdCB_.refresh(); // Grey Level components
                fetchEnableAreaFilter();
                areaRange_.refresh();
                // The range bounds are captured before the two handlers below run, so the handlers
                // start from the values just read from the tool.
                featureSizeRangeMinValue_=areaRange_.start_;
                featureSizeRangeMaxValue_=areaRange_.end_;
                featurePointTypeCombo_.refresh();
                handleFeatureSizeRangeMin();
                handleFeatureSizeRangeMax();
                fetchThresholdRange();
                fetchRWCPoints();
            }
            catch(Exception  ex)
            {
                // One failing fetch skips every later refresh in this method, and its message is
                // shown to the user.
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Fetches values from the tool and displays them.
         */
        private void readToolOutputs() {

            // The time stamp and the calibration info are read before the ROIs are touched;
            // updateROIs(true) runs after the image panel's own ROI update, so this panel's
            // visibility rules are the ones left in effect.
            fetchCalibTimeStamp();
            WTCalibrationInfo calibInfo = fetchCalibInfo();
            updateCurrCalibDisplay(calibInfo);
            setupPanel_.imagePanel_.updateROIs();

            updateROIs(true);

        }

        private PolypointROI imagePointsROI_, generatedPointsROI_;
        private PatchableAutoComboBox featurePointTypeCombo_;

        /**
         * Generated Points is shown only when bShow is true, the combo is at index 2 and the
         * display units are 1; the cached ROI is what updateROIs checks to hide Image Points, so
         * the two never sit on top of each other.
         */
        private void updateGeneratedPointsROI(boolean bShow)
        {
            // Generated Points Poly Point
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Generated Points");
            if(null != portROI) {
                generatedPointsROI_ = (PolypointROI)portROI.getROI();
                portROI.setEditable(true);
                if( bShow
                &&  (2 == modeCombo_.getSelectedIndex())
                &&  (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()) ) {
                    portROI.setVisible(bShow);
                } else {
                    portROI.setVisible(false);
                }
            }
        }
        /**
         * With bShow false, every active port ROI is first deselected and hidden, and each rule
         * below also requires bShow, so every named ROI ends up hidden. With bShow true, each ROI
         * is shown only for its combo index and display-units pair.
         */
        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;
            // Turn off all active port ROIs

            if(!bShow)
            {
                for(int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    if(portROI.getROI() != null)
                    {
                        portROI.getROI().setSelected(false);
                    }
                    portROI.setVisible(false);
                }
            }

            boolean showTwoPointsROI = false;
            // Index 0 uses no list ROI, so the active list ROI is unlocked and cleared; the
            // two-point points are fetched again just before the line is shown, and only when tab
            // 0 is selected.
            if(0 == modeCombo_.getSelectedIndex())
            {
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                if(bShow && (0 == pixOnlyTabbedPane_.getSelectedIndex())) {
                    fetchTwoPoints();
                    showTwoPointsROI = true;
                }
            }

            // The two-point line is not a port ROI, so it is looked up by name among the panel's
            // non-port ROIs, and it is hidden in every case that does not set showTwoPointsROI.
            LineROI lineROI = (LineROI) setupPanel_.imagePanel_.getNonPortROI("TwoPointROI");
            if (lineROI != null)
            {
                lineROI.setVisible(showTwoPointsROI);
            }

            // Image Points Poly Point
            portROI = setupPanel_.imagePanel_.getPortROI("Image Points");
            if (null != portROI)
            {
                imagePointsROI_ = (PolypointROI) portROI.getROI();
                portROI.setEditable(true);
                // This reads generatedPointsROI_ as cached by the last updateGeneratedPointsROI
                // call; if that call never ran, the field is null and Image Points shows.
                if (bShow && (2 == modeCombo_.getSelectedIndex())  && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    // Suppress if Generated Points on top of each other.
                    boolean generatedPointsDisplayed = false;
                    if (generatedPointsROI_ != null)
                    {
                        if (generatedPointsROI_.isVisible() == true)
                        {
                            generatedPointsDisplayed = true;
                        }
                    }
                    portROI.setVisible(bShow && !generatedPointsDisplayed);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }

            // Real World Points Poly Point
            portROI = setupPanel_.imagePanel_.getPortROI("Real World Points");
            if(null != portROI)
            {
                // Real-world points stay read-only and appear only under display units 0, the
                // counterpart of Image Points under units 1.
                portROI.setEditable(false);
                if( bShow
                &&  (2 == modeCombo_.getSelectedIndex())
                &&  (0 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()) )
                {
                    portROI.setVisible(bShow);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }

            // Image Points Shape List
            boolean activeShapeList = false;
            // activeShapeList records whether Shape List took the active list slot, so the Shape
            // List RWC branch below does not clear it; Shape List is therefore handled first.
            // Unlike the other ROIs, this one is skipped entirely when its port has no ROI
            // attached.
            portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
            if((null != portROI) && (portROI.getROI() != null))
            {
                if(bShow && (1 == modeCombo_.getSelectedIndex()) && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    // The list ROI is made active before it is locked, so the lock applies to this
                    // list.
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                    ((ListROI)portROI.getROI()).setSelectable(true);
                    portROI.setEditable(true);
                    portROI.setVisible(true);
                    activeShapeList = true;
                }
                else
                {
                    portROI.setVisible(false);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                }
            }

            // Real World Points Shape List RWC
            portROI = setupPanel_.imagePanel_.getPortROI("Shape List RWC");
            if(null != portROI)
            {
                if(bShow && (2 == modeCombo_.getSelectedIndex()) && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                    ((ListROI)portROI.getROI()).setSelectable(true);
                    portROI.setEditable(true);
                    portROI.setVisible(true);
                }
                else
                {
                    portROI.setVisible(false);
                    // Index 1 and index 2 cannot both be selected, so at most one of the two shape
                    // lists holds the active, locked slot at a time.
                    if(!activeShapeList)
                    {
                        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                        setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                    }
                }
            }

            // Image Points Shape List (Target)
            portROI = setupPanel_.imagePanel_.getPortROI("Target Image Points");
            if(null != portROI)
            {
                // The target ROIs are display-only: image points show under units 1 and real-world
                // points under units 0, both only at combo index 1.
                portROI.setEditable(false);
                if(bShow && (1 == modeCombo_.getSelectedIndex()) && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    portROI.setVisible(true);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }

            // Real World Points Shape List RWC (Target)
            portROI = setupPanel_.imagePanel_.getPortROI("Target Real World Points");
            if(null != portROI)
            {
                portROI.setEditable(false);
                if(bShow && (1 == modeCombo_.getSelectedIndex()) && (0 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    portROI.setVisible(bShow);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }
        }

        private PatchableRealTextField targetLengthText_, unitsPPText_, targetPitchText_;

        /**
         * Always returns false; no branch ever sets the flag.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;
            return showToolOrigin;
        }

        /**
         * Returns -1 when the Calibration Mode property is missing or any cast in the Port1,
         * VTInteger, WTInteger chain fails; on a successful read it also updates the threshold
         * panel's visibility as a side effect.
         */
        private int fetchCalibrationMode() {
            int mode = -1;
            Port1 port;
            try
            {
                String originPortName = "Calibration Mode";
                PropertyReference propRef = toolInstance_.getProperty(originPortName);

                if(propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    VTInteger vtInteger = (VTInteger) port.getValue();
                    WTInteger wtInteger = (WTInteger) vtInteger.getAsWTBase();
                    mode = wtInteger.getVal(); // Int enum calib mode fetched.
                    if(mode == 2) thresholdPanel_.setVisible(false);
                    else thresholdPanel_.setVisible(true);
                }
            }
            catch(Exception  ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            return mode;
        }

        /**
         * The current WTInteger is read, given the new value and wrapped in a fresh VTInteger for
         * setValue. The calibration info is fetched and redisplayed even when the write threw,
         * because those two lines follow the catch.
         */
        private void setCalibrationMode(int mode) {
            Port1 port;
            if (!initializing_)
            {
                try
                {
                    PropertyReference propRef = toolInstance_.getProperty("Calibration Mode");

                    if(propRef != null)
                    {
                        port = (Port1) propRef.getProperty();
                        VTInteger vtInteger = (VTInteger) port.getValue();
                        WTInteger wtInteger = (WTInteger) vtInteger.getAsWTBase();
                        wtInteger.setVal(mode);
                        port.setValue(new VTInteger(wtInteger));
                        if(mode == 2) thresholdPanel_.setVisible(false);
                        else thresholdPanel_.setVisible(true);
                    }
                }
                catch(Exception  ex)
                {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
                WTCalibrationInfo calibInfo = fetchCalibInfo();
                updateCurrCalibDisplay(calibInfo);
            }
        }

        /**
         * Compares the field's value before and after writeToDevice with an exact double
         * comparison: re-entering 0.5 over 0.5 changes nothing, while 0.5 to 0.25 clears the
         * current-calibration display and flags the calibration error display.
         */
        private void handleUnitsPP()
        {
            try
            {
                double prevVal = unitsPPText_.dValue_;
                unitsPPText_.writeToDevice();
                if (unitsPPText_.dValue_ != prevVal)
                {
                    updateCurrCalibDisplay(null);
                    updateCalibErrorDisplay(true);
                }
            }
            catch(Exception  ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Follows the same change-only rule as handleUnitsPP for the target length: the
         * current-calibration display is cleared and the error display is flagged only when the
         * written value differs from the previous one.
         */
        private void handleRealWorldLength()
        {
            try
            {
                double prevVal = targetLengthText_.dValue_;
                targetLengthText_.writeToDevice();
                if (targetLengthText_.dValue_ != prevVal)
                {
                    updateCurrCalibDisplay(null);
                    updateCalibErrorDisplay(true);
                }
            }
            catch(Exception  ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

    }	// End inner class CalibratePanel
}

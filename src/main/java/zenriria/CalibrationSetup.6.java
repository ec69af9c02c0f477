package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.CMLFileFilter;
import common.ConsoleUtils;
import common.ImpactDeviceFile;
import common.ImpactDeviceFileChooser;
import common.ImpactFileSystemView;
import common.OEMResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.CalibrationTool;

public class CalibrationSetup extends BaseToolSetup {

    /**
     * This card shows the current calibration values and offers buttons to calibrate, reset to
     * defaults, save, load and match the input image. The handler methods belong to this class.
     */
    public class CalibratePanel extends JPanel implements iToolSetupCard {
        Font borderPlainFont_;
        private JButton calibButton_;
        private JButton setToDefaultsButton_;
        private JButton setToInputImageButton_;
        private JLabel lensDistortLabel_;
        private JLabel lensDistortDisplay_;
        private JLabel unitsPPCurrLabel_;
        private JLabel unitsPPDisplay_;
        private JLabel originLabel_;
        private JLabel originDisplay_;
        private JLabel perspectiveLabel_;
        private JLabel perspectiveDisplay_;
        private JLabel dxSxLabel_;
        private JLabel dxSxDisplay_;
        private JLabel calibModeLabel_;
        private JLabel calibModeDisplay_;
        private JLabel calibTimeLabel_;
        private JLabel calibTimeDisplay_;
        private JButton saveFileButton_;
        private JButton loadFileButton_;

        /**
         * This builds the right-hand panel. The font and size block near the end must stay after
         * every button and label is created, or it would dereference null fields.
         */
        private JPanel createCalibValuePanel() {
            /* Add the calibration parameters to the panel */
            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) rightPanel.getLayout()).setAlignment(0);
            // Negative insets pull the content outward to tighten the spacing against the
            // surrounding container.
            rightPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
            setToDefaultsButton_ = new JButton(Localizer.getString("Set_To_Defaults"));
            setToDefaultsButton_.setToolTipText(Localizer.getString("Camera_Setup_Set_Defaults_TT"));
            setToDefaultsButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Set to Defaults" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleSetToDefaults();
                }
            });
            calibButton_ = new JButton(Localizer.getString("Calibrate"));
            calibButton_.setToolTipText(Localizer.getString("Camera_Setup_Calibrate_Button_TT"));
            calibButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Calibrate" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleCalibrate();
                }
            });
            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setBorder(new EmptyBorder(5, 2, 5, 2));
            buttonPanel.add(setToDefaultsButton_, BorderLayout.EAST);
            // BorderLayout has no constraint here, so the strut goes to CENTER and separates the
            // WEST and EAST buttons by 15 pixels.
            buttonPanel.add(Box.createHorizontalStrut(15));
            buttonPanel.add(calibButton_, BorderLayout.WEST);
            JPanel calibInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            /* Determine the plain font to be used */
            if (!ToolSetupSupport.useSystemFont()) {
                // borderPlainFont_ is assigned only when the system font is not used. Otherwise it
                // stays null and both titled borders fall back to their default font. Despite the
                // field name, it is set to the bold font.
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("Current_Calibration"), TitledBorder.LEFT, TitledBorder.TOP,
                            borderPlainFont_, Color.BLACK),
                    new EmptyBorder(-3, 0, 0, 5));
            calibInfoPanel.setBorder(border);
            JPanel gridPanel = new JPanel(new GridBagLayout());
            calibInfoPanel.add(gridPanel);
            lensDistortLabel_ = new JLabel(Localizer.getString("Lens_Distortion") + ":");
            lensDistortDisplay_ = new JLabel(Localizer.getString("Disabled"));
            lensDistortDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Lens_Distortion_TT"));
            lensDistortDisplay_.setForeground(Color.blue);
            lensDistortDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            unitsPPCurrLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Scale_Pixel_Size") + ":");
            // This is the initial text for the pixel scale, like the other displays' initial
            // texts.
            unitsPPDisplay_ = new JLabel("1.00000");
            unitsPPDisplay_.setToolTipText(Localizer.getString("Camera_Setup_UPP_TT"));
            unitsPPDisplay_.setForeground(Color.blue);
            unitsPPDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            perspectiveLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Perspective") + ":");
            perspectiveDisplay_ = new JLabel(Localizer.getString("Disabled"));
            perspectiveDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Perspective_TT"));
            perspectiveDisplay_.setForeground(Color.blue);
            perspectiveDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            dxSxLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness") + ":");
            dxSxDisplay_ = new JLabel(Localizer.getString("Right_Handed"));
            dxSxDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness_Tooltip"));
            dxSxDisplay_.setForeground(Color.blue);
            dxSxDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            originLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_RW_Origin") + ":");
            originDisplay_ = new JLabel("");
            originDisplay_.setToolTipText(Localizer.getString("Camera_Setup_RW_Origin_Enabled_TT"));
            originDisplay_.setForeground(Color.blue);
            originDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            calibModeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Mode") + ":");
            calibModeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibModeDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Mode_TT"));
            calibModeDisplay_.setForeground(Color.blue);
            calibModeDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            calibTimeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Time") + ":");
            calibTimeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibTimeDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Time_TT"));
            calibTimeDisplay_.setForeground(Color.blue);
            calibTimeDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            // Most rows put the label in columns 0 to 1 and the value in columns 2 to 3. The
            // perspective row gives its label columns 0 to 2 and its value only column 3. The mode
            // and time rows give the label column 0 and the value columns 1 to 3, so the longer
            // values have room.
            gridPanel.add(lensDistortLabel_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            gridPanel.add(lensDistortDisplay_, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(unitsPPCurrLabel_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            // The negative left inset of -20 lets the wider value reach back into the label's
            // space. The handedness row does the same with -15.
            gridPanel.add(unitsPPDisplay_, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -20, 0, 0), 0, 0));
            gridPanel.add(perspectiveLabel_, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(perspectiveDisplay_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(originLabel_, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(originDisplay_, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(dxSxLabel_, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(dxSxDisplay_, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -15, 0, 0), 0, 0));
            gridPanel.add(calibModeLabel_, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibModeDisplay_, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(calibTimeLabel_, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibTimeDisplay_, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            rightPanel.add(buttonPanel);
            rightPanel.add(calibInfoPanel);
            JPanel storagePanel = new JPanel();
            storagePanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) storagePanel.getLayout()).setAlignment(0);
            CompoundBorder storageborder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("Camera_Setup_Export_Import"), TitledBorder.LEFT, TitledBorder.TOP,
                            borderPlainFont_, Color.BLACK),
                    new EmptyBorder(-3, -3, 0, 5));
            storagePanel.setBorder(storageborder);
            JPanel gridStoragePanel = new JPanel(new GridBagLayout());
            storagePanel.add(gridStoragePanel);
            rightPanel.add(storagePanel);
            saveFileButton_ = new JButton(Localizer.getString("Save_As"));
            saveFileButton_.setToolTipText(Localizer.getString("Camera_Setup_Save_TT"));
            saveFileButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Save" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    try {
                        handleSaveFile();
                    } catch (Exception ex) {
                        // Any exception that escapes handleSaveFile is reported only through the
                        // localized generic message, and its detail is not shown.
                        CalibrationSetup.this.setupPanel_.displayErrorMessage(
                                Localizer.getString("Calib_Setup_Save_File_Error"));
                    }
                }
            });
            loadFileButton_ = new JButton(Localizer.getString("Load"));
            loadFileButton_.setToolTipText(Localizer.getString("Camera_Setup_Load_TT"));
            loadFileButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Load" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleLoadFile();
                }
            });
            gridStoragePanel.add(saveFileButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
            gridStoragePanel.add(loadFileButton_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
            setToInputImageButton_ = new JButton(Localizer.getString("Calib_Setup_Set_To_Input_Image"));
            setToInputImageButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Set to Input Image" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleSetToInputImage();
                }
            });
            JPanel setInputImagePanel = new JPanel();
            setInputImagePanel.add(setToInputImageButton_);
            rightPanel.add(setInputImagePanel);
            // With the custom fonts every control switches to the plain font and the value labels
            // get compact fixed sizes of 18 pixels high. With the system font the labels keep
            // their font and get larger 22 pixel high boxes. The mode and time labels are widest
            // in both cases because their text is longest.
            if (!ToolSetupSupport.useSystemFont()) {
                lensDistortLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                lensDistortDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPCurrLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                originLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                setToDefaultsButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                saveFileButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                loadFileButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                setToInputImageButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                lensDistortDisplay_.setPreferredSize(new Dimension(40, 18));
                unitsPPDisplay_.setPreferredSize(new Dimension(60, 18));
                originDisplay_.setPreferredSize(new Dimension(40, 18));
                perspectiveDisplay_.setPreferredSize(new Dimension(40, 18));
                dxSxDisplay_.setPreferredSize(new Dimension(60, 18));
                calibModeDisplay_.setPreferredSize(new Dimension(100, 18));
                calibTimeDisplay_.setPreferredSize(new Dimension(120, 18));
            } else {
                lensDistortDisplay_.setPreferredSize(new Dimension(100, 22));
                unitsPPDisplay_.setPreferredSize(new Dimension(100, 22));
                originDisplay_.setPreferredSize(new Dimension(100, 22));
                perspectiveDisplay_.setPreferredSize(new Dimension(100, 22));
                dxSxDisplay_.setPreferredSize(new Dimension(100, 22));
                calibModeDisplay_.setPreferredSize(new Dimension(150, 22));
                calibTimeDisplay_.setPreferredSize(new Dimension(180, 22));
            }
            return rightPanel;
        }

        /**
         * Handler for "Save" button action.
         */
        private void handleSaveFile() {
            // Get the filename
            File startingFile[] = {null};
            File startingDir = null;
            File visionDeviceDir = null;
            ImpactFileSystemView fsv = null;
            startingDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME,
                    CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            startingFile[0] = startingDir;
            visionDeviceDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME,
                    CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            ArrayList<ImpactDeviceFile> deviceDirs = new ArrayList<ImpactDeviceFile>();
            // Both casts hold because both entries were just constructed as ImpactDeviceFile. The
            // list tells the file system view which device directories to expose.
            deviceDirs.add((ImpactDeviceFile) startingDir);
            deviceDirs.add((ImpactDeviceFile) visionDeviceDir);
            fsv = new ImpactFileSystemView(startingFile, deviceDirs, false);
            ImpactDeviceFileChooser fileChooser = null;
            fileChooser = new ImpactDeviceFileChooser(fsv) {
                public void approveSelection() {
                    // All four checks must pass before the dialog may close. The name must be
                    // accepted by ConsoleUtils, contain no tab, not end with a period, and not be
                    // blank after trimming. On failure the chooser stays open and an error dialog
                    // is shown over it.
                    if ((ConsoleUtils.isValidFilename(getSelectedFile().getName()))
                            && (!getSelectedFile().getName().contains("\t"))
                            && (!getSelectedFile().getName().endsWith("."))
                            && (!getSelectedFile().getName().trim().isEmpty())) {
                        super.approveSelection();
                    } else {
                        JOptionPane.showMessageDialog(getParent(),
                                Localizer.getString("Calib_Setup_Invalid_Filename_Error"),
                                Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
            // This is set before the dialog is shown, so directory changes made inside the dialog
            // get the wait cursor.
            showWaitCursorOnChangeDirectory(fileChooser, fsv);
            fileChooser.setDialogTitle(Localizer.getString("Save_As"));
            // Directories stay selectable as well as files, so a user can move into a device
            // folder and still type a new file name there.
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            // The name pattern matches every name, so only the OEM extension list decides which
            // files the filter shows.
            Pattern filenamePattern = Pattern.compile(".*");
            String[] extensions = OEMResources.getStringArray("Vision_Device_Calibration_File_Ext");
            String description = OEMResources.getString("Vision_Device_Calibration_File_Description");
            fileChooser.setFileFilter(new CMLFileFilter(extensions, description, filenamePattern, true));
            // The chooser opens in the device calibration directory, which is the same directory
            // that seeded the file system view.
            fileChooser.setCurrentDirectory(startingDir);
            fileChooser.setSaveMode(true);
            // The dialog is parented to a new, unshown frame rather than to this panel. Only
            // APPROVE_OPTION leads to a save, and cancel or error returns do nothing.
            int returnVal = fileChooser.showSaveDialog(new JFrame());
            File fileToSave = null;
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    fileToSave = fileChooser.getSelectedFile();
                    boolean appendSuffix = false;
                    String filename = fileToSave.getName();
                    // Only a lowercase ".cml" or uppercase ".CML" ending counts as having the
                    // suffix, and the empty branch leaves such names alone. Any other name,
                    // including mixed case, gets ".cml" appended later. For example, "lineA"
                    // becomes "lineA.cml" and "lineA.Cml" becomes "lineA.Cml.cml".
                    if (fileToSave.getName().endsWith(".cml") || fileToSave.getName().endsWith(".CML")) {
                    } else {
                        appendSuffix = true;
                    }
                    // A selection under the device calibration display path is written to the
                    // fixed device folder "/cf/Calibration/" using only the file name. Any
                    // directory the user navigated to there is dropped.
                    if (fileToSave.getPath().startsWith(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME)) {
                        if (appendSuffix) {
                            filename = filename + ".cml";
                        }
                        String filepath = "/cf/Calibration/" + filename;
                        ((CalibrationTool) CalibrationSetup.this.toolInstance_).SaveCalibration_With_Filename(filepath);
                    } else {
                        // Any other location is rebuilt from the parent directory's absolute path
                        // plus "/" plus the possibly suffixed name. The selected file's own path
                        // is not used as is, so the appended suffix is what gets saved.
                        String filePath = fileToSave.getParentFile().getAbsolutePath();
                        if (appendSuffix) {
                            filename = filename + ".cml";
                        }
                        filePath = filePath + "/" + filename;
                        ((CalibrationTool) CalibrationSetup.this.toolInstance_).SaveCalibration_With_Filename(filePath);
                    }
                } catch (Exception ex) {
                    // Errors raised while building the path or saving show the exception's own
                    // message. Errors thrown earlier in handleSaveFile reach the caller's catch
                    // and show the generic save error text instead.
                    CalibrationSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }
    }
}

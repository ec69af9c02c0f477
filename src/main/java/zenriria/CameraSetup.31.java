/*
 * Runs the calibration card of a camera setup tool: the inner CalibPanel keeps a table of entered
 * image/real-world point pairs, a pixel-line table, a units-per-pixel field and target settings,
 * and pushes point changes to the shared camera_ object. It loads PNG images into the ROI editor
 * of the enclosing setup panel, resets calibration to defaults and re-reads pitch, length and
 * feature point type from the camera, and writes a text summary of all of this. Each handler first
 * stops any table cell edit so the models hold committed values before they are read. The outer
 * class holds the state the panel shares: the camera, the image acquirer, the last image
 * directory, access level and the live and source widgets.
 */
package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import common.PngFileFilter;
import common.WTImageFilePreview;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Setup tool for a camera. Its fields are shared with the inner CalibPanel, which reads and writes
 * them directly through the enclosing instance.
 */
public class CameraSetup extends BaseToolSetup
{
    // Members

    ConsoleUtils                 consoleUtils_
        = ConsoleUtils.getInstance();

    /**
     * Image acquirer whose actual calibration info is replaced with a fresh WTCalibrationInfo when
     * calibration is reset to defaults.
     */
    ImageAcquire                 imageAcquire_;

    /**
     * Camera that receives the entered point lists and supplies calibration info, target pitch,
     * real-world length, feature point type and point lists. Only the point sections of the print
     * summary check it for null.
     */
    Camera                       camera_;

    /**
     * Access level that controls the calibrate button after an image load: values 0 and 1 keep the
     * button disabled, and any other value enables it when an image is present and live mode is
     * off.
     */
    private int                  accessLevel_;

    /**
     * Directory of the last file chosen in the image load dialog. While null, the chooser opens in
     * its default directory.
     */
    String                       imagePath_;

    /**
     * Set to true when a reset to defaults successfully fetches the camera's calibration info.
     */
    private boolean              initWhiteBalanceROI_;

    /**
     * Set to true when the pitch or real-world length fetch fails and a modal message is started.
     * The message's action listener sets it back to false.
     */
    private boolean              errorDisplayed_                   = false;

    /**
     * Cleared whenever an image is loaded from a file.
     */
    private boolean              snappedImage_;

    /**
     * Live mode toggle. While it is selected, the calibrate button stays disabled after an image
     * load.
     */
    JToggleButton                liveButton_;

    /**
     * Camera type and model text printed in the summary. If it is empty at print time, the options
     * panel is asked to fetch it first.
     */
    JLabel                       sourceText_;

    /**
     * Calibration card of the setup panel. It joins the entered-points table, the pixel-line
     * table, the text fields and the labels to the camera and to the ROI editor image.
     */
    public class CalibPanel
        extends JPanel
        implements
            iToolSetupCard,
            NotificationListener
    {
        /**
         * Calibrate button. It is enabled only when the editor holds an image, live mode is off
         * and the access level is neither 0 nor 1.
         */
        private JButton                        calibButton_;

        /**
         * Calibration tabs. After an image load, index 0 or 2 redisplays the ROIs and any other
         * index clears them; after a reset, every index but 0 clears them.
         */
        JTabbedPane                            calibTabbedPane_;

        /**
         * Label showing the real-world origin. The summary copies its text after
         * updateCurrCalibDisplay has run.
         */
        private JLabel                         originDisplay_;

        /**
         * Units per pixel taken from the camera's calibration info during a successful reset.
         */
        private double                         scaleFactor_;

        /**
         * Label whose text is copied into the summary as the perspective entry.
         */
        private JLabel                         perspectiveDisplay_;

        /**
         * Label whose text is copied into the summary as the Dx/Sx handedness entry.
         */
        private JLabel                         dxSxDisplay_;

        /**
         * Calibration mode label. The summary compares its text with the hexagon, grid and
         * checkerboard target names to decide whether to print a target pattern.
         */
        private JLabel                         calibModeDisplay_;

        /**
         * Target pitch read from the camera during a reset. It is 0.0 if that fetch fails, and it
         * is printed with six decimals.
         */
        private double                         targetPitch_;

        /**
         * Field showing targetPitch_ formatted as ###0.000000.
         */
        private JTextField                     targetPitchText_;

        /**
         * Field showing enteredUnitsPP_ with six decimals. The summary prints its raw text, not
         * the number behind it.
         */
        private JTextField                     unitsPPText_;

        /**
         * Units per pixel the field shows. A reset sets it equal to scaleFactor_.
         */
        private double                         enteredUnitsPP_;

        /**
         * Table of entered point pairs. Columns 3 and 4 return the point's x and y as strings,
         * which the delete confirmation quotes.
         */
        private JTable                         enteredPointsTable_;

        /**
         * Model behind the entered points table. Its image and real-world point lists are copied
         * to the camera after each append or delete.
         */
        private EnteredPointsTableModel        enteredPointsTableModel_;

        /**
         * Editor used to commit a pending cell edit before the entered points model is read.
         */
        private EnteredPointsCellEditor        enteredPointsCellEditor_;

        /**
         * Real-world length of the pixel line. It is accepted only in the range 0.000001 to
         * 9999.9999, and a failed camera fetch during a reset sets it to 0.0.
         */
        private double                         realWorldPixelLength_;

        /**
         * Delete button. It is re-enabled only while the entered points table has at least one
         * row.
         */
        private JButton                        deleteEnteredPointButton_;

        /**
         * Add point button, disabled by a reset to defaults.
         */
        private JButton                        addPointButton_;

        /**
         * Feature point type selector. Its selected index is set directly from the integer value
         * the camera reports.
         */
        private JComboBox                      featurePointTypeCombo_;

        /**
         * Table of pixel line points. The summary prints each of its points as an "x, y" pair.
         */
        private JTable                         pixelLineTable_;

        /**
         * Model behind the pixel line table, read through getPointList for the summary.
         */
        private PixelLineTableModel            pixelLineTableModel_;

        /**
         * Editor used to commit a pending pixel line edit before a load or a reset.
         */
        private PixelLineCellEditor            pixelLineCellEditor_;

        /**
         * Field holding the real-world length text. It is parsed and range-checked by
         * handleRealWorldLength.
         */
        private JTextField                     targetLengthText_;

        /**
         * Set to true after a point row is appended and back to false by a reset to defaults.
         */
        private boolean                        rwPointsAppended_;
        
        //----------------------------------------------------------------------
        private void handleAppendEnteredPoint()
        {
            // A pending edit is committed first so that the point lists copied to the camera below
            // include it.
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // Passing the current row count as the row index adds one row at the end with (0,0)
            // for both the image point and the real-world point. For example, with 3 rows the new
            // row gets index 3.
            enteredPointsTableModel_.setValueAt(
                enteredPointsTableModel_.getRowCount(),
                new WTPoint(
                    0.0,
                    0.0),
                new WTPoint(
                    0.0,
                    0.0));
            // Selects the new last row. With 4 rows after the append, this selects row 3.
            enteredPointsTable_.setRowSelectionInterval(
                enteredPointsTableModel_.getRowCount() - 1,
                enteredPointsTableModel_.getRowCount() - 1);
            enteredPointsTable_.scrollRectToVisible(new Rectangle(
                enteredPointsTable_.getCellRect(
                    enteredPointsTable_.getSelectedRow(), 0, true)));
            deleteEnteredPointButton_.setEnabled(
                enteredPointsTableModel_.getRowCount() > 0);

            // Both lists are sent to the camera so it always matches the table, including the new
            // zero point.
            camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
            camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());
            // re-display the image to add the ROI marker also
            displayROIs();
            rwPointsAppended_ = true;
        }

        //----------------------------------------------------------------------
        private void handleDeleteEnteredPoint()
        {
            // A pending edit is committed so that the selected row and the x and y text shown in
            // the question are up to date.
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // A value of -1 means no row is selected, and then nothing is asked or deleted.
            int selectedPoint = enteredPointsTable_.getSelectedRow();
            if (selectedPoint != -1)
            {
                // Columns 3 and 4 supply the x and y text quoted in the confirmation question.
                String x = (String)enteredPointsTableModel_.getValueAt(
                    selectedPoint,
                    3);
                String y = (String)enteredPointsTableModel_.getValueAt(
                    selectedPoint,
                    4);

                // Confirm user action.
                Object[] options =
                {
                    Localizer.getString("Yes"), Localizer.getString("No")
                };
                // Modal Yes/No question with Yes as the default option, parented to a new Frame.
                JOptionPane pane = new JOptionPane(
                        Localizer.getString(
                            "Delete_Point_Question")
                            + " (" + x + ", " + y + ")?",
                        JOptionPane.QUESTION_MESSAGE,
                        JOptionPane.DEFAULT_OPTION,
                        null,
                        options,
                        options[0]);
                JDialog dialog = pane.createDialog(
                    new Frame(),
                    Localizer.getString("Warning"));
                dialog.setVisible(true);
                // If the dialog is closed without pressing a button, the value does not equal Yes,
                // so only an explicit Yes deletes the point.
                Object selectedValue = pane.getValue();
                if (options[0].equals(selectedValue))
                {
                    enteredPointsTableModel_.deletePoint(selectedPoint);
                    // When the last row was removed, the selection moves up one row. For example,
                    // deleting row 2 of 3 leaves 2 rows, so row 1 is selected. Deleting the only
                    // row gives -1, and no row is selected.
                    if (selectedPoint == enteredPointsTableModel_.getRowCount())
                    {
                        selectedPoint--;
                    }

                    if (selectedPoint >= 0)
                    {
                        enteredPointsTable_.setRowSelectionInterval(
                            selectedPoint,
                            selectedPoint);
                    }
                    deleteEnteredPointButton_.setEnabled(
                        enteredPointsTableModel_.getRowCount() > 0);
                    enteredPointsTable_.scrollRectToVisible(new Rectangle(
                        enteredPointsTable_.getCellRect(
                            enteredPointsTable_.getSelectedRow(),
                            0,
                            true)));

                    // The camera receives the shortened lists so it stays in step with the table.
                    camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
                    camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());
                }
            }
        }

        //----------------------------------------------------------------------
        private void handleRealWorldLength()
        {
            // The previous length is passed to both the parse helper and the range helper,
            // together with the tab name and the six-decimal pattern.
            double prevVal = realWorldPixelLength_;

            Number val =
                consoleUtils_.formatTextToDecimal(
                    Localizer.getString("Camera_Calibration_Tab"),
                    targetLengthText_,
                    new Double(prevVal),
                    "###0.000000");

            // Make sure it's a valid number.
            if (val != null)
            {
                // Make sure it's in a valid range.
                if (consoleUtils_.isDecimalTextInRange(
                    Localizer.getString("Camera_Calibration_Tab"),
                    val,
                    targetLengthText_,
                    prevVal,
                    0.000001,
                    9999.9999,
                    "###0.000000"))
                {
                    // A value that parses and lies within 0.000001 to 9999.9999 is stored and
                    // written back in canonical form. For example, "2.5" becomes "2.500000".
                    realWorldPixelLength_ = val.doubleValue();
                    targetLengthText_.setText(BaseSetupPanel.formatReal(
                        realWorldPixelLength_,
                        "###0.000000"));
                }
            }
        }

        //----------------------------------------------------------------------
        private void handleLoadImage()
        {
            // Stop current cell editing regardless of whether focus
            // was lost or not, so that any dangling edited values
            // aren't ignored.
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }
            if (pixelLineTable_.isEditing())
            {
                pixelLineCellEditor_.fireEditingStopped();
            }

            // The chooser is created in the last used directory when one is remembered.
            JFileChooser fileChooser = null;

            // Make sure the most recently used directory
            // becomes the directory displayed.
            if (imagePath_ != null)
            {
                fileChooser = new JFileChooser(imagePath_);
            }
            else
            {
                fileChooser = new JFileChooser();
            }

            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Adds a PNG filter and a preview accessory. Only single files can be chosen.
            fileChooser.addChoosableFileFilter(new PngFileFilter());
            fileChooser.setDialogTitle(Localizer.getString("Load_Image_Button_Label"));
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setAccessory(new WTImageFilePreview(fileChooser));
            // Only an approved selection goes on. If the dialog is cancelled, the image and the
            // button states are left as they were.
            int returnVal = fileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile =
                    fileChooser.getSelectedFile();

                try
                {
                    WTImage               wtImage;

                    // Reading the file may throw. The catch below then shows a localized error
                    // dialog with an OK button.
                    wtImage
                        = WTImage.createFromFile(selectedFile.getAbsolutePath());

                    // Setup default calibration on the loaded image
                    wtImage.setCalInfo(new WTCalibrationInfo());

                    // The editor shows the image under its absolute path as the title, with
                    // display units set to 1.
                    setupPanel_.imagePanel_.roiEditor_.setImage(wtImage);
                    setupPanel_.imagePanel_.roiEditor_.setImageNameTitle(selectedFile.getAbsolutePath());
                    setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);

                    // Save the path for next time.
                    imagePath_ = fileChooser.getCurrentDirectory().getAbsolutePath();

                    if (wtImage != null)
                    {
                        snappedImage_ = false;

                        // Tab 0 or tab 2 redisplays the ROIs on the new image, and any other tab
                        // clears them.
                        if (calibTabbedPane_.getSelectedIndex() == 2
                            || calibTabbedPane_.getSelectedIndex() == 0)
                        {
                            displayROIs();
                        }
                        else if (calibTabbedPane_.getSelectedIndex() != 0)
                        {
                            clearROIs();
                        }

                        updateCalibErrorDisplay(true);                    // Clear error display
                    }
                }
                catch (Exception ex)
                {
                    // Give error message.
                    Object[] options =
                    {
                        Localizer.getString("OK")
                    };
                    JOptionPane pane = new JOptionPane(
                            Localizer.getString(
                                "Load_Image_Error_Message"),
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null,
                            options,
                            options[0]);
                    JDialog dialog = pane.createDialog(
                        this,
                        Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }

                // Runs whether or not the load succeeded, so it checks the editor's current image.
                // After a failed load, that may still be the previous image.
                if ((setupPanel_.imagePanel_.roiEditor_.getImage() != null)
                    && !liveButton_.isSelected())
                {
                    // Access levels 0 and 1 may not calibrate, so the button stays disabled for
                    // them even with an image present.
                    if (accessLevel_ == 0
                        || accessLevel_ == 1)
                    {
                        calibButton_.setEnabled(false);
                    }
                    else
                    {
                        calibButton_.setEnabled(true);
                    }
                }
                else // No image loaded, or live mode is on
                {
                    calibButton_.setEnabled(false);
                }
            }
        }

        //----------------------------------------------------------------------
        void handleSetToDefaults()
        {
            // Stop current cell editing regardless of whether focus
            // was lost or not, so that any dangling edited values
            // aren't ignored.
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }
            if (pixelLineTable_.isEditing())
            {
                pixelLineCellEditor_.fireEditingStopped();
            }

            // Clears the append flag and tells the camera to restore its default calibration. Then
            // the panel switches back to raw pixel mode and drops the acquirer's calibration info.
            rwPointsAppended_ = false;
            camera_.setDefaultCalibration();

            // Switch back to "raw" pixel mode
            CameraSetup.this.setRawPixelMode(true);

            // Clear out the camera post-stream processing calibration
            // info, since it is no longer valid
            imageAcquire_.setActualCalibrationInfo(
                new WTCalibrationInfo());

            // Force the entered points table to clear
            enteredPointsTable_.clearSelection();
            // After the selection is cleared, the table is emptied and the ROIs are redrawn.
            // Hiding and showing the table again redraws it empty.
            enteredPointsTableModel_.clearTable();
            displayROIs();
            enteredPointsTable_.setVisible(false);
            enteredPointsTable_.setVisible(true);

            // Passes -1, the value getSelectedRow returns when nothing is selected, because the
            // selection was just cleared.
            handleReorderButtonState(-1);
            deleteEnteredPointButton_.setEnabled(
                enteredPointsTableModel_.getRowCount() > 0);

            // One status holder is passed to each camera fetch below, and its status is checked
            // right after each call.
            ErrorTypeHolder eh = new ErrorTypeHolder();
            WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(eh);
            // Only on success are the scale factor, the units-per-pixel field and the current
            // calibration labels refreshed from the fetched info.
            if (eh.value.equals(ErrorType.kOk))
            {
                // Redisplay calibration info.
                scaleFactor_
                    = calibInfo.getUnitsPerPixel();
                enteredUnitsPP_ = scaleFactor_;
                unitsPPText_.setText(BaseSetupPanel.formatReal(
                    enteredUnitsPP_,
                    "###0.000000"));
                updateCurrCalibDisplay(calibInfo);
                initWhiteBalanceROI_ = true;

                if (calibTabbedPane_.getSelectedIndex() != 0)
                {
                    clearROIs();
                }

                updateCalibErrorDisplay(true);
            }
            addPointButton_.setEnabled(false);

            // On a failed fetch, the pitch becomes 0.0 and a modal error message is started. Its
            // listener resets errorDisplayed_ when the message fires its action.
            targetPitch_ = (double)camera_.getTargetPitch(eh);
            if (ErrorChecker.isError(eh))
            {
                targetPitch_ = 0.0f;
                errorDisplayed_
                    = true;
                DisplayModalMessage message
                    = new DisplayModalMessage(Localizer.getString(
                        "Fetch_Calibration_Target_Pitch_Error"),
                        Localizer.getString(
                            "Error_Title"));
                message.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        errorDisplayed_
                            = false;
                    }
                });
                message.start();
            }
            targetPitchText_.setText(BaseSetupPanel.formatReal(
                targetPitch_,
                "###0.000000"));

            // Same pattern as the pitch: a failed fetch stores 0.0, shows a message and then
            // formats the field.
            realWorldPixelLength_ = camera_.getRealWorldLength(eh);
            if (ErrorChecker.isError(eh))
            {
                realWorldPixelLength_
                    = 0.0f;
                errorDisplayed_
                    = true;
                    DisplayModalMessage message
                    = new DisplayModalMessage(Localizer.getString(
                        "Fetch_Calibration_Real_World_Length_Error"),
                        Localizer.getString(
                            "Error_Title"));
                message.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        errorDisplayed_
                            = false;
                    }
                });
                message.start();
            }
            targetLengthText_.setText(BaseSetupPanel.formatReal(
                realWorldPixelLength_,
                "###0.000000"));

            // On success, the type value is used as the combo index. On failure, a message is
            // shown and the combo keeps its current selection.
            WTInteger type = camera_.getFeaturePointType(eh);
            if (ErrorChecker.isOK(eh))
            {
                featurePointTypeCombo_.setSelectedIndex(type.getVal());
            }
            else
            {
                DisplayModalMessage message
                    = new DisplayModalMessage(Localizer.getString(
                        "Camera_Setup_Feature_Point_Type__Get_Error"),
                        Localizer.getString(
                            "Error_Title"));
                message.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        errorDisplayed_
                            = false;
                    }
                });
                message.start();
            }
        }

        //----------------------------------------------------------------------
        public void getPrintSummaryInfo (JTextArea textArea_)
        {
            // The panel is initialised before anything is read, so the tables and labels used
            // below are filled in.
            initPanel();

            //source info might not be filled if user was at options card prior to print
            if (sourceText_.getText() .isEmpty())
            {
                ((CameraSetupPanel)setupPanel_)
                    . optionsSetupPanel_.fetchCameraTypeAndModel();
            }

            // The summary is built in sections: model, current calibration, two-point settings,
            // manual settings, target settings, target points and entered points. Most sections
            // end with " \n" followed by "\n".
            ErrorTypeHolder eh = new ErrorTypeHolder();

            textArea_.append(Localizer.getString("Camera_Calibration")
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString("Camera_Model")
                             + ": "
                             + sourceText_.getText()
                             + "\n");
            textArea_.append(" \n");

            //current
            textArea_.append("\n");
            WTCalibrationInfo calibInfo = null;
            // Fetching the calibration info and calling updateCurrCalibDisplay refreshes the
            // labels whose text is copied into the lines below.
            calibInfo = camera_.getCalibrationInfo(eh);

            updateCurrCalibDisplay(calibInfo);

            textArea_.append(Localizer.getString("Current_Calibration")
                            +"\n");
            textArea_.append("\t"
                             + Localizer.getString("Lens_Distortion")
                             + ": ");
            // The distortion state is printed only when the fetch succeeded. The units-per-pixel
            // line after it reads calibInfo without checking the status.
            if (eh.value.equals(ErrorType.kOk))
            {
                if (calibInfo.getDistortionFlag())
                {
                    textArea_.append(Localizer.getString("Enabled"));
                }
                else
                {
                    textArea_.append(Localizer.getString("Disabled"));
                }
            }
            textArea_.append("\n");
            textArea_.append("\t"
                             + Localizer.getString(
                                 "Camera_Setup_Calib_Scale_Pixel_Size")
                             + ": "
                             + consoleUtils_.formatDecimalToText(
                                 calibInfo.getUnitsPerPixel(),
                                 "###0.000000")
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString(
                                 "Camera_Setup_Calib_Perspective")
                             + ": "
                             + perspectiveDisplay_.getText()
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString("Camera_Setup_Calib_RW_Origin")
                             + ": "
                             + originDisplay_.getText()
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString(
                                 "Camera_Setup_Calib_Dx_Sx_Handedness")
                             + ": "
                             + dxSxDisplay_.getText()
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString("Camera_Setup_Calib_Mode")
                             + ": "
                             + calibModeDisplay_.getText()
                             + "\n");
            textArea_.append(" \n");

            //two points
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Camera_Setup_Two_Points_Settings")
                            +"\n");
            textArea_.append("\t"
                             + Localizer.getString("Line_Point_Label")
                             + ":\n");

            // Each pixel line point is printed as "x, y" with six decimals on its own indented
            // line.
            WTPoint[] linePoints = pixelLineTableModel_.getPointList().getList();
            for (int i = 0; i < linePoints.length; i++)
            {
                textArea_.append("\t  "
                    + consoleUtils_.formatDecimalToText(
                        linePoints[i].getX(),
                        "###0.000000")
                    + ", "
                    + consoleUtils_.formatDecimalToText(
                        linePoints[i].getY(),
                        "###0.000000")
                    + "\n");
            }
            textArea_.append("\t"
                             + Localizer.getString("Camera_Setup_Calib_Target_Length")
                             + ": "
                             +consoleUtils_.formatDecimalToText(
                                 realWorldPixelLength_,
                                 "###0.000000")
                             + "\n");
            textArea_.append(" \n");

            //manual calibration settings
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Manual_Settings_Label")
                             +"\n");
            textArea_.append("\t"
                             +Localizer.getString("Units_per_Pixel")
                             + ": "
                             +unitsPPText_.getText()
                             + "\n");

            textArea_.append(" \n");

            //target settings
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Target_Settings")
                             +"\n");
            textArea_.append("\t"
                             + Localizer.getString("Target_Pitch")
                             + ": "
                             +consoleUtils_.formatDecimalToText(
                                 targetPitch_,
                                 "###0.000000")
                             + "\n" );
            textArea_.append("\t"
                             + Localizer.getString("Target_Pattern")
                             + ": ");

            // A target pattern is printed only when the mode label names the hexagon, grid or
            // checkerboard target. Any other mode prints Not_Available.
            if (calibModeDisplay_.getText().equals(
                    Localizer.getString("Camera_Setup_Calib_Hexagon_Target"))
                || calibModeDisplay_.getText().equals(
                    Localizer.getString("Camera_Setup_Calib_Grid_Target")
                    ) || calibModeDisplay_.getText().equals(
                        Localizer.getString("Camera_Setup_Calib_Checkerboard_Target")
                        ) )
            {
                textArea_.append(calibModeDisplay_.getText() + "\n");
            }
            else
            {
                textArea_.append(Localizer.getString("Not_Available")+"\n");
            }
            textArea_.append(" \n");


            if (camera_ != null)
            {
                WTPoint[] imagePoints = null;
                WTPoint[] rwPoints = null;
                WTPointList wtImagePoints = camera_.getTargetImagePoints(eh);
                // Each list is taken only if its own fetch succeeded. If either fetch fails, that
                // list stays null and the point table is skipped.
                if (ErrorChecker.isOK(eh))
                {
                    imagePoints = wtImagePoints.getList();
                }
                WTPointList wtRWPoints = camera_.getTargetRWCPoints(eh);
                if (ErrorChecker.isOK(eh))
                {
                    rwPoints = wtRWPoints.getList();
                }

                if (imagePoints != null
                    && rwPoints != null)
                {
                    // The row count is the length of the longer list. For example, 4 image points
                    // and 3 real-world points give 4 rows, and row 4 shows only the image point.
                    int numPoints = imagePoints.length;
                    if (rwPoints.length > imagePoints.length)
                    {
                        numPoints = rwPoints.length;
                    }
                    textArea_.append( "\t\t  "
                        + Localizer.getString("Target_Image_Points")
                        + "\t  "
                        + Localizer.getString("Target_Real_World_Points")
                        + "\n" );
                    for (int i = 0; i < numPoints; i++)
                    {
                        textArea_.append(
                            "\t  "
                            + Localizer.getString("Pt")
                            + ": "
                            + Integer.toString(i + 1) );
                        // Each side is printed only while its index is within that list, so the
                        // shorter list leaves blanks in the later rows.
                        if (i < imagePoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getY(),
                                        "###0.000000"));
                        }
                        if (i < rwPoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getY(),
                                        "###0.000000"));
                        }
                        textArea_.append(" \n");
                    }
                }
            }

            textArea_.append(" \n");

            //entered calibration points
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Camera_Setup_Calibrate_Real_World_Units")
                            +"\n");
            // The entered calibration points are listed the same way: both lists must be fetched
            // successfully, and the row count comes from the longer list.
            if (camera_ != null)
            {
                WTPoint[] imagePoints = null;
                WTPoint[] rwPoints = null;
                WTPointList wtImagePoints = camera_.getImagePoints(eh);
                if (ErrorChecker.isOK(eh))
                {
                    imagePoints = wtImagePoints.getList();
                }
                WTPointList wtRWPoints = camera_.getRWCPoints(eh);
                if (ErrorChecker.isOK(eh))
                {
                    rwPoints = wtRWPoints.getList();
                }

                if (imagePoints != null
                    && rwPoints != null)
                {
                    // For example, 2 image points and 5 real-world points give rows 1 to 5, and
                    // rows 3 to 5 print only the real-world point.
                    int numPoints = imagePoints.length;
                    if (rwPoints.length > imagePoints.length)
                    {
                        numPoints = rwPoints.length;
                    }

                    textArea_.append( "\t\t  "
                        + Localizer.getString("Image_Points")
                        + "\t\t  "
                        + Localizer.getString("Real_World_Points")
                        + "\n" );
                    for (int i = 0; i < numPoints; i++)
                    {
                        textArea_.append(
                            "\t  "
                            + Localizer.getString("Pt")
                            + ": "
                            + Integer.toString(i + 1) );
                        if (i < imagePoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getY(),
                                        "###0.000000"));
                        }
                        if (i < rwPoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getY(),
                                        "###0.000000"));
                        }
                        textArea_.append(" \n");
                    }
                }
            }
        } //getPrintSummaryInfo
    } //CalibPanel
}

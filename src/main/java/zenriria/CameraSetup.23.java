/*
 * Loads a camera's stored calibration state into the calibration card of a tool setup panel, and
 * sends edits made with the ROI editor back to the camera. CalibPanel.initPanel first enables or
 * disables every control according to realCameraMode_. When a camera handle exists, it then
 * fetches, in a fixed order, the calibration mode, both shape lists, the target pitch, the two
 * pixel-line points, the real-world length, the paired calibration points, the calibration info,
 * the feature point type and the feature settings, and shows a modal error dialog for each fetch
 * that fails. notification reacts to ROI editor events according to the selected tab.
 * errorDisplayed_ is shared by every error dialog: it is set before a dialog starts and cleared by
 * that dialog's action listener.
 */
package zenriria;
import common.DisplayModalMessage;

import console.CameraSetupInfo;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import roieditor.LineROI;
import roieditor.NotificationListener;
import roieditor.ShapeListROI;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTShapeList;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Holds the camera handle, the setup info and the snap and live buttons; the nested CalibPanel
 * reads and writes these outer fields directly.
 */
public class CameraSetup extends BaseToolSetup {
    /**
     * May be null. initPanel asks the setup panel for a camera when a tool instance exists, and
     * skips every fetch if this field is still null afterwards.
     */
    Camera  camera_;

    private CameraSetupInfo setupInfo_;
    /**
     * Refreshed from setupInfo_ each time initPanel runs.
     */
    String  imagePath_;

    private boolean securityEnabled_;
    /**
     * Chooses between enableAllControls and disableAllControls at the start of initPanel, and
     * gates the ROI display at its end.
     */
    private boolean realCameraMode_;

    /**
     * Set to true just before an error dialog starts and back to false when that dialog fires its
     * action, so it stays true while a dialog started here is pending.
     */
    private boolean errorDisplayed_ = false;

    JButton         snapButton_;        // Manual grab one frame
    JToggleButton   liveButton_;        // Continuous live grab on/off

    /**
     * The calibration card. It is registered on the pixel-line ROI's notifier, so edits to that
     * ROI come back through notification.
     */
    public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener {
        /**
         * True for the body of initPanel only: it is set after the controls are enabled or
         * disabled, and cleared as initPanel's last step.
         */
        boolean initializing_;
        private JButton calibButton_;

        private JButton loadImageButton_;

        JTabbedPane calibTabbedPane_;

        private JRadioButton calibPixelSettingsRB_;
        private JRadioButton calibManualSettingsRB_;

        /**
         * Units per pixel taken from the camera's calibration info; it is updated only when that
         * fetch succeeds.
         */
        private double scaleFactor_;

        private ShapeListROI shapeListROI_;
        private WTShapeList wtShapeList_;

        private double targetPitch_;
        private JLabel targetPitchLabel_;
        private JTextField targetPitchText_;

        private JLabel patternLabel_;
        private JRadioButton hexRadio_;
        private JRadioButton gridRadio_;
        private JRadioButton checkerboardRadio_;

        private JLabel unitsPPManLabel_;
        private JTextField unitsPPText_;
        /**
         * Copied from scaleFactor_ after a successful calibration-info fetch and shown in
         * unitsPPText_ with six decimals.
         */
        private double enteredUnitsPP_;
        private ShapeListROI shapeListRWCROI_;
        private WTShapeList wtShapeListRWC_;

        private JTable enteredPointsTable_;
        private JScrollPane enteredPointsScroll_;
        private EnteredPointsTableModel enteredPointsTableModel_;


        /**
         * Fetched from the camera, or 0.0 if the fetch fails, and shown in targetLengthText_.
         */
        private double realWorldPixelLength_;

        private JButton appendEnteredPointButton_;
        private JButton deleteEnteredPointButton_;
        private JButton moveUpButton_;
        private JButton moveDownButton_;
        private JButton generatePointsButton_;
        private JButton addPointButton_;
        private JComboBox featurePointTypeCombo_;

        private JTable pixelLineTable_;
        private JScrollPane pixelLineScroll_;
        private PixelLineTableModel pixelLineTableModel_;
        /**
         * Created lazily in initPanel the first time the camera returns exactly two points, and
         * moved rather than recreated on later calls.
         */
        private LineROI pixelLineROI_;

        private JLabel targetLengthLabel_;
        private JTextField targetLengthText_;

        @Override
        public void notification(roieditor.NotificationEvent event) {
            // Event types 6, 7 and 9 share one path and every other type is ignored; which work is
            // done depends on the selected tab of calibTabbedPane_.
            switch(event.getType()) {
                case 6 :
                case 7 :
                case 9 :
                // Tab 0 rebuilds the two-row pixel line table from the ROI's current endpoints,
                // with the start point in row 0 and the end point in row 1.
                if (calibTabbedPane_.getSelectedIndex() == 0) {
                    WTLineSegment extents = pixelLineROI_.getLineExtents();
                    WTPoint start = extents.getStartPt();
                    WTPoint end = extents.getEndPt();

                    int selectedRow = pixelLineTable_.getSelectedRow();
                    // The table has only rows 0 and 1, so a selection outside that range,
                    // including -1 for no selection, falls back to row 0. This keeps
                    // setRowSelectionInterval inside the rebuilt table.
                    if (selectedRow > 1 || selectedRow < 0)
                        selectedRow = 0;

                    pixelLineTableModel_.clearTable();
                    pixelLineTableModel_.setValueAt(0, start);
                    pixelLineTableModel_.setValueAt(1, end);
                    // Re-sets the table as the viewport view after clearTable and refilling, so
                    // the scroll pane shows the refreshed table before the selection is restored.
                    pixelLineScroll_.getViewport().setView(pixelLineTable_);
                    pixelLineTable_.setRowSelectionInterval(selectedRow, selectedRow);
                    displayROIs();
                } else if (calibTabbedPane_.getSelectedIndex() == 1) {
                    // Tab 1 reads the edited shape list back from its ROI and sends its wire form
                    // to the camera. The local wtShapeList_ keeps the edited list even when the
                    // camera reports an error.
                    wtShapeList_ = shapeListROI_.getShapeList();

                    ErrorType errorType = camera_.SetShapeList(wtShapeList_.getWireType());
                    if(ErrorChecker.isError(errorType)) {
                        errorDisplayed_ = true;
                        DisplayModalMessage message = new DisplayModalMessage(
                        Localizer.getString("Set_Calibration_Shape_List_Error"),
                        Localizer.getString("Error_Title"));
                        message.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                errorDisplayed_ = false;
                            }
                        });
                        message.start();
                    }
                    break;
                }
                else {
                    // Any tab past 1 does the same with the RWC shape list and its own ROI, and
                    // sets it through SetShapeListRWC.
                    wtShapeListRWC_ = shapeListRWCROI_.getShapeList();

                    ErrorType errorType = camera_.SetShapeListRWC(wtShapeListRWC_.getWireType());
                    if(ErrorChecker.isError(errorType)) {
                        errorDisplayed_ = true;
                        DisplayModalMessage message = new DisplayModalMessage(
                        Localizer.getString("Set_Calibration_Shape_List_Error"),
                        Localizer.getString("Error_Title"));
                        message.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                errorDisplayed_ = false;
                            }
                        });
                        message.start();
                    }
                }
                break;
            }
        }

        /**
         * Turns on every control used in real-camera mode. The move up and move down buttons are
         * not touched here; initPanel sets them later through handleReorderButtonState.
         */
        private void enableAllControls() {
            snapButton_.setEnabled(true);
            liveButton_.setEnabled(true);

            loadImageButton_.setEnabled(true);
            targetPitchLabel_.setEnabled(true);

            targetPitchText_.setEnabled(true);

            patternLabel_.setEnabled(true);
            hexRadio_.setEnabled(true);
            gridRadio_.setEnabled(true);
            checkerboardRadio_.setEnabled(true);

            calibButton_.setEnabled(true);

            enteredPointsScroll_.setEnabled(true);
            targetLengthLabel_.setEnabled(true);
            targetLengthText_.setEnabled(true);

            appendEnteredPointButton_.setEnabled(true);
            deleteEnteredPointButton_.setEnabled(true);
            enteredPointsTable_.setEnabled(true);

            pixelLineTable_.setEnabled(true);
            pixelLineScroll_.setEnabled(true);

            unitsPPManLabel_.setEnabled(true);

            unitsPPText_.setEnabled(true);

            generatePointsButton_.setEnabled(true);
            addPointButton_.setEnabled(true);
            featurePointTypeCombo_.setEnabled(true);
        }

        /**
         * Turns off every control, including the move up and move down buttons, for use when
         * realCameraMode_ is false.
         */
        private void disableAllControls() {
            snapButton_.setEnabled(false);
            liveButton_.setEnabled(false);

            loadImageButton_.setEnabled(false);
            targetPitchLabel_.setEnabled(false);

            targetPitchText_.setEnabled(false);

            patternLabel_.setEnabled(false);
            hexRadio_.setEnabled(false);
            gridRadio_.setEnabled(false);
            checkerboardRadio_.setEnabled(false);

            calibButton_.setEnabled(false);

            enteredPointsScroll_.setEnabled(false);
            targetLengthLabel_.setEnabled(false);
            targetLengthText_.setEnabled(false);
            appendEnteredPointButton_.setEnabled(false);
            deleteEnteredPointButton_.setEnabled(false);
            enteredPointsTable_.setEnabled(false);

            pixelLineTable_.setEnabled(false);
            pixelLineScroll_.setEnabled(false);

            moveUpButton_.setEnabled(false);
            moveDownButton_.setEnabled(false);

            unitsPPManLabel_.setEnabled(false);

            unitsPPText_.setEnabled(false);

            generatePointsButton_.setEnabled(false);
            addPointButton_.setEnabled(false);
            featurePointTypeCombo_.setEnabled(false);
        }

        /**
         * Re-enabling means running initPanel again in full, so every value is re-fetched from the
         * camera and the enabled states are recomputed.
         */
        private void reenableControls() {
            initPanel();
        }

       /**
        * Brings the card into line with the camera. It sets control states, clears stale displays,
        * and then fetches each calibration value in turn. A failed fetch shows its own dialog but
        * does not stop the later fetches.
        */
       private void initPanel() {
            if (realCameraMode_)
                enableAllControls();
            else
                disableAllControls();
            initializing_ = true;

            // The result of getCamera is not read here; the null check on camera_ further down
            // decides whether any fetch runs.
            if ((camera_ == null) && (setupPanel_.toolInstance_ != null))
                ((zenriria.CameraSetupPanel)setupPanel_).getCamera();

            // Clears the calibration readout, error indicator, entered points and ROIs before
            // fetching, so values from an earlier call do not remain when a fetch fails.
            updateCurrCalibDisplay(null);
            updateCalibErrorDisplay(false);

            enteredPointsTableModel_.clearTable();
            clearROIs();

            imagePath_ = setupInfo_.getImagePath();
            if (camera_ != null) {
                // Show the calibration image when no image is loaded
               if (((zenriria.CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1) {
                   // Loads the calibration image only when the editor has no image or a one-by-one
                   // image, so an image the user already loaded is kept. On a fetch error an empty
                   // WTImage is shown instead; on success the image gets a fresh
                   // WTCalibrationInfo.
                   if ((setupPanel_.imagePanel_.roiEditor_.getImage() == null) || (setupPanel_.imagePanel_.roiEditor_.getImage().isOneByOne())) {
                       ErrorTypeHolder eh = new ErrorTypeHolder();
                       WTImage image = camera_.getCalibrationImage(eh);
                       if (ErrorChecker.isError(eh))
                           image = new WTImage();
                       else
                           image.setCalInfo(new WTCalibrationInfo());

                       setupPanel_.imagePanel_.roiEditor_.setImage(image);
                       setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
                       setupPanel_.imagePanel_.roiEditor_.setZoom(-1.0);
                   }
               }

               // Get Calibration Mode
               ErrorTypeHolder errorType = new ErrorTypeHolder();
               // Stays -1 when the fetch fails, which falls to the default case: tab 0 with the
               // manual settings option selected.
               int mode = -1;
               WTInteger wtMode = camera_.getCalibrationMode(errorType);
               if (ErrorChecker.isOK(errorType))
                   mode = wtMode.getVal();
               else {
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Mode_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               // Modes 0, 1 and 2 open tab 1 with the hex, grid or checkerboard pattern selected.
               // Mode 3 opens tab 2. Mode 5 opens tab 0 with pixel settings, and mode 4 or any
               // other value opens tab 0 with manual settings. handlePixelSizeOption runs only
               // after the tab 0 radio buttons are set.
               switch (mode) {
                   case 0 :
                       calibTabbedPane_.setSelectedIndex(1);
                       hexRadio_.setSelected(true);
                   break;
                   case 1 :
                       calibTabbedPane_.setSelectedIndex(1);
                       gridRadio_.setSelected(true);
                   break;
                   case 2 :
                       calibTabbedPane_.setSelectedIndex(1);
                       checkerboardRadio_.setSelected(true);
                   break;
                   case 3 :
                       calibTabbedPane_.setSelectedIndex(2);
                   break;
                   case 4 :
                       calibTabbedPane_.setSelectedIndex(0);
                       calibManualSettingsRB_.setSelected(true);
                       handlePixelSizeOption();
                   break;
                   case 5 :
                       calibTabbedPane_.setSelectedIndex(0);
                       calibPixelSettingsRB_.setSelected(true);
                       handlePixelSizeOption();
                   break;
                   default :
                       calibTabbedPane_.setSelectedIndex(0);
                       calibManualSettingsRB_.setSelected(true);
                       handlePixelSizeOption();
                   break;
               }

               // Fetch Shape List
               wtShapeList_ = camera_.GetShapeList(errorType);
               if (ErrorChecker.isError(errorType)) {
                   wtShapeList_ = new WTShapeList();
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Shape_List_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Fetch Shape List RWC
               wtShapeListRWC_ = camera_.GetShapeListRWC(errorType);
               if (ErrorChecker.isError(errorType)) {
                   wtShapeListRWC_ = new WTShapeList();
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Shape_List_RWC_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Fetch Target Pitch
               targetPitch_ = camera_.getTargetPitch(errorType);
               if (ErrorChecker.isError(errorType)) {
                   targetPitch_ = 0.0;
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Target_Pitch_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               targetPitchText_.setText(BaseSetupPanel.formatReal(targetPitch_, "###0.000000"));


               // Fetch Two Points
               WTPointList twoPoints = camera_.getTwoPoints(errorType);
               if (ErrorChecker.isError(errorType)) {
                   // If the fetch fails, the default pixel line is used and the table is not
                   // refilled.
                   setDefaultPixelLine();
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Two_Points_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               else {
                    WTPoint[] points = twoPoints.getList();

                    // The stored line must have exactly two points. Otherwise the default line is
                    // used, and if a line ROI exists, the table is filled from its endpoints with
                    // the same row clamping as in notification.
                    if (points == null || points.length != 2) {
                        setDefaultPixelLine();

                        if (pixelLineROI_ != null) {
                            WTLineSegment extents = pixelLineROI_.getLineExtents();
                            WTPoint start = extents.getStartPt();
                            WTPoint end = extents.getEndPt();

                            int selectedRow = pixelLineTable_.getSelectedRow();
                            if (selectedRow > 1 || selectedRow < 0)
                                selectedRow = 0;

                            pixelLineTableModel_.clearTable();
                            pixelLineTableModel_.setValueAt(0, start);
                            pixelLineTableModel_.setValueAt(1, end);
                            pixelLineScroll_.getViewport().setView(pixelLineTable_);
                            pixelLineTable_.setRowSelectionInterval(selectedRow, selectedRow);
                        }
                    } else {
                        pixelLineTableModel_.clearTable();

                        // Copies point i into row i; with exactly two points this fills rows 0 and
                        // 1.
                        for (int i = 0; i < points.length; i++) {
                            pixelLineTableModel_.setValueAt(i, points[i]);
                       }

                       Point2D startPt = new Point2D.Double(points[0].getX(), points[0].getY());
                       Point2D endPt = new Point2D.Double(points[1].getX(), points[1].getY());

                       // Creates the yellow line ROI once, registers this panel as its listener
                       // and adds it to the editor; later calls only move the existing ROI's
                       // endpoints.
                       if (pixelLineROI_ == null) {
                           pixelLineROI_ = new LineROI(startPt, endPt, 1.0, Color.YELLOW);
                           pixelLineROI_.getNotifier().addListener(this);
                           setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                       }
                       else {
                           pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY()));
                       }
                   }
               }

               // Fetch Real World Length
               realWorldPixelLength_ = camera_.getRealWorldLength(errorType);
               if (ErrorChecker.isError(errorType)) {
                   realWorldPixelLength_ = 0.0;
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Real_World_Length_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               targetLengthText_.setText(BaseSetupPanel.formatReal(realWorldPixelLength_, "###0.000000"));

               // Fetch Calibration Points
               WTPoint[] imagePoints = new WTPoint[0];
               WTPoint[] rwPoints = new WTPoint[0];

               WTPointList wtImagePointList = camera_.getImagePoints(errorType);
               if (ErrorChecker.isOK(errorType)) {
                   imagePoints = wtImagePointList.getList();
                   if (imagePoints == null)
                       imagePoints = new WTPoint[0];
               }
               else {
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Image_Points_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               WTPointList wtRWPointList = camera_.getRWCPoints(errorType);
               if (ErrorChecker.isOK(errorType)) {
                   rwPoints = wtRWPointList.getList();
                   if (rwPoints == null)
                       rwPoints = new WTPoint[0];
               }
               else {
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_RW_Points_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Pads the shorter list with default WTPoints so the two lists pair up row by row.
               // For example, 3 image points and 1 real-world point give a real-world list of the
               // original point plus two defaults. Because the old array is shorter than the list,
               // toArray allocates a new array of the full length.
               if (imagePoints.length != rwPoints.length) {
                   if (imagePoints.length > rwPoints.length) {
                       ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();
                       for (int i = 0; i < imagePoints.length; i++) {
                           if (i < rwPoints.length)
                               updatedRWPoints.add(rwPoints[i]);
                           else
                               updatedRWPoints.add(new WTPoint());
                       }
                       rwPoints = updatedRWPoints.toArray(rwPoints);
                   }
                   else {
                       ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();
                       for (int i = 0; i < rwPoints.length; i++) {
                           if (i < imagePoints.length)
                               updatedImagePoints.add(imagePoints[i]);
                           else
                               updatedImagePoints.add(new WTPoint());
                       }
                       imagePoints = updatedImagePoints.toArray(imagePoints);
                   }
               }

               // After padding, both arrays have the same length, so indexing imagePoints by
               // rwPoints.length stays in range.
               int numPoints = rwPoints.length;
               for (int i = 0; i < numPoints; i++) {
                   enteredPointsTableModel_.setValueAt(i, imagePoints[i], rwPoints[i]);
               }
               // When there are rows, the first one is selected and scrolled into view and the
               // reorder buttons are updated for row 0; with no rows, -1 is passed.
               if (imagePoints.length > 0) {
                   enteredPointsTable_.setRowSelectionInterval(0, 0);
                   enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                   handleReorderButtonState(0);
               } else
                   handleReorderButtonState(-1);

               // Fetch Calibration Info
               WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(errorType);
               // This fetch is checked against kOk directly and shows no dialog on failure. On
               // failure, scaleFactor_, the calibration readout and unitsPPText_ keep the values
               // they already had.
               if ((errorType.value == ErrorType.kOk)) {
                   scaleFactor_ = calibInfo.getUnitsPerPixel();

                   updateCurrCalibDisplay(calibInfo);

                   enteredUnitsPP_ = scaleFactor_;
                   unitsPPText_.setText(BaseSetupPanel.formatReal(enteredUnitsPP_, "###0.000000"));
               }

               // Get Feature Point Type
               WTInteger type = camera_.getFeaturePointType(errorType);
               // The fetched value is used directly as the combo box index.
               if (ErrorChecker.isOK(errorType))
                   featurePointTypeCombo_.setSelectedIndex(type.getVal());
               else {
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Camera_Setup_Feature_Point_Type__Get_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Get Feature Settings
               getFeatureSettings();
            }
            // Runs whether or not a camera is present: the delete button is enabled only when the
            // table has rows, which can override enableAllControls, and the live toggle is always
            // turned off.
            deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
            liveButton_.setSelected(false);

            // ROIs are shown only in real-camera mode while card ordinal 1 is selected. Tabs 0 and
            // 2 display them; any other tab, or another card, clears them.
            if (realCameraMode_) {
                // Display ROIs
               if (((zenriria.CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1) {
                   switch (calibTabbedPane_.getSelectedIndex()) {
                       case 0 :
                       case 2 : displayROIs();
                       break;

                       default : clearROIs();
                   }
               }
               else
                   clearROIs();
            }

            // Security states are applied after all the enabling and disabling above, and before
            // initializing_ is cleared.
            updateUISecurityStates(securityEnabled_);
            initializing_ = false;
        }
    }
}

/*
 * Builds the camera setup tool's UI around one camera handle and one image acquirer, plus shared
 * image-display controls (snap, live, source, frame rate and set-defaults) that the inner card
 * panels hide, show or enable. OptionsSetupPanel writes a near/center/far depth range from three
 * text fields to the camera, restores the fields on failure, and draws three horizontal line
 * markers across the scan area at rows the camera reports. CalibPanel, on entering its card, hides
 * the acquisition controls and loads the camera's calibration image when none is shown. It then
 * switches to raw pixel mode and picks the ROIs to show by the selected calibration tab; on
 * leaving it ends table edits and undoes those display changes. Camera calls report status through
 * an ErrorTypeHolder, which callers check after the call.
 */
package zenriria;

import common.ConsoleUtils;
import common.RangeScrollBar;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Line2D;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import roieditor.LineROI;
import roieditor.NotificationListener;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.ScanArea;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTShapeList;
import vdcomm.WTTolerance;
import vdi.Runnable1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * ToolSetup CameraSetup class
 */

public class CameraSetup extends BaseToolSetup {
  /**
   * Shared console helper; set3DDepth uses it to parse the three depth text fields into numbers.
   */
  ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

  /**
   * Queried for continuous acquisition and asked for a single snap after a depth change on a
   * triangulation sensor in laser profile mode.
   */
  ImageAcquire imageAcquire_;

  /**
   * updateDepthMarkers and enterCardPanel check this for null before use; set3DDepth calls it
   * directly, so it must be set before a depth value is applied.
   */
  Camera camera_;
  /**
   * Compared against 2 in CalibPanel.enterCardPanel: with security enabled, a level below 2
   * disables the set-defaults and load-image buttons.
   */
  private int accessLevel_;
  private boolean securityEnabled_;

  // Image Display panel
  JButton snapButton_;
  /**
   * Its selected state decides whether the calibration load-image button is enabled when security
   * allows it.
   */
  JToggleButton liveButton_;
  JLabel imageSourceLabel_;
  JLabel framesSecLabel_;
  JLabel framesSecValue_;
  JLabel sourceText_;

  JButton setDefaultsButton_;

  /*
   * Options tabbed panel
   */
  public class OptionsSetupPanel extends JPanel implements iToolSetupCard,
      NotificationListener {
    private JTabbedPane tabbedPane_;

    // 3D Tab components
    private JTextField nearDepthEntryValue_;
    private JTextField centerDepthEntryValue_;
    private JTextField farDepthEntryValue_;
    /**
     * Values written back into the fields when a depth write fails: minus tolerance to near,
     * nominal to center, plus tolerance to far.
     */
    private WTTolerance previousDepthRange_;
    private JButton recomputeButton_;
    /**
     * Set true once the camera write returns and back to false after the read-back or revert, on
     * both the success and failure paths.
     */
    private boolean converting_;
    /**
     * Set only after a successful depth write; its value drives the enabled state of the recompute
     * button.
     */
    private boolean parameterChanged3D_;
    /**
     * Created lazily by updateDepthMarkers the first time a triangulation sensor is seen, so each
     * may be null before then.
     */
    private LineROI depthRangeNearROI_, depthRangeCenterROI_,
        depthRangeFarROI_;

    /**
     * Sends the three field values to the camera as one tolerance and shows a modal error dialog
     * unless the write succeeds. If any field fails to parse, nothing is sent and the generic
     * error message is shown, because successful stays false. The WTTolerance constructor takes
     * plus, minus, nominal, so near 10, center 20, far 30 becomes WTTolerance(30, 10, 20).
     */
    private void set3DDepth() {
      boolean successful = false;
      ErrorTypeHolder eh = new ErrorTypeHolder();

      String errorMessage = Localizer.getString("Camera_Setup_3D_Depth_Set_Error");
      Number minusVal = consoleUtils_.getNumberFromText(nearDepthEntryValue_.getText(), false);
      Number nomVal = consoleUtils_.getNumberFromText(centerDepthEntryValue_.getText(), false);
      Number plusVal = consoleUtils_.getNumberFromText(farDepthEntryValue_.getText(), false);
      if (minusVal != null && nomVal != null && plusVal != null) {
        WTTolerance wtTol = new WTTolerance(plusVal.doubleValue(),
            minusVal.doubleValue(), nomVal.doubleValue());
        // The same holder is reused by the later sensor and laser-mode queries, so each check
        // reads the status of the call just made.
        eh.value = camera_.setDepthRange(wtTol.getWireType());
        converting_ = true;
        if (eh.value == ErrorType.kOk) {
          fetch3DDepth();

          // Triangulation sensors need a fresh read of sensor data after a depth change. A snap is
          // also needed if laser profile mode is on and acquisition is not continuous.
          boolean isTriangSensor = camera_.isTriangulationSensor(eh);
          if (eh.value == ErrorType.kOk && isTriangSensor) {

            boolean isLaserModeActive = camera_.getEnableLaserProfileMode(eh);
            if (eh.value == ErrorType.kOk && isLaserModeActive && !imageAcquire_.isContinuous()) {
              // Acquire a single image after the parameter change
              imageAcquire_.singleSnap();
            }

            // Runs for any triangulation sensor, whether or not laser profile mode is active.
            fetchTriangSensorData();
          }
          // Counts as success once the write itself returned OK, even if the follow-up sensor
          // queries did not.
          successful = true;
        } else {
          // Try to revert on Fail
          ErrorTypeHolder eh1 = new ErrorTypeHolder();
          // Triangulation sensors get the previous values back as decimals; other cameras get them
          // truncated by the int cast, e.g. a nominal of 12.7 is shown as "12".
          if (camera_.isTriangulationSensor(eh1)) {
            nearDepthEntryValue_.setText(Double.toString(previousDepthRange_.getMinusTol()));
            centerDepthEntryValue_.setText(Double.toString(previousDepthRange_.getNominal()));
            farDepthEntryValue_.setText(Double.toString(previousDepthRange_.getPlusTol()));
          } else {
            nearDepthEntryValue_.setText(Integer.toString((int)previousDepthRange_.getMinusTol()));
            centerDepthEntryValue_.setText(Integer.toString((int)previousDepthRange_.getNominal()));
            farDepthEntryValue_.setText(Integer.toString((int)previousDepthRange_.getPlusTol()));
          }
          // Only an out-of-range status gets the specific message; every other failure keeps the
          // generic one.
          if (eh.value == ErrorType.kOutOfRange) {
            errorMessage = Localizer.getString("Camera_Setup_3D_Depth_Set_Range_Error");
          }
          successful = false;
        }
        converting_ = false;
      }
      // report the failure
      if (!successful) {
        // createDialog returns a modal dialog, so setVisible(true) blocks until the user presses
        // OK.
        Object[] options = {Localizer.getString("OK")};
        JOptionPane pane = new JOptionPane(errorMessage,
            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            options, options[0]);
        JDialog dialog = pane.createDialog(this,
            Localizer.getString("Error_Title"));
        dialog.setVisible(true);
      } else { // set flag to recompute depth
        parameterChanged3D_ = true;
        recomputeButton_.setEnabled(parameterChanged3D_);
      }
    }

    /**
     * Shows or hides the three depth-range line markers to match the camera's current state. It
     * first hides any existing marker, so a null or non-3D camera, a failed query or a
     * non-triangulation sensor leaves them hidden. Otherwise it creates missing markers and adds
     * them to or removes them from the ROI editor by laser mode. With laser mode on, it lays each
     * marker as a horizontal line across the scan area at the row the camera reports for that
     * depth.
     */
    private void updateDepthMarkers() {
      // make sure that it is clear and needs to be if we are switching laser mode
      if (depthRangeNearROI_ != null) {
        depthRangeNearROI_.setVisible(false);
      }

      if (depthRangeCenterROI_ != null) {
        depthRangeCenterROI_.setVisible(false);
      }

      if (depthRangeFarROI_ != null) {
        depthRangeFarROI_.setVisible(false);
      }

      if (camera_ != null && ConsoleUtils.getInstance().is3DDevice(camera_)) {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        // Both queries write to eh, so the kOk test below sees the status the laser-mode query
        // left.
        boolean isSensor = camera_.isTriangulationSensor(eh);
        boolean laserModeEnabled = camera_.getEnableLaserProfileMode(eh);

        // display depth range markers if the mode is active and it is a triangulation sensor
        if (eh.value.equals(ErrorType.kOk) && isSensor) {
          if (depthRangeNearROI_ == null) {
            depthRangeNearROI_ = new LineROI();
            depthRangeNearROI_.setColor(Color.CYAN);
            depthRangeNearROI_.setMovable(false);
            depthRangeNearROI_.setSelectable(true);
            depthRangeNearROI_.setToolTipText(
                Localizer.getString("Near_Depth_Marker_TT"));
            depthRangeNearROI_.setSizable(false);
            depthRangeNearROI_.setArrowVisible(false);
            depthRangeNearROI_.setName("Depth Range Near ROI");
          }

          if (laserModeEnabled) {
            depthRangeNearROI_.setVisible(true);
            setupPanel_.imagePanel_.roiEditor_.addROI(depthRangeNearROI_);
          } else {
            depthRangeNearROI_.setVisible(false);
            setupPanel_.imagePanel_.roiEditor_.removeROI(depthRangeNearROI_);
          }

          if (depthRangeCenterROI_ == null) {
            depthRangeCenterROI_ = new LineROI();
            depthRangeCenterROI_.setColor(Color.GREEN);
            depthRangeCenterROI_.setMovable(false);
            depthRangeCenterROI_.setSelectable(true);
            depthRangeCenterROI_.setToolTipText(
                Localizer.getString("Center_Depth_Marker_TT"));
            depthRangeCenterROI_.setSizable(false);
            depthRangeCenterROI_.setArrowVisible(false);
            depthRangeCenterROI_.setName("Depth Range Center ROI");
          }

          if (laserModeEnabled) {
            depthRangeCenterROI_.setVisible(true);
            setupPanel_.imagePanel_.roiEditor_.addROI(depthRangeCenterROI_);
          } else {
            depthRangeCenterROI_.setVisible(false);
            setupPanel_.imagePanel_.roiEditor_.removeROI(depthRangeCenterROI_);
          }

          if (depthRangeFarROI_ == null) {
            depthRangeFarROI_ = new LineROI();
            depthRangeFarROI_.setColor(Color.ORANGE);
            depthRangeFarROI_.setMovable(false);
            depthRangeFarROI_.setSelectable(true);
            depthRangeFarROI_.setToolTipText(
                Localizer.getString("Far_Depth_Marker_TT"));
            depthRangeFarROI_.setSizable(false);
            depthRangeFarROI_.setArrowVisible(false);
            depthRangeFarROI_.setName("Depth Range Far ROI");
          }

          if (laserModeEnabled) {
            depthRangeFarROI_.setVisible(true);
            setupPanel_.imagePanel_.roiEditor_.addROI(depthRangeFarROI_);
          } else {
            depthRangeFarROI_.setVisible(false);
            setupPanel_.imagePanel_.roiEditor_.removeROI(depthRangeFarROI_);
          }

          // update the depth markers
          int leftEdge = 0, width = 0;
          // leftEdge and width stay 0 if the scan area query fails.
          ScanArea area = camera_.getScanArea(eh);
          if (eh.value.equals(ErrorType.kOk) && area != null) {
            // The line starts one column left of the reported left column: left column 101 and
            // width 640 give a line from x=100 to x=740.
            leftEdge = area.getLeftCol() - 1;
            width = area.getWidth();
          }

          // With no scan area or with laser mode off, the markers keep their previous end points.
          if (area != null && laserModeEnabled) {
            WTInteger near = camera_.getRowPixelCoordinateNearDepth(eh);
            WTInteger far = camera_.getRowPixelCoordinateFarDepth(eh);
            if (eh.value.equals(ErrorType.kOk)) {
              depthRangeNearROI_.setEndPoints(new Line2D.Double(leftEdge, near.getVal(), leftEdge + width, near.getVal()));
            } else {
              // Each failed row-coordinate read opens its own modal dialog, so one pass can show
              // up to three error dialogs in a row.
              Object[] options = {Localizer.getString("OK")};
              JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Error_Row_Pixel_Coordinate_Near_Depth_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = pane.createDialog(this,
                  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }

            WTInteger center = camera_.getRowPixelCoordinateCenterDepth(eh);
            if (eh.value.equals(ErrorType.kOk)) {
              depthRangeCenterROI_.setEndPoints(new Line2D.Double(leftEdge, center.getVal(), leftEdge + width, center.getVal()));
            } else {
              Object[] options = {Localizer.getString("OK")};
              JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Error_Row_Pixel_Coordinate_Center_Depth_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = pane.createDialog(this,
                  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }

            if (eh.value.equals(ErrorType.kOk)) {
              depthRangeFarROI_.setEndPoints(new Line2D.Double(leftEdge, far.getVal(), leftEdge + width, far.getVal()));
            } else {
              Object[] options = {Localizer.getString("OK")};
              JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Error_Row_Pixel_Coordinate_Far_Depth_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = pane.createDialog(this,
                  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }

            // When options tab 7 is selected, all three markers are made visible again after being
            // repositioned.
            if (tabbedPane_.getSelectedIndex() == 7) {
              depthRangeNearROI_.setVisible(true);
              depthRangeCenterROI_.setVisible(true);
              depthRangeFarROI_.setVisible(true);
            }
          }
        }
      }
    }
  }

  /*
   * Calibration parameters panel
   */
  public class CalibPanel extends JPanel implements iToolSetupCard,
      NotificationListener {
    /**
     * True only while the constructor builds the panels.
     */
    boolean initializing_;
    private Font borderPlainFont_;

    // Components
    private JButton calibButton_;
    private JButton loadImageButton_;
    JTabbedPane calibTabbedPane_;
    int previousCalibType_ = -1;

    // Calib From Target Tab Components
    JPanel calibFromTargetPanel_;
    private JPanel calibFromPointsPanel_;
    private JPanel calibPixelSizePanel_;
    private JPanel calibPixelSizeSettingsPanel_;
    private JPanel calibManualSettingsPanel_;

    private JRadioButton calibPixelSettingsRB_;
    private JRadioButton calibManualSettingsRB_;

    private JLabel lensDistortLabel_;
    private JLabel lensDistortDisplay_;
    private JLabel unitsPPCurrLabel_;
    private JLabel unitsPPDisplay_;
    private JLabel originLabel_;
    private JLabel originDisplay_;
    private double scaleFactor_;
    private JLabel perspectiveLabel_;
    private JLabel perspectiveDisplay_;
    private JLabel dxSxLabel_;
    private JLabel dxSxDisplay_;
    private JLabel calibModeLabel_;
    private JLabel calibModeDisplay_;
    private JLabel calibTimeLabel_;
    private JLabel calibTimeDisplay_;
    private ShapeListROI shapeListROI_;
    private WTShapeList wtShapeList_;

    // Pxl Size only panel components
    private double targetPitch_;
    private JLabel targetPitchLabel_;
    private JTextField targetPitchText_;
    private JLabel patternLabel_;
    private JRadioButton hexRadio_, gridRadio_, checkerboardRadio_;
    private ButtonGroup patternGroup_;
    private JLabel hexPatternImage_, gridPatternImage_, checkerboardPatternImage_;
    private ImageIcon hexImage_, gridImage_, checkerboardImage_;
    private JLabel calibErrorTargetLabel_;
    private JLabel calibErrorTargetValue_;
    private JLabel avReprojErrorValue_;
    private JLabel maxReprojErrorValue_;
    private IndicatorLight errorTargetIndicatorLight_;

    // Pt. Coord. button components
    private JLabel calibErrorPixelSizeLabel_;
    private JLabel calibErrorPixelSizeValue_;
    private JLabel calibErrorManualValue_;
    private JLabel calibErrorPointsLabel_;
    private JLabel calibErrorPointsValue_;
    private JLabel avReprojPointsErrorValue_;
    private JLabel maxReprojPointsErrorValue_;
    private IndicatorLight errorPointsIndicatorLight_;

    // Checker Board and Target Dot Feature panel components
    private JLabel greyLevelThresholdLabel_;
    private JComboBox greyLevelThresholdCB_;
    private JLabel featureSizeRangeMinLabel_;
    private JTextField featureSizeRangeMin_;
    private JLabel featureSizeRangeMaxLabel_;
    private JTextField featureSizeRangeMax_;
    private int featureSizeRangeMinValue_, featureSizeRangeMaxValue_;
    private JRadioButton autodetectSizeRB_;
    private JRadioButton customSizeRB_;
    private RangeScrollBar fixedThresholdRangeScroll_;
    private JPanel fixedThresholdRangePanel_;

    // From Points components
    private JLabel unitsPPManLabel_;
    private JTextField unitsPPText_;
    private double enteredUnitsPP_;
    private ShapeListROI shapeListRWCROI_;
    private WTShapeList wtShapeListRWC_;

    private JTable enteredPointsTable_;
    private JScrollPane enteredPointsScroll_;
    private EnteredPointsTableModel enteredPointsTableModel_;
    private EnteredPointsCellEditor enteredPointsCellEditor_;
    private double realWorldPixelLength_;
    private JPanel fromPointsGridPanel_;
    private JButton appendEnteredPointButton_;
    private JButton deleteEnteredPointButton_;
    private JButton moveUpButton_;
    private JButton moveDownButton_;
    private ImageIcon upArrow_, downArrow_;
    private JLabel reorderLabel_;
    private JButton generatePointsButton_;

    // Pixel Distance components
    private JButton addPointButton_;
    private JComboBox featurePointTypeCombo_;
    private JTable pixelLineTable_;
    private JScrollPane pixelLineScroll_;
    private PixelLineTableModel pixelLineTableModel_;
    private PixelLineCellEditor pixelLineCellEditor_;
    private LineROI pixelLineROI_;
    private JLabel targetLengthLabel_;
    private JTextField targetLengthText_;

    private PolypointROI imagePointsROI_;
    private PolypointROI rwPointsROI_;

    private int currentSelectedImagePtIndex_ = -1;
    private boolean rwPointsAppended_;


    // Constants
    private static final String SF_VALUE_PATTERN = "###0.000000";
    private static final String PITCH_VALUE_PATTERN = "###0.000000";
    private static final String ORIGIN_VALUE_PATTERN = "###0.0";
    /**
     * Accepted range for pitch and scale-factor values: 0.000001 up to 9999.9999.
     */
    private static final double PITCH_VALUE_MIN = 1.0E-06;
    private static final double PITCH_VALUE_MAX = 9999.9999;
    private static final double SF_VALUE_MIN = 1.0E-06;
    private static final double SF_VALUE_MAX = 9999.9999;
    private static final String VD_CAMERA_CALIB_FILE = "/cf/CameraCalibration.xml";

    /**
     * Indices of the calibration tabs; enterCardPanel compares the selected tab against them to
     * pick the ROIs to show.
     */
    private static final int PIXEL_SIZE_ONLY_TAB = 0;
    private static final int TARGET_TAB = 1;
    private static final int RW_COORDINATES_TAB = 2;

    /*
     * CameraSetup.CalibPanel ctor
     */
    public CalibPanel() {
      // Raised around createPanels so that code which checks it can tell construction apart from
      // user changes.
      initializing_ = true;

      //  create panels used to define camera calibration input
      createPanels();

      initializing_ = false;
    }

    public void enterPanel() {
    }

    public void exitPanel() {
    }

    /**
     * Prepares the shared image panel for calibration: hides the acquisition controls and 3D
     * sensor panel, shows the calibration image if none is displayed, and turns on raw pixel mode.
     * It then shows or clears ROIs by the card and the selected calibration tab, and sets button
     * states from the security settings.
     */
    public void enterCardPanel() {
      // The cast does not change a null reference, so this only tests whether setupPanel_ is set.
      if (((CameraSetupPanel)setupPanel_) != null) {
        snapButton_.setVisible(false);
        liveButton_.setVisible(false);
        imageSourceLabel_.setVisible(false);
        sourceText_.setVisible(false);
        framesSecLabel_.setVisible(false);
        framesSecValue_.setVisible(false);
        ((CameraSetupPanel)setupPanel_).threeDSensorPanel_.setVisible(false);
      }

      // First mark that there is no imported real world point data
      rwPointsAppended_ = false;
      appendEnteredPointButton_.setEnabled(true);

      // when no image is shown yet, display the calibration image
      if (camera_ != null &&
          (setupPanel_.imagePanel_.roiEditor_.getImage() == null ||
           setupPanel_.imagePanel_.roiEditor_.getImage().isOneByOne())) {

        //at this point camera_ is set, so update image display
        WTImage image;
        ErrorTypeHolder eh = new ErrorTypeHolder();
        image = camera_.getCalibrationImage(eh);
        // On error an empty WTImage is shown instead; on success the image gets a new
        // WTCalibrationInfo before display.
        if (ErrorChecker.isError(eh)) {
          image = new WTImage(); // replace the image with a dummy image to avoid application from crashing
        } else {
          image.setCalInfo(new WTCalibrationInfo());
        }

        setupPanel_.imagePanel_.roiEditor_.setImage(image);
        setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
        setupPanel_.imagePanel_.roiEditor_.setZoom(-1.0);
      }

      setRawPixelMode(true);

      if (setupPanel_ != null) {
        setupPanel_.getROIEditor().showToolbarFileSaveButtons(false);
        setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(true);
      }

      // only display ROIs and shapeList ROIs if we are in Calib and in the appropriate tab
      if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1 &&
          (calibTabbedPane_.getSelectedIndex() == PIXEL_SIZE_ONLY_TAB || calibTabbedPane_.getSelectedIndex() == RW_COORDINATES_TAB)) {
        displayROIs();
      } else {
        clearROIs();
      }

      if (calibTabbedPane_.getSelectedIndex() == TARGET_TAB) {
        displayShapeListROI();
      } else if (calibTabbedPane_.getSelectedIndex() == RW_COORDINATES_TAB) {
        displayShapeListRWCROI();
      } else {
        clearShapeListROI();
        clearShapeListRWCROI();
      }

      // On the calibration card the add-point button always starts disabled.
      if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1) { //CAL card
        addPointButton_.setEnabled(false);

      }
      // The condition is true exactly when security is enabled and the access level is below 2.
      // Security on with level 1 disables both buttons; level 2 or security off enables
      // set-defaults, and enables load-image only when live mode is not selected.
      if (securityEnabled_ == true &&
          (securityEnabled_ == false || (securityEnabled_ == true && accessLevel_ < 2))) {
        setDefaultsButton_.setEnabled(false);
        loadImageButton_.setEnabled(false);
      } else {
        loadImageButton_.setEnabled(!liveButton_.isSelected());
        setDefaultsButton_.setEnabled(true);
      }

      ((CameraSetupPanel)setupPanel_).validate();
      ((CameraSetupPanel)setupPanel_).repaint();
    }

    /**
     * Reverses enterCardPanel's display changes and clears both shape-list ROIs.
     */
    public void exitCardPanel() {
      // cleanup stuff from the new tabs...stop editing the tables
      if (enteredPointsTable_.isEditing()) {
        enteredPointsCellEditor_.fireEditingStopped();
      }
      if (pixelLineTable_.isEditing()) {
        pixelLineCellEditor_.fireEditingStopped();
      }

      // Leaves raw pixel mode, shows the file save buttons and hides the unit display button,
      // matching what enterCardPanel turned on.
      setRawPixelMode(false);

      if (setupPanel_ != null) {
        setupPanel_.getROIEditor().showToolbarFileSaveButtons(true);
        setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(false);
      }

      clearShapeListROI();
      clearShapeListRWCROI();
    }

    public void setToolInstance(Runnable1 sysObj) {
    }

    public void imageChanged(int toolExecutionState) {
    }

  } // end calib card panel
}

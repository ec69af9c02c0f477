package zenriria;
import common.RangeScrollBar;
import common.SelectedEvent;
import common.SelectedEventListener;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import roieditor.BaseROI;
import roieditor.CalibImage;
import roieditor.LineROI;
import roieditor.NotificationListener;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTInteger;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRange1D;
import vdcomm.WTShapeList;
import vdm.ErrorTypeHolder;

/**
 * Tool setup for a camera; its inner CalibPanel reads feature and threshold settings from camera_
 * and shows the calibration points and pixel line as ROIs over the image in setupPanel_.
 */
public class CameraSetup extends BaseToolSetup {
  /**
   * Image source for the ROIs; when it is null, the image is taken from the ROI editor's
   * calibration image instead.
   */
  ImageAcquire imageAcquire_;
  Camera camera_;
  /**
   * Gates the calibrate button: levels 0 and 1 keep it disabled.
   */
  private int accessLevel_;
  /**
   * While this button is selected, displayROIs keeps the calibrate button disabled.
   */
  JToggleButton liveButton_;

  /**
   * One row of the entered points table: an image point paired with a real world point, plus the
   * index of the matching point in the image points ROI.
   */
  private class EnteredPointItem {
    WTPoint imagePoint_, rwPoint_;
    int pointIndex_;

    /**
     * The two WTPoint references are stored as given, not copied, so the setters below change the
     * caller's objects too.
     */
    public EnteredPointItem(WTPoint imagePoint, WTPoint rwPoint, int pointIndex) {
      imagePoint_ = imagePoint;
      rwPoint_ = rwPoint;
      pointIndex_ = pointIndex;
    }

    public WTPoint getImagePoint() {
      return imagePoint_;
    }

    public WTPoint getRWPoint() {
      return rwPoint_;
    }

    /**
     * A value of -1 makes displayROIs clear the ROI highlight when this row is selected; otherwise
     * it names the point to highlight.
     */
    public int getImagePointIndex() {
      return pointIndex_;
    }

    public void setImageX(double x) {
      imagePoint_.setX(x);
    }

    public void setImageY(double y) {
      imagePoint_.setY(y);
    }

    public void setRWX(double x) {
      rwPoint_.setX(x);
    }

    public void setRWY(double y) {
      rwPoint_.setY(y);
    }
  }

  /**
   * Calibration card. It listens to the shape list and pixel line ROIs and shows the ROIs that fit
   * the selected tab and the editor's display units.
   */
  public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener {

    /**
     * Raised by processPointSelection only while it changes the table selection in code, then
     * cleared again.
     */
    boolean initializing_;

    /*******************************************************************
    Calib Button
    *******************************************************************/
    private JButton calibButton_;


    /*******************************************************************
    Calib Tabbed Pane
    *******************************************************************/
    JTabbedPane calibTabbedPane_;


    /*******************************************************************
    Camera Feature Tab
    *******************************************************************/
    private JRadioButton calibPixelSettingsRB_;
    private ShapeListROI shapeListROI_;
    private WTShapeList wtShapeList_;
    private JComboBox greyLevelThresholdCB_;
    private JLabel featureSizeRangeMinLabel_;
    private JTextField featureSizeRangeMin_;
    private JLabel featureSizeRangeMaxLabel_;
    private JTextField featureSizeRangeMax_;
    /**
     * Last area range read from the camera, truncated to int before it is shown in the min and max
     * fields.
     */
    private int featureSizeRangeMinValue_;
    private int featureSizeRangeMaxValue_;
    private JRadioButton autodetectSizeRB_;
    private JRadioButton customSizeRB_;
    private RangeScrollBar fixedThresholdRangeScroll_;

    /*******************************************************************
    Real World Feature Tab
    *******************************************************************/
    private ShapeListROI shapeListRWCROI_;
    private WTShapeList wtShapeListRWC_;

    // Point Calibration Entries
    private JTable enteredPointsTable_;
    private EnteredPointsTableModel enteredPointsTableModel_;
    private JButton addPointButton_;
    private PixelLineTableModel pixelLineTableModel_;

    // Points ROI
    private LineROI pixelLineROI_;
    private PolypointROI imagePointsROI_;
    private PolypointROI rwPointsROI_;
    /**
     * Index of the last clicked point in either points ROI; starts at -1 and is set to 0 when the
     * image points ROI is first built.
     */
    private int currentSelectedImagePtIndex_ = -1;

    /**
     * Reads four settings from camera_ in turn: threshold type, area range enabled, area range,
     * and manual threshold range. Each failure shows its own modal error dialog, and the method
     * then moves on to the next setting, so the controls for the settings that did read are still
     * filled.
     */
    void getFeatureSettings() {
      ErrorTypeHolder eh = new ErrorTypeHolder();

      // Disabled first so it stays off whenever the type cannot be read or is not 3.
      fixedThresholdRangeScroll_.setEnabled(false);

      WTInteger type = camera_.GetGreyLevelThresholdType(eh);
      if (ErrorChecker.isOK(eh)) {
        // The type value is used directly as the combo index, so the combo's item order must match
        // the camera's type numbering.
        greyLevelThresholdCB_.setSelectedIndex(type.getVal());
        // the fixed range applies only to the manual threshold type
        if (type.getVal() == 3) {
          fixedThresholdRangeScroll_.setEnabled(true);
        }
      }
      else {
        Object[] options = {Localizer.getString("OK")};
        JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_Error"),
                                        JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                        options[0]);
        JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
        d.setVisible(true);

      }

      // The same holder eh is passed to every camera call in this method.
      boolean enabled = camera_.IsAreaRangeEnabled(eh);
      if (ErrorChecker.isOK(eh)) {
        // The two radio buttons are set as opposites, and the min and max fields are editable only
        // in custom mode.
        customSizeRB_.setSelected(enabled);
        autodetectSizeRB_.setSelected(!enabled);
        featureSizeRangeMinLabel_.setEnabled(enabled);
        featureSizeRangeMin_.setEnabled(enabled);
        featureSizeRangeMaxLabel_.setEnabled(enabled);
        featureSizeRangeMax_.setEnabled(enabled);
      }
      else {
          Object[] options = {Localizer.getString("OK")};
          JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Error"),
                                          JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                          options[0]);
          JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
          d.setVisible(true);
      }

      WTRange1D wtRange = camera_.GetAreaRange(eh);
      if(ErrorChecker.isOK(eh)) {
        // The cast truncates; for example, a start of 12.7 is shown as 12.
        featureSizeRangeMinValue_ = (int)wtRange.getWireType().start;
        featureSizeRangeMaxValue_ = (int)wtRange.getWireType().end;
        featureSizeRangeMin_.setText(Integer.toString(featureSizeRangeMinValue_));
        featureSizeRangeMax_.setText(Integer.toString(featureSizeRangeMaxValue_));
      }
      else {
        Object[] options = {Localizer.getString("OK")};
        JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Error"),
                                        JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                        options[0]);
        JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
        d.setVisible(true);
      }

      WTRange1D wtThresholdRange = camera_.GetManualGreyLevelThreshold(eh);
      // A null range is handled like a read error, so the scroll bar keeps its previous limits.
      if (ErrorChecker.isOK(eh) &&  wtThresholdRange != null) {
        fixedThresholdRangeScroll_.setMinRange(wtThresholdRange.getStart());
        fixedThresholdRangeScroll_.setMaxRange(wtThresholdRange.getEnd());
      }
      else {
        Object[] options = {Localizer.getString("OK")};
        JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Read_Error"),
                                        JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                        options[0]);
        JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
        d.setVisible(true);
      }
    }

    /**
     * Takes the three point and line ROIs out of the editor but keeps the references, so
     * displayROIs can add the same objects back later.
     */
    void clearROIs() {
      if(pixelLineROI_ != null)
        setupPanel_.imagePanel_.roiEditor_.removeROI(pixelLineROI_);

      if(imagePointsROI_ != null) {
        setupPanel_.imagePanel_.roiEditor_.removeROI(imagePointsROI_);
      }

      if(rwPointsROI_ != null) {
        setupPanel_.imagePanel_.roiEditor_.removeROI(rwPointsROI_);
      }
    }


    /**
     * Hides the image shape list and unlocks and clears the editor's active list ROI, whichever
     * list is active at the time.
     */
    private void clearShapeListROI(){
      if (shapeListROI_ != null){
        shapeListROI_.setVisible(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
      }
    }

    private void clearShapeListRWCROI(){
      if(shapeListRWCROI_ != null){
        shapeListRWCROI_.setVisible(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
      }
    }

    /**
     * Always hides the list first. It is shown again only on card ordinal 1 with tab 1 selected,
     * so any other card or tab leaves it hidden.
     */
    private void displayShapeListROI(){
      if(shapeListROI_ != null)
        shapeListROI_.setVisible(false);
      if(((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal()==1){
        if(calibTabbedPane_.getSelectedIndex() == 1) {
          if(wtShapeList_== null){
            wtShapeList_ = new WTShapeList();
          }
          // Built and registered with the editor only once; later calls just attach the current
          // shape list to the same ROI.
          if(shapeListROI_ == null){
            shapeListROI_ = new ShapeListROI(wtShapeList_);
            shapeListROI_.setColor(Color.CYAN);
            shapeListROI_.getNotifier().addListener(this);
            setupPanel_.imagePanel_.roiEditor_.addROI(shapeListROI_);
          }
          else
            shapeListROI_.setShapeList(wtShapeList_);
          shapeListROI_.setVisible(true);
          setupPanel_.imagePanel_.roiEditor_.setActiveListROI(shapeListROI_);
        }
      }
    }

    /**
     * Same as displayShapeListROI, but for the real world shape list on tab 2.
     */
    private void displayShapeListRWCROI(){
      if(shapeListRWCROI_ != null)
        shapeListRWCROI_.setVisible(false);
      if(((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal()==1){
        if(calibTabbedPane_.getSelectedIndex() == 2) {
          if(wtShapeListRWC_== null){
            wtShapeListRWC_ = new WTShapeList();
          }
          if(shapeListRWCROI_ == null){
            shapeListRWCROI_ = new ShapeListROI(wtShapeListRWC_);
            shapeListRWCROI_.setColor(Color.CYAN);
            shapeListRWCROI_.getNotifier().addListener(this);
            setupPanel_.imagePanel_.roiEditor_.addROI(shapeListRWCROI_);
          }
          else
            shapeListRWCROI_.setShapeList(wtShapeListRWC_);

          shapeListRWCROI_.setVisible(true);
          setupPanel_.imagePanel_.roiEditor_.setActiveListROI(shapeListRWCROI_);
        }
      }
    }


    // displays the calibration ROIs for the selected tab
    private void displayROIs() {
      // check if image available
      CalibImage image=null;
      if( imageAcquire_!=null)
        image = imageAcquire_.getImage();
      else {
        image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
        // An image with height of 1 or less counts as no image.
        if(image != null && image.getHeight() <= 1 ) {
          image = null;
        }
      }
      if (image != null) {
        ErrorTypeHolder eh = new ErrorTypeHolder();

        WTCalibrationInfo calInfo = camera_.getCalibrationInfo(eh);
        // On a read error the user is told, and an empty WTCalibrationInfo takes the place of the
        // result.
        if (ErrorChecker.isReturnedError(eh)) {
          Object[] options = {Localizer.getString("OK")};
          JOptionPane p = new JOptionPane(Localizer.
                                          getString("Calibration_Read_Error_Message"),
                                          JOptionPane.ERROR_MESSAGE,
                                          JOptionPane.DEFAULT_OPTION, null,
                                          options,
                                          options[0]);
          JDialog d = p.createDialog(this, Localizer.getString("Calibrate"));
          d.setVisible(true);
          calInfo = new WTCalibrationInfo();
        }

        // All three ROIs are removed before any is added again, so no ROI is registered with the
        // editor twice.
        if (pixelLineROI_ != null)
          setupPanel_.imagePanel_.roiEditor_.removeROI(pixelLineROI_);

        if (imagePointsROI_!= null) {
          setupPanel_.imagePanel_.roiEditor_.removeROI(imagePointsROI_);
        }

        if (rwPointsROI_!= null) {
          setupPanel_.imagePanel_.roiEditor_.removeROI(rwPointsROI_);
        }

        if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal()==1) {

          // Test to see if subpanel for Feature Info is selected.
          if( calibTabbedPane_.getSelectedIndex() == 1 || calibTabbedPane_.getSelectedIndex() == 2) {
            WTPointList wtPointList = null;
            if (calibTabbedPane_.getSelectedIndex() == 2)
              wtPointList  = camera_.getImagePoints(eh);
            else
              wtPointList  = camera_.getTargetImagePoints(eh);

            // The image points ROI is shown only when display units is 1; the real world ROI below
            // is shown only when it is 0.
            if (ErrorChecker.isOK(eh) && setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 1) {
              if(imagePointsROI_ == null) {
                currentSelectedImagePtIndex_ = 0;
                imagePointsROI_ = new PolypointROI();
                imagePointsROI_.setColor(Color.RED);
                imagePointsROI_.setToolTipText(Localizer.getString("Image_Points"));
                imagePointsROI_.setSelectable(true);

                // Clicking a point highlights it and selects the matching table row. The editor's
                // active ROI is saved first and restored at the end, so a click does not change
                // which ROI the user is editing.
                imagePointsROI_.addSelectedEventListener(new SelectedEventListener() {
                  public void selected(SelectedEvent e){
                    BaseROI activeROI = setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                    PolypointROI selectedROI = (PolypointROI) e.getSource();
                    selectedROI.hide();
                    selectedROI.highlightSelectedPoint();
                    selectedROI.show();
                    WTPointList list = selectedROI.getPointListExtents();
                    currentSelectedImagePtIndex_ = selectedROI.getSelectedPoint();
                    // The selected index is used directly on the ROI's own point list, and false
                    // makes the table search use its image point column.
                    processPointSelection(list.getList()[selectedROI.getSelectedPoint()],false);
                    selectedROI.setSelected(false);
                    setupPanel_.imagePanel_.getROIEditor().setActiveROI(activeROI);
                  }
                });

              } else {
                // Hidden while its point list is replaced, then shown again below.
                imagePointsROI_.setVisible(false);
              }
              setupPanel_.imagePanel_.roiEditor_.addROI(imagePointsROI_);
              imagePointsROI_.setPointListExtents(wtPointList);
              imagePointsROI_.setSelectable(calibTabbedPane_.getSelectedIndex() == 2);
              imagePointsROI_.setVisible(true);

              // update the index for each imagePoint row in the table
              if (enteredPointsTableModel_.getRowCount() == wtPointList.length()) {
                for (int i = 0;
                     i < enteredPointsTableModel_.getRowCount(); i++) {
                  WTPoint itemPoint = enteredPointsTableModel_.getValueAt(i).
                      getImagePoint();

                  for (int r = 0; r < wtPointList.length(); r++) {
                    WTPoint roiPoint = wtPointList.getList()[r];

                    if (roiPoint.equals(itemPoint)) {
                      enteredPointsTableModel_.getValueAt(i).pointIndex_ = r;
                      break;
                    }
                  }

                }
              }
            }

            if (calibTabbedPane_.getSelectedIndex() == 2)
              wtPointList  = camera_.getRWCPoints(eh);
            else
              wtPointList  = camera_.getTargetRWCPoints(eh);

            // Same steps as the image points ROI above, but with the real world lists, display
            // units 0, and the table's real world column on click.
            if (ErrorChecker.isOK(eh) && setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {

              if(rwPointsROI_ == null) {
                rwPointsROI_ = new PolypointROI();
                rwPointsROI_.setColor(Color.ORANGE);
                rwPointsROI_.setToolTipText(Localizer.getString("Real_World_Points"));
                rwPointsROI_.setSelectable(true);

                rwPointsROI_.addSelectedEventListener(new SelectedEventListener() {
                  public void selected(SelectedEvent e){
                    BaseROI activeROI = setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                    PolypointROI selectedROI = (PolypointROI) e.getSource();
                    selectedROI.hide();
                    selectedROI.highlightSelectedPoint();
                    selectedROI.show();
                    WTPointList list = selectedROI.getPointListExtents();
                    currentSelectedImagePtIndex_ = selectedROI.getSelectedPoint();
                    processPointSelection(list.getList()[selectedROI.getSelectedPoint()],true);
                    selectedROI.setSelected(false);
                    setupPanel_.imagePanel_.getROIEditor().setActiveROI(activeROI);
                  }
                });

              } else {
                rwPointsROI_.setVisible(false);
              }
              setupPanel_.imagePanel_.roiEditor_.addROI(rwPointsROI_);
              rwPointsROI_.setPointListExtents(wtPointList);
              rwPointsROI_.setSelectable(calibTabbedPane_.getSelectedIndex() == 2);
              rwPointsROI_.setVisible(true);
            }

            // highlight the point of the selected table row
            int selectedRow = enteredPointsTable_.getSelectedRow();
            // The ROI to highlight in depends on the display units, matching the ROI that was just
            // shown.
            PolypointROI currROIList = imagePointsROI_;
            if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0)
              currROIList = rwPointsROI_;
            // The selected row must be a valid index in both the ROI point list and the table
            // model; for example, row 3 with only 3 ROI points is skipped.
            if (currROIList != null &&
                ( selectedRow >= 0 && selectedRow < currROIList.getPointListExtents().length()) &&
                ( selectedRow < enteredPointsTableModel_.getRowCount())) {
              currROIList.hide();
              EnteredPointItem item = enteredPointsTableModel_.getValueAt(selectedRow);
              if (item.getImagePointIndex() != -1) {
                currROIList.setSelectedPoint(item.getImagePointIndex());
                currROIList.highlightSelectedPoint();
              } else {
                currROIList.setSelectedPoint(-1);
                currROIList.highlightSelectedPoint();
              }
              currROIList.setSelected(false);
              currROIList.show();
            }
          }
          else if( calibTabbedPane_.getSelectedIndex() == 0 ) {
            // On tab 0 the pixel line is shown only while the pixel settings radio button is
            // selected.
            if (calibPixelSettingsRB_.isSelected()) {
              if (pixelLineROI_ == null) {
                // setDefaultPixelLine also assigns a new pixelLineROI_ as a side effect, which is
                // the ROI added below.
                Point2D.Double points[] = setDefaultPixelLine();

                if(points != null && points.length == 2) {
                  pixelLineTableModel_.clearTable();
                  for (int i = 0; i < points.length; i++) {
                    pixelLineTableModel_.setValueAt(i,
                        new WTPoint(points[i].getX(), points[i].getY()));
                  }

                  setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                }
              }else {
                WTPoint[] points = pixelLineTableModel_.getPointList().getList();
                // Both points at (0,0) means the line was made while no image was present, so it
                // is rebuilt now from the real image size.
                if(points.length == 2 &&(points[0].getX()== 0 && points[0].getY()== 0 &&
                                         points[1].getX()== 0 && points[1].getY()== 0)) {
                  Point2D.Double pointss[] = setDefaultPixelLine();
                  if (pointss != null && pointss.length == 2) {
                    pixelLineTableModel_.clearTable();
                    for (int i = 0; i < pointss.length; i++) {
                      pixelLineTableModel_.setValueAt(i,
                          new WTPoint(pointss[i].getX(), pointss[i].getY()));
                    }
                    setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                  }

                }else {
                  // A line the user has already placed is kept and only added back to the editor.
                  setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                }
              }

            }
          }


        }
      }else {
        // With no image, the table is filled with the two (0,0) points. The new line ROI is not
        // added to the editor, and these zeros cause the line to be rebuilt once an image appears.
        if( calibTabbedPane_.getSelectedIndex() == 0 && calibPixelSettingsRB_.isSelected()) {
          Point2D.Double points[] = setDefaultPixelLine();
          if(points != null && points.length == 2) {
            pixelLineTableModel_.clearTable();
            for (int i = 0; i < points.length; i++) {
              pixelLineTableModel_.setValueAt(i,
                                              new WTPoint(points[i].getX(),
                  points[i].getY()));
            }
          }
        }

      }
      // The calibrate button is enabled only when the editor has an image, live mode is off, and
      // accessLevel_ is neither 0 nor 1. This check runs whether or not an image was found above.
      if( setupPanel_.imagePanel_.roiEditor_.getImage()!= null &&!liveButton_.isSelected()){
        if( accessLevel_ == 0 || accessLevel_ == 1 )
          calibButton_.setEnabled(false);
        else
          calibButton_.setEnabled(true);
      }
      else
        calibButton_.setEnabled(false);

    }

    /**
     * Finds the clicked point in the table by equals, searching the real world column when
     * rwPoints is true and the image column otherwise. The first match is selected and scrolled
     * into view. With no match, the selection is cleared and the reorder buttons are reset with
     * -1. The add button is enabled only when no match is found, so a point already in the table
     * cannot be added again.
     */
    private void processPointSelection(WTPoint point, boolean rwPoints){
      boolean found = false;
      WTPoint[] list = null;
      if(rwPoints)
        list = enteredPointsTableModel_.getRWPointList().getList();
      else
        list = enteredPointsTableModel_.getImagePointList().getList();

      for(int i=0; i<list.length; i++) {
        if(point.equals(list[i])) {
          initializing_ = true;
          enteredPointsTable_.setRowSelectionInterval(i, i);
          enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
          found = true;
          initializing_ = false;
          break;
        }
      }

      if( !found ) {
        initializing_ = true;
        enteredPointsTable_.clearSelection();
        handleReorderButtonState(-1);
        initializing_ = false;
      }
      addPointButton_.setEnabled(!found);
    }


    /**
     * Always returns a two element array and replaces pixelLineROI_ with a new yellow line between
     * those points, with this panel registered as its listener. The new ROI is not added to the
     * editor here.
     */
    private Point2D.Double[]setDefaultPixelLine() {
      Point2D.Double[] points = null;
      double currImageWidth = 760;
      double currImageHeight = 480;
      CalibImage image=null;
      if( imageAcquire_!=null)
        image = imageAcquire_.getImage();
      else {
        image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
        if(image!= null && image.getHeight() <= 1 ) {
          image = null;
        }
      }
      points = new Point2D.Double[2];
      // For a 640 by 480 image, the points are (192, 240) and (256, 240): a horizontal line at mid
      // height from 30% to 40% of the width.
      if (image != null && image.getHeight() > 1) {
        currImageWidth = image.getWidth();
        currImageHeight = image.getHeight();

        points[0] = new Point2D.Double(currImageWidth * .3, currImageHeight * .5);
        points[1] = new Point2D.Double(currImageWidth * .4, currImageHeight * .5);
      }
      else {
        // With no usable image, both ends are (0,0), which displayROIs later treats as a line that
        // still needs to be placed.
        points[0] = new Point2D.Double(0,0);
        points[1] = new Point2D.Double(0,0);
      }

     pixelLineROI_ = new LineROI(points[0], points[1], 1.0, Color.YELLOW);
     pixelLineROI_.getNotifier().addListener(this);

      return points;
    }

  }
}

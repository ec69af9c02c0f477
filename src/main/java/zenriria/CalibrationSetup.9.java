/*
 * Binds the calibration card's Swing controls to properties of the tool instance. For the area
 * filter switch, the grey level threshold range and the image and real world point lists, it reads
 * each property's Port1 value, unwraps the VT value into its WT form, and on writes changes that
 * WT value and passes it back through setValue. The error labels are rebuilt from the error code
 * and reprojection figures fetched from the tool. Point generation runs the tool's point finder in
 * raw pixel mode, rebuilds the entered points table and then sets the reorder buttons for the
 * selected row. Most failures go to setupPanel_.displayErrorMessage or to a modal dialog.
 */
package zenriria;
import common.ConsoleUtils;
import common.RangeScrollBar;

import framework.PropertyReference;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import roieditor.CalibImage;
import roieditor.PolypointROI;
import roieditor.UnitConversion;

import vdcomm.WTBoolean;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRange1D;

import vdi.CalibrationTool;
import vdi.Port1;
import vdi.VTBoolean;
import vdi.VTPointList;
import vdi.VTRange1D;

// This file shows one part of the CalibrationSetup class, the calibration card panel and its
// handlers for error display, area filter, threshold range, point tables and reorder buttons.
// Members used here but declared elsewhere in the class:
//   private void updateGeneratedPointsROI(boolean bShow)
//   public void updateROIs(boolean bShow)
//   private WTCalibrationInfo fetchCalibInfo()
//   private boolean fetchCalibTimeStamp()
//   private int fetchCalibErrorCode()
//   private void fetchMaxReprojectionError()
//   private double fetchRMSReprojectionError()
//   private double getLightError(double error)
//   public class EnteredPointsTableModel extends AbstractTableModel
//   private class EnteredPointsCellEditor extends DefaultCellEditor
//   public class IndicatorLight extends JLabel
public class CalibrationSetup extends BaseToolSetup {

    /**
     * Panel for calibration tool.
     */
    public class CalibratePanel
        extends JPanel
        implements iToolSetupCard
    {
        /**
         * While true, handleFeaturePointTypeCombo skips writing the combo's selection to the
         * device.
         */
        private boolean initializing_;
        /**
         * For error code 0, index 0 shows the plain "None" message; any other index grades the
         * calibration from Excellent down to Very Poor.
         */
        private JComboBox modeCombo_;
        private JLabel calibErrorPixelSizeLabel_;
        private JLabel calibErrorPixelSizeValue_;
        private JLabel calibErrorManualValue_;
        private JLabel calibErrorTargetLabel_;
        private JLabel calibErrorTargetValue_;
        private JLabel avReprojErrorValue_;
        private JLabel maxReprojErrorValue_;
        private IndicatorLight errorTargetIndicatorLight_;
        private JLabel calibErrorPointsLabel_;
        private JLabel calibErrorPointsValue_;
        private JLabel avReprojPointsErrorValue_;
        private JLabel maxReprojPointsErrorValue_;
        private IndicatorLight errorPointsIndicatorLight_;
        private JLabel featureSizeRangeMinLabel_;
        private PatchableRealRangeFields areaRange_;
        private JLabel featureSizeRangeMaxLabel_;

        /**
         * Cached lower bound of the area range, stored as a double but cast to int whenever it is
         * checked. handleFeatureSizeRangeMax uses it to reject a maximum that is not above it.
         */
        private double featureSizeRangeMinValue_;
        /**
         * Cached upper bound of the area range. handleFeatureSizeRangeMin uses it to reject a
         * minimum that is not below it, so the two cached values keep min < max.
         */
        private double featureSizeRangeMaxValue_;

        /**
         * Selected exactly when the area filter is off; fetchEnableAreaFilter always sets it to
         * the opposite of customSizeRB_.
         */
        private JRadioButton autodetectSizeRB_;
        /**
         * Its selected state is what setEnableAreaFilter writes as the area filter flag.
         */
        private JRadioButton customSizeRB_;

        /**
         * Holds the manual grey level threshold as a min/max pair, mirrored to and from the tool
         * property.
         */
        private RangeScrollBar fixedThresholdRangeScroll_;
        
        /**
         * Hidden after point generation whenever the rebuilt table has at least one row; may be
         * null.
         */
        private PolypointROI rwPointsROI_;
        private JTable  enteredPointsTable_;        // table of image point, real world point pairs
        private EnteredPointsTableModel enteredPointsTableModel_;       // table model class mapping WTPointList to table format
        private EnteredPointsCellEditor enteredPointsCellEditor_; 
        private JButton deleteEnteredPointButton_;
        private JButton moveUpButton_;
        private JButton moveDownButton_;

        /**
         * Writes its own selection to the device when changed, unless initializing_ is set.
         */
        private PatchableAutoComboBox featurePointTypeCombo_;

        /**
         * Shared instance used to parse text fields and range-check the parsed numbers.
         */
        private final ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        
        /**
         * Clears all eight value labels and hides both indicator lights on every call. With
         * initialize true it stops there. Otherwise it refills the labels only when a calibration
         * timestamp is reported or the error code is nonzero.
         */
        private void updateCalibErrorDisplay( boolean initialize )
        {
            // Clear previous error display
            avReprojErrorValue_.setText("");
            maxReprojErrorValue_.setText("");
            avReprojPointsErrorValue_.setText("");
            maxReprojPointsErrorValue_.setText("");
            calibErrorTargetValue_.setText("");
            calibErrorPixelSizeValue_.setText("");
            calibErrorManualValue_.setText("");
            calibErrorPointsValue_.setText("");

            errorTargetIndicatorLight_.setVisible( false );
            errorPointsIndicatorLight_.setVisible( false );

            // Default caption for every error label; it is replaced by "Calibration:" only for a
            // successful calibration when the mode index is not 0.
            String errorLabel = Localizer.getString("Camera_Setup_Calibration_Error") +":";

            if (!initialize)
            {
                boolean calibratedTimeStamp = fetchCalibTimeStamp();
                // The error code is fetched again for the switch below rather than reusing this
                // check.
                boolean calibErrorExists = fetchCalibErrorCode() != 0;

                if (calibratedTimeStamp || calibErrorExists )
                {
                    fetchMaxReprojectionError();
                    double avgError = fetchRMSReprojectionError();

                    String errorMsg = "";
                    String errorTT = "";
                    // Grades the calibration: lightError below 0.5 is Excellent, below 1.5 Good,
                    // below 3 Fair, below 5 Poor, otherwise Very Poor. For example, 2.0 gives
                    // Fair. At 5 or more with avgError equal to -1, no branch matches and the
                    // message stays empty.
                    double lightError = getLightError( (double) avgError );

                    // Codes 1 to 9 each map to a fixed message key and tooltip key. Any other code
                    // leaves both empty, so the value labels show blank text.
                    switch ( fetchCalibErrorCode() ) {
                        case 0: // Success
                            if( modeCombo_.getSelectedIndex() ==0 ) {
                                errorMsg = Localizer.getString("None");
                                errorTT = Localizer.getString("Camera_Setup_Calibration_Error_None_TT");
                            }
                            else {
                                // A null tooltip removes any tooltip left on the value labels by
                                // an earlier call.
                                errorTT = null;
                                errorLabel = Localizer.getString("Calibration") +":";
                                if (lightError < 0.5) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Execellent");
                                } else if (lightError < 1.5) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Good");
                                } else if (lightError < 3) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Fair");
                                } else if (lightError < 5) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Poor");
                                } else if (avgError != -1) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Very_Poor");
                                }
                            }
                            break;
                        case 1: // Unknown error
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Unknown");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT");
                            break;
                        case 2: // No input image
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_No_Image");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalNoImage_TT");
                            break;
                        case 3: // Target not found
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Target_Not_Found");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTargetNotFound_TT");
                            break;
                        case 4: // Too few points found
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Too_Few_Points");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTooFewPoints_TT");
                            break;
                        case 5: // Mismatch in lengths of image and real world points
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Points_List_Mismatch");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalPointListsDoNotMatch_TT");
                            break;
                        case 6: // Invalid length parameter
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Invalid_Length");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalInvalidLength_TT");
                            break;
                        case 7: // Intrinsics estimation failed
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Intrinsics_Estimation_Failed");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalIntrinsicsEstimationFailed_TT");
                            break;
                        case 8: // Real world point computation failed
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Real_World_Estimation_Failed");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalRealWorldEstimationFailed_TT");
                            break;
                        case 9: // Collinear points
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed");
                            errorTT = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed_TT");
                            break;
                        default:
                            break;
                    }

                    // The same caption and message go to every view's labels so that all
                    // calibration modes agree. The manual view has only a value label here, so it
                    // gets the message but no caption.
                    calibErrorPointsLabel_.setText(errorLabel);
                    calibErrorTargetLabel_.setText(errorLabel);
                    calibErrorPixelSizeLabel_.setText(errorLabel);
                    calibErrorTargetValue_.setText(errorMsg);
                    calibErrorPixelSizeValue_.setText(errorMsg);
                    calibErrorPointsValue_.setText(errorMsg);
                    calibErrorManualValue_.setText(errorMsg);

                    // The tooltip is set on every call that reaches this point, so a stale tooltip
                    // from an earlier error does not survive.
                    calibErrorTargetValue_.setToolTipText( errorTT );
                    calibErrorPixelSizeValue_.setToolTipText( errorTT );
                    calibErrorPointsValue_.setToolTipText( errorTT );
                    calibErrorManualValue_.setToolTipText( errorTT );
                }
            }

        }

        /**
         * Mirrors the tool's "Enable Area Filter" flag into the radio buttons and enables the
         * range fields and their labels only while the filter is on. A missing property brings up
         * a modal error dialog. Cast failures or other exceptions are reported through
         * displayErrorMessage instead.
         */
        private void fetchEnableAreaFilter() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Enable Area Filter");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    // Assumes the port holds a VTBoolean; any other type throws ClassCastException
                    // and is caught below.
                    VTBoolean vtBool = (VTBoolean)port.getValue();
                    WTBoolean wtBool = (WTBoolean)vtBool.getAsWTBase();
                    boolean enabled = wtBool.getVal();
                    customSizeRB_.setSelected( enabled );
                    autodetectSizeRB_.setSelected( !enabled );

                    featureSizeRangeMinLabel_.setEnabled( enabled );
                    featureSizeRangeMaxLabel_.setEnabled( enabled );
                    areaRange_.setEnabled( enabled );
                }
                else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Enable_Area_Filter_Read_Error"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                    dialog.setVisible(true);
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * The reverse of fetchEnableAreaFilter: writes customSizeRB_'s state to the property and
         * enables or disables the range fields to match. A missing property is skipped without a
         * dialog, unlike the fetch.
         */
        private void setEnableAreaFilter() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Enable Area Filter");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();

                    VTBoolean vtBool = (VTBoolean)port.getValue();
                    WTBoolean wtBool = (WTBoolean)vtBool.getAsWTBase();
                    boolean enabled = customSizeRB_.isSelected();
                    wtBool.setVal( enabled );
                    // The updated WTBoolean is wrapped in a new VTBoolean before being written,
                    // instead of being written back into the existing VT value.
                    port.setValue(new VTBoolean(wtBool));

                    featureSizeRangeMinLabel_.setEnabled( enabled );
                    featureSizeRangeMaxLabel_.setEnabled( enabled );
                    areaRange_.setEnabled( enabled );
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Validates a new area minimum typed into the start field. A null parse result ends the
         * method with nothing written. The accepted range is 0 to max-1; for example, with a
         * cached max of 500, values 0 through 499 pass. On a pass, areaRange_ is written to the
         * device; on a fail, the fields are refreshed from the device, discarding the typed text.
         */
        private void handleFeatureSizeRangeMin() {
            double prevVal = featureSizeRangeMinValue_;

            // The previous minimum is passed as the fallback value for the parse.
            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"), areaRange_.getStartTextField(), new Integer((int)prevVal));

            if (val != null) {
                if( consoleUtils_.isIntegerTextInRange( Localizer.getString("Camera_Calibration_Tab"), val, areaRange_.getStartTextField(), 
                        (int)prevVal, 0, (int)featureSizeRangeMaxValue_-1 ) )
                {
                    try {
                        areaRange_.writeToDevice();
                        // The cache is updated only after writeToDevice returns, so a failed write
                        // leaves the old minimum in place.
                        featureSizeRangeMinValue_ = val.intValue();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
                else {
                    try {
                        areaRange_.refresh();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }
        }

        /**
         * Validates a new area maximum typed into the end field, in the same way as the minimum.
         * It accepts values from min+1 up to Integer.MAX_VALUE; for example, with a cached min of
         * 20, the smallest accepted value is 21. A rejected value is undone by refreshing the
         * fields from the device.
         */
        private void handleFeatureSizeRangeMax() {
            double prevVal = featureSizeRangeMaxValue_;

            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"), areaRange_.getEndTextField(), new Integer((int)prevVal));

            if (val != null) {
                if( consoleUtils_.isIntegerTextInRange( Localizer.getString("Camera_Calibration_Tab"), val, areaRange_.getEndTextField(), 
                        (int)prevVal, (int)featureSizeRangeMinValue_+1, Integer.MAX_VALUE ) )
                {
                    try {
                        areaRange_.writeToDevice();
                        // As with the minimum, the cached maximum changes only after a successful
                        // device write.
                        featureSizeRangeMaxValue_ = val.intValue();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
                else {
                    try {
                        areaRange_.refresh();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }
        }

        /**
         * Copies the tool's manual grey level threshold into the scroll bar's min and max. A null
         * WT range brings up a modal error dialog. A missing property does nothing.
         */
        private void fetchThresholdRange() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Manual Grey Level Threshold");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRange1D vtRange = (VTRange1D)port.getValue();
                    WTRange1D wtThresholdRange = (WTRange1D)vtRange.getAsWTBase();
                    if( wtThresholdRange != null ) {
                        fixedThresholdRangeScroll_.setMinRange( wtThresholdRange.getStart() );
                        fixedThresholdRangeScroll_.setMaxRange( wtThresholdRange.getEnd() );
                    }
                    else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Grey_Level_Threshold_Read_Error"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Writes the scroll bar's min and max into the existing WTRange1D, stores that range back
         * into the same VTRange1D and sets it on the port. A null WT range brings up the same
         * read-error dialog as fetchThresholdRange.
         */
        private void setThresholdRange() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Manual Grey Level Threshold");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRange1D vtRange = (VTRange1D)port.getValue();
                    WTRange1D wtThresholdRange = (WTRange1D)vtRange.getAsWTBase();
                    if( wtThresholdRange != null ) {
                        wtThresholdRange.setStart( fixedThresholdRangeScroll_.getMinRange() );
                        wtThresholdRange.setEnd( fixedThresholdRangeScroll_.getMaxRange());
                        vtRange.set(wtThresholdRange);
                        port.setValue(vtRange);
                    }
                    else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Grey_Level_Threshold_Read_Error"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * With raw true, installs a freshly constructed WTCalibrationInfo in both the calibration
         * image and the unit conversion and selects display units 1. With raw false, it installs
         * the tool's calibration info and selects units 0. Nothing changes if the image cannot
         * produce a WTImage, or if the fetched info is null.
         */
        void setRawPixelMode( boolean raw ) {
            CalibImage calIm = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
            WTImage wtImage = calIm.createWTImage();
            if( null != wtImage ) {
                WTCalibrationInfo calInfo = raw ? new WTCalibrationInfo() : fetchCalibInfo();
                if( null == calInfo ) {
                    return;
                }
                calIm.setCalibrationInfo( calInfo );
                UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
                uc.setCalibrationInfo( calInfo );
                setupPanel_.imagePanel_.roiEditor_.setDisplayUnits( raw ? 1 : 0 );
            }
        }

        private void handleFeaturePointTypeCombo() {
            // Skipping writes while initializing keeps programmatic selection changes from being
            // sent back to the device.
            if(!initializing_) {
                try {
                    featurePointTypeCombo_.writeToDevice();
                    
                }
                catch ( Exception e ) {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Feature_Point_Type_Error"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

        /**
         * Runs point detection and rebuilds the entered points table from the table model's lists.
         * The wait cursor is restored in the finally block on every path, including the silent
         * return on an exception.
         */
        private void handleGeneratePointsButton() {
            Cursor currCursor = this.getCursor();
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // An active cell edit is stopped first, so that its value reaches the model before
                // the point lists are read below.
                if (enteredPointsTable_.isEditing()) {
                    enteredPointsCellEditor_.fireEditingStopped();
                }

                // calculate feature points
                setRawPixelMode( true );
                ((CalibrationTool)toolInstance_).FindCalibrationPointsMethod();
                setupPanel_.imagePanel_.updateROIs();
  
                // Without an image in the ROI editor, the table is left untouched and an error
                // dialog is shown.
                if (setupPanel_.imagePanel_.roiEditor_.getImage() != null) {
                    WTPointList wtImagePointList = enteredPointsTableModel_.getImagePointList();
                    WTPoint[] imagePoints = wtImagePointList.getList();
                    WTPointList wtRWPointList = enteredPointsTableModel_.getRWPointList();
                    WTPoint[] rwPoints = wtRWPointList.getList(); 
  
                    ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();           
                    ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();  
                    // Both arrays are indexed by the real world count, so the image list must be
                    // at least as long. For example, a pair with RW (0,0) and image (0,0) is
                    // dropped, while RW (0,0) with image (12,5) is kept.
                    for (int i = 0; i < rwPoints.length; i++) {
                        // drop a pair only if both its real world and image point are all zero
                        if (rwPoints[i].getX() != 0 || rwPoints[i].getY() != 0 || imagePoints[i].getX() != 0 || imagePoints[i].getY() != 0) {
                            updatedImagePoints.add(imagePoints[i]);
                            updatedRWPoints.add(rwPoints[i]);
                        }
                    }

                    // The table is empty while the two ROI updates run; the kept pairs are added
                    // back afterwards.
                    enteredPointsTableModel_.clearTable(); 

                    updateGeneratedPointsROI(true);
                    updateROIs(true);    
  
                    // Add all valid generated points back into the table 
                    for (int i = 0; i <updatedImagePoints.size() ; i++) {
                        // Kept pairs are stored at consecutive indices from 0, so dropped rows
                        // leave no gaps.
                        enteredPointsTableModel_.setValueAt(i, updatedImagePoints.get(i), updatedRWPoints.get(i));
                    }

                    // Delete is possible only when at least one row remains.
                    deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

                    // Selects the first row and scrolls it into view. Because row 0 is then
                    // selected, handleReorderButtonState(0) disables move up.
                    if (enteredPointsTableModel_.getRowCount() > 0) {
                        enteredPointsTable_.setRowSelectionInterval(0, 0);
                        enteredPointsTable_.scrollRectToVisible(
                        new Rectangle(enteredPointsTable_.getCellRect(
                        enteredPointsTable_.getSelectedRow(), 0, true)));
                        //enable reorder buttons if there are at least 1 points
                        handleReorderButtonState(0);  // row 0 is selected
                        if (rwPointsROI_ != null){
                            rwPointsROI_.setVisible(false);
                        }
                    }  

                }
                else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane( Localizer.getString("No_Image"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            } catch (Exception e) {
                // errors while generating points are ignored
                return;
            } finally {
                setCursor( currCursor );
            }
        }


        /**
         * Copies the table model's image point list into the "Image Points" property's VTPointList
         * and writes it back to the port. A missing property is skipped without notice.
         */
        private void setImagePointsFromTable() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Image Points");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = enteredPointsTableModel_.getImagePointList();

                    vtList.set(wtList);
                    port.setValue(vtList);
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Copies the table model's real world point list into the "Real World Points" property in
         * the same way as setImagePointsFromTable. Call both when the table changes, so that the
         * two property lists keep the same length.
         */
        private void setRealWorldPointsFromTable() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Real World Points");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = enteredPointsTableModel_.getRWPointList();

                    vtList.set(wtList);
                    port.setValue(vtList);
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Maps a selected row index to the move up and move down states. -1 disables both, row 0
         * disables only move up, the last row disables only move down, and any row in between
         * enables both. For example, in a five-row table, row 4 enables move up only.
         */
        private void handleReorderButtonState(int selectedRow) {
            // enable/disable the reorder buttons depending on the selected point
            if (selectedRow == -1) {   //nothing is selected, disable both reorder buttons
                moveUpButton_.setEnabled(false);
                moveDownButton_.setEnabled(false);
            } 
            else if (selectedRow == 0) {  //first point is selected, disable moveUpButton_
                moveUpButton_.setEnabled(false);
                moveDownButton_.setEnabled(true);
            } 
            else if (selectedRow == enteredPointsTable_.getRowCount() - 1) { //last point is selected, disable moveDownButton_
                moveDownButton_.setEnabled(false);
                moveUpButton_.setEnabled(true);
            } 
            else { // other points are selected
                moveUpButton_.setEnabled(true);
                moveDownButton_.setEnabled(true);
            }            
        }
    }

}

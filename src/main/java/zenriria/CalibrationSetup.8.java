package zenriria;
import common.ConsoleUtils;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import roieditor.CalibImage;
import roieditor.LineROI;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTDateAndTime;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

import vdi.CalibrationTool;
import vdi.Port1;
import vdi.VTCalibrationInfo;
import vdi.VTDateAndTime;
import vdi.VTInteger;
import vdi.VTPointList;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CalibrationSetup extends BaseToolSetup {


	/**
	 * The panel for calibration.
	 *
	 * @see BaseSetupPanel
	 */
	public class CalibratePanel extends JPanel implements iToolSetupCard {

		private boolean	initializing_;

		/**
		 * Pixel Line pane
		 */
		private JTable pixelLineTable_;
		private JScrollPane pixelLineScroll_;
		private PixelLineTableModel pixelLineTableModel_;
		private PixelLineCellEditor pixelLineCellEditor_;
		private LineROI pixelLineROI_;

		/**
		 * Calibration Targets pane
		 */
		private PatchableRealTextField targetPitchText_;
		private JLabel avReprojErrorValue_;
		private JLabel maxReprojErrorValue_;
		private IndicatorLight errorTargetIndicatorLight_;

		/**
		 * Reference Points pane
		 */
		private JLabel avReprojPointsErrorValue_;
		private JLabel maxReprojPointsErrorValue_;
		private IndicatorLight	errorPointsIndicatorLight_;
		private JTable enteredPointsTable_;
		private EnteredPointsCellEditor enteredPointsCellEditor_;

		/**
		 * Current Calibration pane
		 */
		private JLabel lensDistortDisplay_;
		private JLabel unitsPPDisplay_;
		private JLabel originDisplay_;
		private JLabel perspectiveDisplay_;
		private JLabel dxSxDisplay_;
		private JLabel calibModeDisplay_;
		private JLabel calibTimeDisplay_;

		private final ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

		private void handleTargetPitch() {
			try {
				double prevVal = targetPitchText_.dValue_;
				targetPitchText_.writeToDevice();
				// The display is cleared only when writing actually changed the pitch, since the
				// old calibration no longer matches it.
				if (targetPitchText_.dValue_ !=  prevVal) {
					updateCurrCalibDisplay(null);  // Clear the display
					updateCalibErrorDisplay(true);
				}
			}  catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Get two point values from calibration tool, and update graphic ROI
		 */
		private void fetchTwoPoints() {
			try {
				// Get current two points and graphically show them
				PropertyReference propRef = toolInstance_.getProperty("Two Points");  // Internal property name of Two Points
				if (propRef != null) {
					Port1  port = (Port1)propRef.getProperty();
					VTPointList vtPointList = (VTPointList)port.getValue();
					WTPointList twoPoints = (WTPointList)vtPointList.getAsWTBase();

					//pixelLineROI_ expects pixel coordinates.
					WTPoint[] points = twoPoints.getList();

					// Anything other than exactly two points, including a null list, is replaced
					// by the default line.
					if (points != null && points.length == 2) {


						//set values in table, defaults to no row selected.  This repopulates the table, so need to set focus after
						pixelLineTableModel_.clearTable();
						for (int i = 0; i < points.length; i++) {
							pixelLineTableModel_.setValueAt(i, points[i]);
						}
						//update pixelLine ROI line position to show new values
						Point2D startPt = new Point2D.Double(points[0].getX(), points[0].getY());
						Point2D endPt = new Point2D.Double(points[1].getX(), points[1].getY());
						if (pixelLineROI_ == null) {
							pixelLineROI_ = new LineROI(startPt, endPt, 1.0, Color.YELLOW);
							pixelLineROI_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Two_Points_ROI_TT"));
							pixelLineROI_.setName("TwoPointROI");
							setupPanel_.imagePanel_.showNonPortROI(pixelLineROI_);
							// A newly created ROI is added to the image panel but starts hidden.
							pixelLineROI_.setVisible(false);
						}else {
							//if ROI exists, update the location and shape.
							initializing_ = true;
							pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY()));
							initializing_ = false;
						}
					}else {
						//create Default two points and display them, also set the CalibrationTool property values.
						setDefaultPixelLine();
						if (pixelLineROI_ != null) {
							WTLineSegment extents = pixelLineROI_.getLineExtents();
							WTPoint start = extents.getStartPt();
							WTPoint end = extents.getEndPt();

							// save table selection
							int selectedRow =  pixelLineTable_.getSelectedRow();
							// Only rows 0 and 1 exist once the table is refilled with two points,
							// so any other selection, including none (-1), falls back to row 0.
							if (selectedRow > 1 || selectedRow < 0) {
								selectedRow = 0;  //default to selecting first row.
							}
							//set these two points into table
							pixelLineTableModel_.clearTable();  // clean up any potential overflow points.
							pixelLineTableModel_.setValueAt(0, start);
							pixelLineTableModel_.setValueAt(1, end);
							pixelLineScroll_.getViewport().setView(pixelLineTable_);
							// restore table selection
							pixelLineTable_.setRowSelectionInterval(selectedRow, selectedRow);

							//send the points back to the tool so we have the same value in both spots.
							setTwoPoints();
						}
					}
				}else {  //Display error
					Object[] options	= { Localizer.getString("OK") };
					JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Two_Points_Read_Error"),
							JOptionPane.ERROR_MESSAGE,
							JOptionPane.DEFAULT_OPTION,
							null,
							options,
							options[0]);
					JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
					dialog.setVisible(true);
				}

			}catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

		}

		/**
		 * Set the calibration tool P1 and P2 values
		 */
		private void setTwoPoints() {
			WTLineSegment extents = pixelLineROI_.getLineExtents();
			WTPoint start = extents.getStartPt();
			WTPoint end = extents.getEndPt();
			WTPoint[] points = new WTPoint[2];
			points[0] = start;
			points[1] = end;


			WTPointList pointList = new WTPointList(points);
			try {
				PropertyReference propRef = toolInstance_.getProperty("Two Points");
				if (propRef != null) {
					Port1  port = (Port1)propRef.getProperty();
					VTPointList vtPointList = (VTPointList)port.getValue();
					vtPointList.set(pointList);
					port.setValue(vtPointList);
				}
			}  catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

		}

		/**
		 * Set the default value in the pixelline ROI: 30% and 40% of the image width at half
		 * its height, or both points at the origin if no image is available.
		 * @return Point2D.Double[] { point1, point2 }
		 */
		private Point2D.Double[] setDefaultPixelLine() {
			Point2D.Double[] linePoints = null;
			//Create a horizontal pixel line at half the image height
			//Get the pixel dimensions of the image.
			double currImageWidth = 760.0;
			double currImageHeight = 480.0;
			CalibImage image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
			// An image of height 1 or less counts as not available, and the 760 x 480 defaults are
			// not used for the line in that case.
			if (image != null &&  image.getHeight() <= 1) {
				image = null;  //failed to get CalibImage.
			}

			// Calculate default points
			linePoints = new Point2D.Double[2];
			if (image != null && image.getHeight() > 1) {
				currImageWidth = image.getWidth();
				currImageHeight = image.getHeight();
				// For a 640 x 480 image the line runs from (192, 240) to (256, 240).
				linePoints[0] = new Point2D.Double(currImageWidth * 0.3, currImageHeight * 0.5);
				linePoints[1] = new Point2D.Double(currImageWidth * 0.4, currImageHeight * 0.5);
			} else {
				// With no usable image both end points sit at the origin.
				linePoints[0] = new Point2D.Double(0.0, 0.0);
				linePoints[1] = new Point2D.Double(0.0, 0.0);
			}
			//Display points
			if (pixelLineROI_ == null) {
				pixelLineROI_ = new LineROI(linePoints[0], linePoints[1], 1.0, Color.YELLOW);
				pixelLineROI_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Two_Points_ROI_TT"));
				pixelLineROI_.setName("TwoPointROI");
				//add the new ROI to the image panel.  
				setupPanel_.imagePanel_.showNonPortROI(pixelLineROI_);
				pixelLineROI_.setVisible(false);
			} else {
				// ROI exists, move it to the default points.  
				initializing_ = true;
				pixelLineROI_.setEndPoints(new Line2D.Double(linePoints[0].getX(), linePoints[0].getY(), linePoints[1].getX(), linePoints[1].getY()));
				initializing_ = false;
			}
			return linePoints;
		}

		/**
		 * CalibrationTool.getCalibrationInfo() requires a call through vdcomm.
		 * @return calibration info.
		 */
		private WTCalibrationInfo fetchCalibInfo() {
			WTCalibrationInfo calibInfo = null;
			ErrorTypeHolder err = new ErrorTypeHolder();
			calibInfo = ((vdcomm.CalibrationTool)((CalibrationTool)toolInstance_).
					getVdcommActualTool()).getCalibrationInfo(err);
			// Any result other than kOk returns null, which callers treat as not calibrated and
			// use to clear the display.
			if (err.value != ErrorType.kOk) {
				setupPanel_.displayErrorMessage("Could not getCalibrationInfo()");
				calibInfo = null;
			}

			return calibInfo;
		}

		/**
		 * Try to read new calibration info from tool.
		 * @return TRUE if calibration info read, FALSE if it could not be read.
		 */
		private boolean fetchCalibTimeStamp() {
			boolean calibrated = false;
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Info");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTCalibrationInfo vtInfo = (VTCalibrationInfo) port.getValue();
					WTCalibrationInfo wtInfo = (WTCalibrationInfo) vtInfo.getAsWTBase();
					WTDateAndTime wtDate = new WTDateAndTime(wtInfo.getTimeStamp());

					// Only the date and time argument is supplied; the other two are null.
					VTDateAndTime vtDate = new VTDateAndTime(null, wtDate, null);
					calibTimeDisplay_.setText(vtDate.toString());
					calibrated = true;
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			return calibrated;
		}

		private int fetchCalibErrorCode() {
			// -1 is returned when the property is missing or reading it fails.
			int calibError = -1;
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Error Code");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtInt = (VTInteger) port.getValue();
					WTInteger wtInt = (WTInteger) vtInt.getAsWTBase();
					calibError =  wtInt.getVal();

				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			return calibError;
		}

		private void fetchMaxReprojectionError() {
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Info");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTCalibrationInfo vtInfo = (VTCalibrationInfo) port.getValue();
					WTCalibrationInfo wtInfo = (WTCalibrationInfo) vtInfo.getAsWTBase();
					double error = wtInfo.getMaxReprojectionError();
					maxReprojErrorValue_.setText(consoleUtils_.formatDecimalToText(error, "###0.00"));
					maxReprojPointsErrorValue_.setText(consoleUtils_.formatDecimalToText(error, "###0.00"));
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

		}

		private double fetchRMSReprojectionError() {
			// 0 is returned when the calibration info cannot be read.
			double avgError = 0.;
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Info");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTCalibrationInfo vtInfo = (VTCalibrationInfo) port.getValue();
					WTCalibrationInfo wtInfo = (WTCalibrationInfo) vtInfo.getAsWTBase();
					avgError = wtInfo.getRmsReprojectionError();
					avReprojErrorValue_.setText(consoleUtils_.formatDecimalToText(avgError, "###0.00"));
					avReprojPointsErrorValue_.setText(consoleUtils_.formatDecimalToText(avgError, "###0.00"));

					double lightError =	getLightError(avgError); 
					// The light error is clamped to 0..5 by getLightError, so flippedError runs
					// from 5 (no error) down to 0 (5 px or a non-zero error code); times 16/360
					// this gives hues from about 0.222 down to 0, e.g. an RMS error of 1.0 gives 4
					// * 16/360 ≈ 0.178.
					double flippedError = 5. - lightError;
					final double hueMultiplier = 16./360.;
					//Flip the error so that no error gives the greenest hue and 5 pixels error gives red (0)
					errorTargetIndicatorLight_.setHSBShading(flippedError * hueMultiplier, 100, 100);
					errorPointsIndicatorLight_.setHSBShading(flippedError * hueMultiplier, 100, 100);
					errorTargetIndicatorLight_.setVisible(true);
					errorPointsIndicatorLight_.setVisible(true);
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());

				// If the calibration info cannot be read, both lights are forced to plain red so a
				// stale hue is never left showing.
				errorTargetIndicatorLight_.setShading(255, 0, 0);
				errorPointsIndicatorLight_.setShading(255, 0, 0);
				errorTargetIndicatorLight_.setVisible(true);
				errorPointsIndicatorLight_.setVisible(true);
			}

			return avgError;
		}

		private double getLightError(double error) {
			double lightError = error;
			// A negative or above-5 error, or any calibration error code other than 0 (including
			// -1 when the code cannot be read), is shown as the worst value so the light turns
			// red.
			if (error < 0 || error > 5 || fetchCalibErrorCode() != 0)
				lightError = 5.;
			return lightError;
		}

		/**
		 * Call Calibrate method on Tool.
		 */
		private void handleCalibrate() {
			Cursor noWaitCursor = getCursor();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			updateGeneratedPointsROI(false);  //hide the generated reference points

			try {
				// Pending cell edits are committed first so the values being typed reach the
				// tables before the points are read from them.
				if (enteredPointsTable_.isEditing()) {
					enteredPointsCellEditor_.fireEditingStopped();
				}
				if (pixelLineTable_.isEditing()) {
					pixelLineCellEditor_.fireEditingStopped();
				}
				
				//retrieves real world points from table and sets them in the CalibrationTool
				setRealWorldPointsFromTable();

				((CalibrationTool)toolInstance_).Calibrate();
			} catch (Exception ex) {
				// a failed calibration reports "Failed"; that is not shown as an error message
				if (! "Failed".equals(ex.getMessage())) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
			// The outputs and displays are refreshed even when calibration threw, so the panel
			// reflects the tool's state after any attempt.
			readToolOutputs();
			updateCalibErrorDisplay(false);
			WTCalibrationInfo calibInfo = fetchCalibInfo();
			updateCurrCalibDisplay(calibInfo);

			// The cursor is restored last; an exception escaping the steps after the try would
			// leave the wait cursor showing.
			setCursor(noWaitCursor);
		}

		/**
		 * Update text display of current calibration info
		 * @param calibInfo
		 */
		private void updateCurrCalibDisplay(WTCalibrationInfo calibInfo) {

			if (calibInfo != null) { //calibrated.
				if (calibInfo.isLensDistortionCorrected()) {
					lensDistortDisplay_.setText(Localizer.getString("Enabled"));
				}else{
					lensDistortDisplay_.setText(Localizer.getString("Disabled"));
				}
				unitsPPDisplay_.setText(BaseSetupPanel.formatReal(calibInfo.getUnitsPerPixel(),"###0.000000"));
				//Perspective is disabled when the homography is the identity matrix.
				double[] H = calibInfo.getIdealToRWCHomography();
				if (H[0] == 1.0 && H[1] == 0.0 && H[2] == 0.0 &&
						H[3] == 0.0 && H[4] == 1.0 && H[5] == 0.0 &&
						H[6] == 0.0 && H[7] == 0.0 && H[8] == 1.0) {

					perspectiveDisplay_.setText(Localizer.getString("Disabled"));
				}else {
					perspectiveDisplay_.setText(Localizer.getString("Enabled"));
				}
				//Origin is disabled when its offset and angle are all near zero.
				double tolerance = .1;
				WTOrigin origin = calibInfo.getPixelToRealWorld();

				if (origin != null && Math.abs(origin.getPoint().getX()) < tolerance && 
						Math.abs(origin.getPoint().getY()) < tolerance &&
						Math.abs(origin.getAngle()) < tolerance ) {
					originDisplay_.setText(Localizer.getString("Disabled"));	
				}else {
					originDisplay_.setText(Localizer.getString("Enabled"));
				}
				// A reflected real-world Y axis is shown as right-handed.
				dxSxDisplay_.setText(Localizer.getString(calibInfo.getRealWorldYReflected() ? "Right_Handed" : "Left_Handed"));
				int mode = calibInfo.getCalibrationMode();
				String modeText = "";
				switch (mode) {
				case 0: modeText = Localizer.getString("Circles_Hexagon"); 
				break;
				case 1: modeText = Localizer.getString("Circles_Grid");
				break;
				case 2: modeText = Localizer.getString("Checkerboard");
				break;
				case 3: modeText = Localizer.getString("Real_World_Coordinates");
				break;
				case 4: modeText = Localizer.getString("Calib_Setup_Manual");
				break;
				case 5: modeText = Localizer.getString("Calib_Setup_Two_Points");
				break;
				// An unknown mode leaves the mode text empty.
				default:
				}

				calibModeDisplay_.setText(modeText);

				vdm.WTDateAndTime dateTime = calibInfo.getTimeStamp();
				WTDateAndTime wtDate = new WTDateAndTime(dateTime);
				VTDateAndTime vtDate = new VTDateAndTime(null, wtDate, null);
				calibTimeDisplay_.setText(vtDate.toString());
			}else {
				// A null calibration blanks every field of the current calibration pane.
				unitsPPDisplay_.setText("");
				originDisplay_.setText("");
				lensDistortDisplay_.setText("");
				perspectiveDisplay_.setText("");
				dxSxDisplay_.setText("");
				calibModeDisplay_.setText("");
				calibTimeDisplay_.setText("");
			}
		}

	}
}

package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import roieditor.NotificationListener;
import roieditor.RectangleROI;
import roieditor.UnitConversion;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.ScanArea;
import vdcomm.WTInteger;
import vdi.VisionDevice1;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup {

ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
ImageAcquire imageAcquire_;
Camera camera_;
VisionDevice1 visionDevice_;
private boolean initWhiteBalanceROI_;
JToggleButton liveButton_;
private JSlider offsetSlider_;

/**
 * Displays the contents for the options tab
 */
public class OptionsSetupPanel  extends JPanel
                                implements iToolSetupCard, NotificationListener
{
	private JTabbedPane tabbedPane_;
	private JTextField offsetLevelText_;
	private JTextField leftScanText_;
    private JTextField rightScanText_;
    private JTextField topScanText_;
    private JTextField bottomScanText_;
    private JLabel pointCloudTransferNote_;
    private JTextField overlapText_;
	private JTextField redGainText_;
	private JTextField blueGainText_;

	// Current colour gains and their limits
	private int redGain_;
	private int redGainMin_;
	private int redGainMax_;
	private int blueGain_;
	private int blueGainMin_;
	private int blueGainMax_;

	//Keep track of image size changes for partial scan
	private RectangleROI partScanROI_;
	private int leftEdge_;
	private int leftEdgeMin_;
	private int leftEdgeMax_;
	private int rightEdge_;
	private int rightEdgeMin_;
	private int rightEdgeMax_;
	private int topEdge_;
	private int topEdgeMin_;
	private int topEdgeMax_;
	private int bottomEdge_;
	private int bottomEdgeMin_;
	private int bottomEdgeMax_;
	private int scanOverlap_;
	private int scanOverlapMin_;
	private int scanOverlapMax_;
	private boolean restoredDefaults_;

	// keep track of the increments for each edge, in pixels
	private int widthIncr_;
	private int heightIncr_;
	private int leftEdgeIncr_;
	private int topEdgeIncr_;

    //Keep track of 3D availability and display setting
    private boolean threeDAvailable_;
    private JComboBox output3D_;

	/**
	 * Ensure the offset level text is within the valid range when the
	 * user changes it.
	 */
	private void handleOffsetText() {

		// Restrict field to the correct number of digits
		Number val = consoleUtils_.formatTextToInteger(
        				Localizer.getString("Camera_Setup_Title"),
        			 	offsetLevelText_, new Integer(offsetSlider_.getValue()));
		if (val != null) {

			// If the value is valid (I.e., in bounds), update the slider.
			//
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
							               offsetLevelText_, offsetSlider_.getValue(),
							               offsetSlider_.getMinimum(), offsetSlider_.getMaximum())) {

				// The slider is updated only for text that parses and is within the slider's own
				// limits. Otherwise the field is left to ConsoleUtils.
				offsetSlider_.setValue(val.intValue());
			}
		}
	}

	/**
	 * Handles pressing of the "Restore Defaults" button.
	 */
	private void handleSetDefaults() {

		if (camera_ != null) {
			
			//
			// Stop image acquisition 
			//
			liveButton_.setSelected(false);
			// Live view must be stopped before the device defaults are applied. The button, the
			// listeners and continuous acquisition are all turned off in that order.
			setupNotifier_.fireNotification(8, this);
			imageAcquire_.setContinuous(false);

			//Set the device the it's default values
			ErrorType err = camera_.setDefaults(); 

			// If we're initializing a 3D triangulation sensor
			ErrorTypeHolder sensorErrorHolder = new ErrorTypeHolder();
			// Only a 3D triangulation sensor has a laser mode button to re-initialise after a
			// defaults reset.
			if ( camera_.is3DDevice(sensorErrorHolder) && camera_.isTriangulationSensor(sensorErrorHolder))
			{
				((CameraSetupPanel)setupPanel_).optionsSetupPanel_.initLaserModeButton();
			}
			try {
				//Pause for 100ms
				Thread.sleep(100L);
			}
			catch (Exception e) {}

			if (err != ErrorType.kOk) {

				Object[] options = {Localizer.getString("OK")};

				JOptionPane pane = new JOptionPane(
						                      Localizer.getString("Restore_Defaults_Error_Message"),
											  JOptionPane.ERROR_MESSAGE,
											  JOptionPane.DEFAULT_OPTION,
											  null,
											  options,      // the titles of buttons
											  options[0]);  // default button title

				JDialog dialog = pane.createDialog(
		                   this,
                           Localizer.getString("Error_Title"));

			    dialog.setVisible(true);
			}
			else {

				//Reset the overlap to 0
				ErrorTypeHolder errorHolder = new ErrorTypeHolder();
				WTInteger lines =  new WTInteger();
				// Restoring defaults also forces the overlap back to 0, within the current overlap
				// limits.
				lines.setVal(0);
				lines.setMin(scanOverlapMin_);
				lines.setMax(scanOverlapMax_);
				errorHolder.value = camera_.setData("Scan Lines to Overlap", DataType.kInteger, lines);
				if (errorHolder.value != ErrorType.kOk) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
							Localizer.getString("Restore_Defaults_Error_Message"),
							JOptionPane.ERROR_MESSAGE,
							JOptionPane.DEFAULT_OPTION,
							null,
							options,      // the titles of buttons
							options[0]);  // default button title

					JDialog dialog = pane.createDialog(
							this,
							Localizer.getString("Error_Title"));

					dialog.setVisible(true);
				}

				// Refresh the panel on the event dispatch thread, keeping the selected tab
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						restoredDefaults_ = true;
						int currentTab = tabbedPane_.getSelectedIndex();
						initPanel();
						restoredDefaults_ = false;
						tabbedPane_.setSelectedIndex(currentTab);
					}});
			}
		} // camera non null
	}

    /**
     * Handles changing of the leftScan edge for the partial scan feature.
     */
    private void handleLeftScan() {

    	int oldVal = leftEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     leftScanText_, new Integer(leftEdge_));

        if (val != null) {

			// Check to see if the left scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   leftScanText_, leftEdge_, leftEdgeMin_, leftEdgeMax_)) {

				//All the edges must be related to the width increment
				if (Math.IEEEremainder(rightEdge_ - val.doubleValue() + 1, widthIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Width_Increment_Error_Message") + " " +
							               widthIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					leftEdge_  = oldVal;
					// Focus is pulled back only if this panel owns it, so a rejected entry does
					// not steal focus from another window.
					if (isFocusOwner()) leftScanText_.requestFocus();
				}
				else if (Math.IEEEremainder(val.doubleValue() - leftEdgeMin_, leftEdgeIncr_) != 0) {

					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
										   Localizer.getString("Left_Edge_Increment_Error_Message") + " " +
										   leftEdgeIncr_,
										   JOptionPane.ERROR_MESSAGE,
										   JOptionPane.DEFAULT_OPTION,
										   null,
										   options,      // the titles of buttons
										   options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                     this,
										 Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					leftEdge_  = oldVal;
					if (isFocusOwner())  leftScanText_.requestFocus();
				}
				else {
					// Store the edge before calling updatePartialScan, which builds the new
					// ScanArea from the fields. If the device rejects it, the old value is put
					// back below.
					leftEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						leftEdge_  = oldVal;
						if (isFocusOwner()) leftScanText_.requestFocus();
					}
					else {

						// Update Left edge of ROI
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						// The ROI is kept in display units. It changes only after the device
						// accepts the scan area, so the ROI never shows a rejected area.
						partScanROI_.setX(unitConversion.toUnits(leftEdge_));

						// If the left scan edge are changing the right edge values will also change
						partScanROI_.setWidth(unitConversion.toUnits(rightEdge_ - leftEdge_));
					}
				}
			}
        }
    }

    /**
     * Handles changing of the right scan edge for the partial scan feature.
     */
    private void handleRightScan() {

    	int oldVal = rightEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     rightScanText_, new Integer(rightEdge_));

        if (val != null) {

			// Check to see if the right scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   rightScanText_, rightEdge_, rightEdgeMin_, rightEdgeMax_)) {

				//All the edges must be related to the width increment
				if (Math.IEEEremainder(val.doubleValue() - leftEdge_ + 1, widthIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Width_Increment_Error_Message") + " " +
									   widthIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					rightEdge_  = oldVal;
					if (isFocusOwner()) rightScanText_.requestFocus();
				}
				else {
					rightEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						rightEdge_  = oldVal;
						if (isFocusOwner()) rightScanText_.requestFocus();
					}
					else {

						// Update the ROI width
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						partScanROI_.setWidth(unitConversion.toUnits(rightEdge_ - leftEdge_));
					}
				}
			}
        }
    }

    /**
     * Handles changing of the topScan edge for the partial scan feature.
     */
    private void handleTopScan() {

    	int oldVal = topEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     topScanText_, new Integer(topEdge_));

        if (val != null) {

			// Check to see if the top scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   topScanText_, topEdge_, topEdgeMin_, topEdgeMax_)) {

				//All the edges must be related to the height increment
				if (Math.IEEEremainder(bottomEdge_ - val.doubleValue() + 1, heightIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Height_Increment_Error_Message") + " " +
										   heightIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					topEdge_  = oldVal;
					if (isFocusOwner()) topScanText_.requestFocus();
				}
				else if (Math.IEEEremainder(val.doubleValue() - topEdgeMin_, topEdgeIncr_) != 0) {

					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
										   Localizer.getString("Top_Edge_Increment_Error_Message") + " " +
										   topEdgeIncr_,
										   JOptionPane.ERROR_MESSAGE,
										   JOptionPane.DEFAULT_OPTION,
										   null,
										   options,      // the titles of buttons
										   options[0]);  // default button title

					JDialog dialog = pane.createDialog(
										 this,
										 Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					topEdge_  = oldVal;
					if (isFocusOwner())  topScanText_.requestFocus();
				}
				else {
				    topEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						topEdge_  = oldVal;
						if (isFocusOwner()) topScanText_.requestFocus();
					}
					else {

						// Update the scan height
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						partScanROI_.setY(unitConversion.toUnits(topEdge_));

						// If the top scan edge changes the bottom edge value will also change
						partScanROI_.setHeight(unitConversion.toUnits(bottomEdge_ - topEdge_));
					}
				}
			}
        }
    }

    /**
     * Handles changing of the bottomScan edge for the partial scan feature.
     */
    private void handleBottomScan() {


    	int oldVal = bottomEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     bottomScanText_, new Integer(bottomEdge_));

        if (val != null) {

			// Check to see if the bottom scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   bottomScanText_, bottomEdge_, bottomEdgeMin_, bottomEdgeMax_)) {

				//All the 'bottom' edge must be related to the height increment
				if (Math.IEEEremainder(val.doubleValue() - topEdge_ + 1, heightIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Height_Increment_Error_Message") + " " +
									   heightIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					bottomEdge_  = oldVal;
					if (isFocusOwner()) bottomScanText_.requestFocus();

				}
				else {
					bottomEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						bottomEdge_  = oldVal;
						if (isFocusOwner()) bottomScanText_.requestFocus();
					}
					else {

						// Update the ROI height
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						partScanROI_.setHeight(unitConversion.toUnits(bottomEdge_ - topEdge_));
					}
				}
			}
        }
    }


    /**
     * Handles changing of the number of scan lines to overlap.
     */
    private void handleScanLineOverlap() {

    	boolean successful = false;
    	int oldVal = scanOverlap_;

        Number val = consoleUtils_.formatTextToInteger(
		                       Localizer.getString("Camera_Setup_Title"),
				               overlapText_, new Integer(scanOverlap_));

		if (val != null) {

			if (consoleUtils_.isIntegerTextInRange(
				            Localizer.getString("Camera_Setup_Title"),val,
							overlapText_, scanOverlap_, scanOverlapMin_, scanOverlapMax_ ))  {

				//Attampt to change the setting
				ErrorTypeHolder errorHolder = new ErrorTypeHolder();
				WTInteger lines =  new WTInteger();
				lines.setVal(val.intValue());
				lines.setMin(scanOverlapMin_);
				lines.setMax(scanOverlapMax_);
				// scanOverlap_ changes only after the device accepts the value. Any other outcome,
				// including bad text, leaves the old value in place.
				errorHolder.value = camera_.setData("Scan Lines to Overlap", DataType.kInteger, lines);

				if (errorHolder.value == ErrorType.kOk) {
					//update value to reflect the change
					scanOverlap_ = val.intValue();
					successful = true;
				}
			}
		}

		// This runs for parse failures, out-of-range values and device errors alike, and returns
		// focus to the field.
		if (successful == false) {
			//Restore old value
			scanOverlap_ = oldVal;
			if (isFocusOwner()) overlapText_.requestFocus();
		}
    }

    /**
     * Enables or disables the point-cloud transfer depending on whether the
     * 3D data for the given scan area fits in the device's maximum image size.
     */
    private void calculateTotalImageBytes(ScanArea area, boolean displayErrorDialog) {
	    // The note is hidden first, so it also stays hidden when there is no area or no 3D device.
	    pointCloudTransferNote_.setVisible(false);
    	if (area != null && threeDAvailable_) {
    		int imageSize = area.getWidth() * area.getHeight();
    		int numOfBytesPerPixel = 0;
    		int out3DPortIdx = output3D_.getSelectedIndex();

    		// Output index 0 or 2 sends Z (2 bytes) plus a point cloud (3 × 4 bytes), 14 bytes per
    		// pixel. Index 2 adds 1 byte of colour, making 15. Any other index leaves 0 bytes, so
    		// transfer is always enabled.
    		if (out3DPortIdx == 0 || out3DPortIdx == 2)
    		{
    		    numOfBytesPerPixel = 2;  // 2 bytes for Z
    		    numOfBytesPerPixel += 3*4;  // 12 bytes for point-cloud
    		}

    		if (out3DPortIdx == 2)
    		{
    			numOfBytesPerPixel = numOfBytesPerPixel + 1;  // 1 bytes for a colour
    		}
    		
		    Object[] options = {Localizer.getString("OK")};

    		// Area is  2D pixels

	        long totalSizeInBytes = imageSize * numOfBytesPerPixel;

	        // Get max available size for free usage
            ErrorTypeHolder errorHolder = new ErrorTypeHolder();
	        int maxSize = camera_.getMaxImageSize(errorHolder).getVal();
	        ErrorType error;

	        // Check for images size limit to send point-cloud data
			if (errorHolder.value.equals(ErrorType.kOk) && totalSizeInBytes > maxSize)
			{
				if (displayErrorDialog)
				{
					//Show oversize warning
					JOptionPane pane = new JOptionPane(
							Localizer.getString("Set_Partial_Scan_Oversize_Message"),
							JOptionPane.WARNING_MESSAGE,
							JOptionPane.DEFAULT_OPTION,
							null,
							options,      // the titles of buttons
							options[0]);  // default button title

					JDialog dialog = pane.createDialog(
							this,
							Localizer.getString("Error_Title"));

					dialog.setVisible(true);
				}

				pointCloudTransferNote_.setVisible(true);
				error = visionDevice_.getVisionDeviceManager().enablePointCloudTransfer(false);
			}
			else
			{
				pointCloudTransferNote_.setVisible(false);
				error = visionDevice_.getVisionDeviceManager().enablePointCloudTransfer(true);
			}

			if (ErrorChecker.isError(error))
			{
				JOptionPane errorpane = new JOptionPane(
						Localizer.getString("Enable_3D_Point_Cloud_Transfer_Error"),
						JOptionPane.ERROR_MESSAGE,
						JOptionPane.DEFAULT_OPTION,
						null,
						options,      // the titles of buttons
						options[0]);  // default button title

				JDialog errordialog = errorpane.createDialog(
						this,
						Localizer.getString("Error_Title"));

				errordialog.setVisible(true);
	        }
    	}
    }
	
    /**
     * Helper method.  Update the partial scan when the user changes the scan edges
     */
    private boolean updatePartialScan() {

    	boolean successful = false;

    	if (camera_ != null) {

			// Edges are inclusive pixel indices, so each size needs +1. For example, left 0 and
			// right 639 give a width of 640.
			ScanArea area =  new ScanArea(leftEdge_, topEdge_,
					rightEdge_-leftEdge_+1, bottomEdge_-topEdge_ +1);

    		// The size check runs before setScanArea and shows its warning dialog here. It may
    		// turn point-cloud transfer on or off even if the device then rejects the area.
    		calculateTotalImageBytes(area, true);

			ErrorType err = camera_.setScanArea(area);

			if (err.equals(ErrorType.kOk)) {

				// Update the frames per second as that will also change 
				fetchFramesPerSecond();
				
				// Update the Triangulation sensor data
				fetchTriangSensorData();

				// Update the UI members that are effected by the Scan Area 
				fetchPartialScan();
				
				// Force the white balance region of interest to re-init
				initWhiteBalanceROI_ = true;

				successful = true;
			}
			else if (err != ErrorType.kCommFailure) {
				// Not sure what failed
				Object[] options = {Localizer.getString("OK")};

				JOptionPane pane = new JOptionPane(
						                      Localizer.getString("Set_Partial_Scan_Error_Message"),
											  JOptionPane.ERROR_MESSAGE,
											  JOptionPane.DEFAULT_OPTION,
											  null,
											  options,      // the titles of buttons
											  options[0]);  // default button title

				JDialog dialog = pane.createDialog(
		                                        this,
					                           Localizer.getString("Error_Title"));

			    dialog.setVisible(true);
			}
    	}

    	return successful;

    }


    /**
     * Ensure the red gain text is within the valid range when the
     * user changes it.
     */
    private void handleRedGain() {
    	
    	int prevVal = redGain_;
    	boolean failed = false;
        Number val = consoleUtils_.formatTextToInteger(
        				     Localizer.getString("Camera_Setup_Title"),
	    				     redGainText_, new Integer(prevVal));

		if (val != null) {

			// If the value is valid then pass the new level onto the device
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   redGainText_, prevVal, redGainMin_, redGainMax_)) {

				// The field shows the new gain straight away. It is reverted on any device error.
				redGain_ = val.intValue();
				redGainText_.setText(Integer.toString(redGain_));
				ErrorType err = camera_.setRedGain(redGain_);
				
				// A device error shows a message. A communication failure restores the gain
				// without a message.
				if (err != ErrorType.kOk && err != ErrorType.kCommFailure) {
					//Something failed. Restore to last value
					failed = true;
					DisplayModalMessage message = new DisplayModalMessage(
                            Localizer.getString("Set_Red_Gain_Error_Message"),
                            Localizer.getString("Error_Title"));
					message.start();
				}
				else if (err != ErrorType.kOk) {
					// Communication failure, restore without a message
					failed = true;
				}
				
				// The text is reset too, so the field always matches redGain_.
				if (failed) {
					redGain_ = prevVal;
					redGainText_.setText(Integer.toString(redGain_));
				}
			}
		}
    }

    /**
     * Ensure the blue gain text is within the valid range when the
     * user changes it.
     */
    private void handleBlueGain() {
    	
    	int prevVal = blueGain_;
    	boolean failed = false;
        Number val = consoleUtils_.formatTextToInteger(
        				     Localizer.getString("Camera_Setup_Title"),
	    				     blueGainText_, new Integer(prevVal));

        if (val != null) {

			// If the value is valid then pass the new level onto the device
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   blueGainText_, prevVal, blueGainMin_, blueGainMax_)) {

				// The field shows the new gain straight away. It is reverted on any device error.
				blueGain_ = val.intValue();
				blueGainText_.setText(Integer.toString(blueGain_));
				ErrorType err = camera_.setBlueGain(blueGain_);
				
				// A device error shows a message. A communication failure restores the gain
				// without a message.
				if (err != ErrorType.kOk && err != ErrorType.kCommFailure) {
					//Something failed. Restore to last value
					failed = true;
					DisplayModalMessage message = new DisplayModalMessage(
                            Localizer.getString("Set_Blue_Gain_Error_Message"),
                            Localizer.getString("Error_Title"));
					message.start();
				}
				else if (err != ErrorType.kOk) {
					// Communication failure, restore without a message
					failed = true;
				}
				
				// The text is reset too, so the field always matches blueGain_.
				if (failed) {
					blueGain_ = prevVal;
					blueGainText_.setText(Integer.toString(blueGain_));
				}
			}
        }
    }

}


}

/*
 * Camera option handling for a tool setup: the inner OptionsSetupPanel turns slider, text-field,
 * checkbox, toggle and combo events into calls on the shared Camera and IOManager, then refreshes
 * the read-only labels. Typed values are parsed and range-checked, then pushed into the matching
 * slider. The slider handlers echo the value back as text and write it to the camera only once
 * dragging ends. A successful write caches the value and re-reads the values that depend on it,
 * such as frames per second and scan rates. The initializing_ flag blocks hardware writes while
 * controls are being repopulated, and kCommFailure results are usually passed over without a
 * dialog.
 */
package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import java.awt.Cursor;
import java.text.NumberFormat;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.IOManager;
import vdcomm.VisionDeviceManager;
import vdi.VisionDevice1;
import vdi.WaitDisplayView;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup
{	
	ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();  // utility code used throughout this class

	/**
	 * Device handle shared by every handler in the inner panel; fetchFramesPerSecond and
	 * fetchTriangSensorData check it for null, but the write handlers call it directly.
	 */
	Camera camera_;
	VisionDevice1 visionDevice_;
	VisionDeviceManager connVDManager_;
	JLabel framesSecValue_;
	private JSlider shutterSlider_;
	private JSlider shutterHDRSlider_;
	private JSlider gainSlider_;
	private JSlider offsetSlider_;
	/**
	 * Formats every number shown in the panel's text fields and readout labels, so displayed
	 * values follow its locale and rounding.
	 */
	private NumberFormat numberFormatter_;

	/**
	 * Card panel holding the per-option event handlers; it reads and writes the outer class's
	 * camera, sliders and labels, plus its own cached values and the initializing_ guard.
	 */
	public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener
	{
		private boolean gainAvailable_;
		private JTextField shutterOpenTimeText_;
		private JTextField shutterHDROpenTimeText_;
		private JLabel shutterHDRTimeLabel_;
		private JTextField gainPercentText_;
		private JTextField offsetLevelText_;
		private JCheckBox enablePOECheckbox_;
		private JComboBox strobeTriggerCombo_;
		private JCheckBox hdrShutterCB_;
		private JLabel gainText_;
		private boolean lineScanAvailable_;
		private JComboBox lineTriggerCombo_;
		/**
		 * The last values the camera accepted; each is updated only after a successful write.
		 */
		private int gain_;
		private int shutter_;
		private int shutterHDR_;
		private int grayLevels_;
		private int strobe1Duration_;
		private int strobe1Min_;
		private int strobe1Max_;
		private int lastSelectedAssignableCamera_;
		/**
		 * While true, the handlers update only the display and send nothing to the hardware, so
		 * filling the controls programmatically does not echo back to the camera.
		 */
		boolean initializing_;
		CameraSetupPanel cameraSetupPanel_;
		private JTextField shutterOpenTimeTextIll_;
		private JRadioButton laserImageButton_;

		private JToggleButton laserProfile3DMode_;
		private JComboBox output3D_;
		
		/**
		 * Does nothing unless the toggle is currently selected. A wait display is shown only for
		 * the duration of the blocking camera call.
		 */
		public void disableLaserProfileMode()
		{
			if (laserProfile3DMode_.isSelected())
			{
				WaitDisplayView viewer = visionDevice_.getWaitDisplayView();
				String waitMsg = "Please wait, switching to 3D mode...";
				viewer.showWaitDisplay(true, waitMsg);
				ErrorType err;
				
				err = camera_.setEnableLaserProfileMode(false);
				viewer.showWaitDisplay(false);
	
				// A failure is only reported; the button state below is reset either way.
				if (err.value() != 0) 
				{
					String errorString = Localizer.getString("Camera_Setup_3D_Set_Laser_Profile_Mode_Error");
					DisplayModalMessage message = new DisplayModalMessage(errorString, Localizer.getString("Error_Title"));
					message.start();
				}

				// either error or not, we need to reset the toggle button to non-3D
				laserProfile3DMode_.setSelected(false);
				laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
				laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
	
				// The laser image button is only ever enabled here, for 3D output indexes other
				// than 0 and 3; for those two indexes its current state is left as it was.
				output3D_.setEnabled(true);
				int idx = output3D_.getSelectedIndex();
				if(idx != 0 && idx != 3){
					laserImageButton_.setEnabled(true);
				}
				// Leaving profile mode changes what the camera reports, so the frame rate, scan
				// rates, partial scan and depth markers are re-read.
				fetchFramesPerSecond();
				fetchTriangSensorData();
				fetchPartialScan();
				updateDepthMarkers();
			}
		}

		
		/**
		 * Sets only the caption and tooltip for entering the mode; the toggle's selected state is
		 * not changed.
		 */
		public void initLaserModeButton()
		{
			laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
			laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
			
			updateDepthMarkers(); 
		}
		
		
		/**
		 * Connects the camera chosen in the combo, then repopulates the list with initializing_
		 * set so the repopulation writes nothing back.
		 */
		private void handleAssignableCameraCombo()
		{
			Cursor prevCursor = getCursor();
			
			// If a wait cursor is already showing, someone further up owns it; nulling prevCursor
			// makes the finally block leave it alone.
			if (prevCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
			{
				prevCursor = null;
			}
			else
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			try
			{
				String cameraSerial = "None";
				// The serial defaults to "None" when the no-camera entry is selected or the text
				// has no comma. For example, "Cam, 12345: ready" yields " 12345", which is trimmed
				// to "12345".
				String cameraInfo = (String) assignableCameraCombo_.getSelectedItem();
				if (!cameraInfo.equals(Localizer.getString("Camera_Setup_USB_Camera_NoCamera_TT")))
				{
					// the serial number sits between the first comma and the first colon
					int commaIndex = cameraInfo.indexOf(",");
					int colonIndex = cameraInfo.indexOf(":");
					if (commaIndex != -1)
					{
						cameraSerial = cameraInfo.substring(commaIndex+1, colonIndex);
						cameraSerial = cameraSerial.trim();
					}
				}
				ErrorType err = camera_.connectCamera(cameraSerial);
				if (err != ErrorType.kOk)
				{
					DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Access_Error_Message"), Localizer.getString("Error_Title"));
					message.start();
				}

				// The index is recorded before the list is rebuilt, because getAssignableCameras
				// may replace the combo's items.
				lastSelectedAssignableCamera_ = assignableCameraCombo_.getSelectedIndex();
				initializing_ = true;
		
				getAssignableCameras();			
				
				initializing_ = false;
				
				// enable the 3D view if the tool allows it
				cameraSetupPanel_.imagePanel_.roiEditor_.setEnable3DView(toolInstance_.is3DImageViewEnabled());
			}
			finally
			{
				// Restores the cursor on both normal exit and exception, but only when this method
				// set it.
				if (null != prevCursor)
				{
					setCursor(prevCursor);
				}
			}
		}
		

		/**
		 * Synchronized on the panel. The duration parameter is overwritten by the validated entry;
		 * if validation fails, it keeps prevVal and nothing is written.
		 */
		private synchronized void handleStrobe(int strobe, JTextField textField, int duration, int min, int max)
		{
			int prevVal = duration;

			boolean failed = false;

			duration = handleStrobeTextEntry(textField, prevVal, strobe1Min_, strobe1Max_);

			// If the value changed....
			if (duration != prevVal)
			{
				ErrorType err = camera_.setStrobeDuration(strobe, duration);
				// The field first shows the requested value, then is rewritten with the previous
				// one if the write fails.
				textField.setText(numberFormatter_.format(duration));

				// A communication failure counts as a failure and triggers the revert below, but
				// it shows no dialog; any other error also shows a modal message.
				if (err == ErrorType.kOk || err == ErrorType.kCommFailure)
				{
					if (err != ErrorType.kOk)
						failed = true;
				}
				else
				{
					failed = true;
					String errorString = Localizer.getString("Set_Strobe_Error_Message");
					DisplayModalMessage message = new DisplayModalMessage(errorString, Localizer.getString("Error_Title"));
					message.start();
				}	
				
				if (failed)
				{
					strobe1Duration_ = prevVal;
					textField.setText(numberFormatter_.format(strobe1Duration_));
				}
				else
				{
					strobe1Duration_ = duration;
				}
			}
		}		

		/**
		 * Skipped while initializing_. Selection index 0 sends polarity 0; every other index sends
		 * 7. Nothing is sent if the IOManager cannot be obtained.
		 */
		private synchronized void handleStrobeTriggerCombo()
		{
			if (!initializing_)
			{
				ErrorTypeHolder eh = new ErrorTypeHolder();
				IOManager ioMgr = connVDManager_.getIOManager(eh);
				if (eh.value.equals(ErrorType.kOk)){
					int strobePol = 0;
					if (strobeTriggerCombo_.getSelectedIndex() != 0){
						strobePol = 7;
					}

					ErrorType err = ioMgr.setStrobePolarities(strobePol);
					if (err.value() != 0) 
					{
						setupPanel_.displayErrorMessage(Localizer.getString("Strobe_Trigger_Error"));
					}
				}	
			}
		}
		  
		/**
		 * Returns prevVal when the text does not parse or is out of range. For example, with
		 * prevVal 100 and text "250" inside the range, it returns 250 and rewrites the field as
		 * plain "250" without grouping.
		 */
		private int handleStrobeTextEntry(JTextField source, int prevVal, int min, int max)
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
					source, new Integer(prevVal));
			int result = prevVal;
			if (val != null)
			{
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
						source, prevVal, min, max))
				{
					result = val.intValue();
					source.setText(Integer.toString(result));  
				}
			}
			return result;
		}
		
		/**
		 * The text always follows the slider, even mid-drag. The camera write happens only after
		 * the user releases the slider, and not during initialization.
		 */
		private void handleShutterSlider()
		{
			String amountOut = numberFormatter_.format(shutterSlider_.getValue());
			shutterOpenTimeText_.setText(amountOut);
			if (!shutterSlider_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setShutterSpeed(shutterSlider_.getValue());
					if (err == ErrorType.kOk)
					{
						// The value is cached only on success. The frame rate, combined shutter,
						// triangulation data and, for line-scan cameras, the trigger period are
						// then re-read because they depend on the shutter.
						shutter_ = shutterSlider_.getValue();
						fetchFramesPerSecond();
						fetchShutterForAll();
						fetchTriangSensorData();
						System.out.println("handleShutterSlider()");
						if (lineScanAvailable_)
							fetchTriggerPeriod();						
					}
					else
					{
						// A communication failure is not shown as a dialog; other errors open a
						// modal error dialog parented to this panel.
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Set_Shutter_Error_Message");
							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						// Focus returns to the text field only if the panel itself holds focus, so
						// the user can correct the value.
						if (isFocusOwner()) shutterOpenTimeText_.requestFocus();
					}
				}
			}
		}

		/**
		 * Same flow as handleShutterSlider, but it reads the Ill slider and field; it still writes
		 * through setShutterSpeed and updates the same shutter_ cache.
		 */
		private void handleShutterSliderIll() {
			String amountOut = numberFormatter_.format(shutterSliderIll_.getValue());
			shutterOpenTimeTextIll_.setText(amountOut);
			if (!shutterSliderIll_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setShutterSpeed(shutterSliderIll_.getValue());
					if (err == ErrorType.kOk)
					{
						shutter_ = shutterSliderIll_.getValue();
						fetchFramesPerSecond();
						fetchShutterForAll();
						fetchTriangSensorData();
						if (lineScanAvailable_)
							fetchTriggerPeriod();						
					}
					else
					{
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Set_Shutter_Error_Message");
							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						if (isFocusOwner()) shutterOpenTimeTextIll_.requestFocus();
					}
				}
			}
		}

		

		/**
		 * Sends nothing to the camera itself. It parses the text, with the slider's current value
		 * as the fallback, checks it against the slider's bounds, and on success moves the slider.
		 */
		private void handleShutterText()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
			shutterOpenTimeText_, new Integer(shutterSlider_.getValue()));

			if (val != null)
			{
				String extraMsg = "";
				if (lineScanAvailable_)
				{
					// For a line-scan camera with trigger selection 3, the range error message
					// gets extra trigger-period text.
					if (lineTriggerCombo_.getSelectedIndex() == 3)
					{
						extraMsg = Localizer.getString("Trigger_Period_Range_Error");
					}	

				}	
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
					shutterOpenTimeText_, shutterSlider_.getValue(), shutterSlider_.getMinimum(), 
					shutterSlider_.getMaximum(), extraMsg))
				{
				  shutterSlider_.setValue(val.intValue());
				}
			}
		}
		
		/**
		 * Same checks as handleShutterText, but applied to the Ill field and slider pair.
		 */
		private void handleShutterTextIll()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
			shutterOpenTimeTextIll_, new Integer(shutterSliderIll_.getValue()));

			if (val != null)
			{
				String extraMsg = "";
				if (lineScanAvailable_)
				{
					if (lineTriggerCombo_.getSelectedIndex() == 3)
					{
						extraMsg = Localizer.getString("Trigger_Period_Range_Error");
					}	

				}	
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
					shutterOpenTimeTextIll_, shutterSliderIll_.getValue(), shutterSliderIll_.getMinimum(), 
					shutterSliderIll_.getMaximum(), extraMsg))
				{
				  shutterSliderIll_.setValue(val.intValue());
				}
			}
		}

		
		/**
		 * The HDR controls are disabled before the camera call. They are re-enabled to match the
		 * checkbox only if the call succeeds, so after any failure they stay disabled.
		 */
		private void handleShutterHDREnabled()
		{
			if(!initializing_){
				System.out.println("handleShutterHDREnabled()");
				shutterHDRSlider_.setEnabled(false);
				shutterHDROpenTimeText_.setEnabled(false);
				shutterHDRTimeLabel_.setEnabled(false);
				ErrorType err = camera_.setEnableHDRMode(hdrShutterCB_.isSelected());
				System.out.println("called camera_.setEnableHDRMode(): " + hdrShutterCB_.isSelected());
				if (err != ErrorType.kOk)
				{
					if (err != ErrorType.kCommFailure)
					{
						String errorString = Localizer.getString("Camera_Setup_HDR_Shutter_Enable_Error");
						Object[] options = {Localizer.getString("OK")};
						JOptionPane pane = new JOptionPane(errorString, 
								JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
								options, options[0]);

						JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
						dialog.setVisible(true);
					}					
				}
				else
				{
					System.out.println("OK called camera_.setEnableHDRMode(): " + hdrShutterCB_.isSelected());
					shutterHDRSlider_.setEnabled(hdrShutterCB_.isSelected());
					shutterHDROpenTimeText_.setEnabled(hdrShutterCB_.isSelected());
					shutterHDRTimeLabel_.setEnabled(hdrShutterCB_.isSelected());
					// Switching HDR changes the second shutter, the combined exposure, the frame
					// rate and the triangulation values, so all of them are re-read.
					fetchHDRShutter();
					fetchShutterForAll();
					fetchFramesPerSecond();
					fetchTriangSensorData();
				}
			}
		}
		
		/**
		 * Writes the second (HDR) shutter once dragging ends. On success it refreshes the same
		 * dependent readouts as the main shutter, with the trigger period read before the frame
		 * rate.
		 */
		private void handleShutterHDRSlider()
		{
			String amountOut = numberFormatter_.format(shutterHDRSlider_.getValue());
			shutterHDROpenTimeText_.setText(amountOut);
			if (!shutterHDRSlider_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setSecondShutterSpeed(shutterHDRSlider_.getValue());
					if (err == ErrorType.kOk)
					{
						shutterHDR_ = shutterHDRSlider_.getValue();
						fetchShutterForAll();
						if (lineScanAvailable_)
							fetchTriggerPeriod();						
						fetchFramesPerSecond();
						fetchTriangSensorData();
					}
					else
					{
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Camera_Setup_HDR_Shutter_Write_Error");

							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						if (isFocusOwner()) shutterHDROpenTimeText_.requestFocus();
					}
				}
			}
		}
		
		/**
		 * Parses and range-checks the HDR text against the HDR slider's bounds, adding the
		 * trigger-period note in line-scan trigger mode 3, then moves the slider.
		 */
		private void handleShutterHDRText()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
					shutterHDROpenTimeText_, new Integer(shutterHDRSlider_.getValue()));
			if (val != null)
			{
				String extraMsg = "";
				if (lineScanAvailable_)
				{
					if (lineTriggerCombo_.getSelectedIndex() == 3)
					{
						extraMsg = Localizer.getString("Trigger_Period_Range_Error");
					}	

				}	
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
						shutterHDROpenTimeText_, shutterHDRSlider_.getValue(), 
						shutterHDRSlider_.getMinimum(), shutterHDRSlider_.getMaximum(), 
						extraMsg))
				{
					shutterHDRSlider_.setValue(val.intValue());
				}
			}
		}
		
		
		/**
		 * Shows the reciprocal of the acquisition time; an acquisition time of 0.02 displays 50.
		 * An error, or a time that is zero or negative, displays 0 instead of dividing.
		 */
		private void fetchFramesPerSecond()
		{
			if(camera_ != null)
			{
				ErrorTypeHolder eh = new ErrorTypeHolder(); 
				double acqTime = camera_.getAcquisitionTime(eh);
				System.out.println("    fetchFramesPerSecond: " + acqTime);
				if (eh.value.equals(ErrorType.kOk) && acqTime > 0)
					framesSecValue_.setText(numberFormatter_.format(1/acqTime));
				else
					framesSecValue_.setText(numberFormatter_.format(0.0));
			}
		}	
		
		private void fetchTriangSensorData()
		{
			// Don't fetch the data when there is no camera
			if(camera_ == null)
				return;
			
			// First we'll check, if this is a triangulation sensor or not
			ErrorTypeHolder eh = new ErrorTypeHolder();
			boolean isTriangSensor = camera_.isTriangulationSensor(eh);
			
			// Cameras that are not triangulation sensors, or that fail the query, leave the three
			// rate labels unchanged.
			if(!isTriangSensor || !eh.value.equals(ErrorType.kOk))
			{
				return;
			}
			// If it is a triangulation sensor, we will read all the parameters from
			// VisionDevice.
			int maxScanRate = camera_.getMaximumScanRate(eh);
			if (eh.value.equals(ErrorType.kOk))
				maxScanRateValue_.setText(numberFormatter_.format(maxScanRate));
			else
				maxScanRateValue_.setText("NaN");
			
			int currScanRate = camera_.getCurrentScanRate(eh);
			if (eh.value.equals(ErrorType.kOk))
				currScanRateValue_.setText(numberFormatter_.format(currScanRate));
			else
				currScanRateValue_.setText("NaN");
			
			int extTriggerRate = camera_.getExternalTriggerRate(eh);
			if (eh.value.equals(ErrorType.kOk))
				extTriggerRateValue_.setText(numberFormatter_.format(extTriggerRate));
			else
				extTriggerRateValue_.setText("NaN");
		}	
		
		/**
		 * Queues the refresh onto the Swing event thread, so it can be requested from outside that
		 * thread.
		 */
		private void updateTriangSensorData()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					fetchTriangSensorData();
				}
			});
		}

		/**
		 * Public entry point that defers fetchFramesPerSecond to the event thread, so callers on
		 * other threads do not touch the label directly.
		 */
		public void updateFramePerSecond()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					fetchFramesPerSecond();
				}
			});
		}

		
		/**
		 * Unlike the slider handlers, any non-OK result, communication failures included, shows
		 * the error dialog. The checkbox is not reverted.
		 */
		private void handleEnablePOE()
		{
			if (!initializing_)
			{
				ErrorType err = camera_.setEnablePOEMode(enablePOECheckbox_.isSelected());
				if (err != ErrorType.kOk)
				{
					String errorString = Localizer.getString("Camera_Setup_POE_Set_Enable_Error");
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(errorString, 
							JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
							options, options[0]);
					
					JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
				}
			}
		}
		
		/**
		 * While gain is available, the slider value is mirrored to both the percent field and
		 * gainText_. A successful write refreshes the frame rate and triangulation data.
		 */
		private void handleGainSlider()
		{
			String amountOut = numberFormatter_.format(gainSlider_.getValue());
			gainPercentText_.setText(amountOut);
			if (gainAvailable_)
				gainText_.setText(gainPercentText_.getText());
		    
			if (!gainSlider_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setGain(gainSlider_.getValue());
					if (err == ErrorType.kOk)
					{
						gain_ = gainSlider_.getValue();
						fetchFramesPerSecond();
						fetchTriangSensorData();

					}
					else
					{
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Set_Gain_Error_Message");
							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						if (isFocusOwner()) gainPercentText_.requestFocus();
					}
				}
			}
		}

		/**
		 * Parses and range-checks the gain text against the slider's bounds, then moves the
		 * slider; the camera write is left to the slider path.
		 */
		private void handleGainText()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
					gainPercentText_, new Integer(gainSlider_.getValue()));

			if (val != null)
			{
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
						gainPercentText_, gainSlider_.getValue(), gainSlider_.getMinimum(), 
						gainSlider_.getMaximum()))
				{
					gainSlider_.setValue(val.intValue());
				}
			}
		}
		
		/**
		 * On success it only caches the offset in grayLevels_ and re-reads nothing else. Other
		 * errors get a dialog, and focus goes back to the field when the panel owns focus.
		 */
		private void handleOffsetSlider()
		{
		    String amountOut = numberFormatter_.format(offsetSlider_.getValue());
		    offsetLevelText_.setText(amountOut);
		    if (!offsetSlider_.getValueIsAdjusting())
		    {
		    	if (!initializing_)
		    	{
		    		ErrorType err = camera_.setOffset(offsetSlider_.getValue());
		    		if (err == ErrorType.kOk)
		    		{
		    			grayLevels_ = offsetSlider_.getValue();
		    		}
		    		else
		    		{
		    			if (err != ErrorType.kCommFailure)
		    			{
		    				String errorString = Localizer.getString("Gray_Level_Offset_Error_Message");
		    				Object[] options = {Localizer.getString("OK")};
		    				JOptionPane pane = new JOptionPane(errorString, 
		    						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
		    						options, options[0]);
		    				JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
		    				dialog.setVisible(true);
		    			}					
		    			if (isFocusOwner()) offsetLevelText_.requestFocus();
		    		}
		    	}
		    }
		}
		
	}

	/**
	 * Outer-class labels and controls that the inner panel fills and reads: the scan-rate
	 * readouts, the assignable-camera list and the Ill shutter slider.
	 */
	JLabel maxScanRateValue_;
	JLabel currScanRateValue_;
	JLabel extTriggerRateValue_;
	private JComboBox assignableCameraCombo_;
	private JSlider shutterSliderIll_;
}

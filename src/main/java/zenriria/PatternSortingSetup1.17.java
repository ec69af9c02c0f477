package zenriria;

import common.ConsoleUtils;
import common.FloatableListener;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import vdcomm.WTInteger;
import vdcomm.WTPatternSortModel;
import vdcomm.WTReal;

import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;
import vdi.VTPatternSortModel;
import vdm.ErrorTypeHolder;

public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
{
    // Handles to the training control/database panels, since they are referenced in multiple places.
    private SortingTrainPanel trainPanel_;
    private SortingDatabasePanel databasePanel_;
    protected ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

    public class AdvancedTrainDialog extends JDialog
    {

        private PatchableRealTextField downsampleContourText_;
        private PatchableIntegerTextField scaleText_;
        private PatchableIntegerTextField clustersText_;
        private PatchableIntegerTextField maxKeypointsText_;
        private PatchableRealTextField downsampleTextureText_;
        private PatchableRealTextField maxDipText_;
        private PatchableRealTextField peakThresholdText_;
        private PatchableCheckBox upsampleCB_;
        private PatchableIntegerTextField maxDuplicatePointsText_;
        private PatchableRealTextField downsampleEdgeText_;
        private PatchableAutoComboBox scaleRangeTypeCB_;
        private PatchableEdgeSensitivitySlider trainSensitivitySlider_;
        private JPanel trainThresholdPanel_;
        private PatchableRealSlider trainThresholdSlider_;
        private PatchableRealSlider findThresholdSlider_;
        private JTabbedPane tabbedPane_;

        protected double trainContourDownsample_;
        protected double trainContourDownsampleMin_;
        protected double trainContourDownsampleMax_;

        protected int trainContourScale_;
        protected int trainContourScaleMin_;
        protected int trainContourScaleMax_;

        protected int trainContourClusters_;
        protected int trainContourClustersMin_;
        protected int trainContourClustersMax_;

        protected int trainContourMaxKeypoints_;
        protected int trainContourMaxKeypointsMin_;
        protected int trainContourMaxKeypointsMax_;

        protected double trainTextureDownsample_;
        protected double trainTextureDownsampleMin_;
        protected double trainTextureDownsampleMax_;

        protected double trainTextureMaxDip_;
        protected double trainTextureMaxDipMin_;
        protected double trainTextureMaxDipMax_;

        protected double trainTexturePeakThreshold_;
        protected double trainTexturePeakThresholdMin_;
        protected double trainTexturePeakThresholdMax_;

        protected int trainTextureMaxDupKeypoints_;
        protected int trainTextureMaxDupKeypointsMin_;
        protected int trainTextureMaxDupKeypointsMax_;

        protected double trainEdgeDownsample_;
        protected double trainEdgeDownsampleMin_;
        protected double trainEdgeDownsampleMax_;


        boolean errorDisplayed_;

        /**
         * Binds the controls to the tool instance, loads their current values
         * and selects the given tab.
         **/
        public void initialize(int selectedTabIndex)
            {
            downsampleContourText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            scaleText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            clustersText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            maxKeypointsText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            downsampleTextureText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            maxDipText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            peakThresholdText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            upsampleCB_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            maxDuplicatePointsText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            downsampleEdgeText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            scaleRangeTypeCB_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            trainSensitivitySlider_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            trainThresholdSlider_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            findThresholdSlider_.setToolInstance(PatternSortingSetup1.this.toolInstance_);

            // Initialize panel with data from properties.
            try
                {
                downsampleContourText_.refresh();
                // The value and range are cached after refresh() so the save can validate against
                // the bounds that were loaded, not values read again later.
                trainContourDownsample_ = downsampleContourText_.dValue_;
                trainContourDownsampleMin_ = downsampleContourText_.minValue_;
                trainContourDownsampleMax_ = downsampleContourText_.maxValue_;
    
                scaleText_.refresh();
                // Integer fields keep their value and bounds as doubles, so they are truncated to
                // int here. These cached values are what the save compares against to detect a
                // change.
                trainContourScale_ = (int)scaleText_.dValue_;
                trainContourScaleMin_ = (int)scaleText_.minValue_;
                trainContourScaleMax_ = (int)scaleText_.maxValue_;
    
                clustersText_.refresh();
                trainContourClusters_ = (int)clustersText_.dValue_;
                trainContourClustersMin_ = (int)clustersText_.minValue_;
                trainContourClustersMax_ = (int)clustersText_.maxValue_;
    
                maxKeypointsText_.refresh();
                trainContourMaxKeypoints_ = (int)maxKeypointsText_.dValue_;
                trainContourMaxKeypointsMin_ = (int)maxKeypointsText_.minValue_;
                trainContourMaxKeypointsMax_ = (int)maxKeypointsText_.maxValue_;
    
                downsampleTextureText_.refresh();
                trainTextureDownsample_ = downsampleTextureText_.dValue_;
                trainTextureDownsampleMin_ = downsampleTextureText_.minValue_;
                trainTextureDownsampleMax_ = downsampleTextureText_.maxValue_;
    
                maxDipText_.refresh();
                trainTextureMaxDip_ = maxDipText_.dValue_;
                trainTextureMaxDipMin_ = maxDipText_.minValue_;
                trainTextureMaxDipMax_ = maxDipText_.maxValue_;
    
                peakThresholdText_.refresh();
                trainTexturePeakThreshold_ = peakThresholdText_.dValue_;
                trainTexturePeakThresholdMin_ = peakThresholdText_.minValue_;
                trainTexturePeakThresholdMax_ = peakThresholdText_.maxValue_;
    
                upsampleCB_.refresh();
    
                maxDuplicatePointsText_.refresh();
                trainTextureMaxDupKeypoints_ = (int)maxDuplicatePointsText_.dValue_;
                trainTextureMaxDupKeypointsMin_ = (int)maxDuplicatePointsText_.minValue_;
                trainTextureMaxDupKeypointsMax_ = (int)maxDuplicatePointsText_.maxValue_;
    
                downsampleEdgeText_.refresh();
                trainEdgeDownsample_ = downsampleEdgeText_.dValue_;
                trainEdgeDownsampleMin_ = downsampleEdgeText_.minValue_;
                trainEdgeDownsampleMax_ = downsampleEdgeText_.maxValue_;
    
                scaleRangeTypeCB_.refresh();
                trainSensitivitySlider_.refresh();
                trainThresholdSlider_.refresh();
                // Slider level 5 is the only setting that enables the fixed train threshold
                // controls; levels 0..4 disable them.
                trainThresholdPanel_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                trainThresholdSlider_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                findThresholdSlider_.refresh();

                tabbedPane_.setSelectedIndex(selectedTabIndex);
                }
            catch (Exception e)
                {
                // The first refresh failure stops the remaining loads and the tab selection, and
                // cached values after that point keep their earlier contents.
                PatternSortingSetup1.this.setupPanel_.displayErrorMessage(e.getMessage());
                }
            }

        private void handleRealTextEntry(String errorTitle,
										 PatchableRealTextField textField,
                                         double currValue,
                                         double minValue,
                                         double maxValue,
                                         String errorMsg,
										 int    tabIndex) {
			// Reset for every field. exitAndSave reads this flag after each call to decide whether
			// to go on.
			errorDisplayed_ = false;

			Double prevValue = new Double(currValue);
			Number val = consoleUtils_.formatTextToDecimal(errorTitle, textField, prevValue, "#####0.#");

			if (val != null) {
				  // If the parsed value equals the loaded value, nothing is written to the device,
				  // so unchanged fields cause no port writes.
				  if (val.doubleValue() != currValue) {
					  if (consoleUtils_.isDecimalTextInRange(errorTitle, val, textField,
														 currValue, minValue, maxValue, "#####0.#")) {
							// The field is refilled with the setup panel's real formatting before
							// writing, so the device gets the normalized text.
							textField.setText(PatternSortingSetup1.this.setupPanel_.formatReal(val.doubleValue()));
							 try {
								 textField.writeToDevice();
							}
							catch (Exception e) {
								// A device write failure only shows the message. errorDisplayed_
								// stays false, so the save goes on to the next field.
								PatternSortingSetup1.this.setupPanel_.displayErrorMessage(errorMsg);
							}
					  }
					  else {
							 errorDisplayed_ = true;
					  }
				}
			}
			else {
				errorDisplayed_ = true;
			}

			// On a parse or range error the dialog switches to the tab that holds the bad field,
			// so the user sees it.
			if (errorDisplayed_) {
				tabbedPane_.setSelectedIndex(tabIndex);
			}
		}

        private void handleIntegerTextEntry(String errorTitle,
			 			                    PatchableIntegerTextField textField,
			                                int currValue,
			                                int minValue,
			                                int maxValue,
			                                String errorMsg,
										    int tabIndex) {
			errorDisplayed_ = false;

			Integer prevValue = new Integer(currValue);
			Number val = consoleUtils_.formatTextToInteger(errorTitle, textField, prevValue);

			 if (val != null) {
				 // A value above Integer.MAX_VALUE is rejected before intValue(), which would
				 // otherwise give a truncated number for the comparison and the write.
				 if (val.doubleValue() > Integer.MAX_VALUE) {
					 PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Invalid_value"));
		             // The field is reset to the last loaded value, and the selection and focus
		             // are queued so they run after the error dialog has returned.
		             textField.setText(Integer.toString(currValue));

					 final JTextField myTextField = textField;
					 SwingUtilities.invokeLater(new Runnable() {
   					 	  public void run() {
							  myTextField.selectAll();
							  myTextField.requestFocus();
                          }
                     });

					 errorDisplayed_ = true;
				 }
				 else {
					 // Compared as an int after the overflow check; equal values are not written.
					 if (val.intValue() != currValue) {
		                 if (consoleUtils_.isIntegerTextInRange(errorTitle, val, textField,
			    								             currValue, minValue, maxValue)) {
			    	         textField.setText(Integer.toString(val.intValue()));
						     try {
		                         textField.writeToDevice();
		                     }
	                    	 catch (Exception e) {
		    			         PatternSortingSetup1.this.setupPanel_.displayErrorMessage(errorMsg);
			                 }
		                 }
						 else {
							errorDisplayed_ = true;
						 }
					}
				 }
			}
			else {
				errorDisplayed_ = true;
			}

			if (errorDisplayed_) {
				tabbedPane_.setSelectedIndex(tabIndex);
			}
		}

        // processWindowEvent - handle the window close event.
        protected void processWindowEvent( WindowEvent event)
            {
            int id = event.getID();
            // Closing the window discards edits in the same way as Cancel. Fields already written
            // to the device are not reverted.
            if ( id == WindowEvent.WINDOW_CLOSING)
                {
                  exitAndCancel();
                }
            }

        private void exitAndSave() {
	        // Save changed values, while performing validation and displaying any errors.
	        handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio"), downsampleContourText_,
					    trainContourDownsample_, trainContourDownsampleMin_, trainContourDownsampleMax_,
					    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					    + " " + Localizer.getString("Contour_Algorithm_Sampling_Resolution"),
					    1);

			// Fields are saved in a fixed order and the first validation error stops the rest.
			// Fields already written stay written, since nothing is rolled back.
			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Number_Scales"),
									   scaleText_,
									   trainContourScale_, trainContourScaleMin_, trainContourScaleMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Contour_Algorithm_Train_Number_of_Scale_Levels"),
									   1);
			}

			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Number_Clusters"),
									   clustersText_,
									   trainContourClusters_, trainContourClustersMin_, trainContourClustersMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Contour_Algorithm_Train_Number_of_Clusters_Per_Keypoint"),
									   1);
			}

			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Max_Keypoints"),
									   maxKeypointsText_,
									   trainContourMaxKeypoints_, trainContourMaxKeypointsMin_, trainContourMaxKeypointsMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Contour_Algorithm_Train_Max_Number_of_Keypoints"),
									   1);
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio"),
								    downsampleTextureText_,
								    trainTextureDownsample_, trainTextureDownsampleMin_, trainTextureDownsampleMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Texture_Algorithm_Sampling_Resolution"),
								    0);
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Max_Dip"),
								    maxDipText_,
								    trainTextureMaxDip_, trainTextureMaxDipMin_, trainTextureMaxDipMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Texture_Algorithm_Train_Max_Dip"),
								    0);
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Peak_Threshold"),
								    peakThresholdText_,
								    trainTexturePeakThreshold_, trainTexturePeakThresholdMin_, trainTexturePeakThresholdMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Texture_Algorithm_Train_Peak_Threshold"),
								    0);
			}

			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Max_Duplicate_Points"),
									   maxDuplicatePointsText_,
									   trainTextureMaxDupKeypoints_, trainTextureMaxDupKeypointsMin_, trainTextureMaxDupKeypointsMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Texture_Algorithm_Train_Max_Duplicate_Keypoints"),
									   0);
			}

			if (!errorDisplayed_) {
        		try {
        			upsampleCB_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Texture_Algorithm_Train_Upsample_Image"));
					// The error flag is cleared here, not set, so a failed checkbox write still
					// lets the remaining writes and the final pattern update run.
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(1);
		        }
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio"),
								    downsampleEdgeText_,
								    trainEdgeDownsample_, trainEdgeDownsampleMin_, trainEdgeDownsampleMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Edge_Match_Algorithm_Sampling_Resolution"),
								    2);
			}

			if (!errorDisplayed_) {
        		try {
        			scaleRangeTypeCB_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Scale_Range_Type"));
					// As with the checkbox, a failed write leaves the flag clear, so saving
					// carries on and the dialog still closes.
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
        		try {
        			trainSensitivitySlider_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Train_Edge_Detection_Sensitivity"));
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
        		try {
        			trainThresholdSlider_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Fixed_Train_Edge_Threshold"));
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
        		try {
        			findThresholdSlider_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Percent_Of_Train_Edge_Threshold_to_Use_When_Finding"));
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
				try {
					// Refresh the pattern's WTPatternSortModels/retrain and
					// refresh the observation database and the train panel.
				    String portName = "Train Pattern";
					// A new empty pattern sort model is written to the Train Pattern port before
					// updatePattern(), which forces a retrain. If the port is missing, this step
					// is skipped.
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						VTPatternSortModel vtPSM = new VTPatternSortModel(new WTPatternSortModel());
						port.setValue(vtPSM);
					}
					((PatternSortingTool1)toolInstance_).updatePattern();
					databasePanel_.readToolInputs();
					// The prompts and repaint are queued on the Swing event thread to run after
					// the current event finishes.
					SwingUtilities.invokeLater(new Runnable() {
					    public void run() {
							databasePanel_.updateBasedOnPatternSelection();
					        trainPanel_.displayRetrainPrompt();
					        databasePanel_.displayRetrainPrompt();
    					    setupPanel_.validate();
							setupPanel_.repaint();
						}
					});
				}
	    	    catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
			    		                       Localizer.getString("Pattern_Sorting_Setup_Pattern_Update")
						                       + " " + Localizer.getString("Error"));
				}

				// The dialog closes once all fields have been saved, even if the pattern update
				// threw. It stays open only after a validation error.
				setVisible(false);
			}
			else {
				// Cleared so that the flag left by a failed validation does not carry into the
				// next save or cancel.
				errorDisplayed_ = false;
			}
		}

        // exitAndCancel - return to main train panel cancelling any changes that the user
        // has made.
        private void exitAndCancel()
            {
			// Only hides the dialog. Values already written by an earlier save remain on the
			// device.
			errorDisplayed_ = false;
            setVisible(false);
            }

		// Slider whose displayed levels 0..4 are the reverse of the port's sensitivity levels; level 5 maps to itself.
		public class PatchableEdgeSensitivitySlider extends PatchableIntegerSlider
    		{
			PatchableEdgeSensitivitySlider (Runnable1 toolInstance, String portName)
        	{
        	super(toolInstance, portName);
        	}

			public void refresh() throws NotGettableException
			{
			  PropertyReference propRef = toolInstance_.getProperty(portName_);
			  if (propRef != null)
			  {
				Port1 port = (Port1)propRef.getProperty();
				 WTInteger wtNum;
				 VTInteger vtLevel = (VTInteger)port.getValue();
				 wtNum = (WTInteger)vtLevel.getAsWTBase();
				// The port's sensitivity level is reversed before display: a port value of 0 shows
				// as slider 4 and 4 shows as 0, while 5 keeps its value. Values outside 0..5 match
				// no case and are shown unchanged.
				switch (wtNum.getVal())
				{
				case 0: wtNum.setVal(4);break;
				case 1: wtNum.setVal(3);break;
				case 2: wtNum.setVal(2);break;
				case 3: wtNum.setVal(1);break;
				case 4: wtNum.setVal(0);break;
				case 5: wtNum.setVal(5);break;
				}
				updateControl(buildSliderValues(wtNum), port);
			  }
			}

			public void refresh(Hashtable portValues) throws NotGettableException
			{
			  if (portValues == null)
			  {
				refresh();
			  }
			  else
			  {
				PropertyReference propRef = toolInstance_.getProperty(portName_);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					ErrorTypeHolder eth = new ErrorTypeHolder();
					// The key is the tool's full name, a colon, and the port name. A missing key
					// yields null here, which fails on getVal() below.
					WTInteger wtNum = (WTInteger)portValues.get(toolInstance_.getVdcommActualTool().getFullName(eth) + ":" + portName_);
					 // Same reversal as refresh(): it must stay in step with the switch in
					 // writeToDevice, or each save would flip the stored level.
					 switch (wtNum.getVal())
					{
					case 0: wtNum.setVal(4);break;
					case 1: wtNum.setVal(3);break;
					case 2: wtNum.setVal(2);break;
					case 3: wtNum.setVal(1);break;
					case 4: wtNum.setVal(0);break;
					case 5: wtNum.setVal(5);break;
					}
					updateControl(buildSliderValues(wtNum), port);
				}
			  }
			}

        	public void writeToDevice() throws NotSettableException, ClassCastException
			{
                // Writes are suppressed while a refresh is updating the control, so loading values
                // never writes them straight back to the port.
                if (!inRefresh_)
                {
          			WTInteger wtNum = null;
                    // The port gets the slider's own minimum and maximum, and only the value is
                    // remapped below.
                    wtNum = new WTInteger(getValue(), getMinimum(), getMaximum());
					PropertyReference propRef = toolInstance_.getProperty(portName_);
					if (propRef != null)
                	{
					   switch (getValue())
					   {
					   // Displayed levels 0..4 are written to the port reversed (0->4 ... 4->0),
					   // and 5 passes through unchanged, so refresh followed by writeToDevice
					   // returns the port's original level. The reversal must stay identical to
					   // the switches in both refresh methods.
					   case 0: wtNum.setVal(4);break;
					   case 1: wtNum.setVal(3);break;
					   case 2: wtNum.setVal(2);break;
					   case 3: wtNum.setVal(1);break;
					   case 4: wtNum.setVal(0);break;
					   case 5: wtNum.setVal(5);break;
					   }

					   Port1 port = (Port1)propRef.getProperty();
                       port.setValue(new VTInteger(wtNum));
                   }
                }
            }

        	protected WTReal buildSliderValues(WTInteger wtInt)
            {
                // The slider control takes a real value, so the integer level and its bounds are
                // converted unchanged.
                return new WTReal(wtInt.getVal(), wtInt.getMin(), wtInt.getMax());
            }

    		}
    }
}

/*
 * Swing setup panel for the perpendicular line of a two-line origin tool. The get methods read
 * port values from toolInstance_ into the controls, and the set methods write control changes back
 * to the ports, then retrain or run the tool and refresh the ROIs and results. To pick a point,
 * the user toggles a button, which moves editability from the Perpendicular ROI to the
 * found-points ROI. A listener on that ROI turns clicks into one-based indices, and the highlight
 * methods clamp and show them. The flags initializing_, settingValue_, initPointSelection_ and
 * enteringCardPanel_ suppress training, write-back, re-entry and error messages during
 * programmatic updates.
 */
package zenriria;

import common.RangeScrollBar;
import common.SelectedEvent;
import common.SelectedEventListener;
import framework.PropertyReference;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import roieditor.LineROI;
import roieditor.PolypointROI;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.TrainableTool1;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VTWideLineSegment;

public class Origin2Setup extends  BaseToolSetup
	{
 
	class OriginSetupPanel extends BaseSetupPanel implements ActionListener
	{
		/**
		 * While true, setPerpThresholdPercent, setPerpPointB, setPerpCenteringPointB and
		 * setLineType skip training or running the tool, so filling the controls does not retrain.
		 */
		private boolean initializing_;
		private JTabbedPane roiTabbedPane_;
		/**
		 * While true, a selected point of -1 is accepted silently instead of showing the
		 * begin-point error.
		 */
		private boolean enteringCardPanel_;
		/**
		 * Set by handlePerpPtCheck and handlePerpCenterPtCheck around their work so the highlight
		 * methods do not call back into them.
		 */
		private boolean initPointSelection_;
		/**
		 * Set while getPerpThresholdPercent loads the scroll bar; setPerpThresholdPercent does
		 * nothing while it is true.
		 */
		private boolean settingValue_;
		
		// For knowing which thing is selected in radio button groups.
		private JRadioButton primBrightRB_;
		
		// Line types.
		private PatchableAutoComboBox primLineTypesCombo_;
	
	

		// extract/fit line.
		private JRadioButton perpBrightRB_;
		private JRadioButton perpDarkRB_;
		private JLabel perpFindObjLabel_;
		private PatchableAutoComboBox perpLineTypesCombo_;

		private CenteringCombo perpCenteringCombo_;

		// number of points.
		private JToggleButton perpendicularROIPointNumberButton_;
		private JToggleButton perpendicularROICenteringPointNumberButton_;
		private PatchableIntegerTextField perpendicularROIPointNumberTextField_;
		private PatchableIntegerTextField perpendicularROICenteringPointNumberTextField_;

		// fixed threshold.
		private RangeScrollBar perpThresholdRangeScroll_;

		// adjustable threshold.
		private JCheckBox perpAdjustableCheck_;
		private JSlider perpSensitivitySlider_;

		// use primary
		private PatchableCheckBox perpUsesPrimaryCB_;

		/**
		 * Ensures the selection listener is attached to the found-points ROI once.
		 */
		private boolean selectedPerpListenerAdded_;
		private int selectedPerpEndpoint_;		// one-based
		private int selectedPerpCenterpoint_;	// depends on centering point method
		/**
		 * An index of 0 makes updateSelectedPerpEndpoint highlight the endpoint; any other value
		 * makes it highlight the centering point.
		 */
		private int currPerpCenteringMethod_;	// selected index of the centering combo


		// ===================================================			
		private void getPerpThresholdPercent()
		{
			// Raised before any control changes, so a scroll bar update that reaches
			// setPerpThresholdPercent is not written back to the device.
			settingValue_ = true;
			try
			{
				String portName ="Perpendicular Fixed Threshold Percentage";
				boolean brightObject = perpBrightRB_.isSelected();
				// When the perpendicular line shares the primary settings, both the port read and
				// the bright/dark choice come from the primary side.
				if (perpUsesPrimaryCB_.isSelected())
				{
					portName = "Primary Fixed Threshold Percentage";
					brightObject = primBrightRB_.isSelected();
				}
				PropertyReference propRef =
					toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					// A bright object keeps the level as the range minimum in mode 2; a dark
					// object keeps it as the range maximum in mode 1.
					if (brightObject)
					{
						perpThresholdRangeScroll_.setRangeMode(2);
						perpThresholdRangeScroll_.setMinRange(wtLevel.getVal());
					}
					else
					{
						perpThresholdRangeScroll_.setRangeMode(1);
						perpThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
					}
					perpThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
					perpThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
					// A patched port updates the control's patched state; the scroll bar is
					// enabled again only when the port is not patched.
					updatePatchedState(perpThresholdRangeScroll_, port.isPatched());
					if (!port.isPatched())
					{
						perpThresholdRangeScroll_.setEnabled(true);
					}
					// Sharing the primary settings wins over the unpatched case: the scroll bar
					// stays read-only.
					if (perpUsesPrimaryCB_.isSelected())
					{
						perpThresholdRangeScroll_.setEnabled(false);
					}
				}
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
			// Reached after the catch as well, so a failed read does not leave write-back blocked.
			settingValue_ = false;
		}

		private void setPerpThresholdPercent()
		{
			if(!settingValue_)
			{
				try
				{
					// Always writes the perpendicular port, even when the displayed value came
					// from the primary port.
					String portName ="Perpendicular Fixed Threshold Percentage";
					PropertyReference propRef =
						toolInstance_.getProperty(portName);
					if(propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						double currPercent = 0;
						// Mirrors the mode choice in getPerpThresholdPercent: bright reads the
						// range minimum, dark the range maximum.
						if (perpBrightRB_.isSelected())
						{
							currPercent = perpThresholdRangeScroll_.getMinRange();
						}
						else
							currPercent = perpThresholdRangeScroll_.getMaxRange();
						port.setValue(new VTReal(currPercent));
						if (!initializing_)
						{
							trainTool();
						}
					}
				}
				catch(Exception e)
				{
					// On the no-edges error the tool is simply run instead.
					if(e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
					{
						try
						{
							((TrainableTool1)toolInstance_).run();
						}
						catch(Exception ex)
						{
							displayErrorMessage(ex.getMessage());
						}
					}
					else
					{
						checkForAllROIsOffImage(e);
					}
				}
				// Runs after both success and failure, so the found points and results match
				// whatever the tool now holds.
				updateROIPoints();
				displayResults();
			}
		}

		private void getPerpCenteringMethod()
		{
			try
			{
				// Refresh the centering combo.
				perpCenteringCombo_.refresh();
				// Cached so updateSelectedPerpEndpoint can choose which point to highlight without
				// reading the combo again.
				currPerpCenteringMethod_ = perpCenteringCombo_.getSelectedIndex();
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void setPerpCenteringMethod()
		{
			try
			{
				currPerpCenteringMethod_ = perpCenteringCombo_.getSelectedIndex();
				// Skipped during refresh, because setting the combo from the device must not write
				// the same value back.
				if(!perpCenteringCombo_.inRefresh())
				{
					perpCenteringCombo_.writeToDevice();
					perpendicularROICenteringPointNumberButton_.setVisible(true);
					perpendicularROICenteringPointNumberTextField_.writeToDevice();
					// Index 1 counts the centering point from the start; any other index counts it
					// from the end of the found points.
					setPerpCenteringPointC(perpCenteringCombo_.getSelectedIndex() == 1);
				}
			}
			catch(Exception e)
			{
				if(e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					try
					{
						((TrainableTool1)toolInstance_).run();
					}
					catch(Exception ex)
					{
						displayErrorMessage(ex.getMessage());
					}
				}
				else
				{
					checkForAllROIsOffImage(e);
				}
				// In this method the ROI points are refreshed only on failure.
				updateROIPoints();
			}
		}

		// =====Perpendicular Sub Panel=============
		private void getPerpUsesPrimarySettings()
		{
			try
			{
				// Reloads the checkbox first, because the four reads below and the enabling depend
				// on whether primary settings are shared.
				perpUsesPrimaryCB_.refresh();
				getPerpObjectColor();
				getPerpNoiseLevel();
				getPerpThresholdMethod();
				getPerpThresholdPercent();
				// The perpendicular threshold and color controls are editable only when the
				// perpendicular line uses its own settings.
				perpThresholdRangeScroll_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpAdjustableCheck_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpSensitivitySlider_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpFindObjLabel_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpBrightRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpDarkRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void setPerpUsesPrimarySettings()
		{
			try
			{
				if(!perpUsesPrimaryCB_.inRefresh())
				{
					// Writes the checkbox first, then reloads the dependent controls, so they show
					// the values now in effect.
					perpUsesPrimaryCB_.writeToDevice();
					getPerpObjectColor();
					getPerpNoiseLevel();
					getPerpThresholdMethod();
					getPerpThresholdPercent();
					perpThresholdRangeScroll_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpAdjustableCheck_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpSensitivitySlider_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpFindObjLabel_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpBrightRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpDarkRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					// Unlike the get path, this also locks the perpendicular line type combo while
					// primary settings are shared.
					perpLineTypesCombo_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					repaint();
					updateAfterPropChange();
				}
			}
			
			catch(Exception e)
			{
				// On the no-edges error the tool is simply run instead.
				if(e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					try
					{
						((TrainableTool1)toolInstance_).run();
					}
					catch(Exception ex)
					{
						displayErrorMessage(ex.getMessage());
					}
				}
				else
				{
					checkForAllROIsOffImage(e);
				}
				updateROIPoints();
			}
			displayResults();
		}
		// 	===============Begin point.
		private void getPerpPoint()
		{
			// Get the selected point.
			selectedPerpEndpoint_ = perpendicularROIPointNumberTextField_.getIntegerValue();
			
			// Update the point button's patched state.
			boolean patched = perpendicularROIPointNumberTextField_.isPatched();
			updatePatchedState(
				perpendicularROIPointNumberButton_,
				patched,
				Localizer.getString("Origin_Setup_Select_EndPoint"));
		}
		
		private void setPerpPoint(int index)
		{
			try
			{
				// Failures to set the field are dropped, and setPerpPointB still applies whatever
				// value the field holds.
				perpendicularROIPointNumberTextField_.setValue(index);
			}
			catch(Exception e)
			{
				// ignored
			}
			setPerpPointB();
		}
		
		private void setPerpPointB()
		{
			try
			{
				// Update the selected point.
				selectedPerpEndpoint_ = perpendicularROIPointNumberTextField_.getIntegerValue();
				if (!initializing_)
				{
							// Trains before redrawing so the highlighted endpoint refers to the
							// points found by the new training.
							trainTool();	
							imagePanel_.updateROIs();					
							// Highlight the selected endpoint.
							highlightSelectedPerpEndpoint();	
				}	
			}
			catch(Exception e)
			{
				// The no-edges error is tolerated without a message; other errors are checked as
				// output-origin ROI-off-image cases.
				if(!e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					checkForROIOffImage(
						e, "Output Origin Relative To RWC", Origin2Setup.this);
				}
			}
			displayResults();
		}
		
				
		private void getPerpCenteringPoint()
		{
			// Get the selected point.
			selectedPerpCenterpoint_ = perpendicularROICenteringPointNumberTextField_.getIntegerValue();
			
			// Update the centering point button's patched state.
			boolean patched = perpendicularROICenteringPointNumberTextField_.isPatched();
			updatePatchedState(
				perpendicularROICenteringPointNumberButton_,
				patched,
				Localizer.getString("Origin2_Setup_Select_Centering_Point"));
		}
		
		/**
		 * index is the one-based vertex the user clicked in the found-points ROI; fromStart says
		 * whether the device counts from the first point.
		 */
		private void setPerpCenteringPoint(int index, boolean fromStart)
		{
			int indexToUse = index;
			try
			{
				if(!fromStart)
				{
					// It's currently from the end, so get the roi and use the vertices to calculate
					// the proper index number to use.
					PolypointROI roi =
						(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
					if(roi != null)
					{
						// Converts a clicked position into a count from the end: with 10 vertices,
						// clicking vertex 3 stores 1 + (10 - 3) = 8, and vertex 10 stores 1.
						indexToUse = 1 + (roi.getNumberOfVertices() - index);
					}
				}
				// The cached selection keeps the clicked position, while the text field gets the
				// possibly reversed index.
				selectedPerpCenterpoint_ = index;
				perpendicularROICenteringPointNumberTextField_.setValue(indexToUse);
			}
			catch(Exception e)
			{
				// ignored
			}
			setPerpCenteringPointB();
		}
		
		private void setPerpCenteringPointB()
		{
			try
			{
				if (!initializing_)
				{
							trainTool();	
							imagePanel_.updateROIs();					
							// Highlight the selected centering point.
							highlightSelectedPerpCenterpoint();	
				}	
			}
			catch(Exception e)
			{
				if(!e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					checkForROIOffImage(
						e, "Output Origin Relative To RWC", Origin2Setup.this);
				}
			}
			displayResults();
		}

		/**
		 * Inverse of setPerpCenteringPoint: it turns the device index from the text field back
		 * into a vertex position for highlighting.
		 */
		private void setPerpCenteringPointC(boolean fromStart)
		{
			// Sets the selected centering point from the text field's value without
			// writing back to the text field.
			int indexToUse = perpendicularROICenteringPointNumberTextField_.getIntegerValue();
			selectedPerpCenterpoint_ = indexToUse;
			if(!fromStart)
			{
				// It's currently from the end, so get the roi and use the vertices to calculate
				// the proper index number to use.
				PolypointROI roi =
					(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
				if(roi != null)
				{
					// With 10 vertices, a device value of 8 counted from the end becomes vertex 1
					// + (10 - 8) = 3.
					selectedPerpCenterpoint_ =
						1 + (roi.getNumberOfVertices() - indexToUse);
				}
			}
			// now apply the centering point
			setPerpCenteringPointB();
		}

		private void selectPerpEndpoint()
		{
			// toggle the selection of the points and disable/enable the Perpendicular ROI
			// depending on the toggle value of the button.
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
			if(portROI != null)
			{
				// The Perpendicular ROI and the found points are never editable together, so a
				// click either moves the ROI or selects a point.
				portROI.setEditable(!perpendicularROIPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular ROI");
			}
			portROI = imagePanel_.getPortROI("Perpendicular Points Found");
			if(portROI != null)
			{
				portROI.setEditable(perpendicularROIPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular Points Found");
				PolypointROI roi =
					(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
				if(roi != null)
				{
					// Attaches the click listener once and highlights the current choice.
					updateSelectedPerpEndpoint();
				}
			}
		}

		private void selectPerpCenterpoint()
		{
			// toggle the selection of the points and disable/enable the Perpendicular ROI
			// depending on the toggle value of the button.
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
			if(portROI != null)
			{
				portROI.setEditable(!perpendicularROICenteringPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular ROI");
			}
			portROI = imagePanel_.getPortROI("Perpendicular Points Found");
			if(portROI != null)
			{
				portROI.setEditable(perpendicularROICenteringPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular Points Found");
				PolypointROI roi =
					(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
				if(roi != null)
				{
					// Shares updateSelectedPerpEndpoint, which highlights the centering point
					// unless the centering method index is 0.
					updateSelectedPerpEndpoint();
				}
			}
		}
		
		private void updateSelectedPerpEndpoint()
		{
			// Get the base roi for the found points.
			PolypointROI roi =
				(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
			if(roi != null)
			{
				if(!selectedPerpListenerAdded_)
				{
					roi.addSelectedEventListener(new SelectedEventListener()
					{
						public void selected(SelectedEvent ev)
						{
							try
							{
								PolypointROI selectedROI = (PolypointROI)ev.getSource();
								// The endpoint toggle takes priority; otherwise the click becomes
								// a centering point, numbered from the start when combo index 1 is
								// selected.
								if(perpendicularROIPointNumberButton_.isSelected())
								{
									// Set the selected point.
									setPerpPoint(selectedROI.getSelectedPoint() + 1);
								}
								else 
								{
									setPerpCenteringPoint(selectedROI.getSelectedPoint() + 1,
									perpCenteringCombo_.getSelectedIndex() == 1);
								}
							}
							catch(Exception e)
							{
								checkForAllROIsOffImage(e);
								((TrainableTool1)toolInstance_).refreshElement();
								imagePanel_.updateROIs();
							}
						}
					});
					selectedPerpListenerAdded_ = true;
				}
				if (0 == currPerpCenteringMethod_)
				{
					highlightSelectedPerpEndpoint();
				}
				else
				{
					highlightSelectedPerpCenterpoint();
				}
			}
		}
		
		private void highlightSelectedPerpEndpoint()
		{
			// Get the base roi for the found points.
			PolypointROI roi =
				(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
			if(roi != null)
			{
				// Hide while updating.
				roi.hide();
			
				// Set the selected point and show it.
				if(selectedPerpEndpoint_ == -1)
				{
					if(!enteringCardPanel_)
					{
						displayErrorMessage(
							Localizer.getString("Origin_Setup_Beg_Point_Error"));
					}
				}
				// Make sure we've not selected a point outside the range (in case we just
				// changed the number of points to find below the selected number).
				else
				{
					if(roi.getNumberOfVertices() > 0 &&
						selectedPerpEndpoint_ > roi.getNumberOfVertices())
					{
						// A stale selection past the end is cleared: with 10 found points a stored
						// 12 becomes 0, so no point is highlighted.
						selectedPerpEndpoint_ = 0;
						roi.setSelectedPoint(-1);
					}
				}
				// Values of 0 or -1 leave the ROI with no selected point.
				if(selectedPerpEndpoint_ >= 1)
				{
					roi.setSelectedPoint(selectedPerpEndpoint_ - 1);
				}
					
				// show selected point.
				roi.highlightSelectedPoint();
				roi.setSelected(false);
				roi.show();
			
				// Turns off the selection mode after a highlight, unless the call came from
				// handlePerpPtCheck, which would otherwise recurse.
				if(!initPointSelection_)
				{
					// Deselect the point search button.
					perpendicularROIPointNumberButton_.setSelected(false);
					handlePerpPtCheck();
				}
			}
		}

		private void highlightSelectedPerpCenterpoint()
		{
			// Get the base roi for the found points.
			PolypointROI roi =
				(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
			if(roi != null)
			{
				// Hide while updating.
				roi.hide();
			
				// Set the selected point and show it.
				if(selectedPerpCenterpoint_ == -1)
				{
					if(!enteringCardPanel_)
					{
						displayErrorMessage(
							Localizer.getString("Origin_Setup_Beg_Point_Error"));
					}
				}
				// Make sure we've not selected a point outside the range (in case we just
				// changed the number of points to find below the selected number).
				else
				{
					if(roi.getNumberOfVertices() > 0 &&
						selectedPerpCenterpoint_ > roi.getNumberOfVertices())
					{
						// Same clamping as for the endpoint: a centering point beyond the current
						// vertex count is reset to 0 and unselected.
						selectedPerpCenterpoint_ = 0;
						roi.setSelectedPoint(-1);
					}
				}
				if(selectedPerpCenterpoint_ >= 1)
				{
					roi.setSelectedPoint(selectedPerpCenterpoint_ - 1);
				}
					
				// show selected point.
				roi.highlightSelectedPoint();
				roi.setSelected(false);
				roi.show();
			
				// After highlighting, the centering selection mode is switched off, except when
				// called from handlePerpCenterPtCheck.
				if(!initPointSelection_)
				{
					// Deselect the point search button.
					perpendicularROICenteringPointNumberButton_.setSelected(false);
					handlePerpCenterPtCheck();
				}
			}
		}

		private void getPrimaryLineType()
		{
			try
			{
				primLineTypesCombo_.refresh();
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void getPerpendicularLineType()
		{
			try
			{
				//Refresh the line type combo.
				perpLineTypesCombo_.refresh();

			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void setLineType(String portName, int index)
		{
			// Returning during initialization keeps combo setup from writing to the device or
			// running the tool.
			if(initializing_)
			{
				return;
			}
			try
			{
				PropertyReference propRef =
					toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					// The combo index is written as the port's integer value unchanged.
					int selectedIndex = index;					
					// Set the device with the selected value.
					port.setValue(new VTInteger(selectedIndex));
					// The tool is run rather than trained, and ROIs are redrawn after the new line
					// type takes effect.
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch(Exception e)
			{
				// Errors are attributed to the ROI of whichever line's type was changed.
				if(portName.equals("Primary Line Type"))
				{
					checkForROIOffImage(
						e, "Primary ROI", Origin2Setup.this);
				}
				else
				{
					checkForROIOffImage(
						e, "Perpendicular ROI", Origin2Setup.this);
				}
			}
		}
	

	
		private void setPerpendicularROI(BaseImagePanel.PortROI portROI)
		{
			// Shows the tab at index 2 whenever the perpendicular ROI is edited on the image.
			if(roiTabbedPane_.getSelectedIndex() != 2)
			{
				roiTabbedPane_.setSelectedIndex(2);
			}
			String portName = "Perpendicular ROI";

			try
			{
				// The returned value should be a LineROI.
				LineROI lineROI = (LineROI)portROI.getROI();
				// Write the new value.
				if(Origin2Setup.this.writeWideLineROItoPort(lineROI, portName))
				{
					trainTool();
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(
					e, "Perpendicular ROI", Origin2Setup.this);
			}
			// Redraws, reselects and shows results even after a failed write, so the display
			// matches the device.
			imagePanel_.updateROIs();
			updateSelectedPerpEndpoint();
			displayResults();
		}

		private void handlePerpPtCheck()
		{
			// Raised so the highlight reached through selectPerpEndpoint does not call this method
			// again.
			initPointSelection_ = true;
			if(perpendicularROIPointNumberButton_.isSelected())
			{
				// The two selection toggles are mutually exclusive: enabling one clears the other
				// and restores its label.
				perpendicularROICenteringPointNumberButton_.setSelected(false);
				perpendicularROICenteringPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Select_Centering_Point"));
				perpendicularROIPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Exit_Select_Point"));
			}
			else
			{
				perpendicularROIPointNumberButton_.setText(
					Localizer.getString("Origin_Setup_Select_EndPoint"));
			}
			selectPerpEndpoint();
			initPointSelection_ = false;
		}

		private void handlePerpCenterPtCheck()
		{
			initPointSelection_ = true;
			// Mirrors handlePerpPtCheck: enabling centering-point selection clears the endpoint
			// toggle and changes the button labels.
			if(perpendicularROICenteringPointNumberButton_.isSelected())
			{
				perpendicularROIPointNumberButton_.setSelected(false);
				perpendicularROIPointNumberButton_.setText(
					Localizer.getString("Origin_Setup_Select_EndPoint"));
				perpendicularROICenteringPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Exit_Select_Point"));
			}
			else
			{
				perpendicularROICenteringPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Select_Centering_Point"));
			}
			selectPerpCenterpoint();
			initPointSelection_ = false;
		}
						
		private void clearROIPort(String port)
		{
			try
			{
				// Get the property reference based on the string token.
				PropertyReference propRef =
					toolInstance_.getProperty(port);
				if(propRef != null)
				{		
					Port1 tempPort = (Port1)propRef.getProperty();
					// Clears the given ROI port by writing a wide line segment parsed from a
					// string of five zeros; failures are shown as messages.
					VTWideLineSegment vtWide = new VTWideLineSegment();
					vtWide.set("0 0 0 0 0");
					tempPort.setValue(vtWide);
				}
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		
	}
 
	 
}

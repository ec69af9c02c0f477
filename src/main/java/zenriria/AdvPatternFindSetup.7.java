package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.PolypointROI;
import vdcomm.WTInteger;
import vdcomm.WTRange1D;

import vdi.Port1;
import vdi.Tool1;
import vdi.VTInteger;
import vdi.VTRange1D;

public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener
{
	private PatternFindTrainPanel trainPanel_;
	private PatternFindModelsPanel modelsPanel_;
	private PatternFindPassFailPanel passFailPanel_;
	private String[] scalingComboItems_;

	public class PatternFindTrainPanel extends JPanel implements iToolSetupCard
	{
		private boolean initializing_;

		private PatchableAutoComboBox rotationCombo_;
		private JComboBox scalingCombo_;
		private PatchableRealRangeFields rangeText_;
		private PatchableAutoComboBox placementCombo_;
		private JButton trainButton_;
		private JPanel searchPanel_;
		private JPanel subSamplingLevelPanel_;
		private JPanel pointPanel_;
		private JPanel contrastPanel_;
		private JPanel polarityPanel_;

		private PatchableRealSlider contrastSlider_;
		private PatchableAutoComboBox contrastModeCB_;
		private PatchableAutoComboBox subSamplingLevelModeCB_;
		private PatchableIntegerSlider subSamplingLevelSlider_;
		private PatchableAutoComboBox polarityCB_;

		private JPanel createContrastPanel()
		{
			JPanel outerContrastPanel = new JPanel();
			outerContrastPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)outerContrastPanel.getLayout()).setAlignment(0);
			// Negative insets pull the titled border outward so it lines up with neighbouring
			// panels.
			outerContrastPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));

			JPanel contrastPanel = new JPanel(new GridBagLayout());
			outerContrastPanel.add(contrastPanel);
			Font borderFont = getFont();
			if(ToolSetupSupport.useSystemFont() == false) borderFont = BaseSetupPanel.BOLD_FONT;

			CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Adv_Pattern_Find_Setup_Contrast"), 1, 2, borderFont, Color.BLACK),
				new EmptyBorder(0,0,0,0));
			contrastPanel.setBorder(border);

			JLabel modeLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Mode") + ":");

			contrastModeCB_ = new PatchableAutoComboBox(toolInstance_, "Train Edge Detection Sensitivity");
			contrastModeCB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Contrast_Mode_TT"));
			contrastModeCB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (initializing_ == false)
					{
						try
						{
							// The combo fires on programmatic refreshes too; writing and
							// re-running patches only when the selection differs from the stored
							// value avoids a redundant device round trip.
							if (contrastModeCB_.getValue() != contrastModeCB_.getSelectedIndex())
							{
								contrastModeCB_.writeToDevice();
								// The fixed threshold slider is meaningful only in mode index 5,
								// so it is enabled only when that mode is selected.
								contrastSlider_.setEnabled(contrastModeCB_.getSelectedIndex() == 5);
								((Tool1)toolInstance_).runPatches();
								// Passing true checks the preview model points, so a contrast
								// change that leaves no edges prompts the user.
								trainPanel_.readToolOutputs(true);
							}
						}
						catch(Exception ex)
						{
							// An untrained model is reported through the pass/fail panel rather
							// than as an error dialog, and the outputs are still re-read so the
							// display reflects the new setting.
							if(!passFailPanel_.checkForUntrainedModel(ex))
								setupPanel_.displayErrorMessage(ex.getMessage());
							else
								trainPanel_.readToolOutputs(true);
						}
					}
				}
			});

			contrastSlider_ = new PatchableRealSlider(toolInstance_, "Train Fixed Edge Threshold Low");
			contrastSlider_.setDisplayPrecision(0);
			contrastSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if(ToolSetupSupport.useSystemFont() == false)
				contrastSlider_.setFont(BaseSetupPanel.PLAIN_FONT);

			contrastSlider_.setMajorTickSpacing(10);
			contrastSlider_.setPaintLabels(true);
			contrastSlider_.setPaintTicks(true);
			contrastSlider_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Contrast_TT"));
			contrastSlider_.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e)
				{
					// Writing only once the drag ends keeps a slider drag from sending every
					// intermediate value to the device and re-running patches each time.
					if (initializing_ == false && !contrastSlider_.getValueIsAdjusting()){
						try
						{
							contrastSlider_.writeToDevice();
							((Tool1)toolInstance_).runPatches();
							trainPanel_.readToolOutputs(true);
						}
						catch(Exception ex)
						{
							if(!passFailPanel_.checkForUntrainedModel(ex))
								setupPanel_.displayErrorMessage(ex.getMessage());
							else
								trainPanel_.readToolOutputs(true);
						}
					}
				}
			});

			contrastPanel.add(modeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));

			contrastPanel.add(contrastModeCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));

			contrastPanel.add(contrastSlider_, new GridBagConstraints(0, 1, 2, 1, 0, 0, 17, 0, new Insets(0, 5, 0, 5), 0, 0));

			if(ToolSetupSupport.useSystemFont() == false)
			{
				modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				contrastSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
				contrastModeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				contrastSlider_.setPreferredSize(new Dimension(178, 50));
				contrastModeCB_.setPreferredSize(new Dimension(100, 20));
			}
			else
			{
				contrastSlider_.setPreferredSize(new Dimension(280, 50));
			}

			return outerContrastPanel;
		}

		private JPanel createPolarityPanel()
		{
			JPanel polarityPanel = new JPanel();
			polarityPanel.setLayout(new GridBagLayout());

			JLabel polarityLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Polarity") + ":");

			polarityCB_ = new PatchableAutoComboBox(toolInstance_, "Polarity");
			polarityCB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Polarity_TT"));
			polarityCB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (initializing_ == false)
					{
						try
						{
							polarityCB_.writeToDevice();
							((Tool1)toolInstance_).runPatches();
							// Polarity changes re-read outputs without the preview point check, so
							// no "not enough edges" prompt appears here.
							trainPanel_.readToolOutputs(false);
						}
						catch(Exception ex)
						{
							if(!passFailPanel_.checkForUntrainedModel(ex))
								setupPanel_.displayErrorMessage(ex.getMessage());
							else
								trainPanel_.readToolOutputs(false);
						}
					}
				}
			});

			polarityPanel.add(polarityLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 17, 0, new Insets(0, 5, 0, 0), 0, 0));

			polarityPanel.add(polarityCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 17, 0, new Insets(0, 5, 0, 0), 0, 0));

			if(ToolSetupSupport.useSystemFont() == false)
			{
				polarityLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				polarityCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				polarityCB_.setPreferredSize(new Dimension(125, 20));
			}

			return polarityPanel;
		}

		private JPanel createRefPointPanel()
		{
			JPanel outterPointPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outterPointPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

			JPanel pointPanel = new JPanel();
			pointPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

			Font borderFont = pointPanel.getFont();
			if(ToolSetupSupport.useSystemFont() == false) borderFont = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			Localizer.getString("Pattern_Find_Setup_Reference_Point"), 1, 2, borderFont, Color.BLACK),
			new EmptyBorder(-5, -2, -5, -2));

			pointPanel.setBorder(border);

			if(ToolSetupSupport.useSystemFont() == false)
				pointPanel.setPreferredSize(new Dimension(200, 61));

			outterPointPanel.add(pointPanel);

			JPanel innerGridPanel = new JPanel(new GridBagLayout());
			pointPanel.add(innerGridPanel);

			JLabel placementLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Placement") + ":");
			placementCombo_ = new PatchableAutoComboBox(toolInstance_, "Model Reference Origin Placement");

			if(ToolSetupSupport.useSystemFont() == false)
			{
				placementCombo_.setPreferredSize(new Dimension(165, 18));
				placementCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				placementLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			placementCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Placement_Tooltip"));
			placementCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Skipping refreshes keeps a programmatic reload of the combo from writing the
					// value back and re-running patches.
					if (initializing_ == false && placementCombo_.inRefresh() == false) setReferencePoint();
				}
			});

			innerGridPanel.add(placementLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, new Insets(0, 0, 3, 0), 0, 0));
			innerGridPanel.add(placementCombo_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, new Insets(0, 0, 3, 0), 0, 0));

			return outterPointPanel;
		}

		private void setAnglePattern()
		{
			try
			{
				rotationCombo_.writeToDevice();

				((Tool1)toolInstance_).runPatches();

				trainPanel_.readToolOutputs(false);
			}

			catch(Exception e)
			{
				if(!passFailPanel_.checkForUntrainedModel(e))
					setupPanel_.displayErrorMessage(e.getMessage());
				else
					trainPanel_.readToolOutputs(false);
			}
		}

		/**
		 * Writes the scaling combo index straight into the "Scale Range Pattern" port. When
		 * userSelected is false the value is stored without running patches or resetting the
		 * range, as needed while loading inputs.
		 */
		private void setScalingPattern(boolean userSelected)
		{
			try
			{
				String portName = "Scale Range Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtPattern = (VTInteger)port.getValue();
					WTInteger wtPattern = (WTInteger)vtPattern.getAsWTBase();
					// The combo index is stored as the pattern value, so combo item order must
					// match the port's pattern numbering.
					wtPattern.setVal(scalingCombo_.getSelectedIndex());
					vtPattern = new VTInteger(wtPattern);
					port.setValue(vtPattern);

					if(userSelected)
					{
						((Tool1)toolInstance_).runPatches();
						trainPanel_.readToolOutputs(false);
					}

					// Selecting the range pattern resets the scale range to its default bounds
					if(scalingCombo_.getSelectedIndex() == 2 && userSelected)
						setScalingRange();

				}
			}
			catch(Exception e)
			{
				if(!passFailPanel_.checkForUntrainedModel(e))
					setupPanel_.displayErrorMessage(e.getMessage());
				else
					trainPanel_.readToolOutputs(false);
			}
		}

		/**
		 * Forces the "Scale Range" port to 0.5 through 2.0. Errors here are always shown as
		 * messages, with no untrained model check.
		 */
		private void setScalingRange()
		{
			try
			{
				String portName = "Scale Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
					wtRange.setStart(0.5);
					wtRange.setEnd(2.0);
					vtRange = new VTRange1D(wtRange);
					port.setValue(vtRange);
				}
			}
			catch(Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Applies the placement selection, re-runs patches and refreshes outputs; index 2 also
		 * updates the model reference origin placement.
		 */
		private void setReferencePoint()
		{
			try
			{
				placementCombo_.writeToDevice();

				((Tool1)toolInstance_).runPatches();

				trainPanel_.readToolOutputs(false);

				// Uses the patched index, not the raw selection, so the value taken after running
				// patches decides whether the origin is updated.
				if(placementCombo_.getPatchedSelectedIndex() == 2) updateModelRefOriginPlacement();
			}
			catch(Exception e)
			{
				if(!passFailPanel_.checkForUntrainedModel(e))
					setupPanel_.displayErrorMessage(e.getMessage());
				else
					trainPanel_.readToolOutputs(false);
			}
		}

		/**
		 * Reloads every train control from the tool. Link state is applied first so hidden panels
		 * are settled before values are refreshed. One failure inside the first block skips the
		 * remaining refreshes in that block but not the rotation handling or the placement
		 * refresh, which run regardless.
		 */
		private void readToolInputs(boolean checkTrainingImageState)
		{
			try
			{
				modelsPanel_.shapeFindModelPanel_.refresh();

				updateModelLinkedState();
				
				fetchModelList();

				fetchSelectedModel();

				if (checkTrainingImageState) updateTrainingImageState();

				rotationCombo_.refresh();

				rangeText_.refresh();
				
				contrastModeCB_.refresh();
				
				contrastSlider_.refresh();
				// Keeps any disabled state set by refresh and adds the mode rule: the slider stays
				// enabled only if refresh left it enabled and the patched contrast mode is 5.
				contrastSlider_.setEnabled(contrastSlider_.isEnabled() && 
										   contrastModeCB_.getPatchedSelectedIndex() == 5);
				
				subSamplingLevelModeCB_.refresh();
				
				subSamplingLevelSlider_.refresh();
				// As with contrast, the sub-sampling slider is enabled only in patched mode index
				// 1.
				subSamplingLevelSlider_.setEnabled(subSamplingLevelSlider_.isEnabled() && 
												   subSamplingLevelModeCB_.getPatchedSelectedIndex() == 1);
				
				polarityCB_.refresh();

				String portName = "Scale Range Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
					int selectedIndex = wtLevel.getVal();
					// The scaling combo is a plain JComboBox, not a patchable one, so its value
					// and patched state are pushed by the setup panel from the port.
					setupPanel_.updatePatchedStateCombo(scalingCombo_, port.isPatched(), selectedIndex, scalingComboItems_);
				}
			}
			catch(Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			// Runs outside the try so rotation controls are updated even if reading the inputs
			// failed.
			handleRotationType();
			try
			{
				placementCombo_.refresh();
			}
			catch(Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Refreshes the image ROIs after a change. With checkPreviewPoints, an empty "Preview
		 * Model Points" polygon means no edges were found, and the user is told.
		 */
		private void readToolOutputs(boolean checkPreviewPoints)
		{
			setupPanel_.imagePanel_.updateROIs();

			trainPanel_.updateROIs(true);

			if(checkPreviewPoints)
			{
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Preview Model Points");
				if(portROI != null)
				{
					if(((PolypointROI)portROI.getROI()).getNumberOfVertices() == 0)
					{
						// Deferred to the event queue so the modal dialog does not block the
						// listener that triggered the write.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(PatternFindTrainPanel.this, Localizer.getString("Not_Enough_Edges_Were_Found."),
									Localizer.getString("Setup_Error_Title"), JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
				}
			}
		}

		/**
		 * A linked model is trained elsewhere, so training is disabled and all training parameter
		 * panels are hidden while it is linked.
		 */
		private void updateModelLinkedState()
		{
			boolean linked = modelsPanel_.shapeFindModelPanel_.linkPanel_.isPatched_;
			trainButton_.setEnabled(!linked);
			searchPanel_.setVisible(!linked);
			subSamplingLevelPanel_.setVisible(!linked);
			pointPanel_.setVisible(!linked);
			contrastPanel_.setVisible(!linked);
			polarityPanel_.setVisible(!linked);
		}
	}
}

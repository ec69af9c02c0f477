/*
 * Builds the training page of a pattern-find tool setup as a Swing panel. It has a model number
 * and name row, a Train button, a training-image viewing selector, and search, sub-sampling,
 * reference point, contrast and polarity panels, all laid out in nested GridBagLayout sections by
 * createPanels. The Train handler reads the "Pattern Model List" property from toolInstance_. If
 * the selected model was edited, it asks for confirmation, then calls train and refreshes outputs,
 * training image state and ROIs in that order. The combo and name-field listeners do nothing while
 * initializing_ is set, and a name must be empty or pass ConsoleUtils.isValidFilename before
 * setModelName is called.
 */
package zenriria;

import common.ConsoleUtils;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import vdcomm.WTShapeFindModelList;

import vdi.Port1;
import vdi.TrainableTool1;
import vdi.VTShapeFindModelList;

public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener,
														ShapeFindModelEventListener
{
	/**
	 * Non-static inner class, so it can reach toolInstance_, setupPanel_, readToolOutputs and
	 * updateROIs through the enclosing AdvPatternFindSetup instance; it serves as one card of the
	 * setup through iToolSetupCard.
	 */
	public class PatternFindTrainPanel
		extends JPanel
		implements iToolSetupCard
	{
		/**
		 * While true, the model combo and name field listeners skip setSelectedModel and
		 * setModelName, so filling the controls from code does not write back to the tool.
		 */
		private boolean initializing_;
		
		private JPanel trainingImagePanel_;
		private JRadioButton inputTrainingImageRB_;
		private JRadioButton modelTrainingImageRB_;
		private JRadioButton referenceTrainingImageRB_;
		private JButton saveAsReferenceButton_;
		private JPanel modelSelectionPanel_;
		private JComboBox modelIndexCombo_;
		/**
		 * Holds the same ten strings as the combo, in the same order, so entry i is the text shown
		 * at combo index i.
		 */
		private String[] modelIndexComboItems_;
		private JTextField modelName_;
		private JButton trainButton_;
		private JPanel searchPanel_;
		private JPanel subSamplingLevelPanel_;
		private JPanel pointPanel_;
		private JPanel contrastPanel_;
		private JPanel polarityPanel_;
		/**
		 * Set only while the invalid-name message is open; both the Enter action and focus loss
		 * run the same check, and this keeps the second one from opening another message on top.
		 */
		private boolean errorPromptDisplayed_;

		/**
		 * Sub-panels and the Train button must exist before the layout code below adds them; a
		 * null component here would make GridBagLayout fail when added.
		 */
		private void createPanels()
		{
			modelSelectionPanel_ = createModelSelectionPanel();
			searchPanel_ = createPatternSearchPanel();
			subSamplingLevelPanel_ = createSubSamplingLevelPanel();
			pointPanel_ = createRefPointPanel();
			contrastPanel_ = createContrastPanel();
			polarityPanel_ = createPolarityPanel();

			trainButton_ = new JButton(Localizer.getString("Train"));
			// Outside system-font mode the button gets the fixed plain font and a 55x20 size; in
			// system-font mode it keeps its natural size.
			if(!ToolSetupSupport.useSystemFont())
			{
				trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				trainButton_.setPreferredSize(new Dimension(55, 20));
			}

			trainButton_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Train_Tooltip"));
			trainButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
					boolean doTheTrain = true;
					
					// Any exception during this lookup, including an index past the end of the
					// model list, leaves doTheTrain true, so the train still runs.
					try
					{
						// getProperty() may throw an exception; it is caught below.
						//
						String imagePortName = "Pattern Model List";
						PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
						if(null != imagePropRef)
						{
							Port1 imagePort = (Port1) imagePropRef.getProperty();
							WTShapeFindModelList wtList = null;
							VTShapeFindModelList vtList = (VTShapeFindModelList) imagePort.getValue();
							wtList = (WTShapeFindModelList) vtList.getAsWTBase();
							if(null != wtList)
							{
								// The combo index selects the model in the list, so combo index 3
								// checks getList()[3].
								if((wtList.getList())[modelIndexCombo_.getSelectedIndex()].isEdited())
								{
									// Only an explicit No cancels; closing the prompt returns
									// CLOSED_OPTION, which is not NO_OPTION, so the train goes
									// ahead.
									if(JOptionPane.showConfirmDialog(PatternFindTrainPanel.this, Localizer.getString("Adv_Pattern_Find_Setup_Train_After_Edit_Prompt"), "", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.NO_OPTION)
									{
										// Do NOT do the train.
										doTheTrain = false;
									}
								}
							}
						}
					}
					catch(Exception lookupException)
					{
						// Failed to look up the model list name. Assume all is OK.
					}
					
					if(doTheTrain)
					{
					// The current cursor is kept so the finally block can restore it even when
					// train or a refresh step throws.
					Cursor noWaitCursor = PatternFindTrainPanel.this.getCursor();
					PatternFindTrainPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						((TrainableTool1)toolInstance_).train();
						// Outputs are read back first, then the training image state and the ROIs
						// are refreshed; if one step throws, the later ones are skipped.
						readToolOutputs(false);
						updateTrainingImageState();
						updateROIs(true);
					}
					catch(Exception ex)
					{
						// Errors from train or the refresh calls go to the setup panel's message
						// display instead of escaping the event handler.
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
					finally
					{
						PatternFindTrainPanel.this.setCursor(noWaitCursor);
					}
					}
				}
			});

			trainingImagePanel_ = createTrainingImagePanel();
			
			// Row 0 holds the model selection spanning two columns; row 1 puts the Train button in
			// column 0 and the training image panel beside it in column 1.
			JPanel upperSection = new JPanel();
			upperSection.setLayout(new GridBagLayout());
			upperSection.add(modelSelectionPanel_,   new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			upperSection.add(trainButton_,           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 10), 0, 0));
			upperSection.add(trainingImagePanel_,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			JPanel leftSection = new JPanel();
			leftSection.setLayout(new GridBagLayout());
			leftSection.add(searchPanel_,            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            leftSection.add(subSamplingLevelPanel_,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			JPanel rightSection = new JPanel();
			rightSection.setLayout(new GridBagLayout());
			rightSection.add(pointPanel_,            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rightSection.add(contrastPanel_,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rightSection.add(polarityPanel_,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// The right section sits in column 1, spans two rows and has weight 1.0 with NORTH
			// anchor, so extra space goes to it while its content stays at the top.
			JPanel outerSection = new JPanel();
			outerSection.setLayout(new GridBagLayout());
			outerSection.add(upperSection,    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outerSection.add(leftSection,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outerSection.add(rightSection,    new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
			add(outerSection);
			
			// The negative insets pull the content out by 5 pixels at top and bottom and 2 on the
			// left, tightening the card's margins.
			setBorder(new EmptyBorder(-5, -2, -5, 0));
			((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
		}
		
		private JPanel createTrainingImagePanel()
		{
			JPanel modelPanel = new JPanel(new GridBagLayout());
		
			Font borderFont = this.getFont();
			if(!ToolSetupSupport.useSystemFont())
			{
					borderFont = BaseSetupPanel.BOLD_FONT;
			}
			// The etched titled border uses the bold setup font outside system-font mode, and the
			// inner empty border adds 5 pixels below while pulling the sides in by 2.
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
										BorderFactory.createEtchedBorder(), 
										Localizer.getString("Adv_Pattern_Find_Setup_Training_Image"), 
										TitledBorder.LEFT, 
										TitledBorder.TOP,
										borderFont,
										Color.BLACK),
									new EmptyBorder(0, -2, 5, -2));
			modelPanel.setBorder(border);
			
			JLabel viewingLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Viewing") + ":");

			inputTrainingImageRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_Input"));
			inputTrainingImageRB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Input_Tooltip"));
			inputTrainingImageRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// All three radio buttons share one handler, so the chosen image type is
					// applied the same way whichever button fires.
					handleReferenceImageType();
				}
			});
			modelTrainingImageRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_Model"));
			modelTrainingImageRB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Tooltip"));
			modelTrainingImageRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleReferenceImageType();
				}
			});
			referenceTrainingImageRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_Reference"));
			referenceTrainingImageRB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Reference_Tooltip"));
			referenceTrainingImageRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleReferenceImageType();
				}
			});
			// The group makes the three buttons mutually exclusive; none is selected here.
			ButtonGroup group = new ButtonGroup();
			group.add(inputTrainingImageRB_);
			group.add(modelTrainingImageRB_);
			group.add(referenceTrainingImageRB_);
			
			saveAsReferenceButton_ = new JButton(Localizer.getString("Adv_Pattern_Find_Setup_Save_As_Reference"));
			saveAsReferenceButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Save_As_Reference_Tooltip"));
			saveAsReferenceButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleSaveReferenceImage();
				}
			});
			
			// Every cell has x weight 1.0, so spare width is shared among the five cells, and the
			// 20 pixel left inset separates the save button from the radio buttons.
			modelPanel.add(viewingLabel,             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			modelPanel.add(inputTrainingImageRB_,     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			modelPanel.add(modelTrainingImageRB_,     new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			modelPanel.add(referenceTrainingImageRB_, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			modelPanel.add(saveAsReferenceButton_,    new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
			
			if(!ToolSetupSupport.useSystemFont())
			{
				viewingLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				inputTrainingImageRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				modelTrainingImageRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				referenceTrainingImageRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				saveAsReferenceButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				// The fixed 375x50 size is set only with the plain font; in system-font mode the
				// panel takes its preferred size from its content.
				modelPanel.setPreferredSize(new Dimension(375, 50));
			}
			
			return modelPanel;
		}
		
		/**
		 * Returns the outer wrapper rather than the titled panel, and also creates
		 * modelIndexCombo_ and modelName_ with their listeners.
		 */
		private JPanel createModelSelectionPanel()
		{
			// Outer panel only keeps the inner titled panel from taking up
			// the whole width.
			//
			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Negative insets of 5 on every side remove the FlowLayout gaps around the titled
			// panel.
			outterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));			
			
			JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
			Font borderFont = selectionPanel.getFont();
			if(!ToolSetupSupport.useSystemFont())
			{
					borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
										BorderFactory.createEtchedBorder(), 
										Localizer.getString("Adv_Pattern_Find_Setup_Model_Selection"), 
										TitledBorder.LEFT, 
										TitledBorder.TOP,
										borderFont,
										Color.BLACK),
									new EmptyBorder(-5, -2, -5, -2));
			selectionPanel.setBorder(border);
			
			if(!ToolSetupSupport.useSystemFont())
			{
				// 442x55 fits the row in plain-font mode; with the system font the panel sizes
				// itself.
				selectionPanel.setPreferredSize(new Dimension(442, 55));
			}
			
			outterPanel.add(selectionPanel);

			JPanel gridPanel = new JPanel(new GridBagLayout());
			selectionPanel.add(gridPanel);

			JLabel numberLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Number") + ":");
			modelIndexCombo_ = new JComboBox();
			modelIndexCombo_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Number_TT"));
			modelIndexCombo_.addItem("0");
			modelIndexCombo_.addItem("1");
			modelIndexCombo_.addItem("2");
			modelIndexCombo_.addItem("3");
			modelIndexCombo_.addItem("4");
			modelIndexCombo_.addItem("5");
			modelIndexCombo_.addItem("6");
			modelIndexCombo_.addItem("7");
			modelIndexCombo_.addItem("8");
			modelIndexCombo_.addItem("9");
			// Fixed at ten entries to match the combo items "0" to "9" added above.
			modelIndexComboItems_ = new String[10];
			modelIndexComboItems_[0] = "0";
			modelIndexComboItems_[1] = "1";
			modelIndexComboItems_[2] = "2";
			modelIndexComboItems_[3] = "3";
			modelIndexComboItems_[4] = "4";
			modelIndexComboItems_[5] = "5";
			modelIndexComboItems_[6] = "6";
			modelIndexComboItems_[7] = "7";
			modelIndexComboItems_[8] = "8";
			modelIndexComboItems_[9] = "9";
			// Selecting index 0 before the listener is attached means this first selection never
			// calls setSelectedModel.
			modelIndexCombo_.setSelectedIndex(0);
			modelIndexCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Each user change of model number calls setSelectedModel unless initializing_
					// is set.
					if(!initializing_)
					{
						setSelectedModel();
					}
				}
			});

			JLabel nameLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Name") + ":");
			modelName_ = new JTextField();
			modelName_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Name_TT"));
			modelName_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(!initializing_)
					{
						// An empty name is accepted without the filename check; any other text
						// must pass ConsoleUtils.isValidFilename or the name is not stored.
						if(modelName_.getText().isEmpty() || ConsoleUtils.isValidFilename(modelName_.getText()))
						{
							setModelName(modelName_.getText());
						}
						else
						{
							// Prevent multiple dialog pops
							if(!errorPromptDisplayed_)
							{
								// The flag is set before the modal message and cleared after it
								// returns. Focus events raised while it is open find the flag true
								// and show no second message.
								errorPromptDisplayed_ = true;
								modelName_.selectAll();
								// Selecting the text and taking focus back leaves the bad name
								// ready to retype once the message is closed.
								modelName_.requestFocus();
								JOptionPane.showMessageDialog(null, Localizer.getString("Adv_Pattern_Find_Setup_Invalid_Label_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
								errorPromptDisplayed_ = false;
							}
						}
					}
				}
			});
			modelName_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}
				// Leaving the field commits the name the same way Enter does, so a name typed and
				// then tabbed away from is still stored.
				public void focusLost(FocusEvent e)
				{
					if(!initializing_)
					{
						try
						{
							if(modelName_.getText().isEmpty() || ConsoleUtils.isValidFilename(modelName_.getText()))
							{
								setModelName(modelName_.getText());
							}
							else
							{
								// Prevent multiple dialog pops
								if(!errorPromptDisplayed_)
								{
									errorPromptDisplayed_ = true;
									modelName_.selectAll();
									modelName_.requestFocus();
									JOptionPane.showMessageDialog(null, Localizer.getString("Adv_Pattern_Find_Setup_Invalid_Label_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
									errorPromptDisplayed_ = false;
								}
							}
						}
						catch(Exception ex)
						{
							// Unlike the Enter path, exceptions from setModelName here are caught
							// and shown by the setup panel.
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
				}
			});
			
			// A single row with number label, combo, name label and field; the 30 pixel left inset
			// on the name label separates the two label-control pairs.
			gridPanel.add(numberLabel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			gridPanel.add(modelIndexCombo_,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			gridPanel.add(nameLabel,    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 0), 0, 0));
			gridPanel.add(modelName_, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			// Plain-font mode uses 20 pixel high controls, and system-font mode uses 22, keeping
			// the same 65 and 150 pixel widths.
			if(!ToolSetupSupport.useSystemFont())
			{
				modelIndexCombo_.setPreferredSize(new Dimension(65, 20));
				modelName_.setPreferredSize(new Dimension(150, 20));
				modelIndexCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				numberLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				nameLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				modelName_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			else
			{
				modelIndexCombo_.setPreferredSize(new Dimension(65, 22));
				modelName_.setPreferredSize(new Dimension(150, 22));
			}
			return outterPanel;
		}
	}
}

package zenriria;
import common.FloatableListener;
import common.PatternSortDatabaseViewer;
import common.PatternSortEventListener;
import common.PatternSortModelDropdown;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;
import vdcomm.Tool;
import vdcomm.VDComm;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTShapeList;
import vdcomm.WTSize;
import vdcomm.WTString;
import vdi.VisionDevice1;

import vdm.DataType;

@SuppressWarnings("serial")
public class PatternSortingSetup1
	extends BaseToolSetup
	implements FloatableListener
{
	private SortingTrainPanel trainPanel_;
	private boolean cancelledUpgrade_;
	private BaseImagePanel patternImagePanel_;

	public class SortingDatabasePanel extends JPanel implements iToolSetupCard, PatternSortEventListener
	{
		private boolean initializing_ = false;
		private LinkPanel linkPanel_;
		private PatternSortDatabaseViewer patternDatabaseViewer_;
		private WTPatternSortModel[] currDatabasePatternSortModels_;

		// Pattern panel object fields
		private PatternSortModelDropdown labelDropList_;
		private PatternSortModelDropdown infoDropList_;
		private JLabel numPointsValue_;
		private JComboBox patternModeDBValue_;
		private JButton updateButton_;
		private JButton advancedButton_;
		private JButton allTrainButton_;
		private JTextField retrainPrompt_;
		private boolean selectingPattern_;

		private JPanel floatingViewerMsgPanel_;

		private JPanel createPatternsPanel()
		{
			floatingViewerMsgPanel_ = new JPanel();
			floatingViewerMsgPanel_.setBackground(BaseImagePanel.floatingMsgPanelColor_);
			JLabel msgLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Database_Floating"));
			Font font = new Font("Dialog", Font.PLAIN, 12);
			msgLabel.setFont(font);
			msgLabel.setHorizontalAlignment(JLabel.CENTER);
			floatingViewerMsgPanel_.setLayout(new BorderLayout());
			floatingViewerMsgPanel_.add(msgLabel, BorderLayout.CENTER);

			JPanel patternsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			// The negative inner insets pull the content toward the titled etched border to
			// tighten the layout.
			CompoundBorder border = BorderFactory.createCompoundBorder
				(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString(
					"Pattern_Sorting_Setup_Pattern"), TitledBorder.LEFT, TitledBorder.TOP,
					borderFont, Color.BLACK), new EmptyBorder(-5, -2, -3, -5));
			patternsPanel.setBorder(border);

			JPanel patternsGrid = new JPanel(new GridBagLayout());
			patternsPanel.add(patternsGrid);

			// Pattern label pulldown
			JLabel labelLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label") + ":");
			// The true and false constructor arguments separate the label dropdown from the info
			// dropdown. Both dropdowns share the same model array, so they list the same patterns.
			labelDropList_ = new PatternSortModelDropdown(true);
			labelDropList_.getTextField().setToolTipText(
				Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Label_TT"));
			labelDropList_.setModels(currDatabasePatternSortModels_);
			// This tooltip replaces the one set just above, so the update-label text is never
			// shown on this field.
			labelDropList_.getTextField().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label_TT"));
			labelDropList_.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					// Only the "processValueChange" property triggers a pattern update, and other
					// property changes from the dropdown are ignored.
					if (evt.getPropertyName().equals("processValueChange"))
					{
						processPatternChange();
					}
				}
			});

			// Pattern info pulldown
			JLabel infoLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Info") + ":");
			infoDropList_ = new PatternSortModelDropdown(false);
			infoDropList_.getTextField().setToolTipText(
				Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Info_TT"));
			infoDropList_.setModels(currDatabasePatternSortModels_);
			infoDropList_.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					if (evt.getPropertyName().equals("processValueChange"))
					{
						processPatternChange();
					}
				}
			});

			// Number of pattern points
			JLabel numPointsLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Points") + ":");
			// The placeholder text reserves width for up to six digits until a real count is set.
			numPointsValue_ = new JLabel("999999");
			numPointsValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Points_TT"));
			numPointsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

			// Update button
			updateButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update"));
			updateButton_.setMargin(new Insets(2, 7, 2, 7));
			updateButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_TT"));
			updateButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					updatePattern();
				}
			});

			// Pattern mode label
			JLabel patternModeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Mode") + ":");
			// The first entry, "Auto_Selected", is index 0. Reordering these entries changes the
			// index that is passed to handleAdvancedButton.
			Vector<String> trainingModes = new Vector<String>();
			trainingModes.add(Localizer.getString("Auto_Selected"));
			trainingModes.add(Localizer.getString("Pattern_Sorting_Texture_Mode"));
			trainingModes.add(Localizer.getString("Pattern_Sorting_Contour_Mode"));
			trainingModes.add(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"));
			patternModeDBValue_ = new JComboBox<String>(trainingModes);
			patternModeDBValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Mode_Tooltip"));
			patternModeDBValue_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Mode changes made while either panel is still initializing, or while a
					// pattern is being selected, are programmatic and must not be treated as a
					// user edit of the pattern.
					if (!initializing_ && !trainPanel_.initializing_)
					{
						if (!selectingPattern_)
						{
							processPatternChange();
						}
					}
				}
			});

			// Advanced button
			advancedButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced"));
			advancedButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced_TT"));
			advancedButton_.setMargin(new Insets(2, 6, 2, 6));
			advancedButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					((PatternSortingSetupPanel)setupPanel_).handleAdvancedButton(
						patternModeDBValue_.getSelectedIndex());
				}
			});

			// Retraining needed notice
			retrainPrompt_ = new JTextField("");
			retrainPrompt_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			retrainPrompt_.setOpaque(false);
			retrainPrompt_.setBorder(new EmptyBorder(0, 0, 0, 0));
			retrainPrompt_.setEditable(false);
			// This sets the prompt's initial text from the current state before the panel is
			// shown.
			displayRetrainPrompt();

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			buttonPanel.add(advancedButton_);
			buttonPanel.add(numPointsLabel);
			buttonPanel.add(numPointsValue_);
			buttonPanel.add(retrainPrompt_);

			// The column index increments per component, so the row-0 order here is the on-screen
			// left-to-right order. The button row below spans all six of those columns.
			int i = 0;
			patternsGrid.add(labelLabel, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			patternsGrid.add(labelDropList_, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			patternsGrid.add(infoLabel, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			patternsGrid.add(infoDropList_, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			patternsGrid.add(patternModeLabel, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			patternsGrid.add(patternModeDBValue_, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			patternsGrid.add(buttonPanel, new GridBagConstraints(0, 1, 6, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			// With the custom font, compact fixed sizes are used. With the system font, only the
			// advanced button and the points label get larger fixed sizes and the rest size
			// themselves.
			if (!ToolSetupSupport.useSystemFont())
			{
				labelLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				labelDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
				labelDropList_.setPreferredSize(new Dimension(110, 20));
				infoLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				infoDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
				infoDropList_.setPreferredSize(new Dimension(110, 20));
				updateButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				patternModeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				patternModeDBValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				advancedButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				retrainPrompt_.setFont(BaseSetupPanel.PLAIN_FONT);
				numPointsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				numPointsValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				patternModeDBValue_.setPreferredSize(new Dimension(83, 20));
				numPointsValue_.setPreferredSize(new Dimension(40, 20));
			}
			else
			{
				advancedButton_.setPreferredSize(new Dimension(100, 25));
				numPointsValue_.setPreferredSize(new Dimension(80, 20));
			}

			return patternsPanel;
		}

		private JPanel createTrainPanel()
		{
			JPanel trainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			trainPanel.setBorder(new EmptyBorder(-3, -4, -5, 0));
			// This button retrains all of the patterns in the database
			allTrainButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All"));
			allTrainButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All_TT"));
			allTrainButton_.setMargin(new Insets(0, 5, 0, 5));
			allTrainButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					boolean upgraded = false;
					try
					{
						// Upgrade is attempted only when the viewer reports it is needed;
						// handleDatabaseUpgrade returning true skips the retrain below.
						if (patternDatabaseViewer_.databaseNeedsUpgrade())
						{
							upgraded = ((PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
						}
					}
					catch (Exception e1)
					{
					}
					// The train runs only when no upgrade took place and the upgrade was not
					// cancelled. An exception thrown by the upgrade check or by the upgrade itself
					// is swallowed, so the train still runs in that case unless cancelledUpgrade_
					// is set.
					if (!upgraded && !cancelledUpgrade_)
					{
						((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
					}
				}
			});

			trainPanel.add(allTrainButton_);
			// The link panel sits beside the retrain button, so it must be created before this
			// panel is built.
			trainPanel.add(linkPanel_);

			// The fixed size differs by font mode to match the other buttons in the same mode.
			if (!ToolSetupSupport.useSystemFont())
			{
				allTrainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				allTrainButton_.setPreferredSize(new Dimension(65, 20));
			}
			else
			{
				allTrainButton_.setPreferredSize(new Dimension(100, 25));
			}

			return trainPanel;
		}

		private JFrame getFrame()
		{
			Component c = SortingDatabasePanel.this;
			JFrame retVal = null;
			// Walks up the parent chain to the first enclosing JFrame. The result is null when the
			// panel is not inside a frame.
			while (c != null)
			{
				if (c instanceof JFrame)
				{
					retVal = (JFrame)c;
					break;
				}
				c = c.getParent();
				if (c == null)
				{
					retVal = null;
					break;
				}
			}
			return retVal;
		}

		public void updateROIs(boolean bShow)
		{
			// Clears the active ROI in the main image panel. The bShow argument is not consulted.
			setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
			BaseImagePanel.PortROI portROI = null;
		}

		private void readToolInputs()
		{
			try
			{
				linkPanel_.refresh();

				Tool actualTool = toolInstance_.getVdcommActualTool();
				VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
				// Read the current pattern models
				WTPatternSortModelLibrary wtPatternSortModelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(
					actualTool, "Pattern Database", DataType.kPatternSortModelLibrary);
				if (null != wtPatternSortModelLibrary)
				{
					// The cached model array and both dropdowns are replaced only when the device
					// returns a library. On null, the previous models stay in place and the
					// dropdowns keep showing them.
					currDatabasePatternSortModels_ = wtPatternSortModelLibrary.getPatternSortModelList().getList();
					patternDatabaseViewer_.setPatternDatabase(wtPatternSortModelLibrary);
					labelDropList_.setModels(currDatabasePatternSortModels_);
					infoDropList_.setModels(currDatabasePatternSortModels_);
				}
				// This runs even when no library was read, so the enable state always reflects the
				// current link and database name.
				updateDatabaseLinkStatus();
				patternDatabaseViewer_.updateToolBarEnableState();

			}
			catch (Exception ex)
			{
				// Any failure while reading inputs is reported as a message instead of being
				// thrown, and the retrain prompt below is still refreshed.
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			displayRetrainPrompt();
		}

		private void readToolOutputs()
		{

		}

		public void updateDatabaseLinkStatus()
		{
			Tool actualTool = toolInstance_.getVdcommActualTool();
			VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
			// Read the name of the loaded pattern database
			WTString wtPatternSortDBName = (WTString)visionDevice.getBaseData(actualTool, "Pattern Database.name",
				DataType.kString);
			// A database counts as loaded only when its name is non-empty.
			boolean databaseLoaded = !wtPatternSortDBName.getStr().isEmpty();
			boolean linked = linkPanel_.isPatched();

			// If there is a database loaded and it is not patched, enable the pattern retraining controls.
			labelDropList_.setEnabled(!linked && databaseLoaded);
			infoDropList_.setEnabled(!linked && databaseLoaded);
			patternModeDBValue_.setEnabled(!linked && databaseLoaded);
			updateButton_.setEnabled(!linked && databaseLoaded);
			allTrainButton_.setEnabled(!linked && databaseLoaded);
			advancedButton_.setEnabled(!linked && databaseLoaded);
			// The viewer always shows points, whatever the link state.
			patternDatabaseViewer_.setEditable(!linked);
			patternDatabaseViewer_.setPointsDisplayable(true);
			patternDatabaseViewer_.validate();
			patternDatabaseViewer_.repaint();
		}

		private void showPatternPrimaryROI(WTImage wtImage, WTShapeList wtPrimaryTrainROIShapeList)
		{
			ShapeListROI patternROI = (ShapeListROI)patternImagePanel_.getNonPortROI("PrimaryPatternROI");
			// Both ROIs are drawn only when a shape list and an image exist and the database is
			// not patched; otherwise an existing ROI is hidden, not removed.
			if ((wtPrimaryTrainROIShapeList != null) && !linkPanel_.isPatched() && (wtImage != null))
			{
				// On first display the ROI is built from the first shape's rectangle only, after
				// converting it from pixels to real-world coordinates and then into tool space.
				// Later calls pass the shape list straight to setShapeList without that
				// conversion.
				if (patternROI == null)
				{
					ShapeListROI toolROI;
					if (wtPrimaryTrainROIShapeList.length() > 0)
					{
						WTShape wtShape = wtPrimaryTrainROIShapeList.getList()[0];
						WTPoint wtOriginPoint = new WTPoint(wtShape.getWireType().sShp.rct.org.pt.x,
							wtShape.getWireType().sShp.rct.org.pt.y);
						WTOrigin wtOrigin = new WTOrigin(wtOriginPoint, wtShape.getWireType().sShp.rct.org.angle);
						WTRect wtRect = new WTRect(wtOrigin, new WTSize(wtShape.getWireType().sShp.rct.sz.width,
							wtShape.getWireType().sShp.rct.sz.height));
						WTOrigin wtToolOrigin = new WTOrigin();
						// Transform to RWC.
						VDComm.PelToRWC(wtImage.getCalInfo(), wtRect);
						// Transform to tool space.
						VDComm.TransformTo(wtToolOrigin, wtRect);
						WTShape[] toolROIShapeArray = new WTShape[1];
						toolROIShapeArray[0] = wtRect;
						WTShapeList wtToolROI = new WTShapeList(toolROIShapeArray);

						toolROI = new ShapeListROI(wtToolROI);
					}
					else
					{
						// An empty shape list still yields an ROI with no shapes, so the named ROI
						// exists and later calls take the setShapeList path.
						WTShape[] toolROIShapeArray = new WTRect[0];
						toolROI = new ShapeListROI(toolROIShapeArray);
					}
					patternROI = toolROI;
					patternROI.setName("PrimaryPatternROI");
					patternROI.setColor(Color.CYAN);
				}
				else
				{
					patternROI.setShapeList(wtPrimaryTrainROIShapeList);
				}
				patternROI.setVisible(true);
				patternROI.setSelectable(true);
				// Only one of the primary and secondary ROIs is movable, sizable and made the
				// locked active ROI at a time. Which one is chosen by whether the viewer shows the
				// secondary train ROI. The secondary method uses the same rule with the test
				// inverted, so the two must stay in step.
				patternROI.setMovable(!patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setSizable(!patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Primary_Train_ROI_TT"));
				patternImagePanel_.showNonPortROI(patternROI);

				// Locking the active ROI keeps the editor from switching to another ROI while this
				// one is being edited.
				if (!patternDatabaseViewer_.isSecondaryTrainROIDisplayed())
				{
					patternImagePanel_.roiEditor_.setActiveListROI(patternROI);
					patternImagePanel_.roiEditor_.setActiveListROILocked(true);
				}
			}
			else if (patternROI != null)
			{
				patternImagePanel_.hideNonPortROI(patternROI);
			}
		}

		private void showPatternSecondaryROI(WTImage wtImage, WTShapeList wtSecondaryTrainROIShapeList)
		{
			ShapeListROI patternROI = (ShapeListROI)patternImagePanel_.getNonPortROI("SecondaryPatternROI");
			if ((wtSecondaryTrainROIShapeList != null) && !linkPanel_.isPatched() && (wtImage != null))
			{
				if (patternROI == null)
				{
					ShapeListROI toolROI;
					if (wtSecondaryTrainROIShapeList.length() > 0)
					{
						WTShape wtShape = wtSecondaryTrainROIShapeList.getList()[0];
						WTPoint wtOriginPoint = new WTPoint(wtShape.getWireType().sShp.rct.org.pt.x,
							wtShape.getWireType().sShp.rct.org.pt.y);
						WTOrigin wtOrigin = new WTOrigin(wtOriginPoint, wtShape.getWireType().sShp.rct.org.angle);
						WTRect wtRect = new WTRect(wtOrigin, new WTSize(wtShape.getWireType().sShp.rct.sz.width,
							wtShape.getWireType().sShp.rct.sz.height));
						WTOrigin wtToolOrigin = new WTOrigin();
						// Transform to RWC.
						VDComm.PelToRWC(wtImage.getCalInfo(), wtRect);
						// Transform to tool space.
						VDComm.TransformTo(wtToolOrigin, wtRect);
						WTShape[] toolROIShapeArray = new WTShape[1];
						toolROIShapeArray[0] = wtRect;
						WTShapeList wtToolROI = new WTShapeList(toolROIShapeArray);

						toolROI = new ShapeListROI(wtToolROI);
					}
					else
					{
						WTShape[] toolROIShapeArray = new WTRect[0];
						toolROI = new ShapeListROI(toolROIShapeArray);
					}
					patternROI = toolROI;
					patternROI.setName("SecondaryPatternROI");
					patternROI.setColor(Color.MAGENTA);
				}
				else
				{
					patternROI.setShapeList(wtSecondaryTrainROIShapeList);
				}

				patternROI.setVisible(true);
				patternROI.setSelectable(true);
				patternROI.setMovable(patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setSizable(patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Secondary_Train_ROI_TT"));
				patternImagePanel_.showNonPortROI(patternROI);

				if (patternDatabaseViewer_.isSecondaryTrainROIDisplayed())
				{
					patternImagePanel_.roiEditor_.setActiveListROI(patternROI);
					patternImagePanel_.roiEditor_.setActiveListROILocked(true);
				}
			}
			else if (patternROI != null)
			{
				patternImagePanel_.hideNonPortROI(patternROI);
			}
		}

		private void showModelPointsROI(WTImage wtImage, WTPointList wtPointList)
		{
			PolypointROI pointsROI = (PolypointROI)patternImagePanel_.getNonPortROI("ModelPointsROI");
			if ((wtPointList != null) && (wtImage != null))
			{
				// The point list is converted in place to real-world coordinates and then to tool
				// space before display. A caller that reuses the list afterwards sees the
				// converted coordinates.
				WTOrigin wtToolOrigin = new WTOrigin();
				// Transform to RWC.
				VDComm.PelToRWC(wtImage.getCalInfo(), wtPointList);
				// Transform to tool space.
				VDComm.TransformTo(wtToolOrigin, wtPointList);
				if (pointsROI == null)
				{
					pointsROI = new PolypointROI();
					pointsROI.setPointListExtents(wtPointList);
					pointsROI.setName("ModelPointsROI");
					pointsROI.setColor(Color.BLUE);
				}
				else
				{
					pointsROI.setPointListExtents(wtPointList);
				}

				pointsROI.setVisible(true);
				pointsROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Points_ROI_TT"));
				patternImagePanel_.showNonPortROI(pointsROI);
			}
			else if (pointsROI != null)
			{
				patternImagePanel_.hideNonPortROI(pointsROI);
			}
		}

	}

}

package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.ContourModelROI;
import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTShapeList;

import vdm.DataType;

public class ContourPatternFindSetup extends BaseToolSetup
{
	//
	// Contour Pattern Find Tool setup code
	//
	protected ContourPatternFindSetup(Tool1 toolInstance, SetupNotifier setupNotifier)
	{
		super(toolInstance, setupNotifier);

		//create the information card panel
		infoPanel_	= new InfoPanel(toolInstance, setupNotifier_, "Contour_Pattern_Setup_Information", "images/ContourPatternFindInfo.png", "Contour_Pattern_Setup_Info_Note_Text", "images/PatternRotations.png");

		//create the parameters panel
		setupPanel_ = new ContourPatternFindSetupPanel(toolInstance, setupNotifier);
	}

	/***************************************************************************
	 * A Tasker tool setup should provide this method and create a base ToolOutput
	 * object represents a flat representation of what is found on the lower right
	 * of the Designer's Data tree.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		// outputs of tool
		// #                    tool output              dataType      pack
		//---                 ------------            ------------    -------
		//1                     Found Match            kBoolean         false

		toolOutput.addPort("Found Match", DataType.kBoolean, false);

		//2                     Output Best Origin Relative to RWC            kOrigin         true(2)

		toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, true, 2);

		//3                    Output Best Score         kReal            false
		toolOutput.addPort("Output Best Score", DataType.kReal, false);

		//4                   Multi Resolution Contour Model kMultiResContourModel	true (2)
		toolOutput.addPort("Multi Resolution Contour Model", DataType.kMultiResContourModel, true, 2);

		// This tool has a success port
		toolOutput.setHasSuccessPort(true);

		return toolOutput;
	}
		

	/**
	* This method is responsible for extent-specific logic to enter the tool setup against a new instance
	* of a tool.  Before this method is executed, the setupPanel_ is in a state to accepts ports from the to be
	* setup tool.
	*/
	void enterToolSetup()
	{
		//set up the default tool setup chunk and read an existing object if it is present
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

		//now transfer chunk data to the panels
		((ContourPatternFindSetupPanel)setupPanel_).setSetupOrdinal(((ToolSetupChunk_)toolSetupChunk_).getSetupOrdinal());
		((BaseInfoPanel)infoPanel_).setInfoOrdinal( ((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());

		super.enterToolSetup();
	}

	/**
	* This method is responsible for extent-specific logic to exit the tool setup against a new instance
	* of a tool.  After this method is executed, the setupPanel_ is in a state such that parameters currently being
	* defined by the setupPanel_ can be applied to the tool instance.
	*/
	void exitToolSetup()
	{
		super.exitToolSetup();

		//now transfer panel data to the tool setup chunk
		((ToolSetupChunk_)toolSetupChunk_).setSetupOrdinal(((ContourPatternFindSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());

		//and write back to the tool
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	/**
	 * The user has made a change to the Tool Input or the Tool Origin.  Write the origin
	 * to all the ROIs, run the tool, and update the ROI display.
	 */
	public void	eventOccurred(SetupEvent event)
	{
		// Events of type 1 and 2 are about the named port; type 6 carries a new tool origin.
		// Unhandled events go to the base class.
		ContourPatternFindSetupPanel panel = (ContourPatternFindSetupPanel) setupPanel_;
		boolean success = false;

		switch(event.getType())
		{
			case 1:
				String imageInPortName = (String)event.getData();

				//        Image In
				if(imageInPortName.equals("Input Image"))
				{
					boolean validImage = isValidImageInPort();
					if (validImage)
					{
						panel.enterPanel();  // Reenter the training panel which needs to do some stuff when an image is available
						panel.trainRB_.setEnabled(true);
						panel.searchRB_.setEnabled(true);
					}

					success = true;
				}
				//       Tool Origin
				else if(imageInPortName.equals("Tool Origin"))
				{
					// A rerun is only meaningful once a contour model exists; running untrained
					// would fail.
					if (panel.hasBeenTrained())
					{
						toolInstance_.run();
						panel.imagePanel_.updateROIs();
					}
					success = true;
				}

				break;

			case 2:
				String portName = (String)event.getData();

				//        Image In
				if (portName.equals("Input Image"))
				{
					// On a failed image check the train and search cards are disabled; a valid
					// image is not re-enabled here.
					if(!isValidImageInPort())
					{
						panel.trainRB_.setEnabled(false);
						panel.searchRB_.setEnabled(false);
					}
					success = true;
				}
				if (portName.equals("Tool Origin"))
				{
					if (panel.hasBeenTrained())
					{
						toolInstance_.run();
						panel.imagePanel_.updateROIs();
					}
					success = true;
				}
					
				break;

			case 6:
				WTOrigin toolOriginWTOrigin = (WTOrigin)event.getData();

				// Each shape list is rebased on the new origin and written back, but only when its
				// port is not patched, so a linked value is never overwritten.
				BaseImagePanel.PortROI trainShapeListPortROI = panel.imagePanel_.getPortROI("Train Shape List");
				if (trainShapeListPortROI != null)
				{
					int index = toolInstance_.indexOfProperty(trainShapeListPortROI.getPortName());
					Port1 port =  (Port1)toolInstance_.getProperty(index).getProperty();

					// Pack the RWC origins into the ROI before writting it to the port.
					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI) trainShapeListPortROI.getROI();
						if (roi != null)
						{
							roi.makeRelativeTo(toolOriginWTOrigin);  // Make the ROI relative to the tool origin

							// Write results of the ROI to the port
							writeTrainShapeListROItoPort(roi);
						}
					}
				}

				BaseImagePanel.PortROI searchShapeListPortROI = panel.imagePanel_.getPortROI("Find Shape List");
				if (searchShapeListPortROI != null)
				{
					int index = toolInstance_.indexOfProperty(searchShapeListPortROI.getPortName());
					Port1 port =  (Port1)toolInstance_.getProperty(index).getProperty();

					// Pack the RWC origins into the ROI before writting it to the port.
					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI) searchShapeListPortROI.getROI();
						if (roi != null)
						{
							roi.makeRelativeTo(toolOriginWTOrigin);  // Make the ROI relative to the tool origin

							// Write results of the ROI to the port
							writeFindShapeListROItoPort(roi);
						}
					}
				}

				success = true;
				break;

			default:
				break;
		}

		// success stays false for unhandled types and port names, so the base class still sees
		// them.
		if (!success)
			super.eventOccurred(event);
	}	

	/***
	 * Write combined ROI to the train shape list port connected to this viewer.
	 * @param roi
	 */
	boolean writeTrainShapeListROItoPort(ShapeListROI roi)
	{
		boolean success = true;
		try
		{
			if(roi != null)
			{
				String portName = "Train Shape List";

				// Get the PropertyReference for the train shape list port
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					// Get the Port1 for the train shape list port
					Port1 port = (Port1)propRef.getProperty();

					// Set the value to the ShapeList for the Roi
					WTShapeList wtShapeListROI = roi.getShapeList();
					// Create vpm datatype
					VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
					// set the port to the new value
					port.setValue(vtShapeListROI);
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}
		catch(Exception e)
		{
			success = false;
		}

		return success;
	}

	/***
	 * Write combined ROI to the find shape list port connected to this viewer.
	 * @param roi
	 */
	boolean writeFindShapeListROItoPort(ShapeListROI roi)
	{
		boolean success = true;
		try
		{
			if(roi != null)
			{
				String portName = "Find Shape List";

				// Get the PropertyReference for the find shape list port
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					// Get the Port1 for the find shape list port
					Port1 port = (Port1)propRef.getProperty();

					// Set the value to the ShapeList for the Roi
					WTShapeList wtShapeListROI = roi.getShapeList();
					// Create vpm datatype
					VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
					// set the port to the new value
					port.setValue(vtShapeListROI);
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}
		catch(Exception e)
		{
			success = false;
		}

		return success;
	}

	// Main setup panel
	class ContourPatternFindSetupPanel extends BaseSetupPanel implements ActionListener
	{
		private ConsoleUtils	consoleUtils_	= ConsoleUtils.getInstance();

		private boolean initializing_;

		private boolean displaySetupInitialized_;

		private int	ordinal_;

		private JToggleButton generalRB_;
		private JToggleButton trainRB_;
		private JToggleButton searchRB_;
		private JToggleButton displayRB_;

		private String generalTag_;
		private String trainTag_;
		private String searchTag_;
		private String displayTag_;

		private JPanel trainThresholdSensitivityPanel_;
		private JSlider trainSensitivitySlider_;
		private JSlider trainThresholdSlider_;

		private JPanel searchThresholdSensitivityPanel_;
		private JSlider searchSensitivitySlider_;
		private JSlider searchThresholdSlider_;

		private JLabel foundText_;

		private BaseGeneralPane generalPane_;

		private int precision_ = 1;
		private double precisionMultipler_;

		private JTextField minText_;

		private JLabel actualText_;

		private JComboBox rotationCombo_;
		private String rotationComboItems_[];

		private double matchScoreMinValue_;
		private double matchScoreMin_;
		private double matchScoreMax_;

		private boolean trainModelMsgDisplayed_;

		private BaseDisplayPane displayPanel_;

		private Hashtable<String, Color> setupROIs_	= new Hashtable<String, Color>();

		// Sensitivity slider levels
		private static final int  LOW_LEVEL = 0;
		private static final int  MED_LOW_LEVEL = 1;
		private static final int  MED_LEVEL = 2;
		private static final int  MED_HIGH_LEVEL = 3;
		private static final int  HIGH_LEVEL = 4;
		private static final int  FIXED_THRESHOLD_LEVEL = 5;

		private static final String MATCH_PATTERN = "###0.#";

		ContourPatternFindSetupPanel(Tool1 toolInstance, SetupNotifier setupNotifier)
		{
			// first pane will be the main one.
			super(toolInstance, setupNotifier, false);

			// With precision_ = 1 the multiplier is 10, so threshold sliders run 0..1000 and a
			// port value of 37.5 is shown as slider position 375.
			precisionMultipler_ = Math.pow(10.0,  precision_);

			// Suppresses port writes and train/run from slider and combo listeners while the
			// widgets are being built.
			initializing_ = true;

			buttonBar_.addActionListener(this);

			generalRB_	= buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			trainRB_	= buttonBar_.addButton(Localizer.getString("Contour_Pattern_Setup_TrainRB_Label"), Localizer.getString("Contour_Pattern_Setup_TrainRB_Tooltip"));
			searchRB_	= buttonBar_.addButton(Localizer.getString("Contour_Pattern_Setup_SearchRB_Label"), Localizer.getString("Contour_Pattern_Setup_SearchRB_Tooltip"));
			displayRB_	= buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));

			//create the imagePanel first, it is static for the entire display
			imagePanel_ = new BaseImagePanel(toolInstance, setupNotifier) {  //the anonymous class is so we know when an ROIEditor handle has been moved

			// Called after the user moves a ROI handle; a train edit retrains, a find edit reruns
			// the search.
			protected void roiChanged(BaseImagePanel.PortROI portROI) 
				{
					// User has changed the train shape list
					if (portROI.getPortName().equals("Train Shape List"))
					{
						setTrainROI(portROI);
					}
					// User has changed the find shape list
					else if (portROI.getPortName().equals("Find Shape List"))
					{
						setSearchROI(portROI);
					}
				}
			};

			//add this to the outer panel now
			addPanelUpperHalf();

			// Must run after imagePanel_ exists and before the display pane is built, because
			// setupROIs_ is handed to it.
			createROIs();

			generalTag_	= new String("general");
			trainTag_	= new String("train");
			searchTag_	= new String("search");
			displayTag_ = new String("display");

			addPanelLowerHalf();

			// create the Cards datasets of data panels
			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);

			// Describe the tool outputs
			ToolSetupSupport.ToolOutput toolOutput = getToolOutput(ToolSetupSupport.createToolOutput(134));

			// Create the display panel
			displayPanel_	 = new BaseDisplayPane(this, toolOutput);
			// Tell the display panel about which ROIs that it needs to show
			displayPanel_.setSetupROIs(setupROIs_);

			JPanel outerTrainPanel = new JPanel();
			outerTrainPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) outerTrainPanel.getLayout()).setAlignment(0);
			outerTrainPanel.setBorder(new EmptyBorder(-3, -2, 0, 0));

			JPanel trainPanel = new JPanel();

			JPanel trainAlignPanel = new JPanel();
			((FlowLayout)trainAlignPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			trainAlignPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

			trainAlignPanel.add(trainPanel);
			outerTrainPanel.add(trainAlignPanel);

			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BOLD_FONT;

			trainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), Localizer.getString("Contour_Pattern_Setup_Train_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));

			((FlowLayout)trainPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			if (!ToolSetupSupport.useSystemFont())
				trainPanel.setPreferredSize(new Dimension(440, 120));
			// Train and search cards start hidden; the card layout decides which is shown.
			outerTrainPanel.setVisible(false);

			// Train -- Sensitivity Panel
			JPanel trainSensitivityPanel = new JPanel();
			trainSensitivityPanel.setLayout(new BorderLayout());

			Font borderPlainFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderPlainFont = PLAIN_FONT;

			trainSensitivityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Sensitivity"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
			trainSensitivitySlider_ = new JSlider(LOW_LEVEL, FIXED_THRESHOLD_LEVEL);
			trainSensitivitySlider_.setUI(new SetupSliderUI(trainSensitivitySlider_));
			if (!ToolSetupSupport.useSystemFont())
				trainSensitivitySlider_.setPreferredSize(new Dimension(210, 50));
			else
				trainSensitivitySlider_.setPreferredSize(new Dimension(250, 50));
			trainSensitivitySlider_.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
				trainSensitivitySlider_.setFont(PLAIN_FONT);
			trainSensitivitySlider_.setMajorTickSpacing(1);
			trainSensitivitySlider_.setPaintLabels(true);
			trainSensitivitySlider_.setPaintTicks(true);
			trainSensitivitySlider_.setSnapToTicks(true);
			trainSensitivitySlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Train_Sens_Tooltip"));
			Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
			JLabel more = new JLabel(Localizer.getString("More"));
			if (!ToolSetupSupport.useSystemFont())
				more.setFont(PLAIN_FONT);
			JLabel less = new JLabel(Localizer.getString("Less"));
			if (!ToolSetupSupport.useSystemFont())
				less.setFont(PLAIN_FONT);
			JLabel fixed = new JLabel(Localizer.getString("Fixed"));
			if (!ToolSetupSupport.useSystemFont())
				fixed.setFont(PLAIN_FONT);
			labelTable.put(new Integer(LOW_LEVEL), more);
			labelTable.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
			labelTable.put(new Integer(MED_LEVEL), new JLabel(""));
			labelTable.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
			labelTable.put(new Integer(HIGH_LEVEL), less);
			labelTable.put(new Integer(FIXED_THRESHOLD_LEVEL), fixed);
			trainSensitivitySlider_.setLabelTable(labelTable);
			trainSensitivitySlider_.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e) 
					{
						// Acts only once the drag ends, so training runs once per change.
						if (!trainSensitivitySlider_.getValueIsAdjusting())
							setTrainSensitivityLevel();
					}
				});
			trainSensitivityPanel.add(trainSensitivitySlider_,BorderLayout.CENTER);
			trainPanel.add(trainSensitivityPanel);

			// Train -- Threshold Percent Panel
			trainThresholdSensitivityPanel_ = new JPanel();
			// Only shown when the sensitivity slider is at FIXED_THRESHOLD_LEVEL.
			trainThresholdSensitivityPanel_.setVisible(false);
			trainThresholdSensitivityPanel_.setLayout(new BorderLayout());
			trainThresholdSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold"), TitledBorder.LEFT, TitledBorder.TOP,borderPlainFont,Color.BLACK));
			// Slider works in integer tenths of a percent; the value is divided by
			// precisionMultipler_ before it is written to the port.
			trainThresholdSlider_ = new JSlider(0, (int)(100.0 * precisionMultipler_));
			trainThresholdSlider_.setUI(new SetupSliderUI(trainThresholdSlider_));
			if (!ToolSetupSupport.useSystemFont())
				trainThresholdSlider_.setPreferredSize(new Dimension(180, 50));
			else
				trainThresholdSlider_.setPreferredSize(new Dimension(230, 50));
			trainThresholdSlider_.setBackground(BACKGROUND_COLOR);
			trainThresholdSlider_.setMajorTickSpacing(20);
			trainThresholdSlider_.setPaintLabels(true);
			trainThresholdSlider_.setPaintTicks(true);
			trainThresholdSlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Train_Sens_Threshold_Tooltip"));
			createFloatSliderLabels(trainThresholdSlider_, precision_, precisionMultipler_, 20, 0.0, 100.0 * precisionMultipler_,borderPlainFont);
			trainThresholdSlider_.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e) 
					{
						// Also skipped during initializing_, unlike the sensitivity listener,
						// which checks it inside setTrainSensitivityLevel.
						if (!trainThresholdSlider_.getValueIsAdjusting() && !initializing_)
							setTrainThresholdPercent();
					}
				});
			trainThresholdSensitivityPanel_.add(trainThresholdSlider_,BorderLayout.CENTER);
			trainPanel.add(trainThresholdSensitivityPanel_);

			// Found Text Panel
			JPanel foundPanel = new JPanel();
			((FlowLayout)foundPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			foundPanel.setBorder(new EmptyBorder(-5, -4, -8, -5));

			JLabel foundLabel = new JLabel(Localizer.getString("Pass/Fail"));
			if (!ToolSetupSupport.useSystemFont())
				foundLabel.setFont(PLAIN_FONT);
			foundLabel.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Pattern_Found_Tooltip"));
			foundPanel.add(foundLabel);

			foundText_ = new JLabel(Localizer.getString("Failed"));
			if (!ToolSetupSupport.useSystemFont())
				foundText_.setFont(PLAIN_FONT);
			foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
			foundPanel.add(foundText_);

			JPanel outerSearchPanel = new JPanel();
			outerSearchPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) outerSearchPanel.getLayout()).setAlignment(0);
			outerSearchPanel.setBorder(new EmptyBorder(-3, -2, 0, -5));

			JPanel searchPanel = new JPanel();
			
			outerSearchPanel.add(foundPanel);

			JPanel searchAlignPanel = new JPanel();
			((FlowLayout)searchAlignPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			searchAlignPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

			searchAlignPanel.add(searchPanel);
			outerSearchPanel.add(searchAlignPanel);

			((FlowLayout)searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), Localizer.getString("Contour_Pattern_Setup_Search_BorderTitle"),TitledBorder.LEFT, TitledBorder.TOP,borderFont,Color.BLACK));
			if (!ToolSetupSupport.useSystemFont())
				searchPanel.setPreferredSize(new Dimension(440, 120));
			outerSearchPanel.setVisible(false);

			// Search -- Sensitivity Panel
			JPanel searchSensitivityPanel = new JPanel();
			searchSensitivityPanel.setLayout(new BorderLayout());
			searchSensitivityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Sensitivity"),TitledBorder.LEFT, TitledBorder.TOP,borderPlainFont,Color.BLACK));

			searchSensitivitySlider_ = new JSlider(LOW_LEVEL, FIXED_THRESHOLD_LEVEL);
			searchSensitivitySlider_.setUI(new SetupSliderUI(searchSensitivitySlider_));
			if (!ToolSetupSupport.useSystemFont())
				searchSensitivitySlider_.setPreferredSize(new Dimension(210, 50));
			else
				searchSensitivitySlider_.setPreferredSize(new Dimension(250, 50));
			searchSensitivitySlider_.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
				searchSensitivitySlider_.setFont(PLAIN_FONT);
			searchSensitivitySlider_.setMajorTickSpacing(1);
			searchSensitivitySlider_.setPaintLabels(true);
			searchSensitivitySlider_.setPaintTicks(true);
			searchSensitivitySlider_.setSnapToTicks(true);
			searchSensitivitySlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Search_Sens_Tooltip"));
			Hashtable<Integer, JLabel> labelTable1 = new Hashtable<Integer, JLabel>(6);
			JLabel more1 = new JLabel(Localizer.getString("More"));
			if (!ToolSetupSupport.useSystemFont())
				more1.setFont(PLAIN_FONT);
			JLabel less1 = new JLabel(Localizer.getString("Less"));
			if (!ToolSetupSupport.useSystemFont())
				less1.setFont(PLAIN_FONT);
			JLabel fixed1 = new JLabel(Localizer.getString("Fixed"));
			if (!ToolSetupSupport.useSystemFont())
				fixed1.setFont(PLAIN_FONT);
			labelTable1.put(new Integer(LOW_LEVEL), more1);
			labelTable1.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
			labelTable1.put(new Integer(MED_LEVEL), new JLabel(""));
			labelTable1.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
			labelTable1.put(new Integer(HIGH_LEVEL), less1);
			labelTable1.put(new Integer(FIXED_THRESHOLD_LEVEL), fixed1);
			searchSensitivitySlider_.setLabelTable(labelTable1);
			searchSensitivitySlider_.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e) 
					{
						if (!searchSensitivitySlider_.getValueIsAdjusting())
							setSearchSensitivityLevel();
					}
				});

			searchSensitivityPanel.add(searchSensitivitySlider_,BorderLayout.CENTER);
			searchPanel.add(searchSensitivityPanel);

			// Search -- Threshold Percent Panel
			searchThresholdSensitivityPanel_ = new JPanel();
			searchThresholdSensitivityPanel_.setVisible(false);
			searchThresholdSensitivityPanel_.setLayout(new BorderLayout());
			searchThresholdSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Threshold"),TitledBorder.LEFT, TitledBorder.TOP,borderPlainFont,Color.BLACK));
			searchThresholdSlider_ = new JSlider(0, (int)(100.0 * precisionMultipler_));
			searchThresholdSlider_.setUI(new SetupSliderUI(searchThresholdSlider_));
			if (!ToolSetupSupport.useSystemFont())
				searchThresholdSlider_.setPreferredSize(new Dimension(180, 50));
			else
				searchThresholdSlider_.setPreferredSize(new Dimension(230, 50));
			searchThresholdSlider_.setBackground(BACKGROUND_COLOR);
			searchThresholdSlider_.setMajorTickSpacing(20);
			searchThresholdSlider_.setPaintLabels(true);
			searchThresholdSlider_.setPaintTicks(true);
			searchThresholdSlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Search_Sens_Threshold_Tooltip"));
			createFloatSliderLabels(searchThresholdSlider_, precision_, precisionMultipler_, 20, 0.0, 100.0 * precisionMultipler_,borderPlainFont);
			searchThresholdSlider_.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e) 
					{
						if (!searchThresholdSlider_.getValueIsAdjusting() && !initializing_)
							setSearchThresholdPercent();
					}
				});

			searchThresholdSensitivityPanel_.add(searchThresholdSlider_,BorderLayout.CENTER);
			searchPanel.add(searchThresholdSensitivityPanel_);

			JPanel matchOuterPanel = new JPanel();
			((FlowLayout)matchOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			matchOuterPanel.setBorder(new EmptyBorder(-5, -5, -5, -8));
			outerSearchPanel.add(matchOuterPanel);

			JPanel matchPanel = new JPanel();
			matchOuterPanel.add(matchPanel);

			matchPanel.setLayout(new GridBagLayout());
			matchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Contour_Pattern_Setup_Match_BorderTitle"),TitledBorder.LEFT, TitledBorder.TOP,borderFont,Color.BLACK));
			if (!ToolSetupSupport.useSystemFont())
				matchPanel.setPreferredSize(new Dimension(235, 80));

			JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
			if (!ToolSetupSupport.useSystemFont())
				minLabel.setFont(PLAIN_FONT);

			JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
			if (!ToolSetupSupport.useSystemFont())
				actualLabel.setFont(PLAIN_FONT);

			minText_ = new JTextField();
			if (!ToolSetupSupport.useSystemFont())
				minText_.setFont(PLAIN_FONT);
			minText_.setHorizontalAlignment(JTextField.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				minText_.setPreferredSize(new Dimension(55, 20));
			else
				minText_.setPreferredSize(new Dimension(55, minText_.getPreferredSize().height));
			minText_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Min_Match_Tooltip"));
			minText_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) 
					{
						setMatchMin();
					}
				});
			// Losing focus commits the text just like Enter, so an edit is never left pending.
			minText_.addFocusListener(new FocusListener()
				{
					public void focusGained(FocusEvent e)
					{
					}

					public void focusLost(FocusEvent e)
					{
						setMatchMin();
					}
				});

			actualText_ = new JLabel();
			if (!ToolSetupSupport.useSystemFont())
				actualText_.setFont(PLAIN_FONT);
			actualText_.setHorizontalAlignment(JLabel.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				actualText_.setPreferredSize(new Dimension(55, 20));
			actualText_.setBackground(Color.LIGHT_GRAY);
			actualText_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Actual_Match_Tooltip"));

			//                        x  y  w  h  wx  wy   a  f             i  ix  iy
			matchPanel.add(minLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,5,25), 0, 0));
			matchPanel.add(actualLabel,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,5,5), 0, 0));
			matchPanel.add(minText_,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,5,25), 0, 0));
			matchPanel.add(actualText_,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,5,5), 0, 0));

			JPanel rotationPanel = new JPanel();
			rotationPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) rotationPanel.getLayout()).setAlignment(0);
			if (!ToolSetupSupport.useSystemFont())
				rotationPanel.setPreferredSize(new Dimension(198, 60));
			rotationPanel.setBorder(new EmptyBorder(-3, 15, 0, -5));

			matchOuterPanel.add(rotationPanel);

			JLabel rotationLabel = new JLabel(Localizer.getString("Pattern_Setup_Rotation_Label"));
			if (!ToolSetupSupport.useSystemFont())
				rotationLabel.setFont(PLAIN_FONT);
			rotationPanel.add(rotationLabel);

			rotationCombo_ = new JComboBox();
			rotationCombo_.addItem(Localizer.getString("Setup_0_Degrees"));
			rotationCombo_.addItem(Localizer.getString("Setup_90_Degrees"));
			rotationCombo_.addItem(Localizer.getString("Setup_180_Degrees"));
			rotationCombo_.addItem(Localizer.getString("Setup_360_Degrees"));

			// Kept in the same order as the combo items; updatePatchedStateCombo receives this
			// array.
			rotationComboItems_ = new String[4];

			rotationComboItems_[0] = Localizer.getString("Setup_0_Degrees");
			rotationComboItems_[1] = Localizer.getString("Setup_90_Degrees");
			rotationComboItems_[2] = Localizer.getString("Setup_180_Degrees");
			rotationComboItems_[3] = Localizer.getString("Setup_360_Degrees");

			if (!ToolSetupSupport.useSystemFont())
				rotationCombo_.setPreferredSize(new Dimension(115, 18));
			if (!ToolSetupSupport.useSystemFont())
				rotationCombo_.setFont(PLAIN_FONT);
			rotationCombo_.setToolTipText(Localizer.getString("Pattern_Setup_Rotation_Tooltip"));
			rotationCombo_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (!initializing_)
							setAnglePattern();
					}
				});
			rotationPanel.add(rotationCombo_);

			// Add to the Lower panel
			lowerHalf_.add(generalPane_,generalTag_);
			lowerHalf_.add(outerTrainPanel,trainTag_);
			lowerHalf_.add(outerSearchPanel,searchTag_);
			lowerHalf_.add(displayPanel_,displayTag_);
	
			// From here on, listener callbacks write to the ports and retrain or rerun the tool.
			initializing_ = false;
		}

		public void toolCreated()
		{
			super.toolCreated();

			displayPanel_.setDefaults(toolInstance_);
		}

		/** manages the button bar clicks */
		public void actionPerformed(ActionEvent e)
		{
			// only one listener
			Object source = e.getSource();

			if(source == generalRB_)
			{
				exitCardPanel();

				ordinal_ = 0;
				enterCardPanel();

				// change the data panel
				cardlayout_.show(lowerHalf_, generalTag_);
			}
			else if(source == trainRB_)
			{
				exitCardPanel();

				ordinal_ = 1;
				enterCardPanel();
			
				// change the data panel
				cardlayout_.show(lowerHalf_, trainTag_);
			}
			else if(source == searchRB_)
			{
				exitCardPanel();

				ordinal_ = 2;
				enterCardPanel();
			
				// change the data panel
				cardlayout_.show(lowerHalf_, searchTag_);
			}
			else if(source == displayRB_)
			{			
				exitCardPanel();

				ordinal_ = 3;
				enterCardPanel();
			
				// change the data panel
				cardlayout_.show(lowerHalf_, displayTag_);
			}
		}

		private void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI	= null;

			// Make all ROI invisible
			for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}

			// We don't want to active anyone
			imagePanel_.roiEditor_.setActiveListROILocked(false);

			switch(ordinal_)
			{
				case 0:			// General
					// Show the tool origin if it is present
					portROI	=	imagePanel_.getPortROI("Tool Origin");
					if (portROI != null)
						portROI.setVisible(true);

					imagePanel_.roiEditor_.setActiveListROILocked(false);

					// Show the train ShapeList port, but it is not editable
					portROI	= imagePanel_.getPortROI("Train Shape List");
					if (portROI != null)
						portROI.setEditable(false);

					// Show the search shape list port, but it is not editable
					portROI	= imagePanel_.getPortROI("Find Shape List");
					if (portROI != null)
						portROI.setEditable(false);

					imagePanel_.roiEditor_.setActiveListROI(null);

					// Force the ROI off image to be fixed if needed
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						
						BaseImagePanel.PortROI trainPortROI = imagePanel_.getPortROI("Train Shape List");
						// Throws NullPointerException if the port ROI is missing; the catch below
						// shows the message.
						if (!imagePanel_.roiEditor_.areROIExtentsValid(trainPortROI.getROI()))
							roiOffImage("Train Shape List", ContourPatternFindSetup.this, 1);

						BaseImagePanel.PortROI searchPortROI = imagePanel_.getPortROI("Find Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
							roiOffImage("Find Shape List", ContourPatternFindSetup.this, 1);
					}
					catch(Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
					
					break;

				case 1: // Train setup
					// Show the tool origin if it is present
					portROI	=	imagePanel_.getPortROI("Tool Origin");
					if (portROI != null)
						portROI.setVisible(showToolOriginValue());

					// Show the mult res model so we can show status
					portROI	= imagePanel_.getPortROI("Multi Resolution Contour Model");
					if (portROI != null)
						portROI.setVisible(true);

					// Show the train ShapeList port, and make it editable
					portROI	= imagePanel_.getPortROI("Train Shape List");
					if (portROI != null)
					{
						portROI.setVisible(true);
						portROI.setEditable(true);
						imagePanel_.roiEditor_.setActiveListROI((ShapeListROI) portROI.getROI());
						imagePanel_.roiEditor_.setActiveListROILocked(true);
					}

					// Force the ROI off image to be fixed if needed
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						
						// portROI here is the train shape list from above; if that was null this
						// throws and is caught.
						if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
							roiOffImage("Train Shape List", ContourPatternFindSetup.this, 1);

						BaseImagePanel.PortROI searchPortROI = imagePanel_.getPortROI("Find Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
							roiOffImage("Find Shape List", ContourPatternFindSetup.this, 1);
					}
					catch(Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
					break;

				case 2: // Search
					// Show the tool origin if it is present
					portROI	=	imagePanel_.getPortROI("Tool Origin");
					if (portROI != null)
						portROI.setVisible(showToolOriginValue());

					// Show the search shape list port, and is editable
					portROI	= imagePanel_.getPortROI("Find Shape List");
					if (portROI != null)
					{
						portROI.setVisible(true);
						portROI.setEditable(true);
						imagePanel_.roiEditor_.setActiveListROI((ShapeListROI) portROI.getROI());
						imagePanel_.roiEditor_.setActiveListROILocked(true);
					}

					// Show the mult res model so we can show status
					portROI = imagePanel_.getPortROI("Multi Resolution Contour Model");
					if (portROI != null)
						portROI.setVisible(true);

					// Show the found origin port
					portROI	=	imagePanel_.getPortROI("Output Best Origin Relative To RWC");
					if (portROI != null)
						portROI.setVisible(true);
					
					// Train the model if it is setup to be trained when run
					portROI	= imagePanel_.getPortROI("Train Shape List");
					// Trains first when the train extents are patched, so the run below uses a
					// model built from the current input.
					if ((portROI != null) && (portROI.getROI().isExtentsPatched()))
					{
						try
						{
							imagePanel_.roiEditor_.setWatermarkVisible(false);

							((TrainableTool1)toolInstance_).train();
						}
						catch(Exception e)
						{
							checkForROIOffImage(e, "Train Shape List", ContourPatternFindSetup.this);
						}
					}

					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);

						// Run the tool with the current setup
						((TrainableTool1)toolInstance_).run();
					}
					catch(Exception e)
					{
						// An untrained model sends the user to the Train card, deferred with
						// invokeLater so the switch happens after this handler and dialog finish.
						if (checkForUntrainedModel(e))
						{
							JOptionPane.showMessageDialog(this, Localizer.getString("Contour_Pattern_Setup_Train_Model_Message"), "", JOptionPane.ERROR_MESSAGE);
							SwingUtilities.invokeLater(new Runnable() 
								{
									public void run() 
									{
										trainRB_.setSelected(true);
										trainRB_.requestFocus();                            
										exitCardPanel();
										ordinal_ = 1;
										enterCardPanel();
										cardlayout_.show(lowerHalf_, trainTag_);
									}
								});
						}
						else
							checkForROIOffImage(e, "Find Shape List", ContourPatternFindSetup.this);
					}
					imagePanel_.updateROIs();
					getFoundMatch();
					break;

				case 3: // Display
					//display setup needs to be fed a tool so it can
					//collect ROI, read ports, etc.  Need to do that here
					//because we know the Display setup was initialized.
					if(!displaySetupInitialized_)
					{
						displayPanel_.updateTable(toolInstance_);
						displaySetupInitialized_ = true;
					}

					displayPanel_.updatePortValues();
					displayPanel_.updateROIs(toolExecutionState_);
					imagePanel_.updateROIs();

					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);

						BaseImagePanel.PortROI trainPortROI = imagePanel_.getPortROI("Train Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid(trainPortROI.getROI()))
							roiOffImage("Train Shape List", ContourPatternFindSetup.this, 1);

						BaseImagePanel.PortROI searchPortROI = imagePanel_.getPortROI("Find Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
							roiOffImage("Find Shape List", ContourPatternFindSetup.this, 1);
					}
					catch(Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
					break;

				default:
					break;
			}
		} // end of enterCardPanel

		/**
		 * No card currently needs exit handling; kept so every switch follows exit then enter.
		 */
		private void exitCardPanel()
		{
			BaseImagePanel.PortROI portROI	= null;

			switch (ordinal_)
			{
				default:
					break;
			}
		}

		/**
		 * Bring the GUI panel values up to date.  Called when a tool is bouncing from tool setup to tool setup.
		 */
		public void enterPanel()
		{
			// Set before any widget is updated, so the setValue calls below do not write back or
			// retrain; cleared only at the end of the method.
			initializing_ = true;

			displaySetupInitialized_ = false;

			// The base class updates first; the values below then overwrite widgets from the
			// current port values.
			super.enterPanel();

			showImageValues();

			boolean validImage = ContourPatternFindSetup.this.isValidImageInPort();

			// For a new tool both shape list ROIs get default placements; newTool_ is cleared only
			// when the find ROI default succeeds.
			if (newTool_)
			{
				try
				{
					// Make sure the train ROI are not left of off the image, so this will really just default the ROI when it is created.
					String portName	= "Train Shape List";
					ContourPatternFindSetup.this.setupPanel_.displayDefaultROI(portName, ContourPatternFindSetup.this);
				}
				catch(Exception ex)
				{
					ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
	
				try
				{
					// Make sure the search ROI are not left of off the image, so this will really just default the ROI when it is created.
					String portName	= "Find Shape List";
					if (ContourPatternFindSetup.this.setupPanel_.displayDefaultROI(portName, ContourPatternFindSetup.this))
						newTool_	= false;
				}
				catch(Exception ex)
				{
					ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

			try
			{
				// Get the PropertyReference for the port
				String portName = "Edge Detection Sensitivity When Training";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

					updatePatchedState(trainSensitivitySlider_, port.isPatched());

					switch (wtLevel.getVal())
					{
						case FIXED_THRESHOLD_LEVEL:
							trainThresholdSensitivityPanel_.setVisible(true);
							trainSensitivitySlider_.setValue(wtLevel.getVal());
							break;

						default:
							trainThresholdSensitivityPanel_.setVisible(false);
							{
								int value = 0;
								// Slider and port use reversed scales for the non-fixed levels:
								// port LOW_LEVEL (0) shows as slider 4 ("Less"), port HIGH_LEVEL
								// (4) as slider 0 ("More"), and MED_LEVEL (2) maps to itself. Any
								// other port value leaves the slider at 0.
								switch (wtLevel.getVal())
								{
									case LOW_LEVEL:
										value = HIGH_LEVEL;
										break;
									case MED_LOW_LEVEL:
										value = MED_HIGH_LEVEL;
										break;
									case MED_LEVEL:
										value = MED_LEVEL;
										break;
									case MED_HIGH_LEVEL:
										value = MED_LOW_LEVEL;
										break;
									case HIGH_LEVEL:
										value = LOW_LEVEL;
										break;
									default:
										break;
								}										
								trainSensitivitySlider_.setValue(value);
							}
					}
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				// Get the PropertyReference for the port
				String portName = "Fixed Edge Threshold When Training";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					// The cast truncates, so a port value of 12.34 shows as 123 and is written
					// back as 12.3 if the slider later fires.
					trainThresholdSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_));
					updatePatchedState(trainThresholdSlider_, port.isPatched());
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				// Get the PropertyReference for the port
				String portName = "Edge Detection Sensitivity When Finding";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

					updatePatchedState(searchSensitivitySlider_, port.isPatched());

					switch (wtLevel.getVal())
					{
						case FIXED_THRESHOLD_LEVEL:
							searchThresholdSensitivityPanel_.setVisible(true);
							searchSensitivitySlider_.setValue(wtLevel.getVal());
							break;

						default:
							searchThresholdSensitivityPanel_.setVisible(false);
							{
								int value = 0;
								switch (wtLevel.getVal())
								{
									case LOW_LEVEL:
										value = HIGH_LEVEL;
										break;
									case MED_LOW_LEVEL:
										value = MED_HIGH_LEVEL;
										break;
									case MED_LEVEL:
										value = MED_LEVEL;
										break;
									case MED_HIGH_LEVEL:
										value = MED_LOW_LEVEL;
										break;
									case HIGH_LEVEL:
										value = LOW_LEVEL;
										break;
									default:
										break;
								}										
								searchSensitivitySlider_.setValue(value);
							}
					}
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				// Get the PropertyReference for the port
				String portName = "Fixed Edge Threshold When Finding";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					searchThresholdSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_));
					updatePatchedState(searchThresholdSlider_, port.isPatched());
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				// Get the PropertyReference for the port
				String portName = "Minimum Match Score";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(),MATCH_PATTERN);
					minText_.setText(outputString);
					matchScoreMinValue_ = wtLevel.getVal();
					matchScoreMin_	= wtLevel.getMin();
					matchScoreMax_	= wtLevel.getMax();
					minText_.setEnabled(true);
					updatePatchedState(minText_, port.isPatched());
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			getFoundMatch();

			try
			{
				// Get the PropertyReference for the port
				String portName = "Angle Range Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

					int selectedIndex = 0;
					// The combo order (0, 90, 180, 360) is not the port's value order. Port 0
					// selects item 3, port 1 item 0, port 2 item 2 and port 3 item 1; an unknown
					// value falls back to item 0.
					switch (wtLevel.getVal())
					{
						case 0:
							selectedIndex = 3;
							break;
						case 1:
							selectedIndex = 0;
							break;
						case 2:
							selectedIndex = 2;
							break;
						case 3:
							selectedIndex = 1;
							break;
						default:
							break;
					}
					updatePatchedStateCombo(rotationCombo_, port.isPatched(), selectedIndex, rotationComboItems_);
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			generalPane_.enterPanel();

			// Without a valid input image only the General card is reachable; the train and search
			// buttons stay disabled.
			if (!validImage)
			{
				ordinal_	= 0;
				trainRB_.setEnabled(false);
				searchRB_.setEnabled(false);
			}
			else
			{
				trainRB_.setEnabled(true);
				searchRB_.setEnabled(true);
			}

			//set the proper button down and get that panel activated
			switch (ordinal_)
			{
				case 0:
					// The image panel is added to the upper half only once; a count above one
					// means it is already there.
					if (upperHalf_.getComponentCount() == 1)
					{
						if (!ToolSetupSupport.useSystemFont())
							upperHalf_.setPreferredSize(new Dimension(451, 351));
						else
							upperHalf_.setPreferredSize(new Dimension(getPreferredSize().width, 351));
						upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
					}
					// doClick runs actionPerformed, which selects the card and calls
					// enterCardPanel for it.
					generalRB_.doClick();
					break;

				case 1:
					if (upperHalf_.getComponentCount() == 1)
					{
						if (!ToolSetupSupport.useSystemFont())
							upperHalf_.setPreferredSize(new Dimension(451, 351));
						else
							upperHalf_.setPreferredSize(new Dimension(getPreferredSize().width, 351));
						upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
					}
					trainRB_.doClick();
					break;

				case 2:
					if (upperHalf_.getComponentCount() == 1)
					{
						if (!ToolSetupSupport.useSystemFont())
							upperHalf_.setPreferredSize(new Dimension(451, 351));
						else
							upperHalf_.setPreferredSize(new Dimension(getPreferredSize().width, 351));
						upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
					}
					searchRB_.doClick();
					break;

				case 3:
					if (upperHalf_.getComponentCount() == 1)
					{
						if (!ToolSetupSupport.useSystemFont())
							upperHalf_.setPreferredSize(new Dimension(451, 351));
						else
							upperHalf_.setPreferredSize(new Dimension(getPreferredSize().width, 351));
						upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
					}
					displayRB_.doClick();
					break;

				default:
					break;
			}

			// Must stay after the doClick calls so that card entry does not start listener-driven
			// training.
			initializing_ = false;
		}

		/**
		 * Tasker wants to leave the current tool's parameter screen.
		 * We want to remove our image panel before we leave so that
		 * it can be posted on any other tool.
		 */
		public void exitPanel()
		{
			// Warns once when leaving the Train card without a trained model; the flag blocks a
			// second dialog during the modal one.
			if (!hasBeenTrained() && !trainModelMsgDisplayed_ && (ordinal_ == 1))
			{
				// No trained model so tell them they really want to do this
				trainModelMsgDisplayed_ = true;
				JOptionPane.showMessageDialog(this, Localizer.getString("Contour_Pattern_Setup_Train_Model_Message"), "", JOptionPane.ERROR_MESSAGE);
				trainModelMsgDisplayed_ = false;
			}

			// Call the parent class to remove the image panel
			super.exitPanel();			

			// make sure no active list ROI is used
			imagePanel_.roiEditor_.setActiveListROILocked(false);

			// exit each one of the data panels
			generalPane_.exitPanel();
		
			// notify others that we are no longer the current image panel
			setupNotifier_.fireNotification(4, this);

		}

		/**
		 * This method should be called after a change to a image in port has occurred.
		 */
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);

			boolean validImage = ContourPatternFindSetup.this.isValidImageInPort();
			if(validImage)
			{
				try
				{
					String imagePortName = "Input Image";

					// Get the PropertyReference for the port
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

					// get the port1 for the port
					Port1 imagePort = (Port1)imagePropRef.getProperty();

					// get the image for the port
					VTImage vtImage = (VTImage)imagePort.getValue();

					// create wt for efficiency
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();

					// update our image panel
					imagePanel_.updateImage(wtImage);

					// Guards the re-enable of the buttons against listener side effects.
					initializing_	= true;
					trainRB_.setEnabled(true);
					searchRB_.setEnabled(true);
					initializing_	= false;
				}
				catch(Exception e)
				{
				}

				// After a new image, only the Search and Display cards refresh their results.
				switch (ordinal_)
				{
					case 2:	// Search
							imagePanel_.updateROIs();

							try
							{
								BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Train Shape List");

								imagePanel_.roiEditor_.setWatermarkVisible(false);

								// Force the ROI onto the image if it is off the image.
								if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
									roiOffImage("Train Shape List", ContourPatternFindSetup.this, 1);
							}
							catch(Exception e)
							{
								displayErrorMessage(e.getMessage());
							}
							
							getFoundMatch();
							break;

					case 3: //display
							displayPanel_.updatePortValues();
							displayPanel_.updateROIs(toolExecutionState_);
							imagePanel_.updateROIs();
							break;

					default:
						break;
				}

			}
			else
			{
				// Falls back to General when the image becomes invalid.
				ordinal_	= 0;
				trainRB_.setEnabled(false);
				searchRB_.setEnabled(false);
			}
		}

		/**
		 * Pass the new tool instance on to the generalPane
		 **/ 
		protected void setToolInstance(Runnable1 toolInstance)
		{
			super.setToolInstance(toolInstance);

			generalPane_.setToolInstance(toolInstance);
		}


		/**
		 * Trained means the final model has at least one contour; without the model port ROI it is
		 * treated as untrained.
		 */
		boolean hasBeenTrained()
		{
			// Get the ROI of the contour model
			boolean trained = false;

			BaseImagePanel.PortROI portROI	= imagePanel_.getPortROI("Multi Resolution Contour Model");
			if (portROI != null)
			{
				ContourModelROI roi = (ContourModelROI) portROI.getROI();
				
				if (roi.getContourModel().getFinalModel().getContours().length() > 0)
					trained = true;
			}

			return trained;
		} // end of hasBeenTrained

		void setSetupOrdinal(int ordinal)
		{
			ordinal_ = ordinal;
		}

		int getSetupOrdinal()
		{
			return ordinal_;
		}

		/**
		 * The origin is shown only when it differs from x 0, y 0, angle 0; errors leave it hidden.
		 */
		private boolean showToolOriginValue()
		{
			boolean showToolOrigin = false;

			try
			{
				// Get the PropertyReference for the port
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				if(originPropRef != null)
				{
					// get the port1 for the port
					Port1 originPort = (Port1)originPropRef.getProperty();

					// get the origin for the port
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();

					// create wt for efficiency
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

					if ((wtOrigin.getPoint().getX() != 0.0) || 
						(wtOrigin.getPoint().getY() != 0.0) ||
						(wtOrigin.getAngle() != 0.0))
					{
						showToolOrigin = true;
					}
				}
			}
			catch(Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}

			return showToolOrigin;
		}

		/**
		 * Colors here must match the borders: orange for training, green for finding.
		 */
		private void createROIs()
		{
			//
			// Tool Origin
			//
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);

			//
			// Train Shape List
			//
			imagePanel_.addROIPortName("Train Shape List", false, Color.ORANGE);
			setupROIs_.put("Train Shape List", Color.ORANGE);

			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Train Shape List");
			if (portROI != null)
				portROI.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Train_ROI_Tooltip"));

			//
			// Multi Resolution Contour Model
			//
			imagePanel_.addROIPortName("Multi Resolution Contour Model", false, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
			setupROIs_.put("Multi Resolution Contour Model", ToolSetupSupport.NON_STATUS_MODEL_COLOR);

			//
			// Find Shape List
			//
			imagePanel_.addROIPortName("Find Shape List", false, Color.GREEN);
			setupROIs_.put("Find Shape List", Color.GREEN);

			portROI = imagePanel_.getPortROI("Find Shape List");
			if (portROI != null)
				portROI.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Search_ROI_Tooltip"));

			//
			// Output Best Origin Relative To RWC
			//
			imagePanel_.addROIPortName("Output Best Origin Relative To RWC", false, Color.YELLOW);
			setupROIs_.put("Output Best Origin Relative To RWC", Color.YELLOW);
		}

		private void setTrainSensitivityLevel()
		{
			try
			{
				// Get the PropertyReference for the port
				String portName = "Edge Detection Sensitivity When Training";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();

					// Fixed threshold selected
					if (trainSensitivitySlider_.getValue() == FIXED_THRESHOLD_LEVEL)
					{
						port.setValue(new VTInteger(trainSensitivitySlider_.getValue()));
						trainThresholdSensitivityPanel_.setVisible(true);
					}
					else
					{
						// It is not a fixed limit threshold
						trainThresholdSensitivityPanel_.setVisible(false);

						int value = 0;
						// Inverse of the mapping used when entering the panel, so writing the
						// slider back gives the same port value: slider 0 writes 4, slider 1
						// writes 3, slider 3 writes 1, slider 4 writes 0.
						switch (trainSensitivitySlider_.getValue())
						{
							case LOW_LEVEL:
								value = HIGH_LEVEL;
								break;
							case MED_LOW_LEVEL:
								value = MED_HIGH_LEVEL;
								break;
							case MED_LEVEL:
								value = MED_LEVEL;
								break;
							case MED_HIGH_LEVEL:
								value = MED_LOW_LEVEL;
								break;
							case HIGH_LEVEL:
								value = LOW_LEVEL;
								break;
							default:
								break;
						}

						port.setValue(new VTInteger(value));
					}

					// Retrain only on user changes, not while enterPanel sets the slider.
					if (!initializing_)
					{
						// Train the model
						imagePanel_.roiEditor_.setWatermarkVisible(false);

						((TrainableTool1)toolInstance_).train();

						// Update our display
						imagePanel_.updateROI("Train Shape List");
						imagePanel_.updateROI("Multi Resolution Contour Model");
					}
				}
			}
			catch(Exception e)
			{
				// The true flag is passed on the training paths; finding paths omit it.
				checkForROIOffImage(e, "Train Shape List", ContourPatternFindSetup.this, true);
			}
		} // end of setTrainSensitivityLevel

		private void setTrainThresholdPercent()
		{
			try
			{
				// Get the PropertyReference for the port
				String portName = "Fixed Edge Threshold When Training";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					// Slider position 375 becomes 37.5 in the port.
					port.setValue(new VTReal((double)trainThresholdSlider_.getValue() / precisionMultipler_));

					if (!initializing_)
					{
						// Train the model
						imagePanel_.roiEditor_.setWatermarkVisible(false);

						((TrainableTool1)toolInstance_).train();

						// Update our display
						imagePanel_.updateROI("Train Shape List");
						imagePanel_.updateROI("Multi Resolution Contour Model");
					}
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Train Shape List", ContourPatternFindSetup.this, true);
			}
		} // end of setTrainThresholdPercent

		private void setSearchThresholdPercent()
		{
			try
			{
				// Get the PropertyReference for the port
				String portName = "Fixed Edge Threshold When Finding";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(new VTReal((double)searchThresholdSlider_.getValue() / precisionMultipler_));

					if (!initializing_)
					{
						// Run the find
						imagePanel_.roiEditor_.setWatermarkVisible(false);

						toolInstance_.run();

						// Update our display
						imagePanel_.updateROIs();

						getFoundMatch();
					}
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Find Shape List", ContourPatternFindSetup.this);
			}

		} // end of setSearchThresholdPercent

		private void setSearchSensitivityLevel()
		{
			try
			{
				// Get the PropertyReference for the port
				String portName = "Edge Detection Sensitivity When Finding";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();

					// Fixed threshold selected
					if (searchSensitivitySlider_.getValue() == FIXED_THRESHOLD_LEVEL)
					{
						port.setValue(new VTInteger(searchSensitivitySlider_.getValue()));
						searchThresholdSensitivityPanel_.setVisible(true);
					}
					else
					{
						// It is not a fixed limit threshold
						searchThresholdSensitivityPanel_.setVisible(false);

						int value = 0;

						// Same reversal as for training; slider 1 ("More" side) stores
						// MED_HIGH_LEVEL (3) in the port.
						switch (searchSensitivitySlider_.getValue())
						{
							case LOW_LEVEL:
								value = HIGH_LEVEL;
								break;
							case MED_LOW_LEVEL:
								value = MED_HIGH_LEVEL;
								break;
							case MED_LEVEL:
								value = MED_LEVEL;
								break;
							case MED_HIGH_LEVEL:
								value = MED_LOW_LEVEL;
								break;
							case HIGH_LEVEL:
								value = LOW_LEVEL;
								break;
							default:
								break;
						}

						port.setValue(new VTInteger(value));
					}

					if (!initializing_)
					{
						// Run the find
						imagePanel_.roiEditor_.setWatermarkVisible(false);

						toolInstance_.run();

						// Update our display
						imagePanel_.updateROIs();

						getFoundMatch();
					}
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Find Shape List", ContourPatternFindSetup.this);
			}
		} // end of setSearchSensitivityLevel

		private void setMatchMin()
		{
			boolean	success = false;

			// Get the number from the text field
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), minText_, new Double(matchScoreMinValue_), MATCH_PATTERN);

			// See if a valid number was entered
			if (val != null)
			{
				// Only use the value if it is in range
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val,minText_, matchScoreMinValue_, matchScoreMin_, matchScoreMax_, MATCH_PATTERN))
				{
					matchScoreMinValue_	= val.doubleValue();

					// Rewrites the text in MATCH_PATTERN so 80 appears as 80 and 72.45 as 72.5.
					minText_.setText(consoleUtils_.formatDecimalToText(matchScoreMinValue_, MATCH_PATTERN));
					success = true;
				}
			}

			if (success)
			{
				try
				{
					// Get the PropertyReference for the port
					String portName = "Minimum Match Score";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						WTReal wtReal = new WTReal(matchScoreMinValue_);
						VTReal vtReal = new VTReal(wtReal);
						port.setValue(vtReal);

						if (!initializing_)
						{
							// Run the find
							imagePanel_.roiEditor_.setWatermarkVisible(false);
	
							toolInstance_.run();
	
							// Update our display
							imagePanel_.updateROIs();
	
							getFoundMatch();
						}
					}
				}
				catch(Exception e)
				{
					checkForROIOffImage(e, "Find Shape List", ContourPatternFindSetup.this);
				}
			}
		} // end of setMatchMin

		private void setTrainROI(BaseImagePanel.PortROI portROI)
		{
			try
			{
				ShapeListROI roi = (ShapeListROI) portROI.getROI();
				if (writeTrainShapeListROItoPort(roi))
				{
					// Train the model
					imagePanel_.roiEditor_.setWatermarkVisible(false);

					((TrainableTool1)toolInstance_).train();

					// Update our display
					imagePanel_.updateROI("Train Shape List");
					imagePanel_.updateROI("Multi Resolution Contour Model");
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Train Shape List", ContourPatternFindSetup.this, true);
			}
		} // end of setTrainROI

		private void setSearchROI(BaseImagePanel.PortROI portROI)
		{
			try
			{
				ShapeListROI roi = (ShapeListROI) portROI.getROI();
				if (writeFindShapeListROItoPort(roi))
				{
					// Run the find
					imagePanel_.roiEditor_.setWatermarkVisible(false);

					toolInstance_.run();

					// Update our display
					imagePanel_.updateROIs();

					getFoundMatch();
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Find Shape List", ContourPatternFindSetup.this);
			}

		} // end of setSearchROI

		/**
		 * Updates the pass/fail label and best score; the found origin ROI is shown only when a
		 * match was found.
		 */
		private void getFoundMatch()
		{
			try
			{
				// Get the PropertyReference for the port
				String portName = "Found Match";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTBoolean vtFound = (VTBoolean)port.getValue();
					WTBoolean wtFound = (WTBoolean)vtFound.getAsWTBase();

					if (wtFound.getVal())
					{
						foundText_.setText(Localizer.getString("Passed"));
						foundText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
					}
					else
					{
						foundText_.setText(Localizer.getString("Failed"));
						foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
					}

					// Make the found result visible
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
					if (portROI != null)
						portROI.setVisible(wtFound.getVal());
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				// Get the PropertyReference for the port
				String portName = "Output Best Score";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(), MATCH_PATTERN);
					actualText_.setText(outputString);
				}
			}
			catch(Exception ex)
			{
				ContourPatternFindSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}
		} // end of getFoundMatch

		private void setAnglePattern()
		{
			// Convert the index into the combo box to the enumerated type
			int	enumAnglePattern = 0;
			// Inverse of the table in enterPanel: item 0 writes 1, item 1 writes 3, item 2 writes
			// 2, item 3 writes 0. Both tables must change together.
			switch(rotationCombo_.getSelectedIndex())
			{
				case 0:
					enumAnglePattern = 1;
					break;
				case 1:
					enumAnglePattern = 3;
					break;
				case 2:
					enumAnglePattern = 2;
					break;
				case 3:
					enumAnglePattern = 0;
					break;
			} // end of switch

			try
			{
				// Get the PropertyReference for the port
				String portName = "Angle Range Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtPattern = (VTInteger)port.getValue();
					WTInteger wtPattern = (WTInteger)vtPattern.getAsWTBase();
					// Changes the port's current value and wraps it in a new VTInteger before
					// writing it back.
					wtPattern.setVal(enumAnglePattern);
					vtPattern = new VTInteger(wtPattern);
					port.setValue(vtPattern);

					// Run the find
					imagePanel_.roiEditor_.setWatermarkVisible(false);

					toolInstance_.run();

					// Update our display
					imagePanel_.updateROIs();

					getFoundMatch();
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Find Shape List", ContourPatternFindSetup.this);
			}
		} // end of setAnglePattern

		private boolean checkForUntrainedModel(Exception e)
		{
			boolean	untrained	= false;

			// Detection depends on this exact message prefix from the tool; a message of null
			// would throw here.
			if (e.getMessage().startsWith("The model has not been trained."))
				untrained = true;

			return untrained;
		}
	}

	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		protected int infoOrdinal_;

		public ToolSetupChunk_()
		{
			super();

			// Default info card 0 until create() reads a stored value.
			infoOrdinal_ = 0;
		}

		public String getChunkString()
		{
			//get the super chunk string
			String chunkString = super.getChunkString();

			//append the info ordinal
			Integer infoOrdinal = new Integer(infoOrdinal_);
			// The info ordinal is appended after a colon; create() reads it back as the next
			// token, so the two must stay in the same order.
			String customChunkString = chunkString+":"+infoOrdinal.toString();
			return customChunkString;
		}

		protected void create(String chunkString)
		{
			//create the super first, that will allow it to parse its specific data
			super.create(chunkString);

			//then get our info ordinal
			if (strTok_ != null)
			{
				// The extra token is only read for chunk version 1; other versions keep
				// infoOrdinal_ at 0.
				if (version_ == 1)
				{
					if (strTok_.hasMoreTokens())
					{
						// A non-numeric token throws NumberFormatException here; it is not caught
						// in this method.
						Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
						infoOrdinal_ = setupOrdinal.intValue();
					}
				}
			}
		}

		int getInfoOrdinal()
		{ 
			return infoOrdinal_; 
		}

		void setInfoOrdinal(int ordinal)
		{ 
			infoOrdinal_ = ordinal; 
		}
	}
}

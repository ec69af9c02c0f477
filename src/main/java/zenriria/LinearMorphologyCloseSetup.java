package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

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
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;

/***
 * This class represents the setup for the Linear Morphology Close vision tool.  
 * The setup consists of four panels.
 * <ol>
 * <li>A general panel.
 * <li>An ROI panel for editing the "Shape List" ROI.
 * <li>A settings panel for the number of iterations and the line angles to keep.
 * <li>A run-time display panel.  This panel contains a list of the tool's
 * input and output ports.
 * </ol>
 */
public class LinearMorphologyCloseSetup extends BaseToolSetup 
{
/***
 * Constructor.
 *
 * @param tool Tool1
 * @param setupNotifier SetupNotifier
 */
protected LinearMorphologyCloseSetup(Tool1 tool, SetupNotifier setupNotifier)
{
	super(tool, setupNotifier);
	createInfoPanel(tool, setupNotifier);
	setupPanel_ = new LinearMorphologyCloseSetupPanel(tool, setupNotifier);	
}

/****
 * Add the settings output ports to the given tool output object.
 *
 * @param toolOutput ToolSetupSupport.ToolOutput
 * @return ToolSetupSupport.ToolOutput 
 */
static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput
		toolOutput)
{
    // Only the iteration count is listed as a settings output on the Display card; the keep-line
    // flags are not.
    toolOutput.addPort("Number of Iterations", DataType.kInteger, 
			false);
	return toolOutput;
}

/***
 * When entering the tool setup, read the value of the setup chunk.
 */
void enterToolSetup()
{
	// get the tool setup chunk.
    toolSetupChunk_ = new ToolSetupChunk();
    ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

	// set the card panel ordinal
	((LinearMorphologyCloseSetupPanel)setupPanel_).setSetupOrdinal
		(toolSetupChunk_.getSetupOrdinal());

	// The saved ordinal must be set before the base entry runs the panel's enterPanel, which
	// clicks the matching card button.
	super.enterToolSetup();
}

/***
 * When exiting the tool setup, save the values in the setup chunk and write the
 * chunk.
 */
void exitToolSetup()
{
	// The base class exits first, so the panel's exitPanel has already restored the input image
	// panel before the ordinal is saved.
	super.exitToolSetup();

	// update the setup chunk values
	toolSetupChunk_.setSetupOrdinal(((LinearMorphologyCloseSetupPanel)
			setupPanel_).getSetupOrdinal());
	((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
}

/***
 * Define the Information panel
 */
private void createInfoPanel(Tool1 tool, SetupNotifier setupNotifier)
{
	// define the first Info Panel
	JPanel infoPanel = new JPanel();
	infoPanel.setLayout(new VerticalFlowLayout());
	if (!ToolSetupSupport.useSystemFont())
		infoPanel.setPreferredSize(new Dimension(451, 560));
		 
	JTextArea firstInfoLabel = new JTextArea(Localizer.getString
		("Morph_Setup_Information1"));
	firstInfoLabel.setEditable(false);
	firstInfoLabel.setLineWrap(true);
	firstInfoLabel.setWrapStyleWord(true);
	firstInfoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
	if (!ToolSetupSupport.useSystemFont())
		firstInfoLabel.setFont(BaseSetupPanel.INFO_FONT);
	else
		firstInfoLabel.setFont(infoPanel.getFont());
		
	JPanel firstImagePanel = new JPanel();
	firstImagePanel.setLayout(new BorderLayout());
	Class clazz = this.getClass(); 
	ImageIcon firstIcon = new ImageIcon(clazz.getResource("images/MorphCloseInfo1.png"));
		JLabel firstImageHolder = new JLabel("");
		firstImageHolder.setIcon(firstIcon);
		firstImagePanel.add(firstImageHolder, BorderLayout.CENTER);
	firstImagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
	firstImagePanel.setBorder(new EmptyBorder(0, 30, 0, 0));

	JTextArea secondInfoLabel = new JTextArea(Localizer.getString
		("Morph_Close_Setup_Information2"));
	secondInfoLabel.setEditable(false);
	secondInfoLabel.setLineWrap(true);
	secondInfoLabel.setWrapStyleWord(true);
	secondInfoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
	if (!ToolSetupSupport.useSystemFont())
		secondInfoLabel.setFont(BaseSetupPanel.INFO_FONT);
	else
		secondInfoLabel.setFont(infoPanel.getFont());
		
	JPanel secondImagePanel = new JPanel();
	secondImagePanel.setLayout(new BorderLayout());
	ImageIcon secondIcon = new
		ImageIcon(clazz.getResource("images/MorphCloseInfo2.png"));
		JLabel secondImageHolder = new JLabel("");
		secondImageHolder.setIcon(secondIcon);
		secondImagePanel.add(secondImageHolder, BorderLayout.CENTER);
	secondImagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
	secondImagePanel.setBorder(new EmptyBorder(0, 30, 0, 0));

	infoPanel.add(firstInfoLabel);
	infoPanel.add(Box.createVerticalStrut(5));
	infoPanel.add(firstImagePanel);
	infoPanel.add(Box.createVerticalStrut(5));
	infoPanel.add(secondInfoLabel);
	infoPanel.add(Box.createVerticalStrut(5));
	infoPanel.add(secondImagePanel);
	
	ArrayList<JPanel> pages = new ArrayList<JPanel>();
	pages.add(infoPanel);
		
	infoPanel_ = new BaseInfoPanel(tool, setupNotifier, pages);
}

/***
 * Handle events from the setup notifier.  Patch changes of the "Input Image"
 * and "Tool Origin" ports and origin changes are handled locally.  Otherwise,
 * let the base class handle the event.
 * 
 * @param event SetupEvent
 */
public void eventOccurred(SetupEvent event)
{
	LinearMorphologyCloseSetupPanel setupPanel = (LinearMorphologyCloseSetupPanel)
		setupPanel_;
	boolean handled = false;
	
	switch(event.getType()) 
		{
		case 1:
			{
			// Get the name of the port that was patched
			String portName = (String)event.getData();
			// A newly patched Input Image re-enters the panel and re-enables the image-dependent
			// cards. If the image is invalid, nothing is changed.
			if (portName.equals("Input Image"))
				{
				boolean imageOK = isValidImageInPort();
				if (imageOK)
					{
					setupPanel.enterPanel();
					setupPanel.roiRB_.setEnabled(true);
					setupPanel.settingsRB_.setEnabled(true);
					}
				handled = true;
				}
			else
				if (portName.equals("Tool Origin"))
					{
					// Run the tool in case the patch caused the output to
					// change.
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
					}
			}
			break;

		case 2:
			{
			// Get the name of the port that was unpatched
			String portName = (String)event.getData();
			// On unpatch, the image-dependent cards are disabled only if no valid image remains in
			// the port.
			if (portName.equals("Input Image"))
				{
				boolean imageOK = isValidImageInPort();
				if (!imageOK)
					{
					setupPanel.roiRB_.setEnabled(false);
					setupPanel.settingsRB_.setEnabled(false);
					}
				handled = true;
				}
			else
				if (portName.equals("Tool Origin"))
					{
					// Run the tool in case the patch caused the output to
					// change.
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
					}
			}
			break;

		// Origin change. A Shape List ROI that is not patched from another tool is re-expressed
		// relative to the new origin and written back. A patched ROI is left to its source. The
		// event counts as handled either way.
		case 6:
			{
			WTOrigin wtOrigin = (WTOrigin)event.getData();
			BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI
				("Shape List");
			if (portROI != null)
				{
				// make sure the port is unpatched.
				int indexOfPort = toolInstance_.indexOfProperty
					(portROI.getPortName());
				Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();
				if (!port.isPatched())
					{
					// Save the ROI relative to the new origin.
					ShapeListROI roi = (ShapeListROI)portROI.getROI();
					if (roi != null)
						{
						roi.makeRelativeTo(wtOrigin);
						writeShapeListROItoPort(roi);
						}
					}
				}
			handled = true;
			}
			break;
		}
		// Only event types 1, 2 and 6 are claimed here. Other types, and patches of other ports,
		// fall through to the base class.
		if (!handled)
			super.eventOccurred(event);
}

/**
 * Save the changed "Shape List" ROI in the port.
 * @param roi ShapeListROI
 * @return boolean
 */
boolean writeShapeListROItoPort(ShapeListROI roi)
{
	boolean success = true;
	try
		{		
		if (roi != null)
			{
			// get the ROI port value
			String portName = "Shape List";
			PropertyReference propRef = toolInstance_.getProperty(portName);
			if (propRef != null)
				{
				Port1 port = (Port1) propRef.getProperty();
				WTShapeList wtShapeListROI = roi.getShapeList();
				VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
				port.setValue(vtShapeListROI);
				}
			else
				success = false;
			}
		else
			success = false;
		}
	catch (Exception e)
		{
		success = false;
		}
	return success;
}

/***
 * This class represents the panel associated with the settings panel.  The 
 * panel consists of four sub-panels:
 * <ol>
 * <li> A general panel.
 * <li> An ROI panel.  This panel enables the user to create/modify the ROI
 * associated with the Linear Morphology Close function.
 * <li> A settings panel.  This panel enables the user to enter the settings
 * information of the Linear Morphology Close function.
 * <li> A display panel.  This panel contains a list of the tool's ports.
 * </ol>
 * The panel organization:
 * <ul>
 * <li>North.  Contains a button bar with the buttons 'General', 'ROI', 
 * 'Settings' and 'Display'.
 * <li> South.  Contains the sub-panels.
 * </ul>
 *
 */
class LinearMorphologyCloseSetupPanel extends BaseSetupPanel implements
		ActionListener
{
	private boolean displaySetupInitialized_;
	private BaseImagePanel outputImagePanel_;
	private boolean initializing_;
	private int ordinal_;
	private JToggleButton generalRB_;
	private JToggleButton roiRB_;
	private JToggleButton settingsRB_;
	private JToggleButton displayRB_;
	private String generalTag_;
	private String roiTag_;
	private String settingsTag_;
	private String displayTag_;
	private BaseGeneralPane generalPane_;
	private JSlider iterationsSlider_;
	private JCheckBox degrees0Check_;
	private JCheckBox degrees45Check_;
	private JCheckBox degrees90Check_;
	private JCheckBox degrees135Check_;
	private BaseDisplayPane displayPanel_;
	
	private Hashtable<String, Color> setupROIs_; 
	
	{
		setupROIs_ = new Hashtable<String, Color>();
	}
	
/***
 * Constructor.
 *
 * @param tool Tool1
 * @param setupNotifier SetupNotifier
 */
LinearMorphologyCloseSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
{
	super(tool, setupNotifier, false);
	
	initializing_ = true;

	buttonBar_.addActionListener(this);
	generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString
		("Tool_Setup_GeneralRB_Image_Tooltip"));
	roiRB_ = buttonBar_.addButton(Localizer.getString
		("Morph_Setup_ROIRB_Label"), Localizer.getString
		("Morph_Setup_ROIRB_Tooltip"));
	settingsRB_ = buttonBar_.addButton(Localizer.getString
		("Morph_Setup_SettingsRB_Label"), Localizer.getString
		("Morph_Setup_SettingsRB_Tooltip"));
	displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),
		Localizer.getString("Setup_DisplayRB_Tooltip"));

	imagePanel_ = new BaseImagePanel(tool, setupNotifier)
		{
		protected void roiChanged(BaseImagePanel.PortROI portROI)
		{
		if (portROI.getPortName().equals("Shape List"))
			setShapeROI(portROI);	
		}
		};
		
	addPanelUpperHalf();

	// Add ROIs to the image.
	createROIs();

	// create the out put image
	outputImagePanel_ = new BaseImagePanel(tool, setupNotifier);
	outputImagePanel_.roiEditor_.setImageNameVisible(true);
	outputImagePanel_.setPreferredSize(new Dimension(436, 321));
	
	generalTag_=new String("general");
	roiTag_ = new String("roi");
	settingsTag_ = new String("settings");
	displayTag_ = new String("display");
	
	addPanelLowerHalf();
	
	generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, 
		imagePanel_);
	
	ToolSetupSupport.ToolOutput toolOutput = 
		LinearMorphologyCloseSetup.getToolOutput(
		ToolSetupSupport.createToolOutput(120));
	displayPanel_ = new BaseDisplayPane(this, toolOutput);
	displayPanel_.setSetupROIs(setupROIs_);
		
	// create the ROI Panel
	JPanel roiSection = new JPanel();
	roiSection.setLayout(new VerticalFlowLayout());
	((VerticalFlowLayout)roiSection.getLayout()).setAlignment(0);
		
	// Create the Settings panel
	JPanel settingsSection = new JPanel();
	settingsSection.setLayout(new VerticalFlowLayout());
	((VerticalFlowLayout) settingsSection.getLayout()).setAlignment(0);
		
	// Create three panels for the 'Number of Iterations' and 'keep (at)' 
	// label strings side by side for the settings panel
	JPanel iterOuterSection = new JPanel();
	// Negative insets pull the titled sections up and to the left to line up with the card edge.
	iterOuterSection.setBorder(new EmptyBorder(-5, -7, 0, 0));
	settingsSection.add(iterOuterSection);
	(((FlowLayout)iterOuterSection.getLayout())).setAlignment(FlowLayout.LEFT);
		
	// Number of Iterations
	JPanel iterSection = new JPanel();
	iterOuterSection.add(iterSection);
	(((FlowLayout)iterSection.getLayout())).setAlignment(FlowLayout.LEFT);
	Font borderPlainFont = iterOuterSection.getFont();
	if (!ToolSetupSupport.useSystemFont())
		borderPlainFont = PLAIN_FONT;
	iterSection.setBorder(BorderFactory.createTitledBorder(
		BorderFactory.createEtchedBorder(), Localizer.getString
		("Morph_Number_Iterations"), 
		TitledBorder.LEFT, 
		TitledBorder.TOP, borderPlainFont, Color.BLACK));
	iterSection.setToolTipText(Localizer.getString
		("Morph_Number_Iterations_Tooltip"));
	iterationsSlider_ = new JSlider(0, 20);
	// The label table exists only after setPaintLabels with a major tick spacing, so the font loop
	// below must come after those calls.
	iterationsSlider_.setUI(new BaseSetupPanel.SetupSliderUI(iterationsSlider_));
	if (!ToolSetupSupport.useSystemFont())
		iterationsSlider_.setPreferredSize(new Dimension(230, 50));
	else
		iterationsSlider_.setPreferredSize(new Dimension(260, 50));
	iterationsSlider_.setMajorTickSpacing(2); 
	iterationsSlider_.setPaintLabels(true);
	iterationsSlider_.setPaintTicks(true);
	if (!ToolSetupSupport.useSystemFont())
		{
		// The slider labels are set to the plain font when the system font is not in use, matching
		// the other settings controls.
		Dictionary table = iterationsSlider_.getLabelTable();
		Enumeration labels = table.elements();
		while (labels.hasMoreElements())
			{
			JLabel label = (JLabel)labels.nextElement();
			label.setFont(PLAIN_FONT);
			}
		}
	iterationsSlider_.addChangeListener(new ChangeListener()
		{
        public void stateChanged(ChangeEvent e) 
			{
            // Port writes happen only when the user releases the slider and not during
            // construction or initialization. This keeps every drag step from running the tool.
            if (!iterationsSlider_.getValueIsAdjusting() && !initializing_) 
				setNumIterations();
            }
        });
	iterSection.add(iterationsSlider_);
		
	// Keep lines
	JPanel keepSection = new JPanel();
	iterOuterSection.add(keepSection);
	keepSection.setLayout(new GridBagLayout());
	keepSection.setBorder(BorderFactory.createTitledBorder(
		BorderFactory.createEtchedBorder(), Localizer.getString
		("Keep_Lines"), 
		TitledBorder.LEFT, 
		TitledBorder.TOP, borderPlainFont, Color.BLACK));

	if (!ToolSetupSupport.useSystemFont())
		keepSection.setPreferredSize(new Dimension(183, 84));

	degrees0Check_ = new JCheckBox(Localizer.getString("Setup_0_Degree"));
	degrees0Check_.setToolTipText(Localizer.getString
		("Morph_Setup_0_Degree_Tooltip"));
	if (!ToolSetupSupport.useSystemFont())
		degrees0Check_.setFont(PLAIN_FONT);
	degrees0Check_.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
			setDegreeLines(degrees0Check_, "Keep 0 Degree Lines");
			}
		});

	degrees45Check_ = new JCheckBox(Localizer.getString("Setup_45_Degree"));
	degrees45Check_.setToolTipText(Localizer.getString
		("Morph_Setup_45_Degree_Tooltip"));
	if (!ToolSetupSupport.useSystemFont())
		degrees45Check_.setFont(PLAIN_FONT);
	degrees45Check_.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
			setDegreeLines(degrees45Check_, "Keep 45 Degree Lines");
			}
		});

	degrees90Check_ = new JCheckBox(Localizer.getString("Setup_90_Degree"));
	degrees90Check_.setToolTipText(Localizer.getString
		("Morph_Setup_90_Degree_Tooltip"));
	if (!ToolSetupSupport.useSystemFont())
		degrees90Check_.setFont(PLAIN_FONT);
	degrees90Check_.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
			setDegreeLines(degrees90Check_, "Keep 90 Degree Lines");
			}
		});

	degrees135Check_ = new JCheckBox(Localizer.getString("Setup_135_Degree"));
	degrees135Check_.setToolTipText(Localizer.getString
		("Morph_Setup_135_Degree_Tooltip"));
	if (!ToolSetupSupport.useSystemFont())
		degrees135Check_.setFont(PLAIN_FONT);
	degrees135Check_.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
			setDegreeLines(degrees135Check_, "Keep 135 Degree Lines");
			}
		});
		
	// The grid is 2x2: 0 and 45 degrees in the left column, 90 and 135 degrees in the right
	// column.
	keepSection.add(degrees0Check_, new GridBagConstraints(0, 0, 1, 1, 
		0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
		new Insets(-5, -3, 0, 0), 0, 0));

	keepSection.add(degrees45Check_, new GridBagConstraints(0, 1, 1, 1, 
		0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
		new Insets(5, -3, 0, 0), 0, 0));

	keepSection.add(degrees90Check_, new GridBagConstraints(1, 0, 1, 1, 
		0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
		new Insets(-5, 16, 0, 0), 0, 0));

	keepSection.add(degrees135Check_, new GridBagConstraints(1, 1, 1, 1, 
		0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
		new Insets(5, 16, 0, 0), 0, 0));

	// add the sub-panels to the lower half
	lowerHalf_.add(generalPane_, generalTag_);
	lowerHalf_.add(roiSection, roiTag_);
	lowerHalf_.add(settingsSection, settingsTag_);
	lowerHalf_.add(displayPanel_, displayTag_);

	initializing_ = false;
}

/***
 * This message is sent when the tool has been created.
 */
public void toolCreated()
{
	super.toolCreated();
	
	displayPanel_.setDefaults(toolInstance_);
}

/***
 * Set the setup ordinal.  This method is used to show the last panel
 * that the operator modified.
 *
 * @param ordinal int
 */
void setSetupOrdinal(int ordinal)
{
	// Undo the current card's layout changes while ordinal_ still names it. If ordinal_ were
	// changed first and the old value was 2, the output image panel would stay in place of the
	// input panel.
	exitCardPanel();
	ordinal_ = ordinal;
}

/***
 * Get the setup ordinal.
 *
 * @return int
 */
int getSetupOrdinal()
{
	return ordinal_;
}

/***
 * This message is sent when the image port has changed.  This method updates
 * the ROI.
 */
public void imageChanged(int toolExecutionState)
{
	super.imageChanged(toolExecutionState);
	
	// retrieve the input image
	boolean imageOK = LinearMorphologyCloseSetup.this.isValidImageInPort();
	if (imageOK)
		{
		try
			{
			// display the image
			String imagePortName = "Input Image";
			PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
			Port1 imagePort = (Port1) imagePropRef.getProperty();
			VTImage vtImage = (VTImage) imagePort.getValue();
			WTImage wtImage = (WTImage) vtImage.getAsWTBase();
			imagePanel_.updateImage(wtImage);
			// Enabling the buttons is bracketed by initializing_ so no listener treats it as user
			// input. The flag is reset to false unconditionally, even if it was already true from
			// an outer caller.
			initializing_ = true;
			roiRB_.setEnabled(true);
			settingsRB_.setEnabled(true);
			initializing_ = false;
			}
		catch(Exception e)
			{
			}

		// make sure the ROIs are in the image extents
		BaseImagePanel.PortROI portROI = null;
		// After an image change, refresh whichever card is showing. Card 0 needs no extra work
		// here.
		switch (ordinal_)
			{
			case 1:
				// make sure the ROI is valid.
				imagePanel_.updateROIs();
				try
					{
					portROI = imagePanel_.getPortROI("Shape List");
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
							roiOffImage("Shape List",
								LinearMorphologyCloseSetup.this, 1);
					}
				catch(Exception e)
					{
					displayErrorMessage(e.getMessage());
					}
				break;
	
			case 2:
				showOutputImageValues(); // update the run-time image viewer
				break;
	
			case 3:
				displayPanel_.updatePortValues();
				displayPanel_.updateROIs(toolExecutionState_);
				imagePanel_.updateROIs();
				break;
			}
		}
	else
		{
		// no image, disable the Image buttons, etc.
		exitCardPanel();
		ordinal_ = 0;
		roiRB_.setEnabled(false);
		settingsRB_.setEnabled(false);
		}
}

/** 
 * Set the tool that this setup is for.
 *
 * @param tool Runnable1
 */
protected void setToolInstance(Runnable1 tool)
{
	super.setToolInstance(tool);
	generalPane_.setToolInstance(tool);
	outputImagePanel_.setToolInstance(tool);
}

/***
 * This message is sent when the button bar buttons are clicked.  The method
 * switches to the appropriate card layout.
 *
 * @param event ActionEvent
 */
public void actionPerformed(ActionEvent event)
{
	Object source = event.getSource();
	if (source == generalRB_)
		{
		exitCardPanel();
		ordinal_ = 0;
		enterCardPanel();
		cardlayout_.show(lowerHalf_, generalTag_);
		}
	else
		if (source == roiRB_)
			{
			exitCardPanel();
			ordinal_ = 1;
			enterCardPanel();
			cardlayout_.show(lowerHalf_, roiTag_);
			}
		else
			if (source == settingsRB_)
				{
				exitCardPanel();
				ordinal_ = 2;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, settingsTag_);
				}
			else
				if (source == displayRB_)
					{
					exitCardPanel();
					ordinal_ = 3;
					enterCardPanel();
					cardlayout_.show(lowerHalf_, displayTag_);
					}
}

/***
 * This method lets the object that is about to be displayed know that it 
 * is about to be shown.  This method is only called internally by this class.
 */
private void enterCardPanel()
{
	BaseImagePanel.PortROI portROI = null;
	// Every ROI is hidden first. Each card case then makes visible only the ROIs it needs, so ROIs
	// from the previous card never stay on screen.
	for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
		{
		portROI = imagePanel_.activeROIPorts_.get(i);
		portROI.setVisible(false);
		}
	
	Floatable floatable = Floatable.getInstance();
	switch (ordinal_)
		{
		case 0:	// general
			// Update the Tool Origin ROI
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
				portROI.setVisible(true);
			
			// make the shape list ROI uneditable.
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			portROI = imagePanel_.getPortROI("Shape List");
			if (portROI != null)
				portROI.setEditable(false);
			imagePanel_.roiEditor_.setActiveListROI(null);

			// float self if applicable
			if (floatable.isVisible())
				if (floatable.getPanel() != imagePanel_.roiEditor_)
					imagePanel_.floatSelf();

			// make sure the ROI is valid.
			try
				{
				portROI = imagePanel_.getPortROI("Shape List");
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
						roiOffImage("Shape List",
							LinearMorphologyCloseSetup.this, 1);
				}
			catch(Exception e)
				{
				displayErrorMessage(e.getMessage());
				}
			break;

		case 1: // roi
			// display and update the shape list roi
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
				portROI.setVisible(showToolOriginValue());
			portROI = imagePanel_.getPortROI("Shape List");
			if (portROI != null)
				{
				portROI.setVisible(true);
				portROI.setEditable(true);
				imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.
					getROI());
				// The list ROI is locked to the Shape List so that edits on the ROI card only
				// target this port.
				imagePanel_.roiEditor_.setActiveListROILocked(true);
				}
			try
				{
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				// Run the tool so the ROIs reflect the current origin. A failure here is checked
				// as a possible off-image Shape List ROI.
				toolInstance_.run();
				imagePanel_.updateROIs();
				}
			catch (Exception e)
				{
				checkForROIOffImage(e, "Shape List",
					LinearMorphologyCloseSetup.this);
				}
				
			// float self if applicable
			if (floatable.isVisible())
				if (floatable.getPanel() != imagePanel_.roiEditor_)
					imagePanel_.floatSelf();
			
			break;

		case 2: // settings
			// update the output image
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			imagePanel_.roiEditor_.setActiveListROI(null);
			// The settings card swaps the output image panel in place of the input image panel.
			// exitCardPanel reverses the swap, so every card change must call exitCardPanel before
			// ordinal_ changes.
			outerImagePanel_.remove(imagePanel_);
			outerImagePanel_.add(outputImagePanel_);
			upperHalf_.validate();
			upperHalf_.repaint();
			try
				{
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run();
				}
			catch (Exception e)
				{
				checkForROIOffImage(e, "Shape List",
					LinearMorphologyCloseSetup.this);
				}
			
			showOutputImageValues();
				
			// float the output image panel if applicable
			if (floatable.isVisible())
				if (floatable.getPanel() != outputImagePanel_.roiEditor_)
					outputImagePanel_.floatSelf();
				
			// Deferred with invokeLater so the notification goes out after the panel swap above
			// has been validated and repainted.
			SwingUtilities.invokeLater(
				new Runnable()
					{
					public void run()
						{
						setupNotifier_.fireNotification(14,
								this, outputImagePanel_.roiEditor_);
						}
					});
			break;

		case 3:	// display
			// The port table is built once per setup entry; after that only values and ROIs are
			// refreshed.
			if (!displaySetupInitialized_)
				{
				displayPanel_.updateTable(toolInstance_);
				displaySetupInitialized_ = true;
				}

			displayPanel_.updatePortValues();	
			displayPanel_.updateROIs(toolExecutionState_);
			imagePanel_.updateROIs();
			
			// float self if applicable
			if (floatable.isVisible())
				if (floatable.getPanel() != imagePanel_.roiEditor_)
					imagePanel_.floatSelf();
				
			// make sure the ROI is valid.
			try
				{
				portROI = imagePanel_.getPortROI("Shape List");
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
						roiOffImage("Shape List",
							LinearMorphologyCloseSetup.this, 1);
				}
			catch(Exception e)
				{
				displayErrorMessage(e.getMessage());
				}
			break;
		}
}

/***
 * This method lets the object that is about to be hidden know that it is 
 * about to hidden.  This method is called internally and by the owning 
 * setup class.
 */
private void exitCardPanel()
{
	switch (ordinal_)
		{
		// Only the settings card changes shared layout, so it is the only card that needs undoing
		// on exit.
		case 2:
			// Restore the image panel.
			outerImagePanel_.remove(outputImagePanel_);
			outerImagePanel_.add(imagePanel_);
			// Event 14 passes the ROI editor that is now showing. On entering the settings card
			// the output panel's editor is passed instead, so both transitions must fire it to
			// stay paired.
			setupNotifier_.fireNotification(14,
				this, imagePanel_.roiEditor_);
			upperHalf_.validate();
			upperHalf_.repaint();
			
			showImageValues();
			break;
		}
}

/***
 * This method lets this object know that it is about to get displayed.  This
 * method is called by the owning setup class.
 */
public void enterPanel()
{
	// Set for the rest of the method so that setting slider values and clicking buttons does not
	// push values back into the ports or run the tool.
	initializing_ = true;
	// Cleared here so the Display card rebuilds its port table the first time it is shown after
	// each entry into setup.
	displaySetupInitialized_ = false;
	super.enterPanel();
	showImageValues();

	boolean imageOK = LinearMorphologyCloseSetup.this.isValidImageInPort();
	// The default Shape List ROI is shown only once for a new tool. newTool_ stays true, and the
	// attempt is repeated on the next entry, if displayDefaultROI reports failure or throws.
	if (newTool_)
		{
		try
			{
			String portName = "Shape List";
			if (LinearMorphologyCloseSetup.this.setupPanel_.
				displayDefaultROI(portName, 
				LinearMorphologyCloseSetup.this)) 
					newTool_ = false;
			}
		catch (Exception ex)
			{
			LinearMorphologyCloseSetup.this.setupPanel_.displayErrorMessage(
				ex.getMessage());
			}
		}
				
	// update the number of iterations slider
	try
		{
		String portName = "Number of Iterations";
		PropertyReference propRef = toolInstance_.getProperty(portName);
		if (propRef != null)
			{
			Port1 port = (Port1) propRef.getProperty();
			VTInteger vtLevel = (VTInteger)port.getValue();
			WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
			int number = wtLevel.getVal();
			// The slider range is 0 to 20. A port value above 20 is shown as 20 but is not written
			// back unless the user moves the slider. Values below 0 are not clamped here.
			if (number > 20)
				number = 20; // clamp to the slider maximum
			iterationsSlider_.setValue(number);
			updatePatchedState(iterationsSlider_, port.isPatched());
			}
		}
	catch (Exception ex)
		{
		LinearMorphologyCloseSetup.this.setupPanel_.displayErrorMessage(
			ex.getMessage());
		}

	// update the 0 degree checkbox
	try
		{
		String portName = "Keep 0 Degree Lines";
		PropertyReference propRef = toolInstance_.getProperty(portName);
		if (propRef != null)
			{
			Port1 port = (Port1) propRef.getProperty();
			VTBoolean vtKeep = (VTBoolean)port.getValue();
			WTBoolean wtKeep = (WTBoolean) vtKeep.getAsWTBase();
			degrees0Check_.setSelected(wtKeep.getVal());
			updatePatchedState(degrees0Check_, port.isPatched(), Localizer.getString("Setup_0_Degree"));
			}
		}
	catch (Exception ex)
		{
		LinearMorphologyCloseSetup.this.setupPanel_.displayErrorMessage(
			ex.getMessage());
		}

	// update the 45 degree checkbox
	try
		{
		String portName = "Keep 45 Degree Lines";
		PropertyReference propRef = toolInstance_.getProperty(portName);
		if (propRef != null)
			{
			Port1 port = (Port1) propRef.getProperty();
			VTBoolean vtKeep = (VTBoolean)port.getValue();
			WTBoolean wtKeep = (WTBoolean) vtKeep.getAsWTBase();
			degrees45Check_.setSelected(wtKeep.getVal());
			updatePatchedState(degrees45Check_, port.isPatched(), Localizer.getString("Setup_45_Degree"));
			}
		}
	catch (Exception ex)
		{
		LinearMorphologyCloseSetup.this.setupPanel_.displayErrorMessage(
			ex.getMessage());
		}

	// update the 90 degree checkbox
	try
		{
		String portName = "Keep 90 Degree Lines";
		PropertyReference propRef = toolInstance_.getProperty(portName);
		if (propRef != null)
			{
			Port1 port = (Port1) propRef.getProperty();
			VTBoolean vtKeep = (VTBoolean)port.getValue();
			WTBoolean wtKeep = (WTBoolean) vtKeep.getAsWTBase();
			degrees90Check_.setSelected(wtKeep.getVal());
			updatePatchedState(degrees90Check_, port.isPatched(), Localizer.getString("Setup_90_Degree"));
			}
		}
	catch (Exception ex)
		{
		LinearMorphologyCloseSetup.this.setupPanel_.displayErrorMessage(
			ex.getMessage());
		}

	// update the 135 degree checkbox
	try
		{
		String portName = "Keep 135 Degree Lines";
		PropertyReference propRef = toolInstance_.getProperty(portName);
		if (propRef != null)
			{
			Port1 port = (Port1) propRef.getProperty();
			VTBoolean vtKeep = (VTBoolean)port.getValue();
			WTBoolean wtKeep = (WTBoolean) vtKeep.getAsWTBase();
			degrees135Check_.setSelected(wtKeep.getVal());
			updatePatchedState(degrees135Check_, port.isPatched(), Localizer.getString("Setup_135_Degree"));
			}
		}
	catch (Exception ex)
		{
		LinearMorphologyCloseSetup.this.setupPanel_.displayErrorMessage(
			ex.getMessage());
		}
	
	generalPane_.enterPanel();
	
	// Without a valid input image only the General and Display cards can be reached. A saved
	// ordinal of 1 or 2 is therefore reset to the General card.
	if (!imageOK)
		{
		ordinal_ = 0;
		roiRB_.setEnabled(false);
		settingsRB_.setEnabled(false);
		}
	else
		{
		roiRB_.setEnabled(true);
		settingsRB_.setEnabled(true);
		}
		
	// doClick goes through actionPerformed, so the saved card is entered through the same
	// exit/enter path as a user click. initializing_ is still true here, which stops control
	// listeners from writing ports and rerunning the tool while values are being restored.
	switch (ordinal_)
		{
		case 0:
			generalRB_.doClick();
			break;
			
		case 1:
			roiRB_.doClick();
			break;
			
		case 2:
			settingsRB_.doClick();
			break;
			
		case 3:
			displayRB_.doClick();
			break;
		}

	initializing_ = false;
}

/***
 * This method lets the object that is about to be hidden know that it is about 
 * to hidden.  This method is called internally and by the owning setup class.
 */
public void exitPanel()
{
	super.exitPanel();

	generalPane_.exitPanel();
	setupNotifier_.fireNotification(4, this);
}

/***
 * Define the ROIs for the setup panel and add them to the ROI editor.
 */
private void createROIs()
{
	// 'Tool Origin' port
	imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
	// The same colors are kept in setupROIs_ so the Display card draws the ROIs in the colors the
	// image panel uses.
	setupROIs_.put("Tool Origin", Color.RED);

	// 'Shape List' port
	imagePanel_.addROIPortName("Shape List", 
			true, Color.ORANGE);
	setupROIs_.put("Shape List", Color.ORANGE);

	BaseImagePanel.PortROI portROI = imagePanel_.getPortROI
		("Shape List");
	if (portROI != null)
		portROI.setToolTipText(Localizer.getString
			("Morph_Setup_ROI_Tooltip"));
}

/***
 * Check to see whether the tool origin value(s) is not 
 * at (0, 0) or has a rotation angle.
 */
private boolean showToolOriginValue()
{
	boolean showToolOrigin = false;
	try
		{
		String originPortName = "Tool Origin";
		PropertyReference originPropRef = toolInstance_.getProperty
			(originPortName);
		if (originPropRef != null)
			{
			Port1 originPort = (Port1) originPropRef.getProperty();
			VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
			WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
			// Shows the origin when it is moved or rotated. Example: origin (0, 0) at angle 0 is
			// hidden, while (5, 0) is shown.
			if ((wtOrigin.getPoint().getX() != 0) ||
				(wtOrigin.getPoint().getY() != 0) ||
				(wtOrigin.getAngle() != 0))
					showToolOrigin = true;
			}
		}
	catch (Exception ex)
		{
		displayErrorMessage(ex.getMessage());
		}

	return showToolOrigin;
}

/***
 * This routine is called when the ROI changes.
 *
 * @param portROI BaseImagePanel.PortROI
 */
private void setShapeROI(BaseImagePanel.PortROI portROI)
{
	try
		{	
		ShapeListROI roi = (ShapeListROI)portROI.getROI();
		if (LinearMorphologyCloseSetup.this.writeShapeListROItoPort(roi))
			{
			imagePanel_.roiEditor_.setWatermarkVisible(false);
			toolInstance_.run();
			}
		}
	catch (Exception e)
		{
		checkForROIOffImage(e, "Shape List",
			LinearMorphologyCloseSetup.this);
		}
}

/***
 * Update the run-time image viewer.
 */
private void showOutputImageValues()
{
	try
		{
		// display the image
		String imagePortName = "Output Image";
		PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
		Port1 imagePort = (Port1) imagePropRef.getProperty();
		VTImage vtImage = (VTImage) imagePort.getValue();
		WTImage wtImage = (WTImage) vtImage.getAsWTBase();

		outputImagePanel_.updateImage(wtImage);
		}
	catch (Exception ex)
		{
		// The viewer is cleared on failure so it does not keep showing a stale output image.
		outputImagePanel_.updateImage(null);
		displayErrorMessage(ex.getMessage());
		}
}

/***
 * Set the number of iterations value.
 */
private void setNumIterations()
{
	try
		{
		String portName = "Number of Iterations";
		PropertyReference propRef = toolInstance_.getProperty(portName);
		if (propRef != null)
			{
			Port1 port = (Port1) propRef.getProperty();
			int num = iterationsSlider_.getValue();
			port.setValue(new VTInteger(num));

			// Redundant with the listener guard for slider events, but it keeps direct calls made
			// during initialization from running the tool.
			if (!initializing_)
				{
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run();
				showOutputImageValues();
				}
			}
		}
	catch (Exception e)
		{
		// If the exception is recognized as an ROI-off-image condition, the output view is still
		// refreshed, so it reflects the tool state after the failed run.
		if (checkForROIOffImage(e, "Shape List",
			LinearMorphologyCloseSetup.this))
				showOutputImageValues();
		}
}

/***
 * Set the degree line values
 *
 * @param control JCheckBox
 * @param portName String
 */
private void setDegreeLines(JCheckBox control, String portName)
{	
	try
		{
		PropertyReference propRef = toolInstance_.getProperty(portName);
		if (propRef != null)
			{
			Port1 port = (Port1) propRef.getProperty();
			boolean selected = control.isSelected();
			port.setValue(new VTBoolean(selected));

			// Checkbox action events fire on doClick and user clicks. During initialization the
			// port value is still written, but the tool is not rerun.
			if (!initializing_)
				{
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run();
				showOutputImageValues();
				}
			}
		}
	catch (Exception e)
		{
		if (checkForROIOffImage(e, "Shape List",
			LinearMorphologyCloseSetup.this))
				showOutputImageValues();
		}
}
}
}

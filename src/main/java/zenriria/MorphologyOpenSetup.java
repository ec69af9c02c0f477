/*
 * Builds the setup screens for a morphology opening tool: an information page and a four-page card
 * panel (general, ROI, settings, display). The outer class loads the tool's setup chunk when setup
 * is entered and saves it on exit, and that chunk keeps which page was last open. It also reacts
 * to events on the image and origin ports, and copies the edited shape list ROI into the "Shape
 * List" port. The inner panel changes pages from its button bar, calling exitCardPanel while the
 * old ordinal_ is still set and enterCardPanel after setting the new one. Slider and combo edits
 * write their ports and rerun the tool, except while initializing_ is set.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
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

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;

public class MorphologyOpenSetup extends BaseToolSetup
{
	/**
	 * The info panel is built first and the setup panel second, and both are kept in base-class
	 * fields. The rest of the class casts setupPanel_ back to MorphologyOpenSetupPanel.
	 */
	protected MorphologyOpenSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);

		createInfoPanel(tool, setupNotifier);

		setupPanel_ = new MorphologyOpenSetupPanel(tool, setupNotifier);
	}

	/**
	 * Adds the iteration count as one more output entry on the given descriptor and returns that
	 * same object, so the call can be nested inside the display pane's constructor call.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		toolOutput.addPort("Number of Iterations", DataType.kInteger, false);
		return toolOutput;
	}

	/**
	 * Creates a fresh chunk, fills it from the tool and restores the saved page ordinal before the
	 * base entry logic runs. setSetupOrdinal first calls exitCardPanel with the old ordinal, so a
	 * settings page left open is swapped back before the new value is stored.
	 */
	void enterToolSetup()
	{
		toolSetupChunk_ = new ToolSetupChunk();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		((MorphologyOpenSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		super.enterToolSetup();
	}

	/**
	 * Writes the current page ordinal back into the chunk created by enterToolSetup, so
	 * enterToolSetup must have run first for toolSetupChunk_ to be set.
	 */
	void exitToolSetup()
	{
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((MorphologyOpenSetupPanel)setupPanel_).getSetupOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	// <editor-fold defaultstate="collapsed" desc="Information Panel Creation">
	private void createInfoPanel(Tool1 tool, SetupNotifier setupNotifier)
	{
		// The vertical flow layout stacks text, image, text and image, with 5-pixel struts between
		// them.
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new VerticalFlowLayout());

		// A fixed page size is used only when the custom fonts are active. With the system font
		// the layout picks the size.
		if(!ToolSetupSupport.useSystemFont())
			infoPanel.setPreferredSize(new Dimension(451, 560));

		// A read-only, word-wrapped text area works as a multi-line label, and its background
		// matches the setup panels.
		JTextArea firstInfoLabel = new JTextArea(Localizer.getString("Morph_Setup_Information1"));
		firstInfoLabel.setEditable(false);
		firstInfoLabel.setLineWrap(true);
		firstInfoLabel.setWrapStyleWord(true);
		firstInfoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

		if(!ToolSetupSupport.useSystemFont())
			firstInfoLabel.setFont(BaseSetupPanel.INFO_FONT);
		else
			firstInfoLabel.setFont(infoPanel.getFont());

		JPanel firstImagePanel = new JPanel();
		firstImagePanel.setLayout(new BorderLayout());

		// Both pictures are looked up with getResource relative to this class's package.
		Class clazz = this.getClass();
		ImageIcon firstIcon = new ImageIcon(clazz.getResource("images/MorphCloseInfo1.png"));
		JLabel firstImageHolder = new JLabel("");
		firstImageHolder.setIcon(firstIcon);
		firstImagePanel.add(firstImageHolder, BorderLayout.CENTER);
		firstImagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		// The 30-pixel left inset indents each picture relative to the text above it.
		firstImagePanel.setBorder(new EmptyBorder(0, 30, 0, 0));

		JTextArea secondInfoLabel = new JTextArea(Localizer.getString("Morph_Open_Setup_Information2"));
		secondInfoLabel.setEditable(false);
		secondInfoLabel.setLineWrap(true);
		secondInfoLabel.setWrapStyleWord(true);
		secondInfoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

		if(!ToolSetupSupport.useSystemFont())
			secondInfoLabel.setFont(BaseSetupPanel.INFO_FONT);
		else
			secondInfoLabel.setFont(infoPanel.getFont());

		JPanel secondImagePanel = new JPanel();
		secondImagePanel.setLayout(new BorderLayout());

		ImageIcon secondIcon = new ImageIcon(clazz.getResource("images/MorphOpenInfo.png"));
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

		// The info panel is given a list holding a single page.
		ArrayList<JPanel> pages = new ArrayList<JPanel>();
		pages.add(infoPanel);

		infoPanel_ = new BaseInfoPanel(tool, setupNotifier, pages);
	}
	// </editor-fold>

	public void eventOccurred(SetupEvent event)
	{
		MorphologyOpenSetupPanel setupPanel = (MorphologyOpenSetupPanel)setupPanel_;
		boolean bHandled = false;

		// Types 1 and 2 carry a port name as their data, and type 6 carries a WTOrigin. Any other
		// type, and any port name other than the two checked, falls through to the base handler.
		switch(event.getType())
		{
			case 1:
				String portName = (String)event.getData();
				if(portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();
					if(imageOK)
					{
						// The panel is fully re-entered before the ROI and settings buttons are
						// enabled, so those pages open with current port values.
						setupPanel.enterPanel();
						setupPanel.roiRB_.setEnabled(true);
						setupPanel.settingsRB_.setEnabled(true);
					}
					bHandled = true;
				}
				else if(portName.equals("Tool Origin"))
				{
					// The tool is rerun so the ROIs drawn on the image follow the changed origin
					// port.
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					bHandled = true;
				}
				break;

			case 2:
				portName = (String)event.getData();
				if(portName.equals("Input Image"))
				{
					// Type 2 only ever disables the two buttons. They are enabled again by a type
					// 1 event or by imageChanged.
					if(!isValidImageInPort())
					{
						setupPanel.roiRB_.setEnabled(false);
						setupPanel.settingsRB_.setEnabled(false);
					}
					bHandled = true;
				}
				else if(portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					bHandled = true;
				}
				break;

			case 6:
				// move the shape list ROI along with the new tool origin
				WTOrigin wtOrigin = (WTOrigin)event.getData();
				// The ROI is shifted only when the shape list port is not patched. A patched port
				// gets its value from elsewhere, so this tool does not rewrite it.
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List");
				if(portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					if(!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if(roi != null)
						{
							roi.makeRelativeTo(wtOrigin);
							writeShapeListROItoPort(roi);
						}
					}
				}
				// Type 6 counts as handled even when nothing moved, so the base handler never
				// receives it.
				bHandled = true;
				break;

			default:
				break;
		}

		if(!bHandled)
			super.eventOccurred(event);
	}

	/**
	 * Wraps the ROI's shape list in a VTShapeList and stores it in the "Shape List" port. Returns
	 * false for a null ROI, a missing port or any exception. setShapeROI reruns the tool only on
	 * true, while eventOccurred ignores the result.
	 */
	boolean writeShapeListROItoPort(ShapeListROI roi)
	{
		boolean bSuccess = true;

		try
		{
			if(roi != null)
			{
				String portName = "Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtShapeListROI = roi.getShapeList();
					VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
					port.setValue(vtShapeListROI);
				}
				else
					bSuccess = false;
			}
			else
				bSuccess = false;
		}
		catch(Exception e)
		{
			bSuccess = false;
		}

		return bSuccess;
	}

	// <editor-fold defaultstate="collapsed" desc="MorphologyOpenSetupPanel">
	class MorphologyOpenSetupPanel extends BaseSetupPanel implements ActionListener
	{
		/**
		 * Set once the display table has been built, and cleared on every enterPanel, so the table
		 * is rebuilt at most once per visit.
		 */
		private boolean displaySetupInitialized_;
		private BaseImagePanel outputImagePanel_;
		/**
		 * While true, slider and combo listeners do not write ports or run the tool. It is set
		 * during construction, enterPanel and programmatic button changes.
		 */
		private boolean initializing_;
		/**
		 * Current page: 0 general, 1 ROI, 2 settings, 3 display. The same numbers are used by
		 * actionPerformed, enterCardPanel, enterPanel and imageChanged.
		 */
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
		private JComboBox shapeCombo_;
		private String [] shapeComboItems_;
		private BaseDisplayPane displayPanel_;
		/**
		 * Port name to ROI colour, filled by createROIs and shared with the display pane.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

		MorphologyOpenSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier, false);

			// Listeners created below can fire while the widgets are being set up. This flag stops
			// them from writing ports until the last line of the constructor.
			initializing_ = true;
			buttonBar_.addActionListener(this);

			// The four buttons are added in page order. actionPerformed matches on these
			// references to choose the ordinal.
			generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			roiRB_ = buttonBar_.addButton(Localizer.getString("Morph_Setup_ROIRB_Label"), Localizer.getString("Morph_Setup_ROIRB_Tooltip"));
			settingsRB_ = buttonBar_.addButton(Localizer.getString("Morph_Setup_SettingsRB_Label"), Localizer.getString("Morph_Setup_SettingsRB_Tooltip"));
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));

			// Edits to the shape list ROI on the input image panel are sent to setShapeROI, which
			// writes the port and reruns the tool. Edits to other ROIs are ignored here.
			imagePanel_ = new BaseImagePanel(tool, setupNotifier)
			{
				protected void roiChanged(BaseImagePanel.PortROI portROI)
				{
					if(portROI.getPortName().equals("Shape List"))
						setShapeROI(portROI);
				}
			};

			// Must run after imagePanel_ exists, and before the display pane is given setupROIs_.
			createROIs();

			addPanelUpperHalf();

			// A second image panel holds the tool's output. It takes the input panel's place only
			// while the settings page is open.
			outputImagePanel_ = new BaseImagePanel(tool, setupNotifier);		// shows the output image
			outputImagePanel_.roiEditor_.setImageNameVisible(true);
			outputImagePanel_.setPreferredSize(new Dimension(436, 321));

			generalTag_ = new String("general");
			roiTag_ = new String("roi");
			settingsTag_ = new String("settings");
			displayTag_ = new String("display");

			addPanelLowerHalf();

			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);
			generalPane_.setVisible(false);

			// The descriptor from createToolOutput gets the iteration count added and is passed to
			// the display pane.
			ToolSetupSupport.ToolOutput toolOutput = MorphologyOpenSetup.getToolOutput(ToolSetupSupport.createToolOutput(76));
			displayPanel_ = new BaseDisplayPane(this, toolOutput);
			displayPanel_.setSetupROIs(setupROIs_);

			JPanel roiSection = new JPanel();
			roiSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)roiSection.getLayout()).setAlignment(0);

			JPanel settingsSection = new JPanel();
			settingsSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)settingsSection.getLayout()).setAlignment(0);

			JPanel iterOuterSection = new JPanel();
			// Negative insets pull the iterations box up and left to line it up with the shape
			// row.
			iterOuterSection.setBorder(new EmptyBorder(-5, -7, 0, 0));
			settingsSection.add(iterOuterSection);
			((FlowLayout)iterOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);

			JPanel iterSection = new JPanel();
			iterOuterSection.add(iterSection);
			((FlowLayout)iterSection.getLayout()).setAlignment(FlowLayout.LEFT);

			Font borderPlainFont = iterOuterSection.getFont();
			if(!ToolSetupSupport.useSystemFont())
				borderPlainFont = PLAIN_FONT;
			iterSection.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					Localizer.getString("Morph_Number_Iterations"),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderPlainFont,
					Color.BLACK));

			iterSection.setToolTipText(Localizer.getString("Morph_Number_Iterations_Tooltip"));

			// The slider runs from 0 to 20 iterations. With major ticks every 2 it shows 11
			// labels: 0, 2, 4 and so on up to 20.
			iterationsSlider_ = new JSlider(0, 20);
			iterationsSlider_.setUI(new SetupSliderUI(iterationsSlider_));
			if(!ToolSetupSupport.useSystemFont())
				iterationsSlider_.setPreferredSize(new Dimension(230, 50));
			else
				iterationsSlider_.setPreferredSize(new Dimension(260, 50));
			iterationsSlider_.setMajorTickSpacing(2);
			iterationsSlider_.setPaintLabels(true);
			iterationsSlider_.setPaintTicks(true);

			if(!ToolSetupSupport.useSystemFont())
			{
				// setPaintLabels built a standard label table from the tick spacing, so each of
				// its JLabels can get the plain font.
				Dictionary table = iterationsSlider_.getLabelTable();
				Enumeration labels = table.elements();
				while(labels.hasMoreElements())
				{
					JLabel label = (JLabel)labels.nextElement();
					label.setFont(PLAIN_FONT);
				}
			}

			iterationsSlider_.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					// The port is written only when a drag ends, not on every intermediate value,
					// and never during initialisation.
					if(!iterationsSlider_.getValueIsAdjusting() && !initializing_)
						setNumIterations();
				}
			});

			iterSection.add(iterationsSlider_);

			JPanel shapeSection = new JPanel();
			shapeSection.setBorder(new EmptyBorder(0, -4, 0, 0));
			settingsSection.add(shapeSection);
			((FlowLayout)shapeSection.getLayout()).setAlignment(FlowLayout.LEFT);

			JLabel shapeLabel = new JLabel(Localizer.getString("Morph_Setup_Shape_Label"));

			if(!ToolSetupSupport.useSystemFont())
				shapeLabel.setFont(PLAIN_FONT);

			shapeLabel.setToolTipText(Localizer.getString("Morph_Setup_Shape_Tooltip"));
			shapeSection.add(shapeLabel);

			Vector<String> shapes = new Vector<String>();
			shapes.add(Localizer.getString("Morph_Setup_Shape_Square"));
			shapes.add(Localizer.getString("Morph_Setup_Shape_Octagon"));

			// Items are in the order square, then octagon. setMorphShape writes the selected index
			// (0 or 1) into the port.
			shapeCombo_ = new JComboBox(shapes);
			if(!ToolSetupSupport.useSystemFont())
				shapeCombo_.setPreferredSize(new Dimension(125, 18));

			if(!ToolSetupSupport.useSystemFont())
				shapeCombo_.setFont(PLAIN_FONT);

			shapeCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(!initializing_)
						setMorphShape();
				}
			});

			// Same labels in the same order as the combo. updatePatchedStateCombo uses this array
			// to map the port's integer value to a selection.
			shapeComboItems_ = new String[2];
			shapeComboItems_[0] = Localizer.getString("Morph_Setup_Shape_Square");
			shapeComboItems_[1] = Localizer.getString("Morph_Setup_Shape_Octagon");

			shapeSection.add(shapeCombo_);

			// The tags registered here are the names actionPerformed passes to cardlayout_.show.
			lowerHalf_.add(generalPane_, generalTag_);
			lowerHalf_.add(roiSection, roiTag_);
			lowerHalf_.add(settingsSection, settingsTag_);
			lowerHalf_.add(displayPanel_, displayTag_);

			initializing_ = false;
		}

		public void toolCreated()
		{
			super.toolCreated();
			// Display defaults are set only after the base has handled tool creation.
			displayPanel_.setDefaults(toolInstance_);
		}

		void setSetupOrdinal(int ordinal)
		{
			// The page being left is torn down using the old ordinal before the new one is stored.
			// This matters when the old page was settings, whose output panel must be swapped out.
			exitCardPanel();
			ordinal_ = ordinal;
		}

		int getSetupOrdinal()
		{
			return ordinal_;
		}

		/**
		 * With a valid input image, shows that image, re-enables the ROI and settings buttons,
		 * then refreshes whatever the current page needs. Without one, it falls back to ordinal 0
		 * and disables those buttons.
		 */
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);

			boolean imageOK = MorphologyOpenSetup.this.isValidImageInPort();
			if(imageOK)
			{
				try
				{
					// display the input image
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage)imagePort.getValue();
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);

					// Enabling buttons is wrapped in initializing_ so that any listener triggered
					// by the change does not rerun the tool.
					initializing_ = true;
					roiRB_.setEnabled(true);
					settingsRB_.setEnabled(true);
					initializing_ = false;
				}
				catch(Exception e)
				{}

				BaseImagePanel.PortROI portROI = null;

				// Page-specific refresh: ROI and settings pages check that the shape list still
				// fits the image, settings also reloads the output image, and display refreshes
				// its table values and ROIs.
				switch(ordinal_)
				{
					case(1):
						imagePanel_.updateROIs();
						try
						{
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							portROI = imagePanel_.getPortROI("Shape List");

							// If the shape list ROI is missing, the resulting exception is caught
							// below and its message is displayed.
							if(!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
								roiOffImage("Shape List", MorphologyOpenSetup.this, 1);
						}
						catch(Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
						break;

					case(2):
						showOutputImageValues();
						try
						{
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							portROI = imagePanel_.getPortROI("Shape List");

							if(!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
								roiOffImage("Shape List", MorphologyOpenSetup.this, 1);
						}
						catch(Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
						break;

					case(3):
						displayPanel_.updatePortValues();
						displayPanel_.updateROIs(toolExecutionState_);
						imagePanel_.updateROIs();
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						break;

					default:
						break;
				}
			}
			else
			{
				// The old page is exited before ordinal_ is reset, so the output panel is swapped
				// back if settings was open.
				exitCardPanel();
				ordinal_ = 0;
				roiRB_.setEnabled(false);
				settingsRB_.setEnabled(false);
			}
		}

		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			generalPane_.setToolInstance(tool);
			outputImagePanel_.setToolInstance(tool);
		}

		/**
		 * Every branch runs the same steps in order: exit the old page, set ordinal_, enter the
		 * new page, then show its card. Changing that order would make exitCardPanel tear down the
		 * wrong page.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();

			if(source == generalRB_)
			{
				exitCardPanel();
				ordinal_ = 0;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, generalTag_);
			}
			else if(source == roiRB_)
			{
				exitCardPanel();
				ordinal_ = 1;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, roiTag_);
			}
			else if(source == settingsRB_)
			{
				exitCardPanel();
				ordinal_ = 2;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, settingsTag_);
			}
			else if(source == displayRB_)
			{
				exitCardPanel();
				ordinal_ = 3;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, displayTag_);
			}
		}

		private void enterCardPanel()
		{
			// Every active ROI is hidden first, so each page shows only the ROIs it turns on
			// below.
			BaseImagePanel.PortROI portROI = null;

			// make sure all ROIs are hidden
			for(int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}

			Floatable floatable = Floatable.getInstance();

			switch(ordinal_)
			{
				// general panel
				case(0):

					// show the Tool Origin ROI
					portROI = imagePanel_.getPortROI("Tool Origin");
					if(portROI != null)
						portROI.setVisible(true);
					imagePanel_.roiEditor_.setActiveListROILocked(false);

					// On the general page the shape list stays visible only if set elsewhere. It
					// is made non-editable and is no longer the active list ROI.
					portROI = imagePanel_.getPortROI("Shape List");
					if(portROI != null)
						portROI.setEditable(false);
					imagePanel_.roiEditor_.setActiveListROI(null);

					// If the floating window is visible but holds some other editor, this panel's
					// editor is floated into it.
					if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
						imagePanel_.floatSelf();

					imagePanel_.updateROIs();
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						portROI = imagePanel_.getPortROI("Shape List");

						// A null ROI raises an exception here, which is reported as an error
						// message.
						if(!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
							roiOffImage("Shape List", MorphologyOpenSetup.this, 1);
					}
					catch(Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
					break;

				// roi panel
				case(1):

					// show or hide the Tool Origin ROI based on where it is positioned
					portROI = imagePanel_.getPortROI("Tool Origin");
					if(portROI != null)
						portROI.setVisible(showToolOriginValue());

					portROI = imagePanel_.getPortROI("Shape List");
					if(portROI != null)
					{
						portROI.setVisible(true);
						portROI.setEditable(true);
						// The shape list becomes the active, locked list ROI so edits on this page
						// go to it.
						imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
						imagePanel_.roiEditor_.setActiveListROILocked(true);
					}

					// update outputs
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						// Running the tool refreshes outputs for the current ROI. A failure is
						// passed to checkForROIOffImage.
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
					catch(Exception e)
					{
						checkForROIOffImage(e, "Shape List", MorphologyOpenSetup.this);
					}

					if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
						imagePanel_.floatSelf();
					break;

				// settings panel
				case(2):
					imagePanel_.roiEditor_.setActiveListROILocked(false);
					imagePanel_.roiEditor_.setActiveListROI(null);

					// image panel -> image output panel
					outerImagePanel_.remove(imagePanel_);
					outerImagePanel_.add(outputImagePanel_);

					upperHalf_.validate();
					upperHalf_.repaint();

					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
					}
					catch(Exception e)
					{
						checkForROIOffImage(e, "Shape List", MorphologyOpenSetup.this);
					}

					showOutputImageValues();

					if(floatable.isVisible() && floatable.getPanel() != outputImagePanel_.roiEditor_)
						outputImagePanel_.floatSelf();

					// Notification 14 with the output editor is queued to run after current event
					// processing has finished.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							setupNotifier_.fireNotification(14, this, outputImagePanel_.roiEditor_);
						}
					});
					break;

				// display panel
				case(3):
					// The table is built only on the first visit to the display page after
					// enterPanel. Later visits refresh only values and ROIs.
					if(!displaySetupInitialized_)
					{
						displayPanel_.updateTable(toolInstance_);
						displaySetupInitialized_ = true;
					}

					displayPanel_.updatePortValues();
					displayPanel_.updateROIs(toolExecutionState_);
					imagePanel_.updateROIs();

					if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
						imagePanel_.floatSelf();

					imagePanel_.updateROIs();
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);

						portROI = imagePanel_.getPortROI("Shape List");

						if(!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
							roiOffImage("Shape List", MorphologyOpenSetup.this, 1);
					}
					catch(Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
					break;

				default:
					break;
			}
		}

		private void exitCardPanel()
		{
			// Only the settings page changes the layout, so only it needs undoing. Putting the
			// input panel back also sends notification 14 with that panel's editor.
			switch(ordinal_)
			{
				case(2):
					//image output panel -> image panel
					outerImagePanel_.remove(outputImagePanel_);
					outerImagePanel_.add(imagePanel_);
					setupNotifier_.fireNotification(14, this, imagePanel_.roiEditor_);
					upperHalf_.validate();
					upperHalf_.repaint();
					showImageValues();
					break;

				default:
					break;
			}
		}

		public void enterPanel()
		{
			// Port values are loaded into the widgets below. The flag stops their listeners from
			// writing those values back or running the tool.
			initializing_ = true;
			displaySetupInitialized_ = false;

			super.enterPanel();

			showImageValues();

			boolean imageOK = MorphologyOpenSetup.this.isValidImageInPort();

			if(newTool_)
			{
				try
				{
					String portName = "Shape List";

					// newTool_ is cleared only when the default ROI was actually shown, so a
					// failed attempt is retried on the next entry.
					if(MorphologyOpenSetup.this.setupPanel_.displayDefaultROI(portName, MorphologyOpenSetup.this))
						newTool_ = false;
				}
				catch(Exception ex)
				{
					MorphologyOpenSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

			try
			{
				String portName = "Number of Iterations";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();

					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
					int number = wtLevel.getVal();

					// Values above the slider maximum are capped here, and JSlider's model limits
					// values below 0. For example a port value of 35 shows as 20, and the port is
					// not rewritten because initializing_ is true.
					if(number > 20)
						number = 20;
					iterationsSlider_.setValue(number);
					updatePatchedState(iterationsSlider_, port.isPatched());
				}
			}
			catch(Exception ex)
			{
				MorphologyOpenSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				String portName = "Morphology Shape";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
					// The combo selection, its patched state and the item labels are all set from
					// the port's integer value.
					updatePatchedStateCombo(shapeCombo_, port.isPatched(), wtLevel.getVal(), shapeComboItems_);
				}
			}
			catch(Exception ex)
			{
				MorphologyOpenSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			generalPane_.enterPanel();

			// Without a valid image only the general and display pages can open, so an ROI or
			// settings ordinal falls back to 0.
			if(!imageOK)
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

			// doClick goes through actionPerformed, so the saved page is entered with the same
			// exit, enter and show steps as a user click.
			switch(ordinal_)
			{
				case(0):
					generalRB_.doClick();
					break;

				case(1):
					roiRB_.doClick();
					break;

				case(2):
					settingsRB_.doClick();
					break;

				case(3):
					displayRB_.doClick();
					break;

				default:
					break;
			}

			initializing_ = false;
		}

		public void exitPanel()
		{
			super.exitPanel();
			generalPane_.exitPanel();
			// Notification 4 is fired after the base and general pane have exited.
			setupNotifier_.fireNotification(4, this);
		}

		private void createROIs()
		{
			// Each ROI port is registered on the image panel and its colour is recorded in
			// setupROIs_, so the display pane uses the same colours.
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);

			imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
			setupROIs_.put("Shape List", Color.ORANGE);

			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
			if(portROI != null)
				portROI.setToolTipText(Localizer.getString("Morph_Setup_ROI_Tooltip"));
		}

		/**
		 * Returns true when the origin has a non-zero x, y or angle. For example (0, 0, 0) gives
		 * false and (12, 0, 0) gives true. Any read error shows a message and returns false.
		 */
		private boolean showToolOriginValue()
		{
			boolean bShowToolOrigin = false;
			try
			{
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				if(originPropRef != null)
				{
					Port1 originPort = (Port1)originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

					if(wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0)
						bShowToolOrigin = true;
				}
			}
			catch(Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}

			return bShowToolOrigin;
		}

		private void setShapeROI(BaseImagePanel.PortROI portROI)
		{
			try
			{
				ShapeListROI roi = (ShapeListROI)portROI.getROI();

				// The tool is rerun only if the ROI actually reached the port.
				if(MorphologyOpenSetup.this.writeShapeListROItoPort(roi))
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
				}
			}
			catch(Exception e)
			{
				// Exceptions, including a failed run, go to checkForROIOffImage.
				checkForROIOffImage(e, "Shape List", MorphologyOpenSetup.this);
			}
		}

		/**
		 * Reads the output port and shows its image. If anything fails, the output panel is
		 * cleared with null and the message is shown.
		 */
		private void showOutputImageValues()
		{
			try
			{
				// display the output image
				String imagePortName = "Output Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1)imagePropRef.getProperty();
				VTImage vtImage = (VTImage)imagePort.getValue();
				WTImage wtImage = (WTImage)vtImage.getAsWTBase();
				outputImagePanel_.updateImage(wtImage);
			}
			catch(Exception ex)
			{
				outputImagePanel_.updateImage(null);
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Writes the slider value into the iterations port, then reruns the tool and refreshes the
		 * output image.
		 */
		private void setNumIterations()
		{
			try
			{
				String portName = "Number of Iterations";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					int num = iterationsSlider_.getValue();
					port.setValue(new VTInteger(num));
					if(!initializing_)
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						showOutputImageValues();
					}
				}
			}
			catch(Exception e)
			{
				// When checkForROIOffImage returns true, the output image is refreshed even though
				// the run failed.
				if(checkForROIOffImage(e, "Shape List", MorphologyOpenSetup.this))
					showOutputImageValues();
			}
		}

		/**
		 * Writes the combo index (0 square, 1 octagon) into the shape port, then reruns the tool
		 * and refreshes the output, with the same error handling as setNumIterations.
		 */
		private void setMorphShape()
		{
			try
			{
				String portName = "Morphology Shape";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					int selectedIndex = shapeCombo_.getSelectedIndex();
					port.setValue(new VTInteger(selectedIndex));

					if(!initializing_)
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						showOutputImageValues();
					}
				}
			}
			catch(Exception e)
			{
				if(checkForROIOffImage(e, "Shape List", MorphologyOpenSetup.this))
					showOutputImageValues();
			}
		}
	}
	// </editor-fold>
}

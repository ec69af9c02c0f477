/*
 * Provides the setup screens for an image tool whose settings are an iteration count (0 to 20) and
 * four keep-lines flags at 0, 45, 90 and 135 degrees, applied over a shape-list region. The outer
 * class builds an information page, routes setup events about port connections and tool-origin
 * changes, and saves the selected tab in a ToolSetupChunk on exit and restores it on entry. The
 * inner panel keeps the selected tab in ordinal_. Every tab switch runs exitCardPanel for the old
 * tab and then enterCardPanel for the new one, and the Settings tab swaps the input image view for
 * an output image view. Edits to the ROI, the slider or the checkboxes are written to their ports
 * and the tool is rerun, while initializing_ stops writes during control population.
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

/**
 * Owns the information panel and the tabbed setup panel, and translates setup events into updates
 * of the setup panel and the tool's ports.
 */
public class LinearMorphologyOpenSetup extends BaseToolSetup
{
	/**
	 * Constructor
	 */
	protected LinearMorphologyOpenSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		// The base class is built first; the info panel and then the setup panel are created
		// afterwards and stored in the inherited infoPanel_ and setupPanel_ fields.
		super(tool, setupNotifier);
		createInfoPanel(tool, setupNotifier); // Information Panel Creation Routine
		
		// Every method of this class casts setupPanel_ to LinearMorphologyOpenSetupPanel, so the
		// field must always hold this type.
		setupPanel_ = new LinearMorphologyOpenSetupPanel(tool, setupNotifier);
	}	
	
	//***************************************************************************************************
	// StaticInitializer Methods:

	/**
	 * getToolOutput
	 * This static method returns the output table for this particular Tool
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		//add any other tool-specific output
		toolOutput.addPort("Number of Iterations", DataType.kInteger, false);
		
		// The table passed in is extended in place and also returned, so callers can chain it; the
		// panel constructor feeds the result to BaseDisplayPane.
		return toolOutput;
	}
	
	/**
	 * enterToolSetup
	 * This method is called when the tool enters setup mode.
	 */
	void enterToolSetup() 
	{
		// A fresh chunk is filled from the tool on each entry, so the tab opened is the one stored
		// by the last exitToolSetup.
		toolSetupChunk_ = new ToolSetupChunk();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		((LinearMorphologyOpenSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		// The ordinal is restored before the base entry runs, so enterPanel, which clicks the
		// button for ordinal_, opens the saved tab whenever it runs after this point;
		// setSetupOrdinal also leaves the previous tab first.
		super.enterToolSetup();
	}
	
	/**
	 * exitToolSetup
	 * This method is called when the tool exits setup mode.
	 */
	void exitToolSetup() 
	{
		super.exitToolSetup();
		// The base exit runs first, then the current tab is stored in the chunk created by
		// enterToolSetup and written back to the tool, so this relies on enterToolSetup having run
		// before it.
		toolSetupChunk_.setSetupOrdinal(((LinearMorphologyOpenSetupPanel)setupPanel_).getSetupOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
	
	/**
	 * createInfoPanel
	 * This subroutine creates the Panel to be displayed on the Information 
	 * tab of the base container pane.
	 */
	private void createInfoPanel(Tool1 tool, SetupNotifier setupNotifier)
	{
		/////////////////////////////////////////
		// First section of Information Panel
		JPanel infoPanel_1 = new JPanel();
		// The single info page is one vertical column: text, image, text, image, with 5-pixel
		// struts between them.
		infoPanel_1.setLayout(new VerticalFlowLayout());
		// A fixed preferred size is set only with the custom fonts; with system fonts the layout
		// sizes the page from its contents.
		if (!ToolSetupSupport.useSystemFont())
		 	infoPanel_1.setPreferredSize(new Dimension(451, 560));
		// A non-editable, word-wrapping text area serves as a multi-line label on the panel's
		// background colour.
		JTextArea infoLabel1 = new JTextArea(Localizer.getString("Morph_Setup_Information1"));
		infoLabel1.setEditable(false);
		infoLabel1.setLineWrap(true);
		infoLabel1.setWrapStyleWord(true);
		infoLabel1.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		if (!ToolSetupSupport.useSystemFont())
			infoLabel1.setFont(BaseSetupPanel.INFO_FONT);
		else
			infoLabel1.setFont(infoPanel_1.getFont());
		JPanel imagePanel1 = new JPanel();
		imagePanel1.setLayout(new BorderLayout());
		// Both images are loaded through getResource, which resolves the relative path against
		// this class's package.
		Class clas = getClass();
		ImageIcon icon1 = new ImageIcon(clas.getResource("images/MorphCloseInfo1.png"));
		JLabel imageHolder1 = new JLabel("");
		imageHolder1.setIcon(icon1); 
		imagePanel1.add(imageHolder1, BorderLayout.CENTER);
		imagePanel1.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		// The 30-pixel left inset indents each image relative to the text above it.
		imagePanel1.setBorder(new EmptyBorder(0,30,0,0));
	
		/////////////////////////////////////////
		// Second section of Information Panel
		JTextArea infoLabel2 = new JTextArea(
				Localizer.getString("Morph_Open_Setup_Information2"));
		infoLabel2.setEditable(false);
		infoLabel2.setLineWrap(true);
		infoLabel2.setWrapStyleWord(true);
		infoLabel2.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		if (!ToolSetupSupport.useSystemFont())
			infoLabel2.setFont(BaseSetupPanel.INFO_FONT);
		else
			infoLabel2.setFont(infoPanel_1.getFont());
		JPanel imagePanel2 = new JPanel();
		imagePanel2.setLayout(new BorderLayout());
		ImageIcon icon2 = new ImageIcon(clas.getResource("images/MorphOpenInfo.png"));
		JLabel imageHolder2 = new JLabel("");
		imageHolder2.setIcon(icon2); 
		imagePanel2.add(imageHolder2, BorderLayout.CENTER);
		imagePanel2.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		imagePanel2.setBorder(new EmptyBorder(0,30,0,0));

		infoPanel_1.add(infoLabel1);
		infoPanel_1.add(Box.createVerticalStrut(5));
		infoPanel_1.add(imagePanel1);
		infoPanel_1.add(Box.createVerticalStrut(5));
		infoPanel_1.add(infoLabel2);
		infoPanel_1.add(Box.createVerticalStrut(5));
		infoPanel_1.add(imagePanel2);

		// BaseInfoPanel takes a list of pages; this tool supplies exactly one.
		ArrayList<JPanel> pages = new ArrayList<JPanel>();
		pages.add(infoPanel_1);
		
		infoPanel_ = new BaseInfoPanel(tool, setupNotifier, pages);
	}

	//***************************************************************************************************
	// Event Dispatch Method:
	
	/**
	 * Method is called by the Notifier 
	 * for all events to enable handling of the events
	 */
	public void eventOccurred(SetupEvent event)
	{
		// Any event type other than 1, 2 or 6, and type 1 or 2 events for other port names, leave
		// handled false and go to the base class.
		LinearMorphologyOpenSetupPanel setupPanel = (LinearMorphologyOpenSetupPanel)setupPanel_;
		boolean handled = false;
	
		switch (event.getType())
		{
			case 1 : // ports that connect
			{
				String portName = (String)event.getData();
				// A newly connected input image re-enters the panel and enables the ROI and
				// Settings tabs only if the image is valid; the event counts as handled either
				// way.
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
				else if (portName.equals("Tool Origin"))
				{
					// Connecting or disconnecting the tool origin reruns the tool first so that
					// the ROIs drawn afterwards reflect the new origin.
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
				}

				break;
			}
			case 2 : // ports that disconnect
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();
					// On disconnect the ROI and Settings tabs are disabled only when no valid
					// image remains, since the port may still report a usable image.
					if (!imageOK)
					{
						setupPanel.roiRB_.setEnabled(false);
						setupPanel.settingsRB_.setEnabled(false);
					}

					handled = true;
				}
				else if (portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
				}

				break;
			}
			case 6 : // tool origin changed
			{
				// Type 6 carries the new origin as its data.
				WTOrigin wtOrigin = (WTOrigin)event.getData();
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List");
				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					// A patched Shape List port keeps its incoming value; otherwise the drawn ROI
					// is re-expressed relative to the new origin and written back so the port
					// matches the screen.
					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if (roi != null)
						{
							roi.makeRelativeTo(wtOrigin);
							writeShapeListROItoPort(roi);
						}
					}
				}

				// Type 6 is always marked handled, even when there is no Shape List ROI or the
				// port is patched, so the base class never sees it.
				handled = true;
				break;
			}
		}
	
		if (!handled)
		{
			super.eventOccurred(event);
		}
	}
	
	/**************************************************************************
	 * HELPER METHOD - writeShapeListROItoPort
	 * This routine accepts a ShapeListROI, converts, and then assigns it 
	 * to the designated port.
	 *************************************************************************/
	boolean writeShapeListROItoPort(ShapeListROI roi)
	{
		// Returns false when roi is null, when the tool has no "Shape List" property, or when any
		// exception occurs during conversion or writing; true means port.setValue completed.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				// Apply ROI values to port
				String portName = "Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					// The ROI's shape list is wrapped as a VTShapeList because the port takes
					// values of that type.
					WTShapeList wtShapeListROI = roi.getShapeList();
					VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
					
					port.setValue(vtShapeListROI);
				}
				else success = false;
			}
			else success = false;
		}
		catch (Exception e) { success = false; /* May get ROI or port access problems */ }
		
		return success;
	}

	/**************************************************************************
	 * SETUP PANEL
	 *************************************************************************/
	class LinearMorphologyOpenSetupPanel extends BaseSetupPanel implements ActionListener
	{
		/**
		 * True once the display table has been built since the last enterPanel; enterPanel clears
		 * it so the table is rebuilt once per panel entry.
		 */
		private boolean displaySetupInitialized_;
		
		/**
		 * Shown in the upper half only while the Settings tab is active; enterCardPanel and
		 * exitCardPanel swap it with imagePanel_.
		 */
		private BaseImagePanel outputImagePanel_;

		/**
		 * Set while controls are being filled from port values; the slider listener and the
		 * port-writing helpers check it, so a programmatic setValue neither writes the port nor
		 * reruns the tool.
		 */
		private boolean initializing_;

		/**
		 * Selected tab: 0 General, 1 ROI, 2 Settings, 3 Display. It matches the button order,
		 * every switch in this class, and the value saved in the setup chunk.
		 */
		private int ordinal_;

		private JToggleButton generalRB_, roiRB_, settingsRB_, displayRB_;
		/**
		 * Each tag names the card in lowerHalf_ that the button with the same prefix shows.
		 */
		private String generalTag_, roiTag_, settingsTag_, displayTag_;

		private BaseGeneralPane generalPane_;
		
		private JSlider iterationsSlider_;
		private JCheckBox degrees0Check_, degrees45Check_, degrees90Check_, degrees135Check_;
		
		private BaseDisplayPane displayPanel_;

		/**
		 * Maps each ROI port name to its drawing colour; createROIs fills it and the display pane
		 * receives it.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>(); 

		/**
		 * Constructor
		 */
		LinearMorphologyOpenSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			// The third argument is passed through to BaseSetupPanel unchanged.
			super(tool, setupNotifier, false);
			
			// Raised for the whole constructor and lowered on its last line.
			initializing_ = true;

			// Create radio buttons (button bar)
			buttonBar_.addActionListener(this);
			// Buttons are added in ordinal order (General, ROI, Settings, Display), and this panel
			// receives all their clicks through actionPerformed.
			generalRB_ = buttonBar_.addButton(Localizer.getString("General"), 
				Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			roiRB_ = buttonBar_.addButton(Localizer.getString("Morph_Setup_ROIRB_Label"), 
				Localizer.getString("Morph_Setup_ROIRB_Tooltip"));
			settingsRB_ = buttonBar_.addButton(Localizer.getString("Morph_Setup_SettingsRB_Label"), 
				Localizer.getString("Morph_Setup_SettingsRB_Tooltip"));
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), 
				Localizer.getString("Setup_DisplayRB_Tooltip"));

			///////////////////////////////////////////////////////////////////////
			// Create the image panel for the top of the setup tab.
			// Implement roiChanged so that the custom ROIs can be tracked.
			imagePanel_ = new BaseImagePanel(tool, setupNotifier)
			{
				// Only edits to the Shape List ROI reach the port; changes to the Tool Origin ROI
				// are not written from here.
				protected void roiChanged(BaseImagePanel.PortROI portROI)
				{
					if (portROI.getPortName().equals("Shape List"))
					{
						setShapeROI(portROI);
					}
				}
			};
			// Must run after imagePanel_ exists, because it registers the ROI ports on it.
			createROIs(); // Create the necessary ROIs for this Tool as they are needed.

			///////////////////////////////////////////////////
			// Build content of upper half of panel
			////////////////////////////////////////
			
			addPanelUpperHalf();

			// Output image panel, shown in place of the input image on the Settings tab
			outputImagePanel_ = new BaseImagePanel(tool, setupNotifier);
			outputImagePanel_.roiEditor_.setImageNameVisible(true);
			outputImagePanel_.setPreferredSize(new Dimension(436, 321));
			
			///////////////////////////////////////////////////
			// Build content of lower half of panel
			/////////////////////////////////////////
			
			// Relate cards of the card layout panel 
			// to radio buttons
			generalTag_ = new String("general");
			roiTag_ = new String("roi");
			settingsTag_ = new String("settings");
			displayTag_ = new String("display");
			
			addPanelLowerHalf();

			///////////////// GENERAL /////////////////////
			
			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true,
					imagePanel_);

	
			///////////////// DISPLAY /////////////////////

			ToolSetupSupport.ToolOutput toolOutput = 
				ToolSetupSupport.createToolOutput(119);	
			// The display pane's output table gets this tool's extra output port from
			// getToolOutput before the pane is built.
			toolOutput = LinearMorphologyOpenSetup.getToolOutput(toolOutput);
			displayPanel_ = new BaseDisplayPane(this, toolOutput);
			// Hands over the port-name-to-colour map that createROIs already filled.
			displayPanel_.setSetupROIs(setupROIs_);
			
			///////////////// ROI /////////////////////
			JPanel roiSection = new JPanel();
			roiSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)roiSection.getLayout()).setAlignment(0);

			///////////////// SETTINGS /////////////////////
			JPanel settingsSection = new JPanel();
			settingsSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)settingsSection.getLayout()).setAlignment(0);
			
				///////////////////////////////////////////////////////////////////////////////////
				// The settings tab holds the iteration slider and,
				// next to it, the degree-lines panel.
				//////////////////////////////////////////////
				JPanel iterOuterSection = new JPanel();
				// The negative empty-border insets pull the row 5 pixels up and 7 pixels left.
				iterOuterSection.setBorder(new EmptyBorder(-5,-7,0,0));
				settingsSection.add(iterOuterSection);
				((FlowLayout)iterOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
				
				JPanel iterSection = new JPanel();
				iterOuterSection.add(iterSection);
				((FlowLayout)iterSection.getLayout()).setAlignment(FlowLayout.LEFT);
				// Titled borders use the panel's own font with system fonts and PLAIN_FONT
				// otherwise.
				Font borderPlainFont = iterOuterSection.getFont();
				if (!ToolSetupSupport.useSystemFont())
					borderPlainFont = BaseSetupPanel.PLAIN_FONT;
				iterSection.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString("Morph_Number_Iterations"), 
						TitledBorder.LEFT, TitledBorder.TOP, 
						borderPlainFont, Color.BLACK));
				iterSection.setToolTipText(Localizer.getString("Morph_Number_Iterations_Tooltip"));
				
				// Range 0 to 20 iterations; enterPanel caps larger port values at 20 to fit.
				iterationsSlider_ = new JSlider(0, 20);
				iterationsSlider_.setUI(new BaseSetupPanel.SetupSliderUI(iterationsSlider_));
				if (!ToolSetupSupport.useSystemFont())
					iterationsSlider_.setPreferredSize(new Dimension(230, 50));
				else
					iterationsSlider_.setPreferredSize(new Dimension(260, 50));
				// Tick spacing is set before setPaintLabels(true) so Swing creates the standard
				// labels 0, 2, …, 20 (eleven labels) that the loop below restyles.
				iterationsSlider_.setMajorTickSpacing(2);
				iterationsSlider_.setPaintLabels(true);
				iterationsSlider_.setPaintTicks(true);
				if (!ToolSetupSupport.useSystemFont())
				{
					// The label table holds JLabel values, so each one can take PLAIN_FONT.
					Dictionary table = iterationsSlider_.getLabelTable();
					Enumeration labels = table.elements();
					while (labels.hasMoreElements())
					{
						JLabel label = (JLabel)labels.nextElement();
						label.setFont(BaseSetupPanel.PLAIN_FONT);
					}	
				}
				
				// Listen for changes in the iterations value 
				iterationsSlider_.addChangeListener(
					new ChangeListener()
					{
						// The port is written once the thumb is released and not during
						// initialization, so dragging from 3 to 8 writes 8 once rather than each
						// step.
						public void stateChanged(ChangeEvent e)
						{
							if (!iterationsSlider_.getValueIsAdjusting())
							{
								if (!initializing_)
								{
									setNumIterations();
								}
							}
						}	
					}
				);
				iterSection.add(iterationsSlider_);
				
				// The keep-lines section sits beside the slider in the same left-aligned row.
				JPanel keepSection = new JPanel();
				iterOuterSection.add(keepSection);
				keepSection.setLayout(new GridBagLayout());
				keepSection.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString("Keep_Lines"), 
						TitledBorder.LEFT, TitledBorder.TOP, 
						borderPlainFont, Color.BLACK));
				if (!ToolSetupSupport.useSystemFont())
					keepSection.setPreferredSize(new Dimension(183,84));
				
				degrees0Check_ = new JCheckBox(Localizer.getString("Setup_0_Degree"));
				degrees0Check_.setToolTipText(Localizer.getString("Morph_Setup_0_Degree_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					degrees0Check_.setFont(BaseSetupPanel.PLAIN_FONT);
				degrees0Check_.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// Each checkbox passes its own port name. Action events come from
							// clicks, not from setSelected, so enterPanel can set the boxes
							// without writing back.
							setDegreeLines(degrees0Check_, "Keep 0 Degree Lines");
						}
					});
				degrees45Check_ = new JCheckBox(Localizer.getString("Setup_45_Degree"));
				degrees45Check_.setToolTipText(Localizer.getString("Morph_Setup_45_Degree_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					degrees45Check_.setFont(BaseSetupPanel.PLAIN_FONT);
				degrees45Check_.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							setDegreeLines(degrees45Check_, "Keep 45 Degree Lines");
						}
					});
				degrees90Check_ = new JCheckBox(Localizer.getString("Setup_90_Degree"));
				degrees90Check_.setToolTipText(Localizer.getString("Morph_Setup_90_Degree_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					degrees90Check_.setFont(BaseSetupPanel.PLAIN_FONT);
				degrees90Check_.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							setDegreeLines(degrees90Check_, "Keep 90 Degree Lines");
						}
					});
				degrees135Check_ = new JCheckBox(Localizer.getString("Setup_135_Degree"));
				degrees135Check_.setToolTipText(Localizer.getString("Morph_Setup_135_Degree_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					degrees135Check_.setFont(BaseSetupPanel.PLAIN_FONT);
				degrees135Check_.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							setDegreeLines(degrees135Check_, "Keep 135 Degree Lines");
						}
					});
				
				// The four boxes form a 2×2 grid: column 0 holds 0° above 45°, column 1 holds 90°
				// above 135°. The -5 top inset tightens the first row under the title, and the 16
				// left inset spaces the second column.
				keepSection.add(degrees0Check_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(-5, -3, 0, 0), 0, 0));
				keepSection.add(degrees45Check_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, -3, 0, 0), 0, 0));
				keepSection.add(degrees90Check_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(-5, 16, 0, 0), 0, 0));
				keepSection.add(degrees135Check_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 16, 0, 0), 0, 0));
				
			///////////////// End Section Building /////////////////////
			
			// Add card panels to the card layout panel
			lowerHalf_.add(generalPane_, generalTag_);
			// Card names match the tags used by actionPerformed to show each card.
			lowerHalf_.add(roiSection, roiTag_);
			lowerHalf_.add(settingsSection, settingsTag_);
			lowerHalf_.add(displayPanel_, displayTag_);

			// From here on, slider changes and checkbox clicks write their ports.
			initializing_ = false;
		}

		public void toolCreated()
		{
			super.toolCreated();
			// The display pane takes its defaults from the tool only after the base class has
			// handled creation.
			displayPanel_.setDefaults(toolInstance_);
		}
		
		/**
		 * exitCardPanel runs with the old ordinal before the new one is stored, so a Settings tab
		 * that was showing gets its input view back; the new tab is not entered here.
		 */
		void setSetupOrdinal(int ordinal) {exitCardPanel();ordinal_ = ordinal;}
		int getSetupOrdinal() {return ordinal_;}

		/**
		 * Refreshes whatever the current tab shows after the tool's image changes, or falls back
		 * to General when the input image becomes invalid.
		 */
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);
			
			boolean imageOK = isValidImageInPort();
			
				if (imageOK)
				{
					// update input image
					try
					{						
						// Any failure while reading the input port (missing property, empty value
						// or wrong type) skips the image update silently.
						String imagePortName = "Input Image";
						PropertyReference imagePropRef = 
							toolInstance_.getProperty(imagePortName);
						Port1 imagePort = (Port1)imagePropRef.getProperty();
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();
						imagePanel_.updateImage(wtImage);
						// The flag is raised around re-enabling the tab buttons so that no port
						// write happens meanwhile.
						initializing_ = true;
						roiRB_.setEnabled(true);
						settingsRB_.setEnabled(true);
						initializing_ = false;
					}
					catch (Exception e){}//no image port connected
	
					BaseImagePanel.PortROI portROI = null;
					// Each tab refreshes only what it displays; General needs nothing.
					switch (ordinal_)
					{
						case 0 : // General Tab
						{
							break;
						}
						case 1 : // ROI Tab
						{
							imagePanel_.updateROIs();
							try
							{
								imagePanel_.roiEditor_.setWatermarkVisible(false);
								portROI = imagePanel_.getPortROI("Shape List");
								// Checks the Shape List ROI against the image bounds and reports
								// an off-image ROI; a missing ROI throws, and its message is
								// shown.
								if (!imagePanel_.roiEditor_.areROIExtentsValid(((portROI.getROI()))))
									roiOffImage("Shape List", LinearMorphologyOpenSetup.this, 1);
							}catch (Exception e) {displayErrorMessage(e.getMessage());}
							break;
						}
						case 2 : // Setting Tab
							// Settings re-reads the output port, since the output may have changed
							// with the new input.
							showOutputImageValues(); // updates, needed if output value changes with upper half activations
							break;
						case 3 : // Display Tab
						{
							// Display refreshes the port values and ROIs, using the last execution
							// state.
							displayPanel_.updatePortValues();
							displayPanel_.updateROIs(toolExecutionState_);
							imagePanel_.updateROIs();
							break;
						}
					}
				}
				else // image port no longer valid
				{
					// Leaving the current tab first restores the input view if Settings was
					// active. Resetting to 0 keeps the disabled ROI and Settings tabs from staying
					// selected.
					exitCardPanel();
					ordinal_ = 0;
					roiRB_.setEnabled(false);
					settingsRB_.setEnabled(false);
				}
		}

		/**
		 * The general pane and the output image panel hold their own tool references, so they are
		 * updated along with the base.
		 */
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			generalPane_.setToolInstance(tool);
			outputImagePanel_.setToolInstance(tool);
		}
	
		/**************************************************************************
		 * EVENT METHOD - actionPerformed
		 * This version of the actionPerformed method handles radio button events.
		 *************************************************************************/
		public void actionPerformed(ActionEvent event)
		{
			// Every branch keeps the same order: leave the old tab with the old ordinal, store the
			// new ordinal, enter the new tab, show its card. Swapping the first two steps would
			// run exitCardPanel for the wrong tab, so leaving Settings would keep the output
			// image.
			Object source = event.getSource();
			if (source == generalRB_)
			{
				exitCardPanel();
				ordinal_ = 0;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, generalTag_);
			}
			else if (source == roiRB_)
			{
				exitCardPanel();
				ordinal_ = 1;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, roiTag_);
			}
			else if (source == settingsRB_)
			{
				exitCardPanel();
				ordinal_ = 2;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, settingsTag_);
			} 
			else if (source == displayRB_)
			{
				exitCardPanel();
				ordinal_ = 3;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, displayTag_);
			} 
		}

	
		/**************************************************************************
		 * HELPER METHOD - enterCardPanel
		 * This routine exists to perform any processing necessary when 
		 * entering the Card Panel, such as making some ROIs visible and others
		 * not visible. It is called from actionPerformed() whenever a radio
		 * button is selected.
		 *************************************************************************/
		private void enterCardPanel()
		{
			// All active ROIs are hidden first, and each case below shows only those its tab
			// needs.
			BaseImagePanel.PortROI portROI = null;
	
			for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			Floatable floatable = Floatable.getInstance();
	
			switch (ordinal_)
			{
				case 0 : // General Tab
				{
					// On General the origin is shown, while the Shape List is read-only and no
					// longer the editor's active ROI.
					portROI = imagePanel_.getPortROI("Tool Origin");
					if (portROI != null)
						portROI.setVisible(true);
	
					imagePanel_.roiEditor_.setActiveListROILocked(false);
	
					portROI = imagePanel_.getPortROI("Shape List");
					if (portROI != null)
						portROI.setEditable(false);
					imagePanel_.roiEditor_.setActiveListROI(null);
	
					// When the floating window is visible but holds some other panel, imagePanel_
					// floats itself instead, so the window follows the tab.
					if (floatable.isVisible() && (floatable.getPanel() != imagePanel_.roiEditor_))
						imagePanel_.floatSelf();
					
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						portROI = imagePanel_.getPortROI("Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid(((portROI.getROI()))))
							roiOffImage("Shape List", LinearMorphologyOpenSetup.this, 1);
					}catch (Exception e) {displayErrorMessage(e.getMessage());}
					
					break;
				}
				case 1 : // ROI Tab
				{
					portROI = imagePanel_.getPortROI("Tool Origin");
					if (portROI != null)
						portROI.setVisible(showToolOriginValue());
	
					portROI = imagePanel_.getPortROI("Shape List");
					if (portROI != null)
					{	
						// The Shape List becomes visible, editable and the editor's locked active
						// ROI, so edits reach roiChanged and then setShapeROI.
						portROI.setVisible(true);
						portROI.setEditable(true);
						imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
						imagePanel_.roiEditor_.setActiveListROILocked(true);
					}
					
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						// Rerunning refreshes the ROIs; any failure goes to checkForROIOffImage.
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
					catch (Exception e)
					{
						checkForROIOffImage(e, "Shape List", LinearMorphologyOpenSetup.this);
					}
					
					if (floatable.isVisible() && (floatable.getPanel() != imagePanel_.roiEditor_))
						imagePanel_.floatSelf();
					break;
				}
				case 2 : // Settings Tab
				{
					//clearing and remanaging rois
					imagePanel_.roiEditor_.setActiveListROILocked(false);
					imagePanel_.roiEditor_.setActiveListROI(null);
					outerImagePanel_.remove(imagePanel_);
					outerImagePanel_.add(outputImagePanel_);//switch to output image
					upperHalf_.validate();
					upperHalf_.repaint();

					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						// The tool runs before showOutputImageValues so the output view shows
						// current results.
						toolInstance_.run();
					}
					catch (Exception e)
					{
						checkForROIOffImage(e, "Shape List", LinearMorphologyOpenSetup.this);
					}
					showOutputImageValues();

					//floats it if need be
					if (floatable.isVisible() && (floatable.getPanel() != outputImagePanel_.roiEditor_))
						outputImagePanel_.floatSelf();

					// The notification is posted with invokeLater, so it goes out after the
					// current event has finished, carrying the output panel's editor.
					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								setupNotifier_.fireNotification(14, this, outputImagePanel_.roiEditor_);
							}
						}
					);
					break;
				}
				case 3 : // Display Tab
				{
					// The table is built only on the first Display visit after enterPanel; the
					// values and ROIs are refreshed on every visit.
					if(!displaySetupInitialized_)
					{
					displayPanel_.updateTable(toolInstance_);
					displaySetupInitialized_ = true;
					}
					displayPanel_.updatePortValues();
					displayPanel_.updateROIs(toolExecutionState_);
					imagePanel_.updateROIs();
					if (floatable.isVisible() && (floatable.getPanel() != imagePanel_.roiEditor_))
						imagePanel_.floatSelf();
					try
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						portROI = imagePanel_.getPortROI("Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid(((portROI.getROI()))))
							roiOffImage("Shape List", LinearMorphologyOpenSetup.this, 1);
					}catch (Exception e) {displayErrorMessage(e.getMessage());}
					break;
				}
			}
		}
	
		/**************************************************************************
		 * HELPER METHOD - exitCardPanel
		 *************************************************************************/
		private void exitCardPanel()
		{
	
			// Only Settings has exit work; the other tabs rely on the ROI reset at the start of
			// enterCardPanel.
			switch (ordinal_)
			{
				case 0 : // General Tab
				{
					break;
				}
				case 1 : // ROI Tab
				{
					break;
				}
				case 2 : // Settings Tab
				{
					//switch output off image, moving input back
					//updating rois
					
					outerImagePanel_.remove(outputImagePanel_);
					// The input image view goes back in place of the output view, reversing the
					// swap made in enterCardPanel.
					outerImagePanel_.add(imagePanel_);
					// Listeners get the input editor, matching the notification that sent the
					// output editor on entry.
					setupNotifier_.fireNotification(14, this, imagePanel_.roiEditor_);

					upperHalf_.validate();
					upperHalf_.repaint();
					
					showImageValues();
					break;
				}
				case 3 : // Display
				{
					break;
				}
			}
		}
	
		/**
		 * enterPanel
		 * Called whenever any setup panel is entered, initializes all controls
		 * to the correct definition values
		 */
		public void enterPanel()
		{
			// The flag is raised before any control is set, because the slider's setValue below
			// fires its change listener.
			initializing_ = true;
			displaySetupInitialized_ = false;
			super.enterPanel();
			
			// Display image values:
			showImageValues();

			// Initialize Tab Choice, radio buttons 
			boolean imageOK = isValidImageInPort();
			
			// Make sure that a default ROI is displayed, only on first pass
			if (newTool_)
			{
				try
				{
					String portName = "Shape List";
					// newTool_ is cleared only after a default ROI is shown, so a failed attempt
					// is retried on the next entry.
					if (setupPanel_.displayDefaultROI(portName, LinearMorphologyOpenSetup.this))
						newTool_ = false;
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage()); 
				}
			}
			
				// Initialize the properties for this tool: 
			
			// Number of Iterations:
			try
			{
				// A port value of 25 shows as 20 on the slider; the port itself is not changed
				// here.
				String portName = "Number of Iterations";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
	
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
					int number = wtLevel.getVal();
					if (number > 20) number = 20;
					iterationsSlider_.setValue(number);
					// The slider's appearance follows whether the port is patched.
					updatePatchedState(iterationsSlider_, port.isPatched());
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage()); 
		}
	
			// Keep 0 Degree Lines:
			try
			{
				// Each flag port is read the same way; a failure shows its message and leaves the
				// box as it was.
				String portName = "Keep 0 Degree Lines";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					WTBoolean wtKeep = (WTBoolean)vtKeep.getAsWTBase();
					degrees0Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees0Check_, port.isPatched(), Localizer.getString("Setup_0_Degree"));
				}
			} catch (Exception ex)
			  {
				setupPanel_.displayErrorMessage(ex.getMessage()); 
			  }

			// Keep 45 Degree Lines:
			try
			{
				String portName = "Keep 45 Degree Lines";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					WTBoolean wtKeep = (WTBoolean)vtKeep.getAsWTBase();
					degrees45Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees45Check_, port.isPatched(), Localizer.getString("Setup_45_Degree"));
					}
			} catch (Exception ex)
			  {
				setupPanel_.displayErrorMessage(ex.getMessage()); 
			  }

			// Keep 90 Degree Lines:
			try
			{
				String portName = "Keep 90 Degree Lines";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					WTBoolean wtKeep = (WTBoolean)vtKeep.getAsWTBase();
					degrees90Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees90Check_, port.isPatched(), Localizer.getString("Setup_90_Degree"));
					}
			} catch (Exception ex)
			  {
				setupPanel_.displayErrorMessage(ex.getMessage()); 
			  }
			
			// Keep 135 Degree Lines:
			try
			{
				String portName = "Keep 135 Degree Lines";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					WTBoolean wtKeep = (WTBoolean)vtKeep.getAsWTBase();
					degrees135Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees135Check_, port.isPatched(), Localizer.getString("Setup_135_Degree"));
				}
			} catch (Exception ex)
			  {
				setupPanel_.displayErrorMessage(ex.getMessage()); 
			  }

			// Display general tab for entry
			generalPane_.enterPanel();

			// Without a valid image a saved ROI or Settings ordinal is replaced with General, and
			// both tabs are disabled.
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
			
			
			// Initialize to current tab.
			switch (ordinal_)
			{
				// doClick runs actionPerformed, which leaves and re-enters the current tab so its
				// card, ROIs and image view are rebuilt.
				case 0 : generalRB_.doClick(); break;
				case 1 : roiRB_.doClick(); break;
				case 2 : settingsRB_.doClick(); break;
				case 3 : displayRB_.doClick(); break;
			}
			
			// Control population is done, so user changes write their ports again.
			initializing_ = false;
		}
	
		/**
		 * exitPanel
		 * Called whenever any setup panel is exited, resets dynamic ROIs
		 */
		public void exitPanel()
		{
			// The base exit runs first, then the general pane exits, then type 4 is fired with
			// this panel as source.
			super.exitPanel();
			
			// Notify anyone who cares that this panel is leaving.
			generalPane_.exitPanel();
			// reset ROI state via event
			setupNotifier_.fireNotification(4, this);
		}
	
		/**
		 * createROIs
		 */
		private void createROIs()
		{
			// ToolOrigin ROI:
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			// Each ROI port is registered on the image panel and recorded in setupROIs_ with the
			// same colour.
			setupROIs_.put("Tool Origin", Color.RED);
			
			// ShapeList ROI:
			imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
			setupROIs_.put("Shape List", Color.ORANGE);
			
			// Establish Tooltip Text
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
			// Only the Shape List ROI gets a tooltip.
			if (portROI != null)
				portROI.setToolTipText(Localizer.getString("Morph_Setup_ROI_Tooltip"));
		}
		
		/**************************************************************************
		 * HELPER METHOD - showToolOriginValue
		 * This routine accesses the ToolOrigin port by accessing the WTypeBase 
		 * object and reading x, y, and angle values. If any are non-zero, then 
		 * a true is returned, indicating that tool origin is in use. Else, a
		 * false is returned.
		 *************************************************************************/
		private boolean showToolOriginValue()
		{
			// Origin (0,0) at angle 0 gives false, and (12,0) at angle 0 gives true. A read
			// failure shows its message and returns false.
			boolean showToolOrigin = false;
	
			try
			{
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				if (originPropRef != null)
				{
					Port1 originPort = (Port1)originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					if ((wtOrigin.getPoint().getX() != 0)
						|| (wtOrigin.getPoint().getY() != 0)
						|| (wtOrigin.getAngle() != 0))
						showToolOrigin = true;
				}
			} catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage()); 
			}
	
			return showToolOrigin;
		}
	
		/**
		 * setShapeROI
		 * This method is called when the shapelist ROI is changed. The 
		 * new shapelist ROI is then plugged into the port
		 */
		private void setShapeROI(BaseImagePanel.PortROI portROI)
		{
			try
			{
				// The tool reruns only when the ROI reached the port; exceptions, including those
				// from run, go to checkForROIOffImage.
				ShapeListROI roi = (ShapeListROI)portROI.getROI();

				if (writeShapeListROItoPort(roi))
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
				}
			}
			catch (Exception e)
			{
				checkForROIOffImage(e, "Shape List", LinearMorphologyOpenSetup.this);
			}
		}
	
		/**************************************************************************
		 * HELPER METHOD - showOutputImageValue
		 * This routine accesses the OutputImage port and displays the value by 
		 * drawing it into the holder (a BaseImagePanel component). 
		 *************************************************************************/
		private void showOutputImageValues()
		{
			try
			{				
				// Any failure (no port, empty value, wrong type) clears the output view to null
				// and shows the message.
				String imagePortName = "Output Image";
				PropertyReference imagePropRef = 
					toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1)imagePropRef.getProperty();
				VTImage vtImage = (VTImage)imagePort.getValue();
				WTImage wtImage = (WTImage)vtImage.getAsWTBase();
				outputImagePanel_.updateImage(wtImage);
			}catch (Exception ex)
			{
				outputImagePanel_.updateImage(null);
				displayErrorMessage(ex.getMessage()); 
			}
		}
	
		/**
		 * setNumIterations
		 * This method is called when the number of iterations slider is set.
		 */
		private void setNumIterations()
		{
			try
			{
				// Writes the slider value to the port, then reruns and refreshes the output unless
				// controls are being populated.
				String portName = "Number of Iterations";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					int num = iterationsSlider_.getValue();
					port.setValue(new VTInteger(num));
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
				// The output view is refreshed after an error only when checkForROIOffImage
				// returns true.
				if (checkForROIOffImage(e, "Shape List", LinearMorphologyOpenSetup.this))
					showOutputImageValues();
			}
		}

		/**
		 * setDegreeLines
		 * This method is called when a degree lines checkbox is pressed.
		 * It sets the appropriate property.
		 */
		private void setDegreeLines(JCheckBox control, String portName)
		{
			try
			{
				// One handler serves all four checkboxes: the box's selected state goes to the
				// named boolean port, then the tool reruns unless initializing.
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					boolean selected = control.isSelected();
					port.setValue(new VTBoolean(selected));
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
				if (checkForROIOffImage(e, "Shape List", LinearMorphologyOpenSetup.this))
					showOutputImageValues();
			}
		}
	} // End of LinearMorphologyOpenSetupPanel
} // LinearMorphologyOpenSetup

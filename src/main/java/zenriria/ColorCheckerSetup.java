/*
 * Builds and drives the setup screen for a tool that compares a region's colour with a trained
 * colour: an information page, a card panel with General, Train, Pass/Fail and Display cards, and
 * an image panel where the user edits a "Shape List" region. The outer class restores and saves
 * the selected card through a ToolSetupChunk and reacts to setup events about the "Input Image"
 * and "Tool Origin" ports. The inner panel reads and writes tool ports by name ("Shape List",
 * "Trained Color", "Average Color", "Actual Color Difference", "Color In Tolerance", "Maximum
 * Allowed Color Difference"). Each region edit, slider release or Train click writes a port, runs
 * or trains the tool, and then reads the output ports back into labels and colour swatches. A
 * shared initializing_ flag stops programmatic control updates from writing back to ports or
 * starting runs.
 */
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTColor;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTColor;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTShapeList;

import vdm.DataType;

/**
 * Setup object for one colour-checking tool instance; it owns the info panel and the
 * ColorCheckerSetupPanel stored in setupPanel_, and toolSetupChunk_ carries the selected card
 * between setup sessions.
 */
public class ColorCheckerSetup extends BaseToolSetup
{
	/**
	 * Shared by the outer class and the inner panel to format every colour channel and difference
	 * value: at most two decimals and at least one integer digit, so 3.5 shows as "3.5" and 42.0
	 * as "42".
	 */
	DecimalFormat numberFormat_ = new DecimalFormat("######0.##");
	
	/**
	 * Localized infinity and NaN symbols are set before any panel is built, so every later format
	 * call shows them instead of the default symbols.
	 */
	public ColorCheckerSetup(Tool1 toolInstance, SetupNotifier setupNotifier)
	{
		super(toolInstance, setupNotifier);
		
		// With grouping off, 1234.5 shows as "1234.5" rather than with a thousands separator.
		numberFormat_.setGroupingUsed(false);
		// getDecimalFormatSymbols hands back a copy, so the edited symbols only take effect once
		// they are passed back through setDecimalFormatSymbols.
		DecimalFormatSymbols dfs = numberFormat_.getDecimalFormatSymbols();  
		dfs.setInfinity(Localizer.getString("Infinity"));
		dfs.setNaN(Localizer.getString("NaN"));
		numberFormat_.setDecimalFormatSymbols(dfs); 
		
		// Create the information panel
		createInfoPanel(toolInstance);
		
		// Create the tool setup panel
		setupPanel_ = new ColorCheckerSetupPanel(toolInstance, setupNotifier);
	}
	
	//
	// Static helper method for other code that might needs to know the tool output
	// of this type of tool
	//
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput output)
	{
		// Declares the tool's outputs in order: a boolean pass flag, the real-valued colour
		// distance and the shape list, plus a success port; the constructor of the inner panel
		// passes the result to the Display card.
		output.addPort("Color In Tolerance", DataType.kBoolean, false);
		output.addPort("Actual Color Difference", DataType.kReal, false);
		output.addPort("Shape List", DataType.kShapeList, true, 2);
		// The same builder object is returned, so callers can chain or reuse it.
		output.setHasSuccessPort(true);
		
		return output;
	}
	
	/**
	 * Loads the saved setup chunk from the tool and hands its ordinal to the panel, so the card
	 * chosen in the last session is used when the panel next selects a card.
	 */
	void enterToolSetup()
	{
		// A fresh chunk is created on each entry and kept in toolSetupChunk_; exitToolSetup writes
		// the same object back, so enter must run before exit.
		toolSetupChunk_ = new ToolSetupChunk();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		((ColorCheckerSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		
		// The ordinal is set before the base entry runs, so it is already in place for anything
		// the base call does with the panel.
		super.enterToolSetup();
	}

	/**
	 * Mirrors enterToolSetup: the base exit runs first, then the panel's current card ordinal is
	 * stored in the chunk and written back to the tool.
	 */
	void exitToolSetup()
	{
		super.exitToolSetup();
		
		// Relies on toolSetupChunk_ created by enterToolSetup; called without a prior enter, this
		// field would still be null.
		toolSetupChunk_.setSetupOrdinal(((ColorCheckerSetupPanel)setupPanel_).getSetupOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
	
	/**
	 * Builds the single information page: a wrapping, read-only text block above a picture loaded
	 * from the class's resources, wrapped in a BaseInfoPanel.
	 */
	private void createInfoPanel(Tool1 toolInstance)
	{
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new VerticalFlowLayout());
		// A fixed page size is used only with the custom fonts; with the system font the layout
		// picks its own size.
		if (ToolSetupSupport.useSystemFont() == false)
		{
			infoPanel.setPreferredSize(new Dimension(451,560));
		}

		// The explanation text
		JTextArea infoLabel = new JTextArea(Localizer.getString("Color_Checker_Setup_Information"));
		infoLabel.setEditable(false);
		infoLabel.setLineWrap(true);
		infoLabel.setWrapStyleWord(true);   
		infoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		if (ToolSetupSupport.useSystemFont() == false)
		{
			infoLabel.setFont(BaseSetupPanel.INFO_FONT);
		}
		else
		{
			infoLabel.setFont(infoPanel.getFont());
		}
		
		// The image
		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new BorderLayout());
		Class classDef = getClass();
		// The picture is found relative to this class's package through getResource.
		ImageIcon imageIcon = new ImageIcon(classDef.getResource("images/ColorCheckerInfo.png"));
		JLabel imageHolder = new JLabel("");
		imageHolder.setIcon(imageIcon);
		imagePanel.add(imageHolder, BorderLayout.CENTER);
		imagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		
		infoPanel.add(infoLabel);
		infoPanel.add(Box.createVerticalStrut(15));
		infoPanel.add(imagePanel);
		
		// BaseInfoPanel takes a list of pages; this tool supplies just one.
		ArrayList<JPanel> pages = new ArrayList<JPanel>();
		pages.add(infoPanel);
		infoPanel_ = new BaseInfoPanel(toolInstance, setupNotifier_, pages);
	}

	/**
	 * Handles setup events for this tool; any event not marked handled here falls through to the
	 * base class at the end, so each handled branch must set handledEvent.
	 */
	public void eventOccurred( SetupEvent event )
	{
		ColorCheckerSetupPanel setupPanel = (ColorCheckerSetupPanel)setupPanel_;

		// Stays false for unknown event types and for event types 1 and 2 whose port name is
		// neither "Input Image" nor "Tool Origin".
		boolean handledEvent = false;
		switch( event.getType() )
		{
		// For event type 1 the event data is a port name string.
		case 1:
			{
				String name = (String)event.getData();
				// Re-enters the panel and enables the Train and Pass/Fail buttons only when the
				// image input checks out; an invalid port leaves the buttons as they were.
				if ( name.equals("Input Image") )
				{
					// Enable the control if we have a valid input port.
					boolean portOK = isValidImageInPort();
					if ( portOK )
					{
						setupPanel.enterPanel();
						setupPanel.trainRB_.setEnabled(true);
						setupPanel.passFailRB_.setEnabled(true);
					}
					handledEvent = true;
				}
				else if ( name.equals("Tool Origin") )
				{
					// A change on the origin port re-runs the tool and redraws the regions,
					// because the shape list is positioned relative to that origin.
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handledEvent = true;
				}
			}
			break;		
		// For event type 2 the event data is also a port name; here an invalid image port disables
		// the Train and Pass/Fail buttons, while a valid one changes nothing.
		case 2:
			{
				String name = (String)event.getData();
				if ( name.equals("Input Image") )
				{
					// Disable the train and pass/fail cards if the input port is no longer valid.
					boolean portOK = isValidImageInPort();
					if ( !portOK )
					{
						setupPanel.trainRB_.setEnabled(false);
						setupPanel.passFailRB_.setEnabled(false);
					}
					handledEvent = true;
				}
				else if ( name.equals("Tool Origin") )
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handledEvent = true;
				}
			}
			break;
			
		// For event type 6 the event data is a WTOrigin; the Shape List region is re-expressed
		// relative to it and written back to the port.
		case 6:
			{
				WTOrigin wtOrigin = (WTOrigin)event.getData();
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List");
				if ( portROI != null )
				{
				   	int portIndex = toolInstance_.indexOfProperty( portROI.getPortName() );
		    		Port1 port = (Port1)toolInstance_.getProperty(portIndex).getProperty();
		    		// The region is rewritten only while the "Shape List" port is not patched; a
		    		// patched port keeps its value.
		    		if ( port.isPatched() == false )
		    		{
		    			ShapeListROI shapeListROI = (ShapeListROI)portROI.getROI();
		    			if ( shapeListROI != null )
		    			{
				    		// The region is first made relative to the new origin, then its shape
				    		// list is copied into the port, so the stored value follows the
				    		// origin.
				    		shapeListROI.makeRelativeTo(wtOrigin);
				    		writeShapeListROItoPort(shapeListROI);
		    			}
		  	    	}
	    		}
				handledEvent = true;
			}
			break;
			
		default:
			break;
		}

		// Events handled above stop here; everything else, including every other event type, goes
		// to the base implementation.
		if ( !handledEvent )
			super.eventOccurred(event);
	}
	
	/**
	 * Copies the ROI's shape list into the tool's "Shape List" port. It returns false for a null
	 * ROI, a missing port or any exception during the write, and true only after port.setValue
	 * succeeds.
	 */
	boolean writeShapeListROItoPort(ShapeListROI shapeListROI)
	{
		boolean success = true;
		
		try
		{
			// A null ROI is reported as failure without touching the port.
			if (shapeListROI != null)
			{
				String portName = "Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					// Get the Port
					Port1 port = (Port1)propRef.getProperty();
					
					// Write ROI
    				WTShapeList wtShapeListROI = (WTShapeList)shapeListROI.getShapeList();
    				// The ROI's shape list is wrapped in a VTShapeList before it is handed to the
    				// port.
    				VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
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
		catch (Exception e)
		{
			// Any failure from the cast or from setValue becomes a false result rather than an
			// exception, so callers such as setShapeROI only branch on the return value.
			success = false;
		}
		
		return success;
	}
	
	/**
	 * The card-based setup panel. It keeps ordinal_ (0 General, 1 Train, 2 Pass/Fail, 3 Display)
	 * in step with the button bar, shows and locks the right regions on the image for each card,
	 * and fills the result labels from the tool's ports.
	 */
	class ColorCheckerSetupPanel extends BaseSetupPanel implements ActionListener
	{
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
		
		/**
		 * Reset by enterPanel so the Display card rebuilds its port table the first time it is
		 * shown in each session, and only then.
		 */
		private boolean displaySetupInitialized_;
		/**
		 * True while the constructor, enterPanel or imageChanged set controls from code; the
		 * slider listener checks it so those changes do not write ports or run the tool.
		 */
		private boolean initializing_;
		
		/**
		 * Index of the visible card: 0 General, 1 Train, 2 Pass/Fail, 3 Display, as set by
		 * actionPerformed; enterCardPanel and imageChanged branch on it.
		 */
		private int ordinal_;
		
		private JToggleButton generalRB_;
		private JToggleButton trainRB_;
		private JToggleButton passFailRB_;
		private JToggleButton displayRB_;
		/**
		 * Keys that tie each lower-half card to its CardLayout entry; the same strings go to
		 * lowerHalf_.add and cardlayout_.show.
		 */
		private String generalTag_;
		private String trainTag_;
		private String passFailTag_;
		private String displayTag_;
		private BaseGeneralPane generalPane_;

		// dialog controls found in the Train and Pass/Fail cards
		private JSlider maxDifferenceSlider_;
		/**
		 * Labels and swatches filled by displayTrainResults and displayRunResults; the trained
		 * colour appears twice, with the "0" set on the Train card and the other on the Pass/Fail
		 * card.
		 */
		private JLabel actualText_;
		private JLabel passedText_;
		private JButton trainedColor_;
		private JButton trainedColor0_;
		private JButton actualColor_;
		private JLabel trainedRedText_;
		private JLabel trainedGreenText_;
		private JLabel trainedBlueText0_;
		private JLabel trainedRedText0_;
		private JLabel trainedGreenText0_;
		private JLabel trainedBlueText_;
		private JLabel actualRedText_;
		private JLabel actualGreenText_;
		private JLabel actualBlueText_;
		private JButton trainButton_;
		
		// Display Setup Pane
		private BaseDisplayPane displayPanel_;

		// ROIs
		private Hashtable<String,Color> setupROIs_ = new Hashtable<String,Color>();

		// number format pattern for color values
		private static final String COLOR_PATTERN = "###0.##";

		
		/**
		 * Builds every card while initializing_ is true, so listeners attached along the way
		 * ignore the values set during construction.
		 */
		ColorCheckerSetupPanel(Tool1 toolInstance, SetupNotifier setupNotifier)
		{
			super( toolInstance, setupNotifier, false );

			// Cleared again at the end of the constructor.
			initializing_ = true;

			//
			// create the card panel selection buttons
			buttonBar_.addActionListener(this);
			// Button order in the bar follows the ordinals 0 to 3 used by actionPerformed.
			generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			trainRB_ = buttonBar_.addButton(Localizer.getString("Color_Checker_Setup_TrainRB_Label"), Localizer.getString("Color_Checker_Setup_TrainRB_Tooltip"));
			passFailRB_ = buttonBar_.addButton(Localizer.getString("Color_Checker_Setup_PassFailRB_Label"), Localizer.getString("Color_Checker_Setup_PassFailRB_Tooltip"));
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));

			//
			// Construct the image panel
			//

			imagePanel_ = new BaseImagePanel( toolInstance, setupNotifier )
			{
				// Only edits to the "Shape List" region are acted on; changes to other regions,
				// such as the origin, are ignored here.
				protected void roiChanged( PortROI portROI )
				{
					if ( portROI.getPortName().equals( "Shape List" ) )
					{
						setShapeROI(portROI);
					}
				}
			};
			// ROI ports must be registered before the upper half is added, so the image panel
			// knows its regions when it is placed.
			createROIs();

			addPanelUpperHalf();

			//
			// Construct the lower half panels (Train, Pass/Fail, General, and Display)
			//

			generalTag_ = new String("general");
			trainTag_ = new String("train");
			passFailTag_ = new String("passFail");
			displayTag_ = new String("display");
			// addPanelLowerHalf must run before the cards are added to lowerHalf_ at the end of
			// the constructor.
			addPanelLowerHalf();

			// Generic General panel
			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);
			
			// Display panel
			ToolSetupSupport.ToolOutput toolOutput = getToolOutput(ToolSetupSupport.createToolOutput(113));
			// The Display card is fed the same output list the static getToolOutput builds;
			// setupROIs_ tells it which regions the setup draws and in which colour.
			displayPanel_ = new BaseDisplayPane(this, toolOutput);
			displayPanel_.setSetupROIs(setupROIs_);
			
			// Train panel
			JPanel trainOuterSection = new JPanel();
			// Negative insets pull the card content outward to tighten the layout around the
			// nested panels.
			trainOuterSection.setBorder(new EmptyBorder(-2,-2,-5,-5));
			((FlowLayout)trainOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
			
			// Grid for the Train card: the swatch spans two rows in column 0, the channel names
			// sit in row 0 and their values in row 1 of columns 1 to 3, and the Train button sits
			// in column 4 of row 1.
			JPanel trainedColorPanel0 = new JPanel();
			trainedColorPanel0.setLayout(new GridBagLayout());
			Font borderFont = trainedColorPanel0.getFont();
			if (ToolSetupSupport.useSystemFont() == false)
			{
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			
			// The section is made taller with the system font, whose size is not fixed, than with
			// the custom fonts.
			JPanel trainedSection = new JPanel();
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedSection.setPreferredSize(new Dimension(440,80));
			}
			else
			{
				trainedSection.setPreferredSize(new Dimension(440,100));
			}
			((FlowLayout)trainedSection.getLayout()).setAlignment(FlowLayout.LEFT);
			trainedSection.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Color_Checker_Setup_Trained_Color_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
			trainOuterSection.add(trainedSection);

			// A flat, unfocusable button used only as a colour swatch; opaque with content filling
			// off so its background shows the trained colour.
			trainedColor0_ = new JButton("");
			trainedColor0_.setFocusable(false);
			trainedColor0_.setBorder(new EmptyBorder(0,0,0,0));
			trainedColor0_.setContentAreaFilled(false);
			trainedColor0_.setOpaque(true);
			trainedColor0_.setBackground(Color.WHITE);
			trainedColor0_.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Tooltip"));
			trainedColor0_.setPreferredSize(new Dimension(40,40));
			
			JLabel trainedRedLabel0 = new JLabel(Localizer.getString("Color_Checker_Setup_Red_Label"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedRedLabel0.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedRedLabel0.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip"));

			JLabel trainedGreenLabel0 = new JLabel(Localizer.getString("Color_Checker_Setup_Green_Label"));
			trainedGreenLabel0.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedGreenLabel0.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			
			JLabel trainedBlueLabel0 = new JLabel(Localizer.getString("Color_Checker_Setup_Blue_Label"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedBlueLabel0.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedBlueLabel0.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip"));
			
			// Value labels start at "0.0" and are replaced by displayTrainResults.
			trainedRedText0_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedRedText0_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedRedText0_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedRedText0_.setPreferredSize(new Dimension(40,20));
			}
			
			trainedGreenText0_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedGreenText0_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedGreenText0_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedGreenText0_.setPreferredSize(new Dimension(40,20));
			}
			
			trainedBlueText0_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedBlueText0_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedBlueText0_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedBlueText0_.setPreferredSize(new Dimension(40,20));
			}
			
			trainButton_ = new JButton(Localizer.getString("Tool_Setup_TrainRB_Label"));
			trainButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Train_Tooltip"));
			trainButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((TrainableTool1)toolInstance_).train();
					// Training reads the region from the tool's current shape list port, so the
					// labels are refreshed straight after train returns.
					displayTrainResults();
				}
			});
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				trainButton_.setPreferredSize(new Dimension(65,20));
			}

			// add trained color at left
			trainedColorPanel0.add( trainedColor0_, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,10), 0, 0) );

			// add trained color text
			trainedColorPanel0.add( trainedRedLabel0, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			// Channel names and values share columns 1 to 3 so each value sits under its name.
			trainedColorPanel0.add( trainedGreenLabel0, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			trainedColorPanel0.add( trainedBlueLabel0, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0) );
			trainedColorPanel0.add( trainedRedText0_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			trainedColorPanel0.add( trainedGreenText0_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			trainedColorPanel0.add( trainedBlueText0_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0) );
			
			// add train button at right
			trainedColorPanel0.add( trainButton_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,25,5,5), 0, 0) );
			
			// The Pass/Fail card built next is a vertical stack: the pass/fail line, then a row
			// with the colour difference panel on the left and the trained and actual colour
			// panels on the right.
			trainedSection.add(trainedColorPanel0);
			
			// Pass Panel
			JPanel passOuterSection = new JPanel();
			// Negative insets here, as on the Train card, trim the space between nested panels.
			passOuterSection.setBorder(new EmptyBorder(-5,-5,-5,-5));
			((FlowLayout)passOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
			
			// this sub-panel holds the pass, options sub-panels
			JPanel trainSection = new JPanel();
			passOuterSection.add(trainSection);
			trainSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)trainSection.getLayout()).setAlignment(FlowLayout.LEFT);
			
			JPanel passPanel = new JPanel();
			((FlowLayout)passPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			passPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
			
			JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				passedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			
			// Starts as "Failed" in the fail colour until displayRunResults reads "Color In
			// Tolerance".
			passedText_ = new JLabel(Localizer.getString("Failed"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				passedText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			// The label text also decides the region's colour later, since displayRunResults
			// compares this text with the localized "Passed".
			passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);

			passPanel.add(passedLabel);
			passPanel.add(passedText_);
			
			trainSection.add(passPanel);
			
			JPanel optionsSection = new JPanel();
			optionsSection.setBorder(new EmptyBorder(-5,-5,-5,-5));
			trainSection.add(optionsSection);
			((FlowLayout)optionsSection.getLayout()).setAlignment(FlowLayout.LEFT);
			
			// outer panel for colorDiffPanel
			JPanel diffOuterPanel = new JPanel();
			diffOuterPanel.setBorder(new EmptyBorder(-5,-7,-5,-5));
			diffOuterPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)diffOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			optionsSection.add(diffOuterPanel);
			
			JPanel colorDiffPanel = new JPanel();
			colorDiffPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)colorDiffPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// Groups the maximum-difference slider and the actual-difference readout.
			colorDiffPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Color_Checker_Setup_Color_Diff_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
			diffOuterPanel.add(colorDiffPanel);
			diffOuterPanel.add(Box.createVerticalStrut(26));
			
			JPanel maxDiffPanel = new JPanel();
			maxDiffPanel.setLayout(new BorderLayout());
			Font borderPlainFont = maxDiffPanel.getFont();
			if (ToolSetupSupport.useSystemFont() == false)
			{
				borderPlainFont = BaseSetupPanel.PLAIN_FONT;
			}

			maxDiffPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Color_Checker_Setup_Max_Diff_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
			maxDiffPanel.setToolTipText(Localizer.getString("Color_Checker_Setup_Max_Diff_Tooltip"));
			colorDiffPanel.add(maxDiffPanel);
		
			// The slider spans integers 0 to 50; its value becomes the "Maximum Allowed Color
			// Difference" port value in setMaxColorDistance.
			maxDifferenceSlider_ = new JSlider(0, 50);
			maxDifferenceSlider_.setUI(new SetupSliderUI(maxDifferenceSlider_));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				maxDifferenceSlider_.setPreferredSize(new Dimension(190,50));
			}
			maxDifferenceSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				maxDifferenceSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			// Major ticks every 10 give painted labels at 0, 10, 20, 30, 40 and 50; minor ticks
			// fall every 2.
			maxDifferenceSlider_.setMajorTickSpacing(10);
			maxDifferenceSlider_.setPaintLabels(true);
			maxDifferenceSlider_.setPaintTicks(true);
			maxDifferenceSlider_.setMinorTickSpacing(2);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				// The label table is created by setPaintLabels above, so the custom font can only
				// be applied to each label after that call.
				Dictionary table = maxDifferenceSlider_.getLabelTable();
				Enumeration labels = table.elements();
				while ( labels.hasMoreElements() )
				{
				JLabel label = (JLabel)labels.nextElement();
				label.setFont(BaseSetupPanel.PLAIN_FONT);
				}
			}
			// Writes the threshold and re-runs only once the user releases the slider, and never
			// while initializing_ is set.
			maxDifferenceSlider_.addChangeListener(new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e)
				{
					// Values produced while dragging are skipped, so the tool runs once per
					// adjustment rather than once per step.
					if (maxDifferenceSlider_.getValueIsAdjusting() == false)
					{
						// This check stops enterPanel's setValue from the port from feeding
						// straight back into the port.
						if (initializing_ == false)
						{
							setMaxColorDistance();
						}
					}
				}
			});
			// Shown beside the slider in the same panel so the limit and the measured difference
			// can be compared.
			maxDiffPanel.add(maxDifferenceSlider_, BorderLayout.CENTER);
			
			JPanel actualDiffPanel = new JPanel();
			((FlowLayout)actualDiffPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			actualDiffPanel.setBorder(new EmptyBorder(0,0,3,0));
			
			JLabel actualLabel = new JLabel(Localizer.getString("Actual") + ":");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Actual_Diff_Tooltip"));
			actualDiffPanel.add(actualLabel);
			
			// Filled from "Actual Color Difference" by displayRunResults.
			actualText_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualText_.setHorizontalAlignment(SwingConstants.LEFT);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualText_.setPreferredSize(new Dimension(40,20));
			}
			actualDiffPanel.add(actualText_);
			
			colorDiffPanel.add(actualDiffPanel);

			// outer panel for train and actual panels
			JPanel colorOuterPanel = new JPanel();
			colorOuterPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)colorOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			colorOuterPanel.setBorder(new EmptyBorder(-5,-5,0,0));
			optionsSection.add(colorOuterPanel);
			
			// Trained and actual colour panels use the same grid as the Train card, with centred
			// cells.
			JPanel trainedColorPanel = new JPanel();
			trainedColorPanel.setLayout(new GridBagLayout());
			trainedColorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Color_Checker_Setup_Trained_Color_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));

			JPanel actualColorPanel = new JPanel();
			actualColorPanel.setLayout(new GridBagLayout());
			actualColorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Color_Checker_Setup_Actual_Color_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
			
			colorOuterPanel.add(trainedColorPanel);
			colorOuterPanel.add(actualColorPanel);
			colorOuterPanel.add(Box.createVerticalStrut(20));
			
			// Second trained-colour swatch for the Pass/Fail card; displayTrainResults sets it to
			// the same colour as trainedColor0_.
			trainedColor_ = new JButton("");
			trainedColor_.setFocusable(false);
			trainedColor_.setBorder(new EmptyBorder(0,0,0,0));
			trainedColor_.setContentAreaFilled(false);
			trainedColor_.setOpaque(true);
			trainedColor_.setBackground(Color.WHITE);
			trainedColor_.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Tooltip"));
			trainedColor_.setPreferredSize(new Dimension(40,40));
			
			JLabel trainedRedLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Red_Label"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedRedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedRedLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip"));

			JLabel trainedGreenLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Green_Label"));
			trainedGreenLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedGreenLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			
			JLabel trainedBlueLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Blue_Label"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedBlueLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedBlueLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip"));
			
			// Pass/Fail copies of the trained channel values, updated together with the Train card
			// copies.
			trainedRedText_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedRedText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedRedText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedRedText_.setPreferredSize(new Dimension(40,20));
			}
			
			trainedGreenText_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedGreenText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedGreenText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedGreenText_.setPreferredSize(new Dimension(40,20));
			}
			
			trainedBlueText_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedBlueText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			trainedBlueText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				trainedBlueText_.setPreferredSize(new Dimension(40,20));
			}
			
			// add trained color at left
			trainedColorPanel.add( trainedColor_, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,10), 0, 0) );

			// add trained color text
			trainedColorPanel.add( trainedRedLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			trainedColorPanel.add( trainedGreenLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			trainedColorPanel.add( trainedBlueLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0) );
			trainedColorPanel.add( trainedRedText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			trainedColorPanel.add( trainedGreenText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			trainedColorPanel.add( trainedBlueText_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0) );
			
			// Swatch for the measured colour read from "Average Color".
			actualColor_ = new JButton("");
			actualColor_.setFocusable(false);
			actualColor_.setBorder(new EmptyBorder(0,0,0,0));
			actualColor_.setContentAreaFilled(false);
			actualColor_.setOpaque(true);
			actualColor_.setBackground(Color.WHITE);
			actualColor_.setToolTipText(Localizer.getString("Color_Checker_Setup_Actual_Color_Tooltip"));
			actualColor_.setPreferredSize(new Dimension(40,40));
			
			JLabel actualRedLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Red_Label"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualRedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualRedLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Actual_Color_Tooltip"));

			JLabel actualGreenLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Green_Label"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualGreenLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualGreenLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Actual_Color_Tooltip"));
			
			JLabel actualBlueLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Blue_Label"));
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualBlueLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualBlueLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Actual_Color_Tooltip"));
			
			actualRedText_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualRedText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualRedText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualRedText_.setPreferredSize(new Dimension(40,20));
			}
			
			actualGreenText_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualGreenText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualGreenText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualGreenText_.setPreferredSize(new Dimension(40,20));
			}
			
			actualBlueText_ = new JLabel("0.0");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualBlueText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			actualBlueText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualBlueText_.setPreferredSize(new Dimension(40,20));
			}
			
			// add Actual color at left
			actualColorPanel.add( actualColor_, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,10), 0, 0) );

			// add Actual color text
			actualColorPanel.add( actualRedLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			actualColorPanel.add( actualGreenLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			actualColorPanel.add( actualBlueLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0) );
			actualColorPanel.add( actualRedText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			actualColorPanel.add( actualGreenText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0) );
			actualColorPanel.add( actualBlueText_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0) );
			
			//
			// finish assembling everything...
			//

			// Add all panels to the card panel deck
			lowerHalf_.add(generalPane_, generalTag_);
			// Each card is registered under its tag so actionPerformed can show it by name.
			lowerHalf_.add(trainOuterSection, trainTag_);
			lowerHalf_.add(passOuterSection, passFailTag_);
			lowerHalf_.add(displayPanel_, displayTag_);
			
			// From here on, slider releases by the user write the port and run the tool.
			initializing_ = false;
		}
		
		/**
		 * After the base handling, the Display card gets this tool's default display settings.
		 */
		public void toolCreated()
		{
			super.toolCreated();
			
			// Set the display panel defaults for this tool
			displayPanel_.setDefaults(toolInstance_);
		}
		
		/**
		 * Used by the outer class to restore the last card before setup is entered; the card
		 * itself is selected later by enterPanel.
		 */
		void setSetupOrdinal(int ordinal)
		{
			ordinal_ = ordinal;
		}
		
		int getSetupOrdinal()
		{
			return ordinal_;
		}
		
	    /**
	     * Refreshes the image and the current card after the input image changes; with an invalid
	     * input port it forces the General card and disables Train and Pass/Fail.
	     */
	    public void imageChanged( int toolExecutionState )
	    {
	    	super.imageChanged(toolExecutionState);
	    	
			// Ensure that the input port is valid.
			boolean portOK = isValidImageInPort();
			// The image is read from the "Input Image" port each time, so the display always shows
			// the port's current value.
			if (portOK == true)
			{
				try
				{
					//
					// Show the image in the image panel
					//
					String imagePortName = "Input Image";
			    	PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
			    	Port1 imagePort = (Port1)imagePropRef.getProperty();
			    	VTImage vtImage = (VTImage)imagePort.getValue();
			    	WTImage wtImage = (WTImage)vtImage.getAsWTBase();
    				imagePanel_.updateImage(wtImage);
					
			    	// The buttons are enabled with initializing_ raised so any listener they
			    	// trigger does not run the tool.
			    	initializing_ = true;
	        		trainRB_.setEnabled(true);
	        		passFailRB_.setEnabled(true);
	        		initializing_ = false;
				}
				catch (Exception e)
				{
				}
				
				// Ensure that the ROIs are synced up to the values of the ports.
				switch (ordinal_)
				{
				// The General card needs no refresh.
				case 0:
				break;

				// On the Train card the region is redrawn, checked against the image bounds and
				// the trained colour reloaded; each step has its own try so a failed check does
				// not stop the reload.
				case 1:
					//
					// Update the ROIs on the image
					//
					imagePanel_.updateROIs();
					// roiOffImage is called when the region's extents are not valid on the new
					// image.
					try
					{
						ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				    	BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Shape List" );
						if (imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false)
				    	{
							roiOffImage("Shape List", ColorCheckerSetup.this, 1);
				    	}
					}
					catch (Exception ex)
					{
						ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
					}
					
					try
					{
					    // Errors from this reload are shown in the panel instead of escaping
					    // imageChanged.
					    displayTrainResults();
					}
					catch (Exception ex)
					{
					    ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
					}
				break;

				// The Pass/Fail card does the same as Train and also reloads the run results,
				// which recolour the region by pass or fail.
				case 2:
					//
					// Update the ROIs on the image
					//
					imagePanel_.updateROIs();
					try
					{
						ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				    	BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Shape List" );
						if (imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false)
				    	{
							roiOffImage("Shape List", ColorCheckerSetup.this, 1);
				    	}
					}
					catch (Exception ex)
					{
						ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
					}
					
					try
					{
						displayTrainResults();
						displayRunResults();
					}
					catch (Exception ex)
					{
					    ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
					}
				break;
				
				// The Display card reloads port values and regions for the current execution state
				// before the image regions are redrawn.
				case 3:
					//
					// Update the various data and ROIs
					//
					displayPanel_.updatePortValues();
					displayPanel_.updateROIs(toolExecutionState_);
					
					//
					// Update the ROIs on the image
					//
					imagePanel_.updateROIs();
				break;
				}
			}
			else
			{
				// If our input port is not valid, then we can't run.
				ordinal_ = 0;
        		// ordinal_ is reset to 0 so the next card selection lands on General while these
        		// buttons are disabled.
        		trainRB_.setEnabled(false);
        		passFailRB_.setEnabled(false);
			}
	    }

	    /**
	     * The General pane keeps its own tool reference, so it is updated together with the base
	     * panel's.
	     */
	    protected void setToolInstance(Runnable1 toolInstance)
		{
			super.setToolInstance(toolInstance);
			generalPane_.setToolInstance(toolInstance);
		}

		/**
		 * Card switches run in a fixed order: exitCardPanel with the old ordinal, set the new
		 * ordinal, enterCardPanel with it, then show the card.
		 */
		public void actionPerformed( ActionEvent e )
		{
			Object obj = e.getSource();
			if ( obj == generalRB_ )
			{
				// exitCardPanel must see the outgoing ordinal, so it runs before ordinal_ is
				// reassigned.
				exitCardPanel();
				ordinal_ = 0;
				enterCardPanel();
				cardlayout_.show( lowerHalf_, generalTag_ );
			}
			else if ( obj == trainRB_ )
			{
				exitCardPanel();
				ordinal_ = 1;
				enterCardPanel();
				cardlayout_.show( lowerHalf_, trainTag_ );
			}
			else if ( obj == passFailRB_ )
			{
				exitCardPanel();
				ordinal_ = 2;
				enterCardPanel();
				cardlayout_.show( lowerHalf_, passFailTag_ );
			}
			else if ( obj == displayRB_ )
			{
				exitCardPanel();
				ordinal_ = 3;
				enterCardPanel();
				cardlayout_.show( lowerHalf_, displayTag_ );
			}
		}

		/**
		 * Puts the image regions in the state the new card needs: everything is first hidden,
		 * unlocked and read-only, then the switch shows and unlocks only what the card uses.
		 */
		private void enterCardPanel()
		{
	        // Hide all ROIs unless they are specified to be shown
	    	BaseImagePanel.PortROI portROI = null;
	        // Hiding every active region first means a card shows only the regions it turns back
	        // on.
	        for ( int i = 0; i < imagePanel_.activeROIPorts_.size(); i++ )
	        {
	       	 	portROI = imagePanel_.activeROIPorts_.get(i);
	          	portROI.setVisible(false);
	        }
			// Unlocking here lets the Train and Pass/Fail branches lock the shape list again as
			// the active list.
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			portROI = imagePanel_.getPortROI( "Shape List" );
			if ( portROI != null )
			{
				// The shape list is made read-only by default; only the Train and Pass/Fail
				// branches make it editable.
				portROI.setEditable(false);
			}
			
	        // Apply ordinal settings
			switch ( ordinal_ )
			{
			// General: the origin is shown and no list is active, so the shape list cannot be
			// edited here.
			case 0:
				// General
				portROI = imagePanel_.getPortROI( "Tool Origin" );
				if ( portROI != null )
				{
					portROI.setVisible(true);
				}
				// Clearing the active list keeps region edits from reaching setShapeROI while on
				// this card.
				imagePanel_.roiEditor_.setActiveListROI(null);

				//
				// Check the ROI extents and show the trained color
				//
				try
				{
					ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	portROI = imagePanel_.getPortROI( "Shape List" );
					if (imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false)
			    	{
						roiOffImage("Shape List", ColorCheckerSetup.this, 1);
			    	}
					displayTrainResults();
				}
				catch (Exception ex)
				{
					ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
				break;

			// Train: the origin is shown only when it is not at its default, and the shape list
			// becomes the editable, locked active list drawn in orange.
			case 1:
				// Train
				portROI = imagePanel_.getPortROI( "Tool Origin" );
				if ( portROI != null )
				{
					// showToolOriginValue returns false for an origin at (0, 0) with angle 0, so a
					// default origin stays hidden.
					portROI.setVisible(showToolOriginValue());
				}
				portROI = imagePanel_.getPortROI( "Shape List" );
				if ( portROI != null )
				{
					portROI.setVisible(true);
					portROI.setEditable(true);
				    // With the shape list active, edits raise roiChanged and reach setShapeROI,
				    // which trains while ordinal_ is 1.
				    imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
					// Locking keeps the shape list as the active list while this card is shown.
					imagePanel_.roiEditor_.setActiveListROILocked(true);
				    // Orange is set here because the Pass/Fail card may have left the region in a
				    // pass or fail colour.
				    portROI.setColor(Color.ORANGE);
				}

				//
				// Check the ROI extents and show the trained color
				//
				try
				{
					ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
					if (imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false)
			    	{
						roiOffImage("Shape List", ColorCheckerSetup.this, 1);
			    	}
					displayTrainResults();
				}
				catch (Exception ex)
				{
					ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
				break;

			// Pass/Fail: same region set-up as Train but the colour is left for displayRunResults,
			// which sets it from the pass result.
			case 2:
				// Pass/Fail
				portROI = imagePanel_.getPortROI( "Tool Origin" );
				if ( portROI != null )
				{
					portROI.setVisible(showToolOriginValue());
				}
				portROI = imagePanel_.getPortROI( "Shape List" );
				if ( portROI != null )
				{
					portROI.setVisible(true);
					portROI.setEditable(true);
				    imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
					// Edits made on this card run the tool rather than train it, since setShapeROI
					// trains only when ordinal_ is 1.
					imagePanel_.roiEditor_.setActiveListROILocked(true);
				}

				//
				// Check the ROI extents and show the results
				//
				try
				{
					ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
					if (imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false)
			    	{
						roiOffImage("Shape List", ColorCheckerSetup.this, 1);
			    	}
					displayTrainResults();
				    displayRunResults();
				}
				catch (Exception ex)
				{
					ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
				break;

			// Display: the port table is built once per panel entry, while values and regions
			// refresh on every visit.
			case 3:
				// Display
				if (displaySetupInitialized_ == false)
				{
					// displaySetupInitialized_ is cleared by enterPanel, so the table is rebuilt
					// after each re-entry.
					displayPanel_.updateTable(toolInstance_);
					displaySetupInitialized_ = true;
				}
				// Values and region states follow toolExecutionState_ from the last run.
				displayPanel_.updatePortValues();
				displayPanel_.updateROIs(toolExecutionState_);
				
				//
				// Update the ROIs on the image
				//
				imagePanel_.updateROIs();
				
				//
				// Check the ROI extents
				//
				try
				{
					ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	portROI = imagePanel_.getPortROI( "Shape List" );
					if (imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false)
			    	{
						roiOffImage("Shape List", ColorCheckerSetup.this, 1);
			    	}
					displayTrainResults();
				}
				catch (Exception ex)
				{
					ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
				break;
			}
		}

		/**
		 * Called with the outgoing ordinal; leaving Pass/Fail or Display sets the shape list back
		 * to orange, as those cards may have left it in a pass or fail colour.
		 */
		private void exitCardPanel()
		{
			switch (ordinal_)
			{
			// Cases 0 and 1 need no cleanup, since General never recolours the region and Train
			// itself sets orange.
			case 2:
			case 3:
				// restore Shape List color
				BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
				if (portROI != null)
				{
					portROI.setColor(Color.ORANGE);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Full entry sequence: show the image, place a default region for a new tool, load the
		 * slider from its port, enter the General pane, run the tool when the image is valid, then
		 * click the button for ordinal_ to show its card.
		 */
		public void enterPanel()
		{
	    	// Held true for the whole entry so the slider setValue and the button clicks below do
	    	// not trigger port writes or runs.
	    	initializing_ = true;
	    	
	        // Forces the Display card to rebuild its table the next time it is shown.
	        displaySetupInitialized_ = false;

	        super.enterPanel();

	        //
	        // Show the image
	        //
	        showImageValues();

			// Ensure that the input port is valid.
			boolean portOK = isValidImageInPort();

			// If it is a new tool, display the default ROI
			if ( newTool_ == true )
			{
				// newTool_ is cleared only when displayDefaultROI reports success, so a failed
				// attempt is retried on the next entry.
				try
				{
					String portName = "Shape List";
					if ( ColorCheckerSetup.this.setupPanel_.displayDefaultROI(portName, ColorCheckerSetup.this) == true )
						newTool_ = false;
				}
				catch(Exception ex)
				{
					ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

			// show Maximum Allowed Color Difference value
			try
			{
				String portName = "Maximum Allowed Color Difference";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					// The real port value is truncated to the slider's integer scale, so a stored
					// 12.7 shows as 12.
					maxDifferenceSlider_.setValue((int)wtLevel.getVal());
					// The slider reflects whether its port is patched, through the base panel's
					// updatePatchedState.
					updatePatchedState(maxDifferenceSlider_, port.isPatched());
				}
			}
			catch (Exception ex)
			{
				ColorCheckerSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// Enter the General card panel
			generalPane_.enterPanel();

			// Only when we have a valid input image can we enable the
			// train and pass/fail cards and run the tool.
			if (portOK == false)
			{
				// Without a valid image only the General card is reachable, so ordinal_ is reset
				// before the card is chosen below.
				ordinal_ = 0;
	        	trainRB_.setEnabled(false);
	        	passFailRB_.setEnabled(false);
			}
			else
			{
	        	trainRB_.setEnabled(true);
	        	passFailRB_.setEnabled(true);
				
				// The tool is run so the Pass/Fail and Display cards start with current results.
				try
				{
					//
					// Run the tool
					//
					ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					//
					// Display the calculations
					//
					displayRunResults();
				}
				catch (Exception ex)
				{
					// When checkForROIOffImage returns true the results are still shown after the
					// failed run; otherwise they stay unchanged.
					if (checkForROIOffImage(ex, "Shape List", ColorCheckerSetup.this) == true)
					{
						//
						// Display the calculations
						//
						displayRunResults();
					}
				}
			}
			
			//
			// Show the card panel
			//
			switch ( ordinal_ )
			{
			// doClick goes through actionPerformed, so the card's region set-up and result refresh
			// run exactly as for a user click.
			case 0:
				generalRB_.doClick();
				break;
			case 1:
				trainRB_.doClick();
				break;
			case 2:
				passFailRB_.doClick();
				break;
			case 3:
				displayRB_.doClick();
				break;
			}
			
			// Only after the card is shown do slider releases write to the port again.
			initializing_ = false;
		}
		
		public void exitPanel()
		{
			super.exitPanel();
			generalPane_.exitPanel();
			// Notifies listeners with notification type 4, passing this panel as the source.
			setupNotifier_.fireNotification( 4, this );
		}

		/**
		 * Loads the "Input Image" port into the image panel; an absent port is skipped and a
		 * failed cast or conversion is shown as an error message.
		 */
		protected void showImageValues()
		{
			try
			{
				//
				// Show the image in the image panel
				//
				String imagePortName = "Input Image";
		    	PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
		    	// A null property reference means the tool has no such port, and the image panel
		    	// keeps its current image.
		    	if ( imagePropRef != null )
		    	{
			    	Port1 imagePort = (Port1)imagePropRef.getProperty();
			    	VTImage vtImage = (VTImage)imagePort.getValue();
			    	WTImage wtImage = (WTImage)vtImage.getAsWTBase();
			    	imagePanel_.updateImage(wtImage);
		    	}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Registers the two image regions: the origin in red and the shape list in orange.
		 */
		private void createROIs()
		{
			//
			// Define Tool Origin port as ROI Port
			//
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			// Only the origin is listed in setupROIs_, the map handed to the Display card.
			setupROIs_.put("Tool Origin", Color.RED);

			//
			// Define Shape List port as ROI Port
			//
			imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
			// The tooltip is set only if the image panel actually registered the region.
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Shape List" );
			if ( portROI != null )
			{
				portROI.setToolTipText(Localizer.getString("Color_Checker_Setup_Shape_Tooltip"));
			}
		}
		
		/**
		 * Decides whether the origin marker is worth showing on the Train and Pass/Fail cards; it
		 * returns false on any error, after showing the message.
		 */
		private boolean showToolOriginValue()
		{
			boolean showToolOrigin = false;
			
			try
			{
				//
				// Show the tool origin only if it is not at the default position
				//
				String originPortName = "Tool Origin";
		    	PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
		    	if ( originPropRef != null )
		    	{
					Port1 originPort = (Port1)originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					// True if any of x, y or angle is non-zero: (0, 0, 0) gives false, while (5,
					// 0, 0) or an angle of 10 gives true.
					if ( (wtOrigin.getPoint().getX() != 0.0) || (wtOrigin.getPoint().getY() != 0.0) || (wtOrigin.getAngle() != 0.0) )
					{
						showToolOrigin = true;
					}
		    	}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
			
			// Stays false when the port is absent or reading it failed.
			return showToolOrigin;
		}
		
		/**
		 * Reads "Trained Color" and writes its channels and swatch to both the Train and Pass/Fail
		 * cards.
		 */
		private void displayTrainResults()
		{
			//
			// Display the Trained Color
			//
			try
			{
				String portName = "Trained Color";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if ( propRef != null )
				{
					Port1 port = (Port1)propRef.getProperty();
					VTColor vtColor = (VTColor)port.getValue();
					WTColor wtColor = (WTColor)vtColor.getAsWTBase();
					double red = wtColor.getR();
					double green = wtColor.getG();
					double blue = wtColor.getB();
					trainedRedText_.setText(numberFormat_.format(red));
					trainedGreenText_.setText(numberFormat_.format(green));
					trainedBlueText_.setText(numberFormat_.format(blue));
					// Channels are divided by 100 because Color's float constructor takes 0 to 1,
					// so a red of 50 becomes 0.5f; a channel outside 0 to 100 makes the
					// constructor throw, and the catch shows the message.
					Color color = new Color((float)(red/100), (float)(green/100), (float)(blue/100));
					trainedColor_.setBackground(color);
					// The Train card copies get the same text and colour, keeping both cards in
					// step.
					trainedRedText0_.setText(numberFormat_.format(red));
					trainedGreenText0_.setText(numberFormat_.format(green));
					trainedBlueText0_.setText(numberFormat_.format(blue));
					trainedColor0_.setBackground(color);
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Refreshes the Pass/Fail card from three output ports, each read in its own try so one
		 * failing port does not block the others, then recolours the shape list by the result.
		 */
		private void displayRunResults()
		{
			//
			// Display the Actual Diff
			//
			try
			{
				String portName = "Actual Color Difference";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					double actual = wtLevel.getVal();
					// Shows the distance using the shared format, so 7.25 shows as "7.25" and 8.0
					// as "8".
					actualText_.setText(numberFormat_.format(actual));
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
				
			//
			// Display the Actual Color
			//
			try
			{
				// The measured colour comes from "Average Color" and is scaled by 100 like the
				// trained colour.
				String portName = "Average Color";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if ( propRef != null )
				{
					Port1 port = (Port1)propRef.getProperty();
					VTColor vtColor = (VTColor)port.getValue();
					WTColor wtColor = (WTColor)vtColor.getAsWTBase();
					double red = wtColor.getR();
					double green = wtColor.getG();
					double blue = wtColor.getB();
					actualRedText_.setText(numberFormat_.format(red));
					actualGreenText_.setText(numberFormat_.format(green));
					actualBlueText_.setText(numberFormat_.format(blue));
					Color color = new Color((float)(red/100), (float)(green/100), (float)(blue/100));
					actualColor_.setBackground(color);
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
			//
			// Display the Color In Tolerance value
			//
			try
			{
				// Text and colour switch together so the label and the region colour below agree.
				String portName = "Color In Tolerance";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if ( propRef != null )
				{
					Port1 port = (Port1)propRef.getProperty();
					VTBoolean vtPassed = (VTBoolean)port.getValue();
					WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();
					if ( wtPassed.getVal() == true)
					{
						passedText_.setText(Localizer.getString("Passed"));
						passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
					}
					else
					{
						passedText_.setText(Localizer.getString("Failed"));
						passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
					}
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
			//
			// Update the ROI colors
			//
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Shape List" );
			// The region colour follows the label text rather than the port, so if reading "Color
			// In Tolerance" failed, the previous result's colour is kept.
			if( portROI != null )
			{
				// Relies on the same localized "Passed" string set above; any other text,
				// including the initial "Failed", gives the fail colour.
				if ( passedText_.getText().equals(Localizer.getString("Passed")) )
				{
					portROI.setColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
				}
				else
				{
					portROI.setColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}
			}
		}
		
	    /**
	     * Handles a user edit of the shape list: the region is copied to its port, then the tool
	     * is trained on the Train card (ordinal 1) or run on any other card, and the matching
	     * results are shown.
	     */
	    private void setShapeROI( BaseImagePanel.PortROI portROI )
	    {
			try
			{
				// Copy the shape list ROI to the port
				ShapeListROI shapeListROI = (ShapeListROI)portROI.getROI();
				// Nothing runs if the region could not be written, so a failed write leaves the
				// previous results on screen.
				if (writeShapeListROItoPort(shapeListROI))
				{
					// turn off the watermark
					ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
					
					//
					// Run the tool
					//
					if ( ordinal_ == 1 )
					{
						// train
						((TrainableTool1)toolInstance_).train();
						
						//
						// Display the train results
						//
						displayTrainResults();
					}
					else
					{
						// run
						((TrainableTool1)toolInstance_).run();
						
						//
						// Display the calculations
						//
						displayRunResults();
					}
				}
			}
			catch (Exception ex)
			{
				// Off-image errors are passed to checkForROIOffImage with the extra true flag;
				// when it returns true the results for the current card are still refreshed.
				if (checkForROIOffImage(ex, "Shape List", ColorCheckerSetup.this, true) == true)
				{
					//
					// Display the results
					//
					if (ordinal_ == 1)
					{
						displayTrainResults();
					}
					else
					{
						displayRunResults();
					}
				}
			}
	    }
	    
		/**
		 * Copies the slider's integer value into the "Maximum Allowed Color Difference" port as a
		 * real, then re-runs the tool and refreshes the Pass/Fail results, so moving the limit
		 * from 10 to 20 can turn a difference of 15 from failed to passed.
		 */
		private void setMaxColorDistance()
		{
			try
			{
				// get the maximum allowed color difference port
				String portName = "Maximum Allowed Color Difference";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					// set the maximum allowed color difference for the tool
					VTReal value = new VTReal(maxDifferenceSlider_.getValue());
					// The port is written even if the run below fails, so the new limit persists.
					port.setValue(value);
					
					// The listener already checks this flag; the check here also keeps any other
					// caller from running the tool during initialization.
					if (initializing_ == false)
					{
						//
						// Run the tool
						//
						ColorCheckerSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
						((TrainableTool1)toolInstance_).run();
						
						//
						// Display the calculations
						//
						displayRunResults();
					}
				}
			}
			catch ( Exception ex )
			{
				// A run that fails because the region left the image still shows results when
				// checkForROIOffImage returns true.
				if (checkForROIOffImage(ex, "Shape List", ColorCheckerSetup.this) == true)
				{
					//
					// Display the calculations
					//
					displayRunResults();
				}
			}
		}	
	}
}

/*
 * Builds the setup screen for a trainable tool that outputs a difference image. The screen has a
 * one-page info panel and a setup panel with four cards (General, ROI, difference image, display),
 * each chosen by a toggle button. The outer class restores the chosen card and info page from a
 * setup chunk when setup is entered, and saves them when it is left. It also answers setup events
 * by retraining and rerunning the tool. The inner panel keeps the current card in ordinal_ and, on
 * each switch, exits the old card before entering the new one. Edits to the Find Shape List ROI or
 * the filter-width slider are written to the tool's port, after which the tool is trained, run and
 * its ROIs redrawn.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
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
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;

public class AdaptiveTemplateSetup extends BaseToolSetup
{

	/********************************************************
	 *	Class Variables and Definitions						*
	 ********************************************************/

	//
	//Protected Constructor
	//
	protected AdaptiveTemplateSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		// The info panel is built before the setup panel; both go into base-class fields that
		// enterToolSetup and exitToolSetup later cast back to their concrete types.
		createInfoPanel(tool, setupNotifier);
		setupPanel_ = new AdaptiveTemplateSetupPanel(tool, setupNotifier);
	}

	/**
	 * Adds the Difference Image output port and turns off the success port on the given
	 * descriptor, then returns that same object so the call can be chained. createLowerHalf uses
	 * the result to tell the display pane which outputs exist.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		toolOutput.addPort("Difference Image", DataType.kGenericImage, false);
		toolOutput.setHasSuccessPort(false);
		return toolOutput;
	}

	/**
	 * Rebuilds the chunk from the tool on every entry and pushes the saved card and info-page
	 * ordinals into the panels before delegating, so the panels already hold them when the base
	 * entry runs.
	 */
	void enterToolSetup()
	{
		//Get Tool setup data from tool
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

		//Set tool ordinal
		((AdaptiveTemplateSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		((BaseInfoPanel)(infoPanel_)).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());

		//Call to base class
		super.enterToolSetup();
	}

	/**
	 * Mirrors enterToolSetup in reverse order: the base exit runs first, then the current ordinals
	 * are read back from the panels. They are written to the tool through the chunk made on entry,
	 * so the cast here needs enterToolSetup to have run first.
	 */
	void exitToolSetup()
	{
		//Call to base class
		super.exitToolSetup();

		//Put Tool setup data to tool
		toolSetupChunk_.setSetupOrdinal(((AdaptiveTemplateSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)(infoPanel_)).getInfoOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	private void createInfoPanel(Tool1 tool, SetupNotifier setupNotifier)
	{
		//Create pages of information
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new VerticalFlowLayout());
		// The fixed 451x560 size applies only when the system font is not in use; with the system
		// font the layout sizes the page itself.
		if(!ToolSetupSupport.useSystemFont())
			infoPanel.setPreferredSize(new Dimension(451, 560));
		// A read-only text area with word wrapping is used, so the long localized text wraps at
		// word boundaries inside the page width.
		JTextArea infoLabel = new JTextArea(Localizer.getString("Adaptive_Template_Setup_Information"));
		infoLabel.setEditable(false);
		infoLabel.setLineWrap(true);
		infoLabel.setWrapStyleWord(true);
		infoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		if(!ToolSetupSupport.useSystemFont())
			infoLabel.setFont(BaseSetupPanel.INFO_FONT);
		else
			infoLabel.setFont(infoPanel.getFont());
		infoPanel.add(infoLabel);
		infoPanel.add(Box.createVerticalStrut(15));

		//Pass pages to info panel
		ArrayList<JPanel> pages = new ArrayList<JPanel>();
		// The info panel takes a list of pages, and this tool supplies a single page.
		pages.add(infoPanel);

		infoPanel_ = new BaseInfoPanel(tool, setupNotifier, pages);
	}

	/********************************************************
	 *	Methods												*
	 ********************************************************/
	public void eventOccurred(SetupEvent event)
	{
		// Handles event types 1, 2 and 6 here. Every other type, and any port name not matched
		// below, falls through to the base class through the handled flag. The local variable
		// shadows the field with the cast panel.
		AdaptiveTemplateSetupPanel  setupPanel_ = (AdaptiveTemplateSetupPanel)this.setupPanel_;
		boolean handled = false;
		String portName;

		switch(event.getType())
		{
		// For type 1 on the input image, the panel is re-entered and ROI setup enabled only when
		// the port holds a valid image. A Tool Origin change retrains, reruns and redraws the
		// ROIs.
		case 1:
			portName = (String)event.getData();
			if(portName.equals("Input Image"))
			{
				boolean imageOK = isValidImageInPort();
				if(imageOK)
				{
					setupPanel_.enterPanel();
					setupPanel_.roiRB_.setEnabled(true);	// Allow ROI setup.
				}
				handled = true;
				break;
			}
			if(portName.equals("Tool Origin"))
			{
				((TrainableTool1)toolInstance_).train();
				toolInstance_.run();
				setupPanel_.imagePanel_.updateROIs();
				handled = true;
			}
			break;

		// Type 2 differs for the input image: it never re-enters the panel and can only disable
		// ROI setup when the image is not valid.
		case 2:
			portName = (String) event.getData();
			if (portName.equals("Input Image"))
			{
				boolean imageOK = isValidImageInPort();
				if(!imageOK)
					setupPanel_.roiRB_.setEnabled(false);		// No ROI setup allowed.
				handled = true;
				break;
			}
			if(portName.equals("Tool Origin"))
			{
				((TrainableTool1)toolInstance_).train();
				toolInstance_.run();
				setupPanel_.imagePanel_.updateROIs();
				handled = true;
			}
			break;

		// Type 6 carries a WTOrigin. When the Find Shape List port is not patched, the stored ROI
		// is made relative to that origin and written back to the port. The event counts as
		// handled even when nothing is written.
		case 6:
			WTOrigin wtOrigin = (WTOrigin)event.getData();
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
			if(portROI != null)
			{
				int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
				Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				if(!port.isPatched())
				{
					ShapeListROI roi = (ShapeListROI)portROI.getROI();
					if (roi != null)
					{
						roi.makeRelativeTo(wtOrigin);
						writeFindShapeListROItoPort(roi);
					}
				}
			}
			handled = true;
			break;
		}

		if (!handled)
			super.eventOccurred(event);
	}

	/**
	 * Wraps the ROI's shape list in a VTShapeList and sets it on the Find Shape List port. Returns
	 * false for a null ROI, a missing port property or any exception on the way, so callers can
	 * skip retraining when nothing was written.
	 */
	boolean writeFindShapeListROItoPort(ShapeListROI roi)
	{
		boolean success = true;
		try
		{
			if(roi != null)
			{
				String portName = "Find Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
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


	/********************************************************
	 *	Inner Classes										*
	 ********************************************************/

	class AdaptiveTemplateSetupPanel extends BaseSetupPanel implements ActionListener
	{
		/********************************************************
		*	Class Variables and Definitions						*
		********************************************************/
		private boolean displaySetupInitialized_;	// Does the display panel need initialization?
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

		private boolean initializing_;	// When true, the controls are being updated in response to
					// tool output changes.	 If false, updating control values requires writing them to the device.
		private int ordinal_;

		/**
		 * Each ordinal pairs with one toggle button and one card tag. ordinal_ holds the current
		 * one, drives enterCardPanel and exitCardPanel, and is the value the setup chunk saves.
		 */
		private static final int GENERAL_ORDINAL = 0;
		private JToggleButton generalRB_;
		private String generalTag_ = new String("general");
		private BaseGeneralPane generalPane_;	// General Pane

		private static final int ROI_ORDINAL = 1;
		private JToggleButton roiRB_;
		private String roiTag_ = new String("ROI");
		private JPanel roiSection_;

		private static final int DIFFERENCE_IMAGE_ORDINAL = 2;
		private JToggleButton differenceImageRB_ ;
		private String differenceImageTag_ = new String("difference image");
		private BaseImagePanel differenceImagePanel_;

		private static final int DISPLAY_ORDINAL = 3;
		private JToggleButton displayRB_;				// Runtime Display Pane
		private String displayTag_ = new String("display");
		private BaseDisplayPane displayPane_;

		/**
		 * Bound to the tool's Filter Width property; its listener writes to the tool only once a
		 * drag has ended.
		 */
		PatchableIntegerSlider filterWidthSlider_;

		/**
		 * Maps each setup ROI port name to its draw color. It is filled by createROIs and the same
		 * table is handed to the display pane.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();	// A list of the names of all the ROIs
																						// that are associated with this setup panel

		/********************************************************
		*	Constructors										*
		********************************************************/

		AdaptiveTemplateSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier, false);
			// initializing_ stays true while the controls are built, so setFilterWidth ignores any
			// change event fired during construction.
			initializing_ = true;
			createPanels();
			initializing_ = false;
		}

		private void createPanels()
		{
			createUpperHalf();
			createLowerHalf();
		}

		// This is a convenience function to create the upper half panel.
		private void createUpperHalf()
		{
			// The panel listens to its own button bar, and actionPerformed tells the buttons apart
			// by identity.
			buttonBar_.addActionListener( this );
			generalRB_ = buttonBar_.addButton( Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip") );
			roiRB_ = buttonBar_.addButton( Localizer.getString("Adaptive_Template_Setup_ROI_SetupRB_Label"),
				Localizer.getString("Adaptive_Template_Setup_ROI_SetupRB_Tooltip") );
			differenceImageRB_ = buttonBar_.addButton( Localizer.getString("Greyscale_Temp_Setup_DifferenceRB_Label"),
				Localizer.getString("Greyscale_Temp_Setup_DifferenceRB_Tooltip") );
			displayRB_ = buttonBar_.addButton( Localizer.getString("Display"),
				Localizer.getString("Setup_DisplayRB_Tooltip") );

			// An anonymous subclass forwards edits of the Find Shape List ROI to setSearchROI,
			// which writes, retrains and reruns. Edits of other ROIs are not forwarded.
			imagePanel_ = new BaseImagePanel( toolInstance_, setupNotifier_ )
				{
					// A callback from the BaseImagePanel allowing the parent setup panel to
					// know when an ROI name has had its position or size changed
					// (but not necessarily commited to the toolport yet).
					protected void roiChanged( BaseImagePanel.PortROI portROI )
					{
						if( portROI.getPortName().equals( "Find Shape List" ) )
							AdaptiveTemplateSetupPanel.this.setSearchROI( portROI );
					}
				};
			addPanelUpperHalf();
			// createROIs registers ports on imagePanel_, so it must follow that panel's
			// construction.
			createROIs();
		}

		// This is a convenience function to create the lower half.
		private void createLowerHalf()
		{
			generalPane_ = new BaseGeneralPane( toolInstance_, setupNotifier_, true, imagePanel_);

			roiSection_ = createOuterSetupPanel( toolInstance_ );
			// The difference-image card leaves the lower half empty, because entering it swaps
			// differenceImagePanel_ into the upper half instead.
			JPanel emptyDiffPanel = new JPanel();


			// Built once here and shown only while the difference card has swapped it into
			// outerImagePanel_.
			differenceImagePanel_ = new BaseImagePanel( toolInstance_, setupNotifier_ );
			differenceImagePanel_.setVisible( true );
			differenceImagePanel_.roiEditor_.setImageNameVisible( true );
			differenceImagePanel_.setPreferredSize( new Dimension ( 436, 321 ) );

			// The display pane lists the outputs described by getToolOutput, so its table includes
			// the Difference Image port and no success port.
			ToolSetupSupport.ToolOutput toolOutput = AdaptiveTemplateSetup.getToolOutput( ToolSetupSupport.createToolOutput( 136 ) );
			displayPane_ = new BaseDisplayPane( this, toolOutput );		// Runtime Display Pane
			displayPane_.setSetupROIs(setupROIs_);

			addPanelLowerHalf();
			// These tags must match the ones actionPerformed shows for each button.
			lowerHalf_.add( generalPane_, generalTag_ );
			lowerHalf_.add( roiSection_, roiTag_ );
			lowerHalf_.add( emptyDiffPanel, differenceImageTag_ );
			lowerHalf_.add( displayPane_, displayTag_ );
		}

		private JPanel createOuterSetupPanel( Runnable1 tool )
		{
			JPanel roiPanel = createROIPanel(tool);

			JPanel outerPanel = new JPanel(new VerticalFlowLayout());
			outerPanel.add(roiPanel);

			return outerPanel;
		}
		private JPanel createROIPanel( Runnable1 tool )
		{
			// Major tick spacing of 1 with snapping keeps the width at whole steps.
			filterWidthSlider_ = new PatchableIntegerSlider( tool, "Filter Width" );
			if( !ToolSetupSupport.useSystemFont() )
				filterWidthSlider_.setPreferredSize( new Dimension( 300, 50 ) );
			else
				filterWidthSlider_.setPreferredSize( new Dimension( 380, 50 ) );
			filterWidthSlider_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
			if( !ToolSetupSupport.useSystemFont() )
				filterWidthSlider_.setFont( BaseSetupPanel.PLAIN_FONT );
			filterWidthSlider_.setMajorTickSpacing( 1 );
			filterWidthSlider_.setPaintLabels( true );
			filterWidthSlider_.setPaintTicks( true );
			filterWidthSlider_.setSnapToTicks( true );
			filterWidthSlider_.setToolTipText(Localizer.getString("Adaptive_Template_Setup_Filter_Width_Tooltip"));
			filterWidthSlider_.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					// Intermediate drag values are ignored, so the tool is written, trained and
					// run once per release rather than at every step.
					if( !filterWidthSlider_.getValueIsAdjusting() )
						setFilterWidth( filterWidthSlider_ ) ;
				}
			});

			JPanel filterWidthPanel = new JPanel();
			filterWidthPanel.setLayout( new BorderLayout() );
			Font borderPlainFont = this.getFont();
			if( !ToolSetupSupport.useSystemFont() )
				borderPlainFont = BaseSetupPanel.PLAIN_FONT;
			filterWidthPanel.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), Localizer.getString("Adaptive_Template_Setup_Filter_Width"),
					1, 2, borderPlainFont, Color.BLACK ) );
			filterWidthPanel.add( filterWidthSlider_ );

			// The orange border matches the orange color given to the Find Shape List ROI in
			// createROIs.
			JPanel trainPanel = new JPanel();
			Font borderFont = this.getFont();
			if( !ToolSetupSupport.useSystemFont() )
				borderFont = BaseSetupPanel.BOLD_FONT;
			trainPanel.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder( Color.ORANGE ), Localizer.getString("Adaptive_Template_Setup_Train_ROITitle"), 1, 2, borderFont, Color.BLACK ) );
			((FlowLayout)trainPanel.getLayout()).setAlignment( FlowLayout.LEFT );
			if( !ToolSetupSupport.useSystemFont() )
				trainPanel.setPreferredSize( new Dimension( 300, 120 ) );
			trainPanel.add( filterWidthPanel );
			JPanel trainAlignPanel = new JPanel();
			((FlowLayout)trainAlignPanel.getLayout()).setAlignment( FlowLayout.LEFT );
			trainAlignPanel.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );
			trainAlignPanel.add( trainPanel );


			JPanel outerTrainPanel = new JPanel();
			outerTrainPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)outerTrainPanel.getLayout()).setAlignment( 0 );
			outerTrainPanel.setBorder( new EmptyBorder( -3, -2, 0, 0 ) );
			outerTrainPanel.setVisible(false);
			outerTrainPanel.add(trainAlignPanel);

			return trainPanel;
		}

		public void toolCreated()
		{
			super.toolCreated();
			// Resets the display pane to the tool's defaults after the base class has handled tool
			// creation.
			displayPane_.setDefaults(toolInstance_);
		}

		/**
		 * Leaves the current card before storing the new ordinal, but does not enter the new card.
		 * enterPanel later clicks the matching button to show it.
		 */
		void setSetupOrdinal(int ordinal)
		{
			//Exit the current card
			exitCardPanel();
			ordinal_ = ordinal;
		}

		int getSetupOrdinal()
		{
			return ordinal_;
		}
		/**
		 * Reloads the upper image and refreshes whichever card is current. Without a valid image
		 * it falls back to General and disables ROI setup.
		 */
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);
			imagePanel_.roiEditor_.setWatermarkVisible(false);

			boolean imageOK = AdaptiveTemplateSetup.this.isValidImageInPort();
			if (imageOK)
			{
				// Any exception while loading the input image is swallowed, which leaves the ROI
				// button in its previous state.
				try
				{
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage)imagePort.getValue();
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);

					initializing_ = true;		// Allow ROI setup.
					roiRB_.setEnabled(true);
					initializing_ = false;
				}
				catch ( Exception e ){}

				// Only the current card is refreshed. The ROI card checks that the search ROI
				// still fits the image, the display card reloads port values and result ROIs, the
				// difference card reloads its image, and General needs nothing.
				switch (ordinal_)
				{
				case ROI_ORDINAL:
					imagePanel_.updateROIs();
					try
					{
						BaseROI roi = imagePanel_.getBaseROI("Find Shape List");
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						if(!imagePanel_.roiEditor_.areROIExtentsValid(roi))
							roiOffImage("Find Shape List", AdaptiveTemplateSetup.this, ROI_ORDINAL);
					}
					catch(Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
					break;

				case DISPLAY_ORDINAL:
					displayPane_.updatePortValues();
					displayPane_.updateROIs(toolExecutionState_);
					imagePanel_.updateROIs();
					break;

				case DIFFERENCE_IMAGE_ORDINAL:
					showDiffImageValues();
					break;
				}
			}
			else	// No image
			{
				// Do our best to prevent null pointer exception.
				exitCardPanel();
				// The ordinal is reset without entering the General card, so no image-dependent
				// card stays active.
				ordinal_ = GENERAL_ORDINAL;
				// Now disable image-based setups.
				roiRB_.setEnabled(false);
			}
		}

		/**
		 * Rebinds the slider, general pane and difference panel along with the base panel, so all
		 * of them follow the new tool.
		 */
		protected void setToolInstance( Runnable1 tool )
		{
			super.setToolInstance( tool );
			filterWidthSlider_.setToolInstance( tool );
			generalPane_.setToolInstance( tool );
			differenceImagePanel_.setToolInstance( tool );
		}

		/**
		 * Each branch exits the card for the old ordinal before changing it, because exitCardPanel
		 * reads ordinal_ to undo that card, for example swapping the difference panel back out.
		 * The new card is then entered and shown.
		 */
		public void actionPerformed( ActionEvent event )
		{
			Object source = event.getSource();
			if( source == generalRB_ )
			{
				exitCardPanel();
				ordinal_ = GENERAL_ORDINAL;
				enterCardPanel();
					cardlayout_.show( lowerHalf_, generalTag_ );
			}
			else if( source == roiRB_ )
			{
				exitCardPanel();
				ordinal_ = ROI_ORDINAL;
				enterCardPanel();
					cardlayout_.show( lowerHalf_, roiTag_ );
			}
			else if( source == differenceImageRB_ )
			{
				exitCardPanel();
				ordinal_ = DIFFERENCE_IMAGE_ORDINAL;
				enterCardPanel();
				cardlayout_.show( lowerHalf_, differenceImageTag_ );
			}
			else if( source == displayRB_ )
			{
				exitCardPanel();
				ordinal_ = DISPLAY_ORDINAL;
				enterCardPanel();
					cardlayout_.show( lowerHalf_, displayTag_ ) ;
			}
		}

		/**
		 * Starts with every active ROI hidden and the editor unlocked, then shows what the new
		 * card needs. If the floating editor is visible but holds another panel's editor, it is
		 * moved to the panel now on screen.
		 */
		private void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;
			// Initially hide all ROIs.
			for( int i = 0 ; i < imagePanel_.activeROIPorts_.size() ; i++ )
			{
				portROI = imagePanel_.activeROIPorts_.get( i );
				portROI.setVisible( false );
			}
			imagePanel_.roiEditor_.setActiveListROILocked(false);	// Unlock the image panel's active ROI.
			Floatable  floatable =  Floatable.getInstance();
			switch( ordinal_ )
			{
			case GENERAL_ORDINAL:
				imagePanel_.roiEditor_.setActiveListROILocked(false);	// Unlock the image panel's active ROI.
				// Make certain that all the ROIs the user has previously set up are shown -- enterCardPanel hides them.
				portROI = imagePanel_.getPortROI("Tool Origin");
				if(portROI != null)
					portROI.setVisible(true);

				imagePanel_.roiEditor_.setActiveListROI(null);
				if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
					imagePanel_.floatSelf();

				break;

			// Only this card makes the search ROI editable and locks it as the editor's active
			// list ROI. Tool Origin is shown only when showToolOriginValue finds it away from
			// zero.
			case ROI_ORDINAL:
				portROI = imagePanel_.getPortROI("Tool Origin");
				if(portROI != null)
					portROI.setVisible(showToolOriginValue());

				portROI = imagePanel_.getPortROI("Find Shape List");
				if( portROI != null )
				{
					portROI.setVisible(true);
					portROI.setEditable(true);
					imagePanel_.roiEditor_.setActiveListROI(((ShapeListROI)portROI.getROI()));
					imagePanel_.roiEditor_.setActiveListROILocked(true);
				}
				if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
					imagePanel_.floatSelf();
				break;

			// Swaps the upper image panel for the difference panel and loads its image. It then
			// posts notification 14, with the difference editor, onto the event queue so it runs
			// after this handler returns.
			case DIFFERENCE_IMAGE_ORDINAL:
				imagePanel_.roiEditor_.setActiveListROILocked(false);	// Unlock the image panel's active ROI.
				portROI = imagePanel_.getPortROI("Shape List");
				if( portROI != null )
					portROI.setEditable(false);
				imagePanel_.roiEditor_.setActiveListROI(null);

				outerImagePanel_.remove( imagePanel_ );
				outerImagePanel_.add( differenceImagePanel_ );
				upperHalf_.validate();
				upperHalf_.repaint();

				showDiffImageValues();

				if(floatable.isVisible() && floatable.getPanel() != differenceImagePanel_.roiEditor_)
					differenceImagePanel_.floatSelf();
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							setupNotifier_.fireNotification( 14,
								this, differenceImagePanel_.roiEditor_ );
						}
					});
				break;

			// The table is built at most once per panel entry: enterPanel clears
			// displaySetupInitialized_, so the first display visit after each entry rebuilds it.
			case DISPLAY_ORDINAL:
				if( !displaySetupInitialized_ )	// Initialization of display panel is deferred until displayRB is clicked.
				{
					displayPane_.updateTable(toolInstance_);	// Set up the table.
					displaySetupInitialized_ = true;
				}
				// Refresh the port values.
				displayPane_.updatePortValues();
				// Now the table is set. Set up results.
				displayPane_.updateROIs(toolExecutionState_);
				imagePanel_.updateROIs();
				if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
					imagePanel_.floatSelf();
				break;
			}

			// On every card except the difference one, warns when the search ROI lies outside the
			// image. A missing Find Shape List ROI throws here, and its message is shown instead.
			if(ordinal_ != DIFFERENCE_IMAGE_ORDINAL)
			{
				try
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					portROI = imagePanel_.getPortROI("Find Shape List");
					if(!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
						roiOffImage("Find Shape List", AdaptiveTemplateSetup.this, ROI_ORDINAL);
				}
				catch(Exception e)
				{
					displayErrorMessage(e.getMessage());
				}
			}
		}

		/**
		 * Undoes only what enterCardPanel did for the current ordinal. The ROI card hides the
		 * search ROI and makes it non-editable, and the difference card swaps the normal image
		 * panel back, notifies and redisplays its image. General and display have nothing to undo.
		 */
		private void exitCardPanel()
		{
			switch( ordinal_ )
			{
			case GENERAL_ORDINAL:
				break;

			case ROI_ORDINAL:
				updateROIs( false );
				break;

			case DIFFERENCE_IMAGE_ORDINAL:
				outerImagePanel_.remove( differenceImagePanel_ );
				outerImagePanel_.add( imagePanel_ );

				setupNotifier_.fireNotification( 14,
					this, imagePanel_.roiEditor_ );
				upperHalf_.validate();
				upperHalf_.repaint();
				// Show latest image at this point.
				showImageValues();
				break;
			}
		}

		public void updateROIs( boolean bShow )
		{
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_.getPortROI("Tool Origin");
			// Tool Origin visibility ignores bShow and follows showToolOriginValue.
			if(portROI != null)
				portROI.setVisible(showToolOriginValue());

			portROI = imagePanel_.getPortROI("Find Shape List");
			if( portROI != null )
			{
				portROI.setVisible(bShow);
				portROI.setEditable(bShow);
			}
		}

		/**
		 * Runs with initializing_ raised throughout, so the slider refresh below cannot trigger
		 * setFilterWidth.
		 */
		public void enterPanel()
		{
			initializing_ = true;
			displaySetupInitialized_ = false;
			super.enterPanel();
			showImageValues();		// Display the image we are about to use.
			boolean imageOK = AdaptiveTemplateSetup.this.isValidImageInPort();

			String portName;
			// A new tool gets a default search ROI. newTool_ is cleared only when
			// displayDefaultROI reports success, so a failure is retried on the next entry.
			if(newTool_)
			{
				try
				{
					portName = "Find Shape List";
					if(AdaptiveTemplateSetup.this.setupPanel_.displayDefaultROI(portName, AdaptiveTemplateSetup.this))
						newTool_ = false;
				}
				catch(Exception ex)
				{
					AdaptiveTemplateSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}


			Font borderFont = roiSection_.getFont();
			if( !ToolSetupSupport.useSystemFont() )
				borderFont = BaseSetupPanel.BOLD_FONT;

			try
			{
				// Errors from updateActuals or the slider refresh are ignored, so the rest of the
				// panel still opens.
				updateActuals();
				filterWidthSlider_.refresh();
			}
			catch ( Exception e )
			{
			}

			generalPane_.enterPanel();

			if (!imageOK)
			{
				// Prevent runtime errors.
				exitCardPanel();
				ordinal_ = GENERAL_ORDINAL;
				// Don't allow certain setups.
				roiRB_.setEnabled(false);
			}
			else
				roiRB_.setEnabled(true);

			// Clicking the button for the stored ordinal goes through actionPerformed, which exits
			// and re-enters that card and shows it. An ordinal outside 0 to 3 shows no card.
			switch (ordinal_)
			{
			case GENERAL_ORDINAL:
				generalRB_.doClick();
				break;

			case ROI_ORDINAL:
				roiRB_.doClick();
				break;

			case DIFFERENCE_IMAGE_ORDINAL:
				differenceImageRB_.doClick();
				break;

			case DISPLAY_ORDINAL:
				displayRB_.doClick();
				break;
			}

			initializing_ = false;
		}

		/**
		 * Releases and unlocks the editor's active ROI and lets the general pane exit, then fires
		 * notification 4.
		 */
		public void exitPanel()
		{
			super.exitPanel();
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			imagePanel_.roiEditor_.setActiveListROI(null);
			generalPane_.exitPanel();
			setupNotifier_.fireNotification( 4, this );
		}

		public void updateActuals()
		{
		}
		/**
		 * Registers both ROI ports on the image panel with their colors, and records the same
		 * names and colors in setupROIs_ for the display pane.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName( "Tool Origin", false, Color.RED );
				setupROIs_.put("Tool Origin", Color.RED);
			imagePanel_.addROIPortName( "Find Shape List", false, Color.ORANGE );
				setupROIs_.put("Find Shape List", Color.ORANGE);

			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Find Shape List" );
			if(portROI != null)
				portROI.setToolTipText(Localizer.getString("Adaptive_Template_Setup_Train_ROI_Tooltip"));
		}

		/**
		 * Any failure, such as a missing port or a null value, clears the difference panel's image
		 * and shows the error message.
		 */
		private void showDiffImageValues()
		{
			try
			{
				String imagePortName = "Difference Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1)imagePropRef.getProperty();
				VTImage vtImage = (VTImage)imagePort.getValue();
				WTImage wtImage = (WTImage)vtImage.getAsWTBase();
				differenceImagePanel_.updateImage(wtImage);
				differenceImagePanel_.setVisible( true );
			}
			catch (Exception ex)
			{
				differenceImagePanel_.updateImage(null);
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Returns false when the origin is exactly (0, 0) with angle 0, when the property is
		 * missing, or on any error; otherwise it returns true. For example, (0, 0) with angle 5
		 * gives true.
		 */
		private boolean showToolOriginValue()
		{
			boolean showToolOrigin = false;
			try
			{
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				if(originPropRef != null)
				{
					Port1 originPort = (Port1)originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					if(wtOrigin.getPoint().getX() == 0.0 &&
						wtOrigin.getPoint().getY() == 0.0 &&
						wtOrigin.getAngle() == 0.0)
						showToolOrigin = false;
					else
						showToolOrigin = true;
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}

			return showToolOrigin;
		}

		/**
		 * Writes the new Train ROI to the Find Shape List port and retrains the tool.
		 */
		private void setTrainROI( BaseImagePanel.PortROI portROI )
		{
			// Unlike setSearchROI, this retrains without running the tool and refreshes just the
			// search ROI. It also passes the extra true flag to checkForROIOffImage.
			try
			{
				ShapeListROI roi = (ShapeListROI)portROI.getROI();

				if(writeFindShapeListROItoPort(roi))
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);

					((TrainableTool1)toolInstance_).train();
					imagePanel_.updateROI( "Find Shape List" );
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Find Shape List", AdaptiveTemplateSetup.this, true);
			}
		}

		/**
		* Writes the search ROI to the Find Shape List port, retrains and reruns the tool and updates the ROIs.
		*/
		private void setSearchROI( BaseImagePanel.PortROI portROI )
		{
			try
			{
				ShapeListROI roi = (ShapeListROI)portROI.getROI();

				// Training and running happen only when the write succeeded, so a null ROI or a
				// missing port leaves the tool unchanged.
				if(writeFindShapeListROItoPort(roi))
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					((TrainableTool1)toolInstance_).train();
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(e, "Find Shape List", AdaptiveTemplateSetup.this);
			}
		}

		@SuppressWarnings("boxing")
		private void setFilterWidth( PatchableRealSlider realSlider )
		{
			try
			{
				// Skips the write while controls are being set from tool values or the slider is
				// refreshing, so programmatic changes do not retrain the tool.
				if( !initializing_ && !realSlider.inRefresh() )
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					realSlider.writeToDevice();
					// The width is written before train and run, so the ROIs redrawn afterwards
					// reflect the new width.
					imagePanel_.updateROI( "Find Shape List" );
					((TrainableTool1)toolInstance_).train();
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch( Exception e )
			{
				checkForROIOffImage(e, "Find Shape List", AdaptiveTemplateSetup.this);
			}
		}
	} // We are now out of AdaptiveTemplateSetupPanel, the inner class

	/**
	 * Extends the base chunk with the info-page ordinal as a trailing colon-separated field. It
	 * defaults to 0 when the field is absent.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		protected int infoOrdinal_ = 0;

		public String getChunkString()
		{
			String chunkString = super.getChunkString();

			Integer infoOrdinal = new Integer(infoOrdinal_);
			// For example, a base string S with infoOrdinal_ 2 gives S followed by ":2".
			String customChunkString = chunkString + ":" + infoOrdinal.toString();

			return customChunkString;
		}

		protected void create(String chunkString)
		{
			super.create(chunkString);
			if(strTok_ != null)
			{
				// The extra field is read only for version 1 chunks that still have a token;
				// otherwise infoOrdinal_ keeps its value. A non-numeric token makes the Integer
				// constructor throw NumberFormatException out of create.
				if(version_ == 1 && strTok_.hasMoreTokens())
				{
					Integer ordinal = new Integer(strTok_.nextToken().trim());
					infoOrdinal_ = ordinal.intValue();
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

/*
 * Displays the results of a color-check tool in a setup window: the allowed and actual color
 * difference, a pass/fail state, and the trained and average colors. The outer class declares the
 * tool's eight ports and owns a number format that the inner panel uses for every numeric label.
 * The panel builds its Swing widgets once, in its constructor, and then fills them from one of two
 * sources. With a null map it reads the tool's own port properties, which happens when the panel
 * is entered. Otherwise it reads a map of reported values keyed by full tool name plus port name,
 * which happens on each imageChanged. Port names are plain strings that must match across
 * getToolOutput, the ROI registrations and every lookup.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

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
import vdi.VTBoolean;
import vdi.VTColor;
import vdi.VTImage;
import vdi.VTReal;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper that owns the summary panel and the formatter shared by all of the panel's
 * numeric labels.
 */
public class ColorCheckerRuntime
	extends BaseToolRuntime
{
	/**
	 * Formats every number the panel shows; configured once in the constructor and only read
	 * afterwards.
	 */
	DecimalFormat numberFormat_;

	public ColorCheckerRuntime( Tool1 toolInstance, SetupNotifier setupNotifier )
	{
		super( toolInstance, setupNotifier );

		// The inner panel reads numberFormat_ from this runtime; its constructor only sets literal
		// "0.0" texts and formats no numbers itself.
		runtimePanel_ = new ColorCheckerSummaryPanel(	toolInstance,
														setupNotifier );
	
		// No grouping, at most two fraction digits with trailing zeros dropped, and at least one
		// integer digit: 3.14159 shows as 3.14, 7.0 as 7 and 0.5 as 0.5.
		numberFormat_ = new DecimalFormat( "######0.##" );
		numberFormat_.setGroupingUsed( false );
		// getDecimalFormatSymbols returns a copy, so the localized infinity and NaN texts take
		// effect only once the edited symbols are set back on the format.
		DecimalFormatSymbols symbols = numberFormat_.getDecimalFormatSymbols();
		symbols.setInfinity( Localizer.getString( "Infinity" ) );
		symbols.setNaN( Localizer.getString( "NaN" ) );
		numberFormat_.setDecimalFormatSymbols( symbols );
	}

	/**
	 * Declares the tool's ports in a fixed order. Each name here is also used as a literal key by
	 * the panel's property lookups, map lookups and ROI registrations, so renaming a port means
	 * changing every matching string.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		ToolSetupSupport.ToolOutput	toolOutput =
						ToolSetupSupport.createToolOutput( 113 );

		toolOutput.addPort( "Input Image", DataType.kImage, false );
		toolOutput.addPort( "Tool Origin", DataType.kOrigin, false );
		toolOutput.addPort( "Color In Tolerance", DataType.kBoolean, false );
		toolOutput.addPort( "Actual Color Difference", DataType.kReal, false );
		toolOutput.addPort( "Average Color", DataType.kColor, false );
		toolOutput.addPort( "Trained Color", DataType.kColor, false );
		toolOutput.addPort( "Maximum Allowed Color Difference", DataType.kReal, false );
		toolOutput.addPort( "Shape List", DataType.kShapeList, false );

		return	toolOutput;
	}

	/**
	 * Setup card showing the check result: a read-only slider for the allowed difference, the
	 * actual difference, a pass/fail label, and swatches with R/G/B values for the trained and
	 * average colors. It also drives the Shape List and Tool Origin ROIs drawn over the image.
	 */
	class ColorCheckerSummaryPanel
		extends BaseRuntimePanel
	{
		/**
		 * Set to true for the span of the constructor and of enterPanel, and back to false when
		 * each of them finishes.
		 */
		private boolean initializing_ = true; // True while doing initial setup
		/**
		 * Selects which card enterPanel activates; only 0 has any behaviour in enterCardPanel.
		 */
		private int ordinal_;
	
		private JSlider			maxDifferenceSlider_;
		private JLabel			actualText_;
		private	JLabel			passedText_;

		/**
		 * Borderless buttons used as color swatches: content-area filling is off but the button is
		 * opaque, so the background color set later is what gets painted.
		 */
		private JButton			trainedColor_;
		private JButton			trainedColor0_;
		private JButton			actualColor_;
		
		private JLabel			trainedRedText_;
		private JLabel			trainedGreenText_;
		private JLabel			trainedBlueText0_;
		private JLabel			trainedRedText0_;
		private JLabel			trainedGreenText0_;
		private JLabel			trainedBlueText_;
		private JLabel			actualRedText_;
		private JLabel			actualGreenText_;
		private JLabel			actualBlueText_;
		
		private static final	String COLOR_PATTERN = "###0.##";

		ColorCheckerSummaryPanel( Tool1 toolInstance, SetupNotifier setupNotifier )
		{
			super( toolInstance, setupNotifier );

			// The port list comes from the same static definition the runtime publishes, so the
			// panel and the runtime agree on names and types.
			toolRuntimePorts_ = ColorCheckerRuntime.getToolOutput();

			addPanelUpperHalf();
			addPanelLowerHalf();

			// Set up ROIs that can be edited in the image panel.
			createROIs();

			// Make the main panel for the bottom half of the setup window.
			JPanel passOuterSection = new JPanel();
			// Negative insets pull the content outward, offsetting the 5-pixel gaps FlowLayout
			// adds by default so the nested sections sit tighter.
			passOuterSection.setBorder( new EmptyBorder( -1, -5, -5, -5 ) );
			( (FlowLayout) passOuterSection.getLayout() ).setAlignment( FlowLayout.LEFT );
			
			JPanel trainSection = new JPanel();
			passOuterSection.add( trainSection );
			// Vertical stacking puts the pass/fail row above the options row.
			trainSection.setLayout( new VerticalFlowLayout() );
			( (VerticalFlowLayout) trainSection.getLayout() ).
				setAlignment( FlowLayout.LEFT );
				
			// Panel to hold the pass/fail status.
			JPanel passPanel = new JPanel();
			( (FlowLayout) passPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
			passPanel.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );
			JLabel passedLabel = new JLabel( Localizer.getString( "Pass/Fail" ) );	//$NON-NLS-1$
			// The same test recurs throughout: when useSystemFont is false, fixed fonts and
			// preferred sizes are applied; when it is true, the look-and-feel defaults are kept.
			if ( !ToolSetupSupport.useSystemFont() )
			{
				passedLabel.setFont( PLAIN_FONT );
			}			
			// Starts as Failed in the fail color until a result arrives; displayRunResults later
			// compares this text to decide the Shape List ROI color.
			passedText_ = new JLabel( Localizer.getString( "Failed" ) );	//$NON-NLS-1$
			if ( !ToolSetupSupport.useSystemFont() )
			{
				passedText_.setFont( PLAIN_FONT );
			}
			passedText_.setForeground( DISPLAY_VALUE_FAIL_COLOR );
			passPanel.add( passedLabel );
			passPanel.add( passedText_ );
			trainSection.add( passPanel );

			JPanel optionsSection = new JPanel();
			optionsSection.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );
			trainSection.add( optionsSection );
			( (FlowLayout) optionsSection.getLayout() ).setAlignment( FlowLayout.LEFT );
						
			// Panel to hold the max color difference slider control.
			JPanel diffOuterPanel = new JPanel();
			diffOuterPanel.setBorder( new EmptyBorder( -5, -7, -5, -5 ) );			
			diffOuterPanel.setLayout( new VerticalFlowLayout() );
			( (VerticalFlowLayout) diffOuterPanel.getLayout() ).
				setAlignment( FlowLayout.LEFT );
			optionsSection.add( diffOuterPanel );

			JPanel colorDiffPanel = new JPanel();
			colorDiffPanel.setLayout( new VerticalFlowLayout() );
			( (VerticalFlowLayout) colorDiffPanel.getLayout() ).
				setAlignment( FlowLayout.LEFT );
			// f is the title font for the difference and trained-color borders; plainFont below
			// serves the nested max-difference border and the actual-color border.
			Font f = colorDiffPanel.getFont();
			if ( !ToolSetupSupport.useSystemFont() )
			{
				f = BOLD_FONT;
			}
			colorDiffPanel.setBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
											Localizer.getString( "Color_Checker_Setup_Color_Diff_BorderTitle" ),
											TitledBorder.LEFT,
											TitledBorder.TOP,
											f,
											Color.BLACK ) );
			diffOuterPanel.add( colorDiffPanel );
			diffOuterPanel.add( Box.createVerticalStrut( 26 ) );

			JPanel maxDiffPanel = new JPanel();
			maxDiffPanel.setLayout( new BorderLayout() );
			Font plainFont = colorDiffPanel.getFont();
			if ( !ToolSetupSupport.useSystemFont() )
			{
				plainFont = PLAIN_FONT;
			}
			maxDiffPanel.setBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
												Localizer.getString( "Color_Checker_Setup_Max_Diff_BorderTitle" ),
												TitledBorder.LEFT,
												TitledBorder.TOP,
												plainFont,
												Color.BLACK ) );
			maxDiffPanel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Max_Diff_Tooltip" ) );
			colorDiffPanel.add( maxDiffPanel );

			// Range 0 to 50; values set later outside it are clamped by the slider model, so a
			// reported maximum of 75 displays as 50.
			maxDifferenceSlider_ = new JSlider( 0, 50 );
			maxDifferenceSlider_.setUI( new BaseRuntimePanel.SetupSliderUI( maxDifferenceSlider_ ) );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				maxDifferenceSlider_.setPreferredSize( new Dimension( 190, 50 ) );
			}
			maxDifferenceSlider_.setBackground( BACKGROUND_COLOR );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				maxDifferenceSlider_.setFont( PLAIN_FONT );
			}
			// Major spacing must be set before the label table is read, because JSlider builds its
			// default labels from it: six labels, at 0, 10, 20, 30, 40 and 50.
			maxDifferenceSlider_.setMajorTickSpacing( 10 );
			maxDifferenceSlider_.setPaintLabels( true );
			maxDifferenceSlider_.setPaintTicks( true );
			maxDifferenceSlider_.setMinorTickSpacing( 2 );
			// Each tick label is its own JLabel, so the plain font is applied to every entry of
			// the generated table.
			if ( !ToolSetupSupport.useSystemFont() )
			{
				@SuppressWarnings("unchecked")
				Dictionary<Object, JLabel> table = maxDifferenceSlider_.getLabelTable();
				Enumeration labels = table.elements();
				while ( labels.hasMoreElements() )
				{
					JLabel tickLabel = (JLabel) labels.nextElement();
					tickLabel.setFont( PLAIN_FONT );
				}
			}
			maxDiffPanel.add( maxDifferenceSlider_, BorderLayout.CENTER );

			JPanel actualDiffPanel = new JPanel();
			( (FlowLayout) actualDiffPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
			actualDiffPanel.setBorder( new EmptyBorder( 0, 0, 3, 0 ) );
			JLabel actualLabel = new JLabel( Localizer.getString( "Actual" ) );		//$NON-NLS-1$
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualLabel.setFont( PLAIN_FONT );
			}
			actualLabel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Actual_Diff_Tooltip" ) );
			actualDiffPanel.add( actualLabel );
			// Placeholder until the first Actual Color Difference value is formatted into it.
			actualText_ = new JLabel( "0.0" );	//$NON-NLS-1$
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualText_.setFont( PLAIN_FONT );
			}
			actualText_.setHorizontalAlignment( SwingConstants.LEFT );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualText_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			actualDiffPanel.add( actualText_ );
			colorDiffPanel.add( actualDiffPanel );

			// The trained and actual color panels.
			JPanel colorOuterPanel = new JPanel();
			// Stacks the trained-color box above the actual-color box.
			colorOuterPanel.setLayout( new VerticalFlowLayout() );
			( (VerticalFlowLayout) colorOuterPanel.getLayout() ).
				setAlignment( FlowLayout.LEFT );
			colorOuterPanel.setBorder( new EmptyBorder( -5, -5, 0, 0 ) );
			optionsSection.add( colorOuterPanel );
			JPanel trainedColorPanel = new JPanel();
			trainedColorPanel.setLayout( new GridBagLayout() );
			trainedColorPanel.setBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
											Localizer.getString( "Color_Checker_Setup_Trained_Color_BorderTitle" ),
											TitledBorder.LEFT,
											TitledBorder.TOP,
											f,
											Color.BLACK ) );
			JPanel actualColorPanel = new JPanel();
			actualColorPanel.setLayout( new GridBagLayout() );
			actualColorPanel.setBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
											Localizer.getString( "Color_Checker_Setup_Actual_Color_BorderTitle" ),
											TitledBorder.LEFT,
											TitledBorder.TOP,
											plainFont,
											Color.BLACK ) );
			colorOuterPanel.add( trainedColorPanel );
			colorOuterPanel.add( actualColorPanel );
			colorOuterPanel.add( Box.createVerticalStrut( 20 ) );
			
			// The trained color.
			trainedColor_ = new JButton( "" );
			trainedColor_.setFocusable( false );
			trainedColor_.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			trainedColor_.setContentAreaFilled( false );
			trainedColor_.setOpaque( true );
			trainedColor_.setBackground( Color.WHITE );
			trainedColor_.setToolTipText( Localizer.getString( "Color_Checker_Setup_Trained_Color_Tooltip" ) );
			trainedColor_.setPreferredSize( new Dimension( 40, 40 ) );
			JLabel trainedRedLabel = new JLabel( Localizer.getString( "Color_Checker_Setup_Red_Label" ) );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedRedLabel.setFont( PLAIN_FONT );
			}
			trainedRedLabel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Trained_Color_Values_Tooltip" ) );
			JLabel trainedGreenLabel = new JLabel( Localizer.getString( "Color_Checker_Setup_Green_Label" ) );
			trainedGreenLabel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Trained_Color_Values_Tooltip" ) );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedGreenLabel.setFont( PLAIN_FONT );
			}
			JLabel trainedBlueLabel = new JLabel( Localizer.getString( "Color_Checker_Setup_Blue_Label" ) );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedBlueLabel.setFont( PLAIN_FONT );
			}
			trainedBlueLabel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Trained_Color_Values_Tooltip" ) );
			trainedRedText_ = new JLabel( "0.0" );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedRedText_.setFont( PLAIN_FONT );
			}
			trainedRedText_.setHorizontalAlignment( SwingConstants.CENTER );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedRedText_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			trainedGreenText_ = new JLabel( "0.0" );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedGreenText_.setFont( PLAIN_FONT );
			}
			trainedGreenText_.setHorizontalAlignment( SwingConstants.CENTER );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedGreenText_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			trainedBlueText_ = new JLabel( "0.0" );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedBlueText_.setFont( PLAIN_FONT );
			}
			trainedBlueText_.setHorizontalAlignment( SwingConstants.CENTER );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				trainedBlueText_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			// The swatch occupies column 0 across two rows (gridheight 2); the channel names sit
			// in row 0 and their values in row 1 of columns 1 to 3, so each value is centered
			// under its name.
			trainedColorPanel.add( trainedColor_,
								   new GridBagConstraints( 0, 0, 1, 2, 0.0, 0.0,
													  GridBagConstraints.WEST,
													  GridBagConstraints.NONE,
													  new Insets( 0, 5, 5, 10 ),
													  0, 0 ) );
			trainedColorPanel.add( trainedRedLabel,
								   new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
													  GridBagConstraints.CENTER,
													  GridBagConstraints.NONE,
													  new Insets( 0, 0, 0, 10 ),
													  0, 0 ) );
			trainedColorPanel.add( trainedGreenLabel,
								   new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
													  GridBagConstraints.CENTER,
													  GridBagConstraints.NONE,
													  new Insets( 0, 0, 0, 10 ),
													  0, 0 ) );
			trainedColorPanel.add( trainedBlueLabel,
								   new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
													  GridBagConstraints.CENTER,
													  GridBagConstraints.NONE,
													  new Insets( 0, 0, 0, 5 ),
													  0, 0 ) );
			trainedColorPanel.add( trainedRedText_,
								   new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
													  GridBagConstraints.CENTER,
													  GridBagConstraints.NONE,
													  new Insets( 0, 0, 0, 10 ),
													  0, 0 ) );
			trainedColorPanel.add( trainedGreenText_,
								   new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0,
													  GridBagConstraints.CENTER,
													  GridBagConstraints.NONE,
													  new Insets( 0, 0, 0, 10 ),
													  0, 0 ) );
			trainedColorPanel.add( trainedBlueText_,
								   new GridBagConstraints( 3, 1, 1, 1, 0.0, 0.0,
													  GridBagConstraints.CENTER,
													  GridBagConstraints.NONE,
													  new Insets( 0, 0, 0, 5 ),
													  0, 0 ) );
			
			// The actual color.
			actualColor_ = new JButton( "" );
			actualColor_.setFocusable( false );
			actualColor_.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			actualColor_.setContentAreaFilled( false );
			actualColor_.setOpaque( true );
			actualColor_.setBackground( Color.WHITE );
			actualColor_.setToolTipText( Localizer.getString( "Color_Checker_Setup_Actual_Color_Tooltip" ) );
			actualColor_.setPreferredSize( new Dimension( 40, 40 ) );
			JLabel actualRedLabel = new JLabel( Localizer.getString( "Color_Checker_Setup_Red_Label" ) );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualRedLabel.setFont( PLAIN_FONT );
			}
			actualRedLabel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Actual_Color_Values_Tooltip" ) );
			JLabel actualGreenLabel = new JLabel( Localizer.getString( "Color_Checker_Setup_Green_Label" ) );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualGreenLabel.setFont( PLAIN_FONT );
			}
			actualGreenLabel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Actual_Color_Values_Tooltip" ) );
			JLabel actualBlueLabel = new JLabel( Localizer.getString( "Color_Checker_Setup_Blue_Label" ) );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualBlueLabel.setFont( PLAIN_FONT );
			}
			actualBlueLabel.setToolTipText( Localizer.getString( "Color_Checker_Setup_Actual_Color_Values_Tooltip" ) );
			actualRedText_ = new JLabel( "0.0" );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualRedText_.setFont( PLAIN_FONT );
			}
			actualRedText_.setHorizontalAlignment( SwingConstants.CENTER );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualRedText_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			actualGreenText_ = new JLabel( "0.0" );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualGreenText_.setFont( PLAIN_FONT );
			}
			actualGreenText_.setHorizontalAlignment( SwingConstants.CENTER );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualGreenText_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			actualBlueText_ = new JLabel( "0.0" );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualBlueText_.setFont( PLAIN_FONT );
			}
			actualBlueText_.setHorizontalAlignment( SwingConstants.CENTER );
			if ( !ToolSetupSupport.useSystemFont() )
			{
				actualBlueText_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			actualColorPanel.add( actualColor_,
								  new GridBagConstraints( 0, 0, 1, 2, 0.0, 0.0,
													 GridBagConstraints.WEST,
													 GridBagConstraints.NONE,
													 new Insets( 0, 5, 5, 10 ),
													 0, 0 ) );
			actualColorPanel.add( actualRedLabel,
								  new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, 0, 0, 10 ),
													 0, 0 ) );
			actualColorPanel.add( actualGreenLabel,
								  new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, 0, 0, 10 ),
													 0, 0 ) );
			actualColorPanel.add( actualBlueLabel,
								  new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, 0, 0, 5 ),
													 0, 0 ) );
			actualColorPanel.add( actualRedText_,
								  new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, 0, 0, 10 ),
													 0, 0 ) );
			actualColorPanel.add( actualGreenText_,
								  new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, 0, 0, 10 ),
													 0, 0 ) );
			actualColorPanel.add( actualBlueText_,
								  new GridBagConstraints( 3, 1, 1, 1, 0.0, 0.0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, 0, 0, 5 ),
													 0, 0 ) );
			
			// The fully assembled section is added to the base panel's lower half only after all
			// of its children exist.
			lowerHalf_.add( passOuterSection );

			initializing_ = false;
		}

		/**
		 * Registers the two ROI ports drawn over the image, Tool Origin in red and Shape List in
		 * orange; the names must equal the port names so that getPortROI finds them later.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName( "Tool Origin", false, Color.RED );
			imagePanel_.addROIPortName( "Shape List", false, Color.ORANGE );
		}

		/**
		 * Called with a new map of reported port values. Only when the base class accepts the
		 * image are the shape list, slider, trained color and run results refreshed from that map;
		 * otherwise the base result is returned with nothing here changed.
		 */
		@Override
		public boolean imageChanged( Hashtable portValues )
		{
			boolean imageOK = super.imageChanged( portValues );

			if ( imageOK )
			{
				showShapeList( portValues );
				getMaxAllowedColorDiff( portValues );
				getTrainedColor( portValues );
				displayRunResults( portValues );
			}

			return imageOK;
		}

		/**
		 * The image panel keeps its own tool reference, so it is updated alongside the base panel.
		 */
		@Override
		protected void setToolInstance( Runnable1 toolInstance )
		{
			super.setToolInstance( toolInstance );

			imagePanel_.setToolInstance( toolInstance );
		}

		/**
		 * Must be set before enterPanel, which branches on this value.
		 */
		void setSetupOrdinal( int ordinal )
		{
			ordinal_ = ordinal;
		}

		int getSetupOrdinal()
		{
			return ordinal_;
		}

		/**
		 * Hides every port ROI, then for card 0 shows the two this card owns and refreshes the
		 * results from the tool's current port values; any other ordinal leaves all ROIs hidden.
		 */
		private void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;

			imagePanel_.setAllPortROIsInvisible();

			// Turn on the ROIs that belong to the current card panel.
			switch ( ordinal_ )
			{
				case 0:
					portROI =
							  imagePanel_.getPortROI( "Tool Origin" );
					if ( portROI != null )
					{
						// The origin marker is shown only when showToolOriginValue allows it.
						portROI.setVisible( showToolOriginValue() );
					}

					portROI =
							  imagePanel_.getPortROI( "Shape List" );
					if ( portROI != null )
					{
						// The cast expects this port's ROI to be a ShapeListROI; any other type
						// throws ClassCastException, which nothing in this method catches.
						imagePanel_.getROIEditor().
							setActiveListROI(
								(ShapeListROI) portROI.getROI() );
						portROI.setVisible( true );
					}

					// After the ROI changes, a null map makes displayRunResults read from the
					// tool's ports, which also recolors the now-visible shape list.
					imagePanel_.updateROIs();
					displayRunResults( null );
				break;
				default:
				break;
			}
		}

		private void exitCardPanel()
		{
			switch ( ordinal_ )
			{
				case 0:
				break;
				default:
				break;
			}
		}

		/**
		 * Both overloads are empty, so pause requests leave this panel unchanged.
		 */
		@Override
		public void setPollingPaused( boolean pauseIt )
		{
		}

		@Override
		public void setPollingPaused( Hashtable portValues )
		{
		}

		/**
		 * Enters the base panel, shows the current image, reads the slider and trained color
		 * straight from the tool's ports (null map), then activates the card for ordinal_, which
		 * for card 0 also fills the run results.
		 */
		@Override
		public void enterPanel()
		{
			initializing_ = true;

			super.enterPanel();

			showImageValues(); // Display the first image

			// Put initial values in the slider and the trained color.
			getMaxAllowedColorDiff( null );
			getTrainedColor( null );

			switch ( ordinal_ )
			{
				case 0:
					enterCardPanel();
				break;
				default:
				break;
			}

			initializing_ = false;
		}

		/**
		 * Reads the Input Image port directly from the tool, converts its value with getAsWTBase
		 * and passes it to the image panel. A missing property skips the update. Any exception,
		 * such as a null port value or a failed cast, is shown through displayErrorMessage instead
		 * of propagating.
		 */
		protected void showImageValues()
		{
			try
			{
				String imagePortName = "Input Image";
				PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
				if ( imagePropRef != null )
				{
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					imagePanel_.updateImage( wtImage );
				}
			}
			catch ( Exception ex )
			{
				displayErrorMessage( ex.getMessage() );
			}
		}

		/**
		 * Fills three results in turn: difference, average color, then pass/fail. With a null map
		 * each value is read from the tool's own port; otherwise it is taken from the map. An
		 * absent value leaves its labels as they were. An exception skips every later step, so a
		 * failure while reading the difference leaves the color and pass/fail unchanged.
		 */
		private void displayRunResults( Hashtable portValues )
		{
			try
			{
				// Show the color difference result.
				String portName = "Actual Color Difference";
				WTReal wtDiff = null;
				if ( portValues == null )
				{
					PropertyReference propRef = (PropertyReference)
												toolInstance_.getProperty( portName );
					if ( propRef != null )
					{
						Port1 port = (Port1) propRef.getProperty();
						VTReal vtDiff = (VTReal) port.getValue();
						wtDiff = (WTReal) vtDiff.getAsWTBase();
					}
				}
				else
				{
					// Map keys are the full tool name with the port name appended directly.
					wtDiff = (WTReal) portValues.get( fullToolName_ + portName );
				}

				if ( wtDiff != null )
				{
					double actual = wtDiff.getVal();
					// For example, 2.4 shows as 2.4 and 3.0 as 3, through the shared format.
					actualText_.setText( numberFormat_.format( actual ) );
				}

				// Show the actual color.
				portName = "Average Color";
				WTColor wtAveColor = null;
				if ( portValues == null )
				{
					PropertyReference propRef = (PropertyReference)
												toolInstance_.getProperty( portName );
					if ( propRef != null )
					{
						Port1 port = (Port1) propRef.getProperty();
						VTColor vtColor = (VTColor) port.getValue();
						wtAveColor = (WTColor) vtColor.getAsWTBase();
					}
				}
				else
				{
					wtAveColor = (WTColor) portValues.get( fullToolName_ + portName );
				}

				if ( wtAveColor != null )
				{
					// Color's float constructor accepts only 0 to 1, so these channels are divided
					// by 100: R=50, G=100, B=0 gives (0.5, 1.0, 0.0). A channel outside 0 to 100
					// makes the constructor throw IllegalArgumentException, which the catch
					// reports.
					double red = wtAveColor.getR();
					double green = wtAveColor.getG();
					double blue = wtAveColor.getB();
					actualRedText_.setText( numberFormat_.format( red ) );
					actualGreenText_.setText( numberFormat_.format( green ) );
					actualBlueText_.setText( numberFormat_.format( blue ) );
					Color color = new Color( (float) ( red / 100 ), (float) ( green / 100 ), (float) ( blue / 100 ) );
					actualColor_.setBackground( color );
				}

				// Show if the color is in tolerance.
				portName = "Color In Tolerance";
				WTBoolean wtPassed = null;
				if ( portValues == null )
				{
					PropertyReference propRef = (PropertyReference)
												toolInstance_.getProperty( portName );
					if ( propRef != null )
					{
						Port1 port = (Port1) propRef.getProperty();
						VTBoolean vtPassed = (VTBoolean) port.getValue();
						wtPassed = (WTBoolean) vtPassed.getAsWTBase();
					}
				}
				else
				{
					wtPassed = (WTBoolean) portValues.get( fullToolName_ + portName );
				}
				if ( wtPassed != null )
				{
					// Text and color change together, so the label always reads Passed in the pass
					// color or Failed in the fail color.
					if ( wtPassed.getVal() )
					{
						passedText_.setText( Localizer.getString( "Passed" ) );
						passedText_.setForeground( DISPLAY_VALUE_PASS_COLOR );
					}
					else
					{
						passedText_.setText( Localizer.getString( "Failed" ) );	
						passedText_.setForeground( DISPLAY_VALUE_FAIL_COLOR );
					}
				}

				BaseImagePanel.PortROI portROI =
							imagePanel_.getPortROI( "Shape List" );
				// The ROI color follows the label text rather than wtPassed, so when no pass value
				// arrived, the previous state (initially Failed) is reused. Passing uses the
				// ROI-specific pass color; failing reuses the label's fail color.
				if ( portROI != null )
				{
					// Color the shape list by the pass/fail result.
					if ( passedText_.getText().equals( Localizer.getString( "Passed" ) ) )
					{
						portROI.setColor( BaseRuntimePanel.DISPLAY_VALUE_ROI_PASS_COLOR );
					}
					else
					{
						portROI.setColor( BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR );
					}
				}
			}
			catch ( Exception ex )
			{
				displayErrorMessage( ex.getMessage() );
			}
		}

		/**
		 * Acts only on a reported map; with a null map, or no Shape List entry, the ROI keeps its
		 * current geometry. When a Tool Origin entry is present, it is applied to the ROI before
		 * the new list is set.
		 */
		private void showShapeList( Hashtable portValues )
		{
			WTShapeList wtList = null;
			BaseImagePanel.PortROI portROI = null;
			ShapeListROI listROI = null;
			WTOrigin wtOrigin = null;

			try
			{
				// The shape list.
				String portName = "Shape List";
				if ( portValues != null )
				{
					wtList = (WTShapeList) portValues.get( fullToolName_ + portName );
				}

				if ( wtList != null )
				{
					portROI =
						imagePanel_.getPortROI( "Shape List" );
					if ( portROI != null )
					{
						listROI = (ShapeListROI) portROI.getROI();

						// Apply the tool origin if one was reported.
						wtOrigin = (WTOrigin)
							portValues.get( fullToolName_ + "Tool Origin" );

						if ( wtOrigin != null )
						{
							listROI.setOrigin( wtOrigin );
						}
						listROI.setShapeList( wtList );
					}
				}
			}
			catch ( Exception ex )
			{
				displayErrorMessage( ex.getMessage() );
			}
		}

		/**
		 * The port is looked up even when a map is given, because the patched flag always comes
		 * from the port itself. If the property is missing, portPatched stays false and, with a
		 * null map, no value is shown.
		 */
		private void getMaxAllowedColorDiff( Hashtable portValues )
		{
			try
			{
				String portName = "Maximum Allowed Color Difference";
				WTReal wtDiff = null;
				Port1 port = null;
				boolean portPatched = false;

				PropertyReference propRef = (PropertyReference)
											toolInstance_.getProperty( portName );
				if ( propRef != null )
				{
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}
				if ( portValues == null && port != null )
				{
					VTReal vtValue = (VTReal) port.getValue();
					wtDiff = (WTReal) vtValue.getAsWTBase();
				}
				else if ( portValues != null )
				{
					wtDiff = (WTReal) portValues.get( fullToolName_ + portName );
				}
				if ( wtDiff != null )
				{
					// The cast truncates toward zero, so 12.9 shows as 12; the slider then clamps
					// the result to 0 to 50.
					maxDifferenceSlider_.setValue( (int) wtDiff.getVal() );

					// Mark the slider if the value comes from a patched port.
					updatePatchedState( maxDifferenceSlider_, portPatched );
				}
				// Runs after every pass that throws nothing, whether or not a value was found, so
				// once this method has run the slider only displays the value.
				maxDifferenceSlider_.setEnabled( false );
			}
			catch ( Exception ex )
			{
				displayErrorMessage( ex.getMessage() );
			}
		}

		/**
		 * Uses the same source rule as displayRunResults: the tool's port when the map is null,
		 * the map entry otherwise. An absent value leaves the swatch white or at its last color.
		 */
		private void getTrainedColor( Hashtable portValues )
		{
			try
			{
				// Show the trained color.
				String portName = "Trained Color";
				WTColor wtColor = null;
				if ( portValues == null )
				{
					PropertyReference propRef = (PropertyReference)
												toolInstance_.getProperty( portName );
					if ( propRef != null )
					{
						Port1 port = (Port1) propRef.getProperty();
						VTColor vtColor = (VTColor) port.getValue();
						wtColor = (WTColor) vtColor.getAsWTBase();
					}
				}
				else
				{
					wtColor = (WTColor) portValues.get( fullToolName_ + portName );
				}

				if ( wtColor != null )
				{
					double red = wtColor.getR();
					double green = wtColor.getG();
					double blue = wtColor.getB();
					trainedRedText_.setText( numberFormat_.format( red ) );
					trainedGreenText_.setText( numberFormat_.format( green ) );
					trainedBlueText_.setText( numberFormat_.format( blue ) );
					// The same 0 to 100 channel scaling as the average color: R=100, G=50, B=0
					// gives (1.0, 0.5, 0.0).
					Color color = new Color( (float) ( red / 100 ), (float) ( green / 100 ), (float) ( blue / 100 ) );
					trainedColor_.setBackground( color );
				}
			}
			catch ( Exception ex )
			{
				displayErrorMessage( ex.getMessage() );
			}
		}

	}

}

/*
 * Builds and wires the Swing controls that configure the perpendicular region of interest of an
 * origin-finding tool. These cover object polarity, line type, adjustable threshold, noise
 * sensitivity, grey threshold range, reuse of the primary threshold, centering method, and point
 * selection. Every control's listener calls one setter on the panel, such as setPerpNoiseLevel or
 * setPerpPointB, so the control tree built in createPerpROIPanel is the path that user input takes
 * to the tool. Several listeners first check initializing_, so values loaded into the controls
 * while the panel is filled are not sent back. The Patchable controls and CenteringCombo are
 * constructed with the tool instance and a property name, which binds each one to a named property
 * of that tool. The panel also hides one specific error message and pushes display defaults once
 * the tool exists.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.RangeScrollBar;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

/**
 * Tool setup whose content is the inner OriginSetupPanel. Because that panel is an inner class,
 * its listeners can reach the outer setupPanel_ through Origin2Setup.this.
 */
public class Origin2Setup extends BaseToolSetup
{
	/**
	 * Setup panel for the perpendicular search settings. It extends BaseSetupPanel and also
	 * declares itself an ActionListener.
	 */
	class OriginSetupPanel extends BaseSetupPanel implements ActionListener
	 {
		/**
		 * While true, the listeners that test this flag skip their setter calls. The bright and
		 * dark radio buttons, the line type combo and the uses-primary checkbox do not test it, so
		 * their setters still run during initialization.
		 */
		private boolean initializing_ = false;  			// initializing ( disable communication ) ?

		/**
		 * Receives the tool's defaults in toolCreated, so it must be assigned before that method
		 * runs or the call throws.
		 */
		private BaseDisplayPane displayPanel_;
		/**
		 * Combo box bound to one named port of the tool. It overrides writeToDevice to wrap the
		 * selected int in a VTInteger and set it on that port directly.
		 */
		class CenteringCombo extends PatchableAutoComboBox
		{
			/**
			 * The port name is kept so the property can be looked up again at every write, not
			 * only at construction.
			 */
			private String myPortName_;

			public CenteringCombo( Runnable1 toolInstance, String portName )
			{
				super( toolInstance, portName );

				myPortName_ = portName;

				// Only without the system font does the combo get the plain font and a fixed 240
				// by 20 preferred size. Otherwise the look and feel sizes it.
				if ( ! ToolSetupSupport.useSystemFont() )
				{
					setFont( PLAIN_FONT );
					setPreferredSize( new Dimension( 240, 20 ) );
				}
			}

			public void writeToDevice( int value ) throws NotSettableException,ClassCastException
			{
				// Writes are suppressed while inRefresh() is true, so a value just read from the
				// device and shown in the combo is not echoed back to it.
				if ( ! inRefresh() )
				{
					PropertyReference propRef = OriginSetupPanel.this.toolInstance_.getProperty( myPortName_ );

					// If the tool has no property under this name, the write is silently dropped.
					if ( propRef != null )
					{
						// The cast throws ClassCastException when the property is not a Port1,
						// which is why the method declares that exception.
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vpint = new VTInteger( value );

						port.setValue( vpint );
					}
				}
			}
		}

		/**
		 * Title font for the two titled borders. It is read when createPerpROIPanel builds those
		 * borders, so it has to be set before that call to affect them.
		 */
		private Font borderPlainFont_;

		/**
		 * Bright and dark are placed in one ButtonGroup below, so selecting one deselects the
		 * other.
		 */
		private JRadioButton perpBrightRB_;
		private JRadioButton perpDarkRB_;
		private JLabel perpFindObjLabel_;
		private JLabel perpLineTypeLabel_;

		private JPanel perpFindObjPanel_;
		private JPanel perpCenteringPanel_;
		
		/**
		 * Bound to the tool property "Perpendicular Line Type". Its selection changes go to
		 * setPerpendicularLineType.
		 */
		private PatchableAutoComboBox perpLineTypesCombo_;
		private CenteringCombo perpCenteringCombo_;

		/**
		 * Toggle that starts selection of the point which fixes the perpendicular point B.
		 */
		private JToggleButton perpendicularROIPointNumberButton_;
		/**
		 * Toggle that starts selection of the point used for centering.
		 */
		private JToggleButton perpendicularROICenteringPointNumberButton_;

		private PatchableIntegerTextField perpendicularROIPointNumberTextField_;
		private PatchableIntegerTextField perpendicularROICenteringPointNumberTextField_;

		/**
		 * The outer sensitivity panel wraps an inner titled panel, so negative insets can trim the
		 * row without clipping the title.
		 */
		private JPanel perpSensitivityOuterPanel_;
		private JPanel perpThresholdSliderPanel_;
		/**
		 * Holds the two selection toggles and their number fields. It starts hidden.
		 */
		private JPanel perpSelectPointPanel_;

		private RangeScrollBar perpThresholdRangeScroll_;
		private JCheckBox perpAdjustableCheck_;
		private JSlider perpSensitivitySlider_;
		private PatchableCheckBox perpUsesPrimaryCB_;

		/**
		 * Builds the perpendicular ROI panel and returns it, stacking rows vertically: object
		 * finding, noise sensitivity, the uses-primary checkbox, centering method, and point
		 * selection. The grey-threshold panel is built here too and kept in
		 * perpThresholdSliderPanel_. Every control that is created is also stored in a field, so
		 * the setters can read and update it later.
		 */
		private JPanel createPerpROIPanel()
		{
			JPanel roiPanel = new JPanel();
			// A vertical gap of zero, set through the cast below, stacks the rows tightly. The
			// cyan line border outlines the whole ROI block.
			roiPanel.setLayout( new VerticalFlowLayout( 0 ) );
			roiPanel.setBorder( javax.swing.BorderFactory.createLineBorder( Color.CYAN ) );
			( ( VerticalFlowLayout )( roiPanel.getLayout() ) ).setVgap( 0 );

			// A new JPanel defaults to FlowLayout, which is why the cast on the next line holds.
			// Left alignment keeps the row flush with the border.
			perpFindObjPanel_ = new JPanel();
			( ( FlowLayout )( perpFindObjPanel_.getLayout() ) ).setAlignment( FlowLayout.LEFT );
			// Negative insets on an EmptyBorder pull the row's content outward, tightening the
			// spacing the flow layout would otherwise add.
			perpFindObjPanel_.setBorder( new EmptyBorder( 0, -4, -7, 0 ) );

			perpFindObjLabel_ = new JLabel( Localizer.getString( "Origin_Setup_Find_Objects" ) );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpFindObjLabel_.setFont( PLAIN_FONT );
			
			perpFindObjLabel_.setToolTipText( Localizer.getString( "Origin2_Setup_Find_Objects_Tooltip" ) );

			perpBrightRB_ = new JRadioButton( Localizer.getString( "Bright" ) );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpBrightRB_.setFont( PLAIN_FONT );

			// Both polarity buttons route to setPerpObjectColor, which reads the current selection
			// rather than the event.
			perpBrightRB_.addActionListener( new ActionListener()
																				{
																					public void actionPerformed( ActionEvent e )
																					{
																						setPerpObjectColor();
																					}
																				}
							 );

			perpDarkRB_ = new JRadioButton( Localizer.getString( "Dark" ) );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpDarkRB_.setFont( PLAIN_FONT );

			perpDarkRB_.addActionListener( new ActionListener()
																				{
																					public void actionPerformed( ActionEvent e )
																					{
																						setPerpObjectColor();
																					}
																				}
							 );

			perpLineTypeLabel_ = new JLabel( Localizer.getString( "Type" ) + ":" );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpLineTypeLabel_.setFont( PLAIN_FONT );

			perpLineTypeLabel_.setToolTipText( Localizer.getString( "Line_Find_Setup_Line_Type_Tooltip" ) );

			perpLineTypesCombo_ = new PatchableAutoComboBox( toolInstance_, "Perpendicular Line Type" );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpLineTypesCombo_.setPreferredSize( new Dimension( 200, 18 ) );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpLineTypesCombo_.setFont( PLAIN_FONT );

			// JComboBox fires action events for programmatic selection as well as for user
			// selection. With no initializing_ check here, loading a value into this combo also
			// calls setPerpendicularLineType.
			perpLineTypesCombo_.addActionListener( new ActionListener()
																			{
																				public void actionPerformed( ActionEvent e )
																				{
																					setPerpendicularLineType();
																				}
																			}
																		);

			// The group only enforces exclusive selection. It does not add the buttons to any
			// container.
			ButtonGroup findButtonGroup = new ButtonGroup();
			findButtonGroup.add( perpBrightRB_ );
			findButtonGroup.add( perpDarkRB_ );

			perpFindObjPanel_.add( perpLineTypeLabel_ );
			perpFindObjPanel_.add( perpLineTypesCombo_ );

			perpAdjustableCheck_ = new JCheckBox( Localizer.getString( "Adjustable_Threshold" ) );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpAdjustableCheck_.setFont( PLAIN_FONT );

			perpAdjustableCheck_.setToolTipText( Localizer.getString( "Adjustable_Threshold_Tooltip" ) );

			perpAdjustableCheck_.addActionListener( new ActionListener()
																							{
																								public void actionPerformed( ActionEvent e )
																								{
																									if ( ! initializing_ )
																									{
																										setPerpThresholdMethod();
																									}
																								}
																							}
																						);

			// A 7-pixel strut separates the line type combo from the adjustable-threshold checkbox
			// in the same row.
			perpFindObjPanel_.add( Box.createHorizontalStrut( 7 ) );
			perpFindObjPanel_.add( perpAdjustableCheck_ );

			roiPanel.add( perpFindObjPanel_ );

			perpSensitivityOuterPanel_ = new JPanel();
			( ( FlowLayout )( perpSensitivityOuterPanel_.getLayout() ) ).setAlignment( FlowLayout.LEFT );
			perpSensitivityOuterPanel_.setBorder( new EmptyBorder( 0, -5, 0, -5 ) );

			JPanel sensitivityPanel =  new JPanel();
			( ( FlowLayout )( sensitivityPanel.getLayout() ) ).setAlignment( FlowLayout.LEFT );
			// Compound border: an etched titled outer border and an inner empty border with
			// negative top and bottom insets that pull the slider closer to the title.
			CompoundBorder sensBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( 	BorderFactory.createEtchedBorder(),
																																																					Localizer.getString( "Noise_Sensitivity" ),
																																																					TitledBorder.LEFT,
																																																					TitledBorder.TOP,
																																																					borderPlainFont_,
																																																					Color.BLACK ),
																																			new EmptyBorder( -8, 0, -5, 0 ) );

			sensitivityPanel.setBorder( sensBorder );
			sensitivityPanel.setToolTipText( Localizer.getString( "Noise_Sensitivity_Tooltip" ) );

			// Range 0 to 3 with major tick spacing 1 and snapping gives exactly four positions: 0,
			// 1, 2 and 3.
			perpSensitivitySlider_ = new JSlider( 0, 3 );
			perpSensitivitySlider_.setUI( new SetupSliderUI( perpSensitivitySlider_ ) );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpSensitivitySlider_.setPreferredSize( new Dimension( 190, 50 ) );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpSensitivitySlider_.setFont( PLAIN_FONT );

			perpSensitivitySlider_.setMajorTickSpacing( 1 );
			perpSensitivitySlider_.setPaintLabels( true );
			perpSensitivitySlider_.setPaintTicks( true );
			perpSensitivitySlider_.setSnapToTicks( true );

			perpSensitivitySlider_.addChangeListener( new ChangeListener()
																						{
																							public void stateChanged( ChangeEvent e )
																							{
																								// The listener acts only once the thumb is released,
																								// because getValueIsAdjusting() is false then. A
																								// drag from 0 to 3 therefore sends one update
																								// instead of one per step.
																								if ( ( ! perpSensitivitySlider_.getValueIsAdjusting() ) &&
																									   ( ! initializing_ ) )
																								{
																									setPerpNoiseLevel();
																								}
																							}
																						}
																					);

			// The custom label table replaces numeric labels. Position 0 shows "More", 3 shows
			// "Less", and 1 and 2 get blank labels so their ticks carry no text.
			java.util.Hashtable< Integer, JLabel > labelTable =  new java.util.Hashtable<Integer,JLabel>( 7 );
			JLabel more = new JLabel( Localizer.getString( "More" ) );

			if ( ! ToolSetupSupport.useSystemFont() )
				more.setFont( PLAIN_FONT );

			JLabel less = new JLabel( Localizer.getString( "Less" ) );
			if ( ! ToolSetupSupport.useSystemFont() )
				less.setFont( PLAIN_FONT );

			labelTable.put(new Integer(0), more );
			labelTable.put(new Integer(1), new JLabel( "" ) );
			labelTable.put(new Integer(2), new JLabel( "" ) );
			labelTable.put(new Integer(3), less );

			perpSensitivitySlider_.setLabelTable( labelTable );

			sensitivityPanel.add( perpSensitivitySlider_ );

			perpSensitivityOuterPanel_.add( sensitivityPanel );
			roiPanel.add( perpSensitivityOuterPanel_ );

			perpThresholdSliderPanel_ = new JPanel();
			perpThresholdSliderPanel_.setLayout( new BorderLayout() );

			// Same compound border scheme as the sensitivity panel, with a smaller negative top
			// inset.
			CompoundBorder border = javax.swing.BorderFactory.createCompoundBorder( javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(),
																																																							Localizer.getString( "Grey_Threshold_Percent" ),
																																																							TitledBorder.LEFT,
																																																							TitledBorder.TOP,
																																																							borderPlainFont_,
																																																							Color.BLACK ),
																																																new EmptyBorder( -3, 0, 0, 0 ) );

			perpThresholdSliderPanel_.setBorder( border );

			// Checkbox bound to the tool property "Perpendicular Uses Primary Threshold Settings".
			// Its clicks go to setPerpUsesPrimarySettings without an initializing_ check.
			perpUsesPrimaryCB_ = new PatchableCheckBox( Localizer.getString( "Origin2_Setup_Uses_Primary_Threshold" ), toolInstance_, "Perpendicular Uses Primary Threshold Settings" );

			perpThresholdRangeScroll_ = new RangeScrollBar();
			perpThresholdRangeScroll_.setPrecision( 1 );

			if ( ! ToolSetupSupport.useSystemFont() )
			{
				perpThresholdRangeScroll_.setFont( PLAIN_FONT );
				perpThresholdRangeScroll_.setPreferredSize( new Dimension( 185, 50 ) );
				
				perpThresholdRangeScroll_.setTextFont( PLAIN_FONT );
			}

			perpThresholdRangeScroll_.setBackground( BACKGROUND_COLOR );
			perpThresholdRangeScroll_.setTrackBackground( Color.WHITE );

			// The threshold range is sent only when not initializing and not mid-drag, so one drag
			// produces one setPerpThresholdPercent call on release.
			perpThresholdRangeScroll_.addAdjustmentListener( new AdjustmentListener()
																												{
																													public void adjustmentValueChanged( AdjustmentEvent e )
																													{
																														if ( ! initializing_ && ( ! e.getValueIsAdjusting() ) )
																														{
																															setPerpThresholdPercent();
																														}
																													}
																												}
																											);

			perpThresholdSliderPanel_.add( perpThresholdRangeScroll_, BorderLayout.CENTER );

			JPanel usePrimaryPanel = new JPanel();
			usePrimaryPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			usePrimaryPanel.setBorder( new EmptyBorder( -3, -5, -3, -5 ) );
			// The fixed 400 by 25 preferred size keeps this one-checkbox row at a stable width in
			// the vertical stack.
			usePrimaryPanel.setPreferredSize( new Dimension( 400, 25 ) );
			
			if ( ! ToolSetupSupport.useSystemFont() )
				perpUsesPrimaryCB_.setFont( PLAIN_FONT );
			
			perpUsesPrimaryCB_.setToolTipText( Localizer.getString( "Origin2_Setup_Uses_Primary_Threshold_Tooltip" ) );

			perpUsesPrimaryCB_.addActionListener( new ActionListener()
																								{
																									public void actionPerformed( ActionEvent e )
																									{
																										setPerpUsesPrimarySettings();
																									}
																								}
																					);
			// The empty border sets the checkbox's own padding inside the row.
			perpUsesPrimaryCB_.setBorder( new EmptyBorder( 2, 3, 5, 0 ) );

			usePrimaryPanel.add( perpUsesPrimaryCB_ );

			roiPanel.add( usePrimaryPanel );
		
			perpCenteringPanel_ = new JPanel();
			perpCenteringPanel_.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			perpCenteringPanel_.setBorder( new EmptyBorder( -5, -2, -5, -5 ) );

			JLabel perpCenterLabel = new JLabel( Localizer.getString( "Origin2_Setup_Centering_Method" ) + ":" );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpCenterLabel.setFont( PLAIN_FONT );
			
			perpCenteringPanel_.add( perpCenterLabel );
			
			// Uses CenteringCombo instead of a plain PatchableAutoComboBox, so a selection is
			// written straight to the "Perpendicular Centering Method" port as a VTInteger.
			perpCenteringCombo_ = new CenteringCombo( toolInstance_, "Perpendicular Centering Method" );

			perpCenteringPanel_.add( perpCenteringCombo_ );
			perpCenteringCombo_.setToolTipText( Localizer.getString( "Origin2_Setup_Centering_Method_Tooltip" ) );
			// Selection changes reach setPerpCenteringMethod only outside initialization, so
			// loading the stored method does not trigger it.
			perpCenteringCombo_.addActionListener( new ActionListener()
																						{
																							public void actionPerformed( ActionEvent e )
																							{
																								if ( ! initializing_ )
																									setPerpCenteringMethod();
																							}
																						}
																					);

			// The centering row starts hidden. It still takes part in the vertical stack once it
			// is made visible.
			perpCenteringPanel_.setVisible( false );
			roiPanel.add( perpCenteringPanel_ );
			
			perpSelectPointPanel_ = new JPanel();
			perpSelectPointPanel_.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			perpSelectPointPanel_.setBorder( new EmptyBorder( 0, -5, 0, -5 ) );
			
			perpendicularROIPointNumberButton_ = new JToggleButton( Localizer.getString( "Origin_Setup_Select_EndPoint" ) );

			if ( ! ToolSetupSupport.useSystemFont() )
			{
				perpendicularROIPointNumberButton_.setFont( PLAIN_FONT );
				perpendicularROIPointNumberButton_.setPreferredSize( new Dimension( 100, 22 ) );
				perpendicularROIPointNumberButton_.setMargin( new Insets( 3, 3, 3, 3 ) );
			}

			perpendicularROIPointNumberButton_.setToolTipText( Localizer.getString( "Origin2_Setup_Select_Point_Tooltip" ) );

			// Clicking the toggle calls handlePerpPtCheck, except while the panel is initializing.
			perpendicularROIPointNumberButton_.addActionListener( new ActionListener()
																													{
																														public void actionPerformed( ActionEvent e )
																														{
																															if ( ! initializing_ )
																																handlePerpPtCheck();
																														}
																													}
																												);

			perpSelectPointPanel_.add( perpendicularROIPointNumberButton_ );
			
			// Integer field bound to "Perpendicular Point Number". Its writeToDevice pushes the
			// typed value to that property.
			perpendicularROIPointNumberTextField_ = new PatchableIntegerTextField( toolInstance_, "Perpendicular Point Number" );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpendicularROIPointNumberTextField_.setFont( PLAIN_FONT );

			perpendicularROIPointNumberTextField_.setPreferredSize( new Dimension( 30, 20 ) );
			perpendicularROIPointNumberTextField_.setHorizontalAlignment( JTextField.RIGHT );
			  
			// On Enter the number is written first and then setPerpPointB runs, so point B is
			// computed from the value just stored. Any exception from either step is shown through
			// the outer setup panel.
			perpendicularROIPointNumberTextField_.addActionListener( new ActionListener()
																													 {
																														 public void actionPerformed( ActionEvent e )
																														 {
																															 try
																															 {
																																 perpendicularROIPointNumberTextField_.writeToDevice();
																																 setPerpPointB(); 
																															 }
																															 catch( Exception ex )
																															 {
																																Origin2Setup.this.setupPanel_.displayErrorMessage( ex.getMessage() ); 
																															 }
																														 }
																													 }
																											   );

			// Leaving the field repeats the same write and update but discards exceptions, so
			// tabbing away never shows an error. After Enter, a later focus loss writes the same
			// value a second time.
			perpendicularROIPointNumberTextField_.addFocusListener( new FocusListener()
																											 {
																												 public void focusGained( FocusEvent e ){};

																												 public void focusLost( FocusEvent e )
																												 {
																													 try
																													 {
																														 perpendicularROIPointNumberTextField_.writeToDevice();
																														 setPerpPointB();
																													 }
																													 catch( Exception ex ){};
																												 }
																											 }
																										 );
			perpSelectPointPanel_.add( perpendicularROIPointNumberTextField_ );
			
			
			// Second toggle, with a slightly wider fixed size than the first to fit its longer
			// label.
			perpendicularROICenteringPointNumberButton_ = new JToggleButton( Localizer.getString( "Origin2_Setup_Select_Centering_Point" ) );

			if ( ! ToolSetupSupport.useSystemFont() )
			{
				perpendicularROICenteringPointNumberButton_.setFont( PLAIN_FONT );
				perpendicularROICenteringPointNumberButton_.setPreferredSize( new Dimension( 110, 22 ) );
				perpendicularROICenteringPointNumberButton_.setMargin( new Insets( 3, 3, 3, 3 ) );
			}

			perpendicularROICenteringPointNumberButton_.setToolTipText( Localizer.getString( "Origin2_Setup_Select_Centering_Point_Tooltip" ) );

			perpendicularROICenteringPointNumberButton_.addActionListener( new ActionListener()
																			 {
																				public void actionPerformed( ActionEvent e )
																				{
																					if ( ! initializing_ )
																						handlePerpCenterPtCheck();

																				}
																			 }
																   );

			perpSelectPointPanel_.add( perpendicularROICenteringPointNumberButton_ );
			
			// Integer field bound to "Perpendicular Point Number For Centering". Unlike the point
			// number field, it keeps the default font.
			perpendicularROICenteringPointNumberTextField_ = new PatchableIntegerTextField( toolInstance_, "Perpendicular Point Number For Centering" );
			perpendicularROICenteringPointNumberTextField_.setPreferredSize( new Dimension( 30, 20 ) );
			perpendicularROICenteringPointNumberTextField_.setHorizontalAlignment( JTextField.RIGHT );

			// On Enter the number is written, and then the centering point C is recomputed. The
			// flag passed is true only when the centering combo's selected index is 1, so index 0
			// or 2 passes false. Exceptions are discarded.
			perpendicularROICenteringPointNumberTextField_.addActionListener( new ActionListener()
			 {
				public void actionPerformed( ActionEvent e )
				{
					try 
 					{
						perpendicularROICenteringPointNumberTextField_.writeToDevice();
						setPerpCenteringPointC( perpCenteringCombo_.getSelectedIndex() == 1 );
 					} 
 					catch ( Exception ex ) {}
				}
				
			 }
			);

			// Focus loss repeats the write and the recomputation with the same index-1 test, also
			// discarding exceptions.
			perpendicularROICenteringPointNumberTextField_.addFocusListener( new FocusListener()
			 {
				public void focusGained( FocusEvent e ){};
				
				public void focusLost( FocusEvent e ) 
				{
 					try 
 					{
						perpendicularROICenteringPointNumberTextField_.writeToDevice();
						setPerpCenteringPointC( perpCenteringCombo_.getSelectedIndex() == 1 );
 					} 
 					catch ( Exception ex ) {}
				}
				
			 }
			);

			perpSelectPointPanel_.add( perpendicularROICenteringPointNumberTextField_ );
			
			// Hidden like the centering row, so both selection rows start out of view.
			perpSelectPointPanel_.setVisible( false );

			roiPanel.add( perpSelectPointPanel_ );

			return( roiPanel );
		}
		/**
		 * Lets the base class finish its own setup first, then applies the tool instance's
		 * defaults to the display pane.
		 */
		public void toolCreated()
		{
			super.toolCreated();

			displayPanel_.setDefaults( toolInstance_ );
		}

		// the "no edges" error is not shown for this tool
		void displayErrorMessage( String msg )
		{
			// The message is dropped only when it equals the localized text exactly. Any other
			// message reaches the base class unchanged. A null msg throws NullPointerException at
			// this comparison.
			if ( ! msg.equals( Localizer.getString( "Origin_Setup_No_Edges_Error" ) ) )
				super.displayErrorMessage( msg );
		}
	}






}

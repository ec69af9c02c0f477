package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.NotificationListener;

public class CameraSetup extends BaseToolSetup
{
	/*
	 * The option box tab page.
	 */
	public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener
	{
		private Font            borderPlainFont_;

		private JRadioButton    fallingRadioTrig_,
						risingRadioTrig_,
						bothRadioTrig_,
						autotriggerRadio_,
						periodicRadio_;
		private ButtonGroup		triggerRadioGroup_;
		private JTextField		autotriggerDelay_,
						periodicDelay_;
		private JCheckBox 		autotriggerOnlineCB_;

		// Input Debounce Panel Variables
		private JLabel			offsetLabel_,
						offsetTimeLabel_;
		private JTextField		triggerTimeText_;
		/**
		 * Debounce delay bounds in microseconds, matching the label beside the field: 0 up to
		 * 6500000 (6.5 seconds). The current value and both bounds are handed to setDebounceTime
		 * whenever the field is committed.
		 */
		private int	triggerDebounceTime_ = 0,
			triggerDebounceTimeMin_ = 0,
			triggerDebounceTimeMax_ = 6500000;
										
		// Image Input Queue Panel Variables
		private JLabel			sizeLabel_;
		private JTextField		sizeText_;
		/**
		 * Image queue size bounds: at least 1 entry and at most 100. The current value and both
		 * bounds go to setImageQueueSize whenever the field is committed.
		 */
		private int	queueSize_ = 1,
			queueSizeMin_ = 1,
			queueSizeMax_ = 100;


		private JPanel createTriggerTab()
		{
			// Outer Panel
			JPanel triggerTabPanel = new JPanel();
			triggerTabPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			// The -1 offsets below are to set the titled border closer to the parent border
			triggerTabPanel.setBorder( new EmptyBorder( -1, -3, -1, -3) );
			
			//
			// Main Trigger Edge and Auto Trigger Panel
			//
			JPanel triggersSection = new JPanel();
			triggersSection.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			CompoundBorder triggersborder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), 
					Localizer.getString( "Trigger_On_Label" ),
					TitledBorder.LEFT, 
					TitledBorder.TOP, 
					borderPlainFont_ ,
					Color.BLACK ),
				new EmptyBorder( -7, 0, 0, 0 ) );
			triggersSection.setBorder( triggersborder );
			
			// Set size to fit text and buttons nicely
			if ( !ToolSetupSupport.useSystemFont() )
				triggersSection.setPreferredSize( new Dimension( 290, 170 ) );
			else
				triggersSection.setPreferredSize( new Dimension( 440, 220 ) );
					
			// Add to parent panel
			triggerTabPanel.add( triggersSection );

			// Create and add a panel with a grid bag manager for the controls so they can be placed neatly
			// and automatically move around appropriately if text does not fit in default language.
			JPanel triggersGridPanel = new JPanel( new GridBagLayout() );
			triggersGridPanel.setBorder( new EmptyBorder( -5, -5, 0, 5 ) );
			triggersSection.add( triggersGridPanel );

			// Create radio buttons for selecting trigger edge.
			fallingRadioTrig_ = new JRadioButton( Localizer.getString( "Falling_Edge_RadioButton" ) );
			fallingRadioTrig_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Falling_Edge_TT") );
			fallingRadioTrig_.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Every trigger radio button calls the same handler. A new button added to the
					// group needs this listener too, or choosing it will not update the trigger
					// mode.
					setTriggerOn();
				}
			});
			
			risingRadioTrig_ = new JRadioButton( Localizer.getString( "Rising_Edge_RadioButton" ) );
			risingRadioTrig_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Rising_Edge_TT") );
			risingRadioTrig_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});
			
			bothRadioTrig_ = new JRadioButton( Localizer.getString( "Both_Edges_RadioButton" ) );
			bothRadioTrig_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Both_Edges_TT") );
			bothRadioTrig_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});

			autotriggerRadio_ = new JRadioButton( 
				Localizer.getString( "System_Setup_Camera_Trigger_Autotrigger" ) );
			autotriggerRadio_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_TT") );
			autotriggerRadio_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});
			
			JLabel autoDelayLabel = new JLabel( 
				Localizer.getString( "System_Setup_Camera_Trigger_Delay_Milliseconds" )+":");
			// The preferred size is set later appropriately.
			autotriggerDelay_ = new JTextField( "1000" );
			autotriggerDelay_.setHorizontalAlignment( SwingConstants.RIGHT );
			// Starts disabled; it only takes input once the autotrigger mode is selected. The
			// "1000" default is in milliseconds, as the label says.
			autotriggerDelay_.setEnabled( false );
			autotriggerDelay_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_Delay_TT") );

			// Apply the entered delay when focus is lost or Enter is pressed.
			autotriggerDelay_.addFocusListener(	new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					setTaskAutoTriggerDelay();
				}
			});
			autotriggerDelay_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTaskAutoTriggerDelay();
				}
			});
			
			periodicRadio_ = new JRadioButton( 
				Localizer.getString( "System_Setup_Camera_Trigger_Periodic" ) );
			periodicRadio_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Periodic_TT") );
			periodicRadio_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});
			
			JLabel periodicDelayLabel = new JLabel( 
				Localizer.getString( "System_Setup_Camera_Trigger_Delay_Milliseconds" )+":");
			// The preferred size is set later appropriately.
			periodicDelay_ = new JTextField( "1000" );
			periodicDelay_.setHorizontalAlignment( SwingConstants.RIGHT );
			// Starts disabled like the autotrigger delay and holds its own "1000" ms default, so
			// the two modes keep separate delays.
			periodicDelay_.setEnabled( false );
			periodicDelay_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Periodic_Delay_TT") );

			// Apply the entered delay when focus is lost or Enter is pressed.
			periodicDelay_.addFocusListener( new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					setPeriodicAutoTriggerDelay();
				}
			});
			periodicDelay_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setPeriodicAutoTriggerDelay();
				}
			});


			// Make the radio buttons a group so only one can be selected at a time.
			triggerRadioGroup_ = new ButtonGroup();
			triggerRadioGroup_.add( risingRadioTrig_ );
			triggerRadioGroup_.add( fallingRadioTrig_ );
			triggerRadioGroup_.add( bothRadioTrig_ );
			triggerRadioGroup_.add( periodicRadio_ );
			triggerRadioGroup_.add( autotriggerRadio_ );
			
			autotriggerOnlineCB_ = new JCheckBox(
				Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_When_Online"));
			// Starts disabled along with the delay fields, since it only applies to autotrigger.
			autotriggerOnlineCB_.setEnabled( false );
			autotriggerOnlineCB_.setToolTipText( 
				Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_When_Online_TT") );
			autotriggerOnlineCB_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setAutoTriggerWhenOnline();
				}
			});			

			// Use grid bag constraints for all the dialog's items to ease translation between languages.
			if ( !ToolSetupSupport.useSystemFont() )
			{
				fallingRadioTrig_.setFont ( BaseSetupPanel.PLAIN_FONT );
				risingRadioTrig_.setFont ( BaseSetupPanel.PLAIN_FONT );
				bothRadioTrig_.setFont ( BaseSetupPanel.PLAIN_FONT );
				autotriggerRadio_.setFont ( BaseSetupPanel.PLAIN_FONT );
				periodicRadio_.setFont ( BaseSetupPanel.PLAIN_FONT );
				autoDelayLabel.setFont ( BaseSetupPanel.PLAIN_FONT );
				periodicDelayLabel.setFont ( BaseSetupPanel.PLAIN_FONT );
				autotriggerDelay_.setFont ( BaseSetupPanel.PLAIN_FONT );
				periodicDelay_.setFont ( BaseSetupPanel.PLAIN_FONT );
				autotriggerOnlineCB_.setFont ( BaseSetupPanel.PLAIN_FONT );
				// These widths are sized for short numeric entries at this font. Longer values
				// will scroll inside the field instead of widening it.
				autotriggerOnlineCB_.setPreferredSize( new Dimension( 190, 20 ) );
				autotriggerDelay_.setPreferredSize( new Dimension( 40, 20 ) );
				periodicDelay_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			else
			{
				autotriggerOnlineCB_.setPreferredSize( new Dimension( 250, 20 ) );
				autotriggerDelay_.setPreferredSize( new Dimension( 80, 20 ) );
				periodicDelay_.setPreferredSize( new Dimension( 80, 20 ) );
			}
			// Column 0 holds the radio buttons. Columns 1 and 2 hold the delay label and field on
			// the periodic row (3) and the autotrigger row (4).
			triggersGridPanel.add( risingRadioTrig_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 0 ), 0, 0 ) );
			triggersGridPanel.add( fallingRadioTrig_, new GridBagConstraints( 0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 0 ), 0, 0 ) );
			triggersGridPanel.add( bothRadioTrig_, new GridBagConstraints( 0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 0 ), 0, 0 ) );
			triggersGridPanel.add( periodicRadio_, new GridBagConstraints( 0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 5 ), 0, 0 ) );
			// The negative top and bottom insets pull the label and field up into the height of
			// the radio row, so that row does not grow taller than the rows of bare radio buttons.
			triggersGridPanel.add( periodicDelayLabel, new GridBagConstraints( 1, 3, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 10, -3, 0 ), 0, 0 ) );
			triggersGridPanel.add( periodicDelay_, new GridBagConstraints( 2, 3, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 5, -3, 0 ), 0, 0 ) );
			triggersGridPanel.add( autotriggerRadio_, new GridBagConstraints( 0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 5 ), 0, 0 ) );
			triggersGridPanel.add( autoDelayLabel, new GridBagConstraints( 1, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 10, -3, 0 ), 0, 0 ) );
			triggersGridPanel.add( autotriggerDelay_, new GridBagConstraints( 2, 4, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 5, -3, 0 ), 0, 0 ) );
			// Spans two columns so the longer localized checkbox text does not widen column 0 and
			// push the delay fields to the right.
			triggersGridPanel.add( autotriggerOnlineCB_, new GridBagConstraints( 0, 5, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 8, 0, 0, 5 ), 0, 0 ) );


			//
			// Input Debounce Panel
			//
			JPanel inputSection = new JPanel();
			inputSection.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			CompoundBorder inputborder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), 
					Localizer.getString("Trigger_Input_Debounce"),
					TitledBorder.LEFT, 
					TitledBorder.TOP, 
					borderPlainFont_ ,
					Color.BLACK ),
				new EmptyBorder( 0, 0, 0, 0 ) );
			inputSection.setBorder( inputborder );
			
			// Set size to fit text and buttons nicely
			if ( !ToolSetupSupport.useSystemFont() )
				inputSection.setPreferredSize( new Dimension( 133, 70 ) );
			else
				inputSection.setPreferredSize( new Dimension( 200, 100 ) );
					
			// Create and add a panel with a grid bag manager for the controls so they can be placed neatly
			// and automatically move around appropriately if text does not fit in default language.
			JPanel inputGridPanel = new JPanel( new GridBagLayout() );
			inputGridPanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			inputSection.add( inputGridPanel );

			JPanel debouncePanel = new JPanel();
			// Stacks the debounce section and the image queue section vertically in one column
			// beside the trigger section.
			debouncePanel.setLayout( new VerticalFlowLayout( 0 ) );
			// The -5 offsets below are to set the titled borders closer to the parent border
			debouncePanel.setBorder( new EmptyBorder( -5, -5, -5, -5) );
			debouncePanel.add( inputSection );
			
			// Add to parent panel
			triggerTabPanel.add( debouncePanel );
			
			// Add controls
			offsetLabel_ = new JLabel( Localizer.getString( "Delay" ) );
			offsetTimeLabel_ = new JLabel( Localizer.getString( "Microseconds" ) + ":" );
			triggerTimeText_ = new JTextField();
			triggerTimeText_.setToolTipText( Localizer.getString("System_Setup_Input_Debounce_Trigger_Delay_TT"));
			triggerTimeText_.addFocusListener(	new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					// The current value is passed in together with the bounds each time. That
					// happens on focus loss and again on Enter, so one edit can be applied twice.
					setDebounceTime( triggerTimeText_, 
						new Integer( triggerDebounceTime_ ),
						triggerDebounceTimeMin_,
						triggerDebounceTimeMax_ );
				}
			});
			triggerTimeText_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setDebounceTime( triggerTimeText_, 
						new Integer( triggerDebounceTime_ ),
						triggerDebounceTimeMin_,
						triggerDebounceTimeMax_ );
				}
			});
			triggerTimeText_.setHorizontalAlignment( SwingConstants.RIGHT );			
			if ( !ToolSetupSupport.useSystemFont() )
			{
				offsetLabel_.setFont ( BaseSetupPanel.PLAIN_FONT );
				offsetTimeLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
				triggerTimeText_.setFont ( BaseSetupPanel.PLAIN_FONT );
			
				// Sized for the largest value, 6500000, at this font; it grows to 67 under the
				// system font.
				triggerTimeText_.setPreferredSize( new Dimension( 37, 20 ) );
			}
			else
				triggerTimeText_.setPreferredSize( new Dimension( 67, 20 ) );
				
			// Use grid bag constraints for all the dialog's items to ease translation between languages.
			inputGridPanel.add( offsetLabel_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			inputGridPanel.add( offsetTimeLabel_, new GridBagConstraints( 0, 1, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 2, 0, 0, 0 ), 0, 0 ) );
			// Spans rows 0 and 1 so one field sits beside both the "Delay" and the "Microseconds"
			// labels. The extra top inset centers it between them.
			inputGridPanel.add( triggerTimeText_, new GridBagConstraints( 1, 0, 1, 2,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 7, 5, 0, 0 ), 0, 0 ) );
			
			
			//
			// Image Input Queue Panel
			//
			JPanel imageQueueSection = new JPanel();
			imageQueueSection.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			CompoundBorder imageQueueBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), 
					Localizer.getString("Image_Input_Queue"),
					TitledBorder.LEFT, 
					TitledBorder.TOP, 
					borderPlainFont_ ,
					Color.BLACK ),
				new EmptyBorder( 0, 0, 0, 0 ) );
			imageQueueSection.setBorder( imageQueueBorder );
			
			// Set size to fit text and buttons nicely
			if ( !ToolSetupSupport.useSystemFont() )
				imageQueueSection.setPreferredSize( new Dimension ( 133, 70 ) );
			else
				imageQueueSection.setPreferredSize( new Dimension( 200, 100 ) );
					
			// Create and add a panel with a grid bag manager for the controls so they can be placed neatly
			// and automatically move around appropriately if text does not fit in default language.
			JPanel imageQueuePanel = new JPanel( new GridBagLayout() );
			imageQueuePanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			imageQueueSection.add( imageQueuePanel );
			
			// Add below the debounce section
			debouncePanel.add( imageQueueSection );
			
			// Add controls
			sizeLabel_ = new JLabel( Localizer.getString( "Size" ) + ":" );
			sizeText_ = new JTextField();
			sizeText_.addFocusListener(	new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					// Same pattern as the debounce field: the current size and both bounds are
					// passed on focus loss and again on Enter.
					setImageQueueSize( sizeText_, 
						new Integer( queueSize_ ),
						queueSizeMin_,
						queueSizeMax_ );
				}
			});
			sizeText_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setImageQueueSize( sizeText_, 
						new Integer( queueSize_ ),
						queueSizeMin_,
						queueSizeMax_ );
				}
			});
			sizeText_.setHorizontalAlignment( SwingConstants.RIGHT );			
			if ( !ToolSetupSupport.useSystemFont() )
			{
				sizeLabel_.setFont ( BaseSetupPanel.PLAIN_FONT );
				sizeText_.setFont ( BaseSetupPanel.PLAIN_FONT );
				sizeText_.setPreferredSize( new Dimension( 37, 20 ) );
			}
			else
				sizeText_.setPreferredSize( new Dimension( 67, 20 ) );
				
			// Use grid bag constraints for all the dialog's items to ease translation between languages.
			imageQueuePanel.add( sizeLabel_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			// Uses the same two-row span and 7-pixel top inset as the debounce field, so both
			// sections line up even though this one has a single label.
			imageQueuePanel.add( sizeText_, new GridBagConstraints( 1, 0, 1, 2,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 7, 5, 0, 0 ), 0, 0 ) );
			
			// Only the layout is built here. The text fields start empty or at their defaults
			// until values are loaded elsewhere.
			return triggerTabPanel;
		}
		
	}
}

/*
 * Provides the setup screens for an origin tool. The outer class wires an info panel and an
 * OriginSetupPanel to the tool, reacts to port patch, unpatch and origin-change events, and stores
 * the chosen card number in a setup chunk between sessions. OriginSetupPanel shows four cards
 * picked from a button bar and keeps the primary, secondary and perpendicular ROI controls in step
 * with the tool's ports. Most get methods copy a port value into a control while initializing_ or
 * settingValue_ blocks write-back. Most set methods write the control to its port, retrain the
 * tool, refresh the ROI overlays and call displayResults. ToolSetupChunk_ appends four extra
 * fields to the stored setup string.
 */
package zenriria;

import common.RangeScrollBar;
import framework.NotSettableException;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import roieditor.LineROI;
import vdcomm.WTOrigin;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.TrainableTool1;
import vdi.VTInteger;
import vdi.VTWideLineSegment;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import javax.swing.SwingUtilities;
import roieditor.PolypointROI;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdi.VTImage;
import roieditor.BaseROI;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTPoint;
import vdi.VTOrigin;
import vdcomm.WTReal;
import vdi.VTReal;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.JTextField;
import common.SelectedEvent;
import common.SelectedEventListener;
import framework.Element;
import javax.swing.JOptionPane;
import vdcomm.VDComm;
import vdcomm.WTBoolean;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;

/** Creates the setup panel for the origin tool */
public class Origin2Setup extends BaseToolSetup
{
    
	/**
	 * Creates both halves of the setup: an info panel keyed to localized text and an image
	 * resource, and the OriginSetupPanel that does all the editing. Both share the tool and the
	 * notifier passed to the base class.
	 */
	protected Origin2Setup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		
		infoPanel_ = new InfoPanel(tool, setupNotifier, "Origin_Setup_Information",
                                "images/OriginInfo.png",
								null, null);
		
		setupPanel_ = new OriginSetupPanel(tool, setupNotifier);
	}
	
	/**
	 * Appends this tool's output ports to the given descriptor and returns that same object, so
	 * the call can wrap ToolSetupSupport.createToolOutput as the panel constructor does. Success
	 * is the only boolean port and the only one added with false where the others pass true; it is
	 * then declared the success port. The extra argument 2 on the other three ports is passed
	 * through as given.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
        // Add general tool output ports here
        toolOutput.addPort("Success", vdm.DataType.kBoolean, false);
        toolOutput.addPort("Output Origin Relative To RWC", vdm.DataType.kOrigin, true, 2);
        toolOutput.addPort("Primary Line Segment", vdm.DataType.kLineSegment, true, 2);
        toolOutput.addPort("Perpendicular Line Segment", vdm.DataType.kLineSegment, true, 2);
        toolOutput.setHasSuccessPort(true);
        return toolOutput;
	}

     /**
      * Restores saved state before the base class enters setup. A new chunk is filled from the
      * tool, and its setup ordinal picks which card the panel opens on, so the ordinal must be set
      * before super.enterToolSetup runs.
      */
     void enterToolSetup() 
	{
		// A fresh chunk is created on every entry; readToolSetupChunk fills it from the tool's
		// stored string.
		toolSetupChunk_ = new ToolSetupChunk_();
       ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
   
      ((OriginSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
      super.enterToolSetup();
   }
	
	/**
	 * Mirror of enterToolSetup: after the base class leaves setup, the card the panel ended on is
	 * copied into the chunk and the chunk is written back to the tool. It relies on enterToolSetup
	 * having run first, because that is where toolSetupChunk_ is created.
	 */
	void exitToolSetup()
	{
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((OriginSetupPanel)setupPanel_).getSetupOrdinal());
		
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
    
    /**
     * Handles three setup event types and hands every other type, and any port name not checked
     * below, to the base class. Types 1 and 2 carry a port name as their data; type 6 carries the
     * new WTOrigin.
     */
    public void eventOccurred(SetupEvent event)
	{
		OriginSetupPanel setupPanel = (OriginSetupPanel)setupPanel_;
		// Stays false for port names other than the two checked below, so those patch events still
		// reach super.eventOccurred.
		boolean handled = false;
		
      int eventType = event.getType();

   	
   	switch (eventType)
   	{
   		case 1: // port patched
      		String portName = (String)event.getData();
   		   	   // A newly patched image re-enters the panel and enables the location and ROI setup
   		   	   // cards only when it is valid. The event counts as handled either way, so the base
   		   	   // class never sees an Input Image patch.
   		   	   if(portName.equals("Input Image"))
                  {
                        boolean imageOK = isValidImageInPort();
                      if(imageOK)
                        {
                            setupPanel.enterPanel();
                            setupPanel.locationRB_.setEnabled(true);
                            setupPanel.roiSetupRB_.setEnabled(true);
                        }
                        handled = true;
                    }
                 else if(portName.equals("Tool Origin"))
                    {
                        // A new Tool Origin source changes where the ROIs sit, so the tool is
                        // retrained. A training failure is ignored, and the ROI overlays are
                        // redrawn from whatever the tool now holds.
                        try
      	        {
            	        ((TrainableTool1)toolInstance_).train();
      	        }
      	        catch (Exception ex)
      	        {
      	        }
                        setupPanel.imagePanel_.updateROIs();
                               handled = true;
                      }
      	      break;
      	      
      	   case 2: // port unpatched
            	   portName = (String)event.getData();
      	   	   // The two image-dependent cards are disabled only if no valid image remains after
      	   	   // the unpatch; the handled flag is set even when they stay enabled.
      	   	   if(portName.equals("Input Image"))
      	   	   {
       	   		   if(!isValidImageInPort())
                         {
                            setupPanel.locationRB_.setEnabled(false);
                            setupPanel.roiSetupRB_.setEnabled(false);
      	   		   }
      	   	       handled = true;
                 }
      	   	    else if(portName.equals("Tool Origin"))
                    {
                        // Same retrain and redraw as in the patch case, with training failures
                        // again ignored.
                        try
      	        {
        	            ((TrainableTool1)toolInstance_).train();
      	        }
      	        catch (Exception ex)
      	        {
      	        }
                        setupPanel.imagePanel_.updateROIs();
                               handled = true;
                      }
      	      break;
      	      
      case 6: // tool origin changed: make the unpatched ROIs relative to the new origin
                   // The same steps run for the Primary, Secondary and Perpendicular ROIs in turn.
                   // A missing PortROI, a patched port or a null LineROI skips just that ROI and
                   // the loop moves on to the next name.
                   portName = "Primary ROI";
                BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI(portName);
               WTOrigin wtOrigin = (WTOrigin)event.getData();
                if(portROI != null)
                {
                    // The port is found through the name the PortROI carries. A patched port gets
                    // its geometry from upstream, so only unpatched ports are moved and rewritten.
                    int ord = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(ord).getProperty();
                    if(!port.isPatched())
                    {
                        LineROI line = (LineROI)portROI.getROI();
                        if(line != null)
                        {
                            // The editor ROI is moved into the new origin's frame first, then
                            // written to its port as a wide line segment with its current width.
                            line.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort(line, portName);
                        }
                    }
                }
                portName = "Secondary ROI";
                portROI = setupPanel.imagePanel_.getPortROI(portName);
                if(portROI != null)
                {
                    int ord = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(ord).getProperty();
                    if(!port.isPatched())
                    {
                        LineROI line = (LineROI)portROI.getROI();
                        if(line != null)
                        {
                            line.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort(line, portName);
                        }
                    }
                }
                portName = "Perpendicular ROI";
                portROI = setupPanel.imagePanel_.getPortROI(portName);
                if(portROI != null)
                {
                    int ord = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(ord).getProperty();
                    if(!port.isPatched())
                    {
                        LineROI line = (LineROI)portROI.getROI();
                        if(line != null)
                        {
                            line.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort(line, portName);
                        }
                    }
                }
                    // Type 6 is always marked handled, even when none of the three ROIs needed
                    // changing.
                    handled = true;
                    break;
      	   	  
       		default:
			break;
      }
      
		// Unhandled events, including every type other than 1, 2 and 6, fall back to the base
		// setup's handling.
		if (!handled)
		{
			super.eventOccurred(event);
		}
	    }
   
    /**
     * Writes a LineROI to the named port as a VTWideLineSegment built from the ROI's extents and
     * width. It returns false for a null line, an unknown port name, or any exception from the
     * conversion or from setValue, and true otherwise. The setXROI methods retrain the tool only
     * when it returns true.
     */
    boolean writeWideLineROItoPort(LineROI line, String portName)
{
    boolean success = true;
    try
    {
        if(line != null)
        {
            PropertyReference prop = toolInstance_.getProperty(portName);
            if(prop != null)
            {
                Port1 port = (Port1)prop.getProperty();
           
                WTWideLineSegment wtWideLineSegment = new WTWideLineSegment(line.getLineExtents(), line.getWidth());
                VTWideLineSegment value = new VTWideLineSegment(wtWideLineSegment);
                port.setValue(value);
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
    catch (Exception ex)
    {
        success = false;
    }
    return success;
} 



	
	
	 /*
	  * INNER CLASSES
	  */
	 /** Defines the setup panel for an origin tool: the origin type radio buttons, the ROI tabs,
	   *  the relative ROI position, line type and subpixel combo boxes, and the ROIs shown on the
	   *  image panel.  Each set handler writes its value to the tool, updates the ROIs and calls
	   *  displayResults.
	   */
	/**
	 * This inner class defines the panel for setting up origin parameters.
	 */
	class OriginSetupPanel extends BaseSetupPanel implements ActionListener
	{
		/**
		 * TRUE while this panel is being initialized.
		 */
		private boolean initializing_;
		/**
		 * TRUE once the display setup has been initialized.
		 */
		private boolean displaySetupInitialized_;
        
		/** Defines the subpage order of the card layout of this setup panel. */
		/**
		 * Ordinal of the selected card.
		 * 0 = general; 1 = location graphic; 2 = ROI setup; 3 = Display values.
		 */
		private int ordinal_;
		/**
		 * The radio button to select "general" features.
		 */
		private JToggleButton generalRB_;
		/**
		 * The radio button to select "location" features.
		 */
		private JToggleButton locationRB_;
		/**
		 * The radio button to select "ROI setup" features.
		 */
		private JToggleButton roiSetupRB_;
		/**
		 * The radio button to display "display" values
		 */
		private JToggleButton displayRB_;
		/**
		 * Holds the scaled location graphic. enterCardPanel swaps its scroll pane in place of the
		 * image panel on the location card, and exitCardPanel swaps the image panel back.
		 */
		private JPanel locationGraphicPanel_;
        /** This scroll pane will show the location by features image overlay. */
        /**
         * Scroll pane used to scroll the location graphic.
         */
        private JScrollPane locationGraphicScroll_;
        /** Radio Button for the One Direction origin type */
        private JRadioButton oneDirectionRadio_;
        // Radio buttons to select direction criterion.
        /** Radio Button for the Direction and Angle origin type */
        private JRadioButton directionAngleRadio_;
        /** Radio Button for the Two Directions origin type */
        private JRadioButton twoDirectionsRadio_;
        /** Radio Button for the Two Directions and angle origin type */
        private JRadioButton twoDirectionsAngleRadio_;
        /** Radio Button for the Single Line origin type */
        private JRadioButton singleLineRadio_;
        /** Radio Button for the Two Lines origin type */
        private JRadioButton twoLinesRadio_;
        /** Panel where the relative ROI location combo will go. It is hidden
         * for the origin types that don't use the Perpendicular ROI. */
        private JPanel relativeROIPositionPanel_;
		/** This combo helps the user locate the Secondary or Perpendicular ROI relative
		 * to the Primary ROI. */
		/**
		 * Combo box used to select the relative ROI position.
		 */
		private PatchableAutoComboBox relativeROIPositionCombo_;
       
		/** Subpixel Method combo box */
		/**
		 * Combo box used to display and set the subpixel algorithm.
		 */
		private PatchableAutoComboBox subpixelMethodCombo_;
		/** Subpixel Position combo box */
		/**
		 * Combo box used to display and set the subpixel position
		 * in the perpendicular projection for line subpixel computations.
		 */
		private PatchableAutoComboBox subpixelPositionCombo_;
		
		/**
		 * Card names for lowerHalf_. The constructor adds each card under one of these strings and
		 * actionPerformed shows a card by the same string, so the two uses must match.
		 */
		private String generalTag_;
		private String locationTag_;
		private String roiSetupTag_;
		private String displayTag_;

		/**
		 * Content of the ROI setup card as returned by createROIPanel. updateSetupModality adds
		 * subpixelPanel_ to it for non-line origin types and removes it for line types.
		 */
		private JPanel roiSetupOuterPanel_;
		/**
		 * Subpixel method and position row. createROIPanel builds it without adding it, so it
		 * appears only once updateSetupModality adds it.
		 */
		private JPanel subpixelPanel_;
		/**
		 * The component that contains all the controls that
		 * define the object and how it will interact with the image.
		 */
		private BaseGeneralPane generalPane_;
		/**
		 * Digit count used to derive precisionMultipler_ in the constructor: 10 to the power 1
		 * gives 10.0.
		 */
		private int precision_ = 1;
		private double precisionMultipler_;
		/** TabbedPane containing the ROIs */
		/**
		 * The tabbed pane used with the ROI setup panel.
		 */
		private JTabbedPane roiTabbedPane_;
		/**
		 * True only while enterCardPanel runs. The highlight methods check it so that an unset
		 * begin point (-1) shows no error while a card is being built.
		 */
		private boolean enteringCardPanel_;
		// results display
		private JLabel passedText_;
		/**
		 * Readouts filled by displayResults with the truncated strings of the two output origins.
		 * The RWC label and value start hidden and are shown only when the two strings differ.
		 */
		private JLabel outputOriginToolText_;
		private JLabel outputOriginRWCText_;
		private JLabel outputRWCLabel_;
		/**
		 * The panel used for display setup.
		 */
		private BaseDisplayPane displayPanel_;
        /** Setup ROI names and their colors. */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
        /** Index of the last selected ROI tab */
        private int lastTab_ = -1;
        /**
         * Background for ROI tabs that are not selected. The selected tab gets the look-and-feel
         * "control" colour, both in the tab listener and in enterCardPanel.
         */
        Color unselectedTabColor_ = new Color(190, 190, 190);


    /* Create location setup panel. */
    private JPanel createOriginTypePanel()
    {
      // Builds the location card. It holds six origin-type radio buttons in one group, each
      // calling setOriginType on click, and a row with the relative ROI positioning combo that
      // setOriginType shows only for the types using the Perpendicular ROI.
      JPanel locationPanel = new JPanel();
      locationPanel.setLayout( new VerticalFlowLayout() );
      ((VerticalFlowLayout) locationPanel.getLayout()).setAlignment( FlowLayout.LEFT );
      ((VerticalFlowLayout) locationPanel.getLayout()).setVgap( 0 );
      locationPanel.setBackground( BaseSetupPanel.BACKGROUND_COLOR );

      JPanel optionPanel = new JPanel();
      optionPanel.setLayout( new GridBagLayout() );

      locationPanel.setVisible( false );

      // create option radios for each of the location types
      oneDirectionRadio_ =
          new JRadioButton( Localizer.getString( "Origin_Setup_Locate_One_Direction" ) );
      oneDirectionRadio_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
      // Plain font is applied only when the system font is not in use; the same test guards every
      // font and fixed-size choice in this class.
      if ( ToolSetupSupport.useSystemFont() == false )
        oneDirectionRadio_.setFont( BaseSetupPanel.PLAIN_FONT );
      oneDirectionRadio_
                        .setToolTipText( Localizer
                                                 .getString( "Origin_Setup_Locate_One_Direction_Tooltip" ) );
      // No initializing_ guard is used here. setSelected calls made in getOriginType fire no
      // ActionEvent, so only user clicks reach setOriginType.
      oneDirectionRadio_.addActionListener(
                                            new ActionListener()
                                            {
                                              public void actionPerformed( ActionEvent e )
                                              {
                                                setOriginType();
                                              }
                                            } );

      directionAngleRadio_ =
          new JRadioButton( Localizer.getString( "Origin_Setup_Locate_Direction_Angle" ) );
      directionAngleRadio_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
      if ( ToolSetupSupport.useSystemFont() == false )
        directionAngleRadio_.setFont( BaseSetupPanel.PLAIN_FONT );
      directionAngleRadio_
                          .setToolTipText( Localizer
                                                   .getString( "Origin_Setup_Locate_Direction_Angle_Tooltip" ) );
      directionAngleRadio_.addActionListener(
                                              new ActionListener()
                                              {
                                                public void actionPerformed( ActionEvent e )
                                                {
                                                  setOriginType();
                                                }
                                              } );

      twoDirectionsRadio_ =
          new JRadioButton( Localizer.getString( "Origin_Setup_Locate_Two_Directions" ) );
      twoDirectionsRadio_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
      if ( ToolSetupSupport.useSystemFont() == false )
        twoDirectionsRadio_.setFont( BaseSetupPanel.PLAIN_FONT );
      twoDirectionsRadio_
                         .setToolTipText( Localizer
                                                  .getString( "Origin_Setup_Locate_Two_Directions_Tooltip" ) );
      twoDirectionsRadio_.addActionListener(
                                             new ActionListener()
                                             {
                                               public void actionPerformed( ActionEvent e )
                                               {
                                                 setOriginType();
                                               }
                                             } );

      twoDirectionsAngleRadio_ =
          new JRadioButton( Localizer.getString( "Origin_Setup_Locate_Two_Directions_Angle" ) );
      twoDirectionsAngleRadio_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
      if ( ToolSetupSupport.useSystemFont() == false )
        twoDirectionsAngleRadio_.setFont( BaseSetupPanel.PLAIN_FONT );
      twoDirectionsAngleRadio_
                              .setToolTipText( Localizer
                                                       .getString( "Origin_Setup_Locate_Two_Directions_Angle_Tooltip" ) );
      twoDirectionsAngleRadio_.addActionListener(
                                                  new ActionListener()
                                                  {
                                                    public void actionPerformed( ActionEvent e )
                                                    {
                                                      setOriginType();
                                                    }
                                                  } );

      singleLineRadio_ = new JRadioButton( Localizer.getString( "Origin_Setup_Locate_One_Line" ) );
      singleLineRadio_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
      if ( ToolSetupSupport.useSystemFont() == false )
        singleLineRadio_.setFont( BaseSetupPanel.PLAIN_FONT );
      singleLineRadio_.setToolTipText( Localizer.getString( "Origin_Setup_Locate_One_Line_Tooltip" ) );
      singleLineRadio_.addActionListener(
                                          new ActionListener()
                                          {
                                            public void actionPerformed( ActionEvent e )
                                            {
                                              setOriginType();
                                            }
                                          } );

      twoLinesRadio_ = new JRadioButton( Localizer.getString( "Origin_Setup_Locate_Two_Lines" ) );
      twoLinesRadio_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
      if ( ToolSetupSupport.useSystemFont() == false )
        twoLinesRadio_.setFont( BaseSetupPanel.PLAIN_FONT );
      twoLinesRadio_.setToolTipText( Localizer.getString( "Origin_Setup_Locate_Two_Lines_Tooltip" ) );
      twoLinesRadio_.addActionListener(
                                        new ActionListener()
                                        {
                                          public void actionPerformed( ActionEvent e )
                                          {
                                            setOriginType();
                                          }
                                        } );

      // layout the option radios
      locationPanel.add( oneDirectionRadio_ );
      // Display order puts Two Directions above Direction and Angle, while setOriginType writes 2
      // and 1 for them respectively; the layout order does not affect the stored value.
      locationPanel.add( twoDirectionsRadio_ );
      locationPanel.add( directionAngleRadio_);
      locationPanel.add( twoDirectionsAngleRadio_ );
      locationPanel.add( singleLineRadio_ );
      locationPanel.add( twoLinesRadio_ );
      locationPanel.setBorder( new EmptyBorder( 7, 7, 0, 0 ) );

      // One group, so selecting one type clears the other five; setOriginType tests each button's
      // selection in a fixed order.
      ButtonGroup typeGroup = new ButtonGroup();
      typeGroup.add( oneDirectionRadio_ );
      typeGroup.add( directionAngleRadio_ );
      typeGroup.add( twoDirectionsRadio_ );
      typeGroup.add( twoDirectionsAngleRadio_ );
      typeGroup.add( singleLineRadio_ );
      typeGroup.add( twoLinesRadio_ );

      // create relative ROI positioning input field
      relativeROIPositionPanel_ = new JPanel();
      ( (FlowLayout) relativeROIPositionPanel_.getLayout() ).setAlignment( FlowLayout.LEFT );
      JLabel relativeROIPosLabel =
          new JLabel( Localizer.getString( "Origin2_Setup_Relative_ROI_Positioning_Method" ) + ":" );
      if ( ToolSetupSupport.useSystemFont() == false )
        relativeROIPosLabel.setFont( BaseSetupPanel.PLAIN_FONT );
      relativeROIPositionPanel_.add( relativeROIPosLabel );

      // Bound to the "Relative ROI Positioning Method" port. refresh loads it and writeToDevice
      // stores it, both through the patchable combo.
      relativeROIPositionCombo_ =
          new PatchableAutoComboBox(
                                    toolInstance_,
                                    "Relative ROI Positioning Method" );
      
      // Fixed sizes apply with the plain font: 420 by 60 for the row and 250 by 22 for the combo.
      // With the system font they grow to 600 by 60 and 370 by 22.
      if ( ToolSetupSupport.useSystemFont() == false )
      {
        relativeROIPositionPanel_.setPreferredSize( new Dimension( 420, 60 ) );
        relativeROIPositionCombo_.setPreferredSize( new Dimension( 250, 22 ) );
      }
      else
      {
        relativeROIPositionPanel_.setPreferredSize( new Dimension( 600, 60 ) );
        relativeROIPositionCombo_.setPreferredSize( new Dimension( 370, 22 ) );
      }

      relativeROIPositionPanel_.add( relativeROIPositionCombo_ );
      relativeROIPositionCombo_.setToolTipText( Localizer
                                                        .getString( "Origin2_Setup_Relative_ROI_Positioning_Method_Tooltip" ) );

      locationPanel.add( relativeROIPositionPanel_ );

      if ( ToolSetupSupport.useSystemFont() == false )
        relativeROIPositionCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
      relativeROIPositionCombo_.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // Skipped while initializing_, so loading the combo from the port in enterPanel does not
          // write the value straight back and retrain.
          if ( !initializing_ )
            setRelativeROIPosition();
        }

      } );

      return locationPanel;
    }


    /* Create the ROI tab panel with status line and subpixel options. */
    private JPanel createROIPanel()
    {
      // Builds the ROI setup card: a status row with the pass/fail and origin readouts, and a
      // three-tab ROI pane. The tab order 0, 1, 2 (primary, secondary, perpendicular) is relied on
      // by setOriginType, handleCurrentTab and the setXROI methods.
      JPanel tabPanel = new JPanel();
      tabPanel.setLayout( new VerticalFlowLayout() );
      ((VerticalFlowLayout) tabPanel.getLayout()).setAlignment( FlowLayout.LEFT );
      // Negative insets pull the child panels closer together than their own borders would allow.
      tabPanel.setBorder( new EmptyBorder( -5, 0, -5, 5 ) );

      JPanel statusPanel = new JPanel();
      ( (FlowLayout) statusPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
      statusPanel.setBorder( new EmptyBorder( -5, -4, -5, -5 ) );
      tabPanel.add( statusPanel );

      JLabel passedLabel = new JLabel( Localizer.getString( "Pass/Fail" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        passedLabel.setFont( BaseSetupPanel.PLAIN_FONT );

      // Starts as Failed in the fail colour until displayResults reads the Success port.
      passedText_ = new JLabel( Localizer.getString( "Failed" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        passedText_.setFont( BaseSetupPanel.PLAIN_FONT );
      passedText_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR );

      JLabel outputToolLabel = new JLabel( Localizer.getString( "Output_Origin_Relative_To_Tool_Label" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        outputToolLabel.setFont( BaseSetupPanel.PLAIN_FONT );

      // Initial text until displayResults writes the tool-relative origin string.
      outputOriginToolText_ = new JLabel( "9999" );
      if ( ToolSetupSupport.useSystemFont() == false )
        outputOriginToolText_.setFont( BaseSetupPanel.PLAIN_FONT );
      outputOriginToolText_.setForeground( Color.blue );

      outputRWCLabel_ = new JLabel( Localizer.getString( "Output_Origin_Relative_To_RWC_Label" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        outputRWCLabel_.setFont( BaseSetupPanel.PLAIN_FONT );

      outputOriginRWCText_ = new JLabel( "9999" );
      if ( ToolSetupSupport.useSystemFont() == false )
        outputOriginRWCText_.setFont( BaseSetupPanel.PLAIN_FONT );
      outputOriginRWCText_.setForeground( Color.blue );
      // Hidden at start; displayResults shows the RWC pair only when its text differs from the
      // tool-relative text.
      outputOriginRWCText_.setVisible( false );
      outputRWCLabel_.setVisible( false );

      statusPanel.add( passedLabel );
      statusPanel.add( passedText_ );
      statusPanel.add( outputToolLabel );
      statusPanel.add( outputOriginToolText_ );
      statusPanel.add( outputRWCLabel_ );
      statusPanel.add( outputOriginRWCText_ );

      roiTabbedPane_ = new JTabbedPane();
      if ( ToolSetupSupport.useSystemFont() == false )
        roiTabbedPane_.setFont( BaseSetupPanel.PLAIN_FONT );
      tabPanel.add( roiTabbedPane_ );
      // Recolours the tabs and reselects the matching ROI on each tab switch. It is ignored while
      // initializing_, so the tab selected programmatically in enterPanel does not trigger ROI
      // selection.
      roiTabbedPane_.addChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent event )
        {
          if ( initializing_ )
            return;

          // lastTab_ starts at -1 and is checked against the tab count before the old tab is
          // recoloured.
          if ( lastTab_ != -1 && roiTabbedPane_.getTabCount() > lastTab_ )
            roiTabbedPane_.setBackgroundAt( lastTab_, unselectedTabColor_ );

          if ( roiTabbedPane_.getSelectedIndex() != -1 )
            roiTabbedPane_.setBackgroundAt( roiTabbedPane_.getSelectedIndex(),
                                            UIManager.getColor( "control" ) );
          // Stored for handleCurrentTab, which selects the ROI matching this index, and for the
          // next recolouring.
          lastTab_ = roiTabbedPane_.getSelectedIndex();

          handleCurrentTab();
        }
      } );

      // createPrimaryROIPanel must run before the other two because it sets borderPlainFont_,
      // which the secondary and perpendicular panels read for their titled borders.
      JPanel primaryROITab = createPrimaryROIPanel();
      JPanel secondaryROITab = createSecondaryROIPanel();
      JPanel perpROITab = createPerpROIPanel();

      roiTabbedPane_.add( Localizer.getString( "Origin2_Setup_Prim_ROI" ), primaryROITab );
      roiTabbedPane_.add( Localizer.getString( "Origin2_Setup_Sec_ROI" ), secondaryROITab );
      roiTabbedPane_.add( Localizer.getString( "Origin2_Setup_Perp_ROI" ), perpROITab );

      // Built here but not added to tabPanel; updateSetupModality decides whether it appears.
      subpixelPanel_ = new JPanel();
      ((FlowLayout) subpixelPanel_.getLayout()).setAlignment( FlowLayout.LEFT );
      subpixelPanel_.setBorder( new EmptyBorder( -3, -5, 0, 0 ) );
      JLabel subpixelMethodLabel = new JLabel( Localizer.getString( "Subpixel_Method_Label" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        subpixelMethodLabel.setFont( BaseSetupPanel.PLAIN_FONT );
      subpixelPanel_.add( subpixelMethodLabel );

      // Bound to the "Subpixel Method" port; setSubpixelMethod writes it and retrains.
      subpixelMethodCombo_ =
          new PatchableAutoComboBox(
                                    toolInstance_,
                                    "Subpixel Method" );
      subpixelPanel_.add( subpixelMethodCombo_ );
      subpixelPanel_.add( Box.createHorizontalStrut( 8 ) );
      subpixelMethodCombo_.setToolTipText( Localizer.getString( "Subpixel_Method_Tooltip" ) );

      if ( ToolSetupSupport.useSystemFont() == false )
      {
        subpixelMethodCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
        subpixelMethodCombo_.setPreferredSize( new Dimension( 135, 20 ) );
      }

      subpixelMethodCombo_.addActionListener(
                                              new ActionListener()
                                              {
                                                public void actionPerformed( ActionEvent e )
                                                {
                                                  if ( !initializing_ )
                                                    setSubpixelMethod();
                                                }

                                              } );

      JLabel subpixelPositionLabel = new JLabel( Localizer.getString( "Subpixel_Position" ) + ":" );
      if ( ToolSetupSupport.useSystemFont() == false )
        subpixelPositionLabel.setFont( BaseSetupPanel.PLAIN_FONT );
      subpixelPanel_.add( subpixelPositionLabel );

      // Bound to "Subpixel Position". updateSetupModality hides this combo for line origin types
      // and shows it otherwise.
      subpixelPositionCombo_ =
          new PatchableAutoComboBox(
                                    toolInstance_,
                                    "Subpixel Position" );
      subpixelPanel_.add( subpixelPositionCombo_ );
      subpixelPositionCombo_.setToolTipText( Localizer
                                                     .getString( "Edge_Point_Find_Setup_Subpixel_Position_Tooltip" ) );

      if ( ToolSetupSupport.useSystemFont() == false )
      {
        subpixelPositionCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
        subpixelPositionCombo_.setPreferredSize( new Dimension( 120, 20 ) );
      }

      subpixelPositionCombo_.addActionListener(
                                                new ActionListener()
                                                {
                                                  public void actionPerformed( ActionEvent e )
                                                  {
                                                    if ( !initializing_ )
                                                      setSubpixelPosition();
                                                  }

                                                } );

      return tabPanel;

    }
        
        /**
         * Set while a handleXPtCheck method runs. The highlight methods skip resetting the toggle
         * button and calling handleXPtCheck again while it is set, which stops the two from
         * recursing into each other.
         */
        private boolean initPointSelection_;
        /**
         * Set while a secondary or perpendicular get method pushes port values into a slider or
         * scroll bar. The matching set method returns at once while it is set, so the listeners
         * those updates fire do not write the value back.
         */
        private boolean settingValue_;
        
        /** The font used in the border for threshold controls */
        private Font borderPlainFont_;
        /** True if the tool's origin type is Single Line or Two Lines, false for the
         *  other origin types */
        private boolean isLineActive_ = true;
        /** Set when the origin type switches between a line type and a non line type, so the
         * Primary and Perpendicular ROIs must be changed.  If this is false, the ROI properties
         * are not changed when setting the origin type. */
        private boolean modChanged_ = false;
        
        // For knowing which thing is selected in radio button groups.
        private JRadioButton primBrightRB_;
        private JRadioButton primDarkRB_;
        /**
         * Controls that updateSetupModality swaps in and out of primFindObjPanel_. The
         * find-objects label and the bright/dark buttons are used for non-line types; the type
         * label and the line type combo are used for line types.
         */
        private JLabel primFindObjLabel_;
        private JLabel primLineTypeLabel_;
        /**
         * Row rebuilt by updateSetupModality. It is built in the line layout, matching the initial
         * isLineActive_ of true.
         */
        private JPanel primFindObjPanel_;
        /**
         * Centering method row. It is hidden at creation and shown by updateSetupModality only for
         * non-line origin types.
         */
        private JPanel primCenteringPanel_;
        // PRIMARY LINE ROI PANEL

        // line type combo box
        /** Combo box to set the primary line type */
        private PatchableAutoComboBox primLineTypesCombo_;
        /**
         * Combo box used to select the centering method for objects.
         */
        private CenteringCombo primaryCenteringCombo_;
        // Primary ROI point number
        private JToggleButton primaryROIPointNumberButton_;
        /**
         * Toggle that puts the Primary Points Found overlay into centering point picking.
         * handlePrimCenterPtCheck keeps it and the endpoint toggle from both being on.
         */
        private JToggleButton primaryROICenteringPointNumberButton_;
        /**
         * Bound to the "Primary Point Number" and "Primary Point Number For Centering" ports. The
         * endpoint field holds a 1-based vertex number; the centering field holds a 1-based count
         * from the start or end, as converted in setPrimaryCenteringPoint.
         */
        private PatchableIntegerTextField primaryROIPointNumberTextField_;
        private PatchableIntegerTextField primaryROICenteringPointNumberTextField_;
        /**
         * Holds the noise sensitivity panel, plus primThresholdSliderPanel_ while the threshold
         * method is adjustable; the threshold method get and set methods add or remove that panel.
         */
        private JPanel primarySensitivityOuterPanel_;
        private JPanel primThresholdSliderPanel_;
        /**
         * Row with the point-selection toggles and fields. It is hidden at creation and shown by
         * updateSetupModality only for non-line types.
         */
        private JPanel primSelectPointPanel_;
        /**
         * Threshold percentage bar. In range mode 2 (bright objects) the value sits in its min
         * range; in mode 1 (dark objects) it sits in its max range.
         */
        private RangeScrollBar primThresholdRangeScroll_;
        private JCheckBox primaryAdjustableCheck_;
        private JSlider primSensitivitySlider_;
        /**
         * Ensures the point selection listener is added to the Primary Points Found ROI at most
         * once.
         */
        private boolean selectedPrimListenerAdded_;
        /**
         * 1-based vertex number of the selected primary endpoint. 0 means nothing is highlighted;
         * -1 produces the begin point error in highlightSelectedPrimEndpoint unless a card is
         * being entered.
         */
        private int selectedPrimEndpoint_;
        /**
         * 1-based vertex number, counted from the start, of the highlighted primary centering
         * point.
         */
        private int selectedPrimCenterpoint_;
        /**
         * Cached centering combo index. 0 makes updateSelectedPrimEndpoint highlight the endpoint
         * and lets trainTool write the combo back after training; any other value highlights the
         * centering point.
         */
        private int currPrimCenteringMethod_;
        
        // Secondary controls
        private JRadioButton secBrightRB_;
        /**
         * The secondary controls mirror the primary set, and each can be locked to the primary
         * values through secUsesPrimaryCB_.
         */
        private JRadioButton secDarkRB_;
        // SECONDARY LINE ROI PANEL

        /**
         * Combo box used to select the centering method for objects.
         */
        private CenteringCombo secondaryCenteringCombo_;
        // Secondary ROI point number
        private JToggleButton secondaryROIPointNumberButton_;
        private JToggleButton secondaryROICenteringPointNumberButton_;
        private PatchableIntegerTextField secondaryROIPointNumberTextField_;
        private PatchableIntegerTextField secondaryROICenteringPointNumberTextField_;
        private JPanel secondarySensitivityOuterPanel_;
        private JPanel secThresholdSliderPanel_;
        private RangeScrollBar secThresholdRangeScroll_;
        private JCheckBox secondaryAdjustableCheck_;
        private JSlider secSensitivitySlider_;
        /**
         * Bound to "Secondary Uses Primary Threshold Settings". When selected, the secondary get
         * methods read the primary ports and the secondary colour, noise and threshold controls
         * are disabled.
         */
        private PatchableCheckBox secUsesPrimaryCB_;
		
		// Builds the secondary region-of-interest panel: object colour, noise sensitivity,
		// threshold, centering method and point selection controls.
		private JPanel createSecondaryROIPanel()

		{
			// The green border matches the colour createROIs gives the Secondary ROI overlay, so
			// the tab and the image ROI can be matched by colour.
			JPanel roiPanel	=	new JPanel();
			roiPanel.setLayout(new VerticalFlowLayout(0));
			roiPanel.setBorder(BorderFactory.createLineBorder(Color.GREEN));
			((VerticalFlowLayout)roiPanel.getLayout()).setVgap(0);
			
			JPanel findObjPanel = new JPanel();
			((FlowLayout)findObjPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			findObjPanel.setBorder(new EmptyBorder(0, -4, -7, 0));
			secObjectColorLabel_ = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
			if(!ToolSetupSupport.useSystemFont())
				secObjectColorLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
			secObjectColorLabel_.setToolTipText(	Localizer.getString("Origin2_Setup_Find_Objects_Tooltip"));
			secBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
			if(!ToolSetupSupport.useSystemFont())
				secBrightRB_.setFont(BaseSetupPanel.PLAIN_FONT);
			// No initializing_ guard is used here: getSecondaryObjectColor selects these buttons
			// with setSelected, which fires no ActionEvent.
			secBrightRB_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{			
					setSecondaryObjectColor(); 
				}
			}
			);
			secDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
			if(!ToolSetupSupport.useSystemFont())
				secDarkRB_.setFont(BaseSetupPanel.PLAIN_FONT);

			secDarkRB_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{			
					setSecondaryObjectColor();
				}
			}
			);

			// add Bright and Dark radio buttons to button group and panel
			ButtonGroup findButtonGroup = new ButtonGroup();
			findButtonGroup.add(secBrightRB_);
			findButtonGroup.add(secDarkRB_);
			findObjPanel.add(secObjectColorLabel_);
			findObjPanel.add(secBrightRB_);
			findObjPanel.add(secDarkRB_);	

			secondaryAdjustableCheck_ = new JCheckBox(	Localizer.getString("Adjustable_Threshold"));
			if(!ToolSetupSupport.useSystemFont())
				secondaryAdjustableCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
			secondaryAdjustableCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
			secondaryAdjustableCheck_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{
					if(!initializing_)
						setSecondaryThresholdMethod();
				}
			}
			);

			findObjPanel.add(Box.createHorizontalStrut(7));				
			findObjPanel.add(secondaryAdjustableCheck_);

			roiPanel.add(findObjPanel);

			// Hosts the noise sensitivity panel and, while the threshold method is adjustable,
			// secThresholdSliderPanel_ after it.
			secondarySensitivityOuterPanel_ = new JPanel();
			((FlowLayout)secondarySensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			secondarySensitivityOuterPanel_.setBorder(new EmptyBorder(0, -5, 0, -5));
			
			JPanel sensitivityPanel = new JPanel();
			((FlowLayout)sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);

			// borderPlainFont_ is read here; it was set by createPrimaryROIPanel, which
			// createROIPanel calls first.
			final CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(	BorderFactory.createEtchedBorder(),
																													Localizer.getString("Noise_Sensitivity"), 
																													TitledBorder.LEFT,TitledBorder.TOP,
																													borderPlainFont_,
																													Color.BLACK),
																			new EmptyBorder(-8, 0, -5, 0));

			sensitivityPanel.setBorder(sensBorder);
			sensitivityPanel.setToolTipText(	Localizer.getString("Noise_Sensitivity_Tooltip"));
			
			// The 0 to 3 range holds only until getSecondaryNoiseLevel copies the port's min and
			// max.
			secSensitivitySlider_ = new JSlider(0, 3);	
			secSensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(secSensitivitySlider_));

			if(!ToolSetupSupport.useSystemFont())
				secSensitivitySlider_.setPreferredSize(new Dimension(190, 50));
			if(!ToolSetupSupport.useSystemFont())
				secSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			secSensitivitySlider_.setMajorTickSpacing(1);
			secSensitivitySlider_.setPaintLabels(true);
			secSensitivitySlider_.setPaintTicks(true);
			secSensitivitySlider_.setSnapToTicks(true);

			secSensitivitySlider_.addChangeListener(new ChangeListener()

			{
				public void stateChanged(ChangeEvent e)

				{
					// Writes only once dragging has finished, so one drag triggers one retrain
					// rather than one per step.
					if (!secSensitivitySlider_.getValueIsAdjusting() && !initializing_)
						setSecondaryNoiseLevel();
				}
			}
			);

			// Labels 0 and 3 read More and Less; 1 and 2 get empty labels so their ticks stay
			// unlabelled.
			Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(7);

			JLabel more = new JLabel(Localizer.getString("More"));
			if(!ToolSetupSupport.useSystemFont())
				more.setFont(BaseSetupPanel.PLAIN_FONT);
			JLabel less = new JLabel(Localizer.getString("Less"));
			if(!ToolSetupSupport.useSystemFont())
				less.setFont(BaseSetupPanel.PLAIN_FONT);
			labelTable.put(new Integer(0), more);
			labelTable.put(new Integer(1), new JLabel("")); 
			labelTable.put(new Integer(2), new JLabel(""));
			labelTable.put(new Integer(3), less); 
			secSensitivitySlider_.setLabelTable(labelTable);

			sensitivityPanel.add(secSensitivitySlider_);

			secondarySensitivityOuterPanel_.add(sensitivityPanel);

			roiPanel.add(secondarySensitivityOuterPanel_);

			// Not added to the layout here. getSecondaryThresholdMethod and
			// setSecondaryThresholdMethod add it when the threshold method is 1 and remove it when
			// it is 0.
			secThresholdSliderPanel_ = new JPanel();
			secThresholdSliderPanel_.setLayout(new BorderLayout());

			final CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(	BorderFactory.createEtchedBorder(),
																																	Localizer.getString("Grey_Threshold_Percent"), 
																																	TitledBorder.LEFT,TitledBorder.TOP,
																																	borderPlainFont_,
																																	Color.BLACK),
																						new EmptyBorder(-3, 0, 0, 0));
			secThresholdSliderPanel_.setBorder(border);
			secUsesPrimaryCB_	=	new PatchableCheckBox(Localizer.getString("Origin2_Setup_Uses_Primary_Threshold"), toolInstance_, "Secondary Uses Primary Threshold Settings");

			secThresholdRangeScroll_ = new RangeScrollBar();
			secThresholdRangeScroll_.setPrecision(1);
			if(!ToolSetupSupport.useSystemFont())
			
			{
				secThresholdRangeScroll_.setFont(BaseSetupPanel.PLAIN_FONT);
				secThresholdRangeScroll_.setPreferredSize(new Dimension(185, 50));
				secThresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
			}
			secThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			secThresholdRangeScroll_.setTrackBackground(Color.WHITE);
			secThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener()

			{
				public void adjustmentValueChanged(AdjustmentEvent e) {
					// Only the settled value is written, and only after initialization.
					if(!initializing_ && !e.getValueIsAdjusting()){
						setSecondaryThresholdPercent();
					}
				}    
			}

			);

			secThresholdSliderPanel_.add(secThresholdRangeScroll_, BorderLayout.CENTER);
	
			JPanel usePrimaryPanel	=	new JPanel();
			usePrimaryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			usePrimaryPanel.setBorder(new EmptyBorder(-3, -5, -3, -5));		
			usePrimaryPanel.setPreferredSize(new Dimension(400,25));
			if(!ToolSetupSupport.useSystemFont())
				secUsesPrimaryCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			secUsesPrimaryCB_.setToolTipText(Localizer.getString("Origin2_Setup_Uses_Primary_Threshold_Tooltip"));
			// No initializing_ guard here; setSecondaryUsesPrimarySettings checks inRefresh
			// instead, so a programmatic refresh of the checkbox does not write it back.
			secUsesPrimaryCB_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{
					setSecondaryUsesPrimarySettings();
				}
			}
			);

			secUsesPrimaryCB_.setBorder(new EmptyBorder(2,3,5, 0));
			usePrimaryPanel.add(secUsesPrimaryCB_);
			roiPanel.add(usePrimaryPanel);

			JPanel centeringPanel = new JPanel();
			centeringPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			centeringPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
			JLabel centeringLabel	=	new JLabel(Localizer.getString("Origin2_Setup_Centering_Method") + ":");
			if(!ToolSetupSupport.useSystemFont())
				centeringLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			centeringPanel.add(centeringLabel);
			// Bound to "Secondary Centering Method". Index 0 hides the centering controls in
			// trainTool, index 1 counts the centering point from the start, and other indices
			// count it from the end.
			secondaryCenteringCombo_		=	new CenteringCombo(toolInstance_, "Secondary Centering Method");
			centeringPanel.add(secondaryCenteringCombo_);

			secondaryCenteringCombo_.setToolTipText(Localizer.getString("Origin2_Setup_Centering_Method_Tooltip"));
			secondaryCenteringCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					if (!initializing_) 
						setSecondaryCenteringMethod();	
				}
			}
			);

			roiPanel.add(centeringPanel);

			JPanel	selectPointPanel	=	new JPanel();
			selectPointPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			selectPointPanel.setBorder(new EmptyBorder(0, -5, 0, -5));

			// Toggles endpoint picking on the Secondary Points Found overlay through
			// handleSecPtCheck.
			secondaryROIPointNumberButton_ = new JToggleButton(Localizer.getString("Origin_Setup_Select_EndPoint")); 
			if(!ToolSetupSupport.useSystemFont())
			
			{
				secondaryROIPointNumberButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				secondaryROIPointNumberButton_.setPreferredSize(new Dimension(100, 22));
				secondaryROIPointNumberButton_.setMargin(new Insets(3, 3, 3, 3));
			}
			secondaryROIPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Point_Tooltip"));
			secondaryROIPointNumberButton_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e) 
				{ 
					if(!initializing_)
						handleSecPtCheck();
				}
			}
			);

			selectPointPanel.add(secondaryROIPointNumberButton_);

			// Bound to "Secondary Point Number". Enter or focus loss writes the typed number to
			// the port, then setSecondaryPointB retrains and highlights that point.
			secondaryROIPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_, "Secondary Point Number");
			if(!ToolSetupSupport.useSystemFont())
				secondaryROIPointNumberTextField_.setFont(BaseSetupPanel.PLAIN_FONT);
			secondaryROIPointNumberTextField_.setPreferredSize(new Dimension(30, 20));

			secondaryROIPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
			secondaryROIPointNumberTextField_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				
				{
					try
				
					{
						secondaryROIPointNumberTextField_.writeToDevice();
						setSecondaryPointB();
					}

					catch (Exception ex)

					{			
						// setupPanel_ is the OriginSetupPanel created by the outer constructor, so
						// the no-edges filter in displayErrorMessage applies to this message too.
						Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
					}				
				}     		
			}
			);
			// Focus loss repeats the Enter path but drops any error silently.
			secondaryROIPointNumberTextField_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e) { };
				public void focusLost (FocusEvent e) 
				{
					try
				
					{
						secondaryROIPointNumberTextField_.writeToDevice();
						setSecondaryPointB();
					}
					catch (Exception ex) {}
				}
			}
			);

			selectPointPanel.add(secondaryROIPointNumberTextField_);
	
			secondaryROICenteringPointNumberButton_ = new JToggleButton(Localizer.getString("Origin2_Setup_Select_Centering_Point")); 
			if(!ToolSetupSupport.useSystemFont())
			
			{
				secondaryROICenteringPointNumberButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				secondaryROICenteringPointNumberButton_.setPreferredSize(new Dimension(110, 22));
				secondaryROICenteringPointNumberButton_.setMargin(new Insets(3, 3, 3, 3));
			}
			secondaryROICenteringPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Centering_Point_Tooltip"));
			secondaryROICenteringPointNumberButton_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e) 
				{ 
					if(!initializing_)
						handleSecCenterPtCheck();
				}
			}
			);
		
			selectPointPanel.add(secondaryROICenteringPointNumberButton_);
			
			// Bound to "Secondary Point Number For Centering". The number it holds may count from
			// the end of the points, so setSecondaryCenteringPointC converts it before
			// highlighting.
			secondaryROICenteringPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_, "Secondary Point Number For Centering");
			secondaryROICenteringPointNumberTextField_.setPreferredSize(new Dimension(30, 20));

			secondaryROICenteringPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
			secondaryROICenteringPointNumberTextField_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				
				{
					try
				
					{
						secondaryROICenteringPointNumberTextField_.writeToDevice();
						// Combo index 1 means the number counts from the start.
						setSecondaryCenteringPointC(secondaryCenteringCombo_.getSelectedIndex()==1);
					}

					catch (Exception ex)

					{			
					}				
				}     		
			}

			);

			secondaryROICenteringPointNumberTextField_.addFocusListener(new FocusListener()

			{
				public void focusGained(FocusEvent e) { };
				public void focusLost (FocusEvent e) 
				{
					try
				
					{
						secondaryROICenteringPointNumberTextField_.writeToDevice();
						setSecondaryCenteringPointC(secondaryCenteringCombo_.getSelectedIndex()==1);				
					}
					catch (Exception ex) {}
				}
			}
			);

			selectPointPanel.add(secondaryROICenteringPointNumberTextField_);
			
			roiPanel.add(selectPointPanel);

			return roiPanel;				
		}
        /**
         * Disabled together with the bright/dark buttons while the secondary ROI uses the primary
         * settings.
         */
        private JLabel secObjectColorLabel_;
         /**
          * Listener and selection state for the Secondary Points Found overlay, matching the
          * primary fields with the same names.
          */
         private boolean selectedSecListenerAdded_;
        private int selectedSecEndpoint_;
        private int selectedSecCenterpoint_;
        private int currSecCenteringMethod_;


    /**
     * Highlights the primary endpoint on the Primary Points Found overlay. A stored -1 reports the
     * begin point error unless a card is being entered. A value above the vertex count, when any
     * vertices exist, resets to 0 and clears the selection. Unless the call comes from
     * handlePrimPtCheck, it then switches endpoint picking off.
     */
    private void highlightSelectedPrimEndpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Primary Points Found");
      if(roi != null)
      {
        // The overlay is hidden before the selection changes and shown again after, so the new
        // selection is drawn.
        roi.hide();
        if(selectedPrimEndpoint_ == -1)
        {
          if(!enteringCardPanel_)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        } else
        {
          // Example: endpoint 7 with 5 vertices found becomes 0 with nothing selected. With 0
          // vertices the stored value is left as it is.
          if(roi.getNumberOfVertices() > 0 && selectedPrimEndpoint_ > roi.getNumberOfVertices())
          {
            selectedPrimEndpoint_ = 0;
            roi.setSelectedPoint(-1);
          }
        }
        // Converts the 1-based endpoint to the overlay's 0-based index: endpoint 3 selects vertex
        // 2.
        if(selectedPrimEndpoint_ > 0)
          roi.setSelectedPoint(selectedPrimEndpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        // After a point is picked, the toggle turns off and handlePrimPtCheck restores the ROI's
        // editability. handlePrimPtCheck sets initPointSelection_, so its own call back into this
        // method stops at this test.
        if(!initPointSelection_)
        {
          primaryROIPointNumberButton_.setSelected(false);
          handlePrimPtCheck();
        }
      }
    }

    /**
     * Same steps as highlightSelectedPrimEndpoint, applied to the primary centering point and its
     * toggle.
     */
    private void highlightSelectedPrimCenterpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Primary Points Found");
      if(roi != null)
      {
        roi.hide();
        if(selectedPrimCenterpoint_ == -1)
        {
          if(!enteringCardPanel_)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        } else
        {
          if(roi.getNumberOfVertices() > 0 && selectedPrimCenterpoint_ > roi.getNumberOfVertices())
          {
            selectedPrimCenterpoint_ = 0;
            roi.setSelectedPoint(-1);
          }
        }
        if(selectedPrimCenterpoint_ >= 1)
          roi.setSelectedPoint(selectedPrimCenterpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        if(!initPointSelection_)
        {
          primaryROICenteringPointNumberButton_.setSelected(false);
          handlePrimCenterPtCheck();
        }
      }
    }

    /**
     * Applies an edited or selected Primary ROI coming from the image panel. It shows the primary
     * tab, writes the ROI to its port, retrains only if the write succeeded, then redraws the
     * overlays, re-highlights the selected point and refreshes the readouts.
     */
    private void setPrimaryROI(BaseImagePanel.PortROI portROI)
    {
      // Changing the tab fires the tab listener, but selectingROI_ is set by the image panel
      // callback, so handleCurrentTab does not reselect ROIs in the middle of an edit.
      if(roiTabbedPane_.getSelectedIndex() != 0)
        roiTabbedPane_.setSelectedIndex(0);
      String portName = "Primary ROI";
      try
      {
        LineROI lineROI = (LineROI)portROI.getROI();
        boolean modified = Origin2Setup.this.writeWideLineROItoPort(lineROI, portName);
        if(modified)
          trainTool();
      }
      catch(Exception e)
      {
        checkForROIOffImage(e, "Perpendicular ROI", Origin2Setup.this);
      }
      imagePanel_.updateROIs();
      updateSelectedPrimEndpoint();
      displayResults();
    }

    /**
     * Enters or leaves endpoint picking for the primary ROI. Turning it on forces the centering
     * toggle off so only one picking mode is active, and the button labels show how to leave.
     * initPointSelection_ stays set through selectPrimEndpoint, so the highlight step does not
     * call back into this method.
     */
    private void handlePrimPtCheck()
    {
      initPointSelection_ = true;
      if(primaryROIPointNumberButton_.isSelected())
      {
        primaryROICenteringPointNumberButton_.setSelected(false);
        primaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point")); //$NON-NLS-1$
        primaryROIPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));//$NON-NLS-1$
      } else
      {
        primaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint"));//$NON-NLS-1$
      }
      selectPrimEndpoint();
      initPointSelection_ = false;
    }

    /**
     * Centering point counterpart of handlePrimPtCheck; turning it on forces the endpoint toggle
     * off.
     */
    private void handlePrimCenterPtCheck()
    {
      initPointSelection_ = true;
      if(primaryROICenteringPointNumberButton_.isSelected())
      {
        primaryROIPointNumberButton_.setSelected(false);
        primaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint")); //$NON-NLS-1$
        primaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));//$NON-NLS-1$
      } else
      {
        primaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point")); //$NON-NLS-1$
      }
      selectPrimCenterpoint();
      initPointSelection_ = false;
    }


    /**
     * Loads the secondary bright/dark buttons from the secondary colour port, or from the primary
     * port while secUsesPrimaryCB_ is selected. Port value 0 selects Bright, 1 selects Dark and
     * anything else falls back to Bright. A missing port returns without changing the buttons.
     */
    private void getSecondaryObjectColor()
    {
      try
      {
        String portName = "Secondary Object Color To Find";
        if(secUsesPrimaryCB_.isSelected())
          portName = "Primary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef == null)
          return;
        Port1 port = (Port1)propRef.getProperty();
        VTInteger vtInt = (VTInteger)port.getValue();
        WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();

        switch(wtInt.getVal())
        {
          case 0:
          {
            secBrightRB_.setSelected(true);
            break;
          }
          case 1:
          {
            secDarkRB_.setSelected(true);
            break;
          }
          default:
          {
            secBrightRB_.setSelected(true);
            break;
          }
        }
        // Patched state is applied first; the uses-primary check after it then disables both
        // buttons regardless of that state.
        updatePatchedState(secBrightRB_, port.isPatched(), Localizer.getString("Bright")); //$NON-NLS-1$
        updatePatchedState(secDarkRB_, port.isPatched(), Localizer.getString("Dark")); //$NON-NLS-1$
        if(secUsesPrimaryCB_.isSelected())
        {
          secBrightRB_.setEnabled(false);
          secDarkRB_.setEnabled(false);
        }
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }

    /**
     * Writes 0 for Bright or 1 for Dark to the secondary colour port and flips the threshold bar's
     * range mode while keeping the number. Switching to Bright moves the current max range value
     * into the min range under mode 2; switching to Dark moves the min into the max under mode 1.
     * Example: Dark at 40 becomes Bright at 40. It then retrains unless initializing_.
     */
    private void setSecondaryObjectColor()
    {
      try
      {
        String portName = "Secondary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef == null)
          return;
        Port1 port = (Port1)propRef.getProperty();
        if(secBrightRB_.isSelected())
        {
          port.setValue(new VTInteger(0));
          double currPercent = secThresholdRangeScroll_.getMaxRange();
          secThresholdRangeScroll_.setRangeMode(2);
          secThresholdRangeScroll_.setMinRange(currPercent);
        } else if(secDarkRB_.isSelected())
        {
          port.setValue(new VTInteger(1));
          double currPercent = secThresholdRangeScroll_.getMinRange();
          secThresholdRangeScroll_.setRangeMode(1);
          secThresholdRangeScroll_.setMaxRange(currPercent);
        }
        updateAfterPropChange();
      }
      catch(Exception e)
      {
        // On failure the ROIs are checked against the image, the tool element is refreshed and the
        // point overlays are redrawn; the readouts are not refreshed on this path.
        checkForAllROIsOffImage(e);
        ((TrainableTool1)toolInstance_).refreshElement();
        updateROIPoints();
      }
    }


    /**
     * Loads the secondary noise slider from its port, or from the primary port while the primary
     * settings are mirrored. settingValue_ is held throughout so the slider's change listener does
     * not write the value back.
     */
    private void getSecondaryNoiseLevel()
    {
      settingValue_ = true;
      try
      {
        String portName = "Secondary Noise Level";
        if(secUsesPrimaryCB_.isSelected())
          portName = "Primary Noise Level";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtLevel = (VTInteger)port.getValue();
          WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
          // Range first, then value: JSlider clamps setValue to its current range, so a value
          // outside the old 0 to 3 range would otherwise be cut.
          secSensitivitySlider_.setMinimum(wtLevel.getMin());
          secSensitivitySlider_.setMaximum(wtLevel.getMax());
          secSensitivitySlider_.setValue(wtLevel.getVal());
          updatePatchedState(secSensitivitySlider_, port.isPatched());
          if(secUsesPrimaryCB_.isSelected())
            secSensitivitySlider_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
      settingValue_ = false;
    }

    /**
     * Writes the slider value to the secondary noise port and retrains. A failure whose message is
     * the no-edges text runs the tool instead so its outputs still update; other failures check
     * for ROIs off the image. The readouts refresh unless settingValue_ blocked the whole call.
     */
    private void setSecondaryNoiseLevel()
    {
      if(!settingValue_)
      {
        try
        {
          String portName = "Secondary Noise Level";
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            port.setValue(new VTInteger(secSensitivitySlider_.getValue()));
            updateAfterPropChange();
          }
        }
        catch(Exception e)
        {
          // The exception's message text is the only signal used to tell the no-edges case apart
          // from other failures.
          if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
          {
            try
            {
              ((TrainableTool1)toolInstance_).run();
            }
            catch(Exception ex)
            {
              displayErrorMessage(ex.getMessage());
            }
          } else
          {
            checkForAllROIsOffImage(e);
          }
          updateROIPoints();
        }
        displayResults();
      }
    }


    /**
     * Reads the threshold method (0 fixed, anything else adjustable) from the secondary port, or
     * the mirrored primary port, into the checkbox, and adds or removes the threshold bar panel to
     * match. Container.add moves a component that is already present, so repeating the add does
     * not duplicate the panel.
     */
    private void getSecondaryThresholdMethod()
    {
      try
      {
        String portName = "Secondary Threshold Method";
        if(secUsesPrimaryCB_.isSelected())
          portName = "Primary Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef == null)
          return;
        Port1 port = (Port1)propRef.getProperty();
        VTInteger vtLevel = (VTInteger)port.getValue();
        WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
        if(wtLevel.getVal() == 0)
        {
          secondaryAdjustableCheck_.setSelected(false);
          secondarySensitivityOuterPanel_.remove(secThresholdSliderPanel_);
        } else
        {
          secondaryAdjustableCheck_.setSelected(true);
          secondarySensitivityOuterPanel_.add(secThresholdSliderPanel_);
        }
        updatePatchedState(secondaryAdjustableCheck_, port.isPatched(), Localizer.getString("Adjustable_Threshold")); //$NON-NLS-1$
        if(secUsesPrimaryCB_.isSelected())
          secondaryAdjustableCheck_.setEnabled(false);
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Writes 0 or 1 from the checkbox and adds or removes the threshold bar panel. Outside
     * initialization it re-lays out the panel before retraining, so the new row is visible.
     */
    private void setSecondaryThresholdMethod()
    {
      try
      {
        String portName = "Secondary Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          if(!secondaryAdjustableCheck_.isSelected())
          {
            port.setValue(new VTInteger(0));
            secondarySensitivityOuterPanel_.remove(secThresholdSliderPanel_);
          } else
          {
            port.setValue(new VTInteger(1));
            secondarySensitivityOuterPanel_.add(secThresholdSliderPanel_);
          }

          if(!initializing_)
          {
            validate();
            repaint();
            updateAfterPropChange();
          }
        }
      }
      catch(Exception e)
      {
        if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
        {
          try
          {
            ((TrainableTool1)toolInstance_).run();
          }
          catch(Exception ex)
          {
            displayErrorMessage(ex.getMessage());
          }
        } else
        {
          checkForAllROIsOffImage(e);
        }
        updateROIPoints();
      }
      displayResults();
    }


    /**
     * Loads the secondary threshold percentage into the range bar from its own port, or from the
     * primary port using the primary colour when mirroring. Bright puts the value in the min range
     * under mode 2, Dark in the max range under mode 1. The bar's limits come from the port's min
     * and max.
     */
    private void getSecondaryThresholdPercent()
    {
      settingValue_ = true;
      try
      {
        String portName = "Secondary Fixed Threshold Percentage";
        boolean brightObject = secBrightRB_.isSelected();
        if(secUsesPrimaryCB_.isSelected())
        {
          portName = "Primary Fixed Threshold Percentage";
          brightObject =  primBrightRB_.isSelected();
        }
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTReal vtLevel = (VTReal)port.getValue();
          WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
          if(brightObject)
          {
            secThresholdRangeScroll_.setRangeMode(2);
            secThresholdRangeScroll_.setMinRange(wtLevel.getVal());
          } else
          {
            secThresholdRangeScroll_.setRangeMode(1);
            secThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
          }
          secThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
          secThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
          updatePatchedState(secThresholdRangeScroll_, port.isPatched());
          // Enable order matters: patched state first, then enabled when unpatched, then disabled
          // when mirroring, so the last rule that applies wins.
          if(!port.isPatched())
            secThresholdRangeScroll_.setEnabled(true);
          if(secUsesPrimaryCB_.isSelected())
            secThresholdRangeScroll_.setEnabled(false);
        }
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
      settingValue_ = false;
    }

    /**
     * Stores the bar's value for the current colour, the min range for Bright and the max range
     * for Dark, in the secondary percentage port, and retrains outside initialization. The
     * overlays and readouts refresh afterwards whether or not that step failed.
     */
    private void setSecondaryThresholdPercent()
    {
      if(!settingValue_)
      {
        try
        {
          String portName = "Secondary Fixed Threshold Percentage";
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            double currPercent = 0.0;
            if(secBrightRB_.isSelected())
              currPercent = secThresholdRangeScroll_.getMinRange();
            else
              currPercent = secThresholdRangeScroll_.getMaxRange();
            port.setValue(new VTReal(currPercent));
            if(!initializing_)
              trainTool();
          }
        }
        catch(Exception e)
        {
          if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
          {
            try
            {
              ((TrainableTool1)toolInstance_).run();
            }
            catch(Exception ex)
            {
              displayErrorMessage(ex.getMessage());
            }
          } else
          {
            checkForAllROIsOffImage(e);
          }
        }
        updateROIPoints();
        displayResults();
      }
    }


    /**
     * Refreshes the secondary centering combo from its port and caches its index for the highlight
     * choice and for trainTool's write-back step.
     */
    private void getSecondaryCenteringMethod()
    {
      try
      {
        secondaryCenteringCombo_.refresh();
        currSecCenteringMethod_ = secondaryCenteringCombo_.getSelectedIndex();
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }

    /**
     * Caches the new index. Unless the combo is refreshing, it then writes the combo, shows the
     * centering toggle, writes the centering field and re-derives the highlighted centering point
     * in the direction the new index implies.
     */
    private void setSecondaryCenteringMethod()
    {
      try
      {
        currSecCenteringMethod_ = secondaryCenteringCombo_.getSelectedIndex();
        if(!secondaryCenteringCombo_.inRefresh())
        {
          secondaryCenteringCombo_.writeToDevice();
          secondaryROICenteringPointNumberButton_.setVisible(true);
          secondaryROICenteringPointNumberTextField_.writeToDevice();
          setSecondaryCenteringPointC(secondaryCenteringCombo_.getSelectedIndex() == 1);
        }
      }
      catch(Exception e)
      {
        if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
        {
          try
          {
            ((TrainableTool1)toolInstance_).run();
          }
          catch(Exception ex)
          {
            displayErrorMessage(ex.getMessage());
          }
        } else
        {
          checkForAllROIsOffImage(e);
        }
        updateROIPoints();
      }
    }


    /**
     * Refreshes the uses-primary checkbox, then reloads colour, noise, method and percentage,
     * which read the primary ports while it is selected. The controls are then enabled only when
     * it is clear. The checkbox must be refreshed first because each get method tests it.
     */
    private void getSecondaryUsesPrimarySettings()
    {
      try
      {
        secUsesPrimaryCB_.refresh();
        getSecondaryObjectColor();
        getSecondaryNoiseLevel();
        getSecondaryThresholdMethod();
        getSecondaryThresholdPercent();
        secThresholdRangeScroll_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secondaryAdjustableCheck_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secSensitivitySlider_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secObjectColorLabel_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secBrightRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secDarkRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }

    /**
     * Writes the checkbox to its port, then reloads the same settings and enable states as
     * getSecondaryUsesPrimarySettings and retrains. The whole step is skipped while the checkbox
     * is refreshing.
     */
    private void setSecondaryUsesPrimarySettings()
    {
      try
      {
        if(!secUsesPrimaryCB_.inRefresh())
        {
          secUsesPrimaryCB_.writeToDevice();
          getSecondaryObjectColor();
          getSecondaryNoiseLevel();
          getSecondaryThresholdMethod();
          getSecondaryThresholdPercent();
          secThresholdRangeScroll_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secondaryAdjustableCheck_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secSensitivitySlider_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secObjectColorLabel_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secBrightRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secDarkRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
          repaint();
          updateAfterPropChange();
        }
      }
      catch(Exception e)
      {
        if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
        {
          try
          {
            ((TrainableTool1)toolInstance_).run();
          }
          catch(Exception ex)
          {
            displayErrorMessage(ex.getMessage());
          }
        } else
        {
          checkForAllROIsOffImage(e);
        }
        updateROIPoints();
      }
      displayResults();
    }


    /**
     * Reads the secondary endpoint number from its field and shows the select button as patched
     * when the port is patched.
     */
    private void getSecondaryPoint()
    {
      selectedSecEndpoint_ =  secondaryROIPointNumberTextField_.getIntegerValue();
      boolean patched = secondaryROIPointNumberTextField_.isPatched();
      updatePatchedState(secondaryROIPointNumberButton_, patched, Localizer.getString("Origin_Setup_Select_EndPoint"));
    }

    /**
     * Sets the endpoint field to a 1-based vertex number picked on the overlay. If the field
     * rejects it, the old value stays and setSecondaryPointB applies whatever the field then
     * holds.
     */
    private void setSecondaryPoint(int index)
    {
      try
      {
        secondaryROIPointNumberTextField_.setValue(index);
      }
      catch(Exception e)
      {
      }
      setSecondaryPointB();
    }

    /**
     * Copies the field's endpoint into selectedSecEndpoint_. Outside initialization it then
     * retrains, redraws and highlights the point, which also leaves picking mode. The no-edges
     * error is dropped; other errors are checked against the RWC output origin ROI.
     */
    private void setSecondaryPointB()
    {
      try
      {
        selectedSecEndpoint_ =  secondaryROIPointNumberTextField_.getIntegerValue();
        if(!initializing_)
        {
          trainTool();
          imagePanel_.updateROIs();
          highlightSelectedSecEndpoint();
        }
      }
      catch(Exception e)
      {
        if(!e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
        {
          checkForROIOffImage(e, "Output Origin Relative To RWC", Origin2Setup.this);
        }
      }
      displayResults();
    }

    /**
     * Reads the secondary centering number from its field unconverted and marks the centering
     * button patched when the port is patched.
     */
    private void getSecondaryCenteringPoint()
    {
      selectedSecCenterpoint_ =  secondaryROICenteringPointNumberTextField_.getIntegerValue();
      boolean patched = secondaryROICenteringPointNumberTextField_.isPatched();
      updatePatchedState(secondaryROICenteringPointNumberButton_, patched, Localizer.getString("Origin2_Setup_Select_Centering_Point"));
    }
        
        // Perpendicular Object elements
        private JRadioButton perpBrightRB_;
        /**
         * Perpendicular bright/dark pair and its labels. As with the primary ones,
         * updateSetupModality moves them in and out of perpFindObjPanel_.
         */
        private JRadioButton perpDarkRB_;
        private JLabel perpFindObjLabel_;
        private JLabel perpLineTypeLabel_;
        private JPanel perpFindObjPanel_;
        /**
         * Perpendicular centering row. It is hidden at creation and shown only for non-line types.
         */
        private JPanel perpCenteringPanel_;
        // PERPENDICULAR LINE ROI PANEL

        // line type combo box
        /** Combo box to set the perpendicular line type */
        private PatchableAutoComboBox perpLineTypesCombo_;
        /**
         * Combo box used to select the centering method for objects.
         */
        private CenteringCombo perpCenteringCombo_;
         // Perpendicular ROI point number
         private JToggleButton perpendicularROIPointNumberButton_;
        private JToggleButton perpendicularROICenteringPointNumberButton_;
        /**
         * Bound to "Perpendicular Point Number" and "Perpendicular Point Number For Centering",
         * with the same numbering rules as the primary fields.
         */
        private PatchableIntegerTextField perpendicularROIPointNumberTextField_;
        private PatchableIntegerTextField perpendicularROICenteringPointNumberTextField_;
        private JPanel perpSensitivityOuterPanel_;
        private JPanel perpThresholdSliderPanel_;
        private JPanel perpSelectPointPanel_;
        // fixed threshold.
        private RangeScrollBar perpThresholdRangeScroll_;
        // adjustable threshold.
        private JCheckBox perpAdjustableCheck_;
        private JSlider perpSensitivitySlider_;
        // use primary
        private PatchableCheckBox perpUsesPrimaryCB_;

    /**
     * Stores a centering point picked on the secondary overlay. selectedSecCenterpoint_ keeps the
     * clicked 1-based vertex for highlighting, while the field stores it counted from the end
     * unless fromStart, as indexToUse = 1 + (n - index). Example: with 10 vertices and vertex 3
     * clicked, counting from the end, the field gets 8. Field errors are ignored.
     */
    private void setSecondaryCenteringPoint(int index, boolean fromStart)
    {
      int indexToUse = index;
      try
      {
        // If user selected from start, just store the value they selected
        if(fromStart == false)
        {
          // Otherwise, compute the index counted from the other end
          PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
          if(roi != null)
          {
            indexToUse = 1 + (roi.getNumberOfVertices() - index);
          }
        }
        selectedSecCenterpoint_ = index; // This is the index used by the selectedSecCenterpoint_ ROI
        secondaryROICenteringPointNumberTextField_.setValue(indexToUse); // This is the index the field stores
      } catch (Exception ex) {}
      setSecondaryCenteringPointB();
    }
    
    /**
     * Retrains, redraws and highlights the secondary centering point outside initialization.
     * No-edges errors are dropped; other errors are checked against the RWC origin ROI.
     */
    private void setSecondaryCenteringPointB()
    {
      try
      {
        if(initializing_ == false)
        {
          trainTool();
          imagePanel_.updateROIs();
          highlightSelectedSecCenterpoint();
        }
      }
      catch (Exception ex)
      {
        if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == false)
          checkForROIOffImage(ex, "Output Origin Relative To RWC", Origin2Setup.this);
      }
      displayResults();
    }
    
    /**
     * Inverse of setSecondaryCenteringPoint: it turns the field's stored number back into the
     * vertex to highlight. Example: field 8 with 10 vertices, counting from the end, gives 1 + (10
     * - 8) = 3. The formula is its own inverse, so both directions share it. With no overlay ROI,
     * the field value is used as it is.
     */
    private void setSecondaryCenteringPointC(boolean fromStart)
    {
      int indexToUse = secondaryROICenteringPointNumberTextField_.getIntegerValue();
      selectedSecCenterpoint_ = indexToUse;
      
      // If user selected from start, just store the value they selected
      if(fromStart == false)
      {
        // Otherwise, compute the index counted from the other end
        PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
        if(roi != null)
        {
          selectedSecCenterpoint_ = 1 + (roi.getNumberOfVertices() - indexToUse);
        }
      } 
      setSecondaryCenteringPointB();
    }

    /**
     * Toggles endpoint picking on the image. With the toggle on, the Secondary ROI is locked and
     * its found-points overlay becomes clickable; with it off, the reverse. Each overlay is
     * redrawn after its editability changes.
     */
    private void selectSecEndpoint()
    {
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROIPointNumberButton_.isSelected() == false);
        imagePanel_.updateROI("Secondary ROI");
      }
      portROI = imagePanel_.getPortROI("Secondary Points Found");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROIPointNumberButton_.isSelected());
        imagePanel_.updateROI("Secondary Points Found");
        PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
        if(roi != null)
          updateSelectedSecEndpoint();
      }
    }
    
    /**
     * Centering point counterpart of selectSecEndpoint, driven by the centering toggle; it does
     * not re-highlight.
     */
    private void selectSecCenterpoint()
    {
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROICenteringPointNumberButton_.isSelected() == false);
        imagePanel_.updateROI("Secondary ROI");
      }
      portROI = imagePanel_.getPortROI("Secondary Points Found");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROICenteringPointNumberButton_.isSelected());
        imagePanel_.updateROI("Secondary Points Found");
        PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      }
    }

    // Add the selection listener if it isn't added already, then highlight the selected point
    private void updateSelectedSecEndpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      if(roi != null)
      {
        // The listener is added once, to the overlay present at that time; later calls only
        // re-highlight.
        if(selectedSecListenerAdded_ == false)
        {
          roi.addSelectedEventListener(new SelectedEventListener()
          {
            @Override
            public void selected(SelectedEvent ev)
            {
              // A point of the ROI was selected, store it as endpoint or centering point.
              try
              {
                PolypointROI selectedROI = (PolypointROI) ev.getSource();
                // Which toggle is on decides whether a click sets the endpoint or the centering
                // point. getSelectedPoint is 0-based, so 1 is added.
                if(secondaryROIPointNumberButton_.isSelected() == true)
                  setSecondaryPoint(selectedROI.getSelectedPoint() + 1);
                else
                {
                  // Work out whether the user wants to measure from the
                  // beginning or end of the points
                  boolean fromBeginning = secondaryCenteringCombo_.getSelectedIndex() == 1;
                  setSecondaryCenteringPoint(selectedROI.getSelectedPoint() + 1, fromBeginning);
                }
              } catch (Exception ex)
              {
                if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == false)
                  checkForAllROIsOffImage(ex);
                ((TrainableTool1) toolInstance_).refreshElement();
                imagePanel_.updateROIs();
              }
            }
          });
          selectedSecListenerAdded_ = true;
        }
        
        // Centering method 0 highlights the endpoint; any other method highlights the centering
        // point.
        if(currSecCenteringMethod_ == 0)
          highlightSelectedSecEndpoint();
        else
          highlightSelectedSecCenterpoint();
      }
    }

    /**
     * Secondary counterpart of highlightSelectedPrimEndpoint, with the same -1 error, range reset
     * and 1-based to 0-based conversion.
     */
    private void highlightSelectedSecEndpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      if(roi != null)
      {
        //Need to hide & show roi or setSelect doesn't take effect
        roi.hide();
        if(selectedSecEndpoint_ == -1)
        {
          if(enteringCardPanel_ == false)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        }
        else if(roi.getNumberOfVertices() > 0 && selectedSecEndpoint_ > roi.getNumberOfVertices())
        {
          selectedSecEndpoint_ = 0;
          roi.setSelectedPoint(-1);
        }
        // Example: endpoint 2 selects vertex 1; endpoint 0 selects nothing.
        if(selectedSecEndpoint_ >= 1)
          roi.setSelectedPoint(selectedSecEndpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        if(initPointSelection_ == false)
        {
          secondaryROIPointNumberButton_.setSelected(false);
          handleSecPtCheck();
        }
      }
    }
    
    /**
     * Secondary centering point counterpart of highlightSelectedSecEndpoint.
     */
    private void highlightSelectedSecCenterpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      if(roi != null)
      {
        //Need to hide & show roi or setSelect doesn't take effect
        roi.hide();
        if(selectedSecCenterpoint_ == -1)
        {
          if(enteringCardPanel_ == false)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        }
        else if(roi.getNumberOfVertices() > 0 && selectedSecCenterpoint_ > roi.getNumberOfVertices())
        {
          selectedSecCenterpoint_ = 0;
          roi.setSelectedPoint(-1);
        }
        if(selectedSecCenterpoint_ >= 1)
          roi.setSelectedPoint(selectedSecCenterpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        if(initPointSelection_ == false)
        {
          secondaryROICenteringPointNumberButton_.setSelected(false);
          handleSecCenterPtCheck();
        }
      }
    }
    
    /**
     * Applies an edited Secondary ROI in the same way as setPrimaryROI, switching to tab 1 first.
     */
    private void setSecondaryROI(BaseImagePanel.PortROI portROI)
    {
      if(roiTabbedPane_.getSelectedIndex() != 1)
        roiTabbedPane_.setSelectedIndex(1);
      String portName = "Secondary ROI";

      try
      {
        LineROI lineROI = (LineROI)portROI.getROI();
        
        if(Origin2Setup.this.writeWideLineROItoPort(lineROI, portName))
          trainTool();
      } catch (Exception ex)
      {
        checkForROIOffImage(ex, "Perpendicular ROI", Origin2Setup.this);
      }
      imagePanel_.updateROIs();
      updateSelectedSecEndpoint();
      displayResults();
    }

    /**
     * Secondary counterpart of handlePrimPtCheck.
     */
    private void handleSecPtCheck()
    {
      initPointSelection_ = true;
      if(secondaryROIPointNumberButton_.isSelected() == true)
      {
        secondaryROICenteringPointNumberButton_.setSelected(false);
        secondaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point"));
        secondaryROIPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));
      }
      else
      {
        secondaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint"));
      }
      selectSecEndpoint();
      initPointSelection_ = false;
    }
    
    /**
     * Secondary counterpart of handlePrimCenterPtCheck.
     */
    private void handleSecCenterPtCheck()
    {
      initPointSelection_ = true;
      if(secondaryROICenteringPointNumberButton_.isSelected() == true)
      {
        secondaryROIPointNumberButton_.setSelected(false);
        secondaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint"));
        secondaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));
      }
      else
      {
        secondaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point"));
      }
      selectSecCenterpoint();
      initPointSelection_ = false;
    }
    
    /**
     * Loads the perpendicular bright/dark buttons from the perpendicular colour port, or from the
     * primary port when mirroring. Values other than 0 and 1 select Bright.
     */
    private void getPerpObjectColor()
    {
      try
      {
        String portName = "Perpendicular Object Color To Find";
        if(perpUsesPrimaryCB_.isSelected() == true)
          portName = "Primary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtInt = (VTInteger)port.getValue();
          WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();
          switch(wtInt.getVal())
          {
            case 0: // Bright
            {
              perpBrightRB_.setSelected(true);
              break;
            }
            case 1: // Dark
            {
              perpDarkRB_.setSelected(true);
              break;
            }
            default:
            {
              perpBrightRB_.setSelected(true);
              break;
            }
          }
          updatePatchedState(perpBrightRB_, port.isPatched(), Localizer.getString("Bright"));
          updatePatchedState(perpDarkRB_, port.isPatched(), Localizer.getString("Dark"));
          if(perpUsesPrimaryCB_.isSelected() == true)
          {
            perpBrightRB_.setEnabled(false);
            perpDarkRB_.setEnabled(false);
          }
        }
      } catch (Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Perpendicular counterpart of setSecondaryObjectColor: writes 0 or 1 and moves the threshold
     * value between the bar's min and max range to match the new mode.
     */
    private void setPerpObjectColor()
    {
      try
      {
        String portName = "Perpendicular Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          if(perpBrightRB_.isSelected())
          {
            port.setValue(new VTInteger(0));
            double currPercent = perpThresholdRangeScroll_.getMaxRange();
            perpThresholdRangeScroll_.setRangeMode(2);
            perpThresholdRangeScroll_.setMinRange(currPercent);
          }
          else if(perpDarkRB_.isSelected())
          {
            port.setValue(new VTInteger(1));
            double currPercent = perpThresholdRangeScroll_.getMinRange();
            perpThresholdRangeScroll_.setRangeMode(1);
            perpThresholdRangeScroll_.setMaxRange(currPercent);
          }
          updateAfterPropChange();
        }
      } catch (Exception ex)
      {
        checkForAllROIsOffImage(ex);
        ((TrainableTool1) toolInstance_).refreshElement();
        updateROIPoints();
      }
    }
    
    /**
     * Loads the perpendicular noise slider from its port, or from the mirrored primary port, under
     * settingValue_, setting the slider range before its value.
     */
    private void getPerpNoiseLevel()
    {
      settingValue_ = true;
      try
      {
        String portName = "Perpendicular Noise Level";
        if(perpUsesPrimaryCB_.isSelected() == true)
          portName = "Primary Noise Level";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtLevel = (VTInteger)port.getValue();
          WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
          perpSensitivitySlider_.setMinimum(wtLevel.getMin());
          perpSensitivitySlider_.setMaximum(wtLevel.getMax());
          perpSensitivitySlider_.setValue(wtLevel.getVal());
          updatePatchedState(perpSensitivitySlider_, port.isPatched());
          if(perpUsesPrimaryCB_.isSelected() == true)
            perpSensitivitySlider_.setEnabled(false);
        }
      } catch (Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
      settingValue_ = false;
    }

    /**
     * Writes the perpendicular noise level and retrains, with the same no-edges fallback as the
     * secondary version.
     */
    private void setPerpNoiseLevel()
    {
      if(settingValue_ == false)
      {
        try
        {
          String portName = "Perpendicular Noise Level";
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            port.setValue(new VTInteger(perpSensitivitySlider_.getValue()));
            updateAfterPropChange();
          }
        } catch (Exception ex)
        {
          if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == true)
          {
            try
            {
              ((TrainableTool1) toolInstance_).run();
            } catch (Exception e)
            {
              displayErrorMessage(e.getMessage());
            }
          }
          else
            checkForAllROIsOffImage(ex);
          updateROIPoints();
        }
        displayResults();
      }
    }

    /**
     * Loads the perpendicular threshold method. When it is adjustable, the slider panel's title is
     * chosen from the Perpendicular Edge Detection Method port before the panel is added: 1 gives
     * the grey threshold title and other values the gradient title.
     */
    private void getPerpThresholdMethod()
    {
      try
      {
        String portName = "Perpendicular Threshold Method";
        if(perpUsesPrimaryCB_.isSelected() == true)
          portName = "Primary Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtLevel = (VTInteger)port.getValue();
          WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
          if(wtLevel.getVal() == 0) // Fixed Threshold
          {
            perpAdjustableCheck_.setSelected(false);
            perpSensitivityOuterPanel_.remove(perpThresholdSliderPanel_);
          }
          else // Adjustable Threshold
          {
            perpAdjustableCheck_.setSelected(true);
            // Set the border title based on edge detection method
            portName = "Perpendicular Edge Detection Method";
            propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
              port = (Port1)propRef.getProperty();
              VTInteger vtEM = (VTInteger)port.getValue();
              WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();
              if(wtEM.getVal() == 1) // intensity
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
              else // Gradient
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
              perpThresholdSliderPanel_.repaint();
            }
            perpSensitivityOuterPanel_.add(perpThresholdSliderPanel_);
          }
          updatePatchedState(perpAdjustableCheck_, port.isPatched(), Localizer.getString("Adjustable_Threshold"));
          if(perpUsesPrimaryCB_.isSelected() == true)
            perpAdjustableCheck_.setEnabled(false);
        }
      } catch (Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }
    
    /**
     * Writes the perpendicular threshold method and retitles the slider panel from the edge
     * detection method, as getPerpThresholdMethod does. Outside initialization it then re-lays out
     * the panel and retrains.
     */
    private void setPerpThresholdMethod()
    {
      try
      {
        String portName = "Perpendicular Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          if(perpAdjustableCheck_.isSelected() == false)
          {
            port.setValue(new VTInteger(0));
            perpSensitivityOuterPanel_.remove(perpThresholdSliderPanel_);
          }
          else
          {
            port.setValue(new VTInteger(1));
            // Set the border title based on edge detection method
            portName = "Perpendicular Edge Detection Method";
            propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
              port = (Port1)propRef.getProperty();
              VTInteger vtEM = (VTInteger)port.getValue();
              WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();
              if(wtEM.getVal() == 1) // intensity
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
              else // Gradient
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
            }
            perpThresholdSliderPanel_.repaint();
            perpSensitivityOuterPanel_.add(perpThresholdSliderPanel_);
          }
          if(initializing_ == false)
          {
            validate();
            repaint();
            updateAfterPropChange();
          }
        }
      } catch (Exception ex)
      {
        if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == true)
        {
          try
          {
            ((TrainableTool1) toolInstance_).run();
          } catch (Exception e)
          {
            displayErrorMessage(e.getMessage());
          }
        }
        else
          checkForAllROIsOffImage(ex);
        updateROIPoints();
      }
      displayResults();
    }

        // Get the Primary Object Color Setting
        // and updates the radio buttons
        private void getPrimaryObjectColor()
        {
            // No uses-primary redirection is applied here; the primary ports are what the
            // secondary and perpendicular panels mirror.
            try {
                String portName = "Primary Object Color To Find";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtInt = (VTInteger)port.getValue();
                    WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();

                    // 0 selects Bright, 1 selects Dark and any other value selects Bright.
                    switch(wtInt.getVal()) {
                    case 0:
                        primBrightRB_.setSelected(true);
                        break;
                    case 1:
                        primDarkRB_.setSelected(true);
                        break;
                    default:
                        primBrightRB_.setSelected(true);
                        break;
                    }
                    updatePatchedState(primBrightRB_, port.isPatched(),
                                       Localizer.getString("Bright"));
                    updatePatchedState(primDarkRB_, port.isPatched(),
                                       Localizer.getString("Dark"));
                }
            } catch(Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        // Set the Primary Object Color Setting
        // based on the state of the radio buttons
        private void setPrimaryObjectColor()
        {
            // Writes 0 or 1 and moves the threshold number between the bar's min and max range, as
            // the secondary version does.
            try {
                String portName = "Primary Object Color To Find";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    if ( primBrightRB_.isSelected())
                    {
                        port.setValue(new VTInteger(0));

                        double currPercent = primThresholdRangeScroll_.getMaxRange();

                        primThresholdRangeScroll_.setRangeMode(2);
                        primThresholdRangeScroll_.setMinRange(currPercent);
                    }
                    else if ( primDarkRB_.isSelected()) {
                        port.setValue(new VTInteger(1));

                        double currPercent = primThresholdRangeScroll_.getMinRange();

                        primThresholdRangeScroll_.setRangeMode(1);
                        primThresholdRangeScroll_.setMaxRange(currPercent);
                    }

                    // Mirroring panels reload so their disabled controls show the new primary
                    // colour before the retrain.
                    if( secUsesPrimaryCB_.isSelected())
                        getSecondaryObjectColor();

                    if( perpUsesPrimaryCB_.isSelected())
                        getPerpObjectColor();

                    updateAfterPropChange();
                }
            } catch (Exception e) {
                checkForAllROIsOffImage(e);
                ((TrainableTool1)toolInstance_).refreshElement();
                updateROIPoints();
            }
        }

        // Get the Primary Noise Level for the slider
        private void getPrimaryNoiseLevel()
        {
            // No settingValue_ guard is used for the primary slider. Its listener skips writes
            // while initializing_, which enterPanel holds during loading.
            try {
                String portName = "Primary Noise Level";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

                    primSensitivitySlider_.setMinimum(wtLevel.getMin());
                    primSensitivitySlider_.setMaximum(wtLevel.getMax());

                    primSensitivitySlider_.setValue(wtLevel.getVal());
                    updatePatchedState(primSensitivitySlider_,
                                       port.isPatched());
                }
            } catch(Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        // Set the Primary Noise Level from the slider
        private void setPrimaryNoiseLevel()
        {
            try {
                String portName = "Primary Noise Level";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    port.setValue(new VTInteger(primSensitivitySlider_.getValue()));

                    // After the write, mirroring secondary and perpendicular sliders are reloaded.
                    // Their get methods set settingValue_, so those reloads do not write back.
                    if( secUsesPrimaryCB_.isSelected())
                        getSecondaryNoiseLevel();

                    if( perpUsesPrimaryCB_.isSelected())
                        getPerpNoiseLevel();

                    updateAfterPropChange();
                }
            } catch (Exception e) {
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else{
                    checkForAllROIsOffImage(e);
                }
                updateROIPoints();
            }
            displayResults();
        }

        // Get the Primary Threshold Method Check Box Setting
        private void getPrimaryThresholdMethod()
        {
            // Reads the primary threshold method. When it is adjustable, the slider panel's title
            // follows the Primary Edge Detection Method port (1 gives grey, other values gradient)
            // and the panel is added.
            try {
                String portName = "Primary Threshold Method";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

                    if( wtLevel.getVal() == 0){
                        primaryAdjustableCheck_.setSelected(false);
                        primarySensitivityOuterPanel_.remove(primThresholdSliderPanel_);
                    }else{
                        primaryAdjustableCheck_.setSelected(true);
                        portName = "Primary Edge Detection Method";
                        propRef = toolInstance_.getProperty(portName);
                        if ( null != propRef ) {
                            port = (Port1) propRef.getProperty();
                            VTInteger vtEM = (VTInteger)port.getValue();
                            WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();
                            if( wtEM.getVal() == 1 )
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));
                            else
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));

                            primThresholdSliderPanel_.repaint();
                        }
                        primarySensitivityOuterPanel_.add(primThresholdSliderPanel_);
                    }

                    updatePatchedState(primaryAdjustableCheck_,
                                       port.isPatched(),
                                       Localizer.getString("Adjustable_Threshold"));
                }
            } catch(Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        // Set the Primary Threshold Method Check Box Setting
        private void setPrimaryThresholdMethod()
        {
            // Writes 0 or 1 and adds or removes the slider panel. Outside initialization it then
            // re-lays out, reloads the mirroring panels and retrains.
            try {
                String portName = "Primary Threshold Method";

                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    if ( !primaryAdjustableCheck_.isSelected()) {
                        port.setValue(new VTInteger(0));
                        primarySensitivityOuterPanel_.remove(primThresholdSliderPanel_);
                    }else{
                        port.setValue(new VTInteger(1));

                        portName = "Primary Edge Detection Method";
                        propRef = toolInstance_.getProperty(portName);
                        if ( null != propRef ) {
                            port = (Port1) propRef.getProperty();

                            VTInteger vtEM = (VTInteger)port.getValue();
                            WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();

                            if( wtEM.getVal() == 1 )
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));
                            else
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));

                            primThresholdSliderPanel_.repaint();
                        }

                        primarySensitivityOuterPanel_.add(primThresholdSliderPanel_);
                    }

                    if( !initializing_ ){
                        validate();
                        repaint();

                        // Mirroring panels pick up the new method so their slider rows appear or
                        // disappear with the primary one.
                        if( secUsesPrimaryCB_.isSelected())
                            getSecondaryThresholdMethod();

                        if( perpUsesPrimaryCB_.isSelected())
                            getPerpThresholdMethod();

                        updateAfterPropChange();
                    }
                }

            } catch (Exception e) {
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else{
                    checkForAllROIsOffImage(e);
                }
                updateROIPoints();
            }
            displayResults();
        }

        // Get the Primary Threshold Percent
        // for the scroll bar
        private void getPrimaryThresholdPercent()
        {
            // Loads the primary threshold percentage into the bar, as the min range for Bright
            // under mode 2 or the max range for Dark under mode 1, with limits taken from the
            // port.
            try {
                String portName = "Primary Fixed Threshold Percentage";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTReal  vtLevel = (VTReal)port.getValue();
                    WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
                    if ( primBrightRB_.isSelected())
                    {
                        primThresholdRangeScroll_.setRangeMode(2);

                        primThresholdRangeScroll_.setMinRange(wtLevel.getVal());
                    }
                    else{
                        primThresholdRangeScroll_.setRangeMode(1);

                        primThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
                    }

                    primThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
                    primThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());

                    updatePatchedState(primThresholdRangeScroll_,port.isPatched());
                    if (!port.isPatched())
                        primThresholdRangeScroll_.setEnabled(true);
                }
            } catch(Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        // Set the Primary Threshold Percent
        // from the scroll bar
        private void setPrimaryThresholdPercent()
        {

            // Writes the bar's value for the current colour, reloads the mirroring bars, then
            // retrains outside initialization. The overlays and readouts refresh afterwards in
            // every case.
            try {
                String portName = "Primary Fixed Threshold Percentage";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    double currPercent = 0.0;
                    if ( primBrightRB_.isSelected())
                        currPercent = primThresholdRangeScroll_.getMinRange();
                    else
                        currPercent = primThresholdRangeScroll_.getMaxRange();
                    port.setValue(new VTReal(currPercent));

                    // Mirroring bars reload; their get methods set settingValue_, so the setters
                    // their listeners call return early.
                    if( secUsesPrimaryCB_.isSelected())
                        getSecondaryThresholdPercent();

                    if( perpUsesPrimaryCB_.isSelected())
                        getPerpThresholdPercent();

                    if( !initializing_ )
                        trainTool();
                 }
            } catch (Exception e) {
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else
                    checkForAllROIsOffImage(e);
            }
            updateROIPoints();
            displayResults();
        }

        // Get the current Centering Method
        private void getPrimaryCenteringMethod()
        {
            // Refreshes the primary centering combo from its port and caches its index.
            try {
                primaryCenteringCombo_.refresh();
                currPrimCenteringMethod_ = primaryCenteringCombo_.getSelectedIndex();
                }
            catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        private void setPrimaryCenteringMethod()
        {
            // Caches the index. Unless the combo is refreshing, it writes the combo and the
            // centering field, then re-derives the highlighted centering point for the new
            // direction.
            try {
                currPrimCenteringMethod_ = primaryCenteringCombo_.getSelectedIndex();

                if (!primaryCenteringCombo_.inRefresh()) {
                    primaryCenteringCombo_.writeToDevice();
                    primaryROICenteringPointNumberTextField_.writeToDevice();
                    setPrimaryCenteringPointC(primaryCenteringCombo_.getSelectedIndex() == 1);
                }
            }
            catch (Exception e) {
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else{
                    checkForAllROIsOffImage(e);
                }
                updateROIPoints();
            }
        }

        // get the selected point from the current ROI
        private void getPrimaryPoint()
        {
            // Reads the endpoint number and marks the select button patched when the port is
            // patched.
            selectedPrimEndpoint_ = primaryROIPointNumberTextField_.getIntegerValue();
            boolean patched = primaryROIPointNumberTextField_.isPatched();
            updatePatchedState(primaryROIPointNumberButton_, patched,
                               Localizer.getString("Origin_Setup_Select_EndPoint"));
        }

        // set the selected point from the current ROI
        private void setPrimaryPoint(int index)
        {
            // Field errors are ignored; setPrimaryPointB reads back whatever the field holds.
            try {
                primaryROIPointNumberTextField_.setValue(index);
            }
            catch (Exception e) {
            }
            setPrimaryPointB();
        }

        // set the selected point from the current ROI
        private void setPrimaryPointB()
        {
            // Copies the endpoint from the field. Outside initialization it then retrains, redraws
            // and highlights the point; no-edges errors are dropped.
            try {
                selectedPrimEndpoint_ = primaryROIPointNumberTextField_.getIntegerValue();
                if (!initializing_)  {
                    trainTool();
                    imagePanel_.updateROIs();
                    highlightSelectedPrimEndpoint();
                }
            }
             catch (Exception e) {
                 if( !e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                     checkForROIOffImage(e, "Output Origin Relative To RWC", Origin2Setup.this);
                 }
            }
            displayResults();
        }

        // get the centering point from the current ROI
        private void getPrimaryCenteringPoint()
        {
            // Stores the field's centering number unconverted; a from-end number is converted only
            // in setPrimaryCenteringPointC.
            selectedPrimCenterpoint_ = primaryROICenteringPointNumberTextField_.getIntegerValue();
            boolean patched = primaryROICenteringPointNumberTextField_.isPatched();
            updatePatchedState(primaryROICenteringPointNumberButton_, patched,
                               Localizer.getString("Origin2_Setup_Select_Centering_Point"));
        }

        // set the centering point from the current ROI
        private void setPrimaryCenteringPoint(int index, boolean fromStart)
        {
            // Same conversion as setSecondaryCenteringPoint: the clicked vertex is kept for
            // highlighting, and the field gets 1 + (n - index) when counting from the end.
            int indexToUse = index;
            try {
                if (!fromStart) {
                    PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                    if (null != roi) {
                        indexToUse = 1 + (roi.getNumberOfVertices() - index);
                    }
                }
                selectedPrimCenterpoint_ = index;
                primaryROICenteringPointNumberTextField_.setValue(indexToUse);
            }
            catch (Exception e) {
            }
            setPrimaryCenteringPointB();
        }

        // set the centering point from the current ROI
        private void setPrimaryCenteringPointB()
        {
            // Retrains, redraws and highlights the primary centering point outside initialization.
            try {
                if (!initializing_) {
                    trainTool();
                    imagePanel_.updateROIs();
                    highlightSelectedPrimCenterpoint();
                }
            }
            catch (Exception e) {
                if( !e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    checkForROIOffImage(e, "Output Origin Relative To RWC", Origin2Setup.this);
                }
            }
            displayResults();
        }

        // set the centering point from the current ROI
        private void setPrimaryCenteringPointC(boolean fromStart)
        {
            // Inverse of the conversion in setPrimaryCenteringPoint. Example: field 2 with 6
            // vertices, counting from the end, highlights vertex 1 + (6 - 2) = 5.
            int indexToUse = primaryROICenteringPointNumberTextField_.getIntegerValue();
            selectedPrimCenterpoint_ = indexToUse;
            if (!fromStart) {
                PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                if (null != roi) {
                     selectedPrimCenterpoint_ = 1 + (roi.getNumberOfVertices() - indexToUse);
                }
            }
            setPrimaryCenteringPointB();
        }

        // lets the user select the endpoint number
        // of the ROI from the image display
        private void selectPrimEndpoint()
        {
            // Locks the Primary ROI while endpoint picking is on and makes the found-points
            // overlay clickable, reversing both when picking is off, then re-highlights the
            // endpoint.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (null != portROI) {
                portROI.setEditable( !primaryROIPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary ROI");
            }

            portROI = imagePanel_.getPortROI("Primary Points Found");
            if (null != portROI) {
                portROI.setEditable( primaryROIPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary Points Found");
                PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                if (null != roi) {
                    updateSelectedPrimEndpoint();
                    highlightSelectedPrimEndpoint();
                }
            }
        }

        // lets the user select the centering point number
        // of the ROI from the image display
        private void selectPrimCenterpoint()
        {
            // Centering toggle version of selectPrimEndpoint.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (null != portROI) {
                portROI.setEditable( !primaryROICenteringPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary ROI");
            }

            portROI = imagePanel_.getPortROI("Primary Points Found");
            if (null != portROI) {
                portROI.setEditable( primaryROICenteringPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary Points Found");
                PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                if (null != roi) {
                    // Centering mode goes through updateSelectedPrimEndpoint, which also attaches
                    // the point-selection listener. Endpoint mode goes through it as well, and then
                    // highlights the endpoint.
                    updateSelectedPrimEndpoint();
                }
            }
        }

        // adds the selection listener once and updates
        // the display highlighting the selected vertex
        private void updateSelectedPrimEndpoint()
        {
            // Adds the click listener to the Primary Points Found overlay once, then highlights
            // the endpoint or the centering point according to the cached centering method. A
            // click sets the endpoint while the endpoint toggle is on; otherwise it sets the
            // centering point, counted from the start when the combo index is 1.
            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
            if (null != roi) {
                if (!selectedPrimListenerAdded_) {
                    roi.addSelectedEventListener(
                    new SelectedEventListener() {
                        @Override
                        public void selected(SelectedEvent ev) {
                            try {
                                PolypointROI selectedROI = (PolypointROI) ev.getSource();
                                if (primaryROIPointNumberButton_.isSelected()) {
                                    setPrimaryPoint(selectedROI.getSelectedPoint() + 1);
                                }
                                else {
                                    setPrimaryCenteringPoint(selectedROI.getSelectedPoint() + 1, primaryCenteringCombo_.getSelectedIndex() == 1);
                                }
                            }
                            catch (Exception e) {
                                // A failure refreshes the tool element and redraws, so the overlay
                                // shows the tool's actual state.
                                checkForAllROIsOffImage(e);
                                ((TrainableTool1)toolInstance_).refreshElement();
                                imagePanel_.updateROIs();
                            }
                        }
                    });
                    selectedPrimListenerAdded_ = true;
                }
                if( 0 == currPrimCenteringMethod_)
                    highlightSelectedPrimEndpoint();
                else
                    highlightSelectedPrimCenterpoint();
            }
        }

		private JPanel createPerpROIPanel()
		{
			// Builds the perpendicular tab. Like the primary tab it starts in the line layout:
			// only the type label and line type combo sit in the first row, and the centering and
			// point rows are hidden, matching the initial isLineActive_. The cyan border matches
			// the Perpendicular ROI overlay colour.
			JPanel roiPanel = new JPanel();
			roiPanel.setLayout( new VerticalFlowLayout( 0 ) );
			roiPanel.setBorder( javax.swing.BorderFactory.createLineBorder( Color.CYAN ) );
			( ( VerticalFlowLayout )( roiPanel.getLayout() ) ).setVgap( 0 );

			perpFindObjPanel_ = new JPanel();
			( ( FlowLayout )( perpFindObjPanel_.getLayout() ) ).setAlignment( FlowLayout.LEFT );
			perpFindObjPanel_.setBorder( new EmptyBorder( 0, -4, -7, 0 ) );

			perpFindObjLabel_ = new JLabel( Localizer.getString( "Origin_Setup_Find_Objects" ) );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpFindObjLabel_.setFont( PLAIN_FONT );
			
			perpFindObjLabel_.setToolTipText( Localizer.getString( "Origin2_Setup_Find_Objects_Tooltip" ) );

			perpBrightRB_ = new JRadioButton( Localizer.getString( "Bright" ) );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpBrightRB_.setFont( PLAIN_FONT );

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

			// Bound to "Perpendicular Line Type"; its listener writes the value and retrains
			// through setPerpendicularLineType.
			perpLineTypesCombo_ = new PatchableAutoComboBox( toolInstance_, "Perpendicular Line Type" );
			if ( ! ToolSetupSupport.useSystemFont() )
				perpLineTypesCombo_.setPreferredSize( new Dimension( 200, 18 ) );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpLineTypesCombo_.setFont( PLAIN_FONT );

			perpLineTypesCombo_.addActionListener( new ActionListener()
																			{
																				public void actionPerformed( ActionEvent e )
																				{
																					setPerpendicularLineType();
																				}
																			}
																		);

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

			perpFindObjPanel_.add( Box.createHorizontalStrut( 7 ) );
			perpFindObjPanel_.add( perpAdjustableCheck_ );

			roiPanel.add( perpFindObjPanel_ );

			// Holds the sensitivity panel and, while the threshold method is adjustable,
			// perpThresholdSliderPanel_.
			perpSensitivityOuterPanel_ = new JPanel();
			( ( FlowLayout )( perpSensitivityOuterPanel_.getLayout() ) ).setAlignment( FlowLayout.LEFT );
			perpSensitivityOuterPanel_.setBorder( new EmptyBorder( 0, -5, 0, -5 ) );

			JPanel sensitivityPanel =  new JPanel();
			( ( FlowLayout )( sensitivityPanel.getLayout() ) ).setAlignment( FlowLayout.LEFT );
			CompoundBorder sensBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( 	BorderFactory.createEtchedBorder(),
																																																					Localizer.getString( "Noise_Sensitivity" ),
																																																					TitledBorder.LEFT,
																																																					TitledBorder.TOP,
																																																					borderPlainFont_,
																																																					Color.BLACK ),
																																			new EmptyBorder( -8, 0, -5, 0 ) );

			sensitivityPanel.setBorder( sensBorder );
			sensitivityPanel.setToolTipText( Localizer.getString( "Noise_Sensitivity_Tooltip" ) );

			// The range is replaced from the port by getPerpNoiseLevel.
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
																								// Writes only once dragging has finished and not
																								// while initializing_.
																								if ( ( ! perpSensitivitySlider_.getValueIsAdjusting() ) &&
																									   ( ! initializing_ ) )
																								{
																									setPerpNoiseLevel();
																								}
																							}
																						}
																					);

			// Labels 0 and 3 read More and Less; 1 and 2 are blank.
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

			// Added and removed by the perpendicular threshold method get and set methods, which
			// also retitle it.
			perpThresholdSliderPanel_ = new JPanel();
			perpThresholdSliderPanel_.setLayout( new BorderLayout() );

			CompoundBorder border = javax.swing.BorderFactory.createCompoundBorder( javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(),
																																																							Localizer.getString( "Grey_Threshold_Percent" ),
																																																							TitledBorder.LEFT,
																																																							TitledBorder.TOP,
																																																							borderPlainFont_,
																																																							Color.BLACK ),
																																																new EmptyBorder( -3, 0, 0, 0 ) );

			perpThresholdSliderPanel_.setBorder( border );

			// Bound to "Perpendicular Uses Primary Threshold Settings"; setPerpUsesPrimarySettings
			// writes it and reloads the mirrored controls.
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

			perpThresholdRangeScroll_.addAdjustmentListener( new AdjustmentListener()
																												{
																													public void adjustmentValueChanged( AdjustmentEvent e )
																													{
																														// Only the settled value is written, and only after
																														// initialization.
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
			
			// Bound to "Perpendicular Centering Method"; its index means the same as on the
			// secondary combo.
			perpCenteringCombo_ = new CenteringCombo( toolInstance_, "Perpendicular Centering Method" );

			perpCenteringPanel_.add( perpCenteringCombo_ );
			perpCenteringCombo_.setToolTipText( Localizer.getString( "Origin2_Setup_Centering_Method_Tooltip" ) );
			perpCenteringCombo_.addActionListener( new ActionListener()
																						{
																							public void actionPerformed( ActionEvent e )
																							{
																								if ( ! initializing_ )
																									setPerpCenteringMethod();
																							}
																						}
																					);

			// Hidden until updateSetupModality shows it for non-line types.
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
			
			// Enter or focus loss writes the field, then setPerpPointB applies it; only the Enter
			// path reports errors.
			perpendicularROIPointNumberTextField_ = new PatchableIntegerTextField( toolInstance_, "Perpendicular Point Number" );

			if ( ! ToolSetupSupport.useSystemFont() )
				perpendicularROIPointNumberTextField_.setFont( PLAIN_FONT );

			perpendicularROIPointNumberTextField_.setPreferredSize( new Dimension( 30, 20 ) );
			perpendicularROIPointNumberTextField_.setHorizontalAlignment( JTextField.RIGHT );
			  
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
			
			// Enter and focus loss both write the field and re-derive the highlighted centering
			// point; errors are dropped.
			perpendicularROICenteringPointNumberTextField_ = new PatchableIntegerTextField( toolInstance_, "Perpendicular Point Number For Centering" );
			perpendicularROICenteringPointNumberTextField_.setPreferredSize( new Dimension( 30, 20 ) );
			perpendicularROICenteringPointNumberTextField_.setHorizontalAlignment( JTextField.RIGHT );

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
			
			// Hidden until updateSetupModality shows it for non-line types.
			perpSelectPointPanel_.setVisible( false );

			roiPanel.add( perpSelectPointPanel_ );

			return( roiPanel );
		}
		public void toolCreated()
		{
			// After the base class sets up the new tool, the display card takes its defaults from
			// the tool.
			super.toolCreated();

			displayPanel_.setDefaults( toolInstance_ );
		}

		// the "no edges" error is not shown for this tool
		void displayErrorMessage( String msg )
		{
			// Every error routed here, including those from the many catch blocks in this panel,
			// is shown unless it is the no-edges message.
			if ( ! Localizer.getString( "Origin_Setup_No_Edges_Error" ).equals( msg ) )
				super.displayErrorMessage( msg );
		}

        /**
         * Switches the displayed card according to the selected button.
         *
         * @param event the action event.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Switches cards from the button bar. exitCardPanel runs while ordinal_ still names
            // the old card, so it can undo that card's changes; then the new ordinal is set, the
            // card is entered and it is shown under its tag.
            Object source = event.getSource();

            if (source == generalRB_)
            {
                exitCardPanel();
                ordinal_ = 0;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, generalTag_);
            }
            else if (source == locationRB_)
            {
                exitCardPanel();
                ordinal_ = 1;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, locationTag_);
            }
            else if (source == roiSetupRB_)
            {
                exitCardPanel();
                ordinal_ = 2;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, roiSetupTag_);
            }
            else if (source == displayRB_)
            {
                exitCardPanel();
                ordinal_ = 3;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, displayTag_);
            }
        }

        /**
         * Passes the tool instance to this panel and its controls.
         *
         * @param theTool the tool instance to operate on.
         */
        @Override
        protected void setToolInstance(Runnable1 theTool)
        {
            // call base class implementation of this method
            super.setToolInstance(theTool);

            // Each patchable control created with the earlier tool instance is rebound here, so a
            // new patchable control must also be added to this list.
            generalPane_.setToolInstance(theTool);

            // Define PatchablePortComponent instances relationships with the tool.
            relativeROIPositionCombo_.setToolInstance(theTool);

            primaryCenteringCombo_.setToolInstance(theTool);
            secondaryCenteringCombo_.setToolInstance(theTool);
            primaryROIPointNumberTextField_.setToolInstance(theTool);
            primaryROICenteringPointNumberTextField_.setToolInstance(theTool);
            secondaryROIPointNumberTextField_.setToolInstance(theTool);
            secondaryROICenteringPointNumberTextField_.setToolInstance(theTool);
            perpendicularROIPointNumberTextField_.setToolInstance(theTool);
            perpendicularROICenteringPointNumberTextField_.setToolInstance(theTool);
            primLineTypesCombo_.setToolInstance(theTool);
            perpLineTypesCombo_.setToolInstance(theTool);
            secUsesPrimaryCB_.setToolInstance(theTool);
            perpCenteringCombo_.setToolInstance(theTool);
            perpUsesPrimaryCB_.setToolInstance(theTool);
            subpixelMethodCombo_.setToolInstance(theTool);
            subpixelPositionCombo_.setToolInstance(theTool);

        }

        /**
         * Responds to imageChanged event from the base class
         * by updating the image and location graphic.
         *
         * @param state The current execution state.
         */
        @Override
        public void imageChanged(int state)
        {
            super.imageChanged(state);

            // The image work below needs a valid image in the Input Image port; without one the
            // panel falls back to the general card.
            boolean validImageInPortFound = Origin2Setup.this.isValidImageInPort();

            if(validImageInPortFound)
            {
                try
                {
                    String portname = "Input Image";
                    PropertyReference propRef = toolInstance_.getProperty(portname);
                    Port1 port = (Port1)propRef.getProperty();
                    VTImage vtImage = (VTImage)port.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);

                    // initializing_ is held only around enabling the two card buttons.
                    initializing_ = true;

                    locationRB_.setEnabled(true);
                    roiSetupRB_.setEnabled(true);

                    initializing_ = false;
                }
                catch(Exception e)
                {
                    if(validImageInPortFound)
                        checkForAllROIsOffImage(e);
                }

                // Per-card follow-up after the image changed; card 2 re-applies point numbers,
                // fixes zero-length ROIs and retrains.
                switch(ordinal_)
                {
                    case 0:
                        break;
                    case 1:
                        // handled via base class implementation of imageChanged.
                        break;
                    case 2:
                        PolypointROI roi;

                        // The following causes the point number text fields to be updated from the property values.
                        try
                        {
                            primaryROIPointNumberTextField_.refresh();
                            primaryROICenteringPointNumberTextField_.refresh();
                            secondaryROIPointNumberTextField_.refresh();
                            secondaryROICenteringPointNumberTextField_.refresh();
                            perpendicularROIPointNumberTextField_.refresh();
                            perpendicularROICenteringPointNumberTextField_.refresh();
                        }
                        catch (Exception e) {}

                        // Re-highlights the primary points on the new image; the perpendicular and
                        // secondary points follow only for the origin types that use them.
                        roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                        if (roi != null)
                            updateSelectedPrimEndpoint();  // updates combo box

                        // Two Directions, Two Directions and Angle and Two Lines use the
                        // Perpendicular ROI; a zero-length one is replaced by checkForZeroROI with
                        // index 3.
                        if(twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected() || twoLinesRadio_.isSelected())
                        {
                            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
                            if(portROI != null)
                            {
                                checkForZeroROI("Perpendicular ROI", 3);
                            }

                            roi = (PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
                            if(roi != null)
                                updateSelectedPerpEndpoint(); // updates combo box
                        }

                        // Direction and Angle and Two Directions and Angle use the Secondary ROI,
                        // which is checked with index 2.
                        if(directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected())
                        {
                            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
                            if(portROI != null)
                            {
                                checkForZeroROI("Secondary ROI", 2);
                            }

                            roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
                            if(roi != null)
                                updateSelectedSecEndpoint(); // updates combo box
                        }

                        // run
                        try
                        {
                            trainTool();
                            // Redraws the points the retrain produced; a failure is checked
                            // against the Secondary ROI name given.
                            updateROIPoints();
                        }
                        catch (Exception e)
                        {
                            checkForROIOffImage(e, "Secondary ROI", Origin2Setup.this);
                        }

                        // the watermark ROI is not used by this tool, so keep the watermark hidden.
                        imagePanel_.roiEditor_.setWatermarkVisible(false);

                        // check if no ROIs are on the image...
                        checkForAllROIsOffImage(null);

                        displayResults();
                        break;
                    case 3:
                        // display all output ports in the application table
                        displayPanel_.updatePortValues();
                        // update the ROIs
                        displayPanel_.updateROIs(toolExecutionState_);
                        imagePanel_.updateROIs();

                        // for this tool, we need to set the watermark invisible. The ROI that acts as
                        // a watermark here is optional.
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        break;
                    default:
                        // should never get here!
                        break;
                }
            }
            else
            {
                // Falls back to the general card and disables the two cards that need an image.
                ordinal_ = 0;

                // turn off other tabs if entering panel with bad image...
                locationRB_.setEnabled(false);
                roiSetupRB_.setEnabled(false);
            }
        }

        /**
         * Used to take action when entering the setup panel.
         */
        @Override
        public void enterPanel()
        {
            // Loads every control from the tool ports with initializing_ set, so no listener
            // writes back. It then sets default ROIs for a new tool, runs the tool once and clicks
            // the saved card's button. displaySetupInitialized_ is cleared so the display table is
            // rebuilt on the next visit to the display card.
            initializing_ = true;
            displaySetupInitialized_ = false;

            super.enterPanel();

            // display the training image
            // updates imagePanel_
            showImageValues();

            // Loaded first because it sets isLineActive_, modChanged_ and which ROI tabs are
            // enabled, which the rest of the panel depends on.
            getOriginType();

            // Refresh combo boxes
            getRelativeROIPosition();
            getSubpixelMethod();
            getSubpixelPosition();

            try
            {
                primaryROIPointNumberTextField_.refresh();
                primaryROICenteringPointNumberTextField_.refresh();
                secondaryROIPointNumberTextField_.refresh();
                secondaryROICenteringPointNumberTextField_.refresh();
                perpendicularROIPointNumberTextField_.refresh();
                perpendicularROICenteringPointNumberTextField_.refresh();
            }
            catch (Exception e) {}

            getPrimaryLineType();
            getPerpendicularLineType();

            getPrimaryObjectColor();
            getPrimaryNoiseLevel();
            getPrimaryThresholdMethod();
            getPrimaryThresholdPercent();
            getPrimaryPoint();
            getPrimaryCenteringPoint();
            getPrimaryCenteringMethod();

            // Both toggles are cleared and the handlers run, so labels and ROI editability start
            // outside picking mode.
            primaryROIPointNumberButton_.setSelected(false);
            primaryROICenteringPointNumberButton_.setSelected(false);
            handlePrimPtCheck();
            handlePrimCenterPtCheck();

            // The mirroring checkbox is loaded before the point values because it decides which
            // ports the secondary colour, noise and threshold controls read.
            getSecondaryUsesPrimarySettings();
            getSecondaryPoint();
            getSecondaryCenteringPoint();
            getSecondaryCenteringMethod();

            secondaryROIPointNumberButton_.setSelected(false);
            secondaryROICenteringPointNumberButton_.setSelected(false);
            handleSecPtCheck();
            handleSecCenterPtCheck();

            getPerpUsesPrimarySettings();
            getPerpPoint();
            getPerpCenteringPoint();
            getPerpCenteringMethod();

            perpendicularROIPointNumberButton_.setSelected(false);
            perpendicularROICenteringPointNumberButton_.setSelected(false);
            handlePerpPtCheck();
            handlePerpCenterPtCheck();

            // A new tool gets default Primary and Perpendicular ROIs. Widths are set in calibrated
            // units: the Primary is 5% of image height and the Perpendicular 5% of image width.
            // Example: a 640 by 480 image at 1 unit per pixel gives widths 24 and 32.
            if (newTool_)
            {
                // ROIs default position and size
                try
                {
                    String portToSet = "Primary ROI";
                    Origin2Setup.this.setupPanel_.displayDefaultROI(portToSet, Origin2Setup.this, 4);

                    PropertyReference propRoiRef = toolInstance_.getProperty(portToSet);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1) propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();

                        // default width is 5% of the image height
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                        WTCalibrationInfo calibInfo = imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo();
                        int height = imagePanel_.roiEditor_.getCalibImage().getHeight();
                        wtWide.setWidth(height * 0.05 * calibInfo.getUnitsPerPixel());

                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);

                        roiPort.setValue(vtWideline);
                    }
                }
                catch (Exception ex)
                {
                    Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }

                try
                {
                    String portToSet = "Secondary ROI";
                }
                catch (Exception ex)
                {
                    Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }

                try
                {
                    String portToSet = "Perpendicular ROI";

                    // newTool_ is cleared only when displayDefaultROI returns true for the
                    // Perpendicular ROI; otherwise this block runs again on the next entry.
                    if (Origin2Setup.this.setupPanel_.displayDefaultROI(portToSet, Origin2Setup.this, 3))
                        newTool_ = false;

                    PropertyReference propRoiRef = toolInstance_.getProperty(portToSet);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1) propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();

                        // default width is 5% of the image width
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                        WTCalibrationInfo calibInfo = imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo();
                        int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
                        wtWide.setWidth(width * 0.05 * calibInfo.getUnitsPerPixel());

                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);

                        roiPort.setValue(vtWideline);
                    }
                }
                catch (Exception ex)
                {
                    Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }

                // The tab listener ignores this selection because initializing_ is still set.
                lastTab_ = 0;  // select the "primary ROI" tab by default
                roiTabbedPane_.setSelectedIndex(lastTab_);
            }
            boolean validImageInPortFound = Origin2Setup.this.isValidImageInPort();

            // Runs rather than trains, so the readouts below reflect the current settings.
            try
            {
                // runs application to make sure everything is working
                toolInstance_.run();
            }
            catch (Exception e)
            {
                if(validImageInPortFound)
                    checkForAllROIsOffImage(e);
            }

            displayResults();

            generalPane_.enterPanel();

            // Card availability follows the image; without a valid one the panel reopens on the
            // general card.
            if(!validImageInPortFound)
            {
                ordinal_ = 0;

                // turn off other tabs if entering panel with bad image...
                locationRB_.setEnabled(false);
                roiSetupRB_.setEnabled(false);
            }
            else
            {
                locationRB_.setEnabled(true);
                roiSetupRB_.setEnabled(true);
            }
            // action events from the following should cause the correct card to be displayed.
            switch(ordinal_)
            {
                case 0:
                    generalRB_.doClick();
                    break;
                case 1:
                    locationRB_.doClick();
                    break;
                case 2:
                    roiSetupRB_.doClick();
                    break;
                case 3:
                    displayRB_.doClick();
                default:
                    break;
            }
            initializing_ = false;
        }

        /**
         * Used to take action when leaving the setup panel.
         */
        @Override
        public void exitPanel()
        {
            // Leaves the base panel, the general pane and the current card, then notifies with
            // code 4 and this panel.
            super.exitPanel();
            generalPane_.exitPanel();
            exitCardPanel();

            setupNotifier_.fireNotification(4, this);
        }

        /**
         * Used to handle which card should be displayed by the card layout panel
         * for the selected element.
         */
        private void enterCardPanel()
        {
            // Held for the whole method so highlight steps do not report an unset begin point
            // while the card is built.
            enteringCardPanel_ = true;

            BaseImagePanel.PortROI portROI = null;

            // make all ROIs invisible; the ones needed are set visible below.
            for(int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            switch(ordinal_)
            {
                case 0:

                    // show the tool origin ROI if there is one.
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if(portROI != null)
                        portROI.setVisible(true);
                    // the watermark ROI is not used by this tool, so keep the watermark hidden.
                    imagePanel_.roiEditor_.setWatermarkVisible(false);

                    // check if no ROIs are on the image...
                    checkForAllROIsOffImage(null);
                    break;
                case 1:
                    // we don't want the image in this panel
                    outerImagePanel_.remove(imagePanel_);

                    // The location card shows only the graphic; exitCardPanel puts the image panel
                    // back.
                    outerImagePanel_.add(locationGraphicScroll_, BorderLayout.CENTER);
                    outerImagePanel_.validate();
                    outerImagePanel_.repaint();

                    imagePanel_.updateROIs();
                    break;
                case 2:
                    super.enterPanel(); // shows train image in imagePanel_

                    // This causes the setupPanel_ to validate and repaint....
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Origin2Setup.this.setupPanel_.setVisible(false);
                            Origin2Setup.this.setupPanel_.revalidate();
                            Origin2Setup.this.setupPanel_.repaint();
                            Origin2Setup.this.setupPanel_.setVisible(true);
                        }
                    });

                    // set the background colors of the other tabs to differ from the selected one...
                    for(int i = 0; i < roiTabbedPane_.getTabCount(); i++)
                    {
                        // The selected tab uses the control colour and the rest use the grey
                        // unselected colour.
                        if(roiTabbedPane_.getSelectedIndex() == i)
                            roiTabbedPane_.setBackgroundAt(i, UIManager.getColor("control"));
                        else
                            roiTabbedPane_.setBackgroundAt(i, unselectedTabColor_);
                    }

                    // Syncs lastTab_ with the actual selection for handleCurrentTab.
                    lastTab_ = roiTabbedPane_.getSelectedIndex();

                    // make the "Output Origin Relative to RWC" ROI visible..
                    portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
                    if(portROI != null)
                        portROI.setVisible(true);

                    // make tool origin ROI visible depending on relative position number...
                    if(showToolOriginValue())
                    {
                        // Tool Origin is shown only when it is not at (0,0) with zero angle.
                        portROI = imagePanel_.getPortROI("Tool Origin");
                        if(portROI != null)
                            portROI.setVisible(true);
                    }

                    // show the primary ROI
                    portROI = imagePanel_.getPortROI("Primary ROI");
                    if(portROI != null)
                    {
                        portROI.setVisible(true);
                        portROI.setEditable(!primaryROIPointNumberButton_.isSelected());
                    }

                    // show the primary points found ROI
                    portROI = imagePanel_.getPortROI("Primary Points Found");
                    if(portROI != null)
                    {
                        portROI.setVisible(true);
                        // The Primary ROI and its found points have opposite editability, switched
                        // by the endpoint toggle, so only one of them can be edited at a time.
                        portROI.setEditable(primaryROIPointNumberButton_.isSelected());

                        // magenta for line origins, red otherwise.
                        if(singleLineRadio_.isSelected() || twoLinesRadio_.isSelected())
                            portROI.setColor(Color.MAGENTA);
                        else
                            portROI.setColor(Color.RED);

                        PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                        if (roi != null)
                            updateSelectedPrimEndpoint();  // updates combo box
                    }

                    // primary outliers point...
                    if(singleLineRadio_.isSelected() || twoLinesRadio_.isSelected())
                    {
                        // show the primary outlier points
                        portROI = imagePanel_.getPortROI("Primary Outlier Points");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                        }

                        // show the perpendicular outlier points
                        if(twoLinesRadio_.isSelected())
                        {
                            portROI = imagePanel_.getPortROI("Perpendicular Outlier Points");
                            if (portROI != null)
                            {
                                portROI.setVisible(true);
                            }
                        }
                    }

                    // show the perpendicular ROI
                    if(twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected() || twoLinesRadio_.isSelected())
                    {
                        portROI = imagePanel_.getPortROI("Perpendicular ROI");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(!perpendicularROIPointNumberButton_.isSelected());
                            checkForZeroROI("Perpendicular ROI", 3);
                        }

                        // show the perpendicular points found ROI
                        portROI = imagePanel_.getPortROI("Perpendicular Points Found");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(perpendicularROIPointNumberButton_.isSelected());

                            // magenta for two lines, green otherwise.
                            if (twoLinesRadio_.isSelected())
                                portROI.setColor(Color.MAGENTA);
                            else
                                portROI.setColor(Color.GREEN);

                            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Perpendicular Points Found");
                            if (roi != null)
                                updateSelectedPerpEndpoint(); // updates combo box
                        }

                    }

                    // show the secondary ROI
                    if(directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected())
                    {
                        portROI = imagePanel_.getPortROI("Secondary ROI");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(!secondaryROIPointNumberButton_.isSelected());
                            checkForZeroROI("Secondary ROI", 2);
                        }

                        // show the secondary points found ROI
                        portROI = imagePanel_.getPortROI("Secondary Points Found");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(secondaryROIPointNumberButton_.isSelected());

                            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Secondary Points Found");
                            if (roi != null)
                                updateSelectedSecEndpoint(); // updates combo box
                        }
                    }

                    // updates control modality of combo boxes and checkboxes
                    if (modChanged_)
                        updateSetupModality();

                    // run
                    try
                    {
                        // Retrains after the layout changes above; a failure goes to
                        // checkForROIOffImage rather than propagating.
                        trainTool();
                    }
                    catch (Exception e)
                    {
                        checkForROIOffImage(e, "Secondary ROI", Origin2Setup.this);
                    }
                    imagePanel_.updateROIs();

                    // Re-applies any active picking mode, because each ROI's editability was reset
                    // when it was shown above.
                    if (primaryROIPointNumberButton_.isSelected())
                        handlePrimPtCheck();
                    if (secondaryROIPointNumberButton_.isSelected())
                        handleSecPtCheck();
                    if (perpendicularROIPointNumberButton_.isSelected())
                        handlePerpPtCheck();

                    if (primaryROICenteringPointNumberButton_.isSelected())
                        handlePrimCenterPtCheck();
                    if (secondaryROICenteringPointNumberButton_.isSelected())
                        handleSecCenterPtCheck();
                    if (perpendicularROICenteringPointNumberButton_.isSelected())
                        handlePerpCenterPtCheck();

                    // Selects the ROI that matches the current tab.
                    handleCurrentTab();

                    break;
                case 3:
                    // The display table is built once per enterPanel; later visits only refresh
                    // port values and ROIs.
                    if (!displaySetupInitialized_)
                    {
                        displayPanel_.updateTable(toolInstance_);
                        displaySetupInitialized_ = true;
                    }

                    // display all output ports in the application table
                    displayPanel_.updatePortValues();
                    // update the ROIs
                    displayPanel_.updateROIs(toolExecutionState_);

                    imagePanel_.updateROIs();

                    // for this tool, we need to set the watermark invisible. The ROI that acts as
                    // a watermark here is optional.
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    break;
                default:
                    // should never get here!
                    break;
            }
            enteringCardPanel_ = false;
        }
        /**
         * Perpendicular selection state, matching the primary and secondary fields with the same
         * names.
         */
        private boolean selectedPerpListenerAdded_;
        private int selectedPerpEndpoint_;
        private int selectedPerpCenterpoint_;
        private int currPerpCenteringMethod_;


		// ===================================================			
		private void getPerpThresholdPercent()
		{
			// Perpendicular counterpart of getSecondaryThresholdPercent, reading the primary port
			// and the primary colour when mirroring.
			settingValue_ = true;
			try
			{
				String portName ="Perpendicular Fixed Threshold Percentage";
				boolean brightObject = perpBrightRB_.isSelected();
				if (perpUsesPrimaryCB_.isSelected())
				{
					portName = "Primary Fixed Threshold Percentage";
					brightObject = primBrightRB_.isSelected();
				}
				PropertyReference propRef =
					toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal)port.getValue();
					WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
					if (brightObject)
					{
						perpThresholdRangeScroll_.setRangeMode(2);
						perpThresholdRangeScroll_.setMinRange(wtLevel.getVal());
					}
					else
					{
						perpThresholdRangeScroll_.setRangeMode(1);
						perpThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
					}
					perpThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
					perpThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
					updatePatchedState(perpThresholdRangeScroll_, port.isPatched());
					if (!port.isPatched())
					{
						perpThresholdRangeScroll_.setEnabled(true);
					}
					if (perpUsesPrimaryCB_.isSelected())
					{
						perpThresholdRangeScroll_.setEnabled(false);
					}
				}
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
			settingValue_ = false;
		}

		private void setPerpThresholdPercent()
		{
			// Perpendicular counterpart of setSecondaryThresholdPercent; the overlays and readouts
			// refresh after any outcome.
			if(!settingValue_)
			{
				try
				{
					String portName ="Perpendicular Fixed Threshold Percentage";
					PropertyReference propRef =
						toolInstance_.getProperty(portName);
					if(propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						double currPercent = 0;
						if (perpBrightRB_.isSelected())
						{
							currPercent = perpThresholdRangeScroll_.getMinRange();
						}
						else
							currPercent = perpThresholdRangeScroll_.getMaxRange();
						port.setValue(new VTReal(currPercent));
						if (!initializing_)
						{
							trainTool();
						}
					}
				}
				catch(Exception e)
				{
					// On the no-edges error the tool is simply run instead.
					if(e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
					{
						try
						{
							((TrainableTool1)toolInstance_).run();
						}
						catch(Exception ex)
						{
							displayErrorMessage(ex.getMessage());
						}
					}
					else
					{
						checkForAllROIsOffImage(e);
					}
				}
				updateROIPoints();
				displayResults();
			}
		}

		private void getPerpCenteringMethod()
		{
			// Refreshes the perpendicular centering combo and caches its index.
			try
			{
				// Refresh the centering combo.
				perpCenteringCombo_.refresh();
				currPerpCenteringMethod_ = perpCenteringCombo_.getSelectedIndex();
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void setPerpCenteringMethod()
		{
			try
			{
				// Caches the index. Unless the combo is refreshing, it writes the combo and the
				// field and re-derives the highlighted centering point.
				currPerpCenteringMethod_ = perpCenteringCombo_.getSelectedIndex();
				if(!perpCenteringCombo_.inRefresh())
				{
					perpCenteringCombo_.writeToDevice();
					perpendicularROICenteringPointNumberButton_.setVisible(true);
					perpendicularROICenteringPointNumberTextField_.writeToDevice();
					setPerpCenteringPointC(perpCenteringCombo_.getSelectedIndex() == 1);
				}
			}
			catch(Exception e)
			{
				if(e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					try
					{
						((TrainableTool1)toolInstance_).run();
					}
					catch(Exception ex)
					{
						displayErrorMessage(ex.getMessage());
					}
				}
				else
				{
					checkForAllROIsOffImage(e);
				}
				updateROIPoints();
			}
		}

		// =====Perpendicular Sub Panel=============
		private void getPerpUsesPrimarySettings()
		{
			// Perpendicular counterpart of getSecondaryUsesPrimarySettings; the checkbox is
			// refreshed first because each get method tests it.
			try
			{
				perpUsesPrimaryCB_.refresh();
				getPerpObjectColor();
				getPerpNoiseLevel();
				getPerpThresholdMethod();
				getPerpThresholdPercent();
				perpThresholdRangeScroll_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpAdjustableCheck_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpSensitivitySlider_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpFindObjLabel_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpBrightRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
				perpDarkRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void setPerpUsesPrimarySettings()
		{
			try
			{
				// Same as the secondary version, but it also disables the perpendicular line type
				// combo while the primary settings are mirrored.
				if(!perpUsesPrimaryCB_.inRefresh())
				{
					perpUsesPrimaryCB_.writeToDevice();
					getPerpObjectColor();
					getPerpNoiseLevel();
					getPerpThresholdMethod();
					getPerpThresholdPercent();
					perpThresholdRangeScroll_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpAdjustableCheck_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpSensitivitySlider_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpFindObjLabel_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpBrightRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpDarkRB_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					perpLineTypesCombo_.setEnabled(!perpUsesPrimaryCB_.isSelected());
					repaint();
					updateAfterPropChange();
				}
			}
			
			catch(Exception e)
			{
				// On the no-edges error the tool is simply run instead.
				if(e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					try
					{
						((TrainableTool1)toolInstance_).run();
					}
					catch(Exception ex)
					{
						displayErrorMessage(ex.getMessage());
					}
				}
				else
				{
					checkForAllROIsOffImage(e);
				}
				updateROIPoints();
			}
			displayResults();
		}
		// 	===============Begin point.
		private void getPerpPoint()
		{
			// Get the selected point.
			selectedPerpEndpoint_ = perpendicularROIPointNumberTextField_.getIntegerValue();
			
			// Update the point button's patched state.
			boolean patched = perpendicularROIPointNumberTextField_.isPatched();
			updatePatchedState(
				perpendicularROIPointNumberButton_,
				patched,
				Localizer.getString("Origin_Setup_Select_EndPoint"));
		}
		
		/**
		 * Field errors are ignored, and setPerpPointB applies whatever the field then holds.
		 */
		private void setPerpPoint(int index)
		{
			try
			{
				perpendicularROIPointNumberTextField_.setValue(index);
			}
			catch(Exception e)
			{
				// ignored
			}
			setPerpPointB();
		}
		
		private void setPerpPointB()
		{
			// Copies the endpoint and, outside initialization, retrains, redraws and highlights
			// it; no-edges errors are not reported.
			try
			{
				// Update the selected point.
				selectedPerpEndpoint_ = perpendicularROIPointNumberTextField_.getIntegerValue();
				if (!initializing_)
				{
							trainTool();	
							imagePanel_.updateROIs();					
							// Highlight the selected endpoint.
							highlightSelectedPerpEndpoint();	
				}	
			}
			catch(Exception e)
			{
				if(!e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					checkForROIOffImage(
						e, "Output Origin Relative To RWC", Origin2Setup.this);
				}
			}
			displayResults();
		}
		
				
		private void getPerpCenteringPoint()
		{
			// Get the selected point.
			selectedPerpCenterpoint_ = perpendicularROICenteringPointNumberTextField_.getIntegerValue();
			
			// Update the centering point button's patched state.
			boolean patched = perpendicularROICenteringPointNumberTextField_.isPatched();
			updatePatchedState(
				perpendicularROICenteringPointNumberButton_,
				patched,
				Localizer.getString("Origin2_Setup_Select_Centering_Point"));
		}
		
		private void setPerpCenteringPoint(int index, boolean fromStart)
		{
			// Same conversion as setSecondaryCenteringPoint, on the perpendicular overlay.
			// Example: with 8 vertices and vertex 2 clicked, counting from the end, the field gets
			// 7 and vertex 2 is highlighted.
			int indexToUse = index;
			try
			{
				if(!fromStart)
				{
					// It's currently from the end, so get the roi and use the vertices to calculate
					// the proper index number to use.
					PolypointROI roi =
						(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
					if(roi != null)
					{
						indexToUse = 1 + (roi.getNumberOfVertices() - index);
					}
				}
				selectedPerpCenterpoint_ = index;
				perpendicularROICenteringPointNumberTextField_.setValue(indexToUse);
			}
			catch(Exception e)
			{
				// ignored
			}
			setPerpCenteringPointB();
		}
		
		private void setPerpCenteringPointB()
		{
			// Retrains, redraws and highlights the perpendicular centering point outside
			// initialization.
			try
			{
				if (!initializing_)
				{
							trainTool();	
							imagePanel_.updateROIs();					
							// Highlight the selected centering point.
							highlightSelectedPerpCenterpoint();	
				}	
			}
			catch(Exception e)
			{
				if(!e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
				{
					checkForROIOffImage(
						e, "Output Origin Relative To RWC", Origin2Setup.this);
				}
			}
			displayResults();
		}

		private void setPerpCenteringPointC(boolean fromStart)
		{
			// Sets the selected centering point from the text field's value without
			// writing back to the text field.
			int indexToUse = perpendicularROICenteringPointNumberTextField_.getIntegerValue();
			selectedPerpCenterpoint_ = indexToUse;
			if(!fromStart)
			{
				// It's currently from the end, so get the roi and use the vertices to calculate
				// the proper index number to use.
				PolypointROI roi =
					(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
				if(roi != null)
				{
					// Example: field 7 with 8 vertices gives 1 + (8 - 7) = 2.
					selectedPerpCenterpoint_ =
						1 + (roi.getNumberOfVertices() - indexToUse);
				}
			}
			// now apply the centering point
			setPerpCenteringPointB();
		}

		private void selectPerpEndpoint()
		{
			// toggle the selection of the points and disable/enable the Perpendicular ROI
			// depending on the toggle value of the button.
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
			if(portROI != null)
			{
				portROI.setEditable(!perpendicularROIPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular ROI");
			}
			portROI = imagePanel_.getPortROI("Perpendicular Points Found");
			if(portROI != null)
			{
				portROI.setEditable(perpendicularROIPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular Points Found");
				PolypointROI roi =
					(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
				if(roi != null)
				{
					// Re-highlights whichever point the centering method selects.
					updateSelectedPerpEndpoint();
				}
			}
		}

		private void selectPerpCenterpoint()
		{
			// toggle the selection of the points and disable/enable the Perpendicular ROI
			// depending on the toggle value of the button.
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
			if(portROI != null)
			{
				portROI.setEditable(!perpendicularROICenteringPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular ROI");
			}
			portROI = imagePanel_.getPortROI("Perpendicular Points Found");
			if(portROI != null)
			{
				portROI.setEditable(perpendicularROICenteringPointNumberButton_.isSelected());
				imagePanel_.updateROI("Perpendicular Points Found");
				PolypointROI roi =
					(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
				if(roi != null)
				{
					updateSelectedPerpEndpoint();
				}
			}
		}
		
		private void updateSelectedPerpEndpoint()
		{
			// Get the base roi for the found points.
			PolypointROI roi =
				(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
			if(roi != null)
			{
				if(!selectedPerpListenerAdded_)
				{
					roi.addSelectedEventListener(new SelectedEventListener()
					{
						public void selected(SelectedEvent ev)
						{
							try
							{
								PolypointROI selectedROI = (PolypointROI)ev.getSource();
								if(perpendicularROIPointNumberButton_.isSelected())
								{
									// Set the selected point.
									setPerpPoint(selectedROI.getSelectedPoint() + 1);
								}
								else 
								{
									setPerpCenteringPoint(selectedROI.getSelectedPoint() + 1,
									perpCenteringCombo_.getSelectedIndex() == 1);
								}
							}
							catch(Exception e)
							{
								checkForAllROIsOffImage(e);
								((TrainableTool1)toolInstance_).refreshElement();
								imagePanel_.updateROIs();
							}
						}
					});
					selectedPerpListenerAdded_ = true;
				}
				if (0 == currPerpCenteringMethod_)
				{
					highlightSelectedPerpEndpoint();
				}
				else
				{
					highlightSelectedPerpCenterpoint();
				}
			}
		}
		
		private void highlightSelectedPerpEndpoint()
		{
			// Get the base roi for the found points.
			PolypointROI roi =
				(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
			if(roi != null)
			{
				// Hide while updating.
				roi.hide();
			
				// Set the selected point and show it.
				if(selectedPerpEndpoint_ == -1)
				{
					if(!enteringCardPanel_)
					{
						displayErrorMessage(
							Localizer.getString("Origin_Setup_Beg_Point_Error"));
					}
				}
				// Make sure we've not selected a point outside the range (in case we just
				// changed the number of points to find below the selected number).
				else
				{
					if(roi.getNumberOfVertices() > 0 &&
						selectedPerpEndpoint_ > roi.getNumberOfVertices())
					{
						selectedPerpEndpoint_ = 0;
						roi.setSelectedPoint(-1);
					}
				}
				// 1-based to 0-based: endpoint 4 selects vertex 3.
				if(selectedPerpEndpoint_ >= 1)
				{
					roi.setSelectedPoint(selectedPerpEndpoint_ - 1);
				}
					
				// show selected point.
				roi.highlightSelectedPoint();
				roi.setSelected(false);
				roi.show();
			
				if(!initPointSelection_)
				{
					// Deselect the point search button.
					perpendicularROIPointNumberButton_.setSelected(false);
					handlePerpPtCheck();
				}
			}
		}

		private void highlightSelectedPerpCenterpoint()
		{
			// Get the base roi for the found points.
			PolypointROI roi =
				(PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
			if(roi != null)
			{
				// Hide while updating.
				roi.hide();
			
				// Set the selected point and show it.
				if(selectedPerpCenterpoint_ == -1)
				{
					if(!enteringCardPanel_)
					{
						displayErrorMessage(
							Localizer.getString("Origin_Setup_Beg_Point_Error"));
					}
				}
				// Make sure we've not selected a point outside the range (in case we just
				// changed the number of points to find below the selected number).
				else
				{
					if(roi.getNumberOfVertices() > 0 &&
						selectedPerpCenterpoint_ > roi.getNumberOfVertices())
					{
						selectedPerpCenterpoint_ = 0;
						roi.setSelectedPoint(-1);
					}
				}
				if(selectedPerpCenterpoint_ >= 1)
				{
					roi.setSelectedPoint(selectedPerpCenterpoint_ - 1);
				}
					
				// show selected point.
				roi.highlightSelectedPoint();
				roi.setSelected(false);
				roi.show();
			
				if(!initPointSelection_)
				{
					// Deselect the point search button.
					perpendicularROICenteringPointNumberButton_.setSelected(false);
					handlePerpCenterPtCheck();
				}
			}
		}

		private void getPrimaryLineType()
		{
			try
			{
				// Loads the combo from the "Primary Line Type" port.
				primLineTypesCombo_.refresh();
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void getPerpendicularLineType()
		{
			try
			{
				//Refresh the line type combo.
				perpLineTypesCombo_.refresh();

			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		private void setLineType(String portName, int index)
		{
			// Writes a line type index straight to the named port, hides the watermark, runs the
			// tool and redraws; it does nothing while initializing_. Failures are checked against
			// the Primary ROI when the port is Primary Line Type, and against the Perpendicular
			// ROI otherwise.
			if(initializing_)
			{
				return;
			}
			try
			{
				PropertyReference propRef =
					toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					int selectedIndex = index;					
					// Set the device with the selected value.
					port.setValue(new VTInteger(selectedIndex));
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch(Exception e)
			{
				if(portName.equals("Primary Line Type"))
				{
					checkForROIOffImage(
						e, "Primary ROI", Origin2Setup.this);
				}
				else
				{
					checkForROIOffImage(
						e, "Perpendicular ROI", Origin2Setup.this);
				}
			}
		}
	

	
		private void setPerpendicularROI(BaseImagePanel.PortROI portROI)
		{
			// Applies an edited Perpendicular ROI in the same way as setPrimaryROI, switching to
			// tab 2 first.
			if(roiTabbedPane_.getSelectedIndex() != 2)
			{
				roiTabbedPane_.setSelectedIndex(2);
			}
			String portName = "Perpendicular ROI";

			try
			{
				// The returned value should be a LineROI.
				LineROI lineROI = (LineROI)portROI.getROI();
				// Write the new value.
				if(Origin2Setup.this.writeWideLineROItoPort(lineROI, portName))
				{
					trainTool();
				}
			}
			catch(Exception e)
			{
				checkForROIOffImage(
					e, "Perpendicular ROI", Origin2Setup.this);
			}
			imagePanel_.updateROIs();
			updateSelectedPerpEndpoint();
			displayResults();
		}

		private void handlePerpPtCheck()
		{
			// Perpendicular counterpart of handlePrimPtCheck.
			initPointSelection_ = true;
			if(perpendicularROIPointNumberButton_.isSelected())
			{
				perpendicularROICenteringPointNumberButton_.setSelected(false);
				perpendicularROICenteringPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Select_Centering_Point"));
				perpendicularROIPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Exit_Select_Point"));
			}
			else
			{
				perpendicularROIPointNumberButton_.setText(
					Localizer.getString("Origin_Setup_Select_EndPoint"));
			}
			selectPerpEndpoint();
			initPointSelection_ = false;
		}

		private void handlePerpCenterPtCheck()
		{
			// Perpendicular counterpart of handlePrimCenterPtCheck.
			initPointSelection_ = true;
			if(perpendicularROICenteringPointNumberButton_.isSelected())
			{
				perpendicularROIPointNumberButton_.setSelected(false);
				perpendicularROIPointNumberButton_.setText(
					Localizer.getString("Origin_Setup_Select_EndPoint"));
				perpendicularROICenteringPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Exit_Select_Point"));
			}
			else
			{
				perpendicularROICenteringPointNumberButton_.setText(
					Localizer.getString("Origin2_Setup_Select_Centering_Point"));
			}
			selectPerpCenterpoint();
			initPointSelection_ = false;
		}
						
		private void clearROIPort(String port)
		{
			// Replaces the named ROI port's value with a segment parsed from a string of five
			// zeros; exitCardPanel uses it for the ROIs the chosen origin type does not use.
			// Errors are shown, not thrown.
			try
			{
				// Get the property reference based on the string token.
				PropertyReference propRef =
					toolInstance_.getProperty(port);
				if(propRef != null)
				{		
					Port1 tempPort = (Port1)propRef.getProperty();
					VTWideLineSegment vtWide = new VTWideLineSegment();
					vtWide.set("0 0 0 0 0");
					tempPort.setValue(vtWide);
				}
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
        
        
        /**
         * Starts false; trainTool shows the no-edges dialog only while this is true.
         */
        private boolean showNoEdgesError_ = false;

    // show pass/fail and the output origins relative to tool and RWC
    private void displayResults() {
      // Updates the pass/fail text and colour from the Success port, then both origin readouts;
      // the origin part needs both output ports to exist. Errors go to displayErrorMessage.
      try {
        String portName = "Success";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTBoolean vtPassed = (VTBoolean)port.getValue();
          WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();
          if (wtPassed.getVal()) {
            passedText_.setText(Localizer.getString("Passed"));
            passedText_.setForeground( BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
          } else {
            passedText_.setText(Localizer.getString("Failed"));
            passedText_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          }

          String portToolName = "Output Origin Relative To Tool";
          PropertyReference outportToolRef = toolInstance_.getProperty(portToolName);
          String portRWCName = "Output Origin Relative To RWC";
          PropertyReference outportRWCRef = toolInstance_.getProperty(portRWCName);

          if (outportToolRef != null && outportRWCRef != null) {
            Port1 outputToolPort = (Port1)outportToolRef.getProperty();
            VTOrigin vtOriginTool = (VTOrigin)outputToolPort.getValue();
            vtOriginTool.getAsWTOrigin();

            Port1 outputRWCPort = (Port1)outportRWCRef.getProperty();
            VTOrigin vtOriginRWC = (VTOrigin)outputRWCPort.getValue();

            outputOriginToolText_.setText(vtOriginTool.getTruncateString());
            outputOriginRWCText_.setText(vtOriginRWC.getTruncateString());

            // Example: when both origins print the same truncated text, the RWC label and value
            // are hidden.
            if (!outputOriginToolText_.getText().equals(outputOriginRWCText_.getText())) {
              outputOriginRWCText_.setVisible(true);
              outputRWCLabel_.setVisible(true);
            } else {
              outputOriginRWCText_.setVisible(false);
              outputRWCLabel_.setVisible(false);
            }
          }
        }
      } catch (Exception ex) {
        displayErrorMessage(ex.getMessage());
      }
    }

    // check each ROI for lying outside the image extents
    private void checkForAllROIsOffImage(final Exception e) {
      // Checks the Primary, Secondary and Perpendicular ROIs in that order. A zero-length ROI,
      // with start equal to end, is skipped. Otherwise, if the editor reports its extents as
      // invalid, the ROI is reported through checkForROIOffImage when an exception was given, or
      // through roiOffImage when e is null.
      try {
        String portName = "Primary ROI";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
          // Example: start (10,10) and end (10,10) give lengths 0 and 0, so the ROI is skipped.
          if (lengthX != 0.0 || lengthY != 0.0) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (portROI != null &&
              !imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
              if (e != null) {
                checkForROIOffImage(e, "Primary ROI", Origin2Setup.this, true, 1, false);
              } else {
                roiOffImage("Primary ROI", Origin2Setup.this, 1);
              }
            }
          }
        }

        portName = "Secondary ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX != 0.0 || lengthY != 0.0) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
            if (portROI != null &&
              !imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
              if (e != null) {
                checkForROIOffImage(e, "Secondary ROI", Origin2Setup.this, true, 2, false);
              } else {
                roiOffImage("Secondary ROI", Origin2Setup.this, 1);
              }
            }
          }
        }

        portName = "Perpendicular ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX != 0.0 || lengthY != 0.0) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
            if (portROI != null &&
              !imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
              if (e != null) {
                checkForROIOffImage(e, "Perpendicular ROI", Origin2Setup.this, false, 3, false);
              } else {
                roiOffImage("Perpendicular ROI", Origin2Setup.this, 1);
              }
            }
          }
        }
      } catch (Exception ex) {
        // A failure in the check itself is shown through the setup panel.
        Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    // if the ROI is a single point, replace it with a 1 pixel wide vertical line
    private void checkForZeroROI(final String portName, int roiIndex) {
      // Replaces a zero-length ROI with a vertical line placed in the tool's frame. Index 3 uses
      // the Perpendicular ROI Origin port and any other index uses Tool Origin; nothing changes if
      // that port is absent or has no value. The readouts refresh at the end in either case.
      try {
        VTOrigin vtToolOrigin  = null;
        int index = toolInstance_.indexOfProperty("Tool Origin");
        if (roiIndex == 3) {
          index = toolInstance_.indexOfProperty("Perpendicular ROI Origin");
        }

        if (index != -1) {
          Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
          Element portvalue = portOrigin.getValue();

          if (portvalue != null) {
            vtToolOrigin = (VTOrigin)portvalue;
          }
        }
        PropertyReference propRef = toolInstance_.getProperty(portName);

        if (propRef != null && vtToolOrigin != null) {
          int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
          int height = imagePanel_.roiEditor_.getCalibImage().getHeight();

          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();

          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();

          // Only a segment whose start and end coincide is replaced.
          if (lengthX == 0.0 && lengthY == 0.0) {
            // Both branches below replace the initial 0.25: index 2 places the line at 50% of the
            // image width, and any other index at 75%.
            double xoffsetPercent = 0.25;
            if (roiIndex == 2)
              xoffsetPercent = 0.50;
            else
              xoffsetPercent = 0.75;

            // Example: a 640 by 480 image with index 3 gives a line from (480, 120) to (480, 240)
            // in pixels, width 1.
            WTLineSegment wtLine = new WTLineSegment( new WTPoint(xoffsetPercent*width, 0.25*height),
                                                      new WTPoint(xoffsetPercent*width, 0.50*height));

            WTWideLineSegment wtWideLine = new WTWideLineSegment(wtLine, 1.0);

            // Converted from pixels to real-world units with the image calibration, then into the
            // origin's frame, so the stored ROI is relative to that origin.
            VDComm.PelToRWC(imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo(), wtWideLine);

            VDComm.TransformTo((WTOrigin)vtToolOrigin.getAsWTBase(), wtWideLine);

            VTWideLineSegment vtWideLine = new VTWideLineSegment(wtWideLine);
            port.setValue(vtWideLine);
          }
        }
      } catch (Exception e) {
        displayErrorMessage(e.getMessage());
      }
      displayResults();
    }

    private void updateAfterPropChange() throws Exception {
      // retrain and refresh the ROI points unless initializing
      if (!initializing_) {

        trainTool();
        updateROIPoints();
      }
    }

    private void updateROIPoints() {
      // Redraws all overlays, then re-highlights the points of the primary ROI and of whichever
      // perpendicular and secondary ROIs the origin type uses.
      imagePanel_.updateROIs();
      updateSelectedPrimEndpoint();
      if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected() || twoLinesRadio_.isSelected())
        updateSelectedPerpEndpoint();
      if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected())
        updateSelectedSecEndpoint();
    }

    // swap the setup controls between line mode and bright/dark edge mode
    private void updateSetupModality() {
      // Line types show the line type label and combo and hide the centering, point selection and
      // subpixel rows; other types show the bright/dark controls and those rows. The adjustable
      // checkbox is removed and re-added each time so it ends up after the new controls. Clearing
      // modChanged_ at the end makes the next enterCardPanel skip this until the origin type
      // switches category again.
      if (isLineActive_) {
        primFindObjPanel_.remove(primFindObjLabel_);
        primFindObjPanel_.remove(primBrightRB_);
        primFindObjPanel_.remove(primDarkRB_);
        primFindObjPanel_.remove(primaryAdjustableCheck_);
        primFindObjPanel_.add(primLineTypeLabel_);
        primFindObjPanel_.add(primLineTypesCombo_);
        primFindObjPanel_.add(primaryAdjustableCheck_); //put adjustable check back in after line types combobox

        perpFindObjPanel_.remove(perpFindObjLabel_);
        perpFindObjPanel_.remove(perpBrightRB_);
        perpFindObjPanel_.remove(perpDarkRB_);
        perpFindObjPanel_.remove(perpAdjustableCheck_);
        perpFindObjPanel_.add(perpLineTypeLabel_);
        perpFindObjPanel_.add(perpLineTypesCombo_);
        perpFindObjPanel_.add(perpAdjustableCheck_);  //put adjustable check back in after line types combobox

        primCenteringPanel_.setVisible(false);
        primSelectPointPanel_.setVisible(false);

        perpCenteringPanel_.setVisible(false);
        perpSelectPointPanel_.setVisible(false);

        subpixelPositionCombo_.setVisible(false);
        // Removing subpixelPanel_ keeps it out of the card for line types; the other branch adds
        // it back.
        roiSetupOuterPanel_.remove(subpixelPanel_);
      } else if (!isLineActive_) {
        primFindObjPanel_.remove(primLineTypeLabel_);
        primFindObjPanel_.remove(primLineTypesCombo_);
        primFindObjPanel_.remove(primaryAdjustableCheck_);
        primFindObjPanel_.add(primFindObjLabel_);
        primFindObjPanel_.add(primBrightRB_);
        primFindObjPanel_.add(primDarkRB_);
        primFindObjPanel_.add(primaryAdjustableCheck_); //put adjustable check back in after bright/dark btns

        primCenteringPanel_.setVisible(true);
        primSelectPointPanel_.setVisible(true);


        perpFindObjPanel_.remove(perpLineTypeLabel_);
        perpFindObjPanel_.remove(perpLineTypesCombo_);
        perpFindObjPanel_.remove(perpAdjustableCheck_);
        perpFindObjPanel_.add(perpFindObjLabel_);
        perpFindObjPanel_.add(perpBrightRB_);
        perpFindObjPanel_.add(perpDarkRB_);
        perpFindObjPanel_.add(perpAdjustableCheck_);  //put check back after bright/darks

        perpCenteringPanel_.setVisible(true);
        perpSelectPointPanel_.setVisible(true);


        subpixelPositionCombo_.setVisible(true);
        roiSetupOuterPanel_.add(subpixelPanel_);
      }

      roiSetupOuterPanel_.validate();
      roiSetupOuterPanel_.repaint();
      modChanged_ = false;
    }

    private void trainTool() throws Exception {
      // The first phase runs with initializing_ set, so combo and field changes do not fire their
      // setters. For each ROI whose centering combo is at 0, the centering controls are hidden; if
      // its endpoint is 1, the port temporarily gets centering method 1 with centering point 1
      // from the start. The finally block clears initializing_ even on failure.
      initializing_ = true;
      try {
      if (primaryCenteringCombo_.getSelectedIndex() == 0) {
        primaryROICenteringPointNumberButton_.setVisible(false);
        primaryROICenteringPointNumberTextField_.setVisible(false);

        if (selectedPrimEndpoint_ == 1) {
          primaryCenteringCombo_.writeToDevice(1);
          setPrimaryCenteringPoint(1, true);
        }
      }
      else {
        primaryROICenteringPointNumberButton_.setVisible(true);
        primaryROICenteringPointNumberTextField_.setVisible(true);
      }

      if (secondaryCenteringCombo_.getSelectedIndex() == 0) {
        secondaryROICenteringPointNumberButton_.setVisible(false);
        secondaryROICenteringPointNumberTextField_.setVisible(false);

        if (selectedSecEndpoint_ == 1) {
          secondaryCenteringCombo_.writeToDevice(1);
          setSecondaryCenteringPoint(1, true);
        }
      }
      else {
        secondaryROICenteringPointNumberButton_.setVisible(true);
        secondaryROICenteringPointNumberTextField_.setVisible(true);
      }

      if (perpCenteringCombo_.getSelectedIndex() == 0) {
        perpendicularROICenteringPointNumberButton_.setVisible(false);
        perpendicularROICenteringPointNumberTextField_.setVisible(false);

        if (selectedPerpEndpoint_ == 1) {
          perpCenteringCombo_.writeToDevice(1);
          setPerpCenteringPoint(1, true);
        }
      }
      else {
        perpendicularROICenteringPointNumberButton_.setVisible(true);
        perpendicularROICenteringPointNumberTextField_.setVisible(true);
      }

      } finally {
      initializing_ = false;
      }

      // Training itself. On failure, the centering combos cached at method 0 are written back from
      // their own selection, the no-edges dialog is queued if enabled, and the exception is
      // rethrown.
      try {
        imagePanel_.roiEditor_.setWatermarkVisible(false);
        ((TrainableTool1)toolInstance_).train();
      } catch (Exception e) {
        try {
          if (currPrimCenteringMethod_ == 0)
            primaryCenteringCombo_.writeToDevice();

          if (currSecCenteringMethod_ == 0)
            secondaryCenteringCombo_.writeToDevice();

          if (currPerpCenteringMethod_ == 0)
            perpCenteringCombo_.writeToDevice();

        } catch (Exception e1) {

        } //restore value
        if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()) && showNoEdgesError_) {

          // invokeLater queues the modal dialog to open after the current event handler returns.
          SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(OriginSetupPanel.this, Localizer.getString("Origin_Setup_No_Edges_Error"), "", JOptionPane.ERROR_MESSAGE);
                }
              });
        }
        throw e;
      }
      // On success the same combos are written back from their own selection, replacing the
      // temporary method 1 set above; failures here are ignored.
      try {
        if (currPrimCenteringMethod_ == 0 )
          primaryCenteringCombo_.writeToDevice();

        if (currSecCenteringMethod_ == 0 )
          secondaryCenteringCombo_.writeToDevice();

        if (currPerpCenteringMethod_ == 0 )
          perpCenteringCombo_.writeToDevice();
      } catch (Exception e) {

      }
    }
        /** When set, the current tab's ROI is not highlighted */
        private boolean selectingROI_;

        /** Leaves the current card: restores the image panel and clears the ROIs the origin
         *  type doesn't use, or trains the tool. */
        private void exitCardPanel()
        {
            // Reads ordinal_ before actionPerformed changes it, so it acts on the card being left.
            switch (ordinal_)
            {
                case 1:  
                    // Swaps the image panel back in for the location graphic and reloads it
                    // through the base class.
                    outerImagePanel_.remove(locationGraphicScroll_);
                    outerImagePanel_.add(imagePanel_, BorderLayout.CENTER);
                    outerImagePanel_.invalidate();
                    outerImagePanel_.repaint();  
                    super.enterPanel();
                    // Origin type choices take effect on the ROI ports here. One Direction clears
                    // the Secondary and Perpendicular ROIs, Two Directions clears the Secondary,
                    // and Direction and Angle clears the Perpendicular; the other types keep both.
                    if (oneDirectionRadio_.isSelected())
                    {
                        clearROIPort("Secondary ROI");
                        clearROIPort("Perpendicular ROI"); 
                    }
                    else if (twoDirectionsRadio_.isSelected())
                    {
                        clearROIPort("Secondary ROI");
                    }
                    else if (directionAngleRadio_.isSelected())
                    {
                        clearROIPort("Perpendicular ROI");
                    }
                break;

                case 2:   
                    // Leaving the ROI card retrains the tool; any error is ignored.
                    try
                    {
                        ((TrainableTool1)toolInstance_).train();
                    }
                    catch (Exception ex) {}
                break;
            }
        } 
        
        /** Helper method to unhighlight all ROIs and highlight the ROI of the current tab. */
        private void handleCurrentTab()
        {
            // Skipped while an image-panel callback is applying an ROI, or when there is no valid
            // image. Otherwise every ROI is deselected and the one matching lastTab_ (0 primary, 1
            // secondary, 2 perpendicular) is selected.
            if (!selectingROI_ && Origin2Setup.this.isValidImageInPort())
            {
                BaseImagePanel.PortROI portROI = null;
                // Unselect all current ROIs in Image Panel
                for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
                {
                    BaseROI roi = imagePanel_.activeROIPorts_.get(i).getROI();
                    if (roi != null)
                        roi.setSelected(false);
                } 

                switch (lastTab_)
                {
                    case 0: //ROI (Primary) 
                        // Get and select the Primary ROI in the Image Panel
                        portROI = imagePanel_.getPortROI("Primary ROI");
                        if (portROI != null)
                            portROI.getROI().setSelected(true); 
                        break;

                    case 1: //ROI ((OPTIONAL) Secondary) 
                        // Get and select the Secondary ROI in the Image Panel
                        portROI = imagePanel_.getPortROI("Secondary ROI");
                        if (portROI != null)
                            portROI.getROI().setSelected(true);
                        break;

                    case 2: //ROI ((OPTIONAL) Perpendicular)
                        // Get and select the Perpendicular ROI in the Image Panel
                        portROI = imagePanel_.getPortROI("Perpendicular ROI");
                        if (portROI != null)
                            portROI.getROI().setSelected(true);
                        break;
                } 
            }
        }

        /** Helper method to create the setup ROIs on the image panel.  The names are 
          * added to the setup ROI names with their colors. */
        private void createROIs()
        {
            // Registers every overlay the panel uses with the image panel and records its colour
            // in setupROIs_, which the constructor then hands to the display pane.
            BaseImagePanel.PortROI portROI;

            // Tool Origin 
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED); 

            // Primary ROI
            imagePanel_.addROIPortName("Primary ROI", false, Color.ORANGE);
            setupROIs_.put("Primary ROI", Color.ORANGE);
            portROI = imagePanel_.getPortROI("Primary ROI"); 
            if (portROI != null)
            {
                portROI.setToolTipText(Localizer.getString("Origin_Setup_Prim_ROI_Tooltip"));
            }

            // Secondary ROI
            imagePanel_.addROIPortName("Secondary ROI", false, Color.GREEN);
            setupROIs_.put("Secondary ROI", Color.GREEN);
            portROI = imagePanel_.getPortROI("Secondary ROI"); 
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Origin_Setup_Sec_ROI_Tooltip"));

            // Perpendicular ROI
            imagePanel_.addROIPortName("Perpendicular ROI", false, Color.CYAN);
            setupROIs_.put("Perpendicular ROI", Color.CYAN); 
            portROI = imagePanel_.getPortROI("Perpendicular ROI"); 
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Origin_Setup_Perp_ROI_Tooltip"));

            // Output Origin Relative To RWC
            imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.YELLOW);
            setupROIs_.put("Output Origin Relative To RWC", Color.YELLOW);

            // Primary Points
            imagePanel_.addROIPortName("Primary Points Found", false, Color.RED);
            // enterCardPanel may recolour this overlay: magenta for line types, red otherwise.
            setupROIs_.put("Primary Points Found", Color.RED);

            // Secondary Points
            imagePanel_.addROIPortName("Secondary Points Found", false, Color.ORANGE);
            setupROIs_.put("Secondary Points Found", Color.ORANGE);

            // Perpendicular Points
            imagePanel_.addROIPortName("Perpendicular Points Found", false, Color.GREEN);
            // enterCardPanel recolours this overlay: magenta for Two Lines, green otherwise.
            setupROIs_.put("Perpendicular Points Found", Color.GREEN); 

            // Outlier Primary
            imagePanel_.addROIPortName("Primary Outlier Points", false, Color.YELLOW);
            setupROIs_.put("Primary Outlier Points", Color.YELLOW);

            // Outlier Perpendicular
            imagePanel_.addROIPortName("Perpendicular Outlier Points", false, Color.YELLOW);
            setupROIs_.put("Perpendicular Outlier Points", Color.YELLOW);
        }
        
        /** Sets the order of a setup panel in the card layout setup.
         * @param ordinal The ordinal in the card layout
         */
        void setSetupOrdinal(int ordinal) {
            // Stored without a range check; a value outside 0 to 3 matches no case in enterPanel's
            // switch, so no card button is clicked.
            ordinal_ = ordinal;
        }
        
        /** Returns the order of a setup panel in the card layout setup.
         * @return The ordinal in the card layout
         */
        int getSetupOrdinal() {
            return ordinal_;
        }

        /** Checks to see if the tool origin has a non-zero point or angle */ 
        private boolean showToolOriginValue()
        {
            // True when the tool origin has a non-zero x, y or angle; false for (0,0,0), when the
            // port is missing, or after an error.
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
                    if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0)
                        showToolOrigin = true;
                }
            }
            catch (Exception ex) { displayErrorMessage(ex.getMessage()); }
            return showToolOrigin;
        }

        /** Reads the origin type from the tool and updates the radio buttons and tabs. */
        private void getOriginType()
        {
            // Selects the radio button for the stored origin type and enables the Secondary tab
            // (1) and Perpendicular tab (2) that the type uses. The relative position row is shown
            // for types 2, 3 and 5. Types 4 and 5 are line types, and any value other than 0 to 4
            // falls into the Two Lines case. modChanged_ is set only when the type crosses between
            // line and non-line.
            try
            {
                String portName = "Origin Type";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtInt = (VTInteger)port.getValue();
                    WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();
                    
                    // Set the radio button and also handle activation/deactivation of tabs.
                    switch (wtInt.getVal())
                    {
                        case 0: // One Direction
                            oneDirectionRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, false);
                            relativeROIPositionPanel_.setVisible(false);
                            // Example: with isLineActive_ true, a stored 0 sets modChanged_, so
                            // the ROI card rebuilds its layout on its next entry.
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 1: // Direction and Angle
                            directionAngleRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, true);
                            roiTabbedPane_.setEnabledAt(2, false);
                            relativeROIPositionPanel_.setVisible(false);
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 2: // Two Directions
                            twoDirectionsRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, true);
                            relativeROIPositionPanel_.setVisible(true);
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 3: // Two Directions and Angle
                            twoDirectionsAngleRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, true);
                            roiTabbedPane_.setEnabledAt(2, true);
                            relativeROIPositionPanel_.setVisible(true);
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 4: // Single Line
                            singleLineRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, false);
                            relativeROIPositionPanel_.setVisible(false);
                            if (!isLineActive_) modChanged_ = true;
                            isLineActive_ = true;
                            break;

                        case 5: // Two Lines
                        default:
                            twoLinesRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, true);
                            relativeROIPositionPanel_.setVisible(true);
                            if (!isLineActive_) modChanged_ = true;
                            isLineActive_ = true;
                            break;
                    } 

                    // All six buttons share the Origin Type port's patched state.
                    updatePatchedState(oneDirectionRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_One_Direction"));
                    updatePatchedState(directionAngleRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Direction_Angle"));
                    updatePatchedState(twoDirectionsRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Two_Directions"));
                    updatePatchedState(twoDirectionsAngleRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Two_Directions_Angle"));
                    updatePatchedState(singleLineRadio_,port.isPatched(), Localizer.getString("Origin_Setup_Locate_One_Line"));
                    updatePatchedState(twoLinesRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Two_Lines"));
                }
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** Handler for Set Origin Type. Enables/disables tabs based on selection.  If the origin
         *  type switches between a line and a non line type, the Primary and Perpendicular ROI
         *  widths are reset to match and the ROIs are updated.
         */
        private void setOriginType()
        {
            // Writes the selected origin type, updates the tabs and the relative position row as
            // getOriginType does, and returns to the primary tab. When the type crossed between
            // line and non-line, the Primary ROI is reset to its default and both ROI widths are
            // set: in line mode 5% of image height for the Primary and 5% of width for the
            // Perpendicular, otherwise 0. The tool then retrains.
            try
            {
                // Set 'Origin Type' property in tool
                String portName = "Origin Type";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    // Set type based on radio button selection
                    Port1 port = (Port1)propRef.getProperty();
                    if (oneDirectionRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(0));
                        roiTabbedPane_.setEnabledAt(1, false);
                        roiTabbedPane_.setEnabledAt(2, false);
                        relativeROIPositionPanel_.setVisible(false);
                        
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    } 
                    else if (directionAngleRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(1));
                        roiTabbedPane_.setEnabledAt(1, true);
                        roiTabbedPane_.setEnabledAt(2, false);
                        relativeROIPositionPanel_.setVisible(false);
                        
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    }
                    else if (twoDirectionsRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(2)); 
                        roiTabbedPane_.setEnabledAt(1, false);
                        roiTabbedPane_.setEnabledAt(2, true);
                        relativeROIPositionPanel_.setVisible(true);
                        
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    }
                    else if (twoDirectionsAngleRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(3)); 
                        roiTabbedPane_.setEnabledAt(1, true);
                        roiTabbedPane_.setEnabledAt(2, true);
                        relativeROIPositionPanel_.setVisible(true);
                        
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    }
                    else if (singleLineRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(4));
                        roiTabbedPane_.setEnabledAt(1,false);
                        roiTabbedPane_.setEnabledAt(2,false);
                        relativeROIPositionPanel_.setVisible(false);
                        
                        if (!isLineActive_) modChanged_ = true;
                        isLineActive_ = true;
                    }
                    else if (twoLinesRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(5));
                        roiTabbedPane_.setEnabledAt(1,false);
                        roiTabbedPane_.setEnabledAt(2,true);
                        relativeROIPositionPanel_.setVisible(true);
                        
                        if (!isLineActive_) modChanged_ = true;
                        isLineActive_ = true;
                    }
                    
                    // Back to tab 0, because the Secondary or Perpendicular tab may have just been
                    // disabled.
                    roiTabbedPane_.setSelectedIndex(0);
                }

                // If changed, set the ROI widths to match isLineActive_
                if (modChanged_)
                {
                    // modChanged_ is not cleared here; it stays set until updateSetupModality runs
                    // on entering the ROI card, so each type change made before then repeats this
                    // reset.
                    WTCalibrationInfo calibInfo = imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo();

                    // Reset the Primary ROI and set its width.
                    portName = "Primary ROI";
                    Origin2Setup.this.setupPanel_.displayDefaultROI(portName, Origin2Setup.this, 4);
                    PropertyReference propRoiRef = toolInstance_.getProperty(portName);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1)propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();

                        int height = imagePanel_.roiEditor_.getCalibImage().getHeight();
                        // Example: height 480 and 0.1 units per pixel give a line width of 2.4.
                        if (isLineActive_)
                          wtWide.setWidth((height*0.05)* calibInfo.getUnitsPerPixel());
                        else
                          wtWide.setWidth(0.0);

                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);
                        roiPort.setValue(vtWideline);
                    }

                    // Set the Perpendicular ROI width.
                    portName = "Perpendicular ROI";
                    propRoiRef = toolInstance_.getProperty(portName);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1)propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                        int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
                        int height = imagePanel_.roiEditor_.getCalibImage().getHeight();

                        // Ensure we don't have a zero length line.
                        if (wtWide.getLineSegment().getStartPt().equals(wtWide.getLineSegment().getEndPt()))
                        {
                            // A zero-length Perpendicular ROI is replaced by a vertical line at
                            // 75% of the width, from 25% to 50% of the height in pixels; its width
                            // is set just below.
                            propRoiRef = toolInstance_.getProperty(portName);
                            roiPort = (Port1)propRoiRef.getProperty();
                            vtWide = (VTWideLineSegment)roiPort.getValue();
                            WTLineSegment lineSegment = new WTLineSegment(new WTPoint(width * 0.75, height * 0.25 ),
                            new WTPoint(width * 0.75, height * 0.5));
                            wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                            wtWide = new WTWideLineSegment(lineSegment, 0);
                        }

                        if (isLineActive_)
                          wtWide.setWidth(width*0.05 * calibInfo.getUnitsPerPixel());
                        else
                          wtWide.setWidth(0.0);

                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);
                        roiPort.setValue(vtWideline);

                        updateAfterPropChange();
                    }
                }
            }
            // On a no edges error, run the tool; otherwise check for ROIs off the image.
            catch (Exception e) 
            { 
                // Same no-edges fallback as the other setters; the overlays are redrawn in both
                // branches.
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   

            displayResults();
        } 

        /** The handler for the Get Relative ROI Position (RWC) combo box.*/
        private void getRelativeROIPosition()
        {
            try
            {            
                // Loads the relative position combo from its port.
                relativeROIPositionCombo_.refresh();
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** The handler for the Set Relative ROI Position (RWC) combo box.*/
        private void setRelativeROIPosition()
        {
            try
            {            
                // Writes the combo, then retrains and redraws.
                relativeROIPositionCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   

            displayResults();
        }

        /** The handler for the nested primary line types combo box. Properly updates ROIs after changed. */
        private void setPrimaryLineType()
        {
            try
            {            
                // Writes the primary line type, then retrains and redraws.
                primLineTypesCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   

            displayResults();
        }

        /** The handler for the nested perpendicular line types combo box. */
        private void setPerpendicularLineType()
        {
            try
            {            
                // Writes the perpendicular line type, then retrains and redraws.
                perpLineTypesCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   

            displayResults();
        }

        /** The handler for the Get Subpixel Method combo box. */
        private void getSubpixelMethod()
        {
            try
            {            
                // Loads the subpixel method combo from its port.
                subpixelMethodCombo_.refresh();
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** The handler for the Set Subpixel Method combo box. */
        private void setSubpixelMethod()
        {
            try
            {            
                // Writes the subpixel method, then retrains and redraws.
                subpixelMethodCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   
            displayResults();
        }

        /** The handler for the Get Subpixel Position combo box. */
        private void getSubpixelPosition()
        {
            try
            {            
                // Loads the subpixel position combo from its port.
                subpixelPositionCombo_.refresh();
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** The handler for the Set Subpixel Position combo box. */
        private void setSubpixelPosition()
        {
            try
            {            
                // Writes the subpixel position, then retrains and redraws.
                subpixelPositionCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   
            displayResults();
        }
        
        /**
         * Named levels for the noise sliders' 0 to 3 range.
         */
        private static final int NO_NOISE_LEVEL = 0;
    private static final int LOW_NOISE_LEVEL = 1;
    private static final int MED_NOISE_LEVEL = 2;
    private static final int HIGH_NOISE_LEVEL = 3;
		
		OriginSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			// The three-argument base constructor is given false; initializing_ is held from the
			// next lines to the end, so controls created and filled here write nothing to the
			// tool.
			super(tool, setupNotifier, false);
      		// precisionMultipler_ = 10^1 = 10.0 for the default precision_.
      		precisionMultipler_ = Math.pow(10.0, (double)precision_);
            initializing_ = true;
			// This panel receives the button bar's actions; see actionPerformed.
			buttonBar_.addActionListener(this);
			
			generalRB_ = buttonBar_.addButton(Localizer.getString("General"),
											  Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			
			locationRB_ = buttonBar_.addButton(Localizer.getString("Origin_Setup_Location_Label"),
											  Localizer.getString("Origin_Setup_Location_Tooltip"));
         
            roiSetupRB_ = buttonBar_.addButton(Localizer.getString("Origin_Setup_PassFail_Label"),
											  Localizer.getString("Origin_Setup_PassFail_Tooltip"));
			
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),
											  Localizer.getString("Setup_DisplayRB_Tooltip"));
               
              // The image panel's ROI callbacks route edits and selections of the three ROIs to
              // their setters, with selectingROI_ set so the tab switch they cause does not
              // reselect ROIs.
              imagePanel_ = new BaseImagePanel(tool, setupNotifier)
            {

               
                protected void roiChanged(BaseImagePanel.PortROI portROI)
                {
                    selectingROI_ = true;
                       if(portROI.getPortName().equals("Primary ROI"))
                            setPrimaryROI(portROI);
                        else if(portROI.getPortName().equals("Secondary ROI"))
                            setSecondaryROI(portROI);
                        else if(portROI.getPortName().equals("Perpendicular ROI"))
                            setPerpendicularROI(portROI);
                        selectingROI_ = false;
                }

                
                // Selecting an ROI runs the same setter as editing it, so a click alone also
                // writes the ROI and retrains.
                protected void roiSelected(BaseImagePanel.PortROI portROI)
                {
                    selectingROI_ = true;
                    if(portROI.getPortName().equals("Primary ROI"))
                        setPrimaryROI(portROI);
                    else if(portROI.getPortName().equals("Secondary ROI"))
                        setSecondaryROI(portROI);
                    else if(portROI.getPortName().equals("Perpendicular ROI"))
                        setPerpendicularROI(portROI);
                    selectingROI_ = false;
                }
            };
            
            addPanelUpperHalf();
            // Overlays are registered on the image panel created just above.
            createROIs();
            
            locationGraphicPanel_ = new JPanel();
            Class clas = getClass();
            // Loaded relative to this class's package and scaled to 680 by 354 with hint 4, which
            // is Image.SCALE_SMOOTH.
            ImageIcon icon = new ImageIcon(clas.getResource("images/Locate_NewOrigin.gif"));
            ImageIcon reducedicon = new ImageIcon(icon.getImage().getScaledInstance(680, 354, 4));
            JLabel graphicHolder = new JLabel("");
            graphicHolder.setIcon(reducedicon);
            locationGraphicPanel_.add(graphicHolder);
            locationGraphicPanel_.setBackground(Color.BLACK);
            locationGraphicScroll_ = new JScrollPane(locationGraphicPanel_);
			
			generalTag_ = new String("general");
			locationTag_ = new String("location");
			roiSetupTag_ = new String("setup");
			displayTag_ = new String("display");
            
            // The cards are added to lowerHalf_ further down, under the tags just set.
            addPanelLowerHalf();

			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);				
			generalPane_.setVisible(false);
			
			// Reuses the outer class's port list, so the display card lists the same outputs that
			// getToolOutput declares.
			ToolSetupSupport.ToolOutput toolOutput = Origin2Setup.getToolOutput(ToolSetupSupport.createToolOutput(146));
			displayPanel_ = new BaseDisplayPane(this, toolOutput);
			
            displayPanel_.setSetupROIs(setupROIs_);
			JPanel locationPanel = createOriginTypePanel();

			// createROIPanel builds the three ROI tabs and sets the font that their borders share.
			roiSetupOuterPanel_ = createROIPanel();
			
			// Cards are added in ordinal order 0 to 3, though actionPerformed finds them by tag.
			lowerHalf_.add(generalPane_, generalTag_);
			lowerHalf_.add(locationPanel, locationTag_);
			lowerHalf_.add(roiSetupOuterPanel_, roiSetupTag_);
			lowerHalf_.add(displayPanel_, displayTag_);
			
			initializing_ = false;
		}
		
		
		/**
		 * Centering combo that can also write any index directly to its port. trainTool uses
		 * writeToDevice(int) to set method 1 temporarily without changing the combo's own
		 * selection.
		 */
		class CenteringCombo extends PatchableAutoComboBox
		{
		    private String myPortName_;
		
		    public CenteringCombo(Runnable1 toolInstance, String portName)
		    {
		        super(toolInstance, portName);
		        myPortName_ = portName;
		        if (!ToolSetupSupport.useSystemFont())
		        {
		            setFont(BaseSetupPanel.PLAIN_FONT);
		            setPreferredSize(new Dimension(240, 20));
		        }
		    }
		    
		     /**
		      * Writes index to this combo's port unless the combo is refreshing; a missing port is
		      * skipped silently.
		      */
		     public void writeToDevice(int index) throws NotSettableException, ClassCastException
		    {
		        if (!inRefresh())
		        {
		            PropertyReference prop = OriginSetupPanel.this.toolInstance_.getProperty(myPortName_);
		            if (prop != null)
		            {
		                Port1 port = (Port1)prop.getProperty();
		                port.setValue(new VTInteger(index));
		            }
		        }
		    }

		}
        
        private JPanel createPrimaryROIPanel()
        {
            // Builds the primary tab in the line layout, matching the initial isLineActive_, with
            // an orange border matching the Primary ROI overlay. It sets borderPlainFont_, which
            // the secondary and perpendicular tabs need, so createROIPanel builds it first. A
            // fixed-size spacer sits where the other tabs have their uses-primary row.
            JPanel roiPanel = new JPanel();
            roiPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((VerticalFlowLayout)roiPanel.getLayout()).setVgap(0);
            roiPanel.setBorder(BorderFactory.createLineBorder(Color.ORANGE));
            primFindObjPanel_ = new JPanel();
            ((FlowLayout)primFindObjPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            primFindObjPanel_.setBorder(new EmptyBorder(0, -4, -7, 0));
            primFindObjLabel_ = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
            if ( !ToolSetupSupport.useSystemFont() )
                primFindObjLabel_.setFont(PLAIN_FONT);
            primFindObjLabel_.setToolTipText(Localizer.getString("Origin2_Setup_Find_Objects_Tooltip"));
            primBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
            if ( !ToolSetupSupport.useSystemFont() )
                primBrightRB_.setFont(PLAIN_FONT);
            primBrightRB_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    setPrimaryObjectColor();
                }
            });
            primDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
            if ( !ToolSetupSupport.useSystemFont() )
                primDarkRB_.setFont(PLAIN_FONT);
            primDarkRB_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    setPrimaryObjectColor();
                }
            });
            primLineTypeLabel_ = new JLabel(Localizer.getString("Type") + ":");
            if ( !ToolSetupSupport.useSystemFont() )
                primLineTypeLabel_.setFont(PLAIN_FONT);
            primLineTypeLabel_.setToolTipText(Localizer.getString("Line_Find_Setup_Line_Type_Tooltip"));
            primLineTypesCombo_ = new PatchableAutoComboBox(toolInstance_, "Primary Line Type");
            if ( !ToolSetupSupport.useSystemFont() )
                primLineTypesCombo_.setPreferredSize(new Dimension(200, 18));
            if ( !ToolSetupSupport.useSystemFont() )
                primLineTypesCombo_.setFont(PLAIN_FONT);
            primLineTypesCombo_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    setPrimaryLineType();
                }
            });
            // Add Radio buttons to a buttongroup
            ButtonGroup primFindButtonGroup = new ButtonGroup();
            primFindButtonGroup.add(primBrightRB_);
            primFindButtonGroup.add(primDarkRB_);
            // Add created components to panel
            primFindObjPanel_.add(primLineTypeLabel_);
            primFindObjPanel_.add(primLineTypesCombo_);
            primaryAdjustableCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
            if ( !ToolSetupSupport.useSystemFont() )
                primaryAdjustableCheck_.setFont(PLAIN_FONT);
            primaryAdjustableCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
            primaryAdjustableCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                    {
                        setPrimaryThresholdMethod();
                    }
                }
            });
            primaryAdjustableCheck_.setHorizontalAlignment(SwingConstants.RIGHT);
            primFindObjPanel_.add(Box. createHorizontalStrut(7));
            primFindObjPanel_.add(primaryAdjustableCheck_);

            roiPanel.add(primFindObjPanel_);
            
            primarySensitivityOuterPanel_ = new JPanel();
            ((FlowLayout)primarySensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            primarySensitivityOuterPanel_.setBorder(new EmptyBorder(0, -5, 0 , -5));
            JPanel sensitivityPanel = new JPanel();
            ((FlowLayout)sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            Border etchedBorder = BorderFactory.createEtchedBorder();
            // Uses this panel's own font when the system font is in use, and the plain font
            // otherwise.
            borderPlainFont_ = getFont();
            if ( !ToolSetupSupport.useSystemFont() )
                borderPlainFont_ = PLAIN_FONT;
            CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(etchedBorder, 
                                Localizer.getString("Noise_Sensitivity"), TitledBorder.LEFT, 
                                TitledBorder.TOP, borderPlainFont_, Color.BLACK), 
                                new EmptyBorder(-8,0,-5,0));
            sensitivityPanel.setBorder(sensBorder); 
            sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));
            primSensitivitySlider_ = new JSlider(
                                                                                       0, 3);
            primSensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(primSensitivitySlider_));
            if ( !ToolSetupSupport.useSystemFont() )
                primSensitivitySlider_.setPreferredSize(new Dimension(190, 50));
            if ( !ToolSetupSupport.useSystemFont() )
                primSensitivitySlider_.setFont(PLAIN_FONT);
            primSensitivitySlider_.setMajorTickSpacing(1);
            primSensitivitySlider_.setPaintLabels(true);
            primSensitivitySlider_.setPaintTicks(true);
            primSensitivitySlider_.setSnapToTicks(true);
            primSensitivitySlider_.addChangeListener(new ChangeListener() {
                 public void stateChanged(ChangeEvent e)
                 {
                    // Writes only after dragging ends and outside initialization.
                    if ( !primSensitivitySlider_.getValueIsAdjusting() )
                    {
                        if ( !initializing_ )
                            setPrimaryNoiseLevel();
                     }

                 }
             });

             Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>(7);
             JLabel more = new JLabel(Localizer.getString("More"));
             if ( !ToolSetupSupport.useSystemFont() )
                more.setFont(PLAIN_FONT);
             JLabel less = new JLabel(Localizer.getString("Less"));
             if ( !ToolSetupSupport.useSystemFont() )
                less.setFont(PLAIN_FONT);
             labelTable.put( new Integer(0), more);
             labelTable.put( new Integer(1), new JLabel(""));
             labelTable.put( new Integer(2), new JLabel(""));
             labelTable.put( new Integer(3), less );
             primSensitivitySlider_.setLabelTable( labelTable );
             sensitivityPanel.add(primSensitivitySlider_);
             primarySensitivityOuterPanel_.add(sensitivityPanel);
             roiPanel.add(primarySensitivityOuterPanel_);

             // Added and removed by the primary threshold method get and set methods, which also
             // retitle it.
             primThresholdSliderPanel_ = new JPanel();
             primThresholdSliderPanel_.setLayout(new BorderLayout());
             CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(etchedBorder, 
                                        Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT, 
                                        TitledBorder.TOP, borderPlainFont_, Color.BLACK), 
                                        new EmptyBorder(-3,0,0,0));
            primThresholdSliderPanel_.setBorder(border);
            primThresholdRangeScroll_ = new RangeScrollBar();
            primThresholdRangeScroll_.setPrecision(1);
            if ( !ToolSetupSupport.useSystemFont() )
            {
                primThresholdRangeScroll_.setFont(PLAIN_FONT);
                primThresholdRangeScroll_.setPreferredSize(new Dimension(185 , 50));
                primThresholdRangeScroll_.setTextFont(PLAIN_FONT);
            }
            primThresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
            primThresholdRangeScroll_.setTrackBackground(Color.WHITE);

            primThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener () {
                public void adjustmentValueChanged(AdjustmentEvent e)
                {
                    // Only the settled value is written, and only after initialization.
                    if ( !initializing_ )
                        if ( !e.getValueIsAdjusting() )
                            setPrimaryThresholdPercent();
                }
            });
            
            primThresholdSliderPanel_.add(primThresholdRangeScroll_, BorderLayout.CENTER);

            JPanel spacer = new JPanel();
            spacer.setLayout(new FlowLayout(FlowLayout.LEFT));
            spacer.setBorder(new EmptyBorder(-5, -5, -5, -5));
            spacer.setPreferredSize(new Dimension(400, 25));
            roiPanel.add(spacer);
            
            primCenteringPanel_ = new JPanel();
            primCenteringPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
            primCenteringPanel_.setBorder(new EmptyBorder(-5,-2,-5,-5) );
            
            JLabel centeringLabel = new JLabel(Localizer.getString("Origin2_Setup_Centering_Method") + ":");
            if ( !ToolSetupSupport.useSystemFont() )
                centeringLabel.setFont( PLAIN_FONT );
            primCenteringPanel_.add(centeringLabel);
            // Bound to "Primary Centering Method". Index 0 hides the centering controls in
            // trainTool, 1 counts from the start, and other indices count from the end.
            primaryCenteringCombo_ = new CenteringCombo(toolInstance_, "Primary Centering Method");
            primCenteringPanel_.add(primaryCenteringCombo_);
            primaryCenteringCombo_.setToolTipText(Localizer.getString("Origin2_Setup_Centering_Method_Tooltip"));
            primaryCenteringCombo_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                        setPrimaryCenteringMethod();
                }
            });
            primCenteringPanel_.setVisible(false);
            roiPanel.add(primCenteringPanel_);
         
            primSelectPointPanel_ = new JPanel();
            primSelectPointPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
            primSelectPointPanel_.setBorder(new EmptyBorder(0,-5,0,-5) );
            primaryROIPointNumberButton_ = new JToggleButton(Localizer.getString("Origin_Setup_Select_EndPoint")); 
            if ( !ToolSetupSupport.useSystemFont() )
            {
                primaryROIPointNumberButton_.setFont(PLAIN_FONT);
                primaryROIPointNumberButton_.setPreferredSize( new Dimension(100, 22) );
                primaryROIPointNumberButton_.setMargin( new Insets(3,3,3,3) );
            }
            primaryROIPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Point_Tooltip"));
            primaryROIPointNumberButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                        handlePrimPtCheck();
                }
            });
            primSelectPointPanel_.add(primaryROIPointNumberButton_);
            // Enter writes and applies the endpoint and reports errors; focus loss does the same
            // silently.
            primaryROIPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_,"Primary Point Number");
            if ( !ToolSetupSupport.useSystemFont() )
                primaryROIPointNumberTextField_.setFont(PLAIN_FONT);
            primaryROIPointNumberTextField_.setPreferredSize(new Dimension(30, 20));
            primaryROIPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
            primaryROIPointNumberTextField_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        primaryROIPointNumberTextField_.writeToDevice();
                        setPrimaryPointB();
                    }
                    catch(Exception ex)
                    {
                        Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
                    
            });
            primaryROIPointNumberTextField_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e){}

                public void focusLost(FocusEvent e)
                {
                    try
                    {   
                        primaryROIPointNumberTextField_.writeToDevice();
                        setPrimaryPointB();
                    }
                    catch(Exception ex)
                    {
                      // Do nothing
                    }
                }
            });
            primSelectPointPanel_.add(primaryROIPointNumberTextField_);
            primaryROICenteringPointNumberButton_ = new JToggleButton(Localizer.getString("Origin2_Setup_Select_Centering_Point")); 
            if ( !ToolSetupSupport.useSystemFont() )
            {
                primaryROICenteringPointNumberButton_.setFont(PLAIN_FONT);
                primaryROICenteringPointNumberButton_.setPreferredSize( new Dimension(110, 22) );
                primaryROICenteringPointNumberButton_.setMargin( new Insets(3,3,3,3) );
            }
            primaryROICenteringPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Centering_Point_Tooltip"));
            primaryROICenteringPointNumberButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                        handlePrimCenterPtCheck();
                }
            });
            primSelectPointPanel_.add(primaryROICenteringPointNumberButton_);
            primaryROICenteringPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_,"Primary Point Number For Centering");
            primaryROICenteringPointNumberTextField_.setPreferredSize(new Dimension(30, 20));
            primaryROICenteringPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
            // Enter and focus loss both write the centering number and re-derive the highlighted
            // point, with the direction taken from the combo; errors are dropped.
            primaryROICenteringPointNumberTextField_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        primaryROICenteringPointNumberTextField_.writeToDevice();
                        setPrimaryCenteringPointC(primaryCenteringCombo_.getSelectedIndex()  == 1);
                    }
                    catch(Exception ex){}
                }
                    
            });
            primaryROICenteringPointNumberTextField_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e){}

                public void focusLost(FocusEvent e)
                {
                    try
                    {   
                        primaryROICenteringPointNumberTextField_.writeToDevice();
                        setPrimaryCenteringPointC(primaryCenteringCombo_.getSelectedIndex()  == 1);
                    }
                    catch(Exception ex){}
                }
            });
            primSelectPointPanel_.add(primaryROICenteringPointNumberTextField_);
            primSelectPointPanel_.setVisible(false);
            roiPanel.add(primSelectPointPanel_);
            return roiPanel;
        }
		
	}

  /**
   * Setup chunk that appends an info ordinal and three flags to the base string, each after a
   * colon, and reads them back in the same order.
   */
  public class ToolSetupChunk_ extends ToolSetupChunk {

    /**
     * Defaults used when the stored string lacks these fields.
     */
    protected int infoOrdinal_ = 0;
    protected boolean primPseudocolorEnabled_       = false;
    protected boolean secPseudocolorEnabled_        = false;
    protected boolean perpPseudocolorEnabled_       = false;

    /**
     * Example: with infoOrdinal_ 2 and only the primary flag set, the base string gains
     * ":2:true:false:false".
     */
    public String getChunkString() {
      String chunkString = super.getChunkString();

      Integer infoOrdinal = new Integer(infoOrdinal_);
      Boolean primPseudocolorEnabled = new Boolean(primPseudocolorEnabled_);
      Boolean secPseudocolorEnabled = new Boolean(secPseudocolorEnabled_);
      Boolean perpPseudocolorEnabled = new Boolean(perpPseudocolorEnabled_);
      String customChunkString =
          chunkString + ":" + infoOrdinal.toString() + ":" + primPseudocolorEnabled.toString()
          + ":" + secPseudocolorEnabled.toString() + ":" + perpPseudocolorEnabled.toString();

      return customChunkString;
    }

    /**
     * Parses the base fields first, then the four extra ones in order.
     */
    protected void create(String chunkString) {
      super.create(chunkString);

      // The extra fields are read only when a tokenizer exists and version_ is 1. A missing token
      // leaves that field's default; a non-numeric ordinal throws NumberFormatException; a flag is
      // true only for the text true, in any letter case.
      if (strTok_ !=null && version_ == 1) {
        if (strTok_.hasMoreTokens()) {
          Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
          infoOrdinal_ = setupOrdinal;
        }

        if (strTok_.hasMoreTokens()) {
          Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
          primPseudocolorEnabled_ = pseudocolorEnabled;
        }

        if (strTok_.hasMoreTokens()) {
          Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
          secPseudocolorEnabled_ = pseudocolorEnabled;
        }

        if (strTok_.hasMoreTokens()) {
          Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
          perpPseudocolorEnabled_ = pseudocolorEnabled;
        }
      }
    }

    int getInfoOrdinal() {
      return infoOrdinal_;
    }

    void setInfoOrdinal(int ordinal) {
      infoOrdinal_ = ordinal;
    }
  }
	
}

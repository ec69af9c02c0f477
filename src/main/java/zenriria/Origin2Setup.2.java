package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Origin2Setup extends BaseToolSetup
{

  class OriginSetupPanel extends BaseSetupPanel implements ActionListener
  {
    private boolean initializing_;
    private JRadioButton oneDirectionRadio_;
    private JRadioButton directionAngleRadio_;
    private JRadioButton twoDirectionsRadio_;
    private JRadioButton twoDirectionsAngleRadio_;
    private JRadioButton singleLineRadio_;
    private JRadioButton twoLinesRadio_;
    private JPanel relativeROIPositionPanel_;
    private PatchableAutoComboBox relativeROIPositionCombo_;
    private PatchableAutoComboBox subpixelMethodCombo_;
    private PatchableAutoComboBox subpixelPositionCombo_;
    private JPanel subpixelPanel_;
    private JTabbedPane roiTabbedPane_;
    private JLabel passedText_;
    private JLabel outputOriginToolText_;
    private JLabel outputOriginRWCText_;
    private JLabel outputRWCLabel_;
    private int lastTab_ = -1;

    Color unselectedTabColor_ = new Color( 190, 190, 190 );


    /* Create location setup panel. */
    private JPanel createOriginTypePanel()
    {
      JPanel locationPanel = new JPanel();
      locationPanel.setLayout( new VerticalFlowLayout() );
      ((VerticalFlowLayout) locationPanel.getLayout()).setAlignment( FlowLayout.LEFT );
      ((VerticalFlowLayout) locationPanel.getLayout()).setVgap( 0 );
      locationPanel.setBackground( BaseSetupPanel.BACKGROUND_COLOR );

      // optionPanel gets a layout here but is never filled or returned, so it has no effect on
      // what is shown.
      JPanel optionPanel = new JPanel();
      optionPanel.setLayout( new GridBagLayout() );

      // The whole option panel starts hidden; something outside this method has to make it
      // visible.
      locationPanel.setVisible( false );

      // create option radios for each of the location types
      oneDirectionRadio_ =
          new JRadioButton( Localizer.getString( "Origin_Setup_Locate_One_Direction" ) );
      oneDirectionRadio_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
      if ( ToolSetupSupport.useSystemFont() == false )
        oneDirectionRadio_.setFont( BaseSetupPanel.PLAIN_FONT );
      oneDirectionRadio_
                        .setToolTipText( Localizer
                                                 .getString( "Origin_Setup_Locate_One_Direction_Tooltip" ) );
      // Each of the six radios reports through the same setOriginType call, which works out which
      // one is selected; none of them passes its own type.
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
      locationPanel.add( twoDirectionsRadio_ );
      locationPanel.add( directionAngleRadio_);
      locationPanel.add( twoDirectionsAngleRadio_ );
      locationPanel.add( singleLineRadio_ );
      locationPanel.add( twoLinesRadio_ );
      locationPanel.setBorder( new EmptyBorder( 7, 7, 0, 0 ) );

      // The group makes the six origin types mutually exclusive. Adding a radio to the panel but
      // not to this group would let it stay selected alongside another type.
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

      // The string argument is passed to PatchableAutoComboBox together with toolInstance_. If it
      // is what links the combo to tool data, it has to match that name exactly.
      relativeROIPositionCombo_ =
          new PatchableAutoComboBox(
                                    toolInstance_,
                                    "Relative ROI Positioning Method" );
      
      if ( ToolSetupSupport.useSystemFont() == false )
      {
        // The panel and combo widths depend on the font choice: 420 by 250 with the plain font,
        // and 600 by 370 with the system font, which is presumably wider. The panel keeps a height
        // of 60 in both cases.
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
          // Choices made while initializing_ is set are treated as coming from code, not the user,
          // so the positioning method is not written back during setup.
          if ( !initializing_ )
            setRelativeROIPosition();
        }

      } );

      return locationPanel;
    }


    /* Create the ROI tab panel with status line and subpixel options. */
    private JPanel createROIPanel()
    {
      JPanel tabPanel = new JPanel();
      tabPanel.setLayout( new VerticalFlowLayout() );
      ((VerticalFlowLayout) tabPanel.getLayout()).setAlignment( FlowLayout.LEFT );
      // The negative top and bottom insets pull the tab area tighter against the neighboring
      // components than the layout's default gaps would allow.
      tabPanel.setBorder( new EmptyBorder( -5, 0, -5, 5 ) );

      JPanel statusPanel = new JPanel();
      ( (FlowLayout) statusPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
      // The negative insets cancel part of the FlowLayout gaps, so the status line lines up with
      // the left edge of the tabs.
      statusPanel.setBorder( new EmptyBorder( -5, -4, -5, -5 ) );
      tabPanel.add( statusPanel );

      JLabel passedLabel = new JLabel( Localizer.getString( "Pass/Fail" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        passedLabel.setFont( BaseSetupPanel.PLAIN_FONT );

      // The result starts out as "Failed" in the fail color until a real result is shown.
      passedText_ = new JLabel( Localizer.getString( "Failed" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        passedText_.setFont( BaseSetupPanel.PLAIN_FONT );
      passedText_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR );

      JLabel outputToolLabel = new JLabel( Localizer.getString( "Output_Origin_Relative_To_Tool_Label" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        outputToolLabel.setFont( BaseSetupPanel.PLAIN_FONT );

      // "9999" only fills the label until real output arrives, and it gives the label a starting
      // size.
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
      // The label and value for the origin relative to RWC start hidden, and something outside
      // this method has to make them visible.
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
      // The listener is attached before the tabs are added, so adding the first tab can fire
      // stateChanged. Because of the initializing_ check, that only does anything if the flag is
      // clear at that point.
      roiTabbedPane_.addChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent event )
        {
          // Tab changes made while the panel is being filled are ignored, so no tab coloring or
          // tab handling runs against half-built state.
          if ( initializing_ )
            return;

          // Tabs are recolored by index, so the previously selected index may no longer exist
          // after tabs are removed; the tab-count check keeps setBackgroundAt from being called
          // with an index out of range.
          if ( lastTab_ != -1 && roiTabbedPane_.getTabCount() > lastTab_ )
            roiTabbedPane_.setBackgroundAt( lastTab_, unselectedTabColor_ );

          // getSelectedIndex returns -1 when the pane has no selected tab, which happens once the
          // last tab is gone; only a real index is given the normal control color.
          if ( roiTabbedPane_.getSelectedIndex() != -1 )
            roiTabbedPane_.setBackgroundAt( roiTabbedPane_.getSelectedIndex(),
                                            UIManager.getColor( "control" ) );
          // The selection is stored even when it is -1, so the next change skips the reset of the
          // old tab instead of recoloring a stale index.
          lastTab_ = roiTabbedPane_.getSelectedIndex();

          handleCurrentTab();
        }
      } );

      JPanel primaryROITab = createPrimaryROIPanel();
      JPanel secondaryROITab = createSecondaryROIPanel();
      JPanel perpROITab = createPerpROIPanel();

      // handleCurrentTab and the coloring both work by tab index, so the order primary, secondary,
      // perpendicular is what those indices stand for.
      roiTabbedPane_.add( Localizer.getString( "Origin2_Setup_Prim_ROI" ), primaryROITab );
      roiTabbedPane_.add( Localizer.getString( "Origin2_Setup_Sec_ROI" ), secondaryROITab );
      roiTabbedPane_.add( Localizer.getString( "Origin2_Setup_Perp_ROI" ), perpROITab );

      subpixelPanel_ = new JPanel();
      ((FlowLayout) subpixelPanel_.getLayout()).setAlignment( FlowLayout.LEFT );
      // The negative top and left insets pull the subpixel row up and in, so it lines up with the
      // tab contents.
      subpixelPanel_.setBorder( new EmptyBorder( -3, -5, 0, 0 ) );
      JLabel subpixelMethodLabel = new JLabel( Localizer.getString( "Subpixel_Method_Label" ) );
      if ( ToolSetupSupport.useSystemFont() == false )
        subpixelMethodLabel.setFont( BaseSetupPanel.PLAIN_FONT );
      subpixelPanel_.add( subpixelMethodLabel );

      subpixelMethodCombo_ =
          new PatchableAutoComboBox(
                                    toolInstance_,
                                    "Subpixel Method" );
      subpixelPanel_.add( subpixelMethodCombo_ );
      // An 8-pixel strut separates the method group from the position group in the FlowLayout row.
      subpixelPanel_.add( Box.createHorizontalStrut( 8 ) );
      subpixelMethodCombo_.setToolTipText( Localizer.getString( "Subpixel_Method_Tooltip" ) );

      if ( ToolSetupSupport.useSystemFont() == false )
      {
        subpixelMethodCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
        // A fixed preferred size is set only with the plain font; with the system font the combo
        // takes its own size.
        subpixelMethodCombo_.setPreferredSize( new Dimension( 135, 20 ) );
      }

      subpixelMethodCombo_.addActionListener(
                                              new ActionListener()
                                              {
                                                public void actionPerformed( ActionEvent e )
                                                {
                                                  // The same guard as the other combos: selections
                                                  // made while initializing_ is set do not call
                                                  // setSubpixelMethod.
                                                  if ( !initializing_ )
                                                    setSubpixelMethod();
                                                }

                                              } );

      JLabel subpixelPositionLabel = new JLabel( Localizer.getString( "Subpixel_Position" ) + ":" );
      if ( ToolSetupSupport.useSystemFont() == false )
        subpixelPositionLabel.setFont( BaseSetupPanel.PLAIN_FONT );
      subpixelPanel_.add( subpixelPositionLabel );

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
        // As with the method combo, the size is fixed only when the plain font is in use.
        subpixelPositionCombo_.setPreferredSize( new Dimension( 120, 20 ) );
      }

      subpixelPositionCombo_.addActionListener(
                                                new ActionListener()
                                                {
                                                  public void actionPerformed( ActionEvent e )
                                                  {
                                                    // Selections made while initializing_ is set do not
                                                    // call setSubpixelPosition.
                                                    if ( !initializing_ )
                                                      setSubpixelPosition();
                                                  }

                                                } );

      return tabPanel;

    }


  }

}

package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;

/**
 * This class implements the VDIL tool setup interface for the Reset Tool.
 */

public class ResetSetup extends BaseToolSetup
{
  //*********************

  public ResetSetup( Tool1 tool, SetupNotifier setupNotifier )
  {
    // The info and setup panels are built here; enterToolSetup later restores their last tab
    // ordinals.
    super( tool, setupNotifier );

    // set up generic info page
    infoPanel_ = new InfoPanel( tool, setupNotifier,
                                "Reset_Setup_Information", null,
                                "Reset_Setup_Info_Note_Text", null );

    // set up generic setup page, then add tool-specific tabs to it
    setupPanel_ = new ResetSetupPanel( tool, setupNotifier );
  }


  /**
   * Returns the display outputs to use for this tool.
   *
   * @param toolOutput The display outputs.
   *
   * @return The display outputs, unchanged.
   */
  static ToolSetupSupport.ToolOutput getToolOutput(
    ToolSetupSupport.ToolOutput toolOutput )
  {
    return( toolOutput );
  }

  //********************************************
  // SETUP EVENT HANDLING
  //********************************************

  public void eventOccurred( SetupEvent event )
  {
    // Only the two reset-link events are handled here; every other event type falls through to the
    // base handler.
    boolean eventHandledHere = true;

    switch( event.getType() )
    {
    // --------------------------------------------
    // QUIT LINKING
    // --------------------------------------------
    case SetupEvent.RESETABLE_TOOL_EXIT_PATCH_MODE:  // Sent when user finished initiating a patch--normal or double-click--or when user started initiating, but cancelled
    case SetupEvent.DELETE_RESETABLE_TOOL_PATCH:  // Sent when user removed the patch
      // Both ending patch mode and deleting the link change the port value, so the link panel is
      // redrawn; a failure here is ignored.
      try
      {
        ResetSetupPanel resetSetupPanel = ( ResetSetupPanel ) setupPanel_;
        resetSetupPanel.updatePanel();
      }
      catch ( Exception e )
      {
      }

      break;

    default:
      eventHandledHere = false;
      break;
    }

    if ( !eventHandledHere )
    {
      super.eventOccurred( event );  // Default handler
    }
  }



  //****************************************
  // Subclass the base classes where necessary
  //****************************************

  void enterToolSetup()
  {
    super.enterToolSetup();
    // A fresh chunk is read on every entry, so the saved setup and info ordinals are the ones
    // stored in the tool.
    toolSetupChunk_ = new ToolSetupChunk_();
    ( ( Tool1 )toolInstance_ ).readToolSetupChunk( toolSetupChunk_ );
    ( ( ResetSetupPanel )setupPanel_ ).setSetupOrdinal(
      toolSetupChunk_.getSetupOrdinal() );
    ( ( BaseInfoPanel )infoPanel_ ).setInfoOrdinal(
      ( ( ToolSetupChunk_ )toolSetupChunk_ ).getInfoOrdinal() );
  }

  void exitToolSetup()
  {
    super.exitToolSetup();
    // The ordinals are copied into the chunk before it is written back, so the tabs last visited
    // are kept for the next entry.
    toolSetupChunk_.setSetupOrdinal(
      ( ( ResetSetupPanel )setupPanel_ ).getSetupOrdinal() );
    ( ( ToolSetupChunk_ )toolSetupChunk_ ).setInfoOrdinal(
      ( ( BaseInfoPanel )infoPanel_ ).getInfoOrdinal() );
    ( ( Tool1 )toolInstance_ ).writeToolSetupChunk( toolSetupChunk_ );
  }

  //***************************************************

  public class ToolSetupChunk_ extends ToolSetupChunk
  {
    //**********************************
    protected int infoOrdinal_;

    public ToolSetupChunk_()
    {
      infoOrdinal_ = 0;
    }



    /**
     * The info ordinal is appended after the base chunk text; for an ordinal of 2 this adds ":2".
     */
    public String getChunkString()
    {
      String nameString = super.getChunkString();

      Integer infoOrdinal = new Integer( infoOrdinal_ );
      nameString += ":" + infoOrdinal.toString();

      return( nameString );
    }


    protected void create( String chunk )
    {
      super.create( chunk );

      // The extra token is read only for version 1 chunks; when it is absent the info ordinal
      // stays 0.
      if( ( strTok_ != null )
       && ( version_ == 1 )
       && ( strTok_.hasMoreTokens() ) )
      {
        // A token that is not an integer throws NumberFormatException out of create.
        Integer setupOrdinal = new Integer( strTok_.nextToken().trim() );
        infoOrdinal_ = setupOrdinal.intValue();
      }
    }

    int getInfoOrdinal()
    {
      return( infoOrdinal_ );
    }


    void setInfoOrdinal( int infoOrdinal )
    {
      infoOrdinal_ = infoOrdinal;
    }
  }

//**********************************************************
//===========================================================
//**********************************************************

  /**
   * This is the main setup panel container for the Reset tool.
   */

  class ResetSetupPanel
                  extends BaseSetupPanel
                  implements ActionListener
  {
    private ConsoleUtils consoleUtils_;
    private boolean displaySetupInitialized_;
    private int ordinal_;
    private JToggleButton generalRB_;
    private JToggleButton setupRB_;
    private JToggleButton displayRB_;
    private String generalTag_;
    private String setupTag_;
    private String displayTag_;
    private BaseGeneralPane generalPane_;
    private BaseDisplayPane displayPanel_;
    private ResetLinkPanel linkPanel_;

    //*********************

    ResetSetupPanel( Tool1 tool, SetupNotifier setupNotifier )
    {
      super( tool, setupNotifier, false );

      consoleUtils_ = ConsoleUtils.getInstance();

      // listen for radio button presses

      buttonBar_.addActionListener( this );

      // add the button bar radio buttons

      generalRB_ = buttonBar_.addButton( Localizer.getString("General"),
                                         Localizer.getString( "Tool_Setup_GeneralRB_No_Image_Tooltip" ) );
      setupRB_ = buttonBar_.addButton( Localizer.getString("Tool_Setup_Setup"),
                                       Localizer.getString("Tool_Setup_Setup") );
      displayRB_ = buttonBar_.addButton( Localizer.getString("Display"),
                                         Localizer.getString("Setup_DisplayRB_Tooltip") );

      // set up the image panel

      imagePanel_ = new BaseImagePanel( tool, setupNotifier );
      addPanelUpperHalf();

      // set up the general and display pages

      generalTag_ = new String( "general" );
      setupTag_ = new String( "setup" );
      displayTag_ = new String( "display" );
      addPanelLowerHalf();

      generalPane_ = new BaseGeneralPane( toolInstance_, setupNotifier,
                                          false, imagePanel_ );
      // The display outputs are built for 139 and passed on unchanged.
      ToolSetupSupport.ToolOutput toolOutput = ResetSetup.getToolOutput(
        ToolSetupSupport.createToolOutput( 139 ) );
      displayPanel_ = new BaseDisplayPane( this, toolOutput );

      /**
       * In order to make this look good on system font, we need to be clever
       * with the layout managers.
       */

      JPanel jp = new JPanel();
      ( ( FlowLayout )jp.getLayout() ).setAlignment( FlowLayout.LEFT );
      // Negative insets pull the setup page outward to offset the padding added by the nested
      // panels.
      jp.setBorder( new EmptyBorder( -5, -6, -5, -5 ) ); // Top, left, bottom, right
      JPanel jpi = new JPanel();
      jpi.setLayout( new VerticalFlowLayout() );
      ( ( VerticalFlowLayout )jpi.getLayout() ).setAlignment( 0 );
      jpi.setBorder( new EmptyBorder( -5, 0, 0, 0 ) ); // Top, left, bottom, right
      jp.add( jpi );

      //-------------------------------
      // Run button
      //-------------------------------

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
      if ( !ToolSetupSupport.useSystemFont() )
      {
        // With the plain font, the fixed 441 width matches the tool-to-reset panel below, so the
        // Run button lines up with its right edge.
        buttonPanel.setPreferredSize( new Dimension( 441, 25 ) );  // Width calculated
      }

      jpi.add( buttonPanel );

      JButton runButton = new JButton( Localizer.getString("Run") );
      runButton.setToolTipText( Localizer.getString("StringBuilderSetup_RunPB_ToolTip") );
      if ( !ToolSetupSupport.useSystemFont() )
      {
        runButton.setFont( PLAIN_FONT );
        runButton.setPreferredSize( new Dimension( 58, 21 ) );  // Width calculated
      }
      else
      {
        runButton.setPreferredSize( new Dimension( 60, 25 ) );  // Width calculated
      }
      runButton.addActionListener
        (
          new ActionListener()
          {
            public void actionPerformed( ActionEvent event)
            {
              runTool();
            }
          }
        );

      // The 380 strut pushes the Run button toward the right of the 441-wide row.
      buttonPanel.add( Box.createHorizontalStrut( 380 ) );
      buttonPanel.add( runButton );

      // Tool to reset
      JPanel toolToResetPanel = new JPanel();
      ( ( FlowLayout )toolToResetPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
      Font borderFont = toolToResetPanel.getFont();
      if ( !ToolSetupSupport.useSystemFont() )
      {
        borderFont = BOLD_FONT;
      }

      CompoundBorder delayBorder = BorderFactory.createCompoundBorder
      (
        BorderFactory.createTitledBorder
        (
          BorderFactory.createEtchedBorder(),
          Localizer.getString("Reset_Setup_Options_BorderTitle"),
          TitledBorder.LEFT,
          TitledBorder.TOP,
          borderFont,
          Color.BLACK  // Title color
        ),
        new EmptyBorder( 5, -5, 0, -5 )  // Insets: top, left, bottom, right
      );
      toolToResetPanel.setBorder( delayBorder );
      if ( !ToolSetupSupport.useSystemFont() )
      {
        toolToResetPanel.setPreferredSize( new Dimension( 441, 65 ) ); // width calculated
      }

      // Setup events from this link panel reach ResetSetup.eventOccurred, which calls updatePanel
      // to redraw it.
      linkPanel_ = new ResetLinkPanel( tool, setupNotifier, "Tool To Reset", false );
      if ( !ToolSetupSupport.useSystemFont() )
      {
        linkPanel_.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );  // Top, left, bottom, right
      }
      toolToResetPanel.add( linkPanel_ );
      // The link is shown at once; otherwise the field would stay empty until the first setup
      // event.
      linkPanel_.refresh();
      jpi.add( toolToResetPanel );

      // create/add the general and setup pages to the lower half

      lowerHalf_.add( generalPane_, generalTag_ );
      lowerHalf_.add( jp, setupTag_ );
      lowerHalf_.add( displayPanel_, displayTag_ );
    }


    public void updatePanel()
    {
      linkPanel_.refresh();
    }


    /**
     * Called when a new tool VDIL method instance is created.
     */
    public void toolCreated()
    {
      super.toolCreated();
      displayPanel_.setDefaults( toolInstance_ );
    }


    /**
     * Allows the class calling the setup to save the tool setup
     * ordinal that will be read by the next call to 'enterPanel'
     * so that we can display the last tab that the user had
     * visited if user wishes to do this.
     *
     * @param setupOrdinal Pass in a value that indicates which
     * tab of the tool setup was last selected when the setup was
     * exited.  0 is general, 1 is config, 2 is display output.
     */
    void setSetupOrdinal( int setupOrdinal )
    {
      ordinal_ = setupOrdinal;
    }


    int getSetupOrdinal()
    {
      return( ordinal_ );
    }


    protected void setToolInstance( Runnable1 i )
    {
      super.setToolInstance( i );
      generalPane_.setToolInstance( i );
      // The link panel must follow the new instance, otherwise it would keep reading the old
      // tool's port.
      linkPanel_.setToolInstance( i );
    }

    //------------------------------------------
    // ACTION LISTENER INTERFACE
    //------------------------------------------

    public void actionPerformed( ActionEvent event )
    {
      Object source = event.getSource();

      //---------------------------------------
      // Radio buttons
      //---------------------------------------

      if( source == generalRB_ )
      {
        ordinal_ = 0;
        cardlayout_.show( lowerHalf_, generalTag_ );
      }
      else if( source == setupRB_ )
      {
        ordinal_ = 1;
        cardlayout_.show( lowerHalf_, setupTag_ );
      }
      else if( source == displayRB_ )
      {
        ordinal_ = 2;
        // The display table is built only on the first visit after each enterPanel; port values
        // are updated on every visit.
        if ( !displaySetupInitialized_ )
        {
          displayPanel_.updateTable( toolInstance_ );
          displaySetupInitialized_ = true;
        }

        displayPanel_.updatePortValues();
        cardlayout_.show( lowerHalf_, displayTag_ );
      }
    }


    private void runTool()
    {
      try
      {
        toolInstance_.run();
      }
      catch ( Exception ex )
      {
        setupPanel_.displayErrorMessage( ex.getMessage() );
      }
    }

    // The rest of the overrides follow the
    // definitions in BaseSetupPanel

    /**
     * Called upon entry into the setup
     */
    public void enterPanel()
    {
      super.enterPanel();

      // Clearing this flag makes the next display-tab visit rebuild the table for the current
      // tool.
      displaySetupInitialized_ = false;

      showImageValues();
      ResetSetupPanel resetSetupPanel = ( ResetSetupPanel ) setupPanel_;
      resetSetupPanel.updatePanel();

      // needs to be after the display values are set
      // if display is the last page the user visited

      generalPane_.enterPanel();

      // Clicking the saved tab goes through actionPerformed so the matching card is shown; any
      // other ordinal shows none.
      switch( ordinal_ )
      {
      case 0:
        generalRB_.doClick();
        break;
      case 1:
        setupRB_.doClick();
        break;
      case 2:
        displayRB_.doClick();
        break;
      }
    }

    /**
     * Called upon exit from the setup
     */
    public void exitPanel()
    {
      super.exitPanel();
      generalPane_.exitPanel();

      // notify listeners that the setup panel was exited

      setupNotifier_.fireNotification( SetupEvent.EXIT_SETUP_PANEL, this );
    }

    /**
     * Show the values of the legacy image query ports
     */
    protected void showImageValues()
    {
      super.findImageValues();
    }

  }
}

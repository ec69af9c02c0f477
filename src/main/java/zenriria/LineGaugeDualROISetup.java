/*
 * Builds and drives the setup screen for a tool that measures distances between edges found in two
 * wide line ROIs, keeping Swing controls and the tool's named ports in step. The outer class
 * restores the selected tab and info tab from a setup chunk on entry, saves them on exit, and
 * routes setup events to the inner panel. The inner panel owns the controls: most handlers write
 * one port, run the tool and then redraw ROIs. Five cards are chosen by ordinal_ (0 general, 1
 * lines, 2 endpoints, 3 tolerance, 4 display), and a tab switch calls exitCardPanel for the old
 * ordinal before enterCardPanel for the new one. The initializing_ flag suppresses tool runs while
 * the code itself is setting controls.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;
import common.SelectedEvent;
import common.SelectedEventListener;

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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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

import roieditor.BaseROI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.PolypointROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTOrigin;
import vdi.VTPointList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTWideLineSegment;

import vdm.DataType;

/**
 * Setup for the Line Gauge DualROI Tool.
 */
public class LineGaugeDualROISetup extends BaseToolSetup
{
   /**
    * Builds the info panel from two localized text keys and two image paths, then builds the setup
    * panel. Both are stored in base-class fields, and enterToolSetup, exitToolSetup and
    * eventOccurred later cast them back to their concrete types, so the field types must stay as
    * created here.
    */
   protected LineGaugeDualROISetup( Tool1 tool, SetupNotifier setupNotifier )
   {
      super( tool, setupNotifier );
      infoPanel_ = new InfoPanel( tool, setupNotifier_, 
                                  "Line_Gauge_DualROI_Setup_Information",
                                  "images/LineGaugeDatumInfo.png",
                                  "Line_Gauge_DualROI_Setup_Info_Note_Text", 
                                  "images/LineGaugeDatumMeasInfo.png" );
      setupPanel_ = new LineGaugeDualROISetupPanel( tool, setupNotifier );
   }

   /**
    * Adds Line Gauge DualROI tool output ports to a tool output.
    * 
    * @param toolOutput The tool output.
    * @return The tool output with added ports.
    */
   static ToolSetupSupport.ToolOutput getToolOutput( ToolSetupSupport.ToolOutput toolOutput )
   {
      // Output ports are identified by plain name strings, and other code looks them up by the
      // same strings, so renaming a port here means renaming it everywhere it is used.
      toolOutput.addPort( "All In Tolerance", 
                          DataType.kBoolean, false );
      toolOutput.addPort( "Distance List", 
                          DataType.kRealList, false );
      ToolSetupSupport.ToolOutputPort port = toolOutput.addPort( "In Tolerance List", 
                                                DataType.kBooleanList, false, 
                                                5 );
      // The in-tolerance boolean list stays a real output but is marked as not viewed. The segment
      // list added next names it as its state list port, so the two names given here must match
      // exactly.
      port.setViewed( false );
      port = toolOutput.addPort( "Distance Segment List", 
                                 DataType.kLineSegmentList, true, 
                                 4 );
      // Links the segment list to the boolean list by name; setStateListPort takes the string, not
      // the port object, so a typo would break the link without a compile error.
      port.setStateListPort( "In Tolerance List" );
      // The success port is declared in addition to the named ports. The setup panel constructor
      // passes the result of this method to the display pane, so every port added here shows up in
      // that pane's table.
      toolOutput.setHasSuccessPort( true );
      return toolOutput;
   }

   /**
    * The chunk is read from the tool before either ordinal is applied, because both the tab
    * ordinal and the info tab ordinal come from it. The base entry runs last, after both panels
    * already hold the restored ordinals.
    */
   @Override
   void enterToolSetup()
   {
      // Read the setup chunk
      toolSetupChunk_ = new ToolSetupChunk_();
      ( (Tool1)toolInstance_ ).readToolSetupChunk( toolSetupChunk_ );

      // Initialize the current setup panel tab based on the setup chunk.
      ( (LineGaugeDualROISetupPanel)setupPanel_ ).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal() );

      // Initialize the info panel tab based on the setup chunk.
      ( (BaseInfoPanel)infoPanel_ ).setInfoOrdinal( ((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal() );

      super.enterToolSetup();
   }

   @Override
   void exitToolSetup()
   {
      // The base exit runs first; the tab ordinals are then read from the panels and the chunk is
      // written back to the tool, so the next enterToolSetup reopens the same tabs.
      // toolSetupChunk_ must still be the ToolSetupChunk_ created on entry, or the cast below
      // throws.
      super.exitToolSetup();

      // Write the current panel tab to the setup chunk.
      toolSetupChunk_.setSetupOrdinal( ( (LineGaugeDualROISetupPanel)setupPanel_ ).getSetupOrdinal() );

      // Write the info panel tab to the setup chunk.
      ( (ToolSetupChunk_)toolSetupChunk_ ).setInfoOrdinal( ( (BaseInfoPanel)infoPanel_ ).getInfoOrdinal() );

      // Write the setup chunk.
      ( (Tool1)toolInstance_ ).writeToolSetupChunk( toolSetupChunk_ );
   }

   /**
    * Receives notification when a setup event has been sent to the setup panel.
    * If the event is not handled they are forwarded to the base setup class.
    * 
    * @param e Event that was sent.
    */
   public void eventOccurred( SetupEvent e )
   {
      // Each case sets handled only for the port names it recognizes. Any other event, including
      // type 1 or 2 events naming other ports, falls through to the base class at the end of the
      // method.
      LineGaugeDualROISetupPanel setupPanel = (LineGaugeDualROISetupPanel)setupPanel_;
      boolean handled = false;

      switch ( e.getType() )
      {
         // Event type 1 carries a port name as its data. For the input image, a valid image
         // re-enters the whole setup panel and enables the three image-dependent tabs. An invalid
         // image changes nothing here.
         case 1:
         {
            String portName = (String)e.getData();

            if ( portName.equals( "Input Image" ) )
            {
               boolean imageOK = isValidImageInPort();

               if ( imageOK )
               {
                  setupPanel.enterPanel();
                  setupPanel.linesRB_.setEnabled( true );
                  setupPanel.endpointsRB_.setEnabled( true );
                  setupPanel.toleranceRB_.setEnabled( true );
               }

               handled = true;
            }
            else
               if ( portName.equals( "Tool Origin" ) )
               {
                  // The tool is run and the ROIs redrawn before the origin is read, so
                  // wtToolOrigin_ takes the origin that the edge point list ROI now holds. The
                  // clickable point ROIs on the endpoints card are later placed with this origin.
                  toolInstance_.run();
                  setupPanel.imagePanel_.updateROIs();
                  // Retrieve the edge point list ROI
                  setupPanel.wtToolOrigin_ = (WTOrigin)( setupPanel.imagePanel_.getBaseROI( "Edge Point List" ).getOrigin() );

                  handled = true;
               }

            break;
         }

         // Event type 2 mirrors type 1 except for the image case: it only disables the three tabs
         // when the image is not valid, and a valid image leaves the tab buttons as they are. The
         // tool origin handling is the same as in type 1.
         case 2:
         {
            String portName = (String)e.getData();

            if ( portName.equals( "Input Image" ) )
            {
               boolean imageOK = isValidImageInPort();

               if ( !imageOK )
               {
                  setupPanel.linesRB_.setEnabled( false );
                  setupPanel.endpointsRB_.setEnabled( false );
                  setupPanel.toleranceRB_.setEnabled( false );
               }

               handled = true;
            }
            else
               if ( portName.equals( "Tool Origin" ) )
               {
                  toolInstance_.run();
                  setupPanel.imagePanel_.updateROIs();
                  // Retrieve the edge point list ROI
                  setupPanel.wtToolOrigin_ = (WTOrigin)( setupPanel.imagePanel_.getBaseROI( "Edge Point List" ).getOrigin() );

                  handled = true;
               }

            break;
         }

         // Event type 6 carries a WTOrigin. Each wide line ROI that exists and whose port is not
         // patched is re-expressed relative to that origin with makeRelativeTo, then written back
         // to its port. Patched ports and missing ROIs are skipped.
         case 6:
         {
            WTOrigin wtOrigin = (WTOrigin)e.getData();
            String portName = "Primary Wide Line ROI";

            // Get the primary wide line ROI
            BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI( portName );

            if ( portROI != null )
            {
               // If it isn't patched, write out the new ROI data
               int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName() );
               Port1 port = (Port1)toolInstance_.getProperty( indexOfPort ).getProperty();

               if ( !port.isPatched() )
               {
                  LineROI lineROI = (LineROI)portROI.getROI();

                  if ( lineROI != null )
                  {
                     lineROI.makeRelativeTo( wtOrigin );
                     writeWideLineROItoPort( lineROI, portName );
                  }
               }
            }

            // The same steps repeat for the secondary ROI, reusing the portName and portROI locals
            // from the primary block.
            portName = "Secondary Wide Line ROI";

            // Get the secondary wide line ROI
            portROI = setupPanel.imagePanel_.getPortROI( portName );

            if ( portROI != null )
            {
               // If it isn't patched, write out the new ROI data
               int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName() );
               Port1 port = (Port1)toolInstance_.getProperty( indexOfPort ).getProperty();

               if ( !port.isPatched() )
               {
                  LineROI lineROI = (LineROI)portROI.getROI();

                  if ( lineROI != null )
                  {
                     lineROI.makeRelativeTo( wtOrigin );
                     writeWideLineROItoPort( lineROI, portName );
                  }
               }
            }

            handled = true;
            break;
         }
      }

      if ( !handled )
      {
         super.eventOccurred( e );
      }
   }

   /**
    * Returns true only when the ROI is non-null, the named port exists and setValue completes. A
    * null ROI, a missing port or any exception gives false. The segment is built from the ROI's
    * line extents and width and wrapped in its VT form before being set on the port. setPrimaryROI
    * and setSecondaryROI run the tool only when this returns true.
    */
   boolean writeWideLineROItoPort( LineROI lineROI, String portName )
   {
      boolean success = true;

      try
      {
         if ( lineROI != null ) // Should never happen...
         {
            // Get the tool's ROI port
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null ) // Should never happen...
            {
               Port1 port = (Port1)propRef.getProperty();
               WTWideLineSegment wtWide = new WTWideLineSegment( lineROI.getLineExtents(), lineROI.getWidth() );
               VTWideLineSegment vtWide = new VTWideLineSegment( wtWide );
               port.setValue( vtWide );
            }
            else // Should never happen...
               success = false;
         }
         else
            success = false;
      }
      catch ( Exception e )
      {
         success = false;
      }

      return success;
   }

   /**
    * LineGaugeDualROISetupPanel.
    * This is the UI class for the Line Gauge DualROI Tool setup.
    */
   class LineGaugeDualROISetupPanel extends BaseSetupPanel implements ActionListener
   {
      /**
       * Shared helper used by setTrainDistance to parse and range-check the typed train distance,
       * and by setDistanceTolerance to parse the three tolerance fields.
       */
      private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

      /**
       * Cleared on every enterPanel and set the first time the display card is entered afterwards.
       * As a result, the display table is rebuilt once per panel entry rather than on every visit
       * to that card.
       */
      private boolean displaySetupInitialized_;

      /**
       * Tab buttons created by the button bar. actionPerformed compares the event source against
       * them to pick the card. linesRB_, endpointsRB_ and toleranceRB_ are enabled only while the
       * input image is valid.
       */
      private JToggleButton generalRB_;
      private JToggleButton linesRB_;
      private JToggleButton endpointsRB_;
      private JToggleButton toleranceRB_;
      private JToggleButton displayRB_;

      /**
       * Card names are used both when adding panels to lowerHalf_ and when showing them. The two
       * uses must match, or cardlayout_.show finds no card.
       */
      private String generalTag_;
      private String linesTag_;
      private String endpointsTag_;
      private String toleranceTag_;
      private String displayTag_;

      // Which setup panel is currently shown
      private int ordinal_;

      // Find the dark/bright regions on the primary line radio buttons
      private JRadioButton primBrightRB_;
      private JRadioButton primDarkRB_;

      // Check box for showing the primary grey threshold slider bar
      private JCheckBox primAdjCheck_;

      // The primary blob noise sensitivity slider
      private JSlider primSensitivitySlider_;

      // Find the dark/bright regions on the secondary line radio buttons
      private JRadioButton secBrightRB_;
      private JRadioButton secDarkRB_;
      // Check box for showing the secondary grey threshold slider bar
      private JCheckBox secAdjCheck_;

      // The secondary blob noise sensitivity slider
      private JSlider secSensitivitySlider_;
      /**
       * True while the code itself is setting controls or ports: during construction, all of
       * enterPanel, the button-bar update in imageChanged, and the field flush in exitCardPanel.
       * Listeners and setters check the flag to skip tool runs and ROI refreshes. Any code that
       * sets it true must set it back to false.
       */
      private boolean initializing_;

      // Select which endpoint to edit radio buttons
      private JRadioButton begPointRB_;
      private JRadioButton endPointRB_;

      // Check box for using the primary ROI center
      private JCheckBox begCenterCheck_;

      // Check box for using the secondary ROI center
      private JCheckBox endCenterCheck_;

      // Measurement type radio buttons
      private JRadioButton euclideanRB_;
      private JRadioButton absXRB_;
      private JRadioButton absYRB_;

      // Primary edge points shown for endpoint selection
      private PolypointROI primaryPointListRoi_;
      // Secondary edge points shown for endpoint selection
      private PolypointROI secondaryPointListRoi_;

      // Enter the minus distance tolerance
      private JTextField enterMinusText_;

      // Enter the nominal distance
      private JTextField enterNominalText_;

      // Enter the plus distance tolerance
      private JTextField enterPlusText_;

      // Allows user to enter the grey threshold percent for primary contact edge
      private RangeScrollBar primaryThresholdRangeScroll_;

      // Allows user to enter the grey threshold percent for secondary contact edge
      private RangeScrollBar secondaryThresholdRangeScroll_;

      /**
       * Holds every edge point found by the last run, with the primary points first and the
       * secondary points after them. The Number Of Edges Per ROI List port gives the split between
       * the two sets. It is filled when entering the endpoints card and in imageChanged, then read
       * by both display methods.
       */
      private WTPointList wtEdgePointList_;

      /**
       * Origin taken from the Edge Point List ROI. The clickable point ROIs are placed with it so
       * they line up with the drawn edge points. It is refreshed whenever that ROI is added, when
       * the lines card is entered, and on tool origin events.
       */
      private WTOrigin wtToolOrigin_;

      // Flag to prevent multiple endpoint selection registrations
      private boolean selectingPoint_;

      /**
       * General card; it shares the image panel with this panel and is entered and exited together
       * with it.
       */
      private BaseGeneralPane generalPane_;

      // Panels used to enable/disable/hide the threshold panels
      private JPanel primThresholdPanel_;
      private JPanel secThresholdPanel_;

      private JTextField enterTrainDistanceText_;

      /**
       * Last accepted train distance and the range allowed by its port. getTrainDistance loads all
       * three values from the port. setTrainDistance uses trainDistance_ as the parse fallback and
       * checks new input against the minimum and maximum. All three stay 0.0 until
       * getTrainDistance succeeds.
       */
      private double trainDistance_ = 0.0;
      private double minTrainDistance_ = 0.0;
      private double maxTrainDistance_ = 0.0;

      // Displays the line gauge scale factor
      private JLabel scaleFactorText_;

      // Resets the scale factor list port
      private JButton resetScaleFactorButton_;

      // Primary selects the subpixel method
      private JComboBox primarySubpixelMethodCombo_;
      /**
       * Holds the same six labels as the combo, in the same order. updatePatchedStateCombo
       * receives it together with the port value, so index i here must name the same method as
       * combo entry i.
       */
      private String[] primarySubpixelMethodComboItems_;

      // Secondary selects the subpixel method
      private JComboBox secSubpixelMethodCombo_;
      private String[] secSubpixelMethodComboItems_;

      // Runs the train tool operation
      private JButton trainButton_;
      private BaseDisplayPane displayPanel_;

      /**
       * Maps each ROI port name created in createROIs to its drawing colour and is handed to the
       * display pane. The Edge Point List ROI is not recorded here.
       */
      private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

      // Controls the measurements iterated during repeated executions of the tool
      private RepeatMeasurementControl repeatMeasurementControl_;

      /**
       * Set by setPrimaryObjectColor and setSecondaryObjectColor while they change the range mode.
       * During that time the scrollbar listener still writes the threshold but skips runAll and
       * readToolInputs, which would otherwise reread the controls in the middle of the change.
       */
      private boolean adjustingPrimaryThresholdRange_;
      private boolean adjustingSecondaryThresholdRange_;

      // Noise levels for the noise sensitivity slider
      private static final int NO_NOISE_LEVEL = 0;
      private static final int LOW_NOISE_LEVEL = 1;
      private static final int MED_NOISE_LEVEL = 2;
      private static final int HIGH_NOISE_LEVEL = 3;
      private static final int VERY_HIGH_NOISE_LEVEL = 4;

      /**
       * MY_TOLERANCE_PATTERN is swapped in by getScaleFactor to show four decimal places.
       * MY_DISTANCE_PATTERN is passed to both the parse and the range check in setTrainDistance.
       */
      private static final String MY_TOLERANCE_PATTERN = "##0.0000";
      private static final String MY_DISTANCE_PATTERN = "###0.0";

      /**
       * Builds all five cards while initializing_ is held true, so any listener fired during
       * construction skips its tool run. The image panel must exist before createROIs.
       * repeatMeasurementControl_ must exist before the tolerance card, which borrows its
       * pass/fail panel and scale factor label.
       */
      LineGaugeDualROISetupPanel( Tool1 tool, SetupNotifier setupNotifier )
      {
         super( tool, setupNotifier, false );
         initializing_ = true;
         // Setup button bar.
         buttonBar_.addActionListener( this );
         // Buttons are added in card order (general, lines, endpoints, tolerance, display),
         // matching the ordinals 0 to 4 that actionPerformed assigns.
         generalRB_ = buttonBar_.addButton( Localizer.getString( "General" ), Localizer.getString( "Tool_Setup_GeneralRB_Image_Tooltip" ) );
         linesRB_ = buttonBar_.addButton( Localizer.getString( "Line_Gauge_DualROI_Setup_LinesRB_Label" ), Localizer.getString( "Line_Gauge_DualROI_Setup_LinesRB_Tooltip" ) );
         endpointsRB_ = buttonBar_.addButton( Localizer.getString( "Line_Gauge_DualROI_Setup_EndpointRB_Label" ), Localizer.getString( "Line_Gauge_DualROI_Setup_EndpointRB_Tooltip" ) );
         toleranceRB_ = buttonBar_.addButton( Localizer.getString( "Line_Gauge_DualROI_Setup_TolRB_Label" ), Localizer.getString( "Line_Gauge_DualROI_Setup_TolRB_Tooltip" ) );
         displayRB_ = buttonBar_.addButton( Localizer.getString( "Display" ), Localizer.getString( "Setup_DisplayRB_Tooltip" ) );
         // Add image panel.
         imagePanel_ = new BaseImagePanel( tool, setupNotifier )
         {
            // Called when the user edits a port ROI. Only the two wide line ROIs are routed, each
            // to its own setter, which writes the port and reruns the tool. Edits to any other
            // port ROI are ignored here.
            protected void roiChanged( PortROI portROI )
            {
               if ( portROI.getPortName().equals( "Primary Wide Line ROI" ) )
                  setPrimaryROI( portROI );
               else
                  if ( portROI.getPortName().equals( "Secondary Wide Line ROI" ) )
                     setSecondaryROI( portROI );
            }

            // The repeat measurement's end step ROI is not a port ROI, so its edits arrive through
            // this callback and go straight to the repeat control. Other non-port ROIs are
            // ignored.
            protected void nonPortROIChanged( BaseROI roi )
            {
               if ( roi.getName().equals( "End Step ROI" ) )
                  repeatMeasurementControl_.endStepROIChanged( roi );
            }

            // Any selection change in a list ROI is passed on to the repeat control; the portROI
            // and index arguments are not used here.
            @Override
            protected void listROISelectStatusChange( PortROI portROI, int index )
            {
               repeatMeasurementControl_.handleROISelection();
            }
         };
         // createROIs needs the image panel created just above. It also registers the edge point
         // list ROI and reads the tool origin from it.
         createROIs();
         addPanelUpperHalf();
         // Create card panel tabs
         generalTag_ = new String( "general" );
         linesTag_ = new String( "lines" );
         endpointsTag_ = new String( "endpoints" );
         toleranceTag_ = new String( "tolerance" );
         displayTag_ = new String( "display" );
         addPanelLowerHalf();
         // General pane.
         generalPane_ = new BaseGeneralPane( toolInstance_, setupNotifier, true, imagePanel_ );
         // Display pane.
         ToolSetupSupport.ToolOutput toolOutput = LineGaugeDualROISetup.getToolOutput( ToolSetupSupport.createToolOutput( 83 ) );

         // The display pane receives the same output description that getToolOutput builds, so its
         // table lists exactly those output ports.
         displayPanel_ = new BaseDisplayPane( this, toolOutput );

         displayPanel_.setSetupROIs( setupROIs_ );

         // Lines pane.
         // Upper outside panel includes the primary and secondary line panels, and the repeat measurement panel.
         JPanel outerLineEditPanel = new JPanel();
         ( (FlowLayout)outerLineEditPanel.getLayout() ).setAlignment( FlowLayout.LEFT );

         // Negative insets on EmptyBorder pull the content outward to tighten margins; the other
         // card panels below use the same technique.
         outerLineEditPanel.setBorder( new EmptyBorder( -5, -5, 0, 0 ) );

         // Upper inside panel
         JPanel lineEditPanel = new JPanel();
         outerLineEditPanel.add( lineEditPanel );
         lineEditPanel.setLayout( new VerticalFlowLayout() );
         ( (VerticalFlowLayout)lineEditPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         ( (VerticalFlowLayout)lineEditPanel.getLayout() ).setVgap( 0 );

         // Hidden until its card is shown
         outerLineEditPanel.setVisible( false );

         lineEditPanel.setBorder( new EmptyBorder( -2, -2, -5, 0 ) );

         // Primary line 

         // Panel for primary line ROI
         Color primaryColor = Color.ORANGE;
         // The orange line border matches the colour given to the primary ROI in createROIs, tying
         // this section to its ROI on the image.
         JPanel primarySection = new JPanel();
         primarySection.setLayout( new VerticalFlowLayout() );
         // Fixed gaps, fonts and sizes in this constructor apply only when the system font is not
         // used; with the system font, the layouts keep their own defaults.
         if ( !ToolSetupSupport.useSystemFont() )
            ( (VerticalFlowLayout)primarySection.getLayout() ).setVgap( 0 );
         ( (VerticalFlowLayout)primarySection.getLayout() ).setAlignment( FlowLayout.LEFT );
         Font borderFont = primarySection.getFont();
         if ( !ToolSetupSupport.useSystemFont() )
            borderFont = BaseSetupPanel.BOLD_FONT;

         CompoundBorder primBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( primaryColor ), Localizer.getString( "Line_Gauge_DualROI_Setup_Primary_BorderTitle" ), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ), new EmptyBorder( 0, 0, -3, 0 ) );
         primarySection.setBorder( primBorder );
         lineEditPanel.add( primarySection );

         JPanel primFindObjPanel = new JPanel();
         primFindObjPanel.setLayout( new GridBagLayout() );
         primFindObjPanel.setBorder( new EmptyBorder( -2, 0, -3, 0 ) );
         JLabel primFindObjLabel = new JLabel( Localizer.getString( "Line_Gauge_Setup_Find_Objects" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            primFindObjLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         primFindObjLabel.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Find_Objects_Tooltip" ) );
         // Both buttons call setPrimaryObjectColor, which checks which one is selected, so a
         // single handler serves the pair. The button group allows at most one of them to be
         // selected.
         primBrightRB_ = new JRadioButton( Localizer.getString( "Bright" ) );
         primBrightRB_.setBorder( new EmptyBorder( 1, 5, 1, 0 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            primBrightRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         primBrightRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               setPrimaryObjectColor();
            }
         } );
         primDarkRB_ = new JRadioButton( Localizer.getString( "Dark" ) );
         primDarkRB_.setBorder( new EmptyBorder( 1, 5, 3, 0 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            primDarkRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         primDarkRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               setPrimaryObjectColor();
            }
         } );
         primAdjCheck_ = new JCheckBox( Localizer.getString( "Adjustable_Threshold" ) );
         primAdjCheck_.setBorder( new EmptyBorder( 1, 0, 1, 0 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            primAdjCheck_.setFont( BaseSetupPanel.PLAIN_FONT );
         primAdjCheck_.setToolTipText( Localizer.getString( "Adjustable_Threshold_Tooltip" ) );
         primAdjCheck_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               // Skipped while initializing_ is set. Otherwise setPrimaryThreshold makes the port
               // follow the box and shows or hides the threshold panel.
               if ( !initializing_ )
                  setPrimaryThreshold();
            }
         } );

         ButtonGroup primFindButtonGroup = new ButtonGroup();

         primFindButtonGroup.add( primBrightRB_ );
         primFindButtonGroup.add( primDarkRB_ );

         // Create the subpixel method combo box
         JLabel subpixeltMethodLabel = new JLabel( Localizer.getString( "Subpixel_Method_Label" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            subpixeltMethodLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         subpixeltMethodLabel.setToolTipText( Localizer.getString( "Subpixel_Method_Tooltip" ) );
         // The combo's selected index is written to the port unchanged, so this order fixes the
         // port values: None is 0, 3 point is 1, 5 point is 2, 7 point is 3, 9 point is 4 and 1
         // point is 5. The array filled below must list the same labels in the same order.
         Vector<String> subpixelMethods = new Vector<String>();

         subpixelMethods.add( Localizer.getString( "Subpixel_None" ) );
         subpixelMethods.add( Localizer.getString( "Subpixel_3_Point" ) );
         subpixelMethods.add( Localizer.getString( "Subpixel_5_Point" ) );
         subpixelMethods.add( Localizer.getString( "Subpixel_7_Point" ) );
         subpixelMethods.add( Localizer.getString( "Subpixel_9_Point" ) );
         subpixelMethods.add( Localizer.getString( "Subpixel_1_Point" ) );
         primarySubpixelMethodCombo_ = new JComboBox( subpixelMethods );
         if ( !ToolSetupSupport.useSystemFont() )
            primarySubpixelMethodCombo_.setPreferredSize( new Dimension( 60, 18 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            primarySubpixelMethodCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
         // A selection made from code also fires this listener in Swing. setPrimarySubpixelMethod
         // writes nothing while initializing_ is set.
         primarySubpixelMethodCombo_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               setPrimarySubpixelMethod();
            }
         } );
         primarySubpixelMethodComboItems_ = new String[6];
         primarySubpixelMethodComboItems_[0] = Localizer.getString( "Subpixel_None" );
         primarySubpixelMethodComboItems_[1] = Localizer.getString( "Subpixel_3_Point" );
         primarySubpixelMethodComboItems_[2] = Localizer.getString( "Subpixel_5_Point" );
         primarySubpixelMethodComboItems_[3] = Localizer.getString( "Subpixel_7_Point" );
         primarySubpixelMethodComboItems_[4] = Localizer.getString( "Subpixel_9_Point" );
         primarySubpixelMethodComboItems_[5] = Localizer.getString( "Subpixel_1_Point" );

         primarySection.add( primFindObjPanel );
         // Grid layout: the label sits in column 0; Bright and Dark are stacked in column 1 (rows
         // 0 and 1); the adjustable box, the subpixel label and the combo follow along row 0 in
         // columns 2 to 4.
         primFindObjPanel.add( primFindObjLabel, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

         primFindObjPanel.add( primBrightRB_, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 18 ), 0, 0 ) );
         primFindObjPanel.add( primDarkRB_, new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 18 ), 0, 0 ) );
         primFindObjPanel.add( primAdjCheck_, new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 14 ), 0, 0 ) );
         primFindObjPanel.add( subpixeltMethodLabel, new GridBagConstraints( 3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 3 ), 0, 0 ) );
         primFindObjPanel.add( primarySubpixelMethodCombo_, new GridBagConstraints( 4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

         JPanel primControlsPanel = new JPanel();
         primControlsPanel.setBorder( new EmptyBorder( -5, -7, -5, 5 ) );
         ( (FlowLayout)primControlsPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         primarySection.add( primControlsPanel );

         // Force the panel size
         if ( !ToolSetupSupport.useSystemFont() )
            primarySection.setPreferredSize( new Dimension( 440, 118 ) );

         // Panel for primary threshold percent and noise sensitivity items
         primThresholdPanel_ = new JPanel();
         primThresholdPanel_.setLayout( new BorderLayout() );
         Font borderPlainFont = primThresholdPanel_.getFont();
         if ( !ToolSetupSupport.useSystemFont() )
            borderPlainFont = BaseSetupPanel.PLAIN_FONT;
         CompoundBorder primThreshBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Grey_Threshold_Percent" ), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK ), new EmptyBorder( -5, 0, 0, 0 ) );
         primThresholdPanel_.setBorder( primThreshBorder );
         primThresholdPanel_.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Threshold_Percent_Prim_Tooltip" ) );

         primaryThresholdRangeScroll_ = new RangeScrollBar();
         primaryThresholdRangeScroll_.setPrecision( 1 );

         if ( !ToolSetupSupport.useSystemFont() )
            primaryThresholdRangeScroll_.setPreferredSize( new Dimension( 185, 50 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            primaryThresholdRangeScroll_.setTextFont( BaseSetupPanel.PLAIN_FONT );
         primaryThresholdRangeScroll_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
         primaryThresholdRangeScroll_.setTrackBackground( Color.WHITE );

         // Each adjustment writes the threshold port through setPrimaryThresholdPercent, which
         // also runs this tool. When the drag ends, and no colour change is in progress, all tools
         // are run and readToolInputs refreshes every control from the ports.
         primaryThresholdRangeScroll_.addAdjustmentListener( new AdjustmentListener()
         {
            public void adjustmentValueChanged( AdjustmentEvent e )
            {
               // Return if still initializing setup panel components
               if ( !initializing_ )
               {
                  setPrimaryThresholdPercent();

                  // Run the tool once adjusting has finished, unless the
                  // range is being changed by the color selection
                  if ( !e.getValueIsAdjusting() && !adjustingPrimaryThresholdRange_ )
                  {
                     ( (Tool1)toolInstance_ ).runAll();

                     readToolInputs();
                  }
               }
            }
         } );

         primThresholdPanel_.add( primaryThresholdRangeScroll_, BorderLayout.CENTER );

         JPanel primSensitivityPanel = new JPanel();
         primSensitivityPanel.setLayout( new BorderLayout() );
         CompoundBorder primSensBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Noise_Sensitivity" ), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK ), new EmptyBorder( -5, 0, 0, 0 ) );
         primSensitivityPanel.setBorder( primSensBorder );
         primSensitivityPanel.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Edge_Sens_Prim_Tooltip" ) );
         primControlsPanel.add( primSensitivityPanel );
         primControlsPanel.add( Box.createHorizontalStrut( 2 ) );
         primControlsPanel.add( primThresholdPanel_ );

         // The slider range is 0 to 4 with snapping ticks; readToolInputs later resets the
         // minimum, maximum and value from the noise level port.
         primSensitivitySlider_ = new JSlider( NO_NOISE_LEVEL, VERY_HIGH_NOISE_LEVEL );
         primSensitivitySlider_.setUI( new SetupSliderUI( primSensitivitySlider_ ) );

         if ( !ToolSetupSupport.useSystemFont() )
            primSensitivitySlider_.setPreferredSize( new Dimension( 195, 50 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            primSensitivitySlider_.setFont( BaseSetupPanel.PLAIN_FONT );
         primSensitivitySlider_.setMajorTickSpacing( 1 );
         primSensitivitySlider_.setPaintLabels( true );
         primSensitivitySlider_.setPaintTicks( true );
         primSensitivitySlider_.setSnapToTicks( true );

         primSensitivitySlider_.addChangeListener( new ChangeListener()
         {
            public void stateChanged( ChangeEvent e )
            {
               // If value was changed by dragging, wait for the change on state as opposed
               // to when each pixel movement occurs.
               if ( !( primSensitivitySlider_.getValueIsAdjusting() ) && !( initializing_ ) )
               {
                  // Reached only after a drag ends and outside initialization. The port is written
                  // first (which runs this tool), then all tools run and the controls are reread.
                  setPrimaryNoiseLevel();

                  ( (Tool1)toolInstance_ ).runAll();

                  readToolInputs();
               }
            }
         } );

         Hashtable<Integer, JLabel> primSensitivityTable = new Hashtable<Integer, JLabel>( 6 );
         JLabel more = new JLabel( Localizer.getString( "More" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            more.setFont( BaseSetupPanel.PLAIN_FONT );
         JLabel less = new JLabel( Localizer.getString( "Less" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            less.setFont( BaseSetupPanel.PLAIN_FONT );

         // Only the two ends carry text: More at level 0 and Less at level 4. The blank labels
         // keep ticks at the middle levels without text.
         primSensitivityTable.put( new Integer( NO_NOISE_LEVEL ), more );
         primSensitivityTable.put( new Integer( LOW_NOISE_LEVEL ), new JLabel( "" ) );
         primSensitivityTable.put( new Integer( MED_NOISE_LEVEL ), new JLabel( "" ) );
         primSensitivityTable.put( new Integer( HIGH_NOISE_LEVEL ), new JLabel( "" ) );
         primSensitivityTable.put( new Integer( VERY_HIGH_NOISE_LEVEL ), less );

         primSensitivitySlider_.setLabelTable( primSensitivityTable );

         primSensitivityPanel.add( primSensitivitySlider_, BorderLayout.CENTER );

         // Secondary line 

         // Panel for secondary line ROI
         Color secondaryColor = Color.CYAN;
         // The cyan border matches the colour given to the secondary ROI in createROIs.
         JPanel secondarySection = new JPanel();
         secondarySection.setLayout( new VerticalFlowLayout() );
         if ( !ToolSetupSupport.useSystemFont() )
            ( (VerticalFlowLayout)secondarySection.getLayout() ).setVgap( 0 );
         ( (VerticalFlowLayout)secondarySection.getLayout() ).setAlignment( FlowLayout.LEFT );
         CompoundBorder secBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( secondaryColor ), Localizer.getString( "Line_Gauge_DualROI_Setup_Secondary_BorderTitle" ), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ), new EmptyBorder( 0, 0, -3, 0 ) );
         secondarySection.setBorder( secBorder );
         // Force the panel size
         if ( !ToolSetupSupport.useSystemFont() )
            secondarySection.setPreferredSize( new Dimension( 440, 118 ) );

         lineEditPanel.add( secondarySection );

         // The secondary section repeats the primary layout and handlers, bound to the Secondary
         // ports and to its own flags and widgets.
         JPanel secFindObjPanel = new JPanel();
         secFindObjPanel.setLayout( new GridBagLayout() );
         secFindObjPanel.setBorder( new EmptyBorder( -2, 0, -3, 0 ) );
         JLabel secFindObjLabel = new JLabel( Localizer.getString( "Line_Gauge_Setup_Find_Objects" ) );

         if ( !ToolSetupSupport.useSystemFont() )
            secFindObjLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         secFindObjLabel.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Find_Objects_Sec_Tooltip" ) );
         secBrightRB_ = new JRadioButton( Localizer.getString( "Bright" ) );
         secBrightRB_.setBorder( new EmptyBorder( 1, 5, 1, 0 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            secBrightRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         secBrightRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               setSecondaryObjectColor();
            }
         } );

         secDarkRB_ = new JRadioButton( Localizer.getString( "Dark" ) );
         secDarkRB_.setBorder( new EmptyBorder( 1, 5, 3, 0 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            secDarkRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         secDarkRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               setSecondaryObjectColor();
            }
         } );
         secAdjCheck_ = new JCheckBox( Localizer.getString( "Adjustable_Threshold" ) );
         secAdjCheck_.setBorder( new EmptyBorder( 1, 0, 1, 0 ) );
         secAdjCheck_.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Adjustable_Sec_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            secAdjCheck_.setFont( BaseSetupPanel.PLAIN_FONT );
         secAdjCheck_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               if ( !initializing_ )
                  setSecondaryThreshold();
            }
         } );

         ButtonGroup secFindButtonGroup = new ButtonGroup();

         secFindButtonGroup.add( secBrightRB_ );
         secFindButtonGroup.add( secDarkRB_ );

         // Create the subpixel method combo box
         JLabel secSubpixeltMethodLabel = new JLabel( Localizer.getString( "Subpixel_Method_Label" ) );

         if ( !ToolSetupSupport.useSystemFont() )
            secSubpixeltMethodLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         secSubpixeltMethodLabel.setToolTipText( Localizer.getString( "Subpixel_Method_Tooltip" ) );
         Vector<String> secSubpixelMethods = new Vector<String>();

         secSubpixelMethods.add( Localizer.getString( "Subpixel_None" ) );
         secSubpixelMethods.add( Localizer.getString( "Subpixel_3_Point" ) );
         secSubpixelMethods.add( Localizer.getString( "Subpixel_5_Point" ) );
         secSubpixelMethods.add( Localizer.getString( "Subpixel_7_Point" ) );
         secSubpixelMethods.add( Localizer.getString( "Subpixel_9_Point" ) );
         secSubpixelMethods.add( Localizer.getString( "Subpixel_1_Point" ) );
         secSubpixelMethodCombo_ = new JComboBox( secSubpixelMethods );
         if ( !ToolSetupSupport.useSystemFont() )
            secSubpixelMethodCombo_.setPreferredSize( new Dimension( 60, 18 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            secSubpixelMethodCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
         secSubpixelMethodCombo_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               setSecondarySubpixelMethod();
            }
         } );
         secSubpixelMethodComboItems_ = new String[6];
         secSubpixelMethodComboItems_[0] = Localizer.getString( "Subpixel_None" );

         secSubpixelMethodComboItems_[1] = Localizer.getString( "Subpixel_3_Point" );
         secSubpixelMethodComboItems_[2] = Localizer.getString( "Subpixel_5_Point" );
         secSubpixelMethodComboItems_[3] = Localizer.getString( "Subpixel_7_Point" );
         secSubpixelMethodComboItems_[4] = Localizer.getString( "Subpixel_9_Point" );
         secSubpixelMethodComboItems_[5] = Localizer.getString( "Subpixel_1_Point" );

         secondarySection.add( secFindObjPanel );
         secFindObjPanel.add( secFindObjLabel, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         secFindObjPanel.add( secBrightRB_, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 18 ), 0, 0 ) );
         secFindObjPanel.add( secDarkRB_, new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 18 ), 0, 0 ) );
         secFindObjPanel.add( secAdjCheck_, new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 14 ), 0, 0 ) );
         secFindObjPanel.add( secSubpixeltMethodLabel, new GridBagConstraints( 3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 3 ), 0, 0 ) );
         secFindObjPanel.add( secSubpixelMethodCombo_, new GridBagConstraints( 4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

         JPanel secControlsPanel = new JPanel();
         secControlsPanel.setBorder( new EmptyBorder( -5, -7, -5, -10 ) );
         ( (FlowLayout)secControlsPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         secondarySection.add( secControlsPanel );

         // Panel for secondary threshold percent and noise sensitivity items
         secThresholdPanel_ = new JPanel();
         secThresholdPanel_.setLayout( new BorderLayout() );
         CompoundBorder secThreshBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Grey_Threshold_Percent" ), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK ), new EmptyBorder( -5, 0, 0, 0 ) );
         secThresholdPanel_.setBorder( secThreshBorder );
         secThresholdPanel_.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Threshold_Percent_Sec_Tooltip" ) );

         secondaryThresholdRangeScroll_ = new RangeScrollBar();
         secondaryThresholdRangeScroll_.setPrecision( 1 );

         if ( !ToolSetupSupport.useSystemFont() )
            secondaryThresholdRangeScroll_.setPreferredSize( new Dimension( 185, 50 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            secondaryThresholdRangeScroll_.setTextFont( BaseSetupPanel.PLAIN_FONT );
         secondaryThresholdRangeScroll_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
         secondaryThresholdRangeScroll_.setTrackBackground( Color.WHITE );

         // Same flow as the primary scrollbar listener, guarded by
         // adjustingSecondaryThresholdRange_ instead.
         secondaryThresholdRangeScroll_.addAdjustmentListener( new AdjustmentListener()
         {
            public void adjustmentValueChanged( AdjustmentEvent e )
            {
               // Return if still initializing setup panel components
               if ( !initializing_ )
               {
                  setSecondaryThresholdPercent();

                  // Run the tool once adjusting has finished, unless the
                  // range is being changed by the color selection
                  if ( !e.getValueIsAdjusting() && !adjustingSecondaryThresholdRange_ )
                  {
                     ( (Tool1)toolInstance_ ).runAll();

                     readToolInputs();
                  }
               }
            }
         } );

         secThresholdPanel_.add( secondaryThresholdRangeScroll_, BorderLayout.CENTER );

         JPanel secSensitivityPanel = new JPanel();
         secSensitivityPanel.setLayout( new BorderLayout() );
         secSensitivityPanel.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Edge_Sens_Sec_Tooltip" ) );

         CompoundBorder secSensBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Noise_Sensitivity" ), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK ), new EmptyBorder( -5, 0, 0, 0 ) );
         secSensitivityPanel.setBorder( secSensBorder );

         secControlsPanel.add( secSensitivityPanel );
         secControlsPanel.add( Box.createHorizontalStrut( 2 ) );
         secControlsPanel.add( secThresholdPanel_ );

         secSensitivitySlider_ = new JSlider( NO_NOISE_LEVEL, VERY_HIGH_NOISE_LEVEL );
         secSensitivitySlider_.setUI( new SetupSliderUI( secSensitivitySlider_ ) );

         if ( !ToolSetupSupport.useSystemFont() )
            secSensitivitySlider_.setPreferredSize( new Dimension( 195, 50 ) );
         secSensitivitySlider_.setMajorTickSpacing( 1 );
         secSensitivitySlider_.setPaintLabels( true );
         secSensitivitySlider_.setPaintTicks( true );
         secSensitivitySlider_.setSnapToTicks( true );

         secSensitivitySlider_.addChangeListener( new ChangeListener()
         {
            public void stateChanged( ChangeEvent e )
            {
               // If value was changed by dragging, wait for the change on state as opposed
               // to when each pixel movement occurs.
               if ( !( secSensitivitySlider_.getValueIsAdjusting() ) && !( initializing_ ) )
               {
                  // Same order as the primary slider: write the port and run this tool, then run
                  // all tools and reread the controls.
                  setSecondaryNoiseLevel();

                  ( (Tool1)toolInstance_ ).runAll();

                  readToolInputs();
               }
            }
         } );

         Hashtable<Integer, JLabel> secondarySensitivityTable = new Hashtable<Integer, JLabel>( 6 );
         JLabel secMore = new JLabel( Localizer.getString( "More" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            secMore.setFont( BaseSetupPanel.PLAIN_FONT );
         JLabel secLess = new JLabel( Localizer.getString( "Less" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            secLess.setFont( BaseSetupPanel.PLAIN_FONT );
         secondarySensitivityTable.put( new Integer( NO_NOISE_LEVEL ), secMore );
         secondarySensitivityTable.put( new Integer( LOW_NOISE_LEVEL ), new JLabel( "" ) );
         secondarySensitivityTable.put( new Integer( MED_NOISE_LEVEL ), new JLabel( "" ) );
         secondarySensitivityTable.put( new Integer( HIGH_NOISE_LEVEL ), new JLabel( "" ) );
         secondarySensitivityTable.put( new Integer( VERY_HIGH_NOISE_LEVEL ), secLess );

         secSensitivitySlider_.setLabelTable( secondarySensitivityTable );

         secSensitivityPanel.add( secSensitivitySlider_, BorderLayout.CENTER );

         // Create the repeat measurement control
         JPanel repeatMeasurementPanel = new JPanel();
         repeatMeasurementPanel.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );
         // Created with the step angle port name and this outer setup object, and switched into
         // dual line mode right away. Its panel is placed last in the lines card. The tolerance
         // card below reuses its pass/fail panel and scale factor label.
         repeatMeasurementControl_ = new RepeatMeasurementControl( toolInstance_, this, repeatMeasurementPanel, "Step Angle In Degrees", LineGaugeDualROISetup.this );
         repeatMeasurementControl_.setDualLineGaugeMode( true );
         // Extra padding for the repeat check box and its panel applies only when the system font
         // is used.
         if ( ToolSetupSupport.useSystemFont() )
         {
            repeatMeasurementControl_.getRepeatCheckBox().setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
            repeatMeasurementPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
         }
         lineEditPanel.add( repeatMeasurementPanel );

         // Endpoints pane.
         // Up panel to hold endpoints panel
         JPanel endpointsOuterPanel = new JPanel();
         ( (FlowLayout)endpointsOuterPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         endpointsOuterPanel.setBorder( new EmptyBorder( -5, -5, 0, -5 ) );
         // Hidden until its card is shown
         endpointsOuterPanel.setVisible( false );

         // Upper inside panel
         JPanel endpointsPanel = new JPanel();
         endpointsOuterPanel.add( endpointsPanel );
         endpointsPanel.setBorder( new EmptyBorder( -5, -2, -5, -5 ) );
         endpointsPanel.setLayout( new VerticalFlowLayout() );
         ( (VerticalFlowLayout)endpointsPanel.getLayout() ).setAlignment( FlowLayout.LEFT );

         // Panel for selection of primary/secondary endpoints
         JPanel selectPointsPanel = new JPanel();
         ( (FlowLayout)selectPointsPanel.getLayout() ).setAlignment( FlowLayout.LEFT );

         if ( !ToolSetupSupport.useSystemFont() )
            selectPointsPanel.setPreferredSize( new Dimension( 441, 20 ) );
         selectPointsPanel.setBorder( new EmptyBorder( -5, -3, -5, 0 ) );
         JLabel selectLabel = new JLabel( Localizer.getString( "Line_Gauge_DualROI_Setup_Select_Endpoints_Label" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            selectLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         selectPointsPanel.add( selectLabel );

         // Both endpoint buttons call selectEndpoint, which shows the primary or secondary point
         // set depending on which button is selected.
         begPointRB_ = new JRadioButton( Localizer.getString( "Line_Gauge_DualROI_Setup_Beg_Point_Label" ) );
         begPointRB_.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Beg_Point_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            begPointRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         begPointRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               selectEndpoint();
            }
         } );
         endPointRB_ = new JRadioButton( Localizer.getString( "Line_Gauge_DualROI_Setup_End_Point_Label" ) );
         endPointRB_.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_End_Point_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            endPointRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         endPointRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               selectEndpoint();
            }
         } );

         ButtonGroup endpointGroup = new ButtonGroup();
         endpointGroup.add( begPointRB_ );
         endpointGroup.add( endPointRB_ );
         selectPointsPanel.add( begPointRB_ );
         selectPointsPanel.add( endPointRB_ );
         endpointsPanel.add( selectPointsPanel );

         // Center measurement point panel
         JPanel centerMeasPanel = new JPanel();
         centerMeasPanel.setLayout( new VerticalFlowLayout() );
         ( (VerticalFlowLayout)centerMeasPanel.getLayout() ).setAlignment( FlowLayout.LEFT );

         CompoundBorder measBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Line_Gauge_DualROI_Setup_Center_Meas_BorderTitle" ), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ), new EmptyBorder( -5, 0, 0, 0 ) );
         centerMeasPanel.setBorder( measBorder );

         if ( !ToolSetupSupport.useSystemFont() )
            centerMeasPanel.setPreferredSize( new Dimension( 441, 110 ) );
         endpointsPanel.add( centerMeasPanel );
         begCenterCheck_ = new JCheckBox( Localizer.getString( "Line_Gauge_DualROI_Setup_Prim_Use_Center_Label" ) );
         begCenterCheck_.setBorder( new EmptyBorder( 1, 0, 1, 0 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            begCenterCheck_.setFont( BaseSetupPanel.PLAIN_FONT );
         begCenterCheck_.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Prim_Use_Center_Tooltip" ) );
         // Passing true makes setUseCenterMeasurement use the primary port and this box. The end
         // box below passes false to use the secondary port.
         begCenterCheck_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               if ( !initializing_ )
                  setUseCenterMeasurement( true );
            }
         } );
         endCenterCheck_ = new JCheckBox( Localizer.getString( "Line_Gauge_DualROI_Setup_Sec_Use_Center_Label" ) );
         endCenterCheck_.setBorder( new EmptyBorder( 1, 0, 1, 0 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            endCenterCheck_.setFont( BaseSetupPanel.PLAIN_FONT );
         endCenterCheck_.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Sec_Use_Center_Tooltip" ) );
         endCenterCheck_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               if ( !initializing_ )
                  setUseCenterMeasurement( false );
            }
         } );
         centerMeasPanel.add( begCenterCheck_ );
         centerMeasPanel.add( endCenterCheck_ );

         // Measurement type panel
         JPanel measTypePanel = new JPanel();
         measTypePanel.setLayout( new VerticalFlowLayout() );
         ( (VerticalFlowLayout)measTypePanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         measTypePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Line_Gauge_Setup_ROI_Meas_BorderTitle" ), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ) );
         if ( !ToolSetupSupport.useSystemFont() )
            measTypePanel.setPreferredSize( new Dimension( 441, 105 ) );
         endpointsPanel.add( measTypePanel );

         euclideanRB_ = new JRadioButton( Localizer.getString( "Line_Gauge_Setup_Meas_Euclidean_Label" ) );
         euclideanRB_.setBorder( new EmptyBorder( 1, 0, 1, 0 ) );
         euclideanRB_.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Meas_Euclidean_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            euclideanRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         // All three buttons share setMeasurementType, which maps the selected button to the
         // values 0, 1 or 2 on the Distance Type port.
         euclideanRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               if ( !initializing_ )
                  setMeasurementType();
            }
         } );
         absXRB_ = new JRadioButton( Localizer.getString( "Line_Gauge_Setup_Meas_AbsX_Label" ) );
         absXRB_.setBorder( new EmptyBorder( 1, 0, 1, 0 ) );
         absXRB_.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Meas_AbsX_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            absXRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         absXRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               if ( !initializing_ )
                  setMeasurementType();
            }
         } );
         absYRB_ = new JRadioButton( Localizer.getString( "Line_Gauge_Setup_Meas_AbsY_Label" ) );
         absYRB_.setBorder( new EmptyBorder( 1, 0, 1, 0 ) );
         absYRB_.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Meas_AbsY_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            absYRB_.setFont( BaseSetupPanel.PLAIN_FONT );
         absYRB_.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               if ( !initializing_ )
                  setMeasurementType();
            }
         } );

         ButtonGroup measTypeGroup = new ButtonGroup();
         measTypeGroup.add( euclideanRB_ );
         measTypeGroup.add( absXRB_ );
         measTypeGroup.add( absYRB_ );
         measTypePanel.add( euclideanRB_ );
         measTypePanel.add( absXRB_ );
         measTypePanel.add( absYRB_ );

         // Up panel to hold distance tolerance panel
         JPanel tolOuterPanel = new JPanel();
         ( (FlowLayout)tolOuterPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         tolOuterPanel.setBorder( new EmptyBorder( -2, -5, 0, -5 ) );
         // Hidden until its card is shown
         tolOuterPanel.setVisible( false );

         // Upper inside panel
         JPanel tolPanel = new JPanel();
         tolOuterPanel.add( tolPanel );
         tolPanel.setLayout( new VerticalFlowLayout() );

         tolPanel.setBorder( new EmptyBorder( -5, 0, 0, -3 ) );
         ( (VerticalFlowLayout)tolPanel.getLayout() ).setAlignment( FlowLayout.LEFT );

         // Pass/fail panel
         JPanel measStatsPanel = repeatMeasurementControl_.getPassFailPanel();

         measStatsPanel.setBorder( new EmptyBorder( -5, -3, -5, 0 ) );
         ( (FlowLayout)measStatsPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         tolPanel.add( measStatsPanel );

         // Train scaling value
         // Panel for trainable scale factor
         JPanel trainScalePanel = new JPanel();
         ( (FlowLayout)trainScalePanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         trainScalePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Line_Gauge_Setup_Tol_Train_Scale_Prompt" ), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ) );
         tolPanel.add( trainScalePanel );
         JLabel enterTrainDistanceLabel = new JLabel( Localizer.getString( "Line_Gauge_Setup_Tol_Train_Distance_Label" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            enterTrainDistanceLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         enterTrainDistanceLabel.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Tol_Train_Distance_Tooltip" ) );
         trainScalePanel.add( enterTrainDistanceLabel );
         enterTrainDistanceText_ = new JTextField();
         enterTrainDistanceText_.setHorizontalAlignment( JTextField.RIGHT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterTrainDistanceText_.setFont( BaseSetupPanel.PLAIN_FONT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterTrainDistanceText_.setPreferredSize( new Dimension( 60, 20 ) );
         else
            enterTrainDistanceText_.setPreferredSize( new Dimension( 60, enterTrainDistanceText_.getPreferredSize().height ) );
         // Pressing Return sends an event to actionPerformed, and losing focus calls
         // setTrainDistance directly. Both paths run the same parse, range check and train.
         enterTrainDistanceText_.addActionListener( this );
         enterTrainDistanceText_.addFocusListener( new FocusListener()
         {
            public void focusGained( FocusEvent e )
            {
            }

            public void focusLost( FocusEvent e )
            {
               // Perform the same action as when the Return Key is pressed.
               setTrainDistance();
            }
         } );
         trainScalePanel.add( enterTrainDistanceText_ );
         trainScalePanel.add( Box.createHorizontalStrut( 1 ) );
         JLabel scaleFactorLabel = new JLabel( Localizer.getString( "Line_Gauge_Setup_Tol_Scale_Factor_Label" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            scaleFactorLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         scaleFactorLabel.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Tol_Scale_Factor_Tooltip" ) );
         trainScalePanel.add( scaleFactorLabel );
         // The label comes from the repeat control, so getScaleFactor here and that control write
         // into the same widget.
         scaleFactorText_ = repeatMeasurementControl_.getScaleFactorText();
         if ( !ToolSetupSupport.useSystemFont() )
            scaleFactorText_.setFont( BaseSetupPanel.PLAIN_FONT );
         if ( !ToolSetupSupport.useSystemFont() )
            setSizes( scaleFactorText_, new Dimension( 55, 20 ) );
         trainScalePanel.add( scaleFactorText_ );
         trainButton_ = new JButton( Localizer.getString( "Train" ) );
         trainButton_.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Train_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            trainButton_.setFont( BaseSetupPanel.PLAIN_FONT );
         trainButton_.setMargin( new Insets( 5, 5, 5, 5 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            setSizes( trainButton_, new Dimension( 53, 20 ) );
         // The train and reset buttons are handled in actionPerformed by comparing the event
         // source.
         trainButton_.addActionListener( this );
         trainScalePanel.add( trainButton_ );

         resetScaleFactorButton_ = new JButton( Localizer.getString( "Reset" ) );
         resetScaleFactorButton_.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Reset_SF_Tooltip" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            resetScaleFactorButton_.setFont( BaseSetupPanel.PLAIN_FONT );
         resetScaleFactorButton_.setMargin( new Insets( 5, 5, 5, 5 ) );
         if ( !ToolSetupSupport.useSystemFont() )
            setSizes( resetScaleFactorButton_, new Dimension( 53, 20 ) );
         resetScaleFactorButton_.addActionListener( this );
         trainScalePanel.add( resetScaleFactorButton_ );

         // Panel for tolerance parameters
         JPanel enterTolPanel = new JPanel();
         ( (FlowLayout)enterTolPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
         enterTolPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Line_Gauge_Setup_Tol_Enter_Prompt" ), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ) );
         tolPanel.add( enterTolPanel );
         JLabel enterMinusLabel = new JLabel( Localizer.getString( "Line_Gauge_Setup_Tol_Minus_Label" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            enterMinusLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         enterMinusLabel.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Tol_Minus_Tooltip" ) );
         enterTolPanel.add( enterMinusLabel );
         enterMinusText_ = new JTextField();
         enterMinusText_.setHorizontalAlignment( JTextField.RIGHT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterMinusText_.setFont( BaseSetupPanel.PLAIN_FONT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterMinusText_.setPreferredSize( new Dimension( 70, 20 ) );
         else
            enterMinusText_.setPreferredSize( new Dimension( 70, enterMinusText_.getPreferredSize().height ) );
         // Each of the three fields sends Return to actionPerformed and calls setDistanceTolerance
         // on focus loss. Leaving any one field therefore writes all three values together.
         enterMinusText_.addActionListener( this );
         enterMinusText_.addFocusListener( new FocusListener()
         {
            public void focusGained( FocusEvent e )
            {
            }

            public void focusLost( FocusEvent e )
            {
               // Perform the same action as when the Return Key is pressed.
               setDistanceTolerance();
            }
         } );
         enterTolPanel.add( enterMinusText_ );

         enterTolPanel.add( Box.createHorizontalStrut( 15 ) );

         JLabel enterNominalLabel = new JLabel( Localizer.getString( "Line_Gauge_Setup_Tol_Nominal_Label" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            enterNominalLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         enterNominalLabel.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Tol_Nominal_Tooltip" ) );
         enterTolPanel.add( enterNominalLabel );
         enterNominalText_ = new JTextField();
         enterNominalText_.setHorizontalAlignment( JTextField.RIGHT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterNominalText_.setFont( BaseSetupPanel.PLAIN_FONT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterNominalText_.setPreferredSize( new Dimension( 70, 20 ) );
         else
            enterNominalText_.setPreferredSize( new Dimension( 70, enterNominalText_.getPreferredSize().height ) );
         enterNominalText_.addActionListener( this );
         enterNominalText_.addFocusListener( new FocusListener()
         {
            public void focusGained( FocusEvent e )
            {
            }

            public void focusLost( FocusEvent e )
            {
               // Perform the same action as when the Return Key is pressed.
               setDistanceTolerance();
            }
         } );
         enterTolPanel.add( enterNominalText_ );

         enterTolPanel.add( Box.createHorizontalStrut( 15 ) );

         JLabel enterPlusLabel = new JLabel( Localizer.getString( "Line_Gauge_Setup_Plus_Label" ) );
         if ( !ToolSetupSupport.useSystemFont() )
            enterPlusLabel.setFont( BaseSetupPanel.PLAIN_FONT );
         enterPlusLabel.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Plus_Tooltip" ) );
         enterTolPanel.add( enterPlusLabel );
         enterPlusText_ = new JTextField();
         enterPlusText_.setHorizontalAlignment( JTextField.RIGHT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterPlusText_.setFont( BaseSetupPanel.PLAIN_FONT );
         if ( !ToolSetupSupport.useSystemFont() )
            enterPlusText_.setPreferredSize( new Dimension( 70, 20 ) );
         else
            enterPlusText_.setPreferredSize( new Dimension( 70, enterPlusText_.getPreferredSize().height ) );
         enterPlusText_.addActionListener( this );
         enterPlusText_.addFocusListener( new FocusListener()
         {
            public void focusGained( FocusEvent e )
            {
            }

            public void focusLost( FocusEvent e )
            {
               // Perform the same action as when the Return Key is pressed.
               setDistanceTolerance();
            }
         } );
         enterTolPanel.add( enterPlusText_ );
         // Add card panels to lower half
         lowerHalf_.add( generalPane_, generalTag_ );
         lowerHalf_.add( outerLineEditPanel, linesTag_ );
         lowerHalf_.add( endpointsOuterPanel, endpointsTag_ );
         lowerHalf_.add( tolOuterPanel, toleranceTag_ );
         lowerHalf_.add( displayPanel_, displayTag_ );

         // Construction is complete, so from here on listeners and setters run the tool normally.
         initializing_ = false;
      }

      /**
       * After the base handling, the display pane loads its default settings from the tool.
       */
      public void toolCreated()
      {
         super.toolCreated();

         displayPanel_.setDefaults( toolInstance_ );
      }

      /**
       * With a valid image, shows it, enables the image tabs, then refreshes only what the current
       * card displays. With an invalid image, sets ordinal_ to 0 and disables the three tabs, so
       * the next enterPanel opens the general card.
       */
      public void imageChanged( int toolExecutionState )
      {
         super.imageChanged( toolExecutionState );

         // Update the image and enable the buttons
         boolean imageOK = LineGaugeDualROISetup.this.isValidImageInPort();

         if ( imageOK )
         {
            // Any failure while fetching or showing the image is dropped here, and the card
            // refresh below still runs.
            try
            {
               // Update the image.
               String imagePortName = "Input Image";
               PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
               Port1 imagePort = (Port1)imagePropRef.getProperty();
               VTImage vtImage = (VTImage)imagePort.getValue();
               WTImage wtImage = (WTImage)( vtImage.getAsWTBase() );
               imagePanel_.updateImage( wtImage );

               // Enable button bar.
               initializing_ = true;
               linesRB_.setEnabled( true );
               endpointsRB_.setEnabled( true );
               toleranceRB_.setEnabled( true );
               initializing_ = false;
            }
            catch ( Exception ex )
            {
            }
            BaseImagePanel.PortROI portROI = null;
            // Update ROI data for the card panel
            switch ( ordinal_ )
            {
               // Lines card: redraw the ROIs and clear the watermark.
               case 1:

                  // Update the ROIs
                  imagePanel_.updateROIs();

                  try
                  {
                     // Remove the watermark
                     imagePanel_.roiEditor_.setWatermarkVisible( false );
                  }
                  catch ( Exception ex )
                  {
                     displayErrorMessage( ex.getMessage() );
                  }
                  break;
               // Endpoints card: reload the edge points from the port and rebuild the clickable
               // point ROI for whichever endpoint button is selected.
               case 2:
                  // Update the ROIs
                  imagePanel_.updateROIs();
                  try
                  {
                     // Remove the watermark
                     imagePanel_.roiEditor_.setWatermarkVisible( false );
                  }
                  catch ( Exception ex )
                  {
                     displayErrorMessage( ex.getMessage() );
                  }
                  try
                  {
                     // Retrieve the edge point list
                     String portName = "Edge Point List";
                     PropertyReference propRef = toolInstance_.getProperty( portName );

                     if ( propRef != null )
                     {
                        Port1 port = (Port1)propRef.getProperty();
                        VTPointList vtList = (VTPointList)port.getValue();
                        wtEdgePointList_ = (WTPointList)vtList.getAsWTBase();
                        // Refresh the tool origin from the edge point list ROI, then remove it
                        addEdgePointListROI();
                        removeEdgePointListROI();

                        // Both point ROIs are removed first; selectEndpoint then adds a fresh one
                        // built from the reloaded edge points.
                        if ( primaryPointListRoi_ != null )
                           imagePanel_.roiEditor_.removeROI( primaryPointListRoi_ );
                        if ( secondaryPointListRoi_ != null )
                           imagePanel_.roiEditor_.removeROI( secondaryPointListRoi_ );

                        selectEndpoint();
                     }
                  }
                  catch ( Exception e )
                  {
                     LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
                  }
                  break;
               // Tolerance card: run the tool, then redraw the ROIs and refresh the distance and
               // pass/fail text. A failed run is checked for off-image ROIs, and the refresh still
               // happens afterwards.
               case 3:

                  try
                  {
                     // Remove the watermark
                     imagePanel_.roiEditor_.setWatermarkVisible( false );

                     // Run the tool
                     toolInstance_.run();
                  }
                  catch ( Exception e )
                  {
                     checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this );
                     checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this );
                  }

                  imagePanel_.updateROIs();
                  repeatMeasurementControl_.getDistance();
                  repeatMeasurementControl_.displayPassFailResults();
                  break;
               // Display card: refresh the port values and ROIs shown in the display pane along
               // with the pass/fail text.
               case 4:
                  // Update the display panel
                  displayPanel_.updatePortValues();
                  displayPanel_.updateROIs( toolExecutionState_ );
                  imagePanel_.updateROIs();
                  repeatMeasurementControl_.displayPassFailResults();
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );
                  break;
            }
         }
         else
         {
            // Reset to the general panel and disable the button bar.
            ordinal_ = 0;
            linesRB_.setEnabled( false );
            endpointsRB_.setEnabled( false );
            toleranceRB_.setEnabled( false );
         }
      }

      /**
       * The new tool is also passed to the general pane and the repeat control, which keep their
       * own references to it.
       */
      protected void setToolInstance( Runnable1 tool )
      {
         super.setToolInstance( tool );
         generalPane_.setToolInstance( tool );
         repeatMeasurementControl_.setToolInstance( tool );
      }

      /**
       * Only stores the ordinal; the card itself is chosen later, when enterPanel clicks the
       * matching tab button.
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
       * Writes the edited primary ROI to its port. Only if that write succeeds does it run the
       * tool and redraw. The repeat control then receives the primary ROI so its step geometry
       * follows it; the secondary setter has no such step. A failed run is passed to
       * checkForROIOffImage for the primary ROI.
       */
      private void setPrimaryROI( BaseImagePanel.PortROI portROI )
      {
         String portName = "Primary Wide Line ROI";

         try
         {
            LineROI lineROI = (LineROI)portROI.getROI();

            if ( LineGaugeDualROISetup.this.writeWideLineROItoPort( lineROI, portName ) )
            {
               imagePanel_.roiEditor_.setWatermarkVisible( false );

               toolInstance_.run();

               imagePanel_.updateROIs();

               // Let the repeat measurement track the primary ROI
               repeatMeasurementControl_.setWideLineROI( lineROI );
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this );
         }
      }

      /**
       * Same write, run and redraw sequence as setPrimaryROI, but for the secondary port and
       * without updating the repeat control.
       */
      private void setSecondaryROI( BaseImagePanel.PortROI portROI )
      {
         String portName = "Secondary Wide Line ROI";

         try
         {
            LineROI lineROI = (LineROI)portROI.getROI();

            if ( LineGaugeDualROISetup.this.writeWideLineROItoPort( lineROI, portName ) )
            {
               imagePanel_.roiEditor_.setWatermarkVisible( false );

               toolInstance_.run();

               imagePanel_.updateROIs();
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Writes 0 for Bright or 1 for Dark to the colour port, then moves the threshold to the end
       * of the range scrollbar that the new mode uses. Bright uses mode 2 and keeps the value in
       * the minimum; Dark uses mode 1 and keeps it in the maximum. Example: with Dark selected and
       * the maximum at 40, choosing Bright gives mode 2 with minimum 40. The guard flag is cleared
       * after the catch, so it is reset even when the run fails.
       */
      private void setPrimaryObjectColor()
      {
         // Keeps the range scrollbar listener from running the tool
         // while the range mode is being changed here.
         adjustingPrimaryThresholdRange_ = true;

         try
         {
            String portName = "Primary Blob Color To Find";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();

               if ( primBrightRB_.isSelected() )
               {
                  port.setValue( new VTInteger( 0 ) );

                  double currPercent = primaryThresholdRangeScroll_.getMaxRange();

                  primaryThresholdRangeScroll_.setRangeMode( 2 );
                  primaryThresholdRangeScroll_.setMinRange( currPercent );
               }
               else
               {
                  port.setValue( new VTInteger( 1 ) );

                  double currPercent = primaryThresholdRangeScroll_.getMinRange();

                  primaryThresholdRangeScroll_.setRangeMode( 1 );
                  primaryThresholdRangeScroll_.setMaxRange( currPercent );                  
               }

               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }

         adjustingPrimaryThresholdRange_ = false;
      }

      /**
       * Same as setPrimaryObjectColor, but for the secondary colour port, its scrollbar and its
       * guard flag.
       */
      private void setSecondaryObjectColor()
      {
         // Keeps the range scrollbar listener from running the tool
         // while the range mode is being changed here.
         adjustingSecondaryThresholdRange_ = true;

         try
         {
            String portName = "Secondary Blob Color To Find";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();

               if ( secBrightRB_.isSelected() )
               {
                  port.setValue( new VTInteger( 0 ) );

                  double currPercent = secondaryThresholdRangeScroll_.getMaxRange();

                  secondaryThresholdRangeScroll_.setRangeMode( 2 );
                  secondaryThresholdRangeScroll_.setMinRange( currPercent );
               }
               else
               {
                  port.setValue( new VTInteger( 1 ) );

                  double currPercent = secondaryThresholdRangeScroll_.getMinRange();

                  secondaryThresholdRangeScroll_.setRangeMode( 1 );
                  secondaryThresholdRangeScroll_.setMaxRange( currPercent );                  
               }

               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }

         adjustingSecondaryThresholdRange_ = false;
      }

      /**
       * The threshold sits at the minimum end in Bright mode and at the maximum end in Dark mode,
       * matching setPrimaryObjectColor and readToolInputs. Reading the other end would write the
       * unused bound. The value is sent as a real number, then the tool runs unless initializing_
       * is set.
       */
      private void setPrimaryThresholdPercent()
      {
         try
         {
            String portName = "Primary Fixed Blob Threshold Percentage";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               double currPercent = 0.0;

               // Set the absolute value for the primary brightness 
               // threshold percent based on the color radio button
               if ( primBrightRB_.isSelected() )
                  currPercent = primaryThresholdRangeScroll_.getMinRange();
               else
                  currPercent = primaryThresholdRangeScroll_.getMaxRange();

               port.setValue( new VTReal( currPercent ) );

               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Same as setPrimaryThresholdPercent, but reads the secondary radio button and scrollbar and
       * writes the secondary port.
       */
      private void setSecondaryThresholdPercent()
      {
         try
         {
            String portName = "Secondary Fixed Blob Threshold Percentage";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               double currPercent = 0.0;

               // Set the absolute value for the secondary brightness 
               // threshold percent based on the color radio button
               if ( secBrightRB_.isSelected() )
                  currPercent = secondaryThresholdRangeScroll_.getMinRange();
               else
                  currPercent = secondaryThresholdRangeScroll_.getMaxRange();

               port.setValue( new VTReal( currPercent ) );

               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * An unchecked box writes method 0 and hides the threshold panel; a checked box writes 1 and
       * shows it. readToolInputs applies the same mapping in reverse, which keeps the box and the
       * panel in step with the port.
       */
      private void setPrimaryThreshold()
      {
         try
         {
            String portName = "Primary Blob Threshold Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();

               if ( !primAdjCheck_.isSelected() )
               {
                  port.setValue( new VTInteger( 0 ) );
                  primThresholdPanel_.setVisible( false );
               }
               else
               {
                  port.setValue( new VTInteger( 1 ) );
                  primThresholdPanel_.setVisible( true );
               }
               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Same mapping as setPrimaryThreshold, applied to the secondary box, port and panel.
       */
      private void setSecondaryThreshold()
      {
         try
         {
            String portName = "Secondary Blob Threshold Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();

               if ( !secAdjCheck_.isSelected() )
               {
                  port.setValue( new VTInteger( 0 ) );
                  secThresholdPanel_.setVisible( false );
               }
               else
               {
                  port.setValue( new VTInteger( 1 ) );
                  secThresholdPanel_.setVisible( true );
               }
               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * The slider position is written unchanged as an integer, so the port uses the slider's
       * scale; with the constructor bounds, that runs from 0 (labelled More) to 4 (labelled Less).
       */
      private void setPrimaryNoiseLevel()
      {
         try
         {
            String portName = "Primary Noise Level";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTInteger( primSensitivitySlider_.getValue() ) );

               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Same as setPrimaryNoiseLevel, using the secondary slider and port.
       */
      private void setSecondaryNoiseLevel()
      {
         try
         {
            String portName = "Secondary Noise Level";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTInteger( secSensitivitySlider_.getValue() ) );

               // Skip running the tool while initializing
               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  imagePanel_.updateROIs();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Fills the minus, nominal and plus fields from the tolerance port and enables them, then
       * updatePatchedState marks them according to whether the port is patched.
       * setDistanceTolerance also calls this to restore the fields after bad input.
       */
      private void getDistanceTolerance()
      {
         try
         {
            String portName = "Distance Tolerance";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTTolerance vtTol = (VTTolerance)port.getValue();
               WTTolerance wtTol = (WTTolerance)vtTol.getAsWTBase();
               enterMinusText_.setText( formatReal( wtTol.getMinusTol() ) );
               enterNominalText_.setText( formatReal( wtTol.getNominal() ) );
               enterPlusText_.setText( formatReal( wtTol.getPlusTol() ) );
               enterMinusText_.setEnabled( true );
               enterNominalText_.setEnabled( true );
               enterPlusText_.setEnabled( true );
               updatePatchedState( enterMinusText_, port.isPatched() );
               updatePatchedState( enterNominalText_, port.isPatched() );
               updatePatchedState( enterPlusText_, port.isPatched() );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
      }

      /**
       * Shows the scale factor with four decimal places by switching the shared decimal pattern
       * around formatReal. The previous pattern is restored afterwards so other fields keep their
       * own formatting.
       */
      private void getScaleFactor()
      {
         try
         {
            String portName = "Scale Factor";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTReal vtScaleFactor = (VTReal)port.getValue();
               double factor = vtScaleFactor.getAsDouble();

               // Change the format so the scale factor will display enough sig figs
               String currFormat = getDecimalPattern();
               setDecimalPattern( MY_TOLERANCE_PATTERN );

               scaleFactorText_.setText( formatReal( factor ) );
               scaleFactorText_.setEnabled( true );
               updatePatchedState( scaleFactorText_, port.isPatched() );

               // Reset the format to the prior default
               setDecimalPattern( currFormat );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
      }

      /**
       * Loads the value, minimum and maximum from the train distance port into the three fields
       * that setTrainDistance uses for its fallback and range check, then displays the value.
       */
      private void getTrainDistance()
      {
         try
         {
            String portName = "Scale Factor Train Distance";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTReal vtDist = (VTReal)port.getValue();
               WTReal wtDist = (WTReal)vtDist.getAsWTBase();
               trainDistance_ = wtDist.getVal();
               minTrainDistance_ = wtDist.getMin();
               maxTrainDistance_ = wtDist.getMax();
               enterTrainDistanceText_.setText( formatReal( trainDistance_ ) );
               enterTrainDistanceText_.setEnabled( true );
               updatePatchedState( enterTrainDistanceText_, port.isPatched() );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
      }

      /**
       * Parses the text, falling back to the last accepted value, and checks it against the port's
       * range. Only if both steps succeed does it store the value, write the port and train the
       * tool. Example: a valid entry of 125 is redisplayed in the panel's format, trainDistance_
       * becomes 125, the port is set to 125 and train() runs. While initializing_ is set, the port
       * is written but training and the refresh are skipped.
       */
      private void setTrainDistance()
      {
         boolean successful = false;
         Number val;

         // Parse the text and check it against the allowed range
         val = consoleUtils_.formatTextToDecimal( Localizer.getString( "Setup_Error_Title" ), enterTrainDistanceText_, new Double( trainDistance_ ), MY_DISTANCE_PATTERN );

         if ( val != null )
         {
            if ( consoleUtils_.isDecimalTextInRange( Localizer.getString( "Setup_Error_Title" ), val, enterTrainDistanceText_, trainDistance_, minTrainDistance_, maxTrainDistance_, MY_DISTANCE_PATTERN ) )
            {
               trainDistance_ = val.doubleValue();
               enterTrainDistanceText_.setText( formatReal( trainDistance_ ) );
               successful = true;
            }
         }
         if ( successful )
            try
            {
               String portName = "Scale Factor Train Distance";
               PropertyReference propRef = toolInstance_.getProperty( portName );

               if ( propRef != null )
               {
                  Port1 port = (Port1)propRef.getProperty();
                  port.setValue( new VTReal( trainDistance_ ) );

                  if ( !initializing_ )
                  {
                     ( (TrainableTool1)toolInstance_ ).train();

                     // Update the display of pass-fail results, distance segment, and scale factor port values
                     updateTolerancePanelResults();
                  }
               }
            }

            catch ( Exception e )
            {
               LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
            }
      }

      /**
       * Sets the field, the cached value and the port to 0.0 without a range check or a train. The
       * reset button follows this by clearing the scale factor list and setting the factor to 1.0.
       */
      private void resetTrainDistance()
      {
         enterTrainDistanceText_.setText( "0.0" );
         trainDistance_ = 0.0;

         try
         {
            String portName = "Scale Factor Train Distance";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTReal( trainDistance_ ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
      }

      /**
       * Writes the factor, then runs the tool (without training) and refreshes the tolerance
       * results. The run and refresh are skipped while initializing_ is set.
       */
      private void setScaleFactor( double newFactor )
      {
         try
         {
            String portName = "Scale Factor";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTReal( newFactor ) );

               if ( !initializing_ )
               {
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  ( (TrainableTool1)toolInstance_ ).run();

                  // Update the display of pass-fail results, distance segment, and scale factor port values
                  updateTolerancePanelResults();
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Replaces the scale factor list port with an empty real list.
       */
      private void resetScaleFactorList()
      {
         try
         {
            String portName = "Scale Factor List";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               double[] list = new double[0];
               port.setValue( new VTRealList( new WTRealList( list ) ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
      }

      /**
       * Parses all three fields and writes them only if every one parses; otherwise the fields are
       * reloaded from the port and an error is shown. The WTTolerance arguments are ordered plus,
       * minus, nominal, which differs from the on-screen order of minus, nominal, plus. Example:
       * minus 0.1, nominal 10 and plus 0.2 become WTTolerance(0.2, 0.1, 10.0).
       */
      private void setDistanceTolerance()
      {

         try
         {
            String portName = "Distance Tolerance";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();

               // Parse the tolerance texts into numbers.
               Number minusVal = consoleUtils_.getNumberFromText( enterMinusText_.getText(), false );
               Number nomVal = consoleUtils_.getNumberFromText( enterNominalText_.getText(), false );
               Number plusVal = consoleUtils_.getNumberFromText( enterPlusText_.getText(), false );

               if ( ( minusVal != null ) && ( nomVal != null ) && ( plusVal != null ) )
               {
                  WTTolerance wtTol = new WTTolerance( plusVal.doubleValue(), minusVal.doubleValue(), nomVal.doubleValue() );
                  port.setValue( new VTTolerance( wtTol ) );

                  if ( !initializing_ )
                  {
                     // Remove the watermark
                     imagePanel_.roiEditor_.setWatermarkVisible( false );

                     toolInstance_.run();

                     // Update the display of pass-fail results, distance segment, and scale factor port values
                     updateTolerancePanelResults();
                  }

                  // The fields are rewritten in the panel's number format after the write and any
                  // run, so typed text such as 10 is shown the same way as values read from the
                  // port.
                  enterMinusText_.setText( formatReal( minusVal.doubleValue() ) );
                  enterNominalText_.setText( formatReal( nomVal.doubleValue() ) );
                  enterPlusText_.setText( formatReal( plusVal.doubleValue() ) );
               }
               else
               {
                  getDistanceTolerance();
                  LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Line_Gauge_Setup_Tol_Error" ) );
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      // Update the pass/fail display, distance segment, and scale factor
      private void updateTolerancePanelResults()
      {
         // Refresh order: the distance from the repeat control, then the distance segment ROI, the
         // pass/fail text, the scale factor field and the scale factor list. Any failure shows its
         // message and skips the remaining steps.
         try
         {
            repeatMeasurementControl_.getDistance();

            imagePanel_.updateROI( "Distance Segment List" );

            repeatMeasurementControl_.displayPassFailResults();

            getScaleFactor();
            repeatMeasurementControl_.getScaleFactorList();
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
      }

      /**
       * Euclidean writes 0, absolute X writes 1, and anything else (absolute Y) writes 2.
       * readToolInputs maps 0, 1 and any other value back the same way. After the run, only the
       * distance segment ROI is redrawn.
       */
      private void setMeasurementType()
      {
         try
         {
            String portName = "Distance Type";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();

               if ( euclideanRB_.isSelected() )
                  port.setValue( new VTInteger( 0 ) );
               else
                  if ( absXRB_.isSelected() )
                     port.setValue( new VTInteger( 1 ) );
                  else
                     port.setValue( new VTInteger( 2 ) );

               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  // Update the distance segment
                  imagePanel_.updateROI( "Distance Segment List" );
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Both branches hide and redraw the two wide line ROIs, leaving only the edge points to
       * click; the branches differ only in which point set is shown. Called by both endpoint
       * buttons, by imageChanged on the endpoints card, and through the doClick in enterCardPanel.
       */
      private void selectEndpoint()
      {
         // Display primary or secondary edge points based on
         // endpoint radio button selected
         if ( begPointRB_.isSelected() )
         {
            imagePanel_.getPortROI( "Primary Wide Line ROI" ).setVisible( false );
            imagePanel_.getPortROI( "Secondary Wide Line ROI" ).setVisible( false );
            imagePanel_.updateROI( "Primary Wide Line ROI" );
            imagePanel_.updateROI( "Secondary Wide Line ROI" );
            displayPrimaryEdgePoints();
         }
         else
         {
            imagePanel_.getPortROI( "Primary Wide Line ROI" ).setVisible( false );
            imagePanel_.getPortROI( "Secondary Wide Line ROI" ).setVisible( false );
            imagePanel_.updateROI( "Primary Wide Line ROI" );
            imagePanel_.updateROI( "Secondary Wide Line ROI" );
            displaySecondaryEdgePoints();
         }
      }

      /**
       * Builds a clickable point ROI from the first N edge points, where N is the first entry of
       * the per-ROI edge count list; if fewer than N points exist, none are used. Example: counts
       * [3, 4] with seven points uses points 0 to 2. The secondary point ROI is removed first so
       * only one set is on screen, then the saved endpoint is selected. wtEdgePointList_ must
       * already be loaded.
       */
      private void displayPrimaryEdgePoints()
      {
         // Retrieve the measured point lists
         WTPoint[] wtPoints = wtEdgePointList_.getList();

         ArrayList<Point2D.Double> primaryPointsArray = new ArrayList<Point2D.Double>();

         try
         {
            String portName = "Number Of Edges Per ROI List";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTIntegerList vtIntList = (VTIntegerList)port.getValue();
               int[] intlist = vtIntList.getAsWTIntegerList().getList();

               // The first entry is the number of primary points
               if ( intlist.length > 0 )
               {
                  int numPrimaryPoints = intlist[0];

                  if ( wtPoints.length >= numPrimaryPoints )
                     for ( int i = 0; i < numPrimaryPoints; i++ )
                        primaryPointsArray.add( new Point2D.Double( wtPoints[i].getX(), wtPoints[i].getY() ) );
               }
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }

         Point2D[] primaryVertexPoints = new Point2D[primaryPointsArray.size()];

         for ( int i = 0; i < primaryPointsArray.size(); i++ )
            primaryVertexPoints[i] = primaryPointsArray.get( i );

         if ( secondaryPointListRoi_ != null )
            imagePanel_.roiEditor_.removeROI( secondaryPointListRoi_ );
         Color pointColor = Color.MAGENTA;
         primaryPointListRoi_ = new PolypointROI( primaryVertexPoints, pointColor );
         primaryPointListRoi_.setColor( pointColor );
         imagePanel_.roiEditor_.addROI( primaryPointListRoi_ );
         primaryPointListRoi_.setOrigin( wtToolOrigin_ );

         // Capture user's selection of connectivity point (currently selected vertex)
         primaryPointListRoi_.addSelectedEventListener( new SelectedEventListener()
         {
            public void selected( SelectedEvent e )
            {
               // This method is called each time a vertex is selected
               // so bail out if already in the process of setting the endpoint
               if ( !selectingPoint_ )
               {
                  // The port stores a one-based position, so selected vertex 2 is written as 3.
                  // selectingPoint_ is set before the highlight and deselect calls, so any
                  // selection event those calls raise returns at once.
                  selectingPoint_ = true;
                  PolypointROI selectedROI = (PolypointROI)e.getSource();

                  // The selected point starts counting at 0
                  setPrimaryEndpoint( selectedROI.getSelectedPoint() + 1 );

                  // Ensure the selected vertex is highlighted
                  selectedROI.highlightSelectedPoint();

                  // Clear the selection
                  selectedROI.setSelected( false );

                  selectingPoint_ = false;
               }
            }
         } );

         // The saved endpoint position (one based)
         int index = getPrimaryEndpoint();

         // Clamp the saved endpoint to the number of points found
         if ( primaryPointListRoi_.getNumberOfVertices() > 0 )
            if ( index > ( primaryPointListRoi_.getNumberOfVertices() ) )
            {
               // Example: a stored position of 6 with four vertices becomes 4, and
               // setPrimaryEndpoint writes 4 back and runs the tool. With no vertices, nothing is
               // clamped.
               index = primaryPointListRoi_.getNumberOfVertices();
               setPrimaryEndpoint( index );
            }

         // Subtract one because the vertices start counting at zero
         if ( index >= 1 )
         {
            // Positions below 1, including the -1 that getPrimaryEndpoint returns when the port
            // cannot be read, leave no vertex selected.
            primaryPointListRoi_.setSelectedPoint( index - 1 );
            primaryPointListRoi_.highlightSelectedPoint();
            primaryPointListRoi_.setSelected( false );
         }
         // The error is shown after the ROI has been added, so an empty ROI still replaces the one
         // shown before.
         if ( primaryVertexPoints.length == 0 )
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Line_Gauge_DualROI_Setup_Beg_Point_Error" ) );
      }

      /**
       * Returns the one-based primary endpoint position from its port, or -1 when the port is
       * missing or the read fails.
       */
      private int getPrimaryEndpoint()
      {
         int endpoint = -1;

         try
         {
            String portName = "Primary Endpoint Position";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtPos = (VTInteger)port.getValue();
               endpoint = vtPos.getAsInt();
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }

         return endpoint;
      }

      /**
       * Writes the one-based position and, outside initialization, runs the tool and redraws only
       * the distance segment. Callers add 1 to the zero-based vertex index before calling.
       */
      private void setPrimaryEndpoint( int index )
      {
         try
         {
            // Update the port value based on the selected vertex
            String portName = "Primary Endpoint Position";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTInteger( index ) );

               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  // Update the distance segment
                  imagePanel_.updateROI( "Distance Segment List" );
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Takes the points that follow the primary ones: with counts [3, 4], the secondary set is
       * points 3 to 6. Both counts must be present, or the set stays empty. The primary point ROI
       * is removed first, and in this method the origin is set before the ROI is added.
       */
      private void displaySecondaryEdgePoints()
      {
         // Retrieve the measured point lists

         WTPoint[] wtPoints = wtEdgePointList_.getList();

         ArrayList<Point2D.Double> secondaryPointsArray = new ArrayList<Point2D.Double>();

         try
         {
            String portName = "Number Of Edges Per ROI List";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTIntegerList vtIntList = (VTIntegerList)port.getValue();
               int[] intlist = vtIntList.getAsWTIntegerList().getList();

               // Must have the primary and secondary point counts to display
               // the secondary points
               if ( intlist.length > 1 )
               {
                  int numPrimPoints = intlist[0];
                  int numSecPoints = intlist[1];
                  for ( int i = numPrimPoints; i < numPrimPoints + numSecPoints; i++ )
                     secondaryPointsArray.add( new Point2D.Double( wtPoints[i].getX(), wtPoints[i].getY() ) );
               }
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }

         Point2D[] secondaryVertexPoints = new Point2D[secondaryPointsArray.size()];

         for ( int i = 0; i < secondaryPointsArray.size(); i++ )
            secondaryVertexPoints[i] = secondaryPointsArray.get( i );

         if ( primaryPointListRoi_ != null )
            imagePanel_.roiEditor_.removeROI( primaryPointListRoi_ );
         Color pointColor = Color.MAGENTA;
         secondaryPointListRoi_ = new PolypointROI( secondaryVertexPoints, pointColor );
         secondaryPointListRoi_.setColor( pointColor );
         secondaryPointListRoi_.setOrigin( wtToolOrigin_ );
         imagePanel_.roiEditor_.addROI( secondaryPointListRoi_ );

         // Capture user's selection of connectivity point (currently selected vertex)
         secondaryPointListRoi_.addSelectedEventListener( new SelectedEventListener()
         {
            public void selected( SelectedEvent e )
            {
               // This method is called each time a vertex is selected
               // so bail out if already in the process of setting the endpoint
               if ( !selectingPoint_ )
               {
                  // Same one-based conversion and reentry guard as the primary listener, writing
                  // to the secondary endpoint port.
                  selectingPoint_ = true;
                  PolypointROI selectedROI = (PolypointROI)e.getSource();

                  // The selected point starts counting at 0
                  setSecondaryEndpoint( selectedROI.getSelectedPoint() + 1 );

                  // Ensure the selected vertex is highlighted
                  selectedROI.highlightSelectedPoint();

                  // Clear the selection
                  selectedROI.setSelected( false );

                  selectingPoint_ = false;
               }
            }
         } );

         // The saved endpoint position (one based)
         int index = getSecondaryEndpoint();

         // Clamp the saved endpoint to the number of points found
         if ( secondaryPointListRoi_.getNumberOfVertices() > 0 )
            if ( index > ( secondaryPointListRoi_.getNumberOfVertices() ) )
            {
               // Example: a stored position of 9 with five vertices becomes 5, and
               // setSecondaryEndpoint writes 5 back and runs the tool.
               index = secondaryPointListRoi_.getNumberOfVertices();
               setSecondaryEndpoint( index );
            }

         // Positions below 1, including -1 from a failed read, leave no vertex selected.
         if ( index >= 1 )
         {
            secondaryPointListRoi_.setSelectedPoint( index - 1 );
            secondaryPointListRoi_.highlightSelectedPoint();
            secondaryPointListRoi_.setSelected( false );
         }
         if ( secondaryVertexPoints.length == 0 )
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Line_Gauge_DualROI_Setup_End_Point_Error" ) );
      }

      /**
       * Returns the one-based secondary endpoint position, or -1 when the port is missing or the
       * read fails.
       */
      private int getSecondaryEndpoint()
      {
         int endpoint = -1;

         try
         {
            String portName = "Secondary Endpoint Position";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtPos = (VTInteger)port.getValue();
               endpoint = vtPos.getAsInt();
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }

         return endpoint;
      }

      /**
       * Same as setPrimaryEndpoint, but for the secondary endpoint port.
       */
      private void setSecondaryEndpoint( int index )
      {
         try
         {
            // Update the port value based on the selected vertex
            String portName = "Secondary Endpoint Position";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTInteger( index ) );

               if ( !initializing_ )
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  // Update the distance segment
                  imagePanel_.updateROI( "Distance Segment List" );
               }
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this , true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      // Updates the primary subpixel method based on the selected combo box choice
      private void setPrimarySubpixelMethod()
      {
         // Unlike the other setters, this one writes nothing while initializing_ is set, so combo
         // selections made while ports are being read never reach the port. Otherwise the selected
         // index (0 to 5, in list order) becomes the port value and the tool runs.
         try
         {
            String portName = "Primary Subpixel Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( ( propRef != null ) && !initializing_ )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTInteger( primarySubpixelMethodCombo_.getSelectedIndex() ) );

               imagePanel_.roiEditor_.setWatermarkVisible( false );
               toolInstance_.run();
               imagePanel_.updateROIs();
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      // Updates the secondary subpixel method based on the selected combo box choice
      private void setSecondarySubpixelMethod()
      {
         // Same as setPrimarySubpixelMethod, writing the secondary combo's index to the secondary
         // port.
         try
         {
            String portName = "Secondary Subpixel Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( ( propRef != null ) && !initializing_ )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTInteger( secSubpixelMethodCombo_.getSelectedIndex() ) );

               imagePanel_.roiEditor_.setWatermarkVisible( false );
               toolInstance_.run();
               imagePanel_.updateROIs();
            }
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      private void setUseCenterMeasurement( boolean primary )
      {
         // Passing true targets Primary Use Center with begCenterCheck_; passing false targets
         // Secondary Use Center with endCenterCheck_. The tool is then run and the distance
         // segment redrawn.
         try
         {
            String portName = "";
            boolean use = true;

            if ( primary )
            {
               portName = "Primary Use Center";
               use = begCenterCheck_.isSelected();
            }
            else
            {
               portName = "Secondary Use Center";
               use = endCenterCheck_.isSelected();
            }
            PropertyReference propRef = toolInstance_.getProperty( portName );

            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               port.setValue( new VTBoolean( use ) );
            }
            imagePanel_.roiEditor_.setWatermarkVisible( false );
            toolInstance_.run();
            // Update the distance segment
            imagePanel_.updateROI( "Distance Segment List" );
         }
         catch ( Exception e )
         {
            checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
            checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
         }
      }

      /**
       * Registers each port ROI with the image panel and records its colour in setupROIs_, adding
       * tooltips where the port ROI exists. Orange and cyan match the borders of the primary and
       * secondary sections. Edge Point List is added last through addEdgePointListROI, which also
       * reads the tool origin, and is not recorded in setupROIs_.
       */
      private void createROIs()
      {
         imagePanel_.addROIPortName( "Primary Wide Line ROI", false, Color.ORANGE );
         setupROIs_.put( "Primary Wide Line ROI", Color.ORANGE );
         BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Primary Wide Line ROI" );

         if ( portROI != null )
            portROI.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Prim_ROI_Tooltip" ) );
         imagePanel_.addROIPortName( "Secondary Wide Line ROI", false, Color.CYAN );
         setupROIs_.put( "Secondary Wide Line ROI", Color.CYAN );
         portROI = imagePanel_.getPortROI( "Secondary Wide Line ROI" );
         if ( portROI != null )
            portROI.setToolTipText( Localizer.getString( "Line_Gauge_DualROI_Setup_Sec_ROI_Tooltip" ) );
         imagePanel_.addROIPortName( "Tool Origin", false, Color.RED );
         setupROIs_.put( "Tool Origin", Color.RED );
         imagePanel_.addROIPortName( "Distance Segment List", false, Color.YELLOW );
         setupROIs_.put( "Distance Segment List", Color.YELLOW );

         imagePanel_.addROIPortName( "Step Segment List", false, Color.MAGENTA );
         setupROIs_.put( "Step Segment List", Color.MAGENTA );
         portROI = imagePanel_.getPortROI( "Step Segment List" );
         if ( portROI != null )
            portROI.setToolTipText( Localizer.getString( "Line_Gauge_Setup_Repeat_ROI_Tooltip" ) );
         // Add the edge points magenta ROI
         addEdgePointListROI();
      }

      /**
       * The ROI must be registered and updated before its origin is read; wtToolOrigin_ then holds
       * that origin for the point ROIs. exitCardPanel for the endpoints card calls this to restore
       * the ROI that enterCardPanel removed.
       */
      private void addEdgePointListROI()
      {
         imagePanel_.addROIPortName( "Edge Point List", false, Color.MAGENTA );
         // Generate the edge point list ROI
         imagePanel_.updateROI( "Edge Point List" );

         // Retrieve the tool origin from the edge point list ROI
         wtToolOrigin_ = (WTOrigin)( imagePanel_.getBaseROI( "Edge Point List" ).getOrigin() );
      }

      /**
       * Removes the edge point list ROI from the image panel; on the endpoints card, the clickable
       * point ROIs take its place.
       */
      private void removeEdgePointListROI()
      {
         imagePanel_.removeROIPortName( "Edge Point List" );
      }

      private void addSecondaryLineROI()
      {
      }

      private void removeSecondaryLineROI()
      {
         imagePanel_.removeROIPortName( "Secondary Wide Line ROI" );
      }

      /**
       * Starts from a clean view by hiding every active port ROI and the end step ROI, then shows
       * and configures what the card for ordinal_ needs. ordinal_ must already hold the new card
       * when this is called.
       */
      private void enterCardPanel()
      {
         BaseImagePanel.PortROI portROI = null;

         // Hide all the ROIs.
         for ( int i = 0; i < imagePanel_.activeROIPorts_.size(); i++ )
         {
            portROI = imagePanel_.activeROIPorts_.get( i );
            portROI.setVisible( false );
         }
         repeatMeasurementControl_.showEndStepROI( false );

         // Show the ROIs for the active card panel.
         switch ( ordinal_ )
         {
            // General card: the distance segments, including their false-state segments, are
            // hidden and made read-only; only the tool origin is shown.
            case 0:
               // Hide the distance segment ROI
               portROI = imagePanel_.getPortROI( "Distance Segment List" );
               if ( portROI != null )
               {
                  portROI.setVisible( false );
                  ( (ListROI)portROI.getROI() ).setFalseStateVisible( false );
                  portROI.setEditable( false );
               }

               portROI = imagePanel_.getPortROI( "Tool Origin" );
               if ( portROI != null )
                  portROI.setVisible( true );

               // Update the ROIs
               imagePanel_.updateROIs();

               try
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );
               }
               catch ( Exception e )
               {
                  displayErrorMessage( e.getMessage() );
               }
               break;
            // Lines card: both wide line ROIs are visible and editable, while edge points and step
            // segments are visible but read-only. A run then brings the edge points up to date
            // with the current ROIs, and the end step ROI is shown.
            case 1:
               portROI = imagePanel_.getPortROI( "Primary Wide Line ROI" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  portROI.setEditable( true );
               }

               portROI = imagePanel_.getPortROI( "Secondary Wide Line ROI" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  portROI.setEditable( true );
               }

               portROI = imagePanel_.getPortROI( "Edge Point List" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  portROI.setEditable( false );
               }
               portROI = imagePanel_.getPortROI( "Step Segment List" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  portROI.setEditable( false );
               }

               // Display the origin if it is not at (0,0) position
               if ( showToolOriginValue() )
               {
                  portROI = imagePanel_.getPortROI( "Tool Origin" );

                  if ( portROI != null )
                     portROI.setVisible( true );
               }

               // Update the ROIs
               imagePanel_.updateROIs();

               // This allows edge point ROI to follow tool origin
               BaseROI list = imagePanel_.getBaseROI( "Edge Point List" );
               // Without an edge point list ROI, a default origin is used for later point ROIs.
               if ( list != null )
                  wtToolOrigin_ = (WTOrigin)list.getOrigin();
               else
                  wtToolOrigin_ = new WTOrigin();

               try
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();
               }
               catch ( Exception e )
               {
                  checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
                  checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
               }

               imagePanel_.updateROIs();

               repeatMeasurementControl_.showEndStepROI();
               break;
            // Endpoints card: distance segments are drawn in yellow for both states, the wide line
            // ROIs become read-only, and the edge point list ROI is removed so the clickable point
            // ROI can replace it. After the run, the edge points are reloaded and the beginning
            // button is selected and clicked, so selectEndpoint builds the primary point ROI.
            case 2:

               portROI = imagePanel_.getPortROI( "Distance Segment List" );
               if ( portROI != null )
               {
                  ( (ListROI)portROI.getROI() ).setFalseStateColor( Color.YELLOW );
                  ( (ListROI)portROI.getROI() ).setTrueStateColor( Color.YELLOW );

                  portROI.setVisible( true );
                  portROI.setEditable( false );
                  ( (ListROI)portROI.getROI() ).setSelectable( false );
               }

               // Remove the edge point list ROI
               removeEdgePointListROI();

               portROI = imagePanel_.getPortROI( "Primary Wide Line ROI" );
               if ( portROI != null )
                  portROI.setEditable( false );

               portROI = imagePanel_.getPortROI( "Secondary Wide Line ROI" );
               if ( portROI != null )
                  portROI.setEditable( false );

               portROI = imagePanel_.getPortROI( "Step Segment List" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  ( (ListROI)portROI.getROI() ).setFalseStateVisible( true );
                  portROI.setEditable( false );
               }

               // Display the origin if it is not at (0,0) position
               if ( showToolOriginValue() )
               {
                  portROI = imagePanel_.getPortROI( "Tool Origin" );
                  if ( portROI != null )
                     portROI.setVisible( true );
               }

               // Update the ROIs
               imagePanel_.updateROIs();

               try
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();

                  // Update the remaining ROIs
                  imagePanel_.updateROIs();
               }
               catch ( Exception e )
               {
                  checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
                  checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
               }

               try
               {
                  // Retrieve the edge point list
                  String portName = "Edge Point List";
                  PropertyReference propRef = toolInstance_.getProperty( portName );

                  if ( propRef != null )
                  {
                     Port1 port = (Port1)propRef.getProperty();
                     VTPointList vtList = (VTPointList)port.getValue();
                     wtEdgePointList_ = (WTPointList)vtList.getAsWTBase();
                  }
               }
               catch ( Exception e )
               {
                  LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
               }
               // setSelected ensures the beginning button is the selected one before doClick fires
               // its listener, so selectEndpoint always takes the primary branch here.
               begPointRB_.setSelected( true );
               begPointRB_.doClick();
               break;

            // Tolerance card: run the tool, show the origin if it has moved, and refresh the
            // distance and pass/fail text. Segments are then drawn red for the false state and in
            // the pass colour for the true state, and are selectable. The scale factor, train
            // distance and factor list are reloaded from their ports.
            case 3:

               try
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );

                  toolInstance_.run();
               }
               catch ( Exception e )
               {
                  checkForROIOffImage( e, "Primary Wide Line ROI", LineGaugeDualROISetup.this, true );
                  checkForROIOffImage( e, "Secondary Wide Line ROI", LineGaugeDualROISetup.this, false, 2 );
               }

               // Display the origin if it is not at (0,0) position
               if ( showToolOriginValue() )
               {
                  portROI = imagePanel_.getPortROI( "Tool Origin" );
                  if ( portROI != null )
                     portROI.setVisible( true );
               }
               // Update distance segment and pass/fail messages
               repeatMeasurementControl_.getDistance();
               repeatMeasurementControl_.displayPassFailResults();

               portROI = imagePanel_.getPortROI( "Distance Segment List" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  ( (ListROI)portROI.getROI() ).setFalseStateVisible( true );
                  ( (ListROI)portROI.getROI() ).setFalseStateColor( Color.RED );
                  ( (ListROI)portROI.getROI() ).setTrueStateColor( BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR );
                  portROI.setEditable( false );
                  ( (ListROI)portROI.getROI() ).setSelectable( true );
               }

               // Get the port fields
               getScaleFactor();
               getTrainDistance();

               // Refresh the scale factor list
               repeatMeasurementControl_.getScaleFactorList();
               imagePanel_.updateROIs();

               repeatMeasurementControl_.showEndStepROI( false );
               break;
            // Display card: the table is rebuilt only on the first visit after enterPanel; port
            // values and ROIs are refreshed on every visit.
            case 4:
               // Update the display panel
               if ( !displaySetupInitialized_ )
               {
                  displayPanel_.updateTable( toolInstance_ );
                  displaySetupInitialized_ = true;
               }
               displayPanel_.updatePortValues();
               displayPanel_.updateROIs( toolExecutionState_ );
               imagePanel_.updateROIs();
               repeatMeasurementControl_.displayPassFailResults();
               try
               {
                  // Remove the watermark
                  imagePanel_.roiEditor_.setWatermarkVisible( false );
               }
               catch ( Exception e )
               {
                  displayErrorMessage( e.getMessage() );
               }
               break;
         }
      }

      /**
       * Undoes what enterCardPanel set up for the card in ordinal_, so it must run before ordinal_
       * changes. Cards 0 and 4 need no cleanup.
       */
      private void exitCardPanel()
      {
         switch ( ordinal_ )
         {
            case 1:
            {
               // Hide the end step ROI without erasing its last location
               LineROI endROI = (LineROI)imagePanel_.getNonPortROI( "End Step ROI" );
               repeatMeasurementControl_.showEndStepROI( false );
               break;
            }
            // Both point ROIs are removed and the edge point list ROI is restored, returning the
            // image panel to the state the other cards expect.
            case 2:
               // Remove the primary and secondary edge point ROIs
               if ( primaryPointListRoi_ != null )
                  imagePanel_.roiEditor_.removeROI( primaryPointListRoi_ );
               if ( secondaryPointListRoi_ != null )
                  imagePanel_.roiEditor_.removeROI( secondaryPointListRoi_ );
               // Restore the edge point list ROI
               addEdgePointListROI();
               break;
            // A field that still has focus has not yet fired its focus-lost handler, so its value
            // is written here. initializing_ is raised meanwhile, so the value reaches the port
            // without running or training the tool.
            case 3:
               // If any of the tolerance fields or the train
               // distance need to be updated, first do so
               if ( !initializing_ )
               {
                  initializing_ = true;
                  if ( ( enterPlusText_.hasFocus() ) || ( enterMinusText_.hasFocus() ) || ( enterNominalText_.hasFocus() ) )
                     setDistanceTolerance();
                  else
                     if ( enterTrainDistanceText_.hasFocus() )
                        setTrainDistance();
                  initializing_ = false;
               }
               break;
         }
      }

      /**
       * Rebuilds the panel on entry: default ROIs for a new tool, every control reread from its
       * port, all ROIs hidden, then the tab for ordinal_ clicked so that actionPerformed enters
       * that card. initializing_ stays true throughout, so listener and setter runs are suppressed
       * along the way; enterCardPanel still runs the tool itself.
       */
      public void enterPanel()
      {
         initializing_ = true;

         // Rebuild the display panel table the next time it is shown
         displaySetupInitialized_ = false;

         super.enterPanel();

         // Show the image values.
         showImageValues();

         // Set the default ROIs.
         if ( newTool_ )
         {
            try
            {
               String portName = "Primary Wide Line ROI";
               LineGaugeDualROISetup.this.setupPanel_.displayDefaultROI( portName, LineGaugeDualROISetup.this, 4 );
            }
            catch ( Exception e )
            {
               LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
            }
            try
            {
               String portName = "Secondary Wide Line ROI";
               // newTool_ is cleared only when the secondary default ROI is displayed; the outcome
               // for the primary default does not affect it.
               if ( LineGaugeDualROISetup.this.setupPanel_.displayDefaultROI( portName, LineGaugeDualROISetup.this, 5 ) )
                  newTool_ = false;
            }
            catch ( Exception e )
            {
               LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
            }
         }

         // Ports are read before the ROIs are hidden and the card is entered, so each card starts
         // from current port values.
         readToolInputs();
         getDistanceTolerance();
         // Update the distance and the pass/fail status
         repeatMeasurementControl_.getDistance();
         getTrainDistance();
         getScaleFactor();

         BaseImagePanel.PortROI portROI = null;
         // Hide all the ROIs.
         for ( int i = 0; i < imagePanel_.activeROIPorts_.size(); i++ )
         {
            portROI = imagePanel_.activeROIPorts_.get( i );
            portROI.setVisible( false );
         }

         // Enter the general panel.
         generalPane_.enterPanel();

         // Enter the card panel.
         boolean imageOK = LineGaugeDualROISetup.this.isValidImageInPort();

         // Without a valid image, the general card is forced and the image-dependent tabs are
         // disabled.
         if ( !( imageOK ) )
         {
            ordinal_ = 0;
            linesRB_.setEnabled( false );
            endpointsRB_.setEnabled( false );
            toleranceRB_.setEnabled( false );
         }
         else
         {
            // Enable button bar.
            linesRB_.setEnabled( true );
            endpointsRB_.setEnabled( true );
            toleranceRB_.setEnabled( true );
         }

         // Show panel based on ordinal
         switch ( ordinal_ )
         {
            // Each doClick goes through actionPerformed, which first exits the card in ordinal_
            // and then enters the same card again, so that card's cleanup runs once before its
            // setup.
            case 0:
               generalRB_.doClick();
               break;
            // After the lines card is entered, the wide line and edge point ROIs are shown again
            // and redrawn.
            case 1:
               linesRB_.doClick();

               // Show the primary ROI, secondary ROI, and the edge point list ROI
               portROI = imagePanel_.getPortROI( "Primary Wide Line ROI" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  portROI.setEditable( true );
               }

               portROI = imagePanel_.getPortROI( "Secondary Wide Line ROI" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  portROI.setEditable( true );
               }

               portROI = imagePanel_.getPortROI( "Edge Point List" );
               if ( portROI != null )
               {
                  portROI.setVisible( true );
                  portROI.setEditable( false );
               }
               // Update the ROIs
               imagePanel_.updateROIs();

               break;
            case 2:
               endpointsRB_.doClick();
               break;
            case 3:
               toleranceRB_.doClick();
               break;
            case 4:
               displayRB_.doClick();
               break;
         }
         initializing_ = false;
      }

      /**
       * Copies each port into its control, each in its own try block so one failing port does not
       * stop the rest. The colour ports must be read before the threshold ports, because which end
       * of the range scrollbar holds the threshold depends on the Bright button's state.
       * updatePatchedState then marks each control whose port is patched.
       */
      private void readToolInputs()
      {
         try
         {
            // Update the repeat measurement controls
            repeatMeasurementControl_.refresh();

            String primObjectColorPortName = "Primary Blob Color To Find";
            PropertyReference propRef = toolInstance_.getProperty( primObjectColorPortName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
               // A value of 0 selects Bright and any other value selects Dark, matching the 0 and
               // 1 that setPrimaryObjectColor writes.
               if ( wtLevel.getVal() == 0 )
                  primBrightRB_.setSelected( true );
               else
                  primDarkRB_.setSelected( true );

               updatePatchedState( primBrightRB_, port.isPatched(), Localizer.getString( "Bright" ) );
               updatePatchedState( primDarkRB_, port.isPatched(), Localizer.getString( "Dark" ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String secObjectColorPortName = "Secondary Blob Color To Find";
            PropertyReference propRef = toolInstance_.getProperty( secObjectColorPortName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
               if ( wtLevel.getVal() == 0 )
                  secBrightRB_.setSelected( true );
               else
                  secDarkRB_.setSelected( true );
               updatePatchedState( secBrightRB_, port.isPatched(), Localizer.getString( "Bright" ) );
               updatePatchedState( secDarkRB_, port.isPatched(), Localizer.getString( "Dark" ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Primary Blob Threshold Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

               if ( wtLevel.getVal() == 0 )
               {
                  primAdjCheck_.setSelected( false );
                  primThresholdPanel_.setVisible( false );
               }
               else
               {
                  primAdjCheck_.setSelected( true );
                  primThresholdPanel_.setVisible( true );
               }
               updatePatchedState( primAdjCheck_, port.isPatched(), Localizer.getString( "Adjustable_Threshold" ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Secondary Blob Threshold Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

               if ( wtLevel.getVal() == 0 )
               {
                  secAdjCheck_.setSelected( false );
                  secThresholdPanel_.setVisible( false );
               }
               else
               {
                  secAdjCheck_.setSelected( true );
                  secThresholdPanel_.setVisible( true );
               }
               updatePatchedState( secAdjCheck_, port.isPatched(), Localizer.getString( "Adjustable_Threshold" ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Primary Fixed Blob Threshold Percentage";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTReal vtLevel = (VTReal)port.getValue();
               WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();

               // Set either the lower or upper range value based
               // on the currently selected black/white mode
               if ( primBrightRB_.isSelected() )
               {
                  // Example: a port value of 35 with Bright selected gives mode 2 with minimum 35;
                  // with Dark selected, it gives mode 1 with maximum 35. The scrollbar bounds then
                  // come from the port's own minimum and maximum.
                  primaryThresholdRangeScroll_.setRangeMode( 2 );
                  primaryThresholdRangeScroll_.setMinRange( wtLevel.getVal() );
               }
               else
               {
                  primaryThresholdRangeScroll_.setRangeMode( 1 );
                  primaryThresholdRangeScroll_.setMaxRange( wtLevel.getVal() );
               }
               primaryThresholdRangeScroll_.setRangeScrollMin( wtLevel.getMin() );
               primaryThresholdRangeScroll_.setRangeScrollMax( wtLevel.getMax() );
               updatePatchedState( primaryThresholdRangeScroll_, port.isPatched() );
               // Enabled explicitly only for an unpatched port, after updatePatchedState has
               // applied the patched appearance.
               if ( !( port.isPatched() ) )
                  primaryThresholdRangeScroll_.setEnabled( true );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Secondary Fixed Blob Threshold Percentage";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTReal vtLevel = (VTReal)port.getValue();
               WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();

               // Set either the lower or upper range value based
               // on the currently selected black/white mode
               if ( secBrightRB_.isSelected() )
               {
                  secondaryThresholdRangeScroll_.setRangeMode( 2 );
                  secondaryThresholdRangeScroll_.setMinRange( wtLevel.getVal() );
               }
               else
               {
                  secondaryThresholdRangeScroll_.setRangeMode( 1 );
                  secondaryThresholdRangeScroll_.setMaxRange( wtLevel.getVal() );
               }

               secondaryThresholdRangeScroll_.setRangeScrollMin( wtLevel.getMin() );
               secondaryThresholdRangeScroll_.setRangeScrollMax( wtLevel.getMax() );
               updatePatchedState( secondaryThresholdRangeScroll_, port.isPatched() );
               if ( !( port.isPatched() ) )
                  secondaryThresholdRangeScroll_.setEnabled( true );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Primary Noise Level";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

               // The minimum and maximum are set before the value, so the value is not clamped to
               // the slider's previous range.
               primSensitivitySlider_.setMinimum( wtLevel.getMin() );
               primSensitivitySlider_.setMaximum( wtLevel.getMax() );
               primSensitivitySlider_.setValue( wtLevel.getVal() );
               updatePatchedState( primSensitivitySlider_, port.isPatched() );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Secondary Noise Level";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

               secSensitivitySlider_.setMinimum( wtLevel.getMin() );
               secSensitivitySlider_.setMaximum( wtLevel.getMax() );
               secSensitivitySlider_.setValue( wtLevel.getVal() );
               updatePatchedState( secSensitivitySlider_, port.isPatched() );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String primObjectColorPortName = "Distance Type";
            PropertyReference propRef = toolInstance_.getProperty( primObjectColorPortName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

               // A value of 0 selects Euclidean, 1 selects absolute X, and anything else selects
               // absolute Y.
               if ( wtLevel.getVal() == 0 )
                  euclideanRB_.setSelected( true );
               else
                  if ( wtLevel.getVal() == 1 )
                     absXRB_.setSelected( true );
                  else
                     absYRB_.setSelected( true );

               updatePatchedState( euclideanRB_, port.isPatched(), Localizer.getString( "Line_Gauge_Setup_Meas_Euclidean_Label" ) );
               updatePatchedState( absXRB_, port.isPatched(), Localizer.getString( "Line_Gauge_Setup_Meas_AbsX_Label" ) );
               updatePatchedState( absYRB_, port.isPatched(), Localizer.getString( "Line_Gauge_Setup_Meas_AbsY_Label" ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Primary Use Center";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTBoolean vtBoolean = (VTBoolean)port.getValue();
               WTBoolean wtBoolean = (WTBoolean)vtBoolean.getAsWTBase();
               begCenterCheck_.setSelected( wtBoolean.getVal() );
               updatePatchedState( begCenterCheck_, port.isPatched(), Localizer.getString( "Line_Gauge_DualROI_Setup_Prim_Use_Center_Label" ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            String portName = "Secondary Use Center";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTBoolean vtBoolean = (VTBoolean)port.getValue();
               WTBoolean wtBoolean = (WTBoolean)vtBoolean.getAsWTBase();
               endCenterCheck_.setSelected( wtBoolean.getVal() );
               updatePatchedState( endCenterCheck_, port.isPatched(), Localizer.getString( "Line_Gauge_DualROI_Setup_Sec_Use_Center_Label" ) );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            // Retrieve the subpixel method
            String portName = "Primary Subpixel Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
               // The stored integer serves as both the combo index and the index into the labels
               // array, following the order set in the constructor.
               updatePatchedStateCombo( primarySubpixelMethodCombo_, port.isPatched(), wtLevel.getVal(), primarySubpixelMethodComboItems_ );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
         try
         {
            // Retrieve the subpixel method
            String portName = "Secondary Subpixel Method";
            PropertyReference propRef = toolInstance_.getProperty( portName );
            if ( propRef != null )
            {
               Port1 port = (Port1)propRef.getProperty();
               VTInteger vtLevel = (VTInteger)port.getValue();
               WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
               updatePatchedStateCombo( secSubpixelMethodCombo_, port.isPatched(), wtLevel.getVal(), secSubpixelMethodComboItems_ );
            }
         }
         catch ( Exception e )
         {
            LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
         }
      }

      /**
       * Order: base exit, end step ROI removal, cleanup of the current card, general pane exit,
       * then a notification carrying this panel. ordinal_ is left unchanged, so the next
       * enterPanel reopens the same card.
       */
      public void exitPanel()
      {
         super.exitPanel();

         // Remove the end step ROI if not yet written out
         repeatMeasurementControl_.removeEndROI();

         // Cleanup active card panel.
         exitCardPanel();
         // Exit the general panel.
         generalPane_.exitPanel();
         setupNotifier_.fireNotification( 4, this );
      }

      /**
       * Tab buttons run exitCardPanel for the old ordinal, set the new ordinal, run
       * enterCardPanel, then show the card; the order matters because both card methods switch on
       * ordinal_. Example: moving from tolerance to lines, exitCardPanel first flushes any focused
       * tolerance field as card 3, then enterCardPanel sets up card 1.
       */
      public void actionPerformed( ActionEvent event )
      {
         Object source = event.getSource();

         if ( source == generalRB_ )
         {
            exitCardPanel();
            ordinal_ = 0;
            enterCardPanel();
            cardlayout_.show( lowerHalf_, generalTag_ );
         }
         else
            if ( source == linesRB_ )
            {
               exitCardPanel();
               ordinal_ = 1;
               enterCardPanel();
               cardlayout_.show( lowerHalf_, linesTag_ );
            }
            else
               if ( source == endpointsRB_ )
               {
                  exitCardPanel();
                  ordinal_ = 2;
                  enterCardPanel();
                  cardlayout_.show( lowerHalf_, endpointsTag_ );
               }
               else
                  if ( source == toleranceRB_ )
                  {
                     exitCardPanel();
                     ordinal_ = 3;
                     enterCardPanel();
                     cardlayout_.show( lowerHalf_, toleranceTag_ );
                  }
                  else
                     if ( source == displayRB_ )
                     {
                        exitCardPanel();
                        ordinal_ = 4;
                        enterCardPanel();
                        cardlayout_.show( lowerHalf_, displayTag_ );
                     }
                     else
                        if ( ( source == enterMinusText_ ) || ( source == enterNominalText_ ) || ( source == enterPlusText_ ) )
                        {
                           setDistanceTolerance();
                        }
                        else
                           if ( source == enterTrainDistanceText_ )
                           {
                              setTrainDistance();
                           }
                           else
                              if ( source == resetScaleFactorButton_ )
                              {
                                 // Clear both the train distance and the scale factor list
                                 resetTrainDistance();
                                 resetScaleFactorList();
                                 // Setting the factor to 1.0 also runs the tool and refreshes the
                                 // tolerance results shown on the card.
                                 setScaleFactor( 1.0 );
                              }
                              else
                                 if ( source == trainButton_ )
                                 {
                                    // Training uses the train distance already stored in its port.
                                    // The tolerance results are refreshed afterwards, and any
                                    // failure is shown as a message.
                                    try
                                    {
                                       ( (TrainableTool1)toolInstance_ ).train();

                                       // Update the display of pass-fail results, distance segment, and scale factor port values
                                       updateTolerancePanelResults();
                                    }
                                    catch ( Exception e )
                                    {
                                       LineGaugeDualROISetup.this.setupPanel_.displayErrorMessage( e.getMessage() );
                                    }
                                 }
      }

      /**
       * Returns true when the origin port's x, y or angle is non-zero, for example (12, 0) with
       * angle 0, or (0, 0) with angle 5. A zero origin, a missing port or a read failure gives
       * false.
       */
      private boolean showToolOriginValue()
      {
         // By default, the tool origin is not shown unless it differs from (0,0) position
         boolean showToolOrigin = false;
         try
         {
            String originPortName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty( originPortName );

            if ( originPropRef != null )
            {
               Port1 originPort = (Port1)originPropRef.getProperty();
               VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
               WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

               if ( ( wtOrigin.getPoint().getX() != 0 ) || ( wtOrigin.getPoint().getY() != 0 ) || ( wtOrigin.getAngle() != 0 ) )
                  showToolOrigin = true;
            }
         }
         catch ( Exception e )
         {
            displayErrorMessage( e.getMessage() );
         }

         return showToolOrigin;
      }

   }

   /**
    * Extends the base setup chunk with the info tab ordinal and two pseudocolour flags. They are
    * appended after the base fields and read back in the same order.
    */
   public class ToolSetupChunk_ extends ToolSetupChunk
   {
      /**
       * Default values used when a chunk lacks these fields or is not version 1.
       */
      protected int infoOrdinal_ = 0;
      protected boolean pseudocolorEnabledPrimary_ = false;
      protected boolean pseudocolorEnabledSecondary_ = false;

      @Override
      public String getChunkString()
      {
         // Example: with base string S, info ordinal 2 and flags false and true, the result is
         // S:2:false:true.
         String chunkString = super.getChunkString();
         Integer infoOrdinal = new Integer( infoOrdinal_ );
         Boolean pseudocolorEnabledPrimary = new Boolean( pseudocolorEnabledPrimary_ );
         Boolean pseudocolorEnabledSecondary = new Boolean( pseudocolorEnabledSecondary_ );
         String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + pseudocolorEnabledPrimary.toString() + ":" + pseudocolorEnabledSecondary.toString();

         return customChunkString;
      }

      @Override
      protected void create( String chunkString )
      {
         // The extra fields are read only when the base left a tokenizer and the version is 1.
         // Each field is optional, so a shorter chunk keeps the defaults for the rest. A token
         // that is not an integer makes new Integer throw NumberFormatException. The Boolean
         // tokens are true only for "true", ignoring case.
         super.create( chunkString );

         if ( ( strTok_ != null ) && ( version_ == 1 ) )
         {
            if ( strTok_.hasMoreTokens() )
            {
               // The first extra token goes to infoOrdinal_; the two pseudocolour flags follow in
               // the order getChunkString writes them.
               Integer setupOrdinal = new Integer( strTok_.nextToken().trim() );
               infoOrdinal_ = setupOrdinal.intValue();
            }
            if ( strTok_.hasMoreTokens() )
            {
               Boolean pseudocolorEnabled = new Boolean( strTok_.nextToken().trim() );
               pseudocolorEnabledPrimary_ = pseudocolorEnabled.booleanValue();
            }
            if ( strTok_.hasMoreTokens() )
            {
               Boolean pseudocolorEnabled = new Boolean( strTok_.nextToken().trim() );
               pseudocolorEnabledSecondary_ = pseudocolorEnabled.booleanValue();
            }
         }
      }

      int getInfoOrdinal()
      {
         return infoOrdinal_;
      }

      void setInfoOrdinal( int ordinal )
      {
         infoOrdinal_ = ordinal;
      }
   }
}

/*
 * Shows a read-only summary of a wide-line edge-point find tool: a static port list describes its
 * ports, and an inner panel copies port values into disabled Swing controls and image overlays.
 * Values come from the live ports when enterPanel passes null to each getter, or from a hashtable
 * keyed by fullToolName_ plus the port name when imageChanged runs. enterPanel calls getLineType
 * first to set usingWideLineList_, which then picks the line overlay that getLineSegment fills and
 * enterCardPanel shows. getBlobColor runs before getBlobThresholdPercent because the threshold
 * display reads the selected polarity button.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.LineListROI;
import roieditor.LineROI;
import roieditor.PolypointROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VTWideLineSegmentList;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime side of the tool: the base class receives the tool and notifier, and this class supplies
 * the summary panel shown for it.
 */
public class WideEdgePointFindRuntime extends BaseToolRuntime
{
   public WideEdgePointFindRuntime(Tool1 tool, SetupNotifier setupNotifier)
   {
      super(tool, setupNotifier);

      // The panel is built only after the base constructor has run. The panel constructor itself
      // calls getToolOutput to get its port description.
      runtimePanel_ = new WideEdgePointFindSummaryPanel(tool, setupNotifier);
   }

   /**
    * Builds the tool's port description. Every name given here is looked up again, as the same
    * literal string, by createROIs, enterCardPanel and the getters below. Renaming a port here
    * without changing those strings leaves the matching control or overlay never updated, because
    * each lookup just returns null.
    */
   static ToolSetupSupport.ToolOutput getToolOutput()
   {
      ToolSetupSupport.ToolOutput toolOutput =
         ToolSetupSupport.createToolOutput(80);

      // Read by showImageValues and pushed into imagePanel_ as the background image.
      toolOutput.addPort("Input Image",
                         DataType.kImage,false);
      // ROIs (input and output):
      toolOutput.addPort("Tool Origin",
                         DataType.kOrigin,false);                         
      // Points found by the tool. getEdgeTransitions draws them as the cyan overlay.
      toolOutput.addPort("Edge Transitions List",
                         DataType.kPointList,false);
      // Single-line region. It is used when the list port holds no entries; getLineType makes that
      // choice.
      toolOutput.addPort("Wide Line ROI",
                         DataType.kWideLineSegment,false);
      // List of wide lines. A non-empty list makes getLineType switch the panel to list mode with
      // a green border.
      toolOutput.addPort("Wide Line ROI List",
                         DataType.kWideLineSegmentList,false);
      // Polarity flag. getBlobColor selects Bright for a value of 0 and Dark for any other value.
      toolOutput.addPort("Blob Color To Find",
                         DataType.kInteger,false);
      // A value of 0 clears the Adjustable Threshold box and hides the threshold panel. Any other
      // value checks the box and shows the panel.
      toolOutput.addPort("Blob Threshold Method",
                         DataType.kInteger,false);
      // Real value whose own min and max also set the bounds of the threshold range bar.
      toolOutput.addPort("Fixed Blob Threshold Percentage",
                         DataType.kReal,false);
      // Integer whose min and max replace the slider's 0..4 range when it is displayed.
      toolOutput.addPort("Noise Level",
                         DataType.kInteger,false);
      // Integer handed, with subpixelMethodComboItems_, to updatePatchedStateCombo.
      toolOutput.addPort("Subpixel Method",
                         DataType.kInteger,false);
      // Integer handed, with subpixelPositionComboItems_, to updatePatchedStateCombo.
      toolOutput.addPort("Subpixel Position",
                         DataType.kInteger,false);
      // Integer handed, with edgePatternComboItems_, to updatePatchedStateCombo.
      toolOutput.addPort("Edge Pattern",
                         DataType.kInteger,false);
      // Shown as plain decimal text in maxEdgesText_.
      toolOutput.addPort("Maximum Number Of Edges To Find",
                         DataType.kInteger,false);

      return toolOutput;
   }

   /**
    * Summary panel. Its controls only display values and never write them back. The combos are the
    * one exception: they are enabled while their port is patched.
    */
   class WideEdgePointFindSummaryPanel extends BaseRuntimePanel
   {
      private ConsoleUtils consoleUtils_              = ConsoleUtils.getInstance();
      private boolean      pseudocolorEnabled_;
      /**
       * Set true while the constructor or enterPanel is filling controls, and back to false when
       * that work is done.
       */
      private boolean      initializing_              = true;
      /**
       * Selects which card enterCardPanel shows. Only card 0 makes any overlays visible; any other
       * ordinal leaves them all hidden.
       */
      private int          ordinal_;
   
      /**
       * Bright and dark are grouped in one ButtonGroup, so selecting one deselects the other.
       */
      private JRadioButton brightRB_;
      private JRadioButton darkRB_;
      private JCheckBox    adjCheck_;
      private JSlider      sensitivitySlider_;
      /**
       * Shows the fixed threshold percentage. Whether it is set as a lower or an upper bound
       * depends on the polarity selected.
       */
      private RangeScrollBar thresholdRangeScroll_;
      private JComboBox subpixelMethodCombo_;
      /**
       * Holds the same six strings as the method combo, in the same order. If the combo's vector
       * is reordered, this array must be reordered with it.
       */
      private String []  subpixelMethodComboItems_;
      private JComboBox subpixelPositionCombo_;
      private String []  subpixelPositionComboItems_;
      private JComboBox edgePatternCombo_;
      private String []  edgePatternComboItems_;
      private JTextField maxEdgesText_;
      /**
       * Its visibility follows the Blob Threshold Method port. It stays hidden while that value is
       * 0.
       */
      private JPanel       thresholdPanel_;
      /**
       * False until getLineType finds a non-empty wide-line list. imageChanged does not recompute
       * it, so it keeps the value set by the last enterPanel.
       */
      private boolean      usingWideLineList_; 

      /**
       * Titled container for every control row. getLineType swaps its border between orange and
       * green.
       */
      private JPanel roiSection_;

      /**
       * Default slider range ends. The label table puts "More" at 0 and "Less" at 4, and leaves
       * levels 1 to 3 blank.
       */
      private static final int NO_NOISE_LEVEL       = 0;
      private static final int LOW_NOISE_LEVEL      = 1;
      private static final int MED_NOISE_LEVEL      = 2;
      private static final int HIGH_NOISE_LEVEL     = 3;
      private static final int VERY_HIGH_NOISE_LEVEL= 4;
   

      /**
       * Builds the whole panel. Ports are set and both halves are added before createROIs
       * registers overlays on imagePanel_. The rows are then stacked into roiSection_, and the
       * result goes into lowerHalf_.
       */
      WideEdgePointFindSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
      {
         // Invoke the BaseRuntimePanel constructor
         super(tool, setupNotifier);
      
         this.toolRuntimePorts_ = getToolOutput();
      
         addPanelUpperHalf();
         addPanelLowerHalf();
      
         createROIs();

         // A new JPanel uses FlowLayout by default, which is what makes the cast on the next line
         // valid.
         JPanel outerRoiSection = new JPanel();
         {
            ((FlowLayout)outerRoiSection.getLayout()).setAlignment(FlowLayout.LEFT);

            Color roiColor = Color.ORANGE;

            roiSection_ = new JPanel();
            roiSection_.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)roiSection_.getLayout()).setAlignment(0);
            // Fixed pixel sizes are applied only when the tool's own fonts are in use. With the
            // system font, layout sizes come from the components instead.
            if(!ToolSetupSupport.useSystemFont())
               roiSection_.setPreferredSize(new Dimension(440, 190));
            Font borderFont = roiSection_.getFont();
            if(!ToolSetupSupport.useSystemFont())
               borderFont = BOLD_FONT;
            // The orange line matches the colour of the single-line overlay. getLineType later
            // rebuilds this border, with different inner insets, each time the panel is entered.
            CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
               BorderFactory.createTitledBorder(BorderFactory.createLineBorder(roiColor),
                                                Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_BorderTitle"),
	                                        TitledBorder.LEFT,
					        TitledBorder.TOP,
					        borderFont,
                                                Color.BLACK),
               new EmptyBorder(0, 0, 0, 5));
            roiSection_.setBorder(roiBorder);
            outerRoiSection.add(roiSection_);
            // Negative insets pull the section slightly outward so it sits flush with its
            // neighbours.
            outerRoiSection.setBorder(new EmptyBorder(-2,-2,0,3));
         }

         // First row: the polarity label, the two radio buttons and the threshold-mode checkbox.
         JPanel findObjPanel = new JPanel();
         {
            ((FlowLayout)findObjPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            findObjPanel.setBorder(new EmptyBorder(-8, -2, -8, 0));
            
            JLabel findObjLabel = new JLabel(Localizer.getString("Wide_Edge_Point_Find_Setup_Find_Objects"));
            if(!ToolSetupSupport.useSystemFont())
               findObjLabel.setFont(PLAIN_FONT);
            findObjLabel.setToolTipText(Localizer.getString("Wide_Edge_Point_Find_Setup_Find_Objects_Tooltip"));
            
            brightRB_ = new JRadioButton(Localizer.getString("Bright"));
            if(!ToolSetupSupport.useSystemFont())
               brightRB_.setFont(PLAIN_FONT);
      
            darkRB_   = new JRadioButton(Localizer.getString("Dark"));
            if(!ToolSetupSupport.useSystemFont())
               darkRB_.setFont(PLAIN_FONT);
            
            adjCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
            if(!ToolSetupSupport.useSystemFont())
               adjCheck_.setFont(PLAIN_FONT);
            adjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
            
            // Add search polarity radio buttons to a group
            ButtonGroup findButtonGroup = new ButtonGroup();
            findButtonGroup.add(brightRB_);
            findButtonGroup.add(darkRB_);
         
            findObjPanel.add(findObjLabel);
            findObjPanel.add(brightRB_);
            findObjPanel.add(darkRB_);
            findObjPanel.add( Box.createHorizontalStrut( 13 ) );
            findObjPanel.add(adjCheck_);
            findObjPanel.add( Box.createHorizontalStrut( 4 ) );
            
            roiSection_.add(findObjPanel);
         }
         
         // Second row: the noise sensitivity panel on the left, then the threshold percentage
         // panel.
         JPanel controlsPanel = new JPanel();
         
         controlsPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
         ((FlowLayout)controlsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         
         roiSection_.add(controlsPanel);
         
         // Titled holder for the range bar. getBlobThreshold hides or shows this whole panel.
         thresholdPanel_ = new JPanel();
         thresholdPanel_.setLayout(new BorderLayout());
         Font borderPlainFont = thresholdPanel_.getFont();
         if(!ToolSetupSupport.useSystemFont())
            borderPlainFont = PLAIN_FONT;
         thresholdPanel_.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
            Localizer.getString( "Wide_Edge_Point_Find_Setup_Threshold_Percent" ),
            TitledBorder.LEFT,
            TitledBorder.TOP,
            borderPlainFont, Color.BLACK ) );
         thresholdPanel_.setToolTipText( Localizer.getString( "Wide_Edge_Point_Find_Setup_Threshold_Percent_Tooltip" ) );
         thresholdRangeScroll_ = new RangeScrollBar();
         thresholdRangeScroll_.setPrecision(1);
         if(!ToolSetupSupport.useSystemFont())
            thresholdRangeScroll_.setPreferredSize(new Dimension(185, 50));
         if(!ToolSetupSupport.useSystemFont())
            thresholdRangeScroll_.setTextFont(PLAIN_FONT);
         thresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
         thresholdRangeScroll_.setTrackBackground(Color.WHITE);
         thresholdPanel_.add( thresholdRangeScroll_, BorderLayout.CENTER );
         
         JPanel sensitivityPanel = new JPanel();
         sensitivityPanel.setLayout( new BorderLayout() );
         sensitivityPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
            Localizer.getString( "Noise_Sensitivity" ),
            TitledBorder.LEFT,
            TitledBorder.TOP,
            borderPlainFont,
            Color.BLACK ) );
         sensitivityPanel.setToolTipText( Localizer.getString( "Noise_Sensitivity_Tooltip" ) );
         controlsPanel.add(sensitivityPanel);
         
         controlsPanel.add( Box.createHorizontalStrut( 10 ) );
         controlsPanel.add(thresholdPanel_);
         
         // Noise sensitivity slider
         sensitivitySlider_ = new JSlider(NO_NOISE_LEVEL, VERY_HIGH_NOISE_LEVEL);
         sensitivitySlider_.setUI(new SetupSliderUI(sensitivitySlider_));
         if(!ToolSetupSupport.useSystemFont())
            sensitivitySlider_.setPreferredSize(new Dimension(195, 50));
         if(!ToolSetupSupport.useSystemFont())
            sensitivitySlider_.setFont(PLAIN_FONT);
         sensitivitySlider_.setMajorTickSpacing(1);
         sensitivitySlider_.setPaintLabels(true);
         sensitivitySlider_.setPaintTicks(true);
         sensitivitySlider_.setSnapToTicks(true);
         // Create hashtable for slider labels
         Hashtable labelTable = new Hashtable(6);
         {
            JLabel more =
               new JLabel(Localizer.getString("More"));
            if(!ToolSetupSupport.useSystemFont())
               more.setFont(PLAIN_FONT);
  
            JLabel less =
               new JLabel(Localizer.getString("Less"));
            if(!ToolSetupSupport.useSystemFont())
               less.setFont(PLAIN_FONT);
      
            labelTable.put(new Integer(NO_NOISE_LEVEL),more);
            labelTable.put(new Integer(LOW_NOISE_LEVEL),new JLabel(""));
            labelTable.put(new Integer(MED_NOISE_LEVEL),new JLabel(""));
            labelTable.put(new Integer(HIGH_NOISE_LEVEL),new JLabel(""));
            labelTable.put(new Integer(VERY_HIGH_NOISE_LEVEL),less);
         }
         sensitivitySlider_.setLabelTable(labelTable);
         sensitivityPanel.add(sensitivitySlider_, BorderLayout.CENTER);
      
         // Third row: the subpixel method combo and the edge pattern combo.
         JPanel controlsPanel1 = new JPanel();
         {
            controlsPanel1.setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)controlsPanel1.getLayout()).setAlignment(FlowLayout.LEFT);
            roiSection_.add(Box.createVerticalStrut(10));  // Space between lines
            roiSection_.add(controlsPanel1);
         
            JLabel subMethodLabel = new JLabel(
               Localizer.getString("Subpixel_Method_Label"));
            if(!ToolSetupSupport.useSystemFont())
               subMethodLabel.setFont(PLAIN_FONT);
            subMethodLabel.setToolTipText(
               Localizer.getString("Subpixel_Method_Tooltip"));
            subMethodLabel.setBorder(new EmptyBorder(0, 0, 0, 2));
            controlsPanel1.add(subMethodLabel);
         
            // Order sets each entry's position in the combo: None first, then 3-, 5-, 7- and
            // 9-point, with 1-point last at position 5.
            Vector methods = new Vector();
            methods.add(Localizer.getString("Subpixel_None"));
            methods.add(Localizer.getString("Subpixel_3_Point"));
            methods.add(Localizer.getString("Subpixel_5_Point"));
            methods.add(Localizer.getString("Subpixel_7_Point"));
            methods.add(Localizer.getString("Subpixel_9_Point"));
            methods.add(Localizer.getString("Subpixel_1_Point"));
            subpixelMethodCombo_ = new JComboBox(methods);
            if(!ToolSetupSupport.useSystemFont())
               subpixelMethodCombo_.setPreferredSize(new Dimension(125, 18));
            if(!ToolSetupSupport.useSystemFont())
               subpixelMethodCombo_.setFont(PLAIN_FONT);
            // Same six localized strings as the vector above, in the same order, passed to
            // updatePatchedStateCombo.
            subpixelMethodComboItems_ = new String[6];
            subpixelMethodComboItems_[0] = 
               Localizer.getString("Subpixel_None");
            subpixelMethodComboItems_[1] = 
               Localizer.getString("Subpixel_3_Point");
            subpixelMethodComboItems_[2] = 
               Localizer.getString("Subpixel_5_Point");
            subpixelMethodComboItems_[3] = 
               Localizer.getString("Subpixel_7_Point");
            subpixelMethodComboItems_[4] = 
               Localizer.getString("Subpixel_9_Point");
            subpixelMethodComboItems_[5] = 
               Localizer.getString("Subpixel_1_Point");
      
            controlsPanel1.add(subpixelMethodCombo_);
         
            JLabel edgePatternLabel = new JLabel(
               Localizer.getString("Edge_Point_Find_Setup_Edge_Pattern_Label"));
            if(!ToolSetupSupport.useSystemFont())
               edgePatternLabel.setFont(PLAIN_FONT);
            edgePatternLabel.setToolTipText(
               Localizer.getString("Edge_Point_Find_Setup_Edge_Pattern_Tooltip"));
            controlsPanel1.add(Box.createHorizontalStrut(15));
            controlsPanel1.add(edgePatternLabel);
         
            // Nine edge patterns. Their order must match edgePatternComboItems_ below entry for
            // entry.
            Vector patterns = new Vector();
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_All_Edges"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_Alt_Rising_Falling_Edges"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_Alt_Falling_Rising_Edges"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_Rising_Only_Edges"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_Falling_Only_Edges"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_Central_Rising_Edge"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_Central_Falling_Edge"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_First_Rising_Edge"));
            patterns.add(Localizer.getString(
                         "Edge_Point_Find_Setup_First_Falling_Edge"));
            edgePatternCombo_ = new JComboBox(patterns);
            if(!ToolSetupSupport.useSystemFont())
               edgePatternCombo_.setPreferredSize(new Dimension(130, 18));
            if(!ToolSetupSupport.useSystemFont())
               edgePatternCombo_.setFont(PLAIN_FONT);
            // Parallel to the patterns vector: entry 0 is All Edges and entry 8 is First Falling
            // Edge.
            edgePatternComboItems_ = new String[9];
         
            edgePatternComboItems_[0] = Localizer.getString(
               "Edge_Point_Find_Setup_All_Edges");
            edgePatternComboItems_[1] = Localizer.getString(
               "Edge_Point_Find_Setup_Alt_Rising_Falling_Edges");
            edgePatternComboItems_[2] = Localizer.getString(
               "Edge_Point_Find_Setup_Alt_Falling_Rising_Edges");
            edgePatternComboItems_[3] = Localizer.getString(
               "Edge_Point_Find_Setup_Rising_Only_Edges");
            edgePatternComboItems_[4] = Localizer.getString(
               "Edge_Point_Find_Setup_Falling_Only_Edges");
            edgePatternComboItems_[5] = Localizer.getString(
               "Edge_Point_Find_Setup_Central_Rising_Edge");
            edgePatternComboItems_[6] = Localizer.getString(
               "Edge_Point_Find_Setup_Central_Falling_Edge");
            edgePatternComboItems_[7] = Localizer.getString(
               "Edge_Point_Find_Setup_First_Rising_Edge");
            edgePatternComboItems_[8] = Localizer.getString(
               "Edge_Point_Find_Setup_First_Falling_Edge");
         
            controlsPanel1.add(edgePatternCombo_);
         }
      
         // Fourth row: the subpixel position combo and the maximum-edges field.
         JPanel controlsPanel2 = new JPanel();
         {
            controlsPanel2.setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)controlsPanel2.getLayout()).setAlignment(FlowLayout.LEFT);
            roiSection_.add(Box.createVerticalStrut(5));  // Space between lines
            roiSection_.add(controlsPanel2);
         
            JLabel subPositionLabel = new JLabel(
               Localizer.getString("Edge_Point_Find_Setup_Subpixel_Position_Label"));
            if(!ToolSetupSupport.useSystemFont())
               subPositionLabel.setFont(PLAIN_FONT);
            subPositionLabel.setToolTipText(
               Localizer.getString("Edge_Point_Find_Setup_Subpixel_Position_Tooltip"));
            controlsPanel2.add(subPositionLabel);
   
            // Three positions, kept in the same order as subpixelPositionComboItems_.
            Vector positions = new Vector();
            positions.add(Localizer.getString(
                          "Edge_Point_Find_Setup_Mid_Step_Edge"));
            positions.add(Localizer.getString(
                          "Edge_Point_Find_Setup_Bottom_Ramp_Edge"));
            positions.add(Localizer.getString(
                          "Edge_Point_Find_Setup_Top_Ramp_Edge"));
         
            subpixelPositionCombo_ = new JComboBox(positions);
            if(!ToolSetupSupport.useSystemFont())
               subpixelPositionCombo_.setPreferredSize(new Dimension(125, 18));
            if(!ToolSetupSupport.useSystemFont())
               subpixelPositionCombo_.setFont(PLAIN_FONT);
            subpixelPositionComboItems_ = new String[3];
         
            subpixelPositionComboItems_[0] = Localizer.getString(
               "Edge_Point_Find_Setup_Mid_Step_Edge");
            subpixelPositionComboItems_[1] = Localizer.getString(
               "Edge_Point_Find_Setup_Bottom_Ramp_Edge");
            subpixelPositionComboItems_[2] = Localizer.getString(
               "Edge_Point_Find_Setup_Top_Ramp_Edge");
         
            controlsPanel2.add(subpixelPositionCombo_);
         
            JLabel maxEdgesLabel = new JLabel(
               Localizer.getString("Edge_Point_Find_Setup_Max_Edges_Label"));
            
            if(!ToolSetupSupport.useSystemFont())
               maxEdgesLabel.setFont(PLAIN_FONT);
            maxEdgesLabel.setToolTipText(
               Localizer.getString("Edge_Point_Find_Setup_Max_Edges_Tooltip"));
            controlsPanel2.add(Box.createHorizontalStrut(68));
            controlsPanel2.add(maxEdgesLabel);
         
            // Has no border, is transparent and is always disabled, so it reads as a right-aligned
            // value label rather than an input.
            maxEdgesText_ = new JTextField();
            maxEdgesText_.setHorizontalAlignment(JTextField.RIGHT);
            
            // With the system font, only the width is fixed at 80 and the height keeps the field's
            // own preferred value.
            if(!ToolSetupSupport.useSystemFont())
               maxEdgesText_.setPreferredSize(new Dimension(60, 18));
            else
               maxEdgesText_.setPreferredSize( new Dimension(80, maxEdgesText_.getPreferredSize().height));
            if(!ToolSetupSupport.useSystemFont())
               maxEdgesText_.setFont(PLAIN_FONT);
            maxEdgesText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            maxEdgesText_.setOpaque(false);
            
            controlsPanel2.add(maxEdgesText_);
         }
      
         // lowerHalf_ is filled by addPanelLowerHalf earlier in this constructor, so it must be
         // called before this line.
         lowerHalf_.add(outerRoiSection);
         
         initializing_ = false;
      }

      /**
       * Registers the four overlays, each by its port name and colour: red origin, orange single
       * line, green line list and cyan edge points. enterCardPanel later looks them up by these
       * same names.
       */
      private void createROIs()
      {
         imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
         imagePanel_.addROIPortName("Wide Line ROI", false,Color.ORANGE);
         imagePanel_.addROIPortName("Wide Line ROI List", false,Color.GREEN);
         imagePanel_.addROIPortName("Edge Transitions List", false, Color.CYAN);
      }
   
      /**
       * Runs when new results arrive. When the base class accepts the image, each getter reads its
       * value from the hashtable. Edge points and line overlays go first, then the controls.
       * getBlobColor runs before getBlobThresholdPercent because the percentage display depends on
       * the selected polarity.
       */
      public boolean imageChanged(Hashtable portValues)
      {
         boolean imageOK = super.imageChanged(portValues);
       
         if(imageOK)
         {
            getEdgeTransitions(portValues);
            getLineSegment(portValues);
            getBlobColor(portValues);
            getBlobThreshold(portValues);
            getBlobThresholdPercent(portValues);
            getNoiseLevel(portValues);
            getSubpixelMethod(portValues);
            getSubpixelPosition(portValues);
            getEdgePattern(portValues);
            getMaxNumberEdges(portValues);
         }
         return imageOK;
      }

      /**
       * The image panel also needs the tool instance, so it is forwarded after the base class
       * stores it.
       */
      protected void setToolInstance(Runnable1 tool)
      {
         super.setToolInstance(tool);

         imagePanel_.setToolInstance(tool);
      }
   
      /**
       * Set from outside before enterPanel; it decides which card enterCardPanel builds.
       */
      void setSetupOrdinal(int ordinal)
      {
         this.ordinal_ = ordinal;
      }
   
      int getSetupOrdinal()
      {
         return ordinal_;
      }
   
      /**
       * Hides every overlay, then for card 0 shows the origin (only if showToolOriginValue allows
       * it), either the line list or the single line depending on usingWideLineList_, and the edge
       * points. Each lookup is null-checked, so an unregistered name is simply skipped. updateROIs
       * runs once after all visibility changes.
       */
      private void enterCardPanel()
      {
         BaseImagePanel.PortROI portROI = null;
      
         imagePanel_.setAllPortROIsInvisible();
      
         switch(ordinal_)
         {
            case 0:
               portROI = imagePanel_.getPortROI("Tool Origin");
               if(portROI != null)
                  portROI.setVisible(showToolOriginValue());
               if (usingWideLineList_)
                  portROI = imagePanel_.getPortROI("Wide Line ROI List");
               else
                  portROI = imagePanel_.getPortROI("Wide Line ROI");
               if(portROI != null)
                  portROI.setVisible(true);
               portROI = imagePanel_.getPortROI("Edge Transitions List");
               if(portROI != null)
                  portROI.setVisible(true);

               imagePanel_.updateROIs();
               break;
            default:
               break;
         }
      }
   
      private void exitCardPanel()
      {
         switch(ordinal_)
         {
            case 0:
               break;
            default:
               break;
         }
      }

      /**
       * Both polling overloads do nothing; values reach this panel through imageChanged and
       * enterPanel instead.
       */
      public void setPollingPaused(boolean paused)
      {
         //No Polling on this tool
      }   
      public void setPollingPaused(Hashtable portValues)
      {
         //No Polling on this tool
      }   
      /**
       * Refreshes everything from the live ports: each getter gets null, so it reads its port
       * directly. getLineType must run before enterCardPanel, because it sets the flag that
       * chooses the list or single-line overlay. getBlobColor must come before
       * getBlobThresholdPercent.
       */
      public void enterPanel()
      {
         initializing_ = true;
         super.enterPanel();

         showImageValues();
         getLineType();
         getBlobColor(null);
         getBlobThreshold(null);
         getBlobThresholdPercent(null);
         getNoiseLevel(null);
         getSubpixelMethod(null);
         getSubpixelPosition(null);
         getEdgePattern(null);
         getMaxNumberEdges(null);

         switch(ordinal_)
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
       * Reads the Input Image port, converts its value to the WT form and hands it to imagePanel_.
       * If the port is absent, nothing changes. Any exception, such as a failed cast, is reported
       * through displayErrorMessage instead of being thrown.
       */
      protected void showImageValues()
      {
         try
         {
            String imagePortName = "Input Image";
            PropertyReference imagePropRef = 
               toolInstance_.getProperty(imagePortName);
            if(imagePropRef != null)
            {
               Port1 imagePort  = (Port1)imagePropRef.getProperty();
   
               VTImage vtImage = (VTImage)imagePort.getValue();
   
               WTImage wtImage = (WTImage)vtImage.getAsWTBase();
               imagePanel_.updateImage(wtImage);
            }
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Resets to single-line mode with an orange border on every call, then switches to list mode
       * with a green border only when the list port exists and holds at least one entry. An empty
       * list or a missing port leaves single-line mode. An exception partway through also leaves
       * the flag false and is reported.
       */
      private void getLineType()
      {
         usingWideLineList_ = false;
         Font borderFont = roiSection_.getFont();
         if(!ToolSetupSupport.useSystemFont())
            borderFont = BOLD_FONT;
      
         CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
         BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),							   
            Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_BorderTitle"),
            TitledBorder.LEFT,
            TitledBorder.TOP,
            borderFont,						   
            Color.BLACK), 
            new EmptyBorder(-5, -3, 0, -7));
         roiSection_.setBorder(roiBorder);
      
         // Get Line ROI List port
         try
         {
            PropertyReference propRef = 
               toolInstance_.getProperty("Wide Line ROI List");
            if(propRef != null)
            {
               Port1 port = (Port1)propRef.getProperty();
   
               VTWideLineSegmentList vtLine = null;
               WTWideLineSegmentList wtLine = null;
               vtLine = (VTWideLineSegmentList)port.getValue();
               wtLine = (WTWideLineSegmentList)vtLine.getAsWTBase();

               // Length 0 means no list was configured, so the single wide line stays the active
               // region.
               if (wtLine.getList().length > 0)
               {
                  usingWideLineList_ = true;
                  roiBorder = BorderFactory.createCompoundBorder(
                     BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN),							   
                        Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_BorderTitle"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderFont,						   
                        Color.BLACK), 
                        new EmptyBorder(-5, -3, 0, -7));
                  roiSection_.setBorder(roiBorder);

               }
            }
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Does nothing when portValues is null, which means only imageChanged updates line geometry.
       * Values are looked up under fullToolName_ plus the port name. If the origin is missing from
       * the hashtable, setOrigin is skipped and the overlay keeps its earlier origin.
       */
      private void getLineSegment(Hashtable portValues)
      {
         if(portValues != null)
         {
            if (usingWideLineList_)
            {
               String portName = "Wide Line ROI List";
               WTWideLineSegmentList wtList = 
                  (WTWideLineSegmentList)portValues.get(fullToolName_+portName);
               if(wtList != null)
               {
                  BaseImagePanel.PortROI portROI = 
                     imagePanel_.getPortROI("Wide Line ROI List");
                  if(portROI != null)
                  {
                     try
                     {  
                        // The registered overlay is expected to be a LineListROI. A different type
                        // causes a ClassCastException, which is caught and reported below.
                        LineListROI listROI = (LineListROI)portROI.getROI();
                        WTOrigin wtOrigin = (WTOrigin)portValues.get(
                                            fullToolName_+"Tool Origin");
                        if(wtOrigin != null)
                           listROI.setOrigin(wtOrigin);
                        listROI.setLineList(wtList);
                     }
                     catch(Exception e)
                     {
                        displayErrorMessage(e.getMessage());
                     }
                  }
               }
            }
            else
            {
               String portName = "Wide Line ROI";
               WTWideLineSegment wtLine = 
                  (WTWideLineSegment)portValues.get(fullToolName_+portName);
               if(wtLine != null)
               {
                  BaseImagePanel.PortROI portROI = 
                     imagePanel_.getPortROI("Wide Line ROI");
                  if(portROI != null)
                  {
                     try
                     {
                        // The cast to LineROI works the same way: a mismatched overlay type is
                        // reported through displayErrorMessage.
                        LineROI lineROI = (LineROI)portROI.getROI();
                        WTOrigin wtOrigin = (WTOrigin)portValues.get(
                                            fullToolName_+"Tool Origin");
                        if(wtOrigin != null)
                           lineROI.setOrigin(wtOrigin);
                        lineROI.setWideLineExtents(wtLine);
                     }
                     catch(Exception e)
                     {
                        displayErrorMessage(e.getMessage());
                     }
                  }
               }
            }
         }      
      }
   
      /**
       * Copies the found edge points into the cyan overlay, applying the tool origin first when
       * the hashtable contains one. A null hashtable, an absent list or an unregistered overlay
       * leaves the overlay unchanged.
       */
      private void getEdgeTransitions(Hashtable portValues)
      {
         if(portValues != null)
         {
            String portName = "Edge Transitions List";
            WTPointList wtPoints = 
               (WTPointList)portValues.get(fullToolName_+portName);
            if(wtPoints != null)
            {
               BaseImagePanel.PortROI portROI = 
                  imagePanel_.getPortROI("Edge Transitions List");
               if(portROI != null)
               {
                  try
                  {
                     PolypointROI pointsROI = (PolypointROI)portROI.getROI();
                     WTOrigin wtOrigin = 
                        (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
                     if(wtOrigin != null)
                        pointsROI.setOrigin(wtOrigin);
                     pointsROI.setPointListExtents(wtPoints);
                  }
                  catch(Exception e)
                  {
                     displayErrorMessage(e.getMessage());
                  }
               }
            }
         }
      }
   
      /**
       * Every control getter from here on follows one pattern. It checks whether the port is
       * patched. With null portValues it reads the live port; otherwise it reads the hashtable. It
       * updates the control only when a value is found, then disables the control. Example: a
       * value of 0 selects Bright, while 1 or 2 selects Dark.
       */
      private void getBlobColor(Hashtable portValues)
      {
         try
         {
            String portName = "Blob Color To Find";
            WTInteger wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }   
            // If portValues is null and the port does not exist, wtLevel stays null and the
            // buttons keep their previous selection.
            if(portValues == null && port != null)
            {
               VTInteger vtLevel = (VTInteger)port.getValue();
               wtLevel = (WTInteger)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               if(wtLevel.getVal() == 0)
                  brightRB_.setSelected(true);
               else
                  darkRB_.setSelected(true);
               
               updatePatchedState(brightRB_, portPatched, 
                                  Localizer.getString("Bright"));
               updatePatchedState(darkRB_, portPatched, 
                                  Localizer.getString("Dark"));
            }
            // Disabled whether or not a value was found, so the user cannot change polarity from
            // this summary.
            brightRB_.setEnabled(false);
            darkRB_.setEnabled(false);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Shows the threshold mode. For example, a value of 0 clears the checkbox and hides the
       * percentage panel, while a value of 1 checks it and shows the panel.
       */
      private void getBlobThreshold(Hashtable portValues)
      {
         try
         {
            String portName = "Blob Threshold Method";
            WTInteger wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }   
            if(portValues == null && port != null)
            {
               VTInteger vtLevel = (VTInteger)port.getValue();
               wtLevel = (WTInteger)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               if(wtLevel.getVal() == 0)
               {
                  adjCheck_.setSelected(false);
                  thresholdPanel_.setVisible(false);
               }
               else
               {
                  adjCheck_.setSelected(true);
                  thresholdPanel_.setVisible(true);
               }
               updatePatchedState(adjCheck_, portPatched, 
                                  Localizer.getString("Adjustable_Threshold"));
            }
            adjCheck_.setEnabled(false);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Places the fixed percentage in the range bar. With Bright selected, the value becomes the
       * lower bound in range mode 2. Otherwise it becomes the upper bound in range mode 1. The
       * bar's scroll limits come from the value's own min and max.
       */
      private void getBlobThresholdPercent(Hashtable portValues)
      {
         try
         {
            String portName = "Fixed Blob Threshold Percentage";
            WTReal wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }
            if(portValues == null && port != null)
            {
               VTReal vtLevel = (VTReal)port.getValue();
               wtLevel = (WTReal)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTReal)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               // Depends on getBlobColor having already run for the same source; otherwise the
               // previous polarity decides the branch.
               if(brightRB_.isSelected()) // bright
               {
                  thresholdRangeScroll_.setRangeMode(2);
                  thresholdRangeScroll_.setMinRange(wtLevel.getVal());
               }
               else
               {
                  thresholdRangeScroll_.setRangeMode(1);
                  thresholdRangeScroll_.setMaxRange(wtLevel.getVal());
               }
               thresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
               thresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
      
               updatePatchedState(thresholdRangeScroll_, portPatched);
            }
            thresholdRangeScroll_.setEnabled(false);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Loads the noise level into the slider and then disables the slider.
       */
      private void getNoiseLevel(Hashtable portValues)
      {
         try
         {
            String portName = "Noise Level";
            WTInteger wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }   
            if(portValues == null && port != null)
            {
               VTInteger vtLevel = (VTInteger)port.getValue();
               wtLevel = (WTInteger)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               // The range is set before the value because JSlider clamps the value to its current
               // range. For example, with the default maximum of 4, a value of 7 whose port
               // maximum is 10 would become 4 if setValue ran first.
               sensitivitySlider_.setMinimum(wtLevel.getMin());
               sensitivitySlider_.setMaximum(wtLevel.getMax());
               sensitivitySlider_.setValue(wtLevel.getVal());
               updatePatchedState(sensitivitySlider_, portPatched);
            }
            sensitivitySlider_.setEnabled(false);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Shows the subpixel method by passing the integer value and the parallel item strings to
       * updatePatchedStateCombo. Unlike the other controls, the combo stays enabled while the port
       * is patched, and in that case it also gets BACKGROUND_COLOR.
       */
      private void getSubpixelMethod(Hashtable portValues)
      {
         try
         {
            String portName = "Subpixel Method";
            WTInteger wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }   
            if(portValues == null && port != null)
            {
               VTInteger vtLevel = (VTInteger)port.getValue();
               wtLevel = (WTInteger)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               updatePatchedStateCombo(subpixelMethodCombo_, portPatched,
                                       wtLevel.getVal(), 
                                       subpixelMethodComboItems_);
            }
            // This runs even when no value was found, so the enabled state always follows the
            // patch state. An absent port counts as unpatched.
            subpixelMethodCombo_.setEnabled(portPatched);
            if(portPatched)
               subpixelMethodCombo_.setBackground(BACKGROUND_COLOR);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Same combo pattern as getSubpixelMethod, using subpixelPositionComboItems_ and its three
       * entries.
       */
      private void getSubpixelPosition(Hashtable portValues)
      {
         try
         {
            String portName = "Subpixel Position";
            WTInteger wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }   
            if(portValues == null && port != null)
            {
               VTInteger vtLevel = (VTInteger)port.getValue();
               wtLevel = (WTInteger)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               updatePatchedStateCombo(subpixelPositionCombo_, portPatched,
                                       wtLevel.getVal(), 
                                       subpixelPositionComboItems_);
            }
            subpixelPositionCombo_.setEnabled(portPatched);
            if(portPatched)
               subpixelPositionCombo_.setBackground(BACKGROUND_COLOR);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Same combo pattern, using edgePatternComboItems_ and its nine entries. It stays enabled
       * only while the port is patched.
       */
      private void getEdgePattern(Hashtable portValues)
      {
         try
         {
            String portName = "Edge Pattern";
            WTInteger wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }   
            if(portValues == null && port != null)
            {
               VTInteger vtLevel = (VTInteger)port.getValue();
               wtLevel = (WTInteger)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               updatePatchedStateCombo(edgePatternCombo_, portPatched,
                                       wtLevel.getVal(), 
                                       edgePatternComboItems_);
            }
            edgePatternCombo_.setEnabled(portPatched);
            if(portPatched)
               edgePatternCombo_.setBackground(BACKGROUND_COLOR);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   
      /**
       * Writes the limit as decimal text, so a value of 25 shows as "25". The field is then
       * disabled regardless of whether a value was found.
       */
      private void getMaxNumberEdges(Hashtable portValues)
      {
         try
         {
            String portName = "Maximum Number Of Edges To Find";
            WTInteger wtLevel = null;
            Port1 port = null;
            boolean portPatched = false;
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               port = (Port1)propRef.getProperty();
               portPatched = port.isPatched();
            }   
            if(portValues == null && port != null)
            {
               VTInteger vtLevel = (VTInteger)port.getValue();
               wtLevel = (WTInteger)vtLevel.getAsWTBase();
            }
            else if(portValues != null)
            {
               wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
            }
            if(wtLevel != null)
            {
               maxEdgesText_.setText(Integer.toString(wtLevel.getVal()));
               updatePatchedState(maxEdgesText_, portPatched);
            }
            maxEdgesText_.setEnabled(false);
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   }
}

/*
 * Shows a read-only summary page for a tool that locates an origin from up to three wide-line
 * ROIs: a primary, a secondary and a perpendicular one. The outer class declares the tool's ports
 * and builds the inner panel, which lays out pass/fail text, point-selection and bright/dark radio
 * buttons, center-on check boxes, a noise slider and a threshold slider. Every one of these
 * controls is disabled, so they only mirror port values. enterPanel fills them from the tool
 * instance's ports, while imageChanged fills them from a Hashtable keyed by fullToolName_ plus the
 * port name and also pushes ROI shapes, origins and found points onto the image panel. Both paths
 * first run findCurrentLocationType, whose three mode flags decide which ROIs and which panel
 * sections are shown.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.LineROI;
import roieditor.OriginROI2;
import roieditor.PolypointROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VTWideLineSegment;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper for the origin tool: it passes the tool and notifier to BaseToolRuntime and owns
 * the summary panel built below, which reads the ports declared by getToolOutput.
 */
public
class OriginRuntime extends BaseToolRuntime
{
    /**---------------------------------------------------
     * OriginRuntime
     *---------------------------------------------------*/
    protected OriginRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
        // The base constructor must run first because OriginSummaryPanel is an inner class and its
        // own constructor relies on base-class state such as imagePanel_ and lowerHalf_.
        super(tool, setupNotifier);
        // runtimePanel_ is a base-class field; the ROI getters below report their exceptions
        // through it, so it must be set before any image update reaches them.
        runtimePanel_ = new OriginSummaryPanel(tool, setupNotifier);
   }

   /**---------------------------------------------------
    *
    *	Returns our list of tool ports.
    *---------------------------------------------------*/
    static
    ToolSetupSupport.ToolOutput getToolOutput()
    {
       // Builds the port list that OriginSummaryPanel stores in toolRuntimePorts_. Every name
       // added here is also a literal key used by the getters below, as fullToolName_ plus the
       // name, so renaming a port here means renaming the matching lookup string too.
       ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(
           82);
               
       toolOutput.addPort ("Success",
                           DataType.kBoolean, false);
       toolOutput.addPort ("Input Image",
               DataType.kImage, false);
       // This is the only port declared with the flag true and an extra argument of 2; all the
       // others pass false and no fourth argument.
       toolOutput.addPort ("Output Origin Relative To RWC",
               DataType.kOrigin, true, 2);
       toolOutput.addPort ("Tool Origin",
               DataType.kOrigin, false);
       // The three wide-line ROI ports are what findCurrentLocationType measures: a zero-length
       // segment counts as an unused ROI when choosing the location mode.
       toolOutput.addPort ("Primary ROI",
               DataType.kWideLineSegment, false);
       toolOutput.addPort ("Secondary ROI",
               DataType.kWideLineSegment, false);
       toolOutput.addPort ("Perpendicular ROI",
               DataType.kWideLineSegment, false);
       // Origin used to place the perpendicular line on the image, where the primary and secondary
       // lines use Tool Origin instead.
       toolOutput.addPort ("Perpendicular ROI Origin",
               DataType.kOrigin, false);
       toolOutput.addPort ("Primary Points Found",
               DataType.kPointList, false);
       toolOutput.addPort ("Secondary Points Found",
               DataType.kPointList, false);
       toolOutput.addPort ("Perpendicular Points Found",
               DataType.kPointList, false);
       // The two object-colour ports that follow are integers read the same way: a value of 0
       // selects the first radio button of the pair and any other value, or no value, selects the
       // second.
       toolOutput.addPort ("Point Selection Method",
               DataType.kInteger, false);
       toolOutput.addPort ("Primary/Secondary Object Color To Find",
               DataType.kInteger, false);
       toolOutput.addPort ("Perpendicular Object Color To Find",
               DataType.kInteger, false);
       toolOutput.addPort ("Center On Primary/Secondary Objects",
               DataType.kBoolean, false);
       toolOutput.addPort ("Center On Perpendicular Object",
               DataType.kBoolean, false);
       toolOutput.addPort ("Noise Level",
               DataType.kInteger, false);
       toolOutput.addPort ("Blob Threshold Method",
               DataType.kInteger, false);
       toolOutput.addPort ("Fixed Blob Threshold Percentage",
               DataType.kReal, false);
       // The three point-number ports are one-based positions in the matching Points Found list;
       // the highlight methods subtract one before selecting a vertex.
       toolOutput.addPort ("Perpendicular Point Number",
               DataType.kInteger, false);
       toolOutput.addPort ("Primary Point Number",
               DataType.kInteger, false);
       toolOutput.addPort ("Secondary Point Number",
               DataType.kInteger, false);

       // The caller owns the returned list; each call builds a new one.
       return toolOutput;
   }

    /**---------------------------------------------------
     *
     *	OriginSummaryPanel
     *---------------------------------------------------*/
    class OriginSummaryPanel extends BaseRuntimePanel
    {
        /**
         * Set to true while the constructor and enterPanel are filling the controls, and back to
         * false when they finish.
         */
        private boolean       initializing_;
        /**
         * Card index set from outside through setSetupOrdinal; only card 0 has any ROI handling in
         * enterCardPanel and enterPanel.
         */
        private int           ordinal_;
        /**
         * roiSetupPanel_ stacks the pass/fail row, the primary section, the optional perpendicular
         * section and the sensitivity row from top to bottom inside roiSetupOuterPanel_.
         */
        private JPanel        roiSetupPanel_;
        private JPanel        roiSetupOuterPanel_;

        private JRadioButton  primBrightRB_;
        private JRadioButton  primDarkRB_;
        private JCheckBox     primUseCenterCheck_;

        /**
         * Shows the noise level; its range starts at 0..3 and is replaced by the port's own
         * minimum and maximum in getNoiseLevel.
         */
        private JSlider       sensitivitySlider_;

        private JRadioButton  perpBrightRB_;
        private JRadioButton  perpDarkRB_;
        private JCheckBox     perpUseCenterCheck_;

        private JPanel        primarySection_;
        private JPanel        perpSection_;
        private JPanel        sensitivityOuterPanel_;
        /**
         * Orange and green match the Primary ROI and Secondary ROI colours registered in
         * createROIs, so the section border shows which lines it covers.
         */
        private Color         primaryColor_ = Color.ORANGE; 
        private Color         secondaryColor_ = Color.GREEN;          

        /**
         * adjustableCheck_ and the threshold slider panel share thresholdOuterSection_, whose
         * contents getBlobThreshold rebuilds on each update.
         */
        private JCheckBox     adjustableCheck_;
        private JPanel        thresholdSliderPanel_;
        private JSlider       thresholdSlider_;
        // at this time only support  1 decimal place of precision
        private int           precision_ = 1;
        /**
         * With precision_ 1 this is 10, so the threshold slider stores tenths of a percent: 100 %
         * maps to 1000 and 37.5 % to 375.
         */
        private double        precisionMultipler_ = Math.pow(10,precision_);
        private JPanel        thresholdOuterSection_;
        private JPanel        adjustablePanel_;

        private JRadioButton  selEndpointsRB_;
        private JRadioButton  firstEdgeRB_;

        private JCheckBox     selectEndpointPrimCheck_;
        private JCheckBox     selectEndpointPerpCheck_;

        private boolean       selectedPrimListenerAdded_;
        private boolean       selectedSecListenerAdded_;
        private boolean       selectedPerpListenerAdded_;
        
        /**
         * One-based point numbers read from the point-number ports; -1 when no value could be
         * read, and reset to 0 when the number exceeds the vertex count.
         */
        private int           selectedPrimEndpoint_;
        private int           selectedSecEndpoint_;
        private int           selectedPerpEndpoint_;

        /**
         * Not assigned anywhere in the code here; enterCardPanel is reached through ordinal_
         * instead.
         */
        private boolean enteringCardPanel_;

        /**
         * Label whose text and colour displayResults switches between Passed and Failed.
         */
        private JLabel passedText_;

        /**
         * The three location-mode flags below are rewritten together by findCurrentLocationType,
         * which sets at most one of them to true.
         */
        private boolean twoDirectionsLocation_;
        
        private boolean twoDirectionsAngleLocation_;
       
        private boolean directionAngleLocation_;

        /**
         * Noise levels give the slider's initial range of 0 to 3 and the keys of its label table,
         * so the label table always uses these four keys even after getNoiseLevel changes the
         * range.
         */
        private final static int NO_NOISE_LEVEL=0;
        private final static int LOW_NOISE_LEVEL=1;
        private final static int MED_NOISE_LEVEL=2;
        private final static int HIGH_NOISE_LEVEL=3;

        /**---------------------------------------------------
         * OriginSummaryPanel
         *---------------------------------------------------*/
        OriginSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            // The base constructor provides imagePanel_, lowerHalf_, the fonts and colours used
            // throughout, so it has to run before any of the layout below.
            super(tool, setupNotifier);

            // Marks construction in progress; it is cleared only at the very end, after every
            // control exists.
            initializing_ = true;
            // Keeps the port declarations in the base-class field so the base panel knows which
            // ports this tool exposes.
            toolRuntimePorts_ = OriginRuntime.getToolOutput();
            // Both halves must exist before the setup panel is attached to lowerHalf_ at the end
            // of this constructor.
            addPanelUpperHalf();
            addPanelLowerHalf();

            // ROI names are registered before any update can arrive, because every later
            // getPortROI and getBaseROI lookup fails silently with null if the name is not
            // registered.
            createROIs();

            // add the card panels here
            roiSetupOuterPanel_ = new JPanel();
            FlowLayout fl = (FlowLayout)(roiSetupOuterPanel_.getLayout());
            fl.setAlignment(FlowLayout.LEFT);
            // Negative insets pull the content outward, cancelling part of the FlowLayout's
            // default gaps so the nested panels sit tighter.
            roiSetupOuterPanel_.setBorder(new EmptyBorder(-5,-2,-5,0));
            
            roiSetupPanel_ = new JPanel();
            roiSetupOuterPanel_.add(roiSetupPanel_);
            
            // VerticalFlowLayout stacks the sections one under another; left alignment keeps their
            // titled borders flush on the left.
            roiSetupPanel_.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)(roiSetupPanel_.getLayout())).setAlignment(VerticalFlowLayout.LEFT);
            roiSetupPanel_.setBackground(BACKGROUND_COLOR);
            roiSetupPanel_.setBorder(new EmptyBorder(-5,-5,-5,0));
            // The whole setup area starts hidden.
            roiSetupOuterPanel_.setVisible(false);
            
            JPanel pointSelPanel = new JPanel();
            FlowLayout fl2 = (FlowLayout)(pointSelPanel.getLayout());
            fl2.setAlignment(FlowLayout.LEFT);
            pointSelPanel.setBorder(new EmptyBorder(-5,-4,-10,-5));
            roiSetupPanel_.add(pointSelPanel);
            
            JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
            // The same rule applies to every control here: the custom fonts and fixed preferred
            // sizes are used only when the system font is not in use, otherwise Swing's own font
            // and sizing apply.
            if (!ToolSetupSupport.useSystemFont())
            {
                passedLabel.setFont(PLAIN_FONT); 
            }
            // Starts as Failed in the fail colour; displayResults replaces both text and colour
            // whenever a Success value is read.
            passedText_ = new JLabel(Localizer.getString("Failed"));   
            if (!ToolSetupSupport.useSystemFont())
            {
                passedText_.setFont(PLAIN_FONT); 
            }            
            passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                passedText_.setPreferredSize(new Dimension(40,20));                     
            }                            
            pointSelPanel.add(passedLabel);
            pointSelPanel.add(passedText_);                        
            // Fixed 81-pixel gap between the pass/fail text and the point-selection label on the
            // same row.
            pointSelPanel.add(Box.createHorizontalStrut(81));                         
            JLabel pointSelLabel = new JLabel(Localizer.getString("Origin_Setup_Point_Selection"));
            if (!ToolSetupSupport.useSystemFont())
            {
                pointSelLabel.setFont(PLAIN_FONT); 
            }            
            pointSelLabel.setToolTipText(Localizer.getString("Origin_Setup_Point_Selection_Tooltip"));
            pointSelPanel.add(pointSelLabel);


            selEndpointsRB_ = new JRadioButton(Localizer.getString("Origin_Setup_Selectable_EndPoint"));
            selEndpointsRB_.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                selEndpointsRB_.setFont(PLAIN_FONT); 
            }            
            
            // Every input control on this page is created disabled and re-disabled after each
            // update, so the page only shows values.
            selEndpointsRB_.setEnabled(false);
            firstEdgeRB_ = new JRadioButton(Localizer.getString("Origin_Setup_Use_First_Point"));
            firstEdgeRB_.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                firstEdgeRB_.setFont(PLAIN_FONT); 
            }            
            firstEdgeRB_.setEnabled(false);
            pointSelPanel.add(selEndpointsRB_);
            pointSelPanel.add(firstEdgeRB_);

            
            // Grouping lets getPointSelectionMethod select one button and have the other cleared
            // automatically.
            ButtonGroup pointGroup = new ButtonGroup();
            pointGroup.add(selEndpointsRB_);
            pointGroup.add(firstEdgeRB_);

            // Reassigns the same colours the fields were initialised with.
            primaryColor_ = Color.ORANGE;
            secondaryColor_ = Color.GREEN;          
            primarySection_ = new JPanel();           
            primarySection_.setLayout(new VerticalFlowLayout());         
            ((VerticalFlowLayout)(primarySection_.getLayout())).setAlignment(VerticalFlowLayout.LEFT);                    
            // borderFont is reused for the perpendicular section title so both section headings
            // match.
            Font borderFont = primarySection_.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BOLD_FONT;
            }      
            // An etched border drawn with both ROI colours marks the section as covering the
            // primary and the secondary line; enterCardPanel replaces it with a plain orange line
            // border in modes without a secondary ROI.
            primarySection_.setBorder(BorderFactory.createTitledBorder(
                                     BorderFactory.createEtchedBorder(primaryColor_, secondaryColor_),
                                     Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"), 
                                     TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
            if (!ToolSetupSupport.useSystemFont())
            {
                primarySection_.setPreferredSize(new Dimension(440,50));                               
            }
            roiSetupPanel_.add(primarySection_);

            // Row holding the bright/dark choice and the center-on check box for the primary and
            // secondary objects.
            JPanel primFindObjPanel = new JPanel();
            FlowLayout fl4 = (FlowLayout)(primFindObjPanel.getLayout());
            fl4.setAlignment(FlowLayout.LEFT);
            primFindObjPanel.setBorder(new EmptyBorder(-8,-4,-10,0));

            JLabel primFindObjLabel = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
            if (!ToolSetupSupport.useSystemFont())
            {
                primFindObjLabel.setFont(PLAIN_FONT); 
            }            
            primFindObjLabel.setToolTipText(Localizer.getString("Origin_Setup_Find_Objects_Prim_Tooltip"));

            primBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
            if (!ToolSetupSupport.useSystemFont())
            {
                primBrightRB_.setFont(PLAIN_FONT); 
            }            
            primBrightRB_.setEnabled(false);          
            primDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
            if (!ToolSetupSupport.useSystemFont())
            {
                primDarkRB_.setFont(PLAIN_FONT); 
            }            
            primDarkRB_.setEnabled(false);
            primUseCenterCheck_ = new JCheckBox(Localizer.getString("Origin_Setup_Center_On"));
            if (!ToolSetupSupport.useSystemFont())
            {
                primUseCenterCheck_.setFont(PLAIN_FONT); 
            }            
            primUseCenterCheck_.setToolTipText(Localizer.getString("Origin_Setup_Prim_Center_On_Tooltip"));
            primUseCenterCheck_.setEnabled(false);

            // Bright and Dark are mutually exclusive; getPrimSecObjectColor selects one of them
            // from the port value.
            ButtonGroup primFindButtonGroup = new ButtonGroup();
            primFindButtonGroup.add(primBrightRB_);
            primFindButtonGroup.add(primDarkRB_);

            primFindObjPanel.add(primFindObjLabel);
            primFindObjPanel.add(primBrightRB_);
            primFindObjPanel.add(primDarkRB_);
            primFindObjPanel.add(Box.createHorizontalStrut(15));
            primFindObjPanel.add(primUseCenterCheck_);

            primarySection_.add(primFindObjPanel);

            // Cyan matches the Perpendicular ROI colour registered in createROIs.
            Color perpColor = Color.CYAN;
            perpSection_ = new JPanel();           
            perpSection_.setLayout(new VerticalFlowLayout());         
            ((VerticalFlowLayout)(perpSection_.getLayout())).setAlignment(VerticalFlowLayout.LEFT);         
            perpSection_.setBorder(BorderFactory.createTitledBorder(
                                     BorderFactory.createLineBorder(perpColor),
                                     Localizer.getString("Origin_Setup_Perp_ROI_BorderTitle"), 
                                     TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
            if (!ToolSetupSupport.useSystemFont())
            {
                perpSection_.setPreferredSize(new Dimension(440,50));                               
            }            
            // Added by default; enterCardPanel removes it or re-adds it depending on the location
            // mode.
            roiSetupPanel_.add(perpSection_);

            JPanel perpFindObjPanel = new JPanel();
            FlowLayout fl5 = (FlowLayout)(perpFindObjPanel.getLayout());
            fl5.setAlignment(FlowLayout.LEFT);
            perpFindObjPanel.setBorder(new EmptyBorder(-8,-3,-10,0));

            JLabel perpFindObjLabel = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
            if (!ToolSetupSupport.useSystemFont())
            {
                perpFindObjLabel.setFont(PLAIN_FONT); 
            }            
            perpFindObjLabel.setToolTipText(Localizer.getString("Origin_Setup_Find_Objects_Perp_Tooltip"));


            perpBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
            if (!ToolSetupSupport.useSystemFont())
            {
                perpBrightRB_.setFont(PLAIN_FONT); 
            }            
            perpBrightRB_.setEnabled(false);          
            perpDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
            if (!ToolSetupSupport.useSystemFont())
            {
                perpDarkRB_.setFont(PLAIN_FONT); 
            }            
            perpDarkRB_.setEnabled(false);
            perpUseCenterCheck_ = new JCheckBox(Localizer.getString("Origin_Setup_Center_On"));
            if (!ToolSetupSupport.useSystemFont())
            {
                perpUseCenterCheck_.setFont(PLAIN_FONT); 
            }            
            perpUseCenterCheck_.setToolTipText(Localizer.getString("Origin_Setup_Perp_Center_On_Tooltip"));
            perpUseCenterCheck_.setEnabled(false);

            // Same bright/dark pairing as the primary row, driven by getPerpObjectColor.
            ButtonGroup perpFindButtonGroup = new ButtonGroup();
            perpFindButtonGroup.add(perpBrightRB_);
            perpFindButtonGroup.add(perpDarkRB_);

            perpFindObjPanel.add(perpFindObjLabel);
            perpFindObjPanel.add(perpBrightRB_);
            perpFindObjPanel.add(perpDarkRB_);
            perpFindObjPanel.add(Box.createHorizontalStrut(15));            
            perpFindObjPanel.add(perpUseCenterCheck_);

            perpSection_.add(perpFindObjPanel);
         
            // Holds the noise slider and the threshold section side by side; enterCardPanel always
            // moves it to the bottom of roiSetupPanel_.
            sensitivityOuterPanel_ = new JPanel();
            FlowLayout fll = (FlowLayout)(sensitivityOuterPanel_.getLayout());
            fll.setAlignment(FlowLayout.LEFT);
            sensitivityOuterPanel_.setBorder(new EmptyBorder(-5,-5,0,0)); 

            if (!ToolSetupSupport.useSystemFont())
            {
                sensitivityOuterPanel_.setPreferredSize(new Dimension(440,105));             
            }               
            JPanel sensitivityVertPanel = new JPanel();
            sensitivityVertPanel.setLayout(new VerticalFlowLayout());
            sensitivityVertPanel.setBorder(new EmptyBorder(-5,-6,0,0));
            ((VerticalFlowLayout)(sensitivityVertPanel.getLayout())).setAlignment(VerticalFlowLayout.LEFT);       
            JPanel sensitivityPanel = new JPanel();
            sensitivityVertPanel.add(sensitivityPanel);
            // Eight-pixel vertical gap below the titled noise panel.
            sensitivityVertPanel.add(Box.createVerticalStrut(8));            
            FlowLayout fl6 = (FlowLayout)(sensitivityPanel.getLayout());
            fl6.setAlignment(FlowLayout.LEFT);
            Font borderPlainFont = sensitivityPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = PLAIN_FONT;
            }      
            sensitivityPanel.setBorder(BorderFactory.createTitledBorder(
                                     BorderFactory.createEtchedBorder(),
                                     Localizer.getString("Noise_Sensitivity"), 
                                     TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            
            sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));

            // Range 0 to 3; with a major tick spacing of 1 and snap to ticks the knob has four
            // stops.
            sensitivitySlider_ = new JSlider(NO_NOISE_LEVEL, HIGH_NOISE_LEVEL);
            // using the BaseRuntimePanel's setup slider UI to change this UI                     
            sensitivitySlider_.setUI(new SetupSliderUI(sensitivitySlider_));            

            if (!ToolSetupSupport.useSystemFont())
            {
                sensitivitySlider_.setPreferredSize(new Dimension(190,50));                                    
            }                 
            if (!ToolSetupSupport.useSystemFont())
            {
                sensitivitySlider_.setFont(PLAIN_FONT); 
            }            
            sensitivitySlider_.setMajorTickSpacing(1);
            sensitivitySlider_.setPaintLabels(true);
            sensitivitySlider_.setPaintTicks(true);
            sensitivitySlider_.setSnapToTicks(true);
            sensitivitySlider_.setEnabled(false);

            // Only the two ends carry text: "More" at 0 and "Less" at 3. The empty labels at 1 and
            // 2 fill those keys with blank text.
            Hashtable labelTable = new Hashtable(6);
            JLabel more = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont())
            {
                more.setFont(PLAIN_FONT); 
            } 
            JLabel less = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont())
            {
                less.setFont(PLAIN_FONT); 
            } 

            labelTable.put(new Integer(NO_NOISE_LEVEL), more);
            labelTable.put(new Integer(LOW_NOISE_LEVEL), new JLabel(""));
            labelTable.put(new Integer(MED_NOISE_LEVEL), new JLabel(""));
            labelTable.put(new Integer(HIGH_NOISE_LEVEL), less);
            // A custom label table replaces the numbers that setPaintLabels would otherwise show.
            sensitivitySlider_.setLabelTable(labelTable);
            
            sensitivityPanel.add(sensitivitySlider_);            
            sensitivityOuterPanel_.add(sensitivityVertPanel);
            roiSetupPanel_.add(sensitivityOuterPanel_); 
            
            // Its children are cleared and re-added by getBlobThreshold, so the order added here
            // only holds until the first update.
            thresholdOuterSection_ = new JPanel();
            thresholdOuterSection_.setLayout(new VerticalFlowLayout());    
            thresholdOuterSection_.setBorder(new EmptyBorder(-5,-5,0,-7));
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdOuterSection_.setPreferredSize(new Dimension(200,105));           
            }               
            ((VerticalFlowLayout)(thresholdOuterSection_.getLayout())).setAlignment(VerticalFlowLayout.LEFT);         
            // Thirteen-pixel gap between the noise slider and the threshold section.
            sensitivityOuterPanel_.add(Box.createHorizontalStrut(13));           
            sensitivityOuterPanel_.add(thresholdOuterSection_);   
            
            adjustablePanel_ = new JPanel();
            FlowLayout flo = (FlowLayout)(adjustablePanel_.getLayout());    
            flo.setAlignment(FlowLayout.LEFT);   
            adjustablePanel_.setBorder(new EmptyBorder(-2,-8,0,0)); 
            thresholdOuterSection_.add(adjustablePanel_);
            adjustableCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
            if (!ToolSetupSupport.useSystemFont())
            {
                adjustableCheck_.setFont(PLAIN_FONT); 
            }            
            adjustableCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
            adjustablePanel_.add(adjustableCheck_);
            adjustableCheck_.setEnabled(false);
            
            thresholdSliderPanel_ = new JPanel();
            thresholdSliderPanel_.setLayout(new BorderLayout());                             
            CompoundBorder border = BorderFactory.createCompoundBorder(
                                     BorderFactory.createTitledBorder(
                                     BorderFactory.createEtchedBorder(),
                                     Localizer.getString("Origin_Setup_Threshold_BorderTitle"),
                                     TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),                                            
                                     new EmptyBorder(-5,0,0,0));    
                
            thresholdSliderPanel_.setBorder(border);
            // Range 0 to 1000 in tenths of a percent, from 100 times precisionMultipler_ (10).
            thresholdSlider_ = new JSlider(0, (int)(100*precisionMultipler_));

            // using the BaseRuntimePanel's setup slider UI to change this UI
            thresholdSlider_.setUI(new SetupSliderUI(thresholdSlider_));     
              
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdSlider_.setPreferredSize(new Dimension(185,50));                              
            }   
            thresholdSlider_.setBackground(BACKGROUND_COLOR);
            // A spacing of 20 slider units equals 2.0 % at a multiplier of 10, so a major tick
            // falls at every 2 %.
            thresholdSlider_.setMajorTickSpacing(20);
            thresholdSlider_.setPaintLabels(true);
            thresholdSlider_.setPaintTicks(true);
            
            thresholdSlider_.setEnabled(false);
            thresholdSlider_.setToolTipText(Localizer.getString("Origin_Setup_Threshold_Tooltip"));
            // The label helper receives the same precision, multiplier, spacing and 0..1000 range
            // as the slider, so its labels line up with the ticks.
            createFloatSliderLabels(thresholdSlider_,precision_, precisionMultipler_, 20, 0.0, 100.0*precisionMultipler_, borderPlainFont);            
            thresholdSliderPanel_.add(thresholdSlider_,BorderLayout.CENTER);   
            // Initially the slider panel is shown; getBlobThreshold removes it again when the
            // threshold method value is 0.
            thresholdOuterSection_.add(thresholdSliderPanel_);   
            // Attaches the finished setup area to the base panel's lower half, which must already
            // exist.
            lowerHalf_.add(roiSetupOuterPanel_);

            initializing_ = false;
        }   

        private void createROIs()
        {          
            // Each name is a port name paired with a drawing colour. Later lookups by getPortROI
            // and getBaseROI use exactly these strings, and the found points use a different
            // colour from their own line so both stay visible.
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            imagePanel_.addROIPortName("Primary ROI", false, Color.ORANGE);
            imagePanel_.addROIPortName("Secondary ROI", false, Color.GREEN);
            imagePanel_.addROIPortName("Perpendicular ROI", false, Color.CYAN);
            imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.YELLOW);
            imagePanel_.addROIPortName("Primary Points Found", false, Color.RED);
            imagePanel_.addROIPortName("Secondary Points Found", false, Color.ORANGE);
            imagePanel_.addROIPortName("Perpendicular Points Found", false, Color.GREEN);   
        }

        /**---------------------------------------------------
        *
        *	Invoked when the image changes.  If our image
        *	panel is shown, we'll display the new image.
        *---------------------------------------------------*/
        public boolean imageChanged(Hashtable portValues)
        {
            // Values in portValues are keyed by fullToolName_ followed by the port name.
            String imagePortName = "Input Image";
            ErrorTypeHolder errHolder = new ErrorTypeHolder();

            WTImage wtImage = (WTImage) portValues.get(fullToolName_ + imagePortName);
            // ROI geometry and found points are redrawn only when the update carries an image, so
            // they are never drawn over a stale image.
            if (wtImage != null)
            {
                imagePanel_.updateImage(wtImage);
                // for showing ROI's when the image changes
                showToolOriginValue(portValues);   
                // The location mode must be set before the endpoint calls below, because it
                // decides whether the perpendicular and secondary points are refreshed at all.
                findCurrentLocationType(portValues);
                getPrimaryROI(portValues);
                getSecondaryROI(portValues);
                getPerpROI(portValues);

                // The primary points are refreshed in every mode; the other two only when their
                // ROI takes part.
                getPrimaryEndpoint(portValues);

                if (twoDirectionsLocation_ || twoDirectionsAngleLocation_)
                {
                    getPerpEndpoint(portValues);
                }
                
                if (directionAngleLocation_ || twoDirectionsAngleLocation_)
                {
                    getSecEndpoint(portValues);
                }

                // The output origin is drawn last so it reflects the same update as the ROIs it
                // was derived from.
                getOutputOrigin(portValues);

                // One repaint after all ROI changes.
                imagePanel_.repaint();
            }
            
            // The control values are refreshed even when no image came with the update, reading
            // the same Hashtable.
            getPointSelectionMethod(portValues);
            getPrimSecObjectColor(portValues);
            getPerpObjectColor(portValues);
            getCenterOnPrimSecObjects(portValues);
            getCenterOnPerpObjects(portValues);
            getNoiseLevel(portValues);
            getBlobThreshold(portValues);
            getBlobThresholdPercent(portValues);
            displayResults(portValues);
                                   
            // Always reports the update as handled.
            return true;
        }
        
        protected void setToolInstance(Runnable1 tool)
        {
            // The image panel keeps its own reference to the tool instance, so both must be
            // updated together.
            super.setToolInstance(tool);
    
            // also tell the imagePanel_ about our tool instance
            imagePanel_.setToolInstance(tool);
    
        }

        /**--------------------------------------------------
        *	Sets our setup ordinal.
        *--------------------------------------------------*/
        void setSetupOrdinal(int ordinal)
        {
            // Only 0 triggers ROI handling; every other value makes enterCardPanel and
            // exitCardPanel do nothing.
            ordinal_ = ordinal;
        }

        /**--------------------------------------------------
        *	Returns our setup ordinal.
        *--------------------------------------------------*/
        int getSetupOrdinal()
        {
            return ordinal_;
        }

        /**--------------------------------------------------
        *	enterCardPanel
        *
        *	Initializes and displays the ROI items associated
        *	with card panel that the user is browsing.
        *--------------------------------------------------*/
        private void enterCardPanel()
        {
            // Hides every registered ROI first, then turns on only the ones that belong to the
            // current card and mode.
            BaseImagePanel.PortROI portROI = null;

            // Turn off all the ROI's in the image panel.
            // Then turn on the ROI's we need for this panel.
            imagePanel_.setAllPortROIsInvisible();
            // Only card 0 exists for this tool; other ordinals fall through to the default branch.
            switch (ordinal_)
            {
                case 0:
                    // Tool Origin
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null)
                    {
                        // Tool Origin visibility follows showToolOriginValue() rather than always
                        // being on.
                        portROI.setVisible(showToolOriginValue());
                    }
                    // Output Origin Relative To RWC           
                    portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
                    if (portROI != null)
                    {
                        portROI.setVisible(true);
                    }

                    // Primary ROI 
                    portROI = imagePanel_.getPortROI("Primary ROI");
                    if (portROI != null)
                    {
                        portROI.setVisible(true);
                    }
                    
                    // Primary Points Found
                    portROI = imagePanel_.getPortROI("Primary Points Found");
                    if (portROI != null)
                    {
                        portROI.setVisible(true);

                        // The found-point highlight is refreshed only when that ROI object exists;
                        // passing null makes getPrimaryEndpoint read the point number from the
                        // tool instance instead of an update table.
                        PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");

                        if (roi != null)
                        {
                           getPrimaryEndpoint(null);
                        }

                    }
                    
                    // The perpendicular ROI and its points are used only in the two modes that
                    // involve a perpendicular line.
                    if (twoDirectionsLocation_ || twoDirectionsAngleLocation_)
                    {
                        // Perp ROI 
                        portROI = imagePanel_.getPortROI("Perpendicular ROI");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                        }
 
                        // Perp Points Found                   
                        portROI = imagePanel_.getPortROI("Perpendicular Points Found");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Perpendicular Points Found");
                            if (roi != null)
                            {
                               // Re-reads the perpendicular point number from the tool and
                               // re-highlights it without changing the point list.
                               getPerpEndpoint(null);
                            }                           
                        }
                    }
                    
                    // The secondary ROI is used only in the two angle modes.
                    if (directionAngleLocation_ || twoDirectionsAngleLocation_)
                    {
                        // Secondary ROI 
                        portROI = imagePanel_.getPortROI("Secondary ROI");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                        }              

                        // Sec Points Found 
                        portROI = imagePanel_.getPortROI("Secondary Points Found");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);  
                            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Secondary Points Found");
                            if (roi != null)
                            {
                               // Same re-read and re-highlight as above, for the secondary point
                               // number.
                               getSecEndpoint(null);
                            }                             
                        }                        
                    }

                    // Applies the visibility changes before the pass/fail text is refreshed from
                    // the tool's Success port.
                    imagePanel_.updateROIs();
                    displayResults(null);
                    Font borderFont = roiSetupPanel_.getFont();
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        borderFont = BOLD_FONT;
                    }      
                    
                    // we are going to add the sensitivityOuterPanel_ to the end in any case.
                    roiSetupPanel_.remove(sensitivityOuterPanel_);
                    // Mode table: two directions shows the perpendicular section with a plain
                    // orange border; direction-and-angle hides it and uses the orange and green
                    // etched border; two-directions-and-angle shows it with the etched border;
                    // with no mode it is hidden and the border is plain orange. Adding a component
                    // already in the container moves it to the end, which puts it just before the
                    // sensitivity row.
                    if (twoDirectionsLocation_)
                    {                
                        roiSetupPanel_.add(perpSection_); 
                        primarySection_.setBorder(BorderFactory.createTitledBorder(
                                                 BorderFactory.createLineBorder(primaryColor_),
                                                 Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"), 
                                                 TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
                    }
                    else if (directionAngleLocation_)
                    {          
                        roiSetupPanel_.remove(perpSection_);
                        primarySection_.setBorder(BorderFactory.createTitledBorder(
                                                 BorderFactory.createEtchedBorder(primaryColor_, secondaryColor_),
                                                 Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"), 
                                                 TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
                    }
                    else if (twoDirectionsAngleLocation_)
                    {
                        roiSetupPanel_.add(perpSection_);
                        primarySection_.setBorder(BorderFactory.createTitledBorder(
                                                 BorderFactory.createEtchedBorder(primaryColor_, secondaryColor_),
                                                 Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"), 
                                                 TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
                    }
                    else
                    {
                        roiSetupPanel_.remove(perpSection_);
                        primarySection_.setBorder(BorderFactory.createTitledBorder(
                                                 BorderFactory.createLineBorder(primaryColor_),
                                                 Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"), 
                                                 TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));                        
                    }

                    roiSetupPanel_.add(sensitivityOuterPanel_);  
                    // The new border changes the section's title look, so it is laid out and
                    // repainted again.
                    primarySection_.validate();
                    primarySection_.repaint();
                    break;
                default:
                    break;
            }
        }

        /**--------------------------------------------------
        *	exitCardPanel
        *
        *	No card panel has ROI values to update.
        *--------------------------------------------------*/
        private void exitCardPanel()
        {
            // Card 0 has no values to write back, so leaving it changes nothing.
            switch (ordinal_)
            {
                case 0:
                    break;
                default:
                    break;
            }
        }
    
        /**---------------------------------------------------
        *
        *	Implementation of the polling interface.
        *---------------------------------------------------*/
        public void setPollingPaused(boolean b)
        {
            // nothing to do
        }

        /**---------------------------------------------------
        *
        *	Implementation of the polling interface.
        *---------------------------------------------------*/
        public void setPollingPaused(Hashtable portValues)
        {
            // nothing to do
        }

        /**---------------------------------------------------
        *
        *	Called when this page is entered into by the
        *	Setup Assistant.
        *---------------------------------------------------*/
        public void enterPanel()
        {
            // Marks the refresh in progress; the base class's enterPanel runs before any of this
            // panel's own values are loaded.
            initializing_ = true;
            super.enterPanel();
    
            // let's display any values that change when the
            // image changes...
            showImageValues();
            
            // The no-argument overload reads the ROIs from the tool instance; it must run before
            // enterCardPanel, which depends on the mode flags.
            findCurrentLocationType();  
            // Passing null makes each getter read its value from the tool's ports instead of an
            // update table.
            getPointSelectionMethod(null);
            getPrimSecObjectColor(null);
            getPerpObjectColor(null);
            getCenterOnPrimSecObjects(null);
            getCenterOnPerpObjects(null);
            getNoiseLevel(null);
            getBlobThreshold(null);
            getBlobThresholdPercent(null);

            // Only card 0 sets up ROIs; any other ordinal just keeps the refreshed control values.
            switch (ordinal_)
            {
                case 0:
                    enterCardPanel();
                    break;
                default:
                    break;
            }          
            // Cleared last, after the card has been set up.
            initializing_ = false;
        }
        
        /**---------------------------------------------------
        *
        *	Shows the current image value in the image panel on
        *	the left.
        *---------------------------------------------------*/
        protected void showImageValues()
        {
            // Any failure along the property, port, value and image chain, such as a null or a
            // mismatched cast, is caught and shown as an error message instead of stopping
            // enterPanel.
            try
            {
                String imagePortName = "Input Image";
                // When the tool has no Input Image property, the image panel keeps whatever image
                // it had.
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                if (imagePropRef != null)
                {
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();

                    imagePanel_.updateImage(wtImage);
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        private void getOutputOrigin(Hashtable portValues)
        {   
            // Does nothing without an update table; the output origin is drawn only from results
            // carried by an image update.
            if (portValues != null)
            {
                String portName = "Output Origin Relative To RWC";
                WTOrigin wtOrigin;
                wtOrigin = (WTOrigin) portValues.get(fullToolName_ + portName);
                if (wtOrigin != null)
                {
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
                    if (portROI != null)
                    {
                        try
                        {
                            OriginROI2 originROI = (OriginROI2) portROI.getROI();   
                            // Builds a new origin from just the point and angle of the received
                            // one, and hands that to the ROI.
                            WTOrigin wtOriginNew = new WTOrigin(wtOrigin.getPoint(),wtOrigin.getAngle());
                            originROI.setOriginExtents(wtOriginNew);                            
                        }
                        catch (Exception e)
                        {
                            runtimePanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }
        
        /**
         * Copies the Primary ROI line from the update onto its line ROI. A missing value or an
         * unregistered ROI leaves the drawing unchanged.
         */
        private void getPrimaryROI(Hashtable portValues)
        {    
            if (portValues != null)
            {
                String portName = "Primary ROI";
                WTWideLineSegment wtLine;
                ErrorTypeHolder error = new ErrorTypeHolder();
                wtLine = (WTWideLineSegment) portValues.get(fullToolName_ + portName);
                if (wtLine != null)
                {
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
                    if (portROI != null)
                    {
                        try
                        {        
                            LineROI lineROI = (LineROI) portROI.getROI();

                            // The line is placed relative to Tool Origin when the update has one;
                            // otherwise the ROI keeps the origin it was last given. The origin is
                            // set before the extents, so the new extents are applied against the
                            // current origin.
                            WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null)
                            {
                                lineROI.setOrigin(wtOrigin);
                                
                            }
                            lineROI.setWideLineExtents(wtLine);
                            imagePanel_.repaint();
                        }
                        catch (Exception e)
                        {
                            // Errors go to the outer runtime panel's message display, as in the
                            // other ROI and point updates.
                            runtimePanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }
        
        /**
         * Same as getPrimaryROI for the Secondary ROI, which is also placed relative to Tool
         * Origin.
         */
        private void getSecondaryROI(Hashtable portValues)
        {    
            if (portValues != null)
            {
                String portName = "Secondary ROI";
                WTWideLineSegment wtLine;
                ErrorTypeHolder error = new ErrorTypeHolder();
                wtLine = (WTWideLineSegment) portValues.get(fullToolName_ + portName);
                if (wtLine != null)
                {
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
                    if (portROI != null)
                    {
                        try
                        {        
                            LineROI lineROI = (LineROI) portROI.getROI();

                            WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null)
                            {
                                lineROI.setOrigin(wtOrigin);
                            }
                            lineROI.setWideLineExtents(wtLine);
                            imagePanel_.repaint();
                        }
                        catch (Exception e)
                        {
                            runtimePanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * Same as the other line updates, but the perpendicular line is placed relative to its own
         * Perpendicular ROI Origin port, not Tool Origin.
         */
        private void getPerpROI(Hashtable portValues)
        {    
            if (portValues != null)
            {
                String portName = "Perpendicular ROI";
                WTWideLineSegment wtLine;
                ErrorTypeHolder error = new ErrorTypeHolder();
                wtLine = (WTWideLineSegment) portValues.get(fullToolName_ + portName);
                if (wtLine != null)
                {
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
                    if (portROI != null)
                    {
                        try
                        {        
                            LineROI lineROI = (LineROI) portROI.getROI();
                            WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Perpendicular ROI Origin");
                            if (wtOrigin != null)
                            {
                                lineROI.setOrigin(wtOrigin);
                            }
                            lineROI.setWideLineExtents(wtLine);
                            imagePanel_.repaint();
                        }
                        catch (Exception e)
                        {
                            runtimePanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * Reads the one-based perpendicular point number, from the tool's port when portValues is
         * null or from the update table otherwise, and then re-highlights it.
         */
        private void getPerpEndpoint(Hashtable portValues)
        {
            // Stays -1 when the port or value is missing or reading it throws; the highlight step
            // then selects no new vertex.
            int endpoint = -1;
            try
            {
                String portName = "Perpendicular Point Number";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);

                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTInteger vtPos = (VTInteger) port.getValue();
                        endpoint = vtPos.getAsInt();                    
                    }
                }
                else
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    WTInteger wtNum = (WTInteger) portValues.get(fullToolName_ + portName);
                    if (wtNum != null)
                    {
                        endpoint = wtNum.getVal();
                    }
                }
            }
            catch (Exception e)
            {
                displayErrorMessage(e.getMessage());
            }   
            // Stored even after a failure, so a failed read replaces any earlier number with -1.
            selectedPerpEndpoint_ = endpoint;
            // The same table is passed on: with null only the highlight is refreshed, while a real
            // table also reloads the point list.
            highlightSelectedPerpEndpoint(portValues);        
        }
        
        private void highlightSelectedPerpEndpoint(Hashtable portValues)
        {
            // With an update table the found-point list and its origin are reloaded first; with
            // null the points already in the ROI are kept.
            if (portValues !=null)
            {
                String portName = "Perpendicular Points Found";
                ErrorTypeHolder error = new ErrorTypeHolder();
                WTPointList wtPoints = (WTPointList) portValues.get(fullToolName_ + portName);             
                BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular Points Found");
                if ((wtPoints != null) && (portROI != null))
                {
                    try
                    {        
                        PolypointROI pointROI = (PolypointROI) portROI.getROI();
                        WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                        if (wtOrigin != null)
                        {
                            pointROI.setOrigin(wtOrigin);
                        }
                        pointROI.setPointListExtents(wtPoints);
                    }
                    catch (Exception e)
                    {
                        runtimePanel_.displayErrorMessage(e.getMessage());
                    }
                }   
            }
            // The ROI is looked up again by name so the highlight is also applied when no table
            // was given.
            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Perpendicular Points Found");
            if (roi != null)
            {
                // Hidden while the selection changes and shown again at the end, so the change
                // appears in one step.
                roi.hide();                   
                if (roi.getNumberOfVertices()>0)
                {
                    // A number beyond the list is reset to 0 and the selection cleared with -1;
                    // for example, with 3 vertices a number of 5 clears it. When the list is empty
                    // this range check is skipped.
                    if (selectedPerpEndpoint_ > roi.getNumberOfVertices())
                    {
                        selectedPerpEndpoint_ = 0;
                        roi.setSelectedPoint(-1);
                    }
                } 
                // Converts the one-based number to a zero-based vertex index: 3 selects vertex 2.
                // Values of 0 or -1 select nothing new here.
                if (selectedPerpEndpoint_ >=1)
                {
                    // The number is not supposed to be zero based!
                    roi.setSelectedPoint(selectedPerpEndpoint_-1);
                }
                roi.highlightSelectedPoint();
                // Unselecting the ROI itself keeps the user from treating the found points as an
                // editable shape while the chosen point stays highlighted.
                roi.setSelected(false);
                roi.show();
            }
        }
        
        /**
         * Primary counterpart of getPerpEndpoint: reads the Primary Point Number from the tool
         * (null table) or from the update, falling back to -1, then re-highlights the primary
         * found points.
         */
        private void getPrimaryEndpoint(Hashtable portValues)
        {
            int endpoint = -1;
            try
            {
                String portName = "Primary Point Number";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);

                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTInteger vtPos = (VTInteger) port.getValue();
                        endpoint = vtPos.getAsInt();
                    }
                }
                else
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    WTInteger wtNum = (WTInteger) portValues.get(fullToolName_ + portName);
                    if (wtNum != null)
                    {
                        endpoint = wtNum.getVal();
                    }
                }   
            }
            catch (Exception e)
            {
                displayErrorMessage(e.getMessage());
            }   
            // Stored before highlighting because the highlight step reads and may reset this
            // field.
            selectedPrimEndpoint_ = endpoint;
            highlightSelectedPrimaryEndpoint(portValues);   

        }
          
        /**
         * Same steps as the perpendicular highlight for the primary found points: reload the list
         * and Tool Origin when a table is given, then clamp and apply the one-based selection.
         */
        private void highlightSelectedPrimaryEndpoint(Hashtable portValues)
        {
            if (portValues !=null)
            {
                String portName = "Primary Points Found";
                ErrorTypeHolder error = new ErrorTypeHolder();
                WTPointList wtPoints = (WTPointList) portValues.get(fullToolName_ + portName);        
                BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary Points Found");
                if ((wtPoints != null) && (portROI != null))
                {
                    try
                    {        
                        PolypointROI pointROI = (PolypointROI) portROI.getROI();
                        WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                        if (wtOrigin != null)
                        {
                            pointROI.setOrigin(wtOrigin);
                        }
                        pointROI.setPointListExtents(wtPoints);
                    }
                    catch (Exception e)
                    {
                        runtimePanel_.displayErrorMessage(e.getMessage());
                    }
                }   
            }
            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
            if (roi != null)
            {
                roi.hide();                   
                if (roi.getNumberOfVertices()>0)
                {
                    // For example, if the stored number is 4 but only 2 points were found, it
                    // becomes 0 and no point is highlighted.
                    if (selectedPrimEndpoint_ > roi.getNumberOfVertices())
                    {
                        selectedPrimEndpoint_ = 0;
                        roi.setSelectedPoint(-1);
                    }
                } 
                if (selectedPrimEndpoint_ >=1)
                {
                    // The number is not supposed to be zero based!
                    roi.setSelectedPoint(selectedPrimEndpoint_-1);
                }
                roi.highlightSelectedPoint();
                roi.setSelected(false);
                roi.show();
            }
        }

        /**
         * Secondary counterpart of getPerpEndpoint, reading Secondary Point Number from the tool
         * or the update table; -1 if nothing could be read.
         */
        private void getSecEndpoint(Hashtable portValues)
        {
            int endpoint = -1;
            try
            {
                String portName = "Secondary Point Number";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);

                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTInteger vtPos = (VTInteger) port.getValue();
                        endpoint = vtPos.getAsInt();
                    }
                }
                else
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    WTInteger wtNum = (WTInteger) portValues.get(fullToolName_ + portName);
                    if (wtNum != null)
                    {
                        endpoint = wtNum.getVal();
                    }
                }   
            }
            catch (Exception e)
            {
                displayErrorMessage(e.getMessage());
            }   
            selectedSecEndpoint_ = endpoint;
            highlightSelectedSecondaryEndpoint(portValues);
        }

        /**
         * Same reload-then-highlight steps for the secondary found points, placed relative to Tool
         * Origin.
         */
        private void highlightSelectedSecondaryEndpoint(Hashtable portValues)
        {
            if (portValues !=null)
            {
                String portName = "Secondary Points Found";
                ErrorTypeHolder error = new ErrorTypeHolder();
                WTPointList wtPoints = (WTPointList) portValues.get(fullToolName_ + portName);             
                BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary Points Found");
                if ((wtPoints != null) && (portROI != null))
                {
                    try
                    {        
                        PolypointROI pointROI = (PolypointROI) portROI.getROI();
                        WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                        if (wtOrigin != null)
                        {
                            pointROI.setOrigin(wtOrigin);
                        }
                        pointROI.setPointListExtents(wtPoints);
                    }
                    catch (Exception e)
                    {
                        runtimePanel_.displayErrorMessage(e.getMessage());
                    }
                }   
            }
            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Secondary Points Found");
            if (roi != null)
            {
                roi.hide();                   
                if (roi.getNumberOfVertices()>0)
                {
                    if (selectedSecEndpoint_ > roi.getNumberOfVertices())
                    {
                        selectedSecEndpoint_ = 0;
                        roi.setSelectedPoint(-1);
                    }
                } 
                // With 4 found points a number of 4 selects vertex 3, the last one.
                if (selectedSecEndpoint_ >=1)
                {
                    // The number is not supposed to be zero based!
                    roi.setSelectedPoint(selectedSecEndpoint_-1);
                }
                roi.highlightSelectedPoint();
                roi.setSelected(false);
                roi.show();
            }
        }
       
        /**
         * Chooses the location mode from the tool instance's current ROI values by testing which
         * wide lines have zero length.
         */
        private void findCurrentLocationType()
        {
            // The flags default to false, so a missing port counts as a non-zero, usable ROI.
            boolean primaryROIZero = false;
            boolean secondaryROIZero = false;
            boolean perpROIZero = false;
       
            try
            {
                String portName = "Primary ROI";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
                    WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
                    // Length is taken as the end point minus the start point in each axis; only an
                    // exact 0.0 in both axes counts as unused.
                    double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
                    double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();

                    if ((lengthX == 0.0) && (lengthY == 0.0))
                    {
                        primaryROIZero = true;
                    }
                    
                }

                portName = "Secondary ROI";
                propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
                    WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
                    double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
                    double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
                    if ((lengthX == 0.0) && (lengthY == 0.0))
                    {
                        secondaryROIZero = true;
                    }
                }

                portName = "Perpendicular ROI";
                propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
                    WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
                    double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
                    double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
                    if ((lengthX == 0.0) && (lengthY == 0.0))
                    {
                        perpROIZero = true;
                    }
                    
                }
            }
            catch (Exception e)
            {
                // If any lookup throws, the flags not yet set stay false; for example, a failure
                // on the primary port leaves all three false, which selects the
                // two-directions-and-angle mode.
                displayErrorMessage(e.getMessage());
            }           

            // All three flags are cleared before one is chosen, so at most one is ever true.
            twoDirectionsAngleLocation_ = false;
            directionAngleLocation_ = false;
            twoDirectionsLocation_ = false;
            
            // Primary, secondary and perpendicular all non-zero selects two directions with angle.
            // With only the perpendicular zero the mode is direction with angle, and with only the
            // secondary zero it is two directions. For example, primary (10,10)-(50,10), secondary
            // (0,0)-(0,0) and perpendicular (20,5)-(20,40) give two directions. Any other mix,
            // such as a zero primary, leaves every flag false.
            if ( !primaryROIZero && !secondaryROIZero && !perpROIZero)
            {
                twoDirectionsAngleLocation_ = true;                
            }
            else
            if ( !primaryROIZero && !secondaryROIZero && perpROIZero)
            {
                directionAngleLocation_ = true;                
            }
            else
            if ( !primaryROIZero && secondaryROIZero && !perpROIZero)
            {
                twoDirectionsLocation_ = true;  
            }
        }

        /**
         * Same mode rules as the no-argument version, but reads the three ROIs from an update
         * table; imageChanged calls it only after finding an image in that table.
         */
        private void findCurrentLocationType(Hashtable portValues)
        {
            boolean primaryROIZero = false;
            boolean secondaryROIZero = false;
            boolean perpROIZero = false;
        
            try
            {
                String portName = "Primary ROI";
                ErrorTypeHolder error = new ErrorTypeHolder();
                // A ROI missing from the table counts as non-zero, as in the tool-instance
                // version.
                WTWideLineSegment wtWide = (WTWideLineSegment) portValues.get(fullToolName_ + portName);

                if (wtWide != null)
                {
                    double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
                    double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();

                    if ((lengthX == 0.0) && (lengthY == 0.0))
                    {
                        primaryROIZero = true;
                    }
                }

                portName = "Secondary ROI";
                wtWide = (WTWideLineSegment) portValues.get(fullToolName_ + portName);
                if (wtWide != null)
                {
                    double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
                    double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();

                    if ((lengthX == 0.0) && (lengthY == 0.0))
                    {
                        secondaryROIZero = true;
                    }
                }
                
                portName = "Perpendicular ROI";
                wtWide = (WTWideLineSegment) portValues.get(fullToolName_ + portName); 
                if (wtWide != null)
                {
                    double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
                    double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
                    if ((lengthX == 0.0) && (lengthY == 0.0))
                    {
                        perpROIZero = true;
                    } 
                }
            }
            catch (Exception e)
            {
                displayErrorMessage(e.getMessage());
            }           

            // Same reset-then-choose order as above, so the flags never carry over from an earlier
            // update.
            twoDirectionsAngleLocation_ = false;
            directionAngleLocation_ = false;
            twoDirectionsLocation_ = false;
            
            // Same decision table as the tool-instance version.
            if ( !primaryROIZero && !secondaryROIZero && !perpROIZero)
            {
                twoDirectionsAngleLocation_ = true;                
            }
            else
            if ( !primaryROIZero && !secondaryROIZero && perpROIZero)
            {
                directionAngleLocation_ = true;                
            }
            else
            if ( !primaryROIZero && secondaryROIZero && !perpROIZero)
            {
                twoDirectionsLocation_ = true;  
            }
        }

        /**
         * Selects one point-selection radio button. The value comes from the tool's port when
         * portValues is null, or from the update table otherwise. The patched state always comes
         * from the tool's port.
         */
        private void getPointSelectionMethod(Hashtable portValues)
        {
            try
            {
                String portName = "Point Selection Method";
                WTInteger wtLevel = null;
                Port1 port = null;
                // Stays false when the tool has no such property, so the buttons are then shown as
                // unpatched.
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port != null))
                {
                    VTInteger vtLevel = (VTInteger) port.getValue();
                    wtLevel = (WTInteger) vtLevel.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
                }
                // A value of 0 means selectable endpoints; any other value, or no value at all,
                // selects use-first-point.
                if ((wtLevel != null) && (wtLevel.getVal() == 0))    
                {
                    selEndpointsRB_.setSelected(true);
                }
                else
                {
                    firstEdgeRB_.setSelected(true);
                }
                // updatePatchedState receives each button's own label text, and both buttons are
                // disabled again right after so they stay display-only.
                updatePatchedState(selEndpointsRB_, portPatched, Localizer.getString("Origin_Setup_Selectable_EndPoint"));
                updatePatchedState(firstEdgeRB_, portPatched, Localizer.getString("Origin_Setup_Use_First_Point"));
                firstEdgeRB_.setEnabled(false);
                selEndpointsRB_.setEnabled(false);      
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Same source rules as getPointSelectionMethod, mapping the primary/secondary object
         * colour onto the Bright and Dark buttons.
         */
        private void getPrimSecObjectColor(Hashtable portValues)
        {
            try
            {
                String portName = "Primary/Secondary Object Color To Find";
                WTInteger wtLevel =null;                
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTInteger vtLevel = (VTInteger) port.getValue();
                    wtLevel = (WTInteger) vtLevel.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
                }          
                // 0 selects Bright; any other value, or a missing one, selects Dark.
                if ((wtLevel != null) && (wtLevel.getVal() == 0))    
                {
                    primBrightRB_.setSelected(true);
                }
                else
                {
                    primDarkRB_.setSelected(true);
                } 
                updatePatchedState(primBrightRB_, portPatched, Localizer.getString("Bright"));
                updatePatchedState(primDarkRB_, portPatched, Localizer.getString("Dark"));
                primBrightRB_.setEnabled(false);
                primDarkRB_.setEnabled(false);                    
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Perpendicular counterpart of getPrimSecObjectColor, with the same 0-means-Bright rule.
         */
        private void getPerpObjectColor(Hashtable portValues)
        {      
            try
            {
                String portName = "Perpendicular Object Color To Find";
                WTInteger wtLevel = null; 
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTInteger vtLevel = (VTInteger) port.getValue();
                    wtLevel = (WTInteger) vtLevel.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
                }          
                if ((wtLevel != null) && (wtLevel.getVal() == 0))    
                {
                    perpBrightRB_.setSelected(true);
                }
                else
                {
                    perpDarkRB_.setSelected(true);
                } 
                updatePatchedState(perpBrightRB_, portPatched, Localizer.getString("Bright"));
                updatePatchedState(perpDarkRB_, portPatched, Localizer.getString("Dark"));
                perpBrightRB_.setEnabled(false);
                perpDarkRB_.setEnabled(false);  
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }       
        }

        /**
         * Mirrors the center-on-primary/secondary flag in its check box, read from the tool's port
         * when portValues is null or from the update table otherwise.
         */
        private void getCenterOnPrimSecObjects(Hashtable portValues)
        {           
            try
            {
                String portName = "Center On Primary/Secondary Objects";
                WTBoolean wtCenter = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTBoolean vtCenter = (VTBoolean) port.getValue();
                    wtCenter = (WTBoolean) vtCenter.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtCenter = (WTBoolean)portValues.get(fullToolName_+portName);
                }          
                // Unlike the radio buttons, a missing value leaves the check box and its patched
                // look unchanged.
                if (wtCenter != null )
                {
                    primUseCenterCheck_.setSelected(wtCenter.getVal());
                    updatePatchedState(primUseCenterCheck_, portPatched, Localizer.getString("Origin_Setup_Center_On"));
                    primUseCenterCheck_.setEnabled(false);
                } 
                
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }   
        }

        /**
         * Perpendicular counterpart of getCenterOnPrimSecObjects, with the same rule that a
         * missing value changes nothing.
         */
        private void getCenterOnPerpObjects(Hashtable portValues)
        {
            try
            {
                String portName = "Center On Perpendicular Object";
                WTBoolean wtCenter =null;  
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTBoolean vtCenter = (VTBoolean) port.getValue();
                    wtCenter = (WTBoolean) vtCenter.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtCenter = (WTBoolean)portValues.get(fullToolName_+portName);
                }          
                if (wtCenter != null )
                {
                    perpUseCenterCheck_.setSelected(wtCenter.getVal());
                    updatePatchedState(perpUseCenterCheck_, portPatched, Localizer.getString("Origin_Setup_Center_On"));
                    perpUseCenterCheck_.setEnabled(false);
                }    
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }            
        }

        /**
         * Copies the Noise Level port onto the sensitivity slider, including the port's own
         * minimum and maximum.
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
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTInteger vtLevel = (VTInteger) port.getValue();
                    wtLevel = (WTInteger) vtLevel.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
                }          
                if (wtLevel != null )
                {
                    // The range is set before the value because JSlider clamps a value to its
                    // current range; the label table keeps its keys 0 to 3 whatever the new range
                    // is.
                    sensitivitySlider_.setMinimum(wtLevel.getMin());
                    sensitivitySlider_.setMaximum(wtLevel.getMax());
                    sensitivitySlider_.setValue(wtLevel.getVal());
                    updatePatchedState(sensitivitySlider_, portPatched);
                    sensitivitySlider_.setEnabled(false);
                }

            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Reads the blob threshold method and rebuilds the threshold section to match it.
         */
        private void getBlobThreshold(Hashtable portValues)
        {           
            try
            {
                String portName = "Blob Threshold Method";
                WTInteger wtLevel =null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTInteger vtLevel = (VTInteger) port.getValue();
                    wtLevel = (WTInteger) vtLevel.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtLevel = (WTInteger)portValues.get(fullToolName_+portName);
                }       
                // Clearing and re-adding in a fixed order keeps the check box on top however many
                // times this runs.
                thresholdOuterSection_.removeAll();
                // Method 0 is shown as a fixed threshold, with the check box cleared and a
                // 65-pixel strut where the slider would be. Any other value, or a missing one,
                // shows the check box ticked with the slider panel below it.
                if ((wtLevel != null) && (wtLevel.getVal() == 0))    
                {
                    adjustableCheck_.setSelected(false);
                    thresholdOuterSection_.add(adjustablePanel_);                  
                    thresholdOuterSection_.add(Box.createVerticalStrut(65));                    
                    // turn the adjustible check box false, leave the slider panel out
                 
                }
                else
                {
                    adjustableCheck_.setSelected(true);   
                    // turn the adjustible check box true, add the slider panel
                    thresholdOuterSection_.add(adjustablePanel_);
                    thresholdOuterSection_.add(thresholdSliderPanel_);
                }             
                updatePatchedState(adjustableCheck_, portPatched, Localizer.getString("Adjustable_Threshold"));
                adjustableCheck_.setEnabled(false);          
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Shows the fixed blob threshold percentage on the slider, scaled by precisionMultipler_.
         */
        private void getBlobThresholdPercent(Hashtable portValues)
        {      
            try
            {
                String portName = "Fixed Blob Threshold Percentage";
                WTReal wtPercent = null;       
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTReal vtPercent = (VTReal) port.getValue();
                    wtPercent = (WTReal) vtPercent.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtPercent = (WTReal)portValues.get(fullToolName_+portName);
                }          
                if (wtPercent != null)
                {               
                    // The cast truncates: 37.55 % becomes 375.5 and then 375, shown as 37.5 %. A
                    // value above 100 % goes past 1000 and the slider clamps it to its maximum.
                    thresholdSlider_.setValue((int) (wtPercent.getVal()*precisionMultipler_)); 
                    updatePatchedState(thresholdSlider_, portPatched);
                    thresholdSlider_.setEnabled(false);
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Shows Passed or Failed from the Success port, read from the tool when portValues is null
         * or from the update table otherwise.
         */
        private void displayResults(Hashtable portValues)
        {           
            try
            {
                String portName = "Success";                                              
                WTBoolean wtSucess = null;
                Port1 port = null;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                }
                if ((portValues == null) && (port!=null))
                {
                    VTBoolean vtSucess = (VTBoolean) port.getValue();
                    wtSucess = (WTBoolean) vtSucess.getAsWTBase();
                }
                else if (portValues != null)
                {
                    ErrorTypeHolder error = new ErrorTypeHolder();
                    wtSucess = (WTBoolean)portValues.get(fullToolName_+portName);
                }    
                // A missing Success value is shown as Failed, the same as false.
                if ((wtSucess != null) && wtSucess.getVal())
                {
                   passedText_.setText(Localizer.getString("Passed"));                                          
                   passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
                }
                else
                {
                   passedText_.setText(Localizer.getString("Failed"));                                       
                   passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
                }
           }
           catch (Exception ex)
           {
               displayErrorMessage(ex.getMessage());
           }

        }

    }  // class OriginSummaryPanel

}

/*
 * Builds a read-only runtime summary for an edge point finding tool: a fixed list of named, typed
 * output ports, and a Swing panel that shows the tool's image, its origin, line and edge-point
 * overlays, and its detection settings. The outer runtime only creates the inner summary panel,
 * which fills its controls from one of two sources. When entered, enterPanel passes null and the
 * controls read the tool instance's own ports; when imageChanged reports new data, they read a
 * table of port values keyed by fullToolName_ plus the port name. Port names are plain strings
 * shared by getToolOutput, createROIs and every getter, so a rename must be made in all of them.
 * The getters share adjCheck_ and lineList_, so getEdgeDetectionSensitivity must run before
 * getThresholdPercent, and getLineType before enterCardPanel.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
import vdcomm.WTLineSegment;
import vdcomm.WTLineSegmentList;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTLineSegmentList;
import vdi.VTReal;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper for the tool; beyond the base class, its only work is to install the summary
 * panel below as runtimePanel_.
 */
public class EdgePointFindRuntime extends BaseToolRuntime {
    /**
     * Passes the tool and notifier to the base runtime first, then builds the summary panel with
     * the same pair, so runtimePanel_ is set by the time construction returns.
     */
    public EdgePointFindRuntime(Tool1 t, SetupNotifier n)
    {
        super(t, n);
        runtimePanel_ = new EdgePointFindSummaryPanel(t, n);
    }

    /**
     * Describes the ports the summary panel reads: fourteen ports, each added with the same false
     * flag, in the order image, origin, result geometry, then the nine settings. The names here
     * must match the strings passed to getProperty, to the port-value table lookups and to
     * addROIPortName, because every lookup goes by exact name. The panel constructor calls this to
     * fill toolRuntimePorts_.
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        ToolSetupSupport.ToolOutput out = null;

        out = ToolSetupSupport.createToolOutput(24);
        out.addPort("Input Image", DataType.kImage, false);
        out.addPort("Tool Origin", DataType.kOrigin, false);
        out.addPort("Edge Transitions List", DataType.kPointList, false);
        out.addPort("Line Segment", DataType.kLineSegment, false);
        out.addPort("Line Segment List", DataType.kLineSegmentList, false);
        out.addPort("Edge Detection Sensitivity", DataType.kInteger, false);
        out.addPort("Edge Detection Method", DataType.kInteger, false);
        out.addPort("Fixed Grey Level Threshold Percentage", DataType.kReal, false);
        out.addPort("Fixed Gradient Threshold Percentage", DataType.kReal, false);
        out.addPort("Noise Level", DataType.kInteger, false);
        out.addPort("Subpixel Method", DataType.kInteger, false);
        out.addPort("Subpixel Position", DataType.kInteger, false);
        out.addPort("Edge Pattern", DataType.kInteger, false);
        out.addPort("Maximum Number Of Edges To Find", DataType.kInteger, false);

        return out;
    }

    //-------------------------------------------------------------------------
    // edge point find setup default panel
    //

    class EdgePointFindSummaryPanel extends BaseRuntimePanel
    {
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        
        /**
         * Builds the whole control layout once; values are not loaded here, because enterPanel and
         * imageChanged fill them later. The ROI section is a vertical stack of four rows inside an
         * orange titled border. The rows hold the adjustable-threshold checkbox with the method
         * combo, the noise and threshold sliders, the subpixel method and edge pattern combos, and
         * the subpixel position combo with the maximum-edges field. Every size and font override
         * applies only when ToolSetupSupport.useSystemFont() is false, so with system fonts
         * Swing's own preferred sizes are kept.
         */
        EdgePointFindSummaryPanel(Tool1 t, SetupNotifier n)
        {
            super(t, n);
            
            // initializing_ stays true until the last line of this constructor, covering the time
            // the controls are being built.
            initializing_ = true;
            // Initialize Port Values
            toolRuntimePorts_ = EdgePointFindRuntime.getToolOutput();

            // Scale factor between a threshold percentage and the integer slider. With precision_
            // at 1 it is 10, so one decimal place of a percent fits in the slider's int values.
            // Field initializers run before this body, so precision_ already holds 1 here.
            precisionMultipler_ = Math.pow(10, precision_);

             // These base-class builders run before createROIs registers overlays on imagePanel_
             // and before roiSection is added to lowerHalf_ at the end of this constructor.
             addPanelUpperHalf();
            addPanelLowerHalf();
            createROIs();

            // roiSection is an outer left-aligned flow panel that only wraps roiSection_, the
            // bordered vertical stack that every row below is added to.
            JPanel roiSection = new JPanel();
            ((FlowLayout)roiSection.getLayout()).setAlignment(FlowLayout.LEFT);
            // Orange matches the colour createROIs gives the Line Segment overlay; getLineType
            // later swaps this border to green, the Line Segment List colour, when a non-empty
            // list is in use.
            Color roiColor = Color.ORANGE;

            roiSection_ = new JPanel();
            roiSection_.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)roiSection_.getLayout()).setAlignment(FlowLayout.LEFT);
             Font regionFont = roiSection_.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                regionFont = BOLD_FONT;
            }
            // The inner EmptyBorder has negative left and right insets, pulling the rows 5 pixels
            // closer to the line border on each side.
            CompoundBorder roiBorder =
                BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createLineBorder(roiColor),
                        Localizer.getString("Edge_Point_Find_Setup_ROI_BorderTitle"),
                        TitledBorder.LEFT, TitledBorder.TOP, regionFont, Color.BLACK),
                    new EmptyBorder(0, -5, 0, -5));
            roiSection_.setBorder(roiBorder);

            roiSection.add(roiSection_);

            // Negative top and left insets trim the gap between the wrapper and the bordered
            // stack.
            roiSection.setBorder(new EmptyBorder(-1, -2, 0, 1));

            if (!ToolSetupSupport.useSystemFont()) {
                // The fixed 440 by 235 size is used only with the custom fonts; with system fonts
                // the section sizes to its content.
                roiSection.setPreferredSize(new Dimension(440, 235));
            }

            // First row: the adjustable-threshold checkbox, then the detection method label and
            // combo.
            JPanel detectMethodPanel = new JPanel();
            ((FlowLayout)detectMethodPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            detectMethodPanel.setBorder(new EmptyBorder(-5, 0, -5, 0));

            // The checkbox is display-only. getEdgeDetectionSensitivity selects it when the stored
            // sensitivity is 5 or more and disables it at the end of each call.
            adjCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
            if (!ToolSetupSupport.useSystemFont()) {
                adjCheck_.setFont(PLAIN_FONT);
            }
            adjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
            detectMethodPanel.add(adjCheck_);

            roiSection_.add( detectMethodPanel);

            detectMethodLabel_ = new JLabel(Localizer.getString("Edge_Detect_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                detectMethodLabel_.setFont(PLAIN_FONT);
            }
            detectMethodLabel_.setToolTipText( Localizer.getString("Edge_Detect_Tooltip"));
            detectMethodLabel_.setBorder( new EmptyBorder(0, 50, 0, 2));
            // The 45-pixel strut and the label's 50-pixel left inset together push the method
            // label and combo well to the right of the checkbox.
            detectMethodPanel.add(Box.createHorizontalStrut(45));
            detectMethodPanel.add( detectMethodLabel_);

            // Combo index 0 is gradient and 1 is grey level. getDetectionMethodIndex callers rely
            // on that order when they pick a port name or a border title.
            Vector vect = new Vector();
            vect.add(Localizer.getString("Gradient_Edges"));
            vect.add(Localizer.getString("Grey_Level_Edges"));

            detectMethodCombo_ = new JComboBox(vect);
            if (!ToolSetupSupport.useSystemFont()) {
                detectMethodCombo_.setPreferredSize( new Dimension(125, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                detectMethodCombo_.setFont( PLAIN_FONT);
            }
            // Holds the same strings in the same order as the combo and is passed to
            // updatePatchedStateCombo with the port's integer value, so both lists must change
            // together if an entry is added or moved.
            detectMethodComboItems_ = new String[]
                                                       {
                                                            Localizer.getString("Gradient_Edges"),
                                                           Localizer.getString("Grey_Level_Edges")
                                                       };

            detectMethodPanel.add( detectMethodCombo_);

            // Second row: the noise sensitivity panel, a 1-pixel strut, then whichever of
            // primThresholdPanel_ or edgeSensitivityPanel_ setSensitivityUI places after them.
            controlsPanel_ = new JPanel();
            controlsPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));     //panel , Top, Left, Bottom, Right
            ((FlowLayout)controlsPanel_.getLayout()).setAlignment(FlowLayout.LEFT);

            roiSection_.add( controlsPanel_);

            // The threshold panel starts titled for gradient edges; setSensitivityUI retitles it
            // for grey-level edges when the detection method index is not 0.
            primThresholdPanel_ = new JPanel();
            primThresholdPanel_.setLayout( new BorderLayout());
            Font borderFont = primThresholdPanel_.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = PLAIN_FONT;
            }
            primThresholdPanel_.setBorder( BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                    Localizer.getString("Gradient_Threshold_Percent"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK
                ));
            primThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Percent_Tooltip"));

            // The slider works in tenths of a percent: 0 to 100 * 10 = 1000, so a threshold of
            // 42.5% sits at slider value 425.
            thresholdSlider_ = new JSlider( 0, (int)(100 * precisionMultipler_));
            thresholdSlider_.setUI( new SetupSliderUI(thresholdSlider_));
            if (!ToolSetupSupport.useSystemFont()) {
                thresholdSlider_.setPreferredSize( new Dimension( 195, 50));
            }
            thresholdSlider_.setBackground( BACKGROUND_COLOR);
            // Major ticks every 20 slider units, which with the multiplier of 10 is every 2
            // percent.
            thresholdSlider_.setMajorTickSpacing( 20);
            thresholdSlider_.setPaintLabels( true);
            thresholdSlider_.setPaintTicks( true);

            // Passes the precision, the multiplier, the step of 20 and the 0 to 1000 range, so the
            // label helper works in the same scaled units as the slider.
            createFloatSliderLabels(thresholdSlider_, precision_, precisionMultipler_, 20, 0, 100 * precisionMultipler_, borderFont );

            primThresholdPanel_.add(thresholdSlider_);

            // The noise sensitivity panel is always present in the second row and is filled by
            // getNoiseLevel.
            JPanel sensitivityPanel = new JPanel();
            sensitivityPanel.setLayout( new BorderLayout());
            CompoundBorder sensBorder =
                    BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Noise_Sensitivity"),
                            TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                        new EmptyBorder(0,0,0,0));
            sensitivityPanel.setBorder( sensBorder);
            sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));

            controlsPanel_.add(sensitivityPanel);
            controlsPanel_.add( Box.createHorizontalStrut(1));
            controlsPanel_.add(primThresholdPanel_);

            // Five snap positions, 0 to 4, at build time; getNoiseLevel later resets the range
            // from the port's own minimum and maximum.
            sensitivitySlider_ = new JSlider( 0, 4);
            sensitivitySlider_.setUI( new SetupSliderUI(sensitivitySlider_));
            if (!ToolSetupSupport.useSystemFont()) {
                sensitivitySlider_.setPreferredSize( new Dimension( 190, 50));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                sensitivitySlider_.setFont(PLAIN_FONT);
            }
            sensitivitySlider_.setMajorTickSpacing( 1);
            sensitivitySlider_.setPaintLabels( true);
            sensitivitySlider_.setPaintTicks( true);

            // Label table: 'More' at 0, 'Less' at 4, and empty labels at 1 to 3 so those ticks
            // show no text. The capacity of 6 is only a sizing hint.
            Hashtable labels = new Hashtable( 6);
            JLabel xlab;

            xlab = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont()) {
                xlab.setFont(PLAIN_FONT);
            }
            labels.put( new Integer(0), xlab);
            labels.put( new Integer(1), new JLabel(""));
            labels.put( new Integer(2), new JLabel(""));
            labels.put( new Integer(3), new JLabel(""));
            xlab = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont()) {
                xlab.setFont( PLAIN_FONT);
            }
            labels.put( new Integer(4), xlab );
            sensitivitySlider_.setLabelTable( labels);
            sensitivitySlider_.setSnapToTicks( true);

            sensitivityPanel.add( sensitivitySlider_, BorderLayout.CENTER);

            // The edge sensitivity panel is not added to any container here. setSensitivityUI adds
            // it to controlsPanel_ only when the threshold is not adjustable and the method index
            // is 0.
            edgeSensitivityPanel_ = new JPanel();
            edgeSensitivityPanel_.setLayout( new BorderLayout());
            edgeSensitivityPanel_.setBorder( BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                    Localizer.getString("Edge_Sensitivity"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK
                ));
            edgeSensitivityPanel_.setToolTipText(Localizer.getString("Edge_Sensitivity_Tooltip"));

            // Same 0 to 4 layout as the noise slider, but getEdgeDetectionSensitivity fills it in
            // reverse, so a stored value of 4 shows at position 0 under 'More'.
            edgeSensitivitySlider_ = new JSlider( 0, 4);
            edgeSensitivitySlider_.setUI( new SetupSliderUI(edgeSensitivitySlider_));
            if (!ToolSetupSupport.useSystemFont()) {
                edgeSensitivitySlider_.setPreferredSize( new Dimension( 195, 50));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                edgeSensitivitySlider_.setFont(PLAIN_FONT);
            }
            edgeSensitivitySlider_.setMajorTickSpacing( 1);
            edgeSensitivitySlider_.setPaintLabels( true);
            edgeSensitivitySlider_.setPaintTicks( true);

            // A separate table is built because a Swing label component can belong to only one
            // container, so the noise slider's labels cannot be shared.
            Hashtable labels1 = new Hashtable( 6);

            xlab = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont()) {
                xlab.setFont(PLAIN_FONT);
            }
            labels1.put( new Integer(0), xlab);
            labels1.put( new Integer(1), new JLabel(""));
            labels1.put( new Integer(2), new JLabel(""));
            labels1.put( new Integer(3), new JLabel(""));
            xlab = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont()) {
                xlab.setFont( PLAIN_FONT);
            }
            labels1.put( new Integer(4), xlab );
            edgeSensitivitySlider_.setLabelTable( labels1);
            edgeSensitivitySlider_.setSnapToTicks( true);

            edgeSensitivityPanel_.add( edgeSensitivitySlider_, BorderLayout.CENTER);

            // Third row, after a 10-pixel gap: subpixel method and edge pattern.
            JPanel subpixelMethodPanel_ = new JPanel();
            subpixelMethodPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));     //panel , Top, Left, Bottom, Right
            ((FlowLayout)subpixelMethodPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            roiSection_.add( Box.createVerticalStrut(10));
            roiSection_.add(subpixelMethodPanel_);

            JLabel subpixelMethodLabel_ = new JLabel(Localizer.getString("Subpixel_Method_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                subpixelMethodLabel_.setFont(PLAIN_FONT);
            }
            subpixelMethodLabel_.setToolTipText(
                    Localizer.getString("Subpixel_Method_Tooltip"));
            subpixelMethodLabel_.setBorder( new EmptyBorder(0, 0, 0, 0));
            subpixelMethodPanel_.add( subpixelMethodLabel_);
            // Six subpixel choices. The 1-point entry comes last, so its combo index is 5, not 1.
            Vector subpixelMethodVec = new Vector();
            subpixelMethodVec.add(Localizer.getString("Subpixel_None"));
            subpixelMethodVec.add(Localizer.getString("Subpixel_3_Point"));
            subpixelMethodVec.add(Localizer.getString("Subpixel_5_Point"));
            subpixelMethodVec.add(Localizer.getString("Subpixel_7_Point"));
            subpixelMethodVec.add(Localizer.getString("Subpixel_9_Point"));
            subpixelMethodVec.add(Localizer.getString("Subpixel_1_Point"));
            subpixelMethodCombo_ = new JComboBox(subpixelMethodVec);
            if (!ToolSetupSupport.useSystemFont()) {
                subpixelMethodCombo_.setPreferredSize( new Dimension(125, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                subpixelMethodCombo_.setFont( PLAIN_FONT);
            }
            // Same entries and order as the subpixel combo, used to match the port value to an
            // item.
            subpixelMethodComboItems_ = new String[]
                                                       {
                                                            Localizer.getString("Subpixel_None"),
                                                       Localizer.getString("Subpixel_3_Point"),
                                                                   Localizer.getString("Subpixel_5_Point"),
                                                                   Localizer.getString("Subpixel_7_Point"),
                                                                   Localizer.getString("Subpixel_9_Point"),
                                                                   Localizer.getString("Subpixel_1_Point")
                                                       };

            subpixelMethodPanel_.add( subpixelMethodCombo_);

            JLabel edgePatternLabel_ = new JLabel(Localizer.getString("Edge_Point_Find_Setup_Edge_Pattern_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                edgePatternLabel_.setFont(PLAIN_FONT);
            }
            edgePatternLabel_.setToolTipText( Localizer.getString("Edge_Point_Find_Setup_Edge_Pattern_Tooltip"));
            subpixelMethodPanel_.add( Box.createHorizontalStrut(14));

            subpixelMethodPanel_.add( edgePatternLabel_);
            // Nine edge pattern entries, indexes 0 to 8 in the order added.
            Vector edgePatternVect = new Vector();
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_All_Edges"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_Alt_Rising_Falling_Edges"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_Alt_Falling_Rising_Edges"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_Rising_Only_Edges"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_Falling_Only_Edges"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_Central_Rising_Edge"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_Central_Falling_Edge"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_First_Rising_Edge"));
            edgePatternVect.add(Localizer.getString("Edge_Point_Find_Setup_First_Falling_Edge"));

            edgePatternCombo_ = new JComboBox(edgePatternVect);
            if (!ToolSetupSupport.useSystemFont()) {
                edgePatternCombo_.setPreferredSize( new Dimension(130, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                edgePatternCombo_.setFont( PLAIN_FONT);
            }
            // Same entries and order as the edge pattern combo; keep both in step.
            edgePatternComboItems_ = new String[]
                                                       {
                                                            Localizer.getString("Edge_Point_Find_Setup_All_Edges"),
                                                       Localizer.getString("Edge_Point_Find_Setup_Alt_Rising_Falling_Edges"),
                                                                   Localizer.getString("Edge_Point_Find_Setup_Alt_Falling_Rising_Edges"),
                                                                   Localizer.getString("Edge_Point_Find_Setup_Rising_Only_Edges"),
                                                                   Localizer.getString("Edge_Point_Find_Setup_Falling_Only_Edges"),
                                                                   Localizer.getString("Edge_Point_Find_Setup_Central_Rising_Edge"),
                                                                   Localizer.getString("Edge_Point_Find_Setup_Central_Falling_Edge"),
                                                                   Localizer.getString("Edge_Point_Find_Setup_First_Rising_Edge"),
                                                                   Localizer.getString("Edge_Point_Find_Setup_First_Falling_Edge")
                                                       };

            subpixelMethodPanel_.add( edgePatternCombo_);

            // Fourth row, after a 5-pixel gap: subpixel position combo and the maximum number of
            // edges field.
            JPanel subpixelPositionPanel_ = new JPanel();
            subpixelPositionPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));     //panel , Top, Left, Bottom, Right
            ((FlowLayout)subpixelPositionPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            roiSection_.add( Box.createVerticalStrut(5));
            roiSection_.add(subpixelPositionPanel_);

            JLabel subpixelPositionLabel_ = new JLabel(Localizer.getString("Edge_Point_Find_Setup_Subpixel_Position_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                subpixelPositionLabel_.setFont(PLAIN_FONT);
            }
            subpixelPositionLabel_.setToolTipText(
                    Localizer.getString("Edge_Point_Find_Setup_Subpixel_Position_Tooltip"));

            subpixelPositionPanel_.add( subpixelPositionLabel_);
            // Three entries, indexes 0 to 2, in the order of their resource keys.
            Vector subpixelPositionVec = new Vector();
            subpixelPositionVec.add( Localizer.getString("Edge_Point_Find_Setup_Mid_Step_Edge"));
            subpixelPositionVec.add( Localizer.getString("Edge_Point_Find_Setup_Bottom_Ramp_Edge"));
            subpixelPositionVec.add( Localizer.getString("Edge_Point_Find_Setup_Top_Ramp_Edge"));


            subpixelPositionCombo_ = new JComboBox(subpixelPositionVec);
            if (!ToolSetupSupport.useSystemFont()) {
                subpixelPositionCombo_.setPreferredSize( new Dimension(123, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                subpixelPositionCombo_.setFont( PLAIN_FONT);
            }
            // Same entries and order as the subpixel position combo.
            subpixelPositionComboItems_ = new String[]
                                                       {
                                                       Localizer.getString("Edge_Point_Find_Setup_Mid_Step_Edge"),
                                                       Localizer.getString("Edge_Point_Find_Setup_Bottom_Ramp_Edge"),
                                                       Localizer.getString("Edge_Point_Find_Setup_Top_Ramp_Edge")
                                                       };


            subpixelPositionPanel_.add( subpixelPositionCombo_);

            JLabel maxEdgesLabel_ = new JLabel(Localizer.getString("Edge_Point_Find_Setup_Max_Edges_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                maxEdgesLabel_.setFont(PLAIN_FONT);
            }
            maxEdgesLabel_.setToolTipText(
                    Localizer.getString("Edge_Point_Find_Setup_Max_Edges_Tooltip"));
            maxEdgesLabel_.setBorder( new EmptyBorder(0, 48, 0, 0));
            subpixelPositionPanel_.add( Box.createHorizontalStrut(20));
            subpixelPositionPanel_.add( maxEdgesLabel_);

            // The maximum-edges value is shown as text only; getMaxNumberEdges writes the integer
            // and disables the field. With the system font the width is widened to 80, and the
            // height is left at the field's own preferred height.
            maxEdgesText_ = new JTextField();
            maxEdgesText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                maxEdgesText_.setPreferredSize( new Dimension( 60, 18));
            }
            else {    // add extra width to accommodate font
                maxEdgesText_.setPreferredSize( new Dimension( 80, maxEdgesText_.getPreferredSize().height));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                maxEdgesText_.setFont(PLAIN_FONT);
            }
            // No border and no opaque background, so the value is drawn without a box around it.
            maxEdgesText_.setBorder( new EmptyBorder( 0, 0, 0, 0));
            maxEdgesText_.setOpaque( false);

            subpixelPositionPanel_.add( maxEdgesText_);
            // roiSection joins lowerHalf_ last, after all its rows are built, and only then is
            // initializing_ cleared.
            lowerHalf_.add( roiSection);
            initializing_ = false;
        }

        /**
         * Runs the base update first and touches this panel only when it reports a change.
         * Overlays are refreshed first, then settings. getEdgeDetectionSensitivity comes before
         * getEdgeDetectionMethod and getThresholdPercent because it sets adjCheck_, which decides
         * whether a threshold is read at all. Every lookup uses the same portValues table, so all
         * values shown come from one update. Returns the base result unchanged.
         */
        @Override
        public boolean imageChanged(Hashtable portValues)
        {
            boolean updated = super.imageChanged(portValues);
            if (updated) {
                getEdgeTransitions(portValues);  		
                getLineSegment( portValues);
                getEdgeDetectionSensitivity(portValues);
                getEdgeDetectionMethod(portValues);
                getThresholdPercent(portValues);
                getNoiseLevel(portValues);
                getSubpixelMethod(portValues);
                getSubpixelPosition(portValues);
                getEdgePattern(portValues);
                getMaxNumberEdges(portValues);
            }
            return updated;
        }

        /**
         * Forwards the new instance to imagePanel_ after the base call, so the image panel and the
         * value getters read from the same tool.
         */
        @Override
        protected void setToolInstance(Runnable1 t)
        {
            super.setToolInstance( t);

            imagePanel_.setToolInstance( t);
        }

        /**
         * Both setPollingPaused overloads are no-ops in this panel.
         */
        @Override
        public void setPollingPaused(boolean flag) {
        }
        
        @Override
        public void setPollingPaused(Hashtable portValues) {
            
        }

        /**
         * Selects which card enterPanel and enterCardPanel act on. Only EDGE_FIND_ORDINAL (0) has
         * any handling, and ordinal_ starts at 0.
         */
        void setSetupOrdinal(int ord)
        {
            ordinal_ = ord;
        }

        int getSetupOrdinal()
        {
            return ordinal_;
        }

        /**
         * Registers the four overlays by port name with their colours: red origin, orange single
         * line, green line list, cyan edge points. The names must match getToolOutput and every
         * getPortROI lookup.
         */
        private void createROIs()
        {
             imagePanel_.addROIPortName(
                "Tool Origin", false, Color.RED);
            imagePanel_.addROIPortName(
                "Line Segment", false, Color.ORANGE);
            imagePanel_.addROIPortName(
                "Line Segment List", false, Color.GREEN);
            imagePanel_.addROIPortName(
                "Edge Transitions List", false, Color.CYAN);
        }

        /**
         * Hides every overlay, then for card 0 shows only the ones this tool uses. That is the
         * origin when showToolOriginValue() allows it, exactly one line overlay chosen by
         * lineList_, and the edge transitions. lineList_ must already be set, which enterPanel
         * does by calling getLineType first. Any other ordinal leaves all overlays hidden and
         * skips updateROIs.
         */
        private void enterCardPanel() {
            //
            // process the default panel for this card
            //

            BaseImagePanel.PortROI portROI;
            portROI = null;
            imagePanel_.setAllPortROIsInvisible();

            switch (ordinal_) {
            case EDGE_FIND_ORDINAL:
                portROI = imagePanel_.getPortROI("Tool Origin");
                // A missing overlay (null) is skipped rather than shown; the same check guards
                // each lookup below.
                if (portROI != null)
                    portROI.setVisible(showToolOriginValue());
                if( lineList_ ){
                    portROI = imagePanel_.getPortROI(
                    "Line Segment List");
                }
                else{
                    portROI = imagePanel_.getPortROI(
                    "Line Segment");
                }
                if (portROI != null)
                    portROI.setVisible(true);
                portROI = imagePanel_.getPortROI("Edge Transitions List");
                if (portROI != null)
                    portROI.setVisible(true);
                imagePanel_.updateROIs();
                break;
            }
        }

        private void exitCardPanel() {
            //
            // clean-up after default panel of each card
            //

            switch (ordinal_) {
            case EDGE_FIND_ORDINAL:
                break;
            }
        }

        /**
         * Chooses which panel sits after the noise panel in the second row. With the adjustable
         * threshold on, the threshold panel is shown and titled for the current method: gradient
         * for index 0, grey level otherwise. With it off, the threshold panel is removed and the
         * edge sensitivity panel is shown only for index 0. Adding a component that is already in
         * controlsPanel_ moves it to the end, so repeated calls do not stack copies. Example:
         * adjustable off with method 1 leaves only the noise panel and the strut.
         */
        private void setSensitivityUI(Hashtable portValues){
            if( adjCheck_.isSelected( ) ){
                controlsPanel_.remove( edgeSensitivityPanel_);
                controlsPanel_.add( primThresholdPanel_);
                // The border font is chosen the same way as in the constructor, so a new title
                // matches the original one.
                Font borderFont = controlsPanel_.getFont();
                if (!ToolSetupSupport.useSystemFont()) {
                    borderFont = PLAIN_FONT;
                }
                if( getDetectionMethodIndex(portValues) == 0 ){
                    primThresholdPanel_.setBorder( BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Gradient_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK
                        ));
                }
                else{
                    primThresholdPanel_.setBorder( BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Grey_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK
                        ));
                }
            }
            else{

                controlsPanel_.remove( primThresholdPanel_);

                if( getDetectionMethodIndex(portValues) == 0 ){
                    controlsPanel_.add( edgeSensitivityPanel_);
                }
                else{
                    controlsPanel_.remove( edgeSensitivityPanel_);
                }
            }
            // After children are removed or added, validate and repaint are needed so the row is
            // laid out and drawn in its new form.
            lowerHalf_.validate();
            lowerHalf_.repaint();
        }

        /**
         * Reloads the settings straight from the tool instance: every getter is called with null,
         * which makes it read the port's current value instead of a table. getLineType must run
         * before enterCardPanel so the right line overlay is shown. getEdgeDetectionSensitivity
         * must run before getThresholdPercent so adjCheck_ is current. The geometry overlays are
         * not refreshed here, because getLineSegment and getEdgeTransitions act only on a table
         * from imageChanged.
         */
        @Override
        public void enterPanel()
        {
            initializing_ = true;
            super.enterPanel();
            showImageValues();
            getLineType( );
            getEdgeDetectionSensitivity(null);
            getEdgeDetectionMethod(null);
            getThresholdPercent(null);
            getNoiseLevel(null);
            getSubpixelMethod(null);
            getSubpixelPosition(null);
            getEdgePattern(null);
            getMaxNumberEdges(null);

            switch (ordinal_) {

            case EDGE_FIND_ORDINAL:
                enterCardPanel();
                break;
            }
            initializing_ = false;
        }

        /**
         * Reads the Input Image port, converts its VT value to the WT form and hands it to
         * imagePanel_. A missing port leaves the image unchanged. Any failure, such as an
         * unexpected value type, is reported through displayErrorMessage instead of thrown.
         */
        protected void showImageValues()
        {
            try {
                final String imagePortName = "Input Image";
                PropertyReference prop =
                    toolInstance_.getProperty(imagePortName);

                if (prop != null) {
                    Port1 port = (Port1)prop.getProperty();
                    VTImage vtImage = (VTImage)port.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                }
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Returns the Edge Detection Method value, which is 0 for gradient and 1 for grey level by
         * the combo order. With a null table it reads the tool port; otherwise it looks up
         * fullToolName_ plus the port name in the table. A missing port, a missing key or a
         * failure all give 0, so callers fall back to gradient; a failure also shows an error
         * message.
         */
        private int getDetectionMethodIndex(Hashtable portValues)
        {
            int index = 0;
            
            try{
                final String portName = "Edge Detection Method";
                final String qualifiedToolPortName = fullToolName_ + portName;
                WTInteger wtLevel = null;
                
                if( portValues == null ){
                    PropertyReference prop =
                        toolInstance_.getProperty(portName);
                    
                    if( prop != null){
                        Port1 port = (Port1)prop.getProperty();
                        VTInteger vtLevel = (VTInteger)port.getValue();
                        wtLevel = (WTInteger)vtLevel.getAsWTBase();
                        index = wtLevel.getVal();
                    }
                } else {
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                    if (wtLevel != null) {
                        index = wtLevel.getVal();
                    }
                }
            }
            catch( Exception ex ){
                displayErrorMessage(ex.getMessage());
            }
            
            return index;
        }
        
        /**
         * Sets both the edge sensitivity slider and the adjustable-threshold checkbox from one
         * port. Values 0 to 4 mean a fixed sensitivity: the checkbox is cleared and the slider
         * shows the level reversed. A value of 5 or more selects the checkbox instead. It then
         * calls setSensitivityUI so the second row matches. The value comes from the tool port
         * when portValues is null and from the table otherwise, while the patched flag is read
         * from the port in both cases.
         */
        private void getEdgeDetectionSensitivity(Hashtable portValues)
        {
            try {
                final String portName = "Edge Detection Sensitivity";
                final String qualifiedToolPortName = fullToolName_ + portName;
                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference prop =
                    toolInstance_.getProperty(portName);

                if (prop != null){
                    port = (Port1)prop.getProperty();
                    portPatched = port.isPatched();
                }
                
                if( portValues == null && port != null ){
                    
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                }
                else if( portValues != null ){
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                }
                
                if (wtLevel != null) {
                    int sensVal = wtLevel.getVal();
                    // VERY_HIGH_NOISE_LEVEL + 1 is 5, the first value that means an adjustable
                    // threshold.
                    if (sensVal < VERY_HIGH_NOISE_LEVEL+1) {
                        adjCheck_.setSelected( false);
                        edgeSensitivitySlider_.setMinimum( wtLevel.getMin());
                        // The slider's top is one less than the port's maximum. For a port range
                        // of 0 to 5, the slider spans 0 to 4 and leaves out 5, which the checkbox
                        // shows instead.
                        edgeSensitivitySlider_.setMaximum( wtLevel.getMax() - 1);
                        updatePatchedState( edgeSensitivitySlider_, portPatched);
                        // the slider shows the sensitivity level in reverse order
                        int newVal = 0;
                        // Maps each stored level n to 4 - n; a stored 1 shows at slider position
                        // 3. A negative value matches no case and leaves newVal at 0.
                        switch (sensVal) {
                            case NO_NOISE_LEVEL:
                                newVal = VERY_HIGH_NOISE_LEVEL;
                                break;
                            case LOW_NOISE_LEVEL:
                                newVal = HIGH_NOISE_LEVEL;
                                break;
                            case MED_NOISE_LEVEL:
                                newVal = MED_NOISE_LEVEL;
                                break;
                            case HIGH_NOISE_LEVEL:
                                newVal = LOW_NOISE_LEVEL;
                                break;
                            case VERY_HIGH_NOISE_LEVEL:
                                newVal = NO_NOISE_LEVEL;
                                break;
                        }
                        edgeSensitivitySlider_.setValue( newVal);

                    }
                    else {
                        adjCheck_.setSelected( true);
                    }
                    // Runs whether or not the value was in range, so the checkbox's patched look
                    // always follows the port.
                    updatePatchedState(adjCheck_, portPatched, Localizer.getString("Adjustable_Threshold"));
                    // Passes the same table on, so the method index used to place the panels comes
                    // from the same source as the sensitivity.
                    setSensitivityUI( portValues);
                }
                // display only
                edgeSensitivitySlider_.setEnabled(false);
                adjCheck_.setEnabled(false);
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * Selects the detection method combo item from the port value. Unlike the sliders, the
         * combo is enabled when the port is patched and disabled otherwise, and a patched combo
         * also gets BACKGROUND_COLOR. The enabled state is set even when no value was found.
         */
        private void getEdgeDetectionMethod(Hashtable portValues)
        {
            try {
                final String portName = "Edge Detection Method";
                final String qualifiedToolPortName = fullToolName_ + portName;
                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference prop =
                    toolInstance_.getProperty(portName);

                if (prop != null){
                    port = (Port1)prop.getProperty();
                    portPatched = port.isPatched();
                }
                
                if( portValues == null && port != null ){
                    
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                }
                else if( portValues != null ){
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                }
                if( wtLevel != null){
                    updatePatchedStateCombo(detectMethodCombo_, portPatched, wtLevel.getVal(), detectMethodComboItems_);
                }
                detectMethodCombo_.setEnabled(portPatched);
                if (portPatched){
                    detectMethodCombo_.setBackground( BACKGROUND_COLOR);
                }
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Acts only when adjCheck_ is selected, so it depends on getEdgeDetectionSensitivity
         * having run first. Otherwise it does nothing, and placing the panel is left to
         * setSensitivityUI. It reads the grey-level percentage port when the method index is 1 and
         * the gradient port for any other index.
         */
        private void getThresholdPercent(Hashtable portValues)
        {
            try {
                if( adjCheck_.isSelected() ){
                    primThresholdPanel_.setVisible( true);
                    
                    String portName = "Fixed Gradient Threshold Percentage";
                    
                    if( getDetectionMethodIndex( portValues) == 1 ){
                        portName = "Fixed Grey Level Threshold Percentage";
                    }
                    final String qualifiedToolPortName = fullToolName_ + portName;
                    WTReal wtLevel = null;
                    Port1 port = null;
                    boolean portPatched = false;
                    PropertyReference prop =
                        toolInstance_.getProperty(portName);

                    if (prop != null){
                        port = (Port1)prop.getProperty();
                        portPatched = port.isPatched();
                    }

                    if( portValues == null && port != null ){

                        VTReal vtLevel = (VTReal)port.getValue();
                        wtLevel = (WTReal)vtLevel.getAsWTBase();
                    }
                    else if( portValues != null ){
                        wtLevel = (WTReal) portValues.get(qualifiedToolPortName);
                    }
                    if (wtLevel != null) {
                        // Minimum, maximum and value are scaled by precisionMultipler_ (10) and
                        // cast to int, which truncates: 37.56 becomes 375, the same as 37.5.
                        thresholdSlider_.setMinimum((int) (wtLevel.getMin() * precisionMultipler_));
                        thresholdSlider_.setMaximum((int) (wtLevel.getMax() * precisionMultipler_));
                        thresholdSlider_.setValue((int) (wtLevel.getVal() * precisionMultipler_));
                        updatePatchedState(thresholdSlider_, portPatched);
                    }
                    // display only
                    thresholdSlider_.setEnabled(false);
                }
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Fills the noise slider straight from the port's range and value, without the reversal
         * used for edge sensitivity, so a stored 0 sits under the 'More' label. The slider is
         * disabled at the end of each successful call.
         */
        private void getNoiseLevel(Hashtable portValues)
        {
            try {
                final String portName = "Noise Level";
                final String qualifiedToolPortName = fullToolName_ + portName;
                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference prop =
                    toolInstance_.getProperty(portName);

                if (prop != null){
                    port = (Port1)prop.getProperty();
                    portPatched = port.isPatched();
                }

                if( portValues == null && port != null ){
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                }
                else if( portValues != null ){
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                }
                
                if (wtLevel != null) {
                    sensitivitySlider_.setMinimum( wtLevel.getMin());
                    sensitivitySlider_.setMaximum( wtLevel.getMax());
                    sensitivitySlider_.setValue( wtLevel.getVal());
                    updatePatchedState( sensitivitySlider_, portPatched);
                }
                // display only
                sensitivitySlider_.setEnabled(false);
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Same pattern as getEdgeDetectionMethod for the subpixel method combo. The port value is
         * matched against subpixelMethodComboItems_, and the combo is enabled and given
         * BACKGROUND_COLOR only when the port is patched.
         */
        private void getSubpixelMethod(Hashtable portValues)
        {
            try {
                final String portName = "Subpixel Method";
                final String qualifiedToolPortName = fullToolName_ + portName;
                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference prop =
                    toolInstance_.getProperty(portName);

                if (prop != null){
                    port = (Port1)prop.getProperty();
                    portPatched = port.isPatched();
                }

                if( portValues == null && port != null ){

                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                }
                else if( portValues != null ){
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                }
                if( wtLevel != null ){
                    updatePatchedStateCombo( subpixelMethodCombo_, portPatched, wtLevel.getVal(), subpixelMethodComboItems_);
                }
                subpixelMethodCombo_.setEnabled(portPatched);
                if (portPatched){
                    subpixelMethodCombo_.setBackground( BACKGROUND_COLOR);
                }
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Same pattern for the subpixel position combo, matched against
         * subpixelPositionComboItems_ (indexes 0 to 2).
         */
        private void getSubpixelPosition(Hashtable portValues)
        {
            try {
                final String portName = "Subpixel Position";
                final String qualifiedToolPortName = fullToolName_ + portName;

                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference prop =
                    toolInstance_.getProperty(portName);

                if (prop != null){
                    port = (Port1)prop.getProperty();
                    portPatched = port.isPatched();
                }

                if( portValues == null && port != null ){

                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                }
                else if( portValues != null ){
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                }
                if( wtLevel != null ){
                    updatePatchedStateCombo( subpixelPositionCombo_, portPatched, wtLevel.getVal(), subpixelPositionComboItems_);
                }
                subpixelPositionCombo_.setEnabled(portPatched);
                if (portPatched){
                    subpixelPositionCombo_.setBackground( BACKGROUND_COLOR);
                }

            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Same pattern for the edge pattern combo, matched against edgePatternComboItems_ (indexes
         * 0 to 8).
         */
        private void getEdgePattern(Hashtable portValues)
        {
            try {
                final String portName = "Edge Pattern";
                final String qualifiedToolPortName = fullToolName_ + portName;

                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference prop =
                    toolInstance_.getProperty(portName);

                if (prop != null){
                    port = (Port1)prop.getProperty();
                    portPatched = port.isPatched();
                }

                if( portValues == null && port != null ){

                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                }
                else if( portValues != null ){
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                }
                if( wtLevel != null ){
                    updatePatchedStateCombo( edgePatternCombo_, portPatched, wtLevel.getVal(), edgePatternComboItems_);
                }
                edgePatternCombo_.setEnabled(portPatched);
                if (portPatched){
                    edgePatternCombo_.setBackground( BACKGROUND_COLOR);
                }

            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Shows the port's integer in maxEdgesText_ as decimal text; nothing here parses it back.
         * The field is disabled after every successful pass, whether or not a value was found.
         */
        private void getMaxNumberEdges(Hashtable portValues)
        {
            try {
                final String portName = "Maximum Number Of Edges To Find";
                final String qualifiedToolPortName = fullToolName_ + portName;

                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference prop =
                    toolInstance_.getProperty(portName);

                if (prop != null){
                    port = (Port1)prop.getProperty();
                    portPatched = port.isPatched();
                }

                if( portValues == null && port != null ){

                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                }
                else if( portValues != null ){
                    wtLevel = (WTInteger) portValues.get(qualifiedToolPortName);
                }

                if( wtLevel != null ){
                    maxEdgesText_.setText( Integer.toString(wtLevel.getVal()));
                    updatePatchedState( maxEdgesText_, portPatched);
                }
                // display only
                maxEdgesText_.setEnabled( false);

            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Updates the line overlay from an imageChanged table; with a null table it does nothing.
         * lineList_, set by getLineType, picks between the line list port drawn on the LineListROI
         * and the single line port drawn on the LineROI. The origin is applied before the geometry
         * when the table has one; without it, no origin is set here. A cast or ROI failure is
         * shown as a message, and the caller still goes on to the next getter.
         */
        private void getLineSegment(Hashtable portValues)
        {
            if( portValues != null){
                if( lineList_ ){
                    final String portName = "Line Segment List";
                    final String qualifiedToolPortName = fullToolName_ + portName;
                    WTLineSegmentList wtList =
                        (WTLineSegmentList)portValues.get(qualifiedToolPortName);

                    if (wtList != null) {
                        BaseImagePanel.PortROI imageROI;
                        imageROI = imagePanel_.getPortROI("Line Segment List");
                        if (imageROI != null) {
                            try {
                                // The overlay registered under this name is cast to LineListROI;
                                // any other type throws here and is reported by the catch below.
                                LineListROI roi = (LineListROI)imageROI.getROI();
                                WTOrigin wtOrigin = (WTOrigin)portValues.get(
                                fullToolName_ + "Tool Origin");
                                if (wtOrigin != null)
                                    roi.setOrigin(wtOrigin);
                                // Receives the whole list at once. With lineList_ false this
                                // branch is not taken, even if the table holds a list.
                                roi.setLineList(wtList);
                            }
                            catch (Exception ex) {
                                displayErrorMessage(ex.getMessage());
                            }
                        }
                    }
                }
                else{
                    final String portName = "Line Segment";
                    final String qualifiedToolPortName = fullToolName_ + portName;
                    WTLineSegment wtLine =
                        (WTLineSegment)portValues.get(qualifiedToolPortName);

                    if (wtLine != null) {
                        BaseImagePanel.PortROI imageROI;
                        imageROI = imagePanel_.getPortROI("Line Segment");
                        if (imageROI != null) {
                            try {
                                // Cast to LineROI for the single-line case; the origin again goes
                                // in before the extents.
                                LineROI roi = (LineROI)imageROI.getROI();
                                WTOrigin wtOrigin = (WTOrigin)portValues.get(
                                fullToolName_ + "Tool Origin");
                                if (wtOrigin != null)
                                    roi.setOrigin(wtOrigin);
                                roi.setLineExtents(wtLine);
                            }
                            catch (Exception ex) {
                                displayErrorMessage(ex.getMessage());
                            }
                        }
                    }
                }

            }
        }
        
        /**
         * Draws the found edge points on the cyan PolypointROI. It acts only for a non-null table
         * and only when both the point list and the overlay exist, setting the origin first and
         * then the points.
         */
        private void getEdgeTransitions(Hashtable portValues)
        {
            if( portValues != null){
                final String portName = "Edge Transitions List";
                final String qualifiedToolPortName = fullToolName_ + portName;
                WTPointList wtPoints =
                    (WTPointList)portValues.get(qualifiedToolPortName);

                if (wtPoints != null) {
                    BaseImagePanel.PortROI imageROI;
                    imageROI = imagePanel_.getPortROI("Edge Transitions List");
                    if (imageROI != null) {
                        try {
                            PolypointROI roi = (PolypointROI)imageROI.getROI();
                            WTOrigin wtOrigin = (WTOrigin)portValues.get(
                            fullToolName_ + "Tool Origin");
                            if (wtOrigin != null)
                                roi.setOrigin(wtOrigin);
                            roi.setPointListExtents(wtPoints);
                        }
                        catch (Exception ex) {
                            displayErrorMessage(ex.getMessage());
                        }
                    }
                }            
            }
        }
        
        /**
         * Decides whether the tool uses a line segment list and marks the answer in the ROI border
         * colour. It resets to a single line with an orange border, then switches to a green
         * border and sets lineList_ true when the Line Segment List port holds at least one
         * segment. An empty list, a missing port or a failure before the length check all leave
         * the single-line setting. The two colours match the overlay colours from createROIs.
         */
        private void getLineType( )
        {
            lineList_ = false;

            Font borderFont = roiSection_.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BOLD_FONT;
            }
            CompoundBorder roiBorder =
                BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createLineBorder(Color.ORANGE),
                        Localizer.getString("Edge_Point_Find_Setup_ROI_BorderTitle"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                    new EmptyBorder(0, -5, 0, -5));
            roiSection_.setBorder(roiBorder);

            try{
                PropertyReference prop;

                final String propName1 = "Line Segment List";
                prop = toolInstance_.getProperty(propName1);
                if (prop != null) {
                    Port1 port = (Port1)prop.getProperty();
                    VTLineSegmentList vtLine = (VTLineSegmentList)port.getValue();
                    WTLineSegmentList wtLine = (WTLineSegmentList)vtLine.getAsWTBase();
                    // A length of 0 counts as no list, so a tool with an empty list falls back to
                    // the single Line Segment port.
                    if( wtLine.getList().length > 0 ){
                        lineList_ = true;
                        roiBorder =
                            BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                    BorderFactory.createLineBorder(Color.GREEN),
                                    Localizer.getString("Edge_Point_Find_Setup_ROI_BorderTitle"),
                                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                                new EmptyBorder(0, -5, 0, -5));
                        roiSection_.setBorder(roiBorder);

                    }
                }

            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Stored edge sensitivity levels 0 to 4; any stored value above VERY_HIGH_NOISE_LEVEL
         * selects the adjustable threshold instead.
         */
        private static final int NO_NOISE_LEVEL = 0;
        private static final int LOW_NOISE_LEVEL = 1;
        private static final int MED_NOISE_LEVEL = 2;
        private static final int HIGH_NOISE_LEVEL = 3;
        private static final int VERY_HIGH_NOISE_LEVEL = 4;

        /**
         * The only card ordinal with handling; it equals ordinal_'s starting value.
         */
        private static final int EDGE_FIND_ORDINAL = 0;

        /**
         * Card selector set through setSetupOrdinal; starts at 0.
         */
        private int ordinal_;
        /**
         * Selected when the stored edge sensitivity is 5 or more; read by setSensitivityUI and
         * getThresholdPercent.
         */
        private JCheckBox adjCheck_;
        private JSlider thresholdSlider_;
        private JSlider sensitivitySlider_;
        private RangeScrollBar thresholdRangeScroll_;
        private JLabel detectMethodLabel_;
        private JComboBox detectMethodCombo_;
        /**
         * Combo index lists; each must match its combo's entries one for one.
         */
        private String[] detectMethodComboItems_;
        private JComboBox subpixelMethodCombo_;
        private String[] subpixelMethodComboItems_;
        private JComboBox subpixelPositionCombo_;
        private String[] subpixelPositionComboItems_;
        private JComboBox edgePatternCombo_;
        private String[] edgePatternComboItems_;
        private JTextField maxEdgesText_;
        private int maxEdges_ = 0;
        private int minNumEdges_ = 0;
        private int maxNumEdges_ = 0;
        /**
         * Decimal places kept for the threshold slider. It sets precisionMultipler_ and the
         * slider's range of 0 to 100 * 10^precision_.
         */
        private int precision_ = 1;
        /**
         * 10^precision_, computed in the constructor; it is the factor between stored percentages
         * and slider units.
         */
        private double precisionMultipler_;
        /**
         * The threshold panel and the edge sensitivity panel take turns after the noise panel in
         * controlsPanel_, as chosen by setSensitivityUI.
         */
        private JPanel primThresholdPanel_;
        private JPanel edgeSensitivityPanel_;
        private JSlider edgeSensitivitySlider_;
        private JPanel controlsPanel_;
        /**
         * True when getLineType found a non-empty line segment list; read by enterCardPanel and
         * getLineSegment.
         */
        private boolean lineList_;
        /**
         * The bordered vertical stack of control rows; getLineType recolours its border.
         */
        private JPanel roiSection_;
        /**
         * Set true while the constructor or enterPanel is filling controls.
         */
        private boolean initializing_;
    }
}

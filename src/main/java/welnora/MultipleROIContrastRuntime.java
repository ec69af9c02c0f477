/*
 * Shows the runtime results of a tool that grades contrast inside a list of rectangular regions
 * and reports pass or fail for each region and overall. getToolOutput declares the named ports,
 * and the inner summary panel builds a read-only Swing view of the threshold settings, tolerance
 * limits, output-list switches, totals and the per-region results drawn on the image. Its getters
 * share one pattern: a non-null Hashtable supplies values keyed by fullToolName_ plus the port
 * name, while a null map makes them read the port straight from toolInstance_. While polling is
 * paused the four per-region real lists are cached, so clicking a single rectangle fills the
 * Actual column for that region.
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.RectangleListROI;

import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTRectList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTRange1D;
import vdi.VTReal;
import vdi.VTRealList;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.IntegerLabel;
import zenriria.PatchableButtonGroup;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Ties the tool and its setup notifier to a single summary panel created in the constructor. The
 * panel reports some errors through MultipleROIContrastRuntime.this.runtimePanel_, so that field
 * must refer to it once construction has finished.
 */
public class MultipleROIContrastRuntime extends BaseToolRuntime
{
    /**
     * The panel is an inner class, so it is built with this runtime as its outer instance.
     * runtimePanel_ is assigned only after the panel constructor returns, so code run inside that
     * constructor cannot rely on it yet.
     */
    protected MultipleROIContrastRuntime(Tool1 tool,
        SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        runtimePanel_ = 
            new MultipleROIContrastSummaryPanel(tool, setupNotifier);
    }

    /**
     * Builds a new port descriptor on each call. These port name strings are the same keys the
     * panel passes to toolInstance_.getProperty and joins to fullToolName_ for the port value
     * table. If a port is renamed here but not in the panel, most lookups find nothing and leave
     * their display unchanged rather than failing.
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        ToolSetupSupport.ToolOutput toolOutput =
            ToolSetupSupport.createToolOutput(59);
        // Result ports: the overall pass flag, the image and origin used, the four per-region
        // lists, the four totals, and the failure count that displayResults and the Number of
        // Fails label read.
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Percent Out of Range List", DataType.kRealList,
            false);
        toolOutput.addPort("Percent In Range List", DataType.kRealList,
            false);
        toolOutput.addPort("Out of Range Area List", DataType.kRealList,
            false);
        toolOutput.addPort("In Range Area List", DataType.kRealList,
            false);
        toolOutput.addPort("Total Percent Out of Range", DataType.kReal,
            false);
        toolOutput.addPort("Total Out of Range Area", DataType.kReal,
            false);
        toolOutput.addPort("Total Percent In Range", DataType.kReal,
            false);
        toolOutput.addPort("Total In Range Area", DataType.kReal, false);
        toolOutput.addPort("Number of Fails", DataType.kInteger, false);
        // From here on the ports echo the setup parameters: region list, threshold type,
        // output-list switches, tolerance type and limits, allowed failures and the fixed
        // threshold. The panel shows them but never lets the user change them.
        toolOutput.addPort("Region of Interest List", DataType.kRectList,
            false);
        toolOutput.addPort("Grey Level Threshold Type", DataType.kInteger,
            false);
        toolOutput.addPort("Create In Range Area Output List",
            DataType.kBoolean, false);
        toolOutput.addPort("Create In Range Percent Output List",
            DataType.kBoolean, false);
        toolOutput.addPort("Create Out of Range Area Output List",
            DataType.kBoolean, false);
        toolOutput.addPort("Create Out of Range Percent Output List",
            DataType.kBoolean, false);
        toolOutput.addPort("Tolerance Type", DataType.kInteger, false);
        toolOutput.addPort("Maximum Percent Out of Range", DataType.kReal,
            false);
        toolOutput.addPort("Maximum Area Out of Range", DataType.kReal,
            false);
        toolOutput.addPort("Number Of Rois Allowed To Fail",
            DataType.kInteger, false);
        toolOutput.addPort("Fixed Threshold Value", DataType.kReal, false);
        // Holds one boolean per region. displayResults copies it into the rectangle list's state
        // flags to colour each region as passed or failed, and handleROISelection reads those
        // flags back to colour the Actual values.
        toolOutput.addPort("In Tolerance List", DataType.kBooleanList,
            false);
        return toolOutput;
    }

    /**
     * Read-only runtime view. Port-bound controls (the Patchable classes and IntegerLabel) are
     * created with toolInstance_ and rebound in setToolInstance. The remaining labels are plain
     * Swing labels that the getters fill in.
     */
    class MultipleROIContrastSummaryPanel extends BaseRuntimePanel
    {
        /**
         * Shared formatter that turns real values into text with PERCENT_PATTERN.
         */
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        /**
         * True while the constructor, enterPanel or one of the fixed-threshold getters is pushing
         * values into controls. The in-range-area checkbox listener skips its device write while
         * this flag is set.
         */
        private boolean initializing_;
        /**
         * Card number set by setSetupOrdinal. enterPanel and enterCardPanel only act when it is 0.
         */
        private int ordinal_;

        private JComboBox thresholdTypeCombo_;
        /**
         * Holds the same seven strings, in the same order, as the threshold type combo. It is
         * passed to updatePatchedStateCombo together with the port's integer value, which uses
         * that same order: the cases in handleThresholdType run from 0 (Auto Bright) to 6
         * (Centered).
         */
        private String[] threshholdTypeComboItems_;
        /**
         * Shows either the fixed threshold or the fixed range. Its span starts at 0 to 100, and
         * the two fixed-threshold getters switch it between that span and -100 to 100. It is kept
         * disabled on this screen.
         */
        private RangeScrollBar thresholdRangeScroll_;

        private JPanel thresholdTypeOuterPanel_;
        private JPanel thresholdTypePanel_;
        private JPanel thresholdRangePanel_;

        private JLabel numFailuresText_;
        private JLabel inRangePercentText_;
        private JLabel inRangeAreaText_;
        private JLabel outRangePercentText_;
        private JLabel outRangeAreaText_;
        private JLabel inRangePercentActual_;
        private JLabel inRangeAreaActual_;
        private JLabel outRangePercentActual_;
        private JLabel outRangeAreaActual_;

        private JComboBox toleranceTypeCombo_;
        private String[] toleranceTypeComboItems_;
        private JLabel maxTolLabel_;
        private JTextField maxTolText_;
        private double outRangePercentMax_;

        private double maxOutRangePercentMin_;
        private double maxOutRangePercentMax_;
        private double maxOutRangePercent_;
        private double maxOutRangeAreaMin_;
        private double maxOutRangeAreaMax_;
        private double maxOutRangeArea_;
        private boolean areaInListCreated_;
        private boolean areaOutListCreated_;
        private boolean percentInListCreated_;
        private boolean percentOutListCreated_;

        private JPanel pseudocolorOuterPanel_;
        private JLabel passedText_;
        private JPanel thresholdSection_;
        private JPanel upperPanel_;
        private zenriria.PatchableIntegerTextField allowedFailedText_;
        private int allowedFailedRois_;
        private int allowedFailedRoisMin_;
        private int allowedFailedRoisMax_;

        /**
         * Rectangle list cached while polling is paused and null otherwise; while it is null,
         * handleROISelection does nothing.
         */
        private RectangleListROI roiList_;
        /**
         * Per-region results cached while paused, indexed like the rectangles in roiList_. Each
         * array is null when its port or value was not found.
         */
        private double[] percentInRangeList_;
        private double[] percentOutRangeList_;
        private double[] areaInRangeList_;
        private double[] areaOutRangeList_;
        /**
         * Set back to -1 when polling resumes.
         */
        private int selectedROI_ = -1;

        private PatchableRealTextField maxOutRangePercentField_;
        private PatchableRealTextField maxOutRangeAreaField_;
        private JRadioButton outRangeAreaRB_;
        private JRadioButton outRangePercentRB_;
        /**
         * Groups the two tolerance type radio buttons and is bound to the Tolerance Type port. In
         * getToleranceType, value 0 selects the percent button and value 1 selects the area
         * button.
         */
        PatchableButtonGroup toleranceTypeButtonGroup_;
        private IntegerLabel numberROIFailuresActual_;
        private PatchableCheckBox inRangePercentCheck_;
        private PatchableCheckBox inRangeAreaCheck_;
        private PatchableCheckBox outRangePercentCheck_;
        private PatchableCheckBox outRangeAreaCheck_;

        /**
         * Format pattern for per-region percentages and the total in-range percent, passed to
         * consoleUtils_.formatDecimalToText. maxOutRangePercentField_ also receives it as its
         * match pattern.
         */
        private final static String PERCENT_PATTERN = "###0.##";
        private final static String POS_INFINITY_VALUE = "Infinity";
        private final static String NEG_INFINITY_VALUE = "-Infinity";

        /**
         * Builds the whole view from top to bottom: the port list and image panel first, then the
         * inherited upper and lower halves, then the ROI registrations, and last the setup section
         * that goes into lowerHalf_. initializing_ stays true for the whole build, so no listener
         * writes to the device while the controls are being set up.
         */
        MultipleROIContrastSummaryPanel(Tool1 tool,
            SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            initializing_ = true;

            // toolRuntimePorts_ comes from the static descriptor, so the panel and getToolOutput
            // use the same port names.
            toolRuntimePorts_ =
                MultipleROIContrastRuntime.getToolOutput();
            // Anonymous image panel: each selection change on a list ROI re-runs
            // handleROISelection. That method ignores the port and index passed here and reads the
            // selection back from roiList_.
            imagePanel_ = new BaseImagePanel(tool, setupNotifier)
            {
                protected void listROISelectStatusChange(
                    PortROI portROI,
                    int index)
                {
                    MultipleROIContrastSummaryPanel.this.handleROISelection();
                }
            };
            this.addPanelUpperHalf();
            this.addPanelLowerHalf();

            // Registers the two port ROIs by name. getPortROI, getBaseROI and enterCardPanel all
            // look them up by these same names, and each lookup is null-checked.
            this.createROIs();

// Setup Control Panel
            JPanel outerSetupSection =
                new JPanel(new VerticalFlowLayout());
            // Negative EmptyBorder insets, here and throughout, pull content outward past the
            // layout gaps to keep the panel compact. The fixed pixel sizes set below apply only
            // when the tool's own fonts are in use, not the system font.
            outerSetupSection.setBorder(new EmptyBorder(4, -7, 0, 7));
            ((VerticalFlowLayout)
                outerSetupSection.getLayout()).setAlignment(0);

            JPanel setupSection = new JPanel();
            setupSection.setBorder(new EmptyBorder(0, 0, -7, -5));
            setupSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)
                setupSection.getLayout()).setAlignment(0);
            ((VerticalFlowLayout) setupSection.getLayout()).setVgap(0);

            outerSetupSection.add(setupSection);

            // Passed/Failed
            JPanel passedPanel = new JPanel();
            // passedPanel keeps JPanel's default FlowLayout, which is what makes the cast on the
            // next statement valid; giving the panel another layout first would throw
            // ClassCastException. The same holds for every other FlowLayout cast below.
            passedPanel.setBorder(new EmptyBorder(-7, -3, -4, -5));
            ((FlowLayout) passedPanel.getLayout()).setAlignment(
                FlowLayout.LEFT);
            JLabel passedLabel =
                new JLabel(Localizer.getString("Pass/Fail"));
            if (!ToolSetupSupport.useSystemFont())
            {
                passedLabel.setFont(PLAIN_FONT);
            }
            // Starts as Failed in the fail colour. displayResults switches it only when it finds a
            // value on the Passed port.
            passedText_ =
                new JLabel(Localizer.getString("Failed"));
            
            if (!ToolSetupSupport.useSystemFont())
            {
                passedText_.setFont(PLAIN_FONT);
            }
            passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
            
            passedPanel.add(passedLabel);
            passedPanel.add(passedText_);
            setupSection.add(passedPanel);

            // Number of Failed Regions
            JLabel numFailuresLabel =
                new JLabel(Localizer.getString(
                "Multi_Contrast_Setup_Num_Failures"));
            if (!ToolSetupSupport.useSystemFont())
            {
                numFailuresLabel.setFont(PLAIN_FONT);
            }
            numFailuresLabel.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Num_Failures_Tooltip"));
            numFailuresText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont())
            {
                numFailuresText_.setFont(PLAIN_FONT);
            }

            // Threshold
            thresholdSection_ = new JPanel();
            // Uses the panel's own font unless custom fonts are in use. The same font titles the
            // Threshold, Tolerance and output-list borders.
            Font borderFont = thresholdSection_.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BOLD_FONT;
            }
            // Orange line border titled Threshold, with an inner EmptyBorder that raises the
            // content by 5 pixels.
            CompoundBorder threshBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createLineBorder(Color.ORANGE),
                    Localizer.getString("Threshold"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                    Color.BLACK),
                new EmptyBorder(-5, 0, 0, 0));
            thresholdSection_.setBorder(threshBorder);
            if (!ToolSetupSupport.useSystemFont())
            {
                // Fixed size for the threshold box that holds the type combo on the left and the
                // range bar on the right.
                thresholdSection_.setPreferredSize(
                    new Dimension(441, 92));
            }
            ((FlowLayout) thresholdSection_.getLayout()).setAlignment(
                FlowLayout.LEFT);

            // Threshold Type
            thresholdTypeOuterPanel_ = new JPanel();
            thresholdTypeOuterPanel_.setBorder(
                new EmptyBorder(-3, -5, -5, 0));
            ((FlowLayout) thresholdTypeOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            upperPanel_ = new JPanel();
            upperPanel_.setBorder(new EmptyBorder(-7, -5, -7, -5));
            ((FlowLayout) upperPanel_.getLayout()).setAlignment(
                FlowLayout.LEFT);

            JLabel typeLabel = new JLabel(Localizer.getString(
                "Threshold_Type_Label"));
            if (!ToolSetupSupport.useSystemFont())
            {
                typeLabel.setFont(PLAIN_FONT);
            }
            typeLabel.setToolTipText(Localizer.getString(
                "Threshold_Type_Tooltip"));
            // The threshold box is added to the setup column before it is filled; Swing allows
            // children to be added afterwards.
            setupSection.add(thresholdSection_);
            if (!ToolSetupSupport.useSystemFont())
            {
                setupSection.setPreferredSize(new Dimension(444, 253));
            }
            thresholdSection_.add(upperPanel_);
            thresholdTypeOuterPanel_.add(typeLabel);
            // The order here sets the combo positions. It must stay in step with
            // threshholdTypeComboItems_ and with the type codes that handleThresholdType switches
            // on.
            Vector types = new Vector();
            types.add(Localizer.getString("Thresh_Method_Auto_Bright"));
            types.add(Localizer.getString("Thresh_Method_Auto_Dark"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Bright"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Dark"));
            types.add(Localizer.getString("Thresh_Method_Auto_Uniform"));
            types.add(Localizer.getString("Fixed_Threshold_Range"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Centered"));
            // The combo is never changed by the user on this screen; getGreyLevelThresholdType
            // drives both its displayed value and whether it is enabled.
            thresholdTypeCombo_ = new JComboBox(types);
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdTypeCombo_.setPreferredSize(new Dimension(188, 18));
            }
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdTypeCombo_.setFont(PLAIN_FONT);
            }
            threshholdTypeComboItems_ = new String[7];
            threshholdTypeComboItems_[0] = Localizer.getString(
                "Thresh_Method_Auto_Bright");
            threshholdTypeComboItems_[1] = Localizer.getString(
                "Thresh_Method_Auto_Dark");
            threshholdTypeComboItems_[2] = Localizer.getString(
                "Thresh_Method_Fixed_Bright");
            threshholdTypeComboItems_[3] = Localizer.getString(
                "Thresh_Method_Fixed_Dark");
            threshholdTypeComboItems_[4] = Localizer.getString(
                "Thresh_Method_Auto_Uniform");
            threshholdTypeComboItems_[5] = Localizer.getString(
                "Fixed_Threshold_Range");
            threshholdTypeComboItems_[6] = Localizer.getString(
                "Thresh_Method_Fixed_Centered");
            thresholdTypeOuterPanel_.add(thresholdTypeCombo_);

            // Pseudocolor outer panel
            JPanel upperLeftPanel = new JPanel();
            upperLeftPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            upperLeftPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) upperLeftPanel.getLayout()).setAlignment(0);
            // Left column: the threshold type row sits above the pseudocolor panel. The range
            // panel sits to the right of it, after a 5 pixel strut.
            upperLeftPanel.add(thresholdTypeOuterPanel_);

            pseudocolorOuterPanel_ = new JPanel();
            pseudocolorOuterPanel_.setBorder(new EmptyBorder(5, -9, -5, -5));
            ((FlowLayout) pseudocolorOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            if (!ToolSetupSupport.useSystemFont())
            {
                pseudocolorOuterPanel_.setPreferredSize(new Dimension(200,
                    30));
            }
            upperLeftPanel.add(pseudocolorOuterPanel_);
            thresholdRangePanel_ = new JPanel();
            upperPanel_.add(upperLeftPanel);
            upperPanel_.add(Box.createHorizontalStrut(5));
            upperPanel_.add(thresholdRangePanel_);

            // Threshold Range
            thresholdRangePanel_.setLayout(new BorderLayout());
            Font borderPlainFont = thresholdRangePanel_.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = PLAIN_FONT;
            }
            // Initial title. getFixedThresholdValue and getFixedThresholdRange replace it with
            // Fixed Threshold Value or Fixed Threshold Range once they read a value.
            thresholdRangePanel_.setBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), Localizer.getString(
                "Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP,
                borderPlainFont, Color.BLACK));
            thresholdRangePanel_.setToolTipText(
                Localizer.getString("Threshold_Range_Tooltip"));
            // The bar fills the centre of the titled panel's BorderLayout.
            thresholdRangeScroll_ = new RangeScrollBar();
            thresholdRangeScroll_.setPrecision(1);
            thresholdRangeScroll_.setBorder(new EmptyBorder(-5, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdRangeScroll_.setPreferredSize(
                    new Dimension(175, 50));
            }
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdRangeScroll_.setTextFont(PLAIN_FONT);
            }
            thresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
            thresholdRangeScroll_.setTrackBackground(Color.WHITE);
            // Default span is 0 to 100. Centered mode widens it to -100 to 100, and
            // getFixedThresholdValue restores this span when it finds the minimum is not 0.
            thresholdRangeScroll_.setRangeScrollMin(0.0);
            thresholdRangeScroll_.setRangeScrollMax(100.0);
            thresholdRangePanel_.add(thresholdRangeScroll_,
                BorderLayout.CENTER);

            // Tolerance section
            JPanel toleranceOuterSection = new JPanel();
            ((FlowLayout) toleranceOuterSection.getLayout()).setAlignment(
                FlowLayout.LEFT);
            toleranceOuterSection.setBorder(new EmptyBorder(-5, -5, 5, -5));
            if (!ToolSetupSupport.useSystemFont())
            {
                toleranceOuterSection.setPreferredSize(new Dimension(450, 142));  
            }
            
            JPanel toleranceSection = new JPanel();
            // Tolerance grid. Column 0 holds the radio buttons and labels, column 1 the Maximum
            // fields and column 2 the Actual values. Rows are: 0 headers, 1 percent out of range,
            // 2 percent in range, 3 area out of range, 4 area in range, 5 allowed failures. Rows 2
            // and 4 have no maximum field.
            CompoundBorder tolBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Tolerance"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                new EmptyBorder(-2, 0, 5, 0));
            toleranceSection.setBorder(tolBorder);
            setupSection.add(toleranceOuterSection);
            toleranceOuterSection.add(toleranceSection);
            toleranceSection.setLayout(new GridBagLayout());
            
            // Box of four output-list switches, placed beside the tolerance grid inside the same
            // outer FlowLayout panel.
            JPanel typePanel =
                new JPanel(new GridBagLayout());
            CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Multi_Contrast_Output_List_Border_Title"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                new EmptyBorder(5, 0, 5, 0));
            typePanel.setBorder(typeBorder);
            if (!ToolSetupSupport.useSystemFont())
            {
                typePanel.setPreferredSize(new Dimension(177, 138));
            }
            toleranceOuterSection.add(typePanel);
            
            // Maximum
            JLabel MaximumLabel =
                new JLabel(Localizer.getString("Maximum"));
            if (!ToolSetupSupport.useSystemFont())
            {
                MaximumLabel.setFont(PLAIN_FONT);
            }
            // Actual
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            if (!ToolSetupSupport.useSystemFont())
            {
                actualLabel.setFont(PLAIN_FONT);
            }
            
            JLabel inRangePercentLabel = new JLabel(Localizer.getString(
                "Contrast_Setup_In_Range_Percent"));
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangePercentLabel.setFont(PLAIN_FONT);
            }
            // The placeholder 500 stays until displayResults reads Total Percent In Range.
            inRangePercentText_ = new JLabel("500");
            inRangePercentText_.setHorizontalAlignment(SwingConstants.CENTER);
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangePercentText_.setFont(PLAIN_FONT);
                inRangePercentText_.setPreferredSize(new Dimension(55, 18));
            }
            // The Actual labels start empty. Only handleROISelection fills them, when exactly one
            // region is selected during a pause; setSelectableROIs blanks them again when regions
            // become selectable.
            inRangePercentActual_ = new JLabel("");
            inRangePercentActual_.setToolTipText(Localizer.getString(
                    "Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
            inRangePercentActual_.setHorizontalAlignment(SwingConstants.CENTER);
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangePercentActual_.setFont(PLAIN_FONT);
                inRangePercentActual_.setPreferredSize(new Dimension(55, 18));
            }
            
            JLabel inRangeAreaLabel = new JLabel(Localizer.getString(
                "Contrast_Setup_In_Range_Area"));
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangeAreaLabel.setFont(PLAIN_FONT);
            }
            // Placeholder that is replaced by the truncated Total In Range Area. This label is
            // created disabled.
            inRangeAreaText_ = new JLabel("500");
            inRangeAreaText_.setEnabled(false);
            inRangeAreaText_.setHorizontalAlignment(SwingConstants.CENTER);
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangeAreaText_.setFont(PLAIN_FONT);
                inRangeAreaText_.setPreferredSize(new Dimension(55, 18));
            }
            inRangeAreaActual_ = new JLabel("");
            inRangeAreaActual_.setToolTipText(Localizer.getString(
                    "Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
            inRangeAreaActual_.setHorizontalAlignment(SwingConstants.CENTER);
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangeAreaActual_.setFont(PLAIN_FONT);
                inRangeAreaActual_.setPreferredSize(new Dimension(55, 18));
            }
            
            JLabel outRangePercentLabel = new JLabel(Localizer.getString(
                "Contrast_Setup_Out_Range_Percent"));
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangePercentLabel.setFont(PLAIN_FONT);
            }
            
            // Bound by name to the Maximum Percent Out of Range port and disabled, because limits
            // are only edited on the setup screen. enterPanel refreshes it from its port.
            maxOutRangePercentField_ = 
                new PatchableRealTextField(toolInstance_,
                    "Maximum Percent Out of Range");
            maxOutRangePercentField_.setEnabled(false);
            maxOutRangePercentField_.setHorizontalAlignment(JTextField.RIGHT);
            maxOutRangePercentField_.setMatchPattern(PERCENT_PATTERN);
            if (!ToolSetupSupport.useSystemFont())
            {
                maxOutRangePercentField_.setFont(PLAIN_FONT);
                maxOutRangePercentField_.setPreferredSize(new Dimension(55,
                    18));
            }
            else
            {
                // With the system font, the field keeps its natural height and only its width is
                // fixed at 55.
                maxOutRangePercentField_.setPreferredSize(new Dimension(55,
                    maxOutRangePercentField_.getPreferredSize().height));
            }
            
            outRangePercentActual_ = new JLabel("");
            outRangePercentActual_.setToolTipText(Localizer.getString(
                    "Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
            outRangePercentActual_.setHorizontalAlignment(SwingConstants.CENTER);
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangePercentActual_.setFont(PLAIN_FONT);
                outRangePercentActual_.setPreferredSize(new Dimension(55, 18));
            }
            
            outRangePercentRB_ = new JRadioButton();
            outRangePercentRB_.setText(Localizer.getString(
                "Multi_Contrast_Setup_Max_Percent_Type"));
            outRangePercentRB_.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Tolerance_Type_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangePercentRB_.setFont(PLAIN_FONT);
            }
            
            JLabel outRangeAreaLabel = new JLabel(Localizer.getString(
                "Contrast_Setup_Out_Range_Area"));
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangeAreaLabel.setFont(PLAIN_FONT);
            }
            
            maxOutRangeAreaField_ = 
                new PatchableRealTextField(toolInstance_,
                    "Maximum Area Out of Range");
            maxOutRangeAreaField_.setEnabled(false);
            maxOutRangeAreaField_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            {
                maxOutRangeAreaField_.setFont(PLAIN_FONT);
                maxOutRangeAreaField_.setPreferredSize(new Dimension(55,
                    18));
            }
            else
            {
                maxOutRangeAreaField_.setPreferredSize(new Dimension(55,
                    maxOutRangeAreaField_.getPreferredSize().height));
            }
            
            outRangeAreaActual_ = new JLabel("");
            outRangeAreaActual_.setToolTipText(Localizer.getString(
                    "Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
            outRangeAreaActual_.setHorizontalAlignment(SwingConstants.CENTER);
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangeAreaActual_.setFont(PLAIN_FONT);
                outRangeAreaActual_.setPreferredSize(new Dimension(55, 18));
            }
            
            outRangeAreaRB_ = new JRadioButton();
            // Both radio buttons are disabled before and after grouping, and the group as a whole
            // is disabled too.
            outRangeAreaRB_.setEnabled(false);
            outRangeAreaRB_.setText(Localizer.getString(
                "Multi_Contrast_Setup_Max_Area_Type"));
            outRangeAreaRB_.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Tolerance_Type_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangeAreaRB_.setFont(PLAIN_FONT);
            }
            // The same pair of setEnabled(false) calls is repeated after each group refresh in
            // getToleranceType and enterPanel, so the group only displays the Tolerance Type
            // value.
            toleranceTypeButtonGroup_ = new PatchableButtonGroup(
                toolInstance_, "Tolerance Type");
            toleranceTypeButtonGroup_.add(outRangePercentRB_);
            toleranceTypeButtonGroup_.add(outRangeAreaRB_);
            outRangeAreaRB_.setEnabled(false);
            outRangePercentRB_.setEnabled(false);
            toleranceTypeButtonGroup_.setEnabled(false);
            
            JLabel allowedFailedLabel =
                new JLabel(Localizer.getString(
                "Multi_Contrast_Setup_Num_Failed_ROIs_Allowed"));
            if (!ToolSetupSupport.useSystemFont())
            {
                allowedFailedLabel.setFont(PLAIN_FONT);
            }
            // Named in full because the class is not imported. Bound to the allowed-failures port;
            // displayResults compares its integer value with numberROIFailuresActual_.
            allowedFailedText_ =
                new zenriria.PatchableIntegerTextField(toolInstance_,
                    "Number Of Rois Allowed To Fail");
            if (!ToolSetupSupport.useSystemFont())
            {
                allowedFailedText_.setFont(PLAIN_FONT);
            }
            allowedFailedText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            {
                allowedFailedText_.setPreferredSize(new Dimension(55, 18));
            }
            else
            {
                allowedFailedText_.setPreferredSize(new Dimension(30, 
                    allowedFailedText_.getPreferredSize().height));
            }
            allowedFailedText_.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Num_Failed_ROIs_Allowed_Tooltip"));
            // Shows the Number of Fails port. displayResults reloads it with refresh and then
            // colours it with setPassState.
            numberROIFailuresActual_ =
                new IntegerLabel(toolInstance_, "Number of Fails");
            if (!ToolSetupSupport.useSystemFont())
            {
                numberROIFailuresActual_.setFont(PLAIN_FONT);
            }

            // Column 0 of the grid: the two radio buttons on rows 1 and 3, the in-range labels
            // indented 21 pixels on rows 2 and 4, and the allowed-failures label on row 5.
            toleranceSection.add(outRangePercentRB_,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
            toleranceSection.add(inRangePercentLabel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 21, 0, 10), 0, 0));
            toleranceSection.add(outRangeAreaRB_,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 0, 0, 10), 0, 0));
            toleranceSection.add(inRangeAreaLabel,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 21, 0, 10), 0, 0));
            toleranceSection.add(allowedFailedLabel,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 21, 0, 10), 0, 0));

            // Column 2
            toleranceSection.add(MaximumLabel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            // Column 1 has entries only on the rows that carry a limit: percent out, area out and
            // allowed failures.
            toleranceSection.add(maxOutRangePercentField_,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            toleranceSection.add(maxOutRangeAreaField_,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            toleranceSection.add(allowedFailedText_,
                new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            
            // Column 3
            if (!ToolSetupSupport.useSystemFont())
            {
                // Custom-font layout. The system-font branch below is the same except for a 20
                // pixel left inset on each cell of the Actual column.
                toleranceSection.add(actualLabel,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
                toleranceSection.add(outRangePercentActual_,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
                toleranceSection.add(inRangePercentActual_,
                    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
                toleranceSection.add(outRangeAreaActual_,
                    new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(2, 0, 0, 10), 0, 0));
                toleranceSection.add(inRangeAreaActual_,
                    new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(2, 0, 0, 10), 0, 0));
                toleranceSection.add(numberROIFailuresActual_,
                    new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
            }
            else
            {
                toleranceSection.add(actualLabel,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 10), 0, 0));
                toleranceSection.add(outRangePercentActual_,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 10), 0, 0));
                toleranceSection.add(inRangePercentActual_,
                    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 10), 0, 0));
                toleranceSection.add(outRangeAreaActual_,
                    new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(2, 20, 0, 10), 0, 0));
                toleranceSection.add(inRangeAreaActual_,
                    new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(2, 20, 0, 10), 0, 0));
                toleranceSection.add(numberROIFailuresActual_,
                    new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 10), 0, 0));
            }

            // Create output lists
            outRangePercentCheck_ = new PatchableCheckBox(toolInstance_,
                "Create Out of Range Percent Output List");
            // Four checkboxes, each bound to a Create ... Output List port. They are created in
            // this order but placed in the output-list box as out percent, in percent, out area,
            // in area.
            outRangePercentCheck_.setText(Localizer.getString(
                    "Contrast_Setup_Out_Range_Percent"));
            outRangePercentCheck_.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Create_Out_Range_Percent_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangePercentCheck_.setFont(PLAIN_FONT);
            }
            
            outRangeAreaCheck_ = new PatchableCheckBox(toolInstance_,
                "Create Out of Range Area Output List");
            outRangeAreaCheck_.setText(Localizer.getString(
                    "Contrast_Setup_Out_Range_Area"));
            outRangeAreaCheck_.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Create_Out_Range_Area_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                outRangeAreaCheck_.setFont(PLAIN_FONT);
            }
            
            inRangePercentCheck_ = new PatchableCheckBox(toolInstance_,
                "Create In Range Percent Output List");
            inRangePercentCheck_.setText(Localizer.getString(
                    "Contrast_Setup_In_Range_Percent"));
            inRangePercentCheck_.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Create_In_Range_Percent_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangePercentCheck_.setFont(PLAIN_FONT);
            }
            
            inRangeAreaCheck_ = new PatchableCheckBox(toolInstance_,
                "Create In Range Area Output List");
            inRangeAreaCheck_.setText(Localizer.getString(
                    "Contrast_Setup_In_Range_Area"));
            inRangeAreaCheck_.setToolTipText(Localizer.getString(
                "Multi_Contrast_Setup_Create_In_Range_Area_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                inRangeAreaCheck_.setFont(PLAIN_FONT);
            }
            
            // Only this checkbox has a listener. It writes to the device and copies its selection
            // into areaInListCreated_ unless initializing_ is set or the checkbox is refreshing
            // from its port. Failures are reported through the outer runtime's panel.
            inRangeAreaCheck_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        if (!initializing_ && !inRangeAreaCheck_.inRefresh())
                        {
                            inRangeAreaCheck_.writeToDevice();
                            areaInListCreated_ = inRangeAreaCheck_.isSelected();
                        }
                    }
                    catch (Exception ex)
                    {
                        MultipleROIContrastRuntime.this.runtimePanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            typePanel.add(outRangePercentCheck_,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(-5, 0, 0, 50), 0, 0));
            typePanel.add(inRangePercentCheck_,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 50), 0, 0));
            typePanel.add(outRangeAreaCheck_,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 50), 0, 0));
            typePanel.add(inRangeAreaCheck_,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 50), 0, 0));
            // Attaches the finished setup section, then clears initializing_ last so listeners
            // stay inactive for the whole build.
            lowerHalf_.add(outerSetupSection);
            initializing_ = false;
        }

        /**
         * Registers the Tool Origin ROI in red and the region list in orange. enterCardPanel,
         * getRegionOfInterestList and setSelectableROIs look them up by these names.
         */
        private void createROIs()
        {
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            imagePanel_.addROIPortName("Region of Interest List", false, 
                Color.ORANGE);
        }

        /**
         * Lets the base class accept the new image first; only when it does are the regions,
         * settings and results refreshed from portValues. The region list is loaded before
         * displayResults, so the state flags written there belong to the new rectangles. Returns
         * the base class's answer unchanged.
         */
        public boolean imageChanged(Hashtable portValues)
        {
            boolean imageOK = super.imageChanged(portValues);
            if (imageOK)
            {
                // Rois
                this.getRegionOfInterestList(portValues);

                //Contrast Group
                this.getGreyLevelThresholdType(portValues); 
                this.handleThresholdType(portValues);
                this.getCreateInRangePercentOutputList(portValues);
                this.getCreateInRangeAreaOutputList(portValues);
                this.getCreateOutRangePercentOutputList(portValues);
                this.getCreateOutRangeAreaOutputList(portValues);
                this.getToleranceType(portValues);
                this.getNumROIsAllowedToFail(portValues);

                // Results
                this.displayResults(portValues);
                imagePanel_.repaint();
            }

            return imageOK;
        }

        /**
         * Rebinds the base panel, the image panel and each port-bound control to the new tool
         * instance. Any port-bound control added to this panel must also be rebound here, or it
         * keeps reading the old instance.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            imagePanel_.setToolInstance(tool);
            toleranceTypeButtonGroup_.setToolInstance(tool);
            maxOutRangePercentField_.setToolInstance(tool);
            maxOutRangeAreaField_.setToolInstance(tool);
            inRangePercentCheck_.setToolInstance(tool);
            inRangeAreaCheck_.setToolInstance(tool);
            outRangePercentCheck_.setToolInstance(tool);
            outRangeAreaCheck_.setToolInstance(tool);
            numberROIFailuresActual_.setToolInstance(tool);
            allowedFailedText_.setToolInstance(tool);
        }

        /**
         * Chooses which card enterPanel and enterCardPanel set up.
         */
        void setSetupOrdinal(int ordinal)
        {
            ordinal_ = ordinal;
        }

        int getSetupOrdinal()
        {
            return ordinal_;
        }

        /**
         * Hides every port ROI first. For card 0 it then shows the origin as showToolOriginValue()
         * decides, always shows the region list, refreshes the ROIs and redraws the results
         * straight from the ports by passing a null map.
         */
        private void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;
            imagePanel_.setAllPortROIsInvisible();
            switch (ordinal_)
            {
            case 0:
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                {
                    portROI.setVisible(showToolOriginValue());
                }
                portROI = imagePanel_.getPortROI("Region of Interest List");
                if (portROI != null)
                {
                    portROI.setVisible(true);
                }
                imagePanel_.updateROIs();
                displayResults(null);
                break;
            default:
                break;
            }
        }

        private void exitCardPanel()
        {
            switch (ordinal_)
            {
            default:
                break;
            }
        }

        /**
         * Pausing makes the regions selectable and snapshots the four per-region lists from the
         * ports, so handleROISelection can show values for a clicked region. Resuming drops the
         * snapshot and the selection index.
         */
        public void setPollingPaused(boolean paused)
        {
            // Runs first, so any earlier rectangle selection is cleared and, when pausing, the
            // Actual labels are blanked before new data is loaded.
            setSelectableROIs(paused);
            if (paused)
            {
                roiList_ = (RectangleListROI) imagePanel_.getBaseROI(
                    "Region of Interest List");
                // All four lists are read in one try block. Each field is set to null just before
                // its port is read, so an absent port leaves null rather than an old array. If a
                // read throws, the lists after it are not touched and keep what they held before.
                try
                {
                    String portName = "Percent In Range List";
                    WTRealList wtList = null;
                    PropertyReference propRef;
                    Port1 port;
                    percentInRangeList_ = null;
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        // The port holds a VT value whose getAsWTBase gives the WT object. The
                        // port value table holds the same WT type, so the paused snapshot and the
                        // table path both end in a WTRealList.
                        port = (Port1) propRef.getProperty();
                        VTRealList vtList = (VTRealList) port.getValue();
                        wtList = (WTRealList) vtList.getAsWTBase();
                    }
                    if (wtList != null)
                    {
                        percentInRangeList_ = wtList.getList();    
                    }
                    
                    portName = "Percent Out of Range List";
                    wtList = null;
                    percentOutRangeList_ = null;
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        port = (Port1) propRef.getProperty();
                        VTRealList vtList = (VTRealList) port.getValue();
                        wtList = (WTRealList) vtList.getAsWTBase();
                    }
                    if (wtList != null)
                    {
                        percentOutRangeList_ = wtList.getList();    
                    }
                    portName = "In Range Area List";
                    wtList = null;
                    areaInRangeList_ = null;
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        port = (Port1) propRef.getProperty();
                        VTRealList vtList = (VTRealList) port.getValue();
                        wtList = (WTRealList) vtList.getAsWTBase();
                    }
                    if (wtList != null)
                    {
                        areaInRangeList_ = wtList.getList();    
                    }
                    portName = "Out of Range Area List";
                    wtList = null;
                    areaOutRangeList_ = null;
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        port = (Port1) propRef.getProperty();
                        VTRealList vtList = (VTRealList) port.getValue();
                        wtList = (WTRealList) vtList.getAsWTBase();
                    }
                    if (wtList != null)
                    {
                        areaOutRangeList_ = wtList.getList();    
                    }
                }
                catch (Exception ex)
                {
                    MultipleROIContrastRuntime.this.runtimePanel_.displayErrorMessage(ex.getMessage());
                }
            }
            else
            {
                // With roiList_ null, handleROISelection ignores selections until the next pause.
                roiList_ = null;
                selectedROI_ = -1;
            }
        }

        /**
         * Pause variant driven by a port value table. The image, origin and region list are
         * updated only when Input Image is present; the settings and results are refreshed from
         * the same table; and the four lists are cached from it. A list key missing from the table
         * leaves its field null.
         */
        public void setPollingPaused(Hashtable portValues)
        {
            // Regions are made selectable unconditionally here, unlike in the boolean variant.
            this.setSelectableROIs(true);
            String imagePortName;
            WTImage wtImage;
            imagePortName = "Input Image";
            // Table keys are the tool's full name joined directly to the port name, with nothing
            // between them.
            wtImage = (WTImage) portValues.get(
                fullToolName_ + imagePortName);
            if (wtImage != null)
            {
                imagePanel_.updateImage(wtImage);
                this.showToolOriginValue(portValues);
                this.getRegionOfInterestList(portValues);
            }
            // Contrast Group
            this.getGreyLevelThresholdType(portValues); 
            this.handleThresholdType(portValues);
            this.getCreateInRangePercentOutputList(portValues);
            this.getCreateInRangeAreaOutputList(portValues);
            this.getCreateOutRangePercentOutputList(portValues);
            this.getCreateOutRangeAreaOutputList(portValues);
            this.getToleranceType(portValues);
            this.getNumROIsAllowedToFail(portValues);

// Results
            this.displayResults(portValues);
            imagePanel_.repaint();

            // Cached after the region list may have been reloaded above, so the list indexes line
            // up with these rectangles.
            roiList_ = (RectangleListROI) imagePanel_.getBaseROI(
                "Region of Interest List");
            String portName = "Percent In Range List";
            WTRealList wtList2 =
                (WTRealList) portValues.get(fullToolName_ + portName);
            percentInRangeList_ = null;
            if (wtList2 != null)
            {
                percentInRangeList_ = wtList2.getList();
            }
                
            portName = "Percent Out of Range List";
            wtList2 = (WTRealList) portValues.get(fullToolName_ + portName);
            percentOutRangeList_ = null;
            if (wtList2 != null)
            {
                percentOutRangeList_ = wtList2.getList();
            }
            portName = "In Range Area List";
            wtList2 = (WTRealList) portValues.get(fullToolName_ + portName);
            areaInRangeList_ = null;
            if (wtList2 != null)
            {
                areaInRangeList_ = wtList2.getList();    
            }
            portName = "Out of Range Area List";
            wtList2 = (WTRealList) portValues.get(fullToolName_ + portName);
            areaOutRangeList_ = null;
            if (wtList2 != null)
            {
                areaOutRangeList_ = wtList2.getList();    
            }
        }

        /**
         * Reloads everything from the ports (null map) with initializing_ set, then refreshes the
         * port-bound controls. The radio buttons are disabled again after the group refresh so the
         * screen stays read-only. For card 0, enterCardPanel then sets ROI visibility and draws
         * the results.
         */
        public void enterPanel()
        {
            initializing_ = true;
            super.enterPanel();
            this.showImageValues();

            // Contrast Group
            this.getGreyLevelThresholdType(null); 
            this.handleThresholdType(null);
            this.getCreateInRangePercentOutputList(null);
            this.getCreateInRangeAreaOutputList(null);
            this.getCreateOutRangePercentOutputList(null);
            this.getCreateOutRangeAreaOutputList(null);
            this.getToleranceType(null);
            this.getNumROIsAllowedToFail(null);

            try
            {
// Update buttons and text fields
                toleranceTypeButtonGroup_.refresh();
                // Disabled again because refresh runs after getToleranceType has already disabled
                // them.
                outRangeAreaRB_.setEnabled(false);
                outRangePercentRB_.setEnabled(false);
                maxOutRangePercentField_.refresh();
                maxOutRangeAreaField_.refresh();
                allowedFailedText_.refresh();
                numberROIFailuresActual_.refresh();
            }
            catch (Exception ex)
            {
                MultipleROIContrastRuntime.this.runtimePanel_.displayErrorMessage(ex.getMessage());
            }
            switch (ordinal_)
            {
            case 0:
                this.enterCardPanel();
                break;
            default:
                break;
            }
            initializing_ = false;
        }

        /**
         * Reads the Input Image port straight from the tool instance and hands it to the image
         * panel. Any exception, such as a ClassCastException from a port value of another type, is
         * shown as an error message.
         */
        protected void showImageValues()
        {
            try
            {
                String imagePortName = "Input Image";
                WTImage wtImage;
                PropertyReference imagePropRef =
                    toolInstance_.getProperty(imagePortName);
                if (imagePropRef != null)
                {
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    wtImage = (WTImage) vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Unlike the other getters, this does nothing for a null map, so on enterPanel the regions
         * keep whatever the image panel already holds. When the table has a region list, the
         * origin is applied first if present and then the rectangles are set; without an origin
         * entry the ROI keeps its previous origin.
         */
        private void getRegionOfInterestList(Hashtable portValues)
        {
            if (portValues != null)
            {
                String portName;
                WTRectList wtList;
                BaseImagePanel.PortROI portROI;
                RectangleListROI listROI;
                WTOrigin wtOrigin;
                portName = "Region of Interest List";
                wtList = (WTRectList) portValues.get(fullToolName_ + portName);
                if (wtList != null)
                {
                    portROI = imagePanel_.getPortROI( "Region of Interest List");
                    if (portROI != null)
                    {
                        try
                        {
                            listROI = (RectangleListROI) portROI.getROI();
                            portName = "Tool Origin";
                            wtOrigin = (WTOrigin) portValues.get(fullToolName_
                                + portName);
                            if (wtOrigin != null)
                            {
                                listROI.setOrigin(wtOrigin);
                            }
                            listROI.setRectList(wtList);
                        }
                        catch (Exception e)
                        {
                            this.displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }
        
        /**
         * Notes whether the threshold type port is patched, takes the value from the table or the
         * port, and lets updatePatchedStateCombo show it. The combo is enabled exactly when the
         * port is patched, and only then gets the background colour.
         */
        private void getGreyLevelThresholdType(Hashtable portValues)
        {
            try
            {
                String portName = "Grey Level Threshold Type";
                WTInteger wtLevel = null;
                Port1 port = null;
                // Stays false when the port is not found, which leaves the combo disabled.
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                // A null map reads the port's current value. Otherwise only the table is
                // consulted, and a missing key leaves the combo's displayed value as it was.
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTInteger vtLevel = (VTInteger) port.getValue();
                        wtLevel = (WTInteger) vtLevel.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtLevel = (WTInteger) portValues.get(
                        fullToolName_ + portName);    
                }
                if (wtLevel != null)
                {
                    updatePatchedStateCombo(thresholdTypeCombo_, portPatched,
                        wtLevel.getVal(),
                        threshholdTypeComboItems_);
                }
                thresholdTypeCombo_.setEnabled(portPatched);
                if (portPatched)
                {
                    thresholdTypeCombo_.setBackground(BACKGROUND_COLOR);
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Type codes follow the combo order. Auto types hide the range panel. Fixed Bright and
         * Fixed Dark show it and load a single threshold; Fixed Range and Centered show it and
         * load a range. Any other code changes nothing. Because the code comes from
         * getThresholdTypeIndex, a missing value falls back to 0, Auto Bright.
         */
        private void handleThresholdType(Hashtable portValues)
        {
            int type = this.getThresholdTypeIndex(portValues);
            switch (type)
            {
            case 0: // Auto Bright
                thresholdRangePanel_.setVisible(false);
                break;
            case 1: // Auto Dark
                thresholdRangePanel_.setVisible(false);
                break;
            case 2: // Fixed Bright
                thresholdRangePanel_.setVisible(true);
                this.getFixedThresholdValue(portValues, type);
                break;
            case 3: // Fixed Dark
                thresholdRangePanel_.setVisible(true);
                this.getFixedThresholdValue(portValues, type);
                break;
            case 4: // Auto Uniform
                thresholdRangePanel_.setVisible(false);
                break;
            case 5: // Fixed Range
                thresholdRangePanel_.setVisible(true);
                this.getFixedThresholdRange(portValues, type);
                break;
            case 6: // Centered
                thresholdRangePanel_.setVisible(true);
                this.getFixedThresholdRange(portValues, type);
                break;
            default:
                break;
            }
        }

        /**
         * Loads the Fixed Threshold Range value into the scroll bar with initializing_ set for the
         * duration. When no value is found nothing changes. Otherwise the panel is retitled, and
         * the bar gets the patched styling and is then disabled.
         */
        private void getFixedThresholdRange(Hashtable portValues, int index)
        {
            initializing_ = true;
            try
            {
                String portName = "Fixed Threshold Range";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTRange1D vtRange = (VTRange1D) port.getValue();
                        wtRange = (WTRange1D) vtRange.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtRange = 
                        (WTRange1D) portValues.get(fullToolName_ + portName);
                }
                if (wtRange != null)
                {
                    if (index == 5)
                    {
                        // Type 5 shows an absolute range. Example: start 20 and end 80 give min 20
                        // and max 80 on the 0 to 100 span.
                        thresholdRangeScroll_.setRangeMode(0);
                        thresholdRangeScroll_.setMinRange(wtRange.getStart());
                        thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
                    }
                    else if (index == 6)
                    {
                        // Type 6 first zeroes the min, then widens the span to -100 to 100 and
                        // switches to mode 3 before placing the range.
                        thresholdRangeScroll_.setMinRange(0.0);
                        thresholdRangeScroll_.setRangeScrollMin(-100.0);
                        thresholdRangeScroll_.setRangeScrollMax(100.0);
                        thresholdRangeScroll_.setRangeMode(3);
                        // Centered mode keeps only the width. Example: start 40 and end 60 give
                        // range 20 and min 0 - 20 / 2 = -10, so the bar spans -10 to 10 around
                        // zero.
                        double range =  wtRange.getEnd() - wtRange.getStart();
                        thresholdRangeScroll_.setMinRange(0.0 - (range / 2.0));
                        thresholdRangeScroll_.setRange(range);
                    }
                    Font borderPlainFont = thresholdRangePanel_.getFont();
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        borderPlainFont = PLAIN_FONT;
                    }
                    thresholdRangePanel_.setBorder(
                        BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), "Fixed Threshold " +
                        "Range", TitledBorder.LEFT, TitledBorder.TOP,
                        borderPlainFont, Color.BLACK));
          
                    // Applies the patched-state styling before the bar is disabled for this
                    // read-only screen.
                    updatePatchedState(thresholdRangeScroll_, portPatched);
                    thresholdRangeScroll_.setEnabled(false);
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
            initializing_ = false;
        }

        /**
         * Loads the Fixed Threshold Value port with initializing_ set for the duration. The bar
         * ends up disabled whether or not a value was found, unlike in getFixedThresholdRange.
         */
        private void getFixedThresholdValue(Hashtable portValues, int index)
        {
            initializing_ = true;
            try
            {
                String portName = "Fixed Threshold Value";
                WTReal wtValue = null;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                Port1 port;
                if (portValues == null)
                {
                    if (propRef != null)
                    {
                        port = (Port1) propRef.getProperty();
                        VTReal vtValue = (VTReal) port.getValue();
                        wtValue = (WTReal) vtValue.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtValue = 
                        (WTReal) portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null)
                {
                    // The exact comparison with 0.0 detects the -100 minimum left by centered
                    // mode. Only then are the mode, min and span reset to mode 0 with min 0 and
                    // span 0 to 100.
                    if (thresholdRangeScroll_.getRangeScrollMin() != 0.0)
                    {
                        thresholdRangeScroll_.setRangeMode(0);
                        thresholdRangeScroll_.setMinRange(0.0);
                        thresholdRangeScroll_.setRangeScrollMin(0.0);
                        thresholdRangeScroll_.setRangeScrollMax(100.0);
                    }
                    // Type 2 uses mode 2 with the value as the lower bound, so a value of 35 sets
                    // min 35. Type 3 uses mode 1 with the value as the upper bound.
                    if (index == 2)
                    {
                        thresholdRangeScroll_.setRangeMode(2);
                        thresholdRangeScroll_.setMinRange(wtValue.getVal());
                    }
                    else if (index == 3)
                    {
                        thresholdRangeScroll_.setRangeMode(1);
                        thresholdRangeScroll_.setMaxRange(wtValue.getVal());
                    }
                    Font borderPlainFont = thresholdRangePanel_.getFont();
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        borderPlainFont = PLAIN_FONT;
                    }
                    thresholdRangePanel_.setBorder(
                        BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        "Fixed Threshold Value", TitledBorder.LEFT,
                        TitledBorder.TOP, borderPlainFont, Color.BLACK));
                }
                // Can't do anything on this runtime screen.  Setup screen only.
                thresholdRangeScroll_.setEnabled(false);
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
            initializing_ = false;
        }

        /**
         * Returns the threshold type code from the table or the port. A missing port or value, or
         * any exception, gives 0, which handleThresholdType treats as Auto Bright.
         */
        private int getThresholdTypeIndex(Hashtable portValues)
        {
            int index = 0;
            try
            {
                String portName = "Grey Level Threshold Type";
                WTInteger wtLevel = null;
                if (portValues == null)
                {
                  PropertyReference propRef = 
                      toolInstance_.getProperty(portName);
                  if (propRef != null)
                  {
                      Port1 port = (Port1) propRef.getProperty();
                      VTInteger vtLevel = (VTInteger) port.getValue();
                      wtLevel = (WTInteger) vtLevel.getAsWTBase();
                  }
                }
                else
                {
                  wtLevel = 
                      (WTInteger) portValues.get(fullToolName_ + portName);    
                }
                if (wtLevel != null)
                {
                    index = wtLevel.getVal();
                }
            }
            catch (Exception e)
            {
                this.displayErrorMessage(e.getMessage());
            }
            return index;
        }
        
        /**
         * All four Create getters share this shape: note whether the port is patched, take the
         * value from the table or the port, set the checkbox and its patched label, then disable
         * it. When no value is found, the checkbox keeps its state but is still disabled.
         */
        private void getCreateInRangePercentOutputList(Hashtable portValues)
        {
            try
            {
                String portName = "Create In Range Percent Output List";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = 
                            (VTBoolean) port.getValue();
                        wtEnable = 
                            (WTBoolean) vtEnable.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtEnable = 
                        (WTBoolean) portValues.get(fullToolName_ + portName);
                }
                if (wtEnable != null)
                {
                    inRangePercentCheck_.setSelected(wtEnable.getVal());
                    updatePatchedState(inRangePercentCheck_, portPatched,
                        Localizer.getString("Contrast_Setup_In_Range_Percent"));
                }
                inRangePercentCheck_.setEnabled(false);
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * In-range-area switch, the one checkbox with a write-back listener. That listener is
         * guarded by initializing_ and inRefresh.
         */
        private void getCreateInRangeAreaOutputList(Hashtable portValues)
        {
            try
            {
                String portName = "Create In Range Area Output List";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = 
                            (VTBoolean) port.getValue();
                        wtEnable = 
                            (WTBoolean) vtEnable.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtEnable = 
                        (WTBoolean) portValues.get(fullToolName_ + portName);
                }
                if (wtEnable != null)
                {
                    inRangeAreaCheck_.setSelected(wtEnable.getVal());
                    this.updatePatchedState(inRangeAreaCheck_, portPatched,
                        Localizer.getString("Contrast_Setup_In_Range_Area"));
                }
                inRangeAreaCheck_.setEnabled(false);
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * Out-of-range-percent switch, handled like the other Create getters.
         */
        private void getCreateOutRangePercentOutputList(Hashtable portValues)
        {
            try
            {
                String portName = "Create Out of Range Percent Output List";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = 
                            (VTBoolean) port.getValue();
                        wtEnable = 
                            (WTBoolean) vtEnable.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtEnable = 
                        (WTBoolean) portValues.get(fullToolName_ + portName);
                }
                if (wtEnable != null)
                {
                    outRangePercentCheck_.setSelected(wtEnable.getVal());
                    updatePatchedState(outRangePercentCheck_, portPatched,
                        Localizer.getString("Contrast_Setup_Out_Range_Percent"));
                }
                outRangePercentCheck_.setEnabled(false);
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * Out-of-range-area switch, handled like the other Create getters.
         */
        private void getCreateOutRangeAreaOutputList(Hashtable portValues)
        {
            try
            {
                String portName = "Create Out of Range Area Output List";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = 
                            (VTBoolean) port.getValue();
                        wtEnable = 
                            (WTBoolean) vtEnable.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtEnable = 
                        (WTBoolean) portValues.get(fullToolName_ + portName);    
                }
                if (wtEnable != null)
                {
                    outRangeAreaCheck_.setSelected(wtEnable.getVal());
                    updatePatchedState(outRangeAreaCheck_, portPatched,
                        Localizer.getString("Contrast_Setup_Out_Range_Area"));
                }
                outRangeAreaCheck_.setEnabled(false);
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * Reads the Tolerance Type code from the table or the port; the index defaults to 0 when
         * no value is found.
         */
        private void getToleranceType(Hashtable portValues)
        {
            int index = 0;
            try
            {
                String portName = "Tolerance Type";
                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTInteger vtLevel = (VTInteger) port.getValue();
                        wtLevel = (WTInteger) vtLevel.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtLevel = (WTInteger) portValues.get(
                        fullToolName_ + portName);    
                }
                if (wtLevel != null)
                {
                    index = wtLevel.getVal();
                }
                // Refreshes the group first, then disables both buttons and sets the selection
                // from the value read here. Code 0 selects percent and 1 selects area; any other
                // code leaves whatever the refresh chose.
                toleranceTypeButtonGroup_.refresh();
                // Can't do anything on this runtime screen.  Setup screen only.
                outRangeAreaRB_.setEnabled(false);
                outRangePercentRB_.setEnabled(false);
                switch (index)
                {
                case 0:
                    outRangePercentRB_.setSelected(true);
                    break;
                case 1:
                    outRangeAreaRB_.setSelected(true);
                    break;
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                this.displayErrorMessage(e.getMessage());
            }
        }
        
        private void getMaxPercentOutOfRange(Hashtable portValues)
        {
            int index = 0;
            try
            {
                String portName = "Maximum Percent Out of Range";
                WTReal wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTReal vtLevel = (VTReal) port.getValue();
                        wtLevel = (WTReal) vtLevel.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtLevel = (WTReal) portValues.get(
                        fullToolName_ + portName);    
                }
                if (wtLevel != null)
                {
                    maxTolText_.setText(consoleUtils_.formatDecimalToText(wtLevel.getVal(),
                        PERCENT_PATTERN));
                    updatePatchedState(maxTolText_, portPatched);
                }
                maxTolText_.setEnabled(false);
            }
            catch (Exception e)
            {
                this.displayErrorMessage(e.getMessage());
            }
        }
        
        private void getMaxAreaOutOfRange(Hashtable portValues)
        {
            int index = 0;
            try
            {
                String portName = "Maximum Area Out of Range";
                WTReal wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTReal vtLevel = (VTReal) port.getValue();
                        wtLevel = (WTReal) vtLevel.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtLevel = (WTReal) portValues.get(
                        fullToolName_ + portName);    
                }
                if (wtLevel != null)
                {
                    maxTolText_.setText(consoleUtils_.formatDecimalToText(wtLevel.getVal(),
                        PERCENT_PATTERN));
                    updatePatchedState(maxTolText_, portPatched);
                }
                // Can't do anything on this runtime screen.  Setup screen only.
                maxTolText_.setEnabled(false);
            }
            catch (Exception e)
            {
                this.displayErrorMessage(e.getMessage());
            }
        }
        
        /**
         * Shows the allowed-failures value as plain integer text with its patched styling and
         * keeps the field disabled. displayResults reads it back through getIntegerValue.
         */
        private void getNumROIsAllowedToFail(Hashtable portValues)
        {
            try
            {
                String portName = "Number Of Rois Allowed To Fail";
                WTInteger wtNum = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTInteger vtNum = (VTInteger) port.getValue();
                        wtNum = (WTInteger) vtNum.getAsWTBase();
                    }
                }
                else if (portValues != null)
                {
                    wtNum = (WTInteger) portValues.get(fullToolName_
                        + portName);    
                }
                if (wtNum != null)
                {
                    // Example: a value of 3 is shown as 3.
                    allowedFailedText_.setText(Integer.toString(
                        wtNum.getVal()));
                    updatePatchedState(allowedFailedText_, portPatched);
                }
                // Can't do anything on this runtime screen.  Setup screen only.
                allowedFailedText_.setEnabled(false);
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * Fills the results from the table, or from the ports when the map is null. Each result
         * has its own try block, so a failure in one still lets the rest update. The failure count
         * is refreshed before the pass test that compares it with the allowed number.
         */
        private void displayResults(Hashtable portValues)
        {
            try
            {
                String portName = "Total Percent In Range";
                WTReal wtValue = null;
                if (portValues == null)
                {
                    PropertyReference propRef = 
                        toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTReal vtValue = (VTReal) port.getValue();
                        wtValue = (WTReal) vtValue.getAsWTBase();
                        inRangePercentText_.setText(consoleUtils_.formatDecimalToText(wtValue.getVal(),
                            PERCENT_PATTERN));
                    }
                }
                else
                {
                    wtValue =
                        (WTReal) portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null)
                {
                    inRangePercentText_.setText(consoleUtils_.formatDecimalToText(wtValue.getVal(),
                        PERCENT_PATTERN));    
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
            try
            {
                String portName = "Total Percent Out of Range";
                WTReal wtValue = null;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (portValues == null)
                {
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTReal vtValue = (VTReal) port.getValue();
                        wtValue = (WTReal) vtValue.getAsWTBase();
                    }
                }
                else
                {
                    wtValue =
                        (WTReal) portValues.get(fullToolName_ + portName);
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
            try
            {
                String portName = "Total In Range Area";
                WTReal wtValue = null;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (portValues == null)
                {
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTReal vtValue = (VTReal) port.getValue();
                        wtValue = (WTReal) vtValue.getAsWTBase();
                    }
                }
                else
                {
                    wtValue =
                        (WTReal) portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null)
                {
                    // The area is shown truncated to a whole number: 1234.9 becomes 1234, and
                    // because the int cast rounds toward zero, -0.5 becomes 0.
                    inRangeAreaText_.setText(
                        Integer.toString((int) wtValue.getVal()));
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
            try
            {
                String portName = "Total Out of Range Area";
                WTReal wtValue = null;
                PropertyReference propRef = 
                    toolInstance_.getProperty(portName);
                if (portValues == null)
                {
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTReal vtValue = (VTReal) port.getValue();
                        wtValue = (WTReal) vtValue.getAsWTBase();
                    }
                }
                else
                {
                    wtValue =
                        (WTReal) portValues.get(fullToolName_ + portName);
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
            // Number of Failures
            try
            {
                // Reloads Number of Fails from its port before the pass test below reads it.
                numberROIFailuresActual_.refresh();              
            }
            catch (Exception ex)
            {
                MultipleROIContrastRuntime.this.runtimePanel_.displayErrorMessage(ex.getMessage());
            }
            try
            {
                // The region list drawn on the image, looked up by the name registered in
                // createROIs.
                RectangleListROI listROI =
                     (RectangleListROI) imagePanel_.getBaseROI(
                                "Region of Interest List");
                if (listROI != null)
                {
                    // Regions are drawn in the pass or fail colour according to their state flags,
                    // with both kinds shown.
                    listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                    listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);
                    // The list's current flag array. It is written back with setStateList whether
                    // or not it was changed.
                    boolean[] states = listROI.getStateList();
                    String listPortName = "In Tolerance List";
                    WTBooleanList wtBooleanList = null;
                    if (portValues == null)
                    {
                        PropertyReference listPortRef =
                              toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1) listPortRef.getProperty();
                        VTBooleanList vtBooleanList =
                            (VTBooleanList)listPort.getValue();
                        wtBooleanList =
                            (WTBooleanList)vtBooleanList.getAsWTBase();
                    }
                    else
                    {
                        wtBooleanList = (WTBooleanList) portValues.get(
                            fullToolName_ + listPortName);
                    }
                    if (wtBooleanList != null)
                    {
                        boolean[] tolList = wtBooleanList.getList();
                        // Flags are copied only when the counts match the current rectangles.
                        // Otherwise the existing flags are written back unchanged; for example, 3
                        // rectangles and 4 flags leave the colours as they were.
                        if (states.length == tolList.length)
                        {
                            for (int i = 0; i < states.length; i++)
                            {
                                states[i] = tolList[i];
                            }
                        }
                        listROI.setStateList(states);
                    }
                    // The failure label passes while the failures do not exceed the allowance.
                    // With 2 allowed, 2 fails pass and 3 fails fail.
                    numberROIFailuresActual_.setPassState(
                        allowedFailedText_.getIntegerValue() >=
                            numberROIFailuresActual_.getIntegerValue());
                }
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
            
            try
            {
                String portName = "Passed";
                WTBoolean wtPassed = null;
                if (portValues == null)
                {
                    PropertyReference propRef = 
                        toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTBoolean vtPassed = 
                            (VTBoolean) port.getValue();
                        wtPassed = 
                            (WTBoolean) vtPassed.getAsWTBase();
                    }
                }
                else
                {
                    wtPassed =
                        (WTBoolean) portValues.get(fullToolName_ + portName);
                }
                // With no Passed value, the label keeps its previous text and colour.
                if (wtPassed != null)
                {
                    if (wtPassed.getVal())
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
            }
            catch (Exception ex)
            {
                this.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * When selectable is true, the region list becomes the ROI editor's active list and its
         * rectangles can be picked; when false, both are turned off. Either way, every rectangle
         * returned by getROIs(0) is deselected.
         */
        private void setSelectableROIs(boolean selectable)
        {
            BaseImagePanel.PortROI portROI;
            portROI = imagePanel_.getPortROI("Region of Interest List");
            if (portROI != null)
            {
                if (selectable)
                {
                    imagePanel_.getROIEditor().setActiveListROI(
                        (RectangleListROI) portROI.getROI());
                    ((RectangleListROI)portROI.getROI()).setSelectable(true);
                }
                else
                {
                    imagePanel_.getROIEditor().setActiveListROI(null);
                    ((RectangleListROI)portROI.getROI()).setSelectable(false);
                }
            }

            RectangleListROI rectListROI = (RectangleListROI) imagePanel_.
                getBaseROI("Region of Interest List");
            if (rectListROI != null)
            {
                BaseROI[] rois = rectListROI.getROIs(0);
                for (int i = 0; i < rois.length; i++)
                {
                    rois[i].setSelected (false);
                }
            }

            // Becoming selectable also blanks the Actual labels, so stale values from an earlier
            // pause are not shown.
            if (selectable)
            {
                inRangeAreaActual_.setText("");
                inRangePercentActual_.setText("");
                outRangeAreaActual_.setText("");
                outRangePercentActual_.setText("");
            }
        }

        /**
         * Fills the Actual column for the one selected region from the lists cached at pause.
         * Nothing runs while roiList_ is null, that is, while polling. With no selection or
         * several selected rectangles, the labels are cleared. A null list leaves its label alone
         * and an empty list clears it.
         */
        private void handleROISelection()
        {
            if (roiList_ != null)
            {
                // getIndexLastSelected gives the region picked last, and a negative value means
                // none. getROIs(1) must also hold exactly one entry, so selecting several regions
                // clears the labels.
                int index = roiList_.getIndexLastSelected();
                // Show per-ROI values only when exactly one ROI is selected
                if (index >= 0 && roiList_.getROIs(1).length == 1)
                {
                    if (percentInRangeList_ != null)
                    {
                        if (percentInRangeList_.length > 0)
                        {
                            // Example: at index 2, cached percents of 5.0, 0.0 and 12.5 show the
                            // third value formatted with PERCENT_PATTERN.
                            double value = percentInRangeList_[index];
                            inRangePercentActual_.setText(consoleUtils_.formatDecimalToText(value, 
                                PERCENT_PATTERN));
                        }
                        else
                        {
                            inRangePercentActual_.setText(null);
                        }
                    }
                    if (percentOutRangeList_ != null)
                    {
                        if (percentOutRangeList_.length > 0)
                        {
                            double value = percentOutRangeList_[index];
                            outRangePercentActual_.setText(consoleUtils_.formatDecimalToText(value, 
                                PERCENT_PATTERN));
                        }
                        else
                        {
                            outRangePercentActual_.setText(null);
                        }
                    }
                    if (areaInRangeList_ != null)
                    {
                        if (areaInRangeList_.length > 0)
                        {
                            double value = areaInRangeList_[index];
                            // Areas go through the inherited formatReal rather than the percent
                            // pattern.
                            inRangeAreaActual_.setText(formatReal(value));   
                        }
                        else
                        {
                            inRangeAreaActual_.setText(null);
                        }
                    }
                    if (areaOutRangeList_ != null)
                    {
                        if (areaOutRangeList_.length > 0)
                        {
                            double value = areaOutRangeList_[index];
                            outRangeAreaActual_.setText(formatReal(value));    
                        }
                        else
                        {
                            outRangeAreaActual_.setText(null);
                        }
                    }
                    // These flags were copied from In Tolerance List by displayResults. All four
                    // Actual labels take the pass or fail colour from the selected region's flag.
                    boolean[] states = roiList_.getStateList();
                    boolean selectedROIPassed = states[index];
                    Color actualTextColor = DISPLAY_VALUE_FAIL_COLOR;
                    if (selectedROIPassed)
                    {
                        actualTextColor = DISPLAY_VALUE_PASS_COLOR;
                    }
                    inRangePercentActual_.setForeground(actualTextColor);
                    outRangePercentActual_.setForeground(actualTextColor);
                    inRangeAreaActual_.setForeground(actualTextColor);
                    outRangeAreaActual_.setForeground(actualTextColor);
                }
                else
                {
                    inRangeAreaActual_.setText(null);
                    inRangePercentActual_.setText(null);
                    outRangeAreaActual_.setText(null);
                    outRangePercentActual_.setText(null);
                }
            }
        }
    }
}

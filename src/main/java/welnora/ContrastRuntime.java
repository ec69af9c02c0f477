/*
 * Builds the runtime summary panel for a contrast tool. It declares the tool's output ports, lays
 * out a display of the threshold settings, tolerance limits and measured results, and refreshes
 * that display from port values. Values arrive in two ways: imageChanged passes a Hashtable of
 * polled values keyed by fullToolName_ plus the port name, while enterPanel passes null so that
 * each getter reads the live port through toolInstance_ instead. Each getter copies one port into
 * its controls and then disables the editable ones, so the panel only shows values. The integer
 * threshold type decides whether the range scroll bar shows the automatically chosen range or the
 * fixed range. displayResults then fills the measured values, the pass/fail label and the colour
 * of the shape list ROI.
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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTRange1D;
import vdi.VTReal;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * This is the runtime code for the VPM Tool.
 * The core protocol implementation is provide by the extended class.
 * 
 */
public class ContrastRuntime extends BaseToolRuntime
{

//--------------------------------------------------------------------
//  METHODS  
//--------------------------------------------------------------------

    /**
     * Constructor
     * @param tool Past in Tool
     * @param setupNotifier The setup notifier
     */
    public ContrastRuntime (Tool1 tool, SetupNotifier setupNotifier)
    {
        // let superclass save off all passed in and derived information
        super(tool, setupNotifier);

        // allocate the runtime panel
        runtimePanel_ = new ContrastSummaryPanel(tool, setupNotifier);
    }


    /**
     * This function creates the ToolOutput to hold any tool outputs.
     *
     * @see ToolSetupSupport#createToolOutput
     * @see ToolSetupSupport#ToolOutput
     *
     * @return ToolOutput the tool output
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        // Creates the output descriptor that the constructor stores in toolRuntimePorts_. Every
        // port name added below is also the exact string the panel later looks up, both through
        // toolInstance_.getProperty and as the suffix after fullToolName_ in polled Hashtables, so
        // renaming a port here means renaming each matching literal in the getters as well.
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(70);

        // Passed is read only by displayResults, where it sets both the pass/fail label text and
        // the colour applied to the Shape List ROI.
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        // Input Image is read by showImageValues when the panel is entered, while Tool Origin and
        // Shape List feed the two ROIs that createROIs registers on the image panel.
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Shape List", DataType.kShapeList, false);
        // Grey Level Threshold Type holds an integer from 0 to 4 that matches, in order, the five
        // combo entries built in the constructor, and it chooses the branch taken in
        // handleThresholdType, getThresholdRangeUsed, getFixedThresholdRange and the auto-type
        // refresh in displayResults.
        toolOutput.addPort("Grey Level Threshold Type", DataType.kInteger, false);
        // Each of these four boolean ports drives one checkbox in the first column of the
        // tolerance grid, with rows in the order in-range percent, in-range area, out-of-range
        // percent, out-of-range area.
        toolOutput.addPort("Enable In Range Percent Test", DataType.kBoolean, false);
        toolOutput.addPort("Enable In Range Area Test", DataType.kBoolean, false);
        toolOutput.addPort("Enable Out of Range Area Test", DataType.kBoolean, false);
        toolOutput.addPort("Enable Out of Range Percent Test", DataType.kBoolean, false);
        // Each Set range supplies a start and end that become the Minimum and Maximum fields of
        // its tolerance row; percent ranges are formatted with PERCENT_PATTERN and area ranges
        // with formatReal.
        toolOutput.addPort("Set In Range Area", DataType.kRange1D, false);
        toolOutput.addPort("Set In Range Percent", DataType.kRange1D, false);
        toolOutput.addPort("Set Out of Range Area", DataType.kRange1D, false);
        toolOutput.addPort("Set Out of Range Percent", DataType.kRange1D, false);
        // Fixed Threshold Range is read only when the threshold type is 3 or 4, through
        // getFixedThresholdRange, and its patched state decides the scroll bar's patched styling.
        toolOutput.addPort("Fixed Threshold Range", DataType.kRange1D, false);
        // These four real results fill the Actual column of the tolerance grid, percent values
        // through PERCENT_PATTERN and area values through formatReal.
        toolOutput.addPort("Percent In Range", DataType.kReal, false);
        toolOutput.addPort("Percent Out of Range", DataType.kReal, false);
        toolOutput.addPort("In Range Area", DataType.kReal, false);
        toolOutput.addPort("Out of Range Area", DataType.kReal, false);
        // Threshold Range Used feeds the range used label in every refresh, and sets the scroll
        // bar position only for the automatic types 0, 1 and 2.
        toolOutput.addPort("Threshold Range Used", DataType.kRange1D, false);
       
        // The caller owns the returned descriptor; nothing else in this class keeps a reference to
        // it.
        return toolOutput;
    }


//--------------------------------------------------------------------
//  Inner Class
//--------------------------------------------------------------------

    class ContrastSummaryPanel extends BaseRuntimePanel
    {
        /**
         * Shared formatter from getInstance, used for every percent value and for the two ends of
         * the range used text.
         */
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        private boolean pseudocolorEnabled_;

        /////////////////////////////////////
        // variables to handle items and values for the Setup panel

        private boolean initializing_ = true;

        /**
         * Position of this panel in the setup stack, set through setSetupOrdinal. Only the value 0
         * triggers the ROI and result setup in enterPanel and enterCardPanel; an int field starts
         * at 0, so a panel never given an ordinal behaves as card 0.
         */
        private int ordinal_;

        /**
         * The combo's item index equals the threshold type value, because the Vector that fills it
         * and thresholdTypeComboItems_ list the same five localized entries in the same order.
         */
        private JComboBox thresholdTypeCombo_;
        private String[] thresholdTypeComboItems_;
        /**
         * One scroll bar serves every threshold type; getThresholdRangeUsed and
         * getFixedThresholdRange reset its scroll limits, range mode and positions each time the
         * type or range changes.
         */
        private RangeScrollBar thresholdRangeScroll_;
        /**
         * Shows the Threshold Range Used port as start and end joined by " - "; the constructor
         * text is only a placeholder until displayResults runs.
         */
        private JLabel rangeUsedText_;
        private JPanel thresholdRangePanel_;
        /**
         * Holds the range used label and its caption; handleThresholdType removes it on every call
         * and adds it back to pseudocolorOuterPanel_ only for threshold type 4.
         */
        private JPanel usedPanel_;

        private JPanel thresholdTypeOuterPanel_;
        private JPanel upperPanel_;
        private JPanel pseudocolorOuterPanel_;

        /**
         * Checkboxes mirror the four Enable test ports; the getters set their selection and then
         * always disable them.
         */
        private JCheckBox inRangePercentCheck_;
        private JCheckBox inRangeAreaCheck_;
        private JCheckBox outRangePercentCheck_;
        private JCheckBox outRangeAreaCheck_;

        /**
         * Minimum fields take the start of each Set range port, Maximum fields below take the end.
         */
        private JTextField inRangePercentMinText_;
        private JTextField inRangeAreaMinText_;
        private JTextField outRangePercentMinText_;
        private JTextField outRangeAreaMinText_;

        private JTextField inRangePercentMaxText_;
        private JTextField inRangeAreaMaxText_;
        private JTextField outRangePercentMaxText_;
        private JTextField outRangeAreaMaxText_;

        /**
         * Actual column labels, filled by displayResults from the four measured result ports.
         */
        private JLabel inRangePercentText_;
        private JLabel inRangeAreaText_;
        private JLabel outRangePercentText_;
        private JLabel outRangeAreaText_;

        /**
         * Starts as the localized Failed text in the fail colour and is switched only when
         * displayResults reads a Passed value.
         */
        private JLabel passedText_;

        private double inRangePercentMin_;
        private double inRangeAreaMin_;
        private double inRangePercentMax_;
        private double inRangeAreaMax_;

        private double outRangePercentMin_;
        private double outRangeAreaMin_;
        private double outRangePercentMax_;
        private double outRangeAreaMax_;

        private JPanel thresholdSection_;
        /**
         * Last fixed range start and end seen in polled values; getFixedThresholdRange compares a
         * new poll against them and leaves the scroll bar alone when both ends are unchanged.
         */
        private double thresholdRangeMin_;
        private double thresholdRangeMax_;

        /**
         * Pattern strings handed to ConsoleUtils.formatDecimalToText for percent values;
         * AREA_PATTERN is declared beside it.
         */
        private static final String PERCENT_PATTERN = "###0.#";
        private static final String AREA_PATTERN = "###0.##";
        private static final String POS_INFINITY_VALUE = "Infinity";

        //--------------------------------------------------------------------
        //  Constructor
        //--------------------------------------------------------------------

        /**
         * Constructor
         * @param tool an instance of the Tool
         * @param setupNotifier the parent for notification
         */
        ContrastSummaryPanel (Tool1 tool, SetupNotifier setupNotifier)
        {
            // let superclass do most of setup
            super(tool, setupNotifier);

            // allocate the runtime port list
            toolRuntimePorts_ = ContrastRuntime.getToolOutput();

            // complete setup and add panel components
            addPanelUpperHalf();
            // Both base panel halves are built before anything is added to lowerHalf_, which
            // receives the whole setup section at the end of this constructor.
            addPanelLowerHalf();    

            // add ROIs for ports that can have them later
            createROIs();

            // lower half setup layout
            JPanel outerSetupSection = new JPanel();
            // A JPanel starts with a FlowLayout, which is why the cast on the next line works; the
            // negative insets in the empty border pull the content left, past the panel edge.
            outerSetupSection.setBorder(new EmptyBorder(4, -7, 0, 0));
            ((FlowLayout)outerSetupSection.getLayout()).setAlignment(FlowLayout.LEFT);

            // setupSection stacks its children vertically in the order they are added: the
            // pass/fail row, then the threshold section, then the tolerance section.
            JPanel setupSection = new JPanel();
            setupSection.setBorder(new EmptyBorder(-5, 0, 0, -5));
            setupSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)setupSection.getLayout()).setAlignment(0);
            outerSetupSection.add(setupSection);

            // Pass/Fail display
            JPanel passedPanel = new JPanel();
            // The pass/fail row uses negative insets on every side so the label sits tightly
            // against the sections above and below it.
            passedPanel.setBorder(new EmptyBorder(-7, -3, -8, -5));
            ((FlowLayout)passedPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // Each label in this constructor gets PLAIN_FONT only when useSystemFont is false;
            // otherwise it keeps the default look-and-feel font.
            JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
            if (!ToolSetupSupport.useSystemFont())
                passedLabel.setFont(PLAIN_FONT);
            passedText_ = new JLabel(Localizer.getString("Failed"));
            if (!ToolSetupSupport.useSystemFont())
                passedText_.setFont(PLAIN_FONT);
            // Until the first Passed value is read, the panel reports failure in the fail colour.
            passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
            passedPanel.add(passedLabel);
            passedPanel.add(passedText_);
            setupSection.add(passedPanel);

            // threshold section
            thresholdSection_ = new JPanel();
            // The title font starts as the panel's own font and becomes BOLD_FONT when custom
            // fonts are in use; the same value is reused for the Tolerance title further down.
            Font borderFont = thresholdSection_.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            // The outer part is an orange titled line border; the inner empty border moves the
            // contents up by five pixels under the title.
            CompoundBorder threshBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), Localizer.getString("Threshold"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, 0, 0, 0));
            thresholdSection_.setBorder(threshBorder);
            ((FlowLayout)thresholdSection_.getLayout()).setAlignment(FlowLayout.LEFT);
            // Fixed preferred sizes here and below are applied only with custom fonts; with the
            // system font the layouts use the components' natural sizes.
            if (!ToolSetupSupport.useSystemFont())
                thresholdSection_.setPreferredSize(new Dimension(441, 97));

            // threshold type
            thresholdTypeOuterPanel_ = new JPanel();
            thresholdTypeOuterPanel_.setBorder(new EmptyBorder(-5, 0, -5, -5));
            ((FlowLayout)thresholdTypeOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            // upperPanel_ becomes the single row inside the threshold section, holding the type
            // column on the left and the range panel on the right.
            upperPanel_ = new JPanel();
            upperPanel_.setBorder(new EmptyBorder(-7, -5, -7, -5));
            ((FlowLayout)upperPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            JLabel typeLabel = new JLabel(Localizer.getString("Threshold_Type_Label"));
            if (!ToolSetupSupport.useSystemFont())
                typeLabel.setFont(PLAIN_FONT);
            typeLabel.setToolTipText(Localizer.getString("Threshold_Type_Tooltip"));
            // thresholdSection_ joins setupSection before its own children are added; Swing allows
            // filling a container after it has been attached.
            setupSection.add(thresholdSection_);
            if (!ToolSetupSupport.useSystemFont())
                setupSection.setPreferredSize(new Dimension(444, 255));
            thresholdSection_.add(upperPanel_);
            thresholdTypeOuterPanel_.add(typeLabel);
            // The position of each entry in this Vector is the threshold type value it stands for:
            // index 0 through 2 for the automatic types, 3 for a fixed range, 4 for a fixed
            // centred range.
            Vector types = new Vector();
            types.add(Localizer.getString("Thresh_Method_Auto_Bright"));
            types.add(Localizer.getString("Thresh_Method_Auto_Dark"));
            types.add(Localizer.getString("Thresh_Method_Auto_Uniform"));
            types.add(Localizer.getString("Fixed_Threshold_Range"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Centered"));
            thresholdTypeCombo_ = new JComboBox(types);
            if (!ToolSetupSupport.useSystemFont())
                thresholdTypeCombo_.setPreferredSize(new Dimension(185, 18));
            if (!ToolSetupSupport.useSystemFont())
                thresholdTypeCombo_.setFont(PLAIN_FONT);
            // Parallel array with the same five entries in the same order, passed to
            // updatePatchedStateCombo along with the type value.
            thresholdTypeComboItems_ = new String[5];
            thresholdTypeComboItems_[0] = Localizer.getString("Thresh_Method_Auto_Bright");
            thresholdTypeComboItems_[1] = Localizer.getString("Thresh_Method_Auto_Dark");
            thresholdTypeComboItems_[2] = Localizer.getString("Thresh_Method_Auto_Uniform");
            thresholdTypeComboItems_[3] = Localizer.getString("Fixed_Threshold_Range");
            thresholdTypeComboItems_[4] = Localizer.getString("Thresh_Method_Fixed_Centered");
            thresholdTypeOuterPanel_.add(thresholdTypeCombo_);
            JLabel rangeUsedLabel = new JLabel(Localizer.getString("Contrast_Setup_Results_Range_Used"));
            if (!ToolSetupSupport.useSystemFont())
                rangeUsedLabel.setFont(PLAIN_FONT);
            rangeUsedLabel.setToolTipText(Localizer.getString("Contrast_Setup_Results_Range_Used_Tooltip"));
            // Placeholder text, replaced by displayResults with the formatted Threshold Range Used
            // values.
            rangeUsedText_ = new JLabel("0 - 50.9");
            if (!ToolSetupSupport.useSystemFont())
                rangeUsedText_.setFont(PLAIN_FONT);
            // usedPanel_ is built here but not attached; the 108-pixel left inset indents the
            // range used text inside pseudocolorOuterPanel_ once handleThresholdType adds it.
            usedPanel_ = new JPanel();
            ((FlowLayout)usedPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            usedPanel_.setBorder(new EmptyBorder(0, 108, 0, 0));
            usedPanel_.add(rangeUsedLabel);
            usedPanel_.add(rangeUsedText_);
            // upperLeftPanel stacks the threshold type row above the slot that may hold the range
            // used label.
            JPanel upperLeftPanel = new JPanel();
            upperLeftPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            upperLeftPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)upperLeftPanel.getLayout()).setAlignment(0);
            upperLeftPanel.add(thresholdTypeOuterPanel_);

            // panel that holds the range used display
            pseudocolorOuterPanel_ = new JPanel();
            pseudocolorOuterPanel_.setBorder(new EmptyBorder(5, -5, -5, -5));
            ((FlowLayout)pseudocolorOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            if (!ToolSetupSupport.useSystemFont())
                pseudocolorOuterPanel_.setPreferredSize(new Dimension(200, 30));
            upperLeftPanel.add(pseudocolorOuterPanel_);

            // threshold range panel
            thresholdRangePanel_ = new JPanel();
            // Row order: the type column, a 5-pixel strut, then the titled range panel.
            upperPanel_.add(upperLeftPanel);
            upperPanel_.add(Box.createHorizontalStrut(5));
            upperPanel_.add(thresholdRangePanel_);

            // BorderLayout lets the scroll bar fill the centre of the range panel.
            thresholdRangePanel_.setLayout(new BorderLayout());
            Font borderPlainFont = thresholdRangePanel_.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont = PLAIN_FONT;
            // This localized title is only the starting one; getThresholdRangeUsed and
            // getFixedThresholdRange replace the whole border with the literal titles "Threshold
            // Range Used" or "Fixed Threshold Range".
            thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            thresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip"));

            // The scroll runs from 0 to 100 with one digit of precision; the Fixed Centered branch
            // widens it to -100 to 100, and getThresholdRangeUsed restores 0 to 100 when it finds
            // a nonzero scroll minimum.
            thresholdRangeScroll_ = new RangeScrollBar();
            thresholdRangeScroll_.setPrecision(1);
            thresholdRangeScroll_.setBorder(new EmptyBorder(-5, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
                thresholdRangeScroll_.setPreferredSize(new Dimension(175, 50));
            if (!ToolSetupSupport.useSystemFont())
                thresholdRangeScroll_.setTextFont(PLAIN_FONT);
            thresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
            thresholdRangeScroll_.setTrackBackground(Color.WHITE);
            thresholdRangeScroll_.setRangeScrollMin(0);
            thresholdRangeScroll_.setRangeScrollMax(100);
            thresholdRangePanel_.add(thresholdRangeScroll_, BorderLayout.CENTER);

            // tolerance section
            JPanel toleranceOuterSection = new JPanel();
            ((FlowLayout)toleranceOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
            // Reuses borderFont from the threshold section so both section titles share a font,
            // with an etched line instead of the orange one.
            CompoundBorder tolBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Tolerance"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -5, 0, 0));

            toleranceOuterSection.setBorder(tolBorder);
            if (!ToolSetupSupport.useSystemFont())
                toleranceOuterSection.setPreferredSize(new Dimension(444, 130));
            // toleranceSection uses a five-column grid: column 0 holds the checkboxes, 1 the
            // Minimum fields, 2 the Maximum fields, 3 the Percent or Area captions and 4 the
            // actual values, with headers in row 0.
            JPanel toleranceSection = new JPanel();
            setupSection.add(toleranceOuterSection);
            toleranceOuterSection.add(toleranceSection);
            toleranceSection.setLayout(new GridBagLayout());
            JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
            if (!ToolSetupSupport.useSystemFont())
                minLabel.setFont(PLAIN_FONT);
            JLabel maxLabel = new JLabel(Localizer.getString("Maximum"));
            if (!ToolSetupSupport.useSystemFont())
                maxLabel.setFont(PLAIN_FONT);
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            if (!ToolSetupSupport.useSystemFont())
                actualLabel.setFont(PLAIN_FONT);
            // Zero empty borders on the checkboxes remove their default padding so each row lines
            // up with the text fields beside it.
            inRangePercentCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_In_Range_Percent"));
            inRangePercentCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
                inRangePercentCheck_.setFont(PLAIN_FONT);
            inRangeAreaCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_In_Range_Area"));
            inRangeAreaCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
                inRangeAreaCheck_.setFont(PLAIN_FONT);
            outRangePercentCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_Out_Range_Percent"));
            outRangePercentCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
                outRangePercentCheck_.setFont(PLAIN_FONT);
            outRangeAreaCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_Out_Range_Area"));
            outRangeAreaCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
                outRangeAreaCheck_.setFont(PLAIN_FONT);
            // Each tolerance field is 50 pixels wide; its height is 20 with custom fonts and
            // otherwise keeps the field's own preferred height. With no border and no opaque
            // background, the field looks like a label, and the getters disable it after filling
            // it.
            inRangePercentMinText_ = new JTextField();
            inRangePercentMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                inRangePercentMinText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                inRangePercentMinText_.setPreferredSize(new Dimension(50, 20));
            else
                inRangePercentMinText_.setPreferredSize(new Dimension(50, inRangePercentMinText_.getPreferredSize().height));
            inRangePercentMinText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            inRangePercentMinText_.setOpaque(false);
            inRangeAreaMinText_ = new JTextField();
            inRangeAreaMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                inRangeAreaMinText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                inRangeAreaMinText_.setPreferredSize(new Dimension(50, 20));
            else
                inRangeAreaMinText_.setPreferredSize(new Dimension(50, inRangeAreaMinText_.getPreferredSize().height));
            inRangeAreaMinText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            inRangeAreaMinText_.setOpaque(false);
            outRangePercentMinText_ = new JTextField();
            outRangePercentMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                outRangePercentMinText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                outRangePercentMinText_.setPreferredSize(new Dimension(50, 20));
            else
                outRangePercentMinText_.setPreferredSize(new Dimension(50, outRangePercentMinText_.getPreferredSize().height));
            outRangePercentMinText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            outRangePercentMinText_.setOpaque(false);
            outRangeAreaMinText_ = new JTextField();
            outRangeAreaMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                outRangeAreaMinText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                outRangeAreaMinText_.setPreferredSize(new Dimension(50, 20));
            else
                outRangeAreaMinText_.setPreferredSize(new Dimension(50, outRangeAreaMinText_.getPreferredSize().height));
            outRangeAreaMinText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            outRangeAreaMinText_.setOpaque(false);
            inRangePercentMaxText_ = new JTextField();
            inRangePercentMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                inRangePercentMaxText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                inRangePercentMaxText_.setPreferredSize(new Dimension(50, 20));
            else
                inRangePercentMaxText_.setPreferredSize(new Dimension(50, inRangePercentMaxText_.getPreferredSize().height));
            inRangePercentMaxText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            inRangePercentMaxText_.setOpaque(false);
            inRangeAreaMaxText_ = new JTextField();
            inRangeAreaMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                inRangeAreaMaxText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                inRangeAreaMaxText_.setPreferredSize(new Dimension(50, 20));
            else
                inRangeAreaMaxText_.setPreferredSize(new Dimension(50, inRangeAreaMaxText_.getPreferredSize().height));
            inRangeAreaMaxText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            inRangeAreaMaxText_.setOpaque(false);
            outRangePercentMaxText_ = new JTextField();
            outRangePercentMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                outRangePercentMaxText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                outRangePercentMaxText_.setPreferredSize(new Dimension(50, 20));
            else
                outRangePercentMaxText_.setPreferredSize(new Dimension(50, outRangePercentMaxText_.getPreferredSize().height));
            outRangePercentMaxText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            outRangePercentMaxText_.setOpaque(false);
            outRangeAreaMaxText_ = new JTextField();
            outRangeAreaMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont())
                outRangeAreaMaxText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                outRangeAreaMaxText_.setPreferredSize(new Dimension(50, 20));
            else
                outRangeAreaMaxText_.setPreferredSize(new Dimension(50, outRangeAreaMaxText_.getPreferredSize().height));
            outRangeAreaMaxText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            outRangeAreaMaxText_.setOpaque(false);
            // Captions for the Actual column; the same localized word is used for the in-range and
            // out-of-range rows.
            JLabel inRangePercentLabel = new JLabel(Localizer.getString("Percent") + ":");
            if (!ToolSetupSupport.useSystemFont())
                inRangePercentLabel.setFont(PLAIN_FONT);
            JLabel outRangePercentLabel = new JLabel(Localizer.getString("Percent") + ":");
            if (!ToolSetupSupport.useSystemFont())
                outRangePercentLabel.setFont(PLAIN_FONT);
            JLabel inRangeAreaLabel = new JLabel(Localizer.getString("Area") + ":");
            if (!ToolSetupSupport.useSystemFont())
                inRangeAreaLabel.setFont(PLAIN_FONT);
            JLabel outRangeAreaLabel = new JLabel(Localizer.getString("Area") + ":");
            if (!ToolSetupSupport.useSystemFont())
                outRangeAreaLabel.setFont(PLAIN_FONT);
            // Placeholder text for the four Actual values, replaced by displayResults.
            inRangePercentText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont())
                inRangePercentText_.setFont(PLAIN_FONT);
            outRangePercentText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont())
                outRangePercentText_.setFont(PLAIN_FONT);
            inRangeAreaText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont())
                inRangeAreaText_.setFont(PLAIN_FONT);
            outRangeAreaText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont())
                outRangeAreaText_.setFont(PLAIN_FONT);
            // Header row: Minimum and Maximum sit over columns 1 and 2, and Actual spans two
            // columns so it is centred over both the caption and the value.
            toleranceSection.add(minLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
            toleranceSection.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));
            toleranceSection.add(actualLabel, new GridBagConstraints(3, 0, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // Rows 1 to 4 follow the same order in every column: in-range percent, in-range area,
            // out-of-range percent, out-of-range area.
            toleranceSection.add(inRangePercentCheck_, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));
            toleranceSection.add(inRangeAreaCheck_, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));
            toleranceSection.add(outRangePercentCheck_, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));
            toleranceSection.add(outRangeAreaCheck_, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));
            // The insets here repeat those of the Minimum header above them, so each field lines
            // up under its header.
            toleranceSection.add(inRangePercentMinText_, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
            toleranceSection.add(inRangeAreaMinText_, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
            toleranceSection.add(outRangePercentMinText_, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
            toleranceSection.add(outRangeAreaMinText_, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
            // Maximum fields take the same 35-pixel right inset as the Maximum header.
            toleranceSection.add(inRangePercentMaxText_, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));
            toleranceSection.add(inRangeAreaMaxText_, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));
            toleranceSection.add(outRangePercentMaxText_, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));
            toleranceSection.add(outRangeAreaMaxText_, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));
            // Captions are anchored east so they sit against the value in column 4.
            toleranceSection.add(inRangePercentLabel, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
            toleranceSection.add(inRangeAreaLabel, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
            toleranceSection.add(outRangePercentLabel, new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
            toleranceSection.add(outRangeAreaLabel, new GridBagConstraints(3, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
            toleranceSection.add(inRangePercentText_, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            toleranceSection.add(inRangeAreaText_, new GridBagConstraints(4, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            toleranceSection.add(outRangePercentText_, new GridBagConstraints(4, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            // This is the only cell with a nonzero weightx, so GridBagLayout gives all extra
            // horizontal space to column 4 and keeps the other columns packed to the left.
            toleranceSection.add(outRangeAreaText_, new GridBagConstraints(4, 4, 1, 1, 10, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // add setup card panel to lower half
            lowerHalf_.add(outerSetupSection);

            // tell system we're done initializing
            initializing_ = false;
        }

//--------------------------------------------------------------------
//  ROI Related Methods
//--------------------------------------------------------------------

        private void createROIs ()
        {
            // create the ROIs for the tool origin and the shape list
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            // The Shape List ROI starts orange, but displayResults recolours it after every
            // refresh with the pass or fail ROI colour.
            imagePanel_.addROIPortName("Shape List", false, Color.ORANGE);
        }


//--------------------------------------------------------------------
//  POLLING CALLBACK METHODS
//--------------------------------------------------------------------

        /**
         * This method gets received when a new image is produced by the connected tool.
         * @param portValues Results
         * @return true if image could be parsed
         */
        public boolean imageChanged (Hashtable portValues)
        {
            // let superclass get and display image
            boolean imageOK = super.imageChanged(portValues);
            // All updates are skipped when the superclass rejects the image. The order matters:
            // the shape list and settings are loaded first, and displayResults runs last, so the
            // pass/fail colour is applied to the shape list ROI that was just refreshed.
            if (imageOK)
            {
                // reload the shapeList ROI image
                getShapeList(portValues);
                // The threshold type goes before the other settings because handleThresholdType
                // also loads the scroll bar from the range used port or the fixed range port.
                getGreyLevelThresholdType(portValues);
                getEnableInRangePercentTest(portValues);
                getEnableInRangeAreaTest(portValues);
                getEnableOutRangePercentTest(portValues);
                getEnableOutRangeAreaTest(portValues);
                getSetInRangePercent(portValues);
                getSetOutRangePercent(portValues);
                getSetInRangeArea(portValues);
                getSetOutRangeArea(portValues);

                // display results
                displayResults(portValues);
            }

            // Returns the superclass result unchanged, so callers see false whenever the image
            // could not be parsed.
            return imageOK;
        }


        /**
         * This method is passed the current tool instance when the connection is made.
         * It passes the tool down into all the ROIs so that they can listen for property
         * change events.
         * @param tool - current instance of the tool
         * @see BaseImagePanel#setToolInstance
         */
        protected void setToolInstance (Runnable1 tool)
        {
            // let the superclass setup
            super.setToolInstance(tool);

            // pass through to the ImagePanel so that ROIs can register
            imagePanel_.setToolInstance(tool);
        }


        /**
         * This method saves off order that this card panel is in the setup stack.
         * The value is used to manage internal state.
         * @param ordinal the setup ordinal
         */
        void setSetupOrdinal (int ordinal)
        {
            // Read by enterPanel and enterCardPanel to decide which ROIs to show.
            ordinal_ = ordinal;
        }


        /**
         * This method returns the order that this card panel is in the setup stack.
         * The value is used to manage internal state.
         * @return int the setup ordinal
         */
        int getSetupOrdinal ()
        {
            // Returns the ordinal exactly as set; it is 0 if setSetupOrdinal was never called.
            return ordinal_;
        }


//--------------------------------------------------------------------
//  SETUP RELATED METHODS  
//--------------------------------------------------------------------

        /**
         * Called when this panel is about to appear.
         * Sets the ROI visibility for the current card.
         */
        private void enterCardPanel ()
        {
            // All port ROIs are hidden first, so for any ordinal other than 0 the panel shows none
            // of them.
            BaseImagePanel.PortROI portROI = null;

            // turn off all port ROIs before making changes
            imagePanel_.setAllPortROIsInvisible();

            // set any ROI visibility for card
            switch (ordinal_)
            {
            //  Ensure display toggles of ROIs are properly reflected for this card
            case 0:
                // show the ToolOrigin ROI if its display is enabled
                portROI = imagePanel_.getPortROI("Tool Origin");
                // The Tool Origin ROI follows showToolOriginValue, while the Shape List ROI below
                // is always shown on card 0.
                if (portROI != null)
                    portROI.setVisible(showToolOriginValue());

                // turn on the shape list ROI to guide setup
                portROI = imagePanel_.getPortROI("Shape List");
                if (portROI != null)
                    portROI.setVisible(true);

                // reset the result text
                displayResults(null);

                // tell the ROIs their current visibility
                imagePanel_.updateROIs();
                // updateROIs runs after every visibility change so the image panel reflects them
                // together.
                break;

            default:
                break;
            }
        }


        /**
         * Called when this panel is about to disapper.
         */
        private void exitCardPanel ()
        {
            // Only a default case exists, so leaving the panel changes nothing for any ordinal.
            switch (ordinal_)
            {
            default:
                break;
            }
        }


        /**
         * This method pauses or resumes the tools polling of the panel.
         * @param paused true disables polling, false re-enables it
         * @see BaseRuntimePanel#setPollingPaused
         */
        public void setPollingPaused (boolean paused)
        {
            // do nothing for now
        }


        /**
         * This method pauses or resumes the tools polling of the panel.
         * @param portValues Results
         * @see BaseRuntimePanel#setPollingPaused
         */
        public void setPollingPaused (Hashtable portValues)
        {
            // do nothing for now
        }


        /**
         * This method is call when the panel is about to appear.
         * @see BaseRuntimePanel#enterPanel
         *
         */
        public void enterPanel ()
        {
            // display the current image when we enter
            //  set flag to disable GUI triggered updates
            initializing_ = true;

            // The superclass runs first, then the input image is shown, then each getter is called
            // with null so that every control is loaded from the live ports rather than from a
            // poll.
            super.enterPanel();

            // get init ImagePane with current input
            showImageValues();
 
            // init the controls
            getGreyLevelThresholdType(null);
			// As with the threshold type call above, null routes each getter to toolInstance_
			// instead of a Hashtable.
			getEnableInRangePercentTest(null);
			getEnableInRangeAreaTest(null);
			getEnableOutRangePercentTest(null);
			getEnableOutRangeAreaTest(null);
			getSetInRangePercent(null);
			getSetOutRangePercent(null);
			getSetInRangeArea(null);
            getSetOutRangeArea(null);

            // Card 0 also hides all ROIs, reshows the origin and shape list ROIs and fills the
            // results through enterCardPanel.
            switch (ordinal_)
            {
            //  Card 0 - Basics, setup the image for drawing and image settings
            case 0:
                enterCardPanel();
                break;

            default:
                break;
            }

            // clear flag to enable GUI triggered updates
            initializing_ = false;
        }


        /**
         * Pull data from image and display it
         */
        protected void showImageValues ()
        {
            // Any failure, such as a missing value or a port holding another type, is caught here
            // and shown through displayErrorMessage instead of escaping from enterPanel.
            try
            {
                // get the image publisher and image data
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                // When the tool has no Input Image property the image panel keeps its current
                // image.
                if (imagePropRef != null)
                {
                    // get input image data
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    // The casts assume the port value is a VTImage whose WTBase form is a WTImage;
                    // any other type throws into the catch below.
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();

                    // tell the image panel to display the updated image
                    imagePanel_.updateImage(wtImage);
                }
            }
                    
            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Works only on polled values; with null nothing happens, which is why enterPanel does not
         * call it.
         */
        private void getShapeList (Hashtable portValues)
        {
            if (portValues != null)
            {
                String portName = "Shape List";
                // Polled tables key each value by fullToolName_ followed by the port name, here
                // "Shape List".
                WTShapeList wtList = (WTShapeList)portValues.get(fullToolName_ + portName);
                if (wtList != null)
                {
                    // get the shape list ROI and update it
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
                    if (portROI != null)
                    {
                        try
                        {
                            // The ROI registered for this port must be a ShapeListROI; a cast
                            // failure is reported by the catch below.
                            ShapeListROI listROI = (ShapeListROI)portROI.getROI();
                            // The origin is optional: when the poll has no Tool Origin value the
                            // ROI keeps its previous origin, but the new shape list is still
                            // applied.
                            WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null)
                                listROI.setOrigin(wtOrigin);
                            listROI.setShapeList(wtList);
                        }

                        catch (Exception e)
                        {
                            // display error dialog
                            displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }


        /**
         * Each port getter below follows one pattern: the patched flag always comes from the live
         * port, the value comes from that port when portValues is null and from the polled table
         * otherwise, and any exception is shown through displayErrorMessage.
         */
        private void getGreyLevelThresholdType (Hashtable portValues)
        {
            try
            {
                String portName = "Grey Level Threshold Type";
                WTInteger wtLevel = null;
                Port1 port = null;
                // Stays false when the tool has no such property, which also leaves the combo
                // disabled below.
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTInteger vtLevel = (VTInteger)port.getValue();
                        wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    }
                }
                else
                {
                    wtLevel = (WTInteger)portValues.get(fullToolName_ + portName);
                }
                // With no value, the combo keeps its selection and handleThresholdType is not
                // called, so the scroll bar and range used panel keep their previous state.
                if (wtLevel != null)
                {
					// The type value doubles as the index into thresholdTypeComboItems_, because
					// the array order matches the combo order.
					updatePatchedStateCombo(thresholdTypeCombo_, portPatched, wtLevel.getVal(), thresholdTypeComboItems_);
					handleThresholdType(portValues, wtLevel.getVal());
                }
				// Unlike the tolerance controls, the combo's enabled state tracks the patched
				// flag: it is enabled exactly when the port is patched.
				thresholdTypeCombo_.setEnabled(portPatched);
				if (portPatched)
				    thresholdTypeCombo_.setBackground(BACKGROUND_COLOR);
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * portValues is passed straight through, so the range getters read from the same source,
         * live port or poll, as the caller did.
         */
        private void handleThresholdType (Hashtable portValues, int type)
        {
            // hide the range used panel
            pseudocolorOuterPanel_.remove(usedPanel_);

			switch (type)
            {
                //  Auto Bright, Auto Dark, Auto Uniform
    		case 0:
            // Types 0 to 2 are the automatic types: the scroll bar shows the range used port
            // rather than the fixed range.
            case 1:
            case 2:
				thresholdRangeScroll_.setEnabled(false);
				getThresholdRangeUsed(portValues);
				break;

    		// Type 3 loads the fixed range without the range used label.
    		case 3:
				thresholdRangeScroll_.setEnabled(true);
				getFixedThresholdRange(portValues);
 				break;

            // Type 4 loads the fixed range and also adds usedPanel_, so the range used text is
            // visible only for this type.
            case 4:
 				thresholdRangeScroll_.setEnabled(true);
                pseudocolorOuterPanel_.add(usedPanel_);
				getFixedThresholdRange(portValues);
				break;

			default:
				break;
			}
            // Only types 3 and 4 leave the scroll bar enabled at this point, so only they take
            // their patched styling from the Fixed Threshold Range port; every other type is
            // styled as unpatched.
            if (thresholdRangeScroll_.isEnabled())
            {
				String portName = "Fixed Threshold Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();
				updatePatchedState(thresholdRangeScroll_, port.isPatched());
            }
			else
				updatePatchedState(thresholdRangeScroll_, false);
			thresholdRangeScroll_.setEnabled(false);
			
        }


    	/**
    	 * Needs both the range used and the threshold type; in the live path the type is read only
    	 * when the Threshold Range Used property exists, and without both values the scroll bar is
    	 * left as it is.
    	 */
    	private void getThresholdRangeUsed (Hashtable portValues)
    	{
    		// set flag to suppress GUI triggered updates during initialization
    		initializing_ = true;
    		try
    		{
    			String portName = "Threshold Range Used";
                WTRange1D wtRange = null;
                WTInteger wtLevel = null;
    			if (portValues == null)
    			{
    				PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        // get Threshold Range Used
    				    Port1 port = (Port1)propRef.getProperty();
    				    VTRange1D vtRange = (VTRange1D)port.getValue();
    				    wtRange = (WTRange1D)vtRange.getAsWTBase();

                        // get Grey Level Threshold Type
                        portName = "Grey Level Threshold Type";
                        propRef = toolInstance_.getProperty(portName);
                        if (propRef != null)
                        {
                            Port1 port1 = (Port1)propRef.getProperty();
                            VTInteger vtLevel = (VTInteger)port1.getValue();
                            wtLevel = (WTInteger)vtLevel.getAsWTBase();
                        }
                    }
    			}
    			else
    			{
                    // get Threshold Range Used & Grey Level Threshold Type
    				wtRange = (WTRange1D)portValues.get(fullToolName_ + "Threshold Range Used");
                    // In the polled path both values come from the same poll, so the mode chosen
                    // below matches the range it is applied to.
                    wtLevel = (WTInteger)portValues.get(fullToolName_ + "Grey Level Threshold Type");
    			}
                if (wtRange != null)
                {
                    if (wtLevel != null)
                    {
                        int thresholdType = wtLevel.getVal();

                        // Set Scroll Mode
                        if (thresholdRangeScroll_.getRangeScrollMin() != 0)
                        {
                            thresholdRangeScroll_.setRangeMode(0);
                            thresholdRangeScroll_.setMinRange(0);
                            thresholdRangeScroll_.setRangeScrollMin(0);
                            thresholdRangeScroll_.setRangeScrollMax(100);
                        }
                        // Type 0 sets mode 2 and only the minimum, type 1 sets mode 1 and only the
                        // maximum, and type 2 sets mode 0 and both ends. For example, type 0 with
                        // a range used of 35 to 100 moves only the minimum to 35.
                        if (thresholdType == 0) // Auto Bright
                        {
                            thresholdRangeScroll_.setRangeMode(2);
    			            thresholdRangeScroll_.setMinRange(wtRange.getStart());
                        }
                        else if (thresholdType == 1)                            // Auto Dark
                        {
                            thresholdRangeScroll_.setRangeMode(1);
    			            thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
                        }
                        else if (thresholdType == 2)                            // Auto Uniform
                        {
                            thresholdRangeScroll_.setRangeMode(0);
    			            thresholdRangeScroll_.setMinRange(wtRange.getStart());
    			            thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
                        }
        				    
                        // set the border
                        Font borderPlainFont = thresholdRangePanel_.getFont();
                        if (!ToolSetupSupport.useSystemFont())
                            borderPlainFont = PLAIN_FONT;
                        // The title is replaced for any type, including 3 and 4 when
                        // displayResults is not the caller, and this literal title is not
                        // localized.
                        thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Threshold Range Used", TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
                    }
                }
    		}

    		catch (Exception ex)
    		{
    			// display error message dialog
    			displayErrorMessage(ex.getMessage());
    		}

    		// clear flag to enable GUI triggered updates after initialization
    		initializing_ = false;
    	}


    	/**
    	 * Counterpart of getThresholdRangeUsed for types 3 and 4, reading the Fixed Threshold
    	 * Range port and skipping scroll updates when a polled range has not changed.
    	 */
    	private void getFixedThresholdRange (Hashtable portValues)
    	{
    		// set flag to suppress GUI triggered updates during initialization
    		initializing_ = true;
    		try
    		{
    			String portName = "Fixed Threshold Range";
                WTRange1D wtRange = null;
                WTInteger wtLevel = null;
                // Stays true in the live path, so entering the panel always reapplies the fixed
                // range to the scroll bar.
                boolean changeScrollValue = true;
    			if (portValues == null)
    			{
    				PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        // get Fixed Threshold Range
                        Port1 port = (Port1)propRef.getProperty();
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        wtRange = (WTRange1D)vtRange.getAsWTBase();

                        // get Grey Level Threshold Type
                        portName = "Grey Level Threshold Type";
                        propRef = toolInstance_.getProperty(portName);
                        if (propRef != null)
                        {
                            Port1 port1 = (Port1)propRef.getProperty();
                            VTInteger vtLevel = (VTInteger)port1.getValue();
                            wtLevel = (WTInteger)vtLevel.getAsWTBase();
                        }
                    }
    			}
    			else
    			{
                    // get Fixed Threshold Range & Grey Level Threshold Type
    				wtRange = (WTRange1D)portValues.get(fullToolName_ + "Fixed Threshold Range");
                    wtLevel = (WTInteger)portValues.get(fullToolName_ + "Grey Level Threshold Type");

                    // Only set the scroll if the Fixed Range has changed.
                    if ((thresholdRangeMin_ == wtRange.getStart()) && (thresholdRangeMax_ == wtRange.getEnd()))
                        changeScrollValue = false;
                    // The remembered range is updated only from polled values, never from the live
                    // reads made on entering the panel.
                    thresholdRangeMin_ = wtRange.getStart();
                    thresholdRangeMax_ = wtRange.getEnd();
    			}
                if (wtRange != null)
                {
                    if ((wtLevel != null) && changeScrollValue)
                    {
                        int thresholdType = wtLevel.getVal();

                        // Set Scroll Mode
                        if (thresholdType == 3) // Fixed
                        {
                            thresholdRangeScroll_.setRangeMode(0);
                            thresholdRangeScroll_.setMinRange(wtRange.getStart());
                            thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
                        }
                        else if (thresholdType == 4)                            // Fixed Centered
                        {
                            // force min, max to -100, then 100
                            thresholdRangeScroll_.setMinRange(0);
                            thresholdRangeScroll_.setRangeScrollMin(-100);
                            thresholdRangeScroll_.setRangeScrollMax(100);

                            // set the current range
                            thresholdRangeScroll_.setRangeMode(3);
                            // The width is centred on zero. For example, a fixed range of 20 to 60
                            // gives a width of 40, so the minimum becomes -20 and the range is set
                            // to 40, which spans -20 to 20.
                            double range = wtRange.getEnd() - wtRange.getStart();
                            thresholdRangeScroll_.setMinRange(0 - (range / 2));
                            thresholdRangeScroll_.setRange(range);
                        }
        				    
    				    // set the border
    				    Font borderPlainFont = thresholdRangePanel_.getFont();
    				    if (!ToolSetupSupport.useSystemFont())
    					    borderPlainFont = PLAIN_FONT;
    				    // Uses the literal title "Fixed Threshold Range", which replaces the
    				    // localized title the constructor set.
    				    thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fixed Threshold Range", TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));

                    }
                }
            }

    		catch (Exception ex)
    		{
    			// display error message dialog
    			displayErrorMessage(ex.getMessage());
    		}

    		// clear flag to enable GUI triggered updates after initialization
    		initializing_ = false;
    	}


        /**
         * Copies the port value into inRangePercentCheck_ and always disables it afterwards, so
         * the checkbox only shows the setting whether or not the port is patched.
         */
        private void getEnableInRangePercentTest (Hashtable portValues)
        {
            try
            {
                String portName = "Enable In Range Percent Test";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = (VTBoolean)port.getValue();
                        wtEnable = (WTBoolean)vtEnable.getAsWTBase();
                    }
                }
                else
                {
                    wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
                if (wtEnable != null)
                {
                    // The selection is set first, and updatePatchedState then gets the patched
                    // flag and the checkbox's localized text.
                    inRangePercentCheck_.setSelected(wtEnable.getVal());
	  				updatePatchedState(inRangePercentCheck_, portPatched, Localizer.getString("Contrast_Setup_In_Range_Percent"));
                }
				inRangePercentCheck_.setEnabled(false);
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Same flow as getEnableInRangePercentTest, for the Enable In Range Area Test port and
         * inRangeAreaCheck_.
         */
        private void getEnableInRangeAreaTest (Hashtable portValues)
        {
            try
            {
                String portName = "Enable In Range Area Test";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = (VTBoolean)port.getValue();
                        wtEnable = (WTBoolean)vtEnable.getAsWTBase();
                    }
                }
                else
                {
                    wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
                if (wtEnable != null)
                {
                    inRangeAreaCheck_.setSelected(wtEnable.getVal());
	  				updatePatchedState(inRangeAreaCheck_, portPatched, Localizer.getString("Contrast_Setup_In_Range_Area"));
                }
				inRangeAreaCheck_.setEnabled(false);
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Same flow as getEnableInRangePercentTest, for the Enable Out of Range Percent Test port
         * and outRangePercentCheck_.
         */
        private void getEnableOutRangePercentTest (Hashtable portValues)
        {
            try
            {
                String portName = "Enable Out of Range Percent Test";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = (VTBoolean)port.getValue();
                        wtEnable = (WTBoolean)vtEnable.getAsWTBase();
                    }
                }
                else
                {
                    wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
                if (wtEnable != null)
                {
                    outRangePercentCheck_.setSelected(wtEnable.getVal());
	  				updatePatchedState(outRangePercentCheck_, portPatched, Localizer.getString("Contrast_Setup_Out_Range_Percent"));
                }
				outRangePercentCheck_.setEnabled(false);
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Same flow as getEnableInRangePercentTest, for the Enable Out of Range Area Test port and
         * outRangeAreaCheck_.
         */
        private void getEnableOutRangeAreaTest (Hashtable portValues)
        {
            try
            {
                String portName = "Enable Out of Range Area Test";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTBoolean vtEnable = (VTBoolean)port.getValue();
                        wtEnable = (WTBoolean)vtEnable.getAsWTBase();
                    }
                }
                else
                {
                    wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
                if (wtEnable != null)
                {
                    outRangeAreaCheck_.setSelected(wtEnable.getVal());
	  				updatePatchedState(outRangeAreaCheck_, portPatched, Localizer.getString("Contrast_Setup_Out_Range_Area"));
                }
				outRangeAreaCheck_.setEnabled(false);
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * The range start fills the Minimum field and the end fills the Maximum field, both
         * formatted with PERCENT_PATTERN; both fields are disabled afterwards even when no value
         * was found.
         */
        private void getSetInRangePercent (Hashtable portValues)
        {
            try
            {
                String portName = "Set In Range Percent";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        wtRange = (WTRange1D)vtRange.getAsWTBase();
					}
				}
				else
				{
					wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
				}
				if (wtRange != null)
				{
					inRangePercentMinText_.setText(consoleUtils_.formatDecimalToText(wtRange.getStart(), PERCENT_PATTERN));
					inRangePercentMaxText_.setText(consoleUtils_.formatDecimalToText(wtRange.getEnd(), PERCENT_PATTERN));
	  				updatePatchedState(inRangePercentMinText_, portPatched);
	  				updatePatchedState(inRangePercentMaxText_, portPatched);
				}
				inRangePercentMinText_.setEnabled(false);
				inRangePercentMaxText_.setEnabled(false);
			}

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Same flow as getSetInRangePercent, filling the out-of-range percent Minimum and Maximum
         * fields.
         */
        private void getSetOutRangePercent (Hashtable portValues)
        {
            try
            {
                String portName = "Set Out of Range Percent";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        wtRange = (WTRange1D)vtRange.getAsWTBase();
					}
				}
				else
				{
					wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
				}
				if (wtRange != null)
				{
					outRangePercentMinText_.setText(consoleUtils_.formatDecimalToText(wtRange.getStart(), PERCENT_PATTERN));
					outRangePercentMaxText_.setText(consoleUtils_.formatDecimalToText(wtRange.getEnd(), PERCENT_PATTERN));
	  				updatePatchedState(outRangePercentMinText_, portPatched);
	  				updatePatchedState(outRangePercentMaxText_, portPatched);
				}
				outRangePercentMinText_.setEnabled(false);
				outRangePercentMaxText_.setEnabled(false);
			}

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Area limits go through formatReal instead of a percent pattern; otherwise this matches
         * getSetInRangePercent.
         */
        private void getSetInRangeArea (Hashtable portValues)
        {
            try
            {
                String portName = "Set In Range Area";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        wtRange = (WTRange1D)vtRange.getAsWTBase();
					}
				}
				else
				{
					wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
				}
				if (wtRange != null)
				{
					// Start goes to the Minimum field and end to the Maximum field, the same as
					// for the percent rows.
					inRangeAreaMinText_.setText(formatReal(wtRange.getStart()));
					inRangeAreaMaxText_.setText(formatReal(wtRange.getEnd()));
	  				updatePatchedState(inRangeAreaMinText_, portPatched);
	  				updatePatchedState(inRangeAreaMaxText_, portPatched);
				}
				inRangeAreaMinText_.setEnabled(false);
				inRangeAreaMaxText_.setEnabled(false);
			}

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Same flow as getSetInRangeArea, filling the out-of-range area Minimum and Maximum
         * fields.
         */
        private void getSetOutRangeArea (Hashtable portValues)
        {
            try
            {
                String portName = "Set Out of Range Area";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
                }
                if (portValues == null)
                {
                    if (port != null)
                    {
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        wtRange = (WTRange1D)vtRange.getAsWTBase();
					}
				}
				else
				{
					wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
				}
				if (wtRange != null)
				{
					outRangeAreaMinText_.setText(formatReal(wtRange.getStart()));
					outRangeAreaMaxText_.setText(formatReal(wtRange.getEnd()));
	  				updatePatchedState(outRangeAreaMinText_, portPatched);
	  				updatePatchedState(outRangeAreaMaxText_, portPatched);
				}
				outRangeAreaMinText_.setEnabled(false);
				outRangeAreaMaxText_.setEnabled(false);
			}

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Set run result display
         * @param portValues Results
         */
        private void displayResults (Hashtable portValues)
        {
            // get and display the percent in range
            try
            {
                // displayResults uses six separate try blocks, so an error reading one result is
                // reported and the later results, the pass/fail label and the ROI colour are still
                // updated.
                String portName = "Percent In Range";
                WTReal wtValue = null;
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTReal vtValue = (VTReal)port.getValue();
                        wtValue = (WTReal)vtValue.getAsWTBase();
                    }
                }
                else
                {
                    wtValue = (WTReal)portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null)
                {
					// A missing value leaves the previous text, or the constructor placeholder, on
					// screen.
					inRangePercentText_.setText(consoleUtils_.formatDecimalToText(wtValue.getVal(), PERCENT_PATTERN));
                }
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }

            // get and display the percent out of range
            try
            {
                String portName = "Percent Out of Range";
                WTReal wtValue = null;
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTReal vtValue = (VTReal)port.getValue();
                        wtValue = (WTReal)vtValue.getAsWTBase();
                    }
                }
                else
                {
                    wtValue = (WTReal)portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null)
                {
					outRangePercentText_.setText(consoleUtils_.formatDecimalToText(wtValue.getVal(), PERCENT_PATTERN));
                }
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }

            // get and display the in range area
            try
            {
                String portName = "In Range Area";
                WTReal wtValue = null;
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTReal vtValue = (VTReal)port.getValue();
                        wtValue = (WTReal)vtValue.getAsWTBase();
                    }
                }
                else
                {
                    wtValue = (WTReal)portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null)
                {
					// Area results use formatReal, like the area limits, rather than a
					// ConsoleUtils pattern.
					inRangeAreaText_.setText(formatReal(wtValue.getVal()));
                }
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }

            // get and display the out of range area
            try
            {
                String portName = "Out of Range Area";
                WTReal wtValue = null;
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTReal vtValue = (VTReal)port.getValue();
                        wtValue = (WTReal)vtValue.getAsWTBase();
                    }
                }
                else
                {
                    wtValue = (WTReal)portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null)
                {
					outRangeAreaText_.setText(formatReal(wtValue.getVal()));
                }
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }

            // get and display the threshold range used
            try
            {
                String portName = "Threshold Range Used";
                WTRange1D wtRange = null;
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        wtRange = (WTRange1D)vtRange.getAsWTBase();
                    }
                }
                else
                {
                    wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
                }
                if (wtRange != null)
                {
					// Both ends use PERCENT_PATTERN and are joined by " - ", so a range of 10 to
					// 80 shows as the two formatted numbers with a dash between them.
					String outputString = consoleUtils_.formatDecimalToText(wtRange.getStart(), PERCENT_PATTERN) + " - " + consoleUtils_.formatDecimalToText(wtRange.getEnd(), PERCENT_PATTERN);
					rangeUsedText_.setText(outputString);
                }

                // update range mode if using auto thresh type
                portName = "Grey Level Threshold Type";
                WTInteger wtLevel = null;
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTInteger vtLevel = (VTInteger)port.getValue();
                        wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    }
                }
                else
                {
                    wtLevel = (WTInteger)portValues.get(fullToolName_ + portName);
                }
                // For the automatic types 0 to 2 the scroll bar is refreshed from the range used
                // on every call; the fixed types are refreshed only through handleThresholdType.
                if (wtLevel != null)
                {
                    switch (wtLevel.getVal())
                    {
                    case 0:
                    case 1:
                    case 2:
                        getThresholdRangeUsed (portValues);
                        break;

                    default:
                        break;
                    }
                }
            }

            catch (Exception ex)
            {
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }

            // get and display tool pass/fail status
			Color statusColor = DISPLAY_VALUE_FAIL_COLOR;
            // statusColor starts as the fail colour and changes only when Passed is read as true,
            // so a missing or unreadable Passed value still colours the ROI as failed.
            try
            {
                String portName = "Passed";
                WTBoolean wtPassed = null;
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTBoolean vtPassed = (VTBoolean)port.getValue();
                        wtPassed = (WTBoolean)vtPassed.getAsWTBase();
                    }
                }
                else
                {
                    wtPassed = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
                if (wtPassed != null)
                {
                    if (wtPassed.getVal())
                    {
                        passedText_.setText(Localizer.getString("Passed"));
                        passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
						statusColor = DISPLAY_VALUE_ROI_PASS_COLOR;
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
                // display error message dialog
                displayErrorMessage(ex.getMessage());
            }

            // set the ROI color from the pass/fail status
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
            // The ROI colour is applied even when reading Passed threw, using whatever statusColor
            // holds at that point.
            if (portROI != null)
                portROI.setColor(statusColor);
        }
    }

}

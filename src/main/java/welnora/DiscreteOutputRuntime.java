/*
 * Builds a read-only runtime view of a discrete-output tool's settings and output levels.
 * getToolOutput declares five integer ports, plus an image port once image values are found, and
 * the inner panel reads those same ports by name. Each time the panel is entered, or a new image's
 * port table arrives, it reads the timing method, delay, dwell, mask and state values. It then
 * sets check boxes, unit radios, length fields and a grid of on/off/no-change radios with LED
 * icons, one column per output the device reports. Every control is disabled after it is set, so
 * the panel only displays values. Model prefixes are matched in setToolInstance to pick which
 * timing labels are shown.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.VisionDeviceInfo;
import vdcomm.VisionDeviceManager;
import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTInteger;
import vdi.VisionDevice1;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * This class selects a tool for display of all of the Tools's information.
 *
 */
public class  DiscreteOutputRuntime extends BaseToolRuntime
{

    /**
     * Set only by the inner panel's setToolInstance, and read by setTimingMethodUI to choose
     * between the events/milliseconds radios and the fixed millisecond labels. It is false until a
     * device model is read, and stays false when no manager or model information is available.
     */
    boolean isMCamera_;

    /**
    * Class constructor
    *
    * @param tool    Actual tool this panel refers to.
    * @see           BaseToolRuntime
    */
    public DiscreteOutputRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
        // The summary panel is built after the base constructor returns, so any panel work done by
        // the base constructor cannot see it.
        super(tool, setupNotifier);

        // The panel's constructor calls getToolOutput before this assignment completes, so on that
        // first call runtimePanel_ does not yet refer to the panel being built.
        runtimePanel_ = new DiscreteOutputSummaryPanel(tool, setupNotifier);
    }

    /**
     * Returns a fresh port description on each call, so callers see image ports that reflect the
     * most recent findImageValues result. The five port names added here are the same strings the
     * panel passes to getProperty and uses as port-table keys, so they must stay in step.
     */
    ToolSetupSupport.ToolOutput getToolOutput()
    {
    	// The argument passed to createToolOutput is used as given; it is not explained here.
    	ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(23);

        toolOutput.addPort("Output Timing Method", DataType.kInteger, false);
        toolOutput.addPort("Delay", DataType.kInteger, false);
        toolOutput.addPort("Dwell", DataType.kInteger, false);
        toolOutput.addPort("Mask", DataType.kInteger, false);
        toolOutput.addPort("State", DataType.kInteger, false);

        // When this runs from the panel's constructor, the panel is not yet stored in
        // runtimePanel_, so only the five fixed ports are returned. The image port is added only
        // on later calls, such as through getToolRuntimePorts.
        if (runtimePanel_ != null)
        {
            //update imagePort inside BaseToolRuntime from discreteOutpu->imagePort_
            ((DiscreteOutputSummaryPanel) runtimePanel_).showImageValues();

            // Get any image data information associated with this tool
            if ((runtimePanel_.imageTask_ != null) && (runtimePanel_.imagePortName_ != null))
            {
                // The image port is appended after the fixed ports and only when both the task and
                // the port name were found, so a tool with no image source gets exactly five
                // ports.
                toolOutput.addPort(runtimePanel_.imageTask_,
                                   runtimePanel_.imagePortName_,
                                   runtimePanel_.imageType_, false);
            }
        }
        // The caller owns this newly built object; nothing here keeps a reference to it.
        return toolOutput;
    }

    /**
    * Class object for panel selected.
    */
    class DiscreteOutputSummaryPanel extends BaseRuntimePanel
    {
        /**
         * Obtained from the shared ConsoleUtils instance and not otherwise used in this panel.
         */
        private ConsoleUtils consoleUtils_;

        /**
         * Stored by setSetupOrdinal and returned unchanged by getSetupOrdinal; nothing in this
         * panel reads it otherwise.
         */
        private int ordinal_;
        /**
         * True during construction and for the whole of enterPanel, and false otherwise.
         */
        private boolean initializing_;

        //Top half
        private JCheckBox delayCheck_;
        /**
         * The delay and pulse check boxes together encode the timing method in setTimingMethodUI.
         * Both off means set and hold, delay only means delayed set and hold, pulse only means
         * immediate pulse, and both on means delayed pulse.
         */
        private JCheckBox pulseCheck_;
 
        // Positioning for subpanels.
        private Box lengthBox_;

        // Radio Boxes
        private JRadioButton eventsRB_;
        private JRadioButton millisecondsRB_;

        //Lower half
        private JPanel stateGridPanel_;
        /**
         * The three radio lists and currLED_ are parallel, and index i in each list belongs to
         * output i+1. Each list holds maxOutputs_ entries once createOutputStateGrid has run.
         */
        private ArrayList<JRadioButton> onRadio_; 		 // Turn on Output
        private ArrayList<JRadioButton> offRadio_; 		 // Turn off Output
        private ArrayList<JRadioButton> ncRadio_;        // Do not change Output
        /**
         * Both icons are scaled to 16x16 in createOutputStateGrid and shared by every LED label.
         */
        private ImageIcon onIcon_;                         // Icon for ON Half
        private ImageIcon offIcon_;                        // Icon for OFF Half
        private ArrayList<JLabel> currLED_; 				 // Icons to show On and Off
        private JTextField pulseLengthText_;

        private JTextField delayLengthText_;

        private JPanel stateGridOuterPanel_;
        private ArrayList<JLabel> outputHeader_;   		// line of text for output number
        private JLabel onStateLabel_;                   // line of text top of grid
        private JLabel offStateLabel_;                  // line of text top of grid
        private JLabel noChangeStateLabel_;             // line of text top of grid
        private JLabel outputStateLabel_;               // line of text top of grid
        /**
         * Starts at 0 and is updated by layoutOutputs after each check, so the grid is rebuilt
         * only when the device's reported output count differs from this value.
         */
        private int numOutputs_;						 // number of outputs currently laid out in the grid

        private JLabel delayLengthLabel_;
        private JLabel pulseLengthLabel_;
        private JLabel timingUnitsLabel_;
        private JLabel millisecondsLabel1_;
        private JLabel millisecondsLabel2_;

        private JPanel outerImagePanel_;
        /**
         * Entry i holds 2 to the power i, the single bit for output i. For example, entry 3 is 8,
         * so states 13 (binary 1101) tests as on for output 3 because 13 & 8 is not 0.
         */
        private ArrayList<Long> outputMask_;          // used to compare output code with bit arithmetic
        /**
         * Fixed at 16, so the masks, radio lists and LEDs always cover 16 outputs even when the
         * device reports fewer.
         */
        private int maxOutputs_;                      // Number of Digital Outputs

        // Constants
        private static final int TIMING_IMMEDIATE_SET_HOLD =          0;        // Immediate set and hold method
        /**
         * These codes are the values of the "Output Timing Method" port that setTimingMethodUI
         * switches on. Any value outside 0 to 6 falls to its default case, which hides all timing
         * options.
         */
        private static final int TIMING_IMMEDIATE_EVENT_BASED_PULSE = 1;        // Immediate event based pulse method
        private static final int TIMING_IMMEDIATE_MSEC_BASED_PULSE =  2;        // Immediate msec based pulse method
        private static final int TIMING_DELAYED_EVENT_BASED_PULSE =  3;         // Delayed event based pulse method
        private static final int TIMING_DELAYED_MSEC_BASED_PULSE =  4;          // Delayed msec based pulse method
        private static final int TIMING_DELAYED_EVENT_BASED_SET_HOLD = 5;		// Delayed event based set and hold method
        private static final int TIMING_DELAYED_MSEC_BASED_SET_HOLD = 6;		// Delayed ms based set and hold method

        //CONSTRUCTOR - setup panel
        DiscreteOutputSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            // The base constructor runs first, so fields such as upperHalf_, lowerHalf_ and
            // imagePanel_ that are used later in this constructor come from it.
            super(tool, setupNotifier);
            consoleUtils_ = ConsoleUtils.getInstance();
            onRadio_ = new ArrayList<JRadioButton>();
            offRadio_ = new ArrayList<JRadioButton>();
            ncRadio_ = new ArrayList<JRadioButton>();
            currLED_ = new ArrayList<JLabel>();
            outputHeader_ = new ArrayList<JLabel>();
            numOutputs_ = 0;
            // Kept true while the components are built, and cleared just before setToolInstance
            // runs at the end.
            initializing_ = true;
            outputMask_ = new ArrayList<Long>();
            // This count must be set before the mask loop and before createOutputStateGrid,
            // because both loop up to it.
            maxOutputs_ = 16;

            for (int i = 0; i < maxOutputs_; i++)
            {
                // Math.pow returns a double, which is exact for powers of two up to 2^15, so the
                // cast to long gives exact bit values (1, 2, 4, …, 32768).
                Long mask = new Long((long)Math.pow(2, i));
                outputMask_.add(mask);
            }

            // Get panel ports using hard coded method
            toolRuntimePorts_ = DiscreteOutputRuntime.this.getToolOutput();

            // Do generic BaseToolRuntime prep work
            addPanelUpperHalf();
            // Both halves are prepared before lowerHalf_ is filled further down this constructor.
            addPanelLowerHalf();

            JPanel outerSetupPanel = new JPanel();
            ((FlowLayout)outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets pull the panel's contents outward, which tightens the spacing around
            // the nested titled panels instead of adding space.
            outerSetupPanel.setBorder(new EmptyBorder(-1,-6,-5,-5));   // borders around setup panel

            JPanel setupPanel = new JPanel();
            setupPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)setupPanel.getLayout()).setAlignment(VerticalFlowLayout.LEFT);
            setupPanel.setBorder(new EmptyBorder(-5, 0, 0, 0));        // places sub panels at correct distances
            outerSetupPanel.add(setupPanel);

            // Put subPanel in here
            JPanel delayPanel = new JPanel();

            ((FlowLayout)delayPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            Font font = delayPanel.getFont();
            // Bold title font and fixed sizes are used only when the system font is not in use.
            // With the system font, Swing's default sizing is kept so larger fonts are not
            // clipped.
            if(!(ToolSetupSupport.useSystemFont()))
            {
               font = BOLD_FONT;
            }
            CompoundBorder delayBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Discrete_Output_Setup_Options_BorderTitle"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    font,
                    Color.BLACK),
                new EmptyBorder(-5, -5, 0, -5));
            delayPanel.setBorder(delayBorder);
            if(!(ToolSetupSupport.useSystemFont()))
            {
               // The fixed 441-pixel width matches the output-state panel below, so the two
               // bordered boxes line up.
               delayPanel.setPreferredSize(new Dimension(441,65));
            }

            JPanel timingPanel = new JPanel();
            timingPanel.setLayout(new GridBagLayout());
            timingPanel.setBackground(BACKGROUND_COLOR);
            // The timing controls sit in a GridBagLayout inside the bordered FlowLayout panel.
            // Rows 1 and 2 hold the delay and pulse lines, and columns run check box, length
            // label, text field, units, then radio.
            delayPanel.add(timingPanel);

            // Make all the componenets for the panel
            delayCheck_ = new JCheckBox(Localizer.getString("Discrete_Output_Setup_Options_Delay_Checkbox"));
            delayCheck_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Options_Delay_Checkbox_Tooltip"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                delayCheck_.setFont(PLAIN_FONT);
            }

            pulseCheck_ = new JCheckBox(Localizer.getString("Discrete_Output_Setup_Options_Pulse_Checkbox"));
            pulseCheck_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Options_Pulse_Checkbox_Tooltip"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                pulseCheck_.setFont(PLAIN_FONT);
            }

            delayLengthLabel_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Length"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                delayLengthLabel_.setFont(PLAIN_FONT);
            }

            pulseLengthLabel_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Length"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                pulseLengthLabel_.setFont(PLAIN_FONT);
            }

            delayLengthText_ = new JTextField();
            delayLengthText_.setHorizontalAlignment(JTextField.RIGHT);
            if(!(ToolSetupSupport.useSystemFont()))
            {
                delayLengthText_.setFont(PLAIN_FONT);
            }
            if(!(ToolSetupSupport.useSystemFont()))
            {
                delayLengthText_.setPreferredSize(new Dimension(50,18));
            }
            else
            {
                delayLengthText_.setPreferredSize(new Dimension(70,delayLengthText_.getPreferredSize().height));
            }
            delayLengthText_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Delay_Tooltip"));

            pulseLengthText_ = new JTextField();
            pulseLengthText_.setHorizontalAlignment(JTextField.RIGHT);
            if(!(ToolSetupSupport.useSystemFont()))
            {
                pulseLengthText_.setFont(PLAIN_FONT);
            }
            if(!(ToolSetupSupport.useSystemFont()))
            {
                pulseLengthText_.setPreferredSize(new Dimension(50,18));
            }
            else
            {
                pulseLengthText_.setPreferredSize(new Dimension(70,pulseLengthText_.getPreferredSize().height));
            }
            pulseLengthText_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Pulse_Tooltip"));

            timingUnitsLabel_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Options_Timing_Units"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                timingUnitsLabel_.setFont(PLAIN_FONT);
            }

            millisecondsLabel1_ = new JLabel(Localizer.getString("Discrete_Output_Setup_MS_Label"));
            millisecondsLabel2_ = new JLabel(Localizer.getString("Discrete_Output_Setup_MS_Label"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                millisecondsLabel1_.setFont(PLAIN_FONT);
                millisecondsLabel2_.setFont(PLAIN_FONT);
            }

            eventsRB_ = new JRadioButton(Localizer.getString("Discrete_Output_Setup_Options_Events"));
            if(!(ToolSetupSupport.useSystemFont()))
            {
                eventsRB_.setFont(PLAIN_FONT);
            }

            millisecondsRB_ = new JRadioButton(Localizer.getString("Discrete_Output_Setup_Options_Milliseconds"));
            if(!(ToolSetupSupport.useSystemFont()))
            {
                millisecondsRB_.setFont(PLAIN_FONT);
            }

            // Organize radioButtons into groups
            ButtonGroup timingGroup = new ButtonGroup();
            // Grouping makes the events and milliseconds radios mutually exclusive, so setSelected
            // on one in setTimingMethodUI clears the other.
            timingGroup.add(eventsRB_);
            timingGroup.add(millisecondsRB_);

            //Add to original GUI
            setupPanel.add(delayPanel);

            // timingPanel gets arranged
            timingPanel.add(delayCheck_, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
            // Row 2 mirrors row 1 for the pulse (dwell) line and uses the same column positions,
            // so the labels and fields line up vertically.
            timingPanel.add(pulseCheck_,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,
                                                               GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
            timingPanel.add(delayLengthLabel_, new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST,
                                                                      GridBagConstraints.NONE,new Insets(0,0,0,5),0,0));
            timingPanel.add(pulseLengthLabel_, new GridBagConstraints(1,2,1,1,0,0,GridBagConstraints.WEST,
                                                                      GridBagConstraints.NONE,new Insets(0,0,0,5),0,0));
            timingPanel.add(delayLengthText_, new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.WEST,
                                                                     GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            timingPanel.add(pulseLengthText_,new GridBagConstraints(2,2,1,1,0,0,GridBagConstraints.WEST,
                                                                    GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            timingPanel.add(timingUnitsLabel_,new GridBagConstraints(3,1,1,1,0,0,GridBagConstraints.CENTER,
                                                                     GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            // This label shares cell (3,1) with timingUnitsLabel_. setTimingMethodUI never makes
            // both visible at once: the units label shows only when isMCamera_ is false, and this
            // label shows only when it is true.
            timingPanel.add(millisecondsLabel1_,new GridBagConstraints(3,1,1,1,0,0,GridBagConstraints.CENTER,
                                                                       GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            timingPanel.add(millisecondsLabel2_,new GridBagConstraints(3,2,1,1,0,0,GridBagConstraints.CENTER,
                                                                       GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            // The unit radios sit in column 4, right of the shared units cell, and appear only for
            // non-M models.
            timingPanel.add(eventsRB_,new GridBagConstraints(4,1,1,1,0,0,GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            timingPanel.add(millisecondsRB_,new GridBagConstraints(4,2,1,1,0,0,GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

            // ******* SUB PANEL for outputs

            JPanel statePanel = new JPanel();
            statePanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)statePanel.getLayout()).setAlignment(VerticalFlowLayout.LEFT);
            if(!(ToolSetupSupport.useSystemFont()))
            {
                // The state box has a fixed height only with the custom font, the same rule used
                // for the delay box.
                statePanel.setPreferredSize(new Dimension(441,185));
            }
            CompoundBorder stateBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Discrete_Output_Setup_Set_Outputs_BorderTitle"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    font,
                    Color.BLACK),
                new EmptyBorder(-2, 0, -5, 0));
            statePanel.setBorder(stateBorder);

            // prompt label
            JTextArea statePromptLabel = new JTextArea(Localizer.getString("Discrete_Output_Runtime_Set_Outputs_Instructions"));
            // A JTextArea with word wrap is used for the instructions so that long translated text
            // wraps within the panel width instead of widening it.
            statePromptLabel.setLineWrap(true);
            statePromptLabel.setWrapStyleWord(true);
            statePromptLabel.setBackground(BACKGROUND_COLOR);
            if (!(ToolSetupSupport.useSystemFont()))
            {
                statePromptLabel.setFont(PLAIN_FONT);
            }
            else
            {
                statePromptLabel.setFont(statePanel.getFont());
            }
            statePromptLabel.setBorder(new EmptyBorder(0,0,0,0));
            statePanel.add(statePromptLabel);

            // Dynamic panel for the grid that will be included when called
            stateGridOuterPanel_ = new JPanel();
            ((FlowLayout)stateGridOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            // The outer panel stays in the layout permanently. layoutOutputs swaps the grid panel
            // inside it, so the surrounding layout never needs to be rebuilt.
            stateGridOuterPanel_.setBorder(new EmptyBorder(-6,-5,-3,0));

            // This only creates and groups the components. Nothing is placed in
            // stateGridOuterPanel_ until layoutOutputs runs from enterPanel, when the device's
            // output count is known.
            createOutputStateGrid();

            statePanel.add(stateGridOuterPanel_);

            //add subpanels to setupPanel
            setupPanel.add(statePanel);

            //add setupPanel to panel
            lowerHalf_.add(outerSetupPanel);

            // initializing_ is cleared before setToolInstance.
            initializing_ =false;
            // setToolInstance runs last because it calls imagePanel_.setToolInstance and sets
            // isMCamera_, which setTimingMethodUI reads the next time timing values are shown.
            setToolInstance(tool);
        }

        /**
         * This method creates the table of information for the state of each discrete output that will be displayed
         * to the user
         */
        private void createOutputStateGrid()
        {
            // Builds all maxOutputs_ columns up front, whatever the device supports. layoutOutputs
            // later places only the columns that are needed, so changing devices never creates new
            // components.
            JLabel label;
            JRadioButton output1;
            JRadioButton output2;
            JRadioButton output3;
            String str;
            String headerKey = "Discrete_Output_Setup_Output_";

            // Load the LED icons before the LED labels use them
            Class clas = this.getClass();

            // Icons load relative to this class's package through getResource. A resource that is
            // not found still gives an ImageIcon, so the loading code has no null check.
            ImageIcon on= new ImageIcon((clas.getResource("images/Online24.gif")));
            ImageIcon off = new ImageIcon((clas.getResource("images/Offline24.gif")));

            // Scaling to 16x16 keeps each LED cell the same size as the radio buttons in the grid.
            onIcon_ = new ImageIcon(on.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
            offIcon_ = new ImageIcon(off.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));

            // Add components to panel
            for (int i = 0; i < maxOutputs_; i++)
            {
                // Header keys are numbered from 1. For example, index 0 looks up
                // "Discrete_Output_Setup_Output_1".
                str = headerKey + (i+1);
                label = new JLabel(Localizer.getString(str));
                label.setHorizontalAlignment(JLabel.CENTER);
                if (!(ToolSetupSupport.useSystemFont()))
                {
                    label.setFont(PLAIN_FONT);
                }
                outputHeader_.add(label);

                output1 = new JRadioButton();
                output1.setBackground(BACKGROUND_COLOR);
                onRadio_.add(output1);

                output2 = new JRadioButton();
                output2.setBackground(BACKGROUND_COLOR);
                offRadio_.add(output2);

                output3 = new JRadioButton();
                output3.setBackground(BACKGROUND_COLOR);
                ncRadio_.add(output3);

                // Each LED starts showing the off icon until initOutputStates or pollOutputs sets
                // it.
                label = new JLabel();
                label.setIcon(offIcon_);
                currLED_.add(label);
            }

            onStateLabel_ = new JLabel(Localizer.getString("On"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                onStateLabel_.setFont(PLAIN_FONT);
            }
            onStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_On_Tooltip"));

            offStateLabel_ = new JLabel(Localizer.getString("Off"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                offStateLabel_.setFont(PLAIN_FONT);
            }
            offStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Off_Tooltip"));

            noChangeStateLabel_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Unchanged"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                noChangeStateLabel_.setFont(PLAIN_FONT);
            }
            noChangeStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Unchanged_Tooltip"));

            // Organize radioButtons into groups
            for (int i = 0; i < maxOutputs_; i++)
            {
                // One new ButtonGroup per output makes its on, off and no-change radios mutually
                // exclusive, while radios in different columns stay independent. The groups are
                // not kept in a field.
                ButtonGroup output1Group = new ButtonGroup();
                output1Group.add(onRadio_.get(i));
                output1Group.add(offRadio_.get(i));
                output1Group.add(ncRadio_.get(i));
            }

            // Row label for the LED row, placed in row 5 by layoutOutputs.
            outputStateLabel_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Lights_Label"));
            if (!(ToolSetupSupport.useSystemFont()))
            {
                outputStateLabel_.setFont(PLAIN_FONT);
            }
            outputStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Lights_Label_Tooltip"));
        }

        /**
         * This method layout the information displayed to the user as determined by the # of digital outputs available
         * in the camera model being used
         */
        private void layoutOutputs()
        {
            int endIndex;
            // The output count comes from the current tool instance's device on every call, so
            // entering the panel after switching devices changes the number of columns shown.
            int numCurrOutputs = toolInstance_.getVisionDevice().getOutputsAvailable();

            // Rebuild only when the number of outputs changes
            if (numOutputs_ != numCurrOutputs)
            {
                // On the first build stateGridPanel_ is null and there is nothing to clear. Later
                // builds empty the outer panel before the new grid is added.
                if (stateGridPanel_ != null)
                {
                    // Clear view
                    stateGridOuterPanel_.removeAll();
                }

                // Create new panel for State grid display
                stateGridPanel_ = new JPanel();
                // A new grid panel is created on each rebuild. Adding the existing labels and
                // radios to it moves them out of the old panel, since a Swing component has only
                // one parent.
                stateGridPanel_.setLayout(new GridBagLayout());
                stateGridPanel_.setBackground(BACKGROUND_COLOR);

                // Column 0 holds the row captions. Rows 2 to 5 are the on, off and no-change
                // radios and the LED row, and row 1 holds the output headers.
                stateGridPanel_.add(onStateLabel_,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST,
                                                                         GridBagConstraints.NONE, new Insets(3,0,5,5),0,0));
                stateGridPanel_.add(offStateLabel_,new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.EAST,
                                                                          GridBagConstraints.NONE, new Insets(3,0,0,5),0,0));
                stateGridPanel_.add(noChangeStateLabel_,new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.EAST,
                                                                               GridBagConstraints.NONE, new Insets(3,0,5,5),0,0));
                stateGridPanel_.add(outputStateLabel_,new GridBagConstraints(0,5,1,1,0,0,GridBagConstraints.EAST,
                                                                             GridBagConstraints.NONE, new Insets(3,0,5,5),0,0));

                // Highest available output goes in the leftmost column
                endIndex = maxOutputs_ - 1 - (maxOutputs_ - numCurrOutputs);
                // endIndex works out to numCurrOutputs - 1. For 8 outputs, endIndex is 7, so
                // output 8 (index 7) goes in column 1 and output 1 (index 0) in column 8. Outputs
                // above the device's count are never placed.
                for (int i = endIndex, j = 1; i >= 0; i--, j++)
                {
                    stateGridPanel_.add(outputHeader_.get(i),new GridBagConstraints(j,1,1,1,0,0,GridBagConstraints.CENTER,
                                                                                    GridBagConstraints.NONE,new Insets(7,2,0,0),0,0));
                    stateGridPanel_.add(onRadio_.get(i),new GridBagConstraints(j,2,1,1,0,0,GridBagConstraints.CENTER,
                                                                               GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
                    stateGridPanel_.add(offRadio_.get(i),new GridBagConstraints(j,3,1,1,0,0,GridBagConstraints.CENTER,
                                                                                GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
                    stateGridPanel_.add(ncRadio_.get(i),new GridBagConstraints(j,4,1,1,0,0,GridBagConstraints.CENTER,
                                                                               GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
                    stateGridPanel_.add(currLED_.get(i),new GridBagConstraints(j,5,1,1,0,0,GridBagConstraints.CENTER,
                                                                               GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
                }
                // The new grid is added to the outer panel that was just cleared, so only one grid
                // is shown at a time.
                stateGridOuterPanel_.add(stateGridPanel_);
            }
            // Stored even when nothing was rebuilt. If the first device reports 0 outputs, no grid
            // is built because the counts already match.
            numOutputs_ = numCurrOutputs;
        }

        /**
         * Loads the Mask and State values into the radio grid and the LEDs. A null portValues
         * means read the tool's live port values and then read the real outputs from the device. A
         * non-null table means use that snapshot, with LEDs showing the snapshot's State bits.
         */
        private void initOutputStates(Hashtable portValues)
        {
            int i = 0;

            // Start with "no change" selected
            for (i = 0; i < maxOutputs_; i++)
            {
                // Every output is reset to no-change first, so any output whose Mask bit is clear
                // keeps that selection after setOutputRadio runs.
                ncRadio_.get(i).setSelected(true);
            }

            try
            {
                WTInteger wtMask = null;
                WTInteger wtStates = null;
                String stateProp = "State";
                String maskProp = "Mask";
                Port1 maskPort = null;
                Port1 statePort = null;
                PropertyReference statePropRef = toolInstance_.getProperty(stateProp);
                PropertyReference maskPropRef = toolInstance_.getProperty(maskProp);

                // The instanceof checks leave a port null when its property is not a Port1. In the
                // live case both ports must be present, or neither value is read and the grid
                // stays at no-change.
                if (maskPropRef.getProperty() instanceof Port1)
                {
                    maskPort = (Port1)maskPropRef.getProperty();
                }
                if (statePropRef.getProperty() instanceof Port1)
                {
                    statePort = (Port1)statePropRef.getProperty();
                }

                // The live read happens only when no snapshot is given. The values are converted
                // from VTInteger to WTInteger through getAsWTBase, so both paths end with the same
                // type.
                if ((portValues == null) && (maskPort != null) && (statePort != null))
                {
                    VTInteger vtMask = (VTInteger)maskPort.getValue();
                    wtMask = ( WTInteger) vtMask.getAsWTBase();

                    VTInteger vtState = (VTInteger)statePort.getValue();
                    wtStates = ( WTInteger) vtState.getAsWTBase();
                }
                else if (portValues != null)
                {
                    // Snapshot keys are the tool's full name followed directly by the port name,
                    // with no separator. A missing key leaves that value null, and the grid then
                    // keeps no-change.
                    wtMask = (WTInteger) portValues.get(fullToolName_ + maskProp);
                    wtStates = (WTInteger) portValues.get(fullToolName_ + stateProp);
                }

                // Radios and LEDs change only when both Mask and State were found; a lone value is
                // ignored.
                if ((wtMask != null) && (wtStates != null))
                {
                    int mask = wtMask.getVal();
                    int states = wtStates.getVal();

                    for (i = 0; i < maxOutputs_; i++)
                    {
                        // All 16 columns are updated, including those the device does not have, so
                        // hidden columns stay in step if a later device shows them.
                        setOutputRadio(mask,states,outputMask_.get(i).longValue(), onRadio_.get(i), offRadio_.get(i));
                    }
                    // In the live case the LEDs show the device's actual output levels, not the
                    // configured State bits.
                    if (portValues == null)
                    {
                        pollOutputs();
                    }
                    else
                    {
                        // Show what that state would be
                        for (i = 0; i < maxOutputs_; i++)
                        {
                            // In the snapshot case the LEDs follow the State bits directly,
                            // without consulting Mask. For example, states 5 lights outputs 1 and
                            // 3.
                            setOutputState((states & outputMask_.get(i).longValue()) != 0, currLED_.get(i));
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception, such as a failed cast of a port value, is reported through
                // displayErrorMessage. Controls already updated keep their new values.
                displayErrorMessage(e.getMessage());
            }
        }

        /**
         * This method sets the Radio buttons if appropriate
         * @param mask
         * @param states
         * @param output
         * @param onRadio
         * @param offRadio
         */
        private void setOutputRadio(int mask, int states, long output, JRadioButton onRadio, JRadioButton offRadio)
        {
            // Only outputs whose Mask bit is set are changed; others keep the no-change selection
            // set earlier. For example, mask 5 (binary 101) and states 1 turn output 1 on, leave
            // output 2 unchanged and turn output 3 off.
            if ((mask & output) != 0)
            {
                if ((states & output) != 0)
                {
                    onRadio.setSelected(true);
                }
                else
                {
                    offRadio.setSelected(true);
                }
            }
        }

        /**
         * Reads the device's output word once and sets all 16 LEDs from its low 16 bits.
         */
        private void pollOutputs()
        {
            int outputs;

            // Read actual outputs
            outputs = toolInstance_.getVisionDevice().readOutputs();

            // Show the outputs
            for (int i = 0; i < maxOutputs_; i++)
            {
                // Bit i of the device word drives LED i. For example, outputs 6 (binary 110)
                // lights the LEDs for outputs 2 and 3 and darkens the rest.
                setOutputState((outputs & outputMask_.get(i).longValue()) != 0, currLED_.get(i));
            }
        }

        /**
         * This method sets the correct Icon based on the selection made by the user
         * @param state
         * @param led
         */
        private void setOutputState(boolean state, JLabel led)
        {
            // Only the icon changes; the label's text and tooltip are left as they are.
            if (state)
            {
                led.setIcon(onIcon_);
            }
            else
            {
                led.setIcon(offIcon_);
            }
        }

        /**
         * Returns true only when a WTImage was found for the tool's image port. The timing, delay,
         * dwell and output-state refresh from the same table runs whether or not an image was
         * found.
         */
        public boolean imageChanged(Hashtable portValues)
        {
            boolean imageOK = false;

            // Make sure the image data information is valid
            if ((imageTask_ != null) && (imagePortName_ != null))
            {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                // Image keys use the image task's full name, a colon, then the port name. This
                // differs from the tool's own port keys, which have no separator.
                WTImage wtImage = (WTImage) portValues.get(imageTask_.getVdcommActualTool().getFullName( eth ) + ":" + imagePortName_);
                if (wtImage != null)
                {
                    imagePanel_.updateImage(wtImage);
                    imageOK = true;
                }
            }

            // All four readers get the same table, so the timing controls, both lengths and the
            // grid show one consistent snapshot.
            getOutputTimingMethod(portValues);
            getDelay(portValues);
            getDwell(portValues);
            initOutputStates(portValues);

            // Returns imageOK whether or not the port-value refresh above succeeded, since each
            // reader catches its own exceptions.
            return (imageOK);
        }

        /**
         * Besides passing the tool to the base class and the image panel, this sets isMCamera_
         * from the connected device's model number. A null tool, a null manager or a failed info
         * request all leave it false.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);

            imagePanel_.setToolInstance(tool);

            // The flag is cleared first so that switching from an M-model device to any other
            // device does not leave the old value set.
            isMCamera_ = false;
            if (toolInstance_ != null)
            {
                VisionDevice1 p_vd = toolInstance_.getVisionDevice();

                VisionDeviceManager connVDManager = p_vd.getVisionDeviceManager();

                if( connVDManager != null )
                {
                    ErrorTypeHolder eth = new ErrorTypeHolder();
                    VisionDeviceInfo info = connVDManager.getVisionDeviceInfo(eth);
                    if (eth.value == ErrorType.kOk)
                    {

                        String modelNumber = info.getModelNumber();
                        // Models whose numbers start with "M", "EVP" or "scA640-120gm" are treated
                        // as M models. For those, the events/milliseconds choice is hidden and
                        // fixed millisecond labels are shown instead.
                        if( modelNumber != null && (modelNumber.startsWith("M") || modelNumber.startsWith("EVP") || modelNumber.startsWith("scA640-120gm")))
                        {
                            isMCamera_ = true;
                        }
                    }
                }
                
            }
        }

        /**
         * The ordinal is stored for callers and does not affect layout or values here.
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
         * Both pause overloads do nothing. Live output levels are read only when initOutputStates
         * is given a null table.
         */
        public void setPollingPaused(boolean paused)
        {}

        public void setPollingPaused(Hashtable portValues)
        {}

        /**
         * The port list is rebuilt before delegating, so the base class returns ports that include
         * any image port found since construction.
         */
        public ToolSetupSupport.ToolOutput getToolRuntimePorts()
        {
            toolRuntimePorts_ = DiscreteOutputRuntime.this.getToolOutput();
            return super.getToolRuntimePorts();
        }


        // Start work for panel enter
        public void enterPanel()
        {
            // The flag is held true for all of enterPanel, including the base class work and the
            // four port readers.
            initializing_ = true;
            super.enterPanel();

            // Image values are refreshed first so the image task and port name are current for
            // this entry.
            showImageValues();

            // Make proper outputs are showing
            layoutOutputs();

            // Only do this right after the selection is made, or after a new image
            // has arrived.
            getOutputTimingMethod(null);

            getDelay(null);

            getDwell(null);

            // Get Outputs for display
            initOutputStates(null);

            // The flag is cleared only after every display update has run; an exception in a
            // reader is caught inside it, so this line is still reached.
            initializing_ = false;
        }

        /**
         * Exposed to the outer class so getToolOutput can refresh imageTask_ and imagePortName_
         * before deciding whether to add an image port.
         */
        protected void showImageValues()
        {
            super.findImageValues();
        }

        /**
         * This method gets the timing method for the Output tool digital outputs and updates the UI accordingly
         * @param portValues
         */
            private void getOutputTimingMethod(Hashtable portValues)
            {
                // Reads the timing method either from the tool's live port (null table) or from
                // the snapshot table, then passes it to setTimingMethodUI together with whether
                // the port is patched. When neither source gives a value, the controls keep their
                // previous state.
                try
                {
                    String portName = "Output Timing Method";
                    WTInteger wtMethod = null;
                    Port1 port = null;
                    boolean portPatched = false;

                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        // The property is cast to Port1 without a check. A property of any other
                        // type throws, and the exception is reported by the catch below.
                        port = (Port1)propRef.getProperty();
                        portPatched = port.isPatched();
                    }

                    // portPatched comes from the live port in both cases, even when the value
                    // itself comes from the snapshot.
                    if ((portValues == null) && (port != null))
                    {
                        VTInteger vtMethod = (VTInteger)port.getValue();
                        wtMethod = (WTInteger) vtMethod.getAsWTBase();
                    }
                    else if (portValues != null)
                    {
                        // A missing key gives null here, so the UI is not changed.
                        wtMethod = (WTInteger) portValues.get(fullToolName_ + portName);
                    }

                    if (wtMethod != null)
                    {
                        // For example, a value of 3 checks both the delay and pulse boxes and
                        // selects events; a value of 6 checks only delay and selects milliseconds.
                        setTimingMethodUI(wtMethod.getVal(), portPatched);
                    }

                }
                catch(Exception ex)
                {
                    displayErrorMessage(ex.getMessage());
                }
            }

            /**
             * Every timing method is shown with the same set of components. Each case sets the
             * check boxes and unit radio, then shows or hides the unit and length controls
             * according to isMCamera_.
             */
            private void setTimingMethodUI(int timing, boolean portPatched)
            {
                // The logic behind this is that the GUI is always set up for all timing methods. We check the appropriate boxes
                // according to the input from the timing method. All the visibility of components are changed according
                // to what options that user requires
                switch (timing)
                {
                    // Set and hold with no delay has no lengths or units, so every optional
                    // control is hidden.
                    case TIMING_IMMEDIATE_SET_HOLD:
                        delayCheck_.setSelected(false);
                        pulseCheck_.setSelected(false);

                        timingUnitsLabel_.setVisible(false);
                        eventsRB_.setVisible(false);
                        millisecondsRB_.setVisible(false);

                        delayLengthLabel_.setVisible(false);
                        delayLengthText_.setVisible(false);
                        millisecondsLabel1_.setVisible(false);

                        pulseLengthLabel_.setVisible(false);
                        pulseLengthText_.setVisible(false);
                        millisecondsLabel2_.setVisible(false);
                        break;
                    // On non-M models the unit is shown by the events radio. On M models those
                    // radios are hidden and the fixed milliseconds label beside the pulse length
                    // is shown instead.
                    case TIMING_IMMEDIATE_EVENT_BASED_PULSE:
                        delayCheck_.setSelected(false);
                        pulseCheck_.setSelected(true);

                        // Only visible for Non-MCameras
                        timingUnitsLabel_.setVisible(!isMCamera_);
                        eventsRB_.setVisible(!isMCamera_);
                        millisecondsRB_.setVisible(!isMCamera_);
                        eventsRB_.setSelected(true);

                        delayLengthLabel_.setVisible(false);
                        delayLengthText_.setVisible(false);
                        millisecondsLabel1_.setVisible(false);

                        pulseLengthLabel_.setVisible(true);
                        pulseLengthText_.setVisible(true);
                        // millisecondsLabel2_ shares the pulse row's column 3 and appears only on
                        // M models.
                        millisecondsLabel2_.setVisible(isMCamera_);
                        break;
                    case TIMING_IMMEDIATE_MSEC_BASED_PULSE:
                        delayCheck_.setSelected(false);
                        pulseCheck_.setSelected(true);

                        // Only visible for Non-MCameras
                        timingUnitsLabel_.setVisible(!isMCamera_);
                        eventsRB_.setVisible(!isMCamera_);
                        millisecondsRB_.setVisible(!isMCamera_);

                        millisecondsRB_.setSelected(true);

                        delayLengthLabel_.setVisible(false);
                        delayLengthText_.setVisible(false);
                        millisecondsLabel1_.setVisible(false);

                        pulseLengthLabel_.setVisible(true);
                        pulseLengthText_.setVisible(true);
                        millisecondsLabel2_.setVisible(isMCamera_);
                        break;
                    // Delayed pulse shows both length rows. On M models, both fixed millisecond
                    // labels replace the unit radios.
                    case TIMING_DELAYED_EVENT_BASED_PULSE:
                        delayCheck_.setSelected(true);
                        pulseCheck_.setSelected(true);

                        // Only visible for Non-MCameras
                        timingUnitsLabel_.setVisible(!isMCamera_);
                        eventsRB_.setVisible(!isMCamera_);
                        millisecondsRB_.setVisible(!isMCamera_);

                        eventsRB_.setSelected(true);

                        delayLengthLabel_.setVisible(true);
                        delayLengthText_.setVisible(true);
                        // This label is shown only on M models. It shares its cell with
                        // timingUnitsLabel_, which is shown only otherwise, so at most one of the
                        // two appears.
                        millisecondsLabel1_.setVisible(isMCamera_);

                        pulseLengthLabel_.setVisible(true);
                        pulseLengthText_.setVisible(true);
                        millisecondsLabel2_.setVisible(isMCamera_);
                        break;
                    case TIMING_DELAYED_MSEC_BASED_PULSE:
                        delayCheck_.setSelected(true);
                        pulseCheck_.setSelected(true);

                        // Only visible for Non-MCameras
                        timingUnitsLabel_.setVisible(!isMCamera_);
                        eventsRB_.setVisible(!isMCamera_);
                        millisecondsRB_.setVisible(!isMCamera_);

                        millisecondsRB_.setSelected(true);

                        delayLengthLabel_.setVisible(true);
                        delayLengthText_.setVisible(true);
                        millisecondsLabel1_.setVisible(isMCamera_);

                        pulseLengthLabel_.setVisible(true);
                        pulseLengthText_.setVisible(true);
                        millisecondsLabel2_.setVisible(isMCamera_);
                        break;
                    // Delayed set and hold shows only the delay row; the pulse row and its label
                    // stay hidden.
                    case TIMING_DELAYED_EVENT_BASED_SET_HOLD:
                        delayCheck_.setSelected(true);
                        pulseCheck_.setSelected(false);

                        // Only visible for Non-MCameras
                        timingUnitsLabel_.setVisible(!isMCamera_);
                        eventsRB_.setVisible(!isMCamera_);
                        millisecondsRB_.setVisible(!isMCamera_);

                        eventsRB_.setSelected(true);

                        delayLengthLabel_.setVisible(true);
                        delayLengthText_.setVisible(true);
                        millisecondsLabel1_.setVisible(isMCamera_);

                        pulseLengthLabel_.setVisible(false);
                        pulseLengthText_.setVisible(false);
                        millisecondsLabel2_.setVisible(false);
                        break;
                    case TIMING_DELAYED_MSEC_BASED_SET_HOLD:
                        delayCheck_.setSelected(true);
                        pulseCheck_.setSelected(false);


                        // Only visible for Non-MCameras
                        timingUnitsLabel_.setVisible(!isMCamera_);
                        eventsRB_.setVisible(!isMCamera_);
                        millisecondsRB_.setVisible(!isMCamera_);

                        millisecondsRB_.setSelected(true);

                        delayLengthLabel_.setVisible(true);
                        delayLengthText_.setVisible(true);
                        millisecondsLabel1_.setVisible(isMCamera_);

                        pulseLengthLabel_.setVisible(false);
                        pulseLengthText_.setVisible(false);
                        millisecondsLabel2_.setVisible(false);
                        break;

                    // Any code outside 0 to 6 hides everything, the same as immediate set and
                    // hold.
                    default:
                        // Unknown method: clear and hide all timing options
                        delayCheck_.setSelected(false);
                        pulseCheck_.setSelected(false);

                        timingUnitsLabel_.setVisible(false);
                        eventsRB_.setVisible(false);
                        millisecondsRB_.setVisible(false);

                        delayLengthLabel_.setVisible(false);
                        delayLengthText_.setVisible(false);
                        millisecondsLabel1_.setVisible(false);

                        pulseLengthLabel_.setVisible(false);
                        pulseLengthText_.setVisible(false);
                        millisecondsLabel2_.setVisible(false);
                        break;
                }

                // The patched state is applied to each timing control after the case has set its
                // selection, whatever the timing value.
                updatePatchedState(delayCheck_, portPatched, Localizer.getString("Discrete_Output_Setup_Options_Delay_Checkbox"));
                updatePatchedState(pulseCheck_, portPatched, Localizer.getString("Discrete_Output_Setup_Options_Pulse_Checkbox"));
                updatePatchedState(eventsRB_, portPatched, Localizer.getString("Discrete_Output_Setup_Options_Events"));
                updatePatchedState(millisecondsRB_, portPatched, Localizer.getString("Discrete_Output_Setup_Options_Milliseconds"));

                // Make all components disabled because this in a display only area
                delayCheck_.setEnabled(false);
                pulseCheck_.setEnabled(false);
                eventsRB_.setEnabled(false);
                millisecondsRB_.setEnabled(false);

                // The repaint picks up the visibility changes, which can change the layout of the
                // upper half.
                upperHalf_.repaint();
            }

        /**
         * This method gets the Delay for the Output tool digital outputs,
         *
         * @param portValues the port values
         */
        private void getDelay(Hashtable portValues)
        {
            // Same source rules as getOutputTimingMethod: with a null table the live port value is
            // read, and otherwise the snapshot entry named by fullToolName_ + "Delay" is used.
            try
            {
                String portName = "Delay";
                WTInteger wtDelay = null;
                Port1 port = null;
                boolean portPatched = false;

                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    // The cast to Port1 has no check. Any failure is reported by the catch, and
                    // the text field keeps its old value.
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }

                // The live value is read only when the port exists; with no property the field is
                // left unchanged.
                if ((portValues == null) && (port != null))
                {
                    VTInteger vtDelay = (VTInteger)port.getValue();
                    wtDelay = (WTInteger) vtDelay.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtDelay = (WTInteger) portValues.get(fullToolName_ + portName);
                }

                if (wtDelay != null)
                {
                    // The integer is shown as given, with no units added. Units come from the
                    // labels or radios set by setTimingMethodUI.
                    delayLengthText_.setText(Integer.toString(wtDelay.getVal()));

                    updatePatchedState(delayLengthText_, portPatched);
                }
                // The field is disabled even when no value was found, so it stays read-only in
                // every case that does not throw.
                delayLengthText_.setEnabled(false);
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * This method gets the width of a dwell time for the Output tool digital outputs,
         *
         * @param portValues the port values
         */
        private void getDwell(Hashtable portValues)
        {
            // Mirrors getDelay for the "Dwell" port, and fills the pulse-length field instead.
            try
            {
                String portName = "Dwell";
                WTInteger wtDwell = null;
                Port1 port = null;
                boolean portPatched = false;

                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }

                if ((portValues == null) && (port != null))
                {
                    VTInteger vtDwell = (VTInteger)port.getValue();
                    wtDwell = (WTInteger) vtDwell.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtDwell = (WTInteger) portValues.get(fullToolName_ + portName);
                }

                if (wtDwell != null)
                {
                    // The dwell value fills the pulse-length field on the pulse row, the row
                    // setTimingMethodUI shows for the pulse methods (codes 1 to 4).
                    pulseLengthText_.setText(Integer.toString(wtDwell.getVal()));
                    updatePatchedState(pulseLengthText_, portPatched);
                }
                // Disabled after every read, matching the delay field, so both lengths stay
                // display-only.
                pulseLengthText_.setEnabled(false);
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

     // End DiscreteOutputSummaryPanel class
    }

    //End DiscreteOutputRuntime
}

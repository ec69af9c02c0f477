/*
 * Shows a line gauge tool's results at runtime: it declares the tool's output ports and builds a
 * summary panel with a pass/fail status, the measured length, a train-distance and scale-factor
 * row, and minus/nominal/plus tolerance fields, all drawn over an image with line-segment and
 * origin ROIs. Values come either from a Hashtable of port values, keyed by fullToolName_ followed
 * by the port name, or, when that table is null, straight from the tool instance's ports.
 * getNumSteps sets repeatMeasurement_, which getDistance and the pause logic then read, so it runs
 * before them. Pausing in repeat mode makes the drawn segments selectable and caches the distance
 * and scale factor lists. handleROISelection then indexes those lists to show the values of the
 * chosen segment.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.LineListROI;
import roieditor.ListROI;

import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegmentList;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Tool runtime whose only addition to the base is the summary panel built below and the static
 * port list from getToolOutput.
 */
public class LineGaugeRuntime
    extends BaseToolRuntime
{

    protected LineGaugeRuntime(Tool1 toolInstance, SetupNotifier setupNotifier)
    {
        super(toolInstance, setupNotifier);

        // runtimePanel_ stays unset until this constructor of the inner panel returns. The panel's
        // error handlers report through runtimePanel_.
        runtimePanel_ = new LineGaugeSummaryPanel(toolInstance, setupNotifier);
    }


    /**
     * Builds the list of output ports this runtime shows. The port names added here are the same
     * strings the panel passes to getProperty and appends to fullToolName_ for portValues lookups,
     * so a renamed port must be renamed in both places.
     */
    static ToolSetupSupport.ToolOutput getToolOutput()

    {
        ToolSetupSupport.ToolOutput toolOutputFunction = ToolSetupSupport.
            createToolOutput(84);

        toolOutputFunction.addPort("All In Tolerance",
                                   DataType.kBoolean, false);
        toolOutputFunction.addPort("Input Image",
                                   DataType.kImage, false);
        toolOutputFunction.addPort("Distance List",
                                   DataType.kRealList, false);
        toolOutputFunction.addPort("In Tolerance List",
                                   DataType.kBooleanList, false,
                                   5);
        // Distance Segment List is the only port added with true as its third argument.
        toolOutputFunction.addPort("Distance Segment List",
                                   DataType.kLineSegmentList, true,
                                   4);
        toolOutputFunction.addPort("Scale Factor Train Distance",
                                   DataType.kReal, false);
        toolOutputFunction.addPort("Number of Steps",
                                   DataType.kInteger, false);
        toolOutputFunction.addPort("Scale Factor",
                                   DataType.kReal, false);
        toolOutputFunction.addPort("Tool Origin",
                                   DataType.kOrigin, false);
        toolOutputFunction.addPort("Distance Tolerance",
                                   DataType.kTolerance, false);
        toolOutputFunction.addPort("Scale Factor List",
                                   DataType.kRealList, false);

        return toolOutputFunction;
    }


    /**
     * Runtime panel for one line gauge tool. The constructor builds the widgets. imageChanged,
     * setPollingPaused and enterPanel are the entry points that refill them, and the private get*
     * helpers each read one port and update one group of controls.
     */
    class LineGaugeSummaryPanel
        extends BaseRuntimePanel
    {

        /**
         * constructor
         * @param tool Tool1
         * @param setupNotifier SetupNotifier
         */
        LineGaugeSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);

            // initializing_ is held true for the whole build and cleared as the last step of the
            // constructor.
            initializing_ = true;

            // toolRuntimePorts_ receives the same port list that the static getToolOutput builds
            // for the outer class.
            toolRuntimePorts_ = getToolOutput();

            // The image panel is subclassed so that any change in list ROI selection reruns
            // handleROISelection. numSelected is ignored here because handleROISelection checks
            // the selection itself.
            imagePanel_ = new BaseImagePanel(tool, setupNotifier)
            {
                protected void listROISelectStatusChange(PortROI portROI,
                    int numSelected)
                {
                    handleROISelection();
                }

            };

            addPanelUpperHalf();
            addPanelLowerHalf();
            // Registers the Tool Origin and Distance Segment List ROI ports that every later
            // getPortROI and getBaseROI lookup expects to find.
            createROIs();

            JPanel tolOuterPanel = new JPanel();
            ((FlowLayout) tolOuterPanel.getLayout()).setAlignment(
                FlowLayout.LEFT);
            // The negative insets pull the nested panels outward so the tolerance block lines up
            // with the panel edges.
            tolOuterPanel.setBorder(new EmptyBorder(1, -2, 0, -5));

            JPanel tolPanel = new JPanel();
            tolOuterPanel.add(tolPanel);
            tolPanel.setLayout(new VerticalFlowLayout());
            tolPanel.setBorder(new EmptyBorder(-5, -3, 0, -3));
            ( (VerticalFlowLayout) tolPanel.getLayout()).setAlignment(
                VerticalFlowLayout.TOP);

            /*****************************************************************/
            /* Create status panel showing PASS/FAIL and current measurement
             * length.
             *****************************************************************/

            JPanel measStatsPanel = new JPanel();
            ( (FlowLayout) measStatsPanel.getLayout()).setAlignment(
                FlowLayout.LEFT);
            measStatsPanel.setBorder(new EmptyBorder( -5, -3, -5, 0));
            tolPanel.add(measStatsPanel);

            JLabel measStatusLabel = new JLabel(Localizer.getString(
                "Pass/Fail"));
            // Throughout this constructor, fonts and fixed sizes are applied only when the system
            // font is not in use; otherwise the look-and-feel defaults are kept.
            if (!ToolSetupSupport.useSystemFont())
            {
                measStatusLabel.setFont(PLAIN_FONT);
            }
            measStatusLabel.setToolTipText(Localizer.getString(
                "Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));
            measStatsPanel.add(measStatusLabel);

            // Starts as Passed in the pass color. displayToleranceResults overwrites both the text
            // and the color on every update.
            measStatusText_ = new JLabel(Localizer.getString("Passed"));
            if (!ToolSetupSupport.useSystemFont())
            {
                measStatusText_.setFont(PLAIN_FONT);
            }
            measStatusText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
            measStatsPanel.add(measStatusText_);

            measStatsPanel.add(Box.createHorizontalStrut(35));

            // getNumSteps swaps this label's text and tooltip between the single-measurement and
            // selected-measurement wording.
            measLengthLabel_ = new JLabel(Localizer.getString(
                "Line_Gauge_Setup_Tol_Meas_Length_Label"));
            if (!ToolSetupSupport.useSystemFont())
            {
                measLengthLabel_.setFont(PLAIN_FONT);
            }
            measLengthLabel_.setToolTipText(Localizer.getString(
                "Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
            measStatsPanel.add(measLengthLabel_);

            measLengthText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont())
            {
                measLengthText_.setFont(PLAIN_FONT);
            }
            measStatsPanel.add(measLengthText_);

            /*****************************************************************/
            /* Create panel for Train Scale controls.                        */
            /*****************************************************************/

            JPanel trainScalePanel = new JPanel();
            if (!ToolSetupSupport.useSystemFont())
            {
                // A fixed size is set only with the custom fonts; with the system font the layout
                // sizes the panel.
                trainScalePanel.setPreferredSize(new Dimension(441, 55));
            }
            ( (FlowLayout) trainScalePanel.getLayout()).setAlignment(
                FlowLayout.LEFT);
            // borderFont is the panel's own font by default, or BOLD_FONT with custom fonts. The
            // tolerance panel's titled border below reuses the same value.
            Font borderFont = trainScalePanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BOLD_FONT;
            }
            trainScalePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Line_Gauge_Setup_Tol_Train_Scale_Prompt"),
                TitledBorder.LEFT, TitledBorder.TOP,
                borderFont,
                Color.BLACK));
            tolPanel.add(trainScalePanel);

            JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString(
                "Line_Gauge_Setup_Tol_Train_Distance_Label"));
            if (!ToolSetupSupport.useSystemFont())
            {
                enterTrainDistanceLabel.setFont(PLAIN_FONT);
            }
            enterTrainDistanceLabel.setToolTipText(Localizer.getString(
                "Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
            trainScalePanel.add(enterTrainDistanceLabel);

            // The text field is given no border and no background so it reads like a label.
            // getTrainDistance fills it and enables it.
            enterTrainDistanceText_ = new JTextField();
            enterTrainDistanceText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterTrainDistanceText_.setOpaque(false);
            enterTrainDistanceText_.setHorizontalAlignment(JLabel.LEFT);
            if (!ToolSetupSupport.useSystemFont())
            {
                enterTrainDistanceText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont())
            {
                enterTrainDistanceText_.setPreferredSize(
                    new Dimension(70, 20));
            }
            else
            {
                // With the system font only the width is fixed at 70; the height stays whatever
                // the field computes from its font.
                enterTrainDistanceText_.setPreferredSize(new Dimension(70,
                    enterTrainDistanceText_.getPreferredSize().height));
            }
            trainScalePanel.add(enterTrainDistanceText_);

            trainScalePanel.add(Box.createHorizontalStrut(5));

            JLabel scaleFactorLabel = new JLabel(Localizer.getString(
                "Line_Gauge_Setup_Tol_Scale_Factor_Label"));
            if (!ToolSetupSupport.useSystemFont())
            {
                scaleFactorLabel.setFont(PLAIN_FONT);
            }
            scaleFactorLabel.setToolTipText(Localizer.getString(
                "Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
            trainScalePanel.add(scaleFactorLabel);

            // Shows the tool's scale factor, or with a measurement selected, the scale factor of
            // that measurement. Both are formatted with TOLERANCE_PATTERN.
            scaleFactorText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont())
            {
                scaleFactorText_.setFont(PLAIN_FONT);
            }
            setSizes(scaleFactorText_, new Dimension(55, 20));
            trainScalePanel.add(scaleFactorText_);

            /*****************************************************************/
            /* Create panel for Tolerance controls.                        */
            /*****************************************************************/
            JPanel enterTolPanel = new JPanel();
            ( (FlowLayout) enterTolPanel.getLayout()).setAlignment(
                FlowLayout.LEFT);
            enterTolPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Line_Gauge_Setup_Tol_Enter_Prompt"),
                TitledBorder.LEFT, TitledBorder.TOP,
                borderFont,
                Color.BLACK));
            tolPanel.add(enterTolPanel);

            JLabel enterMinusLabel = new JLabel(Localizer.getString(
                "Line_Gauge_Setup_Tol_Minus_Label"));
            if (!ToolSetupSupport.useSystemFont())
            {
                enterMinusLabel.setFont(PLAIN_FONT);
            }
            enterMinusLabel.setToolTipText(Localizer.getString(
                "Line_Gauge_Setup_Tol_Minus_Tooltip"));
            enterTolPanel.add(enterMinusLabel);

            // This field and the nominal and plus fields below follow the same pattern as the
            // train distance field. getDistanceTolerance fills all three from one tolerance value.
            enterMinusText_ = new JTextField();
            enterMinusText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterMinusText_.setOpaque(false);
            enterMinusText_.setHorizontalAlignment(JLabel.LEFT);
            if (!ToolSetupSupport.useSystemFont())
            {
                enterMinusText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont())
            {
                enterMinusText_.setPreferredSize(new Dimension(70, 20));
            }
            else
            {
                enterMinusText_.setPreferredSize(new Dimension(70,
                    enterMinusText_.getPreferredSize().height));
            }
            enterTolPanel.add(enterMinusText_);

            enterTolPanel.add(Box.createHorizontalStrut(15));

            JLabel enterNominalLabel = new JLabel(Localizer.getString(
                "Line_Gauge_Setup_Tol_Nominal_Label"));
            if (!ToolSetupSupport.useSystemFont())
            {
                enterNominalLabel.setFont(PLAIN_FONT);
            }
            enterNominalLabel.setToolTipText(Localizer.getString(
                "Line_Gauge_Setup_Tol_Nominal_Tooltip"));
            enterTolPanel.add(enterNominalLabel);

            enterNominalText_ = new JTextField();
            enterNominalText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterNominalText_.setOpaque(false);
            enterNominalText_.setHorizontalAlignment(JLabel.LEFT);
            if (!ToolSetupSupport.useSystemFont())
            {
                enterNominalText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont())
            {
                enterNominalText_.setPreferredSize(new Dimension(70, 20));
            }
            else
            {
                enterNominalText_.setPreferredSize(new Dimension(70,
                    enterNominalText_.getPreferredSize().height));
            }
            enterTolPanel.add(enterNominalText_);

            enterTolPanel.add(Box.createHorizontalStrut(15));

            JLabel enterPlusLabel = new JLabel(Localizer.getString(
                "Line_Gauge_Setup_Plus_Label"));
            if (!ToolSetupSupport.useSystemFont())
            {
                enterPlusLabel.setFont(PLAIN_FONT);
            }
            enterPlusLabel.setToolTipText(Localizer.getString(
                "Line_Gauge_Setup_Plus_Tooltip"));
            enterTolPanel.add(enterPlusLabel);

            enterPlusText_ = new JTextField();
            enterPlusText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterPlusText_.setOpaque(false);
            enterPlusText_.setHorizontalAlignment(JLabel.LEFT);
            if (!ToolSetupSupport.useSystemFont())
            {
                enterPlusText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont())
            {
                enterPlusText_.setPreferredSize(new Dimension(70, 20));
            }
            else
            {
                enterPlusText_.setPreferredSize(new Dimension(70,
                    enterPlusText_.getPreferredSize().height));
            }
            enterTolPanel.add(enterPlusText_);

            // The whole tolerance block is attached to the inherited lower half created during
            // addPanelLowerHalf's setup.
            lowerHalf_.add(tolOuterPanel);

            initializing_ = false;
        }


        /**
         * Refreshes everything from a new set of port values, but only when the base class accepts
         * the image. Segments are loaded before displayToleranceResults so that the state colors
         * apply to the new lines. getNumSteps runs before getDistance because getDistance reads
         * the repeat flag it sets. Returns the base result unchanged.
         */
        public boolean imageChanged(Hashtable annunciatorList)
        {
            boolean imageOK = super.imageChanged(annunciatorList);

            if (imageOK)
            {
                getDistanceSegment(annunciatorList);
                getNumSteps(annunciatorList);

                getDistance(annunciatorList);
                displayToleranceResults(annunciatorList);
                getDistanceTolerance(annunciatorList);
                getTrainDistance(annunciatorList);
                getScaleFactor(annunciatorList);
            }

            return(imageOK);
        }


        /**
         * The image panel keeps its own tool reference, so it is updated together with the base
         * class.
         */
        protected void setToolInstance(Runnable1 runnableInstance)
        {
            super.setToolInstance(runnableInstance);
            imagePanel_.setToolInstance(runnableInstance);
        }


        /**
         * Stores which card this panel shows. Only ordinal 0 has any behavior in enterPanel and
         * enterCardPanel.
         */
        void setSetupOrdinal(int ordinal)
        {
            ordinal_ = ordinal;
        }


        int getSetupOrdinal()
        {
            return(ordinal_);
        }


        /**
         * Get the number of steps of the tool.
         * More than one step switches to repeat measurement mode and
         * updates the measured length label accordingly.
         * @param portValues Hashtable
         */
        private void getNumSteps(Hashtable portValues)
        {
            // With a null table the step count is read from the tool's Number of Steps port;
            // otherwise it is taken from the table. For example, 3 steps set repeatMeasurement_
            // true and switch the length label to the selected-measurement text, while 1 or 0 set
            // it false and restore the plain text. If no value is found, the mode and label are
            // left as they were.
            try
            {
                final String portName = "Number of Steps";

                WTInteger wtNum = null;

                if (portValues == null)
                {
                    PropertyReference propRef =
                        toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTInteger vtNum = (VTInteger) port.getValue();
                        wtNum = (WTInteger) vtNum.getAsWTBase();
                    }
                }
                else
                {
                    // Keys in portValues are fullToolName_ directly followed by the port name,
                    // with nothing in between.
                    wtNum = (WTInteger) portValues.get(fullToolName_ +
                        portName);
                }

                if (wtNum != null)
                {
                    if (wtNum.getVal() > 1)
                    {
                        repeatMeasurement_ = true;
                        measLengthLabel_.setText(Localizer.getString(
                            "Line_Gauge_Setup_Tol_Selected_Meas_Length_Label"));
                        measLengthLabel_.setToolTipText(Localizer.getString(
                            "Line_Gauge_Setup_Tol_Selected_Meas_Length_Tooltip"));
                    }
                    else
                    {
                        repeatMeasurement_ = false;
                        measLengthLabel_.setText(Localizer.getString(
                            "Line_Gauge_Setup_Tol_Meas_Length_Label"));
                        measLengthLabel_.setToolTipText(Localizer.getString(
                            "Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
                    }
                }
            }
            catch (Exception ex)
            {
                // Any failure, such as a value of an unexpected type, is shown as an error message
                // instead of being thrown.
                runtimePanel_.displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Get the distance tolerance from the tool.
         * This method updates the minus, nominal and plus text fields from
         * the distance tolerance port.
         * @param portValues Hashtable
         */
        private void getDistanceTolerance(Hashtable portValues)
        {
            try
            {
                // The port is looked up even when portValues is given, because the patched flag
                // always comes from the tool's own port.
                boolean portPatched = false;
                final String portName = "Distance Tolerance";
                WTTolerance wtTol = null;

                PropertyReference propRef = toolInstance_.getProperty(portName);
                Port1 port = null;
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null && port != null)
                {
                    VTTolerance vtTol = (VTTolerance) port.getValue();
                    wtTol = (WTTolerance) vtTol.getAsWTBase();
                }
                else
                {
                    wtTol = (WTTolerance) portValues.get(fullToolName_ +
                        portName);
                }

                if (wtTol != null)
                {

                    // The three fields show the tolerance's minus, nominal and plus parts through
                    // formatReal, using whatever decimal pattern is current.
                    enterMinusText_.setText(formatReal(wtTol.getMinusTol()));
                    enterNominalText_.setText(formatReal(wtTol.getNominal()));
                    enterPlusText_.setText(formatReal(wtTol.getPlusTol()));

                    enterMinusText_.setEnabled(true);
                    enterNominalText_.setEnabled(true);
                    enterPlusText_.setEnabled(true);

                    // Each field is marked with the port's patched state, read above, even when
                    // the value itself came from portValues.
                    updatePatchedState(enterMinusText_, portPatched);
                    updatePatchedState(enterNominalText_, portPatched);
                    updatePatchedState(enterPlusText_, portPatched);
                }


            }
            catch (Exception ex)
            {
                runtimePanel_.displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Get and display the distance measured by the tool.
         * This method updates the measured length text from the distance
         * list port, using the selected measurement in repeat mode.
         * @param portValues Hashtable
         */
        private void getDistance(Hashtable portValues)
        {
            // Picks which entry of the distance list to show. It is 0 unless repeat mode is on and
            // a measurement has been selected (selectedMeasurement_ at least 0).
            int distanceIndex = 0;
            if (repeatMeasurement_ && selectedMeasurement_ >= 0)
            {
                distanceIndex = selectedMeasurement_;
            }

            try
            {
                final String portName = "Distance List";
                WTRealList wtDist = null;

                if (portValues == null)
                {
                    PropertyReference propRef =
                        toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtDist = (VTRealList) port.getValue();
                        wtDist = (WTRealList) vtDist.getAsWTBase();
                    }
                }
                else
                {
                    wtDist = (WTRealList) portValues.get(fullToolName_ +
                        portName);
                }

                // For example, in repeat mode with selectedMeasurement_ 2 and a list of 1.5, 2.0
                // and 3.25, the label shows 3.25. An empty list shows 0.0.
                if (wtDist != null)
                {
                    double[] list = wtDist.getList();
                    double distance = 0.0;
                    if (list.length > 0)
                    {
                        distance = list[distanceIndex];
                    }
                    measLengthText_.setText(formatReal(
                        distance));
                    measLengthText_.setEnabled(true);
                }
            }
            catch (Exception ex)
            {
                runtimePanel_.displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Handle incoming distance segments (lines) from the tool.
         * This method gets the distance segment list from the port values
         * and sets it, with the tool origin, in the line list ROI.
         * @param portValues Hashtable
         */
        private void getDistanceSegment(Hashtable portValues)
        {
            // Acts only on a port value table. A null table does nothing, so enterCardPanel, which
            // reads from the tool directly, does not call this.
            if (portValues != null)
            {
                final String portName =
                    "Distance Segment List";

                WTLineSegmentList wtList = (WTLineSegmentList)
                    portValues.get(fullToolName_ + portName);

                if (wtList != null)
                {
                    BaseImagePanel.PortROI portROI =
                        imagePanel_.getPortROI("Distance Segment List");
                    if (portROI != null)
                    {
                        try
                        {
                            LineListROI listROI =
                                (LineListROI) portROI.getROI();
                            WTOrigin wtOrigin = (WTOrigin)
                                portValues.get(fullToolName_ +
                                "Tool Origin");
                            // The origin, when present, is set before the line list so that the
                            // lines are placed relative to it. Without an origin the ROI keeps its
                            // previous one.
                            if (wtOrigin != null)
                            {
                                listROI.setOrigin(wtOrigin);
                            }
                            listROI.setLineList(wtList);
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
         * Get the scale factor computed by the tool.
         * This method updates the scale factor text from the scale factor
         * port.
         * @param portValues Hashtable
         */
        private void getScaleFactor(Hashtable portValues)
        {
            // Displays the tool's single scale factor. The patched flag is read from the tool port
            // whichever source supplies the value.
            try
            {
                final String portName =
                    "Scale Factor";
                WTReal wtSF = null;
                boolean portPatched = false;
                PropertyReference propRef =
                    toolInstance_.getProperty(portName);
                Port1 port = null;
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null && port != null)
                {
                    VTReal vtScaleFactor = (VTReal) port.getValue();
                    wtSF = (WTReal) vtScaleFactor.getAsWTBase();
                }
                else
                {
                    wtSF = (WTReal) portValues.get(fullToolName_ + portName);
                }

                if (wtSF != null)
                {
                    double factor = wtSF.getVal();
                    // The current decimal pattern is saved and TOLERANCE_PATTERN is set for this
                    // one value, giving up to four decimals (for example 0.0123456 becomes
                    // 0.0123). The saved pattern is then restored so that other fields keep their
                    // format.
                    String currFormat = getDecimalPattern();
                    setDecimalPattern(TOLERANCE_PATTERN);

                    scaleFactorText_.setText(formatReal(factor));

                    scaleFactorText_.setEnabled(true);

                    updatePatchedState(scaleFactorText_, portPatched);
                    setDecimalPattern(currFormat);
                }

            }
            catch (Exception ex)
            {
                runtimePanel_.displayErrorMessage(ex.getMessage());
            }
        }


        /**
         * Get the tool's scale factor train distance.
         * This method stores the train distance with its limits and updates
         * the train distance text.
         * @param portValues Hashtable
         */
        private void getTrainDistance(Hashtable portValues)
        {
            // Reads the train distance together with its allowed minimum and maximum. The three
            // are kept in fields, and the value is shown in the editable train distance field.
            try
            {
                final String portName =
                    "Scale Factor Train Distance";

                WTReal wtDist = null;

                boolean portPatched = false;
                Port1 port = null;
                PropertyReference propRef =
                    toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null && port != null)
                {
                    VTReal vtDist = (VTReal) port.getValue();
                    wtDist = (WTReal) vtDist.getAsWTBase();
                }
                else
                {
                    wtDist = (WTReal) portValues.get(fullToolName_ + portName);
                }

                if (wtDist != null)
                {
                    trainDistance_ = wtDist.getVal();
                    minTrainDistance_ = wtDist.getMin();
                    maxTrainDistance_ = wtDist.getMax();
                    enterTrainDistanceText_.setText(formatReal(
                        trainDistance_));

                    enterTrainDistanceText_.setEnabled(true);
                    updatePatchedState(enterTrainDistanceText_, portPatched);
                }
            }
            catch (Exception ex)
            {
                runtimePanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Switches the segment ROI between selectable and fixed. When selectable, it becomes the
         * editor's active list ROI; otherwise the active list is cleared. Either way, every ROI
         * returned by getROIs(0) is deselected, so no earlier pick survives the switch.
         */
        private void setSelectableMeasurements(boolean selectable)
        {
            BaseImagePanel.PortROI portROI =
                imagePanel_.getPortROI(
                    "Distance Segment List");

            if (portROI != null && portROI.getROI() != null)
            {
                if (selectable)
                {
                    imagePanel_.getROIEditor().setActiveListROI(
                        (LineListROI) portROI.getROI());

                    ((ListROI) portROI.getROI()).setSelectable(true);
                }
                else
                {
                    imagePanel_.getROIEditor().setActiveListROI(null);
                    ((ListROI) portROI.getROI()).setSelectable(false);
                }
            }
            LineListROI lineListROI = (LineListROI) imagePanel_.getBaseROI(
                "Distance Segment List");
            if (lineListROI != null)
            {
                BaseROI[] rois = lineListROI.getROIs(0);
                for (int i = 0; i < rois.length; i++)
                {
                    rois[i].setSelected(false);
                }
            }
            // When segments become selectable, the length is blanked until the user picks one;
            // handleROISelection then fills it.
            if (selectable)
            {
                measLengthText_.setText("");
            }
        }


        /**
         * Runs on every ROI selection change, but does nothing unless distanceSegmentList_ is set,
         * which happens only while polling is paused. It needs a last-selected index of at least
         * 0, exactly one entry from getROIs(1), and both cached lists. For example, picking index
         * 2 shows distanceList_[2] and, if any scale factors exist, scaleFactorList_[2] with four
         * decimals. If any condition fails, both labels are blanked.
         */
        private void handleROISelection()
        {
            if (distanceSegmentList_ != null)
            {
                int index = distanceSegmentList_.getIndexLastSelected();
                if (index >= 0 &&
                    distanceSegmentList_.getROIs(1).
                    length == 1 &&
                    distanceList_ != null && scaleFactorList_ != null)
                {
                    selectedMeasurement_ = index;
                    double distance = distanceList_[index];
                    measLengthText_.setText(formatReal(distance));

                    if (scaleFactorList_.length > 0)
                    {
                        scaleFactorText_.setText(consoleUtils_.
                            formatDecimalToText(scaleFactorList_[index],
                        TOLERANCE_PATTERN));
                    }
                }
                else
                {
                    measLengthText_.setText("");
                    scaleFactorText_.setText("");
                }
            }
        }


        /**
         * Display PASS/FAIL and lines states in ROI
         * @param portValues Hashtable
         */
        private void displayToleranceResults(Hashtable portValues)
        {
            // The starting BLUE is always replaced: the status becomes Passed in the pass color or
            // Failed in the fail color, following getAllInTolerance.
            Color distanceColor = Color.BLUE;
            String statusText = "";
            if (getAllInTolerance(portValues))
            {
                distanceColor = DISPLAY_VALUE_PASS_COLOR;
                statusText = Localizer.getString("Passed");
            }
            else
            {
                distanceColor = DISPLAY_VALUE_FAIL_COLOR;
                statusText = Localizer.getString("Failed");
            }
            measStatusText_.setForeground(distanceColor);
            measStatusText_.setText(statusText);

            BaseImagePanel.PortROI portROI =
                imagePanel_.getPortROI(
                    "Distance Segment List");

            if (portROI != null)
            {
                try
                {
                    LineListROI listROI =
                        (LineListROI) portROI.getROI();
                    // Segments whose state is true are drawn in the ROI pass color and false ones
                    // in the fail color, and both kinds are made visible.
                    listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                    listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);
                    boolean[] states = listROI.getStateList();

                    String portName = "In Tolerance List";
                    WTBooleanList wtBooleanList = null;
                    if (portValues == null)
                    {
                        PropertyReference propRef =
                            toolInstance_.getProperty(portName);
                        Port1 port = (Port1) propRef.getProperty();
                        VTBooleanList vtBooleanList =
                            (VTBooleanList) port.getValue();
                        wtBooleanList = (WTBooleanList)
                            vtBooleanList.getAsWTBase();
                    }
                    else
                    {
                        wtBooleanList = (WTBooleanList)
                            portValues.get(fullToolName_ + portName);
                    }

                    if (wtBooleanList != null)
                    {
                        // The In Tolerance List is copied into a new array, one flag per segment
                        // in list order, which replaces the ROI's state list. If no list is found,
                        // the ROI keeps its current states.
                        boolean[] tolList = wtBooleanList.getList();
                        states = new boolean[tolList.length];
                        for (int i = 0; i < tolList.length; i++)
                        {
                            states[i] = tolList[i];
                        }
                        listROI.setStateList(states);
                    }
                }
                catch (Exception e)
                {
                    runtimePanel_.displayErrorMessage(e.getMessage());
                }
            }
        }


        /**
         * Get the tool's "All In Tolerance" pass/fail result.
         * @param portValues Hashtable
         * @return true if all measurements are in tolerance
         */

        private boolean getAllInTolerance(Hashtable portValues)
        {
            // Defaults to false, so a missing port, a missing value or any exception reports
            // Failed rather than Passed.
            boolean passed = false;
            try
            {
                final String portName =
                    "All In Tolerance";

                if (portValues == null)
                {
                    PropertyReference propRef =
                        toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTBoolean vtBool = (VTBoolean) port.getValue();
                        // The live port is read through VTBoolean.getAsBoolean, while table values
                        // are WTBoolean and read with getVal.
                        passed = vtBool.getAsBoolean();
                    }
                }
                else
                {
                    WTBoolean tol = (WTBoolean) portValues.get(fullToolName_ +
                        portName);

                    if (tol != null)
                    {
                        passed = tol.getVal();
                    }
                }
            }
            catch (Exception e)
            {
                runtimePanel_.displayErrorMessage(e.getMessage());
            }

            return passed;
        }


        /**
         * Create regions of interest.
         * Creates the lines and tool origin ROIs.
         */
        private void createROIs()
        {
            // The names must match the output port names so that values and ROIs pair up. The
            // origin is drawn in red and the segments in blue.
            imagePanel_.addROIPortName("Tool Origin",
                                       false, Color.RED);
            imagePanel_.addROIPortName("Distance Segment List",
                                       false, Color.BLUE);
        }


        /**
         * Show the ROIs and values of the current card.
         */
        private void enterCardPanel()
        {
            // Hides every ROI port, then shows the segments (not yet selectable) and, when
            // showToolOriginValue allows it, the origin. It then reloads all displayed values
            // straight from the tool by passing null. Segments are not reloaded here because
            // getDistanceSegment needs a port value table.
            BaseImagePanel.PortROI portROI = null;

            imagePanel_.setAllPortROIsInvisible();

            switch (ordinal_)
            {
                case 0:
                    portROI = imagePanel_.getPortROI(
                        "Distance Segment List");
                    if (portROI != null)
                    {
                        portROI.setVisible(true);
                        setSelectableMeasurements(false);
                    }

                    if (showToolOriginValue())
                    {
                        portROI = imagePanel_.getPortROI(
                            "Tool Origin");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                        }
                    }
                    imagePanel_.updateROIs();

                    getDistanceTolerance(null);
                    getDistance(null);
                    getTrainDistance(null);
                    getScaleFactor(null);
                    displayToleranceResults(null);
                    break;
            }
        }


        /**
         * Leaving the card needs no cleanup for any ordinal.
         */
        private void exitCardPanel()
        {
            switch (ordinal_)
            {
                case 0:
                default:
                    break;
            }
        }


        /**
         * Set the polling paused state.
         * When paused, measurements become selectable in repeat mode and the
         * distance and scale factor lists are read from the tool; when
         * unpaused, the selection is cleared.
         * @param paused boolean
         */
        public void setPollingPaused(boolean paused)
        {
            // Segments become selectable only when paused in repeat mode; paused with a single
            // step, they stay fixed.
            boolean selectable = false;
            if (paused && repeatMeasurement_)
            {
                selectable = true;
            }
            setSelectableMeasurements(selectable);
            if (paused)
            {
                // The segment ROI reference is what enables handleROISelection. It stays set only
                // while paused.
                distanceSegmentList_ = (LineListROI) imagePanel_.getBaseROI(
                    "Distance Segment List");

                try
                {
                    String portName = "Distance List";
                    WTRealList wtDist = null;
                    // Each cached list is reset to null before reading, so a missing port or a
                    // failed read leaves it null, and handleROISelection then ignores selections.
                    distanceList_ = null;
                    PropertyReference propRef =
                        toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtDist = (VTRealList) port.getValue();
                        wtDist = (WTRealList) vtDist.getAsWTBase();
                    }
                    if (wtDist != null)
                    {
                        distanceList_ = wtDist.getList();
                    }
                }
                catch (Exception ex)
                {
                    runtimePanel_.displayErrorMessage(ex.getMessage());
                }
                try
                {
                    String portName =
                        "Scale Factor List";
                    WTRealList wtDist = null;
                    scaleFactorList_ = null;
                    PropertyReference propRef =
                        toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtDist = (VTRealList) port.getValue();
                        wtDist = (WTRealList) vtDist.getAsWTBase();
                    }
                    if (wtDist != null)
                    {
                        scaleFactorList_ = wtDist.getList();
                    }
                }
                catch (Exception ex)
                {
                    runtimePanel_.displayErrorMessage(ex.getMessage());
                }
            }
            else
            {
                // Unpausing drops the ROI reference and resets the selection to -1, so getDistance
                // goes back to index 0 and selections are ignored.
                distanceSegmentList_ = null;
                selectedMeasurement_ = -1;
            }
        }


        /**
         * Set the polling paused state.
         * @param portValues Hashtable
         */

        public void setPollingPaused(Hashtable portValues)
        {

            // This overload requires a non-null table, because it is dereferenced directly below.
            // Selectability follows the repeat mode left by the previous update, since getNumSteps
            // only refreshes it further down.
            setSelectableMeasurements(repeatMeasurement_);

            String imagePortName = "Input Image";
            WTImage wtImage = (WTImage) portValues.get(fullToolName_ +
                imagePortName);

            if (wtImage != null)
            {
                // The image is replaced before the segments are loaded, so the lines are drawn on
                // the matching frame.
                imagePanel_.updateImage(wtImage);
                getDistanceSegment(portValues);
            }

            getNumSteps(portValues);
            getDistance(portValues);
            displayToleranceResults(portValues);
            getDistanceTolerance(portValues);
            getTrainDistance(portValues);
            getScaleFactor(portValues);

            // Unlike the boolean overload, this keeps the segment ROI reference and the cached
            // lists. A list is replaced only when the table holds it, so an older list remains
            // otherwise.
            distanceSegmentList_ = (LineListROI) imagePanel_.getBaseROI(
                "Distance Segment List");

            String portName = "Distance List";
            WTRealList wtDist = (WTRealList) portValues.get(fullToolName_ +
                portName);
            if (wtDist != null)
            {
                distanceList_ = wtDist.getList();
            }

            portName = "Scale Factor List";
            wtDist = (WTRealList) portValues.get(fullToolName_ +
                portName);
            if (wtDist != null)
            {
                scaleFactorList_ = wtDist.getList();
            }
        }


        /**
         * Enter summary or runtime panel.
         */
        public void enterPanel()
        {
            // initializing_ brackets the whole refresh, as it does in the constructor.
            initializing_ = true;
            super.enterPanel();

            showImageValues();
            // getNumSteps runs before enterCardPanel so that getDistance sees the current repeat
            // mode.
            getNumSteps(null);

            switch (ordinal_)
            {
                case 0:
                    enterCardPanel();
                    break;
            }

            initializing_ = false;
        }



        /**
         * Loads the Input Image straight from the tool port into the image panel. Errors are
         * reported through this panel's own displayErrorMessage.
         */
        protected void showImageValues()
        {
            try
            {
                final String imagePortName =
                    "Input Image";

                PropertyReference imagePropRef =
                    toolInstance_.getProperty(imagePortName);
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
        } // method showImageValues


        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        private int ordinal_;
        private boolean initializing_;
        private JLabel measLengthText_;
        private JLabel measLengthLabel_;
        private JLabel measStatusText_;
        private JTextField enterMinusText_;
        private JTextField enterNominalText_;
        private JTextField enterPlusText_;
        private JTextField enterTrainDistanceText_;
        /**
         * The last train distance and its limits, as read by getTrainDistance.
         */
        private double trainDistance_ = 0.0;
        private double minTrainDistance_ = 0.0;
        private double maxTrainDistance_ = 0.0;
        private JLabel scaleFactorText_;
        private boolean repeatMeasurement_;
        /**
         * -1 means no measurement is selected. handleROISelection sets it, and unpausing resets
         * it.
         */
        private int selectedMeasurement_ = -1;
        /**
         * The segment ROI and the two cached lists are filled while polling is paused.
         * handleROISelection indexes both lists with the same segment index.
         */
        private LineListROI distanceSegmentList_;
        private double[] distanceList_;
        private double[] scaleFactorList_;

        /**
         * A DecimalFormat-style pattern: up to three integer digits shown as needed, at least one,
         * and exactly four fractional digits.
         */
        private static final String TOLERANCE_PATTERN = "##0.0000";
        private static final String DISTANCE_PATTERN = "###0.0";
        private static final String POS_INFINITY_VALUE = "Infinity";

    } // class LineGaugeSummaryPanel


} // class LineGaugeRuntime

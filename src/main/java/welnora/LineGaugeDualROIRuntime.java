/*
 * Shows the run-time results of a line gauge tool with two ROIs. The outer class declares the
 * tool's eight output ports, and its nested panel shows the input image, the origin and
 * distance-segment ROIs, the first measured distance, the scale factor, the train distance, the
 * distance tolerance and a pass/fail status. Each getter reads its value from one of two places.
 * During polling, imageChanged passes a Hashtable keyed by fullToolName_ followed directly by the
 * port name. When enterPanel passes null, the getters read the tool instance's ports instead. All
 * value fields are display-only, and every failure is reported through displayErrorMessage rather
 * than thrown.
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

import roieditor.LineListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTLineSegmentList;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper whose only work here is to create the summary panel and declare the output ports
 * that panel reads.
 */
public class LineGaugeDualROIRuntime extends BaseToolRuntime
{

/**
 * The panel is built after super so that it gets the same tool and notifier, and it is stored in
 * the inherited runtimePanel_.
 */
public LineGaugeDualROIRuntime (Tool1 tool, SetupNotifier setupNotifier) {
    super(tool,setupNotifier);
    runtimePanel_ = new LineGaugeDualROISummaryPanel(tool,setupNotifier);
}

/**
 * Return the table of tool output ports and types.
 *
 * @return a table with the tool's output ports
 */
static ToolSetupSupport.ToolOutput getToolOutput() {
    // The panel below looks up every port by these exact strings, both in the polled table and
    // through getProperty, so renaming a port here means renaming the matching literals in the
    // panel.
    ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(83);

    toolOutput.addPort("All In Tolerance",
            DataType.kBoolean, false);

    toolOutput.addPort("Input Image",
            DataType.kImage, false);

    toolOutput.addPort("Tool Origin",
            DataType.kOrigin, false);

    toolOutput.addPort("Distance Segment List",
            DataType.kLineSegmentList, false);

    toolOutput.addPort("Distance List",
            DataType.kRealList, false);

    toolOutput.addPort("Scale Factor Train Distance",
            DataType.kReal, false);

    toolOutput.addPort("Scale Factor",
            DataType.kReal, false);

    toolOutput.addPort("Distance Tolerance",
            DataType.kTolerance, false);

    return toolOutput;
}

/**
 * Inner panel that turns port values into labels, disabled text fields and ROI colours; its
 * ordinal_ chooses which ROIs enterPanel makes visible.
 */
class LineGaugeDualROISummaryPanel extends BaseRuntimePanel {

    // Instance Data
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

    /**
     * Set by the card-panel owner; only 0 has a case that shows ROIs, and any other value leaves
     * the image panel's ROIs as they were.
     */
    private int ordinal_;           //category number
    /**
     * True while the constructor and enterPanel run, and false otherwise.
     */
    private boolean initializing_;

    private JLabel measLengthText_;
    private JLabel measStatusText_;

    private JTextField enterMinusText_;
    private JTextField enterNominalText_;
    private JTextField enterPlusText_;
    private JTextField enterTrainDistanceText_;

    private double trainDistance_ = 0.0;
    private double minTrainDistance_ = 0.0;
    private double maxTrainDistance_ = 0.0;

    private JLabel scaleFactorText_;

    /**
     * Four-decimal pattern used only while the scale factor is formatted; getScaleFactor restores
     * the previous pattern afterwards.
     */
    private static final String TOLERANCE_PATTERN = "##0.0000";
    private static final String DISTANCE_PATTERN = "###0.0";

    private static final String POS_INFINITY_VALUE = "Infinity";

    // Constructors
    LineGaugeDualROISummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
        // Order matters: toolRuntimePorts_ is set before the inherited halves are built and the
        // ROIs registered, and the tolerance block is appended to lowerHalf_ only after
        // addPanelLowerHalf has run.
        super(tool,setupNotifier);

        initializing_ = true;

        // Tool Output Ports
        toolRuntimePorts_ = LineGaugeDualROIRuntime.getToolOutput();

        addPanelUpperHalf();

        addPanelLowerHalf();

        // Register the ROIs with the image panel
        createROIs();

        JPanel tolOuterPanel = new JPanel();
        ((FlowLayout)tolOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        // Negative insets offset the default FlowLayout gaps so the block sits tighter against its
        // neighbours.
        tolOuterPanel.setBorder(new EmptyBorder(1,-2,0,-5));

        JPanel tolPanel = new JPanel();
        tolOuterPanel.add(tolPanel);
        // Children stack top to bottom in the order they are added: status row, train/scale box,
        // tolerance entry box.
        tolPanel.setLayout(new VerticalFlowLayout());
        tolPanel.setBorder(new EmptyBorder(-5,-3,0,-3));
        ((VerticalFlowLayout)tolPanel.getLayout()).setAlignment(FlowLayout.LEFT);

        JPanel measStatsPanel = new JPanel();
        measStatsPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
        ((FlowLayout)measStatsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        tolPanel.add(measStatsPanel);

        //Pass/Fail status and Measured Distance
        JLabel measStatusLabel = new JLabel(Localizer.getString("Pass/Fail"));
        if (!ToolSetupSupport.useSystemFont())
            measStatusLabel.setFont(PLAIN_FONT);
        measStatusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));
        measStatsPanel.add(measStatusLabel);

        // Starts as Passed in the pass colour; updateTolerancePanelResults later replaces both
        // text and colour.
        measStatusText_ = new JLabel(Localizer.getString("Passed"));
        if (!ToolSetupSupport.useSystemFont())
            measStatusText_.setFont(PLAIN_FONT);
        measStatusText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
        measStatsPanel.add(measStatusText_);

        measStatsPanel.add (Box.createHorizontalStrut(35));
        JLabel measLengthLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Label"));
        if (!ToolSetupSupport.useSystemFont())
            measLengthLabel.setFont(PLAIN_FONT);
        measLengthLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
        measStatsPanel.add(measLengthLabel);

        // Shows "0" until getDistance writes the first element of the Distance List port.
        measLengthText_ = new JLabel("0");
        if (!ToolSetupSupport.useSystemFont())
            measLengthText_.setFont(PLAIN_FONT);
        measStatsPanel.add(measLengthText_);

        JPanel trainScalePanel = new JPanel();
        ((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
        // One font serves both titled borders: the panel's own font when the system font is used,
        // otherwise BOLD_FONT.
        Font borderFont = trainScalePanel.getFont();
        if (!ToolSetupSupport.useSystemFont())
            borderFont = BaseRuntimePanel.BOLD_FONT;

        trainScalePanel.setBorder(BorderFactory.createTitledBorder(
                                      BorderFactory.createEtchedBorder(),
                                      Localizer.getString("Line_Gauge_Setup_Tol_Train_Scale_Prompt"),
                                      TitledBorder.LEFT, TitledBorder.TOP,
                                      borderFont, Color.BLACK));
        tolPanel.add(trainScalePanel);
        // A fixed size is applied only for the custom fonts; with the system font the layout sizes
        // the box.
        if (!ToolSetupSupport.useSystemFont())
            trainScalePanel.setPreferredSize(new Dimension(441,55));

        //Scale Factor Train Distance
        JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Label"));
        if (!ToolSetupSupport.useSystemFont())
            enterTrainDistanceLabel.setFont(PLAIN_FONT);
        enterTrainDistanceLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
        trainScalePanel.add(enterTrainDistanceLabel);

        // Borderless and transparent so it reads like a label; getTrainDistance fills it and then
        // disables it every time.
        enterTrainDistanceText_ = new JTextField();
        enterTrainDistanceText_.setHorizontalAlignment(JTextField.LEFT);
        if (!ToolSetupSupport.useSystemFont())
            enterTrainDistanceText_.setFont(PLAIN_FONT);
        // With the system font, only the width is fixed at 70, and the field keeps its natural
        // height so larger fonts are not clipped.
        if (!ToolSetupSupport.useSystemFont ())
            enterTrainDistanceText_.setPreferredSize(new Dimension(70,20));
        else enterTrainDistanceText_.setPreferredSize(new Dimension(70,enterTrainDistanceText_.getPreferredSize().height));
        enterTrainDistanceText_.setBorder(new EmptyBorder(0,0,0,0));
        enterTrainDistanceText_.setOpaque(false);
        trainScalePanel.add(enterTrainDistanceText_);

        trainScalePanel.add(Box.createHorizontalStrut(5));

        JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
        if (!ToolSetupSupport.useSystemFont())
            scaleFactorLabel.setFont(PLAIN_FONT);
        scaleFactorLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
        trainScalePanel.add(scaleFactorLabel);

        scaleFactorText_ = new JLabel("0");
        if (!ToolSetupSupport.useSystemFont())
            scaleFactorText_.setFont(PLAIN_FONT);
        // A fixed 55x20 size keeps the row from shifting as the scale factor text changes length.
        setSizes(scaleFactorText_, new Dimension (55,20) );
        trainScalePanel.add(scaleFactorText_);

        JPanel enterTolPanel = new JPanel();
        ((FlowLayout)enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        enterTolPanel.setBorder(BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    Localizer.getString("Line_Gauge_Setup_Tol_Enter_Prompt"),
                                    TitledBorder.LEFT, TitledBorder.TOP,
                                    borderFont, Color.BLACK));
        tolPanel.add(enterTolPanel);

        //Minus Tolerance
        JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
        if (!ToolSetupSupport.useSystemFont())
            enterMinusLabel.setFont(PLAIN_FONT);
        enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
        enterTolPanel.add(enterMinusLabel);

        // The minus, nominal and plus fields share the same setup; getDistanceTolerance fills all
        // three from one Distance Tolerance value and disables them.
        enterMinusText_ = new JTextField();
        enterMinusText_.setHorizontalAlignment(JTextField.LEFT);
        if (!ToolSetupSupport.useSystemFont())
            enterMinusText_.setFont(PLAIN_FONT);
        if (!ToolSetupSupport.useSystemFont ())
            enterMinusText_.setPreferredSize(new Dimension(70,20));
        else enterMinusText_.setPreferredSize(new Dimension(70,enterMinusText_.getPreferredSize().height));
        enterMinusText_.setBorder(new EmptyBorder(0,0,0,0));
        enterMinusText_.setOpaque(false);
        enterTolPanel.add(enterMinusText_);

        enterTolPanel.add(Box.createHorizontalStrut(15));

        //Nominal Tolerance
        JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
        if (!ToolSetupSupport.useSystemFont())
            enterNominalLabel.setFont(PLAIN_FONT);
        enterNominalLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Tooltip"));
        enterTolPanel.add(enterNominalLabel);

        enterNominalText_ = new JTextField();
        enterNominalText_.setHorizontalAlignment(JTextField.LEFT);
        if (!ToolSetupSupport.useSystemFont())
            enterNominalText_.setFont(PLAIN_FONT);
        if (!ToolSetupSupport.useSystemFont ())
            enterNominalText_.setPreferredSize(new Dimension(70,20));
        else enterNominalText_.setPreferredSize(new Dimension(70,enterNominalText_.getPreferredSize().height));
        enterNominalText_.setBorder(new EmptyBorder(0,0,0,0));
        enterNominalText_.setOpaque(false);
        enterTolPanel.add(enterNominalText_);

        enterTolPanel.add(Box.createHorizontalStrut(15));

        //Plus Tolerance
        JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
        if (!ToolSetupSupport.useSystemFont())
            enterPlusLabel.setFont(PLAIN_FONT);
        enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
        enterTolPanel.add(enterPlusLabel);

        enterPlusText_ = new JTextField();
        enterPlusText_.setHorizontalAlignment(JTextField.LEFT);
        if (!ToolSetupSupport.useSystemFont())
            enterPlusText_.setFont(PLAIN_FONT);
        if (!ToolSetupSupport.useSystemFont ())
            enterPlusText_.setPreferredSize(new Dimension(70,20));
        else enterPlusText_.setPreferredSize(new Dimension(70,enterPlusText_.getPreferredSize().height));
        enterPlusText_.setBorder(new EmptyBorder(0,0,0,0));
        enterPlusText_.setOpaque(false);
        enterTolPanel.add(enterPlusText_);

        // The whole tolerance block becomes a single child of the inherited lower half.
        lowerHalf_.add(tolOuterPanel);

        initializing_ = false;
    }

    // Create the ROIs used by this tool (this is just done once to create the ROIs to be used)
    private void createROIs()  {

        // The names passed here must match the output port names, because getPortROI later finds
        // these ROIs by the same strings to show, recolour and update them.
        imagePanel_.addROIPortName("Tool Origin",false,Color.RED);        //origin of distance measurement

        imagePanel_.addROIPortName("Distance Segment List",false,Color.YELLOW); //distance measurement line

    }

    // Used for updating the ROIs when the polling detects a change in an image port
    public boolean imageChanged(Hashtable portValues)  {

        // The port-driven updates run only if the inherited image update succeeds; otherwise the
        // panel keeps its previous values.
        boolean imageOK = super.imageChanged(portValues);

        if (imageOK) {
            //Line Gauge Ports
            getDistanceSegmentList(portValues);
            // The segment geometry is set first, then the numeric readouts, and last the pass/fail
            // status, which also recolours the segment ROI that was just updated.
            getDistance(portValues);
            getScaleFactor(portValues);
            getTrainDistance(portValues);

            //Tolerance Ports
            updateTolerancePanelResults(portValues);
            getDistanceTolerance(portValues);
        }

        return imageOK;

    }

    // Used for the ROIs to send interactive requests to the tool
    protected void setToolInstance(Runnable1 tool)  {
        // The image panel needs the same tool instance so its ROIs can send interactive requests
        // to it.
        super.setToolInstance(tool);
        imagePanel_.setToolInstance(tool);
    }

    // These methods are used by the owner of the tool card panels
    void setSetupOrdinal(int ordinal)  {
        ordinal_ = ordinal;
    }

    int getSetupOrdinal()  {
        return ordinal_;
    }

    public void setPollingPaused(boolean paused) { }

    public void setPollingPaused(Hashtable portValues) { }


    // Bring the interface to the user
    public void enterPanel()  {
        initializing_ = true;

        // Every getter here gets null, so it reads the tool's ports directly rather than a polled
        // table. getDistanceSegmentList is not called because it does nothing on null, so the
        // segment geometry waits for the next imageChanged.
        super.enterPanel();
        showImageValues();
        getDistance(null);
        getScaleFactor(null);
        getTrainDistance(null);
        getDistanceTolerance(null);

        switch (ordinal_)  {

            case 0:
                enterCardPanel();
                break;

            default:
              break;
        }

        initializing_ = false;

    }

    // Create card details for Tolerance panel
    private void enterCardPanel()  {

        // All ROIs are hidden first, so only the ones the current ordinal turns back on are shown.
        BaseImagePanel.PortROI portROI = null;
        imagePanel_.setAllPortROIsInvisible();

        switch (ordinal_)  {

            case 0:
                // Show these ROIs
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                    portROI.setVisible(true);

                portROI = imagePanel_.getPortROI("Distance Segment List");
                if (portROI != null)
                    portROI.setVisible(true);

                // Null makes the pass/fail status read All In Tolerance straight from the port, so
                // the segment colour is right before updateROIs redraws.
                updateTolerancePanelResults(null);
                imagePanel_.updateROIs();
                break;

            default:
              break;
        }

    }

    // Leave the card panel
    private void exitCardPanel()  {

        switch (ordinal_)  {

            default:
              break;
        }

    }


    // Display the Image from the Image Port
    protected void showImageValues()   {
        try {
            String imagePortName = "Input Image";
            // A missing Input Image property leaves the current image in place, while a wrong type
            // or null value inside the port ends in the catch and shows an error.
            PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
            if (null != imagePropRef) {
                Port1 imagePort = (Port1)imagePropRef.getProperty();
                VTImage vtImage = (VTImage)imagePort.getValue();
                WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                imagePanel_.updateImage(wtImage);
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }
    }

    // Display the Line segment for the tool using the Distance Segment Line Ports
    private void getDistanceSegmentList(Hashtable portValues)  {

        // Works only on polled data; with null, or with no segment list under fullToolName_ +
        // "Distance Segment List", the ROI keeps its previous geometry.
        if (portValues != null)  {
            // Line Segment port
            String portName = "Distance Segment List";
            WTLineSegmentList wtLine = (WTLineSegmentList)portValues.get(fullToolName_ + portName);
            if (wtLine != null)  {
                BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Distance Segment List");
                // Line Segment port
                if (portROI != null)  {
                    try {
                        LineListROI lineROI = (LineListROI)portROI.getROI();

                        // Origin port
                        WTOrigin wtOrigin = (WTOrigin)portValues.get (fullToolName_ + "Tool Origin");
                        if (wtOrigin != null)
                            lineROI.setOrigin(wtOrigin);

                        lineROI.setLineList (wtLine);
                        imagePanel_.repaint ();
                    } catch (Exception e) {
                        displayErrorMessage(e.getMessage());
                    }
                }
            }
        }

    }

    // Get the Measured Distance
    private void getDistance(Hashtable portValues)  {
        try {
            String portName = "Distance List";
            WTRealList wtDist = null;

            // Null selects a direct port read, and a table selects the polled value; in either
            // case a missing value leaves the label unchanged.
            if (portValues == null)  {
                PropertyReference propRef = toolInstance_.getProperty(portName);

                if (propRef != null)  {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtDist = (VTRealList)port.getValue();
                    wtDist = (WTRealList)vtDist.getAsWTBase();
                }
            } else {
                wtDist = (WTRealList)portValues.get(fullToolName_ + portName);
            }

            if (wtDist != null)  {
                double[] list = wtDist.getList();

                // Only the first distance is shown, and an empty list shows 0. For example, a list
                // of 12.5 and 13.0 displays 12.5 in the current decimal pattern.
                double distance = 0;
                if (list.length > 0)
                    distance = list[0];

                measLengthText_.setText(formatReal(distance));
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }
    }

    // Get the Scale Factor
    private void getScaleFactor(Hashtable portValues)  {

        try {
            String portName = "Scale Factor";
            WTReal wtValue = null;
            Port1 port = null;
            boolean portPatched = false;
            // The patched flag always comes from the tool's port, even when the value comes from
            // the polled table, so it stays false if the property is missing.
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if (propRef != null)  {
                port = (Port1)propRef.getProperty();
                portPatched = port.isPatched();
            }

            // With no table and no port, wtValue stays null and nothing is changed.
            if (portValues == null && port != null)  {
                VTReal vtReal = (VTReal)port.getValue();
                wtValue = (WTReal)vtReal.getAsWTBase();
            } else if (portValues != null) {
                wtValue = (WTReal)portValues.get(fullToolName_ + portName);
            }

            if (wtValue != null)  {
                double factor = wtValue.getVal();

                // The pattern is switched to four decimals (1.5 shows as 1.5000) and then
                // restored, because formatReal's pattern is shared with the other readouts.
                String currFormat = getDecimalPattern();
                setDecimalPattern(TOLERANCE_PATTERN);
                scaleFactorText_.setText(formatReal(factor));
                updatePatchedState(scaleFactorText_,portPatched);
                setDecimalPattern(currFormat);
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }
    }

    // Get the Scale Factor Train Distance
    private void getTrainDistance(Hashtable portValues)  {

        try {
            String portName = "Scale Factor Train Distance";
            WTReal wtValue = null;
            Port1 port = null;
            boolean portPatched = false;
            // Same lookup as getScaleFactor: the patched flag comes from the port, and the value
            // comes from the port or the polled table.
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if (propRef != null)  {
                port = (Port1)propRef.getProperty();
                portPatched = port.isPatched();
            }

            if (portValues == null && port != null)  {
                VTReal vtReal = (VTReal)port.getValue();
                wtValue = (WTReal)vtReal.getAsWTBase();
            } else if (portValues != null) {
                wtValue = (WTReal)portValues.get(fullToolName_ + portName);
            }

            if (wtValue != null)  {
                // Formatted with the current pattern, not TOLERANCE_PATTERN.
                enterTrainDistanceText_.setText(formatReal(wtValue.getVal()));
                updatePatchedState(enterTrainDistanceText_,portPatched);
            }

            // Display only
            enterTrainDistanceText_.setEnabled(false);
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }

    }

    private void updateTolerancePanelResults(Hashtable portValues)  {
        // Update the pass/fail color and text

        try {
            // The initial blue is always overwritten, because exactly one branch below runs.
            Color distanceColor = Color.BLUE;
            String statusText = "";

            // A missing or unreadable All In Tolerance value counts as false, so it shows as
            // Failed.
            if (getAllInTolerance(portValues)) {
                distanceColor = DISPLAY_VALUE_PASS_COLOR;
                statusText = Localizer.getString("Passed");
            } else {
                distanceColor = DISPLAY_VALUE_FAIL_COLOR;
                statusText = Localizer.getString("Failed");
            }

            // Update the pass/fail text
            measStatusText_.setForeground(distanceColor);
            measStatusText_.setText(statusText);

            // Distance segment ROI
            BaseImagePanel.PortROI centerROI = imagePanel_.getPortROI("Distance Segment List");
            centerROI.setColor(distanceColor);
            imagePanel_.repaint();
        } catch (Exception e) {
            displayErrorMessage(e.getMessage());
        }
    }

    private void getDistanceTolerance(Hashtable portValues)  {
        try {
            String portName = "Distance Tolerance";
            WTTolerance wtValue = null;
            Port1 port = null;
            boolean portPatched = false;
            // The patched state is looked up once and applied to all three tolerance fields alike.
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if (propRef != null)  {
                port = (Port1)propRef.getProperty();
                portPatched = port.isPatched();
            }

            if (portValues == null && port != null)  {
                VTTolerance vtTol = (VTTolerance)port.getValue();
                wtValue = (WTTolerance)vtTol.getAsWTBase();
            } else if (portValues != null) {
                wtValue = (WTTolerance)portValues.get(fullToolName_ + portName);
            }

            if (wtValue != null)  {
                // Minus, nominal and plus are formatted with the current decimal pattern and
                // written to their own fields.
                enterMinusText_.setText(formatReal(wtValue.getMinusTol()));
                enterNominalText_.setText(formatReal(wtValue.getNominal()));
                enterPlusText_.setText(formatReal(wtValue.getPlusTol()));
                updatePatchedState(enterMinusText_,portPatched);
                updatePatchedState(enterNominalText_,portPatched);
                updatePatchedState(enterPlusText_,portPatched);
            }

            // The fields are disabled even when no tolerance value was found.
            enterMinusText_.setEnabled(false);
            enterNominalText_.setEnabled(false);
            enterPlusText_.setEnabled(false);
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }

    }

    private boolean getAllInTolerance(Hashtable portValues)  {
        // Defaults to false, which is also returned when the port is missing or any read fails.
        boolean inTolerance = false;

        try {
            String portName = "All In Tolerance";
            WTBoolean wtValue = null;

            // Null reads the port through the tool instance, while a table reads the polled value
            // under fullToolName_ + "All In Tolerance".
            if (portValues == null)  {
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)  {
                    Port1 port = (Port1)propRef.getProperty();
                    VTBoolean vtValue = (VTBoolean)port.getValue();
                    wtValue = (WTBoolean)vtValue.getAsWTBase();
                }
            } else {
                wtValue = (WTBoolean)portValues.get(fullToolName_ + portName);
            }

            if (wtValue != null)
                inTolerance = wtValue.getVal();

        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }

        return inTolerance;
    }

}

}

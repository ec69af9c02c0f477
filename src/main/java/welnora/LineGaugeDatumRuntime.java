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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.LineListROI;
import roieditor.LineROI;
import roieditor.OriginROI2;

import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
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
 * Summary runtime for the Line Gauge Datum tool. The panel it builds reads the tool's output
 * ports, either from the per-image port-value table or live from the tool instance, and shows them
 * over the image.
 */
public class LineGaugeDatumRuntime extends BaseToolRuntime {

    /**
     * The summary panel is built here, after the base class is set up, so everything the panel
     * needs from the base already exists.
     */
    public LineGaugeDatumRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // Intialize the runtime panel object.
        runtimePanel_ = new LineGaugeDatumSummaryPanel(tool, setupNotifier);
    }
    
    /**
     * Get the ToolOutput for this runtime panel
     * 
     * @return the ports shown by this runtime panel
     */
    static ToolSetupSupport.ToolOutput getToolOutput() {
        // The port names added below must match the strings used for lookups in the panel exactly.
        // A renamed port silently yields null, and the matching display is then skipped.
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(85);
        toolOutput.addPort("All In Tolerance", DataType.kBoolean, false);
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Datum Line", DataType.kLineSegment, false);
        toolOutput.addPort("Distance Segment List", DataType.kLineSegmentList, false);
        toolOutput.addPort("Datum Origin", DataType.kOrigin, false);
        toolOutput.addPort("Distance Tolerance", DataType.kTolerance, false);
        toolOutput.addPort("Distance List", DataType.kRealList, false);
        toolOutput.addPort("Scale Factor Train Distance", DataType.kReal, false);
        toolOutput.addPort("Scale Factor", DataType.kReal, false);
        toolOutput.addPort("Datum Line Type", DataType.kInteger, false);
        toolOutput.addPort("In Tolerance List", DataType.kBooleanList, false);
        return toolOutput;
    }
    
    /**
     * LineGaugeDatumSummaryPanel is used to display a summary of the current
     * results of the Line Gauge Datum tool.
     * 
     */
    
    class LineGaugeDatumSummaryPanel extends BaseRuntimePanel {
        // A handle on the console utils singleton
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        
        // instance variables
        private boolean initializing_ = true;
        private int ordinal_; // card number (starts with 0)
        
        // tolerance stuff
        private JLabel measLengthText_;
        private JLabel measStatusText_;
        private JTextField enterMinusText_;
        private JTextField enterNominalText_;
        private JTextField enterPlusText_;
        
        private JPanel lineThresholdPanel_;
        private JTextField enterTrainDistanceText_;
        private JLabel scaleFactorText_;
        private boolean measureToDatumLine_;
        private boolean measureToDatumOrigin_;
        
        private final static String TOLERANCE_PATTERN = "##0.0000";
        private final static String DISTANCE_PATTERN = "###0.0";
        private final static String POS_INFINITY_VALUE = "Infinity";
        
        private final static String DOUBLE_PATTERN = "#0.######";
        private final static String SN_PATTERN = "0.####E0";
        
        LineGaugeDatumSummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            
            // Build the lower half components
            // Get the list of inputs and outputs for this smart tool
            toolRuntimePorts_ = LineGaugeDatumRuntime.getToolOutput();
            
            // Add the runtime panel prompt text label and the image panel
            addPanelUpperHalf();
            
            // Add the panel's lower half components.
            addPanelLowerHalf();

            createROIs();
            
            // Draw the other contents of this panel.
            //////  TOLERANCE CARD PANEL  ///////
            
            // main container for the tolerance panel
            JPanel tolOuterPanel = new JPanel();
            ((FlowLayout)tolOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets pull the panel outward, trimming the default FlowLayout gaps so the
            // tolerance block sits flush with the lower half.
            tolOuterPanel.setBorder(new EmptyBorder(-1, -2, 0, -5));
            
            // inner container for the elements in the tolerance panel
            JPanel tolPanel = new JPanel();
            // Negative insets again offset the default layout gaps, here for the inner vertical
            // stack.
            tolPanel.setBorder(new EmptyBorder(-5, -3, 0, 0));
            tolOuterPanel.add(tolPanel);
            tolPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)tolPanel.getLayout()).setAlignment(0);
            
            // measure length and pass/fail currentStatus values
            JPanel measStatsPanel = new JPanel();
            ((FlowLayout)measStatsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets tighten the status row so it lines up with the titled panels below
            // it.
            measStatsPanel.setBorder(new EmptyBorder(-2, -3, -5, 0));
            tolPanel.add(measStatsPanel);
            JLabel measStatusLabel = new JLabel(Localizer.getString("Pass/Fail"));
            if (!ToolSetupSupport.useSystemFont()) measStatusLabel.setFont(PLAIN_FONT);
            measStatusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));
            measStatsPanel.add(measStatusLabel);
            // This starts as "Passed" in the pass colour. The first update replaces both the text
            // and the colour.
            measStatusText_ = new JLabel(Localizer.getString("Passed"));
            if (!ToolSetupSupport.useSystemFont()) measStatusText_.setFont(PLAIN_FONT);
            measStatusText_.setForeground(BaseRuntimePanel.DISPLAY_VALUE_PASS_COLOR);
            measStatsPanel.add(measStatusText_);
            measStatsPanel.add(Box.createHorizontalStrut(35));
            JLabel measLengthLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Label"));
            if (!ToolSetupSupport.useSystemFont()) measLengthLabel.setFont(PLAIN_FONT);
            measLengthLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
            measStatsPanel.add(measLengthLabel);
            measLengthText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont()) measLengthText_.setFont(PLAIN_FONT);
            measStatsPanel.add(measLengthText_);
            
            // the panel for the train distance and the calculated scale factor
            JPanel trainScalePanel = new JPanel();
            ((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // With the system font the border keeps the panel's own font. Otherwise the shared
            // bold font is used, and the same choice is reused for the tolerance border further
            // down.
            Font borderFont = trainScalePanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) borderFont = BOLD_FONT;
            trainScalePanel.setBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Line_Gauge_Setup_Tol_Train_Scale_Prompt"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK));
            tolPanel.add(trainScalePanel);
            JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Label"));
            if (!ToolSetupSupport.useSystemFont()) enterTrainDistanceLabel.setFont(PLAIN_FONT);
            enterTrainDistanceLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
            trainScalePanel.add(enterTrainDistanceLabel);
            enterTrainDistanceText_ = new JTextField();
            enterTrainDistanceText_.setHorizontalAlignment(SwingConstants.LEFT);
            if (!ToolSetupSupport.useSystemFont()) enterTrainDistanceText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont()) {
                enterTrainDistanceText_.setPreferredSize(new Dimension(70, 20));
            } else {
            // The width is fixed at 70 while the height follows the system font, so a larger
            // system font is not clipped to 20 pixels.
            enterTrainDistanceText_.setPreferredSize(new Dimension(70, enterTrainDistanceText_.getPreferredSize().height));
            }
            // With no border and no opaque background, the disabled field reads like a label. The
            // train distance is only shown here, never edited.
            enterTrainDistanceText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterTrainDistanceText_.setOpaque(false);
            trainScalePanel.add(enterTrainDistanceText_);
            trainScalePanel.add(Box.createHorizontalStrut(5));
            JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
            if (!ToolSetupSupport.useSystemFont()) scaleFactorLabel.setFont(PLAIN_FONT);
            scaleFactorLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
            trainScalePanel.add(scaleFactorLabel);
            scaleFactorText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont()) scaleFactorText_.setFont(PLAIN_FONT);
            setSizes(scaleFactorText_, new Dimension(55, 20));
            trainScalePanel.add(scaleFactorText_);
            if (!ToolSetupSupport.useSystemFont()) {
                // The size is fixed only with the built-in fonts. System fonts may need more room,
                // so the layout computes the size in that case.
                trainScalePanel.setPreferredSize(new Dimension(441, 55));
            }
            
            // the tolerance panel for the nominal and plus/minus values
            JPanel enterTolPanel = new JPanel();
            ((FlowLayout)enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            enterTolPanel.setBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Line_Gauge_Setup_Tol_Enter_Prompt"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK));
            tolPanel.add(enterTolPanel);
            JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
            if (!ToolSetupSupport.useSystemFont()) enterMinusLabel.setFont(PLAIN_FONT);
            enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
            enterTolPanel.add(enterMinusLabel);
            enterMinusText_ = new JTextField();
            enterMinusText_.setHorizontalAlignment(SwingConstants.LEFT);
            if (!ToolSetupSupport.useSystemFont()) enterMinusText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont()) {
                enterMinusText_.setPreferredSize(new Dimension(70, 20));
            } else {
            // The system-font case keeps the field's natural height, as with the train distance
            // field.
            enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));
            }
            enterMinusText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterMinusText_.setOpaque(false);
            enterTolPanel.add(enterMinusText_);
            enterTolPanel.add(Box.createHorizontalStrut(15));
            JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
            if (!ToolSetupSupport.useSystemFont()) enterNominalLabel.setFont(PLAIN_FONT);
            enterNominalLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Tooltip"));
            enterTolPanel.add(enterNominalLabel);
            enterNominalText_ = new JTextField();
            enterNominalText_.setHorizontalAlignment(SwingConstants.LEFT);
            if (!ToolSetupSupport.useSystemFont()) enterNominalText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont()) {
                enterNominalText_.setPreferredSize(new Dimension(70, 20));
            } else {
            enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));
            }
            enterNominalText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterNominalText_.setOpaque(false);
            enterTolPanel.add(enterNominalText_);
            enterTolPanel.add(Box.createHorizontalStrut(15));
            JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
            if (!ToolSetupSupport.useSystemFont()) enterPlusLabel.setFont(PLAIN_FONT);
            enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
            enterTolPanel.add(enterPlusLabel);
            enterPlusText_ = new JTextField();
            enterPlusText_.setHorizontalAlignment(SwingConstants.LEFT);
            if (!ToolSetupSupport.useSystemFont()) enterPlusText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont()) {
                enterPlusText_.setPreferredSize(new Dimension(70, 20));
            } else {
            enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));
            }
            enterPlusText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            enterPlusText_.setOpaque(false);
            enterTolPanel.add(enterPlusText_);
            
            lowerHalf_.add(tolOuterPanel);
            
            // Cleared only after every component exists. While the flag is true the panel is still
            // being built or refreshed.
            initializing_ = false;
            
        } // LineGaugeDatumSummaryPanel constructor
        
        // create the ROIs that will plot port values over the image
        private void createROIs() {
            // create the ROIs that correspond to ports and specify the initial states
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            // Each name must equal an output port name, because the image panel ties ROIs to ports
            // by this string. All start hidden, and enterCardPanel decides which are shown.
            imagePanel_.addROIPortName("Datum Line", false, Color.CYAN);
            imagePanel_.addROIPortName("Distance Segment List", false, Color.YELLOW);
            imagePanel_.addROIPortName("Datum Origin", false, Color.BLUE);
        }
        
        /**
         * Updates the datum ROIs, the distance, scale factor, tolerance values and
         * the pass/fail state from the port values of the latest image.
         */
        public boolean imageChanged(Hashtable portValues) {
            // Nothing is updated unless the base class accepts the image. The return value passes
            // that verdict on unchanged.
            boolean imageOK = super.imageChanged(portValues);
            if (imageOK) {
                // update the datum line type
                getDatumLineType(portValues);
                
                // update the distance line segment list
                getDistanceSegmentList(portValues);
                
                // Only one datum ROI is updated per image. The flags were set by getDatumLineType
                // just above, so this call must stay after it.
                if (measureToDatumLine_) {
                    // update the datum line
                    getDatumLine(portValues);
                } else if (measureToDatumOrigin_) {
                    // update the datum origin
                    getDatumOrigin(portValues);
                }
                
                // update the distance measurement
                getDistance(portValues);
                
                // update the scale factor
                getScaleFactor(portValues);
                
                // update the scale factor train distance
                getTrainDistance(portValues);
                
                // update the line segment list tolerance ROI colors
                updateTolerancePanelResults(portValues);
                
                // update the tolerance
                getDistanceTolerance(portValues);
            }
            return imageOK;
        }
        
        @Override
        protected void setToolInstance(Runnable1 tool) {
            // The base class and the image panel must both hold the same tool instance. Live port
            // reads here and any ROI lookups in the image panel use it.
            super.setToolInstance(tool);
            // pass down the tool instance to the image panel
            this.imagePanel_.setToolInstance(tool);
        }

        /// general methods ///
        
        // setup card ordinal passed to panel when card is about to be shown
        void setSetupOrdinal(int ordinal) { ordinal_ = ordinal; }
        /**
         * Card ordinals start at 0. Only card 0 has any behaviour in this panel.
         */
        int getSetupOrdinal() { return ordinal_; }

        // make the ROIs associated with the current card visible
        private void enterCardPanel() {
            // Every ROI is hidden first, so ROIs from another card or an earlier datum type never
            // stay on screen.
            BaseImagePanel.PortROI portROI = null;
            // make all ROI's on the image invisible, except those that may be associated with a particular card
            imagePanel_.setAllPortROIsInvisible();
            switch (ordinal_) {
                case 0:
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null) portROI.setVisible(true);
                    // The datum line ROI and the datum origin ROI are mutually exclusive. If
                    // neither flag is set, for an unknown type or no type value, neither is shown.
                    if (measureToDatumLine_) {
                        portROI = imagePanel_.getPortROI("Datum Line");
                        if (portROI != null) portROI.setVisible(true);
                    } else if (measureToDatumOrigin_) {
                        portROI = imagePanel_.getPortROI("Datum Origin");
                        if (portROI != null) portROI.setVisible(true);
                    }
                    portROI = imagePanel_.getPortROI("Distance Segment List");
                    if (portROI != null) portROI.setVisible(true);
                    // A null table makes the tolerance update read live port values instead of a
                    // per-image table.
                    updateTolerancePanelResults(null);
                    imagePanel_.updateROIs();
                    break;
            } // switch ordinal_
        }
        
        /**
         * Card 0 needs no clean-up on exit. The switch is kept parallel to enterCardPanel.
         */
        private void exitCardPanel() {
            switch (ordinal_) {
                case 0:
                    break;
            } // switch ordinal_
        }
        
        /**
         * This is a no-op, because nothing on this panel is user-editable, so there is no edit
         * that polling could overwrite.
         */
        public void setPollingPaused(boolean pausePolling) {
            // override this since user does not change any control
        }
        public void setPollingPaused(Hashtable portValues) {
            // override this since user does not change any control
        }

        public void enterPanel() {
            // The flag is set for the whole refresh. It is cleared at the end even if a read
            // fails, because each getter catches its own exceptions.
            initializing_ = true;
            super.enterPanel();
            // display the image
            showImageValues();
            // get the current datum line type
            getDatumLineType(null);
            // get the current distance
            getDistance(null);
            // get the current scale factor
            getScaleFactor(null);
            // get the train distance
            getTrainDistance(null);
            // get the distance tolerance
            getDistanceTolerance(null);
            
            // depending on what card we enter, do whatever special stuff we need to do
            switch (ordinal_) {
                case 0:
                    // getDatumLineType runs before this, so the datum flags that pick the visible
                    // ROI are up to date.
                    enterCardPanel();
                    break;
            } // switch ordinal_
            initializing_ = false;
        }
        
        /**
         * Show the current value of the input image.  This is called from enter panel.
         */
        protected void showImageValues() {
            try {
                // If the tool has no such property, nothing is drawn and the previous image stays.
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                if (imagePropRef != null) {
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                }
            } catch (Exception ex) {
                // Any cast or lookup failure is reported in the panel, not thrown, so the panel
                // keeps working.
                displayErrorMessage(ex.getMessage());
            }
        }
        
        private void getDatumLineType(Hashtable portValues) {
            try {
                String portName;
                WTInteger wtType = null;
                if (portValues == null) {
                    portName = "Datum Line Type";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTInteger vtType = (VTInteger) port.getValue();
                        wtType = (WTInteger) vtType.getAsWTBase();
                    }
                } else if (portValues != null) {
                    portName = "Datum Line Type";
                    // Per-image values are keyed by the full tool name plus the port name.
                    wtType = (WTInteger) portValues.get(fullToolName_ + portName);
                }
                
                // types 0 and 5 measure to the datum line, types 1 to 4 to the datum origin
                measureToDatumLine_ = false;
                measureToDatumOrigin_ = false;
                if (wtType != null) {
                    switch (wtType.getVal()) {
                        case 0:
                            measureToDatumLine_ = true;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            measureToDatumOrigin_ = true;
                            break;
                        // Type 5 shares type 0's behaviour and measures to the datum line.
                        case 5:
                            measureToDatumLine_ = true;
                            break;
                    }
                }
                
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
            
        } // getDatumLineType
        
        // get the datum line information from the ports
        private void getDatumLine(Hashtable portValues) {
            if (portValues != null) {
                // get the line from the list of ports
                String portName = "Datum Line";
                WTLineSegment wtLine = (WTLineSegment) portValues.get(fullToolName_ + portName);
                if (wtLine != null) {
                    // get the PortROI object corresponding to the datum line
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Datum Line");
                    if (portROI != null) {
                        try {
                            // update the ROI on the image with this latest data
                            LineROI lineROI = (LineROI) portROI.getROI();
                            // The tool origin is optional. Without it the line keeps whatever
                            // origin it had from an earlier image.
                            WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null) {
                                lineROI.setOrigin(wtOrigin);
                            }
                            lineROI.setLineExtents(wtLine);
                        } catch (Exception e) {
                            displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }
        
        // get the datum origin information from the ports
        private void getDatumOrigin(Hashtable portValues) {
            if (portValues != null) {
                String portName;
                // get the datum origin from the list of ports
                portName = "Datum Origin";
                WTOrigin wtDatumOrigin = (WTOrigin) portValues.get(fullToolName_ + portName);
                if (wtDatumOrigin != null) {
                    // get the PortROI object corresponding to the datum origin
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Datum Origin");
                    if (portROI != null) {
                        try {
                            // update the ROI on the image with this latest data
                            OriginROI2 datumOriginROI = (OriginROI2) portROI.getROI();
                            // As with the datum line, a missing tool origin leaves the ROI's
                            // earlier origin in place.
                            WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null) {
                                datumOriginROI.setOrigin(wtOrigin);
                            }
                            datumOriginROI.setOriginExtents(wtDatumOrigin);
                        } catch (Exception e) {
                            displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }
        
        // get the distance segment list information from the ports
        private void getDistanceSegmentList(Hashtable portValues) {
            if (portValues != null) {
                // get the segment list from the list of ports
                String portName = "Distance Segment List";
                WTLineSegmentList wtLine = (WTLineSegmentList) portValues.get(fullToolName_ + portName);
                if (wtLine != null) {
                    // get the PortROI object corresponding to the distance segment list
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Distance Segment List");
                    if (portROI != null) {
                        try {
                            // update the ROI on the image with this latest data
                            LineListROI lineROI = (LineListROI) portROI.getROI();
                            WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null) {
                                lineROI.setOrigin(wtOrigin);
                            }
                            // A repaint is forced because the ROI is changed from outside the
                            // image panel, which would not otherwise redraw.
                            lineROI.setLineList(wtLine);
                            // have to explicitly force a repaint since we are externally modifying the ROI
                            imagePanel_.repaint();
                        } catch (Exception e) {
                            displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }
        
         // get the distance information from the ports
        private void getDistance(Hashtable portValues) {
            try {
                String portName;
                WTRealList wtDist = null;
                if (portValues == null) {
                    // get the live value of this output port
                    portName = "Distance List";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtDist = (VTRealList) port.getValue();
                        wtDist = (WTRealList) vtDist.getAsWTBase();
                    }
                } else {
                    portName = "Distance List";
                    wtDist = (WTRealList) portValues.get(fullToolName_ + portName);
                }
                if (wtDist != null) {
                    // extract the list information from the WTRealList object.
                    double[] list = wtDist.getList();
                    // Only the first distance in the list is shown. For {12.5, 13.1} the label
                    // shows 12.5, and an empty list shows 0.
                    double distance = 0.0;
                    if (list.length > 0) {
                        distance = list[0];
                    }
                    // update the textfield
                    measLengthText_.setText(formatReal(distance));
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
         }
        
        // get the scale factor information from the ports
        private void getScaleFactor(Hashtable portValues) {
            try {
                WTReal wtValue = null;
                Port1 port = null;
                String portName;
                boolean portPatched = false;
                portName = "Scale Factor";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                } 
                // Patched state is read from the live port in both modes, but the value comes from
                // the table whenever one is given.
                if (portValues == null && port != null) {
                    // get the live value of this port
                    VTReal vtReal = (VTReal) port.getValue();
                    wtValue = (WTReal) vtReal.getAsWTBase();
                } else if (portValues != null) {
                    wtValue = (WTReal) portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null) {
                    double factor = wtValue.getVal();
                    // The shared decimal pattern is switched to four decimals only for the scale
                    // factor, then restored. For 0.04218, TOLERANCE_PATTERN gives "0.0422". Other
                    // fields keep the panel's usual pattern.
                    String currFormat = getDecimalPattern();
                    setDecimalPattern(TOLERANCE_PATTERN);
                    scaleFactorText_.setText(formatReal(factor));
                    // if the port has been patched, we will change the display
                    this.updatePatchedState(scaleFactorText_, portPatched);
                    setDecimalPattern(currFormat);
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        // get the train distance information from the ports
        private void getTrainDistance(Hashtable portValues) {
            try {
                WTReal wtValue = null;
                Port1 port = null;
                String portName;
                boolean portPatched = false;
                portName = "Scale Factor Train Distance";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null && port != null) {
                    // get the live value of this port
                    VTReal vtReal = (VTReal) port.getValue();
                    wtValue = (WTReal) vtReal.getAsWTBase();
                } else if (portValues != null) {
                    wtValue = (WTReal) portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null) {
                    enterTrainDistanceText_.setText(formatReal(wtValue.getVal()));
                    // if the port has been patched, we will change the display
                    this.updatePatchedState(enterTrainDistanceText_, portPatched);
                }
                // The field is disabled even when no value arrives, so it can never be edited from
                // this panel.
                enterTrainDistanceText_.setEnabled(false);
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        //Method for updating the tolerance panel with the last image result - includes updating the ROIs
        private void updateTolerancePanelResults(Hashtable portValues) {
            try {
                // The initial colour is always overwritten, because the if/else below covers both
                // outcomes.
                Color distanceColor = Color.BLUE;
                String distStatusText = "";
                
                // update if everything is in tolerance or not
                if (this.getAllInTolerance(portValues)) {
                    distanceColor = DISPLAY_VALUE_PASS_COLOR;
                    distStatusText = Localizer.getString("Passed");
                } else {
                    distanceColor = DISPLAY_VALUE_FAIL_COLOR;
                    distStatusText = Localizer.getString("Failed");
                }
                measStatusText_.setForeground(distanceColor);
                measStatusText_.setText(distStatusText);

                // get the tool-specific ROI and update the fail colors from the results
                BaseImagePanel.PortROI portROI = LineGaugeDatumRuntime.this.runtimePanel_.imagePanel_.getPortROI("Distance Segment List");
                if (portROI != null) {
                    try {
                        LineListROI listROI = (LineListROI)portROI.getROI();
                        listROI.setTrueStateColor(BaseRuntimePanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                        listROI.setFalseStateColor(BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR);
                        WTBooleanList wtBooleanList = null;
                        String listPortName = "In Tolerance List";
                        PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                        // With a null table the list is read live. Here, unlike the other getters,
                        // there is no null check on the property reference, so a missing port ends
                        // in the catch below.
                        if (portValues != null) {
                            wtBooleanList = (WTBooleanList) portValues.get(fullToolName_ + listPortName);
                        } else {
                            Port1 listPort = (Port1) listPortRef.getProperty();
                            VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                            wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
                        }
                        // Colouring by state is switched on only once results exist. Before that
                        // the list keeps its plain ROI colour.
                        if (wtBooleanList != null) {
                            boolean[] states = wtBooleanList.getList();
                            listROI.setResultsList(states);
                            listROI.setColorBasedOnState(true);
                        }
                    } catch (Exception e) {
                        LineGaugeDatumRuntime.this.runtimePanel_.displayErrorMessage(e.getMessage());
                    }
                }
                imagePanel_.repaint();
                
            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
            
        }
        
        // get the tolerance information from the ports
        private void getDistanceTolerance(Hashtable portValues) {
            try {
                WTTolerance wtValue = null;
                Port1 port = null;
                String portName;
                boolean portPatched = false;
                portName = "Distance Tolerance";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                if (portValues == null && port != null) {
                    // get the live value of this port
                    VTTolerance vtTol = (VTTolerance) port.getValue();
                    wtValue = (WTTolerance) vtTol.getAsWTBase();
                } else if (portValues != null) {
                    wtValue = (WTTolerance) portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null) {
                    enterMinusText_.setText(formatReal(wtValue.getMinusTol()));
                    enterNominalText_.setText(formatReal(wtValue.getNominal()));
                    enterPlusText_.setText(formatReal(wtValue.getPlusTol()));
                    // if the port has been patched, we will change the display
                    this.updatePatchedState(enterMinusText_, portPatched);
                    this.updatePatchedState(enterNominalText_, portPatched);
                    this.updatePatchedState(enterPlusText_, portPatched);
                }
                // All three tolerance fields are always display-only, whether or not a value
                // arrived.
                enterMinusText_.setEnabled(false);
                enterNominalText_.setEnabled(false);
                enterPlusText_.setEnabled(false);
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        // get the current All In Tolerance value from the ports
        private boolean getAllInTolerance(Hashtable portValues) {
            // The default is false, so an absent port, absent value or read error all report out
            // of tolerance.
            boolean inTolerance = false;
            try {
                String portName;
                WTBoolean wtValue = null;
                if (portValues == null) {
                    // get the live value of this output port
                    portName = "All In Tolerance";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTBoolean vtValue = (VTBoolean) port.getValue();
                        wtValue = (WTBoolean) vtValue.getAsWTBase();
                    }
                } else {
                    portName = "All In Tolerance";
                    wtValue = (WTBoolean) portValues.get(fullToolName_ + portName);
                }
                if (wtValue != null) {
                    // extract the value
                    inTolerance = wtValue.getVal();
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
            return inTolerance;
        }

    } // LineGaugeDatumSummaryPanel
    
} // LineGaugeDatumRuntime

/*
 * Runs the repeat measurement part of a line gauge setup panel: a check box and a step count field
 * that make the tool measure at several stepped positions, plus a results row that shows
 * pass/fail, the measurement length and the scale factor. Values move between these Swing widgets
 * and the tool's named ports, such as "Number of Steps", "Step Distance", the caller-named step
 * angle port, "Distance List", "Scale Factor List" and "In Tolerance List". A yellow "End Step
 * ROI" marks the last step. When the user moves it, or when the wide line moves, the step distance
 * and angle are recomputed from the two midpoints and the ROIs are redrawn. The initializing_ flag
 * stops step count writes and tool reruns while the display is synced from the tool, and
 * stepROIChanged_ blocks re-entry while a marker drag is applied.
 */
package zenriria;

import common.ConsoleUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import roieditor.BaseROI;
import roieditor.LineListROI;
import roieditor.LineROI;
import roieditor.ListROI;

import vdcomm.WTBooleanList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.TrainableTool1;
import vdi.VTBooleanList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTWideLineSegment;

public class RepeatMeasurementControl {

    /**
     * Tool whose named ports are read and written. setToolInstance replaces it and also rebinds
     * the step count field and the pass/fail label.
     */
    private Runnable1 toolInstance_ = null;
    private BaseSetupPanel setupPanel_ = null;
    private BaseToolSetup toolSetup_ = null;

    private JCheckBox repeatMeasCheck_ = null;

    /**
     * Bound to the tool's "Number of Steps" port. Stepping only takes effect when its value is
     * above one, because each step computation divides by the count minus one.
     */
    private PatchableIntegerTextField numROIsText_ = null;
    private boolean enableDebugColors_ = false;

    private JPanel stepNumberPanel_ = null;
    private JPanel stepRepeatPanel_ = null;

    /**
     * Cached copy of the "Step Distance" port value, with stepDistanceMin_ and stepDistanceMax_
     * holding that port's limits. A zero here makes handleRepeatMeasurement write a default
     * distance.
     */
    private double stepDistance_ = 0;
    private double stepDistanceMin_ = 0;
    private double stepDistanceMax_ = 0;
    /**
     * Scaled by the image panel's getUPP() before use. For example, a getUPP of 0.5 gives a
     * written step distance of 10.
     */
    private static final double DEFAULT_STEP_DISTANCE = 20;

    private javax.swing.JLabel measLengthLabel_ = null;
    private javax.swing.JLabel measLengthText_ = null;

    /**
     * Index of the distance segment the user last picked, or -1 for none. getDistance and
     * getScaleFactorList use index 0 when it is negative.
     */
    private int selectedMeasurement_ = -1;

    private PassFailLabel passFailStatus_ = null;

    private JPanel measStatsPanel_ = null;

    /**
     * Set while the display is being synced from the tool. While it is set, the check box listener
     * and setNumSteps skip writing the step count and rerunning the tool.
     */
    private boolean initializing_ = false;
    /**
     * Re-entry guard for endStepROIChanged: any change callback that arrives while this is set is
     * ignored.
     */
    private boolean stepROIChanged_ = false;
    /**
     * In dual mode, endStepROIChanged reads "Primary Wide Line ROI", and the end marker follows
     * the second-to-last step segment instead of the last one.
     */
    private boolean dualLineGaugeMode_ = false;
    private javax.swing.JLabel scaleFactorText_;
    /**
     * Supplied by the caller, unlike the other port names, which are fixed strings in this class.
     */
    private String stepAnglePortName_;
    /**
     * Decimal format for the scale factor label, with four fractional digits, so 1.02 shows as
     * 1.0200.
     */
    private final String LOCAL_TOLERANCE_PATTERN = "##0.0000";

    //
    // Constructor
    //
    public RepeatMeasurementControl(Runnable1 tool, BaseSetupPanel setupPanel, JPanel jpanel, String stepAnglePortName, BaseToolSetup toolSetup) {
        // Order matters: initRepeatPanel creates numROIsText_ and initResultsPanel creates
        // passFailStatus_, and both are dereferenced right after those calls.
        stepRepeatPanel_ = jpanel;
        stepAnglePortName_ = stepAnglePortName;
        toolSetup_ = toolSetup;

        init(tool, setupPanel);
        initRepeatPanel();
        initResultsPanel();
        numROIsText_.setToolInstance(toolInstance_);
        // Seeds the cached step distance from the tool, so handleRepeatMeasurement can tell
        // whether a default is needed.
        getStepDistance(toolInstance_);
        passFailStatus_.setToolInstance(toolInstance_);

    }

    /**
     * Rebinds to another tool without rebuilding any widgets. The check box and labels keep their
     * previous values until refresh or the display methods run.
     */
    public void setToolInstance(Runnable1 tool) {
        toolInstance_ = tool;
        numROIsText_.setToolInstance(toolInstance_);
        getStepDistance(toolInstance_);
        passFailStatus_.setToolInstance(toolInstance_);
    }

    //
    // Public Methods
    //
    public void displayPassFailResults() {
        // Colours each distance segment by its in-tolerance flag: entry i of "In Tolerance List"
        // picks the pass or fail colour for segment i. Editing is turned off on this overlay, and
        // nothing happens when no distance segment ROI is shown.
        BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Distance Segment List");

        if (portROI != null) {
            try {
                passFailStatus_.refresh();

                LineListROI listROI = (LineListROI) portROI.getROI();
                listROI.disableEditing();
                listROI.setTrueStateColor(setupPanel_.DISPLAY_VALUE_ROI_PASS_COLOR);
                listROI.setFalseStateColor(setupPanel_.DISPLAY_VALUE_FAIL_COLOR);

                String listPortName = "In Tolerance List";
                framework.PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                Port1 listPort = (Port1) listPortRef.getProperty();
                VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
                boolean[] states = wtBooleanList.getList();
                listROI.setResultsList(states);
                listROI.setColorBasedOnState(true);
            } catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
    }

    public javax.swing.JCheckBox getRepeatCheckBox() {
        return repeatMeasCheck_;
    }

    public javax.swing.JLabel getScaleFactorText() {
        return scaleFactorText_;
    }

    /**
     * Returns nothing. It writes the scale factor of the selected measurement, or of the first
     * one, into scaleFactorText_ and marks the label as patched when the port is patched. The
     * label is left untouched when the repeat check box is clear.
     */
    public void getScaleFactorList() {
        int sfIndex = 0;
        double sf = 1.0;

        if (repeatMeasCheck_.isSelected()) {
            if (selectedMeasurement_ >= 0) {
                sfIndex = selectedMeasurement_;
            }

            try {
                String portName = "Scale Factor List";
                framework.PropertyReference propRef = toolInstance_.getProperty(portName);

                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtDist = (VTRealList) port.getValue();
                    WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
                    double[] list = wtDist.getList();

                    // A null or empty list shows 1.0. With the selection at 2 and the list {1.0,
                    // 1.02, 0.98}, the label shows 0.9800.
                    if ((list != null) && (list.length > 0)) {
                        sf = list[sfIndex];
                    }

                    scaleFactorText_.setText(ConsoleUtils.getInstance().formatDecimalToText(sf, LOCAL_TOLERANCE_PATTERN));
                    scaleFactorText_.setEnabled(true);
                    setupPanel_.updatePatchedState(scaleFactorText_, port.isPatched());
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

        }
    }

    public PatchableIntegerTextField getNumberOfRoIsTextField() {
        return numROIsText_;
    }

    public javax.swing.JPanel getPassFailPanel() {
        return measStatsPanel_;
    }

    public javax.swing.JPanel getStepRepeatPanel() {
        return stepRepeatPanel_;
    }

    /**
     * The colours are applied inside initRepeatPanel and initResultsPanel, so this setting only
     * affects panels built after it is called.
     */
    public void enableDebugColors(boolean bEnable) {
        enableDebugColors_ = bEnable;
    }

    public void removeEndROI() {
        // Removes the marker from the image panel entirely, whereas showEndStepROI(false) only
        // hides it.
        setupPanel_.imagePanel_.removeNonPortROI("End Step ROI");
    }

    public void endStepROIChanged(BaseROI roi) {
        // Called when the user drags the end step marker. The span from the wide line's midpoint
        // to the marker's midpoint is split into numSteps - 1 equal gaps; for example, a 90-unit
        // span with 4 steps gives a step distance of 30. The span's direction becomes the step
        // angle.
        if ((initializing_ == false) && (stepROIChanged_ == false)) {
            stepROIChanged_ = true;
            int numSteps = numROIsText_.getIntegerValue();

            // With a single step there is no gap to divide, and the division by numSteps - 1 would
            // be by zero.
            if (numSteps > 1) {
                String portName = "Wide Line ROI";
                if (dualLineGaugeMode_) {
                    portName = "Primary Wide Line ROI";
                }
                BaseImagePanel.PortROI portLineROI = setupPanel_.imagePanel_.getPortROI(portName);

                if (portLineROI != null) {
                    LineROI lineROI = (LineROI) portLineROI.getROI();

                    if (lineROI != null) {
                        LineROI endROI = (LineROI) roi;

                        try {
                            Point2D lineMidPt = lineROI.getMidPoint();
                            Point2D stepMidPt = endROI.getMidPoint();
                            // Temporary line, used only to measure the length and angle between
                            // the two midpoints.
                            LineROI angleROI = new LineROI(lineMidPt, stepMidPt, lineROI.getWidth(), Color.RED);
                            double stepDistance = angleROI.getLength() / (numSteps - 1);
                            setStepDistance(stepDistance);
                            // getAngle is in radians and is converted to degrees before it is
                            // written, so pi/2 becomes 90.
                            setStepAngle((angleROI.getAngle() * 180.0) / Math.PI);

                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

                            ((TrainableTool1) toolInstance_).run();

                            // The tool has just been rerun with the new step settings, so the step
                            // segments are redrawn. The end marker is then snapped onto the new
                            // last segment.
                            setupPanel_.imagePanel_.updateROIs();
                            showEndStepROI(repeatMeasCheck_.isSelected());
                        } catch (Exception ex) {
                            // Failures go to checkForROIOffImage together with the wide line port
                            // name in use and the tool setup.
                            setupPanel_.checkForROIOffImage(ex,
                                    portName,
                                    toolSetup_,
                                    true);
                        }

                    }
                }
            }

            // Cleared after the work whether or not a change was applied, so later drags are
            // handled again.
            stepROIChanged_ = false;
        }
    }

    /**
     * Syncs the display from the tool. The check box is ticked exactly when the stored step count
     * is above one. handleRepeatMeasurement then runs with initializing_ set, so setNumSteps
     * passes false to setValue and skips the tool rerun.
     */
    public void refresh() throws framework.NotGettableException {
        numROIsText_.refresh();

        int numSteps = numROIsText_.getIntegerValue();
        repeatMeasCheck_.setSelected(numSteps > 1);
        initializing_ = true;
        handleRepeatMeasurement();
        initializing_ = false;
        passFailStatus_.refresh();
    }

    /**
     * Shows one entry of "Distance List" in the length label: the selected segment when repeating,
     * otherwise the first. An index past the end falls back to 0, so selection 5 on a 3-entry list
     * shows entry 0, and an empty list shows 0.0.
     */
    public void getDistance() {
        int distanceIndex = 0;

        if (repeatMeasCheck_.isSelected()) {
            if (selectedMeasurement_ >= 0) {
                distanceIndex = selectedMeasurement_;
            }

        }

        try {
            String portName = "Distance List";
            framework.PropertyReference propRef = toolInstance_.getProperty(portName);

            if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();
                VTRealList vtDist = (VTRealList) port.getValue();
                WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
                double[] list = wtDist.getList();
                double distance = 0.0;

                if (list.length > 0) {
                    if (distanceIndex >= list.length) {
                        distanceIndex = 0;
                    }

                    distance = list[distanceIndex];
                }
                measLengthText_.setText(setupPanel_.formatReal(distance));
                measLengthText_.setEnabled(true);
                setupPanel_.updatePatchedState(measLengthText_, port.isPatched());
            }
        } catch (Exception ex) {
            setupPanel_.displayErrorMessage(ex.getMessage());
        }
    }

    public void setDualLineGaugeMode(boolean dual) {
        dualLineGaugeMode_ = dual;
    }

    /**
     * Loads the value, min and max from the "Step Distance" port of the given tool. If the port is
     * absent, the cached values stay as they were.
     */
    private void getStepDistance(Runnable1 toolInstance) {
        try {
            String portName = "Step Distance";
            framework.PropertyReference propRef = toolInstance.getProperty(portName);

            if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();

                VTReal vtDistance = (VTReal) port.getValue();
                WTReal wtDistance = (WTReal) vtDistance.getAsWTBase();

                stepDistance_ = wtDistance.getVal();
                stepDistanceMin_ = wtDistance.getMin();
                stepDistanceMax_ = wtDistance.getMax();
            }
        } catch (Exception ex) {
            setupPanel_.displayErrorMessage(ex.getMessage());
        }

    }

    /**
     * Writes a step count and then asks for a rerun. While initialising, setValue gets false as
     * its second argument and setNumSteps(true) returns without running the tool.
     */
    private void setNumSteps(int num) {
        try {
            numROIsText_.setValue(num, !initializing_);
            setNumSteps(true);
        } catch (Exception e) {
        }
    }

    /**
     * A train value of false does nothing. A value of true reruns the tool and redraws the ROIs,
     * except while initialising. Errors whose message starts with "Roi Off Image" are not shown to
     * the user.
     */
    private void setNumSteps(boolean train) {
        try {
            if (!initializing_) {
                if (train) {
                    ((TrainableTool1) toolInstance_).run();
                    setupPanel_.imagePanel_.updateROIs();
                }
            }
        } catch (Exception e) {
            if (e.getMessage().startsWith("Roi Off Image") == false) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
    }

    /**
     * Commits the step count field on Enter or on focus loss. The typed count is written to the
     * port, the tool reruns so the step segments match the count, and the end marker moves onto
     * the new last segment.
     */
    private void setRepeatNumROIs() {
        try {
            numROIsText_.writeToDevice();
            setNumSteps(true);
            showEndStepROI(repeatMeasCheck_.isSelected());
        } catch (framework.NotSettableException ex) {
            Logger.getLogger(RepeatMeasurementControl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassCastException ex) {
            Logger.getLogger(RepeatMeasurementControl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Turns click selection of distance segments on or off by making the segment list the editor's
     * active list, or clearing that list. All segments are then deselected, and when turning
     * selection on the length label is blanked until handleROISelection picks a segment.
     */
    public void setSelectableMeasurements(boolean selectable) {
        BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Distance Segment List");

        if (portROI != null) {
            if (selectable) {
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((LineListROI) portROI.getROI());
                ((ListROI) portROI.getROI()).setSelectable(true);
            } else {
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                ((ListROI) portROI.getROI()).setSelectable(false);
            }
        }

        LineListROI lineListROI = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Distance Segment List");

        if (lineListROI != null) {
            //
            // Make sure none of the list segments are selected
            //
            BaseROI[] rois = lineListROI.getROIs(0);

            for (int i = 0; i < rois.length; i++) {
                rois[i].setSelected(false);
            }
        }

        if (selectable) {
            measLengthText_.setText("");
        }
    }

    /**
     * Writes the angle in degrees to the caller-named step angle port. If that port is absent,
     * nothing is written.
     */
    private void setStepAngle(double angle) {
        try {
            framework.PropertyReference propRef = toolInstance_.getProperty(stepAnglePortName_);

            if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();
                port.setValue(new VTReal(angle));
            }
        } catch (Exception e) {
            setupPanel_.displayErrorMessage(e.getMessage());
        }
    }

    private void setStepDistance(double distance) {
        // The cache is updated before the port write, so stepDistance_ holds the new value even if
        // the write throws.
        stepDistance_ = distance;

        try {
            String portName = "Step Distance";

            framework.PropertyReference propRef = toolInstance_.getProperty(portName);

            if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();
                port.setValue(new VTReal(stepDistance_));
            }
        } catch (Exception e) {
            setupPanel_.displayErrorMessage(e.getMessage());
        }
    }

    /**
     * Same midpoint-to-midpoint computation as endStepROIChanged, used when the wide line moves
     * while the end marker stays where it is. Unlike that method, it does not rerun the tool here;
     * it only redraws the ROIs and repositions the marker.
     */
    public void setWideLineROI(LineROI lineROI) {
        int numSteps = numROIsText_.getIntegerValue();

        if (numSteps > 1) {
            LineROI endROI = (LineROI) setupPanel_.imagePanel_.getNonPortROI("End Step ROI");

            if ((lineROI != null) && (endROI != null)) {
                try {
                    Point2D lineMidPt = lineROI.getMidPoint();
                    Point2D stepMidPt = endROI.getMidPoint();
                    LineROI angleROI = new LineROI(lineMidPt, stepMidPt, lineROI.getWidth(), Color.RED);
                    double stepDistance = angleROI.getLength() / (numSteps - 1);
                    setStepDistance(stepDistance);
                    setStepAngle((angleROI.getAngle() * 180.0) / Math.PI);

                    setupPanel_.imagePanel_.updateROIs();
                    showEndStepROI(repeatMeasCheck_.isSelected());

                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }
    }

    public void showEndStepROI() {
        showEndStepROI(repeatMeasCheck_.isSelected());
    }

    /**
     * Places the end marker on the last step segment, or the second-to-last in dual mode. The
     * first time, it creates a yellow marker that can be moved but not resized. The marker is
     * hidden when show is false or the count is one or less; a missing step segment list, or an
     * empty one, changes nothing.
     */
    public void showEndStepROI(boolean show) {
        BaseImagePanel.PortROI portSegmentsROI = setupPanel_.imagePanel_.getPortROI("Step Segment List");
        LineROI endROI = (LineROI) setupPanel_.imagePanel_.getNonPortROI("End Step ROI");

        if (show && (numROIsText_.getIntegerValue() > 1)) {
            if (portSegmentsROI != null) {
                LineListROI listROI = (LineListROI) portSegmentsROI.getROI();
                BaseROI[] lineROIs = listROI.getROIs(0);

                if (lineROIs.length > 0) {
                    LineROI segROI = null;

                    if (dualLineGaugeMode_) {
                        // In dual mode the final segment is skipped and the one before it is
                        // followed.
                        segROI = (LineROI) lineROIs[lineROIs.length - 2];
                    } else {
                        segROI = (LineROI) lineROIs[lineROIs.length - 1];
                    }

                    if (endROI != null) {
                        // An existing marker object is reused: it takes the segment's angle, end
                        // points, origin and width.
                        endROI.setAngle(segROI.getAngle());
                        endROI.setEndPoints(segROI.getEndPoints());
                        endROI.setOrigin(segROI.getOrigin());
                        endROI.setWidth(segROI.getWidth());
                    } else {
                        endROI = new LineROI(segROI);
                        endROI.setName("End Step ROI");
                        endROI.setColor(Color.YELLOW);
                    }

                    endROI.setVisible(true);
                    endROI.setSelectable(true);
                    endROI.setMovable(true);
                    // Resizing is disabled because only the marker's midpoint feeds the step
                    // calculation in endStepROIChanged.
                    endROI.setSizable(false);
                    endROI.setToolTipText(Localizer.getString("Line_Gauge_Setup_Step_ROI_Tooltip"));
                    setupPanel_.imagePanel_.showNonPortROI(endROI);
                }
            }
        } else {
            setupPanel_.imagePanel_.hideNonPortROI(endROI);
        }
    }

    /**
     * Writes the line extents and width of the given ROI to the "Wide Line ROI" port. Returns
     * false when the ROI or the port is missing or the write throws. It always targets "Wide Line
     * ROI", whatever the dual mode setting.
     */
    boolean writeWideLineROItoPort(LineROI roi) {
        boolean success = true;

        try {
            if (roi != null) {
                String portName = "Wide Line ROI";
                framework.PropertyReference propRef = toolInstance_.getProperty(portName);

                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();

                    WTWideLineSegment wtWide = new WTWideLineSegment(roi.getLineExtents(), roi.getWidth());
                    VTWideLineSegment vtWide = new VTWideLineSegment(wtWide);

                    port.setValue(vtWide);
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Shows the length and scale factor of the clicked segment only when the last selected index
     * is valid and getROIs(1) holds exactly one entry. Otherwise it blanks the length label.
     */
    public void handleROISelection() {
        LineListROI listROI = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Distance Segment List");

        if (listROI != null) {
            int index = listROI.getIndexLastSelected();

            if ((index >= 0) && (listROI.getROIs(1).length == 1)) {
                selectedMeasurement_ = index;
                getDistance();
                getScaleFactorList();
            } else {
                measLengthText_.setText("");
            }
        }
    }

    /**
     * Applies the check box state. Ticking it adds the step count row, makes sure the step
     * distance is not zero, raises a count of 1 to 2, and relabels the length as the selected
     * measurement's. Clearing it removes the row and forces one step. In both cases the selection
     * resets and the marker is shown or hidden to match.
     */
    private void handleRepeatMeasurement() {
        if (repeatMeasCheck_.isSelected()) {
            stepRepeatPanel_.add(stepNumberPanel_);

            // A zero cached distance is replaced by DEFAULT_STEP_DISTANCE times getUPP(), using a
            // factor of 1.0 if getUPP throws.
            if (stepDistance_ == 0) {
                double upp = 1.0;
                try {
                    upp = setupPanel_.imagePanel_.getUPP();
                } catch (Exception e) {
                }

                setStepDistance(DEFAULT_STEP_DISTANCE * upp);
            }

            if (numROIsText_.getIntegerValue() == 1) {
                setNumSteps(2);
            }

            measLengthLabel_.setText(Localizer.getString("Line_Gauge_Setup_Tol_Selected_Meas_Length_Label"));
            measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Selected_Meas_Length_Tooltip"));
        } else {
            stepRepeatPanel_.remove(stepNumberPanel_);
            setNumSteps(1);
            measLengthLabel_.setText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Label"));
            measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
        }

        selectedMeasurement_ = -1;
        showEndStepROI(repeatMeasCheck_.isSelected());

        // A new layout pass is needed because stepNumberPanel_ was just added to or removed from
        // stepRepeatPanel_.
        setupPanel_.validate();
        setupPanel_.repaint();
    }

    private void init(Runnable1 tool, BaseSetupPanel setupPanel) {
        toolInstance_ = tool;
        setupPanel_ = setupPanel;
        repeatMeasCheck_ = new JCheckBox(Localizer.getString("Line_Gauge_Setup_Repeat_Meas"));
    }

    /**
     * Builds the check box and the step count row with initializing_ set. The step count row is
     * not added to stepRepeatPanel_ here; handleRepeatMeasurement adds it only while repeating is
     * on.
     */
    private void initRepeatPanel() {
        initializing_ = true;

        repeatMeasCheck_ = new JCheckBox(Localizer.getString("Line_Gauge_Setup_Repeat_Meas"));

        if (!ToolSetupSupport.useSystemFont()) {
            repeatMeasCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
        }
        repeatMeasCheck_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Repeat_Meas_Tooltip"));
        repeatMeasCheck_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Clicks are ignored while the panel is being built or synced, so programmatic
                // setSelected calls do not rerun handleRepeatMeasurement twice.
                if (initializing_ == false) {
                    handleRepeatMeasurement();
                }
            }
        });

        if (!ToolSetupSupport.useSystemFont()) {
            repeatMeasCheck_.setPreferredSize(new Dimension(115, 22));
            repeatMeasCheck_.setBorder(new javax.swing.border.EmptyBorder(-5, 4, -5, 0));
        } else {
            repeatMeasCheck_.setBorder(new javax.swing.border.EmptyBorder(0, 4, 0, 0));
        }

        javax.swing.JLabel numROIsLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Num_ROIs") + ":");

        if (!ToolSetupSupport.useSystemFont()) {
            numROIsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        }

        // Bound by name to the tool's "Number of Steps" port.
        numROIsText_ = new PatchableIntegerTextField(toolInstance_, "Number of Steps");
        numROIsText_.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

        if (!ToolSetupSupport.useSystemFont()) {
            numROIsText_.setFont(BaseSetupPanel.PLAIN_FONT);
        }

        if (!ToolSetupSupport.useSystemFont()) {
            numROIsText_.setPreferredSize(new java.awt.Dimension(40, 18));
        } else {
            numROIsText_.setPreferredSize(new java.awt.Dimension(40, numROIsText_.getPreferredSize().height)); // height is default
        }

        numROIsText_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Num_ROIs_Tooltip"));
        // Enter and focus loss both call setRepeatNumROIs, so leaving the field, even without an
        // edit, writes the count and reruns the tool.
        numROIsText_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                setRepeatNumROIs();
            }
        });

        numROIsText_.addFocusListener(new java.awt.event.FocusListener() {
            public void focusGained(java.awt.event.FocusEvent e) {
            }

            public void focusLost(java.awt.event.FocusEvent e) {
                setRepeatNumROIs();
            }
        });

        stepNumberPanel_ = new JPanel();

        if (enableDebugColors_) {
            stepNumberPanel_.setBackground(Color.WHITE);
        }
        ((java.awt.FlowLayout) stepNumberPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
        stepNumberPanel_.setBorder(new javax.swing.border.EmptyBorder(-5, -5, -5, -5));
        stepNumberPanel_.add(numROIsLabel);
        stepNumberPanel_.add(numROIsText_);

        if (enableDebugColors_) {
            stepRepeatPanel_.setBackground(Color.RED);
        }

        // stepRepeatPanel_ is supplied by the caller and is assumed to use a FlowLayout, since its
        // layout is cast to one below.
        stepRepeatPanel_.setBorder(new javax.swing.border.EmptyBorder(-5, -7, -5, -10));
        ((java.awt.FlowLayout) stepRepeatPanel_.getLayout()).setAlignment(FlowLayout.LEFT);

        if (!ToolSetupSupport.useSystemFont()) {
            stepRepeatPanel_.setPreferredSize(new java.awt.Dimension(400, 36));
        }
        stepRepeatPanel_.add(repeatMeasCheck_);

        initializing_ = false;
    }

    /**
     * Builds the results row: a pass/fail label bound to the "All In Tolerance" port, a fixed
     * spacer, and the length label with its value. scaleFactorText_ is created here but not added
     * to this row; getScaleFactorText hands it to the caller.
     */
    private void initResultsPanel() {
        javax.swing.JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
        passFailLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));

        if (!ToolSetupSupport.useSystemFont()) {
            passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        }

        passFailStatus_ = new PassFailLabel(toolInstance_, "All In Tolerance");

        if (!ToolSetupSupport.useSystemFont()) {
            passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        }

        measLengthLabel_ = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Label"));

        if (!ToolSetupSupport.useSystemFont()) {
            measLengthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        }

        measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
        measLengthText_ = new JLabel("0");

        if (!ToolSetupSupport.useSystemFont()) {
            measLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);
        }
        scaleFactorText_ = new javax.swing.JLabel("0");

        measStatsPanel_ = new JPanel();

        if (enableDebugColors_) {
            measStatsPanel_.setBackground(Color.GREEN);
        }
        ((java.awt.FlowLayout) measStatsPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
        measStatsPanel_.setBorder(new javax.swing.border.EmptyBorder(-5, -3, -5, 0));
        measStatsPanel_.add(passFailLabel);
        measStatsPanel_.add(passFailStatus_);
        measStatsPanel_.add(javax.swing.Box.createHorizontalStrut(35));
        measStatsPanel_.add(measLengthLabel_);
        measStatsPanel_.add(measLengthText_);
    }

}

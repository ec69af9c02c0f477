package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import roieditor.BaseROI;
import roieditor.LineListROI;
import vdcomm.WTPointList;

import vdi.Port1;
import vdi.Tool1;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTPointList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

import vdm.DataType;

// Setup for the multiple point-to-point measurement tool: setup lifecycle, event handling,
// and writing of pairing, distance type, scale factor and tolerance data to tool ports.
public class MultPtPtMeasSetup extends BaseToolSetup {

    static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    private MPPMPassFailPanel passFailPanel_;
    private ArrayList selectedMeasurements_ = new ArrayList<>();
    private boolean initROIs_;
    private boolean pointsTableResized_;
    private boolean initMeasTypeComboRenderer_;

    protected MultPtPtMeasSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);

        setupPanel_ = new MPPMSetupPanel(tool, setupNotifier);
    }

    /**
     * Declares the outputs: a non-list boolean and a line segment list whose per-element states go
     * to "In Tolerance List", plus a success port.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        ToolSetupSupport.ToolOutputPort port = null;

        toolOutput.addPort("All In Tolerance", DataType.kBoolean, false);

        port = toolOutput.addPort("Line Segment List", DataType.kLineSegmentList, true, 4);
        port.setStateListPort("In Tolerance List");

        toolOutput.setHasSuccessPort(true);

        return toolOutput;
    }

    @Override
    void enterToolSetup() {
        // A fresh chunk is filled from the tool before the panels read it, so panel state reflects
        // the stored setup.
        toolSetupChunk_ = new ToolSetupChunk_();

        ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

        boolean isValidImage = isValidImageInPort();
        ((MPPMSetupPanel) setupPanel_).enableRadioButtons(isValidImage);

        // Without a valid input image the ordinals are reset to 0 instead of using the stored
        // ones; measurement type and train length are restored either way.
        if (isValidImage) {
            ((MPPMSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
            ((BaseInfoPanel) this.infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
        } else {
            ((MPPMSetupPanel) setupPanel_).setSetupOrdinal(0);
            ((BaseInfoPanel) this.infoPanel_).setInfoOrdinal(0);
        }

        ((MPPMSetupPanel) setupPanel_).setMeasurementType(((ToolSetupChunk_) toolSetupChunk_).getMeasurementType());

        ((MPPMSetupPanel) setupPanel_).setTrainLength(((ToolSetupChunk_) toolSetupChunk_).getTrainLength());

        // The base entry runs last, after the panel has its restored values.
        super.enterToolSetup();
    }

    @Override
    void exitToolSetup() {
        // The base exit runs first; the panel values are then copied into the chunk, which is
        // written back to the tool last.
        super.exitToolSetup();

        toolSetupChunk_.setSetupOrdinal(((MPPMSetupPanel) setupPanel_).getSetupOrdinal());

        ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) this.infoPanel_).getInfoOrdinal());
        ((ToolSetupChunk_) toolSetupChunk_).setMeasurementType(((MPPMSetupPanel) setupPanel_).getMeasurementType());
        ((ToolSetupChunk_) toolSetupChunk_).setTrainLength(((MPPMSetupPanel) setupPanel_).getTrainLength());

        ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    // Handle setup event; pass it to the base class if not handled here
    @Override
    public void eventOccurred(SetupEvent event) {
        MPPMSetupPanel setupPanel = (MPPMSetupPanel) setupPanel_;
        boolean eventHandled = false;

        switch (event.getType()) {
            // Event type 0 on the point list enables linking. Types 1 and 2 handle patching and
            // unpatching of named inputs, and type 6 is consumed here with no action.
            case 0:
                String patchName = (String) event.getData();

                if (patchName.equals("Point List")) {
                    ((MPPMSetupPanel) this.setupPanel_).pointsPanel_.setLinkingEnabledState(true);
                    eventHandled = true;
                }

                break;

            case 1:
                patchName = (String) event.getData();
                if (patchName.equals("Input Image")) {
                    boolean isValidImage = isValidImageInPort();
                    if (isValidImage) {
                        setupPanel.enableRadioButtons(true);
                    }
                    eventHandled = true;
                } else if (patchName.equals("Point List")) {
                    // On patching the point list linking is disabled; exceptions are swallowed,
                    // leaving eventHandled false so the base class still sees the event.
                    try {
                        ((MPPMSetupPanel) this.setupPanel_).pointListPatched(true);

                        ((MPPMSetupPanel) this.setupPanel_).pointsPanel_.setLinkingEnabledState(!true);
                        eventHandled = true;
                    } catch (Exception ex) {
                    }
                } else if (patchName.equals("Tool Origin")) {
                    try {
                        runTool();
                        eventHandled = true;
                    } catch (Exception ex) {
                    }
                }
                break;

            case 2:
                patchName = (String) event.getData();

                if (patchName.equals("Input Image")) {
                    boolean isValidImage = isValidImageInPort();
                    // Radio buttons are only disabled when the image becomes invalid, and only
                    // enabled on patch when it is valid.
                    if (!isValidImage) {
                        setupPanel.enableRadioButtons(false);
                    }
                    eventHandled = true;
                } else if (patchName.equals("Tool Origin")) {
                    // Unlike the patch case, this runTool call is not wrapped in try, although
                    // runTool catches its own run failure.
                    runTool();
                    eventHandled = true;
                } else if (patchName.equals("Point List")) {
                    try {
                        ((MPPMSetupPanel) this.setupPanel_).pointListPatched(false);

                        eventHandled = true;
                    } catch (Exception ex) {
                    }
                }
                break;

            case 6:
                eventHandled = true;
                break;

            default:
                break;
        }

        // Let base class process event if not handled
        if (!eventHandled) {
            super.eventOccurred(event);
        }
    }

    /**
     * Writes two entries per pair, point1_ then point2_, so the port list is flat and twice the
     * pair count long; e.g. pairs (0,3),(2,5) become 0,3,2,5. Returns false, leaving the port
     * unchanged, when data is null or the property is absent; any exception also yields false.
     */
    boolean writePairingIndexesToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Pairing Indexes";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTIntegerList vtList = new VTIntegerList();
                    for (int i = 0; i < data.size(); i++) {
                        vtList.addListElement(new VTInteger(((Pair) data.get(i)).point1_));
                        vtList.addListElement(new VTInteger(((Pair) data.get(i)).point2_));
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * One distance type per pair, in the same order as the pairing indexes, so entry i describes
     * the pair at positions 2i and 2i+1 of "Pairing Indexes". Null data, an absent property or any
     * exception returns false.
     */
    boolean writeDistanceTypesToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Distance Type List";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTIntegerList vtList = new VTIntegerList();
                    for (int i = 0; i < data.size(); i++) {
                        vtList.addListElement(new VTInteger(((Pair) data.get(i)).measType_));
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * One scale factor per measurement, in data order. An empty vector still writes an empty list
     * and returns true; only null data, an absent property or an exception returns false.
     */
    boolean writeSFListToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Scale Factor List";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtList = new VTRealList();
                    for (int i = 0; i < data.size(); i++) {
                        vtList.addListElement(new VTReal(((Measurement) data.get(i)).scaleFactor_));
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * Each tolerance is built from plus_, minus_ and nominal_ in that argument order. The list
     * keeps data order, so entry i matches entry i of the other per-measurement lists.
     */
    boolean writeToleranceListToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Tolerance List";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTToleranceList vtList = new VTToleranceList();
                    for (int i = 0; i < data.size(); i++) {
                        VTTolerance tol = new VTTolerance(((Measurement) data.get(i)).plus_, ((Measurement) data.get(i)).minus_, ((Measurement) data.get(i)).nominal_);
                        vtList.addListElement(tol);
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    public void reselectROIs(JTable table) {
        int[] selectedRows = table.getSelectedRows();

        // select only the ROIs whose index matches a selected row
        LineListROI lineListROI = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
        if (lineListROI != null) {
            // ROI i corresponds to table row i; an ROI is selected only if its index is among the
            // selected rows, so selecting nothing clears every ROI.
            BaseROI[] rois = lineListROI.getROIs(0);
            for (int i = 0; i < rois.length; i++) {
                boolean found = false;
                for (int j = 0; j < selectedRows.length; j++) {
                    if (i == selectedRows[j]) {
                        found = true;
                        break;
                    }
                }
                rois[i].setSelected(found);
            }
        }

    }

    /**
     * Runs the whole tool, then refreshes the element and the image panel ROIs so they show the
     * new outputs.
     */
    public void runTool() {
        try {
            ((Tool1) toolInstance_).runAll();
        } catch (Exception ex) {
            // An exception whose message contains the localized missing-or-unpatched input text is
            // not shown, since that state is expected while inputs are still being patched. Any
            // other failure is displayed. The refresh and ROI update below run whether or not the
            // run failed.
            if (ex.getMessage().indexOf(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")) == -1) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
        ((Tool1) toolInstance_).refreshElement();
        setupPanel_.imagePanel_.updateROIs();
    }

    // Parses the point index typed into the field. Returns it if it is within the
    // point list range; otherwise shows a range error (once at a time) and keeps the old point.
    public int handlePointEntry(JTextField ptField, int point) {
        Number val;
        int newPoint = point;
        // An empty field returns the previous point without parsing or range checking.
        if (!ptField.getText().isEmpty()) {
            try {
                val = ConsoleUtils.getInstance().formatTextToInteger(Localizer.getString("Setup_Error_Title"),
                        ptField, new Integer(point));

                if (val != null) {
                    // need to check if number is in range of points
                    int numPoints = 0;
                    PropertyReference propRef = toolInstance_.getProperty("Point List");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTPointList vtLevel = (VTPointList) port.getValue();
                        WTPointList wtPointList = (WTPointList) vtLevel.getAsWTBase();
                        numPoints = wtPointList.getList().length;
                    }

                    // Indexes must be below the point count; e.g. with 5 points, 0 to 4 are
                    // accepted and 5 is rejected. If the "Point List" property is absent the count
                    // stays 0, so every entry is rejected.
                    if (val.intValue() < numPoints) {
                        newPoint = val.intValue();
                    } else {
                        // need to disregard the point selection since out of range
                        if (!errorDisplayed_) {
                            errorDisplayed_ = true;
                            DisplayModalMessage message = new DisplayModalMessage(ptField, numberFormatter_.format(point),
                                    Localizer.getString("MPPM_Setup_Points_Range_Error"), Localizer.getString("Setup_Error_Title"));
                            message.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                    }
                }
            } catch (Exception ex) {
                // Parse or port-read failures are reported and the previous point is kept.
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        return newPoint;
    }

    private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());

    private boolean errorDisplayed_;

}

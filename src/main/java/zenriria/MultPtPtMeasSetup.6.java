/*
 * Builds and drives the Pass/Fail card of a multi-point measurement tool setup. The card is a
 * Swing panel that shows the overall in-tolerance status, the selected measurement's distance and
 * scale factor, and tolerance fields, and it keeps a measurement table in step with line-segment
 * ROIs drawn on the image. Selection flows from the image ROIs into the outer list
 * selectedMeasurements_, then into the table rows and the text fields through handleROISelection,
 * getDistance and getScaleFactorList. Port values are fetched from the tool instance by property
 * name and unwrapped into plain arrays. Entering the card hides the active port ROIs, reads
 * inputs, enables selection and redraws; exiting undoes the pass/fail state and the selection
 * mode.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.NotGettableException;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import roieditor.BaseROI;
import roieditor.LineListROI;
import roieditor.ListROI;
import vdcomm.WTBooleanList;
import vdcomm.WTRealList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTBooleanList;
import vdi.VTRealList;

public class MultPtPtMeasSetup extends BaseToolSetup {
    /**
     * Holds Integer indexes of the selected line-segment ROIs; the same numbers are used as
     * measurement table row indexes. It is a raw list, so every read casts back to Integer.
     */
    private ArrayList selectedMeasurements_ = new ArrayList();
    /**
     * When true, handleROISelection returns without doing anything; in this code it is only read.
     */
    private boolean initROIs_ = false;

    /**
     * Cleared as soon as enterCardPanel acts on it, so a set flag triggers exactly one deferred
     * table resize.
     */
    private boolean pointsTableResized_ = false;

    /**
     * custom panel class for MultPtPtMeas Setup card 'Pass Fail'
     */
    public class MPPMPassFailPanel extends JPanel implements iToolSetupCard {

        private MPPMSetupPanel setupPanel_;
        /**
         * Bound to the "All In Tolerance" port and refreshed on each input read and image change.
         */
        PassFailLabel passFailStatus_;
        private JLabel measLengthText_;
        JTextField enterTrainDistanceText_;
        private JLabel scaleFactorText_;
        private JButton trainButton_, resetScaleFactorButton_;
        private MeasurementTable measTable_;

        /**
         * Starts at 0 and is reset to 0 whenever the "Distance List" port is found, so an empty
         * list yields 0.
         */
        private double selectedDistance_ = 0;
        /**
         * Starts at 1 and is reset to 1 whenever the "Scale Factor List" port is found, so an
         * empty list leaves a factor of one.
         */
        private double selectedSF_ = 1;
        /**
         * Raised for the body of handleROISelection and lowered at its end.
         */
        private boolean selectingROIs_;
        private ToleranceFields tolerancePanel_;
        /**
         * When true, handleROISelection skips scrolling the table to the last selected row.
         */
        private boolean selectingMeas_;

        /*
         * (non-Javadoc)
         * 
         * @see zenriria.iToolSetupCard#enterCardPanel()
         */
        public void enterCardPanel() {
            BaseImagePanel.PortROI portROI = null;
            // Hides every active port ROI first; updateROIs then shows again only the ones this
            // card uses.
            for (int i = 0; i < this.setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = (BaseImagePanel.PortROI) this.setupPanel_.imagePanel_.activeROIPorts_
                        .get(i);
                portROI.setVisible(false);
            }
            this.setupPanel_.setROIPassFailState(true);
            // Inputs are read before selection is enabled and ROIs are redrawn, so the labels and
            // tolerance fields hold port values before handleROISelection overwrites them for the
            // current selection.
            this.readToolInputs();
            this.setSelectableMeasurements(true);
            updateROIs();
            if (pointsTableResized_ && !this.setupPanel_.initializing_) {
                pointsTableResized_ = false;
                // The outer invokeLater sizes the table after pending layout events; the inner one
                // hides and shows the table to force a relayout and then sizes it once more.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        MPPMPassFailPanel.this.setTableSize();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                MPPMPassFailPanel.this.measTable_.setVisible(false);
                                MPPMPassFailPanel.this.measTable_.setVisible(true);
                                MPPMPassFailPanel.this.setTableSize();
                            }
                        });
                    }
                });
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see zenriria.iToolSetupCard#exitCardPanel()
         */
        public void exitCardPanel() {
            this.setupPanel_.setROIPassFailState(false);
            this.setSelectableMeasurements(false);
        }

        /**
         * Shows the tool origin per the panel setting, the point list as read-only, and the line
         * segments with both state colors. It then re-applies selectedMeasurements_ to the ROI
         * flags and lets handleROISelection mirror them into the table and fields.
         */
        public void updateROIs() {
            BaseImagePanel.PortROI portROI = null;
            portROI = this.setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null) portROI.setVisible(this.setupPanel_.showToolOriginValue());
            portROI = this.setupPanel_.imagePanel_.getPortROI("Point List");
            if (portROI != null) {
                portROI.setVisible(true);
                portROI.setEditable(false);
            }
            portROI = this.setupPanel_.imagePanel_.getPortROI("Line Segment List");
            if (portROI != null) portROI.setVisible(true);
            LineListROI listROI = (LineListROI) this.setupPanel_.imagePanel_
                    .getBaseROI("Line Segment List");
            if (listROI != null) {
                listROI.setArrowVisible(false);
                listROI.setTrueStateVisible(true);
                listROI.setFalseStateVisible(true);

                Color falseStateColor = listROI.getFalseStateColor();
                // Compares the color by reference with the constant, not by value.
                if (falseStateColor == MPPMSetupPanel.DISPLAY_VALUE_FAIL_COLOR) {
                    // update the statelist based on the contents of the
                    // In Tolerance List
                    try {
                        String listPortName = "In Tolerance List";
                        PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1) listPortRef.getProperty();
                        VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                        WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList
                                .getAsWTBase();
                        boolean[] tolList = wtBooleanList.getList();
                        boolean[] states;
                        states = listROI.getStateList();
                        // Per-line states are replaced only when the counts match; with 3
                        // tolerance flags and 4 lines, the existing state list is kept.
                        if (tolList.length == listROI.getLineList().length()) {
                            states = tolList; // only when the lengths are the
                                                // same
                        }
                        listROI.setStateList(states);
                    } catch (NotGettableException ex) {
                        // Logs under the CCMSetup logger name rather than this class.
                        Logger.getLogger(CCMSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                BaseROI[] rois = listROI.getROIs(0);
                // During initialization with nothing selected and at least one ROI, the first
                // segment is preselected.
                if (this.setupPanel_.initializing_ && selectedMeasurements_.size() == 0
                        && rois.length > 0) selectedMeasurements_.add(new Integer(0));
                // For each ROI, scans the selected indexes; with selection [2] and 4 ROIs, only
                // rois[2] ends up selected and the rest are cleared.
                for (int i = 0; i < rois.length; i++) {
                    boolean found = false;
                    for (int s = 0; s < selectedMeasurements_.size(); s++) {
                        int sel = ((Integer) selectedMeasurements_.get(s)).intValue();
                        if (sel == i) {
                            rois[i].setSelected(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) rois[i].setSelected(false);
                }
                // Re-derives the selection list from the ROI flags just set, which also syncs the
                // table.
                handleROISelection();
            }
        }

        /**
         * True makes the line list the editor's active list ROI and lets its segments be picked;
         * false clears the active list ROI and blocks picking.
         */
        private void setSelectableMeasurements(boolean selectable) {
            BaseImagePanel.PortROI portROI = this.setupPanel_.imagePanel_
                    .getPortROI("Line Segment List");
            if (portROI != null) {
                if (selectable) {
                    this.setupPanel_.imagePanel_.roiEditor_
                            .setActiveListROI((LineListROI) portROI.getROI());
                    ((ListROI) portROI.getROI()).setSelectable(true);
                }
                else {
                    this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                    ((ListROI) portROI.getROI()).setSelectable(false);
                }
            }
        }

        /**
         * With one selection the index comes from the list; with several it is lastSelectedIndex;
         * with none it is -1 and nothing is read. For example, index 5 against a 3-element list
         * falls back to list[0]. Any exception, including a failed cast, is shown as an error
         * message.
         */
        private void getDistance(int lastSelectedIndex) {
            int distanceIndex = -1;
            if (selectedMeasurements_.size() == 1)
                distanceIndex = ((Integer) selectedMeasurements_.get(0)).intValue();
            else if (selectedMeasurements_.size() > 1)
                distanceIndex = lastSelectedIndex;

            if (distanceIndex >= 0) {
                try {
                    String portName = "Distance List";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtDist = (VTRealList) port.getValue();
                        WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
                        double[] list = wtDist.getList();
                        this.selectedDistance_ = 0;
                        if (list.length > 0) {
                            if (distanceIndex < list.length)
                                this.selectedDistance_ = list[distanceIndex];
                            else
                                this.selectedDistance_ = list[0];
                        }
                        // The label is updated even for an empty list, where it shows the
                        // formatted 0.
                        this.measLengthText_.setText(setupPanel_
                                .formatReal(this.selectedDistance_));
                        this.measLengthText_.setEnabled(true);
                        // Marks the label as patched when the port is connected.
                        setupPanel_.updatePatchedState(this.measLengthText_, port.isPatched());
                    }
                    // Uses the same index as the distance, so both values describe the same
                    // measurement.
                    portName = "Scale Factor List";
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtSF = (VTRealList) port.getValue();
                        WTRealList wtSF = (WTRealList) vtSF.getAsWTBase();
                        double[] list = wtSF.getList();
                        this.selectedSF_ = 1;
                        if (list.length > 0) {
                            if (distanceIndex < list.length)
                                this.selectedSF_ = list[distanceIndex];
                            else
                                this.selectedSF_ = list[0];
                        }

                    }
                }
                catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Acts only on setup ordinal 2 and when initROIs_ is false. It rebuilds
         * selectedMeasurements_ from the ROI flags, copies it into the table selection, then fills
         * the tolerance, distance and scale-factor displays.
         */
        private void handleROISelection() {
            // setup ordinal 2 is the pass/fail card
            if (this.setupPanel_.getSetupOrdinal() == 2 && !initROIs_) {
                selectingROIs_ = true;
                LineListROI listROI = (LineListROI) this.setupPanel_.imagePanel_
                        .getBaseROI("Line Segment List");
                if (listROI != null) {
                    BaseROI[] rois = listROI.getROIs(0);
                    selectedMeasurements_.clear();
                    boolean lastIndexSelectableAgain = false;
                    // The lead row is captured before clearSelection, which would otherwise
                    // discard it.
                    int lastSelectedIndex = measTable_.getSelectionModel().getLeadSelectionIndex();
                    for (int i = 0; i < rois.length; i++) {
                        if (rois[i].isSelected()) {
                            selectedMeasurements_.add(new Integer(i));
                            // Records whether the previous lead row is still among the selected
                            // ROIs.
                            if (lastSelectedIndex == i) lastIndexSelectableAgain = true;
                        }
                    }
                    measTable_.clearSelection();
                    // Stays -1 when nothing is selected, which suppresses the scroll below.
                    Integer lastIndex = -1;
                    for (int i = 0; i < selectedMeasurements_.size(); i++) {
                        lastIndex = ((Integer) selectedMeasurements_.get(i));
                        // An index past the table's rows maps to row 0 so the selection interval
                        // stays in range; with 5 ROIs and 3 rows, index 4 selects row 0.
                        if (lastIndex.intValue() >= measTable_.getRowCount()) lastIndex = 0;
                        measTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
                    }
                    // If the old lead row is no longer selected, the last index added becomes the
                    // one whose distance is shown.
                    if (!lastIndexSelectableAgain) lastSelectedIndex = lastIndex;

                    if (!selectingMeas_ && lastIndex >= 0)
                        measTable_.scrollRectToVisible(measTable_.getCellRect(lastIndex, 0, true));
                    // With several selections there is no single tolerance or scale factor, so
                    // those fields are blanked while the distance still follows the lead row.
                    if (selectedMeasurements_.size() > 1) {
                        tolerancePanel_.enterMinusText_.setText("");
                        tolerancePanel_.enterNominalText_.setText("");
                        tolerancePanel_.enterPlusText_.setText("");
                        this.scaleFactorText_.setText("");
                        getDistance(lastSelectedIndex);
                    }
                    else if (measTable_.getSelectedRow() >= 0) {
                        // With a single selected row, the tolerance fields are filled from that
                        // row's measurement in the table model.
                        Measurement meas = ((MeasurementTableModel) measTable_.getModel())
                                .getMeasurement(measTable_.getSelectedRow());
                        tolerancePanel_.enterMinusText_.setText(setupPanel_
                                .formatReal(meas.minus_));
                        tolerancePanel_.enterNominalText_.setText(setupPanel_
                                .formatReal(meas.nominal_));
                        tolerancePanel_.enterPlusText_.setText(setupPanel_.formatReal(meas.plus_));
                        getDistance(lastSelectedIndex);
                        // Updates the scale-factor label; it only acts when exactly one
                        // measurement is selected.
                        getScaleFactorList();
                    }
                }
                selectingROIs_ = false;
            }
        }

        public void imageChanged() {
        }

        /**
         * Reselects ROIs, refreshes distances and status, and repaints; updateROIs still runs
         * after a refresh error, which is only displayed.
         */
        public void imageChanged(int toolExecutionState) {
            reselectROIs(measTable_);
            try {
                measTable_.refreshDistances();
                this.passFailStatus_.refresh();
                measTable_.repaint();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            updateROIs();
        }

        /**
         * Only the status label receives the instance; the other reads here go through the outer
         * toolInstance_.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            this.passFailStatus_.setToolInstance(toolInstance);
        }

        /**
         * Refreshes status and table, then reads the scale factor and distance; getDistance(-1)
         * updates the distance only when exactly one measurement is selected. It enables the train
         * and tolerance controls and reflects whether their ports are patched.
         */
        private void readToolInputs() {
            try {
                this.passFailStatus_.refresh();
                this.measTable_.refresh();
                getScaleFactorList();
                getDistance(-1);
                PropertyReference propRef = toolInstance_.getProperty("Scale Factor List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    this.enterTrainDistanceText_.setEnabled(true);
                    setupPanel_.updatePatchedState(this.enterTrainDistanceText_, port.isPatched());
                    // Training and resetting are disabled when the scale-factor port is patched.
                    this.trainButton_.setEnabled(!port.isPatched());
                    this.resetScaleFactorButton_.setEnabled(!port.isPatched());
                }

                propRef = toolInstance_.getProperty("Tolerance List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    this.tolerancePanel_.enterMinusText_.setEnabled(true);
                    this.tolerancePanel_.enterNominalText_.setEnabled(true);
                    this.tolerancePanel_.enterPlusText_.setEnabled(true);
                    setupPanel_.updatePatchedState(this.tolerancePanel_.enterMinusText_, port
                            .isPatched());
                    setupPanel_.updatePatchedState(this.tolerancePanel_.enterNominalText_, port
                            .isPatched());
                    setupPanel_.updatePatchedState(this.tolerancePanel_.enterPlusText_, port
                            .isPatched());
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        private void readToolOutputs() {
        }

        /**
         * Returns unless exactly one measurement is selected. An out-of-range index falls back to
         * element 0, and a null or empty list shows a factor of 1.
         */
        private void getScaleFactorList() {
            int sfIndex = 0;
            if (selectedMeasurements_.size() == 1)
                sfIndex = ((Integer) selectedMeasurements_.get(0)).intValue();
            else
                return;
            try {
                String portName = "Scale Factor List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtDist = (VTRealList) port.getValue();
                    WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
                    double[] list = wtDist.getList();
                    double sf = 1;
                    if (list != null && list.length > 0) {
                        if (sfIndex >= list.length) sfIndex = 0;
                        sf = list[sfIndex];
                    }
                    scaleFactorText_.setText(setupPanel_.formatReal(sf));
                    scaleFactorText_.setEnabled(true);
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Panels are added in display order: status, scale factor, tolerances, measurements. The
         * vertical layout is set after adding, with zero vertical gap unless the system font is
         * used.
         */
        private void createPanels(Runnable1 toolInstance) {

            JPanel passFailStatusPanel = createPassFailStatusPanel(toolInstance);
            JPanel scaleFactorPanel = createScaleFactorPanel(toolInstance);

            tolerancePanel_ = new ToleranceFields(toolInstance);

            JPanel measurementsPanel = createMeasurementsPanel(toolInstance);

            this.add(passFailStatusPanel);
            this.add(scaleFactorPanel);
            this.add(tolerancePanel_);

            this.add(measurementsPanel);
            // Negative insets pull the content outward to tighten the card's margins.
            this.setBorder(new EmptyBorder(-5, -2, -5, 5));
            this.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            if (!ToolSetupSupport.useSystemFont())
                ((VerticalFlowLayout) this.getLayout()).setVgap(0);

        }

        /**
         * Lays out one row: the Pass/Fail label, the status label, a 35-pixel strut, and the
         * length label and value. It also assigns passFailStatus_ and measLengthText_, which later
         * reads depend on, so it must run before readToolInputs or getDistance.
         */
        private JPanel createPassFailStatusPanel(Runnable1 toolInstance) {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            passFailLabel.setToolTipText(Localizer.getString("MPPM_Setup_Pass_Fail_Status_Tooltip"));
            this.passFailStatus_ = new PassFailLabel(toolInstance, "All In Tolerance");
            this.passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) this.passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

            JLabel measLengthLabel = new JLabel(Localizer
                    .getString("MPPM_Setup_Selected_Meas_Length_Label")
                    + ":");
            measLengthLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) measLengthLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            measLengthLabel.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Length_Tooltip"));
            this.measLengthText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont()) this.measLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);

            JPanel measStatsPanel = new JPanel();
            ((FlowLayout) measStatsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            measStatsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            measStatsPanel.add(passFailLabel);
            measStatsPanel.add(this.passFailStatus_);
            measStatsPanel.add(Box.createHorizontalStrut(35));
            measStatsPanel.add(measLengthLabel);
            measStatsPanel.add(this.measLengthText_);

            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(measStatsPanel);
            passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));
            return passFailPanel;
        }

    }

}

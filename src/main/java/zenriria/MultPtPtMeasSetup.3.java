/*
 * Builds the point-list and pairing part of a setup card for a tool that measures between pairs of
 * points, and keeps the image ROIs, the table of pairs and the two pair index fields in step. The
 * inner panel reads the tool's "Point List", "Distance Type List", "Pairing Indexes" and "Tool
 * Origin" ports through toolInstance_ and disables list editing when those ports are patched. ROI
 * selection in the image and row selection in the pair table meet in the shared
 * selectedMeasurements_ list. The selectingROIs_ and selectingPair_ flags mark changes the panel
 * makes itself. Clicks on points of the point-list ROI are written into whichever index field has
 * focus.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.SelectedEvent;
import common.SelectedEventListener;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.LineListROI;
import roieditor.ListROI;
import roieditor.PolypointROI;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTOrigin;
import vdi.VTPointList;
import vdi.VTPortAddress;

/**
 * Setup card for the multi point-to-point measurement tool; its state is shared with the inner
 * points panel, which reads and rewrites selectedMeasurements_ and checks initROIs_.
 */
public class MultPtPtMeasSetup extends BaseToolSetup
{
    /**
     * Formats point indexes for the index text fields using the default locale, so grouping
     * separators can appear for large indexes, e.g. 1234 may show as "1,234" in an English locale.
     */
    private NumberFormat      numberFormatter_            = NumberFormat.getNumberInstance(Locale.getDefault());
    /** Selected measurement indexes */
    private ArrayList         selectedMeasurements_       = new ArrayList();
    /** Flag indicating whether ROIs are being ininialized */
    private boolean           initROIs_;

    /**
     * Card holding the point-list link and the pairing editor. updateROIs pushes
     * selectedMeasurements_ into ROI selection flags, and handleROISelection reads those flags
     * back into the list and into the pair table.
     */
    public class MPPMPointsPanel extends JPanel implements iToolSetupCard
    {
        private MPPMSetupPanel           setupPanel_;    // This reference allows to access all public Setup panels in the context of this panel too.
        // -- Point data --
        private LinkPanel                linkPanel_;
        // -- Pairs data --
        private PatchablePairingTypeGroup    pairingTypeGroup_;
        /**
         * Receives the first pair index, either typed or taken from a clicked point while this
         * field has focus.
         */
        private JTextField               point1Text_             = new JTextField();
        /**
         * Receives the second pair index, either typed or taken from a clicked point while this
         * field has focus.
         */
        private JTextField               point2Text_             = new JTextField();
        /**
         * Measurement type choice; readToolInputs hands it to updatePatchedStateCombo together
         * with measTypeComboItems_.
         */
        private JComboBox                measTypeCombo_          = new JComboBox();
        private PointTable               pointTable_;
        private JButton                  deleteButton_           = new JButton(Localizer.getString("Delete"));
        private JButton                  appendButton_           = new JButton(Localizer.getString("Append"));
        private JButton                  insertBeforeButton_     = new JButton(Localizer.getString("Insert_Before"));
        private JPanel                   buttonPanel_;
        /**
         * Keeps the point-list selection listener from being registered more than once across
         * repeated updateROIs calls.
         */
        private boolean                  selectedListenerAdded_;
        /**
         * Last first-point index set by a point click or by the default pairing in
         * handleROISelection.
         */
        private int                      point1_                 = 0;
        /**
         * Last second-point index; handleROISelection defaults it to 1 when nothing is selected
         * under pairing type index 1.
         */
        private int                      point2_                 = 0;
        private JPanel                   pairsPanel_;
        /** Flag indicating that ROIs are being selected internally */
        private boolean                  selectingROIs_;
        /** Flag indicating that a pair (table row) is being selected internally */
        private boolean                  selectingPair_;
        /**
         * Item list passed to updatePatchedStateCombo so the combo can be rebuilt for the patched
         * or unpatched state.
         */
        private String[]                 measTypeComboItems_;
        /** Flag indicating that a input list is patched, so the rest of the lists are also patched */
        private boolean                  listsPatched_;

        /** This method is used to sync ROIs with table cells selection. */
        public void updateROIs()
        {
            // Reused for the three port ROI lookups below.
            BaseImagePanel.PortROI portROI = null;

            // Tool origin marker is shown only when showToolOriginValue reports that an origin
            // should be displayed.
            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(setupPanel_.showToolOriginValue());
            }

            // Segment overlay is shown only if the point list port holds at least one point.
            portROI = setupPanel_.imagePanel_.getPortROI("Line Segment List");
            if (portROI != null)
            {
                portROI.setVisible(isPointListData());
            }

            // -- Only selected line segments are painted --
            LineListROI roi = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            // Null when the image panel has no segment list ROI; then no selection sync happens at
            // all.
            if (roi != null)
            {
                roi.setArrowVisible(false);
                // Child ROIs are indexed in the same order as measurement indexes, so index i here
                // matches index i in selectedMeasurements_.
                BaseROI[] rois = roi.getROIs(0);
                // automatically select the first point when entering the MPPM
                if (setupPanel_.initializing_ == true && selectedMeasurements_.size() == 0 && rois.length > 0)
                {
                    // On first entry with nothing selected, measurement 0 is chosen; e.g. with
                    // three segments the list becomes [0] and only the first segment is
                    // highlighted.
                    selectedMeasurements_.add(new Integer(0));
                }
                // Each child ROI is selected exactly when its index appears in
                // selectedMeasurements_; with selection [2] and four segments, only rois[2] ends
                // selected. Indexes past the last ROI match nothing.
                for (int i = 0; i < rois.length; i++)
                {
                    boolean found = false;
                    for (int s = 0; s < selectedMeasurements_.size(); s++)
                    {
                        int sel = ((Integer)selectedMeasurements_.get(s)).intValue();
                        if (sel == i)
                        {
                            rois[i].setSelected(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                    {
                        rois[i].setSelected(false);
                    }
                }
                // Reads the flags just set back into selectedMeasurements_, which drops any index
                // that no longer has a ROI, and refreshes the pair table.
                handleROISelection();
            }

            // -- Prepare Point List ROI and PortROI --
            portROI = setupPanel_.imagePanel_.getPortROI("Point List");
            // Point List overlay becomes selectable only when it has data; otherwise the else
            // branch hides it.
            if (portROI != null && isPointListData())
            {
                portROI.setVisible(true);
                portROI.setToolTipText("%vertex%");
                PolypointROI ptroi = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Point List");
                if (ptroi != null)
                {
                    ptroi.setSelectable(true);
                    // The flag is set right after registering, so later calls reuse the single
                    // listener.
                    if (!selectedListenerAdded_)
                    {
                        ptroi.addSelectedEventListener(new SelectedEventListener()
                        {
                            public void selected(SelectedEvent e)
                            {
                                // Saves the editor's active ROI because clicking a point would
                                // otherwise leave the point list as the active ROI; it is restored
                                // at the end.
                                BaseROI activeROI = setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                                PolypointROI selectedROI = (PolypointROI)e.getSource();
                                // -- Change highlighted point --
                                selectedROI.hide();
                                selectedROI.highlightSelectedPoint();
                                selectedROI.show();
                                // -- Process point selection --
                                processPointSelection(selectedROI.getSelectedPoint());
                                // Clears the point list's own selected state so the click acts as
                                // a pick, not a lasting selection.
                                selectedROI.setSelected(false);
                                setupPanel_.imagePanel_.getROIEditor().setActiveROI(activeROI);
                            }
                        });
                        selectedListenerAdded_ = true;
                    }
                }
            }
            else if (portROI != null)
            {
                // Hide View Port ROI
                portROI.setVisible(false);
            }
        }

        /**
         * This method is used to check if tool origin value needs to be
         * restored
         */
        private void updateToolOrigin()
        {
            // Set when the tool origin differs from the expected one and the user should be asked
            // to restore it.
            boolean showOriginPrompt = false;
            // Distinguishes the live-image case (reset to zero) from the patched-tool case
            // (re-patch to the source origin).
            boolean setZeroOrigin = false;
            // Filled only when the source tool has a readable origin; the re-patch branch depends
            // on it.
            Port1 sourceOriginPort = null;

            // Any failure reading the ports, including an unpatched input with no patch source, is
            // reported through displayErrorMessage.
            try
            {
                String propName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(propName);
                Port1 originPort = (Port1)originPropRef.getProperty();

                // -- Prepare Point Lists Ports --
                PropertyReference pointPropRef = toolInstance_.getProperty("Point List");
                Port1 pointPort = (Port1)pointPropRef.getProperty();

                // -- Check if coordinates are equal to Tool Origin, if not
                // ask user if Source Origin should be restored --
                if (pointPort.isPatched())
                {
                    // -- Input patch is other than live image --
                    if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
                    {
                        // The patch source element is treated as a VTPortAddress, which gives the
                        // upstream tool's port and through it the upstream tool instance.
                        Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
                        // -- Do not consider source if it does not contains Tool Origin property --
                        Runnable1 sourceToolInstance = sourceToolPort.getRunnable();
                        // An upstream tool without a "Tool Origin" property throws here; the
                        // exception is swallowed and no prompt is shown.
                        try
                        {
                            PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
                            sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
                            VTOrigin vtSourceOrigin = (VTOrigin)sourceOriginPort.getValue();
                            WTOrigin wtSourceOrigin = vtSourceOrigin.getAsWTOrigin();
                            VTOrigin vtToolOrigin = (VTOrigin)originPort.getValue();
                            WTOrigin wtToolOrigin = vtToolOrigin.getAsWTOrigin();
                            // Origins are compared as WTOrigin values, so a prompt appears only
                            // when position or angle actually differ.
                            if (!wtSourceOrigin.equals(wtToolOrigin))
                            {
                                showOriginPrompt = true;
                            }
                        }
                        catch (Exception e)
                        {
                            // Property does not exists, do nothing...
                        }
                    }
                    // -- Input patch is live image --
                    else
                    {
                        // For a live-image input, an origin that showToolOriginValue reports as
                        // shown counts as non-zero and triggers the reset prompt.
                        boolean isNotZero = setupPanel_.showToolOriginValue();
                        if (isNotZero)
                        {
                            showOriginPrompt = true;
                            setZeroOrigin = true;
                        }
                    }
                }

                // -- Display restore dialog if needed --
                if (showOriginPrompt)
                {
                    String msg = Localizer.getString("MPPM_Setup_Tool_Origin_Prompt");
                    // Nothing changes unless the user answers Yes.
                    int confirm = JOptionPane.showConfirmDialog(this, msg, Localizer.getString("Setup_Error_Title"), JOptionPane.YES_NO_OPTION);
                    if (confirm == JOptionPane.YES_OPTION)
                    {
                        if (setZeroOrigin)
                        {
                            // Resets to position (0,0) with angle 0 and unpatches, so the origin
                            // no longer follows any upstream port.
                            WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
                            VTOrigin vtValue = new VTOrigin(wtOrigin);
                            originPort.setValue(vtValue);
                            originPort.setPatchSource(null);
                        }
                        else
                        {
                            // Patches this tool's origin to the upstream tool's origin port, so
                            // the two stay equal afterwards.
                            Port1.Reference sourcePortReference = (Port1.Reference)sourceOriginPort.getReference();
                            originPort.setPatchSource(sourcePortReference);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * This method is associated with each ROI selection through pulldown
         * menu.
         * 
         * @param pointSelected
         *            index of the point selected by the user
         */
        private void processPointSelection(int pointSelected)
        {
            // Select appropriate text field
            if (point1Text_.hasFocus())
            {
                // Only the focused field is written; if neither field has focus the click changes
                // nothing. Index 3 is shown as "3" and stored in point1_.
                point1Text_.setText(numberFormatter_.format(pointSelected));
                point1_ = pointSelected;
            }
            else if (point2Text_.hasFocus())
            {
                // Same rule as above, for the second index field.
                point2Text_.setText(numberFormatter_.format(pointSelected));
                point2_ = pointSelected;
            }
        }

        /**
         * No-argument variant does nothing; the work is in the overload that takes the execution
         * state.
         */
        public void imageChanged()
        {}

        /** Setup panels housekeeping */
        public void imageChanged(int toolExecutionState)
        {
            // Both flags are raised while reselectROIs runs, so selection handlers that check them
            // can tell the change is internal and skip reacting to it.
            selectingROIs_ = true;
            selectingPair_ = true;
            reselectROIs(pointTable_);
            selectingROIs_ = false;
            selectingPair_ = false;

            // -- Refresh measurement list --
            try
            {
                // Point list state and pairing type group are refreshed before updateROIs, so ROI
                // visibility reflects the new data.
                pointListExists(isPointListData());
                pairingTypeGroup_.refresh();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            // Runs last so overlays and selection match the refreshed lists.
            updateROIs();
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            // The outer card and the link panel must point to the same tool, so both are updated
            // together.
            toolInstance_ = toolInstance;
            linkPanel_.setToolInstance(toolInstance);
        }

        /**
         * This method is used for reading and setting tool inputs.
         */
        private void readToolInputs()
        {
            // Any failure while reading ports is reported and leaves the controls in whatever
            // state they reached.
            try
            {
                // -- Refresh input ports data --
                linkPanel_.refresh();
                // Tells the panel whether the point list holds data before the pairing group
                // refreshes.
                pointListExists(isPointListData());
                pairingTypeGroup_.refresh();

                // -- Load data into measurement type store --
                PropertyReference propRef = toolInstance_.getProperty("Distance Type List");
                if (propRef != null)
                {
                    // initializing_ is raised only around the combo update and lowered again at
                    // the end of this block.
                    setupPanel_.initializing_ = true;
                    Port1 port = (Port1)propRef.getProperty();
                    // -- Save Item Combo status accordingly with the port patch state --
                    setupPanel_.updatePatchedStateCombo(measTypeCombo_, port.isPatched(), setupPanel_.measurementType_, measTypeComboItems_);
                    // Records whether the type list is patched; the pairing block below can only
                    // turn this from false to true.
                    listsPatched_ = port.isPatched();
                    // A patched type list makes the pair table read-only, so all three edit
                    // buttons follow the patch state.
                    appendButton_.setEnabled(!port.isPatched());
                    insertBeforeButton_.setEnabled(!port.isPatched());
                    deleteButton_.setEnabled(!port.isPatched());
                    setupPanel_.initializing_ = false;
                }

                // -- Load data into Pairing Indexes --
                propRef = toolInstance_.getProperty("Pairing Indexes");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();

                    // Both fields are enabled first so that updatePatchedState alone decides their
                    // final state.
                    point1Text_.setEnabled(true);
                    point2Text_.setEnabled(true);

                    // -- Save text field status accordingly with the port patch state --
                    setupPanel_.updatePatchedState(point1Text_, port.isPatched());
                    setupPanel_.updatePatchedState(point2Text_, port.isPatched());

                    // If either list is patched, editing stays disabled; e.g. type list unpatched
                    // and pairing indexes patched gives listsPatched_ true and all three buttons
                    // disabled.
                    if (!listsPatched_)
                    {
                        listsPatched_ = port.isPatched();
                    }
                    appendButton_.setEnabled(!listsPatched_);
                    insertBeforeButton_.setEnabled(!listsPatched_);
                    deleteButton_.setEnabled(!listsPatched_);
                }
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Returns false when the point list value is null, empty or unreadable; a missing property
         * reference leaves the result true.
         */
        private boolean isPointListData()
        {
            boolean dataExists = true;
            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Point List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();

                    if (vtList.isNull() || vtList.getListCount() == 0)
                    {
                        dataExists = false;
                    }
                }
            }
            catch (Exception e)
            {
                dataExists = false;
            }
            return dataExists;
        }

        /**
         * Makes the segment list the editor's active list ROI and lets its segments be clicked, or
         * clears the active list ROI and locks it.
         */
        private void setSelectableMeasurements(boolean selectable)
        {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Line Segment List");
            if (portROI != null)
            {
                if (selectable)
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((LineListROI)portROI.getROI());
                    ((ListROI)portROI.getROI()).setSelectable(true);
                }
                else
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                    ((ListROI)portROI.getROI()).setSelectable(false);
                }
            }
        }

        private void handleROISelection()
        {
            // Runs only on setup ordinal 1 and not while ROIs are being initialized, so ROI flags
            // are not read back during setup.
            if (setupPanel_.getSetupOrdinal() == 1 && !initROIs_)
            {
                // Syncronize ROIs and selected points in the list ROI
                selectingROIs_ = true;
                // Tracks the last table row selected, used below for scrolling and for the
                // validity check.
                Integer lastIndex;
                LineListROI listROI = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
                if (listROI != null)
                {
                    BaseROI[] rois = listROI.getROIs(0);
                    // The list is rebuilt from the ROI flags, so the image is the source of truth
                    // here.
                    selectedMeasurements_.clear();
                    for (int i = 0; i < rois.length; i++)
                    {
                        if (rois[i].isSelected())
                        {
                            selectedMeasurements_.add(new Integer(i));
                        }
                    }
                    // -- Refresh Pair table --
                    if (isPointListData())
                    {
                        // Table selection is rebuilt from scratch to match selectedMeasurements_.
                        pointTable_.clearSelection();
                        // Starts at -1 so that with no selection the scroll step below is skipped.
                        lastIndex = -1;
                        for (int i = 0; i < selectedMeasurements_.size(); i++)
                        {
                            lastIndex = (Integer)selectedMeasurements_.get(i);
                            // An index past the last row is mapped to row 0; e.g. index 5 with
                            // three rows selects row 0.
                            if (lastIndex.intValue() >= pointTable_.getRowCount())
                            {
                                lastIndex = 0;
                            }
                            // Guards against adding a selection interval to an empty table.
                            if (pointTable_.getRowCount() > 0)
                            {
                                pointTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
                            }
                        }
                        // Scrolling is skipped when the selection came from the table itself,
                        // since that row is already in view.
                        if (!selectingPair_ && lastIndex.intValue() >= 0 && pointTable_.getRowCount() > 0)
                        {
                            pointTable_.scrollRectToVisible(pointTable_.getCellRect(lastIndex, 0, true));
                        }

                        // With several measurements selected, no single pair applies, so both
                        // index fields are cleared.
                        if (selectedMeasurements_.size() > 1)
                        {
                            // Association among selected measurements and
                            // pairing indexes undefined
                            point1Text_.setText("");
                            point2Text_.setText("");
                        }
                        else if (pointTable_.getSelectedRow() >= 0)
                        {
                            // -- Display pair index corresponding to the selected pair table --
                            Pair pair = ((PointTableModel)pointTable_.getModel()).getPair(pointTable_.getSelectedRow());
                            point1Text_.setText(setupPanel_.formatReal(pair.point1_));
                            point2Text_.setText(setupPanel_.formatReal(pair.point2_));
                        }
                        else if (selectedMeasurements_.size() == 0 && pairingTypeGroup_.getSelectedIndex() == 1)
                        {
                            point1_ = 0;
                            point2_ = 1;
                            point1Text_.setText(setupPanel_.formatReal(point1_));
                            point2Text_.setText(setupPanel_.formatReal(point2_));
                        }
                    }
                }
                // Cleared on every path through this block, including when the segment list ROI is
                // missing.
                selectingROIs_ = false;
            }
        }

        private void createPanels(Runnable1 tool, SetupNotifier setupNotifier)
        {
            // The points panel is built first, then the pairs panel, which also creates
            // pairingTypeGroup_ and buttonPanel_.
            JPanel pointsPanel = createPointsPanel(tool, setupNotifier);
            pairsPanel_ = createPairsPanel(tool);

            // -- Add sub-panels to MPPM Points panel --
            this.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));
            // Without the system font, a vertical gap of -2 packs the two sub-panels closer
            // together.
            if (!ToolSetupSupport.useSystemFont())
            {
                ((VerticalFlowLayout)this.getLayout()).setVgap(-2);
            }
            // Negative insets pull the content outward to tighten the layout.
            this.setBorder(new EmptyBorder(-1, -2, -5, 6));
            this.add(pointsPanel);
            this.add(pairsPanel_);
            // Starts hidden; the card is shown when it is selected.
            this.setVisible(false);
        }

        /**
         * Wraps the point-list link panel in an orange titled border.
         */
        private JPanel createPointsPanel(Runnable1 tool, SetupNotifier setupNotifier)
        {
            JPanel pointsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // -- Create points panel template --
            Font borderFont = getFont();
            // Bold title font is used only when the system font is not in use.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            // A titled line border with an inner negative empty border that trims the spacing
            // around the content.
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                    Localizer.getString("MPPM_Setup_Point_List"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, -2, -7, 0));
            if (!ToolSetupSupport.useSystemFont())
            {
                // A fixed 440x50 size is applied only with the non-system font; with the system
                // font the layout sizes the panel.
                pointsPanel.setPreferredSize(new Dimension(440, 50));
            }
            pointsPanel.setBorder(border);
            // The link panel is bound to the "Point List" port, which isPointListData and
            // updateToolOrigin also read.
            linkPanel_ = new LinkPanel(tool, setupNotifier, "Point List");
            if (!ToolSetupSupport.useSystemFont())
            {
                // Negative insets remove the link panel's padding inside the titled border.
                linkPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
            }
            pointsPanel.add(linkPanel_);
            pointsPanel.setToolTipText(Localizer.getString("MPPM_Setup_Point_List_Tooltip"));
            return pointsPanel;
        }

        /**
         * Puts the pairing type group beside the pair editor, buttons and table, and returns the
         * wrapper that holds them.
         */
        private JPanel createPairsPanel(Runnable1 tool)
        {
            // -- Create measurement pairing type panel --
            JPanel typePanel = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
            // Title font is chosen the same way as in createPointsPanel.
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            // Etched titled border for the pairing type panel.
            CompoundBorder typeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("MPPM_Setup_Pairing_Types"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, -2, -2, 0));
            if (!ToolSetupSupport.useSystemFont())
            {
                // Fixed 150x90 size only with the non-system font.
                typePanel.setPreferredSize(new Dimension(150, 90));
            }
            typePanel.setBorder(typeBorder);
            typePanel.setToolTipText(Localizer.getString("MPPM_Setup_Pairing_Types_Tooltip"));

            // -- Create general pairs panel --
            JPanel pairsPanel = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
            // Cyan titled border for the pair editing area.
            CompoundBorder pairsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.CYAN),
                    Localizer.getString("MPPM_Setup_Pairs"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, -2, 0, 0));
            pairsPanel.setBorder(pairsBorder);
            if (!ToolSetupSupport.useSystemFont())
            {
                // Fixed 291x215 size only with the non-system font.
                pairsPanel.setPreferredSize(new Dimension(291, 215));
            }

            JPanel gridPairsPanel = new JPanel();
            gridPairsPanel.setLayout(new GridBagLayout());
            // The type panel sits in column 0 anchored to the top left, so it stays at the top
            // when the pairs panel is taller.
            gridPairsPanel.add(typePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // The pairs panel sits in column 1 anchored to the west, with no stretching.
            gridPairsPanel.add(pairsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPairsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

            // Flow-layout wrapper whose negative border cancels outer padding; this wrapper, not
            // pairsPanel, is what the method returns.
            JPanel pairsOutterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pairsOutterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            pairsOutterPanel.add(gridPairsPanel);

            // -- Create pairing type group --
            pairingTypeGroup_ = new PatchablePairingTypeGroup(tool);
            // pairingTypeGroup_ must exist before refresh or getSelectedIndex is called elsewhere
            // in this panel.
            typePanel.add(pairingTypeGroup_);
            // -- Create Pairs editor panel --
            JPanel editorPanel = createPairEditorPanel(tool);
            // Editor sits above the buttons and table in the vertical flow.
            pairsPanel.add(editorPanel);
            // -- Create Pair table buttons panel --
            buttonPanel_ = createButtonPanel(tool);
            // Kept in buttonPanel_ so the panel can refer to it after construction.
            pairsPanel.add(buttonPanel_);
            // -- Create Pair table panel --
            JPanel tablePanel = createPairTablePanel();
            // The pair table panel goes last, below the editor and buttons.
            pairsPanel.add(tablePanel);

            // Callers receive the outer wrapper, which createPanels stores in pairsPanel_.
            return pairsOutterPanel;
        }

    }
}

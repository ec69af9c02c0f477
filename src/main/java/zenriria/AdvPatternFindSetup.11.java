/*
 * Builds the Pass/Fail settings card of the advanced pattern find tool setup. The card holds an
 * optimization-level slider, a position-accuracy combo, a failing-matches checkbox, a grid of ten
 * model buttons and a dialog for per-model minimum pass scores. Each handler follows the same
 * path: it writes the changed value to the tool, either through a control's writeToDevice or by
 * setting a Port1 boolean, then runs toolInstance_, then reads the outputs back and refreshes the
 * ROIs and the default model selection. The initializing_ flag and each control's inRefresh check
 * keep programmatic updates from writing back and re-running the tool. Any exception on that path
 * is reported through setupPanel_.displayErrorMessage.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vdcomm.WTBoolean;

import vdi.Port1;
import vdi.VTBoolean;

/**
 *
 * The AdvPatternFindSetup class is the setup for the advanced pattern find tool.
 *
 */
public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener {

    /**
     * The inner panel's handlers reach showWaitCursor and removeWaitCursor through this outer
     * field rather than through their own instance, so it must refer to the panel before any
     * handler fires.
     */
    private PatternFindPassFailPanel passFailPanel_;

    /**
     * The JPanel that contains the "Pass/Fail" settings
     */
    public class PatternFindPassFailPanel extends JPanel implements iToolSetupCard {

        /**
         * Set while controls are being filled from the tool, so that listeners checking it skip
         * writing and running; handleMinMatch and handleMinMatchFailing do not check it.
         */
        private boolean initializing_;

        private PatchableRealTextField minPassMatchText_;
        /**
         * The handlers for this field and the other two focus flags reset them to false before
         * each value is committed.
         */
        boolean minPassMatchTextFocused_;

        private JRadioButton minPassGlobalRB_;
        private JButton minPassEditButton_;

        private JRadioButton findAllMatches_;
        PatchableRealRangeFields rangeFindText_;
        boolean rangeFindTextFocused_;

        private PatchableIntegerSlider optSlider_;
        private PatchableAutoComboBox positionAccuracyCombo_;
        private PatchableCheckBox enableFailingMatchesCB_;
        private PatchableRealTextField minSearchMatchText_;
        boolean minSearchMatchTextFocused_;
        private JLabel multiCoreProcessingState_;

        /**
         * Filled by createModelPanel with exactly ten entries in creation order; index 0 to 4 form
         * the first row and 5 to 9 the second.
         */
        private ArrayList<ModelButtonPanel_> modelButtonPanels_;

        /**
         * The model and table are cross-linked in createEditScoresTable, and the dialog is rebuilt
         * around the same table each time it is shown.
         */
        private ScoresTableModel  scoresTableModel_;
        private MinPassScoresTable minPassScoresTable_;
        private MinPassScoresDialog passScoresDialog_;

        /**
         * Create and layout the Optimization panel
         *
         * @return Optimization panel JPanel
         */
        private JPanel createOptimizationPanel() {
            int gridY = 0;
            JPanel outerOptPanel = new JPanel();
            outerOptPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)outerOptPanel.getLayout()).setAlignment(0);
            // Negative insets shift the inner titled panel outward by 5 pixels on the top, left
            // and right.
            outerOptPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));
            JPanel optPanel = new JPanel(new GridBagLayout());
            outerOptPanel.add(optPanel);
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Adv_Pattern_Find_Setup_Optimization_Level"),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                borderFont,
                Color.BLACK),
                new EmptyBorder(0, 0, 0, 0));
            optPanel.setBorder(border);
            // Runs from 0 to 100 with a major tick every 10; labels come only from the custom
            // table below, so the ends read Robustness at 0 and Speed at 100.
            optSlider_ = new PatchableIntegerSlider(toolInstance_, "Find Optimization Level");
            optSlider_.setDisplayPrecision(0);
            optSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) optSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            optSlider_.setInverted(true);
            optSlider_.setMajorTickSpacing(10);
            optSlider_.setMinimum(0);
            optSlider_.setMaximum(100);
            optSlider_.setSnapToTicks(false);
            optSlider_.setPaintLabels(true);
            optSlider_.setPaintTicks(true);

            optSlider_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Optimization_Level_Tooltip"));

            // Capacity 11 matches the eleven tick positions 0, 10, ..., 100; empty labels at the
            // inner ticks keep the default numeric labels from showing there.
            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(11);
            JLabel speedLabel = new JLabel(Localizer.getString("Speed"));
            JLabel robustnessLabel = new JLabel(Localizer.getString("Robustness"));
            if (!ToolSetupSupport.useSystemFont()) {
                speedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                robustnessLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable.put(new Integer(0), robustnessLabel);
            labelTable.put(new Integer(10),  new JLabel(""));
            labelTable.put(new Integer(20),  new JLabel(""));
            labelTable.put(new Integer(30),  new JLabel(""));
            labelTable.put(new Integer(40),  new JLabel(""));
            labelTable.put(new Integer(50),  new JLabel(""));
            labelTable.put(new Integer(60),  new JLabel(""));
            labelTable.put(new Integer(70),  new JLabel(""));
            labelTable.put(new Integer(80),  new JLabel(""));
            labelTable.put(new Integer(90),  new JLabel(""));
            labelTable.put(new Integer(100), speedLabel);
            optSlider_.setLabelTable(labelTable);
            optSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Skipping while getValueIsAdjusting is true means a drag runs the tool once,
                    // on release, rather than at every intermediate value.
                    if (!initializing_ && !optSlider_.getValueIsAdjusting()) {
                        try {
                            optSlider_.writeToDevice();
                            toolInstance_.run();

                            // Display points are unselected before outputs and inputs are re-read,
                            // so stale selections are not carried onto the new results;
                            // selectDefaultModel then picks a model from the fresh data.
                            unselectFailingModelDisplayPoints();
                            unselectPassingModelDisplayPoints();
                            readToolOutputs();
                            readToolInputs();
                            setupPanel_.imagePanel_.updateROIs();
                            selectDefaultModel();

                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            optPanel.add(optSlider_,  new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0));
            // The slider's width depends on the font choice: 175 pixels with the custom plain font
            // and 220 with the system font, at a height of 50 in both cases.
            if (!ToolSetupSupport.useSystemFont()) {
                optSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                optSlider_.setPreferredSize(new Dimension(175, 50));
            }
            else {
                optSlider_.setPreferredSize(new Dimension(220, 50));
            }
            return outerOptPanel;
        }

        /**
         * Create and layout the Position Accuracy panel
         *
         * @return Position Accuracy panel JPanel
         */
        private JPanel createPositionPanel() {
            JPanel positionPanel = new JPanel(new GridBagLayout());
            positionPanel.setBorder(new EmptyBorder(0, 5, 5, 5));

            JLabel positionAccuracyLabel = new JLabel(Localizer.getString("Position_Accuracy") + ":");

            positionAccuracyCombo_ = new PatchableAutoComboBox(toolInstance_, "Position Accuracy");
            positionAccuracyCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Position_Accuracy_Tooltip"));
            positionAccuracyCombo_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // inRefresh is true while the combo is being repopulated from the tool, so
                    // only user selections trigger a write and a run.
                    if (!positionAccuracyCombo_.inRefresh()) {
                        try {
                            positionAccuracyCombo_.writeToDevice();
                            // The wait cursor spans only the tool run; the catch removes it as
                            // well, so a failed run does not leave it showing.
                            passFailPanel_.showWaitCursor();
                            toolInstance_.run();
                            passFailPanel_.removeWaitCursor();
                            readToolOutputs();
                            updateROIs(true);
                            setupPanel_.imagePanel_.updateROIs();
                            selectDefaultModel();

                        } catch (Exception ex) {
                            passFailPanel_.removeWaitCursor();
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // Bound to the tool property named "Display Failing Matches"; each user toggle writes
            // the value and re-runs the tool.
            enableFailingMatchesCB_ = new PatchableCheckBox(
                    Localizer.getString("Adv_Pattern_Find_Setup_Enable_Failing_Matches_Output"),
                    toolInstance_, "Display Failing Matches");
            enableFailingMatchesCB_.setToolTipText(
                    Localizer.getString("Adv_Pattern_Find_Setup_Enable_Failing_Matches_Output_TT"));
            enableFailingMatchesCB_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    if (!enableFailingMatchesCB_.inRefresh()) {
                        try {
                            enableFailingMatchesCB_.writeToDevice();
                            // Enable the minimum failing match score field unless it is patched.
                            minSearchMatchText_.setEnabled(!minSearchMatchText_.isPatched());
                            passFailPanel_.showWaitCursor();
                            toolInstance_.run();
                            passFailPanel_.removeWaitCursor();
                            readToolOutputs();
                            updateROIs(true);
                            setupPanel_.imagePanel_.updateROIs();
                            selectDefaultModel();

                        } catch (Exception ex) {
                            passFailPanel_.removeWaitCursor();
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            multiCoreProcessingState_ = new JLabel(Localizer.getString("Multicore_Processing_Enabled"));
            multiCoreProcessingState_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            multiCoreProcessingState_.setToolTipText(Localizer.getString("Multicore_Processing_Enabled_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                positionAccuracyLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                positionAccuracyCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                enableFailingMatchesCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                multiCoreProcessingState_.setFont(BaseSetupPanel.PLAIN_FONT);
                positionAccuracyCombo_.setPreferredSize(new Dimension(140, 20));
            }

            JPanel optimizationPanel = createOptimizationPanel();
            // Stacks five rows in one column, from top to bottom: the optimization panel, the
            // accuracy label, the combo indented by 15 pixels, the failing-matches checkbox and
            // the multicore label.
            positionPanel.add(optimizationPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 1, 0, 0), 0, 0));

            positionPanel.add(positionAccuracyLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
            positionPanel.add(positionAccuracyCombo_, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 15, 0, 0), 0, 0));
            positionPanel.add(enableFailingMatchesCB_, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(15, 1, 0, 0), 0, 0));
            positionPanel.add(multiCoreProcessingState_, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(15, 5, 0, 0), 0, 0));
            return positionPanel;
        }

        /**
         * Create and layout the Pattern Model panel
         *
         * @return Pattern Model panel JPanel
         */
        private JPanel createModelPanel() {
            JPanel modelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createLoweredBevelBorder(),
                    Localizer.getString("Adv_Pattern_Find_Setup_Pattern_Model_Display"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont,
                    Color.BLACK),
                    new EmptyBorder(-5, 0, 0, 0));
            modelPanel.setBorder(border);
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            modelPanel.add(gridPanel);

            JLabel prompt = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Display_Models_Prompt") + ":");
            // A grid width of 5 lets the prompt span all five button columns above the two rows.
            gridPanel.add(prompt, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 5, 0), 0, 0));
            modelButtonPanels_ = new ArrayList<ModelButtonPanel_>();
            // Ten model buttons laid out in two rows of five
            for (int i = 0; i < 10; i++) {
                modelButtonPanels_.add(new ModelButtonPanel_());
                // For example, i = 7 goes to column 7 - 5 = 2 in grid row 2; the second row gets
                // an extra 5-pixel top inset.
                if (i < 5) {
                    gridPanel.add(modelButtonPanels_.get(i),
                            new GridBagConstraints(i, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 0), 0, 0));
                }
                else {
                    gridPanel.add(modelButtonPanels_.get(i),
                            new GridBagConstraints(i - 5, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(5, 5, 0, 0), 0, 0));
                }
            }
            if (!ToolSetupSupport.useSystemFont()) prompt.setFont(BaseSetupPanel.PLAIN_FONT);
            return modelPanel;
        }

        /**
         * Initialize the edits scores table.
         */
        private void createEditScoresTable() {
            // The table is built around the model and then handed back to it through setTable, so
            // the model can reach its table. The cast requires setupPanel_ to be an
            // AdvPatternFindSetupPanel.
            scoresTableModel_ = new ScoresTableModel();
            minPassScoresTable_ = new MinPassScoresTable(scoresTableModel_,
                    (AdvPatternFindSetupPanel) setupPanel_);
            scoresTableModel_.setTable(minPassScoresTable_);
        }

        /**
         * Handle number of Model instances changes
         */
        private void handleNumFindRange() {
            if (!initializing_) {
                // The find-all flag is written and the tool run first. When range mode is
                // selected, handleRangeMatch then writes the range and runs the tool a second
                // time.
                handleFindAllInstances();
                // Enable or disable the range fields.
                if (findAllMatches_.isSelected()) {
                    rangeFindText_.getStartTextField().setEnabled(false);
                    rangeFindText_.getEndTextField().setEnabled(false);
                }
                else {
                    // In range mode the start and end fields become editable only when the range
                    // is not patched.
                    rangeFindText_.getStartTextField().setEnabled(!rangeFindText_.isPatched());
                    rangeFindText_.getEndTextField().setEnabled(!rangeFindText_.isPatched());
                    handleRangeMatch();
                }
            }
        }

        /**
         * Set the tool's "Find All Instances" property.
         */
        private void handleFindAllInstances() {
            if (!initializing_) {
                try {
                    // The boolean port is looked up by property name. If the tool has no such
                    // property, nothing is written and the tool is not run.
                    String portName = "Find All Instances";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();
                        VTBoolean vtBool = (VTBoolean)port.getValue();
                        // The port's current VTBoolean is updated with the radio button's state
                        // and passed back through setValue, which stores the new value on the
                        // port.
                        vtBool.set(findAllMatches_.isSelected());
                        port.setValue(vtBool);
                        passFailPanel_.showWaitCursor();
                        toolInstance_.run();
                        passFailPanel_.removeWaitCursor();
                        readToolOutputs();
                        updateROIs(true);
                        setupPanel_.imagePanel_.updateROIs();
                        selectDefaultModel();
                    }

                } catch (Exception ex) {
                    passFailPanel_.removeWaitCursor();
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Handle changing the global minimum passing match score
         */
        private void handleMinMatch() {
            try {
                // The focus flag is cleared before the write. On failure the error is shown and
                // the wait cursor removed, with no value restored.
                minPassMatchTextFocused_ = false;
                minPassMatchText_.writeToDevice();
                passFailPanel_.showWaitCursor();
                toolInstance_.run();
                passFailPanel_.removeWaitCursor();
                readToolOutputs();
                updateROIs(true);
                setupPanel_.imagePanel_.updateROIs();
                selectDefaultModel();
            } catch (Exception ex) {
                passFailPanel_.removeWaitCursor();
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Handle changing the range of match instances to return
         */
        private void handleRangeMatch() {
            if (!initializing_) {
                try {
                    // The whole range field pair is written at once; the guard makes this a no-op
                    // during initialization, including when handleNumFindRange reaches it.
                    rangeFindTextFocused_ = false;
                    rangeFindText_.writeToDevice();
                    passFailPanel_.showWaitCursor();
                    toolInstance_.run();
                    passFailPanel_.removeWaitCursor();
                    readToolOutputs();
                    updateROIs(true);
                    setupPanel_.imagePanel_.updateROIs();
                    selectDefaultModel();

                } catch (Exception ex) {
                    passFailPanel_.removeWaitCursor();
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Handle switching between using global or per-model minimum score
         * values.
         */
        private void handleMinPassScoreButton() {
            // Only the write and the tool run are guarded; the enabling of the two controls at the
            // end runs even during initialization, so they always match the radio buttons.
            if (!initializing_) {
                try {
                    PropertyReference propRef = toolInstance_.getProperty("Use Global Pass Score");
                    if (propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();
                        VTBoolean vtBool = (VTBoolean)port.getValue();
                        // The boolean goes through its WTBoolean form: the radio button's state is
                        // set there, copied back into the VTBoolean and stored on the port.
                        WTBoolean wtBool = (WTBoolean)vtBool.getAsWTBase();
                        wtBool.setVal(minPassGlobalRB_.isSelected());
                        vtBool.set(wtBool);
                        port.setValue(vtBool);
                    }
                    // Unlike handleFindAllInstances, the tool runs even when the property lookup
                    // returns null.
                    toolInstance_.run();

                    // Because the global and per-model scores can change which matches pass, the
                    // same unselect, read outputs, read inputs and refresh sequence as the slider
                    // handler is used here.
                    unselectFailingModelDisplayPoints();
                    unselectPassingModelDisplayPoints();
                    readToolOutputs();
                    readToolInputs();
                    setupPanel_.imagePanel_.updateROIs();
                    selectDefaultModel();

                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            // With the global option selected, the single score field is editable and the
            // per-model edit button is disabled; with per-model scores, the reverse holds.
            minPassMatchText_.setEnabled(minPassGlobalRB_.isSelected());
            minPassEditButton_.setEnabled(!minPassGlobalRB_.isSelected());
        }

        /**
         * Handle changing the minimum failing match score setting.
         */
        private void handleMinMatchFailing() {
            try {
                // Same write, run and refresh sequence as handleMinMatch, applied to the minimum
                // failing match score field.
                minSearchMatchTextFocused_ = false;
                minSearchMatchText_.writeToDevice();
                passFailPanel_.showWaitCursor();
                toolInstance_.run();
                passFailPanel_.removeWaitCursor();
                readToolOutputs();
                updateROIs(true);
                setupPanel_.imagePanel_.updateROIs();
                selectDefaultModel();
            } catch (Exception ex) {
                passFailPanel_.removeWaitCursor();
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

        }

        /**
         * Show the minimum pass scores dialog centered over the frame.
         */
        private void displayPassScoresDialog() {
            ((ScoresTableModel)minPassScoresTable_.getModel()).refresh();
            // A new dialog is made around the shared table on each call, after the table model has
            // been refreshed, so the dialog shows current scores.
            passScoresDialog_ = new MinPassScoresDialog(
                    getFrame(setupPanel_), minPassScoresTable_);
            Dimension dlgSize = passScoresDialog_.getPreferredSize();
            Dimension frmSize = getFrame(setupPanel_).getSize();
            Point loc = getLocation();
            // The dialog is centered on the frame's size and offset by this panel's location. For
            // example, a frame 800 wide, a dialog 400 wide and loc.x = 10 give x = (800 - 400) / 2
            // + 10 = 210.
            passScoresDialog_.setLocation(
                    (frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
            // The selection is cleared now, and row 0 is selected later on the event queue, after
            // the dialog has been made visible.
            minPassScoresTable_.clearSelection();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    minPassScoresTable_.getSelectionModel()
                            .setSelectionInterval(0, 0);
                }
            });
            passScoresDialog_.setVisible(true);
        }
    } // end class PatternFindPassFailPanel
}

/*
 * Provides the setup screens for a pattern sorting tool. The database panel copies a selected
 * pattern's label, info, train algorithm and two named train ROIs ("PrimaryPatternROI" and
 * "SecondaryPatternROI" on patternImagePanel_) into editable fields. When those differ from the
 * stored pattern, it writes them to the tool's ports, asks the tool to update the pattern, reruns
 * it and refreshes the display later on the event thread. The pass/fail panel hides port ROIs,
 * runs the tool and reads its inputs and outputs each time it is shown. Both panels share the
 * outer flags overwritePattern_, updatingViaButton_ and runAfterUpdate_; updatingViaButton_ stays
 * set from the start of an update until the deferred refresh ends, which blocks re-entrant change
 * handling in that window.
 */
package zenriria;
import common.FloatableListener;
import common.PatternSortDatabaseViewer;
import common.PatternSortEventListener;
import common.PatternSortModelDropdown;
import framework.PropertyReference;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import roieditor.ShapeListROI;
import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPointList;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTShapeList;
import vdcomm.WTString;

import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTPatternSortModel;
import vdi.VisionDevice1;

import vdm.DataType;

public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener {
    /**
     * Train panel whose inputs are re-read in imageChanged whenever the pass/fail panel sees a new
     * image.
     */
    private SortingTrainPanel trainPanel_;
    /**
     * Image panel for the pattern view; it holds the two named train ROIs, which are looked up by
     * name and not by port.
     */
    private BaseImagePanel patternImagePanel_;
    /**
     * Written to the "Force Overwrite" port on each pattern update; updatePattern resets it to
     * false before updating.
     */
    protected boolean overwritePattern_;
    /**
     * True from the start of updatePattern's update until its deferred refresh finishes. While it
     * is set, processPatternChange ignores changes. It also chooses between the ROI error message
     * and the paste error message when handlePatternUpdate fails with status 22.
     */
    protected boolean updatingViaButton_;
    /**
     * Set to true only around the runTool call that follows a successful pattern update in
     * updatePattern, and back to false right after it.
     */
    boolean runAfterUpdate_;

    /**
     * Pairs a speed type code with its display text. toString returns the text, so a list that
     * renders items by toString shows the text rather than the code.
     */
    public static class SearchSpeed {
        String text_;
        int type_;

        public SearchSpeed(int type, String text) {
            type_ = type;
            text_ = text;
        }

        public int getSpeedType() {
            return type_;
        }

        public String getText() {
            return text_;
        }

        @Override
        public String toString() {
            return text_;
        }

        /**
         * The three predicates compare type_ against the ACCURACY, BALANCE and SPEED constants of
         * the enclosing scope.
         */
        public boolean isFavorAccuracy() {
            return type_ == ACCURACY;
        }

        public boolean isBalance() {
            return type_ == BALANCE;
        }

        public boolean isFavorSpeed() {
            return type_ == SPEED;
        }
    }

    /**
     * Database panel.
     */
    public class SortingDatabasePanel extends JPanel implements iToolSetupCard, PatternSortEventListener {
        /**
         * Its text field supplies the pattern label for change checks and for new models.
         */
        private PatternSortModelDropdown labelDropList_;
        /**
         * Its text field supplies the pattern's custom info, compared and written the same way as
         * the label.
         */
        private PatternSortModelDropdown infoDropList_;
        /**
         * Shows the number of trained points of the selected pattern, or 0 when there is no
         * selection or no image.
         */
        private JLabel numPointsValue_;
        /**
         * The selected index is used directly as the train algorithm number and is compared with
         * the stored getAlgorithm value.
         */
        private JComboBox patternModeDBValue_;
        /**
         * Holds the retrain or optimize prompt built by displayRetrainPrompt; it is cleared when
         * neither prompt applies.
         */
        private JTextField retrainPrompt_;
        /**
         * When isPatched is true, didSelectedPatternChange always reports no change, so no update
         * is made.
         */
        private LinkPanel linkPanel_;
        /**
         * Source of the selected pattern, its index in the library and the database model list.
         */
        private PatternSortDatabaseViewer patternDatabaseViewer_;

        // Switches active trainROI to the primary train ROI.
        private void activatePrimaryTrainROI() {
            // Both ROIs are fetched so the other one can be frozen. Only one train ROI is
            // selectable, sizable and movable at a time.
            ShapeListROI patternPrimaryROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
            ShapeListROI patternSecROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
            patternSecROI.setSelected(false);
            patternSecROI.setSizable(false);
            patternSecROI.setMovable(false);
            patternPrimaryROI.setSelected(true);
            patternPrimaryROI.setSizable(true);
            patternPrimaryROI.setMovable(true);
            // The active list ROI is unlocked, replaced and locked again, which leaves the primary
            // ROI fixed as the editor's active ROI.
            patternImagePanel_.roiEditor_.setActiveListROILocked(false);
            patternImagePanel_.roiEditor_.setActiveListROI(patternPrimaryROI);
            patternImagePanel_.roiEditor_.setActiveListROILocked(true);
        }

        // Switches active trainROI to the secondary train ROI.
        private void activateSecondaryTrainROI() {
            // Mirror of activatePrimaryTrainROI with the roles swapped: the primary ROI is frozen
            // and the secondary ROI is made editable and locked in as active.
            ShapeListROI patternPrimaryROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
            ShapeListROI patternSecROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
            patternPrimaryROI.setSelected(false);
            patternPrimaryROI.setSizable(false);
            patternPrimaryROI.setMovable(false);
            patternSecROI.setSelected(true);
            patternSecROI.setSizable(true);
            patternSecROI.setMovable(true);
            patternImagePanel_.roiEditor_.setActiveListROILocked(false);
            patternImagePanel_.roiEditor_.setActiveListROI(patternSecROI);
            patternImagePanel_.roiEditor_.setActiveListROILocked(true);
        }

        /**
         * Reads the database's trained, changed, name and numChanges values from the device. It
         * then shows an optimize prompt, a retrain prompt or nothing. Any exception while reading
         * leaves the prompt text as it was.
         */
        private void displayRetrainPrompt() {
            boolean display = false;
            boolean displayOptimize = false;
            try {
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                WTBoolean trained = (WTBoolean) visionDevice.getBaseData(actualTool,
                        "Pattern Database.trained", DataType.kBoolean);
                WTBoolean changed = (WTBoolean) visionDevice.getBaseData(actualTool,
                        "Pattern Database.changed", DataType.kBoolean);
                WTString databaseName = (WTString) visionDevice.getBaseData(actualTool,
                        "Pattern Database.name", DataType.kString);
                WTInteger numChanges = (WTInteger) visionDevice.getBaseData(actualTool,
                        "Pattern Database.numChanges", DataType.kInteger);
                // The optimize prompt wins whenever the database has changed and has a non-empty
                // name. The plain retrain prompt needs an unchanged, untrained database with a
                // name.
                if (changed.getVal() && (databaseName.getStr().isEmpty() == false)) {
                    displayOptimize = true;
                }
                if ((displayOptimize == false) && (trained.getVal() == false) && (databaseName.getStr().isEmpty() == false)) {
                    display = true;
                }

                // For example, with numChanges 3 the text is Prompt1, " 3 " and then Prompt3. With
                // numChanges 1, or 0, Prompt2 is used instead.
                if (displayOptimize == true) {
                    StringBuilder prompt = new StringBuilder();
                    prompt.append(Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt1") + " ");
                    prompt.append(numChanges.getVal());
                    if (numChanges.getVal() > 1) {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt3"));
                    } else {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt2"));
                    }
                    retrainPrompt_.setText(prompt.toString());
                } else {
                    if (display == true) {
                        retrainPrompt_.setText(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
                    } else {
                        retrainPrompt_.setText("");
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Writes the pattern index, overwrite flag and a model to the tool's ports, then calls
         * updatePattern on the tool. It returns false only when the tool's "Error Status" reads
         * 22, and true in every other case, including exceptions with other statuses.
         */
        boolean handlePatternUpdate(int patternIndex, WTPatternSortModel newModel) {
            boolean successful = true;

            // Writes the pattern index, overwrite flag and train pattern to the tool's ports,
            // then lets the tool update the pattern.
            try {
                PropertyReference propRef = toolInstance_.getProperty("Current Pattern Index");
                // Each port is written only if the tool exposes a property of that name; a missing
                // port is skipped silently.
                if (propRef != null) {
                    // Set current index.
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtInt = new VTInteger(patternIndex);
                    port.setValue(vtInt);
                }
                propRef = toolInstance_.getProperty("Force Overwrite");
                if (propRef != null) {
                    // Force the overwrite flag to be applied.
                    Port1 port = (Port1) propRef.getProperty();
                    VTBoolean vtBool = new VTBoolean(overwritePattern_);
                    port.setValue(vtBool);
                }

                // Now read the ROI(s) and update the train pattern.
                boolean createdNewModel = false;
                // With no model passed in, one is built from the UI: label text, info text,
                // primary ROI extents and the selected algorithm index. If the primary ROI is
                // absent, a null shape list is passed.
                if (newModel == null) {
                    ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
                    WTShapeList shapeList = null;
                    if (patternROI != null) {
                        shapeList = (WTShapeList) patternROI.getWTExtents();
                        // An extents list with no entries is replaced by a list backed by a
                        // zero-length WTRect array, so the model never holds a list with a null
                        // array.
                        if (shapeList.getList() == null) { // i.e. empty ShapeList
                            WTShape[] emptyShapes = new WTRect[0];
                            shapeList = new WTShapeList(emptyShapes);
                        }
                    }
                    int trainAlgorithm = patternModeDBValue_.getSelectedIndex();
                    createdNewModel = true;
                    newModel = new WTPatternSortModel(labelDropList_.getTextField().getText(),
                            infoDropList_.getTextField().getText(), shapeList, trainAlgorithm);
                }
                // The secondary shape is attached only to models built here; a model passed in by
                // the caller keeps its own secondary shape.
                if (createdNewModel) {
                    ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
                    WTShapeList shapeList = null;
                    if (patternROI != null) {
                        shapeList = (WTShapeList) patternROI.getWTExtents();
                        if (shapeList != null) {
                            newModel.setSecondaryShape(shapeList);
                        }
                    }
                }

                // Put the current stuff in the trainPattern port.
                newModel.setFilePath("");
                String portName = "Train Pattern";
                propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTPatternSortModel vtPSM = new VTPatternSortModel(newModel);
                    port.setValue(vtPSM);
                }

                // Update the pattern.
                ((PatternSortingTool1) toolInstance_).updatePattern();

                // If there was a pattern ROI-related error, notify the user.
                propRef = toolInstance_.getProperty("Error Status");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtStatus = (VTInteger) port.getValue();
                    int status = vtStatus.getAsInt();
                    // On the normal path only status 22 produces a message and a false result.
                    // Status 19, zero, negative or other positive values leave successful true
                    // with no message.
                    if (status > 0 && status != 19) {
                        if (status == 22) {
                            successful = false;
                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_ROI_Error") + " "
                                    + newModel.getLabel());
                        }
                    }
                }
            } catch (Exception ex) {
                // When the update throws, the status is read again. Status 22 gives an ROI message
                // whose wording depends on updatingViaButton_. Other positive statuses except 19
                // add the status value to a generic message. Any other case, a missing port, or a
                // second exception gives the generic message alone.
                try {
                    PropertyReference propRef = toolInstance_.getProperty("Error Status");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTInteger vtStatus = (VTInteger) port.getValue();
                        int status = vtStatus.getAsInt();
                        if (status > 0 && status != 19) {
                            if (status == 22) {
                                successful = false;
                                if (updatingViaButton_ == true) {
                                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_ROI_Error") + " "
                                            + newModel.getLabel());
                                } else {
                                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_ROI_Paste_Error") + " "
                                            + newModel.getLabel());
                                }
                            } else {
                                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error") + ": " + vtStatus.get());
                            }
                        } else {
                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error"));
                        }
                    } else {
                        setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error"));
                    }
                } catch (Exception e) {
                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error"));
                }
            }
            return successful;
        }

        // Updates the panel fields, pattern image and ROIs based on the user's selection of a DB pattern.
        void updateBasedOnPatternSelection() {
            // With a selection, the fields are filled from the stored pattern, and its image is
            // loaded by library index. The model points are drawn only when the viewer asks for
            // them, and both train ROIs are redrawn. Without a selection, everything is cleared.
            WTPatternSortModel selectedPattern = patternDatabaseViewer_.getSelectedPattern();
            if (selectedPattern != null) {
                labelDropList_.getTextField().setText(selectedPattern.getLabel());
                infoDropList_.getTextField().setText(selectedPattern.getCustomInfo());
                patternModeDBValue_.setSelectedIndex(selectedPattern.getAlgorithm());

                int numpoints = 0;
                VTImage vtImage = ((PatternSortingTool1) toolInstance_).getImageByIndex(
                        patternDatabaseViewer_.getSelectedIndexInLibrary());
                if (vtImage != null) {
                    patternImagePanel_.updateImage(vtImage.getAsWTImage());
                    WTPointList points = selectedPattern.getTrainedPoints();
                    if (patternDatabaseViewer_.areModelPointsDisplayed()) {
                        showModelPointsROI(vtImage.getAsWTImage(), points);
                    }
                    // The point count is set only when an image exists. For example, a pattern
                    // with 42 trained points but no stored image still shows "0".
                    numpoints = points.length();
                    WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
                    showPatternPrimaryROI(vtImage.getAsWTImage(), wtPrimaryShapeList);
                    WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
                    showPatternSecondaryROI(vtImage.getAsWTImage(), wtSecShapeList);
                }
                numPointsValue_.setText(new Integer(numpoints).toString());
            } else {
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
                patternImagePanel_.updateImage(new WTImage());
                numPointsValue_.setText(new Integer(0).toString());
                showPatternPrimaryROI(null, null);
                showPatternSecondaryROI(null, null);
            }
        }

        // Updates the selected pattern in the database.
        void updatePattern() {
            // Updating needs a database model with a non-null list; otherwise only the prompt is
            // refreshed.
            if ((patternDatabaseViewer_.getModel() != null) && (patternDatabaseViewer_.getModel().getList() != null)) {
                // Do not force the overwrite of an existing pattern.
                overwritePattern_ = false;

                // First check that the database may be modified.
                boolean goodToUpdate = ((PatternSortingSetupPanel) setupPanel_).canModifyDatabase(false,
                        labelDropList_.getTextField(), infoDropList_.getTextField(), patternDatabaseViewer_.getModel().getList());
                try {
                    // Do nothing if the selected pattern did not change, to avoid
                    // duplicate, identical updates.
                    if (goodToUpdate == true) {
                        // The change check runs only after canModifyDatabase accepts the current
                        // label and info against the database list. This prevents identical repeat
                        // updates.
                        goodToUpdate = didSelectedPatternChange();
                    }

                    // If it did change, run the update and then run the tool once more
                    // to update the read-back model output.
                    if (goodToUpdate == true) {
                        int patternIndex = patternDatabaseViewer_.getSelectedIndexInLibrary();
                        // A negative selected library index skips the update entirely, including
                        // the deferred refresh.
                        if (patternIndex >= 0) {
                            updatingViaButton_ = true;
                            // The tool is rerun only when handlePatternUpdate reports success.
                            // runAfterUpdate_ marks that single run.
                            if (handlePatternUpdate(patternIndex, null) == true) {
                                runAfterUpdate_ = true;
                                runTool();
                                runAfterUpdate_ = false;
                            }
                            // Refresh the display once the update is done.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    readToolInputs();
                                    readToolOutputs();
                                    updateROIs(true);
                                    setupPanel_.imagePanel_.updateROIs();
                                    updateBasedOnPatternSelection();
                                    updatingViaButton_ = false;
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Any exception here reports the selected pattern's label with the generic
                    // update error.
                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error") + ": "
                            + patternDatabaseViewer_.getSelectedPattern().getLabel());
                }
            }
            // The prompt is refreshed on every path, whether or not an update happened.
            displayRetrainPrompt();
        }

        // Returns true if something in the current selected pattern changed.
        boolean didSelectedPatternChange() {
            boolean changed = false;

            if (linkPanel_.isPatched() == false) {
                WTPatternSortModel currPattern = patternDatabaseViewer_.getSelectedPattern();
                if (currPattern != null) {
                    if (labelDropList_.getTextField().getText().equals(currPattern.getLabel()) == false) {
                        changed = true;
                    }
                    if (changed == false) {
                        if (infoDropList_.getTextField().getText().equals(currPattern.getCustomInfo()) == false) {
                            changed = true;
                        }
                    }
                    if (changed == false) {
                        if (patternModeDBValue_.getSelectedIndex() != currPattern.getAlgorithm()) {
                            changed = true;
                        }
                    }
                    if (changed == false) {
                        ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
                        WTShapeList shapeList = null;
                        if (patternROI != null) {
                            shapeList = (WTShapeList) patternROI.getWTExtents();
                            // The primary extents are compared as returned by the editor, without
                            // the empty-list substitution that handlePatternUpdate applies.
                            if (shapeList.equals(currPattern.getTrainShape()) == false) {
                                changed = true;
                            }
                        }
                    }
                    // Check secondary too.
                    if (changed == false) {
                        ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
                        WTShapeList shapeList = null;
                        if (patternROI != null) {
                            shapeList = (WTShapeList) patternROI.getWTExtents();
                            if (shapeList.equals(currPattern.getSecondaryShape()) == false) {
                                changed = true;
                            }
                        }
                    }
                }
            }
            return changed;
        }

        /**
         * Entry point for edits outside the update button flow. It is ignored while
         * updatingViaButton_ is set, and otherwise calls updatePattern only when a change is
         * detected. updatePattern then checks database permissions and repeats the change check.
         */
        private void processPatternChange() {
            if (updatingViaButton_ == false) {
                if ((patternDatabaseViewer_.getModel() != null) && (patternDatabaseViewer_.getModel().getList() != null)) {
                    try {
                        if (didSelectedPatternChange() == true) {
                            updatePattern();
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error") + ": "
                                + patternDatabaseViewer_.getSelectedPattern().getLabel());
                    }
                }
            }
        }
    }

    /**
     * Pass/fail criteria/output panel.
     */
    public class SortingPassFailPanel extends JPanel implements iToolSetupCard {
        /**
         * True while the panels are being built and while enterCardPanel runs, and false
         * otherwise.
         */
        boolean initializing_;
        private PassFailLabel passFailStatus_;
        private JPanel passFailSection_;
        private JPanel patternFilterSection_;
        private JPanel patternDetectSection_;
        private JPanel searchSection_;
        private JPanel outputSection_;

        private PatchableCheckBox enableMinScore_;
        private PatchableCheckBox enableMinMatchedFraction_;
        private PatchableCheckBox enableMinMatchConfidence_;
        private JCheckBox enableIndMatchScore_;
        private JLabel minScoreLabel_;
        private JLabel minMatchedFractionLabel_;
        private JLabel minMatchConfidenceLabel_;
        private JLabel indMatchScoreLabel1_;
        private JLabel indMatchScoreLabel2_;
        private JLabel numToFindLabel_;
        private JLabel totalNumLabel_;
        private PatchableRealTextField minScoreValue_;
        private PatchableRealTextField minMatchedFractionValue_;
        private PatchableRealTextField minMatchConfidenceValue_;
        private JTextField indMatchScoreValue_;
        private JLabel minScoreActual_;
        private JLabel minMatchedFractionActual_;
        private JLabel minMatchConfidenceActual_;
        private JLabel indMatchScoreActual_;
        private JTextField selectedPatternLabel_;
        private JLabel matchedPointsActual_;
        private PatchableIntegerTextField minMatchedPointsValue_;
        private JTextField numToFindValue_;
        private int currNumToFindValue_;
        private JTextField totalNumValue_;
        private int currTotalNumValue_;
        private JCheckBox numToFindAll_;
        private JCheckBox totalNumAll_;
        private JLabel perPatternActual_;
        private IntegerLabel findTotalActual_;
        private PatchableComboBox searchSpeedCombo_;
        /**
         * Speed choices shown by the search speed combo; each holds a type code and display text.
         */
        Vector<SearchSpeed> searchSpeedTypes_;
        private PatchableCheckBox displayPointsCheck_;
        private PatchableCheckBox displayAllPointsCheck_;
        private PatchableCheckBox displayFailedCheck_;
        private JCheckBox displayOriginCheck_;
        private JLabel retrainPrompt_;
        private PatchableCheckBox enableColorCheck_;
        private PatchableCheckBox enableColorMatchFilter_;
        private JLabel minColorMatchLabel_;
        private JLabel colorMatchLabel_;
        private PatchableRealTextField minColorMatchValue_;
        private JLabel minColorMatchActual_;

        private int currBoundingBoxPatternIndex_ = -1;
        private double currIndMatchScore_ = -1;

        /**
         * The setup panel is stored before createPanels runs, and initializing_ stays true for the
         * whole construction.
         */
        public SortingPassFailPanel(PatternSortingSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            initializing_ = true;

            // Now create the panels.
            createPanels();

            initializing_ = false;
        }

        public void enterPanel() {
        }

        public void exitPanel() {
        }

        /**
         * On entry, ROI editing buttons are enabled, every port ROI is hidden, and the active ROI
         * and watermark are cleared. The tool is then run and its inputs, outputs, ROIs and prompt
         * are refreshed.
         */
        public void enterCardPanel() {
            initializing_ = true;

            setupPanel_.imagePanel_.getROIEditor().getToolbar().setROIEditingButtonsEnabled(true);

            // Hide the port ROIs.
            BaseImagePanel.PortROI portROI = null;
            try {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

                // Run the tool and show results (ROI).
                runTool();

                readToolInputs();
                readToolOutputs();
                setupPanel_.imagePanel_.updateROIs();

                displayRetrainPrompt();
            } catch (Exception e) {
                // A failure is passed to checkForROIOffImage with the "Find Shape List" name, and
                // the ROIs are then redrawn. Because the exception is caught, initializing_ is
                // still reset afterwards.
                setupPanel_.checkForROIOffImage(e, "Find Shape List", PatternSortingSetup1.this);
                updateROIs(true, false);
            }

            initializing_ = false;
        }

        /**
         * On exit, ROIs are redrawn with both flags false and the active list ROI is unlocked and
         * cleared, so no ROI stays locked as active for the next card.
         */
        public void exitCardPanel() {
            updateROIs(false, false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }

        /**
         * toolExecutionState is not read. Each image change re-reads the tool outputs and the
         * train panel inputs, refreshes the prompt and redraws the ROIs.
         */
        public void imageChanged(int toolExecutionState) {
            // Update our display.
            readToolOutputs();
            trainPanel_.readToolInputs();
            displayRetrainPrompt();
            setupPanel_.imagePanel_.updateROIs();
        }
    }
}

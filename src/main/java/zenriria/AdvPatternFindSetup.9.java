/*
 * Builds the setup screen for a pattern-find tool out of three inner card panels that share the
 * outer class's fields. The train panel moves the selected model index, the model list and a
 * rename value between its controls and the tool's ports. Each port is reached through
 * PropertyReference, then Port1, then a VT value, then its wrapped WT type. The models panel swaps
 * the model image panel in for the tool image panel while it is shown, and tracks the floating
 * viewer through floatingViewer_. The pass/fail panel runs the tool when entered and sorts
 * failures by their exception message text.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.Floatable;
import common.FloatableListener;
import common.FloatablePanel;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdcomm.WTInteger;
import vdcomm.WTRange1D;
import vdcomm.WTShapeFindModel;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;
import vdi.VTShapeFindModelList;
import vdi.VTString;

/**
 * Advanced Pattern Find Setup panel
 */
public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener {


    //==================================================================================================================
    // PRIVATE MEMBERS
    //==================================================================================================================

    private PatternFindTrainPanel                       trainPanel_;
    /**
     * Used by the train panel to tell untrained-model errors apart from other errors, so only the
     * other errors are shown.
     */
    private PatternFindPassFailPanel                    passFailPanel_;

    /**
     * Takes the place of setupPanel_.imagePanel_ in the outer image panel while the models card is
     * shown, and is swapped back out on exit.
     */
    private BaseImagePanel modelImagePanel_;

    /**
     * Created by the models panel and handed to PatchableShapeFindModelPanel, so the pushpin
     * button sits inside the model panel.
     */
    private JButton                                     floatButton_;
    /**
     * Marks whether the models viewer is floating. The button handler and both card transitions of
     * the models panel read it, and exitCardPanel forces it back to true after closeFloat changes
     * it.
     */
    private boolean                                     floatingViewer_;

    /**
     * Keeps the combo selection and the "Selected Model" port in step, in both directions, and
     * caches the model list that handleModelSelection indexes by combo position.
     */
    public class PatternFindTrainPanel extends JPanel implements iToolSetupCard {

        private JRadioButton modelTrainingImageRB_;
        private JComboBox                           modelIndexCombo_;
        private String[]                            modelIndexComboItems_;
        private JTextField                          modelName_;
        /**
         * Filled only by fetchModelList. It is indexed by this panel's combo selection and by the
         * models panel's selected index, so both must count models the same way.
         */
        private WTShapeFindModel[]            patternModelList_;

        /**
         * Writes the combo index into the "Selected Model" port and runs the tool. It then
         * refreshes the model name, the image and the inputs, so the run sees the new selection
         * before the display updates.
         */
        private void setSelectedModel() {
            int index = modelIndexCombo_.getSelectedIndex();
            try {
                String member = "Selected Model";
                PropertyReference port = toolInstance_.getProperty(member);
                if( port != null ) {
                    // GET PROPERTY
                    Port1 p = (Port1) port.getProperty();
                    // GET VALUE
                    VTInteger vt = (VTInteger) p.getValue();
                    // GET WRAPPED TOOL TYPE
                    WTInteger t = (WTInteger) vt.getAsWTBase();
                    // SET VALUE
                    t.setVal( index );
                    // PUT BACK VALUE
                    vt = new VTInteger( t );
                    // The modified WTInteger is wrapped in a fresh VTInteger and stored back. Only
                    // after this does the port hold the new index that toolInstance_.run() uses.
                    p.setValue( vt );
                    // RUN TOOL
                    toolInstance_.run();
                    // HANDLE POST-RUN ACTIONS
                    handleModelSelection();
                    // Called after handleModelSelection, so the input controls reflect tool state
                    // after the run.
                    readToolInputs(true);
                }
            } catch (Exception e) {
                // Untrained-model failures are dropped silently. For example, a message beginning
                // "The model has not been trained" makes checkForUntrainedModel return true, so no
                // error is displayed.
                if( !passFailPanel_.checkForUntrainedModel(e) ) {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }

        /**
         * Expects patternModelList_ to be filled and the combo to have a selection inside its
         * bounds. The label of that model becomes the name field text.
         */
        private void handleModelSelection() {
            int index = modelIndexCombo_.getSelectedIndex();
            WTShapeFindModel model = patternModelList_[index];
            modelName_.setText(model.getLabel());
            // The model image is shown only while the training-image radio button is selected.
            if (modelTrainingImageRB_.isSelected())
            {
                displayModelImage();
            }
        }

        /**
         * The reverse of setSelectedModel: it reads the port's index into the combo without
         * running the tool, then updates the patched-state display and the model name.
         */
        private void fetchSelectedModel() {
            modelIndexCombo_.getSelectedIndex();
            try {
                String member = "Selected Model";
                PropertyReference property = toolInstance_.getProperty(member);
                if( property != null ) {
                    // GET THE PROPERTY
                    Port1 port = (Port1) property.getProperty();
                    // GET THE VALUE
                    VTInteger vt = (VTInteger) port.getValue();
                    // GET THE WRAPPED TOOL TYPE
                    WTInteger t = (WTInteger) vt.getAsWTBase();
                    // FALL BACK TO THE FIRST MODEL IF THE INDEX IS OUT OF RANGE
                    int theIndex = t.getVal();
                    // An index past the end falls back to the first model. For example, a port
                    // value of 7 with 5 combo items gives 5 <= 7, so index 0 is selected.
                    if (modelIndexCombo_.getItemCount() <= theIndex) {
                        theIndex = 0;
                    }
                    modelIndexCombo_.setSelectedIndex(theIndex);

                    // Passes the port's patched flag, the chosen index and the item labels so the
                    // combo can show whether the value is patched.
                    setupPanel_.updatePatchedStateCombo(modelIndexCombo_, port.isPatched(), theIndex, modelIndexComboItems_);

                    handleModelSelection();
                }
            } catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Replaces the cached model array with the port's current list. If the port is absent, the
         * previous array is kept; failures are shown as error messages.
         */
        private void fetchModelList() {
            try {
                String member = "Pattern Model List";
                // GET PROPERTY
                PropertyReference port = toolInstance_.getProperty(member);
                if(port != null ) {
                    Port1 p = (Port1) port.getProperty();
                    // GET VALUE
                    VTShapeFindModelList values = (VTShapeFindModelList) p.getValue();
                    // GET WRAPPED TOOL TYPE
                    WTShapeFindModelList t = (WTShapeFindModelList) values.getAsWTBase();
                    // STORE THE MODEL LIST
                    patternModelList_ = t.getList();
                }
            } catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Writes the new name into the "Model Rename Port" value in place, without running the
         * tool. It then re-reads the model list so the labels include the rename.
         */
        private void setModelName(String name) {
            try {
                String portID = "Model Rename Port";
                PropertyReference port = toolInstance_.getProperty(portID);
                if( port != null ) {
                    Port1 p = (Port1) port.getProperty();
                    // GET VALUE
                    VTString modelName = (VTString) p.getValue();
                    // GET WRAPPED TOOL TYPE
                    WTString t = (WTString) modelName.getAsWTBase();
                    t.setStr(name);
                    // SET VALUE
                    modelName.set(t);
                    // PUT BACK VALUE
                    p.setValue(modelName);

                    // Re-fetching here means later lookups through patternModelList_ return the
                    // renamed label.
                    this.fetchModelList();
                }
            } catch (Exception e) { setupPanel_.displayErrorMessage( e.getMessage() ); }
        }
    }

    /**
     * Hosts the shape-find model list and the float button, and owns the swap between the model
     * and tool image panels on card entry and exit.
     */
    public class PatternFindModelsPanel extends JPanel implements iToolSetupCard {
        private boolean                               initializing_                    = false;
        private PatchableShapeFindModelPanel shapeFindModelPanel_;
        private JPanel shapeFindModelHolderPanel_;
        private JPanel                                floatingViewerMsgPanel_;

        Font borderPlainFont_;

        /**
         * Stores the setup panel before createPanels runs, because the error handling and the
         * panel swaps go through setupPanel_.
         */
        public PatternFindModelsPanel(Runnable1 tool, AdvPatternFindSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels();
        }

        private void createPanels() {
            // create the floating viewer message panel
            floatingViewerMsgPanel_ = new JPanel();
            floatingViewerMsgPanel_.setBackground( BaseImagePanel.floatingMsgPanelColor_);
            // Label for the panel shown when the model database viewer is floating; the text comes
            // from the localizer.
            JLabel msgLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Pattern_Database_Floating"));
            Font font = new Font("Dialog", Font.PLAIN, 12);
            msgLabel.setFont(font);
            msgLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            floatingViewerMsgPanel_.setLayout(new BorderLayout());
            floatingViewerMsgPanel_.add(msgLabel, BorderLayout.CENTER);

            // create the float button
            floatButton_ = new JButton("");
            floatButton_.setMargin(new Insets(0, 0, 0, 0));
            ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
            // The same 12x14 size is set as minimum, maximum and preferred, so layouts cannot
            // stretch the pushpin button.
            Dimension  buttonDim = new Dimension(12, 14);
            floatButton_.setIcon(icon);
            floatButton_.setMinimumSize(buttonDim);
            floatButton_.setMaximumSize(buttonDim);
            floatButton_.setPreferredSize(buttonDim);
            floatButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Float_Models_TT"));
            floatButton_.setFocusPainted(false);
            floatButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
            // The handler does not change floatingViewer_ itself. Closing the float goes through
            // FloatablePanel, and opening it goes through the outer class's floatableOpened.
            floatButton_.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // toggle the floating viewer
                    if (floatingViewer_) {
                        FloatablePanel.getInstance().closeFloat();
                    } else {
                        // call the method (in this class) to set up the panel when it goes to "float" mode
                        AdvPatternFindSetup.this.floatableOpened();

                    }
                }
            });

            // the shape find model panel should float with the image panel
            shapeFindModelPanel_ = new PatchableShapeFindModelPanel(toolInstance_, setupNotifier_, "Pattern Model List", floatButton_);
            // Tooltips for the link and unlink buttons of the patchable model panel.
            shapeFindModelPanel_.linkPanel_.linkButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Link_Tooltip"));
            shapeFindModelPanel_.linkPanel_.unLinkButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Unlink_Tooltip"));
            // Registers the outer class to receive shape-find model events from the inner model
            // panel.
            shapeFindModelPanel_.shapeFindModelPanel_.addShapeFindModelEventListener(AdvPatternFindSetup.this);
            // put the shape find model panel into a holder panel so that its
            // size can be shrink-wrapped etc.
            shapeFindModelHolderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The border of -5 on top and left cancels the 5-pixel default gaps of FlowLayout,
            // pulling the model panel up and left by 5 pixels.
            shapeFindModelHolderPanel_.setBorder(new EmptyBorder(-5,-5,0,0));
            shapeFindModelHolderPanel_.add(shapeFindModelPanel_);

            // wrap the holder panel in a left-aligned flow panel
            JPanel outerSection = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outerSection.add(shapeFindModelHolderPanel_);
            outerSection.setBorder(new EmptyBorder(-5,-5,0,0));

            // Stacks the wrapped section at the top of this card.
            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            add(outerSection);

            setBorder(new EmptyBorder(-5, -5, 0, 0));

        }

        public void enterPanel() {
            initializing_ = true;
            initializing_ = false;
        }

        public void exitPanel() { }

        /**
         * Swaps in the model image panel, restores any floating state and refreshes the model
         * panel. The ROI and thumbnail updates are deferred until after that.
         */
        public void enterCardPanel() {
            initializing_ = true;

            // put the model image panel inside the outer panel holding the
            // image panel and model selection panel, replacing the image
            // panel.
            ((BaseSetupPanel) setupPanel_).outerImagePanel_.remove(setupPanel_.imagePanel_);
            ((BaseSetupPanel) setupPanel_).outerImagePanel_.add(modelImagePanel_);
            // If the floating viewer is visible with some other panel,
            // float the model image panel instead.
            Floatable floatable = Floatable.getInstance();
            // If the floating viewer is showing some other ROI editor, the model image panel
            // floats itself instead.
            if (floatable.isVisible() && floatable.getPanel() != modelImagePanel_.roiEditor_) {
                modelImagePanel_.floatSelf();
            }

            // if the models viewer was floating, float it again
            if (floatingViewer_) {
                // call the method (in this class) to set up the panel when it goes to "float" mode
                AdvPatternFindSetup.this.floatableOpened();
            }
            // Refreshes the model panel first, so the deferred block reads an up-to-date
            // selection.
            readToolInputs();
            // Runs on the event thread after the current event, so the panel swap and refresh
            // above are done before the ROI is enabled and the thumbnail is drawn.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // Enable the ROI
                    setupNotifier_.fireNotification(14, this, modelImagePanel_.roiEditor_);
                    // show the thumbnail of the selected model, or nothing if it has not been trained
                    int selectedModel = shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex();
                    // No selection, which gives index -1, clears the image.
                    if( selectedModel >= 0 ) {
                        // A thumbnail more than 1 pixel high counts as trained. A height of 1 or
                        // less shows no image.
                        if (trainPanel_.patternModelList_[selectedModel].getThumbnail().getHeight() > 1) {
                            modelImagePanel_.updateImage(trainPanel_.patternModelList_[selectedModel].getThumbnail());
                        } else {
                            modelImagePanel_.updateImage(null);
                        }
                    } else {
                        modelImagePanel_.updateImage(null);
                    }
                    // Layout and repaint are redone because the image content changed.
                    modelImagePanel_.validate();
                    modelImagePanel_.repaint();
                }
            });
            // The flag is cleared before the deferred Runnable executes.
            initializing_ = false;
        }

        /**
         * Refresh failures are shown as error messages and do not propagate.
         */
        private void readToolInputs() {
            try {
                shapeFindModelPanel_.refresh();
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Undoes enterCardPanel: the tool image panel goes back in, and the upper half is laid out
         * again and repainted.
         */
        public void exitCardPanel() {
            // put the pattern tool image panel inside the outer panel
            // holding the image panel and train panel, replacing the
            // model image panel.
            ((BaseSetupPanel) setupPanel_).outerImagePanel_.remove(modelImagePanel_);
            ((BaseSetupPanel) setupPanel_).outerImagePanel_.add(setupPanel_.imagePanel_);
            setupPanel_.upperHalf_.validate();
            setupPanel_.upperHalf_.repaint();
            // If the floating viewer is visible with some other panel,
            // float the tool image panel instead.
            Floatable floatable = Floatable.getInstance();
            // Same rule as on entry, now applied to the tool image panel's ROI editor.
            if (floatable.isVisible() && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_) {
                setupPanel_.imagePanel_.floatSelf();
            }
            // Sends the same notification code that entry uses, now with the tool image panel's
            // ROI editor.
            setupNotifier_.fireNotification(14, this, setupPanel_.imagePanel_.roiEditor_);
            // Closing the float resets floatingViewer_, so it is set back to true afterwards. This
            // lets the next enterCardPanel float the viewer again.
            if (floatingViewer_) {
                FloatablePanel.getInstance().closeFloat();
                // above change the value of floatingViewer, so reset it back
                floatingViewer_ = true;
            }
        }

        public void imageChanged(int toolExecutionState) {
        }

        /**
         * Forwards the new tool instance to the model panel, which reads the model list port.
         */
        @Override
        public void setToolInstance(Runnable1 toolInstance) {
            this.shapeFindModelPanel_.setToolInstance(toolInstance);
        }
    }

    /**
     * Shows pass/fail settings and results. On entry it runs the tool and recovers from too-small
     * regions and untrained models.
     */
    public class PatternFindPassFailPanel extends JPanel implements iToolSetupCard {
        private boolean                               initializing_                    = false;

        PassFailLabel passFailStatus_;
        private PatchableRealTextField minPassMatchText_;
        boolean minPassMatchTextFocused_;
        private JRadioButton minPassGlobalRB_, minPassPerModelRB_;
        private JButton minPassEditButton_;
        private JLabel actualMatchText_;
        private ButtonGroup numFindGroup_;
        private JRadioButton findAllMatches_;
        private JRadioButton findRangeMatches_;
        private JPanel findRangePanel_;
        private JLabel rangeFindStartLabel_;
        private JLabel rangeFindEndLabel_;
        PatchableRealRangeFields rangeFindText_;
        boolean rangeFindTextFocused_;
        private JLabel actualMaxMatchText_;
        private static final String MATCH_PATTERN = "###0.##";
        private JLabel scalingActualText_;
        private PatchableIntegerSlider optSlider_;
        private PatchableAutoComboBox positionAccuracyCombo_;
        private int selectedPassingIndex_ = -1;
        private int selectedFailingIndex_ = -1;
        private PatchableCheckBox enableFailingMatchesCB_;
        private PatchableRealTextField minSearchMatchText_;
        boolean minSearchMatchTextFocused_;
        private JLabel multiCoreProcessingState_;
        private ArrayList<ModelButtonPanel_> modelButtonPanels_;

        private ScoresTableModel scoresTableModel_;
        private MinPassScoresTable minPassScoresTable_;
        private MinPassScoresDialog passScoresDialog_;
        private int selectedFailingModel_, selectedPassingModel_;


        WTRange1D[] modelIndexRangesPassing_;
        WTRange1D[] modelIndexRangesFailing_;

        private boolean processTabKey_;
        private boolean tabbingContours_;
        private int preTabSelectedIndex_;

        /**
         * Stores the setup panel before createPanels builds the controls for the given tool.
         */
        public PatternFindPassFailPanel(Runnable1 tool, AdvPatternFindSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels(tool);
        }

        public void enterPanel() { }

        public void exitPanel() {
            // nothing to do here
        }

        /**
         * Shows a please-wait prompt, hides active ROI ports and runs the tool. The prompt is
         * removed in the deferred block on success, and directly on error.
         */
        public void enterCardPanel() {
            ((AdvPatternFindSetupPanel)setupPanel_).createPleaseWaitPrompt();
            initializing_ = true;
            setupPanel_.imagePanel_.getROIEditor().getToolbar().setROIEditingButtonsEnabled(true);
            // make the correlation image ROIs invisible if they are active
            BaseImagePanel.PortROI portROI = null;
            try {
                // Hides every active ROI port on the image panel before the run.
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                // Inputs are read before the run and again after it, so the controls show values
                // as they stand after the run.
                readToolInputs();
                toolInstance_.run();
                unselectFailingModelDisplayPoints();
                unselectPassingModelDisplayPoints();
                readToolOutputs();
                readToolInputs();
                setupPanel_.imagePanel_.updateROIs();
                // Deferred so the default model is selected after the reads and ROI updates above
                // have been applied.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        selectDefaultModel();
                        ((AdvPatternFindSetupPanel)setupPanel_).removePleaseWaitPrompt();
                    }
                });
            } catch( Exception e ) {
                // check for the search region ROI being too small - message has currently been updated to :
                // "Find Region is too small. Width and Height must be greater than"
                if( checkForSmallRegion(e) ) {
                    // Even after a too-small region error, outputs, inputs and ROIs are still
                    // refreshed.
                    setupPanel_.displayErrorMessage(Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message"));
                    readToolOutputs();
                    readToolInputs();
                    setupPanel_.imagePanel_.updateROIs();
                } else if (checkForUntrainedModel(e)) {
                    // Scans the first ten cached models, so the list must hold at least ten
                    // entries. A model counts as trained when it has a thumbnail more than 1 pixel
                    // high.
                    boolean noTrainedModels = true;
                    for (int i = 0; i < 10; i++) {
                        if (trainPanel_.patternModelList_[i].getThumbnail() != null &&
                                trainPanel_.patternModelList_[i].getThumbnail().getHeight() > 1) {
                            noTrainedModels = false;
                            break;
                        }
                    }
                    // With no trained model, the user is told to train one and the ROI card is
                    // clicked to move them there.
                    if (noTrainedModels) {
                        ((AdvPatternFindSetupPanel)setupPanel_).removePleaseWaitPrompt();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                JOptionPane.showMessageDialog(PatternFindPassFailPanel.this, Localizer.getString("Pattern_Find_Setup_Train_Model_Message"),"", JOptionPane.ERROR_MESSAGE);
                                ((AdvPatternFindSetupPanel)setupPanel_).cardPanel_.doClick(((AdvPatternFindSetupPanel) setupPanel_).roiButtonLabel_);
                            }
                        });
                    } else {
                        // At least one model is trained, so the panel continues as on a successful
                        // run.
                        unselectFailingModelDisplayPoints();
                        unselectPassingModelDisplayPoints();
                        readToolOutputs();
                        readToolInputs();
                        setupPanel_.imagePanel_.updateROIs();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                selectDefaultModel();
                                ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
                            }
                        });
                    }
                } else {
                    // Any other failure shows its message and updates the ROIs with true.
                    setupPanel_.displayErrorMessage(e.getMessage());
                    updateROIs(true);
                }
                ((AdvPatternFindSetupPanel)setupPanel_).removePleaseWaitPrompt();
            }
            initializing_ = false;
        }

        /**
         * The active list ROI is unlocked and then cleared, and model point selections are dropped
         * before the ROIs are updated with false.
         */
        public void exitCardPanel() {
            // clear the active list ROI when leaving this card panel
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);

            unselectFailingModelDisplayPoints();
            unselectPassingModelDisplayPoints();
            updateROIs(false);
        }

        /**
         * Commits the edit in whichever field has focus, checked in a fixed order: range fields,
         * then minimum pass, then minimum search. At most one handler runs.
         */
        private void exitCleanup() {
            if (rangeFindText_.startTextField_.hasFocus() || rangeFindText_.endTextField_.hasFocus()) {
                handleRangeMatch();
            } else if (minPassMatchText_.hasFocus()) {
                handleMinMatch();
            } else if( minSearchMatchText_.hasFocus() ) {
                handleMinMatchFailing();
            }
        }

        public void imageChanged() {
        }

        /**
         * After a new image, outputs and ROIs are refreshed and the default model is selected
         * again.
         */
        public void imageChanged(int toolExecutionState) {
            readToolOutputs();
            setupPanel_.imagePanel_.updateROIs();
            selectDefaultModel();
        }

        /**
         * Forwards the new tool instance to each of the seven patchable controls so they read and
         * write the new tool's ports.
         */
        @Override
        public void setToolInstance(Runnable1 toolInstance) {
            passFailStatus_.setToolInstance(toolInstance);
            minPassMatchText_.setToolInstance(toolInstance);
            rangeFindText_.setToolInstance(toolInstance);
            positionAccuracyCombo_.setToolInstance(toolInstance);
            enableFailingMatchesCB_.setToolInstance(toolInstance);
            minSearchMatchText_.setToolInstance(toolInstance);
            optSlider_.setToolInstance(toolInstance);
        }

        //==================================================================================================================
        // UTILITY METHODS
        //==================================================================================================================
        boolean checkForSmallRegion( Exception e ) {
            // True when the message contains either region-size phrase anywhere in its text.
            boolean tooSmall = false;
            if( e.getMessage().indexOf("Find Region is too small.") != -1 ) {
                tooSmall = true;
            }
            else if( e.getMessage().indexOf("Invalid ROI Size") != -1 ) {
                tooSmall = true;
            }
            return tooSmall;
        }

        /**
         * Matches only at the start of the message. For example, "Tool must be trained before
         * running this step" returns true, while the same phrase after a prefix does not.
         */
        public boolean checkForUntrainedModel( Exception e ) {
            boolean untrained = false;

            // Check the start of the message.
            if (e.getMessage().startsWith("Tool must be trained before running")
                    || e.getMessage().startsWith("The model has not been trained")) {
                untrained = true;
            }

            return untrained;
        }
    }

}

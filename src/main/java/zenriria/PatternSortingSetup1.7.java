/*
 * Provides the setup screens for a pattern sorting tool: a train card that creates or loads a
 * pattern database, and a database card that shows and edits the stored patterns. To create or
 * load, the code writes the database name and root directory to the tool's property ports, calls
 * create() or load() on the tool, and then re-reads tool inputs and outputs on the Swing event
 * thread. The retrain prompt and the pattern list are rebuilt from "Pattern Database" values read
 * from the vision device. The two cards share the outer class's flags and the database card's link
 * panel. When that link is patched, most editing controls on the train card are disabled. Entering
 * the database card swaps the shared image panel for a pattern image panel, and leaving it swaps
 * them back.
 */
package zenriria;
import common.Floatable;
import common.FloatableListener;
import common.FloatablePanel;
import common.PatternSortDatabaseViewer;
import common.PatternSortEventListener;
import common.PatternSortModelDropdown;
import framework.PropertyReference;
import java.awt.Font;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPointList;
import vdcomm.WTShapeList;
import vdcomm.WTString;

import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VTImage;
import vdi.VTPatternSortModelLibrary;
import vdi.VTString;
import vdi.VisionDevice1;

import vdm.DataType;

/**
 * Holds the two setup cards and the state they share. Both cards read toolInstance_ and
 * setupPanel_, which come from the base class.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener {

    private SortingTrainPanel trainPanel_;
    private SortingDatabasePanel databasePanel_;
    private BaseImagePanel patternImagePanel_;
    protected JProgressBar loadProgressBar_;
    /**
     * Compared with the root path of each created or loaded database. When they match, an empty
     * root directory is written to the tool instead of the path.
     */
    String defaultDatabaseRootDirectory_;
    /**
     * Stays true across leaving the database card, so that entering it again calls
     * floatableOpened() and restores the floating viewer.
     */
    private boolean floatingViewer_;
    /**
     * Reset to false just before each create or load request is sent to the tool.
     */
    private boolean cancelledUpgrade_;
    /**
     * True only while create() and runTool() run inside createNewDatabase. The finally block
     * clears it again even when either call throws.
     */
    boolean creatingNewDB_;

    // This panel implements the train definition step
    public class SortingTrainPanel extends JPanel implements iToolSetupCard {

        // Local instance of the setup panel which owns this train panel.
        PatternSortingSetupPanel mySetupPanel_;

        // The new and load buttons and the database name
        private JButton newButton_, loadButton_;
        private PatchableStringTextField nameValue_;
        private IntegerLabel numPatternsValue_;
        private PatchableCheckBox autoAddCB_;

        // Dropdown lists for the pattern label and custom info
        private PatternSortModelDropdown labelDropList_, infoDropList_;

        private PatchableComboBox patternModeValue_;

        private JButton addButton_;

        // Prompts user to retrain the model based on database changes when needed.
        private JTextField retrainPrompt_;

        // Handle to train all button
        private JButton allTrainButton_;

        // Handle to the advanced button
        private JButton advancedButton_;

        // Local copy of train database pattern list.
        private WTPatternSortModel[] currTrainPatternSortModels_;

        /**
         * Enables each train control from two facts. The database counts as loaded when the device
         * reports a non-empty "Pattern Database.name", and it counts as linked when the database
         * card's link panel is patched. New and Load need only "not linked". Every editing control
         * needs "not linked and loaded". For example, when the database is not linked and has no
         * name, only New and Load are enabled.
         */
        public void updateDatabaseLinkStatus(){
            Tool actualTool = toolInstance_.getVdcommActualTool();
            VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
            WTString databaseName = (WTString) visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
            boolean databaseLoaded = !databaseName.getStr().isEmpty();

            boolean linked = databasePanel_.linkPanel_.isPatched();

            newButton_.setEnabled(!linked);
            loadButton_.setEnabled(!linked);

            labelDropList_.setEnabled(!linked && databaseLoaded);
            infoDropList_.setEnabled(!linked && databaseLoaded);

            patternModeValue_.setEnabled(!linked && databaseLoaded);
            addButton_.setEnabled(!linked && databaseLoaded);
            allTrainButton_.setEnabled(!linked && databaseLoaded);
            // Auto-add has one more condition: it also stays disabled while the checkbox itself is
            // patched.
            autoAddCB_.setEnabled(!linked && databaseLoaded && !autoAddCB_.isPatched());
            // When linking is active, a selected auto-add is cleared and the cleared value is
            // written to the device. A write failure is reported through the setup panel's error
            // display.
            if(autoAddCB_.isSelected() && linked){
                try{
                    autoAddCB_.setSelected(false);
                    autoAddCB_.writeToDevice();
                }catch (Exception e){
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }

            advancedButton_.setEnabled(!linked && databaseLoaded);

            // The name and pattern count are refreshed only in the linked and loaded case. The
            // count comes from the local model copy that retrainCompleted fills, not from the
            // device.
            if(linked && databaseLoaded){
                nameValue_.setText(databaseName.getStr());
                numPatternsValue_.setText(new Integer(currTrainPatternSortModels_.length).toString());

                // An empty name falls back to a generic tooltip. Otherwise the full name becomes
                // the tooltip and the caret moves to 0, so the start of a long name stays visible
                // in the field.
                if( (nameValue_.getText() == null) || nameValue_.getText().isEmpty()) {
                    nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
                } else {
                    nameValue_.setToolTipText(nameValue_.getText());
                    nameValue_.setCaretPosition(0);
                }
            }
        }

        /**
         * Uses the file name exactly as given, with no extension stripped, as the database name,
         * and the file's parent directory as the root path. The ports are written first, in order:
         * name, then root directory. Only after that are create() and runTool() called.
         */
        void createNewDatabase(File newDatabase) {
            boolean successful = true;
            try {
                String justTheName = newDatabase.getName();
                String rootPath = newDatabase.getParentFile().getAbsolutePath();

                PropertyReference propRef = toolInstance_.getProperty("Pattern Database Name");
                Port1 port = (Port1) propRef.getProperty();
                // successful starts out true, so a missing name port does not stop the rest of the
                // steps.
                if (port != null) {

                    WTString  wtString = new WTString(justTheName);
                    VTString vtString = new VTString(wtString);
                    port.setValue(vtString);
                    successful = true;
                }

                propRef = toolInstance_.getProperty("Database Root Directory");
                port = (Port1) propRef.getProperty();
                if (successful && port != null) {
                    VTString vtString = (VTString) port.getValue();
                    String path = vtString.get();
                    //store an empty root directory when the DB is in the default location,
                    //otherwise store the DB's actual location.
                    if (rootPath.equals(defaultDatabaseRootDirectory_)) {
                        vtString = new VTString(new WTString());
                        port.setValue(vtString);
                    } else if (path != null && !path.isEmpty() || !rootPath.equals(defaultDatabaseRootDirectory_)) {
                        WTString wtString = new WTString(rootPath);
                        vtString = new VTString(wtString);
                        port.setValue(vtString);
                    }
                }

                if (successful) {
                    // The flag surrounds create() and runTool() so that code running during the
                    // first tool run can tell a new database is being made.
                    creatingNewDB_ = true;
                    cancelledUpgrade_ = false;
                    ((PatternSortingTool1)toolInstance_).create();
                    runTool();
                    creatingNewDB_ = false;
                } else {
                    successful = false;
                    //display error prompt
                    JOptionPane.showMessageDialog(null, Localizer.getString("Pattern_Sorting_Database_Dir_Error"), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                // An exception whose message equals the localized "model has not been trained"
                // text is swallowed. successful stays true, so the deferred refresh below still
                // runs. Any other message is shown, through the train panel's setup panel when one
                // exists, or in a dialog otherwise.
                if (!e.getMessage().equals(Localizer.getString("The_model_has_not_been_trained._Train_the_model_before_proceeding."))) {
                    if(trainPanel_ != null) {
                        trainPanel_.mySetupPanel_.displayErrorMessage(e.getMessage());
                    }else{
                        JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    }
                    successful = false;
                }
            } finally {
                creatingNewDB_ = false;
                if(successful) {
                    // The re-read of inputs and outputs and the validity check run later on the
                    // event thread, after the current event finishes. They run only when creation
                    // did not fail.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            readToolOutputs();
                            readToolInputs();
                            ((PatternSortingSetupPanel) setupPanel_).checkForValidDatabase(false);
                            invalidate();
                            repaint();
                        }
                    });
                }
                //update the retrain prompt
                displayRetrainPrompt();
                // Both dropdown text fields are cleared whatever the outcome, so no label or info
                // from the previous database is left behind.
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
            }
        }

        /**
         * The database name is the file name without its last extension: "parts.v2.db" becomes
         * "parts.v2", and "parts" stays "parts". The root directory is the grandparent of the
         * file. For example, /data/dbs/parts/parts.db gives the root /data/dbs.
         */
        void loadDatabase(File database) {


            boolean successful = false;
            try {
                String justTheName = database.getName();
                int index = database.getName().lastIndexOf(".");
                if (index != -1) {
                    justTheName = database.getName().substring(0, index);
                }

                new File(System.getProperty("user.dir"));
                File dbFolder = database.getParentFile();
                String rootPath = null;
                // If the file's folder does not exist, rootPath stays null. successful then never
                // becomes true, and the directory error dialog is shown.
                if (dbFolder.exists()) {
                    rootPath = dbFolder.getParentFile().getAbsolutePath();
                }

                PropertyReference propRef = toolInstance_.getProperty("Pattern Database Name");
                Port1 port = (Port1) propRef.getProperty();
                // successful needs both the name port and a resolved root path. Nothing after this
                // point is written unless both are present.
                if (port != null && rootPath != null) {
                    WTString wtString = new WTString(justTheName);
                    VTString vtString = new VTString(wtString);
                    port.setValue(vtString);
                    successful = true;
                }

                propRef = toolInstance_.getProperty("Database Root Directory");
                port = (Port1) propRef.getProperty();
                if (successful && port != null) {
                    VTString vtString = (VTString) port.getValue();
                    String path = vtString.get();
                    //store an empty root directory when the DB is in the default location,
                    //otherwise store the DB's actual location.
                    if (rootPath.equals(defaultDatabaseRootDirectory_)) {
                        vtString = new VTString(new WTString());
                        port.setValue(vtString);
                    } else if (path != null && !path.isEmpty() || !rootPath.equals(defaultDatabaseRootDirectory_)) {
                        WTString wtString = new WTString(rootPath);
                        vtString = new VTString(wtString);
                        port.setValue(vtString);
                    }
                }
                if (successful) {
                    cancelledUpgrade_ = false;
                    // The progress thread starts before load() is called, so the progress bar runs
                    // while the tool loads. After that, the setup panel's load wait display is
                    // shown.
                    LoadingDatabase loadingThread = new LoadingDatabase(loadProgressBar_);
                    loadingThread.start();
                    ((PatternSortingTool1)toolInstance_).load();
                    trainPanel_.mySetupPanel_.showLoadWaitDisplay(true);
                } else {
                    //display error prompt
                    JOptionPane.showMessageDialog(null, Localizer.getString("Pattern_Sorting_Database_Dir_Error"), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                if(trainPanel_ != null) {
                    trainPanel_.mySetupPanel_.displayErrorMessage(e.getMessage());
                }else{
                    JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
                successful = false;
            }finally{
                // Unlike createNewDatabase, the deferred refresh is queued whether the load
                // succeeded or not. It goes through the outer trainPanel_ reference rather than
                // this instance.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        trainPanel_.readToolOutputs();
                        trainPanel_.readToolInputs();
                        ((PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(false);
                        trainPanel_.invalidate();
                        trainPanel_.repaint();
                    }
                });

                //update the retrain prompt
                displayRetrainPrompt();
                // The outer wait display is hidden on every path, including after an error.
                showWaitDisplay(false, "");
            }
        }

        /**
         * Reads trained, changed, name and numChanges from the device. Both kinds of prompt need a
         * non-empty name. A changed database takes precedence over an untrained one, so only one
         * prompt can show at a time.
         */
        private void displayRetrainPrompt(){
            boolean display = false;
            boolean displayOptimize = false;

            try {
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                WTBoolean trained = (WTBoolean) visionDevice.getBaseData(actualTool, "Pattern Database.trained", DataType.kBoolean);
                WTBoolean changed = (WTBoolean) visionDevice.getBaseData(actualTool, "Pattern Database.changed", DataType.kBoolean);
                WTString databaseName = (WTString) visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
                WTInteger numChanges = (WTInteger) visionDevice.getBaseData(actualTool, "Pattern Database.numChanges", DataType.kInteger);

                //Check if the database has changed and the model should be updated
                if(changed.getVal() && !databaseName.getStr().isEmpty()){
                    displayOptimize = true;
                }
                 if(!displayOptimize){
                    //Check if the model is not trained and needs to be retrained
                    if (!trained.getVal() && !databaseName.getStr().isEmpty()){
                        display = true;
                    }
                }
                //If both the flags are false no message is displayed

                if(displayOptimize) {
                    StringBuilder prompt = new StringBuilder();
                    prompt.append(Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt1") + " ");
                    // Example: numChanges 3 gives Prompt1, then " 3 ", then Prompt3. A value of 1,
                    // or anything not above 1, uses Prompt2 instead.
                    prompt.append(numChanges.getVal());
                    if (numChanges.getVal() > 1) {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt3"));
                    } else {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt2"));
                    }
                    retrainPrompt_.setText(prompt.toString());
                }
                else if(display){
                    retrainPrompt_.setText(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
                }else{
                    retrainPrompt_.setText("");
                }
            } catch (Exception e) {
                //if an error occurs, ignore it. The retrain prompt won't display.
            }
        }

        /**
         * Posts the whole refresh to the event thread. The steps are: update both retrain prompts,
         * reload the model list into the local copy and the viewer, then read the "Pattern
         * Database" port to update the modes in use. Each load sits in its own try, so a failure
         * in the first still lets the second run.
         */
        void retrainCompleted(){
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    displayRetrainPrompt();
                    databasePanel_.displayRetrainPrompt();

                    // reload pattern data
                    try {
                        Tool actualTool = toolInstance_.getVdcommActualTool();
                        VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                        WTPatternSortModelLibrary modelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(actualTool,"Pattern Database", DataType.kPatternSortModelLibrary);
                        // A null library leaves the previous local list and viewer content
                        // unchanged.
                        if (modelLibrary != null) {
                            currTrainPatternSortModels_ = modelLibrary.getPatternSortModelList().getList();
                            databasePanel_.patternDatabaseViewer_.setPatternDatabase(modelLibrary);
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }

                    try {
                        PropertyReference propRef = toolInstance_.getProperty("Pattern Database");
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary)port.getValue();
                            // The modes in use are taken from the port's value, not from the
                            // device data read just above.
                            trainPanel_.updateModesUsed((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase());
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
        }
    }   //  End of Train Panel

    // This class implements the database panel
    public class SortingDatabasePanel extends JPanel implements iToolSetupCard, PatternSortEventListener {
        /**
         * Set to true while enterPanel and enterCardPanel re-read values, so that handlers
         * triggered by those reads can tell the change came from code.
         */
        private boolean initializing_;
        Font borderPlainFont_;
    // Pane for holding main training controls
            private JPanel databasePanel_;

        private PatternSortModelDropdown labelDropList_, infoDropList_;

        private JButton updateButton_;

        private JLabel numPointsValue_;
        private JComboBox patternModeDBValue_;

        private JButton allTrainButton_;
        private JButton advancedButton_;

        // Prompts user to retrain the model based on database changes when needed.
        private JTextField retrainPrompt_;

        // Pane containing link button
        private LinkPanel linkPanel_;

        /**
         * Holds the library shown to the user. The current selection in this viewer drives the
         * image, the ROIs and the fields shown when this card is entered.
         */
        private PatternSortDatabaseViewer patternDatabaseViewer_;

        // Local instance of the setup panel which owns this database panel.
        PatternSortingSetupPanel mySetupPanel_;

        // Holds the main central pattern viewing area.
        private JPanel patternsPanel_, patternsFloatablePanel_, patternViewerHolderPanel_;

        // Local copy of pattern database pattern list.
        private WTPatternSortModel[] currDatabasePatternSortModels_;

        // Text panel to be displayed when the viewer is floating.
        private JPanel floatingViewerMsgPanel_;

        // True if the trained pattern selection is changing (to avoid widget feedback)
        private boolean selectingPattern_;



        /**
         * Reads outputs before inputs, with initializing_ raised around both reads.
         */
        @Override
        public void enterPanel() {
            initializing_ = true;
            toolInstance_.getVdcommActualTool();
            readToolOutputs();
            readToolInputs();
            initializing_ = false;
        }

        @Override
        public void exitPanel() {
        }

        /**
         * Before swapping in the pattern image panel, hides every active ROI on the main image
         * panel. It then turns on ROI editing for the pattern panel, and validates and repaints
         * the upper half so the swap shows.
         */
        @Override
        public void enterCardPanel(){

            initializing_ = true;
            BaseImagePanel.PortROI portROI = null;
            for(int i=0; i<setupPanel_.imagePanel_.activeROIPorts_.size(); i++){
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            ((BaseSetupPanel) setupPanel_).outerImagePanel_.remove(setupPanel_.imagePanel_);
            ((BaseSetupPanel) setupPanel_).outerImagePanel_.add(patternImagePanel_);
            patternImagePanel_.roiEditor_.getToolbar().setROIEditingButtonsEnabled(true);
            setupPanel_.upperHalf_.validate();
            setupPanel_.upperHalf_.repaint();

            Floatable floatable = Floatable.getInstance();
            // If the floating window is showing some other panel, the pattern image panel floats
            // itself in its place.
            if (floatable.isVisible() && (floatable.getPanel() != patternImagePanel_.roiEditor_)) {
                patternImagePanel_.floatSelf();
            }
            if (floatingViewer_) {
                floatableOpened();
            }
            // The notification that carries the pattern panel's ROI editor is deferred to the
            // event thread.
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    setupNotifier_.fireNotification(14, this, patternImagePanel_.roiEditor_);
                }
            });
            readToolInputs();
            readToolOutputs();
            setupPanel_.imagePanel_.updateROIs();
            // Clears the model-points ROI first. It is drawn again below only when the viewer is
            // set to display model points.
            showModelPointsROI(null,null);

            try {
                // Fills label, info and algorithm from the selected pattern. numPoints stays 0
                // when the tool returns no image for that pattern.
                WTPatternSortModel selectedPattern = patternDatabaseViewer_.getSelectedPattern();
                if (selectedPattern != null) {
                    labelDropList_.getTextField().setText(selectedPattern.getLabel());
                    infoDropList_.getTextField().setText(selectedPattern.getCustomInfo());
                    patternModeDBValue_.setSelectedItem(selectedPattern.getAlgorithm());
                    int numPoints = 0;

                    // The image is fetched by the pattern's index in the library, which is not
                    // necessarily its position in the viewer.
                    VTImage vtImage = ((PatternSortingTool1)toolInstance_).getImageByIndex(patternDatabaseViewer_.getSelectedIndexInLibrary());
                    if (vtImage != null) {
                        patternImagePanel_.updateImage(vtImage.getAsWTImage());

                        // The number of trained points is the length of this list. For example, a
                        // pattern trained on 120 points shows 120.
                        WTPointList points = selectedPattern.getTrainedPoints();
                        if (patternDatabaseViewer_.areModelPointsDisplayed()) {
                            showModelPointsROI(vtImage.getAsWTImage(), points);
                        }
                        numPoints = points.length();

                        WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
                        showPatternPrimaryROI(vtImage.getAsWTImage(), wtPrimaryShapeList);

                        WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
                        showPatternSecondaryROI(vtImage.getAsWTImage(), wtSecShapeList);
                    }

                    WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
                    showPatternPrimaryROI(vtImage.getAsWTImage(), wtPrimaryShapeList);

                    WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
                    showPatternSecondaryROI(vtImage.getAsWTImage(), wtSecShapeList);
                    numPointsValue_.setText(new Integer(numPoints).toString());
                } else {
                    labelDropList_.getTextField().setText("");
                    infoDropList_.getTextField().setText("");
                    patternImagePanel_.updateImage(new WTImage());
                    showPatternPrimaryROI(null,null);
                    showPatternSecondaryROI(null,null);
                    numPointsValue_.setText(new Integer(0).toString());
                }
            } catch (Exception e) {
                // Any failure while showing the pattern clears the same fields as the no-selection
                // case and shows a pattern image error.
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
                patternImagePanel_.updateImage(new WTImage());
                showPatternPrimaryROI(null,null);
                showPatternSecondaryROI(null,null);
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Pattern_Image_Error"));
            }
            ((PatternSortingSetup1.PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(false);
            // Reset only after the validity check, so widget events fired by that check are also
            // treated as code-driven.
            initializing_ = false;
        }

        /**
         * Undoes enterCardPanel in reverse: turns off the ROIs, puts the main image panel back,
         * re-floats it if needed and sends the same notification with its editor.
         */
        @Override
        public void exitCardPanel() {
            updateROIs(false);
            ((BaseSetupPanel) setupPanel_).outerImagePanel_.remove(patternImagePanel_);
            ((BaseSetupPanel) setupPanel_).outerImagePanel_.add(setupPanel_.imagePanel_);
            setupPanel_.upperHalf_.validate();
            setupPanel_.upperHalf_.repaint();

            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible() && (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)) {
                setupPanel_.imagePanel_.floatSelf();
            }

            setupNotifier_.fireNotification(14, this, setupPanel_.imagePanel_.roiEditor_);

            // Closing the floating viewer would leave the flag in a closed state, which is why it
            // is set back afterwards.
            if (floatingViewer_) {
                FloatablePanel.getInstance().closeFloat();
                floatingViewer_ = true; // need to reset to true to return to floating on re-entry
            }

            // A linking session still in progress is stopped when the card is left.
            if (linkPanel_.isLinking()) {
                linkPanel_.quitLinking();
            }
            // Any pending pattern change is processed last, after the image panels are restored.
            processPatternChange();
        }

        /**
         * After a new image, updates the main panel's ROIs, re-reads outputs and refreshes the
         * retrain prompt.
         */
        @Override
        public void imageChanged(int toolExecutionState) {
            setupPanel_.imagePanel_.updateROIs();
            readToolOutputs();
            displayRetrainPrompt();
        }

        /**
         * Only the link panel receives the new tool instance.
         */
        @Override
        public void setToolInstance(Runnable1 toolInstance) {
            linkPanel_.setToolInstance(toolInstance);
        }

        /**
         * The setup panel is stored in both the shared and the local field before createPanels()
         * runs.
         */
        public SortingDatabasePanel(Runnable1 tool, PatternSortingSetupPanel setupPanel){
            setupPanel_ = setupPanel;
            mySetupPanel_ = setupPanel;
            createPanels();
        }
    }
}

/*
 * Builds the training card of the pattern sorting tool's setup UI. It has a patterns panel where
 * the user types a label and info text, picks a training algorithm and adds the current train
 * shape list as a pattern, plus a train panel with retrain-all and auto-add controls. Button and
 * checkbox handlers write values into named tool ports and then call into the tool or the
 * enclosing setup panel, so port values are set before the tool call that follows them. The card
 * lifecycle methods (enterPanel, enterCardPanel, exitCardPanel, imageChanged) refresh the widgets
 * from the tool's inputs and outputs and toggle the tool origin and train ROIs in the shared image
 * panel. The model array read from the Pattern Database port is shared by both dropdowns and the
 * add handler's validation.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;
import common.PatternSortModelDropdown;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.ShapeListROI;
import vdcomm.Tool;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTString;

import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VTBoolean;
import vdi.VTInteger;
import vdi.VTPatternSortModel;
import vdi.VTPatternSortModelLibrary;
import vdi.VisionDevice1;

import vdm.DataType;

/**
 * Holds state shared with the inner SortingTrainPanel, which reads and writes these fields through
 * its implicit outer reference.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener {

    /**
     * Dereferenced without a null check by readToolInputs, the retrain-all handler and
     * showTrainROI, so it has to be assigned before the train card is entered.
     */
    private SortingDatabasePanel databasePanel_;                // The database panel of the tool.
    /**
     * Reset to false at the start of every add click and read just before the Force Overwrite port
     * is written, so only code running between those two points can turn an overwrite on.
     */
    protected boolean overwritePattern_;                        // Whether adding a pattern forces an overwrite.
    /**
     * While true, the retrain-all button skips training even in a click where no upgrade ran.
     */
    private boolean cancelledUpgrade_;                          // Indicates if the upgrade was cancelled.

    // This class holds the UI for the training panel of the tool.
    public class SortingTrainPanel extends JPanel implements iToolSetupCard
    {
        /**
         * True only while enterPanel is refreshing outputs, inputs and the default ROI.
         */
        private boolean                                         initializing_;
        private JButton                                         newButton_;
        /**
         * Disabled by readToolInputs when the database port holds no library; it is null-checked
         * there before use.
         */
        private JButton                                         modesButton_;
        /**
         * Emptied when the database port holds no library; otherwise updateModesUsed is given the
         * library.
         */
        private JPopupMenu                                      modesMenu_ = new JPopupMenu();

        /**
         * Shows the database name from the tool; readToolInputs swaps its tooltip between a
         * localized hint and the full name.
         */
        private PatchableStringTextField                        nameValue_;
        /**
         * Pattern count; readToolOutputs blanks it when the database name is empty and refreshes
         * it from the tool otherwise.
         */
        private IntegerLabel                                    numPatternsValue_;
        private PatchableCheckBox                               autoAddCB_;

        /**
         * Label dropdown is built with true and info dropdown with false; the text in their
         * editors becomes the two strings of each new model.
         */
        private PatternSortModelDropdown                        labelDropList_;
        private PatternSortModelDropdown                        infoDropList_;
        /**
         * Bound to the Train Algorithm port; its selected index is also what the advanced button
         * passes to the setup panel.
         */
        private PatchableComboBox                               patternModeValue_;
        private JButton                                         addButton_;
        /**
         * Read-only text whose content is set only through displayRetrainPrompt.
         */
        private JTextField                                      retrainPrompt_;
        private JButton                                         allTrainButton_;
        private JButton                                         advancedButton_;

        /**
         * Replaced by readToolInputs with the library's model list and handed, as the same array,
         * to both dropdowns and to canModifyDatabase.
         */
        private WTPatternSortModel[]                      currTrainPatternSortModels_;

        // This method initializes the pattern panel.
        private JPanel createPatternsPanel()
        {
            // Create the grid object for all of the fields.
            JPanel patternsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            // Set the panel border.
            Font borderFont = getFont();
            // The border title switches to the bold setup font only when the system font is not in
            // use; otherwise it keeps this panel's own font.
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            // The negative inner empty border pulls content 3 pixels closer at top and bottom and
            // 2 at the sides inside the etched titled frame.
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                                  Localizer.getString("Pattern_Sorting_Setup_Pattern"),
														   TitledBorder.LEFT, TitledBorder.TOP,
														   borderFont, Color.BLACK),
                                                                       new EmptyBorder(-3, -2, -3, -2));
            patternsPanel.setBorder(border);

            // Create the grid object for only the patterns elements.
            JPanel patternsGrid = new JPanel(new GridBagLayout());
            // Nesting the grid in a left-aligned flow panel keeps it at its preferred size instead
            // of stretching to the panel's width.
            patternsPanel.add(patternsGrid);

            // Create the label for the pattern label.
            JLabel labelLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label") + ":");

            // Create the label dropdown list.
            labelDropList_ = new PatternSortModelDropdown(true);
            // readToolInputs later passes each fresh model list to both dropdowns again, so they
            // track the current database.
            labelDropList_.setModels(currTrainPatternSortModels_);
            labelDropList_.getTextField().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label_TT"));

            // Create the label for the pattern info.
            JLabel infoLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Info") + ":");

            // Create the droplist for the pattern info.
            infoDropList_ = new PatternSortModelDropdown(false);
            infoDropList_.setModels(currTrainPatternSortModels_);
            infoDropList_.getTextField().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Info_TT"));

            // Creat the label and value for the mode.
            JLabel patternModeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Mode") + ":");
            // Entry order fixes the combo indices passed on by the advanced button: 0 is
            // auto-selected, 1 texture, 2 contour and 3 edge match.
            Vector trainingModes = new Vector();
            trainingModes.add(Localizer.getString("Auto_Selected"));
            trainingModes.add(Localizer.getString("Pattern_Sorting_Texture_Mode"));
            trainingModes.add(Localizer.getString("Pattern_Sorting_Contour_Mode"));
            trainingModes.add(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"));
            // Each selection change is written to the device at once; a failure is shown as an
            // error message rather than thrown out of the listener.
            patternModeValue_ = new PatchableComboBox(toolInstance_,
                                                      "Train Algorithm",
                                                      trainingModes);
            patternModeValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Mode_Tooltip"));
            patternModeValue_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        patternModeValue_.writeToDevice();
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });

            // Create the add button.
            addButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add"));
            addButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_TT"));
            addButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cleared before validation so an overwrite chosen on an earlier click never
                    // carries into this add.
                    overwritePattern_ = false;
                    // Validation compares the typed label and info text against the current model
                    // list. When it fails, nothing is written or added, but the retrain prompt at
                    // the end of the handler is still redrawn, as it is after success or an
                    // exception.
                    boolean goodToAdd = ((PatternSortingSetupPanel)setupPanel_).canModifyDatabase(true,
                                                                                                   labelDropList_.getTextField(),
                                                                                                   infoDropList_.getTextField(),
                                                                                                   currTrainPatternSortModels_);

                    try {
                        // Check if we have an area to add.
                        if (goodToAdd) {
                            // Looks up the train shape list by the same Train Shape List name that
                            // showTrainROI and imageChanged use.
                            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                            if (portROI != null) {
                                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Train Shape List");
                                if (listROI != null)
                                    goodToAdd = true;
                            }

                            // If we are valid, set the patten sort model to write to the tool.
                            if (goodToAdd) {
                                // Set the overwrite value.
                                PropertyReference propRef = toolInstance_.getProperty("Force Overwrite");
                                // Both ports are written before addPattern is called so the tool
                                // call sees this click's overwrite flag and model; a missing port
                                // is skipped without error.
                                if (propRef != null) {
                                    Port1 port = (Port1)propRef.getProperty();
                                    VTBoolean vtBool = new VTBoolean(overwritePattern_);
                                    port.setValue(vtBool);
                                }

                                // Create a new wrapper type and assign it to the port.
                                WTPatternSortModel newModel = new WTPatternSortModel(labelDropList_.getTextField().getText(),
                                                                                           infoDropList_.getTextField().getText());
                                String portName = "Train Pattern";
                                propRef = toolInstance_.getProperty(portName);
                                if(propRef != null) {
                                    Port1 port = (Port1)propRef.getProperty();
                                    VTPatternSortModel vtPSM = new VTPatternSortModel(newModel);
                                    port.setValue(vtPSM);
                                }
                                
                                // Add the patten.
                                ((PatternSortingTool1)toolInstance_).addPattern();

                                // Update the display.
                                readToolInputs();
                                // Inputs are reread first so the dropdowns and database viewer get
                                // the new library, then outputs refresh the pattern count.
                                readToolOutputs();
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Display the more specific error, unless there was some exception while trying to get the error.
                        try {
                            // Error Status decides the message. A value of 0 or below shows
                            // nothing, 6 shows the duplicate-image message, and any other positive
                            // value shows the result of get() followed by ". " and the generic add
                            // error.
                            PropertyReference propRef = toolInstance_.getProperty("Error Status");
                            if (propRef != null) {
                                Port1 port = (Port1)propRef.getProperty();
                                VTInteger vtStatus = (VTInteger)port.getValue();
                                int status = vtStatus.getAsInt();
                                if (status > 0) {
                                    if (status == 6) {
                                        setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error"));
                                    }
                                    else
                                        setupPanel_.displayErrorMessage(vtStatus.get() + ". " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
                                }
                            }
                        }
                        catch (Exception exc) {
                            // If reading the status itself fails, the generic add error is shown
                            // so the user still gets feedback.
                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
                        }
                    }

                    // Redisplay the prompt.
                    displayRetrainPrompt();
                }
            });
            
            // Create the advanced button.
            advancedButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced"));
            advancedButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced_TT"));
            // A narrower horizontal margin keeps this button smaller than the add button beside
            // it.
            advancedButton_.setMargin(new Insets(2,6,2,6));
            advancedButton_.addActionListener(new ActionListener() {
                // Passes the current algorithm index so the setup panel's advanced handling can
                // depend on the selected training mode.
                public void actionPerformed(ActionEvent e) {
                    ((PatternSortingSetupPanel)setupPanel_).handleAdvancedButton(patternModeValue_.getSelectedIndex());                    
                }
            });

            // Initialize the re-train button prompt.
            retrainPrompt_ = new JTextField("");
            // A transparent, borderless, non-editable text field reads like a label while its text
            // can still be replaced later.
            retrainPrompt_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            retrainPrompt_.setOpaque(false);
            retrainPrompt_.setBorder(new EmptyBorder(0, 0, 0, 0));
            retrainPrompt_.setEditable(false);
            // Run once here so the prompt has its first text before the panel is shown; the add
            // handler, readToolInputs and imageChanged run it again later.
            displayRetrainPrompt();

            // Add the buttons to a panel.
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Negative insets trim the flow layout's default padding so the buttons line up with
            // the grid above.
            buttonPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
            buttonPanel.add(addButton_);
            buttonPanel.add(advancedButton_);
            buttonPanel.add(Box.createHorizontalStrut(3));
            buttonPanel.add(retrainPrompt_);

            // Add the elements to the grid.
            patternsGrid.add(labelLabel,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 0, 0, 0), 0, 0));
            // Row 0 holds the label, info and mode pairs in columns 0 to 5, with a 10-pixel gap
            // before each pair's label and 4 pixels between label and field. Row 1's button panel
            // spans all six columns.
            patternsGrid.add(labelDropList_,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 4, 0, 0), 0, 0));
            patternsGrid.add(infoLabel,          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 10, 0, 0), 0, 0));
            patternsGrid.add(infoDropList_,      new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 4, 0, 0), 0, 0));
            patternsGrid.add(patternModeLabel,   new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 10, 0, 0), 0, 0));
            patternsGrid.add(patternModeValue_,  new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 4, 0, 0), 0, 0));
            patternsGrid.add(buttonPanel,        new GridBagConstraints(0, 1, 6, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(5, 0, 0, 0), 0, 0));

            // See if we should set the font manually.
            if (!ToolSetupSupport.useSystemFont()) {
                // newButton_ is never assigned in this class, so it is only styled when it has
                // been set elsewhere before this method runs.
                if (newButton_ != null)
                    newButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                labelLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                labelDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
                // Preferred sizes depend on the font mode: 110x20 dropdowns and an 83x20 mode box
                // with the plain font, or 150x25 dropdowns with the system font.
                labelDropList_.setPreferredSize(new Dimension(110, 20));
                infoLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                infoDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
                infoDropList_.setPreferredSize(new Dimension(110, 20));
                addButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                patternModeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                patternModeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                advancedButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                retrainPrompt_.setFont(BaseSetupPanel.PLAIN_FONT);
                patternModeValue_.setPreferredSize(new Dimension(83, 20));
            }
            else {
                labelDropList_.setPreferredSize(new Dimension(150, 25));
                infoDropList_.setPreferredSize(new Dimension(150, 25));                
            }

            // Return the completed panel.
            return patternsPanel;
        }

        // This method initializes the train panel.
        private JPanel createTrainPanel()
        {
            // Create the grid object for all of the fields.
            JPanel outerPanel = new JPanel(new VerticalFlowLayout(0));
            // Stacks its children vertically; the negative border trims the surrounding padding on
            // all four sides.
            outerPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            
            // Create a panel for the train buttons.
            JPanel trainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The right inset of -4 differs from the other sides, so this row is trimmed a little
            // less on the right.
            trainPanel.setBorder(new EmptyBorder(-5, -5, 0, -4));
            outerPanel.add(trainPanel);

            // Create the retrain all button.
            allTrainButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All"));
            allTrainButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All_TT"));
            allTrainButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // If the database needs to be updated to the current version, then run the upgrade now.
                    boolean upgraded = false;
                    // An upgrade is attempted only when the viewer reports one is needed, and an
                    // exception from either call leaves upgraded false. Training then runs only if
                    // no upgrade ran in this click and cancelledUpgrade_ is false, so a click that
                    // performs an upgrade does not also train.
                    try {
                        if (databasePanel_.patternDatabaseViewer_.databaseNeedsUpgrade())
                            upgraded = ((PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
                    }
                    catch (Exception ex) {
                    }

                    // If we are up to date, then train the tool.
                    if (!upgraded && !cancelledUpgrade_) {
                        ((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
                    }
                }
                });

            // Add auto add mode checkbox.
            autoAddCB_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Auto_Add_Mode"), toolInstance_, "Enable Auto-Add Mode");
            // Bound to the Enable Auto-Add Mode port; like the mode combo, each toggle is written
            // to the device immediately and failures become error messages.
            autoAddCB_.setToolTipText(Localizer.getString("Pattern_Sorting_Auto_Add_Mode_TT"));
            autoAddCB_.setMargin(new Insets(5, 5, 5, 5));
            autoAddCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        autoAddCB_.writeToDevice();
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });

            // Add the components to the panels.
            trainPanel.add(allTrainButton_);
            trainPanel.add(autoAddCB_);

            // See if we should set the font manually.
            if (!ToolSetupSupport.useSystemFont()) {
                allTrainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                autoAddCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            // Return the completed panel.
            return outerPanel;
        }

        /**
         * Runs when the panel is first entered: outputs then inputs are read. For a new tool, the
         * default train ROI is also displayed and the dropdown text cleared, so stale label and
         * info text are never offered.
         */
        @Override
        public void enterPanel()
        {
            // Start initializing.
            initializing_ = true;
            readToolOutputs();

            // Update the database panel and get the complete cached model list from the tool.
            readToolInputs();
            
            // If we have not yet displayed an ROI, then see if we can display the default ROI.
            if (setupPanel_.newTool_) {
                try {
                    String portName = "Train Shape List";
                    // newTool_ is cleared only when displayDefaultROI returns true, so an
                    // unsuccessful attempt is repeated on the next entry; the ROI is refreshed in
                    // both cases.
                    if (!setupPanel_.displayDefaultROI(portName, PatternSortingSetup1.this))
                        ;
                    else
                        setupPanel_.newTool_ = false;
                    setupPanel_.imagePanel_.updateROI(portName);
                }
                catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }

                // Clear the labels for the droplists.
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
            }

            // Finished initializing.
            initializing_ = false;
        }

        /**
         * No work on leaving this panel; ROI visibility and locking are undone in exitCardPanel.
         */
        @Override
        public void exitPanel()
        {
        }

        /**
         * Hides every active port ROI first so that only what showTrainROI turns back on is
         * visible on this card. Then it refreshes the values, shows the train ROIs and repaints.
         */
        @Override
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // Update the tool values.
            readToolInputs();
            readToolOutputs();
            updateDatabaseLinkStatus();

            // Display the train ROI.
            showTrainROI(true);
            setupPanel_.imagePanel_.updateROIs();

            // Check if the database is valid without showing an error.
            ((PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(false);
        }

        /**
         * showTrainROI(false) still makes the train list ROI active and locks it, so the unlock
         * and clear must come after that call to leave the editor free.
         */
        @Override
        public void exitCardPanel()
        {
            showTrainROI(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }

        /**
         * Runs after each image update. It refreshes the pattern count and retrain prompt, then
         * shows an information message when the train ROI extends beyond the new image; any
         * exception is shown as an error message.
         */
        @Override
        public void imageChanged(int toolExecutionState)
        {
            // Update the ROIs for the run.
            setupPanel_.imagePanel_.updateROIs();

            try {
                // Update the pattern count on the train tab.
                this.numPatternsValue_.refresh();

                // Update the retrain prompt.
                displayRetrainPrompt();

                // Make sure the extents are valid.
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    setupPanel_.roiOffImage("Train Shape List", PatternSortingSetup1.this, JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        // Sets the tool instance to perform the iTool calls on.
        @Override
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Rebinds each tool-bound widget and clears the typed label and info, so text entered
            // for the previous tool instance is not added to the new one.
            toolInstance_ = toolInstance;
            nameValue_.setToolInstance(toolInstance);
            numPatternsValue_.setToolInstance(toolInstance);
            patternModeValue_.setToolInstance(toolInstance);
            labelDropList_.getTextField().setText("");
            infoDropList_.getTextField().setText("");
            autoAddCB_.setToolInstance(toolInstance);
        }

        // This method reads values from iTool inputs.
        private void readToolInputs()
        {
            // When the Pattern Database port holds a library, its model list becomes the shared
            // array for both dropdowns, and the viewer and modes menu are updated from it. When it
            // holds none, only the modes menu is cleared, so the previous model array stays in
            // place. An exception anywhere stops the remaining refreshes and is shown as an error.
            try {
                // Get a reference to the pattern database.
                PropertyReference propRef = toolInstance_.getProperty("Pattern Database");
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary)port.getValue();
                    if (vtPatternLibrary.getAsWTBase() != null) {
                        currTrainPatternSortModels_ = ((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase()).getPatternSortModelList().getList();
                        databasePanel_.patternDatabaseViewer_.setPatternDatabase((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase());
                        labelDropList_.setModels(currTrainPatternSortModels_);
                        infoDropList_.setModels(currTrainPatternSortModels_);
                        updateModesUsed((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase());
                    }
                    else {
                        modesMenu_.removeAll();
                        if (modesButton_ != null)
                            modesButton_.setEnabled(false);
                    }
                }

                // Read values from inputs.
                nameValue_.refresh();
                // An empty or null name gets the generic database-file hint as tooltip. Otherwise
                // the full name becomes the tooltip and the caret moves to 0 so the start of a
                // long name stays visible.
                if (nameValue_.getText() == null || nameValue_.getText().isEmpty()) {
                    nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
                }
                else {
                    nameValue_.setToolTipText(nameValue_.getText());
                    nameValue_.setCaretPosition(0);
                }
                patternModeValue_.refresh();
                autoAddCB_.refresh();

                // Get the status of the database link.
                updateDatabaseLinkStatus();
                
                displayRetrainPrompt();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        // This method reads values from iTool outputs.
        private void readToolOutputs()
        {
            try {
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();

                // Read the number of patterns.
                WTString databaseName = (WTString)visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
                // The name is read straight from the vision device; an empty name blanks the count
                // instead of refreshing it.
                if (databaseName.getStr().isEmpty())
                    numPatternsValue_.setText("");
                else
                    numPatternsValue_.refresh();
                // The display color is reapplied on every read, whichever branch set the text.
                numPatternsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * The tool origin is visible only when show is true and the setup panel's option allows
         * it. The train list is visible only when shown and the database link is not patched,
         * though it is editable whenever show is true. The list ROI is made active and locked
         * whether showing or hiding.
         */
        private void showTrainROI(boolean show)
        {
            // Set the visibility of the tool origin and train ROIs.
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null) {
                if (show)
                    portROI.setVisible(((PatternSortingSetupPanel)setupPanel_).showToolOriginValue());
                else
                    portROI.setVisible(false);
            }
            
            portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
            if (portROI != null) {
                portROI.setVisible(show && !databasePanel_.linkPanel_.isPatched());
                portROI.setEditable(show);
                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Train Shape List");
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
            }

            // Make sure the extents are valid.
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                // Extents are checked again after the visibility change; an ROI off the current
                // image brings up an information-type message rather than an error.
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    setupPanel_.roiOffImage("Train Shape List", PatternSortingSetup1.this, JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
         }
    }
}

/*
 * Builds the setup screen for a pattern sorting tool and ties its user actions to the tool's
 * ports. The nested setup panel assembles the info, image, general, train, database, pass/fail and
 * display cards, and overrides image-panel callbacks so that ROI edits reach the tool. Editing the
 * find shape list writes it to its port, runs the tool and refreshes the pass/fail outputs.
 * Editing the train shape list writes it to its port. Before the database changes,
 * canModifyDatabase checks the label and info text, resolves duplicate labels through an add-image
 * prompt, and may hand off to handleDatabaseUpgrade, whose continue path trains through
 * handleTrainButton. The flags overwritePattern_, upgrading_, cancelledUpgrade_ and
 * decisionPromptDisplayed_ carry state between these steps.
 */
package zenriria;
import common.ConsoleUtils;
import common.FloatableListener;
import common.PatternSortDatabaseViewer;
import framework.PropertyReference;
import java.awt.Color;
import java.io.File;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import roieditor.BaseROI;
import roieditor.RectangleListROI;
import roieditor.ShapeListROI;
import vdcomm.Tool;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTString;
import vdcomm.WTStringList;

import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTPatternSortModelLibrary;
import vdi.VTString;
import vdi.VTStringList;
import vdi.VisionDevice1;

import vdm.DataType;

/**
 * Holds the train, database and pass/fail cards and the flags that the inner setup panel's
 * handlers read and set, so those handlers can reach each other's state.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
{
    /**
     * Assigned in createPanels; the train card, whose label field and status fields are reset by
     * unloadDatabase and by the rename path of canModifyDatabase.
     */
    private SortingTrainPanel trainPanel_;
    /**
     * Assigned in createPanels; supplies the pattern database viewer used for export, selection
     * and the upgrade check.
     */
    private SortingDatabasePanel databasePanel_;
    /**
     * Assigned in createPanels; receives bounding box selections and reads tool outputs after the
     * find ROI changes.
     */
    private SortingPassFailPanel passFailPanel_;

    /**
     *   Set when the user chose to overwrite an existing pattern with the same label.
     */
    protected boolean overwritePattern_;

    /**
     * True only between writing an edited find shape list to its port and the end of the tool run
     * that follows.
     */
    protected boolean updatingFindROI_;

    /**
     * Passed to each TrainDatabase thread that handleTrainButton starts.
     */
    protected JProgressBar trainProgressBar_;

    /**
     * Set to true by handleDatabaseUpgrade just around its call to handleTrainButton, so that
     * training shows the upgrade wait display instead of the train wait display.
     */
    private boolean upgrading_;
    /**
     * Cleared at the start of each handleDatabaseUpgrade call, and set when the user picks Cancel
     * or closes the full upgrade dialog.
     */
    private boolean cancelledUpgrade_;


    /**
     * An inner, non-static class, so its handlers read and write the outer setup's panels and
     * flags directly.
     */
    public class PatternSortingSetupPanel extends BaseSetupPanel
    {
        /**
         * A localization key that doubles as the name of the general card.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

        /**
         * Each of these keys names its card both when the card is added and when
         * enableRadioButtons switches it on or off, so a key must match in both places.
         */
        String trainButtonLabel_ = "Pattern_Sorting_Setup_TrainRB_Label";
        String databaseButtonLabel_ = "Pattern_Sorting_Setup_DatabaseRB_Label";
        String passFailButtonLabel_ = "Pattern_Sorting_Setup_SearchRB_Label";

        /**
         * Colors for setup ROIs keyed by name; nothing is added to it here before it is handed to
         * the display card.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        /**
         * The display card, which shares setupROIs_ with this panel.
         */
        SortingDisplayPanel displayPanel_;

        /**
         *   Keeps track of whether this object is currently
         *   displaying a prompt asking the user for input.
         */
        boolean decisionPromptDisplayed_;


        /**
         * Creates the info panel first, then an image panel whose callbacks route ROI events to
         * ports and to the pass/fail card, then the ROIs, and finally adds the cards in the order
         * general, train, database, pass/fail and display before laying out both halves.
         */
        private void createPanels()
        {
            infoPanel_ =
                    new InfoPanel
                    (
                        toolInstance_,
                        setupNotifier_,
                        "Pattern_Sorting_Setup_1_Information",
                        "images/PatternSorting1Info.png",
                        "Pattern_Sorting_Setup_1_Info_Note_Text",
                        null
                    );

            // The anonymous subclass supplies the pattern sorting behavior by overriding four
            // image-panel hooks.
            imagePanel_ =
                    new BaseImagePanel(toolInstance_, setupNotifier_)
                    {
                        /**
                         * Called when the selected index of a list ROI changes.
                         * A negative index means nothing is selected.
                         */
                        @Override
                        protected void listROISelectStatusChange(PortROI portROI, int idx)
                        {
                                // Check the port name for pattern sorting specific ROIs.
                            if (portROI.getPortName().equals("Output Bounding Box List"))
                            {
                                // Selecting a box unlocks and clears the editor's active list ROI;
                                // roiUnselected later locks the find shape list back in as the
                                // active list.
                                if ( idx >= 0)
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                                    RectangleListROI roi = (RectangleListROI)portROI.getROI();
                                    // Passes the box index to the pass/fail card, which shows that
                                    // match's details.
                                    passFailPanel_.handleOutputBoundingBoxSelection(idx);
                                }
                                else
                                {
                                    // A negative index means the box selection was cleared, so the
                                    // individual match score is blanked.
                                    passFailPanel_.indMatchScoreValue_.setText("");
                                }
                            }
                            else if (portROI.getPortName().equals("Failing Output Bounding Box List"))
                            {
                                // Same handling as the passing list, but for boxes that failed.
                                if ( idx >= 0)
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                                    RectangleListROI roi = (RectangleListROI)portROI.getROI();
                                    passFailPanel_.handleFailingOutputBoundingBoxSelection(idx);
                                }
                                else
                                {
                                    passFailPanel_.indMatchScoreValue_.setText("");
                                }
                            }
                            else
                            {
                                // Selecting an item in the find shape list clears the selection in
                                // both box lists by passing -1.
                                if (portROI.getPortName().equals("Find Shape List"))
                                {
                                    if (idx >= 0)
                                    {
                                        passFailPanel_.handleOutputBoundingBoxSelection(-1);
                                        passFailPanel_.handleFailingOutputBoundingBoxSelection(-1);
                                    }
                                }
                            }
                        }

                        /**
                         * Called when an ROI is unselected.
                         */
                        @Override
                        protected void roiUnselected(PortROI portROI)
                        {

                                // If nothing else (or only a shape list) is selected, reset the
                                // selected index and lock the find list ROI.
                            if (!ConsoleUtils.getInstance().isErrorDisplayed() &&
                                ((setupPanel_.imagePanel_.roiEditor_.getSelectedROIs().length == 0) ||
                                 ((setupPanel_.imagePanel_.roiEditor_.getSelectedROIs().length == 1) &&
                                  (setupPanel_.imagePanel_.roiEditor_.getSelectedROIs()[0] instanceof ShapeListROI))))
                            {
                                // Runs only when no console error is shown and either nothing is
                                // selected or the single selection is a ShapeListROI. It clears
                                // both box selections and locks the find shape list as the active
                                // list ROI again, which undoes the unlock done when a box was
                                // selected.
                                passFailPanel_.handleOutputBoundingBoxSelection(-1);
                                passFailPanel_.handleFailingOutputBoundingBoxSelection(-1);
                                // The cast relies on the ROI registered under this name being a
                                // ShapeListROI.
                                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Find Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                        }

                        /**
                         * Called when an ROI is changed; writes it to its port.
                         */
                        @Override
                        protected void roiChanged(PortROI portROI)
                        {
                                // Check the port name to determine whether the train or
                               // the find shape list changed.
                            if (portROI.getPortName().equals("Train Shape List"))
                            {
                                // Train shape list edits are written to their port, and the image
                                // panel redraws its ROIs only when the write returns true.
                                try
                                {
                                    ShapeListROI roi = (ShapeListROI)portROI.getROI();

                                    if (writeTrainROItoPort(roi))
                                    {
                                        imagePanel_.updateROIs();
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Any failure is passed with the port name to
                                    // checkForROIOffImage, which decides what to tell the user.
                                    checkForROIOffImage(e, "Train Shape List", PatternSortingSetup1.this);
                                }
                            }
                            else if (portROI.getPortName().equals("Find Shape List"))
                            {
                                try
                                {
                                    ShapeListROI roi = (ShapeListROI)portROI.getROI();
                                    // The flag stays set while the write, the tool run and the
                                    // output read happen.
                                    updatingFindROI_ = true;

                                    // Only when the write reports true does the code hide the
                                    // watermark, run the tool and read its outputs. The outputs
                                    // are read after runTool so the pass/fail card shows the
                                    // results for the new find region.
                                    if (writeSearchROItoPort(roi))
                                    {
                                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                                        runTool();
                                        passFailPanel_.readToolOutputs();
                                    }
                                    updatingFindROI_ = false;
                                }
                                catch (Exception e)
                                {
                                    // Reached when the cast, the write or the run throws; the flag
                                    // is then left as it was at the point of failure.
                                    checkForROIOffImage(e, "Find Shape List", PatternSortingSetup1.this);
                                }
                            }
                        }

                        /**
                         * Called after a BaseROI is highlighted; shows the matching
                         * output label as its tooltip.
                         */
                        @Override
                        protected void roiHighlighted(BaseROI roi)
                        {
                            // Sets the tooltip of a highlighted box to its output label. The
                            // passing list is checked first, and found stops the failing list from
                            // also handling the same ROI.
                            boolean found = false;

                            RectangleListROI boxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Output Bounding Box List");

                            if (boxlistROI != null && boxlistROI.contains(roi))
                            {
                                found = true;
                                // The hovered index is read later, on the event thread, so the
                                // tooltip uses the index as it stands when the runnable runs.
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        // A negative index means no box was last under the mouse,
                                        // so no lookup is done.
                                        int index = boxlistROI.getIndexLastMouseOver();

                                        if (index >= 0)
                                        {
                                            try
                                            {
                                                    // Look up the label of the hovered box.
                                                PropertyReference propRef = toolInstance_.getProperty("Output Label List");
                                                // Labels come from the tool's label port, and a
                                                // box's position in the list is used as an index
                                                // into that label list.
                                                Port1 port = (Port1)propRef.getProperty();
                                                VTStringList vtList = (VTStringList)port.getValue();
                                                WTStringList wtList = (WTStringList)vtList.getAsWTBase();
                                                // For example, index 2 with three labels sets the
                                                // tooltip to the third label; with only two labels
                                                // the tooltip is left unchanged.
                                                if ( index < wtList.getList().length )
                                                {
                                                    roi.setToolTipText(wtList.getList()[index]);
                                                }
                                            }
                                            catch (Exception e)
                                            {}
                                        }
                                    }
                                });
                            }

                            // The failing boxes take their labels from the separate failing label
                            // port.
                            RectangleListROI failedBoxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Failing Output Bounding Box List");

                            if (! found && failedBoxlistROI != null && failedBoxlistROI.contains(roi))
                            {
                                found = true;
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        // Same deferred lookup as for the passing boxes, applied
                                        // to the failing list.
                                        int index = failedBoxlistROI.getIndexLastMouseOver();

                                        if (index >= 0)
                                        {
                                            try
                                            {
                                                    // Look up the label of the hovered box.
                                                PropertyReference propRef = toolInstance_.getProperty("Failing Output Label List");
                                                Port1 port = (Port1)propRef.getProperty();
                                                VTStringList vtList = (VTStringList)port.getValue();
                                                WTStringList wtList = (WTStringList)vtList.getAsWTBase();
                                                // The index is checked against the label count
                                                // before use, exactly as for the passing list.
                                                if ( index < wtList.getList().length )
                                                {
                                                    roi.setToolTipText(wtList.getList()[index]);
                                                }
                                            }
                                            catch (Exception e)
                                            {}
                                        }
                                    }
                                });
                            }
                        }
                    };

            // Called after imagePanel_ has been assigned.
            createROIs();

            // The general card gets imagePanel_ so its settings can work with the image view.
            BaseGeneralPane generalPane = new SortingGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

            // Both the train and database cards receive this setup panel, so they can call back
            // into handleTrainButton, canModifyDatabase and unloadDatabase.
            trainPanel_ = new SortingTrainPanel(toolInstance_, this);

            cardPanel_.addPanel(trainPanel_, trainButtonLabel_, "Pattern_Sorting_Setup_TrainRB_Tooltip");

            databasePanel_= new SortingDatabasePanel(toolInstance_, this);

            cardPanel_.addPanel(databasePanel_, databaseButtonLabel_, "Pattern_Sorting_Setup_DatabaseRB_Tooltip");

            passFailPanel_= new SortingPassFailPanel(this);

            cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Pattern_Sorting_Setup_SearchRB_Tooltip");

            displayPanel_ = new SortingDisplayPanel(toolInstance_, this);

            // The display card shares the same map object that this panel holds.
            displayPanel_.setSetupROIs(setupROIs_);

            // The display card uses literal keys because it is never passed to enableRadioButtons.
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label",
                    "Setup_DisplayRB_Tooltip");

            // Called only after all cards have been added.
            addPanelUpperHalf();
            addPanelLowerHalf();
        }

        /**
         * Enables or disables the train, database and pass/fail radio buttons.
         */
        protected void enableRadioButtons(boolean enableState)
        {
            // Only these three cards are switched; the general and display cards stay as they are.
            cardPanel_.enablePanel(trainButtonLabel_, enableState);
            cardPanel_.enablePanel(databaseButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
        }

        /**
         * Train pressed on train panel.  Determines Upgrade
         * or Train prompt then runs thread to update progress bar.
         */
        void handleTrainButton()
        {
            // The upgrade and normal branches differ only in which wait display and prompt key
            // they use. Each starts a TrainDatabase thread on the progress bar before calling
            // updateAndTrain, shows the wait display, and then shows the retrain prompt on the
            // train card.
            try
            {
                if (upgrading_)
                {
                    // The thread is started before updateAndTrain so it runs alongside the
                    // training call.
                    TrainDatabase trainThread = new TrainDatabase(trainProgressBar_);

                    trainThread.start();
                    ((TrainableTool1)toolInstance_).updateAndTrain();

                    showUpgradeWaitDisplay(true, Localizer.getString("Pattern_Sorting_Upgrading_Prompt"));
                    trainPanel_.displayRetrainPrompt();
                }
                else
                {
                    TrainDatabase trainThread = new TrainDatabase(trainProgressBar_);

                    trainThread.start();
                    ((TrainableTool1)toolInstance_).updateAndTrain();

                    showTrainWaitDisplay(true, Localizer.getString("Pattern_Sorting_Training_Prompt"));
                    trainPanel_.displayRetrainPrompt();
                }
            }
            catch (Exception ex)
            {
                // On failure the message is shown, and the retrain prompt still appears so the
                // card returns to a state from which training can be retried.
                setupPanel_.displayErrorMessage(ex.getMessage());
                trainPanel_.displayRetrainPrompt();
            }
        }

        /**
         * Clears the pattern database and its name and resets the panels.
         */
        void unloadDatabase()
        {
            // Writes a library flagged null to the database port and an empty string to the name
            // port. A port that comes back null is skipped, and a failure opens an error dialog.
            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Pattern Database");
                Port1 port = (Port1)propRef.getProperty();

                if(port != null)
                {
                    WTPatternSortModelLibrary library = new WTPatternSortModelLibrary();
                    VTPatternSortModelLibrary vtLibrary = new VTPatternSortModelLibrary(library);
                    // setNull marks the value as null, so the new empty library holds no database.
                    vtLibrary.setNull();
                    port.setValue(vtLibrary);
                }

                propRef = toolInstance_.getProperty("Pattern Database Name");
                port = (Port1)propRef.getProperty();
                if(port != null)
                {
                    WTString wtString = new WTString("");
                    VTString vtString = new VTString(wtString);
                    port.setValue(vtString);
                }
            }
            catch (Exception e)
            {
                // The dialog has no parent frame; after it closes, the card refresh below still
                // runs because it follows the try/catch.
                JOptionPane.showMessageDialog(null,
                        e.getMessage(), Localizer.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
            }

            // Update the database panel.

            databasePanel_.readToolInputs();
            // The database card first reads the cleared inputs, then updates its link status, and
            // then clears any model points ROI.
            databasePanel_.updateDatabaseLinkStatus();
            databasePanel_.showModelPointsROI(null, null);

            // Update the train panel.

            trainPanel_.updateDatabaseLinkStatus();
            // The train card's name and pattern count are blanked, the tooltip goes back to the
            // default text, and the modes button is disabled since no database is loaded.
            trainPanel_.nameValue_.setText("");
            trainPanel_.nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
            trainPanel_.numPatternsValue_.setText("");
            trainPanel_.modesButton_.setEnabled(false);
        }

        /**
         * Used to cancel train process.
         */
        void cancelTrain()
        {
            // Stops the running tool by casting it to PatternSortingTool1; any error is shown on
            // the setup panel.
            try
            {
                ((PatternSortingTool1)toolInstance_).stop();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Upgrades old database format to new format
         *
         * @return True if database was upgraded otherwise false.
         * @throws Exception
         */
        boolean handleDatabaseUpgrade() throws Exception
        {
            // The value returned by showOptionDialog is the index in the array on screen, so 0
            // means Export in this array but Continue in optionsMin.
            Object[] optionsFull =
            {
                Localizer.getString("Pattern_Sorting_Export"),
                Localizer.getString("Pattern_Sorting_Continue"),
                Localizer.getString("Cancel")
            };

            Object[] optionsMin =
            {
                Localizer.getString("Pattern_Sorting_Continue"),
                Localizer.getString("Cancel")
            };

            // exportSucessful picks which dialog is shown; upgraded becomes the return value.
            int returnVal = 0;
            boolean done = false;
            boolean exportSucessful = false;
            boolean upgraded = false;
            cancelledUpgrade_ = false;

            WTPatternSortModelLibrary modelLibrary;
            VisionDevice1 visionDevice;
            Tool actualTool;

            // The loop repeats until the user picks Continue or Cancel. A failed or declined
            // export brings back the full dialog, and a successful one switches to the short
            // dialog that has no Export option.
            while (!done)
            {
            	if ( ! exportSucessful )
            	{
	                // JOptionPane returns -1 when the dialog is closed without a choice.
	                returnVal = JOptionPane.showOptionDialog(getFrame(),
	                                                         Localizer.getString("Pattern_Sorting_Database_Needs_Upgrade"),
	                                                         Localizer.getString("Error_Title"),
	                                                         JOptionPane.DEFAULT_OPTION,
	                                                         JOptionPane.ERROR_MESSAGE,
	                                                         null,
	                                                         optionsFull,
	                                                         optionsFull[0]);

	                if (returnVal == 0)
	                {
	                    // Update pattern sorting viewer.
	                    actualTool = toolInstance_.getVdcommActualTool();
	                    visionDevice = toolInstance_.getVisionDevice();
	                    // Loads the device's current pattern database into the viewer before
	                    // exporting it; a null library leaves the viewer as it was.
	                    modelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(actualTool, "Pattern Database",
	                                                                                       DataType.kPatternSortModelLibrary);
	                    if (modelLibrary != null)
	                    {
	                        databasePanel_.patternDatabaseViewer_.setPatternDatabase(modelLibrary);
	                    }

	                    exportSucessful = databasePanel_.patternDatabaseViewer_.exportAction();
	                }
	                else if (returnVal == 1)
	                {
	                    // Continue sets Force Overwrite to true when that property exists, then
	                    // trains with upgrading_ set so the upgrade wait display is used, and
	                    // clears upgrading_ afterwards.
	                    done = true;
	                    upgraded = true;
	                    upgrading_ = true;

	                    // Set force overwrite to true and run tool

	                    PropertyReference propRef = toolInstance_.getProperty("Force Overwrite");
	                    if (propRef != null)
	                    {
	                        Port1 port = (Port1)propRef.getProperty();
	                        VTBoolean vtBool = new VTBoolean(true);
	                        port.setValue(vtBool);
	                    }

	                    ((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
	                    upgrading_ = false;
	                }
	                else if (returnVal == 2 || returnVal == -1)
	                {
	                    // Both Cancel (2) and closing the dialog (-1) end the loop without
	                    // upgrading.
	                    cancelledUpgrade_ = true;
	                    done = true;
	                }
            	}
            	else
            	{
	                returnVal = JOptionPane.showOptionDialog(getFrame(),
	                                                         Localizer.getString("Pattern_Sorting_Database_Needs_Upgrade_Short"),
	                                                         Localizer.getString("Error_Title"),
	                                                         JOptionPane.DEFAULT_OPTION,
	                                                         JOptionPane.ERROR_MESSAGE,
	                                                         null,
	                                                         optionsMin,
	                                                         optionsMin[0]);

	                // Here 0 is Continue, with the same effect as Continue in the full dialog.
	                if (returnVal == 0)
	                {
	                    done = true;
	                    upgraded = true;
	                    upgrading_ = true;

	                    // Set force overwrite to true and run tool

	                    PropertyReference propRef = toolInstance_.getProperty("Force Overwrite");
	                    if (propRef != null)
	                    {
	                        Port1 port = (Port1)propRef.getProperty();
	                        VTBoolean vtBool = new VTBoolean(true);
	                        port.setValue(vtBool);
	                    }
	                    ((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
	                    upgrading_ = false;
	                }
	                else if (returnVal == 1)
	                {
	                    // Only index 1, Cancel, ends the loop here; closing this short dialog
	                    // returns -1, which matches neither branch, so the dialog is shown again.
	                    cancelledUpgrade_ = true;
	                    done = true;
	                }
            	}
            }

            // True only when the user chose Continue, whichever dialog it came from.
            return upgraded;
        }

        /**
         * @return True if no current model uses the given label.
         */
        private boolean uniqueLabel(String newLabel, WTPatternSortModel[] currPatternSortModels)
        {
            // A linear, case-sensitive scan that stops at the first match; an empty array gives
            // true.
            boolean unique = true;
            for (int i = 0; i < currPatternSortModels.length; i++)
            {
                if (currPatternSortModels[i].getLabel().equals(newLabel))
                {
                    unique = false;
                    break;
                }
            }

            return unique;
        }

        /**
         * Makes sure that the new label text is a valid
         * label name before the user is allowed to add a label.
         *
         * @param   add True if trying to add, false updating a label.
         * @param   labelEntry The text field where the label is entered
         * by the user.
         * @param   infoEntry The text field where the info is entered.
         * @param   currPatternSortModels The models currently defined
         * for this database.
         */
        boolean canModifyDatabase(boolean add,
                                  JTextField labelEntry,
                                  JTextField infoEntry,
                                  WTPatternSortModel[] currPatternSortModels)
        {
            // Starts as false, so a call made while a prompt is on screen returns false without
            // checking anything.
            boolean valid = false;

            // Do not check if a warning message is already being displayed.

            if (!decisionPromptDisplayed_)
            {
                String newLabel = labelEntry.getText();
                String newInfo = infoEntry.getText();
                String oldLabel = "";

                if (!add)
                {
                    // Finds the label being replaced when updating; oldLabel stays empty unless
                    // the selected index is below the database card's model count.
                    int patternIndex = databasePanel_.patternDatabaseViewer_.getSelectedIndexInLibrary();

                    if (patternIndex < databasePanel_.currDatabasePatternSortModels_.length)
                    {
                        oldLabel = currPatternSortModels[patternIndex].getLabel();
                    }
                }

                boolean emptyLabel = false;

                // Null, "" and text made only of whitespace, such as "   ", all count as empty.
                if ((newLabel == null) || newLabel.isEmpty() || newLabel.trim().isEmpty())
                {
                    emptyLabel = true;
                }

                // When adding, an empty label is accepted without further checks.
                if (add && emptyLabel)
                {
                    valid = true;
                }
                else if (!add && emptyLabel)
                {
                    // When updating, an empty label is refused. The field is selected and focused,
                    // and the error is shown later on the event thread with the prompt flag set,
                    // while valid stays false.
                    labelEntry.selectAll();
                    labelEntry.requestFocus();

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            decisionPromptDisplayed_ = true;

                            // Ask user to enter a non empty label name.

                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Empty_Label_Error"));
                            decisionPromptDisplayed_ = false;
                        }
                    });
                }
                else if (!ConsoleUtils.isValidFilename(newLabel))
                {
                    // A non-empty label must pass ConsoleUtils.isValidFilename; otherwise the same
                    // deferred error pattern is used.
                    labelEntry.selectAll();
                    labelEntry.requestFocus();

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            decisionPromptDisplayed_ = true;

                            // Ask user to enter a valid label name.

                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Invalid_Label_Error"));
                            decisionPromptDisplayed_ = false;
                        }
                    });
                }
                else if (add && !uniqueLabel(newLabel, currPatternSortModels) ||
                         !add && !newLabel.equals(oldLabel) && !uniqueLabel(newLabel, currPatternSortModels))
                {
                    // Reached for a duplicate: adding a label already in use, or updating to a
                    // different label that another model already has. With models "A" and "B",
                    // updating "A" to "A" is not a duplicate, but updating it to "B" is.
                    WTPatternSortModel existingModel = null;

                        // Find the model with the duplicated label.

                    for (int i = 0; i < currPatternSortModels.length; i++)
                    {
                        if (currPatternSortModels[i].getLabel().equals(newLabel))
                        {
                            existingModel = currPatternSortModels[i];
                            break;
                        }
                    }

                    // The decision from the prompt means: 2 is rename, 1 is overwrite, and any
                    // other value leaves valid false.
                    int decision = 0;
                    ImageIcon newImage = null;

                        /*
                         * When updating, show the image of the selected pattern in the prompt.
                         */
                    if (!add)
                    {
                        // Only an update shows an image, and only when the selected pattern's file
                        // exists; when adding, newImage stays null.
                        WTPatternSortModel selectedPattern = databasePanel_.patternDatabaseViewer_.getSelectedPattern();

                        String imageFilepath = selectedPattern.getFilePath();
                        File imageFile = new File(imageFilepath);
                        if (imageFile.exists())
                        {
                            newImage = getImageIcon(imageFile);
                        }
                    }

                    // The flag is held for the whole modal prompt, so calls made while it is open
                    // return false at once.
                    decisionPromptDisplayed_ = true;

                    PatternSortDatabaseViewer.AddImagePromptDialog addPrompt =
                        databasePanel_.patternDatabaseViewer_.createAddImagePrompt(
                            getFrame(), labelEntry.getText(), newImage, existingModel, true);

                    decisionPromptDisplayed_ = false;
                    decision = addPrompt.getDecision();

                    if (decision == 2)
                    {
                        // The name chosen in the prompt is written back to the train label field
                        // when adding, or to the database label field when updating.
                        String newPatternName = addPrompt.getNewLabelName();

                        // Update the text field with the new name.

                        if (add)
                        {
                            trainPanel_.labelDropList_.getTextField().setText(newPatternName);
                        }
                        else
                        {
                            databasePanel_.labelDropList_.getTextField().setText(newPatternName);
                        }

                        valid = true;

                    }
                    else if (decision == 1)
                    {
                        // Overwrite sets the shared flag, so later database code can tell that the
                        // existing pattern is to be replaced.
                        overwritePattern_ = true;
                        valid = true;

                    }
                }
                else
                {
                    // Info text is optional; it is checked against the filename rules only when it
                    // is non-empty.
                    if (newInfo != null && !newInfo.isEmpty() && (! ConsoleUtils.isValidFilename(newInfo)))
                    {
                        infoEntry.selectAll();
                        infoEntry.requestFocus();

                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                decisionPromptDisplayed_ = true;

                                // Ask user to enter valid info text.

                                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Invalid_Info_Error"));
                                decisionPromptDisplayed_ = false;
                            }
                        });
                    }
                    else
                    {
                        valid = true;
                    }
                }

                try
                {

                        // Check for old type database
                        // and user prompt for upgrade
                        // using export, continue or cancel action.

                    if (valid && databasePanel_.patternDatabaseViewer_.databaseNeedsUpgrade())
                    {
                        // After the label and info checks pass, a database in the old format
                        // replaces the result with that of handleDatabaseUpgrade. Cancelling the
                        // upgrade returns false, and an exception here leaves valid as it was.
                        valid = ((PatternSortingSetup1.PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
                    }
                }
                catch (Exception e)
                {}
            }

            // True only when the text is accepted, a duplicate is renamed or overwritten, and any
            // needed upgrade went ahead.
            return valid;
        }

    }
}

/*
 * Builds the setup screen for a task tool and keeps it in step with the Task1 instance. The screen
 * is a card-switched panel with General, Options and Display pages over a shared image panel.
 * TaskSetup restores the current page ordinal from a setup chunk on entry and writes it back on
 * exit, and TaskSetupPanel switches pages through its button bar, always leaving the old page
 * before entering the new one. OptionsPanel edits the trigger event and, only for image-in
 * triggered tasks, the part-fail source patch, whose start, finish and cancel steps share the
 * isPatchingFail_ flag and the patch widgets held on TaskSetup. TaskDisplayPane builds and
 * refreshes display-table rows in a fixed order: non-image inputs, outputs, then three fixed rows.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;

import framework.PropertyReference;
import framework.ValueType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.PortDescription;
import vdcomm.Tool;

import vdi.PassFailTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolSetupChunk;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTPortAddress;
import vdi.VTTriggerEvent;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Setup controller for a Task1 tool. The part-fail patch widgets live here on the outer class so
 * that both TaskSetupPanel.patchingComplete and the nested OptionsPanel can reach the same
 * instances.
 */
public class TaskSetup extends BaseToolSetup
{
    /**
     * Toggle that starts a patch pick. It stays selected while a source is being chosen, and
     * patchingComplete or exitCardPanel deselect it.
     */
    protected JToggleButton patchFailButton_;
    protected JButton unPatchFailButton_;
    /**
     * Read-only field that shows the localized address of the patched part-fail source. It is blue
     * normally and red when updatePatchValue finds the stored port reported as not valid.
     */
    protected JTextField failPatchSource_;
    /**
     * True from the moment the Patch toggle starts a pick until patchingComplete or quitPatching
     * clears it. exitCardPanel checks it so that leaving the Options page cancels a pending pick.
     */
    protected boolean isPatchingFail_;
    /**
     * Gates the two border radio buttons. They are enabled only while this box is both enabled and
     * selected.
     */
    protected JCheckBox showBorderCB_;
    /**
     * failBorderRB_ and passFailBorderRB_ share a ButtonGroup and write the same chunk flag with
     * opposite sense.
     */
    protected JRadioButton failBorderRB_;
    protected JRadioButton passFailBorderRB_;

    /**
     * The base class gets the tool first, and then the generic setup panel is replaced with the
     * task-specific one.
     */
    public TaskSetup(Runnable1 tool,SetupNotifier setupNotifier)
    {
        super(tool,setupNotifier);
        // enterToolSetup and exitToolSetup cast setupPanel_ back to TaskSetupPanel, so it must
        // stay a TaskSetupPanel.
        setupPanel_ = new TaskSetupPanel(tool,setupNotifier);
    }

    /**
     * The saved page ordinal is pushed into the panel before the base class entry runs, so the
     * panel already holds the restored page by then.
     */
    void enterToolSetup()
    {
        // A fresh chunk is created on each entry and filled by the task from its stored setup
        // data.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Task1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

        ((TaskSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());

        super.enterToolSetup();
    }

    /**
     * The base exit runs first. The panel's current ordinal is then copied into the chunk and
     * written back to the task, so the next enterToolSetup reopens the same page.
     */
    void exitToolSetup()
    {
        super.exitToolSetup();

        // Ordinals are 0 for General, 1 for Options and 2 for Display, matching the values set in
        // actionPerformed.
        toolSetupChunk_.setSetupOrdinal(((TaskSetupPanel)setupPanel_).getSetupOrdinal());
        ((Task1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);

        ((TaskSetupPanel)setupPanel_).exitPanel();
    }

    /**
     * Card panel for the task setup. It owns the button bar, the three pages and the page ordinal,
     * and it listens both for button clicks and for Notifier events while the panel is entered.
     */
    public class TaskSetupPanel extends BaseSetupPanel implements ActionListener,NotificationListener
    {
        private JToggleButton generalRB_;
        private JToggleButton optionsRB_;
        private JToggleButton displayRB_;
        /**
         * Card keys for lowerHalf_. cardlayout_.show must be given the same string that each page
         * was added with.
         */
        private String generalTag_;
        private String optionsTag_;
        private String displayTag_;
        /**
         * Current page: 0 General, 1 Options, 2 Display. It is set by the button handler and by
         * setSetupOrdinal, and enterPanel replays it as a button click.
         */
        private int ordinal_;
        /**
         * While true, the event combo listener ignores selection changes, so filling or selecting
         * combo items in code does not write a trigger event back to the task. enterPanel and
         * OptionsPanel.setToolInstance set it and clear it around their work.
         */
        private boolean initializing_ = true;

        private BaseGeneralPane generalPane_;
        private OptionsPanel optionsPanel_;
        private TaskDisplayPane displayPanel_;

        /**
         * Build order matters here: the image panel must exist before the General pane, which is
         * handed imagePanel_, and the tag strings must exist before the pages are added under
         * them.
         */
        TaskSetupPanel(Runnable1 tool,SetupNotifier setupNotifier)
        {
            super(tool,setupNotifier,false);

            // The panel listens to the whole button bar, and actionPerformed tells the three
            // buttons apart by identity.
            buttonBar_.addActionListener(this);
            generalRB_ = buttonBar_.addButton(Localizer.getString("General"),
                                                    Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
            optionsRB_ = buttonBar_.addButton(Localizer.getString("Options"),
                                                    Localizer.getString("Task_Setup_OptionsRB_Tooltip"));
            displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),
                                                    Localizer.getString("Setup_DisplayRB_Tooltip"));

            // The upper half is laid out only after imagePanel_ has been created.
            imagePanel_ = new BaseImagePanel(tool,setupNotifier);
            addPanelUpperHalf();

            generalTag_ = new String("general");
            optionsTag_ = new String("options");
            displayTag_ = new String("display");
            addPanelLowerHalf();
            // The General pane shares imagePanel_ with this panel rather than creating its own.
            generalPane_ = new BaseGeneralPane(toolInstance_,setupNotifier,false,imagePanel_);
            // Pages start hidden, and the card layout makes one visible when show is called.
            generalPane_.setVisible(false);

            optionsPanel_ = new OptionsPanel(toolInstance_,this);
            optionsPanel_.setVisible(false);

            // The Display page gets this panel as its owner. setDefaults and updateTable later
            // pass it the tool.
            displayPanel_ = new TaskDisplayPane(this);

            // Each page is registered under its tag, so show(lowerHalf_, tag) in actionPerformed
            // selects it.
            lowerHalf_.add(generalPane_,generalTag_);
            lowerHalf_.add(optionsPanel_,optionsTag_);
            lowerHalf_.add(displayPanel_,displayTag_);

            // initializing_ is cleared only after every page exists, so combo events raised while
            // the Options page builds its lists are ignored.
            initializing_ = false;
        }

        /**
         * Notifier callback, registered in enterPanel and removed in exitPanel.
         */
        public void notification(NotificationEvent event)
        {
            int id = event.getType();
            switch(id)
            {
            // Only event type 128 is acted on: the tool element is refreshed first, then the
            // timing and count labels re-read their values. Every other type is ignored.
            case 128:
                toolInstance_.refreshElement();
                optionsPanel_.readToolOutputs();
                break;

            default:
                break;
            }
        }

        /**
         * After the base handling of a new tool, the display defaults are reset, which clears
         * every show-on-run flag and hides the Run action.
         */
        public void toolCreated()
        {
            super.toolCreated();
            // See TaskDisplayPane.setDefaults, which works on the port and action chunks of the
            // given tool.
            displayPanel_.setDefaults(toolInstance_);
        }

        /**
         * Called with the port chosen during a part-fail patch pick. The method stores that port's
         * address in the task chunk, shows it, ends the pick, re-enables the controls that the
         * Patch toggle disabled, and fires the same notification type 1 that quitPatching fires.
         * Any exception is shown as an error message and stops the remaining steps.
         */
        public void patchingComplete(Port1.Reference sourcePortReference)
        {
            try
            {
                // The property name and value type match those sent when the pick was started, in
                // the Patch toggle handler and in quitPatching.
                String propName = "Part Fail Pseudo-Port";
                ValueType type = VDIValueType.getTypeFor(3);

                Port1 patchSourcePort = sourcePortReference.getPort();
                Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();
                // The chunk keeps the port address itself. updatePatchValue later reads it back as
                // a full name plus a validity flag.
                taskChunk.setPartFailPort(patchSourcePort.getVTPortAddress());
                // This plain address is replaced by the bracketed form at the updatePatchValue
                // call below whenever the task has an image-in trigger.
                failPatchSource_.setText(patchSourcePort.getVTPortAddress().getLocalizedPortAddress());
                failPatchSource_.setForeground(Color.BLUE);

                // Clearing the flag here means a later exitCardPanel will not try to cancel a pick
                // that has already completed.
                isPatchingFail_ = false;
                patchFailButton_.setSelected(false);
                unPatchFailButton_.setEnabled(true);

                // Once a source exists the border checkbox becomes usable, and the two radios
                // follow its current selection.
                showBorderCB_.setEnabled(true);
                failBorderRB_.setEnabled(showBorderCB_.isSelected());
                passFailBorderRB_.setEnabled(showBorderCB_.isSelected());

                // These three controls were disabled when the pick started in the Patch toggle
                // handler.
                optionsPanel_.callableRB_.setEnabled(true);
                optionsPanel_.eventRB_.setEnabled(true);
                optionsPanel_.eventCombo_.setEnabled(true);
                // When hasImageInEvent_ is true this rewrites the field: for example, a stored
                // address A becomes "[A]", turns red if the stored port is not valid, and the
                // border controls are reset from the chunk.
                optionsPanel_.updatePatchValue();

                // Notification type 1 with this panel, the pseudo-port name and the value type,
                // the same call quitPatching makes.
                setupNotifier_.fireNotification(1,
                                                this,propName,type);
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Each page button follows the same sequence: leave the current page while ordinal_ still
         * holds the old value, store the new ordinal, prepare the new page, then show its card. If
         * the ordinal were changed before exitCardPanel, a pending patch pick on the Options page
         * would not be cancelled.
         */
        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();
            if (source == generalRB_)
            {
                exitCardPanel();
                ordinal_ = 0;
                enterCardPanel();
                cardlayout_.show(lowerHalf_,generalTag_);
            }
            else if (source == optionsRB_)
            {
                exitCardPanel();
                ordinal_ = 1;
                enterCardPanel();
                cardlayout_.show(lowerHalf_,optionsTag_);
            }
            else if (source == displayRB_)
            {
                exitCardPanel();
                ordinal_ = 2;
                enterCardPanel();
                cardlayout_.show(lowerHalf_,displayTag_);
            }
        }

        /**
         * Prepares the page given by ordinal_. All three pages hide every active ROI port overlay
         * of the shared image panel. Options then rebuilds its box layout, patch display, trigger
         * selection and outputs, and Display refreshes its table from the tool.
         */
        private void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            switch(ordinal_)
            {
            case 0:
                // activeROIPorts_ is read through size and get, so any list held there works.
                for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                break;

            case 1:
                for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                // Layout must be updated before updatePatchValue, because updateLayout sets the
                // hasImageInEvent_ flag that updatePatchValue checks.
                optionsPanel_.updateLayout(toolInstance_);
                optionsPanel_.updatePatchValue();
                optionsPanel_.enterCardPanel();
                break;

            // Display page: after hiding overlays, the table is rebuilt from the current tool
            // ports and chunks.
            case 2:
                for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                displayPanel_.updateTable(toolInstance_);
                break;

            default: break;
            }
        }

        /**
         * Only the Options page has leave-time work: a pending part-fail pick is cancelled and the
         * toggle deselected, because quitPatching leaves the toggle state alone.
         */
        private void exitCardPanel()
        {
            switch (ordinal_)
            {
            default: break;

            case 1:
                if (isPatchingFail_)
                {
                    optionsPanel_.quitPatching();
                    patchFailButton_.setSelected(false);
                }
                break;
            }
        }

        /**
         * Image updates reach all pages. The task image values are looked up again whenever
         * imageTask_ is null, and updateLayout sets it to null when the trigger is not image-in.
         * The Options labels always refresh, while the Display values refresh only when that page
         * is showing.
         */
        public void imageChanged(int toolExecutionState)
        {
            super.imageChanged(toolExecutionState);

            // Example: after switching from image-in to callable, updateLayout has set imageTask_
            // to null, so the next image change calls findImageValues before getTaskImage.
            if (imageTask_ == null)
                findImageValues();

            getTaskImage();

            optionsPanel_.imageChanged(toolExecutionState);

            // Only ordinal 2 needs extra work here. Other pages have nothing that shows live port
            // values.
            switch(ordinal_)
            {
            default:
                break;

            case 2:
                displayPanel_.updatePortValues();
                break;
            }
        }

        /**
         * Passes the new tool down to the General and Options pages. The Display page reads
         * toolInstance_ when its table is next built.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);

            // OptionsPanel.setToolInstance also refills the event combo and rebinds every timing
            // label.
            generalPane_.setToolInstance(tool);
            optionsPanel_.setToolInstance(tool);
        }

        /**
         * Stores the page without switching cards. enterPanel later replays it as a button click.
         */
        void setSetupOrdinal(int ordinal)
        {
            ordinal_ = ordinal;
        }

        int getSetupOrdinal()
        {
            return ordinal_;
        }

        /**
         * Entry sequence: register for Notifier events, refresh the display table, lay out, point
         * the ROI editor at this tool, load image values and enter the General pane. It then
         * clicks the button for the saved ordinal, so the usual exit, enter and show steps run for
         * that page. An ordinal outside 0 to 2 clicks nothing.
         */
        public void enterPanel()
        {
            // Paired with removeListener in exitPanel, so notifications arrive only while the
            // panel is entered.
            Notifier.get().addListener(this);
            // Held true for the whole entry so the combo listener ignores the selections made
            // while pages refresh.
            initializing_ = true;

            // The table is built before any page is shown, so a Display page restored by the click
            // below already has its rows.
            displayPanel_.updateTable(toolInstance_);

            doLayout();
            imagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());
            showImageValues();
            generalPane_.enterPanel();

            // doClick delivers the action event to actionPerformed at once, so exitCardPanel and
            // enterCardPanel run for the saved page before initializing_ is cleared.
            switch(ordinal_)
            {
            default:
                break;

            case 0:
                generalRB_.doClick();
                break;

            case 1:
                optionsRB_.doClick();
                break;

            case 2:
                displayRB_.doClick();
                break;
            }

            // Cleared only after the replayed click, so user changes in the event combo are
            // written to the task from here on.
            initializing_ = false;
        }

        /**
         * Leaves the base and General panes, fires notification type 4 from this panel, then stops
         * listening to Notifier.
         */
        public void exitPanel()
        {
            super.exitPanel();
            generalPane_.exitPanel();

            setupNotifier_.fireNotification(4,this);
            Notifier.get().removeListener(this);
        }

        /**
         * Loads the image values through the base class lookup, the same call imageChanged makes
         * when imageTask_ is null.
         */
        protected void showImageValues()
        {
            super.findImageValues();
        }

        /*
         *  OptionsPanel
         */
        class OptionsPanel extends JPanel implements iToolSetupCard
        {
            /**
             * Inside OptionsPanel the name setupPanel_ resolves to this field, the owning
             * TaskSetupPanel. It is used for error messages, repaints and patch notifications.
             */
            private TaskSetupPanel setupPanel_;
            private JRadioButton callableRB_;
            private JRadioButton eventRB_;
            private JComboBox eventCombo_;

            /**
             * Set by updateLayout. True only when the task trigger equals the image-in event, and
             * updatePatchValue does nothing while it is false.
             */
            private boolean hasImageInEvent_;
            /**
             * Both boxes are built once in createPanels and never placed there. updateLayout adds
             * or removes them as the trigger changes.
             */
            private JPanel failBox_;
            private JPanel timingsBox_;

            /**
             * Each IntegerLabel is created for one named tool value and re-read by
             * readToolOutputs.
             */
            private IntegerLabel usecsRunActualText_;
            private IntegerLabel usecsRunMaxText_;
            private IntegerLabel usecsRunAvgText_;

            private IntegerLabel usecsTrigActualText_;
            private IntegerLabel usecsTrigMaxText_;
            private IntegerLabel usecsTrigAvgText_;

            /**
             * Counts are shown in the actual column only. Abort and overrun counts turn red when
             * non-zero.
             */
            private IntegerLabel runCountsText_;
            private IntegerLabel abortCountsText_;
            private IntegerLabel overrunCountsText_;
            private IntegerLabel queuedImageInCountsText_;

            /**
             * createPanels reads the enclosing panel's toolInstance_, rather than the tool
             * argument, to fill the event list and bind the labels.
             */
            public OptionsPanel(Runnable1 tool,TaskSetupPanel setupPanel)
            {
            setupPanel_ = setupPanel;
            createPanels();
            }

            /**
             * Same work as enterCardPanel: the trigger controls and all output labels are reloaded
             * from the task.
             */
            public void enterPanel()
            {
            readToolInputs();
            readToolOutputs();
            }

            public void exitPanel() {}

            /**
             * Called from TaskSetupPanel.enterCardPanel each time the Options page is opened.
             */
            public void enterCardPanel()
            {
            readToolInputs();
            readToolOutputs();
            }

            public void exitCardPanel()
            {
            }

            /**
             * Raises the enclosing panel's initializing_ flag so that emptying and refilling the
             * combo does not reach the trigger event. It then binds every timing and count label
             * to the new tool.
             */
            public void setToolInstance(Runnable1 toolInstance)
            {
                initializing_ = true;

                Task1 task = (Task1)toolInstance;
                // The combo items are the trigger's legal values, in the order the trigger returns
                // them.
                String[] events = task.getTriggerEvent().getLegalValues();
                eventCombo_.removeAllItems();
                for (int i=0; i<events.length; i++)
                    eventCombo_.addItem(events[i]);

                usecsRunActualText_.setToolInstance(toolInstance);
                usecsRunMaxText_.setToolInstance(toolInstance);
                usecsRunAvgText_.setToolInstance(toolInstance);

                usecsTrigActualText_.setToolInstance(toolInstance);
                usecsTrigMaxText_.setToolInstance(toolInstance);
                usecsTrigAvgText_.setToolInstance(toolInstance);

                runCountsText_.setToolInstance(toolInstance);
                abortCountsText_.setToolInstance(toolInstance);
                overrunCountsText_.setToolInstance(toolInstance);
                queuedImageInCountsText_.setToolInstance(toolInstance);

                // Cleared at the end so later user selections in the combo are written to the
                // task.
                initializing_ = false;
            }

            /**
             * Shows the task's current trigger event. A localized name of "None" selects callable
             * mode and disables the combo, and any other name selects event mode and enables it.
             * Exceptions are reported through the owning panel.
             */
            private void readToolInputs()
            {
                try
                {
                    VTTriggerEvent event = ((Task1)toolInstance_).getTriggerEvent();
                    String name = event.getLocalizedName();
                    eventCombo_.setSelectedItem(name);
                    // The check uses the localized name returned by getLocalizedName, not the
                    // combo index.
                    if (name.equals("None"))
                    {
                        callableRB_.setSelected(true);
                        eventCombo_.setEnabled(false);
                    }
                    else
                    {
                        eventRB_.setSelected(true);
                        eventCombo_.setEnabled(true);
                    }
                }
                catch(Exception ex)
                {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            /**
             * Re-reads all ten labels from the tool, then sets their colours. Timing, run and
             * queued counts are always blue. Abort and overrun counts are blue only at zero, so an
             * abort count of 3 shows red. An exception stops the remaining steps and is reported.
             */
            private void readToolOutputs()
            {
                try
                {
                    usecsRunActualText_.refresh();
                    usecsRunMaxText_.refresh();
                    usecsRunAvgText_.refresh();

                    usecsTrigActualText_.refresh();
                    usecsTrigMaxText_.refresh();
                    usecsTrigAvgText_.refresh();

                    runCountsText_.refresh();
                    abortCountsText_.refresh();
                    overrunCountsText_.refresh();
                    queuedImageInCountsText_.refresh();

                    // Colours are reset on every read, so a count that returns to zero goes from
                    // red back to blue.
                    usecsRunActualText_.setForeground(Color.blue);
                    usecsRunMaxText_.setForeground(Color.blue);
                    usecsRunAvgText_.setForeground(Color.blue);

                    usecsTrigActualText_.setForeground(Color.blue);
                    usecsTrigMaxText_.setForeground(Color.blue);
                    usecsTrigAvgText_.setForeground(Color.blue);

                    runCountsText_.setForeground(Color.blue);
                    queuedImageInCountsText_.setForeground(Color.blue);

                    // The colour decision uses the value just read by refresh above.
                    if (abortCountsText_.getIntegerValue() == 0)
                        abortCountsText_.setForeground(Color.blue);
                    else
                        abortCountsText_.setForeground(Color.red);

                    if (overrunCountsText_.getIntegerValue() == 0)
                        overrunCountsText_.setForeground(Color.blue);
                    else
                        overrunCountsText_.setForeground(Color.red);
                }
                catch (Exception ex)
                {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            /**
             * Image changes need only the outputs. Trigger inputs are left as they are.
             */
            public void imageChanged(int toolExecutionState)
            {
                readToolOutputs();
            }

            /**
             * Builds the task-type group, then the part-fail and timings boxes, and sets the
             * vertical layout. Only the type group may be added here. The two boxes are placed
             * later by updateLayout, and the panel starts hidden until the card layout shows it.
             */
            private void createPanels()
            {
                JPanel typeGrid = new JPanel();
                typeGrid.setLayout(new GridBagLayout());
                JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                typePanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
                typePanel.add(typeGrid);
                Font borderPlainFont = typePanel.getFont();
                // Custom fonts and fixed sizes are applied only when ToolSetupSupport says the
                // system font is not in use, and the same test is repeated for each widget below.
                if (!ToolSetupSupport.useSystemFont())
                    borderPlainFont = PLAIN_FONT;
                CompoundBorder border = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        Localizer.getString("Task_Setup_Task_Type"),
                         TitledBorder.LEFT, TitledBorder.TOP,
                         borderPlainFont, Color.BLACK),
                        new EmptyBorder(-3,0,-5,0));
                typePanel.setBorder(border);

                // Callable mode: the task runs without its own trigger event.
                callableRB_ = new JRadioButton(Localizer.getString("Task_Setup_Called_By_Another_Task_RB"));
                callableRB_.setToolTipText(Localizer.getString("Task_Setup_Called_By_Another_Task_Tooltip"));
                if (!ToolSetupSupport.useSystemFont())
                    callableRB_.setFont(PLAIN_FONT);
                // Sets the trigger event to "None", writes it back to the task and shows its
                // localized name in the combo. It then disables the combo and rebuilds the layout,
                // so updateLayout decides which boxes remain for the new trigger.
                callableRB_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                // The trigger is fetched, changed with set and handed back with
                                // setTriggerEvent. Each trigger handler in this panel uses the
                                // same fetch, change and write sequence.
                                VTTriggerEvent event = ((Task1)toolInstance_).getTriggerEvent();
                                event.set("None");
                                ((Task1)toolInstance_).setTriggerEvent(event);
                                // Selecting the item here can raise a combo event, and that
                                // handler writes the same value again only when initializing_ is
                                // false.
                                eventCombo_.setSelectedItem(event.getLocalizedName());
                                eventCombo_.setEnabled(false);
                                // updateLayout must run before updatePatchValue so that
                                // hasImageInEvent_ matches the new trigger.
                                updateLayout(toolInstance_);
                                updatePatchValue();
                                setupPanel_.repaint();
                            }
                            catch(Exception ex)
                            {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    }
                );

                // Event mode: the task is triggered by the event chosen in the combo.
                eventRB_ = new JRadioButton(Localizer.getString("Task_Setup_Triggered_By_This_Event_RB"));
                eventRB_.setToolTipText(Localizer.getString("Task_Setup_Triggered_By_This_Event_Tooltip"));
                if (!ToolSetupSupport.useSystemFont())
                    eventRB_.setFont(PLAIN_FONT);
                // Only enables the combo. The task's trigger is unchanged until an item is chosen
                // there.
                eventRB_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                eventCombo_.setEnabled(true);
                            }
                            catch(Exception ex)
                            {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    }
                );

                // The group makes callable and event mode mutually exclusive.
                ButtonGroup buttonGroup = new ButtonGroup();
                buttonGroup.add(callableRB_);
                buttonGroup.add(eventRB_);

                // Filled once here from the task's legal trigger values. setToolInstance refills
                // it for a different tool.
                eventCombo_ = new JComboBox();
                if (!ToolSetupSupport.useSystemFont())
                    setupPanel_.setSizes(eventCombo_,new Dimension(189,18));
                if (!ToolSetupSupport.useSystemFont())
                    eventCombo_.setFont(PLAIN_FONT);
                eventCombo_.setToolTipText(Localizer.getString("Task_Setup_Event_Combo_Tooltip"));
                String[] events = ((Task1)toolInstance_).getTriggerEvent().getLegalValues();
                for (int i=0; i<events.length; i++)
                    eventCombo_.addItem(events[i]);
                // Writes the chosen item to the task's trigger event unless initializing_ is set.
                // Choosing the first item, index 0, also switches the panel to callable mode and
                // disables the combo. Layout and patch display are then refreshed for the new
                // trigger.
                eventCombo_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // This guard is what lets setToolInstance and enterPanel fill and
                            // select items without changing the task.
                            if (!initializing_)
                            {
                                try
                                {
                                    VTTriggerEvent event = ((Task1)toolInstance_).getTriggerEvent();
                                    event.set((String)eventCombo_.getSelectedItem());
                                    ((Task1)toolInstance_).setTriggerEvent(event);
                                    // Example: with legal values ordered as returned by the
                                    // trigger, picking the first one disables the combo and
                                    // selects callableRB_, while picking the third leaves event
                                    // mode on.
                                    if (eventCombo_.getSelectedIndex() == 0)
                                    {
                                        eventCombo_.setEnabled(false);
                                        callableRB_.setSelected(true);
                                    }
                                    // Same refresh order as the callable handler: layout first,
                                    // then patch value.
                                    updateLayout(toolInstance_);
                                    updatePatchValue();
                                    setupPanel_.repaint();
                                }
                                catch(Exception ex)
                                {
                                    setupPanel_.displayErrorMessage(ex.getMessage());
                                }
                            }
                        }
                    }
                );

                // Row 0 holds the callable button across both columns. Row 1 holds the event
                // button and the combo side by side.
                typeGrid.add(callableRB_, new GridBagConstraints(0, 0, 2, 1, 0, 0
                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

                typeGrid.add(eventRB_, new GridBagConstraints(0, 1, 1, 1, 0, 0
                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

                typeGrid.add(eventCombo_, new GridBagConstraints(1, 1, 1, 1, 0, 0
                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

                // Built but not added. updateLayout adds them so that they follow the trigger
                // event.
                failBox_ = createPassFailPanel();
                timingsBox_ = createTimingsPanel();

                setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
                if (!ToolSetupSupport.useSystemFont())
                    ((VerticalFlowLayout)getLayout()).setVgap(0);
                setBorder(new EmptyBorder(3,-2,0,2));

                // The type group is added only at the full device license level. At other levels
                // the task's trigger cannot be changed on this page.
                if (TaskSetupPanel.this.deviceLicenseLevel_ == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL)
                    add(typePanel);

                // The card layout makes this page visible when the Options button is chosen.
                setVisible(false);
            }

            /**
             * Builds the part-fail box: one row with Patch, Unpatch and the source field, and a
             * second row with the show-border checkbox and the two border-style radios. All
             * handlers write straight into the task chunk.
             */
            private JPanel createPassFailPanel()
            {
                JPanel failBox = new JPanel();
                JPanel failPatchRow = new JPanel();
                failBox.setBackground(BACKGROUND_COLOR);
                failPatchRow.setBackground(BACKGROUND_COLOR);
                // Inset adjustments apply with the system font, and a fixed preferred size applies
                // without it.
                if (ToolSetupSupport.useSystemFont())
                    failPatchRow.setBorder(new EmptyBorder(-5,0,-5,0));
                // Without the system font the box is 410 wide, and 80 or 100 high depending on the
                // console face-lift setting.
                if (!ToolSetupSupport.useSystemFont())
                {
                    if (!ConsoleUtils.getInstance().isFaceLiftOn())
                        failBox.setPreferredSize(new Dimension(410,80));
                    else
                        failBox.setPreferredSize(new Dimension(410,100));
                }
                Font borderFont = failBox.getFont();
                if (!ToolSetupSupport.useSystemFont())
                    borderFont = BOLD_FONT;
                CompoundBorder boxBorder = BorderFactory.createCompoundBorder(
                                                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                    Localizer.getString("Task_Setup_Part_Fail_BorderTitle"),
                                                    TitledBorder.LEFT, TitledBorder.TOP,
                                                    borderFont, Color.BLACK),
                                                new EmptyBorder(0,-5,-3,0));
                failBox.setBorder(boxBorder);
                failBox.setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)failBox.getLayout()).setAlignment(VerticalFlowLayout.TOP);
                ((FlowLayout)failPatchRow.getLayout()).setAlignment(FlowLayout.LEFT);
                failBox.setToolTipText(Localizer.getString("Task_Setup_Part_Fail_Tooltip"));

                // Toggle button: a first press starts a source pick and a second press cancels it
                // through quitPatching.
                patchFailButton_ = new JToggleButton(Localizer.getString("Patch"));
                if (!ToolSetupSupport.useSystemFont())
                    patchFailButton_.setPreferredSize(new Dimension(50,20));
                patchFailButton_.setMargin(new Insets(5,10,5,10));
                if (!ToolSetupSupport.useSystemFont())
                    patchFailButton_.setFont(PLAIN_FONT);
                // Starting a pick sets isPatchingFail_, disables Unpatch and every trigger and
                // border control, and fires notification type 0 with the owning panel. The chosen
                // source later arrives through patchingComplete. Exceptions thrown in this handler
                // are dropped silently.
                patchFailButton_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            String propName = "Part Fail Pseudo-Port";
                            ValueType type = VDIValueType.getTypeFor(3);

                            try
                            {
                                // The flag, not the toggle's selected state, decides between
                                // starting and cancelling.
                                if (isPatchingFail_)
                                {
                                    quitPatching();
                                }
                                else
                                {
                                    // The flag is set before the notification is fired, so a
                                    // patchingComplete that follows finds a pick in progress.
                                    isPatchingFail_ = true;
                                    unPatchFailButton_.setEnabled(false);
                                    // Type 0 is fired here, and type 1 ends the pick in both
                                    // patchingComplete and quitPatching.
                                    setupNotifier_.fireNotification(0, setupPanel_,propName,type);
                                    callableRB_.setEnabled(false);
                                    eventRB_.setEnabled(false);
                                    eventCombo_.setEnabled(false);
                                    showBorderCB_.setEnabled(false);
                                }
                            }
                            catch(Exception ex) {}
                        }
                    }
                );

                // The icon is looked up relative to this class's package, so the image must sit
                // under images beside it.
                Class c = getClass();
                ImageIcon unscaledIcon = new ImageIcon(c.getResource("images/RemovePatch.png"));
                // The image is scaled smoothly to 12 by 12 to fit inside the 20 by 20 button.
                ImageIcon unpatchIcon = new ImageIcon(unscaledIcon.getImage().
                                getScaledInstance(12,12,Image.SCALE_SMOOTH));
                unPatchFailButton_ = new JButton(unpatchIcon);
                unPatchFailButton_.setPreferredSize(new Dimension(20,20));
                // Removes the part-fail patch: the field is cleared, the chunk's port is set to
                // null and its show-border flag to false, and every border control is unchecked
                // and disabled. Exceptions thrown in this handler are dropped silently.
                unPatchFailButton_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            try
                            {
                                // The field is cleared before the chunk is touched, so it is blank
                                // even if a chunk call fails.
                                failPatchSource_.setText("");
                                unPatchFailButton_.setEnabled(false);
                                // The chunk is changed directly. No notification is fired for an
                                // unpatch.
                                Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();
                                taskChunk.setPartFailPort(null);
                                taskChunk.setPartFailShowBorder(false);

                                // The checkbox is unchecked to match the false flag just written,
                                // then disabled until a new source is patched.
                                showBorderCB_.setSelected(false);
                                showBorderCB_.setEnabled(false);
                                failBorderRB_.setEnabled(false);
                                passFailBorderRB_.setEnabled(false);
                            }
                            catch (Exception ex) {}
                        }
                    }
                );

                JLabel failPatchLabel = new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
                failPatchLabel.setBackground(BACKGROUND_COLOR);
                if (!ToolSetupSupport.useSystemFont())
                    failPatchLabel.setFont(PLAIN_FONT);

                failPatchSource_ = new JTextField();
                failPatchSource_.setBackground(BACKGROUND_COLOR);
                failPatchSource_.setForeground(Color.BLUE);
                if (!ToolSetupSupport.useSystemFont())
                    failPatchSource_.setFont(PLAIN_FONT);
                failPatchSource_.setEditable(false);
                failPatchSource_.setHorizontalAlignment(JTextField.LEFT);
                failPatchSource_.setBorder(new EmptyBorder(0,0,0,0));
                if (!ToolSetupSupport.useSystemFont())
                    failPatchSource_.setPreferredSize(new Dimension(280,18));

                failPatchRow.add(patchFailButton_);
                failPatchRow.add(unPatchFailButton_);
                failPatchRow.add(Box.createHorizontalStrut(10));
                failPatchRow.add(failPatchLabel);
                failPatchRow.add(failPatchSource_);

                failBox.add(failPatchRow);

                // Second row of the box: the show-border checkbox followed by the two border-style
                // radios.
                JPanel borderPanel = new JPanel();
                ((FlowLayout)borderPanel.getLayout()).setAlignment(FlowLayout.LEFT);
                borderPanel.setBorder(new EmptyBorder(-8,-5,-8,-5));

                // A colon is appended to the localized caption.
                showBorderCB_ = new JCheckBox(Localizer.getString("Task_Setup_Show_Border_On_Display") + ":");
                if (!ToolSetupSupport.useSystemFont())
                    showBorderCB_.setFont(PLAIN_FONT);
                showBorderCB_.setBorder(new EmptyBorder(0,5,0,0));
                // Writes the checkbox state to the chunk and enables the two radios only while it
                // is checked.
                showBorderCB_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();
                            taskChunk.setPartFailShowBorder(showBorderCB_.isSelected());
                            failBorderRB_.setEnabled(showBorderCB_.isSelected());
                            passFailBorderRB_.setEnabled(showBorderCB_.isSelected());
                        }
                    }
                );
                borderPanel.add(showBorderCB_);

                // Selecting it writes true to the chunk's fail-border flag.
                failBorderRB_ = new JRadioButton(Localizer.getString("Failed"));
                failBorderRB_.setToolTipText(Localizer.getString("Task_Setup_Failed_Border_Tooltip"));
                if (!ToolSetupSupport.useSystemFont())
                    failBorderRB_.setFont(PLAIN_FONT);
                // Writes its own selected state, so selecting this radio stores true.
                failBorderRB_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();
                            taskChunk.setPartFailShowFailBorder(failBorderRB_.isSelected());
                        }
                    }
                );

                // Selecting it writes false to the same fail-border flag.
                passFailBorderRB_ = new JRadioButton(Localizer.getString("Passed_And_Failed"));
                passFailBorderRB_.setToolTipText(Localizer.getString("Task_Setup_Passed_Failed_Border_Tooltip"));
                if (!ToolSetupSupport.useSystemFont())
                    passFailBorderRB_.setFont(PLAIN_FONT);
                // Writes the negation. For example, selecting "Passed_And_Failed" stores false,
                // and updatePatchValue then selects this radio again from the negated flag.
                passFailBorderRB_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();
                            taskChunk.setPartFailShowFailBorder(!passFailBorderRB_.isSelected());
                        }
                    }
                );

                // Grouped so that exactly one border style is selected once either is chosen.
                ButtonGroup borderGroup = new ButtonGroup();
                borderGroup.add(failBorderRB_);
                borderGroup.add(passFailBorderRB_);

                borderPanel.add(failBorderRB_);
                borderPanel.add(passFailBorderRB_);

                failBox.add(borderPanel);

                return failBox;
            }

            /**
             * Cancels a source pick without changing the stored port. Unpatch is re-enabled only
             * if a non-empty port name is stored, so a task with nothing patched keeps it
             * disabled. The method then fires notification type 1, re-enables the trigger controls
             * and reloads the patch display.
             */
            private void quitPatching()
            {
                String propName = "Part Fail Pseudo-Port";
                ValueType type = VDIValueType.getTypeFor(3);

                // Cleared first so that isPatchingFail_ is already false while the code below
                // runs.
                isPatchingFail_ = false;
                Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();
                Task1.StringAndBoolean sb =
                            taskChunk.getPartFailPortFullnameAndValid();
                String port = sb.getString();

                // A null or empty full name means no source has been patched.
                if ((port != null) && (port.length() > 0))
                {
                    unPatchFailButton_.setEnabled(true);
                }
                // Same notification type 1 that patchingComplete fires, sent with the owning
                // panel.
                setupNotifier_.fireNotification(1, setupPanel_,propName,type);
                callableRB_.setEnabled(true);
                eventRB_.setEnabled(true);
                eventCombo_.setEnabled(true);
                // Restores the source field and the border checkbox from the chunk, but only for
                // image-in tasks. The toggle's own state is not changed here, because a click on
                // it has already flipped it and exitCardPanel clears it itself.
                updatePatchValue();

            }

            /**
             * Builds the timings box as a grid. Column 0 holds row labels, columns 1 to 3 hold
             * actual, average and maximum values, row 0 holds the column headings, rows 1 and 2
             * hold the microsecond timings, and rows 3 to 6 hold counts in column 1 only.
             */
            private JPanel createTimingsPanel()
            {
                // The preferred height is 167 without the system font and 190 with it. The width
                // is 410 either way.
                JPanel timingsBox = new JPanel();
                if (!ToolSetupSupport.useSystemFont())
                    timingsBox.setPreferredSize(new Dimension(410,167));
                else
                    timingsBox.setPreferredSize(new Dimension(410,190));
                Font borderFont = timingsBox.getFont();
                if (!ToolSetupSupport.useSystemFont())
                    borderFont = BOLD_FONT;
                CompoundBorder boxBorder = BorderFactory.createCompoundBorder(
                                                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                    Localizer.getString("Task_Setup_Task_Timings"),
                                                    TitledBorder.LEFT, TitledBorder.TOP,
                                                    borderFont, Color.BLACK),
                                                new EmptyBorder(-8,0,-3,0));
                timingsBox.setBorder(boxBorder);
                timingsBox.setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)timingsBox.getLayout()).setAlignment(VerticalFlowLayout.TOP);

                // The grid is held on the west side of a BorderLayout so that it keeps its
                // preferred width and stays at the left.
                JPanel gridHolder = new JPanel(new BorderLayout());
                JPanel grid = new JPanel(new GridBagLayout());

                timingsBox.add(gridHolder);
                gridHolder.add(grid, BorderLayout.WEST);

                JLabel actualLabel = new JLabel(Localizer.getString("Task_Setup_Task_Actual"));
                JLabel maxLabel = new JLabel(Localizer.getString("Task_Setup_Task_Maximum"));
                JLabel avgLabel = new JLabel(Localizer.getString("Task_Setup_Task_Average"));

                JLabel usecsRunLabel = new JLabel(Localizer.getString("Task_Setup_Task_Usecs_Since_Run") + ":");
                JLabel usecsTrigLabel = new JLabel(Localizer.getString("Task_Setup_Task_Usecs_Since_Trigger") + ":");

                JLabel runCountLabel = new JLabel(Localizer.getString("Task_Setup_Task_Run_Count") + ":");
                JLabel abortCountLabel = new JLabel(Localizer.getString("Task_Setup_Task_Abort_Count") + ":");
                JLabel overrunCountLabel = new JLabel(Localizer.getString("Task_Setup_Task_Overrun_Count") + ":");
                JLabel queuedImageInCountLabel = new JLabel(Localizer.getString("Task_Setup_Queued_Image_In_Count_Item") + ":");

                // Each label is given the tool and a value name. setToolInstance rebinds them, and
                // readToolOutputs refreshes them.
                usecsRunActualText_ = new IntegerLabel(toolInstance_,"UsecsSinceRun");
                usecsRunActualText_.setForeground(Color.blue);
                usecsRunActualText_.setHorizontalAlignment(IntegerLabel.CENTER);

                usecsRunMaxText_ = new IntegerLabel(toolInstance_,"Max UsecsSinceRun");
                usecsRunMaxText_.setForeground(Color.blue);
                usecsRunMaxText_.setHorizontalAlignment(IntegerLabel.CENTER);

                usecsRunAvgText_ = new IntegerLabel(toolInstance_,"Average UsecsSinceRun");
                usecsRunAvgText_.setForeground(Color.blue);
                usecsRunAvgText_.setHorizontalAlignment(IntegerLabel.CENTER);

                usecsTrigActualText_ = new IntegerLabel(toolInstance_,"UsecsSinceTrigger");
                usecsTrigActualText_.setForeground(Color.blue);
                usecsTrigActualText_.setHorizontalAlignment(IntegerLabel.CENTER);

                usecsTrigMaxText_ = new IntegerLabel(toolInstance_,"Max UsecsSinceTrigger");
                usecsTrigMaxText_.setForeground(Color.blue);
                usecsTrigMaxText_.setHorizontalAlignment(IntegerLabel.CENTER);

                usecsTrigAvgText_ = new IntegerLabel(toolInstance_,"Average UsecsSinceTrigger");
                usecsTrigAvgText_.setForeground(Color.blue);
                usecsTrigAvgText_.setHorizontalAlignment(IntegerLabel.CENTER);

                // The four count labels fill only the actual column of rows 3 to 6.
                runCountsText_ = new IntegerLabel(toolInstance_,"Run Count");
                runCountsText_.setForeground(Color.blue);
                runCountsText_.setHorizontalAlignment(IntegerLabel.CENTER);

                abortCountsText_ = new IntegerLabel(toolInstance_,"Abort Count");
                abortCountsText_.setForeground(Color.blue);
                abortCountsText_.setHorizontalAlignment(IntegerLabel.CENTER);

                overrunCountsText_ = new IntegerLabel(toolInstance_,"Image Input Queue Overrun Count");
                overrunCountsText_.setForeground(Color.blue);
                overrunCountsText_.setHorizontalAlignment(IntegerLabel.CENTER);

                queuedImageInCountsText_ = new IntegerLabel(toolInstance_,"Queued Image In Count");
                queuedImageInCountsText_.setForeground(Color.blue);
                queuedImageInCountsText_.setHorizontalAlignment(IntegerLabel.CENTER);

                // Fonts and fixed sizes are set only without the system font. The actual-time
                // label is 50 wide and the others 60.
                if (!ToolSetupSupport.useSystemFont())
                {
                    actualLabel.setFont(PLAIN_FONT);
                    maxLabel.setFont(PLAIN_FONT);
                    avgLabel.setFont(PLAIN_FONT);

                    usecsRunLabel.setFont(PLAIN_FONT);
                    usecsTrigLabel.setFont(PLAIN_FONT);

                    runCountLabel.setFont(PLAIN_FONT);
                    abortCountLabel.setFont(PLAIN_FONT);
                    overrunCountLabel.setFont(PLAIN_FONT);
                    queuedImageInCountLabel.setFont(PLAIN_FONT);

                    usecsRunActualText_.setFont(PLAIN_FONT);
                    usecsRunMaxText_.setFont(PLAIN_FONT);
                    usecsRunAvgText_.setFont(PLAIN_FONT);

                    usecsTrigActualText_.setFont(PLAIN_FONT);
                    usecsTrigMaxText_.setFont(PLAIN_FONT);
                    usecsTrigAvgText_.setFont(PLAIN_FONT);

                    runCountsText_.setFont(PLAIN_FONT);
                    abortCountsText_.setFont(PLAIN_FONT);
                    overrunCountsText_.setFont(PLAIN_FONT);
                    queuedImageInCountsText_.setFont(PLAIN_FONT);

                    usecsRunActualText_.setPreferredSize(new Dimension(50,18));
                    usecsRunMaxText_.setPreferredSize(new Dimension(60,18));
                    usecsRunAvgText_.setPreferredSize(new Dimension(60,18));

                    usecsTrigActualText_.setPreferredSize(new Dimension(60,18));
                    usecsTrigMaxText_.setPreferredSize(new Dimension(60,18));
                    usecsTrigAvgText_.setPreferredSize(new Dimension(60,18));

                    runCountsText_.setPreferredSize(new Dimension(60,18));
                    abortCountsText_.setPreferredSize(new Dimension(60,18));
                    overrunCountsText_.setPreferredSize(new Dimension(60,18));
                    queuedImageInCountsText_.setPreferredSize(new Dimension(60,18));
                }

                // Heading columns are ordered actual, average, maximum, and the value cells in
                // rows 1 and 2 follow the same order.
                grid.add(actualLabel,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 7, 0, 0), 0, 0));

                grid.add(avgLabel,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 7, 0, 0), 0, 0));

                grid.add(maxLabel,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 7, 0, 0), 0, 0));

                // Row labels sit in column 0 aligned west. Value cells are centred with a 10-pixel
                // left inset.
                grid.add(usecsRunLabel,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

                grid.add(usecsRunActualText_,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(usecsRunAvgText_,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(usecsRunMaxText_,   new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(usecsTrigLabel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

                grid.add(usecsTrigActualText_,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(usecsTrigAvgText_,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(usecsTrigMaxText_,   new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(runCountLabel,   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

                // Counts use column 1 only, so they line up under the Actual heading.
                grid.add(runCountsText_,   new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(abortCountLabel,   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

                grid.add(abortCountsText_,   new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(overrunCountLabel,   new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

                grid.add(overrunCountsText_,   new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                grid.add(queuedImageInCountLabel,   new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

                grid.add(queuedImageInCountsText_,   new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

                return timingsBox;
            }

            /**
             * Shows the part-fail box only for an image-in trigger, and the timings box for every
             * trigger except none. Adding a component that is already in this container moves it
             * to the end, so this order always leaves the fail box above the timings box.
             */
            public void updateLayout(Runnable1 toolInstance)
            {
                // The task's trigger event is compared with the image-in constant, and that result
                // also sets hasImageInEvent_ for updatePatchValue.
                if (VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN.equals(((Task1)toolInstance).getTriggerEvent()))
                {
                    hasImageInEvent_ = true;
                    add(failBox_);
                }
                else
                {
                    // With the flag false, updatePatchValue leaves the patch widgets as they are.
                    hasImageInEvent_ = false;
                    // Clearing the enclosing panel's image task makes the next imageChanged look
                    // the image values up again.
                    TaskSetupPanel.this.imageTask_ = null;
                    remove(failBox_);
                }
                // A callable task, with the none trigger, has no timings to show, so the box is
                // removed.
                if ((VTTriggerEvent.TRIGGER_EVENT_NONE.equals(((Task1)toolInstance).getTriggerEvent())))
                    remove(timingsBox_);
                else
                    add(timingsBox_);
            }

            /**
             * For image-in tasks only, redraws the part-fail source and border controls from the
             * task chunk. A stored port is shown in brackets, red if reported not valid. With no
             * port the field is blank and the checkbox disabled. The radios are enabled only when
             * the checkbox is both enabled and checked.
             */
            public void updatePatchValue()
            {
                // Nothing is refreshed for other triggers, because the fail box is not shown for
                // them.
                if (hasImageInEvent_)
                {
                    failPatchSource_.setForeground(Color.BLUE);
                    Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();
                    Task1.StringAndBoolean sb =
                                    taskChunk.getPartFailPortFullnameAndValid();
                    String port = sb.getString();
                    // Example: an empty full name clears the field and disables the checkbox,
                    // while a non-empty one is parsed into a VTPortAddress to show its localized
                    // form.
                    if ((port != null) && (port.length() > 0))
                    {
                        VTPortAddress vtPort = new VTPortAddress(port);
                        // The colour is reset to blue above, so only a stored port reported as not
                        // valid turns red.
                        if (!sb.getBoolean())
                            failPatchSource_.setForeground(Color.RED);
                        failPatchSource_.setText("[" + vtPort.getLocalizedPortAddress() + "]");
                        // The checkbox can be used only when a source exists, and unpatching
                        // disables it again.
                        showBorderCB_.setEnabled(true);
                    }
                    else
                    {
                        failPatchSource_.setText("");
                        showBorderCB_.setEnabled(false);
                    }
                    // Selection comes from the chunk even when the checkbox is disabled, and the
                    // radio enabling below checks both states.
                    showBorderCB_.setSelected(taskChunk.getPartFailShowBorder());
                    // failBorderRB_ follows the fail-border flag and passFailBorderRB_ its
                    // negation, matching what their handlers write.
                    failBorderRB_.setEnabled(showBorderCB_.isSelected() && showBorderCB_.isEnabled());
                    failBorderRB_.setSelected(taskChunk.getPartFailShowFailBorder());
                    passFailBorderRB_.setEnabled(showBorderCB_.isSelected() && showBorderCB_.isEnabled());
                    passFailBorderRB_.setSelected(!taskChunk.getPartFailShowFailBorder());
                }
            }
        }
    }

    /**
     * Setup chunk that carries the page ordinal between entry and exit. Its serialized form is the
     * base chunk string unchanged.
     */
    private class ToolSetupChunk_ extends ToolSetupChunk
    {
        protected int infoOrdinal_ = 0;
        protected boolean pseudocolorEnabled_ = false;

        public ToolSetupChunk_()
        {
            super();
        }

        /**
         * Returns exactly the base class string, adding nothing of its own.
         */
        public String getChunkString()
        {
            String chunkString = super.getChunkString();
            String customChunkString = chunkString;

            return customChunkString;
        }

        protected void create(String chunkString)
        {
            super.create(chunkString);
            if ((strTok_ != null) && (version_ == 1))
            {
            }
        }
    }

    /**
     * Display page for a task. Table rows are built and refreshed in one fixed order: non-image
     * inputs that have a Port1 property, outputs that have one, then the Run Counts, Process Time
     * and Run action rows.
     */
    class TaskDisplayPane extends BaseDisplayPane
    {
        public TaskDisplayPane(BaseSetupPanel setupPanel)
        {
            // The second base argument is passed as null.
            super(setupPanel,null);
        }

        /**
         * Works in two modes. With addingItems set it appends a new DisplayItem for each row.
         * Otherwise it updates the existing items by position through itemNum. The rows are
         * positional, so the skip rules (the Image input, ports with no property, rows that throw)
         * must produce the same sequence in both modes and in updatePortValues.
         */
        protected void updateTableSelections(Runnable1 toolInstance,Vector<DisplayItem> displayItems,
                                ToolSetupSupport.ToolOutput toolOutput,boolean addingItems)
        {
            // Port lists come from the tool's vdcomm Tool, and the run-display state comes from
            // its port and action chunks.
            Tool tool = (Tool)toolInstance_.getVdcommActualTool();
            Runnable1.PortChunk portChunk = toolInstance_.getPortChunk();
            Runnable1.ToolActionChunk actionChunk = toolInstance_.getToolActionChunk();

            // The holder receives the call's status. The input rows are built only when it reports
            // kOk, and the same holder is reused for the outputs.
            ErrorTypeHolder eth = new ErrorTypeHolder();
            PortDescription inputs[] = tool.getInputs(eth);
            int itemNum = 0;
            // If input listing fails, no input rows are produced and itemNum stays 0 for the
            // outputs.
            if (eth.value == ErrorType.kOk)
            {
                for (int i=0; i<inputs.length; i++)
                {
                    PortDescription port = inputs[i];
                    String portName = port.getName();

                    // The Image input never gets a row. updatePortValues skips it too, which keeps
                    // the indices aligned.
                    if ("Image".equals(portName))
                        continue;

                    try
                    {
                        // A port with no matching Port1 property produces no row and does not
                        // advance itemNum.
                        PropertyReference propRef = getPropRefForPort(portName);
                        if (propRef != null)
                        {
                            Port1 port1 = (Port1) propRef.getProperty();
                            VTBase vtValue = port1.getValue();

                            boolean selected = false;
                            boolean readOnly = false;
                            String label = Localizer.getString("Tool_Setup_Display_Enter_Label");

                            // A port already in the chunk takes its show flag, label and read-only
                            // state from there, with the default label when none is stored. A port
                            // not yet in the chunk is added and shown only while adding rows and
                            // only if toolOutput_ lists it.
                            if (portChunk != null)
                            {
                                // Example: a stored port with show on and no label becomes a
                                // selected row labelled with the Tool_Setup_Display_Enter_Label
                                // text.
                                if (portChunk.containsPort(portName))
                                {
                                    selected = portChunk.isShowOnRunDisplay(portName);
                                    label = portChunk.getRunDisplayLabel(portName);
                                    if (label == null)
                                        label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                                    readOnly = portChunk.isReadOnlyInputOnDisplay(portName);
                                }
                                else if (addingItems &&
                                                        (toolOutput_ != null) && (toolOutput_.containsPort(portName)))
                                {
                                    // The chunk is changed here as a side effect of building the
                                    // table, so such ports start shown on the run display.
                                    portChunk.addPort(portName);
                                    portChunk.setShowOnRunDisplay(portName, true);
                                    selected = true;
                                }
                            }
                            // Only new rows take names and values. Refresh mode keeps each
                            // existing item's name and value and updates its label, selection and
                            // read-only state.
                            if (addingItems)
                            {
                                String localizedPortName = port1.getLocalizedName();
                                // For pass/fail tools, a patched input is named by its patch
                                // source's address instead of its own port name.
                                if ( (toolInstance_ instanceof PassFailTool) && (port1.isPatched()) )
                                {
                                    portName = port1.getPatchSource().getPortAddress();
                                    localizedPortName = port1.getPatchSource().getLocalizedPortAddress();
                                }

                                // The sixth argument is false for input rows, while output and
                                // fixed rows pass true.
                                DisplayItem item = new DisplayItem(propRef,portName,localizedPortName,label,
                                                    vtValue.toString(),false,selected);

                                item.setReadOnly(readOnly);
                                displayItems_.add(item);
                            }
                            else
                            {
                                // Refresh mode takes the item at the current position, so
                                // displayItems_ must already hold rows built in this same order.
                                DisplayItem item = displayItems_.get(itemNum);
                                item.setLabel(label);
                                item.setSelected(selected);
                                item.setReadOnly(readOnly);
                            }
                            // Advanced only after a row is produced or updated. A row that throws
                            // before this keeps its index for the next port.
                            itemNum ++;
                        }
                    }
                    catch (Exception ex)
                    {
                        // Errors are reported per port and the loop goes on to the next port.
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }

            // Output rows follow the inputs in the same list, using the same holder for status.
            PortDescription[] outputs = tool.getOutputs(eth);
            if (eth.value == ErrorType.kOk)
            {
                for (int i=0; i<outputs.length; i++)
                {
                    PortDescription port = outputs[i];
                    String portName = port.getName();

                    try
                    {
                        // Outputs have no name-based skip. Only a missing property drops a row.
                        PropertyReference propRef = getPropRefForPort(portName);
                        if (propRef == null)
                            continue;

                        Port1 port1 = (Port1) propRef.getProperty();
                        VTBase vtValue = port1.getValue();

                        boolean selected = false;
                        String label = Localizer.getString("Tool_Setup_Display_Enter_Label");

                        if (portChunk != null)
                        {
                            if (portChunk.containsPort(portName))
                            {
                                selected = portChunk.isShowOnRunDisplay(portName);
                                label = portChunk.getRunDisplayLabel(portName);
                                if (label == null)
                                    label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                            }
                            else if (addingItems &&
                                                    (toolOutput_ != null) && (toolOutput_.containsPort(portName)))
                            {
                                portChunk.addPort(portName);
                                portChunk.setShowOnRunDisplay(portName, true);
                                selected = true;
                            }
                        }

                        // Output rows are never read-only and pass true as the sixth argument.
                        if (addingItems)
                            displayItems_.add(new DisplayItem(propRef,portName,
                                port1.getLocalizedName(),label,vtValue.toString(),true,selected));
                        else
                        {
                            // The refresh path updates label and selection only.
                            DisplayItem item = displayItems_.get(itemNum);
                            item.setLabel(label);
                            item.setSelected(selected);
                        }
                        // After the outputs, itemNum is the index of the first fixed row.
                        itemNum ++;
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }

            // run counts
            boolean selected = false;
            // Fixed rows have no property or value. Their show flag and label are kept in the port
            // chunk under the plain names "Run Counts" and "Process Time", and unlike ports they
            // are never added to the chunk here.
            String label = Localizer.getString("Tool_Setup_Display_Enter_Label");
            String localizedPortName = Localizer.getString("Task_Setup_Run_Counts_Item");
            String portName = "Run Counts";
            if (portChunk != null)
            {
                if (portChunk.containsPort(portName))
                {
                    selected = portChunk.isShowOnRunDisplay(portName);
                    label = portChunk.getRunDisplayLabel(portName);
                    if (label == null)
                        label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                }
            }
            // A new Run Counts row gets a null property and an empty value.
            if (addingItems)
                displayItems_.add(new DisplayItem(null,portName,localizedPortName,label,"",true,selected));
            else
            {
                // Post-increment, so the next fixed row takes the following index.
                DisplayItem item = displayItems_.get(itemNum++);
                item.setLabel(label);
                item.setSelected(selected);
            }

            // process time
            selected = false;
            // Process Time is handled exactly like Run Counts, one index later.
            label = Localizer.getString("Tool_Setup_Display_Enter_Label");
            localizedPortName = Localizer.getString("Task_Setup_Process_Time_Item");
            portName = "Process Time";
            if (portChunk != null)
            {
                if (portChunk.containsPort(portName))
                {
                    selected = portChunk.isShowOnRunDisplay(portName);
                    label = portChunk.getRunDisplayLabel(portName);
                    if (label == null)
                        label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                }
            }
            if (addingItems)
                displayItems_.add(new DisplayItem(null,portName,localizedPortName,label,"",true,selected));
            else
            {
                DisplayItem item = displayItems_.get(itemNum++);
                item.setLabel(label);
                item.setSelected(selected);
            }

            // Run action
            selected = false;
            // The Run action row reads its state from the action chunk rather than the port chunk,
            // and uses the four-argument DisplayItem constructor.
            label = Localizer.getString("Tool_Setup_Display_Enter_Label");
            String actionName = "Run";
            String localizedActionName = Localizer.getString("Run");
            if (actionChunk != null)
            {
                if (actionChunk.containsAction(actionName))
                {
                    selected = actionChunk.isShowOnRunDisplay(actionName);
                    label = actionChunk.getRunDisplayLabel(actionName);
                    if (label == null)
                        label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                }
            }
            // The Run row is always last, so displayItems_ ends with it.
            if (addingItems)
                displayItems_.add(new DisplayItem(actionName,localizedActionName,label,selected));
            else
            {
                DisplayItem item = displayItems_.get(itemNum++);
                item.setLabel(label);
                item.setSelected(selected);
            }

        }

        /**
         * Linear search of the tool's property references that skips null entries and returns the
         * first whose property is a Port1 with exactly this name, or null when there is none.
         */
        private PropertyReference getPropRefForPort(String portName)
        {
            PropertyReference foundProp = null;
            PropertyReference properties[] = toolInstance_.getPropertyReferences();
            for (int p=0; p<properties.length; p++)
            {
                PropertyReference propRef = properties[p];
                // The property array may contain null entries, and they are passed over.
                if (propRef == null)
                    continue;
                // A property with a matching name that is not a Port1 does not count as a match.
                if ((propRef.getProperty() instanceof Port1) &&
                        portName.equals(propRef.getProperty().getName()))
                {
                    foundProp = propRef;
                    break;
                }
            }
            return foundProp;
        }

        /**
         * Resets run-display choices for a new tool: every port's show-on-run flag is cleared and
         * the Run action is hidden if the action chunk has it. A null tool returns at once.
         */
        public void setDefaults(Runnable1 toolInstance)
        {
            if ( (toolInstance == null) || !(toolInstance instanceof Runnable1) )
                return;

            Runnable1 runnable = toolInstance;
            Runnable1.PortChunk portChunk = runnable.getPortChunk();

            // Unlike updateTableSelections, this path uses the port chunk without a null check.
            portChunk.clearAllShowOnRunDisplay();

            // Port ports and the Run action are reset, so a new tool starts with nothing shown on
            // the run display.
            Runnable1.ToolActionChunk actionChunk = toolInstance.getToolActionChunk();

            String actionName = "Run";
            if (actionChunk != null)
            {
                if (actionChunk.containsAction(actionName))
                    actionChunk.setShowOnRunDisplay(actionName, false);
            }
        }

        /**
         * Copies current port values into the existing rows and rebuilds dataValues_ from scratch,
         * in the same order as updateTableSelections. The three fixed rows get empty strings, and
         * the table is then repainted. Example: inputs Image and A with outputs B, C and D give A
         * at index 0, B to D at 1 to 3, and the fixed rows at 4 to 6.
         */
        public void updatePortValues()
        {
            Tool tool = (Tool)toolInstance_.getVdcommActualTool();

            ErrorTypeHolder eth = new ErrorTypeHolder();
            PortDescription inputs[] = tool.getInputs(eth);
            // Cleared first, so dataValues_ ends with exactly one entry for each row updated here.
            dataValues_.clear();

            int itemNum = 0;
            if (eth.value == ErrorType.kOk)
            {
                for (int i=0; i<inputs.length; i++)
                {
                    PortDescription port = inputs[i];
                    String portName = port.getName();

                    // Skipped here for the same reason as in updateTableSelections, which keeps
                    // the row indices matched.
                    if ("Image".equals(portName))
                        continue;

                    try
                    {
                        PropertyReference propRef = getPropRefForPort(portName);
                        if (propRef == null)
                            continue;

                        Port1 port1 = (Port1) propRef.getProperty();
                        VTBase vtValue = port1.getValue();
                        // Indexed by position, so rows must have been built by
                        // updateTableSelections with the same ports present.
                        DisplayItem item = displayItems_.get(itemNum);
                        item.setValueString(vtValue.toString());
                        dataValues_.add(item.getValueString());
                        itemNum++;
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }

            PortDescription[] outputs = tool.getOutputs(eth);
            if (eth.value == ErrorType.kOk)
            {
                for (int i=0; i<outputs.length; i++)
                {
                    PortDescription port = outputs[i];

                    try
                    {
                        PropertyReference propRef = getPropRefForPort(port.getName());
                        if (propRef == null)
                            continue;

                        Port1 port1 = (Port1) propRef.getProperty();
                        VTBase vtValue = port1.getValue();

                        DisplayItem item = displayItems_.get(itemNum);
                        item.setValueString(vtValue.toString());
                        dataValues_.add(item.getValueString());
                        itemNum++;
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }
            // The last three rows, Run Counts, Process Time and Run, have no port value and always
            // show an empty string.
            DisplayItem item = displayItems_.get(itemNum++);
            item.setValueString("");
            dataValues_.add(item.getValueString());

            item = displayItems_.get(itemNum++);
            item.setValueString("");
            dataValues_.add(item.getValueString());

            item = displayItems_.get(itemNum++);
            item.setValueString("");
            dataValues_.add("");

            // Repaints the table so the new value strings are shown.
            table_.repaint();
        }
    }
}

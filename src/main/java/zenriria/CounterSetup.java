/*
 * Builds and drives the setup screen for a counter tool: a three-tab panel (general, pass/fail
 * with counter properties, and display) whose fields read and write the tool's Count, Increment,
 * Rollover Value, Reset Value and Limit values. The outer class creates that panel and an info
 * panel. On enterToolSetup it reads a ToolSetupChunk_ from the tool to restore the last selected
 * tab, and exitToolSetup writes that tab back. Inside the panel, ordinal_ records the selected
 * tab, enterPanel refreshes values and re-clicks that tab's button, and imageChanged refreshes
 * only what the current tab shows. The initializing_ flag blocks writes to the device while the
 * panel is being built or re-entered.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.NotGettableException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;

import vdm.DataType;

/**
 * Owns the counter setup panel and info panel for one tool, and carries the saved tab ordinal
 * between the tool's setup chunk and the panel.
 */
public class CounterSetup extends BaseToolSetup
{
    protected CounterSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        // setupPanel_ is held as the base type; the casts in enterToolSetup and exitToolSetup rely
        // on it being this CounterSetupPanel.
        setupPanel_ = new CounterSetupPanel(tool, setupNotifier);

        // The info panel is built from the Counter_Setup_Information text key, with the remaining
        // three arguments left null.
        infoPanel_ =
                new InfoPanel(tool, setupNotifier_,
                        "Counter_Setup_Information", null, null, null);
    }

    void enterToolSetup()
    {
        super.enterToolSetup();
        // A fresh chunk is made on every entry and filled by readToolSetupChunk. Its setup ordinal
        // is then pushed into the panel, so the next enterPanel reopens the tab saved with the
        // tool. exitToolSetup later writes this same object back.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

        ((CounterSetupPanel) setupPanel_).
                setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
    }

    void exitToolSetup()
    {
        super.exitToolSetup();
        // Depends on enterToolSetup having run first, because toolSetupChunk_ is only created
        // there. The panel's current tab is copied into the chunk before the chunk is written. For
        // example, leaving while on the display tab stores 2.
        toolSetupChunk_.setSetupOrdinal(((CounterSetupPanel) setupPanel_).getSetupOrdinal());
        ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Three-tab panel whose cards in lowerHalf_ are switched by actionPerformed using the tag
     * strings. ordinal_ (0, 1 or 2, as set there) remembers the choice for enterPanel,
     * imageChanged and the tool's setup chunk.
     */
    public class
            CounterSetupPanel extends BaseSetupPanel implements ActionListener
    {

        /**
         * True from construction until the end of the first enterPanel, and again during each
         * later enterPanel. While it is true, handleTextFieldChange writes nothing and the field
         * and button listeners ignore input, so the refreshes and doClick calls made while
         * entering do not push values to the device.
         */
        private boolean initializing_;
        private BaseGeneralPane generalPane_;
        private BaseDisplayPane displayPane_;
        /**
         * Selected tab: 0 general, 1 pass/fail setup, 2 display, as assigned in actionPerformed.
         * Any other value makes enterPanel click no button and makes imageChanged refresh nothing
         * beyond the base handling.
         */
        private int ordinal_;
        /**
         * The switches in this class compare ordinal_ with the literals 0, 1 and 2 directly, not
         * with these constants.
         */
        private static final int GENERAL_ORDINAL = 0;
        private static final int ROI_ORDINAL = 1;
        private static final int PASS_FAIL_ORDINAL = 2;
        private static final int DISPLAY_ORDINAL = 3;
        JToggleButton generalRB_;
        JToggleButton setupRB_;
        JToggleButton displayRB_;
        /**
         * Card names for lowerHalf_. createLowerHalf adds each pane under one of these strings and
         * actionPerformed shows cards by the same strings, so the two must stay in step.
         */
        private String generalTag_ = new String("general");
        private String setupTag_ = new String("setup");
        private String displayTag_ = new String("display");
        private PassFailLabel passFailLabel_;
        /**
         * The count field is refreshed after Run, in enterPanel, and on each image change while
         * tab 1 is selected. The other four fields are refreshed only in enterPanel.
         */
        private PatchableIntegerTextField currentCountField_;
        private PatchableIntegerTextField incrementField_;
        private PatchableIntegerTextField rolloverField_;
        private PatchableIntegerTextField resetValueField_;
        private PatchableIntegerTextField limitField_;

        CounterSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier, false);
            // Set before createPanels so the listeners attached during construction stay inert
            // until enterPanel clears the flag.
            initializing_ = true;
            createPanels();
        }

        // Shows the card that belongs to the pressed button and remembers
        // which one is selected.
        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();
            if (source == generalRB_) {
                // The doClick calls in enterPanel also land in this method, so re-entering the
                // panel reshows the saved card through the same path as a user click.
                ordinal_ = 0;
                cardlayout_.show(lowerHalf_, generalTag_);
            } else if (source == setupRB_) {
                ordinal_ = 1;
                cardlayout_.show(lowerHalf_, setupTag_);
            } else if (source == displayRB_) {
                ordinal_ = 2;
                // Port values are updated before the display card is shown, both on a user click
                // and on the replayed click from enterPanel.
                displayPane_.updatePortValues();
                cardlayout_.show(lowerHalf_, displayTag_);
            }
        }

        public void toolCreated()
        {
            super.toolCreated();
            // Runs after the base toolCreated, then lets the display pane fill in its defaults
            // from the current tool instance.
            displayPane_.setDefaults(toolInstance_);
        }

        // Refreshes the values shown and reselects the remembered tab.
        public void enterPanel()
        {
            // Raised again before any refresh, so values loaded into the fields and the button
            // clicks below do not write back to the device.
            initializing_ = true;
            super.enterPanel();
            displayPane_.updateTable(toolInstance_);
            showImageValues();
            generalPane_.enterPanel();

            try {
                // Any exception here is swallowed. An unreadable value therefore skips the
                // remaining refreshes in this block, but the tab selection below still runs.
                updateActuals();
                incrementField_.refresh();
                rolloverField_.refresh();
                resetValueField_.refresh();
                limitField_.refresh();
            }
            catch (Exception e) {}

            // Replays the saved tab by clicking its button, which runs actionPerformed. For
            // example, ordinal_ 2 restored from the chunk updates the port values and shows the
            // display card.
            switch (ordinal_) {
            case 0:
                generalRB_.doClick();
                break;
            case 1:
                setupRB_.doClick();
                break;
            case 2:
                displayRB_.doClick();
                break;
            default:
                break;
            }
            // Cleared only here, after the tab is selected; this also ends the guard that was set
            // by the constructor.
            initializing_ = false;
        }

        public void exitPanel()
        {
            super.exitPanel();
            generalPane_.exitPanel();
            // After the base class and the general pane have exited, sends notification code 4
            // with this panel as the source.
            setupNotifier_.fireNotification(4, this);
        }

        void setSetupOrdinal(int ordinal)
        {
            // Stores the tab to reopen, which takes effect at the next enterPanel when the
            // matching button is clicked. No range check is made here.
            ordinal_ = ordinal;
        }

        int getSetupOrdinal()
        {
            return ordinal_;
        }

        // Called by the framework after an image event.
        public void imageChanged(int toolExecutionState)
        {
            super.imageChanged(toolExecutionState);
            // The task image is fetched before the tab-specific refresh below.
            getTaskImage();

            // Only the selected tab's live values are refreshed: tab 1 re-reads the pass/fail
            // result and the count, and tab 2 updates port values. A NotGettableException from the
            // read is ignored, leaving the previous values on screen.
            switch (ordinal_) {
            case 1:
                try {
                    updateActuals();
                }
                catch (NotGettableException e) {}
                break;
            case 2:
                displayPane_.updatePortValues();
                break;
            default:
                break;
            }
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            // The general pane, the pass/fail label and the five counter fields were each built
            // with the earlier tool, so each is rebound here after the base class. displayPane_ is
            // not among them.
            super.setToolInstance(toolInstance);
            generalPane_.setToolInstance(toolInstance);
            passFailLabel_.setToolInstance(toolInstance);
            currentCountField_.setToolInstance(toolInstance);
            incrementField_.setToolInstance(toolInstance);
            rolloverField_.setToolInstance(toolInstance);
            resetValueField_.setToolInstance(toolInstance);
            limitField_.setToolInstance(toolInstance);
        }

        protected void showImageValues()
        {
            // Delegates to the base findImageValues; enterPanel calls this during each entry.
            super.findImageValues();
        }

        // Create the panels to hold the objects
        private void createPanels()
        {
            // The upper half must be built first, because it creates imagePanel_, which
            // createLowerHalf hands to the general pane.
            createUpperHalf();
            createLowerHalf();
        }

        private void createUpperHalf()
        {
            // This panel listens on the whole button bar, so every tab button press reaches
            // actionPerformed, which tells the buttons apart by event source.
            buttonBar_.addActionListener(this);

            // Add the buttons.
            generalRB_ = buttonBar_.addButton(
                             Localizer.getString("General"),
                             Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
            setupRB_ = buttonBar_.addButton(
                           Localizer.getString("Counter_Setup_PassFailRB_Text"),
                           Localizer.getString("Counter_Setup_PassFailRB_Tooltip"));
            displayRB_ = buttonBar_.addButton(
                             Localizer.getString("Display"),
                             Localizer.getString("Setup_DisplayRB_Tooltip"));

            // Created before addPanelUpperHalf and before createLowerHalf, which passes it to the
            // general pane.
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
            addPanelUpperHalf();
        }

        private void createLowerHalf()
        {
            generalPane_ = new BaseGeneralPane
                           (toolInstance_, setupNotifier_, false, imagePanel_);

            // The base tool output from ToolSetupSupport gets the counter's Count and Success
            // ports through getToolOutput before the display pane is made from it.
            ToolSetupSupport.ToolOutput toolOutput =
                getToolOutput(ToolSetupSupport.createToolOutput(136));
            displayPane_ = new BaseDisplayPane(this, toolOutput);
            addPanelLowerHalf();

            JPanel outerSetupPanel = createOuterSetupPanel(toolInstance_);

            // Cards are added in tab order under the tag strings that actionPerformed shows.
            lowerHalf_.add(generalPane_, generalTag_);
            lowerHalf_.add(outerSetupPanel, setupTag_);
            lowerHalf_.add(displayPane_, displayTag_);
        }

        private JPanel createOuterSetupPanel(Runnable1 tool)
        {
            JPanel passFailPanel = createPassFailPanel(tool);
            JPanel counterPropertiesPanel = createCounterPropertiesPanel(tool);

            // Stack the above panels vertically in the outer panel.
            JPanel outerPanel = new JPanel(new VerticalFlowLayout());
            outerPanel.add(passFailPanel);
            outerPanel.add(counterPropertiesPanel);

            return outerPanel;
        }

        private JPanel createPassFailPanel(Runnable1 tool)
        {

            // Pass/Fail field
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel.setFont(PLAIN_FONT);
            }
            // Bound to the tool's Success value; updateActuals refreshes it.
            passFailLabel_ = new PassFailLabel(tool, "Success");
            passFailLabel_.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel_.setFont(PLAIN_FONT);
            }
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(passFailLabel);
            passFailPanel.add(passFailLabel_);

            return passFailPanel;
        }

        private JPanel createCounterPropertiesPanel(Runnable1 tool)
        {

            // Set Count label
            JLabel setCountLabel =
                new JLabel(Localizer.getString("Counter_Setup_Count_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                setCountLabel.setFont(PLAIN_FONT);
            }
            // Set Count field
            currentCountField_ = new PatchableIntegerTextField(tool, "Count");
            currentCountField_.setToolTipText(
                Localizer.getString("Counter_Setup_Count_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                currentCountField_.setFont(PLAIN_FONT);
            }
            // With the custom plain font the field is fixed at 60 by 18 pixels. With the system
            // font only the width is set, to 80, and the field keeps its own preferred height.
            if (!ToolSetupSupport.useSystemFont()) {
                currentCountField_.setPreferredSize(new Dimension(60, 18));
            } else {
                currentCountField_.setPreferredSize(new Dimension(80,
                                                        currentCountField_.getPreferredSize().height));
            }
            // Pressing Enter commits the typed count to the device unless the panel is
            // initializing. Losing focus also commits, with the same guard applied inside
            // handleTextFieldChange.
            currentCountField_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!initializing_) {
                            handleTextFieldChange(currentCountField_);
                        }
                    }
                });
            currentCountField_.addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                        handleTextFieldChange(currentCountField_);
                    }
                });


            // Set Increment by label
            JLabel incrementLabel =
                new JLabel(Localizer.getString("Counter_Setup_Increment_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                incrementLabel.setFont(PLAIN_FONT);
            }
            // Set Increment by field
            incrementField_ =
                new PatchableIntegerTextField(tool, "Increment");
            incrementField_.setToolTipText(
                Localizer.getString("Counter_Setup_Increment_Tooltip"));
            // The count field gets no match pattern, while increment, rollover, reset value and
            // limit each use this same pattern.
            incrementField_.setMatchPattern("#####");
            if (!ToolSetupSupport.useSystemFont()) {
                incrementField_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                incrementField_.setPreferredSize(new Dimension(60, 18));
            } else {
                incrementField_.setPreferredSize(new Dimension(80,
                                                     incrementField_.getPreferredSize().height));
            }
            incrementField_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!initializing_) {
                            handleTextFieldChange(incrementField_);
                        }
                    }
                });
            incrementField_.addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                        handleTextFieldChange(incrementField_);
                    }
                });

            // Rollover label
            JLabel rolloverLabel =
                new JLabel(Localizer.getString("Counter_Setup_Rollover_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                rolloverLabel.setFont(PLAIN_FONT);
            }
            // Rollover field
            rolloverField_ =
                new PatchableIntegerTextField(tool, "Rollover Value");
            rolloverField_.setToolTipText(
                Localizer.getString("Counter_Setup_Rollover_Tooltip"));
            rolloverField_.setMatchPattern("#####");
            if (!ToolSetupSupport.useSystemFont()) {
                rolloverField_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                rolloverField_.setPreferredSize(new Dimension(60, 18));
            } else {
                rolloverField_.setPreferredSize(new Dimension(80,
                                                    rolloverField_.getPreferredSize().height));
            }
            rolloverField_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!initializing_) {
                            handleTextFieldChange(rolloverField_);
                        }
                    }
                });
            rolloverField_.addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                        handleTextFieldChange(rolloverField_);
                    }
                });

            // Reset value label
            JLabel resetValueLabel =
                new JLabel(Localizer.getString("Counter_Setup_Reset_Value_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                resetValueLabel.setFont(PLAIN_FONT);
            }
            // Reset value field
            resetValueField_ =
                new PatchableIntegerTextField(tool, "Reset Value");
            resetValueField_.setToolTipText(
                Localizer.getString("Counter_Setup_Reset_Value_Tooltip"));
            resetValueField_.setMatchPattern("#####");
            if (!ToolSetupSupport.useSystemFont()) {
                resetValueField_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                resetValueField_.setPreferredSize(new Dimension(60, 18));
            } else {
                resetValueField_.setPreferredSize(new Dimension(80,
                                                      resetValueField_.getPreferredSize().height));
            }
            resetValueField_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!initializing_) {
                            handleTextFieldChange(resetValueField_);
                        }
                    }
                });
            resetValueField_.addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                        handleTextFieldChange(resetValueField_);
                    }
                });

            // Limit label
            JLabel limitLabel =
                new JLabel(Localizer.getString("Counter_Setup_Limit_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                limitLabel.setFont(PLAIN_FONT);
            }
            // Limit field
            limitField_ =
                new PatchableIntegerTextField(tool, "Limit");
            limitField_.setToolTipText(
                Localizer.getString("Counter_Setup_Limit_Tooltip"));
            limitField_.setMatchPattern("#####");
            if (!ToolSetupSupport.useSystemFont()) {
                limitField_.setFont(PLAIN_FONT);
            }
            limitField_.setPreferredSize(new Dimension(60, 18));
            if (!ToolSetupSupport.useSystemFont()) {
                limitField_.setPreferredSize(new Dimension(60, 18));
            } else {
                limitField_.setPreferredSize(new Dimension(80,
                                                 limitField_.getPreferredSize().height));

            }
            limitField_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!initializing_) {
                            handleTextFieldChange(limitField_);
                        }
                    }
                });
            limitField_.addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                        handleTextFieldChange(limitField_);
                    }
                });

            // Run button
            JButton runButton = new JButton(Localizer.getString("Run"));
            if (!ToolSetupSupport.useSystemFont()) {
                runButton.setFont(PLAIN_FONT);
            }
            runButton.setToolTipText(
                Localizer.getString("Counter_Setup_Run_Button_Tooltip"));
            // Ignored while initializing, so the tool is only run by a real press after enterPanel
            // has finished.
            runButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!initializing_) {
                            handleRunButtonPress();
                        }
                    }
                });

            // Reset button
            JButton resetButton = new JButton(Localizer.getString("Reset"));
            if (!ToolSetupSupport.useSystemFont()) {
                resetButton.setFont(PLAIN_FONT);
            }
            resetButton.setToolTipText(
                Localizer.getString("Counter_Setup_Reset_Button_Tooltip"));
            // Guarded like Run, so the count is only overwritten by a real press.
            resetButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!initializing_) {
                            handleResetButtonPress();
                        }
                    }
                });

            // Create Panel and add label and field
            JPanel countPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            countPanel.add(setCountLabel);
            countPanel.add(currentCountField_);

            JPanel incrementPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            incrementPanel.add(incrementLabel);
            incrementPanel.add(incrementField_);

            JPanel rolloverPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            rolloverPanel.add(rolloverLabel);
            rolloverPanel.add(rolloverField_);

            JPanel resetValuePanel =
                new JPanel(new FlowLayout(FlowLayout.RIGHT));
            resetValuePanel.add(resetValueLabel);
            resetValuePanel.add(resetValueField_);

            JPanel limitPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            limitPanel.add(limitLabel);
            limitPanel.add(limitField_);
            // Stack the label/field rows vertically in the controls panel
            JPanel controlsPanel = new JPanel();
            VerticalFlowLayout labelPanelLayout = new VerticalFlowLayout(VerticalFlowLayout.TOP);
            controlsPanel.setLayout(labelPanelLayout);
            controlsPanel.add(countPanel);
            controlsPanel.add(incrementPanel);
            controlsPanel.add(rolloverPanel);
            controlsPanel.add(resetValuePanel);
            controlsPanel.add(limitPanel);

            // Create button panel and add buttons to it
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The 130-pixel bottom inset pads the space below the Run and Reset buttons inside the
            // titled properties box.
            buttonPanel.setBorder(new EmptyBorder(0, 0, 130, 0));
            buttonPanel.add(runButton);
            buttonPanel.add(resetButton);

            // Put the above panels in the titled counterPropertiesPanel.
            JPanel counterPropertiesPanel =
                new JPanel(new FlowLayout(FlowLayout.LEFT));
            javax.swing.border.TitledBorder border;
            // The title uses the panel's own font unless custom fonts are in use, matching the
            // choice made for the labels and fields.
            Font borderPlainFont = counterPropertiesPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = PLAIN_FONT;
            }
            border =
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Counter_Setup_Properties_Text"),
                    TitledBorder.LEFT, TitledBorder.TOP,
                    borderPlainFont, Color.BLACK);
            counterPropertiesPanel.setBorder(border);
            counterPropertiesPanel.add(controlsPanel);
            counterPropertiesPanel.add(buttonPanel);
            return counterPropertiesPanel;
        }


        /*======================================================================*\
        Handle Run button press
        \*======================================================================*/
        private void handleRunButtonPress()
        {
            // Calls run on the tool instance, then re-reads the pass/fail label and count so they
            // reflect the outcome. A NotGettableException leaves the earlier values on screen.
            toolInstance_.run();
            try {
                updateActuals();
            } catch (NotGettableException e) {}
        }

        /*======================================================================*\
        Handle Reset button press
        \*======================================================================*/
        private void handleResetButtonPress()
        {
            try {
                // Copies the reset value field's value into the count field; for example, a reset
                // value of 5 sets the count field's value to 5. Any exception, such as an
                // unreadable value, is ignored.
                currentCountField_.setValue(resetValueField_.getValue());
            } catch (Exception e) {}
        }

        /*======================================================================*\
        Handle Patch/Reset button press
        \*======================================================================*/
        private void handlePatchResetButtonPress()
        {
        }

        /*======================================================================*\
        Handle UnPatch button press
        \*======================================================================*/
        private void handleUnPatchButtonPress()
        {
        }

        /*======================================================================*\
        Handle text field changed
        \*======================================================================*/
        private void handleTextFieldChange(PatchableIntegerTextField realField)
        {
            try {
                // This second check on initializing_ covers the focus-loss listeners, which call
                // here without checking the flag themselves. A failed write is swallowed, so a
                // rejected value produces no message from this code.
                if (!initializing_) {
                    realField.writeToDevice();
                }
            } catch (Exception e) {}
        }

        /*======================================================================*\
        Update actuals
        \*======================================================================*/
        private void updateActuals() throws NotGettableException
        {
            // Refreshes only the pass/fail label and the count. If the label refresh throws, the
            // count is not refreshed and the exception goes to the caller.
            passFailLabel_.refresh();
            currentCountField_.refresh();
        }
    }

    // Adds the counter's output ports, used by the display tab.

    public static ToolSetupSupport.ToolOutput getToolOutput
    (ToolSetupSupport.ToolOutput toolOutput)
    {
        // Count is added as an integer port and Success as a boolean port. setHasSuccessPort marks
        // that a success port is present. The same object is returned, so the call can wrap
        // createToolOutput as createLowerHalf does.
        toolOutput.addPort("Count", DataType.kInteger, false);
        toolOutput.addPort("Success", DataType.kBoolean, false);

        toolOutput.setHasSuccessPort(true);
        
        return toolOutput;
    }

    /**
     * Setup chunk that appends one extra integer, infoOrdinal_, to the base chunk string and reads
     * it back when the chunk is created.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        /**
         * Stays 0 when the stored chunk carries no extra token. The panel's tab is saved through
         * the base chunk's getSetupOrdinal and setSetupOrdinal, not through this field.
         */
        protected int infoOrdinal_ = 0;

        public String getChunkString()
        {
            // Serializes as the base string, a colon, then the ordinal. For example, a base string
            // S with infoOrdinal_ 3 gives S:3, and create reads the 3 back as the next token.
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            String customChunkString = chunkString + ":" + infoOrdinal.toString();
            return customChunkString;
        }

        protected void create(String chunkString)
        {
            // Runs after the base parse, then reads the extra token only when strTok_ exists,
            // version_ is 1 and a token remains; otherwise infoOrdinal_ keeps its current value.
            // The token is trimmed first, and a token that is not a whole number makes new Integer
            // throw NumberFormatException out of create.
            super.create(chunkString);
            // Version 1 chunks carry the ordinal as an extra token
            if (strTok_ != null &&
                    version_ == 1 &&
                    strTok_.hasMoreTokens()) {
                Integer infoOrdinal = new Integer(strTok_.nextToken().trim());
                infoOrdinal_ = infoOrdinal.intValue();
            }
        }

        int getInfoOrdinal()
        {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal)
        {
            infoOrdinal_ = ordinal;
        }
    }

}

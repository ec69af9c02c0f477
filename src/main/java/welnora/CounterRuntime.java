/*
 * Builds the runtime front panel for a counter tool and declares that tool's output ports: a
 * success flag, the count, increment, rollover value, reset value and limit, plus an image port
 * when one has been found. The outer class owns an inner panel whose constructor asks the outer
 * getToolOutput for the port list before the outer constructor has stored that panel. The panel
 * shows each port in a disabled, display-only field or label bound to the port by name. Image
 * updates arrive as a Hashtable keyed by "toolFullName:portName"; each one feeds the image view
 * and then refreshes the pass/fail label and the current count.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.NotGettableException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;

import vdi.Runnable1;
import vdi.Tool1;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime front panel for the counter tool.
 */
public class CounterRuntime extends BaseToolRuntime {

    /**
     * The panel is built inside this constructor, so while it runs this constructor has not yet
     * assigned runtimePanel_, and getToolOutput depends on its null check at that point.
     */
    public CounterRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        runtimePanel_ = new CounterRuntimePanel(tool, setupNotifier);
    }

    ToolSetupSupport.ToolOutput getToolOutput() {
        // The port names added below must match the names given to PassFailLabel and
        // PatchableIntegerTextField in the inner panel, because those widgets read their values by
        // port name.
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(136);
        toolOutput.addPort("Success", DataType.kBoolean, false);
        toolOutput.addPort("Count", DataType.kInteger, false);
        toolOutput.addPort("Increment", DataType.kInteger, false);
        toolOutput.addPort("Rollover Value", DataType.kInteger, false);
        toolOutput.addPort("Reset Value", DataType.kInteger, false);
        toolOutput.addPort("Limit", DataType.kInteger, false);

        //
        // Add the image task data type if this tool has one.
        //
        if(runtimePanel_ != null) {
            ((CounterRuntimePanel) runtimePanel_).showImageValues();
            // The image port is added only when findImageValues has supplied both a task and a
            // port name; otherwise the output has just the six fixed ports.
            if ((runtimePanel_.imageTask_ != null) && (runtimePanel_.imagePortName_ != null)) {
                toolOutput.addPort(runtimePanel_.imageTask_, runtimePanel_.imagePortName_, runtimePanel_.imageType_, false);
            }
        }
        return toolOutput;
    }

    /**
     * Holds the display widgets for the counter's ports and keeps them bound to the current tool
     * instance; all of them are created in createPanels, which the constructor calls.
     */
    class CounterRuntimePanel extends BaseRuntimePanel {
        // true if part of panel initialization is occurring
        private boolean initializing_ = false;

        /**
         * Each widget below is created in createCounterPropertiesPanel or createPassFailPanel, so
         * these fields are null until createPanels has run.
         */
        private PassFailLabel passFailLabel_;
        private PatchableIntegerTextField currentCountField_;
        private PatchableIntegerTextField incrementField_;
        private PatchableIntegerTextField rolloverField_;
        private PatchableIntegerTextField resetValueField_;
        private PatchableIntegerTextField limitField_;

        /**
         * The port list is set before createPanels, so the base panel already has
         * toolRuntimePorts_ while the widgets are being built; initializing_ stays true until
         * enterPanel finishes.
         */
        public CounterRuntimePanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            initializing_ = true;
            toolRuntimePorts_ = CounterRuntime.this.getToolOutput();
            createPanels();
            setName(Localizer.getString("Runtime_Panel_Summary"));
        }

        /**
         * Overridden superclass method.  Call super to set tool and then do
         * our own thing.
         *
         * @param toolInstance  The Runnable1 for the tool being configured.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            // The widgets were built with whatever toolInstance_ held during construction, so each
            // one must be rebound here or it keeps reading from the earlier instance.
            super.setToolInstance(toolInstance);
            // call setToolInstance on all the runtime fields
            passFailLabel_.setToolInstance(toolInstance);
            currentCountField_.setToolInstance(toolInstance);
            incrementField_.setToolInstance(toolInstance);
            rolloverField_.setToolInstance(toolInstance);
            resetValueField_.setToolInstance(toolInstance);
            limitField_.setToolInstance(toolInstance);
        }

        /**
         * Called when any image data for the tool being configured is available.
         * @param portValueTable the Hashtable containing all the values of the tool.
         * @return a boolean indicating if the imageValue was actually valid and used
         * or if it was null.
         */
        public boolean imageChanged(Hashtable portValueTable) {
            // Returns true only when an image was found under this tool's image port key; a
            // missing image port or a missing table entry gives false.
            boolean imageOK = false;
            if ((imageTask_ != null) && (imagePortName_ != null)) {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                // The table key is the tool's full name, a colon, then the port name, e.g.
                // "Tool1:Image" for port "Image"; a missing key yields null, which is handled
                // below.
                WTImage wtImage = (WTImage) (portValueTable.get(
                                                    imageTask_.getVdcommActualTool().getFullName(eth) +
                                                        ":" + imagePortName_) );
                // Pass the image on to the appropriate window.
                if (wtImage != null) {
                    // Only non-null images reach the image panel, so a missing entry leaves the
                    // previously shown image in place.
                    imagePanel_.updateImage(wtImage);
                    imageOK = true;
                }
            }
            // Runs whether or not an image was found, so the pass/fail label and count update on
            // every call.
            updateActuals(portValueTable);
            return imageOK;
        }

        /**
         * Return the Tool output for this tool.  Reinitialize first, in case
         * the port names have changed.
         * @return the ToolOutput object describing the tool's output.
         */
        public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
            // Rebuilt on every request so that a renamed or newly found image port is included
            // before the base class returns the list.
            toolRuntimePorts_ = CounterRuntime.this.getToolOutput();
            return super.getToolRuntimePorts();
        }

        /**
         * Called when the user enters this panel to perform whatever actions are
         * necessary for this panel.
         * This includes getting all values from the tool.
         */
        public void enterPanel() {
            // Marks the panel as initializing while the setup values are reloaded; it is cleared
            // at the end of this method.
            initializing_ = true;

            // Do this to catch the case where the image task comes later than the
            // doneForNow() message.
            showImageValues();

            // The base entry logic runs after the image lookup, so it sees the current image task
            // and port name.
            super.enterPanel();

            // The refreshes run in sequence inside one try, so an exception from any one of them
            // skips the rest, including updateActuals; the exception is swallowed and the panel
            // stays open.
            try {
                rolloverField_.refresh();
                incrementField_.refresh();
                resetValueField_.refresh();
                limitField_.refresh();
                // Passes null rather than a port table, so the pass/fail label and count refresh
                // without a polled value table.
                updateActuals(null);
            } catch (Exception ex) {
            }

            // Cleared only after all refreshes, so during the whole reload initializing_ reads
            // true.
            initializing_ = false;
        }

        /**
         * Called to pause or resume the polling of a tool's values.
         * @param pausedFlag  Pause the tool's polling if true, resume the tool's polling if false.
         */
        public void setPollingPaused(boolean pausedFlag) {
        }

        /**
         * Called to pause or resume the polling of a tool's values.
         * @param values - table to fill in with polled variable values.
         */
        public void setPollingPaused(Hashtable values) {
        }

        /**
         * Look up the image values for this tool.
         */
        protected void showImageValues() {
            // Sets imageTask_, imagePortName_ and imageType_ in the base class; getToolOutput
            // reads those fields to decide on the image port.
            super.findImageValues();
        }

        /************************************************************************
         * This section has functions that implement the visual layout of the
         * panel.
         ************************************************************************/

        private void createPanels(){
            // Both halves must exist before the controls are added, because lowerHalf_ is filled
            // only after addPanelLowerHalf.
            addPanelUpperHalf();
            addPanelLowerHalf();
            // The controls go into the lower half, below whatever the base upper half holds.
            lowerHalf_.add(createControlsPanel());
        }

        private JPanel createControlsPanel() {
            // Both builders take toolInstance_ as it is during construction; setToolInstance later
            // rebinds each widget they create.
            JPanel passFailPanel = createPassFailPanel(toolInstance_);
            JPanel counterPropertiesPanel = createCounterPropertiesPanel(toolInstance_);
            JPanel outerPanel = new JPanel(new
                                               VerticalFlowLayout(VerticalFlowLayout.TOP));
            // The pass/fail row is stacked above the properties box, top-aligned, with a 4-pixel
            // top inset.
            outerPanel.add(passFailPanel);
            outerPanel.add(counterPropertiesPanel);
            outerPanel.setBorder(new EmptyBorder(4, 0, 0, 0));
            return outerPanel;
        }

        private JPanel createPassFailPanel(Runnable1 tool) {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            // The static caption uses PLAIN_FONT only when the system font is turned off;
            // otherwise it keeps the look-and-feel default.
            passFailLabel.setBackground(BACKGROUND_COLOR);

            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel.setFont(PLAIN_FONT);
            }

            // Bound to the "Success" port declared in getToolOutput.
            passFailLabel_ = new PassFailLabel(tool, "Success");
            passFailLabel_.setBackground(BACKGROUND_COLOR);

            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel_.setFont(PLAIN_FONT);
            }

            // The caption and the live pass/fail value sit side by side, left-aligned.
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(passFailLabel);
            passFailPanel.add(passFailLabel_);
            return passFailPanel;
        }

        private JPanel createCounterPropertiesPanel(Runnable1 tool) {

            JLabel setCountLabel = new
                JLabel(Localizer.getString("Counter_Setup_Count_Text"));

            if (!ToolSetupSupport.useSystemFont()) {
                setCountLabel.setFont(PLAIN_FONT);
            }
            // Bound to the "Count" port; updateActuals refreshes this field, while enterPanel
            // refreshes the other four.
            currentCountField_ = new
                PatchableIntegerTextField(tool, "Count");
            currentCountField_.setToolTipText(Localizer.getString("Counter_Setup_Count_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                currentCountField_.setFont(PLAIN_FONT);
            }

            // With the plain font each field gets a fixed 60 by 18 size; with the system font the
            // width is set to 80 and the height stays whatever the field prefers.
            if (!ToolSetupSupport.useSystemFont()) {
                currentCountField_.setPreferredSize(new Dimension(60, 18));
            } else {
                currentCountField_.setPreferredSize(
                    new Dimension(80,
                                  currentCountField_.getPreferredSize().height));
            }
            // Disabled so the field only displays the tool's value and the user cannot type into
            // it.
            currentCountField_.setEnabled(false);

            JLabel incrementLabel = new
                JLabel(Localizer.getString("Counter_Setup_Increment_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                incrementLabel.setFont(PLAIN_FONT);
            }

            incrementField_ = new
                PatchableIntegerTextField(tool, "Increment");
            incrementField_.setToolTipText(Localizer.getString("Counter_Setup_Increment_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                incrementField_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                incrementField_.setPreferredSize(new Dimension(60, 18));
            } else {
                incrementField_.setPreferredSize(
                    new Dimension(80,
                                  incrementField_.getPreferredSize().height));
            }
            incrementField_.setEnabled(false);

            JLabel rolloverLabel = new
                JLabel(Localizer.getString("Counter_Setup_Rollover_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                rolloverLabel.setFont(PLAIN_FONT);
            }
            rolloverField_ = new
                PatchableIntegerTextField(tool, "Rollover Value");
            rolloverField_.setToolTipText(Localizer.getString("Counter_Setup_Rollover_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                rolloverField_.setFont(PLAIN_FONT);
            }

            if (!ToolSetupSupport.useSystemFont()) {
                rolloverField_.setPreferredSize(new Dimension(60, 18));
            } else {
                rolloverField_.setPreferredSize(
                    new Dimension(80,
                                  rolloverField_.getPreferredSize().height));
            }

            rolloverField_.setEnabled(false);

            JLabel resetValueLabel = new
                JLabel(Localizer.getString("Counter_Setup_Reset_Value_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                resetValueLabel.setFont(PLAIN_FONT);
            }
            resetValueField_ = new
                PatchableIntegerTextField(tool, "Reset Value");
            resetValueField_.setToolTipText(Localizer.getString("Counter_Setup_Reset_Value_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                resetValueField_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                resetValueField_.setPreferredSize(new Dimension(60, 18));
            } else {
                resetValueField_.setPreferredSize(
                    new Dimension(80,
                                  resetValueField_.getPreferredSize().height));
            }
            resetValueField_.setEnabled(false);

            JLabel limitLabel = new
                JLabel(Localizer.getString("Counter_Setup_Limit_Text"));
            if (!ToolSetupSupport.useSystemFont()) {
                limitLabel.setFont(PLAIN_FONT);
            }
            limitField_ = new
                            PatchableIntegerTextField(tool, "Limit");
            limitField_.setToolTipText(Localizer.getString("Counter_Setup_Limit_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                limitField_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                limitField_.setPreferredSize(new Dimension(60, 18));
            } else {
                limitField_.setPreferredSize(
                    new Dimension(80,
                                  limitField_.getPreferredSize().height));
            }

            limitField_.setEnabled(false);

            // Neither button has a listener, and both are disabled, so they appear on the panel
            // but do nothing.
            JButton runButton = new JButton(Localizer.getString("Run"));
            if (!ToolSetupSupport.useSystemFont()) {
                runButton.setFont(PLAIN_FONT);
            }
            runButton.setToolTipText(Localizer.getString("Counter_Setup_Run_Button_Tooltip"));
            runButton.setEnabled(false);

            JButton resetButton = new JButton(Localizer.getString("Reset"));
            if (!ToolSetupSupport.useSystemFont()) {
                resetButton.setFont(PLAIN_FONT);
            }
            resetButton.setToolTipText(Localizer.getString("Counter_Setup_Reset_Button_Tooltip"));
            resetButton.setEnabled(false);

            // LAYOUT
            JPanel countPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            // Each row is right-aligned so that fields of equal width line up along the right
            // edge.
            countPanel.add(setCountLabel);
            countPanel.add(currentCountField_);

            JPanel incrementPanel = new JPanel(new
                                               FlowLayout(FlowLayout.RIGHT));
            incrementPanel.add(incrementLabel);
            incrementPanel.add(incrementField_);

            JPanel rolloverPanel = new JPanel(new
                                              FlowLayout(FlowLayout.RIGHT));
            rolloverPanel.add(rolloverLabel);
            rolloverPanel.add(rolloverField_);

            JPanel resetValuePanel = new JPanel(new
                                                FlowLayout(FlowLayout.RIGHT));
            resetValuePanel.add(resetValueLabel);
            resetValuePanel.add(resetValueField_);

            JPanel limitPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            limitPanel.add(limitLabel);
            limitPanel.add(limitField_);

            // The five rows are stacked top-down in the same order as the ports declared in
            // getToolOutput.
            JPanel controlsPanel = new JPanel();
            VerticalFlowLayout labelPanelLayout =
                new VerticalFlowLayout(VerticalFlowLayout.TOP);
            controlsPanel.setLayout(labelPanelLayout);
            controlsPanel.add(countPanel);
            controlsPanel.add(incrementPanel);
            controlsPanel.add(rolloverPanel);
            controlsPanel.add(resetValuePanel);
            controlsPanel.add(limitPanel);

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The 130-pixel bottom inset keeps the buttons near the top of the properties box.
            buttonPanel.setBorder(new EmptyBorder(0,0,130,0));
            buttonPanel.add(runButton);
            buttonPanel.add(resetButton);

            JPanel counterPropertiesPanel = new JPanel(new
                FlowLayout(FlowLayout.LEFT));
            // The border title uses the panel's default font unless the system font is off, in
            // which case it uses PLAIN_FONT, matching the labels.
            Font borderPlainFont = counterPropertiesPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = PLAIN_FONT;
            }
            counterPropertiesPanel.setBorder(BorderFactory.
                createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Counter_Setup_Properties_Text"),
                    TitledBorder.LEFT, TitledBorder.TOP,
                    borderPlainFont, Color.black));

            // The rows and the button column sit side by side in a left-aligned flow inside the
            // titled border.
            counterPropertiesPanel.add(controlsPanel);
            counterPropertiesPanel.add(buttonPanel);

            return counterPropertiesPanel;
        }

        /**
         * Retrieve updated actual values from the tool for each subpanel and
         * display them.
         */
        public void updateActuals(Hashtable portValueTable) {
            // portValueTable may be null, as enterPanel passes; a NotGettableException from the
            // pass/fail label skips the count refresh and is then ignored.
            try {
                passFailLabel_.refresh(portValueTable);
                currentCountField_.refresh(portValueTable);
            } catch (NotGettableException ex) {
            }
        }
    }
}

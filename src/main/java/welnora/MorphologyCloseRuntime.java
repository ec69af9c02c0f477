package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTInteger;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * This class implements the runtime functionality for the Morphology Close tool.
 */
public class MorphologyCloseRuntime extends BaseToolRuntime {
    /**
     * Creates a new instance of MorphologyCloseRuntime.
     */
    public MorphologyCloseRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
        // The base constructor runs first, so the summary panel is built against an already
        // initialised runtime.
        super(tool, setupNotifier);

        runtimePanel_ = new MorphologyCloseSummaryPanel(tool, setupNotifier);
    }

    /**
     * Get the tool output (images and data from the tool).
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        // Ports are listed in this order, and each name must match exactly the string that the
        // panel methods below look up.
        ToolSetupSupport.ToolOutput toolOutput =
            ToolSetupSupport.createToolOutput(73);

        toolOutput.addPort("Output Image", DataType.kImage, false);
        toolOutput.addPort("Number of Iterations", DataType.kInteger, false);
        toolOutput.addPort("Morphology Shape", DataType.kInteger, false);

        return toolOutput;
    }

    class MorphologyCloseSummaryPanel extends BaseRuntimePanel {
        /**
         * Add a panel for the Morphology Close tool's parameters.
         */
        MorphologyCloseSummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);

            // The port list is assigned before the upper and lower halves are added.
            toolRuntimePorts_ = getToolOutput();

            addPanelUpperHalf();

            addPanelLowerHalf();

            // Add a panel for the tool's settings (out of lower half of panel).
            JPanel settingsSection = new JPanel();
            // Settings are stacked vertically inside the lower half. Alignment 0 is passed as a
            // raw layout constant.
            settingsSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)settingsSection.getLayout()).setAlignment(0);

            // Add a panel for the iterations slider.

            // An outer panel holds the panel with the titled border.
            JPanel iterOuterSection = new JPanel();
            // The negative insets pull the titled iterations box 2 pixels up and 7 pixels left, in
            // line with the rest of the lower half.
            iterOuterSection.setBorder(new EmptyBorder(-2, -7, 0, 0));

            settingsSection.add(iterOuterSection);
            ((FlowLayout)iterOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);

            JPanel iterSection = new JPanel();

            iterOuterSection.add(iterSection);
            ((FlowLayout)iterSection.getLayout()).setAlignment(FlowLayout.LEFT);

            // The border title keeps the panel's own font unless the system font is turned off, in
            // which case PLAIN_FONT is used for consistency with the other labels.
            Font borderPlainFont = iterSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont = PLAIN_FONT;

            iterSection.setBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Morph_Number_Iterations"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderPlainFont,
                    Color.BLACK));

            iterSection.setToolTipText(
                Localizer.getString("Morph_Number_Iterations_Tooltip"));

            // Range of values: 0 to 20, Tick spacing: 2
            iterationsSlider_ = new JSlider(0, 20);

            // Use the setup slider UI.
            iterationsSlider_.setUI(
                new BaseRuntimePanel.SetupSliderUI(iterationsSlider_));

            // A fixed 230 by 50 size is used only with PLAIN_FONT. With the system font the slider
            // sizes itself.
            if (!ToolSetupSupport.useSystemFont())
                iterationsSlider_.setPreferredSize(new Dimension(230, 50));

            // The label table read below exists only after setPaintLabels(true) with a non-zero
            // major spacing. With 0 to 20 and spacing 2 it holds 11 labels: 0, 2, ..., 20.
            iterationsSlider_.setMajorTickSpacing(2);
            iterationsSlider_.setPaintLabels(true);
            iterationsSlider_.setPaintTicks(true);

            if (!ToolSetupSupport.useSystemFont()) {
                // Each generated number label is restyled, because the slider creates them with
                // the default font.
                Dictionary table = iterationsSlider_.getLabelTable();
                Enumeration labels = table.elements();

                while (labels.hasMoreElements()) {
                    JLabel label = (JLabel) labels.nextElement();
                    label.setFont(PLAIN_FONT);
                }
            }

            iterSection.add(iterationsSlider_);

            // Add a drop-down list box showing the type
            // of kernel shape (neighborhood shape) for the morphology.

            JPanel shapeSection = new JPanel();
            // The shift of -4 pixels lines up the shape row under the iterations box.
            shapeSection.setBorder(new EmptyBorder(0, -4, 0, 0));

            settingsSection.add(shapeSection);
            ((FlowLayout)shapeSection.getLayout()).setAlignment(FlowLayout.LEFT);

            JLabel shapeLabel = new JLabel(
                Localizer.getString("Morph_Setup_Shape_Label"));

            if (!ToolSetupSupport.useSystemFont())
                shapeLabel.setFont(PLAIN_FONT);

            shapeLabel.setToolTipText(
                Localizer.getString("Morph_Setup_Shape_Tooltip"));

            shapeSection.add(shapeLabel);

            // The combo entries are added in a fixed order: index 0 is square and index 1 is
            // octagon.
            Vector shapes = new Vector();
            shapes.add(Localizer.getString("Morph_Setup_Shape_Square"));
            shapes.add(Localizer.getString("Morph_Setup_Shape_Octagon"));

            shapeCombo_ = new JComboBox(shapes);

            if (!ToolSetupSupport.useSystemFont())
                shapeCombo_.setPreferredSize(new Dimension(125, 18));

            if (!ToolSetupSupport.useSystemFont())
                shapeCombo_.setFont(PLAIN_FONT);

            // This array mirrors the combo order and is passed with the port value to
            // updatePatchedStateCombo. Both lists must stay in the same order.
            shapeComboItems_ = new String[2];
            shapeComboItems_[0] = Localizer.getString("Morph_Setup_Shape_Square");
            shapeComboItems_[1] = Localizer.getString("Morph_Setup_Shape_Octagon");

            shapeSection.add(shapeCombo_);

            lowerHalf_.add(settingsSection);

            // Construction is complete, so the flag set by the field initialiser is cleared.
            initializing_ = false;
        }

        /**
         * Updates the panel from the given port values.
         *
         * @return true if an output image was found.
         */
        @Override
        public boolean imageChanged(Hashtable portValues)
        {
            // portValues must not be null here, because the lookup is outside any try block. Keys
            // are the full tool name followed by the port name.
            boolean imageOK = false;

            final String imagePortName = "Output Image";
            WTImage wtImage = (WTImage) portValues.get(fullToolName_ + imagePortName);

            if (wtImage != null)
            {
                imagePanel_.updateImage(wtImage);
                imageOK = true;
            }

            // The iteration and shape controls are refreshed from the same hashtable, even when no
            // image arrived.
            getNumIterations(portValues);
            getMorphShape(portValues);

            return imageOK;
        }

        /**
         * Set the tool's Runnable.
         */
        @Override
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);

            // Tell the image panel the tool instance.
            imagePanel_.setToolInstance(tool);
        }

        void setSetupOrdinal(int ordinal) {
            ordinal_ = ordinal;
        }

        int getSetupOrdinal() {
            return ordinal_;
        }

        /**
        * Initializes the panel for the current card.
        */
        private void enterCardPanel()
        {
            // Hide all kernels.
            imagePanel_.setAllPortROIsInvisible();

            BaseImagePanel.PortROI portROI = null;

            switch (ordinal_) {
            default:
                break;
            }
        }

        /**
        * Cleans up the current panel.
        */
        private void exitCardPanel()
        {
            switch (ordinal_) {
            default:
                break;
            }
        }

        @Override
        public void setPollingPaused(boolean pause) {
        }

        @Override
        public void setPollingPaused(Hashtable portValues) {
        }

        /**
         * Called when this panel becomes visible.
         */
        @Override
        public void enterPanel()
        {
            // The flag stays true while the components are loaded from the ports, and is cleared
            // at the end.
            initializing_ = true;

            super.enterPanel();

            showImageValues();

            // Set the default values in the components.

            // Get the current number of iterations value.
            getNumIterations(null); // null = get via individual port.

            // Get the current morphology shape value.
            getMorphShape(null); // null = get via individual port.

            // Only card 0 runs the card set-up. Other ordinals only load the values.
            switch (ordinal_) {
            case 0:
                enterCardPanel();
                break;
            default:
                break;
            }

            initializing_ = false;
        }

        /**
         * Show the image value.
         */
        protected void showImageValues()
        {
            try
            {
                // Show the output image.

                final String imagePortName = "Output Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

                // If the tool has no such property the image stays unchanged. Any failure while
                // reading or converting is reported through displayErrorMessage and is not thrown.
                if (imagePropRef != null)
                {
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();

                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();

                    imagePanel_.updateImage(wtImage);
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Get the current number of iterations used by the morphology.
         *
         * @param portValues If this method is being called via a change to a value,
         *        then portValues will contain the new value for the port.
         */
        private void getNumIterations(Hashtable portValues)
        {
            try
            {
                String portName = "Number of Iterations";

                WTInteger wtLevel = null;
                Port1 port = null;

                boolean portPatched = false;

                PropertyReference propRef = toolInstance_.getProperty(portName);

                // An absent property leaves the port null and the state unpatched.
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }

                // A null hashtable means a direct read from the port. If the port is also absent,
                // nothing is read and the slider keeps its value.
                if ((portValues == null) && (port != null))
                {
                    // Get the port value from the port.
                    VTInteger vtLevel = (VTInteger) port.getValue();
                    wtLevel = (WTInteger) vtLevel.getAsWTBase();
                }
                else if (portValues != null)
                {
                    // Get the port value from the hashtable.

                    wtLevel =
                        (WTInteger) portValues.get(fullToolName_ + portName);
                }

                if (wtLevel != null)
                {
                    // Values above the slider maximum are cut to 20, so 25 shows as 20. Values
                    // below 0 are clamped to 0 by the slider model.
                    int number = wtLevel.getVal();

                    if (number > 20)
                        number = 20;

                    iterationsSlider_.setValue(number);
                    updatePatchedState(iterationsSlider_, portPatched);
                }

                // The slider is always disabled here.
                iterationsSlider_.setEnabled(false);
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Get the current shape value used by the morphology.
         *
         * @param portValues If this method is being called via a change to a value,
         *        then portValues will contain the new value for the port.
         */
        private void getMorphShape(Hashtable portValues)
        {
            try
            {
                String portName = "Morphology Shape";

                WTInteger wtLevel = null;
                Port1 port = null;

                boolean portPatched = false;

                PropertyReference propRef = toolInstance_.getProperty(portName);

                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }

                if ((portValues == null) && (port != null))
                {
                    // Get the port value from the port.
                    VTInteger vtLevel = (VTInteger) port.getValue();
                    wtLevel = (WTInteger) vtLevel.getAsWTBase();
                }
                else if (portValues != null)
                {
                    // Get the port value from the hashtable.

                    wtLevel =
                        (WTInteger) portValues.get(fullToolName_ + portName);
                }

                // A missing value leaves the selection unchanged, but the enabled state below is
                // still refreshed.
                if (wtLevel != null)
                {
                    updatePatchedStateCombo(
                        shapeCombo_, portPatched, wtLevel.getVal(), shapeComboItems_);
                }

                // The combobox is enabled only when the port is patched.
                shapeCombo_.setEnabled(portPatched);

                // The background colour is set only when patched. An unpatched combo keeps its
                // previous background.
                if (portPatched)
                    shapeCombo_.setBackground(BACKGROUND_COLOR);
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * The field starts true so that anything run during construction sees the panel as
         * initialising.
         */
        private boolean initializing_ = true;

        // The panel ordinal specifies which panel to display.
        private int ordinal_; // set in setSetupOrdinal()

        private JSlider iterationsSlider_;      // Setup
        private JComboBox shapeCombo_;          // Setup

        private String[] shapeComboItems_;
    }
}

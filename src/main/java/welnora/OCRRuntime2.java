/*
 * Builds the runtime view of an OCR tool: an image with drawn regions above, and below it the read
 * result, the output string, the tolerance settings and the verify string. The outer class
 * installs an OCRSummaryPanel as its runtime panel, and getToolOutput declares the nine ports that
 * panel reads. Values reach the controls along two paths: enterPanel pulls every value straight
 * from the tool's ports, while imageChanged receives a Hashtable of port values keyed by
 * fullToolName_ plus the port name. On both paths the labels refresh first and the ROIs after
 * them.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.RectangleListROI;
import roieditor.RectangleROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTRealList;
import vdcomm.WTRectList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTRealList;
import vdi.VTRectangleList;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.PatchableRealTextField;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;
import zenriria.VPMStringLabel;

/**
 * Tool OCR runtime view.
 */
public class OCRRuntime2 extends BaseToolRuntime {

    /**
     * Creates the summary panel and keeps it in runtimePanel_, which updateROIs also uses to
     * report errors.
     */
    public OCRRuntime2(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        runtimePanel_ = new OCRRuntime2.OCRSummaryPanel(tool, setupNotifier);
    }

    /**
     * Declares the displayed ports by name and data type. These names are the same strings used
     * elsewhere in this file for getProperty calls, Hashtable keys and ROI registrations, so
     * renaming a port means renaming every use.
     */
    static ToolSetupSupport.ToolOutput getToolOutput() {
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(165);
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Successful Read", DataType.kBoolean, false);
        toolOutput.addPort("Output String", DataType.kString, false);
        toolOutput.addPort("Match Scores", DataType.kRealList, false);
        toolOutput.addPort("Verify String", DataType.kString, false);
        toolOutput.addPort("Region of Interest", DataType.kRect, false);
        toolOutput.addPort("Character Boxes", DataType.kRectList, false);
        toolOutput.addPort("Character Success List", DataType.kBooleanList, false);
        return toolOutput;
    }

    /**
     * Inner class, so it can reach the outer runtime's runtimePanel_ when reporting ROI errors.
     */
    public class OCRSummaryPanel extends BaseRuntimePanel {

        /**
         * True while the constructor builds the controls and while enterPanel refreshes them;
         * false otherwise.
         */
        private boolean initializing_ = true;
        PassFailLabel passFailStatus_;
        VPMStringLabel outputString;
        PatchableRealTextField minMatchScore_;
        PatchableIntegerTextField accpetance;
        OCRCharacterScoreLabel ocrCharacterScoreLabel_;
        PatchableRealTextField maxPercentSizeChange_;
        PatchableStringTextField verifyString_;

        /**
         * The port list is set before createPanels, and createPanels creates every control field,
         * so setToolInstance and the refresh methods depend on this constructor having run to the
         * end.
         */
        public OCRSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            toolRuntimePorts_ = OCRRuntime2.getToolOutput();
            createPanels();
            initializing_ = false;
        }

        /**
         * The user has moved into the runtime panel.
         */
        @Override
        public void enterPanel() {
            // Raised before super.enterPanel so the whole refresh is covered, and lowered at the
            // end whether or not the image was valid.
            initializing_ = true;
            super.enterPanel();

            // Update the image first
            boolean imageOK = isValidImageInPort();
            // With no valid image nothing below runs, so the image, labels and ROIs keep whatever
            // they showed before.
            if (imageOK) {
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    if (imagePropRef != null) {
                        // A missing port value or an unexpected type fails inside this chain; the
                        // error is shown as a message and the rest of the refresh still runs.
                        Port1 imagePort = (Port1) imagePropRef.getProperty();
                        VTImage vtImage = (VTImage) imagePort.getValue();
                        WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                        imagePanel_.updateImage(wtImage);
                    }
                } catch (Exception ex) {
                    displayErrorMessage(ex.getMessage());
                }

                // Show the tool origin ROI if configured to do so
                BaseImagePanel.PortROI portROI = null;
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null) {
                    // Visibility is read again each time the panel is entered, so a change to the
                    // origin setting shows up on the next entry.
                    portROI.setVisible(showToolOriginValue());
                }

                // Update non-image ROIs
                imagePanel_.updateROIs();

                // Then Update the image related controls
                readToolInputs();
                // Passing null makes the labels and ROIs read the tool's ports directly instead of
                // a map of values.
                readToolOutputs(null);
                updateROIs(null);
            }
            initializing_ = false;
        }

        @Override
        public void setToolInstance(Runnable1 toolInstance) {
            super.setToolInstance(toolInstance);
            imagePanel_.setToolInstance(toolInstance);
            passFailStatus_.setToolInstance(toolInstance);
            outputString.setToolInstance(toolInstance);
            minMatchScore_.setToolInstance(toolInstance);
            accpetance.setToolInstance(toolInstance);
            ocrCharacterScoreLabel_.setToolInstance(toolInstance);
            maxPercentSizeChange_.setToolInstance(toolInstance);
            verifyString_.setToolInstance(toolInstance);
        }

        private void readToolInputs() {
            // The four input fields refresh in order; an exception in one skips the ones after it
            // and only its message is shown.
            try {
                minMatchScore_.refresh();
                accpetance.refresh();
                maxPercentSizeChange_.refresh();
                verifyString_.refresh();
            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        @SuppressWarnings("unchecked")
        private void readToolOutputs(Hashtable portValues) {
            try {
                passFailStatus_.refresh(portValues);
                outputString.refresh(portValues);
                ocrCharacterScoreLabel_.clear();
            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean imageChanged(Hashtable portValues) {
            // Update the image first
            boolean imageOK = super.imageChanged(portValues);
            if (imageOK) {
                readToolOutputs(portValues);
                updateROIs(portValues);
            }
            return imageOK;
        }

        /**
         * Collects the character rectangles, the tool origin and the per-character success flags,
         * then puts them on the Character Boxes ROI and moves the search ROI to the origin. Any
         * exception is shown through the outer runtime panel instead of being thrown.
         */
        public void updateROIs(Hashtable portValues) {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            try {
                // Reference the character success flags in the same order as the character rectangles.
                String listPortName = "Character Success List";

                // Need to get the offset (tool origin), and the list of rectangles from the tool ports
                WTRectList wtRectList = null;
                WTBooleanList wtBooleanList = null;;
                WTOrigin wtOrigin = null;
                // Null means read the current values from the tool's ports; a port the tool does
                // not have leaves its value null.
                if (portValues == null) {
                    PropertyReference propRef = toolInstance_.getProperty("Character Boxes");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRectangleList vtList = (VTRectangleList) port.getValue();
                        wtRectList = (WTRectList) vtList.getAsWTRectList();
                    }

                    // Get the "Origin" port from the tool
                    propRef = toolInstance_.getProperty("Tool Origin");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTOrigin vtValue = (VTOrigin) port.getValue();
                        wtOrigin = (WTOrigin) vtValue.getAsWTOrigin();
                    }

                    // Get the per-character success flags
                    propRef = toolInstance_.getProperty("Character Success List");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTBooleanList vtValue = (VTBooleanList) port.getValue();
                        wtBooleanList = vtValue.getAsWTBooleanList();
                    }
                } else {
                    // Keys are fullToolName_ followed by the port name; an absent key gives null,
                    // and that part of the update is then skipped.
                    wtRectList = (WTRectList) portValues.get(fullToolName_ + "Character Boxes");
                    wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                    wtBooleanList = (WTBooleanList) portValues.get(fullToolName_ + listPortName);
                }
                // Use ROI to display character locations
                RectangleListROI listROI = (RectangleListROI) imagePanel_.getBaseROI("Character Boxes");
                // Both state sets are made visible before new data arrives, so failed characters
                // are drawn as well as passed ones.
                if (listROI != null) {
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);
                    // Without a rectangle list the ROI keeps its previous rectangles, origin and
                    // states.
                    if (wtRectList != null) {
                        if (wtOrigin != null) {
                            // The origin is only replaced when one was read; otherwise the ROI
                            // keeps its last origin.
                            listROI.setOrigin(wtOrigin);
                        }
                        listROI.setRectList(wtRectList);
                        // == compares references, so the success flags are applied only when the
                        // ROI's false-state colour is this very Color object.
                        if (listROI.getFalseStateColor() == DISPLAY_VALUE_FAIL_COLOR) {
                            // Get the state list (defaults to first state for all slots)
                            boolean[] states = listROI.getStateList();
                            if (wtBooleanList != null) {
                                boolean[] tolList = wtBooleanList.getList();
                                // If the lengths are equal then use as state flags;
                                // if not, just leave as is
                                if (tolList.length == states.length) {
                                    for (int i = 0; i < states.length; i++) {
                                        states[i] = tolList[i];
                                    }
                                }
                            }
                            listROI.setStateList(states);
                        }
                    }
                }

                // Display relative to tool origin
                RectangleROI searchROI = (RectangleROI) imagePanel_.getBaseROI("Region of Interest");
                // The search ROI follows the origin only when the box ROI exists and an origin was
                // read.
                if (listROI != null && wtOrigin != null) {
                    searchROI.setOrigin(wtOrigin);
                }

            } catch (Exception e) {
                // Errors go to the outer runtime's panel field, which the constructor set to this
                // same summary panel.
                OCRRuntime2.this.runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * The base halves are laid out first and the ROIs registered next; the lower-half contents
         * are built last and added into lowerHalf_.
         */
        private void createPanels() {
            addPanelUpperHalf();
            addPanelLowerHalf();
            createROIs();
            JPanel lowerHalf = createLowerHalf();
            lowerHalf_.add(lowerHalf);
        }

        /**
         * Stacks the result, tolerance and verify panels top-aligned; the negative border insets
         * shift the stack 4 pixels up and 1 pixel left.
         */
        private JPanel createLowerHalf() {
            JPanel passFailStatusPanel = createPassFailStatusPanel(toolInstance_);
            JPanel tolerancePanel = createTolerancePanel(toolInstance_);
            JPanel filtersPanel = createVerifyPanel(toolInstance_);

            JPanel lowerHalf = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));

            lowerHalf.add(passFailStatusPanel);
            lowerHalf.add(tolerancePanel);
            lowerHalf.add(filtersPanel);

            lowerHalf.setBorder(new EmptyBorder(-4, -1, 0, 0));

            return lowerHalf;
        }

        /**
         * Also creates passFailStatus_ and outputString, which setToolInstance and readToolOutputs
         * use afterwards.
         */
        private JPanel createPassFailStatusPanel(Runnable1 tool) {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel.setFont(PLAIN_FONT);
            }

            passFailStatus_ = new PassFailLabel(tool, "Successful Read");
            passFailStatus_.setBackground(BACKGROUND_COLOR);

            if (!ToolSetupSupport.useSystemFont()) {
                passFailStatus_.setFont(PLAIN_FONT);
            }

            JLabel readLabel = new JLabel(Localizer.getString("OCR_Output_String_Title") + ":");
            readLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                readLabel.setFont(PLAIN_FONT);
            }

            outputString = new VPMStringLabel(tool, "Output String");
            // A fixed 200 by 28 size keeps the label's width independent of the length of the read
            // string.
            outputString.setSize(200, 28);
            outputString.setPreferredSize(new Dimension(200, 28));
            outputString.setBackground(BACKGROUND_COLOR);

            if (!ToolSetupSupport.useSystemFont()) {
                outputString.setFont(PLAIN_FONT);
            }

            JPanel gridPanel = new JPanel(new GridBagLayout());
            // Rows 0 and 3 are used with rows 1 and 2 empty; GridBagLayout gives empty rows no
            // height, so the two rows sit directly one above the other, apart only by the 5 pixel
            // top inset.
            gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(readLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(outputString, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));

            return passFailPanel;
        }

        /**
         * The verify string field is disabled, so it shows the tool's value but cannot be edited
         * from this view.
         */
        private JPanel createVerifyPanel(Runnable1 tool) {
            verifyString_ = new PatchableStringTextField(tool, "Verify String");
            verifyString_.setToolTipText(Localizer.getString("OCR_Verify_String_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                verifyString_.setFont(PLAIN_FONT);
            }
            verifyString_.setPreferredSize(new Dimension(200, 18));
            verifyString_.setEnabled(false);

            JPanel verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            verifyPanel.add(verifyString_);

            Font borderFont = verifyPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BOLD_FONT;
            }
            verifyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Verify_String"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));

            return verifyPanel;
        }

        /**
         * Lays out a grid with labels in column 0, the read-only tolerance fields in column 1, and
         * in column 2 an "Actual" heading above the actual match score, which sits only beside the
         * minimum match score row.
         */
        private JPanel createTolerancePanel(Runnable1 tool) {
            JLabel minMatchScoreLabel = new JLabel(Localizer.getString("OCR_Minimum_Match_Score") + ":");
            minMatchScoreLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                minMatchScoreLabel.setFont(PLAIN_FONT);
            }

            minMatchScore_ = new PatchableRealTextField(tool, "Minimum Match Score");
            minMatchScore_.setToolTipText(Localizer.getString("OCR_Minimum_Match_Score_Tooltip"));
            minMatchScore_.setHorizontalAlignment(PatchableRealTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                // Width is fixed at 60; height is 18 with the custom font, or the field's own
                // preferred height when the system font is used so the text fits.
                minMatchScore_.setPreferredSize(new Dimension(60, 18));
            } else {
                minMatchScore_.setPreferredSize(new Dimension(60, minMatchScore_.getPreferredSize().height));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                minMatchScore_.setFont(PLAIN_FONT);
            }
            minMatchScore_.setEnabled(false);

            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            actualLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                actualLabel.setFont(PLAIN_FONT);
            }

            // The score object keeps the label it hands out, so clear() on it empties the same
            // label placed in this grid.
            ocrCharacterScoreLabel_ = new OCRCharacterScoreLabel(this, tool);
            JLabel actualMatchScore = ocrCharacterScoreLabel_.getActualScoreLabel();

            actualMatchScore.setBackground(BACKGROUND_COLOR);
            actualMatchScore.setHorizontalAlignment(SwingConstants.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                actualMatchScore.setFont(PLAIN_FONT);
                // The actual score label is 70 pixels wide with the custom font and 120 with the
                // system font.
                actualMatchScore.setPreferredSize(new Dimension(70, 18));
            } else {
                actualMatchScore.setPreferredSize(new Dimension(120, 18));
            }

            JLabel accpetanceLabel = new JLabel(Localizer.getString("OCR_Acceptance") + ":");
            accpetanceLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                accpetanceLabel.setFont(PLAIN_FONT);
            }

            accpetance = new PatchableIntegerTextField(tool, "Acceptance");
            accpetance.setToolTipText(Localizer.getString("OCR_Acceptance"));
            accpetance.setHorizontalAlignment(PatchableIntegerTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                accpetance.setPreferredSize(new Dimension(60, 18));
            } else {
                accpetance.setPreferredSize(new Dimension(60, accpetance.getPreferredSize().height));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                accpetance.setFont(PLAIN_FONT);
            }
            // Like the other tolerance fields it is disabled and only reflects the tool's setting.
            accpetance.setEnabled(false);

            JLabel maxPercentSizeChangeLabel = new JLabel(Localizer.getString("OCR_Maximum_Percent_Size_Change") + ":");
            maxPercentSizeChangeLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                maxPercentSizeChangeLabel.setFont(PLAIN_FONT);
            }

            maxPercentSizeChange_ = new PatchableRealTextField(tool, "Maximum Percent Size Change");
            maxPercentSizeChange_.setToolTipText(Localizer.getString("OCR_Maximum_Percent_Size_Change_Tooltip"));
            maxPercentSizeChange_.setHorizontalAlignment(PatchableRealTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                maxPercentSizeChange_.setPreferredSize(new Dimension(60, 18));
            } else {
                maxPercentSizeChange_.setPreferredSize(new Dimension(60, maxPercentSizeChange_.getPreferredSize().height));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                maxPercentSizeChange_.setFont(PLAIN_FONT);
            }
            maxPercentSizeChange_.setEnabled(false);

            JPanel controlsPanel = new JPanel(new GridBagLayout());

            controlsPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(minMatchScoreLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(minMatchScore_, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(actualMatchScore, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            controlsPanel.add(accpetanceLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(accpetance, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            controlsPanel.add(maxPercentSizeChangeLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(maxPercentSizeChange_, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            JPanel tolerancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tolerancePanel.add(controlsPanel);

            Font borderFont = tolerancePanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BOLD_FONT;
            }
            // Wraps the titled border around a 3 pixel right margin so the fields do not touch the
            // frame.
            CompoundBorder tolBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Tolerances"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 3));
            tolerancePanel.setBorder(tolBorder);

            return tolerancePanel;
        }

        /**
         * Registers the ROI port names that enterPanel and updateROIs later look up by the same
         * strings; each gets its own drawing colour.
         */
        private void createROIs() {
            // ROIs drawn over the image, one per port
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            imagePanel_.addROIPortName("Region of Interest", false, Color.ORANGE);
            imagePanel_.addROIPortName("Character Boxes", false, Color.GREEN);

        }
    }

    /**
     * Owns the label that shows the actual match score and reads the match scores from the tool.
     */
    private class OCRCharacterScoreLabel {

        private OCRRuntime2.OCRSummaryPanel runtimePanel_;
        private Runnable1 toolInstance_;
        boolean characterBoxSelectionListenerEnabled_ = false;
        private String characterScoreMatchPattern_ = "###0.##";
        JLabel actualScore_;

        public OCRCharacterScoreLabel(OCRRuntime2.OCRSummaryPanel runtimePanel, Runnable1 toolInstance) {
            runtimePanel_ = runtimePanel;
            toolInstance_ = toolInstance;
            actualScore_ = new JLabel();
        }

        /**
         * Empties the score text; readToolOutputs calls this on every output refresh.
         */
        public void clear() {
            actualScore_.setText("");
        }

        public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
        }

        public JLabel getActualScoreLabel() {
            return actualScore_;
        }

        /**
         * Returns the scores as a double array, or null when the tool has no Match Scores port or
         * the port cannot be read; only NotGettableException is caught and logged, so other
         * failures such as a wrong cast reach the caller.
         */
        private double[] getMatchScores() {
            double[] matchScores = null;

            PropertyReference propRef = toolInstance_.getProperty("Match Scores");
            if (propRef != null) {
                try {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtMatchScores = (VTRealList) port.getValue();
                    WTRealList wtMatchScores = (WTRealList) vtMatchScores.getAsWTBase();
                    matchScores = wtMatchScores.getList();

                } catch (NotGettableException ex) {
                    Logger.getLogger(OCRRuntime2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return matchScores;
        }

    }
}

/*
 * Runtime display for an OCR tool: the constructor builds an OCRSummaryPanel, and getToolOutput
 * declares the named ports that the panel later reads by the same strings. The panel binds its
 * labels and fields to tool ports when it is built, and setToolInstance rebinds them all to a new
 * tool instance. enterPanel reads the image, inputs, outputs and ROIs straight from the tool's
 * ports, while imageChanged reads outputs and ROIs from a Hashtable of port values. updateROIs
 * places the character boxes, the per-character success states and the origin on the image panel.
 * OCRCharacterScoreLabel owns the "Actual" score label, which is cleared on every output refresh.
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

public class OCRRuntime extends BaseToolRuntime {

    public OCRRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // The summary panel is an inner class, so it is built after super() returns and holds a
        // reference to this runtime.
        runtimePanel_ = new OCRSummaryPanel(tool,setupNotifier);
    }

    /**
     * The port names declared here must match exactly the strings the summary panel passes to
     * getProperty, getPortROI, getBaseROI and portValues lookups, or those lookups find nothing.
     */
    static ToolSetupSupport.ToolOutput getToolOutput() {
        //ROI Results
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(88);
        // Each port is added with its display name, its data type and the flag false.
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
     * Summary panel of properties and display for the OCR tool.
     */
    public class OCRSummaryPanel extends BaseRuntimePanel {

        /**
         * Set true for the whole of construction and of enterPanel, and false again when each
         * finishes.
         */
        private boolean initializing_;

        PassFailLabel passFailStatus_;
        VPMStringLabel outputString;

        PatchableRealTextField minMatchScore_;
        OCRCharacterScoreLabel ocrCharacterScoreLabel_;
        PatchableRealTextField maxPercentSizeChange_;

        PatchableStringTextField verifyString_;

        /**
         * The port list is assigned before the widgets are built, and initializing_ brackets the
         * build.
         */
        public OCRSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier) {
            super(tool,setupNotifier);
            initializing_ = true;
            toolRuntimePorts_  = OCRRuntime.getToolOutput();
            createPanels();
            initializing_ = false;
        }

        /**
         * Display the image on the panel whenever it is made visible.
         */
        public void enterPanel() {
            // Raised before super.enterPanel() and lowered only at the end, so the flag stays true
            // even when no valid image is present.
            initializing_ = true;

            super.enterPanel();
            // When the input port holds no valid image, the whole reload is skipped and the panel
            // keeps showing what it showed before.
            boolean imageOK = isValidImageInPort();
            if (imageOK) {
                try {
                    //load tool instance image into panel
                    String imagePortName = "Input Image";
                    // A missing property leaves the current image unchanged. A failed cast or get
                    // is reported through displayErrorMessage, and the origin, inputs, outputs and
                    // ROIs are still refreshed.
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    if (imagePropRef != null) {
                        Port1 imagePort = (Port1) imagePropRef.getProperty();
                        VTImage vtImage = (VTImage) imagePort.getValue();
                        WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                        imagePanel_.updateImage(wtImage);
                    }
                } catch (Exception ex) {
                    displayErrorMessage(ex.getMessage());
                }

                BaseImagePanel.PortROI portROI = null;

                // Tool Origin
                portROI = imagePanel_.getPortROI("Tool Origin");
                // The origin marker is shown or hidden on each entry according to
                // showToolOriginValue().
                if (portROI != null)
                    portROI.setVisible(showToolOriginValue());

                // The image panel redraws its registered port ROIs first. The character-box states
                // and the origin are then applied by this class's own updateROIs.
                imagePanel_.updateROIs();

                //load data from ROI ports into panels
                readToolInputs();
                readToolOutputs(null); //null indicates read from ports not HashTable
                updateROIs(null); //null indicates read from ports not HashTable

            }
            initializing_ = false;
        }

        /**
         * Every widget captured a tool when it was built, so each one must be rebound here. A
         * widget added to the panel needs a matching line in this method, or it keeps reading the
         * old instance.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            super.setToolInstance(toolInstance);
            imagePanel_.setToolInstance(toolInstance);
            passFailStatus_.setToolInstance(toolInstance);
            outputString.setToolInstance(toolInstance);
            minMatchScore_.setToolInstance(toolInstance);
            ocrCharacterScoreLabel_.setToolInstance(toolInstance);
            maxPercentSizeChange_.setToolInstance(toolInstance);
            verifyString_.setToolInstance(toolInstance);
        }

        /**
         * Only the three tolerance/verify fields are refreshed. They are read-only here, so
         * refreshing is the only way they change. One failure stops the refresh of the fields
         * after it and is shown as an error.
         */
        private void readToolInputs(){
            try {
                minMatchScore_.refresh();
                maxPercentSizeChange_.refresh();
                verifyString_.refresh();
            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        /**
         * A null portValues makes the labels read from the tool's ports, and a table makes them
         * read from that table. The character score text is cleared in both cases, because it
         * belongs to a single result.
         */
        private void readToolOutputs(Hashtable portValues) {
            try {
                passFailStatus_.refresh(portValues);
                outputString.refresh(portValues);

                // Clear the individual character score field Actual Score
                ocrCharacterScoreLabel_.clear();
            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Outputs and ROIs are refreshed only when the base class accepts the new image. The input
         * fields are not re-read here, unlike in enterPanel.
         */
        public boolean imageChanged(Hashtable portValues) {
            boolean imageOK = super.imageChanged(portValues);
            if (imageOK) {
                readToolOutputs(portValues);
                updateROIs(portValues);
            }
            return imageOK;
        }

        /**
         * Gets the character boxes, the origin and the success list either from the tool's ports
         * (portValues null) or from the table. It then applies them to the "Character Boxes" ROI
         * and moves the "Region of Interest" to the origin. Any exception is reported through the
         * outer runtime's panel.
         */
        public void updateROIs(Hashtable portValues) {
            ErrorTypeHolder errorTypeHolder = new ErrorTypeHolder();

            try {
                // Character Success Boolean List
                String listPortName = "Character Success List";

                // List Boxes
                WTRectList wtRectList = null;
                WTBooleanList wtBooleanList = null;
                WTOrigin wtOrigin = null;
                // In port mode each value stays null when its property is missing, and the null
                // checks below then skip that part of the update.
                if (null == portValues) {

                    // Character Boxes
                    PropertyReference propRef = toolInstance_.getProperty("Character Boxes");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRectangleList vtList = (VTRectangleList) port.getValue();
                        wtRectList = (WTRectList) vtList.getAsWTRectList();
                    }

                    // Origin
                    propRef = toolInstance_.getProperty("Tool Origin");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTOrigin vtValue = (VTOrigin) port.getValue();
                        wtOrigin = (WTOrigin) vtValue.getAsWTOrigin();
                    }

                    propRef = toolInstance_.getProperty("Character Success List");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTBooleanList vtValue = (VTBooleanList) port.getValue();
                        wtBooleanList = (WTBooleanList) vtValue.getAsWTBooleanList();
                    }
                } else {
                    // Table keys are fullToolName_ joined directly to the port name, with no
                    // separator added here.
                    wtRectList = (WTRectList) portValues.get(fullToolName_ + "Character Boxes");
                    wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                    wtBooleanList = (WTBooleanList) portValues.get(
                        fullToolName_ + listPortName);
                }

                // Normally we neeed to do the null test to prevent exception, but since the list is the most
                // likely to be accessible, I'll skip the tests for that ROI
                RectangleListROI listROI = (RectangleListROI)imagePanel_.getBaseROI("Character Boxes");
                if (listROI != null) {
                    // Both the true and false states are made visible, so each box is drawn
                    // whether its character read or not.
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);

                    if (wtRectList != null) {
                        if (wtOrigin != null) {
                            // The origin is set before the rectangle list, so the boxes are placed
                            // relative to this result's origin.
                            listROI.setOrigin(wtOrigin);
                        }
                        listROI.setRectList(wtRectList);

                        // Copy the per-character success states into the ROI
                        if (listROI.getFalseStateColor() == DISPLAY_VALUE_FAIL_COLOR) {
                            boolean[] states = listROI.getStateList();

                            if (wtBooleanList != null) {
                                boolean[] tolList = wtBooleanList.getList();
                                // The success flags are copied only when their count equals the
                                // number of boxes. For example, 5 boxes and 4 flags leave the
                                // states as getStateList returned them, and those are written back
                                // unchanged.
                                if (tolList.length == states.length) {
                                    for (int i = 0; i < states.length; i++)
                                        states[i] = tolList[i];
                                }
                            }
                            listROI.setStateList(states);
                        }
                    }
                }

                RectangleROI searchROI = (RectangleROI)imagePanel_.getBaseROI("Region of Interest");
                if (listROI != null && wtOrigin != null) {
                    searchROI.setOrigin(wtOrigin);
                }
            } catch (Exception e) {
                // Failures go through the outer runtime's runtimePanel_, which the constructor set
                // to this same summary panel.
                OCRRuntime.this.runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Creates the panels in the summary panel
         */
        private void createPanels() {
            // The base upper and lower halves are set up first. The ROI port names are registered
            // next, and the OCR widgets are then added into lowerHalf_.
            addPanelUpperHalf();
            addPanelLowerHalf();
            createROIs();
            JPanel lowerHalf = createLowerHalf();
            lowerHalf_.add(lowerHalf);
        }

        /**
         * Creates the lower portion of the panel.
         * @return - a panel containing the pass/fail, tolerance and verify panels.
         */
        private JPanel createLowerHalf() {
            //create panels to be added
            JPanel passFailStatusPanel = createPassFailStatusPanel(toolInstance_);
            // All three sub-panels bind their widgets to whatever toolInstance_ holds at build
            // time. setToolInstance rebinds them later.
            JPanel tolerancePanel = createTolerancePanel(toolInstance_);
            JPanel filtersPanel = createVerifyPanel(toolInstance_);
            //create the container panel
            JPanel lowerHalf = new JPanel(new VerticalFlowLayout(0));
            //add stuff to it
            lowerHalf.add(passFailStatusPanel);
            lowerHalf.add(tolerancePanel);
            lowerHalf.add(filtersPanel);
            // The negative insets pull the stacked panels slightly up and left inside lowerHalf_.
            lowerHalf.setBorder(new EmptyBorder(-2, -1, 0, 0));
            //return it
            return lowerHalf;
        }

        private JPanel createPassFailStatusPanel(final Runnable1 tool) {
            //create pass fail label
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailLabel.setFont(PLAIN_FONT);

            // passFail status field
            passFailStatus_ = new PassFailLabel(tool, "Successful Read");
            passFailStatus_.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailStatus_.setFont(PLAIN_FONT);

            // Read Label
            JLabel readLabel = new JLabel(Localizer.getString("OCR_Output_String_Title") + ":");
            readLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                readLabel.setFont(PLAIN_FONT);

            // readOut field
            outputString = new VPMStringLabel(tool, "Output String");
            outputString.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                outputString.setFont(PLAIN_FONT);

            // Panel to put widgets together
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            // Row 3 follows row 0 directly, because GridBagLayout gives empty rows 1 and 2 no
            // height. The 5-pixel top inset supplies the gap between them.
            gridPanel.add(readLabel,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(outputString,
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            //create panel for the pass fail status
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);

            // The negative insets tighten the space around the grid inside its left-aligned flow
            // panel.
            passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));

            return passFailPanel;

        }

        /**
         * Builds the titled "Verify String" box. The field is bound to the port of the same name
         * and is disabled, so it only displays the value refreshed from the tool.
         */
        private JPanel createVerifyPanel(final Runnable1 tool) {
        // verifyString text field
            verifyString_ = new PatchableStringTextField(tool, "Verify String");
            verifyString_.setToolTipText(Localizer.getString("OCR_Verify_String_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                verifyString_.setFont(PLAIN_FONT);
            verifyString_.setPreferredSize(new Dimension(200,18));
            verifyString_.setEnabled(false);

            //create a panel for the verify string
            JPanel verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            verifyPanel.add(verifyString_);
            // The fixed 430x60 size applies only with the custom fonts. With the system font the
            // panel sizes itself.
            if (!ToolSetupSupport.useSystemFont())
                verifyPanel.setPreferredSize(new Dimension(430,60));

            //create the verify border
            Font borderFont = verifyPanel.getFont();
            // The title uses BOLD_FONT with the custom fonts, and the panel's own font with the
            // system font.
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            verifyPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Verify_String"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderFont,
                        Color.BLACK));

            return verifyPanel;

        }

        /**
         * Creates the tolerance panel
         * @param tool  - the runtime tool
         * @return a panel instance for the tolerance panel
         */
        private JPanel createTolerancePanel(final Runnable1 tool) {

            //create labels
            JLabel minMatchScoreLabel = new JLabel(Localizer.getString("OCR_Minimum_Match_Score")+":");
            minMatchScoreLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                minMatchScoreLabel.setFont(PLAIN_FONT);

            // The field is bound to the "Minimum Match Score" port and right-aligned for numbers.
            // Like the size-change field, it is disabled and only shows refreshed values.
            minMatchScore_ = new PatchableRealTextField(tool, "Minimum Match Score");
            minMatchScore_.setToolTipText(Localizer.getString("OCR_Minimum_Match_Score_Tooltip"));
            minMatchScore_.setHorizontalAlignment(PatchableRealTextField.RIGHT);
            // With the system font only the width is fixed at 60, and the height comes from the
            // field's own preferred size, so text is not clipped.
            if (!ToolSetupSupport.useSystemFont())
                minMatchScore_.setPreferredSize(new Dimension(60,18));
            else
                minMatchScore_.setPreferredSize(new Dimension(60,minMatchScore_.getPreferredSize().height));
            if (!ToolSetupSupport.useSystemFont())
                minMatchScore_.setFont(PLAIN_FONT);
            minMatchScore_.setEnabled(false);

            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            actualLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                actualLabel.setFont(PLAIN_FONT);

            // The score label is created by OCRCharacterScoreLabel, and this method only styles
            // and places it.
            ocrCharacterScoreLabel_ = new OCRCharacterScoreLabel(this, tool);
            JLabel actualMatchScore = ocrCharacterScoreLabel_.getActualScoreLabel();
            actualMatchScore.setBackground(BACKGROUND_COLOR);
            actualMatchScore.setHorizontalAlignment(JLabel.CENTER);
            // The score label is 70 pixels wide with the custom font and 120 with the system font.
            if (!ToolSetupSupport.useSystemFont()) {
                actualMatchScore.setFont(PLAIN_FONT);
                actualMatchScore.setPreferredSize(new Dimension(70,18));
            } else {
                actualMatchScore.setPreferredSize(new Dimension(120, 18));
            }

            JLabel maxPercentSizeChangeLabel = new JLabel(Localizer.getString("OCR_Maximum_Percent_Size_Change")+":");
            maxPercentSizeChangeLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                maxPercentSizeChangeLabel.setFont(PLAIN_FONT);

            maxPercentSizeChange_ = new PatchableRealTextField(tool, "Maximum Percent Size Change");
            maxPercentSizeChange_.setToolTipText(Localizer.getString("OCR_Maximum_Percent_Size_Change_Tooltip"));
            maxPercentSizeChange_.setHorizontalAlignment(PatchableRealTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
                maxPercentSizeChange_.setPreferredSize(new Dimension(60,18));
            else
                maxPercentSizeChange_.setPreferredSize(new Dimension(60,maxPercentSizeChange_.getPreferredSize().height));
            if (!ToolSetupSupport.useSystemFont())
                maxPercentSizeChange_.setFont(PLAIN_FONT);
            maxPercentSizeChange_.setEnabled(false);

            //create a panel for the controls
            JPanel controlsPanel = new JPanel(new GridBagLayout());
            // Column 2 holds the "Actual" header in row 0 and the actual score in row 1. Row 2,
            // the size change, has no actual value beside it.
            controlsPanel.add(actualLabel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(minMatchScoreLabel,
                              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(minMatchScore_,
                              new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(actualMatchScore,
                              new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(maxPercentSizeChangeLabel,
                              new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(maxPercentSizeChange_,
                              new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            // The controls grid sits in a left-aligned flow panel, so it keeps its preferred size
            // rather than stretching.
            JPanel tolerancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tolerancePanel.add(controlsPanel);

            Font borderFont = tolerancePanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            if (!ToolSetupSupport.useSystemFont())
                tolerancePanel.setPreferredSize(new Dimension(441,80));

            // The etched title border is wrapped around an inner empty border: -5 on top pulls the
            // controls up, and 3 on the right adds space.
            CompoundBorder tolBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Tolerances"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderFont,
                        Color.BLACK),new EmptyBorder(-5, 0, 0, 3));
            tolerancePanel.setBorder(tolBorder);

            return tolerancePanel;
        }

        /**
         * Convenience method for creates and adding the bounding box ROI
         */
        private void createROIs() {

            //Anchor point
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);

            //Search Box
            imagePanel_.addROIPortName("Region of Interest", false, Color.ORANGE);

            //Character Boxes
            imagePanel_.addROIPortName("Character Boxes", false, Color.GREEN);
        }
    }

    /**
    * OCRCharacterScoreLabel displays individual character score
    *
    */
    private class OCRCharacterScoreLabel {
        /**
         * This is the owning summary panel passed in by the constructor. It is separate from the
         * outer runtime's runtimePanel_ field.
         */
        private OCRSummaryPanel runtimePanel_;
        private Runnable1 toolInstance_;

        // flag indicating whether the character box selection listener is enabled
        boolean characterBoxSelectionListenerEnabled_;

        // format pattern used to display character score value
        private String characterScoreMatchPattern_;

        // label that displays the character score value
        JLabel actualScore_;

        public OCRCharacterScoreLabel(OCRSummaryPanel runtimePanel, Runnable1 toolInstance) {
            characterBoxSelectionListenerEnabled_ = false;
            // In DecimalFormat pattern syntax this keeps at least one integer digit and at most
            // two fraction digits. For example, 87.456 would render as "87.46" and 0.5 as "0.5".
            characterScoreMatchPattern_ = "###0.##";    // Can be adjusted if needed to add or alter digits

            runtimePanel_ = runtimePanel;
            toolInstance_ = toolInstance;
            actualScore_ = new JLabel();
        }

        public void clear() {
            // Blanking the text rather than removing the label keeps its place in the tolerance
            // grid.
            actualScore_.setText("");
        }

        /**
         * Replaces only the stored tool. The label text is not refreshed here.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
        }

        public JLabel getActualScoreLabel() {
            return actualScore_;
        }

        /**
         * Returns the list from the "Match Scores" port. It returns null when the property is
         * missing or not gettable, and the not-gettable case is logged at SEVERE. Cast failures
         * are not caught and pass to the caller.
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
                    Logger.getLogger(OCRRuntime.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return matchScores;
        }
    }
}

/*
 * Builds the read-only runtime summary for an OCR tool: a static table of the tool's nine ports,
 * and an inner panel that shows the tool's last result over its input image. The constructor
 * builds the whole widget tree once. enterPanel then pulls the input image, the tool's input
 * properties, its outputs and its ROI geometry from the live tool instance. imageChanged later
 * refreshes only the outputs and ROIs, from a Hashtable keyed by fullToolName_ plus port name.
 * Every lookup is by exact port-name string, so the names in getToolOutput, createROIs,
 * getProperty and the Hashtable keys must stay in step.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.RectangleListROI;
import roieditor.RectangleROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTOCRFieldDefinition;
import vdcomm.WTOCRFieldDefinitionList;
import vdcomm.WTOrigin;
import vdcomm.WTRect;
import vdcomm.WTRectList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTOCRFieldDefinitionList;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.HOG_OCRSetup;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;
import zenriria.VPMStringLabel;

//------------------------------------------------------------------------------

public class HOG_OCRRuntime extends BaseToolRuntime
{
    //------------------------------------------------------------------------------
    public HOG_OCRRuntime(Tool1 toolInstance, SetupNotifier setupNotifier)
    {
        // The summary panel is built with the same tool and notifier as this runtime and is stored
        // in the inherited runtimePanel_ field.
        super(toolInstance, setupNotifier);
        runtimePanel_ = new HOG_OCRSummaryPanel(toolInstance, setupNotifier);
    }
    
    //------------------------------------------------------------------------------
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        // Each addPort call pairs a port name with its data type. These names are the keys that
        // the panel later uses in getProperty, getPortROI and the portValues table, so renaming a
        // port here without changing those strings silently breaks the lookups. Only the Character
        // Success List port passes a fifth argument.
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(175);
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Successful Read", DataType.kBoolean, false);
        toolOutput.addPort("Output String", DataType.kString, false);
        toolOutput.addPort("Character Boxes", DataType.kRectList, false);
        toolOutput.addPort("Region of Interest", DataType.kRect, false);
        toolOutput.addPort("Character Success List", DataType.kBooleanList, false, 5);
        toolOutput.addPort("Field Definitions", DataType.kOCRFieldDefinitionList, false);
        toolOutput.addPort("Reading Mode", DataType.kInteger, false);
        return toolOutput;
    }
    
    //------------------------------------------------------------------------------
    public class HOG_OCRSummaryPanel extends BaseRuntimePanel
    {
        /**
         * Raised to true at the start of enterPanel and lowered again at its end, so it is true
         * only while the panel is being loaded.
         */
        private boolean                                     initializing_                           = false;
        /**
         * Bound to the "Successful Read" port and refreshed in readToolOutputs.
         */
        private PassFailLabel                               passFailStatus_;
        /**
         * Bound to the "Output String" port. It is made non-editable, so it only displays the read
         * result.
         */
        private PatchableStringTextField                    outputString_;
        private JComboBox                                   lineCB_;
        private JRadioButton                                variableLengthRB_;
        private JTextField                                  minLengthText_;
        private JTextField                                  maxLengthText_;
        private JRadioButton                                verifyRB_;
        private JTextField                                  verifyText_;
        private JRadioButton                                fieldingRB_;
        private JTextField                                  fieldingText_;
        private JTextField                                  compareStringText_;
        /**
         * This table and its model come from HOG_OCRSetup. They are linked to each other in
         * createFieldDefinitionsPanel and refilled in readToolInputs.
         */
        private HOG_OCRSetup.FieldDefinitionsTable          fieldDefinitionsTable_;
        private HOG_OCRSetup.FieldDefinitionsTableModel     fieldDefinitionsTableModel_;        
        private JScrollPane                                 tableScrollPane_;
        private JPanel                                      fieldDefinitionsPanel_;
        private Integer[]                                   minLengthValues_;
        private Integer[]                                   maxLengthValues_;
        private Integer[]                                   verificationTypeEnabled_;
        private String[]                                    verifyStrings_;
        private String[]                                    fieldingStrings_;        
        private VPMStringLabel                              lineSeparator_;
        private PatchableCheckBox                           enableThresholdCB_;
        private PatchableRealTextField                      minCharScoreValue_;
        private JLabel                                      actualScoreValue_;
        /**
         * Given to minCharScoreValue_ as its match pattern. Read as a DecimalFormat pattern, it
         * keeps at least one integer digit and exactly two decimals, so 0.5 is shown as 0.50.
         */
        static final String                                 LOCAL_MATCH_PATTERN = "##0.00";
        /**
         * Its text is set by fetchMulticoreProcessing each time the outputs are read.
         */
        private JLabel                                      multiCoreProcessingState_;

        //------------------------------------------------------------------------------
        public HOG_OCRSummaryPanel(Runnable1 toolInstance, SetupNotifier setupNotifier)
        {
            // The panel takes the same port table as the static getToolOutput, so the runtime and
            // its panel agree on the port names. The widgets are built once here, not on every
            // enterPanel.
            super(toolInstance, setupNotifier);
            toolRuntimePorts_ = HOG_OCRRuntime.getToolOutput();         
            createPanels();
        }

        //------------------------------------------------------------------------------
        public void enterPanel()
        {
            // The flag is set whether or not an image is present. It is cleared at the end unless
            // super.enterPanel or isValidImageInPort throws, because the later steps catch their
            // own exceptions.
            initializing_= true;
            super.enterPanel();
            // With no valid image in the input port, nothing below runs and the panel keeps
            // whatever it showed before.
            boolean imageOK = isValidImageInPort();
            if (imageOK)
            {
                try
                {
                    // The image travels property → Port1 → VTImage → WTImage. Any null or failed
                    // cast along that chain lands in the catch, which shows the message while the
                    // ROI and readback steps below still run.
                    String imagePortName = "Input Image";
                        PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                        if (imagePropRef != null)
                        {
                            Port1 imagePort = (Port1)imagePropRef.getProperty() ;
                            VTImage vtImage = (VTImage)imagePort.getValue();
                            WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                            imagePanel_.updateImage(wtImage);
                        }
                    }
                catch (Exception ex)
                {
                    displayErrorMessage(ex.getMessage());
                }
                // The tool-origin marker is shown or hidden according to showToolOriginValue. The
                // no-argument updateROIs repeats this, so either path leaves it consistent.
                BaseImagePanel.PortROI portROI = null;
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                    portROI.setVisible(showToolOriginValue());
                // The image panel's ROIs are refreshed first, then the inputs, then the outputs.
                // Passing null to updateROIs sends it down its no-argument branch, which reads
                // geometry and states from the live ports rather than from a value table.
                imagePanel_.updateROIs();
                readToolInputs();
                readToolOutputs(null);
                updateROIs(null);
            }            
            initializing_ = false;
            return;
        }

        //------------------------------------------------------------------------------
        private void createPanels()
        {
            // createROIs registers the three ROI port names with the image panel, so later
            // getPortROI calls for those names can find them. The lower-half content is built
            // after the two inherited half panels and added into lowerHalf_.
            addPanelUpperHalf();
            addPanelLowerHalf();           
            createROIs();
            JPanel lowerHalf = createLowerHalf();
            lowerHalf_.add(lowerHalf);
            return;
        }

        //------------------------------------------------------------------------------
        private JPanel createLowerHalf()
        {
            // The separator label is bound to the "Line Separator" property and refreshed together
            // with the other inputs in readToolInputs.
            lineSeparator_                      = new VPMStringLabel(toolInstance_, "Line Separator");
            JPanel passFailStatusPanel          = createPassFailStatusPanel();
            // createLineVerificationPanel must run before createMinScoreThresholdPanel. The
            // threshold panel sets the font of actualScoreValue_, which is created in the
            // verification panel, and it would hit a null field if the order were reversed.
            JPanel verifyPanel                  = createLineVerificationPanel();
            JPanel thresholdPanel               = createMinScoreThresholdPanel();
            fieldDefinitionsPanel_              = createFieldDefinitionsPanel();
            JPanel lowerHalf                    = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((VerticalFlowLayout)lowerHalf.getLayout()).setVgap(0);
            lowerHalf.add(passFailStatusPanel);
            JPanel upperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // A border of -5 on every side cancels the 5-pixel default gaps of the FlowLayout, so
            // the two titled panels line up with the rows above and below.
            upperPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
            upperPanel.add(verifyPanel);
            upperPanel.add(thresholdPanel);
            lowerHalf.add(upperPanel);
            lowerHalf.add(fieldDefinitionsPanel_);
            lowerHalf.setBorder(new EmptyBorder(1,0,0,0));
            return lowerHalf;
        }
        
        //------------------------------------------------------------------------------
        private void createROIs()
        {
            // Red, blue and orange distinguish the origin marker, the per-character boxes and the
            // overall search region on the image.
            imagePanel_.addROIPortName("Tool Origin",false, Color.RED);
            imagePanel_.addROIPortName("Character Boxes",false, Color.BLUE);            
            imagePanel_.addROIPortName("Region of Interest",false, Color.ORANGE);
            return;
        }

        //------------------------------------------------------------------------------
        private JPanel createPassFailStatusPanel()
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BACKGROUND_COLOR);
            // The pass/fail label and the read string are bound to their output ports by name, and
            // readToolOutputs refreshes them from there.
            passFailStatus_ = new PassFailLabel(toolInstance_, "Successful Read");
            passFailStatus_.setBackground(BACKGROUND_COLOR);
            passFailStatus_.setToolTipText(Localizer.getString("HOG_OCR_Setup_PassFail_TT"));
            JLabel readLabel = new JLabel(Localizer.getString("OCR_Output_String_Title") + ":");
            readLabel.setBackground(BACKGROUND_COLOR);
            outputString_ = new PatchableStringTextField(toolInstance_,"Output String");
            // Only the preferred size of 300×20 is used by the GridBagLayout cell below. The
            // 280×20 set by setSize is replaced whenever the layout runs.
            outputString_.setSize(280,20);
            outputString_.setPreferredSize(new Dimension(300, 20));
            outputString_.setBackground(BACKGROUND_COLOR);
            outputString_.setBorder(new EmptyBorder(0,0,0,0));
            outputString_.setEditable(false);
            outputString_.setForeground(DISPLAY_VALUE_COLOR);
            outputString_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Read_TT"));
            // With the fixed plain font, the pass/fail label fits in 40 pixels. With the larger
            // system font it is given 60.
            if (!ToolSetupSupport.useSystemFont())
            {
                passFailLabel.setFont(PLAIN_FONT);
                passFailStatus_.setFont(PLAIN_FONT);
                readLabel.setFont(PLAIN_FONT);
                outputString_.setFont(PLAIN_FONT);
                passFailStatus_.setPreferredSize(new Dimension(40, 20));
            }
            else
                passFailStatus_.setPreferredSize(new Dimension(60, 20));
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.setBorder(new EmptyBorder(-3,0,-2,0));
            // The grid is a single row of four cells (columns 0–3): label, status, read label,
            // read string. The 20-pixel left inset on column 2 separates the pass/fail pair from
            // the string pair.
            gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(readLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            gridPanel.add(outputString_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
            return passFailPanel;
        }

        //------------------------------------------------------------------------------
        private JPanel createLineVerificationPanel()
        {
            // This titled panel mirrors the setup screen's line-verification controls. Every input
            // widget in it is created disabled, so the runtime view displays settings but accepts
            // no edits.
            JPanel outerPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((VerticalFlowLayout)outerPanel.getLayout()).setVgap(0);
            Font borderFont = outerPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()
                    ,Localizer.getString("HOG_OCR_Setup_Line_Verification"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK)
                    ,new EmptyBorder(-2,-5,0,-5));
            outerPanel.setBorder(border);
            JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            linePanel.setBorder(new EmptyBorder(-5,0,-3,0));
            JPanel gridLinePanel = new JPanel();
            gridLinePanel.setBorder(new EmptyBorder(0,0,0,0));
            gridLinePanel.setLayout(new GridBagLayout());
            linePanel.add(gridLinePanel);
            JLabel lineLabel = new JLabel(Localizer.getString("HOG_OCR_Setup_Line") + ":");
            lineCB_ = new JComboBox();
            // The combo box is editable but also disabled, so the user can neither type into it
            // nor open it here.
            lineCB_.setEditable(true);
            lineCB_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Line_TT"));
            lineCB_.setEnabled(false);
            JLabel lineReadLabel = new JLabel(Localizer.getString("OCR_Output_String_Title") + ":");
            JPanel lineLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                lineLabelPanel.setBorder(new EmptyBorder(0,-5,0,0));
                lineLabelPanel.add(lineLabel);
                lineLabelPanel.add(lineCB_);
                lineLabelPanel.add(Box.createHorizontalStrut(18));
                lineLabelPanel.add(lineReadLabel);
            variableLengthRB_ = new JRadioButton(Localizer.getString("HOG_OCR_Setup_Variable_Length") + ":");
            variableLengthRB_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Variable_Length_TT"));
            JLabel minLabel = new JLabel(Localizer.getString("HOG_OCR_Setup_Min_Length") + ":");
            JLabel maxLabel = new JLabel(Localizer.getString("HOG_OCR_Setup_Max_Length") + ":");            
            variableLengthRB_.setEnabled(false);
            minLengthText_ = new JTextField();
            minLengthText_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Min_Length_TT"));
            minLengthText_.setEnabled(false);
            maxLengthText_ = new JTextField();
            maxLengthText_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Max_Length_TT"));
            maxLengthText_.setEnabled(false);
            verifyRB_ = new JRadioButton(Localizer.getString("HOG_OCR_Setup_Verify_String") + ":");
            verifyRB_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Verify_String_TT"));
            verifyRB_.setEnabled(false);
            verifyText_ = new JTextField();
            verifyText_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Verify_String_TT"));
            verifyText_.setEnabled(false);
            fieldingRB_ = new JRadioButton(Localizer.getString("HOG_OCR_Setup_Fielding") + ":");
            fieldingRB_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Fielding_TT"));
            fieldingRB_.setEnabled(false);
            fieldingText_ = new JTextField();
            fieldingText_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Fielding_String_TT"));
            fieldingText_.setEnabled(false);
            fieldingText_.setEnabled(false);
            JLabel compareLabel = new JLabel(Localizer.getString("HOG_OCR_Setup_Compare_String")+ ":");
            compareStringText_ = new JTextField();
            compareStringText_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Compare_String_TT"));
            compareStringText_.setEnabled(false);            
            JTextField fieldingTextError = new JTextField();
            fieldingTextError.setEditable(false);
            fieldingTextError.setOpaque(false);
            fieldingTextError.setBorder(new EmptyBorder(0,0,-3,0));
            fieldingTextError.setForeground(Color.RED);
            fieldingTextError.setText("");
            // The ButtonGroup makes the three mode buttons mutually exclusive, and the verify mode
            // is the one shown selected by default.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(variableLengthRB_);
            buttonGroup.add(verifyRB_);
            buttonGroup.add(fieldingRB_);
            verifyRB_.setSelected(true);
            JLabel actualScoreLabel = new JLabel(Localizer.getString("HOG_OCR_Setup_Line_Actual_Score") + ":");
            actualScoreValue_ = new JLabel("");
            actualScoreValue_.setForeground(DISPLAY_VALUE_COLOR);
            actualScoreValue_.setHorizontalAlignment(SwingConstants.RIGHT);
            actualScoreValue_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Line_Actual_Score_Tooltip"));
            // The grid rows are: 0 the line selector, spanning all five columns; 1 verify; 2
            // fielding; 3 variable length, with min and max in columns 1–4; 4 the compare string;
            // 5 the actual score. The wide text fields span four columns, so they end at the same
            // edge as the max-length field.
            gridLinePanel.add(lineLabelPanel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridLinePanel.add(verifyRB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridLinePanel.add(verifyText_, new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridLinePanel.add(fieldingRB_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            gridLinePanel.add(fieldingText_, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            gridLinePanel.add(variableLengthRB_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            gridLinePanel.add(minLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            gridLinePanel.add(minLengthText_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            gridLinePanel.add(maxLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
            gridLinePanel.add(maxLengthText_, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            gridLinePanel.add(compareLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
            gridLinePanel.add(compareStringText_, new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            gridLinePanel.add(actualScoreLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridLinePanel.add(actualScoreValue_, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            // The fixed plain font gets fixed pixel sizes, such as 151-pixel text fields and a
            // 268×168 inner panel. The system-font branch uses wider fields (250) and leaves the
            // inner panel to size itself.
            if (!ToolSetupSupport.useSystemFont())
            {
                lineLabel.setFont(PLAIN_FONT);
                lineCB_.setFont(PLAIN_FONT);
                lineReadLabel.setFont(PLAIN_FONT);
                variableLengthRB_.setFont(PLAIN_FONT);
                minLabel.setFont(PLAIN_FONT);
                maxLabel.setFont(PLAIN_FONT);
                minLengthText_.setFont(PLAIN_FONT);
                maxLengthText_.setFont(PLAIN_FONT);
                verifyRB_.setFont(PLAIN_FONT);
                verifyText_.setFont(PLAIN_FONT);
                fieldingRB_.setFont(PLAIN_FONT);
                actualScoreLabel.setFont(PLAIN_FONT);
                actualScoreValue_.setFont(PLAIN_FONT);
                fieldingTextError.setFont(PLAIN_FONT);
                compareLabel.setFont(PLAIN_FONT);
                compareStringText_.setFont(PLAIN_FONT);
                lineCB_.setPreferredSize(new Dimension(50,20));
                minLengthText_.setPreferredSize(new Dimension(47,20));
                maxLengthText_.setPreferredSize(new Dimension(47,20));
                verifyText_.setPreferredSize(new Dimension(151,20));
                fieldingText_.setPreferredSize(new Dimension(151,20));
                fieldingTextError.setPreferredSize(new Dimension(300,20));
                linePanel.setPreferredSize(new Dimension(268,168));
                actualScoreValue_.setPreferredSize(new Dimension(37,20));
                compareStringText_.setPreferredSize(new Dimension(151,20));
            }
            else
            {
                lineCB_.setPreferredSize(new Dimension(70,20));
                minLengthText_.setPreferredSize(new Dimension(70,20));
                maxLengthText_.setPreferredSize(new Dimension(70,20));            
                verifyText_.setPreferredSize(new Dimension(250,20));
                fieldingText_.setPreferredSize(new Dimension(250,20));
                fieldingTextError.setPreferredSize(new Dimension(400,22));
                actualScoreValue_.setPreferredSize(new Dimension(57,20));
                compareStringText_.setPreferredSize(new Dimension(250,22));
            }
            outerPanel.add(linePanel);
            return outerPanel;
        }		

        //------------------------------------------------------------------------------
        private JPanel createMinScoreThresholdPanel()
        {
            // The titled threshold box and the multicore label below it both sit inside this
            // padded column. The negative border offsets the layout's own gaps.
            JPanel paddedPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            paddedPanel.setBorder(new EmptyBorder(-7,-5,-5,-5));
            JPanel outerPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            paddedPanel.add(outerPanel);
            ((VerticalFlowLayout)outerPanel.getLayout()).setVgap(0);
            Font borderFont = outerPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()
                    ,Localizer.getString("HOG_OCR_Setup_Min_Score_Threshold"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK)
                    ,new EmptyBorder(-2,-5,0,-5));
            outerPanel.setBorder(border);
            JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            linePanel.setBorder(new EmptyBorder(-5,-3,-3,0));
            JPanel gridLinePanel = new JPanel();
            gridLinePanel.setBorder(new EmptyBorder(0,0,0,0));
            gridLinePanel.setLayout(new GridBagLayout());
            linePanel.add(gridLinePanel);
            // The checkbox and the score field are bound to the "Minimum Score Threshold Enabled"
            // and "Minimum Score Threshold" properties. These names are not among the nine ports
            // in getToolOutput, and readToolInputs refreshes both widgets from them.
            enableThresholdCB_ = new PatchableCheckBox(Localizer.getString("HOG_OCR_Setup_Enable_Threshold"), toolInstance_, "Minimum Score Threshold Enabled");           
            enableThresholdCB_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Enable_Threshold_Tooltip"));
            enableThresholdCB_.setEnabled(false);
            JLabel minCharScoreLabel = new JLabel(Localizer.getString("HOG_OCR_Setup_Min_Char_Score") + ":");
            minCharScoreValue_ = new PatchableRealTextField(toolInstance_, "Minimum Score Threshold");
            minCharScoreValue_.setMatchPattern(LOCAL_MATCH_PATTERN);
            minCharScoreValue_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Min_Char_Score_Tooltip"));
            minCharScoreValue_.setHorizontalAlignment(SwingConstants.RIGHT);
            minCharScoreValue_.setEnabled(false);
            gridLinePanel.add(enableThresholdCB_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridLinePanel.add(minCharScoreLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
            gridLinePanel.add(minCharScoreValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            if (!ToolSetupSupport.useSystemFont())
            {
                enableThresholdCB_.setFont(PLAIN_FONT);
                minCharScoreLabel.setFont(PLAIN_FONT);
                minCharScoreValue_.setFont(PLAIN_FONT);
                // This line needs actualScoreValue_ to exist already, which the call order in
                // createLowerHalf guarantees. It runs only on the plain-font path.
                actualScoreValue_.setFont(PLAIN_FONT);
                minCharScoreValue_.setPreferredSize(new Dimension(37,20));
                linePanel.setPreferredSize(new Dimension(158,60));
                paddedPanel.setPreferredSize(new Dimension(156,183));
            }
            else
                minCharScoreValue_.setPreferredSize(new Dimension(57,20));
            outerPanel.add(linePanel);
            // The "enabled" text is only an initial value. fetchMulticoreProcessing replaces it
            // with the device's actual state on each output read.
            multiCoreProcessingState_ = new JLabel(Localizer.getString("Multicore_Processing_Enabled"));
            multiCoreProcessingState_.setForeground(DISPLAY_VALUE_COLOR);
            multiCoreProcessingState_.setToolTipText(Localizer.getString("Multicore_Processing_Enabled_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                multiCoreProcessingState_.setFont(PLAIN_FONT);
            paddedPanel.add(multiCoreProcessingState_);
            return paddedPanel;
        }
        
        //------------------------------------------------------------------------------
        private JPanel createFieldDefinitionsPanel()
        {
            // The field-definitions box is fixed at 400×124 with the plain font or 450×170 with
            // the system font. The scroll pane inside it is sized to leave room beside it for the
            // button column.
            JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = outerPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()
                    ,Localizer.getString("HOG_OCR_Setup_Field_Definitions"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK)
                    ,new EmptyBorder(-5,-5,-2,-5));            
            outerPanel.setBorder(border);
            if (!ToolSetupSupport.useSystemFont())
                outerPanel.setPreferredSize(new Dimension(400,124));
            else
                outerPanel.setPreferredSize(new Dimension(450,170));
            // The model and the table reference each other: the table is built on the model, then
            // the model is told its table. Both links are in place before any rows are added in
            // readToolInputs.
            fieldDefinitionsTableModel_ = new HOG_OCRSetup.FieldDefinitionsTableModel();
            fieldDefinitionsTable_ = new HOG_OCRSetup.FieldDefinitionsTable(fieldDefinitionsTableModel_, null, null, false);
            fieldDefinitionsTableModel_.setTable(fieldDefinitionsTable_);
            tableScrollPane_ = new JScrollPane(fieldDefinitionsTable_);
            CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder()
                ,"",TitledBorder.LEFT,TitledBorder.TOP, borderFont, Color.BLACK),new EmptyBorder(0,0,0,0));                    
            tableScrollPane_.setBorder(scrollBorder);            
            // The viewport background gets the grid color, so the area below the last row matches
            // the table's lines instead of the default panel color.
            tableScrollPane_.getViewport().setBackground(HOG_OCRSetup.TABLE_GRID_COLOR);
            outerPanel.add(tableScrollPane_);
            if (!ToolSetupSupport.useSystemFont())
                tableScrollPane_.setPreferredSize(new Dimension(350,99));
            else
                tableScrollPane_.setPreferredSize(new Dimension(400,140));
            // The Add button is created disabled, like every other setup control in this panel, so
            // field definitions can only be viewed here.
            JButton addButton = new JButton(Localizer.getString("HOG_OCR_Setup_Add"));
            addButton.setToolTipText(Localizer.getString("HOG_OCR_Setup_Add_TT"));
            addButton.setEnabled(false);
            JPanel buttonPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            buttonPanel.add(addButton);
            outerPanel.add(buttonPanel);
            if (!ToolSetupSupport.useSystemFont())
                addButton.setFont(PLAIN_FONT);            
            return outerPanel;
        }        
        
        //------------------------------------------------------------------------------
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Only the five widgets bound to tool properties hold a tool reference and need
            // rebinding. A new Patchable or port-bound widget added to this panel has to be
            // rebound here too, or it will keep reading the old tool.
            super.setToolInstance(toolInstance);
            passFailStatus_.setToolInstance(toolInstance);
            outputString_.setToolInstance(toolInstance);
            lineSeparator_.setToolInstance(toolInstance);
            enableThresholdCB_.setToolInstance(toolInstance);
            minCharScoreValue_.setToolInstance(toolInstance);
            return;
        }        

        //------------------------------------------------------------------------------
        private void readToolInputs()
        {
            // All steps share one try. A failure anywhere, such as a missing "Field Definitions"
            // property making ref null, skips the remaining steps and leaves the table unrefilled,
            // with only the error message shown.
            try
            {
                lineSeparator_.refresh();
                enableThresholdCB_.refresh();
                minCharScoreValue_.refresh(); 
                PropertyReference ref = toolInstance_.getProperty("Field Definitions");
                Port1 port = (Port1)ref.getProperty();
                // The port value is converted from its VT form to the WT list and then to a plain
                // array of definitions.
                VTOCRFieldDefinitionList vtDefList = (VTOCRFieldDefinitionList)port.getValue();
                WTOCRFieldDefinitionList wtDefList = vtDefList.getAsWTOCRFieldDefinitionList();
                WTOCRFieldDefinition[] defList = wtDefList.getList();
                // The model is refreshed against the tool before rows are appended. The loop then
                // adds one HOG_OCRSetup.FieldDefinition per entry, copying its name, definition
                // text and editable flag. An empty array adds no rows.
                fieldDefinitionsTableModel_.refresh((Tool1)toolInstance_);
                for (int i=0; i<defList.length; i++)
                    fieldDefinitionsTableModel_.addFieldDefinition(new HOG_OCRSetup.FieldDefinition(defList[i].getName(),defList[i].getDefinition(),defList[i].isEditable()));
                // A repaint makes the table show the rows just added to its model.
                fieldDefinitionsTable_.repaint();
            }
            catch(Exception e)
            {
                displayErrorMessage(e.getMessage());            
            }
            return;
        }
        
        //------------------------------------------------------------------------------
        private void readToolOutputs(Hashtable portValues)
        {
            // One try covers all three reads, so an exception from the pass/fail refresh also
            // skips the output string and the multicore state.
            try
            {
                passFailStatus_.refresh(portValues);
                outputString_.refresh(portValues);
                fetchMulticoreProcessing();
            }
            catch(Exception e)
            {
                displayErrorMessage(e.getMessage());            
            }
            return;
        }
        
        //------------------------------------------------------------------------------
        public boolean imageChanged(Hashtable portValues)
        {
            // The base class decides whether the new image is usable. Only then are outputs and
            // ROIs redrawn from the same value table, and the base result is returned unchanged.
            boolean imageOK = super.imageChanged(portValues);
            if (imageOK)
            {
                readToolOutputs(portValues);
                updateROIs(portValues);
            }
            return imageOK;
        }
        
        //------------------------------------------------------------------------------
        public void updateROIs()
        {
            // The no-argument version takes ROI geometry from the image panel's own ROIs and the
            // character states from the live "Character Success List" port. enterPanel reaches it
            // through updateROIs(null).
            BaseImagePanel.PortROI portROI = null;
            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
                portROI.setVisible(showToolOriginValue());
            portROI = imagePanel_.getPortROI("Region of Interest");
            if (portROI != null)
            {
                // The region is hidden only when both width and height are 0. A 0×0 rect is
                // hidden, while a 0×10 rect stays visible. With no ROI object at all, the region
                // is shown.
                boolean emptyRect = false;
                if (portROI.getROI() != null)
                {
                    WTRect wtRect = (WTRect)portROI.getROI().getWTExtents();
                    if (wtRect.getSize().getWidth() == 0 && wtRect.getSize().getHeight()== 0)
                        emptyRect = true;
                }
                portROI.setVisible(!emptyRect);
                // The region is display-only in this view, so the user cannot drag it.
                portROI.setEditable(false);
                portROI.setToolTipText(Localizer.getString("HOG_OCR_Setup_Region_Of_Interest_ROI_Display_TT"));
            }
            portROI = imagePanel_.getPortROI("Character Boxes");
            if (portROI != null)
            {
                portROI.setVisible(true);
                portROI.setToolTipText(Localizer.getString("HOG_OCR_Setup_Char_Boxes_ROI_TT"));
                RectangleListROI roi = (RectangleListROI) portROI.getROI();
                // These annotation settings fill each character box half-transparently. Boxes in
                // the false state take the fail color and boxes in the true state take the pass
                // color. updateROIs(Hashtable) repeats the same settings, so both paths look
                // alike.
                roi.setAnnotated(true);
                roi.setAnnotationFilled(true);
                roi.setAnnotationTransparency(50);
                roi.setAnnotationScalingMode(2);
                roi.setSelected(false);
                roi.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                roi.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                // Any exception while reading the success list is swallowed and states stays null.
                // That null is still handed to setStateList, so the previous states are replaced
                // even when the read fails.
                boolean[] states = null;
                try
                {
                    PropertyReference listPortRef = toolInstance_.getProperty("Character Success List");
                    Port1 successPort = (Port1)listPortRef.getProperty() ;
                    if (successPort != null)
                    {
                        VTBooleanList vtBooleanList = (VTBooleanList)successPort.getValue();
                        WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                        states = wtBooleanList.getList();
                    }
                }
                catch (Exception e) {}
                roi.setStateList(states);
            }
            return;
        }
        
        //------------------------------------------------------------------------------
        public void updateROIs(Hashtable portValues)
        {
            // A null table means no fresh values were supplied, so the live-port version runs.
            // Otherwise every value is looked up under fullToolName_ followed by the port name,
            // the same names that getToolOutput declares.
            if (portValues == null)
                updateROIs();
            else
            {
                // The origin is optional. When present, it is applied to both the character boxes
                // and the region, so both are drawn relative to the same tool origin.
                WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
                BaseImagePanel.PortROI portROI = null;
                WTRectList wtRectList = (WTRectList)portValues.get(fullToolName_ + "Character Boxes");
                // The character boxes are updated only when the table carries a rect list.
                // Otherwise the boxes from the previous update stay on screen unchanged.
                if (wtRectList != null)
                {
                    portROI = imagePanel_.getPortROI("Character Boxes");
                    if (portROI != null)
                    {
                        try
                        {
                            RectangleListROI listROI = (RectangleListROI)portROI.getROI();
                            listROI.setAnnotated(true);
                            listROI.setAnnotationFilled(true);
                            listROI.setAnnotationTransparency(50);
                            listROI.setAnnotationScalingMode(2);
                            listROI.setSelected(false);
                            listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                            listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                            if (wtOrigin != null)
                                listROI.setOrigin(wtOrigin); 
                            listROI.setRectList(wtRectList);
                            boolean[] states = null;
                            WTBooleanList wtBoolList = (WTBooleanList)portValues.get(fullToolName_ + "Character Success List");
                            if (wtBoolList != null)
                                states = wtBoolList.getList();
                            // States are replaced only when the table carries a success list.
                            // Unlike the no-argument version, a missing list leaves the earlier
                            // states in place instead of passing null.
                            if (states != null)
                                listROI.setStateList(states);
                        }
                        catch (Exception e)
                        {
                            displayErrorMessage(e.getMessage());
                        }
                    }
                }
                // Each ROI block has its own try, so a failure while drawing the character boxes
                // still lets the region be updated below.
                portROI = null;
                WTRect wtRect = (WTRect)portValues.get(fullToolName_ + "Region of Interest");
                if (wtRect != null)
                {
                    portROI = imagePanel_.getPortROI("Region of Interest");
                    if (portROI != null)
                    {
                        try
                        {
                            RectangleROI rectROI = (RectangleROI)portROI.getROI();
                            rectROI.setSelected(false);
                            if (wtOrigin != null)
                                rectROI.setOrigin(wtOrigin); 
                            rectROI.setRectExtents(wtRect);
                            boolean emptyRect = false;
                            // The same 0×0 rule as the no-argument version applies: only a rect
                            // with zero width and zero height is hidden.
                            if (wtRect.getSize().getWidth() == 0 && wtRect.getSize().getHeight()== 0)
                                emptyRect = true;
                            rectROI.setVisible(!emptyRect);
                        }
                        catch (Exception e)
                        {
                            displayErrorMessage(e.getMessage());
                        }
                    }
                }             
            }   
            return;
        }
        
        //------------------------------------------------------------------------------
        private void fetchMulticoreProcessing()
        {
            // The device manager reports errors through the ErrorTypeHolder out-parameter rather
            // than by throwing. Any status other than kOk shows "disabled" and a read-error
            // message, whatever value came back in enabled.
            boolean enabled = false;
            try
            {
                ErrorTypeHolder err = new ErrorTypeHolder();
                enabled = toolInstance_.getVisionDevice().getVisionDeviceManager().isMulticoreProcessingEnabled(err);
                if (err.value != ErrorType.kOk)
                {
                    multiCoreProcessingState_.setText(Localizer.getString("Multicore_Processing_Disabled"));
                    displayErrorMessage(Localizer.getString("System_Setup_Multicore_Processing_Enabled_Read_Error"));
                }
                else if (enabled)
                    multiCoreProcessingState_.setText(Localizer.getString("Multicore_Processing_Enabled"));
                else
                    multiCoreProcessingState_.setText(Localizer.getString("Multicore_Processing_Disabled"));
            }
            catch (Exception ex)
            {
                // If the chain to the device manager throws, only the message is shown and the
                // label keeps its previous text.
                displayErrorMessage(ex.getMessage());
            }
        }
        
    }
    
}

package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;

//Tool setup panel for morphology Erode tool.
public class MorphologyErodeSetup extends BaseToolSetup {

    /**
     * Construct a setup panel for a Morphology Erode Tool object.
     */
    protected MorphologyErodeSetup(Tool1 tool,
                                 SetupNotifier setupNotifier) {
        // The info panel is built here, before the setup panel, and is stored in infoPanel_ for
        // the base class.
        super(tool, setupNotifier);

        /* create the tool info panel */
        createInfoPanel(tool, setupNotifier);

        // Note: "Setup Panel" is the "General", "ROI", etc panel.
        setupPanel_ = new MorphologyErodeSetupPanel(tool, setupNotifier);
    }

    //Returns the tool output structure for the Morphology Erode tool.
    
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput
                                                     toolOutput) {
        // This is the only extra output the display pane is told about: one integer port that is
        // not patched by default. It is used to build the Display card table.
        toolOutput.addPort("Number of Iterations", DataType.kInteger, 
            false);
        return toolOutput;
    }

    // The setup panel is being entered. Fetch values from the tool chunk.
    void enterToolSetup() {
        toolSetupChunk_ = new ToolSetupChunk();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((MorphologyErodeSetupPanel)setupPanel_).
            setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());

        // The ordinal must be set before super.enterToolSetup(), because entering the panel jumps
        // to the card named by ordinal_.
        super.enterToolSetup();
    }

    // The setup panel is being exited. Store the active card in the tool chunk.
    void exitToolSetup() {
        // The base class exits first, so that the active card is left before its ordinal is read
        // and written back to the tool chunk.
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((MorphologyErodeSetupPanel)setupPanel_).
            getSetupOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    // If the Morphology erode tool info panel is created, it will display description 
    // and sample images.
    private void createInfoPanel(Tool1 tool,
                                 SetupNotifier setupNotifier) {
        ArrayList<JPanel> pages;
        JPanel infoPanel, imagePanel1, imagePanel2;
        JTextArea infoLabel1, infoLabel2;

        infoPanel = new JPanel();
        infoPanel.setLayout(new VerticalFlowLayout());
        if (!ToolSetupSupport.useSystemFont()) {
            infoPanel.setPreferredSize(new Dimension(451, 560));
        }

        infoLabel1 = new JTextArea(Localizer.getString("Morph_Setup_Information1"));
        infoLabel1.setEditable(false);
        infoLabel1.setLineWrap(true);
        infoLabel1.setWrapStyleWord(true);
        infoLabel1.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
        if (!ToolSetupSupport.useSystemFont()) {
            infoLabel1.setFont(BaseSetupPanel.INFO_FONT);
        } else {
            infoLabel1.setFont(infoPanel.getFont());
        }
        
        imagePanel1 = new JPanel();
        imagePanel1.setLayout(new BorderLayout());
        Class boregionClass = this.getClass();
        ImageIcon icon1 = new ImageIcon(boregionClass.getResource(
            "images/MorphCloseInfo1.png"));
        JLabel imageHolder1 = new JLabel("");
        imageHolder1.setIcon(icon1);
        imagePanel1.add(imageHolder1, BorderLayout.CENTER);
        imagePanel1.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
        imagePanel1.setBorder(new EmptyBorder(0, 30, 0, 0));

        infoLabel2 = new JTextArea(
            Localizer.getString("Morph_Erode_Setup_Information2"));
        infoLabel2.setEditable(false);
        infoLabel2.setLineWrap(true);
        infoLabel2.setWrapStyleWord(true);
        infoLabel2.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
        if (!ToolSetupSupport.useSystemFont()) {
            infoLabel2.setFont(BaseSetupPanel.INFO_FONT);
        } else {
            infoLabel2.setFont(infoPanel.getFont());
        }
        
        imagePanel2 = new JPanel();
        imagePanel2.setLayout(new BorderLayout());
        ImageIcon icon2 = new ImageIcon(boregionClass.getResource(
            "images/MorphErodeInfo.png"));
        JLabel imageHolder2 = new JLabel("");
        imageHolder2.setIcon(icon2);
        imagePanel2.add(imageHolder2, BorderLayout.CENTER);
        imagePanel2.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
        imagePanel2.setBorder(new EmptyBorder(0, 30, 0, 0));
        
        infoPanel.add(infoLabel1);
        infoPanel.add(Box.createVerticalStrut(5));
        infoPanel.add(imagePanel1);
        infoPanel.add(Box.createVerticalStrut(5));
        infoPanel.add(infoLabel2);
        infoPanel.add(Box.createVerticalStrut(5));
        infoPanel.add(imagePanel2);
        
        pages = new ArrayList<JPanel>();
        pages.add(infoPanel);
                
        infoPanel_ = new BaseInfoPanel(tool, setupNotifier, pages);
    }


    // SetupEventListener interface.
    // Handle the events that can cause tool setup changes.
    public void eventOccurred(SetupEvent e) {
        boolean handled;
        String portName;
        MorphologyErodeSetupPanel setupPanel;

        setupPanel = (MorphologyErodeSetupPanel)setupPanel_;
        handled = false;

        // Only the patch, unpatch and origin-change event types are handled here. Every other
        // event type, and a patch or unpatch on any other port, falls through to the base class.
        switch (e.getType()) {
            case 1: // port patched
                // If the changed port is the input image port, update
                // our version of the ROIs and the display image.
                portName = (String)e.getData();
                // A newly patched input image can only enable the ROI and Settings cards.
                // Disabling them is left to the unpatch case and to enterPanel.
                if (portName.equals("Input Image")) {
                    // Enable or disable panels.
                    boolean imageOK = isValidImageInPort();
                    // enterPanel() re-reads every port value, redisplays the image, and re-clicks
                    // the active card.
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.roiRB_.setEnabled(true);
                        setupPanel.settingsRB_.setEnabled(true);
                    }
                    handled = true;
                } else if (portName.equals("Tool Origin")) {
                    // Execute the tool to cause the effects of patching to
                    // propagate down the pipeline before updating the ROIs.
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                break;
            case 2: // port unpatched
                // If the changed port is the input image port, update
                // our version of the ROIs and the display image.
                portName = (String)e.getData();
                if (portName.equals("Input Image")) {
                    // Enable or disable panels.
                    boolean imageOK = isValidImageInPort();
                    // Unpatching only disables the ROI and Settings cards when no valid image
                    // remains. A still-valid image leaves them as they were.
                    if (!imageOK) {
                        setupPanel.roiRB_.setEnabled(false);
                        setupPanel.settingsRB_.setEnabled(false);
                    }
                   handled = true;
                } else if (portName.equals("Tool Origin")) {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                break;
            case 6: // tool origin changed
                // When the tool origin changes, translate the shape list
                // ROI to be relative to the new tool origin and
                // write the shape list ROI to the port.
                WTOrigin wtOrigin = (WTOrigin)e.getData();
                // A null PortROI means no Shape List ROI is registered, and the origin change is
                // then ignored here. The event still counts as handled, so the base class never
                // sees it.
                BaseImagePanel.PortROI portROI =
                    setupPanel.imagePanel_.getPortROI("Shape List");
                if (portROI != null) {
                    int indexOfPort = toolInstance_.indexOfProperty(
                        portROI.getPortName());
                    Port1 port = (Port1)(toolInstance_.getProperty(
                        indexOfPort).getProperty());
                    // Before updating, make sure the port is unpatched.
                    if (!port.isPatched()) {
                        ShapeListROI roi = (ShapeListROI)portROI.getROI();
                        if (roi != null) {
                            // This moves the ROI in place, so the displayed ROI and the port value
                            // both follow the new origin.
                            roi.makeRelativeTo(wtOrigin);
                            writeShapeListROItoPort(roi);
                        }
                    }
                }
                handled = true;
                break;
            default:
                break;
        }
        if (!handled) {
            super.eventOccurred(e);
        }
    }
    
    // Write the shape list ROI to the "Shape List" tool port.
    // return true if the write was successful, false otherwise.
    boolean writeShapeListROItoPort(ShapeListROI roi) {
        boolean success;
        String portName;
        Port1 port;
        PropertyReference propRef;
        WTShapeList wtShapeListROI;
        VTShapeList vtShapeListROI;

        // The result is false for a null ROI, a missing "Shape List" property, or any exception
        // while converting or writing. Callers only run the tool on true.
        success = true;

        try {
            if (roi != null) {
                portName = "Shape List";
                propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1)propRef.getProperty();
                    wtShapeListROI = roi.getShapeList();
                    vtShapeListROI = new VTShapeList(wtShapeListROI);
                    port.setValue(vtShapeListROI);
                }
                else {
                    success = false;
                }
            }
            else {
                success = false;
            }
        }
        catch (Exception e) {
            success = false;
        }

        return success;
    }
    
    // The main panel of the tool setup panel corresponding to the
    // Morphology Erode tool. This panel consists of an image panel
    // and a button panel for changing the tool setup panel card layout.
    class MorphologyErodeSetupPanel extends BaseSetupPanel
        implements ActionListener {

        // Set once the display table has been initialized; reset each time
        // the panel is entered.
        private boolean displaySetupInitialized_;

        // Upper panel is inherited.
        // Panel for displaying the image output.
        private BaseImagePanel outputImagePanel_;

        // Set to true while initializing components.
        // To disable listeners while programmatically setting components.
        private boolean initializing_;
        
        // set to the ordinal value of the card to be displayed.
        private int ordinal_;

        // buttons for bottom (card) panel.
        private JToggleButton generalRB_;
        private JToggleButton roiRB_;
        private JToggleButton settingsRB_;
        private JToggleButton displayRB_;

        // Tags for the card layout cards
        private String generalTag_;
        private String roiTag_;
        private String settingsTag_;
        private String displayTag_;

        //General pane
        private BaseGeneralPane generalPane_;

        // Slider to change the number of iterations
        private JSlider iterationsSlider_;
        // Change the shape of the morph region.
        private JComboBox shapeCombo_;
        /**
         * This array must list the same strings in the same order as the combo. Its index is the
         * value of the "Morphology Shape" port: 0 for square, 1 for octagon.
         */
        private String[] shapeComboItems_;
        
        //Display Panel, which consists of an identifying table and a set of options.
        private BaseDisplayPane displayPanel_;

        /**
         * This maps each setup ROI port name to its drawing color. It is filled in createROIs,
         * before the display pane receives it.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();


        /**
         * Constructor. Get the tool parameters. Create the panels.
         */
        MorphologyErodeSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier, false);

            // Listeners added below must not act while the components are being built. The flag is
            // cleared at the end of the constructor.
            initializing_ = true;

            /* set message for radio button bar */
            buttonBar_.addActionListener(this);
            generalRB_ = buttonBar_.addButton(
                Localizer.getString("General"), 
                Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
            roiRB_ = buttonBar_.addButton(
                Localizer.getString("Morph_Setup_ROIRB_Label"), 
                Localizer.getString("Morph_Setup_ROIRB_Tooltip"));
            settingsRB_ = buttonBar_.addButton(
                Localizer.getString("Morph_Setup_SettingsRB_Label"), 
                Localizer.getString("Morph_Setup_SettingsRB_Tooltip"));
            displayRB_ = buttonBar_.addButton(
                Localizer.getString("Display"),
                Localizer.getString("Setup_DisplayRB_Tooltip"));

            // Create the ROIs that will be displayed and manipulated.
            imagePanel_ = new BaseImagePanel(tool, setupNotifier) {
                // Only edits to the Shape List ROI are written back to the port. The Tool Origin
                // ROI is added as not editable.
                protected void roiChanged(PortROI portROI) {
                    if (portROI.getPortName().equals("Shape List")) {
                        setShapeROI(portROI);
                    }
                }
            };
            
            // The ROIs are registered before the upper half is laid out and before the General
            // pane receives imagePanel_.
            createROIs();
            addPanelUpperHalf();
            outputImagePanel_ = new BaseImagePanel(tool, setupNotifier);
            outputImagePanel_.roiEditor_.setImageNameVisible(true);
            outputImagePanel_.setPreferredSize(new Dimension(436, 321));

            /* Set card tags */
            generalTag_ = new String("general");
            roiTag_ = new String("roi");
            settingsTag_ = new String("settings");
            displayTag_ = new String("display");

            addPanelLowerHalf();

            // ---- GENERAL PANEL ----
            /* Initialize the general panel card */
            generalPane_ = new BaseGeneralPane(toolInstance_,setupNotifier, true, imagePanel_);
            generalPane_.setVisible(false);
            
            // ---- DISPLAY PANEL -----
            // The display panel is built from the tool output description
            // of this tool.
            ToolSetupSupport.ToolOutput toolOutput = getToolOutput(
                ToolSetupSupport.createToolOutput(74));
            displayPanel_  = new BaseDisplayPane( this, toolOutput);
            displayPanel_.setSetupROIs( setupROIs_);
            
            // ---- ROI PANEL ----
            JPanel roiSection = new JPanel();
            roiSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) roiSection.getLayout()).setAlignment(
                    FlowLayout.LEFT);

            // ---- SETTINGS PANEL ----
            
            // Main panel
            JPanel settingsSection = new JPanel();
            settingsSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) settingsSection.getLayout()).setAlignment(
                    FlowLayout.LEFT);

            // Number of Iters section
            JPanel iterOuterSection = new JPanel();
            // The negative insets pull the titled section left, to line up with the shape section
            // below.
            iterOuterSection.setBorder(new EmptyBorder(-5, -7, 0, 0));
            settingsSection.add(iterOuterSection);
            ((FlowLayout)iterOuterSection.getLayout()).setAlignment(
                FlowLayout.LEFT);
            JPanel iterSection = new JPanel();
            iterOuterSection.add(iterSection);
            ((FlowLayout) iterSection.getLayout()).setAlignment(
                FlowLayout.LEFT);
            // Titled border for the number of iterations section.
            Font borderPlainFont = iterOuterSection.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = BaseSetupPanel.PLAIN_FONT;
            }
            iterSection.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Morph_Number_Iterations"),
                TitledBorder.LEFT,
                TitledBorder.TOP, borderPlainFont, Color.BLACK));
            iterSection.setToolTipText(Localizer.getString(
                "Morph_Number_Iterations_Tooltip"));
            
            // The range is 0 to 20. enterPanel clamps larger port values to 20 before showing
            // them.
            iterationsSlider_ = new JSlider(0, 20);
            iterationsSlider_.setUI(new BaseSetupPanel.SetupSliderUI(
                iterationsSlider_));
            if (!ToolSetupSupport.useSystemFont()) {
                iterationsSlider_.setPreferredSize(new Dimension(230, 50));
            } else {
                iterationsSlider_.setPreferredSize(new Dimension(260, 50));
            }
            // With major tick spacing 2, setPaintLabels builds the labels 0, 2, ..., 20, which is
            // 11 labels. That label table only exists after this call, so the font loop must come
            // after it.
            iterationsSlider_.setMajorTickSpacing(2);
            iterationsSlider_.setPaintLabels(true);
            iterationsSlider_.setPaintTicks(true);
            if (!ToolSetupSupport.useSystemFont()) {
                Dictionary table = iterationsSlider_.getLabelTable();
                Enumeration labels = table.elements();
                while (labels.hasMoreElements()) {
                    JLabel label = (JLabel)labels.nextElement();
                    label.setFont(BaseSetupPanel.PLAIN_FONT);
                }
            }
            iterationsSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // The port is written only when the drag is released. Intermediate drag
                    // positions do not rerun the tool.
                    if ((!iterationsSlider_.getValueIsAdjusting())
                        && (!initializing_)) {
                        setNumIterations();
                    }
                }
            });
            iterSection.add(iterationsSlider_);

            // Morphology Erode Shape section
            JPanel shapeSection = new JPanel();
            shapeSection.setBorder(new EmptyBorder(0, -4, 0, 0));
            settingsSection.add(shapeSection);
            ((FlowLayout)shapeSection.getLayout()).setAlignment(
                FlowLayout.LEFT);
            JLabel shapeLabel = new JLabel(
                Localizer.getString("Morph_Setup_Shape_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                shapeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            shapeLabel.setToolTipText(Localizer.getString(
                "Morph_Setup_Shape_Tooltip"));
            shapeSection.add(shapeLabel);
            Vector<String> shapes = new Vector<String>();
            // The combo's item order defines the port value. Reordering these items changes which
            // shape each stored integer selects.
            shapes.add(Localizer.getString("Morph_Setup_Shape_Square"));            
            shapes.add(Localizer.getString("Morph_Setup_Shape_Octagon"));
            shapeCombo_ = new JComboBox<String>(shapes);
            if (!ToolSetupSupport.useSystemFont()) {
                shapeCombo_.setPreferredSize(new Dimension(125, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                shapeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            shapeCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setMorphShape();
                    }
                }
            });
            shapeComboItems_ = new String[2];
            shapeComboItems_[0] =
                Localizer.getString("Morph_Setup_Shape_Square");
            shapeComboItems_[1] =
                Localizer.getString("Morph_Setup_Shape_Octagon");
            shapeSection.add(shapeCombo_);

            // Add the panels into the card layout pane.
            // Order of card panels matches the ordinals used in
            // actionPerformed.
            lowerHalf_.add(generalPane_, generalTag_);
            lowerHalf_.add(roiSection, roiTag_);
            lowerHalf_.add(settingsSection, settingsTag_);
            lowerHalf_.add(displayPanel_, displayTag_);

            initializing_ = false;
        }


        /**
         * Initialize the dialog for a newly created tool.
         */
        public void toolCreated() {
            super.toolCreated();

            // Initialize the displayPanel_ tool info.
            displayPanel_.setDefaults(toolInstance_);
        }

        // Leave the current card and set the ordinal of the card to display.
        void setSetupOrdinal(int ordinal) {
            // Leave the current card while ordinal_ still names it. If it was Settings, this puts
            // the input image panel back before the ordinal changes.
            exitCardPanel();
            ordinal_ = ordinal;
        }


        // Return ordinal indicating active card.
        int getSetupOrdinal() {
            return ordinal_;
        }


        // Update the panel components when the execution status of the
        // tool is changed from the tool dialog box toolbar.
        // This is necessary for several reasons:
        //  - To select the appropriate panel.
        //  - To retrieve the extents of any ROIs as they currently exist.
        //  - To listen to roi deletes & adds.
        public void imageChanged(int toolExecutionState) {

            super.imageChanged(toolExecutionState);

            // If the image is valid, reload it, re-enable the ROI and Settings cards, then refresh
            // the current card. Otherwise force the General card.
            boolean imageOK = isValidImageInPort();
            if (imageOK) {
            	try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                    // The flag is raised around the setEnabled calls so that listeners do not
                    // react to them. An exception while loading the image is ignored, and the card
                    // refresh still runs.
                    initializing_ = true;
                    roiRB_.setEnabled(true);
                    settingsRB_.setEnabled(true);
                    initializing_ = false;
            	} 
                catch (Exception ex) {
            	}
                
                BaseImagePanel.PortROI portROI = null;

                switch (ordinal_) {
                    case 0: //General
                        break;

                    case 1: //ROI
                        imagePanel_.updateROIs();

                        try {
                            imagePanel_.roiEditor_.setWatermarkVisible(false);

                            portROI = imagePanel_.getPortROI("Shape List");
                            // A null PortROI makes this throw. The error is then shown as a
                            // message instead of an off-image report.
                            if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                                roiOffImage("Shape List", MorphologyErodeSetup.this, 1);
                            }
                        } catch (Exception e) {
                            displayErrorMessage(e.getMessage());
                        }

                        break;

                    case 2: //Settings

                        try {
                            imagePanel_.roiEditor_.setWatermarkVisible(false);
                            portROI = imagePanel_.getPortROI("Shape List");
                            if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                                roiOffImage("Shape List", MorphologyErodeSetup.this, 1);
                            }
                        }
                        catch (Exception e) {
                            displayErrorMessage(e.getMessage());
                        }
                        showOutputImageValues();

                        break;

                    case 3: //Display



                        displayPanel_.updatePortValues();
                        displayPanel_.updateROIs(toolExecutionState_);

                        imagePanel_.updateROIs();
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        break;
                }
            } else {
                // image not valid.
                exitCardPanel();
                ordinal_ = 0;
                roiRB_.setEnabled(false);
                settingsRB_.setEnabled(false);
            }
        }

        /**
         * set the tool instance for the tool setup panel.
         */
        protected void setToolInstance(Runnable1 toolInstance) {

            super.setToolInstance(toolInstance);

            generalPane_.setToolInstance(toolInstance);
            outputImagePanel_.setToolInstance(toolInstance);
        }

        /**
         * Show the requested card panel when the corresponding button
         * is pressed.
         */
        public void actionPerformed(ActionEvent ae) {
            Object source = ae.getSource();

            // Every branch exits the old card before changing ordinal_ and enters the new one
            // before showing it. exitCardPanel relies on ordinal_ still naming the card being
            // left.
            if (source == generalRB_) {
                exitCardPanel();
                ordinal_ = 0;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, generalTag_);
            } else if (source == roiRB_) {
                exitCardPanel();
                ordinal_ = 1;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, roiTag_);
            } else if (source == settingsRB_) {
                exitCardPanel();
                ordinal_ = 2;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, settingsTag_);
            }
            else if( source == displayRB_)
            {
                exitCardPanel();
                ordinal_ = 3;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, displayTag_);
            }
        }


        // Enter the selected card layout panel.
        private void enterCardPanel() {
            BaseImagePanel.PortROI portROI = null;
            int i;

            // Hide all the ROIs.
            for (i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            Floatable floatable = Floatable.getInstance();
            switch (ordinal_) {
                case 0: //General
                    // Show the tool origin and the input image.
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null) {
                        portROI.setVisible(true);
                    }
                    // On the General card, the shape list is not the active list ROI and cannot be
                    // edited. Only the tool origin is shown.
                    imagePanel_.roiEditor_.setActiveListROILocked(false);

                    // Hide the shape list roi. Lock it.
                    portROI = imagePanel_.getPortROI("Shape List");
                    if (portROI != null) {
                        portROI.setEditable(false);
                    }
                    imagePanel_.roiEditor_.setActiveListROI(null);

                    // If a floating window shows another editor, this image panel's editor takes
                    // its place.
                    if (floatable.isVisible() && (floatable.getPanel() !=
                        imagePanel_.roiEditor_)) {
                        imagePanel_.floatSelf();
                    }
                    imagePanel_.updateROIs();
                    try {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);

                        portROI = imagePanel_.getPortROI("Shape List");
                        if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                            roiOffImage("Shape List", MorphologyErodeSetup.this,
                                1);
                        }
                    } catch (Exception e) {
                        displayErrorMessage(e.getMessage());
                    }

                    break;

                case 1: //ROI
                    // Show the tool origin and the shape list ROI.
                    // Make the tool origin locked, and set the active ROI
                    // to be the Shape list ROI.
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null) {
                        // The origin is only shown when it differs from the default of (0, 0) at
                        // angle 0.
                        portROI.setVisible(showToolOriginValue());
                    }
                    portROI = imagePanel_.getPortROI("Shape List");
                    if (portROI != null) {
                        portROI.setVisible(true);
                        portROI.setEditable(true);
                        imagePanel_.roiEditor_.setActiveListROI(
                            (ShapeListROI)portROI.getROI());
                        imagePanel_.roiEditor_.setActiveListROILocked(true);
                    }
                    try {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);

                        // The tool runs so that the ROIs are redrawn from fresh results. A failure
                        // is reported as an off-image Shape List ROI when it applies.
                        toolInstance_.run();

                        imagePanel_.updateROIs();
                    }
                    catch(Exception e) {
                        checkForROIOffImage(e, "Shape List", MorphologyErodeSetup.this);
                    }
                    if (floatable.isVisible() && (floatable.getPanel() !=
                        imagePanel_.roiEditor_)) {
                        imagePanel_.floatSelf();
                    }
                    break;

                case 2: //Settings
                    imagePanel_.roiEditor_.setActiveListROILocked(false);
                    imagePanel_.roiEditor_.setActiveListROI(null);

                    // Set the outer Image panel to show the output image.
                    outerImagePanel_.remove(imagePanel_);
                    outerImagePanel_.add(outputImagePanel_);

                    upperHalf_.validate();
                    upperHalf_.repaint();

                    try {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);

                        toolInstance_.run();
                    } catch (Exception e) {
                        checkForROIOffImage(e, "Shape List", MorphologyErodeSetup.this);
                    }

                    // This runs after the tool run, so the output panel shows the image just
                    // produced, or an empty one if it cannot be read.
                    showOutputImageValues();

                    if ( floatable.isVisible() && (floatable.getPanel() !=
                        outputImagePanel_.roiEditor_)) {
                            outputImagePanel_.floatSelf();
                    }
                    // The notification is queued for a later pass of the event thread, after the
                    // panel swap and repaint requested above.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Notify that the image panel changed.
                            setupNotifier_.fireNotification(
                                14,
                                this, outputImagePanel_.roiEditor_);
                        }
                    });
                    break;
                case 3: //Display
                    // The table is built once per panel entry. Port values and ROIs are still
                    // refreshed on every visit.
                    if( !displaySetupInitialized_)
                    {
                        displayPanel_.updateTable(toolInstance_);
                        displaySetupInitialized_ = true;
                    }
                    
                    // Update the values of each of the ports, and create ROIs for them.
                    displayPanel_.updatePortValues();
                    displayPanel_.updateROIs(toolExecutionState_);
                    
                    imagePanel_.updateROIs();
                    // updateROIs runs before and after floatSelf, so the ROIs are current in
                    // whichever window now holds the editor.
                    if( floatable.isVisible() && (floatable.getPanel() != imagePanel_.roiEditor_))
                        imagePanel_.floatSelf();
                    imagePanel_.updateROIs();
                    
                    try {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);

                        portROI = imagePanel_.getPortROI("Shape List");
                        if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                            roiOffImage("Shape List", MorphologyErodeSetup.this, 1);
                        }
                    } catch (Exception e) {
                        displayErrorMessage(e.getMessage());
                    }
                    break;
            }
        }


        // Exit the selected card layout panel
        private void exitCardPanel() {
            switch (ordinal_) {
                case 0: //General
                    break;

                case 1: //ROI
                    break;

                // Only the Settings card changes shared layout, so it is the only card that needs
                // cleanup on exit.
                case 2: //Settings
                    // Set the image panel to be the outer panel and remove
                    // the output image.
                    outerImagePanel_.remove(outputImagePanel_);
                    outerImagePanel_.add(imagePanel_);
                    // Notify that the image panel changed.
                    setupNotifier_.fireNotification(
                        14,
                        this, imagePanel_.roiEditor_);

                    upperHalf_.validate();
                    upperHalf_.repaint();
                    showImageValues();

                    break;
                case 3: //Display
                    break;
            }
        }

        /**
         * Entering the panel.
         */
        public void enterPanel() {

            // initializing_ stays true through the doClick below, so restoring the slider and
            // combo does not rerun the tool. displaySetupInitialized_ is cleared so the Display
            // table is rebuilt.
            initializing_ = true;
            displaySetupInitialized_ = false;
            super.enterPanel();

            // Display the values for the image
            showImageValues();

            boolean imageOK = isValidImageInPort();

            // Initialize the shape list ROI
            if (newTool_) {
                try {
                    String portName = "Shape List";
                    if (setupPanel_.displayDefaultROI(portName, MorphologyErodeSetup.this)) {
                        newTool_ = false;
                    }
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            // Display number of iterations
            try {
                String portName = "Number of Iterations";
                PropertyReference propRef;
                Port1 port;
                VTInteger vtLevel;
                WTInteger wtLevel;
                int number;

                propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1)propRef.getProperty();
                    vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    number = wtLevel.getVal();
                    // The slider cannot show more than 20. A larger port value is shown as 20, and
                    // the port is not written here.
                    if (number > 20) {
                        number = 20;
                    }
                    iterationsSlider_.setValue(number);
                    // A patched port's value comes from upstream, so the slider's patched state
                    // follows port.isPatched().
                    updatePatchedState(iterationsSlider_, port.isPatched());
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            //Display Morphology Shape
            try {
                String portName = "Morphology Shape";
                PropertyReference propRef;
                Port1 port;
                VTInteger vtLevel;
                WTInteger wtLevel;
                int level;

                propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1)propRef.getProperty();
                    vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    level = wtLevel.getVal();
                    // The stored integer is used with shapeComboItems_ to choose the shown item: 0
                    // for square, 1 for octagon.
                    updatePatchedStateCombo(shapeCombo_, port.isPatched(),
                        level, shapeComboItems_);
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            generalPane_.enterPanel();

            // Enable or disable panels.
            if (!imageOK) {
                ordinal_ = 0;
                roiRB_.setEnabled(false);
                settingsRB_.setEnabled(false);
            } else {
                roiRB_.setEnabled(true);
                settingsRB_.setEnabled(true);
            }

            // Jump to the appropriate card panel.
            switch (ordinal_) {
                case 0: //General
                    generalRB_.doClick();
                    break;
                case 1: //ROI
                    roiRB_.doClick();
                    break;
                case 2: //Settings
                    settingsRB_.doClick();
                    break;
                case 3: //Display
                    displayRB_.doClick();
                    break;
            }

            initializing_ = false;
        }


        /**
         * Leaving the panel.
         */
        public void exitPanel() {
            super.exitPanel();
            generalPane_.exitPanel();
            // Notify that the panel was exited.
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * Add ROIs to the image panel and have it do special color modification.
         */
        private void createROIs() {
            // The Tool Origin ROI is added as not editable and the Shape List ROI as editable.
            // setupROIs_ receives the same colors so the Display pane matches them.
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
            setupROIs_.put("Shape List" , Color.ORANGE);

            // Set the tooltip of the shape list ROI.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
            if (portROI != null) {
                portROI.setToolTipText(Localizer.getString(
                "Morph_Setup_ROI_Tooltip"));
            }
        }

        /**
         * Get the tool origin value from the tool. If the value is the
         * default (0, 0, 0), no need to show the tool origin.
         */
        private boolean showToolOriginValue() {
            boolean showToolOrigin = false;
            try {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null) {
                    Port1 originPort = (Port1) originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
                    // Any nonzero x, y or angle makes the origin visible. A missing port or a read
                    // error returns false.
                    if (wtOrigin.getPoint().getX() != 0 ||
                        wtOrigin.getPoint().getY() != 0 ||
                        wtOrigin.getAngle() != 0) {
                        showToolOrigin = true;
                    }
                }
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
            return showToolOrigin;
        }

        /**
         * Get the shape list ROI info from the image panel and write
         * it to the tool port.
         */
        private void setShapeROI(BaseImagePanel.PortROI portROI) {

            try  {
                ShapeListROI roi = (ShapeListROI)portROI.getROI();
                // The tool is only rerun when the ROI was actually written to the port.
                if (writeShapeListROItoPort(roi)) {
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                }
            } catch (Exception e) {
                checkForROIOffImage(e, "Shape List", MorphologyErodeSetup.this);
            }
        }

        /**
         * Get the output image information from the tool.
         */
        private void showOutputImageValues() {
            try {
                String imagePortName = "Output Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                // A missing "Output Image" property throws here. The catch then clears the output
                // panel.
                Port1 imagePort = (Port1) imagePropRef.getProperty();
                VTImage vtImage = (VTImage) imagePort.getValue();
                WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                outputImagePanel_.updateImage(wtImage);
            } catch (Exception ex) {
                outputImagePanel_.updateImage(null);
                displayErrorMessage(ex.getMessage());
            }
        }

        private void setNumIterations() {
            try {
                String portName = "Number of Iterations";
                PropertyReference propRef;
                Port1 port;
                int num;

                propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1)propRef.getProperty();
                    num = iterationsSlider_.getValue();
                    // The slider value is written even while initializing_ is set. Only the tool
                    // run and the output refresh are skipped.
                    port.setValue(new VTInteger(num));

                    if (!initializing_) {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        toolInstance_.run();
                        showOutputImageValues();
                    }
                }
            } catch (Exception e) {
                // After an error, the output image is refreshed only if the failure was reported
                // as an off-image Shape List ROI.
                if (checkForROIOffImage(e, "Shape List", MorphologyErodeSetup.this)) {
                    showOutputImageValues();
                }
            }
        }

        private void setMorphShape() {
            try {
                String portName = "Morphology Shape";
                PropertyReference propRef;
                Port1 port;
                int selectedIndex;

                propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    port = (Port1)propRef.getProperty();
                    selectedIndex = shapeCombo_.getSelectedIndex();
                    // The combo index is written as the port value, which ties the port's meaning
                    // to the item order built in the constructor.
                    port.setValue(new VTInteger(selectedIndex));

                    if (!initializing_) {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        toolInstance_.run();
                        showOutputImageValues();
                    }
                }
            } catch (Exception e) {
                if (checkForROIOffImage(e, "Shape List", MorphologyErodeSetup.this)) {
                    showOutputImageValues();
                }
            }
        }

    } // end class MorphologyErodeSetupPanel

}

/*
 * Builds and drives the setup screen for a morphology close tool: an outer setup object that
 * reacts to port events and saves which card was open, and an inner card panel with General, ROI,
 * Settings and Display tabs. Port values flow from the tool into the controls in enterPanel. User
 * edits (iterations slider, shape combo, shape list ROI) flow back by writing a port value,
 * rerunning the tool and refreshing the output image. The card index ordinal_ is shared state: it
 * is restored from the tool setup chunk on entry and saved on exit, and every card switch calls
 * exitCardPanel with the old index before entering the new one. The initializing_ flag is raised
 * while controls are loaded so their listeners neither write ports nor rerun the tool.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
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

/**Tool setup for Morphology Close tool.@see <code>BaseToolSetup</code>.
 */
public class MorphologyCloseSetup extends BaseToolSetup {
    
    //PANEL CONTRUCTOR
    /**Constructs a <code>MorphologyCloseSetup</code> object.
@param tool * The specific tool instance.  
@param setupNotifier *  A helper object through which panels notify tool setup.
     */
    protected MorphologyCloseSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        infoPanel_ = new InfoPanel(tool, setupNotifier, "Morph_Setup_Information1", "images/MorphCloseInfo1.png", "Morph_Close_Setup_Information2", "images/MorphCloseInfo2.png");
        // infoPanel_ and setupPanel_ are superclass fields; the card panel is created here, which
        // is what lets the casts to MorphologyCloseSetupPanel elsewhere in this class succeed.
        setupPanel_ = new MorphologyCloseSetupPanel(tool, setupNotifier);
    }
    
    //STATIC METHODS
    /**
     * This static method returns the given template <code>ToolOutput</code> 
     * with one port definition added.
     * The port name is "Number of Iterations", <code>DataType.kInteger</code> dataType
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        // Appends the iterations port to the given template and returns that same object, so the
        // call can be nested inline, as the card panel constructor does with a freshly created
        // output.
        toolOutput.addPort("Number of Iterations", DataType.kInteger, false);
        return toolOutput;
    }
    
    //OVERRIDDEN METHODS
    /**
     *  Enters the tool setup, restoring the card panel stored in the tool 
     *  setup chunk.  
     */    
    void enterToolSetup() {
        // A fresh chunk is filled from the tool on every entry, and the restored ordinal is handed
        // to the panel before the superclass entry runs, so the saved card is already recorded
        // when that entry happens.
        toolSetupChunk_ = new ToolSetupChunk();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((MorphologyCloseSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        super.enterToolSetup();
    }
    
    /**
     *  Exits the tool setup, storing the current card panel in the tool setup chunk.
     */
    void exitToolSetup() {
        // The superclass exit runs first; then the open card is saved into the chunk created by
        // enterToolSetup and written back to the tool, so this relies on enterToolSetup having run
        // before it.
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((MorphologyCloseSetupPanel)setupPanel_).getSetupOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }
    
    /**
     * This method is an override of setup panel eventOccurred() and is a 
     * reponse to a range of events occurring during the lifetime of the tool 
     * setup.<br><code>SetupEvent</code> event types handled by this method are 
     * port connection, port disconnection and the event carrying a new tool origin.<br>  
     * <code>SetupEvent</code> event types not handled by this method are handled by 
     * the superclass <code>BaseToolSetup eventOccurred</code> implementation.
     * @param event *  Passed automatically when a defined communication occurs between
     * objects.
     */
    public void eventOccurred(SetupEvent event) {
        // handled stays false for any event type or port name not matched below, and that passes
        // the event on to the superclass at the end.
        MorphologyCloseSetupPanel setupPanel = (MorphologyCloseSetupPanel)setupPanel_;
        boolean handled = false;
        switch (event.getType()) {
            //**************************************************************************
            // evt = TOOLPORT_CONNECTED
            // Note:  Tool has been patched on one of its ports, port is stored in evt
            //**************************************************************************
            case 1:
                {
                    String portName = (String)event.getData();
                    if (portName.equals("Input Image")) {  
                        // The panel is re-entered and the ROI and Settings tabs enabled only when
                        // the connected port holds a usable image; otherwise the tabs are left as
                        // they were.
                        boolean imageOK = isValidImageInPort();
                        if (imageOK) {
                            setupPanel.enterPanel();
                            setupPanel.roiRB_.setEnabled(true);
                            setupPanel.settingsRB_.setEnabled(true);                        
                        } 
                        handled = true;
                    } else if (portName.equals("Tool Origin")) {  
                        // The tool is rerun and the drawn ROIs refreshed so they reflect the newly
                        // patched origin.
                        toolInstance_.run();
                        setupPanel.imagePanel_.updateROIs();                 
                        handled = true;
                    }
                    break;
                }
            //**************************************************************************
            // evt = TOOLPORT_DISCONNECTED
            // Note:  Tool has been de-patched on one of its ports, port is stored in evt
            //**************************************************************************
            case 2:
                {
                    String portName = (String)event.getData();
                    if (portName.equals("Input Image")) {  
                        boolean imageOK = isValidImageInPort();
                        // Tabs are disabled only if no valid image remains after the disconnect;
                        // if the port still reports a valid image, the cards stay usable.
                        if (!imageOK) {
                            setupPanel.roiRB_.setEnabled(false);
                            setupPanel.settingsRB_.setEnabled(false); 
                        } 
                        handled = true;
                    } else if (portName.equals("Tool Origin")) {  
                        // Unpatching the origin gets the same rerun and ROI refresh as patching
                        // it.
                        toolInstance_.run();  
                        setupPanel.imagePanel_.updateROIs();                 
                        handled = true;
                    }
                    break;
                }
            //**************************************************************************
            // Event carrying a new tool origin: if the shape list port is not patched,
            // make its ROI relative to the origin and write it back to the port.
            //**************************************************************************
            case 6:
                {
                    WTOrigin wtOrigin = (WTOrigin)event.getData();
                    // Only an unpatched shape list is rewritten, because a patched port takes its
                    // value from its connection. A missing PortROI or ROI skips the write, yet the
                    // event still counts as handled.
                    BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List");
                    if (portROI != null) {
                        int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                        Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
                        if (!port.isPatched()) {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            if (roi != null) {
                                // The ROI is converted relative to the new origin before it is
                                // written, so the port receives the converted shape list.
                                roi.makeRelativeTo(wtOrigin);
                                writeShapeListROItoPort(roi);
                            }
                        }
                    }
                    handled = true;
                    break;
                }
        }
        //Let superclass handle it if this method doesn't
        if (!handled) {
            super.eventOccurred(event);
        }
    }
    
    /**Writes the edited shape list ROI to its corresponding port.
@param roi * The edited shape list ROI
@return boolean * <code>true</code> if value is set correctly
     */
    boolean writeShapeListROItoPort(ShapeListROI roi) {
        // Returns false, without throwing, when roi is null, when the tool has no Shape List
        // property, or when any step throws; it returns true only once setValue has completed.
        boolean success = true;
        try {
            if (roi != null) {
                String portName = "Shape List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTShapeList wtShapeListROI = roi.getShapeList();
                    // The ROI's shape list is wrapped in a VTShapeList, just as the other port
                    // writes in this class pass VT values.
                    VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
                    port.setValue(vtShapeListROI);
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            success = false;
        }
        return(success);
    }
    
    //CARD PANEL CLASSES
    /**This class is the card panel for morphology close.  It consists of a few basic GUI controls plus
     * CardLayout switching capabilities on tab selection.
     */
    class MorphologyCloseSetupPanel extends BaseSetupPanel implements ActionListener {
        /**
         * True once the Display card has built its table since the last enterPanel, which resets
         * it, so the table is built once per panel entry.
         */
        private boolean displaySetupInitialized_;
        /**
         * Second image panel, swapped in for imagePanel_ while the Settings card (ordinal 2) is
         * open; it shows the Output Image port.
         */
        private BaseImagePanel outputImagePanel_;

        /**
         * Raised while controls are being filled by code; the slider and combo listeners ignore
         * events while it is true, so loading values neither writes ports nor reruns the tool.
         */
        private boolean initializing_;
        /**
         * Index of the open card: 0 General, 1 ROI, 2 Settings, 3 Display, matching the cases in
         * actionPerformed, enterCardPanel and enterPanel.
         */
        private int ordinal_;
        private JToggleButton generalRB_;
        private JToggleButton roiRB_;
        private JToggleButton settingsRB_;
        private JToggleButton displayRB_;
        /**
         * CardLayout keys; each must match the name used when its card is added to lowerHalf_ at
         * the end of the constructor.
         */
        private String generalTag_;
        private String roiTag_;
        private String settingsTag_;
        private String displayTag_;
        private BaseGeneralPane generalPane_;
                
        private JSlider iterationsSlider_;
        private JComboBox shapeCombo_; 
        /**
         * Holds the same strings in the same order as the combo, so index 0 is square and index 1
         * is octagon in both.
         */
        private String[] shapeComboItems_;
        private BaseDisplayPane displayPanel_;
        
        /**
         * Maps each setup ROI port name to its drawing color; filled by createROIs and shared with
         * the display pane.
         */
        private Hashtable<String, Color> setupROIs_;
        
        //Constructor populates panel
        /**Constructor for <code>MorphologyCloseSetupPanel</code>
         * @param tool The current Tool
         * @param setupNotifier
         */
        MorphologyCloseSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier,false);
            
            setupROIs_ = new Hashtable<String, Color>();

            
            // initializing_ stays raised for the whole construction, so change or action events
            // fired while the controls are built are ignored.
            initializing_ = true;
            // The panel listens to the button bar; actionPerformed picks the card by comparing the
            // event source with the four buttons created here.
            buttonBar_.addActionListener(this);
            generalRB_ = buttonBar_.addButton(Localizer.getString("General"),Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
            roiRB_ = buttonBar_.addButton(Localizer.getString("Morph_Setup_ROIRB_Label"),Localizer.getString("Morph_Setup_ROIRB_Tooltip"));
            settingsRB_ = buttonBar_.addButton(Localizer.getString("Morph_Setup_SettingsRB_Label"),Localizer.getString("Morph_Setup_SettingsRB_Tooltip"));
            displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),Localizer.getString("Setup_DisplayRB_Tooltip"));
            // Edits to the Shape List ROI are forwarded to setShapeROI, which writes the port and
            // reruns the tool; edits to any other ROI, such as the origin, are not acted on here.
            imagePanel_ = new BaseImagePanel(tool, setupNotifier) {
                protected void roiChanged(BaseImagePanel.PortROI portROI) {
                    if (portROI.getPortName().equals("Shape List")) {
                        setShapeROI(portROI);
                    }
                }
            };
            
            createROIs();
            addPanelUpperHalf();  //must follow createROIs()
            outputImagePanel_ = new BaseImagePanel(tool, setupNotifier);
            outputImagePanel_.roiEditor_.setImageNameVisible(true);
            outputImagePanel_.setPreferredSize(new Dimension(436, 321));
            
            generalTag_ = new String("general");
            roiTag_ = new String("roi");
            settingsTag_ = new String("settings");
            displayTag_ = new String("display");
            addPanelLowerHalf();
            
            // The general pane starts hidden; once it is added to lowerHalf_, the card layout
            // decides when it shows.
            generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);
            generalPane_.setVisible(false);
            
            // The output template gets the iterations port appended before the display pane is
            // built from it.
            ToolSetupSupport.ToolOutput toolOutput = MorphologyCloseSetup.getToolOutput(ToolSetupSupport.createToolOutput(73));
            displayPanel_ = new BaseDisplayPane(this, toolOutput);

            // The display pane gets the same name-to-color map, so its ROI colors match those
            // drawn on the image panel.
            displayPanel_.setSetupROIs(setupROIs_);

            
            //ROI PANEL
            JPanel roiSection = new JPanel();
            // Nothing is added to this vertical stack, so selecting the ROI card only changes
            // which ROIs the image panel shows and lets the user edit.
            roiSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)roiSection.getLayout()).setAlignment(0);
            
            //SETTINGS PANEL
            JPanel settingsSection = new JPanel();
            settingsSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)settingsSection.getLayout()).setAlignment(0);
            //Iterations
            JPanel iterOuterSection = new JPanel();
            iterOuterSection.setBorder(new EmptyBorder(-5, -7,0,0));
            settingsSection.add(iterOuterSection);
            ((FlowLayout)iterOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);

            JPanel iterSection = new JPanel();
            iterOuterSection.add(iterSection);
            ((FlowLayout)iterSection.getLayout()).setAlignment(FlowLayout.LEFT);

            // Uses the component's own font under the system font setting and PLAIN_FONT
            // otherwise; the same switch governs the slider, label and combo fonts below.
            Font borderPlainFont = iterOuterSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont = PLAIN_FONT;
            
            iterSection.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                Localizer.getString("Morph_Number_Iterations"),
                                                                                TitledBorder.LEFT,
                                                                                TitledBorder.TOP,
                                                                                borderPlainFont,
                                                                                Color.BLACK));
            iterSection.setToolTipText(Localizer.getString("Morph_Number_Iterations_Tooltip"));
                
            // The range 0 to 20 matches the cap in enterPanel, where a port value of 25 is shown
            // as 20; a negative value is pulled up to 0 by the slider's model.
            iterationsSlider_ = new JSlider(0, 20);
            iterationsSlider_.setUI(new BaseSetupPanel.SetupSliderUI(iterationsSlider_));
            
            if(!ToolSetupSupport.useSystemFont()) {
                iterationsSlider_.setPreferredSize(new Dimension(230,50));
            }
            else {
                iterationsSlider_.setPreferredSize(new Dimension(260,50));
            }
            // A major tick every 2 gives 11 labels, 0, 2, ..., 20; setting the spacing before
            // setPaintLabels lets Swing create the standard label table that the font loop below
            // walks.
            iterationsSlider_.setMajorTickSpacing(2);
            iterationsSlider_.setPaintLabels(true);
            iterationsSlider_.setPaintTicks(true);
            if (!ToolSetupSupport.useSystemFont()) {
                // set font of labels
                Dictionary table = iterationsSlider_.getLabelTable();
                Enumeration labels = table.elements();
                while (labels.hasMoreElements()) {
                    Object obj = labels.nextElement();
                    JLabel label = (JLabel) obj;
                    label.setFont(PLAIN_FONT);
                }
            }
            // Writes the port only once the knob is released (getValueIsAdjusting is false) and
            // not during initialization, so a drag triggers one tool run rather than one per step.
            iterationsSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!iterationsSlider_.getValueIsAdjusting()) {
                        if (!initializing_) {
                            setNumIterations();
                        }
                    }
                }
            });
            iterSection.add(iterationsSlider_);

            JPanel shapeSection = new JPanel();
            shapeSection.setBorder(new EmptyBorder(0, -4,0,0));
            settingsSection.add(shapeSection);
            ((FlowLayout)shapeSection.getLayout()).setAlignment(FlowLayout.LEFT);
            
            JLabel shapeLabel = new JLabel(Localizer.getString("Morph_Setup_Shape_Label"));
            if(!ToolSetupSupport.useSystemFont()) {
                shapeLabel.setFont(PLAIN_FONT);
            }
            shapeLabel.setToolTipText(Localizer.getString("Morph_Setup_Shape_Tooltip"));
            shapeSection.add(shapeLabel);
            // Entry order fixes the port value that setMorphShape writes: square is index 0 and
            // octagon is index 1.
            Vector<String> shapes = new Vector<String>();
            shapes.add(Localizer.getString("Morph_Setup_Shape_Square"));
            shapes.add(Localizer.getString("Morph_Setup_Shape_Octagon"));
            shapeCombo_ = new JComboBox(shapes);
            if(!ToolSetupSupport.useSystemFont()) {
                shapeCombo_.setPreferredSize(new Dimension(125,18));
            }
            if(!ToolSetupSupport.useSystemFont()) {
                shapeCombo_.setFont(PLAIN_FONT);
            }
            // Selections are turned into a port write by setMorphShape; they are ignored while
            // initializing_ is set.
            shapeCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setMorphShape();
                    }
                }
            }); 
            //Create usable array of types (shaped types) for combo box 
            shapeComboItems_ = new String[2];
            shapeComboItems_[0] = Localizer.getString("Morph_Setup_Shape_Square");
            shapeComboItems_[1] = Localizer.getString("Morph_Setup_Shape_Octagon");
            
            shapeSection.add(shapeCombo_);
            
            // Card names added here are the tags that actionPerformed passes to cardlayout_.show.
            lowerHalf_.add(generalPane_, generalTag_);
            lowerHalf_.add(roiSection, roiTag_);
            lowerHalf_.add(settingsSection, settingsTag_);
            lowerHalf_.add(displayPanel_, displayTag_);
            // Initialization ends only after every card is in place.
            initializing_ = false;
        }
        
        public void toolCreated() {
            super.toolCreated();
            // Superclass handling runs first, then the display pane takes its default settings
            // from the tool.
            displayPanel_.setDefaults(toolInstance_);
        }
        
        void setSetupOrdinal(int ordinal) {
            // The old card is exited before the ordinal changes, so a Settings card's swapped-in
            // output panel is put back; the new card is only recorded here, not entered.
            exitCardPanel();
            ordinal_ = ordinal;
        }
        
        int getSetupOrdinal() {
            return(ordinal_);
        }
        
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            // With a valid image, the input image is loaded into imagePanel_ and the open card
            // refreshed; without one, the view falls back to General and the ROI and Settings tabs
            // are disabled.
            boolean imageOK = isValidImageInPort();
            if (imageOK) {
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                    // The tabs are enabled with initializing_ raised, so slider and combo
                    // listeners ignore anything fired meanwhile.
                    initializing_ = true;
                    roiRB_.setEnabled(true);
                    settingsRB_.setEnabled(true);
                    initializing_ = false;
                } catch (Exception e) {}
                // Whether or not the image load succeeded, the open card is refreshed: ROI
                // rechecks the shape list against the image, Settings reloads the output image,
                // and Display refreshes port values and ROIs. General (0) needs nothing here.
                BaseImagePanel.PortROI portROI = null;
                switch (ordinal_) {
                    case 1:
                        imagePanel_.updateROIs();
                        // If the shape list's extents fall outside the image, roiOffImage is
                        // called for it; any exception, for example when the PortROI is missing,
                        // is shown as an error message instead.
                        try {
                            imagePanel_.roiEditor_.setWatermarkVisible(false);
                            portROI = imagePanel_.getPortROI("Shape List");
                            if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                                roiOffImage("Shape List", MorphologyCloseSetup.this, 1);     
                            }    
                        } catch (Exception e) {
                            displayErrorMessage(e.getMessage()); 
                        }
                        break;
                    case 2:
                        showOutputImageValues();
                        break;
                    case 3:
                        displayPanel_.updatePortValues();
                        displayPanel_.updateROIs(toolExecutionState_);
                        imagePanel_.updateROIs();
                        
                        // turn off watermark
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        break;
                }
            } else {
                // Exits first so a Settings card's panel swap is undone before ordinal_ drops to
                // 0.
                exitCardPanel();
                ordinal_ = 0;
                roiRB_.setEnabled(false);
                settingsRB_.setEnabled(false);
            }
        }
        
    /**
     * Keeps the general pane and the output panel bound to the same tool as the superclass.
     */
    protected void setToolInstance(Runnable1 tool) {
        super.setToolInstance(tool);
        generalPane_.setToolInstance(tool);
        outputImagePanel_.setToolInstance(tool);
    }
        
    /**
     * Each branch exits the old card under the old ordinal, records the new one, enters it, then
     * shows it; this exit-then-enter order keeps the Settings card's panel swap balanced. Events
     * from any other source are ignored.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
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
        } else if (source == displayRB_) {
            exitCardPanel();
            ordinal_ = 3;
            enterCardPanel();
            cardlayout_.show(lowerHalf_, displayTag_);
        }
    }
                
    private void enterCardPanel() {
        BaseImagePanel.PortROI portROI = null;
        // Hides every active port ROI first, so each case below shows only the ROIs its card
        // needs.
        for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
            portROI = imagePanel_.activeROIPorts_.get(i);
            portROI.setVisible(false);
        }
        // Floatable is a shared instance; in each case the current card's editor takes it over
        // through floatSelf only when it is visible and holds a different panel.
        Floatable floatable = Floatable.getInstance();
        switch (ordinal_) {
            case 0:
                // General card: the origin is shown, the shape list stays hidden and is made
                // non-editable, no list ROI is active, and the ROI bounds are then checked against
                // the image.
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null) {
                    portROI.setVisible(true);
                }
                
                imagePanel_.roiEditor_.setActiveListROILocked(false);
                    
                portROI = imagePanel_.getPortROI("Shape List");
                if (portROI != null) {
                    portROI.setEditable(false);
                }
                imagePanel_.roiEditor_.setActiveListROI(null);   
                if ((floatable.isVisible()) && (floatable.getPanel() != imagePanel_.roiEditor_)) {
                    imagePanel_.floatSelf();
                }
                imagePanel_.updateROIs();
                try {
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    portROI = imagePanel_.getPortROI("Shape List");
                    if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                        roiOffImage("Shape List", MorphologyCloseSetup.this, 1);     
                    }    
                } catch (Exception e) {
                    displayErrorMessage(e.getMessage()); 
                }
                break;
            case 1:
                // ROI card: the origin is shown only when showToolOriginValue finds it away from
                // (0, 0) with angle 0; the shape list is shown, made editable and locked as the
                // editor's active list, so edits go to it.
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null) {
                    portROI.setVisible(showToolOriginValue());
                }   
                portROI = imagePanel_.getPortROI("Shape List");
                if (portROI != null) {
                    portROI.setVisible(true);
                    portROI.setEditable(true);
                    imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    imagePanel_.roiEditor_.setActiveListROILocked(true);
                }
                in: {
                    try {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        // Rerunning the tool on entry brings the ROIs up to date; an exception is
                        // passed to checkForROIOffImage for the Shape List.
                        toolInstance_.run();
                        imagePanel_.updateROIs();
                    } catch (Exception e) {
                        checkForROIOffImage(e, "Shape List", MorphologyCloseSetup.this);     
                     }   
                    if ((floatable.isVisible()) && (floatable.getPanel() != imagePanel_.roiEditor_)) {
                        imagePanel_.floatSelf();
                    }
                }  //#in#     
                break;
            case 2:
                // Settings card: the active list is unlocked and cleared, imagePanel_ is swapped
                // for outputImagePanel_, and the layout is revalidated so the swap shows.
                // exitCardPanel undoes this swap, so it must run before ordinal_ leaves 2.
                imagePanel_.roiEditor_.setActiveListROILocked(false);
                imagePanel_.roiEditor_.setActiveListROI(null);
                outerImagePanel_.remove(imagePanel_);
                outerImagePanel_.add(outputImagePanel_);
                upperHalf_.validate();
                upperHalf_.repaint();
                in: {
                    try {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);                    
                        toolInstance_.run();
                    } catch (Exception e) {
                        checkForROIOffImage(e, "Shape List", MorphologyCloseSetup.this);     
                    }      
                    // The output image is shown even when the run threw, so the panel displays
                    // whatever the Output Image port holds, or is cleared if that cannot be read.
                    showOutputImageValues();
                    if ((floatable.isVisible()) && (floatable.getPanel() != outputImagePanel_.roiEditor_)) {
                        outputImagePanel_.floatSelf();
                    }
                    // The notification carrying the output editor is queued on the event thread,
                    // so it goes out only after the current event handling finishes.
                    SwingUtilities.invokeLater(new Runnable(){ 
                        public void run() {
                            setupNotifier_.fireNotification(14, this, outputImagePanel_.roiEditor_);
                        }
                    });
                }  //#in#  
                break;
            case 3:
                // Display card: the table is built once per enterPanel, tracked by
                // displaySetupInitialized_, while port values and ROIs are refreshed on every
                // entry.
                if (!displaySetupInitialized_) {
                    displayPanel_.updateTable(toolInstance_);
                    displaySetupInitialized_ = true;
                }
                displayPanel_.updatePortValues();
                displayPanel_.updateROIs(toolExecutionState_);
                imagePanel_.updateROIs();
                if ((floatable.isVisible()) && (floatable.getPanel() != imagePanel_.roiEditor_)) {
                    imagePanel_.floatSelf();
                }
                imagePanel_.updateROIs();
                try {
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    portROI = imagePanel_.getPortROI("Shape List");
                    if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                        roiOffImage("Shape List", MorphologyCloseSetup.this, 1);     
                    }    
                } catch (Exception e) {
                    displayErrorMessage(e.getMessage()); 
                }
                break;
        }
    }
    
    private void exitCardPanel() {
        // Only the Settings card needs teardown: the input image panel is put back, a notification
        // is fired with its editor to mirror the one queued on entry, and the input image is shown
        // again.
        switch (ordinal_) {
            case 2:
                in: {          
                    outerImagePanel_.remove(outputImagePanel_);
                    outerImagePanel_.add(imagePanel_);
                    setupNotifier_.fireNotification(14, this, imagePanel_.roiEditor_);
                    upperHalf_.validate();
                    upperHalf_.repaint();
                    showImageValues();
                } //#in#
                break;
        }
    }
    
    /**
     *  Loads the port values into the controls and selects the current card panel tab.
     */
    public void enterPanel() {
        // initializing_ stays true for the whole load, including the tab click at the end, so
        // filling the slider and combo neither writes ports nor reruns the tool.
        initializing_ = true;
        displaySetupInitialized_ = false;
        super.enterPanel();
        showImageValues();
        boolean imageOK = isValidImageInPort();            
        // For a new tool, the default shape list ROI is shown; newTool_ is cleared only when
        // displayDefaultROI reports success, so a failed attempt is retried on the next entry.
        if (newTool_) {
            try {
                String portName = "Shape List";
                if (setupPanel_.displayDefaultROI(portName, MorphologyCloseSetup.this)) {
                    newTool_ = false;
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
        try {
            String portName = "Number of Iterations";
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null) {
                Port1 port = (Port1)propRef.getProperty();
                VTInteger vtLevel = (VTInteger)port.getValue();
                WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
                int number = wtLevel.getVal();
                // Caps values above the slider maximum, e.g. 25 becomes 20; the port keeps its own
                // value, because the slider listener ignores this change while initializing.
                if (number > 20) {
                    number = 20;
                }
                iterationsSlider_.setValue(number);
                updatePatchedState(iterationsSlider_, port.isPatched());
            }
        }
        catch (Exception ex) {
            setupPanel_.displayErrorMessage(ex.getMessage());
        }
        try {
            String portName = "Morphology Shape";
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null) {
                Port1 port = (Port1)propRef.getProperty();
                VTInteger vtLevel = (VTInteger)port.getValue();
                WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
                updatePatchedStateCombo(shapeCombo_, port.isPatched(), wtLevel.getVal(), shapeComboItems_);
            }
        }
        catch (Exception ex) {
            setupPanel_.displayErrorMessage(ex.getMessage());
        }
        generalPane_.enterPanel();
        // Without a valid image, the saved card is overridden to General and the ROI and Settings
        // tabs are disabled, since both depend on the image.
        if (!imageOK) {
            ordinal_ = 0;
            roiRB_.setEnabled(false);
            settingsRB_.setEnabled(false);
        }
        else {
            roiRB_.setEnabled(true);
            settingsRB_.setEnabled(true);
        }
        // Clicking the tab for ordinal_ opens the saved card through the same path a user click
        // takes; an ordinal outside 0 to 3 clicks nothing.
        switch (ordinal_) {
            case 0: generalRB_.doClick();
            break;
            case 1: roiRB_.doClick();
            break;
            case 2: settingsRB_.doClick();
            break;
            case 3: displayRB_.doClick();
            break;
        }
        initializing_ = false;
    }
    
    public void exitPanel() {
        super.exitPanel();
        // The superclass and the general pane exit before the notification is fired.
        generalPane_.exitPanel();
         setupNotifier_.fireNotification(4, this);
    }
        
        //helper methods
        /** Creates the ROIs for the tool */
        private void createROIs() {
            // Each ROI port is registered with the image panel and its color recorded in
            // setupROIs_, so the display pane draws it in the same color: origin red, shape list
            // orange.
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);  // Store ROI and color
            imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
            setupROIs_.put("Shape List", Color.ORANGE);  // Store ROI and color
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
            if (portROI != null) {
                portROI.setToolTipText(Localizer.getString("Morph_Setup_ROI_Tooltip"));
            }    
        }
        
        private boolean showToolOriginValue() {
            // True only when the origin has a nonzero X, Y or angle: (0, 0, 0) gives false and (5,
            // 0, 0) gives true. A missing port leaves false; an exception is shown as an error and
            // also leaves false.
            boolean showToolOrigin = false;
            try {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null) {
                    Port1 originPort = (Port1)originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                    if (wtOrigin.getPoint().getX() != 0.0
                                || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) {
                        showToolOrigin = true;
                    }
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
            return(showToolOrigin);
        }
        
        /**Sets the shape list ROI to the port and reruns the tool.  Called by <code>roiChanged</code>.
@param portROI The edited shape list port ROI
         */
        private void setShapeROI(BaseImagePanel.PortROI portROI) {
            // The ROI is written first and the tool rerun only if the write succeeded; exceptions,
            // including any from the run, go to checkForROIOffImage.
            try {
                ShapeListROI roi = (ShapeListROI)portROI.getROI();
                if (writeShapeListROItoPort(roi)) {                        
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                }
            } catch (Exception e) {
                checkForROIOffImage(e, "Shape List", MorphologyCloseSetup.this);     
            }
        }
        
        private void showOutputImageValues() {
            // Loads the Output Image port into outputImagePanel_; on any failure the panel is
            // cleared with null and the message is shown.
            try {
                String imagePortName = "Output Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                Port1 imagePort = (Port1)imagePropRef.getProperty();
                VTImage vtImage = (VTImage)imagePort.getValue();
                WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                outputImagePanel_.updateImage(wtImage);
            } catch (Exception ex) {
                outputImagePanel_.updateImage(null);
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * Writes the slider value as a VTInteger, e.g. 4, to the iterations port, then reruns the
         * tool and refreshes the output unless initializing. On an exception, the output is
         * refreshed only when checkForROIOffImage returns true.
         */
        private void setNumIterations() {
            try {
                String portName = "Number of Iterations";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    int num = iterationsSlider_.getValue();
                    port.setValue(new VTInteger(num));
                    if (!initializing_) {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        toolInstance_.run();
                        showOutputImageValues();
                    }
                }
            } catch (Exception e) {
                if (checkForROIOffImage(e, "Shape List", MorphologyCloseSetup.this)) {
                    showOutputImageValues();
                }
            }
        }

        /**
         * Follows the same write-then-run pattern as setNumIterations, but stores the combo's
         * selected index: 0 for square, 1 for octagon.
         */
        private void setMorphShape() {
            try {
                String portName = "Morphology Shape";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    int selectedIndex = shapeCombo_.getSelectedIndex();
                    port.setValue(new VTInteger(selectedIndex));
                    if (!initializing_) {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        toolInstance_.run();
                        showOutputImageValues();
                    }
                }
            } catch (Exception e) {
                if (checkForROIOffImage(e, "Shape List", MorphologyCloseSetup.this)) {
                    showOutputImageValues();
                }
            }
        }
    }
}

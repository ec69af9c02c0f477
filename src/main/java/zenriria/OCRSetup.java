/*
 * Builds the setup screen for an OCR tool and keeps it in step with the tool's ports, which are
 * read and written by name through PropertyReference and Port1. OCRSetup owns an OCRSetupPanel,
 * whose card panel holds general, ROI, train, pass/fail and display cards around one shared image
 * panel. Most edits write a control's value to its port, run the tool again and redraw the region
 * overlays, so what is on screen shows the latest run. The flag trainNewTool_ is shared by the
 * ROI, train and pass/fail cards: a fresh tool is trained on the first entry to any of them.
 * enterToolSetup restores the last shown card ordinals from a persisted ToolSetupChunk_, and
 * exitToolSetup writes them back.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;
import common.SelectedEvent;
import common.SelectedEventListener;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.ListROI;
import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.RectangleListROI;
import roieditor.RectangleROI;

import vdcomm.Tool;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTIntegerList;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTIntegerList;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTRectangle;
import vdi.VTString;
import vdi.VisionDevice1;

import vdm.DataType;

/**
 * Setup controller for the OCR tool: it builds the panel in its constructor, restores and saves
 * the panel state around a setup session, and routes setup events to the panel before falling back
 * to the base class.
 */
public class OCRSetup extends BaseToolSetup {
    //Information Panel port keys
    private static final String OCRINFOPANEL_INPUT_IMAGE_KEY = "Input Image";
    /**
     * This key is the same text as the ROI port name; it is passed to every checkForROIOffImage
     * call as the info panel key for the region of interest.
     */
    private static final String OCRINFOPANEL_ROI_IMAGE_KEY = "Region of Interest";
    
    /**
     * These names must match the tool's property names exactly, because they are used both as
     * getProperty lookups and as the strings compared against the port name carried by setup
     * events.
     */
    private static final String OCR_ROI_PORT_NAME = "Region of Interest";
    private static final String OCR_TOOLORIGIN_PORTNAME = "Tool Origin";
    private static final String OCR_FONTLIBRARY_PORTNAME = "Font Library";
    private static final String OCR_TRAINSTRING_PORTNAME = "Train String";
    private static final String OCR_TRAINMODE_PORTNAME = "Train Mode";
    private static final String OCR_TRAININDEXLIST_PORTNAME = "Train Index List";
  
    /**
     * Set to true by OCRSetupPanel.enterPanel whenever newTool_ is set, and cleared only after
     * train() succeeds in the enterCardPanel of the ROI, train or pass/fail card. While it stays
     * true, each of those cards tries to train again on entry, and the ROI card does not run the
     * tool.
     */
    boolean trainNewTool_;

    /**
     * The panel's createPanels also assigns this outer instance's infoPanel_. So infoPanel_, like
     * setupPanel_, is only usable after this constructor returns.
     */
    protected OCRSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        setupPanel_ = new OCRSetupPanel(tool, setupNotifier);
    }

    /**
     * Static so that the display card can build its output list without a setup instance. It fills
     * the given ToolOutput in display order and hands back the same object, so the order of the
     * addPort calls below is the order the user sees.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        ToolSetupSupport.ToolOutputPort port = null;
       

        // Add the ports in the order you want them to appear in the
        // display port control panel in the information panel.
        // Pass/Fail     
        toolOutput.addPort("Successful Read", DataType.kBoolean, false);
        
        // Return String     
        toolOutput.addPort("Output String", DataType.kString, false);
        
        // Character Blobs       
        port = toolOutput.addPort("Character Boxes", DataType.kRectList, true, 4);
        // Ties the character box rectangles to the boolean list port; updateROIs reads that same
        // port to colour each box by its success state.
        port.setStateListPort("Character Success List");
        
        // Match Scores       
        toolOutput.addPort("Match Scores", DataType.kRealList, false);       
        
        // Marks the output as having a success port; "Successful Read", added first above, is the
        // boolean that carries pass/fail.
        toolOutput.setHasSuccessPort(true);
        
        return toolOutput;
    }

    /**
     * The chunk is rebuilt and read from the tool on every entry, so ordinals from an earlier
     * session come only from the tool's stored data. The card and info ordinals are applied before
     * super.enterToolSetup runs.
     */
    void enterToolSetup() {
        // Read persistence data and hand it to setup panel

        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        // One image check drives two things: the radio buttons that need an image, and whether the
        // stored ordinals are trusted. With no valid image both ordinals go to 0, so the panel
        // does not reopen on a card that enableRadioButtons has just disabled.
        boolean validImage = isValidImageInPort();
        ((OCRSetupPanel)setupPanel_).enableRadioButtons(validImage);

        // Set the various tab openings to what the user last saw 
        // when exiting tool setup.      
        if (validImage) {
            ((OCRSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
            ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
        }
        else {
            ((OCRSetupPanel)setupPanel_).setSetupOrdinal(0);
            ((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
        }

        // The base class is entered last, after the card and info ordinals have been set from the
        // chunk.
        super.enterToolSetup();

     }

    /**
     * The base class exits first, and then the current card and info ordinals are written into the
     * chunk that enterToolSetup created and sent to the tool. The cast to ToolSetupChunk_ holds
     * because enterToolSetup always assigns that subclass.
     */
    void exitToolSetup() {
            super.exitToolSetup();

            // Remember what tab we were last looking at in each
            // section so that we can restore it the next time we are
            // fired up.
            toolSetupChunk_.setSetupOrdinal(((OCRSetupPanel)setupPanel_).getSetupOrdinal());
            ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());            
            ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Handles the port events this tool cares about and sets handled only for those. Anything left
     * unhandled, including a font library unpatch and every event type not listed, is passed on to
     * the base class.
     */
    public void eventOccurred(SetupEvent event) {
        OCRSetupPanel setupPanel = (OCRSetupPanel)setupPanel_;
        boolean handled = false;

        switch (event.getType()) {
           case 0: // port patched
                // For the patch, unpatch and value events the event data is the name of the
                // affected port.
                String portName = (String)event.getData();
                // Patching the font library puts the train card into linking state, and
                // setLinkingEnabledState(true) disables the train string, mode and button. A patch
                // on any other port is left to the base class.
                if (portName.equals(OCR_FONTLIBRARY_PORTNAME)) {                     
                    ((OCRSetupPanel)setupPanel_).trainPanel_.setLinkingEnabledState(true);
                    handled = true;
                }
                break;

            case 1: // port unpatched
                portName = (String) event.getData();
                // When the input image is unpatched, the panel is re-entered and its buttons are
                // enabled only if an image is still valid. The event counts as handled either way.
                if (portName.equals(OCRINFOPANEL_INPUT_IMAGE_KEY)) {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons(true);
                    }
                    handled = true;
                }
                else if (portName.equals(OCR_TOOLORIGIN_PORTNAME)) {
                    // The tool origin shifts where the tool's results lie, so the tool is run
                    // again and the overlays are redrawn from the new outputs.
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                else if (portName.equals(OCR_FONTLIBRARY_PORTNAME)) {
                    ((OCRSetupPanel)setupPanel_).trainPanel_.setLinkingEnabledState(false);
                }
                
                // A font library unpatch re-enables the train controls, but handled stays false,
                // so the base class also receives this event.
                break;

            case 2: { // port value changed
                portName = (String) event.getData();
                // A new input value only ever disables the buttons here; enabling them again is
                // left to imageChanged, which re-enables the cards once a valid image arrives.
                if (portName.equals(OCRINFOPANEL_INPUT_IMAGE_KEY)) {          
                    if (!isValidImageInPort()) {
                        setupPanel.enableRadioButtons(false);
                    }
                    handled = true;
                }
                else if (portName.equals(OCR_TOOLORIGIN_PORTNAME)) {
                    // Same rerun and redraw as for an unpatched origin, so the ROIs follow a
                    // changed origin value.
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                break;
            }
            case 6: { // origin changed
                // For this event the data is the new origin itself rather than a port name.
                WTOrigin wtOrigin = (WTOrigin) event.getData();
                // Only the region of interest is moved with the origin; the origin and character
                // box overlays are refreshed by later runs.
                BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI(OCR_ROI_PORT_NAME); // set the new origin automatically
                if (portROI != null) {
                    // The port is fetched by its index, which is found from the name the port ROI
                    // carries.
                    int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
                    // A patched ROI port takes its value from elsewhere, so only an unpatched one
                    // is re-expressed against the new origin and written back.
                    if (!port.isPatched()) {
                        RectangleROI roi = (RectangleROI) portROI.getROI();
                        if (roi != null) {
                            // The ROI is converted in place, so the editor's rectangle and the
                            // value written to the port agree.
                            roi.makeRelativeTo(wtOrigin);
                            writeROItoPort(roi);
                        }
                    }
                }
                // The event counts as handled even when there is no ROI or it is patched, so the
                // base class never sees an origin change.
                handled = true;
                break;
            }
            default:
                break;
        }

        // Calling the base class only for unhandled events keeps one event from being acted on
        // twice.
        if (!handled) {
            super.eventOccurred(event); // call in case the base class handles this event
        }
    }
    
    /**
     * Writes a rectangle's extents to the region of interest port and reports whether that worked.
     * It returns false for a null ROI, a missing port, or any exception thrown while writing.
     * Callers run the tool again only on true.
     */
    boolean writeROItoPort(RectangleROI roi) {
        boolean success = true;
        try {
            // The port is converted to a VTRectangle built from the ROI's extents, so the port
            // stores the extents at the moment of the call.
            if (roi != null) {
                String portName = OCR_ROI_PORT_NAME;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();

                    VTRectangle vtROI = new VTRectangle(roi.getRectExtents());
                    port.setValue(vtROI);
                }
                else {
                    success = false;
                }
            }
            else {
                success = false;
            }
        }
        catch(Exception e) {
            // Every failure, including a rejected setValue, is turned into false here instead of
            // reaching the caller.
            success = false;
        }
        return success;
    }

    /**
     * Holds the shared image panel and the card panel. It enables or disables the cards that need
     * an image, and keeps the ROI overlays' visibility and colours in step with the active card.
     * The label keys double as the identifiers the card panel uses in enablePanel and doClick.
     */
    public class OCRSetupPanel extends BaseSetupPanel implements ActionListener {
        private String generalRadioButtonKey_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        /**
         * Maps each overlay port name to its colour as registered in createROIs; the display card
         * receives this table.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        /**
         * Localizer keys that also name the three image-dependent cards; enableRadioButtons and
         * imageChanged switch these three together.
         */
        String roiButtonLabel_ = "Tool_Setup_ROIRB_Label";
        String trainButtonLabel_ = "Tool_Setup_TrainRB_Label";
        String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";
        OCRROIPanel roiPanel_;
        OCRTrainPanel trainPanel_;
        Boolean usePassFailColors_ = false;
        
        /**
         * createPanels runs inside the constructor, so every card exists before the outer setup
         * object finishes construction.
         */
        public OCRSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            this.setName(Localizer.getString("Tool_Setup_Setup"));
            createPanels();
        }

        public void actionPerformed(ActionEvent event) {
        }
        
       /**
        * The order matters: the base and card panel are entered first, then image values are
        * shown. Only after that is the image checked, and a bad image disables the cards and
        * switches to the general card.
        */
       public void enterPanel() {
            super.enterPanel();        
            cardPanel_.enterPanel();  // get activated card panel's stuff on the screen...
            showImageValues();    
            
            // disable the radio buttons if the image is bad... need a valid image for anything to work.
            boolean imageOK = OCRSetup.this.isValidImageInPort(); 
            // With no usable image, the panel is forced onto the general card, because the other
            // image-dependent cards have just been disabled.
            if (!imageOK) {
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonKey_);
            }
            
            // newTool_ is cleared only when displayDefaultROI returns true, so a failed default
            // ROI is tried again on the next entry. trainNewTool_ is set on each such pass, so the
            // first visit to the ROI, train or pass/fail card trains the font.
            if (newTool_) { // first time in ...
                try {
                    String portName = OCR_ROI_PORT_NAME;
                    // Any exception from the default ROI is shown as an error message and newTool_
                    // stays set.
                    if (OCRSetup.this.setupPanel_.displayDefaultROI(portName, OCRSetup.this)) {
                        newTool_ = false;
                    }
                    // The train-once flag is raised here and cleared by whichever training card
                    // trains first.
                    trainNewTool_ = true;
                    cardPanel_.doClick(generalRadioButtonKey_);
                } catch (Exception ex) {
                    OCRSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
       }

        /**
         * Tears down in the reverse order of entry. The base class exits first, the editor's
         * active list ROI is unlocked and cleared, the card panel exits, and then the setup
         * notifier is told.
         */
        public void exitPanel() {
            super.exitPanel();
            // Unlocking before clearing means no locked list selection is left on the editor after
            // setup closes.
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            cardPanel_.exitPanel();
            // Fired last, after the cards have exited, with this panel as the source.
            setupNotifier_.fireNotification(4, this); // tell trainer panel we are going away
       }

        public void imageChanged() {
            super.imageChanged();
        }
        
        /**
         * With a valid image, the new image is pushed into the image panel, the three
         * image-dependent cards are enabled, the overlays are refreshed, and every card is told
         * the run state. Without one, those cards are disabled and the general card is selected.
         */
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            boolean imageOK = OCRSetup.this.isValidImageInPort();
            // An exception while reading the image port is swallowed. The cards are still told
            // about the new state below, but the image and overlays may not have been updated.
            if (imageOK) { // update the roi's
                try {
                    String imagePortName = OCRINFOPANEL_INPUT_IMAGE_KEY;

                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();

                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);

                    // Re-enables the cards that the no-image branch or enableRadioButtons may have
                    // disabled earlier.
                    cardPanel_.enablePanel(roiButtonLabel_, true);
                    cardPanel_.enablePanel(trainButtonLabel_, true);
                    cardPanel_.enablePanel(passFailButtonLabel_, true);

                    // Called after the image is updated, so overlays are placed over the new
                    // image.
                    imagePanel_.updateROIs();

                }
                catch (Exception e) {
                }
                // Only the valid-image path forwards the run state to the cards.
                cardPanel_.imageChanged(toolExecutionState);  // give the info to each card...                
            }
            else {                             //no image in...                   
                // The general card is the only card left usable without an image, so the panel
                // switches to it.
                cardPanel_.enablePanel(roiButtonLabel_, false);
                cardPanel_.enablePanel(trainButtonLabel_, false);
                cardPanel_.enablePanel(passFailButtonLabel_, false); 
                cardPanel_.doClick(generalRadioButtonKey_);
            }
        }
        
        /**
         * Rebinding must reach every card, or their controls would keep reading and writing the
         * previous tool.
         */
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);  
            cardPanel_.setToolInstance(tool);  // tell other panels about tool...
        }
        
        
        /**
         * Returns true only when the tool origin is away from identity. For example, an origin at
         * (0, 0) with angle 0 gives false and hides the origin marker, while (0, 0) with angle 5
         * gives true. A missing port also gives false. An exception is shown as an error and gives
         * false.
         */
        public boolean showToolOriginValue() {
            boolean showToolOrigin = false;
            try {
                String originPortName = OCR_TOOLORIGIN_PORTNAME;
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null) {
                    Port1 originPort = (Port1)originPropRef.getProperty();

                    VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

                    // Exact comparison with zero, so even a tiny non-zero offset or angle makes
                    // the origin marker visible.
                    if ((wtOrigin.getPoint().getX() != 0) || (wtOrigin.getPoint().getY() != 0) || (wtOrigin.getAngle() != 0)) {
                        showToolOrigin = true;
                    }
                }
            }
            catch(Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
            
            return showToolOrigin;
            
        }

        /**
         * Same sequence as roiChanged in createPanels. The ROI is written first, and only when
         * that succeeds is the watermark hidden, the tool run and the overlays refreshed.
         * Exceptions go to checkForROIOffImage.
         */
        private void setROI(BaseImagePanel.PortROI portROI) {
            try {
                RectangleROI roi = (RectangleROI) portROI.getROI();
                if (roi != null) {
                    // A false result means the write failed, so the tool is not run with an
                    // unchanged ROI.
                    if (OCRSetup.this.writeROItoPort(roi)) {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        toolInstance_.run();
                        imagePanel_.updateROIs();
                    }
                }
            }
            catch (Exception e) {
                this.checkForROIOffImage(e, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
            }
        }

        /**
         * Registers the three overlays on the image panel and mirrors their colours into
         * setupROIs_, so the display card uses the same colours. It must run after imagePanel_
         * exists, which createPanels ensures.
         */
        private void createROIs() {
            // Red marks the tool origin, orange the region of interest and cyan the character
            // boxes; the ROI and character box section borders reuse orange and cyan.
            imagePanel_.addROIPortName(OCR_TOOLORIGIN_PORTNAME, false, Color.RED);
            setupROIs_.put(OCR_TOOLORIGIN_PORTNAME, Color.RED);
            imagePanel_.addROIPortName(OCR_ROI_PORT_NAME, false, Color.ORANGE);
            setupROIs_.put(OCR_ROI_PORT_NAME, Color.ORANGE);
            
            // Only the region of interest gets a tooltip, and only if its port ROI was registered.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI(OCR_ROI_PORT_NAME);
            if (portROI != null) {
                portROI.setToolTipText(Localizer.getString("OCR_Setup_ROI_Tooltip"));
            }
    
            // The character box overlay has no constant for its port name; the same literal is
            // used in getToolOutput and in the lookups below, so all of them must change together.
            imagePanel_.addROIPortName("Character Boxes", false, Color.CYAN);
            setupROIs_.put("Character Boxes", Color.CYAN);
        }
    
 
        /**
         * Sets each overlay from the arguments, except the origin marker, whose visibility depends
         * only on showToolOriginValue. The region of interest is shown when bShow is true and is
         * editable when bLock is false. The character boxes take both state visibilities from
         * bShow.
         */
        public void updateROIs(boolean bShow, boolean bLock) {
            BaseImagePanel.PortROI portROI = null;
            
            // The origin marker ignores bShow and follows the origin's value instead.
            portROI = imagePanel_.getPortROI(OCR_TOOLORIGIN_PORTNAME); // display the ROI's
            if (portROI != null) {
                portROI.setVisible(showToolOriginValue());
            }
            
            // Callers in this file pass (true, false): region shown and editable.
            portROI = imagePanel_.getPortROI(OCR_ROI_PORT_NAME); // display the ROI's
            if (portROI != null) {
                portROI.setVisible(bShow);
                portROI.setEditable(!bLock); // allow editing...       
            }
            
            // The character boxes are fetched as a base ROI and cast to a rectangle list, so the
            // overlay registered under that name must be a RectangleListROI.
            RectangleListROI listROI = (RectangleListROI) imagePanel_.getBaseROI("Character Boxes");
            if (listROI != null) {
                listROI.setTrueStateVisible(bShow);
                listROI.setFalseStateVisible(bShow);

                // The false-state colour is the fail colour only after setROIPassFailState(true),
                // so the per-box success list is read only while a pass/fail-coloured card is in
                // use. On other cards the boxes keep a single colour and the port is not read.
                if (listROI.getFalseStateColor() == DISPLAY_VALUE_FAIL_COLOR) { // only try to display true/false list if u have to.
                    try {
                        boolean[] states = listROI.getStateList();
                        
                        String listPortName = "Character Success List"; // helpful for debugging
                        PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1) listPortRef.getProperty();

                        VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                        WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
                        boolean[] tolList = wtBooleanList.getList();

                        // The new state array has the length of the success list from the tool,
                        // not the number of boxes shown; for example, a list of 6 flags yields 6
                        // states.
                        states = new boolean[tolList.length];
                        for (int i=0; i< states.length; i++){
                            states[i] = tolList[i];
                        }
                        listROI.setStateList(states);
                    } catch (NotGettableException ex) {
                        // Only a NotGettableException is logged here. Other exceptions from
                        // reading or casting the port go to the caller.
                        java.util.logging.Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }            
        }
    
        /**
         * True gives the boxes separate colours for successful and failed characters; false makes
         * both states cyan, so success cannot be told apart from the colour. updateROIs tests the
         * fail colour to see which mode is active.
         */
        public void setROIPassFailState(Boolean usePassFailColors) {
            RectangleListROI listROI = (RectangleListROI)imagePanel_.getBaseROI("Character Boxes");
            if (listROI != null) {
                // This branch sets the true and false state colours, while the other branch sets
                // the colour and fail colour, so the two modes go through different setters.
                if (usePassFailColors) {
                    listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                    listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                }
                else {
                    listROI.setColor(Color.CYAN);
                    listROI.setFailColor(Color.CYAN);
                }
            }            
        }
     
        /**
         * These ordinals are positions in the card panel, saved and restored by exitToolSetup and
         * enterToolSetup. Their meaning follows the order in which createPanels adds the cards.
         */
        void setSetupOrdinal(int ordinal) {
            cardPanel_.setTopCard(ordinal);
        }

        /**
         * Returns the index of the currently selected card.
         */
        int getSetupOrdinal() {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * The construction order matters. The info panel comes first, then the image panel that
         * every card shares, then the overlays that need that image panel. The cards are added in
         * the order that defines the saved ordinals, and the two halves are laid out last, once
         * everything exists.
         */
        private void createPanels() {
            // Information Panel ... doesn't use JTable.
            OCRSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "OCR_Setup_Information", "images/OCRInfo.png", "OCR_Setup_Notes", null);
           
            // Used by Display Panel, ROI panel and General panel.
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) {
                // Anonymous subclass that reacts only to edits of the region of interest. An edit
                // is written to the port, and only after a successful write is the tool run and
                // the panel redrawn.
                protected void roiChanged(BaseImagePanel.PortROI portROI) {
                    if (portROI.getPortName().equals(OCR_ROI_PORT_NAME)) {
                        try {
                            RectangleROI roi = (RectangleROI) portROI.getROI();
                            if (roi != null) {
                                // When the write fails, the tool is not run, so results are never
                                // computed for a rectangle the port did not accept.
                                if (OCRSetup.this.writeROItoPort(roi)) {
                                    OCRSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible(false);
                                    toolInstance_.run();
                                    // This unqualified call resolves to the image panel's own
                                    // no-argument updateROIs, not the setup panel's two-argument
                                    // one.
                                    updateROIs();
                                }
                            }
                        }
                        catch (Exception e) {
                            OCRSetupPanel.this.checkForROIOffImage(e, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                        }  
                    }
                }
            };
            // Overlays are registered right after the image panel is built and before any card is
            // created that looks them up.
            this.createROIs();
            
            // Card panel
            cardPanel_ = new ToolSetupCardPanel();
            
            // add general pane
            BaseGeneralPane generalPane_ = new OCRGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);  
            // The general card is added first, so it sits at ordinal 0 in the card order.
            cardPanel_.addPanel(generalPane_, generalRadioButtonKey_, "Tool_Setup_GeneralRB_Image_Tooltip");

            // add roi pane
            roiPanel_ = new OCRROIPanel(toolInstance_,  this);
            // The ROI card receives this panel so it can reach the shared image panel and the
            // helper methods.
            cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "OCR_Setup_ROIRB_Tooltip");
            
            // add train pane
            trainPanel_ = new OCRTrainPanel(toolInstance_ , setupNotifier_, this);   // need the setups notifier for the font library panel
            // Kept in a field because eventOccurred switches the train controls in and out of
            // linking state.
            cardPanel_.addPanel(trainPanel_, trainButtonLabel_, "OCR_Setup_TrainRB_Tooltip");
            
            // add pass fail pane
            OCRPassFailPanel passFailPanel = new OCRPassFailPanel(toolInstance_, this);
            cardPanel_.addPanel(passFailPanel, passFailButtonLabel_, "Tool_Setup_PassFailRB_Tooltip");

            // add display pane
            OCRDisplayPanel displayPanel = new OCRDisplayPanel(toolInstance_,  this);
            // Replaces the empty table the display card sets in its constructor with this panel's
            // overlay colours.
            displayPanel.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            // Layout happens after all cards are added, so both halves see the complete card
            // panel.
            addPanelUpperHalf();
            addPanelLowerHalf();          
        }
       
        /**
         * Only the ROI, train and pass/fail cards are switched; the general and display cards stay
         * available without an image.
         */
        protected void enableRadioButtons(boolean enableState) {
             cardPanel_.enablePanel(roiButtonLabel_, enableState);
             cardPanel_.enablePanel(trainButtonLabel_, enableState); 
             cardPanel_.enablePanel(passFailButtonLabel_, enableState);             
        }
    }

    /**
     * ROI card: threshold type, noise sensitivity, fixed threshold level, and character size and
     * spacing limits. Each control writes its port and runs the tool. On entry the card trains a
     * fresh tool once, blanks the train string and lets the user pick a box to see its size. On
     * exit it restores the train string.
     */
    public class OCRROIPanel extends JPanel implements iToolSetupCard {
        private OCRSetupPanel setupPanel_;
        /**
         * True only while the constructor builds the controls, so listeners that fire during setup
         * do not write to the device.
         */
        private boolean initializing_;

        /**
         * Set to 10 to the power of the precision, which gives 10.0 for precision 1.
         */
        private double precisionMultipler_;

        Font borderPlainFont_;

        JPanel lowerROIPanel_;     
        OCRThresholdComboBox thresholdTypesCombo_;

        private PatchableSensitivitySlider noiseSensitivitySlider_;
        /**
         * Noise levels used as keys in the slider's label table: 0 is labelled "More", 3 is
         * labelled "Less", and 1 and 2 have blank labels. The highest constant is not in the
         * table.
         */
        private static final int NO_NOISE_LEVEL = 0;
        private static final int LOW_NOISE_LEVEL = 1;
        private static final int MED_NOISE_LEVEL = 2;
        private static final int HIGH_NOISE_LEVEL = 3;
        private static final int VERY_HIGH_NOISE_LEVEL = 4;

        // includes the threshold panel.
        JPanel primThresholdPanel_;
        /**
         * Holds the fixed threshold level. Which end of the range is used depends on whether the
         * selected threshold type is dark or bright characters.
         */
        private RangeScrollBar primThresholdRangeScroll_;   
        
        /**
         * Character width and height are each a min/max pair bound to one range port.
         */
        PatchableRealRangeFields characterWidth_; 
        PatchableCheckBox useVariableCharacterWidthCheckBox_;
        
        PatchableRealRangeFields characterHeight_; 
        
        // shows the size of the selected character box
        OCRCharacterBoxSizeLabels characterBoxSizeLabels_;         

        /**
         * Spacing limits: the minimum gap between characters and the maximum vertical gap within
         * one character.
         */
        PatchableRealTextField minSpaceBetweenCharsText_;
        PatchableRealTextField maxSpacingWithinCharText_;

        /**
         * Saves and blanks the tool's train string while this card is shown, and puts it back on
         * exit.
         */
        TrainStringCache trainString_;
     
       /**
        * initializing_ stays true for the whole of createPanels, which blocks writes from
        * listeners fired while controls are being built.
        */
       public OCRROIPanel(Runnable1 tool, OCRSetupPanel setupPanel) { 
            int precision = 1;
            initializing_ = true;
            // With precision 1, the value is 10.0.
            precisionMultipler_ = Math.pow(10.0, precision);
            setupPanel_ = setupPanel;
            
            createPanels(tool);
            initializing_ = false;
        }

        /**
         * Entering the whole setup panel only reloads the control values; tool runs and training
         * wait for enterCardPanel.
         */
        public void enterPanel() {
             readToolInputs();
 
        }

        public void exitPanel() {
        }

        /**
         * Trains once if the tool is new. If training fails and checkForROIOffImage reports a
         * handled off-image ROI, training is tried one more time. Then the overlays are set up,
         * the train string is blanked, the tool is run and the controls are reloaded, but only
         * once training has succeeded.
         */
        public void enterCardPanel() {
            if (trainNewTool_) { // train the font for the first time through
                try {
                    // The watermark is hidden before training so the result is not drawn under it.
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    ((TrainableTool1)toolInstance_).train();
                    trainNewTool_ = false;
                } catch (Exception ex) {
                    // try zapping roi and training again...
                    if (setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this, true)) {
                        // Second and final attempt after the off-image ROI has been handled; a
                        // second failure is reported again and trainNewTool_ stays true.
                        try {
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);                  
                            ((TrainableTool1)toolInstance_).train();
                            trainNewTool_ = false;
                        } catch (Exception e) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this, true);
                        }
                    }
                }
            } 

            // Shows the region of interest as editable; the loop below then hides every active
            // port ROI.
            setupPanel_.updateROIs(true, false);
               
            // hide all port ROIs
            BaseImagePanel.PortROI portROI = null;
            // Runs after updateROIs, so any port ROI that call made visible is hidden again. When
            // training is still pending, no second updateROIs follows.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            
            // The blank lasts until exitCardPanel calls restore. If cache ran twice without a
            // restore, the second call would save the blank value instead of the original.
            trainString_.cache(); // clear the train string
                    
            // Running is skipped while the tool is still untrained.
            if (!trainNewTool_) {
                try {
                    runTool();
                    readToolInputs();
                    // On this card the character boxes take one uniform colour instead of
                    // pass/fail colours.
                    setupPanel_.setROIPassFailState(false);
                } catch (Exception e) {
                    setupPanel_.checkForROIOffImage(e, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                }
                setupPanel_.updateROIs(true, false);
            }
            
            // The threshold panel is shown or hidden to match the current type before box
            // selection is switched on.
            setSensitivityUI();
            // Lets the user click a character box to see its width and height in the grid.
            characterBoxSizeLabels_.enableCharacterBoxSelectionListener(true);            
        }

        /**
         * Undoes enterCardPanel: stops box selection and writes the saved train string back.
         */
        public void exitCardPanel() {
            characterBoxSizeLabels_.enableCharacterBoxSelectionListener(false);
            trainString_.restore();
        }

        public void imageChanged() {
        }
        
        /**
         * Checks that the region of interest still fits the new image and hands an out-of-range
         * ROI to roiOffImage. The overlays are redrawn afterwards in either case.
         */
        public void imageChanged(int toolExecutionState) {
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI(OCR_ROI_PORT_NAME);
                // The extent check runs after the watermark is hidden; an exception is shown as a
                // message, and the overlays are still refreshed below.
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
                    setupPanel_.roiOffImage(OCR_ROI_PORT_NAME, OCRSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            
            setupPanel_.updateROIs(true, false);
        }
    
        /**
         * Every port-bound control and the train string cache must be rebound, or they would keep
         * using the previous tool.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            thresholdTypesCombo_.setToolInstance(toolInstance);
            noiseSensitivitySlider_.setToolInstance(toolInstance);
            
            characterWidth_.setToolInstance(toolInstance);
            useVariableCharacterWidthCheckBox_.setToolInstance(toolInstance);
            characterHeight_.setToolInstance(toolInstance);
            
            minSpaceBetweenCharsText_.setToolInstance(toolInstance);
            maxSpacingWithinCharText_.setToolInstance(toolInstance);

            characterBoxSizeLabels_.setToolInstance(toolInstance);
            
            trainString_.setToolInstance(toolInstance);
        }

        /**
         * Reloads each control from its port in a fixed order. The first exception skips the
         * remaining refreshes and is shown as an error message.
         */
        private void readToolInputs() {
            try {
                // The noise slider is refreshed first; its inRefresh check keeps this refresh from
                // writing back to the device.
                noiseSensitivitySlider_.refresh();
                // Not a getter: it loads the threshold port's value and limits into the range
                // scroll.
                this.getPrimaryThresholdPercent();
                
                characterWidth_.refresh();
                useVariableCharacterWidthCheckBox_.refresh();
                characterHeight_.refresh();
                
                minSpaceBetweenCharsText_.refresh();
                maxSpacingWithinCharText_.refresh();
                
                thresholdTypesCombo_.refresh();          
            }
            catch (Exception ex) {
                 setupPanel_.displayErrorMessage(ex.getMessage());
            }                   
        }
        
        /**
         * Copies the fixed threshold port into the range scroll. For bright characters it uses
         * range mode 2 and sets the lower handle; for dark characters, mode 1 and the upper
         * handle. The scroll limits always come from the port's min and max, and the patched state
         * decides whether the scroll can be edited.
         */
        private void getPrimaryThresholdPercent() {
            try {
                String portName = "Fixed Threshold Value";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                                 
                    VTReal vtLevel = (VTReal)port.getValue();
                    WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
                    
                    // For other threshold types the handles are left as they were; only the limits
                    // below are updated.
                    if (thresholdTypesCombo_.getSelectedIndex() == thresholdTypesCombo_.FixedThresholdBrightCharacters) {
                        primThresholdRangeScroll_.setRangeMode(2);
                        primThresholdRangeScroll_.setMinRange(wtLevel.getVal());
                    }
                    else if (thresholdTypesCombo_.getSelectedIndex() == thresholdTypesCombo_.FixedThresholdDarkCharacters) { 
                        // Dark characters drive the upper end of the range; bright characters
                        // drive the lower end.
                        primThresholdRangeScroll_.setRangeMode(1);               
                        primThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
                    }
                    
                    // The port's limits become the scroll's limits, so the user cannot drag past
                    // what the port accepts.
                    primThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
                    primThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
                   
                    // A patched port is shown as patched and its value is not edited here; only an
                    // unpatched port has the scroll explicitly enabled.
                    setupPanel_.updatePatchedState(primThresholdRangeScroll_, port.isPatched());
                    if (!port.isPatched()) {
                        primThresholdRangeScroll_.setEnabled(true);
                    }                                       

                }
            }
            catch(Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            
        } 
       
        
        /**
         * The reverse of getPrimaryThresholdPercent. The bright type writes the lower handle and
         * the dark type writes the upper handle, then the tool is run. For example, with dark
         * characters and the upper handle at 42.5, the port receives 42.5. For a non-fixed type
         * the written value stays 0.
         */
        private void setPrimaryThresholdPercent() {
            try {
                String portName = "Fixed Threshold Value";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
 
                    double currPercent = 0;
                    // The selected type picks which handle carries the level, matching the mode
                    // set in getPrimaryThresholdPercent.
                    if (thresholdTypesCombo_.getSelectedIndex() == thresholdTypesCombo_.FixedThresholdBrightCharacters) {
                        currPercent = primThresholdRangeScroll_.getMinRange();
                    }
                    else
                    if (thresholdTypesCombo_.getSelectedIndex() == thresholdTypesCombo_.FixedThresholdDarkCharacters) {
                        currPercent = primThresholdRangeScroll_.getMaxRange();
                    }
                    // Writing triggers a tool run; an exception here goes to the off-image check.
                    port.setValue(new VTReal(currPercent));
                    runTool();
                }
            }
            catch(Exception e) {
                setupPanel_.checkForROIOffImage(e, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
            }
        }
               
        /**
         * The threshold panel is visible only for the two fixed types, indices 4 and 5 of the
         * combo. The panel is then refilled and the layout refreshed, because hiding or showing it
         * changes the card's size.
         */
        private void setSensitivityUI() {
            // isThresholdTypeFixed is true only for the fixed dark or fixed bright characters
            // index.
            if (thresholdTypesCombo_.isThresholdTypeFixed()) {
                primThresholdPanel_.setVisible(true);
            }
            else {
                primThresholdPanel_.setVisible(false);
            }
            
            // The scroll is refreshed even when hidden, so it already holds current values if the
            // type becomes fixed.
            getPrimaryThresholdPercent();
            
            // Without validate the hidden or shown panel would not change the layout until a later
            // resize.
            validate();
            repaint();
        }

        
        /**
         * Run helper for this card's controls: clears the size labels, hides the watermark, runs
         * the tool and redraws the overlays.
         */
        private void runTool() {
        
            // The size labels are cleared first because a box selected before the run may not
            // exist after it.
            characterBoxSizeLabels_.clear();
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            toolInstance_.run();
            setupPanel_.imagePanel_.updateROIs();
        }
            
    
        /**
         * The train string cache is created first because it is used across the card. Then the ROI
         * and character box sections are stacked top to bottom in one outer panel.
         */
        private void createPanels(Runnable1 tool) {
            // Bound to the construction tool; setToolInstance can rebind it later.
            trainString_ =  new TrainStringCache(tool); // used in several panels.
        
            JPanel roiPanel = createROIPanel(tool);
            JPanel characterBoxesPanel = createCharacterBoxesPanel(tool);
            
            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            JPanel outerPanel = new JPanel(); // used to set the width...
            outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // Fixed sizes apply only when the system font is not in use; with the system font, the
            // layout sizes the panel itself.
            if (!ToolSetupSupport.useSystemFont())
                this.setPreferredSize(new Dimension(320,260));
            outerPanel.add(roiPanel);
            outerPanel.add(characterBoxesPanel);
            
            // Negative empty borders pull the nested panels tighter than their default insets.
            outerPanel.setBorder(new EmptyBorder(-5, 0, 0, 1));
            add(outerPanel);

            
            setBorder(new EmptyBorder(-5, -3, 0, 0));
            
            // Starts hidden; the card panel shows it when this card is selected.
            setVisible(false);
        }              

                
        /**
         * The ROI section stacks the threshold type row above the noise and threshold row inside
         * an orange titled border.
         */
        private JPanel createROIPanel(Runnable1 tool) {
            // Orange matches the region of interest overlay colour set in createROIs.
            Color roiColor = Color.ORANGE;

            JPanel upperROIPanel = createUpperROIPanel(tool);
            JPanel lowerROIPanel = createLowerROIPanel(tool); 

            JPanel roiPanel = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout)roiPanel.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            if (!ToolSetupSupport.useSystemFont())
                roiPanel.setPreferredSize(new Dimension(430,130));
            Font borderFont = roiPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            // The inner negative empty border removes part of the titled border's padding around
            // the two rows.
            CompoundBorder roiBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(roiColor), 
                    Localizer.getString("OCR_ROI_TITLE"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black),
                    new EmptyBorder(-7, -7, 0, -5));

            roiPanel.setBorder(roiBorder);

            roiPanel.add(upperROIPanel);
            roiPanel.add(lowerROIPanel);            
            
            return roiPanel;
        }
        
        /**
         * The character box section stacks the size grid above the spacing fields inside a cyan
         * border that matches the character box overlay.
         */
        private JPanel createCharacterBoxesPanel(Runnable1 tool) {
            
            JPanel gridPanel = createGridPanel(tool);
            JPanel spacingPanel = createSpacingPanel(tool);
            
            JPanel characterBoxPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            characterBoxPanel.add(gridPanel);
            characterBoxPanel.add(spacingPanel);
            
            Font borderFont = characterBoxPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            // Cyan matches the character box overlay colour, linking this section to the boxes
            // drawn on the image.
            CompoundBorder characterBoxBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.CYAN), 
                    Localizer.getString("OCR_CHARACTER_BOX_SECTION_TITLE"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black),
                    new EmptyBorder(-7, -7, 0, -7));
            characterBoxPanel.setBorder(characterBoxBorder);
           return characterBoxPanel;
        }           
    
        /**
         * Builds the threshold type row: label and combo on the left, with an empty placeholder
         * beside them.
         */
        private JPanel createUpperROIPanel(Runnable1 tool){
            JLabel thresholdTypeLabel = new JLabel(Localizer.getString("Type") + ":");
            if (!ToolSetupSupport.useSystemFont())
                thresholdTypeLabel.setFont(BaseSetupPanel.PLAIN_FONT);            
            thresholdTypeLabel.setToolTipText(Localizer.getString("OCR_Threshold_Type_Tooltip"));       

            // The combo is bound to the "Threshold Type" port through toolInstance_, the setup's
            // current tool.
            thresholdTypesCombo_ = new OCRThresholdComboBox(toolInstance_, "Threshold Type");
            if (!ToolSetupSupport.useSystemFont())
                thresholdTypesCombo_.setPreferredSize(new Dimension(215,18));

            if (!ToolSetupSupport.useSystemFont())
                thresholdTypesCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            // The listener writes the new type, runs the tool and reshapes the threshold controls.
            // Changes made by refresh are skipped, so reloading a value does not write it back.
            thresholdTypesCombo_.addActionListener(new ActionListener () {
                 public void actionPerformed(ActionEvent e) {                     
                     try {
                         // inRefresh is true while the combo is being filled from the port.
                         if (!thresholdTypesCombo_.inRefresh()) {                     
                             thresholdTypesCombo_.writeToDevice();
                             runTool();
                             setSensitivityUI(); // readjusts the threshold sliders and values
                         }
                     }
                     catch (Exception ex) {
                         setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                     }
                 }
            });
                    
            JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            typePanel.add(thresholdTypeLabel);
            typePanel.add(thresholdTypesCombo_); 
  
            // An empty placeholder panel that holds a fixed 120 by 25 space next to the type
            // selection.
            JPanel pseudoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            if (!ToolSetupSupport.useSystemFont())
                pseudoPanel.setPreferredSize(new Dimension(120, 25)); 
            pseudoPanel.setMinimumSize(new Dimension(120, 25));            

            JPanel upperROIPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            upperROIPanel.setBorder(new EmptyBorder(-5, 0, -5, 0));
            upperROIPanel.add(typePanel);
            // The placeholder stays empty; it only sets the row's spacing.
            upperROIPanel.add(pseudoPanel); // placeholder compartment beside the type selection
           
            return upperROIPanel;
        }

          
        
        /**
         * Builds the lower row of the ROI section: the noise sensitivity slider and, beside it,
         * the fixed threshold range scroll.
         */
        private JPanel createLowerROIPanel(Runnable1 tool) {
            // The slider is bound to the "Noise Level" port.
            noiseSensitivitySlider_ = new PatchableSensitivitySlider(tool, "Noise Level");
            // Non-reversed values put the lowest noise level, labelled "More", at the left end.
            noiseSensitivitySlider_.setReverseValues(false); //  This puts more at the left...
            if (!ToolSetupSupport.useSystemFont())
                noiseSensitivitySlider_.setPreferredSize(new Dimension(190,50));
            if (!ToolSetupSupport.useSystemFont())
                noiseSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            noiseSensitivitySlider_.setMajorTickSpacing(1);
            noiseSensitivitySlider_.setPaintLabels(true);
            noiseSensitivitySlider_.setPaintTicks(true);

            // On each settled change the slider writes its level, runs the tool and refreshes the
            // overlays.
            noiseSensitivitySlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        // Writes happen only after a drag ends and outside refresh, so one drag
                        // yields one device write and one run.
                        if (!noiseSensitivitySlider_.getValueIsAdjusting() && !noiseSensitivitySlider_.inRefresh() ) {  // ignore intermediate drag values
                            noiseSensitivitySlider_.writeToDevice();
                            runTool();

                            setupPanel_.imagePanel_.updateROIs();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });
            
            
            // The label table maps slider positions to labels.
            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
            JLabel more = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont())
                more.setFont(BaseSetupPanel.PLAIN_FONT);
            JLabel less = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont())
                less.setFont(BaseSetupPanel.PLAIN_FONT);
            // Only positions 0 and 3 carry visible text; 1 and 2 get blank labels so their ticks
            // show without words.
            labelTable.put(new Integer(NO_NOISE_LEVEL), more);
            labelTable.put(new Integer(LOW_NOISE_LEVEL), new JLabel(""));
            labelTable.put(new Integer(MED_NOISE_LEVEL), new JLabel(""));
            labelTable.put(new Integer(HIGH_NOISE_LEVEL), less);
            
            noiseSensitivitySlider_.setLabelTable(labelTable);
            // Snapping with a tick spacing of 1 keeps the slider on whole levels.
            noiseSensitivitySlider_.setSnapToTicks(true);


            JPanel sensitivityPanel = new JPanel();             
            sensitivityPanel.setLayout(new BorderLayout());
            // With the system font the field is still null at this point, and a titled border
            // given a null font falls back to its default font.
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Noise_Sensitivity"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.black),
                    new EmptyBorder(0, 0, 0, 0));
                    // The border and tooltip are set on the wrapper panel, not on the slider.
                    sensitivityPanel.setBorder(sensBorder);
                    sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));

            sensitivityPanel.add(noiseSensitivitySlider_, BorderLayout.CENTER);

            // the threshold bar - classes can be found in common group 
            primThresholdRangeScroll_ = new RangeScrollBar();
            // The precision is set before fonts and listeners are attached to the scroll.
            primThresholdRangeScroll_.setPrecision(1);          
            if (!ToolSetupSupport.useSystemFont()) {
                primThresholdRangeScroll_.setFont(BaseSetupPanel.PLAIN_FONT);
                primThresholdRangeScroll_.setPreferredSize(new Dimension(195, 50));
                primThresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
            }

            primThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            primThresholdRangeScroll_.setTrackBackground(Color.WHITE);

            // Every adjustment writes the level and runs the tool; only events during construction
            // are skipped.
            primThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    // This guard is what stops the constructor's own setup of the scroll from
                    // writing to the device.
                    if (!initializing_) {
                        setPrimaryThresholdPercent();
                    }
                }
            });  
             
            // This panel is what setSensitivityUI shows or hides for the fixed threshold types.
            primThresholdPanel_ = new JPanel();
            primThresholdPanel_.setLayout(new BorderLayout());
            // borderPlainFont_ is reset here, after the noise section border has already taken the
            // earlier value.
            borderPlainFont_ = primThresholdPanel_.getFont(); // use common font.
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            // A plain etched titled border, with no compound padding, unlike the section borders.
            primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.black));
            primThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Percent_Tooltip"));

            primThresholdPanel_.add(primThresholdRangeScroll_);

            // The lower row is kept in a field as well as returned.
            lowerROIPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            lowerROIPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
            lowerROIPanel_.add(sensitivityPanel);
            lowerROIPanel_.add(primThresholdPanel_);
                    
            return lowerROIPanel_;                 
        }
         

        /**
         * Builds a grid with the Minimum, Maximum and Actual headers in row 0. Row 1 holds the
         * width fields, the selected box width and the variable width checkbox. Row 2 holds the
         * height fields and the selected box height. Each text field writes its port and runs the
         * tool.
         */
        private JPanel createGridPanel(Runnable1 tool) {

            
            // character width
            JLabel widthLabel = new JLabel(Localizer.getString("Width") + ":");
            if (!ToolSetupSupport.useSystemFont())
                widthLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // character height
            JLabel heightLabel = new JLabel(Localizer.getString("Height") + ":");
            if (!ToolSetupSupport.useSystemFont())
                heightLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // column labels for the range fields
            JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
            if (!ToolSetupSupport.useSystemFont())
                minLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            JLabel maxLabel = new JLabel(Localizer.getString("Maximum"));
            if (!ToolSetupSupport.useSystemFont())
                maxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            if (!ToolSetupSupport.useSystemFont())
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // The width pair is bound to the "Min/Max Character Width" port; its start and end
            // fields are placed separately in the grid.
            characterWidth_ = new PatchableRealRangeFields(tool, "Min/Max Character Width");
            characterWidth_.setHorizontalAlignment(SwingConstants.RIGHT);
            characterWidth_.getStartTextField().setToolTipText(Localizer.getString("OCR_Setup_Min_Width_Tooltip"));
            characterWidth_.getEndTextField().setToolTipText(Localizer.getString("OCR_Setup_Max_Width_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                characterWidth_.setPreferredSize(new Dimension(60,18));
            else
                characterWidth_.setPreferredSize(new Dimension(60,characterWidth_.getPreferedSize().height));
            if (!ToolSetupSupport.useSystemFont())
                characterWidth_.setFont(BaseSetupPanel.PLAIN_FONT);
            // Pressing Enter in either width field writes the pair and runs the tool.
            characterWidth_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {  
                    if (!initializing_) {
                        try {
                            if (!initializing_) {
                                characterWidth_.writeToDevice();
                                runTool();
                            }
                        }
                        catch (Exception ex) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                        }
                    }
                }
            });
            
            // Losing focus also writes and runs, so a value typed and tabbed away from still
            // reaches the device.
            characterWidth_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    try {
                        if (!initializing_) {
                            characterWidth_.writeToDevice();
                            runTool();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });

            // The checkbox is bound to "Enable Variable Max Character Width" and sits in column 4
            // of the width row.
            useVariableCharacterWidthCheckBox_ = new PatchableCheckBox(Localizer.getString("OCR_Setup_Enable_Variabe_Max_Character_Width"), tool,
                    "Enable Variable Max Character Width"); 
            if (!ToolSetupSupport.useSystemFont())
                useVariableCharacterWidthCheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);
            useVariableCharacterWidthCheckBox_.setToolTipText(Localizer.getString("OCR_Setup_Enable_Variabe_Max_Character_Width_Tooltip"));      
            // Toggling the checkbox writes its state and runs the tool.
            useVariableCharacterWidthCheckBox_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // This control is guarded by inRefresh rather than initializing_, so refreshes
                    // from the port are not written back.
                    if (!useVariableCharacterWidthCheckBox_.inRefresh()) {              
                        try {
                            useVariableCharacterWidthCheckBox_.writeToDevice();
                            runTool();
                        }
                        catch (Exception ex) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                        }                        
                    }
                }            
            });

            // The height pair follows the width pair: it is bound to "Min/Max Character Height"
            // and writes on Enter and on focus loss.
            characterHeight_ = new PatchableRealRangeFields(tool, "Min/Max Character Height");
            characterHeight_.setHorizontalAlignment(SwingConstants.RIGHT);
            characterHeight_.getStartTextField().setToolTipText(Localizer.getString("OCR_Setup_Min_Height_Tooltip"));
            characterHeight_.getEndTextField().setToolTipText(Localizer.getString("OCR_Setup_Max_Height_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                characterHeight_.setPreferredSize(new Dimension(60,18));
            else
                characterHeight_.setPreferredSize(new Dimension(60,characterHeight_.getPreferedSize().height));

            if (!ToolSetupSupport.useSystemFont())            
                characterHeight_.setFont(BaseSetupPanel.PLAIN_FONT);
            characterHeight_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {    
                    if (!initializing_) {
                        try {
                            if (!initializing_) {
                                characterHeight_.writeToDevice();
                                runTool();
                            }
                        }
                        catch (Exception ex) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                        }
                    }
                }
            });

            // As with width, focus loss writes the height pair and runs the tool.
            characterHeight_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    try {
                        if (!initializing_) {
                            characterHeight_.writeToDevice();
                            runTool();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });
              
            // labels showing the size of the selected character box
            characterBoxSizeLabels_ = new OCRCharacterBoxSizeLabels(setupPanel_, tool);

            // The size labels created just above use this card's setupPanel_, which the
            // constructor assigns before calling createPanels.
            JLabel selectedcharacterWidth = characterBoxSizeLabels_.getWidthLabel();
            if (!ToolSetupSupport.useSystemFont())
                selectedcharacterWidth.setFont(BaseSetupPanel.PLAIN_FONT);
            JLabel selectedcharacterHeight = characterBoxSizeLabels_.getHeightLabel();
            if (!ToolSetupSupport.useSystemFont())
                selectedcharacterHeight.setFont(BaseSetupPanel.PLAIN_FONT);
          
            // The grid uses fixed 10 pixel side insets and no weights, so columns take their
            // preferred widths.
            JPanel characterGrid = new JPanel();
            characterGrid.setLayout(new GridBagLayout());
            characterGrid.add(minLabel, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            
            characterGrid.add(widthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(characterWidth_.getStartTextField(), new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(characterWidth_.getEndTextField(), new GridBagConstraints(2, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(selectedcharacterWidth, new GridBagConstraints(3, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            // The checkbox has no header cell; it sits at the end of the width row only.
            characterGrid.add(useVariableCharacterWidthCheckBox_, new GridBagConstraints(4, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0)); 
           
            characterGrid.add(heightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(characterHeight_.getStartTextField(), new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(characterHeight_.getEndTextField(), new GridBagConstraints(2, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            characterGrid.add(selectedcharacterHeight, new GridBagConstraints(3, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

            // The negative border trims the wrapper's padding around the grid.
            JPanel gridPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
           gridPanel.setBorder(new EmptyBorder(-5, -10, -5, -10));
            gridPanel.add(characterGrid);
            
            return gridPanel;          
        }
        
          
        /**
         * Builds the two spacing fields in a two-row grid. Each writes its port and runs the tool
         * on Enter and on focus loss.
         */
        private JPanel createSpacingPanel(Runnable1 tool) {
             JLabel minSpaceBetweenCharsLabel = new JLabel(Localizer.getString("OCR_Setup_Minimum_Space_Between_Characters") + ":");
             if (!ToolSetupSupport.useSystemFont())
                minSpaceBetweenCharsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
             // Bound to the "Minimum Spacing Between Characters" port.
             minSpaceBetweenCharsText_ = new PatchableRealTextField(tool, "Minimum Spacing Between Characters");
             minSpaceBetweenCharsText_.setToolTipText(Localizer.getString("OCR_Setup_Minimum_Space_Between_Characters_Tooltip"));
             minSpaceBetweenCharsText_.setHorizontalAlignment(SwingConstants.RIGHT);
             if (!ToolSetupSupport.useSystemFont())
                minSpaceBetweenCharsText_.setPreferredSize(new Dimension(60,18));
             else
                 minSpaceBetweenCharsText_.setPreferredSize(
                    new Dimension(60, minSpaceBetweenCharsText_.getPreferredSize().height));
            
             if (!ToolSetupSupport.useSystemFont())     
                minSpaceBetweenCharsText_.setFont(BaseSetupPanel.PLAIN_FONT);
             // Enter writes the minimum spacing and runs the tool.
             minSpaceBetweenCharsText_.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {    
                     if (!initializing_) {                    
                         try {
                             if (!initializing_) {
                                 minSpaceBetweenCharsText_.writeToDevice();
                                 runTool();
                             }
                         }
                         catch (Exception ex) {
                             setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                         }
                     }
                }
             });
             
            // Focus loss writes and runs as well, matching the other numeric fields.
            minSpaceBetweenCharsText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {    
                }

                public void focusLost(FocusEvent e) {
                    try {
                        if (!initializing_) {
                            minSpaceBetweenCharsText_.writeToDevice();
                            runTool();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });
            
            JLabel maxSpaceWithinCharsLabel = new JLabel(Localizer.getString("OCR_Setup_Maximum_Space_Within_Characters") + ":");
            if (!ToolSetupSupport.useSystemFont())
                maxSpaceWithinCharsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            // Bound to the "Maximum Vertical Spacing Within Characters" port.
            maxSpacingWithinCharText_ = new PatchableRealTextField(tool, "Maximum Vertical Spacing Within Characters");
            maxSpacingWithinCharText_.setToolTipText(Localizer.getString("OCR_Setup_Maximum_Space_Within_Characters_Tooltip"));
            maxSpacingWithinCharText_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
                maxSpacingWithinCharText_.setPreferredSize(new Dimension(60,18));
            else
                maxSpacingWithinCharText_.setPreferredSize(
                    new Dimension(60, maxSpacingWithinCharText_.getPreferredSize().height));
            if (!ToolSetupSupport.useSystemFont())
                maxSpacingWithinCharText_.setFont(BaseSetupPanel.PLAIN_FONT);        
            maxSpacingWithinCharText_.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {  
                     if (!initializing_) {
                         try {
                             if (!initializing_) {
                                 maxSpacingWithinCharText_.writeToDevice();
                                 runTool();
                             }
                         }
                         catch (Exception ex) {
                             setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                         }                         
                     }                 
                }
            });
 
            maxSpacingWithinCharText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {  
                }

                public void focusLost(FocusEvent e) {
                    try {
                        if (!initializing_) {
                            maxSpacingWithinCharText_.writeToDevice();
                            runTool();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });
 
           // The outer flow panel left-aligns the grid and trims its padding with a negative
           // border.
           JPanel spacingOuterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
           spacingOuterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

           JPanel spacingPanel = new JPanel();
            spacingOuterPanel.add(spacingPanel);
            spacingPanel.setLayout(new GridBagLayout());
            // Labels sit in column 0 and fields in column 1, both anchored west.
            spacingPanel.add(minSpaceBetweenCharsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
            spacingPanel.add(minSpaceBetweenCharsText_, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));  
                // next row
            spacingPanel.add(maxSpaceWithinCharsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
            spacingPanel.add(maxSpacingWithinCharText_, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            return spacingOuterPanel;
        }
        
        
        /**
         * Shows the width and height of the character box last selected on the image. It listens
         * to the box list's notifier only while enabled, and clears the labels when nothing is
         * selected.
         */
        private class OCRCharacterBoxSizeLabels implements NotificationListener  {
            private BaseSetupPanel setupPanel_;
            private Runnable1 toolInstance_;
            
            /**
             * Set only by constructCharacterBoxListener.
             */
            private SelectedEventListener characterBoxSelectionListener_ = null;
            /**
             * Records whether this object is registered on the box list's notifier, so enabling
             * twice does not add it twice and disabling twice does not remove it twice.
             */
            boolean characterBoxSelectionListenerEnabled_ = false;  // used to indicate where the label's are enabled
            /**
             * The number format passed to ConsoleUtils for both size labels.
             */
            private String characterBoxSizeMatchPattern_ = "###0.##"; // use this if you have numbers are large as 9999 and want them to line up.
            

            JLabel characterBoxWidth_;
            JLabel characterBoxHeight_;

            /**
             * The labels start empty and are placed in the grid by the enclosing card.
             */
            public OCRCharacterBoxSizeLabels(BaseSetupPanel setupPanel, Runnable1 toolInstance) {
                setupPanel_ = setupPanel;
                toolInstance_ = toolInstance;

                characterBoxWidth_ = new JLabel(); 
                characterBoxHeight_ = new JLabel();
            }

            /**
             * Enabling makes the box list selectable with single selection and registers this
             * object once. Disabling reverses both. In either case the labels are cleared, unless
             * the port ROI or its list is missing, in which case nothing changes.
             */
            public void enableCharacterBoxSelectionListener(boolean enable) {
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Character Boxes");
                if (portROI != null) {
                    RectangleListROI ROIList = (RectangleListROI) portROI.getROI();
                    if (ROIList != null) {
                        if (enable) {
                            ROIList.setSelectable(true);
                            ROIList.setSingleSelection(true);
                             // The flag stops a second registration when the card is entered again
                             // without exiting.
                             if (!characterBoxSelectionListenerEnabled_) {
                                 ROIList.getNotifier().addListener(this);
                                 characterBoxSelectionListenerEnabled_ = true;
                             }
                        }
                        else {
                            ROIList.setSingleSelection(false);
                            ROIList.setSelectable(false);                            
                            if (characterBoxSelectionListenerEnabled_) {
                                ROIList.getNotifier().removeListener(this);
                                characterBoxSelectionListenerEnabled_ = false;
                            }
                        }
                        // The labels are cleared on both enable and disable, so stale sizes are
                        // not shown after a card switch.
                        clear();                        
                    }                        
                } 
            }

            /**
             * Blanks both size labels; runTool calls this before each run.
             */
            public void clear() {                   
                characterBoxWidth_.setText("");
                characterBoxHeight_.setText("");
            } 

            /**
             * Only the stored tool is replaced; the registration on the box list is unchanged.
             */
            public void setToolInstance(Runnable1 toolInstance) {
                toolInstance_ = toolInstance;
            }
            
            public JLabel getHeightLabel() {
                return characterBoxHeight_;
            }
            
            public JLabel getWidthLabel() {
                return characterBoxWidth_;
            }
            
            /**
             * Builds a selection listener that shows the first rectangle from getRectangleROIs(1)
             * and then deselects it; it is only stored in the field here.
             */
            private void constructCharacterBoxListener() {
                 characterBoxSelectionListener_ = new SelectedEventListener() {
                    public void selected(SelectedEvent e) {
                        try {
                            RectangleListROI roiList = (RectangleListROI) e.getSource();
                            RectangleROI[] rects = roiList.getRectangleROIs(1);
                            if (rects.length != 0) {
                                RectangleROI selectedROI = rects[0];
                                double width = selectedROI.getWidth();
                                double height = selectedROI.getHeight();

                                characterBoxWidth_.setText(ConsoleUtils.getInstance().formatDecimalToText(width, characterBoxSizeMatchPattern_));
                                characterBoxHeight_.setText(ConsoleUtils.getInstance().formatDecimalToText(height, characterBoxSizeMatchPattern_)); 

                                // Deselecting keeps the box from staying highlighted after its
                                // size has been read.
                                selectedROI.setSelected(false); // could stay highlighted.           
                                setupPanel_.imagePanel_.repaint();
                            }
                        }
                        catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }               
                };            
            }
            
            /**
             * Handles only notification type 19: shows the size of the last selected box, or
             * clears the labels when there is none.
             */
            public void notification(NotificationEvent event) {
                int id = event.getType();
                switch (id) {
                    case 19: // last selected index changed
                        // The event data is the list ROI that raised the notification.
                        ListROI listROI = (ListROI) event.getData();
                        listROI.getIndexLastSelected();
                        // A null result means no box is selected, which clears the labels.
                        RectangleROI rectROI = (RectangleROI)listROI.getLastSelectedROI();
                        if (rectROI != null) {
                            double width = rectROI.getWidth();
                            double height = rectROI.getHeight();
                           
                            characterBoxWidth_.setText(ConsoleUtils.getInstance().formatDecimalToText(width, characterBoxSizeMatchPattern_));
                            characterBoxHeight_.setText(ConsoleUtils.getInstance().formatDecimalToText(height, characterBoxSizeMatchPattern_)); 
         
                            setupPanel_.imagePanel_.repaint();
                         
                        }
                        else {
                            clear();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        
        /**
         * Threshold type combo bound to a port. The two fixed-threshold types are recognised by
         * selected indices 4 (dark characters) and 5 (bright characters), so the combo's item
         * order must keep those positions.
         */
        private class OCRThresholdComboBox extends PatchableAutoComboBox {                 
            /**
             * These index values are read by getPrimaryThresholdPercent and
             * setPrimaryThresholdPercent to choose which end of the range is used.
             */
            private int FixedThresholdDarkCharacters = 4;
            private int FixedThresholdBrightCharacters = 5;
          
            OCRThresholdComboBox(Runnable1 tool, String port) {
                super(tool, port);
            }
                          
            /**
             * True only for index 4 or 5; every other selection hides the fixed threshold panel.
             */
            Boolean isThresholdTypeFixed() {
                return ((this.getSelectedIndex() == FixedThresholdDarkCharacters) || (this.getSelectedIndex() == FixedThresholdBrightCharacters));                            
            }
        }
        
        /**
         * Saves the tool's train string and writes a blank in its place, then writes the saved
         * value back on restore. A null saved value means nothing is held.
         */
        private class TrainStringCache {
            String trainString_;
            Runnable1 tool_;
            
            TrainStringCache(Runnable1 tool) {
                tool_ = tool;
                trainString_ = null;
            }
                
            /**
             * Reads the current value before blanking it. Each call must be followed by restore,
             * because a second cache would save the blank.
             */
            public void cache() {
                // The value is read from the vision device's data for the actual tool, not through
                // the port used for writing.
                trainString_ = readTrainString(tool_); // cache the train string
                // The blank goes through writeTrainString, which skips the write when the port
                // already holds an empty string.
                writeTrainString(tool_, ""); // zero the train string
            }
            
            public void setToolInstance(Runnable1 toolInstance) {
                 tool_ = toolInstance;
            }
            
            /**
             * Writes the saved string back only if one is held, then drops it, so a second restore
             * writes nothing.
             */
            public void restore() {
                if (trainString_ != null) {
                    writeTrainString(tool_, trainString_);
                    // Clearing after the write marks the cache as empty for the next cache and
                    // restore pair.
                    trainString_ = null;
                }
            }
            /**
             * Fetches the string directly from the vision device as string data for the actual
             * tool.
             */
            private String readTrainString(Runnable1 tool) {
               WTString wtString = new WTString("");
               Tool actualTool = tool.getVdcommActualTool();
               VisionDevice1 visionDevice = tool.getVisionDevice();
               // The cast expects the device to return a WTString for this name and type.
               wtString = (WTString) visionDevice.getBaseData(actualTool, "Train String", DataType.kString);
               return wtString.getStr();
            }

            /**
             * Writes the train string only when it is not null and differs from the port's current
             * value, so an unchanged value causes no setValue. Errors are shown as messages.
             */
            private void writeTrainString(Runnable1 tool, String trainString) {
                try {   
                    if (trainString != null) {
                        PropertyReference propRef = tool.getProperty(OCR_TRAINSTRING_PORTNAME);
                        if (propRef != null) {
                            Port1 port = (Port1)propRef.getProperty();
                            // The comparison uses the port's current string, so restoring the same
                            // text that is already there does nothing.
                            if (!((VTString)port.getValue()).get().equals(trainString)) { 
                                WTString wtString = new WTString(trainString);
                                VTString vtString = new VTString(wtString);
                                port.setValue(vtString);           
                            }
                        }
                    }                
                }
                catch(Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());            
                }               
            }

        }           
    }
 
    /**
     * Pass/fail card: shows whether the read succeeded and the string read, edits the tolerances
     * and the verify string, and shows the match score of a selected character box. Moving or
     * resizing the region reruns the tool while the card is shown.
     */
    public class OCRPassFailPanel extends JPanel implements iToolSetupCard, NotificationListener {     
        /**
         * True only during construction; it guards the Enter handlers of the tolerance fields.
         */
        boolean initializing_;
        
        private Runnable1 tool_;
        private OCRSetupPanel setupPanel_;
        
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        /**
         * Records whether this card is registered on the region of interest's notifier.
         */
        private boolean roiMoveListenerEnabled_ = false;

        PassFailLabel passFailStatus_;
        VPMStringLabel outputString;

        PatchableRealTextField minMatchScore_;
        OCRCharacterScoreLabel ocrCharacterScoreLabel_;
        PatchableRealTextField maxPercentSizeChange_;
        PatchableStringTextField verifyString_;
               
        /**
         * The tolerance fields' Enter handlers are blocked by initializing_ while createPanels
         * runs.
         */
        public OCRPassFailPanel(Runnable1 tool, OCRSetupPanel setupPanel) {  
            initializing_ = true;
            setupPanel_ = setupPanel;

            createPanels(tool);
            initializing_ = false;
        }

        /**
         * Loads the editable inputs and then the last results, without running the tool.
         */
        public void enterPanel() {
            readToolInputs();
            readToolOutputs(); // read the pass fail values, results, etc.
        }

        public void exitPanel() {
         }

        /**
         * Trains a fresh tool once, with the same single retry after an off-image ROI as the other
         * cards. Then it hides the port overlays, runs the tool, shows the results with pass/fail
         * colours, and switches on box selection and ROI tracking.
         */
        public void enterCardPanel() {
            if (trainNewTool_) { // train the font for the first time through
                try {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    ((TrainableTool1)toolInstance_).train();
                    trainNewTool_ = false;
                } catch (Exception ex) {
                    // try zapping roi and training again...
                    if (setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this, true)) {
                        try {
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);                  
                            ((TrainableTool1)toolInstance_).train();
                            trainNewTool_ = false;
                        } catch (Exception e) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this, true);
                        }
                    }
                }
            }
            
            // A failed run is routed to the off-image check, and the outputs are still read
            // afterwards.
            try { 
                BaseImagePanel.PortROI portROI = null;           
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }

                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                // The run here is not conditioned on trainNewTool_, unlike the ROI card.
                toolInstance_.run();
            }
            catch(Exception e) {
                setupPanel_.checkForROIOffImage(e, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
            }
            // Reads the status and output string of the run just made.
            readToolOutputs();
            // Colours are switched before updateROIs, so that call reads the per-box success list.
            setupPanel_.setROIPassFailState(true);
            setupPanel_.updateROIs(true, false);
            
            // Lets the user click a box to see its match score.
            ocrCharacterScoreLabel_.enableCharacterBoxSelectionListener(true);
            // Registers for the region's move and resize notifications.
            this.enableROIMoveSelectionListener(true);

       }

        /**
         * Listeners are removed in the reverse order they were added.
         */
        public void exitCardPanel() {
            this.enableROIMoveSelectionListener(false);
            ocrCharacterScoreLabel_.enableCharacterBoxSelectionListener(false);
        }

        public void imageChanged() {
        }
        
        /**
         * Redraws the overlays and reads the new results first, then checks that the region still
         * fits the new image.
         */
        public void imageChanged(int toolExecutionState) {
            setupPanel_.updateROIs(true, false);
            readToolOutputs();            
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI(OCR_ROI_PORT_NAME);
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
                    setupPanel_.roiOffImage(OCR_ROI_PORT_NAME, OCRSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }            
        }
        
        /**
         * Rebinds the status labels and the tolerance and verify fields to the new tool.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            passFailStatus_.setToolInstance(toolInstance);
            outputString.setToolInstance(toolInstance);
            
            minMatchScore_.setToolInstance(toolInstance);
            ocrCharacterScoreLabel_.setToolInstance(toolInstance);
            maxPercentSizeChange_.setToolInstance(toolInstance);
            verifyString_.setToolInstance(toolInstance);
        }
        
        /**
         * Each move or resize of the region runs the tool and refreshes the results.
         */
        public void notification(NotificationEvent event) {
            int id = event.getType();
            switch (id) {
                // Types 6 and 7 share one handler.
                case 6: // roi handles changed
                case 7: // roi translation changed
                    try {
                        runAndUpdate();  
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }                
                    break;
                default:
                    break;
            }        
        }

        /**
         * The tolerance and verify fields are reloaded in order; the first failure stops the rest.
         */
        private void readToolInputs() {
            try {
                minMatchScore_.refresh();  
                maxPercentSizeChange_.refresh();
                verifyString_.refresh();

            }
            catch (Exception e) {
                setupPanel_.checkForROIOffImage(e, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
            }
        }
        
        /**
         * The score label is cleared along with the refresh, because the selected box may no
         * longer match the new results.
         */
        private void readToolOutputs() {
            try {
                passFailStatus_.refresh();
                outputString.refresh();
                ocrCharacterScoreLabel_.clear();

            }
            catch(Exception e) {
                setupPanel_.checkForROIOffImage(e, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);           
            }
        }

        /**
         * Runs the tool and shows the results: clears the selected score, hides the watermark,
         * runs, reloads the status labels, then redraws the overlays with the success colours.
         */
        private void runAndUpdate() {
            // Cleared before the run because the box index behind the shown score may point at a
            // different character afterwards.
            ocrCharacterScoreLabel_.clear();
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            toolInstance_.run();
            readToolOutputs();
            setupPanel_.updateROIs(true, false);            
        }

       /**
        * Adds or removes this card as a listener on the region of interest's notifier, once each
        * way. It does nothing when the region is not present.
        */
       public void enableROIMoveSelectionListener(boolean enable) {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(OCR_ROI_PORT_NAME);
            if (portROI != null) {
                RectangleROI roiRect = (RectangleROI)portROI.getROI();
                if (roiRect != null) {
                    if (enable) {
                        // The flag prevents a second registration, which would run the tool twice
                        // per move.
                        if (!roiMoveListenerEnabled_) {
                            roiRect.getNotifier().addListener(this); 
                            roiMoveListenerEnabled_ = true;
                        }                            
                    }
                    else {
                        if (roiMoveListenerEnabled_) {
                            roiRect.getNotifier().removeListener(this); 
                            roiMoveListenerEnabled_ = false;
                       }
                    }
                }
            }            
        }

        /**
         * Sections are stacked top to bottom: status, tolerances, then the verify string.
         */
        private void createPanels(Runnable1 tool) {
            JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
            JPanel tolerancePanel = createTolerancePanel(tool);
            JPanel filtersPanel = createVerifyPanel(tool);
                
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((VerticalFlowLayout)outerSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            // Negative empty borders pull the sections closer than their default padding.
            outerSection.setBorder(new EmptyBorder(-5, -5, -5, -7));
            outerSection.add(passFailStatusPanel);
            outerSection.add(tolerancePanel);
            outerSection.add(filtersPanel);
            add(outerSection);

            setBorder(new EmptyBorder(-5, -2, -5, 0));            
            ((FlowLayout)this.getLayout()).setAlignment(FlowLayout.LEFT);             
        }
        
        /**
         * Status section: "Successful Read" beside its title in row 0 and "Output String" beside
         * its title in row 3.
         */
        private JPanel createPassFailStatusPanel(Runnable1 tool) {
            JLabel passFailLabel= new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) 
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            // Both value labels are bound to output ports and refreshed by readToolOutputs.
            passFailStatus_ = new PassFailLabel(tool, "Successful Read");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT); 

            JLabel readLabel = new JLabel(Localizer.getString("OCR_Output_String_Title") + ":");
            readLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                readLabel.setFont(BaseSetupPanel.PLAIN_FONT);            
            // Shows the tool's output string.
            outputString = new VPMStringLabel(tool, "Output String");
            outputString.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                outputString.setFont(BaseSetupPanel.PLAIN_FONT);

            
            // The empty grid rows 1 and 2 take no height, so the gap between the two pairs comes
            // from the 5 pixel top inset on row 3.
            JPanel gridPanel = new JPanel(new GridBagLayout());  // the panel is used to center the title/value pairs in a dialog
            gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            // skip a row...
            gridPanel.add(readLabel, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            // The value column has a 5 pixel left inset to separate it from its title.
            gridPanel.add(outputString, new GridBagConstraints(1, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));
                                
            return passFailPanel;
        }
        
        /**
         * Verify string field bound to the "Verify String" port; Enter and focus loss both write
         * the value and run the tool.
         */
        private JPanel createVerifyPanel(Runnable1 tool){

            
            // Unlike the numeric fields, neither of its handlers checks initializing_.
            verifyString_ = new PatchableStringTextField(tool, "Verify String");
            verifyString_.setToolTipText(Localizer.getString("OCR_Verify_String_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                verifyString_.setFont(BaseSetupPanel.PLAIN_FONT);
            verifyString_.setPreferredSize(new Dimension(200, 18));
            // Enter writes the verify string and shows the new results.
            verifyString_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        verifyString_.writeToDevice();
                        runAndUpdate();
                    }
                    catch(Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }                    
                }
            });
            // Focus loss does the same, so leaving the field also applies an edited string.
            verifyString_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {}
                public void focusLost(FocusEvent e) {
                    try {
                        verifyString_.writeToDevice();
                        runAndUpdate();
                    }
                    catch(Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }                    
                }
            });
            
            JPanel verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            verifyPanel.add(verifyString_);
            if (!ToolSetupSupport.useSystemFont())
                verifyPanel.setPreferredSize(new Dimension(430,60));
            Font borderFont = verifyPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            verifyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Localizer.getString("Verify_String"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black));

             return verifyPanel;                 
        }

        /**
         * Tolerance grid: "Actual" header in row 0, minimum match score with the selected box's
         * score in row 1, and maximum percent size change in row 2.
         */
        private JPanel createTolerancePanel(Runnable1 tool){           
            JLabel minMatchScoreLabel = new JLabel(Localizer.getString("OCR_Minimum_Match_Score") + ":");
            minMatchScoreLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                minMatchScoreLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            // Bound to the "Minimum Match Score" port.
            minMatchScore_ = new PatchableRealTextField(tool, "Minimum Match Score");
            minMatchScore_.setToolTipText(Localizer.getString("OCR_Minimum_Match_Score_Tooltip"));
            minMatchScore_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
                minMatchScore_.setPreferredSize(new Dimension(60, 18));
            else
                minMatchScore_.setPreferredSize(
                    new Dimension(60, minMatchScore_.getPreferredSize().height));                    
            if (!ToolSetupSupport.useSystemFont())
                minMatchScore_.setFont(BaseSetupPanel.PLAIN_FONT);

            // The Enter handler is guarded by initializing_, but the focus handler below is not.
            minMatchScore_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {  
                    if (!initializing_) {
                        try {
                            minMatchScore_.writeToDevice();
                            runAndUpdate();
                        }
                        catch (Exception ex) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                        }
                    }
                }
            });
 
            // Focus loss writes and runs without the initializing_ check.
            minMatchScore_.addFocusListener(new FocusListener() {
               public void focusGained(FocusEvent e) {  
               }

               public void focusLost(FocusEvent e) {
                   try {
                       minMatchScore_.writeToDevice();
                       runAndUpdate();
                   }  
                   catch (Exception ex) {
                       setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                   }
               }})
               ;
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));              
            actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // The score label's text is filled from the "Match Scores" port when a box is
            // selected.
            ocrCharacterScoreLabel_ = new OCRCharacterScoreLabel(setupPanel_, tool);
            JLabel actualMatchScore = ocrCharacterScoreLabel_.getActualScoreLabel();
            actualMatchScore.setBackground(BaseSetupPanel.BACKGROUND_COLOR);          
            actualMatchScore.setHorizontalAlignment(SwingConstants.CENTER);
             // With a custom font the score cell is 70 pixels wide; with the system font it is
             // 120.
             if (!ToolSetupSupport.useSystemFont()) {
                actualMatchScore.setFont(BaseSetupPanel.PLAIN_FONT);
                actualMatchScore.setPreferredSize(new Dimension(70, 18));
            }
             else {
                 actualMatchScore.setPreferredSize(new Dimension(120, 18));
             }
            
            JLabel maxPercentSizeChangeLabel = new JLabel(Localizer.getString("OCR_Maximum_Percent_Size_Change") + ":");
            maxPercentSizeChangeLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                maxPercentSizeChangeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            // Bound to the "Maximum Percent Size Change" port, with the same Enter and focus
            // handling as the match score field.
            maxPercentSizeChange_ = new PatchableRealTextField(tool, "Maximum Percent Size Change");
            maxPercentSizeChange_.setToolTipText(Localizer.getString("OCR_Maximum_Percent_Size_Change_Tooltip"));
            maxPercentSizeChange_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
                maxPercentSizeChange_.setPreferredSize(new Dimension(60, 18));
            else
                 maxPercentSizeChange_.setPreferredSize(
                    new Dimension(60, maxPercentSizeChange_.getPreferredSize().height));                   
            if (!ToolSetupSupport.useSystemFont())
                maxPercentSizeChange_.setFont(BaseSetupPanel.PLAIN_FONT);     
            // As with the match score, only the Enter handler checks initializing_.
            maxPercentSizeChange_.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {                
                     if (!initializing_) {  
                        try {
                             maxPercentSizeChange_.writeToDevice(); 
                             runAndUpdate();
                         }
                         catch (Exception ex) {
                             setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                         }  
                        
                     }
                }
            });
            
            
            // Focus loss writes and runs.
            maxPercentSizeChange_.addFocusListener(new FocusListener() {
                 public void focusGained(FocusEvent e) {                 
                }

                 public void focusLost(FocusEvent e) {
                   try {
                       maxPercentSizeChange_.writeToDevice(); 
                       runAndUpdate();
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }                    
                 }
            });            

            // The grid centres the title and value pairs inside the tolerance border.
            JPanel controlsPanel = new JPanel(new GridBagLayout());  // the panel is used to center the title/value pairs in a dialog
          controlsPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
          controlsPanel. add(minMatchScoreLabel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
          controlsPanel. add(minMatchScore_, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
           controlsPanel.add(actualMatchScore, new GridBagConstraints(2, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
          controlsPanel.add(maxPercentSizeChangeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));          
          controlsPanel.add(maxPercentSizeChange_, new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));         

          JPanel tolerancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
          tolerancePanel.add(controlsPanel);
          Font borderFont = tolerancePanel.getFont(); // use common font.
          if (!ToolSetupSupport.useSystemFont())
              borderFont = BaseSetupPanel.BOLD_FONT;
          if (!ToolSetupSupport.useSystemFont()) 
             tolerancePanel.setPreferredSize(new Dimension(441,80));
          // Titled etched border with a negative inner empty border that trims the top padding.
          CompoundBorder tolBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Localizer.getString("Tolerances"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black),
                new EmptyBorder(-5, 0, 0, 3));
          tolerancePanel.setBorder(tolBorder);
          
          return tolerancePanel;  
      }

      /**
       * Shows the match score of the character box last selected on the image. The box's index in
       * the list picks the entry in the "Match Scores" port. The label is cleared when nothing is
       * selected.
       */
      public class OCRCharacterScoreLabel implements NotificationListener  {
            private BaseSetupPanel setupPanel_;
            private Runnable1 toolInstance_;
            
            /**
             * Records whether this object is registered on the box list's notifier.
             */
            boolean characterBoxSelectionListenerEnabled_ = false;  // used to indicate where the label's are enabled
            private String characterScoreMatchPattern_ = "###0.##"; // use this if you have numbers are large as 9999 and want them to line up.
        
            JLabel actualScore_;
           
            /**
             * The score label starts empty.
             */
            public OCRCharacterScoreLabel(OCRSetupPanel setupPanel, Runnable1 toolInstance) {
                setupPanel_ = setupPanel;
                toolInstance_ = toolInstance;

                actualScore_ = new JLabel(); 
            }

            /**
             * Enabling makes boxes selectable with single selection and registers this object
             * once. Disabling reverses both. The score is cleared in either case when the list
             * exists.
             */
            public void enableCharacterBoxSelectionListener(boolean enable) {
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Character Boxes");
                if (portROI != null) {
                    RectangleListROI ROIList = (RectangleListROI) portROI.getROI();
                    if (ROIList != null) {
                        if (enable) {
                            ROIList.setSelectable(true);
                            ROIList.setSingleSelection(true);
                            
                            if (!characterBoxSelectionListenerEnabled_) {
                                ROIList.getNotifier().addListener(this); 
                                characterBoxSelectionListenerEnabled_ = true;
                            }
                        }
                        else {                           
                            ROIList.setSingleSelection(false);
                            ROIList.setSelectable(false);                            

                            if (characterBoxSelectionListenerEnabled_) {
                                ROIList.getNotifier().removeListener(this);
                                characterBoxSelectionListenerEnabled_ = false;
                            }
                        }
                        // The score is cleared on every enable and disable so no old value
                        // remains.
                        clear();
                    }                        
                } 
            }

            /**
             * Blanks the score label.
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
             * Handles only notification type 19: looks up the score of the last selected box.
             */
            public void notification(NotificationEvent event) {
                int id = event.getType();
                switch (id) {
                    case 19: // last selected index changed
                        ListROI listROI = (ListROI) event.getData();
                        // An index above -1 means a box is selected.
                        int lastSelectedIndex = listROI.getIndexLastSelected();
                        // -1, meaning no selection, clears the score.
                        if (lastSelectedIndex > -1) {
                            double[] matchScores = getMatchScores();
                            // The score is shown only if the list reaches that index; for example,
                            // selecting index 3 with 3 scores leaves the label unchanged.
                            if (matchScores.length > lastSelectedIndex) {
                                double matchScore = matchScores[lastSelectedIndex];
                                actualScore_.setText(ConsoleUtils.getInstance().formatDecimalToText(matchScore, characterScoreMatchPattern_));                                
                            }
                            // The image is repainted whenever a box is selected, even if no score
                            // was found.
                            setupPanel_.imagePanel_.repaint();
                        }
                        else {
                            clear();
                        }
                        break;
                    default:
                        break;
                }
            }
            
            /**
             * Returns the list held in "Match Scores", or null when the port is missing or its
             * value cannot be read.
             */
            private double[] getMatchScores() {              
                double[] matchScores = null;               
                // Looked up by name on the current tool each time, so rebinding the tool takes
                // effect on the next selection.
                PropertyReference propRef = toolInstance_.getProperty("Match Scores");
                if (propRef != null) {
                    try {
                        Port1 port = (Port1)propRef.getProperty();

                        VTRealList vtMatchScores = (VTRealList)port.getValue();
                        WTRealList wtMatchScores = (WTRealList)vtMatchScores.getAsWTBase();
                        matchScores = wtMatchScores.getList();
                    } catch (NotGettableException ex) {
                        // Only the not-gettable case is logged; matchScores stays null then.
                        java.util.logging.Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }  
                return matchScores;
            }
        }
    }

    /**
     * Train card: font library, train string, train mode and Train button. In train-by-index mode,
     * the boxes selected on the image are written as the train index list. Training and running
     * happen only when the button is pressed or on the first entry for a new tool.
     */
    public class OCRTrainPanel extends JPanel implements iToolSetupCard, NotificationListener {
        Runnable1 tool_;
        private PatchableFontLibraryPanel fontLibrary_;
        private PatchableStringTextField trainString_;
        private OCRTrainModeComboBox trainModeCombo_;
        private JButton trainButton_;
        private OCRSetupPanel setupPanel_;
        /**
         * Set true during construction to block the train string handlers.
         */
        private Boolean initializing_ = false;
        /**
         * Records whether this card is registered on the box list's notifier for index selection.
         */
        private boolean trainmodeSectionListenerEnabled_ = false;
        /**
         * The value getIndexLastSelected returns when no box is selected.
         */
        private static final int NoROISelected = -1;

        /**
         * The tool is stored before createPanels runs, since the controls are built against it.
         */
        OCRTrainPanel(Runnable1 tool, SetupNotifier setupNotifier, OCRSetupPanel setupPanel) {
            initializing_ = true;
            tool_ = tool;
            setupPanel_ = setupPanel;
            createPanels(tool, setupNotifier);
            initializing_ = false;
        }

        public void enterPanel() {
        }

        public void exitPanel() {
        }

        /**
         * Trains a fresh tool once, with one retry after an off-image ROI. Then it hides the port
         * overlays, turns on the font library listeners, uses uniform box colours, reloads the
         * controls and checks that the region fits the image.
         */
        public void enterCardPanel() {
            if (trainNewTool_) { // train the font for the first time through
                try {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    ((TrainableTool1)toolInstance_).train();
                    trainNewTool_ = false;
                } catch (Exception ex) {
                    // try zapping roi and training again...
                    if (setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this, true)) {
                        try {
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            ((TrainableTool1)toolInstance_).train();
                            trainNewTool_ = false;
                        } catch (Exception e) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this, true);
                        }
                    }
                }
            }

            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // The font library's listeners stay on until exitCardPanel.
            fontLibrary_.enableListeners(true);
            // Uniform colours are set before updateROIs, so the success list port is not read on
            // this card.
            setupPanel_.setROIPassFailState(false);
            setupPanel_.updateROIs(true, false);
            // Reloading the train mode also decides whether index selection is switched on.
            readToolInputs();

            // Region extents are checked last, after the overlays and controls are set.
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI(OCR_ROI_PORT_NAME);
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
                    setupPanel_.roiOffImage(OCR_ROI_PORT_NAME, OCRSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Switches off index selection and the font library listeners, and ends any linking that
         * is still in progress.
         */
        public void exitCardPanel() {
            enableTrainModeSelectionListener(false);
            fontLibrary_.enableListeners(false);
            // Linking is ended only if it is active.
            if (fontLibrary_.getLinkPanel().isLinking()) {
                fontLibrary_.getLinkPanel().quitLinking();
            }
        }

        // the train controls are unavailable while the font library is linked
        private void setLinkingEnabledState(boolean linking) {
            // Called with true when the font library port is patched and with false when it is
            // unpatched.
            trainString_.setEnabled(!linking);
            trainModeCombo_.setEnabled(!linking);
            trainButton_.setEnabled(!linking);
        }

        /**
         * Rebinds the train string, mode combo and font library; the Train button acts through the
         * setup's toolInstance_.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            trainString_.setToolInstance(toolInstance);
            trainModeCombo_.setToolInstance(toolInstance);
            fontLibrary_.setToolInstance(toolInstance);
        }

        /**
         * Checks only that the region still fits the new image.
         */
        public void imageChanged(int toolExecutionState) {
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI(OCR_ROI_PORT_NAME);
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
                    setupPanel_.roiOffImage(OCR_ROI_PORT_NAME, OCRSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Handles only type 19. Each change of selection rewrites the whole train index list from
         * the boxes currently selected, or writes an empty list when none is selected.
         */
        public void notification(NotificationEvent event) {
            int id = event.getType();
            switch (id) {
                case 19: // last selected index changed
                    try {
                        ListROI listROI = (ListROI) event.getData();
                        // Any index other than -1 means at least one box is selected.
                        if (listROI.getIndexLastSelected() != NoROISelected) {
                            // collect the indices of all selected character boxes
                            BaseROI[] selectList = listROI.getROIs(0);
                            // The selected-ROI array only sets the result's length; the indices
                            // come from scanning the full list and testing isSelected.
                            BaseROI[] selectedNum = listROI.getROIs(1);
                            int[] selectedIds = new int[selectedNum.length];
                            int selectedCount = 0;
                            // For example, with five boxes where 1 and 3 are selected and the
                            // selected array has two entries, the list written is [1, 3]. More
                            // selected boxes than that array holds would throw, which ends in the
                            // error message below.
                            for (int i = 0; i < selectList.length; i++) {
                                if (selectList[i].isSelected()) {
                                    selectedIds[selectedCount] = i;
                                    selectedCount++;
                                }
                            }
                            // The whole array is written, so its length is the selected array's
                            // length.
                            writeTrainIndexList(selectedIds);
                        }
                        else {
                            // With no selection, an empty list clears the train index list.
                            writeTrainIndexList(new int[0]);
                        }
                    }
                    catch (Exception e) {
                        // Any failure, including a rejected port write, is shown as a message.
                        setupPanel_.displayErrorMessage(e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Reloads the train string, mode and font library. Index selection is switched on only
         * when train by index is the selected mode. The first failure stops the rest.
         */
        private void readToolInputs() {
            try {
                trainString_.refresh();
                trainModeCombo_.refresh();
                // Keeps the selection listener in step with the mode the tool holds.
                if (trainModeCombo_.isTrainByIndexSelected()) {
                    enableTrainModeSelectionListener(true);
                }
                else {
                    enableTrainModeSelectionListener(false);
                }
                // The font library is refreshed last.
                fontLibrary_.refresh();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Like the other box listeners, but the list allows multiple selection. Enabling registers
         * this card once and disabling removes it once. Nothing happens when the list is missing.
         */
        public void enableTrainModeSelectionListener(boolean enable) {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Character Boxes");
            if (portROI != null) {
                RectangleListROI ROIList = (RectangleListROI) portROI.getROI();
                if (ROIList != null) {
                    if (enable) {
                        ROIList.setSelectable(true);
                        // Multiple selection lets several characters be chosen for training by
                        // index.
                        ROIList.setSingleSelection(false);
                        // The flag stops this card from being registered twice on the shared list.
                        if (!trainmodeSectionListenerEnabled_) {
                            ROIList.getNotifier().addListener(this);
                            trainmodeSectionListenerEnabled_ = true;
                        }
                    }
                    else {
                        ROIList.setSingleSelection(false);
                        ROIList.setSelectable(false);
                        if (trainmodeSectionListenerEnabled_) {
                            ROIList.getNotifier().removeListener(this);
                            trainmodeSectionListenerEnabled_ = false;
                        }
                    }
                }
            }
        }

        /**
         * Writes the given indices to the "Train Index List" port; nothing is written if the port
         * is missing. Port errors reach the caller.
         */
        private void writeTrainIndexList(int[] selectedList) throws NotSettableException, ClassCastException {
            PropertyReference propRef = toolInstance_.getProperty(OCR_TRAININDEXLIST_PORTNAME);
            // A missing port is skipped without an error.
            if (propRef != null) {
                Port1 port = (Port1)propRef.getProperty();
                WTIntegerList wtIntList = new WTIntegerList(selectedList);
                VTIntegerList vtIntList = new VTIntegerList(wtIntList);
                port.setValue(vtIntList);
            }
        }

        /**
         * The font library is stacked above the train controls.
         */
        private void createPanels(Runnable1 tool, SetupNotifier setupNotifier) {
            JPanel fontPanel = createFontPanel(tool, setupNotifier);
            JPanel trainPanel = createTrainPanel(tool, setupNotifier);

            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            setBorder(new EmptyBorder(-5, -2, -5, 6));
            add(fontPanel);
            add(trainPanel);

            // Starts hidden until the card panel selects it.
            setVisible(false);
        }

        /**
         * The font library panel is the whole font section.
         */
        private JPanel createFontPanel(Runnable1 tool, SetupNotifier setupNotifier) {
            // It is bound to the font library port and given the setup notifier.
            fontLibrary_ = new PatchableFontLibraryPanel(tool, setupNotifier, OCR_FONTLIBRARY_PORTNAME);
            return fontLibrary_;
        }

        /**
         * Train string row above a row with mode, combo and Train button, inside a titled border.
         */
        private JPanel createTrainPanel(Runnable1 tool, SetupNotifier setupNotifier) {
            JLabel trainLabel = new JLabel(Localizer.getString("String") + ":");
            if (!ToolSetupSupport.useSystemFont())
                trainLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            // Bound to the "Train String" port, the same port the ROI card blanks and restores.
            trainString_ = new PatchableStringTextField(tool, OCR_TRAINSTRING_PORTNAME);
            if (!ToolSetupSupport.useSystemFont()) {
                trainString_.setFont(BaseSetupPanel.PLAIN_FONT);
                trainString_.setPreferredSize(new Dimension(200, 18));
            }
            else {
                trainString_.setPreferredSize(new Dimension(200, trainLabel.getPreferredSize().height));
            }
            trainString_.setToolTipText(Localizer.getString("OCR_Setup_Train_String_Tooltip"));
            // Enter writes the train string but does not train or run; the Train button does that.
            trainString_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            if (!initializing_) {
                                trainString_.writeToDevice();
                            }
                        }
                        catch (Exception ex) {
                            setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                        }
                    }
                }
            });

            // Focus loss also writes the string without training.
            trainString_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    try {
                        if (!initializing_) {
                            trainString_.writeToDevice();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });

            JLabel modeLabel = new JLabel(Localizer.getString("OCR_Setup_Mode_String") + ":");
            if (!ToolSetupSupport.useSystemFont())
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            // Bound to the "Train Mode" port.
            trainModeCombo_ = new OCRTrainModeComboBox(tool, OCR_TRAINMODE_PORTNAME);
            trainModeCombo_.setToolTipText(Localizer.getString("OCR_Train_Mode_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                trainModeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            // Writes the mode and switches index selection on or off. Changes made by refresh are
            // skipped.
            trainModeCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if (!trainModeCombo_.inRefresh()) {
                            trainModeCombo_.writeToDevice();
                            // Only train by index makes image boxes selectable on this card.
                            if (trainModeCombo_.isTrainByIndexSelected()) {
                                enableTrainModeSelectionListener(true);
                            }
                            else {
                                enableTrainModeSelectionListener(false);
                            }
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });

            // The button trains and runs with whatever values the ports hold at that moment.
            trainButton_ = new JButton(Localizer.getString("Train"));
            trainButton_.setToolTipText(Localizer.getString("OCR_Train_Button_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                trainLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            trainButton_.setMargin(new Insets(5, 10, 5, 10));
            if (!ToolSetupSupport.useSystemFont()) {
                trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                trainButton_.setPreferredSize(new Dimension(50, 20));
            }
            // Hides the watermark, trains, runs, reloads the controls and redraws the overlays. A
            // failure goes to the off-image check.
            trainButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The watermark is hidden first so it does not cover the results.
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                        ((TrainableTool1)toolInstance_).train();
                        // Running after training gives boxes and scores from the newly trained
                        // font.
                        toolInstance_.run();
                        // Controls are reloaded because training and running may change port
                        // values.
                        readToolInputs();
                        setupPanel_.imagePanel_.updateROIs();
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, OCRINFOPANEL_ROI_IMAGE_KEY, OCRSetup.this);
                    }
                }
            });

            // The string row is left-aligned.
            JPanel stringPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            stringPanel.add(trainLabel);
            stringPanel.add(trainString_);

            JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            modePanel.add(modeLabel);
            modePanel.add(trainModeCombo_);
            modePanel.add(trainButton_);

            // Vertical stack inside an etched titled border with negative padding.
            JPanel trainPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            Font borderFont = trainPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder trainBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Train"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black),
                    new EmptyBorder(-7, -7, -7, 0));
            trainPanel.setBorder(trainBorder);
            trainPanel.add(stringPanel);
            trainPanel.add(modePanel);

            return trainPanel;
        }

        /**
         * Train mode combo bound to a port; train by index is recognised as selected index 4.
         */
        private class OCRTrainModeComboBox extends PatchableAutoComboBox {
            /**
             * The combo's item order must keep train by index at position 4 for this test to hold.
             */
            public final int TrainByIndex = 4;

            OCRTrainModeComboBox(Runnable1 tool, String port) {
                super(tool, port);
                if (!ToolSetupSupport.useSystemFont())
                    setPreferredSize(new Dimension(130, 20));
            }

            /**
             * Decides whether image boxes can be selected for index training.
             */
            public Boolean isTrainByIndexSelected() {
                return (this.getSelectedIndex() == TrainByIndex);
            }
        }
    }
    
    /**
     * Display card: shows the tool's output ports from getToolOutput and the overlays with
     * pass/fail colours. The port table is built on panel entry, and image changes are applied
     * only after that.
     */
    public class OCRDisplayPanel extends BaseDisplayPane implements iToolSetupCard {     
        /**
         * Marks that updateTable has run, so imageChanged can update the port values.
         */
        private boolean displaySetupInitialized_ = false;
        
        /**
         * The output list comes from OCRSetup.getToolOutput; the overlay colour table is replaced
         * later by the setup panel.
         */
        public OCRDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
            super(setupPanel);
            
            toolInstance_ = toolInstance;    
            
            // The number passed to createToolOutput is given as is, and the OCR ports are added to
            // the result.
            super.setToolOutput(OCRSetup.getToolOutput(ToolSetupSupport.createToolOutput(140)));         
            // An empty table at first; createPanels replaces it with the setup panel's overlay
            // colours.
            setSetupROIs(new Hashtable<String, Color>());
            
            setBorder(new EmptyBorder(-5, -2, 0, 7)); 
        }
        
       /**
        * Rebuilds the port table on every entry, then marks it built.
        */
       public void enterPanel() {
            // Reset just before the check, so updateTable runs on each entry.
            displaySetupInitialized_ = false;
            if (!displaySetupInitialized_) {
                updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }
        
        public void exitPanel() {
         }
        
        /**
         * Hides the port overlays, updates the port values, switches to pass/fail colours and
         * redraws the overlays for the last run state. Then it checks the region extents.
         */
        public void enterCardPanel() {
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // Port values are updated before the overlays are redrawn.
            updatePortValues();
            
            ((OCRSetupPanel)setupPanel_).setROIPassFailState(true);
            // Uses the setup panel's last run state.
            updateROIs(setupPanel_.toolExecutionState_);

        
            // The extent check follows the redraw.
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI(OCR_ROI_PORT_NAME);
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
                    setupPanel_.roiOffImage(OCR_ROI_PORT_NAME, OCRSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }          
        }

        public void exitCardPanel() {
        }

        public void imageChanged() {
        }
        
        /**
         * Does nothing until enterPanel has built the table; after that, each new image updates
         * the values and overlays.
         */
        public void imageChanged(int toolExecutionState) {
            if (displaySetupInitialized_) {
                this.updatePortValues();
                this.updateROIs(toolExecutionState);
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);    
            }
        }
        
        /**
         * Only the stored tool is replaced.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
        }
    }
    
    /**
     * General card: shows only the tool origin marker and checks the region extents on entry.
     */
    public class OCRGeneralPanel extends BaseGeneralPane implements iToolSetupCard {
        OCRGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel) {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }
        
        public void enterPanel() {
            super.enterPanel();
        }
        
        /**
         * Hides every port overlay, unlocks the editor's active list ROI, and then shows only the
         * origin marker.
         */
        public void enterCardPanel() {
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            
            // Unlocking lets the list ROI change freely on this card.
            imagePanel_.roiEditor_.setActiveListROILocked(false); 
            // The origin marker is shown here regardless of the origin's value, unlike in
            // updateROIs.
            portROI = imagePanel_.getPortROI(OCR_TOOLORIGIN_PORTNAME);
            if (portROI != null) {
                portROI.setVisible(true);
            }
            
            // Region extents are checked through the outer setup's panel, which is the same panel
            // this card shares.
            try {
                OCRSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseROI roi = OCRSetup.this.setupPanel_.imagePanel_.getBaseROI(OCR_ROI_PORT_NAME);
                if (!OCRSetup.this.setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
                    OCRSetup.this.setupPanel_.roiOffImage(OCR_ROI_PORT_NAME, OCRSetup.this, 1);
                }
            }
            catch (Exception e) {
                OCRSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Only the base class behaviour runs on exit.
         */
        public void exitCardPanel() {
             super.exitCardPanel();
           }

        /**
         * Only the watermark is hidden; the base class handles the rest.
         */
        public void imageChanged(int toolExecutionState) {  
            OCRSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);    
        }
   }
        
    /**
     * Persisted setup state that appends the info panel ordinal and a pseudocolour flag to the
     * base chunk as colon-separated tokens. For example, base text followed by info ordinal 2 and
     * flag false is saved as that base text plus ":2:false".
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
        /**
         * Index of the info panel tab; 0 unless restored from a saved chunk.
         */
        protected int infoOrdinal_ = 0; 
        /**
         * Read and written with the chunk; defaults to false.
         */
        protected boolean pseudocolorEnabled_ = false;
        
        public ToolSetupChunk_() {
            super();
        }
        
        /**
         * The two extra fields are appended after the base string in a fixed order; create reads
         * them back in that order.
         */
        public String getChunkString() {
            String chunkString = super.getChunkString();
     
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean pseudocolorEnabled =  new Boolean(pseudocolorEnabled_);
       
            // Integer and Boolean toString give, for example, "2" and "false".
            String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + pseudocolorEnabled.toString(); 
            
            return customChunkString;            
        }
        
        /**
         * After super.create has run, the next two tokens from strTok_ are read as the info
         * ordinal and the flag. This happens only when the chunk's version_ is 1; missing tokens
         * keep the defaults.
         */
        protected void create(String chunkString) {
            super.create(chunkString);
            
            // Any other version, or a missing tokenizer, leaves both fields at their defaults.
            if (strTok_ != null && version_ == 1) {
                if (strTok_.hasMoreTokens()) {
                    // A token that is not an integer throws NumberFormatException from here.
                    Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                    infoOrdinal_ = setupOrdinal;
                }               
                if (strTok_.hasMoreTokens()) {
                    // A Boolean made from a String is true only for "true" in any letter case; any
                    // other token gives false.
                    Boolean pseudocolorEnabled  =  new Boolean(strTok_.nextToken().trim());
                    pseudocolorEnabled_ = pseudocolorEnabled;
                }
            }
        }
        
        /**
         * Read by enterToolSetup to restore the info tab, and set by exitToolSetup before saving.
         */
        int getInfoOrdinal() {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal) {
            infoOrdinal_ = ordinal;
        }
        
   }
    
}

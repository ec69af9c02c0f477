/*
 * Builds the interactive setup for a tool that trains character models from rectangles drawn on an
 * input image, searches with rectangles derived from them, and judges each run against a
 * verification string and tolerances. CCMSetup owns a CCMSetupPanel, routes setup events to it,
 * and saves the chosen card and info ordinals in a ToolSetupChunk_ that it reads back on the next
 * entry. The setup panel shares one image panel among four cards: general, train, pass/fail and
 * display. Each card's enterCardPanel first hides every ROI, then shows and activates its own.
 * Edits flow from a dragged ROI or a control into a tool port, then through a tool run, then back
 * into the redrawn ROIs and labels.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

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

import vdcomm.VDComm;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTRect;
import vdcomm.WTSize;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTRealList;
import vdi.VTRectangle;
import vdi.VTRectangleList;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * Links one tool instance to its setup panel and info panel, reacts to port and origin events, and
 * keeps the panel's card choices across sessions through the tool's setup chunk.
 */
public class CCMSetup extends BaseToolSetup
{
    /**
     * The base constructor runs first. Creating CCMSetupPanel then also assigns this object's
     * infoPanel_ from inside the panel's createPanels, so infoPanel_ exists as soon as this
     * constructor returns.
     */
    protected CCMSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        setupPanel_ = new CCMSetupPanel(tool, setupNotifier);
    }

    /**
     * Registers the output ports the display card lists: a boolean success port, the character
     * bounds rectangle list and the found model shapes. It then marks the output as having a
     * success port. It fills and returns the object it is given, so a caller can chain it onto
     * ToolSetupSupport.createToolOutput, as CCMDisplayPanel does.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
        ToolSetupSupport.ToolOutputPort port = null;

        // The returned port handle is reused for each registration, so per-port options can be set
        // right after that port's addPort call. The trailing numbers are passed through unchanged.
        port = toolOutput.addPort("Success",               DataType.kBoolean,  false);
        port = toolOutput.addPort("Character Bounds List", DataType.kRectList, true, 4);
        // Links the bounds list to the "Character Success" port. CCMPassFailPanel.updateROIs
        // copies that same boolean list into the bounds ROI as per-rectangle states.
        port.setStateListPort("Character Success");
        port = toolOutput.addPort("Found Models",          DataType.kShapeList, false, 3);
        // Pass and fail colors are given the same value, so found models are drawn alike whatever
        // the run result.
        port.setFailColor(ToolSetupSupport.NON_STATUS_MODEL_COLOR);
        port.setPassColor(ToolSetupSupport.NON_STATUS_MODEL_COLOR);

        toolOutput.setHasSuccessPort(true);

        return toolOutput;
    }

    /**
     * Updates the panel to match the current configuration 
     * of the device
     */
    void enterToolSetup()
    {
        // Create a plain ToolSetupChunk_
        toolSetupChunk_ = new ToolSetupChunk_();
        
        // Get its initial values from the device
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        
        // Determine if an image chunk is in the port
        boolean validImage = isValidImageInPort();

        // Enable radio buttons if there is an image in the patch
        ((CCMSetupPanel)setupPanel_).enableRadioButtons(validImage);

        // If we have a valid image restore the last selected cards
        if (validImage)
        {
            ((CCMSetupPanel)setupPanel_).setSetupOrdinal(
                    toolSetupChunk_.getSetupOrdinal());

            ((BaseInfoPanel)infoPanel_).setInfoOrdinal(
                    ((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
        }
        else
        {
            ((CCMSetupPanel)setupPanel_).setSetupOrdinal(0);
            ((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
        }

        // Start the panels going. The panel which was shown last when the
        // panel was entered will be shown (as long as it's allowed)
        super.enterToolSetup();
    }

    /**
     * Saves the contents of the wizard panel before it is destroyed
     */
    void exitToolSetup()
    {
        // The base exit runs before the ordinals are read back, and the chunk is written last. The
        // next enterToolSetup can then restore the card and info page shown here, but it does so
        // only when a valid image is in the port; otherwise both ordinals start at 0.
        super.exitToolSetup();
        
        // Set the settings that want to persist into the chunk
        toolSetupChunk_.setSetupOrdinal(
                ((CCMSetupPanel)(setupPanel_)).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(
                ((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        
        // Store the chunk on the tool
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }
    
    /**
     * Handles setup events whose data is a port name (types 0, 1 and 2) or a WTOrigin (type 6),
     * acting only on the port names tested below. Any event left unhandled is passed on to the
     * base class at the end, including unknown types and port names not matched here.
     */
    public void eventOccurred(SetupEvent event)
    {
        // Get the setup panel in case we need it to get at viewport...
        CCMSetupPanel setupPanel = ((CCMSetupPanel)(setupPanel_));
        
        // Set by each branch that fully deals with the event. When it stays false, the base class
        // sees the event too.
        boolean handled = false;
        
        switch(event.getType())
        {
            // For the "Verification Library" port, this disables the train card's two sliders,
            // train string, mode box and Train button through setLinkingEnabledState(true). Other
            // port names fall through to the base class.
            case 0:
                String portName = (String)event.getData();
                if(portName.equals("Verification Library"))
                {
                    ((CCMSetupPanel)setupPanel_).trainROIPanel_.setLinkingEnabledState(true);
                    
                    handled = true;
                }
                break;
                
            // When a valid image arrives on "Input Image", this re-enters the setup panel and
            // enables the train and pass/fail cards. For "Tool Origin" it runs the tool so the
            // ROIs follow the origin. The "Verification Library" branch re-enables the train
            // controls but leaves handled false, so the base class also receives that event.
            case 1:
                portName = (String)event.getData();

                if (portName.equals("Input Image"))
                {
                    boolean imageOK = isValidImageInPort();
                    
                    // With no valid image nothing changes here. handled is still set, so the base
                    // class does not act on this image event.
                    if (imageOK)
                    {
                        // and now all tabs enabled and enterPanel called
                        setupPanel.enterPanel();
                        
                        setupPanel.enableRadioButtons(true);
                    }
                    
                    handled = true;
                }
                else 
                if (portName.equals("Tool Origin"))
                {
                    // If run() or updateROIs() throws, the exception is caught here and handled
                    // stays false, so the base class receives the event instead.
                    try
                    {
                        //run the tool to adjust the ROIs
                        toolInstance_.run();
                        setupPanel.imagePanel_.updateROIs();
                        handled = true;
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if(portName.equals("Verification Library"))
                {
                    ((CCMSetupPanel)setupPanel_).trainROIPanel_.setLinkingEnabledState(false);
                }
                
                break;
                
            // For "Input Image", the train and pass/fail cards are disabled only when
            // isValidImageInPort now reports false. For "Tool Origin", the tool is retrained and
            // run before the ROIs are redrawn.
            case 2:
                portName = (String)event.getData();
                // If you unplug an image, take away access to the setup tabs
                
                if (portName.equals("Input Image"))
                {
                    boolean imageOK = isValidImageInPort();
                    
                    if (!imageOK)
                    {
                        setupPanel.enableRadioButtons(false);
                    }
                    
                    handled = true;
                }
                else
                if (portName.equals("Tool Origin"))
                {
                    //train and run ...
                    ((TrainableTool1)toolInstance_).train();
                    toolInstance_.run();
                    
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                
                break;
            
            // Makes the train and search rectangle lists relative to the new origin and writes
            // them back to their ports, so both stay positioned with the tool origin.
            case 6:
            {
                // The tool origin moved; carry the unpatched ROIs along
                WTOrigin wtOrigin = (WTOrigin)event.getData();
                {
                    BaseImagePanel.PortROI portROI;
                    RectangleListROI roi;
                    int indexOfPort;
                    Port1 port;
                    
                    portROI = setupPanel.imagePanel_.getPortROI("Train Character Rectangles");
                    // A missing port ROI, a patched port or a null ROI leaves that list unchanged.
                    // Only ports that are not patched are rewritten from the image panel's ROI.
                    if(portROI != null)
                    {
                        indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                        port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
                        if(!port.isPatched())
                        {
                            roi = (RectangleListROI)portROI.getROI();
                            if (roi != null)
                            {
                                // makeRelativeTo changes the ROI object itself. The ROI is then
                                // converted and stored through writeTrainROItoPort, whose boolean
                                // result is ignored here.
                                roi.makeRelativeTo(wtOrigin);
                                writeTrainROItoPort(roi);
                            }
                        }
                    }

                    portROI = setupPanel.imagePanel_.getPortROI("Search Character Rectangles");
                    if(portROI != null)
                    {
                        indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                        port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
                        if(!port.isPatched())
                        {
                            roi = (RectangleListROI)portROI.getROI();
                            if (roi != null)
                            {
                                // Same repositioning as for the train list, written through
                                // writeSearchROItoPort.
                                roi.makeRelativeTo(wtOrigin);
                                writeSearchROItoPort(roi);
                            }
                        }
                    }

                    // Set even when neither list was rewritten, so a type 6 event that completes
                    // here is not forwarded to the base class.
                    handled = true;
                }
            }
                break;

            default:
                break;
        }        
        
        if(!handled)
            super.eventOccurred(event);
    }
    
    /**
     * Copies the rectangle list of roi into the "Train Character Rectangles" port as a
     * VTRectangleList. Returns false without writing when roi is null or the port is absent. Also
     * returns false when any exception occurs, such as a failed cast or a rejected setValue.
     * Callers use the result to decide whether to rerun the tool and redraw.
     */
    boolean writeTrainROItoPort(RectangleListROI roi)
    {
        boolean success = true;
        
        try
        {
            if (roi != null)
            {
                String portName = "Train Character Rectangles";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {

                    Port1 port = (Port1)(propRef.getProperty());
                    // The list is converted afresh on each call, so the port receives whatever
                    // rectangles the ROI holds at this moment.
                    VTRectangleList vtROI = new VTRectangleList(roi.getRectList());
                    port.setValue(vtROI);
                }
                else
                    success = false;
            }
            else
                success = false;
        }
        catch (Exception ex)
        {
            success = false;
        }            
        
        return success;
    }

    /**
     * Same steps as writeTrainROItoPort, aimed at the "Search Character Rectangles" port.
     * CCMSetupPanel's roiChanged follows a true result with a pass/fail run.
     */
    boolean writeSearchROItoPort(RectangleListROI roi)
    {
        boolean success = true;
        
        try
        {
            if (roi != null)
            {
                String portName = "Search Character Rectangles";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {

                    Port1 port = (Port1)(propRef.getProperty());
                    VTRectangleList vtROI = new VTRectangleList(roi.getRectList());
                    port.setValue(vtROI);
                }
                else
                    success = false;
            }
            else
                success = false;
        }
        catch (Exception ex)
        {
            success = false;
        }            
        
        return success;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //  S E T U P   P A N E L   C L A S S
    ////////////////////////////////////////////////////////////////////////////
    public class CCMSetupPanel extends BaseSetupPanel
    {
        // GeneralPanel variables
        private String generalRadioButtonKey_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        /**
         * Maps each ROI port name registered in createROIs to its drawing color, and the display
         * card receives this table. "Character Bounds List" is registered on the image panel but
         * left out of this table.
         */
        private Hashtable<String,Color> setupROIs_ = new Hashtable<>();
        
        /**
         * These keys serve both as the labels given to addPanel and as the identifiers later
         * passed to enablePanel. Keeping one field for both uses keeps the two in step.
         */
        String trainROIButtonLabel_ = "Tool_Setup_Train_ROI_RB_Label";
        String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";
        
        /**
         * Kept as fields because eventOccurred reaches the train card's linking state and
         * roiChanged reaches the pass/fail card's runAndUpdate.
         */
        CCMTrainROIPanel trainROIPanel_;
        CCMPassFailPanel passFailPanel_;
        
        /**
         * Created and assigned by CCMTrainROIPanel.createTrainPanel, so it is null until the train
         * card has been built. Both the train card and setLinkingEnabledState use it.
         */
        PatchableStringTextField trainString_;
        
        Boolean usePassFailColors_ = false;
        
        /**
         * Constructor
         * @param tool Tool instance
         */
        public CCMSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            // createPanels uses setupNotifier_ and cardPanel_, which this class never assigns, so
            // it must run after the base constructor.
            super(tool, setupNotifier);
            createPanels(tool);
        }
        
        /**
         * Performs any work which needs to be done when entering the panel
         */
        public void enterPanel()
        {
            // Hides the watermark, enters the current card and shows image values before any
            // default ROI is placed.
            super.enterPanel();
            
            CCMSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            cardPanel_.enterPanel();
            showImageValues();
            
            // For a new tool a default train ROI is placed once. newTool_ is cleared only when
            // displayDefaultROI returns true, so a failed attempt is retried on the next entry,
            // and an exception is shown as a message.
            if (newTool_)
            {
                try
                {
                    String portName = "Train Character Rectangles";
                    if (CCMSetup.this.setupPanel_.displayDefaultROI(portName, CCMSetup.this))
                    {
                        newTool_ = false;
                    }
                }
                catch (Exception ex)
                {
                    displayErrorMessage(ex.getMessage());
                }
            }
            
            // Checked after the card has been entered. Without a valid image, the user lands on
            // the general card with the train and pass/fail cards disabled.
            boolean imageOK = CCMSetup.this.isValidImageInPort();    
            if (!imageOK)
            {
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonKey_);
            }
            
        }
        
        /**
         * Performs any work which needs to be done when leaving the panel
         */
        public void exitPanel()
        {
            super.exitPanel();
            
            // Unlock and release the active ROI before we exit the panel
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            
            // See if the active card panel has anything it needs to do
            cardPanel_.exitPanel();
            
            // Fires notification type 4 with this panel as source, after the active ROI has been
            // released and the current card has exited.
            setupNotifier_.fireNotification(
                    4,
                    this);
        }
        
        /**
         * Delegates to the base version with no extra work. The per-state work is in
         * imageChanged(int).
         */
        public void imageChanged()
        {
            super.imageChanged();
        }
        
        /**
         * Called when the input image has changed. If the image is
         * no longer valid, the remaining tabs are disabled.
         *
         * @param toolExecutionState Tool Execution state
         */
        public void imageChanged(int toolExecutionState)
        {
            // The base update runs first. A valid image is then loaded into the image panel and
            // re-enables the train and pass/fail cards. An invalid image disables those cards and
            // falls back to the general card.
            super.imageChanged(toolExecutionState);

            boolean imageOK = CCMSetup.this.isValidImageInPort();
            if (imageOK)
            {
                // We may be changing out a bad image for a good one
                try
                {
                    // Any failure while fetching or showing the image is swallowed.
                    // cardPanel_.imageChanged below still runs because it sits outside the try.
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef =
                        toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)(imagePropRef.getProperty());
                    VTImage vtImage = (VTImage)(imagePort.getValue());
                    WTImage wtImage = (WTImage)(vtImage.getAsWTBase());
                    imagePanel_.updateImage(wtImage);
                    
                    // We may be fixing a previous image 
                    cardPanel_.enablePanel(trainROIButtonLabel_, true);
                    cardPanel_.enablePanel(passFailButtonLabel_, true);
                    
                    imagePanel_.updateROIs();
                }
                catch (Exception ex) {
                }
                
                // The active card receives the execution state only in the valid-image branch.
                cardPanel_.imageChanged(toolExecutionState);
            }
            else {
                cardPanel_.enablePanel(trainROIButtonLabel_, false);
                cardPanel_.enablePanel(passFailButtonLabel_, false);
                
                // We may be coming off a different radio button...
                cardPanel_.doClick(generalRadioButtonKey_);
            }
        }

        /**
         * After the base class takes the new tool instance, it is passed on to the card panel so
         * the cards can follow the same tool.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        /**
         * Returns true only when the "Tool Origin" port holds a point or an angle different from
         * zero. Cards use it to hide the origin marker while the origin sits at the default. A
         * missing port leaves false. Any error is shown as a message, and false is returned.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;
            
            try 
            {
                // Check whether the tool origin differs from the default
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null)
                {
                    Port1 originPort = (Port1)(originPropRef.getProperty());
                    VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                    // Example: origin (0, 0) at angle 0 gives false; (12.5, 0) at angle 0, or (0,
                    // 0) at angle 90, gives true. Comparison is exact, so any nonzero component
                    // counts as a real origin.
                    if ((wtOrigin.getPoint().getX() != 0.0) ||
                            (wtOrigin.getPoint().getY() != 0.0) ||
                            (wtOrigin.getAngle() != 0.0))
                    {
                        // Patched to an actual origin
                        showToolOrigin = true;
                    }
                }
                
            }
            
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
            
            return showToolOrigin;
        }
        
        /**
         * Switches the character bounds list between state coloring (pass and fail colors per
         * rectangle) and a uniform green. The display and pass/fail cards turn state coloring on
         * when entered and off when they exit. Does nothing if the bounds ROI is absent.
         */
        public void setROIPassFailState(Boolean usePassFailColors)
        {
            RectangleListROI listROI = 
                    (RectangleListROI)(imagePanel_.getBaseROI("Character Bounds List"));
            if (listROI != null)
            {
                if (usePassFailColors)
                {
                    // Setting DISPLAY_VALUE_FAIL_COLOR as the false-state color is what
                    // CCMPassFailPanel.updateROIs checks before it loads per-rectangle states.
                    listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                    listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                }
                else
                {
                    // Normal and fail colors are both green, so every rectangle looks the same
                    // whatever its state.
                    listROI.setColor(Color.GREEN);
                    listROI.setFailColor(Color.GREEN);
                }
            }
        }
        
        /**
         * Writes the edited train ROI into its port, then reruns the tool and redraws. Nothing
         * runs when the ROI is null or the write fails. An exception is handed to
         * checkForROIOffImage under the train port name.
         */
        private void setTrainROI(BaseImagePanel.PortROI portROI)
        {
            try 
            {
                RectangleListROI roi = (RectangleListROI)(portROI.getROI());
                if ((roi != null) && writeTrainROItoPort(roi))
                {
                    CCMSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    
                    toolInstance_.run();
                    imagePanel_.updateROIs();                    
                }
            }
            catch (Exception e)
            {
                checkForROIOffImage(e,
                        "Train Character Rectangles", CCMSetup.this); 
            }
        }

        /**
         * Counterpart of setTrainROI for the search rectangles port, reporting failures under the
         * search port name.
         */
        private void setSearchROI(BaseImagePanel.PortROI portROI)
        {
            try 
            {
                RectangleListROI roi = (RectangleListROI)(portROI.getROI());
                if ((roi != null) && writeSearchROItoPort(roi))
                {
                    CCMSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    
                    toolInstance_.run();
                    imagePanel_.updateROIs();                    
                }
            }
            catch (Exception e)
            {
                checkForROIOffImage(e,
                        "Search Character Rectangles", CCMSetup.this); 
            }
        }

        /**
         * Registers each ROI port with the image panel in a fixed color, records all but the
         * bounds list in setupROIs_, and adds tooltips to the train list, the search list and the
         * bounds list. Every port is registered with the same false flag.
         */
        private void createROIs()
        {
            // add ROIs to image panel
            // tool's origin
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            
            // CCM train character rectangles
            imagePanel_.addROIPortName("Train Character Rectangles", false, Color.ORANGE);
            setupROIs_.put("Train Character Rectangles", Color.ORANGE);
            // The port ROI is looked up after addROIPortName, so the tooltip attaches to the entry
            // just registered. A null lookup result skips the tooltip.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Train Character Rectangles");
            if (portROI != null)
            {
                portROI.setToolTipText(
                        Localizer.getString("CCM_Setup_Train_ROI_Tooltip"));
            }
            
            // CCM search character rectangles
            imagePanel_.addROIPortName("Search Character Rectangles", false, Color.CYAN);
            setupROIs_.put("Search Character Rectangles", Color.CYAN);
            portROI = imagePanel_.getPortROI("Search Character Rectangles");
            if (portROI != null)
            {
                portROI.setToolTipText(
                        Localizer.getString("CCM_Setup_Search_ROI_Tooltip"));
            }
            
            // CCM trained models
            imagePanel_.addROIPortName("Trained Models", false, Color.MAGENTA);
            setupROIs_.put("Trained Models", Color.MAGENTA);

            // CCM found models
            imagePanel_.addROIPortName("Found Models", false, Color.BLUE);
            setupROIs_.put("Found Models", Color.BLUE);

            // CCM character bounds list
            imagePanel_.addROIPortName("Character Bounds List", false, Color.GREEN);
            // The bounds list is not put into setupROIs_, so the table handed to the display card
            // has no entry for it.
            portROI = imagePanel_.getPortROI("Character Bounds List");
            if (portROI != null)
            {
                portROI.setToolTipText(
                        Localizer.getString("CCM_Char_Bounds_List_Tooltip"));
            }
        }
        
        /**
         * Brings the card with the given ordinal to the top
         * @param ordinal card ordinal
         */
        void setSetupOrdinal(int ordinal)
        {
            // CCMSetup stores this ordinal in ToolSetupChunk_ on exit and passes it back here on
            // entry when a valid image is present.
            cardPanel_.setTopCard(ordinal);
        }
        
        /**
         * @return the ordinal of the selected card
         */
        int getSetupOrdinal()
        {
            // Read by CCMSetup.exitToolSetup just before the chunk is written to the tool.
            return cardPanel_.getSelectedOrdinal();
        }
        
        /**
         * Companion method of constructor which creates the card panel
         * @param tool Tool instance
         */
        private void createPanels(Runnable1 tool)
        {           
            // Create the information tab
            CCMSetup.this.infoPanel_ = new InfoPanel (
                    tool, 
                    setupNotifier_,
                    "CCM_Setup_Information",
                    "images/CCMInfo.png",
                    "CCM_Setup_Notes",
                    null); 

            // Create ROIs
            imagePanel_ = new BaseImagePanel(tool, setupNotifier_) {
                // Routes edits made on the image. A changed train list is written to its port and
                // the panel's ROIs are redrawn. A changed search list is written and then run
                // through the pass/fail card. Other port ROIs are ignored here. Failures go to
                // checkForROIOffImage under the edited port's name.
                @Override
                protected void roiChanged(BaseImagePanel.PortROI portROI)
                {
                    if (portROI.getPortName().equals("Train Character Rectangles"))
                    {
                        try 
                        {
                            RectangleListROI roi = (RectangleListROI)(portROI.getROI());
                            if (roi != null)
                            {
                                // updateROIs here resolves to the image panel's own method, since
                                // this anonymous class extends BaseImagePanel. The tool is not
                                // rerun for a train edit.
                                if (writeTrainROItoPort(roi))
                                {
                                    updateROIs();                    
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            CCMSetupPanel.this.checkForROIOffImage(e,
                                    "Train Character Rectangles", CCMSetup.this); 
                        }
                    }
                    else if (portROI.getPortName().equals("Search Character Rectangles"))
                    {
                        try 
                        {
                            RectangleListROI roi = (RectangleListROI)(portROI.getROI());
                            if (roi != null)
                            {
                                if (writeSearchROItoPort(roi))
                                {
                                    // runAndUpdate reruns the tool and refreshes the pass/fail
                                    // labels and ROIs, so a moved search rectangle shows its new
                                    // result straight away.
                                    passFailPanel_.runAndUpdate();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            CCMSetupPanel.this.checkForROIOffImage(e,
                                    "Search Character Rectangles", CCMSetup.this); 
                        }
                    }
                }
            };
            
            // Must follow the assignment of imagePanel_ just above, since createROIs registers its
            // ports on it.
            createROIs();
            
            // Create the image tab
            BaseGeneralPane generalPane_;
            // The general card receives the image panel directly; the other cards reach it through
            // this setup panel.
            generalPane_ = new CCMGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane_, 
                                generalRadioButtonKey_,
                                "Tool_Setup_GeneralRB_Image_Tooltip");
            
            // Building the train card also creates trainString_ on this setup panel.
            trainROIPanel_ = new CCMTrainROIPanel(tool, setupNotifier_, this);
            cardPanel_.addPanel(trainROIPanel_,
                                trainROIButtonLabel_,
                                "CCM_Setup_TrainRB_Tooltip");
            
            passFailPanel_ = new CCMPassFailPanel(tool, this);
            cardPanel_.addPanel(passFailPanel_,
                                passFailButtonLabel_,
                                "Tool_Setup_PassFailRB_Tooltip");

            // The display card's constructor starts it with an empty ROI table. This call replaces
            // that table with the colors recorded by createROIs.
            CCMDisplayPanel displayPanel = new CCMDisplayPanel(tool, this);
            displayPanel.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel, 
                                "Task_Setup_DisplayRB_Non_Numbered_Label",
                                "Setup_DisplayRB_Tooltip");
            
            // Called last, after all four cards have been added to cardPanel_.
            addPanelUpperHalf();
            addPanelLowerHalf();
        }
        
        /**
         * Only the train and pass/fail cards are toggled. The general and display cards stay
         * available without an image.
         */
        protected void enableRadioButtons(boolean enableState)
        {            
            cardPanel_.enablePanel(trainROIButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //  D I S P L A Y   P A N E L
    ////////////////////////////////////////////////////////////////////////////
    public class CCMDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        /**
         * Gates imageChanged(int): the display card reacts to image changes only after enterPanel
         * has filled its table.
         */
        private boolean displaySetupInitialized_ = false;

        /**
         * Stores the tool, builds its output description through CCMSetup.getToolOutput, and sets
         * an empty ROI table that CCMSetupPanel.createPanels replaces later.
         */
        public CCMDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);
            toolInstance_ = toolInstance;
            super.setToolOutput(CCMSetup.getToolOutput(ToolSetupSupport.createToolOutput(133)));
            setSetupROIs(new Hashtable<>());
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        /**
         * The flag is cleared just before it is tested. The table is therefore rebuilt from the
         * tool on every entry, and the flag is left true afterwards.
         */
        @Override
        public void enterPanel()
        {
            displaySetupInitialized_ = false;
            if (!displaySetupInitialized_)
            {
                updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        @Override
        public void exitPanel()
        {
        }

        /**
         * Hides every ROI and refreshes port values. It then switches the bounds list to pass/fail
         * coloring and lets the base class redraw ROIs for the current execution state. Finally it
         * checks that the search rectangles still lie within the image.
         */
        @Override
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            // First make all ROIs invisible
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            updatePortValues();
            ((CCMSetupPanel)setupPanel_).setROIPassFailState(true);
            updateROIs(setupPanel_.toolExecutionState_);

            // Check validity of search character rectangles
            BaseImagePanel.PortROI searchPortROI = setupPanel_.imagePanel_.getPortROI("Search Character Rectangles");
            try
            {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                // When the search rectangles fall outside the image, roiOffImage is called with
                // the search port name. An exception is shown as an error message.
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
                    setupPanel_.roiOffImage("Search Character Rectangles", CCMSetup.this, 1);
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Returns the bounds list to uniform green, so other cards do not inherit the state
         * colors.
         */
        @Override
        public void exitCardPanel()
        {
            ((CCMSetupPanel)setupPanel_).setROIPassFailState(false);
        }

        public void imageChanged()
        {
        }

        @Override
        public void imageChanged(int toolExecutionState)
        {
            if (displaySetupInitialized_)
            {
                // Runs only after enterPanel has set displaySetupInitialized_. Before that, image
                // changes leave the display card untouched.
                updatePortValues();
                updateROIs(toolExecutionState);
            }
        }

        @Override
        public void setToolInstance(Runnable1 toolInstance)
        {
            toolInstance_ = toolInstance;
        }
    }

    /**
     * General card built on BaseGeneralPane. Its own behavior is limited to which ROIs it shows on
     * entry.
     */
    public class CCMGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        CCMGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier,
                boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);

        }
        
        @Override
        public void enterPanel()
        {
            super.enterPanel();
        }
        
        /**
         * Hides every active ROI and unlocks the active list ROI, leaving the tool origin as the
         * only ROI made visible.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

             // First make all ROIs invisible
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            
            // Unlock the ROI on the image before we make the ROI active next
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            
            // Make the ToolOrigin visible
            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(true);
            }
        }
        
        @Override
        public void exitCardPanel()
        {
            super.exitCardPanel();
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //  T R A I N   R O I   P A N E L
    ////////////////////////////////////////////////////////////////////////////
    public class CCMTrainROIPanel extends JPanel implements iToolSetupCard
    {
        /**
         * The owning setup panel. Inside this class, this field hides CCMSetup's own setupPanel_.
         */
        private CCMSetupPanel setupPanel_;
        
        /**
         * Ten raised to the display precision. It is set in the constructor and handed to the
         * threshold slider.
         */
        private double precisionMultipler_;
        
        Font borderPlainFont_;
        
        JPanel lowerROIPanel_;
        
        //Labels for the edge sensitivity
        private PatchableEdgeSensitivitySlider sensitivitySlider_;
        /**
         * Slider positions: 0 is labeled "More", 4 "Less" and 5 "Fixed".
         * PatchableEdgeSensitivitySlider stores 0 to 4 on the device in the opposite order and
         * leaves 5 as is.
         */
        private static final int HIGH_SENS_LEVEL = 0;
        private static final int MED_HIGH_SENS_LEVEL = 1;
        private static final int MED_SENS_LEVEL = 2;
        private static final int MED_LOW_SENS_LEVEL = 3;
        private static final int LOW_SENS_LEVEL = 4;
        private static final int FIXED_THRESHOLD_LEVEL = 5;
                
        /**
         * Bound to the "Verification Library" port. Its linking panel is stopped when the card
         * exits.
         */
        private PatchableVerificationLibraryPanel fontLibrary_;
        /**
         * Holds the threshold slider and is shown only while the sensitivity slider sits at
         * FIXED_THRESHOLD_LEVEL.
         */
        private JPanel thresholdPanel_;
        private PatchableRealSlider thresholdSlider_;
        private PatchableAutoComboBox trainModeCombo_;
        private JButton trainButton_;
                
        /**
         * Constructor
         * @param tool  Tool instance
         */
        public CCMTrainROIPanel(Runnable1 tool, SetupNotifier setupNotifier, 
                CCMSetupPanel setupPanel)
        {
            // With precision 1 the multiplier is 10.0, matching the one decimal place the
            // threshold slider displays.
            int precision_ = 1;
            precisionMultipler_ = Math.pow(10.0, precision_);
            setupPanel_ = setupPanel;
            createPanels (tool, setupNotifier);
        } 
        
        /**
         * Only reloads control values. ROI setup for this card happens in enterCardPanel.
         */
        public void enterPanel()
        {
            readToolInputs();
        }

        public void exitPanel()
        {
            // needs to be implemented as part of iToolSetupCard interface
        }

        /**
         * Order matters: all ROIs are hidden and the active list is unlocked before updateROIs
         * shows the train ROI and locks it as the active list. The font library listeners start
         * before the inputs are re-read.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

             // First make all ROIs invisible
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // Unlock the ROI on the image before we make the ROI active next
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false); 
            updateROIs();
 
            fontLibrary_.enableListeners(true);

            readToolInputs();
        }

        /**
         * Stops the font library listeners and, if linking is in progress, ends it, so linking is
         * not left active after the card is left.
         */
        public void exitCardPanel()
        {            
            fontLibrary_.enableListeners(false);
            
            if (fontLibrary_.getLinkPanel().isLinking())
            {                
                fontLibrary_.getLinkPanel().quitLinking();
            }
        }
        
        /**
         * Passing true disables the threshold slider, sensitivity slider, train string, mode box
         * and Train button; false enables them again. CCMSetup.eventOccurred calls it when events
         * arrive for the "Verification Library" port.
         */
        private void setLinkingEnabledState(boolean linking)
        {
            thresholdSlider_.setEnabled(!linking);
            sensitivitySlider_.setEnabled(!linking);
            setupPanel_.trainString_.setEnabled(!linking);
            trainModeCombo_.setEnabled(!linking);
            trainButton_.setEnabled(!linking);
        }
                
        /**
         * Shows the origin marker only when the origin is off its default. Shows the train list as
         * the editable, locked active list, and shows the trained models. It then checks the
         * search rectangles against the image and redraws the train and model ROIs.
         */
        public void updateROIs()
        {
            BaseImagePanel.PortROI portROI = null;

            // Tool Origin ROI
            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(setupPanel_.showToolOriginValue());
            }
        
            // Activate train character rectangles ROIs
            portROI = setupPanel_.imagePanel_.getPortROI("Train Character Rectangles");
            if (portROI != null)
            {
                // Make the Train ROI visible
                portROI.setVisible(true);
                
                // make the ROI editable
                portROI.setEditable(true);
                
                // Make the destination image panel ROI active
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((RectangleListROI)portROI.getROI());
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
            }
            
            // Activate trained models rectangles ROIs
            portROI = setupPanel_.imagePanel_.getPortROI("Trained Models");
            if (portROI != null)
            {
                // Make the Trained Models visible
                portROI.setVisible(true);
            }
            
            // Check validity of search character rectangles
            BaseImagePanel.PortROI searchPortROI = setupPanel_.imagePanel_.getPortROI("Search Character Rectangles");
            try 
            {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
                    setupPanel_.roiOffImage("Search Character Rectangles", CCMSetup.this, 1);
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }    
            
            // Update train character rectangles
            setupPanel_.imagePanel_.updateROI("Train Character Rectangles");
            
            // Update trained models
            setupPanel_.imagePanel_.updateROI("Trained Models");
        }
        
        public void imageChanged()
        {
        }
        
        /**
         * Checks the train rectangles first and the search rectangles only if the train ones are
         * valid, so at most one roiOffImage call is made per image change.
         */
        public void imageChanged(int toolExecutionState) 
        {
            // Check to see if the train and search ROI extents are still valid
            try
            {
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Train Character Rectangles");
                BaseROI searchROI = setupPanel_.imagePanel_.getBaseROI("Search Character Rectangles");

                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
                    setupPanel_.roiOffImage("Train Character Rectangles", CCMSetup.this, 1);
                else if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(searchROI))
                    setupPanel_.roiOffImage("Search Character Rectangles", CCMSetup.this, 1);
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }        
        
        /**
         * Points each device-bound control at the new tool. The train string lives on the setup
         * panel but is updated here because this card created it.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            sensitivitySlider_.setToolInstance(toolInstance);
            thresholdSlider_.setToolInstance(toolInstance);
            setupPanel_.trainString_.setToolInstance(toolInstance);
            trainModeCombo_.setToolInstance(toolInstance);
            fontLibrary_.setToolInstance(toolInstance);
        }
        
        /**
         * Reloads each control from the tool, refreshing the sensitivity slider before the
         * threshold panel's visibility is set from it. The first exception stops the remaining
         * refreshes and is shown as a message.
         */
        private void readToolInputs()
        {
            try
            {
                fontLibrary_.refresh();
                sensitivitySlider_.refresh();
                
                // Value 5 is not remapped by the slider, so a device set to the fixed level shows
                // the threshold panel.
                thresholdPanel_.setVisible(sensitivitySlider_.getValue() == FIXED_THRESHOLD_LEVEL);
                
                thresholdSlider_.refresh();
                setupPanel_.trainString_.refresh();
                trainModeCombo_.refresh();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * Companion method for create that actually creates the panels
         * @param tool  Tool instance
         */
        private void createPanels(Runnable1 tool, SetupNotifier setupNotifier)
        {
            // Create the font library panel
            JPanel fontPanel = createFontPanel(tool, setupNotifier);

             // Create the upper panel
            JPanel trainPanel = createTrainPanel(tool);
            
            // Stacks the font library panel above the train panel. The vertical gap is tightened
            // only when the system font is not used.
            setLayout(new VerticalFlowLayout(0));
            
            if (!ToolSetupSupport.useSystemFont())
            {
                ((VerticalFlowLayout) getLayout()).setVgap(-2);
            }
            
            setBorder(new EmptyBorder(-1, -2, 5, 6));
 
            add(fontPanel);
            add(trainPanel);  
            
            this.setVisible(false);            
        }
        
        private JPanel createFontPanel(Runnable1 tool, SetupNotifier setupNotifier)
        {
            // Create the Font Library Panel...
            fontLibrary_ = new PatchableVerificationLibraryPanel(tool, setupNotifier, "Verification Library");
            
            return fontLibrary_;
        }

        /**
         * Builds the orange-framed train section. One row holds the edge sensitivity slider and
         * the optional fixed threshold slider. A second row holds the train string, the training
         * mode box and the Train button. Each control writes its value to its tool port when the
         * user changes it.
         */
        private JPanel createTrainPanel(Runnable1 tool)
        {
            // Create the Training Panel's Main Panel
            JPanel trainPanel = new JPanel(new VerticalFlowLayout(0));

            if (!ToolSetupSupport.useSystemFont())
            {
                ((VerticalFlowLayout)(trainPanel.getLayout())).setVgap(0);
            }

            // Set the border for the entire main Panel
            Font borderFont = this.getFont();
            if(!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            
            // The orange line matches the color createROIs uses for the train character
            // rectangles.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.ORANGE), 
                            Localizer.getString("Train"),
                            TitledBorder.LEFT,
                            TitledBorder.TOP,
                            borderFont, 
                            Color.BLACK),
                            new EmptyBorder(0, -2, -7, 0));
            
            if(!ToolSetupSupport.useSystemFont())
            {
                trainPanel.setPreferredSize(new Dimension(440, 114));
            }
           
            trainPanel.setBorder(border);

            // Sensitivity slider label (given as a border title)
 
            // Create the Sensitivity slider
            sensitivitySlider_ = new PatchableEdgeSensitivitySlider(tool, "Edge Sensitivity");
            if (!ToolSetupSupport.useSystemFont())
            {
                sensitivitySlider_.setPreferredSize(new Dimension(190, 41));
            }
            
            if (!ToolSetupSupport.useSystemFont())
            {
                sensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
           
            // Ticks at every integer with snapping, so the slider only rests on whole levels.
            sensitivitySlider_.setMajorTickSpacing(1);
            sensitivitySlider_.setPaintLabels(true);
            sensitivitySlider_.setPaintTicks(true);
            sensitivitySlider_.addChangeListener(
                new ChangeListener()
                {
                public void stateChanged(ChangeEvent e)
                {
                        try
                        {
                            // Writes only when the slider is not being dragged and not inside a
                            // refresh, so values just loaded from the device are not written back.
                            // A failed write goes to checkForROIOffImage under the train port
                            // name.
                            if (!sensitivitySlider_.getValueIsAdjusting() && !sensitivitySlider_.inRefresh())
                            {
                                sensitivitySlider_.writeToDevice();
                                // Turn off threshold panel if not needed
                                thresholdPanel_.setVisible(sensitivitySlider_.getValue() == FIXED_THRESHOLD_LEVEL);
                            }
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.checkForROIOffImage(ex,
                                    "Train Character Rectangles", CCMSetup.this); 
                        }
                    }
                }); 

            // Label positions follow the slider's own values, which run opposite to the device's:
            // 0 is "More", 4 is "Less" and 5 is "Fixed". Blank labels keep ticks 1 to 3 unlabeled.
            Hashtable<Integer, JLabel> labelTable = new Hashtable<>(9);
            JLabel more,less,fixed;

            more = new JLabel(Localizer.getString("More"));
            less = new JLabel(Localizer.getString("Less"));
            fixed = new JLabel(Localizer.getString("Fixed"));
            if (!ToolSetupSupport.useSystemFont())
            {
                more.setFont(BaseSetupPanel.PLAIN_FONT);
                less.setFont(BaseSetupPanel.PLAIN_FONT);
                fixed.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable.put(HIGH_SENS_LEVEL, more);
            labelTable.put(MED_HIGH_SENS_LEVEL, new JLabel(""));
            labelTable.put(MED_SENS_LEVEL, new JLabel(""));
            labelTable.put(MED_LOW_SENS_LEVEL, new JLabel(""));            
            labelTable.put(LOW_SENS_LEVEL, less);
            labelTable.put(FIXED_THRESHOLD_LEVEL, fixed);            
            sensitivitySlider_.setLabelTable(labelTable);
            sensitivitySlider_.setSnapToTicks(true);
            
            if (!ToolSetupSupport.useSystemFont())
            {
                sensitivitySlider_.setBorder(new EmptyBorder(0, 5, 0, 5));
            }

            // Create the Sensitivity Panel for the Display Panel
            JPanel sensitivityPanel = new JPanel();
            sensitivityPanel.setLayout(new java.awt.BorderLayout());

            // When the system font is used, borderPlainFont_ is still null here, and a titled
            // border given a null font uses its default font.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            }
            
            CompoundBorder sensBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), 
                            Localizer.getString("Edge_Sensitivity"), 
                            TitledBorder.LEFT,
                            TitledBorder.TOP, 
                            borderPlainFont_, 
                            Color.BLACK),
                            new EmptyBorder(-3, 0, 0, 0));
            sensitivityPanel.setBorder(sensBorder);       
            sensitivityPanel.setToolTipText(Localizer.getString("CCM_Edge_Sensitivity_Tooltip"));       
            sensitivityPanel.add(sensitivitySlider_, java.awt.BorderLayout.CENTER);       

            // Gradient threshold slider label (given as a border title)
            
            // Create the Gradient Threshold slider
            
            thresholdSlider_ = new PatchableRealSlider(tool, "Fixed Edge Threshold");
            // The threshold slider receives the multiplier of 10 and shows one decimal; its major
            // ticks fall every 20 slider units.
            thresholdSlider_.setPrecisionMultipler(precisionMultipler_);
            thresholdSlider_.setDisplayPrecision(1);
            
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            if (!ToolSetupSupport.useSystemFont())
            {
                thresholdSlider_.setPreferredSize(new Dimension(190, 41));
            }
            else
            {
                thresholdSlider_.setPreferredSize(new Dimension(225, 50));
            }
            thresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            
            thresholdSlider_.setMajorTickSpacing(20);
            thresholdSlider_.setPaintLabels(true);
            thresholdSlider_.setPaintTicks(true);
            
            thresholdSlider_.setBorder(new EmptyBorder(0, 5, 0, 5));

            thresholdSlider_.addChangeListener(
                new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        try
                        {
                            // Same guard as the sensitivity slider. A failed write is reported
                            // under the train port name.
                            if (!thresholdSlider_.getValueIsAdjusting() && !thresholdSlider_.inRefresh())
                            {
                                    thresholdSlider_.writeToDevice();
                            }
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.checkForROIOffImage(ex,
                                    "Train Character Rectangles", CCMSetup.this); 
                        }
                    }
                }); 

            thresholdPanel_ = new JPanel();
            thresholdPanel_.setLayout(new java.awt.BorderLayout());
            
            // Reset here so that, with the system font, the threshold border takes the panel's own
            // font rather than the null the sensitivity border may have used.
            borderPlainFont_ = thresholdPanel_.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            }
            
            CompoundBorder threshBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), 
                            Localizer.getString("CCM_Gradient_Threshold"), 
                            TitledBorder.LEFT,
                            TitledBorder.TOP, 
                            borderPlainFont_, 
                            Color.BLACK),
                            new EmptyBorder(-3, 0, 0, 0));
            thresholdPanel_.setBorder(threshBorder);       
            thresholdPanel_.setToolTipText(Localizer.getString("CCM_Gradient_Threshold_Tooltip"));       
            thresholdPanel_.add(thresholdSlider_);       
            // Stays hidden until readToolInputs or the sensitivity listener finds the slider at
            // FIXED_THRESHOLD_LEVEL.
            thresholdPanel_.setVisible(false);
            
            JPanel outerSliderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            outerSliderPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            
            outerSliderPanel.add(sensitivityPanel);    
            outerSliderPanel.add(thresholdPanel_);

            trainPanel.add(outerSliderPanel);              

            JLabel stringLabel = new JLabel(Localizer.getString("String") + ":");
            if(!ToolSetupSupport.useSystemFont())
            {
                stringLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            //BEGIN: Create the Train text field for the Display Panel
            
            setupPanel_.trainString_ = new PatchableStringTextField(tool, "Train String");
            setupPanel_.trainString_.setToolTipText(Localizer.getString("CCM_Train_String_Tooltip"));
            if(!ToolSetupSupport.useSystemFont())
            {
                setupPanel_.trainString_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            setupPanel_.trainString_.setPreferredSize(new Dimension(168, 18));
            // Pressing Enter and losing focus both write the train string, so typed text reaches
            // the device even without Enter.
            setupPanel_.trainString_.addActionListener(
                    new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    try
                    {
                        setupPanel_.trainString_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage(ex,
                                "Train Character Rectangles", CCMSetup.this); 
                    }
                }
            });
            setupPanel_.trainString_.addFocusListener(
                    new FocusListener()
                    {
                public void focusGained(FocusEvent e) {}
                        
                public void focusLost(FocusEvent e) 
                {
                    try
                    {
                        setupPanel_.trainString_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage(ex,
                                "Train Character Rectangles", CCMSetup.this); 
                    }
                }
            });
            
            //END: Create the Train text field for the Display Panel

            //BEGIN: Create the Mode combo box for the Display Panel

            JLabel modeLabel = new JLabel(Localizer.getString("OCR_Setup_Mode_String") + ":");
            if(!ToolSetupSupport.useSystemFont())
            {
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            trainModeCombo_ = 
                    new PatchableAutoComboBox(tool, "Training Mode");
            trainModeCombo_.setToolTipText(Localizer.getString("CCM_Train_Mode_Tooltip"));
            if(!ToolSetupSupport.useSystemFont())
            {
                trainModeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                trainModeCombo_.setPreferredSize(new Dimension(122, 18));
            }
            trainModeCombo_.addActionListener(
                    new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    try
                    {
                        if (!trainModeCombo_.inRefresh())
                        {
                            // Don't want to trigger by changes made in refresh!
                            trainModeCombo_.writeToDevice();
                        }
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage(ex,
                                "Train Character Rectangles", CCMSetup.this); 
                    }
                }
            });

            //END: Create the Mode combo box for the Display Panel

            //BEGIN: Create the Train button for the Display Panel
            trainButton_ = new JButton(Localizer.getString("Train"));
            if(!ToolSetupSupport.useSystemFont())
            {
                trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            trainButton_.setMargin(new Insets(5, 10, 5 , 10));
            trainButton_.setToolTipText(Localizer.getString("CCM_Train_Button_Tooltip"));
            if(!ToolSetupSupport.useSystemFont())
            {
                trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                trainButton_.setPreferredSize(new Dimension(50,20));
            }
            // Trains the tool, then reloads the controls and redraws the trained models. Next it
            // builds search rectangles from the train rectangles according to the mode box and
            // redraws the search and bounds ROIs. An exception in train() skips every later step,
            // so the search list changes only after a successful train.
            trainButton_.addActionListener(
                    new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                        
                        // Train, then derive the search ROIs from the train ROIs
                        ((TrainableTool1)toolInstance_).train();
                        readToolInputs();
                        setupPanel_.imagePanel_.updateROI("Trained Models");
                        createSearchROIs();
                        setupPanel_.imagePanel_.updateROI("Search Character Rectangles");
                        setupPanel_.imagePanel_.updateROI("Character Bounds List");
                    }
                    catch (Exception ex)
                    {
                        // Two localized tool messages are replaced by the train mismatch message.
                        // Any other failure goes to checkForROIOffImage with the extra arguments
                        // true and 1.
                        if (ex.getMessage().contains(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")))
                        {
                            setupPanel_.displayErrorMessage(
                                    Localizer.getString("CCM_Train_Mismatch_Error"));
                        }
                        else if (ex.getMessage().contains(Localizer.getString("Null_Data_Reference")))
                        {
                            setupPanel_.displayErrorMessage(
                                    Localizer.getString("CCM_Train_Mismatch_Error"));
                        }
                        else
                        {
                            setupPanel_.checkForROIOffImage(ex,
                                    "Train Character Rectangles", CCMSetup.this,
                                    true, 1); 
                        }
                    }
                }
            });
            //END: Create the Train button for the Display Panel

            JPanel modeGrid = new JPanel();
            // One row, left to right: string label, train string, mode label, mode box and Train
            // button. Each cell is anchored west with a 12-pixel top inset.
            modeGrid.setLayout(new GridBagLayout());
            
            modeGrid.add(stringLabel, 
                    new GridBagConstraints(0, 0, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(12, 3, 0, 1), 0, 0));
            
            modeGrid.add(setupPanel_.trainString_, 
                    new GridBagConstraints(1, 0, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(12, 0, 0, 0), 0, 0));
            
            modeGrid.add(modeLabel, 
                    new GridBagConstraints(2, 0, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(12, 12, 0, 0), 0, 0));
            
            modeGrid.add(trainModeCombo_, 
                    new GridBagConstraints(3, 0, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(12, 5, 0, 0), 0, 0));
            
            modeGrid.add(trainButton_, 
                    new GridBagConstraints(4, 0, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(12, 10, 0, 0), 0, 0));

            JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            modePanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            
            modePanel.add(modeGrid);
            
            trainPanel.add(modePanel);

            return trainPanel;
        }
        /**
         * Fills the "Search Character Rectangles" port from the train ROIs on the image, according
         * to the mode box index. Indexes 0 and 1 append one enlarged rectangle per train ROI
         * unless an existing search ROI passes the overlap test. Index 2 empties the list and
         * rebuilds it with no overlap test. Other indexes do nothing. Errors are shown as
         * messages.
         */
        void createSearchROIs()
        {
            VTRectangleList vtSearchROIList = null;
            Port1 searchPort = null;
            
            boolean successful = true;

            try
            {
                // Get the "Search Character Rectangles" port value
                PropertyReference propRef = toolInstance_.getProperty(
                        "Search Character Rectangles");

                // The port's current list object is kept, so new rectangles are appended to it and
                // the same list is written back.
                if(propRef != null)
                {
                    // Get the port's current list of search rectangles
                    searchPort = (Port1)(propRef.getProperty());
                    vtSearchROIList = 
                            (VTRectangleList)(searchPort.getValue());
                }
            }
            catch (Exception e)
            {
                successful = false;
                
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            
            if (successful)
            {
                // Build the search ROIs according to the training mode
                switch (trainModeCombo_.getSelectedIndex())
                {
                    case 0:
                    case 1:
                        try 
                        {
                            // Get the "Train Character Rectangles" ROI...
                            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(
                                    "Train Character Rectangles");

                            if (portROI != null)
                            {
                                RectangleListROI roiList = (RectangleListROI)(portROI.getROI());
                                // getRectangleROIs(0) yields the train rectangles as separate
                                // ROIs, and each one produces at most one search rectangle.
                                RectangleROI[] trainROIs = roiList.getRectangleROIs(0);
                                for (int i = 0; i < trainROIs.length; i++)
                                {
                                    VTRectangle newRect = createSearchROI(trainROIs[i], true);
                                    // A null result means an existing search ROI already passed
                                    // the overlap test for this train rectangle, so nothing is
                                    // added. With 3 train ROIs of which 1 is matched, 2 rectangles
                                    // are appended.
                                    if (newRect != null) {
                                        vtSearchROIList.addListElement(newRect);
                                    }
                                }

                                searchPort.setValue(vtSearchROIList);
                            }
                        }
                        catch (Exception e)
                        {
                            setupPanel_.displayErrorMessage(
                                    e.getMessage());
                        }
                        break;
                    // Delete all existing search ROIs and rebuild them
                    // from the train ROIs
                    case 2:
                        // Removal runs from the last index down, so each removal leaves the lower
                        // indexes in place. With 3 rectangles it removes index 2, then 1, then 0.
                        int numROIs = vtSearchROIList.getListCount();
                        for (int i = numROIs - 1; i >= 0; i--)
                        {
                            vtSearchROIList.removeListElement(i);
                        }
                        try 
                        {
                            // Get the "Train Character Rectangles" ROI...
                            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(
                                    "Train Character Rectangles");

                            if (portROI != null)
                            {
                                RectangleListROI roiList = (RectangleListROI)(portROI.getROI());
                                RectangleROI[] trainROIs = roiList.getRectangleROIs(0);
                                for (int i = 0; i < trainROIs.length; i++)
                                {
                                    // within is false here, and createSearchROI returns null only
                                    // when within is true. Every train ROI therefore adds one
                                    // rectangle to the emptied list.
                                    VTRectangle newRect = createSearchROI(trainROIs[i], false);
                                    if (newRect != null) {
                                        vtSearchROIList.addListElement(newRect);
                                    }
                                }

                                searchPort.setValue(vtSearchROIList);
                            }
                        }
                        catch (Exception e)
                        {
                            setupPanel_.displayErrorMessage(
                                    e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        
        /**
         * Returns the train rectangle grown by 10% of its width and height on each side, keeping
         * the train angle. If that larger rectangle fails the image extent check, the train
         * rectangle itself is used. When within is true, null is returned once the overlap test
         * against an existing search ROI succeeds.
         */
        private VTRectangle createSearchROI(RectangleROI trainROI, boolean within)
        {
            WTRect wtTrainRect = trainROI.getRectExtents();
            // Example: a 50 by 20 train rectangle gives extra 5 and 2, a corner offset of (-5, -2)
            // before the transform, and a final size of 60 by 24.
            double extraWidth = wtTrainRect.getSize().getWidth() * 0.1;
            double extraHeight = wtTrainRect.getSize().getHeight() * 0.1;
            WTPoint newOrigin = new WTPoint(-extraWidth, -extraHeight);
            // newOrigin is passed with the train rectangle's origin to VDComm.TransformFrom.
            // Afterwards it serves as the new rectangle's origin point, with the train angle.
            VDComm.TransformFrom(wtTrainRect.getOrg(), newOrigin);
            WTOrigin wtOrigin = new WTOrigin(newOrigin, wtTrainRect.getOrg().getAngle());
            WTSize wtSize = new WTSize(
                    wtTrainRect.getSize().getWidth() + (extraWidth * 2.0),
                    wtTrainRect.getSize().getHeight() + (extraHeight * 2.0));
            WTRect wtNewRect = new WTRect(wtOrigin, wtSize);        

            VTRectangle vtRectROI = new VTRectangle(wtNewRect);
            
            // newROI exists only for the extent check below. The value returned is vtRectROI.
            WTOrigin toolOrigin = trainROI.getOrigin();

            RectangleROI newROI = new RectangleROI(wtNewRect, toolOrigin);

            // Check to see that the new search ROI is valid. If it is not,
            // this will cause part of the image not to be searched, so we don't
            // want it to be created.
            if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(newROI))
            {
                // Use TrainROI instead...
                newROI = new RectangleROI(trainROI.getRectExtents(), toolOrigin);
                // The fallback keeps the search area equal to the train area rather than dropping
                // the rectangle.
                vtRectROI = new VTRectangle(trainROI.getRectExtents());
            }

            // Now check for overlapping regions
            if (within)
            {
                // Get the "Search Character Rectangles" port from the image...
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(
                        "Search Character Rectangles");

                if (portROI != null)
                {                    
                    RectangleListROI roiList = (RectangleListROI)(portROI.getROI());

                    RectangleROI[] searchROIs = 
                            roiList.getRectangleROIs(0);

                    if (searchROIs.length > 0)
                    {
                        for (int i = 0; i < searchROIs.length; i++)
                        {
                            // The first existing search ROI for which isRectROISameOrWithin
                            // reports true for this train ROI, under the editor's unit conversion,
                            // cancels the new rectangle.
                            if (searchROIs[i].isRectROISameOrWithin(trainROI, setupPanel_.imagePanel_.roiEditor_.getUnitConversion()))
                            {
                                vtRectROI = null;
                                break;
                            }
                        }
                    }
                }
            }
            
            return vtRectROI;
        }
                
        ////////////////////////////////////////////////////////////////////////
        //  P A T C H A B L E   E D G E   S E N S I T I V I T Y   S L I D E R
        ////////////////////////////////////////////////////////////////////////
        public class PatchableEdgeSensitivitySlider extends PatchableIntegerSlider
        {
            PatchableEdgeSensitivitySlider(Runnable1 toolInstance, String portName)
            {
                super(toolInstance, portName);
            }
            
            /**
             * Reads the device level and shows it on the slider. Values 0 to 4 are mapped to 4
             * minus the value, while 5 and any value outside these cases pass through unchanged.
             * Example: a device value of 1 becomes slider position 3. A missing property leaves
             * the control as it was.
             */
            public void refresh() throws NotGettableException
            {
                PropertyReference propRef = toolInstance_.getProperty(portName_);

                if(propRef != null)
                {
                    // Get the port
                    Port1 port = (Port1)(propRef.getProperty());

                    // Get the level value from the device
                    VTInteger vtLevel = (VTInteger)(port.getValue());
                    WTInteger wtNum = (WTInteger)(vtLevel.getAsWTBase());
                    
                    switch (wtNum.getVal())
                    {
                        case HIGH_SENS_LEVEL:
                            wtNum.setVal(LOW_SENS_LEVEL);
                            break;
                        case MED_HIGH_SENS_LEVEL:
                            wtNum.setVal(MED_LOW_SENS_LEVEL);
                            break;
                        case MED_SENS_LEVEL:
                            wtNum.setVal(MED_SENS_LEVEL);
                            break;
                        case MED_LOW_SENS_LEVEL:
                            wtNum.setVal(MED_HIGH_SENS_LEVEL);
                            break;
                        case LOW_SENS_LEVEL:
                            wtNum.setVal(HIGH_SENS_LEVEL);
                            break;
                        case FIXED_THRESHOLD_LEVEL:
                            // The fixed threshold level is not reversed
                            wtNum.setVal(FIXED_THRESHOLD_LEVEL);
                            break;
                        default:
                            break;
                    }
                    
                    // buildSliderValues carries the integer's value, min and max into the WTReal
                    // handed to updateControl.
                    updateControl(buildSliderValues(wtNum), port);
                }
            }
            
            /**
             * Takes the level from portValues instead of reading the device, applying the same
             * reversal as refresh(). The key is the tool's full name, a colon and the port name; a
             * tool named T1 gives "T1:Edge Sensitivity". A null table or a missing key falls back
             * to refresh().
             */
            public void refresh(Hashtable portValues) throws NotGettableException
            {
                if (portValues == null)
                {
                    refresh();
                }
                else
                {
                    // Get the WTBase for the level from the passed in Hashtable;
                    // update the control based on it

                    PropertyReference propRef = toolInstance_.getProperty(portName_);

                    if(propRef != null)
                    {
                        // Get the port
                        Port1 port = (Port1)(propRef.getProperty());

                        ErrorTypeHolder eth = new ErrorTypeHolder();
                        WTInteger wtNum = 
                                (WTInteger)(portValues.get(toolInstance_.getVdcommActualTool().getFullName(eth) + ":" + portName_));
                        if (wtNum == null)
                        {
                            refresh();
                            return;
                        }

                        switch (wtNum.getVal())
                        {
                            case HIGH_SENS_LEVEL:
                                wtNum.setVal(LOW_SENS_LEVEL);
                                break;
                            case MED_HIGH_SENS_LEVEL:
                                wtNum.setVal(MED_LOW_SENS_LEVEL);
                                break;
                            case MED_SENS_LEVEL:
                                wtNum.setVal(MED_SENS_LEVEL);
                                break;
                            case MED_LOW_SENS_LEVEL:
                                wtNum.setVal(MED_HIGH_SENS_LEVEL);
                                break;
                            case LOW_SENS_LEVEL:
                                wtNum.setVal(HIGH_SENS_LEVEL);
                                break;
                            case FIXED_THRESHOLD_LEVEL:
                                // The fixed threshold level is not reversed
                                wtNum.setVal(FIXED_THRESHOLD_LEVEL);
                                break;
                            default:
                                break;
                        }

                        updateControl(buildSliderValues(wtNum), port);
                    }                   
                    
                }
            }
            
            /**
             * Skips writing while inRefresh_ is set. Otherwise it builds a WTInteger from the
             * slider value and range, applies the same reversal and writes the result to the port.
             * The mapping is its own inverse: slider position 3 writes device value 1, which
             * refresh() shows again as 3.
             */
            public void writeToDevice() throws NotSettableException,
                    ClassCastException
            {
                if(!inRefresh_)
                {
                    WTInteger wtNum = new WTInteger(getValue(),
                            getMinimum(), getMaximum());
                    
                    // Set the port
                    PropertyReference propRef = toolInstance_.getProperty(portName_);
                    
                    if(propRef != null)
                    {
                        switch (getValue())
                        {
                            case HIGH_SENS_LEVEL:
                                wtNum.setVal(LOW_SENS_LEVEL);
                                break;
                            case MED_HIGH_SENS_LEVEL:
                                wtNum.setVal(MED_LOW_SENS_LEVEL);
                                break;
                            case MED_SENS_LEVEL:
                                wtNum.setVal(MED_SENS_LEVEL);
                                break;
                            case MED_LOW_SENS_LEVEL:
                                wtNum.setVal(MED_HIGH_SENS_LEVEL);
                                break;
                            case LOW_SENS_LEVEL:
                                wtNum.setVal(HIGH_SENS_LEVEL);
                                break;
                            case FIXED_THRESHOLD_LEVEL:
                                wtNum.setVal(FIXED_THRESHOLD_LEVEL);
                                break;
                            default:
                                break;
                        }
                        
                        Port1 port = (Port1)(propRef.getProperty());
                        port.setValue(new VTInteger(wtNum));
                    }
                }
            }

            protected WTReal buildSliderValues(WTInteger wtInt)
            {
                return new WTReal(wtInt.getVal(), 
                                               wtInt.getMin(), 
                                               wtInt.getMax());
            }
        }
    }

    /**
     * Pass/fail card with tolerances, match sensitivity, the verification string and the found
     * models switch. It also shows live pass/fail status and the scores of a selected character.
     * User changes are written to the tool and followed by runAndUpdate, so the shown results
     * track the settings.
     */
    public class CCMPassFailPanel extends JPanel
    implements iToolSetupCard, NotificationListener
    {
        /**
         * True during construction and enterPanel. The Enter handlers of the score and defect
         * fields skip writing while it is set.
         */
        boolean initializing_;
        private Runnable1 tool_;
        private CCMSetupPanel setupPanel_;
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        private boolean roiMoveListenerEnabled_ = false;
        /**
         * Set only while the search mismatch message is being shown, so a runAndUpdate reached
         * during displayErrorMessage does not show the message a second time.
         */
        private boolean searchErrorDisplayed_;
        
        /**
         * Captured when a tolerance or verify field gains focus. On focus loss the tool is rerun
         * only if toolInstance_ is still that instance, though the value is written either way.
         */
        private Runnable1 currToolInstance_;
        
        PassFailLabel passFailStatus_;
        PatchableRealTextField minMatchScore_;
        CCMModelScoreLabel ccmMatchScoreLabel_;
        PatchableRealTextField maxDefectSize_;
        CCMModelScoreLabel ccmDefectSizeLabel_;
        
        private PatchableSensitivitySlider matchSensitivitySlider_;
        /**
         * Match sensitivity positions: 0 is labeled "More" and 3 "Less". Reversal is switched off
         * for this slider.
         */
        private static final int NO_NOISE_LEVEL = 0;
        private static final int LOW_NOISE_LEVEL = 1;
        private static final int MED_NOISE_LEVEL = 2;
        private static final int HIGH_NOISE_LEVEL = 3;
        
        private PatchableCheckBox displayFoundModelsCB_;
        
        PatchableStringTextField verifyString_;
        
        /**
         * initializing_ brackets createPanels, so the score and defect field handlers ignore
         * events fired while the controls are built.
         */
        public CCMPassFailPanel(Runnable1 tool, CCMSetupPanel setupPanel)
        {
            initializing_ = true;
            setupPanel_ = setupPanel;
            createPanels(tool);
            initializing_ = false;
        }
        
        @Override
        public void enterPanel()
        {
            initializing_ = true;
            
            // now read present ToolInput values into the display
            readToolInputs();
            readToolOutputs();
            
            initializing_ = false;
        }

        public void exitPanel()
        {
        }

        /**
         * Order: hide all ROIs, unlock, start listening for bounds selections, switch to pass/fail
         * colors, show this card's ROIs, reload inputs, fill an empty verify string, then run
         * once.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

             // First make all ROIs invisible
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // Unlock the ROI on the image before we make the ROI active next
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            
            // Listen for selections in the character bounds list
            ccmMatchScoreLabel_.enableBoundsSelectionListener(true);
            
            setupPanel_.setROIPassFailState(true);
            
            updateROIs();
            
            readToolInputs();
            
            // Without a verification string, use one wildcard per search ROI
            if (verifyString_.getText().isEmpty())
            {
                // Example: with 3 search rectangles the string becomes "???", one ? per rectangle,
                // and is written to the device. Without a search port ROI the string stays empty.
                portROI = setupPanel_.imagePanel_.getPortROI("Search Character Rectangles");
                if (portROI != null)
                {
                    String newVerifyString = "";
                    RectangleListROI roiList = (RectangleListROI)(portROI.getROI());
                    int numSearchROIs = roiList.getRectangleROIs(0).length;
                    for (int i = 0; i < numSearchROIs; i++)
                    {
                        newVerifyString += "?";
                    }
                    verifyString_.setText(newVerifyString);
                    try
                    {
                        verifyString_.writeToDevice();
                    }
                    catch(Exception e)
                    {
                        setupPanel_.displayErrorMessage(e.getMessage());
                    }
                }
            }
                
            runAndUpdate();
        }

        /**
         * Removes the bounds selection listener and returns the bounds list to uniform green.
         */
        public void exitCardPanel()
        {
            ccmMatchScoreLabel_.enableBoundsSelectionListener(false);
            setupPanel_.setROIPassFailState(false);
        }
        
        /**
         * Shows the search list as the editable, locked active ROI, and shows the found models and
         * character bounds. It loads per-rectangle pass states while pass/fail coloring is on,
         * checks the search rectangles against the image, then redraws the search and found model
         * ROIs.
         */
        public void updateROIs()
        {
            BaseImagePanel.PortROI portROI = null;
            
            // Tool Origin ROI
            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(setupPanel_.showToolOriginValue());
            }
        
            // Activate search character rectangles ROIs
            portROI = setupPanel_.imagePanel_.getPortROI("Search Character Rectangles");
            if (portROI != null)
            {
                // Make the Search ROI visible
                portROI.setVisible(true);
                
                // make the ROI editable
                portROI.setEditable(true);

                // Make the destination image panel ROI active
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((RectangleListROI)portROI.getROI());
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
            }
            
            // Activate found models ROIs
            portROI = setupPanel_.imagePanel_.getPortROI("Found Models");
            if (portROI != null)
            {
                // Make the Found Models visible
                portROI.setVisible(true);
            }
            
            // Activate character bounds list ROIs
            portROI = setupPanel_.imagePanel_.getPortROI("Character Bounds List");
            if (portROI != null)
            {
                // Make the character bounds visible
                portROI.setVisible(true);
            }

            RectangleListROI listROI = (RectangleListROI)(setupPanel_.imagePanel_.getBaseROI("Character Bounds List"));
            if (listROI != null)
            {
                listROI.setTrueStateVisible(true);
                listROI.setFalseStateVisible(true);
                // The false-state color equals DISPLAY_VALUE_FAIL_COLOR only after
                // setROIPassFailState(true), so states are loaded only while pass/fail coloring is
                // active.
                if (listROI.getFalseStateColor() == setupPanel_.DISPLAY_VALUE_FAIL_COLOR)
                {
                    // Read in latest list of States
                    boolean[] states;
                    try
                    {
                        states = listROI.getStateList();
                        String listPortName = "Character Success";
                        PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1)(listPortRef.getProperty());

                        VTBooleanList vtBooleanList = 
                                (VTBooleanList)(listPort.getValue());
                        
                        WTBooleanList wtBooleanList = 
                                (WTBooleanList)(vtBooleanList.getAsWTBase());

                        boolean tolList[] = wtBooleanList.getList();
                                                
                        // Construct a new state list
                        states = new boolean[tolList.length];

                        // Copies element by element into a fresh array of the port's length, so a
                        // list of 4 results gives 4 states.
                        for(int i=0; i<states.length; ++i)
                        {
                            states[i] = tolList[i];
                        }

                        listROI.setStateList(states);
                    } catch (NotGettableException ex)
                    {
                        // A port that cannot be read is logged, and the ROI keeps its previous
                        // state list because setStateList is skipped.
                        Logger.getLogger(CCMSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                }
            }
                
            // Check that the ROI is still valid
            // Since the ROI can be edited in other panels, we might have moved
            // in a train image that won't work now; if so call roiOffImage to clear
            // the image...
            try 
            {
                BaseImagePanel.PortROI searchPortROI = setupPanel_.imagePanel_.getPortROI("Search Character Rectangles");
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
                {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    setupPanel_.roiOffImage("Search Character Rectangles", CCMSetup.this, 1);
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }    
            
            //update once more so that pass fail colors can be set first
            setupPanel_.imagePanel_.updateROI("Search Character Rectangles");
            
            //make sure we update the found models to set the fail and pass colors
            setupPanel_.imagePanel_.updateROI("Found Models");
        }
        
        public void imageChanged()
        {
        }
        
        /**
         * Reloads outputs and ROIs, then checks the train rectangles; updateROIs has already
         * checked the search ones. Finally it redraws the found models and bounds.
         */
        public void imageChanged(int toolExecutionState) 
        {
            readToolOutputs();
            updateROIs();
            
            try
            {
                BaseImagePanel.PortROI trainPortROI = setupPanel_.imagePanel_.getPortROI("Train Character Rectangles");

                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(trainPortROI.getROI()))
                {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    setupPanel_.roiOffImage("Train Character Rectangles", CCMSetup.this, 1);
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            
            // update this just in case we have trained and the models count changed
            setupPanel_.imagePanel_.updateROI("Found Models");
            setupPanel_.imagePanel_.updateROI("Character Bounds List");
        }        
        
        /**
         * Every device-bound control on this card is repointed, including the score label, so
         * score lookups read the new tool.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            passFailStatus_.setToolInstance(toolInstance);
            minMatchScore_.setToolInstance(toolInstance);
            
            ccmMatchScoreLabel_.setToolInstance(toolInstance);
            maxDefectSize_.setToolInstance(toolInstance);
            matchSensitivitySlider_.setToolInstance(toolInstance);
            verifyString_.setToolInstance(toolInstance);            
            displayFoundModelsCB_.setToolInstance(toolInstance);
        }

        /**
         * Reruns the tool on notification types 6 and 7 and ignores all other types.
         */
        public void notification(NotificationEvent event)
        {
            int id = event.getType();

            switch (id)
            {
                case 6:
                case 7:
                    runAndUpdate();
                    break;
                default:
                    break;
            }
        }
        
        /**
         * The first failing refresh stops the rest and is handed to checkForROIOffImage under the
         * search port name.
         */
        private void readToolInputs()
        {
            try
            {
                minMatchScore_.refresh();
                maxDefectSize_.refresh();
                matchSensitivitySlider_.refresh();
                verifyString_.refresh();
                displayFoundModelsCB_.refresh();
            }
            catch(Exception e)
            {
                setupPanel_.checkForROIOffImage(e,
                        "Search Character Rectangles", CCMSetup.this); 
            }
        }
        
        private void readToolOutputs()
        {
            try
            {
                passFailStatus_.refresh();
                // The actual-value labels show data only for a selected character, so they are
                // blanked here until a new selection fills them.
                ccmMatchScoreLabel_.clear();
            }
            catch(Exception e)
            {
                setupPanel_.checkForROIOffImage(e,
                        "Search Character Rectangles", CCMSetup.this); 
            }
        }
        
        /**
         * Hides the watermark, clears the actual labels and runs the tool. It then reloads outputs
         * and ROIs and redraws the found models and bounds. Every tolerance, sensitivity and
         * verify change calls this after writing.
         */
        void runAndUpdate()
        {
            try
            {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                ccmMatchScoreLabel_.clear();
                CCMSetup.this.toolInstance_.run();
                readToolOutputs();
                updateROIs();
                
                // update found models ports and parts located
                setupPanel_.imagePanel_.updateROI("Found Models");
                setupPanel_.imagePanel_.updateROI("Character Bounds List");
                
            }
            catch (Exception e)
            {
                // Only the missing-or-unpatched input message is replaced by the search mismatch
                // message. All other failures go to checkForROIOffImage under the search port
                // name.
                if (e.getMessage().contains(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")))
                {
                    if (!searchErrorDisplayed_)
                    {
                        // The flag is raised around the message so a nested call does not repeat
                        // it, then lowered so the next failed run can report again.
                        searchErrorDisplayed_ = true;
                        setupPanel_.displayErrorMessage(
                                Localizer.getString("CCM_Search_Mismatch_Error"));
                        searchErrorDisplayed_ = false;
                    }
                }
                else 
                {
                    setupPanel_.checkForROIOffImage(e,
                            "Search Character Rectangles", CCMSetup.this); 
                }
            }
        }
        
        /**
         * Stacks the status, tolerance and verify sections vertically inside this panel. The later
         * cast relies on a JPanel's default FlowLayout still being in place.
         */
        private void createPanels(Runnable1 tool)
        {
            // Create the Pass/Fail status panel
            JPanel passFailStatusPanel = createPassFailStatusPanel(tool);

            // Create the tolerance panel
            JPanel tolerancePanel = createTolerancePanel(tool);

            // Create the verification string panel
            JPanel filtersPanel = createVerifyPanel(tool);
            
            // Top level panel
            // spare border space for radio button and scroll bar
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout(0));
            ((VerticalFlowLayout)(outerSection.getLayout())).setAlignment(0);
            outerSection.setBorder(new EmptyBorder(-5, -5, -5, -7));

            outerSection.add(passFailStatusPanel);
            outerSection.add(tolerancePanel);
            outerSection.add(filtersPanel);
            
            this.add(outerSection);

            this.setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)this.getLayout()).setAlignment(FlowLayout.LEFT);
        }
                
        /**
         * Places the "Pass/Fail" caption and the live status label side by side, with the status
         * bound to the "Success" port.
         */
        private JPanel createPassFailStatusPanel(Runnable1 tool)
        {
            // Create the title for the Pass/Fail status field
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // Create the Pass/Fail status field
            passFailStatus_ = new PassFailLabel(tool, 
                    "Success");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // This is an explicitly placed Panel.  It allows for placement
            // of component using integer values.
            JPanel gridPanel = new JPanel(new GridBagLayout());

            // This section of code is for holding the Pass/Fail status
            // information
            gridPanel.add(passFailLabel, new GridBagConstraints(
                    0, 0,  // int gridx, int gridy
                    1, 1, // int gridwidth, int gridheight
                    0.0, 0.0, //double weightx, double weighty
                    GridBagConstraints.WEST,  // int anchor
                    GridBagConstraints.NONE, // int fill
                    new Insets(0, 0, 0, 0), // Insets insets 
                    0, 0)); // int ipadx, int ipady

            gridPanel.add(passFailStatus_, new GridBagConstraints(
                    1, 0,  // int gridx, int gridy
                    1, 1, // int gridwidth, int gridheight
                    0.0, 0.0, //double weightx, double weighty
                    GridBagConstraints.WEST,  // int anchor
                    GridBagConstraints.NONE, // int fill
                    new Insets(0, 5, 0, 0), // Insets insets 
                    0, 0)); // int ipadx, int ipady

            JPanel passFailPanel = new JPanel();

            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            
            // Adding the gridPanel to the passFailPanel panel
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));
            
            return passFailPanel;
        }

        /**
         * Row 0 holds the "Actual" header in column 2. Rows 1 and 2 hold a label, an editable
         * field and an actual value for the match score and the defect size. Row 3 puts the
         * sensitivity slider across columns 1 and 2. Row 4 puts the found models box across
         * columns 0 and 1.
         */
        private JPanel createTolerancePanel(Runnable1 tool)
        {
            // Minimum Match Score label
            JLabel minMatchScoreLabel = 
                    new JLabel(Localizer.getString("CCM_Minimum_Match_Score") + ":");
            minMatchScoreLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            if(!ToolSetupSupport.useSystemFont())
            {
                minMatchScoreLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            minMatchScore_ = new PatchableRealTextField(tool, "Min Match Score");
            minMatchScore_.setToolTipText(Localizer.getString("CCM_Minimum_Match_Score_Tooltip"));
            minMatchScore_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            if(!ToolSetupSupport.useSystemFont())
            {
                minMatchScore_.setPreferredSize(new Dimension(60, 18));
            }
            else
            {
                minMatchScore_.setPreferredSize(
                        new Dimension(60, minMatchScore_.getPreferredSize().height));
            }
            
            if(!ToolSetupSupport.useSystemFont())
            {
                minMatchScore_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            minMatchScore_.addActionListener(
                    new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Enter writes the score and reruns unless initializing_ is set.
                    if(!initializing_)
                    {
                        try
                        {
                            minMatchScore_.writeToDevice();
                            runAndUpdate();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.checkForROIOffImage(ex,
                                    "Search Character Rectangles", CCMSetup.this); 
                        }
                    }
                }
            });
            
            minMatchScore_.addFocusListener(
                    new FocusListener() 
            {
                public void focusGained(FocusEvent e) 
                {
                    currToolInstance_ = toolInstance_;
                }

                public void focusLost(FocusEvent e) 
                {
                    try 
                    {                        
                        minMatchScore_.writeToDevice();
                        
                        // If the tool was swapped while the field had focus, the value is still
                        // written but no run follows.
                        if(currToolInstance_ == toolInstance_)
                        {                        
                            runAndUpdate();
                        }
                    }
                    catch(Exception ex)
                    {
                        setupPanel_.checkForROIOffImage(ex,
                                "Search Character Rectangles", CCMSetup.this); 
                    }
                }
            });
            
            // Column title for the actual values
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            
            if(!ToolSetupSupport.useSystemFont())
            {
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // One CCMModelScoreLabel object supplies both actual-value labels placed in the grid.
            ccmMatchScoreLabel_ = new CCMModelScoreLabel(setupPanel_, tool);

            JLabel actualMatchScore = ccmMatchScoreLabel_.getActualScoreLabel();
            actualMatchScore.setToolTipText(Localizer.getString("CCM_Actual_Match_Score_Tooltip"));
            actualMatchScore.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualMatchScore.setHorizontalAlignment(SwingConstants.CENTER);
            if(!ToolSetupSupport.useSystemFont())
            {
                actualMatchScore.setFont(BaseSetupPanel.PLAIN_FONT);
                actualMatchScore.setPreferredSize(new Dimension(70, 18));
            }
            else
            {
                actualMatchScore.setPreferredSize(new Dimension(120, 18));
            }
                    
            // Maximum Defect Size label
            JLabel maxDefectSizeLabel =
                    new JLabel(Localizer.getString("CCM_Maximum_Defect_Size") + ":");
            maxDefectSizeLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            
            if(!ToolSetupSupport.useSystemFont())
            {
                maxDefectSizeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            maxDefectSize_ = new PatchableRealTextField(tool, "Max Defect Size");
            maxDefectSize_.setToolTipText(Localizer.getString("CCM_Maximum_Defect_Size_Tooltip"));
            maxDefectSize_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            if(!ToolSetupSupport.useSystemFont())
            {
                maxDefectSize_.setPreferredSize(new Dimension(60, 18));
            }
            else
            {
                maxDefectSize_.setPreferredSize(
                        new Dimension(60, maxDefectSize_.getPreferredSize().height));
            }
           
            if(!ToolSetupSupport.useSystemFont())
            {
                maxDefectSize_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            maxDefectSize_.addActionListener(
                    new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            maxDefectSize_.writeToDevice();
                            runAndUpdate();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.checkForROIOffImage(ex,
                                    "Search Character Rectangles", CCMSetup.this); 
                        }
                    }
                }
            });
            
            maxDefectSize_.addFocusListener(
                    new FocusListener()
                    {

                        public void focusGained(FocusEvent e)
                        {
                            currToolInstance_ = toolInstance_;
                        }

                        public void focusLost(FocusEvent e)
                        {
                            try
                            {
                                maxDefectSize_.writeToDevice();

                                if (currToolInstance_ == toolInstance_)
                                {
                                    runAndUpdate();
                                }
                            }
                            catch (Exception ex)
                            {
                                setupPanel_.checkForROIOffImage(ex,
                                        "Search Character Rectangles", CCMSetup.this);
                            }
                        }
                    });
            
            
            JLabel actualDefectSize = ccmMatchScoreLabel_.getActualDefectSizeLabel();
            actualDefectSize.setToolTipText(Localizer.getString("CCM_Actual_Defect_Size_Tooltip"));
            actualDefectSize.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualDefectSize.setHorizontalAlignment(SwingConstants.CENTER);
            if(!ToolSetupSupport.useSystemFont())
            {
                actualDefectSize.setFont(BaseSetupPanel.PLAIN_FONT);
                actualDefectSize.setPreferredSize(new Dimension(70, 18));
            }
            else
            {
                actualDefectSize.setPreferredSize(new Dimension(120, 18));
            }
        
            // Match sensitivity label
            JLabel matchSensitivityLabel = 
                    new JLabel(Localizer.getString("CCM_Match_Sensitivity") + ":");
            matchSensitivityLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            
            if (!ToolSetupSupport.useSystemFont())
            {
                matchSensitivityLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
    
            matchSensitivitySlider_ = new PatchableSensitivitySlider(tool, "Match Sensitivity");
            matchSensitivitySlider_.setToolTipText(
                    Localizer.getString("CCM_Match_Sensitivity_Tooltip"));
            // Unlike the edge sensitivity slider, no reversal is requested here.
            matchSensitivitySlider_.setReverseValues(false);

            if(!ToolSetupSupport.useSystemFont())
            {
                matchSensitivitySlider_.setPreferredSize(new Dimension(150, 41));
            }
                    
            if(!ToolSetupSupport.useSystemFont())
            {
                matchSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            matchSensitivitySlider_.setMajorTickSpacing(1);
            matchSensitivitySlider_.setPaintLabels(true);
            matchSensitivitySlider_.setPaintTicks(true);
            
            matchSensitivitySlider_.addChangeListener(
                new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        try
                        {
                            // Writes and reruns only when the slider is not being dragged and not
                            // inside a refresh.
                            if (!matchSensitivitySlider_.getValueIsAdjusting() && !matchSensitivitySlider_.inRefresh())
                            {
                                matchSensitivitySlider_.writeToDevice();
                                runAndUpdate();
                            }
                        }
                        catch (Exception ex)
                       {
                            setupPanel_.checkForROIOffImage(ex,
                                    "Search Character Rectangles", CCMSetup.this); 
                        }
                    }
                }); 

            Hashtable<Integer, JLabel> labelTable = new Hashtable<>(9);
            JLabel more, less;

            more = new JLabel(Localizer.getString("More"));
            less = new JLabel(Localizer.getString("Less"));
            
            if (!ToolSetupSupport.useSystemFont())
            {
                more.setFont(BaseSetupPanel.PLAIN_FONT);
                less.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable.put(NO_NOISE_LEVEL, more);
            labelTable.put(LOW_NOISE_LEVEL, new JLabel(""));
            labelTable.put(MED_NOISE_LEVEL, new JLabel(""));
            labelTable.put(HIGH_NOISE_LEVEL, less);
            matchSensitivitySlider_.setLabelTable(labelTable);
            matchSensitivitySlider_.setSnapToTicks(true);
            
            
            displayFoundModelsCB_ = new PatchableCheckBox(
                    Localizer.getString("CCM_Display_Found_Models"),
                    tool, "Enable Found Models");
            if (!ToolSetupSupport.useSystemFont())
            {
                displayFoundModelsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            displayFoundModelsCB_.setToolTipText(
                    Localizer.getString("CCM_Display_Found_Models_Tooltip"));
            displayFoundModelsCB_.addActionListener(
                    new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only respond to the user - don't need to process 
                    // ActionEvents that occur within refresh()
                    if(!displayFoundModelsCB_.inRefresh())
                    {
                        try
                        {
                            // The switch writes and reruns only on user clicks. Failures show the
                            // raw message rather than going through checkForROIOffImage.
                            displayFoundModelsCB_.writeToDevice();
                            runAndUpdate();
                            updateROIs();
                        }
                        catch(Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            displayFoundModelsCB_.setBorder(new EmptyBorder(0, 0, 0, 0));
            
            // Create the control panel
            JPanel controlsPanel = new JPanel(new GridBagLayout());

            controlsPanel.add(actualLabel, new GridBagConstraints(
               2, 0,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.CENTER,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(0, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady

            controlsPanel.add(minMatchScoreLabel, new GridBagConstraints(
               0, 1,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.WEST,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(0, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady
            
            controlsPanel.add(minMatchScore_, new GridBagConstraints(
               1, 1,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.WEST,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(0, 10, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady
       
            controlsPanel.add(actualMatchScore, new GridBagConstraints(
               2, 1,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.CENTER,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(0, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady
            
            controlsPanel.add(maxDefectSizeLabel, new GridBagConstraints(
               0, 2,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.WEST,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(0, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady
            
            controlsPanel.add(maxDefectSize_, new GridBagConstraints(
               1, 2,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.WEST,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(0, 10, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady
            
            controlsPanel.add(actualDefectSize, new GridBagConstraints(
               2, 2,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.CENTER,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(0, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady

            controlsPanel.add(matchSensitivityLabel, new GridBagConstraints(
               0, 3,  // int gridx, int gridy
               1, 1, // int gridwidth, int gridheight
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.WEST,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(15, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady

            controlsPanel.add(matchSensitivitySlider_, new GridBagConstraints(
               1, 3, 2, 1, // int gridx, int gridy, int gridwidth, int gridheight              
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.WEST,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(15, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady

            controlsPanel.add(displayFoundModelsCB_, new GridBagConstraints(
               0, 4, 2, 1, // int gridx, int gridy, int gridwidth, int gridheight              
               0.0, 0.0, //double weightx, double weighty
               GridBagConstraints.WEST,  // int anchor
               GridBagConstraints.NONE, // int fill
               new Insets(15, 0, 0, 0), // Insets insets 
               0, 0)); // int ipadx, int ipady

            JPanel tolerancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            // Add the control panel's container to the tolerance panel
            tolerancePanel.add(controlsPanel);

            // Set the border to this tolerance panel - this border
            // defines the outer frame and gives the title
            
            Font borderFont = tolerancePanel.getFont();
            if(!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            
            CompoundBorder tolBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(), 
                            Localizer.getString("Tolerances"),
                            TitledBorder.LEFT,
                            TitledBorder.TOP,
                            borderFont,
                            Color.BLACK),
                            new EmptyBorder(-5, 0, 0, 3));
            if(!ToolSetupSupport.useSystemFont())
            {
                tolerancePanel.setPreferredSize(new Dimension(441, 160));
            }
            tolerancePanel.setBorder(tolBorder);
            
            return tolerancePanel;
        }
        
        /**
         * Builds the titled section holding the verification string field. Enter and focus loss
         * both write the string and rerun. Unlike the score fields, the Enter handler here does
         * not check initializing_.
         */
        private JPanel createVerifyPanel(Runnable1 tool)
        {
            // Create the verification string field
            verifyString_ = new PatchableStringTextField(tool, "Verification String");
            verifyString_.setToolTipText(
                    Localizer.getString("CCM_Verification_String_Tooltip"));
            if(!ToolSetupSupport.useSystemFont())
            {
                verifyString_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            verifyString_.setPreferredSize(new Dimension(200, 18));
            verifyString_.addActionListener(
                    new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    try
                    {
                        verifyString_.writeToDevice();
                        runAndUpdate();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage(ex,
                                "Search Character Rectangles", CCMSetup.this); 
                    }
                }
            });
            
            verifyString_.addFocusListener(
                    new FocusListener()
            {
                public void focusGained(FocusEvent e) 
                {
                    currToolInstance_ = toolInstance_;
                }
                
                public void focusLost(FocusEvent e) 
                {
                    try
                    {
                        verifyString_.writeToDevice();
                        
                        if(currToolInstance_ == toolInstance_)
                        {
                            runAndUpdate();
                        }
                    }
                    catch(Exception ex)
                    {
                        setupPanel_.checkForROIOffImage(ex,
                                "Search Character Rectangles", CCMSetup.this); 
                    }
                }
            });
            
            // Create the verify Panel
            JPanel verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            verifyPanel.add(verifyString_);
            
            Font borderFont = verifyPanel.getFont();
            if(!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            
            verifyPanel.setBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Verify_String"),
                            TitledBorder.LEFT,
                            TitledBorder.TOP, 
                            borderFont, 
                            Color.BLACK));
            if(!ToolSetupSupport.useSystemFont())
            {
                verifyPanel.setPreferredSize(new Dimension(430, 60));
            }
            
            return verifyPanel;
        }
        
        /**
         * Displays the match score and defect size of the selected character
         */
        public class CCMModelScoreLabel implements NotificationListener
        {
            /**
             * These two fields hide the same-named fields of the enclosing classes inside this
             * class.
             */
            private BaseSetupPanel setupPanel_;
            private Runnable1 toolInstance_;
            
            /**
             * Prevents adding this listener to the bounds list twice, or removing it when it was
             * never added.
             */
            boolean boundsSelectionListenerEnabled_ = false;
            
            /**
             * Format pattern handed to ConsoleUtils for both the score and the defect size.
             */
            private String characterScoreMatchPattern_ = "###0.##";
            
            JLabel actualScore_;
            JLabel actualDefectSize_;
        
            /**
             * Constructor
             * @param setupPanel Setup panel
             * @param toolInstance Tool Instance
             */
            public CCMModelScoreLabel(CCMSetupPanel setupPanel, Runnable1 toolInstance)
            {
                // Only stores references and creates the two labels. Values appear once
                // enableBoundsSelectionListener(true) has registered this listener and a character
                // is selected.
                setupPanel_ = setupPanel;
                toolInstance_ = toolInstance;
                
                // create the labels for the actual values
                actualScore_ = new JLabel();
                actualDefectSize_ = new JLabel();
            }

            /**
             * Enables or disables selection in the character bounds list
             * and listening for those selections
             * @param enable true to enable
             */
            public void enableBoundsSelectionListener(boolean enable)
            {
                RectangleListROI ROIList = null;
                
                // Get the character bounds list Port ROI
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Character Bounds List");
                if (portROI != null)
                {
                    ROIList = (RectangleListROI)(portROI.getROI());

                    // We have a valid ROI list, so add or remove the listener
                    if (ROIList != null)
                    {
                        if (enable)
                        {
                            ROIList.setSelectable(true);
                            ROIList.setSingleSelection(true);
                            if (!boundsSelectionListenerEnabled_)
                            {
                                ROIList.getNotifier().addListener(this);
                                boundsSelectionListenerEnabled_ = true;
                            }
                        }
                        else
                        {
                            ROIList.setSingleSelection(false);
                            ROIList.setSelectable(false);
                            if (boundsSelectionListenerEnabled_)
                            {
                                ROIList.getNotifier().removeListener(this);
                                boundsSelectionListenerEnabled_ = false;
                            }
                        }
                        
                        // Clears both labels on every enable or disable, so no value from an
                        // earlier selection remains.
                        clear();
                    }
                }
            }
            
            public void clear()
            {
                actualScore_.setText("");
                actualDefectSize_.setText("");
            }
            
            public void setToolInstance(Runnable1 toolInstance)
            {
                toolInstance_ = toolInstance;
            }    
        
            public JLabel getActualScoreLabel()
            {
                return actualScore_;
            }
            
            public JLabel getActualDefectSizeLabel()
            {
                return actualDefectSize_;
            }
            
            /**
             * NotificationListener to monitor selections in the bounds list
             * @param event Notification msg
             */
            public void notification(NotificationEvent event)
            {
                // Only selection notifications are handled
                int id = event.getType();
                
                switch(id)
                {
                    // Type 19 carries the ListROI whose selection changed. Its last selected index
                    // picks the matching entries from the "Match Scores" and "Defect Sizes" lists.
                    // Example: selecting index 2 shows matchScores[2] and defectSizes[2].
                    case 19:
                        ListROI listROI = (ListROI)(event.getData());
                        // Update the ROI status; use the list; it has code
                        // to check for the last selected item
                        int lastSelectedIndex = listROI.getIndexLastSelected();
                        if (lastSelectedIndex > -1)
                        {
                            // Get the part's character score match
                            double[] matchScores = getMatchScores();
                            // Each label is set only when its list is long enough for the index.
                            // Otherwise that label keeps its previous text.
                            if (matchScores.length > lastSelectedIndex)
                            {
                                double matchScore = matchScores[lastSelectedIndex];
                                actualScore_.setText(ConsoleUtils.getInstance().formatDecimalToText(matchScore, characterScoreMatchPattern_));
                            }
                            double[] defectSizes = getDefectSizes();
                            if (defectSizes.length > lastSelectedIndex)
                            {
                                double defectSize = defectSizes[lastSelectedIndex];
                                actualDefectSize_.setText(ConsoleUtils.getInstance().formatDecimalToText(defectSize, characterScoreMatchPattern_));
                            }
                            
                            setupPanel_.imagePanel_.repaint();
                        }
                        else
                        {
                            // An index of -1 or less blanks both labels.
                            clear();
                        }
                        break;
                    default:
                        break;
                }
            }
            
            /**
             * Reads the "Match Scores" port as a double array. Returns null when the property is
             * absent or cannot be read; a read failure is also logged.
             */
            private double[] getMatchScores()
            {
                double[] matchScores = null;
                PropertyReference propRef = 
                        toolInstance_.getProperty(
                        "Match Scores");

                if(propRef != null)
                {
                    // Get the port
                    Port1 port;
                    try
                    {
                        port = (Port1)(propRef.getProperty());
                    
                        // Get the real list value from the device
                        VTRealList vtMatchScores = 
                                (VTRealList)(port.getValue());

                        WTRealList wtMatchScores = 
                                (WTRealList)(vtMatchScores.getAsWTBase());
                        
                        matchScores = wtMatchScores.getList();
                    }
                    catch (NotGettableException ex)
                    {
                        Logger.getLogger(CCMSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
                return matchScores;
            }
            
            /**
             * Same steps as getMatchScores for the "Defect Sizes" port.
             */
            private double[] getDefectSizes()
            {
                double[] defectSizes = null;
                PropertyReference propRef = 
                        toolInstance_.getProperty(
                        "Defect Sizes");

                if(propRef != null)
                {
                    // Get the port
                    Port1 port;
                    try
                    {
                        port = (Port1)(propRef.getProperty());
                    
                        // Get the real list value from the device
                        VTRealList vtDefectSizes = 
                                (VTRealList)(port.getValue());

                        WTRealList wtDefectSizes = 
                                (WTRealList)(vtDefectSizes.getAsWTBase());
                        
                        defectSizes = wtDefectSizes.getList();
                    }
                    catch (NotGettableException ex)
                    {
                        Logger.getLogger(CCMSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
                return defectSizes;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //  T O O L   S E T U P   C H U N K
    ////////////////////////////////////////////////////////////////////////////
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        /**
         * Appended to the base chunk string so the info page choice survives between setup
         * sessions. create reads it back.
         */
        protected int infoOrdinal_ = 0;
        /**
         * Saved and restored with the chunk alongside the info ordinal, defaulting to false.
         */
        protected boolean pseudocolorEnabled_ = false;
        
        /**
         * Extends the base chunk string with two colon-separated fields. Example: a base string
         * "abc" with infoOrdinal_ 3 and pseudocolorEnabled_ false yields "abc:3:false".
         */
        public String getChunkString()
        {
            // Call the super's method to get the chunk string, then append
            // the info ordinal and the pseudocolor state to the end of it
            
            String chunkString = super.getChunkString();

            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);

            String customChunkString = chunkString +
                    ":" + infoOrdinal.toString() + ":" + pseudocolorEnabled.toString();
            
            return customChunkString;
        }
        
        /**
         * Lets the base class parse its part first. Then, only when strTok_ exists and version_ is
         * 1, it reads the next two tokens left in strTok_ as the info ordinal and the pseudocolor
         * flag. A missing token keeps the field's current value, and a non-numeric ordinal token
         * throws NumberFormatException.
         */
        protected void create(String chunkString)
        {
            super.create(chunkString);
            
            // Here's where we parse the custom section of the chunk string;
            // the info ordinal and the pseudocolor state
            if (strTok_ != null)
            {
                // Only do it for the current version
                if (version_ == 1)
                {
                    Integer setupOrdinal;
                    Boolean pseudocolorEnabled;

                    if (strTok_.hasMoreTokens())
                    {
                        // The token is trimmed before parsing, so " 3" and "3" both give 3.
                        setupOrdinal = new Integer(strTok_.nextToken().trim());
                        infoOrdinal_ = setupOrdinal.intValue();
                    }
                    
                    if (strTok_.hasMoreTokens())
                    {
                        // new Boolean(String) is true only for "true" in any letter case. Any
                        // other token yields false.
                        pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
                        pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
                    }
                    
                }
            }
        }
        
        int getInfoOrdinal()
        {
            return infoOrdinal_;
        }
        
        /**
         * Set by CCMSetup.exitToolSetup from the info panel just before the chunk is written.
         */
        void setInfoOrdinal(int ordinal)
        {
            infoOrdinal_ = ordinal;
        }
    }
}

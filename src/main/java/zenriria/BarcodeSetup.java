/*
 * Builds and drives the setup screens for a barcode-reading tool, keeping them in step with the
 * tool's ports. BarcodeSetup owns a BarcodeSetupPanel, which creates an image panel with port ROIs
 * and four cards (general, ROI, pass/fail and display) inside cardPanel_. Most widget listeners
 * write their value to a tool property, run the tool, then redraw the ROIs or reread the outputs,
 * so an edit shows in the image at once. enterToolSetup and exitToolSetup load and save a
 * ToolSetupChunk_ holding the selected card and the scan-line display choice. eventOccurred reacts
 * to port and origin events and passes the ones it does not handle to the base class.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.NotGettableException;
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
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.LineListROI;
import roieditor.LineROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTLineSegment;
import vdi.VTOrigin;

import vdm.DataType;

/**
 * This class handles the tool setup.
 */
public class BarcodeSetup extends BaseToolSetup
{  
    /**
     * Assigned in BarcodeSetupPanel.createPanels while the setup panel is being built.
     * setScanLinesDisplayed and isScanLinesDisplayed on the setup panel forward through this
     * field, so they work only once that build has finished.
     */
    private BarcodeROIPanel roiPanel_; //local reference to the ROI setup panel
    /**
     * Assigned in BarcodeSetupPanel.createPanels next to roiPanel_, and registered there as the
     * pass/fail card under passFailButtonLabel_.
     */
    private BarcodePassFailPanel passFailPanel_; //local reference to the pass/fail  setup panel
    
    //constructor
    protected BarcodeSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        // The panel is built after the base constructor has run. While it builds, the nested
        // BarcodeROIPanel and BarcodePassFailPanel constructors already store it in setupPanel_,
        // so code that runs during the build can reach the panel before the assignment below
        // completes. That assignment then stores the same object again.
        super(tool, setupNotifier);
        //create the setup panel
        setupPanel_ = new BarcodeSetupPanel(tool, setupNotifier);        
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //   T O O L    O U T P U T    M E T H O D S
    ////////////////////////////////////////////////////////////////////////////
    // Houses the tool output definition.  This definition is made available to
    // controls to help them setup their default displays.
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        // Adds the four output ports to the given definition in a fixed order and returns that
        // same object. This lets a caller build and fill a fresh definition in one expression, as
        // BarcodeDisplayPanel does. port holds each newly added port so its display options can be
        // set right after it is added.
        ToolSetupSupport.ToolOutputPort port = null;

        //Pass/fail output port and color info
        port = toolOutput.addPort("Successful Read", DataType.kBoolean, 
                                                                    false);
        // Marks the definition as having a success port. The boolean Successful Read port just
        // added is the only boolean output in this definition.
        toolOutput.setHasSuccessPort(true);
        
        //Scan Lines
        port = toolOutput.addPort("Scan Lines", DataType.kLineSegmentList, 
                                                                    false, 4);
        // Links the scan-line list to the Success Per Scan Line port. The pass/fail card later
        // reads that port's boolean list to color each scan line by its own result.
        port.setStateListPort("Success Per Scan Line"); 
        
        //Output string
        port = toolOutput.addPort("Output String", DataType.kString, false);
        
        //Edge Point List
        port = toolOutput.addPort("Edge Point List", DataType.kPointList, false);
        // Edge points are drawn in cyan whatever the outcome, because the pass and fail colors are
        // both cyan and the default display value is ignored. This matches the cyan Edge Point
        // List ROI that createROIs registers.
        port.setIgnoreDefaultDisplayValue(true);
        port.setFailColor(Color.CYAN);
        port.setPassColor(Color.CYAN);
        
        return toolOutput;        
    }    
    
    //Methods to handle the tool setup "tabs"
    @Override
    void enterToolSetup() 
    {
        //Get sub tool's toolSetupInfo string
        toolSetupChunk_ = new ToolSetupChunk_(); 
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

        // Checked once and used both for the radio buttons and for the choice of card, so on entry
        // the two agree.
        boolean validImage = isValidImageInPort();

        //enable the various tabs if there is a valid image
        ((BarcodeSetupPanel)setupPanel_).enableRadioButtons(validImage);
        // A saved card is restored only when there is a valid image. Without one the panel falls
        // back to ordinal 0, and BarcodeSetupPanel.enterPanel then also clicks the general card.
        if (validImage)
        {
            //restore the selected option pane
            ((BarcodeSetupPanel)setupPanel_).setSetupOrdinal(
                                                toolSetupChunk_.getSetupOrdinal());
        }
        else //clear the valid tabs
            ((BarcodeSetupPanel)setupPanel_).setSetupOrdinal(0);

        //Restore the state of the Display Scan Lines check box
        ((BarcodeSetupPanel) setupPanel_).setScanLinesDisplayed(
                ((ToolSetupChunk_) toolSetupChunk_).getScanLinesDisplayed());
        
        // The base entry runs last, after the chunk has been read and the cards and the scan-line
        // check box have been restored from it.
        super.enterToolSetup();
    }        
    
    /**
     * Runs the base exit first. It then copies the selected card and the scan-line check box into
     * the chunk read in enterToolSetup and writes that chunk back to the tool, so both come back
     * on the next entry. The cast to ToolSetupChunk_ expects the instance that enterToolSetup
     * created.
     */
    @Override
    void exitToolSetup()
    {
        super.exitToolSetup();
        // The ordinal saved here is the one enterToolSetup passes to setSetupOrdinal when the
        // image is valid.
        toolSetupChunk_.setSetupOrdinal(
                ((BarcodeSetupPanel)setupPanel_).getSetupOrdinal());
        
        //Store the state of the Display Scan Lines check box
        ((ToolSetupChunk_) toolSetupChunk_).setScanLinesDisplayed(
                ((BarcodeSetupPanel)setupPanel_).isScanLinesDisplayed());
        //save the new tool setup string to the local tool ...
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_); 
    }    
    
    //override this method to capture specific tool info
    @Override
    public void eventOccurred(SetupEvent event) 
    {                      
        // An event whose type and port this method recognizes sets handled and stops here. Every
        // other event falls through to the base class at the end, including type 1 or 2 events for
        // ports other than Input Image and Tool Origin, and types other than 1, 2 and 6.
        BarcodeSetupPanel setupPanel = (BarcodeSetupPanel)setupPanel_;
        
        boolean handled = false;
        // Only event types 1, 2 and 6 are examined here. For types 1 and 2 the event data is a
        // port name; for type 6 it is a WTOrigin.
        switch (event.getType())
        {
            case 1 :
            {
                // The cast assumes a String payload; any other payload type would throw
                // ClassCastException out of this method.
                String portName = (String)event.getData();  
                
                //Enable / disable the diferent options based on the image port
                //patched status
                if (portName.equals("Input Image"))
                {
                    // Only a valid image re-enters the panel and enables the ROI and pass/fail
                    // cards. With an invalid image nothing changes, but the event is still marked
                    // handled and so never reaches the base class.
                    boolean imageOK = isValidImageInPort();
                    if (imageOK)
                    {
                        //repaint image panel to paint the dragable ROIs
                        setupPanel.enterPanel(); 
                        setupPanel.enableRadioButtons(true);
                    }
                    handled = true; //dont send to base class
                }
                else if (portName.equals("Tool Origin"))
                {
                    // A Tool Origin event reruns the tool so that its outputs follow the new
                    // origin before the ROIs are redrawn.
                    toolInstance_.run();
                    //repaint image panel to paint the dragable ROIs
                    setupPanel.imagePanel_.updateROIs();
                    handled = true; //dont send to base class
                }
                    
                break;
            }
            case 2 :
            {
                // Type 2 mirrors type 1 for the same two ports. For Input Image it only disables
                // the ROI and pass/fail cards when the image is no longer valid, and it never
                // enables them.
                String portName = (String)event.getData();   
                if (portName.equals("Input Image"))
                {
                    boolean imageOK = isValidImageInPort();
                    if (!imageOK)
                        setupPanel.enableRadioButtons(false);
                    handled = true; //dont send to base class                        
                }  
                else if (portName.equals("Tool Origin"))
                {                    
                    // Same rerun and redraw as the Tool Origin branch of type 1.
                    toolInstance_.run();
                    //repaint image panel to paint the dragable ROIs
                    setupPanel.imagePanel_.updateROIs();
                    handled = true; //dont send to base class  
                }
                break;
            }            
            // A type 6 event carries a new origin. The Line Segment ROI is rebased on that origin
            // and written back to its port, but only while the Line Segment port is not patched.
            case 6 :
            {
                //the event data holds the new origin
                WTOrigin wtOrigin = ((WTOrigin)event.getData());
                //get the reference to the port roi defined by this windowROI
                BaseImagePanel.PortROI portROI = 
                        setupPanel.imagePanel_.getPortROI("Line Segment");
                // If no Line Segment ROI was registered, nothing is written, but the event is
                // still marked handled.
                if (portROI != null)
                {
                    // The port is looked up by index through the ROI's port name, which is Line
                    // Segment as registered in createROIs.
                    int indexOfPort = toolInstance_.indexOfProperty(
                                                         portROI.getPortName());   
                    Port1 port = (Port1)toolInstance_.
                                        getProperty(indexOfPort).getProperty();
                    //make sure the port is not currently patched
                    if (!port.isPatched())
                    {
                        //get the window ROI 
                        LineROI roi = (LineROI)portROI.getROI(); 
                        // A missing ROI object skips the write. Whether writeLineSegmentROItoPort
                        // succeeds is not checked here.
                        if (roi != null)
                        {
                            //make the ROI relative to the tool (if in a chuck)
                            roi.makeRelativeTo(wtOrigin);
                            
                            //write it back to the port
                            writeLineSegmentROItoPort(roi);
                        }
                    }
                }
                //events from the line ROI do not get sent to the base class
                handled = true;
                break;
            } 
        } //end switch
        
        if (!handled)
            super.eventOccurred(event);
    }
    
    /**
     * Returns true only when the ROI is non-null, the tool has a Line Segment property, and
     * setting the port value throws nothing. Any exception, including a failed cast to Port1,
     * gives false instead of propagating. The image panel's roiChanged reruns the tool only on
     * true.
     */
    boolean writeLineSegmentROItoPort(LineROI roi)
    {
        boolean success = true;
        try
        {
            if (roi != null)
            {
                String portName = "Line Segment";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                // A tool without a Line Segment property makes the method return false without
                // touching any port.
                if (propRef != null)
                {
                    //write the edited ROI back to the tool property
                    Port1 port = (Port1)propRef.getProperty(); 

                    //Wrap the ROI extents in a VTLineSegment object
                    //before writing to port.
                    WTLineSegment wtLine = roi.getLineExtents();  
                    // The port is given the wrapped VTLineSegment built from the extents, not the
                    // raw WTLineSegment that the ROI returns.
                    VTLineSegment vtLineROI = new VTLineSegment(wtLine);
                    port.setValue(vtLineROI);                                                                                                    
                }
                else
                    success = false;
            }
            else
                success = false;            
        }
        catch (Exception e)
        {
            success = false;
        }    
        
        return success;
    }    
 
    ////////////////////////////////////////////////////////////////////////////
    // B a r c o d e     S e t u p      P a n e l
    ////////////////////////////////////////////////////////////////////////////    
    //top level setup panel used to house all of the option panes.
    public class BarcodeSetupPanel extends BaseSetupPanel 
    {
        //labels of the setup cards
        private String generalRadioButtonLabel_;
        /**
         * Resource keys used both as card titles and as the names cardPanel_ uses to enable,
         * disable or click a card, so they must match the keys passed to addPanel.
         */
        String roiButtonLabel_, passFailButtonLabel_;
        /**
         * True while the panel builds, while it enters, and while it enables cards after an image
         * change. The barcode type combo, the train button and the gradient threshold slider
         * ignore their events while it is set, so programmatic updates are not written back to the
         * tool.
         */
        boolean initializing_;
        /**
         * Filled by createROIs before the display card is created, so setSetupROIs hands that card
         * the full map. Scan Lines is registered on the image panel but is not entered here.
         */
        private Hashtable<String, Color> setupROIs_;
        
        // Hashtable keys are PortROI names
        // Values are color objects also seen in BaseImagePanel portROI ctor.
        
        BarcodeDisplayPanel displayPanel_; //display panel
         
        Boolean  usePassFailColors_ = false;

        //constructor
        public BarcodeSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            
            // These keys are set before createPanels, which passes them to cardPanel_.addPanel.
            generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
            roiButtonLabel_ = "Tool_Setup_ROIRB_Label";
            passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";
            
            // Created before createPanels because createROIs writes into it and the display card
            // receives it.
            setupROIs_ = new Hashtable<String, Color>();    

            // initializing_ brackets createPanels, so widget events fired while controls are
            // created and wired are ignored by the listeners that test it.
            initializing_ = true;

            //Create the various option panes
            createPanels(tool);

            initializing_ = false;
        }

        
        //override this method so we can do some special tool init at this time.
        @Override
        
        public void enterPanel()
        {
            // initializing_ stays set for the whole entry so that control refreshes during it are
            // not written back; it is cleared at the end. A new tool gets a default Line Segment
            // ROI. newTool_ is cleared only when displayDefaultROI reports success, so a failed
            // attempt is tried again on the next entry.
            initializing_ = true;
            
            //make sure this gets called
            super.enterPanel();
            
            //show the image size range if we have an input image
            showImageValues(); 
            
            if (newTool_)
            {
                try
                {
                    String portName = "Line Segment";
                    // displayDefaultROI receives the port name, this setup object and the constant
                    // 2. Any exception is only shown as a message and leaves newTool_ set.
                    if (BarcodeSetup.this.setupPanel_.displayDefaultROI(
                                 portName, BarcodeSetup.this, 2))
                    {
                        newTool_ = false;
                    }
                }
                catch (Exception ex)
                {
                    // Only the exception's message is shown; the entry carries on with the cards.
                    BarcodeSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            
            //main widget panel
            cardPanel_.enterPanel();
            
            // Without a valid image, the ROIs are redrawn, the ROI and pass/fail cards are
            // disabled, and the general card is clicked, so the panel ends on a card that needs no
            // image.
            boolean imageOK = BarcodeSetup.this.isValidImageInPort();
            if (!imageOK)
            {
                BarcodeSetup.this.setupPanel_.imagePanel_.updateROIs();
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
            
            initializing_ = false;
        }
        
        //override this method so we can do some special tool init at this time.
        @Override
        
        public void exitPanel()
        {
            //make sure this gets called
            super.exitPanel();

            //Remove the reference to the active list ROI             
            imagePanel_.roiEditor_.setActiveListROILocked(false);             
            // The list ROI is unlocked before it is cleared, so a list ROI left active by a card
            // is not kept once the panel is left.
            imagePanel_.roiEditor_.setActiveListROI(null);
            
            //predefined code for the setup panel
            cardPanel_.exitPanel();               
            // Notification 4 is fired, with this panel as its data, after the base class and
            // cardPanel_ have both exited.
            setupNotifier_.fireNotification(4, this);
        }
                
        //this method is called when the tool executes and we receive a new image
        @Override
        public void imageChanged()
        {   
            // Adds nothing to the base behavior; the work on a new image is in the overload that
            // takes the execution state.
            super.imageChanged();
        }
        
        //this method is called when the tool executes and we receive a new image
        @Override
        public void imageChanged(int toolExecutionState)
        {
            //these should be changed to capture the current image information
            super.imageChanged(toolExecutionState);
            
            //get real image is if it exists
            boolean imageOK = BarcodeSetup.this.isValidImageInPort();
            // With a valid image, the Input Image port value is unwrapped from VTImage to WTImage
            // for the image panel. The ROI and pass/fail cards are then enabled and the ROIs
            // redrawn while initializing_ is set. Any exception in that block is swallowed.
            // Without a valid image, the two cards are disabled and the general card is clicked.
            if (imageOK)
            {
                //get image and refresh it ...
                try
                {
                    //update the colorized image panel
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef =
                                        toolInstance_.getProperty(imagePortName);    
                    Port1 imagePort = (Port1)imagePropRef.getProperty();    
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();

                    imagePanel_.updateImage(wtImage);
                    initializing_ = true;
                    // Enabling by label reaches only the ROI and pass/fail cards; the general and
                    // display cards are not touched here.
                    cardPanel_.enablePanel(roiButtonLabel_, true);
                    cardPanel_.enablePanel(passFailButtonLabel_, true);
                    imagePanel_.updateROIs();
                    initializing_ = false;
                }
                catch (Exception e)
                {
                }
                // Runs even if the refresh above threw, so the cards learn the new execution state
                // whenever the image is valid.
                cardPanel_.imageChanged(toolExecutionState);                
            }
            else
            {
                cardPanel_.enablePanel(roiButtonLabel_, false);
                cardPanel_.enablePanel(passFailButtonLabel_, false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
        }        
        
        //pass the tool instance on to the cards
        @Override
        
        protected void setToolInstance(Runnable1 tool)
        {
            // The base class gets the new instance first, then cardPanel_ gets it.
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        } 
        
        public boolean showToolOriginValue()
        {
            // Returns true when the Tool Origin port's x, y or angle is non-zero. For example, an
            // origin at (0, 0) with angle 0 gives false, and one at (0, 0) with angle 5 gives
            // true. A missing property also gives false. An exception is shown as an error message
            // and likewise gives false.
            boolean showToolOrigin = false;
            //show the tool origin when it has a non zero value for
            //x, y or angle ...
            try
            {
                // Both ROI-card updateROIs and pass/fail-card updateROIs call this to decide
                // whether the red Tool Origin ROI is drawn.
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = 
                                toolInstance_.getProperty(originPortName);  
                if (originPropRef != null)
                {
                    // The value is unwrapped from VTOrigin to WTOrigin before its point and angle
                    // are compared with zero.
                    Port1 originPort = (Port1)originPropRef.getProperty(); 
                    VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                    if ((wtOrigin.getPoint().getX() != 0) ||
                        (wtOrigin.getPoint().getY() != 0) ||
                        (wtOrigin.getAngle() != 0))
                    {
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

        //create the roi's
        private void createROIs()
        {
            //Add an ROI for the Tool Origin
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            // Each ROI is registered on the image panel and its color recorded in setupROIs_, so
            // the display card can use the same color. The Tool Origin ROI is red.
            setupROIs_.put("Tool Origin", Color.RED);
            
            String portName = "Line Segment";
            
            // Line Segment is the ROI the user edits; the roiChanged override in createPanels
            // writes each change to the port. Its orange matches the border of the Line ROI
            // section on the ROI card.
            imagePanel_.addROIPortName(portName, true, Color.ORANGE);
            setupROIs_.put("Line Segment", Color.ORANGE);
            
            // set the persistent tooltip on the ROI
            BaseImagePanel.PortROI portROI = 
                                imagePanel_.getPortROI(portName);
            if (portROI != null)
                portROI.setToolTipText(Localizer.
                                getString("Barcode_Setup_ROI_Tooltip"));            
            
            // ROI for the Edge Point List
            portName = "Edge Point List";
            imagePanel_.addROIPortName(portName, false, Color.CYAN);
            // The Scan Lines ROI added next is magenta, matching the scan-line section border on
            // the ROI card. It is not recorded in setupROIs_.
            setupROIs_.put(portName, Color.CYAN);
            
            //ROI to display the scan lines
            imagePanel_.addROIPortName("Scan Lines", true, Color.MAGENTA);
        }
        
        void setSetupOrdinal(int ordinal)
        {
            // Delegates to cardPanel_. The ordinal is what exitToolSetup saves and what
            // enterToolSetup restores.
            cardPanel_.setTopCard(ordinal);
        }            
        
        int getSetupOrdinal()
        {
            return cardPanel_.getSelectedOrdinal();
        }
        
        /**
         * Forwards to the ROI card, which owns the check box. Both this method and the getter
         * below need createPanels to have run so that roiPanel_ is set.
         */
        void setScanLinesDisplayed(boolean enabled)
        {
            BarcodeSetup.this.roiPanel_.setScanLinesDisplayed(enabled);            
        }
        
        boolean isScanLinesDisplayed()
        {
            // Reads the check box directly, so the value saved by exitToolSetup is whatever the
            // user last left on the ROI card.
            return BarcodeSetup.this.roiPanel_.isScanLinesDisplayed();                                    
        }
        
        //create the information, display, and processing panels
        private void createPanels(Runnable1 tool) 
        {
            //Pick the proper info images and icons for the info panel
            BarcodeSetup.this.infoPanel_ = new InfoPanel(
                                     tool,
                                     setupNotifier_,
                                     "Barcode_Setup_Information1",
                                     "images/BarcodeInfo.png",
                                     "Barcode_Setup_Information2",
                                     null);
            
            // the image display panel
            imagePanel_ = new BaseImagePanel(tool, setupNotifier_)
            {
                // The image panel is subclassed so that dragging the Line Segment ROI writes the
                // new line to its port. Only if that write succeeds does it hide the watermark,
                // rerun the tool and redraw. Changes to other ROIs are ignored. A failure while
                // running is passed to checkForROIOffImage together with this setup object.
                @Override
                
                protected void roiChanged(BaseImagePanel.PortROI portROI)
                {                                                            
                    if (portROI.getPortName().equals("Line Segment"))                          
                    {
                        try
                        {
                            // The cast assumes the Line Segment ROI is a LineROI; a mismatch lands
                            // in the catch below.
                            LineROI roi = (LineROI)portROI.getROI();
                            
                            //write it back to the port
                            if (writeLineSegmentROItoPort(roi))
                            {
                                //disable the pixel outside the mask...
                                BarcodeSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible(false);
                                // The tool runs only after the new line is in the port, so its
                                // outputs use the edited segment.
                                toolInstance_.run();
                                //repaint ROI, but don't send an event this uses the masking
                                BarcodeSetupPanel.this.imagePanel_.updateROIs();
                            }
                        }
                        catch (Exception e)
                        {
                            BarcodeSetupPanel.this.checkForROIOffImage(e, "Line Segment",
                                            BarcodeSetup.this, false, 2);
                        }
                    }
                }
            };

            //add all of the ROI's to the image panel ..
            createROIs();                     
            
           // add the general setup panel for this tool to the checklist
            BaseGeneralPane generalPane = new BarcodeGeneralPanel(
                                                                toolInstance_, 
                                                                setupNotifier_,
                                                                true,
                                                                imagePanel_);

            // Cards are added in this order: general, ROI, pass/fail, display. The ROI and
            // pass/fail cards are later enabled or disabled through their labels.
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_,
                                             "Tool_Setup_GeneralRB_Image_Tooltip");

            // add ROI setup panel for this tool to the checklist
            BarcodeSetup.this.roiPanel_ = new BarcodeROIPanel(tool, this);
            cardPanel_.addPanel(BarcodeSetup.this.roiPanel_, roiButtonLabel_, "Barcode_Setup_ROIRB_Tooltip");            
           
           // add pass/fail setup panel for this tool to the checklist
            BarcodeSetup.this.passFailPanel_ = new BarcodePassFailPanel(tool, this);
            // The pass/fail card's constructor, like the ROI card's, stores this panel in
            // setupPanel_ before building its widgets.
            cardPanel_.addPanel(BarcodeSetup.this.passFailPanel_, passFailButtonLabel_, 
                    "Barcode_Setup_Pass_Fail_RB_Tooltip");


           // add the display panel for this tool to the checklist widget
            displayPanel_ = new BarcodeDisplayPanel(tool, this);
            // Replaces the empty map that the display card's constructor installed with the map
            // createROIs filled.
            displayPanel_.setSetupROIs(setupROIs_);
            // The display card is added under a fixed resource key rather than a field, so
            // enableRadioButtons never disables it.
            cardPanel_.addPanel(displayPanel_, 
                                "Task_Setup_DisplayRB_Non_Numbered_Label", 
                                "Setup_DisplayRB_Tooltip");
        
            //Add the upper and lower halves of the panel        
            addPanelUpperHalf();
            // The upper and lower halves are added only after the image panel and every card
            // exist.
            addPanelLowerHalf();         
        }

        /**
         * Toggles only the ROI and pass/fail cards; the general and display cards are not touched.
         */
        protected void enableRadioButtons(boolean enableState)
        {
            cardPanel_.enablePanel(roiButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState); 
        }        
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
    // B a r c o d e     G E N E R A L      P A N E
    ////////////////////////////////////////////////////////////////////////////
    public class BarcodeGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        //constructor
        BarcodeGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, 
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
         * Hides every active port ROI, unlocks the active list ROI, then shows the Tool Origin ROI
         * whatever its value. The ROI and pass/fail cards, by contrast, show it only for a
         * non-zero origin.
         */
        @Override
        
        public void enterCardPanel()
        {
            //disable all of the ROI's that might have been active previously
            BaseImagePanel.PortROI portROI = null;
            // The loop reads activeROIPorts_ from the image panel passed to the constructor, the
            // same panel the setup panel built.
            for(int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            //Remove the lock on the active list ROI 
            imagePanel_.roiEditor_.setActiveListROILocked(false); 
            
            //show the tool origin
            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
                portROI.setVisible(true);            
        }                  
        
        @Override
        
        public void exitCardPanel()
        {
            super.exitCardPanel();
        }       
    }    
    
    ////////////////////////////////////////////////////////////////////////////
    // B a r c o d e     D I S P L A Y      P A N E
    ////////////////////////////////////////////////////////////////////////////
    public class BarcodeDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        /**
         * Records whether updateTable has run since the card was last entered. imageChanged
         * refreshes values only once it is true, so image changes before the first entry are
         * skipped.
         */
        private boolean displaySetupInitialized_ = false;
        
        //constructor
        public BarcodeDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);
            toolInstance_ = toolInstance;
            // The display card describes its outputs with the same port list that getToolOutput
            // defines, built on a new definition from createToolOutput.
            super.setToolOutput(BarcodeSetup.getToolOutput(
                                    ToolSetupSupport.createToolOutput(147)));
            // An empty map to start with; BarcodeSetupPanel.createPanels replaces it with the
            // filled map right after construction.
            setSetupROIs(new Hashtable<String, Color>());
            setBorder(new EmptyBorder(-5,-2,0,7));
        }
        
        @Override
        public void enterPanel()
        {
            // The flag is reset before it is tested, so updateTable runs on every entry and the
            // flag is true afterwards.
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
        
        @Override
        public void enterCardPanel()
        {
            //disable all of the ROI's that might have been active previously
            BaseImagePanel.PortROI portROI = null;
            // Hides all active ROIs, then refreshes port values and lets updateROIs show the
            // display ROIs for the execution state held by the setup panel.
            for(int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
        }
        
        @Override
        public void exitCardPanel()
        {
        }
        
        public void imageChanged()
        {
        }
        
        @Override
        public void imageChanged(int toolExecutionState)
        {
            if (displaySetupInitialized_)
            {
                // Values and ROIs follow each new run only after the first enterPanel has set the
                // flag.
                updatePortValues();
                updateROIs(toolExecutionState);
            }
        }
        
        @Override
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Only stores the instance; the ROI and pass/fail cards also pass it on to each of
            // their widgets.
            toolInstance_ = toolInstance;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // B a r c o d e      R O I      P A N E
    ////////////////////////////////////////////////////////////////////////////
    //This option pane steers the ROI of this tool
    public class BarcodeROIPanel extends JPanel implements iToolSetupCard
    {
        /**
         * 10 to the power 1, which is 10. Both threshold sliders receive it as their precision
         * multiplier, together with display precision 1.
         */
        private double precisionMultipler_ = Math.pow(10, 1);
        /**
         * Title font of the noise, threshold and edge sensitivity borders. When the system font is
         * used it is still null at the time the noise border is built, so that border gets its
         * default title font; createThresholdPanel then sets it from a panel's font.
         */
        Font  borderPlainFont_; 

        /**
         * Holds the noise panel, followed by whichever of primThresholdPanel_ and
         * edgeSensitivityPanel_ setSensitivityUI selects, or neither.
         */
        JPanel controlsPanel_;
        private PatchableSensitivitySlider noiseSensitivitySlider_;
        private PatchableThresholdCheckBox adjCheck_;
        /**
         * Two entries: gradient edges first, then grey level edges. setSensitivityUI casts the
         * combo's selected item back to EdgeDetectionType.
         */
        Vector<EdgeDetectionType> detectMethods_;
        private PatchableComboBox detectMethodCombo_;
        /**
         * Titled container for one threshold slider at a time. It holds no slider until
         * setSensitivityUI adds one.
         */
        JPanel primThresholdPanel_;
        PatchableRealSlider greyThresholdSlider_ ;
        PatchableRealSlider gradientThresholdSlider_;
        private JPanel  edgeSensitivityPanel_;
        private PatchableEdgeSensitivitySlider edgeSensitivitySlider_;
        
        /**
         * Noise levels 0 to 4, the same range as the five labeled positions on the noise
         * sensitivity slider.
         */
        private static final int kNoNoise        = 0;
        private static final int kLowNoise      = 1;
        private static final int kMedNoise      = 2;
        private static final int kHighNoise     = 3;
        private static final int kVeryHighNoise = 4;
        
        /**
         * Controls whether the Scan Lines ROI is drawn. Its state is saved and restored through
         * ToolSetupChunk_ by exitToolSetup and enterToolSetup.
         */
        private JCheckBox   displayScanLinesCheck_;
        private JLabel      numberOfScanLinesLabel_;
        /**
         * Bound to the Number Of Scan Lines property. An edit is written both when Enter is
         * pressed and when focus leaves the field.
         */
        private PatchableIntegerTextField   numberOfScanLines_;
        
        //constructor
        public BarcodeROIPanel(Runnable1 tool, BarcodeSetupPanel setupPanel)
        {
            //store the setup panel reference
            BarcodeSetup.this.setupPanel_ = setupPanel;
            
            //build the panel
            createPanels(tool);
        }     
        
        /**
         * Builds three stacked sections: an instruction prompt, the Line ROI section with the
         * detection and threshold controls, and the scan-line section. The panel is hidden at the
         * end of the build.
         */
        private void createPanels(Runnable1 tool)
        {
            //Create the instructional prompt panel
            JPanel promptPanel = new JPanel(new BorderLayout());
            Font borderFont = promptPanel.getFont();
            // Throughout this class, the bold and plain fonts from BaseSetupPanel and the fixed
            // preferred sizes apply only when useSystemFont is false. With the system font, sizes
            // are left to the layout.
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder promptBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.BLACK),
                            Localizer.getString("Barcode_Setup_ROI_Important_Prompt"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderFont,
                            Color.BLACK),                                                            
                    new EmptyBorder(0,5,5,5));
            promptPanel.setBorder(promptBorder);
            
            JTextArea infoText = new JTextArea(Localizer.getString("Barcode_Setup_ROI_Important_Prompt_Text"));
            infoText.setLineWrap(true);
            infoText.setWrapStyleWord(true);
            infoText.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                infoText.setFont(BaseSetupPanel.PLAIN_FONT);            
                
            promptPanel.add(infoText, BorderLayout.CENTER);
            
            // The prompt is added before setLayout below. Components added earlier stay in the
            // panel and are placed by the new layout.
            add(promptPanel);
                        
            //Line ROI Panel
            Color roiColor = Color.ORANGE;

            //the fixed-width upper part of this panel
            JPanel roiPanel = new JPanel(new VerticalFlowLayout(0));
            
            //the detectMethod panel area
            JPanel detectPanel = createDetectPanel(tool);     
            
            //create controls response to the detectMethod selection
            JPanel controlsPanel = createControlsPanel(tool);
            
            //add the different panels together
            roiPanel.add(detectPanel);
            roiPanel.add(controlsPanel);
            
            // Negative EmptyBorder insets reduce the padding below zero, so the content reaches
            // that many pixels past the panel's edge.
            roiPanel.setBorder(new EmptyBorder(-5, -7, -5, -3));
                        
            setBorder(new EmptyBorder(-5, -3, 0, 7));
            setLayout(new VerticalFlowLayout(0));
            
            //create a third panel ...
            JPanel outerRoiSection = new JPanel();
            ((FlowLayout)outerRoiSection.getLayout()).setAlignment(
                                                        FlowLayout.LEFT);
            // Each section is wrapped in a left-aligned FlowLayout panel, so its inner panel keeps
            // its preferred width instead of stretching.
            outerRoiSection.add(roiPanel);
            if (!ToolSetupSupport.useSystemFont())
                outerRoiSection.setPreferredSize(new Dimension(440,130));  
            CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createLineBorder(roiColor),
                    Localizer.getString("Line_ROI"),
                    TitledBorder.LEFT,
                    TitledBorder.CENTER,
                    borderFont,
                    Color.BLACK),                
                    new EmptyBorder(-7,-5,0,2));                    
            outerRoiSection.setBorder(roiBorder);           
            
            add(outerRoiSection);  
            
            //create a third panel ...
            JPanel linesPanel = createScanLinesPanel(tool);
            // The scan-line section gets the same wrapping, with a magenta border to match the
            // Scan Lines ROI color.
            JPanel outerScanSection = new JPanel();
            ((FlowLayout)outerScanSection.getLayout()).setAlignment(
                                                        FlowLayout.LEFT);
            outerScanSection.add(linesPanel);
            if (!ToolSetupSupport.useSystemFont())
                outerScanSection.setPreferredSize(new Dimension(440,52));  
            CompoundBorder scanBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                                BorderFactory.createLineBorder(Color.MAGENTA),
                                Localizer.getString("Barcode_Setup_Scan_Lines_ROI"),                                                 
                                TitledBorder.LEFT,
                                TitledBorder.CENTER,
                                borderFont,
                                Color.BLACK),                
                    new EmptyBorder(-5,-5,0,2));                    
            outerScanSection.setBorder(scanBorder);           
            add(outerScanSection);   
            
            setVisible(false);
        }
        
        /**
         * Builds the adjustable-threshold check box and the edge detection combo. Both listeners
         * write to the tool, rerun it and call setSensitivityUI, so the threshold controls match
         * the new choice.
         */
        private JPanel createDetectPanel(Runnable1 tool)
        {
            // Adjustable Threshold checkbox
            adjCheck_ = new PatchableThresholdCheckBox(
                Localizer.getString("Adjustable_Threshold"),
                tool, "Edge Detection Sensitivity");
            if (!ToolSetupSupport.useSystemFont())
                adjCheck_.setFont(BaseSetupPanel.PLAIN_FONT);            

            // The check box is bound to Edge Detection Sensitivity, the same property the edge
            // sensitivity slider writes.
            adjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
            
            // Skipped while the box is being refreshed from the tool, so reading a value back does
            // not write it again. The ROIs are redrawn and the sensitivity controls swapped even
            // when the write or the run fails.
            adjCheck_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!adjCheck_.inRefresh())
                    {
                        try
                        {
                            //disable the pixels outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);                        
                            adjCheck_.writeToDevice(); 
                            toolInstance_.run();  
                        }
                        catch (Exception ex) 
                        { 
                          setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                                                BarcodeSetup.this, false, 2);
                        }                    
                        // This runs after the catch, so a failed run still redraws the ROIs and
                        // updates the control layout.
                        setupPanel_.imagePanel_.updateROIs();
                        setSensitivityUI();
                    }
                }
            });           
            
            //Create detect method combo
            JLabel detectMethodLabel = new JLabel(
                Localizer.getString("Edge_Detect_Label"));
            if (!ToolSetupSupport.useSystemFont())
                detectMethodLabel.setFont(BaseSetupPanel.PLAIN_FONT);        
            detectMethodLabel.setToolTipText(
                Localizer.getString("Edge_Detect_Tooltip"));
            detectMethodLabel.setBorder(new EmptyBorder(0,5,0,2));
            detectMethodLabel.add(Box.createHorizontalStrut(45));
            
            // Fill the items for the detect combo.
            detectMethods_ = new Vector<EdgeDetectionType>();
            detectMethods_.add(new EdgeDetectionType(
                EdgeDetectionType.GradientEdgeDetection,
                    Localizer.getString("Gradient_Edges")));
            detectMethods_.add(new EdgeDetectionType(
                EdgeDetectionType.ContrastEdgeDetection,
                    Localizer.getString("Grey_Level_Edges")));    

            // Bound to Edge Detection Method and built on the outer class's tool instance.
            detectMethodCombo_ = new PatchableComboBox(
                BarcodeSetup.this.toolInstance_, "Edge Detection Method", detectMethods_);
                
            if (!ToolSetupSupport.useSystemFont())
                detectMethodCombo_.setPreferredSize(new Dimension(101,18));  
           
            if (!ToolSetupSupport.useSystemFont())
                detectMethodCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            
            // Unlike the check box, this listener calls setSensitivityUI even during a refresh, so
            // the controls follow the method whenever the combo fires while its value is read
            // back. If the write or run throws, setSensitivityUI is skipped for that event.
            detectMethodCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // The write and run are skipped during a refresh, but the layout update
                        // below is not.
                        if (!detectMethodCombo_.inRefresh())
                        {
                            detectMethodCombo_.writeToDevice();  
                            //disable the pixel outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();                          
                            setupPanel_.imagePanel_.updateROIs();
                        }
                        setSensitivityUI();
                    }
                    catch (Exception ex) 
                    { 
                        setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                        BarcodeSetup.this,false, 2);
                    }                  
                }
            });
            
            // Add an empty Jpanel to move the layout
            JPanel pseudoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            if (!ToolSetupSupport.useSystemFont())
                pseudoPanel.setPreferredSize(new Dimension(120,25));
            // An empty panel with fixed width spaces the check box from the method label. Its
            // minimum size is set whatever font is in use.
            pseudoPanel.setMinimumSize(new Dimension(120,25));
            
            pseudoPanel.setBorder(new EmptyBorder(-3,0,0,0));
            
            //Arrange these two controls into a panel
            JPanel detectionPanel = new JPanel();
            ((FlowLayout)detectionPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            detectionPanel.setBorder(new EmptyBorder(-5,0,-5,0));
            // Left to right: check box, spacer, method label, combo.
            detectionPanel.add(adjCheck_);
            detectionPanel.add(pseudoPanel);
            detectionPanel.add(detectMethodLabel);
            detectionPanel.add(detectMethodCombo_);
            
            return detectionPanel;
        }    
        
        /**
         * The noise panel is built before the threshold panel, and that order matters because both
         * set borderPlainFont_. The controls panel starts out holding the noise panel and the
         * still-empty threshold panel.
         */
        private JPanel createControlsPanel(Runnable1 tool)
        {
            //create the noise sensitivity panel
            JPanel noiseSensitivityPanel = createNoiseSensitivityPanel(tool);
            
            //create the edge contrast panel
            createThresholdPanel(tool);
            
            controlsPanel_ = new JPanel();
            controlsPanel_.setBorder(new EmptyBorder(-5,0,-5,0));
            ((FlowLayout)controlsPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            
            controlsPanel_.add(noiseSensitivityPanel);
            controlsPanel_.add(primThresholdPanel_);    
                    
            return controlsPanel_;
        }        
        
        /**
         * Builds the display check box and the scan-line count field. The check box only shows or
         * hides the Scan Lines ROI and never writes to the tool, while the count field writes and
         * reruns.
         */
        private JPanel createScanLinesPanel(Runnable1 tool)
        {
            JPanel scanPanel = new JPanel();
            
            scanPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
            ((FlowLayout)scanPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            
            displayScanLinesCheck_ = new JCheckBox(
                    Localizer.getString("Barcode_Setup_Display_Scan_Lines"));
            displayScanLinesCheck_.setToolTipText(
                    Localizer.getString("Barcode_Setup_Display_Scan_Lines_Tooltip"));                        
            if (!ToolSetupSupport.useSystemFont())
                displayScanLinesCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
            
            displayScanLinesCheck_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // If the Scan Lines ROI was not registered, the click only changes the check
                    // box.
                    BaseImagePanel.PortROI portROI = 
                            setupPanel_.imagePanel_.getPortROI("Scan Lines");
                    if (portROI != null)
                    {
                        portROI.setVisible(displayScanLinesCheck_.isSelected());
                    }
                }
            });

            // The colon is appended to the localized text rather than stored in the resource.
            numberOfScanLinesLabel_ = new JLabel(
                    Localizer.getString("Barcode_Setup_Number_Of_Scan_Lines") + ":");
            if (!ToolSetupSupport.useSystemFont())
                numberOfScanLinesLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
            
            numberOfScanLines_ = new PatchableIntegerTextField(
                                            tool,"Number Of Scan Lines");
            numberOfScanLines_.setToolTipText(
                    Localizer.getString("Barcode_Setup_Number_Of_Scan_Lines_Tooltip"));                        
            if (!ToolSetupSupport.useSystemFont())
                numberOfScanLines_.setFont(BaseSetupPanel.PLAIN_FONT);
            numberOfScanLines_.setPreferredSize(new Dimension(45,20));
            numberOfScanLines_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            numberOfScanLines_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // The count is written before the run so that the run draws the new number
                        // of lines; errors only produce a message.
                        numberOfScanLines_.writeToDevice(); 
                        toolInstance_.run();
                        //repaint ROI
                        setupPanel_.imagePanel_.updateROIs();                    
                    }
                    catch (Exception ex)   
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            
            // Leaving the field commits the count the same way as Enter, so an edit is applied
            // when the user clicks elsewhere.
            numberOfScanLines_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }
                public void focusLost(FocusEvent e)
                {
                    try
                    {
                        numberOfScanLines_.writeToDevice(); 
                        toolInstance_.run();
                        //repaint ROI
                        setupPanel_.imagePanel_.updateROIs();                    
                    }
                    catch (Exception ex)   
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }          
                }
            });
            
            scanPanel.add(displayScanLinesCheck_);
            scanPanel.add(Box.createHorizontalStrut(15));
            scanPanel.add(numberOfScanLinesLabel_);
            scanPanel.add(numberOfScanLines_);
            
            return scanPanel;
        }
        
        
        /**
         * Builds the noise slider bound to Noise Level, with labels only at its two ends, inside a
         * titled panel.
         */
        public JPanel createNoiseSensitivityPanel(Runnable1 tool)
        {
            noiseSensitivitySlider_ = new PatchableSensitivitySlider(
                                            tool, "Noise Level" );
            //this slider is setup such that more on the left side equals less
            //and needs no reversing.     
            noiseSensitivitySlider_.setReverseValues(false);
            if (!ToolSetupSupport.useSystemFont())
                noiseSensitivitySlider_.setPreferredSize(new Dimension(199,50));
            if (!ToolSetupSupport.useSystemFont())
                noiseSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            // Tick spacing 1 together with snapToTicks below keeps the value on whole tick
            // positions, which the label table covers from 0 to 4.
            noiseSensitivitySlider_.setMajorTickSpacing(1);
            noiseSensitivitySlider_.setPaintLabels(true);
            noiseSensitivitySlider_.setPaintTicks(true);
            
            noiseSensitivitySlider_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    try
                    {
                        // Writes only once the drag has ended and the slider is not being
                        // refreshed, so one release causes one write and one run instead of one
                        // for each intermediate value.
                        if ((!noiseSensitivitySlider_.getValueIsAdjusting())&&
                            (!noiseSensitivitySlider_.inRefresh()))                    
                        {   
                            noiseSensitivitySlider_.writeToDevice();  
                               
                            //disable the pixel outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();                    
                            setupPanel_.imagePanel_.updateROIs();
                        }                        
                    }
                    catch (Exception ex) 
                    { 
                        setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                        BarcodeSetup.this,false, 2);
                    } 
                
                }
            });     
            
            // labels only at the extremes, the ticks between have no text
            Hashtable<Integer, JLabel> labelTable = 
                                    new Hashtable<Integer, JLabel>(6);
            JLabel more = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont())
                more.setFont(BaseSetupPanel.PLAIN_FONT);
            JLabel less = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont())
                less.setFont(BaseSetupPanel.PLAIN_FONT);
            // Value 0 sits at the More end and 4 at the Less end.
            labelTable.put(new Integer(0), more);
            labelTable.put(new Integer(1), new JLabel(""));
            labelTable.put(new Integer(2), new JLabel(""));
            labelTable.put(new Integer(3), new JLabel(""));
            labelTable.put(new Integer(4), less);
            noiseSensitivitySlider_.setLabelTable(labelTable);
            noiseSensitivitySlider_.setSnapToTicks(true);

            // PANEL:
            JPanel sensitivityPanel = new JPanel();
            sensitivityPanel.setLayout(new BorderLayout());     
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            CompoundBorder sensBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Noise_Sensitivity"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderPlainFont_, 
                            Color.BLACK),
                    new EmptyBorder(0, 0, 0, 0));
            sensitivityPanel.setBorder(sensBorder);
            sensitivityPanel.setToolTipText(
                                Localizer.getString("Noise_Sensitivity_Tooltip"));
            // The slider fills the center of the titled panel, which is returned to
            // createControlsPanel.
            sensitivityPanel.add(noiseSensitivitySlider_, BorderLayout.CENTER);
            return sensitivityPanel;       
        }
        
        /**
         * Builds the threshold container, the grey and gradient threshold sliders and the edge
         * sensitivity panel, but places none of the sliders in a container that is shown.
         * setSensitivityUI later chooses which one appears.
         */
        private void createThresholdPanel(Runnable1 tool)
        {            
            // PANEL:
            primThresholdPanel_ = new JPanel();
            primThresholdPanel_.setLayout(new BorderLayout());
            // The font is reset from this panel before the custom-font check, so with the system
            // font the threshold and edge borders use this panel's font.
            borderPlainFont_ = primThresholdPanel_.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            // The initial title is the grey threshold title; setSensitivityUI changes it when the
            // gradient method is chosen.
            primThresholdPanel_.setBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Grey_Threshold_Percent"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderPlainFont_, 
                            Color.BLACK));
            primThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Percent_Tooltip"));
             
            // SLIDER:
            greyThresholdSlider_ = new 
                PatchableRealSlider(tool, 
                                    "Fixed Grey Level Threshold Percentage");
            // Both threshold sliders share this multiplier, display precision 1 and a major tick
            // spacing of 20.
            greyThresholdSlider_.setPrecisionMultipler(precisionMultipler_);
            greyThresholdSlider_.setDisplayPrecision(1);
            if (!ToolSetupSupport.useSystemFont())
                greyThresholdSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                greyThresholdSlider_.setPreferredSize(new Dimension(195,50));
            else
                greyThresholdSlider_.setPreferredSize(new Dimension(225,50));
            greyThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            greyThresholdSlider_.setMajorTickSpacing(20);
            greyThresholdSlider_.setPaintLabels(true);
            greyThresholdSlider_.setPaintTicks(true);
            greyThresholdSlider_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    try
                    {
                        // The same write-on-release rule as the noise slider, guarded by the drag
                        // and refresh checks.
                        if ((!greyThresholdSlider_.getValueIsAdjusting())&&
                            (!greyThresholdSlider_.inRefresh()))                    
                        {   
                            greyThresholdSlider_.writeToDevice();  
                            
                            //disable the pixel outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();                    
                            setupPanel_.imagePanel_.updateROIs();
                        }
                    }
                    catch (Exception ex) 
                    { 
                        setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                        BarcodeSetup.this,false, 2);
                    }                    
                }
            });             

            gradientThresholdSlider_ = new PatchableRealSlider(tool, "Fixed Gradient Threshold Percentage");
            gradientThresholdSlider_.setPrecisionMultipler(precisionMultipler_);
            gradientThresholdSlider_.setDisplayPrecision(1);
            if (!ToolSetupSupport.useSystemFont())
                gradientThresholdSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
                gradientThresholdSlider_.setPreferredSize(new Dimension(195,50));
            else
                gradientThresholdSlider_.setPreferredSize(new Dimension(225,50));
            gradientThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            gradientThresholdSlider_.setMajorTickSpacing(20);
            gradientThresholdSlider_.setPaintLabels(true);
            gradientThresholdSlider_.setPaintTicks(true);
            gradientThresholdSlider_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    try
                    {
                        // Besides the drag and refresh checks, this listener also waits until the
                        // setup panel's initializing_ flag is clear.
                        if ((!gradientThresholdSlider_.getValueIsAdjusting())&&
                            (!gradientThresholdSlider_.inRefresh())&&
                             (!((BarcodeSetupPanel)setupPanel_).initializing_))                    
                        {   
                            gradientThresholdSlider_.writeToDevice();  
                            
                            //disable the pixel outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();                    
                            setupPanel_.imagePanel_.updateROIs();
                        }
                    }
                    catch (Exception ex) 
                    { 
                        setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                        BarcodeSetup.this,false, 2);
                    }
                    
                }
            });           
            // Edge Sensitivity panel
            edgeSensitivityPanel_ = new JPanel();
            // The edge sensitivity panel is shown only when the adjustable-threshold box is
            // unchecked and the gradient method is selected.
            edgeSensitivityPanel_.setLayout(new BorderLayout());
            edgeSensitivityPanel_.setBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Edge_Sensitivity"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderPlainFont_, 
                            Color.BLACK));      
            edgeSensitivityPanel_.setToolTipText(Localizer.getString("Edge_Sensitivity_Tooltip"));
            edgeSensitivitySlider_ = new PatchableEdgeSensitivitySlider(
                                                    tool, "Edge Detection Sensitivity");
            if (!ToolSetupSupport.useSystemFont())
                edgeSensitivitySlider_.setPreferredSize(new Dimension(195,50));
            if (!ToolSetupSupport.useSystemFont())
                edgeSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            
            edgeSensitivitySlider_.setMajorTickSpacing(1);
            edgeSensitivitySlider_.setPaintLabels(true);
            edgeSensitivitySlider_.setPaintTicks(true);
            // Here the release and refresh checks sit outside the try, so only the write and the
            // run are guarded.
            edgeSensitivitySlider_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    if ((!edgeSensitivitySlider_.getValueIsAdjusting())&&
                        (!edgeSensitivitySlider_.inRefresh()))
                    {
                        try
                        {                    
                            edgeSensitivitySlider_.writeToDevice();  
                            
                            //disable the pixel outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();                    
                            setupPanel_.imagePanel_.updateROIs();                            
                        }
                        catch (Exception ex) 
                        { 
                            setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                            BarcodeSetup.this,false, 2);
                        }
                    }       
                }
            });            
            // labels only at the extremes, the ticks between have no text
            Hashtable<Integer, JLabel> labelTable1 = 
                                    new Hashtable<Integer, JLabel>(6);
            JLabel more1 = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont())
                more1.setFont(BaseSetupPanel.PLAIN_FONT);
            JLabel less1 = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont())
                less1.setFont(BaseSetupPanel.PLAIN_FONT);
            labelTable1.put(new Integer(0), more1);
            labelTable1.put(new Integer(1), new JLabel(""));
            labelTable1.put(new Integer(2), new JLabel(""));
            labelTable1.put(new Integer(3), new JLabel(""));
            labelTable1.put(new Integer(4), less1);   
            
            // The edge sensitivity slider gets the same five snapped positions as the noise
            // slider, with More at 0 and Less at 4.
            edgeSensitivitySlider_.setLabelTable(labelTable1);
            edgeSensitivitySlider_.setSnapToTicks(true);            
            edgeSensitivityPanel_.add(edgeSensitivitySlider_, 
                                      BorderLayout.CENTER);            
        }
        
        /**
         * Chooses the controls shown beside the noise slider from two inputs. Box checked with the
         * gradient method: the threshold panel titled Gradient_Threshold_Percent, holding the
         * gradient slider. Box checked with grey level: the same panel with the grey title and
         * slider. Box unchecked with gradient: the edge sensitivity panel. Box unchecked with grey
         * level: neither panel, so only the noise slider remains.
         */
        private void setSensitivityUI()
        {             
            if (adjCheck_.isSelected())
            {
                // Remove the edge sensitivity panel, add the threshold
                // panel and update the border label.
                controlsPanel_.remove(edgeSensitivityPanel_);
                // Removing a component that is not a child does nothing, and adding one that
                // already is moves it to the end. These calls therefore work from any previous
                // state.
                controlsPanel_.add(primThresholdPanel_);
                
                Font borderFont = primThresholdPanel_.getFont();
                if (!ToolSetupSupport.useSystemFont())
                    borderFont = BaseSetupPanel.PLAIN_FONT;
                
                // The selected item is cast to EdgeDetectionType, the type of each entry in
                // detectMethods_.
                if(((EdgeDetectionType)detectMethodCombo_.getSelectedItem())
                        .isEdgeDetectionTypeGradient())
                {
                    primThresholdPanel_.setBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Gradient_Threshold_Percent"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderFont, 
                            Color.BLACK));        
                    // Swapping the slider inside primThresholdPanel_ keeps the panel's place in
                    // controlsPanel_ and changes only its content and title.
                    primThresholdPanel_.remove(greyThresholdSlider_);
                    primThresholdPanel_.add(gradientThresholdSlider_);
                }
                else
                {                            
                    primThresholdPanel_.setBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Grey_Threshold_Percent"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderFont, 
                            Color.BLACK));       
                    primThresholdPanel_.remove(gradientThresholdSlider_);
                    primThresholdPanel_.add(greyThresholdSlider_);
                }
            }
            else
            {
                // Remove the grey and gradient threshold panels and add the  
                // edge sensitivty panel for gradient edges
                controlsPanel_.remove(primThresholdPanel_);
                // With the box unchecked, only the gradient method gets the edge sensitivity
                // slider.
                if(((EdgeDetectionType)detectMethodCombo_.getSelectedItem())
                        .isEdgeDetectionTypeGradient())
                {
                    controlsPanel_.add(edgeSensitivityPanel_);
                }
                else
                {
                    // Grey level edges without an adjustable threshold show no threshold control
                    // at all.
                    controlsPanel_.remove(edgeSensitivityPanel_);
                }
            }            
            // Components were added or removed after the panel was shown, so validate lays them
            // out again and repaint redraws them.
            validate();
            repaint();
        }


        /**
         * Entering the panel only refreshes the widgets from the tool's current input values.
         */
        @Override
        public void enterPanel()
        {
            readToolInputs();
        }
        
        @Override
        public void exitPanel()
        {
        }
        
        /**
         * Shows this card's ROIs, hides every active port ROI, reads the inputs and reruns the
         * tool, then redraws and calls updateROIs(true) again. That final call is what leaves Tool
         * Origin, Line Segment, Edge Point List and, when checked, Scan Lines visible after the
         * loop has hidden them.
         */
        @Override
        
        public void enterCardPanel()
        {
            updateROIs(true);
            //disable all of the ROI's that might have been active previously
            BaseImagePanel.PortROI portROI = null;
            // The loop goes through the outer class's setupPanel_, the panel this card was
            // constructed with.
            for(int i = 0; i < BarcodeSetup.
                    this.setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = BarcodeSetup.this.setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }            
            try
            {
                readToolInputs();               
                //disable the pixel outside the tool mask...
                BarcodeSetup.this.setupPanel_.imagePanel_.
                                        roiEditor_.setWatermarkVisible(false);                            
                // The tool is rerun so the image shows the outputs for the inputs just read.
                toolInstance_.run();
            }
            catch (Exception e)
            {
                BarcodeSetup.this.setupPanel_.checkForROIOffImage(e, "Line Segment", 
                                    BarcodeSetup.this, false, 2);
                
                // Hide and show the panel to get the Line Segment ROI to 
                // repaint/show itself again
                SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        // Queued on the event thread, so the hide and show happen after the
                        // current event has been handled.
                        public void run()
                        {
                            setVisible(false);
                            setVisible(true);
                        }
                    });
            }
            
            BarcodeSetup.this.setupPanel_.imagePanel_.updateROIs();
            updateROIs(true);
        }                  
        
        @Override
        
        public void exitCardPanel()
        { 
            // updateROIs(false) hides Line Segment and makes it non-editable, and hides Edge Point
            // List and Scan Lines. Tool Origin still follows the origin value.
            updateROIs(false);
            BarcodeSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            BarcodeSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);           
        }       
        
        public void imageChanged()
        {
        }
        
        @Override
        public void imageChanged(int toolExecutionState)
        {
            //repaint ROIs.
            BarcodeSetup.this.setupPanel_.imagePanel_.updateROIs();
        }        
        
        @Override
        
        public void setToolInstance(Runnable1 toolInstance)
        {
                // Every patchable widget on this card is rebound, so later writes and refreshes
                // use the new instance. The display check box has no tool binding and is not
                // included.
                adjCheck_.setToolInstance(toolInstance);
                greyThresholdSlider_.setToolInstance(toolInstance);
                gradientThresholdSlider_.setToolInstance(toolInstance);
                noiseSensitivitySlider_.setToolInstance(toolInstance);
                edgeSensitivitySlider_.setToolInstance(toolInstance);
                detectMethodCombo_.setToolInstance(toolInstance);
                numberOfScanLines_.setToolInstance(toolInstance);
        }           
        
        public void setScanLinesDisplayed(boolean displayed)
        {
            // Used by enterToolSetup to restore the saved choice. setSelected does not fire the
            // check box's ActionListener, so the same visibility is applied directly here.
            displayScanLinesCheck_.setSelected(displayed);              
            BaseImagePanel.PortROI portROI = 
                    setupPanel_.imagePanel_.getPortROI("Scan Lines");
            if (portROI != null)
            {
                portROI.setVisible(displayScanLinesCheck_.isSelected());
            }            
        }
        
        public boolean isScanLinesDisplayed()
        {
            return displayScanLinesCheck_.isSelected();                                    
        }        
        
        //initialize widget settings/parameters
        private void readToolInputs()
        {
            // Refreshes each widget from its tool property. If any refresh throws, the remaining
            // ones are skipped and the message is shown.
            try
            {   
                edgeSensitivitySlider_.refresh();
                noiseSensitivitySlider_.refresh();                
                greyThresholdSlider_.refresh();
                gradientThresholdSlider_.refresh();
                numberOfScanLines_.refresh();
                detectMethodCombo_.refresh();
                adjCheck_.refresh(); 
                
            }
            catch (Exception ex)   
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            } 
        }           

        
        /**
         * Sets this card's ROI visibility. Tool Origin is shown only for a non-zero origin. With
         * bShow true, Line Segment is shown and editable and Edge Point List is shown, while Scan
         * Lines appears only if its box is also checked. With bShow false, everything except Tool
         * Origin is hidden.
         */
        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;
            
            //show the tool origin if enabled ...
            portROI = BarcodeSetup.this.setupPanel_.imagePanel_.
                                                getPortROI("Tool Origin");
            // The cast assumes setupPanel_ holds the BarcodeSetupPanel that built this card.
            if (portROI != null)
                portROI.setVisible(((BarcodeSetupPanel)setupPanel_).showToolOriginValue());
            
            portROI = BarcodeSetup.this.setupPanel_.imagePanel_.
                                                getPortROI("Line Segment");
            if (portROI != null)
            {
                // Editability follows visibility, so the line can be dragged only while this card
                // shows it.
                portROI.setVisible(bShow);
                portROI.setEditable(bShow);
            }
            portROI = BarcodeSetup.this.setupPanel_.imagePanel_.
                                                getPortROI("Edge Point List");
            if (portROI != null)
                portROI.setVisible(bShow);          
            
            portROI = BarcodeSetup.this.setupPanel_.imagePanel_.
                                                getPortROI("Scan Lines");
             
            if (portROI != null)
            {
                LineListROI listROI = (LineListROI)BarcodeSetup.this.
                                    setupPanel_.imagePanel_.getBaseROI("Scan Lines");
                if (listROI  != null)
                {
                    // Both states are drawn magenta here, so on this card every scan line looks
                    // the same whatever its result. The pass/fail card uses separate pass and fail
                    // colors instead.
                    listROI.setTrueStateColor(Color.MAGENTA);
                    listROI.setFalseStateColor(Color.MAGENTA);
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);
                }
                // For example, bShow true with the box unchecked keeps the scan lines hidden.
                portROI.setVisible(bShow && displayScanLinesCheck_.isSelected());
            }               
        }                       
    }

    ////////////////////////////////////////////////////////////////////////////
    //   P A S S / F A I L    P A N E
    ////////////////////////////////////////////////////////////////////////////
    //Handles the pass/fail settings of this tool
    public class BarcodePassFailPanel extends JPanel implements iToolSetupCard
    {

        /**
         * Read-only displays of the Successful Read and Output String outputs, refreshed by
         * readToolOutputs.
         */
        PassFailLabel passFailStatus_;
        VPMStringLabel outputString_;
        
        /**
         * The combo, the text fields and the three check boxes edit tool inputs and are refreshed
         * by readToolInputs. foundValue_ shows the Barcode Type Found output.
         */
        PatchableAutoComboBox barcodeTypeCombo_;        
        EnumeratedLabel foundValue_;
        PatchableStringTextField verifyString_; 
        PatchableRealTextField mustPassValue_;        
        PatchableCheckBox upcACheckBox_;
        PatchableCheckBox upcECheckBox_;
        PatchableCheckBox verifyOptCharCheckBox_;
        
        //constructor
        public BarcodePassFailPanel(Runnable1 tool, BarcodeSetupPanel setupPanel)
        {
            //store the setup panel reference
            BarcodeSetup.this.setupPanel_ = setupPanel;
            
            //"glue" the interface and logic together
            createPanels(tool);
        }             
        
        
        /**
         * Refreshes inputs, then outputs. readToolInputs also enables the option boxes for the
         * selected type, and readToolOutputs redraws the scan lines by result.
         */
        @Override
        public void enterPanel()
        {
            readToolInputs();
            readToolOutputs();
        }
        
        @Override
        public void exitPanel()
        { 
        }
        
        @Override
        
        public void enterCardPanel()
        {
            // Hides the active ROIs, reruns the tool and refreshes the outputs; their updateROIs
            // then shows Tool Origin when needed and the scan lines colored by pass and fail.
            // updateROIs on this card does not show Line Segment or Edge Point List.
            try
            {
                //disable all of the ROI's that might have been active previously
                BaseImagePanel.PortROI portROI = null;
                for(int i = 0; i < BarcodeSetup.
                        this.setupPanel_.imagePanel_.activeROIPorts_.size(); 
                                                                            i++)
                {
                    portROI = BarcodeSetup.this.setupPanel_.imagePanel_.
                                                        activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }            
                //disable the pixel outside the tool mask...
                BarcodeSetup.this.setupPanel_.imagePanel_.
                    roiEditor_.setWatermarkVisible(false);                            
                // The rerun comes before readToolOutputs so the displayed status matches the
                // current inputs.
                toolInstance_.run();
                readToolOutputs();
            }
            catch (Exception e)
            {
                BarcodeSetup.this.setupPanel_.checkForROIOffImage(e, "Line Segment", 
                                    BarcodeSetup.this, false, 2);
            }  
        }
        
        @Override
        
        public void exitCardPanel()
        {
            // Hides both states of the scan-line list so the per-line pass/fail colors do not
            // carry over to other cards. The ROI card turns them visible again in its own
            // updateROIs.
            LineListROI listROI = (LineListROI)BarcodeSetup.this.
                                setupPanel_.imagePanel_.getBaseROI("Scan Lines");
            if (listROI  != null)
            {
                listROI.setTrueStateVisible(false);
                listROI.setFalseStateVisible(false);
            }   
        }       
        
        public void imageChanged()
        {
        }
        
        /**
         * A new run changes the outputs, so they are reread, which also recolors the scan lines,
         * before the image panel repaints its ROIs.
         */
        @Override
        public void imageChanged(int toolExecutionState)
        {
            //Repaint ROI
            readToolOutputs();
            BarcodeSetup.this.setupPanel_.imagePanel_.updateROIs();
        }        
        
        @Override
        
        public void setToolInstance(Runnable1 toolInstance)
        {
                // Rebinds the input widgets and the output displays alike.
                barcodeTypeCombo_.setToolInstance(toolInstance);
                verifyString_.setToolInstance(toolInstance);
                mustPassValue_.setToolInstance(toolInstance);
                upcACheckBox_.setToolInstance(toolInstance);
                upcECheckBox_.setToolInstance(toolInstance);
                verifyOptCharCheckBox_.setToolInstance(toolInstance);
                passFailStatus_.setToolInstance(toolInstance);
                foundValue_.setToolInstance(toolInstance);
                outputString_.setToolInstance(toolInstance);
        }           
         
        //create the interface
        private void createPanels(Runnable1 tool)
        {
            //The pass fail display panel
            JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
            
            //The barcodeType panel
            JPanel typePanel = createBarcodeTypePanel(tool);
    
            //The Verify panel
            JPanel verifyPanel = createVerifyPanel(tool);

            //The must pass panel
            JPanel scanPanel = createScanLinesPanel(tool);
            
            //The options panel
            JPanel optionsPanel = createOptionsPanel(tool);
            
            // Grid layout: status in row 0 and type in row 1, each spanning two columns. Verify is
            // in row 2 and scan lines in row 3 of column 0, and options are in column 1 spanning
            // rows 2 and 3.
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new GridBagLayout());
            outerSection.add(passFailStatusPanel, new GridBagConstraints(
                    0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,1,0,0), 0,0));                                                                   
            outerSection.add(typePanel, new GridBagConstraints(
                    0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5,1,0,0), 0,0));
            outerSection.add(verifyPanel, new GridBagConstraints(
                    0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5,1,0,0), 0,0));
            outerSection.add(scanPanel, new GridBagConstraints(
                    0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5,1,0,0), 0,0));
            outerSection.add(optionsPanel, new GridBagConstraints(
                    1, 2, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5,5,0,0), 0,0));                                                        
            
            add(outerSection);            
            setBorder(new EmptyBorder(-5,-2,-5,0));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
        }
        
        /**
         * Two label pairs placed in a grid: pass/fail status in row 0 and the read string in row
         * 3. Rows 1 and 2 are empty and take no space in GridBagLayout.
         */
        private JPanel createPassFailStatusPanel(Runnable1 tool)
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            
            // Bound to the Successful Read output, the success port declared in getToolOutput.
            passFailStatus_ = new PassFailLabel(tool, "Successful Read");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);   
            
            JLabel readLabel = new JLabel(Localizer.getString("Barcode_Output_String_Title") + ":");
            readLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                readLabel.setFont(BaseSetupPanel.PLAIN_FONT); 
            
            // Shows the Output String port, which holds the decoded text.
            outputString_ = new VPMStringLabel(tool, "Output String");
            outputString_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                outputString_.setFont(BaseSetupPanel.PLAIN_FONT);         
            
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel, new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,0,0,0), 0,0));            
            gridPanel.add(passFailStatus_, new GridBagConstraints(
                    1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,5,0,0), 0,0));                        
            gridPanel.add(readLabel, new GridBagConstraints(
                    0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5,0,0,0), 0,0));
            gridPanel.add(outputString_, new GridBagConstraints(
                    1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5,5,0,0), 0,0));                        
            
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);            
            
            passFailPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
            
            return passFailPanel;
        }
        
        private JPanel createBarcodeTypePanel(Runnable1 tool)
        {
            // Two rows: the type combo beside the found type, and below them a button that calls
            // train on the tool.
            JPanel outerTypeSection = new JPanel();
            outerTypeSection.setLayout(new VerticalFlowLayout(0));
           
            if (!ToolSetupSupport.useSystemFont())
                outerTypeSection.setPreferredSize(new Dimension(440,90));  

            Font borderFont = outerTypeSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT; 
            CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Barcode_Setup_Barcode_Type"),
                    TitledBorder.LEFT,
                    TitledBorder.CENTER,
                    borderFont,
                    Color.BLACK),
                new EmptyBorder(-5,-5,0,2));
            outerTypeSection.setBorder(typeBorder);
            
            JLabel findLabel = new JLabel(Localizer.getString("Barcode_Setup_Find") + ":");
            if (!ToolSetupSupport.useSystemFont())
                findLabel.setFont(BaseSetupPanel.PLAIN_FONT); 
            
            // Bound to Barcode Type. Its selected index drives updateOptionsState.
            barcodeTypeCombo_ = new PatchableAutoComboBox(
                BarcodeSetup.this.toolInstance_, "Barcode Type");
            barcodeTypeCombo_.setToolTipText(
                            Localizer.getString("Barcode_Setup_Find_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                barcodeTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                barcodeTypeCombo_.setPreferredSize(new Dimension(180,20));
            }
            // Ignored while initializing. Otherwise it writes the type, reruns the tool, redraws,
            // updates which option boxes can be used, and rereads outputs such as the found type.
            barcodeTypeCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!((BarcodeSetupPanel)setupPanel_).initializing_)
                    {
                        try
                        {
                            barcodeTypeCombo_.writeToDevice(); 
                            //disable the pixel outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            //repaint ROI
                            setupPanel_.imagePanel_.updateROIs();
                            // The options are updated after the run, from the combo's selected
                            // index.
                            updateOptionsState();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        { 
                            setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                                            BarcodeSetup.this, false, 2);
                        }                   
                    }
                }
            });
            
            JLabel foundLabel = new JLabel(Localizer.getString("Barcode_Setup_Found") + ":");
            if (!ToolSetupSupport.useSystemFont())
                foundLabel.setFont(BaseSetupPanel.PLAIN_FONT);            
            
            // Shows the Barcode Type Found output next to the requested type.
            foundValue_ = new EnumeratedLabel(tool, "Barcode Type Found");
            foundValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                foundValue_.setFont(BaseSetupPanel.PLAIN_FONT);  
            
            JPanel upperPanel = new JPanel();
            upperPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            upperPanel.setBorder(new EmptyBorder(0,0,0,0));
            upperPanel.add(findLabel);
            upperPanel.add(barcodeTypeCombo_);
            upperPanel.add(Box.createHorizontalStrut(15));
            upperPanel.add(foundLabel);
            upperPanel.add(foundValue_);
            
            JLabel findAndSetLabel = new JLabel(Localizer.getString("Barcode_Setup_Find_And_Set_Type") + ":");
            if (!ToolSetupSupport.useSystemFont())
                findAndSetLabel.setFont(BaseSetupPanel.PLAIN_FONT);            
            
            JButton trainButton = new JButton(Localizer.getString("Barcode_Setup_Train_Type"));
            trainButton.setToolTipText(
                    Localizer.getString("Barcode_Setup_Find_And_Set_Type_Tooltip"));  
            if (!ToolSetupSupport.useSystemFont())
            {
                trainButton.setFont(BaseSetupPanel.PLAIN_FONT);
                trainButton.setMargin(new Insets(3, 10, 3, 10));
            }
            // Casts the tool to TrainableTool1 and calls train instead of run. Afterwards both
            // inputs and outputs are reread so the widgets show the tool's state after training. A
            // failed cast or failed training goes to checkForROIOffImage.
            trainButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!((BarcodeSetupPanel)setupPanel_).initializing_)
                    {
                        try
                        {
                            //disable the pixel outside the tool mask...
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            //retrain the tool
                            ((TrainableTool1)toolInstance_).train();
                            //repaint ROI
                            setupPanel_.imagePanel_.updateROIs();
                            
                            // Inputs are reread here, unlike in the combo listener, so values
                            // changed by training appear in the widgets.
                            readToolInputs();
                            readToolOutputs();
                            
                        }
                        catch (Exception ex) 
                        { 
                            setupPanel_.checkForROIOffImage(ex, "Line Segment", 
                                            BarcodeSetup.this, false, 2);
                        }                     
                    }
                }
            });           
            
            JPanel lowerPanel = new JPanel();
            lowerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            lowerPanel.setBorder(new EmptyBorder(-5,0,-5,0));
            lowerPanel.add(findAndSetLabel);
            lowerPanel.add(trainButton);            
            
            outerTypeSection.add(upperPanel);
            outerTypeSection.add(lowerPanel);
            
            return outerTypeSection;
        }
        
        private JPanel createVerifyPanel(Runnable1 tool)
        {
            // Verify section: a single text field inside a titled border, 173 by 49 when the
            // custom font is used.
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new FlowLayout(FlowLayout.LEFT));
           
            if (!ToolSetupSupport.useSystemFont())
                outerSection.setPreferredSize(new Dimension(173,49));  

            Font borderFont = outerSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;             
            CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Verify_String"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderFont,
                            Color.BLACK),
                    new EmptyBorder(-5,-2,0,2));            
            outerSection.setBorder(typeBorder);
            
            verifyString_ = new PatchableStringTextField(tool, "Verify String");
            verifyString_.setToolTipText(
                Localizer.getString("Barcode_Setup_Verify_String_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                verifyString_.setFont(BaseSetupPanel.PLAIN_FONT);
            verifyString_.setPreferredSize(new Dimension(154,18));
            verifyString_.setHorizontalAlignment(SwingConstants.LEFT);
            
            // Enter writes the verify string, reruns the tool and rereads the outputs, so the
            // pass/fail status reflects the new string.
            verifyString_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        verifyString_.writeToDevice(); 
                        toolInstance_.run();
                        readToolOutputs();
                    }
                    catch (Exception ex)   
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });   

            verifyString_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }
                public void focusLost(FocusEvent e)
                {
                    try
                    {
                        // Leaving the field commits the string the same way Enter does.
                        verifyString_.writeToDevice(); 
                        toolInstance_.run();
                        readToolOutputs();
                    }
                    catch (Exception ex)   
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }              
                }
            });    
            
            outerSection.add(verifyString_);
            return outerSection;
        }
        
        private JPanel createScanLinesPanel(Runnable1 tool)
        {
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new FlowLayout(FlowLayout.LEFT));
           
            if (!ToolSetupSupport.useSystemFont())
                outerSection.setPreferredSize(new Dimension(173,49));  

            Font borderFont = outerSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;              
            CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Scan_Lines"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderFont,
                            Color.BLACK),
                    new EmptyBorder(-5,-2,0,2));            
            outerSection.setBorder(typeBorder);
            
            JLabel mustPassLabel = new JLabel(Localizer.getString("Barcode_Setup_Percent_That_Must_Pass") + ":");
            if (!ToolSetupSupport.useSystemFont())
                mustPassLabel.setFont(BaseSetupPanel.PLAIN_FONT);             
            
            // Bound to Percent Of Scan Lines That Must Pass. Like the verify string, it is
            // committed on Enter and on focus loss.
            mustPassValue_ = new PatchableRealTextField(tool, "Percent Of Scan Lines That Must Pass");
            mustPassValue_.setToolTipText(Localizer.getString("Barcode_Setup_Percent_That_Must_Pass_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                mustPassValue_.setFont(BaseSetupPanel.PLAIN_FONT);            
            mustPassValue_.setPreferredSize(new Dimension(46,18));
            mustPassValue_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            mustPassValue_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        mustPassValue_.writeToDevice(); 
                        toolInstance_.run();
                        readToolOutputs();
                    }
                    catch (Exception ex)   
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });   

            mustPassValue_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }
                public void focusLost(FocusEvent e)
                {
                    try
                    {
                        mustPassValue_.writeToDevice(); 
                        toolInstance_.run();
                        readToolOutputs();
                    }
                    catch (Exception ex)   
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }              
                }
            });               
            
            outerSection.add(mustPassLabel);
            outerSection.add(mustPassValue_);
            return outerSection;
        }
        
        private JPanel createOptionsPanel(Runnable1 tool)
        {
            // Options section: three check boxes stacked in a grid, 262 by 103 when the custom
            // font is used.
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new FlowLayout(FlowLayout.LEFT));
           
            if (!ToolSetupSupport.useSystemFont())
                outerSection.setPreferredSize(new Dimension(262,103));  

            Font borderFont = outerSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;              
            CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Options"),
                            TitledBorder.LEFT,
                            TitledBorder.CENTER,
                            borderFont,
                            Color.BLACK),
                    new EmptyBorder(-5,-2,0,2));            
            outerSection.setBorder(typeBorder);

            JPanel optionPanel = new JPanel();
            optionPanel.setLayout(new GridBagLayout());
            
            // Three boolean options bound to their properties. Which of them can be used depends
            // on the selected barcode type index, through updateOptionsState.
            upcACheckBox_ = new PatchableCheckBox(
                    Localizer.getString("Barcode_Setup_Expand_UPC-A_To_EAN-13"), tool, 
                    "Expand UPC-A to EAN-13");
            upcACheckBox_.setToolTipText(Localizer.getString(
                    "Barcode_Setup_Expand_UPC-A_To_EAN-13_Tooltip"));    
            if (!ToolSetupSupport.useSystemFont())
                upcACheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);             

            upcACheckBox_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Skipped during a refresh, so reading the value back does not write it again.
                    if (!upcACheckBox_.inRefresh())
                    {
                        try
                        {
                            upcACheckBox_.writeToDevice(); 
                            toolInstance_.run();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        { 
                            setupPanel_.displayErrorMessage(
                                    ex.getMessage()); 
                        }                    
                    }
                }
            });                   

            upcECheckBox_ = new PatchableCheckBox(
                    Localizer.getString("Barcode_Setup_Expand_UPC-E_To_UPC-A"), tool, 
                    "Expand UPC-E to UPC-A");
            upcECheckBox_.setToolTipText(Localizer.getString(
                    "Barcode_Setup_Expand_UPC-E_To_UPC-A_Tooltip"));   
            if (!ToolSetupSupport.useSystemFont())
                upcECheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);             

            upcECheckBox_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!upcECheckBox_.inRefresh())
                    {
                        try
                        {
                            // Same write, run and reread sequence as the UPC-A box, with errors
                            // shown as messages.
                            upcECheckBox_.writeToDevice(); 
                            toolInstance_.run();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        { 
                            setupPanel_.displayErrorMessage(
                                    ex.getMessage()); 
                        }                    
                    }
                }
            });                           

            verifyOptCharCheckBox_ = new PatchableCheckBox(
                    Localizer.getString("Barcode_Setup_Verify_Opt_Check_Char"), tool, 
                    "Verify Optional Check Character");
            verifyOptCharCheckBox_.setToolTipText(Localizer.getString(
                    "Barcode_Setup_Verify_Opt_Check_Char_Tooltip"));    
            if (!ToolSetupSupport.useSystemFont())
                verifyOptCharCheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);             

            verifyOptCharCheckBox_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!verifyOptCharCheckBox_.inRefresh())
                    {
                        try
                        {
                            // Same sequence for the optional check character box.
                            verifyOptCharCheckBox_.writeToDevice(); 
                            toolInstance_.run();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        { 
                            setupPanel_.displayErrorMessage(
                                    ex.getMessage()); 
                        }                    
                    }
                }
            });                               
                       
            optionPanel.add(upcACheckBox_, new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,0,0,0), 0,0));
            optionPanel.add(upcECheckBox_, new GridBagConstraints(
                    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(3,0,0,0), 0,0));
            optionPanel.add(verifyOptCharCheckBox_, new GridBagConstraints(
                    0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(3,0,0,0), 0,0));            

            outerSection.add(optionPanel);
            return outerSection;
        }        
                
        //initialize widget settings/parameters
        private void readToolInputs()
        {
            // If any refresh throws, the rest and updateOptionsState are skipped and the message
            // is shown.
            try
            {
                barcodeTypeCombo_.refresh();
                verifyString_.refresh();
                mustPassValue_.refresh();
                upcACheckBox_.refresh();
                upcECheckBox_.refresh();
                verifyOptCharCheckBox_.refresh();
                
                // Runs after the combo refresh, so the option states follow the type read from the
                // tool.
                updateOptionsState();                
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }     
        }
        
        /**
         * updateROIs runs only when all three refreshes succeed.
         */
        private void readToolOutputs()
        {
            try
            {
                passFailStatus_.refresh();
                outputString_.refresh();
                foundValue_.refresh();
                
                updateROIs();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }            
        }
        
        /**
         * Index 0 or 1 enables both UPC boxes; index 0, 3, 4, 6 or 7 enables the optional check
         * character box. A patched box is left as it is rather than enabled, but it is disabled
         * whether or not it is patched. For example, index 3 disables both UPC boxes and enables
         * the check character box if it is unpatched, and index 2 disables all three.
         */
        private void updateOptionsState()
        {
            // Set enable option checkboxes for UPC-A/E by comparing
            // current barcode type with index of type in choice list,
            // and if type found, enable appropirate checkboxes.
            if((barcodeTypeCombo_.getSelectedIndex() == 0) ||
                    (barcodeTypeCombo_.getSelectedIndex() == 1))
            {
                if(!upcACheckBox_.isPatched())
                    upcACheckBox_.setEnabled(true);
                if(!upcECheckBox_.isPatched())
                    upcECheckBox_.setEnabled(true);
            }
            else
            {
                upcACheckBox_.setEnabled(false);
                upcECheckBox_.setEnabled(false);
            }
            
            // Index 0 appears in both lists, so that selection can enable all three boxes.
            if((barcodeTypeCombo_.getSelectedIndex() == 0) ||
                    (barcodeTypeCombo_.getSelectedIndex() == 3) ||
                    (barcodeTypeCombo_.getSelectedIndex() == 4) ||
                    (barcodeTypeCombo_.getSelectedIndex() == 6) ||
                    (barcodeTypeCombo_.getSelectedIndex() == 7))
            {
                if(!verifyOptCharCheckBox_.isPatched())
                    verifyOptCharCheckBox_.setEnabled(true);
            }
            else
            {
                verifyOptCharCheckBox_.setEnabled(false);
            }   
        }
        
        /**
         * Shows Tool Origin for a non-zero origin and always shows Scan Lines, then colors each
         * scan line by its entry in the Success Per Scan Line list: true gets the pass color and
         * false gets the fail color.
         */
        public void updateROIs()
        {
            BaseImagePanel.PortROI portROI = null;
            
            //show the tool origin if enabled ...
            portROI = BarcodeSetup.this.setupPanel_.imagePanel_.
                                                getPortROI("Tool Origin");
            if (portROI != null)
                portROI.setVisible(((BarcodeSetupPanel)BarcodeSetup.this.setupPanel_).showToolOriginValue());             
            
            portROI = BarcodeSetup.this.setupPanel_.imagePanel_.
                                                getPortROI("Scan Lines");
             
            if (portROI != null)
            {
                portROI.setVisible(true);
            }
             
            LineListROI listROI = (LineListROI)BarcodeSetup.this.setupPanel_.
                                                imagePanel_.getBaseROI("Scan Lines");
            if (listROI  != null)
            {
                // Unlike the ROI card's magenta for both states, the states get separate pass and
                // fail colors here.
                listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                listROI.setTrueStateVisible(true);
                listROI.setFalseStateVisible(true);
                try
                {
                    String listPortName = "Success Per Scan Line";
                    PropertyReference listPortRef = BarcodeSetup.this.toolInstance_.getProperty(listPortName);                    
                    // A missing Success Per Scan Line property would make listPortRef null here;
                    // only NotGettableException is caught below.
                    Port1 listPort = (Port1)listPortRef.getProperty();  
                    VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                    boolean[] tolList = wtBooleanList.getList();
                    // The list is copied element by element into a new array of the same length
                    // before it is handed to the ROI.
                    boolean[] states = new boolean[tolList.length];
                    for (int i = 0; i < states.length; i++) 
                    {                             
                        states[i] = tolList[i];                           
                    }
                    listROI.setStateList(states);
                }
                catch (NotGettableException ex)
                {
                    // Only NotGettableException is caught and logged. Other exceptions propagate
                    // to the caller; readToolOutputs, for example, shows them as a message.
                    Logger.getLogger(BarcodeSetup.class.getName()).log(Level.SEVERE, null, ex);
                }
            }                
        }
           
    }    

     
    ////////////////////////////////////////////////////////////////////////////
    // A D D I T I O N A L    S E T U P    P A N E L   U S E R    D A T A
    ////////////////////////////////////////////////////////////////////////////            
    //This class is used to contain user data specific to this tool that persists
    //between instances of the setup tab.  The extra parameters are appended to
    //the base chunk string and read back when the chunk is created.
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        /**
         * Persisted fields, appended to the base chunk string in this order: info ordinal,
         * pseudocolor flag, scan-lines flag.
         */
        protected int     infoOrdinal_;
        protected boolean pseudocolorEnabled_;
        protected boolean scanLinesDisplayed_;
        
        // Default constructor called
        public ToolSetupChunk_()
        {
            // Defaults are ordinal 0 and both flags false. create keeps these defaults for any
            // token missing from a stored string.
            super();
            infoOrdinal_ = 0;
            pseudocolorEnabled_ = false;
            scanLinesDisplayed_ = false;
        }
        
        @Override
        public String getChunkString()
        {
            // Appends the three fields after colons. For example, a base string B with ordinal 2,
            // pseudocolor off and scan lines on becomes B:2:false:true.
            String chunkString = super.getChunkString();
            Integer       infoOrdinal       = new Integer(infoOrdinal_);
            Boolean       pseudocolorEnabled       = new Boolean(pseudocolorEnabled_);
            Boolean       scanLinesDisplayed       = new Boolean(scanLinesDisplayed_);

            //pack up the tool specific string
            String customChunkString = chunkString + ":" +
                                        infoOrdinal.toString() + ":" +
                                        pseudocolorEnabled.toString() + ":" +
                                        scanLinesDisplayed.toString();
            return customChunkString;
        }
        
        @Override
        protected void create(String chunkString)
        {
            // The base create runs first. The three extra tokens are read only when strTok_ exists
            // and version_ is 1, in the order getChunkString writes them.
            super.create(chunkString);
            
            //tool specific string processing only for the current version
            //of user data
            if ((strTok_ != null)&&(version_ == 1))
            {
                // A string that ends early leaves the remaining fields at their constructor
                // defaults.
                if (strTok_.hasMoreTokens())
                {
                    // new Integer throws NumberFormatException if the token is not a whole number,
                    // and this method does not catch it.
                    Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                    infoOrdinal_       = setupOrdinal.intValue();                
                }

                if (strTok_.hasMoreTokens())
                {
                    // new Boolean gives true only for the text true in any letter case; any other
                    // text, such as yes or 1, reads as false.
                    Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
                    pseudocolorEnabled_       = pseudocolorEnabled.booleanValue();                
                }   
                
                if (strTok_.hasMoreTokens())
                {
                    Boolean scanLinesDisplayed = new Boolean(strTok_.nextToken().trim());
                    scanLinesDisplayed_       = scanLinesDisplayed.booleanValue();                
                }   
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
        
        /**
         * Read in enterToolSetup and written in exitToolSetup to carry the scan-line check box
         * from one setup session to the next.
         */
        boolean getScanLinesDisplayed()
        {
            return scanLinesDisplayed_;
        }      
        
        /**
         * Only sets the field; it reaches the tool through getChunkString when exitToolSetup
         * writes the chunk.
         */
        void setScanLinesDisplayed(boolean enabled)
        {
            scanLinesDisplayed_ = enabled;
        }            
    }     
}

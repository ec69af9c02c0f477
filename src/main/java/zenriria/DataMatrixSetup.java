/*
 * Builds the custom setup dialog for a Data Matrix reading tool: a setup panel holding an image
 * panel with port ROIs and three cards (general, pass/fail and display values), each bound to tool
 * ports by port name. Edits made in the pass/fail card or on the "Find Shape List" ROI are written
 * to the tool's ports, the tool is run, and its outputs are read back into labels and ROI
 * overlays. The outer object's setupPanel_, toolInstance_, passFailPanel_ and saved diagnostics
 * flag are shared by every inner class. enterToolSetup restores the saved setup and info pages
 * from a setup chunk and exitToolSetup writes them back. In between, entering the panel forces
 * "Enable Diagnostics" on and exiting puts back the value saved on entry.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.RangeScrollBar;

import framework.PropertyReference;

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

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTShapeList;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Class to provide a custom tool setup dialog for the DataMatrix tool.
 */
public class DataMatrixSetup extends BaseToolSetup
{
    /**
     * Pass/fail card, assigned while the setup panel builds its cards; the image panel's ROI
     * callback and the threshold slider listener use it to refresh outputs after a run.
     */
    private DataMatrixPassFailPanel passFailPanel_;
    /**
     * Value the "Enable Diagnostics" port held when the panel was entered, before it was forced to
     * true; exitPanel writes it back only when it is false, and a failed read leaves it false.
     */
    private boolean boundaryModuleOutputEnabled_;
    
    /**
     * Create a tool setup dialog for a single tool instance.
     */
    protected DataMatrixSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        // The base class must be set up first because the setup panel built on the next line
        // reaches toolInstance_ and the outer setupPanel_ field while its cards are created.
        super (tool, setupNotifier);

        setupPanel_ = new DataMatrixSetupPanel (tool, setupNotifier);        
    }
    
    /**
     * Adds the two outputs that the display panel lists, "Successful Read" (boolean) and "Symbol
     * String", and marks the output as having a success port; it returns the same object it was
     * given, so calls can be chained.
     */
    static ToolSetupSupport.ToolOutput getToolOutput (ToolSetupSupport.ToolOutput toolOutput)
    {
        toolOutput.addPort ("Successful Read", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);
        toolOutput.addPort ("Symbol String", DataType.kString, false);
        return toolOutput;
    }

    /**
     * Reads the persisted chunk into a ToolSetupChunk_ so that the info ordinal stored after the
     * base fields is parsed as well. The saved setup page is restored only when a valid input
     * image exists; otherwise page 0 is selected and the pass/fail card stays disabled.
     * super.enterToolSetup runs last, after the pages have been chosen.
     */
    void enterToolSetup ()
    {
        toolSetupChunk_ = new ToolSetupChunk_ ();
        ((Tool1) toolInstance_).readToolSetupChunk (toolSetupChunk_); 

        // check for a valid image in the input port
        boolean validImage = isValidImageInPort();
        ((DataMatrixSetupPanel) setupPanel_).enableRadioButtons (validImage);
        
        if (validImage)
            ((DataMatrixSetupPanel) setupPanel_).setSetupOrdinal (toolSetupChunk_.getSetupOrdinal());
        else
           ((DataMatrixSetupPanel) setupPanel_).setSetupOrdinal (0);
        
        ((BaseInfoPanel) infoPanel_).setInfoOrdinal (((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal ());
        
        super.enterToolSetup ();
    }

    /**
     * The base exit runs first, then the current setup and info pages are copied into the chunk
     * and the chunk is written to the tool, so the next enterToolSetup reopens the same pages.
     */
    void exitToolSetup ()
    {
        super.exitToolSetup ();
        
        //record current setup and info pages into tool setup chunk
        ((ToolSetupChunk_) toolSetupChunk_).setSetupOrdinal (((DataMatrixSetupPanel) setupPanel_).getSetupOrdinal ());
        ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal (((BaseInfoPanel) infoPanel_).getInfoOrdinal ());
        ((Tool1) toolInstance_).writeToolSetupChunk (toolSetupChunk_);
    }

    /**
     * Handles three event types and passes everything else to the base class. Types 1 and 2 carry
     * a port name: for "Input Image" they check the image, and for "Tool Origin" they re-run the
     * tool and redraw the ROIs. Type 6 carries a new origin.
     */
    public void eventOccurred (SetupEvent evt)
    {
        DataMatrixSetupPanel setupPanel = (DataMatrixSetupPanel) setupPanel_;        
        boolean handled = false;

        switch (evt.getType ())
        {
            case 1:
            {
                // Any other port name leaves handled false, so the event still reaches
                // super.eventOccurred.
                String portName = (String)evt.getData ();
                
                if (portName.equals ("Input Image"))
                {
                    // For type 1 an invalid image changes nothing here; the panel is only
                    // re-entered and the pass/fail card enabled when the image is valid.
                    boolean imageOK = isValidImageInPort ();
                    if (imageOK)
                    {
                        setupPanel.enterPanel ();
                        setupPanel.enableRadioButtons (true);
                    }
                    handled = true;
                }
                else
                if (portName.equals ("Tool Origin"))
                {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
            
                break;
            }

            case 2:
            {
                String portName = (String)evt.getData ();
                
                if (portName.equals ("Input Image"))
                {
                    boolean imageOK = isValidImageInPort ();
                    // For type 2 the pass/fail card is disabled when the image is invalid, but it
                    // is not re-enabled when the image is valid.
                    if (!imageOK)
                        ((DataMatrixSetupPanel) setupPanel_).enableRadioButtons (imageOK);
                    
                    handled = true;
                }
                else
                if (portName.equals ("Tool Origin"))
                {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
            
                break;
            }

            case 6:
            { 
                // The shape list ROI is moved relative to the new origin and written back only
                // when "Find Shape List" is not patched. When that port is patched, its value
                // comes from elsewhere and is left alone.
                WTOrigin wtOrigin = (WTOrigin) evt.getData ();
                
                BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI ("Find Shape List");
                if (portROI != null)
                {
                    // check to see if the input port is patched or not.
                    int indexOfPort = toolInstance_.indexOfProperty (portROI.getPortName());
                    Port1 port = (Port1) toolInstance_.getProperty (indexOfPort).getProperty ();
                    if (!port.isPatched())
                    {
                        ShapeListROI roi = (ShapeListROI) portROI.getROI ();
                        if (roi != null)
                        {
                            roi.makeRelativeTo (wtOrigin);
                            writeShapeListROItoPort (roi);    
                        }
                    }
                }
                
                // Type 6 is always marked handled, even when no shape list ROI exists, so the base
                // class never sees these events.
                handled = true;
                break;
            }
            default:
               break;
        }

        if (!handled)
            super.eventOccurred(evt);
    }
    
    // Write the shape list ROI to the "Find Shape List" tool port
    boolean writeShapeListROItoPort (ShapeListROI roi)
    {
        // Returns false for a null ROI, for a tool with no "Find Shape List" property, or when any
        // step throws. Returns true after the port value is set. Callers run the tool only on
        // true.
        boolean success = true;
        
        try
        {
            if (roi != null)
            {
                final String portName = "Find Shape List";
                PropertyReference propRef = toolInstance_.getProperty (portName);
                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();

                    // The ROI's shape list is wrapped in a VTShapeList, because port values are
                    // set as VT values, and is stored on the port.
                    WTShapeList wtList = (WTShapeList) roi.getShapeList ();
                    VTShapeList vtList = new VTShapeList (wtList);
                    port.setValue (vtList);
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
        return (success);
    }
        
    //-----------------------------------------------------------------------------------
    // Class: DataMatrixSetupPanel

    public class DataMatrixSetupPanel extends BaseSetupPanel
    {
        /**
         * True while panels are being filled from code. The adjustable-threshold listener and
         * setThresholdMethod check it, so a checkbox state set from port values does not write
         * back to the port or re-run the tool.
         */
        private boolean initializing_;
        /**
         * Localizer key of the general card; it is also the label passed to doClick when the
         * dialog must fall back from the pass/fail card.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";      
        /**
         * Localizer key of the pass/fail card, used by enableRadioButtons and imageChanged to
         * enable or disable that card.
         */
        String          passFailButtonLabel_    = "Data_Matrix_Setup_Pass_Fail_RB_Label";
        /**
         * Port name to overlay colour for each ROI that createROIs registers; the display panel
         * receives this table so its overlays use the same colours.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        DataMatrixDisplayPanel displayPanel_;
        
        // Constructor
        public DataMatrixSetupPanel (Tool1 tool, SetupNotifier setupNotifier)
        {
            // initializing_ stays true for the whole build so that checkbox states set while the
            // cards are created do not trigger writes.
            super (tool, setupNotifier);
            initializing_ = true;
            createPanels ();
            initializing_ = false;
        }
        
        // Indicate that we are entering the panel.  It is now visible.
        public void enterPanel ()
        {
            // Steps run in this order: show port values, create the default shape list ROI for a
            // new tool, save and force the diagnostics port, run the tool, enter the cards, then
            // fall back to the general card if the image is invalid. The tool run must come after
            // diagnostics is forced, so that the found-modules and boundary outputs are produced
            // for the overlays.
            initializing_ = true;
            super.enterPanel ();

            // show values of all input and output ports
            showImageValues ();
            
            // If its a new tool then add default ROI here
            if (newTool_)
            {
                try
                {
                    // Create default roi here
                    String portName = "Find Shape List";
                    // newTool_ is cleared only when the default ROI is actually displayed, so a
                    // failed attempt is retried on the next entry.
                    if (DataMatrixSetup.this.setupPanel_.displayDefaultROI (portName, DataMatrixSetup.this, 2))
                        newTool_ = false;
                }
                catch (Exception ex)
                {
                    DataMatrixSetup.this.setupPanel_.displayErrorMessage (ex.getMessage());
                }
            }

            // temporarily enable diagnostics output. Make sure we retain the initial state
            try
            {
                final String portName = "Enable Diagnostics";  
                PropertyReference propRef = toolInstance_.getProperty (portName);
                if (propRef != null)
                { 
                    Port1 port = (Port1) propRef.getProperty();
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    WTBoolean wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                    // The current value is saved before it is overwritten with true, so exitPanel
                    // can put back the user's setting.
                    DataMatrixSetup.this.boundaryModuleOutputEnabled_ = wtEnable.getVal();
                    port.setValue (new VTBoolean (true));    
                }
            } catch(Exception e)
            {
                DataMatrixSetup.this.setupPanel_.displayErrorMessage (e.getMessage());
                DataMatrixSetup.this.boundaryModuleOutputEnabled_ = false;
            }                

            // gets general panel ready. Updates tool outputs with current ROI infomation
            // gets tool ROIs ready.
            try
            {
                imagePanel_.roiEditor_.setWatermarkVisible (false);
                // An exception from the run is handed to checkForROIOffImage for "Find Shape
                // List", which handles the case of a shape list ROI lying off the image.
                toolInstance_.run();
            }
            catch (Exception e)
            {
                DataMatrixSetup.this.setupPanel_.checkForROIOffImage (e, "Find Shape List", DataMatrixSetup.this, false, 2);
            }

            cardPanel_.enterPanel ();
            
            // disable Pass Fail radio button if there is no valid image
            boolean imageOK = DataMatrixSetup.this.isValidImageInPort ();
            // Without a valid image the ROIs are redrawn, the pass/fail card is disabled and the
            // general card is selected, so the user is not left on a card that needs tool results.
            if (!imageOK)
            {
                DataMatrixSetup.this.setupPanel_.imagePanel_.updateROIs();
                enableRadioButtons (imageOK);
                cardPanel_.doClick (generalRadioButtonLabel_);
            }

            initializing_ = false;
        }
        
        // Indicate that we are exiting the panel.  It is no longer visible.
        public void exitPanel ()
        {   
            // The active list ROI is unlocked and then cleared, in that order, so no shape list
            // stays bound to the editor after the panel closes.
            super.exitPanel ();

            imagePanel_.roiEditor_.setActiveListROILocked (false);
            imagePanel_.roiEditor_.setActiveListROI (null);
            
            // set diagnostics back to its original state
            if (!DataMatrixSetup.this.boundaryModuleOutputEnabled_)
            {
                try
                { 
                    final String portName = "Enable Diagnostics";  
                    PropertyReference propRef = toolInstance_.getProperty (portName);
                    if (propRef != null)
                    { 
                        Port1 port = (Port1) propRef.getProperty();
                        port.setValue (new VTBoolean (DataMatrixSetup.this.boundaryModuleOutputEnabled_)); 
                        imagePanel_.roiEditor_.setWatermarkVisible (false);
                        // only run the tool if its actual tool is accessible
                        ErrorTypeHolder err = new ErrorTypeHolder ();
                        // The actual tool's name is requested only to get the error code; the tool
                        // is re-run with diagnostics off only when that lookup reports kOk.
                        toolInstance_.getVdcommActualTool().getName (err);
                        if (err.value == ErrorType.kOk) 
                            toolInstance_.run(); 
                    }
                }
                catch (Exception e)
                {
                    DataMatrixSetup.this.setupPanel_.checkForROIOffImage (e, "Find Shape List", DataMatrixSetup.this, false, 2);
                    // After a failure the saved flag is set to false, so the next exit again tries
                    // to write false.
                    DataMatrixSetup.this.boundaryModuleOutputEnabled_ = false;
                }                
            }
            
            cardPanel_.exitPanel ();
            
            // Notify that we're done with setup
            setupNotifier_.fireNotification (4, this);
        }
        
       /**
         * Called when the setup image has changed either by getting an image from the device,
         * getting an image from a file, or by resetting the modified image to the original.
         */
        public void imageChanged ()
        {
            super.imageChanged ();
        }
        
        public void imageChanged (int toolExecutionState)
        {
            // The image comes from the "Input Image" port value and is unwrapped from VT to WT for
            // the image panel. initializing_ is raised around the card enable and ROI update so
            // that resulting checkbox changes do not write to ports. Exceptions in this block are
            // swallowed and cardPanel_.imageChanged still runs.
            super.imageChanged (toolExecutionState);

            boolean imageOK = DataMatrixSetup.this.isValidImageInPort ();
            if (imageOK)
            {
                try 
                { 
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty (imagePortName);
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    
                    VTImage vtImage = (VTImage) imagePort.getValue ();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase (); 
                    imagePanel_.updateImage (wtImage);
                    
                    initializing_ = true;
                    cardPanel_.enablePanel (passFailButtonLabel_, true);
                    
                    // Update the ROI's
                    imagePanel_.updateROIs ();
                    initializing_ = false;
                }
                catch (Exception e) { }
                cardPanel_.imageChanged (toolExecutionState);
            }
            else
            {
                // With no valid image the pass/fail card is disabled and the general card is
                // clicked, matching what enterPanel does.
                cardPanel_.enablePanel (passFailButtonLabel_, false);
                cardPanel_.doClick (generalRadioButtonLabel_);
            }
        }
        
        // Pass all tool instance changes down to embedded panels.
        protected void setToolInstance (Runnable1 tool)
        {
            // The base panel is updated first, then the same tool is passed to every card.
            super.setToolInstance (tool);
            cardPanel_.setToolInstance (tool);
        }

        /**
         * Returns true when the "Tool Origin" value is not at zero in any of x, y or angle. For
         * example, (0, 0, 0°) gives false and the origin ROI stays hidden, while (0, 0, 15°) gives
         * true. On error the message is shown and false is returned.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;
            try
            {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty (originPortName);
                if (originPropRef != null)
                {
                    Port1 originPort = (Port1) originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin) originPort.getValue ();
                    WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase ();
                    // if tool origin has a x,y and angle then show tool origin
                    if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0)
                        showToolOrigin = true;
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage (ex.getMessage());
            }
            return showToolOrigin;
        }
        
       /**
        * Registers four port ROIs on the image panel and records the same port-to-colour pairs in
        * setupROIs_. Tooltips are attached only when getPortROI returns a ROI.
        */
       private void createROIs()
       {
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);

            // "Find Shape List" is the only ROI registered with true as the second argument; the
            // pass/fail card makes it the active, locked list ROI.
            imagePanel_.addROIPortName("Find Shape List", true, Color.ORANGE);
            setupROIs_.put("Find Shape List", Color.ORANGE);
            
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Find Shape List");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Data_Matrix_Setup_Shape_List_ROI_Tooltip"));

           imagePanel_.addROIPortName("Found Modules", false, Color.GREEN);
            setupROIs_.put("Found Modules", Color.GREEN);
            
            portROI = imagePanel_.getPortROI("Found Modules");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Data_Matrix_Setup_Found_Modules_ROI_Tooltip"));
            
            imagePanel_.addROIPortName("Symbol Boundary", false, Color.CYAN);
            setupROIs_.put("Symbol Boundary", Color.CYAN);
            
            portROI = imagePanel_.getPortROI("Symbol Boundary");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Data_Matrix_Setup_Symbol_Bound_ROI_Tooltip"));
       }

        // Set the active tab in the setup dialog.
        void setSetupOrdinal (int ordinal)
        {
            // The setup ordinal is the selected card's index; enterToolSetup restores it and
            // exitToolSetup saves it in the setup chunk.
            cardPanel_.setTopCard (ordinal);
        }

        // Get the ordinal index of the currently visible setup tab.
        int getSetupOrdinal ()
        {
            return cardPanel_.getSelectedOrdinal ();
        }
       
        // Create the panels that will be put in the visible portion of the dialog.
        private void createPanels ()
        {
            // Create the info, general, setup and display panels.
            DataMatrixSetup.this.infoPanel_ = new InfoPanel (toolInstance_, setupNotifier_, 
                                        "Data_Matrix_Setup_Information1", 
                                        "images/DataMatrixInfo.png", 
                                        "Data_Matrix_Setup_Information2",
                                        null);

            // create the image panel
            imagePanel_ = new BaseImagePanel (toolInstance_, setupNotifier_)
            {
                // Called when the user edits an ROI. Only changes to "Find Shape List" are acted
                // on: the new shape list is written to the port, and if that succeeds the tool is
                // run and the pass/fail outputs are refreshed. A failure goes to the off-image
                // check.
                protected void roiChanged (PortROI portROI)
                {
                     if (portROI.getPortName().equals ("Find Shape List"))
                    {
                         try
                         {
                             ShapeListROI roi = (ShapeListROI)portROI.getROI ();
                             if (DataMatrixSetup.this.writeShapeListROItoPort (roi))
                             {
                                 DataMatrixSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible (false);
                                 toolInstance_.run ();
                                 DataMatrixSetup.this.passFailPanel_.readToolOutputs();
                             }
                         }
                         catch (Exception e)
                         {
                             DataMatrixSetupPanel.this.checkForROIOffImage (e, "Find Shape List", DataMatrixSetup.this, false, 2);
                         }
                     }            
                }            
            };

            // The ROIs must be registered before the cards are built, because the cards look them
            // up by port name.
            createROIs();
            
            // create General Card
            BaseGeneralPane generalPane = new DataMatrixGeneralPanel (toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel (generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

            // create Pass Fail Card
            DataMatrixSetup.this.passFailPanel_ = new DataMatrixPassFailPanel (toolInstance_, this);
            cardPanel_.addPanel (DataMatrixSetup.this.passFailPanel_, passFailButtonLabel_, "Data_Matrix_Setup_Pass_Fail_RB_Tooltip");

            // add display values panel 
            displayPanel_ = new DataMatrixDisplayPanel (toolInstance_, this);
            // Replaces the empty table the display panel's constructor installed with the shared
            // port-to-colour table.
            displayPanel_.setSetupROIs (setupROIs_);                       
            cardPanel_.addPanel (displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            // Add the ROI picker panel plus the image, status and navigation panels to
            // the visible portion of the dialog.
            addPanelUpperHalf ();
            addPanelLowerHalf ();
              
        }
        
        /**
         * Only the pass/fail card is enabled or disabled; the general and display cards stay
         * available without an image.
         */
        protected void enableRadioButtons (boolean enableState)
        {
            cardPanel_.enablePanel (passFailButtonLabel_, enableState);
        }

    }

    //*************************************************************************
    // Class: DataMatrixGeneralPanel

    public class DataMatrixGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {

        // Constructor
        DataMatrixGeneralPanel (Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super (toolInstance, setupNotifier, inputImageExists, imagePanel);
        }   

        public void enterPanel ()
        {
            super.enterPanel ();
        }
        
        /**
         * Hides every active port ROI, unlocks the shape list from the editor, then shows only
         * "Tool Origin" so the general card displays the origin as a reference.
         */
        public void enterCardPanel()
        {
            // hide all active PortROIs
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get (i);
                portROI.setVisible (false);
            }
            
            // unlock roi editor image panel
            imagePanel_.roiEditor_.setActiveListROILocked (false);
            
            // set tool orgin for reference
            portROI = imagePanel_.getPortROI ("Tool Origin");
            if (portROI != null) portROI.setVisible (true);            
        }
        
        public void exitCardPanel()
        {
            super.exitCardPanel();
        }
    
    }
    
    //*****************************************************************
    // Class:   DataMatrixDisplayPanel
    
    public class DataMatrixDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        /**
         * Set by enterPanel. Until it is set, imageChanged skips its refresh, so the table is not
         * updated before the panel has first been shown.
         */
        private boolean displaySetupInitialized_ = false;

        // constructor
        public DataMatrixDisplayPanel (Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super (setupPanel);
            toolInstance_ = toolInstance;

            // The output description is built from a new tool output filled in by the outer
            // getToolOutput, so this panel lists "Successful Read" and "Symbol String".
            super.setToolOutput (DataMatrixSetup.getToolOutput (ToolSetupSupport.createToolOutput (130)));
            setSetupROIs (new Hashtable<String, Color> ());
            setBorder (new EmptyBorder (-5, -2, 0, 7));
        }
        
        // Indicate that we are entering the panel.  It is now visible.
        public void enterPanel ()
        {
            // The flag is cleared right before the test, so updateTable runs on every entry, and
            // the flag is then set so that later image changes refresh the values.
            displaySetupInitialized_ = false;
            if (!displaySetupInitialized_)
            {
                updateTable (toolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        // Indicate that we are exiting the panel.  It is no longer visible.
        public void exitPanel ()
        {
        }

        // Indicate that we are entering the card panel.  It is now visible.
        public void enterCardPanel ()
        {
            // shutoff all currently enabled ROIs
            BaseImagePanel.PortROI portROI = null;
            // All ROIs are hidden first; updateROIs then shows the ones the display panel draws
            // for the current execution state.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get (i);
                portROI.setVisible (false);
            }

            updatePortValues ();
            updateROIs (setupPanel_.toolExecutionState_);
        }

        // Inicate that we are exiting the card panel.  It is no longer visible.
        public void exitCardPanel ()
        {
        }

        public void imageChanged ()
        {
        }
        
        public void imageChanged (int toolExecutionState)
        {
            if (displaySetupInitialized_)
            {
                updatePortValues ();
                updateROIs (toolExecutionState);
            }
        }

       public void setToolInstance (Runnable1 toolInstance)
        {
           // Stores the tool used by later updatePortValues and updateTable calls.
           toolInstance_ = toolInstance;
        }   
    }
    
    
    //-----------------------------------------------------------------------------------
    // Class: DataMatrixPassFailPanel

    public class DataMatrixPassFailPanel extends JPanel implements iToolSetupCard
    {
        /**
         * Each bound widget below is created with a port name and is re-pointed at a new tool by
         * setToolInstance.
         */
        PassFailLabel     passFailStatus_;
        VPMStringLabel    outputString_;
        
        private JCheckBox            adjCheck_;
        private JPanel               thresholdPanel_;
        PatchableRealSlider         greyThresholdSlider_;    
        private JPanel               outerRoiSection_;
        private RangeScrollBar       thresholdRangeScroll_;
        private JPanel               thresholdRangePanel_;
        
        /**
         * Set to 10 raised to the precision. With precision 1 it is 10.0, and it is handed to the
         * fixed-threshold slider, whose display precision is also 1.
         */
        private double precisionMultipler_;
        
        PatchableStringTextField verifyString_;
        
        JCheckBox                   autoModuleSizeCB_;
        PatchableIntegerTextField    moduleSize_;
        
        /**
         * Width and height are read from the "Symbol Width" and "Symbol Height" ports but are not
         * added to any panel; their text is only used to build symbolType_.
         */
        IntegerLabel              symbolWidth_;
        IntegerLabel              symbolHeight_;

        /**
         * Shows the ECC type label followed by "width x height". readToolOutputs rebuilds it after
         * every refresh.
         */
        JLabel                       symbolType_;
        
        public DataMatrixPassFailPanel (Runnable1 tool, DataMatrixSetupPanel setupPanel)
        {
            int precision_ = 1;
            // This constructor runs inside the setup panel's constructor, so the outer setupPanel_
            // is assigned here for the listeners and card methods below that reach it.
            DataMatrixSetup.this.setupPanel_ = setupPanel;
            precisionMultipler_ = Math.pow(10, precision_);
            createPanels (tool);
        }

        // Indicate that we are entering the panel.  It is now visible.
        public void enterPanel ()
        {
            // Inputs are read before outputs because getThresholdMethod puts the right threshold
            // sub-panel in place before readToolOutputs fills in the range used.
            readToolInputs ();
            readToolOutputs ();
        }
        
        // Indicate that we are exiting the panel.  It is no longer visible.
        public void exitPanel ()
        {
        }
        
        // Indicate that we are entering the card panel.  It is now visible.
        public void enterCardPanel ()
        {
            // update outputs and ROIs
            try
            {
                // shutoff all currently enabled ROIs
                BaseImagePanel.PortROI portROI = null;
                // Every active ROI is hidden first, so that only the overlays chosen by
                // updateROIs(true) at the end are visible on this card.
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get (i);
                    portROI.setVisible (false);
                }

                readToolInputs ();
                readToolOutputs ();
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                // If the shape list ROI's extents are not valid for the image, the user is told
                // through roiOffImage.
                ShapeListROI shapeListROI = (ShapeListROI) setupPanel_.imagePanel_.getBaseROI ("Find Shape List");
                if ( !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid (shapeListROI))
                   setupPanel_.roiOffImage ("Find Shape List", DataMatrixSetup.this, 1);
            }
            catch (Exception e)
            {
                setupPanel_.checkForROIOffImage (e, "Find Shape List", DataMatrixSetup.this, false, 2);
                // After an exception the panel is redrawn later on the event thread, once the
                // error handling in this call has finished.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    { // toggle visibility to force the panel to be redrawn
                        DataMatrixPassFailPanel.this.setVisible(false);
                        DataMatrixPassFailPanel.this.setVisible(true);
                    }
                });
            }
            
            setupPanel_.imagePanel_.updateROIs();
            updateROIs (true);            
        }
        
        // Indicate that we are exiting the card panel.  It is no longer visible.
        public void exitCardPanel ()
        {
            // Hides the overlays and releases the shape list from the editor so that other cards
            // are not editing it.
            updateROIs (false);
        }

        // Called when the image changes.
        public void imageChanged ()
        {
        }

        public void imageChanged (int toolExecutionState)
        {
            // Outputs are re-read for the new image and the ROI extents are checked again, because
            // the existing shape list may not fit the new image.
            readToolOutputs ();
            setupPanel_.imagePanel_.updateROIs();
        
            // check that the shape list ROI is on the image
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);    
            ShapeListROI shapeListROI = (ShapeListROI) setupPanel_.imagePanel_.getBaseROI ("Find Shape List");
            if ( !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid (shapeListROI))
                setupPanel_.roiOffImage ("Find Shape List", DataMatrixSetup.this, 1);            
        }
               
        // Change the tool instance used by the setup.  This is called by the setup when 
        // the setup instance is associated with a new tool instance.
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Only widgets bound to a port are re-pointed; the threshold method checkbox and the
            // range bar are read through toolInstance_ when needed.
            passFailStatus_.setToolInstance(toolInstance);
            outputString_.setToolInstance (toolInstance);
            greyThresholdSlider_.setToolInstance (toolInstance);
            verifyString_.setToolInstance (toolInstance);
            moduleSize_.setToolInstance (toolInstance);
            symbolWidth_.setToolInstance (toolInstance);
            symbolHeight_.setToolInstance (toolInstance);
        }
                
        // Create the panels.
        private void createPanels (Runnable1 tool)
        {
            JPanel passFailStatusPanel = createPassFailStatusPanel (tool);
            JPanel leftOptionPanel = createLeftOptionPanel (tool);
            JPanel rightOptionPanel = createRightOptionPanel (tool);
            
            JPanel outerSection = new JPanel();
            outerSection.setLayout (new GridBagLayout ());
            // A two-column grid: the status block spans both columns on row 0, and the left and
            // right option panels sit side by side on row 1.
            outerSection.add (passFailStatusPanel, new GridBagConstraints (0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
            outerSection.add (leftOptionPanel,     new GridBagConstraints (0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));
            outerSection.add (rightOptionPanel,    new GridBagConstraints (1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 57, 0), 0, 0));
            this.add (outerSection);
            
            this.setBorder (new EmptyBorder (-5, -2, -5, 0));
            ((FlowLayout) this.getLayout()).setAlignment (FlowLayout.LEFT);

        }
            
        private JPanel createPassFailStatusPanel (Runnable1 tool)
        {
            // Pass/fail text in column 0, the "Successful Read" state in column 1; the decoded
            // "Symbol String" row sits below it.
            JLabel passFailLabel = new JLabel ( Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
            
            if (!ToolSetupSupport.useSystemFont())
                passFailLabel.setFont (BaseSetupPanel.PLAIN_FONT);
            
            passFailStatus_ = new PassFailLabel(tool, "Successful Read");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            
            if (!ToolSetupSupport.useSystemFont())
                passFailStatus_.setFont (BaseSetupPanel.PLAIN_FONT);
            
            // Create output String panel
            JLabel readLabel = new JLabel (Localizer.getString ("Data_Matrix_Output_String_Title") + ":");
            readLabel.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())  
                readLabel.setFont (BaseSetupPanel.PLAIN_FONT);
            
            outputString_ = new VPMStringLabel (tool, "Symbol String");
            outputString_.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
            outputString_.setToolTipText (Localizer.getString ("Data_Matrix_Output_String_Tooltip"));
            
            if (!ToolSetupSupport.useSystemFont())  
                outputString_.setFont (BaseSetupPanel.PLAIN_FONT);
            
            // create panel
            JPanel gridPanel = new JPanel (new GridBagLayout ());
            gridPanel.add (passFailLabel,   new GridBagConstraints (0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add (passFailStatus_, new GridBagConstraints (1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            gridPanel.add (readLabel,       new GridBagConstraints (0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));      
            gridPanel.add (outputString_,   new GridBagConstraints (1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            passFailPanel.add (gridPanel);
            passFailPanel.setBorder (new EmptyBorder(-5, -3, -5, 0));
            
            return passFailPanel;
        }
        
        private JPanel createLeftOptionPanel (Runnable1 tool)
        {
            JPanel leftPanel = new JPanel();
            leftPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            Font borderPlainFont = leftPanel.getFont();
            leftPanel.setBorder (new EmptyBorder (0, -5, 0, 0));    
            
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont = BaseSetupPanel.PLAIN_FONT;
            
            // Shape List ROI enable panel
            JPanel roiSection = new JPanel (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            if (!ToolSetupSupport.useSystemFont())
            {    
                borderPlainFont = BaseSetupPanel.PLAIN_FONT;
                roiSection.setPreferredSize (new Dimension (236, 139));
            }
            else 
                roiSection.setPreferredSize (new Dimension (300, 210));
            
            CompoundBorder roiBorder = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder(
                    BorderFactory.createLineBorder (Color.ORANGE),
                    Localizer.getString ("Data_Matrix_Setup_Shape_List_ROI"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, 
                    Color.BLACK), new EmptyBorder (0, 0, 0, 0));
            roiSection.setBorder (roiBorder);
            leftPanel.add (roiSection);
            
            // Adjustable Threshold 
            adjCheck_ = new JCheckBox (Localizer.getString ("Adjustable_Threshold"));
            if (!ToolSetupSupport.useSystemFont())
                adjCheck_.setFont (BaseSetupPanel.PLAIN_FONT);
            adjCheck_.setToolTipText (Localizer.getString ("Data_Matrix_Adjustable_Threshold_Tooltip"));
            
            // register listener
            adjCheck_.addActionListener (new ActionListener ()
            {
                // Ignored while initializing_ is true; otherwise the new checkbox state is written
                // as the threshold method and the sub-panel is swapped.
                public void actionPerformed (ActionEvent evt)
                {
                    if (!((DataMatrixSetupPanel) DataMatrixSetup.this.setupPanel_).initializing_)
                       setThresholdMethod ();
                }
            });
            roiSection.add (adjCheck_);
                        
            // Threshold Method (Fixed Panel)
            outerRoiSection_ = new JPanel (new FlowLayout (FlowLayout.LEFT));
            outerRoiSection_.setBorder (new EmptyBorder (0, -2, -5, -5));
            roiSection.add (outerRoiSection_);
            
            thresholdPanel_ = new JPanel();
            ((FlowLayout) thresholdPanel_.getLayout()).setAlignment (FlowLayout.LEFT);
            thresholdPanel_.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder(),
                    Localizer.getString ("Data_Matrix_Fixed_Threshold_Percent"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            thresholdPanel_.setToolTipText (Localizer.getString ("Data_Matrix_Threshold_Tooltip"));
            
            greyThresholdSlider_ = new PatchableRealSlider (tool, "Fixed Threshold");
            greyThresholdSlider_.setPrecisionMultipler (precisionMultipler_);
            greyThresholdSlider_.setDisplayPrecision (1);
            if (!ToolSetupSupport.useSystemFont())
                greyThresholdSlider_.setFont (BaseSetupPanel.PLAIN_FONT);
            
            if (!ToolSetupSupport.useSystemFont())
                greyThresholdSlider_.setPreferredSize (new Dimension (190, 45));
            else
                greyThresholdSlider_.setPreferredSize (new Dimension (225, 50));
            greyThresholdSlider_.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
            greyThresholdSlider_.setMajorTickSpacing (20);
            greyThresholdSlider_.setPaintLabels (true);
            greyThresholdSlider_.setPaintTicks (true);
            greyThresholdSlider_.addChangeListener( new ChangeListener()
            {  
                public void stateChanged (ChangeEvent evt)
                {
                    try
                    {
                        // Writes only when the drag has ended and the slider is not being
                        // refreshed from the port, so a refresh in readToolInputs does not write
                        // back the value it just read. After a write the tool is run and the
                        // outputs are re-read.
                        if (!greyThresholdSlider_.getValueIsAdjusting() && !greyThresholdSlider_.inRefresh())
                        {
                           greyThresholdSlider_.writeToDevice();
                           setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                           toolInstance_.run ();
                           passFailPanel_.readToolOutputs ();
                        }
                    }
                    catch (Exception ex) 
                    {
                        setupPanel_.checkForROIOffImage (ex, "Find Shape List", DataMatrixSetup.this, false, 2);
                    }
                }
            });
            thresholdPanel_.add (greyThresholdSlider_);   

            // Threshold Method (Range Used Panel)
            thresholdRangePanel_ = new JPanel();
            ((FlowLayout) thresholdRangePanel_.getLayout()).setAlignment (FlowLayout.LEFT);
            thresholdRangePanel_.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder(),
                    Localizer.getString ("Threshold_Range_Used"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            thresholdRangePanel_.setToolTipText (Localizer.getString ("Data_Matrix_Threshold_Used_Tooltip"));
            
            // Display only: the bar is disabled, runs from 0 to 100 with one decimal, and
            // getThresholdRangeUsed sets it from the "Threshold Used" output after each refresh.
            thresholdRangeScroll_ = new RangeScrollBar();
            thresholdRangeScroll_.setPrecision(1);
            thresholdRangeScroll_.setBorder (new EmptyBorder(-5, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
                thresholdRangeScroll_.setPreferredSize (new Dimension (190, 45));
            if (!ToolSetupSupport.useSystemFont())
                thresholdRangeScroll_.setTextFont (BaseSetupPanel.PLAIN_FONT);
            thresholdRangeScroll_.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
            thresholdRangeScroll_.setTrackBackground (Color.WHITE);
            thresholdRangeScroll_.setRangeScrollMin (0);
            thresholdRangeScroll_.setRangeScrollMax (100);
            thresholdRangeScroll_.setEnabled(false);
            thresholdRangePanel_.add (thresholdRangeScroll_); 
            
            // Verify string panel
            JPanel verifyPanel = new JPanel();
            leftPanel.add (verifyPanel);
            verifyPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            verifyPanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder(),
                    Localizer.getString ("Data_Matrix_Verify_String"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            
            verifyString_ = new PatchableStringTextField (tool, "Verify String");
            verifyString_.setToolTipText (Localizer.getString ("Data_Matrix_Verify_String_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                verifyString_.setFont (BaseSetupPanel.PLAIN_FONT);
            verifyString_.setPreferredSize (new Dimension (154, 20));
            verifyString_.setHorizontalAlignment (javax.swing.JTextField.LEFT);
            
            // register listener
            verifyString_.addActionListener (new ActionListener ()
            {
                public void actionPerformed (ActionEvent evt)
                {
                    try
                    {
                        verifyString_.writeToDevice();
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                        toolInstance_.run ();
                        readToolOutputs ();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage (ex, "Find Shape List", DataMatrixSetup.this, false, 2);
                    }
                }
            });
            // Register focus lost listener
            verifyString_.addFocusListener (new FocusListener ()
            {  
                public void focusGained (FocusEvent e) 
                {
                }

                public void focusLost (FocusEvent e)
                {
                    try
                    {
                        verifyString_.writeToDevice();
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                        toolInstance_.run ();
                        readToolOutputs ();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage (ex, "Find Shape List", DataMatrixSetup.this, false, 2);
                    }
                }
            });
            verifyPanel.add(verifyString_);
            
            return leftPanel;
        }

        private JPanel createRightOptionPanel(Runnable1 tool)
        {
            JPanel rightPanel = new JPanel();
            rightPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            Font borderPlainFont = rightPanel.getFont();
            
            rightPanel.setBorder (new EmptyBorder (-5, -5, -5, -5));
            
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont = BaseSetupPanel.PLAIN_FONT;

            JPanel outerSection = new JPanel();
            outerSection.setLayout (new FlowLayout (FlowLayout.LEFT));
            
            if (!ToolSetupSupport.useSystemFont())
                outerSection.setPreferredSize (new Dimension (199, 53));
            else
                outerSection.setPreferredSize (new Dimension (199, 73));
            outerSection.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder(),
                    Localizer.getString ("Data_Matrix_Symbol_Type"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            
            // Bound to the symbol size output ports so that readToolOutputs can refresh them and
            // read their text.
            symbolWidth_ = new IntegerLabel(tool, "Symbol Width");
            symbolHeight_ = new IntegerLabel(tool, "Symbol Height");
            
            symbolType_ = new JLabel (Localizer.getString("Data_Matrix_ECC_Type_"));
            symbolType_.setForeground (Color.blue);
            
            if (!ToolSetupSupport.useSystemFont())
                symbolType_.setFont (BaseSetupPanel.PLAIN_FONT);
            symbolType_.setToolTipText (Localizer.getString("Data_Matrix_Symbol_Type_Tooltip") );   

            outerSection.add (symbolType_);
            rightPanel.add (outerSection);    
            
            // Create Module Size Panel
            JPanel modulePanel = new JPanel();
            rightPanel.add (modulePanel);
            modulePanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            modulePanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder(),
                    Localizer.getString ("Data_Matrix_Module_Size"), 
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));                
            
            autoModuleSizeCB_ = new JCheckBox (Localizer.getString ("Data_Matrix_Automatic"));
            autoModuleSizeCB_.setBorder (new EmptyBorder (0, 0, 5, 0));
            autoModuleSizeCB_.setToolTipText (Localizer.getString ("Data_Matrix_Automatic_Tooltip"));
            // Automatic module size writes the value 4 to the module size port
            autoModuleSizeCB_.addActionListener (new java.awt.event.ActionListener ()
            {
                @Override
                public void actionPerformed (ActionEvent evt)
                {
                    // When checked, the text is set to 4, written, and the tool is run and
                    // re-read. Unchecking writes nothing and only makes the size field editable
                    // again, so the port keeps 4 until the user enters another size.
                    try
                    {
                        if (autoModuleSizeCB_.isSelected())
                        {
                            moduleSize_.setText ("4");
                            moduleSize_.writeToDevice();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                            toolInstance_.run ();
                            readToolOutputs ();
                        }
                        moduleSize_.setEnabled (!autoModuleSizeCB_.isSelected());
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage (ex, "Find Shape List", DataMatrixSetup.this, false, 2);
                    }        
                }
            });
            // Horizontal Panel
            JPanel moduleGroupPanel = new JPanel();
            moduleGroupPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            moduleGroupPanel.setBorder (new EmptyBorder (-5, -5, 1, -5));
            
            modulePanel.add (autoModuleSizeCB_);
            modulePanel.add (moduleGroupPanel);
            
            JLabel pixelsLabel = new JLabel (Localizer.getString ("Data_Matrix_Pixels") +":");
            
            if (!ToolSetupSupport.useSystemFont())
            {
                autoModuleSizeCB_.setFont (BaseSetupPanel.PLAIN_FONT);  
                pixelsLabel.setFont (BaseSetupPanel.PLAIN_FONT);
            }
            moduleGroupPanel.add (pixelsLabel);
            
            // integer value
            moduleSize_ = new PatchableIntegerTextField (tool, "Module Size In Pixels");
            moduleSize_.setToolTipText (Localizer.getString ("Data_Matrix_Module_Size_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                moduleSize_.setFont (BaseSetupPanel.PLAIN_FONT);
            moduleSize_. setPreferredSize (new Dimension (54, 20));
            moduleSize_.setHorizontalAlignment (javax.swing.JTextField.RIGHT);
            
            // register listener
            moduleSize_.addActionListener (new ActionListener ()
            {
                public void actionPerformed (ActionEvent evt)
                {
                    try
                    {
                        moduleSize_.writeToDevice();
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                        toolInstance_.run ();
                        readToolOutputs ();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage (ex, "Find Shape List", DataMatrixSetup.this, false, 2);
                    }
                }
            });
            // Register focus lost listener
            moduleSize_.addFocusListener (new FocusListener ()
            {  
                public void focusGained (FocusEvent e) 
                {
                }

                public void focusLost (FocusEvent e)
                {
                    try
                    {
                        moduleSize_.writeToDevice();
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                        toolInstance_.run ();
                        readToolOutputs ();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.checkForROIOffImage (ex, "Find Shape List", DataMatrixSetup.this, false, 2);
                    }
                }
            });
            moduleGroupPanel.add (moduleSize_);
            
            return rightPanel;    
        }
        
        /**
         * The automatic checkbox is derived from the port and not stored: a module size of 4
         * checks it and disables the field, while any other value, for example 6, clears it and
         * lets the user edit the size.
         */
        private void readToolInputs ()
        {
            try
            {
                // read inputs
                getThresholdMethod ();
                
                greyThresholdSlider_.refresh ();
                
                verifyString_.refresh ();

                moduleSize_.refresh ();
                if (moduleSize_.getIntegerValue() == 4)
                    autoModuleSizeCB_.setSelected (true);
                else
                    autoModuleSizeCB_.setSelected (false);
                    
                moduleSize_.setEnabled (!autoModuleSizeCB_.isSelected());
            }
            catch (Exception ex)
            {
                DataMatrixSetup.this.setupPanel_.displayErrorMessage (ex.getMessage());
            }
        }
        
        /**
         * The symbol type text depends on the decoded string. A string beginning with "]d2" gets
         * the GS1 ECC label, anything else gets the plain ECC label. For example, a 16 by 16
         * symbol reads "<label> 16 x 16". The ROIs are then redrawn and shown.
         */
        private void readToolOutputs ()
        { 
            try
            {
                // update outputs
                passFailStatus_.refresh ();
                outputString_.refresh();
                getThresholdRangeUsed ();               
                symbolWidth_.refresh();
                symbolHeight_.refresh();             
                if (outputString_.getText().startsWith("]d2"))
                    symbolType_.setText(Localizer.getString("Data_Matrix_GS1_ECC_Type_") + " " + symbolWidth_.getText() + " x " + symbolHeight_.getText());
                else
                    symbolType_.setText(Localizer.getString("Data_Matrix_ECC_Type_") + " " + symbolWidth_.getText() + " x " + symbolHeight_.getText());
                    
                // update ROIs
                setupPanel_.imagePanel_.updateROIs();
                updateROIs (true);
            }
            catch (Exception ex)
            {
                DataMatrixSetup.this.setupPanel_.displayErrorMessage (ex.getMessage());
            }
        }
        
        /**
         * With bShow true the overlays are shown and the shape list becomes the editable, locked
         * active list ROI. With false all of them are hidden and the editor is unlocked and
         * cleared. Any ROI that getPortROI does not return is skipped.
         */
        public void updateROIs(boolean bShow)
        {
            // update ROI's
            BaseImagePanel.PortROI portROI = null;
            
            // Tool Origin is only shown when the origin is not at zero
            portROI = setupPanel_.imagePanel_.getPortROI ("Tool Origin");
            if (portROI != null)
            {
                if (bShow)
                    portROI.setVisible (((DataMatrixSetupPanel) DataMatrixSetup.this.setupPanel_).showToolOriginValue());
                else
                    portROI.setVisible (false);
            }                
            
            // Find Shape List
            portROI = setupPanel_.imagePanel_.getPortROI ("Find Shape List");
            if (portROI != null)
            {
                portROI.setVisible (bShow); 
                portROI.setEditable(bShow); 
                
                if (bShow)
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI ((ShapeListROI) portROI.getROI ());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked (true);
                }
                else
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked (false);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI (null);
                }   
            }
            
            // Found Modules
            portROI = setupPanel_.imagePanel_.getPortROI ("Found Modules");
            if (portROI != null)
               portROI.setVisible (bShow); 
    
            // Symbol Boundary
            portROI = setupPanel_.imagePanel_.getPortROI ("Symbol Boundary");
            if (portROI != null)
               portROI.setVisible (bShow); 
        }
        
        /**
         * Unchecked writes 0 and shows the range-used bar, while checked writes 1 and shows the
         * fixed slider. The old sub-panel is removed before the new one is added, so
         * outerRoiSection_ holds one at a time. The tool is then run and the outputs re-read.
         */
        private void setThresholdMethod ()
        {
            try
            {
                String portName = "Threshold Method";    
                PropertyReference propRef = DataMatrixSetup.this.toolInstance_.getProperty (portName); 
                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();

                    if (!adjCheck_.isSelected())
                    {
                        port.setValue (new VTInteger (0));
                        outerRoiSection_.remove (thresholdPanel_);
                        outerRoiSection_.add (thresholdRangePanel_);
                    }
                    else
                    {
                        port.setValue (new VTInteger (1));    
                        outerRoiSection_.remove (thresholdRangePanel_);
                        outerRoiSection_.add (thresholdPanel_);
                    }
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible (false);
                    toolInstance_.run();
                    readToolOutputs ();
                    
                    // The layout is revalidated and repainted only outside initialization, so the
                    // swapped sub-panel appears at once when the user toggles the checkbox.
                    if (!((DataMatrixSetupPanel) setupPanel_).initializing_)
                    {
                        validate();
                        repaint();
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.checkForROIOffImage (e, "Find Shape List", DataMatrixSetup.this, false, 2);
            }
        }  
        
        /**
         * Reverse of setThresholdMethod: 0 clears the checkbox and shows the range bar, and any
         * other value checks it and shows the fixed slider. The checkbox is then marked with the
         * port's patched state.
         */
        private void getThresholdMethod ()
        {
            try
            {
                String portName = "Threshold Method";
                PropertyReference propRef = DataMatrixSetup.this.toolInstance_.getProperty (portName);
                if (propRef != null)
                {        
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtLevel = (VTInteger) port.getValue ();
                    WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase ();
                    if (wtLevel.getVal() == 0)
                    {
                        adjCheck_.setSelected (false);
                        outerRoiSection_.remove (thresholdPanel_);
                        outerRoiSection_.add (thresholdRangePanel_);
                    }
                    else
                    {
                        adjCheck_.setSelected (true);
                        outerRoiSection_.remove (thresholdRangePanel_);
                        outerRoiSection_.add (thresholdPanel_);
                    }
                    setupPanel_.updatePatchedState(adjCheck_, port.isPatched(), Localizer.getString( "Adjustable_Threshold"));  
                }
            }
            catch (Exception ex)
            {
                DataMatrixSetup.this.setupPanel_.displayErrorMessage (ex.getMessage());
            }
        }
        
        /**
         * Reads the "Threshold Used" output as a real and passes it to the range bar as its
         * maximum after setting range mode 1.
         */
        private void getThresholdRangeUsed ()
        {
            try
            {
                String portName = "Threshold Used";
                PropertyReference propRef = DataMatrixSetup.this.toolInstance_.getProperty (portName);
                if (propRef != null)
                {        
                    Port1 port = (Port1) propRef.getProperty();
                    VTReal vtReal = (VTReal) port.getValue();
                    WTReal wtReal = (WTReal) vtReal.getAsWTBase(); 
                    thresholdRangeScroll_.setRangeMode (1);
                    thresholdRangeScroll_.setMaxRange (wtReal.getVal());
                }    
            }
            catch (Exception ex)
            {
                DataMatrixSetup.this.setupPanel_.displayErrorMessage (ex.getMessage());
            }
        }   
        
    }

    // Tool setup chunk that also records the info panel ordinal
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        /**
         * Info page ordinal, stored as an extra field after the base chunk string; it defaults to
         * 0 when the string holds no such field.
         */
        protected int infoOrdinal_ = 0;

        /**
         * Appends ":" and the info ordinal to the base chunk string. For example, base text "S"
         * with an info ordinal of 2 becomes "S:2", which create reads back.
         */
        public String getChunkString ()
        {
            String chunkString = super.getChunkString ();

            Integer infoOrdinal = new Integer (infoOrdinal_);
            String customChunkString = chunkString + ":" + infoOrdinal.toString ();

            return (customChunkString);
        }

        /**
         * Set the info panel ordinal number as specified by the chunk string.
         *
         * version 1
         *    next token = info ordinal
         */
        protected void create (String chunkString)
        {
            // The base class parses its own fields first, so the next token left in strTok_ is the
            // info ordinal. It is read only for version 1 and only if a token remains. The token
            // is trimmed, so " 2" gives 2, but text that is not an integer throws
            // NumberFormatException.
            super.create (chunkString);

            if (strTok_ != null && version_ == 1 && strTok_.hasMoreTokens())
            {
                Integer setupOrdinal = new Integer (strTok_.nextToken().trim ());
                infoOrdinal_ = setupOrdinal.intValue();
            }
         }

        int getInfoOrdinal ()
        {
            return (infoOrdinal_);
        }

        /**
         * Set by exitToolSetup from the info panel just before the chunk is written.
         */
        void setInfoOrdinal (int ordinal)
        {
            infoOrdinal_ = ordinal;
        }
        
    }

}

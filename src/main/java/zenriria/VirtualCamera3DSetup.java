package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.ROIEditor;
import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VDIException;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTPoint3D;
import vdi.VTShapeList;

import vdm.DataType;
import vdm.ErrorType;

/**
 * The VDM Assistant Virtual Camera 3D Tool setup class.
 */
public class VirtualCamera3DSetup extends BaseToolSetup
{
    /**
     * The cards are outer fields, so each card can reach the others.
     */
    private VirtualCameraTrainPanel trainPanel_;
    private VirtualCameraROIPanel   roiPanel_;
    private VirtualCameraSettingsPanel settingsPanel_;
    
    /**
     * PARAM_PATTERN is "###0.000", which gives at least one integer digit and exactly three
     * decimals; for example 2.5 becomes "2.500".
     */
    static final String PARAM_PATTERN = "###0.000";
    /**
     * The view mode shared by both image panels starts at 0 and is updated by their
     * "imageViewMode" listeners.
     */
    private int currImageMode_ = 0;
    
    /**
     * Constructor
     *
     * @param toolInstance The instance of the tool being set up.
     * @param notifier Object used to link child to parent setup panels
     */
    protected VirtualCamera3DSetup(Tool1 toolInstance,
                                   SetupNotifier notifier)
    {
        super(toolInstance, notifier);
        // The setup panel is built in the constructor. Its cards set setupPanel_ to this same
        // panel while they are created.
        setupPanel_ = new VirtualCameraSetupPanel(toolInstance,notifier);
    }
 
    /**
     * Returns the given tool output unchanged.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput output)
    {
        // The output descriptor is returned unchanged. The display panel passes its default
        // through here when it is built.
        return output;
    }

    /**
     * isValidImageInPort
     * @return true if the input port holds an image (or no image is required).
     */
    protected boolean isValidImageInPort()
    {
        // noImageIsValid_ skips the port check entirely, so this method then returns true even
        // when no image is connected.
        boolean validImage = false;
        if (noImageIsValid_)
        {
            validImage = true;
        }
        else
        {
            try
            {
                // Check the image in the input port.
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                Port1 imagePort = (Port1) imagePropRef.getProperty();

                // The cast fails on a port that holds no image, which is reported in the catch.
                VTImage vtImage = (VTImage) imagePort.getValue();
                WTImage wtImage = (WTImage) vtImage.getAsWTBase();
    
                // Both branches give true, so any non-null image counts as valid, whether or not
                // it carries point cloud data. A null image, or any exception while reading the
                // port, gives false.
                if ((wtImage != null) && (wtImage.is3DImageWithPtCloudData()))
                {
                    validImage = true;
                }
                else if ((wtImage != null))
                {
                    validImage = true;
                }
            }
            catch (Exception ex)
            {
                // Any failure while reading the port, such as a missing property or a cast
                // failure, is shown to the user and treated as "no valid image".
                JOptionPane.showMessageDialog(setupPanel_,
                                              ex.getMessage(),
                                              Localizer.getString("Setup_Error_Title"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        return validImage;
    }        

    /**
     * The tool's GUI was just put on the screen.  Do initialization required
     * to prepare the setup panel.
     */
    void enterToolSetup()
    {
        // A fresh ToolSetupChunk_ is created on each entry and filled from the tool, so nothing
        // from an earlier setup session carries over except what the tool has stored.
        toolSetupChunk_ = (vdi.ToolSetupChunk) new ToolSetupChunk_();
        ((vdi.Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

        // See if the input port has a valid image.
        boolean validImage = isValidImageInPort();

        ((VirtualCameraSetupPanel) setupPanel_).enableRadioButtons(validImage);

        // If the input image is valid, then display the setup panel from last time
        // the setup dialog was opened.
        if (validImage)
        {
            ((VirtualCameraSetupPanel) setupPanel_).setSetupOrdinal(
                toolSetupChunk_.getSetupOrdinal());
        }
        else
        {
            ((VirtualCameraSetupPanel) setupPanel_).setSetupOrdinal(0);
        }

        ((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
        
        // The base class runs last, after the setup ordinal and info ordinal are set, so the
        // panels it shows open on the restored cards.
        super.enterToolSetup();
    }

    /**
     * Bye-bye.  The tool's GUI is going away.  Used in tandem with enterToolSetup()
     */
    void exitToolSetup()
    {
        // The base class runs first here, which is the reverse of enterToolSetup(). The ordinals
        // are read after the panels have exited, and the chunk is written back to the tool last.
        super.exitToolSetup();
        
        // Update the tool setup chunk with the lastest panel visited.
        toolSetupChunk_.setSetupOrdinal(((VirtualCameraSetupPanel) setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
        
        ((vdi.Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * eventOccurred
     *
     * @param event SetupEvent
     */
    public void eventOccurred(SetupEvent event)
    {
        VirtualCameraSetupPanel setupPanel = (VirtualCameraSetupPanel) this.setupPanel_;
        boolean handled = false;

        // Event type 1 is a port connect, type 2 a port disconnect, and type 6 a new origin, as
        // the comments in each case state. Events not handled here fall through to the base class.
        switch (event.getType())
        {
            case 1:
            {
                // A port has been connected to this tool.
                String portName = (String) event.getData();
                if (portName.equals("Input Image"))
                {
                    boolean imageOK = isValidImageInPort();
                    // A valid image refreshes the panel before the buttons are enabled.
                    if (imageOK)
                    {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons(true);
                    }
                // Connecting "Input Image" counts as handled even when the image is not valid. In
                // that case the radio buttons keep their current state.
                handled = true;
                }
                else if (portName.equals("Tool Origin"))
                {
                    // A newly linked tool origin moves where the ROIs are placed. The tool is run
                    // first so that the ROIs are redrawn against the new origin.
                    toolInstance_.run();
                    ((VirtualCameraSetupPanel) this.setupPanel_).imagePanel_.updateROIs();
                    handled = true;
                }
                else if (portName.equals("Input Plane"))
                {
                    // The tool is run before the train panel reads its inputs, so the link panel
                    // shows the state of the newly connected "Input Plane".
                    toolInstance_.run();
                    
                    // Update the "Input Plane" link panel.
                    trainPanel_.readToolInputs();

                    handled = true;
                }
                break;
            }
            case 2:
            {
                // A port has become disconnected from this tool.
                String portName = (String) event.getData();
                if (portName.equals("Input Image"))
                {
                    // Validity is checked again after the disconnect.
                    boolean imageOK = isValidImageInPort();
                    // Disconnecting only disables the buttons when no valid image remains. With
                    // noImageIsValid_ set, they stay enabled.
                    if (!imageOK)
                        setupPanel.enableRadioButtons(false);
                    handled = true;
                }
                else if (portName.equals("Tool Origin"))
                {
                    // On disconnect, the tool is run with the default origin before the ROIs are
                    // redrawn.
                    toolInstance_.run();
                    ((VirtualCameraSetupPanel) this.setupPanel_).imagePanel_.updateROIs();
                    handled = true;
                }
                break;
            }
            case 6:
            {
                // A new origin has been set.
                WTOrigin wtOrigin = (WTOrigin) event.getData();

                // Update the train ShapeListROI (if not being patched).
                BaseImagePanel.PortROI portROI =
                    setupPanel_.imagePanel_.getPortROI(
                        "Train Shape List");
                // With no train ROI present, the origin update skips it.
                if (portROI != null)
                {
                    // Determine if the port is currently linked.
                    int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1) ((Tool1) toolInstance_).getProperty(
                        indexOfPort).getProperty();
                    // A patched port takes its value from a link, so the ROI is neither moved nor
                    // written back; doing so would overwrite the linked value.
                    if (!port.isPatched())
                    {
                        ShapeListROI roi = (ShapeListROI) portROI.getROI();
                        if (roi != null)
                        {
                            // Both shape lists are made relative to the new origin before being
                            // written, so the stored shapes follow the origin rather than staying
                            // at fixed image positions.
                            roi.makeRelativeTo(wtOrigin);
                            writeTrainShapeListROItoPort(roi);
                        }
                    }
                }
                
                // Update the shape ShapeListROI (if not being patched).
                portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
                // With no shape list ROI present, the origin update skips it.
                if (portROI != null)
                {
                    // Determine if the port is currently linked.
                    int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1) ((Tool1) toolInstance_).getProperty(
                    indexOfPort).getProperty();
                    if (!port.isPatched())
                    {
                        ShapeListROI roi = (ShapeListROI) portROI.getROI();
                        if (roi != null)
                        {
                            roi.makeRelativeTo(wtOrigin);
                            writeShapeListROItoPort(roi);
                        }
                    }
                }
                // A new origin always counts as handled, even when neither ROI was found or
                // updated.
                handled = true;
                
                break;
            }
        }

        // Only events that none of the cases marked as handled reach the base class.
        if (!handled)
        {
            super.eventOccurred(event);
        }
    }
    
    /**
    * Write the ShapeListROI to the tool's Train Shape List port.
    *
    * @param   roi Region of interest to convert into the ShapeList port.
    *
    * @return  boolean     true if the write was successful, false if not.
    */
   boolean writeTrainShapeListROItoPort(ShapeListROI roi)
   {
       // The method returns false when the ROI is null, when the tool has no "Train Shape List"
       // property, or when any step throws. Exceptions are swallowed here, so callers learn of a
       // failure only through the return value.
       boolean success = true;
       
       try
       {
           if (roi != null)
           {
               // Get the "Train Shape List" port.
               PropertyReference propRef =
                   toolInstance_.getProperty("Train Shape List");
               if (propRef != null)
               {
                   // The ROI's shapes are wrapped as a VTShapeList before being written to the
                   // port.
                   Port1 port = (Port1) propRef.getProperty();
    
                   // Turn the ShapeList ROI into a WTShapeList, and then
                   // convert that into a VTShapeList, and finally, write it
                   // to the tool's "Train Shape List" port.
                   WTShapeList wtShape = roi.getShapeList();
                   VTShapeList vtShape = new VTShapeList(wtShape);
                   port.setValue(vtShape);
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

   /**
    * Write the ShapeListROI to the tool's Shape List port.
    *
    * @param   roi Region of interest to convert into the ShapeList port.
    *
    * @return  boolean     true if the write was successful, false if not.
    */
    boolean writeShapeListROItoPort(ShapeListROI roi)
    {
        // This has the same contract as writeTrainShapeListROItoPort(), but for the "Shape List"
        // port: it returns false on a null ROI, a missing property or any exception.
        boolean success = true;
        
        try
        {
            if (roi != null)
            {
                // Get the "Shape List" port.
                PropertyReference propRef =
                    toolInstance_.getProperty("Shape List");
                if (propRef != null)
                {
                    // The same conversion is used for the "Shape List" port.
                    Port1 port = (Port1) propRef.getProperty();
    
                    // Turn the ShapeList ROI into a WTShapeList, and then
                    // convert that into a VTShapeList, and finally, write it
                    // to the tool's "Shape List" port.
                    WTShapeList wtShape = roi.getShapeList();
                    VTShapeList vtShape = new VTShapeList(wtShape);
                    port.setValue(vtShape);
                }
                else
                    success = false;
            }
            else
                success = false;
        }
        catch (Exception  e)
        {
            success = false;
        }
    
        return success;
    }

    /******************************************************************************************************************
     * VirtualCameraSetupPanel - used to set up the virtual camera tool.
     ******************************************************************************************************************/
    public class VirtualCameraSetupPanel extends BaseSetupPanel
    {
        /**
         * initializing_ is true while the panel builds or refreshes itself, to keep those
         * refreshes from firing events of their own.
         */
        private boolean                         initializing_;
        
        // Labels of the setup cards.
        private String                          generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        /**
         * The labels double as card keys for enablePanel() and doClick().
         */
        String         trainButtonLabel_ = "Tool_Setup_TrainRB_Label";
        String         roiButtonLabel_ = "Tool_Setup_ROIRB_Label";
        String         settingsButtonLabel_ = "Virtual_Camera_Setup_SettingsRB_Label";
        // ROI's that this setup panel uses, along with their display color.
        private Hashtable<String, Color> setupROIs_ = new Hashtable<>();
        
        /**
         * The display panel is package visible, so the outer class can set its defaults.
         */
        VirtualCameraDisplayPanel  displayPanel_;
        /**
         * The output panel replaces the image panel only while the settings card is shown.
         */
        private BaseImagePanel       outputImagePanel_;
        
        /**
         * Constructor
         *
         * @param toolInstance The instance of the tool being set up.
         * @param notifier Object used to link child to parent setup panels
         */
        public VirtualCameraSetupPanel(Tool1 toolInstance,
                                       SetupNotifier notifier)
        {
            super(toolInstance, notifier);
            
            // Construction is bracketed by initializing_, so events fired while the panels are
            // created can be told apart from user actions.
            initializing_ = true;
            
            // Create the information, general, train, ROI, settings and display panels.
            createPanels();
            
            initializing_ = false;
        }

        /**
         * enterPanel - This routine is called when this panel becomes visible.
         */
        public void enterPanel()
        {
            // Setting the "initializing_" flag to true will keep unnecessary
            // events from firing for our own reasons.
            initializing_ = true;

            // Do the base class processing.
            super.enterPanel();
            
            // showImageValues() can move the editor to a new image and fire "imageViewMode"
            // changes, which the listeners copy into currImageMode_. The mode is saved first and
            // put back afterwards, so the view mode the user chose survives the image refresh.
            int imageDisplayMode = currImageMode_;
            // Reload the input image.
            showImageValues();
            // Restoring the mode here undoes any change made while the image was refreshed.
            currImageMode_ = imageDisplayMode;
                        
            // See if the input port has a valid image.
            boolean imageOK = isValidImageInPort();
    
            // Default ROIs are added only once, for a new tool that has a valid image. newTool_ is
            // cleared only when at least one default ROI was added, so a failed attempt is tried
            // again on the next entry.
            if (imageOK && newTool_)
            {
                // For a new tool, add the default ROIs.
                try
                {
                    // Output descriptor 172 is the same one the display panel uses for its
                    // defaults. "Output Image" is added only when there is an input image to map.
                    ToolSetupSupport.ToolOutput newToolOutput= ToolSetupSupport.createToolOutput(172);
                    // An empty name is passed to clearToolOutput() below, so no named port is
                    // unselected.
                    String unselectPortName = "";
                    WTImage wtImage = null;
    
                    // Read the image in the input port.
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
    
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    // A null image leaves "Output Image" out of the defaults.
                    wtImage = (WTImage) vtImage.getAsWTBase();
    
                    //assume all 3d input image generates a intensity image.
                    if (wtImage != null)
                        {
                        // The output image port is added as not shown by default.
                        newToolOutput.addPort("Output Image", DataType.kGenericImage, false);
                    }
    
                    // Update the image run display panel with the default setup display values.
                    displayPanel_.setDefaults(toolInstance_, newToolOutput);
    
                    // Unselect the given port in the image run display panel.
                    displayPanel_.clearToolOutput(unselectPortName);
                    
                    boolean successful = false;
                    // Add a default "Train Shape List" ROI to the image and tool.
                    String portName = "Train Shape List";
                    // Success is recorded if either default ROI is shown, so one working ROI is
                    // enough to clear newTool_.
                    if (setupPanel_.displayDefaultROI(portName, VirtualCamera3DSetup.this))
                        successful = true;
   
                    // Update the train panel if the input image is 3D.
                    if ((wtImage != null) && (wtImage.is3DImage()))
                    {
                        ((TrainableTool1) toolInstance_).train();
                        // Update the virtualcamera panel with the latest inputs
                        trainPanel_.readToolInputs();
                    }
    
                    // Add a default "Shape List" ROI to the image and tool.
                    portName = "Shape List";
                    // The shape list default follows training, so training uses only the train
                    // ROI.
                    if (setupPanel_.displayDefaultROI(portName, VirtualCamera3DSetup.this))
                        successful = true;
    
                    if (successful)
                        newTool_ = false;
                    
                    // After the defaults are set up, the General card is selected so a new tool
                    // opens on it.
                    cardPanel_.doClick(generalRadioButtonLabel_);
                }
                catch (Exception ex)
                {
                    // Any failure while creating the defaults is shown to the user. newTool_ then
                    // stays true, so the defaults are tried again on the next entry.
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            
            // Enter the currently selected card panel.
            cardPanel_.enterPanel();

            // Without a valid image, the ROIs are refreshed, the other cards are locked, and the
            // view is forced back to General. This keeps the user away from cards that need an
            // image.
            if (!imageOK)
            {
                setupPanel_.imagePanel_.updateROIs();
                // With no valid image, the image-dependent cards are disabled before General is
                // selected.
                enableRadioButtons(false);
                
                // Set the current setup card panel to the "General" card.
                cardPanel_.doClick(generalRadioButtonLabel_);
            }

            // Restore the image view mode on the panel that is shown
            // (ordinal 3 is the settings card with the output image).
            if ((cardPanel_.getSelectedOrdinal() == 3) &&
                    !outputImagePanel_.getROIEditor().isDisplayCanvasVisible())
            {
                // The view mode is set later on the event thread, after the card panel has
                // finished laying itself out, so the deferred call runs last and its mode is the
                // one that stays in place.
                SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // The output editor gets the shared mode once layout is done.
                            outputImagePanel_.roiEditor_.setImageViewMode(currImageMode_);
                        }
                });        
            }
            else if (!imagePanel_.getROIEditor().isDisplayCanvasVisible())
            {
                SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // The regular editor gets the shared mode once layout is done.
                            imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
                        }
                });        
            }

            // The flag is cleared only here at the end, so every refresh made above runs with
            // initializing_ set.
            initializing_ = false;
        }

        /**
         * exitPanel - this is for cleanup, used when moving from one
         * panel to another.
         */
        public void exitPanel()
        {
            super.exitPanel();
           
            // Make sure no ROI's are left locked or active.
            imagePanel_.roiEditor_.setActiveListROILocked (false);
            // The active ROI is unlocked and cleared before the card exits, so no shape list stays
            // locked in the editor after this panel is left.
            imagePanel_.roiEditor_.setActiveListROI(null);

            // Exit the currently active panel.            
            cardPanel_.exitPanel();

            // Notification 4 is fired last, after all cards have exited, so listeners see the
            // final state.
            setupNotifier_.fireNotification(4, this);            
        }
            
        /**
         * showImageValue - Make sure the input image is displayed.
         *      All images in the project pick list can be selected here.
         */
         protected void showImageValues()
        {
            try
            {
                boolean inputImageLinked = false;
                boolean inputColorImageLinked = false;
                
                // See if the input image port is patched.  If we're not
                //   and a valid image is input, show it.
                String imagePortName = "Input Image";
                PropertyReference imagePropRef =
                    toolInstance_.getProperty(imagePortName);
                Port1 imagePort = (Port1) imagePropRef.getProperty();
                // A patched image is shown whatever it is, including null. An unpatched image is
                // shown only when it is not null, so the previous image stays displayed when the
                // port is empty.
                inputImageLinked = imagePort.isPatched();
                VTImage vtImage = (VTImage) imagePort.getValue();
                // A failed cast moves to the general catch and is shown.
                WTImage wtImage = (WTImage) vtImage.getAsWTBase();

                // Show the image in the imagepanel.
                if (inputImageLinked)
                {
                    imagePanel_.updateImage(wtImage);
                }
                else
                {
                    // Display the image, whether or not it has
                    // point cloud data.
                    if ((wtImage != null) && 
                        (wtImage.is3DImageWithPtCloudData()))
                    {
                        imagePanel_.updateImage(wtImage);
                    }
                    
                    else if ((wtImage != null))
                    {
                        imagePanel_.updateImage(wtImage);
                    }
                }
            }
            catch (IllegalArgumentException iae)
            {
                // An IllegalArgumentException returns quietly and leaves the current image in
                // place. Every other failure is reported to the user.
                return;
            }
            catch (Exception ex)
            {
                // Other failures are shown, and the current image stays in the panel.
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * showToolOriginValue - Determine if the input tool origin
         * differs from the default origin.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;

            try
            {
                // Read the tool origin value.
                String originPortName = "Tool Origin";
                PropertyReference originPropRef =
                    toolInstance_.getProperty(originPortName);
                if (originPropRef != null)
                {
                    Port1 originPort = (Port1) originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
                    // A null origin value moves to the catch and hides the origin.
                    WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
                
                    //skip the tool origin if it's the default => No Tool Origin.
                    if (wtOrigin.getPoint().getX() != 0.0 ||
                        wtOrigin.getPoint().getY() != 0.0 ||
                        wtOrigin.getAngle() != 0.0)
                        showToolOrigin = true;
                }
            }
            catch (Exception ex)
            {
                // On failure the message is shown and false is returned, so the origin ROI is
                // hidden.
                displayErrorMessage(ex.getMessage());
            }
            return showToolOrigin;
        }

        /**
         The image has changed.
         */
        public void imageChanged()
        {
            // This adds nothing to the base class. The work is done in the overload that takes an
            // execution state.
            super.imageChanged();
        }

        /**
         The image has changed.
         */
        public void imageChanged(int toolExecutionState)
        {
            super.imageChanged(toolExecutionState);
    
            // See if the input port has a valid image.
            boolean imageOK = isValidImageInPort();
    
            if (imageOK)
            {
                try
                {
                    // Each step here refreshes the panel's own state, so initializing_ brackets
                    // them to keep that work from being taken as user edits.
                    showImageValues();
                    initializing_      = true;
                    enableRadioButtons(true);
                    imagePanel_.updateROIs();
                    initializing_      = false;
                }
                catch (Exception ex)
                {
                }
    
                // Pass the change on to the current card panel.
                cardPanel_.imageChanged(toolExecutionState);
            }
            else
            {
                enableRadioButtons(false);
                // Set the current setup card panel to the "General" card.
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
        }
        
        /**
         * setToolInstance - Tool Instance setting and control logic
         * is split between here and BaseSetupPanel.
         */
        protected void setToolInstance(Runnable1 toolInstance)
        {
            // First, do the base class processing.
            super.setToolInstance(toolInstance);

            // Next, set the tool instance of the card panels and the output image panel.
            cardPanel_.setToolInstance(toolInstance);
            // The output image panel is not a card, so it must be given the tool instance
            // directly. The card panel does not reach it.
            outputImagePanel_.setToolInstance(toolInstance);
        }
        
        /**
         * createROIs - Create the ROI's that this setup panel uses.
         */
        private void createROIs()
        {
            // Add the tool origin ROI to this tool, and the color that it
            // is represented as.
            imagePanel_.addROIPortName("Tool Origin",false,Color.RED);
            // The origin is recorded in red for the display panel.
            setupROIs_.put("Tool Origin", Color.RED);
                        
            // Add the "Train Shape List" ROI.
            imagePanel_.addROIPortName("Train Shape List", true, Color.GREEN);
            // The train list is recorded in green for the display panel.
            setupROIs_.put("Train Shape List", Color.GREEN);
            
            // Set the tool tip for this ROI so that it has a message when 
            // a user hovers over the ROI.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Train Shape List");
            // The tooltip is set only when the port ROI exists.
            if (portROI != null)
                    portROI.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Train_Shape_List_ROI_Tooltip"));
                
            // Add the "Shape List" ROI.
            imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
            // The shape list is recorded in orange for the display panel.
            setupROIs_.put("Shape List", Color.ORANGE);
            
            // Set the tool tip for this ROI so that it has a message when 
            // a user hovers over the ROI.
            portROI = imagePanel_.getPortROI("Shape List");
            // The tooltip is set only when the port ROI exists.
            if (portROI != null)
                    portROI.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Shape_List_ROI_Tooltip"));
        }    

       /**
        * setSetupOrdinal - Used to display the proper panel in the cardPanel_.
        */
        void setSetupOrdinal(int ordinal)
        {
            // Ordinals follow the order in which cards are added in createPanels(), starting at 0
            // for General.
            cardPanel_.setTopCard(ordinal);
        }
        
       /**
        * getSetupOrdinal - Returns the panel setup information when exiting this tool setup.
        */
        int getSetupOrdinal()
        {
            // The ordinal read here is the one saved into the setup chunk on exit.
            return cardPanel_.getSelectedOrdinal();
        }
        
        /**
         * createPanels - Create the various GUI panel of this class.
         */
        private void createPanels()
        {
            /*******************************************/
            /*         tool information panel          */
            /*******************************************/
                                    
            // Create the "tool information" panel.
            infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_,
                                         "Virtual_Camera_Setup_Info_Tab_1",
                                         "images/VirtualCamera3DInfo.png",
                                         "Virtual_Camera_Setup_Info_Tab_2",
                                         null);

            /*******************************************/
            /*            image panel                  */
            /*******************************************/
            
            // Create the image panel where ROI's can be overlayed.
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
            {
                protected void roiChanged(BaseImagePanel.PortROI portROI)
                {
                // A changed train ROI is written to its port and the tool is retrained right away,
                // so the trained camera values shown always match the ROI on screen.
                if (portROI.getPortName().equals("Train Shape List"))
                {
                        ShapeListROI roi = null;
                        try
                        {
                            // Convert the current ROI into a ShapeList port.
                            roi = (ShapeListROI) portROI.getROI();
                            // The watermark is hidden and the tool retrained only if the write
                            // succeeded.
                            if (writeTrainShapeListROItoPort(roi))
                            {
                                // The watermark should be hidden whenever the
                                // the old ShapeList ROI is currently active, and the ROI
                                // is being modified and updated.
                                imagePanel_.roiEditor_.setWatermarkVisible(false);
                                // Update the parameters in the train panel to display the new ROI.
                                ((TrainableTool1) toolInstance_).train();
                                // The train panel shows the newly trained values after the write.
                                trainPanel_.readToolInputs();
                            }
                        }
                        catch (Exception e)
                        {
                            // If there is train shape that is off image, then
                            // display a generic error message no matter what
                            // kind of shape it is.
                            if ((roi != null) &&
                                (roi.getShapeList().length() > 0))
                            {
                                // Code 2 marks an error raised while editing.
                                checkForROIOffImage(e, portROI.getPortName(),
                                    VirtualCamera3DSetup.this, false, 
                                    2);
                            }
                            else
                            {
                                setupPanel_.displayErrorMessage(
                                    Localizer.getString("Virtual_Camera_Setup_No_Train_ROI_Error"));
                            }
                        }
                    }

                    else if (portROI.getPortName().equals("Shape List"))
                    {
                        try
                        {
                            // Convert the current ROI into a ShapeList port.
                            ShapeListROI roi = (ShapeListROI) portROI.getROI();
                            // The watermark is hidden and the tool run only if the write
                            // succeeded.
                            if (writeShapeListROItoPort(roi))
                            {
                                // The watermark should be hidden whenever the
                                // the old ShapeList ROI is currently active, and the ROI
                                // is being modified and updated.
                                imagePanel_.roiEditor_.setWatermarkVisible(false);
                                // Run the tool with the new ROI.
                                toolInstance_.run();
                            }
                        }
                        catch (Exception e)
                        {
                            // If there is shape that is off image, then
                            // display a generic error message no matter what
                            // kind of shape it is.
                            checkForROIOffImage(e, portROI.getPortName(),
                                VirtualCamera3DSetup.this, false,
                                2);
                        }
                    }
                }
            };

            // create default ROI's using the base class "addROIPortName" call.
            createROIs();

            // Make sure the current view mode is being recorded.
            imagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // Both image panels write into the same field, so currImageMode_ always holds
                    // the mode most recently chosen in either editor. Every card restores this one
                    // shared value when it is entered.
                    currImageMode_ = (Integer) evt.getNewValue();
                }
            });
    
            outputImagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
            // The output panel shows the image name.
            outputImagePanel_.roiEditor_.setImageNameVisible(true);
            // The output panel is given the same 436 by 321 preferred size, so that swapping it in
            // for the image panel does not change the layout.
            outputImagePanel_.setPreferredSize(new Dimension(436, 321));	
            
            // Make sure the current view mode is being recorded.
            outputImagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // The output editor updates the same shared mode.
                    currImageMode_ = (Integer) evt.getNewValue();
                }
            });        

            /*******************************************/
            /*           general settings panel        */
            /*******************************************/

            BaseGeneralPane generalPane = 
                new VirtualCameraGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);

            // Cards get ordinals in the order they are added: General 0, Train 1, ROI 2, Settings
            // 3, Display 4. enterPanel() tests for ordinal 3, so the order must not change.
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

            /*******************************************/
            /*                training panel           */
            /*******************************************/
            // Train the VirtualCamera3D tool.
            trainPanel_ = new VirtualCameraTrainPanel(this);
            // The train card is added second, as ordinal 1.
            cardPanel_.addPanel(trainPanel_, trainButtonLabel_, "Virtual_Camera_Setup_Train_RB_Tooltip");

            /****************************************************/
            /*                 ROI setting panel                */
            /****************************************************/
            // Modify the regions of interest to be used for 
            // virtual camera operation.
            roiPanel_ = new VirtualCameraROIPanel(this);
            // The ROI card is added third, as ordinal 2.
            cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "Virtual_Camera_Setup_ROI_RB_Tooltip");
            
            /****************************************************/
            /*                 Virtual Camera settings panel    */
            /****************************************************/
            // Modify the different camera settings for 
            // virtual camera operation.
            settingsPanel_ = new VirtualCameraSettingsPanel(this);
            // The settings card is added fourth, as ordinal 3.
            cardPanel_.addPanel(settingsPanel_, settingsButtonLabel_, "Virtual_Camera_Setup_Settings_RB_Tooltip");
            
            /****************************************************/
            /*                image run display panel           */
            /****************************************************/
            // add a panel to set up the result display to run mode.
            displayPanel_ = new VirtualCameraDisplayPanel(toolInstance_, this);
            // The display panel starts with an empty ROI table and is given the real one here,
            // after createROIs() has filled it.
            displayPanel_.setSetupROIs(setupROIs_);
            // The display card is added last, as ordinal 4.
            cardPanel_.addPanel(
                displayPanel_,
                "Task_Setup_DisplayRB_Non_Numbered_Label",
                "Setup_DisplayRB_Tooltip");

            /*******************************************/
            /*             assign to form              */
            /*******************************************/
            addPanelUpperHalf();
            // The lower half is added after the upper half.
            addPanelLowerHalf();
        }
        
        /**
         * The General and Display cards stay enabled always. Only the three cards that need an
         * image are switched.
         */
        protected void enableRadioButtons(boolean enableState)
        {
            // The button labels here must match those used when the cards are added in
            // createPanels().
            cardPanel_.enablePanel(trainButtonLabel_,  enableState);
            // This disables the ROI card together with the train card.
            cardPanel_.enablePanel(roiButtonLabel_,  enableState);
            // This disables the settings card, and with it the output image panel.
            cardPanel_.enablePanel(settingsButtonLabel_,  enableState);
        }
    }
    
    /******************************************************************************************************************
     * VirtualCameraGeneralPanel - used to handle the General settings for the virtual camera tool
     ******************************************************************************************************************/
    public class VirtualCameraGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        /**
         * Builds the General card.
         */
        VirtualCameraGeneralPanel(Runnable1              toolInstance, 
                                  SetupNotifier          setupNotifier, 
                                  boolean                inputImageExists, 
                                  BaseImagePanel         imagePanel)
        {
            // Passes everything to the base class.
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

        /**
         * enterPanel
         */
        public void enterPanel()
        {
            // Make sure this method is called.
            super.enterPanel();
        }

        /**
         * enterCardPanel
         */
        public void enterCardPanel()
        {
            // Dock the ROIEditor if floating.
            Floatable floatable = Floatable.getInstance();
            // If the shared floating window holds another panel's editor, this image panel is
            // floated into it so the right editor is the one shown.
            if (floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
            {
                // Floating this panel brings its editor into the shared window.
                imagePanel_.floatSelf();
            }

            // Hide all the ROIs.
            BaseImagePanel.PortROI portROI = null;
            // All ROIs are hidden, then only the tool origin is shown again, so the General card
            // shows the origin and nothing else.
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                // The list is read by index, so it must not change while the ROIs are hidden.
                portROI = imagePanel_.
                          activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // Restore the current view mode.
            imagePanel_.roiEditor_.setImageViewMode(currImageMode_);            
            
            // Make sure no ROI's are locked in the ROI editor.
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            
            // Show the appropriate ROI for this card panel.
            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
                portROI.setVisible(true);
        }

        /**
         * exitCardPanel
         */
        public void exitCardPanel()
        {
            // The General card leaves the base class to tidy up.
            super.exitCardPanel();
        }
    }

    /******************************************************************************************************************
     * VirtualCameraDisplayPanel - used to handle the display settings for the virtual camera tool
     ******************************************************************************************************************/
    public class VirtualCameraDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        // Determine if the display table has been set up.
        private boolean displaySetupInitialized_ = false;

        /**
         * The display panel keeps a tool instance of its own.
         */
        public VirtualCameraDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            // The base class receives the setup panel.
            super(setupPanel);
            // The tool instance is kept here, since both enterPanel() and tableRestoreDefaults()
            // read it.
            toolInstance_ = toolInstance;

            // Initialize the tool output and display table with the correct outputs.
            super.setToolOutput(VirtualCamera3DSetup.getToolOutput(ToolSetupSupport.createToolOutput(172)));

            // Start with no setup ROIs.
            Hashtable<String, Color> emptyROIs = new Hashtable<>();
            // The display panel starts with an empty ROI table. The setup panel passes the real
            // table in once createROIs() has run.
            this.setSetupROIs(emptyROIs);

            // We're going to be our own border, we do not want double borders
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        /**
         * enterPanel - This routine is called when this panel becomes visible.
         */
        public void enterPanel()
        {
            // Make sure the tool results are displayed correctly, and the 
            // result value for this tool is in this panel's display table.
            displaySetupInitialized_ = false;
            // updateTable() runs on every entry to the panel, so the table is rebuilt from the
            // tool each time the display card is shown.
            if (!displaySetupInitialized_)
            {
                // Update the tableModel_ and run display for both tool run result items and ROI items,
                updateTable(toolInstance_);
                // The flag lets imageChanged(int) know that the table has been built at least
                // once.
                displaySetupInitialized_ = true;
            }            
        }

        /**
         * exitPanel - this is for cleanup, used when moving from one
         * panel to another.
         */
        public void exitPanel()
        {
        }
        
        /**
         * enterCardPanel
         */
        public void enterCardPanel()
        {
            // Dock the ROIEditor if floating.
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible() && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
            {
                // Floating this panel brings its editor into the shared window.
                setupPanel_.imagePanel_.floatSelf();
            }

            // Hide all the ROIs.
            BaseImagePanel.PortROI portROI = null;
            // Every ROI is hidden before the display panel draws its own ROIs through
            // updateROIs().
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI =
                          setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // Update the port values displayed on the "Display Panel", and
            //   update the image in the image edit window and display any
            //   tool results.
            updatePortValues();
            // Port values are refreshed before the ROIs, so the ROIs are drawn from the current
            // results in the current execution state.
            updateROIs(setupPanel_.toolExecutionState_);
            
            // Restore the current view mode.
            ((VirtualCameraSetupPanel) setupPanel_).imagePanel_.roiEditor_.
                setImageViewMode(currImageMode_);            
        }

       /**
        * exitCardPanel
        */
        public void exitCardPanel()
        {
        }
        
        /**
         The image has changed. Passthrough method for ImagePane.
         */
        public void imageChanged()
        {
            // Do nothing.
        }

        /**
         The image has changed. Passthrough method for ImagePane.
         */
        public void imageChanged(int toolExecutionState)
        {
        	// Updates are skipped until enterPanel() has built the table at least once.
        	if (displaySetupInitialized_)
        	{
                // Update the port values displayed on the "Display Panel", and
                //   update the image in the image edit window and display any
                //   tool results.
                updatePortValues();
    
                // Update the ROIs for the new image.
                updateROIs(toolExecutionState);
        	}	
        }

        /**
         * Tool Instance set method.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Only the stored instance changes; the table is rebuilt on the next entry.
            toolInstance_ = toolInstance;
        }

        /**
         * tableRestoreDefaults - restore port values
         *     to the default states.  First, update the toolOutput to display
         *     the proper configuration for the virtual camera tool.
         */
        public void tableRestoreDefaults(Runnable1 toolInstance,
                                         Vector <BaseDisplayPane.DisplayItem> displayItems,
                                         ToolSetupSupport.ToolOutput toolOutput,
                                         boolean repaint)
        {
            try
            {
                // Update the tool output port to the current setup.
                ToolSetupSupport.ToolOutput newToolOutput=
                  ToolSetupSupport.
                  createToolOutput(172);

                // Read the image in the input port.
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = 
                    toolInstance_.getProperty(imagePortName);
                // The image port is read directly from the tool instance that this panel holds.
                Port1 imagePort = (Port1) imagePropRef.getProperty();

                VTImage vtImage = (VTImage) imagePort.getValue();
                // A null image leaves the descriptor without "Output Image".
                WTImage wtImage = (WTImage) vtImage.getAsWTBase();

                // Assume all 3d input image generates intensity image.
                if (wtImage != null)
                    newToolOutput.addPort(
                        "Output Image",
                        DataType.kGenericImage,
                        false);

                // Update the table defaults.
                super.tableRestoreDefaults(toolInstance, displayItems,
                    newToolOutput, repaint);
            }
            catch (Exception ex)
            {
                // If reading the image fails, the defaults are restored with the descriptor given
                // by the caller.
                super.tableRestoreDefaults(toolInstance, displayItems,
                    toolOutput, repaint);
            }
        }
        
        /**
         * Turn off the run display of the given port.
         */
        public void clearToolOutput(String unselectPortName)
        {
            // Make sure there is a tool instance.
            if ((toolInstance_ != null) && (toolInstance_ instanceof Runnable1))
            {
                // Get the current portChunk.
                Runnable1 runnable  =
                    toolInstance_;
                // The port chunk decides which ports appear on the run display. Here only the
                // named port is hidden.
                Runnable1.PortChunk portChunk = runnable.getPortChunk();
                
                // Unselect the table display for the port name passed in.
                portChunk.setShowOnRunDisplay(unselectPortName, false);
            }
        }
    }

    /******************************************************************************************************************
     * VirtualCameraTrainPanel - used to train the virtual camera tool
     ******************************************************************************************************************/
    public class VirtualCameraTrainPanel extends JPanel implements iToolSetupCard
    {
        /**
         * These labels show the trained focus point, look-at vector and up vector.
         */
        private JLabel centerPointValue_;
        private JLabel lookAtVectorValue_;
        private JLabel upVectorValue_;
        /**
         * The link panel is kept so linking can be stopped when the card is left.
         */
        private LinkPanel inputPlaneLinkPanel_;
        
        /**
         * The combo's index decides the two modes tested below.
         */
        private PatchableAutoComboBox operationModeCombo_;
        
        // Panel holding the "Input Plane" link, shown only when the input plane is used.
        private JPanel linkPanel_;
        /**
         * displayedTrainError_ is true while a "no train ROI" message is waiting or on screen.
         * While it is true, retraining and re-running are skipped, so errors from the missing ROI
         * are not shown on top of it.
         */
        private boolean displayedTrainError_;

        /**
         * Constructor
         *
         * @param setupPanel Parent container for this camera setup panel.
         */
        public VirtualCameraTrainPanel(VirtualCameraSetupPanel setupPanel)
        {
            // Each card sets the shared setupPanel_ to the same parent, so all cards and the outer
            // class refer to one panel.
            VirtualCamera3DSetup.this.setupPanel_ = setupPanel;
            createPanels();
        }

        /**
         * enterPanel - This routine is called when this panel becomes visible.
         */
        public void enterPanel()
        {
            // Read all the inputs from the tool.
            readToolInputs();

            // Read all the outputs from the tool.
            readToolOutputs();
        }

        /**
         * exitPanel - this is for cleanup, used when moving from one
         * panel to another.
         */
        public void exitPanel()
        {
        }

       /**
        * enterCardPanel
        */
        public void enterCardPanel()
        {
            // Dock the ROIEditor if floating.
            Floatable floatable = Floatable.getInstance();
            // The train card edits ROIs in the regular image panel, so that editor must be the one
            // in the floating window.
            if (floatable.isVisible() && floatable.getPanel()
                != VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_)
            {
                // Floating this panel brings its editor into the shared window.
                VirtualCamera3DSetup.this.setupPanel_.imagePanel_.floatSelf();
            }

            // Activate the train ROI.
            try
            {
                // Unselect all the ROIs.
                updateROIs(false);
                
                // Show the train shape list ROI.
                updateROIs(true);
                
                // Restore the current view mode.
                ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.
                 setupPanel_).imagePanel_.roiEditor_.
                 setImageViewMode(currImageMode_);            
                
                // If we are re-training every run, re-train the tool and update the
                // linked inputs.
                if (retrainEveryRun())
                {
                    // Notify the user if there is no ROI in the train panel.
                    checkForTrainShape();

                    // Readout any computed values.
                    if (!displayedTrainError_)
                    {
                        ((TrainableTool1) toolInstance_).train();
    
                        // Update the virtual camera panel with the latest inputs
                        readToolInputs();
                        // Outputs are refreshed after training so the ROIs show the newly trained
                        // state.
                        readToolOutputs();
                    }
                }
            }              
            catch (Exception e)
            {
                // Any failure here is taken to come from the train ROI, and is reported as that
                // ROI being off the image.
                VirtualCamera3DSetup.this.setupPanel_.checkForROIOffImage(e,
                    "Train Shape List", VirtualCamera3DSetup.this, false, 2);
            }
        }

        /**
         * exitCardPanel
         */
        public void exitCardPanel()
        {
            // Stop any linking in progress.
            if (inputPlaneLinkPanel_.isLinking())
                inputPlaneLinkPanel_.quitLinking();

            // Unselect all the ROIs, including deleted ones.
            BaseROI[] listROI =  ((ShapeListROI) VirtualCamera3DSetup.this.setupPanel_.imagePanel_.
            getPortROI("Train Shape List").getROI()).getROIs(
            1);
            for (int i=0; i < listROI.length; i++)
            {
                BaseROI testROI = listROI[i];
                // Unselecting every ROI, deleted ones included, leaves no selection behind when
                // the card is left.
                testROI.setSelected(false);
            }

            // Hide the train shape list ROI.
            updateROIs(false);
            
            // Make sure no ROI's are locked or active in the ROI editor.
            VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }
        
        /**
         * retrainEveryRun - This check determines if the tool is
         *     re-trained every run.
         */
        boolean retrainEveryRun()
        {
            // Index 1 of the "Operation Mode" combo means retrain every run, and index 2 means use
            // the input plane. These values depend on the order of the combo's entries.
            return (operationModeCombo_.getSelectedIndex() ==
                    1);
        }

        /**
         * useInputPlane - This check determines if the input plane should
         * be used in this tool.
         */
        boolean useInputPlane()
        {
            // Compares the combo index with 2.
            return (operationModeCombo_.getSelectedIndex() ==
                    2);
        }

        /**
         * checkForTrainShape - This check determines if the user has
         *     input a ROI shape into the "Train Shape List".
         */
        void checkForTrainShape()
        {
            // The watermark should not be visible when checking for
            // a train shape.
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

            // See if there is at least one shape in the "Train Shape List".
            BaseROI[] listROI =  ((ShapeListROI) setupPanel_.imagePanel_.
                getPortROI("Train Shape List").getROI()).getROIs(
                0);

            // The message is queued only once. The flag is set before queuing, so further calls
            // that arrive before the dialog closes add no second dialog.
            if (listROI.length == 0 &&
                !displayedTrainError_)
            {
                // Make sure every other error that affects the recomputation
                // of the port linked values due to this error are not shown.
                displayedTrainError_ = true;
                
                // Notify user through display dialog.
                SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        // The task clears the flag, so a later missing shape can be reported
                        // again.
                        public void run()
                        {
                            // The dialog is shown after the current event finishes, so it does not
                            // block the card change in progress.
                            JOptionPane.showMessageDialog(
                                VirtualCameraTrainPanel.this,
                                Localizer.getString(
                                    "Virtual_Camera_Setup_No_Train_ROI_Error"),
                                "",
                                JOptionPane.ERROR_MESSAGE);
                            // After the message, the view returns to the Train card so the user
                            // can draw a shape there. The flag is cleared only after the dialog is
                            // closed.
                            setupPanel_.cardPanel_.doClick(
                                ((VirtualCameraSetupPanel) setupPanel_).trainButtonLabel_);
                            // Clearing the flag allows a later check to report again.
                            displayedTrainError_ = false;
                        }
                    });
            }
        }

        /**
         * imageChanged - refresh the panel when the image changes.
         */
        public void imageChanged(int toolExecutionState)
        {
            // Read all the inputs from the tool.
            readToolInputs();

            // Read all the outputs from the tool.
            readToolOutputs();
        }

        /**
         * setToolInstance - Passes the tool instance to the controls of this panel.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Both controls bound to the tool are given the new instance. The labels are filled
            // from the tool on the next readToolInputs().
            operationModeCombo_.setToolInstance(toolInstance);

            // The link panel is given the same tool instance.
            inputPlaneLinkPanel_.setToolInstance(toolInstance);
        }

        /**
         * Create the panels for this panel class.
         */
        private void createPanels()
        {
            // Create the note panel.
            JPanel notePanel = createNotePanel();
            
            // Create the "Input Plane" panel.
            linkPanel_ = createLinkPanel();

            // Create the "parameters panel".
            JPanel paramsPanel = createParamsPanel();

            // Add the elements to the top panel.
            JPanel outerSection = new JPanel();
            // The three sections are stacked in a vertical flow.
            outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // The note and mode row come first, above the trained values.
            outerSection.add(notePanel);
            outerSection.add(paramsPanel);
            outerSection.add(linkPanel_);
            // The card uses FlowLayout, so the cast to FlowLayout in the next lines holds.
            add(outerSection);

            // Fill in the border so it is more compressed.
            setBorder(new EmptyBorder(-5, -3, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        }
        
        /**
         * createNotePanel - Create the note panel that displays a message
         *      to the user about this panel.
         */
        private JPanel createNotePanel()
        {
            // Create a note panel at the top of details panel.
            JPanel notePanel = new JPanel();
            // The note and mode row are stacked in a vertical flow.
            notePanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // The negative insets draw the note closer to the panel edge.
            notePanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            
            // Add the note text.
            JTextArea textArea = new JTextArea(Localizer.getString("Virtual_Camera_Setup_Training_Note"));
            // The note wraps on word boundaries.
            textArea.setLineWrap(true);
            // Wrapping falls on whole words.
            textArea.setWrapStyleWord(true);
            // The note uses the setup background color.
            textArea.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            // The note is read-only text.
            textArea.setEditable(false);
            // The note is added first, so it sits at the top.
            notePanel.add(textArea);
            
            // Add the operation mode label and combobox under the note text.
            JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The mode row is pulled tight to the note above it with negative insets.
            modePanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            // Operation mode label
            JLabel modeLabel = new JLabel(Localizer.getString("Operation_Mode") + ":");

            // The combo is bound to the "Operation Mode" property, so writeToDevice() and
            // refresh() go through the tool.
            operationModeCombo_ =
                new PatchableAutoComboBox(toolInstance_,"Operation Mode");
            // The combo shows its tooltip on hover.
            operationModeCombo_.setToolTipText(
                Localizer.getString("Virtual_Camera_Setup_Operation_Mode_Tooltip"));
            operationModeCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Changes made by refresh() also fire this listener. inRefresh() keeps them
                    // from being written back to the tool.
                    if (!operationModeCombo_.inRefresh())
                    {
                        try
                        {
                            // The mode is written to the tool before the mode checks, because
                            // those read the combo's selection, which is now the stored value.
                            operationModeCombo_.writeToDevice();
                            // If we are re-training every run, re-train the tool and update the
                            // inputs.
                            if (retrainEveryRun())
                            {
                                // Notify the user if there is no ROI in the train shape
                                checkForTrainShape();

                                // Readout any computed values.
                                if (!displayedTrainError_)
                                {
                                    ((TrainableTool1) toolInstance_).train();

                                    // Update the virtual camera panel with the latest inputs
                                    readToolInputs();
                                    // After a mode change that retrains, the ROIs are refreshed to
                                    // match.
                                    readToolOutputs();
                                }
                            }
                            else 
                            {
                                // Hide or show the "Input Plane" linked panel.
                                linkPanel_.setVisible(useInputPlane());
                            }
                        
                        }
                        catch (Exception ex)
                        {
                            // A failed write or retrain is shown to the user, and the combo keeps
                            // its new selection.
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // The label comes first in the mode row.
            modePanel.add(modeLabel);
            // The combo follows its label in the mode row.
            modePanel.add(operationModeCombo_);
            // The mode row sits under the note.
            notePanel.add(modePanel);

            // For large fonts, adjust the size of components to fit,
            // otherwise, used a smaller default font size.
            if (!ToolSetupSupport.useSystemFont())
            {
                // The note, label and combo share the plain font.
                textArea.setFont(BaseSetupPanel.PLAIN_FONT);
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                operationModeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                // These fixed sizes keep the note and the mode row inside the 441-pixel card
                // width.
                textArea.setPreferredSize(new Dimension(415, 35));
                // The combo gets a fixed size under the plain font.
                operationModeCombo_.setPreferredSize(new Dimension(145, 20));
                // The note panel is sized for the note and the mode row.
                notePanel.setPreferredSize(new Dimension(441, 70));
            }
            else
            {
                // The note takes the panel's font.
                textArea.setFont(notePanel.getFont());
                // With the system font, the combo is wider.
                operationModeCombo_.setPreferredSize(new Dimension(200, 25));
            }

            // The returned panel holds the note, the mode label and the combo.
            return notePanel;
        }        
        
        /**
         * createParamsPanel - Create the parameters panel that displays
         * the focus point, look-at and up vectors.
         */
        private JPanel createParamsPanel()
        {
            // Create the parameters panel that displays the focus point, look at and up vectors.
            JPanel paramsPanel = new JPanel();
            paramsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            // Add a sub panel to lay out this panel properly.
            JPanel gridPanel = new JPanel(new GridBagLayout());
            // The grid panel holds the labels and values. The outer FlowLayout keeps it to the
            // left.
            paramsPanel.add(gridPanel);
            // This empty border is replaced by the titled border below.
            paramsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Fix the panel size.
            Font borderPlainFont = paramsPanel.getFont();
            // With the plain font, the border title is bold and the panel has a fixed height. With
            // the system font, the panel is larger to fit bigger text.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                // The panel is sized for three rows of values in 441 pixels.
                paramsPanel.setPreferredSize(new Dimension(441, 90));
            }
            else
            {
                // With the system font, the panel grows to 520 by 120.
                paramsPanel.setPreferredSize(new Dimension(520, 120));
            }

            // Entire figure panel has a compound border wrapping a titled border.
            CompoundBorder optionsBorder =
                BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Virtual_Camera_Setup_Trained_Params_Label"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont,
                        Color.BLACK),
                    new EmptyBorder(-5, 0, 0, 0));

            // The compound border replaces the empty border set just above.
            paramsPanel.setBorder(optionsBorder);

            // Create a "focus point" parameter.
            JLabel focusPointLabel = new JLabel(Localizer.getString(
                "Virtual_Camera_Setup_Focus_Point_Label") + ":");
            // Create a "look-at vector" parameter.
            JLabel lookAtVectorLabel = new JLabel(Localizer.getString(
                "Virtual_Camera_Setup_Look_At_Vector_Label") + ":");
            // Create a "up vector" parameter.
            JLabel upVectorLabel = new JLabel(Localizer.getString(
                "Virtual_Camera_Setup_Up_Vector_Label") + ":");

            // Center Point and focus points computed values.
            centerPointValue_ = new JLabel("0");
            // The computed values use the display color to set them apart from their labels. They
            // show "0" until the first read.
            centerPointValue_.setForeground(
                BaseSetupPanel.DISPLAY_VALUE_COLOR);
            // The focus point value shows its tooltip on hover.
            centerPointValue_.setToolTipText(
                Localizer.getString("Virtual_Camera_Setup_Center_Point_Tooltip"));
            // The look-at vector shows "0" until it is read.
            lookAtVectorValue_ = new JLabel("0");
            lookAtVectorValue_.setForeground(
                BaseSetupPanel.DISPLAY_VALUE_COLOR);
            // The look-at value shows its tooltip on hover.
            lookAtVectorValue_.setToolTipText(
                Localizer.getString("Virtual_Camera_Setup_Look_At_Vector_Tooltip"));
            // The up vector shows "0" until it is read.
            upVectorValue_ = new JLabel("0");
            upVectorValue_.setForeground(
                BaseSetupPanel.DISPLAY_VALUE_COLOR);
            // The up vector value shows its tooltip on hover.
            upVectorValue_.setToolTipText(
                Localizer.getString("Virtual_Camera_Setup_Up_Vector_Tooltip"));

            // The focus point panel.
            gridPanel.add(focusPointLabel,
                          new GridBagConstraints(0,
                                                 0,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 0),
                                                 0,
                                                 0));
            // The lookAt vector panel.
            gridPanel.add(lookAtVectorLabel,
                          new GridBagConstraints(0,
                                                 1,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 0),
                                                 0,
                                                 0));

            // The Up vector panel.
            gridPanel.add(upVectorLabel,
                          new GridBagConstraints(0,
                                                 2,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 0),
                                                 0,
                                                 0));

            // Value display for different virtual camera parameters display label.
            // focus point.
            gridPanel.add(centerPointValue_,
                          new GridBagConstraints(1,
                                                 0,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 20, 5, 0),
                                                 0,
                                                 0));
            // LookAt vector.
            gridPanel.add(lookAtVectorValue_,
                          new GridBagConstraints(1,
                                                 1,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 20, 5, 0),
                                                 0,
                                                 0));
            // Up vector.
            gridPanel.add(upVectorValue_,
                          new GridBagConstraints(1,
                                                 2,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 20, 5, 0),
                                                 0,
                                                 0));
            // Fonts for large Windows system font sizes.
            if (!ToolSetupSupport.useSystemFont())
            {
                // All six labels and values switch to the plain font together, so the rows line
                // up.
                focusPointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                lookAtVectorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                upVectorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                centerPointValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                lookAtVectorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                upVectorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // The returned panel holds the three trained camera values.
            return paramsPanel;
        }

        /**
         * createLinkPanel - Create the panel that links the input plane
         *      to this tool.
         */
        private JPanel createLinkPanel()
        {
            // Create the "Input Plane panel".
            JPanel linkPanel = new JPanel();
            linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // This empty border is replaced by the titled border below.
            linkPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Fix the panel size.
            Font borderPlainFont = linkPanel.getFont();
            // With the system font, no size is fixed, so the link panel takes its preferred layout
            // size.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                // The link panel is sized for a single link row.
                linkPanel.setPreferredSize(new Dimension(441, 55));
            }

            // Entire figure panel has a compound border wrapping a titled border.
            CompoundBorder optionsBorder =
                BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Input_Plane"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont,
                        Color.BLACK),
                    new EmptyBorder(-5, 0, 0, 0));

            // The compound border replaces the empty border set earlier.
            linkPanel.setBorder(optionsBorder);
            
            // Setup an initial focus highlight message.
            linkPanel.setToolTipText(Localizer.getString(
                "Region_Plane_Meas_Setup_Input_Plane_Tooltip"));

            // The link panel is bound to the "Input Plane" port. Its visibility depends on
            // useInputPlane().
            inputPlaneLinkPanel_ = new LinkPanel(toolInstance_, setupNotifier_,
                "Input Plane", true);
            linkPanel.add(inputPlaneLinkPanel_);

            // The returned panel holds only the "Input Plane" link.
            return linkPanel;
        }

       /**
        * readToolInputs - reads the initial inputs from the tool.
        */
        private void readToolInputs()
        {
            try
            {
                // The combo is refreshed before useInputPlane() is read, so the link panel's
                // visibility follows the mode stored in the tool.
                operationModeCombo_.refresh();
                
                // Make sure the panel is up to date for link panel.
                inputPlaneLinkPanel_.refresh();
                
                // Based on the current operation mode, hide or show the 
                // "Input Plane" linked panel.
                linkPanel_.setVisible(useInputPlane());
                
                // Read the focus point.
                readFocusPoint();
                
                // Read the lookAt vector.
                readLookAtVector();

                // Read the up vector.
                readUpVector();
            }
            catch (Exception ex)
            {
                // The first failure stops the remaining reads, so later values keep their old
                // text.
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * readToolOutputs - reads the initial outputs from the tool.
         */
        private void readToolOutputs()
        {
            // On the train card, outputs mean only the image and ROI refresh.
            try
            {
                // Refresh the image and ROIs.
                setupPanel_.imagePanel_.updateROIs();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

       /**
        * readFocusPoint - reads the virtual camera focus point from the tool.
        */
        private void readFocusPoint()
        {
            try
            {
                // The focus point is read from the "Virtual Camera Center Point" port.
                String portName = "Virtual Camera Center Point";

                // Read the current value and display it in this panel.
                PropertyReference propRef =
                    toolInstance_.getProperty(portName);

                Port1 port = (Port1) propRef.getProperty();
                VTPoint3D vtValue = (VTPoint3D) port.getValue();

                // Each trained value is read from its own output port and shown as the text
                // returned by VTPoint3D.get(). Any failure shows an error and leaves the old text.
                centerPointValue_.setText(vtValue.get());
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * readLookAtVector - reads the virtual camera look at vector from the tool.
         */
        private void readLookAtVector()
        {
            try
            {
                // The look-at vector is read from its own port, the same way as the focus point.
                String portName = "Virtual Camera Look-At Vector";


                // Read the current value and display it in this panel.
                PropertyReference propRef =
                    toolInstance_.getProperty(portName);

                Port1 port = (Port1) propRef.getProperty();
                VTPoint3D vtValue = (VTPoint3D) port.getValue();

                lookAtVectorValue_.setText(vtValue.get());
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * readUpVector - reads the virtual camera up vector from the tool.
         */
        private void readUpVector()
        {
            try
            {
                // The up vector is read from its own port, the same way as the focus point.
                String portName = "Virtual Camera Up Vector";

                // Read the current value and display it in this panel.
                PropertyReference propRef =
                    toolInstance_.getProperty(portName);

                Port1 port = (Port1) propRef.getProperty();
                VTPoint3D vtValue = (VTPoint3D) port.getValue();

                upVectorValue_.setText(vtValue.get());
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * updateROIs - Ensure that the proper ROI is shown and active
         * when this panel is entered.
         */
        public void updateROIs(boolean bShow)
        {
            // The loop and the show branch reuse one variable.
            BaseImagePanel.PortROI portROI = null;

            // Hiding unselects all ROIs.
            if (!bShow)
            {
                // Every active ROI is unselected and hidden before another card's ROI is shown.
                for (int i = 0; i < VirtualCamera3DSetup.this.setupPanel_.imagePanel_.activeROIPorts_.size();
                     i++)
                {
                    portROI = VirtualCamera3DSetup.this.setupPanel_.imagePanel_.activeROIPorts_.get(
                        i);
                    // ROIs whose port has no ROI object are skipped, so they keep their
                    // visibility.
                    if (portROI.getROI() != null)
                    {
                        portROI.getROI().setSelected(false);
                        portROI.setVisible(false);
                    }
                }
            }
            else
            {
                // Hide or show the tool origin ROI based on whether
                // it differs from the default origin.
                portROI = VirtualCamera3DSetup.this.setupPanel_.imagePanel_.getPortROI("Tool Origin");
                // The tool origin is shown only when it differs from (0, 0) with angle 0.
                if (portROI != null)
                {
                    // The origin ROI's visibility follows its value on each entry.
                    portROI.setVisible(
                        ((VirtualCameraSetupPanel)
                        VirtualCamera3DSetup.this.setupPanel_).showToolOriginValue());
                }
                    
                // Showing the ROI may fail, and such failures are reported here.
                try
                {
                    // Set the roi editor to show the train shape list ROI.
                    portROI = VirtualCamera3DSetup.this.setupPanel_.imagePanel_.getPortROI("Train Shape List");
                    // The watermark should not be visible when the ROI
                    // ShapeList is active.
                    VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    // Only the bShow == true branch reaches this point, so the ROI is always made
                    // visible and editable here.
                    portROI.setVisible(bShow);
                    portROI.setEditable(bShow);
                    // This branch is always taken, since bShow is true here.
                    if (bShow)
                    {
                        // The train list becomes the active ROI.
                        VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.
                            setActiveListROI((ShapeListROI) portROI.getROI());
                        // The train list is made the active ROI and locked, so edits on this card
                        // go only to it.
                        VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.
                            setActiveListROILocked(true);
            
                        // Report the ROI if its extents are not valid.
                        if (!VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                            VirtualCamera3DSetup.this.setupPanel_.roiOffImage("Train Shape List", VirtualCamera3DSetup.this, 1);
                    }
                }
                catch (Exception e)
                {
                    // Any failure while showing the ROI is shown as a plain error message.
                    VirtualCamera3DSetup.this.setupPanel_.displayErrorMessage(e.getMessage()); 
                }
            }
        }
    }

    /******************************************************************************************************************
     * VirtualCameraROIPanel - used to setup the ROI settings for the virtual camera tool
     ******************************************************************************************************************/
    public class VirtualCameraROIPanel extends JPanel implements iToolSetupCard
    {
        /**
         * Builds the ROI card.
         */
        public VirtualCameraROIPanel(VirtualCameraSetupPanel setupPanel)
        {
            // This assignment sets the same shared panel as the other cards.
            VirtualCamera3DSetup.this.setupPanel_ = setupPanel;
            createPanels();
        }

        /**
         * enterPanel - This routine is called when this panel becomes visible.
         */
        public void enterPanel()
        {
            // Read all the inputs from the tool.
            readToolInputs();

            // Read all the outputs from the tool.
            readToolOutputs();
        }

        /**
         * exitPanel - this is for cleanup, used when moving from one
         * panel to another.
         */
        public void exitPanel()
        {
        }

       /**
        * enterCardPanel
        */
        public void enterCardPanel()
        {
            // Dock the ROIEditor if floating.
            Floatable floatable = Floatable.getInstance();
            // The ROI card also edits in the regular image panel, so the same docking check
            // applies.
            if (floatable.isVisible() && floatable.getPanel()
                != VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_)
            {
                // Floating this panel brings its editor into the shared window.
                VirtualCamera3DSetup.this.setupPanel_.imagePanel_.floatSelf();
            }

            // Activate the shape list ROI.
            try
            {
                // Unselect all the ROIs.
                updateROIs(false);
                
                // Show the shape list ROI.
                updateROIs(true);
                
                // Restore the current view mode.
                ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                    imagePanel_.roiEditor_.setImageViewMode(currImageMode_);            
                
                // If we are re-training every run, check for a train shape.
                if (trainPanel_.retrainEveryRun())
                {
                    // Notify the user if there is no ROI in the train shape list.
                    trainPanel_.checkForTrainShape();
                }
                
                // Only re-run and read tool values if we do not have a train error
                // showing.
                if (!trainPanel_.displayedTrainError_)
                {
                    // The tool runs with the current shape list.
                    toolInstance_.run();

                    // Update the panel with the latest inputs
                    readToolInputs();
                    // After the run, the ROI display is refreshed from the new results.
                    readToolOutputs();
                }
            }              
            catch (Exception e)
            {
                // Failures here are reported as the "Shape List" being off the image.
                VirtualCamera3DSetup.this.setupPanel_.checkForROIOffImage(e,
                    "Shape List", VirtualCamera3DSetup.this, false, 2);
            }
        }

       /**
        * exitCardPanel
        */
        public void exitCardPanel()
        {
            // Unselect all the ROIs, including deleted ones.
            BaseROI[] listROI =  ((ShapeListROI) VirtualCamera3DSetup.this.setupPanel_.imagePanel_.
            getPortROI("Shape List").getROI()).getROIs(
            1);
            for (int i=0; i < listROI.length; i++)
            {
                BaseROI testROI = listROI[i];
                // Every ROI in the shape list, deleted ones included, is unselected when the card
                // is left.
                testROI.setSelected(false);
            }

            // Hide the shape list ROI.
            updateROIs(false);
            
            // Make sure no ROI's are locked or active in the ROI editor.
            VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            // The editor is unlocked and cleared last, after the ROIs are hidden.
            VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }
        
        /**
         * imageChanged - refresh the panel when the image changes.
         */
        public void imageChanged(int toolExecutionState)
        {
            // Read all the outputs from the tool.
            readToolOutputs();
        }

        /**
         * setToolInstance - This panel has no controls bound to the tool.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
        }
        
        /**
         * Create the panels for this panel class.
         */
        private void createPanels()
        {
            // Add the elements to the top panel.
            JPanel outerSection = new JPanel();
            // The ROI card has no controls of its own, only the shape list ROI shown in the image
            // panel.
            outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // The outer section is empty; the card is only a place for the ROI.
            add(outerSection);

            // Fill in the border so it is more compressed.
            setBorder(new EmptyBorder(-5, -3, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        }
        
       /**
        * readToolInputs - reads the initial inputs from the tool.
        */
        private void readToolInputs()
        {
        }

        /**
         * readToolOutputs - reads the initial outputs from the tool.
         */
        private void readToolOutputs()
        {
            // The ROI card refreshes only its ROI display.
            try
            {
                // Refresh the image and ROIs.
                setupPanel_.imagePanel_.updateROIs();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * updateROIs - Ensure that the proper ROI is shown and active
         * when this panel is entered.
         */
        public void updateROIs(boolean bShow)
        {
            // The loop and the show branch reuse one variable.
            BaseImagePanel.PortROI portROI = null;

            // Hiding unselects all ROIs.
            if (!bShow)
            {
                // Every active ROI is unselected and hidden before the shape list is shown.
                for (int i = 0; i < VirtualCamera3DSetup.this.setupPanel_.imagePanel_.activeROIPorts_.size();
                     i++)
                {
                    portROI = VirtualCamera3DSetup.this.setupPanel_.
                    	imagePanel_.activeROIPorts_.get(i);
                    // Only ports that have an ROI are unselected and hidden.
                    if (portROI.getROI() != null)
                    {
                        portROI.getROI().setSelected(false);
                        portROI.setVisible(false);
                    }
                }
            }
            else
            {
                // Hide or show the tool origin ROI based on whether
                // it differs from the default origin.
                portROI = VirtualCamera3DSetup.this.setupPanel_.imagePanel_.getPortROI("Tool Origin");
                // The same origin rule applies on the ROI card.
                if (portROI != null)
                {
                    // The origin ROI's visibility follows its value on each entry.
                    portROI.setVisible(
                        ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                        showToolOriginValue());
                }
                    
                // Showing the ROI may fail, and such failures are reported here.
                try
                {
                    // Set the roi editor to show the shape list ROI.
                    portROI = VirtualCamera3DSetup.this.setupPanel_.imagePanel_.getPortROI("Shape List");
                    // The watermark should not be visible when the ROI
                    // ShapeList is active.
                    VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    
                    // Only the show branch reaches this point, so the shape list is always made
                    // visible and editable here, then locked in the editor.
                    portROI.setVisible(bShow);
                    portROI.setEditable(bShow);
                    
                    // This branch is always taken, since bShow is true here.
                    if (bShow)
                    {
                        // The shape list becomes the active ROI.
                        VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.
                            setActiveListROI((ShapeListROI) portROI.getROI());
                        // Locking keeps edits on the shape list.
                        VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.
                            setActiveListROILocked(true);

                        // Report the ROI if its extents are not valid.
                        if (!VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_.
                            areROIExtentsValid(portROI.getROI()))
                            VirtualCamera3DSetup.this.setupPanel_.roiOffImage(
                                "Shape List", VirtualCamera3DSetup.this, 1);
                    }
                }
                catch (Exception e)
                {
                    // Any failure while showing the ROI is shown as a plain error message.
                    VirtualCamera3DSetup.this.setupPanel_.displayErrorMessage(e.getMessage()); 
                }
            }
        }
    }

    /******************************************************************************************************************
     * VirtualCameraSettingsPanel - used to setup the camera settings for the virtual camera tool
     ******************************************************************************************************************/
    public class VirtualCameraSettingsPanel extends JPanel implements iToolSetupCard
    {
        // Dimension labels and values
        private PatchableIntegerTextField imageWidthValue_;
        /**
         * The width and height fields are reset together on an oversize error.
         */
        private PatchableIntegerTextField imageHeightValue_;
        private JLabel imageWidthLabel_;
        /**
         * The labels are kept as fields so that fast Z mapping can enable and disable them
         * together with the value fields.
         */
        private JLabel imageHeightLabel_;
        
        //Plane setting panel
        private PatchableRealTextField nearPlane_, farPlane_;
        
        // Fast Z mapping method.
        private PatchableCheckBox useFastZ_;
        
        /**
         * Builds the settings card.
         */
        public VirtualCameraSettingsPanel(VirtualCameraSetupPanel setupPanel)
        {
            // All three cards share this one setup panel.
            VirtualCamera3DSetup.this.setupPanel_ = setupPanel;
            createPanels();
        }

        /**
         * enterPanel - This routine is called when this panel becomes visible.
         */
        public void enterPanel()
        {
            // Read all the inputs from the tool.
            readToolInputs();

            // Read all the outputs from the tool.
            readToolOutputs();
        }

        /**
         * exitPanel - this is for cleanup, used when moving from one
         * panel to another.
         */
        public void exitPanel()
        {
        }

       /**
        * enterCardPanel
        */
        public void enterCardPanel()
        {
            // Hide the regular image panel.
            VirtualCamera3DSetup.this.setupPanel_.outerImagePanel_.
                remove(VirtualCamera3DSetup.this.setupPanel_.imagePanel_);
            // Show the output image panel.
            VirtualCamera3DSetup.this.setupPanel_.outerImagePanel_.
                add(((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                    outputImagePanel_);
            
            // Swing does not lay out again on its own after remove/add, so validate() and
            // repaint() are needed for the swap to show.
            VirtualCamera3DSetup.this.setupPanel_.upperHalf_.validate();
            VirtualCamera3DSetup.this.setupPanel_.upperHalf_.repaint();
            
            // The floating window is fetched before the reads, for the docking check later.
            Floatable floatable = Floatable.getInstance();
            
            // Reads and image updates are grouped, so a failure is reported once.
            try
            {
                // Read all the inputs from the tool.
                readToolInputs();

                // Read all the outputs from the tool.
                readToolOutputs();

                // Keep the current view mode while showing the output image.
                int imageDisplayMode = currImageMode_;
                // Showing the output image can fire "imageViewMode" changes through the output
                // editor's listener. Saving and restoring currImageMode_ around the call keeps one
                // view mode shared by both image panels.
                showOutputImageValues();
                // The saved mode is put back after showOutputImageValues(), which may have changed
                // it.
                currImageMode_ = imageDisplayMode;

                // Dock the ROIEditor if floating.
                if (floatable.isVisible() && floatable.getPanel()
                    != ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                    outputImagePanel_.roiEditor_)
                {
                    ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                        outputImagePanel_.floatSelf();
                }

                ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                    outputImagePanel_.roiEditor_.setImageViewMode(currImageMode_);
                
                // If we are re-training every run, check for a train shape.
                if (trainPanel_.retrainEveryRun())
                {
                    // Notify the user if there is no ROI in the train shape list.
                    trainPanel_.checkForTrainShape();
                }
                
                // Refresh the 3D viewer when the output editor is in view mode 2.
                ROIEditor editor = ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                    outputImagePanel_.getROIEditor();
                // View mode 2 is drawn by the 3D viewer, which must be refreshed explicitly after
                // a change of image.
                if (editor != null && editor.getImageViewMode().getValue() == 2)
                {
                    // The output editor is made visible before its 3D view is refreshed.
                    editor.setVisible(true);
                    // The 3D viewer is given the editor's current image and told to refresh.
                    editor.refresh3DViewer(editor.getImage(), true);
                }
                
                // Notify listeners that the ROI editor has changed.
                SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            // `this` here is the Runnable, not the card, so the notification's
                            // source is the deferred task.
                            setupNotifier_.fireNotification(14,
                                this, ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                                outputImagePanel_.roiEditor_);
                        }
                    });
            }              
            catch (Exception e)
            {
                // Any failure while entering the settings card is shown to the user. The image
                // panel swap above has already taken place.
                VirtualCamera3DSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }

        }

       /**
        * exitCardPanel
        */
        public void exitCardPanel()
        {
            // Show the regular image panel, and hide the output image panels.
            VirtualCamera3DSetup.this.setupPanel_.outerImagePanel_.
                remove(((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                outputImagePanel_);
            
            VirtualCamera3DSetup.this.setupPanel_.outerImagePanel_.
                add(VirtualCamera3DSetup.this.setupPanel_.imagePanel_);
            
            // Refresh the regular image editor.
            ROIEditor editor = ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_)
                .imagePanel_.getROIEditor();
        
            // No editor, or no intensity image, means the regular panel is left as it is.
            if (editor != null)
            {
                WTImage editorImage = editor.getImage();
                // The 3D view is refreshed only when an image with intensity data is present.
                if (editorImage != null && editorImage.getIntensityImage() != null)
                {
                    // The regular editor is made visible again after the swap back.
                    editor.setVisible(true);
                    if (editor.getImageViewMode().getValue() == 2)
                    {
                        // The 3D viewer is given the image just checked and told to refresh.
                        editor.refresh3DViewer(editorImage, true);
                    } 
                }
            }

            // Notify anybody else who needs to know that the ROIEditor has changed.
            VirtualCamera3DSetup.this.setupNotifier_.fireNotification(14,
                this, VirtualCamera3DSetup.this.setupPanel_.imagePanel_.roiEditor_);

            // Revalidate and repaint the top-half of the tool.
            VirtualCamera3DSetup.this.setupPanel_.upperHalf_.validate();
            // The layout is redone after the swap back and the notification.
            VirtualCamera3DSetup.this.setupPanel_.upperHalf_.repaint();
            
            // As on entry, the regular image is reloaded without letting the reload overwrite the
            // view mode that the user last chose.
            int imageDisplayMode = currImageMode_;
            // The input image is reloaded into the regular panel.
            VirtualCamera3DSetup.this.setupPanel_.showImageValues();
            // The saved mode is put back after showImageValues(), which may have changed it.
            currImageMode_ = imageDisplayMode;

        }
        
        /**
         * imageChanged - refresh the output image when the image changes.
         */
        public void imageChanged(int toolExecutionState)
        {
            // Update the output image panel.
            showOutputImageValues();

            // Read all the outputs from the tool.
            readToolOutputs();
        }

        /**
         * setToolInstance - Passes the tool instance to the controls of this panel.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
           // Every patchable control in this card must be given the new tool instance, or it would
           // keep reading and writing the old tool.
           imageWidthValue_.setToolInstance(toolInstance);        
           imageHeightValue_.setToolInstance(toolInstance);        
           nearPlane_.setToolInstance(toolInstance);        
           farPlane_.setToolInstance(toolInstance);        
           // The fast Z checkbox is switched last.
           useFastZ_.setToolInstance(toolInstance);        
        }
        
        /**
         * Create the panels for this panel class.
         */
        private void createPanels()
        {
            // Create the panel that displays the image dimensions.
            JPanel paramsPanel = createParamsPanel();

            // Create the panel that displays the near and far planes.
            JPanel depthPanel = createDepthPanel();

            // Add the elements to the top panel.
            JPanel outerSection = new JPanel();
            // The two sections are stacked in a vertical flow.
            outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // The dimensions panel comes first, above the depth range.
            outerSection.add(paramsPanel);
            outerSection.add(depthPanel);
            add(outerSection);

            // Fill in the border so it is more compressed.
            setBorder(new EmptyBorder(-5, -3, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        }
        
        /** createParamsPanel - Create the image dimensions panel. */
        private JPanel createParamsPanel()
        {
            JPanel paramsPanel = new JPanel();
            paramsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            // Add a sub panel to lay out this panel properly.
            JPanel gridPanel = new JPanel(new GridBagLayout());
            // The grid panel holds the dimension controls, aligned left by the outer panel.
            paramsPanel.add(gridPanel);
            // This empty border is replaced by the titled border below.
            paramsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Fix the panel size.
            Font borderPlainFont = paramsPanel.getFont();
            // This is the same font and size rule as the other bordered panels, sized for two rows
            // of fields.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                // The panel is sized for two rows of fields.
                paramsPanel.setPreferredSize(new Dimension(441, 75));
            }
            else
            {
                // With the system font, the panel grows to 520 by 90.
                paramsPanel.setPreferredSize(new Dimension(520, 90));
            }

            CompoundBorder optionsBorder =
                BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Virtual_Camera_Setup_Dimensions_Label"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont,
                        Color.BLACK),
                    new EmptyBorder(-5, 0, 0, 0));

            // The compound border replaces the empty border set earlier.
            paramsPanel.setBorder(optionsBorder);
            
            // Dimension setting panel
          imageWidthLabel_ = new JLabel(Localizer.getString("Virtual_Camera_Setup_Image_Width_Label") + ":");
          // Width and height labels and fields sit in grid rows 1 and 2. Fast Z sits in column 2
          // of row 1.
          imageHeightLabel_ = new JLabel(Localizer.getString("Virtual_Camera_Setup_Image_Height_Label") + ":");

          // The width and height fields are bound to "Virtual Image Width" and "Virtual Image
          // Height".
          imageWidthValue_ =
              new PatchableIntegerTextField(toolInstance_, "Virtual Image Width");
          // The width field shows its tooltip on hover.
          imageWidthValue_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Image_Width_Tooltip"));
          imageWidthValue_.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                  try
                  {
                      // Write the current dimension values to the tool.
                      imageWidthValue_.writeToDevice();

                      // Run the tool to display new results.
                      toolInstance_.run();
                      // Update the output image.
                         showOutputImageValues();
                  }
                  catch (Exception ex)
                  {
                      // When the virtual image is too large, width and height are both set to 0.
                      // readToolInputs() then shows the values the tool now holds, and the error
                      // is still displayed.
                      VDIException vdiEx = (VDIException) ex;
                      // Only the oversize error resets the dimensions. Other errors are just
                      // shown.
                      if (vdiEx.getErrorType() == ErrorType.kVirtualImageOversize)
                      {
                          try
                          {
                              // Failures while resetting the values are ignored, so
                              // readToolInputs() and the error message still run.
                              imageWidthValue_.setValue(0.0);
                              imageHeightValue_.setValue(0.0);
                              }
                          catch (Exception e1)
                          {
                          }
                          // re-read the inputs so that the overriden values will
                          // be displayed instead of the old, defunct ones.
                          readToolInputs();
                      }

                      // Display the appropriate error message for this exception.
                      setupPanel_.displayErrorMessage(ex.getMessage());
                  }
              }
          });

         // Losing focus commits the value the same way pressing Enter does, so a value typed and
         // then left is not lost.
         imageWidthValue_.addFocusListener(new FocusListener()
          {
              public void focusLost(FocusEvent e)
              {
                  try
                  {
                      // Write the current dimension values to the tool.
                         imageWidthValue_.writeToDevice();

                      // Run the tool to display new results.
                      toolInstance_.run();
                      // Update the output image.
                         showOutputImageValues();
                  }
                  catch (Exception ex)
                  {
                      // A focus loss commits exactly as Enter does.
                      VDIException vdiEx = (VDIException) ex;
                      // The same oversize reset happens when focus is lost.
                      if (vdiEx.getErrorType() == ErrorType.kVirtualImageOversize)
                      {
                          try
                          {
                             imageWidthValue_.setValue(0.0);
                             imageHeightValue_.setValue(0.0);
                          }
                          catch (Exception e1)
                          {
                          }
                          // re-read the inputs so that the overriden values will
                          // be displayed instead of the old, defunct ones.
                          readToolInputs();
                      }

                      // Display the appropriate error message for this exception.
                      setupPanel_.displayErrorMessage(ex.getMessage());
                  }
              }

              // Gaining focus changes nothing.
              public void focusGained(FocusEvent e)
              {
              }
          });
          imageHeightValue_ =
              new PatchableIntegerTextField(toolInstance_, "Virtual Image Height");
          // The height field shows its tooltip on hover.
          imageHeightValue_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Image_Height_Tooltip"));
          imageHeightValue_.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                  try
                  {
                      // Write the current dimension values to the tool.
                      imageHeightValue_.writeToDevice();

                      // Run the tool to display new results.
                      toolInstance_.run();
                      // Update the output image.
                         showOutputImageValues();
                  }
                  catch (Exception ex)
                  {
                      VDIException vdiEx = (VDIException) ex;
                      // The same oversize reset applies to the height field.
                      if (vdiEx.getErrorType() == ErrorType.kVirtualImageOversize)
                      {
                          try
                          {
                              imageWidthValue_.setValue(0.0);
                              imageHeightValue_.setValue(0.0);
                              }
                          catch (Exception e1)
                          {
                          }
                          // re-read the inputs so that the overriden values will
                          // be displayed instead of the old, defunct ones.
                          readToolInputs();
                      }

                      // Display the appropriate error message for this exception.
                      setupPanel_.displayErrorMessage(ex.getMessage());
                  }
              }
          });

         imageHeightValue_.addFocusListener(new FocusListener()
          {
              public void focusLost(FocusEvent e)
              {
                  try
                  {
                      // Write the current dimension values to the tool.
                         imageHeightValue_.writeToDevice();

                      // Run the tool to display new results.
                      toolInstance_.run();
                      // Update the output image.
                         showOutputImageValues();
                  }
                  catch (Exception ex)
                  {
                      // A focus loss commits exactly as Enter does.
                      VDIException vdiEx = (VDIException) ex;
                      // The same oversize reset applies when the height field loses focus.
                      if (vdiEx.getErrorType() == ErrorType.kVirtualImageOversize)
                      {
                          try
                          {
                             imageWidthValue_.setValue(0.0);
                             imageHeightValue_.setValue(0.0);
                          }
                          catch (Exception e1)
                          {
                          }
                          // re-read the inputs so that the overriden values will
                          // be displayed instead of the old, defunct ones.
                          readToolInputs();
                      }

                      // Display the appropriate error message for this exception.
                      setupPanel_.displayErrorMessage(ex.getMessage());
                  }
              }

              // Gaining focus changes nothing; only losing it commits.
              public void focusGained(FocusEvent e)
              {
              }
          });

          // Fast Z mapping is bound to the tool property "Use Fast Z Mapping". Its listener writes
          // the value, runs the tool and updates which controls are enabled.
          useFastZ_ = new PatchableCheckBox(
              Localizer.getString("Use_Fast_Z_Mapping"),
              toolInstance_, "Use Fast Z Mapping");
          // The checkbox shows its tooltip on hover.
          useFastZ_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Use_Fast_Z_Tooltip"));
          useFastZ_.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              try
              {
                  // Write the "Use Fast Z Mapping" to the tool.
                    useFastZ_.writeToDevice();
                  // Run the tool
                  toolInstance_.run();

                  // Update the output image.
                  showOutputImageValues();
                  
                  // Disable the "Image Width / Height" labels and text fields if "Use Fast Z Mapping" has been checked.
                  imageWidthLabel_.setEnabled(!useFastZ_.isSelected());
                  imageHeightLabel_.setEnabled(!useFastZ_.isSelected());
                  imageWidthValue_.setEnabled(!useFastZ_.isSelected());
                  imageHeightValue_.setEnabled(!useFastZ_.isSelected());
                  
                  // Add gray color to text fields if "Use Fast Z Mapping" has been checked.                  
                  if (useFastZ_.isSelected() == true)
                  {
                      // When the fields are disabled, the gray text color marks their values as
                      // unused.
                      imageWidthValue_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
                      imageHeightValue_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
                  }
                  else
                  {
                      // When the fields are enabled again, black text is restored.
                      imageWidthValue_.setForeground(BaseSetupPanel.ENABLED_TEXT_COLOR);
                      imageHeightValue_.setForeground(BaseSetupPanel.ENABLED_TEXT_COLOR);
                  }
              }
              catch (Exception ex)
              {
                  // Display the appropriate error message for this exception.
                  setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          });

          // The width label takes row 1, column 0.
          gridPanel.add(imageWidthLabel_,
                    new GridBagConstraints(0,
                                           1,
                                           1,
                                           1,
                                           0.0,
                                           0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 0, 0, 0),
                                           0,
                                           0));

        // The height label takes row 2, column 0.
        gridPanel.add(imageHeightLabel_,
                    new GridBagConstraints(0,
                                           2,
                                           1,
                                           1,
                                           0.0,
                                           0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 0, 0, 0),
                                           0,
                                           0));

        // The width field takes column 1.
        gridPanel.add(imageWidthValue_,
                    new GridBagConstraints(1,
                                           1,
                                           1,
                                           1,
                                           0.0,
                                           0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 20, 0, 0),
                                           0,
                                           0));

        // The height field takes column 1.
        gridPanel.add(imageHeightValue_,
                    new GridBagConstraints(1,
                                           2,
                                           1,
                                           1,
                                           0.0,
                                           0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 20, 0, 0),
                                           0,
                                           0));

          // Fast Z takes column 2 of row 1, beside the width.
          gridPanel.add(useFastZ_,
                    new GridBagConstraints(2,
                                           1,
                                           1,
                                           1,
                                           0.0,
                                           0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 20, 0, 0),
                                           0,
                                           0));
          
            // Fonts for large Windows system font sizes.
            if (!ToolSetupSupport.useSystemFont())
            {
            	// All dimension controls share the plain font when the system font is not used.
            	imageWidthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
            	imageHeightLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
            	imageWidthValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            	imageHeightValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                useFastZ_.setFont(BaseSetupPanel.PLAIN_FONT);

                // The small fields suit the plain font. The system font uses wider, taller ones.
                imageWidthValue_.setPreferredSize(new Dimension(50, 20));
                imageHeightValue_.setPreferredSize(new Dimension(50, 20));
            }
            else
            {
                // With the system font, the fields are wider.
                imageWidthValue_.setPreferredSize(new Dimension(70, 22));
                imageHeightValue_.setPreferredSize(new Dimension(70, 22));
            }
            
            // The returned panel holds width, height and fast Z.
            return paramsPanel;
        }
        
        // Create the camera depth range panel with the near and far planes.
        private JPanel createDepthPanel()
        {
            JPanel depthPanel = new JPanel();
            depthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            // Add a sub panel to lay out this panel properly.
            JPanel gridPanel = new JPanel(new GridBagLayout());
            // The grid panel holds the plane fields and the note.
            depthPanel.add(gridPanel);
            // This empty border is replaced by the titled border below.
            depthPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Fix the panel size.
            Font borderPlainFont = depthPanel.getFont();
            // The depth panel gets a fixed size only with the plain font.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                // The depth panel is sized for two rows of fields.
                depthPanel.setPreferredSize(new Dimension(441, 80));
            }

            CompoundBorder optionsBorder =
                BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Virtual_Camera_Setup_Camera_Depth_Range"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont,
                        Color.BLACK),
                    new EmptyBorder(-5, 0, 0, 0));

            // The compound border replaces the empty border set earlier.
            depthPanel.setBorder(optionsBorder);
            
            // Create labels and value fields for the near and far planes.
            JLabel nearLabel = new JLabel(Localizer.getString("Virtual_Camera_Setup_Near") + ":");
            JLabel farLabel = new JLabel(Localizer.getString("Virtual_Camera_Setup_Far") + ":");

            // The near and far fields are bound to "Virtual Camera Near Plane" and "Virtual Camera
            // Far Plane".
            nearPlane_ =
                    new PatchableRealTextField(toolInstance_, "Virtual Camera Near Plane");
            // The near field shows its tooltip on hover.
            nearPlane_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Near_Tooltip"));
            // The near value is aligned right.
            nearPlane_.setHorizontalAlignment(JTextField.RIGHT);
            // The near and far planes are written and the tool re-run on each commit, by Enter or
            // by losing focus. Errors are only shown; no values are reset.
            nearPlane_.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                try
                {
                    // Write the current near plane value to the tool.
                      nearPlane_.writeToDevice();
                    // Run the tool to display new results.
                    toolInstance_.run();
                     // The output image is refreshed after the run, so the new planes show at
                     // once.
                     showOutputImageValues();
                }
                catch (Exception ex)
                {
                    // Display the appropriate error message for this exception.
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
              }
          });

          nearPlane_.addFocusListener(new FocusListener()
          {
            public void focusLost(FocusEvent e)
            {
                try
                {
                    // Write the current near plane value to the tool.
                      nearPlane_.writeToDevice();
                    // Run the tool to display new results.
                    toolInstance_.run();
                     // The output image is refreshed after the run.
                     showOutputImageValues();
                }
                catch (Exception ex)
                {
                    // Display the appropriate error message for this exception.
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            // Gaining focus changes nothing.
            public void focusGained(FocusEvent e)
            {
            }
          });

            farPlane_ =
                new PatchableRealTextField(toolInstance_, "Virtual Camera Far Plane");
            // The far field shows its tooltip on hover.
            farPlane_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Far_Tooltip"));
            // The far value is aligned right.
            farPlane_.setHorizontalAlignment(JTextField.RIGHT);
            farPlane_.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                try
                {
                    // Write the current far plane value to the tool.
                    farPlane_.writeToDevice();
                    // Run the tool to display new results.
                    toolInstance_.run();
                   // The output image is refreshed after the run with the new far plane.
                   showOutputImageValues();
                }
                catch (Exception ex)
                {
                    // Display the appropriate error message for this exception.
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
              }
          });

          farPlane_.addFocusListener(new FocusListener()
          {
            public void focusLost(FocusEvent e)
            {
                try
                {
                    // Write the current far plane value to the tool.
                      farPlane_.writeToDevice();
                    // Run the tool to display new results.
                    toolInstance_.run();
                     // The output image is refreshed after the run.
                     showOutputImageValues();
                }
                catch (Exception ex)
                {
                    // Display the appropriate error message for this exception.
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            // Gaining focus changes nothing.
            public void focusGained(FocusEvent e)
            {
            }
          });
          
            // Add the note text about the camera depth range.
            JTextArea textArea = new JTextArea(Localizer.getString("Virtual_Camera_Setup_Camera_Depth_Range_Note"));
            // The depth note wraps on word boundaries.
            textArea.setLineWrap(true);
            // Wrapping falls on whole words.
            textArea.setWrapStyleWord(true);
            // The depth note uses the setup background color.
            textArea.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            // The depth note is read-only text.
            textArea.setEditable(false);
          
            // The near plane is in row 0 and the far plane in row 1, with the note to their right
            // in column 2.
            gridPanel.add(nearLabel,
                          new GridBagConstraints(0,
                                                 0,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 0),
                                                 0,
                                                 0));
            
            // The near field takes row 0, column 1.
            gridPanel.add(nearPlane_,
                          new GridBagConstraints(1,
                                                 0,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 5, 5, 0),
                                                 0,
                                                 0));

            // The far label takes row 1, column 0.
            gridPanel.add(farLabel,
                          new GridBagConstraints(0,
                                                 1,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 0),
                                                 0,
                                                 0));
            
            // The far field takes row 1, column 1.
            gridPanel.add(farPlane_,
                          new GridBagConstraints(1,
                                                 1,
                                                 1,
                                                 1,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 5, 5, 0),
                                                 0,
                                                 0));

            // The note spans two rows, beside both the near and the far field.
            gridPanel.add(textArea,
                          new GridBagConstraints(2,
                                                 0,
                                                 1,
                                                 2,
                                                 0.0,
                                                 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 20, 5, 0),
                                                 0,
                                                 0));

            // Fonts for large Windows system font sizes.
            if (!ToolSetupSupport.useSystemFont())
            {
                // The plane labels, fields and note share the plain font when the system font is
                // not used.
                nearLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                farLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                textArea.setFont(BaseSetupPanel.PLAIN_FONT);
                nearPlane_.setFont(BaseSetupPanel.PLAIN_FONT);
                farPlane_.setFont(BaseSetupPanel.PLAIN_FONT);

                // This is the same small and large sizing rule for the plane fields.
                nearPlane_.setPreferredSize(new Dimension(60, 20));
                farPlane_.setPreferredSize(new Dimension(60, 20));
                // With the plain font, the note gets 44 pixels of height.
                textArea.setPreferredSize(new Dimension(260, 44));
            }
            else
            {
                // With the system font, the plane fields are wider.
                nearPlane_.setPreferredSize(new Dimension(80, 25));
                farPlane_.setPreferredSize(new Dimension(80, 25));
                // With the system font, the note needs more height to fit its wrapped lines.
                textArea.setPreferredSize(new Dimension(260, 94));
            }

            // The returned panel holds the near and far planes and the depth note.
            return depthPanel;
        }
        
        
        
       /**
        * readToolInputs - reads the initial inputs from the tool.
        */
        private void readToolInputs()
        {   
          try
          {
              // Get the current "use fast z" value.
              useFastZ_.refresh();
        	  
              // Get the current "Image Width" value.
              imageWidthValue_.refresh();
              // Get the current "Image Height" value.
              imageHeightValue_.refresh();

              // Get the current "near" and "far" values.
              nearPlane_.refresh();
              farPlane_.refresh();

              // Disable the "Image Width / Height" labels and text fields if "Use Fast Z Mapping" has been checked.
              imageWidthLabel_.setEnabled(!useFastZ_.isSelected());
              imageHeightLabel_.setEnabled(!useFastZ_.isSelected());
              imageWidthValue_.setEnabled(!useFastZ_.isSelected());
              imageHeightValue_.setEnabled(!useFastZ_.isSelected());
              
              // Add gray color to text fields if "Use Fast Z Mapping" has been checked.                  
              if (useFastZ_.isSelected() == true)
              {
                  // Gray marks the unused width and height while fast Z mapping is on.
                  imageWidthValue_.setDisabledTextColor(Color.gray);
                  imageHeightValue_.setDisabledTextColor(Color.gray);
              }
              else
              {
                  // Black is restored when fast Z mapping is off.
                  imageWidthValue_.setForeground(Color.black);
                  imageHeightValue_.setForeground(Color.black);
              }
          }
          catch (Exception ex)
          {
              // The first failure stops the remaining refreshes, and the enable state is not
              // updated.
              setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
        
        /**
         * readToolOutputs - reads the initial outputs from the tool.
         */
        private void readToolOutputs()
        {
        }

        /**
         * showOutputImageValues - Make sure the output image is displayed.
         */
         private void showOutputImageValues()
        {
            try
            {
                // Show the output image in the output image panel.
                String imagePortName = "Output Image";
                // If the output port cannot be read, the output panel is cleared rather than left
                // showing an old result.
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                // The port is read afresh each time, so the latest run is shown.
                Port1 imagePort = (Port1) imagePropRef.getProperty();
                // A failed cast or a missing port moves to the clearing branch.
                VTImage vtImage = (VTImage) imagePort.getValue();
                WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                
                // Update the image in the ROI editor.
                ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                    outputImagePanel_.updateImage(wtImage);
            }
            catch (Exception ex)
            {
                // If the port could not be read, clear the image in the output image panel.
                ((VirtualCameraSetupPanel) VirtualCamera3DSetup.this.setupPanel_).
                    outputImagePanel_.updateImage(null);

                // Display the appropriate error message for this exception.
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
    }
    
   /**
    * ToolSetupChunk_ used to hold the persistence of the setup properties.
    */
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        // Define default values for this setup chunk.
        protected int       infoOrdinal_ = 0;         //  default: first info panel tab

        /**
         * getChunkString gets a string representation of the
         * ToolSetupChunk_.
         */
        public String getChunkString()
        {
            // The chunk string is the base string with ":" and the info ordinal added. For
            // example, a base string "X" with ordinal 2 gives "X:2". create() reads this extra
            // token back.
            String chunkString = super.getChunkString();

            // The ordinal is stored as a plain decimal integer, so it reads back without loss.
            Integer infoOrdinal = Integer.valueOf(infoOrdinal_);
            
            // Colon is the field separator of the chunk string.
            String customChunkString = chunkString          + ":" + 
                                         infoOrdinal.toString();
            // The extended string is what is persisted.
            return customChunkString;
        }

        /**
         * ToolSetupChunk_ create from a string.
         */
        protected void create(String chunkString)
        {
            // The base class reads its own fields first, leaving strTok_ at the info ordinal.
            super.create(chunkString);
    
            // Parse the extra strings and assign them to member variables.
            if (strTok_ != null)
            {
                // The info ordinal is read only for version 1. If the token is missing, it stays
                // 0, so chunks without it load with the first info tab.
                if ((version_ == 1))
                {
                    // Deserialize the info page setup ordinal, which is a part of the
                    // chunk.
                    if (strTok_.hasMoreTokens())
                    {
                        // A token that is not an integer throws NumberFormatException, which is
                        // not caught here.
                        Integer setupOrdinal = Integer.valueOf(strTok_.nextToken().trim());
                        // A parsed value is kept even if it names no existing tab.
                        infoOrdinal_ = setupOrdinal.intValue();
                    }
                }
            }
        }

        /**
         * The value is 0 until create() or setInfoOrdinal() sets it.
         */
        int getInfoOrdinal()
        {
            // The info ordinal is saved with the chunk and given back to the info panel on entry.
            return infoOrdinal_;
        }
        
        /**
         * Called on exit with the info panel's current tab.
         */
        void setInfoOrdinal(int ordinal)
        {
            // The value is stored as given, with no range check; it is applied through
            // setInfoOrdinal() on the info panel.
            infoOrdinal_ = ordinal;
        }
    }
}

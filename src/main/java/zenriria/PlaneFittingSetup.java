package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.ShapeListROI;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPlane;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTPlane;
import vdi.VTShapeList;

import vdm.DataType;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

/**
 * This is the setup class for the Vidi 3D Plane Fitting training task
 * Tool.  It supports plane fitting to a point cloud and modifying display settings.
 */
public class PlaneFittingSetup extends BaseToolSetup
    {

        /**
         * readOnly panel for use while tool is running
         */
        private PlaneROIPanel roiPanel_;

        /**
         * readOnly panel for use while tool is running
         */
        private PlanePassFailPanel passFailPanel_;
        
        /**
         * Pattern used by formatter for error value display.
         */
        static final String ERROR_RESULT_PATTERN = "###0.00000";  
        
        /**
         * Pattern used by formatter for percentage display.
         */
        static final String PERCENT_RESULT_PATTERN = "##0.00";  

        /**
         * Holds the current depth image mode.
         */
        private int currImageMode_ = 0;
        
        /**
         * Constructor
         * @param tool
         * @param setupNotifier
         */
        protected PlaneFittingSetup(Tool1 tool, SetupNotifier setupNotifier)
            {
            super(tool, setupNotifier);
            setupPanel_ = new PlaneFittingSetupPanel(tool, setupNotifier);
            }

        /**
         * Accessor that returns the tool output connector information
         * for this tool.
         * @return the tool output with this tool's ports added
         */
        static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
            {
            // Each addPort replaces port, so the colour setters apply only to the port added just
            // before them. Passed and Output Plane keep their default colours.
            ToolSetupSupport.ToolOutputPort port = null;

            // Tool outputs
            port = toolOutput.addPort("Passed", DataType.kBoolean, false);
            // The trailing 2 passed to addPort is the same for every non-Boolean output port.
            port = toolOutput.addPort("Output Plane", DataType.kPlane, true, 2);
            port = toolOutput.addPort("Output 2D Outlier List",
                DataType.kPointList, true, 2);
            port.setPassColor(ToolSetupSupport.NON_STATUS_MODEL_COLOR); 
            port.setFailColor(ToolSetupSupport.NON_STATUS_MODEL_COLOR); 
            port = toolOutput.addPort("Output 2D Inlier List",
                DataType.kPointList, true, 2);
            port.setPassColor(ToolSetupSupport.NON_DEFECT_ROI_COLOR); 
            port.setFailColor(ToolSetupSupport.NON_DEFECT_ROI_COLOR); 

            // Marks that this tool has a success port in addition to the ports listed above.
            toolOutput.setHasSuccessPort(true);
            return toolOutput;
            }

        /**
         * Returns whether the tool's image input contains valid data
         * for this tool; invalid if input image is not 3D
         * 
         * @return true if valid, false if invalid
         */
        protected boolean isValidImageInPort()
            {
            boolean validImage = false;

            // When an empty image port is allowed, the check passes without reading the port.
            if (noImageIsValid_) 
                {
                validImage = true;
                }
            else 
                {
                // Any failure while reading the port shows the message in a dialog and reports the
                // image as invalid, so the caller falls back to the General card.
                try
                    {
                    String imagePortName = "Input Image";
                    // Get the port and value.
                    PropertyReference imagePropRef = 
                        toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    // Only an image that is 3D and carries point-cloud data is accepted. A null
                    // image or a 2D image returns false.
                    if (wtImage != null && wtImage.is3DImageWithPtCloudData())
                        {
                        validImage = true;
                        }
                    }
                catch (Exception ex)
                    {
                    JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),
                        Localizer.getString("Setup_Error_Title"),
                        JOptionPane.ERROR_MESSAGE);
                    }
                }

            return validImage;
            }
        
        /**
         * Implements the enterToolSetup method in the BaseToolSetup class
         */
        void enterToolSetup()
            {
            // A fresh chunk is filled from the tool each time setup is entered, so values from an
            // earlier session are not reused.
            toolSetupChunk_ = new ToolSetupChunk_();
            ((Tool1) toolInstance_).readToolSetupChunk(
                toolSetupChunk_);
            boolean imageOK = isValidImageInPort();
            ((PlaneFittingSetupPanel)setupPanel_).enableRadioButtons(imageOK);
            /*
             * Only restore the saved panel if input image is valid;
             * otherwise put up error message and go to General panel
             */
            if (imageOK)
				{
				((PlaneFittingSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_
						.getSetupOrdinal());
				}
			else 
				{
				setupPanel_.displayErrorMessage("3D input image required for this tool");
				((PlaneFittingSetupPanel)setupPanel_).setSetupOrdinal(0);
				}

            ((BaseInfoPanel) infoPanel_).setInfoOrdinal(
                ((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());

            // Base entry runs after the ordinals are placed, so the panels it enters start on the
            // chosen cards.
            super.enterToolSetup();
            }

        /**
         * Implement the exitToolSetup method in the BaseToolSetup class
         */
        void exitToolSetup()
            {
            // Base exit runs first, then the card ordinals are captured and written to the tool.
            // The next enterToolSetup then reopens the same cards.
            super.exitToolSetup();
            toolSetupChunk_.setSetupOrdinal(
                ((PlaneFittingSetupPanel) setupPanel_).getSetupOrdinal());
            ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(
                ((BaseInfoPanel) infoPanel_).getInfoOrdinal());
            ((Tool1) toolInstance_).writeToolSetupChunk(
                toolSetupChunk_);
            }

        /**
         * Handle any needed event generated by the external sources such as an event
         * thrown by another process or the user clicking any tool setup GUI component.
         * 
         * @param event the event to be handled
         */
        public void eventOccurred(SetupEvent event)
            {
            // Flag which indicates that one of the event handlers processed the event.
            boolean handled = false;

            // Get the setup panel for handling the event if necessary.
            PlaneFittingSetupPanel setupPanel = (PlaneFittingSetupPanel) setupPanel_;

            switch (event.getType())
                {
                // Type 1 and type 2 both re-run the tool when "Tool Origin" changes, so the region
                // ROI follows the new origin. They differ only in their handling of "Input Image".
                case 1:
                    String portName = (String) event.getData();
                    if (portName.equals("Input Image"))
                        {
                        handleInputImageFormat();
                        handled = true;
                        }
                    else if (portName.equals("Tool Origin"))
                        {
                        toolInstance_.run();
                        // Update the regional ROI.
                        setupPanel.imagePanel_.updateROIs();
                        handled = true;
                        }
                    break;
                case 2:
                    portName = (String) event.getData();
                    // For type 2 only a failing image check matters here. The radio buttons are
                    // disabled, but the panel is not re-entered and no message is shown.
                    if (portName.equals("Input Image"))
                        {
                        if (! isValidImageInPort())
                            {
                            setupPanel.enableRadioButtons(false);
                            }
                        handled = true;
                        }
                    else if (portName.equals("Tool Origin"))
                        {
                        toolInstance_.run();
                        // Update the regional ROI.
                        setupPanel.imagePanel_.updateROIs();
                        handled = true;
                        }
                    break;
                // Type 6 carries the new WTOrigin in its event data.
                case 6:
                    // Get the new WTOrigin instance.
                    WTOrigin wtOrigin = (WTOrigin)event.getData();
                    // Get the active Shape List ROI.
                    BaseImagePanel.PortROI portROI = 
                        setupPanel_.imagePanel_.getPortROI("Shape List");
                    // Check if we have an active ROI.
                    if (portROI != null)
                        {
                        // Check if the port is patched.  If so, then do not make 
                        // the ROI relative to the new origin coordinates.
                        int indexOfPort = 
                            toolInstance_.indexOfProperty(portROI.getPortName());
                        Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
                        // A patched "Shape List" port takes its value from another tool, so it is
                        // neither shifted nor written back here.
                        if (!port.isPatched())
                            {
                            // Make the ROI relative to the new origin.
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            if (roi != null)
                                {
                                // The ROI is re-expressed against the new origin and then written
                                // to the port, so the stored shape list matches the on-screen
                                // region.
                                roi.makeRelativeTo(wtOrigin);
                                writeShapeListROItoPort(roi);
                                }
                            }
                        }
                    handled = true;
                    break;
                }

            // Since we still have not handled the event, forward to default handler.
            if (! handled)
                {
                super.eventOccurred(event);
                }
            }
        
        /**
         * Writes the shape list of the ROI to the "Shape List" port.
         * @param roi The ROI whose geometry will be used to create a VTShapeList instance.
         * @return A boolean indicating the completion status of the operation.
         */
        boolean writeShapeListROItoPort(ShapeListROI roi)
            {
            // Set sucess flag to true.
            boolean success = true;

            // Returns false, without throwing, when the ROI is null, when the "Shape List"
            // property is missing, or when the write fails. Callers run the tool only on true.
            try 
                {
                // Check to make sure we actually have a valid ROI instance.
                if (roi != null)
                    {
                    // Get the property reference.
                    PropertyReference propRef = toolInstance_.getProperty("Shape List");
                    if (propRef != null)
                        {
                        // Get the port.
                        Port1 port = (Port1)propRef.getProperty();
                        // Get the WTShapeList instance.
                        WTShapeList wtShape = roi.getShapeList();
                        // Create a VTShapeList instance from the value in the ROI.
                        VTShapeList vtShape = new VTShapeList(wtShape);
                        // Now set the value of the property.
                        port.setValue(vtShape);
                        }
                    else
                        {
                        success = false;
                        }
                    }
                else
                    {
                    // Without an ROI there is nothing to write.
                    success = false;
                    }
                }
            catch(Exception e)
                {
                success = false;
                }

            return success;
            }
        
        /**
         * Handle a change the input image port's format.
         */
        private void handleInputImageFormat()
            {
            PlaneFittingSetupPanel setupPanel = (PlaneFittingSetupPanel)setupPanel_;
            boolean imageOK = isValidImageInPort(); 
            // A valid image re-enters the whole panel so that ROIs and values are rebuilt for the
            // new format. An invalid one only shows the message and disables the cards.
            if (imageOK)
                {
                setupPanel.enterPanel();
                setupPanel.enableRadioButtons(true);
                }
            else
                {
                setupPanel.displayErrorMessage(
                    "3D input image required for this tool");
                setupPanel.enableRadioButtons(false);
                }
            }

        /**
         * This class extends the BaseSetupPanel and implements the GUI for the Vidi 3D 
         * Plane Fitting training task Tool<br>
         *
         */
        public class PlaneFittingSetupPanel extends BaseSetupPanel
            {
            /**
             * Initialization indicator; prevents action listeners from firing while values
             * are posted to setup panel GUI controls
             */
            private boolean initializing_;

            /**
             * label of general radio button
             */
            private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

            /**
             * label of ROI radio button
             */
            String roiButtonLabel_ = "Tool_Setup_ROIRB_Label";

            /**
             * label of PassFail radio button
             */
            String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";

            /**
             * Rotating line flag.
             */
            boolean rotatingLine_;

            /**
             * ROIs to be drawn in the setup panel
             */
            private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

            /**
             * display panel for modifying display objects
             */
            PlaneDisplayPanel displayPanel_;

            /**
             * Setup the gui for the 3D Plane Fitting setup panel.
             * @param tool The tool whose setup is undergoing edit.
             * @param setupNotifier The object that notifies tool setup components of important state changes.
             */
            public PlaneFittingSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
                {
                // Construct the super class (derived from JPanel).
                super(tool, setupNotifier);

                // Update initialization flag.
                initializing_ = true;

                // Create the panel components.
                createPanels();

                // Update initialization flag.
                initializing_ = false;
                }

            /**
             * Enter the tool setup panel.
             */
            public void enterPanel()
                {
                // Raised for the whole entry so that the max-percentage and max-fitting-error
                // handlers, which check this flag, do not write values back to the tool while
                // controls are being refreshed.
                initializing_ = true;                
                
                super.enterPanel();

                // The mode is saved before showImageValues and restored after it, because
                // redisplaying the image can fire the "imageViewMode" listener and overwrite
                // currImageMode_ with the editor's default.
                int imageDisplayMode = currImageMode_;
                
                showImageValues();
                
                currImageMode_ = imageDisplayMode;
                
                // See if we need to display default image and ROI.
                if (newTool_)
                    {
                    try
                        {
                        String portName = "Shape List";
                        // See if default image and ROI were successfully displayed on the ROI editor.
                        if (setupPanel_.displayDefaultROI(portName,
                            PlaneFittingSetup.this))
                            {
                            newTool_ = false;
                            }
                        
                        // Set the active ROI.
                        setupPanel_.imagePanel_.updateROI(portName);
                        }
                    catch(Exception ex)
                        {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }

                // Enter the card panel.
                cardPanel_.enterPanel();
                
                // See if we have a valid image input.
                boolean imageOK = isValidImageInPort();
                // Without a valid 3D image the ROI and Pass/Fail cards are disabled and the
                // General card is forced to the front. The user therefore cannot remain on a card
                // that needs point-cloud data.
                if (! imageOK)
                    {
                    setupPanel_.imagePanel_.updateROIs();
                    enableRadioButtons(false);
                    cardPanel_.doClick(generalRadioButtonLabel_);
                    }
                else
                    {
                    enableRadioButtons(true);
                    }

                // Check if the ROI Editor window is in docked state.
                if (! imagePanel_.getROIEditor().isDisplayCanvasVisible())
                    {
                    // Deferred to the event queue so that it runs after the card selected above
                    // has finished entering. The 3D-shape hiding and view mode set here therefore
                    // take effect last.
                    SwingUtilities.invokeLater(new Runnable() 
                        {
                        public void run() 
                            {
                            // Hide the 3D shapes on the general and ROI cards.
                            if (cardPanel_.getSelectedOrdinal() == 0 || 
                                cardPanel_.getSelectedOrdinal() == 1) 
                                {
                                imagePanel_.roiEditor_.setForceHide3DShapes(true);
                                }
                            
                            imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
                            }
                        });
                    }
                
                // Cleared only at the end of a normal return. An exception that escapes the steps
                // above leaves the flag set, and the filter fields then stop writing to the tool.
                initializing_ = false;
                }

            /**
             * Exiting the tool setup panel.
             */
            public void exitPanel()
                {
                super.exitPanel();

                // Cleanup the ROIs.
                imagePanel_.roiEditor_.setActiveListROILocked(false);
                // The lock is cleared before the active list ROI is cleared, so no locked list ROI
                // is left behind when the panel closes.
                imagePanel_.roiEditor_.setActiveListROI(null);
                cardPanel_.exitPanel();

                // Notify the setup listeners.
                setupNotifier_.fireNotification(4, this);
                }

            /**
             * Shows the most recently acquired image, along with region-of-interest if
             * one is provided for capturing images. Also, display current values for tool
             * inputs and any user-configurable tool outputs
             */
            protected void showImageValues()
                {
                try
                    {
                    // An IllegalArgumentException from the display step is dropped silently, and
                    // the remaining editor updates are skipped. Other exceptions are shown to the
                    // user.
                    super.showImageValues();
                    setupPanel_.imagePanel_.roiEditor_.setCurrentToolName(toolInstance_.getName());
                    setupPanel_.imagePanel_.roiEditor_.refresh3DShapes();
                    }
                catch (IllegalArgumentException iae)
                    {
                    // Ignore any argument exceptions.
                    return;
                    }
                catch (Exception ex)
                    {
                    displayErrorMessage(ex.getMessage());
                    }
                }
            
            /**
             * Retrieves whether the tool origin port has been set to a value other than its default.
             */
            public boolean showToolOriginValue()
                {
                boolean showToolOrigin = false;

                try
                    {
                    String originPortName = "Tool Origin";
                    // Get the port and value.
                    PropertyReference originPropRef = 
                        toolInstance_.getProperty(originPortName);
                    if (originPropRef != null)
                        {
                        // Get the tool port instance from which to get the origin value.
                        Port1 originPort = (Port1)originPropRef.getProperty();
                        VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                        WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                        // Reports true when the origin is anything other than the zero translation
                        // and zero angle. With exact equality, a tiny nonzero offset such as x =
                        // 0.001 still counts as set.
                        if (wtOrigin.getPoint().getX() != 0.0 ||
                            wtOrigin.getPoint().getY() != 0.0 ||
                            wtOrigin.getAngle() != 0.0)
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

            /**
            * Perform any tasks needed when the image is changed outside of the tool setup panel
            * or the setup panel has been reset.
            *
            */
            public void imageChanged()
                {
                super.imageChanged();
                }

            /**
            * Perform any tasks needed when the image is changed outside of the tool setup panel
            * or the setup panel has been reset.
            *
            * @param toolExecutionState The execution state of the tool, if the tool outputs
            *                           need to be updated in response to the image change.
            *                           Should be one of the ToolSetupSupport constants.
            */
            public void imageChanged(int toolExecutionState)
                {
                super.imageChanged(toolExecutionState);

                // See if we have a valid image input.
                boolean imageOK = isValidImageInPort();
                // Same rule as enterPanel: an invalid image disables the dependent cards and
                // returns to the General card, and the card panel is not told about the change.
                if (! imageOK)
                    {
                    enableRadioButtons(false);
                    cardPanel_.doClick(generalRadioButtonLabel_);
                    }
                else
                    {
                    try
                        {
                        showImageValues();
                        // Set initialization indicator.
                        initializing_ = true;

                        enableRadioButtons(true);
                        imagePanel_.updateROIs();

                        // Remove the 3D shapes on the general and ROI cards.
                        if (cardPanel_.getSelectedOrdinal() == 0 || 
                            cardPanel_.getSelectedOrdinal() == 1) 
                            {
                            // On the General and ROI cards the 3D shapes are removed after an
                            // image change, matching the hiding done when those cards are entered.
                            imagePanel_.roiEditor_.remove3DShapes();
                            }
                        // Clear the initialization flag.
                        initializing_ = false;
                        }
                    catch(Exception e)
                        {
                        }

                    // Runs even if the refresh above failed, because that exception is swallowed.
                    cardPanel_.imageChanged(toolExecutionState);
                    }
                }

            /**
             * Set the tool instance after a group exec so actions are associated with the
             * new tool object
             *
             * @param tool instance of the containing tool object
             */
            protected void setToolInstance(Runnable1 tool)
                {
                super.setToolInstance(tool);
                // Cards hold their own tool references, so these must be swapped along with the
                // panel after a group execution.
                cardPanel_.setToolInstance(tool);
                }

            /**
             * Create the collection of ROIs which correspond to this tool.
             */
            private void createROIs()
                {
                // Create tool origin ROI.
                imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
                // The colour given to the editor and the one recorded for the display card must
                // match, so each ROI is registered in both places.
                setupROIs_.put("Tool Origin", Color.RED);
                // Create the ROI.
                imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
                setupROIs_.put("Shape List", Color.ORANGE);
                // Get the active Shape List ROI.
                BaseImagePanel.PortROI portROI = 
                    imagePanel_.getPortROI("Shape List");
                if (portROI != null)
                    {
                    // Associate the ROI with the tooltip.
                    portROI.setToolTipText(
                        Localizer.getString("Plane_Fit_Setup_Shape_List_ROI_Tooltip"));
                    }
                imagePanel_.addROIPortName("Output 2D Outlier List", true, Color.BLUE);
                setupROIs_.put("Output 2D Outlier List", Color.BLUE);
                imagePanel_.addROIPortName("Output 2D Inlier List", 
                    true, Color.MAGENTA);
                setupROIs_.put("Output 2D Inlier List", Color.MAGENTA);
                }

            /**
             * Create the collection of 3D shapes which correspond to this tool.
            */
            private void create3DShapes()
            {               
                // Get the image instance.
                if (imagePanel_.getROIEditor().getImage() != null)
                {
                    // Shapes are drawn in the failing colour unless the "Passed" port can be read
                    // and is true. A read error keeps the failing colour.
                    Color statusColor = ToolSetupSupport.FAILING_ROI_COLOR;
                    
                    // Get the property reference for the pass port.
                    String portNamePassed = "Passed";
                    PropertyReference propRef = toolInstance_.getProperty(portNamePassed);
                    if (propRef != null)
                    {
                        // Get the port instance for the pass port.
                        Port1 port = (Port1)propRef.getProperty();
                        try
                        {
                            VTBoolean vtPassed = (VTBoolean)port.getValue();
                            WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();
                            if (wtPassed.getVal())
                            {
                                statusColor = ToolSetupSupport.PASSING_ROI_COLOR;
                            } 
                        }
                        catch(Exception ex)
                        {                  
                        }
                    }
                                
                    // Get the property reference.
                    String portPlaneName = "Output Plane";
                    // These three property lookups are not null-checked. A missing port throws,
                    // and readToolOutputs catches and displays the error.
                    PropertyReference planePropRef = toolInstance_.getProperty(portPlaneName);
                    // Get the port.
                    Port1 planePort = (Port1)planePropRef.getProperty();
                        
                    // Get the property reference.
                    String portPointListOutlierName = "Output 3D Outlier List";
                    PropertyReference pointListOutlierPropRef = toolInstance_.getProperty(portPointListOutlierName);
                    // Get the port.
                    Port1 pointListOutlierPort = (Port1)pointListOutlierPropRef.getProperty();
                    
                    // Get the property reference.
                    String portPointListName = "Output 3D Inlier List";
                    PropertyReference pointListPropRef = toolInstance_.getProperty(portPointListName);
                    // Get the port.
                    Port1 pointListPort = (Port1)pointListPropRef.getProperty();
                                        
                    // The order is plane, 3D outliers, 3D inliers. Each port is handed to the
                    // shapes factory in this position.
                    Port1[] ports = new Port1[] {planePort, pointListOutlierPort, pointListPort};

                    HashMap<String,Shape3DVTK> shapes = ShapesFactory.GetFactory().GetShapes
                        (157, ports, statusColor, ToolSetupSupport.NON_STATUS_MODEL_COLOR );
                    
                    Iterator<Map.Entry<String, Shape3DVTK>> it = shapes.entrySet().iterator();
                    
                    // Shapes are registered per device address, tool name and shape key. Repeated
                    // calls therefore address the same slots rather than adding new ones.
                    String deviceIP = imagePanel_.getROIEditor().getImage().getIpAddr();
                    
                    while (it.hasNext()) 
                    {            
                        Map.Entry<String, Shape3DVTK> entry = it.next();                    
                                
                        Viewer3DInputHandler.AddShape(deviceIP, toolInstance_.getName(), entry.getKey(), entry.getValue());  
                    }                                  
                }
            }  
            
            /**
             * Set the currently-displayed setup panel card based on the passed ordinal value
             *
             * @param ordinal index of the panel to show
             */
            void setSetupOrdinal(int ordinal)
                {
                cardPanel_.setTopCard(ordinal);
                }

            /**
             * Get the index of the currently-displayed setup panel card.
             *
             * @return index of the currently-displayed panel card
             */
            int getSetupOrdinal()
                {
                return cardPanel_.getSelectedOrdinal();
                }

            /**
             * Create the sub-panels to be used as cards of the card group panel
             */
            private void createPanels()
                {
                infoPanel_ = new InfoPanel(toolInstance_,
                    setupNotifier_, "Plane_Fit_Setup_Info_Tab_1",
                    "images/PlaneFittingInfo.png",
                    null, null);

                imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
                    {
                    // Only edits to the "Shape List" ROI are pushed to the tool. Changes to the
                    // output ROIs are display-only.
                    protected void roiChanged(BaseImagePanel.PortROI portROI)
                        {
                        // Check if the ROI represents the "Shape List" tool input.
                        if (portROI.getPortName().equals("Shape List"))
                            {
                            try
                                {
                                // Get the ROI instance.
                                ShapeListROI roi = (ShapeListROI)portROI.getROI();
                                // The tool is re-run and the ROI card refreshed only after the
                                // port write succeeds. A failed write leaves the last outputs on
                                // screen.
                                if (writeShapeListROItoPort(roi))
                                    {
                                    // Disable any pop-up watermarks visible in the ROI editor.
                                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                                    // Run the tool so we get the new plane outputs.
                                    toolInstance_.run();
                                    // Update the fields on other panels.
                                    roiPanel_.readToolInputs();
                                    roiPanel_.readToolOutputs();
                                    }
                                }
                            catch(Exception e)
                                {
                                // The tool reports an out-of-range sampling step with this message
                                // text. It is replaced by the localized message that names the
                                // sampling step. getMessage() returning null would throw here.
                                if (e.getMessage().contains("Value Out Of Range"))
                                    {
                                    // Show the error message since this message is more informative.
                                    displayErrorMessage(Localizer.getString(
                                        "Plane_Fit_Sampling_Step_Out_Of_Range"));
                                    }
                                else
                                    {
                                    // Do not show the error message if the ROI is not on image.
                                    checkForROIOffImage(e, portROI.getPortName(),
                                        PlaneFittingSetup.this, false, 2);
                                    }
                                }
                            }
                        }
                    };
                // The ROIs must exist before the cards are created, because the cards look them up
                // by port name.
                createROIs();
                
                // The editor starts in depth-image mode. The listener below then keeps
                // currImageMode_ in step with later user changes, so that each card can restore
                // the mode.
                imagePanel_.roiEditor_.getToolbar().selectDepthImageMode();
                imagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", 
                    new PropertyChangeListener() 
                        {
                        @Override
                        public void propertyChange(PropertyChangeEvent event) 
                            {
                            // The event's new value is unboxed as an Integer. The property is
                            // therefore expected to carry an Integer.
                            currImageMode_ = (Integer)event.getNewValue();
                            }
                        });                

                // Add the general setup card panel.
                BaseGeneralPane generalPane = 
                    new PlaneGeneralPanel(toolInstance_, setupNotifier_, true,
                    imagePanel_);
                // The order in which cards are added fixes their ordinals: 0 General, 1 ROI, 2
                // Pass/Fail, 3 Display. Code elsewhere compares against 0 and 1, and
                // setSetupOrdinal restores by index.
                cardPanel_.addPanel(generalPane, generalRadioButtonLabel_,
                    "Tool_Setup_GeneralRB_Image_Tooltip");

                // Add panel card to modify regional settings.
                roiPanel_ = new PlaneROIPanel(this);
                cardPanel_.addPanel(roiPanel_, roiButtonLabel_,
                    "Plane_Fit_Setup_ROI_RB_Tooltip");

                // Add panel card to readOnly results from the tool run.
                passFailPanel_ = new PlanePassFailPanel(this);
                cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_,
                    "Plane_Fit_Setup_PassFail_RB_Tooltip");

                // Add panel card to modify the color of run-time display objects
                displayPanel_ = new PlaneDisplayPanel(toolInstance_, this);
                // The display card receives the same table that createROIs filled, so its colour
                // controls cover exactly the setup ROIs.
                displayPanel_.setSetupROIs(setupROIs_);
                cardPanel_.addPanel(displayPanel_,
                    "Task_Setup_DisplayRB_Non_Numbered_Label",
                    "Setup_DisplayRB_Tooltip");

                addPanelUpperHalf();
                addPanelLowerHalf();
                }    
            
            /**
             * Enables/disables the ROI and pass/fail radio buttons.
             * @param enableState Whether the buttons are enabled.
             */
            protected void enableRadioButtons(boolean enableState)
                {
                // Only the ROI and Pass/Fail cards depend on a valid image. The General and
                // Display cards stay enabled.
                cardPanel_.enablePanel(roiButtonLabel_, enableState);
                cardPanel_.enablePanel(passFailButtonLabel_, enableState);
                }
            }

        /**
         * This class extends the BaseGeneralPane and implements the readOnly GUI for
         * the Vidi 3D Plane Fitting training task Tool<br>
         *
         */
        public class PlaneGeneralPanel extends BaseGeneralPane implements iToolSetupCard
            {
            /**
             * Setup the gui for the 3D Plane fitting tool general panel.
             * @param toolInstance The tool whose setup is undergoing edit.
             * @param setupNotifier The model that notifies tool setup components of important state changes.
             * @param imagePanel The panel that contains the ROI editor and associated GUI.
             * @param inputImageExists Whether an inout image exists.
             */
            PlaneGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, 
                boolean inputImageExists, BaseImagePanel imagePanel)
                {
                super(toolInstance, setupNotifier, inputImageExists, imagePanel);
                }
            
            /**
             * Enter the tool setup panel.
             */
            public void enterPanel()
                {
                super.enterPanel();
                }

            /**
             * Enter the tool view tab.
             */
            public void enterCardPanel()
                {
                // Get the active ROI.
                BaseImagePanel.PortROI portROI = null;
                // Disable all the setup ROIs made inactive by controls on other panels.
                for(int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
                    {
                    portROI = imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                    }
                // See if the ROI Editor window is undocked.
                Floatable floatable = Floatable.getInstance();
                // When the editor is floating but the floating window holds a different panel,
                // this tool's editor is floated into it.
                if (floatable.isVisible() && floatable.getPanel() != PlaneFittingSetup.this.setupPanel_.imagePanel_.roiEditor_)
                    {
                    PlaneFittingSetup.this.setupPanel_.imagePanel_.floatSelf();
                    }

                // Turn off 3D shapes.
                imagePanel_.roiEditor_.setForceHide3DShapes(true);
                // Restore the current image view mode.
                imagePanel_.roiEditor_.setImageViewMode(currImageMode_);

                // The list-ROI lock is released so that the ROI card, which sets it, does not
                // leave region editing locked here.
                imagePanel_.roiEditor_.setActiveListROILocked(false);
                // Show the "Tool Origin" ROI.
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                    {
                    portROI.setVisible(true);
                    }
                }
      
            /**
             * Exit the tool Setup tab.
             */
            public void exitCardPanel()
                {
                super.exitCardPanel();
                }
            }

        /**
         * This class extends the BaseDisplayPane and implements the GUI to
         * modify the color of run-time display objects for the Vidi 3D plane fitting 
         * training task Tool<br>
         *
         */
        public class PlaneDisplayPanel extends BaseDisplayPane implements iToolSetupCard
            {   
            /**
             * Display setup panel initialization flag.
             */
            private boolean displaySetupInitialized_ = false;
            
            /**
             * Setup the gui for the plane fitting display setup panel.
             * @param toolInstance The tool whose setup is undergoing edit.
             * @param setupPanel The associated setup panel.
             */
            public PlaneDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
                {
                super(setupPanel);
                // Assign the tool instance reference.
                toolInstance_ = toolInstance;
                // Create the tool output descriptions needed by the display panel base class.
                super.setToolOutput(PlaneFittingSetup.getToolOutput(ToolSetupSupport.createToolOutput(157)));
                // Create an empty table of setup ROIs.
                setSetupROIs(new Hashtable<String, Color>());
                // Negative insets pull the card slightly outward on the top and left edges.
                setBorder(new EmptyBorder(-5, -2, 0, 7));
                }
            
            /**
             * Enter the tool setup panel.
             */
            public void enterPanel()
                {
                // Reset on every entry, so the table is rebuilt and the image-change handler below
                // is enabled from the first entry onward.
                displaySetupInitialized_ = false;
                
                // Update the display table if it has not been initialized yet.
                if (! displaySetupInitialized_)
                    {
                    // Update table so the controls reflect the current set of transient
                    // ROI colors for the active setup panel.
                    updateTable(toolInstance_);
                    displaySetupInitialized_ = true;
                    }
                }
            
            /**
             * Exit the tool setup panel.
             */
            public void exitPanel()
                {
                }

            /**
             * Enter the tool view tab.
             */
            public void enterCardPanel()
                {
                // Disable all the setup ROIs made inactive by controls on other panels.
                for(int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                    {
                    BaseImagePanel.PortROI portROI = 
                        setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                    }
                // Since we could have switched images between execs, update all values.
                 updatePortValues();
                // Update the output ROIs.
                updateROIs(setupPanel_.toolExecutionState_);
                // Turn on 3D shapes.
                setupPanel_.imagePanel_.roiEditor_.setForceHide3DShapes(false);
                // Restore the current image view mode.
                setupPanel_.imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
                }
      
            /**
             * Exit the tool Setup tab.
             */
            public void exitCardPanel()
                {
                }

            /**
             * Perform any tasks needed when the image is changed outside of the tool setup panel
             * or the setup panel has been reset.
             */
            public void imageChanged()
                {
                // Nothing to do.
                }
            
            /**
             * Perform any tasks needed when the image is changed outside of the tool setup panel.
             *
             * @param toolExecutionState The execution state of the tool, if the tool outputs
             *                           need to be updated in response to the image change.
             *                           Should be one of the ToolSetupSupport constants.
             */
            public void imageChanged(int toolExecutionState)
                {
                // Since we could have switched images between execs, update all values.
                if (displaySetupInitialized_)
                    {
                    updatePortValues();
                    // Update the output ROIs.
                    updateROIs(toolExecutionState);
                    }
                }

            /**
             * Set the tool instance, so actions are assciated with the
             * new tool object
             *
             * @param toolInstance instance of Runnable1 object associated with tool instance
             */
            public void setToolInstance(Runnable1 toolInstance)
                {
                // Assign the tool instance reference.
                toolInstance_ = toolInstance;
                }
            }  

        /**
         * This class extends the JPanel and implements the panel GUI for
         * the Vidi 3D plane fitting training task Tool<br>
         *
         */
        public class PlaneROIPanel extends JPanel implements iToolSetupCard
            {
            
            /**
             * Indicates whether to use 0-1 weighting in the last iteration
             */
            private PatchableCheckBox useWeightsCB_;
            
            /**
             * Point cloud sampling step.
             */
            private PatchableIntegerTextField sampleStepValue_;
                
            /**
             * Indicates whether to always auto-select the outlier
             * threshold on every execution.
             */
            private PatchableCheckBox autoSelectThresholdCB_;
            
            /**
             * Label that displays the outlier threshold for fitting to a plane.
             */
            private JLabel outlierThresholdLabel_;
                        
            /**
             *  Text that displays the outlier threshold for fitting to a plane.
             */
            private PatchableRealTextField outlierThresholdText_;
            
            /**
             * This button allows to train a threshold for outliers in a plane fitting.
             */
            private JButton trainButton_;
                
            /**
             * Outlier threshold minimum value.
             */
            private double outlierMinValue_;
            
            /**
             * Outlier threshold maximum value.
             */
            private double outlierMaxValue_;

            /**
             * Outlier threshold current value.
             */
            private double outlierCurrValue_;
                
            /**
             * Sample step minimum value.
             */
            private int sampleStepMinValue_;
            
            /**
             * Sample step maximum value.
             */
            private int sampleStepMaxValue_;
            
            /**
             * Sample step current value.
             */
            private int sampleStepCurrValue_;
            
            /**
             * Setup the GUI for the plane fitting Setup panel.
             */
            public PlaneROIPanel(PlaneFittingSetupPanel setupPanel)
                {
                // Construct the super class.
                super();
                // Store off a reference to the main setup panel.
                setupPanel_ = setupPanel;
                // Create the add panels to this panel.
                createPanels();
                }

            /**
             * Enter the regional tool setup panel.
             */
            public void enterPanel()
                {
                // Read the values from the tool parameters property.
                readToolInputs();
                // Display the port outputs.
                readToolOutputs();
                }

            /**
             * Exit the regional tool setup panel.
             */
            public void exitPanel()
                {
                }

            /**
             * Update the view when this tab is selected.
             */
            public void enterCardPanel()
                {
                try
                    {
                    // Update the visibility of other ROIs made inactive when this panel was displayed.
                    updateROIs(false);
                    updateROIs(true);
                        
                    // The tool is re-run on entry so the ROI outputs match the current inputs and
                    // image.
                    toolInstance_.run();
                    
                    // Read the values from the tool inputs.
                    readToolInputs();
                    // Display the port outputs.
                    readToolOutputs();
                    
                    // Check if the ROI Editor window is docked.
                    Floatable floatable = Floatable.getInstance();
                    if (floatable.isVisible() && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                        {
                        setupPanel_.imagePanel_.floatSelf();
                        }

                    // Turn off 3D shapes.
                    setupPanel_.imagePanel_.roiEditor_.setForceHide3DShapes(true);
                    // Restore the current image view mode.
                    setupPanel_.imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
                    }
                catch(Exception ex)
                    {
                    // An out-of-range sampling step is reported with the localized message. For
                    // other errors the panel is refreshed later, unless the ROI lies off the
                    // image.
                    if (ex.getMessage().contains("Value Out Of Range"))
                        {
                        // Show the error message since this message is more informative.
                        setupPanel_.displayErrorMessage(Localizer.getString(
                            "Plane_Fit_Sampling_Step_Out_Of_Range"));
                        }
                    else
                        {
                        setupPanel_.checkForROIOffImage(ex, "Shape List", PlaneFittingSetup.this);
                        // Refresh the panel unless the ROI is off the image.
                        if (! ex.getMessage().contains("Roi Off Image"))
                            {
                            SwingUtilities.invokeLater(new Runnable() 
                                {
                                public void run() 
                                    {
                                    setupPanel_.revalidate();
                                    setupPanel_.repaint();
                                    }
                                });
                            }
                        }
                    }
                }

            /**
             * Exit the tool Setup tab.
             */
            public void exitCardPanel()
                {
                // Assumes the "Shape List" ROI exists. Every sub-ROI of level 1 is deselected so
                // that no selection handles remain on other cards.
                BaseROI[] listROI = ((ShapeListROI)setupPanel_.imagePanel_.getPortROI("Shape List").getROI()).getROIs(1);
                            
                for (int i = 0; i < listROI.length; i++)
                    {   
                    listROI[i].setSelected(false);
                    }        
                       
                updateROIs(false);
                // Unlocks and clears the active list ROI set in updateROIs(true), so the other
                // cards cannot edit the region.
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                }
            
            /**
             * Post updated values to the setup panel.
             */
            public void imageChanged(int toolExecutionState)
                {
                // Read the values from the properties.
                readToolInputs();
                // Display the port outputs.
                readToolOutputs();
                }

            /**
             * Set the tool instance after a group exec so actions are associated with the
             * new tool object
             *
             * @param toolInstance instance of the containing tool object
             */
            public void setToolInstance(Runnable1 toolInstance)
                {
                // Each patchable control keeps its own tool reference and must be repointed after
                // a group execution.
                useWeightsCB_.setToolInstance(toolInstance);
                sampleStepValue_.setToolInstance(toolInstance);
                autoSelectThresholdCB_.setToolInstance(toolInstance);
                outlierThresholdText_.setToolInstance(toolInstance);
                }
            
            /**
             * Create the panels that make up this card.
             */
            private void createPanels()
                {
                // Create the threshold panel.
                JPanel thresholdPanel = createThresholdPanel();
                // Create the options panel.
                JPanel optionsPanel = createOptionsPanel();
                
                JPanel outerSection = new JPanel();
                outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
                outerSection.add(thresholdPanel);
                outerSection.add(optionsPanel);
                add(outerSection);
                setBorder(new EmptyBorder(-5, -3, -5, 0));
                ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
                }
            
            /**
             * Create the options panel for this card.
             */
            private JPanel createOptionsPanel()
                {
                // Define the options panel.
                JPanel optionsPanel = new JPanel();
                optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                optionsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
                // Set the size of the physical panel.
                if (! ToolSetupSupport.useSystemFont())
                    {
                    optionsPanel.setPreferredSize(new Dimension(340, 75));
                    }
                
                // Define the use-weights check box parameters.
                useWeightsCB_ = new PatchableCheckBox(
                    Localizer.getString("Plane_Fit_Setup_Use_Weights_On_Last_Iteration"),
                    toolInstance_, 
                    "Use 0-1 Weights on Last Iteration");   
                useWeightsCB_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Use_Weights_On_Last_Iteration_ToolTip"));
                useWeightsCB_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        // Do not process the action events while refreshing.
                        if (! useWeightsCB_.inRefresh())
                            {
                            try
                                {
                                // Write the new value to the tool.
                                useWeightsCB_.writeToDevice();    
                                // Run the tool so we get the updated plane outputs.
                                toolInstance_.run();
                                // Update the plane outputs.
                                readToolOutputs();
                                // Show the updated values.
                                setupPanel_.showImageValues();
                                }
                            catch(Exception ex)
                                {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                                }
                            }
                        }
                    });

                // Define the sampling step label.
                JLabel sampleStepLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Point_Cloud_Sampling_Step") + ":");
                // Define the sampling step field.
                sampleStepValue_ = new PatchableIntegerTextField(toolInstance_, 
                    "Point Cloud Sampling Step");
                sampleStepValue_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Point_Cloud_Sampling_Step_ToolTip"));
                sampleStepValue_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        try
                            {
                            handleSampleStepValue();
                            }
                        catch(Exception ex)
                            {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    });
                // Losing focus commits the typed value the same way pressing Enter does, so the
                // value is not lost when the user tabs away.
                sampleStepValue_.addFocusListener(new FocusListener()
                    {
                    public void focusLost(FocusEvent e)
                        {
                        handleSampleStepValue();
                        }
                    public void focusGained(FocusEvent e)
                        {
                        }
                    });
                
                // Set fonts only if the labels must deviate from the default system font.
                if (! ToolSetupSupport.useSystemFont())
                    {
                    useWeightsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                    sampleStepLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    sampleStepValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                    sampleStepValue_.setPreferredSize(new Dimension(60, 20));
                    }
                else
                    {
                    sampleStepValue_.setPreferredSize(new Dimension(80, 22));
                    }

                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.add(sampleStepLabel, 
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(10, 5, 0, 0), 0, 0));
                gridPanel.add(sampleStepValue_, 
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(10, 30, 0, 0), 0, 0));
                gridPanel.add(useWeightsCB_,
                    new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 10, 0, 0), 0, 0));
                optionsPanel.add(gridPanel);

                return optionsPanel;
                }
            
            /**
             * Handle a value changed in the point cloud sampling step text field.
             */
            private void handleSampleStepValue()
                {
                // The text is parsed with the current value as the fallback. A null result means
                // parsing failed, and nothing is written.
                Number val = ConsoleUtils.getInstance().formatTextToInteger(
                    Localizer.getString("Plane_Fit_Setup_Point_Cloud_Sampling_Step"), 
                    sampleStepValue_, new Integer(sampleStepCurrValue_));
                if (val != null)
                    {
                    // Save the current value.
                    int sampleStepPrevValue = sampleStepCurrValue_;

                    // Out-of-range input is rejected before any write, using the bounds that
                    // readToolInputs cached from the port.
                    if (ConsoleUtils.getInstance().isIntegerTextInRange(
                        Localizer.getString("Plane_Fit_Setup_Point_Cloud_Sampling_Step"), 
                        val, sampleStepValue_, sampleStepCurrValue_,
                        sampleStepMinValue_, sampleStepMaxValue_))
                        {
                        // Update to the new value for the sampling step.
                        sampleStepCurrValue_ = val.intValue();
                        // Display the updated value.
                        sampleStepValue_.setText(Integer.toString(sampleStepCurrValue_));

                        try
                            {
                            // Write the new value to the tool.
                            sampleStepValue_.writeToDevice();
                            // Run the tool so we get the updated plane outputs.
                            toolInstance_.run();

                            // Update the plane outputs.
                            readToolOutputs();
                            // Show the updated values.
                            setupPanel_.showImageValues();
                            }
                        catch (Exception ex)
                            {
                            // When the tool rejects the value, the previous step is restored both
                            // in the field and on the tool, keeping the display and the tool in
                            // agreement.
                            if (ex.getMessage().equalsIgnoreCase("Value Out Of Range"))
                                {
                                // Restore to previous value.
                                sampleStepCurrValue_ = sampleStepPrevValue;
                                // Display the updated value.
                                sampleStepValue_.setText(Integer.toString(sampleStepPrevValue));
                                
                                // A failure while writing back the previous value is ignored, so
                                // the range message below is still shown.
                                try
                                    {
                                    // Write the restored value to the tool.
                                    sampleStepValue_.writeToDevice();
                                    }
                                catch(Exception e)
                                    {
                                    }
                                // Show the error message since this message is more informative.
                                setupPanel_.displayErrorMessage(Localizer.getString(
                                    "Plane_Fit_Sampling_Step_Out_Of_Range"));
                                }
                            else
                                {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                                }
                            }  
                        }
                    }
                }
            
            /**
             * Create the threshold panel that makes up this card.
             */
            private JPanel createThresholdPanel()
                {
                // Define the threshold panel.
                JPanel thresholdPanel = new JPanel();
                thresholdPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                thresholdPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

                // Determine the fonts to use.
                Font borderFont = thresholdPanel.getFont();
                if (! ToolSetupSupport.useSystemFont())
                    {
                    borderFont = BaseSetupPanel.BOLD_FONT;
                    thresholdPanel.setPreferredSize(new Dimension(340, 100));
                    }

                // Create a group border for this group of panel parameters.
                CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Plane_Fit_Setup_Distance_Threshold"),
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, Color.BLACK), new EmptyBorder(-5, -3, 0, -3));
                thresholdPanel.setBorder(optionsBorder);
                
                // Define the auto-selection check box parameters.
                autoSelectThresholdCB_ = new PatchableCheckBox(
                    Localizer.getString("Plane_Fit_Setup_Always_Auto_Threshold"),
                    toolInstance_, 
                    "Auto-Select Outlier Threshold");                    
                autoSelectThresholdCB_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Always_Auto_Threshold_Tooltip"));
                autoSelectThresholdCB_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        try
                            {
                            // Write the new value to the tool.
                            autoSelectThresholdCB_.writeToDevice();
                            // Update the enabled state of the threshold controls.
                            outlierThresholdLabel_.setEnabled(! autoSelectThresholdCB_.isSelected());
                            outlierThresholdText_.setEnabled(! autoSelectThresholdCB_.isSelected());
                            trainButton_.setEnabled(! autoSelectThresholdCB_.isSelected());

                            // Run the tool so we get the updated plane outputs.
                            toolInstance_.run();

                            // Update the plane outputs.
                            readToolInputs();
                            readToolOutputs();
                            // Show the updated values.
                            setupPanel_.showImageValues();
                            }
                        catch(Exception ex)
                            {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    });
                
                // Define the outlier threshold label.
                outlierThresholdLabel_ = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Outlier_Threshold") + ":");

                // Define the outlier threshold field.
                outlierThresholdText_ = new PatchableRealTextField(toolInstance_, "Outlier Threshold");
                outlierThresholdText_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Outlier_Threshold_Tooltip"));
                outlierThresholdText_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        try
                            {
                            handleOutlierThresholdValue();
                            }
                        catch(Exception ex)
                            {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    });
                outlierThresholdText_.addFocusListener(new FocusListener()
                    {
                    public void focusLost(FocusEvent e)
                        {
                        handleOutlierThresholdValue();
                        }
                    public void focusGained(FocusEvent e)
                        {
                        }
                    });

                trainButton_ = new JButton(Localizer.getString("Tool_Setup_TrainRB_Label"));
                trainButton_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Train_Tooltip"));
                trainButton_.addActionListener(new ActionListener() 
                    {                    
                    public void actionPerformed(ActionEvent e) 
                        {
                        // Training can change the inputs as well as the outputs, so both are
                        // re-read before the display is refreshed.
                        try
                            {
                            ((TrainableTool1)toolInstance_).train();
                            // Read the tool inputs.
                            readToolInputs();
                            // Read the tool outputs.
                            readToolOutputs();
                            // Update the setup panel.
                            setupPanel_.showImageValues();
                            }
                        catch (Exception ex)
                            {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                            }  
                        }
                    });

                // Set fonts only if the labels must deviate from the default system font.
                if (! ToolSetupSupport.useSystemFont())
                    {
                    autoSelectThresholdCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                    outlierThresholdLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                    outlierThresholdText_.setFont(BaseSetupPanel.PLAIN_FONT);
                    outlierThresholdText_.setPreferredSize(new Dimension(60, 22));
                    trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                    }
                else
                    {
                    outlierThresholdText_.setPreferredSize(new Dimension(80, 22));
                    }
                
                // Lay out the threshold controls.
                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.add(autoSelectThresholdCB_, 
                    new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(10, 5, 0, 0), 0, 0));
                
                gridPanel.add(outlierThresholdLabel_, 
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(10, 5, 0, 0), 0, 0));
                gridPanel.add(outlierThresholdText_, 
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(10, 5, 0, 0), 0, 0));
                gridPanel.add(trainButton_,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 15, 0, 0), 0, 0));
                thresholdPanel.add(gridPanel);

                return thresholdPanel;
                }

            /**
             * Read the tool inputs specific to this panel.
             */
            private void readToolInputs()
                {
                try
                    {
                    // Read the value from the property.
                    useWeightsCB_.refresh();
                    
                    // Read the sampling step from the property.
                    sampleStepValue_.refresh();
                    // The bounds and current value are cached from the field after refresh.
                    // handleSampleStepValue validates against these, so they must be read again
                    // whenever the port may have changed.
                    sampleStepMinValue_ = (int)sampleStepValue_.minValue_;
                    sampleStepMaxValue_ = (int)sampleStepValue_.maxValue_;
                    // Get the sampling step for the tool.
                    sampleStepCurrValue_ = (int)sampleStepValue_.dValue_;
                    
                    // Get the auto-select flag.
                    autoSelectThresholdCB_.refresh();
                    outlierThresholdText_.refresh();
                    // Keeps the manual-threshold controls in step with the refreshed auto-select
                    // state.
                    outlierThresholdLabel_.setEnabled(! autoSelectThresholdCB_.isSelected());
                    outlierThresholdText_.setEnabled(! autoSelectThresholdCB_.isSelected());
                    trainButton_.setEnabled(! autoSelectThresholdCB_.isSelected());
                    
                    // Get the outlier threshold for the tool.
                    outlierMinValue_ = outlierThresholdText_.minValue_;
                    outlierMaxValue_ = outlierThresholdText_.maxValue_;
                    outlierCurrValue_ = outlierThresholdText_.dValue_;
                    }
                catch(Exception ex)
                    {
                    // Only an exact "Value Out Of Range" message, in any letter case, is mapped to
                    // the sampling-step message.
                    if (ex.getMessage().equalsIgnoreCase("Value Out Of Range"))
                        {
                        setupPanel_.displayErrorMessage(
                            Localizer.getString("Plane_Fit_Sampling_Step_Out_Of_Range"));
                        }
                    else
                        {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }

            /**
             * Read the tool outputs specific to this panel.
             */
            private void readToolOutputs()
                {
                try
                    {
                    // Update the ROIs.
                    setupPanel_.imagePanel_.updateROIs();                        
                    }
                catch(Exception ex)
                    {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }

            /**
             * Handle a value changed in the outlier threshold text field.
             */
            private void handleOutlierThresholdValue()
                {
                // Get the consoleUtils singleton.
                ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                 
                Number val = consoleUtils.formatTextToDecimal(
                    Localizer.getString("Plane_Fit_Setup_Outlier_Threshold"),
                    outlierThresholdText_, new Double(outlierCurrValue_),
                    ERROR_RESULT_PATTERN);
                 
                // The value is written only when it parses and lies within the cached bounds. The
                // field is then reformatted to ERROR_RESULT_PATTERN, for example 0.1 becomes
                // "0.10000".
                if (val != null && ConsoleUtils.getInstance().isDecimalTextInRange(
                    Localizer.getString("Plane_Fit_Setup_Outlier_Threshold"), val, 
                    outlierThresholdText_, outlierCurrValue_,
                    outlierMinValue_, outlierMaxValue_, ERROR_RESULT_PATTERN))
                    {
                    // Update to the new value for the outlier threshold.
                    outlierCurrValue_ = val.doubleValue();
                    // Display the updated value.
                    outlierThresholdText_.setText(
                        consoleUtils.formatDecimalToText(outlierCurrValue_, ERROR_RESULT_PATTERN));

                    try
                        {
                        // Write the new value to the tool.
                        outlierThresholdText_.writeToDevice();
                        // Run the tool so we get the updated plane outputs.
                        toolInstance_.run();
                        // Update the plane outputs.
                        readToolOutputs();
                        // Show the updated values.
                        setupPanel_.showImageValues();
                        }
                    catch (Exception ex)
                        {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            
            /**
             * Updates the visibility of all the ROIs associated with this panel.
             *
             * @param bShow Are the ROIs to be set to visible or invisible.
             */
            public void updateROIs(boolean bShow)
                {
                // Prepare for iterating across the ROIs.
                BaseImagePanel.PortROI portROI = null;
                // Disable all the setup ROIs made inactive by controls on other panels.
                if (bShow == false)
                    {
                    // Hides every active ROI and deselects those that have one. The ROI card hides
                    // its ROIs even when no ROI object is attached.
                    for(int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                        {
                        portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                        if (portROI.getROI() != null)
                            {
                            portROI.getROI().setSelected(false);
                            }
                        portROI.setVisible(false);
                        }
                    }
                else
                    {
                    // Determine whether to show the "Tool Origin" ROI.
                    portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null)
                        {
                        // "Tool Origin" is shown only when the origin differs from zero
                        // translation and zero angle.
                        portROI.setVisible(((PlaneFittingSetupPanel) setupPanel_).showToolOriginValue());
                        }

                    try
                        {
                        // Get the active Shape List ROI.
                        portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                        if (portROI != null)
                            {
                            // Make the port visible.
                            portROI.setVisible(true);
                            portROI.setEditable(true);

                            // Set the active ROI.
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);

                            // Check to make sure the ROI does not lie off the image.
                            if (! setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                                {
                                // Display the roi edit error tooltip.
                                setupPanel_.roiOffImage("Shape List", PlaneFittingSetup.this, 1);
                                }
                            }
                        }
                    catch(Exception e)
                        {
                        // Show any other errors.
                        setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }

        /**
         * This class extends the JPane and implements the panel GUI for
         * the Vidi 3D plane fitting training task Tool<br>
         *
         */
        public class PlanePassFailPanel extends JPanel implements iToolSetupCard
            {
            /**
             * Indicates the panel is in the process of initialization.
             */
            boolean initializing_;

            /**
             * Shows the pass/fail status.
             */
            PassFailLabel passFailStatus_;
            
            /**
             * Enable/disable output inlier list in 2D.
             */
            PatchableCheckBox enableInlier2DCB_;
            
            /**
             * Enable/disable output outlier list in 2D.
             */
            PatchableCheckBox enableOutliers2DCB_;

            /**
             * Enable/disable output inlier list in 3D.
             */
            PatchableCheckBox enableInlier3DCB_;
            
            /**
             * Enable/disable output outlier list in 3D.
             */
            PatchableCheckBox enableOutliers3DCB_;
            
            /**
             * shows the plane equation parameters.
             */
            JLabel planeValue_;
            
            /**
             * Value for the mean square error.
             */
            PatchableRealTextField meanErrorValue_;
            
            /**
             * Value for the max error.
             */
            PatchableRealTextField maxErrorValue_;

            /**
             * Output percentage of outliers.
             */
            PatchableRealTextField outlierPercentValue_;

            /**
             * Output percentage of invalid points.
             */
            PatchableRealTextField invalidPointsPercentValue_;
            
            /**
             * Maximum allowed fitting error to a plane.
             */
            PatchableRealTextField maxFittingErrorText_;

            /**
             * Maximum allowed percent of outliers to pass.
             */
            PatchableRealTextField maxPercentOutliersText_;

            /**
             * Maximum allowed percent of invalid points to pass.
             */
            PatchableRealTextField maxPercentInvalidPointsText_;
            
            /**
             * Pattern used by formatter for plane coefficients.
             */
            static final String PLANE_PATTERN = "###0.00";            
            
            /**
             * Setup the GUI for the plane fitting Setup panel.
             */
            public PlanePassFailPanel(PlaneFittingSetupPanel setupPanel)
                {
                // Construct the super class.
                super();
                // Store off a reference to the setup panel.
                setupPanel_ = setupPanel;
                // Create all the panels for this dialog.
                createPanels();
                }

            /**
             * Enter the tool setup panel.
             */
            public void enterPanel()
                {
                }

            /**
             * Exit the tool setup panel.
             */
            public void exitPanel()
                {
                }

            /**
             * Enter the tool view tab.
             */
            public void enterCardPanel()
                {
                // This card's own flag is raised during entry. The filter handlers check the setup
                // panel's flag instead.
                initializing_ = true;

                try
                    {
                    // Update the visibility of other ROIs made inactive when this panel was displayed.
                    updateROIs(false);
                    // Only this card's ROIs are shown: the origin, the two 2D output lists and,
                    // through readToolOutputs, the 3D shapes.
                    updateROIs(true);
                    
                    // Display the complete set of properties for this tool (both inputs and outputs).
                    readToolInputs();
                    readToolOutputs();

                    // Check if the ROI Editor window is docked.
                    Floatable floatable = Floatable.getInstance();
                    if (floatable.isVisible() && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                        {
                        setupPanel_.imagePanel_.floatSelf();
                        }

                    // Hide the image view mode banner.
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

                    setupPanel_.showImageValues();
                    setupPanel_.revalidate();
                    setupPanel_.repaint();
                    // Turn on 3D shapes.
                    setupPanel_.imagePanel_.roiEditor_.setForceHide3DShapes(false);
                    // Restore the current image view mode.
                    setupPanel_.imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
                    }
                catch(Exception e)
                    {
                    setupPanel_.displayErrorMessage(e.getMessage());
                    }

                initializing_ = false;
                }

            /**
             * Exit the tool Setup tab.
             */
            public void exitCardPanel()
                {
                updateROIs(false);
                }

            /**
             * Perform any tasks needed when the image is changed outside of the tool setup panel.
             *
             * @param toolExecutionState The execution state of the tool, if the tool outputs
             *                           need to be updated in response to the image change.
             *                           Should be one of the ToolSetupSupport constants.
             */
            public void imageChanged(int toolExecutionState)
                {
                // Update the values of all the outputs from the setup ROIs.
                readToolOutputs();
                // After a new image, the outputs are re-read and the output ROIs and 3D shapes are
                // redrawn for the new result.
                updateROIs(true);

                // Refresh the 3D shapes.
                setupPanel_.imagePanel_.roiEditor_.refresh3DShapes();
                }

            /**
             * Set the tool instance after a group exec so actions are associated with the
             * new tool object
             *
             * @param toolInstance instance of the containing tool object
             */
            public void setToolInstance(Runnable1 toolInstance)
                {
                passFailStatus_.setToolInstance(toolInstance);
                enableInlier2DCB_.setToolInstance(toolInstance);
                enableOutliers2DCB_.setToolInstance(toolInstance);                
                enableInlier3DCB_.setToolInstance(toolInstance);
                enableOutliers3DCB_.setToolInstance(toolInstance);
                maxPercentOutliersText_.setToolInstance(toolInstance);
                maxPercentInvalidPointsText_.setToolInstance(toolInstance);
                maxFittingErrorText_.setToolInstance(toolInstance);
                meanErrorValue_.setToolInstance(toolInstance);
                maxErrorValue_.setToolInstance(toolInstance);
                outlierPercentValue_.setToolInstance(toolInstance);
                invalidPointsPercentValue_.setToolInstance(toolInstance);
                }
            
            /**
             * Create the panels that comprise this card panel.
             */
            private void createPanels()
                {
                // Create the status panel.
                JPanel passFailStatusPanel = createPassFailStatusPanel();
                
                // Create the filter panel.
                JPanel filtersPanel = createFiltersPanel();
                // Create the output panel.
                JPanel outputsPanel = createOutputsPanel();
                // Create the results panel.
                JPanel resultsPanel = createResultsPanel();

                // Put panels side by side to reduce vertical spacing.
                JPanel filterOuterSection = new JPanel();
                ((FlowLayout)filterOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
                filterOuterSection.add(filtersPanel);
                filterOuterSection.add(outputsPanel);

                JPanel resultsOuterSection = new JPanel();
                ((FlowLayout)resultsOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
                resultsOuterSection.add(resultsPanel);

                JPanel outerSection = new JPanel();
                outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
                // Reset the gap between panels.
                ((VerticalFlowLayout)outerSection.getLayout()).setVgap(0);
                outerSection.add(passFailStatusPanel);
                outerSection.add(filterOuterSection);
                outerSection.add(resultsOuterSection);
                add(outerSection);
                setBorder(new EmptyBorder(-5, -3, -5, 0));
                ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
                }
            
            /**
             * Create the pass/fail status panel for this card.
             */
            private JPanel createPassFailStatusPanel()
                {
                // Define the pass fail label.
                JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
                passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                if (! ToolSetupSupport.useSystemFont())
                    {
                    passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    }

                passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
                passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                if (! ToolSetupSupport.useSystemFont())
                    {
                    passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
                    }

                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.add(passFailLabel, 
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, 0), 0, 0));
                gridPanel.add(passFailStatus_, 
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 0, 0), 0, 0));

                // Define the options panel.
                JPanel passFailPanel = new JPanel();
                passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                passFailPanel.add(gridPanel);
                passFailPanel.setBorder(new EmptyBorder(-5, -1, -5, 0));

                return passFailPanel;
                }

            /**
             * Create the outputs panel for this card.
             */
            private JPanel createOutputsPanel()
                {
                // Define the options panel.
                JPanel outputsPanel = new JPanel();
                outputsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                outputsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

                // Determine the fonts to use.
                Font borderFont = outputsPanel.getFont();
                if (! ToolSetupSupport.useSystemFont())
                    {
                    borderFont = BaseSetupPanel.BOLD_FONT;
                    outputsPanel.setPreferredSize(new Dimension(170, 130));
                    }

                // Create a group border for this group of panel parameters.
                CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Plane_Fit_Setup_Outputs"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), 
                    new EmptyBorder(-5, -3, 0, -3));
                outputsPanel.setBorder(optionsBorder);
                
                // Define the "Enable Output 2D Inlier List" parameter.
                enableInlier2DCB_ = new PatchableCheckBox(
                    Localizer.getString("Plane_Fit_Setup_Enable_2d_Inlier_List"),
                    toolInstance_, 
                    "Enable Output 2D Inlier List");    
                enableInlier2DCB_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Enable_2d_Inlier_List_ToolTip"));
                enableInlier2DCB_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        // Do not process the action events while refreshing.
                        if (! enableInlier2DCB_.inRefresh())
                            {
                            try
                                {
                                // Write the new value to the tool.
                                enableInlier2DCB_.writeToDevice();
                                toolInstance_.run();
                                readToolOutputs();
                                // Show the updated values.
                                setupPanel_.showImageValues();
                                }
                            catch(Exception ex)
                                {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                                }
                            }
                        }
                    });
                
                // Define the "Enable Output 2D Outlier List" parameter.
                enableOutliers2DCB_ = new PatchableCheckBox(
                    Localizer.getString("Plane_Fit_Setup_Enable_2d_Outlier_List"),
                    toolInstance_, 
                    "Enable Output 2D Outlier List");    
                enableOutliers2DCB_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Enable_2d_Outlier_List_ToolTip"));
                enableOutliers2DCB_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        // Do not process the action events while refreshing.
                        if (! enableOutliers2DCB_.inRefresh())
                            {
                            try
                                {
                                // Write the new value to the tool.
                                enableOutliers2DCB_.writeToDevice();
                                toolInstance_.run();
                                readToolOutputs();
                                // Show the updated values.
                                setupPanel_.showImageValues();
                                }
                            catch(Exception ex)
                                {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                                }
                            }
                        }
                    });
                
                // Define the "Enable Output 3D Inlier List" parameter.
                enableInlier3DCB_ = new PatchableCheckBox(
                    Localizer.getString("Plane_Fit_Setup_Enable_3d_Inlier_List"),
                    toolInstance_, 
                    "Enable Output 3D Inlier List");    
                enableInlier3DCB_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Enable_3d_Inlier_List_ToolTip"));
                enableInlier3DCB_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        // Do not process the action events while refreshing.
                        if (! enableInlier3DCB_.inRefresh())
                            {
                            try
                                {
                                // Write the new value to the tool.
                                enableInlier3DCB_.writeToDevice();
                                toolInstance_.run();
                                readToolOutputs();
                                // Show the updated values.
                                setupPanel_.showImageValues();
                                }
                            catch(Exception ex)
                                {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                                }
                            }
                        }
                    });

                // Define the "Enable Output 3D Outlier List" parameter.
                enableOutliers3DCB_ = new PatchableCheckBox(
                    Localizer.getString("Plane_Fit_Setup_Enable_3d_Outlier_List"),
                    toolInstance_, 
                    "Enable Output 3D Outlier List");    
                enableOutliers3DCB_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Enable_3d_Outlier_List_ToolTip"));
                enableOutliers3DCB_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        // Do not process the action events while refreshing.
                        if (! enableOutliers3DCB_.inRefresh())
                            {
                            try
                                {
                                // Write the new value to the tool.
                                enableOutliers3DCB_.writeToDevice();
                                toolInstance_.run();
                                readToolOutputs();
                                // Show the updated values.
                                setupPanel_.showImageValues();
                                }
                            catch(Exception ex)
                                {
                                setupPanel_.displayErrorMessage(ex.getMessage());
                                }
                            }
                        }
                    });
                
                // Set fonts only if the labels must deviate from the default system font.
                if (! ToolSetupSupport.useSystemFont())
                    {
                    enableInlier2DCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                    enableOutliers2DCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                    enableInlier3DCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                    enableOutliers3DCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                    }
                
                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.add(enableInlier2DCB_, 
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(5, 5, 0, 0), 0, 0));
                gridPanel.add(enableOutliers2DCB_, 
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 0, 0), 0, 0));
                gridPanel.add(enableInlier3DCB_, 
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 0, 0), 0, 0));
                gridPanel.add(enableOutliers3DCB_, 
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 0, 0), 0, 0));
                outputsPanel.add(gridPanel);

                return outputsPanel;
                }
            
            /**
             * Create the filters panel for this card.
             */
            private JPanel createFiltersPanel()
                {
                // Define the options panel.
                JPanel filtersPanel = new JPanel();
                filtersPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                filtersPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

                // Determine the fonts to use.
                Font borderFont = filtersPanel.getFont();
                if (! ToolSetupSupport.useSystemFont())
                    {
                    borderFont = BaseSetupPanel.BOLD_FONT;
                    filtersPanel.setPreferredSize(new Dimension(200, 130));
                    }

                // Create a group border for this group of panel parameters.
                CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Plane_Fit_Setup_Filters"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), 
                    new EmptyBorder(-5, -3, 0, -3));
                filtersPanel.setBorder(optionsBorder);
                
                // Create the labels.
                JLabel featureLabel = new JLabel(Localizer.getString("Feature"));
                featureLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                JLabel maximumLabel = new JLabel(Localizer.getString("Maximum"));
                maximumLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                JLabel maxFittingErrorLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Max_Fitting_Error") + ":");

                // Define the "maximum fitting error" parameter.
                maxFittingErrorText_ = new PatchableRealTextField(toolInstance_, "Max Fitting Error");
                maxFittingErrorText_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Max_Fitting_Error_Tooltip"));
                maxFittingErrorText_.setHorizontalAlignment(SwingConstants.RIGHT);
                // The match pattern "###0.##" limits entry to at most two decimal places. The same
                // applies to the two percentage fields below.
                maxFittingErrorText_.setMatchPattern("###0.##");
                maxFittingErrorText_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        try
                            {
                            handleMaxFittingErrorValue();
                            }
                        catch(Exception ex)
                            {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    });
                maxFittingErrorText_.addFocusListener(new FocusListener()
                    {
                    public void focusLost(FocusEvent e)
                        {
                        handleMaxFittingErrorValue();
                        }
                    public void focusGained(FocusEvent e)
                        {
                        }
                    });

                // Define the "Max Percent Outliers" parameter.
                JLabel maxPercentOutliersLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Max_Percent_Outliers") + ":");
                
                // Define the maximum outlier percentage field.
                maxPercentOutliersText_ = new PatchableRealTextField(toolInstance_, "Max Percentage Of Outliers");
                maxPercentOutliersText_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Max_Percent_Outliers_Tooltip"));
                maxPercentOutliersText_.setHorizontalAlignment(SwingConstants.RIGHT);
                maxPercentOutliersText_.setMatchPattern("###0.##");
                maxPercentOutliersText_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        try
                            {
                            handleMaxPercentOutliersValue();
                            }
                        catch(Exception ex)
                            {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    });
                maxPercentOutliersText_.addFocusListener(new FocusListener()
                    {
                    public void focusLost(FocusEvent e)
                        {
                        handleMaxPercentOutliersValue();
                        }
                    public void focusGained(FocusEvent e)
                        {
                        }
                    });

                // Define the "Max Percent Invalid Points" parameter.
                JLabel maxPercentInvalidPointsLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Max_Percent_Invalid_Points") + ":");
                
                // Define the maximum invalid points percentage field.
                maxPercentInvalidPointsText_ = new PatchableRealTextField(toolInstance_, "Max Percentage Of Invalid Points");
                maxPercentInvalidPointsText_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Max_Percent_Invalid_Points_Tooltip"));
                maxPercentInvalidPointsText_.setHorizontalAlignment(SwingConstants.RIGHT);
                maxPercentInvalidPointsText_.setMatchPattern("###0.##");
                maxPercentInvalidPointsText_.addActionListener(new ActionListener()
                    {
                    public void actionPerformed(ActionEvent e)
                        {
                        try
                            {
                            handleMaxPercentInvalidPointsValue();
                            }
                        catch(Exception ex)
                            {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                            }
                        }
                    });
                maxPercentInvalidPointsText_.addFocusListener(new FocusListener()
                    {
                    public void focusLost(FocusEvent e)
                        {
                        handleMaxPercentInvalidPointsValue();
                        }
                    public void focusGained(FocusEvent e)
                        {
                        }
                    });

                // Set fonts only if the labels must deviate from the default system font.
                if (! ToolSetupSupport.useSystemFont())
                    {
                    maxFittingErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxFittingErrorText_.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxFittingErrorText_.setPreferredSize(new Dimension(60, 20));
                    maxPercentOutliersLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxPercentOutliersText_.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxPercentOutliersText_.setPreferredSize(new Dimension(60, 20));
                    maxPercentInvalidPointsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxPercentInvalidPointsText_.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxPercentInvalidPointsText_.setPreferredSize(new Dimension(60, 20));
                    featureLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    maximumLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    }
                else
                    {
                    maxFittingErrorText_.setPreferredSize(new Dimension(80, 22));
                    maxPercentOutliersText_.setPreferredSize(new Dimension(80, 22));
                    maxPercentInvalidPointsText_.setPreferredSize(new Dimension(80, 22));
                    }

                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.add(featureLabel, 
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.NONE,
	                new Insets(5, 0, 2, 0), 0, 0));
                gridPanel.add(maximumLabel, 
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.NONE,
	                new Insets(5, 0, 2, 0), 0, 0));
                gridPanel.add(maxFittingErrorLabel, 
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 5), 0, 0));
                gridPanel.add(maxFittingErrorText_, 
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 5), 0, 0));
                gridPanel.add(maxPercentOutliersLabel, 
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 5), 0, 0));
                gridPanel.add(maxPercentOutliersText_, 
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 5), 0, 0));
                gridPanel.add(maxPercentInvalidPointsLabel, 
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 5), 0, 0));
                gridPanel.add(maxPercentInvalidPointsText_, 
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 5), 0, 0));
                filtersPanel.add(gridPanel);

                return filtersPanel;
                }

            /**
             * Update the currently selected maximum percentage for outliers.
             */
            private void handleMaxPercentOutliersValue()
                {
                try
                    {
                    // Do not process values if we are still initializing.
                    if (! ((PlaneFittingSetupPanel)setupPanel_).initializing_)
                        {
                        // Write the new value to the tool.
                        maxPercentOutliersText_.writeToDevice();
                        toolInstance_.run();

                        readToolOutputs();
                        // Show the updated values.
                        setupPanel_.showImageValues();
                        }
                    }
                catch (Exception e)
                    {
                    setupPanel_.displayErrorMessage(e.getMessage());
                    }
                }

            /**
             * Update the currently selected maximum percentage for invalid points.
             */
            private void handleMaxPercentInvalidPointsValue()
                {
                try
                    {
                    // Do not process values if we are still initializing.
                    if (! ((PlaneFittingSetupPanel)setupPanel_).initializing_)
                        {
                        // Write the new value to the tool.
                        maxPercentInvalidPointsText_.writeToDevice();
                        toolInstance_.run();

                        readToolOutputs();
                        // Show the updated values.
                        setupPanel_.showImageValues();
                        }
                    }
                catch (Exception e)
                    {
                    setupPanel_.displayErrorMessage(e.getMessage());
                    }
                }

            /**
             * Update the currently selected maximum fitting error.
             */
            private void handleMaxFittingErrorValue()
                {
                try
                    {
                    // Do not process values if we are still initializing.
                    if (! ((PlaneFittingSetupPanel)setupPanel_).initializing_)
                        {
                        // Write the new value to the tool.
                        maxFittingErrorText_.writeToDevice();
                        toolInstance_.run();

                        readToolOutputs();

                        // Show the updated values.
                        setupPanel_.showImageValues();
                        }
                    }
                catch (Exception e)
                    {
                    setupPanel_.displayErrorMessage(e.getMessage());
                    }
                }

            /**
             * Create the results panel for this card.
             */
            private JPanel createResultsPanel()
                {
                // Define the options panel.
                JPanel resultsPanel = new JPanel();
                resultsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                resultsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

                Font borderFont = resultsPanel.getFont();

                // Create a group border for this group of panel parameters.
                CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Plane_Fit_Setup_Results"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), 
                    new EmptyBorder(-5, 0, -5, 0));
                resultsPanel.setBorder(optionsBorder);
                
                // Create the label for the output plane.
                JLabel planeLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Output_Plane") + ":");
                    
                // Create readonly label for plane equation parameters.
                planeValue_ = new JLabel("0");
                planeValue_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Output_Plane_Tooltip"));
                planeValue_.setHorizontalAlignment(SwingConstants.RIGHT);
                planeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

                // Create the label for the mean error.
                JLabel meanErrorLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Mean_Sqaure_Error") + ":");
                    
                // Create readOnly text field for mean error.
                meanErrorValue_ = new PatchableRealTextField(toolInstance_, "Output Mean Square Error");
                meanErrorValue_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Mean_Sqaure_Error_ToolTip"));
                meanErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
                // The result fields are read-only views of output ports, filled only by refresh().
                meanErrorValue_.setEditable(false);
                meanErrorValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                meanErrorValue_.setHorizontalAlignment(SwingConstants.RIGHT);
                meanErrorValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
                meanErrorValue_.setMatchPattern(ERROR_RESULT_PATTERN);

                // Create the label for the max error.
                JLabel maxErrorLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Max_Error") + ":");
                    
                // Create readOnly text field for max error.
                maxErrorValue_ = new PatchableRealTextField(toolInstance_, "Output Max Error");
                maxErrorValue_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Max_Error_ToolTip"));
                maxErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
                maxErrorValue_.setEditable(false);
                maxErrorValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                maxErrorValue_.setHorizontalAlignment(SwingConstants.RIGHT);
                maxErrorValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
                maxErrorValue_.setMatchPattern(ERROR_RESULT_PATTERN);

                // Create the label for the outliers percentage.
                JLabel outlierPercentLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Outlier_Percentage") + ":");
                    
                // Create readOnly text field for percentage of outliers.
                outlierPercentValue_ = new PatchableRealTextField(toolInstance_, "Output Outlier Percentage");
                outlierPercentValue_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Outlier_Percentage_ToolTip"));
                outlierPercentValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
                outlierPercentValue_.setEditable(false);
                outlierPercentValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                outlierPercentValue_.setHorizontalAlignment(SwingConstants.RIGHT);
                outlierPercentValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
                outlierPercentValue_.setMatchPattern(PERCENT_RESULT_PATTERN);

                // Create the label for the invalid points percentage.
                JLabel invalidPointsPercentLabel = new JLabel(
                    Localizer.getString("Plane_Fit_Setup_Invalid_Points_Percentage") + ":");
                    
                // Create readOnly text field for percentage of invalid points.
                invalidPointsPercentValue_ = new PatchableRealTextField(toolInstance_, "Output Invalid Points Percentage");
                invalidPointsPercentValue_.setToolTipText(
                    Localizer.getString("Plane_Fit_Setup_Invalid_Points_Percentage_ToolTip"));
                invalidPointsPercentValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
                invalidPointsPercentValue_.setEditable(false);
                invalidPointsPercentValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                invalidPointsPercentValue_.setHorizontalAlignment(SwingConstants.RIGHT);
                invalidPointsPercentValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
                invalidPointsPercentValue_.setMatchPattern(PERCENT_RESULT_PATTERN);

                // Set fonts only if the labels must deviate from the default system font.
                if (! ToolSetupSupport.useSystemFont())
                    {
                    planeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    planeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                    planeValue_.setPreferredSize(new Dimension(130, 20));
                    meanErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    meanErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                    meanErrorValue_.setPreferredSize(new Dimension(85, 20));
                    maxErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                    maxErrorValue_.setPreferredSize(new Dimension(85, 20));
                    outlierPercentLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    outlierPercentValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                    outlierPercentValue_.setPreferredSize(new Dimension(85, 20));
                    invalidPointsPercentLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                    invalidPointsPercentValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                    invalidPointsPercentValue_.setPreferredSize(new Dimension(85, 20));
                    }
                else
                    {
                    planeValue_.setPreferredSize(new Dimension(200, 22));
                    meanErrorValue_.setPreferredSize(new Dimension(85, 22));
                    maxErrorValue_.setPreferredSize(new Dimension(85, 22));
                    outlierPercentValue_.setPreferredSize(new Dimension(85, 22));
                    invalidPointsPercentValue_.setPreferredSize(new Dimension(85, 22));
                    }

                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.add(planeLabel, 
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(5, 5, 2, 0), 0, 0));
                gridPanel.add(planeValue_, 
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                new Insets(5, 0, 2, 0), 0, 0));
                gridPanel.add(meanErrorLabel, 
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 0), 0, 0));
                gridPanel.add(meanErrorValue_, 
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                new Insets(0, 0, 2, 0), 0, 0));
                gridPanel.add(maxErrorLabel, 
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 0), 0, 0));
                gridPanel.add(maxErrorValue_, 
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                new Insets(0, 0, 2, 0), 0, 0));
                gridPanel.add(outlierPercentLabel, 
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 0), 0, 0));
                gridPanel.add(outlierPercentValue_, 
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                new Insets(0, 0, 2, 0), 0, 0));
                gridPanel.add(invalidPointsPercentLabel, 
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 5, 2, 0), 0, 0));
                gridPanel.add(invalidPointsPercentValue_, 
                    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                new Insets(0, 0, 2, 0), 0, 0));
                resultsPanel.add(gridPanel);

                return resultsPanel;
                }

            /**
             * Read the tool inputs specific to this panel.
             */
            private void readToolInputs()
                {
                try
                    {
                    enableInlier2DCB_.refresh();
                    enableOutliers2DCB_.refresh();
                    enableInlier3DCB_.refresh();
                    enableOutliers3DCB_.refresh();
                    
                    maxPercentOutliersText_.refresh();

                    maxPercentInvalidPointsText_.refresh();
                    
                    maxFittingErrorText_.refresh();
                    }
                catch(Exception ex)
                    {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }

            /**
             * Read the tool outputs specific to this panel and update the port values.
             */
            private void readToolOutputs()
                {
                try
                    {
                    // Update the pass/fail status.
                    passFailStatus_.refresh();
                    
                    // Update the mean error value.
                    meanErrorValue_.refresh();
                    
                    // Update the max error value.
                    maxErrorValue_.refresh();
                    
                    // Update the outliers percent value.
                    outlierPercentValue_.refresh();

                    // Update the invalid points percent value.
                    invalidPointsPercentValue_.refresh();
                    
                    // Get the property reference.
                    PropertyReference portRef = toolInstance_.getProperty("Output Plane");
                    // Get the port.
                    Port1 port = (Port1)portRef.getProperty();
                    // Now get the plane parameter value.
                    VTPlane vtPlane = (VTPlane)port.getValue();
                    // The plane is shown as its four coefficients to two decimals, for example
                    // "(0.00, 0.00, 1.00), -5.25" for A=0, B=0, C=1, D=-5.25.
                    WTPlane wtPlane = (WTPlane)vtPlane.getAsWTBase();
                    // Display the plane parameters in the user-readable text field.
                    String aValue = BaseSetupPanel.formatReal(wtPlane.getA(), PLANE_PATTERN);
                    String bValue = BaseSetupPanel.formatReal(wtPlane.getB(), PLANE_PATTERN);
                    String cValue = BaseSetupPanel.formatReal(wtPlane.getC(), PLANE_PATTERN);
                    String dValue = BaseSetupPanel.formatReal(wtPlane.getD(), PLANE_PATTERN);
                    planeValue_.setText("(" + aValue + ", " + bValue + ", " + cValue + "), " + dValue);
                    
                        // Create 3D shapes.
                        ((PlaneFittingSetupPanel) setupPanel_).create3DShapes();
                    }
                catch(Exception ex)
                    {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            
            /**
             * Updates the visibility of all the ROIs associated with this panel.
             *
             * @param bShow Are the ROIs to be set to visible or invisible.
             */  
            public void updateROIs(boolean bShow)
                {
                // Prepare for iterating across the ROIs.
                BaseImagePanel.PortROI portROI = null;
                // Disable all the setup ROIs made inactive by controls on other panels.
                if (bShow == false)
                    {
                    for(int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                        {
                        portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                        // Unlike the ROI card, only ROIs that have an ROI object are hidden here.
                        if (portROI.getROI() != null)
                            {
                            portROI.getROI().setSelected(false);
                            portROI.setVisible(false);
                            }
                        }
                    }
                else
                    {
                    // Determine whether to show the "Tool Origin" ROI.
                    portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null)
                        {
                        portROI.setVisible(((PlaneFittingSetupPanel) setupPanel_).showToolOriginValue());
                        }

                    // Determine whether to show the "Output 2D Outlier List" ROI.
                    portROI = setupPanel_.imagePanel_.getPortROI("Output 2D Outlier List");
                    // Both 2D output lists are shown whenever the card is shown. Whether they have
                    // content depends on the enable checkboxes.
                    if (portROI != null)
                        {
                        portROI.setVisible(bShow);
                        }

                    // Determine whether to show the "Output 2D Inlier List" ROI.
                    portROI = setupPanel_.imagePanel_.getPortROI("Output 2D Inlier List");
                    if (portROI != null)
                        {
                        portROI.setVisible(bShow);
                        }
                    }
                }
            }
        
        public class ToolSetupChunk_ extends ToolSetupChunk
            {
            /**
             * Ordinal of information panel.
             */
            protected int infoOrdinal_ = 0;

            /**
             * Creates a string representation of this object.
             *
             * @return string representation of ToolSetupChunk for serialization
             */
            public String getChunkString()
                {
                // The info ordinal is appended after the base chunk text with a colon separator.
                // create reads it back in the same position, so the two methods must change
                // together. For example, a base text "S" with info ordinal 2 gives "S:2".
                String chunkString = super.getChunkString();

                Integer infoOrdinal = new Integer(infoOrdinal_);
                String customChunkString = chunkString + ":" +
                                           infoOrdinal.toString();
                return customChunkString;
                }

            /**
             * Creates an instance of this object by parsing the passed chunk string.
             *
             * @param chunkString serialized representation of tool setup
             */
            protected void create(String chunkString)
                {
                super.create(chunkString);

                // Extra fields are read only when the base parse left a tokenizer and the stored
                // layout version is 1. In any other case infoOrdinal_ keeps its default of 0, so
                // an older or unknown chunk opens the first info card.
                if ((strTok_ != null) && (version_ == 1))
                    {
                    if (strTok_.hasMoreTokens())
                        {
                        // The first extra token is the info ordinal that getChunkString appends
                        // after a colon. A token that is not an integer throws
                        // NumberFormatException out of create.
                        Integer setupOrdinal =
                            new Integer(strTok_.nextToken().trim());
                        infoOrdinal_ = setupOrdinal.intValue();
                        }

                    // A second extra token, if present, is consumed so that it does not remain in
                    // the tokenizer. Its parsed value is not kept.
                    if (strTok_.hasMoreTokens())
                        {
                        Boolean displayCrossHair =
                            new Boolean(strTok_.nextToken().trim());
                        }
                    }
                }

            /**
             * @return Ordinal of info panel.
             */
            int getInfoOrdinal()
                {
                return infoOrdinal_;
                }

            /**
             * Sets the info ordinal.
             * @param ordinal Info ordinal to set.
             */
            void setInfoOrdinal(int ordinal)
                {
                infoOrdinal_ = ordinal;
                }
            }  
    }

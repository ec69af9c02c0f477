/*
 * Base for a tool's setup session: it holds the tool instance, the shared SetupNotifier and the
 * setup and info panels, and gives helpers that inspect the tool's named ports. setupPanel_ and
 * infoPanel_ are never assigned in this class, so they stay null unless a subclass sets them.
 * enterToolSetup registers this object as a notifier listener, and exitToolSetup or
 * abandonToolSetup must follow to unregister it. Abandoning also fires a notification and tells
 * each existing panel to abandon. The port checks report false instead of throwing.
 */
package zenriria;

import common.StaticInfo;

import framework.PropertyReference;

import javax.swing.JOptionPane;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTOrigin;

public abstract class BaseToolSetup
    implements SetupListener
{
    protected BaseSetupPanel setupPanel_;
    protected BaseSetupPanel infoPanel_;

    protected Runnable1     toolInstance_;
    protected ToolSetupChunk        toolSetupChunk_;

    /**
     * True from enterToolSetup until exitToolSetup or abandonToolSetup; read through
     * hasSetupBeenEntered.
     */
    protected boolean     setupEntered_;
    /**
     * When true, isValidImageInPort reports true without reading the port; the other checks ignore
     * it.
     */
    protected boolean     noImageIsValid_;

    protected SetupNotifier setupNotifier_;

    protected BaseToolSetup(Runnable1 toolInstance,
                         SetupNotifier setupNotifier)
    {
        toolInstance_ = toolInstance;
        setupNotifier_ = setupNotifier;
    }

    /**
     * Registering here lets eventOccurred receive setup events until exit or abandon removes this
     * object again. Patches run only when the tool is a Tool1 and the global auto-update-links
     * setting is on.
     */
    void enterToolSetup()
    {
        setupEntered_ = true;
        setupNotifier_.addListener(this);
        if (toolInstance_ instanceof Tool1)
        {
            if (StaticInfo.get().getAutoUpdateLinks())
                ((Tool1)toolInstance_).runPatches();
        }
    }
    
    void exitToolSetup()
    {
        setupNotifier_.removeListener(this);
        setupEntered_ = false;
    }

    /**
     * Fires notification type 11 carrying the tool instance, stops listening, then lets each
     * existing panel abandon its own state; null panels are skipped.
     */
    void abandonToolSetup()
    {
        // Tell the outside world the tool setup has been abandoned
        setupNotifier_.fireNotification
        (11,
         this,
         toolInstance_);
        
        // clean up any listening to setup notifier
        setupNotifier_.removeListener(this);
       
        if (setupPanel_ != null)
        {
            setupPanel_.abandonPanel();
        }

        if (infoPanel_ != null)
        {
            infoPanel_.abandonPanel();
        }

        setupEntered_ = false;
    }
    
    boolean hasSetupBeenEntered()
    {
        return setupEntered_;
    }
    
    void disconnectToolSetup()
    {
    }

    // Implementation of SetupListener:
    public void eventOccurred(SetupEvent se)
    {
        // Only type 17 is handled: it clears the setup panel's newTool_ flag, so setupPanel_ must
        // be non-null whenever such an event arrives while this object is registered.
        switch (se.getType())
        {
        case 17:
            setupPanel_.newTool_ = false;
            break;

        default:
            break;
        }
    }

    /**
     * Keeps both panels on the same tool as this object; a panel that is still null is skipped.
     */
    protected void setToolInstance(Runnable1 tool)
    {
        toolInstance_ = tool;

        if (setupPanel_ != null)
        {
            setupPanel_.setToolInstance(toolInstance_);
        }

        if (infoPanel_ != null)
        {
            infoPanel_.setToolInstance(toolInstance_);
        }
    }

    protected BaseSetupPanel getInfoPanel()
    {
        return checkValid(infoPanel_);
    }

    public BaseSetupPanel getSetupPanel()
    {
        return checkValid(setupPanel_);
    }

    /**
     * Never returns null: a missing panel becomes a disabled placeholder with no tool, named with
     * the localized info title. The placeholder is not stored, so each call on a null field builds
     * a new one.
     */
    protected BaseSetupPanel checkValid(BaseSetupPanel panelToCheck)
    {
        if (panelToCheck != null) {
            return panelToCheck;
        } else {
            // create a place-holding panel
            BaseSetupPanel newPanel = new BaseSetupPanel(null, setupNotifier_);

            // set the name of our panel
            newPanel.setName(Localizer.getString("Tool_Setup_Info"));

            newPanel.setEnabled(false);
            
            return newPanel;
        }
    }

    protected void setNoImageIsValid(boolean noImageIsValid)
    {
        noImageIsValid_ = noImageIsValid;
    }
    
    /**
     * With noImageIsValid_ set this returns true at once. Otherwise it is true only when the Input
     * Image port holds an image wider than one pixel: width 640 gives true, width 1 gives false. A
     * missing property gives false; any exception, such as a port value that is not a VTImage, is
     * shown in an error dialog and also gives false.
     */
    protected boolean isValidImageInPort() 
    {
        boolean hasImage = false;
        
        if (noImageIsValid_)
        {
            hasImage = true;
        }
        else
        {
            try
            {
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = 
                    toolInstance_.getProperty(imagePortName);
                
                if (imagePropRef != null)
                {
                    // Get the input image object from the input image port
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    WTImage wtimage = null;
                    
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    wtimage = (WTImage)vtImage.getAsWTBase();
                    
                    if (wtimage != null)
                    {
                        if (wtimage.getWidth() > 1)
                        {
                            hasImage = true;
                        }
                    }
                    else
                    {
                        if (setupPanel_ != null)
                        {
                            setupPanel_.imagePanel_.updateImage(wtimage);	
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(setupPanel_,
                                              ex.getMessage(),
                                              Localizer.getString("Setup_Error_Title"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        
        return hasImage;
    }
    
    /**
     * Same width test without the noImageIsValid_ shortcut; the instanceof check turns a non-image
     * value into false instead of an exception, and no pixel format is inspected.
     */
    protected boolean isValidGrayscaleImageInPort() 
    {
        boolean hasImage = false;
        try
        {
            PropertyReference imagePropRef = 
                toolInstance_.getProperty("Input Image");
            
            if (imagePropRef != null)
            {
                // Get the input image object from the input image port
                Port1 imagePort = (Port1) imagePropRef.getProperty();
                WTImage wtimage = null;
                
                if (imagePort.getValue() instanceof VTImage)
                {
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    wtimage = (WTImage)vtImage.getAsWTBase();
                }
                
                if (wtimage != null)
                {
                    if (wtimage.getWidth() > 1)
                    {
                        hasImage = true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(setupPanel_,
                                          ex.getMessage(), 
                                          Localizer.getString("Setup_Error_Title"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        
        return hasImage;
    }

    protected boolean isValidColorImageInPort() 
    {
        boolean hasImage = false;
        return hasImage;
    }

    /**
     * True when the Tool Origin has a nonzero x, y or angle: (0, 0, 0) gives false, (0, 0, 90)
     * gives true. A missing property or any exception also gives false, with no message.
     */
    protected boolean isToolOriginNonZero()
    {
        boolean originNonZero = false;
        try
        {
            String originPortName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
            
            if (originPropRef != null)
            {
                // Get the input origin object from the input origin port
                Port1 originPort = (Port1) originPropRef.getProperty();
                VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                WTOrigin origin = (WTOrigin)vtOrigin.getAsWTBase();
                WTPoint originPoint = origin.getPoint();
                
                if (originPoint.getX() == 0 && originPoint.getY() == 0 && origin.getAngle() == 0)
                {
                    // tool origin is zero
                    originNonZero = false;
                }
                else
                {
                    // tool origin is non zero
                    originNonZero = true;
                }
            }
        }
        catch (Exception e)
        {}
        
        return originNonZero;
    }
}

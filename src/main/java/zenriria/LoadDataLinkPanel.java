/*
 * Drives the link flow entirely through SetupNotifier notifications instead of setting port patch
 * sources. The toggle fires 21 to start and quitLinking fires 22 to cancel; unpatch fires 23 and
 * nothing else. patchingComplete does nothing. refresh treats the port's value text as the link:
 * non-empty text is shown in brackets, and empty text means not linked.
 */
package zenriria;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import vdi.Port1;
import vdi.Runnable1;

public class LoadDataLinkPanel 
        extends 
                 LinkPanel
{
    public LoadDataLinkPanel(Runnable1 toolInstance, 
            SetupNotifier setupNotifier, 
            String portName,
            boolean showLinkValue)
    {
        // The source label uses the localization key "Tool" instead of the base default.
        super(toolInstance, setupNotifier, portName, showLinkValue, "Tool");
    }
    
    @Override
    public void actionPerformed (ActionEvent event)
    {
        Object source = event.getSource();
        if (source == linkButton_)
        {
            try
            {
                if (isPatching_)
                {
                    quitLinking();
                } 
                else
                {
                    isPatching_ = true;
                    unLinkButton_.setEnabled(false);
                    // Unlike the base class, no value type is sent with notification 21.
                    setupNotifier_.fireNotification(21, this, portName_);                
                }
            }
            catch (Exception ex)
            {
                Logger.getLogger (LinkPanel.class.getName()).log (Level.SEVERE, null, ex);
            }
        }
        else if (source == unLinkButton_)
        {
            try
            {
                // Only notification 23 is sent; the field and buttons change on the next refresh
                // call.
                setupNotifier_.fireNotification(23, toolInstance_, portName_);                
            }
            catch (Exception ex)
            {
                Logger.getLogger (LinkPanel.class.getName()).log (Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Replaces the base version with the same order of steps, but fires 22 and sends no value
     * type.
     */
    public void quitLinking()
    {
        isPatching_ = false;
        setupNotifier_.fireNotification(22, this, portName_);                
        linkButton_.setSelected(false);
        refresh();
    }
    
    /**
     * Because this does nothing, isPatching_ is cleared only by quitLinking or event type 16.
     */
    public void patchingComplete (Port1.Reference sourcePortReference)
    {
    }

    @Override
    public void refresh()
    {
        if (!portName_.isEmpty())
        {        
            // Any failure, such as an unknown port, is swallowed and leaves the field as it was.
            try {
                PropertyReference propRef = toolInstance_.getProperty (portName_);
                linkButton_.setEnabled(true);
                String portValue = propRef.getProperty().getValue().toString();

                // An empty value text counts as unlinked and disables unpatch.
                if (portValue.isEmpty()) 
                {
                    linkSource_.setText ("");
                    unLinkButton_.setEnabled(false);
                    isPatched_ = false;
                } else {
                    linkSource_.setForeground (Color.BLACK);
                    // For example, a value "Loader" is shown as "[Loader]".
                    String text = "[" + portValue + "]";
                    linkSource_.setText (text);
                    linkSource_.setCaretPosition (0);
                    linkSource_.setForeground (Color.BLUE);
                    unLinkButton_.setEnabled(true);
                    isPatched_ = true;
                }

            }catch(Exception e){
            }

        }
    }
}

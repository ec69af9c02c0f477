/*
 * Shows and edits the link for a "Method" port. Its link button toggles a patching mode,
 * announcing start and cancel through the setup notifier, and its unlink button asks the notifier
 * to clear the link. refresh reads the port's property value and shows it in brackets, enabling
 * unlinking only when a value is present. patchingComplete has an empty body.
 */
package zenriria;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import vdi.Port1;
import vdi.Runnable1;

public class ExecuteMethodLinkPanel extends LinkPanel
{
    public ExecuteMethodLinkPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, String portName, boolean showLinkValue)
    {
        super(toolInstance, setupNotifier, portName, showLinkValue, "Method");
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();
        if (source == linkButton_)
        {
            try
            {
                // A second press while patching acts as cancel, through quitLinking.
                if (isPatching_)
                {
                    quitLinking();
                }
                else
                {
                    isPatching_ = true;
                    // don't allow unlinking while doing a patching operation
                    unLinkButton_.setEnabled(false);
                    // Event 24 passes this panel as its source, while the unlink request below
                    // passes the tool instance instead.
                    setupNotifier_.fireNotification(24, this, portName_);
                }
            }
            catch (Exception e)
            {
                Logger.getLogger(LinkPanel.class.getName()).log(Level.SEVERE,
                        null, e);
            }
        }
        else if (source == unLinkButton_)
        {
            try
            {
                setupNotifier_.fireNotification(26, toolInstance_, portName_);
            }
            catch (Exception e)
            {
                Logger.getLogger(LinkPanel.class.getName()).log(Level.SEVERE,
                        null, e);
            }
        }
    }

    @Override
    public void quitLinking()
    {
        // The flag is cleared before event 25 is fired, then the toggle is deselected; refresh
        // afterwards re-enables unlinking if the port still holds a value.
        isPatching_ = false;
        setupNotifier_.fireNotification(25, this, portName_);
        linkButton_.setSelected(false);
        refresh();
    }

    @Override
    public void patchingComplete(Port1.Reference sourcePortReference)
    {

    }

    @Override
    public void refresh()
    {
        // An empty port name skips everything, leaving both buttons as they were.
        if (!portName_.isEmpty())
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty(portName_);
                // allow input linking
                linkButton_.setEnabled(true);
                // show link source if any...
                String portValue = propRef.getProperty().getValue().toString();
                if(portValue.isEmpty())
                {
                    linkSource_.setText("");
                    // no link set, disable unpatching
                    unLinkButton_.setEnabled(false);
                    isPatched_ = false;
                }
                else
                {
                    //set the color of the link source...
                    linkSource_.setForeground(Color.BLACK);
                    // For example, a port value Foo is shown as [Foo]; moving the caret to 0 keeps
                    // the start of a long text visible.
                    String msg = "[" + portValue + "]";
                    linkSource_.setText(msg);
                    linkSource_.setCaretPosition(0);
                    linkSource_.setForeground(Color.BLUE);
                    // link set allow unpatching
                    unLinkButton_.setEnabled(true);
                    isPatched_ = true;
                }
            }
            catch (Exception e)
            {
            }
        }
    }

}

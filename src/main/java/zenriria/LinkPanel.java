/*
 * Shows and changes the patch source of one named port on a tool. The row holds a Patch toggle, an
 * unpatch button, a label and a read-only text field. Pressing the toggle sets isPatching_ and
 * fires notification 0 through the SetupNotifier. The request ends in patchingComplete, which
 * stores the source and copies its value, or in quitLinking; both fire notification 1. The unpatch
 * button clears the source and fires 2. refresh reads the live port, while refresh(Hashtable)
 * reads the value from a table. Both update the text, the unpatch button and isPatched_.
 */
package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;
import framework.ValueType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTInteger;
import vdcomm.WTReal;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class LinkPanel  extends 
        JPanel 
        implements
                ActionListener,
                IPatchMode, 
                SetupListener
{
    protected Runnable1 toolInstance_;
    protected SetupNotifier setupNotifier_;
    /**
     * An empty port name makes refresh, both refresh paths and getPortValue do nothing;
     * setPortName replaces it and redraws.
     */
    protected String    portName_;
    protected JToggleButton  linkButton_;
    protected JButton   unLinkButton_;
    protected JTextField linkSource_;
    protected JLabel     patchLabel_;
    /**
     * True from the toggle press until patchingComplete, quitLinking or event type 16 clears it.
     */
    protected Boolean    isPatching_ = false;
    /**
     * Holds the patch state seen by the last refresh, not a live query of the port.
     */
    protected Boolean    isPatched_  = false;
    /**
     * When true, the field shows the port's value before the bracketed source address.
     */
    protected boolean    showLinkValue_ = false;
    /**
     * Holds the tool's full name followed by ':', or an empty string if the name lookup failed; it
     * prefixes port names as table keys.
     */
    protected String fullToolName_;
    
    /**
     * Defaults to no value display; the next constructor adds the label key
     * "Tool_Setup_Source_Label".
     */
    public LinkPanel(Runnable1 toolInstance, 
                             SetupNotifier setupNotifier, 
                             String portName 
                            )
    {
        // Delegate
        this(toolInstance, setupNotifier, portName, false);
    }
    
    public LinkPanel(Runnable1 toolInstance, 
                             SetupNotifier setupNotifier, 
                             String portName,
                             boolean showLinkValue)
    {
        this( toolInstance, setupNotifier, portName, showLinkValue, "Tool_Setup_Source_Label");
    }

    public LinkPanel(Runnable1 toolInstance, 
                     SetupNotifier setupNotifier, 
                     String portName,
                     boolean showLinkValue,
                     String labelKey)
    {
        toolInstance_ = toolInstance;
        setupNotifier_ = setupNotifier;
        portName_ = portName;
        showLinkValue_ = showLinkValue;

        // Store the full name of the actual tool; it prefixes the 
        // port name when looking up values in the port value table.
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // For example, a full name "Rig.Gain" gives "Rig.Gain:", so port "Level" is looked up as
        // "Rig.Gain:Level".
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)  + ":";
        // On any error the prefix is empty, so table lookups use the bare port name.
        if (eth.value != ErrorType.kOk)
        {
            // We failed
            fullToolName_ = "";
        }
        
        // The widgets exist before registering as a listener, because eventOccurred uses
        // linkButton_.
        createPanel(labelKey);

        // Register ourselves as a listener with the setup notifier.
        setupNotifier_.addListener(this);

    }
    
    /**
     * Only later lookups use the new tool; fullToolName_ keeps the prefix computed in the
     * constructor.
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
        toolInstance_ = toolInstance;
    }

    public void eventOccurred(SetupEvent event)
    {
        switch (event.getType())
        {
            // Event type 16 cancels a pending link locally, clearing the flag and releasing the
            // toggle without firing a notification or refreshing, unlike quitLinking.
            case 16:
                // If this link button is still depressed we have to quit.
                if (isPatching_)
                {
                    isPatching_ = false;
                    linkButton_.setSelected(isPatching_);
                } 
                break;
            default:
                break;
       }
    }
    
    public JToggleButton getLinkButton()
    {
        return linkButton_;
    }
    
    public JButton getUnLinkButton()
    {
        return unLinkButton_;
    }
    
    public JTextField getLinkSource()
    {
        return linkSource_;
    }
    
    public JLabel getSourceLabel()
    {
        return patchLabel_;
    }

    public void setPortName(String portName)
    {
    
        portName_ = portName;
        // The redraw makes the field and buttons reflect the newly named port at once.
        refresh();
    }

    /**
     * Returns the port's summary text, or "" when the port name is empty or any step of the lookup
     * throws.
     */
    public String getPortValue()
    {
        String portValue = ""; // default
        if (!portName_.isEmpty())
        {        
        PropertyReference imagePropRef;
        Port1 port;

            try 
            {
                imagePropRef = toolInstance_.getProperty (portName_);
                port = (Port1)imagePropRef.getProperty();
                portValue = port.getSummaryValue();
            }catch(Exception e){
            }
        }
        return portValue;
    }
    
    // Returns the VT value of the port.
    // If the value is null then we cannot get the value.
    public vdi.VTBase getPortVTValue()
    {
        vdi.VTBase portVTValue = null;

        if (!portName_.isEmpty())
        {        
        PropertyReference imagePropRef;
        Port1 port;

            try 
            {
                imagePropRef = toolInstance_.getProperty (portName_);
                port = (Port1)imagePropRef.getProperty();
                portVTValue = port.getValue();
            }catch(Exception e){
            }
        }
        return portVTValue;
    }
    
    /**
     * Reflects the last refresh, so it can lag behind changes made elsewhere to the port.
     */
    public Boolean isPatched()
    {
        return isPatched_;
    }

    public void actionPerformed (ActionEvent event)
    {
        Object source = event.getSource();
        if (source == linkButton_)
        {
            try
            {
                // A second press while a request is pending cancels it through quitLinking instead
                // of starting another.
                if (isPatching_)
                {
                    quitLinking();
                } 
                else
                {
                    isPatching_ = true;

                    PropertyReference propRef = toolInstance_.getProperty (portName_);
                    Port1 portBeingPatched = (Port1)propRef.getProperty();
                    ValueType patchValueType = portBeingPatched.getType();
                    // Unpatch stays disabled while linking; the refresh run when the request ends
                    // re-enables it if the port is patched.
                    unLinkButton_.setEnabled(false);
                    // Listeners receive this panel, the port name and the value type of the port
                    // being patched.
                    setupNotifier_.fireNotification(0, this, portName_, patchValueType);                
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
                PropertyReference propRef = toolInstance_.getProperty (portName_);
                Port1 port = (Port1)propRef.getProperty();
                ValueType patchValueType = port.getType();
                // Passing null clears the patch source; refresh then empties the field and
                // disables unpatch before notification 2 is sent.
                port.setPatchSource(null);
                refresh();

                // Unlike notifications 0 and 1, this one passes the tool instance rather than this
                // panel.
                setupNotifier_.fireNotification(2, toolInstance_, portName_, patchValueType);                
            }
            catch (Exception ex)
            {
                Logger.getLogger (LinkPanel.class.getName()).log (Level.SEVERE, null, ex);
            }
        }
    }

    public boolean isLinking()
    {
        return isPatching_;
    }
    
    /**
     * Steps run in order: clear the flag, fire notification 1, release the toggle, then refresh to
     * restore the field and unpatch button.
     */
    public void quitLinking()
    {
        isPatching_ = false;

        PropertyReference propRef = toolInstance_.getProperty (portName_);
        Port1 portBeingPatched = (Port1)propRef.getProperty();
        ValueType patchValueType = portBeingPatched.getType();
        setupNotifier_.fireNotification(1, this, portName_, patchValueType);                
        linkButton_.setSelected(false);
        refresh();
    }
    
    /**
     * Acts only while a request is pending; at other times the call changes nothing on the port or
     * the display.
     */
    public void patchingComplete (Port1.Reference sourcePortReference)
    {
        try
        {
            Port1 patchSourcePort = sourcePortReference.getPort();

            if (isPatching_)
            {
                isPatching_ = false;
                linkButton_.setSelected(false);

                PropertyReference propRef = toolInstance_.getProperty (portName_);
                Port1 port = (Port1)propRef.getProperty();
                ValueType patchValueType = port.getType();                
                // The reference itself is stored on the port as its patch source.
                port.setPatchSource (sourcePortReference);

                // Copy the value of the patch source onto the patched 
                // port, except for ports of value type 60.
                if (!patchValueType.equals((VDIValueType.getTypeFor(60))))
                {
                    port.setValue(patchSourcePort.getValue());
                }

                // The refresh shows the new source address before listeners get notification 1,
                // the same code quitLinking uses.
                refresh();
                setupNotifier_.fireNotification(1, this, portName_, patchValueType);                
            }
        }
        catch (Exception ex)
        {
            Logger.getLogger (LinkPanel.class.getName()).log (Level.SEVERE, null, ex);
        }
    }
    
    // Rather than get a value from the tool port, get the value
    // from the hashtable of port values.
    public void refresh (Hashtable portValues)
            throws 
                NotGettableException 
    {
    String valueText;

        // A null table falls back to reading the live port.
        if (portValues == null)
        {
            refresh();
        }
        else
        {
            // An empty port name, an unknown port or a missing table key leaves the display
            // unchanged, with no fallback to the live port.
            if (!portName_.isEmpty())
            {
            PropertyReference propRef = toolInstance_.getProperty (portName_);

                // Check the propRef isn't null; if it is, 
                // show no value.
                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();

                    // The key is the tool prefix plus port name, for example "Rig.Gain:Level".
                    WTBase wtBase = (WTBase)portValues.get(fullToolName_ + portName_);

                    if (wtBase != null)
                    {
                        // The type code selects which wrapper turns the table value into text; any
                        // other code leaves valueText empty.
                        int type = wtBase.getDataType().value();
                        valueText = "";

                        switch (type) 
                        {
                            case 3:
                                valueText = new 
                                    VTBoolean((WTBoolean)wtBase).get();
                                break;
                            case 11:
                                valueText = new 
                                    VTInteger((WTInteger)wtBase).get();
                                break;
                            case 23:
                                valueText = new 
                                    VTReal((WTReal)wtBase).get();
                                break;
                            case 30:
                                valueText = new 
                                    VTString((WTString)wtBase).get();
                                break;
                        }

                        // The patch state and source address come from the live port, while only
                        // the displayed value comes from the table.
                        if (port.isPatched())
                        {
                            linkSource_.setForeground (Color.BLACK);
                            String text = "[" + port.getPatchSource ().getLocalizedPortAddress () + "]";
                            // If building the value text throws, the field still shows the
                            // bracketed address alone.
                            try
                            {
                                if (showLinkValue_)
                                {
                                    text = 
                                            valueText  
                                            + " ["
                                            + port.getPatchSource().getLocalizedPortAddress()
                                            + "]";
                                }
                            }
                            catch (Exception e)
                            {
                            }
                            linkSource_.setText (text);
                            // Moving the caret to the start keeps the beginning of a long address
                            // visible in the narrow field.
                            linkSource_.setCaretPosition (0);
                            linkSource_.setForeground (Color.BLUE);
                            unLinkButton_.setEnabled (true);
                            isPatched_ = true;

                        }
                        else
                        {
                            linkSource_.setText ("");
                            unLinkButton_.setEnabled (false);
                            isPatched_ = false;

                        }
                    }
                }
            }
        }
    }     

    /**
     * Reads patch state and value from the live port and re-enables the link button each time it
     * runs with a port name.
     */
    public void refresh()
    {
        if (!portName_.isEmpty())
        {        
        PropertyReference imagePropRef = toolInstance_.getProperty (portName_);

            linkButton_.setEnabled(true);
            Port1 port = (Port1)imagePropRef.getProperty();
            if (port.isPatched()) 
            {
                linkSource_.setForeground (Color.BLACK);
                String text = "[" + port.getPatchSource().getLocalizedPortAddress() + "]";
                try
                {
                    if (showLinkValue_)
                    {
                        // For example, a value of 5 with source "Osc:Out" shows "5 [Osc:Out]".
                        text = 
                                port.getValue().toString() 
                                + " ["
                                + port.getPatchSource().getLocalizedPortAddress()
                                + "]";
                     }
                }
                catch (Exception e)
                {
                }
                        
                linkSource_.setText (text);
                linkSource_.setCaretPosition (0);
                linkSource_.setForeground (Color.BLUE);
                unLinkButton_.setEnabled(true);
                isPatched_ = true;
            } 
            else 
            {
                linkSource_.setText ("");
                unLinkButton_.setEnabled(false);
                isPatched_ = false;
            }
        }
    }

    /**
     * Builds the row left to right as toggle, unpatch button, label and source field. The
     * alternative font also fixes the sizes of the toggle and the field.
     */
    private void createPanel(String labelKey)
    {
        // Create the patch toggle button; it gets a small fixed 
        // size when the alternative font is used.
        linkButton_ = new JToggleButton(Localizer.getString("Patch"));
        linkButton_.setMargin(new Insets(5,10,5,10));
        linkButton_.addActionListener (this);
        if (!ToolSetupSupport.useSystemFont()) 
        {
            linkButton_.setFont (BaseSetupPanel.PLAIN_FONT);
            linkButton_.setPreferredSize(new Dimension(50, 20));
        }

        Class thisClass = getClass();
        ImageIcon unscaledIcon = 
                new ImageIcon(thisClass.getResource("images/RemovePatch.png"));
        ImageIcon unpatchIcon = 
                new ImageIcon(unscaledIcon.getImage().getScaledInstance(  12,12,  
                  java.awt.Image.SCALE_SMOOTH));

        unLinkButton_ = new JButton(unpatchIcon);
        unLinkButton_.setPreferredSize(new Dimension(20, 20));
        unLinkButton_.addActionListener (this);

        patchLabel_ = new JLabel(Localizer.getString(labelKey));
        patchLabel_.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
        if (!ToolSetupSupport.useSystemFont()) 
        {
            patchLabel_.setFont (BaseSetupPanel.PLAIN_FONT);
        }

        linkSource_ = new JTextField();
        linkSource_.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
        linkSource_.setForeground (Color.BLUE);
        if (!ToolSetupSupport.useSystemFont()) 
        {
            linkSource_.setFont (BaseSetupPanel.PLAIN_FONT);
            linkSource_.setPreferredSize(new Dimension(300, 18));
        }
        
        linkSource_.setEditable (false);
        linkSource_.setHorizontalAlignment (javax.swing.JTextField.LEFT);
        // With an empty border and no editing, the source field reads like a label rather than an
        // input box.
        linkSource_.setBorder (
          new EmptyBorder(0, 0, 0, 0) );  

        // Use a left-aligned flow layout.
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        add(linkButton_);
        add(unLinkButton_);
        add(patchLabel_);
        add(linkSource_);        
    }
    
}

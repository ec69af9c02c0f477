package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JTextArea;

import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * PatchableStringTextArea extends textarea component.  Used for displaying string ports.
 */
public class PatchableStringTextArea extends JTextArea
{
    /**
     * Holds the field's own disabled text color, captured the first time a patch recolors it, so
     * it can be put back once the port is no longer patched.
     */
    protected Color disabledTextColor_;
    /**
     * Last enable state requested by callers through setEnabled; patching disables the field
     * through super.setEnabled so that this value survives the patch.
     */
    private boolean cachedEnableState_ ;
    protected Runnable1 toolInstance_;
    protected String portName_;
    protected String fullToolName_;

     /**
      * Specific use PatchableStringTextArea constructor
      * @param toolInstance pointer to tool instance
      * @param portName name of port
      */
     public PatchableStringTextArea ( Runnable1 toolInstance,
                                     String portName)
     {
          portName_ = portName;
          cachedEnableState_ = isEnabled();
          // Also builds fullToolName_, the prefix used for keys in the port-value table.
          setToolInstance(toolInstance);
          setLineWrap(true);
          setEditable(false);
          setBackground( BaseSetupPanel.BACKGROUND_COLOR );
     }
     /**
      * overridden setEnabled method for saving cached state and patch knowledge
      * @param bEnable set true if enabled
      */
     public void setEnabled( boolean bEnable)
     {
          // Remember the caller's choice before applying it, so updateControl can return to it
          // after a patch is removed.
          cachedEnableState_ = bEnable;
          super.setEnabled(bEnable);
     }
     /**
      * refresh method for updating GUI component values from port property values
      */
     public void refresh () throws NotGettableException
     {
          PropertyReference propRef = null;
          Port1 port = null;
          VTString vtString = null;
          WTString wtString = null;
          // A null property reference leaves the text and enable state unchanged.
          propRef = toolInstance_.getProperty( portName_);

          if ( propRef != null )
          {
               port = (Port1)(propRef.getProperty());
               vtString = (VTString) port.getValue();
               wtString = (WTString)vtString.getAsWTBase();
               updateControl (wtString, port);      
          }
     }
     /**
      * Refresh for new setup windows - refresh GUI component values from portValues
      * @param portValues hashtable of portvalues
      */
     public void refresh( Hashtable portValues) throws NotGettableException
     {
          if (portValues == null)
          {
	       refresh();
	  }
	  else
	  {
	       // The port is still read from the tool to learn its patch state; only the text comes
	       // from the table.
	       PropertyReference propRef = toolInstance_.getProperty( portName_);
       
               if ( propRef !=null)
               {
                    Port1 port           = (Port1)(propRef.getProperty());                  
                    // Table keys are the tool's full name, a colon, then the port name, e.g.
                    // "tool:Port".
                    WTString wtString    = (WTString)portValues.get(fullToolName_+portName_);
                    if ( wtString == null)
                    {
                         refresh();
                         return;
                    }
                    updateControl (wtString, port);
               }   
          }
     }
     /**
      * for new cal utils 
      * @param toolInstance ptr to caltool 
      */
     public final void setToolInstance( Runnable1 toolInstance)
     {
          toolInstance_ = toolInstance;
          ErrorTypeHolder eth = new ErrorTypeHolder();
          // On any error from getFullName the prefix becomes empty, so table lookups use the bare
          // port name.
          fullToolName_ = toolInstance_.getVdcommActualTool().getFullName( eth )+ ":" ;
          if ( eth.value != ErrorType.kOk )
               fullToolName_ = "";
     }
     /**
      * for updating GUI component with new values 
      * @param wtString passed in value
      * @param port port object
      */
     protected void updateControl( WTString wtString, Port1 port )
     {   
         
          // Text is set before the enable state changes, so it shows in the patch color when
          // patched.
          setText(wtString.getStr());
          if ( port.isPatched())
          {
               // Bypasses this class's setEnabled so cachedEnableState_ keeps the caller's choice.
               super.setEnabled(false);
                                    
               if ( disabledTextColor_ == null)
               {
                    // Saved only once, so a later patch cannot overwrite the original color with
                    // the patch color.
                    disabledTextColor_ = getDisabledTextColor();
               }
               setDisabledTextColor( BaseSetupPanel.PATCH_COLOR);
          }
          else
          {
               super.setEnabled(super.isEnabled());
                              
               if ( disabledTextColor_ != null)
               {
                    setDisabledTextColor( disabledTextColor_);
               }
               // Returns to the state the caller last asked for, not the state the patch forced.
               super.setEnabled(cachedEnableState_);
          }    
     }  
}

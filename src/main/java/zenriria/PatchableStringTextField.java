package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JTextField;

import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Text field bound to one string port: shows its value, shows the patch color while the port is
 * patched, and writes edits back to the port.
 */
public class PatchableStringTextField extends JTextField
{
    protected Color disabledTextColor_;
    /**
     * Last enable state requested by callers; updateControl restores it when the port stops being
     * patched.
     */
    private boolean cachedEnableState_ ;
    protected Runnable1 toolInstance_;
    protected String portName_;
    protected String fullToolName_;

     /**
      * Specific use PatchableStringTextfield constructor
      * @param toolInstance pointer to tool instance
      * @param portName name of port
      */
     public PatchableStringTextField ( Runnable1 toolInstance,
                                     String portName)
     {
          toolInstance_ = toolInstance;
          portName_ = portName;
          cachedEnableState_ = isEnabled();

          ErrorTypeHolder eth = new ErrorTypeHolder();
          // The key prefix is the tool's full name plus a colon; it is cleared to empty when the
          // name lookup reports an error.
          fullToolName_ = toolInstance_.getVdcommActualTool().getFullName( eth )+ ":" ;
          if ( eth.value != ErrorType.kOk )
               fullToolName_ = "";
     }
     /**
      * overridden setEnabled method for saving cached state and patch knowledge
      * @param bEnable set true if enabled
      */
     public void setEnabled( boolean bEnable)
     {
          // Cache first so that a patched refresh does not lose the caller's choice.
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
     
          // Without a property reference for the port, nothing is updated.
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
	       PropertyReference propRef = toolInstance_.getProperty( portName_);
       
               if ( propRef !=null)
               {
                    Port1 port           = (Port1)(propRef.getProperty());                  
                    // Key format is fullToolName_ followed by portName_; with an empty prefix it
                    // is just the port name.
                    WTString wtString    = (WTString)portValues.get(fullToolName_+portName_);
                    // A port absent from the table leaves the current text and state untouched.
                    if ( null != wtString)
                       updateControl (wtString, port);
               }   
          }
     }
     /**
      * for new cal utils 
      * @param toolInstance ptr to caltool 
      */
     public void setToolInstance( Runnable1 toolInstance)
     {
          toolInstance_ = toolInstance;
          ErrorTypeHolder eth = new ErrorTypeHolder();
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
         
          setText(wtString.getStr());
          if ( port.isPatched())
          {
               // Calls super.setEnabled so the cached caller state is not replaced by the patch's
               // forced disable.
               super.setEnabled(false);
                                    
               if ( disabledTextColor_ == null)
               {
                    // The original disabled color is captured only on the first patch; later
                    // patches keep it.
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
               // Restores the caller's last requested enable state.
               super.setEnabled(cachedEnableState_);
          }    
     }
     /**
      * write to device method - writes text field string to device
      */
     public void writeToDevice() 
            throws NotSettableException, ClassCastException 
     {
          PropertyReference propRef = null;
          Port1 port = null;
          VTString vtString;
          // The whole current text is sent as one string value.
          WTString wtString = new WTString(getText());
          propRef = toolInstance_.getProperty( portName_);
    
          // If the port has no property reference, the edit is silently not written.
          if ( propRef !=null )
          {            
               port = (Port1)(propRef.getProperty());
               vtString = new  VTString( wtString);
               port.setValue(vtString);                             
          } 
     }
     /**
      * returns true if the port of this component is patched
      */
     public boolean isPortPatched()
     {
          // Returns false both when the port is unpatched and when it cannot be found.
          PropertyReference propRef = null;
          Port1 port = null;
          propRef = toolInstance_.getProperty( portName_);

          if ( propRef != null )
          {
               port = (Port1)(propRef.getProperty());
               if ( port.isPatched())
                    return true;
          }
          return false;
     }
}

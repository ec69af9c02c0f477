package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

class PatchableStringComboBox extends JComboBox
{
  /** the host tool instance */
  private Runnable1 toolInstance_;
  
  /** the name of the port to be tracked as shown in the MES window */
  private String portName_;
  
  /** a list of the display values, matched by index to the port values */
  private String [] displayValues_;
  
  /** a list of the corresponging port values */
  private String [] portValues_;
  
  /** a true value indicates that the port for this control is patched */
  private boolean patched_;
  
  /** the name of the tool that holds this combobox */
  protected String fullToolName_;
  
  /** Internal flag to prevent recusive listener loops */
  private boolean inRefresh_ = false;
  
  /**
   * Constructor for PatchableStringComboBox
   *
   * @param toolInstance the tool instance
   * @param portName the name of the port to be tracked as shown in the MES window
   * @param displayValues the values to display in the combobox
   * @param portValues the values to show on the port, may be null in which case the displayValues list is used
   */
  public PatchableStringComboBox (Runnable1 toolInstance, String portName, String [] displayValues, String [] portValues)
  {
    // The display strings fill the initial model; portValues_ can differ and is mapped by index.
    super (displayValues);
    toolInstance_ = toolInstance;
    portName_ = portName;
    displayValues_ = displayValues;
    // With no separate port list, display and port strings are the same array, so both mappings
    // return the input.
    if (null != portValues)
      portValues_ = portValues;
    else
      portValues_ = displayValues;
    
    ErrorTypeHolder eth = new ErrorTypeHolder();
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
    if (eth.value != ErrorType.kOk)
      fullToolName_ = "";
  }
  
  /**
   * converts a port value to its corresponding display value
   *
   * @param value port value
   * @return the corresponding display value for the given port value, if the port value
   * is not found, then the port value is returned.
   */
  private String portValueToDisplayValue (String value)
  {
    // Only indices present in both arrays are compared. An unmatched value is returned as is, and
    // a null value throws.
    for(int i = 0; i < portValues_.length && i < displayValues_.length; i++)
    {
      if(value.equals(portValues_[i]))
       return displayValues_[i];
    }
    
    return value;
  }

  /**
   * converts a display value to its corresponding port value
   *
   * @param value display value
   *
   * @return the corresponding port value, or the display value if it is not found
   */
  private String displayValueToPortValue(String value)
  {
    for(int i = 0; i < displayValues_.length && i < portValues_.length; i++)
    {
      if(value.equals(displayValues_[i]))
       return portValues_[i];
    }
    
    return value;
  }
  
  /**
  * Returns true while the control is being updated from the tool in order 
  * to prevent notification loops.
  * @return true if currently in notification, else false.
  */
  public boolean inRefresh ()
  {
    return inRefresh_;
  }

  /**
   * Refreshes based upon the value of the tool
   *
   * @throws NotGettableException if value not obtainable
   */
  public void refresh ()
    throws NotGettableException
  {
    // Set before any model change, because setModel and addItem fire events that may call
    // writeToDevice.
    inRefresh_ = true;
    try
    {
      PropertyReference propRef = toolInstance_.getProperty (portName_);
      if (propRef != null)
      {
        Port1 port = (Port1)propRef.getProperty ();
        VTString vtString = (VTString)port.getValue ();
        updateControl(vtString.get(), port.isPatched());
      }
    }
    finally
    {
      // Cleared on every exit, so later writes are not blocked.
      inRefresh_ = false;
    }
  }
 
  /** See superclass */
  public void refresh (Hashtable portValues)
    throws NotGettableException
  {
    if (portValues == null)
    {
      // if nothing was passed in, just do a normal refresh request
      refresh ();
    }
    else
    {
      // use the passed in value to avoid making a call to the tool...
      inRefresh_ = true;
      PropertyReference propRef = toolInstance_.getProperty (portName_);
      if (propRef != null)
      {
        Port1 port = (Port1)propRef.getProperty ();
        WTString wtString = (WTString)portValues.get (fullToolName_ + portName_);
        if (wtString == null)
        {
          refresh ();
          return;
        }
        updateControl (wtString.getStr (), port.isPatched ());
      }
      inRefresh_ = false;
    }
  }

  /**
   * Set the current tool instance.
   * @param toolInstance the new tool instance
   */
  public void setToolInstance (Runnable1 toolInstance)
  {
    toolInstance_ = toolInstance;
    ErrorTypeHolder eth = new ErrorTypeHolder();
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
    if (eth.value != ErrorType.kOk)
      fullToolName_ = "";
  }

  /**
   * Returns indication of whether or not the patchable combo box is patched. If the port has a patch,
   * the combo box is shown in the patch colour and the selection list will have 1 entry with the port
   * value that is currently patched.
   *
   * @return true if port is currently patched; otherwise false
   */
  public boolean isPatched ()
  {
    return patched_;
  }
  
  /**
   * Updates the combobox settings with given value
   *
   * @param portValue the value to pass to the widget
   * @param patched whether the item is currently patched or not, if it is, combo box is shown in the patch colour and containts only 1 entry.
   */
  protected void updateControl (String portValue, boolean patched)
  {
    // keep track of whether or not we are patched so the writeToDevice method doesn't need to check the Port
    patched_ = patched;
    // While patched, the list holds only the patched value, so the user cannot pick another
    // option.
    if(patched)
    {
      this.setModel(new DefaultComboBoxModel ());
      addItem (portValueToDisplayValue (portValue));
      setForeground (BaseSetupPanel.PATCH_COLOR);
      setSelectedIndex (0);
    }
    else
    {
      this.setModel(new DefaultComboBoxModel ());
      for (int i = 0; i < displayValues_.length; i++)
        addItem (displayValues_ [i]);
      
      setForeground (Color.BLACK);
      // If the port value is not in the list, setSelectedItem leaves the current selection
      // unchanged.
      setSelectedItem(portValueToDisplayValue (portValue));
    }
  }
  
  /**
   * Writes the value to the device (assuming we are not in refresh mode)
   *
   * @exception framework.NotSettableException the value could not be set.
   * @exception java.lang.ClassCastException number range could not be set.
   */
  public void writeToDevice ()
   throws framework.NotSettableException,
          java.lang.ClassCastException
  {
    if (!inRefresh_)
    {
      PropertyReference propRef = toolInstance_.getProperty (portName_);
      
      if (propRef != null)
      {
        Port1 port = (Port1)propRef.getProperty ();
        // Can be null when nothing is selected, and displayValueToPortValue then throws.
        String displayValue = (String)getSelectedItem ();
        String portValue = displayValueToPortValue (displayValue);
        port.setValue (new VTString(portValue) );
      } // if
    } // if
  } // writeToDevice
  
} // end class PatchableStringComboBox

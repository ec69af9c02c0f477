package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTReal;

/**
 * Main class for a PatchableTextField, which incorporates reactions to changes on the 
 * Machine and updates the tool accordingly.
 */
public class PatchableRealTextField extends PatchableBaseTextField
{
  /**
   * When true, text comes from VTReal.get(); otherwise formatReal uses the field's match pattern.
   */
  private boolean useEngineeringFormat_;
  
  /**
   * Constructor. Calls the super constructor with the given values.
   * @param toolInstance see PatchableBaseTextField.
   * @param portName see PatchableBaseTextField.
   */
  public PatchableRealTextField (Runnable1 toolInstance, String portName)
  {
    super (toolInstance, portName);
  } // constructor
  
  /** See superclass */
  @Override
  public double getValue ()
  {
    return dValue_;
  }

  /** See superclass */
  @Override
  public void refresh ()
    throws NotGettableException
  {
    PropertyReference propRef = toolInstance_.getProperty (portName_);

    if (propRef != null)
    {
      Port1 port = (Port1)propRef.getProperty ();
      VTReal vtLevel = (VTReal)port.getValue ();
      // The VTReal is kept as well because the engineering format is taken from it rather than
      // from the WTReal.
      WTReal wtNum = (WTReal)vtLevel.getAsWTBase ();

      // Update the control state
      updateControl (wtNum.getVal (), wtNum.getMin (), wtNum.getMax (), port);

      // Update the text field
      if (useEngineeringFormat_)
        setText (vtLevel.get ());
      else
        setText (BaseSetupPanel.formatReal (wtNum.getVal (), getMatchPattern ()));
    } // if
  } // refresh

  /** See superclass */
  @Override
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
      PropertyReference propRef = toolInstance_.getProperty (portName_);
      if (propRef != null)
      {
        Port1 port = (Port1)propRef.getProperty ();
        // A key missing from portValues gives null; the port is then read directly.
        WTReal wtNum = (WTReal)portValues.get (fullToolName_ + portName_);
        if (wtNum == null)
        {
          refresh ();
          return;
        }
        updateControl (wtNum.getVal (), wtNum.getMin (), wtNum.getMax (), port);

        // Write out the text field value
        if (useEngineeringFormat_)
        {
          // Wraps the value so the engineering format matches the one refresh() produces.
          VTReal vtNum = new VTReal (wtNum);
          setText (vtNum.get ());
        }  // if
        else
          setText (BaseSetupPanel.formatReal (wtNum.getVal (), getMatchPattern ()));
      }
    }
  }

  /** See superclass */
  @Override
  public void writeToDevice ()
   throws NotSettableException,
   ClassCastException
  {
    // Nothing is written unless the text parses into dValue_, minValue_ and maxValue_.
    if (convertFormattedText ())
    {
      // Write out value to tool
      PropertyReference propRef = toolInstance_.getProperty (portName_);
      if (propRef != null)
      {
        Port1 port = (Port1)propRef.getProperty ();	
        // The range goes back to the tool along with the value.
        WTReal wtReal = new WTReal (dValue_, minValue_, maxValue_);
        VTReal vtReal = new VTReal (wtReal);
        port.setValue (vtReal);

        // Turn around and format our text based off tool
        if (useEngineeringFormat_)
          setText (vtReal.get ());
        else
          setText (BaseSetupPanel.formatReal (wtReal.getVal (), getMatchPattern ()));
      } // if
    } // if
  } // writeToDevice
  
  public void setEngineeringFormat (boolean eng)
  {
    useEngineeringFormat_ = eng;
  } // setEngineeringFormat
} // end class PatchableRealTextField

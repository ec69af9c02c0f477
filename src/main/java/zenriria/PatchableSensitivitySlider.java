package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTInteger;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

import vdm.ErrorTypeHolder;

/**
 * Versión patcheable de un slider para sensibilidad
 */
public class PatchableSensitivitySlider extends PatchableIntegerSlider
{
  /**
   * Reversal maps 0..4 to 4..0. Any other value passes through unchanged.
   */
  private boolean reverseValues_ = true;
  
  /**
   * Constructor for the PatchableSensitivitySlider
   *
   * @param toolInstance the tool instance
   * @param portName the name of the port to be tracked as shown in the MES window
   */
  public PatchableSensitivitySlider(Runnable1 toolInstance, String portName)
  {
    super(toolInstance, portName);
  }

  /**
   * Sets if values the values from the tool are to be reversed.
   * @param reversed true indicates that values should be reversed; false indicates values should be displayed as is.
   */
  public void setReverseValues(boolean reversed)
  {
    reverseValues_ = reversed;
  }

  /**
   * Refreshes based upon the real value of the tool
   *
   * @throws NotGettableException if value not obtainable
   */
  @Override
  public void refresh()
   throws NotGettableException
  { 
    PropertyReference propRef = toolInstance_.getProperty(portName_);
    if (propRef != null)
    {
      Port1 port = (Port1)propRef.getProperty();
      // The port holds an integer, but the base slider's updateControl takes a WTReal, so
      // buildSliderValues converts it.
      VTInteger vtLevel = (VTInteger)port.getValue();
      WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
      if(reverseValues_)
      {
        // The mapping is its own inverse, so writeToDevice applies the same table to turn the
        // position back into the tool value.
        switch(wtNum.getVal())
        {
          case 0:
            wtNum.setVal(4);
            break;
          case 1:
            wtNum.setVal(3);
            break;
          case 2:
            wtNum.setVal(2);
            break;
          case 3:
            wtNum.setVal(1);
            break;
          case 4:
            wtNum.setVal(0);
            break;
        }
      }

      updateControl(buildSliderValues(wtNum), port);
    }
  }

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
        new ErrorTypeHolder ();
        // This object from the caller's table is changed in place by setVal below, so the reversed
        // value stays in portValues.
        WTInteger wtNum = (WTInteger)portValues.get (fullToolName_ + portName_);
        if (wtNum == null)
        {
          refresh ();
          return;
        }
        if(reverseValues_)
        {
          switch(wtNum.getVal())
          {
            case 0:
              wtNum.setVal(4);
              break;
            case 1:
              wtNum.setVal(3);
              break;
            case 2:
              wtNum.setVal(2);
              break;
            case 3:
              wtNum.setVal(1);
              break;
            case 4:
              wtNum.setVal(0);
              break;
          }
        }
        updateControl (buildSliderValues (wtNum), port);
      }
    }
  }

  /**
   * Writes the value to the device (assuming we are not in refresh mode)
   * @exception framework.NotSettableException the value could not be set.
   * @exception java.lang.ClassCastException number range could not be set.
   */
  @Override
  public void writeToDevice()
   throws framework.NotSettableException,
          java.lang.ClassCastException
  {
    if(!inRefresh_)
    {
      // The value set here is replaced below. Positions outside 0..4 keep the raw value only
      // because the constructor already set it.
      WTInteger wtNum = new WTInteger(getValue(), getMinimum(), getMaximum());
      PropertyReference propRef = toolInstance_.getProperty(portName_);
      if(propRef != null)
      {
        if(reverseValues_)
        {
          switch(getValue())
          {
            case 0:
              wtNum.setVal(4);
              break;
            case 1:
              wtNum.setVal(3);
              break;
            case 2:
              wtNum.setVal(2);
              break;
            case 3:
              wtNum.setVal(1);
              break;
            case 4:
              wtNum.setVal(0);
              break;
          }
        }
        else
        {
          wtNum.setVal(getValue());
        }
        Port1 port = (Port1)propRef.getProperty();
        VTInteger vtNum = new VTInteger(wtNum);
        port.setValue(vtNum);
      }
    }
  }

  protected WTReal buildSliderValues(WTInteger wtInt)
  {
    // Min and max are not reversed, only the value.
    return new WTReal((double)wtInt.getVal(), (double)wtInt.getMin(), (double)wtInt.getMax());
  }
}

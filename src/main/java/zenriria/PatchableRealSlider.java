package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JSlider;

import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTReal;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Special version of a JSlider that displays and handles floating point values
 */
public class PatchableRealSlider extends JSlider
{
  /**
   * Set only while updateControl pushes tool values into the slider, so writeToDevice can skip
   * echoing them back to the port.
   */
  protected boolean inRefresh_ = false;
  /** the host tool instance */
  protected Runnable1 toolInstance_;
  /** the name of the port to be tracked as shown in the MES window */
  protected String portName_;
  /** multiplier used to convert between the double values and the integer values
   * held by the underlying slider model */
  protected double precisionMultiplier_ = 1.0;
  /** number of decimal places a float value should be displayed at */
  protected int displayPrecision_ = 0;
  /** the name of the tool that holds this slider */
  protected String fullToolName_;
  /** used for formatting slider labels */
  private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance (Locale.getDefault ());

  /**
   * Constructor for the PatchableRealSlider
   *
   * @param toolInstance the tool instance
   * @param portName the name of the port to be tracked as shown in the MES window
   */
  public PatchableRealSlider (Runnable1 toolInstance, String portName)
  {
    toolInstance_ = toolInstance;
    portName_ = portName;
    ErrorTypeHolder eth = new ErrorTypeHolder();
    // The trailing colon joins tool name and port name into the key used by refresh(Hashtable),
    // e.g. "ToolA:" + "Gain" gives "ToolA:Gain". If getFullName reports an error the prefix is
    // empty and the key is just the port name.
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
    if (eth.value != ErrorType.kOk)
      fullToolName_ = "";
  }

  /**
   * Gets the current MaxValue
   *
   * @return current MaxValue
   */
  public double getMaximumAsDouble ()
  {
    // Slider model values are integers scaled by precisionMultiplier_; e.g. with multiplier 100 a
    // stored maximum of 250 reads back as 2.5.
    return ((double)super.getMaximum())/precisionMultiplier_;
  }

  /**
   * Gets the current MinValue
   *
   * @return current MinValue
   */
  public double getMinimumAsDouble ()
  {
    return ((double)super.getMinimum())/precisionMultiplier_;
  }

  /**
   * Gets the current value
   *
   * @return current value
   */
  public double getValueAsDouble ()
  {
    return ((double)super.getValue())/precisionMultiplier_;
  }

  /**
   * Sets the maximum like super.setMaximum but with a double value
   *
   * @param dValue new MaxValue
   */
  public void setMaximum (double dValue)
  {
    // Rounds to the nearest integer step, so with multiplier 10 a value of 1.26 becomes 13 and
    // reads back as 1.3; precision beyond the multiplier is lost.
    super.setMaximum ((int)Math.round (dValue * precisionMultiplier_));
  }

  /**
   * Sets the minimum like super.setMinimum but with a double value
   *
   * @param dValue new MinValue
   */
  public void setMinimum (double dValue)
  {
    super.setMinimum ((int)Math.round (dValue * precisionMultiplier_));
  }

  /**
   * Sets the value like super.setValue but with a double value
   *
   * @param dValue new value
   */
  public void setValue (double dValue)
  {
    super.setValue ((int)Math.round (dValue * precisionMultiplier_));
  }

  /**
   * Sets the major tick spacing like super.setMajorTickSpacing but also recreating the labels.
   * @param ticking new ticking spacing
   */
  @Override
  public void setMajorTickSpacing (int ticking)
  {
    // The spacing argument is in display units and is scaled like min/max, e.g. spacing 2 with
    // multiplier 10 becomes 20 model units. The labels are rebuilt here, so min, max and
    // multiplier must already be set before this call.
    super.setMajorTickSpacing ((int)Math.round (ticking * precisionMultiplier_));
    createFloatSliderLabels ();
  }

  /**
  * Returns true when tool communication is currently happening from the tool side
  * of the MES in order to prevent notification loops.
  * @return true if currently in tool -> MES notification, else false.
  */
  public boolean inRefresh ()
  {
    return inRefresh_;
  }

  /**
   * Refreshes based upon the real (and only) value of the tool
   *
   * @throws NotGettableException if value not obtainable
   */
  public void refresh ()
    throws NotGettableException
  {
    PropertyReference propRef = toolInstance_.getProperty (portName_);
    if (propRef != null)
    {
      Port1 port = (Port1)propRef.getProperty ();
      VTReal vtLevel = (VTReal)port.getValue ();

      WTReal wtNum = (WTReal)vtLevel.getAsWTBase ();

      // Any cast here throws ClassCastException if the port does not hold a real value.
      updateControl (wtNum, port);
    }
  }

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
        // Looks up the value by the same "tool:port" key built in the constructor. A missing key
        // gives null; the port is then read directly.
        WTReal wtNum = (WTReal)portValues.get (fullToolName_ + portName_);
        if (wtNum == null)
        {
          refresh ();
          return;
        }

        updateControl (wtNum, port);
      }
    }
  }

  /**
   * Sets the number of decimal places to display when formatting values for display
   *
   * @param displayPrecision the number of decimal places
   */
  public void setDisplayPrecision(int displayPrecision)
  {
    displayPrecision_ = displayPrecision;
  }
  
  /**
   * Sets the precision multiplier. The multiplier is used to determine the integer values used to represent the
   * actual floating point values used by the underlying slider model. If the multiplier is changed the min, max
   * and value are reset to reflect the multiplier. In order for a human to view the value the display precision
   * should also be set (in decimal places)
   *
   * @param precisionMultipler the new multiplier
   */
  public void setPrecisionMultipler(double precisionMultipler)
  {
    // change all of the settings of the slider to the new values
    super.setMaximum((int)java.lang.Math.round((double)getMaximum() * precisionMultipler));
    // Existing integer settings are scaled by the new multiplier, not divided by the old one.
    // Calling this twice compounds the scaling, so call it once, before setting double values.
    super.setMinimum((int)java.lang.Math.round((double)getMinimum() * precisionMultipler));
    super.setValue((int)java.lang.Math.round((double)getValue() * precisionMultipler));
    
    // Stored last because the scaling above must run with the previous multiplier still in place.
    precisionMultiplier_ = precisionMultipler;
  }

  public void setToolInstance (Runnable1 toolInstance)
  {
    toolInstance_ = toolInstance;
    ErrorTypeHolder eth = new ErrorTypeHolder();
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
    if (eth.value != ErrorType.kOk)
      fullToolName_ = "";
  }

  /**
   * Updates the control with given value/min/max
   *
   * @param wtReal the value/min/max to pass to the widget
   * @param port the port itself (used to determine if it is patched)
   */
  protected void updateControl (WTReal wtReal, Port1 port)
  {
    inRefresh_ = true;
    Color textColor = Color.BLACK;
    boolean enable = true;
    
    // Min and max are set before the value, so JSlider's model clamps the value against the new
    // range.
    setMinimum (wtReal.getMin ());
    setMaximum (wtReal.getMax ());
    setValue (wtReal.getVal ());

    // has the value been patched?
    if (port.isPatched ())
    {
      // if so, change color and disable slider
      textColor = BaseSetupPanel.PATCH_COLOR;
      // A patched port is driven elsewhere, so the slider is disabled to keep the user from
      // writing to it.
      enable = false;
    }
    super.setEnabled (enable);
    // getLabelTable is null unless labels were created, e.g. through setMajorTickSpacing.
    // In that case there are no labels to recolour.
    Dictionary labels = getLabelTable ();

    Enumeration enumeration = (labels != null) ? labels.elements () : new Hashtable ().elements ();
    Object ele;
    while (enumeration.hasMoreElements ())
    {
      ele = enumeration.nextElement ();
      if (ele instanceof JLabel )
      {
        ((JLabel)ele).setEnabled (true);
        ((JLabel)ele).setForeground (textColor);
      }
    }

    // Cleared at the end; an exception earlier leaves it set and blocks later writes.
    inRefresh_ = false;
  }

  /**
   * Create new labels for the slider corresponding to min, a number of steps from min less than max and max
   * (both intermediate thresholds and min and max are converted to floating point for display). These labels
   * need to update whenever min/max or step size are changed.
   *
   * The value will be formatted based upon the display precision.
   */
  protected void createFloatSliderLabels ()
  {
    int tickSpacing = getMajorTickSpacing ();
    int min = getMinimum ();
    int max = getMaximum ();
    // Integer division happens before rounding, so a partial last step is dropped. e.g. range
    // 0..25 with spacing 10 gives 2 spaces, with labels at 0, 10 and 20 only. A tick spacing of 0
    // throws ArithmeticException.
    int numSpaces = java.lang.Math.round ((max - min) / tickSpacing);
    String pattern = "0.0";
    if (displayPrecision_ > 0)
    {
      // Gives one required decimal plus optional ones, e.g. precision 3 gives "0.0##". A negative
      // precision keeps "0.0".
      for (int i = 0; i <  displayPrecision_ - 1; i++)
      {
        pattern += "#";
      }
    }
    else if (displayPrecision_ == 0)
    {
        pattern = "0";
    }
    DecimalFormat decimalFormatter = null;
    if (numberFormatter_ instanceof DecimalFormat)
    {
      decimalFormatter = (DecimalFormat)numberFormatter_;
      decimalFormatter.applyPattern (pattern);
    }
    // The capacity is about 1.5 times the label count, which keeps the table under its default
    // load factor.
    Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel> (numSpaces + 1 + numSpaces / 2);
    double incr = tickSpacing;

    // add the first label for the minimum
    Integer val = new Integer (java.lang.Math.round (min));
    String amountOut;
    if (decimalFormatter != null)
    {
      amountOut = decimalFormatter.format (val.doubleValue () / precisionMultiplier_);
    }
    else
    {
      amountOut = numberFormatter_.format (val.doubleValue () / precisionMultiplier_);
    }
    JLabel label = new JLabel (amountOut);
    label.setFont (getFont ());
    labelTable.put (val, label);

    for (int i = 1; i <= numSpaces; i++)
    {
      // A step of spacing 20 with min 5 gives labels at 5, 25, 45 and so on, keyed by the model
      // integer.
      val = new Integer ((int)java.lang.Math.round (min + i * incr));
      if (decimalFormatter != null)
      {
        amountOut = decimalFormatter.format (val.doubleValue () / precisionMultiplier_);
      }
      else
      {
        amountOut = numberFormatter_.format (val.doubleValue () / precisionMultiplier_);
      }
      label = new JLabel (amountOut);
      label.setFont (getFont ());
      labelTable.put (val, label);
    }
    setLabelTable (labelTable);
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
    // Skips writes caused by slider change events fired while updateControl is setting tool
    // values.
    if (!inRefresh_)
    {
      // Sends the current range along with the value, so the port's min and max are overwritten
      // too.
      WTReal wtNum = new WTReal (getValueAsDouble (), getMinimumAsDouble (), getMaximumAsDouble ());
      
      PropertyReference propRef = toolInstance_.getProperty (portName_);
      if (propRef != null)
      {
        Port1 port = (Port1)propRef.getProperty ();
        VTReal vtNum = new VTReal (wtNum);
        port.setValue (vtNum);
      }
    }
  }

} /* end class PatchableRealSlider */

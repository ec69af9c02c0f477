package welnora;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.NotSettableException;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JTextField;

import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 *  The PatchableBaseTextField class is the base class for patchable 
 *  textfield control types.  Instances of this class are based off 
 *  of a javax.swing.JTextField class.  Subclasses extend the functionality of 
 *  this class to support specific value types.
 *  
 *  Instantiation:
 *      Instantiation of any subclass of this class requires the Runnable1
 *      object that implements the program containing the control to
 *      be patched and the name of the corresponding port.
 *      
 *      All patchable textfield controls display patched ports in a different
 *      color so that the user can see that a given value is not dynamic from
 *      the model.
 */
public class PatchableBaseTextField extends JTextField 
{
    protected Runnable1 toolInstance_;
    protected String portName_;
    protected String fullToolName_;
    
    protected Color disabledTextColor_; 
    
    /**
     * Holds the enabled state last requested through setEnabled, so updateControl can restore it
     * once a port is no longer patched.
     */
    private boolean cachedEnableState;
    
    protected String matchPattern_ = "###0.#";
    protected static final Color PATCH_COLOR = new Color(95, 95, 191);
        
    protected double dValue_;
    protected double minValue_;
    protected double maxValue_;
        
    /**
     *  This constructor creates a patchable textfield.  It receives a Java object
     *  toolInstance that implements the model to be patched and the name of the 
     *  port to also patch with this control.  This information is required to
     *  detect value changes in the model's port.
     *  <p>
     *  @param toolInstance an instance of the model's tool
     *  @param portName identifies the port name to patch and display values    
     */    
    public PatchableBaseTextField(Runnable1 toolInstance, String portName)                                  
    {
        super();
        
        // Seeded from the current state so that, without any setEnabled call, un-patching restores
        // the default.
        cachedEnableState = isEnabled();
                
        // Store this object and the name of its port to observe.
        toolInstance_ = toolInstance;
        portName_ = portName;
        
    	// Initially make this control right-justified.
        setHorizontalAlignment(JTextField.RIGHT);
        
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // The trailing ":" makes fullToolName_ + portName_ the key that refresh(Hashtable) looks
        // up.
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        
        // If the name cannot be read, the prefix is dropped and lookup keys fall back to the bare
        // port name.
        if (eth.value != ErrorType.kOk)
        {
        	fullToolName_ = "";
        }
        
    }

    /**
     *  This method receives the new value for the model's associated port.
     *  It does nothing here and should be overridden by subclasses that
     *  extend this class.
     *  <p>
     *  @param dValue new value for the port
     *  @throws ClassCastException
     *  @throws NotSettableException
     */  
    public void setValue(double dValue)
    	throws ClassCastException, NotSettableException
    {
        
    }
    
    /**
     *  This method queries the port associated with this control and updates its
     *  values.  It does nothing here and should be overridden by subclasses.
     *  <p>
     *  It can throw the following exceptions:
     *  @throws NotGettableException if something goes wrong while attempting to 
     *                       query the port.
     */ 
    public void refresh()
    	throws NotGettableException
    {        
    }
    
    /**
     *  This version of the refresh method pulls its values from the hash
     *  table passed into it.  It does nothing here and should be overridden
     *  by subclasses.
     */ 
    public void refresh(Hashtable portValues)
    	throws NotGettableException
    {    	
    }
    
    /**
     *  This method takes the new value in the editbox and writes it to the
     *  port.  It does nothing here and should be overridden by subclasses.
     *  <p>
     *  It can throw the following exceptions:
     *  <p>
     *  @throws NotSettableException
     *  @throws ClassCastException
     */ 
    public void writeToDevice()
    	throws NotSettableException, ClassCastException
    {
        
    }
    
    /**
     *  This method writes the given value to the port.  It does nothing here.
     *  <p>
     *  The passed-in parameters
     *  @param wtNum WTReal of new number to set port to
     * 	<p>
     *  It can throw the following exceptions:
     *  <p>
     *  @throws NotSettableException
     *  @throws ClassCastException
     */ 
    private void writeToDevice(WTReal wtNum)
    	throws NotSettableException, ClassCastException
    {
        
    }
    
    /**
     *  This method is called to obtain the value currently held by this control.
     *  <p>
     *  @return double value of the control
     */ 
    public double getValue()
    {
        return dValue_;
    }
    
    /**
     *  This method is called to retrieve the template match pattern for the 
     *  current control.
     *  @return String value of match pattern
     */ 
    public String getMatchPattern()
    {
        return matchPattern_;
    }
    
    /**
     * Records the request before applying it. Patch handling calls super.setEnabled directly, so
     * forced disabling never overwrites this value.
     */
    @Override
    public void setEnabled(boolean bEnable)
    {
        cachedEnableState = bEnable;
        
        super.setEnabled(bEnable);
    }
    
    /**
     *  This method is called to set the template match pattern for the 
     *  current control.
     *  @param pattern The match pattern that defines the acceptable input 
     *  			   and output form of the numeric text.
     */ 
    public void setMatchPattern(String pattern)
    {
        matchPattern_ = pattern;
    }
    
    /**
     *  This method replaces the tool instance used by this control and
     *  recomputes the full tool name used to look up port values.
     *  <p>
     *  @param toolInstance the new tool instance
     */ 
    public void setToolInstance(Runnable1 toolInstance)
    {
    	// Keep this in step with the constructor, because both build the same lookup prefix.
    	toolInstance_ = toolInstance;
        
        ErrorTypeHolder eth = new ErrorTypeHolder();
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        
        if (eth.value != ErrorType.kOk)
        {
        	fullToolName_ = "";
        }
    }
    
    /**
     *  This method converts the text in the editbox into a number.  The value
     *  is checked for its format and is used to update the display.  
     *  <p>  
     *  @return true if the text could be converted
     */ 
    protected boolean convertFormattedText()
    {
        boolean successful = false;
                
        // First, check the value entered, so that it can be applied as a value
        // against the port.
        ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
        
        // Obtain the new number from the workstation's text box.  Verify that the 
        // number entered meets the formatting specification. 
        Number val = consoleUtils.formatTextToDecimal(Localizer.getString("Runtime_Error_Title"), 
                                                  this, new Double(minValue_), matchPattern_);
        
        // If the value obtained from the workstation's text box meets the formatting
        // specification, store it and update what is displayed in this control.
        // A value outside the allowed range is not stored.
	if (val != null)
	{
            // The current dValue_ is passed along with the limits. On a range failure, dValue_ and
            // the text are left as they were.
            if (!consoleUtils.isDecimalTextInRange(Localizer.getString("Runtime_Error_Title"), val, 
                                                  this, dValue_, 
                                                  minValue_, maxValue_, matchPattern_))
            {
                return false;
                
            }
            
            // The text is re-rendered from the stored number, so the field always shows the value
            // in matchPattern_ form, not as typed.
            dValue_ = val.doubleValue();
            setText(consoleUtils.formatDecimalToText(dValue_, matchPattern_));

            successful = true;
        } 

        return successful;
    }
    
    /**
     * The value and limits stored here are later used by convertFormattedText and by subclass
     * writes. Call it after each read so the range check uses current limits.
     */
    protected void updateControl(double dValue, double minValue, double maxValue, Port1 port)
    {
    	dValue_ = dValue;
	minValue_ = minValue;
	maxValue_ = maxValue;
        
        setText(ConsoleUtils.getInstance().formatDecimalToText(dValue_, matchPattern_));
            
        // If this control is looking at a patched port, then show this in the text color.
        if (port.isPatched())
        {
            // Bypasses the override so cachedEnableState keeps the caller's choice while the patch
            // forces the field off.
            super.setEnabled(false);
        
            // The normal disabled colour is captured only once. Otherwise a second refresh of a
            // patched port would save PATCH_COLOR as the original.
            if (disabledTextColor_ == null)
            {
                disabledTextColor_ = getDisabledTextColor();
            }
            
            setDisabledTextColor(PATCH_COLOR);
        }
        
        else
		{
            super.setEnabled(super.isEnabled());
            
            // Remains null if the port was never patched, so the default colour is left untouched.
            if (disabledTextColor_ != null)
            {
                setDisabledTextColor(disabledTextColor_);
            }
            
            // Reapplies the caller's last requested state, undoing the forced disable of a patched
            // port.
            super.setEnabled(cachedEnableState);
		}
    }
    
    
}

package zenriria;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import vdi.Port1;
import vdi.Runnable1;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Object of this class contains common uesful functions which are useful for classes derived from it 
 */
public class PatchableBaseTextField extends JTextField 
{
	/**  Run time instance of the SecondaryJob. */
	protected Runnable1 toolInstance_;
	/** name of the IEDouble port on the SecondaryJob. */
	protected String portName_;
	/** Color to return to when control is no longer contains a patched value. */
	protected Color disabledTextColor_;
	/** Holds the enable status last requested through setEnabled. */
	private boolean cachedEnableState;
	/** Qualified name of the secondary tool. */
	protected String fullToolName_;
	
	// common text box match pattern
	/** Following variables holds common TextBox match patterns*/
	public static final String integerMatchPattern = "###0";
	public static final String percentMatchPattern = "###0.##";
	public static final String realMatchPattern = "###0.######";
	private String matchPattern_ =realMatchPattern;
	
    /** This is color of the text in a field when attached to the datastore. */
    protected static final Color PATCH_COLOR = new Color( 95,95,191);
    
    /** save the double value. */
	protected double dValue_;
	/** save the minimum double value. */
	protected double minValue_;
	/** save the maximum double value. */
	protected double maxValue_;


	/** Constructor. 
	 * @param toolInstance The tool instances this control is connected to
	 * @param portName The name of the double port associated with this control
	 */
	public PatchableBaseTextField(Runnable1 toolInstance, String portName) 
	{
	        // Records the initial enable state so updateControl can restore it after a patch has
	        // disabled the field.
	        cachedEnableState = isEnabled();
		toolInstance_ = toolInstance;
		portName_ = portName;
		setHorizontalAlignment(SwingConstants.RIGHT);
		
		// save full tool name for refresh with hashtable.
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+":";
		if(eth.value != ErrorType.kOk) {
			fullToolName_ = "";
		}
	}

	/**
	 * set the matchPattern for the displayed values.
	 * @param matchPattern the patter to be set.
	 */
	public void setMatchPattern(String matchPattern)
	{
		matchPattern_ = matchPattern;
	}
	
	/**
	 * set the value to the use interface and update the device.
	 * @param dValue The value to be set.
	 */
	public void setValue( double dValue ) throws ClassCastException, NotSettableException
	{
		// does nothing 
	}

	/**
	 * refresh the ui from the device.
	 */
	public void refresh() throws NotGettableException 
	{
		// does nothing 
	}
	
	/**
	 * This method accepts a hashtable of data values obtained from a Connect.  If the hashtable is
	 * null this functions as a normal refresh.  If a hash table is provided the current device data store
	 * is not referenced in any way.
	 *  
	 * @param portValues A hash of values obtained from a device connect
	 * @throws NotGettableException
	 */
	public void refresh(Hashtable portValues) throws NotGettableException
	{
		// does nothing 
	}

	/**
	 * Write the value displayed on the component's user interface to the device.
	 */
	public void writeToDevice() throws NotSettableException, ClassCastException
	{
		// does nothing 
	}

	/**
	 * returns the saved value of this control.
	 */
	public double getValue()
	{
		return dValue_;
	}
	

	/**
	 * Get the current value of the matchPattern
	 * @return matchPattern used by derived classes.
	 */
	public String getMatchPattern()
	{
		return matchPattern_;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTextField#setEnabled(boolean)
	 */
	@Override
	public  void setEnabled(boolean bEnable) 
	{
	        // Only calls through this method update the cache; updateControl uses super.setEnabled
	        // so patch disabling does not overwrite the user's requested state.
	        cachedEnableState = bEnable;
		super.setEnabled(bEnable);
		
	}

	/**
	 * Set the  Tool instances this control is connected to
	 */
    public void setToolInstance( Runnable1 toolInstance)
    {
        toolInstance_ = toolInstance;
        
		// save full tool name for refresh with hashtable.
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+":";
		if(eth.value != ErrorType.kOk) {
			fullToolName_ = "";
		}
    }
	
	public boolean isPatched() 
	{		
		boolean patched = false;

		PropertyReference propRef = null;
		propRef = toolInstance_.getProperty(portName_);

		// port was found
		if ( propRef != null ) {
			Port1 port = (Port1)propRef.getProperty();
			if(port.isPatched()) {
				patched = true;
			}
		}
		return patched;
	}
	

	/**
	 * This method is one stop shop for checking the valid values of the text in the textbox.
	 * @return this method returns true of false.
	 */
	protected boolean convertFormattedText()
	{
		boolean successful = false;
        ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
    	// A null result means the text failed to parse and the stored value stays unchanged.
    	Number val = consoleUtils.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
    												this,
    												new Double(dValue_),
    												matchPattern_);
        if (val == null)
        return successful;

        // Range is checked against minValue_ and maxValue_ from the last updateControl; both start
        // at 0 until then.
        if ( consoleUtils.isDecimalTextInRange( Localizer.getString("Setup_Error_Title"),
        		val,
        		this,
        		dValue_, 
        		minValue_,
        		maxValue_,
        		matchPattern_) ) 
        {
        	dValue_ = val.doubleValue();
        	
        	// since every thing is successful force the text to decimal.
        	setText(consoleUtils.formatDecimalToText(dValue_,matchPattern_));
        	
        	successful = true;
        }	
        return successful;
	}
	
	/**
	 * This method updates the control with the from the device.
	 * 
	 * @param dValue the current value.
	 * @param minValue the minimum value.
	 * @param maxValue maximum value.
	 * @param port the current port.
	 */
	protected void updateControl(double dValue, double minValue, double maxValue ,Port1 port) 
	{
		dValue_ = dValue;
		minValue_ = minValue;
		maxValue_ = maxValue;
		
		// The text is always updated, even when patched, so the patched source value stays
		// visible.
		setText(ConsoleUtils.getInstance().formatDecimalToText(dValue_,matchPattern_));

		if (port.isPatched()) {
			super.setEnabled(false);

			// if in this method for the first time then save color
			if(disabledTextColor_ == null){
				disabledTextColor_ = this.getDisabledTextColor();
			}
			this.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
		} else 
		{  
		        super.setEnabled(super.isEnabled());
			if(disabledTextColor_!= null){
				this.setDisabledTextColor(disabledTextColor_);
			}
			// The colour is restored while the field may still be disabled, then the cached enable
			// state is applied.
			super.setEnabled(cachedEnableState);
			
		}
		
	}

	/**
	 * gets the current minimum value.
	 * @return the minimum that is saved.
	 */
	double getMinValue() {
		return minValue_;
	}

	/**
	 * set the minimum value.
	 * @param value the value to be set.
	 */
	void setMinValue(double value) {
		minValue_ = value;
		
	}
	
	/** Returns true iff the named port on the secondary tool is being patched to a primary tool such
	 * that changing this value here would actually change the value of the primary tool.  Returns 
	 * false otherwise.
	 */
	public boolean isPortPatched() 
	{
		PropertyReference propRef = null;
		// get the port from the datastore
		propRef = toolInstance_.getProperty( portName_);	

		if ( propRef != null ) {
			Port1 port = (Port1)propRef.getProperty();	
			if(port.isPatched()) {
				return true;
			}
		}

		return false;
	}
	
}

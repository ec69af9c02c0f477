package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JLabel;

import vdcomm.WTBoolean;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTBoolean;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Label showing a boolean port as localized pass or fail text in green or red.
 */
public class PassFailLabel extends JLabel
{
	/** Run time instance of the ISecondary tool. */
	private Runnable1 toolInstance_;
	/** name of the IEBool port on the ISecondary tool.  */
	private String portName_;
	/** A flag indicating the current state of passed or failed. */
	private boolean passed_ = false;
	/** Qualified name of the secondary tool. */
	protected String fullToolName_;
	
	private String passString_;
	private String failString_;
	
	/** Text Color off the display label when in Pass state. */
	protected static final Color DISPLAY_VALUE_PASS_COLOR = new Color( 0,176,0);
	/** Text Color off the display label when in Fail state. */
	protected static final Color DISPLAY_VALUE_FAIL_COLOR  = Color.RED;
	

	public PassFailLabel(Runnable1 toolInstance,String portName)
	{
		toolInstance_ = toolInstance;
		portName_ = portName;
		
		// save full tool name for refresh with hashtable.
		ErrorTypeHolder eth = new ErrorTypeHolder();
		// Prefix is "tool:" so hashtable keys read "tool:port"; if the name lookup fails it is
		// empty and keys are the bare port name.
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+":";
		if(eth.value != ErrorType.kOk) {
			fullToolName_ = "";
		}
		
		passString_ = "Passed";
		failString_ = "Failed";

	}

	public boolean passed(){
		return passed_;
	}
	
	public void setPassString(String passString)
	{
		passString_ = passString;
	}
	
	/**
	 * The argument is ignored; it only returns the stored key.
	 */
	public String getPassString(String passString)
	{
		return passString_;
	}
	
	public void setFailString(String failString)
	{
		failString_ = failString;
	}
	
	public String getFailString(){
		return failString_;
	}
	
	public void refresh() throws NotGettableException 
	{
		// get the port from the datastore
		PropertyReference propRef = toolInstance_.getProperty(portName_);

		if ( propRef != null ) {
			Port1 port = (Port1)propRef.getProperty();

			VTBoolean  vtPassed = (VTBoolean)port.getValue();
			
			updateControl(vtPassed);
		}
	}
	
	
	public void refresh(Hashtable portValues) throws NotGettableException
	{
		if ( portValues == null ) {
			refresh();
		} 
		else {
			// Values from a connect are looked up by qualified name; the datastore is read only
			// for a name missing from the table.
			WTBoolean  wtPassed = (WTBoolean)portValues.get(fullToolName_+portName_);
			if ( wtPassed == null ) {
				refresh();
				return;
			}
			updateControl(new VTBoolean(wtPassed));
		}
	}
	
	public void setToolInstance(Runnable1 toolInstance)
	{
		toolInstance_ = toolInstance;
		
		// save full tool name for refresh with hashtable.
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+":";
		if(eth.value != ErrorType.kOk) {
			fullToolName_ = "";
		}
	}
	 

	private void updateControl(VTBoolean vtPassed) 
	{
		passed_ = vtPassed.getAsBoolean();

		String passString;
		Color passColor;
		
		if ( passed_) {
			// The stored strings are passed through Localizer as keys before display.
			passString = Localizer.getString(passString_);
			passColor  = DISPLAY_VALUE_PASS_COLOR;
		} else 
		{
			passString = Localizer.getString(failString_);
			passColor = DISPLAY_VALUE_FAIL_COLOR;
		}
		
		setText(passString);
		setForeground(passColor);		
	}
}

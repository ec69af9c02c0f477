/*
 * Binds a check box to one boolean port of a tool instance. refresh reads the port value, or a
 * value from a table keyed by the tool's full name plus the port name, and updateControl sets the
 * check state and shows whether the port is patched. While the port is patched, the box is
 * disabled and its label is wrapped in HTML colored text. The caller's enable state and plain
 * label are kept in cachedEnableState_ and text_ so they return once the port is unpatched.
 * writeToDevice sends isSelected to the port unless a refresh is in progress.
 */
package zenriria;

import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JCheckBox;

import vdcomm.WTBoolean;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTBoolean;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class PatchableCheckBox extends JCheckBox
{

	public PatchableCheckBox(String title, Runnable1 toolInstance, String portName)
	{
		portName_ = portName;
		toolInstance_ = toolInstance;
		inRefresh_ = false;

        ErrorTypeHolder eth = new ErrorTypeHolder();
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        if (eth.value != ErrorType.kOk)
        {
        	fullToolName_ = "";
        }

		// This calls the overridden setText, so the title is also stored in text_ for use in the
		// patched label.
		setText(title);
	}

	public PatchableCheckBox(Runnable1 toolInstance, String portName)
	{
		portName_ = portName;
		toolInstance_ = toolInstance;
		inRefresh_ = false;

        ErrorTypeHolder eth = new ErrorTypeHolder();
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        if (eth.value != ErrorType.kOk)
        {
        	fullToolName_ = "";
        }

	}

	public boolean inRefresh()
	{
		return inRefresh_;
	}

	public void refresh() throws framework.NotGettableException
	{
		inRefresh_ = true;
		try
		{
		PropertyReference propRef = toolInstance_.getProperty(portName_);
		if (propRef != null)
		{
	     		// inRefresh_ is cleared in the finally block even if this throws, so later
	     		// writeToDevice calls still run.
	     		Port1 port = (Port1) propRef.getProperty();
     			VTBoolean vtEnable = (VTBoolean) port.getValue();
     			// Converting to the WTBoolean form lets this path and the table path pass
     			// updateControl the same type.
     			WTBoolean wtEnable = (WTBoolean) vtEnable.getAsWTBase();
     			updateControl(wtEnable, port);
		}
		}
		finally
		{
		inRefresh_ = false;
		}
	}
	
	/**
	 * A null table falls back to reading the port; even when the value comes from the table, the
	 * patched state always comes from the port.
	 */
	public void refresh(Hashtable portValues) throws framework.NotGettableException
	{
		if (portValues == null)
        {
			refresh();
        }
		else
		{
			inRefresh_ = true;
		     	PropertyReference propRef = toolInstance_.getProperty(portName_);
			if (propRef != null) 
			{
		     		Port1 port = (Port1)propRef.getProperty();
		                 new ErrorTypeHolder();
                 		 WTBoolean wtEnabled = (WTBoolean)portValues.get(fullToolName_ + portName_);
		     		if (wtEnabled == null)
		     		{
		     			refresh();
		     			return;
		     		}
		     		updateControl(wtEnabled, port);
			}
			inRefresh_ = false;
		}
	}

	/**
	 * Skipped during a refresh, so the setSelected call made by updateControl is not written back
	 * to the port.
	 */
	public void writeToDevice() throws framework.NotSettableException, java.lang.ClassCastException
	{
		if(!inRefresh_)
		{
			PropertyReference  propRef = toolInstance_.getProperty(portName_);
			if (propRef != null)
			{
	    		Port1 port = (Port1)propRef.getProperty();
	    		port.setValue(new VTBoolean(isSelected()));
			}
		}
	}

	public void setToolInstance(Runnable1 toolInstance)
	{
		toolInstance_ = toolInstance;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
		if (eth.value != ErrorType.kOk)
		{
			fullToolName_ = "";
		}
	}

	/**
	 * Records the caller's choice so updateControl can restore it after a patch has forced the box
	 * disabled.
	 */
	public void setEnabled(boolean bEnabled)
	{
		cachedEnableState_ = bEnabled;
		super.setEnabled(bEnabled);
	}

	/**
	 * Also stores the plain label; updateControl calls super.setText for the HTML form so that
	 * form is never cached here.
	 */
	public void setText(String text)
	{
		text_ = text;
		super.setText(text);
	}

	/**
	 * Reads the port on each call; returns false when the property is missing.
	 */
	public boolean isPatched()
	{
		boolean patched = false;

		PropertyReference propRef = toolInstance_.getProperty(portName_);
			if (propRef != null)
			{
			Port1 port = (Port1)propRef.getProperty();
			patched = port.isPatched();
			}

		return patched;
	}

     	protected void updateControl(WTBoolean wtEnable, Port1 port) 	
	{
		//Update value
	  	setSelected(wtEnable.getVal());
    	
	    	//Update Enable status
		if (port.isPatched())
		{
			// Calls super so that cachedEnableState_ keeps the caller's value instead of false.
			super.setEnabled(false);
			super.setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + text_ + "</font></P></html>");
		}
		else
		{
			super.setEnabled(cachedEnableState_);
			// The overridden setText puts the plain label back in place of the HTML form.
			setText(text_);
			setForeground(Color.BLACK);
		}
       
	}
	protected String portName_;
    protected Runnable1 toolInstance_;
		private String text_;
		/**
		 * Field initializers run after the JCheckBox constructor, so this captures the box's
		 * initial enabled state.
		 */
		private boolean cachedEnableState_ = isEnabled();
 		protected String fullToolName_;
	    protected boolean inRefresh_;

}

/*
 * Shows one string port of a tool instance in a read-only, wrapping text area. refresh reads the
 * port value, or a value from a table keyed by the tool's full name plus the port name, and
 * updateControl puts that text in the area. A patched port disables the area and switches its
 * disabled text color to PATCH_COLOR, keeping the original color to restore later.
 * cachedEnableState_ holds the caller's enable setting so it comes back when the port is
 * unpatched.
 */
package zenriria;

import common.ExtendedTextArea;

import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class PatchableExtendedStringTextArea extends ExtendedTextArea
{
	public PatchableExtendedStringTextArea(Runnable1 toolInstance, String portName)
	{
		super();
		
		portName_ = portName;
		cachedEnableState_ = isEnabled();
		// setToolInstance is final, so calling it from the constructor cannot run a subclass
		// override before that subclass is constructed.
		setToolInstance(toolInstance);
		setLineWrap(true);
		setEditable(false);
		setBackground(BaseSetupPanel.BACKGROUND_COLOR);
	}
	
	public void setEnabled(boolean bEnable)
	{
		cachedEnableState_ = bEnable;
		super.setEnabled(bEnable);
	}
	
	public void refresh() throws framework.NotGettableException
	{
		PropertyReference propRef = toolInstance_.getProperty(portName_);
		
		if (propRef != null)
		{
			Port1 port = (Port1)propRef.getProperty();
			VTString vtString = (VTString)port.getValue();
			WTString wtString = (WTString)vtString.getAsWTBase();
			updateControl(wtString, port);
		}
	}

	/**
	 * A null table, or a table without this port's key, falls back to reading the port; the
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
			PropertyReference propRef = toolInstance_.getProperty(portName_);
			if (propRef != null)
			{
				Port1 port = (Port1)propRef.getProperty();
				WTString wtString = (WTString)portValues.get(fullToolName_ + portName_);
				if (wtString == null)
				{
					refresh();
					return;
				}
				updateControl(wtString, port);
			}
		}
	}

	public final void setToolInstance(Runnable1 toolInstance)
	{
		toolInstance_ = toolInstance;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
		if (eth.value != ErrorType.kOk)
        {
			fullToolName_ = "";
        }
	}
	
	protected void updateControl(WTString wtString, Port1 port)
	{
		//Update value
		setText(wtString.getStr());
		
		//Update Enable status
		if (port.isPatched())
		{
			super.setEnabled(false);
			// The color is saved only once, so repeated patched refreshes do not replace the
			// original color with PATCH_COLOR.
			if(disabledTextColor_ == null)
            {
				disabledTextColor_ = getDisabledTextColor();
            }
			setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
		}
		else
		{
			super.setEnabled(super.isEnabled());
			if(disabledTextColor_ != null)
            {
				setDisabledTextColor(disabledTextColor_);
            }
			// Restores the caller's last setEnabled value, which the patched state had overridden.
			super.setEnabled(cachedEnableState_);
		}
	}   

	protected String portName_;
	protected Runnable1 toolInstance_;
	protected String fullToolName_;
	protected Color disabledTextColor_;
	private boolean cachedEnableState_;
}

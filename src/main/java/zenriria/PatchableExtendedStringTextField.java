/*
 * Binds an editable text field to one string port of a tool instance. refresh reads the port
 * value, or a value from a table keyed by the tool's full name plus the port name, and
 * updateControl sets the text and shows whether the port is patched. While patched, the field is
 * disabled and drawn in PATCH_COLOR; the original disabled color and the caller's enable state are
 * kept so both can be restored. writeToDevice has no refresh guard and sends the current text each
 * time it is called.
 */
package zenriria;

import common.ExtendedTextField;

import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class PatchableExtendedStringTextField extends ExtendedTextField
{
	public PatchableExtendedStringTextField(Runnable1 toolInstance, String portName)
	{
		super();
		toolInstance_ = toolInstance;
		portName_ = portName;
		// Captured at construction so the caller's enable state is known even if setEnabled is
		// never called.
		cachedEnableState_ = isEnabled();
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
		if (eth.value != ErrorType.kOk)
        {
			fullToolName_ = "";
        }
	}
	/**
	 * Records the caller's choice so updateControl can restore it once the port is no longer
	 * patched.
	 */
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
	public void setToolInstance(Runnable1 toolInstance)
	{
		toolInstance_ = toolInstance;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
		if (eth.value != ErrorType.kOk) {
			fullToolName_ = "";
		}
	}
	protected void updateControl(WTString wtString, Port1 port) {
		//Update value
		setText(wtString.getStr());
		
		//Update Enable status
		if (port.isPatched()) {
			super.setEnabled(false);
			// The color is saved only once, so later patched refreshes keep the original and not
			// PATCH_COLOR.
			if (disabledTextColor_ == null) {
                        disabledTextColor_ = getDisabledTextColor();
            }
			setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
		}
		else {
			super.setEnabled(super.isEnabled());
			if (disabledTextColor_ != null) {
				setDisabledTextColor(disabledTextColor_);
            }
			// Restores the caller's last setEnabled value, which the patched state had overridden.
			super.setEnabled(cachedEnableState_);
		}
	}
	/**
	 * Wraps the current text as a VTString and sets it on the port; if the property is missing,
	 * nothing is written.
	 */
	public void writeToDevice() throws framework.NotSettableException, java.lang.ClassCastException
	{
		WTString wtString = new WTString(getText());
		PropertyReference	propRef = toolInstance_.getProperty(portName_);
		if (propRef != null) {
			Port1 port = (Port1)propRef.getProperty();
			VTString vtString = new VTString(wtString);
			port.setValue(vtString);
		}
	}
	protected String portName_;
	protected Runnable1 toolInstance_;
    	protected String fullToolName_;
	protected Color disabledTextColor_;
	private boolean cachedEnableState_;
}

/*
 * Binds a group of buttons to one integer port of a tool instance, where the port value is the
 * position of the selected button in the order the buttons were added. refresh reads the port, or
 * a value from a table keyed by the tool's full name plus the port name, and updateControl clicks
 * the matching button and shows the patched state. writeToDevice sends the selected position back
 * to the port. The inRefresh_ flag is set while a refresh applies a value, so a writeToDevice call
 * made during that time does nothing.
 */
package zenriria;

import framework.PropertyReference;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class PatchableButtonGroup extends ButtonGroup
{
	public PatchableButtonGroup(Runnable1 toolInstance, String portName)
	{
		super();
		toolInstance_ = toolInstance;
		portName_ = portName;

        // getFullName reports failure through the holder; on any code other than kOk the key
        // prefix is left empty, so table keys are the port name alone.
        ErrorTypeHolder eth = new ErrorTypeHolder();
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        if (eth.value != ErrorType.kOk)
        {
        	fullToolName_ = "";
        }

	}
	
	/**
	 * Text and tooltip pass through Localizer before being set, and the button joins the group
	 * last, so its ordinal equals the number of buttons added before it.
	 */
	public void add(AbstractButton radioButton, String text, String toolTip)
	{
		radioButton.setText(Localizer.getString(text));
		radioButton.setToolTipText(Localizer.getString(toolTip));
		add(radioButton);
	}
	
	/**
	 * doClick on a disabled button does not select it, so the selection is then set directly; an
	 * ordinal below zero or past the last button clicks nothing.
	 */
	public void doClick(int ordinal)
	{
		AbstractButton radioButton = null;
		Enumeration e = getElements();
		int i = 0;
		while(e.hasMoreElements())
		{
			radioButton = (AbstractButton)e.nextElement();
			// i is compared before it is incremented, so ordinal 2 matches the third button
			// enumerated.
			if (i++ == ordinal)
			{
				radioButton.doClick();
				if (!radioButton.isEnabled())
                {
					radioButton.setSelected(true);
                }
				break;
			}
		}
	}
	
	public void setEnabled(boolean enabled)
	{
		Enumeration e = getElements();
		while(e.hasMoreElements())
		{
			AbstractButton ab = (AbstractButton)e.nextElement();
			ab.setEnabled(enabled);
		}
	}
	
	/**
	 * If no button is selected, the loop runs to the end and the result equals the button count,
	 * e.g. 3 for three unselected buttons.
	 */
	public int getSelectedOrdinal()
	{
		AbstractButton radioButton = null;
		boolean selected = false;
		int ordinal = 0;
		
		Enumeration e = getElements();
		while(e.hasMoreElements())
		{
			radioButton = (AbstractButton)e.nextElement();
			selected = radioButton.isSelected();
			if (selected)
            {
				break;
            }
			ordinal++;
		}

		return ordinal;
	}
	
	/**
	 * A patched port locks every button and paints it PATCH_COLOR; an unpatched port re-enables
	 * the buttons and paints them black.
	 */
	protected void updateControl(int iButton, boolean patched)
	{
		doClick(iButton);

		Enumeration e = getElements();
		while(e.hasMoreElements())
		{
			AbstractButton radioButton = (AbstractButton)e.nextElement();
			radioButton.setEnabled(!patched);
			radioButton.getText();
			if (patched)
				radioButton.setForeground(BaseSetupPanel.PATCH_COLOR);
			else
				radioButton.setForeground(Color.BLACK);
		}
	}
	
	public boolean inRefresh()
	{
		return inRefresh_;
	}
	
	/**
	 * inRefresh_ is cleared in finally, so an exception from the property read or the casts does
	 * not leave writeToDevice blocked.
	 */
	public void refresh() throws framework.NotGettableException
	{
		inRefresh_ = true;
		try
		{
		// A null reference leaves the buttons unchanged.
		PropertyReference propRef = toolInstance_.getProperty(portName_);
		if (propRef != null)
		{
			Port1 port = (Port1)propRef.getProperty();
			VTInteger vtInteger = (VTInteger)port.getValue();
			updateControl(vtInteger.getAsInt(), port.isPatched());
		}
		}
		finally
		{
		inRefresh_ = false;
		}
	}
	
	/**
	 * A null table falls back to reading the port; even when the value comes from the table, the
	 * patched flag always comes from the port.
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
                                 WTInteger wtInt = (WTInteger)portValues.get(fullToolName_ + portName_);
				// The map holds a WTInteger under fullToolName_ + portName_; a missing key reads
				// the port directly.
				if (wtInt == null)
				{
					refresh();
					return;
				}
				updateControl(wtInt.getVal(), port.isPatched());
			}
			inRefresh_ = false;
		}
	}

	/**
	 * Recomputes the key prefix so that later table lookups match the new tool.
	 */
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
	 * Sends getSelectedOrdinal, which equals the button count when nothing is selected.
	 */
	public void writeToDevice() throws framework.NotSettableException, java.lang.ClassCastException
	{
		if(!inRefresh_)
		{
			PropertyReference  propRef = toolInstance_.getProperty(portName_);
			if (propRef != null)
			{
				Port1 port = (Port1)propRef.getProperty();
				port.setValue(new VTInteger(getSelectedOrdinal()));
			}
		}
	}
	
	private Runnable1 toolInstance_;
	private String portName_;
	/**
	 * Tool full name followed by ':', or empty if the name lookup fails; it is prefixed to the
	 * port name to form table keys.
	 */
	protected String fullToolName_;
	private boolean inRefresh_ = false;

}

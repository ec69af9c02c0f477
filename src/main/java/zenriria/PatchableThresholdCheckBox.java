package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTBoolean;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

import vdm.ErrorTypeHolder;

/**
 * This is a threshold specific class for threshold default checkbox logic
 * there will be an on and off value to be written to the property 
 */
public class PatchableThresholdCheckBox extends PatchableCheckBox
{
    /**
     * Written when the box is cleared; selectedValue_ is written when it is checked.
     */
    int unSelectedValue_= 3;
    int selectedValue_  = 5;
    
    /**
     * side by side constructor that just
     * calls the base class one
     * @param title String of component's title 
     * @param tool ptr to tool being assisted by the assistant
     * @param portName port name associated with the component  
     */
    public PatchableThresholdCheckBox( String title, Runnable1 tool, String portName) 
    {
        super(title, tool, portName);

    }
    /**
    * refresh method for updating GUI component values from port property values
    */
	public void refresh() throws NotGettableException {
		// Marks a refresh so that selection changes made by updateControl do not trigger
		// writeToDevice back to the port.
		inRefresh_ = true;
		try {
		PropertyReference propRef = toolInstance_.getProperty(portName_);
		if (propRef != null) {
			Port1 port = (Port1) propRef.getProperty();
			VTInteger vtSensitivity = (VTInteger) port.getValue();
			WTBoolean wtEnable = new WTBoolean();
			// Any value below selectedValue_ shows unchecked, e.g. 3 or 4 unchecked, 5 checked.
			if (vtSensitivity.getAsInt() < selectedValue_) {
				wtEnable.setVal(false);
			} else {
				wtEnable.setVal(true);
			}
			updateControl(wtEnable, port);
		}
		} finally {
		inRefresh_ = false;
		}
	}
     /**
      * refresh method for new setup windows used internally for refreshing GUI
      * components with port values from port property hashtable
      * @param portValues hashtable of port values passed in 
      * 
      */
	public void refresh(Hashtable portValues) throws NotGettableException {
		if (portValues == null) {
			refresh();
	    } else {
			inRefresh_ = true;
			PropertyReference propRef = toolInstance_.getProperty(portName_);

			if (propRef != null) {
				Port1 port = (Port1) propRef.getProperty();
				ErrorTypeHolder eth = new ErrorTypeHolder();
				// A table without an entry under fullToolName_ plus portName_ reads the port
				// directly.
				WTInteger wtSensitivity = (WTInteger) portValues.get(fullToolName_ + portName_);
				if (wtSensitivity == null) {
					refresh();
					return;
				}
				WTBoolean wtEnable      = new WTBoolean();
				// Uses the same threshold as refresh(): below 5 is unchecked.
				if( wtSensitivity.getVal() < selectedValue_ )
				    wtEnable.setVal(false);
				else wtEnable.setVal(true);
				updateControl(wtEnable, port);
			}

			// Cleared only on this branch; the null-table path clears it inside refresh().
			inRefresh_ = false;
		}
	}
    /**
     * writes component info to the device
     * @throws NotSettableException
     * @throws ClassCastException
     */
	public void writeToDevice() throws NotSettableException, ClassCastException {
		int value = unSelectedValue_;
		PropertyReference propRef = null;

		// Skipped during refresh so that displaying a port value never writes it back.
		if (!inRefresh_) {
			propRef = toolInstance_.getProperty(portName_);
			if (propRef != null) {
				Port1 port = (Port1) propRef.getProperty();
				if (isSelected())
					value = selectedValue_;

				// Range is 0 to selectedValue_, so both written values, 3 and 5, fall inside it.
				WTInteger wtNum = new WTInteger(value, 0, selectedValue_);
				VTInteger vtNum = new VTInteger(wtNum);
				port.setValue(vtNum);
			}
		}
	}
}

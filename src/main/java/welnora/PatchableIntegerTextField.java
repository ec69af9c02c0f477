package welnora;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

/******************************************************************************

 NAME: PatchableIntegerTextField()
 DESC: This class manages an integer-only editable text field displayed on the
	   screen.  Values entered in the field are written to the port as
	   integers, and values read from the port are shown in the editbox.
 			This class performs the following:
 
	  		PUBLIC:  
				setValue(double)
				refresh()
				refresh(Hashtable)
				writeToDevice()

			PRIVATE:
				writeToDevice(WTInteger)
 
 USES : ** See PatchableBaseTextField.java, for description of class All Classes generic to 
		all types of patchableTextFields.

 ****************************************************************************/
public class PatchableIntegerTextField extends PatchableBaseTextField 
{
    
/**
 *  Constructor.  See the description on the PatchableBaseTextField class's
 *  constructor.
 *  <p>
 *  @param toolInstance an instance of the model's tool
 *  @param portName identifies the port name to patch and display values 
 */     
public PatchableIntegerTextField(Runnable1 toolInstance, String portName)
{   
    // All lookup setup, including the hashtable key prefix, happens in the base constructor.
    super(toolInstance, portName);
}
    
/******************************************************************************

 NAME: setValue()
 DESC: This method receives the new value for the integer-value port.  The value
	   is written to the port as an integer and the control is then updated
	   with the value that was written.
 INPT: double - number to set editbox with.
 OUTP: void
 WARN: none
 ******************************************************************************/	
@Override
public void setValue(double dValue)
	throws ClassCastException, NotSettableException
{
	// Must make sure that there are values in the port of this control/object.
 	PropertyReference propRef = toolInstance_.getProperty(portName_); 
	// If the tool has no property for this port, nothing is written and the control keeps its old
	// value and limits.
	if (propRef != null)
    {
		// Create an integer whose value is the input parameter and whose min/max
		// values are the existing values stored in the text box.
    	WTInteger wtNum = new WTInteger((int)dValue, (int)minValue_, (int)maxValue_);

		// Write the value to the port.
		writeToDevice(wtNum);
		
		// The port is read after the write so updateControl can check whether it is patched.
		Port1 port = (Port1)propRef.getProperty();
		
	    // Update the control to reflect the value that was written, keeping the
	    // editbox's existing limits.
	    updateControl(dValue, minValue_, maxValue_, port);
    }
}

/******************************************************************************

 NAME: refresh()
 DESC: This method queries the port associated with this control and updates its
	   values.  It can retrieve the data by hitting the port in the model so 
	   anyone calling this needs to do it with discretion.
	 
 INPT: void
 OUTP: void
 WARN: none
 ******************************************************************************/ 
@Override
public void refresh()
	throws NotGettableException
{
    // Must make sure that there are values in the port of this control/object.
 	PropertyReference propRef = toolInstance_.getProperty(portName_); 
	if (propRef != null)
    {
		Port1 port = (Port1)propRef.getProperty();

		// Get the VTInteger from the port then convert this to an WTInteger.
    	VTInteger vtLevel = (VTInteger) port.getValue();
    	// These casts assume the port holds a VTInteger whose base form is a WTInteger. Any other
    	// type throws ClassCastException.
    	WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();

	    // Use this value to update the control and title value.
    	updateControl(wtNum.getVal(), wtNum.getMin(), wtNum.getMax(), port);
    }
}

/******************************************************************************

 NAME: refresh(Hashtable)
 DESC: This version of the refresh method just pulls its values from the hash
	   table passed into it.
 INPT: Hashtable - port values keyed by full tool name and port name
 OUTP: void
 WARN: none
 ******************************************************************************/ 
@Override
public void refresh(Hashtable portValues)
	throws NotGettableException
{	
	// If there aren't any port values then just refresh this object directly
    // from the value stored in the model's port.
    if (portValues == null)
    {
    	// A null table makes this equivalent to refresh(), which queries the model directly.
    	refresh();
    }
    
    // If there are values in this hashtable, obtain the value corresponding to 
    // this control and use it to update the display.
    else
    {
	    // Must make sure that there are values in the port of this control/object.
	 	PropertyReference propRef = toolInstance_.getProperty(portName_); 
		if (propRef != null)
	    {
			// The table is keyed by fullToolName_ + portName_. If there is no entry, wtNum is null
			// and reading its value throws NullPointerException.
			Port1 port = (Port1)propRef.getProperty();

			// Get the WTInteger for this port from the hashtable.
	    	WTInteger wtNum = (WTInteger) portValues.get(fullToolName_ + portName_);

		    // Use this value to update the control and title value.
	    	updateControl(wtNum.getVal(), wtNum.getMin(), wtNum.getMax(), port);
	    }
    }
}

/******************************************************************************

 NAME: writeToDevice()
 DESC: This method takes the new value in the editbox and writes it to
	   the port.
	 
 INPT: void
 OUTP: void
 WARN: none
 ******************************************************************************/ 
@Override
public void writeToDevice()
	throws NotSettableException, ClassCastException
{
	// Convert the number in the workstation's text box.  If this input is valid,
	// write its value to the port.
	if (convertFormattedText())
	{
		// This is reached only after convertFormattedText has stored an in-range value. The int
		// casts truncate toward zero, so 2.9 becomes 2 and -2.9 becomes -2. Values beyond the int
		// range clamp to Integer.MAX_VALUE or MIN_VALUE.
		WTInteger wtNum = new WTInteger((int)dValue_, (int)minValue_, (int)maxValue_);
		writeToDevice(wtNum);
	}
}

/******************************************************************************

 NAME: writeToDevice(WTInteger)
 DESC: This method takes the value received and writes it to the port.
	 
 INPT: WTInteger - value to write to port
 OUTP: void
 WARN: none
 ******************************************************************************/	
private void writeToDevice(WTInteger wtNum)
	throws NotSettableException, ClassCastException
{
	PropertyReference propRef = toolInstance_.getProperty(portName_);
	// When the property is missing, the write is skipped without any error.
	if (propRef != null)
	{
	    Port1 port = (Port1)propRef.getProperty();
	    
		// The value is wrapped as a VTInteger, the same type refresh() expects to read back from
		// the port.
		VTInteger vtNum = new VTInteger(wtNum);
		port.setValue(vtNum);
	}
}

    
} // end of PatchableIntegerTextField class

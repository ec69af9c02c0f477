package zenriria;

import framework.NotGettableException;

import vdcomm.WTReal;

import vdi.Runnable1;
import vdi.VisionDevice1;

import vdm.DataType;

/**
 * Real-valued label that reads its value straight from the vision device instead of from the port.
 */
public class ComplexRealLabel extends RealLabel
{
    public ComplexRealLabel(Runnable1 toolInstance, String portName)
    {
        super(toolInstance, portName);
    }
    
    public void refresh() throws NotGettableException
    {
        // Value to return as an output
        WTReal wtRealNumber;
        
        // The placeholder 0.0 is replaced by the device read below before it is used.
        wtRealNumber = new WTReal(0.0);
        
        // Access the internal data from the tool
        VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
		
        // Get the data from the vision device
        wtRealNumber = (WTReal) 
            visionDevice.getBaseData(actualTool_, portName_, DataType.kReal);
        
        // Update control value with the data
        updateControl(wtRealNumber);
    }
}

/*
 * Shows an integer port value through RealLabel's display path, formatted with the "###0" pattern
 * set in the constructor. Both refresh methods turn the port's WTInteger into a WTReal with the
 * same value, minimum and maximum before calling updateControl. The table variant looks the value
 * up under the full tool name plus port name. When the table is null or lacks that key, it falls
 * back to reading the port directly.
 */
package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTInteger;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

public class IntegerLabel 
        extends 
                RealLabel 
{
   public IntegerLabel(Runnable1 toolInstance, String portName)
   {
       super(toolInstance, portName);
       super.setMatchPattern( "###0" );
   }
   public int getIntegerValue()
   {
       // The inherited value is cast, which truncates toward zero; for example, 3.0 gives 3.
       return (int) getValue();
   }

    @Override
    public void refresh() throws NotGettableException {
    PropertyReference propRef;
    Port1 port;
    VTInteger  vtLevel;
    WTInteger  wtInt;
        
        propRef = toolInstance_.getProperty(portName_);
        // An unknown port name gives a null reference, and the control then keeps its current
        // display.
        if (propRef != null)
        {
            port = (Port1)propRef.getProperty();
            vtLevel = (VTInteger)port.getValue();
            wtInt = (WTInteger)vtLevel.getAsWTBase();
            WTReal wtNum = new WTReal(wtInt.getVal(), wtInt.getMin(), wtInt.getMax());
            updateControl(wtNum);
        }
    }
    
    @Override
    public void refresh(Hashtable portValues) throws NotGettableException
    {
        WTInteger wtInt;
        if (portValues == null)
        {
            refresh();
        }
        else
        {
            // The hashtable holds a WTBase, so it has to be
            // cast to a WTInteger. This cast may fail.
            wtInt = (WTInteger)portValues.get(fullToolName_ + portName_);
            // A missing key falls back to reading the live port value instead of leaving the
            // control unchanged.
            if (wtInt == null)
            {
                refresh();
                return;
            }
            WTReal wtNum = new WTReal(wtInt.getVal(), wtInt.getMin(), wtInt.getMax());
            updateControl(wtNum);
        }
    }
}

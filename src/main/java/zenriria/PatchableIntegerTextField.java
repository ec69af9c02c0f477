/*
 * Binds a text field to one integer port of a tool instance, reading and writing the value as a
 * WTInteger that carries the current bounds minValue_ and maxValue_. Writes from setValue and the
 * no-argument writeToDevice all go through the private writeToDevice, which wraps the number in a
 * VTInteger and sets it on the port. refresh reads the port, or a supplied map of port values, and
 * passes the value and bounds to updateControl. When useLocalFormat_ is set, each path ends by
 * putting VTInteger's own string form into the field.
 */
package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

public class PatchableIntegerTextField extends PatchableBaseTextField 
{
    private boolean useLocalFormat_;
    
    public PatchableIntegerTextField( Runnable1 toolInstance, String portName )
    {
        super( toolInstance, portName );
        // The pattern has no fractional digits, so the field shows whole numbers.
        setMatchPattern( "###0" );
    }
    
    /**
     * The cast truncates toward zero, so 7.9 gives 7 and -7.9 gives -7.
     */
    public int getIntegerValue()
    {
        return (int)getValue();
    }
    
    /**
     * Always notifies port listeners. The value and both bounds are truncated to int, so 3.7 is
     * written as 3. Nothing happens when the tool has no property for portName_.
     */
    public void setValue(double dValue)
        throws ClassCastException, NotSettableException
    {
        PropertyReference propRef = toolInstance_.getProperty( portName_ );     
        if(propRef != null)
        {
            WTInteger wtNum = new WTInteger( (int)dValue, (int)minValue_, (int)maxValue_ );            
            writeToDevice(wtNum, true);
            Port1 port = (Port1)propRef.getProperty();
            // updateControl receives the untruncated double, while the port received the truncated
            // int.
            updateControl( dValue, minValue_, maxValue_, port );
            
            // This runs again after updateControl so that, with local format on, VTInteger's
            // string is the last text written to the field.
            if( useLocalFormat_ )
            {
                setText( new VTInteger(wtNum).get() );
            }
        }
    }

     /**
     * Sets the value on the port.
     *
     * @param dValue    The new value.
     * @param notifyChanges Whether the port notifies listeners of the change.
     */
    public void setValue(double dValue, boolean notifyChanges)
            throws ClassCastException, NotSettableException
    {
        PropertyReference propRef = toolInstance_.getProperty( portName_ );     
        if(propRef != null)
        {
            WTInteger wtNum = new WTInteger( (int)dValue, (int)minValue_, (int)maxValue_ );            
            writeToDevice(wtNum, notifyChanges);
            Port1 port = (Port1)propRef.getProperty();
            updateControl( dValue, minValue_, maxValue_, port );
            if( useLocalFormat_ )
            {
                setText( new VTInteger(wtNum).get() );
            }
        }
    }

    public void refresh()
        throws NotGettableException
    {
        PropertyReference propRef = toolInstance_.getProperty( portName_ );        
        if(propRef != null)
        {
            Port1 port = (Port1)propRef.getProperty();
            VTInteger vtLevel = (VTInteger)port.getValue();
            WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
            updateControl( wtNum.getVal(), wtNum.getMin(), wtNum.getMax(), port );
            if( useLocalFormat_ )
            {
                setText( vtLevel.get() );
            }
        }
    }
    
    public void refresh(Hashtable portValues)
        throws NotGettableException
    {
    	if(portValues == null)
            refresh();
		else
		{
	        PropertyReference propRef = toolInstance_.getProperty(portName_);
	        if(propRef != null)
	        {
				Port1 port = (Port1)propRef.getProperty();
	            // Keys are the tool's full name plus a colon, followed by the port name. When the
	            // key is missing the control is left unchanged and the port is not read.
	            WTInteger wtNum = (WTInteger)portValues.get(fullToolName_ + portName_);
                if( null != wtNum )
                {
                    updateControl( wtNum.getVal(), wtNum.getMin(), wtNum.getMax(), port );
                    if( useLocalFormat_ )
                    {
                        setText( new VTInteger(wtNum).get() );
                    }
                }
			}
		}
    }

    public void writeToDevice()
        throws NotSettableException, ClassCastException
    {
        // Writes only when convertFormattedText reports success. dValue_ and the bounds then form
        // the value sent.
        if( convertFormattedText() )
        {
            WTInteger wtNum = new WTInteger( (int)dValue_, (int)minValue_, (int)maxValue_ );            
            writeToDevice( wtNum, true ); // always notify changes
            if( useLocalFormat_ )
            {
                setText( new VTInteger(wtNum).get() );
            }
        }
    }
    
    private void writeToDevice( WTInteger wtNum, boolean notifyChanges )
        throws NotSettableException, ClassCastException
    {
        PropertyReference propRef = toolInstance_.getProperty( portName_ );     
        if(propRef != null)
        {
            Port1 port = (Port1)propRef.getProperty();
            VTInteger vtNum = new VTInteger( wtNum );            
            port.setValue( vtNum, notifyChanges );
            if( useLocalFormat_ )
            {
                setText( vtNum.get() );
            }
        }
    }
    
    /**
     * Off by default, because the field starts false. When on, the field text is replaced by
     * VTInteger's string after each read or write.
     */
    public void useLocalFormat( boolean local )
    {
        useLocalFormat_ = local;
    }

}

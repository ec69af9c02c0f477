package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTInteger;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

public class PatchableIntegerSlider  extends PatchableRealSlider 
{
	public PatchableIntegerSlider( Runnable1 toolInstance, String portName )
	{
		super( toolInstance, portName );
	}

	@Override
	
	/*
	 * Refresh the control
	 */
	public void refresh() throws NotGettableException
	{
		// Get the property associated with this control
		PropertyReference propRef = toolInstance_.getProperty( portName_ );
		if( propRef != null )
		{
			// Get the port being referenced 
			Port1 port = (Port1)propRef.getProperty();

			// Get the vision type var and then convert it.
			VTInteger vtLevel = (VTInteger)port.getValue();
			WTInteger wtInt = (WTInteger)vtLevel.getAsWTBase();
			// The integer value and its bounds are widened into a real so the shared slider update
			// code can be reused.
			WTReal wtNum = new WTReal( (double)wtInt.getVal(), (double)wtInt.getMin(), (double)wtInt.getMax() );

			// Update the control
			updateControl( wtNum, port );
		}
	}

	@Override
	public void refresh( Hashtable portValues ) throws NotGettableException
	{
		if( portValues == null )
			refresh();
		else
		{
			// Get the property associated with this control
			PropertyReference propRef = toolInstance_.getProperty( portName_ );
			if( propRef != null )
			{
				// Get the port being referenced 
				Port1 port = (Port1)propRef.getProperty();

				// Take the value from the supplied port values
				WTInteger wtInt = (WTInteger)portValues.get( fullToolName_ + portName_ );
				if( wtInt == null )
				{
					// No supplied value for this port, so read it from the port instead
					refresh();
					return;
				}
				WTReal wtNum = new WTReal( (double)wtInt.getVal(), (double)wtInt.getMin(), (double)wtInt.getMax() );

				// Update the control
				updateControl( wtNum, port );
			}
		}
	}

	@Override
	public void writeToDevice() throws NotSettableException, ClassCastException
	{
		// Skips writes triggered while the control is being refreshed, so a refresh never echoes
		// its value back to the port.
		if( !inRefresh_ )
		{
			// Wrap the slider value and range in an integer word type
			WTInteger wtNum = new WTInteger( getValue(), getMinimum(), getMaximum() );
  
			// Write to the port
			PropertyReference propRef = toolInstance_.getProperty( portName_ );
			if( propRef != null )
			{
				Port1 port = (Port1)propRef.getProperty();
				VTInteger vtNum = new VTInteger( wtNum );
				// Write to the port
				port.setValue( vtNum );
			}
		}
	}
}

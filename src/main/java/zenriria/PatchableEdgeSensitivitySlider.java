/*
 * Sensitivity slider whose real range comes from the integer port, with the maximum lowered by
 * one: min 0 and max 10 give 0 to 9.
 */
package zenriria;

import vdcomm.WTInteger;
import vdcomm.WTReal;

import vdi.Runnable1;

public class PatchableEdgeSensitivitySlider extends PatchableSensitivitySlider
{

	PatchableEdgeSensitivitySlider(Runnable1 toolInstance, String portName)
	{
		super(toolInstance, portName);
	}
	
	protected WTReal buildSliderValues(WTInteger wtInt)
	{
		return new WTReal(wtInt.getVal(), wtInt.getMin(), wtInt.getMax()-1.0);
	}
}

/*
 * Binds three text fields (minus, nominal and plus) to an angle-range port. The port stores
 * radians and the fields show degrees. refresh reads the range, either from the datastore or from
 * a table of connect values, then converts it to degrees and displays it. writeToDevice parses the
 * fields, converts them back to radians and writes a new VTAngleRange. The fields, cached values,
 * pattern and saved disabled color are inherited from PatchableToleranceBase. When the port is
 * patched, the fields are disabled and drawn in the patch color.
 */
package zenriria;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTAngleRange;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTAngleRange;

public class PatchableAngleRangeFields extends PatchableToleranceBase 
{


	public PatchableAngleRangeFields(Runnable1 toolInstance, String portName) 
	{
		super(toolInstance, portName);
	}

	@Override
	public void refresh() throws NotGettableException 
	{
		// get the port from the datastore
		PropertyReference propRef = toolInstance_.getProperty(portName_);

		if ( propRef != null ) {
			Port1 port = (Port1)propRef.getProperty();

			VTAngleRange  vtRange = (VTAngleRange)port.getValue();
			WTAngleRange wtRange = (WTAngleRange)vtRange.getAsWTBase();

			updateControl(wtRange, port);
		}
	}
	/**
	 * The lookup key is fullToolName_ followed by portName_; for example, "T1:" and "Range" give
	 * "T1:Range". A missing key falls back to the datastore. The port itself is still read from
	 * the datastore to get its patch state, so nothing updates when the property is absent, even
	 * if the table has a value.
	 */
	public void refresh(Hashtable portValues) throws NotGettableException
	{
		if ( portValues == null ) {
			refresh();
		} 
		else {
			// get the port from the datastore
			PropertyReference propRef = toolInstance_.getProperty(portName_);

			if ( propRef != null) {
				Port1 port = (Port1)propRef.getProperty();
				
				WTAngleRange wtTol = (WTAngleRange)portValues.get(fullToolName_+portName_);
				if ( wtTol == null ) {
					refresh();
				}
				else {
					updateControl(wtTol, port);
				}
			}
		}
	}


	/* (non-Javadoc)
	 * @see zenriria.PatchableToleranceBase#writeToDevice()
	 */
	@Override
	public  boolean writeToDevice() throws NotSettableException, ClassCastException
	{
		// Returns true only when all three texts parse and both tolerances are zero or more.
		boolean bValid = false;
		
		Number minusNum = ConsoleUtils.getInstance().formatTextToDecimal(portName_,minusTextField_,new Double(minus_),tolerancePattern_);
		Number nominalNum = ConsoleUtils.getInstance().formatTextToDecimal(portName_,nominalTextField_,new Double(nominal_),tolerancePattern_);
		Number  plusNum  = ConsoleUtils.getInstance().formatTextToDecimal(portName_,plusTextField_,new Double(plus_),tolerancePattern_);
		
		bValid = ((minusNum!=null) && (nominalNum!=null) && (plusNum!=null));
		
		if(bValid){
			// minus_, nominal_ and plus_ are assigned even when a tolerance is negative. For
			// example, entering -1 for minus leaves minus_ at -1, writes nothing to the port and
			// leaves the fields unreformatted.
			bValid &= (minusNum.doubleValue() >=0) && (plusNum.doubleValue() >=0);
			minus_ = minusNum.doubleValue();
			nominal_ = nominalNum.doubleValue();
			plus_ = plusNum.doubleValue();
			
			// Converts degrees back to radians for the port; for example, 90 becomes about 1.5708.
			double minusRadian = Math.toRadians(minus_);
			double nominalRadian = Math.toRadians(nominal_);
			double plusRadian = Math.toRadians(plus_);
			
			// update the datastore
			if(bValid) {
				PropertyReference propRef = toolInstance_.getProperty(portName_);

				if ( propRef != null ) {
					Port1 port = (Port1)propRef.getProperty();
					// The constructor takes nominal first and then plus before minus, which
					// differs from the order of the fields.
					WTAngleRange wtRange = new WTAngleRange(nominalRadian, plusRadian, minusRadian,true,true);
					VTAngleRange vtRange = new VTAngleRange( wtRange);
					port.setValue(vtRange);					
					
					// Rewrites the fields in the tolerance pattern so the displayed text matches
					// what was stored.
					minusTextField_.setText(  BaseSetupPanel.formatReal(minus_,tolerancePattern_));
					nominalTextField_.setText(  BaseSetupPanel.formatReal(nominal_,tolerancePattern_));
					plusTextField_.setText( BaseSetupPanel.formatReal(plus_,tolerancePattern_));
				}

			}			
		}

		return bValid;
	}

	/**
	 * Converts the port's radians to degrees for display; for example, π becomes 180.
	 */
	private void updateControl(WTAngleRange wtRange , Port1 port) 
	{
		double minusRadian = wtRange .getMinus();
		double nominalRadian = wtRange .getNominal();
		double plusRadian = wtRange .getPlus();
		
		minus_ = Math.toDegrees(minusRadian);
		nominal_ = Math.toDegrees(nominalRadian);
		plus_ = Math.toDegrees(plusRadian);


		// Patched ports lock all three fields. The original disabled color is saved only once, on
		// the first patched refresh, so that it can be restored later.
		if (port.isPatched()) {
			minusTextField_.setEnabled(false);
			nominalTextField_.setEnabled(false);
			plusTextField_.setEnabled(false);

			// if in this method for the first time then save color
			if (disabledTextColor_ == null) {
				disabledTextColor_ = minusTextField_.getDisabledTextColor();
			}

			minusTextField_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
			nominalTextField_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
			plusTextField_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
		} else 
		{
			// Restores the enable state last requested for this control rather than forcing the
			// fields to enabled.
			minusTextField_.setEnabled(cachedEnableState);
			nominalTextField_.setEnabled(cachedEnableState);
			plusTextField_.setEnabled(cachedEnableState);
			if (disabledTextColor_ != null) {
				minusTextField_.setDisabledTextColor(disabledTextColor_);
				nominalTextField_.setDisabledTextColor(disabledTextColor_);
				plusTextField_.setDisabledTextColor(disabledTextColor_);
			}
		}

		// The text is set after the enable state and colors in both branches.
		minusTextField_.setText(  BaseSetupPanel.formatReal(minus_,tolerancePattern_));
		nominalTextField_.setText(  BaseSetupPanel.formatReal(nominal_,tolerancePattern_));
		plusTextField_.setText( BaseSetupPanel.formatReal(plus_,tolerancePattern_));

	}


}

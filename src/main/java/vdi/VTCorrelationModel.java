package vdi;

import vdcomm.WTCorrelationModel;

/**
 * A trained correlation model (WTCorrelationModel); it is drawn as its outline.
 */
public class VTCorrelationModel extends VTBase implements VTROI
{
	public VTCorrelationModel(WTCorrelationModel value)
	{
		super(WTCorrelationModel.class, value);
	}

	/**
	 * Any other wrapped class would fail this cast with ClassCastException.
	 */
	public WTCorrelationModel getAsWTCorrelationModel()
	{
		return (WTCorrelationModel) getAsWTBase();
	}
}

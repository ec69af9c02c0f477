package vdi;

import vdcomm.WTCircleCorrelationModel;

/**
 * A trained circle correlation model (WTCircleCorrelationModel); it is drawn as its outline.
 */
public class VTCircleCorrelationModel extends VTBase implements VTROI
{
	/**
	 * There is no default constructor. createFromDataType supplies a fresh
	 * WTCircleCorrelationModel.
	 */
	public VTCircleCorrelationModel(WTCircleCorrelationModel value)
	{
		super(WTCircleCorrelationModel.class, value);
	}

	public WTCircleCorrelationModel getAsWTCircleCorrelationModel()
	{
		return (WTCircleCorrelationModel) getAsWTBase();
	}
}

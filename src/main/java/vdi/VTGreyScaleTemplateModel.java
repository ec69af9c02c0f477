package vdi;

import vdcomm.WTGreyScaleTemplateModel;

/**
 * A trained grey scale template model (WTGreyScaleTemplateModel); it is drawn as its outline.
 */
public class VTGreyScaleTemplateModel extends VTBase implements VTROI
{
	public VTGreyScaleTemplateModel(WTGreyScaleTemplateModel value)
	{
		super(WTGreyScaleTemplateModel.class, value);
	}

	public WTGreyScaleTemplateModel getAsWTGreyScaleTemplateModel()
	{
		// A null wrapped value passes through this cast as null.
		return (WTGreyScaleTemplateModel) getAsWTBase();
	}
}

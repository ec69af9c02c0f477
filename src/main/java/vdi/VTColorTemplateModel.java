/*
 * Wraps a trained WTColorTemplateModel as a VTBase value, adding only a typed getter that casts
 * the wrapped value back.
 */
package vdi;

import vdcomm.WTColorTemplateModel;

/**
 * A trained color template model (WTColorTemplateModel).
 */
public class VTColorTemplateModel extends VTBase
{
	public VTColorTemplateModel(WTColorTemplateModel value)
	{
		super(WTColorTemplateModel.class, value);
	}

	public WTColorTemplateModel getAsWTColorTemplateModel()
	{
		return (WTColorTemplateModel) getAsWTBase();
	}
}

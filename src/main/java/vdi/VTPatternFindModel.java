/*
 * Wraps a trained WTPatternFindModel as a VTBase value, adding only a getter that casts it back.
 */
package vdi;

import vdcomm.WTPatternFindModel;

/**
 * A trained pattern find model (WTPatternFindModel).
 */
public class VTPatternFindModel extends VTBase
{
	public VTPatternFindModel(WTPatternFindModel value)
	{
		super(WTPatternFindModel.class, value);
	}

	public WTPatternFindModel getAsWTPatternFindModel()
	{
		return (WTPatternFindModel) getAsWTBase();
	}
}

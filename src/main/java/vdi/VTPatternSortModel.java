package vdi;

import vdcomm.WTPatternSortModel;

/**
 * One model of a pattern sort library (WTPatternSortModel).
 */
public class VTPatternSortModel extends VTBase
{
	public VTPatternSortModel(WTPatternSortModel value)
	{
		super(WTPatternSortModel.class, value);
	}

	public WTPatternSortModel getAsWTPatternSortModel()
	{
		// A null wrapped value comes back as null.
		return (WTPatternSortModel) getAsWTBase();
	}
}

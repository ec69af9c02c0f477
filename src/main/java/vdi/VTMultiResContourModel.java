package vdi;

import vdcomm.WTMultiResContourModel;

/**
 * A trained multi-resolution contour model (WTMultiResContourModel); it is drawn as its contours.
 */
public class VTMultiResContourModel extends VTBase implements VTROI
{
	public VTMultiResContourModel(WTMultiResContourModel value)
	{
		super(WTMultiResContourModel.class, value);
	}

	public WTMultiResContourModel getAsWTMultiResContourModel()
	{
		// A null wrapped value passes through this cast as null.
		return (WTMultiResContourModel) getAsWTBase();
	}
}

package vdcomm;

import vdm.DataType;

/** A circular correlation model a tool has trained, with the contours the program draws for it. */
public class WTCircleCorrelationModel extends WTBase
{
	private WTPolylineList modelContours_;

	public WTCircleCorrelationModel()
	{
		// The no-argument form gives an empty contour list, not null.
		this(new WTPolylineList());
	}

	public WTCircleCorrelationModel(WTPolylineList modelContours)
	{
		super(DataType.kCircleCorrelationModel);
		modelContours_ = modelContours;
	}

	public WTPolylineList getModelContours()
	{
		return modelContours_;
	}
}

package vdcomm;

import vdm.DataType;

/** A correlation (pattern) model a tool has trained, with the contours the program draws for it. */
public class WTCorrelationModel extends WTBase
{
	private WTPolylineList modelContours_;

	public WTCorrelationModel()
	{
		// The no-argument form gives an empty contour list, not null.
		this(new WTPolylineList());
	}

	public WTCorrelationModel(WTPolylineList modelContours)
	{
		super(DataType.kCorrelationModel);
		modelContours_ = modelContours;
	}

	public WTPolylineList getModelContours()
	{
		return modelContours_;
	}
}

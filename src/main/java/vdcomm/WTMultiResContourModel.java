package vdcomm;

import vdm.DataType;

/**
 * A contour model trained at several resolutions, coarsest first; the final model is the one at
 * full resolution.
 */
public class WTMultiResContourModel extends WTBase
{
	/** The model at one resolution: its contours. */
	public static class ContourModel
	{
		private final WTPolylineList contours_;

		public ContourModel(WTPolylineList contours)
		{
			contours_ = contours;
		}

		public WTPolylineList getContours()
		{
			return contours_;
		}
	}

	private ContourModel[] levels_;

	/** An untrained model: one level without contours. */
	public WTMultiResContourModel()
	{
		// One level with no contours, so getFinalModel has a level to return.
		this(new ContourModel[] {new ContourModel(new WTPolylineList())});
	}

	public WTMultiResContourModel(ContourModel[] levels)
	{
		super(DataType.kMultiResContourModel);
		levels_ = levels;
	}

	public ContourModel getFinalModel()
	{
		// Levels run coarsest first, so the last one is the full resolution model. At least one
		// level is needed.
		return levels_[levels_.length - 1];
	}
}

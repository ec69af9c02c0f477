package vdcomm;

import vdm.DataType;

/**
 * One model of a shape find tool: its label, a thumbnail of it, its contours, the region it was
 * trained from, whether it is trained, and whether its contours were edited since.
 */
public class WTShapeFindModel extends WTBase
{
	private String label_;
	private WTImage thumbnail_;
	private WTPolylineList modelContours_;
	private WTShapeList trainShape_;
	private boolean trained_;
	private boolean edited_;

	/**
	 * All fields come from the caller. trained and edited are separate flags: edited tells that
	 * the contours changed after training.
	 */
	public WTShapeFindModel(String label, WTImage thumbnail, WTPolylineList modelContours, WTShapeList trainShape,
		boolean trained, boolean edited)
	{
		// Tagged kUnknownType; it is carried as an element of WTShapeFindModelList.
		super(DataType.kUnknownType);
		label_ = label;
		thumbnail_ = thumbnail;
		modelContours_ = modelContours;
		trainShape_ = trainShape;
		trained_ = trained;
		edited_ = edited;
	}

	public String getLabel()
	{
		return label_;
	}

	public WTImage getThumbnail()
	{
		return thumbnail_;
	}

	public WTPolylineList getModelContours()
	{
		return modelContours_;
	}

	public WTShapeList getTrainShape()
	{
		return trainShape_;
	}

	public boolean isTrained()
	{
		return trained_;
	}

	public boolean isEdited()
	{
		return edited_;
	}
}

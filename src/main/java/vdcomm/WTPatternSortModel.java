package vdcomm;

import vdm.DataType;

/**
 * One pattern of a pattern sort library: its label and custom info text, the train region
 * (getTrainShape) with an optional secondary region, the train algorithm, the file it was
 * trained from on the device, its own minimum match score (0: the library's applies), and, once
 * trained, its thumbnail and trained points.
 */
public class WTPatternSortModel extends WTBase
{
	private String label_;
	private String customInfo_;
	private String filePath_;
	private WTShapeList trainShape_;
	private WTShapeList secondaryShape_;
	private int algorithm_;
	private double minMatchScore_;
	private WTImage thumbnail_;
	private WTPointList trainedPoints_;

	public WTPatternSortModel()
	{
		// Empty label and info, no file path, no train region and algorithm 0.
		this("", "");
	}

	public WTPatternSortModel(String label, String customInfo)
	{
		// Starts with no file path and an empty train region, so nothing has been trained yet.
		this(label, customInfo, "", new WTShapeList(), 0);
	}

	public WTPatternSortModel(String label, String customInfo, WTShapeList trainShape, int algorithm)
	{
		this(label, customInfo, "", trainShape, algorithm);
	}

	public WTPatternSortModel(String label, String customInfo, String filePath, WTShapeList trainShape, int algorithm)
	{
		super(DataType.kUnknownType);
		label_ = label;
		customInfo_ = customInfo;
		filePath_ = filePath;
		trainShape_ = trainShape;
		// No secondary region at first. The thumbnail and trained points stay empty until
		// setTrained fills them.
		secondaryShape_ = new WTShapeList();
		// minMatchScore_ is left at 0, so the library's minimum applies until setMinMatchScore
		// sets one.
		algorithm_ = algorithm;
		thumbnail_ = new WTImage();
		trainedPoints_ = new WTPointList();
	}

	public String getLabel()
	{
		return label_;
	}

	public String getCustomInfo()
	{
		return customInfo_;
	}

	public String getFilePath()
	{
		return filePath_;
	}

	public void setFilePath(String filePath)
	{
		filePath_ = filePath;
	}

	public WTShapeList getTrainShape()
	{
		return trainShape_;
	}

	public void setTrainShape(WTShapeList trainShape)
	{
		trainShape_ = trainShape;
	}

	public WTShapeList getSecondaryShape()
	{
		return secondaryShape_;
	}

	public void setSecondaryShape(WTShapeList secondaryShape)
	{
		secondaryShape_ = secondaryShape;
	}

	public int getAlgorithm()
	{
		return algorithm_;
	}

	public double getMinMatchScore()
	{
		return minMatchScore_;
	}

	public void setMinMatchScore(double minMatchScore)
	{
		minMatchScore_ = minMatchScore;
	}

	public WTImage getThumbnail()
	{
		return thumbnail_;
	}

	public WTPointList getTrainedPoints()
	{
		return trainedPoints_;
	}

	/** Records the result of training: the pattern's thumbnail and its trained points. */
	public void setTrained(WTImage thumbnail, WTPointList trainedPoints)
	{
		// Replaces both together. The train shape, label and file path are left as they are.
		thumbnail_ = thumbnail;
		trainedPoints_ = trainedPoints;
	}
}

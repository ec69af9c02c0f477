package vdcomm;

/** The part of the sensor a camera reads: first column and row (1 based) and size, in pixels. */
public class ScanArea
{
	private final int leftCol_;
	private final int topRow_;
	private final int width_;
	private final int height_;

	/**
	 * Values are stored unchecked. Columns and rows count from 1, so an area at the sensor's
	 * corner starts at (1, 1).
	 */
	public ScanArea(int leftCol, int topRow, int width, int height)
	{
		leftCol_ = leftCol;
		topRow_ = topRow;
		width_ = width;
		height_ = height;
	}

	public int getLeftCol()
	{
		return leftCol_;
	}

	public int getTopRow()
	{
		return topRow_;
	}

	public int getWidth()
	{
		return width_;
	}

	public int getHeight()
	{
		return height_;
	}
}

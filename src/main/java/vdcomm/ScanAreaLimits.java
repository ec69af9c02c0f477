package vdcomm;

/**
 * The scan areas a camera allows: the smallest and largest size, the last row an area may start
 * on, and the steps in which size and start may change.
 */
public class ScanAreaLimits
{
	/**
	 * maxTopRow limits the row an area starts on, not its bottom edge. There is no matching limit
	 * on the left column.
	 */
	private final int minWidth_, maxWidth_, minHeight_, maxHeight_, maxTopRow_;
	private final int minWidthIncr_, minHeightIncr_, minLeftColIncr_, minTopRowIncr_;

	/**
	 * Values are stored unchecked. The Incr values are steps: with minWidthIncr 8, a width of 640
	 * may become 632 or 648, but not 644.
	 */
	public ScanAreaLimits(int minWidth, int maxWidth, int minHeight, int maxHeight, int maxTopRow,
						  int minWidthIncr, int minHeightIncr, int minLeftColIncr,
						  int minTopRowIncr)
	{
		minWidth_ = minWidth;
		maxWidth_ = maxWidth;
		minHeight_ = minHeight;
		maxHeight_ = maxHeight;
		maxTopRow_ = maxTopRow;
		minWidthIncr_ = minWidthIncr;
		minHeightIncr_ = minHeightIncr;
		minLeftColIncr_ = minLeftColIncr;
		minTopRowIncr_ = minTopRowIncr;
	}

	public int getMinWidth() { return minWidth_; }
	public int getMaxWidth() { return maxWidth_; }
	public int getMinHeight() { return minHeight_; }
	public int getMaxHeight() { return maxHeight_; }
	public int getMaxTopRow() { return maxTopRow_; }
	public int getMinWidthIncr() { return minWidthIncr_; }
	public int getMinHeightIncr() { return minHeightIncr_; }
	public int getMinLeftColIncr() { return minLeftColIncr_; }
	public int getMinTopRowIncr() { return minTopRowIncr_; }
}

/*
 * A line segment of DataType.kLineSegment from a start point to an end point; the default one runs
 * between two default WTPoints.
 */
package vdcomm;

import vdm.DataType;

public class WTLineSegment extends WTBase
{
	private WTPoint startPt_;
	private WTPoint endPt_;

	public WTLineSegment()
	{
		this(new WTPoint(), new WTPoint());
	}

	public WTLineSegment(WTPoint startPt, WTPoint endPt)
	{
		super(DataType.kLineSegment);
		startPt_ = startPt;
		endPt_ = endPt;
	}

	public WTPoint getStartPt()
	{
		return startPt_;
	}

	public void setStartPt(WTPoint startPt)
	{
		startPt_ = startPt;
	}

	public WTPoint getEndPt()
	{
		return endPt_;
	}

	public void setEndPt(WTPoint endPt)
	{
		endPt_ = endPt;
	}

	/**
	 * Direction counts: segments are equal only with the same start and the same end, so swapping
	 * the ends gives an unequal segment.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof WTLineSegment) && ((WTLineSegment)o).startPt_.equals(startPt_)
			&& ((WTLineSegment)o).endPt_.equals(endPt_);
	}

	/**
	 * Combines the two point hashes in order, matching equals so that equal segments hash alike.
	 */
	public int hashCode()
	{
		return startPt_.hashCode() * 31 + endPt_.hashCode();
	}

	public String toString()
	{
		return startPt_ + " - " + endPt_;
	}
}

/*
 * Keeps a list of LineROI elements built from a narrow or a wide segment list. The wide_ flag
 * records which form was last set, or that a width was given, and getWTExtents returns the list in
 * that form. Arrow visibility is kept at list level and handed to each element as it is built, so
 * it outlives a replaced list.
 */
package roieditor;

import java.util.ArrayList;
import java.util.List;

import vdcomm.WTBase;
import vdcomm.WTLineSegment;
import vdcomm.WTLineSegmentList;
import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;

/** A list of line segments, as a WTLineSegmentList or, once given wide lines, a WTWideLineSegmentList. */
public class LineListROI extends ListROI {

    private boolean wide_;
    private boolean arrowVisible_;

    public WTLineSegmentList getLineList()
    {
        // Every element of rois_ is cast to LineROI, and the output keeps the element order.
        WTLineSegment[] list = new WTLineSegment[rois_.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = ((LineROI) rois_.get(i)).getLineExtents();
        return new WTLineSegmentList(list);
    }

    public WTWideLineSegmentList getWideLineList()
    {
        WTWideLineSegment[] list = new WTWideLineSegment[rois_.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = ((LineROI) rois_.get(i)).getWideLineExtents();
        return new WTWideLineSegmentList(list);
    }

    public void setLineList(WTLineSegmentList lines)
    {
        wide_ = false;
        List<LineROI> rois = new ArrayList<LineROI>();
        // A null array inside lines gives an empty list, but lines itself must not be null.
        WTLineSegment[] list = lines.getList() == null ? new WTLineSegment[0] : lines.getList();
        for (int i = 0; i < list.length; i++)
        {
            LineROI roi = new LineROI();
            roi.setLineExtents(list[i]);
            // New elements take the stored arrow setting, so setArrowVisible called before the
            // list was set still applies.
            roi.setArrowVisible(arrowVisible_);
            rois.add(roi);
        }
        setElements(rois);
    }

    public void setLineList(WTWideLineSegmentList lines)
    {
        wide_ = true;
        List<LineROI> rois = new ArrayList<LineROI>();
        WTWideLineSegment[] list = lines.getList() == null ? new WTWideLineSegment[0] : lines.getList();
        for (int i = 0; i < list.length; i++)
        {
            LineROI roi = new LineROI();
            roi.setWideLineExtents(list[i]);
            roi.setArrowVisible(arrowVisible_);
            rois.add(roi);
        }
        setElements(rois);
    }

    public WTBase getWTExtents()
    {
        return wide_ ? (WTBase) getWideLineList() : getLineList();
    }

    public void setWTExtents(WTBase wtBase)
    {
        // Anything that is not a WTWideLineSegmentList is cast to WTLineSegmentList, so another
        // type throws ClassCastException.
        if (wtBase instanceof WTWideLineSegmentList)
            setLineList((WTWideLineSegmentList) wtBase);
        else
            setLineList((WTLineSegmentList) wtBase);
    }

    /** Gives every line the width. */
    public void setWidth(double width)
    {
        // After a width is given, getWTExtents reports the wide form even if the list was set as
        // narrow segments.
        wide_ = true;
        for (BaseROI roi : rois_)
            ((LineROI) roi).setWidth(width);
    }

    public void setArrowVisible(boolean visible)
    {
        // Stored so that elements built later by setLineList get the same setting.
        arrowVisible_ = visible;
        for (BaseROI roi : rois_)
            ((LineROI) roi).setArrowVisible(visible);
    }
}

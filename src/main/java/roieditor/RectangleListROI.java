/*
 * Converts between this list's elements, each a RectangleROI, and a WTRectList of their extents,
 * in list order; getWTExtents and setWTExtents route through the same conversion.
 */
package roieditor;

import java.util.ArrayList;
import java.util.List;

import vdcomm.WTBase;
import vdcomm.WTRect;
import vdcomm.WTRectList;

/** A list of rectangles, as a WTRectList. */
public class RectangleListROI extends ListROI {

    public WTRectList getRectList()
    {
        WTRect[] list = new WTRect[rois_.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = ((RectangleROI) rois_.get(i)).getRectExtents();
        return new WTRectList(list);
    }

    public void setRectList(WTRectList rects)
    {
        List<RectangleROI> rois = new ArrayList<RectangleROI>();
        // A rect list whose array is null reads as empty.
        WTRect[] list = rects.getList() == null ? new WTRect[0] : rects.getList();
        for (int i = 0; i < list.length; i++)
            rois.add(new RectangleROI(list[i], null));
        setElements(rois);
    }

    /** @param level 0 all, 1 selected, 2 unselected */
    public RectangleROI[] getRectangleROIs(int level)
    {
        BaseROI[] rois = getROIs(level);
        RectangleROI[] rects = new RectangleROI[rois.length];
        // arraycopy throws ArrayStoreException if any returned ROI is not a RectangleROI.
        System.arraycopy(rois, 0, rects, 0, rois.length);
        return rects;
    }

    public WTBase getWTExtents()
    {
        return getRectList();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setRectList((WTRectList) wtBase);
    }
}

package roieditor;

import java.util.ArrayList;
import java.util.List;

import vdcomm.WTBase;
import vdcomm.WTPointList;
import vdcomm.WTPolylineList;

/**
 * A list of polylines, as a WTPolylineList (e.g. a model's contours). When the highlighter may
 * edit it, the user marks its polylines by stroking over them in the canvas's highlighter mode.
 */
public class PolylineListROI extends ListROI {

    private boolean vertexBumps_ = true;
    private boolean canHighlighterEdit_ = true;

    public WTPolylineList getPolylineList()
    {
        // Each element's extents are cast to WTPointList, in list order. Any other kind of extents
        // throws ClassCastException.
        WTPointList[] list = new WTPointList[rois_.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = (WTPointList) rois_.get(i).getWTExtents();
        return new WTPolylineList(list);
    }

    public void setPolylineList(WTPolylineList polylines)
    {
        List<PolylineROI> rois = new ArrayList<PolylineROI>();
        // A null list gives an empty polyline list rather than failing.
        WTPointList[] list = polylines.getList() == null ? new WTPointList[0] : polylines.getList();
        for (int i = 0; i < list.length; i++)
        {
            // The polylines are left open, so none of them counts as an area.
            PolylineROI roi = new PolylineROI(list[i], false);
            // New elements take the current bump setting, so setVertexBumpDrawing also holds for
            // lists set after it.
            roi.vertexBumps_ = vertexBumps_;
            rois.add(roi);
        }
        setElements(rois);
    }

    public PolylineROI[] getPolylineROIs()
    {
        return rois_.toArray(new PolylineROI[rois_.size()]);
    }

    public WTBase getWTExtents()
    {
        return getPolylineList();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setPolylineList((WTPolylineList) wtBase);
    }

    /** Whether small bumps mark the vertices. */
    public void setVertexBumpDrawing(boolean draw)
    {
        vertexBumps_ = draw;
        // Also updates the existing elements, so the stored setting and the shown polylines agree.
        for (BaseROI roi : rois_)
            ((PolylineROI) roi).vertexBumps_ = draw;
        repaint();
    }

    public void setCanHighlighterEdit(boolean can)
    {
        canHighlighterEdit_ = can;
    }

    boolean canHighlighterEdit()
    {
        return canHighlighterEdit_;
    }

    /** Shows polyline index highlighted on canvas until the mouse next leaves the list. */
    public void highlightPolyline(int index, DisplayCanvas canvas)
    {
        // An index out of range highlights nothing, but the canvas is still repainted.
        if (index >= 0 && index < rois_.size())
            ((PolylineROI) rois_.get(index)).highlighted_ = true;
        canvas.repaint();
    }

    /** Takes the highlight off every polyline. */
    void clearHighlights()
    {
        for (BaseROI roi : rois_)
            ((PolylineROI) roi).highlighted_ = false;
        repaint();
    }
}

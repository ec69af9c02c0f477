/*
 * Converts between a WTBlobList and a list of closed PolylineROI elements, one per WTPointList and
 * in the same order. Reading asks each element for its extents, and the constructor turns sizing
 * off for the list.
 */
package roieditor;

import java.util.ArrayList;
import java.util.List;

import vdcomm.WTBase;
import vdcomm.WTBlobList;
import vdcomm.WTPointList;

/** The blobs found in an image, as a WTBlobList, each drawn as its closed outline. */
public class BlobListROI extends ListROI {

    public BlobListROI()
    {
        setSizable(false);
    }

    public WTBlobList getBlobList()
    {
        WTPointList[] list = new WTPointList[rois_.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = (WTPointList) rois_.get(i).getWTExtents();
        return new WTBlobList(list);
    }

    public void setBlobList(WTBlobList blobs)
    {
        List<PolylineROI> rois = new ArrayList<PolylineROI>();
        // A null array from blobs is taken as an empty one, so no element is made.
        WTPointList[] list = blobs.getList() == null ? new WTPointList[0] : blobs.getList();
        for (int i = 0; i < list.length; i++)
            rois.add(new PolylineROI(list[i], true));
        setElements(rois);
    }

    public WTBase getWTExtents()
    {
        return getBlobList();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setBlobList((WTBlobList) wtBase);
    }
}

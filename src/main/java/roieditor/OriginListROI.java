/*
 * Converts between this list's elements and a WTOriginList: getWTExtents gathers each element's
 * origin in list order, and setWTExtents builds one OriginROI2 per origin and hands them to
 * setElements, which replaces the elements and notifies 18.
 */
package roieditor;

import java.util.ArrayList;
import java.util.List;

import vdcomm.WTBase;
import vdcomm.WTOrigin;
import vdcomm.WTOriginList;

/** A list of origins, as a WTOriginList. */
public class OriginListROI extends ListROI {

    public WTBase getWTExtents()
    {
        // Assumes every element is an OriginROI2, as setWTExtents makes them.
        WTOrigin[] list = new WTOrigin[rois_.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = ((OriginROI2) rois_.get(i)).getOriginExtents();
        return new WTOriginList(list);
    }

    public void setWTExtents(WTBase wtBase)
    {
        List<OriginROI2> rois = new ArrayList<OriginROI2>();
        WTOrigin[] list = ((WTOriginList) wtBase).getList();
        // A null origin array leaves rois empty, so setElements clears the list.
        for (int i = 0; list != null && i < list.length; i++)
        {
            OriginROI2 roi = new OriginROI2();
            roi.setOriginExtents(list[i]);
            rois.add(roi);
        }
        setElements(rois);
    }
}

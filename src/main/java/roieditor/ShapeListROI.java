/*
 * Keeps rectangles as this list's elements and converts them to and from a WTShapeList, in list
 * order. Every shape read in is cast to WTRect, and every element written out is a RectangleROI's
 * extents. getCenter gives the middle of the elements' combined bounds in the image.
 */
package roieditor;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import vdcomm.WTBase;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTShapeList;

/** A list of region shapes (rectangles), as a WTShapeList. */
public class ShapeListROI extends ListROI {

    public ShapeListROI()
    {
    }

    public ShapeListROI(WTShapeList shapes)
    {
        setShapeList(shapes);
    }

    public ShapeListROI(WTShape[] shapes)
    {
        setShapeList(new WTShapeList(shapes));
    }

    public WTShapeList getShapeList()
    {
        WTShape[] list = new WTShape[rois_.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = ((RectangleROI) rois_.get(i)).getRectExtents();
        return new WTShapeList(list);
    }

    public void setShapeList(WTShapeList shapes)
    {
        List<RectangleROI> rois = new ArrayList<RectangleROI>();
        // A null list, or one with no array, reads as empty.
        WTShape[] list = shapes == null || shapes.getList() == null ? new WTShape[0] : shapes.getList();
        for (int i = 0; i < list.length; i++)
            rois.add(new RectangleROI((WTRect) list[i], null));
        setElements(rois);
    }

    public WTBase getWTExtents()
    {
        return getShapeList();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setShapeList((WTShapeList) wtBase);
    }

    /** @return the centre of the shapes' bounds in the image, in the units of uc */
    public Point2D getCenter(UnitConversion uc)
    {
        // Maps the list's shape into image pixels and takes the centre of its bounding box, e.g.
        // bounds 10 to 30 across and 0 to 20 down give (20, 10).
        Rectangle2D b = toImage(uc).createTransformedShape(getShape()).getBounds2D();
        // The pixel centre is then converted to uc's units.
        return uc.pixelsToUnits().transform(new Point2D.Double(b.getCenterX(), b.getCenterY()), null);
    }
}

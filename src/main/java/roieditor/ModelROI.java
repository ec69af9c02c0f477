package roieditor;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import vdcomm.WTBase;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTPolylineList;

/**
 * What the ROIs of trained models share: the ROI holds the model and shows it by its contours
 * (polylines) placed at the ROI's origin. A model is shown, not edited: the user cannot move or
 * size it.
 */
abstract class ModelROI extends BaseROI {

    private WTBase model_;
    /**
     * Empty rather than null, so getShape and transform work before setModel.
     */
    private Point2D[][] contours_ = new Point2D[0][];

    WTBase getModel()
    {
        return model_;
    }

    /** Holds model, shown by contours (null for none). */
    void setModel(WTBase model, WTPolylineList contours)
    {
        model_ = model;
        // A null list counts as no contours, and a null point list below as an empty contour.
        WTPointList[] lists = contours == null || contours.getList() == null ? new WTPointList[0] : contours.getList();
        contours_ = new Point2D[lists.length][];
        for (int i = 0; i < lists.length; i++)
        {
            WTPoint[] points = lists[i].getList() == null ? new WTPoint[0] : lists[i].getList();
            contours_[i] = new Point2D[points.length];
            for (int j = 0; j < points.length; j++)
                contours_[i][j] = pt(points[j]);
        }
        repaint();
    }

    /**
     * The extents are the model object itself.
     */
    public WTBase getWTExtents()
    {
        return model_;
    }

    boolean canMove()
    {
        return false;
    }

    boolean canSize()
    {
        return false;
    }

    Shape getShape()
    {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < contours_.length; i++)
            for (int j = 0; j < contours_[i].length; j++)
                if (j == 0)
                    path.moveTo(contours_[i][j].getX(), contours_[i][j].getY());
                else
                    path.lineTo(contours_[i][j].getX(), contours_[i][j].getY());
        return path;
    }

    void transform(AffineTransform t)
    {
        // Only the shown contours move. The held model is left as it is.
        for (int i = 0; i < contours_.length; i++)
            for (int j = 0; j < contours_[i].length; j++)
                contours_[i][j] = t.transform(contours_[i][j], null);
    }
}

package roieditor;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTSize;

/**
 * A rectangle, possibly turned: its corner (x, y), the angle of its width side (radians) and its
 * width and height, as a WTRect. Its corners are its sizing handles; the opposite corner stays.
 */
public class RectangleROI extends BaseROI implements HistogramDataSource {

    /**
     * A RectangleROI made with no arguments is a 1 by 1 square at (0, 0) with angle 0.
     */
    private double x_, y_, angle_, width_ = 1.0, height_ = 1.0;

    public RectangleROI()
    {
    }

    public RectangleROI(WTRect rect, WTOrigin origin)
    {
        setRectExtents(rect);
        setOrigin(origin);
    }

    public WTRect getRectExtents()
    {
        return new WTRect(new WTOrigin(new WTPoint(x_, y_), angle_), new WTSize(width_, height_));
    }

    public void setRectExtents(WTRect rect)
    {
        x_ = rect.getOrg().getPoint().getX();
        y_ = rect.getOrg().getPoint().getY();
        angle_ = rect.getOrg().getAngle();
        width_ = rect.getSize().getWidth();
        height_ = rect.getSize().getHeight();
        repaint();
    }

    /**
     * @param absolute true when rect is given in image units rather than relative to the origin;
     *                 it is then made relative to the origin
     */
    public void setRectExtents(WTRect rect, boolean absolute)
    {
        // The old origin is kept so that, once rect has been set with no origin, the ROI can be
        // made relative to that origin again.
        WTOrigin origin = getOrigin();
        if (absolute)
            setOrigin(null);
        setRectExtents(rect);
        if (absolute)
            makeRelativeTo(origin);
    }

    public WTBase getWTExtents()
    {
        return getRectExtents();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setRectExtents((WTRect) wtBase);
    }

    public double getX()
    {
        return x_;
    }

    public void setX(double x)
    {
        x_ = x;
        repaint();
    }

    public double getY()
    {
        return y_;
    }

    public void setY(double y)
    {
        y_ = y;
        repaint();
    }

    public double getWidth()
    {
        return width_;
    }

    public void setWidth(double width)
    {
        width_ = width;
        repaint();
    }

    public double getHeight()
    {
        return height_;
    }

    public void setHeight(double height)
    {
        height_ = height;
        repaint();
    }

    /** @return the corners, in local units, in the order corner, along the width, opposite, along the height */
    Point2D[] getHandles()
    {
        // The frame maps (0, 0) to the corner (x, y) and turns the width side by angle.
        AffineTransform t = frame();
        return new Point2D[] { t.transform(new Point2D.Double(0, 0), null),
            t.transform(new Point2D.Double(width_, 0), null),
            t.transform(new Point2D.Double(width_, height_), null),
            t.transform(new Point2D.Double(0, height_), null) };
    }

    private AffineTransform frame()
    {
        AffineTransform t = AffineTransform.getTranslateInstance(x_, y_);
        t.rotate(angle_);
        return t;
    }

    void moveHandle(int i, Point2D p)
    {
        // The dragged handle's opposite corner stays fixed. For example, handle 1 pairs with
        // handle 3.
        Point2D opposite = getHandles()[(i + 2) % 4];
        // Both points are turned back to the rectangle's own axes, so min and abs give the
        // unturned box. Dragging past the opposite corner flips the box rather than making a size
        // negative. At angle 0, p (10, 2) and opposite (4, 8) give corner (4, 2), width 6 and
        // height 6.
        AffineTransform rot = AffineTransform.getRotateInstance(-angle_);
        Point2D a = rot.transform(p, null), b = rot.transform(opposite, null);
        Point2D corner = AffineTransform.getRotateInstance(angle_).transform(
            new Point2D.Double(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY())), null);
        x_ = corner.getX();
        y_ = corner.getY();
        width_ = Math.abs(a.getX() - b.getX());
        height_ = Math.abs(a.getY() - b.getY());
    }

    Shape getShape()
    {
        Point2D[] c = getHandles();
        Path2D.Double path = new Path2D.Double();
        path.moveTo(c[0].getX(), c[0].getY());
        for (int i = 1; i < 4; i++)
            path.lineTo(c[i].getX(), c[i].getY());
        path.closePath();
        return path;
    }

    void transform(AffineTransform t)
    {
        Point2D corner = t.transform(new Point2D.Double(x_, y_), null);
        x_ = corner.getX();
        y_ = corner.getY();
        // Only the corner moves and the angle takes t's turn. Width and height are kept, so any
        // scale in t does not change them.
        angle_ += Math.atan2(t.getShearY(), t.getScaleX());
    }

    boolean isArea()
    {
        return true;
    }

    /**
     * @return true when this rectangle lies inside other, or on its edges, in the image
     */
    public boolean isRectROISameOrWithin(RectangleROI other, UnitConversion uc)
    {
        Shape outer = other.toImage(uc).createTransformedShape(other.getShape());
        Point2D[] corners = getHandles();
        AffineTransform t = toImage(uc);
        for (int i = 0; i < corners.length; i++)
        {
            Point2D p = t.transform(corners[i], null);
            // A corner counts as inside when it is in the shape or within half a pixel of it. This
            // lets a rectangle lying on the other's edge pass.
            if (!outer.contains(p) && !outer.intersects(p.getX() - 0.5, p.getY() - 0.5, 1.0, 1.0))
                return false;
        }
        return true;
    }

    /** @return the counts of the levels (binned as the image's histogram) of the image pixels inside the rectangle */
    public int[] getHistogramData(WTImage image, UnitConversion uc)
    {
        // The shape is mapped to image pixels before the pixels are counted.
        return Histogram.countGreyLevels(image, toImage(uc).createTransformedShape(getShape()));
    }
}

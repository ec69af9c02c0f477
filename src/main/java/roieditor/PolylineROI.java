/*
 * Keeps the vertices in points_, converted to and from a WTPointList through pt and wt. getHandles
 * returns that same array, so moveHandle and transform change in place the points that getShape
 * joins and paint draws. Only a closed polyline reports itself as an area.
 */
package roieditor;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import vdcomm.WTBase;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

/**
 * Vertices joined by lines, as a WTPointList; closed, it outlines an area (a blob). Dragging a
 * vertex moves it.
 */
public class PolylineROI extends BaseROI {

    private Point2D[] points_ = new Point2D[0];
    private final boolean closed_;
    boolean vertexBumps_ = true;
    boolean highlighted_;

    PolylineROI(WTPointList points, boolean closed)
    {
        closed_ = closed;
        setWTExtents(points);
    }

    public WTBase getWTExtents()
    {
        WTPoint[] list = new WTPoint[points_.length];
        for (int i = 0; i < list.length; i++)
            list[i] = wt(points_[i]);
        return new WTPointList(list);
    }

    public void setWTExtents(WTBase wtBase)
    {
        WTPoint[] points = ((WTPointList) wtBase).getList();
        // A null list gives zero vertices, and getShape then returns an empty path.
        points_ = new Point2D[points == null ? 0 : points.length];
        for (int i = 0; i < points_.length; i++)
            points_[i] = pt(points[i]);
        repaint();
    }

    Point2D[] getHandles()
    {
        return points_;
    }

    void moveHandle(int i, Point2D p)
    {
        points_[i] = p;
    }

    Shape getShape()
    {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < points_.length; i++)
        {
            if (i == 0)
                path.moveTo(points_[i].getX(), points_[i].getY());
            else
                path.lineTo(points_[i].getX(), points_[i].getY());
        }
        // Closing needs at least three vertices; with two, the closing line would only retrace the
        // one segment.
        if (closed_ && points_.length > 2)
            path.closePath();
        return path;
    }

    boolean isArea()
    {
        return closed_;
    }

    void transform(AffineTransform t)
    {
        for (int i = 0; i < points_.length; i++)
            points_[i] = t.transform(points_[i], null);
    }

    void paint(Graphics2D g, AffineTransform toScreen)
    {
        super.paint(g, toScreen);
        // The shape is taken to screen coordinates before it is stroked, so the highlight stays 4
        // pixels wide at any zoom.
        if (highlighted_)
            g.draw(new BasicStroke(4f).createStrokedShape(toScreen.createTransformedShape(getShape())));
        // Both flags sit in the loop's condition, so either one stops all bumps. Each bump is a
        // 3-pixel dot centred on its vertex on screen.
        for (int i = 0; vertexBumps_ && !isSelected() && i < points_.length; i++)
        {
            Point2D p = toScreen.transform(points_[i], null);
            g.fill(new Ellipse2D.Double(p.getX() - 1.5, p.getY() - 1.5, 3, 3));
        }
    }
}

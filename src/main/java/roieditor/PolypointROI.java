/*
 * Keeps the points in points_, converted to and from a WTPointList. getHandles hands out that
 * array, so drags and transforms move the points directly. paint draws each visible point as an
 * 8-pixel cross in the colour states_ picks, and circles the selected and highlighted indexes. hit
 * and clicked both rely on hitHandle, so only a point itself counts as a hit. A click records that
 * point's index and fires the selected event.
 */
package roieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import vdcomm.WTBase;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

/**
 * A set of points, as a WTPointList, each drawn as a cross. Clicking a point makes it the
 * selected point and tells the selected event listeners; highlightSelectedPoint keeps it marked.
 * The points can carry pass/fail states. Dragging a point moves it.
 */
public class PolypointROI extends BaseROI {

    private Point2D[] points_ = new Point2D[0];
    private int selectedPoint_ = -1;
    private int highlightedPoint_ = -1;
    /**
     * Final; the state setters change its fields rather than replace it, and getStateList returns
     * its array itself.
     */
    private final States states_ = new States();

    public PolypointROI()
    {
    }

    public PolypointROI(Point2D[] points, Color color)
    {
        // The array is copied, so later changes to the caller's array leave this ROI alone; the
        // Point2D objects are shared.
        points_ = points.clone();
        setColor(color);
    }

    public WTPointList getPointListExtents()
    {
        WTPoint[] list = new WTPoint[points_.length];
        for (int i = 0; i < list.length; i++)
            list[i] = wt(points_[i]);
        return new WTPointList(list);
    }

    public void setPointListExtents(WTPointList list)
    {
        WTPoint[] points = list.getList() == null ? new WTPoint[0] : list.getList();
        points_ = new Point2D[points.length];
        for (int i = 0; i < points.length; i++)
            points_[i] = pt(points[i]);
        // A selection beyond the new list is dropped. For example, with index 4 selected and a new
        // list of 3 points, it becomes -1.
        if (selectedPoint_ >= points_.length)
            selectedPoint_ = -1;
        repaint();
    }

    public WTBase getWTExtents()
    {
        return getPointListExtents();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setPointListExtents((WTPointList) wtBase);
    }

    public int getNumberOfVertices()
    {
        return points_.length;
    }

    /** @return the index of the selected point, or -1 */
    public int getSelectedPoint()
    {
        return selectedPoint_;
    }

    public void setSelectedPoint(int index)
    {
        // No range check; an index matching no point circles nothing, because paint compares it
        // with each index.
        selectedPoint_ = index;
        repaint();
    }

    /** Keeps the selected point marked, also once the ROI is unselected. */
    public void highlightSelectedPoint()
    {
        // Copies the index as it is now; later selections leave the highlighted point where it is.
        highlightedPoint_ = selectedPoint_;
        repaint();
    }

    public boolean[] getStateList()
    {
        return states_.states_;
    }

    public void setStateList(boolean[] states)
    {
        states_.states_ = states;
        repaint();
    }

    public void setTrueStateColor(Color color)
    {
        states_.trueColor_ = color;
        repaint();
    }

    public void setFalseStateColor(Color color)
    {
        states_.falseColor_ = color;
        repaint();
    }

    public void setTrueStateVisible(boolean visible)
    {
        states_.trueVisible_ = visible;
        repaint();
    }

    public void setFalseStateVisible(boolean visible)
    {
        states_.falseVisible_ = visible;
        repaint();
    }

    public void setColorBasedOnState(boolean based)
    {
        states_.colorBasedOnState_ = based;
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
            // A move and a line to the same spot give each point a zero-length segment, so the
            // path's bounds still span all the points for the zoom and extents checks.
            path.moveTo(points_[i].getX(), points_[i].getY());
            path.lineTo(points_[i].getX(), points_[i].getY());
        }
        return path;
    }

    void transform(AffineTransform t)
    {
        for (int i = 0; i < points_.length; i++)
            points_[i] = t.transform(points_[i], null);
    }

    void paint(Graphics2D g, AffineTransform toScreen)
    {
        // The width is set once for all crosses, while the colour is set per point.
        g.setStroke(new BasicStroke(isSelected() ? 2f : 1f));
        for (int i = 0; i < points_.length; i++)
        {
            // A hidden point gets neither its cross nor its selection circle.
            if (!states_.visible(i))
                continue;
            Point2D p = toScreen.transform(points_[i], null);
            g.setColor(states_.color(i, getColor()));
            g.draw(new Line2D.Double(p.getX() - 4, p.getY(), p.getX() + 4, p.getY()));
            g.draw(new Line2D.Double(p.getX(), p.getY() - 4, p.getX(), p.getY() + 4));
            // A 12-pixel circle marks the selected point and the highlighted one.
            if (i == selectedPoint_ || i == highlightedPoint_)
                g.draw(new Ellipse2D.Double(p.getX() - 6, p.getY() - 6, 12, 12));
        }
    }

    boolean hit(Point2D p, AffineTransform toScreen)
    {
        return hitHandle(p, toScreen) >= 0;
    }

    /** A click on a point selects that point. */
    void clicked(Point2D p, AffineTransform toScreen)
    {
        // A miss leaves the selection unchanged and fires nothing.
        int i = hitHandle(p, toScreen);
        if (i >= 0)
        {
            selectedPoint_ = i;
            repaint();
            fireSelectedEvent();
        }
    }
}

package roieditor;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import vdcomm.WTBase;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

/**
 * An origin, as a WTOrigin: a point and the angle of its x axis (radians), drawn as a cross with
 * an arrow along the x axis. Dragging the point moves it; dragging the arrow's tip turns it.
 */
public class OriginROI2 extends BaseROI {

    /**
     * The arrow's length in canvas pixels; it stays this long at any zoom.
     */
    private static final double ARROW = 24;

    private Point2D point_ = new Point2D.Double();
    private double angle_;
    /** The transform to the canvas last painted with, to place the arrow's tip. */
    private AffineTransform toScreen_ = new AffineTransform();

    public WTOrigin getOriginExtents()
    {
        return new WTOrigin(new WTPoint(point_.getX(), point_.getY()), angle_);
    }

    public void setOriginExtents(WTOrigin origin)
    {
        point_ = pt(origin.getPoint());
        angle_ = origin.getAngle();
        repaint();
    }

    public WTBase getWTExtents()
    {
        return getOriginExtents();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setOriginExtents((WTOrigin) wtBase);
    }

    public double getAngle()
    {
        return angle_;
    }

    public void setAngle(double angle)
    {
        angle_ = angle;
        repaint();
    }

    /** @return the point and the arrow's tip, which is a fixed length on the canvas */
    Point2D[] getHandles()
    {
        // Converts ARROW canvas pixels into ROI units by dividing by the transform's scale along
        // x. For example, at scale 2 the tip lies 12 units from the point. The 1e-9 floor keeps a
        // degenerate transform from dividing by zero.
        double len = ARROW / Math.max(1e-9, Math.hypot(toScreen_.getScaleX(), toScreen_.getShearY()));
        return new Point2D[] { point_, new Point2D.Double(point_.getX() + len * Math.cos(angle_), point_.getY() + len * Math.sin(angle_)) };
    }

    void moveHandle(int i, Point2D p)
    {
        if (i == 0)
            point_ = p;
        else
            angle_ = Math.atan2(p.getY() - point_.getY(), p.getX() - point_.getX());
    }

    Shape getShape()
    {
        // A zero-length line, so the origin encloses no area. hit tests the cross and arrow
        // instead.
        return new Line2D.Double(point_, point_);
    }

    void transform(AffineTransform t)
    {
        point_ = t.transform(point_, null);
        // Turns the x axis by the transform's rotation, while scale only moves the point. For
        // example, a 90 degree turn (shearY 1, scaleX 0) adds pi/2.
        angle_ += Math.atan2(t.getShearY(), t.getScaleX());
    }

    void paint(Graphics2D g, AffineTransform toScreen)
    {
        // Kept so that a later drag through getHandles finds the tip where it was painted.
        toScreen_ = toScreen;
        Point2D[] h = getHandles();
        Point2D p = toScreen.transform(h[0], null), tip = toScreen.transform(h[1], null);
        // The arrow's angle as seen on the canvas, which can differ from angle_ under a flip or
        // shear. The two 7-pixel barbs of the head lean 0.4 radians to each side of it.
        double a = Math.atan2(tip.getY() - p.getY(), tip.getX() - p.getX());
        g.setColor(getColor());
        g.setStroke(new BasicStroke(isSelected() ? 2f : 1f));
        g.draw(new Line2D.Double(p.getX() - 8, p.getY(), p.getX() + 8, p.getY()));
        g.draw(new Line2D.Double(p.getX(), p.getY() - 8, p.getX(), p.getY() + 8));
        g.draw(new Line2D.Double(p, tip));
        g.draw(new Line2D.Double(tip, new Point2D.Double(tip.getX() - 7 * Math.cos(a - 0.4), tip.getY() - 7 * Math.sin(a - 0.4))));
        g.draw(new Line2D.Double(tip, new Point2D.Double(tip.getX() - 7 * Math.cos(a + 0.4), tip.getY() - 7 * Math.sin(a + 0.4))));
        if (isSelected())
            paintHandles(g, toScreen);
    }

    boolean hit(Point2D p, AffineTransform toScreen)
    {
        toScreen_ = toScreen;
        Point2D[] h = getHandles();
        return hitHandle(p, toScreen) >= 0
            || new Line2D.Double(toScreen.transform(h[0], null), toScreen.transform(h[1], null)).ptSegDist(p) <= 3;
    }
}

/*
 * Keeps a line as two points in ROI coordinates plus a width, reads and writes it as a narrow or a
 * wide WT segment, and draws it with an optional width band, arrow head and profile marks. The
 * wide_ flag is set by setWideLineExtents or setWidth and copied by the copy constructor, but
 * nothing here clears it. Reading a profile stores the line's length in image pixels. paint later
 * uses that length to turn the hashmark index into a place along the line, so the mark follows the
 * last profile read.
 */
package roieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTWideLineSegment;

/**
 * A line segment from a start to an end point, with a width across it, as a WTLineSegment or,
 * once given a width, a WTWideLineSegment. Its end points are its sizing handles. As a line
 * profile source it reads the grey levels from start to end.
 */
public class LineROI extends BaseROI implements LineProfileDataSource {

    private Point2D start_ = new Point2D.Double(), end_ = new Point2D.Double(10, 0);
    private double width_ = 1.0;
    private boolean wide_;
    private boolean arrowVisible_;
    private boolean profileShown_;
    /**
     * -1 means no hashmark; paint draws the mark only for values of 0 or more.
     */
    private double hashmark_ = -1;
    private Color hashmarkColor_ = Color.red;
    /** The length in pixels of the last profile read, to place the hashmark. */
    private double pixelLength_ = 1;

    public LineROI()
    {
    }

    public LineROI(Point2D start, Point2D end, double width, Color color)
    {
        // The points are cloned, so later changes to the caller's points do not move this line.
        start_ = (Point2D) start.clone();
        end_ = (Point2D) end.clone();
        width_ = width;
        setColor(color);
    }

    /** A copy of roi: its name, colour, origin and extents. */
    public LineROI(LineROI roi)
    {
        // Going through the cloning constructor gives the copy its own points; wide_ is copied
        // afterwards because that constructor leaves it false.
        this(roi.start_, roi.end_, roi.width_, roi.getColor());
        wide_ = roi.wide_;
        setName(roi.getName());
        setOrigin(roi.getOrigin());
    }

    public WTLineSegment getLineExtents()
    {
        return new WTLineSegment(wt(start_), wt(end_));
    }

    public void setLineExtents(WTLineSegment line)
    {
        // wide_ is left as it is, so a line that has been wide keeps reporting the wide form.
        start_ = pt(line.getStartPt());
        end_ = pt(line.getEndPt());
        repaint();
    }

    public WTWideLineSegment getWideLineExtents()
    {
        return new WTWideLineSegment(getLineExtents(), width_);
    }

    public void setWideLineExtents(WTWideLineSegment line)
    {
        // The width is taken first, then the end points are set through the narrow setter.
        wide_ = true;
        width_ = line.getWidth();
        setLineExtents(line.getLineSegment());
    }

    public WTBase getWTExtents()
    {
        return wide_ ? (WTBase) getWideLineExtents() : getLineExtents();
    }

    public void setWTExtents(WTBase wtBase)
    {
        // Any type other than WTWideLineSegment is cast to WTLineSegment.
        if (wtBase instanceof WTWideLineSegment)
            setWideLineExtents((WTWideLineSegment) wtBase);
        else
            setLineExtents((WTLineSegment) wtBase);
    }

    public Line2D getEndPoints()
    {
        return new Line2D.Double(start_, end_);
    }

    public void setEndPoints(Line2D line)
    {
        start_ = line.getP1();
        end_ = line.getP2();
        repaint();
    }

    public Point2D getMidPoint()
    {
        return new Point2D.Double((start_.getX() + end_.getX()) / 2, (start_.getY() + end_.getY()) / 2);
    }

    public double getLength()
    {
        return start_.distance(end_);
    }

    /** @return the direction from start to end, in radians */
    public double getAngle()
    {
        return Math.atan2(end_.getY() - start_.getY(), end_.getX() - start_.getX());
    }

    /** Turns the line about its start point to the direction angle (radians), keeping its length. */
    public void setAngle(double angle)
    {
        double len = getLength();
        // For example, start (0,0) and end (3,4) give length 5, and angle 0 moves the end to
        // (5,0).
        end_ = new Point2D.Double(start_.getX() + len * Math.cos(angle), start_.getY() + len * Math.sin(angle));
        repaint();
    }

    public double getWidth()
    {
        return width_;
    }

    public void setWidth(double width)
    {
        wide_ = true;
        width_ = width;
        repaint();
    }

    public void setArrowVisible(boolean visible)
    {
        arrowVisible_ = visible;
        repaint();
    }

    Point2D[] getHandles()
    {
        // The live point objects are returned in the order moveHandle uses: index 0 is the start,
        // any other index is the end.
        return new Point2D[] { start_, end_ };
    }

    void moveHandle(int i, Point2D p)
    {
        // p itself is stored, and nothing is repainted here.
        if (i == 0)
            start_ = p;
        else
            end_ = p;
    }

    Shape getShape()
    {
        return new Line2D.Double(start_, end_);
    }

    void transform(AffineTransform t)
    {
        // Transforming into a null destination allocates new points, so point objects handed out
        // earlier by getHandles are not changed.
        start_ = t.transform(start_, null);
        end_ = t.transform(end_, null);
    }

    void paint(Graphics2D g, AffineTransform toScreen)
    {
        super.paint(g, toScreen);
        Point2D s = toScreen.transform(start_, null), e = toScreen.transform(end_, null);
        // a is the angle on screen, so the arrow and the ticks keep their pixel size at any zoom;
        // the band uses getAngle because it is built in ROI coordinates and mapped afterwards.
        double a = Math.atan2(e.getY() - s.getY(), e.getX() - s.getX());
        // (nx, ny) is the normal scaled to half the width; for example, a horizontal line of width
        // 4 gives (0, 2), a band 2 units to each side.
        if (width_ > 1.0)
        {
            // the band the width covers
            double half = width_ / 2, nx = -Math.sin(getAngle()) * half, ny = Math.cos(getAngle()) * half;
            Path2D.Double band = new Path2D.Double();
            band.moveTo(start_.getX() + nx, start_.getY() + ny);
            band.lineTo(end_.getX() + nx, end_.getY() + ny);
            band.lineTo(end_.getX() - nx, end_.getY() - ny);
            band.lineTo(start_.getX() - nx, start_.getY() - ny);
            band.closePath();
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 3f, 3f }, 0f));
            g.draw(toScreen.createTransformedShape(band));
            g.setStroke(new BasicStroke(1f));
        }
        if (arrowVisible_)
        {
            // Each head stroke is 8 pixels long and turned 0.4 radians to either side of the
            // line's direction, drawn back from the end point.
            g.draw(new Line2D.Double(e, new Point2D.Double(e.getX() - 8 * Math.cos(a - 0.4), e.getY() - 8 * Math.sin(a - 0.4))));
            g.draw(new Line2D.Double(e, new Point2D.Double(e.getX() - 8 * Math.cos(a + 0.4), e.getY() - 8 * Math.sin(a + 0.4))));
        }
        if (profileShown_)
        {
            // ticks across the ends show the profile's extent
            double nx = -Math.sin(a) * 5, ny = Math.cos(a) * 5;
            g.draw(new Line2D.Double(s.getX() + nx, s.getY() + ny, s.getX() - nx, s.getY() - ny));
            g.draw(new Line2D.Double(e.getX() + nx, e.getY() + ny, e.getX() - nx, e.getY() - ny));
            if (hashmark_ >= 0)
            {
                // f is the fraction of the line the hashmark lies along. For example, index 25 on
                // a 100-pixel profile gives 0.25, and f is capped at 1. The Math.max keeps a
                // zero-length line from dividing by zero.
                double f = Math.min(1.0, hashmark_ / Math.max(1.0, pixelLength_));
                Point2D h = new Point2D.Double(s.getX() + (e.getX() - s.getX()) * f, s.getY() + (e.getY() - s.getY()) * f);
                g.setColor(hashmarkColor_);
                // The hashmark reaches 10 pixels to each side, twice as far as the end ticks.
                g.draw(new Line2D.Double(h.getX() + 2 * nx, h.getY() + 2 * ny, h.getX() - 2 * nx, h.getY() - 2 * ny));
            }
        }
    }

    public void showLineProfileROI()
    {
        profileShown_ = true;
        repaint();
    }

    public void hideLineProfileROI()
    {
        profileShown_ = false;
        repaint();
    }

    public void clearHashmarks()
    {
        hashmark_ = -1;
        repaint();
    }

    public void showHashmark(double position)
    {
        hashmark_ = position;
        repaint();
    }

    public void setHashmarkColor(Color color)
    {
        hashmarkColor_ = color;
        repaint();
    }

    /**
     * @return the grey levels at each pixel step from start to end (the length in pixels plus
     *         one samples), each the mean across the width
     */
    public int[] getLineProfileData(WTImage image, UnitConversion uc)
    {
        // The end points are mapped into image pixels, and the width is scaled by the length of
        // the mapped x unit vector, hypot(scaleX, shearY); for example, a 2x scale turns width 3
        // into 6.
        AffineTransform t = toImage(uc);
        Point2D s = t.transform(start_, null), e = t.transform(end_, null);
        // Stored for paint, which places the hashmark by this length.
        pixelLength_ = s.distance(e);
        return ThresholdPanel.profile(image, s, e, width_ * Math.hypot(t.getScaleX(), t.getShearY()));
    }
}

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
import vdcomm.WTImage;
import vdcomm.WTWideCircularArc;

/**
 * A band along a circular arc, as a WTWideCircularArc: centre, radius, start angle, angle extent
 * (radians, a point at angle a lies at centre + radius * (cos a, sin a)) and width. Its handles
 * are the arc's start, middle (the radius) and end. As a line profile source it reads the grey
 * levels along the arc, or radially across the band at its middle once the radial profile is shown.
 */
public class ArcROI extends BaseROI implements LineProfileDataSource {

    private Point2D center_ = new Point2D.Double();
    private double radius_ = 10, start_, extent_ = Math.PI, width_ = 1;
    private boolean radial_;
    private boolean profileShown_;
    private double hashmark_ = -1;
    private Color hashmarkColor_ = Color.red;
    /** The number of samples of the last profile read, to place the hashmark. */
    private int profileLength_ = 1;

    public WTWideCircularArc getWideCircularArcExtents()
    {
        return new WTWideCircularArc(wt(center_), radius_, start_, extent_, width_);
    }

    public void setWideCircularArcExtents(WTWideCircularArc arc)
    {
        center_ = pt(arc.getCenter());
        radius_ = arc.getRadius();
        start_ = arc.getStartAngle();
        extent_ = arc.getAngleExtent();
        width_ = arc.getWidth();
        repaint();
    }

    public WTBase getWTExtents()
    {
        return getWideCircularArcExtents();
    }

    public void setWTExtents(WTBase wtBase)
    {
        setWideCircularArcExtents((WTWideCircularArc) wtBase);
    }

    /**
     * The point at the given radius and angle from the centre, in local units.
     */
    private Point2D at(double radius, double angle)
    {
        return new Point2D.Double(center_.getX() + radius * Math.cos(angle), center_.getY() + radius * Math.sin(angle));
    }

    private Path2D arc(double radius)
    {
        Path2D.Double path = new Path2D.Double();
        // The arc is drawn as 48 chords. A half turn gives chords of pi/48 radians each.
        int n = 48;
        for (int i = 0; i <= n; i++)
        {
            Point2D p = at(radius, start_ + extent_ * i / n);
            if (i == 0)
                path.moveTo(p.getX(), p.getY());
            else
                path.lineTo(p.getX(), p.getY());
        }
        return path;
    }

    Shape getShape()
    {
        return arc(radius_);
    }

    Point2D[] getHandles()
    {
        return new Point2D[] { at(radius_, start_), at(radius_, start_ + extent_ / 2), at(radius_, start_ + extent_) };
    }

    void moveHandle(int i, Point2D p)
    {
        double a = Math.atan2(p.getY() - center_.getY(), p.getX() - center_.getX());
        if (i == 1)
            radius_ = p.distance(center_);
        else if (i == 0)
        {
            // Moving the start keeps the end where it is. With start 0 and extent pi, dragging the
            // start to pi/2 leaves extent pi/2.
            double end = start_ + extent_;
            start_ = a;
            extent_ = end - a;
        }
        else
            extent_ = a - start_;
        // IEEEremainder folds the extent into [-pi, pi], so an arc never spans more than half a
        // turn. An extent of 3pi/2 becomes -pi/2, which runs the other way.
        if (i != 1)
            extent_ = Math.IEEEremainder(extent_, 2 * Math.PI);
    }

    void transform(AffineTransform t)
    {
        center_ = t.transform(center_, null);
        // Only the rotation of t is taken into the start angle. Radius and width are left as they
        // are, so t must be rigid.
        start_ += Math.atan2(t.getShearY(), t.getScaleX());
    }

    void paint(Graphics2D g, AffineTransform toScreen)
    {
        super.paint(g, toScreen);
        // A band wider than one unit also draws its inner and outer bounds, dashed, at radius -/+
        // width/2.
        if (width_ > 1.0)
        {
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 3f, 3f }, 0f));
            g.draw(toScreen.createTransformedShape(arc(radius_ - width_ / 2)));
            g.draw(toScreen.createTransformedShape(arc(radius_ + width_ / 2)));
            g.setStroke(new BasicStroke(1f));
        }
        if (profileShown_)
        {
            double mid = start_ + extent_ / 2;
            if (radial_)
                g.draw(toScreen.createTransformedShape(new Line2D.Double(at(radius_ - width_ / 2, mid), at(radius_ + width_ / 2, mid))));
            if (hashmark_ >= 0)
            {
                // the hashmark is a sample index into the last profile read
                double f = Math.min(1.0, hashmark_ / Math.max(1, profileLength_ - 1));
                Point2D p = radial_ ? at(radius_ - width_ / 2 + width_ * f, mid) : at(radius_, start_ + extent_ * f);
                Point2D s = toScreen.transform(p, null);
                g.setColor(hashmarkColor_);
                g.fill(new Ellipse2D.Double(s.getX() - 3, s.getY() - 3, 6, 6));
            }
        }
    }

    public void showArcProfileROI()
    {
        radial_ = false;
        profileShown_ = true;
        repaint();
    }

    public void showRadialProfileROI()
    {
        radial_ = true;
        profileShown_ = true;
        repaint();
    }

    public void hideArcProfileROI()
    {
        // Hiding the arc profile leaves a shown radial profile shown, and the other way round.
        if (!radial_)
            profileShown_ = false;
        repaint();
    }

    public void hideRadialProfileROI()
    {
        if (radial_)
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
     * @return the grey levels one a pixel along the arc (each the mean across the width), or,
     *         for the radial profile, across the band at the middle of the arc
     */
    public int[] getLineProfileData(WTImage image, UnitConversion uc)
    {
        AffineTransform t = toImage(uc);
        // The pixel length of one local unit, taken from the transform's first column. This
        // assumes the same scale in both directions.
        double scale = Math.hypot(t.getScaleX(), t.getShearY());
        if (radial_)
        {
            double mid = start_ + extent_ / 2;
            int[] data = ThresholdPanel.profile(image, t.transform(at(radius_ - width_ / 2, mid), null),
                t.transform(at(radius_ + width_ / 2, mid), null), 1.0);
            // Remembered so that paint can place the hashmark on this profile.
            profileLength_ = data.length;
            return data;
        }
        // There is one sample per pixel of arc length. An extent of pi, radius 10 and 2 pixels a
        // unit give round(62.83) + 1 = 64 samples.
        int n = (int) Math.round(Math.abs(extent_) * radius_ * scale) + 1;
        int[] data = new int[n];
        for (int i = 0; i < n; i++)
        {
            // A single sample is taken at the start, to avoid dividing by n - 1 = 0.
            double a = start_ + (n == 1 ? 0 : extent_ * i / (n - 1));
            int[] across = ThresholdPanel.profile(image, t.transform(at(radius_ - width_ / 2, a), null),
                t.transform(at(radius_ + width_ / 2, a), null), 1.0);
            int sum = 0;
            for (int j = 0; j < across.length; j++)
                sum += across[j];
            // Integer division truncates the mean. A cross profile with no samples reads as 0.
            data[i] = across.length == 0 ? 0 : sum / across.length;
        }
        profileLength_ = n;
        return data;
    }
}

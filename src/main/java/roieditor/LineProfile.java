package roieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The grey levels (or their gradient) along a line or arc ROI, with a threshold line in percent of
 * the grey range and a position cursor across the profile. For bright objects the threshold is
 * the lower bound of the grey levels shown in pseudocolor, for dark objects the upper. Moving the
 * threshold notifies 34 (bright) or 35 (dark) and 26 and 27; moving the position cursor notifies
 * 37 with the sample index. For an arc the user chooses an arc or a radial profile (notified 38).
 */
public class LineProfile extends ThresholdPanel {

    private int[] data_ = new int[0];
    private boolean greyLevel_ = true;
    private boolean bright_ = true;
    private double threshold_ = 50;
    private double position_;
    private boolean auto_;
    private boolean radial_;
    /**
     * -1 means nothing is dragged, 0 the threshold line and 1 the position cursor.
     */
    private int dragging_ = -1;
    private final JRadioButton arcButton_ = new JRadioButton(Localizer.getString("Arc_Profile"), true);
    private final JRadioButton radialButton_ = new JRadioButton(Localizer.getString("Radial_Profile"));

    public LineProfile()
    {
        ButtonGroup group = new ButtonGroup();
        group.add(arcButton_);
        group.add(radialButton_);
        controls_.add(arcButton_);
        controls_.add(radialButton_);
        ActionListener kind = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Only a real change notifies, so reselecting the current button sends nothing.
                if (radial_ != radialButton_.isSelected())
                {
                    radial_ = radialButton_.isSelected();
                    fire(NotificationEvent.PROFILE_KIND, Boolean.valueOf(radial_), null);
                }
            }
        };
        arcButton_.addActionListener(kind);
        radialButton_.addActionListener(kind);
        // The arc and radial choice stays hidden until an arc is set.
        setCircularArc(false, false);
    }

    /** @param data the grey levels, or the gradient, along the profile */
    public void setData(int[] data)
    {
        data_ = data == null ? new int[0] : data;
        // Keeps the cursor inside the new data; empty data puts it at 0.
        position_ = clamp(position_, 0, Math.max(0, data_.length - 1));
        plot_.repaint();
    }

    /** @param greyLevel true for grey levels (0 to 255), false for a gradient (-255 to 255) */
    public void setGreyLevelThreshold(boolean greyLevel)
    {
        greyLevel_ = greyLevel;
        plot_.repaint();
    }

    public boolean isGreyLevelThreshold()
    {
        return greyLevel_;
    }

    public void selectBrightObjects()
    {
        bright_ = true;
        plot_.repaint();
    }

    public void selectDarkObjects()
    {
        bright_ = false;
        plot_.repaint();
    }

    public void setThresholdMin(double percent)
    {
        // Min and max set the same single threshold; whether it acts as the lower or upper bound
        // follows the bright or dark choice.
        threshold_ = percent;
        plot_.repaint();
    }

    public void setThresholdMax(double percent)
    {
        threshold_ = percent;
        plot_.repaint();
    }

    /** @param auto true while the tool thresholds automatically: the threshold only shows */
    public void setAutothresholdMode(boolean auto)
    {
        auto_ = auto;
        plot_.repaint();
    }

    /** Shows the arc or radial choice for an arc; radial selects the radial profile. */
    public void setCircularArc(boolean arc, boolean radial)
    {
        radial_ = radial;
        (radial ? radialButton_ : arcButton_).setSelected(true);
        arcButton_.setVisible(arc);
        radialButton_.setVisible(arc);
    }

    public boolean isRadialProfile()
    {
        return radial_;
    }

    /** @return the sample index the position cursor is at */
    public double getVerticalCursorPosition()
    {
        return position_;
    }

    public void fireThresholdNotifications()
    {
        // Bright objects use threshold..100 and dark objects use 0..threshold.
        if (bright_)
            fireGreyLevels(threshold_, 100);
        else
            fireGreyLevels(0, threshold_);
    }

    private double lowest()
    {
        return greyLevel_ ? 0 : -255;
    }

    void paintPlot(Graphics2D g, int w, int h)
    {
        g.translate(MARGIN, MARGIN);
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.black);
        g.drawRect(0, 0, w, h);
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < data_.length; i++)
        {
            // Grey levels 0..255 span the plot from bottom to top; a gradient spans -255..255, so
            // with h 100 a zero gradient sits at y 50.
            double x = x(i, w), y = h - (data_[i] - lowest()) * h / (255 - lowest());
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        g.setColor(isPseudcolorEnabled() ? getPseudocolor() : Color.darkGray);
        g.draw(path);
        g.setColor(auto_ ? Color.gray : Color.red);
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 4f, 3f }, 0f));
        double ty = thresholdY(h);
        g.draw(new Line2D.Double(0, ty, w, ty));
        g.setColor(Color.blue);
        g.draw(new Line2D.Double(x(position_, w), 0, x(position_, w), h));
        g.setStroke(new BasicStroke(1f));
        g.translate(-MARGIN, -MARGIN);
    }

    private double thresholdY(int h)
    {
        // The percent is measured up from the bottom of the plot, not on the data scale: 25% of h
        // 200 gives y 150.
        return h - threshold_ * h / 100;
    }

    private double x(double i, int w)
    {
        // Samples spread across the full width; one sample or none sits at x 0, which avoids
        // dividing by zero.
        return data_.length <= 1 ? 0 : i * w / (data_.length - 1);
    }

    void press(int x, int y, int w, int h)
    {
        // The threshold line wins when both are within 4 px. In auto mode only the position cursor
        // can be grabbed.
        if (!auto_ && Math.abs(y - thresholdY(h)) <= 4)
            dragging_ = 0;
        else if (Math.abs(x - x(position_, w)) <= 4)
            dragging_ = 1;
        else
            dragging_ = -1;
    }

    void drag(int x, int y, int w, int h)
    {
        if (dragging_ == 0)
        {
            // The percent is measured from the bottom: y 50 of h 200 gives 75.
            threshold_ = clamp(100.0 * (h - y) / h, 0, 100);
            // A bright threshold is sent as the min percent and a dark one as the max.
            fire(bright_ ? NotificationEvent.MIN_THRESHOLD_PERCENT : NotificationEvent.MAX_THRESHOLD_PERCENT, Double.valueOf(threshold_), null);
            fireThresholdNotifications();
        }
        else if (dragging_ == 1 && data_.length > 1)
        {
            position_ = Math.round(clamp(x * (data_.length - 1.0) / w, 0, data_.length - 1));
            fire(NotificationEvent.PROFILE_POSITION, Double.valueOf(position_), null);
        }
    }

    void release()
    {
        dragging_ = -1;
    }
}

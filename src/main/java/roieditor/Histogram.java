package roieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JTextField;

import vdcomm.WTImage;
import vdm.PixelType;

/**
 * The histogram of an image or ROI, with threshold cursors in percent of the grey range: the
 * primary range cursors (lower and upper) and the midpoint cursor between them, which moves both.
 * The objects intensity mode is 0 for a range, 1 for bright objects (only the lower cursor, the
 * upper is 100) and 2 for dark objects (only the upper cursor, the lower is 0). When the user moves
 * a cursor it notifies 34, 35 or 36 with the new percents, and 26 and 27 with the grey levels.
 */
public class Histogram extends ThresholdPanel {

    /**
     * Which cursor a press grabbed; NONE when no drag is in progress.
     */
    private static final int NONE = -1, MIN = 0, MAX = 1, MID = 2;

    private int[] data_ = new int[256];
    private boolean is16Bits_;
    /**
     * Cursor positions in percent of the grey range.
     */
    private double min_ = 0, max_ = 100;
    private int mode_;
    private boolean centered_;
    private boolean independent_;
    private boolean yAxisDisplayed_;
    private boolean rangeDisplayed_ = true, rangeEnabled_ = true;
    private boolean midDisplayed_ = true, midEnabled_ = true;
    private boolean auto_;
    private boolean rangeUsedPorts_;
    private int dragging_ = NONE;
    private final JTextField minField_ = new JTextField(4), maxField_ = new JTextField(4);

    /**
     * @param showRangeFields true to show text fields for the lower and upper cursors
     */
    public Histogram(boolean showRangeFields)
    {
        if (showRangeFields)
        {
            controls_.add(new JLabel(Localizer.getString("Min")));
            controls_.add(minField_);
            controls_.add(new JLabel(Localizer.getString("Max")));
            controls_.add(maxField_);
        }
        ActionListener typed = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Both fields are parsed, and bad text in either one restores the shown
                    // values. Swapped entries are reordered and clamped: min 80 and max -5 give 0
                    // to 80.
                    double min = Double.parseDouble(minField_.getText()), max = Double.parseDouble(maxField_.getText());
                    setThreshold(clamp(Math.min(min, max), 0, 100), clamp(Math.max(min, max), 0, 100));
                    // A typed entry notifies as a moved range, so in range mode both percents are
                    // sent.
                    userChanged(MID);
                }
                catch (NumberFormatException ex)
                {
                    showValues();
                }
            }
        };
        minField_.addActionListener(typed);
        maxField_.addActionListener(typed);
        showValues();
    }

    /** @param data the counts of the grey level bins */
    public void setData(int[] data)
    {
        // Null data stands for no bins, and the plot then draws no bars.
        data_ = data == null ? new int[0] : data;
        plot_.repaint();
    }

    public void setIs16Bits(boolean is16Bits)
    {
        is16Bits_ = is16Bits;
        plot_.repaint();
    }

    public void setThreshold(double min, double max)
    {
        min_ = min;
        max_ = max;
        showValues();
    }

    public void setThresholdMin(double min)
    {
        min_ = min;
        if (max_ < min_)
            max_ = min_;
        showValues();
    }

    public void setThresholdMax(double max)
    {
        max_ = max;
        if (min_ > max_)
            min_ = max_;
        showValues();
    }

    public double getPrimaryThresholdMin()
    {
        // In dark mode the lower bound reads 0 while min_ keeps its value, so switching back to
        // range mode restores it.
        return mode_ == 2 ? 0 : min_;
    }

    public double getPrimaryThresholdMax()
    {
        // In bright mode the upper bound reads 100 while max_ keeps its value.
        return mode_ == 1 ? 100 : max_;
    }

    /** Puts the cursors at their defaults: a range over the middle half of the grey levels. */
    public void setAutoDefaultThreshold()
    {
        // This also resets the mode and the centering, and it sends no notification.
        mode_ = 0;
        centered_ = false;
        setThreshold(25, 75);
    }

    /** @param mode 0 range, 1 bright objects, 2 dark objects */
    public void selectObjectsIntensityMode(int mode)
    {
        mode_ = mode;
        plot_.repaint();
    }

    public int getObjectsIntensityMode()
    {
        return mode_;
    }

    /** A centered threshold keeps the range centered on 50%: moving one cursor moves the other the opposite way. */
    public void setCenterFixedThresholdType(boolean centered)
    {
        centered_ = centered;
        plot_.repaint();
    }

    /** Sets the centered type and, when centered, the cursors; notify tells the editor of the grey levels. */
    public void setCenterFixedThresholdType(boolean centered, double min, double max, boolean notify)
    {
        centered_ = centered;
        // When not centered, min and max are ignored.
        if (centered)
            setThreshold(min, max);
        if (notify)
            fireThresholdNotifications();
    }

    public boolean isCenterFixedThresholdType()
    {
        return centered_;
    }

    /** When set, each range cursor moves alone; otherwise moving one moves the range. */
    public void setIndependentThresholdCursors(boolean independent)
    {
        independent_ = independent;
    }

    public void setYAxisDisplayed(boolean displayed)
    {
        yAxisDisplayed_ = displayed;
        plot_.repaint();
    }

    public void setRangeTextFieldsEnabled(boolean enabled)
    {
        minField_.setEnabled(enabled);
        maxField_.setEnabled(enabled);
    }

    public void setPrimaryRangeCursorsDisplayed(boolean displayed)
    {
        rangeDisplayed_ = displayed;
        plot_.repaint();
    }

    public boolean isPrimaryRangeCursorsDisplayed()
    {
        return rangeDisplayed_;
    }

    public void setPrimaryRangeCursorsEnabled(boolean enabled)
    {
        rangeEnabled_ = enabled;
    }

    public void setPrimaryMidpointCursorDisplayed(boolean displayed)
    {
        midDisplayed_ = displayed;
        plot_.repaint();
    }

    public void setPrimaryMidpointCursorEnabled(boolean enabled)
    {
        midEnabled_ = enabled;
    }

    /**
     * @param auto true while the tool thresholds automatically: the cursors only show
     * @param rangeUsedPorts true when the tool tells the range it used
     */
    public void setAutothresholdMode(boolean auto, boolean rangeUsedPorts)
    {
        auto_ = auto;
        rangeUsedPorts_ = rangeUsedPorts;
        plot_.repaint();
    }

    public boolean isThresholdRangeUsedPortsAvailable()
    {
        return rangeUsedPorts_;
    }

    public void fireThresholdNotifications()
    {
        fireGreyLevels(getPrimaryThresholdMin(), getPrimaryThresholdMax());
    }

    private void showValues()
    {
        // The fields show the rounded effective bounds, so in bright mode the max field reads 100.
        minField_.setText(String.valueOf(Math.round(getPrimaryThresholdMin())));
        maxField_.setText(String.valueOf(Math.round(getPrimaryThresholdMax())));
        plot_.repaint();
    }

    private void userChanged(int cursor)
    {
        // Bright mode always sends the lower percent and dark mode the upper one. In range mode a
        // single percent goes only for an independent, uncentered cursor; otherwise both raw
        // percents go. The grey levels always follow.
        if (mode_ == 1 || (cursor == MIN && mode_ == 0 && independent_ && !centered_))
            fire(NotificationEvent.MIN_THRESHOLD_PERCENT, Double.valueOf(getPrimaryThresholdMin()), null);
        else if (mode_ == 2 || (cursor == MAX && independent_ && !centered_))
            fire(NotificationEvent.MAX_THRESHOLD_PERCENT, Double.valueOf(getPrimaryThresholdMax()), null);
        else
            fire(NotificationEvent.THRESHOLD_PERCENTS, Double.valueOf(min_), Double.valueOf(max_));
        fireThresholdNotifications();
    }

    void paintPlot(Graphics2D g, int w, int h)
    {
        // The tallest bin sets the bar scale; when every count is zero no bars are drawn, which
        // avoids dividing by zero.
        int top = 0;
        for (int i = 0; i < data_.length; i++)
            top = Math.max(top, data_[i]);
        g.translate(MARGIN, MARGIN);
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < data_.length && top > 0; i++)
        {
            // bars in pseudocolor where the pixels show in it
            double pct = 100.0 * i / Math.max(1, data_.length - 1);
            // Each bin maps to a percent: with 256 bins, bin 128 is 100*128/255, about 50.2, and
            // is coloured when it lies inside the effective bounds.
            g.setColor(isPseudcolorEnabled() && pct >= getPrimaryThresholdMin() && pct <= getPrimaryThresholdMax() ? getPseudocolor() : Color.darkGray);
            // The long cast keeps count*h from overflowing int. Integer bin edges tile the width
            // exactly, and a minimum width of 1 keeps bins visible when there are more bins than
            // pixels, as with 65536.
            int x0 = i * w / data_.length, x1 = (i + 1) * w / data_.length, bh = (int) ((long) data_[i] * h / top);
            g.fillRect(x0, h - bh, Math.max(1, x1 - x0), bh);
        }
        g.setColor(Color.black);
        g.drawRect(0, 0, w, h);
        g.drawString("0", 0, h + 14);
        // Only the axis label depends on bit depth; the cursors stay in percent.
        String end = is16Bits_ ? "65535" : "255";
        g.drawString(end, w - g.getFontMetrics().stringWidth(end), h + 14);
        if (yAxisDisplayed_)
            g.drawString(String.valueOf(top), 2, 12);
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 4f, 3f }, 0f));
        if (rangeDisplayed_)
        {
            // Grey cursors mark the auto mode, in which press grabs nothing.
            g.setColor(auto_ ? Color.gray : Color.red);
            if (mode_ != 2)
                g.draw(new Line2D.Double(x(getPrimaryThresholdMin(), w), 0, x(getPrimaryThresholdMin(), w), h));
            if (mode_ != 1)
                g.draw(new Line2D.Double(x(getPrimaryThresholdMax(), w), 0, x(getPrimaryThresholdMax(), w), h));
        }
        if (midDisplayed_ && mode_ == 0)
        {
            g.setColor(Color.blue);
            // The midpoint uses the raw min_ and max_, and it is drawn only in range mode.
            double mid = x((min_ + max_) / 2, w);
            g.draw(new Line2D.Double(mid, 0, mid, h));
        }
        g.translate(-MARGIN, -MARGIN);
    }

    private static double x(double percent, int w)
    {
        return percent * w / 100;
    }

    void press(int x, int y, int w, int h)
    {
        dragging_ = NONE;
        // In auto mode, or with no plot width, nothing is grabbed; this also keeps drag from
        // dividing by a zero width.
        if (auto_ || w <= 0)
            return;
        // Hits lie within 4 px, tested against the raw positions. The test order gives the lower
        // cursor priority over the upper, and both over the midpoint, when they overlap.
        if (rangeDisplayed_ && rangeEnabled_ && mode_ != 2 && Math.abs(x - x(min_, w)) <= 4)
            dragging_ = MIN;
        else if (rangeDisplayed_ && rangeEnabled_ && mode_ != 1 && Math.abs(x - x(max_, w)) <= 4)
            dragging_ = MAX;
        else if (midDisplayed_ && midEnabled_ && mode_ == 0 && Math.abs(x - x((min_ + max_) / 2, w)) <= 4)
            dragging_ = MID;
    }

    void drag(int x, int y, int w, int h)
    {
        if (dragging_ == NONE)
            return;
        // A pointer x becomes a percent: x 150 of w 300 gives 50.
        double p = clamp(100.0 * x / w, 0, 100);
        if (dragging_ == MID)
        {
            // The range keeps its width, and clamping the midpoint to [half, 100 - half] keeps it
            // within 0..100. A range of 20..60 dragged to 95 gives mid 80, so 60..100.
            double half = (max_ - min_) / 2, mid = clamp(p, half, 100 - half);
            min_ = mid - half;
            max_ = mid + half;
        }
        else if (centered_)
        {
            // Either cursor sets the half width by its distance from 50: p 30 or p 70 both give
            // 30..70.
            double half = Math.min(50, Math.abs(p - 50));
            min_ = 50 - half;
            max_ = 50 + half;
        }
        else if (dragging_ == MIN)
        {
            // The upper cursor moves by the same step, clamped to [p, 100], so the range slides
            // and then narrows. For 20..60, dragging the lower cursor to 50 gives 50..90; dragging
            // it to 70 gives 70..100.
            if (!independent_)
                max_ = clamp(max_ + p - min_, p, 100);
            // The lower cursor never passes the upper one.
            min_ = Math.min(p, max_);
        }
        else
        {
            if (!independent_)
                min_ = clamp(min_ + p - max_, 0, p);
            // The upper cursor never drops below the lower one.
            max_ = Math.max(p, min_);
        }
        showValues();
        // Notifications go out on every drag step, not only on release.
        userChanged(dragging_);
    }

    void release()
    {
        dragging_ = NONE;
    }

    /**
     * @return the counts of the levels, binned as the image's histogram, of the image pixels whose
     *         centres lie in area (in image pixels)
     */
    static int[] countGreyLevels(WTImage image, Shape area)
    {
        // There are 65536 bins for 16-bit pixels and 256 otherwise; a null image gives 256 empty
        // bins.
        int[] bins = new int[image != null && image.getPixType() == PixelType.k16BitPixel ? 65536 : 256];
        BufferedImage img = pixels(image);
        if (img == null)
            return bins;
        // The scan covers only the area bounds clipped to the image. With no overlap the
        // intersection has a negative size and the loops do not run.
        Rectangle b = area.getBounds().intersection(new Rectangle(0, 0, img.getWidth(), img.getHeight()));
        // A pixel counts when its centre lies in the area: pixel (3, 4) is tested at (3.5, 4.5).
        for (int y = b.y; y < b.y + b.height; y++)
            for (int x = b.x; x < b.x + b.width; x++)
                if (area.contains(x + 0.5, y + 0.5))
                    bins[level(img, x, y)]++;
        return bins;
    }
}

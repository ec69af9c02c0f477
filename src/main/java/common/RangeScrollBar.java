package common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;

/**
 * A scroll bar whose thumb is a range [min, max] within [scroll min, scroll max]; the edges of the
 * thumb are dragged to change the range and the thumb itself to move it. The range values are
 * shown below the bar with the set number of decimals. The range mode says what may be dragged:
 * 0 both edges and the thumb, 1 the upper edge only (the range starts at scroll min), 2 the lower
 * edge only (the range ends at scroll max), 3 either edge, the range staying centred in the bar.
 * Adjustment listeners hear every change, with getValueIsAdjusting true while a drag goes on.
 */
public class RangeScrollBar extends JPanel {

    private static final int THUMB_GRAB = 5;   // pixels around an edge that grab it
    private static final int TRACK_HEIGHT = 14;
    /**
     * What the last mouse press grabbed; with NONE, drags and the release are ignored.
     */
    private static final int NONE = 0, MIN_EDGE = 1, MAX_EDGE = 2, THUMB = 3;

    private double scrollMin_ = 0.0;
    private double scrollMax_ = 100.0;
    /**
     * Stored as set; getMinRange and getMaxRange replace one of them with a scroll limit in modes
     * 1 and 2.
     */
    private double minRange_ = 0.0;
    private double maxRange_ = 100.0;
    private int rangeMode_ = 0;
    /**
     * Decimals for the labels and for rounding dragged values; also the power of ten that scales
     * event values.
     */
    private int precision_ = 0;
    /**
     * True from the first drag move until the release.
     */
    private boolean adjusting_;
    private Color trackBackground_ = Color.WHITE;
    /**
     * Null means the look and feel's disabled colour is used.
     */
    private Color disabledTextColor_ = null;

    private final Track track_ = new Track();
    private final JLabel minLabel_ = new JLabel();
    private final JLabel maxLabel_ = new JLabel();
    private final Vector<AdjustmentListener> listeners_ = new Vector<AdjustmentListener>();
    // The Adjustable that events carry; its value and extent follow the range in precision units.
    private final JScrollBar adjustable_ = new JScrollBar(JScrollBar.HORIZONTAL);

    public RangeScrollBar()
    {
        super(new BorderLayout());
        JPanel labels = new JPanel(new BorderLayout());
        labels.setOpaque(false);
        labels.add(minLabel_, BorderLayout.WEST);
        labels.add(maxLabel_, BorderLayout.EAST);
        add(track_, BorderLayout.CENTER);
        add(labels, BorderLayout.SOUTH);
        // Labels show the defaults, 0 and 100, from the start.
        updateLabels();
    }

    public void addAdjustmentListener(AdjustmentListener listener)
    {
        listeners_.add(listener);
    }

    public boolean getValueIsAdjusting()
    {
        return adjusting_;
    }

    public void setPrecision(int decimals)
    {
        // Stored range values are not rounded here; only labels and later drags use the new
        // precision.
        precision_ = decimals;
        updateLabels();
    }

    public void setRangeMode(int mode)
    {
        rangeMode_ = mode;
        updateLabels();
    }

    public void setRangeScrollMin(double min)
    {
        // The setters neither clamp nor order values and fire no event; listeners hear only mouse
        // changes.
        scrollMin_ = min;
        updateLabels();
    }

    public double getRangeScrollMin()
    {
        return scrollMin_;
    }

    public void setRangeScrollMax(double max)
    {
        scrollMax_ = max;
        updateLabels();
    }

    public void setMinRange(double min)
    {
        minRange_ = min;
        updateLabels();
    }

    /** The lower end of the range; in mode 1 that is the scroll minimum. */
    public double getMinRange()
    {
        return (rangeMode_ == 1) ? scrollMin_ : minRange_;
    }

    public void setMaxRange(double max)
    {
        maxRange_ = max;
        updateLabels();
    }

    /** The upper end of the range; in mode 2 that is the scroll maximum. */
    public double getMaxRange()
    {
        return (rangeMode_ == 2) ? scrollMax_ : maxRange_;
    }

    /** Sets the width of the range: the upper end becomes the lower end plus width. */
    public void setRange(double width)
    {
        // Example: lower end 10 and width 5 give an upper end of 15.
        maxRange_ = minRange_ + width;
        updateLabels();
    }

    public void setTextFont(Font font)
    {
        minLabel_.setFont(font);
        maxLabel_.setFont(font);
    }

    public void setTrackBackground(Color color)
    {
        trackBackground_ = color;
        track_.repaint();
    }

    /**
     * Colour of the range values while disabled, as "#RRGGBB"; null gives the look and feel's.
     */
    public void setDisabledTextColorHex(String hex)
    {
        // Color.decode throws NumberFormatException for text it cannot read.
        disabledTextColor_ = (hex == null) ? null : Color.decode(hex);
        updateLabels();
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The track gets the state too, because mouse presses check the track's own enabled flag.
        track_.setEnabled(enabled);
        updateLabels();
    }

    private double round(double value)
    {
        // new BigDecimal(double) takes the exact binary value, so 2.675 at 2 decimals rounds to
        // 2.67, not 2.68.
        return new BigDecimal(value).setScale(precision_, RoundingMode.HALF_UP).doubleValue();
    }

    private String format(double value)
    {
        // Trailing zeros stay, so 5 at 2 decimals shows as 5.00.
        return new BigDecimal(value).setScale(precision_, RoundingMode.HALF_UP).toPlainString();
    }

    private void updateLabels()
    {
        minLabel_.setText(format(getMinRange()));
        maxLabel_.setText(format(getMaxRange()));
        Color text = isEnabled() ? UIManager.getColor("Label.foreground")
            : (disabledTextColor_ != null ? disabledTextColor_ : UIManager.getColor("Label.disabledForeground"));
        minLabel_.setForeground(text);
        maxLabel_.setForeground(text);
        // With a custom disabled colour the labels stay enabled, since the look and feel paints
        // disabled labels in its own colour and would ignore the foreground.
        minLabel_.setEnabled(isEnabled() || disabledTextColor_ == null);
        maxLabel_.setEnabled(isEnabled() || disabledTextColor_ == null);
        track_.repaint();
    }

    private void fireAdjustment()
    {
        // Values go out as ints scaled by ten to the precision: with 2 decimals, range 1.25 to 3.5
        // gives value 125 and extent 225.
        double scale = Math.pow(10, precision_);
        int value = (int) Math.round(getMinRange() * scale);
        int extent = (int) Math.round((getMaxRange() - getMinRange()) * scale);
        // A negative extent, upper end below lower, is sent as 0.
        adjustable_.setValues(value, Math.max(extent, 0), (int) Math.round(scrollMin_ * scale),
                              (int) Math.round(scrollMax_ * scale));
        AdjustmentEvent event = new AdjustmentEvent(adjustable_, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                                                    AdjustmentEvent.TRACK, value, adjusting_);
        // Listeners are copied first, so one added during the calls does not disturb this round.
        AdjustmentListener[] listeners = listeners_.toArray(new AdjustmentListener[0]);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].adjustmentValueChanged(event);
    }

    /** The bar itself: track, thumb between the range ends, and the mouse handling. */
    private class Track extends JComponent {
        /**
         * Where the press was and the range at that moment; a thumb drag moves relative to these.
         */
        private int dragging_ = NONE;
        private double grabValue_;
        private double grabMin_;
        private double grabMax_;

        Track()
        {
            // Height is the track plus 2 pixels above and below.
            setPreferredSize(new Dimension(100, TRACK_HEIGHT + 4));
            MouseAdapter mouse = new MouseAdapter() {
                public void mousePressed(MouseEvent e)
                {
                    // A press on a disabled track grabs nothing, so its drag and release do
                    // nothing.
                    if (isEnabled())
                        startDrag(e.getX());
                }

                public void mouseDragged(MouseEvent e)
                {
                    if (dragging_ != NONE)
                        drag(e.getX());
                }

                public void mouseReleased(MouseEvent e)
                {
                    // The release sends one last event with getValueIsAdjusting false, even if the
                    // mouse never moved.
                    if (dragging_ != NONE)
                    {
                        dragging_ = NONE;
                        adjusting_ = false;
                        fireAdjustment();
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        /**
         * Maps a value to 0 through width minus 1: scroll 0 to 100 on a 201-pixel track puts 25 at
         * x 50. An empty or reversed span maps everything to 0.
         */
        private int toX(double value)
        {
            double span = scrollMax_ - scrollMin_;
            int width = getWidth() - 1;
            return (span <= 0) ? 0 : (int) Math.round((value - scrollMin_) / span * width);
        }

        private double toValue(int x)
        {
            // At least 1, so a track not yet laid out does not divide by zero.
            int width = Math.max(getWidth() - 1, 1);
            return scrollMin_ + (scrollMax_ - scrollMin_) * x / width;
        }

        private void startDrag(int x)
        {
            int minX = toX(getMinRange());
            int maxX = toX(getMaxRange());
            boolean minMovable = (rangeMode_ != 1);
            boolean maxMovable = (rangeMode_ != 2);
            // The upper edge is tried first, so when both edges are within grab distance of a
            // narrow range the upper one moves.
            if (maxMovable && Math.abs(x - maxX) <= THUMB_GRAB)
                dragging_ = MAX_EDGE;
            else if (minMovable && Math.abs(x - minX) <= THUMB_GRAB)
                dragging_ = MIN_EDGE;
            else if (rangeMode_ == 0 && x > minX && x < maxX)
                dragging_ = THUMB;
            else
                dragging_ = NONE;
            grabValue_ = toValue(x);
            grabMin_ = getMinRange();
            grabMax_ = getMaxRange();
        }

        private void drag(int x)
        {
            // The pointer value is clamped to the scroll range first.
            double v = Math.max(scrollMin_, Math.min(scrollMax_, toValue(x)));
            if (rangeMode_ == 3)
            {
                // Mode 3 makes the pointer's distance from the centre the half width, whichever
                // edge was grabbed: in 0 to 100, a pointer at 30 gives the range 30 to 70. The
                // centre itself is not rounded.
                double centre = (scrollMin_ + scrollMax_) / 2.0;
                double half = round(Math.min(Math.abs(v - centre), (scrollMax_ - scrollMin_) / 2.0));
                minRange_ = centre - half;
                maxRange_ = centre + half;
            }
            else if (dragging_ == MIN_EDGE)
                minRange_ = round(Math.min(v, getMaxRange()));
            else if (dragging_ == MAX_EDGE)
                maxRange_ = round(Math.max(v, getMinRange()));
            else
            {
                double shift = v - grabValue_;
                // The shift is limited so the whole range stays inside and keeps its width: 80 to
                // 90 in 0 to 100 dragged by 20 moves only 10, to 90 to 100.
                shift = Math.max(scrollMin_ - grabMin_, Math.min(scrollMax_ - grabMax_, shift));
                minRange_ = round(grabMin_ + shift);
                maxRange_ = round(grabMax_ + shift);
            }
            // Set before firing so listeners see that a drag is in progress.
            adjusting_ = true;
            updateLabels();
            fireAdjustment();
        }

        protected void paintComponent(Graphics g)
        {
            int w = getWidth() - 1;
            // The track is centred vertically in the component.
            int y = (getHeight() - TRACK_HEIGHT) / 2;
            g.setColor(trackBackground_);
            g.fillRect(0, y, w, TRACK_HEIGHT);
            g.setColor(Color.GRAY);
            g.drawRect(0, y, w, TRACK_HEIGHT);
            int minX = toX(getMinRange());
            int maxX = toX(getMaxRange());
            Color thumb = UIManager.getColor("ScrollBar.thumb");
            g.setColor(isEnabled() ? (thumb != null ? thumb : Color.LIGHT_GRAY) : Color.LIGHT_GRAY);
            // At least one pixel wide, so an empty range still shows.
            g.fillRect(minX, y + 1, Math.max(maxX - minX, 1), TRACK_HEIGHT - 1);
            g.setColor(isEnabled() ? Color.DARK_GRAY : Color.GRAY);
            g.drawRect(minX, y + 1, Math.max(maxX - minX, 1), TRACK_HEIGHT - 2);
            // Two-pixel edge markers; the upper one sits left of its edge and never starts below x
            // 0.
            g.fillRect(minX, y, 2, TRACK_HEIGHT + 1);
            g.fillRect(Math.max(maxX - 1, 0), y, 2, TRACK_HEIGHT + 1);
        }
    }
}

// Stand-in for the stdcontrols chart bean: a small pie chart component. Data series 1 holds the
// slice values and their labels, each given as one comma-separated string; slice n is filled with
// the colour of data series n. Only the pie chart type (PIE) is drawn.
package stdcontrols;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Draws a pie chart in a Swing component from comma-separated value and label strings. Setters
 * store their value and repaint, and the ones that change size also revalidate. The preferred size
 * is the maximum draw size plus the insets and any title height. paintComponent fills the
 * background and centres the title, then clamps the free area between the minimum and maximum draw
 * sizes to a square. paintPie then splits 360 degrees among the non-negative values. Slice i takes
 * colour i modulo the colour count, and each positive slice with a label has it drawn at sixty
 * percent of the radius.
 */
public class Chart extends JComponent {
    public static final int PIE = 2;

    private int chartType_ = PIE;
    private Font labelFont_ = new Font("Dialog", Font.PLAIN, 11);
    private boolean runOnDataChange_ = true;
    private int minimumDrawWidth_ = 0;
    private int minimumDrawHeight_ = 0;
    private int maximumDrawWidth_ = 200;
    private int maximumDrawHeight_ = 200;
    private boolean chartTransparent_ = false;
    private boolean plotTransparent_ = false;
    private boolean outline_ = true;
    private String title_ = "";
    private Insets chartInsets_ = new Insets(5, 5, 5, 5);
    private String[] categories_ = new String[0];
    private double[] data_ = new double[0];
    private final List<Color> seriesColors_ = new ArrayList<Color>();

    public Chart() {
        seriesColors_.add(Color.BLUE);
        seriesColors_.add(Color.ORANGE);
    }

    public void setChartType(int type) {
        chartType_ = type;
        repaint();
    }

    public void setPieChartLabelFont(Font font) {
        labelFont_ = font;
        repaint();
    }

    /** When true, the chart redraws as soon as its data or categories change. */
    public void setRunOnDataChange(boolean run) {
        runOnDataChange_ = run;
    }

    public void setMinimumDrawWidth(int width) {
        minimumDrawWidth_ = width;
        repaint();
    }

    public void setMinimumDrawHeight(int height) {
        minimumDrawHeight_ = height;
        repaint();
    }

    public void setMaximumDrawWidth(int width) {
        maximumDrawWidth_ = width;
        revalidate();
        repaint();
    }

    public void setMaximumDrawHeight(int height) {
        maximumDrawHeight_ = height;
        revalidate();
        repaint();
    }

    /** A transparent chart leaves its background unpainted. */
    public void setChartTransparency(boolean transparent) {
        chartTransparent_ = transparent;
        repaint();
    }

    /** A transparent plot leaves the square behind the pie unpainted. */
    public void setPlotTransparency(boolean transparent) {
        plotTransparent_ = transparent;
        repaint();
    }

    /** Draws the slices and the plot without outlines. */
    public void eraseChartOutline() {
        outline_ = false;
        repaint();
    }

    public void setTitleText(String title) {
        title_ = title == null ? "" : title;
        revalidate();
        repaint();
    }

    public void setChartInsets(Insets insets) {
        chartInsets_ = (Insets) insets.clone();
        revalidate();
        repaint();
    }

    /** The slice labels, comma separated, in slice order. */
    public void setDataSeries1Category(String categories) {
        String[] parts = categories.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        categories_ = parts;
        dataChanged();
    }

    /** The slice values, comma separated, in slice order. */
    public void setDataSeries1Data(String data) {
        String[] parts = data.split(",");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = parts[i].trim().isEmpty() ? 0 : Double.parseDouble(parts[i].trim());
        }
        data_ = values;
        dataChanged();
    }

    public void setDataSeries1Color(Color color) {
        setSeriesColor(0, color);
    }

    public void setDataSeries2Color(Color color) {
        setSeriesColor(1, color);
    }

    private void setSeriesColor(int index, Color color) {
        seriesColors_.set(index, color);
        repaint();
    }

    private void dataChanged() {
        if (runOnDataChange_) {
            repaint();
        }
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return new Dimension(maximumDrawWidth_ + chartInsets_.left + chartInsets_.right,
                maximumDrawHeight_ + chartInsets_.top + chartInsets_.bottom + titleHeight());
    }

    private int titleHeight() {
        return title_.isEmpty() ? 0 : getFontMetrics(getTitleFont()).getHeight();
    }

    private Font getTitleFont() {
        return getFont() != null ? getFont() : labelFont_;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (!chartTransparent_) {
                g2.setColor(getBackground() != null ? getBackground() : Color.WHITE);
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            int left = chartInsets_.left;
            int top = chartInsets_.top;
            if (!title_.isEmpty()) {
                g2.setFont(getTitleFont());
                FontMetrics fm = g2.getFontMetrics();
                g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
                g2.drawString(title_, (getWidth() - fm.stringWidth(title_)) / 2, top + fm.getAscent());
                top += fm.getHeight();
            }
            int areaWidth = getWidth() - left - chartInsets_.right;
            int areaHeight = getHeight() - top - chartInsets_.bottom;
            if (chartType_ != PIE) {
                return;
            }
            int w = Math.min(Math.max(areaWidth, minimumDrawWidth_), maximumDrawWidth_);
            int h = Math.min(Math.max(areaHeight, minimumDrawHeight_), maximumDrawHeight_);
            int diameter = Math.min(w, h) - 1;
            if (diameter <= 0) {
                return;
            }
            int x = left + (areaWidth - diameter) / 2;
            int y = top + (areaHeight - diameter) / 2;
            if (!plotTransparent_) {
                g2.setColor(Color.WHITE);
                g2.fillRect(x, y, diameter, diameter);
            }
            paintPie(g2, x, y, diameter);
        } finally {
            g2.dispose();
        }
    }

    private void paintPie(Graphics2D g2, int x, int y, int diameter) {
        double total = 0;
        for (int i = 0; i < data_.length; i++) {
            total += Math.max(0, data_[i]);
        }
        if (total <= 0) {
            return;
        }
        // Slices run clockwise from twelve o'clock.
        double start = 90;
        double[] middles = new double[data_.length];
        for (int i = 0; i < data_.length; i++) {
            double extent = 360 * Math.max(0, data_[i]) / total;
            Arc2D slice = new Arc2D.Double(x, y, diameter, diameter, start, -extent, Arc2D.PIE);
            g2.setColor(seriesColors_.get(i % seriesColors_.size()));
            g2.fill(slice);
            if (outline_) {
                g2.setColor(Color.BLACK);
                g2.draw(slice);
            }
            middles[i] = start - extent / 2;
            start -= extent;
        }
        g2.setFont(labelFont_);
        g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
        FontMetrics fm = g2.getFontMetrics();
        double radius = diameter / 2.0;
        for (int i = 0; i < data_.length && i < categories_.length; i++) {
            if (data_[i] <= 0 || categories_[i].isEmpty()) {
                continue;
            }
            double angle = Math.toRadians(middles[i]);
            double cx = x + radius + Math.cos(angle) * radius * 0.6;
            double cy = y + radius - Math.sin(angle) * radius * 0.6;
            g2.drawString(categories_[i], (int) (cx - fm.stringWidth(categories_[i]) / 2.0),
                    (int) (cy + (fm.getAscent() - fm.getDescent()) / 2.0));
        }
    }
}

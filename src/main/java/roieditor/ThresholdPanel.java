package roieditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;

import vdcomm.WTImage;

/**
 * What the histogram and the line profile panels share: a plot that the user edits with the
 * mouse, the pseudocolor check box and colour button below it (notified as 24 and 25), a row for
 * the panel's own controls, the notifier of the editor the panel works for, and reading grey
 * levels from an image.
 */
abstract class ThresholdPanel extends JPanel {

    /**
     * The plot is inset by MARGIN on every side. Painting and the mouse handlers both subtract it,
     * so subclasses only ever see coordinates relative to the plot area.
     */
    static final int MARGIN = 30;

    Notifier notifier_;
    final JCheckBox pseudocolorCheck_ = new JCheckBox(Localizer.getString("Pseudocolor"));
    private final JButton colorButton_ = new JButton(Localizer.getString("Pseudocolor_Color"));
    private Color pseudocolor_ = ROIEditor.DEFAULT_PSEUDOCOLOR_COLOR;
    final JPanel controls_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final JComponent plot_ = new JComponent() {
        protected void paintComponent(Graphics g)
        {
            // The area is the component less a margin on each side: a 400 by 300 plot gives w 340
            // and h 240. Below 60 pixels it goes negative.
            paintPlot((Graphics2D) g, getWidth() - 2 * MARGIN, getHeight() - 2 * MARGIN);
        }
    };

    ThresholdPanel()
    {
        super(new BorderLayout());
        add(plot_, BorderLayout.CENTER);
        JPanel south = new JPanel(new GridLayout(0, 1));
        JPanel pseudocolor = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pseudocolor.add(pseudocolorCheck_);
        pseudocolor.add(colorButton_);
        south.add(pseudocolor);
        south.add(controls_);
        add(south, BorderLayout.SOUTH);
        pseudocolorCheck_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The switch is sent first and the grey level range right after it, so the editor
                // gets the range to colour along with the switch.
                fire(NotificationEvent.PSEUDOCOLOR_ENABLED, Boolean.valueOf(pseudocolorCheck_.isSelected()), null);
                fireThresholdNotifications();
            }
        });
        colorButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // showDialog returns null on cancel. Then the colour is kept and nothing is sent.
                Color color = JColorChooser.showDialog(ThresholdPanel.this, colorButton_.getText(), pseudocolor_);
                if (color != null)
                {
                    setPseudocolor(color);
                    fire(NotificationEvent.PSEUDOCOLOR_COLOR, color, null);
                }
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                // Coordinates are relative to the plot area's corner. They are negative or beyond
                // w and h when the mouse is in the margin.
                press(e.getX() - MARGIN, e.getY() - MARGIN, plot_.getWidth() - 2 * MARGIN, plot_.getHeight() - 2 * MARGIN);
            }

            public void mouseDragged(MouseEvent e)
            {
                drag(e.getX() - MARGIN, e.getY() - MARGIN, plot_.getWidth() - 2 * MARGIN, plot_.getHeight() - 2 * MARGIN);
                // Only a drag repaints here; press and release leave repainting to the subclass.
                plot_.repaint();
            }

            public void mouseReleased(MouseEvent e)
            {
                release();
            }
        };
        plot_.addMouseListener(mouse);
        plot_.addMouseMotionListener(mouse);
    }

    /** Draws the plot in a w by h area at (MARGIN, MARGIN). */
    abstract void paintPlot(Graphics2D g, int w, int h);

    /** The mouse was pressed at (x, y) of the w by h plot area. */
    abstract void press(int x, int y, int w, int h);

    /**
     * The mouse moved with a button held; (x, y) is in the w by h plot area, as for press.
     */
    abstract void drag(int x, int y, int w, int h);

    /** Ends the drag in progress, if any. */
    abstract void release();

    /** Tells the editor the grey level range to show in pseudocolor (26 and 27). */
    public abstract void fireThresholdNotifications();

    /** Gets the panel ready to be shown: ends any drag in progress and redraws it. */
    public void enter()
    {
        release();
        plot_.repaint();
    }

    /** Sets the notifier of the editor this panel works for. */
    public void setNotifier(Notifier notifier)
    {
        notifier_ = notifier;
    }

    public void setPseudocolor(Color color)
    {
        pseudocolor_ = color;
        colorButton_.setForeground(color);
        plot_.repaint();
    }

    Color getPseudocolor()
    {
        return pseudocolor_;
    }

    public boolean isPseudcolorEnabled()
    {
        return pseudocolorCheck_.isSelected();
    }

    void fire(int type, Object data, Object extraData)
    {
        // With no notifier set, notifications are dropped.
        if (notifier_ != null)
            notifier_.fireNotification(type, this, data, extraData);
    }

    void fireGreyLevels(double minPercent, double maxPercent)
    {
        // Percent maps to 0..255, rounded: 50% gives round(127.5) = 128. Percentages outside
        // 0..100 are not clamped here.
        fire(NotificationEvent.MIN_THRESHOLD, Integer.valueOf((int) Math.round(minPercent * 255 / 100)), null);
        fire(NotificationEvent.MAX_THRESHOLD, Integer.valueOf((int) Math.round(maxPercent * 255 / 100)), null);
    }

    static double clamp(double v, double min, double max)
    {
        // When min exceeds max the result is min.
        return Math.max(min, Math.min(max, v));
    }

    /** @return the pixels of the image, or null */
    static BufferedImage pixels(WTImage image)
    {
        return image == null ? null : image.getImage();
    }

    /**
     * @return the level of pixel (x, y) as the image's histogram counts it: the grey value, or
     *         the luminance 0.299 R + 0.587 G + 0.114 B of a colour pixel
     */
    static int level(BufferedImage image, int x, int y)
    {
        Raster r = image.getRaster();
        // A one or two band image gives band 0 as it is, which may be wider than 8 bits; grey
        // narrows it.
        if (r.getNumBands() < 3)
            return r.getSample(x, y, 0);
        int rgb = image.getRGB(x, y);
        // Pure red (255, 0, 0) gives round(76.245) = 76.
        return (int) Math.round(0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff));
    }

    /** @return the grey level of pixel (x, y) in 0 to 255 (the high byte of a 16 bit level) */
    static int grey(BufferedImage image, int x, int y)
    {
        // A grey image uses the sample size of band 0; a colour level is already 8 bits. A 16 bit
        // level of 51200 shifted by 8 gives 200.
        int bits = image.getRaster().getNumBands() < 3 ? image.getRaster().getSampleModel().getSampleSize(0) : 8;
        return level(image, x, y) >> (bits - 8);
    }

    /**
     * @return the grey levels at each pixel step from s to e (image pixels, pixel (x, y) covering
     *         x to x + 1 and y to y + 1; the length plus one samples), each the mean of the pixels
     *         across a width of width pixels; pixels outside the image count as 0
     */
    static int[] profile(WTImage image, Point2D s, Point2D e, double width)
    {
        BufferedImage img = pixels(image);
        double len = s.distance(e);
        // A line from (0, 0) to (3, 4) has length 5 and gives 6 samples. The width is at least one
        // pixel.
        int n = (int) Math.round(len) + 1, across = Math.max(1, (int) Math.round(width));
        // A zero length line still gets a direction (along x), so the width spreads along y.
        double ux = len == 0 ? 1 : (e.getX() - s.getX()) / len, uy = len == 0 ? 0 : (e.getY() - s.getY()) / len;
        int[] data = new int[n];
        // With no image every sample stays 0, but the array still has n entries.
        for (int i = 0; img != null && i < n; i++)
        {
            int sum = 0;
            for (int j = 0; j < across; j++)
            {
                // The offsets centre the width on the line: 3 pixels give -1, 0, 1, and 2 give
                // -0.5, 0.5.
                double off = j - (across - 1) / 2.0;
                // Step i is along (ux, uy); the offset is along the perpendicular (-uy, ux).
                int x = (int) Math.floor(s.getX() + ux * i - uy * off), y = (int) Math.floor(s.getY() + uy * i + ux * off);
                if (x >= 0 && y >= 0 && x < img.getWidth() && y < img.getHeight())
                    sum += grey(img, x, y);
            }
            // Integer division by the full width, so pixels outside the image pull the mean down
            // as zeros.
            data[i] = sum / across;
        }
        return data;
    }
}

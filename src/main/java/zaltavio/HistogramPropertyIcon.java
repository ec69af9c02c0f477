/*
 * Paints an 11-by-11 Swing icon: a filled circle, yellow when enabled and gray when not, with an
 * H-shaped mark on top in black or dark gray. The mark is two vertical strokes joined by a
 * crossbar. The enabled flag is fixed in the constructor, so showing the other state takes another
 * instance. paintIcon turns on antialiasing and quality rendering only when given a Graphics2D,
 * and puts back the caller's color and both hints before it returns.
 */
package zaltavio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import javax.swing.Icon;

/**
 * Icon indicating that the histogram is programmed and properties are exposed.
 **/
public class HistogramPropertyIcon implements Icon {

    //=============================================================
    // Instance variables
    //=============================================================
    private transient int width_;
    private transient int height_;
    private transient boolean enabled_;

    //=============================================================
    // Constants
    //=============================================================
    private static final transient int DEFAULT_WIDTH = 11;
    private static final transient int DEFAULT_HEIGHT = 11;

    //=============================================================
    // Constructor
    //=============================================================
    public HistogramPropertyIcon(boolean enabledStatus) {
        enabled_ = enabledStatus;
        width_ = DEFAULT_WIDTH;
        height_ = DEFAULT_HEIGHT;
    }

    //=============================================================
    // Public methods
    //=============================================================

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = null;
        Object prevKeyAnti = null;
        Object prevKeyRender = null;
        // The hints are read before they are overwritten so the same values can be written back at
        // the end; a plain Graphics gets no hint changes at all.
        if (g instanceof Graphics2D) {
            g2d = (Graphics2D) g;
            prevKeyAnti = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            prevKeyRender = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }

        Color oldColor = g.getColor();
        //bounds of the icon
        Rectangle handleBounds = new Rectangle(x, y, width_, height_);
        int centerX = handleBounds.x + (handleBounds.width / 2);
        int centerY = handleBounds.y + (handleBounds.height / 2);

        //draw the ball
        if (enabled_) {
            g.setColor(Color.YELLOW);
        }
        else {
            g.setColor(Color.GRAY);
        }
        g.fillOval(handleBounds.x, handleBounds.y, (handleBounds.width), (handleBounds.height));

        //draw the histogram-looking thing inside
        if (enabled_) {
            g.setColor(SystemColor.BLACK);
        }
        else {
            g.setColor(SystemColor.DARK_GRAY);
        }
        // Inset of the mark from the edges. With the icon at (0,0) the left stroke runs at x=3
        // from y=3 to y=8, since 11-3 is 8.
        int yOffset = 3;
        g.drawLine(handleBounds.x + yOffset, handleBounds.y + yOffset, handleBounds.x + yOffset, handleBounds.y + handleBounds.height - yOffset);
        // The extra 1 keeps the right stroke symmetric with the left: at x=11-4=7 it leaves pixels
        // 8 to 10 free, three columns like pixels 0 to 2 on the left.
        g.drawLine(handleBounds.x + handleBounds.width - (yOffset + 1), handleBounds.y + yOffset, handleBounds.x + handleBounds.width - (yOffset + 1), handleBounds.y + handleBounds.height - yOffset);
        // Crossbar at y=5 for an 11-pixel height, joining the two strokes from x=3 to x=7.
        g.drawLine(handleBounds.x + yOffset, centerY, handleBounds.x + handleBounds.width - (yOffset + 1), centerY);

        //set the graphic context back to normal
        g.setColor(oldColor);

        if (g instanceof Graphics2D) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, prevKeyAnti);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, prevKeyRender);
        }
    }

    /**
     * Swing reserves space for the icon from these sizes, so they need to match the 11-pixel box
     * that paintIcon fills.
     */
    public int getIconWidth() {
        return (width_);
    }

    public int getIconHeight() {
        return (height_);
    }
}

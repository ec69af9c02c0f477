/*
 * Paints an 11-by-11 Swing icon: a filled circle, orange when enabled and gray when not, with an
 * L-shaped mark on top in black or dark gray. The mark is a vertical stroke meeting a horizontal
 * one along its bottom. The enabled flag is set once in the constructor and picks both colors.
 * paintIcon raises antialiasing and rendering quality only for a Graphics2D, and restores the
 * caller's color and both hints before returning.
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
 * Icon indicating that the line profile is programmed and properties are exposed.
 **/
public class LineProfilePropertyIcon implements Icon {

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
    public LineProfilePropertyIcon(boolean enabledStatus) {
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
        // Existing hint values are saved before they are replaced so they can be written back once
        // drawing ends; a plain Graphics is drawn on without any hint changes.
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
            g.setColor(Color.ORANGE);
        }
        else {
            g.setColor(Color.GRAY);
        }
        g.fillOval(handleBounds.x, handleBounds.y, (handleBounds.width), (handleBounds.height));

        //draw the line-profile-looking thing inside
        if (enabled_) {
            g.setColor(SystemColor.BLACK);
        }
        else {
            g.setColor(SystemColor.DARK_GRAY);
        }
        // Inset from the edges. With the icon at (0,0) the vertical stroke sits at x=4, one column
        // right of the inset, and runs from y=3 to y=8.
        int yOffset = 3;
        //vertical line, then a horizontal one at the bottom
        g.drawLine(handleBounds.x + yOffset + 1, handleBounds.y + yOffset, handleBounds.x + yOffset + 1, handleBounds.y + handleBounds.height - yOffset);
        // Starts at the vertical stroke's lower end, (4,8) for an icon at the origin, and runs
        // right to x=11-4=7, so the two strokes share their corner pixel.
        g.drawLine(handleBounds.x + yOffset + 1, handleBounds.y + handleBounds.height - yOffset, handleBounds.x + handleBounds.width - (yOffset + 1), handleBounds.y + handleBounds.height - yOffset);

        //set the graphic context back to normal
        g.setColor(oldColor);

        // Same test as at the start, so g2d is non-null here and the saved hints are exactly the
        // ones that were replaced.
        if (g instanceof Graphics2D) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, prevKeyAnti);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, prevKeyRender);
        }
    }

    public int getIconWidth() {
        return (width_);
    }

    public int getIconHeight() {
        return (height_);
    }
}

/*
 * Paints a small round icon: a filled circle, purple when enabled and pale greyish purple when
 * disabled, with white strokes on top forming two vertical bars joined by diagonals that meet at
 * the centre. Its size is 11 by 11 pixels, or 9 by 9 after setPrintable(true).
 */
package zenriria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import javax.swing.Icon;

class MethodIcon implements Icon {

    private static final Color PURPLE_MEDIUM_DARK = new Color(160, 80, 160); //#A050A0
    private static final Color GRAY_PURPLE_MEDIUM_DARK = new Color(216, 200, 216); //#D8C8D8

    private static final int DEFAULT_WIDTH = 11;
    private static final int DEFAULT_HEIGHT = 11;

    private int width_ = DEFAULT_WIDTH;
    private int height_ = DEFAULT_HEIGHT;
    private boolean enabled_;

    private transient boolean printable_;
    private static final transient int PRINT_WIDTH = 9;
    private static final transient int PRINT_HEIGHT = 9;

    MethodIcon(boolean enabled_) {
        this.enabled_ = enabled_;
    }

    /**
     * Printable mode changes only the size, so the stroke positions below scale with it; passing
     * false restores the 11 by 11 default.
     */
    public void setPrintable(boolean printable_) {
        this.printable_ = printable_;

        if (this.printable_) {
            this.width_ = PRINT_WIDTH;
            this.height_ = PRINT_HEIGHT;
        } else {
            this.width_ = DEFAULT_WIDTH;
            this.height_ = DEFAULT_HEIGHT;
        }
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
        Object prevKeyAnti = null;
        Object prevKeyRender = null;

        // The old hints are saved so they can be restored at the end, leaving the shared Graphics
        // as the caller set it.
        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            prevKeyAnti = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            prevKeyRender = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }

        Color oldColor = g.getColor();

        if (enabled_) {
            g.setColor(PURPLE_MEDIUM_DARK);
        } else {
            g.setColor(GRAY_PURPLE_MEDIUM_DARK);
        }

        // Example: at 11 by 11 with x and y at 0, the centre is (5,5), the bars sit at x 3 and 7
        // from y 2 to 8, and the diagonals run from their tops to (5,5); at 9 by 9 the bars are at
        // x 3 and 5.
        int centerX = x+(width_/2);
        int centerY = y+(height_/2);

        g.fillOval(x, y, width_, height_);
        g.setColor(SystemColor.WHITE);
        g.drawLine(x+3, y+2, x+3, y+height_-3); //left vertical line
        g.drawLine(x+3, y+2, centerX, centerY); //left diagonal line
        g.drawLine(x+width_-4, y+2, x+width_-4, y+height_-3); //right vertical line
        g.drawLine(x+width_-4, y+2, centerX, centerY); //right diagonal line

        g.setColor(oldColor);

        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, prevKeyAnti);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, prevKeyRender);
        }
    }

    /**
     * Layout sees the current size, so it changes as soon as setPrintable is called.
     */
    public int getIconWidth() {
        return this.width_;
    }

    public int getIconHeight() {
        return this.height_;
    }
}

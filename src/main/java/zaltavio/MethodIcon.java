/*
 * Paints a small fixed-size Swing icon: an 11 by 11 filled purple circle with white strokes
 * forming an M shape. For Graphics2D targets, paintIcon turns on antialiasing and quality
 * rendering, draws, and then restores the previous hints and color, leaving the caller's graphics
 * state as it was.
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

public class MethodIcon implements Icon{
    
    /* Default size. */
    private static final int DEFAULT_WIDTH = 11;
    private static final int DEFAULT_HEIGHT = 11;
    
    /** Cached dimensions of the icon. */
    private transient int width_ = DEFAULT_WIDTH;
    /**
     * No shown code reassigns these fields, so the icon always reports 11 by 11.
     */
    private transient int height_ = DEFAULT_HEIGHT;
    
    /**
     * Creates the icon; the flag is not used.
     *
     * @param addLabel
     */
    public MethodIcon(boolean addLabel)
    {
    }
    
    /**
     * Override Icon method.
     * @param component java.awt.Component
     * @param graphics java.awt.Graphics
     * @param x int
     * @param y int
    */
    public void paintIcon(Component component, Graphics graphics, int x, int y) 
    {
        // The previous hint values are saved so they can be restored after drawing. They stay null
        // when the target is plain Graphics, and the restore step is skipped.
        Object prevKeyAnti = null;
        Object prevKeyRender = null;
        
        if (graphics instanceof Graphics2D)
        {
            Graphics2D graphics2D = (Graphics2D)graphics;
            prevKeyAnti = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            prevKeyRender = graphics2D.getRenderingHint(RenderingHints.KEY_RENDERING);
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, 
                RenderingHints.VALUE_RENDER_QUALITY);
        }
        
        Color oldColor = graphics.getColor();
        Rectangle handleBounds = new Rectangle(x, y, width_, height_);

        // Find the center of the image.
        int centerX = handleBounds.x + handleBounds.width / 2;
        // With the defaults the center is (x+5, y+5), because 11/2 truncates to 5.
        int centerY = handleBounds.y + handleBounds.height / 2;
        graphics.setColor(new Color(160, 80, 160));
        graphics.fillOval(handleBounds.x, handleBounds.y, handleBounds.width,
                handleBounds.height);

        graphics.setColor(SystemColor.WHITE);
        // The left stroke runs from (x+3, y+2) down to (x+3, y+8), and the next line joins its top
        // to the center.
        graphics.drawLine(handleBounds.x + 3,
          handleBounds.y + 2,
          handleBounds.x + 3,
          handleBounds.y + handleBounds.height - 3);
        graphics.drawLine(handleBounds.x + 3,
          handleBounds.y + 2, centerX, centerY);
        // The right stroke at x+7 mirrors the left one, and with its diagonal to the center it
        // completes the M.
        graphics.drawLine(
          handleBounds.x + handleBounds.width - 4,
          handleBounds.y + 2,
          handleBounds.x + handleBounds.width - 4,
          handleBounds.y + handleBounds.height - 3);
        graphics.drawLine(handleBounds.x + handleBounds.width - 4,
          handleBounds.y + 2, centerX, centerY);
        // Restores the caller's color so the component's later painting is not tinted white.
        graphics.setColor(oldColor);
        
        if (graphics instanceof Graphics2D)
        {
            Graphics2D graphics2D = (Graphics2D)graphics;
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, prevKeyAnti);
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, prevKeyRender);
        }
    }
    
    /**
     * Override Icon method.
     * @return int
    */
    public int getIconWidth() 
    {
        return width_;
    }
    
    /**
     * Override Icon method.
     * @return int
    */
    public int getIconHeight() 
    {
        return height_;
    }
    
}

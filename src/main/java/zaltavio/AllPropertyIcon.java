/*
 * Paints a fixed-size icon of three small filled circles in a row (black, then blue, then red) at
 * the position the caller passes. When the Graphics is a Graphics2D, paintIcon saves the
 * antialiasing and rendering hints, switches both to quality settings, draws, and then puts the
 * saved hints back. It also restores the caller's color, so the Graphics is handed back as it
 * arrived. The reported size comes from instance fields that start at the class constants.
 */
package zaltavio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

// Something like setting the grip color of an control.  Can we unify this?

/**
 * Icon to indicate a feature group containing one or more Property.
 */

public class
AllPropertyIcon implements
	Icon
{
	/*
	** Class Attributes ******************************************************
	*/
	private	static	final	transient int	DEFAULT_WIDTH				= 17;
	/**
	 * The ovals are 5 px wide at x offsets 0, 6 and 12, so the last one ends at 12 + 5 = 17, the
	 * default width, with a 1 px gap between neighbours.
	 */
	private	static	final	transient int	DEFAULT_HEIGHT				= 11;
	private	static	final	transient int	OVAL_WIDTH					= 5;
	private	static	final	transient int	OVAL_HEIGHT					= 5;
	private	static	final	transient int	OVAL_1_X					= 0;
	/**
	 * Every oval sits at y 3 with height 5, covering rows 3 to 7 of the 11-pixel height and
	 * leaving 3 empty rows above and 3 below.
	 */
	private	static	final	transient int	OVAL_1_Y					= 3;
	private	static	final	transient int	OVAL_2_X					= 6;
	private	static	final	transient int	OVAL_2_Y					= 3;
	private	static	final	transient int	OVAL_3_X					= 12;
	private	static	final	transient int	OVAL_3_Y					= 3;

	/*
	** Instance Attributes ******************************************************
	*/
    private	transient	int		width_						= DEFAULT_WIDTH;
    private	transient	int		height_						= DEFAULT_HEIGHT;
	private transient	Color	blue_						= new Color(80, 80, 160);
	private transient	Color	red_						= new Color(160, 80, 80);


    @Override
	public void paintIcon(Component component, Graphics graphics, int x, int y)
	{
        //  Change to 2D graphics to allow anti-aliasing, etc.
        Object	prevKeyAnti	= null;
        Object	prevKeyRender	= null;
        // Rendering hints exist only on Graphics2D; a plain Graphics still gets the circles, just
        // without antialiasing.
        if (graphics instanceof Graphics2D)
        {
            Graphics2D	graphics2D = (Graphics2D) graphics;
            // Both previous hint values are captured before they are overridden, so the block at
            // the end can restore them.
            prevKeyAnti = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            prevKeyRender = graphics2D.getRenderingHint(RenderingHints.KEY_RENDERING);
            // Turn on anti-aliasing
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        }
        
		Color	oldColor;
		
		// Saved because the three setColor calls below would otherwise leave the caller's Graphics
		// red.
		oldColor = graphics.getColor();

		graphics.setColor(Color.BLACK);
		// Each oval is placed relative to the (x, y) origin that Swing passes in, not relative to
		// the component.
		Rectangle	handleBounds = new Rectangle(x + OVAL_1_X, y+ OVAL_1_Y,
			OVAL_WIDTH, OVAL_HEIGHT);
		graphics.fillOval(handleBounds.x, handleBounds.y, handleBounds.width,
			handleBounds.height);
		graphics.setColor(blue_);
		handleBounds = new Rectangle(x + OVAL_2_X, y+ OVAL_2_Y, OVAL_WIDTH,
			OVAL_HEIGHT);
		graphics.fillOval(handleBounds.x, handleBounds.y, handleBounds.width,
			handleBounds.height);
		graphics.setColor(red_);
		handleBounds = new Rectangle(x + OVAL_3_X, y+ OVAL_3_Y, OVAL_WIDTH,
			OVAL_HEIGHT);
		graphics.fillOval(handleBounds.x, handleBounds.y, handleBounds.width,
			handleBounds.height);

		graphics.setColor(oldColor);

        // Restore rendering hints
        if (graphics instanceof Graphics2D)
        {
            Graphics2D	graphics2D = (Graphics2D) graphics;
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, prevKeyAnti);
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, prevKeyRender);
        }
	}

    @Override
	public int getIconWidth()
	{
        // Returns the field, not the constant; nothing in this class assigns it, so it stays 17.
        return width_;
	}

    @Override
    public int getIconHeight()
	{
        // Likewise fixed at 11, since no code here changes the field.
        return height_;
	}
}

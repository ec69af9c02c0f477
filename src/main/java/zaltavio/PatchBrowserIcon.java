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
 * Creates Icons that change their appearance depending on if they are enabled or not
 */
public class PatchBrowserIcon implements Icon
{
	// -- Member Variables ==================================================================

	// static member variables
	private static final transient int DEFAULT_WIDTH = 11;
	/**
	 * The icon is always 11 x 11 pixels. Nothing changes the size after construction.
	 */
	private static final transient int DEFAULT_HEIGHT = 11;

	// instance member variables
	private transient int width_ = DEFAULT_WIDTH;
	private transient int height_ = DEFAULT_HEIGHT;
	private transient boolean enabled_;


	// -- Methods (Public) ==================================================================

	//-----------
	// Constructor ()
	//----------- 
	public PatchBrowserIcon(boolean enabled)
	{
		enabled_ = enabled;
	}

	/*
	 * @see javax.swing.Icon#paintIcon(Component, Graphics, int, int)
	 */
	public void paintIcon(Component component, Graphics graphics, int x, int y)
	{
		//Save the rendering hints... we'll put them back after drawing our circle
		Object prevKeyAnti = null;
		Object prevKeyRender = null;

		// Hints are changed only on a Graphics2D. The caller's previous values are saved so they
		// can be put back after drawing.
		if (graphics instanceof Graphics2D)
		{
			Graphics2D graphics2D = (Graphics2D)graphics;
			prevKeyAnti = graphics2D.getRenderingHint(
								RenderingHints.KEY_ANTIALIASING);
			prevKeyRender = graphics2D.getRenderingHint(
								RenderingHints.KEY_RENDERING);
			graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
			// Try to set the rendering quality to render quality
			graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, 
				RenderingHints.VALUE_RENDER_QUALITY);
		}
		
		// -- Calculate the values needed to position the circle inside its containing icon
		Color oldColor = graphics.getColor();
		Rectangle handleBounds = new Rectangle(x, y, width_, height_);

		int centerX = handleBounds.x + handleBounds.width / 2;
		// With y = 0 and a height of 11, centerY is 5, the row of the middle white bar.
		int centerY = handleBounds.y + handleBounds.height / 2;
		int width = handleBounds.width;
		int height = handleBounds.height;

		// Change color depending on enabled state
		if (enabled_)
		{
			graphics.setColor(new Color(128,64,96));
		}
		else
		{
			graphics.setColor(Color.GRAY);
		}

		// Draw a general disk - color depending on enabled state
		graphics.fillOval(handleBounds.x, handleBounds.y, width, height);
		
		graphics.setColor(SystemColor.WHITE);
		// At x = 0 and y = 0, the top bar runs from column 3 to 6 on row 2. The left bar covers
		// rows 2 to 8 in column 3. Column 7 covers rows 3 to 4. The middle bar is on row 5.
		graphics.drawLine(x+ 3, y+ 2, x+width - 5, y+ 2);
		graphics.drawLine(x+ 3, y+ 2, x+3, y+height - 3);
		graphics.drawLine(x+width - 4, y+ 3, x+width - 4, centerY - 1);
		graphics.drawLine(x+ 3, centerY, x+width - 5, centerY);

		//Put the color back
		graphics.setColor(oldColor);
		if (graphics instanceof Graphics2D)
		{
			Graphics2D graphics2D = (Graphics2D)graphics;
			// The hints saved above are restored, so later painting with the same Graphics is not
			// antialiased by this icon.
			graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, prevKeyAnti);
			graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, prevKeyRender);
		}
	}

	// Returns the icon's width.
	public int getIconWidth()
	{
		return width_;
	}

	// Returns the icon's height.
	public int getIconHeight()
	{
		return height_;
	}



}  // PatchBrowserIcon

/*
 * Paints an 11-pixel green disc, or a pale green one when constructed disabled, with a white arrow
 * pointing right into its centre. The colour and, on a Graphics2D, the antialiasing hint are saved
 * first, antialiasing is turned on for the drawing, and both are put back at the end.
 */
package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An input port: a green disc with a white arrow running in from its left edge to its centre. It
 * is pale when disabled.
 */
public class InputPropertyIcon implements Icon
{
	private static final Color COLOR = new Color(48, 160, 64);
	private static final Color DISABLED_COLOR = new Color(200, 232, 204);
	private static final int SIZE = 11;

	private boolean enabled_;

	public InputPropertyIcon(boolean enabled)
	{
		enabled_ = enabled;
	}

	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		Object antialiasing = null;
		if (g instanceof Graphics2D)
		{
			antialiasing = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		Color oldColor = g.getColor();
		g.setColor(enabled_ ? COLOR : DISABLED_COLOR);
		g.fillOval(x, y, SIZE, SIZE);
		g.setColor(Color.WHITE);
		int center = SIZE / 2;
		// With center 5, the shaft runs along row 5 from column 1 to the tip at column 6, one
		// pixel right of the centre.
		g.drawLine(x + 1, y + center, x + center + 1, y + center);
		g.drawLine(x + center + 1, y + center, x + center - 1, y + center - 2);
		g.drawLine(x + center + 1, y + center, x + center - 1, y + center + 2);
		g.setColor(oldColor);
		if (g instanceof Graphics2D)
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
	}

	public int getIconWidth()
	{
		return SIZE;
	}

	public int getIconHeight()
	{
		return SIZE;
	}
}

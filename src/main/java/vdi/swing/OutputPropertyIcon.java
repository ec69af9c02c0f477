/*
 * Paints an 11-pixel orange disc, or a pale orange one when constructed disabled, with a white
 * arrow from its centre out toward its right edge. The Graphics' colour and, on a Graphics2D, its
 * antialiasing hint are saved, antialiasing is enabled for the strokes, and both are restored
 * afterwards.
 */
package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An output port: an orange disc with a white arrow running out from its centre to its right
 * edge. It is pale when disabled.
 */
public class OutputPropertyIcon implements Icon
{
	private static final Color COLOR = new Color(224, 128, 32);
	private static final Color DISABLED_COLOR = new Color(244, 216, 192);
	private static final int SIZE = 11;

	private boolean enabled_;

	public OutputPropertyIcon(boolean enabled)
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
		// With center 5, the shaft spans columns 4 to 9 on row 5, and the head strokes run from
		// the tip (9, 5) back to (7, 3) and (7, 7).
		g.drawLine(x + center - 1, y + center, x + SIZE - 2, y + center);
		g.drawLine(x + SIZE - 2, y + center, x + SIZE - 4, y + center - 2);
		g.drawLine(x + SIZE - 2, y + center, x + SIZE - 4, y + center + 2);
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

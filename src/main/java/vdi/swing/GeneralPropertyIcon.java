/*
 * Paints an 11-pixel disc with two white horizontal bars, in blue or a pale blue chosen by the
 * enabled flag fixed at construction. paintIcon saves the Graphics' colour and, when it is a
 * Graphics2D, its antialiasing hint, switches antialiasing on for the drawing, then restores both.
 */
package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A property that is not a port: a blue disc with two white bars. It is pale when disabled.
 */
public class GeneralPropertyIcon implements Icon
{
	private static final Color COLOR = new Color(64, 112, 192);
	private static final Color DISABLED_COLOR = new Color(200, 212, 232);
	private static final int SIZE = 11;

	private boolean enabled_;

	public GeneralPropertyIcon(boolean enabled)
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
		// With SIZE 11, center is 5, so the bars lie on rows 4 and 6 and run from column 3 to
		// column 7, inside the disc's edge.
		int center = SIZE / 2;
		g.drawLine(x + 3, y + center - 1, x + SIZE - 4, y + center - 1);
		g.drawLine(x + 3, y + center + 1, x + SIZE - 4, y + center + 1);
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

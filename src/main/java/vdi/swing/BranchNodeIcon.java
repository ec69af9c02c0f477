package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A branch (decision) node: a 16x16 diamond with a line in and two lines out. It is grey when
 * disabled.
 */
public class BranchNodeIcon implements Icon
{
	private static final Color FILL_COLOR = new Color(255, 224, 128);
	private static final Color LINE_COLOR = new Color(96, 64, 0);
	private static final Color DISABLED_COLOR = new Color(176, 176, 176);
	private static final int SIZE = 16;

	private boolean enabled_;

	public BranchNodeIcon(boolean enabled)
	{
		enabled_ = enabled;
	}

	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		Color oldColor = g.getColor();
		int center = SIZE / 2;
		// Corners top, right, bottom, left; at x = y = 0 they are (8,1), (13,8), (8,14) and (2,8).
		int[] xs = {x + center, x + SIZE - 3, x + center, x + 2};
		int[] ys = {y + 1, y + center, y + SIZE - 2, y + center};
		// A disabled icon draws only the outline, with no fill.
		if (enabled_)
		{
			g.setColor(FILL_COLOR);
			g.fillPolygon(xs, ys, 4);
		}
		g.setColor(enabled_ ? LINE_COLOR : DISABLED_COLOR);
		g.drawPolygon(xs, ys, 4);
		// The stubs run from the corners to the icon's left, right and bottom edges, within its 16
		// pixels.
		g.drawLine(x, y + center, x + 2, y + center); // in
		g.drawLine(x + SIZE - 3, y + center, x + SIZE - 1, y + center); // out, the one way
		g.drawLine(x + center, y + SIZE - 2, x + center, y + SIZE - 1); // out, the other
		// Restores the caller's colour.
		g.setColor(oldColor);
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

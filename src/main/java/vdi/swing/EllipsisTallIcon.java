package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An ellipsis (three dots side by side) centred in a 16x32 icon, for rows of 32-pixel icons. The
 * dots are grey when disabled.
 */
public class EllipsisTallIcon implements Icon
{
	private static final int WIDTH = 16;
	private static final int HEIGHT = 32;
	private static final int DOT = 2;

	private boolean enabled_;

	public EllipsisTallIcon(boolean enabled)
	{
		enabled_ = enabled;
	}

	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		Color oldColor = g.getColor();
		g.setColor(enabled_ ? Color.BLACK : Color.GRAY);
		// (32 - 2) / 2 = 15: the dots fill rows 15 and 16, centred. Across, they span pixels 3 to
		// 12, leaving 3 free on each side.
		int dotY = y + (HEIGHT - DOT) / 2;
		// dots at 3, 7 and 11 of the 16 pixels
		for (int i = 0; i < 3; i++)
			g.fillRect(x + 3 + 4 * i, dotY, DOT, DOT);
		// Restores the caller's colour.
		g.setColor(oldColor);
	}

	public int getIconWidth()
	{
		return WIDTH;
	}

	public int getIconHeight()
	{
		return HEIGHT;
	}
}

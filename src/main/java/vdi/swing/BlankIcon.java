package vdi.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing and takes no room, for trees that show no open, closed or leaf
 * icons.
 */
public class BlankIcon implements Icon
{
	public BlankIcon()
	{
	}

	public void paintIcon(Component component, Graphics g, int x, int y)
	{
	}

	public int getIconWidth()
	{
		// Zero width and height, so the icon takes no room; paintIcon draws nothing.
		return 0;
	}

	public int getIconHeight()
	{
		return 0;
	}
}

package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The handle of a tree node: a 9x9 box with a minus when the node is expanded, a plus when it is
 * collapsed.
 */
public class TreeNodeIcon implements Icon
{
	private static final Color BOX_COLOR = new Color(128, 128, 128);
	private static final int SIZE = 9;

	private boolean expanded_;

	public TreeNodeIcon(boolean expanded)
	{
		expanded_ = expanded;
	}

	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		Color oldColor = g.getColor();
		g.setColor(Color.WHITE);
		// fillRect covers 8x8 pixels while drawRect covers 9x9. The fill lies inside and under the
		// border, on x..x+8.
		g.fillRect(x, y, SIZE - 1, SIZE - 1);
		g.setColor(BOX_COLOR);
		g.drawRect(x, y, SIZE - 1, SIZE - 1);
		g.setColor(Color.BLACK);
		int center = SIZE / 2;
		// With center 4, the bar runs from x+2 to x+6, two pixels clear of the border on each
		// side.
		g.drawLine(x + 2, y + center, x + SIZE - 3, y + center); // minus
		if (!expanded_)
			g.drawLine(x + center, y + 2, x + center, y + SIZE - 3); // plus
		// The caller's colour is put back, so later painting with this Graphics is unaffected.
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

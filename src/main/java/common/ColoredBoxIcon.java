package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small filled box drawn in the foreground colour of the component showing it, with a dark
 * outline, so a label's foreground decides the colour of its mark.
 */
public class ColoredBoxIcon implements Icon {

    private static final int SIZE = 10;

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Color old = g.getColor();
        // Fill with the component's foreground, so one icon instance serves labels of any colour.
        g.setColor(c.getForeground());
        g.fillRect(x, y, SIZE, SIZE);
        g.setColor(Color.DARK_GRAY);
        // drawRect covers width plus one pixel, so SIZE - 1 keeps the outline on the filled box.
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        // Restore the colour so later painting with g is unaffected.
        g.setColor(old);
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

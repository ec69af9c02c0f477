// Small icons drawn for the title bar buttons of the stand-in docking actions.
package de.javasoft.swing.plaf.jydocking;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class TitlebarIcon implements Icon {
    static final int MINIMIZE = 0;
    static final int MAXIMIZE = 1;
    static final int FLOAT = 2;

    private static final int SIZE = 10;
    private final int kind_;

    TitlebarIcon(int kind) {
        kind_ = kind;
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
        if (kind_ == MINIMIZE) {
            g.fillRect(x + 1, y + SIZE - 3, SIZE - 2, 2);
        } else if (kind_ == MAXIMIZE) {
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
            g.drawLine(x, y + 1, x + SIZE - 1, y + 1);
        } else {
            g.drawRect(x + 3, y, SIZE - 4, SIZE - 4);
            g.drawRect(x, y + 3, SIZE - 4, SIZE - 4);
        }
    }
}

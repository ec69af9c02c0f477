package common;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * The toggle button form of NoBorderButtonUI: flat until the mouse is over it; while selected it
 * shows a sunken edge.
 */
public class NoBorderToggleButtonUI extends BasicToggleButtonUI {

    /**
     * Same set-up as NoBorderButtonUI.installUI; rollover is needed for the mouse-over edge.
     */
    public void installUI(JComponent c)
    {
        super.installUI(c);
        AbstractButton b = (AbstractButton) c;
        b.setRolloverEnabled(true);
        b.setContentAreaFilled(false);
        b.setBorder(new EmptyBorder(2, 2, 2, 2));
    }

    public void paint(Graphics g, JComponent c)
    {
        super.paint(g, c);
        // true, so a selected toggle keeps its sunken edge even without the mouse over it.
        NoBorderButtonUI.paintEdge(g, (AbstractButton) c, true);
    }
}

package common;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A flat tool bar button: no border and no filled background until the mouse is over it, when a
 * thin raised edge (sunken while pressed) shows it can be clicked.
 */
public class NoBorderButtonUI extends BasicButtonUI {

    /**
     * Rollover must be on, or isRollover never changes and paintEdge draws no edge on mouse-over.
     */
    public void installUI(JComponent c)
    {
        super.installUI(c);
        AbstractButton b = (AbstractButton) c;
        b.setRolloverEnabled(true);
        b.setContentAreaFilled(false);
        // The 2 pixel empty border leaves room for the edge paintEdge draws over the full bounds.
        b.setBorder(new EmptyBorder(2, 2, 2, 2));
    }

    public void paint(Graphics g, JComponent c)
    {
        // The edge is painted after the content, so it lies on top of it.
        super.paint(g, c);
        paintEdge(g, (AbstractButton) c, false);
    }

    /**
     * Draws the raised or sunken edge of a button that is under the mouse, pressed or selected.
     */
    static void paintEdge(Graphics g, AbstractButton b, boolean selectable)
    {
        ButtonModel m = b.getModel();
        // Pressed counts only while armed, i.e. while the mouse is still over the button. A
        // selected state sinks the edge only when the caller passes selectable.
        boolean sunken = (m.isArmed() && m.isPressed()) || (selectable && m.isSelected());
        // A disabled button never shows an edge.
        if (b.isEnabled() && (sunken || m.isRollover()))
        {
            Border edge = sunken ? new BasicBorders.FieldBorder(b.getBackground().darker(), b.getBackground().darker().darker(),
                                                                b.getBackground().brighter(), b.getBackground())
                                 : new BasicBorders.ButtonBorder(b.getBackground(), b.getBackground().darker(),
                                                                 b.getBackground().brighter(), b.getBackground().brighter());
            edge.paintBorder(b, g, 0, 0, b.getWidth(), b.getHeight());
        }
    }
}

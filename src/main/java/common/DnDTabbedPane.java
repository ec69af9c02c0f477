package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;

/**
 * A tabbed pane whose tabs can be dragged to another place in the row. While a tab is dragged a
 * line marks where it would go; on release convertTab moves it. Drop positions count the gaps
 * between tabs: 0 is before the first tab, getTabCount() after the last. A transfer handler
 * set on the pane whose source actions are NONE stops tabs from being dragged.
 */
public class DnDTabbedPane extends JTabbedPane {

    private static final int DRAG_START = 5;   // pixels the mouse moves before a drag starts

    private int dragIndex_ = -1;
    private int dropIndex_ = -1;
    private Point pressPoint_;

    public DnDTabbedPane()
    {
        super();
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                pressPoint_ = e.getPoint();
                // This is -1 when the press is not on a tab, and mouseDragged then ignores the
                // drag.
                dragIndex_ = indexAtLocation(e.getX(), e.getY());
                dropIndex_ = -1;
            }

            public void mouseDragged(MouseEvent e)
            {
                if (dragIndex_ < 0 || pressPoint_ == null || (getTransferHandler() != null
                    && getTransferHandler().getSourceActions(DnDTabbedPane.this) == TransferHandler.NONE))
                    return;
                // Moves under DRAG_START pixels do not start a drag. Once a drop position is set,
                // every move updates it.
                if (dropIndex_ < 0 && pressPoint_.distance(e.getPoint()) < DRAG_START)
                    return;
                // This becomes -1 when the pointer leaves the tab row, so a release there moves
                // nothing.
                dropIndex_ = dropPosition(e.getPoint());
                repaint();
            }

            public void mouseReleased(MouseEvent e)
            {
                int from = dragIndex_;
                int to = dropIndex_;
                dragIndex_ = -1;
                dropIndex_ = -1;
                pressPoint_ = null;
                repaint();
                // Gaps from and from + 1 lie on either side of the dragged tab. For example, tab 2
                // dropped at gap 2 or 3 stays put.
                if (from >= 0 && to >= 0 && to != from && to != from + 1)
                    convertTab(from, to);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /** The gap nearest to the point, or -1 when the point is not over the tab row. */
    private int dropPosition(Point p)
    {
        for (int i = 0; i < getTabCount(); i++)
        {
            Rectangle r = getBoundsAt(i);
            // The pointer may be up to one tab height above or below the tab. Its left half gives
            // the gap before the tab, its right half the gap after.
            if (r != null && p.y >= r.y - r.height && p.y <= r.y + 2 * r.height
                && p.x >= r.x && p.x < r.x + r.width)
                return (p.x < r.x + r.width / 2) ? i : i + 1;
        }
        Rectangle last = (getTabCount() > 0) ? getBoundsAt(getTabCount() - 1) : null;
        // Right of the last tab, within two tab heights of it, gives the gap after the last tab.
        if (last != null && p.x >= last.x + last.width && Math.abs(p.y - last.y) <= 2 * last.height)
            return getTabCount();
        return -1;
    }

    /**
     * Moves the tab at index i to drop position j, keeping its title, icon, tool tip, component,
     * tab component and enabled state, and selects it.
     */
    public void convertTab(int i, int j)
    {
        if (i < 0 || i >= getTabCount() || j < 0 || j > getTabCount() || i == j)
            return;
        Component cmp = getComponentAt(i);
        // Everything is read before remove, which takes the tab's settings away with it.
        Component tab = getTabComponentAt(i);
        String title = getTitleAt(i);
        Icon icon = getIconAt(i);
        String tip = getToolTipTextAt(i);
        boolean enabled = isEnabledAt(i);
        // j counts gaps before the removal, which shifts later tabs left by one. Moving right,
        // i=1, j=4 gives 3; moving left, i=3, j=1 gives 1.
        int target = (i > j) ? j : j - 1;
        remove(i);
        insertTab(title, icon, cmp, tip, target);
        setEnabledAt(target, enabled);
        setTabComponentAt(target, tab);
        setSelectedIndex(target);
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if (dragIndex_ >= 0 && dropIndex_ >= 0 && getTabCount() > 0)
        {
            // Drop position getTabCount() has no tab of its own, so the line goes at the last
            // tab's right edge.
            Rectangle r = getBoundsAt(Math.min(dropIndex_, getTabCount() - 1));
            int x = (dropIndex_ < getTabCount()) ? r.x : r.x + r.width;
            g.setColor(Color.BLUE);
            // Three pixels wide, centred on the gap.
            g.fillRect(x - 1, r.y, 3, r.height);
        }
    }
}

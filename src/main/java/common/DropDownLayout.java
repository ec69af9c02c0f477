package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays a tool bar's components out in one row, left to right. Components that do not fit are
 * taken off the bar and kept in getButtonsNotShown, keyed by their position in the container;
 * the drop button is then shown at the end of the row so a menu of them can be offered. Change
 * listeners hear when the set of components not shown changes.
 */
public class DropDownLayout implements LayoutManager {

    private final AbstractButton dropButton_;
    private final int left_;
    private final int top_;
    private final int verticalAlignment_;
    private final Hashtable<Integer, Component> buttonsNotShown_ = new Hashtable<Integer, Component>();
    private final Vector<ChangeListener> listeners_ = new Vector<ChangeListener>();

    /**
     * @param dropButton the button shown when components do not fit
     * @param left space before the first component
     * @param top space above the components
     * @param verticalAlignment SwingConstants.TOP (1), CENTER or BOTTOM, for components lower
     *        than the row
     */
    public DropDownLayout(AbstractButton dropButton, int left, int top, int verticalAlignment)
    {
        dropButton_ = dropButton;
        left_ = left;
        top_ = top;
        verticalAlignment_ = verticalAlignment;
    }

    public Hashtable<Integer, Component> getButtonsNotShown()
    {
        return buttonsNotShown_;
    }

    public void addChangeListener(ChangeListener listener)
    {
        listeners_.add(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        listeners_.remove(listener);
    }

    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component c : parent.getComponents())
        {
            // The drop button is left out of the preferred size, which is the size with every
            // component shown.
            if (c == dropButton_ || !c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            width += d.width;
            height = Math.max(height, d.height);
        }
        return new Dimension(in.left + in.right + left_ + width, in.top + in.bottom + top_ + height);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        Dimension d = dropButton_.getPreferredSize();
        // The minimum is room for the drop button alone, since every other component can go to the
        // menu.
        return new Dimension(in.left + in.right + left_ + d.width, in.top + in.bottom + top_ + d.height);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        // This can be negative for a narrow parent; then every component goes to the menu.
        int available = parent.getWidth() - in.left - in.right - left_;
        int rowHeight = parent.getHeight() - in.top - in.bottom - top_;
        Component[] comps = parent.getComponents();

        // Does everything fit without the drop button?
        int total = 0;
        for (Component c : comps)
            if (c != dropButton_ && c.isVisible())
                total += c.getPreferredSize().width;
        // Room for the drop button is taken only on overflow. For example, with 300 available,
        // widths 120+120+100 and a drop button of 30: 270 is left, the first two fit at 240, and
        // the third goes to the menu.
        boolean overflow = total > available;
        if (overflow)
            available -= dropButton_.getPreferredSize().width;

        // The old entries are copied before clearing so a change can be detected at the end.
        Hashtable<Integer, Component> before = new Hashtable<Integer, Component>(buttonsNotShown_);
        buttonsNotShown_.clear();
        int x = in.left + left_;
        boolean full = false;
        for (int i = 0; i < comps.length; i++)
        {
            Component c = comps[i];
            if (c == dropButton_ || !c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            if (overflow && (full || x + d.width > in.left + left_ + available))
            {
                // Everything from the first component that does not fit on goes to the menu, so
                // the bar keeps its order.
                full = true;
                // Keys are container indexes. The drop button is appended last, so it never shifts
                // the others' keys.
                buttonsNotShown_.put(Integer.valueOf(i), c);
                // Zero bounds hide the component while it stays in the container, so the indexes
                // hold.
                c.setBounds(0, 0, 0, 0);
                continue;
            }
            c.setBounds(x, y(in, rowHeight, d.height), d.width, d.height);
            x += d.width;
        }

        if (overflow)
        {
            if (dropButton_.getParent() != parent)
                parent.add(dropButton_);
            Dimension d = dropButton_.getPreferredSize();
            dropButton_.setBounds(x, y(in, rowHeight, d.height), d.width, d.height);
        }
        else if (dropButton_.getParent() == parent)
        {
            parent.remove(dropButton_);
        }

        // Only the positions are compared, so listeners hear of real changes, not every layout
        // pass.
        if (!before.keySet().equals(buttonsNotShown_.keySet()))
        {
            ChangeEvent event = new ChangeEvent(this);
            // Iterating over a copy lets a listener remove itself while being notified.
            for (ChangeListener l : listeners_.toArray(new ChangeListener[0]))
                l.stateChanged(event);
        }
    }

    private int y(Insets in, int rowHeight, int height)
    {
        int top = in.top + top_;
        if (verticalAlignment_ == SwingConstants.CENTER)
            return top + Math.max((rowHeight - height) / 2, 0);
        if (verticalAlignment_ == SwingConstants.BOTTOM)
            return top + Math.max(rowHeight - height, 0);
        // TOP and any other value align to the top.
        return top;
    }
}

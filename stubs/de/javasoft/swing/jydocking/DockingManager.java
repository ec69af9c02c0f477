// Stand-in for the docking library's docking manager. Dockables register here by ID. A docking
// port holds its dockables as a tree of split panes: docking a dockable into the NORTH, SOUTH,
// EAST or WEST region of a docked one splits that one's place between the two, the new one
// taking the given share. Minimizing takes a view out of the tree and leaves a button for it on
// an edge of its port; maximizing lets one view fill its port; floating moves a view into a
// window of its own. Restoring puts a view back where it was.
package de.javasoft.swing.jydocking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import de.javasoft.swing.JYDockingPort;

public class DockingManager {
    private static final int NEAREST_EDGE = -1;

    private static final Map<String, IDockable> dockables_ = new LinkedHashMap<String, IDockable>();
    private static boolean floatingEnabled_;
    /** Where a minimized or floating dockable goes back to. */
    private static final Map<IDockable, Place> places_ = new HashMap<IDockable, Place>();
    private static final Map<IDockable, JButton> minimized_ = new HashMap<IDockable, JButton>();
    private static final Map<IDockable, JDialog> floating_ = new HashMap<IDockable, JDialog>();
    private static final Map<JYDockingPort, Maximized> maximized_ = new HashMap<JYDockingPort, Maximized>();

    /** A place in a port: next to anchor in region with the given share, or the whole port. */
    private static class Place {
        final JYDockingPort port;
        final IDockable anchor;
        final String region;
        final float ratio;

        Place(JYDockingPort port, IDockable anchor, String region, float ratio) {
            this.port = port;
            this.anchor = anchor;
            this.region = region;
            this.ratio = ratio;
        }
    }

    /** A maximized view and what it stands in for while it fills its port. */
    private static class Maximized {
        final IDockable dockable;
        final Component placeholder;
        final Component root;

        Maximized(IDockable dockable, Component placeholder, Component root) {
            this.dockable = dockable;
            this.placeholder = placeholder;
            this.root = root;
        }
    }

    /**
     * A split of a docked dockable's place, divided at proportion once it has a size, and again
     * at the share it had whenever one of its sides is replaced.
     */
    private static class DockSplit extends JSplitPane {
        private double proportion_;
        private boolean divided_;
        private boolean redivide_;

        DockSplit(boolean horizontal, double proportion) {
            super(horizontal ? HORIZONTAL_SPLIT : VERTICAL_SPLIT);
            proportion_ = proportion;
            setResizeWeight(proportion);
            setContinuousLayout(true);
            setBorder(null);
        }

        protected void addImpl(Component comp, Object constraints, int index) {
            if (divided_) {
                proportion_ = share();
                redivide_ = true;
            }
            super.addImpl(comp, constraints, index);
        }

        public void doLayout() {
            int size = getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight();
            if ((!divided_ || redivide_) && size > 0) {
                divided_ = true;
                redivide_ = false;
                setDividerLocation((int) Math.round((size - getDividerSize()) * proportion_));
            }
            super.doLayout();
        }

        /** The share of the first component. */
        double share() {
            int size = (getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight()) - getDividerSize();
            return divided_ && !redivide_ && size > 0
                    ? Math.max(0.0, Math.min(1.0, (double) getDividerLocation() / size)) : proportion_;
        }
    }

    public static void registerDockable(IDockable dockable) {
        dockables_.put(dockable.getID(), dockable);
    }

    public static IDockable getDockable(String id) {
        return dockables_.get(id);
    }

    public static String[] getDockableIDs() {
        return dockables_.keySet().toArray(new String[dockables_.size()]);
    }

    public static IPerspectiveManager getPerspectiveManager() {
        return PerspectiveManager.instance();
    }

    public static void setFloatingEnabled(boolean enabled) {
        floatingEnabled_ = enabled;
    }

    public static boolean isFloatingEnabled() {
        return floatingEnabled_;
    }

    // ------------------------------------------------------------------ docking

    /** Docks dockable as the whole content of an empty port; false if the port holds a layout. */
    public static boolean dock(IDockable dockable, JYDockingPort port) {
        restoreMaximized(port);
        if (root(port) != null) {
            return false;
        }
        undock(dockable);
        port.add(dockable.getComponent(), BorderLayout.CENTER);
        changed(port);
        dockable.dockingCompleted(new DockingEvent(port, dockable));
        return true;
    }

    /**
     * Docks dockable into region ("NORTH", "SOUTH", "EAST" or "WEST") of parent, which must be
     * docked, with ratio (0..1) the dockable's share of parent's place. Returns false where
     * parent is not docked, or blocks or refuses the region.
     */
    public static boolean dock(IDockable dockable, IDockable parent, String region, float ratio) {
        boolean horizontal = "EAST".equals(region) || "WEST".equals(region);
        boolean first = "WEST".equals(region) || "NORTH".equals(region);
        if (!horizontal && !"NORTH".equals(region) && !"SOUTH".equals(region)) {
            return false;
        }
        if (dockable == parent || portOf(parent.getComponent()) == null || parent.isTerritoryBlocked(region)
                || (parent.getDockableAcceptor() != null
                    && !parent.getDockableAcceptor().acceptDockable(dockable, region))) {
            return false;
        }
        restoreMaximized(portOf(parent.getComponent()));
        undock(dockable);
        Component target = parent.getComponent();
        JYDockingPort port = portOf(target);
        DockSplit split = new DockSplit(horizontal, first ? ratio : 1 - ratio);
        replace(target, split);
        split.setLeftComponent(first ? dockable.getComponent() : target);
        split.setRightComponent(first ? target : dockable.getComponent());
        changed(port);
        dockable.dockingCompleted(new DockingEvent(parent, dockable));
        return true;
    }

    /** Takes the dockable with this ID out of its port, minimized strip or floating window. */
    public static void undock(String id) {
        IDockable dockable = dockables_.get(id);
        if (dockable != null) {
            undock(dockable);
        }
    }

    static void undock(IDockable dockable) {
        places_.remove(dockable);
        JButton button = minimized_.remove(dockable);
        if (button != null) {
            removeButton(button);
        }
        JDialog dialog = floating_.remove(dockable);
        if (dialog != null) {
            dialog.getContentPane().remove(dockable.getComponent());
            dialog.dispose();
        }
        JYDockingPort port = portOf(dockable.getComponent());
        if (port != null) {
            restoreMaximized(port);
            removeFromTree(dockable.getComponent());
            changed(port);
        }
    }

    public static boolean isDocked(IDockable dockable) {
        return portOf(dockable.getComponent()) != null;
    }

    // ------------------------------------------------------------------ minimize

    public static boolean isMinimized(IDockable dockable) {
        return minimized_.containsKey(dockable);
    }

    /** Minimizes the dockable to the edge of its port nearest to it, or restores it. */
    public static void setMinimized(IDockable dockable, boolean minimize) {
        setMinimized(dockable, minimize, NEAREST_EDGE);
    }

    /**
     * Minimizes a docked dockable to an edge of its port (SwingConstants TOP, LEFT, BOTTOM or
     * RIGHT), where a button restores it, or restores a minimized one to its place.
     */
    public static void setMinimized(final IDockable dockable, boolean minimize, int edge) {
        if (!minimize) {
            JButton button = minimized_.remove(dockable);
            if (button != null) {
                removeButton(button);
                dockAt(dockable, places_.remove(dockable));
            }
            return;
        }
        JYDockingPort port = portOf(dockable.getComponent());
        if (port == null) {
            return;
        }
        restoreMaximized(port);
        if (edge == NEAREST_EDGE) {
            edge = nearestEdge(port, dockable.getComponent());
        }
        Place place = placeOf(dockable, port);
        removeFromTree(dockable.getComponent());
        places_.put(dockable, place);
        JButton button = new JButton(dockable.getTabText());
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setMinimized(dockable, false);
            }
        });
        minimized_.put(dockable, button);
        String position = edge == SwingConstants.TOP ? BorderLayout.NORTH
                : edge == SwingConstants.RIGHT ? BorderLayout.EAST
                : edge == SwingConstants.BOTTOM ? BorderLayout.SOUTH : BorderLayout.WEST;
        Container strip = (Container) ((BorderLayout) port.getLayout()).getLayoutComponent(position);
        if (strip == null) {
            strip = new JPanel();
            boolean across = position.equals(BorderLayout.NORTH) || position.equals(BorderLayout.SOUTH);
            strip.setLayout(new BoxLayout(strip, across ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
            port.add(strip, position);
        }
        strip.add(button);
        changed(port);
    }

    private static int nearestEdge(JYDockingPort port, Component comp) {
        if (port.getWidth() <= 0 || port.getHeight() <= 0) {
            return SwingConstants.LEFT;
        }
        Rectangle r = SwingUtilities.convertRectangle(comp.getParent(), comp.getBounds(), port);
        int left = r.x;
        int right = port.getWidth() - r.x - r.width;
        int top = r.y;
        int bottom = port.getHeight() - r.y - r.height;
        int min = Math.min(Math.min(left, right), Math.min(top, bottom));
        return min == left ? SwingConstants.LEFT : min == right ? SwingConstants.RIGHT
                : min == top ? SwingConstants.TOP : SwingConstants.BOTTOM;
    }

    private static void removeButton(JButton button) {
        Container strip = button.getParent();
        strip.remove(button);
        Container port = strip.getParent();
        if (strip.getComponentCount() == 0) {
            port.remove(strip);
        }
        port.revalidate();
        port.repaint();
    }

    // ------------------------------------------------------------------ maximize

    public static boolean isMaximized(IDockable dockable) {
        JYDockingPort port = portOf(dockable.getComponent());
        Maximized max = port == null ? null : maximized_.get(port);
        return max != null && max.dockable == dockable;
    }

    /** Lets a docked dockable fill its port, or puts a maximized one back in its place. */
    public static void setMaximized(IDockable dockable, boolean maximize) {
        JYDockingPort port = portOf(dockable.getComponent());
        if (port == null || maximize == isMaximized(dockable)) {
            return;
        }
        restoreMaximized(port);
        if (!maximize) {
            return;
        }
        Component comp = dockable.getComponent();
        Component root = root(port);
        if (root == comp) {
            maximized_.put(port, new Maximized(dockable, null, root));
            return;
        }
        JPanel placeholder = new JPanel();
        replace(comp, placeholder);
        port.remove(root);
        port.add(comp, BorderLayout.CENTER);
        maximized_.put(port, new Maximized(dockable, placeholder, root));
        changed(port);
    }

    private static void restoreMaximized(JYDockingPort port) {
        Maximized max = port == null ? null : maximized_.remove(port);
        if (max == null || max.placeholder == null) {
            return;
        }
        port.remove(max.dockable.getComponent());
        port.add(max.root, BorderLayout.CENTER);
        replace(max.placeholder, max.dockable.getComponent());
        changed(port);
    }

    // ------------------------------------------------------------------ float

    public static boolean isFloating(IDockable dockable) {
        return floating_.containsKey(dockable);
    }

    /**
     * Moves a docked dockable into a window of its own, the size it had, when floating is
     * enabled; or docks a floating one back in its place (as closing its window does).
     */
    public static void setFloating(final IDockable dockable, boolean floating) {
        if (!floating) {
            JDialog dialog = floating_.remove(dockable);
            if (dialog != null) {
                dialog.getContentPane().remove(dockable.getComponent());
                dialog.dispose();
                dockAt(dockable, places_.remove(dockable));
            }
            return;
        }
        JYDockingPort port = portOf(dockable.getComponent());
        if (!floatingEnabled_ || port == null) {
            return;
        }
        restoreMaximized(port);
        Component comp = dockable.getComponent();
        Rectangle bounds = new Rectangle(comp.getSize());
        if (comp.isShowing()) {
            bounds.setLocation(comp.getLocationOnScreen());
        }
        Place place = placeOf(dockable, port);
        removeFromTree(comp);
        changed(port);
        places_.put(dockable, place);
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(port), dockable.getTabText());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setFloating(dockable, false);
            }
        });
        dialog.getContentPane().add(comp, BorderLayout.CENTER);
        if (bounds.width > 0 && bounds.height > 0) {
            dialog.setBounds(bounds);
        } else {
            dialog.pack();
        }
        floating_.put(dockable, dialog);
        dialog.setVisible(true);
    }

    // ------------------------------------------------------------------ the tree in a port

    /** The docking port of a window: the first JYDockingPort found, nearest the top. */
    static JYDockingPort findPort(Window window) {
        LinkedList<Component> queue = new LinkedList<Component>();
        if (window != null) {
            queue.add(window);
        }
        while (!queue.isEmpty()) {
            Component comp = queue.removeFirst();
            if (comp instanceof JYDockingPort) {
                return (JYDockingPort) comp;
            }
            if (comp instanceof Container) {
                for (Component child : ((Container) comp).getComponents()) {
                    queue.add(child);
                }
            }
        }
        return null;
    }

    private static Component root(JYDockingPort port) {
        return ((BorderLayout) port.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    private static JYDockingPort portOf(Component comp) {
        Container parent = comp.getParent();
        while (parent instanceof DockSplit) {
            parent = parent.getParent();
        }
        return parent instanceof JYDockingPort ? (JYDockingPort) parent : null;
    }

    /** Puts with in the place of old, in a split or as a port's whole content. */
    private static void replace(Component old, Component with) {
        Container parent = old.getParent();
        if (parent instanceof DockSplit) {
            DockSplit split = (DockSplit) parent;
            if (split.getLeftComponent() == old) {
                split.setLeftComponent(with);
            } else {
                split.setRightComponent(with);
            }
        } else if (parent instanceof JYDockingPort) {
            parent.remove(old);
            parent.add(with, BorderLayout.CENTER);
        }
    }

    /** Takes comp out of its port's tree; the other side of its split takes the split's place. */
    private static void removeFromTree(Component comp) {
        Container parent = comp.getParent();
        if (parent instanceof DockSplit) {
            DockSplit split = (DockSplit) parent;
            Component other = split.getLeftComponent() == comp ? split.getRightComponent() : split.getLeftComponent();
            split.remove(comp);
            replace(split, other);
        } else if (parent != null) {
            parent.remove(comp);
        }
    }

    /** Where the dockable is now: next to the first dockable on the other side of its split. */
    private static Place placeOf(IDockable dockable, JYDockingPort port) {
        Component comp = dockable.getComponent();
        if (!(comp.getParent() instanceof DockSplit)) {
            return new Place(port, null, null, 0f);
        }
        DockSplit split = (DockSplit) comp.getParent();
        boolean first = split.getLeftComponent() == comp;
        boolean horizontal = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
        IDockable anchor = firstDockable(first ? split.getRightComponent() : split.getLeftComponent());
        String region = horizontal ? (first ? "WEST" : "EAST") : (first ? "NORTH" : "SOUTH");
        double share = split.share();
        return new Place(port, anchor, region, (float) (first ? share : 1 - share));
    }

    private static void dockAt(IDockable dockable, Place place) {
        if (place == null) {
            return;
        }
        if (place.anchor != null && portOf(place.anchor.getComponent()) == place.port
                && dock(dockable, place.anchor, place.region, place.ratio)) {
            return;
        }
        restoreMaximized(place.port);
        IDockable first = firstDockable(root(place.port));
        if (first == null) {
            dock(dockable, place.port);
        } else {
            dock(dockable, first, place.region != null ? place.region : "EAST",
                    place.region != null ? place.ratio : 0.5f);
        }
    }

    private static IDockable firstDockable(Component comp) {
        if (comp instanceof IDockable) {
            return (IDockable) comp;
        }
        if (comp instanceof DockSplit) {
            IDockable left = firstDockable(((DockSplit) comp).getLeftComponent());
            return left != null ? left : firstDockable(((DockSplit) comp).getRightComponent());
        }
        return null;
    }

    private static void changed(JYDockingPort port) {
        port.revalidate();
        port.repaint();
    }

    // ------------------------------------------------------------------ perspectives

    /** Empties the port, minimized and floating dockables included, and docks the entries. */
    static void apply(List<PerspectiveModel.Entry> entries, JYDockingPort port) {
        restoreMaximized(port);
        for (IDockable dockable : new ArrayList<IDockable>(dockables_.values())) {
            Place place = places_.get(dockable);
            if (portOf(dockable.getComponent()) == port || (place != null && place.port == port)) {
                undock(dockable);
            }
        }
        Component rest = root(port);
        if (rest != null) {
            port.remove(rest);
        }
        // An entry whose relative is not placed yet waits until it is.
        List<PerspectiveModel.Entry> pending = new ArrayList<PerspectiveModel.Entry>(entries);
        boolean progress = true;
        while (progress && !pending.isEmpty()) {
            progress = false;
            for (Iterator<PerspectiveModel.Entry> it = pending.iterator(); it.hasNext(); ) {
                PerspectiveModel.Entry entry = it.next();
                IDockable dockable = dockables_.get(entry.id);
                IDockable relative = entry.relative == null ? null : dockables_.get(entry.relative);
                if (dockable == null) {
                    it.remove();
                } else if (entry.relative == null) {
                    dock(dockable, port);
                    it.remove();
                    progress = true;
                } else if (relative != null && portOf(relative.getComponent()) == port) {
                    dock(dockable, relative, entry.region, entry.ratio);
                    it.remove();
                    progress = true;
                }
            }
        }
        changed(port);
    }

    /**
     * The port's layout as entries that rebuild it: each split's second side is docked next to
     * the first dockable of its first side before either side is filled in. Minimized and
     * floating dockables of the port follow, placed where they go back to.
     */
    static List<PerspectiveModel.Entry> capture(JYDockingPort port) {
        restoreMaximized(port);
        List<PerspectiveModel.Entry> entries = new ArrayList<PerspectiveModel.Entry>();
        Component root = root(port);
        IDockable first = firstDockable(root);
        if (first == null) {
            return entries;
        }
        entries.add(new PerspectiveModel.Entry(first.getID(), null, null, 0f));
        capture(root, entries);
        for (Map.Entry<IDockable, Place> e : places_.entrySet()) {
            Place place = e.getValue();
            if (place.port == port && place.anchor != null) {
                entries.add(new PerspectiveModel.Entry(e.getKey().getID(), place.anchor.getID(),
                        place.region, place.ratio));
            }
        }
        return entries;
    }

    private static void capture(Component comp, List<PerspectiveModel.Entry> entries) {
        if (!(comp instanceof DockSplit)) {
            return;
        }
        DockSplit split = (DockSplit) comp;
        IDockable left = firstDockable(split.getLeftComponent());
        IDockable right = firstDockable(split.getRightComponent());
        if (left != null && right != null) {
            boolean horizontal = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
            entries.add(new PerspectiveModel.Entry(right.getID(), left.getID(),
                    horizontal ? "EAST" : "SOUTH", (float) (1 - split.share())));
        }
        capture(split.getLeftComponent(), entries);
        capture(split.getRightComponent(), entries);
    }
}

// Stand-in for the layout library's XYLayout layout manager: places each component at the x, y of its
// XYConstraints (measured from the container's insets) with the constraint's width and height,
// or the component's preferred (minimum, for the minimum size) width or height where the
// constraint gives <= 0. The container's size is the width and height given to the layout, or,
// where that is <= 0, the extent of the components.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {
    private int width_;
    private int height_;
    private final Map<Component, XYConstraints> constraints_ = new HashMap<Component, XYConstraints>();

    public XYLayout() {
    }

    public XYLayout(int width, int height) {
        width_ = width;
        height_ = height;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof XYConstraints) {
            constraints_.put(comp, (XYConstraints) constraints);
        } else {
            constraints_.remove(comp);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints_.remove(comp);
    }

    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                if (comp.isVisible()) {
                    Rectangle r = bounds(comp, true);
                    comp.setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
                }
            }
        }
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            if (width_ <= 0 || height_ <= 0) {
                for (int i = 0; i < target.getComponentCount(); i++) {
                    Component comp = target.getComponent(i);
                    if (comp.isVisible()) {
                        Rectangle r = bounds(comp, preferred);
                        dim.width = Math.max(dim.width, r.x + r.width);
                        dim.height = Math.max(dim.height, r.y + r.height);
                    }
                }
            }
            if (width_ > 0) {
                dim.width = width_;
            }
            if (height_ > 0) {
                dim.height = height_;
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    private Rectangle bounds(Component comp, boolean preferred) {
        XYConstraints c = constraints_.get(comp);
        if (c == null) {
            c = new XYConstraints(0, 0, 0, 0);
        }
        Dimension size = null;
        if (c.width <= 0 || c.height <= 0) {
            size = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
        }
        return new Rectangle(c.x, c.y, c.width <= 0 ? size.width : c.width,
                c.height <= 0 ? size.height : c.height);
    }
}

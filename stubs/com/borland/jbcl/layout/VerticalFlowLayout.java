// Stand-in for the layout library's VerticalFlowLayout layout manager: stacks the visible components
// from top to bottom in one column, vgap apart and hgap from the sides. With horizontal fill
// each component is as wide as the container, else its preferred width at the left; with
// vertical fill the last component takes the height left over. Without it, the alignment
// (TOP, MIDDLE or BOTTOM) places the stack where the container is taller than it.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class VerticalFlowLayout extends FlowLayout {
    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private boolean horizontalFill_;
    private boolean verticalFill_;

    public VerticalFlowLayout() {
        this(TOP, 5, 5, true, false);
    }

    public VerticalFlowLayout(int alignment) {
        this(alignment, 5, 5, true, false);
    }

    public VerticalFlowLayout(int alignment, int hgap, int vgap, boolean horizontalFill,
                              boolean verticalFill) {
        super(alignment, hgap, vgap);
        horizontalFill_ = horizontalFill;
        verticalFill_ = verticalFill;
    }

    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int count = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                if (comp.isVisible()) {
                    Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                    dim.width = Math.max(dim.width, d.width);
                    dim.height += d.height;
                    count++;
                }
            }
            if (count > 1) {
                dim.height += (count - 1) * getVgap();
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right + 2 * getHgap();
            dim.height += insets.top + insets.bottom + 2 * getVgap();
            return dim;
        }
    }

    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int hgap = getHgap();
            int vgap = getVgap();
            int maxWidth = target.getWidth() - insets.left - insets.right - 2 * hgap;
            int maxHeight = target.getHeight() - insets.top - insets.bottom - 2 * vgap;

            int last = -1;
            int used = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                if (comp.isVisible()) {
                    used += (last >= 0 ? vgap : 0) + comp.getPreferredSize().height;
                    last = i;
                }
            }

            int y = insets.top + vgap;
            if (!verticalFill_ && used < maxHeight) {
                if (getAlignment() == MIDDLE) {
                    y += (maxHeight - used) / 2;
                } else if (getAlignment() == BOTTOM) {
                    y += maxHeight - used;
                }
            }
            int x = insets.left + hgap;
            for (int i = 0; i <= last; i++) {
                Component comp = target.getComponent(i);
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = comp.getPreferredSize();
                int height = d.height;
                if (verticalFill_ && i == last) {
                    height = Math.max(height, insets.top + vgap + maxHeight - y);
                }
                comp.setBounds(x, y, horizontalFill_ ? maxWidth : d.width, height);
                y += height + vgap;
            }
        }
    }
}

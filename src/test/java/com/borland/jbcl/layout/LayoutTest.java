package com.borland.jbcl.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class LayoutTest {

    private static JComponent box(int width, int height) {
        JPanel box = new JPanel();
        box.setPreferredSize(new Dimension(width, height));
        return box;
    }

    @Test
    public void layoutsPutChildrenWhereTheConstraintsSay() {
        JPanel panel = new JPanel(new XYLayout());
        JComponent sized = box(40, 10);
        JComponent natural = box(30, 25);
        panel.add(sized, new XYConstraints(10, 20, 50, 30));
        panel.add(natural, new XYConstraints(100, 40, -1, 0));
        assertEquals(new Dimension(130, 65), panel.getPreferredSize());
        panel.setSize(300, 200);
        panel.doLayout();
        assertEquals(new Rectangle(10, 20, 50, 30), sized.getBounds());
        assertEquals(new Rectangle(100, 40, 30, 25), natural.getBounds());
        assertEquals(new Dimension(300, 200), new JPanel(new XYLayout(300, 200)).getPreferredSize());

        // VerticalFlowLayout: stacked top to bottom, filling the width
        panel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 5, 4, true, false));
        JComponent first = box(40, 10);
        JComponent second = box(60, 20);
        panel.add(first);
        panel.add(second);
        assertEquals(new Dimension(70, 42), panel.getPreferredSize());
        panel.setSize(100, 200);
        panel.doLayout();
        assertEquals(new Rectangle(5, 4, 90, 10), first.getBounds());
        assertEquals(new Rectangle(5, 18, 90, 20), second.getBounds());

        panel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, 0, 0, false, false));
        panel.doLayout();
        assertEquals(new Rectangle(0, 85, 40, 10), first.getBounds());
        assertEquals(new Rectangle(0, 95, 60, 20), second.getBounds());

        panel.setLayout(new VerticalFlowLayout(0, 0, 0, true, true));
        panel.doLayout();
        assertEquals(new Rectangle(0, 10, 100, 190), second.getBounds());
    }
}

package zaltavio;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The tabs of the run view's image pane when it has no thumbnail pane. Each tab is filled with
 * its own background colour, the selected one too, so the colours the pane gives its tabs (the
 * control colour for the selected tab, the unselected tab colour for the others) show whatever
 * the look and feel.
 */
class ImageTabbedPaneUI extends BasicTabbedPaneUI {

    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex,
                                      int x, int y, int w, int h, boolean isSelected) {
        // isSelected is ignored: the pane's per-tab colours alone decide the fill, the selected
        // tab included.
        g.setColor(tabPane.getBackgroundAt(tabIndex));
        g.fillRect(x, y, w, h);
    }
}

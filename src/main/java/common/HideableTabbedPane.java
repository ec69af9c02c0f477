package common;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A tabbed pane whose row of tabs can be hidden, leaving only the selected page on show. While
 * the tabs are hidden the pane draws neither tabs nor a content border; showing them again
 * restores the look and feel's own drawing.
 */
public class HideableTabbedPane extends JTabbedPane {

    private boolean tabsHidden_;

    public HideableTabbedPane()
    {
        super();
    }

    public HideableTabbedPane(int tabPlacement)
    {
        super(tabPlacement);
    }

    public void setTabsHidden(boolean hidden)
    {
        // Only a real change goes on, as each pass replaces the UI delegate and lays the pane out
        // again.
        if (hidden != tabsHidden_)
        {
            tabsHidden_ = hidden;
            // updateUI reads tabsHidden_, so the flag must be set before this call.
            updateUI();
            revalidate();
            repaint();
        }
    }

    public void updateUI()
    {
        // Look-and-feel changes also call updateUI, so the hidden UI stays in place until the tabs
        // are shown again. While the superclass constructor runs, the flag is still false, so the
        // look and feel's UI is installed.
        if (tabsHidden_)
            setUI(new HiddenTabsUI());
        else
            super.updateUI();
    }

    /** Lays the pages out over the whole pane and draws no tabs. */
    private static class HiddenTabsUI extends BasicTabbedPaneUI {
        private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);

        /**
         * With a tab area of zero size and no insets, the selected page fills the whole pane.
         */
        protected int calculateTabAreaHeight(int placement, int runCount, int maxTabHeight)
        {
            return 0;
        }

        protected int calculateTabAreaWidth(int placement, int runCount, int maxTabWidth)
        {
            return 0;
        }

        protected Insets getTabAreaInsets(int placement)
        {
            return NO_INSETS;
        }

        protected Insets getContentBorderInsets(int placement)
        {
            return NO_INSETS;
        }

        protected void paintTabArea(Graphics g, int placement, int selectedIndex) {}

        protected void paintContentBorder(Graphics g, int placement, int selectedIndex) {}
    }
}

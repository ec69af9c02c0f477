/*
 * This UI adds a title bar to a root pane that has a window decoration style, and it leaves a root
 * pane with style NONE untouched. The title pane sits in the layered pane, and TitledRootLayout
 * replaces the root's own layout to stack title bar, menu bar and content pane. A single listener
 * watches the root's "ancestor" property and the window's "title" property, so the label follows
 * both a change of window and a change of title. uninstallUI undoes this only when installUI built
 * the title pane.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * Root pane look for an undecorated frame that must not be closed, moved or resized by the user:
 * it draws a title bar showing the window's title but offers no window buttons or system menu.
 */
public class NoOptionRootPaneUI extends BasicRootPaneUI {

    /**
     * Null until installUI builds a title bar, and null again after uninstallUI. uninstallUI uses
     * it to tell whether there is anything to undo.
     */
    private JPanel titlePane_;
    private JLabel titleLabel_;
    /**
     * The same listener is registered for the root's "ancestor" and the window's "title", and both
     * lead to updateTitle.
     */
    private PropertyChangeListener titleListener_;
    private LayoutManager oldLayout_;

    public void installUI(JComponent c)
    {
        super.installUI(c);
        final JRootPane root = (JRootPane) c;
        // Without a decoration style nothing is added, the layout is kept, and titlePane_ stays
        // null.
        if (root.getWindowDecorationStyle() == JRootPane.NONE)
            return;
        titleLabel_ = new JLabel();
        titleLabel_.setForeground(Color.WHITE);
        titlePane_ = new JPanel(new BorderLayout());
        // Falls back to dark grey when the look and feel defines no activeCaption colour.
        titlePane_.setBackground(UIManager.getColor("activeCaption") != null
                                 ? UIManager.getColor("activeCaption") : Color.DARK_GRAY);
        titlePane_.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        titlePane_.add(titleLabel_, BorderLayout.CENTER);
        // FRAME_CONTENT_LAYER holds the content pane and menu bar, so the title pane lives among
        // them and TitledRootLayout positions it.
        root.getLayeredPane().add(titlePane_, JLayeredPane.FRAME_CONTENT_LAYER);
        root.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
        // Saved so uninstallUI can put the root's previous layout back.
        oldLayout_ = root.getLayout();
        root.setLayout(new TitledRootLayout());
        titleListener_ = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e)
            {
                updateTitle(root);
            }
        };
        // The root may not be in a window yet at install time, so every ancestor change makes
        // updateTitle look for the window again.
        root.addPropertyChangeListener("ancestor", titleListener_);
        // Covers a root that is already inside a window when the UI is installed.
        updateTitle(root);
    }

    public void uninstallUI(JComponent c)
    {
        JRootPane root = (JRootPane) c;
        if (titlePane_ != null)
        {
            root.getLayeredPane().remove(titlePane_);
            // Both registrations are removed, so the old window no longer calls into this
            // discarded UI.
            root.removePropertyChangeListener("ancestor", titleListener_);
            Window w = SwingUtilities.getWindowAncestor(root);
            if (w != null)
                w.removePropertyChangeListener("title", titleListener_);
            root.setLayout(oldLayout_);
            root.setBorder(null);
            titlePane_ = null;
        }
        super.uninstallUI(c);
    }

    private void updateTitle(JRootPane root)
    {
        Window w = SwingUtilities.getWindowAncestor(root);
        // Only a Frame's title is read; under a Dialog or with no window, the label keeps its
        // text.
        if (w instanceof Frame)
        {
            // Removing before adding keeps exactly one registration. This matters because
            // updateTitle runs again on every ancestor change and every title change.
            w.removePropertyChangeListener("title", titleListener_);
            w.addPropertyChangeListener("title", titleListener_);
            titleLabel_.setText(((Frame) w).getTitle());
        }
    }

    /** Lays the title bar over the top and the menu bar and content pane below it. */
    private class TitledRootLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component comp) {}

        public void removeLayoutComponent(Component comp) {}

        /**
         * Width is the content's width plus the insets; height adds content, menu bar, title bar
         * and insets. Example: content 400x300, menu 20, title 22, 1-pixel border gives 402 x 344.
         */
        public Dimension preferredLayoutSize(Container parent)
        {
            JRootPane root = (JRootPane) parent;
            Insets in = root.getInsets();
            Dimension content = root.getContentPane().getPreferredSize();
            JMenuBar menu = root.getJMenuBar();
            int menuHeight = (menu != null) ? menu.getPreferredSize().height : 0;
            return new Dimension(content.width + in.left + in.right,
                                 content.height + menuHeight + titlePane_.getPreferredSize().height + in.top + in.bottom);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            // The root cannot shrink below its preferred size.
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent)
        {
            JRootPane root = (JRootPane) parent;
            Insets in = root.getInsets();
            int w = root.getWidth() - in.left - in.right;
            int h = root.getHeight() - in.top - in.bottom;
            // The layered and glass panes fill the area inside the border, and title, menu and
            // content are placed in layered-pane coordinates, so y starts at 0.
            root.getLayeredPane().setBounds(in.left, in.top, w, h);
            root.getGlassPane().setBounds(in.left, in.top, w, h);
            int y = 0;
            // The title bar takes its preferred height and the full width, and everything below is
            // shifted down by it.
            int titleHeight = titlePane_.getPreferredSize().height;
            titlePane_.setBounds(0, y, w, titleHeight);
            y += titleHeight;
            JMenuBar menu = root.getJMenuBar();
            if (menu != null)
            {
                int menuHeight = menu.getPreferredSize().height;
                menu.setBounds(0, y, w, menuHeight);
                y += menuHeight;
            }
            // The content pane gets whatever height is left, clamped at 0 when the window is
            // shorter than the title and menu bars.
            root.getContentPane().setBounds(0, y, w, Math.max(h - y, 0));
        }
    }
}

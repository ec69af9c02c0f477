// Stand-in for the docking library's docking view: a panel with a title bar (the title, or the
// tab text where the title is empty, and a button for each action added) over its content pane.
// A view registers with DockingManager under its ID when it is made.
package de.javasoft.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import de.javasoft.swing.jydocking.DockingEvent;
import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IDockableAcceptor;

public class JYDockingView extends JPanel implements IDockable {
    private final String id_;
    private final String tabText_;
    private JComponent titlebar_;
    private final JPanel actionPanel_;
    private Component contentPane_;
    private boolean paintContentPaneBackground_ = true;
    private IDockableAcceptor acceptor_;
    private final Set<String> blockedTerritories_ = new HashSet<String>();

    public JYDockingView(String id, String title, String tabText) {
        super(new BorderLayout());
        id_ = id;
        tabText_ = tabText;
        setBorder(BorderFactory.createLineBorder(Color.GRAY));

        JPanel titlebar = new JPanel(new BorderLayout());
        titlebar.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
        JLabel label = new JLabel(title == null || title.isEmpty() ? tabText : title);
        label.setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
        label.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        titlebar.add(label, BorderLayout.CENTER);
        actionPanel_ = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 1));
        actionPanel_.setOpaque(false);
        titlebar.add(actionPanel_, BorderLayout.EAST);
        setTitlebar(titlebar);

        DockingManager.registerDockable(this);
    }

    public String getID() {
        return id_;
    }

    public Component getComponent() {
        return this;
    }

    public String getTabText() {
        return tabText_;
    }

    /** The title bar, a direct child of this view. */
    public JComponent getTitlebar() {
        return titlebar_;
    }

    /** Replaces the title bar; null leaves the view without one. */
    public void setTitlebar(JComponent titlebar) {
        if (titlebar_ != null) {
            remove(titlebar_);
        }
        titlebar_ = titlebar;
        if (titlebar != null) {
            add(titlebar, BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    public void setContentPane(Component contentPane) {
        if (contentPane_ != null) {
            remove(contentPane_);
        }
        contentPane_ = contentPane;
        add(contentPane, BorderLayout.CENTER);
        setPaintContentPaneBackground(paintContentPaneBackground_);
        revalidate();
        repaint();
    }

    /** Whether the content pane paints its background (is opaque). */
    public void setPaintContentPaneBackground(boolean paint) {
        paintContentPaneBackground_ = paint;
        if (contentPane_ instanceof JComponent) {
            ((JComponent) contentPane_).setOpaque(paint);
        }
    }

    /** Adds a title bar button for the action. */
    public void addAction(Action action) {
        JButton button = new JButton(action);
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setHideActionText(true);
        }
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setFocusable(false);
        actionPanel_.add(button);
        actionPanel_.revalidate();
    }

    public void setDockableAcceptor(IDockableAcceptor acceptor) {
        acceptor_ = acceptor;
    }

    public IDockableAcceptor getDockableAcceptor() {
        return acceptor_;
    }

    public void setTerritoryBlocked(String region, boolean blocked) {
        if (blocked) {
            blockedTerritories_.add(region);
        } else {
            blockedTerritories_.remove(region);
        }
    }

    public boolean isTerritoryBlocked(String region) {
        return blockedTerritories_.contains(region);
    }

    /**
     * Docks dockable into region ("NORTH", "SOUTH", "EAST" or "WEST") of this docked view, with
     * ratio its share of this view's place.
     */
    public boolean dock(IDockable dockable, String region, float ratio) {
        return DockingManager.dock(dockable, this, region, ratio);
    }

    /** Called after this view has been docked; views that want to know override it. */
    public void dockingCompleted(DockingEvent evt) {
    }

    /** A docked view gives way to its neighbours, so a split divides as it is told to. */
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        return titlebar_ != null ? new Dimension(0, titlebar_.getPreferredSize().height) : new Dimension(0, 0);
    }
}

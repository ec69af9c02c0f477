// Stand-in for the docking library's minimize action: a title bar button that minimizes its
// view to an edge of its docking port, the edge given or else the one nearest the view.
package de.javasoft.swing.plaf.jydocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

public class DefaultMinimizeAction extends AbstractAction {
    private final IDockable dockable_;
    private final int edge_;

    public DefaultMinimizeAction(IDockable dockable) {
        this(dockable, -1);
    }

    /** edge is SwingConstants TOP, LEFT, BOTTOM or RIGHT. */
    public DefaultMinimizeAction(IDockable dockable, int edge) {
        super("Minimize", new TitlebarIcon(TitlebarIcon.MINIMIZE));
        putValue(Action.SHORT_DESCRIPTION, "Minimize");
        dockable_ = dockable;
        edge_ = edge;
    }

    public void actionPerformed(ActionEvent e) {
        DockingManager.setMinimized(dockable_, true, edge_);
    }
}

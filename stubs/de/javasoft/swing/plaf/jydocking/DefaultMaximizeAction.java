// Stand-in for the docking library's maximize action: a title bar button that lets its view
// fill its docking port, or puts a maximized view back in its place.
package de.javasoft.swing.plaf.jydocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

public class DefaultMaximizeAction extends AbstractAction {
    private final IDockable dockable_;

    public DefaultMaximizeAction(IDockable dockable) {
        super("Maximize", new TitlebarIcon(TitlebarIcon.MAXIMIZE));
        putValue(Action.SHORT_DESCRIPTION, "Maximize / Restore");
        dockable_ = dockable;
    }

    public void actionPerformed(ActionEvent e) {
        DockingManager.setMaximized(dockable_, !DockingManager.isMaximized(dockable_));
    }
}

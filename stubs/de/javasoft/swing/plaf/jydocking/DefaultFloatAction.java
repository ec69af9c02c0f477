// Stand-in for the docking library's float action: a title bar button that moves its view into
// a window of its own (when floating is enabled in DockingManager), or docks a floating view
// back in its place.
package de.javasoft.swing.plaf.jydocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

public class DefaultFloatAction extends AbstractAction {
    private final IDockable dockable_;

    public DefaultFloatAction(IDockable dockable) {
        super("Float", new TitlebarIcon(TitlebarIcon.FLOAT));
        putValue(Action.SHORT_DESCRIPTION, "Float / Dock");
        dockable_ = dockable;
    }

    public void actionPerformed(ActionEvent e) {
        DockingManager.setFloating(dockable_, !DockingManager.isFloating(dockable_));
    }
}

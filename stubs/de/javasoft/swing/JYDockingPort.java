// Stand-in for the docking library's docking port: a panel that holds docked views. The first
// view docked fills it; further views are docked next to views already in it (see
// de.javasoft.swing.jydocking.DockingManager), which splits their place. Buttons of views
// minimized from this port line its edges.
package de.javasoft.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

public class JYDockingPort extends JPanel {
    public JYDockingPort() {
        super(new BorderLayout());
    }

    /** Docks the dockable as the whole content of this port; false if the port is not empty. */
    public boolean dock(IDockable dockable) {
        return DockingManager.dock(dockable, this);
    }
}

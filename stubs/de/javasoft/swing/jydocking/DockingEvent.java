// Stand-in for the docking library's docking event: tells a dockable that it has been docked.
package de.javasoft.swing.jydocking;

import java.util.EventObject;

public class DockingEvent extends EventObject {
    private final IDockable dockable_;

    /** source is the dockable or docking port the dockable was docked into. */
    public DockingEvent(Object source, IDockable dockable) {
        super(source);
        dockable_ = dockable;
    }

    public IDockable getDockable() {
        return dockable_;
    }
}

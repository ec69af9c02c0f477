// Stand-in for the docking library's dockable interface: something that can be docked into a
// docking port, here a view (de.javasoft.swing.JYDockingView) with an ID unique among dockables.
package de.javasoft.swing.jydocking;

import java.awt.Component;

public interface IDockable {
    /** The ID the dockable is registered under with DockingManager. */
    String getID();

    /** The component placed in the docking port. */
    Component getComponent();

    /** The short name shown for the dockable when it is not on screen as a whole view. */
    String getTabText();

    /** Decides which dockables may dock next to this one; null accepts all. */
    IDockableAcceptor getDockableAcceptor();

    /** A blocked region of this dockable takes no other dockable. */
    boolean isTerritoryBlocked(String region);

    /** Called after this dockable has been docked. */
    void dockingCompleted(DockingEvent evt);
}

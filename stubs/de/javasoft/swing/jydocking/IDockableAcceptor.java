// Stand-in for the docking library's acceptor interface: a dockable's veto on what may be docked
// into one of its regions ("NORTH", "SOUTH", "EAST", "WEST" or "CENTER").
package de.javasoft.swing.jydocking;

public interface IDockableAcceptor {
    boolean acceptDockable(IDockable dockable, String region);
}

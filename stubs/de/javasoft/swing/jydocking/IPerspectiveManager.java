// Stand-in for the docking library's perspective manager interface: keeps the perspectives
// (named layouts of dockables), knows the one shown last, and stores them to and restores them
// from a file.
package de.javasoft.swing.jydocking;

import java.awt.Window;
import java.io.IOException;

public interface IPerspectiveManager {
    void setFactory(IPerspectiveFactory factory);

    /** The file the perspectives are restored from. */
    void setPersistenceKey(String key);

    Perspective getCurrentPerspective();

    Perspective[] getPerspectives();

    void removePerspective(Perspective perspective);

    /** Writes every perspective, the one shown in window as it is now laid out, to file key. */
    void storePerspectives(Window window, String key) throws IOException;

    /**
     * Reads the perspectives stored under the persistence key; when reload is true the
     * perspective shown in window is laid out again as read. Returns whether any were read.
     */
    boolean restorePerspectives(Window window, boolean reload);
}

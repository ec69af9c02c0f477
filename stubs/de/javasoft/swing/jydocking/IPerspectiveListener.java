// Stand-in for the docking library's perspective listener: told when its perspective has been
// laid out in a window.
package de.javasoft.swing.jydocking;

public interface IPerspectiveListener {
    void perspectiveLoaded(Perspective perspective);
}

// Stand-in for the docking library's perspective factory: builds the default layout
// (perspective) for an ID, or returns null for an ID it does not know.
package de.javasoft.swing.jydocking;

public interface IPerspectiveFactory {
    Perspective getPerspective(String persistentId);
}

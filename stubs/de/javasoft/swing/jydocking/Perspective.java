// Stand-in for the docking library's perspective: a named layout of dockables. The first
// dockable added fills the docking port; each further one is docked into a region ("NORTH",
// "SOUTH", "EAST" or "WEST") of a dockable already in the layout, taking the given share
// (0..1) of that dockable's space.
package de.javasoft.swing.jydocking;

import java.util.ArrayList;
import java.util.List;

public class Perspective {
    private final String id_;
    private final String name_;
    private final PerspectiveModel model_ = new PerspectiveModel(this);
    private final List<IPerspectiveListener> listeners_ = new ArrayList<IPerspectiveListener>();

    public Perspective(String persistentId, String name) {
        id_ = persistentId;
        name_ = name;
    }

    public String getID() {
        return id_;
    }

    public String getName() {
        return name_;
    }

    public PerspectiveModel getModel() {
        return model_;
    }

    /** Adds the dockable that fills the docking port. */
    public void add(IDockable dockable) {
        model_.add(new PerspectiveModel.Entry(dockable.getID(), null, null, 0f));
    }

    /** Adds dockable in region of relative, with ratio its share of relative's space. */
    public void add(IDockable dockable, IDockable relative, String region, float ratio) {
        model_.add(new PerspectiveModel.Entry(dockable.getID(), relative.getID(), region, ratio));
    }

    public void addPerspectiveListener(IPerspectiveListener listener) {
        listeners_.add(listener);
    }

    public void removePerspectiveListener(IPerspectiveListener listener) {
        listeners_.remove(listener);
    }

    public List<IPerspectiveListener> getPerspectiveListeners() {
        return new ArrayList<IPerspectiveListener>(listeners_);
    }

    void fireLoaded() {
        for (IPerspectiveListener listener : getPerspectiveListeners()) {
            listener.perspectiveLoaded(this);
        }
    }
}

// Stand-in for the docking library's perspective model: the list of placements that make up a
// perspective, each a dockable ID with the ID of the dockable it is docked next to, the region
// and the share. While its perspective is shown, removing a dockable also undocks it.
package de.javasoft.swing.jydocking;

import java.util.ArrayList;
import java.util.List;

public class PerspectiveModel {
    static class Entry {
        final String id;
        String relative;
        String region;
        float ratio;

        Entry(String id, String relative, String region, float ratio) {
            this.id = id;
            this.relative = relative;
            this.region = region;
            this.ratio = ratio;
        }
    }

    private final Perspective perspective_;
    private final List<Entry> entries_ = new ArrayList<Entry>();

    PerspectiveModel(Perspective perspective) {
        perspective_ = perspective;
    }

    void add(Entry entry) {
        remove(entry.id);
        entries_.add(entry);
    }

    List<Entry> entries() {
        return new ArrayList<Entry>(entries_);
    }

    void setEntries(List<Entry> entries) {
        entries_.clear();
        entries_.addAll(entries);
    }

    /** The registered dockables of this layout, in the order they are placed. */
    public IDockable[] getDockables() {
        List<IDockable> dockables = new ArrayList<IDockable>();
        for (Entry entry : entries_) {
            IDockable dockable = DockingManager.getDockable(entry.id);
            if (dockable != null) {
                dockables.add(dockable);
            }
        }
        return dockables.toArray(new IDockable[dockables.size()]);
    }

    /**
     * Takes the dockable out of the layout. Dockables placed next to it are placed next to the
     * one it was placed next to instead; if it filled the port, the first of them fills it.
     */
    public void remove(String dockableId) {
        Entry removed = null;
        for (Entry entry : entries_) {
            if (entry.id.equals(dockableId)) {
                removed = entry;
            }
        }
        if (removed == null) {
            return;
        }
        entries_.remove(removed);
        Entry newRoot = null;
        for (Entry entry : entries_) {
            if (dockableId.equals(entry.relative)) {
                if (removed.relative == null && newRoot == null) {
                    newRoot = entry;
                    entry.relative = null;
                    entry.region = null;
                } else {
                    entry.relative = removed.relative != null ? removed.relative : newRoot.id;
                }
            }
        }
        if (PerspectiveManager.instance().getCurrentPerspective() == perspective_) {
            DockingManager.undock(dockableId);
        }
    }
}

package console;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The file manager's folder tree: this computer's file systems and the connected device's file
 * store. Selecting a folder shows its files in the table. The tree remembers which folders were
 * open, so a refresh can open them again.
 */
public class FMTree extends JTree {
    private final FMFileNode root_;
    private final FMTable table_;
    private final DefaultTreeModel model_;
    /** Keys (see key()) of the folders that are open. */
    private final Set<String> expanded_ = new HashSet<String>();
    /** Key of the folder selected when the tree was last refreshed. */
    private String selectedKey_ = null;
    /**
     * While true, collapses come from reloads, not the user, and keep their folders in expanded_.
     */
    private boolean restoring_ = false;

    public FMTree(FMFileNode root, FMTable table) {
        root_ = root;
        table_ = table;
        // Asking nodes whether they allow children lets an unread folder show as one, with an
        // expand handle.
        model_ = new DefaultTreeModel(root, true);
        setModel(model_);
        setRootVisible(false);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The top folders are read at once; deeper ones when first opened.
        root.loadChildren();
        model_.reload();

        addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                FMFileNode node = (FMFileNode) e.getPath().getLastPathComponent();
                // Read on the first open only: a folder that allows children but has none loaded;
                // an empty folder is read again on each open.
                if (!node.isLeaf() && node.getChildCount() == 0) {
                    node.loadChildren();
                    // Tells the model, so the new children appear.
                    model_.nodeStructureChanged(node);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent e) {
                // Added on every open, including those made by restore().
                expanded_.add(key((FMFileNode) e.getPath().getLastPathComponent()));
            }

            public void treeCollapsed(TreeExpansionEvent e) {
                // Keys stay through reloads, so restoreExpansionState can open those folders
                // again.
                if (!restoring_)
                    expanded_.remove(key((FMFileNode) e.getPath().getLastPathComponent()));
            }
        });
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                FMFileNode node = getSelectedNode();
                if (node != null) {
                    // Files first, then the folder, so the edit-enable notification sent by
                    // setFolder already sees the new folder.
                    table_.refreshFilesList(node.getFiles());
                    table_.setFolder(node.getFile());
                }
                else {
                    table_.clearTable();
                }
            }
        });
    }

    /** The selected folder, null if none. */
    public FMFileNode getSelectedNode() {
        TreePath path = getSelectionPath();
        return (path != null) ? (FMFileNode) path.getLastPathComponent() : null;
    }

    /** Reads the top folders again (the device's appears or goes), closing the tree. */
    public void refreshFoldersList() {
        // The key is kept, as the reload replaces every node.
        FMFileNode selected = getSelectedNode();
        if (selected != null)
            selectedKey_ = key(selected);
        restoring_ = true;
        try {
            // Reloading closes every folder; with restoring_ set, their keys stay in expanded_.
            root_.reload();
            model_.reload();
        }
        finally {
            restoring_ = false;
        }
        // This clears the table through the selection listener; restoreExpansionState selects
        // again.
        clearSelection();
    }

    /** Opens again the folders that were open, and selects the folder selected before a refresh. */
    public void restoreExpansionState() {
        restoring_ = true;
        try {
            restore(root_);
        }
        finally {
            restoring_ = false;
        }
        // Selects the earlier folder only if nothing has been selected since.
        if (selectedKey_ != null && getSelectionPath() == null) {
            FMFileNode node = find(root_, selectedKey_);
            if (node != null)
                select(node);
        }
    }

    private void restore(FMFileNode node) {
        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
            FMFileNode child = (FMFileNode) e.nextElement();
            // Only open folders are descended into; expandPath reads a folder's children through
            // the will-expand listener before restore visits them.
            if (expanded_.contains(key(child))) {
                expandPath(new TreePath(child.getPath()));
                restore(child);
            }
        }
    }

    private FMFileNode find(FMFileNode node, String key) {
        // Searches depth first, through loaded nodes only.
        if (key(node).equals(key))
            return node;
        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
            FMFileNode found = find((FMFileNode) e.nextElement(), key);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Selects the top folder of the device's file store, if a device is connected. */
    public void selectDeviceDirectory() {
        for (Enumeration<?> e = root_.children(); e.hasMoreElements();) {
            FMFileNode child = (FMFileNode) e.nextElement();
            // The device's file store is the top folder holding a device file.
            if (child.getFile() instanceof FMImpactFile) {
                select(child);
                return;
            }
        }
    }

    private void select(FMFileNode node) {
        TreePath path = new TreePath(node.getPath());
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    /** Identifies a folder across refreshes: where it is and its path. */
    private static String key(FMFileNode node) {
        FMFile file = node.getFile();
        // E.g. "device:/cf/Images" or "local:" plus a local path; the prefix keeps a local path
        // from matching a device path.
        return ((file instanceof FMImpactFile) ? "device:" : "local:") + file.getPath();
    }
}

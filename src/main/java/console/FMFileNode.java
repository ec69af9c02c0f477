package console;

import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder in the file manager's tree. Its child folders are read when first needed.
 */
public class FMFileNode extends DefaultMutableTreeNode {
    private boolean loaded_ = false;

    public FMFileNode(FMFile file) {
        super(file, true);
    }

    public FMFile getFile() {
        return (FMFile) getUserObject();
    }

    /**
     * @return the files (not folders) in this folder; none if it cannot be read
     */
    public FMFiles getFiles() {
        FMFiles files = new FMFiles();
        try {
            for (FMFile file : getFile().listFiles()) {
                if (!file.isDirectory())
                    files.add(file);
            }
        }
        catch (IOException e) {
            // A folder that cannot be read shows no files; the error only goes to standard error.
            System.err.println(e.getMessage());
        }
        return files;
    }

    /** Reads the child folders unless they were read already. */
    void loadChildren() {
        if (!loaded_)
            reload();
    }

    /** Reads the child folders again; an unreadable folder gets none. */
    void reload() {
        removeAllChildren();
        // Marked loaded before listing, so a failed listing is not retried on every expansion;
        // only reload() tries again.
        loaded_ = true;
        try {
            for (FMFile file : getFile().listFiles()) {
                if (file.isDirectory())
                    add(new FMFileNode(file));
            }
        }
        catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    /** Until its folders are read, a folder shows that it can be opened. */
    @Override
    public boolean isLeaf() {
        // An unread folder reports itself as not a leaf so the tree offers to expand it. Once
        // read, a folder with no subfolders becomes a leaf.
        return loaded_ && getChildCount() == 0;
    }
}

package console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A file or folder the file manager shows: this class is one on this computer; FMImpactFile is
 * one on a vision device and FMRootFile the root above both.
 */
public class FMFile {
    private final File file_;

    public FMFile(File file) {
        file_ = file;
    }

    /** For the kinds of file that are not on this computer. */
    protected FMFile() {
        file_ = null;
    }

    /** The file's name; a drive or file system root gives its path. */
    public String getName() {
        String name = file_.getName();
        // A root such as "C:\" has an empty name, so its path is shown instead.
        return (name.length() > 0) ? name : file_.getPath();
    }

    public String getPath() {
        return file_.getPath();
    }

    /** The path of the folder the file is in, "" for a root. */
    public String getFolderPath() {
        String parent = file_.getParent();
        return (parent != null) ? parent : "";
    }

    public boolean isDirectory() {
        return file_.isDirectory();
    }

    public long length() {
        return file_.length();
    }

    public long lastModified() {
        return file_.lastModified();
    }

    public boolean isReadOnly() {
        // A missing file also counts as read-only, since it cannot be written.
        return !file_.canWrite();
    }

    /** The folder's entries, folders first, each part sorted by name. */
    public FMFiles listFiles() throws IOException {
        File[] children = file_.listFiles();
        // File.listFiles gives null for a non-folder or a read error.
        if (children == null)
            throw new IOException(getPath() + ": " + Localizer.getString("FM_List_Error"));
        FMFiles files = new FMFiles();
        for (File child : children)
            files.add(new FMFile(child));
        sort(files);
        return files;
    }

    /** The entry called name in this folder; it need not exist yet. */
    public FMFile getChild(String name) {
        return new FMFile(new File(file_, name));
    }

    /** Writes the file's contents to out. */
    public void readTo(OutputStream out) throws IOException {
        Files.copy(file_.toPath(), out);
    }

    /** Makes or replaces the file with the contents of in. */
    public void write(InputStream in) throws IOException {
        Files.copy(in, file_.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Deletes the file, or the folder if it is empty. */
    public void delete() throws IOException {
        Files.delete(file_.toPath());
    }

    /**
     * Copies the file into a folder, replacing a file of the same name there. Copying a file
     * onto itself does nothing.
     *
     * @return the copy
     */
    public FMFile copyTo(FMFile folder) throws IOException {
        FMFile target = folder.getChild(getName());
        // equals matches only plain local files, so a copy between this computer and a device
        // always goes through.
        if (target.equals(this))
            return target;
        // Through a local file, so either side may be on a device
        File temp = File.createTempFile("fmcopy", null);
        try {
            try (OutputStream out = new FileOutputStream(temp)) {
                readTo(out);
            }
            try (InputStream in = new FileInputStream(temp)) {
                target.write(in);
            }
        }
        finally {
            temp.delete();
        }
        return target;
    }

    /** Sorts files as the file manager lists them: folders first, then by name. */
    static void sort(FMFiles files) {
        // Sorts in place through an array: folders first, then names compared ignoring case.
        FMFile[] array = files.toArray(new FMFile[files.size()]);
        Arrays.sort(array, new Comparator<FMFile>() {
            public int compare(FMFile a, FMFile b) {
                if (a.isDirectory() != b.isDirectory())
                    return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        files.clear();
        files.addAll(Arrays.asList(array));
    }

    @Override
    public boolean equals(Object other) {
        // Exact class, so no subclass instance ever equals a local file, and equality stays
        // symmetric. Paths compare in absolute form.
        return (other != null) && other.getClass() == FMFile.class
            && ((FMFile) other).file_.getAbsoluteFile().equals(file_.getAbsoluteFile());
    }

    @Override
    public int hashCode() {
        return file_.getAbsoluteFile().hashCode();
    }

    /** The name shown in the folder tree. */
    @Override
    public String toString() {
        return getName();
    }
}

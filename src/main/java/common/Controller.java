package common;

import java.io.File;
import java.io.IOException;

/**
 * Singleton that knows where the application keeps its files: the root path (the installation
 * folder, given relative to the working directory, e.g. ".." when the program runs from its bin
 * folder) and the settings path below it, where per-device settings folders are made.
 */
public class Controller {

    private static final String SETTINGS_FOLDER = "Settings";
    private static Controller instance_ = null;

    private String rootPath_;

    private Controller(String rootPath)
    {
        rootPath_ = rootPath;
    }

    /**
     * The first call fixes the root path; later calls return the same Controller and ignore it.
     */
    public static synchronized Controller getInstance(String rootPath)
    {
        // Only the first call sets the root; the path passed to any later call is ignored.
        if (instance_ == null)
            instance_ = new Controller(rootPath);
        return instance_;
    }

    /**
     * @return the canonical root path
     */
    public String getRootPath() throws IOException
    {
        // A relative root is resolved against the current working directory on each call. A path
        // set through setRootPath is already canonical.
        return new File(rootPath_).getCanonicalPath();
    }

    /**
     * Moves the root to another folder; a folder that does not exist is refused.
     */
    public void setRootPath(String rootPath) throws IOException
    {
        File root = new File(rootPath);
        if (!root.isDirectory())
            throw new IOException("Not a folder: " + rootPath);
        rootPath_ = root.getCanonicalPath();
    }

    /**
     * @return the settings folder below the root; it is created if it does not exist yet
     */
    public String getSettingsPath() throws IOException
    {
        File settings = new File(getRootPath(), SETTINGS_FOLDER);
        // Checking isDirectory first matters because mkdirs returns false for a folder that
        // already exists. mkdirs also creates a missing root.
        if (!settings.isDirectory() && !settings.mkdirs())
            throw new IOException("Cannot create " + settings.getPath());
        return settings.getPath();
    }
}

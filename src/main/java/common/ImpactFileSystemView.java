/*
 * Each question is routed by the kind of file. ImpactDeviceFile objects are answered from the
 * device file itself (its name, listing and parent), and all other files go to the platform's
 * default view held in local_. The roots are the given folders, followed by the platform's roots
 * when local files are shown. The first given root serves as both home and default directory. When
 * local files are not shown, local folders list nothing and have no parent. A path typed as a
 * string becomes a device file bound to the first device folder's manager.
 */
package common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * The file system a file chooser shows for choosing files on a vision device: the device folders
 * given (ImpactDeviceFile) and, when asked for, this computer's files as well.
 */
public class ImpactFileSystemView extends FileSystemView {

    private final FileSystemView local_ = FileSystemView.getFileSystemView();
    private final File[] roots_;
    private final List<ImpactDeviceFile> deviceDirs_;
    private final boolean showLocalFiles_;

    /**
     * @param roots the folders shown as roots; the first is the home folder
     * @param deviceDirs the device folders the chooser offers
     * @param showLocalFiles true to offer this computer's files too
     */
    public ImpactFileSystemView(File[] roots, ArrayList<ImpactDeviceFile> deviceDirs, boolean showLocalFiles)
    {
        roots_ = roots;
        deviceDirs_ = deviceDirs;
        showLocalFiles_ = showLocalFiles;
    }

    /**
     * Paths typed as strings are bound to this folder's manager; with no device folders such paths
     * fall through to the local view.
     */
    private ImpactDeviceFile anyDeviceDir()
    {
        return deviceDirs_.isEmpty() ? null : deviceDirs_.get(0);
    }

    public File[] getRoots()
    {
        // Returns a copy, so a caller that changes the array leaves roots_ as it was.
        if (!showLocalFiles_)
            return roots_.clone();
        File[] local = local_.getRoots();
        File[] all = new File[roots_.length + local.length];
        System.arraycopy(roots_, 0, all, 0, roots_.length);
        System.arraycopy(local, 0, all, roots_.length, local.length);
        return all;
    }

    public File getHomeDirectory()
    {
        // Requires at least one root; with an empty array this throws
        // ArrayIndexOutOfBoundsException.
        return roots_[0];
    }

    public File getDefaultDirectory()
    {
        return roots_[0];
    }

    public boolean isRoot(File f)
    {
        // Roots are matched by path string, so a newly created file object for a root's path still
        // counts as that root.
        for (File root : getRoots())
            if (root.getPath().equals(f.getPath()))
                return true;
        return false;
    }

    public boolean isFileSystemRoot(File dir)
    {
        // Of all device files, only the top display path itself is a file system root.
        return (dir instanceof ImpactDeviceFile) ? dir.getPath().equals(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME)
                                                 : local_.isFileSystemRoot(dir);
    }

    public boolean isDrive(File dir)
    {
        return !(dir instanceof ImpactDeviceFile) && local_.isDrive(dir);
    }

    public boolean isFloppyDrive(File dir)
    {
        return false;
    }

    public boolean isComputerNode(File dir)
    {
        return !(dir instanceof ImpactDeviceFile) && local_.isComputerNode(dir);
    }

    public Boolean isTraversable(File f)
    {
        // For a device file built without a known kind, isDirectory reads its parent's listing
        // from the device.
        return Boolean.valueOf(f.isDirectory());
    }

    public String getSystemDisplayName(File f)
    {
        return (f instanceof ImpactDeviceFile) ? f.getName() : local_.getSystemDisplayName(f);
    }

    public String getSystemTypeDescription(File f)
    {
        return (f instanceof ImpactDeviceFile) ? null : local_.getSystemTypeDescription(f);
    }

    public Icon getSystemIcon(File f)
    {
        if (f instanceof ImpactDeviceFile)
            return UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
        return local_.getSystemIcon(f);
    }

    public File[] getFiles(File dir, boolean useFileHiding)
    {
        // With local files off, a local folder shows as empty rather than listing this computer's
        // files.
        if (!(dir instanceof ImpactDeviceFile))
            return showLocalFiles_ ? local_.getFiles(dir, useFileHiding) : new File[0];
        File[] files = dir.listFiles();
        // listFiles gives null when the device listing cannot be read; the chooser is shown an
        // empty folder instead.
        if (files == null)
            return new File[0];
        List<File> shown = new ArrayList<File>();
        // For device files, hidden means a name starting with ".".
        for (File f : files)
            if (!useFileHiding || !f.isHidden())
                shown.add(f);
        return shown.toArray(new File[0]);
    }

    public File getParentDirectory(File dir)
    {
        if (dir instanceof ImpactDeviceFile)
            return dir.getParentFile();
        // With local files off, local folders have no parent, so the chooser cannot climb out of
        // the given roots.
        return showLocalFiles_ ? local_.getParentDirectory(dir) : null;
    }

    public File getChild(File parent, String fileName)
    {
        return createFileObject(parent, fileName);
    }

    public File createFileObject(File dir, String filename)
    {
        // The child's kind is left unknown, so asking whether it is a folder reads the parent's
        // listing from the device.
        if (dir instanceof ImpactDeviceFile)
            return new ImpactDeviceFile(dir.getPath() + File.separator + filename,
                                        ((ImpactDeviceFile) dir).getVisionDeviceManager());
        return local_.createFileObject(dir, filename);
    }

    public File createFileObject(String path)
    {
        if (ImpactDeviceFile.isDevicePath(path) && anyDeviceDir() != null)
            return new ImpactDeviceFile(path, anyDeviceDir().getVisionDeviceManager());
        return local_.createFileObject(path);
    }

    /** New folders can be made on this computer only. */
    public File createNewFolder(File containingDir) throws IOException
    {
        // Device folders refuse, with a localized message; local folders are created through the
        // platform view.
        if (containingDir instanceof ImpactDeviceFile)
            throw new IOException(Localizer.getString("Device_Folder_Create_Error"));
        return local_.createNewFolder(containingDir);
    }
}

package common;

import java.io.File;
import java.io.IOException;

import console.FMFile;
import console.FMFiles;
import console.FMImpactFile;

import vdcomm.FileManager;
import vdcomm.VisionDeviceManager;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * A file or folder on a vision device, for browsing the device in a file chooser. Its path is a
 * display path below VISION_PATH_DISPLAY_NAME, which stands for the device folder "/cf/"; e.g.
 * VISION_CALIB_PATH_DISPLAY_NAME is the device's "/cf/Calibration/". Folders are listed through
 * the device's file manager, which marks folder names with a trailing "/".
 */
public class ImpactDeviceFile extends File {

    public static final String VISION_PATH_DISPLAY_NAME = "Vision Device";
    public static final String VISION_CALIB_PATH_DISPLAY_NAME =
        VISION_PATH_DISPLAY_NAME + File.separator + "Calibration";
    private static final String DEVICE_ROOT = "/cf/";

    private final VisionDeviceManager vdm_;
    /**
     * Null means the kind is unknown: isDirectory then reads the parent's listing on each call.
     */
    private final Boolean directory_;
    /** This file in its folder's listing (size and date), once read. */
    private FMFile entry_;

    /**
     * A device file or folder whose kind is found from its parent's listing (the two display
     * names above are folders).
     */
    public ImpactDeviceFile(String displayPath, VisionDeviceManager vdm)
    {
        this(displayPath, vdm, null);
    }

    ImpactDeviceFile(String displayPath, VisionDeviceManager vdm, Boolean directory)
    {
        super(displayPath);
        vdm_ = vdm;
        directory_ = directory;
    }

    /** True if the path is a display path of a device. */
    static boolean isDevicePath(String path)
    {
        return path != null && (path.equals(VISION_PATH_DISPLAY_NAME)
                                || path.startsWith(VISION_PATH_DISPLAY_NAME + File.separator));
    }

    VisionDeviceManager getVisionDeviceManager()
    {
        return vdm_;
    }

    /** The path on the device, e.g. "/cf/Calibration/a.cml"; folders end with "/". */
    public String getDevicePath()
    {
        // Assumes the path starts with VISION_PATH_DISPLAY_NAME. For example, "Vision
        // Device/Calibration/a.cml" leaves "/Calibration/a.cml", and the root leaves "".
        String rest = getPath().substring(VISION_PATH_DISPLAY_NAME.length());
        rest = rest.replace(File.separatorChar, '/');
        // Leading separators are dropped so the root maps to "/cf/" and not "/cf//".
        while (rest.startsWith("/"))
            rest = rest.substring(1);
        String path = DEVICE_ROOT + rest;
        // isDirectory may read the parent's listing from the device.
        return (isDirectory() && !path.endsWith("/")) ? path + "/" : path;
    }

    /**
     * The entries of this folder on the device: names, with a trailing "/" for folders; null
     * if it cannot be read.
     */
    String[] readDir()
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        FileManager fm = vdm_.getFileManager(eth);
        // A device error and a missing file manager both give null.
        if (eth.value != ErrorType.kOk || fm == null)
            return null;
        String[] names = fm.readDir(getDevicePath(), eth);
        return (eth.value == ErrorType.kOk) ? names : null;
    }

    /** The entry of this file in its parent's listing, or null. */
    private String findInParent()
    {
        String parent = getParent();
        if (parent == null || !isDevicePath(parent))
            return null;
        // The parent is known to be a folder; TRUE stops it looking up its own kind in turn.
        String[] names = new ImpactDeviceFile(parent, vdm_, Boolean.TRUE).readDir();
        if (names != null)
            for (String name : names)
                if (name.equals(getName()) || name.equals(getName() + "/"))
                    return name;
        return null;
    }

    /** This file's entry in its folder's listing, as the file manager lists it; null if none. */
    private FMFile entry()
    {
        // Only a found entry is cached. While none is found, each call lists the parent again.
        // getParent may be null, which isDevicePath rejects.
        if (entry_ == null && isDevicePath(getParent()))
        {
            File[] files = new ImpactDeviceFile(getParent(), vdm_, Boolean.TRUE).listFiles();
            if (files != null)
                for (File f : files)
                    if (f.getName().equals(getName()))
                        entry_ = ((ImpactDeviceFile) f).entry_;
        }
        return entry_;
    }

    public boolean isDirectory()
    {
        if (directory_ != null)
            return directory_.booleanValue();
        // These two folders are taken to be folders without asking the device.
        if (getPath().equals(VISION_PATH_DISPLAY_NAME) || getPath().equals(VISION_CALIB_PATH_DISPLAY_NAME))
            return true;
        String entry = findInParent();
        return entry != null && entry.endsWith("/");
    }

    public boolean isFile()
    {
        return exists() && !isDirectory();
    }

    public boolean exists()
    {
        // The root always exists. Any other path exists only if its parent's listing names it,
        // which costs one device read per call.
        return getPath().equals(VISION_PATH_DISPLAY_NAME) || findInParent() != null;
    }

    public boolean canRead()
    {
        return true;
    }

    public boolean canWrite()
    {
        return true;
    }

    public boolean isHidden()
    {
        return getName().startsWith(".");
    }

    public String getAbsolutePath()
    {
        return getPath();
    }

    public File getAbsoluteFile()
    {
        return this;
    }

    public String getCanonicalPath()
    {
        return getPath();
    }

    public File getCanonicalFile()
    {
        return this;
    }

    public File getParentFile()
    {
        String parent = getParent();
        // Above "Vision Device" there is no device parent, so the chooser stops climbing there.
        return isDevicePath(parent) ? new ImpactDeviceFile(parent, vdm_, Boolean.TRUE) : null;
    }

    public File[] listFiles()
    {
        FMFiles entries;
        try
        {
            // A listing that fails gives null, like File.listFiles for a folder it cannot read.
            entries = new FMImpactFile(vdm_, getDevicePath(), true, 0, 0).listFiles();
        }
        catch (IOException e)
        {
            return null;
        }
        File[] files = new File[entries.size()];
        for (int i = 0; i < files.length; i++)
        {
            FMFile entry = entries.get(i);
            // Each child gets its kind and entry from this listing, so isDirectory, length and
            // lastModified need no further device reads.
            ImpactDeviceFile f = new ImpactDeviceFile(getPath() + File.separator + entry.getName(), vdm_,
                                                      Boolean.valueOf(entry.isDirectory()));
            f.entry_ = entry;
            files[i] = f;
        }
        return files;
    }

    public long length()
    {
        FMFile entry = entry();
        // An unknown size gives 0, as File does for a missing file.
        return (entry != null) ? entry.length() : 0L;
    }

    public long lastModified()
    {
        FMFile entry = entry();
        return (entry != null) ? entry.lastModified() : 0L;
    }
}

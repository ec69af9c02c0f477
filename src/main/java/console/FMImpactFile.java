package console;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPFile;

import vdcomm.VisionDeviceManager;

/**
 * A file or folder in a vision device's file store, reached over FTP. Its path is the device
 * path, e.g. "/cf/settings.xml"; the store's top folder is ROOT_PATH.
 */
public class FMImpactFile extends FMFile {
    static final String ROOT_PATH = "/cf";

    private final VisionDeviceManager vdm_;
    private final String path_;
    private final boolean directory_;
    private final long length_;
    private final long lastModified_;

    /**
     * @param vdm the device the file is on
     * @param path the device path
     * @param directory whether it is a folder
     * @param length its size in bytes
     * @param lastModified when it was last changed, in milliseconds since 1970
     */
    public FMImpactFile(VisionDeviceManager vdm, String path, boolean directory, long length,
                        long lastModified) {
        vdm_ = vdm;
        path_ = path;
        directory_ = directory;
        length_ = length;
        lastModified_ = lastModified;
    }

    /** The device's top folder. */
    static FMImpactFile root(VisionDeviceManager vdm) {
        // The top folder has no size or time (0), which the table shows as a blank date.
        return new FMImpactFile(vdm, ROOT_PATH, true, 0, 0);
    }

    public VisionDeviceManager getVisionDeviceManager() {
        return vdm_;
    }

    @Override
    public String getName() {
        // The part after the last slash, e.g. "/cf/settings.xml" gives "settings.xml"; a path
        // without a slash is returned whole.
        return path_.substring(path_.lastIndexOf('/') + 1);
    }

    @Override
    public String getPath() {
        return path_;
    }

    @Override
    public String getFolderPath() {
        int slash = path_.lastIndexOf('/');
        // "/cf/settings.xml" gives "/cf"; "/cf", whose only slash is at index 0, gives "/".
        return (slash > 0) ? path_.substring(0, slash) : "/";
    }

    @Override
    public boolean isDirectory() {
        return directory_;
    }

    @Override
    public long length() {
        return length_;
    }

    @Override
    public long lastModified() {
        return lastModified_;
    }

    @Override
    public boolean isReadOnly() {
        // Device files are never read-only by this flag; FMTable.canChange decides with the
        // device's lock and the user's access level.
        return false;
    }

    @Override
    public FMFiles listFiles() throws IOException {
        FMFiles files = new FMFiles();
        for (FTPFile entry : DeviceFtp.list(vdm_, path_)) {
            // An entry without a timestamp gets 0, shown as a blank date.
            long time = (entry.getTimestamp() != null) ? entry.getTimestamp().getTimeInMillis() : 0;
            // Children are joined with "/", so a path must not end with a slash.
            files.add(new FMImpactFile(vdm_, path_ + "/" + entry.getName(), entry.isDirectory(),
                                       entry.getSize(), time));
        }
        sort(files);
        return files;
    }

    @Override
    public FMFile getChild(String name) {
        // A child made this way is assumed to be a file with size and time 0; only its path counts
        // for equals, which is what a move uses to see that a file is already in the folder.
        return new FMImpactFile(vdm_, path_ + "/" + name, false, 0, 0);
    }

    @Override
    public void readTo(OutputStream out) throws IOException {
        DeviceFtp.download(vdm_, path_, out);
    }

    @Override
    public void write(InputStream in) throws IOException {
        DeviceFtp.upload(vdm_, in, path_);
    }

    @Override
    public void delete() throws IOException {
        DeviceFtp.delete(vdm_, path_, directory_);
    }

    @Override
    public boolean equals(Object other) {
        // Same device manager instance and same path; size, time and the folder flag are ignored.
        return (other instanceof FMImpactFile) && ((FMImpactFile) other).vdm_ == vdm_
            && ((FMImpactFile) other).path_.equals(path_);
    }

    @Override
    public int hashCode() {
        // Path only, which keeps equal files at equal hash codes.
        return path_.hashCode();
    }

    /** The device's top folder shows as the device. */
    @Override
    public String toString() {
        return path_.equals(ROOT_PATH) ? Localizer.getString("FM_Vision_Device") : getName();
    }
}

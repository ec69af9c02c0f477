package console;

import java.io.File;
import java.io.IOException;

import vdcomm.VisionDeviceManager;

/**
 * The top of the file manager's folder tree: the roots of this computer's file systems and,
 * while a device is connected, the device's file store.
 */
public class FMRootFile extends FMFile {
    /**
     * Null while no device is connected.
     */
    private VisionDeviceManager vdm_ = null;

    public FMRootFile() {
    }

    /** The connected device whose files are shown, null for none. */
    public void setVDManager(VisionDeviceManager vdm) {
        vdm_ = vdm;
    }

    public VisionDeviceManager getVDManager() {
        return vdm_;
    }

    @Override
    public String getName() {
        return Localizer.getString("FM_Root");
    }

    @Override
    public String getPath() {
        // An empty path; the tree's key for this folder is thus "local:".
        return "";
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public FMFiles listFiles() throws IOException {
        FMFiles files = new FMFiles();
        // The device's file store comes before this computer's file system roots.
        if (vdm_ != null)
            files.add(FMImpactFile.root(vdm_));
        File[] roots = File.listRoots();
        // Guarded against a null array from File.listRoots.
        if (roots != null) {
            for (File root : roots)
                files.add(new FMFile(root));
        }
        return files;
    }

    @Override
    public boolean equals(Object other) {
        // Only this very instance is equal to itself; hashCode matches that.
        return other == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}

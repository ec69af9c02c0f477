package console;

import java.io.IOException;

import vdcomm.VisionDeviceManager;

/**
 * Copies files into a folder, on this computer or on the device, replacing files of the same
 * name.
 */
public class FMCopyAction extends FMAction {
    protected final FMFile destination_;
    protected final VisionDeviceManager vdm_;

    /**
     * @param destination the folder the files go to
     * @param files the files
     * @param vdm the connected device; null when none is, and then nothing can go to a device
     */
    public FMCopyAction(FMFile destination, FMFiles files, VisionDeviceManager vdm) {
        super(files);
        destination_ = destination;
        vdm_ = vdm;
    }

    @Override
    public void perform(FMFile file) throws IOException {
        // Checked per file, so with no device every file fails with the same message. Copies to
        // this computer need no device.
        if (destination_ instanceof FMImpactFile && vdm_ == null)
            throw new IOException(Localizer.getString("FM_Not_Connected_Error"));
        file.copyTo(destination_);
    }
}

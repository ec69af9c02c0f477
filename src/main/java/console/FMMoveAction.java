package console;

import java.io.IOException;

import vdcomm.VisionDeviceManager;

/**
 * Moves files into a folder: each is copied, then the original deleted. A file already in that
 * folder stays as it is.
 */
public class FMMoveAction extends FMCopyAction {

    public FMMoveAction(FMFile destination, FMFiles files, VisionDeviceManager vdm) {
        super(destination, files, vdm);
    }

    @Override
    public void perform(FMFile file) throws IOException {
        FMFile copy = destination_.getChild(file.getName());
        // A file moved into its own folder would be copied onto itself and then deleted; it is
        // left alone.
        if (copy.equals(file))
            return;
        super.perform(file);
        // The original goes only after the copy returned without throwing.
        file.delete();
    }
}

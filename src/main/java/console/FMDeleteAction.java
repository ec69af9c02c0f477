package console;

import java.io.IOException;

/**
 * Deletes files, on this computer or on the device.
 */
public class FMDeleteAction extends FMAction {

    public FMDeleteAction(FMFiles files) {
        super(files);
    }

    @Override
    public void perform(FMFile file) throws IOException {
        // A folder that is not empty makes Files.delete throw, so folders are never removed
        // recursively.
        file.delete();
    }
}

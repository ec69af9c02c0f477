package console;

import java.io.File;
import java.io.IOException;

/**
 * An image of a device's file camera, shown by its name (the file name without extension).
 */
public class FileCameraDeviceImage {
    private final FileCameraDeviceModel model_;
    private final String pathOnDevice_;

    FileCameraDeviceImage(FileCameraDeviceModel model, String pathOnDevice) {
        model_ = model;
        pathOnDevice_ = pathOnDevice;
    }

    /** The image file's path on the device, e.g. "/cf/Images/part1.png". */
    public String getPathOnDevice() {
        return pathOnDevice_;
    }

    /** The image file on this computer, fetched from the device if need be. */
    public File getLocalImage() throws IOException {
        // The model keeps one copy per device path and fetches it again if that file is gone.
        return model_.getLocalCopy(this);
    }

    /** Makes the image active, after the images active already. */
    public void makeActive() throws IOException {
        model_.activate(this);
    }

    public void makeInactive() throws IOException {
        model_.deactivate(this);
    }

    /** Deletes the image from the device (and from the active images). */
    public void removeImage() throws IOException {
        model_.remove(this);
    }

    @Override
    public boolean equals(Object other) {
        // Same model instance and same device path; refreshData makes new objects, so identity
        // alone would not do.
        return (other instanceof FileCameraDeviceImage)
            && ((FileCameraDeviceImage) other).model_ == model_
            && ((FileCameraDeviceImage) other).pathOnDevice_.equals(pathOnDevice_);
    }

    @Override
    public int hashCode() {
        // Path only, which keeps equal images at equal hash codes.
        return pathOnDevice_.hashCode();
    }

    @Override
    public String toString() {
        // "/cf/Images/part1.png" gives "part1"; a name whose only dot is its first character, e.g.
        // ".png", is kept whole.
        String name = pathOnDevice_.substring(pathOnDevice_.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(0, dot) : name;
    }
}

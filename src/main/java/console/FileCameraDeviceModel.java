package console;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTPFile;

import common.ConsoleUtils;

import imageio.ImageIO;

import vdcomm.Camera;
import vdcomm.VisionDeviceManager;
import vdcomm.WTStringList;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The images of a device's file camera. The available images are the PNG files in the device
 * folder IMAGE_FOLDER; the active ones, which the camera gives in turn, are the camera setting
 * ACTIVE_IMAGES_SETTING, a list of their device paths in order. An image is named by its file
 * name without extension. The two list models are changed on the Swing thread only.
 */
public class FileCameraDeviceModel {
    static final String IMAGE_FOLDER = "/cf/Images";
    static final String ACTIVE_IMAGES_SETTING = "File Camera Images";

    private final VisionDeviceManager vdm_;
    private final DefaultListModel<FileCameraDeviceImage> available_ =
        new DefaultListModel<FileCameraDeviceImage>();
    private final DefaultListModel<FileCameraDeviceImage> active_ =
        new DefaultListModel<FileCameraDeviceImage>();
    /** Local copies of device images, by device path. */
    private final Map<String, File> localCopies_ =
        Collections.synchronizedMap(new HashMap<String, File>());

    public FileCameraDeviceModel(VisionDeviceManager vdm) {
        vdm_ = vdm;
    }

    public ListModel<FileCameraDeviceImage> getActiveListModel() {
        return active_;
    }

    public ListModel<FileCameraDeviceImage> getAvailableListModel() {
        return available_;
    }

    /** Whether an image of this name (without extension) is active. */
    public boolean isImageActive(String name) {
        for (int i = 0; i < active_.getSize(); i++) {
            if (active_.getElementAt(i).toString().equals(name))
                return true;
        }
        return false;
    }

    /**
     * Puts image files on the device, each as a PNG file named after it, replacing an image of the
     * same name. With makeActive, the ones not active yet are made active, after the others.
     *
     * @return the paths of the files that could not be loaded or put on the device
     */
    public Collection<String> addImages(File[] files, boolean makeActive) {
        List<String> failed = new ArrayList<String>();
        List<String> active;
        try {
            active = readActive();
        }
        catch (IOException e) {
            active = new ArrayList<String>();
        }
        boolean activeChanged = false;
        ImageIO loader = new ImageIO();
        for (File file : files) {
            // E.g. "part1.bmp" goes to "/cf/Images/part1.png"; two files with the same base name
            // go to the same device file, the later one replacing the earlier.
            String devicePath = IMAGE_FOLDER + "/" + ConsoleUtils.getNameWOExtension(file.getName())
                + ".png";
            try {
                // Every file is loaded, PNGs too, so an unreadable file fails before anything is
                // uploaded.
                BufferedImage image = loader.loadFromDisk(file.getPath());
                if (image == null)
                    throw new IOException(file.getPath());
                // This temporary copy is what is uploaded and is then kept as the image's local
                // copy.
                File copy = newLocalCopy(devicePath);
                // A PNG file goes as it is, keeping its calibration; others are converted
                if ("png".equalsIgnoreCase(ConsoleUtils.getExtension(file.getName())))
                    java.nio.file.Files.copy(file.toPath(), copy.toPath(),
                                             java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                else if (!javax.imageio.ImageIO.write(image, "png", copy))
                    throw new IOException(file.getPath());
                DeviceFtp.upload(vdm_, copy, devicePath);
                localCopies_.put(devicePath, copy);
                // A new image is appended once; one already active keeps its place.
                if (makeActive && !active.contains(devicePath)) {
                    active.add(devicePath);
                    activeChanged = true;
                }
            }
            catch (IOException e) {
                // One failed file does not stop the rest; its path is reported.
                failed.add(file.getPath());
            }
        }
        try {
            // The active list is written once, after all uploads, and only if it changed.
            if (activeChanged)
                writeActive(active);
        }
        catch (IOException e) {
            // A failed write is reported by its message, among the file paths.
            failed.add(e.getMessage());
        }
        // Both lists are read again even when some files failed.
        refreshData();
        return failed;
    }

    /** Moves the active image at index one place up (earlier). */
    public void moveActiveUp(int index) throws IOException {
        // Does nothing for the first image or an index out of range.
        if (index > 0 && index < active_.getSize())
            swapActive(index - 1, index);
    }

    /** Moves the active image at index one place down (later). */
    public void moveActiveDown(int index) throws IOException {
        // Does nothing for the last image or an index out of range.
        if (index >= 0 && index < active_.getSize() - 1)
            swapActive(index, index + 1);
    }

    private void swapActive(int first, int second) throws IOException {
        // The order comes from the list model, not read again from the device.
        List<String> paths = activePaths();
        // E.g. [a, b, c] with first 0 and second 1 becomes [b, a, c].
        paths.set(first, active_.getElementAt(second).getPathOnDevice());
        paths.set(second, active_.getElementAt(first).getPathOnDevice());
        writeActive(paths);
        refreshData();
    }

    /** Reads both lists from the device again; lists it cannot read stay empty. */
    public void refreshData() {
        final List<String> available = new ArrayList<String>();
        final List<String> active = new ArrayList<String>();
        try {
            for (FTPFile entry : DeviceFtp.list(vdm_, IMAGE_FOLDER)) {
                // Only files ending in "png", in any case; folders and other files are left out.
                if (entry.isFile()
                    && "png".equalsIgnoreCase(ConsoleUtils.getExtension(entry.getName())))
                    available.add(IMAGE_FOLDER + "/" + entry.getName());
            }
            String[] names = available.toArray(new String[available.size()]);
            // Case is ignored, e.g. "b.png" sorts before "C.png".
            Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            available.clear();
            available.addAll(Arrays.asList(names));
            // Active images keep the setting's order; paths without a file in the folder are
            // dropped.
            for (String path : readActive()) {
                if (available.contains(path))
                    active.add(path);
            }
        }
        catch (IOException e) {
            // If listing works but the setting cannot be read, the available images still show and
            // the active list stays empty.
            System.err.println("File camera images not read: " + e.getMessage());
        }
        // The models change on the Swing thread; a caller on another thread waits, so the lists
        // are current when this returns.
        onSwingThread(new Runnable() {
            public void run() {
                available_.clear();
                for (String path : available)
                    available_.addElement(new FileCameraDeviceImage(FileCameraDeviceModel.this, path));
                active_.clear();
                for (String path : active)
                    active_.addElement(new FileCameraDeviceImage(FileCameraDeviceModel.this, path));
            }
        });
    }

    /** Appends an image to the active ones. */
    void activate(FileCameraDeviceImage image) throws IOException {
        List<String> paths = activePaths();
        // An image already active is not added twice.
        if (!paths.contains(image.getPathOnDevice())) {
            paths.add(image.getPathOnDevice());
            writeActive(paths);
            refreshData();
        }
    }

    void deactivate(FileCameraDeviceImage image) throws IOException {
        List<String> paths = activePaths();
        // remove is false for an image that is not active; then nothing is written.
        if (paths.remove(image.getPathOnDevice())) {
            writeActive(paths);
            refreshData();
        }
    }

    /** Takes an image off the active ones and deletes it from the device. */
    void remove(FileCameraDeviceImage image) throws IOException {
        List<String> paths = activePaths();
        // The setting is written before the file is deleted; if writing throws, the file stays.
        if (paths.remove(image.getPathOnDevice()))
            writeActive(paths);
        DeviceFtp.delete(vdm_, image.getPathOnDevice(), false);
        File copy = localCopies_.remove(image.getPathOnDevice());
        if (copy != null)
            copy.delete();
        refreshData();
    }

    /** A copy of the device image on this computer, fetched when there is none yet. */
    File getLocalCopy(FileCameraDeviceImage image) throws IOException {
        File copy = localCopies_.get(image.getPathOnDevice());
        // Fetched again when there is no copy yet or its temporary file is gone.
        if (copy == null || !copy.isFile()) {
            copy = newLocalCopy(image.getPathOnDevice());
            DeviceFtp.download(vdm_, image.getPathOnDevice(), copy);
            localCopies_.put(image.getPathOnDevice(), copy);
        }
        return copy;
    }

    private File newLocalCopy(String devicePath) throws IOException {
        String name = devicePath.substring(devicePath.lastIndexOf('/') + 1);
        // The prefix is always at least the three characters createTempFile needs, e.g.
        // "camera_part1_" plus a unique number, then ".png".
        File copy = File.createTempFile("camera_" + ConsoleUtils.getNameWOExtension(name) + "_", ".png");
        // Temporary copies are removed when the program exits.
        copy.deleteOnExit();
        return copy;
    }

    private List<String> activePaths() {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < active_.getSize(); i++)
            paths.add(active_.getElementAt(i).getPathOnDevice());
        return paths;
    }

    private Camera camera() throws IOException {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        Camera camera = (vdm_ != null) ? vdm_.getCamera(eh) : null;
        // No device manager, no camera or an error code all count as not connected.
        if (camera == null || eh.value != ErrorType.kOk)
            throw new IOException(Localizer.getString("FM_Not_Connected_Error"));
        return camera;
    }

    private List<String> readActive() throws IOException {
        // An empty list for getData to fill.
        WTStringList list = new WTStringList(new String[0]);
        ErrorType err = camera().getData(ACTIVE_IMAGES_SETTING, list);
        if (err != ErrorType.kOk)
            throw new IOException(vdm_.getErrString(err));
        // Copied into an ArrayList because Arrays.asList is fixed size and callers add and remove.
        return new ArrayList<String>(Arrays.asList(list.getList()));
    }

    private void writeActive(List<String> paths) throws IOException {
        ErrorType err = camera().setData(ACTIVE_IMAGES_SETTING, DataType.kStringList,
                                         new WTStringList(paths.toArray(new String[paths.size()])));
        if (err != ErrorType.kOk)
            throw new IOException(vdm_.getErrString(err));
    }

    private static void onSwingThread(Runnable task) {
        // Run directly on the Swing thread, where invokeAndWait would throw.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        }
        catch (InterruptedException e) {
            // Keeps the interrupt flag; the task may then not have run.
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e) {
            // An exception from the task is thrown again unchecked, with its own cause.
            throw new RuntimeException(e.getCause());
        }
    }
}

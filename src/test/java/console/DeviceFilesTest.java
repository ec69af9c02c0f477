/*
 * Runs the file manager and the file-camera model against an emulator device, whose file store is
 * a temporary folder reached over FTP. A single log-on in the class setup gives the shared device
 * manager that every test uses. Tests put files there through the manager's actions, then check
 * both the listing and the bytes in the store folder.
 */
package console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import common.ImpactDeviceFile;
import common.ImpactFileSystemView;
import common.impactfinder.DeviceDescription;
import vdcomm.Orb;
import vdcomm.VisionDeviceManager;
import vdm.ErrorTypeHolder;

/** The file manager and the file camera model against the local emulator's file store over FTP. */
public class DeviceFilesTest
{
    /**
     * The emulator's file store on local disk. Device paths such as /cf/note.txt are files under
     * this folder.
     */
    private static File store_;
    /**
     * The device manager from the single log-on, shared by all tests in the class.
     */
    private static VisionDeviceManager vdm_;

    @BeforeClass
    public static void connect() throws Exception
    {
        // The store folder and FTP port go into system properties before the log-on, so the device
        // starts with them.
        store_ = Files.createTempDirectory("emulator").toFile();
        System.setProperty("emulator.files", store_.getPath());
        int port;
        // Opening a server socket on port 0 lets the system choose a free port. The socket is
        // closed at once, and only the number is kept.
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        System.setProperty("emulator.ftp.port", Integer.toString(port));
        // A device address of its own, so the emulator device starts with these settings
        String address = DeviceDescription.getLocalEmulatorAddress() + ":" + port;
        ErrorTypeHolder eh = new ErrorTypeHolder();
        // An empty password is passed. The same holder collects any error from each step of the
        // chained calls.
        vdm_ = Orb.getLogonManager(address, eh).logon("User", "", "test", eh)
            .getVisionDeviceManager(eh);
        assertNotNull(vdm_);
    }

    @Test
    public void copiesAFileToTheDeviceListsItAndCopiesItBack() throws Exception
    {
        File local = Files.createTempDirectory("local").toFile();
        File note = new File(local, "note.txt");
        Files.write(note.toPath(), "device note".getBytes("UTF-8"));
        FMRootFile root = new FMRootFile();
        root.setVDManager(vdm_);
        // The first child of the file-manager root is the device itself, not a local drive.
        FMFile device = root.listFiles().firstElement();
        assertTrue(device instanceof FMImpactFile);

        FMFiles files = new FMFiles();
        files.add(new FMFile(note));
        // The copy action puts the local note into the device folder it is given.
        new FMCopyAction(device, files, vdm_).perform(files.firstElement());

        FMFiles listed = new FMFileNode(device).getFiles();
        List<String> names = new ArrayList<String>();
        for (FMFile f : listed)
            names.add(f.getName() + " " + f.length());
        // "device note" is 11 bytes in UTF-8, so the listing must show the name with that size.
        assertTrue(names.toString(), names.contains("note.txt 11"));
        // The copy lands in the store's cf folder, which is the device's file area.
        assertArrayEquals("device note".getBytes("UTF-8"),
                          Files.readAllBytes(new File(store_, "cf/note.txt").toPath()));

        // Back to this computer, then off the device
        File back = Files.createTempDirectory("back").toFile();
        FMFile onDevice = device.getChild("note.txt");
        // Copying the device child into a local folder keeps its name.
        onDevice.copyTo(new FMFile(back));
        assertArrayEquals("device note".getBytes("UTF-8"),
                          Files.readAllBytes(new File(back, "note.txt").toPath()));
        // Deleting leaves the device folder empty, which the next listing checks.
        new FMDeleteAction(listed).perform(onDevice);
        assertTrue(new FMFileNode(device).getFiles().isEmpty());
    }

    @Test
    public void deviceFileChooserShowsEachFileSizeAndDate() throws Exception
    {
        File cml = new File(store_, "cf/Calibration/sizes.cml");
        cml.getParentFile().mkdirs();
        Files.write(cml.toPath(), "calibration".getBytes("UTF-8"));
        // A whole minute, 90 minutes back. For example, 10:00:30 drops to 10:00, and minus 90
        // minutes gives 08:30:00.
        long time = (System.currentTimeMillis() / 60000 - 90) * 60000;
        assertTrue(cml.setLastModified(time));
        ArrayList<ImpactDeviceFile> dirs = new ArrayList<ImpactDeviceFile>();
        dirs.add(new ImpactDeviceFile(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME, vdm_));
        // A file-system view with the calibration folder as its only root, listing that folder's
        // files.
        File[] files = new ImpactFileSystemView(new File[] {dirs.get(0)}, dirs, false).getFiles(dirs.get(0), true);
        assertEquals(1, files.length);
        // "calibration" is 11 bytes.
        assertEquals(11, files[0].length());
        assertEquals(time, files[0].lastModified());
        // A device file made from the listed path alone must report the same date.
        assertEquals(time, new ImpactDeviceFile(files[0].getPath(), vdm_).lastModified());
    }

    @Test
    public void fileCameraAddsActivatesAndOrdersImages() throws Exception
    {
        File local = Files.createTempDirectory("images").toFile();
        File a = new File(local, "a.png");
        File b = new File(local, "b.bmp");
        File c = new File(local, "c.png");
        File bad = new File(local, "bad.png");
        javax.imageio.ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_BYTE_GRAY), "png", a);
        javax.imageio.ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_3BYTE_BGR), "bmp", b);
        javax.imageio.ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY), "png", c);
        // A text file with a png name, so it can't be read as an image.
        Files.write(bad.toPath(), "not an image".getBytes("UTF-8"));

        FileCameraDeviceModel model = new FileCameraDeviceModel(vdm_);
        // addImages returns the paths it could not add. Only the text file fails here.
        Collection<String> failed = model.addImages(new File[] {a, b, bad}, true);
        assertEquals("[" + bad.getPath() + "]", failed.toString());
        // Images are named by their file name without extension.
        assertEquals("[a, b]", names(model, true));
        // Adding an active image again keeps one entry; an image added inactive is only available
        assertTrue(model.addImages(new File[] {a, c}, false).isEmpty());
        assertTrue(model.addImages(new File[] {a}, true).isEmpty());
        assertEquals("[a, b]", names(model, true));
        assertEquals("[a, b, c]", names(model, false));
        assertFalse(model.isImageActive("c"));

        // Index 2 in the available list is c. Making it active puts it at the end of the active
        // list.
        model.getAvailableListModel().getElementAt(2).makeActive();
        // Moving up index 2 swaps c with b, giving a, c, b.
        model.moveActiveUp(2);
        assertEquals("[a, c, b]", names(model, true));
        model.getActiveListModel().getElementAt(0).makeInactive();
        assertEquals("[c, b]", names(model, true));

        // The lists are the device's: a new model reads the same, and the images come back
        FileCameraDeviceModel again = new FileCameraDeviceModel(vdm_);
        again.refreshData();
        assertEquals("[c, b]", names(again, true));
        FileCameraDeviceImage image = again.getActiveListModel().getElementAt(1);
        // b was added as a bmp but is kept on the device as /cf/Images/b.png.
        assertEquals("/cf/Images/b.png", image.getPathOnDevice());
        // The image fetched back from the device still has its width of 8 pixels.
        assertEquals(8, javax.imageio.ImageIO.read(image.getLocalImage()).getWidth());
        // Removing the image takes it off both lists. b leaves the active list and the available
        // list.
        image.removeImage();
        assertEquals("[c]", names(again, true));
        assertEquals("[a, c]", names(again, false));
    }

    /**
     * Joins the image names of the active or the available list, as the list's own toString shows
     * them.
     */
    private static String names(FileCameraDeviceModel model, boolean active)
    {
        List<String> names = new ArrayList<String>();
        javax.swing.ListModel<FileCameraDeviceImage> list =
            active ? model.getActiveListModel() : model.getAvailableListModel();
        for (int i = 0; i < list.getSize(); i++)
            names.add(list.getElementAt(i).toString());
        return names.toString();
    }
}

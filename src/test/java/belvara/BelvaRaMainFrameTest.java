/*
 * Drives the main frame through its three steps the way a user would: open a calibration image,
 * choose the images, then pick a folder to save into. File choosers and Replace File prompts are
 * answered from the test thread. Each test starts with three grey 8 by 6 PNG files in its own
 * temporary folder and a new frame shown on the event thread. One file carries a calibration of
 * 0.05 units per pixel, origin (10, 20), angle 30 and the distortion flag; the other two carry a
 * default calibration. Saved files are read back with WTImage.createFromFile to check the
 * calibration written into them.
 */
package belvara;

import static common.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

public class BelvaRaMainFrameTest {

    /**
     * Each test gets a new root folder, so files saved by one test are never seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BelvaRaMainFrame frame;
    private File cal, a, b, out;

    @Before
    public void setUp() throws Exception {
        // The pixels never matter; only the calibration info saved with the image is checked.
        BufferedImage grey = new BufferedImage(8, 6, BufferedImage.TYPE_BYTE_GRAY);
        WTCalibrationInfo info = new WTCalibrationInfo();
        info.setUnitsPerPixel(0.05);
        info.setPixelToRealWorld(new WTOrigin(new WTPoint(10, 20), 30));
        info.setDistortionFlag(true);
        cal = save("cal.png", new WTImage(grey, info, 1, 1L, "cal"));
        a = save("a.png", new WTImage(grey, new WTCalibrationInfo(), 1, 1L, "a"));
        b = save("b.png", new WTImage(grey, new WTCalibrationInfo(), 1, 1L, "b"));
        out = folder.newFolder("out");
        frame = newFrame();
    }

    @After
    public void tearDown() throws Exception {
        // Disposing on the event thread closes the frame before the next test opens its own.
        onEdt(() -> frame.dispose());
    }

    private File save(String name, WTImage image) throws Exception {
        File f = new File(folder.getRoot(), name);
        image.saveToDisk(f.getPath());
        return f;
    }

    private BelvaRaMainFrame newFrame() throws Exception {
        return onEdt(new Callable<BelvaRaMainFrame>() {
            public BelvaRaMainFrame call() {
                BelvaRaMainFrame f = new BelvaRaMainFrame();
                f.show();
                return f;
            }
        });
    }

    /**
     * Text fields are read straight off the test thread, after the onEdt calls in choose or set
     * have let the event thread finish its work.
     */
    private String text(String field) throws Exception {
        return ((JTextField) field(frame, field)).getText();
    }

    private void set(String field, final String text) throws Exception {
        final JTextField f = field(frame, field);
        onEdt(() -> f.setText(text));
    }

    /**
     * Expected texts come from the frame's own doubleFormatter, so they match whatever digits and
     * separators it writes.
     */
    private String fmt(double d) {
        return BelvaRaMainFrame.doubleFormatter.format(d);
    }

    /** Clicks the button, then approves the given files (or folder) in the chooser it opens. */
    private void choose(String button, final File... files) throws Exception {
        // The click goes through invokeLater rather than onEdt because the handler blocks in the
        // modal chooser, and invokeAndWait would never return. waitFor then polls every showing
        // dialog until one holds a JFileChooser.
        final AbstractButton bt = field(frame, button);
        SwingUtilities.invokeLater(() -> bt.doClick());
        final JFileChooser[] chooser = new JFileChooser[1];
        assertTrue(waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    chooser[0] = find((JDialog) w, JFileChooser.class);
                }
            }
            return chooser[0] != null;
        }));
        onEdt(() -> {
            // Several files need setSelectedFiles; one file or folder goes through
            // setSelectedFile.
            if (files.length > 1) {
                chooser[0].setSelectedFiles(files);
            } else {
                chooser[0].setSelectedFile(files[0]);
            }
            chooser[0].approveSelection();
        });
        onEdt(() -> { }); // runs once the button's handler has gone on past the chooser
    }

    private void saveTo(File dir) throws Exception {
        choose("step3SaveButton_", dir);
    }

    /**
     * Waits up to ten seconds for the showing dialog titled Replace File and returns its option
     * pane.
     */
    private JOptionPane prompt() throws Exception {
        return find(waitForDialog("Replace File"), JOptionPane.class);
    }

    /**
     * Setting the pane's value to an option's label stands for a click on that button.
     */
    private void answer(final JOptionPane prompt, final String option) throws Exception {
        onEdt(() -> prompt.setValue(option));
    }

    /**
     * An enabled save button again marks the end of a save run; waitFor gives up after ten seconds
     * and returns false.
     */
    private boolean done() throws Exception {
        final AbstractButton save = field(frame, "step3SaveButton_");
        return waitFor(() -> save.isEnabled());
    }

    private WTCalibrationInfo calOf(File f) throws Exception {
        return WTImage.createFromFile(f.getPath()).getCalInfo();
    }

    @Test
    public void showsTheOpenedCalibrationOrTheDefault() throws Exception {
        choose("step1OpenButton_", cal);
        assertEquals("cal.png", ((JLabel) field(frame, "currentFileText_")).getText());
        assertEquals(fmt(0.05), text("uppText_"));
        assertEquals(fmt(10), text("xText_"));
        assertEquals(fmt(20), text("yText_"));
        assertEquals(fmt(30), text("angleText_"));
        assertTrue(((AbstractButton) field(frame, "lensDistortionCheck_")).isSelected());

        final AbstractButton useDefault = field(frame, "useDefaultButton_");
        onEdt(() -> useDefault.doClick());
        // Use Default shows <Default> with 1 unit per pixel, angle 0 and no distortion, whatever
        // was opened before.
        assertEquals("<Default>", ((JLabel) field(frame, "currentFileText_")).getText());
        assertEquals(fmt(1), text("uppText_"));
        assertEquals(fmt(0), text("angleText_"));
        assertFalse(((AbstractButton) field(frame, "lensDistortionCheck_")).isSelected());
    }

    @Test
    public void savesTheEditedCalibrationIntoEachChosenImage() throws Exception {
        choose("step1OpenButton_", cal);
        choose("step2OpenButton_", a, b);
        JList list = field(frame, "imageFileList");
        assertEquals(2, list.getModel().getSize());
        // The list keeps the order in which the files were chosen, so b.png is second.
        assertEquals("b.png", list.getModel().getElementAt(1));
        // An empty field keeps the opened value; text that is not a number falls back to it too.
        set("uppText_", fmt(0.25));
        set("xText_", "");
        set("yText_", "abc");
        set("angleText_", fmt(45));
        saveTo(out);
        assertTrue(done());
        // The save puts the opened y value, 20, back into the field in place of abc.
        assertEquals(fmt(20), text("yText_"));
        for (File f : new File[] {a, b}) {
            WTCalibrationInfo back = calOf(new File(out, f.getName()));
            assertEquals(0.25, back.getUnitsPerPixel(), 1e-9);
            // Blank x gives 10 and abc for y gives 20, so the origin is (10, 20) with the edited
            // angle 45.
            assertEquals(new WTOrigin(new WTPoint(10, 20), 45), back.getPixelToRealWorld());
            assertTrue(back.getDistortionFlag());
        }
        // The chosen source a.png keeps its default 1.0 units per pixel; the calibration only goes
        // into the copy in out.
        assertEquals(1.0, calOf(a).getUnitsPerPixel(), 0.0);
    }

    @Test
    public void savingAgainKeepsTheEditedUnitsPerPixel() throws Exception {
        choose("step1OpenButton_", cal);
        choose("step2OpenButton_", a, b);
        set("uppText_", fmt(0.25));
        saveTo(out);
        assertTrue(done());
        File again = folder.newFolder("again");
        // Saving a second time into a new, empty folder must still write the edited 0.25, not the
        // opened 0.05.
        saveTo(again);
        assertTrue(done());
        assertEquals(0.25, calOf(new File(again, "a.png")).getUnitsPerPixel(), 1e-9);
    }

    @Test
    public void asksBeforeReplacingAndRemembersTheFolder() throws Exception {
        choose("step1OpenButton_", cal);
        choose("step2OpenButton_", a, b);
        // The first save into the empty out folder asks nothing; the second save finds a.png and
        // b.png there and prompts for each.
        saveTo(out);
        assertTrue(done());

        set("uppText_", fmt(0.5));
        saveTo(out);
        // Skip leaves a.png as the first save wrote it, with the opened 0.05.
        answer(prompt(), "Skip");
        JOptionPane prompt = prompt(); // about b.png, the bar one file on
        JProgressBar bar = field(frame, "progressBar_");
        assertEquals(1, bar.getValue());
        assertEquals("b.png", bar.getString());
        // Replace All writes b.png with 0.5 and asks about no later file.
        answer(prompt, "Replace All");
        assertTrue(done());
        assertEquals(0.05, calOf(new File(out, "a.png")).getUnitsPerPixel(), 1e-9);
        assertEquals(0.5, calOf(new File(out, "b.png")).getUnitsPerPixel(), 1e-9);

        set("uppText_", fmt(0.75));
        saveTo(out);
        // Stop ends the run before any file is written, so b.png keeps 0.5.
        answer(prompt(), "Stop");
        assertTrue(done());
        assertEquals(0.5, calOf(new File(out, "b.png")).getUnitsPerPixel(), 1e-9);

        // Closing stores the last folder; the next run starts there.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        frame = newFrame();
        // The chooser stood in the temporary root when out was picked. Both sides are made
        // canonical, so differing path forms of the same folder still compare equal.
        assertEquals(folder.getRoot().getCanonicalFile(),
                     ((File) field(frame, "lastDialogDirectory")).getCanonicalFile());
    }
}

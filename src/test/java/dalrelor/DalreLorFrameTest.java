/*
 * Drives the memory-monitor frame on the Swing event thread. The tests connect through the Select
 * Device dialog, then check the slider and bar ranges, the tick rate chosen by the radio buttons,
 * the clear button, the log-off on close, and the error dialog for a bad address. Each test builds
 * a frame and disposes of it afterwards.
 */
package dalrelor;

import static common.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vdcomm.UserSession;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class DalreLorFrameTest {

    private DalreLorFrame frame;

    @Before
    public void setUp() throws Exception {
        // The frame is built on the event thread, as Swing requires.
        frame = onEdt(new Callable<DalreLorFrame>() {
            public DalreLorFrame call() {
                return new DalreLorFrame();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /** Connect..., then the local emulator, or the typed address when one is given. */
    private void connect(final String typed) throws Exception {
        // The connect button is reached by its field name.
        final AbstractButton button = field(frame, "jConnectButton");
        // The click is queued, not waited on, because it opens a modal dialog that would hold the
        // event thread until the dialog closes. The test thread then waits for the dialog.
        SwingUtilities.invokeLater(() -> button.doClick());
        final JDialog selector = waitForDialog("Select Device");
        onEdt(() -> {
            if (typed == null) {
                // With no address given, the first device in the list is picked.
                find(selector.getContentPane(), JList.class).setSelectedIndex(0);
            } else {
                find(selector.getContentPane(), JTextField.class).setText(typed);
            }
            // The dialog's default button confirms the choice.
            selector.getRootPane().getDefaultButton().doClick();
        });
    }

    private void click(final AbstractButton b) throws Exception {
        onEdt(() -> b.doClick());
    }

    private boolean connected() throws Exception {
        // Once the frame has logged on, its timer runs, so polling it until it runs shows the
        // connection is up.
        return waitFor(() -> frame.timer_.isRunning());
    }

    @Test
    public void connectingSetsTheRangeAndEachTickAddsABar() throws Exception {
        connect(null);
        assertTrue(connected());
        // The stand-in runs in this VM and reports its memory, in KB, as the device's RAM.
        int ram = (int) (Runtime.getRuntime().maxMemory() / 1024);
        assertEquals(ram, frame.maxSlider.getMaximum());
        assertEquals(ram, frame.barArray_[0].getMaximum());
        assertTrue(frame.hourRadioButton.isEnabled());
        // A bar for each second: the newest on the right, the one before shifted left.
        assertTrue(waitFor(() -> frame.barArray_[98].getValue() > 0 && frame.barArray_[99].getValue() > 0));
        JProgressBar bufs = frame.imageBufProgressBar;
        assertTrue(bufs.getMaximum() > 0);
        // For example, " 3 of 16 (max used 5) ", where 16 must be the bar's maximum.
        assertTrue(waitFor(() -> bufs.getString().matches(" \\d+ of " + bufs.getMaximum() + " \\(max used \\d+\\) ")));
    }

    @Test
    public void tickSliderAndClear() throws Exception {
        connect(null);
        assertTrue(connected());
        final Timer timer = frame.timer_;
        click(frame.minuteRadioButton);
        // A minute tick is 60000 ms, and picking it clears the second button.
        assertEquals(60000, timer.getDelay());
        assertFalse(frame.secondRadioButton.isSelected());
        click(frame.hourRadioButton);
        // The timer keeps running when the rate changes.
        assertEquals(3600000, timer.getDelay());
        assertTrue(timer.isRunning() && !frame.minuteRadioButton.isSelected());
        click(frame.secondRadioButton);
        assertEquals(1000, timer.getDelay());

        final JSlider slider = frame.maxSlider;
        onEdt(() -> {
            slider.setValue(1000);
            // The new maximum is applied on the mouse release, not while the value changes, so the
            // release is sent after setting the value.
            slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(1000, frame.barArray_[0].getMaximum());
        assertEquals(1000, frame.barArray_[99].getMaximum());

        assertTrue(waitFor(() -> frame.barArray_[98].getValue() > 0));
        click(frame.clearButton);
        // A tick right after the clear may add one new bar on the right, no more.
        for (int i = 0; i < 99; i++) {
            assertEquals(0, frame.barArray_[i].getValue());
        }
        assertEquals(0, frame.maxBufsUsed_);
    }

    @Test
    public void closingTheWindowLogsOff() throws Exception {
        connect(null);
        assertTrue(connected());
        UserSession session = frame.userSession_;
        // Closing the window stops the timer and drops the session.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame.timer_.isRunning());
        assertNull(frame.userSession_);
        ErrorTypeHolder eh = new ErrorTypeHolder();
        // The kept session no longer answers, so the close logged it off on the device side.
        session.getVisionDeviceManager(eh);
        assertNotSame(ErrorType.kOk, eh.value);
    }

    @Test
    public void aWrongAddressShowsWhyItFailed() throws Exception {
        // An address in the loopback range where the stand-in serves no device.
        connect("127.0.0.2");
        JDialog dialog = waitForDialog("Connect");
        // The failure message starts with the address that was tried.
        assertTrue(message(dialog).startsWith("Could not log on to 127.0.0.2"));
        onEdt(() -> dialog.dispose());
        assertFalse(frame.timer_.isRunning());
        // After a failed connect, the rate buttons stay disabled.
        assertFalse(frame.secondRadioButton.isEnabled());
    }
}

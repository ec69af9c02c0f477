/*
 * Tests a frame that sends typed text over TCP and listens for incoming text, using real sockets
 * on the local machine and driving its buttons on the event thread. The listening test opens a
 * port, connects a client, and checks that the received text shows up and the open-connection list
 * grows and shrinks, with changes only on the event thread. The sending test lets the frame
 * connect to a server socket the test opened, and compares the bytes received. Bad port input must
 * raise an Unknown Error dialog with its own message and restore the buttons. A device lookup must
 * fill the send address field.
 */
package obdevik;

import static common.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import common.impactfinder.DeviceDescription;

public class ObdeVikFrameTest {

    private ObdeVikFrame frame;

    @Before
    public void setUp() throws Exception {
        frame = onEdt(new Callable<ObdeVikFrame>() {
            public ObdeVikFrame call() {
                return new ObdeVikFrame();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    private void set(String field, final String text) throws Exception {
        final JTextField f = field(frame, field);
        onEdt(new Runnable() {
            public void run() {
                f.setText(text);
            }
        });
    }

    /**
     * A condition for waitFor: the text area holds the text anywhere, not just as a whole line.
     */
    private Callable<Boolean> contains(final JTextArea area, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return area.getText().contains(text);
            }
        };
    }

    /**
     * Port 0 gives a free port; it is closed again so the frame can bind it.
     */
    private int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void listensShowsClientTextAndListsIt() throws Exception {
        final DefaultListModel list = field(frame, "listeningSocketList");
        final AtomicBoolean offEdt = changedOffEdt(list);
        int port = freePort();
        set("jRecPortField", "" + port);
        final JToggleButton listen = field(frame, "jListenButton");
        onEdt(new Runnable() {
            public void run() {
                listen.doClick();
            }
        });
        JComboBox ips = field(frame, "jComputerIpComboBox");
        // With no address chosen in the combo box the test connects to loopback instead.
        InetAddress addr = ips.getSelectedItem() == null
            ? InetAddress.getLoopbackAddress() : (InetAddress) ips.getSelectedItem();
        Socket client = null;
        // The frame starts listening after the click returns, so refused connections are retried
        // every 50 ms, up to 100 times.
        for (int i = 0; i < 100 && client == null; i++) {
            try {
                client = new Socket(addr, port);
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        }
        OutputStream out = client.getOutputStream();
        out.write("hello tester".getBytes());
        out.flush();
        assertTrue(waitFor(contains((JTextArea) field(frame, "jReceiveTextArea"), "hello tester")));

        assertTrue(waitFor(() -> list.size() == 1));
        client.close();
        assertTrue(waitFor(() -> list.isEmpty()));
        // Both list changes, the client joining and leaving, must have happened on the event
        // thread.
        assertFalse(offEdt.get());

        onEdt(new Runnable() {
            public void run() {
                listen.doClick();
            }
        });
        // The second click stops listening; the toggle must come back enabled and unselected.
        assertTrue(waitFor(() -> listen.isEnabled() && !listen.isSelected()));
    }

    @Test
    public void sendsTypedTextToHostAndPort() throws Exception {
        // A backlog of one on loopback is enough for the single connection the frame makes.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        set("jSendIpField", InetAddress.getLoopbackAddress().getHostAddress());
        set("jSendPortField", "" + server.getLocalPort());
        set("jSendInputField", "ping 42");
        final JButton send = field(frame, "jSendButton");
        onEdt(new Runnable() {
            public void run() {
                send.doClick();
            }
        });
        // accept blocks the test thread until the frame connects, so the click has to come first.
        Socket s = server.accept();
        // readAllBytes returns only once the frame closes its end, so the assertion also needs the
        // frame to close the connection after sending.
        assertEquals("ping 42", new String(s.getInputStream().readAllBytes()));
        s.close();
        server.close();
        assertTrue(waitFor(contains((JTextArea) field(frame, "jSendTextArea"), "Sent: ping 42")));
    }

    @Test
    public void badPortsGiveTheirMessage() throws Exception {
        set("jSendIpField", InetAddress.getLoopbackAddress().getHostAddress());
        set("jSendPortField", "not a port");
        final JButton send = field(frame, "jSendButton");
        onEdt(new Runnable() {
            public void run() {
                send.doClick();
            }
        });
        JDialog dialog = waitForDialog("Unknown Error");
        assertTrue(message(dialog).startsWith("Could not send message"));
        dialog.dispose();
        assertTrue(waitFor(contains((JTextArea) field(frame, "jSendTextArea"), "Error: ")));

        set("jRecPortField", "");
        final JToggleButton listen = field(frame, "jListenButton");
        onEdt(new Runnable() {
            public void run() {
                listen.doClick();
            }
        });
        dialog = waitForDialog("Unknown Error");
        assertTrue(message(dialog).startsWith("Could not setup server"));
        dialog.dispose();
        assertTrue(waitFor(() -> listen.isEnabled() && !listen.isSelected()));
    }

    @Test
    public void lookupFillsTheChosenDeviceAddress() throws Exception {
        final JButton lookup = field(frame, "jLookupButton");
        // invokeLater rather than onEdt, because the lookup opens a modal selector that blocks the
        // event-thread call until it closes.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                lookup.doClick();
            }
        });
        final JDialog selector = waitForDialog("Select Device");
        onEdt(new Runnable() {
            public void run() {
                // Picks the first device in the selector's list and confirms through the dialog's
                // default button.
                find(selector.getContentPane(), JList.class).setSelectedIndex(0);
                selector.getRootPane().getDefaultButton().doClick();
            }
        });
        final JTextField ip = field(frame, "jSendIpField");
        // The first listed device must be the one at the local emulator address, and the field
        // must end up holding that address.
        assertTrue(waitFor(() -> ip.getText().equals(DeviceDescription.getLocalEmulatorAddress())));
    }
}

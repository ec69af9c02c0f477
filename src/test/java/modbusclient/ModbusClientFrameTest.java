/*
 * Tests the Modbus client frame against a j2mod TCP slave on the loopback address. Before each
 * test, the frame's send address and port fields are pointed at that slave. Reads and writes start
 * with button clicks made on the event thread. They are checked by waiting for lines in the send
 * text area and by reading the slave's process image directly. One test starts the frame's own
 * listener and connects a plain socket to it. It checks the received text and the list of open
 * connections, and that the list was changed only on the event thread.
 */
package modbusclient;

import static common.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

public class ModbusClientFrameTest {

    private ModbusClientFrame frame;
    private ModbusSlave slave;
    /**
     * The test keeps its own reference to the process image, so assertions can read registers the
     * frame has written.
     */
    private SimpleProcessImage image = new SimpleProcessImage();

    @Before
    public void setUp() throws Exception {
        frame = onEdt(new Callable<ModbusClientFrame>() {
            public ModbusClientFrame call() {
                return new ModbusClientFrame();
            }
        });
        // A Modbus TCP server on loopback holding registers 0..3 = 11, 22, 33, 44
        for (int v = 11; v <= 44; v += 11) {
            // Registers are added in order, so addresses 0 to 3 hold 11, 22, 33 and 44.
            image.addRegister(new SimpleRegister(v));
        }
        int port = freePort();
        slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 2, false);
        // unit 1: the unit that j2mod's master addresses by default
        slave.addProcessImage(1, image);
        slave.open();
        set("jSendIpField", InetAddress.getLoopbackAddress().getHostAddress());
        set("jSendPortField", "" + port);
    }

    @After
    public void tearDown() throws Exception {
        // Closing the slave frees its port and threads before the next test's setUp opens another.
        ModbusSlaveFactory.close(slave);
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

    private void click(String button) throws Exception {
        final AbstractButton b = field(frame, button);
        onEdt(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Expected texts end in a newline, so the match must reach the end of a line the frame
     * appended.
     */
    private boolean shows(String field, final String text) throws Exception {
        final JTextArea area = field(frame, field);
        return waitFor(() -> area.getText().contains(text));
    }

    private int freePort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed right away so the slave or
        // the frame can bind that port.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void readsHoldingRegisters() throws Exception {
        set("jReadAddressField", "1");
        set("jReadCountField", "3");
        click("jReadButton");
        // Reading three registers from address 1 gives addresses 1 to 3, hence 22 33 44.
        assertTrue(shows("jSendTextArea", "Read 1: 22 33 44\n"));
    }

    @Test
    public void writesARegisterAndReadsItBack() throws Exception {
        set("jWriteAddressField", "2");
        set("jWriteValueField", "555");
        click("jWriteButton");
        assertTrue(shows("jSendTextArea", "Wrote 2: 555\n"));
        // Register 2 held 33; the write is checked in the slave's image and again by reading it
        // back through the frame.
        assertEquals(555, image.getRegister(2).getValue());
        set("jReadAddressField", "2");
        set("jReadCountField", "1");
        click("jReadButton");
        assertTrue(shows("jSendTextArea", "Read 2: 555\n"));
    }

    @Test
    public void listensShowsClientTextAndListsIt() throws Exception {
        final DefaultListModel list = field(frame, "listeningSocketList");
        final AtomicBoolean offEdt = changedOffEdt(list);
        int port = freePort();
        set("jRecPortField", "" + port);
        click("jListenButton");
        JComboBox ips = field(frame, "jComputerIpComboBox");
        InetAddress addr = ips.getSelectedItem() == null
            ? InetAddress.getLoopbackAddress() : (InetAddress) ips.getSelectedItem();
        Socket client = null;
        // The listener starts after the click returns, so connecting is retried every 50 ms, up to
        // 100 times, while it is refused.
        for (int i = 0; i < 100 && client == null; i++) {
            try {
                client = new Socket(addr, port);
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        }
        OutputStream out = client.getOutputStream();
        out.write("hello modbus".getBytes());
        out.flush();
        assertTrue(shows("jReceiveTextArea", "hello modbus\n"));
        assertTrue(waitFor(() -> list.size() == 1));
        client.close();
        // Closing the client must take its entry off the list again, and offEdt checks that both
        // changes came on the event thread.
        assertTrue(waitFor(() -> list.isEmpty()));
        assertFalse(offEdt.get());
        final JTextArea received = field(frame, "jReceiveTextArea");
        // Each received line is prefixed with the sending client's address.
        assertEquals(addr.getHostAddress() + ": hello modbus\n", onEdt(() -> received.getText()));
        click("jListenButton");
        final AbstractButton listen = field(frame, "jListenButton");
        // The second click stops listening; the toggle ends up enabled and not selected.
        assertTrue(waitFor(() -> listen.isEnabled() && !listen.isSelected()));
    }

    @Test
    public void badAddressOrPortGivesAMessage() throws Exception {
        // A register the server lacks: the reply's exception code 2 is shown
        set("jReadAddressField", "9");
        click("jReadButton");
        assertTrue(shows("jSendTextArea", "Exception code 2"));

        set("jSendPortField", "not a port");
        click("jWriteButton");
        JDialog dialog = waitForDialog("Unknown Error");
        assertTrue(message(dialog).startsWith("Could not write register to"));
        dialog.dispose();
        assertTrue(shows("jSendTextArea", "Error: "));
        final AbstractButton read = field(frame, "jReadButton");
        assertTrue(waitFor(() -> read.isEnabled()));
    }
}

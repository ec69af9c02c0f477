/*
 * Runs one daemon thread per accepted socket and copies everything the peer sends into a shared
 * text area, each chunk prefixed with the peer's address. The monitor is added to a Swing list
 * model when run starts and removed after its socket closes, so the list shows open connections.
 * Calling close from another thread makes the blocked read fail and ends the loop.
 */
package modbusclient;

import common.TextAreaWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

public class SocketMonitor extends Thread {
  private Socket sock;
  private TextAreaWrapper output;
  private DefaultListModel model;

  public SocketMonitor(Socket sock, TextAreaWrapper output,
                       DefaultListModel model) {
    this.sock = sock;
    this.output = output;
    this.model = model;
    // Daemon, so an open connection does not keep the JVM running at exit.
    setDaemon(true);
  }

  public void run() {
    System.out.println("accepted: " + sock);
    SwingUtilities.invokeLater(() -> model.addElement(this));

    BufferedReader br = null;
    try {
      InputStream iStream = sock.getInputStream();
      br = new BufferedReader(new InputStreamReader(iStream));
      char[] buf = new char[256];
      int readCount = 0;
      // read returns -1 at end of stream; a chunk holds up to 256 chars and need not end on a line
      // boundary.
      while ( (readCount = br.read(buf)) > 0) {
        output.append(sock.getInetAddress().getHostAddress() + ": " +
                      new String(buf, 0, readCount) + "\n");
      }
    }
    catch (IOException e) {}
    finally {
      try {
        if (br != null) {br.close();}
        sock.close();
      }
      catch (IOException e) {
        System.err.println("Got a strange state in SocketMonitor: " + e);
      }
    }
    SwingUtilities.invokeLater(() -> model.removeElement(this));
  }

  public String toString() {
    return sock.toString();
  }
  public void close() throws IOException {
    sock.close();
  }
}

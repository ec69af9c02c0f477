package obdevik;

import common.TextAreaWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * <p>Title: SocketMonitor</p>
 *
 * <p>Description: Listen on a socket connection and pipe this socket
 * input to a
 * graphic component</p>
 *
 */
public class SocketMonitor extends Thread {
  private Socket sock;
  private TextAreaWrapper output;
  private DefaultListModel model;

  /**
   * Constructor
   *
   * @param sock Socket
   * @param output TextAreaWrapper
   * @param model DefaultListModel
   */
  public SocketMonitor(Socket sock, TextAreaWrapper output,
                       DefaultListModel model) {
    this.sock = sock;
    this.output = output;
    this.model = model;
    // Daemon so lingering client connections do not stop the JVM from exiting.
    setDaemon(true);
  }

  /**
   * Overload of the run method
   */
  @Override
  public void run() {
    System.out.println("accepted: " + sock);
    // Registered before reading so the connection appears in the list while data arrives; toString
    // supplies the label.
    SwingUtilities.invokeLater(() -> model.addElement(this));

    BufferedReader br = null;
    try {
      InputStream iStream = sock.getInputStream();
      br = new BufferedReader(new InputStreamReader(iStream));
      char[] buf = new char[256];
      int readCount = 0;
      // read returns -1 at end of stream, ending the loop; a chunk may split a line, so output
      // lines follow read boundaries, not message boundaries.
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
    // Always removed, even after an error, because this runs after the finally block.
    SwingUtilities.invokeLater(() -> model.removeElement(this));
  }

  /**
   * ToString method
   *
   * @return String
   */
  @Override
  public String toString() {
    return sock.toString();
  }

  /**
   * Close the socket
   *
   * @throws IOException
   */
  public void close() throws IOException {
    // Closing from another thread makes the blocked read in run fail, which ends the thread and
    // removes it from the list.
    sock.close();
  }
}

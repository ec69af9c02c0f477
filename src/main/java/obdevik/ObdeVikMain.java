package obdevik;

import common.ApplicationLoader;

/**
 * <p>Title: ObdeVikMain</p>
 *
 * <p>Description: Launch the TCP Tester application</p>
 *
 */
public class ObdeVikMain extends ApplicationLoader {

  /**
   * Main
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // The ApplicationLoader constructor drives startup and calls main_overload.
    new ObdeVikMain();
  }

  /**
   * Overload method to load the main graphic window of the application
   */
  @Override
  public void main_overload() {
    // Invoked by the ApplicationLoader base class to open the main window.
    new ObdeVikFrame().show();
  }
}

package dalrelor;

import common.ApplicationLoader;

/**
 * <p>Title: DalreLorMain</p>
 *
 * <p>Description: Launch the Memory Meter application</p>
 *
 */
public class DalreLorMain extends ApplicationLoader {

  /**
   * Main
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // The instance is not kept. Only constructing the loader happens here.
    new DalreLorMain();
  }

  /**
   * Overload method to load the main graphic window of the application
   */
  @Override
  public void main_overload() {
    // The window is created and shown each time this is called.
    new DalreLorFrame().show();
  }
}

package modbusclient;

import common.ApplicationLoader;

/**
 * <p>Title: ModbusClientMain</p>
 *
 * <p>Description: Launch the Modbus Client application</p>
 *
 */
public class ModbusClientMain extends ApplicationLoader {
  /**
   * Main
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // Construction alone starts the application; the loader base class is expected to call
    // main_overload to open the window.
    new ModbusClientMain();
  }

  /**
   * Overload method to load the main graphic window of the application
   */
  public void main_overload() {
    // Called by the ApplicationLoader base class rather than by main directly.
    new ModbusClientFrame().show();
  }
}

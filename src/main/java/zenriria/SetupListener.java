package zenriria;

import java.util.EventListener;

/**
 * The listener interface for receiving setup events.
 *
 * Used to indicate when the user enters patch mode,
 * exits patch mode and selected another tool (direct
 * results).
 *
 */
public interface SetupListener extends EventListener 
{
  /**
   * Called when a setup event is fired from the setup panel
   */
  
  public void eventOccurred( SetupEvent e );
}

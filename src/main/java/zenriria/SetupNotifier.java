package zenriria;

import javax.swing.event.EventListenerList;

/**
 * Handles notifications for data communications between
 * the setup panel and the router.
 *
 * Notifies listeners when the setup panel enters patch
 * mode (and the type of property the patching origin
 * point points to), exits patch mode (deliberately or
 * by cancelling) and selects another tool.
 *
 */
public final class SetupNotifier
{

  // ---- VARIABLES FOR SETUP EVENT LISTENING ----

  private EventListenerList listenerList_;

  //*************************

  /**
   * Constructor
   */
  SetupNotifier()
  {
    listenerList_ = new EventListenerList();
  }

  /**
   * Adds a 'SetupListener' that listens for 'SetupEvent's
   * fired from this class.
   *
   * @param listener The 'SetupListener' to add
   */
  public void addListener( SetupListener listener )
  {
    // Removing before adding keeps one entry per listener, so adding the same listener twice does
    // not notify it twice.
    listenerList_.remove( SetupListener.class, listener );
    listenerList_.add( SetupListener.class, listener );
  }


  /**
   * Removes a specific 'SetupListener' from the list of
   * those listening for 'SetupEvent's fired from this class.
   *
   * @param listener The 'SetupListener' to remove
   */
  public void removeListener( SetupListener listener )
  {
    listenerList_.remove( SetupListener.class, listener );
  }

  /**
   * Gets a copy of the listener list of the 'SetupListener's
   * that have been added to this class.
   */
  private Object[] getListeners()
  {
    Object[] originallisteners;

    // EventListenerList stores class and listener in alternating slots, which is why the loops
    // below step by 2.
    originallisteners = listenerList_.getListenerList();

    // Copy the array so the list may change while notifying
    Object[] listeners = new Object[originallisteners.length];
    // The copy lets a listener add or remove listeners while an event is being sent without
    // changing the current pass.
    System.arraycopy( originallisteners, 0, listeners, 0, originallisteners.length);

    return( listeners );
  }


  /**
   * Used to notify listeners when patching mode is entered,
   * left and when the selected tool changes.
   *
   * @param type The value of one of the class IDs defining
   * the type of event to send.
   *
   * @param source The tool setup panel to act as the source
   * for this event.
   *
   */
  public void fireNotification( int type, Object source, Object data, 
                                Object extraData )
  {
    // Every listener receives the same event object, in the order they were added.
    SetupEvent event = new SetupEvent( type, source, data, extraData );
    Object[] listeners = getListeners();
    for( int i = 0; i < listeners.length; i += 2 )
    {
      if( listeners[i] == SetupListener.class )
      {
        SetupListener listener = ( SetupListener )listeners[i + 1];
        listener.eventOccurred( event );
      }
    }
  }


  void fireNotification( int type, Object source, Object data )
  {
    SetupEvent event = new SetupEvent( type, source, data );
    Object[] listeners = getListeners();
    for( int i = 0; i < listeners.length; i += 2 )
    {
      if( listeners[i] == SetupListener.class )
      {
        SetupListener listener = ( SetupListener )listeners[i + 1];
        listener.eventOccurred( event );
      }
    }
  }


  void fireNotification( int type, Object source )
  {
    SetupEvent event = new SetupEvent( type, source );
    Object[] listeners = getListeners();
    for( int i = 0; i < listeners.length; i += 2 )
    {
      if( listeners[i] == SetupListener.class )
      {
        SetupListener listener = ( SetupListener )listeners[i + 1];
        listener.eventOccurred( event );
      }
    }
  }

}

package common;

import javax.swing.event.EventListenerList;

/**
 * The application's event bus: one shared instance through which panels, the communicator and
 * the main window tell each other what happened. Events are delivered synchronously, on the
 * firing thread, to every listener in the order they were added.
 */
public class Notifier {

    /**
     * Made eagerly when the class loads, so get never returns null.
     */
    private static final Notifier instance_ = new Notifier();

    private final EventListenerList listenerList_ = new EventListenerList();

    private Notifier() {}

    /**
     * @return the shared notifier
     */
    public static Notifier get()
    {
        return instance_;
    }

    /**
     * Adds a listener; adding one that is already registered does not make it hear events twice.
     */
    public void addListener(NotificationListener listener)
    {
        // Removing first means a re-added listener hears each event once and moves to the end of
        // the delivery order.
        listenerList_.remove(NotificationListener.class, listener);
        listenerList_.add(NotificationListener.class, listener);
    }

    public void removeListener(NotificationListener listener)
    {
        listenerList_.remove(NotificationListener.class, listener);
    }

    /**
     * Sends the event to every listener. The listener list is copied first, so a listener may
     * add or remove listeners while the event is being delivered.
     */
    public void fireNotification(NotificationEvent event)
    {
        // The array holds pairs: the class at even indexes, the listener after it. A veto does not
        // stop delivery to the listeners that follow.
        Object[] listeners = listenerList_.getListenerList();
        for (int i = 0; i < listeners.length; i += 2)
            if (listeners[i] == NotificationListener.class)
                ((NotificationListener) listeners[i + 1]).notification(event);
    }

    public void fireNotification(int type, Object source)
    {
        fireNotification(new NotificationEvent(type, source));
    }

    public void fireNotification(int type, Object source, Object data)
    {
        fireNotification(new NotificationEvent(type, source, data));
    }

    public void fireNotification(int type, Object source, Object data, Object extraData)
    {
        fireNotification(new NotificationEvent(type, source, data, extraData));
    }
}

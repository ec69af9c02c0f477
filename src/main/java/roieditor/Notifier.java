package roieditor;

import java.util.Arrays;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * The notification list of one ROI editor part (an ROI, the editor, its canvas). Events go, on the
 * firing thread, to every listener in the order they were added.
 */
public class Notifier {

    private final EventListenerList listenerList_ = new EventListenerList();

    /** Adds a listener; adding one twice does not make it hear events twice. */
    public void addListener(NotificationListener listener)
    {
        // Removing first keeps the listener registered at most once. Re-adding one changes its
        // place in the order.
        listenerList_.remove(NotificationListener.class, listener);
        listenerList_.add(NotificationListener.class, listener);
    }

    public void removeListener(NotificationListener listener)
    {
        listenerList_.remove(NotificationListener.class, listener);
    }

    NotificationListener[] getListeners()
    {
        // EventListenerList gives a new array each time.
        return listenerList_.getListeners(NotificationListener.class);
    }

    /** Sends the event to the listeners that are not also listeners of except. */
    void fireNotification(NotificationEvent event, Notifier except)
    {
        // Listeners added or removed while this event is being delivered take effect from the next
        // event.
        NotificationListener[] listeners = listenerList_.getListeners(NotificationListener.class);
        // except must not be null. Matching uses equals.
        List<NotificationListener> skip = Arrays.asList(except.listenerList_.getListeners(NotificationListener.class));
        for (int i = 0; i < listeners.length; i++)
            if (!skip.contains(listeners[i]))
                listeners[i].notification(event);
    }

    public void fireNotification(NotificationEvent event)
    {
        NotificationListener[] listeners = listenerList_.getListeners(NotificationListener.class);
        // A listener that throws stops delivery to the listeners after it.
        for (int i = 0; i < listeners.length; i++)
            listeners[i].notification(event);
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

package common;

import java.util.EventListener;

/**
 * Receives the application-wide notifications sent through Notifier.
 */
public interface NotificationListener extends EventListener {

    /**
     * Called on the thread that fired the event. A listener may veto an event that asks for
     * permission (see NotificationEvent.setVetoed).
     */
    void notification(NotificationEvent event);
}

package roieditor;

import java.util.EventListener;

/**
 * Hears the notifications of an ROI editor, its ROIs, its display canvas and its threshold panels.
 */
public interface NotificationListener extends EventListener {
    /**
     * Called on the firing thread, before fireNotification returns.
     */
    void notification(NotificationEvent event);
}

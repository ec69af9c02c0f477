/*
 * Checks that the shared Notifier passes each event to every listener still registered, in the
 * order added, and that a listener can mark the event it gets as vetoed.
 */
package common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NotifierTest {

    @Test
    public void deliversToListenersButNotToRemovedOne()
    {
        final List<String> heard = new ArrayList<String>();
        NotificationListener a = new NotificationListener() {
            public void notification(NotificationEvent e)
            {
                heard.add("a" + e.getType() + e.getData());
            }
        };
        NotificationListener b = new NotificationListener() {
            public void notification(NotificationEvent e)
            {
                heard.add("b" + e.getType() + e.getData());
                // The veto is kept on the event object itself, so the caller reads it from the
                // event afterwards.
                e.setVetoed();
            }
        };
        Notifier.get().addListener(a);
        Notifier.get().addListener(b);
        NotificationEvent ask = new NotificationEvent(8, this, "x");
        Notifier.get().fireNotification(ask);
        // With b removed, the event typed 6 reaches only a, which gives "a6y".
        Notifier.get().removeListener(b);
        Notifier.get().fireNotification(6, this, "y");
        // Both listeners are removed before the last event, so the event typed 7 adds nothing.
        // Notifier.get() is shared, so these listeners must not stay registered.
        Notifier.get().removeListener(a);
        Notifier.get().fireNotification(7, this);

        assertEquals("[a8x, b8x, a6y]", heard.toString());
        assertEquals(true, ask.isVetoed());
    }
}

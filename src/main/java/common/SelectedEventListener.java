/*
 * Interface through which a listener is told that a selection was made.
 */
package common;

import java.util.EventListener;

public interface SelectedEventListener extends EventListener {

    void selected(SelectedEvent e);
}

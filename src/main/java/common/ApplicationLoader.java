package common;

import javax.swing.SwingUtilities;

/**
 * Base of the small programs' main classes: constructing it hands start-up to main_overload(),
 * which opens the program's window on the event thread.
 */
public abstract class ApplicationLoader {

    public ApplicationLoader() {
        // Run on the event thread after the subclass constructor has returned, so main_overload
        // sees the subclass's fields already set.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                main_overload();
            }
        });
    }

    /**
     * Loads the main graphic window of the application.
     */
    public abstract void main_overload();
}

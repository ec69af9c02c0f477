/*
 * Static helpers for the GUI tests, all called from the test thread. Anything that reads or
 * changes a component goes through onEdt, which runs it on the event dispatch thread and blocks
 * until it is done. waitFor polls a condition through onEdt. waitForDialog pairs waitFor with a
 * scan of every window, and message applies find, a depth-first component search, to a dialog
 * found that way. field reads a private field by reflection, so tests reach components without
 * accessors.
 */
package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Helpers for the GUI tests: run on the event thread, read private fields, wait, find dialogs. */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    public static <T> T onEdt(final Callable<T> call) throws Exception {
        // The result and the exception leave the anonymous Runnable through one-element arrays,
        // because captured locals must be final.
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Exception e) {
                    // Catching the exception here and rethrowing it after invokeAndWait hands the
                    // caller the original exception, not an InvocationTargetException wrapper.
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public static void onEdt(final Runnable run) throws Exception {
        // An exception thrown by run comes out of invokeAndWait wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(run);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared in that very class, so the loop climbs the
        // superclasses. The most derived match wins. The cast is unchecked, so a wrong type fails
        // as a ClassCastException only where the caller assigns it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Waits up to ten seconds for the condition. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 200 tries 50 ms apart make the ten seconds. The sleep happens on the test thread, so the
        // event thread is free to make progress in between.
        for (int i = 0; i < 200; i++) {
            if (onEdt(condition)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for a showing dialog whose title is the given one (any title when null). */
    public static JDialog waitForDialog(final String title) throws Exception {
        final JDialog[] found = new JDialog[1];
        // The result of waitFor is ignored: after a timeout found stays null, and null is
        // returned.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()
                        && (title == null || title.equals(((JDialog) w).getTitle()))) {
                        found[0] = (JDialog) w;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The message of the option pane that the dialog shows. */
    public static String message(JDialog dialog) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        return pane == null ? null : String.valueOf(pane.getMessage());
    }

    public static <T extends Component> T find(Container root, Class<T> type) {
        // The root itself is never tested; for a dialog the search starts with its root pane. The
        // first match in depth-first component order is returned.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Becomes true once the model is changed off the event dispatch thread. */
    public static AtomicBoolean changedOffEdt(ListModel<?> model) {
        // An AtomicBoolean, because listeners may run on any thread while the test reads the flag
        // from its own thread.
        final AtomicBoolean offEdt = new AtomicBoolean();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                if (!SwingUtilities.isEventDispatchThread()) {
                    offEdt.set(true);
                }
            }
            public void intervalRemoved(ListDataEvent e) {
                // Removals and content changes go through the same thread check as additions.
                intervalAdded(e);
            }
            public void contentsChanged(ListDataEvent e) {
                intervalAdded(e);
            }
        });
        return offEdt;
    }
}

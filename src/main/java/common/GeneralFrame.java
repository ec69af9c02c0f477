package common;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

/**
 * Base frame of the small programs. The subclass gets its stored preferences through
 * restoreState before the frame is first shown, and stores them in saveState when it closes;
 * windowClose then lets it release what it holds.
 */
public class GeneralFrame extends JFrame {

    private boolean stateRestored_ = false;

    public GeneralFrame(String title) {
        super(title);
        // The window listener runs before the frame is disposed, so the state is saved first.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                saveState(getPreferences());
                windowClose();
            }
        });
    }

    /** The preferences node of the concrete frame class. */
    protected Preferences getPreferences() {
        // Each frame class gets its own node, named by its simple class name, under its package's
        // node.
        return Preferences.userNodeForPackage(getClass()).node(getClass().getSimpleName());
    }

    /** setVisible(true) comes here too. */
    @Deprecated
    public void show() {
        // Restored only on the first show, so showing again after hiding keeps the current size
        // and place.
        if (!stateRestored_) {
            stateRestored_ = true;
            restoreState(getPreferences());
            setLocationRelativeTo(null);
        }
        super.show();
    }

    /** Reads the frame's state back from the stored preferences. */
    protected void restoreState(Preferences prefs) {
    }

    /** Stores the frame's state in the preferences. */
    protected void saveState(Preferences prefs) {
    }

    /** Called when the frame is closing, after saveState. */
    protected void windowClose() {
    }
}

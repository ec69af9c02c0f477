package common;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * An error message shown in a modal dialog once the current event is done, so it can be raised
 * from a focus or action handler. When it is given a text field, the field gets its previous text
 * back and the focus once the message is closed. Action listeners hear when it is closed.
 */
public class DisplayModalMessage implements Runnable {

    private final JTextComponent field_;
    private final String resetText_;
    private final String message_;
    private final String title_;
    private final Vector<ActionListener> listeners_ = new Vector<ActionListener>();

    public DisplayModalMessage(String message, String title)
    {
        this(null, null, message, title);
    }

    /**
     * @param field the field whose entry was refused
     * @param resetText the text the field gets back
     */
    public DisplayModalMessage(JTextComponent field, String resetText, String message, String title)
    {
        field_ = field;
        resetText_ = resetText;
        message_ = message;
        title_ = title;
    }

    public void addActionListener(ActionListener listener)
    {
        listeners_.add(listener);
    }

    /** Shows the message later on the event thread. */
    public void start()
    {
        // Deferring keeps the modal dialog from opening inside the focus or action handler that
        // raised it.
        SwingUtilities.invokeLater(this);
    }

    public void run()
    {
        // With no field, the parent is the active window, which may be null. JOptionPane then uses
        // its default frame.
        Window parent = (field_ != null) ? SwingUtilities.getWindowAncestor(field_)
            : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JOptionPane.showMessageDialog(parent, message_, title_, JOptionPane.ERROR_MESSAGE);
        // showMessageDialog blocks until the user closes it, so the reset and the listeners only
        // run after that.
        if (field_ != null)
        {
            field_.setText(resetText_);
            field_.requestFocusInWindow();
            field_.selectAll();
        }
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "closed");
        // Iterating over a copy lets a listener add listeners while being notified.
        for (ActionListener listener : listeners_.toArray(new ActionListener[0]))
            listener.actionPerformed(event);
    }
}

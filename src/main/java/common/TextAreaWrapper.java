package common;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Appends text to a text area from any thread, keeping the end in view.
 */
public class TextAreaWrapper {

    private final JTextArea textArea_;

    public TextAreaWrapper(JTextArea textArea) {
        textArea_ = textArea;
    }

    public void append(final String text) {
        // Both steps run on the event thread; moving the caret to the end scrolls the new text
        // into view.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea_.append(text);
                textArea_.setCaretPosition(textArea_.getDocument().getLength());
            }
        });
    }
}

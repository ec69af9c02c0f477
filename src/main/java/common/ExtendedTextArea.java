package common;

import javax.swing.JTextArea;

/**
 * The text area form of ExtendedTextField: characters that cannot be seen are shown as \xHH;
 * setText takes and getText gives the real string.
 */
public class ExtendedTextArea extends JTextArea {

    public ExtendedTextArea()
    {
        super();
    }

    public void setText(String text)
    {
        super.setText(ExtendedTextField.toDisplay(text));
    }

    public String getText()
    {
        // Escapes the user typed, such as \x0D, come back as the characters they stand for.
        return ExtendedTextField.fromDisplay(super.getText());
    }
}

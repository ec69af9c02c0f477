package common;

import javax.swing.JTextField;

/**
 * A text field for strings that may hold characters that cannot be typed or seen, such as
 * carriage returns or codes above 126. Such a character is shown as \xHH (its code in hex) and a
 * backslash as \\; setText takes and getText gives the real string.
 */
public class ExtendedTextField extends JTextField {

    public ExtendedTextField()
    {
        super();
    }

    public void setText(String text)
    {
        super.setText(toDisplay(text));
    }

    public String getText()
    {
        return fromDisplay(super.getText());
    }

    /** The shown form of a real string. */
    static String toDisplay(String text)
    {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder();
        // Codes 0-31 and 127-255 are escaped, e.g. a carriage return (13) shows as \x0D; codes
        // from 256 up are kept as they are.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // The backslash is doubled so that a literal \x in the text is not read back as an
            // escape.
            if (c == '\\')
                sb.append("\\\\");
            else if (c < 32 || (c > 126 && c < 256))
                sb.append(String.format("\\x%02X", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /** The real string of a shown one; a backslash not starting an escape stays as it is. */
    static String fromDisplay(String text)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length())
        {
            char c = text.charAt(i);
            // The doubled backslash is tested first, so \\x41 gives back \x41 and not a backslash
            // and A.
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == '\\')
            {
                sb.append('\\');
                i += 2;
            }
            else if (c == '\\' && i + 3 < text.length() && text.charAt(i + 1) == 'x'
                     && isHex(text.charAt(i + 2)) && isHex(text.charAt(i + 3)))
            {
                // Two hex digits always fit in a char, and lower-case digits are read too: \x0d
                // gives 13.
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 4), 16));
                i += 4;
            }
            else
            {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(char c)
    {
        return Character.digit(c, 16) >= 0;
    }
}

/*
 * Builds a grid of 256 buttons, one per character code, each holding its own char and passing it
 * to insert when pressed; insert writes it into the field the dialog was opened for. The dialog is
 * built but not shown here, so the caller makes it visible. The field stays the target for the
 * dialog's whole life.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Modal ASCII table (codes 0 to 255) for putting characters that cannot be typed into a text
 * field: each button inserts its character at the field's caret, in the field's shown form
 * (\xHH for ExtendedTextField and ExtendedTextArea). Close ends the entry.
 */
public class CharEntryDialog extends JDialog {

    /**
     * Indexed by character code, so entry n labels code n; the 32 entries cover exactly the codes
     * below 32 that the label rule looks up.
     */
    private static final String[] CONTROL_NAMES = {
        "NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS", "HT", "LF", "VT", "FF", "CR",
        "SO", "SI", "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM", "SUB", "ESC",
        "FS", "GS", "RS", "US"
    };

    private final JTextComponent field_;

    public CharEntryDialog(JTextComponent field)
    {
        // The owner is the window holding the field, and application modality blocks input to the
        // program's other windows while the table is open.
        super(SwingUtilities.getWindowAncestor(field), Localizer.getString("ASCII_Table_Title"),
              java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        field_ = field;
        // Zero rows lets the grid grow as needed: 256 buttons at 16 per row fill 16 rows.
        JPanel table = new JPanel(new GridLayout(0, 16, 1, 1));
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 11);
        for (int code = 0; code < 256; code++)
        {
            // Final, so each button's listener captures the code of its own loop pass.
            final char c = (char) code;
            // Code 10 gives "LF", 32 "SP", 127 "DEL", 65 "A"; codes 128 to 255 show the Unicode
            // character with the same number.
            String label = (code < 32) ? CONTROL_NAMES[code] : (code == 127 ? "DEL" : (code == 32 ? "SP" : String.valueOf(c)));
            JButton button = new JButton(label);
            button.setFont(font);
            button.setMargin(new Insets(1, 1, 1, 1));
            // Code 10 shows "10 (0x0A)".
            button.setToolTipText(String.format("%d (0x%02X)", code, code));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    insert(c);
                }
            });
            table.add(button);
        }
        JButton close = new JButton(Localizer.getString("Close"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(close);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        // Closing from the title bar disposes the dialog just as Close does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(field);
    }

    private void insert(char c)
    {
        String text = String.valueOf(c);
        boolean extended = (field_ instanceof ExtendedTextField) || (field_ instanceof ExtendedTextArea);
        // With no selection this inserts at the caret; a selection is replaced. Both extended
        // field kinds use ExtendedTextField's conversion.
        field_.replaceSelection(extended ? ExtendedTextField.toDisplay(text) : text);
    }
}

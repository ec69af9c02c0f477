package common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows a message in a window that does not block the program, e.g. that a device's hardware
 * changed while it keeps running.
 */
public class ModelessMessageDisplay {

    /**
     * Only the static method is used; no instances.
     */
    private ModelessMessageDisplay() {}

    /**
     * Shows, on the event thread, a non-modal window over owner with the title, a heading (such
     * as the device's address), the message and one button that closes it.
     */
    public static void displayMessage(final Frame owner, final String title, final String heading,
                                      final String message, final String buttonText)
    {
        // Runs later on the event thread, so any thread may call this. The call returns before the
        // window appears.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // false makes the window non-modal, so the owner stays usable while it is open.
                final JDialog dialog = new JDialog(owner, title, false);
                JPanel panel = new JPanel(new BorderLayout(0, 8));
                panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
                panel.add(new JLabel(heading), BorderLayout.NORTH);
                panel.add(new JLabel(message), BorderLayout.CENTER);
                JButton button = new JButton(buttonText);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        dialog.dispose();
                    }
                });
                JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
                buttons.add(button);
                panel.add(buttons, BorderLayout.SOUTH);
                dialog.setContentPane(panel);
                // Closing by the window frame disposes it just as the button does. Each call
                // builds a new window; none is reused.
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.pack();
                dialog.setLocationRelativeTo(owner);
                dialog.setVisible(true);
            }
        });
    }
}

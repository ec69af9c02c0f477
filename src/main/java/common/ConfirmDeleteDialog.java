/*
 * Shows the message over a scrolling list of the names with Yes and No buttons. Each button stores
 * its answer in status_ and disposes the dialog, so getStatus is read after the modal dialog
 * closes.
 */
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog that lists the names of what is about to be removed and asks Yes or No;
 * getStatus tells whether Yes was chosen.
 */
public class ConfirmDeleteDialog extends JDialog {

    /**
     * Starts false, so closing the window without a button counts as No.
     */
    private boolean status_ = false;

    public ConfirmDeleteDialog(String title, String message, String[] names)
    {
        super((Frame) null, title, true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        JList<String> list = new JList<String>(names);
        // Between 3 and 10 visible rows: 1 name gets 3 rows, 25 names get 10 rows and scroll.
        list.setVisibleRowCount(Math.min(Math.max(names.length, 3), 10));
        panel.add(new JScrollPane(list), BorderLayout.CENTER);

        JButton yes = new JButton(Localizer.getString("Yes"));
        JButton no = new JButton(Localizer.getString("No"));
        yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                status_ = true;
                dispose();
            }
        });
        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                status_ = false;
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(yes);
        buttons.add(no);
        panel.add(buttons, BorderLayout.SOUTH);

        setContentPane(panel);
        // No is the default button, so Enter answers No.
        getRootPane().setDefaultButton(no);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * @return true if the user chose Yes
     */
    public boolean getStatus()
    {
        return status_;
    }
}

/*
 * Runs an FMAction over its files on a worker thread while a modal dialog shows the current file
 * and a progress bar. Showing the dialog fires windowOpened, which starts the worker. The Cancel
 * button and the window's close box both only set a flag that the worker checks before each file,
 * so the file in hand is always finished. When the loop ends, the worker disposes the dialog on
 * the Swing thread and then reports any collected failures in one message box.
 */
package console;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that carries out a file manager action, file by file, showing which file it is
 * at. setVisible(true) returns when the action is done or cancelled (cancelling stops before the
 * next file); files that failed are then listed.
 */
public class FMProgressDialog extends JDialog {
    private final FMAction action_;
    private final String title_;
    private final JLabel fileLabel_ = new JLabel(" ");
    private final JProgressBar progressBar_;
    /**
     * Volatile because the Swing thread sets it and the worker thread reads it.
     */
    private volatile boolean cancelled_ = false;
    /**
     * Keeps the action to a single run if windowOpened is delivered again.
     */
    private boolean started_ = false;

    public FMProgressDialog(FMAction action, Frame owner, String title) {
        super(owner, title, true);
        action_ = action;
        title_ = title;
        // The maximum is the file count, but the value is set to each file's index before it is
        // handled, so three files show 0, 1 and 2, and the dialog goes before 3 is shown.
        progressBar_ = new JProgressBar(0, action.getFiles().size());
        progressBar_.setStringPainted(true);

        JButton cancelButton = new JButton(Localizer.getString("Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled_ = true;
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fileLabel_, BorderLayout.NORTH);
        content.add(progressBar_, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Closing the window must not dispose it under a running worker; it only cancels, and the
        // worker disposes the dialog when it stops.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                start();
            }

            public void windowClosing(WindowEvent e) {
                cancelled_ = true;
            }
        });
        setSize(400, 140);
        setLocationRelativeTo(owner);
    }

    private void start() {
        if (started_)
            return;
        started_ = true;
        Thread worker = new Thread(new Runnable() {
            public void run() {
                // Only the worker appends to this; the Swing task that reads it is queued after
                // the loop has ended.
                final StringBuilder errors = new StringBuilder();
                FMFiles files = action_.getFiles();
                for (int i = 0; i < files.size() && !cancelled_; i++) {
                    final FMFile file = files.get(i);
                    // Loop values copied into finals so the queued Swing task can capture them.
                    final int done = i;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fileLabel_.setText(title_ + ": " + file.getName());
                            progressBar_.setValue(done);
                        }
                    });
                    try {
                        action_.perform(file);
                    }
                    catch (Exception e) {
                        // A failing file is recorded and the loop goes on with the next one.
                        errors.append("\n").append(file.getName()).append(": ").append(e.getMessage());
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Disposing ends the modal setVisible(true) call before any error box
                        // appears.
                        dispose();
                        if (errors.length() > 0) {
                            JOptionPane.showMessageDialog(getOwner(),
                                Localizer.getString("FM_Action_Error_Message") + errors,
                                title_, JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            }
        }, "File manager " + title_);
        // Daemon, so an unfinished action does not keep the program running on exit.
        worker.setDaemon(true);
        worker.start();
    }
}

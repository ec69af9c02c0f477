/*
 * A single dialog is built on the first getInstance call, and later calls reuse it, changing only
 * its title; the owner and modality stay those of the first call. A Swing timer runs update once a
 * second, but only between setVisible(true) and setVisible(false). Each update reads the JVM's
 * Runtime figures into the percentage bar and the megabyte label.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A small window showing how much of its memory this program uses, refreshed every second while
 * it is on screen.
 */
public class MemMeter extends JDialog {

    private static final long MB = 1024L * 1024L;
    /**
     * Created lazily by getInstance; being synchronized, that method stops two threads from
     * building two dialogs.
     */
    private static MemMeter instance_ = null;

    private final JProgressBar bar_ = new JProgressBar(0, 100);
    private final JLabel text_ = new JLabel(" ");
    private final Timer timer_;

    private MemMeter(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        bar_.setStringPainted(true);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(bar_, BorderLayout.CENTER);
        panel.add(text_, BorderLayout.SOUTH);
        setContentPane(panel);
        // A Swing timer fires on the event thread, so update may touch the bar and label directly.
        // It is created here but started only by setVisible(true).
        timer_ = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                update();
            }
        });
        // Filling the texts before pack lets the preferred size count the real strings rather than
        // the blank placeholder.
        update();
        pack();
        // Keeps the dialog at least 320 pixels wide, however short the packed texts are.
        setSize(Math.max(getWidth(), 320), getHeight());
        setLocationRelativeTo(owner);
    }

    /**
     * @return the meter window, made on first use with the given owner, title and modality
     */
    public static synchronized MemMeter getInstance(Frame owner, String title, boolean modal)
    {
        if (instance_ == null)
            instance_ = new MemMeter(owner, title, modal);
        // The title is reset on every call, even though a reused dialog keeps its first owner and
        // modality.
        instance_.setTitle(title);
        return instance_;
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Refreshes at once, so the figures are current when the dialog appears rather than
            // one tick later.
            update();
            timer_.start();
        }
        else
        {
            // The timer only runs while shown, so a hidden meter does no periodic work.
            timer_.stop();
        }
        super.setVisible(visible);
    }

    private void update()
    {
        Runtime rt = Runtime.getRuntime();
        // Used memory is the heap the JVM has reserved minus the part of it that is still free.
        long used = rt.totalMemory() - rt.freeMemory();
        long max = rt.maxMemory();
        // Math.max guards against dividing by zero. Example: used 256 MB, max 1024 MB gives 25;
        // the integer division truncates, so 25.9 % shows as 25.
        int percent = (int) (used * 100 / Math.max(max, 1));
        bar_.setValue(percent);
        bar_.setString(percent + " %");
        text_.setText((used / MB) + " MB / " + (max / MB) + " MB");
    }
}

package common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The shared window that shows the threshold panels (histogram or line profile) of the active
 * image. The owner given to addPanel is told when the window opens and closes.
 */
public class Threshold extends JFrame {

    /**
     * The one window, created by the first getInstance call.
     */
    private static Threshold instance_ = null;

    private ThresholdListener owner_;
    private JComponent panel_;

    private Threshold()
    {
        // The close button goes through closeFloat, so the owner is told and the panel removed.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                closeFloat();
            }
        });
    }

    public static synchronized Threshold getInstance()
    {
        if (instance_ == null)
            instance_ = new Threshold();
        return instance_;
    }

    /**
     * Puts the panel in the window, replacing what was there. The window is sized for it the
     * first time; setVisible shows it.
     */
    public void addPanel(ThresholdListener owner, JComponent panel, Dimension size)
    {
        // The same panel again keeps the content; only the owner changes.
        if (panel_ != panel)
        {
            Container content = getContentPane();
            content.removeAll();
            content.add(panel, BorderLayout.CENTER);
            panel_ = panel;
        }
        owner_ = owner;
        // Sized only once: a window packed before keeps its size when shown again.
        if (!isVisible() && (getWidth() <= 0 || getHeight() <= 0))
        {
            JComponent root = (JComponent) getContentPane();
            Dimension want = (size == null || size.width <= 0 || size.height <= 0)
                ? panel.getPreferredSize() : size;
            // At least 300 by 200; a null or non-positive size falls back to the panel's preferred
            // size.
            root.setPreferredSize(new Dimension(Math.max(want.width, 300), Math.max(want.height, 200)));
            pack();
            // Cleared again, so the size applies only to this pack and not to later layouts.
            root.setPreferredSize(null);
            setLocationRelativeTo(null);
        }
        validate();
    }

    /**
     * @return the panel shown, or null
     */
    public JComponent getPanel()
    {
        return panel_;
    }

    public void setVisible(boolean visible)
    {
        // Read before the call changes it; the owner hears only a change from hidden to shown.
        boolean opening = visible && !isVisible();
        super.setVisible(visible);
        if (opening && owner_ != null)
            owner_.thresholdOpened();
    }

    /**
     * Closes the window and removes its panel, telling the owner before and after.
     */
    public void closeFloat()
    {
        // Kept locally because owner_ is cleared before the final notice.
        ThresholdListener owner = owner_;
        if (owner != null)
            owner.thresholdStartedClosing();
        super.setVisible(false);
        getContentPane().removeAll();
        panel_ = null;
        owner_ = null;
        if (owner != null)
            owner.thresholdFinishedClosing();
    }

    /** Keeps the window, when on screen, above the main window. */
    public void setOnTop()
    {
        // Does nothing while the window is hidden.
        if (isVisible())
            setAlwaysOnTop(true);
    }

    public void closeIfVisible()
    {
        if (isVisible())
            closeFloat();
    }
}

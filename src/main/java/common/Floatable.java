package common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The shared floating window that shows one panel (usually an image display) outside the main
 * window. A panel is floated with addPanel; the owner given with it is told, through
 * FloatableListener.floatableClosing, when the window gives the panel back (swapFloat, reset,
 * closeFloat, sleeping, or the user closing the window).
 */
public class Floatable extends JFrame {

    /**
     * One window shared by all callers; FloatablePanel keeps a second instance of its own.
     */
    private static Floatable instance_ = null;

    private FloatableListener owner_;
    private JComponent panel_;
    private boolean sleeping_;

    protected Floatable()
    {
        // The close box goes through closeFloat, so the owner gets its panel back before the
        // window hides.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                closeFloat();
            }
        });
    }

    public static synchronized Floatable getInstance()
    {
        if (instance_ == null)
            instance_ = new Floatable();
        return instance_;
    }

    /**
     * Restores a saved size and location.
     */
    public void initFloatable(Dimension size, Point location)
    {
        setSize(size);
        setLocation(location);
    }

    /**
     * Shows the panel in the window for owner, replacing what was there. A window that is not yet
     * on screen opens with the panel at the given size (its preferred size when that is empty).
     */
    public void addPanel(FloatableListener owner, JComponent panel, Dimension size)
    {
        Container content = getContentPane();
        // The previous panel is dropped without telling its owner; swapFloat hands it back first.
        content.removeAll();
        content.add(panel, BorderLayout.CENTER);
        owner_ = owner;
        panel_ = panel;
        if (!isVisible())
        {
            Dimension want = (size == null || size.width <= 0 || size.height <= 0)
                ? panel.getPreferredSize() : size;
            // Only a window never sized, neither shown nor given initFloatable, is packed;
            // otherwise it reopens at its last size and place.
            if (getWidth() <= 0 || getHeight() <= 0)
            {
                // The content pane's preferred size, at least 300 x 200, drives pack and is then
                // cleared so later layout follows the panel; a 100 x 400 request opens 300 x 400.
                JComponent root = (JComponent) content;
                root.setPreferredSize(new Dimension(Math.max(want.width, 300), Math.max(want.height, 200)));
                pack();
                root.setPreferredSize(null);
                setLocationRelativeTo(null);
            }
        }
        // Floating a panel ends any sleep.
        sleeping_ = false;
        validate();
        setVisible(true);
        repaint();
    }

    /**
     * @return the panel being shown, or null
     */
    public JComponent getPanel()
    {
        return panel_;
    }

    /**
     * Gives the shown panel back to its owner before another one is floated; the window stays as
     * it is.
     */
    public void swapFloat()
    {
        // The owner is cleared before it is told, so a floatableClosing that calls back into this
        // window finds nothing to hand back twice.
        FloatableListener owner = owner_;
        owner_ = null;
        panel_ = null;
        if (owner != null)
            owner.floatableClosing();
        getContentPane().removeAll();
    }

    /**
     * Gives the shown panel back and leaves the window empty and untitled.
     */
    public void reset()
    {
        swapFloat();
        setTitle("");
        validate();
        repaint();
    }

    /**
     * Gives the shown panel back and closes the window.
     */
    public void closeFloat()
    {
        swapFloat();
        // Closing also ends sleep, so a later setSleeping(false) does not reopen the window.
        sleeping_ = false;
        setVisible(false);
    }

    /**
     * Sleeping docks the panel and hides the window while the main window shows another view;
     * waking shows the window again for its owner to float into.
     */
    public void setSleeping(boolean sleeping)
    {
        if (sleeping)
        {
            swapFloat();
            setVisible(false);
        }
        else if (sleeping_)
        {
            setVisible(true);
        }
        sleeping_ = sleeping;
    }

    public boolean isSleeping()
    {
        return sleeping_;
    }

    /**
     * @return true while a panel is floated in the window on screen
     */
    public boolean isFloating()
    {
        return isVisible() && panel_ != null;
    }

    /** Keeps the window, when on screen, above the main window. */
    public void setOnTop()
    {
        // Has no effect while the window is hidden.
        if (isVisible())
            setAlwaysOnTop(true);
    }

    public boolean isOnTop()
    {
        return isVisible() && isAlwaysOnTop();
    }
}

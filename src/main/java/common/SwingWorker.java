package common;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event thread. get() gives the value
 * construct() returned, or throws the exception it threw.
 */
public abstract class SwingWorker {

    private Object value_;
    private Exception exception_;
    private Thread thread_;
    private volatile boolean interrupted_ = false;

    public SwingWorker() {
        // The thread is only created here; start() runs it, and only once.
        thread_ = new Thread(new Runnable() {
            public void run() {
                try {
                    value_ = construct();
                } catch (Exception e) {
                    exception_ = e;
                }
                // finished() is queued even when construct() threw; get() then throws that
                // exception.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        });
    }

    /** Computes the value on the worker thread. */
    public abstract Object construct() throws Exception;

    /** Called on the event thread after construct() returns. */
    public void finished() {
    }

    public void start() {
        thread_.start();
    }

    /** Asks the worker to stop; construct() sees it through isInterrupt(). */
    public void interrupt() {
        interrupted_ = true;
        // The flag is set first, so construct() sees it even when it swallows the thread
        // interrupt.
        thread_.interrupt();
    }

    public boolean isInterrupt() {
        return interrupted_;
    }

    /** Waits for construct() to end and gives its value, or throws its exception. */
    public Object get() throws Exception {
        // A call from the worker thread itself does not join, which would wait forever.
        if (thread_.isAlive() && Thread.currentThread() != thread_) {
            thread_.join();
        }
        if (exception_ != null) {
            throw exception_;
        }
        return value_;
    }
}

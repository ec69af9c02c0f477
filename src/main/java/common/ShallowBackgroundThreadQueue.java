package common;

/**
 * Runs tasks one after another on a background thread, keeping at most one task waiting: a task
 * scheduled while another waits takes its place, so when work comes faster than it is done only
 * the newest request (e.g. the image last selected) is carried out after the running one.
 */
public class ShallowBackgroundThreadQueue {

    private Runnable waiting_;
    private Thread worker_;

    public synchronized void scheduleTask(Runnable task)
    {
        // Any task still waiting is replaced and never runs.
        waiting_ = task;
        // A worker starts only when none exists; a running worker picks the task up on its next
        // loop.
        if (worker_ == null)
        {
            worker_ = new Thread(new Runnable() {
                public void run()
                {
                    runTasks();
                }
            }, "ShallowBackgroundThreadQueue");
            // Daemon, so a pending task does not keep the application alive.
            worker_.setDaemon(true);
            worker_.start();
        }
    }

    private void runTasks()
    {
        while (true)
        {
            Runnable task;
            synchronized (this)
            {
                task = waiting_;
                waiting_ = null;
                if (task == null)
                {
                    // Cleared under the same lock as scheduleTask, so a task scheduled after this
                    // starts a new worker instead of being missed.
                    worker_ = null;
                    return;
                }
            }
            try
            {
                task.run();
            }
            catch (RuntimeException e)
            {
                // A failing task is logged and the worker goes on with the next.
                e.printStackTrace();
            }
        }
    }
}

package common;

import java.lang.reflect.Method;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Runs one device call at a time on its own thread, so the event thread does not wait for the
 * device, and hands the outcome to a TalkCallback. setup names the call (a method, the object it
 * is called on and its one argument); talk starts it. The holder given to setup gets kOk, the
 * ErrorType the method returned, or kCommFailure if the call threw.
 */
public class Talker implements Runnable {

    private TalkCallback callback_;
    private Object target_;
    private Method method_;
    private Object argument_;
    private ErrorTypeHolder errTypeHolder_;
    private boolean talking_;
    private boolean killed_;

    /**
     * Prepares the next call.
     *
     * @return false if a call is still running, the talker was killed, or the call is incomplete
     */
    public synchronized boolean setup(TalkCallback callback, Object target, Method method,
                                      Object argument, ErrorTypeHolder errTypeHolder)
    {
        // Refused while a call runs, so the running call's target and holder are not replaced
        // under it.
        if (talking_ || killed_ || callback == null || target == null || method == null || errTypeHolder == null)
            return false;
        callback_ = callback;
        target_ = target;
        method_ = method;
        argument_ = argument;
        errTypeHolder_ = errTypeHolder;
        return true;
    }

    /**
     * Starts the call set up last; does nothing while a call runs or when nothing is set up.
     */
    public synchronized void talk()
    {
        // method_ is cleared when a call ends, so each setup allows one talk.
        if (talking_ || killed_ || method_ == null)
            return;
        talking_ = true;
        // A new thread for every call, running this talker's run().
        Thread thread = new Thread(this, "Talker");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops the talker: no call starts any more, and a call under way does not call back.
     */
    public synchronized void kill()
    {
        killed_ = true;
    }

    public void run()
    {
        TalkCallback callback;
        ErrorTypeHolder holder;
        Object result = null;
        // Target, method and argument are read outside the lock; setup cannot change them while
        // talking_ is true.
        synchronized (this)
        {
            callback = callback_;
            holder = errTypeHolder_;
        }
        try
        {
            // A method with no parameters is called without the argument; otherwise the argument
            // is its only one.
            Object[] args = (method_.getParameterTypes().length == 0) ? new Object[0] : new Object[] {argument_};
            result = method_.invoke(target_, args);
            // A result that is not an ErrorType, including null from a void method, counts as kOk.
            holder.value = (result instanceof ErrorType) ? (ErrorType) result : ErrorType.kOk;
        }
        catch (Exception e)
        {
            // Failure of the reflective call or inside the method; result stays null.
            holder.value = ErrorType.kCommFailure;
        }
        boolean killed;
        synchronized (this)
        {
            // Cleared before the callback, so the callback may set up and start the next call.
            talking_ = false;
            method_ = null;
            killed = killed_;
        }
        // The callback runs on this thread, outside the lock.
        if (!killed)
            callback.talkingDone(this, holder, result);
    }
}

package common;

import vdm.ErrorTypeHolder;

/**
 * Receives the outcome of a device call that a Talker ran on its own thread. The call comes on
 * the Talker's thread, not the event thread.
 */
public interface TalkCallback {

    /**
     * @param errTypeHolder the holder given to setup, holding the call's error state
     * @param retVal what the called method returned (null for a void method or a failed call)
     */
    void talkingDone(Talker talker, ErrorTypeHolder errTypeHolder, Object retVal);
}

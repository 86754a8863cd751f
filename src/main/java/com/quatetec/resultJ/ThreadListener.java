package com.quatetec.resultJ;

/**
 * Notified by a NotifyingThread when its work starts, ends or is interrupted.
 */
public interface ThreadListener {

    /**
     * Each call receives the thread concerned, so one listener can follow several threads.
     */
    public void threadStarted(Thread thread);

    public void threadCompleted(Thread thread);

    public void threadInterrupted(Thread thread);
}

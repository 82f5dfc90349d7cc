package com.cyvotia.app510148.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs queued LoadRequests one at a time on a single daemon thread. The thread object is the
 * monitor used for waiting and waking.
 */
public final class TaskQueue {

    // Read by the worker, which leaves its loop once it is no longer the queue's thread.
    volatile QueueThread thread;
    boolean running = false;
    boolean stopped = false;

    ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();

    LoadTask currentTask;

    public final boolean enqueue(final LoadRequest loadRequest) {
        boolean result;

        // Locks the monitor QueueThread waits on, so a request added here can't slip in between
        // its empty check and its wait. start must have run first.
        synchronized (thread) {
            result = pending.add(loadRequest);
            thread.notifyAll();
        }

        return result;

    }

    public final void start() {

        final QueueThread replaced = thread;
        thread = new QueueThread(this);
        thread.setDaemon(true);

        // The replaced thread, live or not yet running, is told to stop, its pending work is
        // dropped and its task cancelled. The replacement is in place first, so the old thread
        // sees it when it wakes or before it waits.
        if (replaced != null) {
            synchronized (replaced) {
                running = false;
                pending.clear();
                cancelCurrent();
                replaced.notifyAll();
            }
        }

        thread.start();
    }

    public final boolean isStopped() {
        return stopped;
    }


    public final void cancelCurrent() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

}

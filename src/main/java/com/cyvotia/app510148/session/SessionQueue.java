/*
 * Holds sessions waiting to be sent in first-in, first-out order, and refills itself from session
 * files in internal storage. enqueue, dequeue and restore are synchronized on this object; isEmpty
 * reads the concurrent queue without the lock.
 */
package com.cyvotia.app510148.session;

import android.content.Context;

import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
    private Queue queue = new ConcurrentLinkedQueue();

    /**
     * puts session into pending queue
     */
    public final synchronized void enqueue(final Session session) {
        this.queue.add(session);
    }

    public final synchronized Session dequeue() {
        // poll returns null when the queue is empty.
        return (Session) this.queue.poll();
    }

    public final synchronized void restore(final Context context) {
        final File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
        if (files != null) {
            for (final File file : files) {
                try {
                    // The file name, which already carries the session_ prefix, becomes the
                    // session name; read supplies the type and times.
                    final Session session = new Session(file.getName());
                    LoggerModule.getLogger().info("Restoring session from file [" + file.getName() + "]");
                    session.read(context);
                    this.queue.add(session);
                } catch (Exception e) {
                    // A file that fails to load is reported and skipped, so the other files still
                    // load.
                    ErrorReporter.report(e);
                }

            }

        }
    }

    public final boolean isEmpty() {
        return this.queue.isEmpty();
    }
}

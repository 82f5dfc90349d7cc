package com.cyvotia.app510148.cache.loader;

import com.cyvotia.app510148.logging.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Worker loop for a TaskQueue. It sets the owner's running and stopped flags itself.
 */
final class QueueThread extends Thread {
    final TaskQueue owner;

    public QueueThread(final TaskQueue owner) {
        super("CacheableLoadDataTaskQueue");
        this.owner = owner;
    }

    @Override
    public final void run() {
        LoadRequest loadRequest;
        // running only becomes true once this thread runs, so right after start() running is still
        // false.
        owner.running = true;
        owner.stopped = false;

        // A worker that start has replaced leaves the loop, so only one thread takes requests.
        while (owner.running && owner.thread == this) {
            while (owner.thread == this && !owner.pending.isEmpty()) {
                loadRequest = (LoadRequest) owner.pending.poll();

                // the queue has one or more items waiting here; each one is run to completion
                // before the next is taken.
                owner.currentTask = new LoadTask();
                owner.currentTask.execute(loadRequest);
                // An interrupt or cancellation simply moves on to the next request.
                try {
                    // Blocks until the task finishes, which keeps loads strictly one at a time.
                    owner.currentTask.get();
                } catch (final InterruptedException ie) {
                    //ignore this
                } catch (final CancellationException ce) {
                    //or this
                } catch (final ExecutionException ee) {
                    //this is hairy but catch it anyway
                    ErrorReporter.report(ee);
                } catch (final Exception e) {
                    ErrorReporter.report(e);
                }

            }

            if (owner.running) {
                synchronized (this) {
                    // check again in case somebody quit on us, or queued more work, between the
                    // time we finished the last task and now.  No point in waiting if the running
                    // status has changed or there is something to do.
                    if (owner.running && owner.thread == this && owner.pending.isEmpty()) {
                        try {
                            // Woken by enqueue or start, both of which notify on this thread
                            // object.
                            wait();
                        } catch (final InterruptedException ie) {
                            //oh well
                        }
                    }
                }
            }
        }
        // Set only after the loop ends, and only by the queue's current thread. LoadDataCache
        // checks this to restart the queue.
        if (owner.thread == this) {
            owner.stopped = true;
        }
    }
}

/*
 * Starts the same TaskQueue twice in a row 200 times, checking each time that the replaced worker
 * thread ends within 2 seconds. It then waits for the last worker to block waiting for requests
 * and checks that the queue does not report itself stopped.
 */
package com.cyvotia.app510148.cache.loader;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The image load queue's worker thread. */
public class TaskQueueTest {
    @Test
    public void restartLeavesOneWorker() throws Exception {
        TaskQueue queue = new TaskQueue();
        // The second start may come before the first worker has set its flags.
        for (int i = 0; i < 200; i++) {
            queue.start();
            // thread is read directly; the test sits in the queue's own package.
            Thread first = queue.thread;
            queue.start();
            first.join(2000);
            assertFalse(first.isAlive());
        }
        // Once the last worker waits for requests, no replaced one has marked the queue stopped.
        for (int i = 0; i < 400 && queue.thread.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(5);
        }
        assertFalse(queue.isStopped());
    }
}

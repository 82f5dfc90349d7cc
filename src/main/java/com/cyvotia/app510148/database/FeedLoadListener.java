/*
 * Adapts a FeedLoadTask to the ProgressCallback that FeedLoader calls during a fetch. Messages go
 * on to the task's listener, errors are stored on the task, and progress and completion are
 * dropped.
 */
package com.cyvotia.app510148.database;

import com.cyvotia.app510148.callback.ProgressCallback;

final class FeedLoadListener implements ProgressCallback {
    final FeedLoadTask task;

    FeedLoadListener(FeedLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(Object result, Integer status)
    {

    }

    @Override
    public final void onComplete(Object result, Integer status)
    {

    }

    @Override
    public final void onMessage(String message) {
        // task.listener is non-null here, because FeedLoadTask creates this adapter only when it
        // has a listener.
        task.listener.onMessage(message);
    }

    @Override
    public final void onError(Exception error, Integer status) {
        task.error = error;
    }
}

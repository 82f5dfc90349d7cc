package com.cyvotia.app510148.cache.loader;

import android.content.Context;

import com.cyvotia.app510148.cache.BaseCache;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.tracking.LoggerModule;

/**
 * The difference between this and BaseCache is that this loads items asynchronously
 * on the request of client code.
 */

public class LoadDataCache extends BaseCache {
    /**
     * Created and started in init, so load and clearCache need init to have run first.
     */
    private TaskQueue queue;
    /**
     * A value of zero or less turns the attempt limit off.
     */
    private int maxAttempts = 5;


    public LoadDataCache(final Context context, final int initialCapacity, final int maxCapacity) {
        super(context, initialCapacity, maxCapacity);
    }

    /**
     * @param context The context that this class is running as part of.
     */
    @Override
    public void init(final Context context) {
        super.init(context);

        queue = new TaskQueue();
        queue.start();
    }

    /**
     * Only the task currently running is cancelled; queued requests stay pending.
     */
    public final void clearCache() {
        if (queue != null) {
            queue.cancelCurrent();
        }

    }

    /**
     * Loads the cached item for the key asynchronously and reports the result to the callback.
     *
     * @param callback : receives onComplete and onProgress to inform client code of the result.
     */
    public final void load(final Comparable key, final ProgressCallback callback) {
        // callback must not be null, because every path reports to it. A key with no entry reports
        // a null item with 268435457.
        final Loadable req;
        boolean needsLoad = false;

        req = (Loadable) super.get(key);
        if (req != null) {
            int result = req.getResult();

            needsLoad = isCacheDisabled();
            if (!needsLoad) {
                // 16777216 is 0x01000000, so this holds when that bit is set and the 0x10000000
                // bit is clear.
                needsLoad = (req.getResult() & 0x11000000) == 16777216;

                // re-load if a previous load attempt fails, as long as it hasn't exceeded
                // the maximum attempts allowed.
                if (!needsLoad) {
                    // prior failed attempt, try again, if max attempts has not been exceeded
                    if (maxAttempts > 0 && req.getAttempts() >= maxAttempts) {
                        LoggerModule.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");

                    } else {
                        needsLoad = true;
                    }
                }
            }

            // if loading is disabled, just return, mark current progress as processed,
            // and update client code
            if (!needsLoad) {
                callback.onComplete(req, result);
                callback.onProgress(req, result);
            } else {
                // already loaded, report it as fresh
                if (req.isLoaded()) {
                    callback.onComplete(req, 16777232);
                    callback.onProgress(req, 16777232);
                } else {
                    // Counted before queueing, so an item is queued at most maxAttempts times.
                    req.incrementAttempts();

                    // A queue whose thread has left its loop is started again before the request
                    // is added.
                    if (queue.isStopped()) {
                        LoggerModule.getLogger().warn("CacheableLoadDataTaskQueue is dead!  Restarting");
                        queue.start();
                    }
                    queue.enqueue(new LoadRequest(req, callback, context));
                }
            }

        } else {
            callback.onComplete(null, 268435457);
            callback.onProgress(null, 268435457);
        }

    }


    /**
     * subclasses can put some logic in here to create special cases when caching is disabled.
     *
     * @return false by default - means caching is enabled.
     */
    protected boolean isCacheDisabled() {
        return false;
    }

    public final void setMaxAttempts(final int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}

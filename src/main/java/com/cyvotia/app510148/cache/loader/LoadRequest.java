/*
 * Holds the item, callback and context for one queued load; LoadDataCache builds it and LoadTask
 * reads all three when it runs the load.
 */
package com.cyvotia.app510148.cache.loader;

import android.content.Context;

import com.cyvotia.app510148.callback.ProgressCallback;

public final class LoadRequest {
    private ProgressCallback callback;
    private Loadable item;
    private Context context;

    public LoadRequest() {
    }

    /**
     * Fields are set only here; the no-argument constructor leaves all three null.
     */
    public LoadRequest(final Loadable item, final ProgressCallback callback, final Context context) {
        this();

        this.callback = callback;
        this.item = item;
        this.context = context;
    }

    public final ProgressCallback getCallback() {
        return callback;
    }

    public final Loadable getItem() {
        return item;
    }

    public final Context getContext() {
        return context;
    }
}

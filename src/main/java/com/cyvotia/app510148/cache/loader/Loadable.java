/*
 * Cache entry that loads itself; LoadDataCache checks its result, loaded flag and attempts before
 * queueing it, and LoadTask stores load's return value with setResult.
 */
package com.cyvotia.app510148.cache.loader;

import android.content.Context;

import com.cyvotia.app510148.cache.CacheRequest;
import com.cyvotia.app510148.callback.ProgressCallback;

public interface Loadable extends CacheRequest {

    int load(Context context, ProgressCallback callback);

    boolean isLoaded();

    int getAttempts();

    void incrementAttempts();

    int getResult();

    void setResult(int result);
}

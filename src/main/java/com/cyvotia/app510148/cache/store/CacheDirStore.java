/*
 * A CacheStore whose store file lives in the storage sink's cache directory, the same directory
 * that AndroidCachePersistable files use.
 */
package com.cyvotia.app510148.cache.store;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;

import java.io.File;

public final class CacheDirStore extends CacheStore {
    public CacheDirStore(final String fileName) {
        super(fileName);
    }

    @Override
    public final File getDirectory(final Context context) {
        return AppContainer.getInstance().getStorage().getSink().getCachePath(context);
    }
}

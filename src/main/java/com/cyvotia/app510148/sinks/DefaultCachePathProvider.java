/*
 * Returns the context's internal cache directory, private to the app, as the cache location.
 */
package com.cyvotia.app510148.sinks;

import android.content.Context;

import java.io.File;

/**
 * The app's own cache folder; the external providers fall back to it.
 */
public class DefaultCachePathProvider implements CachePathProvider {

	@Override
	public File getCachePath(Context context) {
		return context.getCacheDir();
	}
}

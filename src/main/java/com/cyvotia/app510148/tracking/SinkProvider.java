/*
 * Picks a cache-path provider once, based on the platform level, and hands it out through getSink.
 * getSink returns null before initialize and after release, and release makes the next initialize
 * pick again.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app510148.sinks.CachePathProvider;
import com.cyvotia.app510148.sinks.ExternalCacheDirProvider;
import com.cyvotia.app510148.sinks.ExternalCachePathProvider;

public final class SinkProvider extends BaseModule {

	private CachePathProvider sink;
	
	@Override
	protected final boolean initialize(Context context) {
		if (sink == null) {
			// ECLAIR_MR1 is API level 7, so API 8 and later get ExternalCacheDirProvider and older
			// levels get ExternalCachePathProvider.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				sink = new ExternalCacheDirProvider();	
			}
			else {
				sink = new ExternalCachePathProvider();
			}
		}
		return true;
	}
			
	@Override
	protected final void release(Context context) {
		sink = null;
	}
	
	public final CachePathProvider getSink() {
		return this.sink;
	}
}

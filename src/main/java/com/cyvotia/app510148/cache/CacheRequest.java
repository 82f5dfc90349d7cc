package com.cyvotia.app510148.cache;

import android.content.Context;

/**
 * A cacheable item, identified by a Comparable key, with a context-dependent size.
 */
public interface CacheRequest {
	 boolean readState(Context c);
	 long getSize(Context c);
	 Comparable getKey();
	 boolean release(Context context, boolean force);
	 boolean writeState(Context context);
}

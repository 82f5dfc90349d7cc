package com.cyvotia.app510148.cache;

import android.content.Context;

/**
 * A cacheable item, identified by a Comparable key, with a context-dependent lifetime.
 */
public interface CacheRequest {
	 boolean isExpired(Context c);
	 long getLifetime(Context c);
	 Comparable getKey();
	 boolean refresh(Context context, boolean force);
	 boolean isAvailable(Context context);
}

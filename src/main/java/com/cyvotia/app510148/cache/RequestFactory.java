/*
 * Maps a cache key back to the CacheRequest it identifies.
 */
package com.cyvotia.app510148.cache;

public interface RequestFactory {
   CacheRequest findRequest(Comparable key);
}

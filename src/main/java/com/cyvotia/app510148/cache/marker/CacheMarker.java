package com.cyvotia.app510148.cache.marker;

/**
 * Marker interface.
 */
public interface CacheMarker {
}

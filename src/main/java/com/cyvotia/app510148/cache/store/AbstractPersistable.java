package com.cyvotia.app510148.cache.store;

/**
 * Base class for MapSerializable implementations.
 */
public abstract class AbstractPersistable implements MapSerializable {
}

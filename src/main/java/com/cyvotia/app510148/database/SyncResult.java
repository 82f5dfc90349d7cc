/*
 * Counts filled by FeedSyncer.sync: results of the subclass calls, and items sorted for progress.
 */
package com.cyvotia.app510148.database;

public final class SyncResult {
    public int added;
    public int updated;
    public int deleted;
    public int processed;
}

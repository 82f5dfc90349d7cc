/*
 * Supplies the key that FeedSyncer looks up, by equals, among the stored and remote keys.
 */
package com.cyvotia.app510148.database;

public interface Identifiable {
    Object getIdentifier();
}

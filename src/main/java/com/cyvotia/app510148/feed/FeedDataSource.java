/*
 * Contract for a feed source: start a feed load by URL with progress reporting, read a feed or one
 * of its entities by URL, and read or clear cached feeds.
 */
package com.cyvotia.app510148.feed;

import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;

public interface FeedDataSource {
    void loadFeed(String feedUrl, ProgressCallback feedCallback);

    Feed getFeed(String feedUrl);

    Entity getEntity(String feedUrl, String entityUrl);

    void clearCache();
    
    Feed getCachedFeed(String feedUrl);
}

/*
 * Serves feeds and entities from the database through FeedLoader's static lookups and starts
 * background loads with FeedLoadTask. Read failures are reported through ErrorReporter and come
 * back as null, the same as a missing feed. Only the most recent load task is tracked, and
 * starting a new one cancels the previous.
 */
package com.cyvotia.app510148.database;

import android.content.Context;

import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.FeedDataSource;
import com.cyvotia.app510148.feed.FeedLoader;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.logging.ErrorReporter;

import java.sql.SQLException;

public final class FeedManager implements FeedDataSource {

    private Context context;
    /**
     * The load started last; loadFeed replaces it and clearCache cancels it.
     */
    private FeedLoadTask task;

    public FeedManager(Context context) {
        this.context = context;
    }

    @Override
    public final Feed getFeed(String url) {
        Feed result = null;
        try {
            result = readFeed(url, false);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    @Override
    public final Feed getCachedFeed(String url) {
        Feed result = null;
        try {
            result = readFeed(url, true);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /**
     * Package-visible so FeedLoadTask can read the database directly. feedOnly true skips the
     * second query for entries, which is how getCachedFeed uses it.
     */
    static Feed readFeed(String url, boolean feedOnly) throws SQLException {
        Feed result = FeedLoader.getFeedByUrl(url);
        if (result != null && !feedOnly) {
            result.setEntries(FeedLoader.getFeedEntries(result));
        }
        return result;
    }

    @Override
    public final Entity getEntity(String feedUrl, String entityUrl) {
        Entity result = null;
        try {
            // feedUrl is not used; the entity is looked up by its own URL only.
            result = FeedLoader.getEntityByUrl(entityUrl);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    @Override
    public final void loadFeed(String url, ProgressCallback listener) {
        if (task != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old listener
            // misses onProgress and onError, though onComplete may already have run on its worker.
            clearCache();
        }
        task = new FeedLoadTask(this, context, listener);
        task.execute(new String[]{url});
    }

    @Override
    public final void clearCache() {
        if (task != null) {
            // true lets AsyncTask interrupt the worker thread while it runs.
            task.cancel(true);
            task = null;
        }
    }
}

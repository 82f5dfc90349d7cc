/*
 * Reads the feed with its entries from the database on a background thread and, when it is absent
 * and the network is up, fetches it through FeedLoader. From that thread it reports the outcome
 * with onComplete. On the UI thread the returned status chooses between onProgress for a success
 * and onError for an error recorded by the task or its FeedLoadListener. listener and error are
 * package-visible because FeedLoadListener reads and writes them.
 */
package com.cyvotia.app510148.database;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.FeedLoader;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.feed.loader.FeedLoadResult;
import com.cyvotia.app510148.util.NetworkUtil;

/**
 * Loads a feed from the database and fetches it with FeedLoader when it is not stored yet.
 */
final class FeedLoadTask extends AsyncTask {

    ProgressCallback listener;
    Exception error;
    final FeedManager manager;
    private Context context;
    private Feed feed;

    public FeedLoadTask(FeedManager manager, Context context, ProgressCallback listener) {
        super();
        this.manager = manager;
        this.listener = listener;
        this.context = context;
    }

    private Integer loadInBackground(String... urls) {
        FeedLoadResult result = null;
        // Kept when fetchFeed returns null, and then passed to onComplete with a null feed.
        int status = 268435457;
        try {
            // check if already in DB. If not loaded, fetch from internet
            feed = FeedManager.readFeed(urls[0], false);
            if (feed == null) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // With no listener, FeedLoader gets null, so fetch errors are not recorded on
                    // this task.
                    FeedLoadListener fetchListener = listener != null ? new FeedLoadListener(this) : null;
                    result = FeedLoader.getInstance().fetchFeed(context, urls[0], fetchListener);
                    if (result != null) {
                        status = result.getFlags();
                    }
                } else {
                    status = 268439824;
                }
            } else {
                // A stored feed is a success, so onPostExecute reports it through onProgress.
                status = 16777216;
            }
            if (listener != null) {
                if (feed != null) {
                    listener.onComplete(feed, 16777216);
                } else {
                    if (result != null) {
                        // Storing the fetched feed in the field lets onPostExecute hand it to
                        // onProgress as well.
                        feed = result.getFeed();
                        if (feed != null) {
                            listener.onComplete(feed, 16777216);
                        } else if (error == null) {
                            listener.onComplete(null, result.getFlags());
                        }
                    } else {
                        listener.onComplete(null, status);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from readFeed, is kept for onPostExecute instead of
            // escaping the worker thread; status keeps the value it had reached.
            error = e;
        }
        return status;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // execute was given a String[], so the params array that AsyncTask passes here is that
        // same String[] and the cast holds.
        return loadInBackground((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object value) {
        Integer status = (Integer) value;
        // Masks the two flag bits the same way BaseDownloader does. For example, 16777217 masks to
        // 16777216, which means success and leads to onProgress.
        if ((status.intValue() & 0x11000000) == 16777216) {
            if (listener != null) {
                if (feed != null) {
                    listener.onProgress(feed, 16777216);
                } else {
                    listener.onProgress(null, 268435457);
                }
            }
        } else if (error != null && listener != null) {
            // A failed status with no recorded error gets no call here; onComplete already
            // reported it in the background.
            listener.onError(error, status);
        }
    }
}

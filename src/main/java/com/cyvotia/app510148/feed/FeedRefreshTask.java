/*
 * Runs FeedLoader.downloadFeed off the UI thread for the single URL passed to execute. Then, on
 * the UI thread, it hands the resulting feed and its result flags to the progress callback.
 */
package com.cyvotia.app510148.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.feed.loader.FeedLoadResult;

final class FeedRefreshTask extends AsyncTask {
    final FeedLoader loader;
	private FeedLoadResult feedResult;
	private ProgressCallback callback;
	private Context context;

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] strings = (String[])params;
		// Kept in a field because onPostExecute is given only the feed but also has to report the
		// result flags.
		feedResult = FeedLoader.downloadFeed(context,strings[0],callback);
		return feedResult.getFeed();
	}

	@Override
	protected final void onPostExecute(Object o) {
		Feed feed = (Feed)o;
		if (callback != null) {
			callback.onProgress(feed,feedResult.getFlags());
		}
	}

    public FeedRefreshTask(FeedLoader feedloader, Context context, ProgressCallback feedCallback)
    {
        super();
        loader = feedloader;
        callback = feedCallback;
        this.context = context;
    }
}

package com.cyvotia.app510148.feed.handlers;

import android.os.Message;

import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.feed.FeedAdapter;
import com.cyvotia.app510148.handler.ActivityMessageHandler;

/**
 * Refresh the adapter when the data set has been changed
 */
public final class AdapterRefreshHandler implements ActivityMessageHandler {
    /**
     * Delivers data-change refreshes to the feed list.
     */
    private FeedAdapter adapter;

    public AdapterRefreshHandler(FeedAdapter feedAdapter) {
        adapter = feedAdapter;
    }

    @Override
    public final void handle(BaseActivity activity, Message message) {
        // Refresh the adapter if the user is not scrolling
        if (adapter.isEnabled()) {
            adapter.notifyDataSetChanged();
        }
        // Otherwise mark the adapter as needing a refresh
        else {
            // The refresh is deferred. FeedScrollListener performs it when scrolling stops.
            adapter.markBusy();
        }

    }
}

/*
 * Holds back adapter refreshes while the list scrolls. Scrolling disables the adapter, and
 * AdapterRefreshHandler marks it busy instead of refreshing. On return to idle the adapter is
 * re-enabled and any deferred refresh is applied.
 */
package com.cyvotia.app510148.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements AbsListView.OnScrollListener {
    private FeedAdapter adapter;
 
    public FeedScrollListener(FeedAdapter feedAdapter) {
        adapter = feedAdapter;
    }

    /**
     * Enables the adapter while the list is idle and disables it while scrolling
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            adapter.setEnabled(false);
            return;
        }

        adapter.setEnabled(true);
        // Busy means a refresh arrived mid-scroll; clearing the mark before notifying makes that
        // deferred refresh run once.
        if (adapter.isBusy()) {
            adapter.markIdle();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k) {}
}

/*
 * Handles a successful feed-load message. It finds the list view and the slider layout by the ids
 * carried in the message, then shows refresh and hides progress. The feed is looked up from the
 * feed manager by URL rather than taken from the message, and a null lookup leads to the error
 * view. A fresh FeedScrollListener is installed on every call, so later refreshes are deferred
 * while the user scrolls.
 */
package com.cyvotia.app510148.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.feed.FeedAdapter;
import com.cyvotia.app510148.feed.FeedScrollListener;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.handler.ActivityMessageHandler;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.util.List;

/**
 * Binds a loaded feed to its list view. A negative loaderId skips switching the view navigator's view.
 */
public final class FeedLoadedHandler implements ActivityMessageHandler {
    private FeedAdapter adapter;
    private FeedScrollListener scrollListener;
    private int loaderId;

    public FeedLoadedHandler(FeedAdapter feedAdapter, int loaderId) {
        adapter = feedAdapter;
        this.loaderId = loaderId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void handle(BaseActivity baseActivity, Message message)
    {
        Bundle data = message.getData();
        String dataUrl = data.getString("url");
        int view = data.getInt("view");
        int sectionView = data.getInt("section_view");
        LoggerModule.getLogger().info("Feed [" + dataUrl + "] loaded");
        AbsListView listView = (AbsListView) baseActivity.findViewById(view);
        View sectionLayout = baseActivity.findViewById(sectionView);
        // The slider layout found by section_view may lack these controls, so each is null-checked
        // before use.
        View refresh = sectionLayout.findViewById(R.id.slider_refresh);
        if(refresh != null)
        	refresh.setVisibility(View.VISIBLE);

        View progress = sectionLayout.findViewById(R.id.slider_progress);
        if(progress != null)
        	progress.setVisibility(View.GONE);
        
        Feed feed = AppContainer.getInstance().getFeedModule().getFeedManager().getFeed(dataUrl);
        scrollListener = new FeedScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);

        if (feed != null) {
            adapter.setFeed(feed);
            adapter.setFeedUrl(dataUrl);
            List entries = feed.getEntries();
            // A null or empty entry list is only logged; the adapter is still filled and attached
            // with it.
            if (entries == null || entries.size() == 0) {
                LoggerModule.getLogger().warn("No entries for feed [" + dataUrl + "]");
            }
            adapter.setEntities(entries);
            adapter.clearRequested();
            adapter.notifyDataSetChanged();
            // Attached only after its feed, URL and entries are set, so the list first draws from
            // the new data.
            listView.setAdapter(adapter);
            // loaderId is the view shown on success; a negative id also suppresses the error-view
            // switch in the else branch.
            if(loaderId >= 0)
            	AppContainer.getInstance().getViewNavigator().showView(loaderId);
        } else {
            LoggerModule.getLogger().error("No reference for feed [" + dataUrl + "]");
            if(loaderId >= 0)
            	AppContainer.getInstance().getViewNavigator().showView(R.id.errorview);
        }
    }
}

/*
 * Opens WebViewActivity for a tapped list row, passing the feed url and, when the row's entity
 * exists, the entity's url and title as intent extras.
 */
package com.cyvotia.app510148.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app510148.activity.WebViewActivity;
import com.cyvotia.app510148.feed.DefaultFeedAdapter;
import com.cyvotia.app510148.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener
{
    private Context context;


    public FeedItemClickListener( Context context )
    {
        this.context = context;
    }


    @Override
    public final void onItemClick(AdapterView view, View v, int position, long id)
    {
        // The list must be backed by a DefaultFeedAdapter; any other adapter throws
        // ClassCastException.
        DefaultFeedAdapter adapter = (DefaultFeedAdapter)view.getAdapter();

        Intent i = new Intent(this.context, WebViewActivity.class);
        i.putExtra(  "url", adapter.getFeedUrl() );

        // The row position indexes the feed directly, so the list order must match the feed's
        // order.
        Entity entity = adapter.getFeed().get( position );
        // A null entity still launches the activity, with only the feed url extra.
        if(entity != null)
        {
            i.putExtra("entry_url", entity.getUrl() );
            i.putExtra("caption", entity.getTitle() );
        }

        context.startActivity(i);
    }
}

/*
 * Routes navigation requests by position code and keeps a back stack in NavigationHistory. open
 * records each request except message postage (-101) and PhoneGap (-100). It then starts the
 * matching activity, loads a feed or album, or asks the view navigator to show the position.
 * goBack pops an entry and replays it through open without recording it again, while popLastAction
 * pops without navigating. lastAction holds the most recently pushed or popped entry.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.feed.FeedLoader;
import com.cyvotia.app510148.messagepostage.MessagePostageActivity;
import com.cyvotia.app510148.history.HistoryEntry;
import com.cyvotia.app510148.history.NavigationHistory;
import com.cyvotia.app510148.phonegap.PhoneGapTabActivity;

public final class ActionModule extends BaseModule
{
	/**
	 * Created in initialize; until then it is null, and goBack and popLastAction return false.
	 */
	private NavigationHistory history;
	private HistoryEntry lastAction;
	
	@Override
	protected final boolean initialize(Context context) {
		history = new NavigationHistory();
		return true;
	}
	
	public final boolean goBack( BaseActivity from )
	{
		if( history == null )
			return false;
		
		HistoryEntry entry = history.pop();
		if( entry != null)
		{
			lastAction = entry;
			// Passing save=false keeps the replayed entry from being pushed again; the same flag
			// is forwarded to the feed and album loaders.
			open( from, entry.url, entry.title, entry.position, false );
			return true;
		}
		
		return false;
	}
	
	public final boolean popLastAction(){
		if( history == null )
			return false;
		
		HistoryEntry entry = history.pop();
		if( entry != null)
		{
			lastAction = entry;
			return true;
		}
		
		return false;
	}
	
	public final void open(BaseActivity activity, String url, String title, int position) {
		open( activity, url, title, position, true );
	}

	/**
	 * When save is true and the position is neither -101 nor -100, history must already
	 * exist.
	 */
	private final void open(BaseActivity activity, String url, String title, int position, boolean save) {
		
		// PhoneGap and message postage sections are not pushed to the history
		if(save && position != -101 && position != -100)
			lastAction = history.push(url, title, position);
		
		switch (position) {
		
		// If position type == -101 open the message postage activity
			case -101:
				Intent mpIntent = new Intent(activity, MessagePostageActivity.class);
				mpIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mpIntent.putExtra("com.cyvotia.app510148.UiExtra.URL", url);
				activity.startActivity(mpIntent);
				break;
				// If position type == -100 open the phonegap activity
			case -100:
				Intent pgIntent = new Intent(activity, PhoneGapTabActivity.class);
				pgIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle b = new Bundle();
				b.putString("section", title);
				b.putString("url", url);
				pgIntent.putExtras(b);
				// Started for a result with request code 0; PhoneGapTabActivity shows the
				// "section" extra as its title and forwards all extras to its tab.
				activity.startActivityForResult(pgIntent, 0);
				break;
			case R.id.feedview:
				FeedLoader.getInstance().loadFeed(activity, url, title, save);
				break;
			case R.id.albumview:
				FeedLoader.loadAlbum(activity, url, title, save);
				break;
			default:
				// Any other position is handed to the view navigator as a section position.
				AppContainer.getInstance().getViewNavigator().showView(position);
				break;
		}
	}
	
	public final HistoryEntry getLastAction(){
		return lastAction;
	}
	
	
}

/*
 * Lets the social library reopen a shared feed entry, with SocializeBar registering this class by
 * name and storing metadata on the entity. canLoad succeeds only if that metadata finds a cached
 * feed holding an entry under the entity's key. loadEntity opens the entry in WebViewActivity.
 */
package com.cyvotia.app510148.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.activity.WebViewActivity;
import com.cyvotia.app510148.feed.FeedDataSource;
import com.cyvotia.app510148.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class FeedEntityLoader implements SocializeEntityLoader {
	
	@Override
	public boolean canLoad(Context context, Entity entity) {
		boolean result = false;
		
		if(!StringUtils.isEmpty(entity.getMetaData())) {
			FeedDataSource feedDS = AppContainer.getInstance().getFeedModule().getFeedManager();
			Feed feed = feedDS.getCachedFeed(entity.getMetaData());
			
			if(feed != null && feedDS.getEntity(feed.getUrl(), entity.getKey()) != null) {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public void loadEntity(Activity activity, Entity entity) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		// The extras carry the metadata used to find the feed, the entry key, and the display name
		// as caption.
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		activity.startActivity(intent);
	}
}

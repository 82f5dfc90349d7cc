/*
 * Maps Message.what codes to handlers that update feed screens. Loaded-feed and refresh handlers
 * share one default adapter and one thumbnail adapter, and three further codes cover error,
 * loading-error and no-connection cases. dispatch runs the handler registered for msg.what against
 * the given activity. It returns false when the code is unknown or the module has not been
 * initialized.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.feed.DefaultFeedAdapter;
import com.cyvotia.app510148.feed.handlers.AdapterRefreshHandler;
import com.cyvotia.app510148.feed.handlers.ErrorMessageHandler;
import com.cyvotia.app510148.feed.handlers.FeedLoadedHandler;
import com.cyvotia.app510148.feed.handlers.LoadingErrorHandler;
import com.cyvotia.app510148.feed.handlers.NoConnectionHandler;
import com.cyvotia.app510148.handler.ActivityMessageHandler;
import com.cyvotia.app510148.image.listener.ImageLoadListener;
import com.cyvotia.app510148.thumbnail.ThumbnailFeedAdapter;
import com.cyvotia.app510148.thumbnail.callback.ThumbnailLoadCallback;

import java.util.Map;
import java.util.TreeMap;

public final class FeedHandlerModule extends BaseModule
{
	private Map<Integer, ActivityMessageHandler> handlers;
	
	public FeedHandlerModule(){
		
	}
	
	@Override
	protected final boolean initialize(Context context) {
		handlers = new TreeMap();
		
		ImageLoadListener imgListener = new ImageLoadListener (context);
		ThumbnailLoadCallback thumbnailCallback = new ThumbnailLoadCallback (context);
		
		DefaultFeedAdapter defaultAdapter = new DefaultFeedAdapter (context, imgListener);
		ThumbnailFeedAdapter thumbnailAdapter = new ThumbnailFeedAdapter (context, thumbnailCallback);
		// Codes 10001 and 10004 share defaultAdapter, and 10003 and 10005 share thumbnailAdapter,
		// so a refresh acts on the same adapter its loaded feed uses; 10002 has no entry.
		handlers.put(10001, 	new FeedLoadedHandler 		(defaultAdapter, R.id.feedview));
		handlers.put(10003, new FeedLoadedHandler 		(thumbnailAdapter, R.id.albumview));
		handlers.put(10004, 	new AdapterRefreshHandler	(defaultAdapter));
		handlers.put(10005, 	new AdapterRefreshHandler	(thumbnailAdapter));
		
		handlers.put(10006, new ErrorMessageHandler());
		handlers.put(10007, new LoadingErrorHandler());
		handlers.put(10008, new NoConnectionHandler());
		
		return true;
	}
	
	public final boolean dispatch(BaseActivity ctx, Message msg){
		if(handlers != null){
			// msg.what is boxed to Integer for the lookup; for example, what=10002 finds no
			// handler and dispatch returns false.
			ActivityMessageHandler handler = this.handlers.get(msg.what);
			 if(handler != null){
				 handler.handle(ctx, msg);
				 return true;
			 }
		}
		return false;
	}
}

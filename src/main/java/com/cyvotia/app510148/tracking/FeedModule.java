/*
 * Sets up feed loading. An HTTP downloader with a URL-downloader fallback is opened, and both are
 * capped at feed.provider.maxDataSizeBytes, which defaults to 5242880 bytes (5 × 1024 × 1024). The
 * downloader is handed, together with a FeedParser, to ConfiguredFeedLoader, and a FeedManager is
 * created as the data source. release closes the downloader.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.database.FeedManager;
import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.download.FallbackDownloader;
import com.cyvotia.app510148.download.HttpDownloader;
import com.cyvotia.app510148.download.UrlDownloader;
import com.cyvotia.app510148.feed.FeedDataSource;
import com.cyvotia.app510148.feed.loader.ConfiguredFeedLoader;
import com.cyvotia.app510148.feed.parse.FeedParser;

import java.io.IOException;

public final class FeedModule extends BaseModule
{
	private Downloader feedProvider;
	private ConfiguredFeedLoader feedLoader;
	private FeedDataSource feedManager;
	
	public FeedModule() {	}
	
	
	@Override
	protected final boolean initialize(Context context){
		HttpDownloader httpDownloader = new HttpDownloader(context);
		UrlDownloader urlDownloader = new UrlDownloader(context);
		httpDownloader.setMaxBytes(AppProperties.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5242880L));
		// Copies the cap just read, so both downloaders enforce the same limit whichever one
		// serves a request.
		urlDownloader.setMaxBytes(httpDownloader.getMaxBytes());
		feedProvider = new FallbackDownloader(httpDownloader, urlDownloader);
		feedProvider.open(context);
		feedLoader = new ConfiguredFeedLoader(new FeedParser(), feedProvider);
		feedManager = new FeedManager(context);
		return true;
	}
	
	public final FeedDataSource getFeedManager(){
		return feedManager;
	}
	
	public final ConfiguredFeedLoader getFeedLoader(){
		return feedLoader;
	}
	
	
	@Override
	protected final void release(Context context) throws IOException {
		
		if (feedProvider != null) {
			// BaseModule calls release only after initialize succeeded, so this check matters only
			// if release is reached some other way.
			feedProvider.close(context);
		}
		
		super.release(context);
	}
}

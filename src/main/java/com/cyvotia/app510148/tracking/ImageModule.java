/*
 * Builds the image pipeline. A size-capped HTTP downloader with a URL fallback feeds a
 * BitmapDecoder, which becomes the ImageCache's provider. The cache is configured with a retry
 * limit, and its saved state is then loaded from the "image.cache" store. release saves the cache
 * back to that store before closing the downloader, and start and stop are passed on to the cache.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.cache.store.CacheDirStore;
import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.download.FallbackDownloader;
import com.cyvotia.app510148.download.HttpDownloader;
import com.cyvotia.app510148.download.UrlDownloader;
import com.cyvotia.app510148.image.cache.ImageCache;
import com.cyvotia.app510148.image.cache.ImageCacheFactory;
import com.cyvotia.app510148.image.decoder.BitmapDecoder;

import java.io.IOException;

public final class ImageModule extends BaseModule
{
	private Downloader imageProvider;
	private ImageCache imageCache;
	private BitmapDecoder imageLoader;
	private CacheDirStore imageStore; 
	
	public ImageModule() {
	}
	
	@Override
	protected synchronized final boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		HttpDownloader httpDownloader = new HttpDownloader(context);
		UrlDownloader urlDownloader = new UrlDownloader(context);
		httpDownloader.setMaxBytes(AppProperties.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5242880L));
		urlDownloader.setMaxBytes(httpDownloader.getMaxBytes());
		imageProvider = new FallbackDownloader(httpDownloader, urlDownloader);
		
		imageProvider.open(context);
		
		imageLoader = new BitmapDecoder(imageProvider);
		imageCache = new ImageCache(context);
		imageCache.setProvider(imageLoader);
		imageCache.setFactory(new ImageCacheFactory(imageCache));
		imageCache.setMaxAttempts(AppProperties.getInstance().getIntProperty("image.cache.maxAttempts", 5));
		imageCache.configure(context);
		
		
		imageStore = new CacheDirStore("image.cache");
		imageStore.load(context, imageCache);
		
		return true;
	}
	
	@Override
	protected final void release(Context context) throws IOException {
		// No null checks here because BaseModule calls release only after a successful initialize
		// has set these fields.
		imageStore.save(context, imageCache);
		imageProvider.close(context);
	}
	
	
	@Override
	public final void start(Context context) {
		// imageCache is null until initialize runs, so start and stop do nothing before then.
		if (imageCache != null) {
			imageCache.start();
		}
		super.start(context);
	}
	
	@Override
	public final void stop(Context context) {
		if (imageCache != null) {
			imageCache.stop();
		}
		super.stop(context);
	}
	
	
	public final ImageCache getImageCache() {
		return imageCache;
	}
	
}

/*
 * Configures an image cache on top of LoadDataCache, reading capacities, default TTL, byte limit
 * and reap cycle from AppProperties. It also holds the BitmapDecoder that ImageCacheRef.fetch
 * calls to get bitmaps. Each entry passed to load is linked back to this cache first, so its fetch
 * can reach that decoder.
 */
package com.cyvotia.app510148.image.cache;

import android.content.Context;

import com.cyvotia.app510148.cache.CacheRequest;
import com.cyvotia.app510148.cache.loader.LoadDataCache;
import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.image.decoder.BitmapDecoder;
import com.cyvotia.app510148.util.StorageUtil;

public final class ImageCache extends LoadDataCache {
	private BitmapDecoder provider;

	@Override
	public final boolean load(Comparable key, CacheRequest entry) {
		// The entry must be an ImageCacheRef, or the cast throws.
		ImageCacheRef iRef = (ImageCacheRef) entry;
		iRef.setCache(this);
		return super.load((String)key, iRef);
	}
	
	public ImageCache(Context context) {
		// Initial and maximum capacity default to 1 and 200 when the properties are absent.
		super(context, AppProperties.getInstance().getIntProperty("image.cache.initialCapacity", 1),
		      AppProperties.getInstance().getIntProperty("image.cache.maxCapacity", 200));
	}
	@Override
	public final void configure(Context context) {
		super.configure(context);
		setDefaultTtl(AppProperties.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));
		// The byte limit key depends on whether external storage is mounted. Both keys default to
		// 5242880.
		if (StorageUtil.isExternalStorageMounted())
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880L));
		else
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880L));
		setReapCycle(AppProperties.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
	}
	
	public final BitmapDecoder getProvider() {
		return provider;
	}
	
	public final void setProvider(BitmapDecoder provider) {
		this.provider = provider;
	}
	
}

/*
 * Builds a fresh ImageCacheRef for each URL key, sizes its thumbnail from AppProperties (100 by
 * 100 by default) and links it to the cache given at construction.
 */
package com.cyvotia.app510148.image.cache;

import com.cyvotia.app510148.cache.CacheRequest;
import com.cyvotia.app510148.cache.RequestFactory;
import com.cyvotia.app510148.config.AppProperties;

public final class ImageCacheFactory implements RequestFactory {
	private ImageCache cache;
   @Override
   public final CacheRequest findRequest(Comparable key) {
      // Every call creates a new ref, so two lookups of the same URL never share one.
      ImageCacheRef iRef = new ImageCacheRef();
      iRef.setUrl((String) key);
      iRef.setThumbWidth(AppProperties.getInstance().getIntProperty("image.thumbnail.width", 100));
      iRef.setThumbHeight(AppProperties.getInstance().getIntProperty("image.thumbnail.height", 100));
      iRef.setCache(cache);
      return iRef;
   }
   public ImageCacheFactory(ImageCache imageCache) {
      this.cache = imageCache;
   }
}

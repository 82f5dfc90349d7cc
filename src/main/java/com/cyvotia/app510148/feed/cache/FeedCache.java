/*
 * Keeps feeds keyed by url in the LoadDataCache base class and serves them to callers through
 * FeedDataSource. init must run first: it takes the feed loader from the app container and reads
 * TTL, capacity and reap-cycle settings from properties, choosing the capacity key by whether
 * external storage is mounted. load attaches each CacheFeedRef to this cache before delegating, so
 * the entry can reach the loader while fetching or parsing locally. getFeed and the methods built
 * on it return whatever feed an entry currently holds.
 */
package com.cyvotia.app510148.feed.cache;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.cache.CacheRequest;
import com.cyvotia.app510148.cache.loader.LoadDataCache;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.feed.FeedDataSource;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.feed.loader.FeedLoader;
import com.cyvotia.app510148.util.StorageUtil;

public final class FeedCache extends LoadDataCache implements FeedDataSource
{
    private FeedLoader loader;


    @Override
    public final boolean load( Comparable key, CacheRequest request )
    {
        // Keys must be String urls and requests must be CacheFeedRef instances; any other type
        // throws ClassCastException.
        String url = (String)key;
        CacheFeedRef cacheRequest = (CacheFeedRef)request;
        // This must come before super.load, since the entry's fetch and getLocalStatus read the
        // loader through this reference.
        cacheRequest.setCache( this );

        return super.load( url, cacheRequest );
    }
    

    public final FeedLoader getLoader()
    {
        return this.loader;
    }


    @Override
    public final Feed getFeed( String url )
    {
        CacheFeedRef entry = ( CacheFeedRef ) super.get( url );

        // A url with no entry gives null, and so does an entry that has not loaded its feed yet.
        if ( entry != null )
        {
            return entry.getFeed();
        }
        else
        {
            return null;
        }
    }


    @Override
    public final Feed getCachedFeed( String url )
    {
        return getFeed( url );
    }


    @Override
    public final Entity getEntity( String feedUrl, String entityUrl )
    {
        Feed feed = this.getFeed( feedUrl );
        return feed.findByUrl( entityUrl );
    }


    @Override
    public final void loadFeed( String url, ProgressCallback callback )
    {
        // The callback is wrapped so listeners receive the Feed instead of the cache entry.
        super.load( url, new FeedCacheCallbackAdapter( this, callback  ) );
    }


    @Override
    public final void init(Context context)
    {
        super.init(context);
        // The entries fetch and parse through the session's feed loader.
        this.loader = AppContainer.getInstance().getFeedModule().getFeedLoader();
        this.setDefaultTtl(AppProperties.getInstance().getLongProperty("feed.cache.defaultTTL", -1L));

        if(StorageUtil.isExternalStorageMounted())
        {
            // Both capacity keys default to 5242880 bytes (5 MiB), so external storage only gets a
            // different limit when a value is configured.
            this.setMaxCapacity(AppProperties.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5242880L));
        }
        else
        {
            this.setMaxCapacity(AppProperties.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5242880L));
        }

        this.setReapCycle(AppProperties.getInstance().getLongProperty("feed.cache.reapCycle", -1L));
    }


    @Override
    protected final boolean isCacheDisabled()
    {
        return true;
    }


    protected FeedCache()
    {
        super( null, 0, 0 );
    }
}

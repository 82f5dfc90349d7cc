/*
 * Wraps a caller's ProgressCallback so that cache events about a CacheFeedRef reach the caller as
 * events about the Feed it holds, while messages and errors pass through unchanged.
 */
package com.cyvotia.app510148.feed.cache;

import com.cyvotia.app510148.callback.ProgressCallback;

final class FeedCacheCallbackAdapter implements ProgressCallback
{
    final FeedCache cache;
    final ProgressCallback callback;

    FeedCacheCallbackAdapter( FeedCache feedCache, ProgressCallback progressCallback )
    {
        this.cache = feedCache;
        this.callback = progressCallback;
    }


    @Override
    public final void onProgress( Object target, Integer progress )
    {
        // The target must be a CacheFeedRef; its feed can still be null before a load finishes,
        // and that null is passed on.
        CacheFeedRef ref = ( CacheFeedRef ) target;
        this.callback.onProgress( ref.getFeed(), progress );
    }

    @Override
    public final void onComplete( Object target, Integer status )
    {
        CacheFeedRef ref = ( CacheFeedRef ) target;
        this.callback.onComplete( ref.getFeed(), status );
    }


    @Override
    public final void onMessage(String message)
    {
        this.callback.onMessage( message );
    }


    @Override
    public final void onError( Exception exception, Integer status )
    {
        this.callback.onError( exception, status );
    }
}

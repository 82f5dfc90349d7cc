/*
 * Feed loader created with neither parser nor downloader; both stay null.
 */
package com.cyvotia.app510148.feed.loader;

public final class DefaultFeedLoader extends FeedLoader
{
    protected DefaultFeedLoader()
    {
        super( null, null );
    }
}

/*
 * Feed loader built from a parser and downloader that the caller supplies, adding nothing else to
 * FeedLoader.
 */
package com.cyvotia.app510148.feed.loader;

import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.feed.FeedParser;

public final class ConfiguredFeedLoader extends FeedLoader
{
    public ConfiguredFeedLoader( FeedParser parser, Downloader downloader )
    {
        super( parser, downloader );
    }
}

/*
 * Result of a feed load that holds the parsed Feed, if any, next to the status flags inherited
 * from FlaggedBase.
 */
package com.cyvotia.app510148.feed.loader;

import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.parse.FlaggedBase;

public final class FeedLoadResult extends FlaggedBase
{
    private Feed feed;

    public final Feed getFeed()
    {
        return this.feed;
    }

    public final void setFeed( Feed feed )
    {
        this.feed = feed;
    }
}

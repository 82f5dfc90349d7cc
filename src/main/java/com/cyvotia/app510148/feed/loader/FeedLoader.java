/*
 * Turns a downloaded stream into a Feed: createResult supplies the FeedLoadResult that parseStream
 * later receives as its flagged argument, and parseStream stores the parsed feed and sets its
 * flags. getParser exposes the same parser so CacheFeedRef can parse cache files the same way.
 */
package com.cyvotia.app510148.feed.loader;

import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.feed.FeedParser;
import com.cyvotia.app510148.parse.DocumentLoader;
import com.cyvotia.app510148.parse.Flagged;
import com.cyvotia.app510148.parse.UrlSource;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedLoader extends DocumentLoader
{

    private FeedParser parser;


    public FeedLoader( FeedParser parser, Downloader downloader )
    {
        super( downloader );
        this.parser = parser;
    }


    @Override
    public final void parseStream(Flagged flagged, UrlSource source, InputStream stream) throws SAXException, ParserConfigurationException
    {
        // The cast holds only when flagged was created by createResult.
        FeedLoadResult result = ( FeedLoadResult ) flagged;
        result.setFeed(this.parser.parse(source.getUrl(), stream));
        // These flags are set even if the parser returned null; CacheFeedRef.fetch then keeps
        // them, because it only replaces the status when a feed is present.
        result.setFlags( 16777217 );
    }


    @Override
    public final Flagged createResult()
    {
        return new FeedLoadResult();
    }


    public final FeedParser getParser()
    {
        return this.parser;
    }
}

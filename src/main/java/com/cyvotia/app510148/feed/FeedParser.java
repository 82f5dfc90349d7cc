/*
 * Abstract parser that turns an input stream fetched from a URL into a Feed, failing with SAX or
 * parser-setup exceptions.
 */
package com.cyvotia.app510148.feed;

import com.cyvotia.app510148.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser {
    public abstract Feed parse(String url, InputStream is) throws SAXException, ParserConfigurationException;
}

/*
 * Turns an XML feed stream into a Feed. Each call builds a fresh namespace-aware SAX reader, runs
 * the stream through a new FeedXmlHandler for the given url, and returns the Feed that handler
 * filled.
 */
package com.cyvotia.app510148.feed.parse;

import com.cyvotia.app510148.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reads RSS 2.0 (and RSS 1.0) and Atom documents, with their enclosures, Media RSS and GeoRSS
 * elements, into a Feed whose url is the one requested. The stream is not closed here.
 */
public final class FeedParser extends com.cyvotia.app510148.feed.FeedParser {

	@Override
	public final Feed parse(String url, InputStream is) throws SAXException, ParserConfigurationException {
		// A new handler per call, because it holds parse state and the entries it collects.
		FeedXmlHandler handler = new FeedXmlHandler(url);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler tells elements apart by namespace and local name.
		factory.setNamespaceAware(true);
		XMLReader xmlReader = factory.newSAXParser().getXMLReader();
		xmlReader.setContentHandler(handler);
		try {
			xmlReader.parse(new InputSource(is));
		} catch (IOException e) {
			// Read errors count as a bad document, as the callers' parse errors do.
			throw new SAXException(e);
		}

		// Reached only when the parse finished without an exception.
		return handler.getFeed();
	}
}

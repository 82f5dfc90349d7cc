/*
 * Downloads a URL into memory and, when the download flags allow it, parses the bytes into a
 * result object supplied by a subclass. load first calls createResult, then copies the
 * downloader's flags onto it, then calls parseStream, which may fill the result. Parse failures
 * replace the flags with fixed error values. Subclasses define only the result type and the
 * parsing.
 */
package com.cyvotia.app510148.parse;

import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

@SuppressWarnings({"IOResourceOpenedButNotSafelyClosed"})
public abstract class DocumentLoader {

    private Downloader downloader;

    public DocumentLoader(Downloader downloader) {
        this.downloader = downloader;
    }

    public final Flagged load(UrlSource urlsource, ProgressCallback progress) {
        Flagged doc = this.createResult();

        String url = urlsource.getUrl();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] content;
        try {
            LoggerModule.getLogger().debug("Writing data to memory buffer");
            // The whole body goes into memory; an exception from download propagates out of load
            // after the buffer is closed.
            int flags = this.downloader.download(url, bos, progress);
            doc.setFlags(flags);

            content = bos.toByteArray();
            LoggerModule.getLogger().debug("Data written to memory buffer");
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }

        // parse only when the download flags mark the content as a stream
        if ((doc.getFlags() & 0x11000000) == 16777216) {

            // Reached only when, of the two mask bits 0x10000000 and 0x01000000, the lower alone
            // is set; e.g. flags 0x01000000 are parsed, while 0x11000000 are not.
            InputStream stream = new ByteArrayInputStream(content);

            try {
                parseStream(doc, urlsource, stream);
            } catch (SAXException e) {
                // SAX and DOM errors share one flag value, configuration errors get another, and
                // any other exception a third.
                doc.setFlags(268435729);
                ErrorReporter.report(e);
            } catch (DOMException e) {
                doc.setFlags(268435729);
                ErrorReporter.report(e);
            } catch (ParserConfigurationException e) {
                doc.setFlags(268439569);
                ErrorReporter.report(e);
            } catch (Exception e) {
                ErrorReporter.logError("Connection failure " + urlsource.getUrl(), e);
                doc.setFlags(268435473);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return doc;
    }

    public abstract Flagged createResult();

    public abstract void parseStream(Flagged doc, UrlSource urlsource, InputStream stream)
            throws SAXException, ParserConfigurationException;

}

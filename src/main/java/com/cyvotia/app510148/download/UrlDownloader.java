/*
 * Fetches with java.net.URLConnection; each call opens its own connection with 20 s connect and
 * read timeouts, so open and close have nothing to do. Failures map to the same statuses
 * HttpDownloader uses for the same exceptions, so FallbackDownloader judges both alike. length is
 * never set and stays -1, so BaseDownloader shows kilobyte progress and applies the byte cap only
 * while copying.
 */
package com.cyvotia.app510148.download;

import android.content.Context;

import com.cyvotia.app510148.callback.MessageCallback;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public final class UrlDownloader extends BaseDownloader {

    private int connectTimeout = 20 * 1000; // 20s
    private int socketTimeout = 20 * 1000; // 20s

    public UrlDownloader(Context context) {
        super(context);
    }

    @Override
    public final void open(Context context) {
    }

    @Override
    public final void close(Context context) {
    }

    @Override
    public final DownloadResult fetch(String url, MessageCallback listener) {
        DownloadResult result = new DownloadResult();
        try {
            LoggerModule.getLogger().info("Opening URL [" + url + "]");
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(socketTimeout);
            // For an HTTP URL, getInputStream throws FileNotFoundException on a 404, which is
            // caught below.
            result.stream = connection.getInputStream();
            // Set only after the stream has opened, because any exception above skips this line.
            result.status = 16777217;
        } catch (MalformedURLException e) {
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (SocketTimeoutException e) {
            ErrorReporter.logWarning("Connection timeout " + url, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + url, e);
            result.status = 268435457;
        } catch (IOException e) {
            ErrorReporter.logWarning("Connection failure " + url, e);
            result.status = 268435473;
        }
        return result;
    }
}

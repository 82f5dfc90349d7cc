/*
 * Fetches URLs with the Apache HTTP client over a connection manager that open builds and close
 * shuts down, with connect and read timeouts taken from app config. fetch turns the response, or
 * the exception thrown, into a status. On 200 it hands back the body stream and its declared
 * length, unless that length already exceeds the byte cap. BaseDownloader then copies the stream;
 * non-200 responses and rejected lengths abort the request.
 */
package com.cyvotia.app510148.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.callback.MessageCallback;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader {

    private HttpParams params;
    /**
     * Static, so every instance uses the manager from the latest open, and close on any instance
     * shuts it down for all of them.
     */
    private static ThreadSafeClientConnManager connectionManager;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    public final void open(Context context) {
        // Must run before fetch, because fetch builds each client from these params and the
        // manager.
        params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        // Both values are milliseconds for HttpConnectionParams and default to 10000 when the
        // config has none.
        int connectionTimeout = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("net.connection.timeout", 10000);
        int dataTimeout = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("net.data.timeout", 10000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // URLs with the feed scheme are fetched as plain HTTP on port 80.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // Built before the timeouts are set below; they still apply because fetch passes this same
        // params object to each DefaultHttpClient.
        connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    @Override
    public final void close(Context context) {
        if (connectionManager != null) {
            // Shuts down the shared manager and closes its pooled connections.
            connectionManager.shutdown();
        }
    }

    @Override
    public final DownloadResult fetch(String url, MessageCallback listener) {
        DownloadResult result = new DownloadResult();
        HttpClient client;
        try {
            // A client is built for each call over the shared manager, so the proxy set below
            // affects only this request.
            client = new DefaultHttpClient(connectionManager, params);
            // Reads the system default proxy on every call, so a change takes effect on the next
            // fetch.
            if (!StringUtils.isBlank(Proxy.getDefaultHost())) {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                LoggerModule.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpGet get = new HttpGet(url);
            if (listener != null) {
                listener.onMessage(context.getString(R.string.net_connecting));
            }
            LoggerModule.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + url + "]");
            // Asks for RSS, RDF or Atom content.
            get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");

            HttpResponse response = client.execute(get);
            int responseCode = response.getStatusLine().getStatusCode();
            LoggerModule.getLogger().debug("Got http response [" + responseCode + "]");

            if (responseCode == HttpStatus.SC_OK)
            {
                long maxBytes = getMaxBytes();
                // -1 when the response declares no length.
                long contentLength = response.getEntity().getContentLength();
                // Rejects on the declared length before any body is read. An unknown length is -1,
                // passes this check, and leaves the cap to BaseDownloader; so does a cap of 0.
                if (maxBytes > 0 && contentLength > maxBytes) {
                    // For example, with the default 5242880-byte cap, a declared length of 6000000
                    // is rejected here without reading the body.
                    result.status = 268439568;
                } else {
                    result.status = 16777217;
                    // Lets BaseDownloader show percent progress; -1 makes it show kilobytes
                    // instead.
                    result.length = contentLength;
                    result.stream = response.getEntity().getContent();
                }
            } else if (responseCode == HttpStatus.SC_NOT_FOUND) {
                result.status = 268435457; // 404
            } else {
                // Any other code, such as 500, gets this status, which FallbackDownloader treats
                // as a failure and retries.
                result.status = 268435712;
            }
            // Only a stream handed on gives its connection back when closed; the pool holds two.
            if (result.stream == null) {
                get.abort();
            }
        } catch (OutOfMemoryError e) {
            // FallbackDownloader does not retry this status.
            result.status = 268435472;
            ErrorReporter.logWarning("Out of memory loading image from " + url, e);
        } catch (MalformedURLException e) {
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (IllegalArgumentException e) {
            // HttpGet rejects a URL that is not a valid URI.
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException, MalformedURLException and FileNotFoundException are all
            // IOExceptions, so their handlers must come before the last one.
            ErrorReporter.logWarning("Connection timeout " + url, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + url, e);
            // The same status as a 404 response.
            result.status = 268435457;
        } catch (IOException e) {
            ErrorReporter.logWarning("Connection failure " + url, e);
            result.status = 268435473;
        }
        return result;
    }
}

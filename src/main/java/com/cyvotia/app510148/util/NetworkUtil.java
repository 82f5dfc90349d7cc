/*
 * Static helpers. The network checks ask ConnectivityManager about the active network,
 * isSuccessCode tests a status range, and createSecureClient builds an Apache HttpClient with
 * HTTP/1.1, UTF-8, and separate plain and TLS socket factories.
 */
package com.cyvotia.app510148.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app510148.logging.ErrorReporter;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Network state checks, HTTP status checks and the HTTP clients of the login and message screens.
 */
public final class NetworkUtil {

	public static final boolean isAirplaneModeOn(Context context) {
		// A missing setting reads as 0, so it counts as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True when the active network is connected or still connecting.
	 */
	public static final boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * True only when the active network is connected.
	 */
	public static final boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no manager or no active network, which both checks treat as not
		// available.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * Any 2xx status.
	 */
	public static final boolean isSuccessCode(int statusCode) {
		// 204 passes; 199 and 304 do not.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A DefaultHttpClient whose https connections go through TlsSocketFactory. If that factory
	 * cannot be built, the error is reported and a plain DefaultHttpClient is returned.
	 */
	public static final HttpClient createSecureClient() {
		try {
			HttpParams params = new BasicHttpParams();
			// The connection manager and the client share these params, so both use HTTP/1.1 and
			// UTF-8.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TlsSocketFactory((KeyStore) null), 443));

			// The thread-safe manager lets one client serve requests from several threads at once.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			ErrorReporter.report(e);
			// The fallback has Apache's default settings and scheme registry, not the ones built
			// above.
			return new DefaultHttpClient();
		}
	}
}

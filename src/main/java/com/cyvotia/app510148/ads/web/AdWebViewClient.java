/*
 * Routes every navigation from an ad WebView to an external ACTION_VIEW activity and tells the
 * AdLoadListener when the ad's first page finishes.
 */
package com.cyvotia.app510148.ads.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app510148.ads.AdLoadListener;

public final class AdWebViewClient extends WebViewClient {

    private final AdLoadListener listener;

    private final Context context;

    /**
     * Ensures onAdLoaded fires at most once per client instance.
     */
    boolean loaded = false;

    public AdWebViewClient(AdLoadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL goes to an ACTION_VIEW intent, and returning true stops the WebView from loading
        // it itself.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (!loaded) {
            loaded = true;
            listener.onAdLoaded();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // An error seen first sets the flag, so a later onPageFinished does not report the ad as
        // loaded.
        if (!loaded) {
            loaded = true;
        }
    }
}

/*
 * Sends every URL a WebView tries to load to one of four handlers, chosen by scheme prefix, and
 * never lets the WebView load the page itself.
 */
package com.cyvotia.app510148.links;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkClickHandler extends WebViewClient {
    private UrlHandler audioHandler;
    private UrlHandler videoHandler;
    private UrlHandler mapHandler;
    private UrlHandler defaultHandler;

    public LinkClickHandler(final UrlHandler audio, final UrlHandler video, final UrlHandler map, final UrlHandler defaultHandler) {
        this.audioHandler = audio;
        this.videoHandler = video;
        this.mapHandler = map;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        final String compareUrl = url.toLowerCase().trim();

        if (compareUrl.startsWith("playaudio://")) {
            this.audioHandler.handle(url);
        } else if (compareUrl.startsWith("playvideo://")) {
            this.videoHandler.handle(url);
        } else if (compareUrl.startsWith("showmap://")) {
            this.mapHandler.handle(url);
        } else {
            this.defaultHandler.handle(url);
        }
        // Returning true tells the WebView the load is handled, so even URLs sent to the default
        // handler are not loaded in the view.
        return true;
    }
}

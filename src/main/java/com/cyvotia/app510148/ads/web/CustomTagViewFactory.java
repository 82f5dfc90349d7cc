/*
 * Shows an ad from a bundled HTML asset in a JavaScript-enabled WebView. createView builds the
 * view, and loadAd attaches an AdWebViewClient when a listener is given before loading the asset.
 */
package com.cyvotia.app510148.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app510148.ads.AdLoadListener;
import com.cyvotia.app510148.ads.AdViewFactory;

import java.security.InvalidParameterException;

public final class CustomTagViewFactory implements AdViewFactory {

    /**
     * Creates the view.
     *
     * @param activity  Used when we are in the context of an activity.
     * @param container - either null or the ViewGroup this view will be added to
     * @return the view.
     */
    @Override
    public final View createView(Activity activity, View container) {
        // A null activity is rejected with InvalidParameterException.
        if (activity == null) {
            throw new InvalidParameterException();
        }
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);

        return webView;
    }

    /**
     * Load an ad into the view
     *
     * @param view     The view returned from createView earlier.
     * @param listener Callback
     */
    @Override
    public final void loadAd(View view, AdLoadListener listener) {
        final WebView webView = (WebView) view;
        // A null view passes the cast and is rejected here; a non-WebView view already threw
        // ClassCastException at the cast.
        if (webView == null) {
            throw new InvalidParameterException();
        }

        if (listener != null) {
            webView.setWebViewClient(new AdWebViewClient(listener, webView.getContext()));
        }

        // Loads custom_ad_tag.html from the app's assets, and its link taps go to AdWebViewClient
        // only if a listener was supplied.
        webView.loadUrl("file:///android_asset/custom_ad_tag.html");
    }
}

package com.cyvotia.app510148.ads;

import android.app.Activity;
import android.view.View;

/**
 * Framework for building your own ads, the view factory is a builder for our ads.
 * Creating an ad will be framework dependent, but an ad will not be added until the loadAd function is called.
 */
public interface AdViewFactory {

    /**
     * Creates a view that you can load an ad into.
     * @param activity Used when we are in the context of an activity
     * @param container - either null or the ViewGroup this view will be added to
     * @return a view that will be added to our window
     */
    public View createView(Activity activity, View container);

    /**
     * Load an ad into the view
     * @param view The view returned from createView earlier.
     * @param listener Callback
     */
    public void loadAd(View view, AdLoadListener listener);
}

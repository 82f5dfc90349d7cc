// Stand-in for the Millennial Media ad library (com.millennialmedia.android): an empty view that never shows an ad.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

    public final String apid;
    public final String adType;
    public final Hashtable extras;
    /** How many times an ad was asked for. */
    public int adCalls;

    public MMAdView(Activity activity, String apid, String adType, int adFormat, Hashtable extras) {
        super(activity);
        this.apid = apid;
        this.adType = adType;
        this.extras = extras;
    }

    /** No ad network here, so nothing is loaded. */
    public void callForAd() {
        adCalls++;
    }
}

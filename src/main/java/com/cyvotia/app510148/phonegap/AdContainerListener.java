package com.cyvotia.app510148.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app510148.ads.AdLoadListener;

/**
 * Listener that adds the ad view to its layout and shows it once the ad has loaded
 */
final class AdContainerListener implements AdLoadListener {
	final PhoneGapTabActivity activity;
	final LinearLayout layout;

	AdContainerListener(PhoneGapTabActivity activity, LinearLayout adLayout) {
		this.activity = activity;
		this.layout = adLayout;
	}

	@Override
	public final void onAdLoaded() {
		// Reads adView from the activity at load time, so the activity must set it before showAd
		// runs.
		layout.addView(activity.adView);
		// The layout stays hidden until an ad has actually loaded.
		layout.setVisibility(View.VISIBLE);
	}
}

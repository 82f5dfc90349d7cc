package com.cyvotia.app510148.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app510148.ads.AdLoadListener;

final class WebViewAddViewCallback implements AdLoadListener {
	final WebViewActivity activity;
	final LinearLayout layout;

	WebViewAddViewCallback(WebViewActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onAdLoaded() {
		// Adds the ad view and shows the layout. addView throws if the ad view already has a parent.
		layout.addView(activity.adView);
		layout.setVisibility(View.VISIBLE);
	}
}

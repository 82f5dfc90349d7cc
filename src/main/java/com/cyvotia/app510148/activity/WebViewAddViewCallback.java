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
		// Adds the audio bar and shows the layout. addView throws if the bar already has a parent.
		layout.addView(activity.audioBar);
		layout.setVisibility(View.VISIBLE);
	}
}

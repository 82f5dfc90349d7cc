package com.cyvotia.app510148.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.ads.AdLoadListener;

/**
 * Shows the ad view once MainActivity has loaded it.
 */
final class MainViewAddCallback implements AdLoadListener {
	final MainActivity activity;
	final LinearLayout layout;

	MainViewAddCallback(MainActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onAdLoaded() {
		// addView throws if the ad view already has a parent, so this must run once per ad view.
		layout.addView(activity.adView);
		layout.setVisibility(View.VISIBLE);

		// Grow the content's bottom margin by the peek height
		ViewGroup group = (ViewGroup) activity.findViewById(R.id.main_content_flipper);
		// The cast requires the content flipper to sit inside a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)group.getLayoutParams();
		// The value is added, not assigned: margin 10 plus peekHeight 50 gives 60.
		params.bottomMargin += activity.peekHeight;
		group.setLayoutParams(params);
	}
}

package com.cyvotia.app510148.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.ads.AdLoadListener;
import com.cyvotia.app510148.ads.AdViewFactory;

/**
 * Shows the bundled banner image in place of a network ad.
 *
 */
public final class BannerAdAdapter implements AdViewFactory {

	public BannerAdAdapter() {
	}

	/**
	 * Returns a new ImageView showing the bundled banner drawable on each call; placeUnderMe plays
	 * no part here.
	 */
	@Override
	public final View createView(Activity owner, View placeUnderMe) {
		ImageView view = new ImageView(owner);
		view.setImageResource(R.drawable.banner);
		return view;
	}

	/**
	 * adView is not touched, since the image was already set in createView.
	 */
	@Override
	public final void loadAd(View adView, AdLoadListener callback) {
// the image is bundled, so it counts as loaded right away
		if (callback != null) {
			callback.onAdLoaded();
		}
	}

}

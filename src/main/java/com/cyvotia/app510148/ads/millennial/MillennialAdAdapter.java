/*
 * Builds and loads Millennial Media banner views. createView gathers the ad type and height from
 * app properties and the ad tag from config into a MillennialAdParams, and adds the screen width
 * and the height in pixels as string extras. It then constructs an MMAdView whose id comes from
 * ViewIds relative to placeUnderMe. loadAd requests an ad and reports it loaded to the callback.
 */
package com.cyvotia.app510148.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.ads.AdLoadListener;
import com.cyvotia.app510148.ads.AdViewFactory;
import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.util.DisplayUtil;
import com.cyvotia.app510148.util.ViewIds;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * An ad view factory that shows millennial banner ads.
 *
 */
public final class MillennialAdAdapter implements AdViewFactory {

	public MillennialAdAdapter() {
	}

	@Override
	public final View createView(Activity owner, View placeUnderMe) {
		MillennialAdParams adParams = new MillennialAdParams();

		AppProperties props = AppContainer.getInstance().getConfig().getConfigManager();

		final String adType = props.getPropertyOrDefault("ads.millennial.type", "MMBannerAdBottom");
		// The height is in dp, 53 by default, and is converted to pixels for the extras.
		final int adheight = props.getIntProperty("ads.raw.height", 53);

		final String apid = AppContainer.getInstance().getConfig().getConfig().getAdTag();

		adParams.setApid(apid);
		adParams.setAdType(adType);
		adParams.enableAutoRefresh();

		final Hashtable metaValues = new Hashtable();
		metaValues.put("width", String.valueOf(AppContainer.getInstance().getDisplayModule().getDisplayMetrics().widthPixels));
		metaValues.put("height", String.valueOf(DisplayUtil.dpToPx(adheight)));
		adParams.setExtras(metaValues);

		// getAdFormat returns -1 here, since MillennialAdParams has no setter for it.
		MMAdView view = new MMAdView(owner, adParams.getApid(), adParams.getAdType(), adParams.getAdFormat(), adParams.getExtras());
		view.setId(ViewIds.nextViewId(placeUnderMe));
		return view;
	}

	@Override
	public final void loadAd(View adView, AdLoadListener callback) {
		MMAdView mmAdView = (MMAdView)adView;
		mmAdView.callForAd();

		// The callback runs as soon as callForAd returns, and a null callback is skipped.
		if (callback != null) {
			callback.onAdLoaded();
		}
	}
}

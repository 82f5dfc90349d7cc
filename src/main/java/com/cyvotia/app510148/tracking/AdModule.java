package com.cyvotia.app510148.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.ads.AdLoadListener;
import com.cyvotia.app510148.ads.AdViewFactory;
import com.cyvotia.app510148.ads.adupon.AdUponViewFactory;
import com.cyvotia.app510148.ads.web.CustomTagViewFactory;
import com.cyvotia.app510148.ads.banner.BannerAdAdapter;
import com.cyvotia.app510148.ads.millennial.MillennialAdAdapter;
import com.cyvotia.app510148.util.NetworkUtil;
import com.cyvotia.app510148.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Module that initializes the ad providers
 * 
 */
public final class AdModule extends BaseModule {
	/**
	 * Keys are matched against the configured adType value. The map is raw, so lookups need a
	 * cast.
	 */
	private final Map adProviders = new TreeMap();
	private boolean adsEnabled = true;

	public AdModule() {

	}

	@Override
	protected synchronized final boolean initialize(Context context) {
		adProviders.put("debug", new BannerAdAdapter());
		adProviders.put("millennial", new MillennialAdAdapter());
		adProviders.put("adupon", new AdUponViewFactory());
		adProviders.put("custom", new CustomTagViewFactory());
		
		// Ads need three things: ads.enabled, a non-blank adType and a live connection. They
		// are evaluated only once, because BaseModule runs initialize once.
		adsEnabled = AppContainer.getInstance().getConfig().getConfigManager().getBooleanProperty("ads.enabled")
				&& !StringUtils.isNullOrBlank(AppContainer.getInstance().getConfig().getConfig().getAdType())
				&& NetworkUtil.isConnected(context);

		return true;
	}

	private AdViewFactory getProvider(String name) {
		return (AdViewFactory) this.adProviders.get(name);
	}

	/**
	 * Load the currently selected provider from the adType config.
	 * 
	 */
	public void showAd(View adView, AdLoadListener listener) {
		// The adType setting names the provider, and an unknown name silently loads nothing.
		AdViewFactory provider = getProvider(AppContainer.getInstance().getConfig()
				.getConfig().getAdType());
		if (provider != null) {
			// A banner hidden by close shows again when it is reloaded.
			adView.setVisibility(View.VISIBLE);
			provider.loadAd(adView, listener);
		}
	}
	
	/**
	 * Hides the ad view before a section opens, until showAd reloads it.
	 */
	public void close(View adView, AdLoadListener listener) {
		adView.setVisibility(View.GONE);
	}
	
	public View createAdView(Activity activity, View parent) {
		AdViewFactory provider = getProvider(AppContainer.getInstance().getConfig()
				.getConfig().getAdType());
		// An unknown provider yields an empty View, so callers never receive null.
		return provider != null ? provider.createView(activity, parent) : new View(activity);
	}

	public boolean isAdsEnabled() {
		return adsEnabled;
	}

}

/*
 * Builds a one-tab screen whose tab runs PhoneGapActivityGroup with this activity's extras and
 * shows the "section" extra as the slider title. When the ad manager reports ads enabled, it
 * creates an ad view that AdContainerListener attaches to the ad layout once the ad loads.
 * onDestroy detaches and destroys that view.
 */
package com.cyvotia.app510148.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.ads.AdLoadListener;
import com.cyvotia.app510148.sections.SectionClickListener;
import com.cyvotia.app510148.sections.SectionListSetup;

public class PhoneGapTabActivity extends TabActivity {
	/**
	 * Stays null when ads are disabled; AdContainerListener reads it, SectionResultListener
	 * receives it, and onDestroy clears it.
	 */
	View adView;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonegap_view);
		getWindow().setWindowAnimations(0);
		// Expects the launching intent to carry extras, as ActionModule's -100 case supplies with
		// "section" and "url".
		String title = getIntent().getExtras().getString("section");
		if(title != null)
			((TextView)findViewById(R.id.slider_text)).setText(title);
		
	    TabHost tabHost = getTabHost();
	    
		Intent i = new Intent();
		i.setClass(this, PhoneGapActivityGroup.class);
		i.putExtras(getIntent().getExtras());
		
		// The single tab's content is the activity group, launched with the same extras this
		// activity received.
		tabHost.addTab(tabHost.newTabSpec("PhoneGapActivityGroup")
	            .setIndicator("PhoneGapActivityGroup",getResources().getDrawable(R.drawable.icon))
	            .setContent(i));
		
		tabHost.setCurrentTab(0);
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
		
		if (AppContainer.getInstance().getAdManager().isAdsEnabled()) {
			adView = AppContainer.getInstance().getAdManager().createAdView(this, adLayout);
			AdLoadListener adLoadListener = new AdContainerListener(this, adLayout);
			AppContainer.getInstance().getAdManager().showAd(adView, adLoadListener);
		}
		
		// When ads are off, adView is still null here, so the listener is given null.
		SectionClickListener listener = new SectionResultListener(this, adView);
		SectionListSetup.bindSectionList(this, listener);
		
	}
	
	@Override
	protected void onDestroy(){
		if (adView != null) {
			ViewGroup parent = (ViewGroup) adView.getParent();
			// the ad view is only attached once the ad has loaded
			if (parent != null) {
				parent.removeView(adView);
			}
			// Only a WebView-based ad view gets an explicit destroy call.
			if (adView instanceof WebView) {
				((WebView)adView).destroy();
			}
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the exit happens without a transition animation.
		overridePendingTransition(0, 0);
	}
}

package com.cyvotia.app510148.ads.millennial;

import java.util.Hashtable;

/**
 * This data object class is a collection of parameters used to create a new MMAdView banner ad.
 *
 */
public final class MillennialAdParams {
	
	/**
	 * Every field stays null until set. MillennialAdAdapter sets apid, type and extras before
	 * reading them back.
	 */
	private String apid;
	private String adType;
	/**
	 * No setter exists, so every view built from these params gets -1.
	 */
	private int adFormat = -1;
	private Hashtable extras;
	private boolean enableAutoRefresh = false;
	
	public final String getApid() {
		return apid;
	}
	public final void setApid(String apid) {
		this.apid = apid;
	}
	public final String getAdType() {
		return adType;
	}
	public final void setAdType(String adType) {
		this.adType = adType;
	}
	public final int getAdFormat() {
		return adFormat;
	}
	
	public final Hashtable getExtras() {
		return extras;
	}
	public final void setExtras(Hashtable extras) {
		this.extras = extras;
	}

	public final void enableAutoRefresh() {
		this.enableAutoRefresh = true;
	}
	
}

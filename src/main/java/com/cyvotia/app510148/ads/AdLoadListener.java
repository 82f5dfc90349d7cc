/*
 * Single callback fired once an ad has finished loading.
 */
package com.cyvotia.app510148.ads;

/**
 * This is the base callback interface for listening to returns from our loadAd function
 */
public interface AdLoadListener {

    void onAdLoaded();

}

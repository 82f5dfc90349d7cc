// Stand-in for the Google Maps v1 library (com.google.android.maps): something laid over a MapView.
package com.google.android.maps;

/**
 * Unlike the library's Overlay, this has no draw or tap methods, so overlays put on the
 * placeholder MapView are never drawn.
 */
public abstract class Overlay {
}

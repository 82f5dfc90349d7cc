// Stand-in for the Google Maps v1 library (com.google.android.maps): an overlay of marker items.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {

    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    /** The placeholder MapView draws its own dot, so the marker is not kept. */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /** Sets the bounds so that the bottom centre of the marker is its origin. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    /** Reads the items again through size and createItem. */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    /** The i-th item as of the last populate. */
    public final OverlayItem getItem(int i) {
        return items.get(i);
    }
}

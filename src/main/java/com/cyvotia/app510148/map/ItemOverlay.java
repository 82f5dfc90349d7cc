/*
 * Map overlay that keeps its OverlayItems in a list and repopulates after each add, anchoring
 * every marker at its bottom center.
 */
package com.cyvotia.app510148.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemOverlay extends ItemizedOverlay {
    private final ArrayList items = new ArrayList();

    public ItemOverlay(Drawable defaultMarker) {
        super(boundCenterBottom(defaultMarker));
    }

    public final void addItem(OverlayItem item) {
        items.add(item);
        // populate makes ItemizedOverlay read size and createItem again, so the new item is drawn.
        populate();
    }

    protected final OverlayItem createItem(int i) {
        return (OverlayItem) items.get(i);
    }

    public final int size() {
        return items.size();
    }
}

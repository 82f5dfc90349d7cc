// Stand-in for the Google Maps v1 library (com.google.android.maps): moves the MapView's centre.
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Moves the centre at once, with no animation, unlike the library.
     */
    public void animateTo(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    /** The placeholder has no zoom levels, so the span is ignored. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    }
}

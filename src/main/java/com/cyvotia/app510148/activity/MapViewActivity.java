/*
 * Shows one location on a Google map. onCreate parses the "lat" and "long" extras, centres and
 * zooms the map on that point, and adds a marker overlay titled with the "caption" extra. The
 * parsed coordinates are kept in fields so that the menu's find-address item can reverse-geocode
 * them and open the first address in a maps viewer. A result for request code 9000 closes the
 * activity.
 */
package com.cyvotia.app510148.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.map.ItemOverlay;
import com.cyvotia.app510148.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {

    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapActivity is not a BaseActivity, so the title and status bars are removed here, before
        // setContentView as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_map_view);
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);

        String longPara = getIntent().getExtras().getString("long");
        String latPara = getIntent().getExtras().getString("lat");
        String caption = getIntent().getExtras().getString("caption");

        // Double.parseDouble throws on a missing or non-numeric value, and nothing here catches
        // it.
        longitude = Double.parseDouble(longPara);
        latitude = Double.parseDouble(latPara);

        // GeoPoint takes integer microdegrees, so a latitude of 37.4219 becomes 37421900, and
        // intValue truncates any remaining fraction toward zero.
        Double geoLat = latitude * 1E6;
        Double geoLong = longitude * 1E6;
        GeoPoint point = new GeoPoint(geoLat.intValue(), geoLong.intValue());

        List<Overlay> listOfOverlays = mapView.getOverlays();

        Drawable drawable = getResources().getDrawable(R.drawable.maps_icon);
        ItemOverlay itemoverlay = new ItemOverlay(drawable);
        OverlayItem overlayitem = new OverlayItem(point, caption, caption);

        mapView.getController().animateTo(point);
        // The span is in microdegrees, so the map aims to show about 0.01 degree of latitude and
        // longitude around the point.
        mapView.getController().zoomToSpan(10000, 10000);

        itemoverlay.addItem(overlayitem);
        listOfOverlays.add(itemoverlay);
    }

    /**
     * MapActivity requires this method; false reports that no route is drawn.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    // context menu for right menu button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.mnu_find_address:
                Geocoder geoCoder = new Geocoder(
                        MapViewActivity.this, Locale.getDefault());
                try {
                    // At most one address is requested for the stored coordinates.
                    List<Address> addresses = geoCoder.getFromLocation(
                            latitude, longitude, 1);

                    // When no address is found (null or an empty list), nothing opens.
                    if (addresses != null && addresses.size() > 0) {
                        // The geo:0,0?q= form asks a maps app to search for the formatted address
                        // rather than open fixed coordinates.
                        Uri uri = Uri.parse("geo:0,0?q=" + AddressFormatter.formatAddress(addresses.get(0)));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (IOException e) {
					// A geocoder failure is only reported, and the item still counts as handled.
					ErrorReporter.report(e);
                }

                handled = true;
                break;
        }
        return handled;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9000) {
			finish();
		}
	}

}

package com.cyvotia.app510148.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.map.ItemOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map screen as an entry's showmap:// link opens it, on the stand-in's GeoRSS item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapViewActivityTest.FixedGeocoder.class)
public class MapViewActivityTest {

    /** A Geocoder that answers every point with the addresses the test sets. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so every Geocoder instance answers with it; a test may also set it to null.
         */
        static List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns the field itself, so addresses added before the lookup are what the activity
            // receives.
            return addresses;
        }
    }

    private ActivityController<MapViewActivity> controller;

    @After
    public void tearDown() {
        // The controller is set by open(), which every test here calls before it can fail.
        controller.destroy();
        FixedGeocoder.addresses = new ArrayList<Address>();
        Host.reset();
    }

    /** Opens the map as MapLaunchCallback does for the feed's GeoRSS entry. */
    private MapViewActivity open() throws Exception {
        // Keeps the last entry that has a latitude; if none has one, null is passed to the
        // callback.
        Entity place = null;
        for (Object e : Host.newsEntries()) {
            if (((Entity) e).getGeoPointLat() != null) {
                place = (Entity) e;
            }
        }
        // Built but not set up: the entry screen serves only as the context and host that the
        // callback needs.
        WebViewActivity entryScreen = Robolectric.buildActivity(WebViewActivity.class).get();
        new MapLaunchCallback(entryScreen, entryScreen, place).handle("showmap://0");
        // The intent the callback started is taken from the application's queue and given to
        // buildActivity, so the map receives the same extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MapViewActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void opensOnTheEntryPointWithOneMarker() throws Exception {
        MapViewActivity a = open();
        MapView map = (MapView) a.findViewById(R.id.feed_map_view);
        assertTrue(map.isShown());
        assertTrue(map.getWidth() > 0 && map.getHeight() > 0);
        // Latitude and longitude are in microdegrees, so 53551100 is 53.5511 degrees.
        assertEquals(53551100, map.getMapCenter().getLatitudeE6());
        assertEquals(9993700, map.getMapCenter().getLongitudeE6());

        // Exactly one overlay, holding only the entry's marker, titled with the entry.
        assertEquals(1, map.getOverlays().size());
        ItemOverlay markers = (ItemOverlay) map.getOverlays().get(0);
        assertEquals(1, markers.size());
        OverlayItem marker = markers.getItem(0);
        assertEquals("Market moves to the harbour square", marker.getTitle());
        assertEquals(53551100, marker.getPoint().getLatitudeE6());
        assertEquals(9993700, marker.getPoint().getLongitudeE6());
    }

    @Test
    public void findAddressOpensItAsGeoIntent() throws Exception {
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, "Hafenplatz 1");
        address.setLocality("Hamburg");
        address.setCountryName("Germany");
        FixedGeocoder.addresses.add(address);
        MapViewActivity a = open();

        // What the menu key opens.
        a.openOptionsMenu();
        // Runs the main looper so the options menu exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.mnu_find_address_title),
                shadowOf(a).getOptionsMenu().findItem(R.id.mnu_find_address).getTitle().toString());
        assertTrue(shadowOf(a).clickMenuItem(R.id.mnu_find_address));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The query joins the address line, locality and country with spaces after geo:0,0?q=.
        assertEquals("geo:0,0?q=Hafenplatz 1 Hamburg Germany", view.getDataString());
    }

    @Test
    public void findAddressWithNoneFoundOpensNothing() throws Exception {
        MapViewActivity a = open();
        assertTrue(shadowOf(a).clickMenuItem(R.id.mnu_find_address));
        // An empty list starts nothing and shows no dialog; a null list must behave the same.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // a geocoder with no service behind it answers null
        FixedGeocoder.addresses = null;
        assertTrue(shadowOf(a).clickMenuItem(R.id.mnu_find_address));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

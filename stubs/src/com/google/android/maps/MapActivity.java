// Stand-in for the Google Maps v1 library (com.google.android.maps): the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

/**
 * Unlike the library's abstract MapActivity, this asks for no isRouteDisplayed override.
 */
public class MapActivity extends Activity {
}

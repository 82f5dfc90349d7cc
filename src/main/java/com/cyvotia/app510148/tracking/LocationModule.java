/*
 * Records the latest network-provider location. If coarse location permission is granted,
 * initialize registers this module for updates, onLocationChanged stores each fix, and release
 * unregisters it. Without the permission, getLastLocation stays null.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationModule extends BaseModule implements LocationListener
{
	private Location lastLocation; 
	
	@Override
	protected final boolean initialize(Context context) {
		boolean allowed = (context.getPackageManager().checkPermission(
				"android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		if (allowed) {
			LocationManager m = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// A minimum time and distance of 0, 0 ask for every update the network provider
			// produces.
			m.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}
		return true;
	}

	@Override
	protected final void release(Context context) {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Overwrites the previous fix, so only the latest one is kept.
		lastLocation = location;
	}

	@Override
	public final void onProviderDisabled(String provider) {
		
	}

	@Override
	public final void onProviderEnabled(String provider) {
		
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	public final Location getLastLocation(){
		return lastLocation;
	}
}

/*
 * Supplies a best-effort device location from Android's LocationManager: either a last known
 * position or one pushed by registered listeners. The constructor reads a last known fix once.
 * Only startUpdateLocalisation registers GPS and network listeners, and stopUpdateLocalisation
 * must remove them again. When geolocation is turned off in the app settings, or no fix exists,
 * the result is a placeholder at 0,0, which isFix rejects.
 */
package com.zenravel.client.android.mobyk.services;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

public class GeoPositionManager {
	private static final String TAG = "GeoPositionManager";

	private LocationManager lManager;
	private LocationListener gpsListener;
	private LocationListener networkListener;
	private Location gpsLocation;
	/**
	 * Holds the placeholder, a last known fix, or the latest network update.
	 */
	private Location location;
	private boolean useGPS;

	public GeoPositionManager(Context context) {
		super();
		lManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// The placeholder is set first because refreshBestProvider returns early, without touching
		// it, when geolocation is off.
		location = new Location(LocationManager.PASSIVE_PROVIDER);
		useGPS = ApplicationUtils.useGeoLocalisation(context);
		refreshBestProvider();
		// getLastKnownLocation can return null, so the placeholder is restored after the refresh.
		if(location == null){
			location = new Location(LocationManager.PASSIVE_PROVIDER);
		}
	}

	protected void refreshBestProvider() {
		if (!useGPS) {
			return;
		}
		// Only enabled providers are considered; if none is enabled, the placeholder stays.
		String provider = lManager.getBestProvider(new Criteria(), true);
		if (provider != null) {
			location = lManager.getLastKnownLocation(lManager
					.getBestProvider(new Criteria(), true));
			// When the best provider is GPS but it has no stored fix, the network provider's last
			// fix is tried instead.
			if (location == null && provider.equals(LocationManager.GPS_PROVIDER)) {
				location = lManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
	}

	public void startUpdateLocalisation() {
		if (!useGPS) {
			return;
		}

		// The null checks stop a second start from registering duplicate listeners. Updates are
		// requested at most every 60 seconds, with no minimum distance.
		if (lManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
				gpsListener == null) {
			gpsListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					Log.d(TAG, "GPS :" + status);
				}

				@Override
				public void onProviderEnabled(String provider) {
					Log.d(TAG, "Provider enabled :" + provider);
				}

				@Override
				public void onProviderDisabled(String provider) {
					Log.d(TAG, "Provider disabled :" + provider);
				}

				@Override
				public void onLocationChanged(Location location) {
					gpsLocation = location;
				}
			};
			lManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					60 * 1000, 0, gpsListener);
		}
		
		if (lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
				networkListener == null) {
			networkListener = new LocationListener() {
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					
				}
				
				@Override
				public void onProviderEnabled(String provider) {
				}
				
				@Override
				public void onProviderDisabled(String provider) {
				}
				
				@Override
				public void onLocationChanged(Location location) {
					GeoPositionManager.this.location = location;
				}
			};
			
			lManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 0, networkListener);
		}

	}

	public void stopUpdateLocalisation() {
		if (gpsListener != null) {
			lManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		if(networkListener != null){
			lManager.removeUpdates(networkListener);
			networkListener = null;
		}
	}

	/**
	 * False for null and for the placeholder at 0,0 that stands in while there is no fix.
	 */
	public static boolean isFix(Location location) {
		return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
	}

	public Location getActualLocation() {
		// Once a GPS update has been received, it takes priority over any network or last known
		// position.
		if (gpsLocation != null) {
			return gpsLocation;
		} else {
			return location;
		}
	}

}

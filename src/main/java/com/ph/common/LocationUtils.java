/*
 * Offers a factory method and a check of whether the GPS provider is on.
 */
package com.ph.common;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

public class LocationUtils extends Activity {


	/**
	 * Each call constructs a new object, so no instance is shared between calls.
	 */
	public static LocationUtils getInstance() {

		LocationUtils syncUtils = new LocationUtils();
		return syncUtils;

	}

	/**
	 * Returns true when the GPS provider is enabled and false when it is off.
	 */
	public static boolean JudgeOffGps(Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}
}

/* Stand-in for the old AMap map API's LocationManagerProxy (com.amap.mapapi.location): the
 * system's providers plus "lbs"; each request delivers one fix at the set position
 * (standin.DevicePosition) to its listener on the main looper, unless removed by then. */
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import standin.DevicePosition;

public class LocationManagerProxy {
	private final Context context;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public List<String> getProviders(boolean enabledOnly) {
		List<String> names = new ArrayList<String>(((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE)).getProviders(enabledOnly));
		names.add("lbs");
		return names;
	}

	public void requestLocationUpdates(final String provider, long minTime, float minDistance, final LocationListener listener) {
		listeners.add(listener);
		DevicePosition.post(new Runnable() {
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(DevicePosition.fix(provider));
				}
			}
		});
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}
}

/* Stand-in for the AMap location SDK 1.x LocationManagerProxy: each request delivers one fix at
 * the set position (standin.DevicePosition) to its listener on the main looper, unless the
 * listener has been removed by then. */
package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.DevicePosition;

public class LocationManagerProxy {
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** The position is fixed, so there is no GPS to switch. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		listeners.add(listener);
		DevicePosition.post(new Runnable() {
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(new AMapLocation(DevicePosition.fix(provider), DevicePosition.city()));
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}
}

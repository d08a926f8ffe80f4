/* Stand-in for the Baidu location SDK's LocationClient: start() and requestLocation() (while
 * started) each deliver one fix at the set position (standin.DevicePosition) to the registered
 * listeners on the main looper, unless the client is stopped by then. */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.DevicePosition;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		DevicePosition.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation("all".equals(option.addrType) ? DevicePosition.city() : null);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}

/* Stand-in for the AMap location SDK 1.x AMapLocation: a fix with its city, the address in the
 * extras under "desc" (only the city is known here), and no error. */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final String city;

	AMapLocation(Location fix, String city) {
		super(fix);
		this.city = city;
		Bundle extras = new Bundle();
		extras.putString("desc", city);
		setExtras(extras);
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}

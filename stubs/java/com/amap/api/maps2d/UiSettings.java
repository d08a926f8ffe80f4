/* Stand-in for the AMap 2D map SDK's UiSettings: the map's on-screen controls, which are not
 * drawn here. */
package com.amap.api.maps2d;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}
}

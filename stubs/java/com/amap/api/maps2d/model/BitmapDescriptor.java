/* Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker image, here the drawable's id. */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}

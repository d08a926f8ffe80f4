/* Stand-in for the AMap 2D map SDK's MarkerOptions. Icon, anchor and dragging only matter to a
 * drawn map, which there is not here. */
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;
	String title, snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}

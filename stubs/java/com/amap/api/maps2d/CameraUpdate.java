/* Stand-in for the AMap 2D map SDK's CameraUpdate: a new target, a new zoom, or bounds to fit
 * into the map's size (web Mercator, 256-pixel tiles, zoom 3 to 19). */
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	CameraPosition apply(CameraPosition from, View view) {
		if (bounds == null) {
			return new CameraPosition(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : zoom);
		}
		LatLng sw = bounds.southwest, ne = bounds.northeast;
		int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
		double zx = log2(Math.max(w - 2 * padding, 1) * 360.0 / (256 * (ne.longitude - sw.longitude)));
		double zy = log2(Math.max(h - 2 * padding, 1) * 2 * Math.PI / (256 * (mercator(ne.latitude) - mercator(sw.latitude))));
		float z = (float) Math.max(3, Math.min(19, Math.min(zx, zy)));
		return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), z);
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	private static double mercator(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}
}

/* Stand-in for the AMap 2D map SDK's MapView: a plain FrameLayout holding its AMap (markers,
 * camera, listeners kept in memory); no tiles are drawn. The lifecycle calls keep the camera
 * across a saved state and switch the my-location layer's source on and off. */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedState) {
		double[] c = savedState == null ? null : savedState.getDoubleArray("amap.camera");
		if (c != null) {
			map.camera = new CameraPosition(new LatLng(c[0], c[1]), (float) c[2]);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray("amap.camera", new double[] { map.camera.target.latitude,
				map.camera.target.longitude, map.camera.zoom });
	}

	public void onResume() {
		map.activateLocation();
	}

	public void onPause() {
		map.deactivateLocation();
	}

	public void onDestroy() {
		map.deactivateLocation();
	}
}

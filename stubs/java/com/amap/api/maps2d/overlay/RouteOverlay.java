/* Stand-in for the AMap 2D map SDK's RouteOverlay: a route shown as markers on the map, one at the
 * start ("起点"), one where each step begins (titled with its instruction) and one at the end
 * ("终点"); no line is drawn here. */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	private final AMap map;
	private final List<MarkerOptions> points = new ArrayList<MarkerOptions>();
	private final List<Marker> markers = new ArrayList<Marker>();

	RouteOverlay(AMap map, LatLonPoint start, List<? extends RouteStep> steps, LatLonPoint end) {
		this.map = map;
		point(start, "起点");
		for (RouteStep s : steps) {
			point(s.getPolyline().get(0), s.getInstruction());
		}
		point(end, "终点");
	}

	private void point(LatLonPoint p, String title) {
		points.add(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude())).title(title));
	}

	public void addToMap() {
		for (MarkerOptions o : points) {
			markers.add(map.addMarker(o));
		}
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (MarkerOptions o : points) {
			b.include(o.getPosition());
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}
}

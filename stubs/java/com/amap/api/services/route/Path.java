/* Stand-in for the AMap services SDK's Path: a route's length in metres, the sum of its steps. */
package com.amap.api.services.route;

import java.util.List;

public class Path {
	private final float distance;

	Path(List<? extends RouteStep> steps) {
		float d = 0;
		for (RouteStep s : steps) {
			d += s.getDistance();
		}
		distance = d;
	}

	public float getDistance() {
		return distance;
	}
}

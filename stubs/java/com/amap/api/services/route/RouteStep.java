/* Not an SDK class: what the AMap services SDK's DriveStep and WalkStep share here, a leg of a
 * route with its instruction, its line and its length. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public abstract class RouteStep {
	private final String instruction;
	private final List<LatLonPoint> polyline;

	RouteStep(String instruction, LatLonPoint[] line) {
		this.instruction = instruction;
		polyline = Arrays.asList(line);
	}

	public String getInstruction() {
		return instruction;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	public float getDistance() {
		return (float) RouteSearch.metres(polyline.get(0), polyline.get(polyline.size() - 1));
	}
}

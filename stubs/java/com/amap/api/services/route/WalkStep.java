/* Stand-in for the AMap services SDK's WalkStep. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkStep extends RouteStep {
	WalkStep(String instruction, LatLonPoint[] line) {
		super(instruction, line);
	}
}

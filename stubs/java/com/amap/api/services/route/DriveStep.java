/* Stand-in for the AMap services SDK's DriveStep. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DriveStep extends RouteStep {
	DriveStep(String instruction, LatLonPoint[] line) {
		super(instruction, line);
	}
}

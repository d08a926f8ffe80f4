/* Stand-in for the AMap services SDK's WalkRouteResult. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/**
 * Always holds exactly one path, in an immutable single-element list.
 */
public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(LatLonPoint start, LatLonPoint target, WalkPath path) {
		super(start, target);
		paths = Collections.singletonList(path);
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}

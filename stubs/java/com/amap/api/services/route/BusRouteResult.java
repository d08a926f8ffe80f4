/* Stand-in for the AMap services SDK's BusRouteResult; bus routes are never searched here. */
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
	BusRouteResult() {
		super(null, null);
	}
}

/* Stand-in for the AMap services SDK's RouteSearch. With no route server, a route goes first due
 * north or south to the destination's latitude, then due east or west to it: one step a leg,
 * its length by the haversine formula, its instruction built from its direction and length.
 * The answer (code 0) comes on the main looper. */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.DevicePosition;

public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/** Mode, way points, areas and roads to avoid cannot change a route made of two legs. */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidAreas, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		LatLonPoint a = query.fromAndTo.getFrom().copy(), b = query.fromAndTo.getTo().copy();
		List<DriveStep> steps = new ArrayList<DriveStep>();
		for (LatLonPoint[] leg : legs(a, b)) {
			steps.add(new DriveStep(instruction(leg, "行驶", leg[1] == b), leg));
		}
		final DriveRouteResult result = new DriveRouteResult(a, b, new DrivePath(steps));
		DevicePosition.post(new Runnable() {
			public void run() {
				listener.onDriveRouteSearched(result, 0);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		LatLonPoint a = query.fromAndTo.getFrom().copy(), b = query.fromAndTo.getTo().copy();
		List<WalkStep> steps = new ArrayList<WalkStep>();
		for (LatLonPoint[] leg : legs(a, b)) {
			steps.add(new WalkStep(instruction(leg, "步行", leg[1] == b), leg));
		}
		final WalkRouteResult result = new WalkRouteResult(a, b, new WalkPath(steps));
		DevicePosition.post(new Runnable() {
			public void run() {
				listener.onWalkRouteSearched(result, 0);
			}
		});
	}

	/** The legs longer than a metre, or the one leg from a to b when they are that close. */
	private static List<LatLonPoint[]> legs(LatLonPoint a, LatLonPoint b) {
		LatLonPoint corner = new LatLonPoint(b.getLatitude(), a.getLongitude());
		List<LatLonPoint[]> legs = new ArrayList<LatLonPoint[]>();
		if (metres(a, corner) >= 1) {
			legs.add(new LatLonPoint[] { a, corner });
		}
		if (metres(corner, b) >= 1 || legs.isEmpty()) {
			legs.add(new LatLonPoint[] { legs.isEmpty() ? a : corner, b });
		}
		return legs;
	}

	private static String instruction(LatLonPoint[] leg, String verb, boolean last) {
		double dLat = leg[1].getLatitude() - leg[0].getLatitude();
		double dLng = leg[1].getLongitude() - leg[0].getLongitude();
		String way = Math.abs(dLat) >= Math.abs(dLng) ? (dLat >= 0 ? "北" : "南") : (dLng >= 0 ? "东" : "西");
		return "向" + way + verb + Math.round(metres(leg[0], leg[1])) + "米" + (last ? "，到达终点" : "");
	}

	/** Great-circle distance by the haversine formula, earth radius 6371 km. */
	static double metres(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}

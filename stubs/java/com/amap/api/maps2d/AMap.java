/* Stand-in for the AMap 2D map SDK's AMap: the map's markers, camera, my-location layer and
 * listeners, held in memory (the listener fields are public so a test can act as the user). */
package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

import standin.DevicePosition;

public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	/** Beijing at zoom 10 until the app moves the camera. */
	CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private OnCameraChangeListener cameraListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled, locationActive;
	private Location myLocation;
	public OnMarkerClickListener markerClickListener;
	public OnInfoWindowClickListener infoWindowClickListener;
	public InfoWindowAdapter infoWindowAdapter;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, markers);
		markers.add(m);
		view.invalidate();
		return m;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Removes the markers and the my-location dot. */
	public void clear() {
		markers.clear();
		myLocation = null;
		view.invalidate();
	}

	public void invalidate() {
		view.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, view);
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	/** Nothing is drawn, so the camera lands at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** With no tiles to fetch, the map is loaded as soon as the main looper runs. */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		DevicePosition.post(new Runnable() {
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The dot's look; nothing is drawn here. */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		if (source != locationSource) {
			deactivateLocation();
		}
		locationSource = source;
		activateLocation();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocation();
		} else {
			deactivateLocation();
		}
	}

	/** Where the location source last put the my-location dot. */
	public Location getMyLocation() {
		return myLocation;
	}

	void activateLocation() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
					myLocation = location;
					view.invalidate();
				}
			});
		}
	}

	void deactivateLocation() {
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}
}

/* Stand-in for the AMap 2D map SDK's Marker: a point on the map with its title, snippet and the
 * app's own object. */
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
	private final List<Marker> map;
	private final LatLng position;
	private final String snippet;
	private String title;
	private Object object;

	/** Made by AMap.addMarker; map is the map's marker list. */
	public Marker(MarkerOptions options, List<Marker> map) {
		this.map = map;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void remove() {
		map.remove(this);
	}
}

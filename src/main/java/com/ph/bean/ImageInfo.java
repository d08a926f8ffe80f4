/*
 * Holder for one image entry made of six strings (id, url, urlId, type, islost and address) with
 * plain accessors. ZiXunGalleryAdapter fills only url.
 */
package com.ph.bean;

public class ImageInfo {

	private String id;
	/**
	 * The only field ZiXunGalleryAdapter sets; the others stay null in the objects it builds.
	 */
	private String url;
	private String urlId;
	private String type;
	private String islost;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlId() {
		return urlId;
	}

	public void setUrlId(String urlId) {
		this.urlId = urlId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIslost() {
		return islost;
	}

	public void setIslost(String islost) {
		this.islost = islost;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}

/*
 * Holds eight strings and a StoreActivityIcons array, and implements Serializable so instances can
 * be written with Java serialization. That works only because StoreActivityIcons is also
 * Serializable and arrays of serializable objects serialize.
 */
package com.ph.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape; adding or removing a
 * field changes it, and older serialized copies will then fail to read.
 */
public class SignStoreList implements Serializable {

	private String storeId;
	private String storeName;
	private String address;
	/**
	 * distance, signingDistance, latitude and longitude are all Strings, so any distance check or
	 * map placement requires parsing and handling of null.
	 */
	private String distance;
	private String signingDistance;
	private String latitude;
	private String longitude;
	private String signNumber;
	private StoreActivityIcons[] storeActivityIcons = new StoreActivityIcons[0];

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSigningDistance() {
		return signingDistance;
	}

	public void setSigningDistance(String signingDistance) {
		this.signingDistance = signingDistance;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSignNumber() {
		return signNumber;
	}

	public void setSignNumber(String signNumber) {
		this.signNumber = signNumber;
	}

	public StoreActivityIcons[] getStoreActivityIcons() {
		return storeActivityIcons;
	}

	public void setStoreActivityIcons(StoreActivityIcons[] storeActivityIcons) {
		this.storeActivityIcons = storeActivityIcons;
	}
}

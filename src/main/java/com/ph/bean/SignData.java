/*
 * Holds a city's name and id with three arrays: messages, a store list and a second store list of
 * the same element type. All three arrays start empty, so callers can loop over them before any
 * setter call; the two strings start null.
 */
package com.ph.bean;

public class SignData {

	private String cityName;
	private String cityId;
	private SignMessages[] signMessages = new SignMessages[0];
	private SignStoreList[] storeList = new SignStoreList[0];
	private SignStoreList[] storeListRecently = new SignStoreList[0];

	public SignStoreList[] getStoreListRecently() {
		return storeListRecently;
	}

	public void setStoreListRecently(SignStoreList[] storeListRecently) {
		this.storeListRecently = storeListRecently;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public SignMessages[] getSignMessages() {
		return signMessages;
	}

	public void setSignMessages(SignMessages[] signMessages) {
		this.signMessages = signMessages;
	}

	public SignStoreList[] getStoreList() {
		return storeList;
	}

	public void setStoreList(SignStoreList[] storeList) {
		this.storeList = storeList;
	}

}
